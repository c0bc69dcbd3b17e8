/*
 * Keeps a position that eases toward the host's hover item or, failing that, its attack target,
 * and paints a direction sprite there pointing at the target. update() picks the target point and
 * moves each axis, either snapping or easing by accumulated velocity. It counts the cooldown down
 * and calls reset() when there is no target, or when the cooldown is zero or the position lies
 * inside the target's box. paint() reads the position and target left by update() and picks a
 * frame from three static tables. A static initializer builds those tables from a packed constants
 * array before any instance exists.
 */
package app.strings;

/**
 * Follows the host's current target with eased movement and draws a direction
 * marker pointing from the current position toward that target. Small distances
 * snap straight to the target.
 */
public final class Camera {

    private Actor host;

    /**
     * Public and read by paint as the draw point; reset() sets both to constants[0].
     */
    public int posX, posY;

    /**
     * Recomputed on each update while a target exists; paint still reads the values after reset()
     * has overwritten them.
     */
    private int targetY, targetX;

    private ResourceTables spriteSet = null;

    /**
     * The velocities persist across updates and are masked with constants[8] after each step, so
     * only those bits carry over to the next call.
     */
    private int deltaY, velocityX, velocityY, deltaX;

    public int cooldown;
    /** Angle bounds used to pick the direction frame. */
    private static int[] rangeTable;
    /** Sprite index for each direction frame. */
    private static byte[] byteTable;
    /** Offset passed when drawing each direction frame. */
    private static int[] offsetTable;

    /**
     * spriteSet must be non-null before paint is called, since paint indexes its values.
     */
    public Camera(Actor host, ResourceTables spriteSet) {
        cooldown = constants[0];
        this.host = host;
        this.spriteSet = spriteSet;
    }

    /**
     * Eases the position toward the host's current target. Resets when there is no
     * target, or when the cooldown has run out or the position lies within the
     * target's bounds.
     */
    public final void update() {
        // The hover item wins over the attack target when both are set.
        if (host.hoverItem != null || host.attackTarget != null) {
            if (host.hoverItem != null) {
                targetX = host.hoverItem.centerX;
                targetY = host.hoverItem.centerY - host.hoverItem.height / constants[1];
            } else if (host.attackTarget != null) {
                targetX = host.attackTarget.posX;
                targetY = host.attackTarget.posY - host.attackTarget.ammoCount / constants[1];
            }
            int distX = targetX - posX;
            int distY = targetY - posY;
            int smoothingFactor = constants[1];
            // The signed sum distX + distY is compared, not a magnitude, so the target's direction
            // as well as its distance affects which shift is used.
            if (distX + distY < constants[2]) {
                smoothingFactor = constants[3];
            } else if (distX + distY < constants[4]) {
                smoothingFactor = constants[5];
            }
            // Each axis snaps to the target inside the window between constants[7] and
            // constants[6], and otherwise eases.
            if (posX != targetX) {
                if (distX > 0 && distX < constants[6]) {
                    posX = targetX;
                } else if (distX < 0 && distX > constants[7]) {
                    posX = targetX;
                } else {
                    // Shift binds looser than subtraction, so this is (targetX - posX) <<
                    // constants[5]. The position then moves by velocityX >> smoothingFactor, so a
                    // larger shift means smaller steps.
                    deltaX = targetX - posX << constants[5];
                    velocityX += deltaX;
                    posX += velocityX >> smoothingFactor;
                    velocityX &= constants[8];
                }
            }
            if (posY != targetY) {
                if (distY > 0 && distY < constants[6]) {
                    posY = targetY;
                } else if (distY < 0 && distY > constants[7]) {
                    posY = targetY;
                } else {
                    deltaY = targetY - posY << constants[5];
                    velocityY += deltaY;
                    posY += velocityY >> smoothingFactor;
                    velocityY &= constants[8];
                }
            }
            // Despite their names, these hold the left, right, top and bottom edges of the
            // target's box. An attack target uses gridSize for width and ammoCount for height.
            int halfWidth = constants[0];
            int eyeY = constants[0];
            int spriteX = constants[0];
            int spriteY = constants[0];
            if (host.hoverItem != null) {
                halfWidth = targetX - host.hoverItem.width / constants[1];
                spriteX = targetX + host.hoverItem.width / constants[1];
                eyeY = targetY - host.hoverItem.height / constants[1];
                spriteY = targetY + host.hoverItem.height / constants[1];
            } else if (host.attackTarget != null) {
                halfWidth = targetX - host.attackTarget.gridSize / constants[1];
                spriteX = targetX + host.attackTarget.gridSize / constants[1];
                eyeY = targetY - host.attackTarget.ammoCount / constants[1];
                spriteY = targetY + host.attackTarget.ammoCount / constants[1];
            }
            // The cooldown only decreases while positive; it starts at constants[0] from the
            // constructor.
            if (cooldown > 0) {
                cooldown -= constants[9];
            }
            // Tracking continues only while the cooldown is nonzero and the position is outside
            // the box; every other case falls through to reset().
            if (cooldown != 0 && (posX < halfWidth || posX > spriteX || posY < eyeY || posY > spriteY)) {
                return;
            }
        }
        reset();
    }

    /**
     * Clears the host's attack data, zeroes all tracking state and notifies the host.
     */
    private void reset() {
        // Attack data is cleared and all tracking state is zeroed before the host is notified;
        // refreshState runs only for player hosts.
        host.attackData = null;
        int reset = constants[0];
        velocityY = reset;
        velocityX = reset;
        deltaY = reset;
        deltaX = reset;
        targetY = reset;
        targetX = reset;
        posY = reset;
        posX = reset;
        host.updateTargets();
        if (host.isPlayer) {
            host.refreshState();
        }
    }

