/*
 * Keeps a capped list of chat lines for one tab and appends new text to it, either as wrapped
 * lines or as a header line followed by wrapped lines. Both append paths first decide whether the
 * view should follow the newest line, then add the lines, scroll World to the bottom if so, and
 * finally trim the list back to its limit.
 */
package game;

public final class ChatLog
{
    public String title;
    /**
     * Display lines in order; trimToLimit bounds its size after every append.
     */
    public SynchronizedVector lines;
    public int depth;
    public long timestamp;
    private static int[] numbers; private static String encodedNumbers;
    private static String entryPrefix;

    static { initStrings(); initNumbers(); }

    public ChatLog()
    {
        this.lines = new SynchronizedVector();
        this.timestamp = 0L;
    }

    /**
     * title and depth are stored as given; the no-argument constructor leaves title null and depth
     * zero.
     */
    public ChatLog(final String title, final int depth)
    {
        this.lines = new SynchronizedVector();
        this.timestamp = 0L;
        this.title = title;
        this.depth = depth;
    }

    public final void addLines(final String text) {
        // The follow check has to come before the append, because adding lines changes the size
        // and the match with World.scrollLine would no longer hold.
        int num = numbers[0];
        // Keep following the newest line if this log is shown and scrolled to the end.
        if (World.content && MenuModel.getInstance().getSelected() == this && this.lines.size() - numbers[1] == World.scrollLine) {
            num = numbers[1];
        }
        // Text is wrapped with the subtitle font at width numbers[2], and the parts are copied
        // from index numbers[0].
        final SynchronizedVector parts = BitmapFont.fontSubtitle.wrapText(text, numbers[2]);
        for (int i = numbers[0]; i < parts.size(); ++i) {
            this.lines.addElement(parts.elementAt(i));
        }
        if (num != 0) {
            World.getInstance().scrollToBottom();
        }
        this.trimToLimit();
    }

    public final void addEntry(final String tag, final String message) {
        int num = numbers[0];
        if (World.content && MenuModel.getInstance().getSelected() == this && this.lines.size() - numbers[1] == World.scrollLine) {
            num = numbers[1];
        }
        // The header is entryPrefix followed by the tag; the message parts go under it, each
        // converted to a string.
        this.lines.addElement(ChatLog.entryPrefix.concat(String.valueOf(tag)));
        final SynchronizedVector parts = BitmapFont.fontSubtitle.wrapText(message, numbers[2]);
        for (int i = numbers[0]; i < parts.size(); ++i) {
            this.lines.addElement(new StringBuilder("").append(parts.elementAt(i)).toString());
        }
        if (num != 0) {
            World.getInstance().scrollToBottom();
        }
        this.trimToLimit();
    }

    public void trimToLimit() {
        // Removal is always at position numbers[1], so entries before that position are never
        // removed here, and later ones shift down until the size is at most numbers[3].
        while (this.lines.size() > numbers[3]) {
            this.lines.removeElementAt(numbers[1]);
        }
    }

    // Decodes an embedded string; a failed checksum yields an empty string.
    private static String decodeText(final byte[] buf) {
        final int len = buf.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = new byte[0];
        for (int i = 0; i < len; ++i) {
            out[i] = (byte)(((buf[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; ++i) {
            sum = sum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        final int expected = ((buf[len] & 0xFF) << 8) | (buf[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    // Each constant is packed into four chars of the decoded string.
    private static void initNumbers() {
        // Reads encodedNumbers, so initStrings must run first, as the static block orders it.
        final String packed = encodedNumbers;
        final int n = packed.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            numbers[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        entryPrefix = decodeText(new byte[]{});
        encodedNumbers = decodeText(new byte[]{});
    }

}
