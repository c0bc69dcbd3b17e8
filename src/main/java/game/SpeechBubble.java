/*
 * Shows a line of text in a rounded bubble drawn above an actor, following that actor on each
 * update until its time runs out or the actor points at another bubble. The show method splits
 * text on newlines. A single piece becomes one bubble. Longer text becomes a first-page bubble
 * plus a Widget ticker, and each ticker command through onCommand replaces the static currentPage
 * with a new bubble for the next piece. Every size, offset, colour and timing value is read from
 * the constants table, which the static initializer builds before any instance exists.
 */
package game;

public final class SpeechBubble extends GameState implements Listener
{
    /**
     * Counts down by constants[2] in each update; update removes the bubble when it equals zero.
     */
    private int timeLeft;
    /**
     * Set each update to the actor's delay plus constants[5], and subtracted from the y of every
     * part render draws.
     */
    private int scrollOffset;
    /**
     * Shared by all instances: onCommand advances this bubble, not the receiving one.
     */
    public static SpeechBubble currentPage;
    private String[] lines;
    /**
     * The actor followed; create makes the actor's activeBubble point back here, which update
     * checks.
     */
    private Actor anchor;
    /**
     * Starts at constants[8] and shrinks by constants[2] per update while above constants[2], so
     * the bubble slides toward its resting height.
     */
    private int verticalShift;
    private boolean visible;
    private int width;
    private static String constantData;
    /**
     * One ticker serves every page of a text; onCommand hands it on to each new page bubble.
     */
    public Widget ticker;
    private int originX;
    private static int dummy;
    private static int[] constants;
    private int pageIndex;
    private int originY;
    private String[] pages;

    static {
        initConstantData();
        initConstants();
    }

