/*
 * Keeps a bounded queue of page ids and works each one toward being loaded, which isPageLoaded
 * treats as an entry with that definition id appearing in the actor's parts. requestPage queues an
 * id, then runs pickPageToLoad. That method checks slots, then extraLayers, and calls waitForPage
 * to send repeated load requests. It drops ids that are loaded or found nowhere, and returns the
 * name of the first unfindable id. flushPending purges loaded ids on every call, but sends load
 * requests at most once per 2000 ms. All state is static and shared by these methods. The static
 * block must decode strings and constants before sizing the queue.
 */
package app.strings;

public final class PageCacheManager {

    private static int guardValue;
    private static int[] constants;

    private static String encodedConstants;
    private static String fallbackPrefix;

    /**
     * Live entries sit at indexes from constants[1] up to pendingCount, and the capacity is
     * constants[3].
     */
    private static int[] pendingIds;
    private static int pendingCount;
    /**
     * This starts at 0, so the first flushPending pass is never throttled.
     */
    private static long lastCheckTime;
    /**
     * pickPageToLoad sets this for the length of its loop. It is volatile so other threads reading
     * it see the change.
     */
    private static volatile boolean loading;

    static {
        initStrings();
        initIntConstants();

        // The queue is sized from the decoded constants, so it must be allocated after
        // initIntConstants.
        pendingIds = new int[constants[3]];
        pendingCount = constants[1];
        lastCheckTime = 0L;
        loading = constants[1] != 0;
    }

