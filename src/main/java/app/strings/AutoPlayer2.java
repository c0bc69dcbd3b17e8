/*
 * Runs an automated play routine as a task whose tick method switches on state. The case 0 phase
 * keeps the player on a chosen page and slot and either selects targets or fires ready cooldowns
 * at marked owners; later cases travel to a fixed page, enter and wait on a stage level, and run a
 * timed restock and levelling phase. advanceState moves between phases and stamps startTime, the
 * saved page, slot and flag, and startDay, which begin first initialises. handleMessage turns
 * owner messages into ActionRequest objects chosen by level band and keyword. Every string and
 * numeric constant comes from the static initializer, which decodes byte arrays into fields and
 * numericTable.
 */
package app.strings;

import java.util.Calendar;

public final class AutoPlayer2 extends BaseTask {

    /**
     * Page id the task returns to: begin sets it from numericTable[2], case 0 adopts the active
     * map state when it is negative and that state is a control or special code, and handleMessage
     * hands it to every ActionRequest it builds.
     */
    private int targetId;
    /**
     * Restamped by advanceState on each transition; case 1 gives up after it is an hour old and
     * case 2 after three hours.
     */
    private long startTime;
    /**
     * Time of the last pet message sent in case 0; zeroed by reset and begin, so the 602-second
     * gap counts as already passed on the next eligible tick.
     */
    private long lastActionTime;
    /**
     * Calendar value recorded at begin and again when leaving state 0; case 0 ends its phase once
     * the current day differs and the hour and minute thresholds are reached.
     */
    private int startDay;
    /**
     * Together with pinned, sends case 0 down the cooldown branch instead of selectTarget, and
     * picks the toString label.
     */
    private boolean locked;
    /**
     * savedPage, savedSlot and savedFlag copy page, slot and flag when advanceState leaves state
     * 0; case 0 puts them back after reaching targetId and the wait succeeds.
     */
    private int savedPage;
    private int savedSlot;
    private boolean savedFlag;
    /**
     * Phase selector for tick; begin and advanceState assign it from numericTable entries, and a
     * value with no matching case makes tick return without acting.
     */
    public int state;
    /**
     * Cleared by advanceState when it moves into the phase that case 1 handles; case 1 advances
     * and sends replyText only when this is set and the player is the owner.
     */
    public static boolean waitDone;
    private static String replyText;
    /**
     * Position in Creature.catalog used for the toString label and passed to selectTarget in case
     * 0.
     */
    public int index;
    private boolean pinned;
    /**
     * Marks that a phase's one-time setup has run; case 0, case 2 and case 3 only do their setup
     * while it is false, and advanceState clears it on most transitions.
     */
    private boolean busy;
    /**
     * Set once the level is high enough for case 2 to hand over to AutoPlayer4; while set, case
     * 2's busy branch stops walking the page and waits for a special-code page.
     */
    public static boolean finished;
    /**
     * Cleared when leaving state 0; case 2 breaks to advanceState after its special-code cleanup
     * only if this is set, otherwise it stays in the phase.
     */
    public static boolean sessionActive;
    private static int opaqueConstant = 0;
    /**
     * Ints unpacked from encodedNumbers by initNumericTable; every threshold, state value, id and
     * calendar field in the class is read from here.
     */
    private static int[] numericTable;

