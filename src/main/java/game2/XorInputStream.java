/*
 * An InputStream wrapper that transforms each byte read from the wrapped stream by XOR with a
 * constant and then masks it. Only read() is overridden, so the inherited bulk read methods also
 * pass every byte through it. The constants come from intTable, which the static initializer
 * unpacks from text that decodeString produces.
 */
package game2;

import java.io.InputStream;

public final class XorInputStream extends InputStream {
    private static String encodedTable;
    private static int opaqueCounter;
    private static int[] intTable;
    /**
     * The wrapped stream; closing and availability are not forwarded to it.
     */
    private final InputStream source;

    public XorInputStream(InputStream in) {
        this.source = in;
    }

    /**
     * Reverses the encoding byte by byte, using two XOR steps and one subtraction, with
     * index-derived key positions. It returns the empty string when the 16-bit checksum in the
     * final two bytes does not match.
     */
    private static String decodeString(byte[] src) {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        int len = src.length - 2;
        byte[] decoded = new byte[len];

        byte[] k = new byte[]{};

        for (int i = 0; i < len; i++) {
            int b = src[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            b = (b - (k[i & 0x0F] & 0xFF)) & 0xFF;
            decoded[i] = (byte) b;
        }

        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int storedChk = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (chk != storedChk) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final int read() {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        try {
            int v = this.source.read();
            // A source value equal to intTable[0] is passed through unchanged, and any exception
            // from the source also yields intTable[0], so callers see both cases as the same
            // result.
            if (v == intTable[0]) return intTable[0];
            // Every other value is XORed with intTable[0] and then masked with intTable[1].
            return (v ^ intTable[0]) & intTable[1];
        } catch (Exception e) {
            return intTable[0];
        }
    }

    /**
     * Each int is built from four consecutive chars, first char highest; for example, chars
     * 0,0,1,0 give 256.
     */
    private static void initIntTable() {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        final String s = encodedTable;
        final int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] =
                    (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    s.charAt(i * 4 + 3);
        }
    }

    static {
        // decodeString must run before initIntTable, because the int table is unpacked from
        // encodedTable.
        initEncodedTable();
        initIntTable();
    }

    private static void initEncodedTable() {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        encodedTable = decodeString(new byte[]{});
    }
}
