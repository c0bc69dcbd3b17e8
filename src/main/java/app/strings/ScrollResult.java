package app.strings;

/**
 * Outcome of one {@link ScrollController#update()} call.
 */
public final class ScrollResult {

	/** Index of the item chosen by the touch. */
	public int focusIndex = constants[0];

	/** Int constant table decoded from {@link #encodedConstants} (4 chars per value). */
	private static int[] constants;

	private static String encodedConstants;

	static {
		initEncoded();
		initConstants();
	}

	public ScrollResult() {
		snapped = constants[1] != 0;
	}

	private static void initEncoded() {

		encodedConstants = //
				decodeConstants(new byte[] {});
	}

	/** Whether the viewport is still being dragged. */
	public boolean dragging;

	/** Decodes an obfuscated UTF-8 string; returns "" when its checksum does not match. */
	private static String decodeConstants(byte[] data) {

	 int n = data.length - 2;
		byte[] key = new byte[] {};
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
					- (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int zh = 0;
		for (int i = 0; i < n; i++)
			zh = (zh * 31 + (result[i] & 0xFF)) & 0xFFFF;
		if (zh != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF)))
			return "";
		try {
			return new String(result, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Packs every 4 chars of the decoded string into one big-endian int. */
	private static void initConstants() {

		String enc = encodedConstants;
		int len = enc.length();

		constants = new int[len / 4];
		for (int i = 0; i < constants.length; i++)
			constants[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8)
					| enc.charAt(i * 4 + 3);
	}

	/** Whether an item was selected in this frame. */
	public boolean snapped;
}
