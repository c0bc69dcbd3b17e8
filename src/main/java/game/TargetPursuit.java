/*
 * Keeps the character at a stored spot, switching between a rest routine and a target-scanning
 * routine by stamina, and ends when a ratio check on the actor fails. refresh loads the
 * destination map, zone and cell from AppState. tick then runs repeatedly: travelTo reaches the
 * right map and zone, Actor.moveTo reaches the stored cell, and Network calls set the fight mode
 * and send nearby actors. On ending, it either makes the pending task current or pops the command
 * state. Thresholds, ranges and codes come from intTable, decoded at class load.
 */
package game;

public final class TargetPursuit extends Task {
    /**
     * Entry 1 marks unset coordinates in AppState and is also passed to travelTo as both
     * coordinates. Entries 2 to 4 are default destination values, and the others are flags,
     * stamina thresholds, a scan range and codes passed to Network.
     */
    private static int[] intTable;
    private static int opaqueInt;
    /**
     * Static, so every instance shares one scan clock. It is updated only when a scan finds at
     * least one target.
     */
    private static long lastScanTime;
    private static String titleText;
    private static String packedInts;
    private static String finishMessage;
    private static String restMessage;
    /**
     * Per-instance timestamp that limits the rest message to at most one per 30000 ms.
     */
    private long lastSent = 0L;
    /**
     * Task to hand over to when this one ends; it is cleared after the handover.
     */
    public static Task pending;

    static {
        // packedInts is assigned in initStrings, so it has to run before initIntTable parses it.
        initStrings();
        initIntTable();
        lastScanTime = 0L;
    }

