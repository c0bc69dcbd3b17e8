/*
 * Coordinates threads through timed waits on two shared monitors. A wait method records its
 * pending flag, waits on monitorLock (entryLock for the Ey pair) for a fixed time, and a matching
 * release method notifies that monitor and updates the flag. Since releases call notifyAll, any
 * release wakes every thread waiting on the same monitor, not only its partner. Several waits
 * return intTable[0] != 0 when they end before their timeout and intTable[1] != 0 otherwise.
 * Others poll world state in a loop with CommandHandler3.sleep. Flag values, loop starts and a
 * distance limit all come from intTable, which is built at class load.
 */
package game;

public final class SyncGate {

    // Each flag is set by a waiting call and cleared by its matching release call,
    // which wakes the waiting thread early.
    private static volatile boolean pendingEu;
    public static volatile boolean pendingItemPickup;
    private static volatile boolean pendingD;
    private static String encodedMessageA;
    private static String encodedTableText;
    private static boolean pendingEv;
    private static boolean pendingNewQuest;
    private static volatile boolean pendingEy;
    private static volatile boolean pendingTradeWindow;
    public static boolean pendingH;
    private static boolean pendingE;
    private static volatile boolean pendingEl;
    private static boolean pendingEw;
    /**
     * Snapshot of Task.current.loadBytes taken by waitForUpdate and compared after its wait.
     */
    private static int lastLoadBytes;
    private static boolean pendingEs;
    /**
     * Used only by waitEy5s and releaseEy, so notifications on monitorLock never end that wait and
     * releaseEy wakes no monitorLock waiter.
     */
    private static final Object entryLock;
    /**
     * Shared by every other wait and release, so a notifyAll from any of them ends all of their
     * waits early.
     */
    private static Object monitorLock;
    private static volatile boolean pendingEt;
    private static String encodedMessageB;
    private static boolean pendingPurchase;
    private static volatile boolean pendingShopStock;
    /**
     * Entries 0 and 1 supply the two flag values and the start index of every list loop; entry 2
     * is the distance limit in allPendingReady.
     */
    private static int[] intTable;
    private static boolean pendingQuestHandIn;
    private static boolean pendingB;
    private static boolean pendingZoneList;
    private static int opaqueCounter;

    static {
        // initStrings must run before initIntTable, because the table is parsed from
        // encodedTableText.
        initStrings();
        initIntTable();
        // Every flag starts at intTable[1] != 0, the same value the release methods write.
        pendingZoneList = intTable[1] != 0;
        pendingH = intTable[1] != 0;
        pendingItemPickup = intTable[1] != 0;
        pendingB = intTable[1] != 0;
        pendingPurchase = intTable[1] != 0;
        pendingNewQuest = intTable[1] != 0;
        pendingQuestHandIn = intTable[1] != 0;
        pendingEs = intTable[1] != 0;
        pendingEt = intTable[1] != 0;
        pendingEu = intTable[1] != 0;
        pendingEl = intTable[1] != 0;
        pendingEv = intTable[1] != 0;
        pendingEw = intTable[1] != 0;
        pendingD = intTable[1] != 0;
        pendingTradeWindow = intTable[1] != 0;
        pendingE = intTable[1] != 0;
        pendingShopStock = intTable[1] != 0;
        // Both locks are created here, before any wait or release can synchronize on them.
        monitorLock = new Object();
        entryLock = new Object();
        pendingEy = intTable[1] != 0;
    }

