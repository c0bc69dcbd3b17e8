/*
 * Runs a chat-driven exchange task for one requesting player at a time. handleCommand and
 * handleSelection check a request and store the requester, the mode flags and the parallel
 * items/amounts vectors in instance fields, then set pending. tick is called repeatedly; it keeps
 * the task on its saved map and zone, and when pending is set it finds the requester among
 * GameState.actors, runs processQuantityOrder or processItemOrder, and clears pending. Both order
 * methods send packets and poll GameState.getOrder().status with timeouts. On failure they send an
 * abort when connected, undo any stack split, and message the requester. The static initializer
 * builds the strings before intTable, because initNumbers parses intTableSource.
 */
package app.strings;

/**
 * BaseTask supplies the mapId and zoneId fields, onStart, travelTo and the static pause flag that
 * this class uses.
 */
public final class PlanController extends BaseTask {

    private static int guard;

    /**
     * Set by the command handlers once a request is accepted, and cleared by tick after it handles
     * the request. While it is set, handleCommand only answers the disconnected case.
     */
    private boolean pending;
    /**
     * Makes tick choose processQuantityOrder instead of processItemOrder.
     */
    private boolean quantityMode;
    /**
     * Player name that tick matches against actor names by exact equals; every reply for the
     * current request goes to this name.
     */
    private String requester;
    /**
     * Accepted RMS entries; amounts holds the count for each entry at the same index. Both are
     * null for the plain and quantity commands, so processItemOrder then gathers nothing.
     */
    private SyncVector items;
    private SyncVector amounts;
    /**
     * Position recorded in onStart; while idle, tick moves the actor back to it.
     */
    private int savedX;
    private int savedY;
    /**
     * Time of the last sendText in tick, used to allow at most one rule line per 5000 ms; 0 makes
     * the first line eligible at once.
     */
    private long lastSync;
    /**
     * Public static, so it can be set from outside; each order method resets it from the table
     * before waiting and gives up a wait once it reads true.
     */
    public static boolean aborted;
    /**
     * Read only by processQuantityOrder: when set, it skips the position check and the request
     * packet and only waits for a connection.
     */
    private boolean instant;

    // Strings
    private static String flagMissingReply;
    private static String pendingOfflineReply;
    private static String itemCountCommand;
    private static String ownedLimitSuffix;
    private static String badNumberSuffix;
    private static String stockShortSuffix;
    private static String overCapacitySuffix;
    private static String unknownItemSuffix;
    private static String emptyListReply;
    private static String countItemCommand;
    private static String plainCommand;
    private static String quantityCommand;
    private static String usageIntro;
    private static String usageHeader;
    private static String usageSeparator;
    private static String positionFailReply;
    private static String openFailReply;
    private static String waitFailReply;
    private static String slotPrefix;
    private static String slotSuffix;
    private static String noSlotsReply;
    private static String overLimitSuffix;
    private static String overBudgetReply;
    private static String missingItems;
    private static String insufficientReply;
    private static String unregisteredSlotReply;
    private static String missingTargetPrefix;
    private static String missingTargetMiddle;
    private static String missingTargetSuffix;
    private static String displayName;
    private static String intTableSource;

    // Integer constants decoded from intTableSource, four chars per value
    private static int[] intTable;

    static {
        // Order matters: initNumbers reads intTableSource, which initStrings assigns.
        initStrings();
        initNumbers();
    }