    // Decodes an obfuscated string; yields "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] raw) {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        // The last two input bytes hold the checksum, so only the first len bytes are decoded; an
        // array shorter than two bytes gives a negative length and the allocation throws.
        int len = raw.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};

        for (int i = 0; i < len; i++) {
            // The key is read at two positions per byte, both taken modulo 16: for i = 2 they are
            // (2*7+3)&15 = 1 and 2&15 = 2.
            int keyByte = key[(i * 7 + 3) & 0xF] & 0xFF;
            int rawByte = raw[i] & 0xFF;
            // Position mask mixed into each byte; for i = 2 it is 26, and it wraps past 255
            // because of the & 0xFF.
            int posVal = (i * 13) & 0xFF;
            // Each plain byte is the raw byte XOR the position mask XOR one key byte, minus a
            // second key byte, kept to eight bits.
            out[i] = (byte) (((rawByte ^ posVal ^ keyByte) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }

        int rolling = 0;
        for (int i = 0; i < len; i++) {
            // Rolling 16-bit hash h = h*31 + b over the decoded bytes; for bytes 1 then 2 it gives
            // 1, then 31 + 2 = 33.
            rolling = ((rolling * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }

        // Stored checksum is the two trailing bytes read big-endian, so bytes 0x01 and 0x21 mean
        // 289.
        int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        if (rolling != expected) {
            return "";
        }

        try {
            // Decoded bytes are read as UTF-8; if that throws, the caller gets "" just as for a
            // checksum mismatch.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keywords filled by initStrings and searched for by handleMessage, each tied to one action id
     * and one extra value.
     */
    private static String keywordTokenA;
    private static String keywordTokenB;
    private static String keywordTokenC;
    private static String keywordTokenD;
    private static String keywordTokenE;
    private static String keywordTokenF;
    private static String keywordTokenG;
    private static String keywordTokenH;
    private static String keywordTokenI;
    private static String keywordTokenJ;
    private static String keywordTokenK;
    private static String keywordTokenL;
    private static String keywordTokenM;
    private static String keywordTokenN;
    private static String keywordTokenO;
    private static String keywordTokenP;
    private static String keywordTokenQ;
    private static String keywordTokenR;
    /**
     * statusPrefix starts the coordinate message case 1 sends; requiredPrefix must begin any
     * message handleMessage acts on; the label fields feed toString.
     */
    private static String statusPrefix;
    private static String requiredPrefix;
    private static String labelPinnedLocked;
    private static String labelPinned;
    private static String labelLocked;
    private static String labelPrefix;
    private static String labelDefault;

    /**
     * Acts only when an owner name is set, the current page is not a special tile and the message
     * starts with requiredPrefix. If this player is the owner, it builds parallel action and extra
     * vectors from the keywords found within the player's level bands and sends them as one
     * ActionRequest; any other player sends a plain ActionRequest for targetId. The band bounds
     * overlap, so a level equal to numericTable[7] or numericTable[20] is tested in two bands and
     * can queue keywords from both.
     */
    public final void handleMessage(String msg) {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        if (TaskManager.ownerName != null && !MapInfo.isSpecialTile(this.page)) {
            if (msg.startsWith(requiredPrefix)) {
                if (Actor.getInstance().label.equals(TaskManager.ownerName)) {
                    int level = Actor.getInstance().curLevel;
                    SyncVector actions = new SyncVector();
                    SyncVector extras = new SyncVector();
                    // Keywords count only when indexOf returns more than zero, so a keyword at the
                    // very start of the message is ignored; each action is added with its extra so
                    // the two vectors stay the same length and line up by index.
                    if (level >= numericTable[6] && level <= numericTable[7]) {
                        if (msg.indexOf(keywordTokenA) > 0) {
                            actions.addElement(numericTable[8]);
                            extras.addElement(numericTable[9]);
                        }
                        if (msg.indexOf(keywordTokenB) > 0) {
                            actions.addElement(numericTable[10]);
                            extras.addElement(numericTable[9]);
                        }
                        if (msg.indexOf(keywordTokenC) > 0) {
                            actions.addElement(numericTable[11]);
                            extras.addElement(numericTable[12]);
                        }
                        if (msg.indexOf(keywordTokenD) > 0) {
                            actions.addElement(numericTable[13]);
                            extras.addElement(numericTable[14]);
                        }
                        if (msg.indexOf(keywordTokenD) > 0) {
                            actions.addElement(numericTable[13]);
                            extras.addElement(numericTable[14]);
                        }
                        if (msg.indexOf(keywordTokenE) > 0) {
                            actions.addElement(numericTable[15]);
                            extras.addElement(numericTable[14]);
                        }
                        if (msg.indexOf(keywordTokenF) > 0) {
                            actions.addElement(numericTable[16]);
                            extras.addElement(numericTable[17]);
                        }
                        if (msg.indexOf(keywordTokenG) > 0) {
                            actions.addElement(numericTable[18]);
                            extras.addElement(numericTable[14]);
                        }
                    }
                    if (level >= numericTable[19] && level <= numericTable[20]) {
                        if (msg.indexOf(keywordTokenH) > 0) {
                            actions.addElement(numericTable[21]);
                            extras.addElement(numericTable[17]);
                        }
                        if (msg.indexOf(keywordTokenI) > 0) {
                            actions.addElement(numericTable[22]);
                            extras.addElement(numericTable[23]);
                        }
                    }
                    if (level >= numericTable[7] && level <= numericTable[24]) {
                        if (msg.indexOf(keywordTokenJ) > 0) {
                            actions.addElement(numericTable[25]);
                            extras.addElement(numericTable[23]);
                        }
                        if (msg.indexOf(keywordTokenK) > 0) {
                            actions.addElement(numericTable[26]);
                            extras.addElement(numericTable[17]);
                        }
                        if (msg.indexOf(keywordTokenL) > 0) {
                            actions.addElement(numericTable[27]);
                            extras.addElement(numericTable[17]);
                        }
                        if (msg.indexOf(keywordTokenM) > 0) {
                            actions.addElement(numericTable[28]);
                            extras.addElement(numericTable[23]);
                        }
                    }
                    if (level >= numericTable[20] && level <= numericTable[29]) {
                        if (msg.indexOf(keywordTokenN) > 0) {
                            actions.addElement(numericTable[30]);
                            extras.addElement(numericTable[31]);
                        }
                        if (msg.indexOf(keywordTokenO) > 0) {
                            actions.addElement(numericTable[32]);
                            extras.addElement(numericTable[17]);
                        }
                        if (msg.indexOf(keywordTokenP) > 0) {
                            actions.addElement(numericTable[33]);
                            extras.addElement(numericTable[23]);
                        }
                    }
                    // Only the open-ended top band pairs its actions with targetId instead of a
                    // table value.
                    if (level >= numericTable[34]) {
                        if (msg.indexOf(keywordTokenQ) > 0) {
                            actions.addElement(numericTable[35]);
                            extras.addElement(targetId);
                        }
                        if (msg.indexOf(keywordTokenR) > 0) {
                            actions.addElement(numericTable[36]);
                            extras.addElement(targetId);
                        }
                    }
                    // If no keyword matched, no request is made and the task state is left as it
                    // was.
                    if (actions.size() > 0) {
                        TaskManager.setState(new ActionRequest(actions, extras, targetId));
                    }
                } else {
                    // Players other than the owner send the request that carries only targetId and
                    // no actions.
                    TaskManager.setState(new ActionRequest(targetId));
                }
            }
        }
    }

    @Override
    public final void reset() {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        // Clearing the stamp before the base reset makes the pet message in case 0 eligible again
        // as soon as its other conditions hold.
        lastActionTime = 0L;
        super.reset();
    }

    @Override
    public final String toString() {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        // Checked in priority order: both flags, then pinned, then locked, and only then the
        // catalog name.
        if (pinned && locked) {
            return labelPinnedLocked;
        } else if (pinned) {
            return labelPinned;
        } else if (locked) {
            return labelLocked;
        } else {
            // An index outside the catalog, negative included, falls back to labelDefault instead
            // of throwing.
            if (index >= 0 && index < Creature.catalog.length) {
                return labelPrefix + Creature.catalog[index].name;
            }
            return labelDefault;
        }
    }

    /**
     * Reports numericTable[1] != 0 only when the current task is an AutoPlayer2 in the phase whose
     * state equals numericTable[4] and the player's level lies in the half-open range
     * numericTable[7] to numericTable[20]; in every other case it reports numericTable[0] != 0.
     */
    public final boolean isActive() {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        if (TaskManager.currentTask instanceof AutoPlayer2 && state == numericTable[4] && Actor.getInstance().curLevel >= numericTable[7] && Actor.getInstance().curLevel < numericTable[20]) {
            return numericTable[1] != 0;
        } else {
            return numericTable[0] != 0;
        }
    }

    /**
     * Packed text decoded by initStrings and unpacked by initNumericTable.
     */
    private static String encodedNumbers;

    static {
        // initStrings must run first because it fills encodedNumbers, which initNumericTable
        // reads; opaqueConstant is already set because its initializer appears earlier in the
        // class.
        initStrings();
        initNumericTable();
    }

    // Every four chars of the decoded string pack one big-endian int.
    private static void initNumericTable() {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        String packed = encodedNumbers;
        // Trailing characters beyond a multiple of four are dropped; a 10-character string yields
        // two ints.
        int count = packed.length() / 4;
        numericTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters are ORed in after shifts of 24, 16, 8 and 0, so characters 0, 0, 1, 2
            // give 258; a character above 255 would overlap its neighbour's bits.
            numericTable[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void tick() {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        // While the base class reports ready, the tick only calls setReady and returns, so no
        // phase logic runs on that tick.
        if (BaseTask.isReady()) {
            BaseTask.setReady(
                    numericTable[1] != 0);
            return;
        } else {
            // The day, hour and minute read here are calendar fields picked by table entries and
            // are shared by cases 0, 2 and 3.
            Calendar cal = Clock.getCalendar();
            int day = cal.get(numericTable[5]);
            int hour = cal.get(numericTable[3]);
            int minute = cal.get(numericTable[39]);

            switch (state) {

                case 0:
                    // Until busy is set, the task first travels to targetId; once there and the
                    // wait succeeds, it restores the page, slot and flag saved when state 0 was
                    // last left. Both paths return, so the rest of case 0 waits for this.
                    if (!busy && targetId > 0) {
                        if (MapInfo.activeState == targetId) {
                            World.setCell(numericTable[5], numericTable[1], numericTable[0]);
                            if (Ui.waitD5s()) {
                                busy = numericTable[1] != 0;
                                page = savedPage;
                                slot = savedSlot;
                                flag = savedFlag;
                                pendingFlag = numericTable[0] != 0;
                            }
                        } else {
                            openPage(targetId, numericTable[40], numericTable[2], numericTable[2]);
                        }
                        return;
                    }

                    // A negative targetId is replaced by the current page when that page is a
                    // control or special code, so the next return trip goes there.
                    if (targetId < 0 && (MapInfo.isControlCode(MapInfo.activeState)
                            || MapInfo.isSpecialCode(MapInfo.activeState))) {
                        targetId = MapInfo.activeState;
                    }

                    // On a new day past the hour and minute thresholds, the break hands control to
                    // advanceState at the end of the switch.
                    if (day != startDay
                            && hour >= numericTable[4]
                            && minute >= numericTable[41]) {
                        break;
                    }

                    // Keeps the player on the chosen page; the slot must also match soundLevel
                    // unless pendingFlag is set.
                    if (page != MapInfo.activeState || (!pendingFlag && slot != MapInfo.soundLevel)) {
                        openPage(page, slot, nextSlot, nextIndex);
                        return;
                    }

                    // When flagAw is set, a task is ready, fewer than numericTable[5] slots are
                    // empty and the page is not a special tile, pending work is cleared and the
                    // tick ends.
                    if (Actor.flagAw && TaskManager.anyReady() && Actor.countEmptySlots()
                            < numericTable[5]
                            && !MapInfo.isSpecialTile(MapInfo.activeState)) {
                        BaseTask.clearPending();
                        return;
                    }

                    if (locked || pinned) {
                        Actor player = Actor.getInstance();
                        // firstOwner is the owner of the first world entry, or null when there are
                        // none; the pinned branch needs it.
                        Actor firstOwner = World.entries.size() > 0
                                ? ((Mark) World.entries.firstElement()).owner : null;
                        Mark mark;
                        Cooldown template;

                        // The locked branch uses only the first aim-box cooldown whose kind equals
                        // numericTable[38]. If that cooldown is not active, it looks for a mark
                        // from another team whose owner's countdown is zero or less, moves onto
                        // that owner, sends the mark's slot, starts the cooldown, then moves back
                        // and ends the tick.
                        if (locked && World.entries.size() > 0
                                && player.anchor.kind == numericTable[42]) {
                            for (int i = numericTable[0]; i < player.aimBox.size(); i++) {
                                template = (Cooldown) player.aimBox.elementAt(i);
                                if (template != null && template.template.kind == numericTable[38]) {
                                    if (!template.isActive()) {
                                        for (int j = numericTable[0]; j < World.entries.size(); j++) {
                                            mark = (Mark) World.entries.elementAt(j);
                                            if (mark.slot != player.teamId && mark.owner != null
                                                    && mark.owner.countdown <= 0) {
                                                int origX = player.posX;
                                                int origY = player.posY;
                                                Actor target = mark.owner;
                                                Actor.moveTo(target.posX, target.posY);
                                                ActionHandler.pause(500L);
                                                Network.getInstance().sendIntValueAl(mark.slot);
                                                template.when = System.currentTimeMillis();
                                                template.cooling = numericTable[1] != 0;
                                                player.updateLinkFlags(
                                                        World.types[template.template.typeId],
                                                        numericTable[0]);
                                                ActionHandler.pause(1000L);
                                                Actor.moveTo(origX, origY);
                                                return;
                                            }
                                        }
                                    }
                                    // Stops after the first cooldown of the matching kind, whether
                                    // or not it fired, so later entries of that kind are never
                                    // tried.
                                    break;
                                }
                            }
                        }

                        // The pinned branch fires the first inactive cooldown of kind
                        // numericTable[4] whose type is outside numericTable[21] to
                        // numericTable[43]. Type numericTable[44] is also skipped while
                        // firstOwner's countdown is at least maxHealth*countBG/numericTable[29];
                        // the product is taken before the integer division.
                        if (pinned && canAct() && firstOwner != null
                                && player.anchor.kind == numericTable[42]) {
                            for (int i = numericTable[0]; i < player.aimBox.size(); i++) {
                                template = (Cooldown) player.aimBox.elementAt(i);
                                if (template != null && !template.isActive()
                                        && template.template.kind == numericTable[4]
                                        && !(template.template.typeId >= numericTable[21]
                                        && template.template.typeId <= numericTable[43])
                                        && !(template.template.typeId == numericTable[44]
                                        && firstOwner.countdown >= firstOwner.maxHealth * Actor.countBG
                                        / numericTable[29])) {
                                    System.currentTimeMillis();
                                    for (int j = numericTable[0]; j < firstOwner.effects.size(); j++) {
                                        firstOwner.effects.elementAt(j);
                                    }
                                    // Position is saved before moving onto firstOwner and restored
                                    // after the send and pause, and the break limits this to one
                                    // cooldown per tick.
                                    int origX = player.posX;
                                    int origY = player.posY;
                                    Actor.moveTo(firstOwner.posX, firstOwner.posY);
                                    Network.getInstance().sendIntValueU(template.template.typeId);
                                    Network.getInstance().sendSignalHq();
                                    template.when = System.currentTimeMillis();
                                    template.cooling = numericTable[1] != 0;
                                    player.updateLinkFlags(
                                            World.types[template.template.typeId],
                                            numericTable[0]);
                                    ActionHandler.pause(1000L);
                                    Actor.moveTo(origX, origY);
                                    break;
                                }
                            }
                        }
                    } else {
                        // Without pin or lock, the catalog index is targeted with a slot computed
                        // from three actor flags.
                        selectTarget(index,
                                computeSlot(Actor.flagAN, Actor.autoSave, Actor.flagAP));
                        setMode(numericTable[2]);
                    }

                    long elapsed = System.currentTimeMillis() - lastActionTime;

                    // With 602000 ms, about ten minutes, since the last send and more than
                    // numericTable[1] empty slots, the pet of type numericTable[17] is sent. The
                    // stamp moves only when such a pet exists, so a missing pet is checked again
                    // every tick.
                    if (elapsed > 602000L
                            && Actor.countEmptySlots() > numericTable[1]) {
                        Pet pet = Actor.findByType(numericTable[17]);
                        if (pet != null) {
                            Network.getInstance().sendByteValueT(pet.fitness);
                            lastActionTime = System.currentTimeMillis();
                        }
                    }
                    // Case 0 leaves its phase only through the day-change break above.
                    return;

                case 1:
                    // Without an owner name this phase has nothing to wait for, and after an hour
                    // it gives up; both paths call advanceState.
                    if (TaskManager.ownerName == null) {
                        advanceState();
                        return;
                    }
                    long expedLimit = System.currentTimeMillis() - startTime;
                    if (expedLimit >= 3600000L) {
                        advanceState();
                        return;
                    }

                    // The phase works only on page numericTable[1] with sound level
                    // numericTable[45] and reopens that page first.
                    if (MapInfo.activeState != numericTable[1]
                            || MapInfo.soundLevel != numericTable[45]) {
                        openPage(numericTable[1],
                                numericTable[45],
                                numericTable[2],
                                numericTable[2]);
                        return;
                    }

                    Descriptor3 expedLevel = Actor.findByKey(numericTable[1]);
                    boolean isOwner = Actor.getInstance().label.equals(TaskManager.ownerName);

                    // advanceState runs before replyText is sent.
                    if (waitDone && isOwner) {
                        advanceState();
                        Network.getInstance().sendStringU(replyText);
                        return;
                    }

                    // With no level descriptor yet, the player walks to the actor found by
                    // numericTable[46] and waits up to 300000 ms, five minutes; only the owner
                    // then enters the level, with zone id plus numericTable[1].
                    if (expedLevel == null) {
                        Actor expedActor = World.findActor(numericTable[46]);
                        Actor.moveTo(expedActor.posX, expedActor.posY);
                        Ui.waitUntilReady(300000L);
                        if (isOwner) {
                            Stage.enterLevel(
                                    numericTable[46],
                                    World.zoneId + numericTable[1],
                                    numericTable[0]);
                            Ui.waitEr2s();
                            ActionHandler.pause(2000L);
                        }
                        return;
                    }

                    // Once the descriptor's width reaches its index, the level is entered with
                    // numericTable[4] as the last argument and the tick waits.
                    if (expedLevel.width >= expedLevel.index) {
                        Stage.enterLevel(
                                numericTable[46],
                                World.zoneId + numericTable[1],
                                numericTable[4]);
                        Ui.waitC82s();
                        ActionHandler.pause(2000L);
                        return;
                    }

                    // Otherwise the owner switches to the map screen task and broadcasts its
                    // coordinates and kind, separated by spaces, after statusPrefix.
                    if (isOwner) {
                        MapScreen map = TaskManager.mapScreen;
                        map.resetState();
                        ((BaseTask) map).flag = numericTable[1] != 0;
                        TaskManager.setState(map);
                        Network.getInstance().sendStringU(
                                statusPrefix + map.mapX + " " + map.mapY + " " + map.mapKind);
                    }
                    return;

                case 2:
                    // The phase runs only at level numericTable[41] or above and within 10800000
                    // ms, three hours, of startTime; otherwise control falls to advanceState
                    // below.
                    if (Actor.getInstance().curLevel >= numericTable[41]) {
                        if (System.currentTimeMillis() - startTime < 10800000L) {
                            if (!busy) {
                                if (MapInfo.activeState != numericTable[1]
                                        || MapInfo.soundLevel != numericTable[45]) {
                                    openPage(numericTable[1],
                                            numericTable[45],
                                            numericTable[2],
                                            numericTable[2]);
                                    return;
                                }

                                // The item type to restock depends on countBI: equal to
                                // numericTable[19] picks numericTable[47], lower values pick
                                // numericTable[48] plus countBI/numericTable[14].
                                if (Actor.countBI <= numericTable[19]) {
                                    int identity;
                                    if (Actor.countBI == numericTable[19]) {
                                        identity = numericTable[47];
                                    } else {
                                        identity = numericTable[48] + Actor.countBI / numericTable[14];
                                    }
                                    int stockCount = Actor.countByType(identity);
                                    // Restock amount is the shortfall below numericTable[4] and is
                                    // zero at or above it; a stock one below the threshold asks
                                    // for one more.
                                    int needs = stockCount >= numericTable[4] ? numericTable[0] : numericTable[4] - stockCount;
                                    if (needs > 0) {
                                        World.setCell(numericTable[38], numericTable[0], numericTable[0]);
                                        if (Actor.countBI == numericTable[19]) {
                                            Network.getInstance().sendThreeBytesE(numericTable[49], numericTable[50], needs);
                                        } else {
                                            Network.getInstance().sendThreeBytesE(numericTable[49], Actor.countBI / numericTable[14], needs);
                                        }
                                        Ui.waitEq2s();
                                    }
                                }

                                if (cal.get(numericTable[50]) == numericTable[4]) {
                                    World.setCell(numericTable[27], numericTable[1], numericTable[0]);
                                    ActionHandler.pause(2000L);
                                }

                                busy = numericTable[1] != 0;
                                int playerLevel = Actor.getInstance().curLevel;
                                // At level numericTable[34] or above, the task hands over to a new
                                // AutoPlayer4 and sets finished, which the busy branch checks.
                                if (playerLevel >= numericTable[34]) {
                                    Ui.waitUntilJobsIdle();
                                    TaskManager.setState(new AutoPlayer4());
                                    finished = numericTable[1] != 0;
                                    return;
                                }

                                // The page is chosen by level band, lowest band first.
                                page = playerLevel < numericTable[6] ? numericTable[51] :
                                        playerLevel < numericTable[19] ? numericTable[52] :
                                                playerLevel < numericTable[7] ? numericTable[53] :
                                                        playerLevel < numericTable[20] ? numericTable[54] : numericTable[55];

                                pendingFlag = numericTable[1] != 0;
                                flag = numericTable[0] != 0;

                                // In the middle band the phase stays put, sending a signal when
                                // there are more than numericTable[1] entries; with an owner it
                                // waits for idle jobs; only with neither does the break reach
                                // advanceState.
                                if (playerLevel >= numericTable[7] && playerLevel < numericTable[20]) {
                                    if (World.entries.size() > numericTable[1]) {
                                        Network.getInstance().sendSignalHs();
                                    }
                                    return;
                                } else if (TaskManager.ownerName != null) {
                                    Ui.waitUntilJobsIdle();
                                    return;
                                }
                                break;
                            } else {
                                // Until finished, the busy branch either targets on the chosen
                                // page or reopens it.
                                if (!finished) {
                                    if (MapInfo.activeState == page) {
                                        selectTarget(numericTable[2], numericTable[2]);
                                        setMode(numericTable[2]);
                                    } else {
                                        openPage(page, numericTable[40], numericTable[2], numericTable[2]);
                                    }
                                    return;
                                }
                                // After finishing, a special-code page triggers cleanup that
                                // clears busy and finished, and the phase ends only if
                                // sessionActive is set.
                                if (MapInfo.isSpecialCode(MapInfo.activeState)) {
                                    World.setCell(numericTable[0], numericTable[4], numericTable[0]);
                                    Network.getInstance().sendSignalHE();
                                    busy = numericTable[0] != 0;
                                    finished = numericTable[0] != 0;
                                    if (sessionActive) {
                                        break;
                                    }
                                }
                                return;
                            }
                        }
                    }
                    // Reached when the level is too low or the three hours have passed.
                    advanceState();
                    return;

                case 3:
                    // The first visit sets the cell on the fixed page and sets busy once the wait
                    // succeeds; the tick after that breaks to advanceState.
                    if (!busy) {
                        if (MapInfo.activeState == numericTable[1]
                                && MapInfo.soundLevel == numericTable[45]) {
                            World.setCell(numericTable[5], numericTable[1], numericTable[0]);
                            if (Ui.waitD5s()) {
                                if (cal.get(numericTable[50]) == numericTable[4]) {
                                    World.setCell(numericTable[27], numericTable[1], numericTable[0]);
                                    ActionHandler.pause(2000L);
                                }
                                busy = numericTable[1] != 0;
                            }
                        } else {
                            openPage(numericTable[1],
                                    numericTable[45],
                                    numericTable[2],
                                    numericTable[2]);
                        }
                        return;
                    }
                    break;

                // States with no case do nothing.
                default:
                    return;
            }
            // Reached only through a break from a case.
            advanceState();
        }
    }

    /**
     * The state == 0 check runs before the table-based checks, and the rest are tried in order, so
     * if two table entries were equal the earlier branch would win. Leaving state 0 records the
     * start day, then stays in state 0 if the page is a special tile; otherwise it saves page,
     * slot and flag and clears busy, finished and sessionActive. The remaining branches step to
     * the next state value, and the numericTable[37] branch also opens the settings.
     */
    public final void advanceState() {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        if (state == 0) {
            startDay = Clock.getCalendar().get(numericTable[5]);
            if (MapInfo.isSpecialTile(page)) {
                return;
            }
            state = numericTable[4];
            startTime = System.currentTimeMillis();
            savedPage = page;
            savedSlot = slot;
            savedFlag = flag;
            busy = numericTable[0] != 0;
            finished = numericTable[0] != 0;
            sessionActive = numericTable[0] != 0;
        } else if (state == numericTable[1]) {
            state = numericTable[37];
            startTime = System.currentTimeMillis();
            busy = numericTable[0] != 0;
        } else if (state == numericTable[4]) {
            state = numericTable[1];
            startTime = System.currentTimeMillis();
            waitDone = numericTable[0] != 0;
        } else if (state == numericTable[37]) {
            state = numericTable[0];
            busy = numericTable[0] != 0;
            TaskManager.openSettings();
        } else if (state == numericTable[38]) {
            state = numericTable[0];
            busy = numericTable[0] != 0;
        }
    }

    /**
     * resetState runs first so the values set afterwards are not cleared by it. busy starts as
     * numericTable[1] != 0 and targetId as numericTable[2], so case 0's travel step depends on
     * those two values.
     */
    public final void begin(int index, int page, int slot,
                            boolean pin, boolean lock) {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        super.resetState();
        this.page = page;
        this.slot = slot;
        this.index = index;
        this.pinned = pin;
        this.locked = lock;
        state = numericTable[0];
        lastActionTime = 0L;
        busy = numericTable[1] != 0;
        targetId = numericTable[2];

        Calendar cal = Clock.getCalendar();
        // When the calendar field numericTable[3] is below numericTable[4], the recorded day is
        // numericTable[1] less than the current field numericTable[5] value, so an early start
        // counts toward the earlier day in case 0's day-change test.
        startDay = cal.get(numericTable[3]) < numericTable[4]
                ? cal.get(numericTable[5]) - numericTable[1]
                : cal.get(numericTable[5]);
    }

    private static void initStrings() {
        if (opaqueConstant != opaqueConstant) { int opaque = opaqueConstant; }
        // Each field holds the decoded text, or "" when its bytes fail the checksum.
        requiredPrefix = decodeString(new byte[]{});
        keywordTokenA = decodeString(new byte[]{100, -53, -116, 28, -1, -72, 21, -15, 0, -111, -78, -128, -77});
        keywordTokenB = decodeString(new byte[]{});
        keywordTokenC = decodeString(new byte[]{});
        keywordTokenD = decodeString(new byte[]{});
        keywordTokenE = decodeString(new byte[]{});
        keywordTokenF = decodeString(new byte[]{-18, -98, -85, 79, 64, 106, -93, 35, 0, -99, -49, -6});
        keywordTokenG = decodeString(new byte[]{});
        keywordTokenH = decodeString(new byte[]{});
        keywordTokenI = decodeString(new byte[]{});
        keywordTokenJ = decodeString(new byte[]{});
        keywordTokenK = decodeString(new byte[]{-19, -100, 68, 79, 64, -111, -92, -33, 0, 59, 70});
        keywordTokenL = decodeString(new byte[]{});
        keywordTokenM = decodeString(new byte[]{});
        keywordTokenN = decodeString(new byte[]{});
        keywordTokenO = decodeString(new byte[]{});
        keywordTokenP = decodeString(new byte[]{});
        keywordTokenQ = decodeString(new byte[]{});
        keywordTokenR = decodeString(new byte[]{});
        replyText = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        labelPinnedLocked = decodeString(new byte[]{});
        labelPinned = decodeString(new byte[]{});
        labelLocked = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        labelDefault = decodeString(new byte[]{});
        // Decoded into encodedNumbers, which initNumericTable unpacks into numericTable right
        // after this method returns.
        encodedNumbers = decodeString(new byte[]{24, 91, -19, -90, -96, 41, 53, -88, -94, 44, 104, -46, 4, 114, 114, 59, -56, -117, 29, 125, -112, 121, 101, -37, -65, 67, -11, 68, -79, 97, -115, -48, -72, -5, 77, -126, 64, -119, -107, 43, -113, 19, -123, 17, -31, 81, 93, 63, 104, 43, 125, 42, 48, -39, -59, 9, 95, -29, 85, -13, -47, 1, 45, -106, 88, 27, -83, -15, -32, -23, -11, 53, 47, -77, 101, -5, 1, -15, -3, -88, 8, 75, -35, -124, -48, 57, 37, -57, -1, -125, 53, 70, 113, -95, -51, -108, -8, -69, 13, -83, -128, 73, 85, -103, -49, 83, -59, 88, -95, -111, -99, -41, -88, -21, 61, 78, 112, -103, -123, -52, -97, 35, -107, -59, -111, 65, 109, -33, -104, -37, 109, 55, 32, -87, -75, 21, 111, -13, -91, 43, -63, 49, 61, 86, 72, 11, -99, -76, 99, -7, -27, 89, 125, 78, 117, -63, 49, -2, 13, -88, 56, 127, -51, -58, -64, 125, 88, 78, 66, -52, 72, -14, 36, 19, -35, 88, -24, -75, -3, -106, -80, 39, 69, -71, -33, -85, -43, 97, 81, -14, -83, 8, -40, -116, 45, 102, 96, 2, 117, -23, -81, 14, -27, 81, -127, 26, 125, 56, -120, -64, 93, 54, 80, -64, -91, 25, 127, -8, -75, 1, -15, -125, 77, -24, 120, -112, -115, 6, 0, 91, -43, 73, 79, 78, -11, -42});
    }
}
