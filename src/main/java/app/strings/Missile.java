/*
 * Moves and draws homing projectiles that fly back to an Actor (the launcher) or to an ItemSlot,
 * then report arrival and remove themselves from rootLayer. Instances are created only through the
 * two static spawn methods, which add them to rootLayer. update steers the heading in bounded turn
 * steps and moves by part of the remaining gap plus a velocity derived from speed and heading.
 * render draws an animated sprite for player shots or a region of World.missileImage otherwise.
 * Every tuning number comes from the constants array, which the static initializer builds before
 * anything reads it. The static power, damage and effects fields are shared by all missiles.
 */
package app.strings;

import java.util.Vector;

public final class Missile extends Screen {
    /**
     * Selects the homing goal in update: 0 steers toward the launcher, and the value constants[3]
     * steers toward target. The launcher constructor sets it from constants[2] and the target
     * constructor from constants[3].
     */
    private int mode;
    private int velocityX;
    private boolean exploded;
    /**
     * Only set by the target constructor; the target-mode branch of update reads its columnIndex
     * and rowIndex as the goal point.
     */
    private ItemSlot target;
    /**
     * Maps a frameIndex chosen from the travel direction to the sprite row stored in frame, which
     * render uses as a source offset in the top power tier.
     */
    private static byte[] frameTable;
    private int heading;
    private int burstCount;
    private boolean fromPlayer;
    /**
     * Indexed by the same frameIndex as frameTable; its length is constants[15], and the frame
     * picker in update only yields indexes below that bound.
     */
    private static int[] damageTable;
    private Actor launcher;
    /**
     * Instance initializers run after the static block, so constants is already filled when this
     * reads it.
     */
    private short speed = (short) Missile.constants[1];
    private static int sentinel;
    /**
     * One value shared by every missile: the latest update of any missile with a launcher
     * overwrites it, and render passes it to drawRegion for all missiles.
     */
    private static int damage;
    private int velocityY;
    private static int[] constants;
    private int frameIndex;
    private int laneIndex;
    /**
     * Sorted-by-use angle thresholds; adjacent pairs bound the direction range that maps to each
     * frame slot.
     */
    private static int[] boundaries;
    /**
     * One list shared by all missiles; any missile's update both appends to it and advances every
     * entry.
     */
    private static Vector effects;
    /**
     * Shared by all missiles and overwritten by each spawnFromLauncher call, so the newest launch
     * picks the effect and draw tier for every live missile.
     */
    private static int power;
    private int frame;
    private int slotIndex;
    private int posX;
    private static String encodedConstants;
    private int kind;
    private int posY;
    private int age;

