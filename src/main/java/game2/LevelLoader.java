/*
 * Scrolls to the building whose id is GameLoop.targetId, stores it as the Actor instance's extra,
 * then sends two packets half a second apart and posts a final message. A negative id or a missing
 * building posts a message and stops before anything is sent.
 */
package game2;

public final class LevelLoader {
	/** Numeric constants, decoded from {@link #numberPoolText} when the class loads. */
	private static int[] numberPool;

	private static String numberPoolText;

	private static String invalidIdMessage;

	private static String notFoundMessage;

	private static String finishedMessage;

	static {
		// initStrings must run first, since initNumberPool parses numberPoolText.
		initStrings();
		initNumberPool();
	}

	private static void initNumberPool() {
		String s = numberPoolText;
		int count = s.length() / 4;
		numberPool = new int[count];
		// A remainder after groups of four characters is dropped.
		for (int i = 0; i < count; i++) {
			// four characters pack one 32-bit value, most significant first
			numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	public static void run() {
		if (GameLoop.targetId < 0) {
			World.showMessage(invalidIdMessage);
			return;
		}

		SpriteEntity c;

		if ((c = World.findBuilding(GameLoop.targetId)) == null) {
			World.showMessage(notFoundMessage);
			return;
		}

		Actor.scrollTo(c.posX, c.posY);
		Actor.getInstance().extra = c;
		PacketSender.getInstance().sendTargetId(GameLoop.targetId);
		// Pauses 500 ms after each send, before the next step.
		Task.sleep(500L);
		PacketSender.getInstance().sendThreeBytesWithLog(
				(byte) numberPool[0], GameLoop.targetId, GameLoop.targetIndex, numberPool[0]);
		Task.sleep(500L);
		World.showMessage(finishedMessage);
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

		// A failed checksum gives an empty string, not unchecked text.
		if (h != expected) {
			return "";
		}

		try {
			return new String(r, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		invalidIdMessage = decodeString(new byte[]{});
		notFoundMessage = decodeString(new byte[]{});
		finishedMessage = decodeString(new byte[]{});
		// decodeString treats the last two of these six bytes as a checksum, leaving four payload
		// bytes, so numberPool gets at most one entry.
		byte[] poolData = new byte[6];
		poolData[0] = -21;
		poolData[1] = -89;
		poolData[2] = -44;
		poolData[3] = -24;
		numberPoolText = decodeString(poolData);
	}
}
