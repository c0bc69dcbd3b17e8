/*
 * Stores a 3D position as three shorts plus mode and level bytes, with mode defaulting from a
 * static int table. The static block first decodes a six-byte array into decodedLabel, then packs
 * that string into keyTable at four chars per int. The mode initializer reads keyTable[0] on every
 * construction, so both steps must finish before any instance exists.
 */
package app.strings;

public final class Position2 {
    public byte mode = (byte) keyTable[0];
    public byte level;
    public short z;
    public short x;
    public short y;
    private static String decodedLabel;
    private static int[] keyTable;
    private static int opaqueSeed;

    static {
        initLabel();
        initKeyTable();
    }

    @SuppressWarnings("unused")
    public Position2(int x, int y, int z) {
        // The int arguments are narrowed to short, keeping only the low 16 bits, so 40000 is
        // stored as -25536.
        this.z = (short) z;
        this.x = (short) x;
        this.y = (short) y;
    }

    private static void initLabel() {
        if (opaqueSeed == opaqueSeed) {
            final byte[] encoded = new byte[6];
            encoded[0] = -57;
            encoded[1] = 31;
            encoded[2] = 118;
            encoded[3] = -69;
            decodedLabel = decodeBytes(encoded);
        }
    }

    private static String decodeBytes(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            // never taken
        }
        // Strips the two trailing checksum bytes. Each remaining byte is XORed with (i*13)&0xFF,
        // XORed with one key byte, then reduced by another; e.g. at i=1 the key indices are 10 and
        // 1.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyBytes = new byte[0];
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
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A checksum mismatch, like an encoding failure below, returns an empty string instead of
        // throwing.
        if (chk != stored) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initKeyTable() {
        if (opaqueSeed == opaqueSeed) {
            final String src = decodedLabel;
            // Integer division drops trailing chars beyond a multiple of four, so a 6-char string
            // yields one entry.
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
}
