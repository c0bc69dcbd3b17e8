package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scaled-coordinate wrapper around {@link Graphics} that multiplies all
 * incoming coordinates by {@link #scale} and divides origin and image-size
 * getters by {@link #scale}.
 *
 * <p>Lets the rest of the game code draw at logical sizes while the physical
 * drawing happens at {@link #scale} times that size.
 */
public final class ScaledGraphics {

    /** Global coordinate scale factor applied to all draw calls. */
    public static int scale;

    private static String encodedStrings;
    private static int[] numericTable;
    private static int guard;

    /** Underlying Graphics context this wrapper delegates to. */
    public Graphics graphics;

    static {
        initStrings();
        initNumericTable();
        scale = numericTable[2];
    }

    /** Wraps the given graphics context. */
    public ScaledGraphics(Graphics g) {
        this.graphics = g;
    }

    public ScaledGraphics() {
    }

    /**
     * Returns the logical Y origin (translate Y divided by scale).
     */
    public final int getOriginY() {
        return graphics.getTranslateY() / scale;
    }

    private static void initNumericTable() {
        if (guard != guard) {
            int g0 = guard;
        }
        String rawStr = encodedStrings;
        int length = rawStr.length();
        numericTable = new int[length / 4];
        for (int idx = 0; idx < numericTable.length; ++idx) {
            numericTable[idx] = rawStr.charAt(idx * 4 + 3)
                    | (rawStr.charAt(idx * 4) << 24)
                    | (rawStr.charAt(idx * 4 + 1) << 16)
                    | (rawStr.charAt(idx * 4 + 2) << 8);
        }
    }

    /**
     * Returns the pixel width of an image scaled down to logical size.
     * Used to calculate layout positions in logical coordinates.
     *
     * @param image the image to measure
     * @return {@code image.getWidth() / scale}
     */
    public static int getImageWidth(Image image) {
        return image.getWidth() / ScaledGraphics.scale;
    }

    private static String decodeString(byte[] raw) {
        if (guard != guard) {
            int g0 = guard;
        }
        int dataLen = raw.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = {};

        for (int idx = 0; idx < dataLen; ++idx) {
            byte b1 = raw[idx];
            int ki = (idx * 7 + 3) & 0x0F;
            int b2 = idx * 13;
            int ci = idx & 0x0F;
            int decoded = (b1 & 0xFF) ^ (b2 & 0xFF) ^ (key[ki] & 0xFF);
            decoded -= (key[ci] & 0xFF);
            buf[idx] = (byte) (decoded & 0xFF);
        }

        int hash = 0;
        for (int idx = 0; idx < dataLen; ++idx) {
            hash = hash * 31 + (buf[idx] & 0xFF);
            hash &= 0xFFFF;
        }

        int stored = ((raw[dataLen] & 0xFF) << 8) | (raw[dataLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }

        try {
            return new String(buf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the logical X origin (translate X divided by scale).
     */
    public final int getOriginX() {
        return graphics.getTranslateX() / scale;
    }

    /**
     * Translates the underlying Graphics context by logical offsets scaled up.
     *
     * @param dx logical X translation
     * @param dy logical Y translation
     */
    public final void translate(int dx, int dy) {
        graphics.translate(dx * scale, dy * scale);
    }

    /**
     * Sets the color of the underlying Graphics context.
     *
     * @param rgb packed 0x00RRGGBB color
     */
    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    /**
     * Draws an image at logical (x, y) scaled to physical coordinates.
     *
     * @param image      the image to draw
     * @param logicX     logical X coordinate
     * @param logicY     logical Y coordinate
     * @param anchorFlags MIDP anchor flags (HCENTER, LEFT, etc.)
     */
    public final void drawImage(Image image, int logicX, int logicY, int anchorFlags) {
        graphics.drawImage(image, logicX * scale, logicY * scale, anchorFlags);
    }

    /**
     * Draws a rectangle outline at logical coordinates scaled to physical.
     *
     * @param logicX logical X
     * @param logicY logical Y
     * @param logicW logical width
     * @param logicH logical height
     */
    public final void drawRect(int logicX, int logicY, int logicW, int logicH) {
        graphics.drawRect(logicX * scale, logicY * scale, logicW * scale, logicH * scale);
    }

    /**
     * Sets the clipping rectangle at logical coordinates scaled to physical.
     *
     * @param logicX logical X
     * @param logicY logical Y
     * @param logicW logical width
     * @param logicH logical height
     */
    public final void setClip(int logicX, int logicY, int logicW, int logicH) {
        graphics.setClip(logicX * scale, logicY * scale, logicW * scale, logicH * scale);
    }

    /**
     * Draws a region of an image at logical coordinates.
     *
     * @param image      source image
     * @param srcX       logical source X within image
     * @param srcY       logical source Y within image
     * @param srcW       logical source width
     * @param srcH       logical source height
     * @param transform  MIDP transform flags
     * @param destX      logical destination X
     * @param destY      logical destination Y
     * @param anchorFlags MIDP anchor flags
     */
    public final void drawRegion(Image image, int srcX, int srcY, int srcW, int srcH,
            int transform, int destX, int destY, int anchorFlags) {
        graphics.drawRegion(image,
                srcX * scale, srcY * scale, srcW * scale, srcH * scale,
                transform,
                destX * scale, destY * scale, anchorFlags);
    }

    /**
     * Draws a rounded-rectangle outline at logical coordinates.
     *
     * @param logicX      logical X
     * @param logicY      logical Y
     * @param logicW      logical width
     * @param logicH      logical height
     * @param arcW        logical arc width
     * @param arcH        logical arc height
     */
    public final void drawRoundRect(int logicX, int logicY, int logicW, int logicH, int arcW, int arcH) {
        graphics.drawRoundRect(logicX * scale, logicY * scale, logicW * scale, logicH * scale,
                arcW * scale, arcH * scale);
    }

    private static void initStrings() {
        if (guard != guard) {
            int g0 = guard;
        }
        byte[] rawData = new byte[]{};
        encodedStrings = decodeString(rawData);
    }

    /**
     * Draws an arc at logical coordinates; the start and arc angles are
     * entries 0 and 1 of {@link #numericTable}.
     */
    public final void drawArc(int logicX, int logicY, int logicW, int logicH) {
        graphics.drawArc(logicX * scale, logicY * scale, logicW * scale, logicH * scale,
                numericTable[0], numericTable[1]);
    }

    /**
     * Draws a line between two logical points scaled to physical coordinates.
     *
     * @param logicX1 logical start X
     * @param logicY1 logical start Y
     * @param logicX2 logical end X
     * @param logicY2 logical end Y
     */
    public final void drawLine(int logicX1, int logicY1, int logicX2, int logicY2) {
        graphics.drawLine(logicX1 * scale, logicY1 * scale, logicX2 * scale, logicY2 * scale);
    }

    /**
     * Returns the pixel height of an image scaled down to logical size.
     *
     * @param image the image to measure
     * @return {@code image.getHeight() / scale}
     */
    public static int getImageHeight(Image image) {
        return image.getHeight() / ScaledGraphics.scale;
    }

    /**
     * Fills a rounded rectangle at logical coordinates scaled to physical.
     *
     * @param logicX      logical X
     * @param logicY      logical Y
     * @param logicW      logical width
     * @param logicH      logical height
     * @param arcW        logical arc width
     * @param arcH        logical arc height
     */
    public final void fillRoundRect(int logicX, int logicY, int logicW, int logicH, int arcW, int arcH) {
        graphics.fillRoundRect(logicX * scale, logicY * scale, logicW * scale, logicH * scale,
                arcW * scale, arcH * scale);
    }

    /**
     * Fills a rectangle at logical coordinates scaled to physical.
     *
     * @param logicX logical X
     * @param logicY logical Y
     * @param logicW logical width
     * @param logicH logical height
     */
    public final void fillRect(int logicX, int logicY, int logicW, int logicH) {
        graphics.fillRect(logicX * scale, logicY * scale, logicW * scale, logicH * scale);
    }
}
