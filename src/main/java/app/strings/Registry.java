/*
 * Static lookup of Cooldown objects, keyed by their short key field and shared across the program.
 */
package app.strings;

public final class Registry {
    private static SyncHashtable items = new SyncHashtable();
    private static int opaqueGuard;

    public static void register(Cooldown item) {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        // The short key is boxed to a Short, so find matches entries by numeric value.
        items.put(item.key, item);
    }

    public static Cooldown find(short key) {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        return (Cooldown) items.get(key);
    }
}
