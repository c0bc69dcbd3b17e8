package game;

/**
 * Position and size of a rectangle.
 */
public final class FrameBounds {

    public int originX;

    public int originY;

    public int width;

    public int height;
}
