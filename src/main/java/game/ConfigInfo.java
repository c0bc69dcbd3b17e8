/*
 * A task that moves toward coordinates read from SettingsScreen, stopping early on Actor.edgeFlag.
 * Its display text and integer table are built once at class load. tick either updates the running
 * state or travels, and onStart records its targets from TileMap.
 */
package game;

public final class ConfigInfo extends Task {
    @Override
    public final String toString() {
        return infoText;
    }

    @Override
    public final void tick() {
        // When the edge flag is seen while running, the running state becomes intTable[0] != 0 and
        // no travel happens that tick.
        if (isRunning() && Actor.edgeFlag) {
            setRunning(intTable[0] != 0);
            return;
        }
        travelTo(SettingsScreen.quinaryCount, SettingsScreen.senaryCount, intTable[1], intTable[1]);
    }

    @Override
    public final void onStart() {
        super.onStart();
        targetMap = TileMap.animPhase;
        targetZone = TileMap.directionY;
    }

    /**
     * Each output byte is the input XORed with a position-derived byte and a key byte, minus
     * another key byte. The result is returned only if its 16-bit hash (times 31 per byte) matches
     * the last two input bytes read big-endian; otherwise it returns "".
     */
    private static String decodeBytes(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte)((((data[idx] & 0xFF) ^ (idx * 0xD & 0xFF) ^ (key[(idx * 0x7 + 0x3) & 0xF] & 0xFF)) - (key[idx & 0xF] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < len; k++) {
            hash = (hash * 0x1F + (out[k] & 0xFF)) & 0xFFFF;
        }
        if (hash != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        infoText = decodeBytes(new byte[] {});
        tableSource = decodeBytes(new byte[] {});
    }

    private static int[] intTable;
    private static String tableSource;
    private static String infoText;

    /**
     * Packs every four chars into one int, first char highest; leftover chars are dropped, so 9
     * chars give 2 ints.
     */
    private static void initTable() {
        String source = tableSource;
        int count = source.length() / 4;
        intTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            intTable[idx] = (source.charAt(idx * 4) << 24) | (source.charAt(idx * 4 + 1) << 16) | (source.charAt(idx * 4 + 2) << 8) | source.charAt(idx * 4 + 3);
        }
    }

    static {
        // Strings must be decoded first because initTable reads tableSource.
        initStrings();
        initTable();
    }

    private static int opaqueFlag;
}
