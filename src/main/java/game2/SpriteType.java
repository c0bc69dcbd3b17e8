package game2;

// Entity type: code, label and the indices of its three cell grids
public final class SpriteType {

    public String[][] parts;

    public int typeCode;
    public String label;
    public int topIndex;

    public int sideIndex;
    public int bottomIndex;
}
