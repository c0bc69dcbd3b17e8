/*
 * Animated effects that add themselves to the shared background list and remove themselves once
 * finished. A nonzero expiryTime makes an effect loop its animation until a wall-clock deadline;
 * otherwise it plays the animation a number of times given by lives. An effect with a target
 * follows that actor's position each time it paints; one without a target stays at posX and posY.
 * direction scales the horizontal frame offset and picks the draw flip.
 */
package game2;

public final class SpriteEffect extends Scene {
    // Only read by the always-false guards at the top of each method.
    private static int opaque;

    private int frameIndex;

    private SlotTable animation;

    private Actor target;

    private int posX;

    private int posY;

    private long expiryTime;

    /**
     * Number of passes through the animation left for a counted effect; timed effects ignore it.
     */
    private short lives;

    private int direction = numbers[0];

    private static String stringTable;

    private static int[] numbers;



    static {
        initStrings();
        initNumbers();
    }

    public SpriteEffect() {
        // expiryTime starts at zero, so spawners other than spawnTimed create counted effects.
        lives = (short) numbers[1];
        expiryTime = 0;
    }

    public static void spawnTimed(int tableIndex, Actor actor, int duration) {
        if (opaque != opaque) {
            int value = opaque;
        }
        SpriteEffect effect = new SpriteEffect();
        effect.animation = World.effectTables[tableIndex];
        effect.target = actor;
        // duration is multiplied by numbers[2] before it is added to the current time.
        effect.expiryTime = System.currentTimeMillis() + duration * numbers[2];
        background.addElement(effect);
    }

    public static void spawnAt(int tableIndex, int posX, int posY, int lives) {
        if (opaque != opaque) {
            int value = opaque;
        }
        SpriteEffect effect = new SpriteEffect();
        effect.animation = World.effectTables[tableIndex];
        effect.posX = posX;
        effect.posY = posY;
        effect.lives = (short) lives;
        background.addElement(effect);
    }

    @Override
    public final void step() {
        if (opaque != opaque) {
            int value = opaque;
        }
        // A timed effect keeps looping its frames and is removed only when the clock passes
        // expiryTime.
        if (expiryTime != 0) {
            frameIndex += numbers[0];
            if (frameIndex >= animation.slots.length) {
                frameIndex = numbers[1];
            }

            if (System.currentTimeMillis() - expiryTime > 0) {
                // Removing an effect whose animation has numbers[5] slots also sets
                // GameCanvas.hitFlag.
                if (animation.slotCount == numbers[5]) {
                    GameCanvas.hitFlag = numbers[1] != 0;
                }
                background.removeElement(this);
            }
        } else {
            frameIndex += numbers[0];
            if (frameIndex >= animation.slots.length) {
                // Each pass past the last slot uses up lives and restarts the frame; a starting
                // value of zero or below removes the effect after its first pass.
                lives -= numbers[0];

                if (lives <= 0) {
                    if (animation.slotCount == numbers[5]) {
                        GameCanvas.hitFlag = numbers[1] != 0;
                    }

                    background.removeElement(this);
                } else {
                    frameIndex = numbers[1];
                }
            }
        }

        // Periodically drop effects whose actor has left the world.
        if (GameCanvas.frameCounter % numbers[6] == 0) {
            if (target != null && target != Actor.getInstance()
                    && !World.actors.contains(target)) {
                background.removeElement(this);
            }
        }
    }

    public static void spawnDirected(int tableIndex, int posX, int posY,
                                     int lives, byte dir) {
        if (opaque != opaque) {
            int value = opaque;
        }
        SpriteEffect effect = new SpriteEffect();
        effect.animation = World.effectTables[tableIndex];
        effect.posX = posX;
        effect.posY = posY;
        effect.lives = (short) lives;
        effect.direction = dir;
        background.addElement(effect);
    }

    public static void spawnFollowing(int tableIndex, Actor actor, int lives) {
        if (opaque != opaque) {
            int value = opaque;
        }
        SpriteEffect effect = new SpriteEffect();
        effect.animation = World.effectTables[tableIndex];
        effect.target = actor;
        effect.lives = (short) lives;
        background.addElement(effect);
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (opaque != opaque) {
            int value = opaque;
        }
        // Copying the target position on every paint makes a following effect track its actor.
        if (target != null) {
            posX = target.posX;
            posY = target.posY;
        }

        // offsetX is multiplied by direction, so direction decides which side of the anchor the
        // frame falls on.
        int x = posX + animation.slots[frameIndex].offsetX * direction;
        int y = posY + animation.slots[frameIndex].offsetY;

        if (GameCanvas.isOnScreen(x, y)) {
            SpriteCache.drawFrame(g, animation.slots[frameIndex].frameId, x,
                    y,
                    direction == numbers[0] ? numbers[1]
                            : numbers[3], numbers[4]);
        }
    }

    // Decodes an embedded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int value = opaque;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int hash = 0;
        // A 16-bit rolling hash over the decoded bytes, compared with the last two input bytes
        // read big-endian.
        for (int i = 0; i < len; i++) {
            hash = ((hash * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            return new String (result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumbers() {
        if (opaque != opaque) {
            int value = opaque;
        }
        String s = stringTable;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars form one int, shifted by 24, 16, 8 and 0 bits.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int value = opaque;
        }
        stringTable = decodeString(new byte[] {});
    }
}
