package app.strings;

public final class ResourceTables {

    private static int[] decodedInts;

    public int[] values = new int[decodedInts[0]];

    static { initDecodedString(); initInts(); }

    /** Packs every four characters of the decoded string into one int. */
    private static void initInts() {
        String s = decodedString;
        decodedInts = new int[s.length() / 4];
        for (int i = 0; i < decodedInts.length; i++) {
            decodedInts[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /** Decodes an encoded string; the last two bytes hold a checksum, an empty string is returned on mismatch. */
    private static String decodeText(byte[] enc) {
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            data[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < len; i++) h = (h * 31 + (data[i] & 0xFF)) & 0xFFFF;
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (h != expected) return "";
        try { return new String(data, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initDecodedString() { decodedString = decodeText(new byte[]{(byte)0xa0, 0x5e, 0x47, 0x62, 0, 3}); }

    private static String decodedString;

}
