/*
 * Draws numbered frames either as regions of up to five preloaded sheet images, using a per-frame
 * table of sheet index and four coordinates, or, when a frame does not fit its sheet, from a cache
 * of standalone images keyed by the frame number as a string. Cache misses are filled from RMS; if
 * that fails, the image is requested over the network, with another request allowed after 60
 * seconds. storeImage fills the cache and RMS when data arrives, and evictStale drops entries not
 * drawn for three minutes. The frame table must be loaded through initialize and the sheets
 * through loadSheets before frames in the table are drawn or checked.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class Sprites {

    /**
     * One row per frame; the columns, chosen by intConstants[1] to [5], hold the sheet index and
     * the four values read as shorts in loadFrameData.
     */
    public static int[][] frames;
    private static Image[] sheets;
    /**
     * Maps the decimal frame index to an ImageEntry; entries persist across draws until evictStale
     * removes them.
     */
    public static Hashtable cache = new Hashtable();

    public short srcX;
    public short srcY;
    public short width;
    public short height;

    private static String sheetPath1;
    private static String sheetPath2;
    private static String sheetPath3;
    private static String sheetPath4;
    private static String sheetPath5;
    private static String frameDataFile;
    private static String constantsKey;
    private static int[] intConstants;

    static {
        initStrings();
        initConstants();
    }

    public Sprites(int frameIndex, int x, int y, int w, int h) {
        this.srcX = (short) x;
        this.srcY = (short) y;
        this.width = (short) w;
        this.height = (short) h;
    }

    public Sprites() {
        loadFrameData();
    }

    public static void drawFrame(ScaledGraphics g, int frameIndex, int x, int y, int transform, int anchor) {
        // The sheet is used only when all four stored values lie below its width or height,
        // checked against the sheet named by the row's first column.
        if (frameIndex < frames.length &&
            frames[frameIndex][intConstants[2]] < sheets[frames[frameIndex][intConstants[1]]].getWidth() &&
            frames[frameIndex][intConstants[4]] < sheets[frames[frameIndex][intConstants[1]]].getWidth() &&
            frames[frameIndex][intConstants[3]] < sheets[frames[frameIndex][intConstants[1]]].getHeight() &&
            frames[frameIndex][intConstants[5]] < sheets[frames[frameIndex][intConstants[1]]].getHeight()) {
            g.drawRegion(sheets[frames[frameIndex][intConstants[1]]],
                frames[frameIndex][intConstants[2]], frames[frameIndex][intConstants[3]],
                frames[frameIndex][intConstants[4]], frames[frameIndex][intConstants[5]],
                transform, x, y, anchor);
            return;
        }
        // Frame is not on a sprite sheet: use the cached image, loading it from RMS or requesting it (at most once a minute)
        ImageEntry entry = (ImageEntry) cache.get(String.valueOf(frameIndex));
        if (entry == null) {
            entry = new ImageEntry();
            cache.put(String.valueOf(frameIndex), entry);
            entry.image = ImageDecoder.createImage(RMS.loadRMS(String.valueOf(frameIndex)));
            if (entry.image == null) {
                entry.elapsed = System.currentTimeMillis();
                // elapsed records the request time and is the basis for the 60-second retry gate.
                Network.getInstance().sendIntValueAs(frameIndex);
            }
        } else if (entry.image == null && System.currentTimeMillis() - entry.elapsed > 60000L) {
            entry.elapsed = System.currentTimeMillis();
            Network.getInstance().sendIntValueAs(frameIndex);
        }
        if (entry != null) {
            Image img = null;
            if (entry.image != null) {
                img = entry.image;
            }
            if (img != null) {
                g.drawRegion(img, intConstants[1], intConstants[1],
                    img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
            // created is refreshed even while the image is still missing, so a pending entry is
            // not evicted while the frame keeps being drawn.
            entry.created = System.currentTimeMillis();
        }
    }

    /**
     * Removes entries whose last draw was more than 180000 ms ago; any exception during the walk
     * is swallowed, so callers never see one.
     */
    public static void evictStale() {
        try {
            Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ImageEntry entry = (ImageEntry) cache.get(key);
                if (System.currentTimeMillis() - entry.created > 180000L) {
                    cache.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shares the lookup and request logic of drawFrame but ignores the transform and anchor
     * arguments, using values from the constant table instead.
     */
    public static void drawAnimatedFrame(ScaledGraphics g, int frameIndex, int x, int y, int transform, int anchor, int animIndex) {
        if (frameIndex < frames.length &&
            frames[frameIndex][intConstants[2]] < sheets[frames[frameIndex][intConstants[1]]].getWidth() &&
            frames[frameIndex][intConstants[4]] < sheets[frames[frameIndex][intConstants[1]]].getWidth() &&
            frames[frameIndex][intConstants[3]] < sheets[frames[frameIndex][intConstants[1]]].getHeight() &&
            frames[frameIndex][intConstants[5]] < sheets[frames[frameIndex][intConstants[1]]].getHeight()) {
            g.drawRegion(sheets[frames[frameIndex][intConstants[1]]],
                frames[frameIndex][intConstants[2]], frames[frameIndex][intConstants[3]],
                frames[frameIndex][intConstants[4]], frames[frameIndex][intConstants[5]],
                intConstants[1], x, y, intConstants[4]);
            return;
        }
        ImageEntry entry = (ImageEntry) cache.get(String.valueOf(frameIndex));
        if (entry == null) {
            entry = new ImageEntry();
            cache.put(String.valueOf(frameIndex), entry);
            entry.image = ImageDecoder.createImage(RMS.loadRMS(String.valueOf(frameIndex)));
            if (entry.image == null) {
                entry.elapsed = System.currentTimeMillis();
                Network.getInstance().sendIntValueAs(frameIndex);
            }
        } else if (entry.image == null && System.currentTimeMillis() - entry.elapsed > 60000L) {
            entry.elapsed = System.currentTimeMillis();
            Network.getInstance().sendIntValueAs(frameIndex);
        }
        if (entry != null) {
            Image img = null;
            if (entry.image != null) {
                img = entry.image;
            }
            if (img != null) {
                // Tall images hold stacked animation frames; draw the selected slice
                if (entry.image.getHeight() > intConstants[7]) {
                    int w = entry.image.getWidth();
                    int h = entry.image.getHeight() / intConstants[4];
                    g.drawRegion(img, intConstants[1], animIndex * h, w, h,
                        intConstants[1], x, y, intConstants[4]);
                } else {
                    g.drawRegion(img, intConstants[1], intConstants[1],
                        img.getWidth(), img.getHeight(), intConstants[1], x, y, intConstants[4]);
                }
            }
            entry.created = System.currentTimeMillis();
        }
    }

    private static void loadFrameData() {
        try {
            // Reads a short frame count, then per frame one unsigned byte followed by four shorts,
            // in that order.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(RMS.loadRMS(frameDataFile)));
            int frameCount = dis.readShort();
            frames = new int[frameCount][intConstants[0]];
            for (int i = intConstants[1]; i < frameCount; i++) {
                frames[i][intConstants[1]] = dis.readUnsignedByte();
                frames[i][intConstants[2]] = dis.readShort();
                frames[i][intConstants[3]] = dis.readShort();
                frames[i][intConstants[4]] = dis.readShort();
                frames[i][intConstants[5]] = dis.readShort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a received image for a frame, creating the cache entry if needed, so the next draw
     * uses it without another request.
     */
    public static void storeImage(int frameIndex, byte[] data) {
        ImageEntry entry = (ImageEntry) cache.get(String.valueOf(frameIndex));
        if (entry == null) {
            entry = new ImageEntry();
            cache.put(String.valueOf(frameIndex), entry);
        }
        entry.image = ImageDecoder.createImage(data);
        // Persisting under the frame number lets a later cache miss, such as after eviction,
        // reload the image from RMS without the network.
        if (GameMidlet.storageMode != intConstants[2]) {
            RMS.saveRMSImage(String.valueOf(frameIndex), data);
        }
    }

    /**
     * Gives the intConstants[2] != 0 result when the frame fits its sheet, when its cached image
     * exists, or when a request is still within its 60-second window; it gives the intConstants[1]
     * != 0 result when it has just sent a request.
     */
    public static boolean isReady(int animIndex) {
        if (animIndex >= frames.length ||
            frames[animIndex][intConstants[2]] >= sheets[frames[animIndex][intConstants[1]]].getWidth() ||
            frames[animIndex][intConstants[4]] >= sheets[frames[animIndex][intConstants[1]]].getWidth() ||
            frames[animIndex][intConstants[3]] >= sheets[frames[animIndex][intConstants[1]]].getHeight() ||
            frames[animIndex][intConstants[5]] >= sheets[frames[animIndex][intConstants[1]]].getHeight()) {
            ImageEntry entry = (ImageEntry) cache.get(String.valueOf(animIndex));
            if (entry == null) {
                entry = new ImageEntry();
                cache.put(String.valueOf(animIndex), entry);
                entry.image = ImageDecoder.createImage(RMS.loadRMS(String.valueOf(animIndex)));
                if (entry.image == null) {
                    entry.elapsed = System.currentTimeMillis();
                    Network.getInstance().sendIntValueAs(animIndex);
                }
                // An entry created here is returned on right after the load attempt, whether or
                // not the image was found in RMS.
                return intConstants[1] != 0;
            }
            if (entry.image != null) {
                return intConstants[2] != 0;
            }
            if (entry.image == null && System.currentTimeMillis() - entry.elapsed > 60000L) {
                entry.elapsed = System.currentTimeMillis();
                Network.getInstance().sendIntValueAs(animIndex);
                return intConstants[1] != 0;
            }
        }
        return intConstants[2] != 0;
    }

    // Unpacks the constant table: every four chars of the key form one int
    private static void initConstants() {
        String str = constantsKey;
        int count = str.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = (str.charAt(i*4) << 24) | (str.charAt(i*4+1) << 16) | (str.charAt(i*4+2) << 8) | str.charAt(i*4+3);
        }
    }

    public static void loadSheets() {
        // The old sheets are released and collected before loading so both sets do not have to be
        // held in memory at once.
        sheets = null;
        System.gc();

        Image[] loaded = new Image[intConstants[0]];
        loaded[intConstants[1]] = GameCanvas2.loadImage(sheetPath1);
        loaded[intConstants[2]] = GameCanvas2.loadImage(sheetPath2);
        loaded[intConstants[3]] = GameCanvas2.loadImage(sheetPath3);
        loaded[intConstants[4]] = GameCanvas2.loadImage(sheetPath4);
        loaded[intConstants[5]] = GameCanvas2.loadImage(sheetPath5);
        // Assigned only after all five loads, so readers never see a partly filled array through
        // this field.
        sheets = loaded;

        int[] argb = new int[intConstants[2]];
        argb[intConstants[1]] = intConstants[6];
        Image.createRGBImage(argb, intConstants[2], intConstants[2], intConstants[2] != 0);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] enc = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte)(((data[i] & 0xFF) ^ (((i * 13) & 0xFF) ^ ((enc[(i * 7 + 3) & 0x0F] & 0xFF)))) - (enc[i & 0x0F] & 0xFF));
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF);
        if (chk != expected) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /**
     * Must run before initConstants, which unpacks constantsKey.
     */
    private static void initStrings() {
        sheetPath1 = decodeString(new byte[]{});
        sheetPath2 = decodeString(new byte[]{});
        sheetPath3 = decodeString(new byte[]{});
        sheetPath4 = decodeString(new byte[]{});
        sheetPath5 = decodeString(new byte[]{});
        frameDataFile = decodeString(new byte[]{});
        constantsKey = decodeString(new byte[]{});
    }

    public static void initialize() {
        // The constructor's only effect is to fill the static frame table; the instance itself is
        // not kept.
        new Sprites();
    }

    /**
     * After this, drawing or checking a frame inside the table requires loadSheets to run again,
     * since those paths read sheets.
     */
    public static void releaseSheets() {
        sheets = null;
        System.gc();
    }

    public static int getFrameHeight(int animIndex) {
        // Returns the last of the four short values stored for the frame, the one compared against
        // sheet height.
        return frames[animIndex][intConstants[5]];
    }
}
