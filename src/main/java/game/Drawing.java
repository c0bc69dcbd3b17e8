/*
 * Paints shared UI pieces onto a ScaledGraphics: bevelled and raised frames, bars tiled from
 * World.frameSheet with a line of text, plain fills, the bottom soft-key strip and its divider,
 * and a framed block of text lines. Every offset, color, anchor, transform and tile coordinate is
 * read from constTable, an int array filled once in the static initializer. The initializer steps
 * must run in order: initEncodedText builds a byte array and hands it to decodeText,
 * initConstTable packs the resulting string into ints, and only then are the public style fields
 * copied out of the table. MainCanvas.touchEnabled switches the frame corner images and the whole
 * soft-key layout.
 */
package game;

import javax.microedition.lcdui.Image;

// Static drawing helpers for frames, bars and the bottom soft-key strip.
// Constants are loaded from encodedText via initEncodedText/initConstTable,
// which decode via decodeText().
public final class Drawing {

    /**
     * Color filled behind drawBevelFrame's rings and used by fillRectShaded; it is copied from
     * constTable at class load and is public and non-final, so other code can reassign it.
     */
    public static int frameColor;
    /**
     * Color used by fillRect.
     */
    public static int fillColor;
    public static int shadowColor;
    public static int highlightColor;
    public static int dimColor;
    /**
     * Height of the bottom band that drawDivider paints, measured up from the screen bottom.
     */
    public static int edgeHeight;

    // Encoded source of the constant table.
    private static String encodedText;

    /**
     * One int per four characters of encodedText. Each index's meaning is fixed only by the call
     * sites below, so every helper here depends on the entry order.
     */
    private static int[] constTable;

    static {
        initEncodedText();
        initConstTable();
        // Reading index 27 means the table needs at least 28 entries, which is an encoded string
        // of at least 112 characters. With fewer, class initialization fails with an
        // ArrayIndexOutOfBoundsException.
        frameColor     = constTable[22];
        fillColor      = constTable[23]; // fill, shadow, highlight, dim, edgeHeight
        shadowColor    = constTable[24];
        highlightColor = constTable[25];
        dimColor       = constTable[26];
        edgeHeight     = constTable[27];
    }

