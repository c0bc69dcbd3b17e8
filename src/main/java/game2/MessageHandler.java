/*
 * Turns incoming text messages into queued combat tasks, choosing the task type by this handler's
 * level and by which keywords the text contains. The static block first decodes the prefix,
 * keywords and a table string with decodeString, then packs that table into the thresholds array.
 * onMessage reads those shared static values: it drops text lacking the prefix, checks each level
 * band whose bounds hold, lets a later match overwrite an earlier one, and hands any positive
 * result to GameLoop.addTask. tick does nothing.
 */
package game2;

public final class MessageHandler extends Task {

    /**
     * Gate for onMessage: text that does not start with this value is ignored before any keyword
     * is checked.
     */
    private static String prefix;
    /**
     * Text that toString puts in front of the level number.
     */
    private static String toStringPrefix;

    // Message keywords
    private static String keyword1;
    private static String keyword2;
    private static String keyword3;
    private static String keyword4;
    private static String keyword5;
    private static String keyword6;
    private static String keyword7;

    // Keywords checked in the higher level ranges
    private static String matchText1;
    private static String matchText2;
    private static String matchText3;
    private static String matchText4;
    private static String matchText5;
    private static String matchText6;
    private static String matchText7;
    private static String matchText8;
    private static String matchText9;
    private static String matchText10;
    private static String matchText11;
    private static String matchText12;

    /**
     * Decoded text that initThresholds packs four characters per int into thresholds; it is set by
     * initStrings and read once.
     */
    private static String tableData;
    /**
     * Index 0 is the default task type; indices 1, 2, 10, 13, 18, 22, 23 and 25 are level bounds;
     * every other index read in onMessage is a task type chosen by a keyword match.
     */
    private static int[] thresholds;

    private static int guardValue;
    /**
     * Compared against the level bounds in onMessage to pick which keyword group applies; only the
     * constructor assigns it.
     */
    private int level;

    public MessageHandler(int level) {
        this.level = level;
    }

