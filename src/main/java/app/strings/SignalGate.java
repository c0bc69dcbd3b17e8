/*
 * Coordinates threads through static boolean flags and two monitor objects. Each wait method
 * stores a table-derived value in its own flag and then waits on lock, or on secondaryLock for
 * signalEy, for a fixed time. The matching clear method calls notifyAll on that monitor only when
 * its flag reads true. Several wait methods compare elapsed time with their timeout to report
 * whether they were woken early. The poll methods instead loop over the favorite names in
 * GameSession against GameState entries, pausing two seconds between checks. Every flag write and
 * loop bound reads decryptKeys, which the static initializer fills before anything else runs.
 */
package app.strings;

/**
 * Wait/signal helper. Each wait method raises its flag and blocks on a shared
 * lock; the matching clear method wakes the waiters if that flag is still set.
 */
public final class SignalGate {
    /**
     * Public flag with no wait or clear method of its own; resetAllSignals and the static
     * initializer are the only writers shown.
     */
    public static boolean signalH;
    /**
     * Volatile, as are Eu, Et, El, D, Ex, Cn and Ey. Each of these is written inside the
     * synchronized block by its clear method, while the non-volatile flags are written after the
     * block is left.
     */
    public static volatile boolean signalA;
    private static boolean signalB;
    private static boolean signalEq;
    private static boolean signalEr;
    private static boolean signalC8;
    private static boolean signalEs;
    private static volatile boolean signalEu;
    private static boolean signalS;
    private static volatile boolean signalEt;
    private static volatile boolean signalEl;
    private static boolean signalEv;
    private static boolean signalEw;
    private static volatile boolean signalD;
    private static volatile boolean signalEx;
    private static boolean signalE;
    private static volatile boolean signalCn;
    private static volatile boolean signalEy;
    /**
     * Session counter captured by waitCounterIncreased before it waits, then compared afterwards
     * to tell whether the counter grew.
     */
    private static int lastCounter;
    /**
     * Shared monitor for every wait and clear method except the signalEy pair; it is assigned only
     * in the static initializer.
     */
    private static Object lock;
    /**
     * Separate monitor used only by waitEy5s and clearEy, so a notifyAll on lock never wakes a
     * signalEy waiter.
     */
    private static final Object secondaryLock;

    /**
     * Checks each favorite name in turn against the first entry carrying that label. The entry
     * must have an owner no more than decryptKeys[2] from the Actor. A missing entry, a null owner
     * or a farther owner ends the scan at once with the decryptKeys[1] result. Passing every name,
     * including having no favorites at or beyond index decryptKeys[1], yields the decryptKeys[0]
     * result.
     */
    public static boolean allEntriesReady() {
        for (int i = decryptKeys[1]; i < GameSession.favoriteItems.size(); i++) {
            boolean found = false;
            String name = (String) GameSession.favoriteItems.elementAt(i);
            for (int j = decryptKeys[1]; j < GameState.entries.size(); j++) {
                Item2 entry = (Item2) GameState.entries.elementAt(j);
                // Only the first entry with the label is tested; the break below means a later
                // duplicate with a nearer owner is never examined.
                if (entry.label.equals(name)) {
                    if (entry.owner == null
                        || GameMath.distance(Actor.getInstance().posX, Actor.getInstance().posY,
                            entry.owner.posX, entry.owner.posY) > decryptKeys[2]) {
                        // A distance strictly greater than decryptKeys[2] fails, while an exactly
                        // equal distance passes.
                        return decryptKeys[1] != 0;
                    }
                    found = true;
                    break;
                }
            }
            if (!found) return decryptKeys[1] != 0;
        }
        return decryptKeys[0] != 0;
    }

