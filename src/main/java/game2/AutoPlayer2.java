/*
 * Runs an automated play loop: each call to update() acts on the current stage, the two pending
 * flags and the player's animation phase. Depending on these it travels, claims or picks a target
 * item, buys one from a stock list, stores it, or repeats and counts rounds. tryClaimTarget,
 * tryPickTarget and handleItemUse are fallbacks tried in turn, and they share the static target
 * fields with update(). Network requests are paced by pause methods that wait on one shared lock
 * until a matching wake method notifies it or a timeout passes. Messages and the numbers table are
 * built once in the static initializer, and the code reads its constants from that table.
 */
package game2;

/**
 * Nearly all state is static, so every instance shares stage, targets, scores and pause flags;
 * only target is held per instance.
 */
public final class AutoPlayer2 extends Session {
    private static String noRemainingNotice;
    private static String accountNamesSource;
    private static String nameSeparator;
    private static String releaseLogPrefix;
    private static String entityLogPrefix;
    private static String levelLimitPrefix;
    private static String stageFourSuffix;
    private static String unsetStageNotice;
    private static String repeatRoundPrefix;
    private static String slotLogPrefix;
    private static String lootLeftNoticePrefix;
    private static String statusPrefix;
    private static String extraListSource10;
    private static String extraListSource5;
    private static String extraListSource11;
    private static String entityFailPrefix;
    private static String depthSeparator;
    private static String emptyTargetNameNotice;
    private static String extraListSource4;
    private static String ownedFailPrefix;
    private static String unsetStageRoundPrefix;
    private static String stageFiveSuffix;
    private static String shopFailPrefix;
    private static String zeroStageLogText;
    private static String shopFailSeparator;
    private static String shopVisitPrefix;
    private static String initialStageRoundPrefix;
    private static String numbersSource;
    private static String zeroStageRoundPrefix;
    private static String priceLogPrefix;
    private static String priceNoticePrefix;
    private static String stageOneSuffix;
    private static String stageTwoSuffix;
    private static String stageThreeSuffix;
    /**
     * Written when the target stage is reached and read by the round-repeat branch of update().
     */
    private static boolean pendingWait;
    private static String storeLogPrefix;
    private static String extraListSource1;
    private static String extraListSource2;
    private static String extraListSource3;
    private static String extraListSource6;
    private static String extraListSource7;
    private static String extraListSource8;
    private static String extraListSource9;
    private static String releaseSeparator;
    private static String ownedLogPrefix;
    /**
     * Written by the success and give-up paths of the stage logic. update() skips the stage logic
     * while this or pendingWait is set, and reaches the release, store and repeat steps only when
     * one of them is set.
     */
    private static boolean pendingAbort;
    /**
     * Index passed to Config.getCalendar for the period check; resetState rewrites it for two
     * listed account names.
     */
    private static byte slot;
    /**
     * One monitor shared by all four pause methods and all four wake methods, so any notifyAll
     * wakes every thread waiting in any pause.
     */
    private static final Object lock;
    /**
     * Pairs pauseBriefly with wakeBriefPause.
     */
    private static boolean notifyPending;
    /**
     * Pairs pauseForSkip with wakeSkipPause.
     */
    private static boolean captureNotified;
    /**
     * Pairs pauseForTurn with wakeTurnPause.
     */
    private static boolean sleepNotified;
    /**
     * Pairs pauseForCapture with wakeCapturePause.
     */
    private static boolean turnSkipped;
    /**
     * Last reading of the calendar field for slot; a different reading on a later call resets
     * score and roundScore.
     */
    private static int lastSlotValue;
    /**
     * Gates the fallback-stage action in update() and is written once that action's five-second
     * wait succeeds.
     */
    private static boolean actionFlag;
    /**
     * Counts only repeat rounds from the pendingWait branch, while score also counts stage-zero
     * rounds; both reset when the calendar reading changes.
     */
    private static int roundScore;
    private static int score;
    private static int opaque;
    private static String[] accountNames;
    /**
     * Constant table filled by initNumbers; every numbers[] read depends on that having run first.
     */
    private static int[] numbers;
    /**
     * Marker found by Player.findMarkerById; its maxValue becomes Settings.targetStage.
     */
    private Level target;
    public static Handle player;
    /**
     * Set from the animation slot by tryClaimTarget and released in update() by selecting its
     * weight.
     */
    private static Item2 adjacentTarget;
    /**
     * Entity claimed by tryClaimTarget; update() clears it after releasing any adjacent target.
     */
    private static Item2 nearbyTarget;
    /**
     * Owned item chosen by tryPickTarget or tryClaimTarget; update() stores it into a free slot
     * and then clears it.
     */
    public static Item2 pickTarget;
    /**
     * Picks the branch of update(); stages 1 to 5 also pick a status suffix in toString().
     */
    public static int stage;

