/*
 * Cache record holding an Image, a hit counter and its creation time in milliseconds.
 */
package game;

import javax.microedition.lcdui.Image;

public final class ImageCacheEntry {
   public Image image;
   public long createdAt;
   public long hits;

   public ImageCacheEntry() {
      this.image = null;
      this.hits = 0L;
      this.createdAt = System.currentTimeMillis();
   }
}
