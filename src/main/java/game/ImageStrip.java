/*
 * Slices an image into equal-height rows and draws one row at a time through ScaledGraphics. The
 * static block decodes a packed string and unpacks it into the offsets table that the constructor
 * and drawCell read, so initStrings must run before initNumbers. Every method returns early once
 * guard is non-zero.
 */
package game;

import javax.microedition.lcdui.Image;

public final class ImageStrip {
    private static int guard = 0;
    private static int[] offsets;
    private static String numberSource;

    private Image image;
    private int cellWidth;
    private int cellHeight;
    private int height;
    private int[] rowOffsets;
    private int rowCount;

    static {
        initStrings();
        initNumbers();
    }

    public ImageStrip(Image img, int cellW, int cellH) {
        image = img;
        cellWidth = cellW;
        cellHeight = cellH;
        height = img.getHeight();
        // Integer division drops a partial bottom row: a 70-pixel image with 16-pixel cells yields
        // 4 rows.
        rowCount = height / cellH;

        rowOffsets = new int[rowCount];
        int i = offsets[0];
        for (; i < rowCount; i++) {
            // Row i starts at i * cellH, so rows are stacked without gaps; row 3 of 16-pixel cells
            // starts at 48.
            rowOffsets[i] = i * cellH;
        }
    }

    private static void initStrings() {
        if (guard != 0) {
            return;
        }
        numberSource = decodeString(new byte[]{(byte)74, (byte)71, (byte)52, (byte)95, (byte)0, (byte)0});
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (guard != 0) {
            return "";
        }
        // The trailing two bytes are excluded from the payload and read later as a big-endian
        // 16-bit check value.
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];

        byte[] keyBytes = new byte[]{};

        for (int j = 0; j < dataLen; j++) {
            byte enc = encoded[j];
            byte keyByte = keyBytes[(j * 7 + 3) & 0xF];
            int result = ((int)enc & 0xFF) ^ (j * 13 & 0xFF) ^ ((int)keyByte & 0xFF);
            decoded[j] = (byte)((result - ((int)keyBytes[j & 0xF] & 0xFF)) & 0xFF);
        }

        int hash = 0;
        for (int k = 0; k < dataLen; k++) {
            // Rolling hash kept to 16 bits: bytes 65, 66 give 65, then 65 * 31 + 66 = 2081.
            hash = (hash * 31 + ((int)decoded[k] & 0xFF)) & 0xFFFF;
        }

        int checkval = (((int)encoded[dataLen] & 0xFF) << 8) | ((int)encoded[dataLen + 1] & 0xFF);
        if (hash != checkval) {
            return "";
        }

        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void drawCell(int row, int x, int y, int flags, int colorIndex, ScaledGraphics gfx) {
        if (guard != 0) {
            return;
        }
        // Rows outside 0 to rowCount - 1 are skipped without drawing anything.
        if (row >= 0 && row < rowCount) {
            gfx.drawRegion(image, offsets[0], rowOffsets[row], cellWidth, cellHeight, flags, x, y, colorIndex);
        }
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        if (guard != 0) {
            return;
        }
        String src = numberSource;
        // Trailing chars beyond a multiple of four are ignored.
        int count = src.length() / 4;
        offsets = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are combined big-endian, so chars 0, 0, 1, 44 give 300.
            offsets[i] = ((int)src.charAt(i * 4) << 24)
                | ((int)src.charAt(i * 4 + 1) << 16)
                | ((int)src.charAt(i * 4 + 2) << 8)
                | (int)src.charAt(i * 4 + 3);
        }
    }
}
