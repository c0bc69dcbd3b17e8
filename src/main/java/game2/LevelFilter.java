/*
 * BattleAgent that accepts or rejects actors by comparing their level with the player's level at
 * the moment the filter was created. Both outcomes are read from ruleTable. toString returns the
 * decoded nameText, and dispatchAction does nothing. The static block decodes nameText and
 * ruleString, then unpacks ruleString into ruleTable.
 */
package game2;

public final class LevelFilter extends BattleAgent {
    private static int opaqueGuard;
    /**
     * Captured once at construction, so later changes to the player's level do not move the
     * threshold.
     */
    private int minLevel = Actor.getInstance().level;
    private static String nameText;
    private static int[] ruleTable;
    private static String ruleString;

    static {
        initStrings();
        initRuleTable();
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        return nameText;
    }

    @Override
    public final boolean canAct(Actor actor) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        // Strictly greater: with minLevel 10, level 11 takes ruleTable[0] and level 10 takes
        // ruleTable[1].
        return actor.level > this.minLevel ? ruleTable[0] != 0 : ruleTable[1] != 0;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        nameText = decodeString(new byte[0]);
        ruleString = decodeString(new byte[0]);
    }

    private static void initRuleTable() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        String text = ruleString;
        // One to three leftover chars after the last full group of four are dropped.
        int count = text.length() / 4;
        ruleTable = new int[count];

        // every four chars form one int
        for(int index = 0; index < count; ++index) {
            ruleTable[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }
    }

    @Override
    public final void dispatchAction(Actor actor, byte first, byte second) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

    }

    // XOR 解码辅助方法
    private static String decodeString(byte[] buf) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        int length = buf.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{}; // EMPTY KEY
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte)(((buf[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The expected hash sits in the final two bytes, high byte first; a mismatch returns an
        // empty string.
        int expected = ((buf[length] & 0xFF) << 8) | (buf[length+1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
