/*
 * Plain holder for a label string, a count and a title.
 */
package game2;

public final class Label {
    public String label;
    public int count;
    public String title;
}
