package app.strings;

/**
 * The static block fills decodedText and the int table before any instance exists. toString
 * returns the decoded text. init copies the two GameState2 modes into inherited fields. execute
 * either updates the active flag or calls start.
 */
public final class ObfuscatedStringHolder extends BaseTask {

    private static int guardValue;
    private static int[] intConstants;

    private static String encodedInts;
    private static String decodedText;

    static {
        // initStrings must run first because initIntConstants unpacks encodedInts, which
        // initStrings assigns.
        initStrings();
        initIntConstants();
    }

    @Override
    public final String toString() {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        return decodedText;
    }

    // Every four chars of the source string form one int, highest part first.
    private static void initIntConstants() {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        String source = encodedInts;
        // Chars past the last full group of four are ignored, so a 10-char source yields 2 ints.
        int count = source.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars 0x01, 0x02, 0x03, 0x04 give 0x01020304. Shifts are not masked, so a char above
            // 0xFF spills into the neighbouring byte positions through the OR.
            intConstants[i] =
                    (source.charAt(i * 4)     << 24) |
                    (source.charAt(i * 4 + 1) << 16) |
                    (source.charAt(i * 4 + 2) << 8)  |
                     source.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void init() {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        super.init();
        mode = GameState2.primaryMode;
        altMode = GameState2.secondaryMode;
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        // The length excludes the two trailing checksum bytes.
        int len = encoded.length - 2;
        byte[] result = new byte[len];

        byte[] key = {};

        for (int i = 0; i < len; i++) {
            int enc    = encoded[i] & 0xFF;
            int posKey = (i * 13) & 0xFF;

            int kIdx1 = (i * 7 + 3) & 0x0F;
            int kIdx2 =  i          & 0x0F;

            // Each byte is XORed with a position key and one key byte, then has a second key byte
            // subtracted, keeping the low 8 bits. For i = 2 the position key is 26, the XOR key
            // index is 17 & 15 = 1, and the subtract index is 2.
            int dec = enc ^ posKey ^ (key[kIdx1] & 0xFF);
            dec -= (key[kIdx2]  & 0xFF);
            result[i] = (byte) (dec & 0xFF);
        }

        int calcHash = 0;
        for (int i = 0; i < len; i++) {
            // The hash is multiplied by 31 and cut to 16 bits at each step, so bytes 65 then 66
            // give 65, then 65*31+66 = 2081.
            calcHash = (calcHash * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int storedHash = ((encoded[len] & 0xFF) << 8)
                       | ( encoded[len + 1] & 0xFF);

        if (calcHash != storedHash) return "";

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        decodedText =
                decodeString(new byte[]{});

        encodedInts =
                decodeString(new byte[]{});
    }

    @Override
    public final void execute() {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        // When the task is active and auto mode is on, only the active flag is reset from
        // intConstants[0], and start is skipped.
        if (BaseTask.isActive() && Actor.autoEnabled) {
            BaseTask.setActive(intConstants[0] != 0);
            return;
        }

        start(
            SettingsScreen.fifthNumber,
            SettingsScreen.sixthNumber,
            intConstants[1],
            intConstants[1]
        );
    }
}
