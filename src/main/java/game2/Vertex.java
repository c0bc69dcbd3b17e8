/*
 * Stores a point as three short coordinates plus two mode bytes. The static block decodes six
 * bytes into an int table. Entry 0 of that table seeds defaultMode for every instance.
 */
package game2;

public final class Vertex {
    private static int opaqueFlag;
    private static String numberText;
    private static int[] numberTable;
    static {
        // initNumbers depends on numberText, so this order is required.
        initText();
        initNumbers();
    }

    // Each group of four chars in the decoded text packs one int.
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        String encoded = numberText;
        numberTable = new int[encoded.length() / 4];
        for (int i = 0; i < numberTable.length; i++) {
            numberTable[i] = ((int)encoded.charAt(i * 4) << 24) | ((int)encoded.charAt(i * 4 + 1) << 16)
                    | ((int)encoded.charAt(i * 4 + 2) << 8) | (int)encoded.charAt(i * 4 + 3);
        }    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeText(byte[] encrypted) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        final byte[] key = new byte[0];

        int length = encrypted.length - 2;

        byte[] decoded = new byte[length];
        for(int i = 0; i < length; ++i) {
            byte b = encrypted[i];
            b = (byte)(b ^ i * 13);
            b = (byte)(b ^ key[(i * 7 + 3) & 15]);
            b = (byte)(b - key[i & 15]);
            decoded[i] = b;
        }

        int chk = 0;
        for(int i = 0; i < length; ++i) {
            byte b = decoded[i];
            chk = ((chk * 31) + (b & 255)) & 65535;
        }

        if (chk != (((encrypted[length] & 255) << 8) | (encrypted[length + 1] & 255))) {
            return "";
        }

        try { return new String(decoded, 0, length, "UTF-8"); }
        catch(Exception ex) { return ""; }
    }

    private static void initText() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        // Four payload bytes and two checksum bytes give at most one packed int.
        numberText = decodeText(new byte[]{(byte)-57, (byte)31, (byte)118, (byte)-69, (byte)0, (byte)0});
    }

    public short posX;
    public short posY;
    public short posZ;
    public byte mode;
    /**
     * The byte cast keeps only the low 8 bits of table entry 0.
     */
    public byte defaultMode = (byte)numberTable[0];

    /**
     * Each int is narrowed to a short by keeping its low 16 bits, so 70000 becomes 70000 - 65536 =
     * 4464. The constructor does not set mode, so it stays 0.
     */
    public Vertex(int x, int y, int z) {
        this.posZ = (short)z;
        this.posX = (short)x;
        this.posY = (short)y;
    }
}