    static {
        // Must come first: initConstants parses the text this produces, and every later line here
        // indexes constants.
        initEncodedConstants();
        initConstants();
        effects = new Vector();
        damage = constants[2];
        // Each frame slot gets one of three row values, assigned in a repeating pattern across the
        // slots.
        byte[] frames = new byte[constants[47]];
        frames[constants[2]] = (byte) constants[2];
        frames[constants[3]] = (byte) constants[3];
        frames[constants[10]] = (byte) constants[10];
        frames[constants[5]] = (byte) constants[3];
        frames[constants[14]] = (byte) constants[2];
        frames[constants[12]] = (byte) constants[3];
        frames[constants[48]] = (byte) constants[10];
        frames[constants[23]] = (byte) constants[3];
        frames[constants[30]] = (byte) constants[2];
        frames[constants[49]] = (byte) constants[3];
        frames[constants[0]] = (byte) constants[10];
        frames[constants[50]] = (byte) constants[3];
        frames[constants[32]] = (byte) constants[2];
        frames[constants[51]] = (byte) constants[3];
        frames[constants[22]] = (byte) constants[10];
        frames[constants[18]] = (byte) constants[3];
        frames[constants[15]] = (byte) constants[2];
        frames[constants[35]] = (byte) constants[3];
        frames[constants[52]] = (byte) constants[10];
        frames[constants[53]] = (byte) constants[3];
        frames[constants[28]] = (byte) constants[2];
        frames[constants[54]] = (byte) constants[3];
        frames[constants[55]] = (byte) constants[10];
        frames[constants[45]] = (byte) constants[3];
        frames[constants[56]] = (byte) constants[2];
        frameTable = frames;
        // The damage table has one entry per frame slot below constants[15], matching the clamp
        // the frame picker applies.
        int[] damages = new int[constants[15]];
        damages[constants[2]] = constants[2];
        damages[constants[3]] = constants[2];
        damages[constants[10]] = constants[2];
        damages[constants[5]] = constants[23];
        damages[constants[14]] = constants[48];
        damages[constants[12]] = constants[48];
        damages[constants[48]] = constants[48];
        damages[constants[23]] = constants[10];
        damages[constants[30]] = constants[10];
        damages[constants[49]] = constants[5];
        damages[constants[0]] = constants[5];
        damages[constants[50]] = constants[14];
        damages[constants[32]] = constants[12];
        damages[constants[51]] = constants[12];
        damages[constants[22]] = constants[12];
        damages[constants[18]] = constants[3];
        damageTable = damages;
        // Boundary values start at constants[2] and rise through the table, so the frame picker
        // can test each adjacent pair as a closed range.
        int[] bounds = new int[constants[52]];
        bounds[constants[2]] = constants[2];
        bounds[constants[3]] = constants[18];
        bounds[constants[10]] = constants[57];
        bounds[constants[5]] = constants[58];
        bounds[constants[14]] = constants[59];
        bounds[constants[12]] = constants[60];
        bounds[constants[48]] = constants[61];
        bounds[constants[23]] = constants[62];
        bounds[constants[30]] = constants[63];
        bounds[constants[49]] = constants[64];
        bounds[constants[0]] = constants[65];
        bounds[constants[50]] = constants[66];
        bounds[constants[32]] = constants[67];
        bounds[constants[51]] = constants[68];
        bounds[constants[22]] = constants[69];
        bounds[constants[18]] = constants[70];
        bounds[constants[15]] = constants[71];
        bounds[constants[35]] = constants[72];
        boundaries = bounds;
    }

    /**
     * Builds a missile that homes back on launcher; burstCount starts fresh at constants[3] in
     * every instance.
     */
    private Missile(int posX, int posY, boolean fromPlayer, short power, int kind, int slotIndex, int laneIndex, Actor launcher) {
        this.exploded = constants[2] != 0;
        this.burstCount = constants[3];
        this.frame = constants[2];
        this.mode = constants[2];
        this.posX = posX;
        this.posY = posY;
        this.fromPlayer = fromPlayer;
        this.kind = kind;
        this.slotIndex = slotIndex;
        this.laneIndex = laneIndex;
        this.launcher = launcher;
        // The heading is burstCount times constants[4], taken before burstCount advances, and
        // setHeading derives the matching velocity from it.
        if (fromPlayer) {
            this.setHeading(this.burstCount * constants[4]);
            this.burstCount += constants[3];
            if (this.burstCount > constants[5]) {
                this.burstCount = constants[3];
                return;
            }
        } else {
            // Non-player shots start heading one of two fixed directions depending on which side
            // of the launcher they begin.
            if (posX > launcher.posX) {
                this.setHeading(constants[6]);
                return;
            }
            this.setHeading(constants[7]);
        }
    }

    /**
     * Builds a missile that homes on an ItemSlot; mode constants[3] routes update to the target
     * branch.
     */
    private Missile(int posX, int posY, ItemSlot target) {
        this.exploded = constants[2] != 0;
        this.burstCount = constants[3];
        this.frame = constants[2];
        this.mode = constants[3];
        this.posX = posX;
        this.posY = posY;
        this.target = target;
        if (posX > target.columnIndex) {
            this.setHeading(constants[6]);
        } else {
            this.setHeading(constants[7]);
        }

        // The side-dependent heading chosen just above is replaced here by constants[8], so the
        // starting velocity comes from constants[8] and speed constants[1].
        this.speed = (short) constants[1];
        this.heading = constants[8];
        this.velocityX = this.speed * MathUtil.cos(this.heading) >> constants[0];
        this.velocityY = this.speed * MathUtil.sin(this.heading) >> constants[0];
    }

