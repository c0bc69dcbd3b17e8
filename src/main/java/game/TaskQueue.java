package game;

/**
 * Maintains a queue of item IDs and processes matching items as they
 * become available.
 */
public final class TaskQueue {

    /** Pending item IDs. */
    private static int[] queue;
    /** Number of active entries in {@link #queue}. */
    private static int size;
    /** {@link System#currentTimeMillis()} of the last {@link #update()} run. */
    private static long lastRunTime;

    /** Whether the queue is currently being processed. */
    private static volatile boolean running;

    /**
     * Finds the highest-depth item with the given ID in the item list.
     */
    private static Item2 findInList(int uid) {
        Actor bot = Actor.getInstance();
        if (bot == null || bot.slots == null) return null;
        Item2 best = null;
        Item2[] arr = bot.slots;
        for (int i = intTable[1]; i < arr.length; i++) {
            Item2 item = arr[i];
            if (matches(item, uid)) {
                if (best == null || item.pending > best.pending) best = item;
            }
        }
        return best;
    }

    /**
     * Finds the highest-depth item with the given ID in the actor buffer.
     */
    private static Item2 findInBuffer(int uid) {
        Actor bot = Actor.getInstance();
        if (bot == null || bot.storageInfo == null) return null;
        Item2 best = null;
        Item2[] arr = bot.storageInfo;
        for (int i = intTable[1]; i < arr.length; i++) {
            Item2 item = arr[i];
            if (matches(item, uid)) {
                if (best == null || item.pending > best.pending) best = item;
            }
        }
        return best;
    }

    /**
     * Checks whether the given item matches the target ID
     * and is either flagged fresh or has zero depth.
     */
    public static boolean matches(Item2 item, int uid) {
        return item != null && item.category != null && item.category.id == uid
            && (item.previewed || item.pending == 0) ? intTable[0] != 0 : intTable[1] != 0;
    }

    /**
     * Opens the given item from the actor buffer if one is found
     * and a free slot exists.
     */
    private static void openItem(int uid) {
        Item2 item = findInBuffer(uid);
        if (item == null) return;
        if (Actor.countFreeSlots() <= 0) return;
        World.openMenu(intTable[2], intTable[1], intTable[1]);
        if (AutoPlayer.awaitSkipResult()) {
            World.openMenu(intTable[2], intTable[1], intTable[1]);
        }
        if (!AutoPlayer.awaitAttackResult()) return;
        Network.instance().sendByteR(item.price);
        AutoPlayer.waitForMove();
    }

    /**
     * Adds the given ID to the queue if not already present
     * and capacity allows.
     */
    private static void enqueue(int uid) {
        for (int i = intTable[1]; i < size; i++) {
            if (queue[i] == uid) return;
        }
        if (size >= intTable[3]) return;
        queue[size] = uid;
        size += intTable[0];
    }

    /**
     * Added this ID to the queue, then drain entries.
     */
    public static void request(int uid) {
        enqueue(uid);
        pollNext();
    }

    /**
     * Drops finished entries and, at most once every two seconds, requests
     * the remaining ones, opening them first when the current phase allows it.
     */
    public static void update() {
        if (size == 0) return;
        Actor bot = Actor.getInstance();
        if (bot == null || bot.equipped == null || bot.slots == null) return;
        int i = intTable[1];
        while (i < size) {
            if (isDone(queue[i])) {
                removeAt(i);
                continue;
            }
            i++;
        }
        if (size == 0) return;
        long now = System.currentTimeMillis();
        if (now - lastRunTime < 2000L) return;
        lastRunTime = now;
        int canOpen = !TileMap.isSpecialKey(TileMap.animPhase) && !TileMap.isNavKey(TileMap.animPhase)
                ? intTable[1] : intTable[0];
        for (int j = intTable[1]; j < size; j++) {
            int uid = queue[j];
            if (!isDone(uid)) {
                Item2 item = findInList(uid);
                if (item == null && canOpen != 0) {
                    openItem(uid);
                    item = findInList(uid);
                }
                if (item != null) {
                    World.pendingWeight = item.price;
                    Network.instance().useItem(item.price);
                    SyncGate.waitEt2s();
                }
            }
        }
    }

    /**
     * Remove the entry at given index and shifts the
     * remaining entries down.
     */
    private static void removeAt(int idx) {
        for (int i = idx; i < size - intTable[0]; i++) {
            queue[i] = queue[i + intTable[0]];
        }
        size -= intTable[0];
    }

