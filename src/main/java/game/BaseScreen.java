package game;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for screens: painting and input callbacks.
 */
public abstract class BaseScreen {

    protected abstract void update();

    protected abstract void pointerPressed(int x, int y);

    protected abstract void paint(Graphics graphics);

    protected abstract void pointerReleased(int x, int y);

    protected abstract void keyPressed(int keyCode);

    protected abstract void pointerDragged(int x, int y);

    protected abstract void keyReleased(int keyCode);
}
