/*
 * Plain mutable record of a title, an integer priority and a label, with no behavior.
 */
package app.strings;

public final class Entry {
    public String title;
    public int priority;
    public String label;
}
