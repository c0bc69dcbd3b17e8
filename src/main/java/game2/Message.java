/*
 * Holds one record's values in public fields, set by a single constructor that also records the
 * creation time in milliseconds. A static initializer first decodes a byte array into a string and
 * then packs that string into an int table, whose first entry gives the defaults for score, slot
 * and rank.
 */
package game2;

public final class Message {

	public Message(String name, byte kind, short width, short height,
			int score, String desc, SyncVector data, int money, int p_drug_id) {
		this.name = name;
		this.width =width;
		this.height = height;
		this.score = score;
		this.label = desc;
		this.settings = data;
		this.slot = money;
		this.rank = p_drug_id;
		this.createdAt = System.currentTimeMillis();
		this.kind = kind;
	}

	public long createdAt;

	public short width;

	public short height;

	/**
	 * Field initializers run before the constructor body, so the constructor overwrites these
	 * defaults.
	 */
	public int score = numberTable[0];

	public String name = "";

	public SyncVector settings = new SyncVector();

	public String label = "";

	public int slot = numberTable[0];

	public int rank = numberTable[0];

	public byte kind;

	private static String bootString;
	private static int opaqueFlag;
	static {
		initBootString();
		initNumbers();
	}

	// Decodes an obfuscated string; returns "" if the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		int enc_len = encoded.length - 2, 
		str_len = enc_len;
		byte[] result = new byte[str_len];
		byte[] key = new byte[] {  };
		int i = 0;

		for (; i < str_len; i++) {
			result[i] = (byte)((((int)encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((int)key[(i * 7 + 3) & 0x0F] & 0xFF))
					- ((int)key[i & 0x0F] & 0xFF));
		}
		int cs = 0;
		for (i = 0; i < str_len; i++) {
			// This is a 16-bit rolling checksum: for decoded bytes 65 and 66 it is 65, then
			// 65*31+66 = 2081, which must match the last two input bytes read big-endian (0x08,
			// 0x21).
			cs = (cs * 31 + ((int)result[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((((int)encoded[str_len] & 0xFF) << 8) | ((int)encoded[str_len + 1] & 0xFF));
		if (cs != expected) return "";
		try {
			return new String(result, 0, str_len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
	private static void initBootString() {
		bootString = decodeString(new byte[] {  });
	}

	private static int[] numberTable;

	// Packs every four characters of the boot string into one int.
	private static void initNumbers() {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		String s = Message.bootString;
		// Characters are grouped four at a time, so a 9-character string gives 2 entries and its
		// last character is dropped.
		numberTable = new int[(int)s.length() >>> 2];
		for (int i = 0; i < numberTable.length; i++) {
			numberTable[i] = s.charAt(i << 2) << 24 
					| s.charAt((i << 2) + 1) << 16
					| s.charAt((i << 2) + 2) << 8
					| s.charAt((i << 2) + 3);
			
		}
		
	}
}
