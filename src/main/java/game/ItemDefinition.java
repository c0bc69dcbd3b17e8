/*
 * Holds one item's display data: a kind, a code, variant strings, offsets, and two texts that the
 * constructor passes through the wrapLines method of two BitmapFont instances, keeping the
 * returned arrays. Both calls use a width taken from a class-wide int pool. The static initializer
 * fills that pool by decoding a payload string and then packing it four characters per int, so
 * decoding must finish before packing, and both must finish before any constructor call reads
 * constantPool[0].
 */
package game;

public final class ItemDefinition {
    public short[] offsets;
    private static String encodedStrings;
    public int kind;
    public short code;
    public String[] variants;
    public String[] secondaryNames;
    public String[] primaryNames;
    private static int[] constantPool;
    private static int opaqueValue;


    static {
        initEncodedStrings();
        initConstantPool();
    }


    public ItemDefinition(short id, byte kind, String primaryText, String secondaryText, String[] variants, short[] offsets, short code) {
        this.kind = kind;
        primaryNames = BitmapFont.fontIcon.wrapLines(primaryText, constantPool[0]);
        secondaryNames = BitmapFont.fontDigitsB.wrapLines(secondaryText, constantPool[0]);
        this.variants = variants;
        this.offsets = offsets;
        this.code = code;
    }


    private static void initEncodedStrings() {
        if (opaqueValue != opaqueValue) {
            int marker = opaqueValue;
        }
        encodedStrings = decodeString(new byte[]{});
    }

    // Packs every four characters of the payload into one int.
    private static void initConstantPool() {
        if (opaqueValue != opaqueValue) {
            int marker = opaqueValue;
        }
        String text = encodedStrings;
        // Integer division drops any tail, so a 10-character string gives 2 entries and ignores
        // characters 8 and 9.
        int count = text.length() / 4;
        constantPool = new int[count];
        for (int k = 0; k < count; k++) {
            // Characters are combined big-endian with OR, so 0x12, 0x34, 0x56 and 0x78 give
            // 0x12345678; a char above 0xFF would spill into the bits of the neighbouring byte.
            constantPool[k] = text.charAt(k * 4) << 24 | text.charAt(k * 4 + 1) <<
                    16 | text.charAt(k * 4 + 2) << 8 | text.charAt(k * 4 + 3);
        }
    }

    // Decodes a masked byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] encoded) {
        if (opaqueValue != opaqueValue) {
            int marker = opaqueValue;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] mask = new byte[]{};
        for (int k = 0; k < length; k++) {
            // Java binds & tighter than ^, so each byte is XORed with (k*13)&0xFF and with mask
            // entry (k*7+3)&15, then mask entry k&15 is subtracted mod 256; the & 0xF indexing
            // only ever reads the first 16 mask bytes.
            decoded[k] = (byte)((encoded[k] & 0xFF ^ k * 13 &
                    0xFF ^ mask[k * 7 + 3 & 0xF] & 0xFF) - (mask[k & 0xF] &
                    0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        if (checksum !=
                ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

}
