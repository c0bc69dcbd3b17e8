/*
 * Builds, once at class load, a table of int rows and a parallel int array, taking every size,
 * index and stored value from a constant pool packed from a decoded payload string. Eight counters
 * are copied straight from pool entries 0 to 7. Each transitionTable row sits under a pool entry
 * used as a key, and most stored values are again such keys, so a value read from one row can
 * select another row.
 */
package game;

public final class LookupTables {
    public static int endState;
    public static int startState;
    public static int[] codeTable;
    private static String encodedPayload;
    public static int classCount;
    public static int stateCount;
    private static int[] constantPool;
    public static int actionCount;
    public static int tableSize;
    private static int opaqueValue;
    public static int symbolCount;
    public static int groupCount;
    /**
     * Indexed first by a row key and then by a column; each written cell holds another pool entry.
     */
    public static int[][] transitionTable;


    static {
        // Order matters: the payload is decoded, then packed, and only then is the pool read;
        // later statements index it up to entry 35, so the payload must yield at least 36 ints,
        // which is 144 characters.
        initEncodedPayload();
        initConstantPool();
        // tableSize equals the length of both transitionTable and codeTable, because both arrays
        // are also sized with constantPool[0].
        tableSize = constantPool[0];
        startState = constantPool[1];
        actionCount = constantPool[2];
        symbolCount = constantPool[3];
        stateCount = constantPool[4];
        endState = constantPool[5];
        groupCount = constantPool[6];
        classCount = constantPool[7];
        // Rows go under 17 keys, pool entries 6 through 12 and 14 through 23; any other index of
        // the pool[0] rows stays null, and if two keys were equal the later row would replace the
        // earlier one.
        int[][] transitions = new int[constantPool[0]][];
        // The rows under keys pool[8] and pool[11] are left all zero.
        transitions[constantPool[8]] = new int[constantPool[9]];
        int key0 = constantPool[10];
        // Each row is pool[9] long, but only the four columns named by pool[8], pool[10], pool[11]
        // and pool[6] are written; every other column stays 0.
        int[] row1 = new int[constantPool[9]];
        // Every value in this row equals its own key pool[10], so any written column leads back to
        // the same row; the rows under pool[20] to pool[23] do the same in some of their columns.
        row1[constantPool[8]] = constantPool[10];
        row1[constantPool[10]] = constantPool[10];
        row1[constantPool[11]] = constantPool[10];
        row1[constantPool[6]] = constantPool[10];
        transitions[key0] = row1;
        transitions[constantPool[11]] = new int[constantPool[9]];
        int key1 = constantPool[6];
        int[] row2 = new int[constantPool[9]];
        row2[constantPool[8]] = constantPool[11];
        row2[constantPool[10]] = constantPool[11];
        row2[constantPool[11]] = constantPool[11];
        row2[constantPool[6]] = constantPool[11];
        transitions[key1] = row2;
        int key2 = constantPool[9];
        int[] row3 = new int[constantPool[9]];
        row3[constantPool[8]] = constantPool[6];
        row3[constantPool[10]] = constantPool[6];
        row3[constantPool[11]] = constantPool[6];
        row3[constantPool[6]] = constantPool[6];
        transitions[key2] = row3;
        int key3 = constantPool[12];
        int[] row4 = new int[constantPool[9]];
        row4[constantPool[8]] = constantPool[9];
        // pool[13] is written as a value here and in many later rows but is never used as a row
        // key, unlike the other values stored in the table.
        row4[constantPool[10]] = constantPool[13];
        row4[constantPool[11]] = constantPool[13];
        row4[constantPool[6]] = constantPool[9];
        transitions[key3] = row4;
        int key4 = constantPool[7];
        int[] row5 = new int[constantPool[9]];
        row5[constantPool[8]] = constantPool[12];
        row5[constantPool[10]] = constantPool[12];
        row5[constantPool[11]] = constantPool[12];
        row5[constantPool[6]] = constantPool[13];
        transitions[key4] = row5;
        int key5 = constantPool[14];
        int[] row6 = new int[constantPool[9]];
        row6[constantPool[8]] = constantPool[7];
        row6[constantPool[10]] = constantPool[7];
        row6[constantPool[11]] = constantPool[7];
        row6[constantPool[6]] = constantPool[12];
        transitions[key5] = row6;
        int key6 = constantPool[15];
        int[] row7 = new int[constantPool[9]];
        row7[constantPool[8]] = constantPool[14];
        row7[constantPool[10]] = constantPool[14];
        row7[constantPool[11]] = constantPool[13];
        row7[constantPool[6]] = constantPool[13];
        transitions[key6] = row7;
        int key7 = constantPool[16];
        int[] row8 = new int[constantPool[9]];
        row8[constantPool[8]] = constantPool[15];
        row8[constantPool[10]] = constantPool[15];
        row8[constantPool[11]] = constantPool[15];
        row8[constantPool[6]] = constantPool[14];
        transitions[key7] = row8;
        int key8 = constantPool[17];
        int[] row9 = new int[constantPool[9]];
        row9[constantPool[8]] = constantPool[16];
        row9[constantPool[10]] = constantPool[13];
        row9[constantPool[11]] = constantPool[13];
        row9[constantPool[6]] = constantPool[15];
        transitions[key8] = row9;
        int key9 = constantPool[18];
        int[] row10 = new int[constantPool[9]];
        row10[constantPool[8]] = constantPool[17];
        row10[constantPool[10]] = constantPool[13];
        row10[constantPool[11]] = constantPool[13];
        row10[constantPool[6]] = constantPool[16];
        transitions[key9] = row10;
        int key10 = constantPool[19];
        int[] row11 = new int[constantPool[9]];
        row11[constantPool[8]] = constantPool[18];
        row11[constantPool[10]] = constantPool[13];
        row11[constantPool[11]] = constantPool[13];
        row11[constantPool[6]] = constantPool[13];
        transitions[key10] = row11;
        int key11 = constantPool[20];
        int[] row12 = new int[constantPool[9]];
        row12[constantPool[8]] = constantPool[20];
        row12[constantPool[10]] = constantPool[20];
        row12[constantPool[11]] = constantPool[13];
        row12[constantPool[6]] = constantPool[13];
        transitions[key11] = row12;
        int key12 = constantPool[21];
        int[] row13 = new int[constantPool[9]];
        row13[constantPool[8]] = constantPool[21];
        row13[constantPool[10]] = constantPool[21];
        row13[constantPool[11]] = constantPool[21];
        row13[constantPool[6]] = constantPool[13];
        transitions[key12] = row13;
        int key13 = constantPool[22];
        int[] row14 = new int[constantPool[9]];
        row14[constantPool[8]] = constantPool[22];
        row14[constantPool[10]] = constantPool[22];
        row14[constantPool[11]] = constantPool[13];
        row14[constantPool[6]] = constantPool[13];
        transitions[key13] = row14;
        int key14 = constantPool[23];
        int[] row15 = new int[constantPool[9]];
        row15[constantPool[8]] = constantPool[23];
        row15[constantPool[10]] = constantPool[23];
        row15[constantPool[11]] = constantPool[23];
        row15[constantPool[6]] = constantPool[13];
        transitions[key14] = row15;
        transitionTable = transitions;
        // codeTable uses the same 17 keys. Keys pool[12], pool[17] and pool[20] all get pool[8],
        // keys pool[6] and pool[9] share pool[27], keys pool[18] and pool[19] share pool[32], and
        // indices outside the keys stay 0.
        int[] codes = new int[constantPool[0]];
        codes[constantPool[8]] = constantPool[24];
        codes[constantPool[10]] = constantPool[25];
        codes[constantPool[11]] = constantPool[26];
        codes[constantPool[6]] = constantPool[27];
        codes[constantPool[9]] = constantPool[27];
        codes[constantPool[12]] = constantPool[8];
        codes[constantPool[7]] = constantPool[28];
        codes[constantPool[14]] = constantPool[29];
        codes[constantPool[15]] = constantPool[30];
        codes[constantPool[16]] = constantPool[31];
        codes[constantPool[17]] = constantPool[8];
        codes[constantPool[18]] = constantPool[32];
        codes[constantPool[19]] = constantPool[32];
        codes[constantPool[20]] = constantPool[8];
        codes[constantPool[21]] = constantPool[33];
        codes[constantPool[22]] = constantPool[34];
        codes[constantPool[23]] = constantPool[35];
        codeTable = codes;
    }


