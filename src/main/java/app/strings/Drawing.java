/*
 * Draws the framed panels, tiled option bars, soft-key labels and bottom divider of the menus onto
 * a ScaledGraphics, with every colour, offset, tile coordinate and anchor read from one int table.
 * The static initialiser first turns a byte array into a string, then packs that string four chars
 * per int into configValues, and only then copies entries 22 to 27 into the public colour and
 * spacing fields, so that order must hold. All drawing methods are static except drawTextBlock.
 * Several read shared state on GameCanvas2, GameScreen and GameState, and they choose between two
 * layouts by GameCanvas2.useNewUi.
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class Drawing {

    /**
     * Decoded text whose chars are packed into configValues; set once by initEncodedStrings.
     */
    private static String encodedStrings;
    /**
     * Constant table indexed by position throughout the drawing methods; its length is the decoded
     * text length divided by four, so reading entries 22 to 27 in the initialiser requires at
     * least 28 entries.
     */
    private static int[] configValues;
    /**
     * Interior colour for drawFrame and drawPlate, copied from entry 22 at class load.
     */
    public static int borderColor;
    /**
     * Interior colour for drawBox, copied from entry 23.
     */
    public static int fillColor;
    /**
     * inset, gap and padding are public copies of entries 24, 25 and 26.
     */
    public static int inset;
    public static int gap;
    public static int padding;
    /**
     * Height of the bottom bar drawn by drawDivider, copied from entry 27.
     */
    public static int barHeight;
    private static int deadFlag;

    static {
        // Must run before decodeConfig, which reads the string this sets.
        initEncodedStrings();
        decodeConfig();
        // The fields are copied only after decoding, since configValues is null until decodeConfig
        // assigns it.
        borderColor = configValues[22];
        fillColor = configValues[23];
        inset = configValues[24];
        gap = configValues[25];
        padding = configValues[26];
        barHeight = configValues[27];
    }

    // ========== 静态绘制方法 ==========

    /** 基础面板框绘制 */
    public static void drawFrame(int x, int y, int w, int h, ScaledGraphics g) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        // The interior is filled before the outlines so they are drawn on top of it.
        g.setColor(borderColor);
        g.fillRect(x, y, w, h);
        // Three nested outlines are drawn from the outside in, each with its own colour entry: the
        // first is offset by entry 5 and enlarged by entry 0, the second is offset and enlarged by
        // entry 1, and the third sits at the panel origin, shrunk by entry 1.
        g.setColor(configValues[4]);
        g.drawRect(x - configValues[5], y - configValues[5],
                w + configValues[0], h + configValues[0]);
        g.setColor(configValues[20]);
        g.drawRect(x - configValues[1], y - configValues[1],
                w + configValues[1], h + configValues[1]);
        g.setColor(configValues[21]);
        g.drawRect(x, y, w - configValues[1], h - configValues[1]);
        // The new UI adds corner pieces from frameImages. One image goes at the top-left, then the
        // same region of it is drawn three more times, with transform entries 5, 1 and 0, at
        // top-right, bottom-left and bottom-right. A second image is placed at x + w / entry 5
        // above the top edge.
        if (GameCanvas2.useNewUi) {
            g.drawImage(GameCanvas2.frameImages[configValues[4]],
                    x - configValues[3], y - configValues[0], configValues[18]);
            g.drawRegion(GameCanvas2.frameImages[configValues[4]],
                    configValues[4], configValues[4],
                    GameCanvas2.footerWidth, GameCanvas2.footerHeight,
                    configValues[5], x + w + configValues[3],
                    y - configValues[0], LookupTables.TWO);
            g.drawRegion(GameCanvas2.frameImages[configValues[4]],
                    configValues[4], configValues[4],
                    GameCanvas2.footerWidth, GameCanvas2.footerHeight,
                    configValues[1], x - configValues[3],
                    y + h + configValues[0], LookupTables.FOUR);
            g.drawRegion(GameCanvas2.frameImages[configValues[4]],
                    configValues[4], configValues[4],
                    GameCanvas2.footerWidth, GameCanvas2.footerHeight,
                    configValues[0], x + w + configValues[3],
                    y + h + configValues[0], LookupTables.SIZE_MAX);
            g.drawImage(GameCanvas2.frameImages[configValues[1]],
                    x + w / configValues[5], y - configValues[3],
                    LookupTables.SIZE);
        }
    }

    /** 选项条绘制 */
    public static void drawLabeledBar(ScaledGraphics g, boolean active,
            int x, int y, int w, int textX, int textY, String label) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        g.setColor(configValues[4]);
        // Active and inactive bars share one layout but take different source rows of sheetImage:
        // a left cap at x, a right cap at x + w - entry 12, a further piece at x + w - entry 16,
        // and middle tiles in between. Each piece is entry 12 wide and entry 13 tall.
        if (active) {
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[11], configValues[12], configValues[13],
                    configValues[4], x, y, configValues[4]);
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[14], configValues[12], configValues[13],
                    configValues[4], x + w - configValues[12], y,
                    configValues[4]);
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[15], configValues[12], configValues[13],
                    configValues[4], x + w - configValues[16], y,
                    configValues[4]);
            // Middle tiles start at x + entry 12 and step by entry 12. For example, with entry 12
            // = 8, entry 16 = 16 and w = 64, (64 - 16) / 8 = 6 tiles land at x+8 through x+48.
            // Integer division drops any remainder.
            for (int k = configValues[4] ; k < ((w - configValues[16]) / configValues[12]) ; k++) {
                g.drawRegion(GameState.sheetImage, configValues[4],
                        configValues[15], configValues[12], configValues[13],
                        configValues[4],
                        x + configValues[12] + k * configValues[12], y,
                        configValues[4]);
            }
        } else {
            g.drawRegion(GameState.sheetImage, configValues[4], configValues[4],
                    configValues[12], configValues[13], configValues[4], x, y,
                    configValues[4]);
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[17], configValues[12], configValues[13],
                    configValues[4], x + w - configValues[12], y,
                    configValues[4]);
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[13], configValues[12], configValues[13],
                    configValues[4], x + w - configValues[16], y,
                    configValues[4]);
            for (int k = configValues[4]; k < ((w - configValues[16]) / configValues[12]); k++) {
                g.drawRegion(GameState.sheetImage, configValues[4],
                        configValues[13], configValues[12], configValues[13],
                        configValues[4],
                        x + configValues[12] + k * configValues[12], y,
                        configValues[4]);
            }
        }
        // The label is drawn after the tiles so it lies over them; its position comes from textX
        // and textY, not from the bar geometry.
        BitmapFont.fontExtended.drawText(g, label, textX, textY, configValues[4]);
    }

    /** 阴影面板绘制 */
    public static void drawFrameShadow(int x, int y, int w, int h,
            ScaledGraphics g) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        // Uses the same outlines and new-UI corner images as drawFrame but skips the interior
        // fill, so whatever is behind the panel shows through.
        g.setColor(configValues[4]);
        g.drawRect(x - configValues[5], y - configValues[5],
                w + configValues[0], h + configValues[0]);
        g.setColor(configValues[20]);
        g.drawRect(x - configValues[1], y - configValues[1],
                w + configValues[1], h + configValues[1]);
        g.setColor(configValues[21]);
        g.drawRect(x, y, w - configValues[1], h - configValues[1]);
        if (GameCanvas2.useNewUi) {
            g.drawImage(GameCanvas2.frameImages[configValues[4]],
                    x - configValues[3], y - configValues[0], configValues[18]);
            g.drawRegion(GameCanvas2.frameImages[configValues[4]],
                    configValues[4], configValues[4],
                    GameCanvas2.footerWidth, GameCanvas2.footerHeight,
                    configValues[5], x + w + configValues[3],
                    y - configValues[0], LookupTables.TWO);
            g.drawRegion(GameCanvas2.frameImages[configValues[4]],
                    configValues[4], configValues[4],
                    GameCanvas2.footerWidth, GameCanvas2.footerHeight,
                    configValues[1], x - configValues[3],
                    y + h + configValues[0], LookupTables.FOUR);
            g.drawRegion(GameCanvas2.frameImages[configValues[4]],
                    configValues[4], configValues[4],
                    GameCanvas2.footerWidth, GameCanvas2.footerHeight,
                    configValues[0], x + w + configValues[3],
                    y + h + configValues[0], LookupTables.SIZE_MAX);
            g.drawImage(GameCanvas2.frameImages[configValues[1]],
                    x + w / configValues[5], y - configValues[3],
                    LookupTables.SIZE);
        }
    }

    /** 综合滑块绘制 */
    public static void drawSlider(ScaledGraphics g, boolean active, int x,
            int y, int w, int h, int param, int textY, String label) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        g.setColor(configValues[4]);
        // The bar tiling matches drawLabeledBar exactly; h is used only for the clip below.
        if (active) {
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[11], configValues[12], configValues[13],
                    configValues[4], x, y, configValues[4]);
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[14], configValues[12], configValues[13],
                    configValues[4], x + w - configValues[12], y,
                    configValues[4]);
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[15], configValues[12], configValues[13],
                    configValues[4], x + w - configValues[16], y,
                    configValues[4]);
            for (int k = configValues[4]; k < ((w - configValues[16]) / configValues[12]); k++) {
                g.drawRegion(GameState.sheetImage, configValues[4],
                        configValues[15], configValues[12], configValues[13],
                        configValues[4],
                        x + configValues[12] + k * configValues[12], y,
                        configValues[4]);
            }
        } else {
            g.drawRegion(GameState.sheetImage, configValues[4], configValues[4],
                    configValues[12], configValues[13], configValues[4], x, y,
                    configValues[4]);
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[17], configValues[12], configValues[13],
                    configValues[4], x + w - configValues[12], y,
                    configValues[4]);
            g.drawRegion(GameState.sheetImage, configValues[4],
                    configValues[13], configValues[12], configValues[13],
                    configValues[4], x + w - configValues[16], y,
                    configValues[4]);
            for (int k = configValues[4]; k < ((w - configValues[16]) / configValues[12]); k++) {
                g.drawRegion(GameState.sheetImage, configValues[4],
                        configValues[13], configValues[12], configValues[13],
                        configValues[4],
                        x + configValues[12] + k * configValues[12], y,
                        configValues[4]);
            }
        }
        // The clip is narrowed to the bar interior, offset by entries 0 and 1 and shrunk by entry
        // 3, so a label wider than the bar is cut off. The clip is not restored before returning,
        // so the caller's later drawing stays limited to it.
        g.setClip(x + configValues[0], y + configValues[1],
                w - configValues[3], h - configValues[3]);
        // param supplies the label's x position.
        BitmapFont.fontExtended.drawText(g, label, param, textY,
                configValues[4]);
    }

    /** 基础无边框面板 */
    public static void drawBox(int x, int y, int w, int h, ScaledGraphics g) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        // Uses fillColor, unlike drawPlate, which fills the same rectangle with borderColor.
        g.setColor(fillColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * Builds the encoded source string from which the constant table is unpacked.
     */
    private static void initEncodedStrings() {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        // This is a fixed 126-byte input; decodeString treats the last two bytes as a checksum and
        // decodes the first 124.
        byte[] data = new byte[126];
        data[0] = (byte) 193;
        data[1] = (byte) 148;
        data[2] = (byte) 25;
        data[3] = (byte) 248;
        data[4] = (byte) 144;
        data[5] = (byte) 183;
        data[6] = (byte) 33;
        data[7] = (byte) 250;
        data[8] = (byte) 62;
        data[9] = (byte) 162;
        data[10] = (byte) 207;
        data[11] = (byte) 205;
        data[12] = (byte) 53;
        data[13] = (byte) 109;
        data[14] = (byte) 235;
        data[15] = (byte) 98;
        data[16] = (byte) 17;
        data[17] = (byte) 68;
        data[18] = (byte) 233;
        data[19] = (byte) 37;
        data[20] = (byte) 160;
        data[21] = (byte) 231;
        data[22] = (byte) 113;
        data[23] = (byte) 137;
        data[24] = (byte) 110;
        data[25] = (byte) 146;
        data[26] = (byte) 31;
        data[27] = (byte) 23;
        data[28] = (byte) 197;
        data[29] = (byte) 189;
        data[30] = (byte) 219;
        data[31] = (byte) 52;
        data[32] = (byte) 97;
        data[33] = (byte) 52;
        data[34] = (byte) 185;
        data[35] = (byte) 56;
        data[36] = (byte) 112;
        data[37] = (byte) 23;
        data[38] = (byte) 129;
        data[39] = (byte) 156;
        data[40] = (byte) 94;
        data[41] = (byte) 128;
        data[42] = (byte) 247;
        data[43] = (byte) 168;
        data[44] = (byte) 13;
        data[45] = (byte) 75;
        data[46] = (byte) 147;
        data[47] = (byte) 206;
        data[48] = (byte) 177;
        data[49] = (byte) 228;
        data[50] = (byte) 56;
        data[51] = (byte) 69;
        data[53] = (byte) 71;
        data[54] = (byte) 52;
        data[55] = (byte) 107;
        data[56] = (byte) 142;
        data[57] = (byte) 50;
        data[58] = (byte) 212;
        data[59] = (byte) 186;
        data[60] = (byte) 165;
        data[61] = (byte) 221;
        data[62] = (byte) 37;
        data[63] = (byte) 17;
        data[64] = (byte) 129;
        data[65] = (byte) 212;
        data[66] = (byte) 89;
        data[67] = (byte) 193;
        data[68] = (byte) 208;
        data[69] = (byte) 119;
        data[70] = (byte) 225;
        data[71] = (byte) 1;
        data[72] = (byte) 254;
        data[73] = (byte) 98;
        data[74] = (byte) 143;
        data[75] = (byte) 188;
        data[76] = (byte) 117;
        data[77] = (byte) 45;
        data[78] = (byte) 171;
        data[79] = (byte) 178;
        data[80] = (byte) 209;
        data[81] = (byte) 132;
        data[82] = (byte) 41;
        data[83] = (byte) 198;
        data[84] = (byte) 224;
        data[85] = (byte) 96;
        data[86] = (byte) 173;
        data[87] = (byte) 136;
        data[88] = (byte) 146;
        data[89] = (byte) 23;
        data[90] = (byte) 51;
        data[91] = (byte) 218;
        data[92] = (byte) 172;
        data[93] = (byte) 34;
        data[94] = (byte) 76;
        data[95] = (byte) 126;
        data[96] = (byte) 205;
        data[97] = (byte) 22;
        data[98] = (byte) 249;
        data[99] = (byte) 213;
        data[100] = (byte) 242;
        data[101] = (byte) 97;
        data[102] = (byte) 179;
        data[103] = (byte) 155;
        data[104] = (byte) 30;
        data[105] = (byte) 126;
        data[106] = (byte) 67;
        data[107] = (byte) 42;
        data[108] = (byte) 213;
        data[109] = (byte) 136;
        data[110] = (byte) 115;
        data[111] = (byte) 217;
        data[112] = (byte) 113;
        data[113] = (byte) 36;
        data[114] = (byte) 6;
        data[115] = (byte) 196;
        data[116] = (byte) 3;
        data[117] = (byte) 196;
        data[118] = (byte) 210;
        data[119] = (byte) 20;
        data[120] = (byte) 78;
        data[121] = (byte) 242;
        data[122] = (byte) 127;
        data[123] = (byte) 98;
        data[124] = (byte) 135;
        data[125] = (byte) 121;
        // The result becomes the source of configValues; an empty result would leave that table
        // empty.
        encodedStrings = decodeString(data);
    }

    /**
     * Draws up to three soft-key labels along the bottom of the screen, left, centre and right,
     * skipping null options. The old UI draws plain text with fontExtended, or, for the right
     * slot, an icon when it has one. The new UI uses fontLarge and skips options whose text has
     * zero width. It lets a widget with positive x and y paint itself; otherwise it draws iconA
     * for the slot matching GameScreen.selection and iconB for the others, then the text.
     */
    public static void drawItemSlots(ScaledGraphics g, Widget option1, Widget option2, Widget option3) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        BitmapFont font = GameCanvas2.useNewUi ? BitmapFont.fontLarge : BitmapFont.fontExtended;
        // The vertical nudge differs per UI: entry 0 for the new UI, entry 1 for the old one.
        // Every text y below is screenHeight - menuItemHeight + entry 3 + this offset.
        int yOffset = GameCanvas2.useNewUi ? configValues[0] : configValues[1];
        if (!GameCanvas2.useNewUi) {
            if (option1 != null) {
                font.drawText(g, option1.text, configValues[2], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[3] + yOffset, configValues[4]);
            }
            if (option2 != null) {
                font.drawText(g, option2.text, GameCanvas2.halfWidth, GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[3] + yOffset, configValues[5]);
            }
            if (option3 != null) {
                if (option3.icon != null) {
                    g.drawImage(option3.icon, GameCanvas2.screenWidth - configValues[2], GameCanvas2.screenHeight - configValues[6], configValues[7]);
                    return;
                } else {
                    font.drawText(g, option3.text, GameCanvas2.screenWidth - configValues[2], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[3] + yOffset, configValues[1]);
                    return;
                }
            }
        } else {
            // Handler for left position (option1)
            if (option1 != null && font.getTextWidth(option1.text) > 0) {
                // A widget with a positive x and y carries its own position and draws itself;
                // otherwise it gets the default slot position.
                if (option1.x > 0 && option1.y > 0) {
                    option1.paint(g);
                } else {
                    // The slot indices compared with selection are 0, entry 1 and entry 5 for the
                    // left, centre and right slots.
                    if (GameScreen.selection == 0) {
                        g.drawImage(GameState.iconA, configValues[1], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[1], configValues[4]);
                    } else {
                        g.drawImage(GameState.iconB, configValues[1], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[1], configValues[4]);
                    }
                    font.drawText(g, option1.text, configValues[8], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[3] + yOffset, configValues[5]);
                }
            }
            
            // Handler for center position (option2)
            if (option2 != null && font.getTextWidth(option2.text) > 0) {
                if (option2.x > 0 && option2.y > 0) {
                    option2.paint(g);
                } else {
                    if (GameScreen.selection == configValues[1]) {
                        g.drawImage(GameState.iconA, GameCanvas2.halfWidth - configValues[8], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[1], configValues[4]);
                    } else {
                        g.drawImage(GameState.iconB, GameCanvas2.halfWidth - configValues[8], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[1], configValues[4]);
                    }
                    font.drawText(g, option2.text, GameCanvas2.halfWidth, GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[3] + yOffset, configValues[5]);
                }
            }
            
            // Handler for right position (option3)
            if (option3 != null && font.getTextWidth(option3.text) > 0) {
                if (option3.x > 0 && option3.y > 0) {
                    option3.paint(g);
                } else {
                    if (GameScreen.selection == configValues[5]) {
                        g.drawImage(GameState.iconA, GameCanvas2.screenWidth - configValues[9], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[1], configValues[4]);
                    } else {
                        g.drawImage(GameState.iconB, GameCanvas2.screenWidth - configValues[9], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[1], configValues[4]);
                    }
                    font.drawText(g, option3.text, GameCanvas2.screenWidth - configValues[8], GameCanvas2.screenHeight - GameScreen.menuItemHeight + configValues[3] + yOffset, configValues[5]);
                }
            }
        }
    }

    private static void decodeConfig() {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        String text = encodedStrings;
        // Trailing chars beyond a multiple of four are ignored; for example, 113 chars give 28
        // ints.
        int count = text.length() / 4;
        configValues = new int[count];
        // Every four chars pack one int, high byte first.
        for (int idx = 0; idx < count; idx++) {
            // Example: chars 0, 0, 1 and 44 give (1 << 8) | 44 = 300. Each char must be below 256
            // for its byte to stay within its own eight bits.
            configValues[idx] = (text.charAt(idx * 4) << 24) | (text.charAt(idx * 4 + 1) << 16)
                           | (text.charAt(idx * 4 + 2) << 8) | text.charAt(idx * 4 + 3);
        }
    }

    private static String decodeString(byte[] data) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        // The last two bytes are the stored checksum, so only the first length - 2 bytes are
        // decoded.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] key = {};
        // Each byte is XORed with (j * 13) & 0xFF and with one key byte, then another key byte is
        // subtracted, keeping the low eight bits.
        for (int j = 0; j < n; j++) out[j] = (byte) ((((data[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0xF] & 0xFF)) - (key[j & 0xF] & 0xFF)) & 0xFF);
        // The last two bytes hold a checksum of the decoded text.
        int sum = 0;
        // Rolling hash, sum = sum * 31 + byte, kept to 16 bits; for decoded bytes 1 and 2 it goes
        // 1, then 31 + 2 = 33.
        for (int m = 0; m < n; m++) sum = (sum * 31 + (out[m] & 0xFF)) & 0xFFFF;
        // The stored checksum is big-endian, with data[n] as the high byte. A mismatch returns an
        // empty string instead of throwing.
        if (sum != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF))) return "";
        // A failure to build the string also falls back to the empty string.
        try { return new String(out, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }

    public static void drawDivider(ScaledGraphics g) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        // Only the old UI draws the bar; with the new UI this method draws nothing.
        if (!GameCanvas2.useNewUi) {
            g.setColor(configValues[4]);
            // Example: with screenHeight 320, barHeight 30 and entry 1 = 2, the bar is filled from
            // y 290 with height 32, then a line of height 2 in the entry 10 colour is drawn at y
            // 320 - 28 = 292.
            g.fillRect(configValues[4], GameCanvas2.screenHeight - barHeight, GameCanvas2.screenWidth, barHeight + configValues[1]);
            g.setColor(configValues[10]);
            g.fillRect(configValues[4], GameCanvas2.screenHeight - (barHeight - configValues[1]), GameCanvas2.screenWidth, configValues[1]);
        }
    }

    public static void drawPlate(int x, int y, int w, int h, ScaledGraphics g) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        // Same fill as the first step of drawFrame, with no outlines or corner images.
        g.setColor(borderColor);
        g.fillRect(x, y, w, h);
    }

    /**
     * This is an instance method, unlike the others, so it needs a Drawing object. It draws a
     * framed block of text lines; with an icon, the frame grows upward by the icon's height and
     * the icon is drawn inside it.
     */
    public final void drawTextBlock(ScaledGraphics g, int x, int y, int w, int h,
            String[] lines, Image icon) {
        if (deadFlag != deadFlag) {
            int _unused = deadFlag;
        }
        if (icon == null) {
            drawFrame(x, y, w, h, g);
            // The first text y is y + entry 18 minus one line height, and each line moves down by
            // one line height. For example, with entry 18 = 20 and line height 12, lines sit at y
            // + 8, y + 20 and y + 32.
            int textY = y + configValues[18] - BitmapFont.fontExtended.getLineHeight();
            int k = configValues[4];
            while (k < lines.length) {
                // Every line is drawn at x + w / entry 5 with anchor entry 5; lines itself must be
                // non-null, since its length is read.
                BitmapFont.fontExtended.drawText(g, lines[k], x + w / configValues[5], textY, configValues[5]);
                k++;
                textY += BitmapFont.fontExtended.getLineHeight();
            }
        } else {
            // The frame starts one icon height higher and is that much taller, so its bottom edge
            // stays at y + h.
            drawFrame(x, y - icon.getHeight(), w, h + icon.getHeight(), g);
            // The icon goes at x + w / entry 5 and y + h / entry 5 - entry 3, with anchor entry
            // 19.
            g.drawImage(icon, x + w / configValues[5], y + h / configValues[5] - configValues[3], configValues[19]);
            int textY = y + configValues[18] - BitmapFont.fontExtended.getLineHeight();
            int k = configValues[4];
            while (k < lines.length) {
                // The text is lifted by the icon's height, matching the raised top of the frame.
                BitmapFont.fontExtended.drawText(g, lines[k], x + w / configValues[5], textY - icon.getHeight(), configValues[5]);
                k++;
                textY += BitmapFont.fontExtended.getLineHeight();
            }
        }
    }
}
