package game2;

public final class SpriteData {
    public byte[] pixels;
    public byte[] palette;
    public byte[] indices;
    public short[] xCoords;
    public short[] yCoords;
}
