/*
 * Moves one chasing object a step at a time, shared through World.chasers, with all its tuning
 * numbers read from the constants array built when the class loads. While state is strictly
 * between 0 and constants[0], step applies a launch motion that changes dy by a fixed amount each
 * call and moves dx by constants[3] toward a band. When dy reaches constants[4], it switches state
 * and aims at the stored target. In every other state it re-reads the target actor each call,
 * steers toward it with a growing angle value, advances an animation frame, and removes itself
 * from World.chasers once inside the target's box.
 */
package game;

public final class Chaser {
    private int x;
    private int y;
    private int dx;
    private int dy;
    private int angle;
    private int frame;
    private int state;
    private int targetX;
    private int targetY;
    /**
     * Only the entry at constants[5] is read, as the count at which frame wraps back.
     */
    private static int[] speedTable;
    private static String encodedStrings;
    private static int[] constants;

    static {
        // initStrings must run before initConstants, which parses the string it stores; the static
        // block then needs constants to size and fill speedTable.
        initStrings();
        initConstants();
        int[] temp = new int[constants[7]];
        temp[constants[5]] = constants[0];
        temp[constants[3]] = constants[3];
        temp[constants[1]] = constants[0];
        speedTable = temp;
    }

    private static void initStrings() {
        byte[] data = new byte[] {
            (byte)0xA0, (byte)0xFB, (byte)0x8B, (byte)0x66, (byte)0x60, (byte)0xE5, (byte)0xB3,
            (byte)0x75, (byte)0x14, (byte)0x6B, (byte)0xFB, (byte)0x18, (byte)0x98, (byte)0xCF,
            (byte)0x87, (byte)0xB6, (byte)0x70, (byte)0x2B, (byte)0x7B, (byte)0xB5, (byte)0x50,
            (byte)0xB5, (byte)0xE3, (byte)0x01, (byte)0x03, (byte)0x98, (byte)0xE8, (byte)0x89,
            (byte)0xAF, (byte)0x5C, (byte)0xFA, (byte)0x55, (byte)0x00, (byte)0x5B, (byte)0x2B,
            (byte)0x87, (byte)0x2A, (byte)0x8A
        };
        encodedStrings = decodeString(data); 
    }

    /**
     * Packs each run of four chars into one int, first char in the top byte, so a string of length
     * n gives n / 4 values and any leftover chars are ignored.
     */
    private static void initConstants() {
        int[] temp = null;
        String encoded = encodedStrings;
        int len = encoded.length() / 4;
        temp = new int[len];
        for (int i = 0; i < len; i++) {
            // For example, chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            temp[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8) | (encoded.charAt(i * 4 + 3));
        }
        constants = temp;
    }

    /**
     * Each output byte is the input byte XORed with (i * 13) & 0xFF and one key byte, minus
     * another key byte, kept to eight bits.
     */
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[] {};

        for (int i = 0; i < len; i++) {
            int b1 = encoded[i] & 0xFF;
            int b2 = (i * 13) & 0xFF;
            int b3 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int b4 = key[i & 0xF] & 0xFF;
            decoded[i] = (byte) (((b1 ^ b2 ^ b3) - b4) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash with multiplier 31 over the decoded bytes, checked against the
            // last two input bytes read big-endian; any mismatch or decoding error yields "".
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expectedChecksum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);

        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Called once per tick; which branch runs is chosen only by state.
     */
    public final void step() {
        if (this.state > 0 && this.state < constants[0]) {
            this.x += this.dx;
            this.y += this.dy;
            this.dy += constants[1];
            if (this.dx < constants[2]) {
                this.dx += constants[3];
            }
            if (this.dx > constants[1]) {
                this.dx -= constants[3];
            }
            // dy only counts up in this branch, so this equality check fires once dy reaches
            // constants[4]; the new state then leaves the launch range.
            if (this.dy == constants[4]) {
                if (this.state == constants[1]) {
                    this.state = constants[5];
                } else {
                    this.state = constants[0];
                }
                this.angle = constants[6];
                // Direction is from the chaser to the target and angle is passed as the scale, so
                // dx and dy point at the target.
                this.dx = FixedTrig.scaleSin(FixedTrig.atan2(this.targetX - this.x, this.targetY - this.y), this.angle);
                this.dy = FixedTrig.scaleCos(FixedTrig.atan2(this.targetX - this.x, this.targetY - this.y), this.angle);
            }
            return;
        }
        // The target is re-read every call, so a moving actor is followed.
        Actor target = (Actor) World.actors.elementAt(constants[5]);
        this.targetX = target.posX;
        // The aim point sits hitRange above posY, which also centres the hit box on it.
        this.targetY = target.posY - target.hitRange;
        this.x += this.dx;
        this.y += this.dy;
        // Incremented before dx and dy are recomputed, so the scale passed to FixedTrig grows by
        // constants[3] every homing step.
        this.angle += constants[3];
        this.dx = FixedTrig.scaleSin(FixedTrig.atan2(this.targetX - this.x, this.targetY - this.y), this.angle);
        this.dy = FixedTrig.scaleCos(FixedTrig.atan2(this.targetX - this.x, this.targetY - this.y), this.angle);
        this.frame += constants[3];
        if (this.frame == speedTable[constants[5]]) {
            this.frame = constants[5];
        }
        // Hit when x is within target.bonus2 and y within target.hitRange of the aim point, bounds
        // exclusive.
        if (this.x < this.targetX + target.bonus2 && this.x > this.targetX - target.bonus2 && this.y < this.targetY + target.hitRange && this.y > this.targetY - target.hitRange) {
            World.chasers.removeElement(this);
        }
    }
}
