package app.strings;

public final class ItemDef {

	private static int[] numbers;
	private static String encodedText;
	private static int opaqueGuard;
	
	public short id;
	public byte tier;
	public byte group;
	public String name;
	public String description;
	public byte rarity;
	public short price;
	public short weight;
	public boolean stackable;



	public ItemDef(short id, byte tier, byte group, String name, String description, byte rarity, short price, short weight, boolean stackable){
		this.id = id;
		this.tier = tier;
		this.group = group;
		this.name = name;
		this.description = description;
		this.rarity = rarity;
		this.price = price;
		this.weight = weight;
		this.stackable = stackable;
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
		byte[] p0 = new byte[0];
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

	public final boolean isBasicTier(){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		return tier >= 0 && tier <= numbers[0] ? numbers[1] != 0 : numbers[2] != 0;
	}

	public final boolean isSpecialTier(){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		return tier >= numbers[3] && tier <= numbers[4] ? numbers[1] != 0 : numbers[2] != 0;
	}

}
