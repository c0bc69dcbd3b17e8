/*
 * Holds a 16-bit x, y, z position plus a mode byte and a level byte. mode starts as numTable[0]
 * cast to a byte, which keeps only its low eight bits; level starts at 0. The static block builds
 * numTable by decoding a fixed byte array into text with decodeText and then packing that text
 * four characters per int in initNumTable. It runs them in that order because the second step
 * reads the first one's result.
 */
package game;

public final class Vector3
{
    public short posX;
    public short posY;
    public short posZ;
    public byte mode = (byte) numTable[0];
    public byte level;
    
    private static int opaqueSeed;
    private static String encodedText;
    private static int[] numTable;
    
    static
    {
        initEncodedText();
        initNumTable();
    }
    
    /**
     * Each coordinate is narrowed to a short, so 70000 becomes 70000 - 65536 = 4464.
     */
    public Vector3(final int x, final int y, final int z)
    {
        posZ = ( short ) z;
        posX = ( short ) x;
        posY = (short) y;
    }
    
    private static void initEncodedText()
    {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        // decodeText treats the first four bytes as payload and the last two as the expected
        // checksum.
        final byte[] data = { -57, 31, 118, -69, 0, 0 };
        encodedText = decodeText(data);
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(final byte[] data)
    {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        final int length = data.length - 2;
        final byte[] raw = new byte[length];
        final byte[] key = {  };
        for (int i = 0; i < length; ++i)
        {
            // The XOR key byte is chosen by (i * 7 + 3) & 0xF and the subtracted one by i & 0xF;
            // for i = 1 these are indexes 10 and 1.
            raw[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        
        int check = 0;
        for (int i = 0; i < length; ++i)
        {
            // Masking with 65535 after each step keeps the hash between 0 and 65535, the range
            // that two bytes can hold.
            check = check * 31 + (raw[i] & 0xFF) & 65535;
        }
        
        final int expectedCheck = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (check != expectedCheck)
        {
            return "";
        }
        
        try
        {
            // Reached only when the checksum matches; any exception here also yields the empty
            // result.
            return new String(raw, 0, length, "UTF-8");
        }
        catch (final Exception e)
        {
            return "";
        }
    }
    
    // Packs every four characters of the decoded text into one int.
    private static void initNumTable()
    {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        final String encoded = encodedText;
        final int length = encoded.length() / 4;
        numTable = new int[length];
        for (int i = 0; i < length; ++i)
        {
            // Each char is shifted into its byte position and OR-ed in, so a char above 0xFF would
            // spill into the neighbouring positions.
            numTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8)
                | (encoded.charAt(i * 4 + 3));
        }
    }
}
