/*
 * Integer fixed-point trigonometry and geometry helpers, plus string splitting, countdown text, a
 * zoned calendar and random numbers. The static block decodes two strings, unpacks encodedTable
 * into constants and fills sinTable entry by entry. All sizes, indexes, shift counts and
 * boundaries used later come from constants. cos reads only sinTable, while sin, scaleSin and
 * atan2 read cosTable and tanTable, which stay null until initTables is called. The distance and
 * sqrt methods share one Newton-iteration square root.
 */
package game;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class FixedTrig {
    /**
     * Decoded in initStrings and used by getCalendar.
     */
    private static String timeZoneId;

    private static int opaqueFlag;

    /**
     * Quadrant samples, scaled by 2 to the power constants[4], as scaleCos shows. The static block
     * fills it; any index it does not assign stays zero.
     */
    private static short[] sinTable;

    /**
     * Ints unpacked from encodedTable; they serve as array sizes, indexes, shift counts, range
     * bounds and table values throughout the class.
     */
    private static int[] constants;

    static {
        initStrings();
        initConstants();
        // The table length and every index and value come from constants, so initStrings and
        // initConstants must run first, in that order.
        sinTable = new short[constants[0]];
        sinTable[constants[1]] = (short) constants[1];
        sinTable[constants[8]] = (short) constants[10];
        sinTable[constants[9]] = (short) constants[11];
        sinTable[constants[12]] = (short) constants[13];
        sinTable[constants[14]] = (short) constants[15];
        sinTable[constants[16]] = (short) constants[17];
        sinTable[constants[18]] = (short) constants[19];
        sinTable[constants[20]] = (short) constants[21];
        sinTable[constants[22]] = (short) constants[23];
        sinTable[constants[24]] = (short) constants[25];
        sinTable[constants[4]] = (short) constants[26];
        sinTable[constants[27]] = (short) constants[28];
        sinTable[constants[29]] = (short) constants[30];
        sinTable[constants[31]] = (short) constants[32];
        sinTable[constants[33]] = (short) constants[34];
        sinTable[constants[35]] = (short) constants[36];
        sinTable[constants[37]] = (short) constants[38];
        sinTable[constants[39]] = (short) constants[40];
        sinTable[constants[10]] = (short) constants[41];
        sinTable[constants[42]] = (short) constants[43];
        sinTable[constants[44]] = (short) constants[45];
        sinTable[constants[46]] = (short) constants[47];
        sinTable[constants[48]] = (short) constants[49];
        sinTable[constants[50]] = (short) constants[51];
        sinTable[constants[52]] = (short) constants[53];
        sinTable[constants[54]] = (short) constants[55];
        sinTable[constants[56]] = (short) constants[57];
        sinTable[constants[58]] = (short) constants[59];
        sinTable[constants[60]] = (short) constants[61];
        sinTable[constants[62]] = (short) constants[63];
        sinTable[constants[64]] = (short) constants[65];
        sinTable[constants[66]] = (short) constants[67];
        sinTable[constants[68]] = (short) constants[69];
        sinTable[constants[70]] = (short) constants[71];
        sinTable[constants[72]] = (short) constants[73];
        sinTable[constants[74]] = (short) constants[75];
        sinTable[constants[11]] = (short) constants[76];
        sinTable[constants[77]] = (short) constants[78];
        sinTable[constants[79]] = (short) constants[80];
        sinTable[constants[81]] = (short) constants[82];
        sinTable[constants[83]] = (short) constants[84];
        sinTable[constants[85]] = (short) constants[86];
        sinTable[constants[87]] = (short) constants[88];
        sinTable[constants[89]] = (short) constants[90];
        sinTable[constants[91]] = (short) constants[92];
        sinTable[constants[93]] = (short) constants[94];
        sinTable[constants[95]] = (short) constants[96];
        sinTable[constants[97]] = (short) constants[98];
        sinTable[constants[99]] = (short) constants[100];
        sinTable[constants[101]] = (short) constants[102];
        sinTable[constants[103]] = (short) constants[104];
        sinTable[constants[105]] = (short) constants[106];
        sinTable[constants[107]] = (short) constants[108];
        sinTable[constants[109]] = (short) constants[110];
        sinTable[constants[13]] = (short) constants[111];
        sinTable[constants[112]] = (short) constants[113];
        sinTable[constants[114]] = (short) constants[115];
        sinTable[constants[116]] = (short) constants[117];
        sinTable[constants[118]] = (short) constants[119];
        sinTable[constants[120]] = (short) constants[121];
        sinTable[constants[122]] = (short) constants[123];
        sinTable[constants[124]] = (short) constants[125];
        sinTable[constants[126]] = (short) constants[127];
        sinTable[constants[128]] = (short) constants[129];
        sinTable[constants[130]] = (short) constants[131];
        sinTable[constants[132]] = (short) constants[133];
        sinTable[constants[134]] = (short) constants[135];
        sinTable[constants[136]] = (short) constants[137];
        sinTable[constants[138]] = (short) constants[139];
        sinTable[constants[140]] = (short) constants[141];
        sinTable[constants[142]] = (short) constants[143];
        sinTable[constants[15]] = (short) constants[144];
        sinTable[constants[145]] = (short) constants[146];
        sinTable[constants[147]] = (short) constants[148];
        sinTable[constants[149]] = (short) constants[150];
        sinTable[constants[151]] = (short) constants[152];
        sinTable[constants[153]] = (short) constants[154];
        sinTable[constants[155]] = (short) constants[156];
        sinTable[constants[157]] = (short) constants[158];
        sinTable[constants[159]] = (short) constants[160];
        sinTable[constants[161]] = (short) constants[162];
        sinTable[constants[163]] = (short) constants[164];
        sinTable[constants[165]] = (short) constants[166];
        sinTable[constants[167]] = (short) constants[168];
        sinTable[constants[169]] = (short) constants[170];
        sinTable[constants[171]] = (short) constants[172];
        sinTable[constants[173]] = (short) constants[174];
        sinTable[constants[175]] = (short) constants[176];
        // These two slots, and the next two, share a value.
        sinTable[constants[177]] = (short) constants[176];
        sinTable[constants[17]] = (short) constants[178];
        sinTable[constants[2]] = (short) constants[178];
    }

    /**
     * Assigned by initStrings while the static block runs. This declaration has no initializer, so
     * coming later in the file does not reset it.
     */
    private static String encodedTable;

    /**
     * Zero and negative values are negated. Integer.MIN_VALUE comes back unchanged, because its
     * negation overflows.
     */
    public static int abs(int value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }

    public static Calendar getCalendar() {
        // The calendar uses the zone named by the decoded timeZoneId.
        return Calendar.getInstance((TimeZone.getTimeZone(timeZoneId)));
    }

    public static int scaleCos(int angle, int scale) {
        // The table value is multiplied by scale and then shifted right by constants[4] to drop
        // the fixed-point fraction. The arithmetic shift rounds toward negative infinity, so
        // negative products round away from zero.
        return cos(normalizeAngle(angle)) * scale >> constants[4];
    }

    /**
     * Recursive. Each call finds the first separator and recurses on the rest with the slot index
     * advanced by constants[8]. The deepest call, with no separator left, allocates the array
     * using its own index. Each call then fills its own slot on the way back, taking the text
     * before its separator. Callers start with the first slot index, and the recursion depth
     * equals the number of separators.
     */
    public static String[] split(String str, String sep, int index) {
        int idx = str.indexOf(sep);
        String[] res;
        if (idx >= 0) {
            res = split(str.substring(idx + sep.length()), sep, index + constants[8]);
        } else {
            res = new String[index + constants[8]];
            idx = str.length();
        }
        res[index] = str.substring(constants[1], idx);
        return res;
    }

    // Callers take the x step from sin and the y step from cos (atan2 angles start on the x axis),
    // so sin reads cosTable and cos reads sinTable.
    public static final int sin(int angle) {
        // The table covers only one quadrant. Each range below mirrors the angle into that
        // quadrant and sets the sign. cosTable is read here, so initTables must have run.
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < constants[2]) {
            return cosTable[angle];
        }
        if (angle >= (constants[2])
                && angle < (constants[5])) {
            return -cosTable[(constants[5]) - angle];
        }
        if (angle >= (constants[5])
                && angle < (constants[6])) {
            return -cosTable[angle - (constants[5])];
        }
        return cosTable[(constants[7]) - angle];
    }

    // Decodes an encoded byte string whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeString(byte[] data) {
        // This comparison of an int with itself is always false, so the block never runs.
        if (opaqueFlag != opaqueFlag) {
            int guard = opaqueFlag;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; ++i) {
            // The same per-byte transform and 16-bit checksum as Config.decodeString.
            result[i] = (byte) ((data[i] & 255 ^ i * 13 & 255
                    ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; ++i) {
            checksum = (31 * checksum + (result[i] & 255)) & 65535;
        }
        if (checksum != ((data[len] & 255) << 8
                | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int guard = opaqueFlag;
        }
        // timeZoneId is decoded first, then encodedTable, which initConstants unpacks next.
        timeZoneId = decodeString(new byte[]{


        });
        encodedTable = decodeString(new byte[]{

                (byte) 163, (byte) 36, (byte) 254, (byte) 255, (byte) 73, (byte) 152, (byte) 237, (byte) 97,
                (byte) 153, (byte) 247, (byte) 205, (byte) 160, (byte) 33, (byte) 222, (byte) 167, (byte) 127,
                (byte) 178, (byte) 57, (byte) 79, (byte) 84, (byte) 121, (byte) 200, (byte) 167, (byte) 17,
                (byte) 201, (byte) 199, (byte) 223, (byte) 26, (byte) 80, (byte) 83, (byte) 213, (byte) 218,
                (byte) 3, (byte) 132, (byte) 93, (byte) 12, (byte) 169, (byte) 56, (byte) 77, (byte) 194, (byte) 249, (byte) 151,
                (byte) 109, (byte) 216, (byte) 0, (byte) 99, (byte) 6, (byte) 46, (byte) 211, (byte) 84, (byte) 110, (byte) 16,
                (byte) 217, (byte) 104, (byte) 29, (byte) 204, (byte) 41, (byte) 103, (byte) 189, (byte) 52, (byte) 48, (byte) 51,
                (byte) 118, (byte) 76, (byte) 227, (byte) 100, (byte) 190, (byte) 131, (byte) 9, (byte) 88, (byte) 45, (byte) 158,
                (byte) 89, (byte) 55, (byte) 141, (byte) 231, (byte) 224, (byte) 195, (byte) 166, (byte) 66, (byte) 179, (byte) 52,
                (byte) 206, (byte) 255, (byte) 57, (byte) 136, (byte) 253, (byte) 104, (byte) 137, (byte) 7, (byte) 221, (byte) 147,
                (byte) 144, (byte) 147, (byte) 150, (byte) 144, (byte) 67, (byte) 196, (byte) 30, (byte) 102, (byte) 248, (byte) 248,
                (byte) 141, (byte) 1, (byte) 182, (byte) 215, (byte) 45, (byte) 158, (byte) 2, (byte) 195, (byte) 198, (byte) 216,
                (byte) 19, (byte) 86, (byte) 92, (byte) 116, (byte) 153, (byte) 40, (byte) 70, (byte) 49, (byte) 233, (byte) 167,
                (byte) 190, (byte) 73, (byte) 112, (byte) 115, (byte) 54, (byte) 52, (byte) 35,
                (byte) 164, (byte) 126, (byte) 199, (byte) 82, (byte) 24, (byte) 109, (byte) 225, (byte) 106, (byte) 119, (byte) 77, (byte) 254, (byte) 101, (byte) 121, (byte) 102, (byte) 56, (byte) 243,
                (byte) 98, (byte) 142, (byte) 212, (byte) 249, (byte) 133, (byte) 117, (byte) 145, (byte) 73, (byte) 71, (byte) 138, (byte) 46, (byte) 208, (byte) 204, (byte) 93, (byte) 104, (byte) 131,
                (byte) 4, (byte) 206, (byte) 228, (byte) 41, (byte) 187, (byte) 231, (byte) 65, (byte) 121, (byte) 23, (byte) 252, (byte) 94, (byte) 128,
                (byte) 252, (byte) 179, (byte) 152, (byte) 83, (byte) 215, (byte) 18, (byte) 180, (byte) 89, (byte) 232, (byte) 142, (byte) 113, (byte) 169, (byte) 224, (byte) 104, (byte) 142,
                (byte) 176, (byte) 179, (byte) 234,
                (byte) 200, (byte) 99, (byte) 231, (byte) 224, (byte) 68, (byte) 137, (byte) 216,
                (byte) 128, (byte) 33, (byte) 217, (byte) 176, (byte) 186, (byte) 190, (byte) 96, (byte) 67, (byte) 56, (byte) 248, (byte) 51, (byte) 183, (byte) 12, (byte) 148, (byte) 185,
                (byte) 8, (byte) 125, (byte) 248, (byte) 9, (byte) 135, (byte) 92, (byte) 168, (byte) 128, (byte) 19, (byte) 22, (byte) 40, (byte) 187,
                (byte) 68, (byte) 158, (byte) 37, (byte) 167, (byte) 216, (byte) 13, (byte) 129, (byte) 57, (byte) 72, (byte) 173,
                (byte) 30, (byte) 195, (byte) 125, (byte) 245, (byte) 88, (byte) 147, (byte) 20, (byte) 180, (byte) 244, (byte) 25, (byte) 171, (byte) 158, (byte) 50, (byte) 105, (byte) 39, (byte) 253, (byte) 81, (byte) 240, (byte) 243, (byte) 181, (byte) 79, (byte) 84,
                (byte) 36, (byte) 254, (byte) 132, (byte) 173, (byte) 152, (byte) 237, (byte) 98,
                (byte) 92, (byte) 144, (byte) 205, (byte) 126, (byte) 160, (byte) 96, (byte) 230, (byte) 184, (byte) 116,
                (byte) 57, (byte) 126, (byte) 84, (byte) 121, (byte) 200, (byte) 155, (byte) 17,
                (byte) 201, (byte) 193, (byte) 29, (byte) 174, (byte) 80, (byte) 83, (byte) 247, (byte) 232, (byte) 3, (byte) 134,
                (byte) 79, (byte) 100, (byte) 169, (byte) 56, (byte) 109, (byte) 193, (byte) 249, (byte) 145, (byte) 10, (byte) 222, (byte) 0, (byte) 99,
                (byte) 37, (byte) 24, (byte) 211, (byte) 86, (byte) 128, (byte) 52, (byte) 217, (byte) 104, (byte) 63, (byte) 241, (byte) 41, (byte) 97, (byte) 248, (byte) 14, (byte) 48, (byte) 51, (byte) 91,
                (byte) 72, (byte) 227, (byte) 102, (byte) 115, (byte) 196, (byte) 9, (byte) 90, (byte) 199, (byte) 161, (byte) 89, (byte) 55, (byte) 240, (byte) 62, (byte) 224, (byte) 221, (byte) 78, (byte) 120, (byte) 179, (byte) 52,
                (byte) 40, (byte) 148, (byte) 57, (byte) 138, (byte) 115, (byte) 81, (byte) 137, (byte) 7, (byte) 162, (byte) 110, (byte) 144, (byte) 141, (byte) 212, (byte) 44, (byte) 67, (byte) 196, (byte) 30, (byte) 140, (byte) 105, (byte) 248, (byte) 143, (byte) 67, (byte) 79,
                (byte) 215, (byte) 45, (byte) 158, (byte) 171, (byte) 163, (byte) 198, (byte) 222,
                (byte) 213, (byte) 52, (byte) 46, (byte) 116, (byte) 153, (byte) 2, (byte) 93, (byte) 49, (byte) 239,
                (byte) 225, (byte) 136, (byte) 206, (byte) 112, (byte) 115, (byte) 3, (byte) 8, (byte) 35, (byte) 166, (byte) 60, (byte) 222, (byte) 201, (byte) 24, (byte) 109, (byte) 53, (byte) 25, (byte) 119, (byte) 79, (byte) 185, (byte) 169,
                (byte) 3, (byte) 102, (byte) 56, (byte) 160, (byte) 116, (byte) 142, (byte) 214, (byte) 180, (byte) 244, (byte) 61, (byte) 145, (byte) 73,
                (byte) 181, (byte) 157, (byte) 46, (byte) 210, (byte) 142, (byte) 245, (byte) 104, (byte) 131, (byte) 4, (byte) 47, (byte) 228, (byte) 41, (byte) 186, (byte) 142, (byte) 22, (byte) 121, (byte) 23, (byte) 237, (byte) 110,
                (byte) 128, (byte) 227, (byte) 132, (byte) 95, (byte) 140, (byte) 212, (byte) 238, (byte) 180,
                (byte) 166, (byte) 232, (byte) 157, (byte) 76, (byte) 162, (byte) 231, (byte) 61, (byte) 142, (byte) 66, (byte) 179, (byte) 246, (byte) 207, (byte) 19,
                (byte) 228, (byte) 62, (byte) 68, (byte) 116, (byte) 216, (byte) 173, (byte) 28, (byte) 165, (byte) 183,
                (byte) 13, (byte) 190, (byte) 148, (byte) 67, (byte) 38,
                (byte) 255, (byte) 90, (byte) 180, (byte) 78, (byte) 20, (byte) 66, (byte) 8, (byte) 125, (byte) 236, (byte) 95, (byte) 135, (byte) 93, (byte) 233, (byte) 236,
                (byte) 19,
                (byte) 22, (byte) 40, (byte) 154, (byte) 68, (byte) 158, (byte) 39, (byte) 32, (byte) 120, (byte) 13, (byte) 129, (byte) 97, (byte) 87, (byte) 173, (byte) 25, (byte) 19,
                (byte) 35, (byte) 70, (byte) 88, (byte) 204,
                (byte) 20, (byte) 174, (byte) 247, (byte) 188, (byte) 168, (byte) 221, (byte) 177, (byte) 55, (byte) 39, (byte) 253, (byte) 73, (byte) 84, (byte) 243, (byte) 182, (byte) 136,
                (byte) 254, (byte) 36, (byte) 254, (byte) 135, (byte) 251, (byte) 152, (byte) 237, (byte) 97,
                (byte) 197, (byte) 247, (byte) 205, (byte) 121, (byte) 25, (byte) 131, (byte) 230, (byte) 184,
                (byte) 48, (byte) 244, (byte) 14, (byte) 87, (byte) 55,
                (byte) 72, (byte) 189, (byte) 17,
                (byte) 201, (byte) 5, (byte) 29, (byte) 174, (byte) 85, (byte) 13, (byte) 94, (byte) 232, (byte) 3, (byte) 132, (byte) 159, (byte) 100, (byte) 169, (byte) 53,
                (byte) 15, (byte) 113, (byte) 249, (byte) 151,
                (byte) 109, (byte) 30, (byte) 0, (byte) 99,
                (byte) 11, (byte) 222, (byte) 43, (byte) 84, (byte) 110,
                (byte) 52, (byte) 22, (byte) 104, (byte) 29, (byte) 204,
                (byte) 239, (byte) 7, (byte) 189, (byte) 14, (byte) 48, (byte) 237, (byte) 118, (byte) 72, (byte) 230, (byte) 166, (byte) 215, (byte) 196, (byte) 9, (byte) 88,
                (byte) 238, (byte) 161, (byte) 89, (byte) 50, (byte) 79, (byte) 141, (byte) 224, (byte) 195,
                (byte) 166, (byte) 60, (byte) 179, (byte) 52, (byte) 203,
                (byte) 86, (byte) 66, (byte) 136, (byte) 253,
                (byte) 81, (byte) 194, (byte) 7, (byte) 221, (byte) 105, (byte) 210, (byte) 215,
                (byte) 150, (byte) 168, (byte) 67, (byte) 138, (byte) 30, (byte) 164, (byte) 100, (byte) 53, (byte) 15, (byte) 1, (byte) 185, (byte) 210,
                (byte) 238, (byte) 22, (byte) 64, (byte) 163, (byte) 198, (byte) 160,
                (byte) 19, (byte) 148, (byte) 43, (byte) 183, (byte) 11, (byte) 40, (byte) 93, (byte) 49, (byte) 166,
                (byte) 167, (byte) 125, (byte) 201, (byte) 53, (byte) 30, (byte) 54, (byte) 8, (byte) 35, (byte)
                        238, (byte) 126, (byte) 4, (byte) 196, (byte) 213, (byte) 197, (byte) 225, (byte) 25, (byte) 119,
                (byte) 22, (byte) 254, (byte) 32, (byte) 30, (byte) 43, (byte) 149, (byte) 243, (byte) 116, (byte) 142, (byte) 152, (byte) 249, (byte) 72, (byte) 62, (byte) 236, (byte) 175,
                (byte) 71, (byte) 157,
                (byte) 46, (byte) 31, (byte) 211, (byte) 86, (byte) 111, (byte) 70, (byte) 170, (byte) 222, (byte) 228, (byte) 41,
                (byte) 206, (byte) 205, (byte) 65, (byte) 124, (byte) 82, (byte) 23, (byte) 94, (byte) 128, (byte) 227, (byte) 87, (byte) 152, (byte) 83, (byte) 217, (byte) 171,
                (byte) 25, (byte) 89, (byte) 232, (byte) 157, (byte) 129, (byte) 169, (byte) 231, (byte) 62, (byte) 201, (byte) 192, (byte) 179, (byte) 246, (byte) 200, (byte) 212, (byte) 228,
                (byte) 62, (byte) 71, (byte) 196, (byte) 5, (byte) 173, (byte) 33, (byte) 217, (byte) 97, (byte) 13,
                (byte) 190, (byte) 101, (byte) 30, (byte) 152, (byte) 248, (byte) 51, (byte) 180, (byte) 155, (byte) 20, (byte) 185, (byte) 5, (byte) 62, (byte) 153, (byte) 9,
                (byte) 135, (byte)
                        93, (byte) 58, (byte) 16, (byte) 19, (byte) 27, (byte) 239, (byte) 29, (byte) 68,
                (byte) 158, (byte) 36, (byte) 50,
                (byte) 120, (byte) 13, (byte) 188, (byte) 252, (byte) 43, (byte) 173, (byte) 30, (byte) 192, (byte) 137, (byte) 70,
                (byte) 88, (byte) 150, (byte) 217, (byte) 208, (byte) 244, (byte) 25, (byte) 168, (byte) 50,
                (byte) 177, (byte) 105, (byte) 34, (byte) 62, (byte) 13, (byte) 240, (byte) 243, (byte) 182,
                (byte) 224, (byte) 163, (byte) 36, (byte)
                        250, (byte) 132, (byte) 125, (byte) 142,

        });
    }

    public static final int cos(int angle) {
        // Unlike sin, this reads only sinTable, so it works before initTables. The second range
        // mirrors without negating, and the last two ranges negate.
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < constants[2]) {
            return sinTable[angle];
        }
        if (angle >= (constants[2])
                && angle < (constants[5])) {
            return sinTable[(constants[5]) - angle];
        }
        if (angle >= (constants[5])
                && angle < (constants[6])) {
            return -sinTable[angle - (constants[5])];
        }
        return -sinTable[(constants[7]) - angle];
    }

    public static String formatCountdown(long endTime, int serverOffset) {
        String result = "";
        // The remaining time is endTime shifted by serverOffset, minus the current clock. Division
        // truncates, so anything under one second, such as 999 ms, counts as 0 and gives "".
        long diff = endTime + serverOffset
                - System.currentTimeMillis();
        long totalSec = diff / 1000L;
        if (totalSec <= 0L) {
            return "";
        }
        long days = 0L;
        long hours = 0L;
        long min = totalSec / 60L;
        long sec = totalSec;
        // Only the two units shown for each size are recomputed. For example, 90000 s is 1 day and
        // (90000 % 86400) / 3600 = 1 hour, and 3725 s is 1 hour and (3725 % 3600) / 60 = 2
        // minutes. Fields that are not shown keep their first values.
        if (totalSec >= 86400L) {
            days = totalSec / 86400L;
            hours = totalSec % 86400L / 3600L;
        } else if (totalSec >= 3600L) {
            hours = totalSec / 3600L;
            min = totalSec % 3600L / 60L;
        } else if (totalSec >= 60L) {
            min = totalSec / 60L;
            sec = totalSec % 60L;
        } else {
            sec = totalSec;
        }
        if (days > 0L) {
            if (days >= 10L) {
                // Days are paired with hours, and hours are left out when zero.
                result = hours < 1L ? days + "" : hours < 10L ? days + "" + hours + "" : days + "" + hours + "";
            } else {
                if (days >= 10L) {
                    return result;
                }
                result = hours < 1L ? days + "" : hours < 10L ? days + "" + hours + "" : days + "" + hours + "";
            }
        } else if (hours > 0L) {
            if (hours >= 10L) {
                // Hours are paired with minutes, and minutes are left out when zero.
                result = min < 1L ? hours + "" : min < 10L ? hours + "" + min + "" : hours + "" + min + "";
            } else {
                if (hours >= 10L) {
                    return result;
                }
                result = min < 1L ? hours + "" : min < 10L ? hours + "" + min + "" : hours + "" + min + "";
            }
        } else if (min > 0L) {
            if (min >= 10L) {
                if (sec >= 10L) {
                    // Minutes are always paired with seconds, even when the seconds are zero.
                    result = min + "" + sec + "";
                } else {
                    if (sec >= 10L) {
                        return result;
                    }
                    result = min + "" + sec + "";
                }
            } else {
                if (min >= 10L) {
                    return result;
                }
                if (sec >= 10L) {
                    result = min + "" + sec + "";
                } else {
                    if (sec >= 10L) {
                        return result;
                    }
                    result = min + "" + sec + "";
                }
            }
        } else if (sec < 10L) {
            // Seconds alone are padded to two digits; for example, 7 gives "07".
            result = "0" + sec + "";
        } else {
            result = sec + "";
        }
        return result;
    }

    public static final int atan2(int x, int y) {
        if (x != 0) {
            // The tangent magnitude as a fixed-point ratio with constants[4] fractional bits, in
            // the same scale as tanTable.
            int val = Math.abs((y << constants[4]) / x);
            int i = constants[1];
            int res = constants[1];
            // Linear scan for the first table slot, from constants[1] to constants[2], whose
            // tangent reaches the ratio. If none does, res stays constants[1]. tanTable must be
            // built by initTables.
            while (i <= constants[2]) {
                if (tanTable[i] >= val) {
                    res = i;
                    break;
                }
                ++i;
            }
            // The scan covers only magnitudes, so the signs of x and y choose the quadrant: it
            // mirrors about constants[5], shifts by 180, or mirrors about constants[7].
            if (y >= 0 && x < 0) {
                res = (constants[5]) - res;
            }
            if (y < 0 && x < 0) {
                res += 180;
            }
            if (y < 0 && x >= 0) {
                res = (constants[7]) - res;
            }
            return res;
        }
        // A vertical direction returns constants[2] for positive y. Otherwise, including the point
        // where both are zero, it returns constants[6].
        return y > 0 ? (constants[2])
                : (constants[6]);
    }

    // Unpacks the decoded table string into ints, four chars per value.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int guard = opaqueFlag;
        }
        // Same packing as Config.initNumbers: four characters per int, most significant first,
        // with leftover characters dropped.
        int n = encodedTable.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; ++i) {
            constants[i] = (encodedTable.charAt(i * 4) << 24) |
                    (encodedTable.charAt(i * 4 + 1) << 16) |
                    (encodedTable.charAt(i * 4 + 2) << 8) |
                    (encodedTable.charAt(i * 4 + 3));
        }
    }

    public static boolean inRect(int px, int py, int rx, int ry, int rw, int rh) {
        // The left and top edges count as inside and the right and bottom edges do not; for
        // example, rx 10 and rw 5 accept px from 10 to 14 but not 15.
        return (px >= rx && px < rx + rw && py >= ry && py < ry + rh)
                ? (constants[8] != 0)
                : (constants[1] != 0);
    }

    public static void recenter(ScaledGraphics g) {
        // Translates back by the origin that the graphics object reports, then resets the clip to
        // the full MainCanvas screen size.
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.setClip(constants[1], constants[1], MainCanvas.screenWidth,
                MainCanvas.screenHeight);
    }

    public static final int normalizeAngle(int angle) {
        // Adjusts by only one turn in each direction, so callers must pass angles within one turn
        // of the table range; otherwise the table lookups in sin and cos get an out-of-range
        // index.
        if (angle >= (constants[7])) {
            angle -= 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    public static int scaleSin(int angle, int scale) {
        return sin(normalizeAngle(angle)) * scale >> (constants[4]);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        // Coordinates far enough apart can overflow this sum to a non-positive value, which then
        // returns constants[1].
        int val = (x1 - x2) * (x1 - x2)
                + (y1 - y2) * (y1 - y2);
        if (val <= 0) {
            return constants[1];
        }
        // Newton iteration: it starts from a guess derived from val and averages guess with val /
        // guess until two successive guesses differ by at most constants[8].
        int guess = (val + (constants[8]))
                / (constants[9]);
        int guess2;
        do {
            guess2 = guess;
            guess = (guess + val / guess) / (constants[9]);
        } while (Math.abs(guess2 - guess) > (constants[8]));
        return guess;
    }

    /**
     * Fixed-point tangents built by initTables and scanned by atan2.
     */
    private static int[] tanTable;

    public static int nextRandom(int max) {
        // Returns 0 to max - 1; Random.nextInt throws if max is not positive.
        return random.nextInt(max);
    }

    public static void initTables() {
        if (opaqueFlag != opaqueFlag) {
            int guard = opaqueFlag;
        }
        // Both tables take the same length as sinTable, and only slots constants[1] through
        // constants[2] are filled.
        cosTable = new short[constants[0]];
        tanTable = new int[constants[0]];

        for (int i = constants[1]; i <= constants[2]; ++i) {
            // Mirrors sinTable across the quadrant, so each slot holds the complementary value.
            cosTable[i] = sinTable[(constants[2]) - i];
            if (cosTable[i] == 0) {
                // Where the cosine sample is zero, the tangent would divide by zero, so
                // constants[3] is stored in its place.
                tanTable[i] = constants[3];
            } else {
                tanTable[i] = (sinTable[i] << (constants[4]))
                        / cosTable[i];
            }
        }
    }

    public static int randomInRange(int min, int max) {
        // Unlike Config.randomInRange, max is excluded here, and max must be greater than min or
        // Random.nextInt throws.
        return min + random.nextInt(max - min);
    }

    public static int sqrt(int val) {
        if (val <= 0) {
            return constants[1];
        }
        // The same Newton square root as distance, applied directly to val.
        int guess = (val + (constants[8]))
                / (constants[9]);
        do {
            int guess2 = guess;
            guess = (guess + val / guess) / (constants[9]);
            if (Math.abs(guess2 - guess)
                    > (constants[8])) {
                continue;
            }
            break;
        } while (true);
        return guess;
    }

    /**
     * Filled by initTables and read by sin.
     */
    private static short[] cosTable;

    /**
     * Static initializers run in textual order, so this Random exists only after the static block
     * finishes; nextRandom and randomInRange cannot be used inside that block.
     */
    private static Random random = new Random();

}
