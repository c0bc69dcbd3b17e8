/*
 * Plain holder for an index, a label and an array of SpriteGroup items.
 */
package game2;

public final class Listing {
    public int index;
    public String label;
    public SpriteGroup[] items;
}
