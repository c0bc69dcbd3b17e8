package app.strings;

/**
 * Plain data holder for a rectangle's position and size.
 */
public final class Extent {

    public int originX, originY, width, height;
}