    public static void drawBevelFrame(int x, int y, int w, int h, ScaledGraphics g) {
        g.setColor(frameColor);
        // The fill comes before the outlines so the three rings are drawn on top of it.
        g.fillRect(x, y, w, h);
        g.setColor(constTable[4]);
        // Outer ring is grown on every side, middle ring by constTable[1], inner ring shrunk by
        // constTable[1]. Each ring gets its own color: constTable[4], [20] and [21].
        g.drawRect(x - constTable[5], y - constTable[5], w + constTable[0], h + constTable[0]);
        g.setColor(constTable[20]);
        g.drawRect(x - constTable[1], y - constTable[1], w + constTable[1], h + constTable[1]);
        g.setColor(constTable[21]);
        g.drawRect(x, y, w - constTable[1], h - constTable[1]);
        if (MainCanvas.touchEnabled) {
            // In touch mode, one image from MainCanvas.digitImages is drawn whole at the top-left
            // corner. The next three calls copy its touchButtonWidth by touchButtonHeight region
            // to the other three corners, using transforms constTable[5], [1] and [0] and anchors
            // taken from LookupTables. A second image is then placed at x plus w divided by
            // constTable[5], above the top edge.
            g.drawImage(MainCanvas.digitImages[constTable[4]], x - constTable[3], y - constTable[0], constTable[18]);
            g.drawRegion(MainCanvas.digitImages[constTable[4]], constTable[4], constTable[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constTable[5], x + w + constTable[3], y - constTable[0], LookupTables.actionCount);
            g.drawRegion(MainCanvas.digitImages[constTable[4]], constTable[4], constTable[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constTable[1], x - constTable[3], y + h + constTable[0], LookupTables.stateCount);
            g.drawRegion(MainCanvas.digitImages[constTable[4]], constTable[4], constTable[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constTable[0], x + w + constTable[3], y + h + constTable[0], LookupTables.endState);
            g.drawImage(MainCanvas.digitImages[constTable[1]], x + (w / constTable[5]), y - constTable[3], LookupTables.tableSize);
        }
    }

    // Draws a bar from frame sheet tiles, clips to its inside and draws the text.
    public static void drawLabeledBar(ScaledGraphics g, boolean focused, int x, int y, int w, int h, int textX, int textY, String text) {
        // Tiles are source regions of World.frameSheet, constTable[12] wide and constTable[13]
        // tall. The focused state takes them from source rows constTable[11], [14] and [15]; the
        // unfocused state uses rows [4], [17] and [13].
        g.setColor(constTable[4]);
        Image frame = World.frameSheet;
        if (focused) {
            // Draw order is: left cap at x, a cap ending flush at x+w, a piece at
            // x+w-constTable[16], and then the loop fills the middle.
            g.drawRegion(frame, constTable[4], constTable[11], constTable[12], constTable[13], constTable[4], x, y, constTable[4]);
            g.drawRegion(frame, constTable[4], constTable[14], constTable[12], constTable[13], constTable[4], x + w - constTable[12], y, constTable[4]);
            g.drawRegion(frame, constTable[4], constTable[15], constTable[12], constTable[13], constTable[4], x + w - constTable[16], y, constTable[4]);
            // The middle gets (w - constTable[16]) / constTable[12] tiles, with the integer
            // division dropping any remainder. For example, if w=100, [16]=20 and [12]=8, the loop
            // draws 10 tiles at x+8, x+16, up to x+80.
            for (int i = constTable[4]; i < (w - constTable[16]) / constTable[12]; ++i) {
                g.drawRegion(frame, constTable[4], constTable[15], constTable[12], constTable[13], constTable[4], x + constTable[12] + (i * constTable[12]), y, constTable[4]);
            }
        } else {
            g.drawRegion(frame, constTable[4], constTable[4], constTable[12], constTable[13], constTable[4], x, y, constTable[4]);
            g.drawRegion(frame, constTable[4], constTable[17], constTable[12], constTable[13], constTable[4], x + w - constTable[12], y, constTable[4]);
            g.drawRegion(frame, constTable[4], constTable[13], constTable[12], constTable[13], constTable[4], x + w - constTable[16], y, constTable[4]);
            for (int i = constTable[4]; i < (w - constTable[16]) / constTable[12]; ++i) {
                g.drawRegion(frame, constTable[4], constTable[13], constTable[12], constTable[13], constTable[4], x + constTable[12] + (i * constTable[12]), y, constTable[4]);
            }
        }
        // The clip keeps the text inside the bar's border. It stays set on g after return, so a
        // caller that draws elsewhere afterwards must reset it.
        g.setClip(x + constTable[0], y + constTable[1], w - constTable[3], h - constTable[3]);
        BitmapFont fontWide = BitmapFont.fontWide;
        fontWide.drawString(g, text, textX, textY, constTable[4]);
    }

    public static void drawRaisedFrame(int x, int y, int w, int h, ScaledGraphics g) {
        // Draws the same rings and touch corners as drawBevelFrame but skips the fill, so whatever
        // was already drawn inside stays visible.
        g.setColor(constTable[4]);
        g.drawRect(x - constTable[5], y - constTable[5], w + constTable[0], h + constTable[0]);
        g.setColor(constTable[20]);
        g.drawRect(x - constTable[1], y - constTable[1], w + constTable[1], h + constTable[1]);
        g.setColor(constTable[21]);
        g.drawRect(x, y, w - constTable[1], h - constTable[1]);
        if (MainCanvas.touchEnabled) {
            g.drawImage(MainCanvas.digitImages[constTable[4]], x - constTable[3], y - constTable[0], constTable[18]);
            g.drawRegion(MainCanvas.digitImages[constTable[4]], constTable[4], constTable[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constTable[5], x + w + constTable[3], y - constTable[0], LookupTables.actionCount);
            g.drawRegion(MainCanvas.digitImages[constTable[4]], constTable[4], constTable[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constTable[1], x - constTable[3], y + h + constTable[0], LookupTables.stateCount);
            g.drawRegion(MainCanvas.digitImages[constTable[4]], constTable[4], constTable[4], MainCanvas.touchButtonWidth, MainCanvas.touchButtonHeight, constTable[0], x + w + constTable[3], y + h + constTable[0], LookupTables.endState);
            g.drawImage(MainCanvas.digitImages[constTable[1]], x + (w / constTable[5]), y - constTable[3], LookupTables.tableSize);
        }
    }

    /**
     * Same visual style as drawLabeledBar, but without setting a clip.
     */
    public static void drawTitledBar(ScaledGraphics g, boolean focused, int x, int y, int w, int titleX, int titleY, String title) {
        // There is no height parameter: the bar's height is the tile height constTable[13], and h
        // in drawLabeledBar is only used for its clip.
        g.setColor(constTable[4]);
        Image frame = World.frameSheet;
        if (focused) {
            g.drawRegion(frame, constTable[4], constTable[11], constTable[12], constTable[13], constTable[4], x, y, constTable[4]);
            g.drawRegion(frame, constTable[4], constTable[14], constTable[12], constTable[13], constTable[4], x + w - constTable[12], y, constTable[4]);
            g.drawRegion(frame, constTable[4], constTable[15], constTable[12], constTable[13], constTable[4], x + w - constTable[16], y, constTable[4]);
            for (int i = constTable[4]; i < (w - constTable[16]) / constTable[12]; ++i) {
                g.drawRegion(frame, constTable[4], constTable[15], constTable[12], constTable[13], constTable[4], x + constTable[12] + (i * constTable[12]), y, constTable[4]);
            }
        } else {
            g.drawRegion(frame, constTable[4], constTable[4], constTable[12], constTable[13], constTable[4], x, y, constTable[4]);
            g.drawRegion(frame, constTable[4], constTable[17], constTable[12], constTable[13], constTable[4], x + w - constTable[12], y, constTable[4]);
            g.drawRegion(frame, constTable[4], constTable[13], constTable[12], constTable[13], constTable[4], x + w - constTable[16], y, constTable[4]);
            for (int i = constTable[4]; i < (w - constTable[16]) / constTable[12]; ++i) {
                g.drawRegion(frame, constTable[4], constTable[13], constTable[12], constTable[13], constTable[4], x + constTable[12] + (i * constTable[12]), y, constTable[4]);
            }
        }
        BitmapFont fontWide = BitmapFont.fontWide;
        // With no clip set, a long title can run past the ends of the bar.
        fontWide.drawString(g, title, titleX, titleY, constTable[4]);
    }

    public static void fillRect(int x, int y, int w, int h, ScaledGraphics g) {
        // The color stays set on g after return, so later drawing on g inherits fillColor.
        g.setColor(fillColor);
        g.fillRect(x, y, w, h);
    }

    public static void fillRectShaded(int x, int y, int w, int h, ScaledGraphics g) {
        // Fills with frameColor, the same fill drawBevelFrame puts behind its rings, and draws no
        // outline.
        g.setColor(frameColor);
        g.fillRect(x, y, w, h);
    }

    // Decodes the packed constant data at static-init time.
    private static void initEncodedText() {
        // The last two of the 126 bytes are the big-endian checksum that decodeText compares, so
        // 124 bytes are decoded. data[52] is never assigned and keeps Java's default of zero.
        byte[] data = new byte[126];
        data[0] = -63;
        data[1] = -108;
        data[2] = 25;
        data[3] = -8;
        data[4] = -112;
        data[5] = -73;
        data[6] = 33;
        data[7] = -6;
        data[8] = 62;
        data[9] = -94;
        data[10] = -49;
        data[11] = -51;
        data[12] = 53;
        data[13] = 109;
        data[14] = -21;
        data[15] = 98;
        data[16] = 17;
        data[17] = 68;
        data[18] = -23;
        data[19] = 37;
        data[20] = -96;
        data[21] = -25;
        data[22] = 113;
        data[23] = -119;
        data[24] = 110;
        data[25] = -110;
        data[26] = 31;
        data[27] = 23;
        data[28] = -59;
        data[29] = -67;
        data[30] = -37;
        data[31] = 52;
        data[32] = 97;
        data[33] = 52;
        data[34] = -71;
        data[35] = 56;
        data[36] = 112;
        data[37] = 23;
        data[38] = -127;
        data[39] = -100;
        data[40] = 94;
        data[41] = -128;
        data[42] = -9;
        data[43] = -88;
        data[44] = 13;
        data[45] = 75;
        data[46] = -109;
        data[47] = -50;
        data[48] = -79;
        data[49] = -28;
        data[50] = 56;
        data[51] = 69;
        data[53] = 71;
        data[54] = 52;
        data[55] = 107;
        data[56] = -114;
        data[57] = 50;
        data[58] = -44;
        data[59] = -70;
        data[60] = -91;
        data[61] = -35;
        data[62] = 37;
        data[63] = 17;
        data[64] = -127;
        data[65] = -44;
        data[66] = 89;
        data[67] = -63;
        data[68] = -48;
        data[69] = 119;
        data[70] = -31;
        data[71] = 1;
        data[72] = -2;
        data[73] = 98;
        data[74] = -113;
        data[75] = -68;
        data[76] = 117;
        data[77] = 45;
        data[78] = -85;
        data[79] = -78;
        data[80] = -47;
        data[81] = -124;
        data[82] = 41;
        data[83] = -58;
        data[84] = -32;
        data[85] = 96;
        data[86] = -83;
        data[87] = -120;
        data[88] = -110;
        data[89] = 23;
        data[90] = 51;
        data[91] = -38;
        data[92] = -84;
        data[93] = 34;
        data[94] = 76;
        data[95] = 126;
        data[96] = -51;
        data[97] = 22;
        data[98] = -7;
        data[99] = -43;
        data[100] = -14;
        data[101] = 97;
        data[102] = -77;
        data[103] = -101;
        data[104] = 30;
        data[105] = 126;
        data[106] = 67;
        data[107] = 42;
        data[108] = -43;
        data[109] = -120;
        data[110] = 115;
        data[111] = -39;
        data[112] = 113;
        data[113] = 36;
        data[114] = 6;
        data[115] = -60;
        data[116] = 3;
        data[117] = -60;
        data[118] = -46;
        data[119] = 20;
        data[120] = 78;
        data[121] = -14;
        data[122] = 127;
        data[123] = 98;
        data[124] = -121;
        data[125] = 121;
        // decodeText gives an empty string on a checksum or charset failure; initConstTable then
        // builds an empty table.
        encodedText = decodeText(data);
    }

    // Draws the three soft-key labels along the bottom of the screen:
    // left, center and right.
    public static void drawItemSlots(ScaledGraphics g, Widget left, Widget center, Widget right) {
        // Touch mode uses fontTitle with baseline offset constTable[0]; key mode uses fontWide
        // with offset constTable[1].
        BitmapFont activeFont = MainCanvas.touchEnabled ? BitmapFont.fontTitle : BitmapFont.fontWide;
        int baseline = MainCanvas.touchEnabled ? constTable[0] : constTable[1];
        if (!MainCanvas.touchEnabled) {
            // hardware-keys path: bottom-strip labels
            if (left != null) {
                // All key-mode labels share the y value screenHeight - itemSpacing + constTable[3]
                // + baseline. Left is drawn at x constTable[2] with anchor [4], center at
                // halfWidth with anchor [5], and right at screenWidth - constTable[2] with anchor
                // [1]. A null slot is skipped.
                activeFont.drawString(g, left.text, constTable[2], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[3] + baseline, constTable[4]);
            }
            if (center != null) {
                activeFont.drawString(g, center.text, MainCanvas.halfWidth, MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[3] + baseline, constTable[5]);
            }
            if (right != null) {
                // A right widget that has an icon shows the icon instead of its text, positioned
                // at screenHeight - constTable[6] with anchor constTable[7].
                if (right.icon != null) {
                    g.drawImage(right.icon, MainCanvas.screenWidth - constTable[2], MainCanvas.screenHeight - constTable[6], constTable[7]);
                } else {
                    activeFont.drawString(g, right.text, MainCanvas.screenWidth - constTable[2], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[3] + baseline, constTable[1]);
                }
            }
            // Returning here keeps the touch layout below from also drawing over the key-mode
            // labels.
            return;
        }
        // touch mode: items with a position paint themselves, the others get
        // a marker image (active for the selected slot) and a label.
        if (left != null && activeFont.measureWidth(left.text) > 0) {
            // A widget with x or y of zero or less counts as unplaced, so one sitting exactly on
            // the screen's top or left edge still gets the default marker layout.
            if (left.x > 0 && left.y > 0) {
                left.paint(g);
            } else {
                // Slots are matched to MenuScreen.selectedIndex as 0 for left, constTable[1] for
                // center and constTable[5] for right. Only the matching slot gets activeMarker.
                if (MenuScreen.selectedIndex == 0) {
                    g.drawImage(World.activeMarker, constTable[1], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[1], constTable[4]);
                } else {
                    g.drawImage(World.inactiveMarker, constTable[1], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[1], constTable[4]);
                }
                // The left marker sits at x constTable[1], and its label is drawn at x
                // constTable[8] with anchor constTable[5].
                activeFont.drawString(g, left.text, constTable[8], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[3] + baseline, constTable[5]);
            }
        }
        if (center != null && activeFont.measureWidth(center.text) > 0) {
            if (center.x > 0 && center.y > 0) {
                center.paint(g);
            } else {
                if (MenuScreen.selectedIndex == constTable[1]) {
                    // The center marker is offset left of halfWidth by constTable[8], the same
                    // distance the left label sits from the screen edge.
                    g.drawImage(World.activeMarker, MainCanvas.halfWidth - constTable[8], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[1], constTable[4]);
                } else {
                    g.drawImage(World.inactiveMarker, MainCanvas.halfWidth - constTable[8], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[1], constTable[4]);
                }
                activeFont.drawString(g, center.text, MainCanvas.halfWidth, MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[3] + baseline, constTable[5]);
            }
        }
        if (right != null && activeFont.measureWidth(right.text) > 0) {
            if (right.x > 0 && right.y > 0) {
                right.paint(g);
            } else {
                if (MenuScreen.selectedIndex == constTable[5]) {
                    // The right marker is drawn at screenWidth - constTable[9], and its label at
                    // screenWidth - constTable[8].
                    g.drawImage(World.activeMarker, MainCanvas.screenWidth - constTable[9], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[1], constTable[4]);
                } else {
                    g.drawImage(World.inactiveMarker, MainCanvas.screenWidth - constTable[9], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[1], constTable[4]);
                }
                activeFont.drawString(g, right.text, MainCanvas.screenWidth - constTable[8], MainCanvas.screenHeight - MenuScreen.itemSpacing + constTable[3] + baseline, constTable[5]);
            }
        }
    }

    private static void initConstTable() {
        String encoded = Drawing.encodedText;
        // Trailing characters beyond a multiple of four are dropped, and an empty string yields an
        // empty table.
        int count = encoded.length() / 4;
        constTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first character fills the top byte, so characters 0x01, 0x02, 0x03, 0x04 give
            // 0x01020304. Only characters up to 0xFF pack without overlapping a neighbour's bits.
            constTable[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    // Decodes data with the key table and checks the trailing 16-bit
    // checksum; returns "" on a mismatch.
    private static String decodeText(byte[] data) {
        byte[] scratch = {};
        // The last two bytes are the checksum, so only data.length - 2 bytes are decoded. Input
        // shorter than two bytes makes len negative, and the array allocation throws.
        int len = data.length - 2;
        byte[] copy = new byte[len];
        for (int i = 0; i < len; i++) {
            // Byte i is XORed with the low byte of i*13 and with scratch[(i*7+3)&0xF], then
            // scratch[i&0xF] is subtracted, and the result is masked to 0..255. For i=2 this XORs
            // with 26, uses scratch index 1, then subtracts scratch index 2.
            copy[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ scratch[(i * 7 + 3) & 0xF] & 0xFF) - (scratch[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits. Decoded bytes 1 then 2 give 1, then 1*31+2 = 33.
            hash = (hash * 31 + (copy[i] & 0xFF)) & 0xFFFF;
        }
        // data[len] is the high byte, so trailing bytes 0x12, 0x34 give 0x1234.
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            // Multi-byte UTF-8 sequences become single chars, so the string can be shorter than
            // len, and its length decides how many ints initConstTable makes.
            return new String(copy, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Bottom bar background, drawn only when not in touch mode.
    public static void drawDivider(ScaledGraphics g) {
        if (!MainCanvas.touchEnabled) {
            g.setColor(constTable[4]);
            // A constTable[4]-colored band starts edgeHeight above the bottom and is edgeHeight +
            // constTable[1] tall.
            g.fillRect(constTable[4], MainCanvas.screenHeight - edgeHeight, MainCanvas.screenWidth, edgeHeight + constTable[1]);
            g.setColor(constTable[10]);
            // Then a constTable[1]-high line in constTable[10] color is drawn at screenHeight -
            // edgeHeight + constTable[1], inside the band.
            g.fillRect(constTable[4], MainCanvas.screenHeight - (edgeHeight - constTable[1]), MainCanvas.screenWidth, constTable[1]);
        }
    }

    public final void drawLines(ScaledGraphics g, int x, int y, int w, int h, String[] lines, Image icon) {
        // Each line is centered on x + w/constTable[5] with anchor constTable[5], and lines step
        // down by fontWide's line height.
        if (icon == null) {
            drawBevelFrame(x, y, w, h, g);
            // The first line sits one line height above y + constTable[18]. For example, if [18]
            // were 20 and the line height 8, lines would be drawn at y+12, y+20, and so on.
            int textY = y + constTable[18] - BitmapFont.fontWide.getLineHeight();
            // A null lines array throws a NullPointerException here; an empty array draws only the
            // frame.
            for (int i = constTable[4]; i < lines.length; ++i) {
                BitmapFont.fontWide.drawString(g, lines[i], x + (w / constTable[5]), textY, constTable[5]);
                textY += BitmapFont.fontWide.getLineHeight();
            }
        } else {
            // The frame's top moves up by the icon height and its height grows by the same amount,
            // so the bottom edge stays at y+h.
            drawBevelFrame(x, y - icon.getHeight(), w, h + icon.getHeight(), g);
            g.drawImage(icon, x + (w / constTable[5]), y + (h / constTable[5]) - constTable[3], constTable[19]);
            int textY = y + constTable[18] - BitmapFont.fontWide.getLineHeight();
            for (int i = constTable[4]; i < lines.length; ++i) {
                // Every line is shifted up by the icon height to match the raised frame, keeping
                // the same spacing as the no-icon case.
                BitmapFont.fontWide.drawString(g, lines[i], x + (w / constTable[5]), textY - icon.getHeight(), constTable[5]);
                textY += BitmapFont.fontWide.getLineHeight();
            }
        }
    }

}
