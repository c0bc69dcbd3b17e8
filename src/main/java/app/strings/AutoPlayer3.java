/*
 * Runs a per-tick state machine that steers a player through phases toward a target item and
 * location, keeping all progress in static fields (phase, three Pet references, the
 * done/reached/setup flags and two score counters) so that successive runTick calls carry on where
 * the last one left off. Inside the active phases, runTick calls tryFindTarget, tryDeliverItem and
 * tryMoveUnit, which open views, send packets through PacketSender and then block on SignalGate or
 * on the local wait helpers. Each wait helper raises its own pending flag and parks on one shared
 * lock, and the matching public wake method releases it. Static initialization decodes the strings
 * first, then builds the constants table from one of them; every later step reads that table.
 */
package app.strings;

public final class AutoPlayer3 extends BaseTask {
    private static String noneLeftText;
    private static String firstListText;
    private static String logInfix;
    private static String restoreLogText;
    private static String storedLogText;
    private static String limitText;
    private static boolean signalPending;
    private static String msgPhaseFour;
    private static String missingAdvanceText;
    private static byte actorType;
    private static String msgScoreGain;
    /**
     * Level found by Actor.findByKey; runTick copies its maxValue into Config.advAE when that
     * setting is not positive.
     */
    private Level activeJob;
    private static String equippedLogText;
    private static String phaseTenStopText;
    private static String scorePrefix;
    private static String eleventhListText;
    private static String sixthListText;
    private static String twelfthListText;
    private static String storedFailText;
    private static boolean taskDone;
    private static String levelInfix;
    private static String phaseFourStopText;
    /**
     * Integer table filled by initConstants; almost every comparison, flag value and view argument
     * in this class indexes it, so it must exist before any other method runs.
     */
    private static int[] constants;
    private static String eighthListText;
    private static String restoreLogInfix;
    /**
     * Single monitor shared by all four wait helpers; because the wake methods call notifyAll, any
     * one wake releases every thread parked on it.
     */
    private static final Object lock;
    private static boolean briefWaitPending;
    private static String tenthListText;
    private static String msgPhaseThree;
    private static String costNoticeText;
    private static String listedLogText;
    private static String thirdListText;
    /**
     * Set once the player stands on Config.advAE with the item in place; runTick then moves to its
     * finishing branch.
     */
    private static boolean targetReached;
    private static String msgPhaseOne;
    private static boolean confirmPending;
    private static String msgPhaseTwo;
    private static String secondListText;
    /**
     * Whatever Pet occupied the part slot for the item's tier before a swap, kept so the finishing
     * branch can select it again.
     */
    private static Pet nearestVehicle;
    private static String returnLogText;
    private static String ninthListText;
    private static String seventhListText;
    private static String fourthListText;
    private static String msgScoreZero;
    private static String costLogText;
    /**
     * Drives runTick's dispatch; onStart, the static block, tryMoveUnit and runTick itself all
     * rewrite it.
     */
    public static int phase;
    private static String msgScoreTwo;
    /**
     * Stored Pet found by Actor.findByType in tryFindTarget; cleared by the finishing branch.
     */
    private static Pet pendingVehicle;
    private static String encodedConstants;
    /**
     * Listed Pet found by Actor.findCellByType; its slot is requested, and in the finishing branch
     * it is handed back with confirmSlot.
     */
    public static Pet selectedVehicle;
    private static int scoreBase;
    private static boolean setupDone;
    private static String fifthListText;
    private static String listedFailText;
    private static int score;
    private static String msgScoreThree;
    private static String msgPhaseFive;
    private static String moveFailText;
    /**
     * Last value read from the calendar field; a differing reading resets score and scoreBase to
     * constants[1]. It starts at constants[3], which resetState treats as "not yet read".
     */
    private static int lastScore;
    private static boolean notifyPending;
    private static String phaseZeroLogText;
    private static int opaqueFlag;
    private static String moveFailInfix;
    private static String moveLogText;
    public static ItemDef currentPlayer;

