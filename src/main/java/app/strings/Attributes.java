/*
 * Plain mutable holder for two byte fields and one short field, with no behavior.
 */
package app.strings;

public final class Attributes {
    public byte red;
    public byte green;
    public short blue;
}
