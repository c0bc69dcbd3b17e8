/*
 * Provides integer trigonometry, square roots, random numbers, string splitting, countdown text
 * and a calendar, all driven by an int table that is unpacked when the class loads. Class
 * initialization first runs initStrings, which checksum-verifies and decodes byte arrays into
 * timeZoneId and tableData. It then runs initConstants, which packs tableData into the constants
 * array, and finally fills sineTable from pairs of constants. Nearly every method reads its
 * bounds, shifts and return values from constants rather than from literals, so the table's
 * contents govern its behaviour. cosTable and tanTable stay null until initTables is called, so
 * that call must come before cos, scaledCos and angle.
 */
package app.strings;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * Every member is static and the class is final; the tables are shared mutable state that is set
 * during initialization.
 */
public final class MathUtil {

    /**
     * Written only by the static block, which reads both the index and the value from constants;
     * entries not named there keep the default zero. sin reads it directly, and initTables derives
     * cosTable and tanTable from it.
     */
    private static short[] sineTable;
    /**
     * Mirror image of sineTable, built by initTables; it is null before that call.
     */
    private static short[] cosTable;
    /**
     * Holds the ratio of sine to cosine at each index, scaled up by a left shift of constants[4].
     * initTables builds it and angle scans it; it is null before initTables runs.
     */
    private static int[] tanTable;
    /**
     * One generator shared by nextRandom and randomRange; java.util.Random instances may be used
     * from several threads.
     */
    private static Random random = new Random();

    // === Timezone ===
    private static String timeZoneId = "";

    // === Constants ===
    private static int[] constants;

    // === Decoded string holding the packed constant table ===
    private static String tableData = "";

    static {
        // Must run first, because initConstants parses tableData, which initStrings sets.
        initStrings();
        // constants must exist before the next line, since every sineTable index and value below
        // is looked up in it. constants[178] is the highest index read here, so tableData must
        // decode to at least 716 chars (179 values of four chars each).
        initConstants();
        // The length comes from constants[0]. Each following line pairs an index entry with a
        // value entry and narrows the value to short, which drops any bits above sixteen.
        sineTable = new short[constants[0]];
        sineTable[constants[1]] = (short)constants[1];
        sineTable[constants[8]] = (short)constants[10];
        sineTable[constants[9]] = (short)constants[11];
        sineTable[constants[12]] = (short)constants[13];
        sineTable[constants[14]] = (short)constants[15];
        sineTable[constants[16]] = (short)constants[17];
        sineTable[constants[18]] = (short)constants[19];
        sineTable[constants[20]] = (short)constants[21];
        sineTable[constants[22]] = (short)constants[23];
        sineTable[constants[24]] = (short)constants[25];
        sineTable[constants[4]] = (short)constants[26];
        sineTable[constants[27]] = (short)constants[28];
        sineTable[constants[29]] = (short)constants[30];
        sineTable[constants[31]] = (short)constants[32];
        sineTable[constants[33]] = (short)constants[34];
        sineTable[constants[35]] = (short)constants[36];
        sineTable[constants[37]] = (short)constants[38];
        sineTable[constants[39]] = (short)constants[40];
        sineTable[constants[10]] = (short)constants[41];
        sineTable[constants[42]] = (short)constants[43];
        sineTable[constants[44]] = (short)constants[45];
        sineTable[constants[46]] = (short)constants[47];
        sineTable[constants[48]] = (short)constants[49];
        sineTable[constants[50]] = (short)constants[51];
        sineTable[constants[52]] = (short)constants[53];
        sineTable[constants[54]] = (short)constants[55];
        sineTable[constants[56]] = (short)constants[57];
        sineTable[constants[58]] = (short)constants[59];
        sineTable[constants[60]] = (short)constants[61];
        sineTable[constants[62]] = (short)constants[63];
        sineTable[constants[64]] = (short)constants[65];
        sineTable[constants[66]] = (short)constants[67];
        sineTable[constants[68]] = (short)constants[69];
        sineTable[constants[70]] = (short)constants[71];
        sineTable[constants[72]] = (short)constants[73];
        sineTable[constants[74]] = (short)constants[75];
        sineTable[constants[11]] = (short)constants[76];
        sineTable[constants[77]] = (short)constants[78];
        sineTable[constants[79]] = (short)constants[80];
        sineTable[constants[81]] = (short)constants[82];
        sineTable[constants[83]] = (short)constants[84];
        sineTable[constants[85]] = (short)constants[86];
        sineTable[constants[87]] = (short)constants[88];
        sineTable[constants[89]] = (short)constants[90];
        sineTable[constants[91]] = (short)constants[92];
        sineTable[constants[93]] = (short)constants[94];
        sineTable[constants[95]] = (short)constants[96];
        sineTable[constants[97]] = (short)constants[98];
        sineTable[constants[99]] = (short)constants[100];
        sineTable[constants[101]] = (short)constants[102];
        sineTable[constants[103]] = (short)constants[104];
        sineTable[constants[105]] = (short)constants[106];
        sineTable[constants[107]] = (short)constants[108];
        sineTable[constants[109]] = (short)constants[110];
        sineTable[constants[13]] = (short)constants[111];
        sineTable[constants[112]] = (short)constants[113];
        sineTable[constants[114]] = (short)constants[115];
        sineTable[constants[116]] = (short)constants[117];
        sineTable[constants[118]] = (short)constants[119];
        sineTable[constants[120]] = (short)constants[121];
        sineTable[constants[122]] = (short)constants[123];
        sineTable[constants[124]] = (short)constants[125];
        sineTable[constants[126]] = (short)constants[127];
        sineTable[constants[128]] = (short)constants[129];
        sineTable[constants[130]] = (short)constants[131];
        sineTable[constants[132]] = (short)constants[133];
        sineTable[constants[134]] = (short)constants[135];
        sineTable[constants[136]] = (short)constants[137];
        sineTable[constants[138]] = (short)constants[139];
        sineTable[constants[140]] = (short)constants[141];
        sineTable[constants[142]] = (short)constants[143];
        sineTable[constants[15]] = (short)constants[144];
        sineTable[constants[145]] = (short)constants[146];
        sineTable[constants[147]] = (short)constants[148];
        sineTable[constants[149]] = (short)constants[150];
        sineTable[constants[151]] = (short)constants[152];
        sineTable[constants[153]] = (short)constants[154];
        sineTable[constants[155]] = (short)constants[156];
        sineTable[constants[157]] = (short)constants[158];
        sineTable[constants[159]] = (short)constants[160];
        sineTable[constants[161]] = (short)constants[162];
        sineTable[constants[163]] = (short)constants[164];
        sineTable[constants[165]] = (short)constants[166];
        sineTable[constants[167]] = (short)constants[168];
        sineTable[constants[169]] = (short)constants[170];
        sineTable[constants[171]] = (short)constants[172];
        sineTable[constants[173]] = (short)constants[174];
        sineTable[constants[175]] = (short)constants[176];
        // This slot reuses the value from the line above, constants[176], so two indices hold
        // equal entries.
        sineTable[constants[177]] = (short)constants[176];
        // The last two assignments both store constants[178]. The final one writes index
        // constants[2], which is the upper end of the range that sin reads directly and that
        // initTables loops up to.
        sineTable[constants[17]] = (short)constants[178];
        sineTable[constants[2]] = (short)constants[178];
    }

