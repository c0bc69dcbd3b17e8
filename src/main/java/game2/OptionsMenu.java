/*
 * Shows an option list over a scrolling background; on confirm it stores the chosen row as
 * StringTable.difficulty, saves it through RMS and rebuilds every screen. onShow sets the box
 * geometry, the confirm and exit widgets and the selection that handleInput and render then read,
 * so it runs before them. handleInput toggles the selection by key or sets it from the pointer,
 * and a press in the row area confirms through handleMessage. update advances World.scrollPos each
 * frame and wraps it. The layout, color, key-index and widget-id constants all come from
 * numberPool, which the static initializer fills by decoding a byte table into text and packing
 * its characters four to an int.
 */
package game2;

/**
 * Options menu with a two-row selection that is stored as the difficulty,
 * plus confirm and exit buttons over a scrolling background.
 */
public final class OptionsMenu extends MenuScreen implements Listener {
    /**
     * Turns data into text: each byte is XORed with (i*13)&0xFF and with the key byte at
     * (i*7+3)&15, then the key byte at i&15 is subtracted modulo 256; the last two bytes of data
     * are not decoded but hold the expected checksum.
     */
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) { int guard = guardValue; }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            int value = (int)data[i] & 0xFF;
            value ^= (i * 13) & 0xFF;
            value ^= (int)key[(i * 7 + 3) & 15] & 0xFF;
            value = (value - ((int)key[i & 15] & 0xFF)) & 0xFF;
            decoded[i] = (byte)value;
        }
        int checksum = 0;
        // Rolling hash h = h*31 + b, kept to 16 bits; for example, bytes 0x41 and 0x42 give 65*31
        // + 66 = 2081.
        for (int i = 0; i < length; i++) checksum = (checksum * 31 + ((int)decoded[i] & 0xFF)) & 0xFFFF;
        // Big-endian 16-bit value taken from the last two bytes; a mismatch returns the empty
        // string instead of throwing.
        int expected = (((int)data[length] & 0xFF) << 8) | ((int)data[length + 1] & 0xFF);
        if (checksum != expected) return "";
        // UTF-8 decoding means multi-byte sequences give fewer characters than bytes; any encoding
        // exception also returns the empty string.
        try { return new String(decoded, 0, length, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /** Width of the content box. */
    private int right;

    /** Height of the content box. */
    private int bottom;
    /**
     * Decoded text whose characters initNumberPool packs into ints; it is read once during class
     * initialization.
     */
    private static String numberPoolText;
    private static int guardValue;
    /**
     * The static initializer fills this before any instance exists, so the selectedOption field
     * initializer can already read entry 0.
     */
    private static int[] numberPool;

    /** Unpacks four characters of the pool text into each int. */
    private static void initNumberPool(){
        if(guardValue!=guardValue){int guard=guardValue;}
        String text=numberPoolText;
        // Integer division drops trailing characters; for example, 10 characters yield 2 ints and
        // the last 2 characters are ignored.
        int count=text.length()/4;
        numberPool=new int[count];
        for(int index=0;index<count;index++){
            // Chars are 16-bit, so values above 0xFF overlap the neighbouring shifted bits; for
            // example, chars 0, 0, 1, 2 give 0x0102 = 258.
            numberPool[index]=(text.charAt(index*4)<<24)|(text.charAt(index*4+1)<<16)|(text.charAt(index*4+2)<<8)|text.charAt(index*4+3);
        }
    }
    static {
        // initStrings must come first because initNumberPool reads the numberPoolText that it
        // sets.
        initStrings();
        initNumberPool();
    }
    private static void initStrings(){
        if(guardValue!=guardValue){int guard=guardValue;}
        // saveKey is the RMS record name under which handleMessage writes the difficulty.
        saveKey=decodeString(new byte[0]);
        numberPoolText=decodeNumberPoolText();

    }
    /**
     * Builds the 157-byte table; decodeString treats its last two bytes as the checksum, so at
     * most 155 bytes become pool text.
     */
    private static String decodeNumberPoolText(){
        if(guardValue!=guardValue){int guard=guardValue;}
        byte[] data=new byte[157];
        data[0]=(byte)0x60;
        data[1]=(byte)0x50;
        data[2]=(byte)0x1F;
        data[3]=(byte)0x48;
        data[4]=(byte)0xA7;
        data[5]=(byte)0x17;
        data[6]=(byte)0xB5;
        data[7]=(byte)0x75;
        data[8]=(byte)0x30;
        data[9]=(byte)0xCB;
        data[10]=(byte)0xFC;
        data[11]=(byte)0xC8;
        data[12]=(byte)0x0E;
        data[13]=(byte)0x7D;
        data[14]=(byte)0xC9;
        data[15]=(byte)0x6E;
        data[16]=(byte)0x6D;
        data[17]=(byte)0x47;
        data[18]=(byte)0xB0;
        data[19]=(byte)0x5E;
        data[20]=(byte)0x54;
        data[21]=(byte)0x86;
        data[22]=(byte)0x22;
        data[23]=(byte)0x4E;
        data[24]=(byte)0x60;
        data[25]=(byte)0xFB;
        data[26]=(byte)0x2C;
        data[27]=(byte)0x1A;
        data[28]=(byte)0xFE;
        data[29]=(byte)0xAD;
        data[30]=(byte)0xF9;
        data[31]=(byte)0x3F;
        data[32]=(byte)0x1D;
        data[33]=(byte)0x37;
        data[34]=(byte)0xE0;
        data[35]=(byte)0x0F;
        data[36]=(byte)0x84;
        data[37]=(byte)0x76;
        data[38]=(byte)0xD2;
        data[39]=(byte)0xDA;
        data[40]=(byte)0x86;
        data[41]=(byte)0xAB;
        data[42]=(byte)0x5C;
        data[43]=(byte)0x66;
        data[44]=(byte)0xEC;
        data[45]=(byte)0x6E;
        data[46]=(byte)0x29;
        data[47]=(byte)0xCE;
        data[48]=(byte)0xCD;
        data[49]=(byte)0x25;
        data[50]=(byte)0x50;
        data[51]=(byte)0x3B;
        data[52]=(byte)0xF4;
        data[53]=(byte)0x26;
        data[54]=(byte)0x45;
        data[55]=(byte)0xD4;
        data[56]=(byte)0x80;
        data[57]=(byte)0x5B;
        data[58]=(byte)0x8C;
        data[59]=(byte)0x34;
        data[60]=(byte)0x9E;
        data[61]=(byte)0xCD;
        data[62]=(byte)0x59;
        data[63]=(byte)0xDC;
        data[64]=(byte)0x1D;
        data[65]=(byte)0xD7;
        data[67]=(byte)0xCB;
        data[68]=(byte)0xE7;
        data[69]=(byte)0xDC;
        data[70]=(byte)0xB2;
        data[71]=(byte)0xF4;
        data[72]=(byte)0xF0;
        data[73]=(byte)0x01;
        data[74]=(byte)0xBC;
        data[75]=(byte)0x86;
        data[76]=(byte)0x43;
        data[77]=(byte)0xF2;
        data[78]=(byte)0xE1;
        data[79]=(byte)0xAE;
        data[80]=(byte)0xAD;
        data[81]=(byte)0xE5;
        data[82]=(byte)0x2E;
        data[83]=(byte)0x4E;
        data[84]=(byte)0x14;
        data[85]=(byte)0xC6;
        data[86]=(byte)0x63;
        data[87]=(byte)0xC4;
        data[88]=(byte)0x20;
        data[89]=(byte)0x3B;
        data[90]=(byte)0xEC;
        data[91]=(byte)0x39;
        data[92]=(byte)0x3E;
        data[93]=(byte)0x6D;
        data[94]=(byte)0xB9;
        data[95]=(byte)0x96;
        data[96]=(byte)0x5D;
        data[97]=(byte)0x77;
        data[98]=(byte)0xA0;
        data[99]=(byte)0x95;
        data[100]=(byte)0x44;
        data[101]=(byte)0xB6;
        data[102]=(byte)0x12;
        data[103]=(byte)0xA0;
        data[104]=(byte)0x10;
        data[105]=(byte)0xEB;
        data[106]=(byte)0x1C;
        data[107]=(byte)0x2D;
        data[108]=(byte)0xEE;
        data[109]=(byte)0x5D;
        data[110]=(byte)0xE9;
        data[111]=(byte)0x18;
        data[112]=(byte)0x0D;
        data[113]=(byte)0x27;
        data[114]=(byte)0x90;
        data[115]=(byte)0x43;
        data[116]=(byte)0xB4;
        data[117]=(byte)0x66;
        data[118]=(byte)0xC2;
        data[119]=(byte)0xBA;
        data[120]=(byte)0x40;
        data[121]=(byte)0x9B;
        data[122]=(byte)0x4C;
        data[123]=(byte)0x6A;
        data[124]=(byte)0xDE;
        data[125]=(byte)0x8D;
        data[126]=(byte)0x19;
        data[127]=(byte)0xF2;
        data[128]=(byte)0x3D;
        data[129]=(byte)0xA8;
        data[130]=(byte)0x19;
        data[131]=(byte)0x42;
        data[132]=(byte)0xE4;
        data[133]=(byte)0x94;
        data[134]=(byte)0x2A;
        data[135]=(byte)0xFA;
        data[136]=(byte)0x68;
        data[137]=(byte)0x09;
        data[138]=(byte)0x84;
        data[139]=(byte)0x46;
        data[140]=(byte)0x8E;
        data[141]=(byte)0xFD;
        data[142]=(byte)0x41;
        data[143]=(byte)0xEE;
        data[144]=(byte)0xED;
        data[145]=(byte)0xC7;
        data[146]=(byte)0x2F;
        data[147]=(byte)0xDB;
        data[148]=(byte)0xD4;
        data[149]=(byte)0x06;
        data[150]=(byte)0xFF;
        data[151]=(byte)0xC4;
        data[152]=(byte)0xE0;
        data[153]=(byte)0x7B;
        data[154]=(byte)0xF6;
        data[155]=(byte)0x48;
        data[156]=(byte)0xBA;
        return decodeString(data);
    }


    /** Computed x offset for the centered content box. */
    private int x;

    /** Computed y offset for the centered content box. */
    private int y;

    /** Selected option row. */
    private int selectedOption = numberPool[0];

    /** Record store key for the difficulty setting. */
    private static String saveKey;

    /**
     * Handles per-frame logic: selection toggle and
     * pointer hit detection for option rows.
     */
    @Override
    public final void handleInput() {
        if (guardValue != guardValue) { int guard = guardValue; }
        // Toggle selection with any of four keys
        if (GameState2.keyStates[numberPool[1]] || GameState2.keyStates[numberPool[5]] ||
                GameState2.keyStates[numberPool[4]] || GameState2.keyStates[numberPool[31]]) {
            // Any of the four keys flips the selection: 0 becomes pool entry 6, and anything else
            // becomes pool entry 2, the same pair that handleMessage maps back to a difficulty.
            selectedOption = (selectedOption == 0 ? numberPool[6] : numberPool[2]);
        }

        // Pointer pressed within option row area
        if (GameState2.pointerHeld && GameState2.pointerInArea(
                x + numberPool[15], y + numberPool[33], right - numberPool[15], numberPool[34])) {
            // Select the row under the pointer
            if (GameState2.pointerMoved) {
                // The row index is the pointer's offset below the top of the hit area divided by
                // the row pitch, pool entry 19, which is also the pitch render uses; integer
                // division floors, so an offset of 45 with a pitch of 20 selects row 2.
                selectedOption = (GameState2.pointerY - (y + numberPool[33])) / numberPool[19];
            }
            // A press inside the row area confirms at once, whether or not the pointer moved, by
            // sending the same id that the confirm widget carries.
            handleMessage(numberPool[16], null);
        }
        // The parent's input handling sees the same key states that this method just read.
        super.handleInput();
        // Key flags are cleared only after both this class and the parent have read them.
        GameState2.resetKeyStates();
    }

    /** Scrolls the background and wraps the scroll position around. */
    @Override
    public final void update() {
        if (guardValue != guardValue) { int guard = guardValue; }
        // Once the scroll passes screenWidth times pool entry 32 plus pool entry 7, it jumps back
        // to entry 7, the same start value onShow sets, so the position stays bounded.
        if (((World.scrollPos += numberPool[6]) >
                GameState2.screenWidth * numberPool[32] + numberPool[7])) {
            World.scrollPos = numberPool[7];
        }
        super.update();
    }

    /**
     * Handles option selection and saves difficulty preference.
     * Sets StringTable.difficulty, saves to RMS, reinitializes
     * strings, clears RMS, and recreates screens.
     */
    @Override
    public final void handleMessage(int id, Object data) {
        if (guardValue != guardValue) { int guard = guardValue; }
        // Only id 1000 does anything here; any other id falls through and nothing changes.
        switch (id) {
            case 1000:
                // Closes any popup before the screens are rebuilt.
                GameState2.currentPopup = null;
                // Maps row 0 to pool entry 2 and any other row to pool entry 6, writes the result
                // into the shared StringTable.difficulty and keeps a local copy for saving.
                int difficulty = (StringTable.difficulty = selectedOption == 0 ? numberPool[2] : numberPool[6]);
                // The difficulty is saved and assigned before StringTable.initStrings,
                // RMS.clearRMS and the screen rebuild run.
                RMS.saveRMSInt(saveKey, difficulty);
                StringTable.initStrings();
                RMS.clearRMS();
                // Rebuilds the screens, then calls onShow on the new current screen so it gets its
                // layout and widgets, as this class's own onShow provides.
                GameState2.createScreens();
                GameState2.currentScreen.onShow();
                break;
        }
    }

    /**
     * Renders the options menu: background, popup overlay, box,
     * title bar, option rows with highlight, selected fill,
     * parent's button slots, and slot icons.
     */
    @Override
    public final void render(Graphics2 g) {
        if (guardValue != guardValue) { int guard = guardValue; }
        // Background
        g.setColor(numberPool[2]);
        // Clears the whole screen, using pool entry 2 both as the color and as the origin.
        g.fillRect(numberPool[2], numberPool[2], GameState2.screenWidth, GameState2.screenHeight);

        // Popup overlay and box frame
        GameState2.drawOverlay(g);
        // The box uses the x, y, right and bottom values computed in onShow as its position and
        // size.
        Drawing.drawFramedBox(x, y, right, bottom, g);

        // Title bar
        g.setColor(Drawing.accentColor);
        // The title pill's left edge is the middle of the screen minus the title width divided by
        // pool entry 1, minus pool entry 22; its width is the title width plus pool entry 24, so
        // it grows with the text.
        g.fillRoundRect(
                GameState2.halfWidth - Fonts.fontSymbol.measureWidth(StringTable.titleText) / numberPool[1] -
                        numberPool[22],
                y + numberPool[23],
                Fonts.fontSymbol.measureWidth(StringTable.titleText) + numberPool[24],
                numberPool[25], numberPool[4], numberPool[4]);

        g.setColor(Drawing.fillColor);
        // The outline repeats the fill rectangle's geometry exactly in the fill color, so the two
        // calls must change together.
        g.drawRoundRect(
                GameState2.halfWidth - Fonts.fontSymbol.measureWidth(StringTable.titleText) / numberPool[1] -
                        numberPool[22],
                y + numberPool[23],
                Fonts.fontSymbol.measureWidth(StringTable.titleText) + numberPool[24],
                numberPool[25], numberPool[4], numberPool[4]);

        // Title text
        Fonts.fontSymbol.drawString(g, StringTable.titleText,
                GameState2.halfWidth, y + numberPool[22], numberPool[1]);

        // Option rows
        String[] labels = StringTable.menuLabels;
        // Row k starts k times pool entry 19 below this y; handleInput's pointer-to-row mapping
        // uses the same pitch.
        int rowStartY = y + numberPool[26];
        // One row is drawn per label, so the label count sets the row count, while the key toggle
        // only moves between two selection values.
        for (int k = numberPool[2]; k < labels.length; k++) {
            // Row background
            g.setColor(Drawing.accentColor);
            // Rows are inset from the box's left edge by pool entry 15, as the pointer hit area
            // is, and are pool entry 27 narrower than the box.
            g.fillRect(x + numberPool[15], rowStartY + k * numberPool[19],
                    right - numberPool[27],
                    numberPool[28]);

            // Row outline
            g.setColor(numberPool[29]);
            g.drawRect(x + numberPool[15], rowStartY + k * numberPool[19],
                    right - numberPool[27],
                    numberPool[28]);

            // Selected fill
            if (k == selectedOption) {
                // The selected row repaints over the normal background and outline, using the fill
                // color and a pool entry 30 outline.
                g.setColor(Drawing.fillColor);
                g.fillRect(x + numberPool[15], rowStartY + k * numberPool[19],
                        right - numberPool[27], numberPool[28]);
                g.setColor(numberPool[30]);
                g.drawRect(x + numberPool[15], rowStartY + k * numberPool[19],
                        right - numberPool[27], numberPool[28]);
            }

            // Option label text
            Fonts.fontBoldMedium.drawString(g, labels[k], x + right / numberPool[1],
                    rowStartY + k * numberPool[19] + numberPool[31], numberPool[1]);
        }

        // Parent buttons and slot icons
        super.render(g);
        // The slot icons are drawn after the parent's buttons so they sit on top; upControl and
        // rightControl are the widgets onShow creates.
        Drawing.drawSlotIcons(g, leftControl, upControl, rightControl);
    }

    /**
     * Called when the screen becomes visible. Initializes background,
     * scroll, box layout, buttons, and selection state.
     */
    @Override
    public final void onShow() {
        if (guardValue != guardValue) { int guard = guardValue; }
        // The world view height follows the full screen height.
        World.viewHeight = GameState2.screenHeight;

        // The layout choice reads GameState1.terrainTypeA before this method picks a new value for
        // it further down.
        if (GameState2.layoutMode == numberPool[1]) {
            GameState2.setLayout(numberPool[2]);
        } else {
            GameState2.setLayout(GameState1.terrainTypeA);
        }

        // Parent setup runs after the layout is chosen and before this class resets its own
        // fields.
        super.onShow();

        if (World.pendingAction != null) {
            // Drops any queued world action while the menu is shown.
            World.pendingAction = null;
        }

        // Pick a background type from the clock (0-8)
        if (((GameState1.terrainTypeA =
                (byte)(int)(System.currentTimeMillis() % 9L)) == numberPool[3] ||
                GameState1.terrainTypeA == numberPool[4])) {
            // Time in ms modulo 9 gives 0 to 8; for example, 1000003 % 9 = 4. A result equal to
            // pool entry 3 or 4 is replaced by pool entry 5.
            GameState1.terrainTypeA = (byte) numberPool[5];
        }

        // The flag passed is true exactly when pool entry 6 is nonzero.
        World.setFlag(numberPool[6] != 0);

        // Reset background scroll
        World.scrollPos = numberPool[7];

        // Content box dimensions, adjusted for some screen sizes
        right = numberPool[8];
        bottom = numberPool[9];
        // The alternate box size from pool entries 12 and 13 applies when the width equals entry
        // 10 or the height is at most entry 11.
        if ((GameState2.screenWidth == numberPool[10] ||
                GameState2.screenHeight <= numberPool[11])) {
            right = numberPool[12];
            bottom = numberPool[13];
        }

        // Center the box
        x = ((GameState2.screenWidth / numberPool[1]) - (right / numberPool[1]));
        // Both axes subtract the box size divided by pool entry 1 from the screen size divided by
        // the same entry; with a divisor of 2, a 240-wide screen and a 200-wide box would give x =
        // 120 - 100 = 20.
        y = ((GameState2.screenHeight / numberPool[1]) - (bottom / numberPool[1]));
        // On short screens the box moves up by pool entry 15.
        if (GameState2.screenHeight <= numberPool[14]) {
            y -= numberPool[15];
        }

        // Create confirm button
        upControl = new Widget(GameState2.hasSave ? "" : StringTable.continueLabel, this, numberPool[16], null);

        // Create exit button
        rightControl = new Widget(StringTable.exitLabel, GameState2.instance, numberPool[17], null);

        // The selection resets on every show and is overridden to pool entry 2 when there is no
        // save; the widgets just created send pool entry 16 to this screen and pool entry 17 to
        // GameState2.instance.
        selectedOption = numberPool[0];
        if (!GameState2.hasSave) {
            selectedOption = numberPool[2];
        }

        // Place both buttons side by side near the bottom
        if (GameState2.hasSave && 0 >= numberPool[18]) {
            // Side-by-side placement only happens when a save exists and pool entry 18 is at most
            // 0; otherwise posX and posY are not set here.
            upControl.posX = GameState2.screenWidth / numberPool[1] - numberPool[19];
            rightControl.posX = GameState2.screenWidth / numberPool[1] + numberPool[20];
            // Both widgets share one y, pool entry 21 above the bottom edge.
            upControl.posY = rightControl.posY = GameState2.screenHeight - numberPool[21];
        }
    }
}
