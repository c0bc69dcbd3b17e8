package app.strings;

public final class AutoPlayer extends BaseTask {

    // targetState, targetLevel, targetX and targetY are declared in BaseTask

    private int retryCount;
    private int cycleCounter;


    private static int[] intConstants;

    private static int opaqueFlag = 0;

    static {
        initStrings();
        initNumbers();
    }

    private static String descriptionPrefixA, descriptionPrefixB, namePrefix, firstTextPrefix, secondTextPrefix, finalText, classLabel, encodedConstants;

    public AutoPlayer(int state) {

        super.init();

        this.targetState = state;
        targetLevel = intConstants[0];
        retryCount = intConstants[1];
    }

    // Unpacks the int constants, four chars per value.
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
        String enc = encodedConstants;
        int count = enc.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            intConstants[i] = (enc.charAt(i*4) << 24) | (enc.charAt(i*4+1) << 16) | (enc.charAt(i*4+2) << 8) | enc.charAt(i*4+3);
        }
    }

    private static boolean isThreat(ItemDef def) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
        if (def.tier == intConstants[2]) {
            return intConstants[1] != 0;
        }
        if (def.tier == intConstants[3] || def.tier == intConstants[4]) {
            return intConstants[1] != 0;
        }
        if (def.tier == intConstants[5]) {
            if (def.rarity >= intConstants[6]) return intConstants[7] != 0;
            return intConstants[1] != 0;
        }
        if (def.isBasicTier()) {
            if (def.rarity >= intConstants[8]) return intConstants[7] != 0;
            return intConstants[1] != 0;
        }
        if (def.isSpecialTier()) return intConstants[1] != 0;
        if (def.tier == intConstants[9]) {
            if (def.id == intConstants[10]) return intConstants[1] != 0;
            if (def.description.startsWith(descriptionPrefixA)) return intConstants[1] != 0;
            if (def.description.startsWith(descriptionPrefixB)) return intConstants[1] != 0;
            if (def.name.startsWith(namePrefix)) {
                if (def.rarity == intConstants[11]) return intConstants[7] != 0;
                return intConstants[1] != 0;
            }
        }
        return intConstants[7] != 0;
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
        descriptionPrefixA = decodeBytes(new byte[]{});
        descriptionPrefixB = decodeBytes(new byte[]{});
        namePrefix = decodeBytes(new byte[]{});
        firstTextPrefix = decodeBytes(new byte[]{});
        secondTextPrefix = decodeBytes(new byte[]{});
        finalText = decodeBytes(new byte[]{});
        classLabel = decodeBytes(new byte[]{});
        encodedConstants = decodeBytes(new byte[]{});
    }

    private static void attackNearbyTargets() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
        Actor me = Actor.getInstance();
        for (int i = intConstants[1]; i < GameState.buildings.size(); i++) {
            Sprite2 dropped = (Sprite2) GameState.buildings.elementAt(i);
            if ((!isThreat(dropped.definition)) || (GameMath.distance(me.posX, me.posY, dropped.x, dropped.y) > intConstants[11]) || Actor.countEmptySlots() <= intConstants[12] && (!dropped.definition.stackable || !Actor.containsType(dropped.definition.id))) continue;
            PacketSender.getInstance().sendPickUp(dropped.typeId);
            ActionHandler.pause(50L);
        }
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
        return classLabel;
    }

    private void runCombat() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
        Actor me = Actor.getInstance();
        boolean isMobile = BaseTask.isBusy();
        if (isMobile) {
            return;
        }
        {
            Creature target = me.hoverItem;
            Actor playerTarget = me.attackTarget;
            if (GameSession.helpShown && (playerTarget == null || GameSession.containsName(playerTarget.label) || (!BaseTask.canAttack(me, playerTarget)))) {
                playerTarget = BaseTask.findPlayerTarget(me);
            }
            if ((playerTarget != null || target != null) && (target == null || target.animated) && System.currentTimeMillis() - BaseTask.lastAttackTime <= 60000L) {
            } else {
                // Pick the first living creature that can be attacked.
                SyncVector creatures0 = GameState.creatures;
                Creature found = null;
                int idx = intConstants[1];
                while (idx < creatures0.size()) {
                    Creature c = (Creature) creatures0.elementAt(idx);
                    if (c != null && c.animated && c.typeId != intConstants[13] && c.health > 0 && !(c.attackPower == 0) && !(c.attackPower == intConstants[7])) {
                        found = c;
                        break;
                    }
                    idx++;
                }
                target = found;
                if (target == null && (System.currentTimeMillis() - BaseTask.lastAttackTime > 60000L || System.currentTimeMillis() - BaseTask.lastAttackTime > 10000L && !hasNearbyThreat())) {
                    GameSession.advance();
                    return;
                }
                moveToCreature(target);
            }
            // Use a ready skill of this category on a dead party member.
            if (GameState.entries.size() > 0 && me.anchor.kindId == intConstants[6] && me.countdown > 0) {
                int idx = intConstants[1];
                while (idx < me.aimBox.size()) {
                    Cooldown item = (Cooldown) me.aimBox.elementAt(idx);
                    if (item == null || !(item.sheet.category == intConstants[14])) { idx++; continue; }
                    if (!item.isRunning()) {
                        int entryIdx = intConstants[1];
                        while (entryIdx < GameState.entries.size()) {
                            Item2 item2 = (Item2) GameState.entries.elementAt(entryIdx);
                            if (!(item2.slot == me.teamId) && item2.owner != null && item2.owner.countdown <= 0) {
                                Actor actor2 = item2.owner;
                                if (Math.abs(me.posX - actor2.posX) > intConstants[15] || Math.abs(me.posY - actor2.posY) > intConstants[15]) Actor.moveTo(actor2.posX, actor2.posY);
                                ActionHandler.pause(500L);
                                PacketSender.getInstance().sendUseOnPlayer(item2.slot);
                                item.startTime = System.currentTimeMillis();
                                item.flashing = intConstants[7] != 0;
                                me.applyAction(GameState.actionTable[item.sheet.actionCode], intConstants[1]);
                                ActionHandler.pause(1000L);
                                return;
                            }
                            entryIdx++;
                        }
                    }
                    break;
                }
            }
            if (BaseTask.current != null) {
                Cooldown item = BaseTask.current;
                if (!(!item.isRunning() || !Actor.autoMode)) {
                    int idx = intConstants[1];
                    while (idx < me.aimBox.size()) {
                        Cooldown item2 = (Cooldown) me.aimBox.elementAt(idx);
                        if (item2 != null && System.currentTimeMillis() - item2.startTime >= item2.duration - 300L) {
                            boolean use = false;
                            if (item2.sheet.category == intConstants[12]) {
                                if ((me.parent == null && Actor.autoRun || item2.sheet.actionCode < intConstants[16] || item2.sheet.actionCode > intConstants[17])
                                        && (Actor.attackEnabled || item2.sheet.actionCode != intConstants[18])
                                        && (item2.sheet.actionCode != intConstants[19] || me.countdown < me.maxHealth * Actor.healthPercent / intConstants[11] && me.hasTarget)
                                        && (item2.sheet.actionCode != intConstants[6] || me.hasTarget)) {
                                    // Only use the buff when no matching effect is still active.
                                    int now = (int) (System.currentTimeMillis() / 1000L);
                                    boolean active = false;
                                    int blockIdx = intConstants[1];
                                    while (blockIdx < me.lastBox.size()) {
                                        Block c = (Block) me.lastBox.elementAt(blockIdx);
                                        if (c != null && (c.type.itemKey == item2.sheet.itemKey || item2.sheet.actionCode == intConstants[20] && c.type.tier == intConstants[21])
                                                && c.row - (now - c.column) >= intConstants[12]) {
                                            active = true;
                                            break;
                                        }
                                        blockIdx++;
                                    }
                                    use = !active;
                                }
                            } else {
                                use = !(item2.sheet.category == intConstants[22] && target != null && target.rank == 0 && target.health > target.fullHealth / intConstants[12]
                                        ? item2.sheet.actionCode == intConstants[14] && (!Actor.healOnlyWhenLow || me.countdown >= me.maxHealth * Actor.healthPercent / intConstants[11])
                                        : item2.sheet.actionCode != intConstants[21] && item2.sheet.actionCode != intConstants[3] && item2.sheet.actionCode != intConstants[23]
                                        && item2.sheet.actionCode != intConstants[24] && item2.sheet.actionCode != intConstants[25] || target == null
                                        || target.rank == 0 && target.health < target.fullHealth / intConstants[12]
                                        || (item2.sheet.actionCode == intConstants[21] || item2.sheet.actionCode == intConstants[3]) && target.shielded
                                        || (item2.sheet.actionCode == intConstants[23] || item2.sheet.actionCode == intConstants[24]) && !target.debuffable
                                        || item2.sheet.actionCode == intConstants[25] && !target.attacking);
                            }
                            if (use) {
                                item = item2;
                                ActionHandler.pause(500L);
                                break;
                            }
                        }
                        idx++;
                    }
                }
                PacketSender.getInstance().sendSelectSkill(item.sheet.actionCode);
                if (item.sheet.category == intConstants[12]) {
                    PacketSender.getInstance().sendUseSelf();
                } else if (GameSession.helpShown && playerTarget != null && !BaseTask.isIgnored(playerTarget) && BaseTask.canAttack(me, playerTarget)) {
                    int xRange = item.baseHeight;
                    int yRange = item.baseX;
                    BaseTask.creatureTargets.removeAllElements();
                    BaseTask.playerTargets.removeAllElements();
                    BaseTask.playerTargets.addElement(playerTarget);
                    int idx = intConstants[1];
                    while (idx < GameState.players.size() && BaseTask.creatureTargets.size() + BaseTask.playerTargets.size() < item.baseY) {
                        Actor p = (Actor) GameState.players.elementAt(idx);
                        if (p.countdown > 0 && p.mode != intConstants[26] && p.mode != intConstants[27] && p.mode != intConstants[19] && (!p.equals(playerTarget))
                                && (p.priority == intConstants[22] || me.priority == intConstants[22] || p.priority == intConstants[7] && me.priority == intConstants[7] || me.healthMax >= 0 && me.healthMax == p.teamId || me.aggro >= 0 && me.aggro == p.teamId || p.healthMax == me.teamId)
                                && !GameSession.isKnownPlayer(p.label)
                                && playerTarget.posX - xRange <= p.posX && p.posX <= playerTarget.posX + xRange
                                && playerTarget.posY - yRange <= p.posY && p.posY <= playerTarget.posY + yRange) BaseTask.playerTargets.addElement(p);
                        idx++;
                    }
                    idx = intConstants[1];
                    while (idx < GameState.creatures.size() && BaseTask.creatureTargets.size() + BaseTask.playerTargets.size() < item.baseY) {
                        Creature crt = (Creature) GameState.creatures.elementAt(idx);
                        if (!(crt.attackPower == 0) && !(crt.attackPower == intConstants[7])) if (crt.animated) if (playerTarget.posX - xRange <= crt.centerX && crt.centerX <= playerTarget.posX + xRange) if (playerTarget.posY - yRange <= crt.centerY && crt.centerY <= playerTarget.posY + yRange) BaseTask.creatureTargets.addElement(crt);
                        idx++;
                    }
                    PacketSender.getInstance().sendItemLists(BaseTask.creatureTargets, BaseTask.playerTargets, intConstants[12]);
                } else {
                    if (target == null) return;
                    if (target == null) return;
                    if (!target.animated) return;
                    if (target.attackPower == 0) return;
                    if (!(target.health > 0)) return;
                    if (!(item.sheet.category == intConstants[7] || item.sheet.category == intConstants[22]) || !(GameMath.abs(me.posX - target.gridX) > item.baseHeight + intConstants[28] || GameMath.abs(me.posY - target.gridY) > item.baseX + intConstants[28])) {
                    } else moveToCreature(target);
                    {
                        int xRange = item.baseHeight;
                        int yRange = item.baseX;
                        BaseTask.creatureTargets.removeAllElements();
                        BaseTask.playerTargets.removeAllElements();
                        BaseTask.creatureTargets.addElement(target);
                        int idx = intConstants[1];
                        while (idx < GameState.creatures.size() && BaseTask.creatureTargets.size() + BaseTask.playerTargets.size() < item.baseY) {
                            Creature a3 = (Creature) GameState.creatures.elementAt(idx);
                            if (!(a3.attackPower == 0) && !(a3.attackPower == intConstants[7]) && !a3.equals(target) && a3.animated) if (target.gridX - intConstants[11] <= a3.gridX && a3.gridX <= target.gridX + intConstants[11]) if (target.gridY - intConstants[15] <= a3.gridY && a3.gridY <= target.gridY + intConstants[15]) BaseTask.creatureTargets.addElement(a3);
                            idx++;
                        }
                        idx = intConstants[1];
                        while (idx < GameState.players.size() && BaseTask.creatureTargets.size() + BaseTask.playerTargets.size() < item.baseY) {
                            Actor b3 = (Actor) GameState.players.elementAt(idx);
                            if (b3.countdown > 0 && b3.mode != intConstants[26] && b3.mode != intConstants[27] && b3.mode != intConstants[19]
                                    && (b3.priority == intConstants[22] || me.priority == intConstants[22] || b3.priority == intConstants[7] && me.priority == intConstants[7] || me.healthMax >= 0 && me.healthMax == b3.teamId || me.aggro >= 0 && me.aggro == b3.teamId || b3.healthMax == me.teamId)
                                    && !GameSession.isKnownPlayer(b3.label)
                                    && target.centerX - xRange <= b3.posX && b3.posX <= target.centerX + xRange
                                    && target.centerY - yRange <= b3.posY && b3.posY <= target.centerY + yRange) BaseTask.playerTargets.addElement(b3);
                            idx++;
                        }
                        PacketSender.getInstance().sendItemLists(BaseTask.creatureTargets, BaseTask.playerTargets, intConstants[7]);
                    }
                }
                if (System.currentTimeMillis() - item.startTime >= (long) item.duration) {
                    item.startTime = System.currentTimeMillis();
                    item.flashing = intConstants[7] != 0;
                    if (!GameSession.musicEnabled) me.applyAction(GameState.actionTable[item.sheet.actionCode], intConstants[1]);
                }
                BaseTask.lastAttackTime = System.currentTimeMillis();
                if (item.sheet.actionCode == intConstants[19]) {
                    ActionHandler.pause(2000L);
                }
            }
        }
    }

    @Override
    public final void onTick() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
        if (!BaseTask.isSuspended()) {
            Actor featured = Actor.getInstance();
            int insideOwnerBoundary = GameSession.ownerName != null && !featured.label.equals(GameSession.ownerName) ? intConstants[1] : intConstants[7];
            if (targetLevel == intConstants[0]) {
                if (targetState == TileMap.activeState) {
                    if (insideOwnerBoundary != 0) {
                        cycleCounter = (cycleCounter - intConstants[7]) % intConstants[28];
                        if (cycleCounter < intConstants[19]) cycleCounter = intConstants[30];
                        BaseTask.showCountdown(cycleCounter);
                        boolean needPotion = false;
                        for (int i = intConstants[1]; i < GameState.creatures.size(); i++) {
                            Creature potion = (Creature) GameState.creatures.elementAt(i);
                            if (!potion.animated) continue;
                            if (!(potion.health > 0)) continue;
                            if (!(potion.attackPower == 0)) { needPotion = true; break; }
                        }
                        if (needPotion) {
                            String legacy = new StringBuilder(firstTextPrefix).append(targetState).toString();
                            PacketSender.getInstance().sendText(legacy);
                            legacy = new StringBuilder(secondTextPrefix).append(targetLevel = TileMap.soundLevel).toString();
                            PacketSender.getInstance().sendText(legacy);
                        }
                        if (cycleCounter == intConstants[19]) {
                            if ((retryCount += intConstants[7]) == intConstants[12]) {
                                PacketSender.getInstance().sendText(finalText);
                                GameSession.advance();
                                return;
                            }
                        }
                    }
                } else {
                    travelTo(targetState, intConstants[0], intConstants[29], intConstants[29]);
                }
            } else if (targetState == TileMap.activeState && targetLevel == TileMap.soundLevel) {
                runCombat();
                attackNearbyTargets();
                if (featured.cooldown < featured.experience * Actor.cooldownPercent / intConstants[11]) featured.removeMatchingSlot(intConstants[4]);
                if (featured.countdown < featured.maxHealth * Actor.healthPercent / intConstants[11]) {
                    boolean runingPotion = false;
                    int now = (int) (System.currentTimeMillis() / 1000L);
                    for (int j = intConstants[1]; j < featured.lastBox.size(); j++) {
                        Block potion = (Block) featured.lastBox.elementAt(j);
                        if (potion.type.actionCode == intConstants[31]) {
                            if (!(potion.row - (now - potion.column) < intConstants[12])) {
                                runingPotion = true;
                                break;
                            }
                        }
                    }
                    if (!runingPotion) {
                        Actor.getInstance().removeMatchingSlot(intConstants[3]);
                        return;
                    }
                }
            } else {
                travelTo(targetState, targetLevel, targetX, targetY);
            }
        } else {
            int ready;
            if (!Actor.waitForParty) {
                ready = intConstants[7];
            } else {
                ready = intConstants[1];
                if (TileMap.activeState == targetState && TileMap.soundLevel == this.targetLevel) {
                    boolean anyAlive = false;
                    for (int i = intConstants[1]; i < GameState.entries.size(); i++) {
                        Item2 entry = (Item2) GameState.entries.elementAt(i);
                        if (entry.owner != null && entry.owner.countdown > 0) {
                            anyAlive = true;
                            break;
                        }
                    }
                    if (!anyAlive) {
                        // Only the first listed member with an owner decides.
                        boolean firstIsOther = false;
                        for (int i = intConstants[1]; i < GameState.entries.size(); i++) {
                            Item2 entry = (Item2) GameState.entries.elementAt(i);
                            if (entry.owner == null) continue;
                            firstIsOther = !entry.playerName.equals(Actor.getInstance().label);
                            break;
                        }
                        if (!firstIsOther) ready = intConstants[7];
                    }
                }
            }
            if (ready == 0) {
                BaseTask.setSuspended(intConstants[7] != 0);
            }
        }
    }

    @Override
    protected final boolean hasNearbyThreat() {
        if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
        Actor me = Actor.getInstance();
        int i = intConstants[1];
        while (i < GameState.buildings.size()) {
            Sprite2 dropped = (Sprite2) GameState.buildings.elementAt(i);
            if (isThreat(dropped.definition))
                if (GameMath.distance(me.posX, me.posY, dropped.x, dropped.y) <= intConstants[11])
                    if (Actor.countEmptySlots() > intConstants[12] || (dropped.definition.stackable && Actor.containsType(dropped.definition.id))) return intConstants[7] != 0;
            i++;
        }
        return intConstants[1] != 0;
    }

    private static String decodeBytes(byte[] enc) {
        if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] k = ("").getBytes();
        for (int i = 0; i < len; i++) {
            int t = (enc[i] & 0xFF) ^ ((i * 13) & 0xFF);
            t = t ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
            t = t - (k[i & 0xF] & 0xFF);
            out[i] = (byte)(t & 0xFF);
        }
        // The last two bytes hold a checksum of the decoded text.
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len+1] & 0xFF);
        int cs = 0;
        for (int i = 0; i < len; i++) cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
        if (cs != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
