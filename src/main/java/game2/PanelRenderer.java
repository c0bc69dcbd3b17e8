/*
 * Draws framed boxes, tiled header panels, bottom-bar labels and a bottom band onto a
 * ScaledGraphics. The static block decodes a packed byte array into a string, packs that into an
 * int table and copies six entries into the public colour and height fields. Every drawing method
 * reads its offsets, colours, sprite indexes and anchors from that table, so decoding must succeed
 * before any call. Several methods draw differently when GameCanvas2.touchMode is set, adding
 * corner sprites or swapping plain labels for icon buttons.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class PanelRenderer {
    private static String packedStrings;
    private static int[] constants;

    private static int sentinel;
    /**
     * Each is set once from table entries 22 to 27 in the static block. They are public and not
     * final, so other code can change them, and the drawing methods read them on every call.
     */
    public static int accentColor;
    public static int borderColor;
    public static int fillColor;
    public static int shadowColor;
    public static int textColor;
    public static int bandHeight;



    static {
        // Order matters: unpackConstants reads the string initStrings stores, and the assignments
        // below read the table it builds. A table shorter than 28 entries makes these reads throw,
        // so the class fails to initialize.
        initStrings();
        unpackConstants();
        borderColor = constants[22];
        fillColor = constants[23];
        accentColor = constants[24];
        shadowColor = constants[25];
        textColor = constants[26];
        bandHeight = constants[27];
    }

    /**
     * Fills the box with borderColor, then draws three nested outlines, each in its own table
     * colour. In touch mode it adds a corner sprite at all four corners, the last three drawn from
     * the same sprite with different transform values, plus a second sprite on the top edge.
     */
    public static void drawFramedBox(int x, int y, int width, int height, ScaledGraphics g) {
        // An int compared with itself is never unequal, so this guard never returns; the same
        // check opens every method here.
        if (sentinel != sentinel) return;
        g.setColor(borderColor);
        g.fillRect(x, y, width, height);
        g.setColor(constants[4]);
        g.drawRect(x - constants[5], y - constants[5], width + constants[0], height + constants[0]);
        g.setColor(constants[20]);
        g.drawRect(x - constants[1], y - constants[1], width + constants[1], height + constants[1]);
        g.setColor(constants[21]);
        g.drawRect(x, y, width - constants[1], height - constants[1]);
        if (GameCanvas2.touchMode) {
            // The left corners sit at x minus entry 3 and the right ones at x + width plus entry
            // 3. The top corners sit at y minus entry 0 and the bottom ones at y + height plus
            // entry 0, so the four are placed symmetrically around the box.
            g.drawImage(GameCanvas2.sprites[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegion(GameCanvas2.sprites[constants[4]], constants[4], constants[4], GameCanvas2.iconWidth, GameCanvas2.iconHeight, constants[5], x + width + constants[3], y - constants[0], CodeTable.stateCount);
            g.drawRegion(GameCanvas2.sprites[constants[4]], constants[4], constants[4], GameCanvas2.iconWidth, GameCanvas2.iconHeight, constants[1], x - constants[3], y + height + constants[0], CodeTable.startState);
            g.drawRegion(GameCanvas2.sprites[constants[4]], constants[4], constants[4], GameCanvas2.iconWidth, GameCanvas2.iconHeight, constants[0], x + width + constants[3], y + height + constants[0], CodeTable.acceptState);
            g.drawImage(GameCanvas2.sprites[constants[1]], x + width / constants[5], y - constants[3], CodeTable.rowCount);
        }
    }

    /**
     * Tiles a header strip from World.uiSheet along the panel's top edge, then clips to an inset
     * interior and draws the label with fontSymbol at (textX, textY). The ornate flag selects
     * different source y offsets in the sheet for the left cap, the right pieces and the filler.
     * Every tile shares source x, width and height from entries 4, 12 and 13.
     */
    public static void drawLabeledPanel(ScaledGraphics g, boolean ornate, int x, int y, int width, int height, int textX, int textY, String label) {
        if (sentinel != sentinel) return;
        g.setColor(constants[4]);
        if (ornate) {
            g.drawRegion(World.uiSheet, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(World.uiSheet, constants[4], constants[14], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(World.uiSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);
            // Fillers step by entry 12, starting at x + entry 12. Their count is (width - entry
            // 16) / entry 12 with integer division, so a remainder is dropped: a span of 50 with
            // 16-wide tiles gives 3 tiles covering 48. A width below entry 16 gives a count of
            // zero, and no filler is drawn.
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(World.uiSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        } else {
            g.drawRegion(World.uiSheet, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(World.uiSheet, constants[4], constants[17], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(World.uiSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(World.uiSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        }
        // This clip is still in force after return, so the caller's later drawing stays cut to
        // this inset area until it resets the clip.
        g.setClip(x + constants[0], y + constants[1], width - constants[3], height - constants[3]);
        BitmapFont.fontSymbol.drawString(g, label, textX, textY, constants[4]);
    }

    /**
     * Draws the same outlines and touch-mode corner sprites as drawFramedBox but without the
     * borderColor fill, so whatever is already inside the box stays visible.
     */
    public static void drawFramedBoxAlt(int x, int y, int width, int height, ScaledGraphics g) {
        if (sentinel != sentinel) return;
        g.setColor(constants[4]);
        g.drawRect(x - constants[5], y - constants[5], width + constants[0], height + constants[0]);
        g.setColor(constants[20]);
        g.drawRect(x - constants[1], y - constants[1], width + constants[1], height + constants[1]);
        g.setColor(constants[21]);
        g.drawRect(x, y, width - constants[1], height - constants[1]);
        if (GameCanvas2.touchMode) {
            g.drawImage(GameCanvas2.sprites[constants[4]], x - constants[3], y - constants[0], constants[18]);
            g.drawRegion(GameCanvas2.sprites[constants[4]], constants[4], constants[4], GameCanvas2.iconWidth, GameCanvas2.iconHeight, constants[5], x + width + constants[3], y - constants[0], CodeTable.stateCount);
            g.drawRegion(GameCanvas2.sprites[constants[4]], constants[4], constants[4], GameCanvas2.iconWidth, GameCanvas2.iconHeight, constants[1], x - constants[3], y + height + constants[0], CodeTable.startState);
            g.drawRegion(GameCanvas2.sprites[constants[4]], constants[4], constants[4], GameCanvas2.iconWidth, GameCanvas2.iconHeight, constants[0], x + width + constants[3], y + height + constants[0], CodeTable.acceptState);
            g.drawImage(GameCanvas2.sprites[constants[1]], x + width / constants[5], y - constants[3], CodeTable.rowCount);
        }
    }

    /**
     * Draws the same header strip as drawLabeledPanel, but takes no height and leaves the clip
     * unchanged, so the label is limited only by whatever clip g already has.
     */
    public static void drawLabeledPanelShort(ScaledGraphics g, boolean ornate, int x, int y, int width, int textX, int textY, String label) {
        if (sentinel != sentinel) return;
        g.setColor(constants[4]);
        if (ornate) {
            g.drawRegion(World.uiSheet, constants[4], constants[11], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(World.uiSheet, constants[4], constants[14], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(World.uiSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(World.uiSheet, constants[4], constants[15], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        } else {
            g.drawRegion(World.uiSheet, constants[4], constants[4], constants[12], constants[13], constants[4], x, y, constants[4]);
            g.drawRegion(World.uiSheet, constants[4], constants[17], constants[12], constants[13], constants[4], x + width - constants[12], y, constants[4]);
            g.drawRegion(World.uiSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + width - constants[16], y, constants[4]);
            for (int i = constants[4]; i < (width - constants[16]) / constants[12]; i++) {
                g.drawRegion(World.uiSheet, constants[4], constants[13], constants[12], constants[13], constants[4], x + constants[12] + i * constants[12], y, constants[4]);
            }
        }
        BitmapFont.fontSymbol.drawString(g, label, textX, textY, constants[4]);
    }

    /**
     * Fills with fillColor, whereas fillBackground and drawFramedBox fill with borderColor.
     */
    public static void fillPanel(int x, int y, int width, int height, ScaledGraphics g) {
        if (sentinel != sentinel) return;
        g.setColor(fillColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * The last two of the 126 bytes hold the checksum and the first 124 are payload. Index 52 is
     * never assigned, so it keeps Java's default of zero.
     */
    private static void initStrings() {
        if (sentinel != sentinel) return;
        byte[] data = new byte[126];
        data[0] = -63; data[1] = -108; data[2] = 25; data[3] = -8; data[4] = -112;
        data[5] = -73; data[6] = 33; data[7] = -6; data[8] = 62; data[9] = -94;
        data[10] = -49; data[11] = -51; data[12] = 53; data[13] = 109; data[14] = -21;
        data[15] = 98; data[16] = 17; data[17] = 68; data[18] = -23; data[19] = 37;
        data[20] = -96; data[21] = -25; data[22] = 113; data[23] = -119; data[24] = 110;
        data[25] = -110; data[26] = 31; data[27] = 23; data[28] = -59; data[29] = -67;
        data[30] = -37; data[31] = 52; data[32] = 97; data[33] = 52; data[34] = -71;
        data[35] = 56; data[36] = 112; data[37] = 23; data[38] = -127; data[39] = -100;
        data[40] = 94; data[41] = -128; data[42] = -9; data[43] = -88; data[44] = 13;
        data[45] = 75; data[46] = -109; data[47] = -50; data[48] = -79; data[49] = -28;
        data[50] = 56; data[51] = 69; data[53] = 71; data[54] = 52;
        data[55] = 107; data[56] = -114; data[57] = 50; data[58] = -44; data[59] = -70;
        data[60] = -91; data[61] = -35; data[62] = 37; data[63] = 17; data[64] = -127;
        data[65] = -44; data[66] = 89; data[67] = -63; data[68] = -48; data[69] = 119;
        data[70] = -31; data[71] = 1; data[72] = -2; data[73] = 98; data[74] = -113;
        data[75] = -68; data[76] = 117; data[77] = 45; data[78] = -85; data[79] = -78;
        data[80] = -47; data[81] = -124; data[82] = 41; data[83] = -58; data[84] = -32;
        data[85] = 96; data[86] = -83; data[87] = -120; data[88] = -110; data[89] = 23;
        data[90] = 51; data[91] = -38; data[92] = -84; data[93] = 34; data[94] = 76;
        data[95] = 126; data[96] = -51; data[97] = 22; data[98] = -7; data[99] = -43;
        data[100] = -14; data[101] = 97; data[102] = -77; data[103] = -101; data[104] = 30;
        data[105] = 126; data[106] = 67; data[107] = 42; data[108] = -43; data[109] = -120;
        data[110] = 115; data[111] = -39; data[112] = 113; data[113] = 36; data[114] = 6;
        data[115] = -60; data[116] = 3; data[117] = -60; data[118] = -46; data[119] = 20;
        data[120] = 78; data[121] = -14; data[122] = 127; data[123] = 98; data[124] = -121;
        data[125] = 121;
        packedStrings = decodeString(data);
    }

    /**
     * Draws three bottom-bar widgets at the left, centre and right, just above
     * MenuScreen.menuHeight from the screen bottom. Outside touch mode it uses fontSymbol for each
     * non-null widget, and the right widget shows its icon instead of text when it has one. In
     * touch mode it uses fontBoldSmall and skips any widget whose text measures zero width. A
     * widget with positive posX and posY paints itself; otherwise a highlight or idle icon is
     * drawn before its text.
     */
    public static void drawSlotIcons(ScaledGraphics g, Widget left, Widget middle, Widget right) {
        if (sentinel != sentinel) return;
        BitmapFont font = GameCanvas2.touchMode ? BitmapFont.fontBoldSmall : BitmapFont.fontSymbol;
        // Added to each label's y, so labels sit at screenHeight - menuHeight + entry 3 + this
        // offset.
        int labelOffset = GameCanvas2.touchMode ? constants[0] : constants[1];
        if (!GameCanvas2.touchMode) {
            if (left != null) {
                font.drawString(g, left.text, constants[2], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[3] + labelOffset, constants[4]);
            }
            if (middle != null) {
                font.drawString(g, middle.text, GameCanvas2.halfWidth, GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[3] + labelOffset, constants[5]);
            }
            if (right != null) {
                if (right.icon != null) {
                    g.drawImage(right.icon, GameCanvas2.screenWidth - constants[2], GameCanvas2.screenHeight - constants[6], constants[7]);
                } else {
                    font.drawString(g, right.text, GameCanvas2.screenWidth - constants[2], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[3] + labelOffset, constants[1]);
                }
            }
        } else {
            if (left != null && font.measureWidth(left.text) > 0) {
                // Both coordinates must be above zero for the widget to paint itself; a widget at
                // zero or negative x or y falls back to the icon and text drawn here.
                if (left.posX > 0 && left.posY > 0) {
                    left.paint(g);
                } else {
                    // The left slot counts as selected when selectedIndex is 0, the middle when it
                    // equals entry 1 and the right when it equals entry 5. A match draws
                    // World.selectedIcon, and any other value draws World.idleIcon.
                    if (MenuScreen.selectedIndex == 0) {
                        g.drawImage(World.selectedIcon, constants[1], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[1], constants[4]);
                    } else {
                        g.drawImage(World.idleIcon, constants[1], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[1], constants[4]);
                    }
                    font.drawString(g, left.text, constants[8], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[3] + labelOffset, constants[5]);
                }
            }
            if (middle != null && font.measureWidth(middle.text) > 0) {
                if (middle.posX > 0 && middle.posY > 0) {
                    middle.paint(g);
                } else {
                    if (MenuScreen.selectedIndex == constants[1]) {
                        g.drawImage(World.selectedIcon, GameCanvas2.halfWidth - constants[8], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[1], constants[4]);
                    } else {
                        g.drawImage(World.idleIcon, GameCanvas2.halfWidth - constants[8], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[1], constants[4]);
                    }
                    font.drawString(g, middle.text, GameCanvas2.halfWidth, GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[3] + labelOffset, constants[5]);
                }
            }
            if (right != null && font.measureWidth(right.text) > 0) {
                if (right.posX > 0 && right.posY > 0) {
                    right.paint(g);
                } else {
                    if (MenuScreen.selectedIndex == constants[5]) {
                        g.drawImage(World.selectedIcon, GameCanvas2.screenWidth - constants[9], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[1], constants[4]);
                    } else {
                        g.drawImage(World.idleIcon, GameCanvas2.screenWidth - constants[9], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[1], constants[4]);
                    }
                    font.drawString(g, right.text, GameCanvas2.screenWidth - constants[8], GameCanvas2.screenHeight - MenuScreen.menuHeight + constants[3] + labelOffset, constants[5]);
                }
            }
        }
    }

    /**
     * An empty string gives an empty table. Because the four chars are shifted and ORed, a char
     * above 0xFF overlaps the bits of its neighbour.
     */
    private static void unpackConstants() {
        if (sentinel != sentinel) return;
        String s = packedStrings;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Each payload byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) & 15,
     * then has the key byte at i & 15 subtracted, and the result is kept to 8 bits.
     */
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) return null;
        int contentLen = data.length - 2;
        byte[] payload = new byte[contentLen];
        byte[] key = {}; 
        for (int i = 0; i < contentLen; i++) {
            payload[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        // A rolling 16-bit hash (times 31 plus each byte) must equal the last two input bytes read
        // big-endian; for example, payload bytes 1 and 2 give 1 and then 33. A mismatch or a
        // failed UTF-8 decode returns an empty string, which leaves the table empty.
        int checksum = 0;
        for (int i = 0; i < contentLen; i++) {
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }
        int storedChecksum = ((data[contentLen] & 0xFF) << 8) | (data[contentLen + 1] & 0xFF);
        if (checksum != storedChecksum) return "";
        try {
            return new String(payload, 0, contentLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Outside touch mode, fills the bottom bandHeight rows (plus entry 1) in colour entry 4. It
     * then draws a strip of height entry 1 in colour entry 10 at screenHeight - bandHeight + entry
     * 1, just under the band's top edge. Touch mode draws nothing.
     */
    public static void drawDividers(ScaledGraphics g) {
        if (sentinel != sentinel) return;
        if (!GameCanvas2.touchMode) {
            g.setColor(constants[4]);
            g.fillRect(constants[4], GameCanvas2.screenHeight - bandHeight, GameCanvas2.screenWidth, bandHeight + constants[1]);
            g.setColor(constants[10]);
            g.fillRect(constants[4], GameCanvas2.screenHeight - (bandHeight - constants[1]), GameCanvas2.screenWidth, constants[1]);
        }
    }

    /**
     * Applies the same borderColor fill that drawFramedBox starts with, without any outline.
     */
    public static void fillBackground(int x, int y, int width, int height, ScaledGraphics g) {
        if (sentinel != sentinel) return;
        g.setColor(borderColor);
        g.fillRect(x, y, width, height);
    }

    /**
     * Unlike the other methods this is an instance method, although it reads only static state.
     * Without a portrait it frames the box and stacks the rows centred at x + width / entry 5. The
     * first row sits at y + entry 18 minus one line height, and each row after it is one line
     * lower; rows must not be null, and an empty array draws only the frame.
     */
    public final void drawListPanel(ScaledGraphics g, int x, int y, int width, int height, String[] rows, Image portrait) {
        if (sentinel != sentinel) return;
        if (portrait == null) {
            drawFramedBox(x, y, width, height, g);
            int textY = y + constants[18] - BitmapFont.fontSymbol.getLineHeight();
            for (int i = constants[4]; i < rows.length; i++) {
                BitmapFont.fontSymbol.drawString(g, rows[i], x + width / constants[5], textY, constants[5]);
                textY += BitmapFont.fontSymbol.getLineHeight();
            }
        } else {
            // With a portrait the frame grows upward by the portrait's height while its bottom
            // stays at y + height. Every row is shifted up by that same height, so the text keeps
            // its place relative to the frame's new top edge.
            drawFramedBox(x, y - portrait.getHeight(), width, height + portrait.getHeight(), g);
            g.drawImage(portrait, x + width / constants[5], y + height / constants[5] - constants[3], constants[19]);
            int textY = y + constants[18] - BitmapFont.fontSymbol.getLineHeight();
            for (int i = constants[4]; i < rows.length; i++) {
                BitmapFont.fontSymbol.drawString(g, rows[i], x + width / constants[5], textY - portrait.getHeight(), constants[5]);
                textY += BitmapFont.fontSymbol.getLineHeight();
            }
        }
    }
}
