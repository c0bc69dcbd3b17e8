package game;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Runs the bots: one worker thread calls {@link Task#tick()} of the current task again and again.
 * A started task remembers the one it replaced, so {@link #popState()} goes back to it. Also holds
 * the bots' shared switches and name lists, and sends their chat messages.
 */
public final class CommandHandler implements Runnable {

    public static CommandHandler instance;
    private static Thread worker;
    private static volatile boolean engineRunning;

    /** Task the worker runs; null while the bots are idle. */
    public static Task current;
    /** Spot task that planMove sets up and starts. */
    public static MapState mapState;
    /** Helper task the quest bot sets up and steps itself for the quests done with the listed players. */
    public static Task assistant;
    /** Name of the party leader whose chat drives the party bots; null when there is none. */
    public static String currentPlayer;
    /** Party members the party bots wait for. */
    public static SynchronizedVector adminNames;
    /** Players the guard bot revives. */
    public static SynchronizedVector bannedNames;
    /** Players the bots never attack. */
    public static SynchronizedVector knownNames;

    // switches
    public static boolean pickupMode;
    /** Skips the skill effects of the bots' casts. */
    public static boolean gridLocked;
    /** Stops the creatures' updates. */
    public static boolean gridEnabled;
    public static boolean debugOverlay;
    public static boolean autoRepair;
    public static boolean autoDropEnabled;
    public static boolean autoLootEnabled;
    public static boolean reverseInput;
    public static boolean mirrorFlag;
    public static boolean forceAttack;
    public static int cornerTrim;
    public static int slotO;
    public static int forcedAttack;
    public static long serverTimeMs;
    public static long lastTickClock;

    /** Waypoints: x and y lists, the one walked to last, and whether the spot task walks them. */
    public static boolean sfxFlag;
    public static SynchronizedVector cachedTexts;
    public static SynchronizedVector markerY;
    public static int selectedMarker;

    /** Building the building bot visits, and the slot it asks for. */
    public static int buildingId;
    public static int selectedSlot;

    private long lastReportTime;

    private static String alternateZoneId;
    private static String numberData;
    private static int[] numbers;
    private static int guard;

    static {
        initStrings();
        initNumbers();
        instance = new CommandHandler();
        mapState = new MapState();
        adminNames = new SynchronizedVector();
        bannedNames = new SynchronizedVector();
        knownNames = new SynchronizedVector();
        cachedTexts = new SynchronizedVector();
        markerY = new SynchronizedVector();
        buildingId = -1;
    }

    // ---- the worker ----

    @Override
    public final void run() {
        while (engineRunning) {
            Task task = current;
            if (task == null) {
                Task.delay(1000L);
                continue;
            }
            try {
                TaskQueue.update();
                task.tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
    }

    private static synchronized void startEngine() {
        engineRunning = true;
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(instance);
            worker.start();
        }
    }

    /** Ends the worker, e.g. when the connection is reset; the next started task starts it again. */
    public static synchronized void stopEngine() {
        engineRunning = false;
        Task.wakeAll();
        SyncGate.releaseAll();
    }

    /** Makes a task the current one; the task it replaces becomes its previous task. */
    public static void startTask(Task task) {
        synchronized (instance) {
            if (task != current) {
                if (current != null && current.previousTask == task) {
                    current.previousTask = task.previousTask;
                }
                task.previousTask = current;
            }
            current = task;
            task.onStart();
        }
        Task.wakeAll();
        startEngine();
    }

    /** Goes back to the task the current one replaced, or idles when there is none. */
    public static void popState() {
        Task previous;
        synchronized (instance) {
            previous = current != null ? current.previousTask : null;
            current = previous;
            if (previous != null) {
                previous.onReset();
            }
        }
        Task.wakeAll();
    }

    /** Stops the bots. */
    public static void resetState() {
        synchronized (instance) {
            current = null;
        }
        Task.setRunning(false);
        SyncGate.releaseAll();
        Task.wakeAll();
    }

    /** Sets up the spot task for a map and zone and starts it. */
    public static void planMove(int mode, int map, int zone) {
        MapState task = mapState;
        task.clear();
        if (map != TileMap.animPhase) {
            task.targetX = -1;
            task.targetY = -1;
        }
        task.targetMap = map;
        task.targetZone = zone;
        task.translated = TileMap.isTranslatedKey(map);
        task.mode = mode;
        startTask(task);
    }

    /** Starts the main session, the pause the scene task takes when its schedule says so. */
    public static void switchToMainSession() {
        startTask(new MainSession());
    }

    /** Starts the scene task after the party session's last phase. */
    public static void showFormScreen() {
        startTask(new LevelScene());
    }

    /** Fire key on the map: ends or keeps the route walk of TileMap.findPath. */
    public static void moveToTarget(boolean walking) {
        TileMap.isDemo = walking;
    }

    /** Whether items lie on the ground. */
    public static boolean hasPendingUnits() {
        return World.sprites.size() > 0;
    }

    /** Pause PlayerListUploader takes after each name it sends, so the server keeps up. */
    public static void travelToNamedLocation(String name) {
        Task.delay(numbers[5]);
    }

    /** Drops the route RouteStep was asked to walk, once it has arrived. */
    public static void clear() {
        Config.targetZones = null;
        Config.targetMap = numbers[6];
    }

    /**
     * Reader builds a Packet for every packet it receives, and the Packet hands its type here: the
     * answers the bots wait for in SyncGate end those waits. Which packet ends which wait is in the
     * table. A trade packet's type is the trade code the running trade bot switches on: its state
     * becomes that code here, before the packet is parsed, and its case waits for the parsed window.
     */
    public static void sendPacket(byte type, byte[] data) {
        if (type == numbers[7]) {
            SyncGate.releaseItemPickup();
        } else if (type == numbers[8]) {
            SyncGate.release_pendingBacked();
        } else if (type == numbers[9]) {
            SyncGate.releaseZoneList();
        } else if (type == numbers[10]) {
            SyncGate.releaseQuestHandIn();
        } else if (type == numbers[11]) {
            SyncGate.releaseEy();
        } else if (type == numbers[12]) {
            SyncGate.releaseEl();
        } else if (type == numbers[13]) {
            SyncGate.releaseD();
        } else if (type == numbers[14]) {
            SyncGate.releaseNewQuest();
        } else if (type == numbers[15]) {
            SyncGate.releaseE();
        } else if (type == numbers[16]) {
            SyncGate.releasePurchase();
        } else if (type == numbers[17]) {
            SyncGate.releaseEu();
        } else if (type == numbers[18]) {
            SyncGate.releaseEw();
        } else if (type == numbers[19]) {
            SyncGate.releaseTradeWindow();
        } else if (type == numbers[20]) {
            SyncGate.releaseEv();
        } else if (type == numbers[21]) {
            SyncGate.releaseShopStock();
        } else if (type == numbers[22]) {
            SyncGate.releaseEs();
        } else if (type == numbers[23]) {
            SyncGate.releaseEt();
        }
        Task task = current;
        if (task instanceof AutoHunter) {
            switch (type) {
                case 37: case 43: case 45: case 46: case 57: case 58:
                    ((AutoHunter) task).state = type;
            }
        } else if (task instanceof TrackingSession) {
            switch (type) {
                case 37: case 45: case 57: case 58:
                    ((TrackingSession) task).state = type;
            }
        }
    }

    // ---- names ----

    public static boolean isKnownName(String name) {
        return knownNames.contains(name);
    }

    public static boolean isBlocked(String name) {
        return bannedNames.contains(name);
    }

    // ---- chat ----

    /** Private message of the first kind. */
    public static void sendMessage(String name, String text) {
        Network.instance().sendStringsByte(name, text, (byte) numbers[0]);
    }

    /** Private message of the second kind. */
    public static void logMessage(String name, String text) {
        Network.instance().sendStringsByte(name, text, (byte) numbers[1]);
    }

    /** Chat line on the advert channel. */
    public static void sendTimedMessage(String text) {
        Network.instance().sendShortStringB((short) numbers[2], text);
    }

    /** Keeps the session busy while a bot holds a spot: a refresh request once per report interval. */
    public final void sendPeriodicReport() {
        if (System.currentTimeMillis() - lastReportTime >= numbers[4]) {
            Network.instance().requestRefresh();
            lastReportTime = System.currentTimeMillis();
        }
    }

    /** Calendar of the game server; zone 0 is the client's usual zone, the others the alternate one. */
    public static Calendar getCalendar(int zone) {
        if (zone == 0) {
            return FixedTrig.getCalendar();
        }
        return Calendar.getInstance(TimeZone.getTimeZone(alternateZoneId));
    }

    // ---- table ----

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        alternateZoneId = decodeString(new byte[] {});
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
