/*
 * Stores an object's position as a base point, a current point and a scaled offset between them,
 * along with a category looked up by id and a frame cache entry. Numeric defaults and the offset
 * shift come from constTable, which the static block fills once by decoding a byte string in
 * decodeText and packing it into ints. That block must finish before any constructor or moveTo
 * reads the table. After construction, only moveTo changes the position.
 */
package game;

public final class Building {
    private static int opFlag;
    private static String emptyString;
    /**
     * Decoded int constants shared by every instance: entry 0 seeds flipped, entry 1 is the shift
     * applied to offsets, and entries 2 and 3 give initial values for offsetY and alpha.
     */
    private static int[] constTable;
    public ImageCacheEntry frames;
    public Unit2 category;
    public int width;
    public int height;
    public int x;
    /**
     * Offsets are the distance from the base point, arithmetically shifted right by constTable[1],
     * so negative distances round toward negative infinity.
     */
    public int offsetX;
    public int offsetY;
    public int baseX;
    public int baseY;
    public byte alpha;
    public long timestamp;
    public boolean flipped;

    /**
     * Starts at the base point horizontally and uses startX only to derive the initial offsetX;
     * baseY is stored, and the separate height argument is kept as given.
     */
    public Building(short width, short categoryId, int startX, int baseY, int baseX, int height) {
        this.flipped = (0 != constTable[0]);
        this.timestamp = 0L;
        this.width = width;
        this.category = UnitRegistry.getById(categoryId);
        this.baseX = baseX;
        this.baseY = baseY;
        this.x = baseX;
        this.height = height;
        // Subtraction binds tighter than the shift: with baseX 100, startX 68 and a shift of 2,
        // this gives 32 >> 2 = 8.
        this.offsetX = baseX - startX >> constTable[1];
        this.offsetY = constTable[2];
    }

    /**
     * Uses one point as both the current and the base position, so both offsets stay at their
     * default of zero until moveTo runs.
     */
    public Building(short width, short categoryId, int x, int y) {
        this.flipped = (0 != constTable[0]);
        this.timestamp = 0L;
        this.width = width;
        this.category = UnitRegistry.getById(categoryId);
        this.x = x;
        this.baseX = x;
        // height carries the vertical coordinate here, the same field that moveTo writes with its
        // second argument.
        this.height = y;
        this.baseY = y;
        this.alpha = (byte) constTable[3];
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] encoded) {
        if (opFlag != opFlag) {
            int i = opFlag;
        }
        // The last two input bytes are a big-endian checksum rather than text, so only the bytes
        // before them are decoded.
        int outLen = encoded.length - 2;
        byte[] buf = new byte[outLen];
        byte[] x = new byte[]{};

        // Each byte is XORed with (i*13) & 0xFF and with a key byte picked by (i*7+3) & 15; then a
        // second key byte, picked by i & 15, is subtracted modulo 256.
        for (int i = 0; i < outLen; i++) {
            int b0 = encoded[i] & 0xFF;
            int a = (i * 0xD) & 0xFF;
            int idx1 = (i * 7 + 3) & 0x0F;
            int b = x[idx1] & 0xFF;
            int stage1 = b0 ^ a ^ b;
            int idx2 = i & 0x0F;
            int c = x[idx2] & 0xFF;
            int stage2 = (stage1 - c) & 0xFF;
            buf[i] = (byte) stage2;
        }

        // Rolling hash kept to 16 bits: bytes 0x41 then 0x42 give 65, then 65*31+66 = 2081, so the
        // trailer must be 0x08 0x21.
        int hash = 0;
        for (int i = 0; i < outLen; i++) {
            int v = buf[i] & 0xFF;
            v = (hash * 31) + v;
            hash = v & 0xFFFF;
        }

        int t = encoded[outLen] & 0xFF;
        int expHi = t;
        int expLo = encoded[outLen + 1] & 0xFF;
        int expected = (expHi << 8) | expLo;
        if (hash != expected) {
            return "";
        }

        // A failing charset lookup also yields the empty string, so callers cannot tell it apart
        // from a bad checksum.
        try {
            return new String(buf, 0, outLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opFlag != opFlag) {
            int i = opFlag;
        }
        emptyString = decodeText(new byte[]{});
    }

    /**
     * Moves the current point to (v, v1) and recomputes both offsets from the base point with the
     * same shift the first constructor uses; alpha is reset to a table entry as well.
     */
    public final void moveTo(int v, int v1) {
        this.x = v;
        this.height = v1;
        this.offsetX = v - this.baseX >> constTable[1];
        this.offsetY = v1 - this.baseY >> constTable[1];
        this.alpha = (byte) constTable[1];
    }

    // Unpacks four chars of the decoded table into each int constant.
    private static void initConstTable() {
        if (opFlag != opFlag) {
            int i = opFlag;
        }
        // Each group of four chars forms one int, with char i*4 in the top position; trailing
        // chars that do not fill a group are dropped.
        String data = emptyString;
        int len = data.length() / 4;
        constTable = new int[len];
        for (int i = 0; i < len; i++) {
            int b0 = data.charAt(i * 4) << 24;
            int b1 = data.charAt(i * 4 + 1) << 16;
            int b2 = data.charAt(i * 4 + 2) << 8;
            int b3 = data.charAt(i * 4 + 3);
            constTable[i] = b0 | b1 | b2 | b3;
        }
    }

    static {
        // initStrings must run first because initConstTable reads the string it decodes.
        initStrings();
        initConstTable();
    }
}