    /**
     * Draws the direction frame matching the angle from the current position to the
     * target.
     */
    public final void paint(ScaledGraphics g) {
        // The y difference is negated, flipping the screen's downward y before the angle is
        // computed.
        int targetAngle = GameMath.angle(targetX - posX, -(targetY - posY));
        int frameIndex = constants[0];
        // Scans adjacent pairs of rangeTable for the bracket containing the angle. Both bounds are
        // inclusive, so an angle on a shared boundary matches the lower index first. With no
        // match, frameIndex stays constants[0].
        for (int i = constants[0]; i < rangeTable.length - constants[9]; i++) {
            if (targetAngle >= rangeTable[i] && targetAngle <= rangeTable[i + constants[9]]) {
                // Indices at or above constants[10] map back to constants[0], which keeps them
                // inside offsetTable's constants[10] entries.
                frameIndex = i >= constants[10] ? constants[0] : i;
                break;
            }
        }
        // byteTable picks the image from spriteSet.values, and offsetTable gives the offset for
        // the same frame.
        SpriteCache.drawFrame(g, spriteSet.values[byteTable[frameIndex]], posX, posY, offsetTable[frameIndex], constants[3]);
    }

    private static int[] constants;
    private static String encodedStrings;

    private static void initStrings() {
        encodedStrings = decodeString(new byte[]{});
    }

    /**
     * The last two input bytes hold a big-endian 16-bit checksum, computed as checksum * 31 + byte
     * mod 65536 over the decoded bytes. A mismatch or a failed UTF-8 conversion returns "".
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        String packed = encodedStrings;
        // Four characters make one int, and integer division drops any trailing group of fewer
        // than four.
        constants = new int[packed.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            // Characters are shifted by 24, 16, 8 and 0 and ORed, first character highest.
            constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    static {
        // Order matters: encodedStrings must be set before initConstants reads it, and constants
        // must exist before the tables below index into it.
        initStrings();
        initConstants();
        // rangeTable gets constants[22] entries, each index and bound taken from constants; paint
        // compares neighbouring entries as angle brackets.
        int[] rt = new int[constants[22]];
        rt[constants[0]] = constants[0];
        rt[constants[9]] = constants[8];
        rt[constants[5]] = constants[29];
        rt[constants[3]] = constants[30];
        rt[constants[1]] = constants[31];
        rt[constants[6]] = constants[32];
        rt[constants[12]] = constants[33];
        rt[constants[13]] = constants[34];
        rt[constants[14]] = constants[35];
        rt[constants[15]] = constants[36];
        rt[constants[16]] = constants[37];
        rt[constants[17]] = constants[38];
        rt[constants[18]] = constants[39];
        rt[constants[19]] = constants[40];
        rt[constants[20]] = constants[41];
        rt[constants[8]] = constants[42];
        rt[constants[10]] = constants[43];
        rt[constants[21]] = constants[44];
        rangeTable = rt;
        // byteTable holds the spriteSet.values index for each frame and is sized by constants[11].
        byte[] da = new byte[constants[11]];
        da[constants[0]] = (byte) constants[0];
        da[constants[9]] = (byte) constants[9];
        da[constants[5]] = (byte) constants[5];
        da[constants[3]] = (byte) constants[9];
        da[constants[1]] = (byte) constants[0];
        da[constants[6]] = (byte) constants[9];
        da[constants[12]] = (byte) constants[5];
        da[constants[13]] = (byte) constants[9];
        da[constants[14]] = (byte) constants[0];
        da[constants[15]] = (byte) constants[9];
        da[constants[16]] = (byte) constants[5];
        da[constants[17]] = (byte) constants[9];
        da[constants[18]] = (byte) constants[0];
        da[constants[19]] = (byte) constants[9];
        da[constants[20]] = (byte) constants[5];
        da[constants[8]] = (byte) constants[9];
        da[constants[10]] = (byte) constants[0];
        da[constants[21]] = (byte) constants[9];
        da[constants[22]] = (byte) constants[5];
        da[constants[23]] = (byte) constants[9];
        da[constants[24]] = (byte) constants[0];
        da[constants[25]] = (byte) constants[9];
        da[constants[26]] = (byte) constants[5];
        da[constants[27]] = (byte) constants[9];
        da[constants[28]] = (byte) constants[0];
        byteTable = da;
        // offsetTable holds constants[10] entries, one for each frame index that paint can select.
        int[] rt2 = new int[constants[10]];
        rt2[constants[0]] = constants[0];
        rt2[constants[9]] = constants[0];
        rt2[constants[5]] = constants[0];
        rt2[constants[3]] = constants[13];
        rt2[constants[1]] = constants[12];
        rt2[constants[6]] = constants[12];
        rt2[constants[12]] = constants[12];
        rt2[constants[13]] = constants[5];
        rt2[constants[14]] = constants[5];
        rt2[constants[15]] = constants[3];
        rt2[constants[16]] = constants[3];
        rt2[constants[17]] = constants[1];
        rt2[constants[18]] = constants[6];
        rt2[constants[19]] = constants[6];
        rt2[constants[20]] = constants[6];
        rt2[constants[8]] = constants[9];
        offsetTable = rt2;
    }
}
