/*
 * Mutable holder for integer x, y and optional z.
 */
package game;

public final class Point3 {
	public Point3(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The fourth argument is ignored.
	 */
	public Point3(int x, int y, int z, int unused) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int x;
	public int y;
	public int z;
}
