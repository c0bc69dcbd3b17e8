/*
 * Holds a set of text fields and integer records for one script entry. parseEntries rebuilds the
 * entries string from newline-separated, comma-separated records, writing one output line per
 * record it can parse. The record's type field picks a label from StringTable.entryLabels. That
 * label is followed by the formatted number field, a shared label entryLabels[limits[0]] and a
 * trailing field. The index table limits is decoded in the static block, with initStrings running
 * before initLimits.
 */
package app.strings;

public final class ScriptData {
    public String title;
    public String body;
    public String label;
    public String entries;
    public String extra;
    public int recordA;
    public int recordB;
    public int recordC;
    public int recordD;
    public int recordE;
    public int recordF;
    public int recordG;
    public Pet[] items;
    public int recordH;
    public int recordI;
    public int recordJ;


    private static int opaque;
    private static String constants;
    
    private static int[] limits;

    static {
        initStrings();
        initLimits();
    }

    /**
     * All string fields start empty, so later concatenation never sees null.
     */
    public ScriptData() {
        label = "";
        title = "";
        body = "";
        entries = "";
        extra = "";
        new ObjectList();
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
     * entries is cleared before parsing, so if parsing stops early, entries holds only the lines
     * built so far. Lines are read from index limits[0]. Each line is trimmed, and blank lines are
     * skipped.
     */
    public final void parseEntries(String data) {
        if (opaque != opaque) {
            int i = opaque;
        }
        String lines[] = Utils.split(data, "\n");
        entries = "";
        try {
            for (int i = limits[0]; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.equals("")) {
                    continue;
                }
                try {
                    // Fields are used by position: parts[limits[0]] is the base text and
                    // parts[limits[1]] the numeric type. parts[limits[2]] is passed through
                    // Utils.formatNumber, and parts[limits[3]] is appended last.
                    String parts[] = Utils.split(line, ",");
                    String entry = parts[limits[0]];
                    int type = Integer.parseInt(parts[limits[1]]);
                    // Type 0 is compared with a literal, while the other types are compared with
                    // limits values. Type 0 and type limits[4] append their label directly after
                    // the base text; the other branches put a space first.
                    if (type == 0) {
                        entry = (new StringBuilder(String.valueOf(entry))).append(StringTable.entryLabels[limits[1]]).append(" ").append(Utils.formatNumber(parts[limits[2]])).append(" ").append(StringTable.entryLabels[limits[0]])
                                .append(" ").append(parts[limits[3]]).toString();
                    } else if (type == limits[1]) {
                        entry = (new StringBuilder(String.valueOf(entry))).append(" ").append(StringTable.entryLabels[limits[2]]).append(" ").append(Utils.formatNumber(parts[limits[2]])).append(" ").append(StringTable.entryLabels[limits[0]])
                                .append(" ").append(parts[limits[3]]).toString();
                    } else if (type == limits[2]) {
                        entry = (new StringBuilder(String.valueOf(entry))).append(" ").append(StringTable.entryLabels[limits[3]]).append(" ").append(Utils.formatNumber(parts[limits[2]])).append(" ").append(StringTable.entryLabels[limits[0]])
                                .append(" ").append(parts[limits[3]]).toString();
                    } else if (type == limits[3]) {
                        entry = (new StringBuilder(String.valueOf(entry))).append(" ").append(StringTable.entryLabels[limits[4]]).append(" ").append(Utils.formatNumber(parts[limits[2]])).append(" ").append(StringTable.entryLabels[limits[0]])
                                .append(" ").append(parts[limits[3]]).toString();
                    } else if (type == limits[4]) {
                        entry = (new StringBuilder(String.valueOf(entry))).append(StringTable.entryLabels[limits[5]]).append(" ").append(Utils.formatNumber(parts[limits[2]])).append(" ").append(StringTable.entryLabels[limits[0]])
                                .append(" ").append(parts[limits[3]]).toString();
                    } else if (type == limits[5]) {
                        entry = (new StringBuilder(String.valueOf(entry))).append(" ").append(StringTable.entryLabels[limits[6]]).append(" ").append(Utils.formatNumber(parts[limits[2]])).append(" ").append(StringTable.entryLabels[limits[0]])
                                .append(" ").append(parts[limits[3]]).toString();
                    }
                    // A type that matches no branch still produces a line holding only its base
                    // field.
                    entries = (new StringBuilder(String.valueOf(entries))).append(entry).append("\n").toString();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    // Packs every four chars of the decoded data into one int.
    private static void initLimits() {
        if (opaque != opaque) {
            int i = opaque;
        }
        // The decoded constants string becomes the limits table used as field and label indices.
        String s = constants;
        int i = s.length() / 4;
        limits = new int[i];
        for (int j = 0; j < i; j++)
            limits[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);

    }

    /**
     * Fills constants; the static block calls this before initLimits reads it.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int i = opaque;
        }
        constants = decodeString(new byte[] {});
    }
}
