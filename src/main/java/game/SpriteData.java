/*
 * Groups bitmap, palette and alpha byte arrays with short width and height arrays.
 */
package game;

public final class SpriteData {
    public byte[] bitmapData;
    public byte[] paletteData;
    public byte[] alphaData;
    public short[] widths;
    public short[] heights;
}
