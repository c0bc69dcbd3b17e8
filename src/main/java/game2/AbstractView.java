/*
 * Declares the callbacks a screen must supply: one-time setup, painting onto a Graphics, and
 * handlers for key press and release and for pointer press, release and drag.
 */
package game2;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractView
{
    protected abstract void init();
    
    protected abstract void paint(final Graphics graphics);
    
    protected abstract void onKeyPressed(final int keyCode);
    
    protected abstract void onKeyReleased(final int keyCode);
    
    protected abstract void onPointerPressed(final int x, final int y);
    
    protected abstract void onPointerReleased(final int x, final int y);
    
    protected abstract void onPointerDragged(final int x, final int y);
}
