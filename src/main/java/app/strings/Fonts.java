/*
 * Renders and measures text with bitmap fonts, where each glyph is a rectangle cut from a shared
 * image and looked up by the character's position in a charset string. Two static blocks run in
 * textual order: the first decodes the resource strings and builds the NUMBERS table, and the
 * second creates the font instances whose constructor reads that table. Each constructor loads the
 * glyph image, then reads the glyph records from a data resource. The drawing, measuring and
 * wrapping methods all map a character to a glyph record the same way and advance by its width
 * plus the font's spacing.
 */
package app.strings;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Fonts {
    /**
     * Characters in the order of the glyph records: a character's indexOf position in this string
     * is its row in glyphs.
     */
    private String charset;
    private Image image;
    /**
     * One four-field record per glyph, read as shorts by the constructor; drawRegion gets the
     * fields at NUMBERS[0], [2], [3], [4], and the field at NUMBERS[3] is also the horizontal
     * advance.
     */
    private int[][] glyphs;
    private String imagePath;
    /**
     * Set from the NUMBERS[4] field of each record in turn, so it keeps the last record's value,
     * or 0 if no record was read.
     */
    private int lineHeight;
    private int spacing;
    /**
     * Shared by every instance and filled by initNumbers before any font is built, because the
     * constructor and all other methods index into it.
     */
    private static int[] NUMBERS;

    public static Fonts fontDefault;
    public static Fonts fontSmall;
    public static Fonts fontMenu;
    public static Fonts fontExtended;
    public static Fonts fontBold;
    public static Fonts fontOther;
    public static Fonts fontDigits;
    public static Fonts fontHeader;
    public static Fonts fontButton;
    public static Fonts fontTitle;
    public static Fonts fontStatus;
    public static Fonts fontHint;
    public static Fonts fontInput;
    public static Fonts fontItalic;
    public static Fonts fontLarge;
    public static Fonts fontAltA;
    public static Fonts fontAltB;
    public static Fonts fontAltC;
    public static Fonts fontAltD;
    public static Fonts fontAltE;
    // 解密: XOR混淆 + 减法 + 校验和验证
    private static String decode(byte[] data) {
        // The last two bytes are a big-endian checksum, so only the first length bytes are
        // decoded.
        int length = data.length - 2; // 去掉校验和
        byte[] decoded = new byte[length];
        byte[] key = {};

        // 解码
        for (int i = 0; i < length; i++) {
            int value = data[i] & 0xFF;
            // Each decoded byte depends on its position i, on two key bytes chosen by i, and on
            // the input byte, with all arithmetic masked back to 0..255.
            value = value ^ ((i * 13) & 0xFF); // 位置异或
            value = value ^ (key[(i * 7 + 3) & 15] & 0xFF); // 密钥混淆
            value = value - (key[i & 15] & 0xFF); // 位置相关的密钥减法
            decoded[i] = (byte)(value & 0xFF);
        }

        // 校验和验证
        int checksum = 0;
        // Rolling 16-bit checksum over the decoded bytes: for decoded bytes {1, 2} it runs 0*31+1
        // = 1, then 1*31+2 = 33, so the stored bytes must be 0x00, 0x21.
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        // A mismatch returns "" rather than throwing, so callers get an empty string on a bad
        // checksum.
        if (checksum != stored) return "";

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String defaultCharset;
    private static String charsetString;
    private static String imageFileA, resPathMain;
    private static String imageFileB, imageFileC, imageFileD;
    private static String imageFileE, imageFileF, imageFileG;
    private static String resPathSub;
    private static String imageFileH, imageFileI, imageFileJ;
    private static String imageFileK, imageFileL, imageFileM;
    private static String imageFileN, imageFileO, resPathExtended;
    private static String extendedCharset;
    private static String extendedImageA;
    private static String resPathAlt;
    private static String extendedImageB;
    private static String extendedImageC, extendedImageD;
    private static String extendedImageE;
    // 解码后的数字表字符串: 每4个字符组成一个int
    private static String numberTableSource;

    /**
     * Must run after initStrings, since numberTableSource is the last string that method sets.
     */
    private static void initNumbers() {
        String source = numberTableSource;
        // Integer division drops any trailing chars: a 10-char source yields 2 ints.
        int count = source.length() / 4;
        NUMBERS = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four chars big-endian into one int, for example chars with codes 0, 0, 1, 2
            // give 0x00000102 = 258; the chars are ORed, not masked, so a code above 0xFF overlaps
            // the neighbouring byte.
            NUMBERS[i] = (source.charAt(i * 4) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | (source.charAt(i * 4 + 3));
        }
    }

    /**
     * Fills every static path and charset field by running its encoded bytes through decode, then
     * sets numberTableSource last.
     */
    private static void initStrings() {
        charsetString = decode(new byte[]{});
        imageFileA = decode(new byte[]{});
        resPathMain = decode(new byte[]{});
        imageFileB = decode(new byte[]{});
        imageFileC = decode(new byte[]{});
        imageFileD = decode(new byte[]{});
        imageFileE = decode(new byte[]{});
        imageFileF = decode(new byte[]{});
        imageFileG = decode(new byte[]{});
        resPathSub = decode(new byte[]{});
        imageFileH = decode(new byte[]{});
        imageFileI = decode(new byte[]{});
        imageFileJ = decode(new byte[]{});
        imageFileK = decode(new byte[]{});
        imageFileL = decode(new byte[]{});
        imageFileM = decode(new byte[]{});
        imageFileN = decode(new byte[]{});
        imageFileO = decode(new byte[]{});
        resPathExtended = decode(new byte[]{});
        extendedCharset = decode(new byte[]{});
        extendedImageA = decode(new byte[]{});
        resPathAlt = decode(new byte[]{});
        extendedImageB = decode(new byte[]{});
        extendedImageC = decode(new byte[]{});
        extendedImageD = decode(new byte[]{});
        extendedImageE = decode(new byte[]{});
        // 数字表最后初始化
        byte[] t = new byte[42];
        t[0]=0x12;t[1]=-43;t[2]=0x0A;t[3]=-49;t[4]=-113;t[5]=0x16;
        t[6]=-56;t[7]=-122;t[8]=-112;t[9]=-109;t[10]=-84;t[11]=-116;
        t[12]=5;t[13]=-2;t[14]=48;t[15]=62;t[16]=-62;t[17]=5;
        t[18]=-6;t[20]=124;t[21]=1;t[22]=93;t[23]=-77;
        t[24]=15;t[25]=98;t[26]=-95;t[27]=30;t[28]=-11;t[29]=46;
        t[31]=28;t[32]=-78;t[33]=117;t[34]=-86;t[35]=57;
        t[36]=111;t[37]=-74;t[38]=104;t[39]=2;t[40]=-75;t[41]=-72;
        numberTableSource = decode(t);
    }


    /**
     * The reserved byte is not read; spacing is added after every glyph in width and drawing
     * calculations.
     */
    private Fonts(String charset, String imagePath, String dataPath, int spacing, byte reserved) {
        try {
            this.charset = charset;
            this.spacing = spacing;
            this.imagePath = imagePath;
            DataInputStream stream = null;
            // The image is loaded before the glyph data, so a failure while reading the data still
            // leaves the image set.
            this.loadImage();

            try {
                stream = new DataInputStream(this.getClass().getResourceAsStream(dataPath));
                // The first short in the data resource is the glyph count; every following record
                // is four shorts in field order.
                this.glyphs = new int[stream.readShort()][];

                // The loop overwrites lineHeight on each pass, so the last record decides it.
                for(int i = NUMBERS[0]; i < this.glyphs.length; ++i) {
                    this.glyphs[i] = new int[NUMBERS[1]];
                    this.glyphs[i][NUMBERS[0]] = (int)stream.readShort();
                    this.glyphs[i][NUMBERS[2]] = (int)stream.readShort();
                    this.glyphs[i][NUMBERS[3]] = (int)stream.readShort();
                    this.glyphs[i][NUMBERS[4]] = (int)stream.readShort();
                    this.lineHeight = this.glyphs[i][NUMBERS[4]];
                }
            } catch (Exception e) {
                // 仅在读取失败时关闭流
                try {
                    stream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shifts x left by the full measured width when align equals NUMBERS[2], by the width shifted
     * right by NUMBERS[2] for any other non-zero align, and not at all for 0, then draws glyph by
     * glyph.
     */
    public final void drawText(ScaledGraphics graphics, String text, int x, int y, int align) {
        int length = text.length();
        if (align == 0) {
            x = x;
        } else if (align == NUMBERS[2]) {
            x -= this.measureWidth(text);
        } else {
            x -= this.measureWidth(text) >> NUMBERS[2];
        }

        for(int i = NUMBERS[0]; i < length; ++i) {
            int index;
            // When indexOf yields the value held in NUMBERS[5], the glyph at NUMBERS[0] is used
            // instead.
            if ((index = this.charset.indexOf(text.charAt(i))) == NUMBERS[5]) {
                index = NUMBERS[0];
            }

            if (index >= 0) {
                graphics.drawRegion(this.image, this.glyphs[index][NUMBERS[0]], this.glyphs[index][NUMBERS[2]], this.glyphs[index][NUMBERS[3]], this.glyphs[index][NUMBERS[4]], NUMBERS[0], x, y, NUMBERS[6]);
            }

            // Advances by the glyph's width field plus spacing, the same amount measureWidth adds,
            // so alignment and drawing agree.
            x += this.glyphs[index][NUMBERS[3]] + this.spacing;
        }
    }

    /**
     * Alignment and lookup match drawText, but each glyph is drawn three times with this font's
     * glyph rectangles: shadowFont's image shifted by NUMBERS[2] along x, then along y, and
     * finally this font's image at the base position on top.
     */
    public final void drawTextWithShadow(ScaledGraphics graphics, String text, int x, int y, int align, Fonts shadowFont) {
        int length = text.length();
        if (align == 0) {
            x = x;
        } else if (align == NUMBERS[2]) {
            x -= this.measureWidth(text);
        } else {
            x -= this.measureWidth(text) >> NUMBERS[2];
        }

        for(int i = NUMBERS[0]; i < length; ++i) {
            int index;
            if ((index = this.charset.indexOf(text.charAt(i))) == NUMBERS[5]) {
                index = NUMBERS[0];
            }

            if (index >= 0) {
                // The rectangles come from this.glyphs, so shadowFont's image must share this
                // font's glyph layout.
                graphics.drawRegion(shadowFont.image, this.glyphs[index][NUMBERS[0]], this.glyphs[index][NUMBERS[2]], this.glyphs[index][NUMBERS[3]], this.glyphs[index][NUMBERS[4]], NUMBERS[0], x + NUMBERS[2], y, NUMBERS[6]);
                graphics.drawRegion(shadowFont.image, this.glyphs[index][NUMBERS[0]], this.glyphs[index][NUMBERS[2]], this.glyphs[index][NUMBERS[3]], this.glyphs[index][NUMBERS[4]], NUMBERS[0], x, y + NUMBERS[2], NUMBERS[6]);
                graphics.drawRegion(this.image, this.glyphs[index][NUMBERS[0]], this.glyphs[index][NUMBERS[2]], this.glyphs[index][NUMBERS[3]], this.glyphs[index][NUMBERS[4]], NUMBERS[0], x, y, NUMBERS[6]);
            }

            x += this.glyphs[index][NUMBERS[3]] + this.spacing;
        }

    }

    public final void loadImage() {
        // Public so the image can be loaded again from imagePath after construction.
        this.image = GameCanvas2.loadImage(this.imagePath);
    }

    /**
     * Builds lines one character at a time; a char equal to NUMBERS[7] ends the current line, and
     * when the measured width passes maxWidth the line is cut at the last char equal to
     * NUMBERS[8].
     */
    public final ObjectList wrapText(String text, int maxWidth) {
        ObjectList lines = new ObjectList();
        String line = "";

        for(int i = NUMBERS[0]; i < text.length(); ++i) {
            if (text.charAt(i) == NUMBERS[7]) {
                lines.addElement(line);
                line = "";
            } else {
                line = line + text.charAt(i);
                if (this.measureWidth(line) > maxWidth) {
                    int breakAt;
                    // Scans back from the last char for the break char; breakAt ends below 0 only
                    // if the line contains none.
                    for(breakAt = line.length() - NUMBERS[2]; breakAt >= 0 && line.charAt(breakAt) != NUMBERS[8]; --breakAt) {
                    }

                    // With no break char the cut falls just before the char that made the line too
                    // wide.
                    if (breakAt < 0) {
                        breakAt = line.length() - NUMBERS[2];
                    }

                    // Only the prefix before breakAt is emitted; the chars from breakAt onward are
                    // read again because i is moved back.
                    lines.addElement(line.substring(NUMBERS[0], breakAt));
                    // past the space; a word cut without one goes on from the glyph that overflowed
                    i = i - (line.length() - breakAt) + (line.charAt(breakAt) == NUMBERS[8] || breakAt == 0 ? NUMBERS[2] : 0);
                    line = "";
                }

                // The last line is kept only when the loop reaches the final char with a non-blank
                // line.
                if (i == text.length() - NUMBERS[2] && !line.trim().equals("")) {
                    lines.addElement(line);
                }
            }
        }

        return lines;
    }

    /**
     * Sums width field plus spacing for every char, including after the last one: three glyphs of
     * width 5 with spacing 1 give 18.
     */
    public final int measureWidth(String text) {
        int width = NUMBERS[0];

        for(int i = NUMBERS[0]; i < text.length(); ++i) {
            int index;
            if ((index = this.charset.indexOf(text.charAt(i))) == NUMBERS[5]) {
                index = NUMBERS[0];
            }

            // Uses the same fallback lookup as drawText, so measured and drawn widths match.
            width += this.glyphs[index][NUMBERS[3]] + this.spacing;
        }

        return width;
    }

    public final int getLineHeight() {
        // Returns the height field of the last glyph record read by the constructor.
        return this.lineHeight;
    }

    public final void reset() {
    }

    static {
        // This block precedes the one that builds the fonts, so decoded strings and NUMBERS exist
        // before any constructor runs.
        initStrings();
        initNumbers();
        defaultCharset = charsetString;
    }

    /**
     * Copies wrapText's result into an array, turning each element into a String with toString.
     */
    public final String[] wrapLines(String text, int maxWidth) {
        ObjectList lines = this.wrapText(text, maxWidth);
        String[] result = new String[lines.size()];

        for(int i = NUMBERS[0]; i < lines.size(); ++i) {
            result[i] = lines.elementAt(i).toString();
        }

        return result;
    }

    static {
        // Fonts using the default charset share a data resource per group (resPathMain,
        // resPathSub, resPathExtended) and differ in image; the last five use extendedCharset with
        // resPathAlt.
        fontDefault = new Fonts(defaultCharset, imageFileA, resPathMain, NUMBERS[0], (byte)NUMBERS[0]);
        fontSmall = new Fonts(defaultCharset, imageFileB, resPathMain, NUMBERS[0], (byte)NUMBERS[0]);
        fontMenu = new Fonts(defaultCharset, imageFileC, resPathMain, NUMBERS[0], (byte)NUMBERS[0]);
        fontExtended = new Fonts(defaultCharset, imageFileD, resPathMain, NUMBERS[0], (byte)NUMBERS[0]);
        fontBold = new Fonts(defaultCharset, imageFileE, resPathMain, NUMBERS[0], (byte)NUMBERS[0]);
        fontOther = new Fonts(defaultCharset, imageFileF, resPathMain, NUMBERS[0], (byte)NUMBERS[0]);
        fontDigits = new Fonts(defaultCharset, imageFileG, resPathSub, NUMBERS[0], (byte)NUMBERS[0]);
        fontHeader = new Fonts(defaultCharset, imageFileH, resPathSub, NUMBERS[0], (byte)NUMBERS[0]);
        fontButton = new Fonts(defaultCharset, imageFileI, resPathSub, NUMBERS[0], (byte)NUMBERS[0]);
        fontTitle = new Fonts(defaultCharset, imageFileJ, resPathSub, NUMBERS[0], (byte)NUMBERS[0]);
        fontStatus = new Fonts(defaultCharset, imageFileK, resPathSub, NUMBERS[0], (byte)NUMBERS[0]);
        fontHint = new Fonts(defaultCharset, imageFileL, resPathSub, NUMBERS[0], (byte)NUMBERS[0]);
        fontItalic = new Fonts(defaultCharset, imageFileM, resPathSub, NUMBERS[0], (byte)NUMBERS[0]);
        fontInput = new Fonts(defaultCharset, imageFileN, resPathSub, NUMBERS[0], (byte)NUMBERS[0]);
        fontLarge = new Fonts(defaultCharset, imageFileO, resPathExtended, NUMBERS[5], (byte)NUMBERS[0]);
        fontAltA = new Fonts(extendedCharset, extendedImageA, resPathAlt, NUMBERS[0], (byte)NUMBERS[0]);
        fontAltB = new Fonts(extendedCharset, extendedImageB, resPathAlt, NUMBERS[0], (byte)NUMBERS[0]);
        fontAltC = new Fonts(extendedCharset, extendedImageC, resPathAlt, NUMBERS[0], (byte)NUMBERS[0]);
        fontAltD = new Fonts(extendedCharset, extendedImageD, resPathAlt, NUMBERS[0], (byte)NUMBERS[0]);
        fontAltE = new Fonts(extendedCharset, extendedImageE, resPathAlt, NUMBERS[0], (byte)NUMBERS[0]);
    }
}
