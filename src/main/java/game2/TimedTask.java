/*
 * Runs a multi-step automated task for the local player, driven by repeated calls to update and by
 * incoming messages. A static initializer decodes the string fields and then unpacks tableData
 * into intTable, which supplies the state values, thresholds, area ids and calendar field numbers
 * used everywhere else. Each update tick reads the calendar and acts on the current state: moving,
 * using equipment, entering a stage, buying stock or returning. It then either returns to retry on
 * the next tick or breaks out to advanceState, which picks the next state and stamps startTime.
 * onMessage queues Command2 objects while GameLoop.pendingTargetName is set, and start re-arms
 * every field for a new run.
 */
package game2;

import java.util.Calendar;

/**
 * The fields areaIndex, slotIndex, queued, forced, targetX and targetY, and the helpers
 * dispatchMove, moveToSlot, selectSlot, computeSlot and checkReady, are used here without being
 * declared, so they are inherited.
 */
public final class TimedTask extends Task {

    /**
     * These strings are filled once by initStrings. onMessage uses them as message keys, toString
     * uses them as labels, and update sends exitCommand and infoFormat.
     */
    private static String keyA; private static String keyC;
    private static String keyB7; private static String keyBz;
    private static String keyI; private static String keyE;
    private static String keyN; private static String exitCommand;
    private static String infoFormat; private static String pausedAttackLabel;
    private static String pausedLabel; private static String attackLabel;
    private static String itemPrefix; private static String defaultLabel;

    // Task state machine
    public int state;
    /**
     * Set from the calendar field intTable[5] in start and advanceState. Case 0 compares the same
     * field, read as currentHour, against it to tell whether that field has moved on since the run
     * began.
     */
    private int startDay;
    /**
     * Case 1 allows 3,600,000 ms (one hour) from this stamp, and case 2 allows 10,800,000 ms
     * (three hours), before each gives up and advances.
     */
    private long startTime;      // epoch millis when the current state began

    // Area, slot and flag restored when the task returns
    private int savedTarget;
    /**
     * advanceState copies areaIndex, slotIndex and queued into these fields when it leaves state
     * 0. Case 0 writes them back once the task has returned to targetId.
     */
    private int savedIndex;
    private boolean savedFlag;

    // Area to return to
    private int targetId;

    // Flags
    private boolean isSiege;
    /**
     * isRaid and isSiege select the equipment-using branches of case 0 and the labels returned by
     * toString.
     */
    private boolean isRaid;
    /**
     * Sub-phase flag inside a state: false means travel or set up, true means wait or return. Most
     * transitions clear it.
     */
    private boolean waiting;

    /**
     * Index into Creature.frames. toString bounds-checks it before use, and case 0 passes it to
     * moveToSlot.
     */
    public int catalogIndex;

    /**
     * Time of the last sendValue call in case 0. Zero, as set by start and reset, lets the next
     * eligible tick send at once.
     */
    private long lastCheck;

    /**
     * advanceState clears busy. After the finishing packet, case 2 advances the state only if busy
     * is true again.
     */
    public static boolean busy;

    /**
     * pending is cleared on entering state intTable[1]. Case 1 advances only once pending is true
     * and the local actor is the pending target.
     */
    public static boolean pending;

    /**
     * Set after CombatController is pushed in case 2, and cleared there once the finishing packet
     * is sent.
     */
    public static boolean finished;

    private static String prefix;
    private static String keyF;
    private static String keyD;
    private static String keyK;
    private static String keyJ;
    private static String keyG;
    private static String keyH;
    private static String keyL;
    private static String keyM;
    private static String keyP;
    private static String keyS;
    private static String keyO;
    private static String tableData;
    /**
     * Each entry packs four chars of tableData. The code uses the entries by index as constants.
     */
    private static int[] intTable;
    // Always equal to itself, so the checks on it never fire
    private static int opaqueInt;

    static {
        initStrings();
        initIntTable();
    }

