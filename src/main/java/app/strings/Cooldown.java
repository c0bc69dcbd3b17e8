/*
 * Tracks one timed effect and draws it: a sprite frame from the Definition in sheet, with a
 * rectangle over it that shrinks while the timer runs. startTime and duration set the time window,
 * and isRunning and draw both measure the current clock against it. The position getters return
 * baseX, baseY and baseHeight unless a GameSession flag supplies a shared value. The static block
 * fills numbers before any instance is built.
 */
package app.strings;

public final class Cooldown {
    public short key;
    public int duration;
    public long startTime;
    public int level;
    /**
     * Evaluated for each instance after the static block has filled numbers; draw assigns the same
     * expression again once the timer has run out.
     */
    public boolean flashing = numbers[0] != 0;
    public int baseX;
    public int baseY;
    public Option[] items;
    public int baseHeight;
    public Definition sheet;
    public int state;
    public int count;
    private static int opaqueGuard;
    private static String encodedNumbers;
    private static int[] numbers;
    
    static {
        // initEncoded has to run first, because initNumbers unpacks the string that it sets.
        initEncoded();
        initNumbers();
    }

    public final int getX() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        return GameSession.showFps ? GameSession.cellCount : this.baseX;
    }

    public final boolean isRunning() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        long elapsed = System.currentTimeMillis() - this.startTime;
        // Picks numbers[7] while fewer than duration milliseconds have passed since startTime,
        // otherwise numbers[0], each read as a boolean.
        return elapsed < this.duration ? numbers[7] != 0 : numbers[0] != 0;
    }

    public final int getY() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        return GameSession.hintsEnabled ? GameSession.maxCharges : this.baseY;
    }

    public final void draw(int x, int y, ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int gv = opaqueGuard;
        }

        SpriteCache.drawFrame(g, this.sheet.id, x, y, numbers[0], LookupTables.frameMode);
        
        long elapsed = System.currentTimeMillis() - this.startTime;

        if (elapsed < this.duration) {
            g.setColor(numbers[1]);
            
            // While flashing, the colour switches on frames where frameCounter modulo numbers[2]
            // exceeds numbers[3], so the overlay blinks with a fixed frame period.
            if (this.flashing && GameCanvas2.frameCounter % numbers[2] > numbers[3]) {
                g.setColor(numbers[4]);
            }
            
            // Scales elapsed time to 0..17 steps: with duration 1000 and 500 ms gone, progress is
            // 500*18/1000 = 9. The multiply is done in long, so elapsed*18 cannot overflow int.
            int progress = (int) (elapsed * 18L / this.duration);
            // The top edge moves down by progress while the height shrinks by the same amount, so
            // the bottom edge stays in place.
            g.fillRect(x - numbers[5], y - numbers[5] + progress, numbers[6], numbers[6] - progress);
            return;
        }
        
        // Reached only once the timer has run out.
        this.flashing = numbers[0] != 0;
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        
        String str = encodedNumbers;
        int count = str.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            // Packs four chars big-endian into one int, so chars 0, 0, 1, 44 give 256 + 44 = 300.
            // Any characters after the last full group of four are ignored.
            numbers[i] = (str.charAt(idx) << 24) | (str.charAt(idx+1) << 16) | (str.charAt(idx+2) << 8) | str.charAt(idx+3);
        }
    }

    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        
        encodedNumbers = decodeString(new byte[] { 
            -126, 47, -120, -70, 30, 125, -39, 3, -88, 63, 120, 86, -46, -48, -26, -114, 82, -77, 52, -90, 46, -8, -34, 9, -8, 15, -88, -110, 34,
            0,
            -42,
            -33, -55, -69
        });
    }

    
    /**
     * The last two bytes hold a big-endian 16-bit checksum of the decoded payload. Each payload
     * byte is unmasked using its position (i*13) and key bytes. A checksum mismatch or a UTF-8
     * failure gives an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }


        int len = data.length - 2;
        byte[] raw = new byte[len];
        byte[] key;
        key = new byte[]{};
        int i;
        for(i = 0; i < len; ++i) {
            raw[i] = (byte)(((((data[i] & 255) ^ (i * 13 & 255)) ^ (key[(i * 7 + 3 & 15)] & 255)) - (key[(i & 15)] & 255)) & 255);
        }

        int checksum = 0;
        for(i = 0; i < len; ++i) {
            // A rolling hash kept to 16 bits: payload {1, 2} gives 1, then 1*31 + 2 = 33.
            checksum = (checksum * 31 + (raw[i] & 255)) & 65535;
        }

        if(checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }

        try {
            return new String(raw, 0, len, "UTF-8");

        }
        catch(Exception e) { }

        return "";
    }

    public final int getWidth() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        return GameSession.debugOverlay ? GameSession.maxMana : this.baseHeight;
    }
}
