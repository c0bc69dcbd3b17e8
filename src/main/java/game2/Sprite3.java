/*
 * Places one overlay image on a grid and draws it when an image is stored under its key. The
 * constructor turns a column and row into a pixel origin from constants packed at class load. draw
 * looks the image up in TileMap.overlayCanvas by key's decimal text on every call, so changing key
 * switches the image without rebuilding the sprite.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Sprite3 {

	private int originX, originY;

	public int key;
	
	/**
	 * Both axes step by constantTable[0] per cell. The column adds constantTable[1], and the row
	 * adds one extra cell plus constantTable[2].
	 */
	public Sprite3(int col, int row) {
		originX = col * constantTable[0] + constantTable[1];
		originY = row * constantTable[0] + constantTable[0] + constantTable[2];
	}
	
	public final void draw(ScaledGraphics g) {
		if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

		// Nothing is drawn in text-only mode or when no image is stored; the anchor argument is
		// constantTable[3].
		if (!GameCanvas.textOnly && lookupImage() != null) {
			g.drawImage((Image) lookupImage(), originX, originY, constantTable[3]);
		}
	}

	private Object lookupImage() {
		if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

		// key 7 looks up "7"; stored values must be Image objects, or draw's cast throws
		// ClassCastException.
		Object m = TileMap.overlayCanvas.get(String.valueOf(key));
		if (m != null) return m;
		return null;
	}
	private static String decodedText;

	private static int opaqueSeed;

	private static int[] constantTable;

	static {
		// The text has to be decoded before initConstants packs it.
		initText();
		initConstants();
	}

	// Decodes bytes followed by a 16-bit checksum; returns "" on mismatch.
	private static String decryptString(byte[] encoded) {
		if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]{};
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) ((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void initText() {
		if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

		byte[] encoded = new byte[0];
		decodedText = decryptString(encoded);
	}

	// Packs each group of four chars of the decoded text into one int.
	private static void initConstants() {
		if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

		String text = decodedText;
		int length = text.length() / 4;
		constantTable = new int[length];
		for (int i = 0; i < length; i++) {
			constantTable[i] = (int) text.charAt(i * 4) << 24
					| (int) text.charAt(i * 4 + 1) << 16
					| (int) text.charAt(i * 4 + 2) << 8
					| (int) text.charAt(i * 4 + 3);
		}
	}
}
