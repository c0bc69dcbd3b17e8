/*
 * Reacts to chat lines by starting an AutoPilot task whose id depends on which keyword the text
 * contains and on the level passed to the constructor. At class load, the static block decodes the
 * prefix, keywords and a packed table, then unpacks that table into `thresholds`, the array
 * holding the level band bounds and the task ids. `handleText` is the only entry point that acts;
 * `tick` does nothing. Each level band has its own keywords.
 */
package game;

public final class ChatTrigger extends Task {
    /**
     * Compared with the band bounds in handleText and appended by toString; only the constructor
     * sets it.
     */
    private int level;
    private static String prefixMarker;
    private static String tokenGJM;
    private static String tokenQdu;
    private static String tokenHmo;
    private static String tokenACn;
    private static String tokenN2L;
    private static String tokenOK7;
    private static String tokenGWu;
    private static String tokenMA8;
    private static String tokenLzP;
    private static String tokenQXD;
    private static String tokenGtk;
    private static String tokenKal;
    private static String tokenNVQ;
    private static String tokenWKX;
    private static String tokencQ1;
    private static String tokenDKc;
    private static String tokenPZH;
    private static String tokenMtp;
    private static String tokenWdq;
    private static String toStringPrefix;
    private static String packedTable;
    /**
     * Filled by initThresholds from packedTable. handleText reads indexes 0 to 27: the default id,
     * the band bounds and one task id for each keyword.
     */
    private static int[] thresholds;
    private static int opaqueSeed;

