/*
 * Answers a target with a short series of chat messages about the current hunt. The series is a
 * header with map text, a direction value and the player position, one line per tracked unit, and
 * a closing line naming the first unit key. schedule starts a worker thread for the target only
 * when no worker is running and the target was not answered within the last five seconds. run
 * sends the messages, records the send time and clears the shared running flag.
 */
package game;

import java.util.Enumeration;
import java.util.Hashtable;

final class ThrottledSender implements Runnable
{
    private final String target;
    /**
     * Shared by all instances: while it is true schedule starts no new thread, and run clears it
     * at its end.
     */
    public static boolean running;
    /**
     * Maps each target to its last send time, stored as a decimal string of
     * System.currentTimeMillis.
     */
    private static Hashtable lastSent;
    /**
     * flags is unpacked from encodedFlags during class setup; the static block sets running and
     * lastSent only after initNumbers, because running reads flags[1].
     */
    private static int[] flags; private static String encodedFlags;
    private static String prefixHeader; private static String sepMid; private static String sepEnd; private static String prefixUnit; private static String midAmount; private static String midCount; private static String suffixCount; private static String prefixFirst;
    static { initStrings(); initNumbers(); running = (flags[1] != 0); lastSent = new Hashtable(); }

    public ThrottledSender(final String target)
    {
        this.target = target;
    }

    public final synchronized void schedule()
    {
        if (running) {
            return;
        }
        if (!lastSent.isEmpty() && lastSent.containsKey(this.target)) {
            try {
                final long last = Long.parseLong((String)lastSent.get(this.target));
                // Only resend to the same target after five seconds.
                if (System.currentTimeMillis() - last > 5000L) {
                    running = (flags[0] != 0);
                    final Thread t = new Thread(this);
                    t.start();
                }
                // Example: with a last send at 10,000 ms, a call at 14,000 ms (difference 4,000)
                // does nothing and one at 15,001 ms starts the worker; a difference of exactly
                // 5,000 is still refused.
                return;
            } catch (final Exception e) {
                // A stored time that cannot be parsed is dropped without sending, so the next call
                // treats the target as new.
                lastSent.remove(this.target);
                return;
            }
        }
        // A target with no entry is answered at once.
        running = (flags[0] != 0);
        final Thread t = new Thread(this);
        t.start();
    }

    @Override
    public final void run() {
        // The short pause comes before pruning and sending; an interrupt just ends it early.
        try { Thread.sleep(50L); } catch (final InterruptedException ex) { }
        if (!lastSent.isEmpty()) {
            // Forget targets whose last report is older than five seconds.
            final Enumeration en = lastSent.keys();
            while (en.hasMoreElements()) {
                final String key = (String)en.nextElement();
                try {
                    final long last = Long.parseLong((String)lastSent.get(key));
                    if (System.currentTimeMillis() - last > 5000L) {
                        lastSent.remove(key);
                    }
                } catch (final Exception e2) {
                }
            }
        }
        // Nothing is sent or recorded when no units are tracked, so the same target can be
        // answered again straight away.
        if (!AutoHunter.unitsByKey.isEmpty()) {
            CommandHandler.logMessage(this.target, new StringBuilder(prefixHeader).append(TileMap.messageText).append(sepMid).append(TileMap.directionY).append(sepEnd)
                    .append(Actor.getInstance().posX).append("-").append(Actor.getInstance().posY).toString());
            String first = null;
            final Enumeration en2 = AutoHunter.unitsByKey.keys();
            while (en2.hasMoreElements()) {
                final String k = (String)en2.nextElement();
                final Reward unit = (Reward)AutoHunter.unitsByKey.get(k);
                if (unit != null) {
                    // first keeps the first key met in Hashtable enumeration order, which need not
                    // match the order in which units were added.
                    if (first == null) {
                        first = k;
                    }
                    // Each unit line shows the label, the item name, the grouped amount and the
                    // count AutoHunter reports for the item id; a 50 ms pause comes before each
                    // message after the header.
                    final int count = AutoHunter.getInstance().countOf(unit.item.id);
                    CommandHandler3.sleep(50L);
                    CommandHandler.logMessage(this.target, new StringBuilder(prefixUnit).append(unit.label).append(" (").append(unit.item.name).append(midAmount)
                            .append(GameUtil.formatGrouped(String.valueOf(unit.amount))).append(midCount).append(count).append(suffixCount).toString());
                }
            }
            if (first != null) {
                CommandHandler3.sleep(50L);
                CommandHandler.logMessage(this.target, new StringBuilder(prefixFirst).append(first).append("''").toString());
            }
            // The time is stored only after all messages are out, so the five-second window starts
            // from the end of the series.
            lastSent.put(this.target, String.valueOf(System.currentTimeMillis()));
        }
        // Reset with the same expression used for the static initial value, which lets the next
        // schedule start a worker.
        running = (flags[1] != 0);
    }

    // Decodes an embedded string; a failed checksum yields an empty string.
    private static String decodeText(final byte[] buf) {
        final int len = buf.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = new byte[0];
        for (int i = 0; i < len; ++i) {
            out[i] = (byte)(((buf[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; ++i) {
            sum = sum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        final int expected = ((buf[len] & 0xFF) << 8) | (buf[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    // Each constant is packed into four chars of the decoded string.
    private static void initNumbers() {
        final String packed = encodedFlags;
        final int n = packed.length() / 4;
        flags = new int[n];
        for (int i = 0; i < n; ++i) {
            flags[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        prefixHeader = decodeText(new byte[]{});
        sepMid = decodeText(new byte[]{});
        sepEnd = decodeText(new byte[]{});
        prefixUnit = decodeText(new byte[]{});
        midAmount = decodeText(new byte[]{});
        midCount = decodeText(new byte[]{-84,-22,6,22,85,-83,114,-101,-21,-77,46,75,-112,0,-7,109,-53});
        suffixCount = decodeText(new byte[]{});
        prefixFirst = decodeText(new byte[]{});
        encodedFlags = decodeText(new byte[]{});
    }
}
