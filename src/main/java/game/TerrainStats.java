package game;

/**
 * Terrain parameter record for a single {@link Item2}.
 *
 * <p>Computed at construction time from the listing's index in one of three
 * pairs of {@link World} tables, chosen by the listing's type:
 * <ul>
 *   <li>{@link Item2#isCheap()}: uses {@link World#cheapPrimary} / {@link World#cheapSecondary}</li>
 *   <li>{@link Item2#isRare()}: uses {@link World#rarePrimary} / {@link World#rareSecondary}</li>
 *   <li>{@link Item2#isTypeOne()}: uses {@link World#typeOnePrimary} / {@link World#typeOneSecondary}</li>
 *   <li>None of the above: both fields take entry 0 of the numeric table</li>
 * </ul>
 */
public final class TerrainStats {

    /** Primary terrain stat. */
    int primaryStat;

    /** Secondary terrain stat. */
    int secondaryStat;

    /**
     * Value from {@link World#advantages} at the listing's index.
     */
    int advantage;

    /** Decoded string from which the numeric table is built. */
    private static String encodedStrings;

    /** Numeric constant table (decoded from encoded strings at class-init). */
    private static int[] numericTable;

    /** Opaque-predicate field; never written. */
    private static int guard;

    /**
     * Constructs a {@code TerrainStats} for the specified {@link Item2}.
     *
     * @param listing source of the table index {@link Item2#pending}
     */
    public TerrainStats(Item2 listing) {
        if (listing.isCheap()) {
            primaryStat = World.cheapPrimary[listing.pending];
            secondaryStat = World.cheapSecondary[listing.pending];
        } else if (listing.isRare()) {
            primaryStat = World.rarePrimary[listing.pending];
            secondaryStat = World.rareSecondary[listing.pending];
        } else if (listing.isTypeOne()) {
            primaryStat = World.typeOnePrimary[listing.pending];
            secondaryStat = World.typeOneSecondary[listing.pending];
        } else {
            primaryStat = numericTable[0];
            secondaryStat = numericTable[0];
        }

        advantage = World.advantages[listing.pending];
    }

    /**
     * Parses {@link #encodedStrings} (4 chars per int) into a static int[] table.
     * Called once from the static initializer after {@code encodedStrings} decoding.
     */
    private static void initNumericTable() {
        if (guard != guard) {
            int g0 = guard;
        }
        String rawStr = encodedStrings;
        int length = rawStr.length();
        numericTable = new int[length / 4];
        for (int idx = 0; idx < numericTable.length; ++idx) {
            numericTable[idx] = rawStr.charAt(idx * 4 + 3)
                    | (rawStr.charAt(idx * 4) << 24)
                    | (rawStr.charAt(idx * 4 + 1) << 16)
                    | (rawStr.charAt(idx * 4 + 2) << 8);
        }
    }

    /**
     * Decodes an obfuscated byte array into a UTF-8 string.
     * Each byte is XORed with position * 13 and a key byte, then another key
     * byte is subtracted; the result must match the 16-bit rolling hash stored
     * in the last 2 bytes.
     *
     * @param raw raw obfuscated bytes (includes 2-byte hash footer)
     * @return decoded string, or empty string on hash mismatch
     */
    private static String decodeString(byte[] raw) {
        if (guard != guard) {
            int g0 = guard;
        }
        int dataLen = raw.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = {};

        for (int idx = 0; idx < dataLen; ++idx) {
            byte b1 = raw[idx];
            int ki = (idx * 7 + 3) & 0x0F;
            int b2 = idx * 13;
            int ci = idx & 0x0F;
            int decoded = (b1 & 0xFF) ^ (b2 & 0xFF) ^ (key[ki] & 0xFF);
            decoded -= (key[ci] & 0xFF);
            buf[idx] = (byte) (decoded & 0xFF);
        }

        int hash = 0;
        for (int idx = 0; idx < dataLen; ++idx) {
            hash = hash * 31 + (buf[idx] & 0xFF);
            hash &= 0xFFFF;
        }

        int stored = ((raw[dataLen] & 0xFF) << 8) | (raw[dataLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }

        try {
            return new String(buf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes the 6-byte obfuscated string table. Called during class initialization.
     */
    private static void initStrings() {
        if (guard != guard) {
            int g0 = guard;
        }
        byte[] rawData = new byte[]{
            (byte) 8, (byte) 42, (byte) -58, (byte) -84, 0, 0,
        };
        encodedStrings = decodeString(rawData);
    }

    static {
        initStrings();
        initNumericTable();
    }
}
