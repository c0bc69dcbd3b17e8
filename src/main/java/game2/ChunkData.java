package game2;

public final class ChunkData {
	public long startTime = System.currentTimeMillis();

	/** Set to the creation time in milliseconds. */
	public long elapsed = System.currentTimeMillis();

	public short[] data;

	public SpriteData[] layers;

	public Bounds[] tiles;
}
