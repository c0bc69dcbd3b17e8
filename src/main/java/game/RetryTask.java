/*
 * Keeps the actor parked on a stored spot and sends a status message at intervals. syncState
 * copies the target map and zone from AppState and fills in default coordinates when any stored
 * value equals the sentinel thresholds[0]. Each tick first travels to the target map and zone,
 * then walks to the stored coordinates, then reports on every tick while repeating the message
 * every 30 seconds.
 */
package game;

public final class RetryTask extends Task {
    /**
     * Time in milliseconds of the last status message. It starts at 0, so the first check in tick
     * passes at once.
     */
    private long lastRetryTime;
    private static String statusMessage;
    private static String displayName;
    private static String packedTable;
    /**
     * Index 0 is the sentinel for unset AppState values, indexes 1 to 3 are the defaults used by
     * syncState, and index 4 is tested in tick.
     */
    private static int[] thresholds;
    private static int opaqueSeed;

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] input) {
        if (opaqueSeed != opaqueSeed) {
            return null;
        }
        // The last two bytes are the checksum trailer; the payload is what precedes them.
        int len = input.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((input[i] ^ (i * 13 & 0xff) ^ key[i * 7 + 3 & 0xf]) - key[i & 0xf] & 0xff);
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = (checksum * 31 + (out[j] & 0xff)) & 0xffff;
        }
        if (checksum != ((input[len] & 0xff) << 8 | (input[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final String toString() {
        return displayName;
    }

    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        statusMessage = decodeString(new byte[] {});
        displayName = decodeString(new byte[] {});
        // Decoded last; initThresholds reads it right after this method returns.
        packedTable = decodeString(new byte[] {});
    }

    static {
        initStrings();
        initThresholds();
    }

    // Unpacks the number table: every four chars of the packed string form one int.
    private static void initThresholds() {
        if (opaqueSeed != opaqueSeed) {
            return;
        }
        String packed = packedTable;
        // Trailing chars that do not make up a full group of four are dropped.
        int count = packed.length() / 4;
        thresholds = new int[count];
        for (int i = 0; i < count; i++) {
            thresholds[i] = (packed.charAt(i*4)<<24)|(packed.charAt(i*4+1)<<16)|(packed.charAt(i*4+2)<<8)|(packed.charAt(i*4+3));
        }
    }

    @Override
    protected final void tick() {
        // While the running flag is set, it is reset to whether thresholds[4] is nonzero, and the
        // task waits 1.5 seconds before the next tick.
        if (isRunning()) {
            setRunning(thresholds[4] != 0);
            delay(1500L);
            return;
        }
        // Work on the spot happens only once the current map and zone match the target. Otherwise
        // the else branch travels there first.
        if (targetMap == TileMap.animPhase && targetZone == TileMap.directionY) {
            if (Actor.getInstance().posX != AppState.intValue || Actor.getInstance().posY != AppState.cellValue) {
                // If either stored coordinate equals the sentinel, the spot counts as unset. It is
                // then taken from the actor's current position instead of walking, so the next
                // tick finds the actor already there.
                if (AppState.intValue != thresholds[0] && AppState.cellValue != thresholds[0]) {
                    Actor.moveTo(AppState.intValue, AppState.cellValue);
                } else {
                    AppState.intValue = Actor.getInstance().posX;
                    AppState.cellValue = Actor.getInstance().posY;
                }
                delay(500L);
                return;
            }
            CommandHandler.instance.sendPeriodicReport();
            long now = System.currentTimeMillis();
            // The message is limited to one per 30 seconds. For example, a last send at 10000 and
            // now at 35000 gives 25000, which is too soon.
            if (now - lastRetryTime >= 30000L) {
                CommandHandler.sendTimedMessage(statusMessage);
                lastRetryTime = System.currentTimeMillis();
                return;
            }
        } else {
            travelTo(targetMap, targetZone, targetX, targetY);
        }
    }

    public final void syncState() {
        super.clear();
        // If any of the three values equals the sentinel, all three are reset together, so a
        // partly set location is replaced whole.
        if (AppState.shortValue == thresholds[0] || AppState.intValue == thresholds[0] || AppState.cellValue == thresholds[0]) {
            AppState.shortValue = (short) thresholds[1];
            AppState.intValue = thresholds[2];
            AppState.cellValue = thresholds[3];
        }
        targetMap = AppState.shortValue;
        // firstByte is copied as it stands; the sentinel check above does not cover it.
        targetZone = AppState.firstByte;
        translated = TileMap.isTranslatedKey(AppState.shortValue);
    }
}