    /**
     * Sums the items in GameState.petSlots per rule entry, checks owned limits and the budget,
     * then offers an empty piece list priced at the computed total and waits for the exchange to
     * complete.
     */
    private void processQuantityOrder(Actor actor) {
        if (guard != guard) {
            return;
        }

        // Every element of this array stays null; it is both stored as pendingPets and sent as the
        // piece list.
        Pet[] pets = new Pet[intTable[2]];
        aborted = intTable[1] != 0;
        // Instant path: polls GameState.connected once a second for at most 10 s, then goes on to
        // the status wait whether or not it connected.
        if (this.instant) {
            long waitStart = System.currentTimeMillis();
            while (!GameState.connected && System.currentTimeMillis() - waitStart < 10000L) {
                Timing.pause(1000L);
            }
        } else {
            // The target's position must be reachable before a request is sent; otherwise nothing
            // was opened, so no abort is needed.
            if (!Actor.canMoveTo(actor.posX, actor.posY)) {
                GameSession.sendMessage(this.requester, positionFailReply);
                return;
            }

            PacketSender.getInstance().sendRequest(actor.teamId);
            // awaitReady blocks until the counterpart answers; on failure an abort is sent only
            // while still connected, and the 1 s pause lets it go out before the reply.
            if (!SignalGate.awaitReady()) {
                if (GameState.connected) {
                    PacketSender.getInstance().sendAbort();
                    Timing.pause(1000L);
                }

                GameSession.sendMessage(this.requester, openFailReply);
                return;
            }
        }

        long start = System.currentTimeMillis();
        // Polls every 200 ms until status equals intTable[0]; it gives up after 20 s from start or
        // as soon as aborted is set.
        while (GameState.getOrder().status != intTable[0]) {
            if (!aborted && System.currentTimeMillis() - start < 20000L) {
                Timing.pause(200L);
                continue;
            }

            if (GameState.connected) {
                PacketSender.getInstance().sendAbort();
                Timing.pause(1000L);
            }

            GameSession.sendMessage(this.requester, waitFailReply);
            return;
        }

        // Parallel vectors keyed by RMS entry through contains/indexOf, so slots holding the same
        // rule are merged into one count.
        SyncVector entries = new SyncVector();
        SyncVector counts = new SyncVector();
        for (int slot = intTable[1]; slot < GameState.petSlots.length; slot++) {
            if (GameState.petSlots[slot] != null) {
                RMS entry;
                // A slot whose item has no rule, or whose rule is unavailable, cancels the whole
                // order; the reply puts the slot index between slotPrefix and slotSuffix.
                if ((entry = RuleRegistry.findRuleById(GameState.petSlots[slot].definition.id)) == null
                        || !entry.isAvailable()) {
                    if (GameState.connected) {
                        PacketSender.getInstance().sendAbort();
                        Timing.pause(1000L);
                    }

                    GameSession.sendMessage(this.requester,
                            new StringBuilder(slotPrefix).append(slot).append(slotSuffix).toString());
                    return;
                }

                // A stackable slot counts its fitness value as a quantity; a non-stackable slot
                // counts intTable[0].
                int count = GameState.petSlots[slot].definition.stackable
                        ? GameState.petSlots[slot].fitness
                        : intTable[0];
                // Example: two slots of the same rule with counts 4 and 2 leave one entry with
                // count 6.
                if (entries.contains(entry)) {
                    int index = entries.indexOf(entry);
                    counts.setElementAt(((Integer) counts.elementAt(index)).intValue() + count, index);
                } else {
                    entries.addElement(entry);
                    counts.addElement(count);
                }
            }
        }

        if (entries.size() == 0) {
            if (GameState.connected) {
                PacketSender.getInstance().sendAbort();
                Timing.pause(1000L);
            }

            GameSession.sendMessage(this.requester, noSlotsReply);
            return;
        }

        int total = intTable[1];
        for (int index = intTable[1]; index < entries.size(); index++) {
            RMS entry = (RMS) entries.elementAt(index);
            int count = (Integer) counts.elementAt(index);
            // Current holdings of that definition plus the incoming count must not exceed
            // maxOwned; e.g. owning 8 with maxOwned 10 rejects an incoming 3.
            if (Actor.countByType(entry.definition.id) + count > entry.maxOwned) {
                if (GameState.connected) {
                    PacketSender.getInstance().sendAbort();
                    Timing.pause(1000L);
                }

                GameSession.sendMessage(this.requester,
                        new StringBuilder("<").append(entry.definition.name).append(overLimitSuffix).toString());
                return;
            }

            // Multiplication comes before the integer division, so rounding down happens once per
            // entry: count 3, costValue 5, costDivisor 2 adds 15 × intTable[4] / 2, rounded down.
            total += count * entry.costValue * intTable[4] / entry.costDivisor;
        }

        // The summed price must fit within the actor's marginLeft.
        if (total > Actor.getInstance().marginLeft) {
            if (GameState.connected) {
                PacketSender.getInstance().sendAbort();
            }

            GameSession.sendMessage(this.requester, overBudgetReply);
            return;
        }

        // The quantity and pendingPets are set before the pieces packet goes out, and the command
        // state is updated only after it is sent.
        GameState.getOrder().quantity = total;
        GameState.pendingPets = pets;
        PacketSender.getInstance().sendCountedPieces(total, pets);
        GameState.getOrder().command = intTable[0];
        // A fixed 5 s confirmation window; only aborted ends it early.
        long confirmStart = System.currentTimeMillis();
        while (System.currentTimeMillis() - confirmStart < 5000L) {
            if (aborted) {
                GameSession.sendMessage(this.requester, waitFailReply);
                return;
            }

            Timing.pause(200L);
        }

        // The 20 s limit here is measured from confirmStart, so it includes the 5 s window above.
        PacketSender.getInstance().sendProceed();
        GameState.getOrder().command = intTable[5];
        while (GameState.getOrder().status < intTable[5]) {
            if (!aborted && System.currentTimeMillis() - confirmStart < 20000L) {
                Timing.pause(200L);
                continue;
            }

            if (GameState.connected) {
                PacketSender.getInstance().sendAbort();
                Timing.pause(1000L);
            }

            GameSession.sendMessage(this.requester, waitFailReply);
            return;
        }
    }

