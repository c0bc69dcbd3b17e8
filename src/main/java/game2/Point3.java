/*
 * Holds public, mutable integer coordinates: x and y, plus z from the four-argument constructor.
 */
package game2;

public final class Point3
{
    public Point3(final int x, final int y)
    {
        this.x = x;
        this.y = y;
    }

    public int x;
    public int y;

    public Point3(final int x, final int y, final int z, final int id)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    public int z;
}
