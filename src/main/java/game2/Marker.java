/*
 * Marker pairs a MarkerType, taken from World.markerTypes, with an index and turns the pair into
 * display text through Utils.replaceAll on the type's name template with "#". describe chooses a
 * format by testing the type's typeCode against groups of entries in a static constant table, and
 * appends a parenthesised offset-index pair for grouped codes. describeShort, and describe when no
 * group matches, either format the index as a plain number or, when scaleMode matches a table
 * entry, as a decimal through formatLevel. The table is built once at class load: initText decodes
 * a checksummed byte array into text, then initConstants packs that text four chars per int, and
 * the formatting methods read it from then on.
 */
package game2;

public final class Marker {
    public byte tag;
    public MarkerType type;
    public int index;

    /**
     * Leaves type null, so callers must assign type before calling describe or describeShort,
     * which both dereference it.
     */
    public Marker() {
    }

    /**
     * An out-of-range typeIndex throws ArrayIndexOutOfBoundsException, and a null array entry
     * leaves type null for later calls.
     */
    public Marker(int typeIndex, int index) {
        this.index = index;
        this.type = World.markerTypes[typeIndex];
    }

    /**
     * Groups are tested top to bottom, so a typeCode matching entries in more than one group takes
     * the first group's branch.
     */
    public final String describe() {
        if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

        String result;
        // The first group compares against a literal 0 as well as table entries 3 to 9.
        if (type.typeCode == 0 || type.typeCode == constantTable[3] || type.typeCode == constantTable[4] || type.typeCode == constantTable[5] || type.typeCode == constantTable[6] || type.typeCode == constantTable[7] || type.typeCode == constantTable[8] || type.typeCode == constantTable[9]) {
            // The range ends at index and starts table[27] below it, shifted by table[3]; index 40
            // prints "(40 - table[27] + table[3])-40" with the arithmetic already done.
            int offset = index - constantTable[27] + constantTable[3];
            result = Utils.replaceAll(type.name, "#", String.valueOf(index)) + " (" + offset + "-" + index + ")";
        } else if (type.typeCode == constantTable[10] || type.typeCode == constantTable[11] || type.typeCode == constantTable[12] || type.typeCode == constantTable[0] || type.typeCode == constantTable[13]) {
            // Same shape as the first group, but the start is measured back from index by
            // table[2].
            int offset = index - constantTable[2] + constantTable[3];
            result = Utils.replaceAll(type.name, "#", String.valueOf(index)) + " (" + offset + "-" + index + ")";
        } else if (type.typeCode == constantTable[14] || type.typeCode == constantTable[15] || type.typeCode == constantTable[16] || type.typeCode == constantTable[17] || type.typeCode == constantTable[2] || type.typeCode == constantTable[18] || type.typeCode == constantTable[19] || type.typeCode == constantTable[20] || type.typeCode == constantTable[21] || type.typeCode == constantTable[22] || type.typeCode == constantTable[23] || type.typeCode == constantTable[24] || type.typeCode == constantTable[25]) {
            // Here the distance back from index is table[17], which is also one of this group's
            // own type codes.
            int offset = index - constantTable[17] + constantTable[3];
            result = Utils.replaceAll(type.name, "#", String.valueOf(index)) + " (" + offset + "-" + index + ")";
        } else if (type.typeCode == constantTable[26]) {
            // A single type code, with the range measured back by table[15].
            int offset = index - constantTable[15] + constantTable[3];
            result = Utils.replaceAll(type.name, "#", String.valueOf(index)) + " (" + offset + "-" + index + ")";
        } else if (type.scaleMode == constantTable[0]) {
            String text = formatLevel(index);
            result = Utils.replaceAll(type.name, "#", text);
        } else {
            result = Utils.replaceAll(type.name, "#", String.valueOf(index));
        }
        return result;
    }

