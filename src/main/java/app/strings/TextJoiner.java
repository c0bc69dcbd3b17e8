/*
 * Builds one indexed listing from a string array and returns a decoded placeholder text for null
 * input. The separator, the character before each index and the starting index all come from
 * strings and an int table decoded once in the static initializer.
 */
package app.strings;

/**
 * Joins string arrays into a single string, each entry prefixed by its index.
 */
public final class TextJoiner {
    /**
     * Writes each entry as the char from decryptKeys[1], its index, "] " and then the entry text;
     * StringBuffer appends a null element as "null".
     */
    public static String joinIndexed(String[] entries) {
        if (entries == null) {
            return decryptNullText;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = decryptKeys[0]; i < entries.length; i++) {
            // The test is i > 0 rather than the start index, so when decryptKeys[0] is positive
            // even the first written entry gets a separator.
            if (i > 0) {
                sb.append(decryptSeparator);
            }
            // The cast keeps only the low 16 bits of the table value.
            sb.append((char) decryptKeys[1]);
            sb.append(i);
            sb.append("] ");
            sb.append(entries[i]);
        }
        return sb.toString();
    }

    private static String decryptNullText;
    private static String decryptSeparator;
    private static String decryptTable;
    private static int[] decryptKeys;

    static {
        // Strings are decoded first because initConstTable reads decryptTable.
        initStrings();
        initConstTable();
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptStr(final byte[] arr) {
        // Uses the same layout as SignalGate.decryptStr: payload bytes followed by a two-byte
        // big-endian checksum.
        final int n = arr.length - 2;
        final byte[] out = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; i++) {
            final int k = (i * 13 & 0xFF) ^ (arr[i] & 0xFF);
            out[i] = (byte) ((k ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum = sum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        final int expected = (arr[n] & 0xFF) << 8 | (arr[n + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the decoded table into ints, four chars per value.
    private static void initConstTable() {
        final String enc = decryptTable;
        // Any remainder after dividing the length by four is ignored; a 10-char string would yield
        // two ints.
        final int count = enc.length() / 4;
        decryptKeys = new int[count];
        for (int i = 0; i < count; i++) {
            decryptKeys[i] = enc.charAt(i * 4) << 24
                | enc.charAt(i * 4 + 1) << 16
                | enc.charAt(i * 4 + 2) << 8
                | enc.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        decryptNullText = decryptStr(new byte[]{});
        decryptSeparator = decryptStr(new byte[]{});
        decryptTable = decryptStr(new byte[]{27, -27, -108, 12, -69, -3, 77, 45, 0, 91});
    }
}
