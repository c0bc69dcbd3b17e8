/*
 * Holds a text, level, position and owning Item2. The text starts as "" rather than null.
 */
package game;

public final class Slot
{
    public String text;
    public int level;
    public int posX;
    public int posY;
    public Item2 owner;

    public Slot()
    {
        text = "";
    }

}
