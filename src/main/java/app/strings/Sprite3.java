package app.strings;

import javax.microedition.lcdui.Image;

public final class Sprite3 {

	private static int[] numbers;
	private static String encodedText;
	private static int opaqueGuard;
	
	private int screenY;
	private int screenX;
	public int imageId;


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
		encodedText = decodeText(new byte[0]
		);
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
	 * Initializes the numbers array when the class loads.
	 */
	static {
		initEncodedText();
		initNumbers();
	}

	public Sprite3(int x, int y){
		screenX = x * numbers[0] + numbers[1];
		screenY = y * numbers[0] + numbers[0] + numbers[2];
	}

	private Object findCachedImage(){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		Object cached = GameState2.activeCursor.get(String.valueOf(imageId));
		if(cached != null){
			return cached;
		} else {
			return null;
		}
	}

	public final void draw(Graphics2 g){
		if(opaqueGuard != opaqueGuard) opaqueGuard--;
		if(GameCanvas2.lowMemory || findCachedImage() == null){
			return;
		}

		g.drawImage((Image)findCachedImage(), screenX, screenY, numbers[3]);
	}

}
