/*
 * Holds a mutable grid position with a step value and an active flag, both taken from a class-wide
 * int table. The static initializer builds that table once by decoding a byte array into a string
 * and packing its chars into ints, so every constructor call depends on it.
 */
package app.strings;

public final class Position
{

    public Position(final int i, final int j)
    {
        step = constants[0];
        x = i;
        y = j;
        // startY keeps the row given at construction, even if y is written later.
        startY = j;
        active = constants[1] != 0;
    }

    public int x;
    public int y;
    public boolean active;
    public int step;
    public int startY;
    private static int[] constants;

    static
    {
        constants = decodeConstants(decodeString(new byte[]{}));
    }

    // Packs every four chars of the string into one int.
    private static int[] decodeConstants(final String s)
    {
        final int ai[] = new int[s.length() / 4];
        for(int i = 0; i < ai.length; i++)
            ai[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

        return ai;
    }

    // Decodes the bytes with the key; the last two bytes hold a checksum of the result.
    private static String decodeString(final byte data[])
    {
        final byte key[] = {};
        final int i = data.length - 2;
        final byte decoded[] = new byte[i];
        for(int j = 0; j < i; j++)
            decoded[j] = (byte)((data[j] & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);

        int k = 0;
        for(int l = 0; l < i; l++)
            k = (k * 31 + (decoded[l] & 255)) & 65535;

        // The checksum is a rolling hash with multiplier 31 kept to 16 bits, compared with the
        // big-endian value in the trailing two bytes. A mismatch or a failed UTF-8 conversion
        // yields an empty string.
        if(k != ((data[i] & 255) << 8 | data[i + 1] & 255))
            return "";
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch(final Exception e)
        {
            return "";
        }
    }
}
