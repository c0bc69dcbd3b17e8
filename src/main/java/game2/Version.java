/*
 * Plain holder for a short count and major and minor version bytes.
 */
package game2;

public final class Version {
    public short count;
    public byte versionMajor;
    public byte versionMinor;
}