    /**
     * Returns v for positive input and -v otherwise, so 0 gives 0 and -5 gives 5.
     * Integer.MIN_VALUE negates to itself in int arithmetic and stays negative.
     */
    public static int abs(int v) {
        return v > 0 ? v : -v;
    }

    public static Calendar getCalendar() {
        // Builds a calendar in the zone named by timeZoneId, which was decoded at class load.
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        return Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
    }

    public static int scaledSin(int angle, int radius) {
        // sin already normalizes, so the outer normalizeAngle call changes nothing. The product of
        // the table value and radius is shifted right by constants[4], the same count that
        // tanTable shifts left by. The arithmetic shift rounds toward negative infinity, so a
        // product of -3 shifted by one gives -2, not -1.
        return MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius >> constants[4];
    }

    /**
     * Splits str on every occurrence of delim by recursion. Each call handles the piece before the
     * first delim and passes the rest on with the index advanced by constants[8]. Callers pass the
     * slot that the first piece should take as index.
     */
    public static String[] splitString(String str, String delim, int index) {
        int pos = str.indexOf(delim);
        String[] indices;
        // While delim is still found, the deeper call returns the array and this call only fills
        // its own slot.
        if (pos >= 0) {
            indices = MathUtil.splitString(str.substring(pos + delim.length()), delim, index + constants[8]);
        } else {
            // The deepest call, on the piece with no delim left, allocates the array sized from
            // its own index, so every shallower call finds its slot already present.
            indices = new String[index + constants[8]];
            // With no delim, the piece runs to the end of str.
            pos = str.length();
        }
        // Takes the piece from position constants[1] up to the delim or the end. This runs after
        // the recursive call returns, so pieces are stored from last to first.
        indices[index] = str.substring(constants[1], pos);
        return indices;
    }

    // ==================== Math Utils ====================
    public static final int sin(int iangle) {
        // Folds the normalized angle into the range that sineTable stores directly, and picks the
        // sign from the range the angle falls in. The first range, below constants[2], reads the
        // table as is.
        iangle = MathUtil.normalizeAngle(iangle);
        if (iangle >= 0 && iangle < constants[2]) {
            return sineTable[iangle];
        }
        // The second range reads the table backwards from constants[5], so the angle closest to
        // constants[5] reads the lowest index.
        if (iangle >= constants[2] && iangle < constants[5]) {
            return sineTable[constants[5] - iangle];
        }
        // The third range reuses the first range's entries with the sign flipped.
        if (iangle >= constants[5] && iangle < constants[6]) {
            return -sineTable[iangle - constants[5]];
        }
        // Angles at or above constants[6] are mirrored around constants[7] and negated. Negative
        // angles that normalizeAngle leaves unchanged also arrive here.
        return -sineTable[constants[7] - iangle];
    }

    /**
     * Uses the same folding as sin but flips different signs: the second and third ranges negate,
     * the fourth does not. It reads cosTable, so initTables must have been called first or the
     * array access fails on null.
     */
    public static final int cos(int iangle) {
        iangle = MathUtil.normalizeAngle(iangle);
        if (iangle >= 0 && iangle < constants[2]) {
            return cosTable[iangle];
        }
        if (iangle >= constants[2] && iangle < constants[5]) {
            return -cosTable[constants[5] - iangle];
        }
        if (iangle >= constants[5] && iangle < constants[6]) {
            return -cosTable[iangle - constants[5]];
        }
        return cosTable[constants[7] - iangle];
    }

