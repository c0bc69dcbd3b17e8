/*
 * Holds an array of Attributes whose length depends on the index given to the constructor, looked
 * up in an int table built once at class load. The static initialiser decodes a byte array into
 * text, then packs each four chars of it into one int of tableValues, in that order, before any
 * constructor can run.
 */
package app.strings;

public final class ItemBank {
    private static String encodedText;
    private static int[] tableValues;
    /**
     * Sized by the constructor; stays null when i matches none of the table entries it tests.
     */
    public Attributes[] slots;
    private static int deadFlag;

    static {
        initEncodedText();
        decodeTable();
    }

    /**
     * The tests are independent ifs rather than else-ifs, so if several entries equal i, the last
     * match sets the size. For example, i equal to entry 3 gives entry 4 slots, unless entry 5
     * also equals i.
     */
    public ItemBank(int i) {
        if (i == 0) {
            slots = new Attributes[tableValues[0]];
        }
        if (i == tableValues[1]) {
            slots = new Attributes[tableValues[2]];
        }
        if (i == tableValues[3]) {
            slots = new Attributes[tableValues[4]];
        }
        if (i == tableValues[5]) {
            slots = new Attributes[tableValues[3]];
        }
    }

    private static void initEncodedText() {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        byte[] data = new byte[]{};
        encodedText = decodeText(data);
    }

    private static String decodeText(byte[] data) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        for (int j = 0; j < n; j++) out[j] = (byte) ((((data[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF)) & 0xFF);
        // The last two bytes hold a checksum of the decoded text.
        int sum = 0;
        for (int m = 0; m < n; m++) sum = (sum * 31 + (out[m] & 0xFF)) & 0xFFFF;
        // A checksum mismatch gives an empty string, which decodeTable turns into an empty table.
        if (sum != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) return "";
        try { return new String(out, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void decodeTable() {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        String text = encodedText;
        int count = text.length() / 4;
        tableValues = new int[count];
        // Every four chars pack one int, high byte first.
        for (int idx = 0; idx < count; idx++) {
            // Packs big-endian, so chars 0, 0, 0 and 5 give 5.
            tableValues[idx] = (text.charAt(idx * 4) << 24) | (text.charAt(idx * 4 + 1) << 16)
                           | (text.charAt(idx * 4 + 2) << 8) | text.charAt(idx * 4 + 3);
        }
    }
}