    // XOR string decoder with a 16-bit checksum check
    private static String decodeString(byte[] data) {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        // The two checksum bytes are not part of the text, so the decoded length is two less than
        // the input.
        int len = data.length - 2;
        byte[] xorKey = {};
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ xorKey[(i * 7 + 3) & 0x0F] & 0xFF) - (xorKey[i & 0x0F] & 0xFF));
        int checksum = 0;
        // The hash multiplies by 31, adds each unsigned byte, and keeps the low 16 bits. For
        // decoded bytes 1 and 2, it goes 0*31+1 = 1, then 1*31+2 = 33.
        for (int i = 0; i < len; i++) checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        // The high byte is shifted left 8 and ORed with the low byte. For example, 0x01 and 0x21
        // give 289.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch yields the empty string instead of partially decoded text.
        if (checksum != expected) return "";
        // The bytes are read as UTF-8, and any exception from the conversion also yields the empty
        // string.
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Initialize all encrypted strings
    private static void initStrings() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        prefix = decodeString(new byte[0]);
        keyA = decodeString(new byte[]{100, -53, -116, 28, -1, -72, 21, -15, 0, -111, -78, -128, -77});
        keyBz = decodeString(new byte[0]);
        keyI = decodeString(new byte[0]);
        keyN = decodeString(new byte[0]);
        keyE = decodeString(new byte[0]);
        keyC = decodeString(new byte[]{-18, -98, -85, 79, 64, 106, -93, 35, 0, -99, -49, -6});
        keyJ = decodeString(new byte[0]);
        keyF = decodeString(new byte[0]);
        keyD = decodeString(new byte[0]);
        keyK = decodeString(new byte[0]);
        keyB7 = decodeString(new byte[]{-19, -100, 68, 79, 64, -111, -92, -33, 0, 59, 70});
        keyP = decodeString(new byte[0]);
        keyG = decodeString(new byte[0]);
        keyS = decodeString(new byte[0]);
        keyO = decodeString(new byte[0]);
        keyL = decodeString(new byte[0]);
        keyH = decodeString(new byte[0]);
        keyM = decodeString(new byte[0]);
        exitCommand = decodeString(new byte[0]);
        infoFormat = decodeString(new byte[0]);
        pausedAttackLabel = decodeString(new byte[0]);
        pausedLabel = decodeString(new byte[0]);
        attackLabel = decodeString(new byte[0]);
        itemPrefix = decodeString(new byte[0]);
        defaultLabel = decodeString(new byte[0]);
        tableData = decodeString(new byte[]{24, 91, -19, -90, -96, 41, 53, -88, -94, 44, 104, -46, 4, 114, 114, 59, -56, -117, 29, 125, -112, 121, 101, -37, -65, 67, -11, 68, -79, 97, -115, -48, -72, -5, 77, -126, 64, -119, -107, 43, -113, 19, -123, 17, -31, 81, 93, 63, 104, 43, 125, 42, 48, -39, -59, 9, 95, -29, 85, -13, -47, 1, 45, -106, 88, 27, -83, -15, -32, -23, -11, 53, 47, -77, 101, -5, 1, -15, -3, -88, 8, 75, -35, -124, -48, 57, 37, -57, -1, -125, 53, 70, 113, -95, -51, -108, -8, -69, 13, -83, -128, 73, 85, -103, -49, 83, -59, 88, -95, -111, -99, -41, -88, -21, 61, 78, 112, -103, -123, -52, -97, 35, -107, -59, -111, 65, 109, -33, -104, -37, 109, 55, 32, -87, -75, 21, 111, -13, -91, 43, -63, 49, 61, 86, 72, 11, -99, -76, 99, -7, -27, 89, 125, 78, 117, -63, 49, -2, 13, -88, 56, 127, -51, -58, -64, 125, 88, 78, 66, -52, 72, -14, 36, 19, -35, 88, -24, -75, -3, -106, -80, 39, 69, -71, -33, -85, -43, 97, 81, -14, -83, 8, -40, -116, 45, 102, 96, 2, 117, -23, -81, 14, -27, 81, -127, 26, 125, 56, -120, -64, 93, 54, 80, -64, -91, 25, 127, -8, -75, 1, -15, -125, 77, -24, 120, -112, -115, 6, 0, 91, -43, 73, 79, 78, -11, -42});
    }

    // Parse packed integers (four chars each) from the encoded table string
    private static void initIntTable() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }

        String t = tableData;
        // Integer division drops up to three trailing chars. A length of 10 gives 2 entries.
        int n = t.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++)
            intTable[i] = (t.charAt(i * 4) << 24) | (t.charAt(i * 4 + 1) << 16) | (t.charAt(i * 4 + 2) << 8) | t.charAt(i * 4 + 3);
    }

    // Handles a received message: while a target name is set, queues the commands whose keys the message contains, chosen by level range
    public final void onMessage(String message) {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        // Nothing happens without a pending target name. The message must also start with prefix,
        // and the current area must not be an animated tile.
        if (GameLoop.pendingTargetName != null) {
            if (!TileMap.isAnimatedTile(areaIndex) && message.startsWith(prefix)) {
                // If the local actor's label matches the pending name, commands are built from
                // keywords found in the message. Otherwise a plain Command2 for targetId is
                // queued.
                if (Actor.getInstance().label.equals(GameLoop.pendingTargetName)) {
                    int level = Actor.getInstance().level;
                    // keys and methods are parallel vectors. Element i of each belongs to the same
                    // match, so every addElement on one is paired with one on the other.
                    SyncVector keys = new SyncVector();
                    SyncVector methods = new SyncVector();

                    // First level range
                    if (level >= intTable[6] && level <= intTable[7])
                    {
                        // indexOf(...) > 0 means the key must appear after the first character. A
                        // key at position 0 does not count.
                        if (message.indexOf(keyA) > 0)
                        {
                            keys.addElement(intTable[8]);
                            methods.addElement(intTable[9]);
                        }
                        if (message.indexOf(keyBz) > 0)
                        {
                            keys.addElement(intTable[10]);
                            methods.addElement(intTable[9]);
                        }
                        if (message.indexOf(keyI) > 0)
                        {
                            keys.addElement(intTable[11]);
                            methods.addElement(intTable[12]);
                        }
                        if (message.indexOf(keyN) > 0)
                        {
                            keys.addElement(intTable[13]);
                            methods.addElement(intTable[14]);
                        }
                        if (message.indexOf(keyN) > 0)
                        {
                            keys.addElement(intTable[13]);
                            methods.addElement(intTable[14]);
                        }
                        if (message.indexOf(keyE) > 0)
                        {
                            keys.addElement(intTable[15]);
                            methods.addElement(intTable[14]);
                        }
                        if (message.indexOf(keyC) > 0)
                        {
                            keys.addElement(intTable[16]);
                            methods.addElement(intTable[17]);
                        }
                        if (message.indexOf(keyJ) > 0)
                        {
                            keys.addElement(intTable[18]);
                            methods.addElement(intTable[14]);
                        }
                    }

                    // Second level range
                    if (level >= intTable[19] && level <= intTable[20])
                    {
                        if (message.indexOf(keyF) > 0)
                        {
                            keys.addElement(intTable[21]);
                            methods.addElement(intTable[17]);
                        }
                        if (message.indexOf(keyD) > 0)
                        {
                            keys.addElement(intTable[22]);
                            methods.addElement(intTable[23]);
                        }
                    }

                    // Third level range
                    if (level >= intTable[7] && level <= intTable[24])
                    {
                        if (message.indexOf(keyK) > 0)
                        {
                            keys.addElement(intTable[25]);
                            methods.addElement(intTable[23]);
                        }
                        if (message.indexOf(keyB7) > 0)
                        {
                            keys.addElement(intTable[26]);
                            methods.addElement(intTable[17]);
                        }
                        if (message.indexOf(keyP) > 0)
                        {
                            keys.addElement(intTable[27]);
                            methods.addElement(intTable[17]);
                        }
                        if (message.indexOf(keyG) > 0)
                        {
                            keys.addElement(intTable[28]);
                            methods.addElement(intTable[23]);
                        }
                    }

                    // Fourth level range
                    if (level >= intTable[20] && level <= intTable[29])
                    {
                        if (message.indexOf(keyS) > 0)
                        {
                            keys.addElement(intTable[30]);
                            methods.addElement(intTable[31]);
                        }
                        if (message.indexOf(keyO) > 0)
                        {
                            keys.addElement(intTable[32]);
                            methods.addElement(intTable[17]);
                        }
                        if (message.indexOf(keyL) > 0)
                        {
                            keys.addElement(intTable[33]);
                            methods.addElement(intTable[23]);
                        }
                    }

                    // Highest levels
                    if (level >= intTable[34])
                    {
                        if (message.indexOf(keyH) > 0)
                        {
                            keys.addElement(intTable[35]);
                            methods.addElement(targetId);
                        }
                        if (message.indexOf(keyM) > 0)
                        {
                            keys.addElement(intTable[36]);
                            methods.addElement(targetId);
                        }
                    }

                    // If no key matched, nothing is queued.
                    if (keys.size() > 0)
                        GameLoop.queueCommand(new Command2(keys, methods, targetId));
                }
                else
                {
                    GameLoop.queueCommand(new Command2(targetId));
                }
            }
        }
    }

    /**
     * Clears the send timer first, so the periodic send in case 0 fires on the first eligible tick
     * after the reset.
     */
    @Override
    public final void reset() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        lastCheck = 0L;
        super.reset();
    }

    // Label by mode, else the catalog item's title after a prefix, else a default label
    @Override
    public final String toString() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        // Both flags together take precedence over either flag alone.
        if (isSiege && isRaid) return pausedAttackLabel;
        if (isSiege)
            return pausedLabel;
        if (isRaid)
            return attackLabel;
        // Out-of-range indexes, including negative ones, fall through to the default label.
        if (catalogIndex >= 0 && catalogIndex < Creature.frames.length)
            return new StringBuilder().append(itemPrefix).append(Creature.frames[catalogIndex].title).toString();
        return defaultLabel;
    }

    // True if this task is the current screen, in its starting state, within a level range
    public final boolean isAutoAllowed() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        // This branch applies only when the battle screen is some TimedTask (not necessarily this
        // one) and this task is in state intTable[4]. The level range here is half-open, unlike
        // the inclusive ranges in onMessage. Any other case returns intTable[0] != 0.
        if (GameLoop.battleScreen instanceof TimedTask) {
            if (state == intTable[4]) {
                int lv = Actor.getInstance().level;
                if (lv >= intTable[7] && lv < intTable[20])
                    return intTable[1] != 0;
            }
        }
        return intTable[0] != 0;
    }

    /**
     * Called once per tick. When Task.isRunning() is true, the tick only sets the running flag and
     * returns, so the state logic runs only on ticks where it was not running.
     */
    @Override
    public final void update() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        if (Task.isRunning()) {
            Task.setRunning(intTable[1] != 0);
            return;
        }
        // The three calendar fields are read once per tick, by field numbers taken from intTable.
        Calendar cal = TrigMath.getCalendar();
        int currentHour = cal.get(intTable[5]);
        int currentMin = cal.get(intTable[3]);
        int currentDay = cal.get(intTable[39]);
        // Cases that break fall through to advanceState at the end. A return keeps the state for
        // the next tick, and unknown states do nothing.
        switch (state) {
        case 0:
            // Go back to the saved area and restore the saved target
            if (!waiting && targetId > 0) {
                if (TileMap.animPhase != targetId) {
                    // After requesting the move the tick ends, and a later tick re-checks whether
                    // the area was reached.
                    dispatchMove(targetId, intTable[40], intTable[2], intTable[2]);
                    return;
                }
                World.dispatchSpawn(intTable[5], intTable[1], intTable[0]);
                if (Signals.waitFiveSeconds()) {
                    waiting = intTable[1] != 0;
                    areaIndex = savedTarget;
                    slotIndex = savedIndex;
                    queued = savedFlag;
                    forced = intTable[0] != 0;
                }
                return;
            }
            // targetId is captured from the current phase only while it is negative and the phase
            // is an action or special key.
            if (targetId < 0 && (TileMap.isActionKey(TileMap.animPhase) || TileMap.isSpecialKey(TileMap.animPhase)))
                targetId = TileMap.animPhase;
            // Leaving state 0 needs the calendar field to differ from startDay, plus the minute
            // and day thresholds. Then break reaches advanceState.
            if (currentHour != startDay && currentMin >= intTable[4] && currentDay >= intTable[41])
                break;
            // Actions run only in the task's area. forced skips the requirement that the slot also
            // matches.
            if (areaIndex == TileMap.animPhase && (forced || slotIndex == TileMap.status)) {
                // With stopWhenFull on, a visible item, fewer than intTable[5] empty slots and a
                // non-animated tile, the whole task is cancelled.
                if (Actor.stopWhenFull &&
                    GameLoop.hasVisibleItem() &&
                    Actor.countEmptySlots() < intTable[5] &&
                    !TileMap.isAnimatedTile(TileMap.animPhase)) {
                    Task.cancel();
                    return;
                }
                if (isRaid || isSiege) {
                    Actor me = Actor.getInstance();
                    Actor target = World.entries.size() > 0 ? ((Element) World.entries.firstElement()).target : null;
                    // Raid use: find the first equipment item of category intTable[38]. If it is
                    // not flashing, find the first enemy-team entry whose target has no health
                    // left. Aim at it, send its kind, mark the item used, and restore the view.
                    if (isRaid && World.entries.size() > 0 && me.mover.kind == intTable[42]) {
                        for (int i = intTable[0]; i < me.equipment.size(); i++) {
                            EntityType entry = (EntityType) me.equipment.elementAt(i);
                            if (entry != null && entry.group.category == intTable[38]) {
                                if (!entry.isFlashing()) {
                                    for (int k = intTable[0]; k < World.entries.size(); k++) {
                                        Element enemy = (Element) World.entries.elementAt(k);
                                        if (enemy.kind != me.teamId && enemy.target != null && enemy.target.currentHealth <= 0) {
                                            int savedX = me.posX;
                                            int savedY = me.posY;
                                            Actor.scrollTo(enemy.target.posX, enemy.target.posY);
                                            // The view is scrolled and given time to settle before
                                            // the packet is sent.
                                            Sleeper.pause(500L);
                                            PacketSender.getInstance().sendElementKind(enemy.kind);
                                            entry.startTime = System.currentTimeMillis();
                                            entry.flashing = intTable[1] != 0;
                                            me.attach(World.spawnTable[entry.group.typeId], intTable[0]);
                                            Sleeper.pause(1000L);
                                            Actor.scrollTo(savedX, savedY);
                                            return;
                                        }
                                    }
                                }
                                break; // only the first matching item is checked
                            }
                        }
                    }
                    // Siege use needs checkReady, a target taken from the first world entry, and
                    // the matching mover kind.
                    if (isSiege && checkReady() && target != null && me.mover.kind == intTable[42]) {
                        for (int i = intTable[0]; i < me.equipment.size(); i++) {
                            EntityType entry = (EntityType) me.equipment.elementAt(i);
                            if (entry == null || entry.isFlashing()) continue;
                            if (entry.group.category != intTable[4]) continue;
                            // Items whose typeId lies in the inclusive range intTable[21] to
                            // intTable[43] are skipped.
                            if (entry.group.typeId >= intTable[21] && entry.group.typeId <= intTable[43]) continue;
                            // This item type is skipped while the target's health is at or above
                            // the threshold share. For instance, with maxHealth 200,
                            // healthThreshold 50 and a divisor of 100, it is skipped while health
                            // is 100 or more. Multiplying before dividing keeps precision.
                            if (entry.group.typeId == intTable[44] && target.currentHealth >= target.maxHealth * Actor.healthThreshold / intTable[29]) continue;
                            System.currentTimeMillis();
                            for (int j = intTable[0]; j < target.attacks.size(); j++) {
                                target.attacks.elementAt(j);
                            }
                            int savedX = me.posX;
                            int savedY = me.posY;
                            Actor.scrollTo(target.posX, target.posY);
                            PacketSender.getInstance().sendShort(entry.group.typeId);
                            PacketSender.getInstance().sendPlayerId();
                            entry.startTime = System.currentTimeMillis();
                            entry.flashing = intTable[1] != 0;
                            me.attach(World.spawnTable[entry.group.typeId], intTable[0]);
                            Sleeper.pause(1000L);
                            Actor.scrollTo(savedX, savedY);
                            // At most one eligible item is used per tick.
                            break;
                        }
                    }
                } else {
                    // Outside raid and siege modes, the task moves to the slot computed from the
                    // player's preferences for catalogIndex, then selects it.
                    moveToSlot(catalogIndex, computeSlot(Actor.preferredSlot, Actor.showGrid, Actor.preferredOrder));
                    selectSlot(intTable[2]);
                }
                TypeRecord oi;
                // Every 602,000 ms (about ten minutes), while enough slots are empty and an entity
                // of type intTable[17] is found, its weight is sent. Short-circuit evaluation
                // means findEntity runs only when the earlier tests pass.
                if (System.currentTimeMillis() - lastCheck > 602000L &&
                    Actor.countEmptySlots() > intTable[1] &&
                    (oi = Actor.findEntity(intTable[17])) != null) {
                    PacketSender.getInstance().sendValue(oi.weight);
                    lastCheck = System.currentTimeMillis();
                }
                return;
            }
            // Not yet in the task's area, so travel is requested again on each tick until the
            // phase matches.
            dispatchMove(areaIndex, slotIndex, targetX, targetY);
            return;

        case 1:
            // Case 1 runs while a target name is pending and less than an hour has passed.
            // Otherwise break advances the state.
            if (GameLoop.pendingTargetName != null &&
                System.currentTimeMillis() - startTime < 3600000L) {
                // Every step below needs the player at area intTable[1] with status intTable[45].
                if (TileMap.animPhase != intTable[1] ||
                    TileMap.status != intTable[45]) {
                    dispatchMove(intTable[1], intTable[45], intTable[2], intTable[2]);
                    return;
                }
                Marker marker = Actor.findMarkerById(intTable[1]);
                boolean atTarget = Actor.getInstance().label.equals(GameLoop.pendingTargetName);
                // The state advances before exitCommand is sent, so the next tick already sees the
                // new state.
                if (pending && atTarget) {
                    advanceState();
                    PacketSender.getInstance().sendString(exitCommand);
                    return;
                }
                // With no marker, the view moves to actor intTable[46] and a timeout is armed.
                // Only the pending target itself enters the stage.
                if (marker == null) {
                    Actor actor = World.getActor(intTable[46]);
                    Actor.scrollTo(actor.posX, actor.posY);
                    Signals.setTimeout(300000L);
                    if (atTarget) {
                        StageScreen.enterStage(intTable[46], World.mapBase + intTable[1], intTable[0]);
                        Signals.waitForEntry();
                        Sleeper.pause(2000L);
                    }
                    return;
                }
                // Once the marker's index reaches its group, the stage is entered with a different
                // last argument and the task waits for a retry.
                if (marker.index >= marker.group) {
                    StageScreen.enterStage(intTable[46], World.mapBase + intTable[1], intTable[4]);
                    Signals.waitForRetry();
                    Sleeper.pause(2000L);
                    return;
                }
                if (atTarget) {
                    RoomTask room = GameLoop.roomTask;
                    room.prepare();
                    room.visible = intTable[1] != 0;
                    GameLoop.pushState(room);
                    // The message is infoFormat followed by mapX, mapY and zone, separated by
                    // spaces, for example infoFormat then "12 34 5".
                    PacketSender.getInstance().sendString(new StringBuilder().append(infoFormat).append(room.mapX).append(" ").append(room.mapY).append(" ").append(room.zone).toString());
                }
                return;
            }
            break;

        case 2:
            // Case 2 needs the level threshold and less than three hours since startTime.
            // Otherwise it advances.
            if (Actor.getInstance().level >= intTable[41] &&
                System.currentTimeMillis() - startTime < 10800000L) {
                if (!waiting) {
                    if (TileMap.animPhase != intTable[1] ||
                        TileMap.status != intTable[45]) {
                        dispatchMove(intTable[1], intTable[45], intTable[2], intTable[2]);
                        return;
                    }
                    // Top up the stock to the required count
                    if (Actor.dumpIdx <= intTable[19]) {
                        // When dumpIdx equals intTable[19], one fixed type is counted. Below it,
                        // the type is intTable[48] plus dumpIdx divided by intTable[14], using
                        // integer division.
                        int owned = Actor.countByType(Actor.dumpIdx == intTable[19] ? intTable[47] : intTable[48] + Actor.dumpIdx / intTable[14]);
                        // The missing count never goes below zero. If the required count were 5
                        // and 3 are owned, 2 are bought.
                        int missing = owned >= intTable[4] ? intTable[0] : intTable[4] - owned;
                        if (missing > 0) {
                            World.dispatchSpawn(intTable[38], intTable[0], intTable[0]);
                            if (Actor.dumpIdx == intTable[19]) {
                                // The purchase uses the same choice between the fixed type and the
                                // grouped index as the count above.
                                PacketSender.getInstance().sendPurchase(intTable[49], intTable[50], missing);
                            } else {
                                PacketSender.getInstance().sendPurchase(intTable[49], Actor.dumpIdx / intTable[14], missing);
                            }
                            Signals.waitTwoSeconds();
                        }
                    }
                    // An extra spawn is triggered only when this calendar field equals
                    // intTable[4].
                    if (cal.get(intTable[50]) == intTable[4]) {
                        World.dispatchSpawn(intTable[27], intTable[1], intTable[0]);
                        Sleeper.pause(2000L);
                    }
                    // Setting waiting sends later ticks to the travel-and-slot branch below
                    // instead of repeating setup.
                    waiting = intTable[1] != 0;
                    int level = Actor.getInstance().level;
                    // At the top levels the task hands control to CombatController and sets
                    // finished. The finish branch then takes over on later ticks.
                    if (level >= intTable[34]) {
                        Signals.waitForSessions();
                        GameLoop.pushState(new CombatController());
                        finished = intTable[1] != 0;
                        return;
                    }
                    // Pick the area by level range
                    areaIndex = level < intTable[6] ? intTable[51] :
                                level < intTable[19] ? intTable[52] :
                                level < intTable[7] ? intTable[53] :
                                level < intTable[20] ? intTable[54] :
                                intTable[55];
                    forced = intTable[1] != 0;
                    queued = intTable[0] != 0;
                    // In this band the state is kept. An empty packet is sent only when more than
                    // intTable[1] world entries exist.
                    if (level >= intTable[7] && level < intTable[20]) {
                        if (World.entries.size() > intTable[1]) {
                            PacketSender.getInstance().sendEmptyPacket();
                        }
                        return;
                    }
                    if (GameLoop.pendingTargetName != null) {
                        Signals.waitForSessions();
                        return;
                    }
                    // Without a pending target name, break advances the state immediately.
                    break;
                }
                // Until finished, the task travels to areaIndex and then picks a slot on each
                // tick.
                if (!finished) {
                    if (TileMap.animPhase == areaIndex) {
                        moveToSlot(intTable[2], intTable[2]);
                        selectSlot(intTable[2]);
                        return;
                    }
                    dispatchMove(areaIndex, intTable[40], intTable[2], intTable[2]);
                    return;
                }
                // Once finished, nothing happens until the phase is a special key. Then the
                // finishing packet is sent and both flags are cleared.
                if (!TileMap.isSpecialKey(TileMap.animPhase))
                    return;
                World.dispatchSpawn(intTable[0], intTable[4], intTable[0]);
                PacketSender.getInstance().sendFinishPacket();
                waiting = intTable[0] != 0;
                finished = intTable[0] != 0;
                // The state advances only if busy is set by the time the finish step runs.
                if (!busy)
                    return;
            }
            break;
        case 3:
            // Case 3 travels to area intTable[1], spawns, and waits five seconds before setting
            // waiting. The next tick breaks to advanceState.
            if (!waiting) {
                if (TileMap.animPhase == intTable[1] &&
                    TileMap.status == intTable[45]) {
                    World.dispatchSpawn(intTable[5], intTable[1], intTable[0]);
                    if (!Signals.waitFiveSeconds()) return;
                    // The same calendar check as in case 2 adds an extra spawn.
                    if (cal.get(intTable[50]) == intTable[4]) {
                        World.dispatchSpawn(intTable[27], intTable[1], intTable[0]);
                        Sleeper.pause(2000L);
                    }
                    waiting = intTable[1] != 0;
                    return;
                }
                dispatchMove(intTable[1], intTable[45], intTable[2], intTable[2]);
                return;
            }
            break;
        default:
            return;
        }
        // Reached only through break, so each state moves on only once its own exit condition is
        // met.
        advanceState();
    }

    // Moves the task on to its next state
    public final void advanceState() {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        if (state == 0) {
            Calendar cal = TrigMath.getCalendar();
            startDay = cal.get(intTable[5]);
            if (!TileMap.isAnimatedTile(areaIndex)) {
                state = intTable[4];
                startTime = System.currentTimeMillis();
                savedTarget = areaIndex;
                savedIndex = slotIndex;
                savedFlag = queued;
                waiting = intTable[0] != 0;
                finished = intTable[0] != 0;
                busy = intTable[0] != 0;
                return;
            }
        } else if (state == intTable[1]) {
            state = intTable[37];
            startTime = System.currentTimeMillis();
            waiting = intTable[0] != 0;
            return;
        } else if (state == intTable[4]) {
            state = intTable[1];
            startTime = System.currentTimeMillis();
            pending = intTable[0] != 0;
            return;
        } else if (state == intTable[37]) {
            state = intTable[0];
            waiting = intTable[0] != 0;
            // Only this transition back to state 0 also pushes the menu screen.
            GameLoop.pushMenuScreen();
            return;
        } else if (state == intTable[38]) {
            state = intTable[0];
            waiting = intTable[0] != 0;
        }
    }

    /**
     * Re-arms the task for a new run. super.clear() runs first, so the fields set after it are not
     * overwritten.
     */
    public final void start(int itemIdx, int target, int slot, boolean siege, boolean raid) {
        if (opaqueInt != opaqueInt) { int ignored = opaqueInt; }
        super.clear();
        areaIndex = target;
        slotIndex = slot;
        catalogIndex = itemIdx;
        isSiege = siege;
        isRaid = raid;
        state = intTable[0];
        lastCheck = 0L;
        waiting = intTable[1] != 0;
        // targetId is set to a table constant here. Case 0 replaces it with the current phase only
        // while it is negative.
        targetId = intTable[2];
        // Below the threshold the previous period's value is taken
        Calendar cal = TrigMath.getCalendar();
        startDay = cal.get(intTable[3]) < intTable[4] ? cal.get(intTable[5]) - intTable[1] : cal.get(intTable[5]);
    }
}