    private static void ensurePage(int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        Item2 cached = findCachedPage(pageId);

        // A fetch is attempted only when extraLayers holds a matching page and the actor has a
        // free slot to receive it.
        if (cached != null && Actor.countEmptySlots() > 0) {
            GameState.trigger(constants[2], constants[1], constants[1]);

            // The trigger is sent a second time when AutoPlayer3 reports that a retry is needed.
            if (AutoPlayer3.needsRetry()) {
                GameState.trigger(constants[2], constants[1], constants[1]);
            }

            // If the signal never arrives, no fetch is sent.
            if (!AutoPlayer3.waitForSignal()) {
                return;
            }

            PacketSender.getInstance().requestFetch(cached.fitness);
            AutoPlayer3.waitBriefly();
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        int len = encoded.length - 2;
        byte[] result = new byte[len];

        // placeholder key
        byte[] key = new byte[16];

        for (int i = 0; i < len; i++) {
            int enc    = encoded[i] & 0xFF;
            int posKey = (i * 13) & 0xFF;

            int kIdx1 = (i * 7 + 3) & 0x0F;
            int kIdx2 =  i          & 0x0F;

            int dec = enc ^ posKey ^ (key[kIdx1] & 0xFF);
            dec -= (key[kIdx2]  & 0xFF);
            result[i] = (byte) (dec & 0xFF);
        }

        int calcHash = 0;
        for (int i = 0; i < len; i++) {
            calcHash = (calcHash * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int storedHash = ((encoded[len] & 0xFF) << 8)
                       | ( encoded[len + 1] & 0xFF);

        if (calcHash != storedHash) return "";

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void queuePage(int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        // An id already queued is not added a second time.
        for (int i = constants[1]; i < pendingCount; i++) {
            if (pendingIds[i] == pageId) return;
        }

        // When the queue is full, the new id is dropped without notice.
        if (pendingCount >= constants[3]) return;

        int index = pendingCount;
        pendingCount = index + constants[0];
        pendingIds[index] = pageId;
    }

    public static void flushPending() {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        if (pendingCount == 0) return;

        Actor actor = Actor.getInstance();
        // The queue is left untouched when the actor or its parts or slots are missing.
        if (actor == null || actor.parts == null || actor.slots == null) return;

        // Removing shifts the next entry into the current index, so only advance otherwise.
        int index = constants[1];
        while (index < pendingCount) {
            if (isPageLoaded(pendingIds[index])) {
                removePending(index);
                continue;
            }
            index++;
        }

        if (pendingCount == 0) return;

        long now = System.currentTimeMillis();
        // The throttle measures from the last pass that got this far. With the last pass at 10000
        // and now at 11500, the gap is 1500, so the method returns. Purging above still ran.
        if (now - lastCheckTime < 2000L) return;
        lastCheckTime = now;

        // constants[1] is chosen when the primary mode is neither selected nor pending, otherwise
        // constants[0]. ensurePage below runs only if the chosen value is nonzero.
        int allowReshuffle = !GameState2.isSelected(GameState2.primaryMode)
                          && !GameState2.isPending(GameState2.primaryMode)
                ? constants[1] : constants[0];

        for (int i = constants[1]; i < pendingCount; i++) {
            int pageId = pendingIds[i];

            if (isPageLoaded(pageId)) continue;

            Item2 slotted = findAvailablePage(pageId);

            if (slotted == null && allowReshuffle != 0) {
                ensurePage(pageId);
                slotted = findAvailablePage(pageId);
            }

            if (slotted != null) {
                // lastFitness is recorded before each load request, and SignalGate.pause paces
                // consecutive requests.
                GameState.lastFitness = slotted.fitness;
                PacketSender.getInstance().requestLoad(slotted.fitness);
                SignalGate.pause();
            }
        }
    }

    private static Item2 findCachedPage(int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        Actor actor = Actor.getInstance();
        if (actor == null || actor.extraLayers == null) return null;

        Item2 best = null;
        Item2[] extraLayers = actor.extraLayers;
        for (int i = constants[1]; i < extraLayers.length; i++) {
            Item2 item2 = extraLayers[i];
            if (matchesPage(item2, pageId)) {
                // The highest stage wins, and on equal stages the earliest entry is kept.
                if (best == null || item2.stage > best.stage) best = item2;
            }
        }

        return best;
    }

    private static void removePending(int index) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        // Later entries shift down by constants[0] to close the gap, keeping queue order.
        for (int i = index; i < pendingCount - constants[0]; i++) {
            pendingIds[i] = pendingIds[i + constants[0]];
        }
        pendingCount -= constants[0];
    }

    // Every four chars of the source string form one int, highest part first.
    private static void initIntConstants() {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        String source = encodedConstants;
        int count = source.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] =
                    (source.charAt(i * 4)     << 24) |
                    (source.charAt(i * 4 + 1) << 16) |
                    (source.charAt(i * 4 + 2) << 8)  |
                     source.charAt(i * 4 + 3);
        }
    }

    private static Item2 findAvailablePage(int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        Actor actor = Actor.getInstance();
        if (actor == null || actor.slots == null) return null;

        Item2 best = null;
        Item2[] slots = actor.slots;
        for (int i = constants[1]; i < slots.length; i++) {
            Item2 item2 = slots[i];
            if (matchesPage(item2, pageId)) {
                if (best == null || item2.stage > best.stage) best = item2;
            }
        }

        return best;
    }

    public static boolean isPageLoaded(int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        Actor actor = Actor.getInstance();
        // The negative result constants[1] != 0 is returned when there is no actor or parts array.
        if (actor == null || actor.parts == null) return constants[1] != 0;

        Item2[] parts = actor.parts;
        for (int i = constants[1]; i < parts.length; i++) {
            Item2 part = parts[i];
            if (part != null && part.definition != null
                    && part.definition.id == pageId) {
                return constants[0] != 0;
            }
        }

        return constants[1] != 0;
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        fallbackPrefix =
                decodeString(new byte[]{});

        encodedConstants =
                decodeString(new byte[]{});
    }

    public static String pickPageToLoad() {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        if (Actor.getInstance() == null) return null;

        loading = constants[0] != 0;
        String pendingName = null;

        try {
            // Removing shifts the next entry into the current index, so only advance otherwise.
            int i = constants[1];
            while (i < pendingCount) {
                int pageId = pendingIds[i];

                if (isPageLoaded(pageId)) {
                    removePending(i);
                    continue;
                }

                // cached is looked up only when the page is not in slots, so extraLayers is
                // scanned just as a fallback.
                int found  = findAvailablePage(pageId) != null ? constants[0] : constants[1];
                int cached = found == 0 && findCachedPage(pageId) != null
                        ? constants[0] : constants[1];

                // An id found neither in slots nor in extraLayers is dropped. Only the first such
                // id's name is kept for the return value.
                if (found == 0 && cached == 0) {
                    if (pendingName == null) pendingName = resolvePageName(pageId);
                    removePending(i);
                    continue;
                }

                // The result of waitForPage is ignored, and loaded state is checked again
                // directly.
                waitForPage(pageId);

                if (isPageLoaded(pageId)) {
                    removePending(i);
                    continue;
                }
                // An id still not loaded after waiting stays queued for later calls.
                i++;
            }
        } finally {
            // The finally block clears loading even if the loop throws.
            loading = constants[1] != 0;
        }

        // This is null when every id processed was loaded or findable.
        return pendingName;
    }

    public static void requestPage(int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        queuePage(pageId);
        // This call can block, since pickPageToLoad waits up to 7000 ms for each queued id.
        pickPageToLoad();
    }

    public static boolean matchesPage(Item2 item2, int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        if (item2 == null || item2.definition == null) return constants[1] != 0;
        if (item2.definition.id != pageId) return constants[1] != 0;
        // An entry matches only with the same definition id and when it is dirty or at stage 0.
        return (item2.dirty || item2.stage == 0)
                ? constants[0] != 0 : constants[1] != 0;
    }

    private static boolean waitForPage(int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        // If no slot holds the page, a copy from extraLayers is fetched first.
        if (findAvailablePage(pageId) == null) {
            ensurePage(pageId);
        }

        // A load request is repeated, paced by SignalGate.pause, until the page is loaded, its
        // slot entry disappears, or 7000 ms pass.
        long deadline = System.currentTimeMillis() + 7000L;

        while (System.currentTimeMillis() < deadline) {
            if (isPageLoaded(pageId)) return constants[0] != 0;

            Item2 slotted = findAvailablePage(pageId);
            if (slotted == null) return isPageLoaded(pageId);

            GameState.lastFitness = slotted.fitness;
            PacketSender.getInstance().requestLoad(slotted.fitness);
            SignalGate.pause();
        }

        return isPageLoaded(pageId);
    }

    private static String findPageName(Item2[] pool, int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        if (pool == null) return null;
        // The first entry with this id and a non-null name wins.
        for (int i = constants[1]; i < pool.length; i++) {
            Item2 item2 = pool[i];
            if (item2 != null && item2.definition != null
                    && item2.definition.id == pageId
                    && item2.definition.name != null) {
                return item2.definition.name;
            }
        }
        return null;
    }

    private static String resolvePageName(int pageId) {
        if (guardValue != guardValue) {
            int n;
            n = guardValue;
        }

        Actor actor = Actor.getInstance();
        String name = null;
        if (actor != null) {
            // Names are looked up in parts, then slots, then extraLayers. If none has one,
            // fallbackPrefix is followed by the id, so id 42 ends in "42".
            name = findPageName(actor.parts, pageId);
            if (name == null) name = findPageName(actor.slots, pageId);
            if (name == null) name = findPageName(actor.extraLayers, pageId);
            if (name != null) return name;
        }
        return fallbackPrefix.concat(String.valueOf(pageId));
    }

}
