/*
 * Holds a mutable point with x, y and size fields, whose default coordinates come from a static
 * int table. The static block decodes a six-byte array into a string with decodeName, then packs
 * that string into keyTable at four chars per int. originX and the no-argument constructor both
 * read keyTable[0], so the table must exist before any instance is made.
 */
package app.strings;

public final class Point2 {
    public int x;
    public int y;
    private static int opaqueSeed;
    private static String encodedLabel;
    /**
     * Field initializers run on every construction, after the static block, so keyTable is already
     * filled here even though it is declared below.
     */
    public int originX = keyTable[0];
    public int width;
    private static int[] keyTable;
    public int height;
    public int depth;

    static {
        initLabel();
        initKeyTable();
    }

    public Point2() {
        this.x = keyTable[0];
        this.y = keyTable[0];
    }

    @SuppressWarnings("unused")
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    private static void initKeyTable() {
        if (opaqueSeed == opaqueSeed) {
            final String src = encodedLabel;
            int groups = src.length() / 4;
            keyTable = new int[groups];
            for (int i = 0; i < groups; i++) {
                int hi = src.charAt(i * 4) << 24;
                int hmid = src.charAt(i * 4 + 1) << 16;
                int lmid = src.charAt(i * 4 + 2) << 8;
                int lo = src.charAt(i * 4 + 3);
                keyTable[i] = hi | hmid | lmid | lo;
            }
        }
    }

    private static String decodeName(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            // never taken
        }
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        // Sixteen key bytes, read only through indices masked to 0..15; entry 6 is never assigned
        // and stays 0.
        byte[] keyBytes = new byte[0x10];
        keyBytes[0] = 66;
        keyBytes[1] = 49;
        keyBytes[2] = 75;
        keyBytes[3] = 78;
        keyBytes[4] = -7;
        keyBytes[5] = 15;
        keyBytes[7] = 120;
        keyBytes[8] = -32;
        keyBytes[9] = -93;
        keyBytes[10] = 22;
        keyBytes[11] = -68;
        keyBytes[12] = -30;
        keyBytes[13] = 35;
        keyBytes[14] = 15;
        keyBytes[15] = -92;

        for (int i = 0; i < len; i++) {
            byte b = (byte) (encoded[i] & 0xFF);
            int r1 = (i * 13) & 0xFF;
            b = (byte) (b ^ r1);
            int keyAt = ((i * 7) + 3) & 0x0F;
            b = (byte) (b ^ (keyBytes[keyAt] & 0xFF));
            b = (byte) (b - (keyBytes[i & 0x0F] & 0xFF));
            decoded[i] = (byte) (b & 0xFF);
        }
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The two bytes after the payload form a big-endian checksum, e.g. 0x12 and 0x34 give
        // 0x1234.
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != stored) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initLabel() {
        if (opaqueSeed == opaqueSeed) {
            // Only the first four bytes are set, so the two trailing checksum slots stay 0.
            final byte[] encoded = new byte[6];
            encoded[0] = 12;
            encoded[1] = 42;
            encoded[2] = 96;
            encoded[3] = -119;
            encodedLabel = decodeName(encoded);
        }
    }
}
