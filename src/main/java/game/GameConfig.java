package game;

/**
 * Singleton holding game balance values, all taken from the numeric table
 * decoded at class load. {@link #getInstance()} returns the singleton instance.
 */
public class GameConfig {

    public int advanceXp;

    public int advanceGold;

    public int defaultCost;

    public int id;

    public int defaultHealth;

    public int defaultDamage;

    public int defaultMana;

    public int defaultDefense;

    public int defaultLevel;

    /** Singleton instance. */
    private static GameConfig instance;

    private static String encodedStrings;
    private static int[] numericTable;
    private static int guard;

    static {
        initStrings();
        initNumericTable();
        instance = new GameConfig();
    }

    /**
     * Populates all config values from the numeric table.
     */
    public GameConfig() {
        advanceXp = numericTable[1];
        advanceGold = numericTable[0];

        defaultHealth = numericTable[2];
        defaultDefense = numericTable[3];
        id = numericTable[4];
        defaultCost = numericTable[5];
        defaultMana = numericTable[6];
        defaultDamage = numericTable[7];
        defaultLevel = numericTable[8];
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
        int cnt = rawStr.length() / 4;
        numericTable = new int[cnt];
        for (int idx = 0; idx < cnt; ++idx) {
            numericTable[idx] = (rawStr.charAt(idx * 4) << 24)
                    | (rawStr.charAt(idx * 4 + 1) << 16)
                    | (rawStr.charAt(idx * 4 + 2) << 8)
                    | rawStr.charAt(idx * 4 + 3);
        }
    }

    /**
     * Decodes the string table. Called during class initialization.
     */
    private static void initStrings() {
        if (guard != guard) {
            int g0 = guard;
        }
        byte[] rawData = new byte[]{};
        encodedStrings = decodeString(rawData);
    }

    /**
     * Returns the singleton {@code GameConfig} instance.
     *
     * @return the single shared {@code GameConfig} instance
     */
    public static GameConfig getInstance() {
        return instance;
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
}
