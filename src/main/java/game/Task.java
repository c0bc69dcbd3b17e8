package game;

/**
 * Base of the bots. CommandHandler's thread calls {@link #tick()} of the current task over and
 * over; a task travels to its target map, zone and position ({@link #travelTo}) and acts there.
 * The static part is shared by all tasks: the skill they cast, the target lists handed to
 * Network.sendItemLists, and the state flags.
 */
public abstract class Task {

    // ---- shared by every task ----

    /** Skill the bots cast; picked in SettingsForm5. */
    public static Unit3 current;
    /** Creature targets, the first list handed to Network.sendItemLists. */
    public static final SynchronizedVector creatureList = new SynchronizedVector();
    /** Actor targets, the second list handed to Network.sendItemLists. */
    public static final SynchronizedVector actorList = new SynchronizedVector();
    /** Time of the last attack; set back to make the next step pick a new target. */
    public static long lastAttackTime;
    /** While set, the spot tasks leave the hero's current target alone. */
    public static boolean finished;
    /** Set while the hero is down; each task clears or keeps it when it has checked its state. */
    private static boolean running;
    /** Wakes a task that waits in {@link #delay(long)} when CommandHandler switches or stops tasks. */
    private static final Object lock = new Object();

    // ---- per task ----

    /** Map, zone and position the task works at; a negative position means anywhere. */
    public int targetMap;
    public int targetZone;
    public int targetX;
    public int targetY;
    /** Set when the target map has no zones to match. */
    public boolean translated;
    public boolean enabled;
    /** Kind of creature the default {@link #tick()} hunts; negative for any kind. */
    public int mode = -1;
    /** Task that was current when this one was started; CommandHandler.popState returns to it. */
    public Task previousTask;
    public long startTime;
    public long lastBuyTime;
    public long lastMoveTime;
    public boolean releaseSent;

    private static String numberData;
    private static int[] numbers;
    private static int guard;

    static {
        initStrings();
        initNumbers();
    }

    /**
     * One step of the task; CommandHandler calls it again and again while the task is current. By
     * default the task goes to its map, zone and position and hunts the creatures of kind
     * {@link #mode} there (any kind when negative).
     */
    protected void tick() {
        if (TileMap.animPhase != targetMap || !translated && targetZone >= 0 && TileMap.directionY != targetZone) {
            travelTo(targetMap, targetZone, targetX, targetY);
            return;
        }
        queueAction(mode, numbers[10]);
    }

    /** Called by CommandHandler when the task becomes the current one. */
    public void onStart() {
        startTime = System.currentTimeMillis();
    }

    /** Called by CommandHandler when the task becomes current again after the one it started ended. */
    public void onReset() {
    }

    /** Clears the per-task state before a task is set up again. */
    public void clear() {
        startTime = System.currentTimeMillis();
        lastBuyTime = 0L;
        lastMoveTime = 0L;
        releaseSent = false;
    }

    /** Default: no threat nearby. */
    protected boolean hasNearbyThreat() {
        return false;
    }

