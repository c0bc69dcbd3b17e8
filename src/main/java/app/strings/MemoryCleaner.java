/*
 * Runs as a Runnable that scrolls the tile map to a waypoint. The waypoint index is clamped into
 * the range of the message queue. It then requests garbage collection, refreshes the layer only
 * when the network client is connected, clears pending input and sets the paused flag. The
 * fallback index and the offset from the end come from an int table built in the static
 * initializer. encodedText must be decoded before initIntTable reads it.
 */
package app.strings;

public final class MemoryCleaner implements Runnable {
    private final int index;

	private static int[] intTable;
	private static int opaqueGuard;
	private static String encodedText;

	static {
    	initEncodedText();
    	initIntTable();
    }

    MemoryCleaner(int index) {
        this.index = index;
    }

	@Override
	public final void run() {
		int pos;
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		try {
			// A negative index is replaced by intTable[0].
			if ((pos = this.index) < 0) {
				pos = intTable[0];
			}
			// An index at or past the end of the queue becomes its size minus intTable[1].
			if (pos >= TileMap.messageQueue.size()) {
				pos = TileMap.messageQueue.size() - intTable[1];
			}
			TileMap.scrollToWaypoint(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		if (NetworkClient.getInstance().connected) {
			GameState.getLayer().refresh();
		}
		GameCanvas2.clearPendingInputs();
		// paused becomes true exactly when intTable[0] is nonzero.
		GameCanvas2.paused = (intTable[0] != 0);
    }

	// Packs every four characters of the decoded text into one int.
	private static void initIntTable() {
		int i, count;
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		String s = MemoryCleaner.encodedText;
		count = s.length() / 4;
		intTable = new int[count];
		for (i = 0; i < count; i++) {
			intTable[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}

	private static void initEncodedText() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		// Ten bytes: eight payload bytes and a two-byte checksum.
		byte[] encoded = new byte[] {
			(byte) 214, (byte) 140, (byte) 14, (byte) 2, (byte) 239, (byte) 68, (byte) 39, (byte) 216, (byte) 0, (byte) 1
		};
		encodedText = decodeString(encoded);
	}

	// Decodes an encoded string; the last two bytes hold a checksum, and "" is returned on mismatch.
	private static String decodeString(byte[] data) {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		int i, c, k, len;
		// The two checksum bytes are left out of the decoded output.
		len = data.length - 2;
		byte[] r = new byte[len];
		byte[] key = {};
		for (i = 0; i < len; i++) {
			r[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}
		int cks = 0;
		for (k = 0; k < len; k++) {
			c = r[k] & 0xFF;
			// This is a 16-bit rolling hash; for bytes 1 and 2 it gives 1, then 33.
			cks = (cks * 31 + c) & 0xFFFF;
		}
		// The high byte of the checksum comes first.
		if (cks != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
