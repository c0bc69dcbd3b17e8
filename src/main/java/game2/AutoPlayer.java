/*
 * Runs an automated quest loop for the local player. handleServerMessage parses the quest dialog
 * text into a quest kind (state), a target item template and a current/maximum progress pair.
 * update, called repeatedly as the active Task, acts on that state by fetching and equipping the
 * target item, travelling, farming, upgrading or attacking until currentLevel reaches targetLevel;
 * parseChat reads chat lines to advance progress, stop the loop (idle) or mark the quest ready to
 * hand in (waitingForReply). Once waitingForReply or failed is set, update stops questing and
 * instead restores the previous equipment, returns a borrowed item to the box and, when waiting,
 * hands the quest in and counts the round. All quest state is static, so the instance methods and
 * the static callbacks share one quest, and every integer constant is read from the numbers pool,
 * which the static initializer builds from a decoded string.
 */
package game2;

public final class AutoPlayer extends Task {
	/**
	 * Rounds handed in since the class loaded; only the hand-in step in update adds to it, and
	 * reset() leaves it untouched, so unlike stepCount and stepCountExtra it survives resets.
	 */
	private static int totalSteps;
	
	/**
	 * Current quest kind; update, parseChat and toString branch by comparing it with pool entries,
	 * handleServerMessage assigns it from the first dialog line, and update's active branch runs
	 * only while it is positive.
	 */
	private static int state;

	/**
	 * Round counter shown, plus the pool entry at index 6, in the menu messages; the start step
	 * and each hand-in add the pool entry at index 6 to it, and reset() rewrites it from the pool.
	 */
	private static int stepCount;

	/**
	 * Second round counter, raised with stepCount at each hand-in and reset with it; nothing in
	 * this class reads it.
	 */
	private static int stepCountExtra;

	/**
	 * Chat line that, matched exactly by parseChat, sets idle.
	 */
	private static String quitCommand;

	/**
	 * Chat prefix that makes parseChat either mark the quest ready to hand in or jump currentLevel
	 * to targetLevel, depending on state.
	 */
	private static String startMessage;

	/**
	 * levelX and levelY form the progress pair shown by toString; handleServerMessage sets both
	 * from the dialog, and parseChat's level marker also updates levelX, while the group quest
	 * leaves both alone.
	 */
	private static int levelX;

	private static int levelY;
	
	/**
	 * When set, update does nothing but show stopText and then either pass control to another task
	 * or stop everything; only parseChat's quit command sets it and reset() clears it.
	 */
	private static boolean idle;

    /**
     * Per-instance time of the last walk command in the hunt loop, used to send at most one walk
     * every 1500 ms.
     */
    private long lastTimeSent;

    /**
     * currentLevel and targetLevel are the quest progress pair; every questing branch of update
     * keeps acting only while currentLevel < targetLevel, so setting them equal ends the quest on
     * the next tick.
     */
    private static int currentLevel;
    
    private static int targetLevel;

    /**
     * Item that occupied the target's equipment slot before handleTarget equipped the target; the
     * wrap-up in update re-equips it and then clears it.
     */
    private static Item pendingItem;

    /**
     * Holds the target Item that handleTarget found in the bag or the box; its location decides
     * whether handleTarget takes it out of the box or equips it, and the wrap-up stores it back
     * when it came from the box.
     */
    private static Item pendingNpc;

    /**
     * Template of the item the quest wants equipped, set from the dialog's target line; update
     * dereferences it in every questing branch, so it must be set whenever state is positive.
     */
    private static ItemTemplate currentTarget;

    /**
     * Template bought and consumed by the upgrade quest, looked up by secondaryTargetName.
     */
    private static ItemTemplate secondaryTarget;

    /**
     * Set when the quest can be handed in; it switches update from questing to the wrap-up path,
     * and handleServerMessage clears it before reparsing a dialog.
     */
    private static boolean waitingForReply;

    /**
     * Set by handleTarget when the target was taken from the box; without it the wrap-up simply
     * forgets pendingNpc instead of storing it back.
     */
    private static boolean loggedIn;

	/**
	 * Set on any parse, map, name or item failure; like waitingForReply it sends update to the
	 * wrap-up path, whose last step hands control to another task.
	 */
	private static boolean failed;
	
	/**
	 * Integer constants used for every state value, index, offset and limit in this class, filled
	 * by initNumbers.
	 */
	private static int[] numbers;
	// Opaque guard: compared with itself, so the guarded blocks never run.
	private static int opGuard;

	/**
	 * Texts set by initStrings: prefixes and markers matched against server and chat text, plus
	 * log lines and on-screen messages.
	 */
	private static String unexpectedNpcLocationLog;
	private static String unexpectedItemLocationLog;
	private static String serverMessageLog;
	private static String resetPrefix;
	private static String completePrefix;
	private static String idleResetPrefix;
	private static String firstLineLog;
	private static String firstQuestCommand;
	private static String secondQuestCommand;
	private static String thirdQuestCommand;
	private static String upgradeQuestCommand;
	private static String groupQuestCommand;
	private static String groupInviteText;
	private static String comboQuestCommand;
	private static String huntQuestCommand;
	private static String huntInviteText;
	private static String targetLinePrefix;
	private static String progressLinePrefix;
	private static String questTargetLog;
	private static String genderLog;
	private static String targetFoundLog;
	private static String typeLog;
	private static String nameLog;
	private static String currentLog;
	private static String maximumLog;
	private static String doneLineText;
	private static String parseErrorText;
	private static String upgradeProgressPrefix;
	private static String targetLog;
	private static String secondaryTargetName;
	private static String templateLog;
	private static String groupProgressPrefix;
	private static String comboProgressPrefix;
	private static String levelRangeLog;
	private static String levelRangeSeparator;
	private static String huntProgressPrefix;
	private static String ignoredChatPrefix;
	private static String comboMarker;
	private static String comboCountMarker;
	private static String comboProgressLog;
	private static String progressSeparator;
	private static String huntMarker;
	private static String huntProgressLog;
	private static String groupMarker;
	private static String groupProgressLog;
	private static String groupProgressSuffix;
	private static String levelMarker;
	private static String levelMarkerLog;
	private static String levelValueMarker;
	private static String buyTargetLog;
	private static String noShopLog;
	private static String notEnoughGemsText;
	private static String noMapText;
	private static String buySecondaryLog;
	private static String foundInBoxLog;
	private static String indexSeparator;
	private static String foundInBagLog;
	private static String equippedLog;
	private static String stopText;
	private static String missingItemText;
	private static String emptyNameText;
	private static String questMenuLog;
	private static String questMenuText;
	private static String newRoundLog;
	private static String newRoundText;
	private static String startLog;
	private static String startText;
	private static String unequipLog;
	private static String lowUpgradeLog;
	private static String storeLog;
	private static String storeLogSuffix;
	private static String bagFullText;
	private static String finishLog;
	private static String finishText;
	private static String firstQuestStatus;
	private static String roundsLabel;
	private static String statusSuffix;
	private static String secondQuestStatus;
	private static String thirdQuestStatus;
	private static String upgradeQuestStatus;
	private static String groupQuestStatus;
	private static String comboQuestStatus;
	private static String comboStatusMiddle;
	private static String huntQuestStatus;
	private static String huntStatusMiddle;
	private static String idleStatus;
	private static String startMessageText;
	private static String quitCommandText;
	private static String numberPoolText;
    
    static {
    	// initStrings must run first because initNumbers reads numberPoolText, and every
    	// assignment after it reads the numbers pool.
    	initStrings();initNumbers();
        waitingForReply = numbers[1] != 0;
        currentLevel = numbers[5];
        targetLevel = numbers[5];
        loggedIn = numbers[1] != 0;
        idle = numbers[1] != 0;
        failed = numbers[1] != 0;
        state = numbers[0];
        levelX = numbers[1];
        levelY = numbers[1];
        startMessage = startMessageText;
        quitCommand = quitCommandText;
        stepCount = numbers[5];
        stepCountExtra = numbers[5];
    }
    
    @Override
    public final void update() {
        if(opGuard != opGuard) {
        	int guard = opGuard;
        }

        // A paused tick only rewrites the pause flag from the pool and does nothing else.
        if (Task.isPaused()) {
            Task.setPaused(numbers[1] != 0);
            return;
        }
        
        if (idle) {
            GameScreen.showInfo(stopText);
            // With another non-AutoPlayer task waiting, control passes to the next task after a 5
            // s pause; otherwise all automation stops.
            if (activeTask != null && !(activeTask instanceof AutoPlayer)) {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                }
                GameMain.nextTask();
                return;
            }
            GameMain.stopAll();
            return;
        }
        