    /**
     * Runs the same scan as allEntriesReady but only requires that some entry carries each
     * favorite label, ignoring owner and position.
     */
    public static boolean allEntriesPresent() {
        for (int i = decryptKeys[1]; i < GameSession.favoriteItems.size(); i++) {
            boolean found = false;
            String name = (String) GameSession.favoriteItems.elementAt(i);
            for (int j = decryptKeys[1]; j < GameState.entries.size(); j++) {
                if (((Item2) GameState.entries.elementAt(j)).label.equals(name)) {
                    found = true;
                    break;
                }
            }
            if (!found) return decryptKeys[1] != 0;
        }
        return decryptKeys[0] != 0;
    }

    /**
     * Returns at once when GameSession.ownerName is null; otherwise it polls allEntriesReady with
     * a pause between checks. The limit is tested only before each pause, so the call can overrun
     * maxMs. For example, with maxMs 5000 and 2000 ms pauses, checks run at 0, 2000, 4000 and 6000
     * ms, and the loop stops at 6000.
     */
    public static void waitUntilReady(long maxMs) {
        if (GameSession.ownerName == null) return;
        long t = System.currentTimeMillis();
        while (!allEntriesReady() && System.currentTimeMillis() - t < maxMs) {
            ActionHandler.pause(2000);
        }
    }

    // Polls until every favorite has an entry with an owner, or five minutes pass.
    public static void waitUntilJobsIdle() {
        if (GameSession.ownerName == null) return;
        long t = System.currentTimeMillis();
        while (true) {
            // allIdle starts at decryptKeys[0] and is replaced by decryptKeys[1] when a favorite
            // has no entry or its first matching entry has no owner. The loop ends once allIdle is
            // nonzero or the deadline passes.
            int allIdle = decryptKeys[0];
            // The label lets a failure found in the inner entry loop abandon the whole favorites
            // scan, not just the inner loop.
            scan:
            for (int i = decryptKeys[1]; i < GameSession.favoriteItems.size(); i++) {
                boolean found = false;
                String name = (String) GameSession.favoriteItems.elementAt(i);
                for (int j = decryptKeys[1]; j < GameState.entries.size(); j++) {
                    Item2 entry = (Item2) GameState.entries.elementAt(j);
                    if (entry.label.equals(name)) {
                        if (entry.owner == null) {
                            allIdle = decryptKeys[1];
                            break scan;
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    allIdle = decryptKeys[1];
                    break scan;
                }
            }
            // The deadline is tested only after a full or aborted scan, so at least one scan runs
            // before the 300000 ms limit can stop the loop.
            if (allIdle != 0 || System.currentTimeMillis() - t >= 300000L) break;
            ActionHandler.pause(2000);
        }
    }

    /**
     * Works like waitUntilReady but polls allEntriesPresent with a fixed 60000 ms limit, so owners
     * and distance do not matter here.
     */
    public static void waitReady60s() {
        if (GameSession.ownerName == null) return;
        long t = System.currentTimeMillis();
        while (!allEntriesPresent() && System.currentTimeMillis() - t < 60000L) {
            ActionHandler.pause(2000);
        }
    }

    /**
     * Reads signalA without the lock and does nothing when it is false. A clear that arrives
     * before waitA500ms stores its flag is therefore lost, and that waiter runs to its timeout
     * unless another notifyAll on lock wakes it.
     */
    public static void clearA() {
        if (signalA) {
            synchronized (lock) {
                signalA = decryptKeys[1] != 0;
                lock.notifyAll();
            }
        }
    }

    /**
     * Unlike clearA, this writes the flag after the monitor is released. notifyAll on lock wakes
     * every thread waiting on lock, not only the signalB waiter, so any clear method can end any
     * wait on lock early.
     */
    public static void clearB() {
        if (signalB) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalB = decryptKeys[1] != 0;
        }
    }

    public static void clearEq() {
        if (signalEq) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalEq = decryptKeys[1] != 0;
        }
    }

