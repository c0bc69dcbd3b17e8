/*
 * Holds a set of counters and text fields, and its main work is parseEntries, which rebuilds
 * output from newline-separated comma records. Each non-empty record supplies a name field, a
 * numeric type, an amount and a trailing field. The type selects a term from
 * StringTable.entryTerms, which goes between the name and the formatted amount. Field positions,
 * the starting line and the type codes all come from flagValues.
 */
package game2;

/** Item List */
public final class ItemList {
    public int           kindCount;
    public Item2[]       items;
    public String        label   = "";
    public String        output;
    public String        summary;
    public int           countA;
    public int           countB;
    public int           countC;
    public int           countD;
    public int           countE;
    public int           stepIndex;
    public String        notes   = "";
    public String        details = "";
    public int           totalCount;

    /** Integer constants unpacked from flagData */
    private static int[] flagValues;

    public int colTotal;
    public int rowTotal;

    /** Packed integer constants */
    private static String flagData;

    /** Guard flag */
    private static int guard;

    static {
        initStrings();
        initFlagValues();
    }

    public ItemList() {
        output = "";
        summary = "";
        // The constructor resets output and summary to empty strings before any parse.
        new ObjectList();
    }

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
            flagValues[i] = (((int) flagData.charAt(i * 4)) << 24)
                | (((int) flagData.charAt(i * 4 + 1)) << 16)
                | (((int) flagData.charAt(i * 4 + 2)) << 8)
                | ((int) flagData.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {}
        flagData = decodeString(new byte[]{});
    }

    /** parseEntries: turns comma-separated lines into readable text in output */
    public final void parseEntries(String csv) {
        if (guard != guard) {}
        // Records are split on newlines, and the loop begins at index flagValues[0] rather than
        // always at 0.
        String[] lines = Utils.split(csv, "\n");
        output = "";
        // The outer try ends parsing on any failure outside a record and keeps the lines built so
        // far. The inner try skips a single bad record silently, such as one with a missing field
        // or a non-numeric type.
        try {
            for (int i = flagValues[0]; i < lines.length; ++i) {
                String line = lines[i].trim();
                if (!line.equals("")) {
                    try {
                        String[] fields = Utils.split(line, ",");
                        String entry = fields[flagValues[0]];
                        int type = Integer.parseInt(fields[flagValues[1]]);
                        // Type 0 is compared with a literal, and the other types with flagValues
                        // entries. A type that matches none of them leaves the entry as the bare
                        // name field.
                        if (type == 0) {
                            // This branch and the flagValues[4] branch append the term directly
                            // after the name with no space, unlike the other four.
                            entry = "" + entry + StringTable.entryTerms[flagValues[1]] + " " + Utils.formatNumber(fields[flagValues[2]]) + " " + StringTable.entryTerms[flagValues[0]] + " " + fields[flagValues[3]];
                        } else if (type == flagValues[1]) {
                            entry = "" + entry + " " + StringTable.entryTerms[flagValues[2]] + " " + Utils.formatNumber(fields[flagValues[2]]) + " " + StringTable.entryTerms[flagValues[0]] + " " + fields[flagValues[3]];
                        } else if (type == flagValues[2]) {
                            entry = "" + entry + " " + StringTable.entryTerms[flagValues[3]] + " " + Utils.formatNumber(fields[flagValues[2]]) + " " + StringTable.entryTerms[flagValues[0]] + " " + fields[flagValues[3]];
                        } else if (type == flagValues[3]) {
                            entry = "" + entry + " " + StringTable.entryTerms[flagValues[4]] + " " + Utils.formatNumber(fields[flagValues[2]]) + " " + StringTable.entryTerms[flagValues[0]] + " " + fields[flagValues[3]];
                        } else if (type == flagValues[4]) {
                            entry = "" + entry + StringTable.entryTerms[flagValues[5]] + " " + Utils.formatNumber(fields[flagValues[2]]) + " " + StringTable.entryTerms[flagValues[0]] + " " + fields[flagValues[3]];
                        } else if (type == flagValues[5]) {
                            entry = "" + entry + " " + StringTable.entryTerms[flagValues[6]] + " " + Utils.formatNumber(fields[flagValues[2]]) + " " + StringTable.entryTerms[flagValues[0]] + " " + fields[flagValues[3]];
                        }
                        // Every accepted record, the last one included, ends with a newline.
                        output += entry + "\n";
                    } catch (Exception e) { }
                }
            }
        } catch (Exception e) { }
    }
}
