/*
 * A popup text panel drawn near the bottom of the screen. setContent wraps the text to fit, places
 * up to three widgets along the bottom edge and sizes the panel from the number of lines. draw
 * paints a framed box, an optional title and the centred lines, then calls Actor2's draw. update
 * counts down delayTicks and closes popups when the count lands on a set value. open fills the
 * panel with the default title text and makes it the current popup. All layout numbers come from a
 * constant table unpacked in the static block, which runs before the column field initializer
 * reads it.
 */
package game2;

public final class TextBubble extends Actor2 {
    private static int[] constants;
    private static String packedConstants;
    /**
     * This is the panel's left edge; both draw and the wrap width use screenWidth - (column <<
     * constants[3]) as the panel width.
     */
    private int column = constants[0];
    /**
     * When positive, update counts it down and closes popups when it reaches a set value.
     */
    public int delayTicks;
    private int panelHeight;
    public boolean hasTitle;
    private String[] lines;

    static {
        initStrings();
        initIntTable();
    }

    public TextBubble() {
        super();
        // Screens no wider than constants[1] get a different margin.
        if (GameCanvas2.screenWidth <= constants[1]) {
            this.column = constants[2];
        }
    }

    public final void setContent(String text, Widget left, Widget right, Widget top) {
        // The wrap width is the panel width minus a further constants[4], so text stays inside the
        // frame.
        this.lines = BitmapFont.fontSymbol.wrapLines(text, GameCanvas2.screenWidth - ((this.column << constants[3]) + constants[4]));
        this.left = left;
        this.right = right;
        this.top = top;
        // Where left and top go depends on whether a right widget exists: with one, left and top
        // sit at other offsets from the centre. All widgets share one y, constants[7] above the
        // bottom edge.
        if (right != null) {
            this.right.posX = GameCanvas2.screenWidth / constants[5] - constants[6];
            this.right.posY = GameCanvas2.screenHeight - constants[7];
            if (left != null) {
                this.left.posX = GameCanvas2.screenWidth / constants[5] - constants[8];
                this.left.posY = GameCanvas2.screenHeight - constants[7];
            }
            if (top != null) {
                this.top.posX = GameCanvas2.screenWidth / constants[5] + constants[9];
                this.top.posY = GameCanvas2.screenHeight - constants[7];
            }
        } else {
            if (left != null) {
                this.left.posX = GameCanvas2.screenWidth / constants[5] - constants[10];
                this.left.posY = GameCanvas2.screenHeight - constants[7];
            }
            if (top != null) {
                this.top.posX = GameCanvas2.screenWidth / constants[5] + constants[2];
                this.top.posY = GameCanvas2.screenHeight - constants[7];
            }
        }
        // setContent itself never turns the title on; hasTitle is reset here each time.
        this.hasTitle = constants[11] != 0;
        this.panelHeight = constants[10];
        // The height stays at constants[10] unless the line count reaches constants[12]. It then
        // becomes the lines times the line height plus constants[13]; for example, 4 lines of
        // height 12 give 48 plus constants[13].
        if (this.lines.length >= constants[12]) {
            this.panelHeight = (this.lines.length * BitmapFont.fontSymbol.getLineHeight() + constants[13]);
        }
    }

    @Override
    public final void update() {
        if (this.delayTicks > 0) {
            // The count drops by constants[3] and the check is equality with constants[3], so
            // popups close only when the count lands exactly on that value; it is then set to
            // constants[11].
            this.delayTicks -= constants[3];
            if (this.delayTicks == constants[3]) {
                GameCanvas2.closePopups();
                this.delayTicks = constants[11];
            }
        }
        // Actor2's update runs every tick, whether or not a countdown is active.
        super.update();
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // The panel's top sits panelHeight plus constants[14] above the bottom edge, so a taller
        // panel grows upward.
        int top = GameCanvas2.screenHeight - this.panelHeight - constants[14];
        PanelRenderer.drawFramedBox(this.column, top, GameCanvas2.screenWidth - (this.column << constants[3]), this.panelHeight, g);
        // The text block is centred vertically: the spare height is divided by constants[5] and
        // the result is moved up by constants[5].
        int textY = top + (this.panelHeight - this.lines.length * BitmapFont.fontSymbol.getLineHeight()) / constants[5] - constants[5];
        if (this.hasTitle) {
            // A title pushes the text down by 8 pixels; the title is drawn at halfWidth,
            // constants[15] above the new text y.
            textY += 8;
            GameCanvas2.drawTitle(GameCanvas2.halfWidth, textY - constants[15], g, (constants[11] != 0));
        }
        // Each line is drawn at halfWidth with anchor constants[5], one line height below the
        // last.
        for (int i = constants[11]; i < this.lines.length; i++) {
            BitmapFont.fontSymbol.drawString(g, this.lines[i], GameCanvas2.halfWidth, textY, constants[5]);
            textY += BitmapFont.fontSymbol.getLineHeight();
        }
        // super.draw runs last, so whatever Actor2 draws goes over the panel and text.
        super.draw(g);
    }

    public final void open() {
        // No widgets are passed, and the layout is done before the panel becomes current.
        setContent(StringTable.defaultTitle, null, null, null);
        GameCanvas2.currentPopup = this;
    }

    // Unpacks four chars per entry into the constant table.
    private static void initIntTable() {
        // Each group of four chars forms one int, high bits first; a leftover group of fewer than
        // four is dropped.
        String content = packedConstants;
        int len = content.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = content.charAt(i * 4) << 24 | content.charAt(i * 4 + 1) << 16 | content.charAt(i * 4 + 2) << 8
                    | content.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decrypt(byte[] data) {
        // The last two bytes hold a 16-bit big-endian checksum of the decoded text.
        int length = data.length - 2;
        byte[] buf = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            buf[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)
                    & 0xFF);
        }
        // This is a base-31 hash cut to 16 bits at each step; bytes 1 and 2 give 33.
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = sum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        if (sum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
            return "";
        }
        // A decoding failure also yields an empty string.
        try {
            return new String(buf, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // Only the packed table is needed here; initIntTable unpacks it straight after.
        packedConstants = decrypt(new byte[]{});
    }
}