    // ---- state flags ----

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean value) {
        running = value;
    }

    /** True while the hero walks a route (TileMap.findPath), when the bots leave combat alone. */
    public static boolean isBusy() {
        return TileMap.isDemo;
    }

    // ---- waiting ----

    /** Waits the given time; a task switch or stop in CommandHandler ends the wait early. */
    public static void delay(long ms) {
        if (ms <= 0L) {
            return;
        }
        synchronized (lock) {
            try {
                lock.wait(ms);
            } catch (InterruptedException e) {
            }
        }
    }

    /** Ends every wait in {@link #delay(long)}. */
    static void wakeAll() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    // ---- moving ----

    /**
     * Goes one step towards the target: walks the route to the map (TileMap.findPath), then changes
     * to the zone, then walks to the position. Does nothing once all three match.
     */
    protected final void travelTo(int map, int zone, int x, int y) {
        if (TileMap.animPhase != map) {
            if (!TileMap.findPath(map)) {
                delay(1000L);
            }
            return;
        }
        if (zone >= 0 && !TileMap.isTranslatedKey(map) && TileMap.directionY != zone) {
            changeZone(zone);
            return;
        }
        Actor hero = Actor.getInstance();
        if (x >= 0 && y >= 0 && (hero.posX != x || hero.posY != y)) {
            Actor.moveTo(x, y);
        }
    }

    /** Moves the hero to a position on the current map. */
    protected final void walkTo(int x, int y) {
        Actor hero = Actor.getInstance();
        if (hero.posX != x || hero.posY != y) {
            Actor.moveTo(x, y);
        }
    }

    /** Asks the zone keeper of the current map for another zone and waits for the map to reload. */
    public static void changeZone(int zone) {
        Actor keeper;
        if (TileMap.directionY != zone && (keeper = World.findActor(numbers[0])) != null) {
            if (Math.abs(keeper.posX - Actor.getInstance().posX) > numbers[1]
                    || Math.abs(keeper.posY - Actor.getInstance().posY) > numbers[1]) {
                Actor.moveTo(keeper.posX, keeper.posY);
            }
            Network.instance().changeZone(zone, numbers[2]);
            TileMap.pauseLoop();
            delay(100L);
        }
    }

    /** Leaves the current map through its first building, as TileMap.findPath does on such maps. */
    public static void leaveMap() {
        if (World.buildings.size() > 0) {
            Building2 exit = (Building2) World.buildings.elementAt(0);
            if (exit != null) {
                LevelScene.enter(exit.actorId, numbers[3], numbers[4]);
                TileMap.pauseLoop();
            }
        }
    }

    /** Walks next to an actor and makes it the hero's target. */
    public static void approach(Actor target) {
        if (target != null) {
            Actor.moveTo(target.posX, target.posY);
            Actor.getInstance().attackTarget = target;
            delay(100L);
        }
    }

    /** Walks next to a creature and makes it the hero's target. */
    public static void approach(Creature target) {
        if (target != null) {
            Actor.moveTo(target.posX, target.posY);
            Actor.getInstance().effectSet = target;
            delay(100L);
        }
    }

    // ---- targets ----

    public static boolean isDead(Actor actor) {
        return actor.energy <= 0;
    }

    /** Whether the hero may attack the other actor: it is alive and hostile, or at war with the hero. */
    public static boolean canReach(Actor me, Actor other) {
        if (other.energy <= 0 || other.state == numbers[5] || other.state == numbers[6] || other.state == numbers[7]) {
            return false;
        }
        if (other.heading == numbers[8] || me.heading == numbers[8]
                || other.heading == numbers[9] && me.heading == numbers[9]
                || me.fixedHeight >= 0 && me.fixedHeight == other.actorId
                || me.fixedWidth >= 0 && me.fixedWidth == other.actorId
                || other.fixedHeight == me.actorId) {
            return !CommandHandler.isKnownName(other.label);
        }
        return false;
    }

    /** Nearest actor the hero may attack within the given distance, or null. */
    public static Actor findNear(Actor me, int range) {
        Actor best = null;
        int bestDistance = 0;
        for (int i = 0; i < World.actors.size(); i++) {
            Actor other = (Actor) World.actors.elementAt(i);
            if (other != null && canReach(me, other)) {
                int distance = FixedTrig.distance(me.posX, me.posY, other.posX, other.posY);
                if (distance <= range && (best == null || distance < bestDistance)) {
                    best = other;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    /** Nearest actor the hero may attack, or null. */
    public static Actor findNearest(Actor me) {
        return findNear(me, Integer.MAX_VALUE);
    }

    /** Whether a living creature is the hero's target now. */
    public final boolean hasTarget() {
        Creature target = Actor.getInstance().effectSet;
        return target != null && target.animating && target.aggroRange > 0 && target.state != 0;
    }

    /** Whether the current skill can be cast now. */
    public final boolean isReady() {
        return current != null && !current.isFlashing();
    }

    /**
     * Attack kind for {@link #queueAction} from the three hunt options (Actor.spotId, spotX, spotY):
     * with the first option off the default kind of {@link #tick()}, else one kind for each
     * setting of the other two (the settings the quest bot uses).
     */
    protected final int findSlot(boolean first, boolean second, boolean third) {
        if (!first) {
            return numbers[10];
        }
        return second ? (third ? numbers[111] : numbers[112]) : (third ? numbers[113] : numbers[114]);
    }

    /** Living creature nearest to a position, or null. */
    public static Creature resolveTile(int x, int y) {
        Creature best = null;
        int bestDistance = 0;
        for (int i = 0; i < World.creatures.size(); i++) {
            Creature c = (Creature) World.creatures.elementAt(i);
            if (c != null && c.animating && c.aggroRange > 0 && c.state != 0) {
                int distance = FixedTrig.distance(x, y, c.posX, c.posY);
                if (best == null || distance < bestDistance) {
                    best = c;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    /**
     * Picks the creature the spot tasks attack next. The arguments are the hero, the wanted kind,
     * the attack kind, the actor the hero follows and whether it attacks; by default the living
     * creature nearest to the hero.
     */
    protected Creature resolveTarget(Actor player, int kind, int attackKind, Actor leader, boolean attack) {
        return resolveTile(player.posX, player.posY);
    }

    /** Casts the current skill at a creature; walks closer first when it is out of the skill's reach. */
    public static void attack(Creature target, int attackKind) {
        Unit3 skill = current;
        if (skill == null || target == null) {
            return;
        }
        Actor hero = Actor.getInstance();
        if (FixedTrig.abs(hero.posX - target.posX) > skill.defense || FixedTrig.abs(hero.posY - target.posY) > skill.hp) {
            approach(target);
        }
        Network.instance().selectSkill(skill.type.typeId);
        creatureList.removeAllElements();
        actorList.removeAllElements();
        creatureList.addElement(target);
        Network.instance().sendItemLists(creatureList, actorList, attackKind);
        if (System.currentTimeMillis() - skill.flashStart >= skill.flashDuration) {
            skill.flashStart = System.currentTimeMillis();
            skill.flashing = true;
        }
        lastAttackTime = System.currentTimeMillis();
    }

    /**
     * Hunts a creature of a kind (any kind when negative): keeps the hero's target while it is such a
     * living creature and was attacked lately, else takes the one {@link #resolveTarget} picks or the
     * nearest such creature, and attacks it with the given attack kind.
     */
    public final void queueAction(int kind, int attackKind) {
        Actor hero = Actor.getInstance();
        Creature target = hero.effectSet;
        if (target == null || !target.animating || target.state == 0 || kind >= 0 && target.kind != kind
                || System.currentTimeMillis() - lastAttackTime > 5000L) {
            target = resolveTarget(hero, kind, attackKind, hero.attackTarget, true);
            if (target != null && kind >= 0 && target.kind != kind) {
                target = null;
            }
        }
        if (target == null) {
            int bestDistance = 0;
            for (int i = 0; i < World.creatures.size(); i++) {
                Creature c = (Creature) World.creatures.elementAt(i);
                if (c != null && c.animating && c.aggroRange > 0 && c.state != 0 && (kind < 0 || c.kind == kind)) {
                    int distance = FixedTrig.distance(hero.posX, hero.posY, c.posX, c.posY);
                    if (target == null || distance < bestDistance) {
                        target = c;
                        bestDistance = distance;
                    }
                }
            }
        }
        if (target != null && !isBusy()) {
            attack(target, attackKind);
        }
    }

    // ---- the spot tasks' steps ----

    /** Drops the hero's creature target once it is gone. */
    protected final void prepareFrame() {
        Actor hero = Actor.getInstance();
        Creature target = hero.effectSet;
        if (target != null && (!target.animating || target.state == 0)) {
            hero.effectSet = null;
        }
    }

    /** Marks the hero down when its energy is gone. */
    protected final void updateFrame() {
        if (Actor.getInstance().energy <= 0) {
            setRunning(true);
        }
    }

    /** Keeps attacking the hero's creature target. */
    protected final void advance() {
        if (!isBusy()) {
            attack(Actor.getInstance().effectSet, numbers[10]);
        }
    }

    /** Stops the hunt {@link #queueAction} keeps up: the hero lets go of the creature it fights. */
    public static void cancelAction() {
        Actor.getInstance().effectSet = null;
    }

    /** Pause before the next action, when one is given. */
    protected final void prepareAction(int ms) {
        if (ms > 0) {
            delay(ms);
        }
    }

    /** Walks to the next waypoint of the CommandHandler marker list. */
    protected final void setPending(int index, boolean attack) {
        int count = CommandHandler.cachedTexts.size();
        if (count > 0) {
            CommandHandler.selectedMarker = (CommandHandler.selectedMarker + 1) % count;
            int x = ((Integer) CommandHandler.cachedTexts.elementAt(CommandHandler.selectedMarker)).intValue();
            int y = ((Integer) CommandHandler.markerY.elementAt(CommandHandler.selectedMarker)).intValue();
            Actor.moveTo(x, y);
        }
    }

    // ---- items ----

    /** Uses the first bag item of a kind. */
    protected final void useSlot(int kind) {
        Item2 item = Actor.findInBag(kind);
        if (item != null) {
            Network.instance().useItem(item.price);
        }
    }

    // ---- table ----

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        numberData = decodeString(new byte[] {});
    }

    // Unpacks the number table: every four chars of the packed string form one int.
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }
        String packed = numberData;
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] input) {
        if (guard != guard) {
            return null;
        }
        int len = input.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((input[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }
        if (checksum != ((input[len] & 0xff) << 8 | input[len + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
