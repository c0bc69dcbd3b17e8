package game;

// Task that, while its configured tile is active, acts on a chosen target actor
// or on nearby candidates.
public final class UnitOrder extends Task {
    private int targetType;
    private String targetName;
    private boolean selected;
    private boolean hasTarget;
    private long lastActionTime = 0L;

    private static String bothLabel;
    private static String alternateLabel;
    private static String defaultLabel;

    private static int opaqueGuard = 0;
    private static int[] constants;
    private static String constantsData;

    public UnitOrder() {
        targetType = constants[0];
        targetName = null;
    }

    public final void configure(final int tileX, final int tileY,
                                final boolean selected, final boolean hasTarget) {
        super.clear();
        this.targetMap = tileX;
        this.targetZone = tileY;
        super.translated = TileMap.isTranslatedKey(tileX);
        this.selected = selected;
        this.hasTarget = hasTarget;
        super.enabled = constants[1] != 0;
    }

    private static String decodeString(final byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((encoded[index] & 0xff
                    ^ (index * 0xD & 0xff)
                    ^ (key[(index * 7 + 3) & 0xF] & 0xff))
                    - (key[index & 0xF] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            checksum = ((checksum * 31 + (decoded[k] & 0xff)) & 0xFFFF);
        }
        int expected = ((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        String data = constantsData;
        int count = data.length() / 4;
        UnitOrder.constants = new int[count];

        for (int i = 0; i < count; i++) {
            UnitOrder.constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | (data.charAt(i * 4 + 3));
        }
    }

    @Override
    public final String toString() {
        if (selected && hasTarget) {
            return bothLabel;
        } else if (hasTarget) {
            return alternateLabel;
        } else {
            return defaultLabel;
        }
    }

    public final void configureTarget(final int tileX, final int tileY,
                                      final boolean selected, final boolean hasTarget,
                                      final int targetType, final String targetName) {
        configure(tileX, tileY, selected, hasTarget);
        this.targetType = targetType;
        this.targetName = (targetType == constants[1]) ? targetName : null;
    }

    static {
        initLabels();
        initConstants();
    }

    private static void initLabels() {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        bothLabel = decodeString(new byte[]{});
        alternateLabel = decodeString(new byte[]{});
        defaultLabel = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{});
    }

    @Override
    public final void tick() {
            if (Task.isRunning()) {
                Task.setRunning(constants[1] != 0);
            } else if (targetMap == TileMap.animPhase
                    && (TileMap.isTranslatedKey(targetMap) || targetZone == TileMap.directionY)) {
                Actor actor = Actor.getInstance();

                // Move to a fallen candidate, act on it, then return to the saved position.
                if (hasTarget
                        && (World.entries.size() > constants[1] || CommandHandler.bannedNames.size() > 0)
                        && actor.anchor.kind == constants[2]) {
                    for (int idx = constants[0]; idx < actor.bounds2.size(); idx++) {
                        Unit3 spell;
                        if ((spell = (Unit3) actor.bounds2.elementAt(idx)) != null
                                && spell.type.actionKind == constants[3]) {
                            if (System.currentTimeMillis() - lastActionTime > 3000L) {
                                for (int t = constants[0]; t < World.entries.size(); t++) {
                                    Unit4 ce;
                                    if ((ce = (Unit4) World.entries.elementAt(t)).key != actor.actorId && ce.handle != null && ce.handle.energy <= 0) {
                                        int savedX = actor.posX;
                                        int savedY = actor.posY;
                                        Actor handle;
                                        Actor.moveTo((handle = ce.handle).posX, handle.posY);
                                        CommandHandler3.sleep(500L);
                                        if (isDead(handle)) {
                                            lastActionTime = System.currentTimeMillis();
                                            Network.instance().revivePlayer(ce.key);
                                            spell.flashStart = System.currentTimeMillis();
                                            spell.flashing = constants[1] != 0;
                                            actor.init(World.skillEffects[spell.type.typeId], constants[0]);
                                            CommandHandler3.sleep(1000L);
                                        }

                                        Actor.moveTo(savedX, savedY);
                                        return;
                                    }
                                }

                                for (int i = constants[0]; i < World.actors.size(); i++) {
                                    Actor blocked;
                                    if ((blocked = (Actor) World.actors.elementAt(i)) != null && isDead(blocked) && CommandHandler.isBlocked(blocked.label)) {
                                        int x = actor.posX;
                                        int y = actor.posY;
                                        Actor.moveTo(blocked.posX, blocked.posY);
                                        CommandHandler3.sleep(500L);
                                        if (isDead(blocked)) {
                                            lastActionTime = System.currentTimeMillis();
                                            Network.instance().revivePlayer(blocked.actorId);
                                            spell.flashStart = System.currentTimeMillis();
                                            spell.flashing = constants[1] != 0;
                                            actor.init(World.skillEffects[spell.type.typeId], constants[0]);
                                            CommandHandler3.sleep(1000L);
                                        }

                                        Actor.moveTo(x, y);
                                        return;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                Actor target = this.findTarget();
                if (selected && target != null
                        && (targetType == constants[1] || this.isReady())
                        && actor.anchor.kind == constants[2]) {
                    // Use the first matching, non-flashing entry from the target's position.
                    for (int idx = constants[0]; idx < actor.bounds2.size(); idx++) {
                        Unit3 spell;
                        if ((spell = (Unit3) actor.bounds2.elementAt(idx)) != null
                                && !spell.isFlashing()
                                && spell.type.actionKind == constants[4]
                                && (spell.type.typeId < constants[5] || spell.type.typeId > constants[6])
                                && (spell.type.typeId != constants[7] || target.energy < (target.maxEnergy * Actor.levelIndex / constants[8]))) {
                            System.currentTimeMillis();

                            for (int bIdx = constants[0]; bIdx < target.bullets.size(); bIdx++) {
                                target.bullets.elementAt(bIdx);
                            }

                            int savedX = actor.posX;
                            int savedY = actor.posY;
                            Actor.moveTo(target.posX, target.posY);
                            Network.instance().selectSkill(spell.type.typeId);
                            Network.instance().castUntargetedSkill();
                            spell.flashStart = System.currentTimeMillis();
                            spell.flashing = constants[1] != 0;
                            actor.init(World.skillEffects[spell.type.typeId], constants[0]);
                            CommandHandler3.sleep(1000L);
                            Actor.moveTo(savedX, savedY);
                            return;
                        }
                    }
                }

                if (CommandHandler.pickupMode) {
                    Actor nearest;
                    if ((nearest = actor.attackTarget) == null || !Checks.contains(nearest.label) && !canReach(actor, nearest)) {
                        if ((nearest = findNear(actor, constants[9])) == null) {
                            nearest = findNearest(actor);
                        }
                    }

                    int drain = nearest != null && Checks.contains(nearest.label) ? constants[1] : constants[0];
                    if (nearest == null && releaseSent) {
                        Network.instance().setFightMode(constants[0]);
                        releaseSent = constants[0] != 0;
                    }

                    Item2 hpPotion;
                    if (actor.gold >= constants[10] && System.currentTimeMillis() - lastBuyTime > 5000L) {
                        if ((hpPotion = Actor.findInBag(constants[11])) != null && hpPotion.category.id == constants[11]) {
                            Network.instance().useItem(hpPotion.price);
                        }

                        lastBuyTime = System.currentTimeMillis();
                    }

                    if (nearest != null
                            && nearest != null
                            && !isDead(nearest)
                            && (drain != 0 || canReach(actor, nearest))) {
                        Unit3 current = Task.current;
                        if (drain != 0) {
                            if ((current.type.actionKind == constants[1]
                                    || current.type.actionKind == constants[12])
                                    && (FixedTrig.abs(actor.posX - nearest.posX) > current.defense + constants[13]
                                    || FixedTrig.abs(actor.posY - nearest.posY) > current.hp + constants[13])
                                    && System.currentTimeMillis() - lastMoveTime > 1500L) {
                                Task.approach(nearest);
                                lastMoveTime = System.currentTimeMillis();
                            }

                            if (nearest.fixedHeight != actor.actorId && nearest.heading != constants[12]) {
                                releaseSent = constants[1] != 0;
                                Network.instance().setFightMode(constants[12]);
                            }
                        }

                        int dimX_ = current.defense;
                        int dimY_ = current.hp;
                        Task.creatureList.removeAllElements();
                        Task.actorList.removeAllElements();
                        Task.actorList.addElement(nearest);

                        for (int idx = constants[0]; idx < World.actors.size() && Task.creatureList.size() + Task.actorList.size() < current.range; idx++) {
                            Actor secondary;
                            if ((secondary = (Actor) World.actors.elementAt(idx)).energy > 0
                                    && secondary.state != constants[14]
                                    && secondary.state != constants[10]
                                    && secondary.state != constants[15]
                                    && !secondary.equals(nearest)
                                    && (secondary.heading == constants[12]
                                    || actor.heading == constants[12]
                                    || secondary.heading == constants[1] && actor.heading == constants[1]
                                    || actor.fixedHeight >= 0 && actor.fixedHeight == secondary.actorId
                                    || actor.fixedWidth >= 0 && actor.fixedWidth == secondary.actorId)) {
                                if (!CommandHandler.isKnownName(secondary.label)
                                        && nearest.posX - dimX_ <= secondary.posX
                                        && secondary.posX <= nearest.posX + dimX_
                                        && nearest.posY - dimY_ <= secondary.posY
                                        && secondary.posY <= nearest.posY + dimY_) {
                                    Task.actorList.addElement(secondary);
                                }
                            }
                        }

                        Network.instance().sendItemLists(Task.creatureList, Task.actorList, constants[4]);
                        if (System.currentTimeMillis() - current.flashStart >= current.flashDuration) {
                            current.flashStart = System.currentTimeMillis();
                            current.flashing = constants[1] != 0;
                            if (!CommandHandler.gridLocked) {
                                actor.init(World.skillEffects[current.type.typeId], constants[0]);
                            }
                        }

                        lastAttackTime = System.currentTimeMillis();
                    }
                }
            } else {
                this.configure(this.targetMap, this.targetZone, constants[9] != 0, constants[9] != 0);
            }
    }

    private Actor findTarget() {
        if (this.targetType == 0) {
            if (World.entries.size() > 0) {
                return ((Unit4) World.entries.firstElement()).handle;
            }
        } else if (this.targetName != null && this.targetName.length() != 0) {
            for (int idx = constants[0]; idx < World.actors.size(); idx++) {
                Actor actor;
                if ((actor = (Actor) World.actors.elementAt(idx)) != null && this.targetName.equals(actor.label)) {
                    return actor;
                }
            }

            for (int idx = constants[0]; idx < World.entries.size(); idx++) {
                Unit4 record;
                if ((record = (Unit4) World.entries.elementAt(idx)) != null && record.handle != null
                        && this.targetName.equals(record.handle.label)) {
                    return record.handle;
                }
            }
        }

        return null;
    }
}