    /**
     * Decode obfuscated string. Format: payload[] + checksum(2 bytes)
     * Algorithm: x' = ((n ^ (i*13 & 0xFF) ^ (key[(i*7+3)&0xF] & 0xFF)) - (key[i&0xF] & 0xFF)) & 0xFF
     * Verification: checksum = (checksum * 31 + x'[i]) & 0xFFFF over the payload, compared with the big-endian trailer
     */
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) return null;
        // The last two bytes are the checksum trailer, so only the bytes before them are decoded;
        // a 17-byte array gives a 15-byte payload.
        int payloadLen = encoded.length - 2;
        byte[] result = new byte[payloadLen];
        byte[] key = {};

        for (int i = 0; i < payloadLen; i++) {
            int a = encoded[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[((i * 7) + 3) & 0xF] & 0xFF;
            int d = (a ^ b ^ c);
            int e = key[i & 0xF] & 0xFF;
            // Masking wraps the subtraction into 0..255; for example d = 3 and e = 5 gives -2,
            // which becomes 254.
            int f = (d - e) & 0xFF;
            result[i] = (byte) f;
        }

        // Checksum verification
        int checksum = 0;
        // Rolling hash over the decoded bytes, kept to 16 bits; for payload bytes 65 and 66 it
        // runs 0*31+65 = 65, then 65*31+66 = 2081.
        for (int i = 0; i < payloadLen; i++) {
            int b = checksum * 31;
            int c = result[i] & 0xFF;
            checksum = (b + c) & 0xFFFF;
        }
        int expectedHigh = encoded[payloadLen] & 0xFF;
        int expectedLow = encoded[payloadLen + 1] & 0xFF;
        // The trailer is big-endian, so a high byte of 0x08 and a low byte of 0x21 give 2081,
        // matching the example hash.
        int expected = (expectedHigh << 8) | expectedLow;
        if (checksum != expected) {
            // A checksum mismatch yields an empty string rather than null, so callers always get a
            // String.
            return "";
        }

        try {
            // Decoded bytes are read as UTF-8; an exception here also yields the empty string.
            return new String(result, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Check incoming message for keywords and enqueue the matching task.
     */
    public final void onMessage(String text) {
        if (guardValue != guardValue) return;
        if (!text.startsWith(prefix)) return;

        // If no keyword matches, this default type is used, and it is enqueued only when it is
        // positive.
        int taskType = thresholds[0];

        // Each band is half-open, lower bound inclusive and upper bound exclusive. Within a band
        // the checks run in order and a later match overwrites an earlier one, so text holding
        // both keyword1 and keyword7 gets thresholds[9]. indexOf must be greater than 0, so a
        // keyword found only at the very start of the text does not count.
        if (level >= thresholds[1] && level < thresholds[2]) {
            if (text.indexOf(keyword1) > 0) {
                taskType = thresholds[3];
            }
            if (text.indexOf(keyword2) > 0) {
                taskType = thresholds[4];
            }
            if (text.indexOf(keyword3) > 0) {
                taskType = thresholds[5];
            }
            if (text.indexOf(keyword4) > 0) {
                taskType = thresholds[6];
            }
            if (text.indexOf(keyword5) > 0) {
                taskType = thresholds[7];
            }
            if (text.indexOf(keyword6) > 0) {
                taskType = thresholds[8];
            }
            if (text.indexOf(keyword7) > 0) {
                taskType = thresholds[9];
            }
        }

        // This band starts at the bound where the previous one ends, thresholds[2], so a level
        // falls into at most one of these adjacent bands.
        if (level >= thresholds[2] && level < thresholds[10]) {
            if (text.indexOf(matchText1) > 0) {
                taskType = thresholds[11];
            }
            if (text.indexOf(matchText2) > 0) {
                taskType = thresholds[12];
            }
        }

        if (level >= thresholds[10] && level < thresholds[13]) {
            if (text.indexOf(matchText3) > 0) {
                taskType = thresholds[14];
            }
            if (text.indexOf(matchText4) > 0) {
                taskType = thresholds[15];
            }
            if (text.indexOf(matchText5) > 0) {
                taskType = thresholds[16];
            }
            if (text.indexOf(matchText6) > 0) {
                taskType = thresholds[17];
            }
        }

        if (level >= thresholds[13] && level < thresholds[18]) {
            if (text.indexOf(matchText7) > 0) {
                taskType = thresholds[19];
            }
            if (text.indexOf(matchText8) > 0) {
                taskType = thresholds[20];
            }
            if (text.indexOf(matchText9) > 0) {
                taskType = thresholds[21];
            }
        }

        // This band starts at thresholds[22], not at thresholds[18], the end of the previous band,
        // so whether the two meet depends on the table values.
        if (level >= thresholds[22] && level < thresholds[23]) {
            if (text.indexOf(matchText10) > 0) {
                taskType = thresholds[24];
            }
        }

        if (level >= thresholds[23] && level < thresholds[25]) {
            if (text.indexOf(matchText11) > 0) {
                taskType = thresholds[26];
            }
        }

        // The last band has no upper bound, so every level at or above thresholds[25] checks
        // matchText12.
        if (level >= thresholds[25]) {
            if (text.indexOf(matchText12) > 0) {
                taskType = thresholds[27];
            }
        }

        // Each message enqueues at most one CombatTask, using the type from the last match that
        // applied.
        if (taskType > 0) {
            GameLoop.addTask(new CombatTask(taskType));
        }
    }

    /**
     * Must run before initThresholds, because that method parses the tableData set here.
     */
    private static void initStrings() {
        if (guardValue != guardValue) return;
        prefix = decodeString(new byte[]{});
        keyword1 = decodeString(new byte[]{});
        keyword2 = decodeString(new byte[]{});
        keyword3 = decodeString(new byte[]{});
        keyword4 = decodeString(new byte[]{});
        keyword5 = decodeString(new byte[]{});
        keyword6 = decodeString(new byte[]{});
        keyword7 = decodeString(new byte[]{});

        matchText1 = decodeString(new byte[]{});
        matchText2 = decodeString(new byte[]{});
        matchText3 = decodeString(new byte[]{});
        matchText4 = decodeString(new byte[]{});
        matchText5 = decodeString(new byte[]{});
        matchText6 = decodeString(new byte[]{(byte)-124, (byte)75, (byte)30, (byte)52, (byte)-127, (byte)-27, (byte)124, (byte)-56, (byte)-1, (byte)-72, (byte)-41, (byte)0, (byte)-105, (byte)115, (byte)-25, (byte)-29, (byte)66});
        matchText7 = decodeString(new byte[]{});
        matchText8 = decodeString(new byte[]{});
        matchText9 = decodeString(new byte[]{});
        matchText10 = decodeString(new byte[]{});
        matchText11 = decodeString(new byte[]{});
        matchText12 = decodeString(new byte[]{(byte)-101, (byte)67, (byte)30, (byte)55, (byte)-127, (byte)-1, (byte)94, (byte)-53, (byte)-93, (byte)-72, (byte)-41, (byte)12, (byte)0, (byte)25, (byte)-1, (byte)37, (byte)-118, (byte)-67});
        toStringPrefix = decodeString(new byte[]{});

        // Obfuscated table data - decode and parse into threshold values
        byte[] tableBytes = new byte[]{(byte)11, (byte)41, (byte)75, (byte)-52, (byte)38, (byte)74, (byte)124, (byte)-49, (byte)22, (byte)-104, (byte)26, (byte)-51, (byte)-31, (byte)-46, (byte)112, (byte)96, (byte)28, (byte)58, (byte)120, (byte)-95, (byte)-47, (byte)-37, (byte)105, (byte)19, (byte)70, (byte)-88, (byte)-54, (byte)17, (byte)17, (byte)2, (byte)64, (byte)28, (byte)108, (byte)74, (byte)40, (byte)124, (byte)1, (byte)43, (byte)-103, (byte)-30, (byte)118, (byte)-8, (byte)-70, (byte)69, (byte)65, (byte)50, (byte)-112, (byte)-38, (byte)-68, (byte)-102, (byte)24, (byte)-32, (byte)113, (byte)123, (byte)-55, (byte)-54, (byte)-90, (byte)8, (byte)106, (byte)-93, (byte)113, (byte)98, (byte)-32, (byte)-103, (byte)-116, (byte)-86, (byte)-56, (byte)8, (byte)-95, (byte)75, (byte)-7, (byte)-74, (byte)-42, (byte)88, (byte)90, (byte)-120, (byte)-95, (byte)-110, (byte)48, (byte)-50, (byte)-36, (byte)-6, (byte)-72, (byte)112, (byte)-111, (byte)-101, (byte)41, (byte)82, (byte)6, (byte)104, (byte)10, (byte)-45, (byte)-47, (byte)-62, (byte)0, (byte)8, (byte)44, (byte)10, (byte)104, (byte)19, (byte)-63, (byte)-21, (byte)89, (byte)-96, (byte)-93, (byte)-72, (byte)-6, (byte)117, (byte)115, (byte)-14, (byte)80, (byte)-34, (byte)-70, (byte)-56, (byte)88, (byte)127, (byte)49, (byte)-7, (byte)56, (byte)-47, (byte)-47};
        // The table goes through the same checksum-checked decoding as the keywords.
        tableData = decodeString(tableBytes);
    }

    @Override
    public final String toString() {
        if (guardValue != guardValue) return null;
        // A level of 5, for example, gives toStringPrefix followed by "5".
        return new StringBuilder(toStringPrefix).append(level).toString();
    }

    @Override
    protected final void tick() {
        if (guardValue != guardValue) return;
    }

    static {
        // Order matters: initThresholds reads tableData, which initStrings assigns.
        initStrings();
        initThresholds();
    }

    // Decode table data into thresholds array
    private static void initThresholds() {
        if (guardValue != guardValue) return;
        String data = tableData;
        int len = data.length();
        // Characters left over after the last full group of four are dropped; for example, 10
        // characters give 2 ints.
        int count = len / 4;
        thresholds = new int[count];
        for (int i = 0; i < count; i++) {
            // Four characters form one big-endian int; chars 0, 0, 1, 44 give (1 << 8) | 44 = 300.
            // The parts are ORed, so a char above 0xFF would spill into the neighbouring byte.
            int byte0 = data.charAt(i * 4) << 24;
            int byte1 = data.charAt(i * 4 + 1) << 16;
            int byte2 = data.charAt(i * 4 + 2) << 8;
            int byte3 = data.charAt(i * 4 + 3);
            thresholds[i] = byte0 | byte1 | byte2 | byte3;
        }
    }
}
