package app.strings;

// ----------------------------------------------------------
//  Ticker — overlay messages, queued history, marquee
//
// Queues incoming messages and shows them one at a time.
// If a new message arrives while one is displayed, it's
// appended to the queue (pending). The current message slides
// in, holds on screen for its hold time, then scrolls out to
// the left (marquee) before advancing to the next.
//
// Each entry holds its own text string and BitmapFont reference.
// ----------------------------------------------------------

public final class Ticker {

    // ----------------------------------------------------------
    // constants — all 32-bit int values
    // ----------------------------------------------------------

    private static String encodedConstants;
    private static int[] constants;

    // Internal FSM states:
    //  0            = sliding in
    //  constants[9] = holding on screen for the entry's hold time
    //  constants[8] = marquee sliding out
    //  constants[3] = waiting (pause between messages)
    //  constants[6] = idle (waiting for new messages)

    private static int timer;
    private static int offset;
    private static int state;
    private static int textWidth;     // cached pixel width of the current message
    private static TickerEntry current; // currently animating message
    private static SyncVector pending;  // queued TickerEntry objects

    public static int baseline; // height of the backing strip


    static {
        initEncodedConstants();
        initNumbers();
        pending = new SyncVector();
        state = constants[6]; // idle
        restOffset = constants[9]; // resting offset (converges to this)
        baseline = constants[15];
    }

    // resting offset — where the message rests before scrolling out
    private static int restOffset;


    // ----------------------------------------------------------
    // update — per-frame FSM tick
    // ----------------------------------------------------------
    public static void update() {

        if (GameCanvas2.useNewUi)
            baseline = constants[7];

        // ---- 0: sliding in from right ----
        if (state == 0) {
            offset += (restOffset - offset) / constants[8];

            if (offset - restOffset < constants[8]) {
                // Slide-in complete — begin static display phase
                offset = restOffset + constants[9];
                state = constants[9];
                timer = constants[1];
                return;
            }
        }
        // ---- 9: holding on screen ----
        else if (state == constants[9]) {
            timer += constants[10];

            if (timer > current.holdTime) {
                // Static display phase complete — start marquee slide-out
                state = constants[8];
                timer = constants[1];
                return;
            }
        }
        // ---- 8: marquee sliding out left ----
        else if (state == constants[8]) {
            // Step size depends on whether the text's right edge is already
            // inside the screen
            if (offset + textWidth < restOffset + GameCanvas2.screenWidth - constants[11]) {
                offset -= constants[12];
            } else {
                offset -= constants[9];
            }

            if (offset + textWidth < restOffset) {
                // Marquee complete — pause before next message
                state = constants[3];
                timer = constants[1];
                return;
            }
        }
        // ---- 3: inter-message pause ----
        else if (state == constants[3]) {
            timer += constants[10];

            if (timer > constants[4]) {
                // Pause complete — return to idle
                state = constants[6];
                timer = constants[1];
                return;
            }
        }
        // ---- 6: idle — look for next message ----
        else if (state == constants[6]) {
            if (pending.size() > 0) {
                TickerEntry entry = (TickerEntry) pending.firstElement();
                pending.removeElementAt(constants[1]);

                // Skip if identical text is already showing
                if (current != null && entry.text.equals(current.text))
                    return;

                current = entry;
                textWidth = entry.style.measureWidth(current.text);
                timer = constants[1];
                state = constants[1]; // begin slide-in
                offset = GameCanvas2.screenWidth; // start from right edge
                return;
            }
            else {
                current = null;
                if (GameCanvas2.useNewUi)
                    baseline = constants[1];
            }
        }
    }


