package game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A character on the map: the hero, other players and NPCs ({@link Building2} is the kind drawn
 * as a building). The static part is the hero's: {@link #getInstance()}, the bot settings, and the
 * helpers that move the hero and look through its bag and storage.
 */
public class Actor extends Entity {

    private static Actor hero;

    // ---- bot settings ----

    public static boolean allowPause;
    public static boolean allowScout;
    public static boolean allowDefend;
    public static boolean allowRetreat;
    public static boolean autoPet;
    public static boolean autoPlay;
    public static boolean useExtraBuff;
    public static boolean conserveEnergy;
    public static boolean debugMode;
    public static boolean flagLight;
    public static boolean flagAlt;
    public static boolean flagMark;
    public static boolean endlessMode;
    public static boolean extraMode;
    /** Percent of the maximum HP below which the hunt bot uses HP items. */
    public static int levelIndex;
    /** Percent of the maximum MP below which the bots use MP items. */
    public static int scoreLimit;
    /** Percent of the maximum HP below which a heal is cast. */
    public static int thresholdPercent;
    public static int manorLevel;
    /**
     * The three hunt options: set by the quest bot ({@link AutoBot}) for each kind of quest,
     * turned into the attack kind by {@link Task#findSlot}.
     */
    public static boolean spotId;
    public static boolean spotX;
    public static boolean spotY;
    /** Set by the quest bot for its quest kinds (what reads it is not in the code). */
    public static int baseLevel;
    /** Set by the quest bot; while it is set, {@link ConfigInfo} stops. */
    public static boolean edgeFlag;

    /** Character picked on screen. */
    public static Actor selected;
    /** Body part offsets: [frame][part][0 slot, 1 x, 2 y]. */
    public static int[][][] constants2;
    /** Extra height of each badge channel. */
    public static byte[] defaultBytes;
    /** Default body sheets by part kind, used while a character's own sheet is not loaded. */
    public static SpriteSheet[] defaultSheets;

    // ---- the character ----

    public int actorId;
    public String label;
    /** Clan tag, empty for none. */
    public String label2 = "";
    public int posX;
    public int posY;
    public int state;
    /** Non-zero: drawn as a character even when it is a {@link Building2}. */
    public int heading;
    public int facing;
    /** Body frame, the first index of {@link #constants2}. */
    public int frame;
    /**
     * The body as {@link LevelMenu2} reads and draws a character: the kind whose default sheet
     * ({@link #lookupFrame}) stands in for the base part, and the {@link World#sheets} of its four parts.
     */
    public byte tileKind;
    public int baseLayerId;
    public int overlayId;
    public int topLayerId;
    public int shadowId;
    /** Height of the body: labels and bubbles are drawn this far above {@link #posY}. */
    public int delay;
    public int hitRange;
    public int bonus2;
    public int baseY2;
    public int gender;
    public int levelTick;
    /** Character class. */
    public ItemType anchor;
    public ItemType event;

    public boolean alive = true;
    /** HP and its maximum. */
    public int energy;
    public int maxEnergy;
    /** MP and its maximum. */
    public int cooldown2;
    public int maxHealth;
    public int stamina;
    public long lastFireTime;
    public long tickCount;
    public int combo;
    public int lock;
    public int stepCount2;
    public int fixedWidth = -1;
    public int fixedHeight = -1;
    public int height;

    public int gold;
    /** Second currency; the quest bot buys the upgrade protection with it. */
    public int spinIndex;
    /** Money the vendor bot's owner hands over in the next trade. */
    public int pendingMoney;

    /** Character, NPC or building the hero has in focus. */
    public Actor cache;
    /** Mob the character fights. */
    public Creature effectSet;
    /** Character the character fights. */
    public Actor attackTarget;
    /** Character the hero escorts. */
    public Actor next2;
    public Object parent;
    public Object pet;

    /** Bag, equipment (by category) and storage (null until requested). */
    public Item2[] slots;
    public Item2[] equipped;
    public Item2[] storageInfo;
    /** Skills ({@link Unit3}) and the one in use. */
    public SynchronizedVector bounds2 = new SynchronizedVector();
    public Unit3 current;
    /** Buffs running on the character ({@link Unit}). */
    public SynchronizedVector bullets = new SynchronizedVector();
    /** Quests ({@link RecordSpec}). */
    public SynchronizedVector animator = new SynchronizedVector();
    /** Escort route and the position on it. */
    public Walker route;
    /** Effect of the cast under way, and its animation. */
    public SpriteSet brain;
    private FrameAnimator cast;
    public boolean alive2;
    public SpeechBubble activeBubble;
    /** Effect animation drawn over a building, and its frame. */
    public RouteList effectLayer;
    public int maxHp = -1;

