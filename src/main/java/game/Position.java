package game;

public final class Position {

    private static String constantsString;

    private static int[] constants;

    static {
        decodeStrings();
        initConstants();
    }

    public int x;

    public int startIndex;

    public int initialPosition;

    public boolean enabled;

    public int state;

    // Every four chars of the decoded string form one int constant.
    private static void initConstants() {
        final String s = constantsString;
        final int constantLen = s.length() / 4;
        constants = new int[constantLen];
        for (int j = 0; j < constantLen; j++) {
            constants[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8
                    | s.charAt(j * 4 + 3);
        }
    }

    public Position(final int x, final int idx) {
        state = constants[0];
        this.x = x;
        startIndex = idx;
        initialPosition = idx;
        enabled = constants[1] != 0;
    }

    private static void decodeStrings() {
        constantsString = decodeString(new byte[] {});
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] input) {
        final int len = input.length - 2;
        final byte[] out = new byte[len];
        final byte[] base = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((input[i] & 255 ^ i * 13 & 255 ^ base[i * 7 + 3 & '\u000f'] & 255) - (base[i & '\u000f'] & 255)) & 255);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = sum * 31 + (out[i] & 255) & '\uffff';
        }
        if (sum != ((input[len] & 255) << 8 | input[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
