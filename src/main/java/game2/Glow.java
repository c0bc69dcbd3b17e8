/*
 * Draws a rectangle as a plain fill unless the color last passed to setC matches a glow key, in
 * which case it draws a clock-driven animation frame. Each of the four banks lazily loads its PNG
 * frames, then caches one copy rescaled to the current pixel size, rebuilt whenever that size
 * changes. Any failure marks the bank failed so later fills fall back to fillRect; setC must
 * precede fill, since fill matches against the shared current field.
 */
package game2;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Draws animated glow frames in place of a plain fill when the current color is one of the glow keys. */
public final class Glow {

    static final int[]  keys        = {};
    static final int[]  frameCounts = {};
    static final String[] prefixes  = {"/x1/glow/0_", "/x1/glow/1_", "/x1/glow/2_", "/x1/glow/3_"};
    static int current;

    static Image[][] rawImages    = new Image[4][];
    static boolean[] failed       = new boolean[4];
    static Image[][] scaledImages = new Image[4][];
    static int[]     scaledWidth  = new int[4];
    static int[]     scaledHeight = new int[4];

    public static void setC(ScaledGraphics g, int color) {
        current = color;
        g.setColor(color);
    }

    public static void fill(ScaledGraphics g, int x, int y, int w, int h) {
        int bank = -1;
        for (int i = 0; i < 4; i++) {
            if (keys[i] == current) bank = i;
        }
        if (bank < 0 || failed[bank]) {
            g.fillRect(x, y, w, h);
            return;
        }

        // w and h are multiplied by the scale to get the target pixel size, with a scale below 1
        // treated as 1.
        int s = ScaledGraphics.scale < 1 ? 1 : ScaledGraphics.scale;
        int tw = w * s;
        int th = h * s;
        // Targets under 4 px on either side use a plain fill, e.g. w = 1 at scale 2 gives tw = 2.
        if (tw < 4 || th < 4) {
            g.fillRect(x, y, w, h);
            return;
        }

        try {
            if (rawImages[bank] == null) load(bank);
            if (scaledImages[bank] == null || scaledWidth[bank] != tw || scaledHeight[bank] != th) {
                rescale(bank, tw, th);
            }

            int n = frameCounts[bank];
            // The frame steps every 40 ms and wraps at n, so a bank of 10 frames cycles every 400
            // ms.
            int frame = (int) ((System.currentTimeMillis() / 40L) % n);
            g.drawImage(scaledImages[bank][frame], x, y, 0);
        } catch (Throwable t) {
            failed[bank] = true;
            g.fillRect(x, y, w, h);
        }
    }

    static void load(int bank) throws Exception {
        Image[] frames = new Image[frameCounts[bank]];
        for (int i = 0; i < frames.length; i++) {
            InputStream in = Glow.class.getResourceAsStream(
                    new StringBuffer().append(prefixes[bank]).append(i).append(".png").toString());
            frames[i] = Image.createImage(in);
            in.close();
        }
        // The bank is stored only after every frame has loaded, so a failed load leaves it null
        // and the exception reaches fill.
        rawImages[bank] = frames;
    }

    static void rescale(int bank, int tw, int th) {
        Image[] raw = rawImages[bank];
        Image[] out = new Image[raw.length];
        for (int k = 0; k < raw.length; k++) {
            int sw = raw[k].getWidth();
            int sh = raw[k].getHeight();
            int[] src = new int[sw * sh];
            raw[k].getRGB(src, 0, sw, 0, 0, sw, sh);
            // premultiply by alpha onto black, then treat as opaque
            for (int i = 0; i < src.length; i++) {
                int c = src[i];
                int a = c >>> 24;
                // Channels are premultiplied by alpha, e.g. red 200 at alpha 128 becomes 25600 /
                // 255 = 100.
                int r = (((c >> 16) & 0xFF) * a) / 255;
                int g = (((c >> 8) & 0xFF) * a) / 255;
                int b = ((c & 0xFF) * a) / 255;
                src[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }

            // bilinear resample to the target size
            int[] dst = new int[tw * th];
            for (int y = 0; y < th; y++) {
                // Pixel centres are mapped, so with sw = 8 and tw = 16 column 5 samples 5.5 * 0.5
                // - 0.5 = 2.25, blending source columns 2 and 3 with fx = 0.25; negative positions
                // clamp to 0 and the last row or column reuses itself as neighbour.
                float sy = ((float)(y + 0.5f) * sh / th) - 0.5f;
                if (sy < 0) sy = 0;
                int y0 = (int) sy;
                int y1 = y0 + 1 < sh ? y0 + 1 : y0;
                float fy = sy - y0;
                for (int x = 0; x < tw; x++) {
                    float sx = ((float)(x + 0.5f) * sw / tw) - 0.5f;
                    if (sx < 0) sx = 0;
                    int x0 = (int) sx;
                    int x1 = x0 + 1 < sw ? x0 + 1 : x0;
                    float fx = sx - x0;
                    int c00 = src[y0 * sw + x0];
                    int c10 = src[y0 * sw + x1];
                    int c01 = src[y1 * sw + x0];
                    int c11 = src[y1 * sw + x1];
                    int outColor = 0;
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        float a = ((c00 >> shift) & 0xFF) * (1 - fx) + ((c10 >> shift) & 0xFF) * fx;
                        float b = ((c01 >> shift) & 0xFF) * (1 - fx) + ((c11 >> shift) & 0xFF) * fx;
                        outColor |= (int) (a * (1 - fy) + b * fy + 0.5f) << shift;
                    }
                    dst[y * tw + x] = 0xFF000000 | outColor;
                }
            }

            out[k] = Image.createRGBImage(dst, tw, th, false);
        }
        scaledImages[bank] = out;
        scaledWidth[bank]  = tw;
        scaledHeight[bank] = th;
    }
}
