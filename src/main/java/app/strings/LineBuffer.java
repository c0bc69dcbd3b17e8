/*
 * Keeps a named, prioritised list of display lines, adding text wrapped to width limits[2] by the
 * button font. Before adding, appendLines and appendTagged check whether this buffer is the
 * current menu entry, auto-scroll is on, and the scroll line equals lines.size() minus limits[1].
 * If all hold, they scroll down after adding, so a view that was at that position follows the new
 * text. Both end with trimLines to cap the list length. The limits table is filled in the static
 * block, with initStrings before initLimits.
 */
package app.strings;

public final class LineBuffer {
    public ObjectList lines;
    public long timestamp;
    public int priority;
    public String name;

    private static  int opaque;
    private static String tagPrefix;
    private static String limitsData;
    private static  int[] limits;

    static {
        initStrings();
        initLimits();
    }

    public LineBuffer(String name, int priority) {
        lines = new ObjectList();
        timestamp = 0L;
        this.name = name;
        this.priority = priority;
    }

    /**
     * This constructor leaves name null and priority 0.
     */
    public LineBuffer() {
        lines = new ObjectList();
        timestamp = 0L;
    }

    // Decodes an embedded string; returns "" when the checksum does not match.
    private static String decodeString(byte encoded[]) {
        if (opaque != opaque) {
            int i = opaque;
        }
        int length = encoded.length - 2;
        byte decoded[] = new byte[length];
        byte key[] = {};
        for (int j = 0; j < length; j++)
            decoded[j] = (byte) ((encoded[j] & 0xff ^ j * 13 & 0xff ^ key[(j * 7 + 3) & 15] & 0xff) - (key[j & 15] & 0xff) & 0xff);

        int checksum = 0;
        for (int l = 0; l < length; l++)
            checksum = (checksum * 31 + (decoded[l] & 0xff)) & 0xffff;

        int expected = ((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff);
        if (checksum != expected)
            return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Repeatedly removes the line at index limits[1], shifting later lines down, until the size is
     * at most limits[3]. A list two over the cap loses two lines.
     */
    public void trimLines() {
        if (opaque != opaque) {
            int i = opaque;
        }
        while (lines.size() > limits[3])
            lines.removeElementAt(limits[1]);
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int i = opaque;
        }
        tagPrefix = decodeString(new byte[] {});
        limitsData = decodeString(new byte[] {});
    }

    public final void appendLines(String text) {
        if (opaque != opaque) {
            int i = opaque;
        }
        // The scroll decision is made before adding lines, because adding changes lines.size() and
        // the position test would no longer match.
        int flag = limits[0];
        if (GameState.autoScroll && Menu2.getInstance().current() == this && GameState.scrollLine == lines.size() - limits[1])
            flag = limits[1];
        ObjectList wrapped = BitmapFont.fontButton.wrapText(text, limits[2]);
        // Wrapped pieces are copied starting at index limits[0], in order.
        for (int j = limits[0]; j < wrapped.size(); j++)
            lines.addElement(wrapped.elementAt(j));

        if (flag != 0)
            GameState.getInstance().scrollDown();
        trimLines();
    }

    // Packs every four chars of the decoded data into one int.
    private static void initLimits() {
        if (opaque != opaque) {
            int i = opaque;
        }
        String s = limitsData;
        int i = s.length() / 4;
        limits = new int[i];
        for (int l = 0; l < i; l++)
            limits[l] = (s.charAt(l * 4) << 24) | (s.charAt(l * 4 + 1) << 16) | (s.charAt(l * 4 + 2) << 8) | s.charAt(l * 4 + 3);

    }

    /**
     * Adds a header line of tagPrefix plus the name, then the wrapped text. String.valueOf turns a
     * null name into "null" rather than failing.
     */
    public final void appendTagged(String name, String text) {
        if (opaque != opaque) {
            int i = opaque;
        }
        int tagVal = limits[0];
        if (GameState.autoScroll && Menu2.getInstance().current() == this && GameState.scrollLine == lines.size() - limits[1])
            tagVal = limits[1];
        lines.addElement(tagPrefix.concat(String.valueOf(name)));
        ObjectList wrapped = BitmapFont.fontButton.wrapText(text, limits[2]);
        for (int i = limits[0]; i < wrapped.size(); i++)
            lines.addElement((new StringBuilder("")).append(wrapped.elementAt(i)).toString());

        if (tagVal != 0)
            GameState.getInstance().scrollDown();
        trimLines();
    }
}
