/*
 * Plays short sprite animations as elements of the shared root layer, either until a deadline or
 * for a set number of passes through their frames. Each spawn method builds an instance, points it
 * at an animation from GameState and adds it to Screen.rootLayer. update then steps the frame and
 * removes the effect when done, and render draws the current cell, following a target actor when
 * one is set. Constants come from keyTable, which the static initializer builds from keyString
 * before any instance exists.
 */
package app.strings;

public final class Effects extends Screen {
    /**
     * Millisecond clock time at which a timed effect ends; zero selects looping mode in update.
     */
    private long expireTime;
    private int frameIndex;
    private static String keyString;
    private EntryList animation;
    private static int guard;
    /**
     * Passes still to play in looping mode; the constructor seeds it from keyTable[1], and spawn
     * methods taking a loop count overwrite it (narrowed to a short).
     */
    private short loopsLeft;
    /**
     * Sign applied to horizontal cell offsets in render, and compared with keyTable[0] there to
     * choose the draw transform.
     */
    private int direction = keyTable[0];
    private static int[] keyTable;
    private int posX;
    private Actor target;
    private int posY;

    static {
        // keyString must be decoded before initKeyTable splits it.
        initStrings();
        initKeyTable();
    }

    public Effects() {
        loopsLeft = (short) keyTable[1];
        expireTime = 0L;
    }

    /** Spawn a timed effect that auto-expires. */
    public static void spawnTimed(int animIdx, Actor target, int durationSec) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        Effects eff = new Effects();
        eff.animation = GameState.animations[animIdx];
        eff.target = target;
        // The duration is scaled by keyTable[2] and added to the clock; the nonzero result is what
        // selects timed mode.
        eff.expireTime = System.currentTimeMillis() + durationSec * keyTable[2];
        Screen.rootLayer.addElement(eff);
    }

    /** Spawn an effect at a fixed position. */
    public static void spawnAt(int animIdx, int x, int y, int loops) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        Effects eff = new Effects();
        eff.animation = GameState.animations[animIdx];
        eff.posX = x;
        eff.posY = y;
        eff.loopsLeft = (short) loops;
        Screen.rootLayer.addElement(eff);
    }

    /** Advance animation, handle looping and removal. */
    @Override
    public final void update() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        if (expireTime != 0L) {
            // Timed mode
            frameIndex += keyTable[0];
            if (frameIndex >= ((EntryList) this.animation).cells.length) {
                frameIndex = keyTable[1];
            }

            if (System.currentTimeMillis() - expireTime > 0L) {
                // Removing an animation whose cellCount equals keyTable[5] also sets the canvas
                // shaking flag from keyTable[1].
                if (((EntryList) this.animation).cellCount == keyTable[5]) {
                    GameCanvas2.shaking = keyTable[1] != 0;
                }
                Screen.rootLayer.removeElement(this);
            }
        } else {
            // Looping mode
            frameIndex += keyTable[0];
            if (frameIndex >= ((EntryList) this.animation).cells.length) {
                // Each run past the last cell takes keyTable[0] off loopsLeft; at zero or below
                // the effect is removed, otherwise playback restarts at keyTable[1].
                loopsLeft -= keyTable[0];
                if (loopsLeft <= 0) {
                    if (((EntryList) this.animation).cellCount == keyTable[5]) {
                        GameCanvas2.shaking = keyTable[1] != 0;
                    }
                    Screen.rootLayer.removeElement(this);
                } else {
                    frameIndex = keyTable[1];
                }
            }
        }

        // Periodically check if target still exists
        if (GameCanvas2.frameCounter % keyTable[6] == 0 && this.target != null && this.target != Actor.getInstance()) {
            if (!GameState.liveTargets.contains(this.target)) {
                Screen.rootLayer.removeElement(this);
            }
        }
    }

    /** Spawn an effect at a position with specific facing direction. */
    public static void spawnDirected(int animIdx, int x, int y, int loops, byte dir) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        Effects eff = new Effects();
        eff.animation = GameState.animations[animIdx];
        eff.posX = x;
        eff.posY = y;
        eff.loopsLeft = (short) loops;
        eff.direction = dir;
        Screen.rootLayer.addElement(eff);
    }

    /** Spawn an effect that tracks a target's position. */
    public static void spawnOnTarget(int animIdx, Actor target, int loops) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        Effects eff = new Effects();
        eff.animation = GameState.animations[animIdx];
        eff.target = target;
        eff.loopsLeft = (short) loops;
        Screen.rootLayer.addElement(eff);
    }

    /** Draw the current animation frame at the tracked position. */
    @Override
    public final void render(ScaledGraphics g) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        // If tracking a target, update position
        if (this.target != null) {
            posX = this.target.posX;
            posY = this.target.posY;
        }

        int screenX = posX + ((EntryList) this.animation).cells[frameIndex].offsetX * direction; // direction mirrors horizontally
        int screenY = posY + ((EntryList) this.animation).cells[frameIndex].offsetY;

        // Only positions that isTapOnWorld accepts are drawn; the transform is keyTable[1] when
        // direction equals keyTable[0], else keyTable[3].
        if (GameCanvas2.isTapOnWorld(screenX, screenY)) {
            SpriteCache.drawFrame(g, ((EntryList) this.animation).cells[frameIndex].frameId, screenX, screenY,
                    direction == keyTable[0] ? keyTable[1] : keyTable[3], keyTable[4]);
        }
    }

    // Infrastructure
    private static String decodeString(byte[] data) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        int i;
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 0xFF)
                            ^ (i * 13 & 0xFF)
                            ^ (key[i * 7 + 3 & 0xF] & 0xFF))
                            - (key[i & 0xF] & 0xFF)
                            & 0xFF);
        }
        int chk = 0;
        for (i = 0; i < len; i++) {
            chk = chk * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        if (chk != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initKeyTable() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        String s = keyString;
        // Packs four characters per int, most significant first; a trailing group shorter than
        // four is ignored. For example, codes 0, 0, 1, 2 give 258.
        int len = s.length() / 4;
        keyTable = new int[len];
        for (int i = 0; i < len; ++i) {
            keyTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        keyString = decodeString(new byte[]{});
    }
}
