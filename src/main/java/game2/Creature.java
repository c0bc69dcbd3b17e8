/*
 * A Creature is a world entity that stores its kind, health, flags and position, and copies the
 * starting position into anchorX/anchorY as a fixed reference point. The constructor registers one
 * special kind with a shared Sprite, and requests frame images for a kind while that kind has
 * none. findByGroupId searches the shared World.entities list. When the game is not paused,
 * updateState picks an animation frame from the species row count, then counts animStep down and
 * chooses a new state from the target Player once the count runs out. Most tuning values are
 * indices into the static constants table, which must be filled before the first Creature is
 * built.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Creature extends Entity {
    private static int opaqueGuard;
    private static int[] constants;
    public static SpriteDef[] frames;
    private int animStep;
    private static byte[][] animData;
    private static Sprite defaultFactory;
    private int baseLine;
    private static byte[][] frameData;
    private int phaseTimer;
    /**
     * This initializer runs on every construction and reads constants, so a null table fails here
     * before the constructor body runs.
     */
    public int facing = constants[0];
    private byte animFrame;
    private boolean isFrozen;
    public int kind;
    public int anchorY;
    private static long hitWindowMs;
    public boolean hasLabel;
    public boolean angry;
    public int posY;
    public int depthLevel;
    private ObjectList cachedSettings;
    public int anchorX;
    public boolean grounded;
    private long lastFrameTime;
    public short facingDir;
    private int cycleIndex;
    public int posX;
    public boolean isGrounded;
    public boolean dying;
    private byte dirY;
    public int columnWidth;
    public Player target;
    public static ObjectList defaultSettings;
    private int counter;
    private int frameCursor;
    public short hitPoints;
    public int state;
    public boolean blinking;
    public boolean hasEffect;
    public int maxHealth;
    public static Player currentTarget;
    private int frame;
    public boolean hasShadow;
    private short attackCooldown;
    public short seed;
    private byte animIndex;

    public Creature(short seed, boolean hasLabel, boolean blinking, boolean hasEffect, boolean grounded, boolean dying, int kind, int depthLevel, int columnWidth, int facingDir, int maxHealth, short posX, short posY, byte state, byte hitPoints, boolean angry, boolean isFrozen) {
        this.cachedSettings = new ObjectList();
        this.lastFrameTime = 0L;
        this.frameCursor = constants[1];
        this.hasShadow = constants[0] != 0;
        this.isGrounded = constants[1] != 0;
        this.animFrame = (byte) constants[2];
        this.cycleIndex = constants[1];
        this.hasLabel = hasLabel;
        this.blinking = blinking;
        this.hasEffect = hasEffect;
        this.grounded = grounded;
        this.dying = dying;
        this.depthLevel = depthLevel;
        this.seed = seed;
        this.kind = kind;
        this.columnWidth = columnWidth;
        this.facingDir = (short) facingDir;
        this.posX = posX;
        this.anchorX = posX;
        this.posY = posY;
        this.anchorY = posY;
        // For these five kinds the state argument is ignored and constants[8] is used; every other
        // kind keeps the passed state.
        if (kind == constants[3] || kind == constants[4] || kind == constants[5] || kind == constants[6] || kind == constants[7]) {
            this.state = constants[8];
        } else {
            this.state = state;
        }
        this.maxHealth = maxHealth;
        this.hitPoints = (short) hitPoints;
        this.angry = angry;
        // Only this kind creates a Sprite, placed constants[9] above the anchor and appended to
        // defaultSettings, which must already exist. Because defaultFactory and Sprite.target are
        // static, a later creature of this kind replaces both, while earlier sprites stay in the
        // list.
        if (kind == constants[7]) {
            defaultFactory = new Sprite(this.anchorX, this.anchorY - constants[9]);
            defaultSettings.addElement(defaultFactory);
            Sprite.target = this;
        }
        // frames[kind] must exist for every kind used. The image array and network request happen
        // only while images is null, so later creatures of a kind already filled skip both.
        if (frames[kind].images == null) {
            frames[kind].images = new Image[constants[1]];
            Network.getInstance().sendShortO(kind);
        }
        // hitWindowMs is static, so the value drawn by the most recently built creature applies to
        // all of them.
        hitWindowMs = MathUtil.randomBetween(constants[10], constants[11]);
        this.isFrozen = isFrozen;
    }

    public static Creature findByGroupId(int gid) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        // The loop walks from the end of the list toward index 0, so the last matching entry wins.
        // Null entries and angry creatures are skipped, and each element examined is cast to
        // Creature.
        for (int idx = World.entities.size() - constants[0]; idx >= 0; idx--) {
            Creature bNpc;
            if ((bNpc = (Creature) World.entities.elementAt(idx)) != null && bNpc.facingDir == gid && !bNpc.angry) {
                return bNpc;
            }
        }
        return null;
    }

    /**
     * The three arguments go straight into attackCooldown, animIndex and dirY with no range
     * checks.
     */
    public final void setDirection(short seed, byte kind, byte cycleLimit) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        this.attackCooldown = seed;
        this.animIndex = kind;
        this.dirY = cycleLimit;
    }

    private void updateState() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }
        if (!Config.paused) {
            // An angry creature gets a frame chosen by row count, and a calm one gets
            // constants[18]. The chain below then overrides this for the row counts it lists, so
            // for those species anger makes no difference. currentSpecies() is called again for
            // every comparison.
            this.frame = this.angry ? currentSpecies().rowCount == constants[92] ? constants[16] : currentSpecies().rowCount == constants[89] ? constants[16] : currentSpecies().rowCount == constants[71] ? constants[45] : currentSpecies().rowCount == constants[79] ? constants[54] : constants[43] : constants[18];
            if (currentSpecies().rowCount == constants[19] || currentSpecies().rowCount == constants[20]) {
                this.frame = constants[12];
            } else if (currentSpecies().rowCount == constants[75]) {
                this.frame = constants[111];
            } else if (currentSpecies().rowCount == constants[107] || currentSpecies().rowCount == constants[33] || currentSpecies().rowCount == constants[108] || currentSpecies().rowCount == constants[109] || currentSpecies().rowCount == constants[110]) {
                this.frame = constants[12];
            } else if (currentSpecies().rowCount == constants[3] || currentSpecies().rowCount == constants[21] || currentSpecies().rowCount == constants[6] || currentSpecies().rowCount == constants[4] || currentSpecies().rowCount == constants[22]) {
                this.frame = constants[46];
            } else if (currentSpecies().rowCount == constants[31] || currentSpecies().rowCount == constants[32]) {
                this.frame = constants[44];
            } else if (currentSpecies().rowCount == constants[25] || currentSpecies().rowCount == constants[24] || currentSpecies().rowCount == constants[27] || currentSpecies().rowCount == constants[7]) {
                this.frame = constants[45];
            } else if (currentSpecies().rowCount == constants[42]) {
                this.frame = constants[43];
            } else if (currentSpecies().rowCount == constants[26]) {
                this.frame = constants[17];
            } else if (currentSpecies().rowCount == constants[5]) {
                this.frame = constants[8];
            }
            // animStep drops by constants[0] on every unpaused call. While it stays positive,
            // nothing else in the state changes.
            this.animStep -= constants[0];
            if (this.animStep > 0) {
                if (frames[this.kind].type != 0 && this.posX > this.anchorX - frames[this.kind].layer) {
                    return;
                }
            } else {
                // The condition groups as (target present and isGrounded) or zero columnWidth.
                // This branch does not reset animStep, so it keeps falling and the branch runs
                // again on every later call.
                if (this.target != null && this.isGrounded || this.columnWidth == 0) {
                    this.state = constants[0];
                    if (this.target != null) {
                        this.baseLine = this.target.facing << constants[12];
                    }
                    this.phaseTimer = constants[112];
                    this.counter = constants[1];
                } else {
                    // Otherwise the creature turns to face opposite its target, switches to state
                    // constants[18] when within constants[47] horizontally, and resets its
                    // counters and animStep.
                    this.state = constants[17];
                    if (this.target != null) {
                        this.facing = -this.target.facing;
                        if (MathUtil.abs(this.posX - this.target.posX) < constants[47]) {
                            this.state = constants[18];
                        }
                    }
                    this.counter = constants[1];
                    this.baseLine = constants[1];
                    this.phaseTimer = constants[1];
                    this.animStep = constants[1];
                }
                // The target is cleared each time animStep runs out, so it must be set again
                // before the next expiry for the first branch to depend on it.
                this.target = null;
            }
        }
    }
}
