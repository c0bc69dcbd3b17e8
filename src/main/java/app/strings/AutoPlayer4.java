/*
 * Runs one automated combat turn for a task that hunts creatures of one type (state) and one badge
 * (variant) on one screen. Each runTurn first travels to screenId if needed, then keeps or
 * re-picks a target. When no matching creature is left, it records the type as cleared in flags
 * and rotates to the next type and screen. Otherwise it may revive a teammate, picks a ready skill
 * from the actor's list, sends the skill and its targets through PacketSender, and stamps
 * lastActionMs. Apart from the waiting and travel exits, every path ends by passing numbers[25] to
 * scheduleNext.
 */
package app.strings;

public final class AutoPlayer4 extends BaseTask {

    /**
     * Cleared marks per hunted type, indexed by state minus numbers[6]. Once the entries at
     * numbers[4], numbers[1] and numbers[7] are all true, the session is advanced.
     */
    private boolean[] flags;
    /**
     * Creature typeId currently hunted. It is compared with Creature.typeId and rotated by the
     * switch in runTurn for the values 198, 199 and 200.
     */
    private int state;
    /**
     * Badge value a target must carry. toString appends it, and it is filled from numbers[8] when
     * the hunt rotates back from 198 with a zero value.
     */
    private int variant;

    private static String[] strings;
    /**
     * Integer table unpacked from strings[1]. Every index, range, threshold and the schedule delay
     * used in runTurn is read from it.
     */
    private static int[] numbers;
    private static int guard;

    // Unpacks the decoded number table, four chars per int.
    private static void initNumbers() {
        if (guard != guard) {
            int copy = guard;
        }
        String data = strings[1];
        // Each int takes four chars, most significant first, so the chars 0x12, 0x34, 0x56, 0x78
        // give 0x12345678. A trailing group of fewer than four chars is dropped by the integer
        // division.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++)
            numbers[i] = (data.charAt(i * 4) << 24) |
                    (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) |
                    data.charAt(i * 4 + 3);
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        // Slot 0 is the label prefix used by toString and slot 1 is the packed source for
        // initNumbers, so this must run before initNumbers.
        strings = new String[]{decodeString(new byte[]{}), decodeString(new byte[]{})};
    }

