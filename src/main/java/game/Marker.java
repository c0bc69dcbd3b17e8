/*
 * Holds one marker's position offsets, label, flags, enabled state and a code chosen by its type.
 * The constructor turns the type into mappedCode through codeTable. That table is built once by
 * the static initializer, which decodes a checksummed byte payload into a string and unpacks four
 * chars per int.
 */
package game;

public final class Marker
{
    private static int unusedFlag2;
    public int flags;
    public String label;
    public boolean enabled;
    public int offsetX;
    public int offsetY;
    private static String encodedLabel;
    public int extra;
    public int mappedCode;
    // Integer constants unpacked from encodedLabel, four chars per value
    private static int[] codeTable;
    
    /**
     * Combines four chars into one int, high byte first, so chars 0, 0, 0, 7 give 7. Any leftover
     * chars beyond a multiple of four are ignored.
     */
    private static void initCodeTable() {
        if (Marker.unusedFlag2 != Marker.unusedFlag2) {
            final int unusedFlag2 = Marker.unusedFlag2;
        }
        final String encodedLabel = Marker.encodedLabel;
        Marker.codeTable = new int[encodedLabel.length() / 4];
        for (int i = 0; i < Marker.codeTable.length; ++i) {
            Marker.codeTable[i] = (encodedLabel.charAt(i * 4) << 24 | encodedLabel.charAt(i * 4 + 1) << 16 | encodedLabel.charAt(i * 4 + 2) << 8 | encodedLabel.charAt(i * 4 + 3));
        }
    }
    
    private static void initEncodedLabel() {
        if (Marker.unusedFlag2 != Marker.unusedFlag2) {
            final int unusedFlag2 = Marker.unusedFlag2;
        }
        Marker.encodedLabel = decodeLabel(new byte[0]);
    }
    
    /**
     * The codeTable lookup runs before the remaining arguments are stored as given.
     */
    public Marker(final int type, final int offsetX, final int offsetY, final String label, final int flags, final boolean enabled) {
        // Types 0 to 6 each select the codeTable entry of the same index, and any other type
        // leaves mappedCode at its default 0.
        switch (type) {
            case 0: {
                this.mappedCode = Marker.codeTable[0];
                break;
            }
            case 1: {
                this.mappedCode = Marker.codeTable[1];
                break;
            }
            case 2: {
                this.mappedCode = Marker.codeTable[2];
                break;
            }
            case 3: {
                this.mappedCode = Marker.codeTable[3];
                break;
            }
            case 4: {
                this.mappedCode = Marker.codeTable[4];
                break;
            }
            case 5: {
                this.mappedCode = Marker.codeTable[5];
                break;
            }
            case 6: {
                this.mappedCode = Marker.codeTable[6];
                break;
            }
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.label = label;
        this.flags = flags;
        this.enabled = enabled;
    }
    
    // Decodes the payload; the last two bytes hold a checksum of the decoded text
    private static String decodeLabel(final byte[] data) {
        if (Marker.unusedFlag2 != Marker.unusedFlag2) {
            final int unusedFlag2 = Marker.unusedFlag2;
        }
        // Each byte is XORed with the low byte of i*13 and a key byte, then has a second key byte
        // subtracted, keeping 8 bits.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // The 16-bit rolling hash must equal the last two bytes read big-endian, so decoded 65, 66
        // needs 0x08, 0x21. Otherwise an empty string is returned.
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = ((checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF));
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        // If the bytes cannot be built into a UTF-8 string, an empty string is returned instead.
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    static {
        // The label string is decoded before initCodeTable reads it.
        initEncodedLabel();
        initCodeTable();
    }
}