    /**
     * Drains the queue and processes pending IDs.
     */
    public static String pollNext() {
        if (Actor.getInstance() == null) return null;
        running = intTable[0] != 0;
        String lastMsg = null;
        try {
            int i = intTable[1];
            while (i < size) {
                int uid = queue[i];
                if (isDone(uid)) {
                    removeAt(i);
                    continue;
                }
                int visible;
                int inBuf;
                visible = findInList(uid) != null
                        ? intTable[0] : intTable[1];
                inBuf = visible == 0 && findInBuffer(uid) != null
                        ? intTable[0] : intTable[1];
                if (visible != 0 || inBuf != 0) {
                    waitFor(uid);
                    if (isDone(uid)) {
                        removeAt(i);
                    } else {
                        i++;
                    }
                    continue;
                }
                if (lastMsg == null) {
                    lastMsg = resolveName(uid);
                }
                removeAt(i);
            }
        } finally {
            running = intTable[1] != 0;
        }
        return lastMsg;
    }

    /**
     * Waits for the given item to become available, timing out
     * after seven seconds.
     */
    private static boolean waitFor(int uid) {
        if (findInList(uid) == null) {
            openItem(uid);
        }
        long deadline = System.currentTimeMillis() + 7000L;
        while (System.currentTimeMillis() < deadline) {
            if (isDone(uid)) return intTable[0] != 0;
            Item2 item = findInList(uid);
            if (item == null) return isDone(uid);
            World.pendingWeight = item.price;
            Network.instance().useItem(item.price);
            SyncGate.waitEt2s();
        }
        return isDone(uid);
    }

    /**
     * Looks through the given array to resolve a human-readable
     * name for the given ID.
     */
    private static String findName(Item2[] arr, int uid) {
        if (arr == null) return null;
        for (int i = intTable[1]; i < arr.length; i++) {
            Item2 item = arr[i];
            if (item != null && item.category != null
                    && item.category.id == uid
                    && item.category.name != null) {
                return item.category.name;
            }
        }
        return null;
    }

    /**
     * Resolves a human-readable name for the given ID by
     * searching all item slots and animation slots.
     */
    private static String resolveName(int uid) {
        Actor bot = Actor.getInstance();
        if (bot != null) {
            String name = findName(bot.equipped, uid);
            if (name == null) name = findName(bot.slots, uid);
            if (name == null) name = findName(bot.storageInfo, uid);
            if (name != null) return name;
        }
        return idPrefix.concat(String.valueOf(uid));
    }

    /**
     * Returns whether any animation slot currently holds
     * an item with the given ID.
     */
    public static boolean isDone(int uid) {
        Actor bot = Actor.getInstance();
        if (bot == null || bot.equipped == null) return intTable[1] != 0;
        Item2[] arr = bot.equipped;
        for (int i = intTable[1]; i < arr.length; i++) {
            Item2 item = arr[i];
            if (item != null && item.category != null
                    && item.category.id == uid) {
                return intTable[0] != 0;
            }
        }
        return intTable[1] != 0;
    }

    private static String idPrefix;
    private static String tableSource;

    private static void initStrings() {
        idPrefix = decodeBytes(new byte[] {});
        tableSource = decodeBytes(new byte[] {});
    }

    private static int[] intTable;
    private static int opaqueFlag;

    private static String decodeBytes(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[16];
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte)((((data[idx] & 0xFF) ^ (idx * 0xD & 0xFF) ^ (key[(idx * 0x7 + 0x3) & 0xF] & 0xFF)) - (key[idx & 0xF] & 0xFF)) & 0xFF);
        }
        int hash = 0;
        for (int k = 0; k < len; k++) {
            hash = (hash * 0x1F + (out[k] & 0xFF)) & 0xFFFF;
        }
        if (hash != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initTable() {
        String source = tableSource;
        int count = source.length() / 4;
        intTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            intTable[idx] = (source.charAt(idx * 4) << 24) | (source.charAt(idx * 4 + 1) << 16) | (source.charAt(idx * 4 + 2) << 8) | source.charAt(idx * 4 + 3);
        }
    }

    static {
        initStrings();
        initTable();
        queue = new int[intTable[3]];
        size = intTable[1];
        lastRunTime = 0L;
        running = intTable[1] != 0;
    }

}
