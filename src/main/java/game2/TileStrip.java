/*
 * Draws single tiles from an image whose tiles are stacked in one column: the constructor
 * precomputes the top y of each row, and drawTile copies the chosen row through
 * ScaledGraphics.drawRegion with the caller's alignment and mode. The static block fills the
 * numbers table before any instance exists.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class TileStrip {

    private static int opaque;
    private static int[] numbers;
    private int imageHeight;
    private int[] rowOffsets;
    private int rowCount;
    private static String numbersEncoded;
    private int tileWidth;
    private int tileHeight;
    private Image image;
    static   { initStrings();  initNumbers();    }

    public TileStrip(Image image, int tileWidth, int tileHeight) {
        this.image = image;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.imageHeight = image.getHeight();
        // Integer division drops a partial tile at the bottom; an image 100 high with tileHeight
        // 32 gives 3 rows, at offsets 0, 32 and 64.
        this.rowCount = imageHeight / tileHeight;
        this.rowOffsets = new int[rowCount];
        for (int i = numbers[0]; i < rowCount; i++) {
            rowOffsets[i] = i * tileHeight;
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int value = opaque;
        }
        int n = data.length - 2;
        byte[] buf = new byte[n];
        byte[] key = new byte[] {};
        for (int i = 0; i < n; i++) {
            int idx7 = (i * 7 + 3) & 15;
            int idx16 = i & 15;
            buf[i] = (byte)((data[i] ^ (i * 13) ^ key[idx7]) - key[idx16]);
        }
        
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (buf[i] & 255)) & 65535;
        }
        
        int expected = ((data[n] & 255) << 8) | (data[n + 1] & 255);
        if (checksum != expected) return "";
        
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets numbersEncoded, which initNumbers parses next in the static block, so the order of the
     * two calls there matters.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int value = opaque;
        }
        byte[] numsBytes = new byte[] {
            (byte)74, (byte)71, (byte)52, (byte)95, (byte)0, (byte)0
        };
        numbersEncoded = decodeString(numsBytes);
    }

    public final void drawTile(int tileIndex, int x, int y, int alignment, int mode, ScaledGraphics g) {
        if (opaque != opaque) {
            int value = opaque;
        }
        // Indices outside 0..rowCount-1 draw nothing instead of throwing.
        if (tileIndex >= 0 && tileIndex < rowCount) {
            // Source x is numbers[0] for every tile and only the row offset varies, so the strip
            // is read as a single column tileWidth wide.
            g.drawRegion(image, numbers[0], rowOffsets[tileIndex], tileWidth, tileHeight, alignment, x, y, mode);
        }
    }

    // Each int is packed big-endian into four chars of the decoded string.
    private static void initNumbers() {
        if (opaque != opaque) {
            int value = opaque;
        }
        String s = numbersEncoded;
        // Reads four chars per int, high byte first, and ignores any leftover chars.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
