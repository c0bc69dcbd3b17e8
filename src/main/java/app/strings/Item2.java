/*
 * Represents an item bound to a slot, whose kind code is looked up in a static int table and whose
 * owner is resolved from the current player or from GameState. The static block first decodes a
 * byte array into a string, then packs that string into keyTable. Both constructors and both
 * static sweeps read keyTable, so it must be built before any of them run. clearBySlot and
 * refreshAll walk GameState.entries, cast every element to Item2, and rewrite owner in place.
 */
package app.strings;

public final class Item2 {
    public short kind;
    public int delay;
    public int slot;
    public int count;
    public String label;
    public Player owner;
    public boolean visible;
    private static String decodedLabel;
    private static int[] keyTable;
    private static int opaqueSeed;

    static {
        initLabel();
        initKeyTable();
    }

    @SuppressWarnings("unused")
    public Item2(int slot, byte kind, String label, boolean visible) {
        this.slot = slot;
        this.visible = visible;
        // Kinds 0 to 6 index keyTable; any other byte leaves kind at its default of 0.
        switch (kind) {
            case 0: this.kind = (short) keyTable[0]; break;
            case 1: this.kind = (short) keyTable[1]; break;
            case 2: this.kind = (short) keyTable[2]; break;
            case 3: this.kind = (short) keyTable[3]; break;
            case 4: this.kind = (short) keyTable[4]; break;
            case 5: this.kind = (short) keyTable[5]; break;
            case 6: this.kind = (short) keyTable[6]; break;
        }

        this.label = label;
        // An item whose slot equals the current player's teamId belongs to that player; any other
        // slot is resolved through GameState.findOwner.
        if (slot == Player.getInstance().teamId) {
            this.owner = Player.getInstance();
        } else {
            this.owner = GameState.findOwner(slot);
        }
    }

    @SuppressWarnings("unused")
    public Item2(byte kind, int delay, String label, int count) {
        // Same kind mapping as the first constructor; this one sets no slot, owner or visibility,
        // so those keep their defaults of 0, null and false.
        switch (kind) {
            case 0: this.kind = (short) keyTable[0]; break;
            case 1: this.kind = (short) keyTable[1]; break;
            case 2: this.kind = (short) keyTable[2]; break;
            case 3: this.kind = (short) keyTable[3]; break;
            case 4: this.kind = (short) keyTable[4]; break;
            case 5: this.kind = (short) keyTable[5]; break;
            case 6: this.kind = (short) keyTable[6]; break;
        }
        this.label = label;
        this.delay = delay;
        this.count = count;
    }

    private static void initKeyTable() {
        // The field is compared with itself, so for an int the test always holds. Each run of four
        // chars is packed into one int with the first char in the top byte, so chars 1, 2, 3, 4
        // give 0x01020304.
        if (opaqueSeed == opaqueSeed) {
            final String src = decodedLabel;
            int groups = src.length() / 4;
            keyTable = new int[groups];
            for (int i = 0; i < groups; i++) {
                int hi = src.charAt(i * 4) << 24;
                int hmid = src.charAt(i * 4 + 1) << 16;
                int lmid = src.charAt(i * 4 + 2) << 8;
                int lo = src.charAt(i * 4 + 3);
                keyTable[i] = hi | hmid | lmid | lo;
            }
        }
    }

    @SuppressWarnings("unused")
    private static String decodeBytes(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
            // never taken
        }
        // The last two input bytes hold a checksum; each earlier byte is XORed with (i*13)&0xFF,
        // XORed with the key byte at ((i*7)+3)&15, then reduced by the key byte at i&15.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyBytes = new byte[0];
        for (int i = 0; i < len; i++) {
            byte b = (byte) (encoded[i] & 0xFF);
            int r1 = (i * 13) & 0xFF;
            b = (byte) (b ^ r1);
            int keyAt = ((i * 7) + 3) & 0x0F;
            b = (byte) (b ^ (keyBytes[keyAt] & 0xFF));
            b = (byte) (b - (keyBytes[i & 0x0F] & 0xFF));
            decoded[i] = (byte) (b & 0xFF);
        }
        // Rolling hash kept to 16 bits, e.g. bytes 1 and 2 give 1, then 1*31+2 = 33; a mismatch
        // with the stored value yields an empty string instead of an exception.
        int chk = 0;
        for (int i = 0; i < len; i++) {
            chk = (chk * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != stored) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initLabel() {
        if (opaqueSeed == opaqueSeed) {
            final byte[] encoded = new byte[]{};
            decodedLabel = decodeBytes(encoded);
        }
    }

    public static void clearBySlot(int slot) {
        if (opaqueSeed == opaqueSeed) {
            // Scans from index keyTable[7] rather than 0, clears the owner of only the first item
            // with a matching slot, then stops.
            for (int i = keyTable[7]; i < GameState.entries.size(); i++) {
                Item2 item2 = (Item2) GameState.entries.elementAt(i);
                if (item2.slot == slot) {
                    item2.owner = null;
                    return;
                }
            }
        }
    }

    public static void refreshAll() {
        if (opaqueSeed == opaqueSeed) {
            for (int i = keyTable[7]; i < GameState.entries.size(); i++) {
                Item2 item2 = (Item2) GameState.entries.elementAt(i);
                // Items on the current player's team keep their owner; every other item takes
                // whatever findOwner now returns for its slot.
                if (item2.slot != Player.getInstance().teamId) {
                    item2.owner = GameState.findOwner(item2.slot);
                }
            }
        }
    }
}
