package app.strings;

public final class AutoFighter
extends BaseTask {
    private int mode = AutoFighter.numTable[0];
    private String targetName = null;
    private boolean auto;
    private boolean engaged;
    private long lastActionTime = 0L;
    private static int opaqueConst;
    private static String defaultText;
    private static String autoEngagedText;
    private static String autoText;
    private static int[] numTable;
    private static String numTableSource;

    static {
        AutoFighter.initStrings();
        AutoFighter.initNumTable();
    }

    public AutoFighter() {
    }

    public final void configure(int worldX, int worldY, boolean engaged, boolean auto) {
        if (opaqueConst != opaqueConst) {
            int m = opaqueConst;
        }
        super.reset();
        this.worldX = worldX;
        this.worldY = worldY;
        this.specialZone = TileMap.isSpecialKey(worldX);
        this.engaged = engaged;
        this.auto = auto;
        this.active = numTable[1] != 0;
    }

    @Override
    public final String toString() {
        if (opaqueConst != opaqueConst) {
            int n = opaqueConst;
        }
        if (this.engaged && this.auto) {
            return autoEngagedText;
        }
        if (this.auto) {
            return autoText;
        }
        return defaultText;
    }

    public final void configureWithTarget(int worldX, int worldY, boolean engaged, boolean auto, int mode, String target) {
        if (opaqueConst != opaqueConst) {
            int n = opaqueConst;
        }
        this.configure(worldX, worldY, engaged, auto);
        this.mode = mode;
        this.targetName = mode == numTable[1] ? target : null;
    }

    @Override
    public final void update() {
        Actor target;
        Actor npc;
        Cooldown cooldown = null;
        Item2 candidate;
        Actor player;
        if (opaqueConst != opaqueConst) {
            int n = opaqueConst;
        }
        if (BaseTask.isInterrupted()) {
            BaseTask.setInterrupted(numTable[1] != 0);
            return;
        }
        if (this.worldX != TileMap.activeState || !TileMap.isSpecialKey(this.worldX) && this.worldY != TileMap.soundLevel) {
            this.configure(this.worldX, this.worldY, numTable[9] != 0, numTable[9] != 0);
            return;
        }
        player = Actor.getInstance();
        int j;
        if (this.auto && (World.entries.size() > numTable[1] || GameSession.blockedNames.size() > 0) && player.anchor.state == numTable[2]) {
            boolean found = false;
            j = numTable[0];
            while (j < player.aimBox.size()) {
                cooldown = (Cooldown)player.aimBox.elementAt(j);
                if (cooldown != null && cooldown.sheet.type == numTable[3]) {
                    found = true;
                    break;
                }
                ++j;
            }
            if (found && System.currentTimeMillis() - this.lastActionTime > 3000L) {
                j = numTable[0];
                while (j < World.entries.size()) {
                    candidate = (Item2)World.entries.elementAt(j);
                    if (candidate.slot != player.teamId && candidate.owner != null && candidate.owner.countdown <= 0) {
                        int savedX = player.posX;
                        int savedY = player.posY;
                        Actor owner = candidate.owner;
                        Actor.moveTo(owner.posX, owner.posY);
                        ActionHandler.pause(500L);
                        if (BaseTask.isAlly(owner)) {
                            this.lastActionTime = System.currentTimeMillis();
                            PacketSender.getInstance().sendIntValueAl(candidate.slot);
                            cooldown.startTime = System.currentTimeMillis();
                            cooldown.flashing = numTable[1] != 0;
                            player.canMoveTo(World.effects[cooldown.sheet.id], numTable[0]);
                            ActionHandler.pause(1000L);
                        }
                        Actor.moveTo(savedX, savedY);
                        return;
                    }
                    ++j;
                }
                j = numTable[0];
                while (j < World.actors.size()) {
                    npc = (Actor)World.actors.elementAt(j);
                    if (npc != null && BaseTask.isAlly(npc) && GameSession.isBlocked(npc.label)) {
                        int savedX = player.posX;
                        int savedY = player.posY;
                        Actor.moveTo(npc.posX, npc.posY);
                        ActionHandler.pause(500L);
                        if (BaseTask.isAlly(npc)) {
                            this.lastActionTime = System.currentTimeMillis();
                            PacketSender.getInstance().sendIntValueAl(npc.teamId);
                            cooldown.startTime = System.currentTimeMillis();
                            cooldown.flashing = numTable[1] != 0;
                            player.canMoveTo(World.effects[cooldown.sheet.id], numTable[0]);
                            ActionHandler.pause(1000L);
                        }
                        Actor.moveTo(savedX, savedY);
                        return;
                    }
                    ++j;
                }
            }
        }
        if ((target = this.findTarget()) != null && this.engaged && (this.mode == numTable[1] || this.isReady()) && player.anchor.state == numTable[2]) {
            boolean usable = false;
            int k = numTable[0];
            while (k < player.aimBox.size()) {
                cooldown = (Cooldown)player.aimBox.elementAt(k);
                if (cooldown != null && !cooldown.isRunning() && cooldown.sheet.type == numTable[4] && (cooldown.sheet.id < numTable[5] || cooldown.sheet.id > numTable[6]) && (cooldown.sheet.id != numTable[7] || target.countdown < target.maxHealth * Actor.countBG / numTable[8])) {
                    usable = true;
                    break;
                }
                ++k;
            }
            if (usable) {
                System.currentTimeMillis();
                k = numTable[0];
                while (k < target.lastBox.size()) {
                    target.lastBox.elementAt(k);
                    ++k;
                }
                int savedX = player.posX;
                int savedY = player.posY;
                Actor.moveTo(target.posX, target.posY);
                PacketSender.getInstance().sendShortValueU(cooldown.sheet.id);
                PacketSender.getInstance().sendSignalHq();
                cooldown.startTime = System.currentTimeMillis();
                cooldown.flashing = numTable[1] != 0;
                player.canMoveTo(World.effects[cooldown.sheet.id], numTable[0]);
                ActionHandler.pause(1000L);
                Actor.moveTo(savedX, savedY);
                return;
            }
        }
        if (!GameSession.helpShown) {
            return;
        }
        Actor actor = player.attackTarget;
        if (actor == null || !StringStore.contains(actor.label) && !BaseTask.canAttack(player, actor)) {
            actor = this.selectTarget(player, numTable[9]);
            if (actor == null) {
                actor = BaseTask.findNearestTarget(player);
            }
        }
        int listed = actor != null && StringStore.contains(actor.label) ? numTable[1] : numTable[0];
        if (actor == null && this.attackModeSent) {
            PacketSender.getInstance().sendByteValueAn(numTable[0]);
            this.attackModeSent = numTable[0] != 0;
        }
        if (player.level >= numTable[10] && System.currentTimeMillis() - this.lastPetTime > 5000L) {
            Pet pet = Actor.findPet(numTable[11]);
            if (pet != null && pet.definition.kind == numTable[11]) {
                PacketSender.getInstance().sendByteValueT(pet.fitness);
            }
            this.lastPetTime = System.currentTimeMillis();
        }
        if (actor == null || actor == null || BaseTask.isAlly(actor) || listed == 0 && !BaseTask.canAttack(player, actor)) {
            return;
        }
        Cooldown cd = BaseTask.current;
        if (listed != 0) {
            // Close in on a listed target that is out of the skill's reach
            if ((cd.sheet.type == numTable[1] || cd.sheet.type == numTable[12]) && (GameMath.abs(player.posX - actor.posX) > cd.baseHeight + numTable[13] || GameMath.abs(player.posY - actor.posY) > cd.baseX + numTable[13]) && System.currentTimeMillis() - this.lastApproachTime > 1500L) {
                BaseTask.approach(actor);
                this.lastApproachTime = System.currentTimeMillis();
            }
            if (actor.healthMax != player.teamId && actor.priority != numTable[12]) {
                this.attackModeSent = numTable[1] != 0;
                PacketSender.getInstance().sendByteValueAn(numTable[12]);
            }
        }
        int rangeX = cd.baseHeight;
        int rangeY = cd.baseX;
        BaseTask.skillItems.removeAllElements();
        BaseTask.skillTargets.removeAllElements();
        BaseTask.skillTargets.addElement(actor);
        j = numTable[0];
        while (j < World.actors.size() && BaseTask.skillItems.size() + BaseTask.skillTargets.size() < cd.baseY) {
            npc = (Actor)World.actors.elementAt(j);
            if (npc.countdown > 0 && npc.mode != numTable[14] && npc.mode != numTable[10] && npc.mode != numTable[15] && !npc.equals(actor) && (npc.priority == numTable[12] || player.priority == numTable[12] || npc.priority == numTable[1] && player.priority == numTable[1] || player.healthMax >= 0 && player.healthMax == npc.teamId || player.aggro >= 0 && player.aggro == npc.teamId) && !GameSession.isKnownPlayer(npc.label) && actor.posX - rangeX <= npc.posX && npc.posX <= actor.posX + rangeX && actor.posY - rangeY <= npc.posY && npc.posY <= actor.posY + rangeY) {
                BaseTask.skillTargets.addElement(npc);
            }
            ++j;
        }
        PacketSender.getInstance().sendItemLists(BaseTask.skillItems, BaseTask.skillTargets, numTable[4]);
        if (System.currentTimeMillis() - cd.startTime >= cd.duration) {
            cd.startTime = System.currentTimeMillis();
            cd.flashing = numTable[1] != 0;
            if (!GameSession.musicEnabled) {
                player.canMoveTo(World.effects[cd.sheet.id], numTable[0]);
            }
        }
        this.lastUpdateTime = System.currentTimeMillis();
    }

    private Actor findTarget() {
        int i;
        if (opaqueConst != opaqueConst) {
            int n = opaqueConst;
        }
        if (this.mode == 0) {
            return World.entries.size() > 0 ? ((Item2)World.entries.firstElement()).owner : null;
        }
        if (this.targetName != null && this.targetName.length() != 0) {
            i = numTable[0];
            while (i < World.actors.size()) {
                Actor actor = (Actor)World.actors.elementAt(i);
                if (actor != null && this.targetName.equals(actor.label)) {
                    return actor;
                }
                ++i;
            }
            i = numTable[0];
            while (i < World.entries.size()) {
                Item2 entry = (Item2)World.entries.elementAt(i);
                if (entry != null && entry.owner != null && this.targetName.equals(entry.owner.label)) {
                    return entry.owner;
                }
                ++i;
            }
            return null;
        }
        return null;
    }

    private static void initStrings() {
        if (opaqueConst != opaqueConst) {
            int n = opaqueConst;
        }
        byte[] autoEngagedBytes = new byte[]{};
        autoEngagedText = AutoFighter.decodeString(autoEngagedBytes);
        byte[] autoBytes = new byte[]{};
        autoText = AutoFighter.decodeString(autoBytes);
        byte[] defaultBytes = new byte[]{};
        defaultText = AutoFighter.decodeString(defaultBytes);
        byte[] numTableBytes = new byte[]{};
        numTableSource = AutoFighter.decodeString(numTableBytes);
    }

    // Packs every four chars of the source string into one int
    private static void initNumTable() {
        if (opaqueConst != opaqueConst) {
            int n = opaqueConst;
        }
        String string = numTableSource;
        int count = string.length() / 4;
        numTable = new int[count];
        int i = 0;
        while (i < count) {
            AutoFighter.numTable[i] = string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3);
            ++i;
        }
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields ""
    private static String decodeString(byte[] encoded) {
        if (opaqueConst != opaqueConst) {
            int n = opaqueConst;
        }
        int length = encoded.length - 2;
        byte[] byArray = new byte[length];
        int checksum = 0;
        int i = 0;
        byte[] key = new byte[]{};
        while (i < length) {
            byArray[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
            ++i;
        }
        i = 0;
        while (i < length) {
            checksum = checksum * 31 + (byArray[i] & 255) & 65535;
            ++i;
        }
        int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(byArray, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
}