    /**
     * Gathers the requested items from the actor's own slots, opens an exchange with the target,
     * checks the counterpart's availableTime against the summed time cost, and completes the
     * exchange. If a stack was split, every failure after that point undoes the split.
     */
    private void processItemOrder(Actor actor) {
        if (guard != guard) {
            return;
        }

        // The table-sized array cannot overflow, because handleCommand only accepts entries whose
        // slot total fits within intTable[2]: one slot per stackable entry and one per unit
        // otherwise, matching what is added here.
        Pet[] pets = new Pet[intTable[2]];
        int petCount = intTable[1];
        int totalTime = intTable[1];
        int split = intTable[1];
        if (items != null) {
            for (int index = intTable[1]; index < items.size(); index++) {
                RMS entry = (RMS) items.elementAt(index);
                int amount = (Integer) amounts.elementAt(index);
                // Stackable items: sendByteAndInt asks to split amount off the stack found by
                // fitness, awaitUpdate waits for the inventory change, and findStack must then
                // find a stack of exactly that item and amount.
                if (entry.definition.stackable) {
                    Pet stack;
                    if ((stack = Actor.findByType(entry.definition.id)) == null) {
                        GameSession.sendMessage(this.requester, missingItems);
                        return;
                    }

                    PacketSender.getInstance().sendByteAndInt(stack.fitness, amount);
                    SignalGate.awaitUpdate();
                    Pet part;
                    if ((part = Actor.findStack(entry.definition.id, amount)) == null) {
                        GameSession.sendMessage(this.requester, missingItems);
                        return;
                    }

                    pets[petCount++] = part;
                    // Records that a split happened, so later failures call sendUndoSplit.
                    split = intTable[0];
                } else {
                    Actor self = Actor.getInstance();
                    int found = intTable[1];
                    int slot = intTable[1];
                    // Non-stackable items: the labelled continue restarts the count with slot
                    // already past the last match, so no slot is taken twice. Example: amount 2
                    // with matches at slots 3 and 7 takes 3, resumes at 4, then takes 7.
                    search:
                    while (found < amount) {
                        for (; slot < self.slots.length; slot++) {
                            Pet candidate;
                            if ((candidate = self.slots[slot]) != null
                                    && candidate.definition.id == entry.definition.id) {
                                pets[petCount++] = candidate;
                                slot++;
                                found++;
                                continue search;
                            }
                        }

                        // Reached when the scan ends before amount matches were found.
                        GameSession.sendMessage(this.requester, missingItems);
                        return;
                    }
                }

                // Time cost per entry, with the division done last as in the price calculation.
                totalTime += amount * entry.timeValue * intTable[4] / entry.timeDivisor;
            }

            // Keeps a request that has items from carrying a zero time requirement.
            if (totalTime == 0) {
                totalTime = intTable[0];
            }
        }

        aborted = intTable[1] != 0;
        // On an unreachable position the split is undone. Either way the method ends here, because
        // all remaining work is in the else branch.
        if (!Actor.canMoveTo(actor.posX, actor.posY)) {
            GameSession.sendMessage(this.requester, positionFailReply);
            if (split != 0) {
                PacketSender.getInstance().sendUndoSplit();
                SignalGate.awaitUpdate();
                return;
            }
        } else {
            PacketSender.getInstance().sendRequest(actor.teamId);
            if (!SignalGate.awaitReady()) {
                if (GameState.connected) {
                    PacketSender.getInstance().sendAbort();
                    Timing.pause(1000L);
                }

                if (split != 0) {
                    PacketSender.getInstance().sendUndoSplit();
                    SignalGate.awaitUpdate();
                }

                GameSession.sendMessage(this.requester, openFailReply);
                return;
            }

            // The sent quantity comes from the table and pendingPets copies the gathered pets.
            GameState.getOrder().quantity = intTable[1];
            GameState.pendingPets = new Pet[intTable[2]];

            for (int index = intTable[1]; index < intTable[2]; index++) {
                GameState.pendingPets[index] = pets[index];
                // Each offered pet's fitness, when it is a valid index, is used as a slot index,
                // and that local slot is cleared so the pet no longer shows as held.
                if (pets[index] != null && pets[index].fitness >= 0
                        && pets[index].fitness < Actor.getInstance().slots.length) {
                    int slot = pets[index].fitness;
                    Actor.getInstance().slots[slot] = null;
                }
            }

            PacketSender.getInstance().sendCountedPieces(intTable[1], pets);
            GameState.getOrder().command = intTable[0];
            long start = System.currentTimeMillis();

            while (GameState.getOrder().status != intTable[0]) {
                if (!aborted && System.currentTimeMillis() - start < 20000L) {
                    Timing.pause(200L);
                    continue;
                }

                if (GameState.connected) {
                    PacketSender.getInstance().sendAbort();
                    Timing.pause(1000L);
                }

                if (split != 0) {
                    PacketSender.getInstance().sendUndoSplit();
                    SignalGate.awaitUpdate();
                }

                GameSession.sendMessage(this.requester, waitFailReply);
                return;
            }

            long checkStart = System.currentTimeMillis();
            // After the exchange opens, the counterpart's availableTime must cover totalTime, or
            // the order is aborted.
            if (GameState.getOrder().availableTime < totalTime) {
                if (GameState.connected) {
                    PacketSender.getInstance().sendAbort();
                    Timing.pause(1000L);
                }

                if (split != 0) {
                    PacketSender.getInstance().sendUndoSplit();
                    SignalGate.awaitUpdate();
                }

                GameSession.sendMessage(this.requester, insufficientReply);
                return;
            }

            // Any counterpart item that has no rule cancels the order.
            for (int slot = intTable[1]; slot < GameState.petSlots.length; slot++) {
                if (GameState.petSlots[slot] != null
                        && RuleRegistry.findRuleById(GameState.petSlots[slot].definition.id) == null) {
                    if (GameState.connected) {
                        PacketSender.getInstance().sendAbort();
                        Timing.pause(1000L);
                    }

                    if (split != 0) {
                        PacketSender.getInstance().sendUndoSplit();
                        SignalGate.awaitUpdate();
                    }

                    GameSession.sendMessage(this.requester, unregisteredSlotReply);
                    return;
                }
            }

            // A 6 s confirmation window. An abort here undoes the split and replies but sends no
            // abort packet.
            while (System.currentTimeMillis() - checkStart < 6000L) {
                if (aborted) {
                    if (split != 0) {
                        PacketSender.getInstance().sendUndoSplit();
                        SignalGate.awaitUpdate();
                    }

                    GameSession.sendMessage(this.requester, waitFailReply);
                    return;
                }

                Timing.pause(200L);
            }

            PacketSender.getInstance().sendProceed();
            GameState.getOrder().command = intTable[5];

            // The 20 s completion limit is measured from checkStart, so it includes the 6 s
            // window.
            while (GameState.getOrder().status < intTable[5]) {
                if (!aborted && System.currentTimeMillis() - checkStart < 20000L) {
                    Timing.pause(200L);
                    continue;
                }

                if (GameState.connected) {
                    PacketSender.getInstance().sendAbort();
                    Timing.pause(1000L);
                }

                if (split != 0) {
                    PacketSender.getInstance().sendUndoSplit();
                    SignalGate.awaitUpdate();
                }

                GameSession.sendMessage(this.requester, waitFailReply);
                return;
            }
        }
    }

