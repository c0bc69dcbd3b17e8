/*
 * A three-field input popup: a wrapped message box sits above three stacked labelled text fields,
 * and one of them is selected at a time by up/down keys or by pointer. setOptions lays the fields
 * out and sets their labels. open clears and configures the fields, wraps the message, attaches
 * the soft-key widgets and registers the dialog as GameCanvas2.currentPopup. After that, update,
 * draw and onKey run each frame or key press. They route input to the field whose index matches
 * selectedIndex, and they keep the top widget slot pointing at that field's cursorHandler.
 */
package game2;

public final class ChoiceDialog2 extends Actor2 implements Listener {
    /**
     * Text produced by decodeString in the static initializer; its only use is as the source that
     * initIntTable unpacks.
     */
    private static String encodedTable;
    /**
     * Layout sizes and index constants that every method reads, filled once from encodedTable
     * before any instance exists.
     */
    private static int[] intTable;
    /**
     * Read only by the self-comparison guards at the start of each method.
     */
    private static int opaqueCounter;

    // 3 choice options
    public TextInputField firstOption;
    public TextInputField secondOption;
    public TextInputField thirdOption;

    private String[] lines; // text
    /**
     * Number of wrapped message lines; draw uses it to grow the message box upward.
     */
    private int lineCount;
    /**
     * Horizontal margin of the message box; setOptions picks it by screen width, and open uses it
     * to size the wrap width.
     */
    private int textOffset;

    /**
     * Width of the widest of the three labels, so all fields start at the same x and the labels
     * line up to the right.
     */
    private int labelWidth;
    /**
     * Selected field: 0 picks the first, the value intTable[8] the second, and anything else the
     * third.
     */
    private int selectedIndex;

    public ChoiceDialog2() {
        this.firstOption = new TextInputField();
        this.secondOption = new TextInputField();
        this.thirdOption = new TextInputField();
    }

