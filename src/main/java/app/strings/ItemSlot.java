/*
 * Holds a labelled slot at a column and row, with an enabled flag whose starting value comes from
 * intTable[0]. Class loading decodes one six-byte constant into encodedText and then packs it into
 * intTable, so the static block has to finish before any instance field initializer reads the
 * table.
 */
package app.strings;

public final class ItemSlot {
    public short columnIndex;
    public short rowIndex;
    /**
     * Runs for each instance after the static block, so intTable is already filled; a non-zero
     * intTable[0] means enabled.
     */
    public boolean enabled = intTable[0] != 0;
    public String label;

    private static int[] intTable;

    private static int opaqueGuard;

    static {
        initText();
        initIntTable();
    }

    public ItemSlot(String label, short column, short row) {
        columnIndex = column;
        rowIndex = row;
        this.label = label;
    }

    // packs every four characters of the decoded text into one int
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int bguard = opaqueGuard;
        }

        final String encoded = encodedText;
        // Each group of four characters becomes one int, and a remainder of up to three characters
        // is ignored.
        final int intCount = encoded.length() / 4;
        intTable = new int[intCount];
        for (int i = 0; i < intCount; i++) {
            intTable[i] = (encoded.charAt(i * 4 + 0) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    private static String encodedText;

    private static void initText() {
        if (opaqueGuard != opaqueGuard) {
            int nguard = opaqueGuard;
        }

        // The final two bytes hold the checksum that decodeString compares.
        byte[] encoded = new byte[] { 114, 127, (byte) 133, (byte) 163, 0, 0 };
        encodedText = decodeString(encoded);
    }

    // decodes an obfuscated string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int vguard = opaqueGuard;
        }

        // The payload length excludes the two trailing checksum bytes.
        int size = encoded.length - 2;
        byte[] result = new byte[size];
        byte[] keys = new byte[] {};

        for (int i = 0; i < size; i++) {
            int v = encoded[i] & 0xFF;
            result[i] = (byte) (((v ^ ((i * 13) & 0xFF)
                    ^ (keys[((i * 7) + 3) & 15] & 0xFF)) - (keys[i & 15] & 0xFF)) & 0xFF);
        }

        int acc = 0;
        for (int i = 0; i < size; i++) {
            // The hash is kept to 16 bits so that it can match the two checksum bytes.
            acc = ((acc * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[size] & 0xFF) << 8) | (encoded[size + 1] & 0xFF);
        if (acc != expected) {
            return "";
        }

        try {
            // A checksum mismatch or a decoding failure gives an empty string.
            return new String(result, 0, size, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
