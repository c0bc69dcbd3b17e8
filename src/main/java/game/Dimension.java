/*
 * Holds a width and height plus three more int fields, with every numeric default taken from a
 * table built once when the class loads. The static block first turns a fixed byte array into a
 * string with decodeText, then initNumTable cuts that string into ints. This order matters because
 * initNumTable reads encodedText. The static block finishes before any instance exists, so the
 * baseValue initializer and the no-argument constructor can already read numTable[0].
 */
package game;

public final class Dimension
{
    public int height;
    public int width;
    public int scale;
    public int margin;
    public int offset;
    private static int opaqueSeed;
    private static String encodedText;
    private static int[] numTable;
    /**
     * This field initializer runs before either constructor body, so every instance starts with
     * baseValue equal to numTable[0], and no constructor changes it.
     */
    public int baseValue = numTable[0];
    
    static
    {
        initEncodedText();
        initNumTable();
    }
    
    public Dimension()
    {
        width = numTable[0];
        height = numTable[0];
    }
    
    /**
     * Stores the given sizes unchanged; scale, margin and offset keep their default of zero here
     * and in the other constructor.
     */
    public Dimension(final int i, final int j)
    {
        width = i;
        height = j;
    }
    
    // Packs every four characters of the decoded text into one int.
    private static void initNumTable()
    {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        final String encoded = encodedText;
        // Integer division drops any one to three trailing characters, so a nine-character string
        // yields two entries.
        final int length = encoded.length() / 4;
        numTable = new int[length];
        for (int i = 0; i < length; ++i)
        {
            // Characters fill the int from high to low: chars 0, 0, 1, 2 produce (1 << 8) | 2 =
            // 258.
            numTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(final byte[] data)
    {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        final int length = data.length - 2;
        final byte[] raw = new byte[length];
        final byte[] key = { 'B', '1', 'K', 'N', -7, 15, 0, 120, -32, -93, 22, -68, -30, 35, 15, -92, };
        for (int i = 0; i < length; ++i)
        {
            // Each output byte is the input XOR (i * 13) & 0xFF XOR the key byte at (i * 7 + 3) &
            // 0xF, minus the key byte at i & 0xF, all kept to eight bits; the key index wraps
            // every 16 bytes.
            raw[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        
        int check = 0;
        for (int i = 0; i < length; ++i)
        {
            // Rolling hash kept to 16 bits: raw bytes 1, 2 give 0 * 31 + 1 = 1, then 1 * 31 + 2 =
            // 33.
            check = check * 31 + (raw[i] & 0xFF) & 65535;
        }
        
        // The last two input bytes are read high byte first, so bytes 0 and 33 give 33 and would
        // match the example above.
        final int expectedCheck = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (check != expectedCheck)
        {
            return "";
        }
        
        try
        {
            // Any exception while building the string yields the same empty result as a checksum
            // mismatch.
            return new String(raw, 0, length, "UTF-8");
        }
        catch (final Exception e)
        {
            return "";
        }
    }
    
    private static void initEncodedText()
    {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        final byte[] data = { 12, 42, 96, -119, 0, 0 };
        encodedText = decodeText(data);
    }
}
