/*
 * Keeps a list of animated sprites that is advanced, pruned and drawn as a group. prune updates
 * each sprite and drops those whose cycled flag is set, while drawAll and drawOverlay render the
 * same list at one anchor point. A static initializer first decodes a byte payload into a string,
 * then unpacks that string into the offsets table, which every instance method reads.
 */
package game;

public class Entity
{
    private static int unusedFlag;
    // Integer constants unpacked from encodedKeys, four chars per value
    private static int[] offsets;
    private static String encodedKeys;
    public SynchronizedVector items;
    
    /**
     * Calls update on each non-null sprite, starting at the index held in offsets[0], and removes
     * a sprite from items once it reports cycled.
     */
    public final void prune(final byte type, final int state) {
        int i = Entity.offsets[0];
        while (i < this.items.size()) {
            final Object element;
            if ((element = this.items.elementAt(i)) != null) {
                ((AnimatedSprite)element).update();
                if (((AnimatedSprite)element).cycled) {
                    this.items.removeElement(element);
                }
            }
            ++i;
        }
        // Two type/state pairings, each checked against a table constant, empty the whole list
        // after the per-sprite pass.
        if (type == 0 && state == Entity.offsets[2]) {
            this.items.removeAllElements();
        }
        if (type == Entity.offsets[3] && state == 0) {
            this.items.removeAllElements();
        }
    }
    
    /**
     * Packs each group of four chars into one int, first char in the high byte, so chars with
     * codes 0, 0, 1, 2 give 258. Integer division drops trailing chars, so ten chars yield two
     * ints.
     */
    private static void initOffsets() {
        if (Entity.unusedFlag != Entity.unusedFlag) {
            final int unusedFlag = Entity.unusedFlag;
        }
        final String encodedKeys = Entity.encodedKeys;
        Entity.offsets = new int[encodedKeys.length() / 4];
        for (int i = 0; i < Entity.offsets.length; ++i) {
            Entity.offsets[i] = (encodedKeys.charAt(i * 4) << 24 | encodedKeys.charAt(i * 4 + 1) << 16 | encodedKeys.charAt(i * 4 + 2) << 8 | encodedKeys.charAt(i * 4 + 3));
        }
    }
    
    /**
     * Sprites with loop set are drawn lower, at y plus height plus offsets[1], and all others are
     * drawn at y.
     */
    public final void drawAll(final ScaledGraphics scaledGraphics, int x, int y, final int height) {
        int i = Entity.offsets[0];
        while (i < this.items.size()) {
            final Object element;
            if ((element = this.items.elementAt(i)) != null) {
                int drawY = y;
                if (((AnimatedSprite)element).loop) {
                    drawY = y + height + Entity.offsets[1];
                }
                ((AnimatedSprite)element).drawCurrent(scaledGraphics, x, drawY);
            }
            ++i;
        }
    }
    
    // Decodes the payload; the last two bytes hold a checksum of the decoded text
    private static String decodeBytes(final byte[] data) {
        if (Entity.unusedFlag != Entity.unusedFlag) {
            final int unusedFlag = Entity.unusedFlag;
        }
        // Each byte is XORed with the low byte of i*13 and with a key byte, then has a second key
        // byte subtracted, masked back to 8 bits.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        // Rolling hash kept to 16 bits and compared with the big-endian trailer, so decoded bytes
        // 65, 66 give 65*31+66 = 2081 and need trailer bytes 0x08, 0x21.
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = ((checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF));
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        // A charset failure also returns an empty string, the same as a checksum mismatch.
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initEncodedKeys() {
        if (Entity.unusedFlag != Entity.unusedFlag) {
            final int unusedFlag = Entity.unusedFlag;
        }
        Entity.encodedKeys = decodeBytes(new byte[0]);
    }
    
    /**
     * Uses the same placement rule as drawAll but draws through drawCurrentSafe.
     */
    public final void drawOverlay(final ScaledGraphics scaledGraphics, int x, int y, final int height) {
        int i = Entity.offsets[0];
        while (i < this.items.size()) {
            final Object element;
            if ((element = this.items.elementAt(i)) != null) {
                int drawY = y;
                if (((AnimatedSprite)element).loop) {
                    drawY = y + height + Entity.offsets[1];
                }
                ((AnimatedSprite)element).drawCurrentSafe(scaledGraphics, x, drawY);
            }
            ++i;
        }
    }
    
    static {
        // The encoded string must exist before initOffsets reads it.
        initEncodedKeys();
        initOffsets();
    }
    
    public Entity() {
        this.items = new SynchronizedVector();
    }
}
