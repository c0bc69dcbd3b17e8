/*
 * Runs a selection screen where the player types text into a shared editor panel, picks a level
 * and a path with keys or touch, and sees a sprite preview of the current choice. The static
 * initializer fills the lookup tables from a packed integer table. handleInput and onCommand
 * change the static menuIndex, levelIndex and pathIndex. render reads those indices to choose
 * sheets, labels and highlights. Command 8000 sends the editor text, levelIndex and the layout
 * entry for the current choice through Network. All selection state is static, so every instance
 * and getInstance share it.
 */
package game;

public final class MazeScreen extends MenuScreen implements Listener {
    private int mode;
    /**
     * Index into Strings.levelNames, layout and both index arrays; the key handlers and command
     * 8002 wrap it into range.
     */
    private static int levelIndex;
    private static int[] secondIndices;
    /**
     * Second index into layout and Strings.pathNames; it wraps against the length of
     * pathNames[constants[0]].
     */
    private static int pathIndex;
    /**
     * Selected menu row: 0 hands input to the editor, constants[7] edits the level, constants[3]
     * edits the path; wraps over Strings.menuRows.length.
     */
    private static int menuIndex;
    /**
     * Sheet index per level and path, read as layout[levelIndex][pathIndex] in render and when
     * sending command 8000.
     */
    private static int[][] layout;
    /**
     * Single shared editor; each constructor call replaces it, and its commandBar becomes the
     * right-hand item.
     */
    private static TextEditor panel;
    private static MazeScreen instance;
    private static String errorMessage;
    private Widget primarySprite;
    private Widget secondarySprite;
    /**
     * Decoded text whose characters initConstants packs four at a time into the constants table.
     */
    private static String encodedConstants;
    private static int[] constants;
    private static int unusedFlag;
    /**
     * Sheet index per level for the first preview sprite; secondIndices supplies the second sprite
     * in the same way.
     */
    private static int[] firstIndices;
    
    static {
        // Order matters: initStrings sets encodedConstants, initConstants unpacks it, and only
        // then can the tables below index constants.
        initStrings();
        initConstants();
        // Builds the two-row layout table, each row constants[19] long, with every index and value
        // taken from the constants table.
        int[][] layouts = new int[constants[3]][];
        int firstRow = constants[0];
        int[] rowA = new int[constants[19]];
        rowA[constants[0]] = constants[40];
        rowA[constants[7]] = constants[12];
        rowA[constants[3]] = constants[41];
        rowA[constants[20]] = constants[42];
        layouts[firstRow] = rowA;
        int secondRow = constants[7];
        int[] rowB = new int[constants[19]];
        rowB[constants[0]] = constants[3];
        rowB[constants[7]] = constants[43];
        rowB[constants[3]] = constants[44];
        rowB[constants[20]] = constants[45];
        layouts[secondRow] = rowB;
        layout = layouts;
        // Per-level sheet indices for the two extra preview sprites, indexed by levelIndex in
        // render.
        int[] firstArray = new int[constants[3]];
        firstArray[constants[0]] = constants[46];
        firstArray[constants[7]] = constants[0];
        firstIndices = firstArray;
        int[] secondArray = new int[constants[3]];
        secondArray[constants[0]] = constants[34];
        secondArray[constants[7]] = constants[7];
        secondIndices = secondArray;
    }
    
