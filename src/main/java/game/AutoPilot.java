package game;

/**
 * A Task that brings the player to a target map and zone, then handles combat, pickups and
 * recovery items on each tick. The constructor stores the phase argument in targetMap and sets
 * targetZone to constants[0]. While targetZone equals constants[0], tick steps through zone
 * phases. Once targetZone is reassigned and both map and zone match, tick runs handleCombat,
 * attackNearbyTargets and the item-use checks. Otherwise it travels toward targetX and targetY.
 */
public final class AutoPilot extends Task {

    /**
     * Filled by initConstants from constantsData. Every threshold, index, type id and boolean-like
     * flag in this class is read from it, so the order of entries in constantsData must match
     * these indexes.
     */
    private static int[] constants;
    private static String descPrefixA;
    private static String stopMessage;
    private static String dirPrefix;
    private static int guard;
    private static String constantsData;
    private static String descPrefixB;
    private static String displayName;
    private static String namePrefix;
    private static String levelPrefix;

    /**
     * Counts passes in which phase lands on constants[19] during zone cycling. Reaching
     * constants[12] stops the task.
     */
    private int stallCount;
    /**
     * Current zone phase. Each zone-cycling tick steps it down by constants[7] and passes it to
     * Task.changeZone.
     */
    private int phase;

    static {
        // initStrings must run first because initConstants reads constantsData, which initStrings
        // assigns. In the reverse order, data.length() would be called on null.
        initStrings();
        initConstants();
    }

