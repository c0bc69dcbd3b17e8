/*
 * Holds a mutable point, a copy of the y it was built with, an enabled flag and a layer number.
 * The flag and the layer come from a class-wide constant table that the static block builds before
 * any instance exists: it first decodes the source string, then unpacks it four chars per int.
 */
package game2;

public final class Position2 {
	public int x;
	public int y;
	public int initialY;
	public boolean enabled;
	/**
	 * Depends on the static block having filled constants, which runs before any constructor.
	 */
	public int layer = constants[0];
	private static int guard;
	private static int[] constants;
	private static String constantsSource;

	static {
		initStrings();
		initConstants();
	}

	public Position2(int x, int y) {
		this.x = x;
		this.y = y;
		// Keeps the y given at construction, since the public y may be changed later.
		this.initialY = y;
		this.enabled = constants[1] != 0;
	}

	/**
	 * Reads constantsSource, so initStrings must run first, as the static block ensures.
	 */
	private static void initConstants() {
		if (guard != guard) {
		  int current = guard;
		}

		String source = constantsSource;
		int count = source.length() / 4;
		constants = new int[count];

		for (int index = 0; index < count; ++index) {
		  constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
		}

	}

	private static void initStrings() {
		if (guard != guard) {
		  int current = guard;
		}


		constantsSource = decodeString(new byte[]{});
	}

	// Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
		  int current = guard;
		}
		// Two trailing bytes are reserved for the checksum, and a mismatch returns an empty
		// string.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]{};

		int index;
		for (index = 0; index < length; ++index) {
			decoded[index] = (byte) ((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
		}

		int checksum = 0;

		for (index = 0; index < length; ++index) {
			checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
		}

		if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

}