    @Override
    public final void onStart() {
        if (guard != guard) {
            return;
        }
        super.onStart();
        super.mapId = TileMap.activeState;
        super.zoneId = TileMap.soundLevel;
        this.savedX = Actor.getInstance().posX;
        this.savedY = Actor.getInstance().posY;
        this.lastSync = 0L;
        this.pending = intTable[1] != 0;
        RuleRegistry.cursor = intTable[3];
    }

    /**
     * Assigns every text field from decode, which yields "" when a checksum does not match;
     * intTableSource has to be assigned here before initNumbers runs.
     */
    private static void initStrings() {
        if (guard != guard) {
            return;
        }
        flagMissingReply = decode(new byte[]{});
        pendingOfflineReply = decode(new byte[]{});
        itemCountCommand = decode(new byte[]{});
        ownedLimitSuffix = decode(new byte[]{});
        badNumberSuffix = decode(new byte[]{});
        stockShortSuffix = decode(new byte[]{});
        overCapacitySuffix = decode(new byte[]{
                -81, -13, -116, 98, -108, -13, 3, 96, 55, -44, -75, 72, 37, -28, -93, -18,
                12, -79, 71, -98, -52, -67, -17, -128, -57, -91, 29, 90, -36, 111, 96, -37,
                -91, -91, -19, -14, -5, -105, -38, -102, 27, -106, 35, 63, -125, 61, -114, 0});
        unknownItemSuffix = decode(new byte[]{});
        emptyListReply = decode(new byte[]{});
        countItemCommand = decode(new byte[]{});
        plainCommand = decode(new byte[]{});
        quantityCommand = decode(new byte[]{});
        usageIntro = decode(new byte[]{});
        usageHeader = decode(new byte[]{});
        usageSeparator = decode(new byte[]{
                -125, -75, 56, -48, 40, -20, 76, 15, -78, 96, 3, -34, -28, -94, -106, 71,
                96, 101, -56, 0, 24, -68, 28, 127, -30, 80, -45, 127, 69, 98});
        positionFailReply = decode(new byte[]{});
        openFailReply = decode(new byte[]{
                -125, -114, -82, 74, -4, -13, -37, -85, -26, -18, -19, -97, 34, -65, 0, -9,
                127, 63, -12, -44, -38, -93, 43, 11, 108, 14, 13, 69, 5, -59, -12});
        waitFailReply = decode(new byte[]{});
        slotPrefix = decode(new byte[]{});
        slotSuffix = decode(new byte[]{});
        noSlotsReply = decode(new byte[]{});
        overLimitSuffix = decode(new byte[]{
                -81, -32, -116, 99, -92, 45, -65, 102, 86, -10, -97, -51, -39, 88, 34, 4,
                127, 33, 0, -70, -108, -93, 90, 11, 108, 52, -50, 78, -42, 111, 80, -37,
                -91, -113, 91, 37, 8, -124, -40, -72, -86, -79});
        overBudgetReply = decode(new byte[]{});
        missingItems = decode(new byte[]{});
        insufficientReply = decode(new byte[]{});
        unregisteredSlotReply = decode(new byte[]{});
        missingTargetPrefix = decode(new byte[]{});
        missingTargetMiddle = decode(new byte[]{});
        missingTargetSuffix = decode(new byte[]{});
        displayName = decode(new byte[]{});
        intTableSource = decode(new byte[]{
                79, 70, 109, -92, 123, -45, -97, 90, -57, -75, 126, -15, 126, 92, 0, -11,
                -38, -41, 94, -74, 75, -125, -54, 21, 127, -123, -82, 61, 73, -14, -83});
    }

