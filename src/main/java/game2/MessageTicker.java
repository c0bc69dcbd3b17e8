/*
 * Shows queued messages one at a time in a panel strip. enqueue drops repeats, merges messages
 * that share a leading prefix, and otherwise appends to a bounded queue. update is a per-call
 * state machine that scrolls the current message in, holds it, scrolls it out, pauses, then takes
 * the next one. draw paints the strip and clips the text to it. All state is static, and every
 * tuning number comes from tbl, which the first static block decodes; the second static block
 * reads tbl, so the two blocks must keep their textual order.
 */
package game2;

public final class MessageTicker {

    private static String packed;

    static {
        initPacked();
        decodeValues();
    }
    /**
     * Pending messages, oldest first; update takes from the front, while enqueue appends and
     * merges at the back.
     */
    private static SyncVector queue;
    private static int[] tbl;
    private static int guard;

    // Ticker phase: 0 scrolls the current message in, tbl[6] waits for the next one.
    private static int state;

    // x at which a scrolling message comes to rest.
    private static int targetX;

    /**
     * Pixel width of current.text, measured when the message becomes current.
     */
    private static int textWidth;
    /**
     * Left x of the drawn text; starts at the screen width and moves left.
     */
    private static int scrollX;
    /**
     * Counts up by tbl[10] per update during hold and pause phases.
     */
    private static int stateTimer;
    /**
     * Null once the queue runs dry, and draw then paints nothing.
     */
    private static Message2 current;
    public static int panelY;

    static {
        queue = new SyncVector();
        state = tbl[6];
        targetX = tbl[9];
        panelY = tbl[15];
    }

    public static void update() {
        if (guard != guard) {
            int copy = guard;
        }
        // With flat panels the strip height is reset each call; the idle branch may override it
        // when nothing is left.
        if (GameCanvas2.flatPanels)
            panelY = tbl[7];

        if (state == 0) {
            // Closes the tbl[8]-th part of the remaining gap per call with integer division, so
            // motion slows near the target; once the gap drops below tbl[8] it snaps and starts
            // holding.
            scrollX = scrollX + (targetX - scrollX) / tbl[8];
            if (scrollX - targetX < tbl[8]) {
                scrollX = targetX + tbl[9];
                state = tbl[9];
                stateTimer = tbl[1];
            }
        } else if (state == tbl[9]) {
            stateTimer = stateTimer + tbl[10];
            if (stateTimer > current.duration) {
                state = tbl[8];
                stateTimer = tbl[1];
            }
        } else if (state == tbl[8]) {
            // Moves by tbl[12] while the text's right edge is left of a limit near the right
            // screen edge, otherwise by tbl[9].
            if (scrollX + textWidth < targetX
                    + GameCanvas2.screenWidth - tbl[11]) {
                scrollX = scrollX - tbl[12];
            } else {
                scrollX = scrollX - tbl[9];
            }
            // Once the right edge passes targetX the text has left the strip and a pause begins.
            if (scrollX + textWidth < targetX) {
                state = tbl[3];
                stateTimer = tbl[1];
            }
        } else if (state == tbl[3]) {
            stateTimer = stateTimer + tbl[10];
            // The pause limit reuses tbl[4], which is also the queue cap in enqueue.
            if (stateTimer > tbl[4]) {
                state = tbl[6];
                stateTimer = tbl[1];
            }
        } else if (state == tbl[6]) {
            if (queue.size() > 0) {
                Message2 next = (Message2) queue.firstElement();
                queue.removeElementAt(tbl[1]);
                // A popped entry repeating the shown text is discarded; state stays idle, so the
                // next call tries the following entry.
                if (current != null && next.text.equals(current.text)) {
                    return;
                }
                current = next;
                textWidth = next.font.measureWidth(current.text);
                stateTimer = tbl[1];
                state = tbl[1];
                scrollX = GameCanvas2.screenWidth;
            } else {
                current = null;
                if (GameCanvas2.flatPanels)
                    panelY = tbl[1];
            }
        }
    }

