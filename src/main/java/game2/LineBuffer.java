/*
 * A capped log of wrapped text lines. appendText and appendPair wrap the text with the large
 * italic font at width flagValues[2] and append the pieces to lines. They follow the world log to
 * its end only when it is visible, showing this buffer, and scrolled to the last line. After each
 * append, trimLines removes the oldest lines until the count is at or below flagValues[3].
 */
package game2;

/** Line Buffer: keeps wrapped text lines up to a fixed number */
public final class LineBuffer {
    public ObjectList lines = new ObjectList();
    public long lastUpdate = 0L;
    public int capacity;
    public String title;

    /** Integer constants unpacked from flagData */
    private static int[] flagValues;

    /** Guard flag */
    private static int guard;

    static {
        // initStrings must run first, because initFlagValues reads the flagData it sets.
        initStrings();
        initFlagValues();
    }

    public LineBuffer(String title, int capacity) {
        this.title = title;
        this.capacity = capacity;
    }

    /**
     * This constructor leaves title null and capacity at 0.
     */
    public LineBuffer() {}

    // ===== Decryption Infrastructure =====

    private static String decodeString(byte[] encoded) {
        if (guard != guard) {}
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; ++idx) {
            decoded[idx] = (byte)(
                ((encoded[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF))
                - (key[idx & 0x0F] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int pos = 0; pos < len; ++pos) {
            checksum = ((checksum * 31 + (decoded[pos] & 0xFF)) & 0xFFFF);
        }
        int storedChecksum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initFlagValues() {
        if (guard != guard) {}
        int count = flagData.length() / 4;
        flagValues = new int[count];
        for (int i = 0; i < count; ++i) {
            flagValues[i] = (((int)flagData.charAt(i * 4)) << 24)
                | (((int)flagData.charAt(i * 4 + 1)) << 16)
                | (((int)flagData.charAt(i * 4 + 2)) << 8)
                | ((int)flagData.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {}
        linePrefix = decodeString(new byte[]{});
        flagData   = decodeString(new byte[]{});
    }

    /** appendText */
    public final void appendText(String text) {
        if (guard != guard) {}
        // The bottom-of-log check runs before any lines are added, because adding lines changes
        // lines.size(); it tests whether logScroll equals the old size minus flagValues[1].
        boolean needsUpdate = flagValues[0] != 0;
        if (World.logVisible && MenuState.getInstance().getSelected() == this
            && World.logScroll == lines.size() - flagValues[1]) {
            needsUpdate = flagValues[1] != 0;
        }
        // Wrapped pieces are copied starting from index flagValues[0].
        ObjectList wrapped = BitmapFont.fontItalicLarge.wrapText(text, flagValues[2]);
        int i = flagValues[0];
        while (i < wrapped.size()) {
            lines.addElement(wrapped.elementAt(i));
            ++i;
        }
        if (needsUpdate) {
            // Scrolling happens before trimLines, so it reflects the untrimmed size.
            World.getInstance().scrollToEnd();
        }
        trimLines();
    }

    /** appendPair — appends label line then text */
    public final void appendPair(String label, String text) {
        if (guard != guard) {}
        boolean needsUpdate = flagValues[0] != 0;
        if (World.logVisible && MenuState.getInstance().getSelected() == this
            && World.logScroll == lines.size() - flagValues[1]) {
            needsUpdate = flagValues[1] != 0;
        }
        // The label line is prefixed with linePrefix, and String.valueOf turns a null label into
        // the text "null".
        lines.addElement(linePrefix.concat(String.valueOf(label)));
        ObjectList wrapped = BitmapFont.fontItalicLarge.wrapText(text, flagValues[2]);
        int i = flagValues[0];
        while (i < wrapped.size()) {
            // Each wrapped element is turned into a new String through StringBuilder before it is
            // stored.
            lines.addElement(new StringBuilder("").append(wrapped.elementAt(i)).toString());
            ++i;
        }
        if (needsUpdate) {
            World.getInstance().scrollToEnd();
        }
        trimLines();
    }

    /** trimLines: drops the oldest lines above the limit */
    public void trimLines() {
        if (guard != guard) {}
        // Each pass removes one line at index flagValues[1], so a buffer that is three over the
        // limit loses three lines.
        while (lines.size() > flagValues[3]) {
            lines.removeElementAt(flagValues[1]);
        }
    }

    // ===== Decoded Strings =====

    /** Prefix for label lines */
    private static String linePrefix;

    // ===== Flag Data =====
    private static String flagData;
}