    private static void initEncodedConstants() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // The byte table becomes one text string; initConstants then reads it four characters at a
        // time.
        byte[] encoded = new byte[]{80, -55, 33, 53, -110, 26, -76, 2, -34, -8, -16, 97, 10, 103, -40, -85, -128, 25, -47, 85, -94, 74, -27, 119, -114, -56, 32, 116, 42, -73, -24, -5, 36, 105, -127, -49, 48, -58, 21, -94, -66, 4, 80, -63, -86, -119, 56, 10, 32, -49, -79, -97, 2, -31, 69, -110, 110, 78, -128, 17, -102, -37, 72, 90, 16, -103, 97, 111, -46, 30, 117, -62, 14, 56, -80, 33, 74, 54, 93, 41, 125, 24, -46, -2, 46, 10, -91, 18, -50, 8, -32, 117, 58, 119, -88, -70, 70, 41, -63, 15, -75, 122, -43, 98, 76, -40, 16, -118, -57, 71, -8, -57, 5, 121, -15, -33, -47, -86, 5, 82, -78, -88, 64, -38, 71, -105, 8, 26, 40, 73, -95, -80, -10, -102, 53, -126, 74, 120, 112, -22, 16, -25, 88, 42, -116, -103, 81, 127, 19, -54, 101, -11, -73, 72, -96, 58, -14, 55, 104, 119, -5, -23, 1, 80, 104, 58, -107, 34, -4, -83, -48, 65, 17, 73, 13, -118, -96, 34, -13, -48, -126, 106, -59, -48, 126, -24, 0, -111, -28, -6, -56, -38, -112, 96, -31, -17, 82, -69, -11, 66, -98, -109, 48, -95, -54, -83, 24, -22, -64, 70, -111, -65, 98, -97, 37, -78, 78, -65, 96, -15, -70, -23, 40, 58, 48, -68, 65, -113, 50, -31, 85, -30, 126, 118, -112, 1, 106, -33, 120, 74, 96, -126, 113, 95, -62, -42, -123, -46, 46, 93, -64, 81, 90, -32, -120, -102, 80, 72, 33, 47, -110, 84, 67, 2, -34, -8, -82, -54, 10, 103, -40, -27, -3, 25, -47, -1, -31, 45, -27, 114, -114, 53, 88, -79, -6, -73, 45, -71, -16, 105, -128, -88, 114, -70, 20, -105, -66, -104, 79, -121, -86, -121, 59, -77, 32, -71, -80, 45, 23, 68};
        encodedConstants = decodeString(encoded);
    }

    /**
     * Called per tick: queues an effect for the current power tier, steers and moves the missile,
     * removes it from rootLayer on arrival or when age passes constants[16], then ages the shared
     * effects list.
     */
    @Override
    public final void update() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // The tiers are exclusive ranges of the shared power: above constants[9], then
        // (constants[11], constants[9]], (constants[13], constants[11]], and (0, constants[13]];
        // power of 0 or less queues no effect.
        if (power > constants[9]) {
            SpriteAnimation effect = new SpriteAnimation(this.posX, this.posY, constants[10]);
            effects.addElement(effect);
        } else if (power > constants[11] && power <= constants[9]) {
            SpriteAnimation effect = new SpriteAnimation(this.posX, this.posY, constants[12]);
            effects.addElement(effect);
        } else if (power > constants[13] && power <= constants[11]) {
            SpriteAnimation effect = new SpriteAnimation(this.posX, this.posY, constants[14]);
            effects.addElement(effect);
        } else if (power > 0 && power <= constants[13]) {
            SpriteAnimation effect = new SpriteAnimation(this.posX, this.posY, constants[5]);
            effects.addElement(effect);
        }

        // A missile with a launcher runs this steering block and then the mode branch below, so
        // its position advances twice in one update.
        if (this.launcher != null) {
            int dx = this.launcher.posX - this.posX;
            // The aim point sits above the launcher by its ammoCount shifted right by constants[3]
            // bits.
            int dy = this.launcher.posY - (this.launcher.ammoCount >> constants[3]) - this.posY;
            this.age += constants[3];
            // Steering stops once the missile is within constants[15] on both axes or its age
            // passes constants[16].
            if ((MathUtil.abs(dx) >= constants[15] || MathUtil.abs(dy) >= constants[15]) && this.age <= constants[16]) {
                int angle = MathUtil.angle(dx, dy);
                // Turn toward the launcher by at most one step per update.
                if (Math.abs(angle - this.heading) < constants[4] || dx * dx + dy * dy > constants[17]) {
                    // Differences smaller than one step of constants[18] snap straight to the
                    // target angle, which prevents oscillating around it.
                    if (Math.abs(angle - this.heading) < constants[18]) {
                        this.heading = angle;
                    } else if (angle - this.heading >= 0 && angle - this.heading < constants[8] || angle - this.heading < constants[19]) {
                        this.heading = MathUtil.normalizeAngle(this.heading + constants[18]);
                    } else {
                        this.heading = MathUtil.normalizeAngle(this.heading - constants[18]);
                    }
                }

                // Speed ramps up by constants[21] per update until it reaches constants[20].
                if (this.speed < constants[20]) {
                    this.speed += constants[21];
                }

                this.velocityX = this.speed * MathUtil.cos(this.heading) >> constants[0];
                this.velocityY = this.speed * MathUtil.sin(this.heading) >> constants[0];
                // Shift binds looser than addition, so the gap and velocity are summed before
                // shifting. For example, a gap of 100 plus a velocity of 28 gives 128, and a 3-bit
                // shift would move 16.
                int stepX = dx + this.velocityX >> constants[0];
                this.posX += stepX;
                int stepY = dy + this.velocityY >> constants[0];
                this.posY += stepY;
                // The step's y is negated before taking the angle, so direction is measured with y
                // pointing up.
                int direction = MathUtil.angle(stepX, -stepY);

                // Pick the sprite frame whose angle range holds the direction of travel.
                int frameSlot = constants[2];
                // Scans adjacent boundary pairs; the first pair that contains direction wins, and
                // if none does, slot constants[2] is kept.
                for (int i = constants[2]; i < boundaries.length - constants[3]; i++) {
                    if (direction >= boundaries[i] && direction <= boundaries[i + constants[3]]) {
                        // Slots at or past constants[15] fall back to constants[2], which keeps
                        // the index inside damageTable.
                        frameSlot = i >= constants[15] ? constants[2] : i;
                        break;
                    }
                }

                this.frameIndex = frameSlot;
                this.frame = frameTable[this.frameIndex];
                // Writes the shared static, so the value render uses comes from whichever missile
                // updated last.
                damage = damageTable[this.frameIndex];
            }
        }

        int dx = constants[2];
        int dy = constants[2];
        // Mode constants[3] homes on target. Any other non-zero mode leaves dx and dy at
        // constants[2] and skips the arrival check.
        if (this.mode != 0) {
            if (this.mode == constants[3]) {
                dx = this.target.columnIndex - this.posX;
                dy = this.target.rowIndex - constants[0] - this.posY;
                this.age += constants[3];
                // Arrival is both axes within constants[15], or age past constants[16]. Either way
                // the target is re-enabled and the missile leaves rootLayer, so no further
                // movement happens.
                if (MathUtil.abs(dx) < constants[15] && MathUtil.abs(dy) < constants[15] || this.age > constants[16]) {
                    this.target.enabled = constants[3] != 0;
                    rootLayer.removeElement(this);
                    return;
                }
            }
        } else {
            dx = this.launcher.posX - this.posX;
            dy = this.launcher.posY - constants[0] - this.posY;
            this.age += constants[3];
            // In launcher modes constants[12] and constants[22], the missile is also pulled a
            // 1/constants[10] share of the gap straight toward the launcher.
            if (this.launcher.mode == constants[12] || this.launcher.mode == constants[22]) {
                this.posX += (this.launcher.posX - this.posX) / constants[10];
                this.posY += (this.launcher.posY - this.posY) / constants[10];
            }

            // On arrival or timeout, the launcher receives the slot, lane, side and kind through
            // showDamage before the missile is removed.
            if (MathUtil.abs(dx) < constants[15] && MathUtil.abs(dy) < constants[15] || this.age > constants[16]) {
                this.launcher.showDamage(this.slotIndex, this.laneIndex, this.fromPlayer, this.kind);
                rootLayer.removeElement(this);
                return;
            }
        }

        // Same bounded turn as above, aimed at whichever goal the mode branch picked; the new
        // heading affects velocity only at the next setHeading or steering-block recompute.
        int angle = MathUtil.angle(dx, dy);
        if (Math.abs(angle - this.heading) < constants[4] || dx * dx + dy * dy > constants[17]) {
            if (Math.abs(angle - this.heading) < constants[18]) {
                this.heading = angle;
            } else if (angle - this.heading >= 0 && angle - this.heading < constants[8] || angle - this.heading < constants[19]) {
                this.heading = MathUtil.normalizeAngle(this.heading + constants[18]);
            } else {
                this.heading = MathUtil.normalizeAngle(this.heading - constants[18]);
            }
        }

        // This uses the velocity already stored, not one recomputed from the heading just changed.
        int stepX = dx + this.velocityX >> constants[0];
        this.posX += stepX;
        int stepY = dy + this.velocityY >> constants[0];
        this.posY += stepY;

        // Every update of any missile advances all shared effects, and entries whose frame passes
        // constants[5] are dropped.
        for (int i = constants[2]; i < effects.size(); i++) {
            SpriteAnimation effect = (SpriteAnimation) effects.elementAt(i);
            effect.advance();
            if (effect.frame > constants[5]) {
                effects.removeElementAt(i);
            }
        }
    }

    /**
     * Player shots draw a sprite chosen by kind and the global frame counter. Other shots draw a
     * region of World.missileImage sized by the shared power tier, followed by the shared effects.
     */
    @Override
    public final void render(Graphics2 graphics) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        if (this.fromPlayer) {
            // For the two-frame kind, the first constants[14] ticks of each constants[23]-tick
            // cycle show one sprite and the rest show the other.
            int tick = GameCanvas2.frameCounter % constants[23];
            if (this.kind == constants[24]) {
                if (tick < constants[14]) {
                    Sprites.drawFrame(graphics, constants[25], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                Sprites.drawFrame(graphics, constants[26], this.posX, this.posY, constants[2], constants[5]);
                return;
            }
            if (this.kind == constants[27]) {
                // The four-phase kinds switch sprites at thresholds constants[14], constants[30],
                // constants[32] and constants[15]. A phase at or past the last threshold draws
                // nothing that tick.
                int phase = GameCanvas2.frameCounter % constants[28];
                if (phase < constants[14]) {
                    Sprites.drawFrame(graphics, constants[29], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[30]) {
                    Sprites.drawFrame(graphics, constants[31], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[32]) {
                    Sprites.drawFrame(graphics, constants[29], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[15]) {
                    Sprites.drawFrame(graphics, constants[33], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
            } else if (this.kind == constants[34]) {
                int phase = GameCanvas2.frameCounter % constants[35];
                if (phase < constants[14]) {
                    Sprites.drawFrame(graphics, constants[36], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[30]) {
                    Sprites.drawFrame(graphics, constants[37], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[32]) {
                    Sprites.drawFrame(graphics, constants[38], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[15]) {
                    Sprites.drawFrame(graphics, constants[39], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
            } else if (this.kind == constants[40]) {
                int phase = GameCanvas2.frameCounter % constants[28];
                if (phase < constants[14]) {
                    Sprites.drawFrame(graphics, constants[41], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[30]) {
                    Sprites.drawFrame(graphics, constants[31], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[32]) {
                    Sprites.drawFrame(graphics, constants[42], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[15]) {
                    Sprites.drawFrame(graphics, constants[33], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
            } else if (this.kind == constants[43] || this.kind == constants[44]) {
                int phase = GameCanvas2.frameCounter % constants[28];
                if (phase < constants[14]) {
                    Sprites.drawFrame(graphics, constants[41], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[30]) {
                    Sprites.drawFrame(graphics, constants[31], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[32]) {
                    Sprites.drawFrame(graphics, constants[42], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
                if (phase < constants[15]) {
                    Sprites.drawFrame(graphics, constants[33], this.posX, this.posY, constants[2], constants[5]);
                    return;
                }
            }
            // Player shots, including kinds with no matching branch, return here, so they never
            // draw the missile image or the effects.
            return;
        }

        // The tiers match update's tiers; power of 0 or less draws no missile image, and the two
        // lowest tiers draw the same region.
        if (power > constants[9]) {
            // Only the top tier animates, picking a source row at frame times constants[45].
            graphics.drawRegion(World.missileImage, constants[2], this.frame * constants[45], constants[46], constants[45], damage, this.posX, this.posY, constants[2]);
        } else if (power > constants[11] && power <= constants[9]) {
            graphics.drawRegion(World.missileImage, constants[2], constants[2], constants[22], constants[22], damage, this.posX, this.posY, constants[2]);
        } else if (power > constants[13] && power <= constants[11]) {
            graphics.drawRegion(World.missileImage, constants[2], constants[2], constants[30], constants[30], damage, this.posX, this.posY, constants[2]);
        } else if (power > 0 && power <= constants[13]) {
            graphics.drawRegion(World.missileImage, constants[2], constants[2], constants[30], constants[30], damage, this.posX, this.posY, constants[2]);
        }

        // Null entries in the shared list are skipped.
        for (int i = constants[2]; i < effects.size(); i++) {
            SpriteAnimation effect;
            if ((effect = (SpriteAnimation) effects.elementAt(i)) != null) {
                effect.draw(graphics);
            }
        }
    }

    /**
     * Sets the shared power before constructing, so the new value already applies to every live
     * missile on its next update and render.
     */
    public static void spawnFromLauncher(int posX, int posY, boolean fromPlayer, short power, int kind, int slotIndex, int laneIndex, Actor launcher) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        Missile.power = power;
        rootLayer.addElement(new Missile(posX, posY, fromPlayer, power, kind, slotIndex, laneIndex, launcher));
    }

    /**
     * The new missile's initial heading and velocity are fixed inside the target constructor.
     */
    public static void spawnAtTarget(int posX, int posY, ItemSlot target) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        rootLayer.addElement(new Missile(posX, posY, target));
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        // The last two bytes are excluded from the text.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
        }

        // Rolling hash kept to 16 bits. For example, bytes 65 and 66 give 65, then 65*31+66 =
        // 2081.
        int checksum = 0;

        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
        }

        // The stored checksum is big-endian: the first trailing byte is the high half. A mismatch
        // yields an empty string.
        if (checksum != (((encoded[length] & 255) << 8) | (encoded[length + 1] & 255))) {
            return "";
        } else {
            try {
                // A failure to build the UTF-8 string also yields an empty string.
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Every four characters of the decoded text form one int constant.
    private static void initConstants() {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        String text = encodedConstants;
        // Integer division drops any trailing characters beyond the last full group of four.
        int count = text.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            // The first character is the high byte. For example, characters with codes 0, 0, 1 and
            // 44 pack to 256 + 44 = 300.
            constants[i] = (text.charAt(i * 4) << 24) | (text.charAt(i * 4 + 1) << 16) | (text.charAt(i * 4 + 2) << 8) | text.charAt(i * 4 + 3);
        }
    }

    /**
     * Keeps velocity in step with heading: speed times the cosine or sine of the heading, shifted
     * right by constants[0] bits, which rounds toward negative infinity.
     */
    private void setHeading(int heading) {
        if (sentinel != sentinel) {
            int ignored = sentinel;
        }

        this.heading = heading;
        this.velocityX = this.speed * MathUtil.cos(heading) >> constants[0];
        this.velocityY = this.speed * MathUtil.sin(heading) >> constants[0];
    }
}
