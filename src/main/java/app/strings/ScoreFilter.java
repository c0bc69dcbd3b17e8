/*
 * A BattleController whose canAct compares an actor's weaponCharge with the player actor's charge
 * captured when the filter was built. handleState takes no action, and toString returns the
 * decoded labelText. Class loading decodes labelText and encodedTextA, then packs encodedTextA
 * into intTable, which supplies canAct's two boolean answers.
 */
package app.strings;

public final class ScoreFilter extends BattleController {
    private static String labelText;

    private static String encodedTextA;
    /**
     * Read once per instance at construction, so later changes to the player's charge do not move
     * this baseline.
     */
    private int baseLevel = Actor.getInstance().weaponCharge;

    private static int[] intTable;

    private static int opaqueGuard;

    static {
        // initText must run first because initIntTable reads encodedTextA.
        initText();
        initIntTable();
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int fguard = opaqueGuard;
        }

        return labelText;
    }

    @Override
    public final void handleState(Actor actor, byte _byte1, byte _byte2) {
        if (opaqueGuard != opaqueGuard) {
            int gguard = opaqueGuard;
        }
    }

    // decodes an obfuscated string; returns "" when the trailing checksum does not match
    private static String decodeString23(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int dguard = opaqueGuard;
        }

        int size = encoded.length - 2;
        byte[] result = new byte[size];
        byte[] keys = new byte[] {};

        for (int i = 0; i < size; i++) {
            int v = encoded[i] & 0xFF;
            result[i] = (byte) (((v ^ ((i * 13) & 0xFF)
                    ^ (keys[((i * 7) + 3) & 15] & 0xFF)) - (keys[i & 15] & 0xFF)) & 0xFF);
        }

        int acc = 0;
        for (int i = 0; i < size; i++) {
            acc = ((acc * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }

        // The last two bytes form a big-endian 16-bit checksum that the rolling hash must equal;
        // otherwise the empty string is returned.
        int expected = ((encoded[size] & 0xFF) << 8) | (encoded[size + 1] & 0xFF);
        if (acc != expected) {
            return "";
        }

        try {
            return new String(result, 0, size, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initText() {
        if (opaqueGuard != opaqueGuard) {
            int hguard = opaqueGuard;
        }

        byte[] encodedA = new byte[] {};
        labelText = decodeString23(encodedA);

        byte[] encodedB = new byte[] {};
        encodedTextA = decodeString23(encodedB);
    }

    @Override
    public final boolean canAct(Actor actor) {
        if (opaqueGuard != opaqueGuard) {
            int iguard = opaqueGuard;
        }

        // A strictly greater charge picks intTable[0], otherwise intTable[1]; with a baseline of
        // 5, a charge of 5 takes the second entry and a charge of 6 the first. An entry counts as
        // true when it is non-zero.
        return actor.weaponCharge > baseLevel ? (intTable[0] != 0)
                : (intTable[1] != 0);
    }

    // packs every four characters of the decoded text into one int
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int jguard = opaqueGuard;
        }

        String source = encodedTextA;
        // Only whole groups of four characters are packed, and any leftover characters are
        // dropped.
        int count = source.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; i++) {
            int value = (source.charAt(i * 4 + 0) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
            intTable[i] = value;
        }
    }
}