    public static void clearEr() {
        if (signalEr) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalEr = decryptKeys[1] != 0;
        }
    }

    public static void clearC8() {
        if (signalC8) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalC8 = decryptKeys[1] != 0;
        }
    }

    public static void clearEs() {
        if (signalEs) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalEs = decryptKeys[1] != 0;
        }
    }

    public static void clearEu() {
        if (signalEu) {
            synchronized (lock) {
                signalEu = decryptKeys[1] != 0;
                lock.notifyAll();
            }
        }
    }

    public static void clearS() {
        if (signalS) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalS = decryptKeys[1] != 0;
        }
    }

    public static void clearEt() {
        if (signalEt) {
            synchronized (lock) {
                signalEt = decryptKeys[1] != 0;
                lock.notifyAll();
            }
        }
    }

    public static void clearEl() {
        if (signalEl) {
            synchronized (lock) {
                signalEl = decryptKeys[1] != 0;
                lock.notifyAll();
            }
        }
    }

    public static void clearEv() {
        if (signalEv) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalEv = decryptKeys[1] != 0;
        }
    }

    public static void clearEw() {
        if (signalEw) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalEw = decryptKeys[1] != 0;
        }
    }

    public static void clearD() {
        if (signalD) {
            synchronized (lock) {
                signalD = decryptKeys[1] != 0;
                lock.notifyAll();
            }
        }
    }

    public static void clearEx() {
        if (signalEx) {
            synchronized (lock) {
                signalEx = decryptKeys[1] != 0;
                lock.notifyAll();
            }
        }
    }

    public static void clearE() {
        if (signalE) {
            synchronized (lock) {
                lock.notifyAll();
            }
            signalE = decryptKeys[1] != 0;
        }
    }

    /**
     * The only notifier of secondaryLock, and therefore the only way to end waitEy5s before its
     * timeout.
     */
    public static void clearEy() {
        if (signalEy) {
            synchronized (secondaryLock) {
                signalEy = decryptKeys[1] != 0;
                secondaryLock.notifyAll();
            }
        }
    }

    /**
     * Stores decryptKeys[0] != 0 into signalA and waits on lock for up to 500 ms if the flag reads
     * true. It then decides by elapsed time: under 50 ms gives the decryptKeys[0] result, and
     * anything longer gives the decryptKeys[1] result. For example, a wake at 20 ms gives the
     * first result, while a wake at 300 ms gives the second, just like a timeout.
     */
    public static boolean waitA500ms() {
        signalA = decryptKeys[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (lock) {
            // An interrupt ends the wait early and is swallowed; throwing InterruptedException
            // clears the thread's interrupt status, and the elapsed-time rule still decides the
            // result.
            try {
                if (signalA) lock.wait(500L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - t < 50L) {
            return decryptKeys[0] != 0;
        }
        return decryptKeys[1] != 0;
    }

    /**
     * Waits unconditionally for up to 500 ms and returns nothing, so a caller cannot tell a clearE
     * wake from a timeout.
     */
    public static void waitE500ms() {
        signalE = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(500L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Follows the waitA500ms pattern with a 2000 ms limit, but here the threshold equals the
     * timeout. Any wake before 2000 ms, such as a clear at 1500 ms, gives the decryptKeys[0]
     * result; a full timeout gives the decryptKeys[1] result.
     */
    public static boolean waitEt2s() {
        signalEt = decryptKeys[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (lock) {
            try {
                if (signalEt) lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - t < 2000L) {
            return decryptKeys[0] != 0;
        }
        return decryptKeys[1] != 0;
    }

    /**
     * One of the fire-and-forget waits (B, Eq, Er, C8, Es, S), each of which waits a fixed 2000 ms
     * on lock whatever the flag holds.
     */
    public static void waitB2s() {
        signalB = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void waitEq2s() {
        signalEq = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void waitEr2s() {
        signalEr = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void waitC82s() {
        signalC8 = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void waitEs2s() {
        signalEs = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void waitS2s() {
        signalS = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Follows the waitEt2s pattern with a 5000 ms limit used both as the timeout and as the
     * early-wake threshold.
     */
    public static boolean waitD5s() {
        signalD = decryptKeys[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (lock) {
            try {
                if (signalD) lock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - t < 5000L) {
            return decryptKeys[0] != 0;
        }
        return decryptKeys[1] != 0;
    }

    /**
     * Prints decryptMessageA before storing signalCn. A wake by printCnAndClear or by any other
     * notifyAll on lock before 10000 ms counts as early.
     */
    public static boolean waitCn10s() {
        System.out.println(decryptMessageA);
        signalCn = decryptKeys[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (lock) {
            try {
                if (signalCn) lock.wait(10000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - t < 10000L) {
            return decryptKeys[0] != 0;
        }
        return decryptKeys[1] != 0;
    }

    /**
     * Prints decryptMessageB on every call, even when signalCn is false and nothing is notified.
     */
    public static void printCnAndClear() {
        System.out.println(decryptMessageB);
        if (signalCn) {
            synchronized (lock) {
                signalCn = decryptKeys[1] != 0;
                lock.notifyAll();
            }
        }
    }

    /**
     * Waits on secondaryLock, so resetAllSignals neither wakes this wait nor writes signalEy.
     */
    public static boolean waitEy5s() {
        signalEy = decryptKeys[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (secondaryLock) {
            try {
                if (signalEy) secondaryLock.wait(5000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - t < 5000L) {
            return decryptKeys[0] != 0;
        }
        return decryptKeys[1] != 0;
    }

    /**
     * After the wait, a set WaitState.cancelled takes precedence over timing: the flag is
     * overwritten and the decryptKeys[1] result is returned even after an early wake. Otherwise
     * the early-versus-timeout rule applies with a 20000 ms limit.
     */
    public static boolean waitEx20s() {
        signalEx = decryptKeys[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (lock) {
            try {
                if (signalEx) lock.wait(20000L);
            } catch (InterruptedException e) {
            }
        }
        if (WaitState.cancelled) {
            WaitState.cancelled = decryptKeys[1] != 0;
            return decryptKeys[1] != 0;
        }
        if (System.currentTimeMillis() - t < 20000L) {
            return decryptKeys[0] != 0;
        }
        return decryptKeys[1] != 0;
    }

    /**
     * Records the session counter, or decryptKeys[1] when there is no session, then waits up to
     * 3000 ms. It returns the decryptKeys[1] result only if a session exists afterwards and its
     * counter is not above the recorded value. For example, a counter of 7 before and 8 after
     * gives the decryptKeys[0] result, while 7 both times gives decryptKeys[1].
     */
    public static boolean waitCounterIncreased() {
        lastCounter = Session.current != null ? Session.current.counter : decryptKeys[1];
        signalEv = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                // The wait is unconditional, so the result depends on the counter, not on whether
                // clearEv caused the wake.
                lock.wait(3000L);
            } catch (InterruptedException e) {
            }
        }
        if (Session.current != null && Session.current.counter <= lastCounter) {
            return decryptKeys[1] != 0;
        }
        return decryptKeys[0] != 0;
    }

    /**
     * The only wait here without a timeout: if the flag reads true, it blocks until a notifyAll on
     * lock from any clear method or resetAllSignals, or until an interrupt.
     */
    public static void waitEu() {
        signalEu = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                if (signalEu) lock.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Uses a 7000 ms limit; a wake before 7000 ms gives the decryptKeys[0] result.
     */
    public static boolean waitElLong() {
        signalEl = decryptKeys[0] != 0;
        long t = System.currentTimeMillis();
        synchronized (lock) {
            try {
                if (signalEl) lock.wait(7000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - t < 7000L) {
            return decryptKeys[0] != 0;
        }
        return decryptKeys[1] != 0;
    }

    /**
     * Waits a fixed 3000 ms on lock; clearEw or any other notifyAll on lock cuts the wait short.
     */
    public static void pauseBriefly3s() {
        signalEw = decryptKeys[0] != 0;
        synchronized (lock) {
            try {
                lock.wait(3000L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Wakes every waiter on lock first, then writes decryptKeys[1] != 0 into the lock flags plus
     * signalH before calling into TileMap. signalCn and signalEy are not written here, and waiters
     * on secondaryLock are not notified.
     */
    public static void resetAllSignals() {
        synchronized (lock) {
            lock.notifyAll();
        }
        signalA = decryptKeys[1] != 0; signalB = decryptKeys[1] != 0; signalEq = decryptKeys[1] != 0; signalEr = decryptKeys[1] != 0;
        signalC8 = decryptKeys[1] != 0; signalEs = decryptKeys[1] != 0; signalEu = decryptKeys[1] != 0; signalS = decryptKeys[1] != 0;
        signalEt = decryptKeys[1] != 0; signalH = decryptKeys[1] != 0; signalEl = decryptKeys[1] != 0; signalEv = decryptKeys[1] != 0;
        signalEw = decryptKeys[1] != 0; signalD = decryptKeys[1] != 0; signalEx = decryptKeys[1] != 0; signalE = decryptKeys[1] != 0;
        TileMap.running = decryptKeys[1] != 0;
        TileMap.releaseWait();
    }

    private static String decryptMessageA;
    private static String decryptMessageB;
    private static String decryptTable;
    /**
     * Int table read by every flag write and loop bound; it stays null until initConstTable runs.
     */
    private static int[] decryptKeys;

    static {
        // initStrings must come first because initConstTable unpacks decryptTable, and the flags
        // can only be assigned once decryptKeys exists.
        initStrings();
        initConstTable();
        signalS = decryptKeys[1] != 0; signalH = decryptKeys[1] != 0; signalA = decryptKeys[1] != 0; signalB = decryptKeys[1] != 0;
        signalEq = decryptKeys[1] != 0; signalEr = decryptKeys[1] != 0; signalC8 = decryptKeys[1] != 0; signalEs = decryptKeys[1] != 0;
        signalEt = decryptKeys[1] != 0; signalEu = decryptKeys[1] != 0; signalEl = decryptKeys[1] != 0; signalEv = decryptKeys[1] != 0;
        signalEw = decryptKeys[1] != 0; signalD = decryptKeys[1] != 0; signalEx = decryptKeys[1] != 0; signalE = decryptKeys[1] != 0;
        signalCn = decryptKeys[1] != 0;
        // Both monitors are created only after the flag writes; this is the only assignment of the
        // non-final lock.
        lock = new Object();
        secondaryLock = new Object();
        signalEy = decryptKeys[1] != 0;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptStr(final byte[] arr) {
        // The last two bytes of arr hold a big-endian 16-bit checksum, and the first n bytes are
        // the payload.
        final int n = arr.length - 2;
        final byte[] out = new byte[n];
        final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < n; i++) {
            // Each byte is XORed with the low byte of i*13, then XORed with key entry (7i+3) mod
            // 16, and finally reduced by key entry i mod 16, all modulo 256. For example, at i = 1
            // this uses 13 and key entries 10 and 1.
            final int k = (i * 13 & 0xFF) ^ (arr[i] & 0xFF);
            out[i] = (byte) ((k ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < n; i++) {
            // Rolling hash: sum = (sum*31 + byte) mod 65536. For example, bytes 1 then 2 give 1
            // and then 33.
            sum = sum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        final int expected = (arr[n] & 0xFF) << 8 | (arr[n + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch only satisfies the
            // checked exception of the charset-name overload.
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the decoded table into ints, four chars per value.
    private static void initConstTable() {
        // Packs four consecutive chars into one int, with the first char shifted into the top
        // byte. For example, the chars 0, 0, 1, 2 give 258; leftover chars beyond a multiple of
        // four are dropped.
        final String enc = decryptTable;
        final int count = enc.length() / 4;
        decryptKeys = new int[count];
        for (int i = 0; i < count; i++) {
            decryptKeys[i] = enc.charAt(i * 4) << 24
                | enc.charAt(i * 4 + 1) << 16
                | enc.charAt(i * 4 + 2) << 8
                | enc.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        decryptMessageA = decryptStr(new byte[]{});
        decryptMessageB = decryptStr(new byte[]{});
        decryptTable = decryptStr(new byte[]{});
    }
}
