package game;

/**
 * Moves an effect sprite from its current position toward a target.
 *
 * Keeps a position (x, y), velocities (velX, velY) and target
 * coordinates. Each update moves the position toward the target. When
 * the delay has run out or the position lies inside the target's
 * bounding box, the animator resets and releases the owning actor.
 */
public final class FrameAnimator {

    private static int[] constants;
    private static String constantsSource;
    private static int unusedFlag;

    /** Sprite frame index for each direction. */
    private static byte[] frameIndexByDir;

    /** Angle boundaries separating the directions. */
    private static int[] angleBounds;

    /** Per-direction value passed to {@link SpriteAtlas#drawRegion}. */
    private static int[] frameOffsets;

    /** Current position. */
    public int x;
    public int y;

    /** Position velocity (accumulated with acceleration). */
    private int velX;
    private int velY;

    /** Scaled distance to the target, added to the velocity each update. */
    private int accelX;
    private int accelY;

    /** Target position to move toward. */
    private int targetX;
    private int targetY;

    /** Delay counter: counts down each update; at 0 the animation ends. */
    public int delay = constants[0];

    /** The effect sprite whose frames are drawn. */
    private SpriteSet sheet = null;

    /** The game actor that spawned this animator. */
    private Actor owner;

    /**
     * Creates a frame animator.
     * @param owner the actor that owns this animation
     * @param sheet the effect sprite to draw
     */
    public FrameAnimator(Actor owner, SpriteSet sheet) {
        this.owner = owner;
        this.sheet = sheet;
    }

    /**
     * Advances the animation: moves the position toward the target,
     * using a speed shift based on the remaining distance. Ends the
     * animation when there is no target, when the delay has run out,
     * or when the position lies inside the target's bounding box.
     */
    public final void updateMovement() {

        if (owner.effectSet != null || owner.attackTarget != null) {
            if (owner.effectSet != null) {
                targetX = owner.effectSet.posX;
                targetY = owner.effectSet.posY - owner.effectSet.height / constants[1];
            } else if (owner.attackTarget != null) {
                targetX = owner.attackTarget.posX;
                targetY = owner.attackTarget.posY - owner.attackTarget.delay / constants[1];
            }

            int deltaX = targetX - x;
            int deltaY = targetY - y;

            int shift = constants[1];
            if (deltaX + deltaY < constants[2]) {
                shift = constants[3];
            } else if (deltaX + deltaY < constants[4]) {
                shift = constants[5];
            }

            if (x != targetX) {
                if (deltaX > 0 && deltaX < constants[6]) {
                    x = targetX;
                } else if (deltaX < 0 && deltaX > constants[7]) {
                    x = targetX;
                } else {
                    accelX = (targetX - x) << constants[5];
                    velX += accelX;
                    x += velX >> shift;
                    velX &= constants[8];
                }
            }

            if (y != targetY) {
                if (deltaY > 0 && deltaY < constants[6]) {
                    y = targetY;
                } else if (deltaY < 0 && deltaY > constants[7]) {
                    y = targetY;
                } else {
                    accelY = (targetY - y) << constants[5];
                    velY += accelY;
                    y += velY >> shift;
                    velY &= constants[8];
                }
            }

            int leftBound = constants[0];
            int topBound = constants[0];
            int rightBound = constants[0];
            int bottomBound = constants[0];

            if (owner.effectSet != null) {
                leftBound = targetX - owner.effectSet.width / constants[1];
                rightBound = targetX + owner.effectSet.width / constants[1];
                topBound = targetY - owner.effectSet.height / constants[1];
                bottomBound = targetY + owner.effectSet.height / constants[1];
            } else if (owner.attackTarget != null) {
                leftBound = targetX - owner.attackTarget.baseY2 / constants[1];
                rightBound = targetX + owner.attackTarget.baseY2 / constants[1];
                topBound = targetY - owner.attackTarget.delay / constants[1];
                bottomBound = targetY + owner.attackTarget.delay / constants[1];
            }

            if (delay > 0) {
                delay -= constants[9];
            }

            if (delay != 0 && (x < leftBound || x > rightBound || y < topBound || y > bottomBound)) {
                return;
            }
        }
        reset();
    }