    // Blocks up to five seconds; true when woken before the timeout.
    public static boolean waitForNotify() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Raising the flag first lets wakeNotify see that a waiter may be parked; while it is
        // lowered, wakeNotify does nothing.
        notifyPending = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(5000L); } catch (InterruptedException ex) {}
        }
        // Only elapsed wall-clock time decides the result, so an early interrupt or spurious
        // wakeup counts the same as a real wake: ending after 1200 ms yields the constants[0]
        // test, ending after 5003 ms yields the constants[1] test.
        return System.currentTimeMillis() - start < 5000L ? constants[0] != 0 : constants[1] != 0;
    }

    /**
     * Fills every message and list field; it has to run before initConstants, because the
     * constants table is built from encodedConstants, which is set here.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        limitText = decodeString(new byte[] {});
        moveLogText = decodeString(new byte[] {});
        moveFailText = decodeString(new byte[] {});
        moveFailInfix = decodeString(new byte[] {});
        costLogText = decodeString(new byte[] {});
        costNoticeText = decodeString(new byte[] {});
        equippedLogText = decodeString(new byte[] {});
        logInfix = decodeString(new byte[] {});
        storedLogText = decodeString(new byte[] {});
        storedFailText = decodeString(new byte[] {});
        listedLogText = decodeString(new byte[] {});
        listedFailText = decodeString(new byte[] {});
        levelInfix = decodeString(new byte[] {});
        missingAdvanceText = decodeString(new byte[] {});
        phaseTenStopText = decodeString(new byte[] {});
        phaseFourStopText = decodeString(new byte[] {});
        msgScoreTwo = decodeString(new byte[] {});
        msgScoreThree = decodeString(new byte[] {});
        phaseZeroLogText = decodeString(new byte[] {});
        msgScoreZero = decodeString(new byte[] {});
        restoreLogText = decodeString(new byte[] {});
        restoreLogInfix = decodeString(new byte[] {});
        returnLogText = decodeString(new byte[] {});
        noneLeftText = decodeString(new byte[] {(byte)0xe2,(byte)0x6a,(byte)0x81,(byte)0x36,(byte)0xff,(byte)0xff,(byte)0x1d,(byte)0xfb,(byte)0x33,(byte)0x59,(byte)0xf4,(byte)0xb0,(byte)0x12,(byte)0x3b,(byte)0xb3,(byte)0x42,(byte)0x93,(byte)0x00,(byte)0x8d,(byte)0xbd});
        msgScoreGain = decodeString(new byte[] {});
        scorePrefix = decodeString(new byte[] {});
        msgPhaseOne = decodeString(new byte[] {});
        msgPhaseTwo = decodeString(new byte[] {});
        msgPhaseThree = decodeString(new byte[] {});
        msgPhaseFour = decodeString(new byte[] {(byte)0x3a,(byte)0x84,(byte)0x01,(byte)0x16,(byte)0x20,(byte)0x79,(byte)0x27,(byte)0xee,(byte)0xf2,(byte)0x6c,(byte)0x7e,(byte)0x2a,(byte)0xf3,(byte)0x5c,(byte)0x14,(byte)0xa8,(byte)0x9d,(byte)0x00});
        msgPhaseFive = decodeString(new byte[] {});
        firstListText = decodeString(new byte[] {});
        secondListText = decodeString(new byte[] {});
        thirdListText = decodeString(new byte[] {(byte)0xc9,(byte)0xb7,(byte)0xe2,(byte)0x9d,(byte)0x30,(byte)0xff,(byte)0x1d,(byte)0xf1,(byte)0xb3,(byte)0x84,(byte)0xd0,(byte)0xb0,(byte)0xa4,(byte)0x64,(byte)0xb3,(byte)0x42,(byte)0x99,(byte)0x15,(byte)0xf1,(byte)0xfc,(byte)0xcf,(byte)0x08,(byte)0xbb,(byte)0x84,(byte)0x85,(byte)0x1b,(byte)0xfa,(byte)0x60,(byte)0x61,(byte)0xbb,(byte)0x70,(byte)0xf8,(byte)0x2e,(byte)0x68,(byte)0x6a,(byte)0xdf,(byte)0xb8,(byte)0x00});
        fourthListText = decodeString(new byte[] {});
        fifthListText = decodeString(new byte[] {});
        sixthListText = decodeString(new byte[] {});
        seventhListText = decodeString(new byte[] {});
        eighthListText = decodeString(new byte[] {});
        ninthListText = decodeString(new byte[] {});
        tenthListText = decodeString(new byte[] {(byte)0xc9,(byte)0xb7,(byte)0xe2,0x30,(byte)0xfe,(byte)0xbe,(byte)0xdb,0x46,0,0x2b,(byte)0xe1,0x78,0x37,0x12,(byte)0x81,(byte)0xf6,0x53,0x42,(byte)0xf1,0x27,0x77,0x74,0x78,(byte)0x87,0x46,(byte)0xd0});
        eleventhListText = decodeString(new byte[] {});
        twelfthListText = decodeString(new byte[] {});
        encodedConstants = decodeString(new byte[] {});
    }

    private static String[] firstListEntries;

    // Decodes a stored string; the last two bytes hold a checksum, and a mismatch gives an empty string.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        final int p1=13; final int p2=7; final int p3=3;
        // The payload is everything except the final two bytes, so the input must hold at least
        // two bytes.
        int n = data.length - 2;
        byte[] buf = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++) {
            // Each output byte XORs the input byte with the low byte of i*13 and with a key byte
            // at index (i*7+3)&15, then subtracts the key byte at i&15 and masks the result to
            // 0..255; for i=5 the indexes are 38&15=6 and 5, and the XOR term is 65.
            buf[i] = (byte) (((data[i] & 0xff ^ (i * p1) & 0xff ^ k[(i * p2 + p3) & 0x0f] & 0xff) - (k[i & 0x0f] & 0xff)) & 0xff);
        }
        int csum = 0;
        for (int i = 0; i < n; i++) {
            // Rolling checksum kept to 16 bits: for payload bytes 0x41 and 0x42 it goes 65, then
            // 65*31+66=2081.
            csum = (csum * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        // The stored checksum is big-endian: the first trailing byte is the high byte, the second
        // is the low byte.
        int expected = ((data[n] & 0xff) << 8) | (data[n + 1] & 0xff);
        if (csum != expected) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8; any failure also gives an empty string, so
            // callers cannot tell a bad checksum from a bad encoding.
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Blocks up to five seconds; true when woken before the timeout.
    public static boolean waitForSignal() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Pairs with wakeSignal, which only notifies while this flag is raised.
        signalPending = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(5000L); } catch (InterruptedException ex) {}
        }
        return System.currentTimeMillis() - start < 5000L ? constants[0] != 0 : constants[1] != 0;
    }

    /**
     * Gets a listed Pet into the player's hands: it requests the cell's slot after the view
     * handshake, and it falls back to tryMoveUnit when nothing is listed or the level requirement
     * is not met. Success returns the constants[1] test; a failed step returns the constants[0]
     * test.
     */
    private boolean tryDeliverItem() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        if ((selectedVehicle = Actor.findCellByType(((ItemDef) null).id)) != null) {
            // A requiredLevel of zero or less means no requirement; with requiredLevel 12 and
            // playerLevel 10, the selection is dropped and the purchase path runs instead.
            if (selectedVehicle.requiredLevel > 0 && selectedVehicle.requiredLevel > Config.playerLevel) {
                selectedVehicle = null;
                return tryMoveUnit();
            }
            System.out.println(listedLogText + selectedVehicle.slot + logInfix + selectedVehicle.item.name + levelInfix + selectedVehicle.requiredLevel);
            // The request is attempted only with at least one empty slot to receive the item;
            // otherwise it goes straight to the failure log.
            int count = Actor.countEmptySlots();
            if (count > 0) {
                GameState.openView(constants[4], constants[1], constants[1]);
                // The same view is opened a second time only when the notify wait ended before its
                // five-second timeout.
                if (waitForNotify()) {
                    GameState.openView(constants[4], constants[1], constants[1]);
                }
                if (waitForSignal()) {
                    PacketSender.getInstance().requestSlot(selectedVehicle.slot);
                    // The one-second pause before refresh gives the confirmed transfer time to
                    // show in the game state that refresh reads.
                    boolean ok = waitForConfirm();
                    if (ok) {
                        sleep(1000L);
                        GameState.getInstance().refresh();
                        return constants[1] != 0;
                    }
                }
            }
            // Any step that fails after the lookup ends here: the selection is cleared so the
            // finishing branch in runTick does not try to hand it back.
            selectedVehicle = null;
            System.out.println(listedFailText + ((ItemDef) null).name);
            return constants[0] != 0;
        }
        return tryMoveUnit();
    }

    /**
     * Buys the item from a shop pool once the player stands somewhere that TileMap.isSpecialCode
     * accepts; when not there, it issues a move and reports the constants[1] result so that a
     * later tick continues.
     */
    private boolean tryMoveUnit() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        int limit;
        // Each limitMode picks its own table entry; mode 2 and every unlisted mode share
        // constants[6].
        switch (Config.limitMode) {
            case 0: limit = constants[3]; break;
            case 1: limit = constants[5]; break;
            case 3: limit = constants[7]; break;
            case 4: limit = constants[8]; break;
            case 5: limit = constants[1]; break;
            default: limit = constants[6]; break;
        }
        // A negative limit always refuses; a limit of zero means no cap; otherwise the rarity must
        // be below it, so limit 5 accepts rarity 3 and refuses rarity 5.
        if (limit >= 0 && (limit <= 0 || ((ItemDef) null).rarity < limit)) {
            if (!TileMap.isSpecialCode(TileMap.activeState)) {
                // Returning right after the move leaves the purchase to a later call, once the
                // location check passes.
                moveTo(Config.advAC, constants[2], constants[3], constants[3]); return constants[1] != 0;
            }
            System.out.println(moveLogText + ((ItemDef) null).name);
            // Tier values are matched against table entries in this order, and the first match
            // picks the view; when none match, no view opens but awaitView is still awaited below.
            if (((ItemDef) null).tier == constants[0]) {
                GameState.openView(constants[1], constants[1], constants[1]);
            } else if (((ItemDef) null).tier == constants[9]) {
                GameState.openView(constants[0], constants[1], constants[10]);
            } else if (((ItemDef) null).tier == constants[11]) {
                GameState.openView(constants[0], constants[1], constants[12]);
            } else if (((ItemDef) null).tier == constants[10]) {
                GameState.openView(constants[0], constants[1], constants[13]);
            } else if (((ItemDef) null).tier == constants[13]) {
                GameState.openView(constants[0], constants[1], constants[0]);
            } else if (((ItemDef) null).tier == 0) {
                GameState.openView(constants[0], constants[1], constants[1]);
            } else if (((ItemDef) null).tier == constants[14]) {
                GameState.openView(constants[13], constants[1], constants[12]);
            } else if (((ItemDef) null).tier == constants[15]) {
                GameState.openView(constants[13], constants[1], constants[13]);
            } else if (((ItemDef) null).tier == constants[4]) {
                GameState.openView(constants[13], constants[1], constants[0]);
            } else if (((ItemDef) null).tier == constants[12]) {
                GameState.openView(constants[13], constants[1], constants[1]);
            }
            // If the view does not come up, the item's tier and name are logged and shown, and the
            // purchase is abandoned.
            if (!SignalGate.awaitView()) {
                System.out.println(moveFailText + ((ItemDef) null).tier + moveFailInfix + ((ItemDef) null).name);
                GameState.showMessage(moveFailText + ((ItemDef) null).name); return constants[0] != 0;
            }
            Pet[] pool;
            byte t = ((ItemDef) null).tier;
            int speed = Actor.getInstance().accelStage;
            // Tiers 0 to 9 select a shop pool; each even tier has two pools chosen by whether
            // accelStage equals constants[0], while odd tiers have one, and any other tier yields
            // null.
            switch (t) {
                case 0: pool = (speed == constants[0]) ? GameState.tierZeroPool : GameState.tierZeroAltPool; break;
                case 1: pool = GameState.tierOnePool; break;
                case 2: pool = (speed == constants[0]) ? GameState.tierTwoPool : GameState.tierTwoAltPool; break;
                case 3: pool = GameState.tierThreePool; break;
                case 4: pool = (speed == constants[0]) ? GameState.tierFourPool : GameState.tierFourAltPool; break;
                case 5: pool = GameState.tierFivePool; break;
                case 6: pool = (speed == constants[0]) ? GameState.tierSixPool : GameState.tierSixAltPool; break;
                case 7: pool = GameState.tierSevenPool; break;
                case 8: pool = (speed == constants[0]) ? GameState.tierEightPool : GameState.tierEightAltPool; break;
                case 9: pool = GameState.tierNinePool; break;
                default: pool = null; break;
            }
            if (pool == null) {
                System.out.println(moveFailText + ((ItemDef) null).tier + moveFailInfix + ((ItemDef) null).name);
                GameState.showMessage(moveFailText + ((ItemDef) null).name); return constants[0] != 0;
            }
            Pet found = null;
            // Takes the first pool entry from index constants[1] whose item id matches; later
            // duplicates are ignored.
            for (int i = constants[1]; i < pool.length; i++) {
                if (pool[i].item.id == ((ItemDef) null).id) { found = pool[i]; break; }
            }
            if (found != null) {
                PacketSender.getInstance().openOffer(found.shopId, found.slot);
                // The cost check runs only when awaitInventory reports success; if it does not,
                // the buy is still sent. With cost 500 and marginLeft 300 after a confirmed
                // inventory, the purchase stops here.
                if (SignalGate.awaitInventory() && found.cost > Actor.getInstance().marginLeft) {
                    System.out.println(costLogText + found.item.name);
                    GameState.showMessage(costNoticeText + found.item.name); return constants[0] != 0;
                }
                // The awaitPurchase result is not checked; this method reports the constants[1]
                // result whether or not a pool entry matched.
                PacketSender.getInstance().buy(found.shopId, found.slot, constants[0]);
                SignalGate.awaitPurchase();
            }
            return constants[1] != 0;
        }
        GameState.showMessage(limitText + ((ItemDef) null).name);
        System.out.println(limitText + ((ItemDef) null).name);
        // With retryMode on, the phase is rewound to constants[1] and setupDone is set, so runTick
        // restarts its phase sequence instead of treating the cap as final.
        if (Config.retryMode != 0) {
            phase = constants[1]; setupDone = constants[0] != 0; return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Gets the item onto the player by the cheapest route available: first it selects a stored
     * copy, then it requests and selects a listed copy, and otherwise it falls back to buying
     * through tryMoveUnit. Unlike tryDeliverItem, the listed route here does not check
     * requiredLevel.
     */
    private boolean tryFindTarget() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // The Pet currently in the part slot for the item's tier is remembered before any swap, so
        // the finishing branch in runTick can select it again.
        if ((nearestVehicle = Actor.getInstance().parts[((ItemDef) null).tier]) != null) {
            System.out.println(equippedLogText + nearestVehicle.slot + logInfix + nearestVehicle.item.name);
        }
        if ((pendingVehicle = Actor.findByType(((ItemDef) null).id)) != null) {
            System.out.println(storedLogText + pendingVehicle.slot + logInfix + pendingVehicle.item.name);
            PacketSender.getInstance().selectSlot(pendingVehicle.slot);
            // A confirmed selection reports the constants[1] result; an unconfirmed one clears
            // pendingVehicle and reports the constants[0] result.
            if (SignalGate.awaitSelection()) return constants[1] != 0;
            pendingVehicle = null;
            System.out.println(storedFailText + ((ItemDef) null).name); return constants[0] != 0;
        }
        if ((selectedVehicle = Actor.findCellByType(((ItemDef) null).id)) != null) {
            System.out.println(listedLogText + selectedVehicle.slot + logInfix + selectedVehicle.item.name);
            int count = Actor.countEmptySlots();
            if (count > 0) {
                GameState.openView(constants[4], constants[1], constants[1]);
                if (waitForNotify()) {
                    GameState.openView(constants[4], constants[1], constants[1]);
                }
                if (waitForSignal()) {
                    PacketSender.getInstance().requestSlot(selectedVehicle.slot);
                    boolean ok = waitForConfirm();
                    if (ok) {
                        // After the transfer is confirmed, the same slot is also selected, and
                        // success needs awaitSelection to confirm that as well.
                        PacketSender.getInstance().selectSlot(selectedVehicle.slot);
                        boolean loaded = SignalGate.awaitSelection();
                        if (loaded) {
                            sleep(1000L);
                            GameState.getInstance().refresh();
                            return constants[1] != 0;
                        }
                    }
                }
            }
            selectedVehicle = null;
            System.out.println(listedFailText + ((ItemDef) null).name);
            return constants[0] != 0;
        }
        return tryMoveUnit();
    }

    @Override
    protected final void runTick() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        if (BaseTask.isStopping()) {
            // While stopping, the task finishes with the constants[1] result at a special or
            // control location; otherwise it finishes with the constants[0] result only if
            // Actor.stopFlag is set, and if neither applies it waits for the next tick.
            if (TileMap.isSpecialCode(TileMap.activeState) || TileMap.isControlCode(TileMap.activeState)) {
                BaseTask.finish(constants[1] != 0);
                return;
            }
            if (Actor.stopFlag) {
                BaseTask.finish(constants[0] != 0);
                return;
            }
        } else {
            int day;
            // The calendar for actorType is read at field constants[4]; any change from lastScore
            // zeroes both counters before the phase logic runs.
            if ((day = GameSession.getCalendar((int) actorType).get(constants[4])) != lastScore) {
                score = scoreBase = constants[1]; lastScore = day;
            }
            // The active phases run only while the target has not been reached and the task is not
            // done; everything else goes to the finishing branch.
            if (phase > 0 && !targetReached && !taskDone) {
                if (phase < constants[10]) {
                    // The item is already in place when the part at its tier holds the same item
                    // id; the code then only needs to reach the destination.
                    if (Actor.getInstance().parts[((ItemDef) null).tier] != null && Actor.getInstance().parts[((ItemDef) null).tier].item.id == ((ItemDef) null).id) {
                        if (Config.advAE <= 0) {
                            // The level is entered and activeJob looked up only once; later ticks
                            // reuse the cached Level.
                            if (activeJob == null) {
                                Stage.enterLevel(constants[16], GameState.defaultScene, constants[1]);
                                SignalGate.awaitScene();
                                activeJob = Actor.findByKey(constants[1]);
                            }
                            if (activeJob != null) {
                                setupDone = constants[0] != 0;
                                Config.advAE = activeJob.maxValue;
                                pendingState = TileMap.isSpecialKey(Config.advAE);
                            }
                        }
                        // If no destination could be found, the task ends with a message instead
                        // of moving toward an unset location.
                        if (Config.advAE <= 0) {
                            GameState.showMessage(missingAdvanceText);
                            taskDone = constants[0] != 0; return;
                        }
                        // On arrival, the sound setting is applied if configured, the target is
                        // marked reached, and the player either exits on stopFlag or heads to
                        // Config.advAC.
                        if (TileMap.activeState == Config.advAE) {
                            if (Config.advAF >= 0 && !pendingState && super.sound != TileMap.soundLevel) {
                                BaseTask.setSound(Config.advAF);
                                super.sound = Config.advAF;
                            }
                            targetReached = constants[0] != 0;
                            if (Actor.stopFlag) {
                                BaseTask.exit();
                                return;
                            }
                            moveTo(Config.advAC, constants[2], constants[3], constants[3]);
                            return;
                        }
                        // The preparation view is opened once per setup, and only when prepState
                        // is a positive control or special code; setupDone blocks repeats after
                        // awaitPrepared succeeds.
                        if (!setupDone && Config.prepState > 0 && (TileMap.isControlCode(Config.prepState) || TileMap.isSpecialCode(Config.prepState))) {
                            if (TileMap.activeState != Config.prepState) {
                                moveTo(Config.prepState, constants[2], constants[3], constants[3]);
                            }
                            GameState.openView(constants[4], constants[0], constants[1]);
                            if (SignalGate.awaitPrepared()) {
                                setupDone = constants[0] != 0;
                                BaseTask.sleep(1000L);
                            }
                        }
                        moveTo(Config.advAE, Config.advAF, constants[3], constants[3]);
                        return;
                    }
                    // Success marks the task done and setupDone, so the next tick takes the
                    // finishing branch.
                    if (tryFindTarget()) {
                        taskDone = constants[0] != 0; setupDone = constants[0] != 0; return;
                    }
                } else if (phase == constants[10]) {
                    // In this phase, blockMode stops with a message, a negative phaseTenMode
                    // rewinds the phase, and otherwise delivery is tried only when findSlot
                    // reports no usable slot (its not-found result is constants[3]).
                    if (Config.blockMode == constants[0]) {
                        GameState.showMessage(new StringBuilder(phaseTenStopText).append(((ItemDef) null).name).toString());
                        taskDone = constants[0] != 0;
                    } else if (Config.phaseTenMode < 0) {
                        phase = constants[1];
                    } else if (findSlot(((ItemDef) null).id) < 0 && tryDeliverItem()) {
                        taskDone = constants[0] != 0; setupDone = constants[0] != 0;
                    }
                } else if (phase == constants[4]) {
                    // This phase requires a non-empty Config.advAB; it then acquires the item only
                    // when the part slot does not already hold it.
                    if (Config.advAB == null || Config.advAB.length() == 0) {
                        GameState.showMessage(phaseFourStopText); taskDone = constants[0] != 0;
                    } else if (Actor.getInstance().parts[((ItemDef) null).tier] == null || Actor.getInstance().parts[((ItemDef) null).tier].item.id != ((ItemDef) null).id) {
                        if (tryFindTarget()) {
                            taskDone = constants[0] != 0;
                        }
                    }
                }
            } else {
                // Away from a special location, the player moves to Config.advAC unless already at
                // constants[17]; at constants[18] or constants[19] the task sleeps one second and
                // exits.
                if (!TileMap.isSpecialCode(TileMap.activeState)) {
                    if (TileMap.activeState != constants[17]) {
                        if (TileMap.activeState == constants[18] || TileMap.activeState == constants[19]) {
                            BaseTask.sleep(1000L);
                            BaseTask.exit();
                            return;
                        }
                        moveTo(Config.advAC, constants[2], constants[3], constants[3]);
                    }
                    return;
                }
                if (!setupDone && Config.prepState > 0 && (TileMap.isControlCode(Config.prepState) || TileMap.isSpecialCode(Config.prepState))) {
                    GameState.openView(constants[4], constants[0], constants[1]);
                    if (SignalGate.awaitPrepared()) { setupDone = constants[0] != 0; BaseTask.sleep(1000L); }
                }
                // Phases constants[2] and constants[3] each show a message numbered score plus
                // constants[0], open their view and return without changing any counter.
                if (phase == constants[2]) {
                    GameState.showMessage(msgScoreTwo + (score + constants[0]));
                    GameState.openView(constants[13], constants[0], constants[15]);
                    SignalGate.awaitView();
                    return;
                }
                if (phase == constants[3]) {
                    GameState.showMessage(msgScoreThree + (score + constants[0]));
                    GameState.openView(constants[13], constants[0], constants[1]);
                    SignalGate.awaitView();
                    return;
                }
                // Phase 0 sends a command after opening a panel and counts one more run in score
                // once the view is awaited.
                if (phase == 0) {
                    System.out.println(phaseZeroLogText);
                    GameState.showMessage(msgScoreZero + (score + constants[0]));
                    GameState.openPanel(constants[13]);
                    PacketSender.getInstance().sendCommand(constants[9]);
                    SignalGate.awaitView();
                    score += constants[0];
                    return;
                }
                // Finishing work: the earlier part is put back, the acquired item is handed back,
                // and then the code either counts a completed run or hands off to another handler.
                if (taskDone || targetReached) {
                    if (selectedVehicle != null) {
                        if (nearestVehicle != null) {
                            System.out.println(restoreLogText + nearestVehicle.item.name + restoreLogInfix + nearestVehicle.slot);
                            // The slot is copied before nearestVehicle is cleared, so the return
                            // below can still use it after the selection succeeds.
                            int slot = nearestVehicle.slot;
                            PacketSender.getInstance().selectSlot(slot);
                            if (SignalGate.awaitSelection()) {
                                // The inventory is opened first when no extra layers are loaded,
                                // because countEmptySlots2 depends on them.
                                if (Actor.getInstance().extraLayers == null) {
                                    PacketSender.getInstance().openInventory(constants[10]);
                                    SignalGate.awaitInventory();
                                }
                                if (Actor.countEmptySlots2() > 0) {
                                    System.out.println(returnLogText + ((Actor) Actor.getInstance()).slots[slot].item.name);
                                    GameState.openView(constants[4], constants[1], constants[1]);
                                    if (waitForNotify()) {
                                        GameState.openView(constants[4], constants[1], constants[1]);
                                    }
                                    if (waitForSignal()) {
                                        PacketSender.getInstance().confirmSlot(slot);
                                        // The hand-back is followed by a bounded two-second pause
                                        // that wakeBriefWait can end early, and then a state
                                        // refresh.
                                        waitBriefly();
                                        GameState.getInstance().refresh();
                                    }
                                }
                            }
                            nearestVehicle = null;
                        } else {
                            if (Actor.getInstance().extraLayers == null) {
                                PacketSender.getInstance().openInventory(constants[10]);
                                SignalGate.awaitInventory();
                            }
                            if (Actor.countEmptySlots2() > 0) {
                                System.out.println(returnLogText + selectedVehicle.item.name);
                                GameState.openView(constants[4], constants[1], constants[1]);
                                if (waitForNotify()) {
                                    GameState.openView(constants[4], constants[1], constants[1]);
                                }
                                if (waitForSignal()) {
                                    PacketSender.getInstance().confirmSlot(selectedVehicle.slot);
                                    waitBriefly();
                                    GameState.getInstance().refresh();
                                }
                            }
                        }
                        selectedVehicle = null;
                    } else if (pendingVehicle != null) {
                        if (nearestVehicle != null) {
                            System.out.println(restoreLogText + nearestVehicle.item.name + restoreLogInfix + nearestVehicle.slot);
                            PacketSender.getInstance().selectSlot(nearestVehicle.slot);
                            SignalGate.awaitSelection();
                            nearestVehicle = null;
                        }
                        pendingVehicle = null;
                    }
                    if (targetReached) {
                        // After phase constants[10], the state is refreshed and the code pauses
                        // 1.5 s before counting slots.
                        if (phase == constants[10]) {
                            GameState.getInstance().refresh();
                            sleep(1500L);
                        }
                        // With no empty slots left, the task marks itself done, clears
                        // targetReached and shows a message instead of starting another run.
                        if (Actor.countEmptySlots() <= 0) {
                            targetReached = constants[1] != 0; taskDone = constants[0] != 0; GameState.showMessage(noneLeftText); return;
                        }
                        GameState.showMessage(msgScoreGain + (score + constants[0]));
                        GameState.openView(constants[13], constants[0], constants[0]);
                        SignalGate.awaitView();
                        // A completed run raises both score and scoreBase by constants[0], and
                        // toString reports the pair.
                        score += constants[0]; scoreBase += constants[0];
                        return;
                    }
                    // When another handler is installed, the task waits three seconds, runs the
                    // preparation view if configured and advances the session; otherwise it resets
                    // the session.
                    if (botHandler != null && !(botHandler instanceof AutoPlayer3)) {
                        BaseTask.sleep(3000L);
                        if (Config.prepState > 0 && (TileMap.isControlCode(Config.prepState) || TileMap.isSpecialCode(Config.prepState))) {
                            if (TileMap.activeState != Config.prepState) {
                                moveTo(Config.prepState, constants[2], constants[3], constants[3]);
                            }
                            GameState.openView(constants[4], constants[0], constants[1]);
                            if (SignalGate.awaitPrepared()) {
                                BaseTask.sleep(1000L);
                            }
                        }
                        GameSession.advance();
                        return;
                    }
                    GameSession.reset();
                }
            }
        }
    }

    // Blocks up to five seconds; true when woken before the timeout.
    private static boolean waitForConfirm() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Gives the same result as the other two waits, computed through a named elapsed value; it
        // pairs with wakeConfirm.
        confirmPending = constants[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { lock.wait(5000L); } catch (InterruptedException ex) {}
        }
        long elapsed = System.currentTimeMillis() - start;
        boolean timedOut = elapsed >= 5000L;
        return timedOut ? constants[1] != 0 : constants[0] != 0;
    }

    /**
     * Returns the first slot index, starting at constants[1], whose item id matches and whose
     * level requirement is zero or no higher than Config.playerLevel; empty slots are skipped, and
     * constants[3] is returned when nothing qualifies.
     */
    private static int findSlot(short id) {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        for (int i = constants[1]; i < ((Actor) Actor.getInstance()).slots.length; i++) {
            if (((Actor) Actor.getInstance()).slots[i] != null && ((Actor) Actor.getInstance()).slots[i].item.id == id
                    && (((Actor) Actor.getInstance()).slots[i].requiredLevel <= 0 || ((Actor) Actor.getInstance()).slots[i].requiredLevel <= Config.playerLevel)) {
                return i;
            }
        }
        return constants[3];
    }

    @Override
    public final void onStart() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // The base class starts first, then every static field of this task is reset, so a restart
        // does not inherit the previous run's phase or selections.
        super.onStart();
        resetState();
    }

    private void resetState() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Besides clearing the phase, references and flags, this releases any thread still parked
        // in the notify, signal or confirm waits.
        phase = constants[2];
        nearestVehicle = selectedVehicle = pendingVehicle = null;
        targetReached = constants[1] != 0;
        taskDone = constants[1] != 0;
        setupDone = constants[1] != 0;
        wakeNotify(); wakeSignal(); wakeConfirm();
        // Without a configured destination, the Level is looked up now; otherwise pendingState is
        // derived from the configured value.
        if (Config.advAE <= 0) {
            activeJob = Actor.findByKey(constants[1]);
        } else {
            pendingState = TileMap.isSpecialKey(Config.advAE);
        }
        // A server name that matches either of the first two entries of firstListEntries switches
        // actorType, which selects the calendar used for the score reset.
        if (NetworkClient.serverName.equals(firstListEntries[constants[1]]) || NetworkClient.serverName.equals(firstListEntries[constants[0]])) {
            actorType = (byte) constants[0];
        }
        // A lastScore still at its initial value constants[3] means no field value has been read
        // yet, so the counters are zeroed and the current value recorded.
        if (lastScore == constants[3]) {
            score = scoreBase = constants[1]; lastScore = GameSession.getCalendar((int) actorType).get(constants[4]);
            return;
        }
        int day;
        if ((day = GameSession.getCalendar((int) actorType).get(constants[4])) != lastScore) {
            score = scoreBase = constants[1]; lastScore = day;
        }
    }

    public static void reset() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Shows the prefix, then scoreBase and score separated by a slash; scoreBase 3 with score
        // 5 gives the prefix followed by "3/5".
        StringBuilder sb = new StringBuilder().append(scorePrefix).append(scoreBase).append("/").append(score);
        // A phase label is added only for phases 1 to 5 that also do not exceed constants[4],
        // followed by constants[1] and "/0".
        if (phase > 0 && phase <= constants[4]) {
            switch (phase) {
                case 1: sb.append(msgPhaseOne); break;
                case 2: sb.append(msgPhaseTwo); break;
                case 3: sb.append(msgPhaseThree); break;
                case 4: sb.append(msgPhaseFour); break;
                case 5: sb.append(msgPhaseFive); break;
                default: break;
            }
            sb.append(constants[1]).append("/0");
        }
        return sb.toString();
    }

    public static void wakeBriefWait() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Notifies only while waitBriefly has raised the flag, then lowers it; since the lock is
        // shared, this also frees any other helper that is waiting.
        if (briefWaitPending) {
            synchronized (lock) { lock.notifyAll(); }
            briefWaitPending = constants[1] != 0;
        }
    }

    public static void wakeConfirm() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Releases waitForConfirm in the same way; a call with the flag lowered has no effect.
        if (confirmPending) {
            synchronized (lock) { lock.notifyAll(); }
            confirmPending = constants[1] != 0;
        }
    }

    public static void wakeNotify() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Releases waitForNotify; resetState calls it to free a leftover waiter.
        if (notifyPending) {
            synchronized (lock) { lock.notifyAll(); }
            notifyPending = constants[1] != 0;
        }
    }

    public static void wakeSignal() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        // Releases waitForSignal under the same flag rule.
        if (signalPending) {
            synchronized (lock) { lock.notifyAll(); }
            signalPending = constants[1] != 0;
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        String s = encodedConstants;
        // Characters beyond the last complete group of four are dropped: a 10-character string
        // yields 2 ints.
        int rLen = s.length() / 4;
        constants = new int[rLen];
        for (int q = 0; q < rLen; q++) {
            // The first character goes into the top byte, so characters 0x00, 0x01, 0x02 and 0x03
            // give 0x00010203; a character above 0xff spills into the byte above its own.
            constants[q] = (s.charAt(q * 4) << 24) | (s.charAt(q * 4 + 1) << 16) | (s.charAt(q * 4 + 2) << 8) | s.charAt(q * 4 + 3);
        }
    }

    /**
     * A two-second pause with no result; wakeBriefWait can end it early.
     */
    public static void waitBriefly() {
        if (opaqueFlag != opaqueFlag) { int t = opaqueFlag; }
        briefWaitPending = constants[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000L); } catch (InterruptedException ex) {}
        }
    }

    static {
        // Strings are decoded before the constants are built, and every assignment after this line
        // reads the constants table.
        initStrings();
        initConstants();
        phase = constants[2];
        pendingVehicle = selectedVehicle = nearestVehicle = null;
        targetReached = taskDone = constants[1] != 0;
        actorType = (byte) constants[1];
        briefWaitPending = confirmPending = notifyPending = signalPending = constants[1] != 0;
        lock = new Object();
        // lastScore starts at the sentinel that resetState checks for before reading the calendar.
        lastScore = constants[3];
        String sep = ";";
        // Only the first list is kept: resetState compares NetworkClient.serverName with its
        // entries at indices constants[1] and constants[0].
        firstListEntries = GameSession.splitString(firstListText, sep);
        GameSession.splitString(secondListText, sep);
        GameSession.splitString(thirdListText, sep);
        GameSession.splitString(fourthListText, sep);
        GameSession.splitString(fifthListText, sep);
        GameSession.splitString(sixthListText, sep);
        GameSession.splitString(seventhListText, sep);
        GameSession.splitString(eighthListText, sep);
        GameSession.splitString(ninthListText, sep);
        GameSession.splitString(tenthListText, sep);
        GameSession.splitString(eleventhListText, sep);
        GameSession.splitString(twelfthListText, sep);
    }
}