    /** Actor's own table: the sizes of {@link #constants2}, its values, and {@link #defaultBytes}. */
    private static String[] strings;

    static {
        strings = new String[] {
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
        };
        int[] size = unpack(strings[0]);
        int[] t = unpack(strings[1]);
        constants2 = new int[size[0]][size[1]][size[2]];
        for (int i = 0; i < t.length; i++) {
            constants2[i / (size[1] * size[2])][i / size[2] % size[1]][i % size[2]] = t[i];
        }
        t = unpack(strings[2]);
        defaultBytes = new byte[t.length];
        for (int i = 0; i < t.length; i++) {
            defaultBytes[i] = (byte) t[i];
        }
    }

    // Unpacks four chars per int, as World unpacks its tables.
    private static int[] unpack(String s) {
        int[] t = new int[s.length() / 4];
        for (int i = 0; i < t.length; i++) {
            t[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
        return t;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            dec[i] = (byte) ((enc[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (dec[i] & 255)) & 65535;
        }
        if (hash != ((enc[len] & 255) << 8 | enc[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static Actor getInstance() {
        if (hero == null) {
            hero = new Actor();
        }
        return hero;
    }

    /** Drops the hero; a new one is made on the next {@link #getInstance()}. */
    public static void clearAll() {
        hero = null;
        selected = null;
    }

    // ---- moving the hero ----

    /** Puts the hero at (x, y) and tells the server. */
    public static void moveTo(int x, int y) {
        Actor a = getInstance();
        a.posX = x;
        a.posY = y;
        Network.instance().sendPositionIfChanged(x, y);
    }

    /** Same as {@link #moveTo(int, int)}; kept for TileMap, which calls it under this name. */
    public static void moveTowards(int x, int y) {
        moveTo(x, y);
    }

    /** Whether the point lies in the hero's view. */
    public static boolean isInRange(int x, int y) {
        return x >= World.viewX && x <= World.viewX + World.viewWidth
                && y >= World.viewY && y <= World.viewY + World.viewHeight;
    }

    // ---- the hero's bag, equipment, storage and quests ----

    /** Bag item of this type, or null. */
    public static Item2 findInBag(int id) {
        return findIn(getInstance().slots, id);
    }

    public static Item2 findInStorage(short id) {
        return findIn(getInstance().storageInfo, id);
    }

    private static Item2 findIn(Item2[] items, int id) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] != null && items[i].category != null && items[i].category.id == id) {
                return items[i];
            }
        }
        return null;
    }

    public static boolean hasEntry(int id) {
        return findInBag(id) != null;
    }

    /** Bag slot holding an item of this type ({@link Unit2#id}), or -1. */
    public static int findItemIndexByType(int type) {
        Item2[] items = getInstance().slots;
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] != null && items[i].category != null && items[i].category.id == type) {
                return i;
            }
        }
        return -1;
    }

