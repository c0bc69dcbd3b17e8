/*
 * Pairs an image with a creation time stamped in the constructor and a last-used time starting at
 * zero.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class CachedImage
{
    public Image image;
    public long createdAt;
    public long lastUsed;

    public CachedImage() {
        this.lastUsed = 0L;
        this.createdAt = System.currentTimeMillis();
    }
}
