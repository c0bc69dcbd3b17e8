package game;

public final class Limits {

	// Most targets TargetPursuit gathers in one scan.
	public static int maxTargets;

	private static String numberTable;

	private static int[] numbers;

	static {
		numberTable = decodeString(new byte[] {});
		initNumbers();
		maxTargets = numbers[0];
	}

	// Unpacks the numeric constants, four characters per int.
	private static void initNumbers() {
		String table = numberTable;
		int count = table.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] enc) {
		int len = enc.length - 2;
		byte[] dec = new byte[len];
		byte[] xorKey = new byte[] {};
		for (int i = 0; i < len; i++) {
			dec[i] = (byte) ((enc[i] & 255 ^ i * 13 & 255 ^ xorKey[i * 7 + 3 & 15] & 255) - (xorKey[i & 15] & 255) & 255);
		}
		int hash = 0;
		for (int i = 0; i < len; i++)
			hash = (hash * 31 + (dec[i] & 255)) & 65535;
		int stored = (enc[len] & 255) << 8 | (enc[len + 1] & 255);
		if (hash != stored) return "";
		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
