/*
 * Plain data holder for a menu entry's label, value, kind and flags.
 */
package game2;

public final class MenuItem {
    public byte flags;
    public String label;
    public int value;
    public byte kind;

    public MenuItem() {
    }
}
