/*
 * Kind code and name text that Option formats into its label.
 */
package app.strings;

public final class Descriptor2 {
    public int kind;
    public String name;
}