    /**
     * Ignores the typeCode groups, so for a grouped code its text lacks the range that describe
     * appends.
     */
    public final String describeShort() {
        if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

        if (type.scaleMode == constantTable[0]) {
            String text = formatLevel(index);
            return Utils.replaceAll(type.name, "#", text);
        }
        return Utils.replaceAll(type.name, "#", String.valueOf(index));
    }

    /**
     * table[1] gives the whole part and table[2] the first fractional step, in three cases.
     */
    private static String formatLevel(int level) {
        if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

        // An exact multiple of table[1] prints only the quotient, with no decimal point.
        if (level % constantTable[1] == 0) {
            return String.valueOf(level / constantTable[1]);
        }
        // A multiple of table[2] prints one fractional piece, the remainder divided by table[2].
        if (level % constantTable[2] == 0) {
            return level / constantTable[1] + "." + level % constantTable[1] / constantTable[2];
        }
        // The left operand is already a String, so the two remainders are appended as separate
        // text, not added; for a negative level Java's remainders are negative and each piece
        // carries its own minus sign.
        return level / constantTable[1] + "." + level % constantTable[1] / constantTable[2] + level % constantTable[2];
    }

    /**
     * Holds the text decoded by initText until initConstants packs it.
     */
    private static String decodedText;

    private static int opaqueSeed;

    /**
     * Filled once at class load; its length decides which indices are valid, and describe reads up
     * to index 27.
     */
    private static int[] constantTable;

    static {
        // initText must run first, because initConstants reads decodedText and would fail while it
        // is still null.
        initText();
        initConstants();
    }