    /**
     * Reverses the per-byte key-and-index transform, then accepts the result only if its 16-bit
     * rolling hash (times 31 per byte) equals the two trailing bytes. On a mismatch or a UTF-8
     * failure it returns "".
     */
    private static String decodeChecked(byte[] encoded) {
        if (opaqueCounter != opaqueCounter) opaqueCounter++;
        int n = encoded.length - 2;
        byte[] dec = new byte[n];
        byte[] key = {89, 0, -67, 119, 34, 38, -116, -2, -112, -62,
                -48, -64, -4, -41, -86, -127};
        for (int i = 0; i < n; i++) {
            dec[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < n; i++) {
            hash = (hash * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (hash != expected) return "";
        try {
            return new String(dec, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) opaqueCounter++;
        encodedMessageA = decodeChecked(new byte[] {});
        encodedMessageB = decodeChecked(new byte[] {});
        encodedTableText = decodeChecked(new byte[] {});
    }

    /**
     * Builds one int per four characters of encodedTableText, with the first character in the top
     * byte; any remainder is ignored.
     */
    private static void initIntTable() {
        if (opaqueCounter != opaqueCounter) opaqueCounter++;
        String s = encodedTableText;
        int count = s.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Waits at most 500 ms, and only if the flag it just wrote is true.
     */
    public static boolean waitForItemPickup() {
        pendingItemPickup = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorLock) {
            try {
                if (pendingItemPickup) monitorLock.wait(500);
            } catch (InterruptedException e) {}
        }
        // The fast-path window is 50 ms, not the 500 ms wait. A release after 30 ms returns
        // intTable[0] != 0, but one after 200 ms returns intTable[1] != 0, the same as a timeout.
        return System.currentTimeMillis() - start < 50 ? intTable[0] != 0 : intTable[1] != 0;
    }

    /**
     * Waits the full 500 ms whatever pendingE holds; releaseE or any other notifyAll on
     * monitorLock ends it early.
     */
    public static void pause500Ms() {
        pendingE = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(500);
            } catch (InterruptedException e) {}
        }
    }

    public static void pause2sB() {
        pendingB = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(2000);
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Acts only while pendingItemPickup is true. The flag is changed inside the lock before
     * notifying, so woken threads already see the new value.
     */
    public static void releaseItemPickup() {
        if (pendingItemPickup) {
            synchronized (monitorLock) {
                pendingItemPickup = intTable[1] != 0;
                monitorLock.notifyAll();
            }
        }
    }

    public static void waitForZoneList() {
        pendingZoneList = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(2000);
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Here the flag is written after leaving the monitor, so a woken thread may still read the old
     * value for a moment.
     */
    public static void release_pendingBacked() {
        if (pendingB) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            pendingB = intTable[1] != 0;
        }
    }

    public static void releaseZoneList() {
        if (pendingZoneList) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            pendingZoneList = intTable[1] != 0;
        }
    }

    public static void waitForQuestHandIn() {
        pendingQuestHandIn = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(2000);
            } catch (InterruptedException e) {}
        }
    }

