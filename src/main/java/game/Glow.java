/*
 * Fills rectangles either with the plain current color or, when that color matches an entry in
 * KEY, with an animated frame sequence stretched to the rectangle's device-pixel size. setColor
 * records the color, and fill later looks it up in KEY to pick one of four slots. A slot's frames
 * are loaded from resources on first use, then rescaled and cached for the current size. Any
 * exception marks the slot as failed, and from then on that slot falls back to fillRect.
 */
package game;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Glow {
  static final int[] KEY = {};
  static final int[] CNT = {};
  static final String[] PRE = { "/x1/glow/0_", "/x1/glow/1_", "/x1/glow/2_", "/x1/glow/3_" };

  /**
   * Last color given to setColor. fill compares it with KEY to choose an animated slot.
   */
  static int cur;
  static Image[][] raw = new Image[4][];
  /**
   * Set when loading, scaling or drawing a slot throws. That slot is never tried again and is
   * drawn with fillRect instead.
   */
  static boolean[] failed = new boolean[4];
  /**
   * Scaled frames for each slot, kept with the width and height they were built for. A size change
   * makes fill rebuild them.
   */
  static Image[][] sc = new Image[4][];
  static int[] sw = new int[4], sh = new int[4];

  public static void setColor(ScaledGraphics g, int c) {
    cur = c;
    g.setColor(c);
  }

  public static void fill(ScaledGraphics g, int x, int y, int w, int h) {
    int s = -1;
    for (int i = 0; i < 4; i++) {
      // There is no break, so if a color appears twice in KEY the last matching index wins.
      if (KEY[i] == cur) s = i;
    }
    if (s < 0 || failed[s]) {
      g.fillRect(x, y, w, h);
      return;
    }
    // A scale below 1 counts as 1, so the device size is never smaller than the logical size.
    int dz = ScaledGraphics.scale;
    if (dz < 1) dz = 1;
    int DW = w * dz, DH = h * dz;
    // Rectangles under 4 device pixels on either side skip the images. For example, w=1 at scale 3
    // gives DW=3, so a plain fill is used.
    if (DW < 4 || DH < 4) {
      g.fillRect(x, y, w, h);
      return;
    }
    try {
      if (raw[s] == null) load(s);
      if (sc[s] == null || sw[s] != DW || sh[s] != DH) rescale(s, DW, DH);
      // The frame advances every 40 ms and wraps at CNT[s]. For example, at 1000 ms with 10
      // frames, 1000/40=25 and 25%10 gives frame 5.
      int fr = (int) (System.currentTimeMillis() / 40 % CNT[s]);
      g.drawImage(sc[s][fr], x, y, 0);
    } catch (Throwable ex) {
      failed[s] = true;
      g.fillRect(x, y, w, h);
    }
  }

  static void load(int p) throws Exception {
    Image[] s = new Image[CNT[p]];
    for (int f = 0; f < s.length; f++) {
      // Slot p frame f is read from PRE[p]+f+".png". For example, slot 1 frame 2 reads
      // "/x1/glow/1_2.png".
      InputStream in = Glow.class.getResourceAsStream(PRE[p] + f + ".png");
      s[f] = Image.createImage(in);
      in.close();
    }
    // raw[p] is set only after every frame has loaded, so a throw partway through leaves it null.
    raw[p] = s;
  }

  static void rescale(int p, int DW, int DH) {
    Image[] srcs = raw[p];
    Image[] out = new Image[srcs.length];
    for (int f = 0; f < srcs.length; f++) {
      int sw = srcs[f].getWidth(), sh = srcs[f].getHeight();
      int[] sp = new int[sw * sh];
      srcs[f].getRGB(sp, 0, sw, 0, 0, sw, sh);
      for (int i = 0; i < sp.length; i++) {
        int v = sp[i], a = v >>> 24;
        int R = (v >> 16) & 255, G = (v >> 8) & 255, B = v & 255;
        // Each channel is multiplied by alpha and the pixel is made opaque, so transparent areas
        // become black. For example, R=200 with a=128 gives 200*128/255=100.
        sp[i] = (0xff << 24) | (R * a / 255 << 16) | (G * a / 255 << 8) | (B * a / 255);
      }
      int[] d = new int[DW * DH];
      for (int y = 0; y < DH; y++) {
        // Maps the destination pixel center back to source coordinates. For example, sh=16, DH=32,
        // y=0 gives 0.5*16/32-0.5=-0.25, which is then clamped to 0.
        float fy = (y + 0.5f) * sh / DH - 0.5f;
        if (fy < 0) fy = 0;
        // On the last row y1 stays equal to y0, so the bilinear blend never reads past the image.
        int y0 = (int) fy, y1 = y0 + 1 < sh ? y0 + 1 : y0;
        float wy = fy - y0;
        for (int x = 0; x < DW; x++) {
          float fx = (x + 0.5f) * sw / DW - 0.5f;
          if (fx < 0) fx = 0;
          int x0 = (int) fx, x1 = x0 + 1 < sw ? x0 + 1 : x0;
          float wx = fx - x0;
          int rgb = 0;
          // Blends red, green and blue separately (shifts 16, 8 and 0) from four neighbors. Adding
          // 0.5 rounds to the nearest value.
          for (int sh2 = 16; sh2 >= 0; sh2 -= 8) {
            int r = (int)
                ((((sp[y0 * sw + x0] >> sh2) & 255) * (1 - wx) + ((sp[y0 * sw + x1] >> sh2) & 255) * wx) * (1 - wy)
                    + (((sp[y1 * sw + x0] >> sh2) & 255) * (1 - wx) + ((sp[y1 * sw + x1] >> sh2) & 255) * wx) * wy
                    + 0.5f);
            rgb |= r << sh2;
          }
          d[y * DW + x] = 0xff000000 | rgb;
        }
      }
      // The pixels are already opaque, so the image is built without alpha.
      out[f] = Image.createRGBImage(d, DW, DH, false);
    }
    sc[p] = out;
    sw[p] = DW;
    sh[p] = DH;
  }
}
