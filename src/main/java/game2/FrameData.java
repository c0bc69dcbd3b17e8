/*
 * Plain record of thirteen public int fields for one sprite frame's source and destination
 * geometry, offsets and advance; it has no behavior.
 */
package game2;

/** Sprite frame data record. */
public final class FrameData {
    public int srcWidth;
    public int dstY;
    public int srcHeight;
    public int dstX;
    public int dstHeight;
    public int advance;
    public int srcX;
    public int pad;
    public int srcY;
    public int index;
    public int offsetX;
    public int offsetY;
    public int dstWidth;
}
