package game;

import javax.microedition.lcdui.Image;

/**
 * Simple cached image entry holding an Image and a timestamp.
 */
public final class CachedImage {

    /** The cached image, or null if loading failed. */
    public Image image;

    /** Time in seconds of the last load attempt. */
    public long lastAttemptTime;
}