    /**
     * Decodes a byte array whose last two bytes hold a 16-bit checksum
     * into a UTF-8 string; returns an empty string if the checksum does not match.
     */
    private static String decodeString(byte[] encoded) {
        // payloadLen excludes the two trailing checksum bytes.
        int payloadLen = encoded.length - 2;
        byte[] raw = new byte[payloadLen];

        byte[] key = {};

        // Undo the two XOR masks, then subtract the key byte
        for (int i = 0; i < payloadLen; i++) {
            // Masking to 0..255 comes first because Java bytes are signed; -1 masks to 255.
            int b = encoded[i] & 0xFF;
            // This is the position-dependent mask: position 20 gives 260 & 0xFF = 4.
            b ^= ((i * 13) & 0xFF);
            // The key index (i * 7 + 3) & 0xF stays within 0..15, so at most sixteen key positions
            // are read.
            b ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            // The subtraction can go negative; the mask on the next line wraps it back into a
            // byte, so 3 - 5 stores 254.
            b -= key[i & 0xF] & 0xFF;
            raw[i] = (byte)(b & 0xFF);
        }

        // Verify checksum on the decoded bytes
        int hash = 0;
        for (int i = 0; i < payloadLen; i++) {
            // A rolling hash kept to 16 bits; for decoded bytes 1 and 2 it becomes 1 and then 1 *
            // 31 + 2 = 33.
            hash = (hash * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: bytes 0x00 and 0x21 give 33, which matches the
        // example above.
        int embedded = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
        if (hash != embedded) {
            // On a mismatch the caller receives the empty result, so a failed check shows up as an
            // empty timeZoneId or tableData.
            return ""; // integrity check failed
        }

        try {
            // Decoding as UTF-8 turns multi-byte sequences into single chars, so the char count
            // can be lower than payloadLen.
            return new String(raw, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            // The charset-name constructor declares a checked exception; any exception here is
            // mapped to the empty result.
            return "";
        }
    }

    // ==================== One-time Initialization ====================
    private static void initStrings() {
        // The zone name goes through the same checksum and decoding path as the table below.
        byte[] zoneBytes = {};
        // getCalendar reads this value on every call.
        timeZoneId = decodeString(zoneBytes);

        // 774 bytes: 772 payload bytes followed by the two checksum bytes that decodeString
        // compares against. Positions not assigned below stay zero, since new Java arrays are
        // zero-filled.
        byte[] tableBytes = new byte[774];
        tableBytes[0] = -93;
        tableBytes[1] = 36;
        tableBytes[2] = -2;
        tableBytes[3] = -1;
        tableBytes[4] = 73;
        tableBytes[5] = -104;
        tableBytes[6] = -19;
        tableBytes[7] = 97;
        tableBytes[8] = -103;
        tableBytes[9] = -9;
        tableBytes[10] = -51;
        tableBytes[11] = -96;
        tableBytes[12] = 33;
        tableBytes[13] = -34;
        tableBytes[14] = -89;
        tableBytes[15] = 127;
        tableBytes[16] = -78;
        tableBytes[17] = 57;
        tableBytes[18] = 79;
        tableBytes[19] = 84;
        tableBytes[20] = 121;
        tableBytes[21] = -56;
        tableBytes[22] = -89;
        tableBytes[23] = 17;
        tableBytes[24] = -55;
        tableBytes[25] = -57;
        tableBytes[26] = -33;
        tableBytes[27] = 26;
        tableBytes[28] = 80;
        tableBytes[29] = 83;
        tableBytes[30] = -43;
        tableBytes[31] = -38;
        tableBytes[32] = 3;
        tableBytes[33] = -124;
        tableBytes[34] = 93;
        tableBytes[35] = 12;
        tableBytes[36] = -87;
        tableBytes[37] = 56;
        tableBytes[38] = 77;
        tableBytes[39] = -62;
        tableBytes[40] = -7;
        tableBytes[41] = -105;
        tableBytes[42] = 109;
        tableBytes[43] = -40;
        tableBytes[45] = 99;
        tableBytes[46] = 6;
        tableBytes[47] = 46;
        tableBytes[48] = -45;
        tableBytes[49] = 84;
        tableBytes[50] = 110;
        tableBytes[51] = 16;
        tableBytes[52] = -39;
        tableBytes[53] = 104;
        tableBytes[54] = 29;
        tableBytes[55] = -52;
        tableBytes[56] = 41;
        tableBytes[57] = 103;
        tableBytes[58] = -67;
        tableBytes[59] = 52;
        tableBytes[60] = 48;
        tableBytes[61] = 51;
        tableBytes[62] = 118;
        tableBytes[63] = 76;
        tableBytes[64] = -29;
        tableBytes[65] = 100;
        tableBytes[66] = -66;
        tableBytes[67] = -125;
        tableBytes[68] = 9;
        tableBytes[69] = 88;
        tableBytes[70] = 45;
        tableBytes[71] = -98;
        tableBytes[72] = 89;
        tableBytes[73] = 55;
        tableBytes[74] = -115;
        tableBytes[75] = -25;
        tableBytes[76] = -32;
        tableBytes[77] = -61;
        tableBytes[78] = -90;
        tableBytes[79] = 66;
        tableBytes[80] = -77;
        tableBytes[81] = 52;
        tableBytes[82] = -50;
        tableBytes[83] = -1;
        tableBytes[84] = 57;
        tableBytes[85] = -120;
        tableBytes[86] = -3;
        tableBytes[87] = 104;
        tableBytes[88] = -119;
        tableBytes[89] = 7;
        tableBytes[90] = -35;
        tableBytes[91] = -109;
        tableBytes[92] = -112;
        tableBytes[93] = -109;
        tableBytes[94] = -106;
        tableBytes[95] = -112;
        tableBytes[96] = 67;
        tableBytes[97] = -60;
        tableBytes[98] = 30;
        tableBytes[99] = 102;
        tableBytes[100] = -8;
        tableBytes[101] = -8;
        tableBytes[102] = -115;
        tableBytes[103] = 1;
        tableBytes[104] = -74;
        tableBytes[105] = -41;
        tableBytes[106] = 45;
        tableBytes[107] = -98;
        tableBytes[108] = 2;
        tableBytes[109] = -61;
        tableBytes[110] = -58;
        tableBytes[111] = -40;
        tableBytes[112] = 19;
        tableBytes[113] = 86;
        tableBytes[114] = 92;
        tableBytes[115] = 116;
        tableBytes[116] = -103;
        tableBytes[117] = 40;
        tableBytes[118] = 70;
        tableBytes[119] = 49;
        tableBytes[120] = -23;
        tableBytes[121] = -89;
        tableBytes[122] = -66;
        tableBytes[123] = 73;
        tableBytes[124] = 112;
        tableBytes[125] = 115;
        tableBytes[126] = 54;
        tableBytes[127] = 52;
        tableBytes[128] = 35;
        tableBytes[129] = -92;
        tableBytes[130] = 126;
        tableBytes[131] = -57;
        tableBytes[132] = 82;
        tableBytes[133] = 24;
        tableBytes[134] = 109;
        tableBytes[135] = -31;
        tableBytes[136] = 106;
        tableBytes[137] = 119;
        tableBytes[138] = 77;
        tableBytes[139] = -2;
        tableBytes[140] = 101;
        tableBytes[141] = 121;
        tableBytes[142] = 102;
        tableBytes[143] = 56;
        tableBytes[144] = -13;
        tableBytes[145] = 98;
        tableBytes[146] = -114;
        tableBytes[147] = -44;
        tableBytes[148] = -7;
        tableBytes[149] = -123;
        tableBytes[150] = 117;
        tableBytes[151] = -111;
        tableBytes[152] = 73;
        tableBytes[153] = 71;
        tableBytes[154] = -118;
        tableBytes[155] = 46;
        tableBytes[156] = -48;
        tableBytes[157] = -52;
        tableBytes[158] = 93;
        tableBytes[159] = 104;
        tableBytes[160] = -125;
        tableBytes[161] = 4;
        tableBytes[162] = -50;
        tableBytes[163] = -28;
        tableBytes[164] = 41;
        tableBytes[165] = -69;
        tableBytes[166] = -25;
        tableBytes[167] = 65;
        tableBytes[168] = 121;
        tableBytes[169] = 23;
        tableBytes[170] = -4;
        tableBytes[171] = 94;
        tableBytes[172] = -128;
        tableBytes[173] = -4;
        tableBytes[174] = -77;
        tableBytes[175] = -104;
        tableBytes[176] = 83;
        tableBytes[177] = -41;
        tableBytes[178] = 18;
        tableBytes[179] = -76;
        tableBytes[180] = 89;
        tableBytes[181] = -24;
        tableBytes[182] = -114;
        tableBytes[183] = 113;
        tableBytes[184] = -87;
        tableBytes[185] = -32;
        tableBytes[186] = 104;
        tableBytes[187] = -114;
        tableBytes[188] = -80;
        tableBytes[189] = -77;
        tableBytes[190] = -22;
        tableBytes[191] = -56;
        tableBytes[192] = 99;
        tableBytes[193] = -25;
        tableBytes[194] = -32;
        tableBytes[195] = 68;
        tableBytes[196] = -119;
        tableBytes[197] = -40;
        tableBytes[198] = -128;
        tableBytes[199] = 33;
        tableBytes[200] = -39;
        tableBytes[201] = -80;
        tableBytes[202] = -70;
        tableBytes[203] = -66;
        tableBytes[204] = 96;
        tableBytes[205] = 67;
        tableBytes[206] = 56;
        tableBytes[207] = -8;
        tableBytes[208] = 51;
        tableBytes[209] = -73;
        tableBytes[210] = 12;
        tableBytes[211] = -108;
        tableBytes[212] = -71;
        tableBytes[213] = 8;
        tableBytes[214] = 125;
        tableBytes[215] = -8;
        tableBytes[216] = 9;
        tableBytes[217] = -121;
        tableBytes[218] = 92;
        tableBytes[219] = -88;
        tableBytes[220] = -128;
        tableBytes[221] = 19;
        tableBytes[222] = 22;
        tableBytes[223] = 40;
        tableBytes[224] = -69;
        tableBytes[225] = 68;
        tableBytes[226] = -98;
        tableBytes[227] = 37;
        tableBytes[228] = -89;
        tableBytes[229] = -40;
        tableBytes[230] = 13;
        tableBytes[231] = -127;
        tableBytes[232] = 57;
        tableBytes[233] = 72;
        tableBytes[234] = -83;
        tableBytes[235] = 30;
        tableBytes[236] = -61;
        tableBytes[237] = 125;
        tableBytes[238] = -11;
        tableBytes[239] = 88;
        tableBytes[240] = -109;
        tableBytes[241] = 20;
        tableBytes[242] = -76;
        tableBytes[243] = -12;
        tableBytes[244] = 25;
        tableBytes[245] = -85;
        tableBytes[246] = -98;
        tableBytes[247] = 50;
        tableBytes[248] = 105;
        tableBytes[249] = 39;
        tableBytes[250] = -3;
        tableBytes[251] = 81;
        tableBytes[252] = -16;
        tableBytes[253] = -13;
        tableBytes[254] = -75;
        tableBytes[255] = 79;
        tableBytes[256] = 84;
        tableBytes[257] = 36;
        tableBytes[258] = -2;
        tableBytes[259] = -124;
        tableBytes[260] = -83;
        tableBytes[261] = -104;
        tableBytes[262] = -19;
        tableBytes[263] = 98;
        tableBytes[264] = 92;
        tableBytes[265] = -112;
        tableBytes[266] = -51;
        tableBytes[267] = 126;
        tableBytes[268] = -96;
        tableBytes[269] = 96;
        tableBytes[270] = -26;
        tableBytes[271] = -72;
        tableBytes[272] = 116;
        tableBytes[273] = 57;
        tableBytes[274] = 126;
        tableBytes[275] = 84;
        tableBytes[276] = 121;
        tableBytes[277] = -56;
        tableBytes[278] = -101;
        tableBytes[279] = 17;
        tableBytes[280] = -55;
        tableBytes[281] = -63;
        tableBytes[282] = 29;
        tableBytes[283] = -82;
        tableBytes[284] = 80;
        tableBytes[285] = 83;
        tableBytes[286] = -9;
        tableBytes[287] = -24;
        tableBytes[288] = 3;
        tableBytes[289] = -122;
        tableBytes[290] = 79;
        tableBytes[291] = 100;
        tableBytes[292] = -87;
        tableBytes[293] = 56;
        tableBytes[294] = 109;
        tableBytes[295] = -63;
        tableBytes[296] = -7;
        tableBytes[297] = -111;
        tableBytes[298] = 10;
        tableBytes[299] = -34;
        tableBytes[301] = 99;
        tableBytes[302] = 37;
        tableBytes[303] = 24;
        tableBytes[304] = -45;
        tableBytes[305] = 86;
        tableBytes[306] = -128;
        tableBytes[307] = 52;
        tableBytes[308] = -39;
        tableBytes[309] = 104;
        tableBytes[310] = 63;
        tableBytes[311] = -15;
        tableBytes[312] = 41;
        tableBytes[313] = 97;
        tableBytes[314] = -8;
        tableBytes[315] = 14;
        tableBytes[316] = 48;
        tableBytes[317] = 51;
        tableBytes[318] = 91;
        tableBytes[319] = 72;
        tableBytes[320] = -29;
        tableBytes[321] = 102;
        tableBytes[322] = 115;
        tableBytes[323] = -60;
        tableBytes[324] = 9;
        tableBytes[325] = 90;
        tableBytes[326] = -57;
        tableBytes[327] = -95;
        tableBytes[328] = 89;
        tableBytes[329] = 55;
        tableBytes[330] = -16;
        tableBytes[331] = 62;
        tableBytes[332] = -32;
        tableBytes[333] = -35;
        tableBytes[334] = 78;
        tableBytes[335] = 120;
        tableBytes[336] = -77;
        tableBytes[337] = 52;
        tableBytes[338] = 40;
        tableBytes[339] = -108;
        tableBytes[340] = 57;
        tableBytes[341] = -118;
        tableBytes[342] = 115;
        tableBytes[343] = 81;
        tableBytes[344] = -119;
        tableBytes[345] = 7;
        tableBytes[346] = -94;
        tableBytes[347] = 110;
        tableBytes[348] = -112;
        tableBytes[349] = -115;
        tableBytes[350] = -44;
        tableBytes[351] = 44;
        tableBytes[352] = 67;
        tableBytes[353] = -60;
        tableBytes[354] = 30;
        tableBytes[355] = -116;
        tableBytes[356] = 105;
        tableBytes[357] = -8;
        tableBytes[358] = -113;
        tableBytes[359] = 67;
        tableBytes[360] = 79;
        tableBytes[361] = -41;
        tableBytes[362] = 45;
        tableBytes[363] = -98;
        tableBytes[364] = -85;
        tableBytes[365] = -93;
        tableBytes[366] = -58;
        tableBytes[367] = -34;
        tableBytes[368] = -43;
        tableBytes[369] = 52;
        tableBytes[370] = 46;
        tableBytes[371] = 116;
        tableBytes[372] = -103;
        tableBytes[373] = 2;
        tableBytes[374] = 93;
        tableBytes[375] = 49;
        tableBytes[376] = -17;
        tableBytes[377] = -31;
        tableBytes[378] = -120;
        tableBytes[379] = -50;
        tableBytes[380] = 112;
        tableBytes[381] = 115;
        tableBytes[382] = 3;
        tableBytes[383] = 8;
        tableBytes[384] = 35;
        tableBytes[385] = -90;
        tableBytes[386] = 60;
        tableBytes[387] = -34;
        tableBytes[388] = -55;
        tableBytes[389] = 24;
        tableBytes[390] = 109;
        tableBytes[391] = 53;
        tableBytes[392] = 25;
        tableBytes[393] = 119;
        tableBytes[394] = 79;
        tableBytes[395] = -71;
        tableBytes[396] = -87;
        tableBytes[397] = 3;
        tableBytes[398] = 102;
        tableBytes[399] = 56;
        tableBytes[400] = -96;
        tableBytes[401] = 116;
        tableBytes[402] = -114;
        tableBytes[403] = -42;
        tableBytes[404] = -76;
        tableBytes[405] = -12;
        tableBytes[406] = 61;
        tableBytes[407] = -111;
        tableBytes[408] = 73;
        tableBytes[409] = -75;
        tableBytes[410] = -99;
        tableBytes[411] = 46;
        tableBytes[412] = -46;
        tableBytes[413] = -114;
        tableBytes[414] = -11;
        tableBytes[415] = 104;
        tableBytes[416] = -125;
        tableBytes[417] = 4;
        tableBytes[418] = 47;
        tableBytes[419] = -28;
        tableBytes[420] = 41;
        tableBytes[421] = -70;
        tableBytes[422] = -114;
        tableBytes[423] = 22;
        tableBytes[424] = 121;
        tableBytes[425] = 23;
        tableBytes[426] = -19;
        tableBytes[427] = 110;
        tableBytes[428] = -128;
        tableBytes[429] = -29;
        tableBytes[430] = -124;
        tableBytes[431] = 95;
        tableBytes[432] = -116;
        tableBytes[433] = -44;
        tableBytes[434] = -18;
        tableBytes[435] = -76;
        tableBytes[436] = -90;
        tableBytes[437] = -24;
        tableBytes[438] = -99;
        tableBytes[439] = 76;
        tableBytes[440] = -94;
        tableBytes[441] = -25;
        tableBytes[442] = 61;
        tableBytes[443] = -114;
        tableBytes[444] = 66;
        tableBytes[445] = -77;
        tableBytes[446] = -10;
        tableBytes[447] = -49;
        tableBytes[448] = 19;
        tableBytes[449] = -28;
        tableBytes[450] = 62;
        tableBytes[451] = 68;
        tableBytes[452] = 116;
        tableBytes[453] = -40;
        tableBytes[454] = -83;
        tableBytes[455] = 28;
        tableBytes[456] = -91;
        tableBytes[457] = -73;
        tableBytes[458] = 13;
        tableBytes[459] = -66;
        tableBytes[460] = -108;
        tableBytes[461] = 67;
        tableBytes[462] = 38;
        tableBytes[463] = -1;
        tableBytes[464] = 90;
        tableBytes[465] = -76;
        tableBytes[466] = 78;
        tableBytes[467] = 20;
        tableBytes[468] = 66;
        tableBytes[469] = 8;
        tableBytes[470] = 125;
        tableBytes[471] = -20;
        tableBytes[472] = 95;
        tableBytes[473] = -121;
        tableBytes[474] = 93;
        tableBytes[475] = -23;
        tableBytes[476] = -20;
        tableBytes[477] = 19;
        tableBytes[478] = 22;
        tableBytes[479] = 40;
        tableBytes[480] = -102;
        tableBytes[481] = 68;
        tableBytes[482] = -98;
        tableBytes[483] = 39;
        tableBytes[484] = 32;
        tableBytes[485] = 120;
        tableBytes[486] = 13;
        tableBytes[487] = -127;
        tableBytes[488] = 97;
        tableBytes[489] = 87;
        tableBytes[490] = -83;
        tableBytes[491] = 25;
        tableBytes[492] = 19;
        tableBytes[493] = 35;
        tableBytes[494] = 70;
        tableBytes[495] = 88;
        tableBytes[496] = -52;
        tableBytes[497] = 20;
        tableBytes[498] = -82;
        tableBytes[499] = -9;
        tableBytes[500] = -68;
        tableBytes[501] = -88;
        tableBytes[502] = -35;
        tableBytes[503] = -79;
        tableBytes[504] = 55;
        tableBytes[505] = 39;
        tableBytes[506] = -3;
        tableBytes[507] = 73;
        tableBytes[508] = 84;
        tableBytes[509] = -13;
        tableBytes[510] = -74;
        tableBytes[511] = -120;
        tableBytes[512] = -2;
        tableBytes[513] = 36;
        tableBytes[514] = -2;
        tableBytes[515] = -121;
        tableBytes[516] = -5;
        tableBytes[517] = -104;
        tableBytes[518] = -19;
        tableBytes[519] = 97;
        tableBytes[520] = -59;
        tableBytes[521] = -9;
        tableBytes[522] = -51;
        tableBytes[523] = 121;
        tableBytes[524] = 25;
        tableBytes[525] = -125;
        tableBytes[526] = -26;
        tableBytes[527] = -72;
        tableBytes[528] = 48;
        tableBytes[529] = -12;
        tableBytes[530] = 14;
        tableBytes[531] = 87;
        tableBytes[532] = 55;
        tableBytes[533] = 72;
        tableBytes[534] = -67;
        tableBytes[535] = 17;
        tableBytes[536] = -55;
        tableBytes[537] = 5;
        tableBytes[538] = 29;
        tableBytes[539] = -82;
        tableBytes[540] = 85;
        tableBytes[541] = 13;
        tableBytes[542] = 94;
        tableBytes[543] = -24;
        tableBytes[544] = 3;
        tableBytes[545] = -124;
        tableBytes[546] = -97;
        tableBytes[547] = 100;
        tableBytes[548] = -87;
        tableBytes[549] = 53;
        tableBytes[550] = 15;
        tableBytes[551] = 113;
        tableBytes[552] = -7;
        tableBytes[553] = -105;
        tableBytes[554] = 109;
        tableBytes[555] = 30;
        tableBytes[557] = 99;
        tableBytes[558] = 11;
        tableBytes[559] = -34;
        tableBytes[560] = 43;
        tableBytes[561] = 84;
        tableBytes[562] = 110;
        tableBytes[563] = 52;
        tableBytes[564] = 22;
        tableBytes[565] = 104;
        tableBytes[566] = 29;
        tableBytes[567] = -52;
        tableBytes[568] = -17;
        tableBytes[569] = 7;
        tableBytes[570] = -67;
        tableBytes[571] = 14;
        tableBytes[572] = 48;
        tableBytes[573] = -19;
        tableBytes[574] = 118;
        tableBytes[575] = 72;
        tableBytes[576] = -26;
        tableBytes[577] = -90;
        tableBytes[578] = -41;
        tableBytes[579] = -60;
        tableBytes[580] = 9;
        tableBytes[581] = 88;
        tableBytes[582] = -18;
        tableBytes[583] = -95;
        tableBytes[584] = 89;
        tableBytes[585] = 50;
        tableBytes[586] = 79;
        tableBytes[587] = -115;
        tableBytes[588] = -32;
        tableBytes[589] = -61;
        tableBytes[590] = -90;
        tableBytes[591] = 60;
        tableBytes[592] = -77;
        tableBytes[593] = 52;
        tableBytes[594] = -53;
        tableBytes[595] = 86;
        tableBytes[596] = 66;
        tableBytes[597] = -120;
        tableBytes[598] = -3;
        tableBytes[599] = 81;
        tableBytes[600] = -62;
        tableBytes[601] = 7;
        tableBytes[602] = -35;
        tableBytes[603] = 105;
        tableBytes[604] = -46;
        tableBytes[605] = -41;
        tableBytes[606] = -106;
        tableBytes[607] = -88;
        tableBytes[608] = 67;
        tableBytes[609] = -118;
        tableBytes[610] = 30;
        tableBytes[611] = -92;
        tableBytes[612] = 100;
        tableBytes[613] = 53;
        tableBytes[614] = 15;
        tableBytes[615] = 1;
        tableBytes[616] = -71;
        tableBytes[617] = -46;
        tableBytes[618] = -18;
        tableBytes[619] = 22;
        tableBytes[620] = 64;
        tableBytes[621] = -93;
        tableBytes[622] = -58;
        tableBytes[623] = -96;
        tableBytes[624] = 19;
        tableBytes[625] = -108;
        tableBytes[626] = 43;
        tableBytes[627] = -73;
        tableBytes[628] = 11;
        tableBytes[629] = 40;
        tableBytes[630] = 93;
        tableBytes[631] = 49;
        tableBytes[632] = -90;
        tableBytes[633] = -89;
        tableBytes[634] = 125;
        tableBytes[635] = -55;
        tableBytes[636] = 53;
        tableBytes[637] = 30;
        tableBytes[638] = 54;
        tableBytes[639] = 8;
        tableBytes[640] = 35;
        tableBytes[641] = -18;
        tableBytes[642] = 126;
        tableBytes[643] = 4;
        tableBytes[644] = -60;
        tableBytes[645] = -43;
        tableBytes[646] = -59;
        tableBytes[647] = -31;
        tableBytes[648] = 25;
        tableBytes[649] = 119;
        tableBytes[650] = 22;
        tableBytes[651] = -2;
        tableBytes[652] = 32;
        tableBytes[653] = 30;
        tableBytes[654] = 43;
        tableBytes[655] = -107;
        tableBytes[656] = -13;
        tableBytes[657] = 116;
        tableBytes[658] = -114;
        tableBytes[659] = -104;
        tableBytes[660] = -7;
        tableBytes[661] = 72;
        tableBytes[662] = 62;
        tableBytes[663] = -20;
        tableBytes[664] = -81;
        tableBytes[665] = 71;
        tableBytes[666] = -99;
        tableBytes[667] = 46;
        tableBytes[668] = 31;
        tableBytes[669] = -45;
        tableBytes[670] = 86;
        tableBytes[671] = 111;
        tableBytes[672] = 70;
        tableBytes[673] = -86;
        tableBytes[674] = -34;
        tableBytes[675] = -28;
        tableBytes[676] = 41;
        tableBytes[677] = -50;
        tableBytes[678] = -51;
        tableBytes[679] = 65;
        tableBytes[680] = 124;
        tableBytes[681] = 82;
        tableBytes[682] = 23;
        tableBytes[683] = 94;
        tableBytes[684] = -128;
        tableBytes[685] = -29;
        tableBytes[686] = 87;
        tableBytes[687] = -104;
        tableBytes[688] = 83;
        tableBytes[689] = -39;
        tableBytes[690] = -85;
        tableBytes[691] = 25;
        tableBytes[692] = 89;
        tableBytes[693] = -24;
        tableBytes[694] = -99;
        tableBytes[695] = -127;
        tableBytes[696] = -87;
        tableBytes[697] = -25;
        tableBytes[698] = 62;
        tableBytes[699] = -55;
        tableBytes[700] = -64;
        tableBytes[701] = -77;
        tableBytes[702] = -10;
        tableBytes[703] = -56;
        tableBytes[704] = -44;
        tableBytes[705] = -28;
        tableBytes[706] = 62;
        tableBytes[707] = 71;
        tableBytes[708] = -60;
        tableBytes[709] = 5;
        tableBytes[710] = -83;
        tableBytes[711] = 33;
        tableBytes[712] = -39;
        tableBytes[713] = 97;
        tableBytes[714] = 13;
        tableBytes[715] = -66;
        tableBytes[716] = 101;
        tableBytes[717] = 30;
        tableBytes[718] = -104;
        tableBytes[719] = -8;
        tableBytes[720] = 51;
        tableBytes[721] = -76;
        tableBytes[722] = -101;
        tableBytes[723] = 20;
        tableBytes[724] = -71;
        tableBytes[725] = 5;
        tableBytes[726] = 62;
        tableBytes[727] = -103;
        tableBytes[728] = 9;
        tableBytes[729] = -121;
        tableBytes[730] = 93;
        tableBytes[731] = 58;
        tableBytes[732] = 16;
        tableBytes[733] = 19;
        tableBytes[734] = 27;
        tableBytes[735] = -17;
        tableBytes[736] = 29;
        tableBytes[737] = 68;
        tableBytes[738] = -98;
        tableBytes[739] = 36;
        tableBytes[740] = 50;
        tableBytes[741] = 120;
        tableBytes[742] = 13;
        tableBytes[743] = -68;
        tableBytes[744] = -4;
        tableBytes[745] = 43;
        tableBytes[746] = -83;
        tableBytes[747] = 30;
        tableBytes[748] = -64;
        tableBytes[749] = -119;
        tableBytes[750] = 70;
        tableBytes[751] = 88;
        tableBytes[752] = -106;
        tableBytes[753] = -39;
        tableBytes[754] = -48;
        tableBytes[755] = -12;
        tableBytes[756] = 25;
        tableBytes[757] = -88;
        tableBytes[758] = 50;
        tableBytes[759] = -79;
        tableBytes[760] = 105;
        tableBytes[761] = 34;
        tableBytes[762] = 62;
        tableBytes[763] = 13;
        tableBytes[764] = -16;
        tableBytes[765] = -13;
        tableBytes[766] = -74;
        tableBytes[767] = -32;
        tableBytes[768] = -93;
        tableBytes[769] = 36;
        tableBytes[770] = -6;
        tableBytes[771] = -124;
        tableBytes[772] = 125;
        tableBytes[773] = -114;
        // The static block calls initConstants right after this method, and initConstants reads
        // this field, so the assignment must happen here.
        tableData = decodeString(tableBytes);
    }

    /**
     * Turns the time left until endTimestamp, shifted by serverOffset (both in milliseconds), into
     * text built from the two largest units.
     */
    public static String formatCountdown(long endTimestamp, int serverOffset) {
        String result = "";
        // Counts whole seconds remaining; integer division drops the fraction, so 1999 ms left
        // counts as 1 second.
        long diff = (endTimestamp + serverOffset - System.currentTimeMillis()) / 1000L;
        // Zero or negative remaining time, including an endTimestamp already in the past, returns
        // at once.
        if (diff <= 0L) {
            return "";
        }
        long days = 0L;
        long hours = 0L;
        long minutes = diff / 60L;
        long seconds = diff;
        // Each branch sets only the units that the output below uses: 90000 s gives days 1 and
        // hours 90000 % 86400 / 3600 = 1.
        if (diff >= 86400L) {
            days = diff / 86400L;
            hours = diff % 86400L / 3600L;
        } else if (diff >= 3600L) {
            hours = diff / 3600L;
            minutes = diff % 3600L / 60L;
        } else if (diff >= 60L) {
            minutes = diff / 60L;
            seconds = diff % 60L;
        } else {
            seconds = diff;
        }
        // In the days and hours cases the lower unit is left out when it is zero.
        if (days > 0L) {
            if (days >= 10L) {
                result = hours < 1L ? days + "" : (hours < 10L ? days + "" + hours + "" : days + "" + hours + "");
            } else if (days < 10L) {
                result = hours < 1L ? days + "" : (hours < 10L ? days + "" + hours + "" : days + "" + hours + "");
            }
        } else if (hours > 0L) {
            if (hours >= 10L) {
                result = minutes < 1L ? hours + "" : (minutes < 10L ? hours + "" + minutes + "" : hours + "" + minutes + "");
            } else if (hours < 10L) {
                result = minutes < 1L ? hours + "" : (minutes < 10L ? hours + "" + minutes + "" : hours + "" + minutes + "");
            }
        } else if (minutes > 0L) {
            // Minutes always appear together with seconds, even when seconds is zero.
            if (minutes >= 10L) {
                result = seconds < 10L ? minutes + "" + seconds + "" : minutes + "" + seconds + "";
            } else if (minutes < 10L) {
                result = seconds < 10L ? minutes + "" + seconds + "" : minutes + "" + seconds + "";
            }
        } else {
            // Under a minute, seconds below 10 get a leading zero, so 7 becomes 07.
            result = seconds < 10L ? new StringBuilder("0").append(seconds).append("").toString() : seconds + "";
        }
        return result;
    }

    /**
     * Finds the angle of the vector (x, y) by table lookup instead of Math.atan2, returning a
     * whole number in the units that sin and cos take. It needs tanTable, so initTables must have
     * run.
     */
    public static final int angle(int x, int y) {
        if (x != 0) {
            // Computes the slope |y / x|, scaled by the same left shift of constants[4] used to
            // build tanTable so the two compare directly. The division truncates toward zero
            // before abs is taken.
            int tantan = Math.abs((y << constants[4]) / x);
            int an = constants[1];
            int i = constants[1];
            // A linear scan for the first table entry that is not below the slope. If no entry
            // qualifies, an keeps its start value constants[1].
            while (i <= constants[2]) {
                if (tanTable[i] >= tantan) {
                    an = i;
                    break;
                }
                ++i;
            }
            // The scan only yields an angle in the first range. These checks move it into the
            // quadrant given by the signs of x and y, with y == 0 counted as non-negative.
            if (y >= 0 && x < 0) {
                an = constants[5] - an;
            }
            if (y < 0 && x < 0) {
                // When both components are negative, a literal 180 is added instead of a table
                // constant.
                an += 180;
            }
            if (y < 0 && x >= 0) {
                an = constants[7] - an;
            }
            return an;
        }
        // When x is 0, the branch above is skipped, which avoids dividing by zero. Positive y
        // gives constants[2]; zero or negative y gives constants[6], so (0, 0) also yields
        // constants[6].
        return y > 0 ? constants[2] : constants[6];
    }

    /**
     * Unpacks the decoded table string into ints, four chars per value,
     * most significant first.
     */
    private static void initConstants() {

        // Chars past the last full group of four are ignored because of the integer division.
        String s = tableData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char fills one byte field: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. A char
            // above 0xFF would overlap the field to its left, since the shifts are only eight bits
            // apart.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Checks if point (px,py) lies inside rectangle
     * (rx, ry, rw, rh); right and bottom edges are excluded.
     */
    public static boolean isInsideRect(int px, int py, int rx, int ry, int rw, int rh) {
        // Both axes are half-open: with rx 10 and rw 5, px 10 through 14 pass and 15 fails.
        if (px >= rx && px < rx + rw && py >= ry && py < ry + rh) {
            // The boolean results come from table entries compared with zero rather than from
            // literals.
            return constants[8] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Undoes the current translation and then clips to the whole screen.
     */
    public static void invertOffset(ScaledGraphics g) {
        // Translating by the negated current offsets returns the origin to zero when translate
        // adds to the existing offset.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // The clip starts at constants[1] on both axes and spans GameCanvas2.screenWidth by
        // screenHeight. It must follow the translate so that it is set in the reset coordinates.
        g.setClip(constants[1], constants[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
    }

    /**
     * Shifts the angle by at most one turn in each direction: -30 becomes 330, but -400 only
     * reaches -40. Inputs must therefore lie within one turn of the valid range.
     */
    public static final int normalizeAngle(int iangle) {
        if (iangle >= constants[7]) {
            iangle -= 360;
        }
        if (iangle < 0) {
            iangle += 360;
        }
        return iangle;
    }

    public static int scaledCos(int angle, int radius) {
        // The cosine counterpart of scaledSin, with the same right shift by constants[4]. Because
        // it reads cosTable, it also needs initTables first.
        return MathUtil.cos(MathUtil.normalizeAngle(angle)) * radius >> constants[4];
    }

    // ==================== Utility Methods ====================
    public static int distance(int a, int b, int c, int d) {
        // Integer distance between (a, b) and (c, d): the squared distance is rooted by the same
        // iteration that sqrt uses.
        int squared;
        int ret;
        int ax = a;
        int ay = b;
        int bx = c;
        int by = d;
        // Equal points give constants[1]. A sum of squares that overflows int to a negative value
        // also takes this exit.
        if ((squared = (ax - bx) * (ax - bx) + (ay - by) * (ay - by)) <= 0) {
            return constants[1];
        }
        // Sets the initial estimate from the squared value; the loop then refines it.
        int n = (squared + constants[8]) / constants[9];
        while (true) {
            ret = n;
            // Each pass builds the next estimate from the previous one and from squared divided by
            // the previous one shifted left by constants[8].
            n = ret / constants[9] + squared / (ret << constants[8]);
            // The loop stops once successive estimates differ by at most constants[8] rather than
            // being equal, so the result may sit slightly off the exact root.
            if (Math.abs(ret - n) <= constants[8]) break;
        }
        return n;
    }

    public static int nextRandom(int _lastNum) {
        // Returns a value from 0 up to but not including _lastNum. Random.nextInt throws
        // IllegalArgumentException when the bound is zero or negative.
        return random.nextInt(_lastNum);
    }

    /**
     * Builds cosTable and tanTable from sineTable. Call it once after class loading and before
     * cos, scaledCos or angle.
     */
    public static void initTables() {
        cosTable = new short[constants[0]];
        // Both arrays match sineTable's length, but only indices constants[1] through constants[2]
        // are filled.
        tanTable = new int[constants[0]];
        int i = constants[1];
        while (i <= constants[2]) {
            // The cosine at i is read from the sine at the mirrored index constants[2] - i.
            cosTable[i] = sineTable[constants[2] - i];
            // A zero cosine would divide by zero, so that slot gets the constants[3] entry
            // instead.
            if (cosTable[i] == 0) {
                tanTable[i] = constants[3];
            } else {
                // The sine is shifted left by constants[4] before dividing, which keeps fractional
                // precision in an int; angle scales its slope the same way.
                tanTable[i] = (sineTable[i] << constants[4]) / cosTable[i];
            }
            ++i;
        }
    }

    public static int randomRange(int _firstNum, int _nextNum) {
        // The result is uniform in [_firstNum, _nextNum): with 5 and 8 it returns 5, 6 or 7.
        // _nextNum must exceed _firstNum, because nextInt rejects a bound of zero or less.
        return _firstNum + random.nextInt(_nextNum - _firstNum);
    }

    /**
     * Integer square root using the same refinement loop as distance, applied directly to a.
     */
    public static int sqrt(int a) {
        int tem;
        int ax = a;
        // Zero and negative input return constants[1] without entering the loop.
        if (ax <= 0) {
            return constants[1];
        }
        int n = (ax + constants[8]) / constants[9];
        while (true) {
            tem = n;
            n = tem / constants[9] + ax / (tem << constants[8]);
            // Stopping when two estimates are within constants[8] of each other, rather than
            // equal, also ends the loop when the estimate alternates between two neighbouring
            // values.
            if (Math.abs(tem - n) <= constants[8]) break;
        }
        return n;
    }
}
