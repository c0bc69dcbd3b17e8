/*
 * Keeps a list of animated sprite layers for one entity, steps them on each update and draws them
 * at a given position. updateLayers advances non-null layers, drops those that report a finished
 * loop and can empty the whole list for two argument pairs. The two paint methods walk the same
 * list in index order. Their numeric thresholds come from intTable, which the static initializer
 * builds by decoding a checksummed byte array into stringTable and then packing its characters
 * into ints.
 */
package game2;

public class Entity
{
    public Entity()
    {
    }

    public void updateLayers(byte animation, int animationSpeed)
    {
        // Opaque guard: the condition is never true
        if (opaqueConst != opaqueConst) {
            int unused = opaqueConst;
        }

        // The start index is read from intTable[0] rather than written as a literal, and null
        // slots in the list are skipped.
        for (int i = intTable[0]; i < layers.size(); i++) {
            AnimatedSprite layer;
            if ((layer = (AnimatedSprite)layers.elementAt(i)) != null) {
                layer.advanceFrame();
                if (layer.looped) {
                    layers.removeElement(layer);
                }
            }
        }

        // The byte argument is widened to int for these comparisons; either matching pair clears
        // the list after the frame step.
        if (animation == 0 && animationSpeed == intTable[2]) {
            layers.removeAllElements();
        }
        if (animation == intTable[3] && animationSpeed == 0) {
            layers.removeAllElements();
        }
    }

    private static int opaqueConst;

    public void paintLayers(ScaledGraphics g, int x, int y, int z)
    {
        if (opaqueConst != opaqueConst) {
            int unused = opaqueConst;
        }

        for (int i = intTable[0]; i < layers.size(); i++) {
            AnimatedSprite a;
            if ((a = (AnimatedSprite)layers.elementAt(i)) != null) {
                int py = y;
                // Layers flagged repeat are shifted by z plus intTable[1]; for example, y=10 and
                // z=4 with intTable[1] holding 2 gives py=16.
                if (a.repeat) py += (z + intTable[1]);
                a.paintCurrent(g, x, py);
            }
        }
    }

    /**
     * Uses the same offset rule as paintLayers but draws each layer through paintCurrentAlt.
     */
    public void paintLayersAlt(ScaledGraphics g, int x, int y, int z)
    {
        if (opaqueConst != opaqueConst) {
            int unused = opaqueConst;
        }

        for (int i = intTable[0]; i < layers.size(); i++) {
            AnimatedSprite a;
            if ((a = (AnimatedSprite)layers.elementAt(i)) != null) {
                int py = y;
                if (a.repeat) py += (z + intTable[1]);
                a.paintCurrentAlt(g, x, py);
            }
        }
    }

    /**
     * Entries are cast to AnimatedSprite when read, so anything else placed here fails at that
     * cast.
     */
    public SyncVector layers = new SyncVector();
    
    // Decodes a checksummed UTF-8 string; returns "" if the checksum does not match
    private static String decodeString(byte[] data)
    {
        if (opaqueConst != opaqueConst) {
            int unused = opaqueConst;
        }
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0xF, then has
            // key[i&0xF] subtracted, kept to 8 bits; for i=5 that means XOR with 65 and key[6],
            // minus key[5].
            dec[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int k = 0; k < len; k++) {
            // Rolling hash kept to 16 bits; decoded bytes 0x41,0x42 give 65, then 65*31+66=2081.
            checksum = (checksum * 31 + (dec[k] & 0xFF)) & 0xFFFF;
        }
        // The final two input bytes hold the expected hash, high byte first, so 2081 would be
        // stored as 0x08,0x21.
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
    private static String stringTable;
    private static void initStringTable() {
        if (opaqueConst != opaqueConst) {
            int unused = opaqueConst;
        }
        stringTable = decodeString(new byte[]{});
    }
    static {
        // Order matters: initIntTable reads stringTable, so the string must be decoded first.
        initStringTable();
        initIntTable();
    }
    private static int[] intTable;
    // Packs every four characters of the string table into one int
    private static void initIntTable() {
        if (opaqueConst != opaqueConst) {
            int unused = opaqueConst;
        }
        String s = stringTable;
        // Leftover characters beyond a multiple of four are ignored; a 10-character string yields
        // two ints.
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = s.charAt(i*4) << 24 | s.charAt(i*4+1) << 16 | s.charAt(i*4+2) << 8 | s.charAt(i*4+3);
        }
    }

}
