/*
 * Drives a short-lived bubble effect in one of two forms, chosen by the constructor. The
 * three-argument form is a single bubble that first rises to a point above where it started and
 * then homes in on a target Actor. The two-argument form is a group of particles that rise while
 * zigzagging inside a horizontal band around homeX. update moves the effect each frame and takes
 * it out of World.effects when it finishes, and paint flips between two sprite frames by
 * GameState.frameCounter. Every constant comes from intTable, so the static initializer must
 * finish before any instance is built.
 */
package game2;

public final class Bubble
{
    private static int unusedFlag;
    /**
     * Single-bubble form: homeY is the height the rising phase climbs to, and phase and mode get
     * the table value that update and paint test for this branch. The xs, ys and dirs arrays stay
     * null; only the group constructor fills them.
     */
    public Bubble(final int x, final int y, final Actor target)
    {
        this.x = x;
        this.y = y;
        this.homeX = x;
        // The rise target is y minus a MathUtil.nextInt result plus a fixed table offset, so the
        // climb height varies from bubble to bubble.
        this.homeY = y - (MathUtil.nextInt(Bubble.intTable[0]) + Bubble.intTable[1]);
        this.phase = Bubble.intTable[2];
        this.mode = Bubble.intTable[2];
        this.target = target;
    }

    /**
     * Group form: builds intTable[4] particles in parallel arrays. Each starts at a random x
     * within homeX ± intTable[1] and on the same row, homeY - intTable[7].
     */
    public Bubble(final int homeX, final int homeY)
    {
        this.phase = Bubble.intTable[2];
        this.mode = Bubble.intTable[3];
        this.homeX = homeX;
        this.homeY = homeY;
        this.xs = new int[Bubble.intTable[4]];
        this.ys = new int[Bubble.intTable[4]];
        this.dirs = new int[Bubble.intTable[4]];
        this.life = Bubble.intTable[5];
        for (int i = Bubble.intTable[6]; i < this.xs.length; ++i)
        {
            this.xs[i] = MathUtil.randomBetween(homeX - Bubble.intTable[1], homeX + Bubble.intTable[1]);
            this.ys[i] = homeY - Bubble.intTable[7];
            // Indices divisible by intTable[3] get intTable[2] and the rest get intTable[8], so
            // neighbouring particles start off in opposite directions in update.
            this.dirs[i] = (i % Bubble.intTable[3] == 0 ? Bubble.intTable[2] : Bubble.intTable[8]);
        }
    }
    
