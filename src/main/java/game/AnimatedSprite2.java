/*
 * Keeps a sprite's screen position, a mode that picks one of six World images, and a frame counter
 * with a tick count. draw uses the mode to choose the image, the size of the source region and
 * whether the drawing point is offset, and advanceFrame moves the frame on. The static block must
 * fill intTable before any instance exists, because the field initializers and both methods read
 * it.
 */
package game;

public final class AnimatedSprite2
{
    // Coordinates
    private int x;
    private int y;

    private int mode;
    /**
     * Instance initializers run after the class's static block, so intTable is already filled
     * here.
     */
    public int frame = intTable[0];
    private int ticks = intTable[0];

    private static String encodedString;
    private static int[] intTable;
    private static int noopGuard;

    static
    {
        // initIntTable reads encodedString, so this decode has to come first; reversed, the table
        // would be built from a null string.
        initEncoded();
        initIntTable();
    }

    public AnimatedSprite2(int x, int y, int mode)
    {
        this.x = x;
        this.y = y;
        this.mode = mode;
    }

    public final void draw(ScaledGraphics graphics)
    {

        // Mode 0 is tested as a literal and the other modes against table entries; a mode that
        // matches no branch draws nothing.
        if (mode == 0)
        {
            // The source offset is frame times the region size, so each frame picks the next
            // region of equal size along one axis of the image.
            graphics.drawRegion(World.imageRest, intTable[0], frame * intTable[3], intTable[3], intTable[3], intTable[0], x, y, intTable[0]);
        }
        else if (mode == intTable[1])
        {
            graphics.drawRegion(World.imageWalk, intTable[0], frame * intTable[6], intTable[6], intTable[6], intTable[0], x, y, intTable[7]);
        }
        else if (mode == intTable[2])
        {
            // The cast region is not square, and cast, hit, death and blink draw at a point
            // shifted from (x, y) by two table entries.
            graphics.drawRegion(World.imageCast, intTable[0], frame * intTable[8], intTable[9], intTable[8], intTable[0], x + intTable[6], y + intTable[4], intTable[6]);
        }
        else if (mode == intTable[3])
        {
            // frame << n equals frame * 2^n, so the offset still grows by a fixed step per frame,
            // with the step a power of two.
            graphics.drawRegion(World.imageHit, intTable[0], frame << intTable[3], intTable[10], intTable[10], intTable[0], x + intTable[6], y + intTable[4], intTable[6]);
        }
        else if (mode == intTable[4])
        {
            graphics.drawRegion(World.imageDeath, intTable[0], frame << intTable[3], intTable[10], intTable[10], intTable[0], x + intTable[6], y + intTable[4], intTable[6]);
        }
        else if (mode == intTable[5])
        {
            graphics.drawRegion(World.imageBlink, intTable[0], frame * intTable[9], intTable[9], intTable[9], intTable[0], x + intTable[6], y + intTable[4], intTable[6]);
        }
    }

    private static void initIntTable()
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        String source = encodedString;
        int count = source.length() / 4;

        intTable = new int[count];

        for (int i = 0; i < count; i++)
        {
            // Four characters, first one most significant, are shifted by 24, 16, 8 and 0 bits and
            // OR-ed into one int; characters left over after the last full group of four are
            // ignored.
            intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded)
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        // The last two bytes hold the checksum, so only the bytes before them are decoded.
        int length = encoded.length - 2;

        byte[] decoded = new byte[length];
        byte[] key = new byte[] { };

        // Decrypt bytes
        for (int i = 0; i < length; i++)
        {
            // Each byte is XOR-ed with (i * 13) & 0xff and with a key byte, then has a second key
            // byte subtracted, and is kept to 8 bits; both key indices are masked to the range 0
            // to 15.
            decoded[i] = (byte)(((encoded[i] & 0xff) ^ (((i * 13) & 0xff)) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }

        // Checksum stored in last 2 bytes
        int checksum = 0;

        for (int i = 0; i < decoded.length; i++)
        {
            // A multiply-by-31 rolling hash over the decoded bytes, kept to 16 bits by the mask at
            // each step.
            checksum = (((checksum * 31) + (decoded[i] & 0xff)) & 0xffff);
        }

        // The stored checksum is read high byte first; on a mismatch an empty string comes back in
        // place of the text.
        if (checksum != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff)))
        {
            return "";
        }

        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static void initEncoded()
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        encodedString = decodeString(new byte[]{});
    }

    /**
     * Walk, cast, hit, death and blink advance the frame once every intTable[2] calls, while mode
     * 0 advances it on every call; any other mode leaves frame and ticks unchanged.
     */
    public final void advanceFrame()
    {

        if (mode == intTable[1])
        {
            ticks += intTable[1];

            // The frame steps only when ticks reaches a multiple of the divisor: with a divisor of
            // 3, calls 3, 6 and 9 advance it and the rest only count.
            if (ticks % intTable[2] == 0)
            {
                frame += intTable[1];
            }
        }
        else if (mode == 0)
        {
            frame += intTable[1];
        }
        else if (mode == intTable[2] || mode == intTable[3] || mode == intTable[4] || mode == intTable[5])
        {
            ticks += intTable[1];

            if (ticks % intTable[2] == 0)
            {
                frame += intTable[1];
            }
        }
    }
}