    /**
     * Sizes and places the world view, the shared editor panel and the four menu items, choosing
     * the layout by whether the screen width equals constants[1].
     */
    public MazeScreen() {
        this.mode = constants[0];
        if (MainCanvas.screenWidth == constants[1]) {
            World.setViewSize(constants[1], constants[2]);
            // The spare width beyond the view is divided by constants[3] to get the horizontal
            // offset; on this branch the view starts at the top edge.
            World.viewX = (MainCanvas.screenWidth - constants[1]) / constants[3];
            World.viewY = constants[0];
        }
        else {
            World.setViewSize(constants[4], constants[5]);
            World.viewX = (MainCanvas.screenWidth - constants[4]) / constants[3];
            World.viewY = (MainCanvas.screenHeight - constants[6]) / constants[3];
        }
        MazeScreen.levelIndex = constants[7];
        (MazeScreen.panel = new TextEditor()).title = Strings.editorTitle;
        MazeScreen.panel.width = constants[8];
        MazeScreen.panel.x = World.viewX + constants[9];
        final TextEditor panel = MazeScreen.panel;
        // Overwrites the x set two lines earlier: the panel is centred on the view by taking off
        // its width divided by constants[3].
        panel.x = World.viewX + World.viewWidth / constants[3] - MazeScreen.panel.width / constants[3];
        final TextEditor panel2 = MazeScreen.panel;
        panel2.y = World.viewY + constants[10];
        // On the constants[1]-wide layout the width is narrowed after centring, so the centring
        // above used the wider value; render centres it again each frame.
        if (MainCanvas.screenWidth == constants[1]) {
            MazeScreen.panel.width = constants[11];
        }
        MazeScreen.panel.height = constants[12];
        MazeScreen.panel.caretShown = (constants[7] != 0);
        MazeScreen.panel.setInputMode(constants[0]);
        MazeScreen.levelIndex = constants[7];
        MazeScreen.pathIndex = constants[0];
        this.topItem = new Widget(Strings.topItemLabel, this, constants[13], null);
        this.leftItem = new Widget(Strings.leftItemLabel, this, constants[14], null);
        // Both sprite widgets share one centred x and differ only in y: constants[16] plus
        // constants[17], or constants[16] twice.
        this.primarySprite = new Widget("", this, constants[15], null, World.viewX + World.viewWidth / constants[3] - MenuScreen.itemWidth / constants[3], World.viewY + constants[16] + constants[17]);
        this.secondarySprite = new Widget("", this, constants[18], null, World.viewX + World.viewWidth / constants[3] - MenuScreen.itemWidth / constants[3], World.viewY + constants[16] + constants[16]);
        // The right-hand soft item starts as the editor's command bar, matching menuIndex 0.
        this.rightItem = MazeScreen.panel.commandBar;
    }
    
    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (MazeScreen.unusedFlag != MazeScreen.unusedFlag) {
            final int unusedFlag = MazeScreen.unusedFlag;
        }
        final String encodedConstants = MazeScreen.encodedConstants;
        // Integer division drops any trailing chars beyond a multiple of four.
        final int count = encodedConstants.length() / 4;
        MazeScreen.constants = new int[count];
        for (int k = 0; k < count; ++k) {
            // Big-endian packing that assumes each char fits in eight bits; for example chars 0,
            // 0, 1, 2 give (1 << 8) | 2 = 258. A char above 0xFF would overlap the byte to its
            // left.
            MazeScreen.constants[k] = (encodedConstants.charAt(k * 4) << 24 | encodedConstants.charAt(k * 4 + 1) << 16 | encodedConstants.charAt(k * 4 + 2) << 8 | encodedConstants.charAt(k * 4 + 3));
        }
    }
    
    @Override
    public final void handleInput() {
        // Held keys step menuIndex up or down with wrap-around: going below 0 jumps to the last
        // row, and passing the last row returns to constants[0].
        if (MainCanvas.keyHeld[constants[3]] && (MazeScreen.menuIndex -= constants[7]) < 0) {
            MazeScreen.menuIndex = Strings.menuRows.length - constants[7];
        }
        if (MainCanvas.keyHeld[constants[25]] && (MazeScreen.menuIndex += constants[7]) >= Strings.menuRows.length) {
            MazeScreen.menuIndex = constants[0];
        }
        // Only the editor row routes updates to the panel and restores its command bar as the
        // right-hand item.
        if (MazeScreen.menuIndex == 0) {
            this.rightItem = MazeScreen.panel.commandBar;
            MazeScreen.panel.update();
        }
        // On the level row, left and right keys cycle levelIndex over all level names, and the
        // right-hand item is removed.
        if (MazeScreen.menuIndex == constants[7]) {
            if (MainCanvas.keyHeld[constants[19]] && (MazeScreen.levelIndex -= constants[7]) < 0) {
                MazeScreen.levelIndex = Strings.levelNames.length - constants[7];
            }
            if (MainCanvas.keyHeld[constants[26]] && (MazeScreen.levelIndex += constants[7]) > Strings.levelNames.length - constants[7]) {
                MazeScreen.levelIndex = constants[0];
            }
            this.rightItem = null;
        }
        // The path wrap bound comes from pathNames[constants[0]], while render reads
        // pathNames[levelIndex], so every level's row must hold at least that many names.
        if (MazeScreen.menuIndex == constants[3]) {
            if (MainCanvas.keyHeld[constants[19]] && (MazeScreen.pathIndex -= constants[7]) < 0) {
                MazeScreen.pathIndex = Strings.pathNames[constants[0]].length - constants[7];
            }
            if (MainCanvas.keyHeld[constants[26]] && (MazeScreen.pathIndex += constants[7]) > Strings.pathNames[constants[0]].length - constants[7]) {
                MazeScreen.pathIndex = constants[0];
            }
        }
        // A tap inside the editor's strip of the view moves the selection back to the editor row.
        if (MainCanvas.pointerTapped && MainCanvas.isPointerInRect(World.viewX + constants[27], World.viewY + constants[28], World.viewWidth - constants[27], MenuScreen.itemHeight)) {
            MazeScreen.menuIndex = constants[0];
        }
        super.handleInput();
        // Key states are cleared after the base class has handled them, so one press or hold is
        // acted on once per call.
        MainCanvas.clearKeyPressed();
        MainCanvas.clearKeyHeld();
    }
    
    @Override
    public final void onEnter() {
        // Seeds both selections from the animation tick, so the starting level and path depend on
        // when the screen is entered.
        MazeScreen.levelIndex = MainCanvas.animTick % constants[3];
        MazeScreen.pathIndex = MainCanvas.animTick % constants[19];
        super.onEnter();
    }
    
    /**
     * Lazily creates the one instance; later calls reuse it along with the shared static panel.
     */
    public static MazeScreen getInstance() {
        if (MazeScreen.instance == null) {
            MazeScreen.instance = new MazeScreen();
        }
        return MazeScreen.instance;
    }
    
    @Override
    public final void render(final ScaledGraphics g) {
        try {
            MainCanvas.paintBackground(g);
            Drawing.drawBevelFrame(World.viewX, World.viewY, World.viewWidth, World.viewHeight, g);
            // The row spacing for the highlight arrows and labels switches to constants[30] on the
            // constants[1]-wide layout.
            int rowHeight = constants[29];
            if (MainCanvas.screenWidth == constants[1]) {
                rowHeight = constants[30];
            }
            // A level or path index out of range throws here; the catch below then skips the rest
            // of this frame.
            final int layoutIndex = MazeScreen.layout[MazeScreen.levelIndex][MazeScreen.pathIndex];
            final int firstIndex = MazeScreen.firstIndices[MazeScreen.levelIndex];
            final int secondIndex = MazeScreen.secondIndices[MazeScreen.levelIndex];
            final SpriteSheet layoutSheet = World.sheets[layoutIndex];
            final SpriteSheet firstSheet = World.sheets[firstIndex];
            final SpriteSheet secondSheet = World.sheets[secondIndex];
            final int halfWidth = MainCanvas.screenWidth / constants[3];
            final int baseY = World.viewY + constants[31];
            // Each preview sprite reads one triple from Actor.constants2: the entry at
            // constants[0] picks the sheet slot, the entry at constants[7] is added to x, and the
            // entry at constants[3] is subtracted from y; the slot's own offsets are then added.
            SpriteAtlas.drawRegion(g, firstSheet.slots[Actor.constants2[constants[0]][constants[7]][constants[0]]].weight, halfWidth + Actor.constants2[constants[0]][constants[7]][constants[7]] + firstSheet.slots[Actor.constants2[constants[0]][constants[7]][constants[0]]].depthA, baseY - Actor.constants2[constants[0]][constants[7]][constants[3]] + firstSheet.slots[Actor.constants2[constants[0]][constants[7]][constants[0]]].depthB, constants[0], constants[0]);
            SpriteAtlas.drawRegion(g, secondSheet.slots[Actor.constants2[constants[0]][constants[3]][constants[0]]].weight, halfWidth + Actor.constants2[constants[0]][constants[3]][constants[7]] + secondSheet.slots[Actor.constants2[constants[0]][constants[3]][constants[0]]].depthA, baseY - Actor.constants2[constants[0]][constants[3]][constants[3]] + secondSheet.slots[Actor.constants2[constants[0]][constants[3]][constants[0]]].depthB, constants[0], constants[0]);
            // The layout sprite is drawn last, so it covers the two sprites drawn before it.
            SpriteAtlas.drawRegion(g, layoutSheet.slots[Actor.constants2[constants[0]][constants[0]][constants[0]]].weight, halfWidth + Actor.constants2[constants[0]][constants[0]][constants[7]] + layoutSheet.slots[Actor.constants2[constants[0]][constants[0]][constants[0]]].depthA, baseY - Actor.constants2[constants[0]][constants[0]][constants[3]] + layoutSheet.slots[Actor.constants2[constants[0]][constants[0]][constants[0]]].depthB, constants[0], constants[0]);
            if (!MainCanvas.touchEnabled) {
                // Without touch, arrows bracket the selected row; rows after the first are pushed
                // down by constants[32].
                for (int slot = constants[0]; slot < Strings.menuRows.length; ++slot) {
                    if (MazeScreen.menuIndex == slot) {
                        final int slotOffset = (slot > 0) ? constants[32] : constants[0];
                        // The arrows move by constants[7] pixels when animTick modulo
                        // constants[35] is above constants[20], which makes them pulse; the right
                        // arrow moves the opposite way.
                        SpriteAtlas.drawRegion(g, constants[33], World.viewX + constants[34] + ((MainCanvas.animTick % constants[35] > constants[20]) ? constants[7] : constants[0]), World.viewY + constants[36] + slot * rowHeight + slotOffset, constants[3], LookupTables.groupCount);
                        SpriteAtlas.drawRegion(g, constants[33], World.viewX + World.viewWidth - constants[37] - ((MainCanvas.animTick % constants[35] > constants[20]) ? constants[7] : constants[0]), World.viewY + constants[36] + slot * rowHeight + slotOffset, constants[0], LookupTables.groupCount);
                    }
                }
            }
            // With touch, the widgets carry and paint the current level and path names themselves.
            if (MainCanvas.touchEnabled) {
                this.primarySprite.text = Strings.levelNames[MazeScreen.levelIndex];
                this.primarySprite.paint(g);
                this.secondarySprite.text = Strings.pathNames[MazeScreen.levelIndex][MazeScreen.pathIndex];
                this.secondarySprite.paint(g);
            }
            else {
                Drawing.drawRaisedFrame(this.primarySprite.x, this.primarySprite.y, this.primarySprite.width, this.primarySprite.height, g);
                // The selected row is filled and its frame redrawn so the border stays visible
                // over the fill.
                if (MazeScreen.menuIndex == constants[7]) {
                    g.setColor(Drawing.fillColor);
                    g.fillRect(this.primarySprite.x, this.primarySprite.y, this.primarySprite.width, this.primarySprite.height);
                    Drawing.drawRaisedFrame(this.primarySprite.x, this.primarySprite.y, this.primarySprite.width, this.primarySprite.height, g);
                }
                Drawing.drawRaisedFrame(this.secondarySprite.x, this.secondarySprite.y, this.secondarySprite.width, this.secondarySprite.height, g);
                if (MazeScreen.menuIndex == constants[3]) {
                    g.setColor(Drawing.fillColor);
                    g.fillRect(this.secondarySprite.x, this.secondarySprite.y, this.secondarySprite.width, this.secondarySprite.height);
                    Drawing.drawRaisedFrame(this.secondarySprite.x, this.secondarySprite.y, this.secondarySprite.width, this.secondarySprite.height, g);
                }
                // The level label sits one row height down and the path label sits rowHeight
                // shifted left by constants[7].
                BitmapFont.fontIcon.drawString(g, Strings.levelNames[MazeScreen.levelIndex], World.viewX + constants[38], World.viewY + constants[39] + rowHeight, constants[3]);
                BitmapFont.fontIcon.drawString(g, Strings.pathNames[MazeScreen.levelIndex][MazeScreen.pathIndex], World.viewX + constants[38], World.viewY + constants[39] + (rowHeight << constants[7]), constants[3]);
            }
            // The panel is re-centred and its hint reset every frame, so any width change since
            // construction is taken into account.
            final TextEditor panel = MazeScreen.panel;
            final int x = World.viewX + World.viewWidth / constants[3];
            panel.x = x - MazeScreen.panel.width / constants[3];
            final TextEditor panel3 = MazeScreen.panel;
            panel3.y = World.viewY + constants[10];
            MazeScreen.panel.hint = Strings.editorTitle;
            MazeScreen.panel.paint(g);
            super.render(g);
            g.setColor(constants[0]);
        }
        catch (Exception ex) {
            System.out.println(MazeScreen.errorMessage);
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void onCommand(final int command, final Object payload) {
        // Each case ends with break, so the position of the default case does not change which
        // branch runs.
        switch (command) {
            case 8000: {
                // Sends the editor text together with the chosen level and its layout entry.
                Network.instance().sendStringTwoBytes(MazeScreen.panel.getText(), MazeScreen.levelIndex, MazeScreen.layout[MazeScreen.levelIndex][MazeScreen.pathIndex]);
                break;
            }
            default: {
                break;
            }
            // Goes back to the level select screen when LevelMenu2 has a load pending, and to
            // LevelMenu2 otherwise.
            case 8001: {
                if (LevelMenu2.getInstance().pendingLoad) {
                    MainCanvas.levelSelect.onEnter();
                }
                else {
                    LevelMenu2.getInstance().onEnter();
                }
                break;
            }
            case 8002: {
                // Both assignments store constants[7], so the comparison always holds: the level
                // row is selected and levelIndex steps back, wrapping to the last name.
                if ((this.mode = constants[7]) == (MazeScreen.menuIndex = constants[7]) && (MazeScreen.levelIndex -= constants[7]) < 0) {
                    MazeScreen.levelIndex = Strings.levelNames.length - constants[7];
                }
                break;
            }
            case 8003: {
                // In the same way this selects the path row and steps pathIndex forward, wrapping
                // to constants[0] past the last name in pathNames[constants[0]].
                if ((this.mode = constants[3]) == (MazeScreen.menuIndex = constants[3]) && (MazeScreen.pathIndex += constants[7]) > Strings.pathNames[constants[0]].length - constants[7]) {
                    MazeScreen.pathIndex = constants[0];
                }
                break;
            }
        }
    }
    
    @Override
    public final void onUpdate() {
        // Advances the shared scroll offset by constants[7] each update and resets it to
        // constants[8] once it passes screenWidth times constants[20] plus constants[8].
        if ((World.scrollOffset += constants[7]) > MainCanvas.screenWidth * constants[20] + constants[8]) {
            World.scrollOffset = constants[8];
        }
        // In touch mode the three soft items are placed each update around the horizontal centre,
        // at constants[12] above the bottom edge.
        if (MainCanvas.touchEnabled && 0 >= constants[21]) {
            if (this.leftItem != null) {
                this.leftItem.x = MainCanvas.screenWidth / constants[3] - constants[22];
                this.leftItem.y = MainCanvas.screenHeight - constants[12];
            }
            if (this.topItem != null) {
                this.topItem.x = MainCanvas.screenWidth / constants[3] - constants[23];
                this.topItem.y = MainCanvas.screenHeight - constants[12];
            }
            if (this.rightItem != null) {
                this.rightItem.x = MainCanvas.screenWidth / constants[3] + constants[24];
                this.rightItem.y = MainCanvas.screenHeight - constants[12];
            }
        }
        // Both preview widgets check for touches each update, after the soft items have been
        // placed.
        if (this.secondarySprite != null) {
            this.secondarySprite.handleTouch();
        }
        if (this.primarySprite != null) {
            this.primarySprite.handleTouch();
        }
    }
    
    // Decodes bytes followed by a two-byte checksum; returns "" when the checksum does not match.
    private static String decodeString4(final byte[] encoded) {
        if (MazeScreen.unusedFlag != MazeScreen.unusedFlag) {
            final int unusedFlag = MazeScreen.unusedFlag;
        }
        // The last two bytes hold the checksum and are not decoded, so n is the payload length.
        final int n = encoded.length - 2;
        final byte[] decoded = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            // Each byte is XORed with i*13 and with one key byte, then has a second key byte
            // subtracted; every step is masked to eight bits.
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
        for (int j = 0; j < n; ++j) {
            // Rolling hash with multiplier 31 kept to 16 bits; for example the single byte 0x41
            // gives h = 65, which needs checksum bytes 0x00 and 0x41.
            h = h * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the two trailing bytes; on a mismatch the
        // empty string is returned rather than an error.
        if (h != (((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // The payload is decoded as UTF-8; any decoding error also gives the empty string.
            return new String(decoded, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (MazeScreen.unusedFlag != MazeScreen.unusedFlag) {
            final int unusedFlag = MazeScreen.unusedFlag;
        }
        // The error text printed by render's catch block comes from this call.
        MazeScreen.errorMessage = decodeString4(new byte[0]);
        final byte[] bytes = new byte[200];
        bytes[0] = -111;
        bytes[1] = 33;
        bytes[2] = 64;
        bytes[3] = -3;
        bytes[4] = 79;
        bytes[5] = -22;
        bytes[6] = 49;
        bytes[7] = -32;
        bytes[8] = -16;
        bytes[9] = -109;
        bytes[10] = 18;
        bytes[11] = -36;
        bytes[12] = 103;
        bytes[13] = 102;
        bytes[14] = -83;
        bytes[15] = -74;
        bytes[16] = 79;
        bytes[17] = -15;
        bytes[18] = -80;
        bytes[19] = 45;
        bytes[20] = 49;
        bytes[21] = 64;
        bytes[22] = 97;
        bytes[23] = 86;
        bytes[24] = 32;
        bytes[25] = 101;
        bytes[27] = 12;
        bytes[28] = 31;
        bytes[29] = -74;
        bytes[30] = 82;
        bytes[31] = 2;
        bytes[32] = 49;
        bytes[33] = -127;
        bytes[34] = -32;
        bytes[35] = 28;
        bytes[36] = -81;
        bytes[37] = 74;
        bytes[38] = -111;
        bytes[39] = 34;
        bytes[40] = 16;
        bytes[41] = -13;
        bytes[42] = -78;
        bytes[43] = 41;
        bytes[44] = 79;
        bytes[45] = -122;
        bytes[46] = 77;
        bytes[47] = 80;
        bytes[48] = -31;
        bytes[49] = 81;
        bytes[50] = -48;
        bytes[51] = -119;
        bytes[52] = -33;
        bytes[53] = 26;
        bytes[54] = -63;
        bytes[55] = -40;
        bytes[56] = -64;
        bytes[57] = 3;
        bytes[58] = 1;
        bytes[59] = -20;
        bytes[60] = 127;
        bytes[61] = -42;
        bytes[62] = 94;
        bytes[63] = 7;
        bytes[64] = -47;
        bytes[65] = 97;
        bytes[66] = 39;
        bytes[67] = 115;
        bytes[68] = 15;
        bytes[69] = 42;
        bytes[70] = -15;
        bytes[71] = -68;
        bytes[72] = -80;
        bytes[73] = 83;
        bytes[74] = 82;
        bytes[75] = -6;
        bytes[76] = -81;
        bytes[77] = 38;
        bytes[78] = -114;
        bytes[79] = 53;
        bytes[80] = -127;
        bytes[81] = 49;
        bytes[82] = 112;
        bytes[83] = -31;
        bytes[84] = 63;
        bytes[85] = -6;
        bytes[86] = 33;
        bytes[87] = 17;
        bytes[88] = 96;
        bytes[89] = 99;
        bytes[90] = 3;
        bytes[91] = -116;
        bytes[92] = -33;
        bytes[93] = 118;
        bytes[94] = -35;
        bytes[95] = 100;
        bytes[96] = 17;
        bytes[97] = -63;
        bytes[98] = -96;
        bytes[99] = -35;
        bytes[100] = 66;
        bytes[101] = -118;
        bytes[102] = 81;
        bytes[103] = 70;
        bytes[104] = -8;
        bytes[105] = -77;
        bytes[106] = -14;
        bytes[107] = 60;
        bytes[108] = 55;
        bytes[109] = 70;
        bytes[110] = -115;
        bytes[111] = -42;
        bytes[112] = 43;
        bytes[113] = -111;
        bytes[114] = -112;
        bytes[115] = 13;
        bytes[116] = -108;
        bytes[117] = 90;
        bytes[118] = -127;
        bytes[119] = 118;
        bytes[120] = 65;
        bytes[121] = -61;
        bytes[122] = -94;
        bytes[123] = 108;
        bytes[124] = -25;
        bytes[125] = -106;
        bytes[126] = 125;
        bytes[127] = 6;
        bytes[128] = 13;
        bytes[129] = -95;
        bytes[130] = -64;
        bytes[131] = 125;
        bytes[132] = 17;
        bytes[133] = -73;
        bytes[134] = 114;
        bytes[135] = 97;
        bytes[136] = 55;
        bytes[137] = -44;
        bytes[138] = 81;
        bytes[139] = -97;
        bytes[140] = 34;
        bytes[141] = -26;
        bytes[142] = 45;
        bytes[143] = 53;
        bytes[144] = -116;
        bytes[145] = -44;
        bytes[146] = 48;
        bytes[147] = -83;
        bytes[148] = -1;
        bytes[149] = 32;
        bytes[150] = -31;
        bytes[151] = -42;
        bytes[152] = -96;
        bytes[153] = 40;
        bytes[154] = 66;
        bytes[155] = -116;
        bytes[156] = -97;
        bytes[157] = -118;
        bytes[158] = 29;
        bytes[159] = 102;
        bytes[160] = -79;
        bytes[161] = 18;
        bytes[162] = 96;
        bytes[163] = -99;
        bytes[164] = 47;
        bytes[165] = 101;
        bytes[166] = 17;
        bytes[167] = 6;
        bytes[168] = -112;
        bytes[169] = 53;
        bytes[170] = 50;
        bytes[171] = -4;
        bytes[172] = -49;
        bytes[173] = -5;
        bytes[174] = -51;
        bytes[175] = -106;
        bytes[176] = 97;
        bytes[177] = -10;
        bytes[178] = 80;
        bytes[179] = -51;
        bytes[180] = 95;
        bytes[181] = -2;
        bytes[182] = 65;
        bytes[183] = 54;
        bytes[184] = 64;
        bytes[185] = -8;
        bytes[186] = -30;
        bytes[187] = 44;
        bytes[188] = -1;
        bytes[189] = -66;
        bytes[190] = -67;
        bytes[191] = -58;
        bytes[192] = 81;
        bytes[193] = -56;
        bytes[194] = -128;
        bytes[195] = 61;
        bytes[196] = -113;
        bytes[197] = -79;
        bytes[198] = -10;
        bytes[199] = 19;
        // The constants table depends on this string decoding with a valid checksum, because
        // initConstants unpacks it right after this method returns.
        MazeScreen.encodedConstants = decodeString4(bytes);
    }
    
    @Override
    public final void onSelect(final int clickedIndex) {
        // Menu selections are passed to the editor panel as key codes.
        MazeScreen.panel.handleKey(clickedIndex);
    }
}
