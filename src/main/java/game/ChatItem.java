/*
 * Holds one chat entry's display fields and turns a newline-separated list of comma-separated
 * records into readable lines stored in text. Class setup runs initStrings first and then
 * initNumbers, because initNumbers unpacks the string that initStrings decoded into the flags
 * array. parseItems uses flags both as field indexes and as the codes it compares against, so it
 * depends on that setup having finished.
 */
package game;

public final class ChatItem
{
    public String label;
    public int qty;
    public Item2[] items;
    public int index;
    public int kind;
    public int count;
    public int value;
    public int width;
    public String detail;
    public int extra;
    public int start;
    public int rowCount;
    public int status;
    public String text;
    public String note;
    public String hint;
    /**
     * flags holds the ints unpacked by initNumbers; encodedFlags is the decoded text they come
     * from and is only read during class setup.
     */
    private static int[] flags; private static String encodedFlags;

    static { initStrings(); initNumbers(); }

    public ChatItem() {
        this.label = "";
        this.note = "";
        this.text = "";
        this.hint = "";
        this.detail = "";
        new SynchronizedVector();
    }

    // Each input line is "name,kind,amount,rest"; builds one text line per entry.
    public final void parseItems(final String value) {
        // Each call replaces any earlier result instead of adding to it; lines are read from index
        // flags[0], and lines that are blank after trimming are skipped.
        final String[] out = GameUtil.split(value, "\n");
        this.text = "";
        try {
            for (int i = flags[0]; i < out.length; ++i) {
                final String item = out[i].trim();
                if (!item.equals("")) {
                    try {
                        final String[] fields = GameUtil.split(item, ",");
                        String part = fields[flags[0]];
                        // A non-numeric code or a line with too few fields throws, and the inner
                        // catch drops only that line, so later lines are still processed.
                        final int gain = Integer.parseInt(fields[flags[1]]);
                        // Codes 0 and flags[1] to flags[5] each pick a different word from
                        // Strings.entryWords, then append the field at flags[2] formatted by
                        // GameUtil.formatGrouped, a second fixed word and the field at flags[3];
                        // codes 0 and flags[4] join the word to the name with no space, the others
                        // with one. A code matching none of these keeps the bare name as the line.
                        if (gain == 0) {
                            String s;
                            part = s = "".concat(String.valueOf(part));
                            part = s + Strings.entryWords[flags[1]] + " " + GameUtil.formatGrouped(fields[flags[2]]) + " " + Strings.entryWords[flags[0]] + " " + fields[flags[3]];
                        }
                        else if (gain == flags[1]) {
                            String s;
                            part = s = "".concat(String.valueOf(part));
                            part = s + " " + Strings.entryWords[flags[2]] + " " + GameUtil.formatGrouped(fields[flags[2]]) + " " + Strings.entryWords[flags[0]] + " " + fields[flags[3]];
                        }
                        else if (gain == flags[2]) {
                            String s;
                            part = s = "".concat(String.valueOf(part));
                            part = s + " " + Strings.entryWords[flags[3]] + " " + GameUtil.formatGrouped(fields[flags[2]]) + " " + Strings.entryWords[flags[0]] + " " + fields[flags[3]];
                        }
                        else if (gain == flags[3]) {
                            String s;
                            part = s = "".concat(String.valueOf(part));
                            part = s + " " + Strings.entryWords[flags[4]] + " " + GameUtil.formatGrouped(fields[flags[2]]) + " " + Strings.entryWords[flags[0]] + " " + fields[flags[3]];
                        }
                        else if (gain == flags[4]) {
                            String s;
                            part = s = "".concat(String.valueOf(part));
                            part = s + Strings.entryWords[flags[5]] + " " + GameUtil.formatGrouped(fields[flags[2]]) + " " + Strings.entryWords[flags[0]] + " " + fields[flags[3]];
                        }
                        else if (gain == flags[5]) {
                            String s;
                            part = s = "".concat(String.valueOf(part));
                            part = s + " " + Strings.entryWords[flags[6]] + " " + GameUtil.formatGrouped(fields[flags[2]]) + " " + Strings.entryWords[flags[0]] + " " + fields[flags[3]];
                        }
                        final ChatItem chatItem = this;
                        // Every kept line ends with a newline, the last one included.
                        chatItem.text = chatItem.text + part + "\n";
                    }
                    catch (Exception ex) {}
                }
            }
        }
        catch (Exception ex2) {}
    }

    // Decodes an embedded string; a failed checksum yields an empty string.
    private static String decodeText(final byte[] buf) {
        // The last two bytes are a big-endian 16-bit checksum and are not decoded; each earlier
        // byte is unmixed using its position times 13 and two key bytes chosen by position.
        final int len = buf.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = new byte[0];
        for (int i = 0; i < len; ++i) {
            out[i] = (byte)(((buf[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // The checksum multiplies by 31 and keeps 16 bits: decoded bytes 65 and 66 give 65, then
        // 65*31+66 = 2081 (0x0821), so the trailing bytes must be 0x08 and 0x21.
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
        final String packed = encodedFlags;
        // Integer division ignores a trailing group of fewer than four chars. Example: chars 0, 0,
        // 1, 44 give (1 << 8) | 44 = 300.
        final int n = packed.length() / 4;
        flags = new int[n];
        for (int i = 0; i < n; ++i) {
            flags[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        encodedFlags = decodeText(new byte[]{});
    }
}