    private static String decodeString(byte[] data) {
        if (opaqueInt != opaqueInt) {
            int tmp = opaqueInt;
        }
        // The payload is every byte but the last two, which hold a big-endian 16-bit checksum.
        // Each payload byte i is XORed with (i*13)&0xFF and key[(i*7+3)&15], then key[i&15] is
        // subtracted, mod 256.
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int x = data[i] & 0xFF;
            int y = (i * 13) & 0xFF;
            int k = key[(i * 7 + 3) & 0xF] & 0xFF;
            int tmp = x ^ y ^ k;
            k = key[i & 0xF] & 0xFF;
            tmp = tmp - k;
            plain[i] = (byte) (tmp & 0xFF);
        }
        // Rolling hash of sum*31 plus each byte, masked to 16 bits after every step. Any mismatch,
        // or a failed UTF-8 conversion, returns an empty string.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = sum * 31 + (plain[i] & 0xFF);
            sum &= 0xFFFF;
        }
        int high = data[len] & 0xFF;
        int low = data[len + 1] & 0xFF;
        int check = (high << 8) | low;
        if (sum != check) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The instance initializer reads intTable, which the static block has filled before any
     * instance exists. tick recomputes busy by comparing stamina with intTable[10], so the rest
     * routine can continue after stamina drops below intTable[5].
     */
    private boolean busy = intTable[0] != 0;

    public final void refresh() {
        super.clear();
        int idle = intTable[1];
        // If any of the map, x or y still holds the sentinel intTable[1], all three are replaced
        // with intTable[2] to intTable[4] together. A destination with any sentinel part is
        // therefore replaced as a whole.
        if (AppState.shortValue == idle
                || AppState.intValue == idle
                || AppState.cellValue == idle) {
            AppState.shortValue = (short) intTable[2];
            AppState.intValue = intTable[3];
            AppState.cellValue = intTable[4];
        }
        this.targetMap = AppState.shortValue;
        // secondByte is the zone the rest routine in tick checks; the scan routine checks
        // firstByte instead.
        this.targetZone = AppState.secondByte;
        this.translated = TileMap.isTranslatedKey(AppState.shortValue);
    }

    @Override
    public final String toString() {
        return titleText;
    }

    // Unpacks four chars per int from the decoded string.
    private static void initIntTable() {
        String encoded;
        if (opaqueInt != opaqueInt) {
            int tmp = opaqueInt;
        }
        encoded = packedInts;
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            char c0 = encoded.charAt(idx);
            char c1 = encoded.charAt(idx + 1);
            char c2 = encoded.charAt(idx + 2);
            char c3 = encoded.charAt(idx + 3);
            int value;
            value = (c0 << 24)
                    | (c1 << 16)
                    | (c2 << 8)
                    | c3;
            intTable[i] = value;
        }
    }

    @Override
    protected final void tick() {
        // lastFireTime is used when positive, otherwise tickCount. The value is multiplied by 100
        // and integer-divided by the World.ranks entry at levelTick, e.g. 30 against 200 gives 15.
        long currentHp = Actor.getInstance().lastFireTime > 0L
                                        ? Actor.getInstance().lastFireTime
                                        : Actor.getInstance().tickCount;
        long hpPercent =
                currentHp * 100L
                                        / World.ranks[Actor.getInstance().levelTick];
        // With positive lastFireTime, the task continues only while the absolute ratio is at most
        // 15: 40 against 200 gives 20 and ends it. With lastFireTime at or below zero, only the
        // absolute ratio >= 0 test applies.
        if (Actor.getInstance().lastFireTime > 0L && Math.abs(hpPercent) <= 15L
                                        || Actor.getInstance().lastFireTime <= 0L
                                                        && Math.abs(hpPercent) >= 0L) {
            // Stamina above intTable[5], or busy carried over from an earlier tick, selects the
            // rest routine at the secondByte zone. busy is then recomputed from stamina against
            // intTable[10].
            if (Actor.getInstance().stamina > intTable[5] || this.busy) {
                this.busy = Actor.getInstance().stamina > intTable[10]
                                                ? (intTable[6] & 1) != 0
                                                : (intTable[0] & 1) != 0;
                // While a Task is running, its running state is set from intTable[6] and this tick
                // returns without moving.
                if (isRunning()) {
                    setRunning(intTable[6] != 0);
                    return;
                }
                int scoreShort = AppState.shortValue;
                if (TileMap.animPhase == scoreShort
                                                && TileMap.directionY == AppState.secondByte) {
                    if (Actor.getInstance().posX == AppState.intValue
                                                    && Actor.getInstance().posY == AppState.cellValue) {
                        // At the stored cell, a periodic report is sent on every tick, while the
                        // rest message goes out only when 30000 ms have passed since lastSent.
                        CommandHandler.instance.sendPeriodicReport();
                        if (System.currentTimeMillis() - this.lastSent >= 30000L) {
                            CommandHandler.sendTimedMessage(restMessage);
                            this.lastSent = System.currentTimeMillis();
                        }
                    } else {
                        Network.instance().setFightMode(intTable[9]);
                        int i = AppState.intValue;
                        int j = AppState.cellValue;
                        int hpLimit = intTable[1];
                        // A sentinel x or y means no cell was stored, so the current position is
                        // stored and later ticks find the actor already there. Otherwise the actor
                        // walks toward the stored cell, and the 500 ms delay paces the steps.
                        if (i == hpLimit || j == hpLimit) {
                            AppState.intValue = Actor.getInstance().posX;
                            AppState.cellValue =
                                                            Actor.getInstance().posY;
                        } else {
                            Actor.moveTo(AppState.intValue, AppState.cellValue);
                        }
                        delay(500L);
                    }
                } else {
                    // Off the stored map or zone, travelTo receives the sentinel intTable[1] for
                    // both coordinates.
                    travelTo(AppState.shortValue, AppState.secondByte, intTable[1], intTable[1]);
                }
            } else if (isRunning()) {
                setRunning(intTable[6] != 0);
                delay(1500L);
            } else {
                int scoreShort = AppState.shortValue;
                if (TileMap.animPhase == scoreShort
                                                && TileMap.directionY == AppState.firstByte) {
                    Actor e = null;
                    if (Actor.getInstance().posX == AppState.intValue
                                                    && Actor.getInstance().posY == AppState.cellValue) {
                        // Scans at most once per 300 ms. A scan that finds nothing leaves
                        // lastScanTime unchanged, so the next tick, after the 100 ms delay, scans
                        // again.
                        if (System.currentTimeMillis() - lastScanTime >= 300L) {
                            SynchronizedVector targets = new SynchronizedVector();
                            for (int i = intTable[0]; i < World.actors.size(); i++) {
                                e = (Actor) World.actors.elementAt(i);
                                // An actor qualifies with positive energy and a distance within
                                // intTable[7] on each axis, which is a square area. The size is
                                // tested before adding, so up to Limits.maxTargets + 1 actors are
                                // collected, e.g. a limit of 3 allows 4. The loop starts at index
                                // intTable[0].
                                if (e.energy > 0
                                                                && Math.abs(
                                                                                Actor.getInstance().posX
                                                                                                                - e.posX)
                                                                                <= intTable[7]
                                                                && Math.abs(
                                                                                Actor.getInstance().posY
                                                                                                                - e.posY)
                                                                                <= intTable[7]
                                                                && targets.size() <= Limits.maxTargets) {
                                    targets.addElement(e);
                                }
                            }
                            if (targets.size() > 0) {
                                // The first list passed is a new empty one; the collected targets
                                // go with the code intTable[8].
                                Network.instance().sendItemLists(new SynchronizedVector(), targets, intTable[8]);
                                lastScanTime = System.currentTimeMillis();
                            }
                        }
                        delay(100L);
                    } else {
                        Network.instance().setFightMode(intTable[9]);
                        int i = AppState.intValue;
                        int j = AppState.cellValue;
                        int hpLimit = intTable[1];
                        if (i == hpLimit || j == hpLimit) {
                            AppState.intValue = Actor.getInstance().posX;
                            AppState.cellValue =
                                                            Actor.getInstance().posY;
                        } else {
                            Actor.moveTo(AppState.intValue, AppState.cellValue);
                        }
                        delay(500L);
                    }
                } else {
                    travelTo(AppState.shortValue, AppState.firstByte, intTable[1], intTable[1]);
                }
            }
        } else {
            // Ending: fight mode is set from intTable[0] and the finish message is shown. A
            // pending task becomes CommandHandler.current after SyncGate.releaseAll, and pending
            // is cleared so it is handed over once; without one, CommandHandler.popState is
            // called.
            Network.instance().setFightMode(intTable[0]);
            World.showMessage(finishMessage);
            Task queued = pending;
            if (queued != null) {
                SyncGate.releaseAll();
                CommandHandler.current = queued;
                pending = null;
            } else {
                CommandHandler.popState();
            }
        }
    }

    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int tmp = opaqueInt;
        }
        // packedInts has to be assigned here because initIntTable, which runs next, parses it.
        byte[] finishData = {};
        finishMessage = decodeString(finishData);
        byte[] restData = {};
        restMessage = decodeString(restData);
        byte[] titleData = {};
        titleText = decodeString(titleData);
        byte[] packedData = {};
        packedInts = decodeString(packedData);
    }
}