    static {
        // initStrings must run first: initNumbers reads numbersSource, which initStrings assigns
        // last, and every numbers[] read below needs the table.
        initStrings();
        initNumbers();
        stage = numbers[2];
        pickTarget = null;
        nearbyTarget = null;
        adjacentTarget = null;
        pendingWait = numbers[1] != 0;
        pendingAbort = numbers[1] != 0;
        slot = (byte) numbers[1];
        lock = new Object();
        notifyPending = numbers[1] != 0;
        captureNotified = numbers[1] != 0;
        sleepNotified = numbers[1] != 0;
        turnSkipped = numbers[1] != 0;
        // Starts at the same table value resetState tests for, so the first start takes its
        // initial-reading path.
        lastSlotValue = numbers[3];
        String separator = ";";
        // Account names are split on semicolons; resetState compares the login name with two
        // entries of this array.
        accountNames = Config.splitText(accountNamesSource, separator);
        Config.splitText(extraListSource1, separator);
        Config.splitText(extraListSource2, separator);
        Config.splitText(extraListSource3, separator);
        Config.splitText(extraListSource4, separator);
        Config.splitText(extraListSource5, separator);
        Config.splitText(extraListSource6, separator);
        Config.splitText(extraListSource7, separator);
        Config.splitText(extraListSource8, separator);
        Config.splitText(extraListSource9, separator);
        Config.splitText(extraListSource10, separator);
        Config.splitText(extraListSource11, separator);
    }

