/*
 * A unit whose texture is picked from a shared static array by type index, with a position, a
 * delay scaled down from a raw value, and health. The static block builds the integer table that
 * the constructor uses for that scaling, so it must finish before any unit is made.
 */
package game;

public final class Unit
{
    /**
     * Must be assigned before any Unit is constructed, or the lookup in the constructor fails with
     * a NullPointerException.
     */
    public static Notice[] textures;
    public Notice texture;
    public int x;
    public int delay;
    public short health;

    private static String encodedString;
    private static int[] intTable;
    private static int noopGuard;

    static
    {
        initEncoded();
        initIntTable();
    }

    public Unit(byte typeIndex, int x, int rawDelay, short startHealth)
    {
        // typeIndex is a signed byte, so a negative value or one past the array length throws
        // ArrayIndexOutOfBoundsException.
        this.texture = textures[typeIndex];
        this.x = x;
        // Integer division truncates toward zero: with a divisor of 10, 25 becomes 2 and -25
        // becomes -2; a zero divisor throws ArithmeticException.
        this.delay = rawDelay / intTable[0];
        this.health = startHealth;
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
            // Each group of four characters becomes one int, most significant first; characters
            // after the last full group are ignored.
            intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] encoded)
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        // The trailing two bytes are the checksum and are left out of the payload.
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

        // A mismatch between the computed and the stored big-endian checksum gives an empty
        // string.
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

        // The decoded string feeds initIntTable, which runs right after this in the static block.
        encodedString = decodeString(new byte[]{});
    }
}
