package app.strings;

public final class MessageRule extends Session {
    private static String matchTokenOne;
    private static String matchTokenTwo;
    private static String matchTokenThree;
    private int level;
    private static String matchTokenFour;
    private static String matchTokenFive;
    private static String matchTokenSix;
    private static String labelPrefix;
    private static String matchTokenSeven;
    private static String matchTokenEight;
    private static String matchTokenNine;
    private static String matchTokenTen;
    private static String ruleTableSource;
    private static String matchTokenEleven;
    private static String matchTokenTwelve;
    private static String messagePrefix;
    private static String matchTokenThirteen;
    private static int guardValue;
    private static String matchTokenFourteen;
    private static int[] ruleCodes;
    private static String matchTokenFifteen;
    private static String matchTokenSixteen;
    private static String matchTokenSeventeen;
    private static String matchTokenEighteen;
    private static String matchTokenNineteen;

    public MessageRule(int level) {
        this.level = level;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeBytes(byte[] data) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx++) {
            decoded[idx] = (byte) ((data[idx] & 0xFF ^ (idx * 13) & 0xFF ^ key[(idx * 7 + 3) & 0xF] & 0xFF) - (key[idx & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int idx2 = 0; idx2 < length; idx2++) {
            checksum = checksum * 31 + (decoded[idx2] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Maps a prefixed message to an action code depending on the level range; later matches win.
    public final void handleMessage(String message) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        if (!message.startsWith(messagePrefix)) {
            return;
        }
        int code = ruleCodes[0];
        if (level >= ruleCodes[1] && level < ruleCodes[2]) {
            if (message.indexOf(matchTokenFourteen) > 0) {
                code = ruleCodes[3];
            }
            if (message.indexOf(matchTokenSeventeen) > 0) {
                code = ruleCodes[4];
            }
            if (message.indexOf(matchTokenSix) > 0) {
                code = ruleCodes[5];
            }
            if (message.indexOf(matchTokenNineteen) > 0) {
                code = ruleCodes[6];
            }
            if (message.indexOf(matchTokenTen) > 0) {
                code = ruleCodes[7];
            }
            if (message.indexOf(matchTokenSeven) > 0) {
                code = ruleCodes[8];
            }
            if (message.indexOf(matchTokenEight) > 0) {
                code = ruleCodes[9];
            }
        }
        if (level >= ruleCodes[2] && level < ruleCodes[10]) {
            if (message.indexOf(matchTokenFifteen) > 0) {
                code = ruleCodes[11];
            }
            if (message.indexOf(matchTokenThree) > 0) {
                code = ruleCodes[12];
            }
        }
        if (level >= ruleCodes[10] && level < ruleCodes[13]) {
            if (message.indexOf(matchTokenNine) > 0) {
                code = ruleCodes[14];
            }
            if (message.indexOf(matchTokenFour) > 0) {
                code = ruleCodes[15];
            }
            if (message.indexOf(matchTokenTwo) > 0) {
                code = ruleCodes[16];
            }
            if (message.indexOf(matchTokenThirteen) > 0) {
                code = ruleCodes[17];
            }
        }
        if (level >= ruleCodes[13] && level < ruleCodes[18]) {
            if (message.indexOf(matchTokenEleven) > 0) {
                code = ruleCodes[19];
            }
            if (message.indexOf(matchTokenEighteen) > 0) {
                code = ruleCodes[20];
            }
            if (message.indexOf(matchTokenOne) > 0) {
                code = ruleCodes[21];
            }
        }
        if (level >= ruleCodes[22] && level < ruleCodes[23] && message.indexOf(matchTokenTwelve) > 0) {
            code = ruleCodes[24];
        }
        if (level >= ruleCodes[23] && level < ruleCodes[25] && message.indexOf(matchTokenSixteen) > 0) {
            code = ruleCodes[26];
        }
        if (level >= ruleCodes[25] && message.indexOf(matchTokenFive) > 0) {
            code = ruleCodes[27];
        }
        if (code > 0) {
            GameSession.post(new ActionMessage(code));
        }
    }

    private static void initStringFields() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        messagePrefix = decodeBytes(new byte[] {});
        matchTokenFourteen = decodeBytes(new byte[] {});
        matchTokenSeventeen = decodeBytes(new byte[] {});
        matchTokenSix = decodeBytes(new byte[] {});
        matchTokenNineteen = decodeBytes(new byte[] {});
        matchTokenTen = decodeBytes(new byte[] {});
        matchTokenSeven = decodeBytes(new byte[] {});
        matchTokenEight = decodeBytes(new byte[] {});
        matchTokenFifteen = decodeBytes(new byte[] {});
        matchTokenThree = decodeBytes(new byte[] {});
        matchTokenNine = decodeBytes(new byte[] {});
        matchTokenFour = decodeBytes(new byte[] {});
        matchTokenTwo = decodeBytes(new byte[] {});
        matchTokenThirteen = decodeBytes(new byte[] { -124, 75, 30, 52, -127, -27, 124, -56, -1, -72, -41, 0, -105, 115, -25, -29, 66 });
        matchTokenEleven = decodeBytes(new byte[] {});
        matchTokenEighteen = decodeBytes(new byte[] {});
        matchTokenOne = decodeBytes(new byte[] {});
        matchTokenTwelve = decodeBytes(new byte[] {});
        matchTokenSixteen = decodeBytes(new byte[] {});
        matchTokenFive = decodeBytes(new byte[] { -101, 67, 30, 55, -127, -1, 94, -53, -93, -72, -41, 12, 0, 25, -1, 37, -118, -67 });
        labelPrefix = decodeBytes(new byte[] {});
        ruleTableSource = decodeBytes(new byte[] { 11, 41, 75, -52, 38, 74, 124, -49, 22, -104, 26, -51, -31, -46, 112, 96, 28, 58, 120, -95, -47, -37, 105, 19, 70, -88, -54, 17, 17, 2, 64, 28, 108, 74, 40, 124, 1, 43, -103, -30, 118, -8, -70, 69, 65, 50, -112, -38, -68, -102, 24, -32, 113, 123, -55, -54, -90, 8, 106, -93, 113, 98, -32, -103, -116, -86, -56, 8, -95, 75, -7, -74, -42, 88, 90, -120, -95, -110, 48, -50, -36, -6, -72, 112, -111, -101, 41, 82, 6, 104, 10, -45, -47, -62, 0, 8, 44, 10, 104, 19, -63, -21, 89, -96, -93, -72, -6, 117, 115, -14, 80, -34, -70, -56, 88, 127, 49, -7, 56, -47, -47 });
    }

    @Override
    public final String toString() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        return new StringBuilder(labelPrefix).append(level).toString();
    }

    @Override
    protected final void processTick() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
    }

    static {
        initStringFields();
        initRuleTable();
    }

    // Packs every four chars of the decoded source into one int.
    private static void initRuleTable() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        String source = ruleTableSource;
        int count = source.length() / 4;
        ruleCodes = new int[count];
        for (int idx = 0; idx < count; idx++) {
            ruleCodes[idx] = (source.charAt(idx * 4) << 24 | source.charAt(idx * 4 + 1) << 16 | source.charAt(idx * 4 + 2) << 8 | source.charAt(idx * 4 + 3));
        }
    }
}
