package app.strings;

import java.util.Enumeration;

public final class ItemRegistry {

	private static int[] numbers;
	private static String encodedText;
	private static int opaqueGuard;
	
	public static ItemTable items;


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
	 * Decodes the packed constant string.
	 */
	private static void initEncodedText(){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		byte[] p0 = new byte[6];
		p0[0] = (byte)131; // -125 as byte with 131
		p0[1] = (byte)88; // 88 as byte with 88
		p0[2] = (byte)163; // -93 as byte with 163
		p0[3] = (byte)239; // -17 as byte with 239
		p0[5] = (byte)2; // 2 as byte with 2
		encodedText = decodeText(p0);
	}

	/**
	 * Loads the constants and creates the item table when the class loads.
	 */
	static {
		initEncodedText();
		initNumbers();
		items = new ItemTable();
	}

	public static ItemDef findByName(String name, byte resource){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		Enumeration it = items.elements();

		while(it.hasMoreElements()){
			ItemDef def = (ItemDef)it.nextElement();
			boolean resourceMatch = def.group == numbers[0] || def.group == resource;

			if(def.name.equals(name) && resourceMatch){
				return def;
			}
		}

		return null;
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

	public static void register(ItemDef item){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		items.put(item.id, item);
	}

	public static ItemDef findById(short id){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		return (ItemDef) items.get(id);
	}

	public static short getPrice(short itemId){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		return findById(itemId).price;
	}

}
