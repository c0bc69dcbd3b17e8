/*
 * Keeps the player on a target map at a stored position and sends a message at most once every 30
 * seconds while it holds there. tick first travels until the map and status match, then scrolls
 * the actor back to the shared GameLoop.rowP/rowQ position. If either coordinate equals the
 * sentinel thresholds[0], it adopts the actor's current position instead. refreshState must run
 * first to load targetMap and targetStatus from GameLoop, replacing sentinel values with defaults
 * from thresholds. The static block decodes the strings and then the table that fills thresholds.
 */
package game2;

public final class PositionSyncTask extends Task {

    private static String reconnectMessage;
    private static String labelText;

    // Encoded table of sentinel and default values
    private static String tableData;
    /**
     * Index 0 is the "unset" sentinel for coordinates and map id, indices 1 to 3 are defaults for
     * map id, rowP and rowQ, and index 4 sets the flag passed to finish.
     */
    private static int[] thresholds;

    private static int guardValue;

    /**
     * Starts at 0, so the first tick that finds the actor in place sends the message right away.
     */
    private long lastReconnectMillis;

    static {
        initStrings();
        initThresholds();
    }

    // Decode table data into thresholds array
    private static void initThresholds() {
        if (guardValue != guardValue) return;
        String data = tableData;
        int len = data.length();
        // Same four-chars-per-int packing as the other tasks; trailing characters beyond a
        // multiple of four are ignored.
        int count = len / 4;
        thresholds = new int[count];
        for (int i = 0; i < count; i++) {
            int byte0 = data.charAt(i * 4) << 24;
            int byte1 = data.charAt(i * 4 + 1) << 16;
            int byte2 = data.charAt(i * 4 + 2) << 8;
            int byte3 = data.charAt(i * 4 + 3);
            thresholds[i] = byte0 | byte1 | byte2 | byte3;
        }
    }

    @Override
    public final String toString() {
        if (guardValue != guardValue) return null;
        // Fixed label; unlike other tasks it does not include any per-instance state.
        return labelText;
    }

    /**
     * Decode obfuscated string. Format: payload[] + checksum(2 bytes)
     * Algorithm: x' = ((n ^ (i*13 & 0xFF) ^ (key[(i*7+3)&0xF] & 0xFF)) - (key[i&0xF] & 0xFF)) & 0xFF
     * Verification: checksum = (checksum * 31 + x'[i]) & 0xFFFF over the payload, compared with the big-endian trailer
     */
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) return null;
        // The last two bytes hold the checksum, so the payload is two bytes shorter than the
        // input.
        int payloadLen = encoded.length - 2;
        byte[] result = new byte[payloadLen];
        byte[] key = {};

        for (int i = 0; i < payloadLen; i++) {
            int a = encoded[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[((i * 7) + 3) & 0xF] & 0xFF;
            int d = (a ^ b ^ c);
            int e = key[i & 0xF] & 0xFF;
            int f = (d - e) & 0xFF;
            result[i] = (byte) f;
        }

        // Checksum verification
        int checksum = 0;
        for (int i = 0; i < payloadLen; i++) {
            int b = checksum * 31;
            int c = result[i] & 0xFF;
            checksum = (b + c) & 0xFFFF;
        }
        int expectedHigh = encoded[payloadLen] & 0xFF;
        int expectedLow = encoded[payloadLen + 1] & 0xFF;
        int expected = (expectedHigh << 8) | expectedLow;
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(result, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        // Must precede initThresholds, which parses the tableData assigned here.
        if (guardValue != guardValue) return;
        reconnectMessage = decodeString(new byte[]{});
        labelText = decodeString(new byte[]{});
        byte[] tableBytes = new byte[]{};
        tableData = decodeString(tableBytes);
    }

    /**
     * Moves to the target map, keeps the stored position and sends a message every 30 seconds.
     */
    @Override
    protected final void tick() {
        if (guardValue != guardValue) return;
        if (isDone()) {
            // When done, the task finishes with a flag from the table and waits 1.5 s before the
            // next tick.
            finish(thresholds[4] != 0);
            delay(1500L);
            return;
        }

        // Travel comes first; the method returns so the position checks only run once the map and
        // status match.
        if (targetMap != TileMap.animPhase || targetStatus != TileMap.status) {
            travelTo(targetMap, targetStatus, targetX, targetY);
            return;
        }

        if (Actor.getInstance().posX != GameLoop.rowP || Actor.getInstance().posY != GameLoop.rowQ) {
            // A sentinel in either coordinate means no position is stored, so the actor's current
            // spot becomes the one to hold. Otherwise the actor is scrolled back, with 500 ms
            // between attempts.
            if (GameLoop.rowP == thresholds[0] || GameLoop.rowQ == thresholds[0]) {
                GameLoop.rowP = Actor.getInstance().posX;
                GameLoop.rowQ = Actor.getInstance().posY;
            }
            else {
                Actor.scrollTo(GameLoop.rowP, GameLoop.rowQ);
            }
            delay(500L);
        }
        else {
            GameLoop.instance.idle();
            // If the last send was at 100000 ms, a tick at 120000 skips and one at 130000 sends
            // and restarts the 30-second interval.
            if (System.currentTimeMillis() - lastReconnectMillis >= 30000L) {
                GameLoop.broadcastMessage(reconnectMessage);
                lastReconnectMillis = System.currentTimeMillis();
            }
        }
    }

    /**
     * Resets the task and takes the target map from the current game state.
     */
    public final void refreshState() {
        if (guardValue != guardValue) return;
        // Resetting first clears the task state before the new target is loaded.
        super.reset();
        // If any of the three values is the sentinel, all three are replaced together, so a
        // default map is never paired with a stale position.
        if (GameLoop.savedMapId == thresholds[0] || GameLoop.rowP == thresholds[0] || GameLoop.rowQ == thresholds[0]) {
            GameLoop.savedMapId = (short) thresholds[1];
            GameLoop.rowP = thresholds[2];
            GameLoop.rowQ = thresholds[3];
        }
        targetMap = GameLoop.savedMapId;
        targetStatus = GameLoop.flagByteA;
        // Recomputed from the possibly substituted map id, so it always matches the new targetMap.
        keyMap = TileMap.isMapKey(GameLoop.savedMapId);
    }
}
