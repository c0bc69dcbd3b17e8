/*
 * Holds one timestamped entry with a kind, label and enabled flag, all fixed at construction, plus
 * a mutable level that starts at numbers[0]. The static initializer decodes strings first because
 * initNumbers packs numbers from it, and numbers must exist before any constructor runs.
 */
package game2;

final class Token {
    private static int[] numbers;
    final long time;
    public byte level;
    private static String strings;
    private final String label;
    private static int guard;
    private final byte kind;
    private final boolean enabled;

    static {
        initStrings();
        initNumbers();
    }

    public Token(long time, byte kind, String label, boolean enabled) {
        this.label = label;
        this.time = time;
        this.kind = kind;
        this.enabled = enabled;
        // The cast keeps only the low 8 bits of numbers[0].
        this.level = (byte) numbers[0];
    }

    /** Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "". */
    private static String decodeText(byte[] data) {
        if (guard != guard) { int value = guard; }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Decoding works per position: XOR with (i * 13) & 0xff and one key byte, then
            // subtract another key byte, all modulo 256.
            decoded[i] = (byte) (((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(7 * i + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = 0xffff & checksum * 31 + (decoded[i] & 0xff);
        }
        // The stored checksum is big-endian in the last two bytes, e.g. bytes 0x01 and 0x02 give
        // 258.
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Packs every four chars of the decoded string into one int. */
    private static void initNumbers() {
        if (guard != guard) { int value = guard; }
        String s = strings;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars 0, 0, 0, 7 pack to the int 7.
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    public final boolean isEnabled() {
        if (guard != guard) { int value = guard; }
        return enabled;
    }

    public final byte getKind() {
        if (guard != guard) { int value = guard; }
        return kind;
    }

    private static void initStrings() {
        if (guard != guard) { int value = guard; }
        strings = decodeText(new byte[]{});
    }

    public final String getLabel() {
        if (guard != guard) { int value = guard; }
        return label;
    }
}