        // The questing branch needs a quest set (positive state) that is neither ready to hand in
        // nor failed; everything else falls to the town-side branch below.
        if (state > 0 && !waitingForReply && !failed) {
            // Quest kinds numbered below the pool entry at index 4 share one path: with the target
            // equipped in its slot (matched by template id), travel to the farm map and act until
            // the target progress is reached.
            if (state < numbers[4]) {
                if (Player.me().equipment[currentTarget.type] != null &&
                    Player.me().equipment[currentTarget.type].template.id == currentTarget.id) {
                    int mapId;
                    
                    // Map choice: a positive Settings.farmMap wins, otherwise the first map
                    // entry's id, otherwise the pool entry at index 5; a result of zero or below
                    // fails the quest.
                    if (Settings.farmMap > 0)
                        mapId = Settings.farmMap;
                    else {
                        MapEntry entry = Player.getMapEntry(numbers[1]);
                        
                        if (entry != null)
                            mapId = entry.mapId;
                        else
                            mapId = numbers[5];
                    }
                    
                    short map = (short) mapId;
                    
                    if (mapId <= 0) {
                        GameScreen.showInfo(noMapText);
                        failed = numbers[6] != 0;
                        return;
                    }
                    
                    // Travel comes first and ends the tick; the same checks run again once the map
                    // id matches.
                    if (GameMap.currentMapId != map) {
                        goToMap(map, Settings.farmZone, numbers[5], numbers[5]);
                        return;
                    }
                    
                    if (currentLevel < targetLevel) {
                        // The action mode follows the quest kind: state equal to pool entry 8
                        // gives pool entry 3, state equal to pool entry 3 gives pool entry 2, and
                        // any other kind gives pool entry 6.
                        beginAction(numbers[5],
                                state == numbers[8] ? numbers[3] : state == numbers[3] ? numbers[2] : numbers[6]);
                        setPhase(numbers[5]);
                        return;
                    }
                    
                    // Progress reached: mark the quest ready and halt, so the next tick takes the
                    // hand-in path.
                    waitingForReply = numbers[6] != 0;
                    Task.halt();
                    return;
                }
                
                // handleTarget returns true only when it gives up on a target it cannot buy, so a
                // false result just means the fetch or equip is still under way.
                if (handleTarget()) {
                    GameScreen.showInfo(missingItemText + currentTarget.name);
                    failed = numbers[6] != 0;
                    return;
                }
            } else {
                // Upgrade quest: with the target equipped, the secondary item must be in the bag;
                // if it is missing it is bought, otherwise it is used when its upgrade equals pool
                // entry 18 and then passed to moveTo with the same value as the depth limit.
                if (state == numbers[4]) {
                    if (Player.me().equipment[currentTarget.type] != null &&
                        Player.me().equipment[currentTarget.type].template.id == currentTarget.id) {
                        int bagIndex;
                        
                        if ((bagIndex = Player.findBagIndex(secondaryTarget.id)) < 0) {
                            if (handleSecondaryTarget()) {
                                GameScreen.showInfo(missingItemText + secondaryTarget.name);
                                failed = numbers[6] != 0;
                            }
                        } else if (currentLevel < targetLevel) {
                            Item item = ((Player) Player.me()).bag[bagIndex];
                            
                            if (item.upgrade == numbers[18]) {
                                Service.get().useItem(item);
                                // The first wait lets the use land; the bag request and second
                                // wait reload it so the following lookups see the result.
                                Sync.waitForBag();
                                Service.get().requestBag(Player.me().id);
                                Sync.waitForBag();
                            }
                            
                            // moveTo upgrades only while the item's upgrade is below the limit; at
                            // or above it moveTo sends the player farming instead.
                            moveTo(item, numbers[18]);
                        }
                    } else if (handleTarget()) {
                        GameScreen.showInfo(missingItemText + currentTarget.name);
                        failed = numbers[6] != 0;
                    }
                }
                
                if (state == numbers[2]) {
                    // Group quest: for each configured friend name, helperTask gets one update
                    // call while progress is below target; an empty or null entry fails the quest
                    // before any later name is handled.
                    String[] names = GameMain.split(Settings.friendNames, ",");
                    
                    for (int i = numbers[1]; i < names.length; i++) {
                        if (names[i] == null || names[i].length() == 0) {
                            GameScreen.showInfo(emptyNameText);
                            failed = numbers[6] != 0;
                            return;
                        }
                        
                        if (Player.me().equipment[currentTarget.type] != null &&
                            Player.me().equipment[currentTarget.type].template.id == currentTarget.id) {
                            if (currentLevel < targetLevel)
                                GameMain.helperTask.update();
                        } else if (handleTarget()) {
                            GameScreen.showInfo(missingItemText + currentTarget.name);
                            failed = numbers[6] != 0;
                        }
                    }
                }
                
                if (state == numbers[9]) {
                    if (Player.me().equipment[currentTarget.type] != null &&
                        Player.me().equipment[currentTarget.type].template.id == currentTarget.id) {
                        int mapId;
                        
                        if (Settings.farmMap > 0)
                            mapId = Settings.farmMap;
                        else {
                            MapEntry entry = Player.getMapEntry(numbers[1]);
                            
                            if (entry != null)
                                mapId = entry.mapId;
                            else
                                mapId = numbers[5];
                        }
                        
                        short map = (short) mapId;
                        
                        if (mapId <= 0) {
                            GameScreen.showInfo(noMapText);
                            failed = numbers[6] != 0;
                            return;
                        }
                        
                        if (GameMap.currentMapId != map) {
                            goToMap(map, Settings.farmZone, numbers[5], numbers[5]);
                            return;
                        }
                        
                        if (currentLevel < targetLevel) {
                            beginAction(numbers[5], actionModeFor(Player.optionOne, Player.optionTwo, Player.optionThree));
                            setPhase(numbers[5]);
                            return;
                        }
                        
                        waitingForReply = numbers[6] != 0;
                        Task.halt();
                    } else if (handleTarget()) {
                        GameScreen.showInfo(missingItemText + currentTarget.name);
                        failed = numbers[6] != 0;
                    }
                }
                
                // Hunt quest: travel to the configured hunt map and zone, then attack visible
                // players near the local player's level until progress is reached.
                if (state == numbers[10]) {
                    if (Player.me().equipment[currentTarget.type] != null &&
                        Player.me().equipment[currentTarget.type].template.id == currentTarget.id) {
                        if (GameMap.currentMapId != Settings.huntMap) {
                            goToMap(Settings.huntMap, Settings.huntZone, numbers[5], numbers[5]);
                            return;
                        }
                        
                        if (currentLevel < targetLevel) {
                            for (int i = numbers[1]; i < GameScreen.players.size(); i++) {
                                Player player = (Player) GameScreen.players.elementAt(i);
                                
                                // Level window is inclusive: with the local level at 40 and pool
                                // entry 11 equal to w, targets from 40 - w to 40 + w with hp above
                                // zero qualify.
                                if (Player.me().level - numbers[11] <= player.level &&
                                    player.level <= Player.me().level + numbers[11] &&
                                    player.hp > 0) {
                                    // Walking is throttled through lastTimeSent to one command per
                                    // 1500 ms, while the attack below is sent on every pass.
                                    if (System.currentTimeMillis() - this.lastTimeSent >= 1500L) {
                                        Player.walkTo(player.x, player.y);
                                        this.lastTimeSent = System.currentTimeMillis();
                                    }
                                    
                                    // Switches the PK type to pool entry 3 only when it differs,
                                    // so the request is not resent each pass.
                                    if (Player.me().pkType != numbers[3])
                                        Service.get().setPkType(numbers[3]);
                                    
                                    Item item;
                                    
                                    // With stamina at least pool entry 2, equips the item whose
                                    // template id is pool entry 26 when findItem returns it.
                                    if (Player.me().stamina >= numbers[2] &&
                                        (item = Player.findItem(numbers[26])) != null &&
                                        item.template.id == numbers[26]) {
                                        Service.get().equip(item.index);
                                    }
                                    
                                    // Both target lists are rebuilt to hold only this player and
                                    // no mobs before the attack is sent.
                                    Task.mobTargets.removeAllElements();
                                    Task.charTargets.removeAllElements();
                                    Task.charTargets.addElement(player);
                                    Service.get().selectSkill(hero.skill.id);
                                    Service.get().attack(Task.mobTargets, Task.charTargets, numbers[8]);
                                    
                                    // A skill is cast only after skillDelay plus 50 ms has passed
                                    // since the last one; with manualSkills set the timing is
                                    // still recorded but casting is left to the user.
                                    if (System.currentTimeMillis() - hero.lastSkillTime >= hero.skillDelay + 50L) {
                                        hero.lastSkillTime = System.currentTimeMillis();
                                        hero.skillUsed = numbers[6] != 0;
                                        
                                        if (!GameMain.manualSkills)
                                            Player.me().useSkill(GameScreen.skills[hero.skill.id], numbers[1]);
                                    }
                                }
                            }
                            // One pass over the visible players per tick; the level check comes
                            // back on the next tick.
                            return;
                        }
                        
                        waitingForReply = numbers[6] != 0;
                        Task.halt();
                        return;
                    }
                    
                    if (handleTarget()) {
                        GameScreen.showInfo(missingItemText + currentTarget.name);
                        failed = numbers[6] != 0;
                        return;
                    }
                }
            }
        } else {
            // Menu work and wrap-up happen only in town, so the first tick outside one just orders
            // travel to Settings.homeMap.
            if (!GameMap.isTown(GameMap.currentMapId)) {
                goToMap(Settings.homeMap, numbers[0], numbers[5], numbers[5]);
                return;
            }
            
            // The checks run in this order: pool entry 0 opens the quest menu, pool entry 5 opens
            // the new-round menu, and only then does a state of exactly 0 reach the start step.
            if (state == numbers[0]) {
                System.out.println(questMenuLog);
                GameScreen.showInfo(questMenuText + (stepCount + numbers[6]));
                GameScreen.selectTab(numbers[8]);
                GameScreen.openMenu(numbers[8], numbers[6], numbers[10]);
                Sync.waitForMenu();
                return;
            }
            
            if (state == numbers[5]) {
                System.out.println(newRoundLog);
                GameScreen.showInfo(newRoundText + (stepCount + numbers[6]));
                GameScreen.selectTab(numbers[8]);
                GameScreen.openMenu(numbers[8], numbers[6], numbers[1]);
                // pickUpNearby equips qualifying bag items before waiting for the menu.
                pickUpNearby();
                Sync.waitForMenu();
                return;
            }
            
            // Start step: opens the menu, sends request action pool entry 4, counts the round and
            // moves to pool entry 5, so the next tick opens the new-round menu.
            if (state == 0) {
                System.out.println(startLog);
                GameScreen.showInfo(startText + (stepCount + numbers[6]));
                GameScreen.openMenu(numbers[8], numbers[6], numbers[8]);
                GameScreen.selectTab(numbers[8]);
                Service.get().requestAction(numbers[4]);
                Sync.waitForMenu();
                stepCount += numbers[6];
                state = numbers[5];
                return;
            }
            
            // Wrap-up is one step per tick in a fixed order: restore pendingItem, then return
            // pendingNpc, then hand in; each returns so the next tick continues from the new
            // state.
            if (failed || waitingForReply) {
                if (pendingItem != null) {
                    // If the old item is no longer at the equipment location it is equipped again;
                    // if it still is, only a low-upgrade log line is printed.
                    if (pendingItem.location != numbers[2]) {
                        System.out.println(unequipLog + pendingItem.template.name + indexSeparator + pendingItem.index);
                        Service.get().equip(pendingItem.index);
                        Sync.waitForBag();
                        pendingItem = null;
                        return;
                    }
                    
                    if (Player.me().equipment[pendingItem.template.type].upgrade < numbers[12])
                        System.out.println(lowUpgradeLog + pendingItem.template.type);
                    
                    pendingItem = null;
                    return;
                }
                
                if (pendingNpc != null) {
                    // Without the box flag the target did not come from the box, so it is simply
                    // forgotten.
                    if (!loggedIn) {
                        pendingNpc = null;
                        return;
                    }
                    
                    // A borrowed target still in the bag is stored into the box when there is
                    // room, and pendingNpc stays set so the next tick checks again; with the box
                    // full it is dropped.
                    if (pendingNpc.location == numbers[3]) {
                        System.out.println(storeLog + pendingNpc.template.name + storeLogSuffix);
                        GameScreen.openMenu(numbers[2], numbers[1], numbers[1]);
                        
                        if (Player.freeBoxSlots() > 0) {
                            Service.get().store(pendingNpc.index);
                            
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                            }
                            return;
                        }
                        
                        pendingNpc = null;
                        return;
                    }
                    
                    pendingNpc = null;
                    return;
                }
                
                // Hand-in needs a free bag slot and waits otherwise; waitingForReply is not
                // cleared here but later, when handleServerMessage processes the next dialog.
                if (waitingForReply) {
                    if (Player.freeBagSlots() <= 0) {
                        GameScreen.showInfo(bagFullText);
                        return;
                    }
                    
                    System.out.println(finishLog);
                    
                    // Leaves PK type pool entry 3, set by the hunt loop, before handing in.
                    if (Player.me().pkType == numbers[3])
                        Service.get().setPkType(numbers[1]);
                    
                    GameScreen.showInfo(finishText + (stepCount + numbers[6]));
                    GameScreen.selectTab(numbers[8]);
                    GameScreen.openMenu(numbers[8], numbers[6], numbers[6]);
                    pickUpNearby();
                    Sync.waitForMenu();
                    stepCount += numbers[6];
                    stepCountExtra += numbers[6];
                    totalSteps += numbers[6];
                    return;
                }
                
                // Reached only for a failed quest, since the waiting path always returns above;
                // hands control to another task after a 5 s pause.
                if (activeTask != null && !(activeTask instanceof AutoPlayer)) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                    }
                    GameMain.nextTask();
                }
            }
        }
    }
    
    /**
     * Checks one chat line against the quit command, the start message and the progress markers,
     * updating the shared state; every path returns the same pool-derived flag.
     */
    public static boolean parseChat(String arg0) {
        if(opGuard != opGuard) {
        	int guard = opGuard;
        }

        if (arg0.equals(AutoPlayer.quitCommand)) {
            AutoPlayer.idle = numbers[6] != 0;
            return numbers[6] != 0;
        }
        // At upgrade state or above (except the combo kind) the line marks the quest ready to hand
        // in, after the upgrade kind first uses one bag item; for lower kinds and combo it sets
        // progress to target, so the next update tick marks it ready.
        if (arg0.startsWith(AutoPlayer.startMessage)) {
            if(AutoPlayer.state >= numbers[4] && AutoPlayer.state != numbers[9]) {
                if(AutoPlayer.state == numbers[4]) {
                    Service.get().requestBag(Player.me().id);
                    Sync.waitForBag();
                    // Uses only the first bag item whose upgrade equals pool entry 18 and whose
                    // template id is pool entry 19 or 20, then stops scanning.
                    for(int i = numbers[1];i < ((Player) Player.me()).bag.length;i++) {
                    	Item item = ((Player) Player.me()).bag[i];
                    	
                        if(item != null && 
                           item.upgrade == numbers[18] &&
                           (((Player) Player.me()).bag[i].template.id == numbers[19] ||
                            ((Player) Player.me()).bag[i].template.id == numbers[20])) {
                        	
                        	Service.get().useItem(item);
    						Sync.waitForBag();
    						Service.get().requestBag(Player.me().id);
    						Sync.waitForBag();
    						break;
                        }
                    }
                	
                	AutoPlayer.waitingForReply = numbers[6] != 0;
                } else
                	AutoPlayer.waitingForReply = numbers[6] != 0;
            } else
            	AutoPlayer.currentLevel = AutoPlayer.targetLevel;
        }
        
        arg0.startsWith(ignoredChatPrefix);
        
        // The count runs from the comboCountMarker position plus pool entry 4 up to the first
        // character whose code is pool entry 13; arg0 is replaced by that text, so the later
        // marker checks see only the extracted part.
        if(arg0.indexOf(comboMarker) != numbers[5] && AutoPlayer.state == numbers[9]) {
            arg0 = arg0.substring(arg0.indexOf(comboCountMarker) + numbers[4], arg0.indexOf(numbers[13]));
            
            GameScreen.showInfo(comboProgressLog + arg0 + progressSeparator + targetLevel);
            
            try {
                // A number that fails to parse leaves currentLevel unchanged; the same holds in
                // the two blocks below.
                currentLevel = Integer.parseInt(arg0);
            } catch (NumberFormatException nfe) {
            }
        }
        
        if(arg0.indexOf(huntMarker) != numbers[5] && AutoPlayer.state == numbers[10]) {
            arg0 = arg0.substring(arg0.indexOf(huntMarker) + numbers[10], arg0.indexOf(numbers[13]));
            GameScreen.showInfo(huntProgressLog + arg0 + progressSeparator + targetLevel);
            try {
                currentLevel = Integer.parseInt(arg0);
            } catch (NumberFormatException nfe) {
            }
        
            // While still below target, open dialogs are closed so the quest loop can keep acting.
            if(AutoPlayer.currentLevel < AutoPlayer.targetLevel) {
            	GameCanvas.instance.closeDialogs();
            	DialogManager.get().closeAll();
            }
        }
        
        if(arg0.indexOf(groupMarker) != numbers[5] && AutoPlayer.state == numbers[2]) {
            arg0 = arg0.substring(arg0.indexOf(groupMarker) + numbers[12], arg0.indexOf(numbers[13]));
            GameScreen.showInfo(groupProgressLog + arg0 + progressSeparator + targetLevel + groupProgressSuffix);
            
            try {
                currentLevel = Integer.parseInt(arg0);
            } catch (NumberFormatException nfe) {
            }
        
            if(AutoPlayer.currentLevel < AutoPlayer.targetLevel) {
            	GameCanvas.instance.closeDialogs();
            	DialogManager.get().closeAll();
            }
        }
        
        // Only for the kinds below pool entry 4; updates levelX for the status text and leaves
        // currentLevel alone.
        if(arg0.indexOf(levelMarker) != numbers[5] && AutoPlayer.state < numbers[4]) {
            System.out.println(levelMarkerLog);
            String levelText = arg0.substring(arg0.indexOf(levelValueMarker) + numbers[11], arg0.indexOf(numbers[13]));
            
            try {
                levelX = Integer.parseInt(levelText);
            } catch (NumberFormatException nfe) {
            }
        }
        
        return numbers[6] != 0;
    }
    
    /**
     * Parses one server message and wakes the waiting side through Sync.signal. For a state of
     * zero or above only the reset and group-completion checks run; the full dialog parse below
     * runs only for a negative state.
     */
    public static void handleServerMessage(String arg0) {
        if(opGuard != opGuard) {
        	int guard = opGuard;
        }

        System.out.println(serverMessageLog + arg0);
        
        if(AutoPlayer.state >= 0) {
            System.out.println("");
            
            // A message starting with "-" or resetPrefix drops the target, clears waitingForReply,
            // returns to the new-round state (pool entry 5) and signals.
            if(arg0.startsWith("-") || 
               arg0.startsWith(resetPrefix)) {
                System.out.println("");
                AutoPlayer.currentTarget = null;
                AutoPlayer.waitingForReply = numbers[1] != 0;
                AutoPlayer.state = numbers[5];
                Sync.signal();
            }
            
            // Completion is honoured in this branch only for the group kind and returns without
            // signalling.
            if(arg0.startsWith(completePrefix) && 
               AutoPlayer.state == numbers[2]) {
                AutoPlayer.state = numbers[0];
                return;
            }
            return;
        }
        
        // Completion returns to the quest-menu state (pool entry 0) and signals.
        if(arg0.startsWith(completePrefix)) {
            AutoPlayer.state = numbers[0];
            Sync.signal();
            return;
        }
        
        if(AutoPlayer.state == numbers[0]) {
            System.out.println("");
            
            if(arg0.startsWith(idleResetPrefix)) {
                System.out.println("");
                AutoPlayer.currentTarget = null;
                AutoPlayer.state = numbers[5];
                Sync.signal();
                return;
            }
        }
        
        System.out.println("");
        // Cleared before reparsing, so the done line in this message decides again whether the
        // quest is ready.
        AutoPlayer.waitingForReply = numbers[1] != 0;
        
        String[] S = GameMain.split(arg0, "\n");
        System.out.println(firstLineLog + S[numbers[1]]);
        
        if(S[numbers[1]].equals(firstQuestCommand)) {
            // Each quest kind sets the three Player option flags to its own pattern, which the
            // combo quest's action mode later reads.
            Player.optionOne = numbers[6] != 0;
            Player.optionTwo = numbers[1] != 0;
            Player.optionThree = numbers[1] != 0;
            
            // Every recognised kind sends item action pool entry 6 for each bag item of type pool
            // entry 7 with template id at most pool entry 3.
            for(int x = numbers[1]; x < ((Player) Player.me()).bag.length; x++) {
                Item item = ((Player) Player.me()).bag[x];
            
                if(item != null &&
                   item.template.type == numbers[7] &&
                   item.template.id <= numbers[3]) {
                		Service.get().sendItemAction(item.index, numbers[6]);
                }
            }
            
            AutoPlayer.state = numbers[6];
        } else if(S[numbers[1]].equals(secondQuestCommand) && 
                  !Settings.skipSecondQuest) {
        	Player.optionOne = numbers[6] != 0;
        	Player.optionTwo = numbers[6] != 0;
        	Player.optionThree = numbers[1] != 0;
        	
            for(int x = numbers[1]; x < ((Player) Player.me()).bag.length; x++) {
                Item item = ((Player) Player.me()).bag[x];
            
                if(item != null &&
                   item.template.type == numbers[7] &&
                   item.template.id <= numbers[3]) {
                		Service.get().sendItemAction(item.index, numbers[6]);
                }
            }
            
            AutoPlayer.state = numbers[8];
        } else if(S[numbers[1]].equals(thirdQuestCommand) && 
                  	!Settings.skipThirdQuest) {
        	Player.optionOne = numbers[6] != 0;
        	Player.optionTwo = numbers[1] != 0;
        	Player.optionThree = numbers[6] != 0;
        	
            for(int x = numbers[1]; x < ((Player) Player.me()).bag.length; x++) {
                Item item = ((Player) Player.me()).bag[x];
            
                if(item != null &&
                   item.template.type == numbers[7] &&
                   item.template.id <= numbers[3]) {
                		Service.get().sendItemAction(item.index, numbers[6]);
                }
            }
            
            AutoPlayer.state = numbers[3];
        } else if(S[numbers[1]].equals(upgradeQuestCommand) && 
                  	!Settings.skipUpgradeQuest) {
            for(int x = numbers[1]; x < ((Player) Player.me()).bag.length; x++) {
                Item item = ((Player) Player.me()).bag[x];
            
                if(item != null &&
                   item.template.type == numbers[7] &&
                   item.template.id <= numbers[3]) {
                		Service.get().sendItemAction(item.index, numbers[6]);
                }
            }
            
            AutoPlayer.state = numbers[4];
        } else if(S[numbers[1]].equals(groupQuestCommand) && 
                  !Settings.skipGroupQuest) {
            // The group and hunt kinds also send the invite text to every configured friend by
            // private chat.
            String[] names = GameMain.split(Settings.friendNames, ",");
            
            for (int i = numbers[1]; i < names.length; i++)
            	GameMain.sendPrivateChat(names[i], groupInviteText);
            
            for(int x = numbers[1]; x < ((Player) Player.me()).bag.length; x++) {
                Item item = ((Player) Player.me()).bag[x];
            
                if(item != null &&
                   item.template.type == numbers[7] &&
                   item.template.id <= numbers[3]) {
                		Service.get().sendItemAction(item.index, numbers[6]);
                }
            }
            
            AutoPlayer.state = numbers[2];
        } else if(S[numbers[1]].equals(comboQuestCommand) && 
                  !Settings.skipComboQuest) {
        	Player.optionOne = numbers[6] != 0;
        	Player.optionTwo = numbers[6] != 0;
        	Player.optionThree = numbers[6] != 0;
        	
            for(int x = numbers[1]; x < ((Player) Player.me()).bag.length; x++) {
                Item item = ((Player) Player.me()).bag[x];
            
                if(item != null &&
                   item.template.type == numbers[7] &&
                   item.template.id <= numbers[3]) {
                		Service.get().sendItemAction(item.index, numbers[6]);
                }
            }
            
            AutoPlayer.state = numbers[9];
        } else if(S[numbers[1]].equals(huntQuestCommand) &&
        		  !Settings.skipHuntQuest) {
            String[] names = GameMain.split(Settings.friendNames, ",");
            
            for (int i = numbers[1]; i < names.length; i++)
            	GameMain.sendPrivateChat(names[i], huntInviteText);
            
            for(int x = numbers[1]; x < ((Player) Player.me()).bag.length; x++) {
                Item item = ((Player) Player.me()).bag[x];
            
                if(item != null && 
                   item.template.type == numbers[7] && 
                   item.template.id <= numbers[3]) {
                	Service.get().sendItemAction(item.index, numbers[6]);
                }
            }
            
            AutoPlayer.state = numbers[10];
        } else
            AutoPlayer.state = numbers[1];
        
        // For a state other than 0 the target and progress lines are parsed: the name runs from
        // offset pool entry 11 to the end of its line, and the progress text after its prefix is
        // split at the character coded by pool entry 13 and ended at the one coded by pool entry
        // 14.
        if(AutoPlayer.state != 0) {
        	if(AutoPlayer.state < numbers[4]) {
                if(S[numbers[6]].startsWith(targetLinePrefix) && 
                   S[numbers[8]].startsWith(progressLinePrefix)) {
                    Player.autoEnabled = numbers[1] != 0;
                    String name = S[numbers[6]].substring(numbers[11], S[numbers[6]].length());
                    String life = S[numbers[8]].substring(numbers[12]).trim();
                    // For example, a trimmed progress text of "3#10)", with '#' and ')' as those
                    // two characters, yields current "3" and maximum "10".
                    int middle = life.indexOf(numbers[13]);
                    String current = life.substring(numbers[1], middle);
                    String maxH = life.substring(middle + numbers[6], life.indexOf(numbers[14]));
                    
                    try {
                        // Chained assignments keep the status pair and the progress pair equal at
                        // the start of a quest.
                        levelX = currentLevel = Integer.parseInt(current);
                        levelY = targetLevel = Integer.parseInt(maxH);
                        
                        System.out.println(questTargetLog + name + genderLog + Player.me().gender);
                        // Templates are looked up by name and the player's gender; a null result
                        // is thrown into the catch, so it ends like a parse error and sets failed.
                        currentTarget = ItemTemplates.find(name, (byte) Player.me().gender);
                        if(currentTarget == null) throw new Exception();
                        System.out.println(targetFoundLog + currentTarget.id + typeLog + currentTarget.type + nameLog + currentTarget.name + currentLog + current + maximumLog + maxH);
                        
                        // With at least pool entry 4 lines and the line at pool entry 3 equal to
                        // doneLineText, the quest is marked ready to hand in at once.
                        if(S.length >= numbers[4] && S[numbers[3]].equals(doneLineText))
                            AutoPlayer.waitingForReply = numbers[6] != 0;
                    } catch (Exception ex) {
                    	GameScreen.showInfo(parseErrorText);
                        AutoPlayer.failed = numbers[6] != 0;
                    }
                } else {
                	GameScreen.showInfo(parseErrorText);
                    AutoPlayer.failed = numbers[6] != 0;
                }
            } else if(AutoPlayer.state == numbers[4]) {
                if(S[numbers[6]].startsWith(targetLinePrefix) && 
                   S[numbers[8]].startsWith(upgradeProgressPrefix)) {
                    // Upgrade kind: sets the action mode to pool entry 4 and also needs the
                    // secondary template; a null for either sets failed.
                    Player.autoEnabled = numbers[6] != 0;
                    Player.actionMode = numbers[4];
                    String name = S[numbers[6]].substring(numbers[11], S[numbers[6]].length());
                    String life = S[numbers[8]].substring(numbers[15]).trim();
                    int middle = life.indexOf(numbers[13]);
                    String current = life.substring(numbers[1], middle);
                    String maxH = life.substring(middle + numbers[6], life.indexOf(numbers[14]));
                    
                    try {
                        levelX = currentLevel = Integer.parseInt(current);
                        levelY = targetLevel = Integer.parseInt(maxH);
                        
                        System.out.println(targetLog + name + genderLog + Player.me().gender);
                        currentTarget = ItemTemplates.find(name, (byte) Player.me().gender);
                        if(currentTarget == null) throw new Exception();
                        
                        secondaryTarget = ItemTemplates.find(secondaryTargetName, (byte) Player.me().gender);
                        if(secondaryTarget == null) throw new Exception();
                        System.out.println(templateLog + currentTarget.id + typeLog + currentTarget.type + nameLog + currentTarget.name + currentLog + current + maximumLog + maxH);
                        
                        if(S.length >= numbers[4] && S[numbers[3]].equals(doneLineText))
                            AutoPlayer.waitingForReply = numbers[6] != 0;
                    } catch (Exception ex) {
                    	GameScreen.showInfo(parseErrorText);
                        AutoPlayer.failed = numbers[6] != 0;
                    }
                } else {
                	GameScreen.showInfo(parseErrorText);
                    AutoPlayer.failed = numbers[6] != 0;
                }
            } else if(AutoPlayer.state == numbers[2]) {
            	// Group kind: progress is parsed without touching the status pair, and helperTask
            	// begins unless the done line is already present.
            	Player.autoEnabled = numbers[1] != 0;
                if(S[numbers[6]].startsWith(targetLinePrefix) && 
                   S[numbers[8]].startsWith(groupProgressPrefix)) {
                    String name = S[numbers[6]].substring(numbers[11], S[numbers[6]].length());
                    String life = S[numbers[8]].substring(numbers[16]).trim();
                    int middle = life.indexOf(numbers[13]);
                    String current = life.substring(numbers[1], middle);
                    String maxH = life.substring(middle + numbers[6], life.indexOf(numbers[14]));
                    
                    try {
                        currentLevel = Integer.parseInt(current);
                        targetLevel = Integer.parseInt(maxH);
                        
                        System.out.println(targetLog + name + genderLog +
                                Player.me().gender);
                        currentTarget = ItemTemplates.find(name, (byte) Player.me().gender);
                        if(currentTarget == null) throw new Exception();
                        System.out.println(templateLog + currentTarget.id + typeLog +
                                currentTarget.type + nameLog + currentTarget.name +
                                currentLog + current + maximumLog + maxH);
                        if(S.length >= numbers[4] && S[numbers[3]].equals(doneLineText))
                            AutoPlayer.waitingForReply = numbers[6] != 0;
                        else
                            GameMain.helperTask.begin();
                    } catch (Exception ex) {
                    	GameScreen.showInfo(parseErrorText);
                        AutoPlayer.failed = numbers[6] != 0;
                    }
                } else {
                	GameScreen.showInfo(parseErrorText);
                    AutoPlayer.failed = numbers[6] != 0;
                }
            } else if(AutoPlayer.state == numbers[9]) {
                if(S[numbers[6]].startsWith(targetLinePrefix) &&
                   S[numbers[8]].startsWith(comboProgressPrefix)) {
                    Player.autoEnabled = numbers[1] != 0;
                    String name = S[numbers[6]].substring(numbers[11], S[numbers[6]].length());
                    String life = S[numbers[8]].substring(numbers[9]).trim();
                    int middle = life.indexOf(numbers[13]);
                    String current = life.substring(numbers[1], middle);
                    String maxH = life.substring(middle + numbers[6], life.indexOf(numbers[14]));
                    
                    try {
                        levelX = currentLevel = Integer.parseInt(current);
                        levelY = targetLevel = Integer.parseInt(maxH);
                        
                        System.out.println(targetLog + name + genderLog + Player.me().gender);
                        currentTarget = ItemTemplates.find(name, (byte) Player.me().gender);
                        if(currentTarget == null) throw new Exception();
                        System.out.println(levelRangeLog + levelX + levelRangeSeparator + levelY + templateLog + currentTarget.id + typeLog + currentTarget.type + nameLog + currentTarget.name + currentLog + current + maximumLog + maxH);
                        
                        if(S.length >= numbers[4] && S[numbers[3]].equals(doneLineText))
                            AutoPlayer.waitingForReply = numbers[6] != 0;
                    } catch (Exception ex) {
                    	GameScreen.showInfo(parseErrorText);
                        AutoPlayer.failed = numbers[6] != 0;
                    }
                } else {
                	GameScreen.showInfo(parseErrorText);
                    AutoPlayer.failed = numbers[6] != 0;
                }
            } else if(AutoPlayer.state == numbers[10]) {
                if(S[numbers[6]].startsWith(targetLinePrefix) &&
                   S[numbers[8]].startsWith(huntProgressPrefix)) {
                    Player.autoEnabled = numbers[1] != 0;
                    String name = S[numbers[6]].substring(numbers[11], S[numbers[6]].length());
                    String life = S[numbers[8]].substring(numbers[17]).trim();
                    int middle = life.indexOf(numbers[13]);
                    String current = life.substring(numbers[1], middle);
                    String maxH = life.substring(middle + numbers[6], life.indexOf(numbers[14]));
                    
                    try {
                        levelX = currentLevel = Integer.parseInt(current);
                        levelY = targetLevel = Integer.parseInt(maxH);
                        
                        System.out.println(targetLog + name + genderLog + Player.me().gender);
                        currentTarget = ItemTemplates.find(name, (byte) Player.me().gender);
                        if(currentTarget == null) throw new Exception();
                        System.out.println(templateLog + currentTarget.id + typeLog + currentTarget.type + nameLog + currentTarget.name + currentLog + current + maximumLog + maxH);
                        
                        if(S.length >= numbers[4] && S[numbers[3]].equals(doneLineText))
                            AutoPlayer.waitingForReply = numbers[6] != 0;
                    } catch (Exception ex) {
                    	GameScreen.showInfo(parseErrorText);
                        AutoPlayer.failed = numbers[6] != 0;
                    }
                } else {
                	GameScreen.showInfo(parseErrorText);
                    AutoPlayer.failed = numbers[6] != 0;
                }
            }
            
            // A target whose required level is above the player's puts state at pool entry 1.
            if(AutoPlayer.currentTarget != null) {
                if(AutoPlayer.currentTarget.level > Player.me().level)
                	AutoPlayer.state = numbers[1];
            }
        }
        
        // Signals on every path that reaches the end, matched or not.
        Sync.signal();
    }
    
    @Override
    public final void onLeave() {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}
    	
    	super.onLeave();
    	
        if(pendingNpc != null) {
            if(pendingNpc.location == numbers[2])
            	pendingNpc = Player.me().equipment[pendingNpc.template.type];
            else if(pendingNpc.location == numbers[3])
            	pendingNpc = ((Player) Player.me()).bag[pendingNpc.index];
            else if(pendingNpc.location == numbers[4])
            	pendingNpc = Player.me().box[pendingNpc.index];
            else
                System.out.println(unexpectedNpcLocationLog);
        }
        
        if(pendingItem != null) {
            if(pendingItem.location == numbers[2])
            	pendingItem = Player.me().equipment[pendingItem.template.type];
            else if(pendingItem.location == numbers[3])
            	pendingItem = ((Player) Player.me()).bag[pendingItem.index];
            else
                System.out.println(unexpectedItemLocationLog);
        }
    }
    
    @Override
    public final void reset() {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}
    	
    	super.reset();
    	
    	AutoPlayer.state = numbers[0];
    	AutoPlayer.stepCount = numbers[1];
    	AutoPlayer.stepCountExtra = numbers[1];
        AutoPlayer.pendingItem = null;
        AutoPlayer.pendingNpc = null;
        AutoPlayer.waitingForReply = numbers[1] != 0;
        AutoPlayer.failed = numbers[1] != 0;
        AutoPlayer.idle = numbers[1] != 0;
    }
    
    @Override
    public final String toString() {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}
    	
        if (state == numbers[6])
            return firstQuestStatus + levelX + "/" + levelY + roundsLabel + totalSteps + statusSuffix;
        if (state == numbers[8])
            return secondQuestStatus + levelX + "/" + levelY + roundsLabel + totalSteps + statusSuffix;
        if (state == numbers[3])
            return thirdQuestStatus + levelX + "/" + levelY + roundsLabel + totalSteps + statusSuffix;
        if (state == numbers[4])
            return upgradeQuestStatus + levelX + "/" + levelY + roundsLabel + totalSteps + statusSuffix;
        if (state == numbers[2])
            return groupQuestStatus + totalSteps + statusSuffix;
        if (state == numbers[9])
            return comboQuestStatus + levelY + comboStatusMiddle + totalSteps + statusSuffix;
        if (state == numbers[10])
            return huntQuestStatus + currentLevel + "/" + levelY + huntStatusMiddle + totalSteps + statusSuffix;
        return idleStatus;
    }
    
    /**
     * Despite its name, equips every bag item whose template type is below pool entry 11 and whose
     * upgrade is at least pool entry 12, without waiting between requests.
     */
    public static void pickUpNearby() {
        if(opGuard != opGuard) {
        	int guard = opGuard;
        }

        for (int i = numbers[1]; i < ((Player) Player.me()).bag.length; i++) {
        	Item item = ((Player) Player.me()).bag[i];
        	
            if (item != null && item.template.type < numbers[11] && item.upgrade >= numbers[12])
                Service.get().equip(item.index);
        }
    }
    
    /**
     * Maps an item type 0 to 9 to the matching shop array; even types choose between a primary and
     * a secondary array by comparing group with pool entry 6, and callers pass the player's gender
     * as group. Any other type gives null, which callers treat as a shop not loaded yet.
     */
    private static Item[] getEntityArray(int type, int group) {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}

    	switch (type) {
        case 0:
        	return (group == numbers[6]) ? GameScreen.shop0Primary : GameScreen.shop0Secondary;
        case 1:
        	return GameScreen.shop1;
        case 2:
        	return (group == numbers[6]) ? GameScreen.shop2Primary : GameScreen.shop2Secondary;
        case 3:
        	return GameScreen.shop3;
        case 4:
        	return (group == numbers[6]) ? GameScreen.shop4Primary : GameScreen.shop4Secondary;
        case 5:
        	return GameScreen.shop5;
        case 6:
        	return (group == numbers[6]) ? GameScreen.shop6Primary : GameScreen.shop6Secondary;
        case 7:
        	return GameScreen.shop7;
        case 8:
        	return (group == numbers[6]) ? GameScreen.shop8Primary : GameScreen.shop8Secondary;
        case 9:
        	return GameScreen.shop9;
        default:
            return null;
        }
    }
    
    /**
     * Moves toward having the target equipped, one step per call, and returns true only when the
     * target cannot be bought. With nothing held it searches the bag, then the box, then falls
     * back to buying; a boxed target is taken out; a bag target is equipped after remembering the
     * item in that slot.
     */
    private boolean handleTarget() {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}
    	
        if(pendingNpc == null) {
            if((pendingNpc = Player.findItem(this.currentTarget.id)) == null) {
                if((pendingNpc = Player.findBoxItem(this.currentTarget.id)) == null) {
                	return handleAttackTarget();
                }
                
                System.out.println(foundInBoxLog + this.pendingNpc.location + indexSeparator + this.pendingNpc.index);
                // Marks the target as borrowed from the box so the wrap-up stores it back.
                AutoPlayer.loggedIn = numbers[6] != 0;
            } else
                System.out.println(foundInBagLog + this.pendingNpc.location + indexSeparator + this.pendingNpc.index);
            
            return numbers[1] != 0;
        } else if(pendingNpc.location == numbers[4]) {
        	GameScreen.openMenu(numbers[2], numbers[1], numbers[1]);
            // Takes it out only when the bag has a free slot, then pauses 500 ms for the move.
            if(Player.freeBagSlots() > 0) {
                Service.get().takeFromBox(this.pendingNpc.index);
                
                try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
            }
        } else {
            // Only the first equip in a quest records the old item, so later retries do not
            // overwrite it with the target itself.
            if(pendingItem == null)
                pendingItem = Player.me().equipment[this.currentTarget.type];
            
            if(pendingItem != null)
                System.out.println(equippedLog + pendingItem.location + indexSeparator + pendingItem.index);
            if(pendingNpc.upgrade >= 0) {
                Service.get().equip(this.pendingNpc.index);
                Sync.waitForBag();
            }
        }
        
        return numbers[1] != 0;
    }
    
    /**
     * Upgrades item while the player can afford it and its upgrade is below maxDepth, else sends
     * the player farming. Cost comes from the per-kind stone and gold tables at the item's current
     * upgrade, and both must fit after a left shift by pool entry 6.
     */
    public void moveTo(Item item, int maxDepth) {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}
        int maxStackCount = numbers[1], stackHeight = numbers[1];

        if (item.isArmor()) {
        	// Stone count is the table value divided by pool entry 3; an item that is not armor,
        	// accessory or weapon keeps both costs at pool entry 1.
        	maxStackCount = GameScreen.armorStones[item.upgrade] / numbers[3];
            stackHeight = GameScreen.armorCosts[item.upgrade];
        } else if (item.isAccessory()) {
        	maxStackCount = GameScreen.accessoryStones[item.upgrade] / numbers[3];
            stackHeight = GameScreen.accessoryCosts[item.upgrade];
        } else if (item.isWeapon()) {
        	maxStackCount = GameScreen.weaponStones[item.upgrade] / numbers[3];
            stackHeight = GameScreen.weaponCosts[item.upgrade];
        }
        
        if(((maxStackCount << numbers[6]) <= Player.totalCoins()) && 
           ((stackHeight << numbers[6]) <= Player.me().gold) && 
           item.upgrade < maxDepth) {
            // Upgrading needs map pool entry 22; outside a safe zone with taskStep below pool
            // entry 23 the task is halted before travelling.
            if(GameMap.currentMapId != numbers[22]) {
                if(!GameMap.isSafeZone(GameMap.currentMapId) && Player.me().taskStep < numbers[23])
                	Task.halt();
                	
                goToMap(numbers[22], numbers[0], numbers[5], numbers[5]);
            } else {
                int x;
                int startUpgrade = item.upgrade;
                
                GameScreen.setScreen(numbers[9]);
                GameScreen.getMenu().select(numbers[11]);
                GameScreen.upgradingItem = item;
            
                // Runs while x is at most 0 and the item's upgrade has not changed, so a
                // successful upgrade ends the loop.
                for (x = numbers[1]; x <= 0 && 
                     item.upgrade == startUpgrade; x++) {
                    GameScreen.upgradeItems = new Item[numbers[24]];
                    int i = numbers[1];
                    int j = numbers[1];
                    
                    // Bag slots are scanned until the collected stone value j reaches
                    // maxStackCount; each chosen stone is removed from the local bag copy and
                    // placed in upgradeItems.
                    for (int y = numbers[1]; y < ((Player) Player.me()).bag.length && 
                    	 		    j < maxStackCount; y++) {
                        Item item2 = ((Player) Player.me()).bag[y];
                        
                        // At upgrade pool entry 9 or 10, with the matching protect setting on, a
                        // protection item of id pool entry 25 goes into its slot, bought with gems
                        // if none is in the bag.
                        if(item.upgrade == numbers[9] && Settings.protectFirstUpgrade) {
                            if(Player.findBagIndex(numbers[25]) < 0) {
                            	if(Player.me().gems >= numbers[11]) {
                            		Service.get().buy(numbers[16], numbers[22], numbers[6]);
        							Sync.waitForPurchase();
                            	} else {                        	
                            		GameScreen.showInfo(notEnoughGemsText);
                            	}
                            } else
                                GameScreen.upgradeItems[numbers[8]] = findItemById(numbers[25]);
                        }
                        
                        if(item.upgrade == numbers[10] && Settings.protectSecondUpgrade) {
                            if(Player.findBagIndex(numbers[25]) < 0) {
                            	if(Player.me().gems >= numbers[11]) {
                            		Service.get().buy(numbers[16], numbers[22], numbers[6]);
        							Sync.waitForPurchase();
                            	} else {                        	
                            		GameScreen.showInfo(notEnoughGemsText);
                            	}
                            } else
                                GameScreen.upgradeItems[numbers[9]] = findItemById(numbers[25]);
                        }
                        
                        if (item2 != null && 
                        	item2.template.type == numbers[7] && 
                        	item2.template.id <= numbers[9]) {
                        	((Player) Player.me()).bag[y] = null;
                            GameScreen.upgradeItems[i++] = item2;
                            j += GameScreen.armorStones[item2.template.id];
                        }
                    }
                    
                    // Sends the upgrade and reloads the bag every 1.5 s until the slot at pool
                    // entry 1 of upgradeItems becomes null.
                    do {
						try {
							Thread.sleep(1500L);
						} catch (InterruptedException e) {
						}
                    
                        Service.get().upgrade(item, GameScreen.upgradeItems);
                        Service.get().requestBag(Player.me().id);
                        Sync.waitForBag();
                    } while (GameScreen.upgradeItems[numbers[1]] != null);
                }
                
                GameScreen.upgradingItem = null;
            }
        } else {
        	// Same map choice as in update; on that map farming starts with auto attack and the
        	// three option flags from the pool, otherwise travel is ordered.
        	int level;
        	
        	if (Settings.farmMap > 0)
                 level = Settings.farmMap;
             else {
                 MapEntry entry = Player.getMapEntry(numbers[1]);
             
                 if(entry != null)
                	 level = entry.mapId;
                 else
                	 level = numbers[5];
             }
             
             short map = (short) level;
             
             if (level <= 0) {
            	 GameScreen.showInfo(noMapText);
                 failed = numbers[6] != 0;
                 return;
             }
             
             if(GameMap.currentMapId == map) {
            	 Player.actionMode = numbers[2];
                 GameMain.autoAttack = numbers[1] != 0;
                 Player.optionOne = numbers[1] != 0;
                 Player.optionTwo = numbers[1] != 0;
                 Player.optionThree = numbers[1] != 0;
                 setPhase(numbers[0]);
                 beginAction(numbers[5], numbers[6]);
             } else {
            	 goToMap(map, Settings.farmZone, numbers[5], numbers[5]);
            	 Player.autoEnabled = numbers[6] != 0;
             }
        }
    }
    
    /**
     * Buys secondaryTarget from the shop matching its type and gender, going to town first; always
     * returns the same pool-derived flag, so its caller never reports it as missing.
     */
    private boolean handleSecondaryTarget() {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}
    	
    	if(!GameMap.isTown(GameMap.currentMapId)) {
    		goToMap(Settings.homeMap, numbers[0], numbers[5], numbers[5]);
    		return numbers[1] != 0;
    	}
    	
    	System.out.println(buySecondaryLog + secondaryTarget.name);
    	
    	Item[] shopItems = getEntityArray(secondaryTarget.type, Player.me().gender);
    	
    	if (secondaryTarget.type == numbers[18])
    		GameScreen.openMenu(numbers[6], numbers[1], numbers[4]);
    	
    	// A shop array not loaded yet is retried once after waiting for the menu; if still null
    	// only a log line is printed.
    	if (shopItems == null) {
    		Sync.waitForMenu();
    		shopItems = getEntityArray(secondaryTarget.type, Player.me().gender);
    	}
    	
    	if (shopItems != null) {
    		Item match = null;
    		
    		for (int i = numbers[1]; i < shopItems.length; i++) {
    			if (shopItems[i].template.id == secondaryTarget.id) {
    				match = shopItems[i];
    				break;
    			}
    		}
    		
    		if (match != null) {
    			Service.get().buy(match.location, match.index, numbers[6]);
    			Sync.waitForPurchase();
    		}
    	} else {
    		System.out.println(noShopLog + secondaryTarget.type);
    	}
    	
    	return numbers[1] != 0;
    }
    
    /**
     * Buys currentTarget from its shop; a target of level pool entry 21 or above is not bought and
     * makes this return the give-up flag that update reports as a missing item.
     */
    private boolean handleAttackTarget() {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}

    	if(currentTarget.level >= numbers[21])
    		return numbers[6] != 0;
    	
    	if(!GameMap.isTown(GameMap.currentMapId)) {
    		goToMap(Settings.homeMap, numbers[0], numbers[5], numbers[5]);
    		return numbers[1] != 0;
    	}
    	
    	System.out.println(buyTargetLog + currentTarget.name);
    	
    	Item[] shopItems = getEntityArray(currentTarget.type, Player.me().gender);
    	
    	// Each item type opens its own shop menu; a type with no entry opens nothing and relies on
    	// an already loaded shop array.
    	if (currentTarget.type == numbers[6])
    		GameScreen.openMenu(numbers[1], numbers[1], numbers[1]);
    	else if (currentTarget.type == numbers[18])
    		GameScreen.openMenu(numbers[6], numbers[1], numbers[4]);
    	else if (currentTarget.type == numbers[9])
    		GameScreen.openMenu(numbers[6], numbers[1], numbers[3]);
    	else if (currentTarget.type == numbers[4])
    		GameScreen.openMenu(numbers[6], numbers[1], numbers[8]);
    	else if (currentTarget.type == numbers[8])
    		GameScreen.openMenu(numbers[6], numbers[1], numbers[6]);
    	else if (currentTarget.type == 0)
    		GameScreen.openMenu(numbers[6], numbers[1], numbers[1]);
    	else if (currentTarget.type == numbers[17])
    		GameScreen.openMenu(numbers[8], numbers[1], numbers[3]);
    	else if (currentTarget.type == numbers[10])
    		GameScreen.openMenu(numbers[8], numbers[1], numbers[8]);
    	else if (currentTarget.type == numbers[2])
    		GameScreen.openMenu(numbers[8], numbers[1], numbers[6]);
    	else if (currentTarget.type == numbers[3])
    		GameScreen.openMenu(numbers[8], numbers[1], numbers[1]);
    		
    	if (shopItems == null) {
    		Sync.waitForMenu();
    		shopItems = getEntityArray(currentTarget.type, Player.me().gender);
    	}
    	
    	if (shopItems != null) {
    		Item match = null;
    		
    		for (int i = numbers[1]; i < shopItems.length; i++) {
    			if (shopItems[i].template.id == currentTarget.id) {
    				match = shopItems[i];
    				break;
    			}
    		}
    		
    		if (match != null) {
    			Service.get().buy(match.location, match.index, numbers[6]);
    			Sync.waitForPurchase();
    		}
    	} else {
    		System.out.println(noShopLog + currentTarget.type);
    	}
    	
    	return numbers[1] != 0;
    }
    
    /**
     * Fills every text field through decodeString; numberPoolText is set last and read by
     * initNumbers.
     */
    private static void initStrings() {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}

    	unexpectedNpcLocationLog = decodeString(new byte[] {});
    	unexpectedItemLocationLog = decodeString(new byte[] {});
    	serverMessageLog = decodeString(new byte[] {});
    	resetPrefix = decodeString(new byte[] {});
    	completePrefix = decodeString(new byte[] {});
    	idleResetPrefix = decodeString(new byte[] {61, -30, -30, 106, 8, -55, -14, -39, -68, 49, -2, 0, 46, 93, 97, 60, 109, -28, 55, -55, 111, 116, -44, -44, -83, -25, 79});
    	firstLineLog = decodeString(new byte[] {90, 58, -116, 116, 0, 96, -55, 17, 19, 95, -58, -121, 122, -27, -90, 76});
    	firstQuestCommand = decodeString(new byte[] {});
    	secondQuestCommand = decodeString(new byte[] {});
    	thirdQuestCommand = decodeString(new byte[] {});
    	upgradeQuestCommand = decodeString(new byte[] {90, -127, 69, 7, 92, -55, -61, 80, 87, 27, 11, 0, 38, 38, 24, -63, -92, 50, 71, -35, -42, 3, -43, -44, 72, -78});
    	groupQuestCommand = decodeString(new byte[] {});
    	groupInviteText = decodeString(new byte[] {});
    	comboQuestCommand = decodeString(new byte[] {});
    	huntQuestCommand = decodeString(new byte[] {});
    	huntInviteText = decodeString(new byte[] {});
    	targetLinePrefix = decodeString(new byte[] {61, -30, -110, 116, 0, 94, 30, -35, -68, 49, -48, -66, 23, -27, -102, -45});
    	progressLinePrefix = decodeString(new byte[] {});
    	questTargetLog = decodeString(new byte[] {33, 78, -128, 0, -126, -9, 106});
    	genderLog = decodeString(new byte[] {});
    	targetFoundLog = decodeString(new byte[] {});
    	typeLog = decodeString(new byte[] {});
    	nameLog = decodeString(new byte[] {8, 52, -124, 0, 90, -82, -22, -14});
    	currentLog = decodeString(new byte[] {8, 55, -80, 0, 89, -45, 30, 101, 67});
    	maximumLog = decodeString(new byte[] {});
    	doneLineText = decodeString(new byte[] {61, -30, -17, 6, -8, 73, -56, 17, 17, -26, -66, -128, 46, 93, -94, -128,
    			-112, -21, -12, -126, 12, -50, 78, -33, -20, 1, 0, 46, -96, 109, 55, -101, -47, 66, 46, -108, -31, -16,
    			110, -79, -68, -125, -80, 26, -119, 5, -26, 69, -71, -7, 50, 5, -37, 107, -83, -5, -50, 14, 121, -56,
    			-71, -106, -113, 31, 61, -94, -15, 52, 64, -122, 105, -8});
    	parseErrorText = decodeString(new byte[] {});
    	upgradeProgressPrefix = decodeString(new byte[] {});
    	targetLog = decodeString(new byte[] {84, 0, -8, 67, -113});
    	secondaryTargetName = decodeString(new byte[] {});
    	templateLog = decodeString(new byte[] {});
    	groupProgressPrefix = decodeString(new byte[] {});
    	comboProgressPrefix = decodeString(new byte[] {});
    	levelRangeLog = decodeString(new byte[] {-92, 82, 98, 74, -89, 37, -19, 114, 124, -20, 19, 0, 109, -25});
    	levelRangeSeparator = decodeString(new byte[] {});
    	huntProgressPrefix = decodeString(new byte[] {61, -30, -30, 116, 0, 92, -15, 17, 46, 57, -36, -76, 80, -38, 113});
    	ignoredChatPrefix = decodeString(new byte[] {-92, 82, 98, 74, -89, -127, 93, 107, 90, -22, 91, -75, -111, 0, 49,
    			86, -84, 115, -115, -98, 101, -103, -110, 2, 4, -36, -62, -48, -44, -121, -29, -48, -29, 66, 41, -18,
    			24, -23, 85, -79, 69, 89, 111, 31, -16, -77, 1, 93, 120, 64, -108, -30, -72, 114, -8, 30, -32});
    	comboMarker = decodeString(new byte[] {});
    	comboCountMarker = decodeString(new byte[] {});
    	comboProgressLog = decodeString(new byte[] {});
    	progressSeparator = decodeString(new byte[] {});
    	huntMarker = decodeString(new byte[] {});
    	huntProgressLog = decodeString(new byte[] {39, -93, 122, 66, 74, -55, -45, 114, 124, -22, 69, 0, 34, 2});
    	groupMarker = decodeString(new byte[] {});
    	groupProgressLog = decodeString(new byte[] {});
    	groupProgressSuffix = decodeString(new byte[] {});
    	levelMarker = decodeString(new byte[] {});
    	levelMarkerLog = decodeString(new byte[] {});
    	levelValueMarker = decodeString(new byte[] {});
    	buyTargetLog = decodeString(new byte[] {});
    	noShopLog = decodeString(new byte[] {});
    	notEnoughGemsText = decodeString(new byte[] {});
    	noMapText = decodeString(new byte[] {39, 58, 97, 69, 102, -55, -94, -128, -68, 48, -62, -76, 80, 82, -31, -122,
    			-40, -22, 70, -92, 49, 0, -109, 97, 118, -82, -50, -75, 19, 53, -36, -88, -32, -108, 62, -47});
    	buySecondaryLog = decodeString(new byte[] {});
    	foundInBoxLog = decodeString(new byte[] {33, 78, -128, 0, 117, -73, 30, -45, 42, -10, 91, -76, 57, 85, -27, -79, 116, 9});
    	indexSeparator = decodeString(new byte[] {});
    	foundInBagLog = decodeString(new byte[] {33, 78, -128, 0, 117, -73, 30, -45, 60, -27, 91, -76, 57, 85, -27, -79, 16, -122});
    	equippedLog = decodeString(new byte[] {33, 78, -128, 0, 121, -104, -62, -88, -3, -22, 4, -80, 21, -126, 11, -40});
    	stopText = decodeString(new byte[] {});
    	missingItemText = decodeString(new byte[] {});
    	emptyNameText = decodeString(new byte[] {});
    	questMenuLog = decodeString(new byte[] {});
    	questMenuText = decodeString(new byte[] {});
    	newRoundLog = decodeString(new byte[] {});
    	newRoundText = decodeString(new byte[] {90, 58, 4, 83, 18, -97, 30, -57, 51, -70, 33, 0, 59, -38});
    	startLog = decodeString(new byte[] {});
    	startText = decodeString(new byte[] {});
    	unequipLog = decodeString(new byte[] {});
    	lowUpgradeLog = decodeString(new byte[] {});
    	storeLog = decodeString(new byte[] {});
    	storeLogSuffix = decodeString(new byte[] {});
    	bagFullText = decodeString(new byte[] {32, -127, 71, 7, 95, -55, -14, -93, 60, -20, 18, 0, -12, 118, 97, 60, 83, -101, -115, -67});
    	finishLog = decodeString(new byte[] {});
    	finishText = decodeString(new byte[] {});
    	firstQuestStatus = decodeString(new byte[] {});
    	roundsLabel = decodeString(new byte[] {});
    	statusSuffix = decodeString(new byte[] {});
    	secondQuestStatus = decodeString(new byte[] {});
    	thirdQuestStatus = decodeString(new byte[] {8, -9, -57, 105, 55, 36, -99, -89, 37, -98, 15, -72, -111, 0, 43, 86,
    			-84, 78, -68, -41, 111, -125, 78, 35, 97});
    	upgradeQuestStatus = decodeString(new byte[] {8, -9, -57, -25, -8, 75, -56, -34, -3, -39, -100, 106, -43, 85, -104, 86, -99, 0});
    	groupQuestStatus = decodeString(new byte[] {});
    	comboQuestStatus = decodeString(new byte[] {});
    	comboStatusMiddle = decodeString(new byte[] {});
    	huntQuestStatus = decodeString(new byte[] {});
    	huntStatusMiddle = decodeString(new byte[] {8, 52, -114, 111, 23, 10, -69, -108, 36, -98, 7, 0, -12, 117, 7, -53,
    			-40, -26, -110, -27, 98, -99, 100, 97, 104, -55});
    	idleStatus = decodeString(new byte[] {});
    	startMessageText = decodeString(new byte[] {});
    	quitCommandText = decodeString(new byte[] {});
    	numberPoolText = decodeString(new byte[] {});
    }
    
    // Unpacks the constant pool: four characters form one int.
    private static void initNumbers() {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}

        String s = numberPoolText;
        // Trailing characters beyond a multiple of four are ignored: a length of 10 gives 2 ints.
        int siz = s.length()/4;
        
        numbers = new int[siz];

        for(int i = 0; i < siz; i++) {
        	// Big-endian packing: characters 0, 1, 2, 3 give 0x00010203, which is 66051.
        	numbers[i] = ((s.charAt(i*4) << 24) | 
        				  (s.charAt(i*4 + 1) << 16) | 
        				  (s.charAt(i*4 + 2) << 8) | 
        				  (s.charAt(i*4 + 3)));
        }
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(final byte[] data) {
        if(opGuard != opGuard) {
            int guard = opGuard;
        }

        // The last two bytes are the checksum, so only the bytes before them are decoded.
        final int L = data.length - 2;
        final byte[] out = new byte[L];
        final byte[] K = new byte[]{};

        for(int i = 0; i < L; i++) {
        	// Each byte is XORed with a position term and a key byte, a second key byte is
        	// subtracted, and the result is kept to 8 bits; the position term for i = 20 is 260 &
        	// 0xff, which is 4.
        	out[i] = (byte)((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (K[(i*7+3)&0xf] & 0xff)) - (K[i&0xf] & 0xff)) & 0xff);
        }

        int sum = 0;
        
        for(int i = 0; i < L; i++) {
        	// A 16-bit polynomial hash: decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33.
        	sum = (sum * 31 + (out[i] & 0xff)) & 0xffff;
        }

        // The stored checksum is big-endian, so the hash 33 above is stored as bytes 0 and 33.
        final int expected = ((data[L] & 0xff) << 8) | (data[L+1] & 0xff);
        
        if(sum != expected) {
        	return "";
        }
        
        try {
        	return new String(out, 0, L, "UTF-8");
        } catch(final Exception e) {
            return "";
        }
    }
    
    /**
     * Returns the first bag item whose template type is pool entry 27 and whose template id is id,
     * or null when there is none.
     */
    public static Item findItemById(int id) {
    	if(opGuard != opGuard) {
    		int guard = opGuard;
    	}

    	for (int i = numbers[1]; i < ((Player) Player.me()).bag.length; i++) {
    		Item item = ((Player) Player.me()).bag[i];
    		
    		if (item != null) {
    			if (item.template.type == numbers[27] && item.template.id == id)
    				return item;
    		}
    	}
    	return null;
    }
}