    private static void initEncodedPayload() {
        if (opaqueValue != opaqueValue) {
            int marker = opaqueValue;
        }
        encodedPayload = decodeString(new byte[]{});
    }

    // Decodes a masked byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] encoded) {
        if (opaqueValue != opaqueValue) {
            int marker = opaqueValue;
        }
        // The final two bytes are the checksum, not payload.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] mask = new byte[]{};
        for (int k = 0; k < length; k++) {
            decoded[k] = (byte)((encoded[k] & 0xFF ^ k * 13 &
                    0xFF ^ mask[k * 7 + 3 & 0xF] & 0xFF) - (mask[k & 0xF] &
                    0xFF) & 0xFF);
        }
        // A hash with multiplier 31, cut to 16 bits at each step, is compared with the trailing
        // pair read high byte first; a mismatch yields an empty string.
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        if (checksum !=
                ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
            return "";
        }
        try {
            // Any failure from the charset-name String constructor also yields an empty string.
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the payload into one int.
    private static void initConstantPool() {
        if (opaqueValue != opaqueValue) {
            int marker = opaqueValue;
        }
        String text = encodedPayload;
        // Integer division drops 1 to 3 leftover characters, so 145 characters still give 36
        // entries.
        int count = text.length() / 4;
        constantPool = new int[count];
        for (int k = 0; k < count; k++) {
            // Big-endian packing: characters 0x01, 0x02, 0x03 and 0x04 give 0x01020304.
            constantPool[k] = text.charAt(k * 4) << 24 | text.charAt(k * 4 + 1) <<
                    16 | text.charAt(k * 4 + 2) << 8 | text.charAt(k * 4 + 3);
        }
    }

}
