/*
 * Sends a status report to a named target on a background thread. schedule starts a thread unless
 * a report is already running or this target was reported within the last 5000 ms. run waits 50
 * ms, drops timestamps older than 5 s, and, if BotSession has pending jobs, logs a header with
 * account name, server and position. It then logs a line per job and a closing line naming the
 * first job key, and records the report time. Both busy and lastReported are static, so every
 * instance shares one running report and one timestamp table.
 */
package game2;

import java.util.Enumeration;
import java.util.Hashtable;

/** Status Reporter */
final class StatusReporter implements Runnable {

    /** Busy flag - prevents double-reporting */
    public static boolean busy;

    /** String constant for reporting */
    private static String entrySuffix;

    /** String constant for reporting */
    private static String entryPrefix;

    /** String constant for reporting */
    private static String reportPrefix;

    /** String constant for reporting */
    private static String sepA;

    /** String constant for reporting */
    private static String sepB;

    /** String constant for reporting */
    private static String nameSeparator;

    /** String constant for reporting */
    private static String entryMiddle;

    /** String constant for reporting */
    private static String idlePrefix;

    /** Packed integer constants */
    private static String flagData;

    /** Integer constants unpacked from flagData */
    private static int[] flagValues;

    /** Timestamp of last report per target */
    private static Hashtable lastReported;

    /** Reporter target name */
    private final String target;

    static {
        initStrings();
        initFlagValues();
        // busy starts with the same flagValues[1] test that run uses when it finishes.
        busy = flagValues[1] != 0;
        lastReported = new Hashtable();
    }

    public StatusReporter(String target) {
        this.target = target;
    }

    /** Starts a report thread unless one is running or this target was reported within the last five seconds */
    public final synchronized void schedule() {
        if (guard != guard) {}

        // Because busy is static, a report running for one target blocks scheduling for all
        // targets.
        if (busy) {
            return;
        }

        // Timestamps are stored as decimal strings. With a last report at 10000, a call at 14000
        // (4000 ms later) does nothing, while a call at 15001 starts a report; an unparsable entry
        // is removed and no thread starts.
        if (!lastReported.isEmpty() && lastReported.containsKey(target)) {
            try {
                long last = Long.parseLong((String)lastReported.get(target));
                if ((System.currentTimeMillis() - last) > 5000L) {
                    busy = flagValues[0] != 0;
                    Thread thread = new Thread(this);
                    thread.start();
                }
            } catch (Exception e) {
                lastReported.remove(target);
            }

            // A known target always returns here, so only targets not in the table reach the
            // unconditional start below.
            return;
        }

        // busy is set before start so that a second schedule call returns early.
        busy = flagValues[0] != 0;
        Thread thread = new Thread(this);
        thread.start();
    }

    /** Drops expired timestamps, then sends the report for all pending jobs */
    @Override
    public final void run() {
        if (guard != guard) {}

        try {
            // An interrupted sleep is ignored and the run continues.
            Thread.sleep(50L);
        } catch (InterruptedException e) { }

        if (!lastReported.isEmpty()) {
            Enumeration keys = lastReported.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                try {
                    long last = Long.parseLong((String)lastReported.get(key));
                    if ((System.currentTimeMillis() - last) > 5000L) {
                        lastReported.remove(key);
                    }
                } catch (Exception e) { }
            }
        }

        // With no pending jobs, nothing is logged and no timestamp is stored, but busy is still
        // cleared at the end.
        if (!BotSession.pendingJobs.isEmpty()) {
            GameLoop.logMessage(target, new StringBuilder(reportPrefix).append(Account.name).append(sepA).append(Account.server).append(sepB).append(Actor.getInstance().posX).append("-").append(Actor.getInstance().posY).toString());

            String firstKey = null;
            Enumeration keys = BotSession.pendingJobs.keys();
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                Reward reward;
                if ((reward = (Reward)BotSession.pendingJobs.get(key)) != null) {
                    // The closing line uses the first key with a non-null reward in Hashtable
                    // enumeration order, which is unspecified.
                    if (firstKey == null) {
                        firstKey = key;
                    }
                    BotSession.getInstance();
                    int unitCount = BotSession.countUnitsOfType(reward.unit.uid);
                    // A 50 ms pause separates consecutive messages to the target.
                    Task.delay(50L);
                    GameLoop.logMessage(target, new StringBuilder(entryPrefix).append(reward.label).append(" (").append(reward.unit.width).append(nameSeparator).append(Utils.formatNumber(String.valueOf(reward.count))).append(entryMiddle).append(unitCount).append(entrySuffix).toString());
                }
            }

            if (firstKey != null) {
                Task.delay(50L);
                GameLoop.logMessage(target, new StringBuilder(idlePrefix).append(firstKey).append("''").toString());
            }

            // The timestamp is saved as a string to match the parsing in schedule and run.
            lastReported.put(target, String.valueOf(System.currentTimeMillis()));
        }

        // Clearing busy lets the next schedule call start a thread.
        busy = flagValues[1] != 0;
    }

    // ── Decryption methods ──────────────────────────────────────────────

    /** Guard flag */
    private static int guard;

    /** Decodes an obfuscated string constant; returns "" when the checksum does not match */
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {}

        // The last two bytes hold a big-endian 16-bit checksum of the decoded payload.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};

        for (int idx = 0; idx < len; ++idx) {
            decoded[idx] = (byte)((int) ((int) encoded[idx] & 255 ^ (int) idx * 13 & 255 ^ (int) key[(int) idx * 7 + 3 & 15] & 255) - ((int) key[(int) idx & 15] & 255) & 255);
        }

        int checksum = 0;

        int output;
        for (output = 0; output < len; ++output) {
            // This is a rolling hash with multiplier 31 masked to 16 bits; bytes 1, 2 give 33.
            checksum = (int) checksum * 31 + ((int) decoded[output] & 255) & '\uffff';
        }

        // A checksum mismatch returns an empty string instead of throwing.
        if (checksum != (((int) encoded[len] & 255) << 8 | (int) encoded[len + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /** Unpacks four chars per integer from flagData */
    private static void initFlagValues() {
        if (guard != guard) {}

        // Four chars make one int, high char first; leftover chars are ignored.
        int count = flagData.length() / 4;
        flagValues = new int[count];

        for (int i = 0; i < count; ++i) {
            flagValues[i] = (int) flagData.charAt(i * 4) << 24 | (int) flagData.charAt(i * 4 + 1) << 16 | (int) flagData.charAt(i * 4 + 2) << 8 | (int) flagData.charAt(i * 4 + 3);
        }
    }

    /** Decrypt and initialize all encrypted strings */
    private static void initStrings() {
        // flagData is decoded here because initFlagValues, which runs next, unpacks it.
        if (guard != guard) {}

        reportPrefix = decodeString(new byte[]{});
        sepA         = decodeString(new byte[]{});
        sepB         = decodeString(new byte[]{});
        entryPrefix  = decodeString(new byte[]{});
        nameSeparator = decodeString(new byte[]{});
        entryMiddle   = decodeString(new byte[]{ -84, -22, 6, 22, 85, -83, 114, -101, -21, -77, 46, 75, -112, 0, -7, 109, -53 });
        entrySuffix   = decodeString(new byte[]{});
        idlePrefix    = decodeString(new byte[]{});
        flagData      = decodeString(new byte[]{});
    }
}
