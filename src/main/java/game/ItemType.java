package game;

// 物品类型模板。| Item type.
public final class ItemType {
    public int kind;
    public String name;
}
