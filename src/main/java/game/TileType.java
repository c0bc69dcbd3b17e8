/*
 * Plain mutable record that Building2 reads: a label, three World.sheets indexes and a kind used
 * for matching.
 */
package game;

public final class TileType
{
    public String image;
    public String[][] variants;
    public int partA;
    public int partB;
    public int partC;
    public int kind;
}
