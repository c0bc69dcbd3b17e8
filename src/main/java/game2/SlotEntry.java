/*
 * Plain slot data: a position x, a value and an extra int.
 */
package game2;

public final class SlotEntry {
    public int x;
    public int value;
    public int extra;

    public SlotEntry() {
    }
}
