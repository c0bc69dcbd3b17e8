package game2;

/**
 * An animation drawn at a fixed position. Its type selects the sprite sheet and
 * the frame layout used by {@link #render(Graphics2)}.
 */
public final class AnimatedTile {
    /** X position where the animation is drawn. */
    private int x;

    /** Y position where the animation is drawn. */
    private int y;

    /** Animation type; selects the sprite sheet and frame layout. */
    private int type;

    /** Index of the current frame in the sprite sheet. */
    public int frame = numberPool[0];

    private int tickCount;

    public AnimatedTile(int x, int y, int type) {
        tickCount = numberPool[0];
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * Draws the current frame of this animation.
     *
     * @param g the graphics context for this frame
     */
    public final void render(Graphics2 g) {
		if (type == 0) {
            g.drawRegion(World.firstEffectImage, numberPool[0],
frame * numberPool[3],
numberPool[3], numberPool[3], numberPool[0], x, y, numberPool[0]);
        } else if (type == numberPool[1]) {
            g.drawRegion(World.secondEffectImage, numberPool[0],
frame * numberPool[6],
numberPool[6], numberPool[6], numberPool[0], x, y, numberPool[7]);
        } else if (type == numberPool[2]) {
            g.drawRegion(World.thirdEffectImage, numberPool[0],
frame * numberPool[8],
numberPool[9], numberPool[8], numberPool[0], x + numberPool[6], y + numberPool[4], numberPool[6]);
        } else if (type == numberPool[3]) {
			g.drawRegion(World.fourthEffectImage, numberPool[0],
					(frame << numberPool[3]), numberPool[10], numberPool[10], numberPool[0], x + numberPool[6], y + numberPool[4], numberPool[6]);
		} else if (type == numberPool[4]) {
			g.drawRegion(World.fifthEffectImage, numberPool[0],
					(frame << numberPool[3]), numberPool[10], numberPool[10], numberPool[0], x + numberPool[6], y + numberPool[4], numberPool[6]);
		} else if (type == numberPool[5]) {
			g.drawRegion(World.sixthEffectImage, numberPool[0],
					frame * numberPool[9],
					numberPool[9], numberPool[9], numberPool[0], x + numberPool[6], y + numberPool[4], numberPool[6]);
		}
	}

    /**
     * Advances the animation state by one tick.
     *
     * @see #render(Graphics2)
     */
    public final void advance() {
        if (type == numberPool[1]) {
            tickCount += numberPool[1];
            if (tickCount % numberPool[2] == 0) {
                frame += numberPool[1];
            }
        } else if (type == 0) {
            frame += numberPool[1];
        } else if (type == numberPool[2] || type == numberPool[3] || type == numberPool[4] || type == numberPool[5]) {
            tickCount += numberPool[1];
            if (tickCount % numberPool[2] == 0) {
                frame += numberPool[1];
            }
        }
    }

    /** Numeric constants, decoded from {@link #numberPoolText} when the class loads. */
    private static int[] numberPool;

    private static String numberPoolText;

    static {
        initStrings();
        initNumberPool();
    }

    private static void initNumberPool() {
        String s = numberPoolText;
        int count = s.length() / 4;
        numberPool = new int[count];
        for (int i = 0; i < count; i++) {
            // four characters pack one 32-bit value, most significant first
            numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] k) {
        int n = k.length - 2;
        byte[] r = new byte[n];
        byte[] key = {};

        for (int i = 0; i < n; i++) {
            int keyIndex = i & 15;
            int mixIndex = (i * 7 + 3) & 15;
            r[i] = (byte) ((((k[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^
                    (key[mixIndex] & 0xFF)) - (key[keyIndex] & 0xFF));
        }

        int h = 0;

        for (int i = 0; i < n; i++) {
            h = (h * 31 + (r[i] & 0xFF)) & 0xFFFF;
        }

        // the last two bytes hold a 16-bit checksum of the decoded text
        int expected = ((k[n] & 0xFF) << 8) | (k[n + 1] & 0xFF);

        if (h != expected) {
            return "";
        }

        try {
            return new String(r, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        numberPoolText = decodeString(new byte[]{});
    }
}
