/*
 * Sends a status report to the chat recipient named by cacheKey on a background thread.
 * requestRefresh decides whether to start the thread. It uses the static busy flag shared by all
 * instances and the shared timestamps table, which maps keys to send times stored as decimal
 * millisecond strings. run drops entries older than 5000 ms and sends a header, then one message
 * per active target and a closing message naming the first target. It then records the send time
 * and resets busy. The static block decodes strings before initFlags, then sets busy from
 * flagValues[1].
 */
package app.strings;

import java.util.Enumeration;
import java.util.Hashtable;

final class SyncReporter implements Runnable {
    private static String flagData;
    private static int[] flagValues;

    private final String cacheKey;
    public static boolean busy;
    private static int opaque;
    /**
     * Shared by all instances. Values are String forms of System.currentTimeMillis(), parsed back
     * with Long.parseLong.
     */
    private static Hashtable timestamps;
    private static String headerPrefix;
    private static String afterName;
    private static String afterLevel;
    private static String entryPrefix;
    private static String afterLabel;
    private static String beforeCount;
    private static String entrySuffix;
    private static String firstTargetPrefix;

    static {
        initStrings();
        initFlags();
        busy = flagValues[1] != 0;
        timestamps = new Hashtable();
    }

    public SyncReporter(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Returns at once while busy. If the key has a readable time, a thread starts only when more
     * than 5000 ms have passed. With a last send at 10000, a request at 14000 is skipped and one
     * at 15001 starts a thread. An unreadable time is removed and this call returns without
     * starting, so the next call treats the key as new. A missing key always starts a thread.
     */
    public final synchronized void requestRefresh() {
        if (opaque != opaque) {
            int i = opaque;
        }
        if (busy)
            return;
        if (!timestamps.isEmpty() && timestamps.containsKey(cacheKey)) {
            try {
                long last = Long.parseLong((String) timestamps.get(cacheKey));
                if (System.currentTimeMillis() - last > 5000L) {
                    busy = flagValues[0] != 0;
                    new Thread(this).start();
                }
                return;
            } catch (Exception ex) {
                timestamps.remove(cacheKey);
                return;
            }
        }
        busy = flagValues[0] != 0;
        new Thread(this).start();
    }

    @Override
    public final void run() {
        if (opaque != opaque) {
            int i = opaque;
        }
        try {
            // The 50 ms delay runs before any sending; an interruption just ends the wait early.
            Thread.sleep(50L);
        } catch (InterruptedException e) {
        }
        // Stale entries for every key are pruned here, not just cacheKey, so the table does not
        // keep old keys.
        if (!timestamps.isEmpty()) {
            Enumeration enumeration = timestamps.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                try {
                    long last = Long.parseLong((String) timestamps.get(key));
                    if (System.currentTimeMillis() - last > 5000L) {
                        timestamps.remove(key);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Nothing is sent or recorded when there are no active targets, so the next request for
        // this key is not throttled.
        if (!BotSession.activeTargets.isEmpty()) {
            // The header joins headerPrefix, the player name, the sound level and the actor
            // position written as x-y.
            ChatService.sendTo(cacheKey, (new StringBuilder(String.valueOf(headerPrefix))).append(GameState2.playerName).append(afterName).append(GameState2.soundLevel).append(afterLevel).append(Actor.getInstance().posX).append("-").append(Actor.getInstance().posY).toString());
            String firstKey = null;
            Enumeration targets = BotSession.activeTargets.keys();
            while (targets.hasMoreElements())  {
                String targetKey = (String) targets.nextElement();
                ItemRef ref;
                // Null entries are skipped. firstKey is the first non-null key in Hashtable
                // enumeration order, which need not match insertion order.
                if ((ref = (ItemRef) BotSession.activeTargets.get(targetKey)) != null) {
                    if (firstKey == null) {
                        firstKey = targetKey;
                    }
                    BotSession.getInstance();
                    int ticks = BotSession.countQueued(ref.item.endTick);
                    // A 50 ms pause separates consecutive messages to the same recipient.
                    BaseTask.pause(50L);
                    ChatService.sendTo(cacheKey, (new StringBuilder(String.valueOf(entryPrefix))).append(ref.text).append(" (").append(ref.item.animSpeed).append(afterLabel).append(Utils.formatNumber(String.valueOf(ref.index))).append(beforeCount).append(ticks).append(entrySuffix).toString());
                }
            }
            if (firstKey != null) {
                BaseTask.pause(50L);
                ChatService.sendTo(cacheKey, (new StringBuilder(String.valueOf(firstTargetPrefix))).append(firstKey).append("''").toString());
            }
            // The send time is stored only after every message has gone out, and it starts the
            // 5000 ms window that requestRefresh checks.
            timestamps.put(cacheKey, String.valueOf(System.currentTimeMillis()));
        }
        // busy is reset from flagValues[1] whether or not anything was sent.
        busy = flagValues[1] != 0;
    }

    // Decodes an embedded string; returns "" when the checksum does not match.
    private static String decodeString(byte encoded[]) {
        if (opaque != opaque) {
            int i = opaque;
        }
        int length = encoded.length - 2;
        byte decoded[] = new byte[length];
        byte key[] = {};
        for (int j = 0; j < length; j++)
            decoded[j] = (byte) ((encoded[j] & 0xff ^ j * 13 & 0xff ^ key[(j * 7 + 3) & 15] & 0xff) - (key[j & 15] & 0xff) & 0xff);

        int checksum = 0;
        for (int l = 0; l < length; l++)
            checksum = (checksum * 31 + (decoded[l] & 0xff)) & 0xffff;

        int expected = ((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff);
        if (checksum != expected)
            return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded data into one int.
    private static void initFlags() {
        if (opaque != opaque) {
            int i = opaque;
        }
        String s = flagData;
        int i = s.length() / 4;
        flagValues = new int[i];
        for (int j = 0; j < i; j++)
            flagValues[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);
    }

    /**
     * Decodes the message fragments and flagData; initFlags relies on flagData being set here
     * first.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int i = opaque;
        }
        headerPrefix = decodeString(new byte[] {});
        afterName = decodeString(new byte[] {});
        afterLevel = decodeString(new byte[] {});
        entryPrefix = decodeString(new byte[] {});
        afterLabel = decodeString(new byte[] {});
        beforeCount = decodeString(new byte[] {-84, -22, 6, 22, 85, -83, 114, -101, -21, -77, 46, 75, -112, 0, -7, 109, -53});
        entrySuffix = decodeString(new byte[] {});
        firstTargetPrefix = decodeString(new byte[] {});
        flagData = decodeString(new byte[] {});
    }
}