    public ChatTrigger(int level) {
        this.level = level;
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] input) {
        if (opaqueSeed != opaqueSeed) {
            return null;
        }
        // The last two input bytes are a big-endian checksum, so the payload is input.length - 2
        // bytes. An input shorter than two bytes makes len negative, and the array allocation
        // throws.
        int len = input.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((input[i] ^ (i * 13 & 0xff) ^ key[i * 7 + 3 & 0xf]) - key[i & 0xf] & 0xff);
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            // This is a base-31 rolling hash kept to 16 bits. For example, payload {1, 2} gives
            // 1*31 + 2 = 33, so the trailer must be the bytes 0 and 33.
            checksum = (checksum * 31 + (out[j] & 0xff)) & 0xffff;
        }
        if (checksum != ((input[len] & 0xff) << 8 | (input[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void handleText(String text) {
        // Text without the prefix is ignored, and no task starts.
        if (text.startsWith(prefixMarker)) {
            // id starts at the default thresholds[0]. A keyword found in an active band replaces
            // it.
            int id = thresholds[0];
            // Within a band, keywords are tested in order and each match overwrites id, so when
            // several keywords appear the last one tested wins. The test indexOf > 0 means a
            // keyword found at index 0 counts as absent, just like a missing keyword.
            if (level >= thresholds[1] && level < thresholds[2]) {
                if (text.indexOf(tokenGJM) > 0) {
                    id = thresholds[3];
                }
                if (text.indexOf(tokenQdu) > 0) {
                    id = thresholds[4];
                }
                if (text.indexOf(tokenHmo) > 0) {
                    id = thresholds[5];
                }
                if (text.indexOf(tokenACn) > 0) {
                    id = thresholds[6];
                }
                if (text.indexOf(tokenN2L) > 0) {
                    id = thresholds[7];
                }
                if (text.indexOf(tokenOK7) > 0) {
                    id = thresholds[8];
                }
                if (text.indexOf(tokenGWu) > 0) {
                    id = thresholds[9];
                }
            }
            // Bands are tested one after another, not as else-branches. If a level falls in more
            // than one band, a match in a later band overrides one from an earlier band.
            if (level >= thresholds[2] && level < thresholds[10]) {
                if (text.indexOf(tokenMA8) > 0) {
                    id = thresholds[11];
                }
                if (text.indexOf(tokenLzP) > 0) {
                    id = thresholds[12];
                }
            }
            if (level >= thresholds[10] && level < thresholds[13]) {
                if (text.indexOf(tokenQXD) > 0) {
                    id = thresholds[14];
                }
                if (text.indexOf(tokenGtk) > 0) {
                    id = thresholds[15];
                }
                if (text.indexOf(tokenKal) > 0) {
                    id = thresholds[16];
                }
                if (text.indexOf(tokenNVQ) > 0) {
                    id = thresholds[17];
                }
            }
            if (level >= thresholds[13] && level < thresholds[18]) {
                if (text.indexOf(tokenWKX) > 0) {
                    id = thresholds[19];
                }
                if (text.indexOf(tokencQ1) > 0) {
                    id = thresholds[20];
                }
                if (text.indexOf(tokenDKc) > 0) {
                    id = thresholds[21];
                }
            }
            if (level >= thresholds[22] && level < thresholds[23]) {
                if (text.indexOf(tokenPZH) > 0) {
                    id = thresholds[24];
                }
            }
            if (level >= thresholds[23] && level < thresholds[25]) {
                if (text.indexOf(tokenMtp) > 0) {
                    id = thresholds[26];
                }
            }
            // This band has no upper bound, so every level at or above thresholds[25] tests
            // tokenWdq.
            if (level >= thresholds[25]) {
                if (text.indexOf(tokenWdq) > 0) {
                    id = thresholds[27];
                }
            }
            // Only a positive id starts a task. With no keyword match, the default thresholds[0]
            // decides.
            if (id > 0) {
                CommandHandler.startTask(new AutoPilot(id));
            }
        }
    }

    @Override
    public final String toString() {
        // Gives the decoded prefix followed by the level in decimal.
        return new StringBuilder(toStringPrefix).append(level).toString();
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        // packedTable is decoded last here, and initThresholds needs it.
        prefixMarker = decodeString(new byte[] {});
        tokenGJM = decodeString(new byte[] {});
        tokenQdu = decodeString(new byte[] {});
        tokenHmo = decodeString(new byte[] {});
        tokenACn = decodeString(new byte[] {});
        tokenN2L = decodeString(new byte[] {});
        tokenOK7 = decodeString(new byte[] {});
        tokenGWu = decodeString(new byte[] {});
        tokenMA8 = decodeString(new byte[] {});
        tokenLzP = decodeString(new byte[] {});
        tokenQXD = decodeString(new byte[] {});
        tokenGtk = decodeString(new byte[] {});
        tokenKal = decodeString(new byte[] {});
        tokenNVQ = decodeString(new byte[] { -124, 75, 30, 52, -127, -27, 124, -56, -1, -72, -41, 0, -105, 115, -25, -29, 66 });
        tokenWKX = decodeString(new byte[] {});
        tokencQ1 = decodeString(new byte[] {});
        tokenDKc = decodeString(new byte[] {});
        tokenPZH = decodeString(new byte[] {});
        tokenMtp = decodeString(new byte[] {});
        tokenWdq = decodeString(new byte[] { -101, 67, 30, 55, -127, -1, 94, -53, -93, -72, -41, 12, 0, 25, -1, 37, -118, -67 });
        toStringPrefix = decodeString(new byte[] {});
        packedTable = decodeString(new byte[] { 11, 41, 75, -52, 38, 74, 124, -49, 22, -104, 26, -51, -31, -46, 112, 96, 28, 58, 120, -95, -47, -37, 105, 19, 70, -88, -54, 17, 17, 2, 64, 28, 108, 74, 40, 124, 1, 43, -103, -30, 118, -8, -70, 69, 65, 50, -112, -38, -68, -102, 24, -32, 113, 123, -55, -54, -90, 8, 106, -93, 113, 98, -32, -103, -116, -86, -56, 8, -95, 75, -7, -74, -42, 88, 90, -120, -95, -110, 48, -50, -36, -6, -72, 112, -111, -101, 41, 82, 6, 104, 10, -45, -47, -62, 0, 8, 44, 10, 104, 19, -63, -21, 89, -96, -93, -72, -6, 117, 115, -14, 80, -34, -70, -56, 88, 127, 49, -7, 56, -47, -47 });
    }

    static {
        // The order matters: initThresholds parses packedTable, which is only set by initStrings.
        initStrings();
        initThresholds();
    }

    /**
     * Does nothing. This task works only through handleText.
     */
    @Override
    protected final void tick() {
    }

    // Unpacks the number table: every four chars of the packed string form one int.
    private static void initThresholds() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        String packed = packedTable;
        // Integer division drops trailing chars; a 10-char string yields 2 ints.
        int count = packed.length() / 4;
        thresholds = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char fills one byte position, highest first. For example, chars with codes 0,
            // 0, 1, 2 give 258. The chars are not masked, so a code above 255 spills into the
            // neighbouring byte positions.
            thresholds[i] = (packed.charAt(i*4)<<24)|(packed.charAt(i*4+1)<<16)|(packed.charAt(i*4+2)<<8)|(packed.charAt(i*4+3));
        }
    }
}
