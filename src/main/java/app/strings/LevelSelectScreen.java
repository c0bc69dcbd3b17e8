/*
 * Runs a selection screen over the game scene. show() sizes and places a frame, creates the OK and
 * back widgets and resets the choice. handleKeys and taps change selectedIndex, and render paints
 * the frame, the title and the rows from StringTable.selectOptions, with the chosen row
 * highlighted. update moves GameState.scrollOffset on each tick. Confirming through handleCommand
 * stores the choice under saveKey through RMS, reloads the string table and rebuilds the screens
 * before showing the menu. The static block must finish before any instance exists, because the
 * selectedIndex initializer reads numbers.
 */
package app.strings;

public final class LevelSelectScreen extends GameScreen implements CommandHandler {
    /**
     * Record name passed to RMS.saveRMSInt when a choice is confirmed.
     */
    private static String saveKey;
    private static String encodedNumbers;
    private static int[] numbers;
    /**
     * show() sets this again, so this value only applies before show() has run.
     */
    private int selectedIndex = numbers[0];
    private int height;
    private int width;
    private int x;
    private int y;
    private static int opaqueGuard;

    static {
        // initEncoded has to come first, because initNumbers unpacks the encodedNumbers string
        // that it sets.
        initEncoded();
        initNumbers();
    }

    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        

        saveKey = decodeString(new byte[]{});
        
