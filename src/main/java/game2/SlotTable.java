/*
 * Groups SlotEntry objects with a separately stored slot count.
 */
package game2;

public final class SlotTable {
    public int slotCount;
    public SlotEntry[] slots;

    public SlotTable() {
    }
}
