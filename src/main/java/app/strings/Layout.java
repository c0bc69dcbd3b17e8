/*
 * Plain mutable record of edge coordinates, spacing values and grid cell sizes, with no behaviour
 * of its own.
 */
package app.strings;

public final class Layout {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int padding;
    public int gap;
    public int spacing;
    public int columns;
    public int rows;
    public int cellWidth;
    public int cellHeight;
    public int cellGap;
    public int count;
}
