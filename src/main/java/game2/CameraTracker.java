/*
 * Moves a tracked point toward the host Actor's attack target, or toward its focus target when
 * there is no attack target, and draws a sprite there facing that target. updatePosition runs one
 * step: it picks the target point, then either moves the position by accumulated velocity or snaps
 * it when close. It calls reset to end tracking once the cooldown has run out or the point is
 * inside the target's box. reset clears the motion state and hands control back to the host. draw
 * turns the direction to the target into an index into three static tables built at class load
 * from decoded constants.
 */
package game2;

public final class CameraTracker {
    /**
     * Counts down by constants[9] per updatePosition call while positive; once it reaches zero the
     * next step ends tracking wherever the point is. reset does not restore it.
     */
    public int cooldown = constants[0];
    /**
     * Current tracked position, moved by updatePosition and used as the draw position; reset sets
     * it back to constants[0].
     */
    public int posY;
    public int posX;
    /**
     * Accumulated velocity per axis, grown each step by the force and masked with constants[8]
     * after moving.
     */
    private int velocityY;
    private int velocityX;
    /**
     * Force per axis: the remaining distance shifted left by constants[5], recomputed each step.
     */
    private int forceY;
    private int forceX;
    /**
     * Target point chosen each step; Y is the target's y minus its height (or anchor) divided by
     * constants[1].
     */
    private int targetY;
    private int targetX;
    /**
     * Frame set drawn by draw, indexed through frameIndexTable.
     */
    private DataHolder frames = null;
    /**
     * Actor whose targets are followed and whose state reset clears.
     */
    private Actor host;
    private static int dummyFlag;
    private static int[] constants;
    /**
     * Angle limits; draw treats each entry and the one after it as the bounds of one sector.
     */
    private static int[] angleBounds;
    /**
     * Maps a sector index to an entry of frames.values.
     */
    private static byte[] frameIndexTable;
    /**
     * Per-sector value passed to SpriteCache.drawFrame; it has constants[10] entries, which is why
     * draw folds larger indexes back to constants[0].
     */
    private static int[] mirrorFlags;
    /**
     * Decoded text that initConstants unpacks into the constants array.
     */
    private static String decodedTable;

