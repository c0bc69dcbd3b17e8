/*
 * A point with x, y and a byte of flags, plus kind and power fields whose starting values come
 * from intTable. The three constructors differ only in which of x, y and flags they set; kind and
 * power are set the same way in all three. The static block must decode the string and build
 * intTable before any instance is made.
 */
package game;

public final class Point
{
    /**
     * Field initializers run after the static block, so the table is filled by the time this cast
     * reads it.
     */
    public byte kind = (byte)intTable[0];
    public int x;
    public int y;
    public byte flags;
    /**
     * The cast to short keeps only the low 16 bits of the table entry.
     */
    public short power = (short)intTable[1];

    private static String encodedString;
    private static int[] intTable;
    private static int noopGuard;

    static
    {
        // initIntTable reads encodedString, so this order is required.
        initEncoded();
        initIntTable();
    }

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public Point(int x, int y, int flags)
    {
        this.x = x;
        this.y = y;
        // The cast keeps only the low 8 bits, so 300 is stored as 44 and 255 as -1.
        this.flags = (byte)flags;
    }

    /**
     * Leaves x, y and flags at zero; kind and power still get their table values.
     */
    public Point()
    {
        super();
    }

    private static String decodeString(byte[] encoded)
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        // Everything but the last two bytes is decoded; those two hold the checksum.
        int length = encoded.length - 2;

        byte[] decoded = new byte[length];
        byte[] key = new byte[] { };

        // Decrypt bytes
        for (int i = 0; i < length; i++)
        {
            decoded[i] = (byte)(((encoded[i] & 0xff) ^ (((i * 13) & 0xff)) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }

        // Checksum stored in last 2 bytes
        int checksum = 0;

        for (int i = 0; i < decoded.length; i++)
        {
            checksum = (((checksum * 31) + (decoded[i] & 0xff)) & 0xffff);
        }

        // The checksum is read high byte first; a mismatch returns an empty string.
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
            // Four characters, first one highest, are shifted by 24, 16, 8 and 0 bits and OR-ed
            // into one int; a partial group of four at the end is dropped.
            intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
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


}
