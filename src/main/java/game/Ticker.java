/*
 * Shows one-line messages that slide in from the right edge, hold, scroll out to the left, then
 * pause before the next one. addMessage feeds a shared queue, update moves a five-branch state
 * machine through the static fields state, position and stateTicks, and draw paints the current
 * entry clipped to a strip of height lineY. All tuning values come from the constants table, so
 * the static initializer must fill it before queue, state, target and lineY are set.
 */
package game;

public final class Ticker {
    private static int sentinel;
    /**
     * Entry being shown; null once the queue runs dry, which makes draw paint nothing.
     */
    private static TickerEntry current;
    /**
     * Current phase of the state machine in update, compared against entries of constants, with 0
     * as the slide-in phase.
     */
    private static int state;
    /**
     * Left x at which the text comes to rest after sliding in; scroll-out ends once the text's
     * right edge passes it.
     */
    private static int target;
    /**
     * Pixel width of current.text in its font, measured when the entry is taken from the queue.
     */
    private static int textWidth;
    private static int[] constants;
    /**
     * Left x of the text, reset to the screen width for each new entry.
     */
    private static int position;
    /**
     * Tick counter for the hold and pause phases, reset on every phase change.
     */
    private static int stateTicks;
    /**
     * Pending entries in arrival order: addMessage appends and caps the size, and update removes
     * from the front.
     */
    private static SynchronizedVector queue;
    /**
     * Height of the ticker strip used by draw; in touch mode update sets it while a message shows
     * and resets it when none is left.
     */
    public static int lineY;
    private static String encoded;

    // Steps the scroll state machine: slide in, hold, scroll out, pause, then take the next queued entry.
    public static void update() {
        if (MainCanvas.touchEnabled) {
            lineY = constants[7];
        }
        if (state == 0) {
            // Slide-in eases toward target: each tick covers delta / constants[8] of the remaining
            // distance, so the steps shrink as the text nears its rest point.
            int delta = target - position;
            position += delta / constants[8];
            // Once the gap is smaller than one divisor step, the integer division would stall, so
            // position snaps next to target and the hold phase starts.
            if (position - target < constants[8]) {
                position = target + constants[9];
                state = constants[9];
                stateTicks = constants[1];
            }
        } else if (state == constants[9]) {
            stateTicks += constants[10];
            // Hold lasts until the ticks counted so far pass the entry's own duration.
            if (stateTicks > current.duration) {
                state = constants[8];
                stateTicks = constants[1];
            }
        } else if (state == constants[8]) {
            // While the text's right edge is inside the screen margin it moves constants[12] per
            // tick; while it still reaches past the margin it moves constants[9].
            if (position + textWidth < target + MainCanvas.screenWidth - constants[11]) {
                position -= constants[12];
            } else {
                position -= constants[9];
            }
            // Scroll-out ends only when the whole text, right edge included, is left of target.
            if (position + textWidth < target) {
                state = constants[3];
                stateTicks = constants[1];
            }
        } else if (state == constants[3]) {
            stateTicks += constants[10];
            // Fixed pause between entries that does not depend on any entry's duration.
            if (stateTicks > constants[4]) {
                state = constants[6];
                stateTicks = constants[1];
            }
        } else if (state == constants[6]) {
            if (queue.size() > 0) {
                TickerEntry et = (TickerEntry) queue.firstElement();
                queue.removeElementAt(constants[1]);
                // An entry equal to the one just shown is dropped; returning leaves the state
                // idle, so the next update pulls the following entry.
                if (current != null && et.text.equals(current.text)) {
                    return;
                }
                current = et;
                textWidth = et.font.measureWidth(current.text);
                stateTicks = constants[1];
                state = constants[1];
                position = MainCanvas.screenWidth;
            } else {
                // With nothing queued the ticker goes blank: draw skips a null current, and in
                // touch mode the strip height is reset.
                current = null;
                if (MainCanvas.touchEnabled) {
                    lineY = constants[1];
                }
            }
        }
    }

