/*
 * Joins a string array into one line that labels each element with its index. The text and
 * integers it uses are built by the static initializer before any call. initStrings turns byte
 * arrays into strings through a checksum-checked transform. initIntTable then packs the resulting
 * table text into ints, so the two steps must run in that order.
 */
package game;

public final class ArrayFormatter {

    /**
     * Returned by join when the array is null.
     */
    private static String emptyText;
    /**
     * Written between entries, before every entry whose index is above zero.
     */
    private static String separatorText;
    private static String encodedTableText;
    private static int[] intTable;
    private static int opaqueCounter;

    /**
     * Each entry is written as the character from intTable[1], then the index, then "] " and the
     * element; the loop starts at index intTable[0].
     */
    public static String join(String[] values) {
        if (values == null) {
            return emptyText;
        }

        StringBuffer out = new StringBuffer();
        for (int i = intTable[0]; i < values.length; i++) {
            if (i > 0) {
                out.append(separatorText);
            }
            out.append((char) intTable[1]).append(i).append("] ").append(values[i]);
        }
        return out.toString();
    }

    /**
     * Packs every four characters into one int, with the first character in the top byte; leftover
     * characters are dropped, so text of length 9 gives two ints.
     */
    private static void initIntTable() {
        if (opaqueCounter != opaqueCounter) {
            opaqueCounter++;
        }
        String s = encodedTableText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) {
            opaqueCounter++;
        }
        emptyText = decodeChecked(new byte[] {});
        separatorText = decodeChecked(new byte[] {});
        encodedTableText = decodeChecked(new byte[] {
                27, -27, -108, 12, -69, -3, 77, 45, 0, 91
        });
    }

    /**
     * The last two bytes hold a big-endian 16-bit checksum. Each earlier byte is mixed with the
     * key and its own index, then hashed as hash*31 plus byte, kept to 16 bits. A checksum
     * mismatch or a UTF-8 failure yields "".
     */
    private static String decodeChecked(byte[] encoded) {
        if (opaqueCounter != opaqueCounter) {
            opaqueCounter++;
        }
        int n = encoded.length - 2;
        byte[] dec = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            dec[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < n; i++) {
            hash = (hash * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(dec, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Strings must exist first, because initIntTable reads encodedTableText.
        initStrings();
        initIntTable();
    }
}