    /**
     * Parses the packed string encoding into the constants[] array.
     */
    private static void initConstants() {
        if (guard != guard) { int ignored = guard; }
        String data = constantsData;
        // Four chars make one int, so any trailing chars beyond a multiple of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are combined most significant first. For example, the chars 0, 0, 1, 2 give (1
            // << 8) | 2 = 258.
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns true if the category represents an item that should be collected/processed.
     */
    private static boolean isIgnorableTarget(Unit2 t) {
        // Tiers are tested in a fixed order and the first match decides. Each branch answers with
        // one of two flags, constants[1] != 0 or constants[7] != 0, and the fall-through default
        // is constants[7] != 0.
        if (t.tier == constants[2]) return constants[1] != 0;
        if (t.tier == constants[3] || t.tier == constants[4]) return constants[1] != 0;
        if (t.tier == constants[5]) {
            // For this tier the subtype threshold constants[6] selects between the two flags.
            // isBasicTier uses constants[8] as its threshold instead.
            if (t.subtype >= constants[6]) return constants[7] != 0;
            return constants[1] != 0;
        }
        // isBasicTier and isSpecialTier are consulted only after the explicit tier ids above have
        // failed to match.
        if (t.isBasicTier()) {
            if (t.subtype >= constants[8]) return constants[7] != 0;
            return constants[1] != 0;
        }
        if (t.isSpecialTier()) return constants[1] != 0;
        if (t.tier == constants[9]) {
            // In tier constants[9], the id or either description prefix takes precedence over the
            // name prefix. A unit that matches none of them falls through to the default.
            if (t.id == constants[10] || t.description.startsWith(descPrefixA) || t.description.startsWith(descPrefixB))
                return constants[1] != 0;
            if (t.name.startsWith(namePrefix)) {
                if (t.subtype == constants[11]) return constants[7] != 0;
                return constants[1] != 0;
            }
        }
        return constants[7] != 0;
    }

    /**
     * Initializes the decoded string constants.
     */
    private static void initStrings() {
        if (guard != guard) { int ignored = guard; }
        descPrefixA = decodeString(new byte[]{});
        descPrefixB = decodeString(new byte[]{});
        namePrefix = decodeString(new byte[]{});
        levelPrefix = decodeString(new byte[]{});
        dirPrefix = decodeString(new byte[]{});
        stopMessage = decodeString(new byte[]{});
        displayName = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    /**
     * Attacks nearby target sprites if free slots available.
     */
    private static void attackNearbyTargets() {
        Actor player = Actor.getInstance();
        // This is the same three-part sprite test as hasNearbyThreat, so the two must be changed
        // together. The sprite position is read from sp.x and sp.height, and the range limit is
        // constants[11].
        for (int i = constants[1]; i < World.sprites.size(); i++) {
            Building sp = (Building) World.sprites.elementAt(i);
            // A sprite qualifies only if there are more than constants[12] free slots, or if its
            // category is hidden and an entry for its id already exists.
            if (isIgnorableTarget(sp.category)
                && FixedTrig.distance(player.posX, player.posY, sp.x, sp.height) <= constants[11]
                && (Actor.countFreeSlots() > constants[12] || sp.category.hidden && Actor.hasEntry(sp.category.id))) {
                // sp.width is passed as the item identifier. The 50 ms sleep spaces out the pickup
                // requests.
                Network.instance().pickUpItem(sp.width);
                CommandHandler3.sleep(50L);
            }
        }
    }

    public AutoPilot(int phase) {
        super.clear();
        // The phase argument becomes targetMap. Starting targetZone at constants[0] makes tick
        // take the zone-cycling branch until targetZone is reassigned.
        this.targetMap = phase;
        this.targetZone = constants[0];
        this.stallCount = constants[1];
    }

    @Override
    public final String toString() {
        return displayName;
    }

    /**
     * Handles combat targeting and attack logic when targets are present.
     */
    private void handleCombat() {
        Actor player = Actor.getInstance();

        // While another task action is busy, no target or item is chosen on this tick.
        if (Task.isBusy()) return;
        Creature creatureTarget = player.effectSet;
        Actor actorTarget = player.attackTarget;

        // In pickup mode, choose a new actor target when the current one is missing or unreachable
        if (CommandHandler.pickupMode && (actorTarget == null
            || Checks.contains(actorTarget.label)
            || !Task.canReach(player, actorTarget))) {
            // The replacement may itself be null, in which case the creature search below takes
            // over.
            actorTarget = Task.findNearest(player);
        }

        // Try to find a creature target if needed
        if (actorTarget == null && creatureTarget == null || creatureTarget != null && !creatureTarget.animating
            || System.currentTimeMillis() - lastAttackTime > 60000L) {
            // A rescan happens when there is no target of either kind, when the current creature
            // has stopped animating, or when more than 60 s have passed since lastAttackTime. For
            // example, an attack 70 s ago forces a rescan even if a valid creature is held.
            Creature found = null;
            for (int i = constants[1]; i < World.creatures.size(); i++) {
                Creature c = (Creature) World.creatures.elementAt(i);
                if (c != null && c.animating && c.kind != constants[13] && c.aggroRange > 0
                    && c.state != 0 && c.state != constants[7]) {
                    // The first qualifying creature in list order wins, not the nearest one.
                    found = c;
                    break;
                }
            }
            creatureTarget = found;

            // If no creature and too much time without engagement, pop state
            if (creatureTarget == null
                && (System.currentTimeMillis() - lastAttackTime > 60000L
                || (System.currentTimeMillis() - lastAttackTime > 10000L && !hasNearbyThreat()))) {
                // The task is abandoned when no creature is found and either 60 s have passed, or
                // 10 s have passed with no qualifying sprite nearby. For example, 15 s after the
                // last attack with no sprite in range, the state is popped.
                CommandHandler.popState();
                return;
            }

            approach(creatureTarget);
        }

        // Resurrect dead entries if we have energy
        if (World.entries.size() > 0 && player.anchor.kind == constants[6] && player.energy > 0) {
            for (int i = constants[1]; i < player.bounds2.size(); i++) {
                Unit3 cd = (Unit3) player.bounds2.elementAt(i);
                if (cd != null && cd.type.actionKind == constants[14]) {
                    // Revive dead actors using this item
                    if (!cd.isFlashing()) {
                        for (int j = constants[1]; j < World.entries.size(); j++) {
                            Unit4 e = (Unit4) World.entries.elementAt(j);
                            // The player's own entry and entries without an actor handle are
                            // skipped.
                            if (e.key != player.actorId && e.handle != null && e.handle.energy <= 0) {
                                Actor target = e.handle;
                                // The player moves only when the gap on either axis exceeds
                                // constants[15]. Otherwise the revive is sent from where the
                                // player stands.
                                if (Math.abs(player.posX - target.posX) > constants[15]
                                    || Math.abs(player.posY - target.posY) > constants[15]) {
                                    Actor.moveTo(target.posX, target.posY);
                                }
                                CommandHandler3.sleep(500L);
                                Network.instance().revivePlayer(e.key);
                                // Setting flashStart and flashing puts the item on cooldown. The
                                // return after the first revive limits each tick to one revive and
                                // skips attacking.
                                cd.flashStart = System.currentTimeMillis();
                                cd.flashing = constants[7] != 0;
                                player.init(World.skillEffects[cd.type.typeId], constants[1]);
                                CommandHandler3.sleep(1000L);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }

        // Activate offensive items
        if (Task.current != null) {
            Unit3 item = Task.current;
            // Pick another ready item while the current one is flashing
            if (item.isFlashing() && Actor.allowScout) {
                for (int i = constants[1]; i < player.bounds2.size(); i++) {
                    Unit3 cd = (Unit3) player.bounds2.elementAt(i);
                    if (cd != null && System.currentTimeMillis() - cd.flashStart >= cd.flashDuration - 300L) {
                        // Items of actionKind constants[12] are effect items. They are taken only
                        // if no blocking rule applies and their effect is not already running on
                        // the player.
                        if (cd.type.actionKind == constants[12]) {
                            // Effect item -- use it only when its conditions hold and the effect is not active
                            boolean shouldActivate = true;
                            // Type ids in the inclusive range constants[16] to constants[17] are
                            // blocked when the player has a parent or allowDefend is off.
                            if ((player.parent != null || !Actor.allowDefend)
                                && cd.type.typeId >= constants[16] && cd.type.typeId <= constants[17]) {
                                shouldActivate = false;
                            }
                            // The energy limit is maxEnergy * levelIndex / constants[11]. The
                            // multiplication comes first so the integer division does not truncate
                            // to zero early.
                            if (!Actor.allowRetreat && cd.type.typeId == constants[18]
                                || cd.type.typeId == constants[19]
                                && (player.energy >= player.maxEnergy * Actor.levelIndex / constants[11] || !player.alive)
                                || cd.type.typeId == constants[6] && !player.alive) {
                                shouldActivate = false;
                            }
                            if (shouldActivate) {
                                // Effect timing is in whole seconds: u.x is the start second and
                                // u.delay the duration. For example, delay 30, start 100 and now
                                // 120 leave 10 s, which counts as active if 10 >= constants[12].
                                int now = (int) (System.currentTimeMillis() / 1000L);
                                boolean effectActive = false;
                                for (int j = constants[1]; j < player.bullets.size(); j++) {
                                    Unit u = (Unit) player.bullets.elementAt(j);
                                    if (u != null) {
                                        if ((u.texture.sequence == cd.type.groupId
                                            || cd.type.typeId == constants[20] && u.texture.kind == constants[21])
                                            && u.delay - (now - u.x) >= constants[12]) {
                                            effectActive = true;
                                            break;
                                        }
                                    }
                                }
                                if (!effectActive) {
                                    // An effect item is chosen only when no matching bullet has
                                    // enough time left. Otherwise the scan continues to the next
                                    // item.
                                    item = cd;
                                    CommandHandler3.sleep(500L);
                                    break;
                                }
                            }
                        } else if (!(cd.type.actionKind == constants[22] && creatureTarget != null
                            && creatureTarget.badge == 0
                            && creatureTarget.aggroRange > creatureTarget.indexA / constants[12]
                            ? cd.type.typeId == constants[14]
                            && (!Actor.debugMode || player.energy >= player.maxEnergy * Actor.levelIndex / constants[11])
                            : cd.type.typeId != constants[21] && cd.type.typeId != constants[3]
                            && cd.type.typeId != constants[23] && cd.type.typeId != constants[24]
                            && cd.type.typeId != constants[25] || creatureTarget == null
                            || creatureTarget.badge == 0 && creatureTarget.aggroRange < creatureTarget.indexA / constants[12]
                            || (cd.type.typeId == constants[21] || cd.type.typeId == constants[3])
                            && creatureTarget.dying
                            || (cd.type.typeId == constants[23] || cd.type.typeId == constants[24])
                            && !creatureTarget.moving
                            || cd.type.typeId == constants[25] && !creatureTarget.dirty)) {
                            // Use the item when it suits the current creature target
                            item = cd;
                            // The condition above is negated, so the item is taken when the inner
                            // test is false. If the item's actionKind is constants[22] and the
                            // creature is unbadged with aggroRange above indexA / constants[12],
                            // any typeId other than constants[14] is taken. Otherwise only one of
                            // the five listed typeIds is taken, with a creature present whose
                            // matching state flag (dying, moving or dirty) does not rule it out.
                            CommandHandler3.sleep(500L);
                            break;
                        }
                    }
                }
            }

            // Activate the item
            Network.instance().selectSkill(item.type.typeId);

            // Untargeted items need no target lists. Control goes straight on to the cooldown
            // bookkeeping.
            if (item.type.actionKind == constants[12]) {
                Network.instance().castUntargetedSkill();
            } else if (CommandHandler.pickupMode && actorTarget != null && !Task.isDead(actorTarget)
                && Task.canReach(player, actorTarget)) {
                // Multi-target attack mode
                int rangeX = item.defense;
                int rangeY = item.hp;

                // The shared Task lists are cleared on every cast. The primary target is added
                // first so it always counts toward item.range.
                Task.creatureList.removeAllElements();
                Task.actorList.removeAllElements();
                Task.actorList.addElement(actorTarget);

                // Add nearby actors to group
                for (int i = constants[1]; i < World.actors.size()
                    && Task.creatureList.size() + Task.actorList.size() < item.range; i++) {
                    Actor a = (Actor) World.actors.elementAt(i);
                    if (a.energy > 0 && a.state != constants[26] && a.state != constants[27]
                        && a.state != constants[19] && !a.equals(actorTarget)) {
                        // An actor is grouped when either heading is constants[22], when both
                        // headings are constants[7], or when the two are linked through
                        // fixedHeight or fixedWidth ids.
                        if (a.heading == constants[22] || player.heading == constants[22]
                            || a.heading == constants[7] && player.heading == constants[7]
                            || player.fixedHeight >= 0 && player.fixedHeight == a.actorId
                            || player.fixedWidth >= 0 && player.fixedWidth == a.actorId
                            || a.fixedHeight == player.actorId) {
                            // Actors with known names are excluded even when they are inside the
                            // box.
                            if (!CommandHandler.isKnownName(a.label)
                                && actorTarget.posX - rangeX <= a.posX && a.posX <= actorTarget.posX + rangeX
                                && actorTarget.posY - rangeY <= a.posY && a.posY <= actorTarget.posY + rangeY) {
                                Task.actorList.addElement(a);
                            }
                        }
                    }
                }

                // In this path actors are filled first, so creatures only get the room that
                // remains within item.range.
                for (int i = constants[1]; i < World.creatures.size()
                    && Task.creatureList.size() + Task.actorList.size() < item.range; i++) {
                    Creature c = (Creature) World.creatures.elementAt(i);
                    if (c.state != 0 && c.state != constants[7] && c.animating
                        && actorTarget.posX - rangeX <= c.posX && c.posX <= actorTarget.posX + rangeX
                        && actorTarget.posY - rangeY <= c.posY && c.posY <= actorTarget.posY + rangeY) {
                        Task.creatureList.addElement(c);
                    }
                }

                // The last argument is constants[12] here and constants[7] in the single-creature
                // path.
                Network.instance().sendItemLists(Task.creatureList, Task.actorList, constants[12]);
            } else if (creatureTarget != null && creatureTarget.animating && creatureTarget.state != 0
                && creatureTarget.aggroRange > 0) {
                // Single creature target attack
                if (item.type.actionKind == constants[7] || item.type.actionKind == constants[22]) {
                    // The distance check uses the creature's homeX and colIndex, not posX and
                    // posY, with a margin of constants[28] added to the item's box.
                    if (FixedTrig.abs(player.posX - creatureTarget.homeX) > item.defense + constants[28]
                        || FixedTrig.abs(player.posY - creatureTarget.colIndex) > item.hp + constants[28]) {
                        approach(creatureTarget);
                    }
                }

                int rangeX = item.defense;
                int rangeY = item.hp;

                Task.creatureList.removeAllElements();
                Task.actorList.removeAllElements();
                // Here the creature is primary and creatures fill before actors, which is the
                // reverse of the pickup path.
                Task.creatureList.addElement(creatureTarget);

                for (int i = constants[1]; i < World.creatures.size()
                    && Task.creatureList.size() + Task.actorList.size() < item.range; i++) {
                    Creature c = (Creature) World.creatures.elementAt(i);
                    if (c.state != 0 && c.state != constants[7] && !c.equals(creatureTarget) && c.animating) {
                        // Neighbour creatures are grouped by a fixed box of constants[11] by
                        // constants[15] around the target's homeX and colIndex, not by the item's
                        // box.
                        if (creatureTarget.homeX - constants[11] <= c.homeX && c.homeX <= creatureTarget.homeX + constants[11]
                            && creatureTarget.colIndex - constants[15] <= c.colIndex && c.colIndex <= creatureTarget.colIndex + constants[15]) {
                            Task.creatureList.addElement(c);
                        }
                    }
                }

                for (int i = constants[1]; i < World.actors.size()
                    && Task.creatureList.size() + Task.actorList.size() < item.range; i++) {
                    Actor a = (Actor) World.actors.elementAt(i);
                    if (a.energy > 0 && a.state != constants[26] && a.state != constants[27] && a.state != constants[19]) {
                        if (a.heading == constants[22] || player.heading == constants[22]
                            || a.heading == constants[7] && player.heading == constants[7]
                            || player.fixedHeight >= 0 && player.fixedHeight == a.actorId
                            || player.fixedWidth >= 0 && player.fixedWidth == a.actorId
                            || a.fixedHeight == player.actorId) {
                            if (!CommandHandler.isKnownName(a.label)
                                && creatureTarget.posX - rangeX <= a.posX && a.posX <= creatureTarget.posX + rangeX
                                && creatureTarget.posY - rangeY <= a.posY && a.posY <= creatureTarget.posY + rangeY) {
                                Task.actorList.addElement(a);
                            }
                        }
                    }
                }

                Network.instance().sendItemLists(Task.creatureList, Task.actorList, constants[7]);
            } else {
                // With no usable target nothing is sent, and neither the cooldown nor
                // lastAttackTime is updated.
                return;
            }

            // The cooldown restarts only if the previous one has fully elapsed. Otherwise only
            // lastAttackTime is refreshed below.
            if (System.currentTimeMillis() - item.flashStart >= item.flashDuration) {
                item.flashStart = System.currentTimeMillis();
                item.flashing = constants[7] != 0;
                // gridLocked suppresses only the local effect; the cooldown is still set.
                if (!CommandHandler.gridLocked) {
                    player.init(World.skillEffects[item.type.typeId], constants[1]);
                }
            }

            lastAttackTime = System.currentTimeMillis();
            if (item.type.typeId == constants[19]) {
                // Item typeId constants[19] gets an extra 2 s pause after use.
                CommandHandler3.sleep(2000L);
            }
        }
    }

    /**
     * Main tick -- handles navigation, phase advancement, and combat.
     */
    @Override
    public final void tick() {
        // While the task is running, this branch only decides whether setRunning is called, and
        // then returns without moving or fighting.
        if (Task.isRunning()) {
            boolean done = constants[1] != 0;
            if (!Actor.allowPause) {
                // done starts as constants[1] != 0. It becomes constants[7] != 0 when allowPause
                // is off, or when the player is at the target map and zone with no living entry
                // and the first entry with a handle is the player's own (or there is none).
                done = constants[7] != 0;
            } else if (TileMap.animPhase == targetMap && TileMap.directionY == targetZone) {
                // Check for any alive player actor
                boolean hasLivingActor = false;
                for (int i = constants[1]; i < World.entries.size(); i++) {
                    Unit4 e = (Unit4) World.entries.elementAt(i);
                    if (e.handle != null && e.handle.energy > 0) {
                        hasLivingActor = true;
                        break;
                    }
                }
                if (!hasLivingActor) {
                    // Check whether the first present entry belongs to another player
                    boolean hasOtherPlayer = false;
                    // Only the first entry with a non-null handle is compared, because of the
                    // unconditional break.
                    for (int i = constants[1]; i < World.entries.size(); i++) {
                        Unit4 e = (Unit4) World.entries.elementAt(i);
                        if (e.handle == null) continue;
                        if (!e.label.equals(Actor.getInstance().label)) {
                            hasOtherPlayer = true;
                        }
                        break;
                    }
                    if (!hasOtherPlayer) {
                        done = constants[7] != 0;
                    }
                }
            }
            if (done == false) {
                Task.setRunning(constants[7] != 0);
            }
            return;
        }

        // Whether this character is the configured one (any character if none is set)
        Actor player = Actor.getInstance();
        // The test passes when no player is configured or the labels match. The result is then
        // replaced by one of the two constant flags.
        boolean isDefaultChar = CommandHandler.currentPlayer == null || player.label.equals(CommandHandler.currentPlayer);
        if (isDefaultChar == true) {
            isDefaultChar = constants[7] != 0;
        } else {
            isDefaultChar = constants[1] != 0;
        }

        // Phase/direction advancement logic
        if (targetZone == constants[0]) {
            if (targetMap != TileMap.animPhase) {
                // Reaching the target map comes before any phase stepping, using constants[29] as
                // both coordinates.
                travelTo(targetMap, constants[0], constants[29], constants[29]);
                return;
            }
            // Only the configured character steps phases.
            if (isDefaultChar != true) {
                return;
            }
            // Step to the previous phase, wrapping around
            phase = (phase - constants[7]) % constants[28];
            if (phase < constants[19]) {
                phase = constants[30];
            }
            Task.changeZone(phase);

            // When a creature is present, send the phase and direction commands
            for (int i = constants[1]; i < World.creatures.size(); i++) {
                Creature c = (Creature) World.creatures.elementAt(i);
                if (c.animating && c.aggroRange > 0 && c.state != 0) {
                    Network.instance().sendChatLine(new StringBuilder(levelPrefix).append(targetMap).toString());
                    // On the first qualifying creature, two chat lines are sent and targetZone
                    // takes the current directionY. This leaves this branch on the next tick
                    // unless directionY equals constants[0].
                    targetZone = TileMap.directionY;
                    Network.instance().sendChatLine(new StringBuilder(dirPrefix).append(targetZone).toString());
                    break;
                }
            }

            // Because of short-circuiting, stallCount only increments when phase equals
            // constants[19]. The equality test makes the stop fire exactly once, when the count
            // reaches constants[12].
            if (phase == constants[19] && (stallCount += constants[7]) == constants[12]) {
                // Stop after enough passes through the lowest phase
                Network.instance().sendChatLine(stopMessage);
                CommandHandler.popState();
            }
        } else if (targetMap == TileMap.animPhase && targetZone == TileMap.directionY) {
            // At both target phase and direction -- process threats

            handleCombat();
            // This runs even when handleCombat returned early, so pickups are still tried on busy
            // ticks.
            attackNearbyTargets();

            // Use energy items if needed
            if (player.cooldown2 < player.maxHealth * Actor.scoreLimit / constants[11]) {
                // cooldown2 is compared against maxHealth * scoreLimit / constants[11], and the
                // trigger fires on constants[4] when it is below that limit.
                player.triggerAt(constants[4]);
            }
            if (player.energy < player.maxEnergy * Actor.levelIndex / constants[11]) {
                int now = (int) (System.currentTimeMillis() / 1000L);
                boolean hasEnergy = false;
                for (int i = constants[1]; i < player.bullets.size(); i++) {
                    Unit u = (Unit) player.bullets.elementAt(i);
                    // This uses the same remaining-seconds formula as handleCombat. A bullet of
                    // sequence constants[31] with at least constants[12] seconds left suppresses
                    // the trigger on constants[3].
                    if (u.texture.sequence == constants[31]
                        && u.delay - (now - u.x) >= constants[12]) {
                        hasEnergy = true;
                        break;
                    }
                }
                if (!hasEnergy) {
                    Actor.getInstance().triggerAt(constants[3]);
                }
            }
        } else {
            // Navigate to target position
            travelTo(targetMap, targetZone, targetX, targetY);
        }
    }

    /**
     * Returns true if a matching sprite is within range.
     */
    @Override
    protected final boolean hasNearbyThreat() {
        // handleCombat uses this for its 10 s rule. It returns on the first sprite that passes the
        // same test as attackNearbyTargets.
        Actor player = Actor.getInstance();
        for (int i = constants[1]; i < World.sprites.size(); i++) {
            Building sp = (Building) World.sprites.elementAt(i);
            if (isIgnorableTarget(sp.category)
                && FixedTrig.distance(player.posX, player.posY, sp.x, sp.height) <= constants[11]
                && (Actor.countFreeSlots() > constants[12] || sp.category.hidden && Actor.hasEntry(sp.category.id))) {
                return constants[7] != 0;
            }
        }
        return constants[1] != 0;
    }

    /**
     * Decodes an XOR+checksum obfuscated byte array back into a string.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) { int ignored = guard; }
        // data must hold at least two bytes. The final two are a big-endian checksum and the rest
        // are payload.
        int length = data.length - 2;
        byte[] buf = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each payload byte is transformed using its index (i * 13) and two positions in the
            // 16-byte key, then subtracted and masked to 8 bits.
            buf[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // Verify 16-bit checksum
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is a 31-multiplier hash kept to 16 bits. For example, payload bytes 1
            // and 2 give 1 and then 1 * 31 + 2 = 33.
            sum = sum * 31 + (buf[i] & 0xff) & 0xffff;
        }
        int stored = (data[length] & 0xff) << 8 | data[length + 1] & 0xff;
        // A checksum mismatch yields an empty string rather than an exception, and so does a
        // failed UTF-8 conversion.
        if (sum != stored) return "";
        try {
            return new String(buf, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
