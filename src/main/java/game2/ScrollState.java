/*
 * Holds one result of Scroller.computeState: the selected index, whether a tap or long press was
 * reported, and whether a drag is still being tracked. A static initialiser turns a byte array
 * into a string and packs that string into an int table. The field initialisers read entries 0 and
 * 1 of that table, and computeState then overwrites all three fields.
 */
package game2;

public final class ScrollState {
    
    private static String encodedConstants;
    private static int[] constants;
    
    static {
        // initEncoded has to run first, because initConstants reads encodedConstants.
        initEncoded();
        initConstants();
    }
    
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyBytes = new byte[]{};
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = keyBytes[(i * 7 + 3) & 0xF] & 0xFF;
            int d = keyBytes[i & 0xF] & 0xFF;
            decoded[i] = (byte) ((a ^ b ^ c) - d);
        }
        int expectedCheck = 0;
        for (int i = 0; i < len; i++) {
            expectedCheck = (expectedCheck * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int storedCheck = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (expectedCheck != storedCheck) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private static void initConstants() {
        String s = encodedConstants;
        int numConsts = s.length() / 4;
        constants = new int[numConsts];
        for (int i = 0; i < numConsts; i++) {
            // Four consecutive chars make one int, with the first char in the top bits; chars left
            // over past a multiple of four are ignored.
            constants[i] = (s.charAt(i * 4) << 24) |
                           (s.charAt(i * 4 + 1) << 16) |
                           (s.charAt(i * 4 + 2) << 8) |
                           s.charAt(i * 4 + 3);
        }
    }
    
    private static void initEncoded() {
        byte[] enc = new byte[] {};
        encodedConstants = decodeString(enc);
    }

    public int index = constants[0];

    public boolean animating = (constants[1] != 0);

    public boolean dragging;
}
