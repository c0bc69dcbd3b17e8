/*
 * Cuts one image into equal frames stacked top to bottom and draws a chosen frame through
 * ScaledGraphics. The constructor precomputes each frame's top offset, and drawFrame copies that
 * cell. The static constant table must be built before any instance exists, so the static block
 * decodes its source string first and then packs it.
 */
package app.strings;

import javax.microedition.lcdui.Image;

// ============================================================
// TileStrip — equally sized frames stacked vertically in one image
// ============================================================
public final class TileStrip {

	private Image image;
	private int cellWidth;
	private int cellHeight;
	private int rowCount;
	private int imageHeight;
	private int[] rowOffsets;
	// only read by self-comparison checks that never pass
	private static int opaqueInt;
	private static int[] numberTable;
	private static String numberTableSource;

	static {
		initStrings();
		initNumberTable();
	}

	public TileStrip(Image image, int cellWidth, int cellHeight) {
		this.image      = image;
		this.cellWidth  = cellWidth;
		this.cellHeight = cellHeight;

		imageHeight = image.getHeight();
		// Any pixels below the last full row are never drawn. For example, a 70-pixel image with
		// 16-pixel cells gives 4 rows at offsets 0, 16, 32 and 48.
		rowCount    = imageHeight / cellHeight;
		rowOffsets  = new int[rowCount];
		for (int i = numberTable[0]; i < rowCount; i++) {
			rowOffsets[i] = i * cellHeight;
		}
	}

	private static String decodeString(byte[] blob) {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		int len = blob.length - 2;
		byte[] dec = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int v = blob[i] & 0xFF;
			v = (v ^ (i * 13 & 0xFF)) & 0xFF;
			v = (v ^ (key[(i * 7 + 3) & 15] & 0xFF)) & 0xFF;
			v = (v - (key[i & 15] & 0xFF)) & 0xFF;
			dec[i] = (byte) v;
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (dec[i] & 0xFF);
			checksum &= 0xFFFF;
		}

		if (checksum != (((blob[len] & 0xFF) << 8) | (blob[len + 1] & 0xFF))) {
			return "";
		}

		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		// The last two bytes of the array are the checksum that decodeString checks.
		byte[] d0 = {74, 71, 52, 95, 0, 0};
		numberTableSource = decodeString(d0);
	}

	public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScaledGraphics g) {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		// A frame outside 0 to rowCount-1 draws nothing and does not throw.
		if (frame < 0 || frame >= rowCount) {
			return;
		}
		int relY = rowOffsets[frame];
		// The source x comes from the table and the width is one cell, so only the first column of
		// the image is used.
		g.drawRegion(image, numberTable[0], relY, cellWidth, cellHeight, transform, x, y, anchor);
	}

	private static void initNumberTable() {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		// Same four-characters-per-int packing as in ParticleEffect, so numberTableSource must
		// already be decoded.
		String src = numberTableSource;
		int count = src.length() / 4;
		numberTable = new int[count];
		for (int i = 0; i < count; i++) {
			numberTable[i] = (((((src.charAt(i * 4)) << 24) | ((src.charAt(i * 4 + 1)) << 16)) | ((src.charAt(i * 4 + 2)) << 8)) 
							| (src.charAt(i * 4 + 3)));
		}
	}
}
