/*
 * Wraps an LCDUI Graphics so callers draw in logical units. Every coordinate and size going in is
 * multiplied by the shared scale, and every offset or image size coming out is divided by it. The
 * scale is read once from a decoded int table at class load and is shared by all instances.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    /**
     * Other classes read this value; MenuScreen, for one, multiplies its menu width by it, so it
     * must be set before they initialize. A zero here would make the dividing getters throw
     * ArithmeticException.
     */
    public static int scale;
    public Graphics graphics;

    static {
        initStrings();
        initPool();
        scale = ScaledGraphics.intPool[2];
    }

    public ScaledGraphics(Graphics g) {
        this.graphics = g;
    }

    /**
     * Leaves graphics null, so it must be assigned before any drawing or offset call.
     */
    public ScaledGraphics() {
    }

    public final int getOffsetY() {
        // Integer division truncates: a device translation of 7 at scale 2 reads back as 3, and
        // translate(-3) then moves only 6 device pixels.
        return this.graphics.getTranslateY() / scale;
    }

    public final void drawImage(Image img, int x, int y, int anchor) {
        // Only the position is scaled. The image is drawn at its own pixel size, and the anchor
        // flags pass through unchanged.
        this.graphics.drawImage(img, x * scale, y * scale, anchor);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.graphics.drawRect(x * scale, y * scale, width * scale, height * scale);
    }

    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x * scale, y * scale, width * scale, height * scale);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void drawRegion(Image img, int x, int y, int width, int height, int transform, int dstX, int dstY, int anchor) {
        // Both the source region and the destination point are scaled, while the transform and
        // anchor constants pass through unchanged.
        this.graphics.drawRegion(img, x * scale, y * scale, width * scale, height * scale, transform, dstX * scale, dstY * scale, anchor);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcW, int arcH) {
        this.graphics.drawRoundRect(x * scale, y * scale, width * scale, height * scale, arcW * scale, arcH * scale);
    }

    public static int getImageHeight(Image img) {
        // Returns the image height in logical units, truncated; getImageWidth does the same for
        // width.
        return img.getHeight() / scale;
    }

    public final void drawArc(int x, int y, int width, int height) {
        // The start angle and arc length come from the table and are not scaled, since LCDUI takes
        // them in degrees rather than as distances.
        this.graphics.drawArc(x * scale, y * scale, width * scale, height * scale, intPool[0], intPool[1]);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
    }

    public final int getOffsetX() {
        return this.graphics.getTranslateX() / scale;
    }

    public final void translate(int dx, int dy) {
        this.graphics.translate(dx * scale, dy * scale);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcW, int arcH) {
        this.graphics.fillRoundRect(x * scale, y * scale, width * scale, height * scale, arcW * scale, arcH * scale);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.graphics.fillRect(x * scale, y * scale, width * scale, height * scale);
    }

    public static int getImageWidth(Image img) {
        return img.getWidth() / scale;
    }
    // Packs every four chars of the decoded string into one int.
    private static void initPool() {
        String s = encodedStrings;
        intPool = new int[s.length() / 4];
        for (int i = 0; i < intPool.length; i++) {
            intPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }
    private static void initStrings() {
      encodedStrings = decodeString(new byte[] {});
    }
    private static String decodeString(byte[] data) {
      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};
      for (int i = 0; i < len; i++) {
        out[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
      }
      int h = 0;
      for (int i = 0; i < len; i++) {
        h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
      }
      if (h != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
      try {
        return new String(out, 0, len, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
    private static int[] intPool;
    private static String encodedStrings;
}
