/*
 * Groups an owning actor, a target creature, an active flag and a position in an EntryList, and
 * reads the selected cell's value.
 */
package app.strings;

public final class SelectionState {

    public Actor owner;
    public int index;
    public EntryList table;
    public boolean active;
    public Creature target;
    private static int opaqueGuard;

    public final int getValue() {
        if (opaqueGuard != opaqueGuard) {
            int nguard = opaqueGuard;
        }

        // Reads cells[index] directly: table must be non-null and index inside the array, and
        // cellCount is not consulted.
        return table.cells[index].value;
    }

}
