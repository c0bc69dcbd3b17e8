/*
 * Holds a label with its width and height, plus an enabled flag whose default is read from
 * flagTable when each record is created. The static block decodes keyString and then unpacks it
 * into flagTable.
 */
package game2;

public final class LabelRecord {
    private static int opaqueGuard;
    public String label;
    public short width;
    public short height;
    /**
     * The static block runs before any instance exists, so flagTable is already filled when each
     * record reads entry 0.
     */
    public boolean enabled = flagTable[0] != 0;
    private static String keyString;
    private static int[] flagTable;

    static {
        initStrings();
        initFlagTable();
    }

    /**
     * Arguments arrive as label, height, width, which differs from the field order.
     */
    public LabelRecord(String label, short height, short width) {
        this.height = height;
        this.width = width;
        this.label = label;
    }

    private static void initFlagTable() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        String text = keyString;
        int count = text.length() / 4;
        flagTable = new int[count];

        // every four chars form one int
        for(int index = 0; index < count; ++index) {
            // Chars past the last full group of four are ignored, so a 5-char string yields one
            // int.
            flagTable[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }

    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        // Only the first four slots are set; the last two keep their default value and are read by
        // decodeString as the expected checksum.
        byte[] encoded = new byte[6];
        encoded[0] = 114; encoded[1] = 127; encoded[2] = (byte)-123; encoded[3] = (byte)-93;
        keyString = decodeString(encoded);
    }

    // XOR 解码辅助方法
    private static String decodeString(byte[] buf) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        // The two trailing bytes are the stored checksum and are excluded, so a 6-byte buffer
        // decodes 4 bytes.
        int length = buf.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{}; // EMPTY KEY
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte)(((buf[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The hash is multiplied by 31 and kept to 16 bits; decoded bytes 1 and 2 give 1, then
            // 33.
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((buf[length] & 0xFF) << 8) | (buf[length+1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