    /**
     * One step of the automation. Each path ends after one action chain, and a single call can
     * block for seconds in Ui waits, Session.delay and the pause methods.
     */
    @Override
    protected final void update() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        int slotValue;
        // While the session reports ready, only readiness is rewritten: from the table when the
        // animation phase is a special or action key, or when Player.blocked is set; nothing else
        // runs.
        if (Session.isReady()) {
            if (GameState2.isSpecialKey(GameState2.animPhase) || GameState2.isActionKey(GameState2.animPhase)) {
                Session.setReady(numbers[1] != 0);
                return;
            }
            if (Player.blocked) {
                Session.setReady(numbers[0] != 0);
                return;
            }
            return;
        }
        // A change in the calendar reading for slot starts a new counting period. Example: a
        // stored reading of 3 and a new one of 4 reset score and roundScore, then keep 4.
        if ((slotValue = Config.getCalendar((int) slot).get(numbers[4])) != lastSlotValue) {
            score = numbers[1];
            roundScore = numbers[1];
            lastSlotValue = slotValue;
        }
        // Stage logic runs only for a positive stage with neither pending flag set; otherwise
        // control falls through to the travel, release and repeat steps below.
        if (stage > 0 && !pendingWait && !pendingAbort) {
            if (stage < numbers[10]) {
                // When the animation slot for the sought kind already holds the sought template,
                // the session heads for the target stage; otherwise tryClaimTarget tries to obtain
                // it.
                if (Player.getInstance().animSlots[((Handle) null).kind] != null && Player.getInstance().animSlots[((Handle) null).kind].template.id == ((Handle) null).id) {
                    // Without a configured target stage, a form is opened once and the marker is
                    // looked up after a two-second wait; its maxValue then becomes the target
                    // stage.
                    if (Settings.targetStage <= 0) {
                        if (target == null) {
                            FormScreen.open(numbers[16], World.levelData, numbers[1]);
                            Ui.waitTwoSecondsAfterOpen();
                            target = Player.findMarkerById(numbers[1]);
                        }
                        if (target != null) {
                            actionFlag = numbers[0] != 0;
                            Settings.targetStage = target.maxValue;
                            // pending, inherited from Session, records whether the target stage is
                            // a map key and blocks the mode switch below.
                            pending = GameState2.isMapKey(Settings.targetStage);
                        }
                    }
                    if (Settings.targetStage > 0) {
                        if (GameState2.animPhase == Settings.targetStage) {
                            // The mode changes only when a mode is configured, the target is not a
                            // map key and the current mode differs from GameState2.status.
                            if (Settings.targetMode >= 0 && !pending && super.mode != GameState2.status) {
                                Session.setState(Settings.targetMode);
                                super.mode = Settings.targetMode;
                            }
                            // Reaching the target stage writes pendingWait, so the next call skips
                            // the stage logic and handles release, storing and repeats.
                            pendingWait = numbers[0] != 0;
                            // An unblocked player travels home; a blocked one ends the session.
                            if (!Player.blocked) {
                                travel(Settings.homeStage, numbers[2], numbers[3], numbers[3]);
                                return;
                            } else {
                                Session.finish();
                                return;
                            }
                        }
                        // Only a fallback stage that is an action or special key qualifies, and
                        // actionFlag stops this action from being repeated once its five-second
                        // wait succeeded.
                        if (!actionFlag && Settings.fallbackStage > 0 && (GameState2.isActionKey(Settings.fallbackStage) || GameState2.isSpecialKey(Settings.fallbackStage))) {
                            if (GameState2.animPhase != Settings.fallbackStage) {
                                travel(Settings.fallbackStage, numbers[2], numbers[3], numbers[3]);
                            }
                            World.perform(numbers[4], numbers[0], numbers[1]);
                            if (Ui.waitFiveSeconds()) {
                                actionFlag = numbers[0] != 0;
                                Session.delay(1000L);
                            }
                        }
                        // Travel toward the target stage is reissued on each call until
                        // GameState2.animPhase matches it.
                        travel(Settings.targetStage, Settings.targetMode, numbers[3], numbers[3]);
                        return;
                    }
                    // Reached only when no target stage could be set; pendingAbort is written so
                    // the stage logic stops.
                    World.log(unsetStageNotice);
                    pendingAbort = numbers[0] != 0;
                    return;
                }
                // A successful claim writes both flags, so the next call moves on to the release
                // and store steps.
                if (tryClaimTarget()) {
                    pendingAbort = numbers[0] != 0;
                    actionFlag = numbers[0] != 0;
                    return;
                }
                return;
            }
            // At this stage, a lootLeft equal to the table value aborts, a negative slotLimit
            // resets stage from the table, and otherwise an item is picked only when findSlot
            // reports no matching slot.
            if (stage == numbers[10]) {
                if (Settings.lootLeft == numbers[0]) {
                    World.log(new StringBuilder(lootLeftNoticePrefix).append(((Handle) null).name).toString());
                    pendingAbort = numbers[0] != 0;
                    return;
                }
                if (Settings.slotLimit < 0) {
                    stage = numbers[1];
                    return;
                } else {
                    if (findSlot(((Handle) null).id) < 0 && tryPickTarget()) {
                        pendingAbort = numbers[0] != 0;
                        actionFlag = numbers[0] != 0;
                        return;
                    }
                    return;
                }
            }
            // This stage needs a non-empty Settings.targetName; with one, it claims a target only
            // while the animation slot does not already hold the sought template.
            if (stage == numbers[4]) {
                if (Settings.targetName == null || Settings.targetName.length() == 0) {
                    World.log(emptyTargetNameNotice);
                    pendingAbort = numbers[0] != 0;
                    return;
                } else if ((Player.getInstance().animSlots[((Handle) null).kind] == null || Player.getInstance().animSlots[((Handle) null).kind].template.id != ((Handle) null).id) && tryClaimTarget()) {
                    pendingAbort = numbers[0] != 0;
                    return;
                }
            }
            return;
        }
        // Outside a special-key phase the session either stays put, finishes after one second on
        // two listed phases, or travels home; none of the later steps run there.
        if (!GameState2.isSpecialKey(GameState2.animPhase)) {
            if (GameState2.animPhase != numbers[17]) {
                if (GameState2.animPhase == numbers[18] || GameState2.animPhase == numbers[19]) {
                    Session.delay(1000L);
                    Session.finish();
                    return;
                } else {
                    travel(Settings.homeStage, numbers[2], numbers[3], numbers[3]);
                    return;
                }
            }
            return;
        }
        // Same fallback action as in the stage logic, but without first travelling to the fallback
        // stage.
        if (!actionFlag && Settings.fallbackStage > 0 && (GameState2.isActionKey(Settings.fallbackStage) || GameState2.isSpecialKey(Settings.fallbackStage))) {
            World.perform(numbers[4], numbers[0], numbers[1]);
            if (Ui.waitFiveSeconds()) {
                actionFlag = numbers[0] != 0;
                Session.delay(1000L);
            }
        }
        // Stages equal to numbers[2] or numbers[3] log the next round number and perform with
        // different third arguments, without counting the round.
        if (stage == numbers[2]) {
            World.log(new StringBuilder(initialStageRoundPrefix).append(score + numbers[0]).toString());
            World.perform(numbers[13], numbers[0], numbers[15]);
            Ui.waitTenSeconds();
            return;
        }
        if (stage == numbers[3]) {
            World.log(new StringBuilder(unsetStageRoundPrefix).append(score + numbers[0]).toString());
            World.perform(numbers[13], numbers[0], numbers[1]);
            Ui.waitTenSeconds();
            return;
        }
        // Stage zero logs, announces, sends a single int byte and counts the round in score only.
        if (stage == 0) {
            System.out.println(zeroStageLogText);
            World.log(new StringBuilder(zeroStageRoundPrefix).append(score + numbers[0]).toString());
            World.announce(numbers[13]);
            Network.getInstance().sendIntByte(numbers[9]);
            Ui.waitTenSeconds();
            score += numbers[0];
            return;
        }
        // Release and repeat steps need one of the pending flags; without them the call ends here.
        if (!pendingAbort && !pendingWait) {
            return;
        }
        // A picked item is stored. Any adjacent target is first released by selecting its weight,
        // and that same weight is then the index into Player.items that is logged and stored.
        if (pickTarget != null) {
            if (adjacentTarget != null) {
                System.out.println(new StringBuilder(releaseLogPrefix).append(adjacentTarget.template.name).append(releaseSeparator).append(adjacentTarget.weight).toString());
                int weight = adjacentTarget.weight;
                Network.getInstance().sendSlotSelect(weight);
                if (Ui.waitTwoSecondsAfterSend()) {
                    // The menu is opened only when the player has no level data, followed by a
                    // wait of up to seven seconds.
                    if (Player.getInstance().levelData == null) {
                        Network.getInstance().sendMenuOpen(numbers[10]);
                        Ui.waitUpTo7Seconds();
                    }
                    // Storing needs at least one empty slot; the screen refresh comes after the
                    // brief pause that follows the store send.
                    if (Player.countEmptySlots() > 0) {
                        System.out.println(new StringBuilder(storeLogPrefix).append(((Player) Player.getInstance()).items[weight].template.name).toString());
                        World.perform(numbers[4], numbers[1], numbers[1]);
                        // pauseForTurn's result depends only on whether it was woken within five
                        // seconds, so this repeat and the store below hinge on wake timing.
                        if (pauseForTurn()) {
                            World.perform(numbers[4], numbers[1], numbers[1]);
                        }
                        if (pauseForCapture()) {
                            Network.getInstance().sendSlotStore(weight);
                            pauseBriefly();
                            World.getScreen().refresh();
                        }
                    }
                }
                adjacentTarget = null;
            } else {
                if (Player.getInstance().levelData == null) {
                    Network.getInstance().sendMenuOpen(numbers[10]);
                    Ui.waitUpTo7Seconds();
                }
                if (Player.countEmptySlots() > 0) {
                    System.out.println(new StringBuilder(storeLogPrefix).append(pickTarget.template.name).toString());
                    World.perform(numbers[4], numbers[1], numbers[1]);
                    if (pauseForTurn()) {
                        World.perform(numbers[4], numbers[1], numbers[1]);
                    }
                    if (pauseForCapture()) {
                        Network.getInstance().sendSlotStore(pickTarget.weight);
                        pauseBriefly();
                        World.getScreen().refresh();
                    }
                }
            }
            // pickTarget is cleared whether or not the store went through, so the next pick starts
            // fresh.
            pickTarget = null;
        } else if (nearbyTarget != null) {
            if (adjacentTarget != null) {
                System.out.println(new StringBuilder(releaseLogPrefix).append(adjacentTarget.template.name).append(releaseSeparator).append(adjacentTarget.weight).toString());
                Network.getInstance().sendSlotSelect(adjacentTarget.weight);
                Ui.waitTwoSecondsAfterSend();
                adjacentTarget = null;
            }
            nearbyTarget = null;
        }
        // The waiting phase repeats rounds: it stops once Player.remainingCount() is zero or less,
        // otherwise it logs, performs, waits and counts the round in both scores.
        if (pendingWait) {
            // At this stage the screen is refreshed and given 1.5 seconds before the remaining
            // count is read.
            if (stage == numbers[10]) {
                World.getScreen().refresh();
                Session.delay(1500L);
            }
            if (Player.remainingCount() <= 0) {
                pendingWait = numbers[1] != 0;
                pendingAbort = numbers[0] != 0;
                World.log(noRemainingNotice);
                return;
            } else {
                World.log(new StringBuilder(repeatRoundPrefix).append(score + numbers[0]).toString());
                World.perform(numbers[13], numbers[0], numbers[0]);
                Ui.waitTenSeconds();
                score += numbers[0];
                roundScore += numbers[0];
                return;
            }
        }
        // With no handler, or when the handler is itself an AutoPlayer2, configuration is reset
        // instead of popping a previous state.
        if (handler == null || (handler instanceof AutoPlayer2)) {
            Config.reset();
            return;
        }
        // Before the state is popped, the fallback action runs once more after a three-second
        // delay, this time regardless of actionFlag.
        Session.delay(3000L);
        if (Settings.fallbackStage > 0 && (GameState2.isActionKey(Settings.fallbackStage) || GameState2.isSpecialKey(Settings.fallbackStage))) {
            if (GameState2.animPhase != Settings.fallbackStage) {
                travel(Settings.fallbackStage, numbers[2], numbers[3], numbers[3]);
            }
            World.perform(numbers[4], numbers[0], numbers[1]);
            if (Ui.waitFiveSeconds()) {
                Session.delay(1000L);
            }
        }
        Config.popState();
    }

    /**
     * Flags sleepNotified and then blocks up to five seconds on the shared lock. Elapsed wall
     * time, not the wake source, picks the result, so any notifyAll on lock, an interrupt or a
     * spurious wakeup before 5000 ms counts as early. Example: a return after 1200 ms gives the
     * early result, one after 5003 ms the timeout result.
     */
    public static boolean pauseForTurn() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        // Set before waiting so that wakeTurnPause knows a thread may be waiting.
        sleepNotified = numbers[0] != 0;
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - currentTimeMillis < 5000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Assigns every message, separator and list source through decodeString; numbersSource comes
     * last, and initNumbers relies on that.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        levelLimitPrefix = decodeString(new byte[]{});
        shopVisitPrefix = decodeString(new byte[]{});
        shopFailPrefix = decodeString(new byte[]{});
        shopFailSeparator = decodeString(new byte[]{});
        priceLogPrefix = decodeString(new byte[]{});
        priceNoticePrefix = decodeString(new byte[]{});
        slotLogPrefix = decodeString(new byte[]{});
        nameSeparator = decodeString(new byte[]{});
        entityLogPrefix = decodeString(new byte[]{});
        entityFailPrefix = decodeString(new byte[]{});
        ownedLogPrefix = decodeString(new byte[]{});
        ownedFailPrefix = decodeString(new byte[]{});
        depthSeparator = decodeString(new byte[]{});
        unsetStageNotice = decodeString(new byte[]{});
        lootLeftNoticePrefix = decodeString(new byte[]{});
        emptyTargetNameNotice = decodeString(new byte[]{});
        initialStageRoundPrefix = decodeString(new byte[]{});
        unsetStageRoundPrefix = decodeString(new byte[]{});
        zeroStageLogText = decodeString(new byte[]{});
        zeroStageRoundPrefix = decodeString(new byte[]{});
        releaseLogPrefix = decodeString(new byte[]{});
        releaseSeparator = decodeString(new byte[]{});
        storeLogPrefix = decodeString(new byte[]{});
        byte[] data = new byte[20];
        data[0] = -30;
        data[1] = 106;
        data[2] = -127;
        data[3] = 54;
        data[4] = -1;
        data[5] = -1;
        data[6] = 29;
        data[7] = -5;
        data[8] = 51;
        data[9] = 89;
        data[10] = -12;
        data[11] = -80;
        data[12] = 18;
        data[13] = 59;
        data[14] = -77;
        data[15] = 66;
        data[16] = -109;
        data[18] = -115;
        data[19] = -67;
        noRemainingNotice = decodeString(data);
        repeatRoundPrefix = decodeString(new byte[]{});
        statusPrefix = decodeString(new byte[]{});
        stageOneSuffix = decodeString(new byte[]{});
        stageTwoSuffix = decodeString(new byte[]{});
        stageThreeSuffix = decodeString(new byte[]{});
        byte[] data2 = new byte[18];
        data2[0] = 58;
        data2[1] = -124;
        data2[2] = 1;
        data2[3] = 22;
        data2[4] = 32;
        data2[5] = 121;
        data2[6] = 39;
        data2[7] = -18;
        data2[8] = -14;
        data2[9] = 108;
        data2[10] = 126;
        data2[11] = 42;
        data2[12] = -13;
        data2[13] = 92;
        data2[14] = 20;
        data2[15] = -88;
        data2[16] = -99;
        stageFourSuffix = decodeString(data2);
        stageFiveSuffix = decodeString(new byte[]{});
        accountNamesSource = decodeString(new byte[]{});
        extraListSource1 = decodeString(new byte[]{});
        byte[] data3 = new byte[38];
        data3[0] = -55;
        data3[1] = -73;
        data3[2] = -30;
        data3[3] = -99;
        data3[4] = 48;
        data3[5] = -1;
        data3[6] = 29;
        data3[7] = -15;
        data3[8] = -77;
        data3[9] = -124;
        data3[10] = -48;
        data3[11] = -80;
        data3[12] = -92;
        data3[13] = 100;
        data3[14] = -77;
        data3[15] = 66;
        data3[16] = -103;
        data3[17] = 21;
        data3[18] = -15;
        data3[19] = -4;
        data3[20] = -49;
        data3[21] = 8;
        data3[22] = -69;
        data3[23] = -124;
        data3[24] = -123;
        data3[25] = 27;
        data3[26] = -6;
        data3[27] = 96;
        data3[28] = 97;
        data3[29] = -69;
        data3[30] = 112;
        data3[31] = -8;
        data3[32] = 46;
        data3[33] = 104;
        data3[34] = 106;
        data3[35] = -33;
        data3[36] = -72;
        extraListSource2 = decodeString(data3);
        extraListSource3 = decodeString(new byte[]{});
        extraListSource4 = decodeString(new byte[]{});
        extraListSource5 = decodeString(new byte[]{});
        extraListSource6 = decodeString(new byte[]{});
        extraListSource7 = decodeString(new byte[]{});
        extraListSource8 = decodeString(new byte[]{});
        byte[] data4 = new byte[26];
        data4[0] = -55;
        data4[1] = -73;
        data4[2] = -30;
        data4[3] = 48;
        data4[4] = -2;
        data4[5] = -66;
        data4[6] = -37;
        data4[7] = 70;
        data4[9] = 43;
        data4[10] = -31;
        data4[11] = 120;
        data4[12] = 55;
        data4[13] = 18;
        data4[14] = -127;
        data4[15] = -10;
        data4[16] = 83;
        data4[17] = 66;
        data4[18] = -15;
        data4[19] = 39;
        data4[20] = 119;
        data4[21] = 116;
        data4[22] = 120;
        data4[23] = -121;
        data4[24] = 70;
        data4[25] = -48;
        extraListSource9 = decodeString(data4);
        extraListSource10 = decodeString(new byte[]{});
        extraListSource11 = decodeString(new byte[]{});
        numbersSource = decodeString(new byte[]{});
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int spare = opaque;
        }
        // The text is everything except the final two bytes, so an input of 20 bytes decodes to
        // 18.
        int decodedLength = data.length - 2;
        byte[] decoded = new byte[decodedLength];
        byte[] keyData = new byte[]{};
        for (int i = 0; i < decodedLength; i++) {
            // Each byte is XORed with the low eight bits of 13 times its index and with the key
            // byte at (i*7+3) mod 16, then has the key byte at i mod 16 subtracted, all modulo
            // 256; for index 2 that uses 26 and key positions 1 and 2.
            decoded[i] = (byte) ((((((data[i] & 255) ^ ((i * 13) & 255)) ^ (keyData[((i * 7) + 3) & 15] & 255)) - (keyData[i & 15] & 255)) & 255));
        }
        int hash = 0;
        for (int i2 = 0; i2 < decodedLength; i2++) {
            // Rolling hash kept to 16 bits: decoded bytes 65 then 66 give 65, then 66 + 65*31 =
            // 2081.
            hash = (((decoded[i2] & 255) + (hash * 31)) & 65535);
        }
        // The stored checksum is big-endian: trailing bytes 8 and 33 read as 8*256 + 33 = 2081.
        if (hash != (((data[decodedLength] & 255) << 8) | (data[decodedLength + 1] & 255))) {
            return "";
        }
        // A charset lookup failure also yields an empty string; malformed UTF-8 is replaced by
        // String rather than reaching the catch.
        try {
            return new String(decoded, 0, decodedLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same five-second timed wait as pauseForTurn, but it flags turnSkipped, so wakeCapturePause
     * is the matching notifier.
     */
    public static boolean pauseForCapture() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        turnSkipped = numbers[0] != 0;
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - currentTimeMillis < 5000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Picks an owned item with the sought id and requests it into a slot, falling back to
     * handleItemUse when none is owned or the found one is too deep. update() writes its flags
     * only when this returns true.
     */
    private boolean tryPickTarget() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        pickTarget = Player.findOwnedItem(((Handle) null).id);
        if (pickTarget != null) {
            // Depth rule shared with findSlot: a depth of zero or less always passes, and a
            // positive depth must not exceed Settings.maxDepth. Example: maxDepth 3 accepts depths
            // 0 and 3 and rejects 4.
            if (pickTarget.depth > 0 && pickTarget.depth > Settings.maxDepth) {
                pickTarget = null;
                return handleItemUse();
            }
            System.out.println(new StringBuilder(ownedLogPrefix).append(pickTarget.weight).append(nameSeparator).append(pickTarget.template.name).append(depthSeparator).append(pickTarget.depth).toString());
            // The request chain needs a remaining count above zero: perform, an optional repeat
            // after pauseForTurn, pauseForCapture, the slot request, then pauseForSkip; a pause
            // result that fails its check drops the pick.
            if (Player.remainingCount() > 0) {
                World.perform(numbers[4], numbers[1], numbers[1]);
                if (pauseForTurn()) {
                    World.perform(numbers[4], numbers[1], numbers[1]);
                }
                if (pauseForCapture()) {
                    Network.getInstance().sendSlotRequest(pickTarget.weight);
                    if (pauseForSkip()) {
                        Session.delay(1000L);
                        World.getScreen().refresh();
                        return numbers[1] != 0;
                    }
                }
            }
            // Each failed step lands here and clears pickTarget, so update() will not try to store
            // it.
            pickTarget = null;
            System.out.println(new StringBuilder(ownedFailPrefix).append(((Handle) null).name).toString());
            return numbers[0] != 0;
        }
        return handleItemUse();
    }

    @Override
    public final void onStart() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        // Session's own start runs first, then the shared static state is reset for the new run.
        super.onStart();
        resetState();
    }

    /**
     * Status text: the prefix, then roundScore/score, and for stages 1 to 5 a stage suffix, a
     * table value and "/0". Example: roundScore 2 and score 7 at stage 0 give the prefix followed
     * by 2/7.
     */
    @Override
    public final String toString() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        String message = new StringBuilder(statusPrefix).append(roundScore).append("/").append(score).toString();
        // A stage in range without a case label gets no suffix but still gains the trailing table
        // value and "/0".
        if (stage > 0 && stage <= numbers[4]) {
            switch (stage) {
                case 1:
                    message = message + stageOneSuffix;
                    break;
                case 2:
                    message = message + stageTwoSuffix;
                    break;
                case 3:
                    message = message + stageThreeSuffix;
                    break;
                case 4:
                    message = message + stageFourSuffix;
                    break;
                case 5:
                    message = message + stageFiveSuffix;
                    break;
            }
            return message + numbers[1] + "/0";
        }
        return message;
    }

    public static void reset() {
        if (opaque != opaque) {
            int spare = opaque;
        }
    }

    /**
     * Returns the shared state to its start values, releases threads blocked in three of the
     * pauses, and decides whether the score counters start a new period.
     */
    private void resetState() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        stage = numbers[2];
        pickTarget = null;
        adjacentTarget = null;
        nearbyTarget = null;
        pendingWait = numbers[1] != 0;
        pendingAbort = numbers[1] != 0;
        actionFlag = numbers[1] != 0;
        // Each wake notifies only if its own flag is set, but because the lock is shared, any one
        // notify releases every waiting pause, pauseBriefly included.
        wakeTurnPause();
        wakeCapturePause();
        wakeSkipPause();
        // Without a target stage the marker is looked up again; with one, pending is recomputed
        // from it.
        if (Settings.targetStage <= 0) {
            target = Player.findMarkerById(numbers[1]);
        } else {
            pending = GameState2.isMapKey(Settings.targetStage);
        }
        // Two entries of accountNames, chosen by table indices, switch the calendar slot used for
        // the period check.
        if (Account.loginName.equals(accountNames[numbers[1]]) || Account.loginName.equals(accountNames[numbers[0]])) {
            slot = (byte) numbers[0];
        }
        // The static initializer's starting value marks a first start: counters are zeroed and the
        // current reading is stored unconditionally.
        if (lastSlotValue == numbers[3]) {
            score = numbers[1];
            roundScore = numbers[1];
            lastSlotValue = Config.getCalendar((int) slot).get(numbers[4]);
            return;
        }
        int slotValue;
        // Later starts reset the counters only if the reading changed since the stored one.
        if ((slotValue = Config.getCalendar((int) slot).get(numbers[4])) != lastSlotValue) {
            score = numbers[1];
            roundScore = numbers[1];
            lastSlotValue = slotValue;
        }
    }

    /**
     * Fixed two-second wait on the shared lock, ended early by wakeBriefPause or any other notify;
     * it returns nothing, so callers cannot tell which happened.
     */
    public static void pauseBriefly() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        notifyPending = numbers[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Last fallback: buys the sought item from a stock list when the strategy's level limit
     * allows. Callers write their flags only on a true result.
     */
    private boolean handleItemUse() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        int limit;
        // Strategies 0, 1, 3, 4 and 5 each take their own table entry; 2 and every other value,
        // negatives included, fall to the inner default.
        switch (Settings.strategy) {
            case 0:
                limit = numbers[3];
                break;
            case 1:
                limit = numbers[5];
                break;
            default:
                switch (Settings.strategy) {
                    case 3:
                        limit = numbers[7];
                        break;
                    case 4:
                        limit = numbers[8];
                        break;
                    case 5:
                        limit = numbers[1];
                        break;
                    default:
                        limit = numbers[6];
                        break;
                }
                break;
        }
        // A negative limit always fails, zero allows any level, and a positive limit needs the
        // sought level below it. Example: limit 10 accepts level 9 and rejects 10.
        if (limit >= 0 && (limit <= 0 || ((Handle) null).level < limit)) {
            // Shopping happens only in a special-key phase; elsewhere the player is sent home and
            // the call ends after starting that trip.
            if (!GameState2.isSpecialKey(GameState2.animPhase)) {
                travel(Settings.homeStage, numbers[2], numbers[3], numbers[3]);
                return numbers[1] != 0;
            }
            System.out.println(new StringBuilder(shopVisitPrefix).append(((Handle) null).name).toString());
            // Each listed kind maps to a fixed World.perform argument triple; a kind matching none
            // performs nothing, but the ten-second wait still follows.
            if (((Handle) null).kind == numbers[0]) {
                World.perform(numbers[1], numbers[1], numbers[1]);
            } else if (((Handle) null).kind == numbers[9]) {
                World.perform(numbers[0], numbers[1], numbers[10]);
            } else if (((Handle) null).kind == numbers[11]) {
                World.perform(numbers[0], numbers[1], numbers[12]);
            } else if (((Handle) null).kind == numbers[10]) {
                World.perform(numbers[0], numbers[1], numbers[13]);
            } else if (((Handle) null).kind == numbers[13]) {
                World.perform(numbers[0], numbers[1], numbers[0]);
            } else if (((Handle) null).kind == 0) {
                World.perform(numbers[0], numbers[1], numbers[1]);
            } else if (((Handle) null).kind == numbers[14]) {
                World.perform(numbers[13], numbers[1], numbers[12]);
            } else if (((Handle) null).kind == numbers[15]) {
                World.perform(numbers[13], numbers[1], numbers[13]);
            } else if (((Handle) null).kind == numbers[4]) {
                World.perform(numbers[13], numbers[1], numbers[0]);
            } else if (((Handle) null).kind == numbers[12]) {
                World.perform(numbers[13], numbers[1], numbers[1]);
            }
            // Even kinds 0 to 8 switch to a team stock when the player's extraFlag equals the
            // table value, odd kinds 1 to 9 have a single stock, and any other kind gives null.
            if (Ui.waitTenSeconds()) {
                Item2[] inventory;
                byte kindVal = ((Handle) null).kind;
                boolean isSameTeam = Player.getInstance().extraFlag == numbers[0];
                switch (kindVal) {
                    case 0:
                        inventory = isSameTeam ? World.kind0TeamStock : World.kind0Stock;
                        break;
                    case 1:
                        inventory = World.kind1Stock;
                        break;
                    case 2:
                        inventory = isSameTeam ? World.kind2TeamStock : World.kind2Stock;
                        break;
                    case 3:
                        inventory = World.kind3Stock;
                        break;
                    case 4:
                        inventory = isSameTeam ? World.kind4TeamStock : World.kind4Stock;
                        break;
                    case 5:
                        inventory = World.kind5Stock;
                        break;
                    case 6:
                        inventory = isSameTeam ? World.kind6TeamStock : World.kind6Stock;
                        break;
                    case 7:
                        inventory = World.kind7Stock;
                        break;
                    case 8:
                        inventory = isSameTeam ? World.kind8TeamStock : World.kind8Stock;
                        break;
                    case 9:
                        inventory = World.kind9Stock;
                        break;
                    default:
                        inventory = null;
                        break;
                }
                Item2[] inv = inventory;
                if (inventory == null) {
                    System.out.println(new StringBuilder(shopFailPrefix).append(((Handle) null).kind).append(shopFailSeparator).append(((Handle) null).name).toString());
                    World.log(new StringBuilder(shopFailPrefix).append(((Handle) null).name).toString());
                    return numbers[0] != 0;
                }
                Item2 found = null;
                // Takes the first stock entry with the sought template id, scanning from index
                // numbers[1].
                for (int idx = numbers[1]; idx < inv.length; idx++) {
                    if (inv[idx].template.id == ((Handle) null).id) {
                        found = inv[idx];
                        break;
                    }
                }
                // The item is queried first. If the answer arrives within seven seconds and its
                // power exceeds the player's capacity, the purchase is abandoned and logged;
                // otherwise, a query timeout included, the order is sent. A missing entry sends
                // nothing and reaches the final return.
                if (found != null) {
                    Network.getInstance().sendItemQuery(found.state, found.weight);
                    if (Ui.waitUpTo7Seconds() && found.power > Player.getInstance().capacity) {
                        System.out.println(new StringBuilder(priceLogPrefix).append(found.template.name).toString());
                        World.log(new StringBuilder(priceNoticePrefix).append(found.template.name).toString());
                        return numbers[0] != 0;
                    }
                    Network.getInstance().sendItemOrder(found.state, found.weight, numbers[0]);
                    Ui.waitTwoSecondsAfterOrder();
                }
            } else {
                System.out.println(new StringBuilder(shopFailPrefix).append(((Handle) null).kind).append(shopFailSeparator).append(((Handle) null).name).toString());
                World.log(new StringBuilder(shopFailPrefix).append(((Handle) null).name).toString());
                return numbers[0] != 0;
            }
        } else {
            // Level limit not met: it is logged, and with Settings.retryFlag set, stage and
            // actionFlag are rewritten from the table before returning.
            World.log(new StringBuilder(levelLimitPrefix).append(((Handle) null).name).toString());
            System.out.println(new StringBuilder(levelLimitPrefix).append(((Handle) null).name).toString());
            if (Settings.retryFlag != 0) {
                stage = numbers[1];
                actionFlag = numbers[0] != 0;
                return numbers[1] != 0;
            }
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Notifies only if pauseBriefly flagged a wait; since all pauses share the lock, this also
     * ends any other pause waiting then.
     */
    public static void wakeBriefPause() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        if (notifyPending) {
            synchronized (lock) {
                lock.notifyAll();
            }
            notifyPending = numbers[1] != 0;
        }
    }

    // Each int is packed from four consecutive characters.
    private static void initNumbers() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        // Four characters form one int, most significant first, and characters past the last full
        // group of four are ignored. Example: codes 0, 0, 1, 2 give 1*256 + 2 = 258, and a
        // ten-character source yields two ints.
        String source = numbersSource;
        int count = source.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The parts are ORed without masking, so a character code above 255 spills into the
            // bits of the preceding character.
            numbers[i] = (source.charAt(i * 4) << 24) | (source.charAt((i * 4) + 1) << 16) | (source.charAt((i * 4) + 2) << 8) | source.charAt((i * 4) + 3);
        }
    }

    /**
     * Returns the index of the first inventory item with the given template id that passes the
     * depth rule also used in tryPickTarget, or a table value when none matches; update() treats a
     * negative result as no slot.
     */
    private static int findSlot(short itemId) {
        if (opaque != opaque) {
            int spare = opaque;
        }
        // Null entries are skipped; the scan starts at index numbers[1] and calls
        // Player.getInstance() again for every check.
        for (int i = numbers[1]; i < ((Player) Player.getInstance()).items.length; i++) {
            if (((Player) Player.getInstance()).items[i] != null && ((Player) Player.getInstance()).items[i].template.id == itemId && (((Player) Player.getInstance()).items[i].depth <= 0 || ((Player) Player.getInstance()).items[i].depth <= Settings.maxDepth)) {
                return i;
            }
        }
        return numbers[3];
    }

    /**
     * Releases pauseForSkip when captureNotified shows it may be waiting; the flag is read outside
     * the lock and rewritten after the notify.
     */
    public static void wakeSkipPause() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        if (captureNotified) {
            synchronized (lock) {
                lock.notifyAll();
            }
            captureNotified = numbers[1] != 0;
        }
    }

    /**
     * Counterpart of pauseForTurn, keyed on sleepNotified; the flag is read outside the lock and
     * rewritten after the notify.
     */
    public static void wakeTurnPause() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        if (sleepNotified) {
            synchronized (lock) {
                lock.notifyAll();
            }
            sleepNotified = numbers[1] != 0;
        }
    }

    /**
     * Third timed wait in the request chains, used after a slot request; it flags captureNotified
     * for wakeSkipPause.
     */
    private static boolean pauseForSkip() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        captureNotified = numbers[0] != 0;
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - currentTimeMillis < 5000) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Tries an entity found by id, then an owned item, then handleItemUse; the animation-slot
     * entry is only recorded in adjacentTarget for later release.
     */
    private boolean tryClaimTarget() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        adjacentTarget = Player.getInstance().animSlots[((Handle) null).kind];
        if (adjacentTarget != null) {
            System.out.println(new StringBuilder(slotLogPrefix).append(adjacentTarget.weight).append(nameSeparator).append(adjacentTarget.template.name).toString());
        }
        // An entity is selected by its weight and counts as claimed if the send is confirmed
        // within two seconds; otherwise it is cleared and logged.
        nearbyTarget = Player.findEntity(((Handle) null).id);
        if (nearbyTarget != null) {
            System.out.println(new StringBuilder(entityLogPrefix).append(nearbyTarget.weight).append(nameSeparator).append(nearbyTarget.template.name).toString());
            Network.getInstance().sendSlotSelect(nearbyTarget.weight);
            if (Ui.waitTwoSecondsAfterSend()) {
                return numbers[1] != 0;
            }
            nearbyTarget = null;
            System.out.println(new StringBuilder(entityFailPrefix).append(((Handle) null).name).toString());
            return numbers[0] != 0;
        }
        // Same owned-item chain as tryPickTarget plus a final slot select that must be confirmed;
        // there is no depth filter here.
        pickTarget = Player.findOwnedItem(((Handle) null).id);
        if (pickTarget != null) {
            System.out.println(new StringBuilder(ownedLogPrefix).append(pickTarget.weight).append(nameSeparator).append(pickTarget.template.name).toString());
            if (Player.remainingCount() > 0) {
                World.perform(numbers[4], numbers[1], numbers[1]);
                if (pauseForTurn()) {
                    World.perform(numbers[4], numbers[1], numbers[1]);
                }
                if (pauseForCapture()) {
                    Network.getInstance().sendSlotRequest(pickTarget.weight);
                    if (pauseForSkip()) {
                        Network.getInstance().sendSlotSelect(pickTarget.weight);
                        if (Ui.waitTwoSecondsAfterSend()) {
                            Session.delay(1000L);
                            World.getScreen().refresh();
                            return numbers[1] != 0;
                        }
                    }
                }
            }
            // Any failed step clears pickTarget, so update() has nothing to store.
            pickTarget = null;
            System.out.println(new StringBuilder(ownedFailPrefix).append(((Handle) null).name).toString());
            return numbers[0] != 0;
        }
        return handleItemUse();
    }

    /**
     * Counterpart of pauseForCapture, keyed on turnSkipped; resetState calls it to release a
     * waiting capture pause.
     */
    public static void wakeCapturePause() {
        if (opaque != opaque) {
            int spare = opaque;
        }
        if (turnSkipped) {
            synchronized (lock) {
                lock.notifyAll();
            }
            turnSkipped = numbers[1] != 0;
        }
    }
}
