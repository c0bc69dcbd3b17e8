/*
 * Holder for map tiles, sprite frames, raw shorts, elapsed time and creation time.
 */
package game;

public final class MapData
{
    public FrameBounds[] tiles;
    public SpriteData[] frames;
    public long elapsed = 0L;
    public short[] data;
    public long createdAt = System.currentTimeMillis();
}