    // Queues a message unless it repeats the shown or last queued one; messages sharing a prefix are merged.
    public static void addMessage(String text, int duration, BitmapFont font) {
        int isDup;
        // Exact repeats of the shown text or of the newest queued text are ignored.
        if (current != null && current.text != null && text.equals(current.text)) {
            isDup = constants[10];
        } else if (queue.size() > 0 && text.equals(((TickerEntry) queue.lastElement()).text)) {
            isDup = constants[10];
        } else if (text.length() >= constants[5]) {
            // While the current entry is still sliding in or holding (state below constants[8])
            // and its first constants[5] characters match the new text's, the new text's differing
            // tail is appended to it after a comma instead of being queued.
            if (current != null && current.text != null && state < constants[8] && current.text.length() >= constants[5]
                    && text.substring(constants[1], constants[5]).equals(current.text.substring(constants[1], constants[5]))) {
                int diffIdx;
                // diffIdx starts at constants[13] and moves past the characters both strings
                // share; everything from the first mismatch to the end of text is the appended
                // tail.
                for (diffIdx = constants[13]; diffIdx < text.length() && diffIdx < current.text.length() && text.charAt(diffIdx) == current.text.charAt(diffIdx); diffIdx++);
                String diffStr = text.substring(diffIdx, text.length());
                current.text += ", " + diffStr;
                // Merging restarts the hold phase at zero ticks, so the longer text stays on
                // screen for the full duration.
                state = constants[9];
                stateTicks = constants[1];
                isDup = constants[10];
            } else {
                String lastMsg;
                // Otherwise the same prefix merge is tried against the newest queued entry, whose
                // text is changed in place.
                if (queue.size() > 0 && (lastMsg = ((TickerEntry) queue.lastElement()).text).length() >= constants[5]
                        && text.substring(constants[1], constants[5]).equals(lastMsg.substring(constants[1], constants[5]))) {
                    int diffIdx;
                    for (diffIdx = constants[13]; diffIdx < text.length() && diffIdx < lastMsg.length() && text.charAt(diffIdx) == lastMsg.charAt(diffIdx); diffIdx++);
                    String diffStr = text.substring(diffIdx, text.length());
                    ((TickerEntry) queue.lastElement()).text = lastMsg + ", " + diffStr;
                    isDup = constants[10];
                } else {
                    isDup = constants[1];
                }
            }
        } else {
            isDup = constants[1];
        }
        // Only texts that were neither repeats nor merged get a new entry.
        if (isDup == 0) {
            if (MainCanvas.screenWidth == constants[14]) {
                target = constants[10];
            }
            // The queue is capped: when it already holds more than constants[4] entries, the
            // oldest is dropped before appending.
            if (queue.size() > constants[4]) {
                queue.removeElementAt(constants[1]);
            }
            queue.addElement(new TickerEntry(text, font, duration));
        }
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                       - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < len; i++) {
            // Rolling checksum: multiply by 31, add each byte, keep the low 16 bits; the result is
            // compared with the last two data bytes read big-endian.
            ck = (ck * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int met = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (ck != met) {
            return "";
        }
        try {
            String result = new String(buf, 0, len, "UTF-8");
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    public static void draw(ScaledGraphics g) {
        // The strip top depends on disabledFlag: constants[0] when set, otherwise constants[1].
        int yOffset = MainCanvas.disabledFlag ? constants[0] : constants[1];
        int screenW = MainCanvas.screenWidth;
        if (current != null) {
            // The clip is widened to the whole screen first so the background frame can extend
            // beyond the strip.
            g.setClip(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
            // Without touch input a bevel frame slightly larger than the strip is drawn; with
            // touch the strip is filled with a solid color to height lineY.
            if (!MainCanvas.touchEnabled) {
                Drawing.drawBevelFrame(constants[2], yOffset - constants[3], screenW + constants[4], lineY + constants[5], g);
            } else {
                g.setColor(constants[1]);
                g.fillRect(constants[1], yOffset, screenW, lineY);
            }
            // Narrowing the clip to the strip hides the parts of the text that lie outside it
            // while it slides and scrolls.
            g.setClip(constants[1], yOffset, screenW, lineY + constants[6]);
            current.font.drawString(g, current.text, position, yOffset + constants[6], constants[1]);
        }
    }

    // Unpacks four chars per int from the decoded string.
    private static void initConstants() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        String s = encoded;
        int numInts = s.length() / 4;
        constants = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            // Each int is built from four consecutive chars with the first char in the top byte;
            // trailing chars that do not fill a group of four are ignored.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initEncoded() {
        if (sentinel != sentinel) {
            int unused = sentinel;
        }
        byte[] data = {};
        encoded = decodeString(data);
    }

    static {
        // encoded must be filled before initConstants reads it, and constants must be filled
        // before any field below reads from it.
        initEncoded();
        initConstants();
        queue = new SynchronizedVector();
        // Starting in the idle phase means the first update pulls the first queued message.
        state = constants[6];
        target = constants[9];
        lineY = constants[15];
    }
}
