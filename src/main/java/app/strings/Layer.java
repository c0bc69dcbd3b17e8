package app.strings;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for screen layers that receive paint, key and pointer events.
 */
public abstract class Layer {

    protected abstract void reset();

    protected abstract void pressAt(int x, int y);

    protected abstract void paint(Graphics canvas);

    protected abstract void dragAt(int x, int y);

    protected abstract void keyPressed(int key);

    protected abstract void releaseAt(int x, int y);

    protected abstract void keyReleased(int key);
}
