/*
 * A screen where the player types text into a panel and picks a row and a column option, while it
 * previews three sprites taken from item banks chosen by the current row and column. All numbers
 * come from the static int table that the static block unpacks after initStrings decodes its
 * source text; the static block then fills the card grid and the side arrays from it. getInstance
 * builds one shared screen, and handleKeys and onMessage move focusIndex, cursorRow and cursorCol.
 * render reads those statics to pick the sprites and labels, and command 8000 sends the typed text
 * together with the chosen row and grid entry. Almost all state is static, so it carries over
 * between showings.
 */
package app.strings;

/**
 * 显示三个精灵组，并编辑行、列选项与文本输入的界面
 */
public final class BoardScreen
extends GameScreen
implements CommandHandler {
    // === 常量 ===
    private static int[] constants;
    /**
     * Indexes the rows of cardGrid, leftCardIds, rightCardIds, rowLabels and optionLabels, so it
     * must stay below the smallest of their lengths.
     */
    private static int cursorRow;
    /**
     * Column into cardGrid[cursorRow] and optionLabels[cursorRow]; it wraps using the option count
     * of the first row only.
     */
    private static int cursorCol;
    /**
     * Which field takes arrow keys: 0 is the text panel, constants[7] the row field and
     * constants[3] the column field; the static default of 0 starts on the panel.
     */
    private static int focusIndex;
    /**
     * onMessage sets this to the focus value it is about to assign and compares the two at once.
     */
    private int pendingMove = constants[0];
    /**
     * In the new UI this shows the row label; in the old UI only its bounds are used to draw the
     * row box.
     */
    private Widget leftCursor;
    private Widget rightCursor;
    /**
     * Its text is sent on command 8000, and its actionItem is the third soft item while the panel
     * has focus.
     */
    private static TextEditor panel;
    private static BoardScreen instance;
    
    // === 数据 ===
    private static String errorText;
    /**
     * Text whose characters, taken four at a time, unpack into constants.
     */
    private static String constantData;
    private static int[][] cardGrid;         // [行][列] -> 中间精灵组索引
    private static int[] leftCardIds;        // 每行左侧精灵组索引
    private static int[] rightCardIds;       // 每行右侧精灵组索引
    private static int unusedFlag;           // 仅用于恒为假的检查
    
    static {
        // Must precede initConstants, which reads constantData and would fail on a null string.
        initStrings();
        initConstants();
        
        // Builds a grid of constants[3] rows with constants[19] entries each and fills the rows at
        // constants[0] and constants[7]; each entry indexes GameState.itemBanks.
        int[][] grid = new int[constants[3]][];
        int[] firstRow = new int[constants[19]];
        firstRow[constants[0]] = constants[40];
        firstRow[constants[7]] = constants[12];
        firstRow[constants[3]] = constants[41];
        firstRow[constants[20]] = constants[42];
        grid[constants[0]] = firstRow;
        int[] secondRow = new int[constants[19]];
        secondRow[constants[0]] = constants[3];
        secondRow[constants[7]] = constants[43];
        secondRow[constants[3]] = constants[44];
        secondRow[constants[20]] = constants[45];
        grid[constants[7]] = secondRow;
        cardGrid = grid;
        
        // Side arrays use the same row count as the grid, so one cursorRow indexes all three.
        int[] leftIds = new int[constants[3]];
        leftIds[constants[0]] = constants[46];
        leftIds[constants[7]] = constants[0];
        leftCardIds = leftIds;
        
        int[] rightIds = new int[constants[3]];
        rightIds[constants[0]] = constants[34];
        rightIds[constants[7]] = constants[7];
        rightCardIds = rightIds;
    }

    public BoardScreen() {
        // On a screen exactly constants[1] wide the area fills the width, so originX works out to
        // (w - w) / constants[3] = 0 and the area starts at the top; other sizes use the second
        // grid size and are centred both ways.
        if (GameCanvas2.screenWidth == constants[1]) {
            GameState.setGrid(constants[1], constants[2]);
            GameState.originX = (GameCanvas2.screenWidth - constants[1]) / constants[3];
            GameState.originY = constants[0];
        } else {
            GameState.setGrid(constants[4], constants[5]);
            GameState.originX = (GameCanvas2.screenWidth - constants[4]) / constants[3];
            GameState.originY = (GameCanvas2.screenHeight - constants[6]) / constants[3];
        }
        BoardScreen.cursorRow = constants[7];
        panel = new TextEditor();
        panel.label = StringTable.defaultText;
        panel.width = constants[8];
        panel.x = GameState.originX + constants[9];
        // Overwrites the x set just above: the panel is offset by half the area width minus half
        // its own width, each divided by constants[3].
        panel.x = GameState.originX + GameState.areaWidth / constants[3] - panel.width / constants[3];
        panel.y = GameState.originY + constants[10];
        // Narrows the panel after x has been computed with the earlier width; render recomputes x
        // every frame with the current width.
        if (GameCanvas2.screenWidth == constants[1]) {
            panel.width = constants[11];
        }
        panel.height = constants[12];
        panel.focused = constants[7] != 0;
        panel.setInputMode(constants[0]);
        BoardScreen.cursorRow = constants[7];
        BoardScreen.cursorCol = constants[0];
        this.centerItem = new Widget(StringTable.okLabel, this, constants[13], null);
        this.startItem = new Widget(StringTable.backLabel, this, constants[14], null);
        // Both cursor widgets share one x; they differ only in vertical offset,
        // constants[16]+constants[17] versus twice constants[16].
        this.leftCursor = new Widget("", this, constants[15], null, GameState.originX + GameState.areaWidth / constants[3] - GameScreen.menuItemWidth / constants[3], GameState.originY + constants[16] + constants[17]);
        this.rightCursor = new Widget("", this, constants[18], null, GameState.originX + GameState.areaWidth / constants[3] - GameScreen.menuItemWidth / constants[3], GameState.originY + constants[16] + constants[16]);
        // Focus starts on the text panel, so the panel's action item fills the third soft slot.
        this.endItem = panel.actionItem;
    }

    private static void initConstants() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        String text = constantData;
        // Trailing characters beyond a multiple of four are ignored.
        int count = text.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; ++idx) {
            // Packs four chars big-endian, so chars 0,0,1,2 give 258; each char must be below 256
            // or its shifted bits overlap the next byte.
            constants[idx] = text.charAt(idx * 4) << 24 | text.charAt(idx * 4 + 1) << 16 | text.charAt(idx * 4 + 2) << 8 | text.charAt(idx * 4 + 3);
        }
    }

    @Override
    public final void handleKeys() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // The decrement is inside the && and runs only while the key is down; with three field
        // labels, moving back from focus 0 gives -1, which wraps to 2.
        if (GameCanvas2.keyDown[constants[3]] && (BoardScreen.focusIndex -= constants[7]) < 0) {
            BoardScreen.focusIndex = StringTable.fieldLabels.length - constants[7];
        }
        if (GameCanvas2.keyDown[constants[25]] && (BoardScreen.focusIndex += constants[7]) >= StringTable.fieldLabels.length) {
            BoardScreen.focusIndex = constants[0];
        }
        // While the text field has focus, the panel gets a tick and supplies the third soft item.
        if (BoardScreen.focusIndex == 0) {
            this.endItem = panel.actionItem;
            panel.onTick();
        }
        if (BoardScreen.focusIndex == constants[7]) {
            if (GameCanvas2.keyDown[constants[19]] && (cursorRow -= constants[7]) < 0) {
                cursorRow = StringTable.rowLabels.length - constants[7];
            }
            if (GameCanvas2.keyDown[constants[26]] && (cursorRow += constants[7]) > StringTable.rowLabels.length - constants[7]) {
                cursorRow = constants[0];
            }
            // The row field clears the third soft item.
            this.endItem = null;
        }
        if (BoardScreen.focusIndex == constants[3]) {
            if (GameCanvas2.keyDown[constants[19]] && (cursorCol -= constants[7]) < 0) {
                // Wraps using the first row's option count, so each row in optionLabels needs at
                // least that many entries or render would index past the end.
                cursorCol = StringTable.optionLabels[constants[0]].length - constants[7];
            }
            if (GameCanvas2.keyDown[constants[26]] && (cursorCol += constants[7]) > StringTable.optionLabels[constants[0]].length - constants[7]) {
                cursorCol = constants[0];
            }
        }
        // A tap inside the panel's area moves focus back to the text field.
        if (GameCanvas2.touchActive && GameCanvas2.isTapInRect(GameState.originX + constants[27], GameState.originY + constants[28], GameState.areaWidth - constants[27], GameScreen.menuOriginX)) {
            BoardScreen.focusIndex = constants[0];
        }
        super.handleKeys();
        // Key state is cleared after the parent has handled the soft items.
        GameCanvas2.resetKeyStates();
        GameCanvas2.resetKeyArray();
    }

    @Override
    public final void show() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // Picks a starting cell from the frame counter; taking it modulo the grid's row count and
        // row length keeps both indexes inside cardGrid.
        cursorRow = GameCanvas2.frameCount % constants[3];
        cursorCol = GameCanvas2.frameCount % constants[19];
        super.show();
    }

    public static BoardScreen getInstance() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // Created on first request and reused after that, so later calls keep the same panel and
        // cursor widgets.
        if (instance == null) {
            instance = new BoardScreen();
        }
        return instance;
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        try {
            GameCanvas2.drawScene(g);
            FrameRenderer.drawFrame(GameState.originX, GameState.originY, GameState.areaWidth, GameState.areaHeight, g);
            int rowSpacing = constants[29];
            if (GameCanvas2.screenWidth == constants[1]) {
                rowSpacing = constants[30];
            }
            // Only the centre sprite depends on the column; both side sprites depend on the row
            // alone.
            int centerId = cardGrid[cursorRow][cursorCol];
            int leftId = leftCardIds[cursorRow];
            int rightId = rightCardIds[cursorRow];
            final ItemBank centerBank = GameState.itemBanks[centerId];
            final ItemBank leftBank = GameState.itemBanks[leftId];
            final ItemBank rightBank = GameState.itemBanks[rightId];
            final int centerX = GameCanvas2.screenWidth / constants[3];
            final int baseY = GameState.originY + constants[31];
            // frameLayout[constants[0]][k] holds a slot index at [constants[0]], an x offset at
            // [constants[7]] and a y offset at [constants[3]]; k is constants[7] for left,
            // constants[3] for right and constants[0] for the centre, which is drawn last so it
            // lies on top.
            SpriteCache.drawFrame(g, leftBank.slots[Actor.frameLayout[constants[0]][constants[7]][constants[0]]].imageIndex, centerX + Actor.frameLayout[constants[0]][constants[7]][constants[7]] + leftBank.slots[Actor.frameLayout[constants[0]][constants[7]][constants[0]]].dx, baseY - Actor.frameLayout[constants[0]][constants[7]][constants[3]] + leftBank.slots[Actor.frameLayout[constants[0]][constants[7]][constants[0]]].dy, constants[0], constants[0]);
            SpriteCache.drawFrame(g, rightBank.slots[Actor.frameLayout[constants[0]][constants[3]][constants[0]]].imageIndex, centerX + Actor.frameLayout[constants[0]][constants[3]][constants[7]] + rightBank.slots[Actor.frameLayout[constants[0]][constants[3]][constants[0]]].dx, baseY - Actor.frameLayout[constants[0]][constants[3]][constants[3]] + rightBank.slots[Actor.frameLayout[constants[0]][constants[3]][constants[0]]].dy, constants[0], constants[0]);
            SpriteCache.drawFrame(g, centerBank.slots[Actor.frameLayout[constants[0]][constants[0]][constants[0]]].imageIndex, centerX + Actor.frameLayout[constants[0]][constants[0]][constants[7]] + centerBank.slots[Actor.frameLayout[constants[0]][constants[0]][constants[0]]].dx, baseY - Actor.frameLayout[constants[0]][constants[0]][constants[3]] + centerBank.slots[Actor.frameLayout[constants[0]][constants[0]][constants[0]]].dy, constants[0], constants[0]);
            if (!GameCanvas2.useNewUi) {
                for (int row = constants[0]; row < StringTable.fieldLabels.length; ++row) {
                    if (BoardScreen.focusIndex == row) {
                        // Rows after the first move down an extra constants[32] pixels.
                        int rowOffset = row > 0 ? constants[32] : constants[0];
                        // The arrows move one pixel in while frameCount modulo constants[35]
                        // exceeds constants[20], which makes them bob.
                        SpriteCache.drawFrame(g, constants[33], GameState.originX + constants[34] + (GameCanvas2.frameCount % constants[35] > constants[20] ? constants[7] : constants[0]), GameState.originY + constants[36] + row * rowSpacing + rowOffset, constants[3], LookupTables.SIX);
                        SpriteCache.drawFrame(g, constants[33], GameState.originX + GameState.areaWidth - constants[37] - (GameCanvas2.frameCount % constants[35] > constants[20] ? constants[7] : constants[0]), GameState.originY + constants[36] + row * rowSpacing + rowOffset, constants[0], LookupTables.SIX);
                    }
                }
            }
            if (GameCanvas2.useNewUi) {
                this.leftCursor.text = StringTable.rowLabels[cursorRow];
                this.leftCursor.paint(g);
                this.rightCursor.text = StringTable.optionLabels[cursorRow][cursorCol];
                this.rightCursor.paint(g);
            } else {
                FrameRenderer.drawFrameShadow(this.leftCursor.x, this.leftCursor.y, this.leftCursor.width, this.leftCursor.height, g);
                // The focused box is filled and then its shadow frame is drawn again over the
                // fill.
                if (BoardScreen.focusIndex == constants[7]) {
                    g.setColor(FrameRenderer.fillColor);
                    g.fillRect(this.leftCursor.x, this.leftCursor.y, this.leftCursor.width, this.leftCursor.height);
                    FrameRenderer.drawFrameShadow(this.leftCursor.x, this.leftCursor.y, this.leftCursor.width, this.leftCursor.height, g);
                }
                FrameRenderer.drawFrameShadow(this.rightCursor.x, this.rightCursor.y, this.rightCursor.width, this.rightCursor.height, g);
                if (BoardScreen.focusIndex == constants[3]) {
                    g.setColor(FrameRenderer.fillColor);
                    g.fillRect(this.rightCursor.x, this.rightCursor.y, this.rightCursor.width, this.rightCursor.height);
                    FrameRenderer.drawFrameShadow(this.rightCursor.x, this.rightCursor.y, this.rightCursor.width, this.rightCursor.height, g);
                }
                BitmapFont.fontBold.drawText(g, StringTable.rowLabels[cursorRow], GameState.originX + constants[38], GameState.originY + constants[39] + rowSpacing, constants[3]);
                // The option label sits one row spacing below the row label, at rowSpacing shifted
                // left by constants[7].
                BitmapFont.fontBold.drawText(g, StringTable.optionLabels[cursorRow][cursorCol], GameState.originX + constants[38], GameState.originY + constants[39] + (rowSpacing << constants[7]), constants[3]);
            }
            // Repositioned on every frame so the panel follows any change to the area or its own
            // width.
            panel.x = GameState.originX + GameState.areaWidth / constants[3] - panel.width / constants[3];
            panel.y = GameState.originY + constants[10];
            panel.hint = StringTable.defaultText;
            panel.paint(g);
            super.render(g);
            g.setColor(constants[0]);
        }
        catch (Exception e) {
            // Any drawing error is printed and the rest of the frame is skipped; the screen keeps
            // running.
            System.out.println(errorText);
            e.printStackTrace();
        }
    }

    @Override
    public final void onMessage(int command, Object data) {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        switch (command) {
            case 8001: {
                // The back command goes to the menu screen when levels exist and opens level
                // select otherwise.
                if (LevelSelect.getInstance().hasLevels) {
                    GameCanvas2.menuScreen.show();
                    break;
                }
                LevelSelect.getInstance().show();
                break;
            }
            case 8000: {
                // Sends the panel text, the row index and the item bank index of the chosen cell.
                PacketSender.getInstance().sendStringAndTwoBytes(panel.getText(), cursorRow, cardGrid[cursorRow][cursorCol]);
                break;
            }
            case 8002: {
                this.pendingMove = constants[7];
                // Both sides are set to constants[7], so the test reduces to the row step; the row
                // moves back and wraps to the last row label.
                if ((BoardScreen.focusIndex = constants[7]) == this.pendingMove && (cursorRow -= constants[7]) < 0) {
                    cursorRow = StringTable.rowLabels.length - constants[7];
                    break;
                }
                break;
            }
            case 8003: {
                this.pendingMove = constants[3];
                // As with 8002, focus moves to the column field, and the column steps forward and
                // wraps to 0 past the first row's option count.
                if ((BoardScreen.focusIndex = constants[3]) == this.pendingMove && (cursorCol += constants[7]) > StringTable.optionLabels[constants[0]].length - constants[7]) {
                    cursorCol = constants[0];
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void update() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        GameState.tickCounter += constants[7];
        // The counter wraps back to constants[8] once it passes
        // screenWidth*constants[20]+constants[8].
        if (GameState.tickCounter > GameCanvas2.screenWidth * constants[20] + constants[8]) {
            GameState.tickCounter = constants[8];
        }
        // Soft items are laid out along the bottom, constants[12] above the screen edge, only when
        // constants[21] is not positive.
        if (GameCanvas2.useNewUi && 0 >= constants[21]) {
            if (this.startItem != null) {
                this.startItem.x = GameCanvas2.screenWidth / constants[3] - constants[22];
                this.startItem.y = GameCanvas2.screenHeight - constants[12];
            }
            if (this.centerItem != null) {
                this.centerItem.x = GameCanvas2.screenWidth / constants[3] - constants[23];
                this.centerItem.y = GameCanvas2.screenHeight - constants[12];
            }
            if (this.endItem != null) {
                this.endItem.x = GameCanvas2.screenWidth / constants[3] + constants[24];
                this.endItem.y = GameCanvas2.screenHeight - constants[12];
            }
        }
        // Both cursor widgets are checked for taps on each update.
        if (this.rightCursor != null) {
            this.rightCursor.handleClick();
        }
        if (this.leftCursor != null) {
            this.leftCursor.handleClick();
        }
    }
   
    // 字符串解码器（带校验和）
    private static String decodeString(byte[] raw) {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // The last two bytes are not text; they hold a big-endian 16-bit checksum of the decoded
        // bytes.
        int len = raw.length - 2;
        byte[] dec = new byte[len];
        byte[] mask = {};
        for (int i = 0; i < len; i++) {
            int v = raw[i] & 0xFF;
            // Each byte is XORed with its position times 13, then adjusted by two entries of the
            // 16-entry table.
            v ^= (i * 13) & 0xFF;
            v ^= (mask[(i * 7 + 3) & 15] & 0xFF);
            v -= (mask[i & 15] & 0xFF);
            dec[i] = (byte)(v & 0xFF);
        }
        // checksum
        int cs = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: decoded bytes 1,2 give 1, then 1*31+2 = 33, so the
            // trailer must read 0,33.
            cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        // A checksum mismatch or an encoding failure gives an empty string instead of an
        // exception.
        if (cs != ((raw[len] & 0xFF) << 8 | (raw[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        errorText = decodeString(new byte[]{});
        byte[] data = new byte[]{-111,33,64,-3,79,-22,49,-32,-16,-109,18,-36,103,102,-83,-74,79,-15,-80,45,49,64,97,86,32,101,0,12,31,-74,82,2,49,-127,-32,28,-81,74,-111,34,16,-13,-78,41,79,-122,77,80,-31,81,-48,-119,-33,26,-63,-40,-64,3,1,-20,127,-42,94,7,-47,97,39,115,15,42,-15,-68,-80,83,82,-6,-81,38,-114,53,-127,49,112,-31,63,-6,33,17,96,99,3,-116,-33,118,-35,100,17,-63,-96,-35,66,-118,81,70,-8,-77,-14,60,55,70,-115,-42,43,-111,-112,13,-108,90,-127,118,65,-61,-94,108,-25,-106,125,6,13,-95,-64,125,17,-73,114,97,55,-44,81,-97,34,-26,45,53,-116,-44,48,-83,-1,32,-31,-42,-96,40,66,-116,-97,-118,29,102,-79,18,96,-99,47,101,17,6,-112,53,50,-4,-49,-5,-51,-106,97,-10,80,-51,95,-2,65,54,64,-8,-30,44,-1,-66,-67,-58,81,-56,-128,61,-113,-79,-10,19};
        constantData = decodeString(data);
    }

    @Override
    public final void handleKey(int keyCode) {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // Raw key codes always go to the panel, whatever field has focus.
        panel.handleKey(keyCode);
    }
}
