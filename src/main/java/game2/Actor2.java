/*
 * Keeps three optional widget slots, draws their icons over a screen-sized clip, and fires a slot
 * from a key or touch. onKey sets flags in the shared GameCanvas2 key arrays; update reads them,
 * fires each ready slot, then resets key state.
 */
package game2;

public abstract class Actor2 {
	Widget top;

	Widget right;

	Widget left;

	public void draw(Graphics2 g) {
		// Cancels the current translation so the clip and icons are placed in screen coordinates.
		g.translate(-g.getOffsetX(), - g.getOffsetY());
		g.setClip(numberPool[0], numberPool[0], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
		PanelRenderer.drawDividers(g);
		PanelRenderer.drawSlotIcons(g, left, right, top);
	}

	/**
	 * Two key codes map to each slot index from numberPool; unlisted codes change nothing.
	 */
	public void onKey(int key) {
		switch (key) {
		case -21:
		case -6:
			GameCanvas2.keysPressed[numberPool[5]] = numberPool[2] != 0;
			GameCanvas2.keysHeld[numberPool[5]] = numberPool[2] != 0;
			break;
		case -22:
		case -7:
			GameCanvas2.keysPressed[numberPool[4]] = numberPool[2] != 0;
			GameCanvas2.keysHeld[numberPool[4]] = numberPool[2] != 0;
			break;
		case -39:
		case -2:
			GameCanvas2.keysPressed[numberPool[1]] = numberPool[2] != 0;
			GameCanvas2.keysHeld[numberPool[1]] = numberPool[2] != 0;
			break;
		case -38:
		case -1:
			GameCanvas2.keysPressed[numberPool[3]] = numberPool[2] != 0;
			GameCanvas2.keysHeld[numberPool[3]] = numberPool[2] != 0;
			break;
		case -5:
		case 10:
			GameCanvas2.keysPressed[numberPool[6]] = numberPool[2] != 0;
			GameCanvas2.keysHeld[numberPool[6]] = numberPool[2] != 0;
			break;
		default:
		}
	}

	/**
	 * Slots are checked right, left, then top; a slot fires when its key flag is held or it is
	 * touched.
	 */
	public void update() {
		if (right != null && (GameCanvas2.keysHeld[numberPool[6]] || MenuScreen.isTouched(right))) {
			GameCanvas2.keysHeld[numberPool[6]] = numberPool[0] != 0;
			GameCanvas2.pointerMoved = numberPool[0] != 0;
			MenuScreen.selectedIndex = numberPool[7];
			GameCanvas2.pointerHeld = numberPool[0] != 0;

			if (right != null) {
				right.fireAction();
			}

			// Reapplied after fireAction, so any selection the action leaves is overwritten.
			MenuScreen.selectedIndex = numberPool[7];
		}

		if (left != null && (GameCanvas2.keysHeld[numberPool[5]] || MenuScreen.isTouched(left))) {
			GameCanvas2.keysHeld[numberPool[5]] = numberPool[0] != 0;
			GameCanvas2.pointerMoved = numberPool[0] != 0;
			MenuScreen.selectedIndex = numberPool[7];
			GameCanvas2.pointerHeld = numberPool[0] != 0;

			if (left != null) {
				left.fireAction();
			}

			MenuScreen.selectedIndex = numberPool[7];
		}

		if (top != null && (GameCanvas2.keysHeld[numberPool[4]] || MenuScreen.isTouched(top))) {
			GameCanvas2.keysHeld[numberPool[4]] = numberPool[0] != 0;
			GameCanvas2.pointerMoved = numberPool[0] != 0;
			GameCanvas2.pointerHeld = numberPool[0] != 0;
			MenuScreen.selectedIndex = numberPool[7];

			if (top != null) {
				top.fireAction();
			}

			MenuScreen.selectedIndex = numberPool[7];
		}

		GameCanvas2.resetKeyStates();
		GameCanvas2.clearKeyStates();
	}

	/** Numeric constants, decoded from {@link #numberPoolText} when the class loads. */
	private static int[] numberPool;

	private static String numberPoolText;

	static {
		// Order matters: initNumberPool reads the numberPoolText that initStrings sets.
		initStrings();
		initNumberPool();
	}

	private static void initStrings() {
		numberPoolText = decodeString(new byte[]{});
	}

	private static void initNumberPool() {
		String s = numberPoolText;
		// One value per four characters; a remainder is dropped, e.g. 9 characters give 2 entries.
		int count = s.length() / 4;
		numberPool = new int[count];
		for (int i = 0; i < count; i++) {
			// four characters pack one 32-bit value, most significant first
			numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	private static String decodeString(byte[] k) {
		// The last two input bytes are the checksum, so n counts only the payload.
		int n = k.length - 2;
		byte[] r = new byte[n];
		byte[] key = {};

		for (int i = 0; i < n; i++) {
			// Both indexes wrap at 16; for i = 1, keyIndex is 1 and mixIndex is 10.
			int keyIndex = i & 15;
			int mixIndex = (i * 7 + 3) & 15;
			r[i] = (byte) ((((k[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^
					(key[mixIndex] & 0xFF)) - (key[keyIndex] & 0xFF));
		}

		int h = 0;

		for (int i = 0; i < n; i++) {
			// 16-bit rolling hash of the decoded bytes; bytes 1 then 2 give 1, then 33.
			h = (h * 31 + (r[i] & 0xFF)) & 0xFFFF;
		}

		// the last two bytes hold a 16-bit checksum of the decoded text
		int expected = ((k[n] & 0xFF) << 8) | (k[n + 1] & 0xFF);

		// A mismatch returns an empty string rather than unchecked text.
		if (h != expected) {
			return "";
		}

		try {
			return new String(r, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