        // 157 bytes: 155 payload bytes followed by the two checksum bytes that decodeString
        // compares.
        byte[] encoded = new byte[157];
        encoded[0] = 96; encoded[1] = 80; encoded[2] = 31; encoded[3] = 72; encoded[4] = -89;
        encoded[5] = 23; encoded[6] = -75; encoded[7] = 117; encoded[8] = 48; encoded[9] = -53;
        encoded[10] = -4; encoded[11] = -56; encoded[12] = 14; encoded[13] = 125; encoded[14] = -55;
        encoded[15] = 110; encoded[16] = 109; encoded[17] = 71; encoded[18] = -80; encoded[19] = 94;
        encoded[20] = 84; encoded[21] = -122; encoded[22] = 34; encoded[23] = 78; encoded[24] = 96;
        encoded[25] = -5; encoded[26] = 44; encoded[27] = 26; encoded[28] = -2; encoded[29] = -83;
        encoded[30] = -7; encoded[31] = 63; encoded[32] = 29; encoded[33] = 55; encoded[34] = -32;
        encoded[35] = 15; encoded[36] = -124; encoded[37] = 118; encoded[38] = -46; encoded[39] = -38;
        encoded[40] = -122; encoded[41] = -85; encoded[42] = 92; encoded[43] = 102; encoded[44] = -20;
        encoded[45] = 110; encoded[46] = 41; encoded[47] = -50; encoded[48] = -51; encoded[49] = 37;
        encoded[50] = 80; encoded[51] = 59; encoded[52] = -12; encoded[53] = 38; encoded[54] = 69;
        encoded[55] = -44; encoded[56] = -128; encoded[57] = 91; encoded[58] = -116; encoded[59] = 52;
        encoded[60] = -98; encoded[61] = -51; encoded[62] = 89; encoded[63] = -36; encoded[64] = 29;
        encoded[65] = -41; encoded[67] = -53; encoded[68] = -25; encoded[69] = -36; encoded[70] = -78;
        encoded[71] = -12; encoded[72] = -16; encoded[73] = 1; encoded[74] = -68; encoded[75] = -122;
        encoded[76] = 67; encoded[77] = -14; encoded[78] = -31; encoded[79] = -82; encoded[80] = -83;
        encoded[81] = -27; encoded[82] = 46; encoded[83] = 78; encoded[84] = 20; encoded[85] = -58;
        encoded[86] = 99; encoded[87] = -60; encoded[88] = 32; encoded[89] = 59; encoded[90] = -20;
        encoded[91] = 57; encoded[92] = 62; encoded[93] = 109; encoded[94] = -71; encoded[95] = -106;
        encoded[96] = 93; encoded[97] = 119; encoded[98] = -96; encoded[99] = -107; encoded[100] = 68;
        encoded[101] = -74; encoded[102] = 18; encoded[103] = -96; encoded[104] = 16; encoded[105] = -21;
        encoded[106] = 28; encoded[107] = 45; encoded[108] = -18; encoded[109] = 93; encoded[110] = -23;
        encoded[111] = 24; encoded[112] = 13; encoded[113] = 39; encoded[114] = -112; encoded[115] = 67;
        encoded[116] = -76; encoded[117] = 102; encoded[118] = -62; encoded[119] = -70; encoded[120] = 64;
        encoded[121] = -101; encoded[122] = 76; encoded[123] = 106; encoded[124] = -34; encoded[125] = -115;
        encoded[126] = 25; encoded[127] = -14; encoded[128] = 61; encoded[129] = -88; encoded[130] = 25;
        encoded[131] = 66; encoded[132] = -28; encoded[133] = -108; encoded[134] = 42; encoded[135] = -6;
        encoded[136] = 104; encoded[137] = 9; encoded[138] = -124; encoded[139] = 70; encoded[140] = -114;
        encoded[141] = -3; encoded[142] = 65; encoded[143] = -18; encoded[144] = -19; encoded[145] = -57;
        encoded[146] = 47; encoded[147] = -37; encoded[148] = -44; encoded[149] = 6; encoded[150] = -1;
        encoded[151] = -60; encoded[152] = -32; encoded[153] = 123; encoded[154] = -10; encoded[155] = 72;
        encoded[156] = -70;
        encodedNumbers = decodeString(encoded);
    }

    @Override
    public final void handleKeys() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        // Any of four mapped keys toggles between two values: 0 becomes numbers[6], and any other
        // index becomes numbers[2].
        if (GameCanvas2.keyDown[numbers[1]] || GameCanvas2.keyDown[numbers[5]] 
            || GameCanvas2.keyDown[numbers[4]] || GameCanvas2.keyDown[numbers[31]]) {
            
            selectedIndex = (selectedIndex == 0) ? numbers[6] : numbers[2];
        }

        // The tap area starts numbers[33] below the frame top, spans numbers[34] pixels in height
        // and is inset from the left by numbers[15].
        if (GameCanvas2.touchActive && GameCanvas2.isTapInRect(x + numbers[15], y + numbers[33], width - numbers[15], numbers[34])) {
            if (GameCanvas2.pointerDown) {
                // Works out the row from the vertical offset. numbers[19] is the same row stride
                // that render uses, so with a stride of 30, a press 65 pixels into the area gives
                // row 2 by integer division.
                selectedIndex = (GameCanvas2.pointerY - (y + numbers[33])) / numbers[19];
            }
            // Any tap inside the area confirms, whether or not pointerDown changed the selection
            // first.
            handleCommand(numbers[16], null);
        }

        // The key array is reset only after the base class has handled the same keys.
        super.handleKeys();
        GameCanvas2.resetKeyArray();
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        // Adds numbers[6] on each tick and wraps back to numbers[7] once the offset passes
        // screenWidth * numbers[32] + numbers[7], so the value stays in a repeating range.
        if ((GameState.scrollOffset += numbers[6]) > GameCanvas2.screenWidth * numbers[32] + numbers[7]) {
            GameState.scrollOffset = numbers[7];
        }

        super.update();
    }

    @Override
    public final void handleCommand(int cmd, Object param) {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        switch (cmd) {
            case 1000:
                // Cleared before the string table and the screen set are rebuilt below.
                GameCanvas2.activeScreen = null;
                // Index 0 maps to numbers[2] and any other index to numbers[6]. The value is
                // stored in StringTable before initStrings is called, and it is also written under
                // saveKey.
                StringTable.savedSelection = (selectedIndex == 0) ? numbers[2] : numbers[6];
                RMS.saveRMSInt(saveKey, StringTable.savedSelection);
                StringTable.initStrings();
                RMS.clearRMS();
                GameCanvas2.initScreens();
                GameCanvas2.menuScreen.show();
                break;
        }
    }

    
    /**
     * Decodes a byte array with a checksum. The last two bytes are a big-endian 16-bit checksum of
     * the decoded payload, built as checksum*31 + byte modulo 65536, so payload {1, 2} checks as
     * 33. A mismatch or a UTF-8 failure returns an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        

        byte[] bytes = data;
        int len = bytes.length - 2;
        byte[] raw = new byte[len];
        byte[] key;
        key = new byte[]{};

        for (int i = 0; i < len; i++) {
            int b = bytes[i] & 0xFF;
            int k = (i * 13) & 0xFF;
            // Each byte is unmasked with a position term (i*13) and a key byte chosen by index,
            // then shifted down by a second key byte.
            int m = key[(i * 7 + 3) & 0x0F] & 0xFF;
            b = b ^ k ^ m;
            int s = key[i & 0x0F] & 0xFF;
            raw[i] = (byte) ((b - s) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }

        // Big-endian: the high byte is at data[len] and the low byte at data[len + 1].
        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int gv = opaqueGuard;
        }

        // Background
        g.setColor(numbers[2]);
        // Fills the whole screen before drawScene paints over it.
        g.fillRect(numbers[2], numbers[2], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        GameCanvas2.drawScene(g);

        // Frame
        FrameRenderer.drawFrame(x, y, width, height, g);

        // Title
        g.setColor(FrameRenderer.inset);
        // The title plate sits around halfWidth. Its left edge is the text width divided by
        // numbers[1], plus numbers[22], to the left of halfWidth, and its width is the text width
        // plus numbers[24]. The fill and the outline use the same geometry.
        g.fillRoundRect(GameCanvas2.halfWidth - Fonts.titleFont.stringWidth(StringTable.selectTitle) / numbers[1] - numbers[22], 
                    y + numbers[23], 
                    Fonts.titleFont.stringWidth(StringTable.selectTitle) + numbers[24], 
                    numbers[25], numbers[4], numbers[4]);
        g.setColor(FrameRenderer.fillColor);
        g.drawRoundRect(GameCanvas2.halfWidth - Fonts.titleFont.stringWidth(StringTable.selectTitle) / numbers[1] - numbers[22], 
                    y + numbers[23], 
                    Fonts.titleFont.stringWidth(StringTable.selectTitle) + numbers[24], 
                    numbers[25], numbers[4], numbers[4]);
        
        // The text is placed at halfWidth, the same reference point the plate is built around.
        Fonts.titleFont.drawString(g, StringTable.selectTitle, GameCanvas2.halfWidth, y + numbers[22], numbers[1]);

        // Items
        String[] items = StringTable.selectOptions;
        int itemY = y + numbers[26];
        
        // Rows are numbers[19] apart, starting at itemY. Each row gets an inset fill and a
        // numbers[29] outline, and the selected row is painted again in fillColor with a
        // numbers[30] outline.
        for (int i = numbers[2]; i < items.length; i++) {
            g.setColor(FrameRenderer.inset);
            g.fillRect(x + numbers[15], itemY + i * numbers[19], width - numbers[27], numbers[28]);
            g.setColor(numbers[29]);
            g.drawRect(x + numbers[15], itemY + i * numbers[19], width - numbers[27], numbers[28]);

            if (i == selectedIndex) {
                g.setColor(FrameRenderer.fillColor);
                g.fillRect(x + numbers[15], itemY + i * numbers[19], width - numbers[27], numbers[28]);
                g.setColor(numbers[30]);
                g.drawRect(x + numbers[15], itemY + i * numbers[19], width - numbers[27], numbers[28]);
            }

            // The label's x is x + width / numbers[1], measured from the frame's left edge.
            Fonts.itemFont.drawString(g, items[i], x + width / numbers[1], itemY + i * numbers[19] + numbers[31], numbers[1]);
        }

        // The base rendering and the item slots are drawn after the rows, so they appear on top.
        super.render(g);
        FrameRenderer.drawItemSlots(g, startItem, centerItem, endItem);
    }

    @Override
    public final void show() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        GameState.viewHeight = GameCanvas2.screenHeight;
        
        // setStage reads difficultyLevel here, before it is re-rolled below, so the stage uses the
        // value set during the previous show().
        if (GameCanvas2.gameMode == numbers[1]) {
            GameCanvas2.setStage(numbers[2]);
        } else {
            GameCanvas2.setStage(GameState2.difficultyLevel);
        }

        super.show();

        if (GameState.cachedResource != null) {
            GameState.cachedResource = null;
        }

        // currentTimeMillis is never negative, so the remainder is 0..8. Two of those values are
        // replaced by numbers[5].
        GameState2.difficultyLevel = (byte) (System.currentTimeMillis() % 9L);
        if (GameState2.difficultyLevel == numbers[3] || GameState2.difficultyLevel == numbers[4]) {
            GameState2.difficultyLevel = (byte) numbers[5];
        }

        GameState.setActive(numbers[6] != 0);
        GameState.scrollOffset = numbers[7];

        // Default frame size. A screen whose width equals numbers[10], or whose height is at most
        // numbers[11], gets the alternate size.
        width = numbers[8];
        height = numbers[9];

        if (GameCanvas2.screenWidth == numbers[10] || GameCanvas2.screenHeight <= numbers[11]) {
            width = numbers[12];
            height = numbers[13];
        }

        // In each axis, the offset is the screen size over numbers[1] minus the frame size over
        // numbers[1]. Short screens then move the frame up by numbers[15].
        x = GameCanvas2.screenWidth / numbers[1] - width / numbers[1];
        y = GameCanvas2.screenHeight / numbers[1] - height / numbers[1];

        if (GameCanvas2.screenHeight <= numbers[14]) {
            y -= numbers[15];
        }

        // centerItem calls back into this screen with numbers[16], the same command that
        // handleKeys sends on a tap. endItem goes to GameCanvas2.instance with numbers[17]. With
        // the new UI, the OK label is empty.
        centerItem = new Widget(GameCanvas2.useNewUi ? "" : StringTable.okLabel, 
                                       this, numbers[16], null);
        endItem = new Widget(StringTable.backLabel, 
                                   GameCanvas2.instance, numbers[17], null);

        // The old UI starts on numbers[2], and the new UI keeps numbers[0].
        selectedIndex = numbers[0];
        if (!GameCanvas2.useNewUi) {
            selectedIndex = numbers[2];
        }

        // Only with the new UI and a numbers[18] that is not positive: both widgets share a row
        // numbers[21] above the bottom edge, offset numbers[19] left and numbers[20] right of
        // screenWidth / numbers[1].
        if (GameCanvas2.useNewUi && 0 >= numbers[18]) {
            centerItem.x = GameCanvas2.screenWidth / numbers[1] - numbers[19];
            endItem.x = GameCanvas2.screenWidth / numbers[1] + numbers[20];
            centerItem.y = endItem.y = GameCanvas2.screenHeight - numbers[21];
        }
    }

    
    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        
        String str = encodedNumbers;
        int count = str.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            // Same four-char big-endian packing as Cooldown; any chars after the last full group
            // of four are ignored.
            numbers[i] = (str.charAt(idx) << 24) | (str.charAt(idx+1) << 16) | (str.charAt(idx+2) << 8) | str.charAt(idx+3);
        }
    }
}
