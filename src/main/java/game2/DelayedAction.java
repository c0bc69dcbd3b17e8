/*
 * Shows one of two views once enough updates have passed. Each update adds a step from the
 * constant table to the shared static tickCount. Once the count before that tick exceeds a
 * threshold from the same table, it rebuilds the canvas screens and picks a view from an integer
 * stored in RMS. The static initializer decodes two strings, then unpacks the constant table that
 * update and split read.
 */
package game2;

public final class DelayedAction
		extends
			MenuScreen {

	private static String rmsKey;
	private static int[] constants;
	private static String constantsKey;
	public static int tickCount = 0;

	@Override
	public final void update() {
		// The threshold is checked against the count before this tick.
		final int previousCount = tickCount;
		// tickCount is not reset here, so once past the threshold every later update rebuilds the
		// screens again.
		tickCount = previousCount + constants[0];
		if (previousCount > constants[1]) {
			// A stored value of zero or below picks view; any positive value picks otherView.
			if (RMS.loadRMSInt(rmsKey) <= 0) {
				GameCanvas2.createScreens();
				GameCanvas2.view.onShow();
			} else {
				GameCanvas2.createScreens();
				GameCanvas2.otherView.onShow();
			}
		}
	}

	/**
	 * Decodes an obfuscated string literal. The last two bytes hold a 16-bit
	 * checksum of the decoded payload; on mismatch an empty string is returned.
	 */
	private static String decodeString8(byte[] sChar) {
		final byte[] iIndex = {};
		int iCount = 0;
		int iPermuted = 0;
		int iSkip = sChar.length - 2;
		byte[] iChar = new byte[iSkip];
		while (iCount < iSkip) {
			iPermuted = iCount * 13;
			iPermuted &= 0xff;
			iPermuted ^= iIndex[(iCount * 7 + 3) & 0x0f] & 0xff;
			iPermuted ^= sChar[iCount] & 0xff;
			iPermuted -= iIndex[iCount & 0x0f] & 0xff;
			iPermuted &= 0xff;
			iChar[iCount] = (byte) iPermuted;
			iCount++;
		}

		int checksum = 0;
		for (int ci = 0; ci < iSkip; ci++) {
			// Rolling 16-bit hash: for payload bytes 1 and 2 it goes 1, then 1*31+2 = 33, so the
			// trailing bytes would have to be 0x00 and 0x21.
			checksum = (checksum * 31 + (iChar[ci] & 0xff)) & 0xffff;
		}
		int expected = ((sChar[iSkip] & 0xff) << 8)
				| (sChar[iSkip + 1] & 0xff);
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(iChar, 0, iSkip, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}

	private static void initStrings() {
		rmsKey = decodeString8(new byte[] {});
		constantsKey = decodeString8(new byte[] {});
	}

	public static String[] split(final String str, final String delimiter) {
		int tokenCount = constants[2];
		final int delimLength = delimiter.length();
		int foundIndex;
		// The first pass only counts delimiter matches, so the result array can be sized before
		// any substring is taken.
		for (foundIndex = str.indexOf(delimiter, constants[2]); foundIndex != constants[3]; foundIndex = str
				.indexOf(delimiter, foundIndex + delimLength)) {
			++tokenCount;
		}

		final String[] tokens = new String[tokenCount + constants[0]];
		int startIndex = constants[2];
		foundIndex = str.indexOf(delimiter);
		int tokenIndex = constants[2];

		while (foundIndex != constants[3]) {
			// Adjacent delimiters give an empty token, since startIndex then equals foundIndex.
			tokens[tokenIndex] = str.substring(startIndex,
					foundIndex);
			startIndex = foundIndex + delimLength;
			foundIndex = str.indexOf(delimiter, startIndex);
			++tokenIndex;
		}

		tokens[tokenIndex] = str.substring(startIndex, str.length());
		return tokens;
	}

	// Unpacks the constant table, four characters per int.
	private static void initConstants() {
		String var_input;

		// The length is shifted right by two, so characters beyond a multiple of four are ignored.
		constants = new int[(var_input = constantsKey)
				.length() >> 2];

		for (int i = 0; i < constants.length; ++i) {
			// Big-endian packing: characters 0x00, 0x00, 0x01, 0x02 give 0x0102 = 258.
			constants[i] = var_input.charAt(i << 2) << 24
					| var_input.charAt((i << 2) + 1) << 16
					| var_input.charAt((i << 2) + 2) << 8
					| var_input.charAt((i << 2) + 3);
		}
	}

	static {
		// Must come first, because initConstants reads the constantsKey set here.
		initStrings();
		initConstants();
	}
}
