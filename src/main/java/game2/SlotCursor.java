/*
 * Points at one slot of a SlotTable and reads its value, alongside links to the player and a
 * BattleActor.
 */
package game2;

public final class SlotCursor {
    public SlotTable table;
    public int index;
    public boolean selected;
    public Actor player;
    public BattleActor owner;
    private static int opaqueGuard;

    public final int currentValue() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        // Throws if table is null or index is outside slots; slotCount is not checked.
        return this.table.slots[this.index].value;
    }
}
