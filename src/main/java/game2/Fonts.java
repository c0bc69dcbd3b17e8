/*
 * Draws text from bitmap sprite sheets. Each instance pairs a character string, an image loaded
 * through GameCanvas2.loadImage and a table of glyph rectangles read from a resource. The static
 * initializer fills the shared string and integer constants and then builds every public font. A
 * character's glyph is its position in the character string, and measureWidth, drawString and
 * drawShadowedString all advance by the same glyph width plus spacing, so measured and drawn
 * widths agree. wrapText breaks text into lines by measured width, and wrapLines turns those lines
 * into an array.
 */
package game2;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Fonts {
	// Always equal to itself; the guarded branches never run
	private static int opaquePredicate = 0;

	/**
	 * One row per glyph, in the order of the character string; each row holds a source rectangle
	 * at the slots named by packedValues[0], [2], [3] and [4].
	 */
	private int[][] glyphTable;
	private Image image;

	/**
	 * Shared integer constants used as loop starts, slot indexes and flags; every constructor and
	 * method reads them, so they must be filled before any font is built.
	 */
	private static int[] packedValues;

	private String imagePath;
	/**
	 * Added after every glyph's width, including the last glyph of a string.
	 */
	private int charSpacing;
	private String charset;
	/**
	 * Overwritten for each row read, so it ends as the height of the final glyph in the file.
	 */
	private int lastGlyphHeight;

	public static Fonts fontLarge;

	public static Fonts fontDefault;
	public static Fonts fontMedium;
	public static Fonts fontBoldSmall;
	public static Fonts fontBoldMedium;
	public static Fonts fontBoldLarge;
	public static Fonts fontItalicSmall;
	public static Fonts fontItalicMedium;
	public static Fonts fontItalicLarge;
	public static Fonts fontCondensedSmall;
	public static Fonts fontSmallMono;
	private static String italicLargeImagePath;
	public static Fonts fontCondensedLarge;
	public static Fonts fontSmallCondensed;
	public static Fonts fontSerif;
	public static Fonts fontSymbol;

	public static Fonts fontTinyRegular;
	public static Fonts fontTinyBold;
	public static Fonts fontTiny;
	public static Fonts fontTinyCondensed;
	private static String tinyMonoImagePath;
	public static Fonts fontTinyMono;

	private static String packedConstantsString;

	private static String fontName;
	private static String mainCharset;

	private static String smallMonoImagePath;

	private static String defaultImagePath;

	private static String symbolImagePath;

	private static String symbolGlyphPath;

	private static String firstGroupGlyphPath;

	private static String mediumImagePath;

	private static String largeImagePath;

	private static String boldSmallImagePath;

	private static String boldMediumImagePath;

	private static String boldLargeImagePath;

	private static String italicSmallImagePath;

	private static String secondGroupGlyphPath;

	private static String italicMediumImagePath;
	private static String condensedSmallImagePath;

	private static String condensedLargeImagePath;

	private static String smallCondensedImagePath;

	private static String serifImagePath;
	private static String tinyCharset;

	private static String tinyRegularImagePath;

	private static String tinyGlyphPath;

	private static String tinyBoldImagePath;
	private static String tinyImagePath;
	private static String tinyCondensedImagePath;

	/**
	 * Loads the image first, then reads a short glyph count followed by four shorts per glyph; the
	 * byte parameter is never read.
	 */
	private Fonts(String charset, String imagePath, String fileName, int charSpacing, byte opaque) {
		try {
			this.charset = charset;
			this.charSpacing = charSpacing;
			this.imagePath = imagePath;
			DataInputStream dis = null;

			loadImage();

			try {
				dis = new DataInputStream(getClass().getResourceAsStream(fileName));
				// The first short in the file sets how many rows the table has.
				glyphTable = new int[dis.readShort()][];

				// Rows below index packedValues[0] are left null.
				for (int i = packedValues[0]; i < glyphTable.length; i++) {
					glyphTable[i] = new int[packedValues[1]];
					glyphTable[i][packedValues[0]] = dis.readShort(); // x offset
					glyphTable[i][packedValues[2]] = dis.readShort(); // y offset
					glyphTable[i][packedValues[3]] = dis.readShort(); // width
					glyphTable[i][packedValues[4]] = dis.readShort(); // height
					lastGlyphHeight = glyphTable[i][packedValues[4]];
				}
			} catch (Exception e) {
				// The stream is only closed when reading fails
				try {
					dis.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any failure, including one from loadImage, is printed and leaves the font with
			// whatever fields were already set.
			e.printStackTrace();
		}
	}

	static {
		// initPackedValues reads packedConstantsString, so initStrings must run first, and both
		// must finish before the first constructor uses packedValues.
		initStrings();
		initPackedValues();

		fontName = mainCharset;
		// The first six fonts share one glyph rectangle file and differ only in their image, so
		// those images must place glyphs at the same rectangles.
		fontDefault = new Fonts(fontName, defaultImagePath, firstGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontMedium = new Fonts(fontName, mediumImagePath, firstGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontLarge = new Fonts(fontName, largeImagePath, firstGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontBoldSmall = new Fonts(fontName, boldSmallImagePath, firstGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontBoldMedium = new Fonts(fontName, boldMediumImagePath, firstGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontBoldLarge = new Fonts(fontName, boldLargeImagePath, firstGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		// The next eight fonts share the second rectangle file.
		fontItalicSmall = new Fonts(fontName, italicSmallImagePath, secondGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontItalicMedium = new Fonts(fontName, italicMediumImagePath, secondGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontItalicLarge = new Fonts(fontName, italicLargeImagePath, secondGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontCondensedSmall = new Fonts(fontName, condensedSmallImagePath, secondGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontSmallMono = new Fonts(fontName, smallMonoImagePath, secondGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontCondensedLarge = new Fonts(fontName, condensedLargeImagePath, secondGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontSmallCondensed = new Fonts(fontName, smallCondensedImagePath, secondGroupGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontSerif = new Fonts(fontName, serifImagePath, secondGroupGlyphPath, packedValues[0], (byte) packedValues[0]);

		// This is the only font given packedValues[5] as its spacing instead of packedValues[0].
		fontSymbol = new Fonts(fontName, symbolImagePath, symbolGlyphPath, packedValues[5], (byte) packedValues[0]);

		// The five tiny fonts use their own character string and share one rectangle file.
		fontTinyRegular = new Fonts(tinyCharset, tinyRegularImagePath, tinyGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontTinyBold = new Fonts(tinyCharset, tinyBoldImagePath, tinyGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontTiny = new Fonts(tinyCharset, tinyImagePath, tinyGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontTinyCondensed = new Fonts(tinyCharset, tinyCondensedImagePath, tinyGlyphPath, packedValues[0], (byte) packedValues[0]);
		fontTinyMono = new Fonts(tinyCharset, tinyMonoImagePath, tinyGlyphPath, packedValues[0], (byte) packedValues[0]);
	}

	public final void drawString(ScaledGraphics sg, String str, int x, int y, int alignment) {
		if (opaquePredicate != opaquePredicate)
			return;

		int strLen = str.length();
		int currX;
		int glyphIndex;

		// Alignment 0 starts at x, alignment packedValues[2] ends the text at x, and any other
		// value shifts the start left by the measured width shifted right by packedValues[2] bits.
		if (alignment == 0)
			currX = x;
		else if (alignment == packedValues[2])
			currX = x - measureWidth(str);
		else
			currX = x - (measureWidth(str) >> packedValues[2]);

		for (int j = packedValues[0]; j < strLen; j++) {
			// indexOf gives -1 for characters not in the character string.
			glyphIndex = charset.indexOf(str.charAt(j));
			// An index equal to packedValues[5] is replaced by the glyph at packedValues[0].
			if (glyphIndex == packedValues[5])
				glyphIndex = packedValues[0];
			if (glyphIndex >= 0) {
				sg.drawRegion(image, glyphTable[glyphIndex][packedValues[0]],
						glyphTable[glyphIndex][packedValues[2]], glyphTable[glyphIndex][packedValues[3]],
						glyphTable[glyphIndex][packedValues[4]], packedValues[0], currX, y, packedValues[6]);
			}
			// Uses the same advance as measureWidth, so alignment offsets match what is drawn.
			currX += glyphTable[glyphIndex][packedValues[3]] + charSpacing;
		}
	}

	/**
	 * Draws each glyph twice from shadowFont's image, offset by packedValues[2] along x and then
	 * along y, and then draws this font's glyph on top. Rectangles come from this font's table, so
	 * the shadow image must lay out glyphs the same way, as fonts sharing a rectangle file do.
	 */
	public final void drawShadowedString(ScaledGraphics sg, String str, int x, int y, int alignment, Fonts shadowFont) {
		if (opaquePredicate != opaquePredicate)
			return;

		int strLen = str.length();
		int currX;
		int glyphIndex;

		if (alignment == 0)
			currX = x;
		else if (alignment == packedValues[2])
			currX = x - measureWidth(str);
		else
			currX = x - (measureWidth(str) >> packedValues[2]);

		for (int j = packedValues[0]; j < strLen; j++) {
			glyphIndex = charset.indexOf(str.charAt(j));
			if (glyphIndex == packedValues[5])
				glyphIndex = packedValues[0];
			if (glyphIndex >= 0) {
				sg.drawRegion(shadowFont.image, glyphTable[glyphIndex][packedValues[0]],
						glyphTable[glyphIndex][packedValues[2]], glyphTable[glyphIndex][packedValues[3]],
						glyphTable[glyphIndex][packedValues[4]], packedValues[0], currX + packedValues[2], y,
						packedValues[6]);

				sg.drawRegion(shadowFont.image, glyphTable[glyphIndex][packedValues[0]],
						glyphTable[glyphIndex][packedValues[2]], glyphTable[glyphIndex][packedValues[3]],
						glyphTable[glyphIndex][packedValues[4]], packedValues[0], currX, y + packedValues[2],
						packedValues[6]);

				sg.drawRegion(image, glyphTable[glyphIndex][packedValues[0]],
						glyphTable[glyphIndex][packedValues[2]], glyphTable[glyphIndex][packedValues[3]],
						glyphTable[glyphIndex][packedValues[4]], packedValues[0], currX, y, packedValues[6]);
			}
			currX += glyphTable[glyphIndex][packedValues[3]] + charSpacing;
		}
	}

	/**
	 * The constructor calls this before reading rectangles; calling it later reloads the image
	 * from the same path.
	 */
	public final void loadImage() {
		if (opaquePredicate != opaquePredicate)
			return;

		image = GameCanvas2.loadImage(imagePath);
	}

	/** Decodes an obfuscated string; the last two bytes hold a checksum of the result. */
	private static String decodeString(byte[] data) {
		if (opaquePredicate != opaquePredicate)
			return null;

		// The last two bytes are the checksum, not payload.
		int len = data.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; i++)
			decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
					- (key[i & 0x0F] & 0xFF)) & 0xFF);
		int checksum = 0;
		for (int j = 0; j < len; j++)
			checksum = (checksum * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
		if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))
			return "";
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** wrapText stores lines in SyncVector */
	public final SyncVector wrapText(String text, int width) {
		if (opaquePredicate != opaquePredicate)
			return null;

		SyncVector res = new SyncVector();
		String word = "";

		for (int a = packedValues[0]; a < text.length(); a++) {

			char cur = text.charAt(a);

			if (cur == packedValues[7]) {
				res.addElement(word);
				word = "";
			} else {
				word += cur;

				// The width is measured again after every appended character.
				if (measureWidth(word) > width) {
					// Walks left from index length minus packedValues[2], looking for the
					// separator character packedValues[8].
					int lastSpc = word.length() - packedValues[2];
					while (lastSpc >= 0 && word.charAt(lastSpc) != packedValues[8]) {
						lastSpc--;
					}
					// With no separator, the cut falls at the same starting index.
					if (lastSpc < 0) {
						lastSpc = word.length() - packedValues[2];
					}
					// The character at lastSpc is not part of the emitted line.
					res.addElement(word.substring(packedValues[0], lastSpc));
					// past the space; a word cut without one goes on from the glyph that overflowed
					a = a - (word.length() - lastSpc) + (word.charAt(lastSpc) == packedValues[8] || lastSpc == 0 ? packedValues[2] : 0);
					word = "";
				}

				// At the last character, leftover text is emitted unless it is blank; a rewind in
				// the same pass moves a away from the last index and skips this check.
				if (a == text.length() - packedValues[2] && !word.trim().equals("")) {
					res.addElement(word);
				}
			}
		}

		return res;
	}

	/**
	 * Sums glyph width plus charSpacing for each character, mapping characters the same way as
	 * drawString.
	 */
	public final int measureWidth(String text) {
		if (opaquePredicate != opaquePredicate)
			return packedValues[0];

		int result = packedValues[0];
		int idx;

		for (int a = packedValues[0]; a < text.length(); a++) {
			idx = charset.indexOf(text.charAt(a));
			if (idx == packedValues[5])
				idx = packedValues[0];
			result += glyphTable[idx][packedValues[3]] + charSpacing;
		}

		return result;
	}

	/** returns last glyph height */
	public final int getLineHeight() {
		if (opaquePredicate != opaquePredicate)
			return packedValues[0];

		// Fixed once construction ends; if no row was read it keeps the int default 0.
		return lastGlyphHeight;
	}

	/** empty update method */
	public final void update() {
		if (opaquePredicate != opaquePredicate)
			return;

	}

	/**
	 * Fills each static path and character string from its byte array; packedConstantsString is
	 * filled last and feeds initPackedValues.
	 */
	private static void initStrings() {
		if (opaquePredicate != opaquePredicate)
			return;

		mainCharset = decodeString(new byte[] { });

		defaultImagePath = decodeString(new byte[] { });

		firstGroupGlyphPath = decodeString(new byte[] { });

		mediumImagePath = decodeString(new byte[] { });

		largeImagePath = decodeString(new byte[] { });

		boldSmallImagePath = decodeString(new byte[] { });

		boldMediumImagePath = decodeString(new byte[] { });

		boldLargeImagePath = decodeString(new byte[] { });

		italicSmallImagePath = decodeString(new byte[] { });

		secondGroupGlyphPath = decodeString(new byte[] { });

		italicMediumImagePath = decodeString(new byte[] { });

		italicLargeImagePath = decodeString(new byte[] { });

		condensedSmallImagePath = decodeString(new byte[] { });

		smallMonoImagePath = decodeString(new byte[] { });

		condensedLargeImagePath = decodeString(new byte[] { });

		smallCondensedImagePath = decodeString(new byte[] { });

		serifImagePath = decodeString(new byte[] { });

		symbolImagePath = decodeString(new byte[] { });

		symbolGlyphPath = decodeString(new byte[] { });

		tinyCharset = decodeString(new byte[] { });

		tinyRegularImagePath = decodeString(new byte[] { });

		tinyGlyphPath = decodeString(new byte[] { });

		tinyBoldImagePath = decodeString(new byte[] { });

		tinyImagePath = decodeString(new byte[] { });

		tinyCondensedImagePath = decodeString(new byte[] { });

		tinyMonoImagePath = decodeString(new byte[] { });

		packedConstantsString = decodeString(new byte[] { 18, -43, 10, -49, -113, 22, -56, -122, -112, -109, -84, -116,
				5, -2, 48, 62, -62, 5, -6, 0, 124, 1, 93, -77, 15, 98, -95, 30,
				-11, 46, 0, 28, -78, 117, -86, 57, 111, -74, 104, 2, -75, -72 });
	}

	/** Unpacks the integer constants, four characters per value, from the decoded string. */
	private static void initPackedValues() {
		if (opaquePredicate != opaquePredicate)
			return;

		String packed = packedConstantsString;
		// Characters beyond the last full group of four are ignored.
		int count = packed.length() / 4;
		Fonts.packedValues = new int[count];

		for (int i = 0; i < count; i++) {
			// Characters are joined high byte first, so 0, 0, 1, 2 gives 258. A character above
			// 0xFF spills into the bits of the next slot.
			Fonts.packedValues[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16)
					| (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
		}
	}

	/** wrapLines returns String[] from wrapText output. */
	public final String[] wrapLines(String text, int width) {
		if (opaquePredicate != opaquePredicate)
			return null;

		// Takes the lines in order and calls toString on each one.
		SyncVector lines = wrapText(text, width);
		String[] result = new String[lines.size()];
		for (int i = packedValues[0]; i < lines.size(); i++) {
			result[i] = lines.elementAt(i).toString();
		}
		return result;
	}
}
