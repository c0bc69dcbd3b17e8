package app.strings;

public final class Waypoint {

	private static int[] numbers;
	private static String encodedText;
	private static int opaqueGuard;
	
	public int pageNumber;
	public TerrainType type;
	public byte flags;


	public Waypoint(){}

	public Waypoint(int index, int pageNumber){
		this.pageNumber = pageNumber;
		this.type = World.terrainTypes[index];
	}

	/**
	 * Returns the title with the number filled in; some categories also get a range appended.
	 */
	public final String describe(){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		String result;
		if(type.category != 0 && type.category != numbers[3] && type.category != numbers[4] && type.category != numbers[5] && type.category != numbers[6] && type.category != numbers[7] && type.category != numbers[8] && type.category != numbers[9]) {
			if (type.category != numbers[10] && type.category != numbers[11] && type.category != numbers[12] && type.category != numbers[0] && type.category != numbers[13]) {
				if (type.category != numbers[14] && type.category != numbers[15] && type.category != numbers[16] && type.category != numbers[17] && type.category != numbers[2] && type.category != numbers[18] && type.category != numbers[19] && type.category != numbers[20] && type.category != numbers[21] && type.category != numbers[22] && type.category != numbers[23] && type.category != numbers[24] && type.category != numbers[25]) {
					if (type.category == numbers[26]) {
						int total = (pageNumber - numbers[15]) + numbers[3];
						result = Utils.replaceAll(type.title, "#", String.valueOf(pageNumber)) + " ("+total+"-"+pageNumber+")";
					} else if (type.displayMode == numbers[0]) {
						String rankDisplay = formatRank(pageNumber);
						result = Utils.replaceAll(type.title, "#", rankDisplay);
					} else {
						result = Utils.replaceAll(type.title, "#", String.valueOf(pageNumber));
					}
				} else {
					int total = (pageNumber - numbers[17]) + numbers[3];
					result = Utils.replaceAll(type.title, "#", String.valueOf(pageNumber)) + " ("+total+"-"+pageNumber+")";
				}
			} else {
				int total = (pageNumber - numbers[2]) + numbers[3];
				result = Utils.replaceAll(type.title, "#", String.valueOf(pageNumber)) + " ("+total+"-"+pageNumber+")";
			}
		} else {
			int total = (pageNumber - numbers[27]) + numbers[3];
			result = Utils.replaceAll(type.title, "#", String.valueOf(pageNumber)) + " ("+total+"-"+pageNumber+")";
		}
		return result;
	}

	/**
	 * Decodes an obfuscated byte array into a String; returns an empty string if the checksum does not match.
	 */
	private static String decodeText(byte[] bytes){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		int length = bytes.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};

		// Part 1: XOR-based deobfuscation
		for(int i = 0; i < length; i++){
			int val = bytes[i] & 0xFF;
			int pos = (i * 13) & 0xFF;
			int keyVal = key[(i * 7 + 3) & 0xF] & 0xFF;
			int result = (val ^ pos ^ keyVal) & 0xFF;
			decoded[i] = (byte)((result - (key[i & 0xF] & 0xFF)) & 0xFF);
		}

		// Part 2: Checksum calculation
		int checksum = 0;
		for(int i = 0; i < length; i++){
			checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}