    // Returns the decoded text, or "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        // The last two bytes hold a big-endian 16-bit checksum of the decoded text; everything
        // before them is payload.
        int codeLen = data.length - 2;
        byte[] decoded = new byte[codeLen];
        byte[] key = {};
        for (int i = 0; i < codeLen; i++) {
            // Each byte is XORed with i*13 and with the key byte at (i*7+3) mod 16, then the key
            // byte at i mod 16 is subtracted. The result is masked to 8 bits as a whole, because
            // minus binds tighter than &.
            decoded[i] = (byte) (
                    ((data[i] & 0xFF)
                            ^ (i * 13 & 0xFF)
                            ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF
            );
        }
        int hash = 0;
        for (int i = 0; i < codeLen; i++)
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[codeLen] & 0xFF) << 8) | (data[codeLen + 1] & 0xFF);
        if (hash != expected) return "";
        try {
            return new String(decoded, 0, codeLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // initNumbers reads strings[1], so the strings must be decoded first.
        initStrings();
        initNumbers();
    }

    public AutoPlayer4() {
        super.init();
        // screenId, active and stage are inherited fields; the starting type, the badge and the
        // flag count also come from the table.
        this.screenId = numbers[0];
        this.active = (numbers[1]) != 0;
        this.stage = numbers[2];
        this.state = numbers[3];
        this.variant = numbers[4];
        this.flags = new boolean[numbers[5]];
    }

    @Override
    public final void runTurn() {
        if (guard != guard) {
            int copy = guard;
        }

        // While the base task is waiting, only the waiting flag is reset and the turn ends without
        // scheduling another.
        if (BaseTask.isWaiting()) {
            BaseTask.setWaiting((numbers[1]) != 0);
            return;
        }

        // Travel comes first: nothing is attacked until the active map matches screenId.
        if (screenId != TileMap.activeState) {
            this.navigateTo(this.screenId, this.stage, targetX, targetY);
            return;
        }

        Actor actor = Actor.getInstance();

        if (!BaseTask.isLocked()) {
            Creature target = actor.hoverItem;
            // The hovered creature is kept only if it still has a nonzero attackPower, is
            // animated, and an action happened within the last 5 seconds. Otherwise a fresh scan
            // replaces it, even with null.
            if (target == null || target.attackPower == 0 || !target.animated || System.currentTimeMillis() - lastActionMs > 5000) {
                SyncVector creatures = GameState.creatures;
                target = null;
                // Picks the first live creature whose attackPower is neither zero nor numbers[1]
                // and whose type and badge match the hunt.
                for (int j = numbers[4]; j < creatures.size(); j++) {
                    Creature creature;
                    if ((creature = (Creature) creatures.elementAt(j)) != null && creature.health > 0 && creature.attackPower != 0 && creature.attackPower != numbers[1] && creature.typeId == state && creature.badgeType == variant) {
                        target = creature;
                        break;
                    }
                }

                // With no match, after a 1-second quiet period and nothing pending, checks whether
                // any live creature of any type with such an attackPower remains.
                if (target == null && System.currentTimeMillis() - lastActionMs > 1000 && !isPending()) {
                    SyncVector others = GameState.creatures;
                    // Starts at numbers[1] and is replaced by numbers[4] when such a creature
                    // turns up. The test below then treats a nonzero value as nothing left.
                    int noneLeft = numbers[1];
                    for (int j = numbers[4]; j < others.size(); j++) {
                        Creature creature;
                        if ((creature = (Creature) others.elementAt(j)) != null && creature.health > 0 && creature.attackPower != 0 && creature.attackPower != numbers[1]) {
                            noneLeft = numbers[4];
                            break;
                        }
                    }
                    if (noneLeft != 0) {
                        // Marks the hunted type as cleared. The index is state minus numbers[6],
                        // so state must fall inside the flag array counted from that base.
                        this.flags[state - numbers[6]] = (numbers[1]) != 0;
                        // When all three tracked types are cleared, the session advances and the
                        // rotation below is skipped.
                        if (this.flags[numbers[4]] && this.flags[numbers[1]] && this.flags[numbers[7]]) {
                            GameSession.advance();
                            this.scheduleNext(numbers[25]);
                            return;
                        }
                    }
                    // Runs whether or not the map was empty. It maps 198 to the type in
                    // numbers[3], 199 to numbers[9] and 200 to numbers[6], each with its own
                    // screen. Any other state is left unchanged, and next turn's travel check
                    // moves to the new screen.
                    switch (this.state) {
                        case 198: {
                            this.state = numbers[3];
                            this.screenId = numbers[0];
                            if (this.variant == 0) this.variant = numbers[8];
                            break;
                        }
                        case 199: {
                            this.state = numbers[9];
                            this.screenId = numbers[10];
                            break;
                        }
                        case 200: {
                            this.state = numbers[6];
                            this.screenId = numbers[11];
                            break;
                        }
                    }
                    this.scheduleNext(numbers[25]);
                    return;
                }
            }

            // The revive pass runs only with autoRevive on, at least one entry, the actor in zone
            // numbers[12] and its countdown above zero.
            if (Actor.autoRevive && GameState.entries.size() > 0 && actor.anchor.zoneId == numbers[12] && actor.countdown > 0) {
                for (int j = numbers[4]; j < actor.aimBox.size(); j++) {
                    Cooldown item;
                    if ((item = (Cooldown) actor.aimBox.elementAt(j)) != null && item.sheet.category == numbers[8]) {
                        // Only the first skill of category numbers[8] is considered; the break
                        // below ends the scan whether it was ready or still cooling down.
                        if (!item.isRunning()) {
                            for (int k = numbers[4]; k < GameState.entries.size(); k++) {
                                Item2 target2;
                                Actor owner;
                                // Looks for an entry outside the actor's team slot whose owner's
                                // countdown has reached zero.
                                if ((target2 = (Item2) GameState.entries.elementAt(k)).slot != actor.teamId && target2.owner != null && target2.owner.countdown <= 0) {
                                    owner = target2.owner;
                                    // The actor walks over only when the owner is more than
                                    // numbers[13] away on either axis.
                                    if (Math.abs(actor.posX - owner.posX) > numbers[13] || Math.abs(actor.posY - owner.posY) > numbers[13]) {
                                        Actor.moveTo(owner.posX, owner.posY);
                                    }
                                    ActionHandler.pause(500L);
                                    PacketSender.getInstance().sendTargetSlot(target2.slot);
                                    item.startTime = System.currentTimeMillis();
                                    item.flashing = (numbers[1]) != 0;
                                    actor.useAction(GameState.actionTable[item.sheet.typeCode], numbers[4]);
                                    ActionHandler.pause(1000L);
                                    this.scheduleNext(numbers[25]);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // Attacks only an animated target of the hunted type and badge, so a kept hover target
            // of another type is not hit here. BaseTask.current supplies the default skill.
            if (BaseTask.current != null && target != null && target.animated && target.typeId == this.state && target.badgeType == this.variant) {
                Cooldown currentItem;
                if ((currentItem = BaseTask.current).isRunning() && Actor.autoMode) {
                    skills:
                    for (int j = numbers[4]; j < actor.aimBox.size(); j++) {
                        Cooldown item2;
                        // A skill counts as ready 300 ms before its duration has fully elapsed.
                        if ((item2 = (Cooldown) actor.aimBox.elementAt(j)) != null && System.currentTimeMillis() - item2.startTime >= item2.duration - 300L) {
                            if (item2.sheet.category == numbers[7]) {
                                // A category numbers[7] skill passes only if all three guards
                                // hold. Codes from numbers[14] to numbers[15] need no parent and
                                // autoRun on. Code numbers[16] needs attackEnabled. Code
                                // numbers[17] needs countdown below maxHealth * hpPercent /
                                // numbers[18].
                                if (!((actor.parent == null && Actor.autoRun || item2.sheet.typeCode < numbers[14] || item2.sheet.typeCode > numbers[15])
                                        && (Actor.attackEnabled || item2.sheet.typeCode != numbers[16])
                                        && (item2.sheet.typeCode != numbers[17] || actor.countdown < actor.maxHealth * Actor.hpPercent / numbers[18]))) {
                                    continue;
                                }
                                // Current time in whole seconds, compared with each block's column
                                // and row to get the seconds it still has left.
                                int relativeRow = (int) (System.currentTimeMillis() / 1000L);
                                // Skip this skill while a matching effect is still running.
                                for (int k = numbers[4]; k < actor.lastBox.size(); k++) {
                                    Block block;
                                    // A block holds the skill back when row - (now - column) is at
                                    // least numbers[7]; for example, row 10 set at column 100 and
                                    // checked at second 105 leaves 5. A block matches by
                                    // templateId, or for typeCode numbers[19] by a block value of
                                    // numbers[20].
                                    if ((block = (Block) actor.lastBox.elementAt(k)) != null && (block.type.templateId == item2.sheet.templateId || item2.sheet.typeCode == numbers[19] && block.type.value == numbers[20]) && block.row - (relativeRow - block.column) >= numbers[7]) {
                                        continue skills;
                                    }
                                }
                            } else if (item2.sheet.category == numbers[5] && target.badgeType == 0 && target.health > target.maxHealth / numbers[7]
                                    ? item2.sheet.typeCode == numbers[8] && (!Actor.hpGuard || actor.countdown >= actor.maxHealth * Actor.hpPercent / numbers[18])
                                    : item2.sheet.typeCode != numbers[20] && item2.sheet.typeCode != numbers[21] && item2.sheet.typeCode != numbers[22] && item2.sheet.typeCode != numbers[23] && item2.sheet.typeCode != numbers[24]
                                    || target.badgeType == 0 && target.health < target.maxHealth / numbers[7]
                                    || (item2.sheet.typeCode == numbers[20] || item2.sheet.typeCode == numbers[21]) && target.hasEffect
                                    || (item2.sheet.typeCode == numbers[22] || item2.sheet.typeCode == numbers[23]) && !target.canBeAffected
                                    || item2.sheet.typeCode == numbers[24] && !target.attacking) {
                                // The ternary binds last. For a category numbers[5] skill against
                                // a badge-0 target above maxHealth / numbers[7], only typeCode
                                // numbers[8] is skipped, unless hpGuard is on and countdown is
                                // below the hp threshold. Any other skill is skipped if its
                                // typeCode is not one of the five at numbers[20] through
                                // numbers[24], if the target is badge 0 below that health, or if
                                // its own hasEffect, canBeAffected or attacking test fails.
                                continue;
                            }
                            // The first ready skill that survives the filters replaces current for
                            // this turn.
                            currentItem = item2;
                            ActionHandler.pause(500L);
                            break;
                        }
                    }
                }

                // Categories numbers[1] and numbers[5] need the actor in reach. The x reach is
                // baseHeight and the y reach is baseX.
                if ((currentItem.sheet.category == numbers[1] || currentItem.sheet.category == numbers[5]) && (GameMath.abs(actor.posX - target.centerX) > currentItem.baseHeight || GameMath.abs(actor.posY - target.centerY) > currentItem.baseX)) {
                    this.approach(target);
                }

                // The skill is selected before its target is sent, for self and targeted skills
                // alike.
                PacketSender.getInstance().sendSkillSelect(currentItem.sheet.typeCode);

                if (currentItem.sheet.category == numbers[7]) {
                    PacketSender.getInstance().sendSelfSkill();
                } else {
                    // Both shared selection lists are cleared so no target carries over from an
                    // earlier turn.
                    BaseTask.selected.removeAllElements();
                    BaseTask.extraSelected.removeAllElements();
                    if (target != null) {
                        BaseTask.selected.addElement(target);
                        // Adds neighbours with a qualifying attackPower within numbers[18]
                        // horizontally and numbers[13] vertically of the target, until the two
                        // lists together hold baseY creatures.
                        for (int j = numbers[4]; j < GameState.creatures.size() && BaseTask.selected.size() + BaseTask.extraSelected.size() < currentItem.baseY; j++) {
                            Creature creature;
                            if ((creature = (Creature) GameState.creatures.elementAt(j)).attackPower != 0 && creature.attackPower != numbers[1] && !creature.equals(target) && target.centerX - numbers[18] <= creature.centerX && creature.centerX <= target.centerX + numbers[18] && target.centerY - numbers[13] <= creature.centerY && creature.centerY <= target.centerY + numbers[13]) {
                                BaseTask.selected.addElement(creature);
                            }
                        }
                    }
                    PacketSender.getInstance().sendItemLists(BaseTask.selected, BaseTask.extraSelected, numbers[1]);
                }

                // The local cooldown restarts only once the full duration has passed, so a skill
                // sent inside the 300 ms early margin does not reset it.
                if (System.currentTimeMillis() - currentItem.startTime >= currentItem.duration) {
                    currentItem.startTime = System.currentTimeMillis();
                    currentItem.flashing = (numbers[1]) != 0;
                    if (!GameSession.musicEnabled) {
                        actor.useAction(GameState.actionTable[currentItem.sheet.typeCode], numbers[4]);
                    }
                }

                // This stamp is what the 5-second retarget check and the 1-second clear check
                // measure against.
                lastActionMs = System.currentTimeMillis();

                // Skill numbers[17] adds a 2-second pause after use.
                if (currentItem.sheet.typeCode == numbers[17]) {
                    ActionHandler.pause(2000L);
                }
            }
        }

        scheduleNext(numbers[25]);
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int copy = guard;
        }
        // The label is strings[0] followed by the badge number.
        return new StringBuilder(strings[0]).append(this.variant).toString();
    }
}
