/*
 * Mutable record of four box edges and a flags word.
 */
package game;

public final class Bounds {
    public int top;
    public int left;
    public int bottom;
    public int right;
    public int flags;


}