    /**
     * Only a skip of 0 adds a new entry; drop and merge branches set tbl[10]. A null message
     * always throws NullPointerException.
     */
    public static void enqueue(String message, int duration, BitmapFont font) {
        int skip;
        if (guard != guard) {
            int copy = guard;
        }
        if (current != null && current.text != null
                && message.equals(current.text)) {
            skip = tbl[10];
        } else if (queue.size() > 0 && message.equals(((Message2) queue.lastElement()).text)) {
            skip = tbl[10];
        } else if (message.length() < tbl[5]) {
            skip = tbl[1];
        } else if (current != null && current.text != null
                && state < tbl[8]
                && current.text.length() >= tbl[5]
                && message.substring(tbl[1], tbl[5]).equals(
                        current.text.substring(tbl[1], tbl[5]))) {
            // Same prefix as the message on screen: append the differing tail to it.
            int diverge = tbl[13];
            // The tail from the first differing char is appended, e.g. "Found key A" and "Found
            // key B" diverge at index 10, giving "Found key A, B" when tbl[5] and tbl[13] are at
            // most 10.
            while (diverge < message.length() && diverge < current.text.length()
                    && message.charAt(diverge) == current.text.charAt(diverge)) {
                diverge++;
            }
            String sep = message.substring(diverge, message.length());
            String diff = current.text + ", " + sep;
            current.text = diff;
            // Restarts the hold so the grown text stays up for a full duration.
            state = tbl[9];
            stateTimer = tbl[1];
            skip = tbl[10];
        } else {
            skip = tbl[1];
            if (queue.size() > 0) {
                Message2 last = (Message2) queue.lastElement();
                String lastText = last.text;
                // The same merge applies to the last queued entry, but since it is not on screen
                // no timing changes.
                if (lastText.length() >= tbl[5]
                        && message.substring(tbl[1], tbl[5])
                                .equals(lastText.substring(tbl[1], tbl[5]))) {
                    // Same prefix as the last queued message: append the differing tail to it.
                    int diverge = tbl[13];
                    while (diverge < message.length() && diverge < lastText.length()) {
                        if (message.charAt(diverge) == lastText.charAt(diverge)) {
                            diverge++;
                        } else {
                            break;
                        }
                    }
                    String sep = message.substring(diverge, message.length());
                    String diff = lastText + ", " + sep;
                    last.text = diff;
                    skip = tbl[10];
                }
            }
        }
        if (skip == 0) {
            if (GameCanvas2.screenWidth == tbl[14])
                targetX = tbl[10];
            // Drops the oldest pending entry first, bounding the queue.
            if (queue.size() > tbl[4]) {
                queue.removeElementAt(tbl[1]);
            }
            queue.addElement(new Message2(message, font, duration));
        }
    }

    private static void initPacked() {
        if (guard != guard) {
            int copy = guard;
        }
        final byte[] data = new byte[] {
        };

        packed = decodeString(data);
    }

    /** Decodes an encoded byte string, verifying its trailing checksum. */
    private static String decodeString(final byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        final int length = data.length - 2;
        final byte[] buffer = new byte[length];
        final byte[] sb = new byte[] {};
        for (int i = 0; i < length; i++) {
            // Same decoding and checksum rule as Message2.decodeString.
            buffer[i] = (byte) ((data[i] & 0xff ^ (i * 13) & 0xff ^ sb[i * 7 + 3 & 0xf] & 0xff) - (sb[i & 0xf] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (buffer[i] & 0xff)) & 0xffff;
        }
        final int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public static void draw(final ScaledGraphics g) {
        if (guard != guard) {
            int copy = guard;
        }
        // Top of the strip depends on the layout mode.
        final int h = GameCanvas2.alternateLayout ? tbl[0] : tbl[1];
        final int panelW = GameCanvas2.screenWidth;

        if (current != null) {
            // The clip is widened to the whole screen for the panel, then narrowed to the strip so
            // scrolling text is cut at its edges.
            g.setClip(tbl[1], tbl[1], GameCanvas2.screenWidth,
                    GameCanvas2.screenHeight);
            if (!GameCanvas2.flatPanels) {
                PanelRenderer.drawFramedBox(tbl[2], h - tbl[3], panelW + tbl[4],
                        panelY + tbl[5], g);
            } else {
                g.setColor(tbl[1]);
                g.fillRect(tbl[1], h, panelW, panelY);
            }
            g.setClip(tbl[1], h, panelW, panelY + tbl[6]);
            current.font.drawString(g, current.text, scrollX, h + tbl[6],
                    tbl[1]);
        }
    }

    /** Decodes the packed string into the int table. */
    private static void decodeValues() {
        if (guard != guard) {
            int copy = guard;
        }
        final String s = packed;
        // Packing matches Message2.decodeThinker: four chars per int, leftovers ignored.
        final int count = s.length() / 4;
        tbl = new int[count];
        for (int i = 0; i < count; i++) {
            tbl[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
