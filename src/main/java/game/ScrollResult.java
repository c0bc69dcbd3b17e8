/*
 * Carries what one Scroller.step call reports: the item index it picked, a flag taken from the low
 * bit of step's grid value, and whether a touch is still active. The page and flipped defaults
 * come from a static int table built in the static initializer.
 */
package game;

public final class ScrollResult {

    public boolean flipped;
    /**
     * The static initializer finishes before any instance exists, so constants is filled when this
     * initializer reads it.
     */
    public int page = constants[0];
    public boolean touching;

    public ScrollResult() {
        flipped = constants[1] != 0;
    }

    // ---- Encoded constants ----
    private static int guard;
    private static String constantsSource;
    private static int[] constants;

    /**
     * Joins each group of four chars from constantsSource into one int by shifting them 24, 16, 8
     * and 0 bits and OR-ing. Chars past the last full group are dropped.
     */
    private static void initConstants() {
        if (guard != 0) guard = 0;

        String s = constantsSource;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initConstantsSource() {
        if (guard != 0) guard = 0;
        constantsSource = decodeString(new byte[]{});
    }

    /**
     * Recovers each byte by XOR-ing it with i*13 and the key byte at (i*7+3)&15, then subtracting
     * the key byte at i&15, modulo 256. The last two bytes must equal a big-endian 16-bit hash
     * (times 31 plus byte), or an empty string is returned.
     */
    private static String decodeString(byte[] data) {
        if (guard != 0) guard = 0;

        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] xorKey = new byte[]{};

        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (xorKey[(i * 7 + 3) & 15] & 0xFF))
                    - (xorKey[i & 15] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Must run before initConstants, which reads constantsSource.
        initConstantsSource();
        initConstants();
    }
}
