/*
 * Declares seven abstract protected hooks that every concrete screen must implement: update, paint
 * onto a Graphics, and handlers for pointer press, drag and release and for key press and release.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for screens: painting and input callbacks.
 */
public abstract class BaseScreen {

    protected abstract void update();

    protected abstract void onPointerPressed(int x, int y);

    protected abstract void paint(Graphics graphics);

    protected abstract void onPointerReleased(int x, int y);

    protected abstract void onKeyPressed(int keyCode);

    protected abstract void onPointerDragged(int x, int y);

    protected abstract void onKeyReleased(int keyCode);
}
