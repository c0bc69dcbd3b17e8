/*
 * Holds one ticker message: its mutable text, the font it is drawn with and its hold duration in
 * update ticks. The one-argument constructor picks the subtitle font and a default duration from
 * constants[0], which the static initializer unpacks when the class loads.
 */
package game;

public final class TickerEntry {
    /**
     * Public and mutable because Ticker.addMessage appends merged tails to it in place.
     */
    public String text;
    private static int[] constants;
    BitmapFont font;
    /**
     * Number of ticks the entry stays in the hold phase before it scrolls out.
     */
    public int duration;
    private static int sentinel;
    private static String encoded;

    public TickerEntry(String message) {
        this.font = BitmapFont.fontSubtitle;
        this.text = message;
        this.duration = constants[0];
    }

    public TickerEntry(String str, BitmapFont effect, int effectTime) {
        this.font = effect;
        this.text = str;
        this.duration = effectTime;
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                       - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < len; i++) {
            // The checksum multiplies by 31 and adds each decoded byte, keeping the low 16 bits;
            // the data must hold at least two bytes for the check to read.
            ck = (ck * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int met = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (ck != met) {
            return "";
        }
        try {
            String result = new String(buf, 0, len, "UTF-8");
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks four chars per int from the decoded string.
    private static void initConstants() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        String s = encoded;
        int numInts = s.length() / 4;
        constants = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            // Four chars form one int, with the first char in the highest byte.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initEncoded() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        byte[] data = {-9, 44, -17, 26, 0, 20};
        encoded = decodeString(data);
    }

    static {
        // Decoding runs first because initConstants reads encoded.
        initEncoded();
        initConstants();
    }
}