    /** Bag item of this type holding exactly {@code count}, as a split stack leaves it; or null. */
    public static Item2 findItem(int id, int count) {
        Item2[] items = getInstance().slots;
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] != null && items[i].category != null && items[i].category.id == id && items[i].count == count) {
                return items[i];
            }
        }
        return null;
    }

    /** Number of items of this type in the bag. */
    public static int countItems(int id) {
        int n = 0;
        Item2[] items = getInstance().slots;
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] != null && items[i].category != null && items[i].category.id == id) {
                n += items[i].count;
            }
        }
        return n;
    }

    public static int countFreeSlots() {
        return countEmpty(getInstance().slots);
    }

    public static int bagItemCount() {
        Item2[] items = getInstance().slots;
        return items == null ? 0 : items.length - countEmpty(items);
    }

    public static int storageItemCount() {
        Item2[] items = getInstance().storageInfo;
        return items == null ? 0 : items.length - countEmpty(items);
    }

    public static int countFreeStorageSlots() {
        return countEmpty(getInstance().storageInfo);
    }

    private static int countEmpty(Item2[] items) {
        int n = 0;
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] == null) {
                n++;
            }
        }
        return n;
    }

    /** Total value of the bag's items in the upgrade table ({@link World#widthA}). */
    public static int sumWeights() {
        int n = 0;
        Item2[] items = getInstance().slots;
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] != null && items[i].category != null
                    && items[i].category.id >= 0 && items[i].category.id < World.widthA.length) {
                n += World.widthA[items[i].category.id];
            }
        }
        return n;
    }

    /** The hero's quest of this kind, or null. */
    public static RecordSpec findMarkerById(int kind) {
        SynchronizedVector quests = getInstance().animator;
        for (int i = 0; i < quests.size(); i++) {
            RecordSpec q = (RecordSpec) quests.elementAt(i);
            if (q != null && q.mode == kind) {
                return q;
            }
        }
        return null;
    }

    /** The hero's skill with this type id, or null. */
    public final Unit3 findEntry(int id) {
        for (int i = 0; i < bounds2.size(); i++) {
            Unit3 s = (Unit3) bounds2.elementAt(i);
            if (s != null && s.typeId == id) {
                return s;
            }
        }
        return null;
    }

    /** Default body sheet for a part kind. */
    public final SpriteSheet lookupFrame(byte kind) {
        return defaultSheets[kind];
    }

    /** Uses a bag item of this type, if the hero has one. */
    public final void triggerAt(int id) {
        Item2 item = findInBag(id);
        if (item != null) {
            Network.instance().useItem(item.price);
        }
    }

    // ---- the hero as the server sends it ({@link ImageDecoder#onPacket}) ----

    /** Reads the hero's name, body, level, class ({@link #anchor}, {@link #event}), HP and its maximum, {@link #combo} and gold. */
    public static void loadHero(DataInputStream in) throws Exception {
        Actor a = getInstance();
        a.label = in.readUTF();
        a.readBody(in);
        a.levelTick = in.readInt();
        a.anchor = new ItemType();
        a.anchor.kind = in.readInt();
        a.event = new ItemType();
        a.event.kind = in.readInt();
        a.energy = in.readInt();
        a.maxEnergy = in.readInt();
        a.combo = in.readInt();
        a.gold = in.readInt();
    }

    /** Reads the body's kind and sheets, in field order. */
    public final void readBody(DataInputStream in) throws Exception {
        tileKind = in.readByte();
        baseLayerId = in.readInt();
        overlayId = in.readInt();
        topLayerId = in.readInt();
        shadowId = in.readInt();
    }

    /**
     * Reads a bag, equipment or storage list: its size, then the items in it, each put in the
     * slot it names ({@link Item2#price}); the other slots stay empty.
     */
    public static Item2[] readItems(DataInputStream in) throws Exception {
        Item2[] items = new Item2[in.readUnsignedByte()];
        for (int n = in.readUnsignedByte(); n > 0; n--) {
            Item2 item = new Item2();
            item.category = UnitRegistry.getById(in.readShort());
            item.status = in.readByte();
            item.pending = in.readInt();
            item.price = in.readByte();
            item.count = in.readInt();
            item.level = in.readInt();
            items[item.price & 255] = item;
        }
        return items;
    }

    /** Reads the character the hero escorts, then the escort route: its length and the step reached. */
    public static void loadEscort(DataInputStream in) throws Exception {
        Actor a = getInstance();
        a.next2 = World.findActor(in.readInt());
        Walker w = new Walker();
        w.route = new RouteList();
        w.route.waypoints = new Waypoint[in.readUnsignedByte()];
        w.index = in.readInt();
        a.route = w;
    }

    // ---- what the character shows ----

    /** Shows a line of text in a bubble above the character. */
    public final void announce(String text, int kind) {
        SpeechBubble.show(text, kind, this);
    }

    /**
     * Starts the animation of a cast from the character toward its target. The callers pass 0
     * or 1 as {@code stage}; what the original did with it is not known, it is not used here.
     */
    public final void init(SpriteSet sheet, int stage) {
        brain = sheet;
        cast = new FrameAnimator(this, sheet);
        cast.x = posX;
        cast.y = posY - delay;
    }

    /** Called by the cast animation when it ends: drops it. */
    public final void endAnimation() {
        cast = null;
    }

    /** Called after {@link #endAnimation()} when {@link #alive2} is set: back to the rest frame. */
    public final void continueAfterAnimation() {
        frame = 0;
    }

    /**
     * A missile reached the character: plays the hit effect {@code kind} on it once. The other
     * three values the missile carries are not used here (their meaning is not known).
     */
    public final void showDamage(int valueB, int valueA, boolean animated, int kind) {
        SpriteEffect.addFollowing(kind, this, 1);
    }

    public final boolean isOnScreen() {
        return posX >= World.viewX && posX <= World.viewX + World.viewWidth
                && posY >= World.viewY && posY <= World.viewY + World.viewHeight + delay;
    }

    public void update() {
        if (cast != null) {
            cast.updateMovement();
        }
    }

    public void updateAndDraw(ScaledGraphics g) {
        if (!isOnScreen()) {
            return;
        }
        drawAll(g, posX, posY, delay);
        LevelMenu2.drawBody(g, this);
        if (cast != null) {
            cast.draw(g);
        }
        if (label != null) {
            BitmapFont.fontLabel.drawStringWithShadow(g, label, posX, posY - delay,
                    Graphics.HCENTER | Graphics.BOTTOM, BitmapFont.fontBoldSmall);
        }
    }
}
