/*
 * Plain holder of two byte fields and a short, with no behavior.
 */
package game;

public final class Attributes
{
    public byte depthA;
    public short weight;
    public byte depthB;
}