    // ----------------------------------------------------------
    // enqueue — add a message to the ticker queue
    // ----------------------------------------------------------
    public static void enqueue(String text, int holdTime, BitmapFont style) {

        // ---- stacking check ----
        // If the new text shares its first constants[5] characters with the showing
        // or last queued message, append the differing suffix rather than queuing
        // a separate entry
        int stacked;

        if (current != null && current.text != null && text.equals(current.text)) {
            stacked = constants[10];
        }
        else if (pending.size() > 0 && text.equals(((TickerEntry) pending.lastElement()).text)) {
            stacked = constants[10];
        }
        else if (text.length() >= constants[5]) {
            if (current != null
                    && current.text != null
                    && state < constants[8]
                    && current.text.length() >= constants[5]
                    && text.substring(constants[1], constants[5]).equals(
                            current.text.substring(constants[1], constants[5]))) {

                // Find where the two strings diverge
                int divergeAt = constants[13];
                while (divergeAt < text.length()
                        && divergeAt < current.text.length()
                        && text.charAt(divergeAt) == current.text.charAt(divergeAt))
                    divergeAt++;

                String stackedSuffix = text.substring(divergeAt, text.length());
                // Append the differing portion to the already-showing message
                current.text = current.text + ", " + stackedSuffix;

                // Skip the slide-in and go straight to static display hold
                state = constants[9];
                timer = constants[1];
                stacked = constants[10];
            }
            else {
                String lastQueued;
                if (pending.size() > 0
                        && (lastQueued = ((TickerEntry) pending.lastElement()).text).length() >= constants[5]
                        && text.substring(constants[1], constants[5]).equals(
                                lastQueued.substring(constants[1], constants[5]))) {

                    int divergeAt = constants[13];
                    while (divergeAt < text.length()
                            && divergeAt < lastQueued.length()
                            && text.charAt(divergeAt) == lastQueued.charAt(divergeAt))
                        divergeAt++;

                    String stackedSuffix = text.substring(divergeAt, text.length());
                    // Append the differing portion to the last queued message
                    ((TickerEntry) pending.lastElement()).text = lastQueued + ", " + stackedSuffix;
                    stacked = constants[10];
                }
                else {
                    stacked = constants[1];
                }
            }
        }
        else {
            stacked = constants[1];
        }

        if (stacked != 0)
            return; // text was merged into an existing entry — do not queue again

        // ---- queue the message ----
        if (GameCanvas2.screenWidth == constants[14]) {
            restOffset = constants[10];
        }

        // Cap queue depth — drop oldest if too many messages are backing up
        if (pending.size() > constants[4]) {
            pending.removeElementAt(constants[1]);
        }

        TickerEntry entry = new TickerEntry(text, style, holdTime);

        pending.addElement(entry);
    }

    private static void initEncodedConstants() {
        encodedConstants = decode(new byte[0]);
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum,
    // and "" is returned if it does not match
    private static String decode(byte[] encoded) {
        byte[] keys = new byte[0];
        int n = encoded.length - 2;
        byte[] buf = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = encoded[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= (keys[(i * 7 + 3) & 0x0F] & 0xFF);
            buf[i] = (byte) ((b - (keys[i & 0x0F] & 0xFF)) & 0xFF);
        }
        int h = 0;
        for (int i = 0; i < n; i++) {
            h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int m = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (m != h)
            return "";
        try {
            return new String(buf, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }


    // ----------------------------------------------------------
    // draw — backing strip for the current ticker entry, then its text
    // ----------------------------------------------------------
    public static void draw(Graphics2 g) {
        int baseY = GameCanvas2.gameOver
                ? constants[0]
                : constants[1];



        int stripY = baseY;
        int fullW  = GameCanvas2.screenWidth;

        if (current == null)
            return;

        // Clip to the full screen
        g.setClip(constants[1], constants[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);

        if (!GameCanvas2.useNewUi) {
            // Backing frame
            Drawing.drawFrame(constants[2], stripY - constants[3],
                              fullW + constants[4], baseline + constants[5], g);
        }
        else {
            // Filled strip
            g.setColor(constants[1]);
            g.fillRect(constants[1], stripY, fullW, baseline);
        }

        // Clip to strip height only — text may overflow horizontally but not vertically
        g.setClip(constants[1], stripY, fullW, baseline + constants[6]);

        // Text at the current scroll offset
        current.style.drawText(g, current.text, offset, stripY + constants[6], constants[1]);
    }

    private static void initNumbers() {
        String input = encodedConstants;
        int count = input.length() / 4;

        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (input.charAt(i * 4) << 24) | (input.charAt(i * 4 + 1) << 16) | (input.charAt(i * 4 + 2) << 8) | (input.charAt(i * 4 + 3));
        }
    }
}