    static {
        // initStrings must run first because initIntTable reads the initString it sets.
        initStrings();
        initIntTable();
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {

        if (Bubble.unusedFlag != Bubble.unusedFlag) {
            final int i = Bubble.unusedFlag;
        }
        final String initStr = Bubble.initString;
        final int len = initStr.length() / 4;
        Bubble.intTable = new int[len];
        for (int j = 0; j < len; ++j) {
            Bubble.intTable[j] = (initStr.charAt(j * 4) << 24 | (initStr.charAt(j * 4 + 1) << 16 | (initStr.charAt(j * 4 + 2) << 8 | initStr.charAt(j * 4 + 3))));
        }
    }

    /**
     * Both branches use the same frame test, so all particles of a group blink together. Frame 14
     * is drawn while frameCounter % intTable[4] is above intTable[3], and frame 15 otherwise.
     */
    public final void paint(final Graphics2 s)
    {
        if (Bubble.unusedFlag != Bubble.unusedFlag) {
            final int unused = Bubble.unusedFlag;
        }
        if (this.mode == Bubble.intTable[2])
        {
            if (GameState.frameCounter % Bubble.intTable[4] > Bubble.intTable[3])
            {
                Sprites.drawFrame(s, Bubble.intTable[14], this.x, this.y, Bubble.intTable[6], Bubble.intTable[9]);
            }
            else
            {
                Sprites.drawFrame(s, Bubble.intTable[15], this.x, this.y, Bubble.intTable[6], Bubble.intTable[9]);
            }
        }
        else
        {
            for (int i = Bubble.intTable[6]; i < this.xs.length; ++i)
            {
                if (GameState.frameCounter % Bubble.intTable[4] > Bubble.intTable[3])
                {
                    Sprites.drawFrame(s, Bubble.intTable[14], this.xs[i], this.ys[i], Bubble.intTable[6], Bubble.intTable[9]);
                }
                else
                {
                    Sprites.drawFrame(s, Bubble.intTable[15], this.xs[i], this.ys[i], Bubble.intTable[6], Bubble.intTable[9]);
                }
            }
        }
    }

    public final void update()
    {
        if (Bubble.unusedFlag != Bubble.unusedFlag) {
            final int unused = Bubble.unusedFlag;
        }
        if (this.mode == Bubble.intTable[2])
        {
            if (this.target == null)
            {
                World.effects.removeElement(this);
                return;
            }
            // Rising phase: y drops by intTable[3] each frame until it reaches homeY, and x
            // wobbles by intTable[2] - frameCounter % intTable[9]. life is reset on every frame
            // here, so the countdown starts only after the switch to homing.
            if (this.phase == Bubble.intTable[2])
            {
                if (this.y > this.homeY)
                {
                    this.y -= Bubble.intTable[3];
                    this.x += Bubble.intTable[2] - GameState.frameCounter % Bubble.intTable[9];
                }
                else
                {
                    this.phase = Bubble.intTable[3];
                }
                this.life = Bubble.intTable[10];
            }
            else
            {
                // Homing phase: each frame closes a fraction of the gap to the target. It takes
                // the larger step (divisor intTable[7]) only while both axes are at least
                // intTable[11] away, and the smaller divisor intTable[12] otherwise.
                this.life -= Bubble.intTable[2];
                if (MathUtil.abs(this.target.posX - this.x) >= Bubble.intTable[11] && MathUtil.abs(this.target.posY - this.y) >= Bubble.intTable[11])
                {
                    // Integer division means a gap smaller than the divisor gives a step of zero,
                    // so the bubble can stall short of the target. The life timeout below ends
                    // that case.
                    this.x += (this.target.posX - this.x) / Bubble.intTable[7];
                    this.y += (this.target.posY - this.y) / Bubble.intTable[7];
                }
                else
                {
                    this.x += (this.target.posX - this.x) / Bubble.intTable[12];
                    this.y += (this.target.posY - this.y) / Bubble.intTable[12];
                }
                // When life runs out, the bubble sits on the target at posY - anchor / intTable[3]
                // each frame and is removed only once life falls below intTable[13].
                if (this.life < 0)
                {
                    this.x = this.target.posX;
                    this.y = this.target.posY - this.target.anchor / Bubble.intTable[3];
                    if (this.life < Bubble.intTable[13])
                    {
                        World.effects.removeElement(this);
                    }
                }
                else if (MathUtil.abs(this.target.posX - this.x) < Bubble.intTable[7] && MathUtil.abs(this.target.posY - this.y) < Bubble.intTable[7])
                {
                    World.effects.removeElement(this);
                }
            }
        }
        else if (this.mode == Bubble.intTable[3])
        {
            // Each particle rises by frameCounter % intTable[4], which varies by frame and is zero
            // on some frames. It moves sideways by intTable[2], leftward when its dir equals
            // intTable[8].
            for (int i = Bubble.intTable[6]; i < this.xs.length; ++i)
            {
                this.ys[i] -= GameState.frameCounter % Bubble.intTable[4];
                if (this.dirs[i] == Bubble.intTable[8])
                {
                    this.xs[i] -= Bubble.intTable[2];
                }
                else
                {
                    this.xs[i] += Bubble.intTable[2];
                }
                // Hitting either edge of the band homeX ± intTable[1] flips the particle's
                // direction.
                if (this.xs[i] <= this.homeX - Bubble.intTable[1] || this.xs[i] >= this.homeX + Bubble.intTable[1])
                {
                    final int[] dirs = this.dirs;
                    final int n = i;
                    // Negation flips the sign of the stored direction that the test against
                    // intTable[8] reads on the next frame.
                    dirs[n] = -dirs[n];
                }
                // The whole group goes as soon as any one particle passes row 0. The loop still
                // runs for the remaining particles, so removeElement can be called again in the
                // same frame.
                if (this.ys[i] < 0)
                {
                    World.effects.removeElement(this);
                }
            }
        }
    }

    private int[] ys;
    /**
     * Actor the single bubble homes toward; null makes update remove the bubble at once.
     */
    private Actor target;
    /**
     * Frame countdown for the homing phase; it goes negative when the bubble times out.
     */
    private int life;
    private int[] dirs;
    private int homeY;
    /**
     * Selects the single-bubble or group branch in update and paint.
     */
    private int mode;
    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] enc) {

        if (Bubble.unusedFlag != Bubble.unusedFlag) {
            final int i = Bubble.unusedFlag;
        }
        // The last two bytes of enc hold a big-endian 16-bit checksum, and the bytes before them
        // are the payload.
        final int len = enc.length - 2;
        final byte[] out = new byte[len];
        final byte[] kt = {};
        // Each payload byte is recovered by XOR with (i * 13) & 0xFF, XOR with key byte (i * 7 +
        // 3) & 0xF, then subtracting key byte i & 0xF. The key is thus read at positions modulo
        // 16.
        for (int i = 0; i < len; ++i) {
            final byte b = (byte)(enc[i] & 0xFF);
            final byte b2 = (byte)(i * 13 & 0xFF);
            final byte b3 = (byte)(b ^ b2);
            final byte b4 = kt[i * 7 + 3 & 0xF];
            final byte b5 = (byte)(b3 ^ b4);
            final byte b6 = (byte)(b5 & 0xFF);
            final byte b7 = kt[i & 0xF];
            final byte b8 = (byte)(b6 - (b7 & 0xFF));
            out[i] = (byte)(b8 & 0xFF);
        }
        // The checksum is h = (h * 31 + byte) & 0xFFFF over the decoded bytes. For the bytes 65,
        // 66 it gives 65 and then 65 * 31 + 66 = 2081.
        int h = 0;
        for (int j = 0; j < len; ++j) {
            final int n = h * 31;
            final int b9 = out[j] & 0xFF;
            h = (n + b9 & 0xFFFF);
        }
        final int eh = (enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF);
        // An empty result makes initIntTable build a zero-length table.
        if (h != eh) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }
    private int x;
    private int y;
    /**
     * Rising or homing state of the single bubble.
     */
    private int phase;
    private int[] xs;
    private static int[] intTable;
    private static String initString;
    private static void initStrings() {

        if (Bubble.unusedFlag != Bubble.unusedFlag) {
            final int b = Bubble.unusedFlag;
        }
        // Fills the string that initIntTable unpacks into the constants.
        Bubble.initString = decodeString(new byte[0]);
    }
    private int homeX;
}