    static {
        // Order matters: the table must be decoded before initConstants reads it, and every array
        // below is sized and indexed through constants.
        initDecodedTable();
        initConstants();
        frameIndexTable = new byte[constants[11]];
        frameIndexTable[constants[0]] = (byte) constants[0];
        frameIndexTable[constants[9]] = (byte) constants[9];
        frameIndexTable[constants[5]] = (byte) constants[5];
        frameIndexTable[constants[3]] = (byte) constants[9];
        frameIndexTable[constants[1]] = (byte) constants[0];
        frameIndexTable[constants[6]] = (byte) constants[9];
        frameIndexTable[constants[12]] = (byte) constants[5];
        frameIndexTable[constants[13]] = (byte) constants[9];
        frameIndexTable[constants[14]] = (byte) constants[0];
        frameIndexTable[constants[15]] = (byte) constants[9];
        frameIndexTable[constants[16]] = (byte) constants[5];
        frameIndexTable[constants[17]] = (byte) constants[9];
        frameIndexTable[constants[18]] = (byte) constants[0];
        frameIndexTable[constants[19]] = (byte) constants[9];
        frameIndexTable[constants[20]] = (byte) constants[5];
        frameIndexTable[constants[8]] = (byte) constants[9];
        frameIndexTable[constants[10]] = (byte) constants[0];
        frameIndexTable[constants[21]] = (byte) constants[9];
        frameIndexTable[constants[22]] = (byte) constants[5];
        frameIndexTable[constants[23]] = (byte) constants[9];
        frameIndexTable[constants[24]] = (byte) constants[0];
        frameIndexTable[constants[25]] = (byte) constants[9];
        frameIndexTable[constants[26]] = (byte) constants[5];
        frameIndexTable[constants[27]] = (byte) constants[9];
        frameIndexTable[constants[28]] = (byte) constants[0];
        // Length is constants[22]; draw compares each entry with the next one.
        angleBounds = new int[constants[22]];
        angleBounds[constants[0]] = constants[0];
        angleBounds[constants[9]] = constants[8];
        angleBounds[constants[5]] = constants[29];
        angleBounds[constants[3]] = constants[30];
        angleBounds[constants[1]] = constants[31];
        angleBounds[constants[6]] = constants[32];
        angleBounds[constants[12]] = constants[33];
        angleBounds[constants[13]] = constants[34];
        angleBounds[constants[14]] = constants[35];
        angleBounds[constants[15]] = constants[36];
        angleBounds[constants[16]] = constants[37];
        angleBounds[constants[17]] = constants[38];
        angleBounds[constants[18]] = constants[39];
        angleBounds[constants[19]] = constants[40];
        angleBounds[constants[20]] = constants[41];
        angleBounds[constants[8]] = constants[42];
        angleBounds[constants[10]] = constants[43];
        angleBounds[constants[21]] = constants[44];
        mirrorFlags = new int[constants[10]];
        mirrorFlags[constants[0]] = constants[0];
        mirrorFlags[constants[9]] = constants[0];
        mirrorFlags[constants[5]] = constants[0];
        mirrorFlags[constants[3]] = constants[13];
        mirrorFlags[constants[1]] = constants[12];
        mirrorFlags[constants[6]] = constants[12];
        mirrorFlags[constants[12]] = constants[12];
        mirrorFlags[constants[13]] = constants[5];
        mirrorFlags[constants[14]] = constants[5];
        mirrorFlags[constants[15]] = constants[3];
        mirrorFlags[constants[16]] = constants[3];
        mirrorFlags[constants[17]] = constants[1];
        mirrorFlags[constants[18]] = constants[6];
        mirrorFlags[constants[19]] = constants[6];
        mirrorFlags[constants[20]] = constants[6];
        mirrorFlags[constants[8]] = constants[9];
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(final byte[] encoded) {
        if (dummyFlag != dummyFlag) {
            return null;
        }
        final byte[] key = {};
        final int len = encoded.length - 2;
        final byte[] decoded = new byte[len];
        for (int i = 0; i < len; ++i) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int chk = 0;
        for (int j = 0; j < len; ++j) {
            chk = (chk * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        final int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    /**
     * Position, velocity, force and target start at Java's default 0; only cooldown has an
     * initializer.
     */
    public CameraTracker(final Actor host, final DataHolder frames) {
        this.host = host;
        this.frames = frames;
    }

    /**
     * Call once per tick. Example of one easing step: with speed 4 and accumulated velocity 160,
     * the position advances by 160 >> 4 = 10 units toward the target.
     */
    public final void updatePosition() {
        if (dummyFlag != dummyFlag) {
            return;
        }
        // Nothing to follow, so tracking ends at once.
        if (host.attackTarget == null && host.focusTarget == null) {
            reset();
            return;
        }
        int speed;
        // attackTarget wins over focusTarget when both are set.
        if (host.attackTarget != null) {
            this.targetX = host.attackTarget.x;
            this.targetY = host.attackTarget.y - host.attackTarget.height / constants[1];
        } else if (host.focusTarget != null) {
            this.targetX = host.focusTarget.posX;
            this.targetY = host.focusTarget.posY - host.focusTarget.anchor / constants[1];
        }
        final int distX = this.targetX - this.posX;
        final int distY = this.targetY - this.posY;
        speed = constants[1];
        // Picks the shift that divides velocity: constants[3] when the summed distance is below
        // constants[2], constants[5] when below constants[4], otherwise constants[1]. The sum is
        // signed, so negative offsets lower it and select the earlier branches.
        if (distX + distY < constants[2]) {
            speed = constants[3];
        } else if (distX + distY < constants[4]) {
            speed = constants[5];
        }
        if (this.posX != this.targetX) {
            // Inside the window strictly between constants[7] and constants[6] the point snaps
            // onto the target instead of easing, so small remaining gaps close in one step.
            if (distX > 0 && distX < constants[6]) {
                this.posX = this.targetX;
            } else if (distX < 0 && distX > constants[7]) {
                this.posX = this.targetX;
            } else {
                // Shift binds looser than subtraction, so the whole difference is shifted left by
                // constants[5].
                this.forceX = this.targetX - this.posX << constants[5];
                this.velocityX += this.forceX;
                this.posX += this.velocityX >> speed;
                // Masking with constants[8] limits the velocity carried into the next step to the
                // bits set in that constant.
                this.velocityX &= constants[8];
            }
        }
        if (this.posY != this.targetY) {
            if (distY > 0 && distY < constants[6]) {
                this.posY = this.targetY;
            } else if (distY < 0 && distY > constants[7]) {
                this.posY = this.targetY;
            } else {
                // Same easing as on the X axis.
                this.forceY = this.targetY - this.posY << constants[5];
                this.velocityY += this.forceY;
                this.posY += this.velocityY >> speed;
                this.velocityY &= constants[8];
            }
        }
        // Box around the target point: its half-extents are the target's width and height (or
        // anchor) divided by constants[1].
        int leftBound = constants[0];
        int rightBound = constants[0];
        int topBound = constants[0];
        int bottomBound = constants[0];
        if (host.attackTarget != null) {
            leftBound = this.targetX - host.attackTarget.width / constants[1];
            rightBound = this.targetX + host.attackTarget.width / constants[1];
            topBound = this.targetY - host.attackTarget.height / constants[1];
            bottomBound = this.targetY + host.attackTarget.height / constants[1];
        } else if (host.focusTarget != null) {
            leftBound = this.targetX - host.focusTarget.width / constants[1];
            rightBound = this.targetX + host.focusTarget.width / constants[1];
            topBound = this.targetY - host.focusTarget.anchor / constants[1];
            bottomBound = this.targetY + host.focusTarget.anchor / constants[1];
        }
        // A cooldown at zero or below is left alone, so a negative value never counts down and
        // only reaching the box ends tracking.
        if (this.cooldown > 0) {
            this.cooldown -= constants[9];
        }
        // Keep following while the cooldown runs and the target area is not reached yet.
        if (this.cooldown != 0 && (this.posX < leftBound || this.posX > rightBound || this.posY < topBound || this.posY > bottomBound)) {
            return;
        }
        // Reached when the cooldown is zero or the point lies inside the box, edges included.
        reset();
    }

    // Unpacks four chars of the decoded table into each int.
    private static void initConstants() {
        if (dummyFlag != dummyFlag) {
            return;
        }
        final String t = decodedTable;
        final int count = t.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            constants[i] = (t.charAt(i * 4) << 24 | t.charAt(i * 4 + 1) << 16 | t.charAt(i * 4 + 2) << 8 | t.charAt(i * 4 + 3));
        }
    }

    /**
     * Clears the host's attackDef and all motion state, then asks the host to refresh its targets;
     * a blocked host also polls its binding. cooldown is untouched, so a following run starts with
     * whatever is left of it.
     */
    private void reset() {
        if (dummyFlag != dummyFlag) {
            return;
        }
        host.attackDef = null;
        this.velocityY = this.velocityX = this.forceY = this.forceX = this.targetY = this.targetX = this.posY = this.posX = constants[0];
        host.refreshTargets();
        if (host.blocked) {
            host.pollBinding();
        }
    }

    private static void initDecodedTable() {
        if (dummyFlag != dummyFlag) {
            return;
        }
        decodedTable = decodeString(new byte[]{});
    }

    /**
     * The y difference is negated before TrigMath.atan2 so that a target above the point gives a
     * positive second argument. The first sector whose limits include the angle, edges included,
     * is used; if none matches, sector constants[0] is drawn at the tracked position with that
     * sector's mirror value.
     */
    public final void draw(final ScaledGraphics scaledGraphics) {
        if (dummyFlag != dummyFlag) {
            return;
        }
        final int angle = TrigMath.atan2(this.targetX - this.posX, -(this.targetY - this.posY));
        int index = constants[0];
        for (int i = 0; i < angleBounds.length - constants[9]; ++i) {
            if (angle >= angleBounds[i] && angle <= angleBounds[i + constants[9]]) {
                index = i;
                // Indexes at or beyond constants[10] would fall outside mirrorFlags.
                if (index >= constants[10]) {
                    index = constants[0];
                }
                break;
            }
        }
        SpriteCache.drawFrame(scaledGraphics, this.frames.values[frameIndexTable[index]], this.posX, this.posY, mirrorFlags[index], constants[3]);
    }
}