    @Override
    public final void tick() {
        if (guard != guard) {
            return;
        }

        if (BaseTask.isPaused()) {
            BaseTask.setPaused(intTable[0] != 0);
            return;
        }

        // Compares against the same two TileMap fields that onStart stored.
        if (super.mapId == TileMap.activeState && super.zoneId == TileMap.soundLevel) {
            if (this.pending) {
                String name = this.requester;
                int index = intTable[1];
                Actor target;
                // Linear search of GameState.actors for the first actor whose name equals the
                // requester.
                while (true) {
                    if (index >= GameState.actors.size()) {
                        target = null;
                        break;
                    }
                    Actor candidate;
                    if ((candidate = (Actor) GameState.actors.elementAt(index)).name.equals(name)) {
                        target = candidate;
                        break;
                    }
                    index++;
                }

                // When the requester is absent the request is dropped; if requester is set, the
                // reply names the current map and zone level.
                if (target == null) {
                    if (this.requester != null) {
                        GameSession.sendMessage(this.requester,
                                new StringBuilder(missingTargetPrefix).append(TileMap.mapNames[TileMap.activeState])
                                        .append(missingTargetMiddle).append(TileMap.soundLevel)
                                        .append(missingTargetSuffix).toString());
                    }
                    this.pending = intTable[1] != 0;
                    return;
                }

                if (this.quantityMode) {
                    processQuantityOrder(target);
                } else {
                    processItemOrder(target);
                }
                // pending is cleared only after the order method returns, so commands arriving
                // during an order get only the disconnected check.
                Timing.pause(500L);
                this.pending = intTable[1] != 0;
                return;
            }

            if (Actor.getInstance().posX != this.savedX || Actor.getInstance().posY != this.savedY) {
                Actor.moveTo(this.savedX, this.savedY);
                Timing.pause(500L);
            }

            String line;
            // Short-circuit evaluation means nextRuleLine is called only once 5 s have passed, so
            // the registry advances only when a line may be sent; an empty line is not sent and
            // does not reset the timer.
            if (System.currentTimeMillis() - this.lastSync >= 5000L
                    && !(line = RuleRegistry.nextRuleLine()).equals("")) {
                PacketSender.getInstance().sendText(line);
                this.lastSync = System.currentTimeMillis();
            }
            return;
        }

        // Travel target is the home map and zone, with both coordinate arguments taken from
        // intTable[3].
        travelTo(super.mapId, super.zoneId, intTable[3], intTable[3]);
    }

