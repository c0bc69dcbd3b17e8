/*
 * Mutable position with x, y and a byte layer, plus stride and tint that every constructor sets
 * from numberPool. The static block fills numberPool before any constructor can run.
 */
package game2;

public final class Position {
	/** Numeric constants, decoded from {@link #numberPoolText} when the class loads. */
	private static int[] numberPool;

	private static String numberPoolText;

	static {
		initStrings();
		initNumberPool();
	}

	public int x;
	public int y;
	public byte layer;
	public short stride;
	public byte tint;

	public Position(int x, int y) {
		// Narrowing casts wrap out-of-range pool values, e.g. 200 stored as a byte becomes -56.
		tint = (byte) numberPool[0];
		stride = (short) numberPool[1];
		this.x = x;
		this.y = y;
	}

	public Position(int x, int y, int layer) {
		tint = (byte) numberPool[0];
		stride = (short) numberPool[1];
		this.x = x;
		this.y = y;
		// Cast to byte, so a layer of 300 is stored as 44.
		this.layer = (byte) layer;
	}

	/**
	 * x, y and layer keep their default of zero.
	 */
	public Position() {
		tint = (byte) numberPool[0];
		stride = (short) numberPool[1];
	}

	private static String decodeString(byte[] k) {
		int n = k.length - 2;
		byte[] r = new byte[n];
		byte[] key = {};

		for (int i = 0; i < n; i++) {
			int keyIndex = i & 15;
			int mixIndex = (i * 7 + 3) & 15;
			r[i] = (byte) ((((k[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^
					(key[mixIndex] & 0xFF)) - (key[keyIndex] & 0xFF));
		}

		int h = 0;

		for (int i = 0; i < n; i++) {
			h = (h * 31 + (r[i] & 0xFF)) & 0xFFFF;
		}

		// the last two bytes hold a 16-bit checksum of the decoded text
		int expected = ((k[n] & 0xFF) << 8) | (k[n + 1] & 0xFF);

		// A checksum mismatch returns an empty string instead of unchecked bytes.
		if (h != expected) {
			return "";
		}

		try {
			return new String(r, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initNumberPool() {
		String s = numberPoolText;
		// Characters after the last full group of four are ignored.
		int count = s.length() / 4;
		numberPool = new int[count];
		for (int i = 0; i < count; i++) {
			// four characters pack one 32-bit value, most significant first
			numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		numberPoolText = decodeString(new byte[]{});
	}
}
