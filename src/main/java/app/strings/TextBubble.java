/*
 * Draws speech bubbles above an Actor and pages through text that has several lines. The static
 * initializer decodes the text, then unpacks it into the shared constant table that every other
 * method reads. show splits the text on newlines, and create builds a bubble, wraps its text,
 * links it to the anchor and adds it to rootLayer. For paged text, a Widget sends events to
 * handleEvent, which replaces the static current with a bubble for the next page. Each update
 * makes a bubble follow its anchor and count down, and it removes itself once its time runs out or
 * the anchor points to another bubble.
 */
package app.strings;

public final class TextBubble extends Screen
implements CommandHandler
{

    static {
        // initText must run first, because initConstants reads decodedText.
        initText();
        initConstants();
    }

    // Each constant is stored as four consecutive chars of the decoded text.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        String s = decodedText;
        // Any chars left over after the last full group of four are ignored; 38 chars give 9
        // constants.
        int count = s.length() / 4;
        packedConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int b3 = ((int)s.charAt(i * 4 + 1)) << 16;
            int b2 = ((int)s.charAt(i * 4 + 2)) << 8;
            int b0 = (int)s.charAt(i * 4 + 3);
            // The four chars fill bits 31-24, 23-16, 15-8 and 7-0 in that order; chars 0, 0, 1, 44
            // give 256 + 44 = 300.
            packedConstants[i] = ((int)s.charAt(i * 4)) << 24 | b3 | b2 | b0;
        }
    }

    public TextBubble()
    {
        // These are defaults; create may change width after construction.
        width = packedConstants[0];
        closable = packedConstants[1] != 0;
    }

    @Override
    public final void update()
    {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        if (anchor != null)
        {
            // The position is copied from the anchor each frame, so the bubble follows a moving
            // actor.
            posX = anchor.posX;
            posY = anchor.posY;
            offsetY = anchor.ammoCount + packedConstants[5];
        }
        // Lifetime counts down only while it is positive.
        if (lifetime > 0)
        {
            lifetime -= packedConstants[2];
        }
        // yShift shrinks each frame until it is no longer above the step size, which moves the
        // bubble toward its resting height.
        if (yShift > packedConstants[2])
        {
            yShift -= packedConstants[2];
        }
        // Remove the bubble once it expired or its anchor shows another bubble or none.
        if (anchor != null && anchor.bubble != null && anchor.bubble != this || anchor != null && anchor.bubble == null || lifetime == 0)
        {
            // The bubble is removed from both layers, even though create only adds it to
            // rootLayer.
            underLayer.removeElement(this);
            rootLayer.removeElement(this);
        }
    }

    public static void show(String text, int duration, Actor anchor)
    {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        String lines[];
        // When the split gives packedConstants[2] parts, a single bubble is made and current is
        // left unchanged; otherwise the first page becomes current and paging is set up. The
        // duration argument is not used; the lifetime comes from packedConstants[3].
        if ((lines = GameMath.splitString(text, "\n", packedConstants[1])).length == packedConstants[2])
        {
            create(lines[packedConstants[1]], packedConstants[3], anchor);
        } else
        {
            current = create(lines[packedConstants[1]], packedConstants[3], anchor);
            current.pageIndex = packedConstants[1];
            current.pages = lines;
            // The Widget gets current as its handler and packedConstants[4] as its id, which is
            // the event id handleEvent acts on.
            current.timer = new Widget(StringTable.nextLabel, current, packedConstants[4], null);
        }
    }

    @Override
    public final void handleEvent(int eventId, Object data)
    {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        // Any other event id is ignored.
        if (eventId == packedConstants[4])
        {
            int nextPage = current.pageIndex + 1;
            // After the last page, anchor.bubble is cleared, so the last bubble's next update
            // removes it. Dropping current ends the paging.
            if (nextPage >= current.pages.length)
            {
                current.anchor.bubble = null;
                current = null;
                return;
            }
            // create points anchor.bubble at the new page, so the previous page's update sees
            // another bubble and removes itself. The new page keeps the previous page's remaining
            // lifetime and the same timer.
            TextBubble next = create(current.pages[nextPage], current.lifetime, current.anchor);
            next.pageIndex = nextPage;
            next.pages = current.pages;
            next.timer = current.timer;
            current = next;
        }
    }

    @Override
    public final void render(ScaledGraphics g)
    {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        // The top of the box is posY - offsetY - packedConstants[11] + yShift, minus the height of
        // the lines, so a larger yShift draws the bubble lower.
        int x = posX;
        int y = posY;
        g.setColor(packedConstants[9]);
        // The fill is drawn first and the outline over it. The box height grows by one row step
        // for each wrapped line.
        g.fillRoundRect(x - width / packedConstants[10] - packedConstants[2], y - offsetY - packedConstants[11] + yShift - lines.length * packedConstants[12] - packedConstants[5], width + packedConstants[10], (lines.length + packedConstants[2]) * packedConstants[12] + packedConstants[2], packedConstants[12], packedConstants[12]);
        g.setColor(packedConstants[1]);
        g.drawRoundRect(x - width / packedConstants[10] - packedConstants[2], y - offsetY - packedConstants[11] + yShift - lines.length * packedConstants[12] - packedConstants[5], width + packedConstants[2], (lines.length + packedConstants[2]) * packedConstants[12], packedConstants[12], packedConstants[12]);
        // A sprite frame is drawn just below the box.
        SpriteCache.drawFrame(g, packedConstants[13], x - packedConstants[14], y - offsetY - packedConstants[11] + yShift + packedConstants[10], packedConstants[1], packedConstants[15]);
        for (int i = packedConstants[1]; i < lines.length; i++)
        {
            // Line i is drawn i row steps below the top row, and the whole block is raised by
            // lines.length rows.
            BitmapFont.fontDigits.drawText(g, lines[i], x, y - offsetY - packedConstants[11] + yShift + i * packedConstants[12] - lines.length * packedConstants[12] - packedConstants[16], packedConstants[10]);
        }
    }

    public static TextBubble create(String text, int lifetime, Actor anchor)
    {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        TextBubble currentBubble = new TextBubble();
        // Text shorter than packedConstants[5] chars gets the width from packedConstants[6].
        if (text.length() < packedConstants[5])
        {
            currentBubble.width = packedConstants[6];
        }
        // The screen-width check comes second, so its width wins over the short-text width.
        if (GameCanvas2.screenWidth == packedConstants[7])
        {
            currentBubble.width = packedConstants[7];
        }
        // Text is wrapped to the bubble width minus a margin.
        currentBubble.lines = BitmapFont.fontHint.wrapLines(text, currentBubble.width - packedConstants[5]);
        currentBubble.lifetime = lifetime;
        currentBubble.anchor = anchor;
        currentBubble.posX = anchor.posX;
        currentBubble.posY = anchor.posY;
        // This link is how update notices that a newer bubble has replaced this one.
        anchor.bubble = currentBubble;
        // The bubble starts shifted down, and update moves it up frame by frame.
        currentBubble.yShift = packedConstants[8];
        rootLayer.addElement(currentBubble);
        return currentBubble;
    }

    
    private static void initText() {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        // The last two of the 76 bytes are the checksum, which leaves 74 bytes of text.
        byte[] data = new byte[76];
        data[0] = (byte)94;
        data[1] = (byte)52;
        data[2] = (byte)54;
        data[3] = (byte)159;
        data[4] = (byte)118;
        data[5] = (byte)6;
        data[6] = (byte)187;
        data[7] = (byte)181;
        data[8] = (byte)212;
        data[9] = (byte)223;
        data[10] = (byte)61;
        data[11] = (byte)176;
        data[12] = (byte)176;
        data[13] = (byte)214;
        data[14] = (byte)126;
        data[16] = (byte)54;
        data[17] = (byte)228;
        data[18] = (byte)198;
        data[19] = (byte)8;
        data[20] = (byte)6;
        data[21] = (byte)86;
        data[22] = (byte)235;
        data[23] = (byte)197;
        data[24] = (byte)146;
        data[25] = (byte)239;
        data[26] = (byte)237;
        data[27] = (byte)97;
        data[28] = (byte)128;
        data[29] = (byte)6;
        data[30] = (byte)75;
        data[31] = (byte)19;
        data[32] = (byte)188;
        data[33] = (byte)20;
        data[34] = (byte)150;
        data[35] = (byte)27;
        data[36] = (byte)150;
        data[37] = (byte)169;
        data[38] = (byte)27;
        data[39] = (byte)86;
        data[40] = (byte)247;
        data[41] = (byte)122;
        data[42] = (byte)94;
        data[43] = (byte)86;
        data[44] = (byte)95;
        data[45] = (byte)54;
        data[46] = (byte)155;
        data[47] = (byte)227;
        data[48] = (byte)44;
        data[49] = (byte)68;
        data[50] = (byte)166;
        data[51] = (byte)75;
        data[52] = (byte)245;
        data[53] = (byte)246;
        data[54] = (byte)75;
        data[55] = (byte)37;
        data[56] = (byte)112;
        data[57] = (byte)79;
        data[58] = (byte)77;
        data[59] = (byte)198;
        data[60] = (byte)98;
        data[61] = (byte)211;
        data[62] = (byte)235;
        data[63] = (byte)179;
        data[64] = (byte)30;
        data[65] = (byte)121;
        data[66] = (byte)118;
        data[67] = (byte)187;
        data[68] = (byte)54;
        data[69] = (byte)55;
        data[70] = (byte)123;
        data[71] = (byte)117;
        data[72] = (byte)20;
        data[73] = (byte)27;
        data[74] = (byte)199;
        data[75] = (byte)172;
        decodedText = decodeText(data);
    }

    // The last two bytes hold a checksum of the decoded bytes; a mismatch yields "".
    private static String decodeText(byte[] input) {
        if (opaqueFlag != opaqueFlag) {
            int flag = opaqueFlag;
        }
        // Everything except the two trailing checksum bytes is payload.
        int dataLength = input.length - 2;
        byte[] result = new byte[dataLength];
        byte[] keyBytes = new byte[0];
        for (int i = 0; i < dataLength; i++) {
            int v = (int) input[i] & 0xFF;
            int k1 = keyBytes[(i & 0xF)] & 0xFF;
            int k2 = keyBytes[(i * 7 + 3) & 0xF] & 0xFF;
            // Each output byte comes from the input byte, its position times 13 in the low eight
            // bits and two key entries, all taken modulo 256.
            byte decoded = (byte) (((v ^ (i * 13 & 0xFF) ^ k2) - k1) & 0xFF);
            result[i] = decoded;
        }
        int sum = 0;
        for (int i = 0; i < dataLength; i++) {
            int bi = (int) result[i] & 0xFF;
            // This is a base-31 running hash kept to 16 bits.
            sum = (sum * 31 + bi) & 0xFFFF;
        }
        // The stored checksum is big-endian: high byte first, then low byte.
        int expected = ((int) input[dataLength] & 0xFF) << 8 | ((int) input[dataLength + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            // A decoding exception also yields "".
            return new String(result, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int opaqueFlag;




    /**
     * These are the wrapped lines of this bubble's page, which render draws.
     */
    private String[] lines;
    private int lifetime;
    private Actor anchor;
    private int width;
    private int yShift;
    private int pageIndex;
    /**
     * This is the newline-split text, shared by each page's bubble; pageIndex is the entry this
     * bubble shows.
     */
    private String[] pages;
    private boolean closable;
    public Widget timer;
    /**
     * This is the bubble that handleEvent advances; it is null once the last page has been passed.
     */
    public static TextBubble current;
    /**
     * This table is filled once during class initialization and read by every instance.
     */
    private static int[] packedConstants;
    private static String decodedText;

    private int posX;
    private int posY;
    /**
     * This is the height above the anchor, taken each frame from anchor.ammoCount plus
     * packedConstants[5].
     */
    private int offsetY;
}
