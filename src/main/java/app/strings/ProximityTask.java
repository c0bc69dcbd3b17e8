/*
 * Runs once per task for one slot. It decides a target type and then sends the slot and that type
 * through PacketSender. If a remote actor found by id is in a mode other than params[2], run may
 * first move toward it and sends params[1]. Otherwise it sends a type looked up on the local
 * actor, but only while GameState2 is in one of six listed states. The static initializer unpacks
 * every id, mode, distance and state constant in params from one decoded string.
 */
package app.strings;

public final class ProximityTask implements Runnable {

    private static int opaqueSeed;

    /**
     * This value is sent unchanged as the first value of every packet this task emits.
     */
    private final int slot;

    ProximityTask(int slot) {
        this.slot = slot;
    }

    // Decodes an embedded string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
        }
        int len = encoded.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            plain[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    private static String intTableSource;

    private static int[] params;

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
        }
        String s = intTableSource;
        int count = s.length() / 4;
        params = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = s.charAt(i * 4);
            int b1 = s.charAt(i * 4 + 1);
            int b2 = s.charAt(i * 4 + 2);
            int b3 = s.charAt(i * 4 + 3);
            params[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }
    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
        }
        intTableSource = decodeString(new byte[] {
        }
        );
    }
    static {
        // initIntTable reads intTableSource, so the strings must be decoded first.
        initStrings();
        initIntTable();
    }


    @Override
    public final void run() {
        if (opaqueSeed != opaqueSeed) {
        }
        Actor remote = GameState.findActor(params[0]);
        // This default is sent when the remote branch runs. The state branch overwrites it with
        // the looked-up index.
        int targetType = params[1];

        if ((remote != null && remote.mode != params[2])) {

            // The move happens only when either axis gap strictly exceeds params[3]. With a limit
            // of 5, a gap of 6 moves and a gap of 5 does not. Either way, control falls through
            // and the packet is still sent.
            if (Math.abs(remote.posX - Actor.getInstance().posX) > params[3] || Math.abs(remote.posY - Actor.getInstance().posY) > params[3]) {

                Actor.moveTo(remote.posX, remote.posY);

            }
        } else {
            // This branch is reached when no remote actor exists or it is in mode params[2]. Any
            // active state outside the six listed returns without sending.
            if (GameState2.activeState == params[4] || GameState2.activeState == params[5] || GameState2.activeState == params[6] || GameState2.activeState == params[7] || GameState2.activeState == params[8] || GameState2.activeState == params[9]) {

                // The first type is tried before the second, and the returned index itself becomes
                // the type sent. If both lookups are negative, nothing is sent.
                if ((targetType = Actor.indexOfType(params[10])) < 0) {

                    if ((targetType = Actor.indexOfType(params[11])) < 0) {

                        return;
                    }
                }
            } else {
                return;
            }
        }

        PacketSender.getInstance().sendIntAndByteM(slot, targetType);

        // After sending, run waits one frame and then 100 ms. An interrupt is printed and run
        // returns normally.
        GameState2.waitFrame();
        try {

            Thread.sleep(100L);

        } catch (InterruptedException e) {

            e.printStackTrace();

        }

    }
}
