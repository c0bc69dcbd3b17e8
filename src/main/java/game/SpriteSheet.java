/*
 * Gives each instance an Attributes array whose length is chosen by matching the constructor
 * argument against entries of constTable2. constTable2 is a static int table built once at class
 * load. The static initializer runs initEncodedText2, which passes a byte array to decodeText2,
 * and then initConstTable2, which packs the decoded string into ints, so the table exists before
 * any constructor reads it.
 */
package game;

// Holds a cell array whose size depends on the kind passed to the constructor.
public final class SpriteSheet {

    /**
     * Elements start as null. The field itself stays null when n matches none of the checked
     * kinds.
     */
    public Attributes[] slots;

    private static String encodedText2;

    private static int[] constTable2;

    static {
        initEncodedText2();
        initConstTable2();
    }

    public SpriteSheet(int n) {
        // The four checks are separate ifs, not else-ifs, so if table entries coincide, the last
        // matching check sets the length. Only the first compares n to a literal; the others
        // compare it to entries 1, 3 and 5.
        if (n == 0) {
            this.slots = new Attributes[constTable2[0]];
        }
        if (n == constTable2[1]) {
            this.slots = new Attributes[constTable2[2]];
        }
        if (n == constTable2[3]) {
            this.slots = new Attributes[constTable2[4]];
        }
        if (n == constTable2[5]) {
            this.slots = new Attributes[constTable2[3]];
        }
    }

    private static void initEncodedText2() {
        byte[] data = new byte[0];
        encodedText2 = decodeText2(data);
    }

    // Decodes data with the key table and checks the trailing 16-bit
    // checksum; returns "" on a mismatch.
    private static String decodeText2(byte[] data) {
        byte[] scratch = {};
        int len = data.length - 2;
        byte[] copy = new byte[len];
        for (int i = 0; i < len; i++) {
            copy[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ scratch[(i * 7 + 3) & 0xF] & 0xFF) - (scratch[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // The 16-bit rolling hash h = (h*31 + b) & 0xFFFF is compared against the last two
            // data bytes, high byte first.
            hash = (hash * 31 + (copy[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            return new String(copy, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstTable2() {
        String encoded = SpriteSheet.encodedText2;
        int count = encoded.length() / 4;
        constTable2 = new int[count];
        for (int i = 0; i < count; i++) {
            // Four characters per int, with the first character in the top byte; a remainder of
            // one to three characters is dropped.
            constTable2[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

}
