/*
 * A single-field input popup that shows a wrapped message box with one text field under it. The
 * constructor lays the field out once, using the screen size at construction time. show resets the
 * field, wraps the message, builds an OK widget for the left slot, takes the caller's widget for
 * the right slot, positions the soft keys and registers the dialog as GameCanvas2.currentPopup.
 * update, draw and onKey then forward to the field before calling the parent.
 */
package game2;

public final class MessageDialog extends Actor2 {
    private static String encodedTable;
    private static int[] intTable;
    private static int opaqueCounter;

    public TextInputField option;

    private String[] lines;
    private int textOffset;

    public MessageDialog() {

        // intTable is filled by the static initializer, which completes before the constructor can
        // run.
        this.textOffset = intTable[0];

        // Screens no wider than intTable[1] use the narrower margin intTable[2].
        if (GameCanvas2.screenWidth <= intTable[1]) this.textOffset = intTable[2];

        this.option = new TextInputField();
        this.option.x = this.textOffset + intTable[2];
        this.option.y = GameCanvas2.screenHeight - MenuScreen.menuOffset - intTable[3];
        // The width subtracts intTable[4] times the full left inset, so the field fits within the
        // margins on both sides.
        this.option.width = GameCanvas2.screenWidth - (intTable[4] * (this.textOffset + intTable[2]));
        this.option.height = MenuScreen.menuOffset + intTable[4];
        this.option.focused = intTable[5] != 0;
        // The field's cursorHandler fills the top slot for the dialog's whole life; show positions
        // it.
        this.top = this.option.cursorHandler;
    }

    /**
     * Any exception while setting up is printed and swallowed; if it happens before the last step,
     * currentPopup is not changed and the dialog is not shown.
     */
    public final void show(String text, Widget right, int inputType) {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        try {
            this.option.setText("");
            this.option.setInputMode(inputType);
            this.lines = BitmapFont.fontSymbol.wrapLines(text, GameCanvas2.screenWidth - (this.textOffset << intTable[5]));

            // A new OK widget is built on every call, so widgets from earlier calls are not
            // reused.
            this.left = new Widget(StringTable.okButtonText, GameCanvas2.getInstance(), intTable[6], null);
            this.right = right;

            // All three widgets share the row intTable[8] above the bottom edge and differ only in
            // their offset from screenWidth / intTable[4].
            if (this.left != null) {
                this.left.x = (GameCanvas2.screenWidth / intTable[4]) - intTable[7];
                this.left.y = GameCanvas2.screenHeight - intTable[8];
            }

            if (this.right != null) {
                this.right.x = (GameCanvas2.screenWidth / intTable[4]) - intTable[9];
                this.right.y = GameCanvas2.screenHeight - intTable[8];
            }

            if (this.top != null) {
                this.top.x = (GameCanvas2.screenWidth / intTable[4]) + intTable[10];
                this.top.y = GameCanvas2.screenHeight - intTable[8];
            }

            GameCanvas2.currentPopup = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initIntTable() {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        final String s = encodedTable;
        final int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] =
                    (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    s.charAt(i * 4 + 3);
        }
    }

    static {
        initEncodedTable();
        initIntTable();
    }

    private static void initEncodedTable() {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        encodedTable = decodeString(new byte[]{});
    }

    @Override
    public final void onKey(int k) {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        this.option.handleKey(k);
        super.onKey(k);
    }

    @Override
    public final void draw(ScaledGraphics g) {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        // Unlike the three-field dialog, this box has the fixed height intTable[12], whatever the
        // number of wrapped lines.
        GameCanvas2.boxRenderer.drawBox(g, this.textOffset, GameCanvas2.screenHeight - intTable[11] - MenuScreen.menuHeight, GameCanvas2.screenWidth - (this.textOffset << intTable[5]), intTable[12], lines, null);
        this.option.paintWithCaret(g);
        super.draw(g);
    }

    @Override
    public final void update() {

        if (opaqueCounter != opaqueCounter) { int copy = opaqueCounter; } // never true

        this.option.update();
        super.update();
    }

    /**
     * Undoes the byte encoding: XOR with (i*13)&0xFF, XOR with key byte (i*7+3)&15, then subtract
     * key byte i&15 modulo 256. It then checks the 31-multiplier 16-bit checksum against the last
     * two bytes and returns the empty string on a mismatch or a decoding error.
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
}