		// Part 3: Embedded verification
		int embeddedChecksum = ((bytes[length] & 0xFF) << 8) | (bytes[length + 1] & 0xFF);
		if(checksum != embeddedChecksum) return "";

		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch(Exception e){
			return "";
		}
	}

	/**
	 * Decodes the packed constant string.
	 */
	private static void initEncodedText(){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		byte[] p0 = new byte[114];
		p0[0] = (byte)219; // -37 as byte with 219
		p0[2] = (byte)40; // 40 as byte with 40
		p0[3] = (byte)13; // 13 as byte with 13
		p0[4] = (byte)180; // -76 as byte with 180
		p0[5] = (byte)166; // -90 as byte with 166
		p0[6] = (byte)242; // -14 as byte with 242
		p0[7] = (byte)84; // 84 as byte with 84
		p0[8] = (byte)132; // -124 as byte with 132
		p0[9] = (byte)53; // 53 as byte with 53
		p0[10] = (byte)253; // -3 as byte with 253
		p0[11] = (byte)115; // 115 as byte with 115
		p0[12] = (byte)125; // 125 as byte with 125
		p0[13] = (byte)161; // -95 as byte with 161
		p0[14] = (byte)229; // -27 as byte with 229
		p0[15] = (byte)16; // 16 as byte with 16
		p0[16] = (byte)11; // 11 as byte with 11
		p0[17] = (byte)208; // -48 as byte with 208
		p0[18] = (byte)216; // -40 as byte with 216
		p0[19] = (byte)193; // -63 as byte with 193
		p0[20] = (byte)132; // -124 as byte with 132
		p0[21] = (byte)246; // -10 as byte with 246
		p0[22] = (byte)162; // -94 as byte with 162
		p0[23] = (byte)114; // 114 as byte with 114
		p0[24] = (byte)212; // -44 as byte with 212
		p0[25] = (byte)5; // 5 as byte with 5
		p0[26] = (byte)45; // 45 as byte with 45
		p0[27] = (byte)158; // -98 as byte with 158
		p0[28] = (byte)141; // -115 as byte with 141
		p0[29] = (byte)113; // 113 as byte with 113
		p0[30] = (byte)213; // -43 as byte with 213
		p0[31] = (byte)105; // 105 as byte with 105
		p0[32] = (byte)123; // 123 as byte with 123
		p0[33] = (byte)160; // -96 as byte with 160
		p0[34] = (byte)136; // -120 as byte with 136
		p0[35] = (byte)253; // -3 as byte with 253
		p0[36] = (byte)84; // 84 as byte with 84
		p0[37] = (byte)6; // 6 as byte with 6
		p0[38] = (byte)82; // 82 as byte with 82
		p0[39] = (byte)174; // -82 as byte with 174
		p0[40] = (byte)228; // -28 as byte with 228
		p0[41] = (byte)85; // 85 as byte with 85
		p0[42] = (byte)93; // 93 as byte with 93
		p0[43] = (byte)223; // -33 as byte with 223
		p0[44] = (byte)221; // -35 as byte with 221
		p0[45] = (byte)65; // 65 as byte with 65
		p0[46] = (byte)5; // 5 as byte with 5
		p0[47] = (byte)142; // -114 as byte with 142
		p0[48] = (byte)171; // -85 as byte with 171
		p0[49] = (byte)112; // 112 as byte with 112
		p0[50] = (byte)184; // -72 as byte with 184
		p0[51] = (byte)178; // -78 as byte with 178
		p0[52] = (byte)36; // 36 as byte with 36
		p0[53] = (byte)86; // 86 as byte with 86
		p0[54] = (byte)2; // 2 as byte with 2
		p0[55] = (byte)149; // -107 as byte with 149
		p0[56] = (byte)52; // 52 as byte with 52
		p0[57] = (byte)165; // -91 as byte with 165
		p0[58] = (byte)141; // -115 as byte with 141
		p0[59] = (byte)11; // 11 as byte with 11
		p0[60] = (byte)237; // -19 as byte with 237
		p0[61] = (byte)17; // 17 as byte with 17
		p0[62] = (byte)117; // 117 as byte with 117
		p0[63] = (byte)226; // -30 as byte with 226
		p0[64] = (byte)155; // -101 as byte with 155
		p0[65] = (byte)64; // 64 as byte with 64
		p0[66] = (byte)104; // 104 as byte with 104
		p0[67] = (byte)70; // 70 as byte with 70
		p0[68] = (byte)244; // -12 as byte with 244
		p0[69] = (byte)102; // 102 as byte with 102
		p0[70] = (byte)50; // 50 as byte with 50
		p0[71] = (byte)51; // 51 as byte with 51
		p0[72] = (byte)68; // 68 as byte with 68
		p0[73] = (byte)245; // -11 as byte with 245
		p0[74] = (byte)189; // -67 as byte with 189
		p0[75] = (byte)50; // 50 as byte with 50
		p0[76] = (byte)61; // 61 as byte with 61
		p0[77] = (byte)225; // -31 as byte with 225
		p0[78] = (byte)165; // -91 as byte with 165
		p0[79] = (byte)229; // -27 as byte with 229
		p0[80] = (byte)203; // -53 as byte with 203
		p0[81] = (byte)16; // 16 as byte with 16
		p0[82] = (byte)24; // 24 as byte with 24
		p0[83] = (byte)25; // 25 as byte with 25
		p0[84] = (byte)196; // -60 as byte with 196
		p0[85] = (byte)182; // -74 as byte with 182
		p0[86] = (byte)226; // -30 as byte with 226
		p0[87] = (byte)202; // -54 as byte with 202
		p0[88] = (byte)148; // -108 as byte with 148
		p0[89] = (byte)197; // -59 as byte with 197
		p0[90] = (byte)237; // -19 as byte with 237
		p0[91] = (byte)102; // 102 as byte with 102
		p0[92] = (byte)77; // 77 as byte with 77
		p0[93] = (byte)177; // -79 as byte with 177
		p0[94] = (byte)149; // -107 as byte with 149
		p0[95] = (byte)48; // 48 as byte with 48
		p0[96] = (byte)59; // 59 as byte with 59
		p0[97] = (byte)224; // -32 as byte with 224
		p0[98] = (byte)200; // -56 as byte with 200
		p0[99] = (byte)52; // 52 as byte with 52
		p0[100] = (byte)148; // -108 as byte with 148
		p0[101] = (byte)198; // -58 as byte with 198
		p0[102] = (byte)146; // -110 as byte with 146
		p0[103] = (byte)100; // 100 as byte with 100
		p0[104] = (byte)164; // -92 as byte with 164
		p0[105] = (byte)21; // 21 as byte with 21
		p0[106] = (byte)29; // 29 as byte with 29
		p0[107] = (byte)149; // -107 as byte with 149
		p0[108] = (byte)157; // -99 as byte with 157
		p0[109] = (byte)129; // -127 as byte with 129
		p0[110] = (byte)197; // -59 as byte with 197
		p0[111] = (byte)163; // -93 as byte with 163
		p0[112] = (byte)245; // -11 as byte with 245
		p0[113] = (byte)117; // 117 as byte with 117
		encodedText = decodeText(p0);
	}

	/**
	 * Initializes the numbers array from the encoded text, four characters per value.
	 */
	private static void initNumbers(){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		String text = encodedText;
		int count = text.length() / 4;
		numbers = new int[count];
		for(int i = 0; i < count; i++){
			numbers[i] = (text.charAt(i * 4) << 24) | (text.charAt(i * 4 + 1) << 16) | (text.charAt(i * 4 + 2) << 8) | text.charAt(i * 4 + 3);
		}
	}

	/**
	 * Initializes the numbers array when the class loads.
	 */
	static {
		initEncodedText();
		initNumbers();
	}

	/**
	 * Returns the title with the number filled in.
	 */
	public final String label(){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		if(type.displayMode == numbers[0]){
			String rankDisplay = formatRank(pageNumber);
			return Utils.replaceAll(type.title, "#", rankDisplay);
		}
		return Utils.replaceAll(type.title, "#", String.valueOf(pageNumber));
	}

	/**
	 * Formats a number as a whole part and, if needed, a fractional part.
	 */
	private static String formatRank(int rank){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		if(rank % numbers[1] == 0){
			return String.valueOf(rank / numbers[1]);
		} else if(rank % numbers[2] == 0){
			return (rank / numbers[1]) + "." + (rank % numbers[1]) / numbers[2];
		} else {
			return (rank / numbers[1]) + "." + (rank % numbers[1]) / numbers[2] + (rank % numbers[2]);
		}
	}
}
