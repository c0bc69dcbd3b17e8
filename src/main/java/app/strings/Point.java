/*
 * Holds a position and an optional depth; the two-argument constructor leaves depth at zero, and
 * the four-argument one ignores its last value.
 */
package app.strings;

public final class Point {
    public int posX;
    public int posY;
    public int depth;

    public Point(int posX, int posY, int depth, int unused) {
        this.posX = posX;
        this.posY = posY;
        this.depth = depth;
    }

    public Point(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }
}
