/*
 * Renders text from sprite-sheet images: each font pairs an image with a table of per-glyph source
 * rectangles read from a binary resource, and maps each character to a glyph through its position
 * in a charset string. The static initializer first decodes the charsets, resource paths and a
 * packed integer table, then builds the shared font instances from them, so every instance method
 * depends on the constants table being filled before any font exists. Drawing and measuring walk a
 * string, look up each glyph's rectangle and advance by its width plus the font's spacing.
 * Wrapping measures a growing line and breaks it to fit a pixel width.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

    // Bitmap sprite sheet image
    private Image glyphImage;
    // Glyph lookup table [charIndex][x, y, w, h]
    private int[][] glyphs;
    // Character set string for lookup
    private String charset;

    /**
     * Extra pixels added after every glyph when drawing and measuring, including after the last
     * one.
     */
    private int spacing;
    /**
     * Kept so loadImage can fetch the sheet again later.
     */
    private String imagePath;
    // Height of the last glyph read from the data file
    private int lineHeight;

    // Predefined font instances
    public static BitmapFont fontSmall;
    public static BitmapFont fontMedium;
    public static BitmapFont fontLarge;
    public static BitmapFont fontTitle;
    public static BitmapFont fontIcon;
    public static BitmapFont fontHeader;
    public static BitmapFont fontDigitsA;
    public static BitmapFont fontDigitsB;
    public static BitmapFont fontNumeric;
    public static BitmapFont fontSubtitle;
    public static BitmapFont fontLabel;
    public static BitmapFont fontBoldSmall;
    public static BitmapFont fontCaption;
    public static BitmapFont fontTiny;
    public static BitmapFont fontWide;
    public static BitmapFont fontOutlineA;
    public static BitmapFont fontOutlineB;
    public static BitmapFont fontOutlineC;
    public static BitmapFont fontOutlineD;
    public static BitmapFont fontDefault;

    // --- String decoding helpers ---
    // Decodes an encoded string; the last two bytes hold a checksum of the
    // decoded data, and an empty string is returned when it does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueZero != opaqueZero) { int unused = opaqueZero; }
        int k = 13;
        int prime = 31;
        // The last two bytes are the checksum, so only the bytes before them are decoded.
        int dataLen = encoded.length - 2;
        byte[] data = new byte[dataLen];
        byte[] key = {};
        // Each byte is XORed with the low byte of k times its index and with one key byte, then
        // has a second key byte subtracted; the result is truncated to a byte.
        for (int i = 0; i < dataLen; i++)
            data[i] = (byte) (((encoded[i] & 0xFF) ^ ((k * i) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        int hash = 0;
        // Polynomial hash over the decoded bytes, kept to 16 bits; for decoded bytes 1 and 2 it is
        // 0*31+1 = 1, then 1*31+2 = 33.
        for (int i = 0; i < dataLen; i++)
            hash = (hash * prime + (data[i] & 0xFF)) & 0xFFFF;
        // Big-endian: the first checksum byte is the high half, so bytes 0x01 and 0x02 give 258.
        int checksum = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (hash != checksum) return "";
        // Decoding uses UTF-8, so a multi-byte sequence becomes a single char; any conversion
        // error yields an empty string, the same result as a checksum mismatch.
        try { return new String(data, 0, dataLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    // Charsets and resource paths, decoded by initStrings()
    private static String charsetPrimary;
    private static String sharedCharset;
    private static String imagePathG;
    private static String dataPathA;
    private static String imagePathD;
    private static String imagePathK;
    private static String imagePathI;
    private static String imagePathS;
    private static String imagePathL;
    private static String imagePathM;
    private static String dataPathC;
    private static String imagePathN;
    private static String imagePathO;
    private static String imagePathH;
    private static String imagePathJ;
    private static String imagePathP;
    private static String imagePathC;
    private static String imagePathE;
    private static String imagePathT;
    private static String dataPathB;
    private static String charsetSecondary;
    private static String imagePathB;
    private static String dataPathD;
    private static String imagePathA;
    private static String imagePathF;
    private static String imagePathQ;
    private static String imagePathR;
    /**
     * Raw text for the integer table; read only by initConstants.
     */
    private static String encodedConstants;
    // Unpacked from encodedConstants by initConstants(), four chars per value
    private static int[] constants;

    // Always zero; the comparisons against itself are never true
    private static int opaqueZero;

    /**
     * Internal constructor — loads bitmap image and per-glyph metrics from
     * a binary data file. The data file stores a glyph count followed by
     * variable-width glyph data (x, y, width, height) for each character.
     */
    private BitmapFont(String chars, String imgFile, String dataFile, int charSpacing, byte unused) {
        try {
            charset = chars;
            spacing = charSpacing;
            imagePath = imgFile;

            DataInputStream dis = null;
            // The image is loaded before the metrics, so a font keeps its sheet even if the data
            // file fails to read.
            loadImage();

            try {
                // The data file holds a signed 16-bit glyph count, then four signed 16-bit values
                // per glyph in the order stored below.
                dis = new DataInputStream(getClass().getResourceAsStream(dataFile));
                int numGlyphs = dis.readShort();
                glyphs = new int[numGlyphs][];

                for (int i = constants[0]; i < glyphs.length; i++) {
                    glyphs[i] = new int[constants[1]];
                    glyphs[i][constants[0]] = dis.readShort(); // glyph x
                    glyphs[i][constants[2]] = dis.readShort(); // glyph y
                    glyphs[i][constants[3]] = dis.readShort(); // glyph width
                    glyphs[i][constants[4]] = dis.readShort(); // glyph height
                    // Overwritten on each pass, so after the loop it holds the final glyph's
                    // height rather than the tallest one.
                    lineHeight = glyphs[i][constants[4]];
                }
            } catch (Exception e) {
                try {
                    dis.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Draw a left/center/right-aligned string using this font. */
    public final void drawString(ScaledGraphics pG, String text, int x, int y, int anchor) {
        int len = text.length();
        int sx = x;
        // Adjust starting X based on alignment anchor:
        // 0 draws from x, constants[2] ends the text at x,
        // any other value centres the text on x
        if (anchor == 0)
            ;
        else if (anchor == constants[2])
            sx = x - measureWidth(text);
        else
            sx = x - (measureWidth(text) >> constants[2]);

        // Each character is looked up by its position in charset, so the glyph table must be
        // ordered like charset.
        for (int i = constants[0]; i < len; i++) {
            int idx;
            // A character whose lookup result equals constants[5] falls back to the glyph at index
            // constants[0].
            if ((idx = charset.indexOf(text.charAt(i))) == constants[5])
                idx = constants[0];

            // The source rectangle is the glyph row's x, y, width and height, drawn at the current
            // pen position.
            if (idx >= 0)
                pG.drawRegion(glyphImage, glyphs[idx][constants[0]], glyphs[idx][constants[2]], glyphs[idx][constants[3]], glyphs[idx][constants[4]], constants[0], sx, y, constants[6]);

            // The advance uses the same width-plus-spacing sum as measureWidth, so right and
            // centre alignment line up with the measured width.
            sx += glyphs[idx][constants[3]] + spacing;
        }
    }

    /**
     * Draws each glyph twice with the shadow font's image, offset
     * horizontally and then vertically, and once with this font's
     * image on top.
     */
    public final void drawStringWithShadow(ScaledGraphics pG, String txt, int x, int y, int anchor, BitmapFont shadowFont) {
        int len = txt.length();
        int sx;
        // Same alignment rule as drawString.
        if (anchor == 0)
            sx = x;
        else if (anchor == constants[2])
            sx = x - measureWidth(txt);
        else
            sx = x - (measureWidth(txt) >> constants[2]);
        for (int i = constants[0]; i < len; i++) {
            int idx;
            if ((idx = charset.indexOf(txt.charAt(i))) == constants[5])
                idx = constants[0];
            if (idx >= 0) {
                // Both shadow copies use this font's rectangles on shadowFont's sheet, so the two
                // sheets need the same glyph layout; the copies are offset by constants[2], first
                // horizontally, then vertically.
                pG.drawRegion(shadowFont.glyphImage, glyphs[idx][constants[0]], glyphs[idx][constants[2]], glyphs[idx][constants[3]], glyphs[idx][constants[4]], constants[0], sx + constants[2], y, constants[6]);
                pG.drawRegion(shadowFont.glyphImage, glyphs[idx][constants[0]], glyphs[idx][constants[2]], glyphs[idx][constants[3]], glyphs[idx][constants[4]], constants[0], sx, y + constants[2], constants[6]);
                // Drawn last so the main glyph covers the shadow.
                pG.drawRegion(glyphImage, glyphs[idx][constants[0]], glyphs[idx][constants[2]], glyphs[idx][constants[3]], glyphs[idx][constants[4]], constants[0], sx, y, constants[6]);
            }
            sx += glyphs[idx][constants[3]] + spacing;
        }
    }

    /**
     * Replaces glyphImage with a fresh load of imagePath; the glyph metrics are not touched.
     */
    public final void loadImage() {
        glyphImage = MainCanvas.loadImage(imagePath);
    }

    /**
     * Word-wrap text to pixel width. Breaks at the last break character
     * in the line; falls back to a hard break before the last character
     * if none is found.
     */
    public final SynchronizedVector wrapText(String text, int maxWidth) {
        SynchronizedVector lines = new SynchronizedVector();
        String line = "";
        for (int i = constants[0]; i < text.length(); i++) {
            // A character equal to constants[7] ends the current line at once, even when it is
            // empty, so two in a row give an empty line.
            if (text.charAt(i) == constants[7]) {
                lines.addElement(line);
                line = "";
            } else {
                line += text.charAt(i);
                // The line overflows only after the character just added, so everything before
                // that character fit.
                if (measureWidth(line) > maxWidth) {
                    int j;
                    // Scans back from index line.length() - constants[2] for the break character
                    // constants[8].
                    for (j = line.length() - constants[2]; j >= 0 && line.charAt(j) != constants[8]; j--)
                        ;
                    // No break character was found, so the cut falls at that same start index
                    // instead.
                    if (j < 0)
                        j = line.length() - constants[2];
                    // Emits the part before the cut index; the character at the cut is not part of
                    // this line.
                    lines.addElement(line.substring(constants[0], j));
                    // Rewinds i so the characters after the cut are read again into the next line;
                    // a 10-character line cut at 6 moves i back by 4.
                    i -= line.length() - j;
                    // past the space; a word cut without one goes on from the glyph that overflowed
                    i += line.charAt(j) == constants[8] || j == 0 ? constants[2] : 0;
                    line = "";
                }
                // The final character flushes a line that still holds non-blank text; a tail of
                // only spaces is dropped.
                if (i == text.length() - constants[2] && !line.trim().equals(""))
                    lines.addElement(line);
            }
        }
        return lines;
    }

    /** Measure pixel width of a string with this font. */
    public final int measureWidth(String text) {
        // Sums width plus spacing for every character, trailing spacing included: widths 5 and 6
        // with spacing 1 give 13.
        int width = constants[0];
        for (int i = constants[0]; i < text.length(); i++) {
            int idx;
            // Same fallback as drawing, so measured and drawn widths agree for unknown characters.
            if ((idx = charset.indexOf(text.charAt(i))) == constants[5])
                idx = constants[0];
            width += glyphs[idx][constants[3]] + spacing;
        }
        return width;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

    public final void reset() {
    }

    /**
     * Array form of wrapText in the same line order, each element converted with toString.
     */
    public final String[] wrapLines(String text, int maxWidth) {
        SynchronizedVector lines = wrapText(text, maxWidth);
        String result[] = new String[lines.size()];
        for (int i = constants[0]; i < lines.size(); i++)
            result[i] = lines.elementAt(i).toString();
        return result;
    }

    static {
        // initStrings must run before initConstants, which reads encodedConstants, and both before
        // any constructor, since the constructors and every instance method index constants.
        initStrings();
        initConstants();
        // Fonts given the same data path each read their own copy of the same metrics, paired with
        // a different sheet image.
        sharedCharset = charsetPrimary;
        fontSmall = new BitmapFont(sharedCharset, imagePathG, dataPathA, constants[0], (byte) constants[0]);
        fontMedium = new BitmapFont(sharedCharset, imagePathD, dataPathA, constants[0], (byte) constants[0]);
        fontLarge = new BitmapFont(sharedCharset, imagePathK, dataPathA, constants[0], (byte) constants[0]);
        fontTitle = new BitmapFont(sharedCharset, imagePathI, dataPathA, constants[0], (byte) constants[0]);
        fontIcon = new BitmapFont(sharedCharset, imagePathS, dataPathA, constants[0], (byte) constants[0]);
        fontHeader = new BitmapFont(sharedCharset, imagePathL, dataPathA, constants[0], (byte) constants[0]);
        fontDigitsB = new BitmapFont(sharedCharset, imagePathM, dataPathC, constants[0], (byte) constants[0]);
        fontNumeric = new BitmapFont(sharedCharset, imagePathN, dataPathC, constants[0], (byte) constants[0]);
        fontSubtitle = new BitmapFont(sharedCharset, imagePathO, dataPathC, constants[0], (byte) constants[0]);
        fontLabel = new BitmapFont(sharedCharset, imagePathH, dataPathC, constants[0], (byte) constants[0]);
        fontBoldSmall = new BitmapFont(sharedCharset, imagePathJ, dataPathC, constants[0], (byte) constants[0]);
        fontCaption = new BitmapFont(sharedCharset, imagePathP, dataPathC, constants[0], (byte) constants[0]);
        fontDigitsA = new BitmapFont(sharedCharset, imagePathC, dataPathC, constants[0], (byte) constants[0]);
        fontTiny = new BitmapFont(sharedCharset, imagePathE, dataPathC, constants[0], (byte) constants[0]);
        // The only font built with spacing constants[5] rather than constants[0].
        fontWide = new BitmapFont(sharedCharset, imagePathT, dataPathB, constants[5], (byte) constants[0]);
        // The fonts from here on map characters through charsetSecondary, with the metrics in
        // dataPathD.
        fontOutlineA = new BitmapFont(charsetSecondary, imagePathB, dataPathD, constants[0], (byte) constants[0]);
        fontOutlineD = new BitmapFont(charsetSecondary, imagePathA, dataPathD, constants[0], (byte) constants[0]);
        fontDefault = new BitmapFont(charsetSecondary, imagePathF, dataPathD, constants[0], (byte) constants[0]);
        fontOutlineB = new BitmapFont(charsetSecondary, imagePathQ, dataPathD, constants[0], (byte) constants[0]);
        fontOutlineC = new BitmapFont(charsetSecondary, imagePathR, dataPathD, constants[0], (byte) constants[0]);
    }

    /**
     * Fills every charset and path field from its encoded bytes, then the raw constants text.
     */
    private static void initStrings() {
        if (opaqueZero != opaqueZero) { int unused = opaqueZero; }
        charsetPrimary = decodeString(new byte[] {  });
        imagePathG = decodeString(new byte[] {  });
        dataPathA = decodeString(new byte[] {  });
        imagePathD = decodeString(new byte[] {  });
        imagePathK = decodeString(new byte[] {  });
        imagePathI = decodeString(new byte[] {  });
        imagePathS = decodeString(new byte[] {  });
        imagePathL = decodeString(new byte[] {  });
        imagePathM = decodeString(new byte[] {  });
        dataPathC = decodeString(new byte[] {  });
        imagePathN = decodeString(new byte[] {  });
        imagePathO = decodeString(new byte[] {  });
        imagePathH = decodeString(new byte[] {  });
        imagePathJ = decodeString(new byte[] {  });
        imagePathP = decodeString(new byte[] {  });
        imagePathC = decodeString(new byte[] {  });
        imagePathE = decodeString(new byte[] {  });
        imagePathT = decodeString(new byte[] {  });
        dataPathB = decodeString(new byte[] {  });
        charsetSecondary = decodeString(new byte[] {  });
        imagePathB = decodeString(new byte[] {  });
        dataPathD = decodeString(new byte[] {  });
        imagePathA = decodeString(new byte[] {  });
        imagePathF = decodeString(new byte[] {  });
        imagePathQ = decodeString(new byte[] {  });
        imagePathR = decodeString(new byte[] {  });
        byte[] encBytes = new byte[] { 18, -43, 10, -49, -113, 22, -56, -122, -112, -109, -84, -116, 5, -2, 48, 62,
                -62, 5, -6, 0, 124, 1, 93, -77, 15, 98, -95, 30, -11, 46, 0, 28, -78, 117, -86, 57, 111, -74, 104, 2,
                -75, -72 };
        encodedConstants = decodeString(encBytes);
    }

    private static void initConstants() {
        if (opaqueZero != opaqueZero) { int unused = opaqueZero; }
        String s = encodedConstants;
        // Four chars make one value; leftover chars past a multiple of four are ignored, so a
        // length of 10 gives two values.
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char is the most significant: chars 0, 0, 1, 2 pack to (1 << 8) | 2 = 258.
            int packed = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                       | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
            constants[i] = packed;
        }
    }
}
