/*
 * Moves and draws one of two particle effects, chosen by the constructor and stored in mode. The
 * three-argument form is a single particle that rises to a randomly offset height and then homes
 * in on a target Actor. It removes itself from GameState.entities on reaching the target or when
 * its timer runs out. The two-argument form is a group that drifts upward while swaying inside a
 * band around its origin, and the whole effect is removed once any member leaves the top. render
 * alternates between two sprite frames using the shared frame counter.
 */
package app.strings;

public final class Particle2 {
    private int x;
    private int y;
    private int[] xs;
    private int[] ys;
    private int[] directions;
    private int phase;
    private Actor target;
    private int mode;
    private int x2;
    private int y2;
    private int timer;
    private static String packedConstants;
    private static int guard;
    private static int[] constants;

    static {
        initStrings();
        unpackConstants();
    }

    public Particle2(int x, int y, Actor target) {
        this.x = x;
        this.y = y;
        this.x2 = x;
        // The rise target sits above the start point by a random amount plus constants[1].
        this.y2 = y - (GameMath.nextRandom(constants[0]) + constants[1]);
        this.phase = constants[2];
        this.mode = constants[2];
        this.target = target;
    }

    public Particle2(int x2, int y2) {
        this.phase = constants[2];
        this.mode = constants[3];
        this.x2 = x2;
        this.y2 = y2;
        this.xs = new int[constants[4]];
        this.ys = new int[constants[4]];
        this.directions = new int[constants[4]];
        this.timer = constants[5];
        // Start positions are spread randomly within constants[1] on either side of x2, all at the
        // same height, constants[7] above y2.
        for (int i = constants[6]; i < this.xs.length; i++) {
            this.xs[i] = GameMath.randomRange(x2 - constants[1], constants[1] + x2);
            this.ys[i] = y2 - constants[7];
            // Every constants[3]-th particle gets one direction value and the rest get the other,
            // so the group sways in two opposite streams.
            this.directions[i] = i % constants[3] == 0 ? constants[2] : constants[8];
        }
    }

    // Unpacks every four chars of the packed string into one int.
    private static void unpackConstants() {
        if (guard != guard) {
            int current = guard;
        }
        int count = packedConstants.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (((packedConstants.charAt(i * 4) << 24) | (packedConstants.charAt((i * 4) + 1) << 16)) | (packedConstants.charAt((i * 4) + 2) << 8)) | packedConstants.charAt((i * 4) + 3);
        }
    }

    public final void render(ScaledGraphics g) {
        if (guard != guard) {
            int current = guard;
        }
        if (this.mode == constants[2]) {
            // The frame counter modulo constants[4] picks between two sprite ids, so the sprite
            // flickers on a fixed cycle.
            if (((long) GameCanvas2.frameCounter) % (((long) constants[4]) * 1) > ((long) constants[3])) {
                SpriteCache.drawFrame(g, constants[14], this.x, this.y, constants[6], constants[9]);
                return;
            } else {
                SpriteCache.drawFrame(g, constants[15], this.x, this.y, constants[6], constants[9]);
                return;
            }
        }
        for (int i = constants[6]; i < this.xs.length; i++) {
            if (((long) GameCanvas2.frameCounter) % (((long) constants[4]) * 1) > ((long) constants[3])) {
                SpriteCache.drawFrame(g, constants[14], this.xs[i], this.ys[i], constants[6], constants[9]);
            } else {
                // All members of a group test the same counter, so they switch frames together.
                SpriteCache.drawFrame(g, constants[15], this.xs[i], this.ys[i], constants[6], constants[9]);
            }
        }
    }

    public final void update() {
        if (guard != guard) {
            int current = guard;
        }
        if (this.mode == constants[2]) {
            if (this.target == null) {
                // A particle without a target removes itself on its first update.
                GameState.entities.removeElement(this);
            } else if (this.phase == constants[2]) {
                // While rising, it moves up by constants[3] per update with a sideways wobble
                // taken from the frame counter, and switches to homing once it reaches y2. The
                // timer is held at constants[10] during the rise, so the countdown starts from
                // there.
                if (this.y > this.y2) {
                    this.y -= constants[3];
                    this.x = (constants[2] - (GameCanvas2.frameCounter % constants[9])) + this.x;
                } else {
                    this.phase = constants[3];
                }
                this.timer = constants[10];
            } else {
                this.timer -= constants[2];
                // The step divisor depends on whether the target is within constants[11] on either
                // axis. Each step covers that fraction of the remaining gap, so movement slows as
                // the particle closes in, and integer division leaves a gap smaller than the
                // divisor unclosed.
                if (GameMath.abs(this.target.posX - this.x) < constants[11] || GameMath.abs(this.target.posY - this.y) < constants[11]) {
                    this.x += (this.target.posX - this.x) / constants[12];
                    this.y += (this.target.posY - this.y) / constants[12];
                } else {
                    this.x += (this.target.posX - this.x) / constants[7];
                    this.y += (this.target.posY - this.y) / constants[7];
                }
                // Once the timer is negative, the particle snaps to the target, offset upward by
                // ammoCount divided by constants[3]. It is removed when the timer drops below
                // constants[13].
                if (this.timer < 0) {
                    this.x = this.target.posX;
                    this.y = this.target.posY - (this.target.ammoCount / constants[3]);
                    if (this.timer < constants[13]) {
                        GameState.entities.removeElement(this);
                    }
                } else if (GameMath.abs(this.target.posX - this.x) < constants[7] && GameMath.abs(this.target.posY - this.y) < constants[7]) {
                    GameState.entities.removeElement(this);
                }
            }
        } else if (this.mode == constants[3]) {
            for (int i = constants[6]; i < this.xs.length; i++) {
                // The upward step changes from update to update with the frame counter modulo
                // constants[4].
                this.ys[i] = this.ys[i] - (GameCanvas2.frameCounter % constants[4]);
                if (this.directions[i] == constants[8]) {
                    this.xs[i] -= constants[2];
                } else {
                    this.xs[i] += constants[2];
                }
                // Reversing at the band edges keeps each particle within constants[1] of x2.
                if (this.xs[i] <= this.x2 - constants[1] || this.xs[i] >= this.x2 + constants[1]) {
                    this.directions[i] = -this.directions[i];
                }
                // The whole effect is removed as soon as any one particle goes above y zero,
                // though the loop still moves the remaining particles this update.
                if (this.ys[i] < 0) {
                    GameState.entities.removeElement(this);
                }
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int current = guard;
        }
        packedConstants = decode(new byte[]{});
    }

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] encrypted) {
        if (guard != guard) {
            int current = guard;
        }
        int length = encrypted.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((encrypted[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encrypted[length] & 0xff) << 8 | encrypted[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
