/*
 * Plain record linking an id and names to a set of Cooldown parts.
 */
package app.strings;

public final class Definition {
    public int id;
    public int count;
    public String[] names;
    public String name;
    public byte flag;
    public Cooldown[] parts;
    public int order;
}
