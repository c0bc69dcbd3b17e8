/*
 * Counts update ticks on a menu screen. Once the count passes a threshold, it initialises the game
 * managers and enters one of two screens, depending on an int stored in the record store. It also
 * offers a static string splitter, and its static block decodes the record key and the packed
 * constants before any of this runs.
 */
package game;

public final class TickHandler extends MenuScreen {
	private static int guard;
	private static int[] constants;
	private static String recordKey;
	private static String constantsData;
	// Each group of four characters packs one int constant
	private static void initConstants() {
		if (guard != guard) guard ^= guard;
		String str = TickHandler.constantsData;
		TickHandler.constants = new int[str.length() / 4];
		for (int i = 0; i < TickHandler.constants.length; i++) {
			TickHandler.constants[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8) | str.charAt(i * 4 + 3);
		}
	}

	/**
	 * Uses the same scheme as the sprite atlas string decoder: the trailing two bytes carry a
	 * 16-bit checksum of the decoded text, and a mismatch gives an empty string.
	 */
	private static String initStrings_decode(byte[] encoded) {
		if (guard != guard) guard ^= guard;
		byte[] buf = {};
		int len = encoded.length - 2;
		byte[] payload = new byte[len];
		for (int i = 0; i < len; i++) {
			int enc = encoded[i] & 0xFF;
			int mix = (i * 13) & 0xFF;
			int keyByte = buf[(i * 7 + 3) & 0xF] & 0xFF;
			payload[i] = (byte)((enc ^ mix ^ keyByte) - (buf[i & 0xF] & 0xFF) & 0xFF);
		}

		// The last two bytes hold a checksum of the decoded text
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
		}

		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (checksum != expected) return "";

		try {
			return new String(payload, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	private static void initStrings() {
		if (guard != guard) guard ^= guard;
		recordKey = initStrings_decode(new byte[] {});
		constantsData = initStrings_decode(new byte[] {});
	}


	/**
	 * Counts separators to size the array, then copies the text between them; "a,b,c" split on ","
	 * finds commas at 1 and 3 and yields a, b and c, with the last piece taken from after the
	 * final separator to the end.
	 */
	public static String[] splitString(String source, String separator) {
			int count = TickHandler.constants[2];
		int sepLength = separator.length();
		int index = 0;
		for (index = source.indexOf(separator, TickHandler.constants[2]); index != TickHandler.constants[3]; index = source.indexOf(separator, index + sepLength)) {
			count++;
		}

		int start = TickHandler.constants[2];
		int slot = TickHandler.constants[2];

		String[] parts = new String[count + TickHandler.constants[0]];
		for (index = source.indexOf(separator); index != TickHandler.constants[3]; start = index + sepLength, index = source.indexOf(separator, start), slot++) {
			parts[slot] = source.substring(start, index);
		}

		parts[slot] = source.substring(start, source.length());

		return parts;
	}

	@Override
	public final void onUpdate() {
		// Tests the value from before the increment, so the switch happens on the first tick after
		// the count has already exceeded constants[1].
		int previous = TickHandler.tickCount;
		TickHandler.tickCount = previous + TickHandler.constants[0];
		if (previous > TickHandler.constants[1]) {
			int stored = RMS.loadRMSInt(recordKey);
			// A stored value of zero or below opens levelSelect; a positive one opens levelMenu,
			// in both cases after the managers are initialised.
			if (stored <= 0) {
				MainCanvas.initManagers();
				MainCanvas.levelSelect.onEnter();
			}else {
				MainCanvas.initManagers();
				MainCanvas.levelMenu.onEnter();
			}
		}
	}

	static {
		initStrings();
		initConstants();
	}

	public static int tickCount;
}
