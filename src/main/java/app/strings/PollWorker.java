/*
 * Runnable that walks the values from intTable[0] up to intTable[1], skipping the current
 * soundLevel. For each value it sends a request after closing in on the actor that
 * GameState.findActor returns for intTable[2], then waits one frame and sleeps 100 ms. After every
 * value it scans GameState.creatures and ends the whole run as soon as an animated creature with
 * positive health and non-zero attackPower is found. The static block must decode encodedText
 * before initIntTable packs it.
 */
package app.strings;

public final class PollWorker implements Runnable {
    private static int[] intTable;

    private static String encodedText;
    private static int opaqueGuard;

    static {
        initEncodedText();
        initIntTable();
    }

    PollWorker() {
    }

    // packs every four characters of the decoded text into one int
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int fguard = opaqueGuard;
        }

        String source = encodedText;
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

    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int eguard = opaqueGuard;
        }

        // The upper bound is exclusive; if intTable[0] is not below intTable[1], the run does
        // nothing.
        for (int i = intTable[0]; i < intTable[1]; i++) {
            if (GameState2.soundLevel == i)
                ;
            else {
                // When no actor is found, nothing is sent for this value, but the creature scan
                // below still runs.
                Actor _actor = GameState.findActor(intTable[2]);
                if (_actor != null) {
                    // if current actor is too far we moving to him
                    if (Math
                            .abs(_actor.posX - Actor.getInstance().posX) > intTable[3]
                            || Math
                                    .abs(_actor.posY - Actor.getInstance().posY) > intTable[3]) {
                        // The distance test is per axis: exceeding intTable[3] on either x or y
                        // alone is enough to start the move.
                        Actor.moveTo(_actor.posX, _actor.posY);
                    }
                    // The send happens whether or not a move was started, with the loop value
                    // first and intTable[4] as the second argument.
                    Network.getInstance().sendIntAndByteM(i, intTable[4]);

                    // thread sleep is used here
                    GameState2.waitFrame();
                    // An interrupt only cuts the pause short, and the loop carries on with the
                    // next value.
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }

                }
            }

            // stop as soon as an animated creature with health and attack power is present
            for (int i2 = intTable[5]; i2 < GameState.creatures
                    .size(); i2++) {
                Creature _entity;
                // Creatures before index intTable[5] are never examined, and a dead or zero-attack
                // animated creature does not stop the run.
                if ((_entity = (Creature) GameState.creatures.elementAt(i2)).animated) {
                    if (_entity.health <= 0)
                        ;
                    else if (_entity.attackPower == 0)
                        ;
                    else {
                        return;
                    }
                }
            }
        }
    }

    // decodes an obfuscated string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int lguard = opaqueGuard;
        }

        // The input needs at least the two checksum bytes; everything before them is payload.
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

        // The checksum is read big-endian from the last two bytes.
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

    /**
     * Must run before initIntTable, which the static block ensures by calling it first.
     */
    private static void initEncodedText() {
        if (opaqueGuard != opaqueGuard) {
            int nguard = opaqueGuard;
        }

        encodedText = decodeString(new byte[] {});
    }
}
