/*
 * Plain template for a unit type: name, price, image, rank, labels, group data and its linked
 * units.
 */
package game;

// 单位类型模板。| Unit type/template.
public final class UnitType {
    public byte tier;
    public String name;
    public int price;
    public int imageId;
    public int rank;
    public String[] labels;
    public Unit3[] units; // 此类型的单位
    public int typeId;
    public int actionKind;
    public int groupId;
}
