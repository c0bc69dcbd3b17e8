/*
 * Coordinates threads through paired await and release methods. All of them share the monitor lock
 * except the secondLock pair. Each await sets its own flag from numbers[0] and waits on the
 * monitor with a fixed timeout or with none; the awaits that return a boolean judge success by
 * elapsed wall-clock time. Each release acts only when its flag is set: it calls notifyAll and
 * resets the flag from numbers[1]. Because notifyAll wakes every waiter on that monitor, any
 * release on lock can end any await on lock early. Polling helpers check that each name in
 * Config.names is present in World.entries, has a target, or is near the player.
 */
package game2;

public final class Signals {

    private static volatile boolean waitingUntimedReply;
    public static volatile boolean waitingQuickReply;
    private static volatile boolean waitingFiveSecondReply;
    private static String awaitLogText;
    private static String encodedNumbers;
    private static boolean waitingCounterReply;
    private static boolean waitingShortReplyTwo;
    private static volatile boolean waitingSecondLockReply;
    private static volatile boolean waitingAbortableReply;
    public static boolean marker;
    private static boolean waitingHalfSecondReply;
    private static volatile boolean waitingLongReply;
    private static boolean waitingThreeSecondReply;
    private static int counterBefore;
    private static boolean waitingShortReplyFour;
    private static final Object secondLock;
    private static Object lock;
    private static volatile boolean waitingTimedReply;
    private static String releaseLogText;
    private static boolean waitingShortReplySix;
    private static volatile boolean waitingLoggedReply;
    // constants decoded from encodedNumbers, four chars per int
    private static int[] numbers;
    private static boolean waitingShortReplyFive;
    private static boolean waitingShortReplyOne;
    private static boolean waitingShortReplyThree;
    private static int guard;

    static {
        // initStrings must come first because initNumbers unpacks encodedNumbers. The flags read
        // numbers[1] and allNear reads numbers[2], so the decoded text needs at least twelve
        // chars.
        initStrings();
        initNumbers();
        // Every flag, including the public marker and waitingQuickReply, starts as numbers[1] !=
        // 0, the same value that signal and the release methods store to clear a flag.
        waitingShortReplyThree = numbers[1] != 0;
        marker = numbers[1] != 0;
        waitingQuickReply = numbers[1] != 0;
        waitingShortReplyOne = numbers[1] != 0;
        waitingShortReplySix = numbers[1] != 0;
        waitingShortReplyTwo = numbers[1] != 0;
        waitingShortReplyFive = numbers[1] != 0;
        waitingShortReplyFour = numbers[1] != 0;
        waitingTimedReply = numbers[1] != 0;
        waitingUntimedReply = numbers[1] != 0;
        waitingLongReply = numbers[1] != 0;
        waitingCounterReply = numbers[1] != 0;
        waitingThreeSecondReply = numbers[1] != 0;
        waitingFiveSecondReply = numbers[1] != 0;
        waitingAbortableReply = numbers[1] != 0;
        waitingHalfSecondReply = numbers[1] != 0;
        waitingLoggedReply = numbers[1] != 0;

        // secondLock is final and must be assigned exactly once, here. Both monitors exist before
        // any await or release can run, since class initialization completes first.
        lock = new Object();
        secondLock = new Object();

        waitingSecondLockReply = numbers[1] != 0;
    }

