/*
 * Plain holder of four mutable int size fields, with no behaviour.
 */
package game2;

public final class Bounds {
    public int height;
    public int hitX;
    public int width;
    public int hitWidth;
}
