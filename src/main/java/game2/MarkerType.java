/*
 * Mutable record of a name template, type code and scale mode.
 */
package game2;

public final class MarkerType {
    public String name;
    public int typeCode;
    public int scaleMode;
}
