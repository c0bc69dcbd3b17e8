/*
 * Plain record holding a kind and two arrays of Layout entries.
 */
package app.strings;

public final class Group {
    public int kind;
    public Layout[] first;
    public Layout[] second;
}