    public SpeechBubble()
    {
        width = constants[0];
        visible = constants[1] != 0;
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants()
    {
        if(dummy != dummy)
        {
            int value = dummy;
        }

        String s = constantData;
        // Integer division drops any one to three trailing chars.
        int length = s.length() / 4;
        constants = new int[length];
        for(int i = 0; i < length; i++)
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }

    @Override
    public final void update()
    {

        // Without an actor the bubble keeps the position and offset it already has.
        if(anchor != null)
        {
            originX = anchor.posX;
            originY = anchor.posY;
            scrollOffset = anchor.delay + constants[5];
        }
        if(timeLeft > 0)
            timeLeft -= constants[2];
        if(verticalShift > constants[2])
            verticalShift -= constants[2];
        // Remove the bubble once it expires or its actor shows another one.
        if((anchor != null && anchor.activeBubble != null && anchor.activeBubble != this)
                || (anchor != null && anchor.activeBubble == null)
                || timeLeft == 0)
        {
            actionTrigger.removeElement(this);
            idleTrigger.removeElement(this);
        }
    }

    public static void show(String s, int kind, Actor actor)
    {

        String t[];
        // Exactly constants[2] pieces means a single bubble, with no paging state and no ticker.
        if((t = FixedTrig.split(s, "\n", constants[1])).length == constants[2])
        {
            create(t[constants[1]], constants[3], actor);
            return;
        }
        // Multi-line text is shown page by page, advanced by the ticker.
        currentPage = create(t[constants[1]], constants[3], actor);
        currentPage.pageIndex = constants[1];
        currentPage.pages = t;
        // The ticker gets this bubble as its listener and command id constants[4], the id
        // onCommand waits for.
        currentPage.ticker = new Widget(Strings.pageTicker, currentPage, constants[4], null);
    }

    @Override
    public final void onCommand(int id, Object o)
    {

        // Any other command id is ignored.
        if(id == constants[4])
        {
            int pidx = currentPage.pageIndex + 1;
            // After the last page, clearing the actor's activeBubble makes the shown bubble remove
            // itself on its next update.
            if(pidx >= currentPage.pages.length)
            {
                currentPage.anchor.activeBubble = null;
                currentPage = null;
                return;
            }
            SpeechBubble p;
            (p = create(currentPage.pages[pidx], currentPage.timeLeft, currentPage.anchor)).pageIndex = pidx;
            p.pages = currentPage.pages;
            p.ticker = currentPage.ticker;
            currentPage = p;
        }
    }

    @Override
    public final void render(ScaledGraphics s)
    {

        // Fill and outline share one top-left corner; the box top rises by one row of
        // constants[12] per line, so taller text grows upward from the actor.
        int n = originX;
        int o = originY;
        s.setColor(constants[9]);
        s.fillRoundRect(n - width / constants[10] - constants[2], (o - scrollOffset - constants[11]) + verticalShift - lines.length * constants[12] - constants[5], width + constants[10], (lines.length + constants[2]) * constants[12] + constants[2], constants[12], constants[12]);
        s.setColor(constants[1]);
        s.drawRoundRect(n - width / constants[10] - constants[2], (o - scrollOffset - constants[11]) + verticalShift - lines.length * constants[12] - constants[5], width + constants[2], (lines.length + constants[2]) * constants[12], constants[12], constants[12]);
        SpriteAtlas.drawRegion(s, constants[13], n - constants[14], (o - scrollOffset - constants[11]) + verticalShift + constants[10], constants[1], constants[15]);
        // Each line is placed one row lower, counted from the box top.
        for(int i = constants[1]; i < lines.length; i++)
            BitmapFont.fontDigitsB.drawString(s, lines[i], n, (o - scrollOffset - constants[11]) + verticalShift + i * constants[12] - lines.length * constants[12] - constants[16], constants[10]);
    }

    /**
     * The id argument is the display time stored in timeLeft.
     */
    public static SpeechBubble create(String s, int id, Actor actor)
    {

        SpeechBubble c = new SpeechBubble();
        // Text shorter than constants[5] chars gets the narrower width constants[6].
        if(s.length() < constants[5])
            c.width = constants[6];
        // This screen-width case overrides both the default and the short-text width.
        if(MainCanvas.screenWidth == constants[7])
            c.width = constants[7];
        // Wrapping leaves a margin of constants[5] inside the bubble width.
        c.lines = BitmapFont.fontNumeric.wrapLines(s, c.width - constants[5]);
        c.timeLeft = id;
        c.anchor = actor;
        c.originX = actor.posX;
        c.originY = actor.posY;
        // Any earlier bubble on this actor removes itself on its next update, because activeBubble
        // no longer points to it.
        actor.activeBubble = c;
        c.verticalShift = constants[8];
        idleTrigger.addElement(c);
        return c;
    }

    private static void initConstantData()
    {
        if(dummy != dummy)
        {
            int value = dummy;
        }

        byte[] bytes = new byte[76];
        bytes[0] = 94;
        bytes[1] = 52;
        bytes[2] = 54;
        bytes[3] = -97;
        bytes[4] = 118;
        bytes[5] = 6;
        bytes[6] = -69;
        bytes[7] = -75;
        bytes[8] = -44;
        bytes[9] = -33;
        bytes[10] = 61;
        bytes[11] = -80;
        bytes[12] = -80;
        bytes[13] = -42;
        bytes[14] = 126;
        bytes[16] = 54;
        bytes[17] = -28;
        bytes[18] = -58;
        bytes[19] = 8;
        bytes[20] = 6;
        bytes[21] = 86;
        bytes[22] = -21;
        bytes[23] = -59;
        bytes[24] = -110;
        bytes[25] = -17;
        bytes[26] = -19;
        bytes[27] = 97;
        bytes[28] = -128;
        bytes[29] = 6;
        bytes[30] = 75;
        bytes[31] = 19;
        bytes[32] = -68;
        bytes[33] = 20;
        bytes[34] = -106;
        bytes[35] = 27;
        bytes[36] = -106;
        bytes[37] = -87;
        bytes[38] = 27;
        bytes[39] = 86;
        bytes[40] = -9;
        bytes[41] = 122;
        bytes[42] = 94;
        bytes[43] = 86;
        bytes[44] = 95;
        bytes[45] = 54;
        bytes[46] = -101;
        bytes[47] = -29;
        bytes[48] = 44;
        bytes[49] = 68;
        bytes[50] = -90;
        bytes[51] = 75;
        bytes[52] = -11;
        bytes[53] = -10;
        bytes[54] = 75;
        bytes[55] = 37;
        bytes[56] = 112;
        bytes[57] = 79;
        bytes[58] = 77;
        bytes[59] = -58;
        bytes[60] = 98;
        bytes[61] = -45;
        bytes[62] = -21;
        bytes[63] = -77;
        bytes[64] = 30;
        bytes[65] = 121;
        bytes[66] = 118;
        bytes[67] = -69;
        bytes[68] = 54;
        bytes[69] = 55;
        bytes[70] = 123;
        bytes[71] = 117;
        bytes[72] = 20;
        bytes[73] = 27;
        bytes[74] = -57;
        bytes[75] = -84;
        // Stored for initConstants to unpack.
        String s = decodeString(bytes);
        constantData = s;
    }

    // The last two bytes hold a checksum of the decoded data; a mismatch yields "".
    private static String decodeString(byte[] source)
    {
        if(dummy != dummy)
        {
            int value = dummy;
        }

        int len = source.length;
        int dataLen = len - 2;
        byte[] data = new byte[dataLen];
        byte[] key = {};
        for(int i = 0; i < dataLen; i++)
        {
            int k1 = (source[i] & 255) ^ (i * 13 & 255);
            int k2 = key[i * 7 + 3 & 15];
            int k3 = k1 ^ (k2 & 255);
            int d = key[i & 15];
            data[i] = (byte)((k3 - (d & 255)) & 255);
        }

        // The checksum is big-endian in the final two bytes.
        int expectedChecksum = (source[len - 2] & 255) << 8 | (source[len - 1] & 255);
        int calculatedChecksum = 0;
        for(int i = 0; i < dataLen; i++)
            calculatedChecksum = (calculatedChecksum * 31 + (data[i] & 255)) & 65535;

        if(calculatedChecksum != expectedChecksum)
            return "";

        try
        {
            // Only the bytes before the checksum are decoded as UTF-8.
            return new String(data, 0, dataLen, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }
}