    /**
     * Packs each group of four chars into one int, first char highest; e.g. chars 0, 0, 1, 2 give
     * 0x0102 = 258. Trailing chars beyond a multiple of four are dropped by the integer division.
     */
    private static void initNumbers() {
        if (guard != guard) {
            return;
        }
        String source = intTableSource;
        int count = source.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; index++) {
            intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16
                    | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }
    }

    @Override
    public final String toString() {
        if (guard != guard) {
        }

        // Returns the decoded display name.
        return displayName;
    }

    // Decrypts a byte array whose last two bytes hold a checksum of the plain text
    private static String decode(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff)
                    - (key[index & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first word, lowercased, selects the command. itemCountCommand takes name-then-amount
     * pairs and countItemCommand takes amount-then-name pairs; both check each pair the same way
     * and store the accepted list. plainCommand and quantityCommand start an order with no list,
     * and anything else gets the usage listing.
     */
    public final void handleCommand(String sender, String text) {
        if (guard != guard) {
            return;
        }

        String[] words = GameSession.splitString(text, " ");
        if (!this.pending) {
            if (words[intTable[1]].toLowerCase().equals(itemCountCommand)) {
                SyncVector entries = new SyncVector();
                SyncVector counts = new SyncVector();
                int total = intTable[1];
                int index = intTable[0];
                int last = words.length - intTable[0];
                // Each pass reads one pair and steps by two.
                for (; index < last; index += 2) {
                    String name = words[index];
                    String amountText = words[index + intTable[0]];
                    RMS entry;
                    // A name with no rule, or whose rule has timeDivisor <= 0, gets the
                    // unknown-item reply and the loop goes on.
                    if ((entry = RuleRegistry.findRule(name)) != null && entry.timeDivisor > 0) {
                        // When current holdings do not exceed ownedLimit, the pair is refused.
                        if (entry.timeDivisor > 0 && Actor.countByType(entry.definition.id) <= entry.ownedLimit) {
                            GameSession.sendMessage(sender,
                                    new StringBuilder("<").append(name).append(ownedLimitSuffix).toString());
                        } else {
                            int amount;
                            try {
                                amount = Integer.parseInt(amountText);
                            } catch (Exception e) {
                                GameSession.sendMessage(sender,
                                        new StringBuilder("<").append(name).append(badNumberSuffix).toString());
                                continue;
                            }
                            // Zero and negative amounts are refused like unparsable ones, and
                            // parsing continues with the next pair.
                            if (amount <= 0) {
                                GameSession.sendMessage(sender,
                                        new StringBuilder("<").append(name).append(badNumberSuffix).toString());
                                continue;
                            }
                            if (entry.availableUnits() < amount) {
                                GameSession.sendMessage(sender,
                                        new StringBuilder("<").append(name).append(stockShortSuffix).toString());
                            } else {
                                // A stackable entry uses intTable[0] slots of the intTable[2]
                                // budget; any other entry uses one slot per unit.
                                int slots = entry.definition.stackable ? intTable[0] : amount;
                                if (slots > intTable[2] - total) {
                                    GameSession.sendMessage(sender,
                                            new StringBuilder("<").append(name).append(overCapacitySuffix).toString());
                                    // Over capacity stops all parsing, but pairs accepted so far
                                    // are kept and still start an order.
                                    break;
                                }
                                total += slots;
                                entries.addElement(entry);
                                counts.addElement(amount);
                            }
                        }
                    } else {
                        GameSession.sendMessage(sender,
                                new StringBuilder("<").append(name).append(unknownItemSuffix).toString());
                    }
                }
                // If nothing was accepted, no state changes and nothing becomes pending.
                if (entries.size() == 0) {
                    GameSession.sendMessage(sender, emptyListReply);
                    return;
                }
                // Every field that tick and processItemOrder read is assigned before pending is
                // set.
                this.requester = sender;
                this.quantityMode = intTable[1] != 0;
                this.items = entries;
                this.amounts = counts;
                this.pending = intTable[0] != 0;
                return;
            }

            if (!words[intTable[1]].toLowerCase().equals(countItemCommand)) {
                if (words[intTable[1]].toLowerCase().equals(plainCommand)) {
                    this.requester = sender;
                    this.quantityMode = intTable[1] != 0;
                    this.items = null;
                    this.amounts = null;
                    this.pending = intTable[0] != 0;
                    return;
                }
                if (words[intTable[1]].toLowerCase().equals(quantityCommand)) {
                    // The quantity order needs a flagged rule in the registry; it clears instant
                    // so processQuantityOrder sends its own request.
                    if (RuleRegistry.hasFlaggedRule()) {
                        this.requester = sender;
                        this.quantityMode = intTable[0] != 0;
                        this.instant = intTable[1] != 0;
                        this.items = null;
                        this.amounts = null;
                        this.pending = intTable[0] != 0;
                        return;
                    }
                    GameSession.sendMessage(sender, flagMissingReply);
                    return;
                }
                // Usage reply: intro, header, the rules, a separator, the rule lines, then the
                // separator again.
                GameSession.sendMessage(sender, usageIntro);
                GameSession.sendMessage(sender, usageHeader);
                RuleRegistry.sendRules(sender);
                GameSession.sendMessage(sender, usageSeparator);
                RuleRegistry.sendRuleLines(sender);
                GameSession.sendMessage(sender, usageSeparator);
                return;
            }

            // Same checks as the name-first form, with the amount read first and the name second
            // in each pair.
            SyncVector entries = new SyncVector();
            SyncVector counts = new SyncVector();
            int total = intTable[1];
            int index = intTable[0];
            int last = words.length - intTable[0];
            for (; index < last; index += 2) {
                String amountText = words[index];
                String name;
                RMS entry;
                if ((entry = RuleRegistry.findRule(name = words[index + intTable[0]])) != null
                        && entry.timeDivisor > 0) {
                    if (entry.timeDivisor > 0 && Actor.countByType(entry.definition.id) <= entry.ownedLimit) {
                        GameSession.sendMessage(sender,
                                new StringBuilder("<").append(name).append(ownedLimitSuffix).toString());
                    } else {
                        int amount;
                        try {
                            amount = Integer.parseInt(amountText);
                        } catch (Exception e) {
                            GameSession.sendMessage(sender,
                                    new StringBuilder("<").append(name).append(badNumberSuffix).toString());
                            continue;
                        }
                        if (amount <= 0) {
                            GameSession.sendMessage(sender,
                                    new StringBuilder("<").append(name).append(badNumberSuffix).toString());
                            continue;
                        }
                        if (entry.availableUnits() < amount) {
                            GameSession.sendMessage(sender,
                                    new StringBuilder("<").append(name).append(stockShortSuffix).toString());
                        } else {
                            int slots = entry.definition.stackable ? intTable[0] : amount;
                            if (slots > intTable[2] - total) {
                                GameSession.sendMessage(sender,
                                        new StringBuilder("<").append(name).append(overCapacitySuffix).toString());
                                break;
                            }
                            total += slots;
                            entries.addElement(entry);
                            counts.addElement(amount);
                        }
                    }
                } else {
                    GameSession.sendMessage(sender,
                            new StringBuilder("<").append(name).append(unknownItemSuffix).toString());
                }
            }
            if (entries.size() == 0) {
                GameSession.sendMessage(sender, emptyListReply);
                return;
            }
            this.requester = sender;
            this.quantityMode = intTable[1] != 0;
            this.items = entries;
            this.amounts = counts;
            this.pending = intTable[0] != 0;
            return;
        }

        // While a request is pending, commands are ignored except for a reply when disconnected.
        if (!GameState.connected) {
            GameSession.sendMessage(sender, pendingOfflineReply);
            return;
        }
    }

    /**
     * When a flagged rule exists, forwards the selection and starts a quantity order; instant
     * takes the same table entry as pending, so processQuantityOrder sends no request of its own.
     * Otherwise it declines and tells the sender.
     */
    public final void handleSelection(String sender, int selection) {
        if (guard != guard) {
            return;
        }

        if (RuleRegistry.hasFlaggedRule()) {
            PacketSender.getInstance().sendSelection(selection);
            this.requester = sender;
            this.quantityMode = intTable[0] != 0;
            this.instant = intTable[0] != 0;
            this.items = null;
            this.amounts = null;
            this.pending = intTable[0] != 0;
            return;
        }

        PacketSender.getInstance().sendDecline();
        GameSession.sendMessage(sender, flagMissingReply);
    }
}