    /**
     * Initializes the constants array by decoding the packed big-endian
     * int string stored in {@code constantsSource}.
     */
    private static void initConstants() {
        if (unusedFlag != unusedFlag) {
            int flag = unusedFlag;
        }

        String raw = constantsSource;
        int count = raw.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (raw.charAt(i * 4) << 24) | (raw.charAt(i * 4 + 1) << 16) | (raw.charAt(i * 4 + 2) << 8) | raw.charAt(i * 4 + 3);
        }
    }

    /**
     * Resets all animation state and releases the owning actor.
     * Detaches the brain reference and notifies the actor that the
     * animation has ended.
     */
    private void reset() {
        owner.brain = null;
        velY = velX = accelY = accelX = targetY = targetX = x = y = constants[0];
        owner.endAnimation();
        if (owner.alive2) {
            owner.continueAfterAnimation();
        }
    }

    /** Builds the direction lookup tables. */
    static {
        initSource();
        initConstants();

        byte[] idx = new byte[constants[11]];
        idx[constants[0]] = (byte) constants[0];
        idx[constants[9]] = (byte) constants[9];
        idx[constants[5]] = (byte) constants[5];
        idx[constants[3]] = (byte) constants[9];
        idx[constants[1]] = (byte) constants[0];
        idx[constants[6]] = (byte) constants[9];
        idx[constants[12]] = (byte) constants[5];
        idx[constants[13]] = (byte) constants[9];
        idx[constants[14]] = (byte) constants[0];
        idx[constants[15]] = (byte) constants[9];
        idx[constants[16]] = (byte) constants[5];
        idx[constants[17]] = (byte) constants[9];
        idx[constants[18]] = (byte) constants[0];
        idx[constants[19]] = (byte) constants[9];
        idx[constants[20]] = (byte) constants[5];
        idx[constants[8]] = (byte) constants[9];
        idx[constants[10]] = (byte) constants[0];
        idx[constants[21]] = (byte) constants[9];
        idx[constants[22]] = (byte) constants[5];
        idx[constants[23]] = (byte) constants[9];
        idx[constants[24]] = (byte) constants[0];
        idx[constants[25]] = (byte) constants[9];
        idx[constants[26]] = (byte) constants[5];
        idx[constants[27]] = (byte) constants[9];
        idx[constants[28]] = (byte) constants[0];
        frameIndexByDir = idx;

        int[] bounds = new int[constants[22]];
        bounds[constants[0]] = constants[0];
        bounds[constants[9]] = constants[8];
        bounds[constants[5]] = constants[29];
        bounds[constants[3]] = constants[30];
        bounds[constants[1]] = constants[31];
        bounds[constants[6]] = constants[32];
        bounds[constants[12]] = constants[33];
        bounds[constants[13]] = constants[34];
        bounds[constants[14]] = constants[35];
        bounds[constants[15]] = constants[36];
        bounds[constants[16]] = constants[37];
        bounds[constants[17]] = constants[38];
        bounds[constants[18]] = constants[39];
        bounds[constants[19]] = constants[40];
        bounds[constants[20]] = constants[41];
        bounds[constants[8]] = constants[42];
        bounds[constants[10]] = constants[43];
        bounds[constants[21]] = constants[44];
        angleBounds = bounds;

        int[] offsets = new int[constants[10]];
        offsets[constants[0]] = constants[0];
        offsets[constants[9]] = constants[0];
        offsets[constants[5]] = constants[0];
        offsets[constants[3]] = constants[13];
        offsets[constants[1]] = constants[12];
        offsets[constants[6]] = constants[12];
        offsets[constants[12]] = constants[12];
        offsets[constants[13]] = constants[5];
        offsets[constants[14]] = constants[5];
        offsets[constants[15]] = constants[3];
        offsets[constants[16]] = constants[3];
        offsets[constants[17]] = constants[1];
        offsets[constants[18]] = constants[6];
        offsets[constants[19]] = constants[6];
        offsets[constants[20]] = constants[6];
        offsets[constants[8]] = constants[9];
        frameOffsets = offsets;
    }

    /**
     * Draws the animated effect frame at the current position.
     *
     * Finds the direction range that contains the angle to the target
     * (indices from constants[10] on fall back to the first one),
     * selects the sprite frame for it and draws it.
     *
     * @param graphics the target graphics context
     */
    public final void draw(ScaledGraphics graphics) {
        int angle = FixedTrig.atan2(targetX - x, -(targetY - y));
        int foundIdx = constants[0];
        for (int i = constants[0]; i < angleBounds.length - constants[9]; i++) {
            if (angle >= angleBounds[i] && angle <= angleBounds[i + constants[9]]) {
                foundIdx = i;
                if (foundIdx >= constants[10]) {
                    foundIdx = constants[0];
                }
                break;
            }
        }

        SpriteAtlas.drawRegion(graphics, sheet.values[frameIndexByDir[foundIdx]], x, y, frameOffsets[foundIdx], constants[3]);
    }

    /**
     * Decodes an XOR-encoded byte array into a UTF-8 string.
     */
    private static String decodeString(byte[] data) {
        if (unusedFlag != unusedFlag) {
            int flag = unusedFlag;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = ((cs * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != expected) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes the packed int string for constants.
     */
    private static void initSource() {
        if (unusedFlag != unusedFlag) {
            int flag = unusedFlag;
        }
        constantsSource = decodeString(new byte[]{});
    }
}