    /**
     * Waits up to 7000 ms. The flag is re-read under the lock, so if a release cleared it after it
     * was set, the wait is skipped. Returns numbers[0] != 0 when under 7000 ms passed, whether
     * woken by a release, by signal or at once, and numbers[1] != 0 after a full timeout.
     */
    public static boolean awaitLongReply() {
        if (guard != guard) { int i = guard; }
        waitingLongReply = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { if (waitingLongReply) lock.wait(7000L); } catch (InterruptedException ignored) {}
        }
        if (System.currentTimeMillis() - start < 7000L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    // Polls until every configured name is in the world with a target, or five minutes pass.
    public static void waitForSessions() {
        if (guard != guard) { int i = guard; }
        if (Config.activeSession == null) return;
        // Each round scans every name, so an empty Config.names is ready at once.
        long start = System.currentTimeMillis();
        while (true) {
            int i = numbers[1];
            boolean ready;
            outer:
            while (true) {
                // Every name was matched, so the round is ready.
                if (i >= Config.names.size()) {
                    ready = numbers[0] != 0;
                    break;
                }
                String name = (String) Config.names.elementAt(i);
                int j = numbers[1];
                while (true) {
                    // No entry carries this label, so the round fails and the breaks end the scan.
                    if (j >= World.entries.size()) {
                        ready = numbers[1] != 0;
                        break;
                    }
                    Candidate e = (Candidate) World.entries.elementAt(j);
                    if (e.label.equals(name)) {
                        // Only the first entry with a matching label is judged. A null target
                        // fails the round even if a later entry with that label has one.
                        if (e.target == null) {
                            ready = numbers[1] != 0;
                            break;
                        }
                        i++;
                        // continue outer resumes the name loop with i already advanced, skipping
                        // the break below that ends a failed round.
                        continue outer;
                    }
                    j++;
                }
                break;
            }
            // The time limit is checked only after a full scan, so the last round can end up to
            // one 2000 ms pause past the limit.
            if (ready || System.currentTimeMillis() - start >= 300000L) return;
            Sleeper.pause(2000L);
        }
    }

    /**
     * Always waits up to 3000 ms, because the flag is not checked before waiting.
     * releaseThreeSecondReply or signal can cut the wait short.
     */
    public static void awaitThreeSecondReply() {
        if (guard != guard) { int i = guard; }
        waitingThreeSecondReply = numbers[0] != 0;
        synchronized (lock) {
            try { lock.wait(3000L); } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Polls allNear every 2000 ms until it holds or ms have passed. With ms = 5000 the checks fall
     * near 0, 2000 and 4000 ms, and the loop ends at the 6000 ms check, so it can overrun by up to
     * one pause. Does nothing without an active session.
     */
    public static void waitUntilAllNear(long ms) {
        if (guard != guard) { int i = guard; }
        if (Config.activeSession != null) {
            long start = System.currentTimeMillis();
            while (!allNear() && System.currentTimeMillis() - start < ms) {
                Sleeper.pause(2000L);
            }
        }
    }

    // Succeeds only if the session's update count grew while waiting.
    public static boolean awaitCounterReply() {
        if (guard != guard) { int i = guard; }
        // The baseline is numbers[1] when there is no session. counterBefore is one static field
        // shared by all callers.
        counterBefore = Session.current != null ? Session.current.updateCount : numbers[1];
        waitingCounterReply = numbers[0] != 0;
        synchronized (lock) {
            try { lock.wait(3000L); } catch (InterruptedException ignored) {}
        }
        // Fails only when a session exists after the wait and its count did not grow; if the
        // session is gone by then, the call succeeds.
        if (Session.current != null && Session.current.updateCount <= counterBefore) {
            return numbers[1] != 0;
        }
        return numbers[0] != 0;
    }

    /**
     * Same polling as waitUntilAllNear, but with allPresent and a fixed 60000 ms limit.
     */
    public static void waitUntilAllPresent() {
        if (guard != guard) { int i = guard; }
        if (Config.activeSession != null) {
            long start = System.currentTimeMillis();
            while (!allPresent() && System.currentTimeMillis() - start < 60000L) {
                Sleeper.pause(2000L);
            }
        }
    }

    /**
     * Wakes every waiter on lock but none on secondLock. After leaving the lock it clears the
     * flags to numbers[1] != 0, leaving waitingLoggedReply and waitingSecondLockReply as they
     * were. It also resets GameState2.introDone and calls GameState2.wakeWaiter.
     */
    public static void signal() {
        if (guard != guard) { int i = guard; }
        synchronized (lock) { lock.notifyAll(); }
        waitingQuickReply = numbers[1] != 0;
        waitingShortReplyOne = numbers[1] != 0;
        waitingShortReplySix = numbers[1] != 0;
        waitingShortReplyTwo = numbers[1] != 0;
        waitingShortReplyFive = numbers[1] != 0;
        waitingShortReplyFour = numbers[1] != 0;
        waitingUntimedReply = numbers[1] != 0;
        waitingShortReplyThree = numbers[1] != 0;
        waitingTimedReply = numbers[1] != 0;
        marker = numbers[1] != 0;
        waitingLongReply = numbers[1] != 0;
        waitingCounterReply = numbers[1] != 0;
        waitingThreeSecondReply = numbers[1] != 0;
        waitingFiveSecondReply = numbers[1] != 0;
        waitingAbortableReply = numbers[1] != 0;
        waitingHalfSecondReply = numbers[1] != 0;
        GameState2.introDone = numbers[1] != 0;
        GameState2.wakeWaiter();
    }

    /**
     * Returns numbers[0] != 0 when each name's first matching entry has a target within numbers[2]
     * of the player position by MathUtil.distance. A null target or a greater distance returns
     * numbers[1] != 0 at once, and an empty name list passes.
     */
    public static boolean allNear() {
        if (guard != guard) { int i = guard; }
        int i = numbers[1];
        outer:
        while (i < Config.names.size()) {
            String name = (String) Config.names.elementAt(i);
            for (int j = numbers[1]; j < World.entries.size(); j++) {
                Candidate e = (Candidate) World.entries.elementAt(j);
                if (e.label.equals(name)) {
                    if (e.target != null
                            && MathUtil.distance(Player.getInstance().posX, Player.getInstance().posY, e.target.posX, e.target.posY) <= numbers[2]) {
                        i++;
                        continue outer;
                    }
                    return numbers[1] != 0;
                }
            }
            // Reached when no entry carries the name.
            return numbers[1] != 0;
        }
        return numbers[0] != 0;
    }

    /**
     * Clearing the flag under the lock means an awaitLongReply that has set its flag but not yet
     * taken the lock finds it cleared and skips its wait.
     */
    public static void releaseLongReply() {
        if (guard != guard) { int i = guard; }
        if (waitingLongReply) {
            synchronized (lock) { waitingLongReply = numbers[1] != 0; lock.notifyAll(); }
        }
    }

    /**
     * Always waits up to 2000 ms. The other ShortReply awaits and awaitHalfSecondReply differ only
     * in flag and timeout, and they too wait without checking their flag first.
     */
    public static void awaitShortReplyOne() {
        if (guard != guard) { int i = guard; }
        waitingShortReplyOne = numbers[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000L); } catch (InterruptedException ignored) {}
        }
    }

    public static void awaitShortReplyTwo() {
        if (guard != guard) { int i = guard; }
        waitingShortReplyTwo = numbers[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000L); } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Its await never re-reads the flag, so clearing the flag after notifying, outside the lock,
     * only affects whether later calls here notify.
     */
    public static void releaseShortReplyThree() {
        if (guard != guard) { int i = guard; }
        if (waitingShortReplyThree) {
            synchronized (lock) { lock.notifyAll(); }
            waitingShortReplyThree = numbers[1] != 0;
        }
    }

    /**
     * Works on secondLock, the only monitor awaitSecondLockReply waits on. signal and the other
     * releases never wake that waiter.
     */
    public static void releaseSecondLockReply() {
        if (guard != guard) { int i = guard; }
        if (waitingSecondLockReply) {
            synchronized (secondLock) { waitingSecondLockReply = numbers[1] != 0; secondLock.notifyAll(); }
        }
    }

    /**
     * Waits with no timeout, and only if the flag still reads true under the lock. It returns
     * after a notifyAll on lock from any release or from signal, or after an interrupt, which is
     * caught and ignored.
     */
    public static void awaitUntimedReply() {
        if (guard != guard) { int i = guard; }
        waitingUntimedReply = numbers[0] != 0;
        synchronized (lock) {
            try { if (waitingUntimedReply) lock.wait(); } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Like allNear without the target and distance tests: each name needs one entry with an equal
     * label. An empty name list returns numbers[0] != 0.
     */
    public static boolean allPresent() {
        if (guard != guard) { int i = guard; }
        int i = numbers[1];
        outer:
        while (i < Config.names.size()) {
            String name = (String) Config.names.elementAt(i);
            for (int j = numbers[1]; j < World.entries.size(); j++) {
                if (((Candidate) World.entries.elementAt(j)).label.equals(name)) {
                    i++;
                    continue outer;
                }
            }
            return numbers[1] != 0;
        }
        return numbers[0] != 0;
    }

    public static void awaitShortReplyThree() {
        if (guard != guard) { int i = guard; }
        waitingShortReplyThree = numbers[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000L); } catch (InterruptedException ignored) {}
        }
    }

    public static void releaseTimedReply() {
        if (guard != guard) { int i = guard; }
        if (waitingTimedReply) {
            synchronized (lock) { waitingTimedReply = numbers[1] != 0; lock.notifyAll(); }
        }
    }

    public static void releaseShortReplyFive() {
        if (guard != guard) { int i = guard; }
        if (waitingShortReplyFive) {
            synchronized (lock) { lock.notifyAll(); }
            waitingShortReplyFive = numbers[1] != 0;
        }
    }

    public static void releaseShortReplySix() {
        if (guard != guard) { int i = guard; }
        if (waitingShortReplySix) {
            synchronized (lock) { lock.notifyAll(); }
            waitingShortReplySix = numbers[1] != 0;
        }
    }

    public static void releaseHalfSecondReply() {
        if (guard != guard) { int i = guard; }
        if (waitingHalfSecondReply) {
            synchronized (lock) { lock.notifyAll(); }
            waitingHalfSecondReply = numbers[1] != 0;
        }
    }

    /**
     * Waits up to 500 ms, but a wake counts as a reply only when it comes within 50 ms of the
     * start. Later wakes and timeouts return numbers[1] != 0.
     */
    public static boolean awaitQuickReply() {
        if (guard != guard) { int i = guard; }
        waitingQuickReply = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { if (waitingQuickReply) lock.wait(500L); } catch (InterruptedException ignored) {}
        }
        if (System.currentTimeMillis() - start < 50L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Waits up to 20000 ms.
     */
    public static boolean awaitAbortableReply() {
        if (guard != guard) { int i = guard; }
        waitingAbortableReply = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { if (waitingAbortableReply) lock.wait(20000L); } catch (InterruptedException ignored) {}
        }
        // Flags.cancelled is tested first and then cleared, so a cancel returns numbers[1] != 0
        // even when a release came in time, and each cancel is consumed once.
        if (Flags.cancelled) {
            Flags.cancelled = numbers[1] != 0;
            return numbers[1] != 0;
        }
        if (System.currentTimeMillis() - start < 20000L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void awaitShortReplyFour() {
        if (guard != guard) { int i = guard; }
        waitingShortReplyFour = numbers[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000L); } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Prints awaitLogText before waiting up to 10000 ms. The result follows the same elapsed-time
     * rule as awaitLongReply.
     */
    public static boolean awaitLoggedReply() {
        if (guard != guard) { int i = guard; }
        System.out.println(awaitLogText);
        waitingLoggedReply = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { if (waitingLoggedReply) lock.wait(10000L); } catch (InterruptedException ignored) {}
        }
        if (System.currentTimeMillis() - start < 10000L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void releaseQuickReply() {
        if (guard != guard) { int i = guard; }
        if (waitingQuickReply) {
            synchronized (lock) { waitingQuickReply = numbers[1] != 0; lock.notifyAll(); }
        }
    }

    public static void releaseShortReplyOne() {
        if (guard != guard) { int i = guard; }
        if (waitingShortReplyOne) {
            synchronized (lock) { lock.notifyAll(); }
            waitingShortReplyOne = numbers[1] != 0;
        }
    }

    public static void awaitShortReplyFive() {
        if (guard != guard) { int i = guard; }
        waitingShortReplyFive = numbers[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000L); } catch (InterruptedException ignored) {}
        }
    }

    public static void awaitShortReplySix() {
        if (guard != guard) { int i = guard; }
        waitingShortReplySix = numbers[0] != 0;
        synchronized (lock) {
            try { lock.wait(2000L); } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Same pattern as awaitLongReply with a 5000 ms limit.
     */
    public static boolean awaitFiveSecondReply() {
        if (guard != guard) { int i = guard; }
        waitingFiveSecondReply = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { if (waitingFiveSecondReply) lock.wait(5000L); } catch (InterruptedException ignored) {}
        }
        if (System.currentTimeMillis() - start < 5000L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void releaseShortReplyTwo() {
        if (guard != guard) { int i = guard; }
        if (waitingShortReplyTwo) {
            synchronized (lock) { lock.notifyAll(); }
            waitingShortReplyTwo = numbers[1] != 0;
        }
    }

    public static void releaseCounterReply() {
        if (guard != guard) { int i = guard; }
        if (waitingCounterReply) {
            synchronized (lock) { lock.notifyAll(); }
            waitingCounterReply = numbers[1] != 0;
        }
    }

    /**
     * Same scheme as ArrayFormatter.decodeString: each byte is mixed with i * 13 and two entries
     * of k. The trailing two bytes must equal the base-31, 16-bit hash of the result, or an empty
     * string is returned.
     */
    private static String decodeString(byte[] encoded) {
        if (guard != guard) { int i = guard; }
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] k = new byte[16]; // placeholder key
        for (int i = 0; i < len; i++) {
            int v = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            v = (v ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF);
            out[i] = (byte) (v & 0xFF);
        }
        // last two bytes hold a checksum of the decoded text
        int cs = 0;
        for (int i = 0; i < len; i++) { cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF; }
        int exp = ((encoded[len] & 0xFF) << 8) | (encoded[len+1] & 0xFF);
        if (cs != exp) return "";
        try { return new String(out, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * Four chars make one int, combined with OR after shifts of 24, 16 and 8. A length that is not
     * a multiple of four drops the leftover chars.
     */
    private static void initNumbers() {
        if (guard != guard) { int i = guard; }
        String s = encodedNumbers;
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (s.charAt(i*4) << 24)
                    | (s.charAt(i*4+1) << 16)
                    | (s.charAt(i*4+2) << 8)
                    | s.charAt(i*4+3);
        }
    }

    /**
     * Fills the two log texts and encodedNumbers, which initNumbers unpacks next.
     */
    private static void initStrings() {
        if (guard != guard) { int i = guard; }
        awaitLogText = decodeString(new byte[]{});
        releaseLogText = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

    public static void awaitHalfSecondReply() {
        if (guard != guard) { int i = guard; }
        waitingHalfSecondReply = numbers[0] != 0;
        synchronized (lock) {
            try { lock.wait(500L); } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Waits on secondLock with a 5000 ms limit and returns numbers[0] != 0 only when woken in
     * under 5000 ms.
     */
    public static boolean awaitSecondLockReply() {
        if (guard != guard) { int i = guard; }
        waitingSecondLockReply = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (secondLock) {
            try { if (waitingSecondLockReply) secondLock.wait(5000L); } catch (InterruptedException ignored) {}
        }
        if (System.currentTimeMillis() - start < 5000L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    public static void releaseAbortableReply() {
        if (guard != guard) { int i = guard; }
        if (waitingAbortableReply) {
            synchronized (lock) { waitingAbortableReply = numbers[1] != 0; lock.notifyAll(); }
        }
    }

    /**
     * Same pattern as awaitLongReply with a 2000 ms limit.
     */
    public static boolean awaitTimedReply() {
        if (guard != guard) { int i = guard; }
        waitingTimedReply = numbers[0] != 0;
        long start = System.currentTimeMillis();
        synchronized (lock) {
            try { if (waitingTimedReply) lock.wait(2000L); } catch (InterruptedException ignored) {}
        }
        if (System.currentTimeMillis() - start < 2000L) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Prints releaseLogText on every call, even when nothing is waiting.
     */
    public static void releaseLoggedReply() {
        if (guard != guard) { int i = guard; }
        System.out.println(releaseLogText);
        if (waitingLoggedReply) {
            synchronized (lock) { waitingLoggedReply = numbers[1] != 0; lock.notifyAll(); }
        }
    }

    public static void releaseShortReplyFour() {
        if (guard != guard) { int i = guard; }
        if (waitingShortReplyFour) {
            synchronized (lock) { lock.notifyAll(); }
            waitingShortReplyFour = numbers[1] != 0;
        }
    }

    public static void releaseFiveSecondReply() {
        if (guard != guard) { int i = guard; }
        if (waitingFiveSecondReply) {
            synchronized (lock) { waitingFiveSecondReply = numbers[1] != 0; lock.notifyAll(); }
        }
    }

    public static void releaseUntimedReply() {
        if (guard != guard) { int i = guard; }
        if (waitingUntimedReply) {
            synchronized (lock) { waitingUntimedReply = numbers[1] != 0; lock.notifyAll(); }
        }
    }

    public static void releaseThreeSecondReply() {
        if (guard != guard) { int i = guard; }
        if (waitingThreeSecondReply) {
            synchronized (lock) { lock.notifyAll(); }
            waitingThreeSecondReply = numbers[1] != 0;
        }
    }
}
