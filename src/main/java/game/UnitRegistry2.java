package game;

// typeId -> Unit 的注册表。| Registry of units by type id.
public final class UnitRegistry2 {
    private static SyncTable registry = new SyncTable();
    public static void register(Unit3 u) { registry.put(u.typeId, u); }
    public static Unit3 find(short id) { return (Unit3) registry.get(id); }
}