    public static void releaseQuestHandIn() {
        if (pendingQuestHandIn) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            pendingQuestHandIn = intTable[1] != 0;
        }
    }

    public static void releaseEy() {
        if (pendingEy) {
            synchronized (entryLock) {
                pendingEy = intTable[1] != 0;
                entryLock.notifyAll();
            }
        }
    }

    public static void releaseEl() {
        if (pendingEl) {
            synchronized (monitorLock) {
                pendingEl = intTable[1] != 0;
                monitorLock.notifyAll();
            }
        }
    }

    /**
     * Returns intTable[0] != 0 when woken before 5000 ms; a wait skipped because pendingD was
     * false also returns it at once.
     */
    public static boolean waitFor5s() {
        pendingD = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorLock) {
            try {
                if (pendingD) monitorLock.wait(5000);
            } catch (InterruptedException e) {}
        }
        return System.currentTimeMillis() - start < 5000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    public static void releaseD() {
        if (pendingD) {
            synchronized (monitorLock) {
                pendingD = intTable[1] != 0;
                monitorLock.notifyAll();
            }
        }
    }

    public static void waitForNewQuest() {
        pendingNewQuest = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(2000);
            } catch (InterruptedException e) {}
        }
    }

    public static void releaseNewQuest() {
        if (pendingNewQuest) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            pendingNewQuest = intTable[1] != 0;
        }
    }

    public static void releaseE() {
        if (pendingE) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            pendingE = intTable[1] != 0;
        }
    }

    public static void releasePurchase() {
        if (pendingPurchase) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            pendingPurchase = intTable[1] != 0;
        }
    }

    public static boolean waitEt2s() {
        pendingEt = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorLock) {
            try {
                if (pendingEt) monitorLock.wait(2000);
            } catch (InterruptedException e) {}
        }
        return System.currentTimeMillis() - start < 2000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    public static void releaseEu() {
        if (pendingEu) {
            synchronized (monitorLock) {
                pendingEu = intTable[1] != 0;
                monitorLock.notifyAll();
            }
        }
    }

    /**
     * Returns at once when there is no current player. Otherwise it polls allPendingReady every 2
     * s, and the caller cannot tell success from timeout. With maxMs 5000, checks run at about 0,
     * 2000, 4000 and 6000 ms, so the limit can be overrun by up to one sleep.
     */
    public static void waitUntilReady(long maxMs) {
        if (CommandHandler.currentPlayer == null) return;
        long start = System.currentTimeMillis();
        while (!allPendingReady()) {
            if (System.currentTimeMillis() - start >= maxMs) return;
            CommandHandler3.sleep(2000);
        }
    }

    public static boolean waitUpTo7s() {
        pendingEl = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorLock) {
            try {
                if (pendingEl) monitorLock.wait(7000);
            } catch (InterruptedException e) {}
        }
        return System.currentTimeMillis() - start < 7000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    /**
     * Has no timeout: only a notifyAll on monitorLock (from releaseEu, releaseAll or any other
     * release) or an interrupt ends it.
     */
    public static void waitIndefinitely() {
        pendingEu = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                if (pendingEu) monitorLock.wait();
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Like waitUntilReady, but tests only that each name exists in the world and gives up after
     * 60000 ms, checked before each 2 s sleep.
     */
    public static void waitForQueueDrain60s() {
        if (CommandHandler.currentPlayer == null) return;
        long start = System.currentTimeMillis();
        while (!allPendingLoaded()) {
            if (System.currentTimeMillis() - start >= 60000) return;
            CommandHandler3.sleep(2000);
        }
    }

    /**
     * The Ey counterpart of waitFor5s on entryLock; releaseAll neither notifies this lock nor
     * resets pendingEy.
     */
    public static boolean waitEy5s() {
        pendingEy = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (entryLock) {
            try {
                if (pendingEy) entryLock.wait(5000);
            } catch (InterruptedException e) {}
        }
        return System.currentTimeMillis() - start < 5000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    public static void releaseEw() {
        if (pendingEw) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            pendingEw = intTable[1] != 0;
        }
    }

    public static void pause3s() {
        pendingEw = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(3000);
            } catch (InterruptedException e) {}
        }
    }

    // Waits until every listed name has a world entry with a handle, for at most five minutes.
    public static void waitForPendingLoads() {
        if (CommandHandler.currentPlayer == null) return;
        long start = System.currentTimeMillis();
        while (true) {
            boolean loaded = intTable[0] != 0;
            // Once a matching entry has a handle, continue names moves to the next name. A match
            // without a handle, or no match at all, marks the check failed and stops the scan.
            // Only the first entry with a matching label is judged.
            names:
            for (int i = intTable[1]; i < CommandHandler.adminNames.size(); i++) {
                String name = (String) CommandHandler.adminNames.elementAt(i);
                for (int j = intTable[1]; j < World.entries.size(); j++) {
                    Unit4 entry = (Unit4) World.entries.elementAt(j);
                    if (entry.label.equals(name)) {
                        if (entry.handle == null) {
                            loaded = intTable[1] != 0;
                            break names;
                        }
                        continue names;
                    }
                }
                loaded = intTable[1] != 0;
                break;
            }
            // An empty name list passes at once; otherwise polling repeats every 2 s until the
            // 300000 ms limit.
            if (loaded || System.currentTimeMillis() - start >= 300000) return;
            CommandHandler3.sleep(2000);
        }
    }

    // Wakes every waiter and clears all flags except the ones for the printed wait and entryLock.
    public static void releaseAll() {
        // Notification happens before any flag is reset, so woken threads may briefly see old flag
        // values.
        synchronized (monitorLock) {
            monitorLock.notifyAll();
        }
        pendingItemPickup = intTable[1] != 0;
        pendingB = intTable[1] != 0;
        pendingPurchase = intTable[1] != 0;
        pendingNewQuest = intTable[1] != 0;
        pendingQuestHandIn = intTable[1] != 0;
        pendingEs = intTable[1] != 0;
        pendingEu = intTable[1] != 0;
        pendingZoneList = intTable[1] != 0;
        pendingEt = intTable[1] != 0;
        pendingH = intTable[1] != 0;
        pendingEl = intTable[1] != 0;
        pendingEv = intTable[1] != 0;
        pendingEw = intTable[1] != 0;
        pendingD = intTable[1] != 0;
        pendingTradeWindow = intTable[1] != 0;
        pendingE = intTable[1] != 0;
        // Extends the release to TileMap by resetting its redraw flag and calling its own release.
        TileMap.redrawPending = intTable[1] != 0;
        TileMap.releaseWait();
    }

    /**
     * For each admin name, finds the first World entry with that label. It fails when no entry
     * matches, when the entry has no handle, or when FixedTrig.distance from the Actor to that
     * handle exceeds intTable[2]. An empty name list passes.
     */
    public static boolean allPendingReady() {
        for (int i = intTable[1]; i < CommandHandler.adminNames.size(); i++) {
            String name = (String) CommandHandler.adminNames.elementAt(i);
            boolean found = false;
            for (int j = intTable[1]; j < World.entries.size(); j++) {
                Unit4 entry = (Unit4) World.entries.elementAt(j);
                if (entry.label.equals(name)) {
                    found = true;
                    if (entry.handle == null) return intTable[1] != 0;
                    if (FixedTrig.distance(Actor.getInstance().posX, Actor.getInstance().posY,
                            entry.handle.posX, entry.handle.posY) > intTable[2]) return intTable[1] != 0;
                    break;
                }
            }
            if (!found) return intTable[1] != 0;
        }
        return intTable[0] != 0;
    }

    /**
     * Waits up to 20000 ms. If ArmyDispatcher.cancelled is set when the wait ends, it resets that
     * flag and returns intTable[1] != 0 however quickly it was woken.
     */
    public static boolean waitForTradeWindow() {
        pendingTradeWindow = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorLock) {
            try {
                if (pendingTradeWindow) monitorLock.wait(20000);
            } catch (InterruptedException e) {}
        }
        if (ArmyDispatcher.cancelled) {
            ArmyDispatcher.cancelled = intTable[1] != 0;
            return intTable[1] != 0;
        }
        return System.currentTimeMillis() - start < 20000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    public static void releaseTradeWindow() {
        if (pendingTradeWindow) {
            synchronized (monitorLock) {
                pendingTradeWindow = intTable[1] != 0;
                monitorLock.notifyAll();
            }
        }
    }

    /**
     * Prints encodedMessageA on every call, then waits up to 10000 ms while pendingShopStock is
     * true.
     */
    public static boolean waitForShopStock() {
        System.out.println(encodedMessageA);
        pendingShopStock = intTable[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (monitorLock) {
            try {
                if (pendingShopStock) monitorLock.wait(10000);
            } catch (InterruptedException e) {}
        }
        return System.currentTimeMillis() - start < 10000 ? intTable[0] != 0 : intTable[1] != 0;
    }

    // Returns false if the current task's counter did not grow during the wait.
    public static boolean waitForUpdate() {
        // With no current task the snapshot is intTable[1]. A task that appears during the wait is
        // compared against that value.
        lastLoadBytes = Task.current != null ? Task.current.loadBytes : intTable[1];
        pendingEv = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                // Always waits up to 3000 ms, whatever pendingEv holds.
                monitorLock.wait(3000);
            } catch (InterruptedException e) {}
        }
        // The && short-circuits, so a null task gives intTable[0] != 0. With a snapshot of 100, a
        // count of 100 gives intTable[1] != 0 and a count of 150 gives intTable[0] != 0.
        return Task.current != null && Task.current.loadBytes <= lastLoadBytes ? intTable[1] != 0 : intTable[0] != 0;
    }

    public static void releaseEv() {
        if (pendingEv) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            pendingEv = intTable[1] != 0;
        }
    }

    /**
     * Checks only that each admin name has a World entry with the same label; handles and distance
     * are not examined, and an empty list passes.
     */
    public static boolean allPendingLoaded() {
        for (int i = intTable[1]; i < CommandHandler.adminNames.size(); i++) {
            String name = (String) CommandHandler.adminNames.elementAt(i);
            boolean found = false;
            for (int j = intTable[1]; j < World.entries.size(); j++) {
                Unit4 entry = (Unit4) World.entries.elementAt(j);
                if (entry.label.equals(name)) {
                    found = true;
                    break;
                }
            }
            if (!found) return intTable[1] != 0;
        }
        return intTable[0] != 0;
    }

    /**
     * The message is printed on every call, even when no shop-stock wait is pending.
     */
    public static void releaseShopStock() {
        System.out.println(encodedMessageB);
        if (pendingShopStock) {
            synchronized (monitorLock) {
                pendingShopStock = intTable[1] != 0;
                monitorLock.notifyAll();
            }
        }
    }

    public static void releaseEs() {
        if (pendingEs) {
            synchronized (monitorLock) {
                monitorLock.notifyAll();
            }
            pendingEs = intTable[1] != 0;
        }
    }

    /**
     * Waits the full 2000 ms whatever the flag holds, unless releasePurchase or another
     * monitorLock notify ends it first.
     */
    public static void waitForPurchase() {
        pendingPurchase = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(2000);
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Same as pause2sB, but sets pendingEs, so releaseEs is its matching release.
     */
    public static void pause2sEs() {
        pendingEs = intTable[0] != 0;
        synchronized (monitorLock) {
            try {
                monitorLock.wait(2000);
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Clears pendingEt inside the lock before notifying, like releaseItemPickup.
     */
    public static void releaseEt() {
        if (pendingEt) {
            synchronized (monitorLock) {
                pendingEt = intTable[1] != 0;
                monitorLock.notifyAll();
            }
        }
    }
}
