/*
 * Holds one sprite definition as public fields that other code fills and reads. The constructor
 * sets pivot and allocates the rows and buffer arrays from intTable. The static initializer first
 * decodes a ten-byte array into initString and then unpacks that string into intTable, which the
 * constructor needs.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class SpriteDef
{
    public byte type;
    public short rowCount;
    public byte pivot;
    public byte[] extra;
    public byte delay;
    public byte layer;
    public Block[] frames;
    public byte[] data;
    public byte[][] rows;
    public byte[][] masks;
    public String label;
    public SpriteData[] parts;
    public Image[] images;
    public int flags;
    public byte[] buffer;
    static {
        initStrings();
        initIntTable();
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] enc) {

        if (SpriteDef.unusedFlag != SpriteDef.unusedFlag) {
            final int i2 = SpriteDef.unusedFlag;
        }
        final int len = enc.length - 2;
        final byte[] out = new byte[len];
        final byte[] kt = {};
        for (int i2 = 0; i2 < len; ++i2) {
            final byte b2 = (byte)(enc[i2] & 0xFF);
            final byte b3 = (byte)(i2 * 13 & 0xFF);
            final byte b4 = (byte)(b2 ^ b3);
            final byte b5 = kt[i2 * 7 + 3 & 0xF];
            final byte b6 = (byte)(b4 ^ b5);
            final byte b7 = (byte)(b6 & 0xFF);
            final byte b8 = kt[i2 & 0xF];
            final byte b9 = (byte)(b7 - (b8 & 0xFF));
            out[i2] = (byte)(b9 & 0xFF);
        }
        // The hash is (h * 31 + byte) & 0xFFFF. A mismatch with the stored value returns "".
        int h = 0;
        for (int j = 0; j < len; ++j) {
            final int n = h * 31;
            final int b10 = out[j] & 0xFF;
            h = (n + b10 & 0xFFFF);
        }
        final int eh = (enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF);
        if (h != eh) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {

        if (SpriteDef.unusedFlag != SpriteDef.unusedFlag) {
            final int i2 = SpriteDef.unusedFlag;
        }
        final String initStr = SpriteDef.initString;
        // Each four characters pack into one int, high character first, and leftover characters
        // are dropped.
        final int len = initStr.length() / 4;
        SpriteDef.intTable = new int[len];
        for (int j = 0; j < len; ++j) {
            SpriteDef.intTable[j] = (initStr.charAt(j * 4) << 24 | (initStr.charAt(j * 4 + 1) << 16 | (initStr.charAt(j * 4 + 2) << 8 | initStr.charAt(j * 4 + 3))));
        }
    }

    private static String initString;
    private static int unusedFlag;
    /**
     * rows and buffer both get intTable[1] entries, and each inner array of rows starts as null.
     */
    public SpriteDef()
    {
        this.pivot = (byte)SpriteDef.intTable[0];
        this.rows = new byte[SpriteDef.intTable[1]][];
        this.buffer = new byte[SpriteDef.intTable[1]];
    }
    private static int[] intTable;

    private static void initStrings() {

        if (SpriteDef.unusedFlag != SpriteDef.unusedFlag) {
            final int b = SpriteDef.unusedFlag;
        }
        // Bytes 0 to 7 are payload and bytes 8 and 9 are the checksum, with enc[8] left at its
        // default of 0.
        final byte[] enc = new byte[10];
        enc[0] = 108;
        enc[1] = 16;
        enc[2] = 59;
        enc[3] = -46;
        enc[4] = -98;
        enc[5] = 108;
        enc[6] = -60;
        enc[7] = 16;
        enc[9] = 4;
        SpriteDef.initString = decodeString(enc);
    }
}
