/*
 * Allocates a Version array whose length is picked from an int table that the static block decodes
 * from a packed string before any constructor runs. The constructor compares the requested slot
 * count against entries of that table and allocates the matching length.
 */
package game2;

public final class CellGrid {
    private static String packedStrings;
    private static int[] constants;

    private static int sentinel;
    public Version[] cells;


    static {
        // Order matters: unpackConstants reads the string that initStrings stores.
        initStrings();
        unpackConstants();
    }

    /**
     * The checks run in order and none returns, so if two table entries are equal the later match
     * replaces the earlier array; a count matching no entry leaves cells null.
     */
    public CellGrid(int slotCount) {
        if (slotCount == 0) {
            this.cells = new Version[constants[0]];
        }
        if (slotCount == constants[1]) {
            this.cells = new Version[constants[2]];
        }
        if (slotCount == constants[3]) {
            this.cells = new Version[constants[4]];
        }
        if (slotCount == constants[5]) {
            this.cells = new Version[constants[3]];
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) return;
        
        byte[] data = new byte[] {};
        packedStrings = decodeString(data);
    }

    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) return null;
        int contentLen = data.length - 2;
        byte[] payload = new byte[contentLen];
        byte[] key = {}; 
        for (int i = 0; i < contentLen; i++) {
            payload[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < contentLen; i++) {
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }
        int storedChecksum = ((data[contentLen] & 0xFF) << 8) | (data[contentLen + 1] & 0xFF);
        if (checksum != storedChecksum) return "";
        try {
            return new String(payload, 0, contentLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void unpackConstants() {
        if (sentinel != sentinel) return;
        String s = packedStrings;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each four chars are shifted left by 24, 16, 8 and 0 bits and ORed into one int; one
            // to three trailing chars are dropped, so nine chars give two entries.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
