/*
 * Moves the player to a requested map, and optionally a zone, then performs one arrival action.
 * The start method reads the request from Counter, falling back to the current map or zone. It
 * also computes the invalidate and ignoreInvalidate flags that choose the arrival action. The step
 * method keeps calling travelTo until hasArrived holds. It then sets finished and either records
 * the destination and notifies, sending a command as well when invalidate is set, or notifies a
 * skip and advances the session.
 */
package app.strings;

public final class MoveTask extends BaseTask {

    private static String skipMessagePrefix;
    private static String arrivedMessagePrefix;
    private static int[] numbers;
    /**
     * When set at arrival, a command built from the target is sent together with the near-target
     * notice.
     */
    private boolean invalidate;
    private static String packedNumbers;
    /**
     * Controls whether arrival also requires the zone to match and whether toString shows the
     * zone.
     */
    private boolean hasSecondary;
    private static int guard;
    private boolean finished;
    /**
     * When set, arrival skips recording the destination and advances the session instead.
     */
    private boolean ignoreInvalidate;
    private static String secondaryPrefix;
    private static String titlePrefix;
    private static String messageNear;
    private static String commandPrefix;

    static {
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        skipMessagePrefix = decode(new byte[] {});
        commandPrefix = decode(new byte[] {});
        messageNear = decode(new byte[] {});
        arrivedMessagePrefix = decode(new byte[] {});
        titlePrefix = decode(new byte[] {});
        secondaryPrefix = decode(new byte[] {});
        // Assigned last among the strings; initNumbers reads it straight after this method.
        packedNumbers = decode(new byte[] {});
    }

    // Unpacks four characters of the packed string into each int.
    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        String s = packedNumbers;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    public void start() {
        if (guard != guard) {
            int i = guard;
        }
        super.resetState();

        // A request equal to numbers[0] means the task stays on the current map.
        targetMap = Counter.requestedMap == numbers[0] ? (int) TileMap.activeState : Counter.requestedMap;

        int[] values;
        // The requested zone is used only when the array is non-empty and is not exactly one of
        // length numbers[1] whose selected entry equals numbers[0].
        if ((values = Counter.requestedZones) != null && values.length > 0
                && (values.length != numbers[1] || values[numbers[2]] != numbers[0])) {
            targetZone = values[numbers[2]];
            hasSecondary = numbers[1] != 0;
        } else {
            targetZone = TileMap.soundLevel;
            hasSecondary = numbers[2] != 0;
        }
        targetFlag = TileMap.isSpecialKey(targetMap);

        invalidate = GameState.entries.size() > 0 && firstEntryMatchesActor() ? (numbers[1] & 1) != 0 : (numbers[2] & 1) != 0;
        // Depends on invalidate, so it must be computed after it.
        ignoreInvalidate = GameState.entries.size() > 0 && !invalidate ? (numbers[1] & 1) != 0 : (numbers[2] & 1) != 0;

        finished = numbers[2] != 0;
    }

    private boolean hasArrived() {
        if (guard != guard) {
            int i = guard;
        }
        // The zone is compared only when hasSecondary is set; otherwise reaching the map is
        // enough.
        return TileMap.activeState == targetMap && (!hasSecondary || TileMap.soundLevel == targetZone) ? numbers[1] != 0 : numbers[2] != 0;
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int i = guard;
        }
        // For example, map 12 with zone 3 gives titlePrefix, 12, secondaryPrefix and 3 in
        // sequence.
        return titlePrefix + targetMap + (hasSecondary ? secondaryPrefix + targetZone : "");
    }

    private static boolean firstEntryMatchesActor() {
        if (guard != guard) {
            int i = guard;
        }
        // The size test runs first so that elementAt is never reached on an empty list.
        return GameState.entries.size() > 0 && ((Item2) GameState.entries.elementAt(numbers[2])).slot == Actor.getInstance().ownSlot ? numbers[1] != 0 : numbers[2] != 0;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] b) {
        if (guard != guard) {
            int i = guard;
        }
        int l = b.length - 2;
        byte[] r = new byte[l];
        byte[] k = {};
        for (int i = 0; i < l; i++) {
            r[i] = (byte)((b[i] & 0xFF ^ (i * 0x0D) & 0xFF ^ k[(i * 0x07 + 0x03) & 0x0F] & 0xFF) - (k[i & 0x0F] & 0xFF));
        }
        int c = 0;
        for (int i = 0; i < l; i++) {
            c = (c * 31 + (r[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((b[l] & 0xFF) << 8) | (b[l+1] & 0xFF);
        if (c != expected) return "";
        try {
            return new String(r, 0, l, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void step() {
        if (guard != guard) {
            int i = guard;
        }
        if (finished) {
            return;
        }
        if (BaseTask.isPending()) {
            // The pending flag is updated only when repeatFlag is set; otherwise the task keeps
            // waiting.
            if (Actor.repeatFlag) {
                BaseTask.setPending(numbers[1] != 0);
            }
            return;
        }
        if (!hasArrived()) {
            travelTo(targetMap, targetZone, targetX, targetY);
        } else {
            // finished is set before the arrival actions, so they run on a single step only.
            finished = numbers[1] != 0;

            if (!ignoreInvalidate) {
                GameSession.setDestination(numbers[0], targetMap, hasSecondary ? targetZone : (int) TileMap.soundLevel);
                Counter.reset();

                if (invalidate) {
                    ((BaseTask) GameSession.getStatsScreen()).repeatFlag = numbers[1] != 0;

                    // The command is made of the prefix, the map, the zone and the stats screen
                    // argument, separated by spaces.
                    PacketSender.getInstance().sendStringU(commandPrefix + targetMap + " " + targetZone + " " + GameSession.getStatsScreen().commandArg);
                    GameState.notify(messageNear + targetMap);
                } else {
                    GameState.notify(arrivedMessagePrefix + targetMap);
                }
            } else {
                // The skip notice closes with a parenthesis after the map number.
                GameState.notify(skipMessagePrefix + targetMap + ")");
                GameSession.advance();
            }
        }
    }
}