    @Override
    public final void update() {
        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        // up down keys
        if (GameCanvas2.keysDown[intTable[4]] && this.selectedIndex > 0)
            this.selectedIndex = this.selectedIndex - intTable[8];

        // Moving down stops once selectedIndex reaches intTable[4], and moving up stops at 0, so
        // the selection stays in that range.
        if (GameCanvas2.keysDown[intTable[14]] && this.selectedIndex < intTable[4])
            this.selectedIndex = this.selectedIndex + intTable[8];

        // only the selected field is focused
        this.firstOption.focused = (this.selectedIndex == 0) ? ((intTable[8] & 0x1) != 0) : ((intTable[1] & 0x1) != 0);
        // Each field is marked focused from the same test that update, onKey and the branch below
        // use, so exactly one field shows as focused.
        this.secondOption.focused = (this.selectedIndex == intTable[8]) ? ((intTable[8] & 0x1) != 0): ((intTable[1] & 0x1) != 0);
        this.thirdOption.focused = (this.selectedIndex == intTable[4]) ? ((intTable[8] & 0x1) != 0): ((intTable[1] & 0x1) != 0);

        // top follows the selected field's cursorHandler, so the widget placed in the top slot
        // further down belongs to the field that takes input.
        if (this.selectedIndex == 0) {
            this.top = this.firstOption.cursorHandler;
            this.firstOption.update();
        } else if (this.selectedIndex == intTable[8]) {
            this.top = this.secondOption.cursorHandler;
            this.secondOption.update();
        } else {
            this.top = this.thirdOption.cursorHandler;
            this.thirdOption.update();
        }

        // Selecting by pointer needs all three pointer flags at once; if the point lies in more
        // than one field, the later checks win.
        if (GameCanvas2.pointerDown && GameCanvas2.pointerHeld && GameCanvas2.pointerMoved) {
            if (GameCanvas2.isInside(this.firstOption.x, this.firstOption.y, this.firstOption.width, this.firstOption.height))
                this.selectedIndex = intTable[1];

            if (GameCanvas2.isInside(this.secondOption.x, this.secondOption.y, this.secondOption.width, this.secondOption.height))
                this.selectedIndex = intTable[8];

            if (GameCanvas2.isInside(this.thirdOption.x, this.thirdOption.y, this.thirdOption.width, this.thirdOption.height))
                this.selectedIndex = intTable[4];
        }

        // The soft-key widgets are repositioned every frame from the current screen size, all on
        // one row intTable[16] above the bottom edge and offset sideways from screenWidth /
        // intTable[4].
        if (this.left != null) {
            this.left.x = GameCanvas2.screenWidth / intTable[4] - intTable[15];
            this.left.y = GameCanvas2.screenHeight - intTable[16];
        }

        if (this.right != null) {
            this.right.x = (GameCanvas2.screenWidth / intTable[4]) - intTable[17];
            this.right.y = GameCanvas2.screenHeight - intTable[16];
        }

        if (this.top != null) {
            this.top.x = (GameCanvas2.screenWidth / intTable[4]) + intTable[18];
            this.top.y = GameCanvas2.screenHeight - intTable[16];
        }

        // The parent update runs last, after left, right and top have their final positions for
        // this frame.
        super.update();
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        // The box height is intTable[12] + lineCount*intTable[11], and its top is moved up by the
        // same line term, so extra wrapped lines grow the box upward while its bottom stays above
        // the menu.
        GameCanvas2.boxRenderer.drawBox(g, this.textOffset, GameCanvas2.screenHeight - intTable[10] - MenuScreen.menuHeight - (this.lineCount * intTable[11]), GameCanvas2.screenWidth - (this.textOffset << intTable[8]), (intTable[12] + this.lineCount * intTable[11]), lines, null);

        // Each label is right-aligned against labelWidth, drawn to the left of its field's x and
        // lowered by intTable[13].
        BitmapFont.fontSymbol.drawString(g, this.firstOption.label + ": ", this.firstOption.x - this.labelWidth - intTable[13], this.firstOption.y + intTable[13], intTable[1]);
        this.firstOption.paintWithCaret(g);
        // The clip is reset to the full screen after each field is painted, so a clip left by one
        // field cannot cut off the next label.
        g.setClip(intTable[1], intTable[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);

        BitmapFont.fontSymbol.drawString(g, this.secondOption.label + ": ", this.secondOption.x - this.labelWidth - intTable[13], this.secondOption.y + intTable[13], intTable[1]);
        this.secondOption.paintWithCaret(g);
        g.setClip(intTable[1], intTable[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);

        BitmapFont.fontSymbol.drawString(g, this.thirdOption.label + ": ", this.thirdOption.x - this.labelWidth - intTable[13], this.thirdOption.y + intTable[13], intTable[1]);
        this.thirdOption.paintWithCaret(g);

        super.draw(g);
    }

    /**
     * setOptions should run first: the wrap width below depends on textOffset, which only
     * setOptions assigns, and the field positions come from it too.
     */
    public final void open(String text, Widget centerItem, Widget rightItem, int firstMode, int secondMode, int thirdMode) {
        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        // Each field is emptied and given its input mode, so text left over from an earlier use of
        // the dialog does not carry over.
        this.firstOption.setText("");
        this.firstOption.setInputMode(firstMode);

        this.secondOption.setText("");
        this.secondOption.setInputMode(secondMode);

        this.thirdOption.setText("");
        this.thirdOption.setInputMode(thirdMode);

        this.lines = BitmapFont.fontSymbol.wrapLines(text, GameCanvas2.screenWidth - (this.textOffset * intTable[6]));
        // The line count comes from a separate wrapText call at the same width as wrapLines, so it
        // is meant to match lines.length; draw sizes the box from it.
        this.lineCount = BitmapFont.fontSymbol.wrapText(text, (GameCanvas2.screenWidth - (this.textOffset * intTable[6]))).size();

        this.selectedIndex = intTable[1];

        // The caller's widgets fill the left and right soft-key slots, and the dialog then becomes
        // the active popup.
        this.left = centerItem;
        this.right = rightItem;
        GameCanvas2.currentPopup = this;
    }

    private static void initEncodedTable() {
        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        encodedTable = decodeString(new byte[]{});
    }

    /**
     * Reverses a byte encoding. The last two bytes hold a big-endian 16-bit checksum. Each earlier
     * byte at index i is XORed with (i*13)&0xFF, then XORed with key byte (i*7+3)&15, then has key
     * byte i&15 subtracted modulo 256. The checksum is chk = chk*31 + b mod 65536, so decoded
     * bytes 1 and 2 give 1, then 33, which must equal stored bytes 0x00 0x21. A mismatch or a
     * UTF-8 failure returns the empty string.
     */
    private static String decodeString(byte[] src) {
        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true
        int len = src.length - 2;
        byte[] decoded = new byte[len];

        byte[] k = new byte[]{};

        for (int i = 0; i < len; i++) {
            int b = src[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            b = (b - (k[i & 0x0F] & 0xFF)) & 0xFF;
            decoded[i] = (byte) b;
        }

        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int storedChk = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (chk != storedChk) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void handleEvent(int event, Object data) {
        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true
    }

    /**
     * The three labels are measured first, because the field x and width both depend on the widest
     * one.
     */
    public final void setOptions(String text1, String text2, String text3) {
        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        int width1 = BitmapFont.fontSymbol.measureWidth(text1);
        int width2 = BitmapFont.fontSymbol.measureWidth(text2);
        int width3 = BitmapFont.fontSymbol.measureWidth(text3);
        this.labelWidth = width1;
        if (width2 > this.labelWidth) this.labelWidth = width2;
        if (width3 > this.labelWidth) this.labelWidth = width3;

        this.textOffset = intTable[0];
        this.selectedIndex = intTable[1];
        // Screens no wider than intTable[2] get the narrower margin intTable[3].
        if (GameCanvas2.screenWidth <= intTable[2]) this.textOffset = intTable[3];

        int nx = this.textOffset + this.labelWidth + intTable[3];
        // Field width is the screen width minus intTable[4] margins, the label column and
        // intTable[5], so all three fields share one right edge.
        int nw = GameCanvas2.screenWidth - (intTable[4] * this.textOffset) - this.labelWidth - intTable[5];
        int ny = GameCanvas2.screenHeight - (intTable[6] * MenuScreen.menuOffset) - intTable[7];
        this.firstOption.x = nx;
        this.firstOption.y = ny;
        this.firstOption.width = nw;
        this.firstOption.height = MenuScreen.menuOffset + intTable[4];
        // Only the first field is marked focused here, matching selectedIndex, which was reset to
        // intTable[1] above; update recomputes focus for all three.
        this.firstOption.focused = intTable[8] != 0;
        this.firstOption.label = text1;

        this.secondOption.x = nx;
        this.secondOption.y = ny + MenuScreen.menuOffset + intTable[9];
        this.secondOption.width = nw;
        this.secondOption.height = MenuScreen.menuOffset + intTable[4];
        this.secondOption.label = text2;

        this.thirdOption.x = nx;
        // Rows are spaced menuOffset + intTable[9] apart: the second field is one step below ny
        // and the third is intTable[4] steps below.
        this.thirdOption.y = ny + (intTable[4] * (MenuScreen.menuOffset + intTable[9]));
        this.thirdOption.width = nw;
        this.thirdOption.height = MenuScreen.menuOffset + intTable[4];
        this.thirdOption.label = text3;

        this.top = this.firstOption.cursorHandler;
    }

    /**
     * Packs each group of four chars into one int, first char highest; for example, chars 0,0,0,5
     * give 5. A trailing group of fewer than four chars is dropped by the integer division.
     */
    private static void initIntTable() {
        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        final String s = encodedTable;
        final int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    static {
        // encodedTable must be decoded before initIntTable reads it; reversed, s would still be
        // null.
        initEncodedTable();
        initIntTable();
    }

    @Override
    public final void onKey(int k) {
        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        // Keys go to the selected field before the parent's onKey sees them.
        if (this.selectedIndex == 0)
            this.firstOption.handleKey(k);
        else if (this.selectedIndex == intTable[8])
            this.secondOption.handleKey(k);
        else
            this.thirdOption.handleKey(k);
        super.onKey(k);
    }
}
