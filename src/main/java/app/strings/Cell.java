/*
 * Plain holder of a column, its value and a delta.
 */
package app.strings;

public final class Cell {
    public int column;
    public int value;
    public int delta;

}
