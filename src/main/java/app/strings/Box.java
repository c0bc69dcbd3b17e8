/*
 * Mutable holder of a rectangle's start and end corners plus a flags word.
 */
package app.strings;

public final class Box {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int flags;
}
