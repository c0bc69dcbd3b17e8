/*
 * Holds the data for one text item: a style code, two coordinates, a label, a slot index and a
 * visibility flag. The constructor maps the style arguments 0 to 6 onto entries of intTable. The
 * static block decodes a checksummed byte array into stringTable and packs each four characters
 * into one int, and it runs when the class loads, before any constructor call.
 */
package game2;

public final class TextItem
{
    public TextItem(int style, int x, int y, String label, int ribbonIndex, boolean ribbonForward)
    {
        // Style 0 to 6 selects the matching intTable entry; any other value leaves style at its
        // default of 0.
        switch (style) {
        case 0:
            this.style = intTable[0];
            break;
        case 1:
            this.style = intTable[1];
            break;
        case 2:
            this.style = intTable[2];
            break;
        case 3:
            this.style = intTable[3];
            break;
        case 4:
            this.style = intTable[4];
            break;
        case 5:
            this.style = intTable[5];
            break;
        case 6:
            this.style = intTable[6];
            break;
        }

        // x and y are stored in width and height as given, and ribbonIndex and ribbonForward go to
        // slot and visible.
        this.width = x;
        this.height = y;
        this.label = label;
        this.slot = ribbonIndex;
        this.visible = ribbonForward;
    }
    public int style;
    public int width;
    public int height;
    public String label;
    public int slot;
    public boolean visible;
    /**
     * The constructor does not set extra, so it starts at 0.
     */
    public int extra;

    private static int opaqueCounter;

    private static int[] intTable;
    private static String stringTable;

    // Decodes a checksummed UTF-8 string; returns "" if the checksum does not match
    private static String decodeString(byte[] data)
    {
        // Opaque guard: the condition is never true
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and a key byte chosen by (i*7+3)&0xF, then
            // reduced by key[i&0xF] and masked to 8 bits.
            dec[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int k = 0; k < len; k++) {
            // The hash multiplies by 31 and keeps 16 bits, matching the two trailing check bytes.
            checksum = (checksum * 31 + (dec[k] & 0xFF)) & 0xFFFF;
        }
        // The trailing pair is read high byte first; a mismatch makes the method return "".
        int expected = (data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static void initStringTable() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        stringTable = decodeString(new byte[]{});
    }

    static {
        // stringTable must exist before initIntTable packs it, hence this order.
        initStringTable();
        initIntTable();
    }
    // Packs every four characters of the string table into one int
    private static void initIntTable() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        String s = stringTable;
        // Only complete groups of four characters become ints; a remainder of one to three
        // characters is dropped.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = s.charAt(i*4) << 24 | s.charAt(i*4+1) << 16 | s.charAt(i*4+2) << 8 | s.charAt(i*4+3);
        }
    }

}
