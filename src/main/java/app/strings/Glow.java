/*
 * Fills rectangles in one of two ways. It draws a plain colour fill, or, when the current colour
 * matches one of four key colours, a frame of an animated image sequence. setC records the colour,
 * and fill finds the matching slot. fill loads that slot's frames on first use, rescales them to
 * the device pixel size, and picks a frame from the clock. The rescaled frames are cached per slot
 * until the target size changes. Every piece of state lives in static arrays indexed by slot 0 to
 * 3. A failure marks its slot, and that slot falls back to fillRect from then on.
 */
package app.strings;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Glow {
    /**
     * Colours matched against cur; the position of a match is the slot index used by every other
     * array.
     */
    static final int[] KEY = {};
    /**
     * Frame count per slot, used both for loading and for choosing the frame.
     */
    static final int[] CNT = {};

    static final String[] pathPrefixes = {"/x1/glow/0_", "/x1/glow/1_", "/x1/glow/2_", "/x1/glow/3_"};

    static Image[][] raw = new Image[4][];
    static boolean[] failed = new boolean[4];
    static Image[][] scaled = new Image[4][];
    static int[] scaledWidth = new int[4];
    static int[] scaledHeight = new int[4];

    /**
     * The last colour passed to setC; fill reads it to choose a slot.
     */
    static int cur;

    public static void setC(ScaledGraphics g, int color) {
        cur = color;
        g.setColor(color);
    }

    public static void fill(ScaledGraphics g, int x, int y, int w, int h) {
        int idx = -1;
        // The loop does not break, so if a colour appears twice the last matching slot wins.
        for (int i = 0; i < 4; i++) {
            if (KEY[i] == cur) {
                idx = i;
            }
        }
        if (idx < 0 || failed[idx]) {
            g.fillRect(x, y, w, h);
            return;
        }

        // A scale below 1 is treated as 1, so pixel sizes are never zero or negative from scaling.
        int sc = ScaledGraphics.scale;
        if (sc < 1) {
            sc = 1;
        }
        int pw = w * sc;
        int ph = h * sc;
        // Images under 4 device pixels on either side are not worth scaling, so a plain fill is
        // used.
        if (pw < 4 || ph < 4) {
            g.fillRect(x, y, w, h);
            return;
        }

        try {
            if (raw[idx] == null) {
                load(idx);
            }
            // Rescaling runs only when there is no cache or the pixel size has changed since the
            // last rescale.
            if (scaled[idx] == null || scaledWidth[idx] != pw || scaledHeight[idx] != ph) {
                rescale(idx, pw, ph);
            }
            int cnt = CNT[idx];
            // The frame advances every 40 ms; at 1234 ms with 4 frames, 1234/40=30 and 30%4=2, so
            // frame 2 is drawn.
            int f = (int) ((System.currentTimeMillis() / 40) % cnt);
            g.drawImage(scaled[idx][f], x, y, 0);
        } catch (Throwable t) {
            failed[idx] = true;
            g.fillRect(x, y, w, h);
        }
    }

    static void load(int idx) throws Exception {
        Image[] frames = new Image[CNT[idx]];
        for (int i = 0; i < frames.length; i++) {
            // Frame i of slot 2 is read from "/x1/glow/2_" + i + ".png", for example
            // "/x1/glow/2_3.png".
            InputStream in = Glow.class.getResourceAsStream(pathPrefixes[idx] + i + ".png");
            frames[i] = Image.createImage(in);
            in.close();
        }
        // Stored only after every frame has loaded, so a failed load leaves raw[idx] null rather
        // than partly filled.
        raw[idx] = frames;
    }

    // Premultiplies alpha onto black, then scales each frame bilinearly to dstW x dstH.
    static void rescale(int idx, int dstW, int dstH) {
        Image[] src = raw[idx];
        Image[] dst = new Image[src.length];
        for (int f = 0; f < src.length; f++) {
            int sw = src[f].getWidth();
            int sh = src[f].getHeight();
            int[] sp = new int[sw * sh];
            src[f].getRGB(sp, 0, sw, 0, 0, sw, sh);
            for (int i = 0; i < sp.length; i++) {
                int p = sp[i];
                // The unsigned shift gives alpha as 0 to 255, without sign extension.
                int a = (p >>> 24);
                // Each channel is scaled by alpha onto black; for red 200 and alpha 128,
                // 200*128/255 gives 100.
                int r = ((p >> 16) & 0xFF) * a / 255;
                int gg = ((p >> 8) & 0xFF) * a / 255;
                int b = (p & 0xFF) * a / 255;
                sp[i] = 0xFF000000 | (r << 16) | (gg << 8) | b;
            }
            int[] dp = new int[dstW * dstH];
            for (int y = 0; y < dstH; y++) {
                // This maps pixel centres; with sh=10 and dstH=20, y=3 gives 3.5*10/20-0.5=1.25,
                // so y0=1 and ty=0.25, while y=0 gives -0.25, which is clamped to 0.
                float fy = (y + 0.5f) * sh / dstH - 0.5f;
                if (fy < 0) {
                    fy = 0;
                }
                int y0 = (int) fy;
                // At the last source row the next row would be out of range, so the same row is
                // reused.
                int y1 = y0 + 1 < sh ? y0 + 1 : y0;
                float ty = fy - y0;
                for (int x = 0; x < dstW; x++) {
                    float fx = (x + 0.5f) * sw / dstW - 0.5f;
                    if (fx < 0) {
                        fx = 0;
                    }
                    int x0 = (int) fx;
                    int x1 = x0 + 1 < sw ? x0 + 1 : x0;
                    float tx = fx - x0;
                    int out = 0;
                    // Runs with s=16, 8 and 0, one pass each for the red, green and blue bytes.
                    for (int s = 16; s >= 0; s -= 8) {
                        int p00 = (sp[y0 * sw + x0] >> s) & 0xFF;
                        int p10 = (sp[y0 * sw + x1] >> s) & 0xFF;
                        int p01 = (sp[y1 * sw + x0] >> s) & 0xFF;
                        int p11 = (sp[y1 * sw + x1] >> s) & 0xFF;
                        // Interpolates across x within the upper and lower rows, then blends those
                        // two results across y.
                        float v = (p00 * (1 - tx) + p10 * tx) * (1 - ty) + (p01 * (1 - tx) + p11 * tx) * ty;
                        out |= ((int) (v + 0.5f)) << s;
                    }
                    dp[y * dstW + x] = 0xFF000000 | out;
                }
            }
            // The alpha flag is false because every pixel was already made opaque.
            dst[f] = Image.createRGBImage(dp, dstW, dstH, false);
        }
        // The cache and its size are updated together, after all frames are built.
        scaled[idx] = dst;
        scaledWidth[idx] = dstW;
        scaledHeight[idx] = dstH;
    }
}
