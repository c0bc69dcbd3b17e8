/*
 * Gets a wanted item ready (already equipped, moved out of storage, used from the bag, or bought),
 * travels to a target scene, and counts rounds per calendar day. Each tick call reads the shared
 * static state (phase, the acting, halted and ready flags, and the three item targets), usually
 * performs one step, and returns. onStart rebuilds that state through resetState. prepareUnit,
 * tryUseFromBag, buyUnit and findSlot fetch the item, and their boolean results decide whether
 * tick halts. Four wait methods block on one shared lock with timeouts until the matching wake
 * methods release them, and the static block must build the strings and the constants table before
 * anything else runs.
 */
package game;

/**
 * 自动任务：准备指定物品（已装备、仓库、背包或商店购买），前往目标场景，并按日统计次数
 */
public final class AutoPlayer extends Task {

    private static String msgNoItemsLeft;
    private static String configSource;
    private static String msgNameSep;
    private static String msgRestoring;
    private static String msgStored;
    private static String msgLimitReached;
    /**
     * Set by awaitAttackResult while it waits and cleared by wakeAttackWaiter, which only notifies
     * while this is set.
     */
    private static boolean attackWaiting;
    private static String modeNameFour;
    private static String msgNoTargetScene;
    /**
     * Time-zone selector passed to CommandHandler.getCalendar; the static block starts it from
     * constants[1], and resetState switches it to constants[0] when the pending host matches
     * either of the first two configLists entries.
     */
    private static byte zone;
    private static String msgProgress;
    private static String msgEquipped;
    private static String msgSkipUnit;
    private static String statusPrefix;
    private static String serverList10;
    private static String serverList5;
    private static String serverList11;
    private static String msgRetrieveFailed;
    /**
     * Raised when a step fails or a required option is missing; while it or acting is set, tick
     * skips preparation and takes the restore and finish path.
     */
    private static boolean halted;
    private static String msgLevelSep;
    private static String msgNoText;
    /**
     * Built by initConstants from constantsSource; phase numbers, flags, menu arguments, limits
     * and scene ids are all read from here, so it must exist before any other static use.
     */
    private static int[] constants;
    private static String serverList7;
    private static String msgIndexSep;
    private static String serverList9;
    private static String modeNameThree;
    private static String msgNotAffordableNotice;
    /**
     * Split from configSource in the static block; resetState compares the pending host only
     * against the entries at indices constants[1] and constants[0].
     */
    private static String[] configLists;
    private static String msgInBag;
    private static String serverList2;
    /**
     * Set once the player stands in the target scene; the next tick in a special scene then
     * restores items and counts a completed round.
     */
    private static boolean acting;
    private static String modeNameOne;
    private static boolean sleepWaiting;
    private static String modeNameTwo;
    private static String serverList1;
    private static String msgUsing;
    private static String serverList8;
    private static String serverList6;
    private static String serverList3;
    private static String msgRoundZero;
    private static String msgNotAffordable;
    private static String msgRoundA;
    private static String constantsSource;
    private static String serverList4;
    private static String msgUseFailed;
    private static String msgRoundB;
    private static String modeNameFive;
    private static String msgBuyFailed;
    private static String logStart;
    private static String msgCategorySep;
    private static String msgBuying;
    public static Unit2 player;

    /**
     * Holds no state of its own; per-run state is reset by resetState when onStart runs.
     */
    public static void reset() {
    }

    private RecordSpec currentJob;   // 提供目标场景的记录
    /**
     * Rounds started since the last change of the calendar field read through constants[4];
     * toString shows it after successCount.
     */
    private static int attemptCount;
    /**
     * Only incremented on the acting path, together with attemptCount, so it never runs ahead of
     * it within one day.
     */
    private static int successCount;

    /**
     * Records that the home-scene menu step or the target lookup has already succeeded, so tick
     * does not repeat it on every pass.
     */
    private static boolean ready;

    /**
     * Returns every per-run flag and target to its start value and releases threads still blocked
     * in the skip, attack or sleep waits. It then chooses the target scene and calendar zone, and
     * zeroes the daily counters on first use or on a date change. onStart calls it before the
     * first tick.
     */
    private void resetState() {
        // Uses the same start phase, constants[2], that the static block assigns.
        phase = constants[2];

        // 清除所有目标
        activeTarget = null;
        secondaryTarget = null;
        targetUnit = null;
        acting = constants[1] != 0;
        halted = constants[1] != 0;
        ready = constants[1] != 0;
        // Waiters hold the shared lock for up to 5 s; waking them here lets a wait left over from
        // an earlier run return at once instead of timing out.
        wakeSkipWaiter();
        wakeAttackWaiter();
        wakeSleepWaiter();

        // 读取目标场景
        if (OptionsStore.advAE <= 0) {
            // No scene is configured, so the marker record is used; tick later copies its maxValue
            // into advAE. A null result is retried in tick after entering a level scene.
            currentJob = Actor.findMarkerById(constants[1]);
        } else {
            // A scene is already configured, so only the translated flag is recomputed; tick reads
            // it on arrival to decide whether to change zone.
            translated = TileMap.isTranslatedKey(OptionsStore.advAE);
        }

        // 按服务器选择日历时区
        if (NetworkConnection.pendingHost.equals(configLists[constants[1]])
                || NetworkConnection.pendingHost.equals(configLists[constants[0]])) {
            zone = (byte) constants[0];
        }

        // 日期变化时重置计数器
        if (lastLevel == constants[3]) {
            // lastLevel still holds constants[3], the start value set in the static block, so no
            // date has been recorded yet: zero both counters and store the current calendar field.
            attemptCount = constants[1];
            successCount = constants[1];
            lastLevel = CommandHandler.getCalendar((int) zone).get(constants[4]);
        } else {
            // Compares the current field with the stored one; for example, stored 14 and now 15
            // resets both counters and stores 15, while stored 15 and now 15 leaves them
            // unchanged.
            int newLevel = CommandHandler.getCalendar((int) zone).get(constants[4]);
            if (newLevel != lastLevel) {
                attemptCount = constants[1];
                successCount = constants[1];
                lastLevel = newLevel;
            }
        }
    }

