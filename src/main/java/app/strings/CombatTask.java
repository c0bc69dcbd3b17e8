package app.strings;

public final class CombatTask extends BaseTask {

    private static String label;
    private static int guard;
    private static int[] constants;
    private static String encodedConstants;

    static {
        initStrings();
        initConstants();
    }

    public CombatTask() {
        super.init();
        expectedSound = TileMap.soundLevel;
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int i = guard;
        }
        return label;
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        label = decodeString(new byte[] {});
        byte[] encoded = new byte[] { (byte)0xbb,0x07,(byte)0xd4,(byte)0xfb,(byte)0xb3,(byte)0xd7,0x26,(byte)0xb7,0x72,0x02,0x31, 0, (byte)0xba,0x04,(byte)0xe5,(byte)0xb1,0x6b,(byte)0xd7,0x24,(byte)0xed,0x3b,(byte)0x87,0x76,(byte)0xf8,0x2c,0x32,(byte)0xe1,0x23,(byte)0xbb,(byte)0xd4,(byte)0xd5,(byte)0xe1,0x7f,(byte)0xa7,0x74,0x1a,0x65,0x77,(byte)0x86,0x28,0x19,0x62,(byte)0x91,0x53,0x0b,(byte)0xe4,0x05,0x11,(byte)0xce,0x77,0x44,0x4a,0x0e,0x27,(byte)0xd6,0x18,(byte)0xd2,(byte)0xd7,(byte)0xfe,(byte)0xbe,0x6b,(byte)0xf1,0x36,(byte)0x84,0x3a,(byte)0x8f,(byte)0xa1 };
        encodedConstants = decodeString(encoded);
    }

    @Override
    protected final void tick() {
        if (guard != guard) {
            int i = guard;
        }
        if (Actor.getInstance().countdown <= 0) {
            BaseTask.finish(constants[0] != 0);
            return;
        }
        if (TileMap.activeState != constants[1]) {
            ensureState(constants[1], this.expectedSound, constants[14], constants[14]);
            return;
        }
        Actor self = Actor.getInstance();
        if (self.weaponCharge != constants[2] || self.camera.currentIndex >= self.camera.entries.length - constants[0]) {
            GameSession.reset();
            return;
        }
        if (self.target == null) {
            GameState.findTarget(constants[2], constants[3], constants[3]);
            ActionHandler.pause(2000L);
            return;
        }
        if (GameMath.distance(self.posX, self.posY, self.target.posX, self.target.posY) > constants[4]) setTarget(self.target);
        Actor player = Actor.getInstance();
        Cooldown skill = BaseTask.current;
        if (Actor.autoMode) {
            // pick the first ready skill whose effect is not already active
            for (int i = constants[3]; i < player.aimBox.size(); ++i) {
                Cooldown candidate = (Cooldown) player.aimBox.elementAt(i);
                if (candidate != null && !candidate.isRunning() && candidate.sheet.category == constants[5]
                        && (candidate.sheet.id != constants[6] || player.countdown < (player.maxHealth * Actor.healthThreshold) / constants[7])) {
                    int active = constants[3];
                    for (int j = constants[3]; j < player.lastBox.size(); ++j) {
                        Block effect = (Block) player.lastBox.elementAt(j);
                        if (effect != null && effect.type.effectId == candidate.sheet.effectId) {
                            active = constants[0];
                            break;
                        }
                    }
                    if (active == 0) {
                        skill = candidate;
                        ActionHandler.pause(500L);
                        break;
                    }
                }
            }
        }
        castSkill: {
            if (skill.sheet.category == constants[5]) {
                PacketSender.getInstance().castOnSelf();
            } else {
                Actor ally = null;
                Actor me = Actor.getInstance();
                if (me.target != null) {
                    SyncVector actors = GameState.actorList;
                    for (int i = constants[3]; i < actors.size(); ++i) {
                        Actor other = (Actor) actors.elementAt(i);
                        if (other != null && other.mode != constants[8] && other.mode != constants[9] && other.mode != constants[10]
                                && (other.priority == constants[11] || me.priority == constants[11]
                                || (other.priority == constants[0] && me.priority == constants[0])
                                || (me.healthMax >= 0 && me.healthMax == other.teamId)
                                || (me.aggro >= 0 && me.aggro == other.teamId))
                                && GameMath.distance(other.posX, other.posY, me.target.posX, me.target.posY) < constants[4]) {
                            ally = other;
                            break;
                        }
                    }
                }
                if (ally != null) {
                    if (GameMath.distance(ally.posX, ally.posY, player.target.posX, player.target.posY) < constants[4]
                            && (GameMath.abs(player.posX - ally.posX) > skill.baseHeight || GameMath.abs(player.posY - ally.posY) > skill.baseX)) setTarget(ally);
                    PacketSender.getInstance().selectSkill(skill.sheet.id);
                    BaseTask.creatures.removeAllElements();
                    BaseTask.players.removeAllElements();
                    BaseTask.players.addElement(ally);
                    PacketSender.getInstance().sendItemLists(BaseTask.creatures, BaseTask.players, constants[5]);
                } else {
                    Creature creature = null;
                    me = Actor.getInstance();
                    if (me.target != null) {
                        SyncVector mobs = GameState.creatureList;
                        for (int i = constants[3]; i < mobs.size(); ++i) {
                            Creature mob = (Creature) mobs.elementAt(i);
                            if (mob != null && mob.health > 0 && mob.attackPower != 0 && mob.attackPower != constants[0]
                                    && GameMath.distance(mob.creatureX, mob.creatureY, me.target.posX, me.target.posY) < constants[4]) {
                                creature = mob;
                                break;
                            }
                        }
                    }
                    if (creature == null) break castSkill;
                    if (GameMath.distance(creature.creatureX, creature.creatureY, player.target.posX, player.target.posY) < constants[4]
                            && (GameMath.abs(player.posX - creature.creatureX) > skill.baseHeight || GameMath.abs(player.posY - creature.creatureY) > skill.baseX)) setTarget(creature);
                    PacketSender.getInstance().selectSkill(skill.sheet.id);
                    BaseTask.creatures.removeAllElements();
                    BaseTask.players.removeAllElements();
                    BaseTask.creatures.addElement(creature);
                    PacketSender.getInstance().sendItemLists(BaseTask.creatures, BaseTask.players, constants[0]);
                }
            }
            if (System.currentTimeMillis() - skill.startTime >= skill.duration) {
                skill.startTime = System.currentTimeMillis();
                skill.flashing = constants[0] != 0;
                if (!GameSession.musicEnabled) player.updateLinkFlags(GameState.itemTable[skill.sheet.id], constants[3]);
            }
        }
        if (Actor.getInstance().cooldown < (Actor.getInstance().experience * Actor.cooldownThreshold) / constants[7]) Actor.getInstance().removeMatchingSlot(constants[2]);
        if (Actor.getInstance().countdown < (Actor.getInstance().maxHealth * Actor.healthThreshold) / constants[7]) {
            int now = (int)(System.currentTimeMillis() / 1000L);
            for (int i = constants[3]; i < Actor.getInstance().lastBox.size(); ++i) {
                Block effect = (Block) Actor.getInstance().lastBox.elementAt(i);
                if (effect.type.id == constants[12] && effect.row - (now - effect.column) >= constants[5]) return;
            }
            Actor.getInstance().removeMatchingSlot(constants[13]);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] d) {
        if (guard != guard) {
            int i = guard;
        }
        int l = d.length - 2;
        byte[] out = new byte[l];
        byte[] k = new byte[] {};
        for (int i = 0; i < l; i++) {
            int x = d[i] & 0xFF;
            x ^= (i * 13) & 0xFF;
            x ^= k[(i * 7 + 3) & 0xF] & 0xFF;
            out[i] = (byte)((x - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < l; i++) sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int cs = ((d[l] & 0xFF) << 8) | (d[l+1] & 0xFF);
        if (sum != cs) return "";
        try { return new String(out, 0, l, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void setTarget(Actor target) {
        if (guard != guard) {
            int i = guard;
        }
        if (target != null) {
            Actor player = Actor.getInstance();
            Actor.moveTo(target.posX, target.posY);
            player.attackTarget = target;
            ActionHandler.pause(100L);
        }
    }

    // Unpacks four chars per int from the decoded constant string.
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String s = encodedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
    }
}
