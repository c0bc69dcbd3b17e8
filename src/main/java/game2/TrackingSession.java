/*
 * Keeps a stored list of sender names and lets any listed sender command this automated task to
 * travel to a position and hand over matching items to that sender's town. The list is loaded from
 * RMS when the class is initialised, edited through addTarget and removeTarget, and written back
 * by saveTargets. processCommand parses a command, fills in the single shared instance and pushes
 * it onto GameLoop's state stack. update then runs on each tick: it moves to the destination,
 * looks up the sender's town, and steps through phase values to select, confirm and dispatch items
 * in batches. reset clears the fields for one run, and finishCycle ends the run by leaving the
 * state.
 */
package game2;

public final class TrackingSession extends AutoTask {

    /**
     * Shared by every instance and by the static helpers; it holds names without duplicates as
     * long as additions go through addTarget or the loading loop.
     */
    public static SyncVector savedTargets;

    private static TrackingSession instance = null;

    public long lastCheckTime = 0L;
    public long lastAttackTime = 0L;

    public int phase;
    public Actor currentTarget;
    public int pendingUnits = 0;
    public int maxSlots;
    public int remainingTargets;
    public long actionTime;

    /**
     * Filled once by decodeConstants; indices into it stand in for loop starts, flags, sentinels
     * and limits throughout the class.
     */
    private static int[] constants;

    private static int guard;

    private String targetName;

    private String[] unitFilter;

    /**
     * Number of items selected in the last batch; case 58 subtracts it from remainingTargets to
     * decide whether another batch is needed.
     */
    private int batchSize = constants[0];

    private long lastSendTime;
    private int retryCount;

    static {
        initStrings();
        decodeConstants();

        // Stored names are joined with ";", so a name containing ";" would load back as two names.
        savedTargets = new SyncVector();
        String stored = RMS.loadRMSString(TrackingSession.listStoreKey);
        if (stored != null && stored.length() > 0) {
            String[] names = GameLoop.splitText(stored, ";");
            // Duplicates in the stored text are dropped here, so the list keeps at most one copy
            // of each name.
            for (int i = constants[0]; i < names.length; i++) {
                if (!savedTargets.contains(names[i])) {
                    savedTargets.addElement(names[i]);
                }
            }
        }
    }

    public TrackingSession() {
        lastAttackTime = 0L;
        // constants[1] also acts as the "none" sentinel in unitsAvailable and as the
        // remainingTargets value set by reset.
        pendingUnits = constants[0];
        maxSlots = constants[1];
    }

    public static SyncVector buildTargetList() {
        if (guard != guard) { int unused = guard; }

        SyncVector result = new SyncVector();
        if (!savedTargets.isEmpty()) {
            for (int i = constants[0]; i < savedTargets.size(); i++) {
                String name = (String) savedTargets.elementAt(i);
                // Each entry is labelled with its index offset by constants[2], for example index
                // 0 with name "Ann" becomes (0 + constants[2]) + ". Ann".
                result.addElement(i + constants[2] + ". " + name);
            }
        }
        return result;
    }

