package game2;

public final class DataHolder {

    public int[] values = new int[intConstants[0]];

    private static int[] intConstants;

    // Simple obfuscated string — decrypted once at init
    private static String decodedString;

    static {
        initDecodedString();
        initIntConstants();
    }

    // packs every four chars of the decoded string into one int
    private static void initIntConstants() {
        // trivial dummy
        if (_dummyStaticDeobfTmp != 0) {
            int unused = _dummyStaticDeobfTmp;
        }
        String data = decodedString;
        int n = data.length() / 4;
        intConstants = new int[n];
        for (int j = 0; j < n; j++) {
            intConstants[j] = (data.charAt(j*4) << 24) | (data.charAt(j*4+1) << 16) |(data.charAt(j*4+2) << 8) | data.charAt(j*4+3);
        }
    }

    private static int _dummyStaticDeobfTmp;

    // decrypt: data bytes, then a two-byte checksum
    private static String _dsdec(byte[] b) {
        // trivial dummy
        if (_dummyStaticDeobfTmp != 0) {
            int unused = _dummyStaticDeobfTmp;
        }
        int n = b.length - 2;
        byte[] e = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++) {
            // decrypt
            e[i] = (byte)(((b[i] & 0xFF)^((i*13)&0xFF)^(k[(i*7+3)&0xF]&0xFF)) - (k[i&0xF] & 0xFF) & 0xFF);
        }

        // verify checksum
        int s = 0;
        for (int i = 0; i < n; i++) s = s*31 + (e[i] & 0xFF) & 0xFFFF;
        if (s != (((b[n]&0xFF) << 8) | (b[n+1]&0xFF))) return "";

        try { return new String(e, 0, n, "UTF-8"); }
        catch (Exception x) { return ""; }
    }

    private static void initDecodedString() {
        // trivial dummy
        if (_dummyStaticDeobfTmp != 0) {
            int z = _dummyStaticDeobfTmp;
        }
        byte[] b = {
            (byte)0xA0, 0x5E, 0x47, 0x62,           // encrypted data
            0x00, 0x03                              // checksum
        };
        decodedString = _dsdec(b);
    }
}
