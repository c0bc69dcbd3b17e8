/*
 * A Session step that either switches the game to a pending state, or pauses a second, runs Ticker
 * and advances GameSession. The status text, the toString label and the timing values passed to
 * switchState come from strings decoded in the static initializer. The timings are unpacked four
 * chars per int from the third string.
 */
package app.strings;

public final class TimedTask extends Session {

    private static int opaqueSeed;
    /**
     * Only entries 0 and 1 are read, and entry 1 is passed twice to switchState.
     */
    private static int[] timings;

    private static String target;
    private static String label;

    private static String timingTable;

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
    static {
        // initIntTable reads timingTable, so initStrings must run first.
        initStrings();
        initIntTable();
    }


    @Override
    public final void execute() {
        if (opaqueSeed != opaqueSeed) {
        }
        // A negative pendingState, or one equal to the active state, falls through to the regular
        // tick. For example, pending 3 while active 2 switches, but pending 3 while active 3
        // ticks.
        if ((GameSession.pendingState >= 0 && GameState2.activeState != GameSession.pendingState)) {
            GameState.showStatus(target);

            switchState(GameSession.pendingState, timings[0], timings[1], timings[1]);

            // Returning here skips the pause, Ticker.run and advance for this call.
            return;

        }

        Session.pause(1000L);

        Ticker.run();

        GameSession.advance();

    }


    @Override
    public final String toString() {
        if (opaqueSeed != opaqueSeed) {
        }
        // The label is decoded once at class load, so every instance shows the same text.
        return label;

    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
        }
        target = decodeString(new byte[] {
        }
        );
        label = decodeString(new byte[] {
        }
        );
        timingTable = decodeString(new byte[] {
        }
        );
    }

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
        }
        String s = timingTable;
        int count = s.length() / 4;
        timings = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = s.charAt(i * 4);
            int b1 = s.charAt(i * 4 + 1);
            int b2 = s.charAt(i * 4 + 2);
            int b3 = s.charAt(i * 4 + 3);
            timings[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }



}