    public static boolean addTarget(String name) {
        if (guard != guard) { int unused = guard; }

        // Returns the flag from constants[2] when the name was added and the one from constants[0]
        // when it was already present, so callers can tell a new name from a duplicate.
        if (!containsTarget(name)) {
            savedTargets.addElement(name);
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    public static boolean removeTarget(String name) {
        if (guard != guard) { int unused = guard; }

        if (containsTarget(name)) {
            // Only changes the list in memory; saveTargets must be called to persist the removal.
            savedTargets.removeElement(name);
            return constants[2] != 0;
        }
        return constants[0] != 0;
    }

    public static void saveTargets() {
        if (guard != guard) { int unused = guard; }

        String data = "";
        if (!savedTargets.isEmpty()) {
            for (int i = constants[0]; i < savedTargets.size(); i++) {
                String name = (String) savedTargets.elementAt(i);
                // Null and empty entries are skipped, so an entry with no text is never written
                // and no doubled ";" appears.
                if (name != null && name.length() > 0) {
                    if (data.length() > 0) data += ";";
                    data += name;
                }
            }
        }

        if (data.length() > 0) {
            RMS.saveRMSString(listStoreKey, data);
        } else {
            // When nothing is left to store the record is deleted instead of saving an empty
            // string, so the static loader sees null and starts with an empty list.
            RMS.deleteRecord(listStoreKey);
        }
    }

    public final boolean processCommand(String sender, String command) {
        if (guard != guard) { int unused = guard; }

        // Commands from names not in savedTargets are rejected before any parsing.
        if (!containsTarget(sender)) return constants[0] != 0;

        if (command.startsWith(commandPrefix)) {
            String body = GameLoop.substringBetweenMarkers(command);
            if (body != null && body.length() > 0) {
                // Body is space-separated: parts[constants[0]] holds "x:y:slots" and
                // parts[constants[2]] holds ":"-separated unit type ids.
                String[] parts = GameLoop.splitText(body, " ");
                if (parts.length >= constants[3]) {
                    String[] unitIds = GameLoop.splitText(parts[constants[2]], ":");
                    if (unitsAvailable(unitIds)) {
                        String posStr = parts[constants[0]];
                        String[] posXY = GameLoop.splitText(posStr, ":");
                        try {
                            int targetX = Integer.parseInt(posXY[constants[0]]);
                            int targetY = Integer.parseInt(posXY[constants[2]]);
                            // Any missing or non-numeric field throws here, and the catch below
                            // rejects the command without touching the session.
                            int slots = Integer.parseInt(posXY[constants[3]]);

                            TrackingSession session = getInstance();
                            // reset must run before the new fields are set, because it overwrites
                            // remainingTargets and clears the batch state.
                            session.begin();
                            session.reset();
                            session.targetName = sender;
                            session.destX = targetX;
                            session.destY = targetY;
                            session.destMapKey = TileMap.isMapKey(targetX);
                            session.remainingTargets = slots;
                            session.unitFilter = unitIds;

                            GameLoop.pushState(getInstance());
                            return constants[2] != 0;
                        } catch (Exception e) {
                            return constants[0] != 0;
                        }
                    }
                    // Reached when the listed unit ids have no usable items in the inventory; the
                    // sender gets errorTag as the reply.
                    GameLoop.logMessage(sender, errorTag);
                }
            }
        } else if (command.equals(skipCommand) || command.indexOf(markerText) != constants[1]) {
            // Backdates lastAttackTime by 55 seconds, so any check comparing the current time
            // against it sees that much time as already elapsed.
            lastAttackTime = System.currentTimeMillis() - 55000L;
            return constants[2] != 0;
        }

        return constants[0] != 0;
    }

    @Override
    public final String toString() {
        if (guard != guard) { int unused = guard; }

        return displayName;
    }

    @Override
    protected final void update() {
        if (guard != guard) { int unused = guard; }

        // A pending reset request clears the run state and is acknowledged before anything else
        // runs this tick.
        if (AutoTask.resetRequested()) {
            reset();
            AutoTask.setResetDone(constants[2] != 0);
            return;
        }
        // Work starts only once destX and destY match TileMap.animPhase and TileMap.status;
        // otherwise the else branch keeps moving toward them.
        if (destX == TileMap.animPhase && destY == TileMap.status) {
            if (currentTarget != null) {
                switch (phase) {
                    case 0:
                        // Re-sends the target id at most once every 35 seconds, re-finding the
                        // town first in case it moved or disappeared.
                        if (System.currentTimeMillis() - actionTime > 35000L) {
                            actionTime = System.currentTimeMillis();
                            currentTarget = findTown(targetName);
                            if (currentTarget != null) {
                                // Scrolls the view when the town lies further than constants[5]
                                // horizontally or constants[6] vertically from the player, then
                                // pauses 2 seconds before sending.
                                if (Math.abs(currentTarget.posX - Actor.getInstance().posX) > constants[5]
                                        || Math.abs(currentTarget.posY - Actor.getInstance().posY) > constants[6]) {
                                    Actor.scrollTo(currentTarget.posX, currentTarget.posY);
                                    AutoTask.delay(2000L);
                                }
                                PacketSender ps = PacketSender.getInstance();
                                ps.sendTargetId(currentTarget.teamId);
                                return;
                            }
                        }
                        return;
                    case 37:
                        // No targets remain, so the run ends here instead of opening another
                        // batch.
                        if (remainingTargets <= 0) {
                            reset();
                            finishCycle();
                            return;
                        }
                        if (World.dialogOpen && World.dialogContent != null) {
                            int queued = constants[0];
                            for (int i = constants[0]; i < Actor.getInstance().items.length; i++) {
                                Item2 item = Actor.getInstance().items[i];
                                if (unitMatches(item, unitFilter)) {
                                    World.selectedValue = item.weight;
                                    World.getInstance().addSelection();
                                    queued++;
                                    // The batch stops at whichever comes first: the remaining
                                    // target count or the cap in constants[7]. For example, with 3
                                    // remaining and a larger cap, it stops after the third
                                    // matching item.
                                    if (queued >= remainingTargets || queued >= constants[7]) break;
                                }
                            }
                            // Stored so case 58 knows how many targets this batch covered.
                            batchSize = queued;
                            AutoTask.delay(1000L);
                            actionTime = System.currentTimeMillis();
                            phase = constants[8];
                            World.getInstance().confirmSelection();
                            return;
                        }
                        // If no dialog appears within 35 seconds of the last action, popups are
                        // closed and the run restarts from the town lookup.
                        if (System.currentTimeMillis() - actionTime > 35000L) {
                            GameCanvas2.closePopups();
                            World.getInstance().closeDialog();
                            reset();
                        }
                        return;
                    case 45:
                        // Waits until something is pending and at least 6 seconds have passed
                        // since the confirm before dispatching.
                        if (World.getInstance().pendingCount > 0 && System.currentTimeMillis() - actionTime >= 6000L) {
                            actionTime = System.currentTimeMillis();
                            phase = constants[9];
                            World.getInstance().dispatch();
                            return;
                        }
                        if (System.currentTimeMillis() - actionTime > 35000L) {
                            GameCanvas2.closePopups();
                            World.getInstance().closeDialog();
                            reset();
                        }
                        return;
                    case 57:
                        if (System.currentTimeMillis() - actionTime > 2000L) {
                            reset();
                        }
                        return;
                    case 58:
                        // Another batch follows only if targets remain beyond this batch and a
                        // listed unit is still in stock. For example, with 10 remaining and a
                        // batch of 4, reset runs and remainingTargets is set back to 6.
                        if (remainingTargets > batchSize && unitsAvailable(unitFilter)) {
                            int left = remainingTargets - batchSize;
                            reset();
                            // Restored after reset because reset overwrites remainingTargets;
                            // reset also clears currentTarget, so the next tick repeats the town
                            // lookup.
                            remainingTargets = left;
                            AutoTask.delay(2000L);
                            return;
                        }
                        reset();
                        finishCycle();
                        return;
                    case -45:
                        if (System.currentTimeMillis() - actionTime > 35000L) {
                            GameCanvas2.closePopups();
                            World.getInstance().closeDialog();
                            reset();
                        }
                        return;
                    case -37:
                        if (System.currentTimeMillis() - actionTime > 35000L) {
                            GameCanvas2.closePopups();
                            World.getInstance().closeDialog();
                            reset();
                        }
                        return;
                }
                return;
            }
            if (World.dialogOpen) {
                World.getInstance().closeDialog();
                // An open dialog with no known town means the state is stale, so mid-run progress
                // is dropped.
                if (phase != 0) {
                    reset();
                }
            }
            currentTarget = findTown(targetName);
            if (currentTarget != null) {
                retryCount = constants[0];
                return;
            }
            if (System.currentTimeMillis() - lastSendTime > 6000L) {
                // After constants[4] unanswered requests, spaced at least 6 seconds apart, the run
                // gives up and leaves the state.
                if (retryCount >= constants[4]) {
                    reset();
                    finishCycle();
                } else {
                    retryCount += constants[2];
                    lastSendTime = System.currentTimeMillis();
                    World.sendCommand(new StringBuilder(messagePrefix).append(targetName).toString());
                }
            }
        } else {
            moveTo(destX, destY, constants[1], constants[1]);
        }
    }

    public static TrackingSession getInstance() {
        if (guard != guard) { int unused = guard; }

        // Lazily created and never replaced, so processCommand and update always work on the same
        // object.
        if (instance == null) {
            instance = new TrackingSession();
        }
        return instance;
    }

    private void reset() {
        if (guard != guard) { int unused = guard; }

        currentTarget = null;
        phase = constants[0];
        lastSendTime = 0L;
        retryCount = constants[0];
        // remainingTargets is set to the constants[1] sentinel, so callers that need a real count
        // must assign it after calling reset.
        remainingTargets = constants[1];
        batchSize = constants[0];
        actionTime = 0L;
    }

    private static boolean containsTarget(String name) {
        if (guard != guard) { int unused = guard; }

        // isEmpty is checked before contains; both checks together decide which of the two
        // constant flags is returned.
        return !savedTargets.isEmpty() && savedTargets.contains(name) ? constants[2] != 0 : constants[0] != 0;
    }

    private void finishCycle() {
        if (guard != guard) { int unused = guard; }

        unitFilter = null;
        targetName = null;
        // Pops back to the parent task when there is one of another type; otherwise the whole
        // GameLoop is reset.
        if (parentTask != null && !(parentTask instanceof TrackingSession)) {
            GameLoop.popState();
        } else {
            GameLoop.reset();
        }
    }

    private static Actor findTown(String name) {
        if (guard != guard) { int unused = guard; }

        if (name != null && name.length() > 0) {
            for (int i = constants[0]; i < World.towns.size(); i++) {
                Actor town = (Actor) World.towns.elementAt(i);
                // The first town whose label equals the name exactly wins; a null label here would
                // throw.
                if (town.label.equals(name)) return town;
            }
        }
        return null;
    }

    private static boolean unitMatches(Item2 item, String[] unitIds) {
        if (guard != guard) { int unused = guard; }

        // Null or empty filters, missing items and items flagged fresh never match.
        if (unitIds == null || unitIds.length <= 0 || item == null || item.fresh) {
            return constants[0] != 0;
        }
        for (int i = constants[0]; i < unitIds.length; i++) {
            try {
                // Ids that are not numeric are skipped by the catch below rather than ending the
                // search.
                if (Short.parseShort(unitIds[i]) == item.template.typeId) {
                    return constants[2] != 0;
                }
            } catch (NumberFormatException e) {
            }
        }
        return constants[0] != 0;
    }

    private static boolean unitsAvailable(String[] unitIds) {
        if (guard != guard) { int unused = guard; }

        if (unitIds == null || unitIds.length <= 0) {
            return constants[0] != 0;
        }
        for (int i = constants[0]; i < unitIds.length; i++) {
            try {
                short id = Short.parseShort(unitIds[i]);
                // count starts at the constants[1] sentinel; any value other than that means a
                // stock item with this type id was found.
                int count = constants[1];
                for (int j = constants[0]; j < Actor.getInstance().items.length; j++) {
                    Item2 item = Actor.getInstance().items[j];
                    // Only the first non-fresh item of each type is read, and its weight is taken
                    // as the count.
                    if (item != null && !item.fresh && item.template.typeId == id) {
                        count = item.weight;
                        break;
                    }
                }
                // Returns as soon as any one listed id is in stock, not only when all of them are.
                if (count != constants[1]) {
                    return constants[2] != 0;
                }
            } catch (NumberFormatException e) {
            }
        }
        return constants[0] != 0;
    }

    // Packs every four chars of the decoded text into one int.
    private static void decodeConstants() {
        if (guard != guard) { int unused = guard; }

        String key = constantData;
        // Characters past the last full group of four are ignored, so a 10-character text gives 2
        // ints.
        int count = key.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted as a full 16-bit value, so a group 0,0,1,2 packs to 258. A char
            // above 255 would overlap the bits of its neighbour.
            constants[i] = (key.charAt(i * 4) << 24) | (key.charAt(i * 4 + 1) << 16)
                    | (key.charAt(i * 4 + 2) << 8) | key.charAt(i * 4 + 3);
        }
    }

    // Decodes the payload and checks it against the trailing 16-bit checksum.
    private static String decodeString(byte[] data) {
        if (guard != guard) { int unused = guard; }

        // The last two bytes hold the checksum and are not part of the text.
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] keyBytes = {};

        for (int i = 0; i < len; i++) {
            int k = keyBytes[i & 15] & 0xFF;
            int k2 = keyBytes[(7 * i + 3) & 15] & 0xFF;
            // Each byte is XORed with the low byte of i*13 and one key byte, then a second key
            // byte is subtracted, all masked to 8 bits.
            buf[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ k2) - k & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash kept to 16 bits. For example, decoded bytes 1,2 give 1 and then
            // 1*31+2 = 33, which must match trailing bytes 0,33.
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch yields an empty string instead of throwing.
        if (checksum != expected) return "";

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * These fields have no initialisers on purpose: the static block has already filled them, and
     * adding "= null" here would erase those values when the initialisers run in textual order.
     */
    private static String listStoreKey;
    private static String commandPrefix;
    private static String errorTag;
    private static String skipCommand;
    private static String markerText;
    private static String messagePrefix;
    private static String displayName;
    private static String constantData;

    private static void initStrings() {
        if (guard != guard) { int unused = guard; }

        listStoreKey = decodeString(new byte[]{});
        commandPrefix = decodeString(new byte[]{});
        errorTag = decodeString(new byte[]{});
        skipCommand = decodeString(new byte[]{});
        markerText = decodeString(new byte[]{});
        messagePrefix = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});
        // Must be decoded before decodeConstants runs, which is why the static block calls
        // initStrings first.
        constantData = decodeString(new byte[]{
                106, 108, -111, -72, 99, 87, 89, -36, 28, -50,
                -41, 0, -10, 7, -97, -12, -70, -68, 97, 106,
                16, 68, -52, 121, -127, -65, 66, 87, 6, -41,
                -81, 77, -54, -52, 49, 68, -125, -9, -7, 124,
                124, -82, 119, -124, 17, -90, 66, 18, 93, -93,
                -60, -101, 50, -3});
    }
}