    // Decodes bytes followed by a 16-bit checksum; returns "" on mismatch.
    private static String decryptString(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

        // The last two bytes hold the checksum, not payload.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i * 13 and a key byte picked by (i * 7 + 3)
            // & 0xF, then has another key byte picked by i & 0xF subtracted; the result is masked
            // to 0..255 and both key indices are masked to 0..15.
            decoded[i] = (byte) ((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling hash kept to 16 bits at every step: payload bytes 1 and 2 give 1, then 1 *
            // 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        // The expected checksum is read big-endian, with the high byte first.
        if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
            return "";
        }
        try {
            // Decoding as UTF-8 means a multi-byte sequence gives fewer chars than bytes, and a
            // decoding exception also yields "".
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initText() {
        if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

        // 112 payload bytes and two checksum bytes; at one byte per char that packs into 28 ints,
        // just enough for describe's index 27.
        byte[] encoded = new byte[114];
        encoded[0] = (byte) -37;
        encoded[2] = (byte) 40;
        encoded[3] = (byte) 13;
        encoded[4] = (byte) -76;
        encoded[5] = (byte) -90;
        encoded[6] = (byte) -14;
        encoded[7] = (byte) 84;
        encoded[8] = (byte) -124;
        encoded[9] = (byte) 53;
        encoded[10] = (byte) -3;
        encoded[11] = (byte) 115;
        encoded[12] = (byte) 125;
        encoded[13] = (byte) -95;
        encoded[14] = (byte) -27;
        encoded[15] = (byte) 16;
        encoded[16] = (byte) 11;
        encoded[17] = (byte) -48;
        encoded[18] = (byte) -40;
        encoded[19] = (byte) -63;
        encoded[20] = (byte) -124;
        encoded[21] = (byte) -10;
        encoded[22] = (byte) -94;
        encoded[23] = (byte) 114;
        encoded[24] = (byte) -44;
        encoded[25] = (byte) 5;
        encoded[26] = (byte) 45;
        encoded[27] = (byte) -98;
        encoded[28] = (byte) -115;
        encoded[29] = (byte) 113;
        encoded[30] = (byte) -43;
        encoded[31] = (byte) 105;
        encoded[32] = (byte) 123;
        encoded[33] = (byte) -96;
        encoded[34] = (byte) -120;
        encoded[35] = (byte) -3;
        encoded[36] = (byte) 84;
        encoded[37] = (byte) 6;
        encoded[38] = (byte) 82;
        encoded[39] = (byte) -82;
        encoded[40] = (byte) -28;
        encoded[41] = (byte) 85;
        encoded[42] = (byte) 93;
        encoded[43] = (byte) -33;
        encoded[44] = (byte) -35;
        encoded[45] = (byte) 65;
        encoded[46] = (byte) 5;
        encoded[47] = (byte) -114;
        encoded[48] = (byte) -85;
        encoded[49] = (byte) 112;
        encoded[50] = (byte) -72;
        encoded[51] = (byte) -78;
        encoded[52] = (byte) 36;
        encoded[53] = (byte) 86;
        encoded[54] = (byte) 2;
        encoded[55] = (byte) -107;
        encoded[56] = (byte) 52;
        encoded[57] = (byte) -91;
        encoded[58] = (byte) -115;
        encoded[59] = (byte) 11;
        encoded[60] = (byte) -19;
        encoded[61] = (byte) 17;
        encoded[62] = (byte) 117;
        encoded[63] = (byte) -30;
        encoded[64] = (byte) -101;
        encoded[65] = (byte) 64;
        encoded[66] = (byte) 104;
        encoded[67] = (byte) 70;
        encoded[68] = (byte) -12;
        encoded[69] = (byte) 102;
        encoded[70] = (byte) 50;
        encoded[71] = (byte) 51;
        encoded[72] = (byte) 68;
        encoded[73] = (byte) -11;
        encoded[74] = (byte) -67;
        encoded[75] = (byte) 50;
        encoded[76] = (byte) 61;
        encoded[77] = (byte) -31;
        encoded[78] = (byte) -91;
        encoded[79] = (byte) -27;
        encoded[80] = (byte) -53;
        encoded[81] = (byte) 16;
        encoded[82] = (byte) 24;
        encoded[83] = (byte) 25;
        encoded[84] = (byte) -60;
        encoded[85] = (byte) -74;
        encoded[86] = (byte) -30;
        encoded[87] = (byte) -54;
        encoded[88] = (byte) -108;
        encoded[89] = (byte) -59;
        encoded[90] = (byte) -19;
        encoded[91] = (byte) 102;
        encoded[92] = (byte) 77;
        encoded[93] = (byte) -79;
        encoded[94] = (byte) -107;
        encoded[95] = (byte) 48;
        encoded[96] = (byte) 59;
        encoded[97] = (byte) -32;
        encoded[98] = (byte) -56;
        encoded[99] = (byte) 52;
        encoded[100] = (byte) -108;
        encoded[101] = (byte) -58;
        encoded[102] = (byte) -110;
        encoded[103] = (byte) 100;
        encoded[104] = (byte) -92;
        encoded[105] = (byte) 21;
        encoded[106] = (byte) 29;
        encoded[107] = (byte) -107;
        encoded[108] = (byte) -99;
        encoded[109] = (byte) -127;
        encoded[110] = (byte) -59;
        encoded[111] = (byte) -93;
        encoded[112] = (byte) -11;
        encoded[113] = (byte) 117;
        decodedText = decryptString(encoded);
    }

    // Packs each group of four chars of the decoded text into one int.
    private static void initConstants() {
        if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

        String text = decodedText;
        // Integer division drops any trailing chars past a multiple of four.
        int length = text.length() / 4;
        constantTable = new int[length];
        for (int i = 0; i < length; i++) {
            // Each char goes into an 8-bit slot and the slots are ORed together, so 'A', 'B', 'C',
            // 'D' pack to 0x41424344; a char above 0xFF would spill into the slot to its left.
            constantTable[i] = (int) text.charAt(i * 4) << 24
                    | (int) text.charAt(i * 4 + 1) << 16
                    | (int) text.charAt(i * 4 + 2) << 8
                    | (int) text.charAt(i * 4 + 3);
        }
    }
}