    /**
     * All four wait methods share one monitor, so notifyAll here releases every blocked waiter,
     * not only the skip waiter. The method does nothing unless a skip wait has flagged itself, and
     * it clears that flag afterwards.
     */
    public static void wakeSkipWaiter() {
        if (skipWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            skipWaiting = constants[1] != 0;
        }
    }

    /**
     * Flags a skip wait and blocks on the shared lock for at most 5000 ms. The result depends only
     * on elapsed time: an early wake-up (from any notifyAll on the lock, or a swallowed interrupt)
     * and a full timeout return different flags. Callers use it as a gate before the next menu or
     * network step.
     */
    public static boolean awaitSkipResult() {
        skipWaiting = constants[0] != 0;
        long start = System.currentTimeMillis();

        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }

        // For example, a wake-up after 1200 ms is below 5000 and returns the constants[0] flag,
        // while returning after 5003 ms gives the constants[1] flag.
        return System.currentTimeMillis() - start >= 5000L
                ? constants[1] != 0
                : constants[0] != 0;
    }

    public static void wakeSleepWaiter() {
        if (sleepWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            sleepWaiting = constants[1] != 0;
        }
    }

    /**
     * Same timed wait as awaitSkipResult under the sleep flag; tryUseFromBag and prepareUnit call
     * it right after useItem, and only an early wake-up lets them continue.
     */
    private static boolean awaitSleepResult() {
        sleepWaiting = constants[0] != 0;
        long start = System.currentTimeMillis();

        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }

        return System.currentTimeMillis() - start >= 5000L
                ? constants[1] != 0
                : constants[0] != 0;
    }

    public static void wakeAttackWaiter() {
        if (attackWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            attackWaiting = constants[1] != 0;
        }
    }

    /**
     * Same timed wait under the attack flag; in every caller its early-wake result is what allows
     * the item use or storage action to go ahead.
     */
    public static boolean awaitAttackResult() {
        attackWaiting = constants[0] != 0;
        long start = System.currentTimeMillis();

        synchronized (lock) {
            try {
                lock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }

        return System.currentTimeMillis() - start >= 5000L
                ? constants[1] != 0
                : constants[0] != 0;
    }

    /**
     * Flags a move wait and blocks on the lock for up to 2000 ms; it reports nothing, so callers
     * continue the same way whether they were woken or timed out.
     */
    public static void waitForMove() {
        moveWaiting = constants[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void wakeMoveWaiter() {
        if (moveWaiting) {
            synchronized (lock) {
                lock.notifyAll();
            }
            moveWaiting = constants[1] != 0;
        }
    }

    /**
     * The item that sat in the equipped slot before preparation; the restore path moves it back
     * using its price field, which serves as a slot index, and then clears it.
     */
    private static Item2 targetUnit;
    public static int phase; // 当前阶段
    private static boolean skipWaiting;
    private static boolean moveWaiting;
    /**
     * An item that prepareUnit moved out of storage; on restore only the previously equipped item
     * is moved back, and this one is just forgotten.
     */
    private static Item2 secondaryTarget;
    /**
     * An item taken from the bag for use; the restore path puts it into storage by its price field
     * before clearing it.
     */
    public static Item2 activeTarget;

    /**
     * Last calendar field value seen through constants[4]; it starts at constants[3], so the first
     * resetState always zeroes the counters.
     */
    private static int lastLevel;

    /**
     * While Task.isRunning holds, tick only checks whether to change the running flag: a special
     * or nav scene sets it from constants[1], and allowPause sets it from constants[0]. Otherwise
     * it first rolls the daily counters. It then either prepares the item and travels (phase
     * positive, not acting, not halted) or, in a special scene, runs the phase-specific menu steps
     * and the restore and finish path.
     */
    @Override
    protected final void tick() {
        if (Task.isRunning()) {
            if (TileMap.isSpecialKey(TileMap.animPhase) || TileMap.isNavKey(TileMap.animPhase)) {
                Task.setRunning(constants[1] != 0);
                return;
            }
            if (Actor.allowPause) {
                Task.setRunning(constants[0] != 0);
                return;
            }
        } else {
            int day;
            // This check runs on every non-running tick, so a run that crosses a date change
            // restarts its counters mid-run.
            if ((day = CommandHandler.getCalendar((int) zone).get(constants[4])) != lastLevel) {
                attemptCount = constants[1];
                successCount = constants[1];
                lastLevel = day;
            }
            // Phases below constants[10] equip the item and travel; phases constants[10] and
            // constants[4] have their own handling below.
            if (phase > 0 && !acting && !halted) {
                if (phase < constants[10]) {
                    // When the equipped slot already carries the wanted id, preparation is skipped
                    // and the tick works on finding and reaching the target scene.
                    if (Actor.getInstance().equipped[((Unit2) null).category] != null
                            && Actor.getInstance().equipped[((Unit2) null).category].category.id == ((Unit2) null).id) {
                        if (OptionsStore.advAE <= 0) {
                            if (currentJob == null) {
                                // No marker record yet: enter the level scene, wait for the quest
                                // to sync, then look up the marker again.
                                LevelScene.enter(constants[16], World.selectedIndex, constants[1]);
                                SyncGate.waitForNewQuest();
                                currentJob = Actor.findMarkerById(constants[1]);
                            }
                            if (currentJob != null) {
                                ready = constants[0] != 0;
                                // Copying maxValue into advAE makes later ticks and resetState
                                // treat the scene as configured.
                                OptionsStore.advAE = currentJob.maxValue;
                                translated = TileMap.isTranslatedKey(OptionsStore.advAE);
                            }
                        }
                        // Still no scene after the lookup: report it and halt, which sends later
                        // ticks down the finish path.
                        if (OptionsStore.advAE <= 0) {
                            World.showMessage(msgNoTargetScene);
                            halted = constants[0] != 0;
                            return;
                        }
                        // 已到达目标场景
                        if (TileMap.animPhase == OptionsStore.advAE) {
                            // On arrival, change zone to advAF only when advAF is non-negative,
                            // the scene is not translated, and mode differs from
                            // TileMap.directionY; mode then remembers advAF.
                            if (OptionsStore.advAF >= 0 && !translated
                                    && super.mode != TileMap.directionY) {
                                Task.changeZone(OptionsStore.advAF);
                                super.mode = OptionsStore.advAF;
                            }
                            // acting makes the next tick in a special scene restore items and
                            // count the round.
                            acting = constants[0] != 0;
                            // If pausing is allowed, leave the map now; otherwise travel back to
                            // advAC.
                            if (Actor.allowPause) {
                                Task.leaveMap();
                                return;
                            }
                            travelTo(OptionsStore.advAC, constants[2], constants[3], constants[3]);
                            return;
                        }
                        // Before heading out, visit a valid home scene once and open its menu;
                        // ready is set only if the 5 s sync succeeds, so a failed attempt is
                        // retried on a later tick.
                        if (!ready && OptionsStore.homeScene > 0
                                && (TileMap.isNavKey(OptionsStore.homeScene)
                                        || TileMap.isSpecialKey(OptionsStore.homeScene))) {
                            if (TileMap.animPhase != OptionsStore.homeScene) {
                                travelTo(OptionsStore.homeScene, constants[2], constants[3], constants[3]);
                            }
                            World.openMenu(constants[4], constants[0], constants[1]);
                            if (SyncGate.waitFor5s()) {
                                ready = constants[0] != 0;
                                Task.delay(1000L);
                            }
                        }
                        travelTo(OptionsStore.advAE, OptionsStore.advAF, constants[3], constants[3]);
                        return;
                    }
                    // prepareUnit returns the constants[0] flag from its failure paths; whenever
                    // its result is true the run halts with ready set, otherwise the next tick
                    // checks the slot again.
                    if (prepareUnit()) {
                        halted = constants[0] != 0;
                        ready = constants[0] != 0;
                        return;
                    }
                } else {
                    if (phase == constants[10]) {
                        // When stopOnMissing equals constants[0], the run reports the item and
                        // halts instead of fetching it.
                        if (OptionsStore.stopOnMissing == constants[0]) {
                            World.showMessage(new StringBuilder(msgSkipUnit).append(((Unit2) null).name).toString());
                            halted = constants[0] != 0;
                            return;
                        }
                        // A negative buyCount sends phase back to constants[1] without fetching
                        // anything.
                        if (OptionsStore.buyCount < 0) {
                            phase = constants[1];
                            return;
                        }
                        // The bag and shop are tried only when findSlot finds no usable copy (a
                        // negative result); a true result from tryUseFromBag halts the run.
                        if (findSlot(((Unit2) null).id) < 0 && tryUseFromBag()) {
                            halted = constants[0] != 0;
                            ready = constants[0] != 0;
                            return;
                        }
                        return;
                    }
                    if (phase == constants[4]) {
                        // This phase needs non-empty advAB text; null or empty text halts the run.
                        if (OptionsStore.advAB == null || OptionsStore.advAB.length() == 0) {
                            World.showMessage(msgNoText);
                            halted = constants[0] != 0;
                            return;
                        }
                        // The item is fetched only if the equipped slot does not already hold the
                        // wanted id, and a true result from prepareUnit halts the run.
                        if ((Actor.getInstance().equipped[((Unit2) null).category] == null
                                || Actor.getInstance().equipped[((Unit2) null).category].category.id != ((Unit2) null).id)
                                && prepareUnit()) {
                            halted = constants[0] != 0;
                            return;
                        }
                    }
                }
            } else {
                // Outside a special scene: scene constants[17] waits in place, scenes
                // constants[18] and constants[19] pause one second and leave the map, and any
                // other scene travels to advAC.
                if (!TileMap.isSpecialKey(TileMap.animPhase)) {
                    if (TileMap.animPhase != constants[17]) {
                        if (TileMap.animPhase == constants[18] || TileMap.animPhase == constants[19]) {
                            Task.delay(1000L);
                            Task.leaveMap();
                            return;
                        }
                        travelTo(OptionsStore.advAC, constants[2], constants[3], constants[3]);
                    }
                    return;
                }
                if (!ready && OptionsStore.homeScene > 0
                        && (TileMap.isNavKey(OptionsStore.homeScene) || TileMap.isSpecialKey(OptionsStore.homeScene))) {
                    // Same one-time home menu step as in the preparation branch, but without
                    // travelling, because the tick is already in a special scene here.
                    World.openMenu(constants[4], constants[0], constants[1]);
                    if (SyncGate.waitFor5s()) {
                        ready = constants[0] != 0;
                        Task.delay(1000L);
                    }
                }
                if (phase == constants[2]) {
                    // The shown round number is attemptCount plus constants[0]; phases
                    // constants[2] and constants[3] differ only in the third menu argument.
                    World.showMessage(new StringBuilder(msgRoundA).append(attemptCount + constants[0]).toString());
                    World.openMenu(constants[13], constants[0], constants[15]);
                    SyncGate.waitForShopStock();
                    return;
                }
                if (phase == constants[3]) {
                    World.showMessage(new StringBuilder(msgRoundB).append(attemptCount + constants[0]).toString());
                    World.openMenu(constants[13], constants[0], constants[1]);
                    SyncGate.waitForShopStock();
                    return;
                }
                if (phase == 0) {
                    // Phase 0 closes the menu, sends the flag byte, waits for stock, and is the
                    // only path here that counts an attempt without a success.
                    System.out.println(logStart);
                    World.showMessage(new StringBuilder(msgRoundZero).append(attemptCount + constants[0]).toString());
                    World.closeMenu(constants[13]);
                    Network.instance().sendFlagByte(constants[9]);
                    SyncGate.waitForShopStock();
                    attemptCount += constants[0];
                    return;
                }
                // Finish path: undo what preparation changed before counting the round or leaving
                // the task.
                if (halted || acting) {
                    // 恢复原先的装备
                    if (activeTarget != null) {
                        // A previously equipped item exists: move it back into place, load storage
                        // info if missing, and when storage has items pass the menu, skip and
                        // attack gates before storing the slot item.
                        if (targetUnit != null) {
                            System.out.println(new StringBuilder(msgRestoring).append(targetUnit.category.name)
                                    .append(msgIndexSep).append(targetUnit.price).toString());
                            // price doubles as the slot index, both for moveItem and for reading
                            // slots[].
                            int index = targetUnit.price;
                            Network.instance().moveItem(index);
                            if (SyncGate.waitEt2s()) {
                                if (Actor.getInstance().storageInfo == null) {
                                    Network.instance().requestStorage(constants[10]);
                                    SyncGate.waitUpTo7s();
                                }
                                if (Actor.storageItemCount() > 0) {
                                    System.out.println(new StringBuilder(msgUsing)
                                            .append(Actor.getInstance().slots[index].category.name).toString());
                                    World.openMenu(constants[4], constants[1], constants[1]);
                                    if (awaitSkipResult()) {
                                        World.openMenu(constants[4], constants[1], constants[1]);
                                    }
                                    if (awaitAttackResult()) {
                                        Network.instance().putInStorage(index);
                                        waitForMove();
                                        World.getInstance().refresh();
                                    }
                                }
                            }
                            // Cleared even when the move or the storage step failed, so the
                            // restore is attempted only once.
                            targetUnit = null;
                        } else {
                            // No item was equipped before, so the bag item is stored directly
                            // after the same storage-info and gate checks.
                            if (Actor.getInstance().storageInfo == null) {
                                Network.instance().requestStorage(constants[10]);
                                SyncGate.waitUpTo7s();
                            }
                            if (Actor.storageItemCount() > 0) {
                                System.out.println(new StringBuilder(msgUsing).append(activeTarget.category.name).toString());
                                World.openMenu(constants[4], constants[1], constants[1]);
                                if (awaitSkipResult()) {
                                    World.openMenu(constants[4], constants[1], constants[1]);
                                }
                                if (awaitAttackResult()) {
                                    Network.instance().putInStorage(activeTarget.price);
                                    waitForMove();
                                    World.getInstance().refresh();
                                }
                            }
                        }
                        // Cleared whether or not the item reached storage.
                        activeTarget = null;
                    } else if (secondaryTarget != null) {
                        if (targetUnit != null) {
                            System.out.println(new StringBuilder(msgRestoring).append(targetUnit.category.name)
                                    .append(msgIndexSep).append(targetUnit.price).toString());
                            Network.instance().moveItem(targetUnit.price);
                            SyncGate.waitEt2s();
                            targetUnit = null;
                        }
                        // The item came from storage: only the earlier equipped item is moved
                        // back, and nothing is returned to storage.
                        secondaryTarget = null;
                    }
                    // A completed round: in phase constants[10] refresh and wait first, stop with
                    // a message when the bag is empty, otherwise report progress, reopen the menu,
                    // and count both an attempt and a success.
                    if (acting) {
                        if (phase == constants[10]) {
                            World.getInstance().refresh();
                            delay(1500L);
                        }
                        if (Actor.bagItemCount() <= 0) {
                            acting = constants[1] != 0;
                            halted = constants[0] != 0;
                            World.showMessage(msgNoItemsLeft);
                            return;
                        }
                        World.showMessage(new StringBuilder(msgProgress).append(attemptCount + constants[0]).toString());
                        World.openMenu(constants[13], constants[0], constants[0]);
                        SyncGate.waitForShopStock();
                        attemptCount += constants[0];
                        successCount += constants[0];
                        return;
                    }
                    // Started from a different task: wait three seconds, optionally return to the
                    // home scene and open its menu, then pop back to that task; otherwise reset
                    // the command handler state.
                    if (previousTask != null && !(previousTask instanceof AutoPlayer)) {
                        Task.delay(3000L);
                        if (OptionsStore.homeScene > 0
                                && (TileMap.isNavKey(OptionsStore.homeScene)
                                        || TileMap.isSpecialKey(OptionsStore.homeScene))) {
                            if (TileMap.animPhase != OptionsStore.homeScene) {
                                travelTo(OptionsStore.homeScene, constants[2], constants[3], constants[3]);
                            }
                            World.openMenu(constants[4], constants[0], constants[1]);
                            if (SyncGate.waitFor5s()) {
                                Task.delay(1000L);
                            }
                        }
                        CommandHandler.popState();
                        return;
                    }
                    CommandHandler.resetState();
                }
            }
        }
    }

    /* 从背包中使用目标物品，等级超出上限或不在背包中时改为购买 */
    private boolean tryUseFromBag() {
        // Looks for the item in the bag; if it is absent, or its positive level exceeds levelCap,
        // buyUnit decides the result. Otherwise the menu, skip and attack gates are passed, the
        // item is used by its price field, and the sleep wait must end early. A completed use
        // refreshes the world and returns the constants[1] flag; any failed step clears
        // activeTarget and returns the constants[0] flag.
        if ((activeTarget = Actor.findInBag(((Unit2) null).id)) != null) {
            // A level of 0 or below counts as unrestricted; with levelCap 30, level 35 goes to the
            // shop and level 30 is used.
            if (activeTarget.level > 0 && activeTarget.level > OptionsStore.levelCap) {
                activeTarget = null;
                return buyUnit();
            }
            System.out.println(new StringBuilder(msgInBag).append(activeTarget.price).append(msgNameSep)
                    .append(activeTarget.category.name).append(msgLevelSep).append(activeTarget.level).toString());
            if (Actor.bagItemCount() > 0) {
                World.openMenu(constants[4], constants[1], constants[1]);
                if (awaitSkipResult()) {
                    World.openMenu(constants[4], constants[1], constants[1]);
                }
                if (awaitAttackResult()) {
                    Network.instance().useItem(activeTarget.price);
                    if (awaitSleepResult()) {
                        delay(1000L);
                        World.getInstance().refresh();
                        return constants[1] != 0;
                    }
                }
            }
            activeTarget = null;
            System.out.println(new StringBuilder(msgUseFailed).append(((Unit2) null).name).toString());
            return constants[0] != 0;
        }
        return buyUnit();
    }

    /**
     * Runs the base start logic before resetState, so each start begins with fresh flags and
     * targets, and with zeroed counters on a new date.
     */
    @Override
    public final void onStart() {
        super.onStart();
        resetState();
    }

    @Override
    public final String toString() {
        // For example, prefix P with 3 successes and 5 attempts gives P3/5.
        String text = new StringBuilder(statusPrefix).append(successCount).append("/").append(attemptCount).toString();
        // For phases 1 to 5, when within the constants[4] bound, the matching mode name is
        // appended, then the constants[1] value and "/0".
        if (phase > 0 && phase <= constants[4]) {
            switch (phase) {
                case 1:
                    text = text + modeNameOne;
                    break;
                case 2:
                    text = text + modeNameTwo;
                    break;
                case 3:
                    text = text + modeNameThree;
                    break;
                case 4:
                    text = text + modeNameFour;
                    break;
                case 5:
                    text = text + modeNameFive;
                    break;
                default:
                    break;
            }
            text = text + constants[1] + "/0";
        }
        return text;
    }

    /* 在商店中购买目标物品 */
    private boolean buyUnit() {
        // Options 0, 1, 3, 4 and 5 each map to a fixed constants entry, and any other option,
        // including 2, uses constants[6].
        int limit;
        switch (OptionsStore.buyLimitOption) {
            case 0:
                limit = constants[3];
                break;
            case 1:
                limit = constants[5];
                break;
            case 3:
                limit = constants[7];
                break;
            case 4:
                limit = constants[8];
                break;
            case 5:
                limit = constants[1];
                break;
            default:
                limit = constants[6];
                break;
        }
        // A negative limit never buys and a limit of 0 always buys; for limit 3, subtype 2 buys
        // while subtype 3 reports the limit.
        if (limit >= 0 && (limit <= 0 || ((Unit2) null).subtype < limit)) {
            // Buying needs a special scene, so the method travels to advAC and returns the same
            // flag as a completed purchase, letting a later tick retry from there.
            if (!TileMap.isSpecialKey(TileMap.animPhase)) {
                travelTo(OptionsStore.advAC, constants[2], constants[3], constants[3]);
                return constants[1] != 0;
            }
            System.out.println(new StringBuilder(msgBuying).append(((Unit2) null).name).toString());
            // 按物品种类打开对应的商店页
            if (((Unit2) null).category == constants[0]) {
                World.openMenu(constants[1], constants[1], constants[1]);
            } else if (((Unit2) null).category == constants[9]) {
                World.openMenu(constants[0], constants[1], constants[10]);
            } else if (((Unit2) null).category == constants[11]) {
                World.openMenu(constants[0], constants[1], constants[12]);
            } else if (((Unit2) null).category == constants[10]) {
                World.openMenu(constants[0], constants[1], constants[13]);
            } else if (((Unit2) null).category == constants[13]) {
                World.openMenu(constants[0], constants[1], constants[0]);
            } else if (((Unit2) null).category == 0) {
                World.openMenu(constants[0], constants[1], constants[1]);
            } else if (((Unit2) null).category == constants[14]) {
                World.openMenu(constants[13], constants[1], constants[12]);
            } else if (((Unit2) null).category == constants[15]) {
                World.openMenu(constants[13], constants[1], constants[13]);
            } else if (((Unit2) null).category == constants[4]) {
                World.openMenu(constants[13], constants[1], constants[0]);
            } else if (((Unit2) null).category == constants[12]) {
                World.openMenu(constants[13], constants[1], constants[1]);
            }
            // No stock arrived in time: log the category and name, show the failure, and return
            // the constants[0] flag.
            if (!SyncGate.waitForShopStock()) {
                System.out.println(new StringBuilder(msgBuyFailed).append(((Unit2) null).category).append(msgCategorySep)
                        .append(((Unit2) null).name).toString());
                World.showMessage(new StringBuilder(msgBuyFailed).append(((Unit2) null).name).toString());
                return constants[0] != 0;
            }
            byte kind = ((Unit2) null).category;
            // Kinds 0, 2, 4, 6 and 8 have two stock lists, chosen by whether gender equals
            // constants[0]; kinds 1, 3, 5, 7 and 9 have one list; any other kind has none and
            // fails below.
            int gender = Actor.getInstance().gender;
            Item2[] stock;
            switch (kind) {
                case 0:
                    stock = gender == constants[0] ? World.stockKind0A : World.stockKind0B;
                    break;
                case 1:
                    stock = World.stockKind1;
                    break;
                case 2:
                    stock = gender == constants[0] ? World.stockKind2A : World.stockKind2B;
                    break;
                case 3:
                    stock = World.stockKind3;
                    break;
                case 4:
                    stock = gender == constants[0] ? World.stockKind4A : World.stockKind4B;
                    break;
                case 5:
                    stock = World.stockKind5;
                    break;
                case 6:
                    stock = gender == constants[0] ? World.stockKind6A : World.stockKind6B;
                    break;
                case 7:
                    stock = World.stockKind7;
                    break;
                case 8:
                    stock = gender == constants[0] ? World.stockKind8A : World.stockKind8B;
                    break;
                case 9:
                    stock = World.stockKind9;
                    break;
                default:
                    stock = null;
                    break;
            }
            if (stock == null) {
                System.out.println(new StringBuilder(msgBuyFailed).append(((Unit2) null).category).append(msgCategorySep)
                        .append(((Unit2) null).name).toString());
                World.showMessage(new StringBuilder(msgBuyFailed).append(((Unit2) null).name).toString());
                return constants[0] != 0;
            }
            Item2 found = null;
            // Scans from index constants[1] and buys only the first entry whose category id
            // matches.
            for (int i = constants[1]; i < stock.length; i++) {
                if (stock[i].category.id == ((Unit2) null).id) {
                    found = stock[i];
                    break;
                }
            }
            if (found != null) {
                // The price query sends the entry's status and price fields; the gold check
                // applies only when the query's wait succeeds, so after a timeout the purchase
                // still goes ahead.
                Network.instance().queryPrice(found.status, found.price);
                // For example, tier 500 against 300 gold reports the item as unaffordable and
                // returns the constants[0] flag.
                if (SyncGate.waitUpTo7s() && found.tier > Actor.getInstance().gold) {
                    System.out.println(new StringBuilder(msgNotAffordable).append(found.category.name).toString());
                    World.showMessage(new StringBuilder(msgNotAffordableNotice).append(found.category.name).toString());
                    return constants[0] != 0;
                }
                // Sends the same status and price fields with constants[0] as the third argument,
                // then waits for the purchase to complete.
                Network.instance().buyItem(found.status, found.price, constants[0]);
                SyncGate.waitForPurchase();
            }
            // Also reached when no stock entry matches, so a missing listing returns the same flag
            // as a successful purchase.
            return constants[1] != 0;
        }
        // Limit blocked the purchase: report it; with stopWhenLimited set, phase goes to
        // constants[1] and ready is set before returning the constants[1] flag, otherwise the
        // constants[0] flag is returned.
        World.showMessage(new StringBuilder(msgLimitReached).append(((Unit2) null).name).toString());
        System.out.println(new StringBuilder(msgLimitReached).append(((Unit2) null).name).toString());
        if (OptionsStore.stopWhenLimited != 0) {
            phase = constants[1];
            ready = constants[0] != 0;
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /* 查找仓库中可用的目标物品位置 */
    private static int findSlot(short id) {
        // Returns the index of the first slot holding the id at a level of 0 or below, or within
        // levelCap, and constants[3] when none does; tick treats any negative result as not found.
        for (int i = constants[1]; i < Actor.getInstance().slots.length; i++) {
            if (Actor.getInstance().slots[i] != null && Actor.getInstance().slots[i].category.id == id
                    && (Actor.getInstance().slots[i].level <= 0
                            || Actor.getInstance().slots[i].level <= OptionsStore.levelCap)) {
                return i;
            }
        }
        return constants[3];
    }

    /* 依次尝试：记录当前装备、从仓库取出、从背包使用，最后购买 */
    private boolean prepareUnit() {
        // Records the currently equipped item, then tries storage, the bag and the shop in that
        // order, stopping at the first source that has the item. A storage hit succeeds if the
        // move is confirmed within the 2 s wait. A bag hit must pass the menu, skip, attack and
        // sleep steps, and then a move. Success returns the constants[1] flag; a failed step
        // clears the target it set and returns the constants[0] flag.
        if ((targetUnit = Actor.getInstance().equipped[((Unit2) null).category]) != null) {
            System.out.println(new StringBuilder(msgEquipped).append(targetUnit.price).append(msgNameSep)
                    .append(targetUnit.category.name).toString());
        }
        if ((secondaryTarget = Actor.findInStorage(((Unit2) null).id)) != null) {
            System.out.println(new StringBuilder(msgStored).append(secondaryTarget.price).append(msgNameSep)
                    .append(secondaryTarget.category.name).toString());
            Network.instance().moveItem(secondaryTarget.price);
            if (SyncGate.waitEt2s()) {
                return constants[1] != 0;
            }
            secondaryTarget = null;
            System.out.println(new StringBuilder(msgRetrieveFailed).append(((Unit2) null).name).toString());
            return constants[0] != 0;
        }
        if ((activeTarget = Actor.findInBag(((Unit2) null).id)) != null) {
            System.out.println(new StringBuilder(msgInBag).append(activeTarget.price).append(msgNameSep)
                    .append(activeTarget.category.name).toString());
            if (Actor.bagItemCount() > 0) {
                World.openMenu(constants[4], constants[1], constants[1]);
                if (awaitSkipResult()) {
                    World.openMenu(constants[4], constants[1], constants[1]);
                }
                if (awaitAttackResult()) {
                    Network.instance().useItem(activeTarget.price);
                    if (awaitSleepResult()) {
                        // Unlike tryUseFromBag, the used item is also moved by its price field,
                        // and only a confirmed move counts as success.
                        Network.instance().moveItem(activeTarget.price);
                        if (SyncGate.waitEt2s()) {
                            delay(1000L);
                            World.getInstance().refresh();
                            return constants[1] != 0;
                        }
                    }
                }
            }
            activeTarget = null;
            System.out.println(new StringBuilder(msgUseFailed).append(((Unit2) null).name).toString());
            return constants[0] != 0;
        }
        return buyUnit();
    }

    /**
     * Single monitor shared by all four wait and wake pairs, so any wake call releases whichever
     * waits are currently blocked.
     */
    private static final Object lock = new Object();

    /**
     * Reverses a per-byte transform that depends on position and on xor table entries selected by
     * masked positions, then checks a 16-bit rolling checksum against the last two input bytes. A
     * mismatch or a failed UTF-8 conversion yields an empty string, which then flows into every
     * message and list built from it.
     */
    private static String decode(byte[] bytes) {
        byte[] xor = {};

        // The final two bytes hold the checksum, not text; a 20-byte input therefore gives 18
        // payload bytes.
        int len = bytes.length - 2;
        byte[] decrypted = new byte[len];

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13) & 0xFF and the table entry at (i*7+3) & 0x0F, then
            // the entry at i & 0x0F is subtracted modulo 256; at i = 2 that means mask 26 and
            // table indices 1 and 2.
            int val = (bytes[i] & 0xFF)
                    ^ ((i * 13) & 0xFF)
                    ^ (xor[(i * 7 + 3) & 0x0F] & 0xFF);
            decrypted[i] = (byte) ((val - (xor[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // h = h*31 + b, kept to 16 bits; payload bytes 65 and 66 give 65, then 65*31+66 =
            // 2081.
            checksum = (checksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
        }

        // The high byte comes first, so bytes 0x08 and 0x21 give 2081, matching the example above.
        int expected = ((bytes[len] & 0xFF) << 8) | (bytes[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills every message, mode name and list string through decode; it must run before
     * initConstants, which reads constantsSource, the last value assigned here.
     */
    private static void initStrings() {
        msgLimitReached = decode(new byte[] {});
        msgBuying = decode(new byte[] {});
        msgBuyFailed = decode(new byte[] {});
        msgCategorySep = decode(new byte[] {});
        msgNotAffordable = decode(new byte[] {});
        msgNotAffordableNotice = decode(new byte[] {});
        msgEquipped = decode(new byte[] {});
        msgNameSep = decode(new byte[] {});
        msgStored = decode(new byte[] {});
        msgRetrieveFailed = decode(new byte[] {});
        msgInBag = decode(new byte[] {});
        msgUseFailed = decode(new byte[] {});
        msgLevelSep = decode(new byte[] {});
        msgNoTargetScene = decode(new byte[] {});
        msgSkipUnit = decode(new byte[] {});
        msgNoText = decode(new byte[] {});
        msgRoundA = decode(new byte[] {});
        msgRoundB = decode(new byte[] {});
        logStart = decode(new byte[] {});
        msgRoundZero = decode(new byte[] {});
        msgRestoring = decode(new byte[] {});
        msgIndexSep = decode(new byte[] {});
        msgUsing = decode(new byte[] {});
        msgNoItemsLeft = decode(new byte[] { -30, 106, -127, 54, -1, -1, 29, -5, 51, 89, -12, -80, 18, 59, -77, 66, -109, 0,
                -115, -67 });
        msgProgress = decode(new byte[] {});
        statusPrefix = decode(new byte[] {});
        modeNameOne = decode(new byte[] {});
        modeNameTwo = decode(new byte[] {});
        modeNameThree = decode(new byte[] {});
        modeNameFour = decode(new byte[] { 58, -124, 1, 22, 32, 121, 39, -18, -14, 108, 126, 42, -13, 92, 20, -88, -99, 0 });
        modeNameFive = decode(new byte[] {});
        configSource = decode(new byte[] {});
        serverList1 = decode(new byte[] {});
        serverList2 = decode(new byte[] { -55, -73, -30, -99, 48, -1, 29, -15, -77, -124, -48, -80, -92, 100, -77, 66, -103, 21,
                -15, -4, -49, 8, -69, -124, -123, 27, -6, 96, 97, -69, 112, -8, 46, 104, 106, -33, -72, 0 });
        serverList3 = decode(new byte[] {});
        serverList4 = decode(new byte[] {});
        serverList5 = decode(new byte[] {});
        serverList6 = decode(new byte[] {});
        serverList7 = decode(new byte[] {});
        serverList8 = decode(new byte[] {});
        serverList9 = decode(new byte[] { -55, -73, -30, 48, -2, -66, -37, 70, 0, 43, -31, 120, 55, 18, -127, -10, 83, 66,
                -15, 39, 119, 116, 120, -121, 70, -48 });
        serverList10 = decode(new byte[] {});
        serverList11 = decode(new byte[] {});
        constantsSource = decode(new byte[] {});
    }

    /**
     * Packs each group of four chars into one int with the first char highest, so chars 0x00,
     * 0x00, 0x01, 0x02 give 258. Leftover chars are dropped when the length is not a multiple of
     * four (10 chars give 2 ints). Each char must fit in 8 bits, because wider values overlap the
     * neighbouring positions.
     */
    private static void initConstants() {
        String encoded = constantsSource;
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | encoded.charAt(i * 4 + 3);
        }
    }

    static {
        // Strings and constants are built first because every assignment that follows reads the
        // constants table.
        initStrings();
        initConstants();
        phase = constants[2];
        activeTarget = null;
        secondaryTarget = null;
        targetUnit = null;
        acting = constants[1] != 0;
        halted = constants[1] != 0;
        zone = (byte) constants[1];
        skipWaiting = constants[1] != 0;
        sleepWaiting = constants[1] != 0;
        attackWaiting = constants[1] != 0;
        moveWaiting = constants[1] != 0;
        // lastLevel starts at constants[3], the value resetState checks to detect that no date has
        // been stored yet.
        lastLevel = constants[3];

        // 资源列表解析
        configLists = Config.splitString(configSource, ";");
        Config.splitString(serverList1, ";");
        Config.splitString(serverList2, ";");
        Config.splitString(serverList3, ";");
        Config.splitString(serverList4, ";");
        Config.splitString(serverList5, ";");
        Config.splitString(serverList6, ";");
        Config.splitString(serverList7, ";");
        Config.splitString(serverList8, ";");
        Config.splitString(serverList9, ";");
        Config.splitString(serverList10, ";");
        Config.splitString(serverList11, ";");
    }
}
