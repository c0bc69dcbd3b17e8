/*
 * Holds one ticker message: its text, the font that draws it and how many ticks it stays up. The
 * default duration comes from an int table that the static block builds. It first decodes a byte
 * array into a string and then packs that string's characters into ints, so initThinker must run
 * before decodeThinker.
 */
package game2;

public final class Message2 {
    private static String thinker;
    private static int guard;
    private static int[] s;
    public String text;
    BitmapFont font;
    public int duration;

    static {
        initThinker();
        decodeThinker();
    }

    /**
     * Uses the large italic font and takes its duration from the first decoded table entry.
     */
    public Message2(final String text) {
        this.font = BitmapFont.fontItalicLarge;
        this.text = text;
        this.duration = s[0];
    }

    public Message2(final String text, final BitmapFont font, final int time) {
        this.font = font;
        this.text = text;
        this.duration = time;
    }

    /** Decodes an encoded byte string, verifying its trailing checksum. */
    private static String decodeString(final byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        final int length = data.length - 2;
        final byte[] buffer = new byte[length];
        final byte[] sb = new byte[] {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and a key byte at index (i*7+3)&0xf,
            // then the key byte at i&0xf is subtracted, all modulo 256.
            buffer[i] = (byte) ((data[i] & 0xff ^ (i * 13) & 0xff ^ sb[i * 7 + 3 & 0xf] & 0xff) - (sb[i & 0xf] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (buffer[i] & 0xff)) & 0xffff;
        }
        // The last two input bytes hold the expected 16-bit rolling hash, high byte first; a
        // mismatch yields an empty string instead of an error.
        final int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void decodeThinker() {
        if (guard != guard) {
            int copy = guard;
        }
        final String s = thinker;
        // Each four chars form one int, first char in the top byte; leftover chars are dropped, so
        // a 10-char string gives 2 ints.
        final int count = s.length() / 4;
        Message2.s = new int[count];
        for (int i = 0; i < count; i++) {
            Message2.s[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initThinker() {
        if (guard != guard) {
            int copy = guard;
        }
        final byte[] data = new byte[] {
                -9, 44, -17, 26, 0, 20
        };

        thinker = decodeString(data);
    }
}
