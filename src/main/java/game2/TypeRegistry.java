package game2;

/**
 * Static registry mapping entity type IDs to {@link EntityType} definitions.
 */
public final class TypeRegistry {

    private static SyncHashtable registry = new SyncHashtable();
    private static int guardValue;

    /** Registers an entity type definition under its typeId. */
    public static void register(EntityType type) {
        if (guardValue != guardValue) { int guard = guardValue; }
        registry.put(type.typeId, type);
    }

    /** Looks up an entity type definition by typeId. */
    public static EntityType find(short typeId) {
        if (guardValue != guardValue) { int guard = guardValue; }
        return (EntityType)registry.get(typeId);
    }
}
