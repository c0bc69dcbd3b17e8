/*
 * Runs as a timed screen whose update advances a shared static tick counter and, once the count
 * taken before the step passes a threshold from the constant table, builds the game's screens and
 * shows either the menu or the loading screen depending on an integer flag stored in RMS. The
 * static block must decode the keys before unpacking constants, because initConstants reads
 * constantsKey. The constant table also drives split, a delimiter-based string splitter that other
 * classes can call.
 */
package app.strings;

public final class GameTicker extends GameScreen {

    /**
     * Record-store key whose stored int chooses which screen follows the ticker.
     */
    private static String flagKey;
    private static String constantsKey;
    private static int[] intConstants;
    /**
     * Public and static, so the count is shared by all instances and visible to other classes.
     */
    public static int tickCount;

    static {
        initStrings();
        initConstants();
    }

    @Override
    public final void update() {
        // The comparison uses the value from before the increment, so the switch happens one step
        // after the counter first exceeds the threshold.
        int t = tickCount;
        tickCount = t + intConstants[0];
        if (t > intConstants[1]) {
            // A missing or non-positive stored flag leads to the menu; a positive one leads to the
            // loading screen.
            if (RMS.loadRMSInt(flagKey) <= 0) {
                GameCanvas2.initScreens();
                GameCanvas2.menuScreen.show();
            } else {
                GameCanvas2.initScreens();
                GameCanvas2.loadingScreen.show();
            }
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] enc = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte)(((data[i] & 0xFF) ^ (((i * 13) & 0xFF) ^ ((enc[(i * 7 + 3) & 0x0F] & 0xFF)))) - (enc[i & 0x0F] & 0xFF));
        }
        // Rolling hash of the decoded bytes kept to 16 bits; for decoded bytes {1, 2} it goes 1,
        // then 31 + 2 = 33, so the trailer must be 0x00 0x21.
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // The trailer is read big-endian, high byte first.
        int expected = ((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF);
        // A checksum mismatch yields an empty string rather than an exception.
        if (chk != expected) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        flagKey = decodeString(new byte[]{});
        constantsKey = decodeString(new byte[]{});
    }

    public static String[] split(String str, String delim) {
        // The first pass only counts delimiter matches, so the result array can be sized before
        // any substring is made.
        int count = intConstants[2], dLen = delim.length();
        int idx = str.indexOf(delim, intConstants[2]);
        while (idx != intConstants[3]) {
            idx = str.indexOf(delim, idx + dLen);
            count++;
        }
        String[] result = new String[count + intConstants[0]];
        // The second pass cuts the text between matches; adjacent delimiters produce empty
        // strings.
        idx = str.indexOf(delim);
        int start = intConstants[2], i = intConstants[2];
        while (idx != intConstants[3]) {
            result[i] = str.substring(start, idx);
            start = idx + dLen;
            idx = str.indexOf(delim, start);
            i++;
        }
        // Whatever follows the last delimiter becomes the final element, even if it is empty.
        result[i] = str.substring(start, str.length());
        return result;
    }

    // Unpacks the constant table: every four chars of the key form one int
    private static void initConstants() {
        String str = constantsKey;
        // Integer division drops a trailing remainder; a 10-char key gives two ints and ignores
        // the last two chars.
        int count = str.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = (str.charAt(i*4) << 24) | (str.charAt(i*4+1) << 16) | (str.charAt(i*4+2) << 8) | str.charAt(i*4+3);
        }
    }
}
