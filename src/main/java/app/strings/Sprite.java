/*
 * Holds a screen position with speed, direction and flags, and decides whether that position lies
 * inside the camera view from GameState. Each construction also scans GameState.entities and
 * stores a matching Creature in the static hero shared by all sprites, which isOnScreen then
 * consults. Constants come from intTable, which the static initializer parses from stringTable
 * before any instance exists.
 */
package app.strings;

public final class Sprite
{
    public int x;
    public int y;
    public int speed;
    public byte direction;
	/**
	 * Shared by every sprite and overwritten by each constructor that finds a match. When none is
	 * found, the earlier value is kept.
	 */
	public static Creature hero;
    public int flags;

    static {
        initStringTable();
        initIntTable();
    }

    public Sprite(final int x, final int y) {
        this.flags = Sprite.intTable[0];
        this.direction = (byte)Sprite.intTable[0];
        this.x = x;
        this.y = y;
        // Every element is cast to Creature. The loop does not stop at a match, so the last entity
        // whose typeId is intTable[4] wins.
        for (int i = Sprite.intTable[0]; i < GameState.entities.size(); ++i) {
            final Creature creature;
            if ((creature = (Creature)GameState.entities.elementAt(i)).typeId == Sprite.intTable[4]) {
                Sprite.hero = creature;
            }
        }
    }

    public final boolean isOnScreen() {
        // The bounds are inclusive: with cameraX 100 and viewWidth 176, x = 276 counts as inside
        // and 277 does not. The bottom edge allows an extra intTable[1] below the view.
        if (this.x < GameState.cameraX) {
            return Sprite.intTable[0] != 0;
        }
        if (this.x > GameState.cameraX + GameState.viewWidth) {
            return Sprite.intTable[0] != 0;
        }
        if (this.y < GameState.cameraY) {
            return Sprite.intTable[0] != 0;
        }
        if (this.y > GameState.cameraY + GameState.viewHeight + Sprite.intTable[1]) {
            return Sprite.intTable[0] != 0;
        }
        // While the hero's x equals intTable[2], this returns the out-of-view result whatever this
        // sprite's position.
        if (Sprite.hero != null && Sprite.hero.x == Sprite.intTable[2]) {
            return Sprite.intTable[0] != 0;
        }
        return Sprite.intTable[3] != 0;
    }

    private static String stringTable;
    private static int[] intTable;
    private static void initStringTable() {
        byte[] enc = new byte[] {
        };
        stringTable = decodeString(enc);
    }

    /**
     * Same scheme as in the form classes: a trailing two-byte checksum, and an empty string on a
     * mismatch or bad UTF-8.
     */
    private static String decodeString(byte[] enc) {
        int textLen = enc.length - 2;
        byte[] dec = new byte[textLen];
        byte[] dict = new byte[] {
        };

        for (int i = 0; i < textLen; i++) {
            int inByte = enc[i] & 0xFF;
            int posMask = (i * 13) & 0xFF;
            int xorKey = dict[(i * 7 + 3) & 15] & 0xFF;
            int subKey = dict[i & 15] & 0xFF;
            dec[i] = (byte)(((inByte ^ posMask ^ xorKey) - subKey) & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < textLen; i++) {
            hash = (hash * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((enc[textLen] & 0xFF) << 8) | (enc[textLen + 1] & 0xFF);
        if (hash != expected) return "";

        try {
            return new String(dec, 0, textLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The whole of stringTable is the int source, four chars per value.
     */
    private static void initIntTable() {
        String blob = stringTable;
        int count = blob.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] =
                (blob.charAt(i * 4)     << 24) |
                (blob.charAt(i * 4 + 1) << 16) |
                (blob.charAt(i * 4 + 2) << 8)  |
                 blob.charAt(i * 4 + 3);
        }
    }
}
