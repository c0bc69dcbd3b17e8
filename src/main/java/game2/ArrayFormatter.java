/*
 * Formats a string array as one indexed line, using text and int constants set up once by the
 * static initializer. initStrings fills nullText, separator and strKeysEnc through decodeString,
 * and initKeys then unpacks strKeysEnc into keys, which formatArray reads.
 */
package game2;

public final class ArrayFormatter {

    private static String separator;
    private static String nullText;
    private static int opaqueCounter;
    private static int[] keys;
    private static String strKeysEnc;
    static { initStrings(); initKeys(); }

    /**
     * Returns nullText for a null array. Otherwise each entry from index keys[0] on is the char
     * keys[1], the index, "] " and the element, with separator before each entry past index 0.
     */
    public static String formatArray(String[] array) {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
        if (array == null) return nullText;
        StringBuffer sb = new StringBuffer();
        for (int i = keys[0]; i < array.length; i++) {
            if (i > 0) sb.append(separator);
            sb.append((char) keys[1]).append(i).append("] ").append(array[i]);
        }
        return sb.toString();
    }

    // each int is packed from four consecutive chars
    private static void initKeys() {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
        String s = strKeysEnc;
        keys = new int[s.length() / 4];
        for (int i = 0; i < keys.length; i++) {
            // The shifts of 24, 16 and 8 act on 16-bit chars and can overlap, so the parts are
            // combined with OR; chars 0, 0, 0 and 65 give 65.
            keys[i] = (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    s.charAt(i * 4 + 3);
        }
    }

    /**
     * Must run before initKeys, which reads strKeysEnc.
     */
    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
        nullText = decodeString(new byte[]{
        });
        separator = decodeString(new byte[]{
        });
        strKeysEnc = decodeString(new byte[]{27,-27,-108,12,-69,-3,77,45,0,91});
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueCounter != opaqueCounter) { int i = opaqueCounter; }
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            int v = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            v = (v ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF);
            out[i] = (byte) (v & 0xFF);
        }
        // last two bytes hold a checksum of the decoded text
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The trailing two bytes, read big-endian, must equal the base-31 hash kept to 16 bits.
        // Decoded bytes 1 and 2 give 1 * 31 + 2 = 33, so the trailing bytes must be 0 and 33;
        // otherwise an empty string is returned.
        int exp = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (cs != exp) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
