/*
 * Simulates and draws one creature of the game world. update runs a per-tick state machine keyed
 * on state, and draw paints the sprite, a health bar and badge for the player's current target,
 * and status overlays. Type data for every creature sits in the shared static segments array
 * indexed by kind, and nearly every method reads segments[kind] for images, layers, frame rows,
 * move type, patrol range and speed. update dispatches by state to updateState, updateAttack,
 * updateTracking or updateMovement, then runs stepMovement and prune unless a branch returns
 * first; start, setBehavior, setTarget and setLeader set a target and state beforehand. Every
 * number comes from constTable, which class initialization fills before anything reads it.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A final Entity subtype holding per-instance state: flags, grid and position coordinates,
 * counters, and links to other Creature and Actor objects. The class also owns three static byte
 * tables, animData, frameData and animFrames. The static block builds them once, when the class is
 * first initialized, and every instance reads the same arrays.
 */
public final class Creature extends Entity {

	/**
	 * Drawn as the constTable[126] atlas icon above the sprite while true. Its height offset
	 * depends on whether the health bar and a badge label are showing. The falling state clears it
	 * along with the other four status flags.
	 */
	public boolean active;
	/**
	 * While set, draw alternates two atlas frames at half the sprite height every constTable[18]
	 * ticks. The chase step and the return-home step in the attack code are both suppressed, and
	 * updateAttack zeroes extent and returns without moving.
	 */
	public boolean blinking;
	/**
	 * Works together with moving. The chase step toward a target needs both set and blinking
	 * clear, while the return-home step needs all three clear. draw cycles three atlas frames
	 * above the sprite while it is set, and updateAttack zeroes extent and returns early.
	 */
	public boolean dirty;
	/**
	 * Selects the layered, multi-part sprite path in draw and the boss branches of update, which
	 * read frame numbers from segments[kind].data and rows instead of indexing images directly.
	 * draw also forces width and height to constTable[63] on every call while it is set.
	 */
	public boolean animating;
	/**
	 * While set, updateAttack returns at once, so the patrol move types stop moving. draw adds the
	 * constTable[131] atlas region at the creature's feet. It also enables the chase step,
	 * together with dirty.
	 */
	public boolean moving;
	/**
	 * Turns on the dying overlay in draw, which walks four atlas frames around four spots of the
	 * sprite over animTick % constTable[49]. The falling state clears it.
	 */
	public boolean dying;
	/**
	 * Pending-hit flag. When it is set and the state is not constTable[12], update delivers
	 * showDamage to aiTarget once and then clears both. start sets it, and each attack that
	 * resolves against a target clears it.
	 */
	public boolean active2;
	public boolean visible;
	/**
	 * Set by resetState. updateState reads it, when anchor is also set, as the cue to start
	 * falling with drift taken from anchor.facing. updateAttack starts the same fall whenever it
	 * is set.
	 */
	public boolean dead;

	/**
	 * When true, update removes the creature from World.creatures once aggroRange drops to zero or
	 * below. Creatures built with false stay listed even at zero health.
	 */
	private boolean editable;
	/**
	 * Override flags for the follower branch of updateAttack. While the head node is idle and the
	 * creature is at least mode away from home, one of them is set so facing2 is forced back
	 * toward home just before the move. Inside the range they keep their values from earlier
	 * ticks. Both are cleared while the head node is active.
	 */
	private boolean faceLeft;
	private boolean checked;

	/**
	 * Chooses how a linked or tracking hit is shown. 0 spawns a SpriteEffect, and constTable[0]
	 * spawns an AnimationTask when animType is not negative. Any other value shows nothing. Set
	 * only through setAnimation.
	 */
	private byte mode;
	/**
	 * Index into Actor.defaultBytes. Its entry is added to the drawn y while channel is not
	 * negative. The constructor sets it to constTable[2]. draw advances and wraps it for kinds
	 * constTable[114] to constTable[117], and updateAttack resets it to constTable[2] whenever a
	 * hovering creature takes a vertical step.
	 */
	private byte channel;
	/**
	 * Row of segments[kind].rows that updateMovement and updateTracking copy into animationSet and
	 * read frames from during a linked or tracking attack. Set only through setAnimation.
	 */
	private byte frameSetIndex;

	/**
	 * Index into segments. getType, update and most helpers read segments[kind] without a range
	 * check, so it must be a valid index. Many branches also compare it directly with constTable
	 * entries to pick frames and effects.
	 */
	public int kind;
	/**
	 * Read only by getAnimCode to pick the health bar fill color.
	 */
	public int color;
	/**
	 * Paired with aggroRange to scale the health bar. The larger of the two counts as a full bar,
	 * so the fill never exceeds the bar.
	 */
	public int indexA;
	/**
	 * Vertical home position, copied from posY in the constructor. Return-home steps pull posY
	 * toward it, hovering move types turn around relative to it, and the case 6 state lands
	 * exactly on it.
	 */
	public int colIndex;
	/**
	 * gridX and gridY are passed unchanged to showDamage and Missile.spawn with each attack.
	 * Nothing in this class computes them.
	 */
	public int gridX;
	public int gridY;
	public int posX;
	public int posY;
	/**
	 * Filled lazily from the first image's size the first time draw runs for a non-animating
	 * creature, and set to constTable[63] on every draw for animating ones. The health bar, effect
	 * offsets and status overlays all use width and height, so they read 0 until draw has run
	 * once.
	 */
	public int width;
	public int height;
	/**
	 * Wall-clock time of the last resetState, 0 until then. For kinds constTable[13] and
	 * constTable[14] the falling state ends once more than 1200 ms have passed since it. draw's
	 * shrinking death sprite picks its height from the same gap.
	 */
	private long lastTick;
	/**
	 * Time at which updateAttack last sent the creature to its idle state at random. The waiting
	 * states only let an attack start once currentTimeMillis reaches elapsed plus the shared
	 * startTime.
	 */
	private long elapsed;
	/**
	 * Bounce cooldown for the falling state. A bounce sets it to constTable[49], and it counts
	 * down by constTable[0] per tick while in bounds. A new bounce is allowed only when it reaches
	 * 0.
	 */
	private int counter;
	/**
	 * Position in segments[kind].data for the layered draw paths. It advances every constTable[18]
	 * ticks unless state is constTable[12], and wraps to constTable[1] after the last entry.
	 */
	private int cycleIndex;
	/**
	 * State value that update switches on with case labels 1 to 9. With 0, update gets the same
	 * ready value as a missing type. A value without a case runs nothing in the switch but still
	 * reaches stepMovement, the removal check and prune.
	 */
	public int state;
	/**
	 * Horizontal home position, set from posX in the constructor. Patrol moves turn around at
	 * homeX plus or minus segments[kind].mode, and return-home steps aim for it.
	 */
	public int homeX;
	/**
	 * Horizontal direction multiplier for patrol moves and the sign draw uses to mirror. Instance
	 * initializers run after class initialization has filled constTable, so this read and the one
	 * for baseIndex happen in order.
	 */
	public int facing2 = constTable[0];
	/**
	 * Countdown for updateState. Each pass there decrements it, and while it stays positive
	 * nothing else happens. Once it reaches zero or below, the next state is chosen. resetAction
	 * sets it to constTable[45], and several states clear it on every tick.
	 */
	private int actionSlot;
	/**
	 * Multi-purpose tick counter. While falling it is the vertical step. In the waiting states it
	 * counts the wait. During attacks it marks the phase: 0 is the strike and constTable[0] is the
	 * return home.
	 */
	private int actionTimer;
	/**
	 * Selects the attack target. 0 reads aiTarget, and constTable[0] reads behavior2's slotIndex
	 * and stackCount as a position. updateMovement and updateTracking overwrite it with
	 * frameSetIndex to pick a row of rows.
	 */
	private int animationSet;
	/**
	 * Position in the current data or rows list for animating creatures. Each reader wraps it back
	 * to constTable[1] on its own bounds test, and start seeds it per kind.
	 */
	private int frameIndex;
	/**
	 * Serves as health. Zero or below forces the death handling in update, and the health bar
	 * shows its share of the larger of itself and indexA. Leaving the map restores it from the
	 * type's frameCount.
	 */
	public int aggroRange;
	/**
	 * Horizontal step added to posX on each falling tick. During attacks it is reused as a strike
	 * tick counter, so every exit from an attack clears it.
	 */
	public int drift;
	private int behavior;
	/**
	 * Current frame. For plain sprites it indexes segments[kind].images, and for layered ones it
	 * indexes layers. Almost every branch of update rewrites it, and isOnScreen rejects a
	 * non-animating creature whose extent has no loaded image.
	 */
	private int extent;
	/**
	 * Vertical direction multiplier for the hovering and linear move types. It becomes
	 * constTable[2] once posY passes colIndex + constTable[47], and constTable[0] once posY is
	 * under the tick-dependent upper limit.
	 */
	private int baseIndex = constTable[0];

	/**
	 * Creature to home in on. stepMovement moves toward it and clears it on arrival. While it is
	 * set, the case 3 state hands the attack to updateMovement.
	 */
	private Creature leader;
	/**
	 * Actor that start assigns as the attack target. Attacks with animationSet 0 read its position
	 * without a null check, so it must be set while they run. It is cleared after a pending hit is
	 * delivered.
	 */
	private Actor aiTarget;
	/**
	 * When set, updateState uses it for the falling direction and a distance check and then clears
	 * it on the same pass. resetState only marks dead while it is set, leaving the fall to
	 * updateState or updateAttack.
	 */
	public Actor anchor;
	/**
	 * Actor set by setTarget. stepMovement moves toward it and clears it on arrival. While it is
	 * set, the case 3 state goes to updateMovement, which prefers it over leader as the target.
	 */
	public Actor carrier;
	/**
	 * Leader for the follower branch of move type 4, used by kinds from constTable[113] up.
	 * Without it, that branch leaves the creature where it is.
	 */
	public Actor headNode;
	/**
	 * Shared by all creatures. When set, its levelTick decides the falling drift rule in place of
	 * the current player's.
	 */
	public static Actor focusPoint;
	/**
	 * Item target for setBehavior attacks. Its slotIndex and stackCount are read as a position,
	 * and a close strike sets its enabled flag.
	 */
	private ItemRef behavior2;

	/**
	 * Created in the constructor and not reassigned anywhere in this class. update only tests it
	 * for null.
	 */
	private SynchronizedVector children;
	/**
	 * Type table shared by all creatures, indexed by kind. The constructor stores an empty images
	 * array and requests the sprite when images is null, so images can be empty while the load is
	 * pending.
	 */
	public static Monster[] segments;

	/**
	 * Lookup key for findByKey, and the value non-boss ranged attacks pass to Missile.spawn.
	 */
	public short facing;
	/**
	 * Variant number. findBySeed matches on it, and its remainders lengthen waits and add to
	 * speeds, so creatures of one kind fall out of step. armor equal to constTable[2] keeps update
	 * from forcing death at zero health.
	 */
	public short armor;
	/**
	 * Index into Strings.badgeLabels for the label above the sprite. Values constTable[0],
	 * constTable[18] and constTable[12] also thicken and widen the health bar. Boss missiles pass
	 * it to Missile.spawn where non-boss shots pass facing.
	 */
	public short badge;
	/**
	 * Effect id for linked and tracking hits. A negative value makes the case 3 state run the
	 * ordinary attack instead of updateTracking. constTable[2] is replaced by constTable[144] in
	 * the SpriteEffect calls of updateMovement and stepMovement.
	 */
	public short animType;

	/**
	 * Per-kind rows read by sample, indexed by kind minus constTable[3]. Built once in the static
	 * block and shared by every instance.
	 */
	private static byte[][] frameData;
	/**
	 * Sprite created by the most recent constructor call for kind constTable[7]. Each such
	 * creature replaces it and adds the new one to defaults.
	 */
	private static Sprite animSet;
	/**
	 * Per-kind rows read by frameAt for the case 9 state, indexed by kind minus constTable[3].
	 */
	private static byte[][] animFrames;
	/**
	 * Per-kind rows read by animFrame for idle and patrol frames, indexed by kind minus
	 * constTable[3].
	 */
	private static byte[][] animData;
	/**
	 * Decoded text produced by initTables. initIntTable splits it into constTable.
	 */
	private static String encodedTable;

	/**
	 * Every numeric constant in this class is read from here. initIntTable fills it during class
	 * initialization, before the byte tables, instance initializers or any method read it.
	 */
	private static int[] constTable;
	private static int guard;
	/**
	 * Prefix printed with the kind when drawBack or drawFlipped fails.
	 */
	private static String auxText;
	/**
	 * Prefix printed with the kind when the cycling layered draw loop or drawOverlay fails.
	 */
	private static String drawErrorPrefix;
	/**
	 * Random delay between constTable[10] and constTable[11], redrawn by every constructor call
	 * and shared by all creatures. The waiting states add it to elapsed and compare the sum with
	 * the clock.
	 */
	private static long startTime;

	/**
	 * Shared list that receives the Sprite made for each kind constTable[7] creature.
	 */
	public static SynchronizedVector defaults;


	static {
		// initTables must run first. It fills encodedTable, which initIntTable turns into
		// constTable, and every line after these two indexes constTable.
		initTables();
		initIntTable();
		defaults = new SynchronizedVector();
		// per-entry byte rows, indexed through the constant table
		byte[][] table = new byte[constTable[147]][];
		// row is a scratch reference. Each new byte[...] gives a fresh array, so writes after the
		// next allocation go to the new row and never change one already stored in table.
		byte[] row = new byte[constTable[45]];
		row[constTable[1]] = (byte) constTable[12];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[17];
		row[constTable[12]] = (byte) constTable[44];
		table[constTable[1]] = row;
		// Some slots get an array whose entries are never written; every element of a new Java
		// byte array starts at 0.
		table[constTable[0]] = new byte[constTable[0]];
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[18];
		row[constTable[0]] = (byte) constTable[18];
		row[constTable[18]] = (byte) constTable[18];
		row[constTable[12]] = (byte) constTable[18];
		row[constTable[45]] = (byte) constTable[12];
		row[constTable[17]] = (byte) constTable[12];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[18]] = row;
		row = new byte[constTable[18]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		table[constTable[12]] = row;
		row = new byte[constTable[18]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		table[constTable[45]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[12];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[17];
		table[constTable[17]] = row;
		table[constTable[44]] = new byte[constTable[0]];
		row = new byte[constTable[44]];
		row[constTable[1]] = (byte) constTable[12];
		row[constTable[0]] = (byte) constTable[12];
		row[constTable[18]] = (byte) constTable[45];
		row[constTable[12]] = (byte) constTable[45];
		row[constTable[45]] = (byte) constTable[17];
		row[constTable[17]] = (byte) constTable[17];
		table[constTable[46]] = row;
		table[constTable[8]] = new byte[constTable[0]];
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[12];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[17];
		table[constTable[16]] = row;
		row = new byte[constTable[17]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		row[constTable[12]] = (byte) constTable[12];
		row[constTable[45]] = (byte) constTable[45];
		table[constTable[43]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[12];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[17];
		table[constTable[139]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[45];
		row[constTable[0]] = (byte) constTable[17];
		row[constTable[18]] = (byte) constTable[44];
		table[constTable[54]] = row;
		table[constTable[111]] = new byte[constTable[0]];
		row = new byte[constTable[18]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		table[constTable[140]] = row;
		row = new byte[constTable[18]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		table[constTable[53]] = row;
		row = new byte[constTable[44]];
		row[constTable[1]] = (byte) constTable[12];
		row[constTable[0]] = (byte) constTable[12];
		row[constTable[18]] = (byte) constTable[45];
		row[constTable[12]] = (byte) constTable[45];
		row[constTable[45]] = (byte) constTable[17];
		row[constTable[17]] = (byte) constTable[17];
		table[constTable[49]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[148]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[149]] = row;
		row = new byte[constTable[45]];
		row[constTable[1]] = (byte) constTable[17];
		row[constTable[0]] = (byte) constTable[44];
		row[constTable[18]] = (byte) constTable[46];
		row[constTable[12]] = (byte) constTable[8];
		table[constTable[150]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[52]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[151]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[128]] = row;
		row = new byte[constTable[45]];
		row[constTable[1]] = (byte) constTable[12];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[17];
		row[constTable[12]] = (byte) constTable[44];
		table[constTable[152]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[47]] = row;
		row = new byte[constTable[45]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		row[constTable[12]] = (byte) constTable[12];
		table[constTable[153]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[125]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[154]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[127]] = row;
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[155]] = row;
		table[constTable[98]] = new byte[constTable[0]];
		table[constTable[156]] = new byte[constTable[0]];
		table[constTable[157]] = new byte[constTable[0]];
		table[constTable[124]] = new byte[constTable[0]];
		row = new byte[constTable[12]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		row[constTable[18]] = (byte) constTable[18];
		table[constTable[158]] = row;
		table[constTable[159]] = new byte[constTable[0]];
		table[constTable[160]] = new byte[constTable[0]];
		row = new byte[constTable[44]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		table[constTable[161]] = row;
		row = new byte[constTable[43]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		row[constTable[8]] = (byte) constTable[45];
		row[constTable[16]] = (byte) constTable[45];
		table[constTable[162]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[163]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[63]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[164]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[165]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[166]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[167]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[168]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[169]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[170]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[51]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[171]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[172]] = row;
		row = new byte[constTable[18]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		table[constTable[173]] = row;
		row = new byte[constTable[18]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[0];
		table[constTable[174]] = row;
		// animData now holds the finished table. The locals table and row are reused below for
		// frameData.
		animData = table;

		// frameData has constTable[174] slots, indexed by kind minus constTable[3] in sample.
		table = new byte[constTable[174]][];
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[1]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[0]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[18]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[12]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[45]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[17]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[44]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[46]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[8]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[16]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[43]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[139]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[54]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[111]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[140]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[53]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[49]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[148]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[149]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[150]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[52]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[151]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[128]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[152]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[47]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[153]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[125]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[154]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[127]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[155]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[98]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[156]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[157]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[124]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[158]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[159]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[160]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[161]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[162]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[163]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[63]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[164]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[165]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[166]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[167]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[168]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[169]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[170]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[51]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[171]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[172]] = row;
		table[constTable[173]] = new byte[constTable[0]];
		// frameData is assigned only after all its rows are filled.
		frameData = table;

		// animFrames is built the same way, with constTable[174] slots, and frameAt reads it for
		// the case 9 state.
		table = new byte[constTable[174]][];
		row = new byte[constTable[17]];
		row[constTable[1]] = (byte) constTable[17];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[12];
		row[constTable[12]] = (byte) constTable[18];
		row[constTable[45]] = (byte) constTable[0];
		table[constTable[1]] = row;
		// Slots with arrays of length constTable[1] hold no frames of their own. If that length is
		// zero, frameAt's remainder throws and its catch returns constTable[1].
		table[constTable[0]] = new byte[constTable[1]];
		table[constTable[18]] = new byte[constTable[1]];
		table[constTable[12]] = new byte[constTable[1]];
		table[constTable[45]] = new byte[constTable[1]];
		table[constTable[17]] = new byte[constTable[1]];
		table[constTable[44]] = new byte[constTable[1]];
		row = new byte[constTable[17]];
		row[constTable[1]] = (byte) constTable[17];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[12];
		row[constTable[12]] = (byte) constTable[18];
		row[constTable[45]] = (byte) constTable[0];
		table[constTable[46]] = row;
		row = new byte[constTable[17]];
		row[constTable[1]] = (byte) constTable[17];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[12];
		row[constTable[12]] = (byte) constTable[18];
		row[constTable[45]] = (byte) constTable[0];
		table[constTable[8]] = row;
		row = new byte[constTable[17]];
		row[constTable[1]] = (byte) constTable[17];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[12];
		row[constTable[12]] = (byte) constTable[18];
		row[constTable[45]] = (byte) constTable[0];
		table[constTable[16]] = row;
		table[constTable[43]] = new byte[constTable[1]];
		row = new byte[constTable[17]];
		row[constTable[1]] = (byte) constTable[17];
		row[constTable[0]] = (byte) constTable[45];
		row[constTable[18]] = (byte) constTable[12];
		row[constTable[12]] = (byte) constTable[18];
		row[constTable[45]] = (byte) constTable[0];
		table[constTable[139]] = row;
		table[constTable[54]] = new byte[constTable[1]];
		table[constTable[111]] = new byte[constTable[1]];
		table[constTable[140]] = new byte[constTable[1]];
		table[constTable[53]] = new byte[constTable[1]];
		table[constTable[49]] = new byte[constTable[1]];
		table[constTable[148]] = new byte[constTable[1]];
		table[constTable[149]] = new byte[constTable[1]];
		table[constTable[150]] = new byte[constTable[1]];
		table[constTable[52]] = new byte[constTable[1]];
		table[constTable[151]] = new byte[constTable[1]];
		table[constTable[128]] = new byte[constTable[1]];
		table[constTable[152]] = new byte[constTable[1]];
		table[constTable[47]] = new byte[constTable[1]];
		table[constTable[153]] = new byte[constTable[1]];
		table[constTable[125]] = new byte[constTable[1]];
		table[constTable[154]] = new byte[constTable[1]];
		table[constTable[127]] = new byte[constTable[1]];
		table[constTable[155]] = new byte[constTable[1]];
		table[constTable[98]] = new byte[constTable[1]];
		table[constTable[156]] = new byte[constTable[1]];
		table[constTable[157]] = new byte[constTable[1]];
		table[constTable[124]] = new byte[constTable[1]];
		table[constTable[158]] = new byte[constTable[1]];
		table[constTable[159]] = new byte[constTable[1]];
		table[constTable[160]] = new byte[constTable[1]];
		table[constTable[161]] = new byte[constTable[1]];
		table[constTable[162]] = new byte[constTable[1]];
		table[constTable[163]] = new byte[constTable[1]];
		table[constTable[63]] = new byte[constTable[1]];
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[164]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[165]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[166]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[167]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[168]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[169]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[170]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[51]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[171]] = row;
		row = new byte[constTable[8]];
		row[constTable[1]] = (byte) constTable[1];
		row[constTable[0]] = (byte) constTable[1];
		row[constTable[18]] = (byte) constTable[0];
		row[constTable[12]] = (byte) constTable[0];
		row[constTable[45]] = (byte) constTable[18];
		row[constTable[17]] = (byte) constTable[18];
		row[constTable[44]] = (byte) constTable[12];
		row[constTable[46]] = (byte) constTable[12];
		table[constTable[172]] = row;
		table[constTable[173]] = new byte[constTable[0]];
		// Assigned last, so no reader of animFrames sees a partly filled table.
		animFrames = table;
	}

	/**
	 * Builds a creature at (posX, posY), which also becomes its home. Arguments are copied into
	 * the fields of the same names, and facing is narrowed to short. Five kinds override the given
	 * state, kind constTable[7] also creates the player Sprite, and a missing image set for the
	 * kind is requested from the network once.
	 */
	public Creature(short armor, boolean 
			active, boolean blinking, boolean dying, boolean moving, boolean dirty,
	int kind, int color, int aggroRange, int facing,
	int indexA, short posX, short posY, byte state, byte badge,
	boolean animating, boolean editable)	{
		
		// children is created here and never replaced in this class, so update's non-null test on
		// it passes for every constructed creature.
		children = new SynchronizedVector();
		// lastTick stays 0 until resetState stamps the time, which the falling timer and the timed
		// death display both measure from.
		lastTick = 0L;
		frameIndex = constTable[1];
		// Boolean fields are set by comparing a constTable entry with zero. Here the pending-hit
		// flag comes from constTable[0], and dead from constTable[1] on the next line.
		active2 = constTable[0] != 0;
		dead = constTable[1] != 0;
		// channel starts at constTable[2]. draw only adds the Actor.defaultBytes offset while
		// channel is not negative.
		channel = (byte) constTable[2];
		cycleIndex = constTable[1];
		this.active = active;
		this.blinking = blinking;
		this.dying = dying;
		this.moving = moving;
		this.dirty = dirty;
		this.color = color;
		this.armor = armor;
		this.kind = kind;
		this.aggroRange = aggroRange;
		this.facing = (short) facing;
		this.posX = posX;
		// The spawn point becomes home. Patrol ranges, return-home steps and the case 6 landing
		// are all measured from homeX and colIndex.
		this.homeX = posX;
		this.posY = posY;
		this.colIndex = posY;
		// some kinds always start in a fixed state
		if(
		(kind == constTable[3] ||
				kind == constTable[4] ||
				 kind == constTable[5] ||
				  kind == constTable[6] ||
				   kind == constTable[7])) {
			// These five kinds ignore the state argument and start in constTable[8]. update later
			// forces kinds constTable[3], constTable[4] and constTable[5] back there whenever
			// aiTarget is empty.
			this.state = constTable[8];
		} else {
			this.state = state;
		}
		this.indexA = indexA;
		this.badge = (short) badge;
		this.animating = animating;
		// A kind constTable[7] creature gets a Sprite placed constTable[9] above its home, which
		// is added to defaults, and becomes Sprite.player. A later creature of this kind replaces
		// both animSet and Sprite.player.
		if (kind == constTable[7]) {
			animSet = new Sprite(homeX, colIndex - constTable[9]);
			defaults.addElement(animSet);
			Sprite.player = this;
		}
		// images of this kind are not loaded yet
		if (segments[kind].images == null) {
			// The empty array is stored before the request, so later creatures of the same kind
			// see images as non-null and do not request again. Until the real images arrive,
			// update treats any extent as not ready because it is past the array's length.
			segments[kind].images = new Image[constTable[1]];
			Network.instance().requestMonsterSprite(kind);
		}
		
		
		// startTime is static, so each new creature redraws the attack delay for all existing
		// ones.
		Creature.startTime = FixedTrig.randomInRange(constTable[10], constTable[11]);
		this.editable = editable;
	}

	// latest creature in the world list with the given facing that is not animating
	public static Creature findByKey(int key) {
		// Scans from the end, so the most recently added match wins. null elements are skipped,
		// and null is returned when nothing matches.
		for (int i = World.creatures.size() - constTable[0]; i >= 0; i--) {
			Creature c;
			if ((c = (Creature) World.creatures.elementAt(i)) != null) {
				// Animating creatures are never returned by this lookup, even when their facing
				// matches.
				if (c.facing == key && !c.animating) {
					return c;
				}
			}
		}
		return null;
	}

	
	/**
	 * Records how a later linked or tracking attack looks: the effect id, the row of rows to play
	 * and the effect system. It changes no state; the values apply on the next attack tick that
	 * reads them.
	 */
	public final void setAnimation(short 
			animType, byte frameSetIndex, byte mode) {

		this.animType = animType;
		this.frameSetIndex = frameSetIndex;
		this.mode = mode;

	}

	
	
	/**
	 * Runs for the case 7 state. It chooses extent from the type's width code, counts down
	 * actionSlot, and when the count runs out starts a fall or returns to normal play depending on
	 * anchor, dead and aggroRange.
	 */
	private void updateState() {
		// With the grid enabled the creature is frozen in this state; even the countdown does not
		// change.
		if (CommandHandler.gridEnabled) {
			return;
		}
		// extent depends on the type's width
		extent = animating ?
				(getType().width == constTable[92] ? constTable[16]
						: getType().width == constTable[89] ? constTable[16]
								: getType().width == constTable[71] ? constTable[45]
										: getType().width == constTable[79]
												? constTable[54]
												: constTable[43])
				: constTable[18];
		// This chain overrides the animating-based choice above for the listed width codes. A
		// width matching none keeps that choice.
		if (getType().width == constTable[19]
				|| getType().width == constTable[20]) {
			extent = constTable[12];
		} else if (getType().width == constTable[75]) {
			extent = constTable[111];
		} else if (getType().width == constTable[107]
				|| getType().width == constTable[33]
				|| getType().width == constTable[108]
				|| getType().width == constTable[109]
				|| getType().width == constTable[110]) {
			extent = constTable[12];
		} else if (getType().width == constTable[3]
				|| getType().width == constTable[21]
				|| getType().width == constTable[6]
				|| getType().width == constTable[4]
				|| getType().width == constTable[22]) {
			extent = constTable[46];
		} else if (getType().width == constTable[31]
				|| getType().width == constTable[32]) {
			extent = constTable[44];
		} else if (getType().width == constTable[25]
				|| getType().width == constTable[24]
				|| getType().width == constTable[27]
				|| getType().width == constTable[7]) {
			extent = constTable[45];
		} else if (getType().width == constTable[42]) {
			extent = constTable[43];
		} else if (getType().width == constTable[26]) {
			extent = constTable[17];
		} else if (getType().width == constTable[5]) {
			extent = constTable[8];
		}
		// The countdown moves once per pass through updateState, which update only calls in the
		// case 7 state.
		actionSlot -= constTable[0];
		// While actionSlot is still positive the method ends here whichever way the inner test
		// goes. Only its expiry moves the state on.
		if (actionSlot > 0) {
			if (segments[kind].kind != 0) {
				if (posX > homeX - segments[kind].mode) {
					return;
				}
			}
		} else {

			// The fall (state constTable[0]) starts when an anchor is set and dead is true, or
			// when aggroRange is exactly 0. Otherwise the creature resumes in constTable[17].
			if ((anchor != null && dead) ||
					aggroRange == 0)

			{
				state = constTable[0];
				if (anchor != null) {
					// The fall's horizontal push is anchor.facing shifted left by constTable[12],
					// and its first vertical step is constTable[112]. counter 0 allows a bounce on
					// the first flagged tile.
					drift = anchor.facing << constTable[12];
				}
				actionTimer = constTable[112];
				counter = constTable[1];
			} else {
				state = constTable[17];
				if (anchor != null) {
					// facing2 is set opposite to the anchor's facing. A creature within
					// constTable[47] of the anchor horizontally goes to constTable[18] instead of
					// constTable[17].
					facing2 = -anchor.facing;
					if (FixedTrig.abs(posX - anchor.posX) < constTable[47]) {
						state = constTable[18];
					}
				}
				// The chained assignment is evaluated right to left and sets all four counters to
				// constTable[1] in one statement.
				this.counter = actionTimer = actionSlot = drift = constTable[1];
			}
			// anchor is cleared on every expiry, so the next countdown does not reuse it.
			anchor = null;
		}
	
	}

  // Decodes the string constants held by this part of the class.
  private static void initTables() {
    if (guard != guard) {
      int i = guard;
    }
    auxText = decodeString(new byte[] {});
    drawErrorPrefix = decodeString(new byte[] {});
    // enc is the encoded source of the text initIntTable splits into constTable. Its last two
    // bytes are the checksum that decodeString verifies, so the array has to change as a whole.
    byte[] enc = new byte[799];
    enc[0] = 82;
    enc[1] = 76;
    enc[2] = -43;
    enc[3] = -109;
    enc[4] = 16;
    enc[5] = -97;
    enc[6] = -106;
    enc[7] = -107;
    enc[8] = 90;
    enc[9] = 7;
    enc[10] = 120;
    enc[11] = -28;
    enc[12] = -96;
    enc[13] = -70;
    enc[14] = 39;
    enc[15] = 19;
    enc[16] = -126;
    enc[17] = -100;
    enc[18] = 37;
    enc[20] = 120;
    enc[21] = -49;
    enc[22] = -58;
    enc[23] = -27;
    enc[24] = 53;
    enc[25] = -53;
    enc[26] = -17;
    enc[27] = -9;
    enc[28] = 21;
    enc[29] = 111;
    enc[30] = 35;
    enc[32] = -14;
    enc[33] = -20;
    enc[34] = 55;
    enc[35] = 3;
    enc[36] = -16;
    enc[37] = 63;
    enc[38] = 54;
    enc[39] = -10;
    enc[40] = -3;
    enc[41] = 38;
    enc[42] = -97;
    enc[43] = -121;
    enc[44] = 93;
    enc[45] = 25;
    enc[47] = -16;
    enc[48] = -122;
    enc[49] = 60;
    enc[50] = 69;
    enc[51] = 37;
    enc[52] = -65;
    enc[53] = 31;
    enc[54] = 102;
    enc[55] = 5;
    enc[56] = -96;
    enc[57] = -104;
    enc[58] = 19;
    enc[59] = 87;
    enc[60] = 117;
    enc[61] = 73;
    enc[62] = 119;
    enc[63] = -96;
    enc[64] = 18;
    enc[65] = 12;
    enc[66] = 55;
    enc[67] = -46;
    enc[68] = 80;
    enc[69] = 95;
    enc[70] = -15;
    enc[71] = 85;
    enc[72] = -25;
    enc[73] = -122;
    enc[74] = -57;
    enc[75] = 103;
    enc[76] = -91;
    enc[77] = -71;
    enc[78] = -71;
    enc[79] = -112;
    enc[80] = 66;
    enc[81] = 92;
    enc[82] = -24;
    enc[83] = -126;
    enc[84] = 96;
    enc[85] = -113;
    enc[86] = -128;
    enc[87] = -91;
    enc[88] = 55;
    enc[89] = -74;
    enc[90] = 104;
    enc[91] = -122;
    enc[92] = -43;
    enc[93] = -23;
    enc[94] = -112;
    enc[95] = 7;
    enc[96] = 68;
    enc[97] = -84;
    enc[98] = 53;
    enc[99] = -78;
    enc[100] = 14;
    enc[101] = -81;
    enc[102] = -10;
    enc[103] = -11;
    enc[104] = 7;
    enc[105] = 40;
    enc[106] = -117;
    enc[107] = -57;
    enc[108] = 5;
    enc[109] = -39;
    enc[110] = 6;
    enc[111] = 115;
    enc[112] = -30;
    enc[113] = -4;
    enc[114] = 5;
    enc[115] = 32;
    enc[116] = -114;
    enc[117] = 47;
    enc[118] = 38;
    enc[119] = -59;
    enc[120] = 21;
    enc[121] = -83;
    enc[122] = -113;
    enc[123] = -105;
    enc[124] = 53;
    enc[125] = 79;
    enc[126] = -5;
    enc[127] = -32;
    enc[128] = -46;
    enc[129] = -52;
    enc[130] = 23;
    enc[131] = 91;
    enc[132] = -112;
    enc[133] = 31;
    enc[134] = 22;
    enc[135] = -41;
    enc[136] = -29;
    enc[137] = -58;
    enc[138] = -65;
    enc[139] = -89;
    enc[140] = 32;
    enc[141] = -7;
    enc[142] = 96;
    enc[143] = -48;
    enc[144] = 2;
    enc[145] = -39;
    enc[146] = 39;
    enc[147] = -62;
    enc[148] = -96;
    enc[149] = 79;
    enc[150] = -128;
    enc[151] = -120;
    enc[152] = -9;
    enc[153] = -10;
    enc[154] = 111;
    enc[155] = -79;
    enc[156] = -35;
    enc[157] = -87;
    enc[158] = 80;
    enc[159] = -128;
    enc[160] = -76;
    enc[161] = -78;
    enc[162] = -11;
    enc[163] = -14;
    enc[164] = 112;
    enc[165] = -4;
    enc[166] = 49;
    enc[167] = -75;
    enc[168] = -57;
    enc[169] = -90;
    enc[170] = 88;
    enc[171] = -125;
    enc[172] = -59;
    enc[173] = -103;
    enc[174] = -128;
    enc[175] = 55;
    enc[176] = 39;
    enc[177] = -68;
    enc[178] = -59;
    enc[179] = -94;
    enc[180] = 62;
    enc[181] = -91;
    enc[182] = -26;
    enc[183] = -123;
    enc[184] = 23;
    enc[185] = 24;
    enc[186] = -126;
    enc[187] = -41;
    enc[188] = -11;
    enc[189] = -55;
    enc[190] = 54;
    enc[191] = 98;
    enc[192] = -110;
    enc[193] = -116;
    enc[194] = 21;
    enc[195] = 16;
    enc[196] = -105;
    enc[197] = -33;
    enc[198] = -42;
    enc[199] = -43;
    enc[200] = 26;
    enc[201] = -119;
    enc[202] = -1;
    enc[203] = -25;
    enc[204] = 37;
    enc[205] = 127;
    enc[206] = -46;
    enc[207] = 16;
    enc[208] = -62;
    enc[209] = -36;
    enc[210] = 111;
    enc[211] = 2;
    enc[212] = -32;
    enc[213] = 15;
    enc[214] = 12;
    enc[215] = 37;
    enc[216] = -73;
    enc[217] = 54;
    enc[218] = -85;
    enc[219] = -73;
    enc[220] = 85;
    enc[221] = 105;
    enc[222] = 11;
    enc[223] = -64;
    enc[224] = 50;
    enc[225] = 44;
    enc[226] = 77;
    enc[227] = 113;
    enc[228] = -13;
    enc[229] = 60;
    enc[230] = -75;
    enc[231] = -74;
    enc[232] = -58;
    enc[233] = -85;
    enc[234] = 19;
    enc[235] = 71;
    enc[236] = -123;
    enc[237] = 89;
    enc[238] = 80;
    enc[239] = -80;
    enc[240] = 98;
    enc[241] = 124;
    enc[242] = 40;
    enc[243] = -30;
    enc[244] = 64;
    enc[245] = -81;
    enc[246] = -42;
    enc[247] = 69;
    enc[248] = -41;
    enc[249] = -106;
    enc[250] = -5;
    enc[251] = 23;
    enc[252] = -75;
    enc[253] = -119;
    enc[254] = -93;
    enc[255] = 96;
    enc[256] = 82;
    enc[257] = 76;
    enc[258] = 33;
    enc[259] = -110;
    enc[260] = 16;
    enc[261] = -97;
    enc[262] = 80;
    enc[263] = 115;
    enc[264] = 39;
    enc[265] = 70;
    enc[266] = 63;
    enc[267] = -31;
    enc[268] = 92;
    enc[269] = -7;
    enc[270] = -32;
    enc[271] = 80;
    enc[272] = 68;
    enc[273] = 110;
    enc[274] = 37;
    enc[275] = 66;
    enc[276] = 32;
    enc[277] = 91;
    enc[278] = -58;
    enc[279] = -27;
    enc[280] = 119;
    enc[281] = -120;
    enc[282] = -17;
    enc[283] = -9;
    enc[284] = 21;
    enc[285] = -102;
    enc[286] = -48;
    enc[288] = -14;
    enc[289] = 121;
    enc[290] = 117;
    enc[291] = 114;
    enc[292] = -16;
    enc[293] = -114;
    enc[294] = 54;
    enc[295] = 53;
    enc[296] = 71;
    enc[297] = 14;
    enc[298] = -97;
    enc[299] = -121;
    enc[300] = 69;
    enc[301] = -115;
    enc[303] = -16;
    enc[304] = 34;
    enc[305] = -106;
    enc[306] = 69;
    enc[307] = 34;
    enc[308] = -128;
    enc[309] = -57;
    enc[310] = 102;
    enc[311] = 5;
    enc[312] = -105;
    enc[313] = 15;
    enc[314] = 79;
    enc[315] = 87;
    enc[316] = 117;
    enc[317] = 15;
    enc[318] = -18;
    enc[319] = -96;
    enc[320] = 18;
    enc[321] = 12;
    enc[322] = 44;
    enc[323] = -46;
    enc[324] = 80;
    enc[325] = 95;
    enc[326] = 8;
    enc[327] = 85;
    enc[328] = -25;
    enc[329] = -122;
    enc[330] = 57;
    enc[331] = -24;
    enc[332] = -91;
    enc[333] = -71;
    enc[334] = -96;
    enc[335] = 127;
    enc[336] = 66;
    enc[337] = 92;
    enc[338] = -27;
    enc[339] = -64;
    enc[340] = 20;
    enc[341] = -113;
    enc[342] = -122;
    enc[343] = -91;
    enc[344] = 117;
    enc[345] = 25;
    enc[346] = 47;
    enc[347] = 55;
    enc[348] = -43;
    enc[349] = -81;
    enc[350] = 13;
    enc[351] = 64;
    enc[352] = -78;
    enc[353] = -84;
    enc[354] = 119;
    enc[355] = -48;
    enc[356] = 48;
    enc[357] = -1;
    enc[358] = -10;
    enc[359] = 55;
    enc[360] = -73;
    enc[361] = 102;
    enc[362] = -33;
    enc[363] = -57;
    enc[364] = 71;
    enc[365] = -66;
    enc[366] = -64;
    enc[367] = 48;
    enc[368] = -30;
    enc[369] = 58;
    enc[370] = 101;
    enc[371] = 98;
    enc[372] = -64;
    enc[373] = 47;
    enc[374] = -103;
    enc[375] = -59;
    enc[376] = 87;
    enc[377] = 22;
    enc[378] = -55;
    enc[379] = 51;
    enc[380] = 53;
    enc[381] = 9;
    enc[382] = 48;
    enc[383] = -90;
    enc[384] = 55;
    enc[385] = -52;
    enc[386] = 85;
    enc[387] = 18;
    enc[388] = 21;
    enc[389] = 31;
    enc[390] = 22;
    enc[391] = 21;
    enc[392] = -38;
    enc[393] = 76;
    enc[394] = -65;
    enc[395] = -89;
    enc[396] = 101;
    enc[397] = 63;
    enc[398] = -13;
    enc[399] = -48;
    enc[400] = 2;
    enc[401] = 28;
    enc[402] = -26;
    enc[403] = 69;
    enc[404] = -96;
    enc[405] = 79;
    enc[406] = 70;
    enc[407] = -90;
    enc[408] = 79;
    enc[409] = -10;
    enc[410] = 111;
    enc[411] = 119;
    enc[412] = -48;
    enc[413] = -48;
    enc[414] = 80;
    enc[415] = -128;
    enc[416] = 114;
    enc[417] = -87;
    enc[418] = 126;
    enc[419] = -14;
    enc[420] = 112;
    enc[421] = -65;
    enc[422] = 112;
    enc[423] = 74;
    enc[424] = -57;
    enc[425] = -90;
    enc[426] = 31;
    enc[427] = -63;
    enc[428] = 105;
    enc[429] = -103;
    enc[430] = -128;
    enc[431] = 112;
    enc[432] = 101;
    enc[433] = 64;
    enc[434] = -59;
    enc[435] = -94;
    enc[437] = 127;
    enc[438] = -26;
    enc[439] = -123;
    enc[440] = 23;
    enc[441] = -91;
    enc[442] = -49;
    enc[443] = -41;
    enc[444] = -11;
    enc[445] = 71;
    enc[446] = -16;
    enc[447] = 32;
    enc[448] = -110;
    enc[449] = 56;
    enc[450] = 21;
    enc[451] = 82;
    enc[452] = -48;
    enc[453] = 108;
    enc[454] = -42;
    enc[455] = -43;
    enc[456] = 103;
    enc[457] = 36;
    enc[458] = -1;
    enc[459] = -25;
    enc[460] = 37;
    enc[461] = -75;
    enc[462] = 32;
    enc[463] = 16;
    enc[464] = -62;
    enc[465] = 112;
    enc[466] = 101;
    enc[467] = 2;
    enc[468] = -32;
    enc[469] = 77;
    enc[470] = -109;
    enc[471] = 37;
    enc[472] = -73;
    enc[473] = 54;
    enc[474] = -23;
    enc[475] = 14;
    enc[476] = 85;
    enc[477] = 105;
    enc[478] = 16;
    enc[479] = 66;
    enc[480] = 50;
    enc[481] = 44;
    enc[482] = -75;
    enc[483] = -69;
    enc[484] = -80;
    enc[485] = 127;
    enc[486] = 118;
    enc[487] = -37;
    enc[488] = -121;
    enc[489] = -26;
    enc[490] = 95;
    enc[491] = 47;
    enc[492] = -123;
    enc[493] = 89;
    enc[494] = 64;
    enc[495] = -10;
    enc[496] = -69;
    enc[497] = 124;
    enc[498] = -123;
    enc[499] = -30;
    enc[500] = 126;
    enc[501] = -12;
    enc[502] = -90;
    enc[503] = 69;
    enc[504] = -41;
    enc[505] = -40;
    enc[506] = 83;
    enc[507] = 23;
    enc[508] = -75;
    enc[509] = -119;
    enc[510] = 118;
    enc[511] = 42;
    enc[512] = 82;
    enc[513] = 76;
    enc[514] = -43;
    enc[515] = -113;
    enc[516] = 47;
    enc[517] = -40;
    enc[518] = 81;
    enc[519] = 74;
    enc[520] = 90;
    enc[521] = 7;
    enc[522] = 120;
    enc[523] = -8;
    enc[524] = -27;
    enc[525] = -7;
    enc[526] = -32;
    enc[527] = 23;
    enc[528] = 94;
    enc[529] = -100;
    enc[530] = 37;
    enc[531] = 66;
    enc[532] = 31;
    enc[533] = -70;
    enc[534] = -58;
    enc[535] = -27;
    enc[536] = 119;
    enc[537] = 59;
    enc[538] = -99;
    enc[539] = -9;
    enc[540] = 21;
    enc[541] = 41;
    enc[542] = 23;
    enc[543] = -77;
    enc[544] = -14;
    enc[545] = -20;
    enc[546] = 117;
    enc[547] = 49;
    enc[548] = -128;
    enc[549] = 63;
    enc[550] = 54;
    enc[551] = 53;
    enc[552] = 58;
    enc[553] = -125;
    enc[554] = -97;
    enc[555] = -121;
    enc[556] = 70;
    enc[557] = 94;
    enc[558] = -103;
    enc[559] = -16;
    enc[560] = 34;
    enc[561] = 59;
    enc[562] = 6;
    enc[563] = -72;
    enc[564] = -128;
    enc[565] = 111;
    enc[566] = 103;
    enc[567] = -58;
    enc[568] = 34;
    enc[569] = -42;
    enc[570] = 8;
    enc[571] = -108;
    enc[572] = 48;
    enc[573] = 10;
    enc[574] = -73;
    enc[575] = -29;
    enc[576] = 18;
    enc[577] = 12;
    enc[578] = -106;
    enc[579] = -111;
    enc[580] = 52;
    enc[581] = 95;
    enc[582] = 86;
    enc[583] = 85;
    enc[584] = -60;
    enc[585] = -122;
    enc[586] = 127;
    enc[587] = 103;
    enc[588] = -113;
    enc[589] = -71;
    enc[590] = -96;
    enc[591] = -111;
    enc[592] = -123;
    enc[593] = -114;
    enc[594] = -27;
    enc[595] = -126;
    enc[596] = 96;
    enc[597] = 107;
    enc[598] = -122;
    enc[599] = -91;
    enc[600] = 55;
    enc[601] = -84;
    enc[602] = 47;
    enc[603] = 55;
    enc[604] = -47;
    enc[605] = 39;
    enc[606] = -112;
    enc[607] = 64;
    enc[608] = -74;
    enc[609] = -32;
    enc[610] = 53;
    enc[611] = -78;
    enc[612] = 49;
    enc[613] = 29;
    enc[614] = -10;
    enc[615] = -11;
    enc[616] = 58;
    enc[617] = 43;
    enc[618] = -121;
    enc[619] = -57;
    enc[620] = 5;
    enc[621] = -34;
    enc[622] = 7;
    enc[623] = 107;
    enc[624] = -30;
    enc[625] = -4;
    enc[626] = 6;
    enc[627] = 33;
    enc[628] = -102;
    enc[629] = 47;
    enc[630] = 38;
    enc[631] = -58;
    enc[632] = 42;
    enc[633] = -83;
    enc[634] = -113;
    enc[635] = -105;
    enc[636] = 48;
    enc[637] = 78;
    enc[638] = -6;
    enc[639] = -32;
    enc[640] = -46;
    enc[641] = -55;
    enc[642] = 22;
    enc[643] = 101;
    enc[644] = -112;
    enc[645] = 31;
    enc[646] = 17;
    enc[647] = -42;
    enc[648] = -17;
    enc[649] = -58;
    enc[650] = -65;
    enc[651] = -89;
    enc[652] = 120;
    enc[653] = 121;
    enc[654] = 96;
    enc[655] = -48;
    enc[656] = 112;
    enc[657] = 28;
    enc[658] = -26;
    enc[659] = -115;
    enc[660] = -96;
    enc[661] = 79;
    enc[662] = 70;
    enc[663] = 101;
    enc[664] = -75;
    enc[665] = 118;
    enc[666] = 40;
    enc[667] = -76;
    enc[668] = -107;
    enc[669] = 56;
    enc[670] = -106;
    enc[671] = 53;
    enc[672] = -43;
    enc[673] = 108;
    enc[674] = -11;
    enc[675] = -14;
    enc[676] = -73;
    enc[677] = -65;
    enc[678] = -74;
    enc[679] = -75;
    enc[680] = 94;
    enc[681] = -90;
    enc[682] = 31;
    enc[683] = 7;
    enc[684] = 62;
    enc[685] = -103;
    enc[686] = -128;
    enc[687] = 112;
    enc[688] = -9;
    enc[689] = -68;
    enc[690] = -59;
    enc[691] = -94;
    enc[692] = -15;
    enc[693] = -17;
    enc[694] = -26;
    enc[695] = -123;
    enc[696] = 37;
    enc[697] = 86;
    enc[698] = -49;
    enc[699] = -41;
    enc[700] = -32;
    enc[701] = -55;
    enc[702] = -16;
    enc[703] = 32;
    enc[704] = -25;
    enc[705] = -116;
    enc[706] = 21;
    enc[707] = 82;
    enc[708] = 59;
    enc[709] = -33;
    enc[710] = -42;
    enc[711] = -43;
    enc[712] = 76;
    enc[713] = 6;
    enc[714] = -1;
    enc[715] = -25;
    enc[716] = 8;
    enc[717] = 57;
    enc[718] = 32;
    enc[719] = 16;
    enc[720] = -81;
    enc[721] = -36;
    enc[722] = 101;
    enc[723] = 2;
    enc[724] = 3;
    enc[725] = 15;
    enc[726] = 6;
    enc[727] = 37;
    enc[728] = -105;
    enc[729] = 54;
    enc[730] = -81;
    enc[731] = -73;
    enc[732] = 119;
    enc[733] = 105;
    enc[734] = 16;
    enc[735] = -64;
    enc[736] = 85;
    enc[737] = 44;
    enc[738] = -75;
    enc[739] = 50;
    enc[740] = 108;
    enc[741] = 127;
    enc[742] = 118;
    enc[743] = 117;
    enc[744] = 88;
    enc[745] = -26;
    enc[746] = 95;
    enc[747] = 71;
    enc[748] = -93;
    enc[749] = 89;
    enc[750] = 64;
    enc[751] = -80;
    enc[752] = 57;
    enc[753] = 124;
    enc[754] = -123;
    enc[755] = -30;
    enc[756] = -103;
    enc[757] = -81;
    enc[758] = -90;
    enc[759] = 69;
    enc[760] = 13;
    enc[761] = -106;
    enc[762] = 15;
    enc[763] = 23;
    enc[764] = -120;
    enc[765] = -119;
    enc[766] = -80;
    enc[767] = 96;
    enc[768] = 14;
    enc[769] = 76;
    enc[770] = -43;
    enc[771] = -110;
    enc[772] = -59;
    enc[773] = -97;
    enc[774] = -106;
    enc[775] = -107;
    enc[776] = -15;
    enc[777] = 70;
    enc[778] = 63;
    enc[779] = 39;
    enc[780] = -44;
    enc[781] = -7;
    enc[782] = -32;
    enc[783] = 80;
    enc[784] = -45;
    enc[785] = -100;
    enc[786] = 37;
    enc[787] = 66;
    enc[788] = -18;
    enc[789] = -49;
    enc[790] = -58;
    enc[791] = -27;
    enc[792] = -70;
    enc[793] = 118;
    enc[794] = -17;
    enc[795] = -9;
    enc[796] = 33;
    enc[797] = 27;
    enc[798] = 15;
    // encodedTable must be assigned here, because initIntTable, called right after, reads it.
    encodedTable = decodeString(enc);
  }

    /**
     * Advances this creature by one tick. Every branch reads segments[this.kind], so kind must be a
     * valid index into segments. When the readiness test fails, nothing changes: no movement, no
     * stepMovement and no prune.
     */
    public final void update() {
        // only update when the type and the current frame are usable
        int ready;
        // Every unusable case sets ready to constTable[1]. The test at the end then only asks whether
        // ready is non-zero.
        if(segments[this.kind] == null) {
            ready = constTable[1];
        } else if(segments[this.kind].images == null) {
            ready = constTable[1];
        } else if(!this.animating) {
            if(this.extent >= segments[this.kind].images.length) {
                ready = constTable[1];
            } else if(segments[this.kind].images[this.extent] == null) {
                ready = constTable[1];
            } else {
                // A plain sprite needs the frame at extent to exist. Then a state of 0 gets the
                // same ready value as the unusable cases.
                ready = this.state != 0?constTable[0]:constTable[1];
            }
        } else {
            // Animating creatures skip the image check, because they draw from layers rather than
            // images[extent].
            ready = this.state != 0?constTable[0]:constTable[1];
        }
        if(ready != 0) {
            // These kinds cannot act without a player target, so they are forced into state
            // constTable[8] as soon as aiTarget is empty.
            if(this.aiTarget == null && (this.kind == constTable[3] || this.kind == constTable[4] || this.kind == constTable[5])) {
                this.state = constTable[8];
            }
            // Everything below, including stepMovement, the removal check and prune, runs only
            // inside this block.
            if(this.children != null || segments[this.kind].mode == 0) {
                // A hit left pending from an earlier tick is delivered once. Clearing aiTarget
                // afterwards stops a second delivery. In state constTable[12] the pending hit is held
                // back.
                if(this.state != constTable[12] && this.active2) {
                    if(this.aiTarget != null) {
                        this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                        this.aiTarget = null;
                    }
                    // active2 is cleared even when aiTarget was already null, so a flag left
                    // without a target is dropped as well.
                    this.active2 = constTable[1] != 0;
                }
                // With no health left, the state is forced to constTable[0] before the switch, unless
                // armor equals constTable[2]. The death handling in this tick therefore uses the
                // forced state.
                if(this.aggroRange <= 0 && this.armor != constTable[2]) {
                    this.state = constTable[0];
                }
                // Case labels are literal state numbers. A state without a case runs nothing here
                // but still reaches stepMovement, the removal check and prune.
                switch(this.state) {
                    case 1:
                        // falling: gravity, horizontal drift and bouncing off flagged tiles
                        this.active = constTable[1] != 0;
                        this.blinking = constTable[1] != 0;
                        this.dying = constTable[1] != 0;
                        this.moving = constTable[1] != 0;
                        this.dirty = constTable[1] != 0;
                        // Kinds constTable[13] and constTable[14] skip the physics and only wait
                        // out the 1200 ms timer at the end of this case.
                        if(this.kind != constTable[13] && this.kind != constTable[14]) {
                            // actionTimer is stepped first and then added to posY. The step size
                            // therefore changes every tick, like a velocity under constant
                            // acceleration, and bounces act on it by flipping actionTimer.
                            this.actionTimer += constTable[0];
                            this.posY += this.actionTimer;
                            // focusPoint takes priority over the current player; its level
                            // (levelTick) decides the drift step, and Actor.getInstance() is then
                            // not consulted.
                            if(Creature.focusPoint != null) {
                                // Above level constTable[15], drift grows away from the middle
                                // band every constTable[16] ticks. At or below it, drift is
                                // pulled back toward the band every constTable[18] ticks. Values
                                // inside the band between constTable[2] and constTable[0] are never
                                // touched.
                                if(Creature.focusPoint.levelTick > constTable[15]) {
                                    if(MainCanvas.animTick % constTable[16] == 0) {
                                        if(this.drift > constTable[0]) {
                                            this.drift += constTable[17];
                                        } else if(this.drift < constTable[2]) {
                                            this.drift -= constTable[17];
                                        }
                                    }
                                } else if(MainCanvas.animTick % constTable[18] == 0) {
                                    if(this.drift > constTable[0]) {
                                        this.drift -= constTable[0];
                                    } else if(this.drift < constTable[2]) {
                                        this.drift += constTable[0];
                                    }
                                }
                            } else if(Actor.getInstance() != null) {
                                // Same drift rule as the focusPoint branch, applied to the
                                // current player when no focusPoint is set.
                                if(Actor.getInstance().levelTick > constTable[15]) {
                                    if(MainCanvas.animTick % constTable[16] == 0) {
                                        if(this.drift > constTable[0]) {
                                            this.drift += constTable[17];
                                        } else if(this.drift < constTable[2]) {
                                            this.drift -= constTable[17];
                                        }
                                    }
                                } else if(MainCanvas.animTick % constTable[18] == 0) {
                                    if(this.drift > constTable[0]) {
                                        this.drift -= constTable[0];
                                    } else if(this.drift < constTable[2]) {
                                        this.drift += constTable[0];
                                    }
                                }
                            }
                            // Horizontal movement is applied every tick with whatever drift is
                            // now, even on ticks when the drift step did not run.
                            this.posX += this.drift;
                            // self and frameValue carry the result of the kind chain into one
                            // assignment. Only the first matching branch sets them, and kinds
                            // matching none get constTable[43] when animating or constTable[18]
                            // otherwise.
                            Creature self;
                            int frameValue;
                            if(this.kind != constTable[19] && this.kind != constTable[20]) {
                                if(this.kind != constTable[3] && this.kind != constTable[21] && this.kind != constTable[6]
                                        && this.kind != constTable[4] && this.kind != constTable[22]
                                        && this.kind != constTable[23]) {
                                    if(this.kind != constTable[24] && this.kind != constTable[25]
                                            && this.kind != constTable[26] && this.kind != constTable[27]
                                            && this.kind != constTable[28] && this.kind != constTable[29]
                                            && this.kind != constTable[30]) {
                                        if(this.kind != constTable[31] && this.kind != constTable[32]) {
                                            if(this.kind == constTable[5]) {
                                                self = this;
                                                frameValue = constTable[8];
                                            } else if(this.kind != constTable[33] && this.kind != constTable[34]
                                                    && this.kind != constTable[35] && this.kind != constTable[36]
                                                    && this.kind != constTable[37] && this.kind != constTable[38]
                                                    && this.kind != constTable[39]) {
                                                if(this.kind == constTable[40]) {
                                                    self = this;
                                                    frameValue = constTable[16];
                                                } else if(this.kind == constTable[41]) {
                                                    self = this;
                                                    frameValue = constTable[17];
                                                } else if(this.kind == constTable[42]) {
                                                    self = this;
                                                    frameValue = constTable[43];
                                                } else {
                                                    self = this;
                                                    frameValue = this.animating?constTable[43]:constTable[18];
                                                }
                                            } else {
                                                self = this;
                                                frameValue = constTable[12];
                                            }
                                        } else {
                                            self = this;
                                            frameValue = constTable[44];
                                        }
                                    } else {
                                        self = this;
                                        frameValue = constTable[45];
                                    }
                                } else {
                                    self = this;
                                    frameValue = constTable[46];
                                }
                            } else {
                                self = this;
                                frameValue = constTable[44];
                            }
                            // extent is written every falling tick, before the bounds test, so the
                            // bounce and the reset path both start from it.
                            self.extent = frameValue;
                            // The map size in tiles is multiplied by constTable[47] to match the
                            // position units. Only bottom, left and right are tested, so a creature
                            // above the top edge stays in play.
                            if(this.posY <= TileMap.mapHeight * constTable[47] && this.posX >= 0
                                    && this.posX <= TileMap.mapWidth * constTable[47]) {
                                // A bounce needs every bit of constTable[18] set in the tile flags,
                                // not just one of them. It is also blocked while the cooldown
                                // runs, so standing on one flagged tile for several ticks does not
                                // flip actionTimer back and forth.
                                if(this.counter == 0 && (TileMap.flagAtPixel(this.posX, this.posY) & constTable[18]) == constTable[18]) {
                                    // An actionTimer above constTable[45] is replaced by the fixed
                                    // constTable[48]. Any other value is negated, so small steps
                                    // reverse while large ones are capped to one set value.
                                    this.actionTimer = this.actionTimer > constTable[45]?constTable[48]:-this.actionTimer;
                                    this.counter = constTable[49];
                                }
                                // The cooldown counts down on every in-bounds tick. Because a
                                // bounce sets it and the decrement follows on the same tick, the
                                // count starts at once.
                                if(this.counter > 0) {
                                    this.counter -= constTable[0];
                                }
                                // Staying in bounds ends the case here, so the 1200 ms test below
                                // is reached only by kinds constTable[13] and constTable[14].
                                break;
                            }
                            // left the map bounds: reset position, health and state
                            this.actionTimer = constTable[1];
                            this.drift = constTable[1];
                            this.posX = this.posY = constTable[1];
                            // Health is restored from the type's frameCount, so a creature that
                            // leaves the map returns at position constTable[1], constTable[1] with
                            // fresh health in state constTable[1].
                            this.aggroRange = this.getType().frameCount;
                            this.state = constTable[1];
                            // Kinds below constTable[3] restart on a fixed frame. Others take
                            // sample, which depends on the tick.
                            if(this.kind < constTable[3]) {
                                this.extent = constTable[1];
                            } else {
                                this.extent = this.sample(MainCanvas.animTick);
                            }
                            this.actionSlot = constTable[1];
                            // Returning here skips stepMovement, the dead-creature removal and
                            // prune for this tick. The reset state is only published on the
                            // next update.
                            return;
                        }
                        // lastTick is compared with the wall clock, so this 1200 ms limit holds
                        // no matter how many ticks pass. A paused tick loop can expire it at once.
                        if(System.currentTimeMillis() - this.lastTick > 1200L) {
                            // lastTick is only set by resetState, so this timer measures from the
                            // moment that ran.
                            this.state = constTable[1];
                        }
                        break;
                    // Waiting before an attack. Bosses step through data, and other creatures
                    // choose an idle frame by move type, until their wait count passes the
                    // threshold and state becomes constTable[17].
                    case 2:
                        // Waiting clears actionSlot on every tick of this state, whichever
                        // branch follows.
                        this.actionSlot = constTable[1];
                        // Bosses above kind constTable[20] wait only through data. With no
                        // data they do nothing in this state and never leave it from here.
                        if(this.animating && this.kind > constTable[20]) {
                            if(segments[this.kind].data != null) {
                                this.actionTimer += constTable[0];
                                // frameIndex advances once every constTable[18] ticks and wraps to
                                // constTable[1] past the end, so the index stays valid for the read
                                // just below.
                                if(MainCanvas.animTick % constTable[18] == 0) {
                                    this.frameIndex += constTable[0];
                                }
                                if(this.frameIndex >= segments[this.kind].data.length) {
                                    this.frameIndex = constTable[1];
                                }
                                this.extent = segments[this.kind].data[this.frameIndex];
                                // The wait is constTable[43] plus armor % constTable[43] ticks, so
                                // creatures with different variants spread out their attacks.
                                // Java's remainder keeps the sign of armor, so a negative
                                // armor shortens the wait.
                                if(this.actionTimer > constTable[43] + this.armor % constTable[43]
                                        && System.currentTimeMillis() - (this.elapsed + startTime) >= 0L) {
                                    // Clearing actionTimer here gives the boss a fresh count. The
                                    // walking path below keeps its count instead.
                                    this.state = constTable[17];
                                    this.actionTimer = constTable[1];
                                }
                            }
                            break;
                        }
                        // Move types 0 to 3 wait with a fixed frame and the attack interval. Types
                        // 4 and 5 wait only on the armor-based count. Any other move type just sits
                        // in this state.
                        switch(segments[this.kind].kind) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // The kind chain below only picks the idle frame shown while
                                // waiting. The count and the switch to constTable[17] apply to
                                // every kind with move type 0 to 3.
                                if(this.kind != constTable[19] && this.kind != constTable[20]) {
                                    if(this.kind != constTable[31] && this.kind != constTable[5]
                                            && this.kind != constTable[21] && this.kind != constTable[6]
                                            && this.kind != constTable[4] && this.kind != constTable[22]
                                            && this.kind != constTable[25] && this.kind != constTable[26]
                                            && this.kind != constTable[32] && this.kind != constTable[27]) {
                                        if(this.kind != constTable[3] && this.kind != constTable[4]) {
                                            if(this.kind == constTable[42]) {
                                                this.extent = constTable[45];
                                            } else {
                                                int currentKind = this.kind;
                                                this.extent = constTable[1];
                                            }
                                        } else {
                                            this.extent = constTable[44];
                                        }
                                    } else {
                                        this.extent = constTable[0];
                                    }
                                } else {
                                    this.extent = constTable[0];
                                }
                                this.actionTimer += constTable[0];
                                // Unlike the boss path, actionTimer is not cleared here. The attack
                                // state therefore starts with whatever count it had, and the
                                // attack code treats 0 and constTable[0] as separate phases.
                                if(this.actionTimer > constTable[43] + this.armor % constTable[43]
                                        && System.currentTimeMillis() - (this.elapsed + startTime) >= 0L) {
                                    this.state = constTable[17];
                                }
                                if(this.animating) {
                                    // Animating creatures then overwrite that frame with a
                                    // two-frame flicker driven by animTick % constTable[50].
                                    this.extent = MainCanvas.animTick % constTable[50] > constTable[0]?constTable[1]:constTable[0];
                                }
                                break;
                            case 4:
                            case 5:
                                if(!this.animating) {
                                    if(this.kind < constTable[3]) {
                                        // Kinds below constTable[3] toggle between two frames on
                                        // animTick % constTable[45]. Other kinds use animFrame's
                                        // per-kind table.
                                        this.extent = MainCanvas.animTick % constTable[45] > constTable[0]?constTable[1]:constTable[0];
                                    } else {
                                        this.extent = this.animFrame(MainCanvas.animTick);
                                    }
                                } else {
                                    // No wrap check happens here. frameIndex must already be inside
                                    // data, and data must be non-null for any boss
                                    // reaching this line.
                                    this.extent = segments[this.kind].data[this.frameIndex];
                                }
                                this.actionTimer += constTable[0];
                                // This threshold uses armor % constTable[12] with no base and no
                                // attack-interval check. Hovering types therefore switch sooner
                                // than walking ones.
                                if(this.actionTimer > this.armor % constTable[12]) {
                                    this.state = constTable[17];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // A linked creature or player hands the whole attack to updateMovement. The
                        // cooldown and targeting below apply only to unlinked creatures.
                        if(this.leader == null && this.carrier == null) {
                            // A negative animType selects the ordinary attack. Zero or above
                            // hands the tick to updateTracking.
                            if(this.animType < 0) {
                                // Bosses above kind constTable[20] animate their attack only through
                                // rows. When that is null, the boss stays in the
                                // attack state doing nothing.
                                if(this.animating && this.kind > constTable[20]) {
                                    if(segments[this.kind].rows != null) {
                                        // actionTimer 0 is the strike phase and actionTimer constTable[0] is
                                        // the return-home phase. The animation running past its
                                        // end is what moves a boss from the first to the second.
                                        if(this.actionTimer == 0) {
                                            int targetX = constTable[1];
                                            int targetY = constTable[1];
                                            // animationSet 0 reads aiTarget and constTable[0] reads
                                            // target. The one selected must be non-null. Any other
                                            // animationSet aims at position constTable[1], constTable[1].
                                            if(this.animationSet == 0) {
                                                targetX = this.aiTarget.posX;
                                                targetY = this.aiTarget.posY;
                                            } else if(this.animationSet == constTable[0]) {
                                                targetX = this.behavior2.slotIndex;
                                                targetY = this.behavior2.stackCount;
                                            }
                                            // In this boss path the frame counter moves once every
                                            // constTable[18] ticks. The near or far test below
                                            // then decides which row it indexes.
                                            if(MainCanvas.animTick % constTable[18] == 0) {
                                                this.frameIndex += constTable[0];
                                            }
                                            if(FixedTrig.abs(targetX - this.posX) >= constTable[51] && FixedTrig.abs(targetY - this.posY) >= constTable[43]) {
                                                // frameIndex is checked against the row about to be
                                                // read. Moving between near and far can leave
                                                // frameIndex past the end of the other row, and this
                                                // check puts it back to the start.
                                                if(this.frameIndex >= segments[this.kind].rows[constTable[0]].length) {
                                                    this.actionTimer = constTable[0];
                                                    this.frameIndex = constTable[1];
                                                }
                                                this.extent = segments[this.kind].rows[constTable[0]][this.frameIndex];
                                                break;
                                            }
                                            if(this.frameIndex >= segments[this.kind].rows[constTable[1]].length) {
                                                this.actionTimer = constTable[0];
                                                this.frameIndex = constTable[1];
                                            }
                                            this.extent = segments[this.kind].rows[constTable[1]][this.frameIndex];
                                            break;
                                        }
                                        if(this.actionTimer == constTable[0]) {
                                            if(segments[this.kind].kind != 0 && !this.blinking && !this.moving && !this.dirty) {
                                                // Each tick covers 1/constTable[45] of the remaining
                                                // distance. Integer division truncates toward zero,
                                                // so once the gap is smaller than the divisor the
                                                // step becomes 0. The arrival tolerance below must
                                                // cover that gap, or the creature never reaches
                                                // home.
                                                this.posX += (this.homeX - this.posX) / constTable[45];
                                                this.posY += (this.colIndex - this.posY) / constTable[45];
                                            }
                                            // Arrival is tested even when movement was blocked by
                                            // moveType 0 or a status flag. A creature already near
                                            // home still returns to state constTable[18].
                                            if(FixedTrig.abs(this.homeX - this.posX) < constTable[17] && FixedTrig.abs(this.colIndex - this.posY) < constTable[17]) {
                                                this.state = constTable[18];
                                                this.frameIndex = constTable[1];
                                                this.actionTimer = constTable[1];
                                                // drift doubles as the attack's tick counter in
                                                // this state, so it is cleared on the way out. That
                                                // keeps the next attack from inheriting an expired
                                                // timer.
                                                this.drift = constTable[1];
                                            }
                                        }
                                    }
                                    break;
                                }
                                // For ordinary creatures the kind chain first picks a default
                                // attack frame. The strike block below may replace it on the same
                                // tick.
                                Creature self;
                                int frameValue;
                                if(this.kind != constTable[19] && this.kind != constTable[20]) {
                                    if(this.kind != constTable[21] && this.kind != constTable[6]
                                            && this.kind != constTable[4]) {
                                        if(this.kind == constTable[5]) {
                                            self = this;
                                            frameValue = constTable[46];
                                        } else if(this.kind != constTable[22] && this.kind != constTable[25]
                                                && this.kind != constTable[26] && this.kind != constTable[32]
                                                && this.kind != constTable[31] && this.kind != constTable[28]
                                                && this.kind != constTable[29] && this.kind != constTable[30]
                                                && this.kind != constTable[7]) {
                                            if(this.kind == constTable[41]) {
                                                self = this;
                                                frameValue = constTable[45];
                                            } else if(this.kind != constTable[40] && this.kind != constTable[3]
                                                    && this.kind != constTable[5] && this.kind != constTable[21]
                                                    && this.kind != constTable[4] && this.kind != constTable[42]) {
                                                self = this;
                                                // Kinds matching no branch flicker. When animTick %
                                                // constTable[45] exceeds constTable[0] they show
                                                // constTable[12] for move type constTable[17] and
                                                // constTable[1] otherwise; on other ticks they show
                                                // constTable[0].
                                                frameValue = MainCanvas.animTick % constTable[45] > constTable[0]
                                                        ?segments[this.kind].kind == constTable[17]?constTable[12]
                                                        :constTable[1]:constTable[0];
                                            } else {
                                                self = this;
                                                frameValue = this.computeSpeed(MainCanvas.animTick);
                                            }
                                        } else {
                                            self = this;
                                            frameValue = constTable[12];
                                        }
                                    } else {
                                        self = this;
                                        frameValue = constTable[44];
                                    }
                                } else {
                                    self = this;
                                    frameValue = constTable[44];
                                }
                                self.extent = frameValue;
                                // actionTimer 0 is the active strike. Every way out of it sets actionTimer
                                // to constTable[0], and the return-home block then handles the
                                // creature.
                                if(this.actionTimer == 0) {
                                    int targetX = constTable[1];
                                    int targetY = constTable[1];
                                    if(this.animationSet == 0) {
                                        targetX = this.aiTarget.posX;
                                        targetY = this.aiTarget.posY;
                                    } else if(this.animationSet == constTable[0]) {
                                        targetX = this.behavior2.slotIndex;
                                        targetY = this.behavior2.stackCount;
                                    }
                                    // The attack frame is shown when the target is close on either
                                    // axis, or always for moveType 0, which never closes the
                                    // distance itself.
                                    if(FixedTrig.abs(targetX - this.posX) < constTable[47] || FixedTrig.abs(targetY - this.posY) < constTable[17]
                                            || segments[this.kind].kind == 0) {
                                        Creature attacker;
                                        int attackFrame;
                                        if(this.kind != constTable[3] && this.kind != constTable[21]
                                                && this.kind != constTable[6] && this.kind != constTable[4]) {
                                            if(this.kind == constTable[5]) {
                                                attacker = this;
                                                attackFrame = constTable[46];
                                            } else if(this.kind != constTable[22] && this.kind != constTable[25]
                                                    && this.kind != constTable[26] && this.kind != constTable[32]
                                                    && this.kind != constTable[31] && this.kind != constTable[7]) {
                                                if(this.kind == constTable[40] || this.kind == constTable[3]
                                                        || this.kind == constTable[4] || this.kind == constTable[42]) {
                                                    attacker = this;
                                                    attackFrame = this.computeSpeed(MainCanvas.animTick);
                                                } else {
                                                    attacker = this;
                                                    // Types with exactly constTable[12] images use frame
                                                    // constTable[1] for the strike, and all others use
                                                    // frame constTable[12].
                                                    if(segments[this.kind].images.length == constTable[12]) {
                                                        attackFrame = constTable[1];
                                                    } else {
                                                        attackFrame = constTable[12];
                                                    }
                                                }
                                            } else {
                                                attacker = this;
                                                attackFrame = constTable[12];
                                            }
                                        } else {
                                            attacker = this;
                                            attackFrame = constTable[44];
                                        }
                                        attacker.extent = attackFrame;
                                    }
                                    if(this.animating && (FixedTrig.abs(targetX - this.posX) < constTable[51] || FixedTrig.abs(targetY - this.posY) < constTable[43]
                                            || segments[this.kind].kind == 0)) {
                                        // Animating creatures in boss reach pick the strike frame
                                        // by image count. The row-based lines that follow may
                                        // replace it again on this tick.
                                        this.extent = segments[this.kind].images.length == constTable[12]?constTable[1]:constTable[12];
                                    }
                                    // Boss attack frames advance on every tick here, not every
                                    // constTable[18] ticks as in the other boss paths. The near and
                                    // far choice follows the same both-axes rule as the first boss
                                    // path.
                                    if(this.animating) {
                                        this.frameIndex += constTable[0];
                                        if(FixedTrig.abs(targetX - this.posX) >= constTable[51] && FixedTrig.abs(targetY - this.posY) >= constTable[43]) {
                                            if(this.frameIndex >= segments[this.kind].rows[constTable[0]].length) {
                                                this.frameIndex = constTable[1];
                                            }
                                            this.extent = segments[this.kind].rows[constTable[0]][this.frameIndex];
                                        } else {
                                            if(this.frameIndex >= segments[this.kind].rows[constTable[1]].length) {
                                                this.frameIndex = constTable[1];
                                            }
                                            this.extent = segments[this.kind].rows[constTable[1]][this.frameIndex];
                                        }
                                    }
                                    // Landing on any of these three frames marks the strike as
                                    // done, which also satisfies the attack trigger below on this
                                    // same tick.
                                    if(this.extent == constTable[12] || this.extent == constTable[44] || this.extent == constTable[46]) {
                                        this.actionTimer = constTable[0];
                                    }
                                    // The chase needs moving and dirty set and blinking clear, the
                                    // reverse of the return step, which needs all three clear.
                                    // Each tick covers 1/constTable[12] of the horizontal gap.
                                    if(segments[this.kind].kind != 0 && !this.blinking && this.moving && this.dirty) {
                                        this.posX += (targetX - this.posX) / constTable[12];
                                    }
                                    // Leaving the patrol range on either side ends the strike, so
                                    // a creature never chases past homeX plus or minus mode for
                                    // more than one tick.
                                    if(this.posX > this.homeX + segments[this.kind].mode) {
                                        this.actionTimer = constTable[0];
                                    }
                                    if(this.posX < this.homeX - segments[this.kind].mode) {
                                        this.actionTimer = constTable[0];
                                    }
                                    // Only move types constTable[45] and constTable[17] follow the
                                    // target vertically, each tick by 1/constTable[52] of the gap.
                                    if((segments[this.kind].kind == constTable[45] || segments[this.kind].kind == constTable[17]) && !this.blinking) {
                                        this.posY += (targetY - this.posY) / constTable[52];
                                    }
                                    // drift counts strike ticks here. Going past constTable[54]
                                    // forces the strike to resolve, so a creature that never gets
                                    // close still attacks.
                                    this.drift += constTable[0];
                                    // && binds tighter than ||, so each line is its own trigger:
                                    // boss reach, general reach, timeout, an already-finished
                                    // strike, or the boss attack row reaching length minus
                                    // constTable[18] for the two listed attack kinds. Any single one
                                    // fires the attack once and ends the strike.
                                    if(this.animating && FixedTrig.abs(targetX - this.posX) < constTable[51] && FixedTrig.abs(targetY - this.posY) < constTable[53]
                                            || FixedTrig.abs(targetX - this.posX) < constTable[54] && FixedTrig.abs(targetY - this.posY) < constTable[54]
                                            || this.drift > constTable[54] || this.actionTimer == constTable[0] || segments != null
                                            && segments[this.kind].rows != null
                                            && this.frameIndex == segments[this.kind].rows[constTable[1]].length - constTable[18]
                                            && (this.getType().width == constTable[55] || this.getType().width == constTable[56])) {
                                        // actionTimer is set before the attack effects, so the
                                        // next tick goes to the return-home block whatever the
                                        // effects do.
                                        this.actionTimer = constTable[0];
                                        // Attacks on a player always end by clearing active2,
                                        // so the check at the top of update never delivers this
                                        // hit a second time.
                                        if(this.animationSet == 0) {
                                            if(this.animating && FixedTrig.abs(targetX - this.posX) < constTable[51] && FixedTrig.abs(targetY - this.posY) < constTable[53]) {
                                                // boss in reach: hit directly and play the attack's effects
                                                this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                // The direct hit clears the pending flag at once, so
                                                // the check at the top of update does not deliver it
                                                // again.
                                                this.active2 = constTable[1] != 0;
                                                // Across these attack kinds, spawn is used when the
                                                // target is to the right and addWithDirection with
                                                // constTable[2] when not, so the effect points at the
                                                // target.
                                                if(this.getType().width == constTable[20]) {
                                                    if(this.aiTarget.posX > this.posX) {
                                                        SpriteEffect.startAt(constTable[57], this.posX, this.posY, constTable[0]);
                                                    } else {
                                                        SpriteEffect.addWithDirection(constTable[57], this.posX, this.posY, constTable[0],
                                                                (byte)constTable[2]);
                                                    }
                                                } else if(this.getType().width == constTable[19]) {
                                                    if(this.aiTarget.posX > this.posX) {
                                                        SpriteEffect.startAt(constTable[58], this.posX, this.posY, constTable[0]);
                                                    } else {
                                                        SpriteEffect.addWithDirection(constTable[58], this.posX, this.posY, constTable[0],
                                                                (byte)constTable[2]);
                                                    }
                                                } else if(this.getType().width == constTable[59]) {
                                                    // This effect follows the target instead of being
                                                    // placed at a fixed point.
                                                    SpriteEffect.addFollowing(constTable[60], this.aiTarget, constTable[12]);
                                                } else if(this.getType().width == constTable[61]) {
                                                    // Three copies of one effect are placed at the
                                                    // target's x and constTable[63] to either side. All
                                                    // three sit at colIndex plus one tile, which is the
                                                    // creature's home row, not the target's.
                                                    SpriteEffect.startAt(constTable[62], this.aiTarget.posX, this.colIndex + TileMap.tileSize, constTable[18]);
                                                    SpriteEffect.startAt(constTable[62], this.aiTarget.posX - constTable[63], this.colIndex + TileMap.tileSize,
                                                            constTable[18]);
                                                    SpriteEffect.startAt(constTable[62], this.aiTarget.posX + constTable[63], this.colIndex + TileMap.tileSize,
                                                            constTable[18]);
                                                } else if(this.getType().width == constTable[64]) {
                                                    if(this.aiTarget.posX > this.posX) {
                                                        SpriteEffect.startAt(constTable[65], this.posX,
                                                                this.posY - this.height / constTable[18] + constTable[17],
                                                                constTable[0]);
                                                    } else {
                                                        SpriteEffect.startAt(constTable[66], this.posX,
                                                                this.posY - this.height / constTable[18] + constTable[17],
                                                                constTable[0]);
                                                    }
                                                    // After the launch effect at the creature, three
                                                    // impact effects are spaced constTable[63] apart at
                                                    // the target's mid-height.
                                                    SpriteEffect.startAt(constTable[67], this.aiTarget.posX, this.aiTarget.posY - this.aiTarget.height / constTable[18],
                                                            constTable[18]);
                                                    SpriteEffect.startAt(constTable[67], this.aiTarget.posX - constTable[63],
                                                            this.aiTarget.posY - this.aiTarget.height / constTable[18], constTable[18]);
                                                    SpriteEffect.startAt(constTable[67], this.aiTarget.posX + constTable[63],
                                                            this.aiTarget.posY - this.aiTarget.height / constTable[18], constTable[18]);
                                                } else if(this.getType().width == constTable[68]) {
                                                    if(this.aiTarget.posX > this.posX) {
                                                        SpriteEffect.startAt(constTable[69], this.posX + this.width / constTable[18],
                                                                this.posY - this.height / constTable[18] - constTable[17],
                                                                constTable[0]);
                                                    } else {
                                                        SpriteEffect.addWithDirection(constTable[69], this.posX - this.width / constTable[18],
                                                                this.posY - this.height / constTable[18] - constTable[17],
                                                                constTable[0], (byte)constTable[2]);
                                                    }
                                                    // The launch effect is placed half a width to the
                                                    // side of the target, and a second effect follows
                                                    // the target.
                                                    SpriteEffect.addFollowing(constTable[70], this.aiTarget, constTable[18]);
                                                } else if(this.getType().width == constTable[71]) {
                                                    SpriteEffect.addFollowing(constTable[72], this.aiTarget, constTable[18]);
                                                } else if(this.getType().width != constTable[73] && this.getType().width != constTable[74]) {
                                                    // The nested != tests resolve inside out. Widths
                                                    // constTable[73] and constTable[74] end at the
                                                    // outermost else, constTable[75] and constTable[76]
                                                    // at the next one in, and constTable[77] and
                                                    // constTable[78] at the innermost, each with its own
                                                    // effect set.
                                                    if(this.getType().width != constTable[75] && this.getType().width != constTable[76]) {
                                                        if(this.getType().width != constTable[77] && this.getType().width != constTable[78]) {
                                                            // From here on, each width places a launch effect
                                                            // half a width to the target's side at body height.
                                                            // Several also add an impact or a following effect.
                                                            if(this.getType().width == constTable[79]) {
                                                                if(this.aiTarget.posX > this.posX) {
                                                                    SpriteEffect.startAt(constTable[80], this.posX + this.width / constTable[18],
                                                                            this.posY - constTable[17], constTable[0]);
                                                                } else {
                                                                    SpriteEffect.addWithDirection(constTable[80], this.posX - this.width / constTable[18],
                                                                            this.posY - constTable[17], constTable[0],
                                                                            (byte)constTable[2]);
                                                                }
                                                                SpriteEffect.addFollowing(constTable[72], this.aiTarget, constTable[0]);
                                                            } else if(this.getType().width != constTable[81]
                                                                    && this.getType().width != constTable[82]) {
                                                                if(this.getType().width == constTable[56]) {
                                                                    if(this.aiTarget.posX > this.posX) {
                                                                        SpriteEffect.startAt(constTable[83], this.posX + this.width / constTable[18],
                                                                                this.posY, constTable[0]);
                                                                    } else {
                                                                        SpriteEffect.addWithDirection(constTable[83], this.posX - this.width / constTable[18],
                                                                                this.posY, constTable[0], (byte)constTable[2]);
                                                                    }
                                                                } else if(this.getType().width == constTable[55]) {
                                                                    if(this.aiTarget.posX > this.posX) {
                                                                        SpriteEffect.startAt(constTable[58], this.posX + this.width / constTable[18],
                                                                                this.posY, constTable[0]);
                                                                    } else {
                                                                        SpriteEffect.addWithDirection(constTable[58], this.posX - this.width / constTable[18],
                                                                                this.posY, constTable[0], (byte)constTable[2]);
                                                                    }
                                                                } else if(this.getType().width == constTable[84]) {
                                                                    if(this.aiTarget.posX > this.posX) {
                                                                        SpriteEffect.startAt(constTable[85], this.posX + this.width / constTable[18],
                                                                                this.posY, constTable[0]);
                                                                    } else {
                                                                        SpriteEffect.addWithDirection(constTable[85], this.posX - this.width / constTable[18],
                                                                                this.posY, constTable[0], (byte)constTable[2]);
                                                                    }
                                                                } else if(this.getType().width == constTable[86]) {
                                                                    if(this.aiTarget.posX > this.posX) {
                                                                        SpriteEffect.startAt(constTable[77], this.posX + this.width / constTable[18],
                                                                                this.posY, constTable[0]);
                                                                    } else {
                                                                        SpriteEffect.addWithDirection(constTable[77], this.posX - this.width / constTable[18],
                                                                                this.posY, constTable[0], (byte)constTable[2]);
                                                                    }
                                                                } else if(this.getType().width == constTable[87]) {
                                                                    if(this.aiTarget.posX > this.posX) {
                                                                        SpriteEffect.startAt(constTable[57], this.posX + this.width / constTable[18],
                                                                                this.posY, constTable[0]);
                                                                    } else {
                                                                        SpriteEffect.addWithDirection(constTable[57], this.posX - this.width / constTable[18],
                                                                                this.posY, constTable[0], (byte)constTable[2]);
                                                                    }
                                                                } else if(this.getType().width == constTable[88]) {
                                                                    if(this.aiTarget.posX > this.posX) {
                                                                        SpriteEffect.startAt(constTable[77], this.posX + this.width / constTable[18],
                                                                                this.posY, constTable[0]);
                                                                    } else {
                                                                        SpriteEffect.addWithDirection(constTable[77], this.posX - this.width / constTable[18],
                                                                                this.posY, constTable[0], (byte)constTable[2]);
                                                                    }
                                                                } else if(this.getType().width == constTable[89]) {
                                                                    if(this.aiTarget.posX > this.posX) {
                                                                        SpriteEffect.startAt(constTable[90], this.posX + this.width / constTable[18],
                                                                                this.posY, constTable[0]);
                                                                        // The impact effect's last argument carries the
                                                                        // side: constTable[0] here and constTable[2] in the
                                                                        // mirrored branch.
                                                                        SpriteEffect.startAt(constTable[91], this.aiTarget.posX, this.aiTarget.posY, constTable[0]);
                                                                    } else {
                                                                        SpriteEffect.addWithDirection(constTable[90], this.posX - this.width / constTable[18],
                                                                                this.posY, constTable[0], (byte)constTable[2]);
                                                                        SpriteEffect.startAt(constTable[91], this.aiTarget.posX, this.aiTarget.posY, constTable[2]);
                                                                    }
                                                                } else if(this.getType().width == constTable[92]) {
                                                                    if(this.aiTarget.posX > this.posX) {
                                                                        SpriteEffect.startAt(constTable[90], this.posX + this.width / constTable[18],
                                                                                this.posY, constTable[0]);
                                                                        SpriteEffect.startAt(constTable[31], this.aiTarget.posX, this.aiTarget.posY, constTable[0]);
                                                                    } else {
                                                                        SpriteEffect.addWithDirection(constTable[90], this.posX - this.width / constTable[18],
                                                                                this.posY, constTable[0], (byte)constTable[2]);
                                                                        SpriteEffect.startAt(constTable[31], this.aiTarget.posX, this.aiTarget.posY, constTable[2]);
                                                                    }
                                                                }
                                                            } else {
                                                                // Widths constTable[81] and constTable[82]: a launch
                                                                // effect toward the target's side plus
                                                                // constTable[70] following the target.
                                                                if(this.aiTarget.posX > this.posX) {
                                                                    SpriteEffect.startAt(constTable[83], this.posX + this.width / constTable[18], this.posY,
                                                                            constTable[0]);
                                                                } else {
                                                                    SpriteEffect.addWithDirection(constTable[83], this.posX - this.width / constTable[18], this.posY,
                                                                            constTable[0], (byte)constTable[2]);
                                                                }
                                                                SpriteEffect.addFollowing(constTable[70], this.aiTarget, constTable[0]);
                                                            }
                                                        } else {
                                                            // Widths constTable[77] and constTable[78]: a
                                                            // following effect and four bursts. Two sit
                                                            // constTable[63] above and to either side of the
                                                            // target, and two are level with it, constTable[52]
                                                            // to either side.
                                                            SpriteEffect.addFollowing(constTable[93], this.aiTarget, constTable[18]);
                                                            SpriteEffect.startAt(constTable[94], this.aiTarget.posX - constTable[63],
                                                                    this.aiTarget.posY - constTable[63], constTable[0]);
                                                            SpriteEffect.startAt(constTable[94], this.aiTarget.posX + constTable[63],
                                                                    this.aiTarget.posY - constTable[63], constTable[0]);
                                                            SpriteEffect.startAt(constTable[94], this.aiTarget.posX - constTable[52], this.aiTarget.posY,
                                                                    constTable[18]);
                                                            SpriteEffect.startAt(constTable[94], this.aiTarget.posX + constTable[52], this.aiTarget.posY,
                                                                    constTable[18]);
                                                        }
                                                    } else {
                                                        // Widths constTable[75] and constTable[76]: a
                                                        // side-aware launch, a second effect turned by
                                                        // facing2, and a following effect.
                                                        if(this.aiTarget.posX > this.posX) {
                                                            SpriteEffect.startAt(constTable[58], this.posX + this.width / constTable[18], this.posY,
                                                                    constTable[0]);
                                                        } else {
                                                            SpriteEffect.addWithDirection(constTable[58], this.posX - this.width / constTable[18], this.posY,
                                                                    constTable[0], (byte)constTable[2]);
                                                        }
                                                        SpriteEffect.addWithDirection(constTable[95], this.posX, this.posY, constTable[0], (byte)this.facing2);
                                                        SpriteEffect.addFollowing(constTable[72], this.aiTarget, constTable[0]);
                                                    }
                                                } else {
                                                    // Widths constTable[73] and constTable[74] use the
                                                    // same layout as constTable[77] and constTable[78].
                                                    SpriteEffect.addFollowing(constTable[93], this.aiTarget, constTable[18]);
                                                    SpriteEffect.startAt(constTable[94], this.aiTarget.posX - constTable[63], this.aiTarget.posY - constTable[63],
                                                            constTable[0]);
                                                    SpriteEffect.startAt(constTable[94], this.aiTarget.posX + constTable[63], this.aiTarget.posY - constTable[63],
                                                            constTable[0]);
                                                    SpriteEffect.startAt(constTable[94], this.aiTarget.posX - constTable[52], this.aiTarget.posY, constTable[18]);
                                                    SpriteEffect.startAt(constTable[94], this.aiTarget.posX + constTable[52], this.aiTarget.posY, constTable[18]);
                                                }
                                            } else if(FixedTrig.abs(targetX - this.posX) >= constTable[47]
                                                    || FixedTrig.abs(targetY - this.posY) >= constTable[53]) {
                                                // out of reach: ranged attack
                                                if(this.animating) {
                                                    // Boss ranged attacks. The two basic widths place a
                                                    // directed effect on the target. Most others add a
                                                    // following effect and call showDamage at once, and
                                                    // the missile widths spawn a projectile instead.
                                                    if(this.getType().width == constTable[20]) {
                                                        if(this.aiTarget.posX > this.posX) {
                                                            SpriteEffect.startAt(constTable[24], this.aiTarget.posX, this.aiTarget.posY, constTable[0]);
                                                        } else {
                                                            SpriteEffect.addWithDirection(constTable[24], this.aiTarget.posX, this.aiTarget.posY, constTable[0],
                                                                    (byte)constTable[2]);
                                                        }
                                                    } else if(this.getType().width == constTable[19]) {
                                                        if(this.aiTarget.posX > this.posX) {
                                                            SpriteEffect.startAt(constTable[4], this.aiTarget.posX, this.aiTarget.posY, constTable[0]);
                                                        } else {
                                                            SpriteEffect.addWithDirection(constTable[4], this.aiTarget.posX, this.aiTarget.posY, constTable[0],
                                                                    (byte)constTable[2]);
                                                        }
                                                    } else if(this.getType().width != constTable[59] && this.getType().width != constTable[61]) {
                                                        if(this.getType().width == constTable[64]) {
                                                            // In these branches the hit is applied together with
                                                            // the effect. The missile branches call no
                                                            // showDamage here.
                                                            SpriteEffect.addFollowing(constTable[96], this.aiTarget, constTable[18]);
                                                            this.active2 = constTable[1] != 0;
                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                        } else if(this.getType().width == constTable[68]) {
                                                            SpriteEffect.addFollowing(constTable[97], this.aiTarget, constTable[18]);
                                                            this.active2 = constTable[1] != 0;
                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                        } else if(this.getType().width == constTable[71]) {
                                                            // The horizontal offset is (facing - constTable[0]) *
                                                            // constTable[98], so it is zero when facing equals
                                                            // constTable[0] and only shifts the launch point for
                                                            // the other facing.
                                                            Missile.spawn(this.posX + (this.facing2 - constTable[0]) * constTable[98],
                                                                    this.posY - constTable[98], this.animating, this.badge, this.getType().width, this.gridX, this.gridY, this.aiTarget);
                                                        } else if(this.getType().width != constTable[73] && this.getType().width != constTable[74]) {
                                                            if(this.getType().width != constTable[75] && this.getType().width != constTable[76]) {
                                                                if(this.getType().width != constTable[77] && this.getType().width != constTable[78]) {
                                                                    if(this.getType().width == constTable[79]) {
                                                                        SpriteEffect.addFollowing(constTable[99], this.aiTarget, constTable[18]);
                                                                        this.active2 = constTable[1] != 0;
                                                                        this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                    } else if(this.getType().width != constTable[81]
                                                                            && this.getType().width != constTable[82]) {
                                                                        if(this.getType().width == constTable[56]) {
                                                                            // The next several widths share one pattern: the
                                                                            // same effect constTable[17] to either side of the
                                                                            // target and one following it, then the hit.
                                                                            SpriteEffect.startAt(constTable[93], this.aiTarget.posX + constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.startAt(constTable[93], this.aiTarget.posX - constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[93], this.aiTarget, constTable[0]);
                                                                            this.active2 = constTable[1] != 0;
                                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                        } else if(this.getType().width == constTable[55]) {
                                                                            SpriteEffect.startAt(constTable[100], this.aiTarget.posX + constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.startAt(constTable[100], this.aiTarget.posX - constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[100], this.aiTarget, constTable[0]);
                                                                            this.active2 = constTable[1] != 0;
                                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                        } else if(this.getType().width == constTable[84]) {
                                                                            SpriteEffect.startAt(constTable[57], this.aiTarget.posX + constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.startAt(constTable[57], this.aiTarget.posX - constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[57], this.aiTarget, constTable[0]);
                                                                            this.active2 = constTable[1] != 0;
                                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                        } else if(this.getType().width == constTable[86]) {
                                                                            SpriteEffect.startAt(constTable[85], this.aiTarget.posX + constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.startAt(constTable[85], this.aiTarget.posX - constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[85], this.aiTarget, constTable[0]);
                                                                            this.active2 = constTable[1] != 0;
                                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                        } else if(this.getType().width == constTable[87]) {
                                                                            SpriteEffect.startAt(constTable[77], this.aiTarget.posX + constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.startAt(constTable[77], this.aiTarget.posX - constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[77], this.aiTarget, constTable[0]);
                                                                            this.active2 = constTable[1] != 0;
                                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                        } else if(this.getType().width == constTable[88]) {
                                                                            SpriteEffect.startAt(constTable[58], this.aiTarget.posX + constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.startAt(constTable[58], this.aiTarget.posX - constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[58], this.aiTarget, constTable[0]);
                                                                            this.active2 = constTable[1] != 0;
                                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                        } else if(this.getType().width == constTable[89]) {
                                                                            SpriteEffect.startAt(constTable[101], this.aiTarget.posX + constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.startAt(constTable[101], this.aiTarget.posX - constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[101], this.aiTarget, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[91], this.aiTarget, constTable[0]);
                                                                            this.active2 = constTable[1] != 0;
                                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                        } else if(this.getType().width == constTable[92]) {
                                                                            SpriteEffect.startAt(constTable[102], this.aiTarget.posX + constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.startAt(constTable[102], this.aiTarget.posX - constTable[17],
                                                                                    this.aiTarget.posY, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[102], this.aiTarget, constTable[0]);
                                                                            SpriteEffect.addFollowing(constTable[31], this.aiTarget, constTable[0]);
                                                                            this.active2 = constTable[1] != 0;
                                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                        }
                                                                    } else {
                                                                        SpriteEffect.addFollowing(constTable[103], this.aiTarget, constTable[0]);
                                                                        this.active2 = constTable[1] != 0;
                                                                        this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                                    }
                                                                } else {
                                                                    // Widths constTable[77] and constTable[78] fire a
                                                                    // missile, launched constTable[52] above posY and
                                                                    // shifted by facing2.
                                                                    Missile.spawn(this.posX + (this.facing2 - constTable[0]) * constTable[53],
                                                                            this.posY - constTable[52], this.animating, this.badge, this.getType().width, this.gridX, this.gridY,
                                                                            this.aiTarget);
                                                                }
                                                            } else {
                                                                // Widths constTable[75] and constTable[76] show a
                                                                // following effect and hit at once.
                                                                SpriteEffect.addFollowing(constTable[104], this.aiTarget, constTable[0]);
                                                                this.active2 = constTable[1] != 0;
                                                                this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                            }
                                                        } else {
                                                            // Widths constTable[73] and constTable[74] show a
                                                            // following effect, two bursts constTable[52] to
                                                            // either side, and then the hit.
                                                            SpriteEffect.addFollowing(constTable[105], this.aiTarget, constTable[18]);
                                                            SpriteEffect.startAt(constTable[106], this.aiTarget.posX - constTable[52], this.aiTarget.posY,
                                                                    constTable[18]);
                                                            SpriteEffect.startAt(constTable[106], this.aiTarget.posX + constTable[52], this.aiTarget.posY,
                                                                    constTable[18]);
                                                            this.active2 = constTable[1] != 0;
                                                            this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                        }
                                                    } else {
                                                        // Widths constTable[59] and constTable[61] also fire
                                                        // a missile when the target is out of reach.
                                                        Missile.spawn(this.posX + (this.facing2 - constTable[0]) * constTable[53],
                                                                this.posY - constTable[52], this.animating, this.badge, this.getType().width, this.gridX, this.gridY, this.aiTarget);
                                                    }
                                                } else {
                                                    // Non-boss ranged attacks always fire facing
                                                    // from a point shifted by facing. Bosses use
                                                    // badge instead.
                                                    Missile.spawn(this.posX - constTable[17], this.posY + this.facing2 * constTable[43], this.animating, this.facing, this.getType().width,
                                                            this.gridX, this.gridY, this.aiTarget);
                                                }
                                                // Every ranged path clears the pending flag,
                                                // including the missile spawns, so the check at the
                                                // top of update delivers nothing for them.
                                                this.active2 = constTable[1] != 0;
                                            } else {
                                                // In reach but not in boss reach: a plain melee hit
                                                // is delivered at once.
                                                this.aiTarget.showDamage(this.gridX, this.gridY, this.animating, this.getType().width);
                                                this.active2 = constTable[1] != 0;
                                            }
                                        } else if(this.animationSet == constTable[0]) {
                                            // Item targets: a close strike sets behavior2.enabled.
                                            // Otherwise a missile carrying behavior2 is launched,
                                            // constTable[52] higher for animating creatures.
                                            if(FixedTrig.abs(targetX - this.posX) < constTable[47] && FixedTrig.abs(targetY - this.posY) < constTable[53]) {
                                                this.behavior2.enabled = constTable[0] != 0;
                                            } else if(this.animating) {
                                                Missile.spawn(this.posX - constTable[17], this.posY + this.facing2 * constTable[43] - constTable[52],
                                                        this.behavior2);
                                            } else {
                                                Missile.spawn(this.posX - constTable[17], this.posY + this.facing2 * constTable[43], this.behavior2);
                                            }
                                            this.active2 = constTable[1] != 0;
                                        }
                                    }
                                    // facing2 is refreshed after the strike logic, so the next
                                    // draw and the next effects face the target.
                                    this.facing2 = this.posX < targetX?constTable[0]:constTable[2];
                                    break;
                                }
                                // attack finished: move back towards the home position
                                if(this.actionTimer == constTable[0]) {
                                    if(segments[this.kind].kind != 0 && !this.blinking && !this.moving && !this.dirty) {
                                        this.posX += (this.homeX - this.posX) / constTable[45];
                                        this.posY += (this.colIndex - this.posY) / constTable[45];
                                    }
                                    // The arrival box is under constTable[17] on both axes and is
                                    // tested even when the step above was blocked.
                                    if(FixedTrig.abs(this.homeX - this.posX) < constTable[17] && FixedTrig.abs(this.colIndex - this.posY) < constTable[17]) {
                                        this.state = constTable[18];
                                        this.actionTimer = constTable[1];
                                        this.drift = constTable[1];
                                    }
                                }
                                break;
                            }
                            // Reached when animType is zero or above: the attack runs through
                            // updateTracking against aiTarget.
                            this.updateTracking();
                            break;
                        }
                        // Reached when leader or carrier is set: updateMovement drives the attack
                        // toward them.
                        this.updateMovement();
                        break;
                    // Pause state. Each tick clears actionSlot, holds frame constTable[1] and
                    // counts actionTimer.
                    case 4:
                        this.actionSlot = constTable[1];
                        this.extent = constTable[1];
                        this.actionTimer += constTable[0];
                        // The wait is constTable[63] plus armor % constTable[17] ticks. On leaving,
                        // posY is lifted by constTable[18] and actionTimer is cleared for the next state.
                        if(this.actionTimer > constTable[63] + this.armor % constTable[17]) {
                            this.posY -= constTable[18];
                            this.state = constTable[17];
                            this.actionTimer = constTable[1];
                        }
                        break;
                    case 5:
                        // A boss with no data throws here. The catch swallows it so that
                        // updateAttack still runs on every tick of this state.
                        try {
                            if(MainCanvas.animTick % constTable[45] == 0 && this.animating) {
                                this.frameIndex += constTable[0];
                                // The wrap test is "greater than length - constTable[0]", so
                                // frameIndex goes back to constTable[1] once it passes that last slot.
                                if(this.frameIndex > segments[this.kind].data.length - constTable[0]) {
                                    this.frameIndex = constTable[1];
                                }
                            }
                        } catch (Exception e) {}
                        this.actionSlot = constTable[1];
                        // updateAttack does this state's patrol movement on every tick, after
                        // frameIndex has been stepped above.
                        this.updateAttack();
                        break;
                    // Case 6 drops back to the home row with a growing step, then returns to
                    // constTable[17] with actionTimer cleared.
                    case 6:
                        this.actionSlot = constTable[1];
                        this.actionTimer += constTable[0];
                        // Falls back toward colIndex with a growing step. The snap below keeps it
                        // from ending past colIndex however large the last step was.
                        this.posY += this.actionTimer;
                        if(this.posY >= this.colIndex) {
                            this.posY = this.colIndex;
                            this.actionTimer = constTable[1];
                            this.state = constTable[17];
                        }
                        break;
                    case 7:
                        // Case 7 is the countdown handled by updateState.
                        this.updateState();
                        break;
                    case 8:
                        // Case 8 holds frame constTable[1]. Nothing in this case moves it to
                        // another state.
                        this.extent = constTable[1];
                        break;
                    case 9:
                        this.extent = this.frameAt(MainCanvas.animTick);
                        // frameAt returning constTable[0] marks the end of the death animation and
                        // moves the creature to state constTable[8].
                        if(this.extent == constTable[0]) {
                            this.state = constTable[8];
                        }
                        break;
                    default:
                        break;
                }
                // stepMovement runs after the switch on every completed tick, so homing toward
                // leader or carrier and its arrival effects come after the state's own movement.
                this.stepMovement();
                // Removal happens only for creatures flagged editable. Others stay in
                // World.creatures even at zero health.
                if(this.editable && this.aggroRange <= 0) {
                    World.creatures.removeElement(this);
                }
                // prune receives constTable[0] and the state this tick left behind.
                this.prune((byte)constTable[0], this.state);
            }
        }
    }

	/**
	 * Returns a frame number from a short per-kind cycle, selected by index % constTable[17].
	 * update and start pass animTick, so the frame follows the global tick.
	 */
	private int computeSpeed(int index) {

		// A negative index gives a negative slot, which no case label matches.
		int slot = index % constTable[17];

		if (kind == constTable[24]) {
			switch (slot) {
					case 0: return constTable[17];
					case 1: return constTable[44];
					case 2: return constTable[46];
					case 3: return constTable[8];
			}
		} else if (kind == constTable[3]) {
			switch (slot) {
					case 0: return constTable[0];
					case 1: return constTable[18];
					case 2: return constTable[12];
					case 3: return constTable[45];
					case 4: return constTable[17];
			}
		} else if (kind == constTable[4]) {
			switch (slot) {
					case 0: return constTable[1];
					case 1: return constTable[18];
					case 2: return constTable[12];
					case 3: return constTable[45];
					case 4: return constTable[17];
			}
		} else if (kind == constTable[5]) {
			switch (slot) {
					case 0: return constTable[1];
					case 1: return constTable[18];
					case 2: return constTable[12];
					case 3: return constTable[45];
					case 4: return constTable[17];
			}
		} else if (kind == constTable[21]) {
			switch (slot) {
					case 0: return constTable[18];
					case 1: return constTable[12];
					case 2: return constTable[45];
					case 3: return constTable[17];
					case 4: return constTable[44];
			}
		} else if (kind == constTable[6]) {
			switch (slot) {
					case 0: return constTable[0];
					case 1: return constTable[18];
					case 2: return constTable[12];
					case 3: return constTable[45];
					case 4: return constTable[17];
			}
		} else if (kind == constTable[42]) {
			switch (slot) {
					case 0: return constTable[17];
					case 1: return constTable[44];
					case 2: return constTable[46];
					case 3: return constTable[8];
					case 4: return constTable[16];
			}
		}

		// Kinds without a cycle, and slots with no case label such as 4 for kind constTable[24],
		// end here.
		return constTable[1];
	}

	/**
	 * Puts a living creature into state constTable[46] and sets the updateState countdown to
	 * constTable[45]. A creature at zero health or below is left unchanged.
	 */
	public final void resetAction() {

		if (aggroRange > 0) {
			actionSlot = constTable[45];
			state = constTable[46];
		}
	}

	/**
	 * Attack for a creature linked to a leader or carrier. In phase 0 it plays rows[frameSetIndex]
	 * toward the link and spawns the hit effect near the end. In phase constTable[0] it walks home
	 * and returns to constTable[18].
	 */
	private void updateMovement() {

		if (actionTimer == 0) {
			// Attack phase: face the leader or carrier and play the attack animation
			int targetX = constTable[1];
			int targetY = constTable[1];
			// carrier is read after leader, so when both are set the carrier's position wins. With
			// neither set, the target stays at constTable[1], constTable[1].
			if (leader != null) {
				targetX = leader.posX;
				targetY = leader.posY;
			}
			if (carrier != null) {
				targetX = carrier.posX;
				targetY = carrier.posY;
			}
			animationSet = frameSetIndex;
			// facing2 becomes constTable[1] when the creature is at or right of the target. draw's
			// mirroring and the effect direction below both follow it.
			facing2 = (posX >= targetX) ? constTable[1] : constTable[0];
			if (animating) {
				frameIndex += constTable[0];
				// Running past the last frame ends the link: the state goes to constTable[18],
				// both links are cleared, and frameIndex restarts at constTable[1] before the
				// effect check.
				if (frameIndex >= segments[kind].rows[animationSet].length) {
					frameIndex = constTable[1];
					state = constTable[18];
					leader = null;
					carrier = null;
					actionTimer = constTable[1];
					drift = constTable[1];
				}
				// Spawn the hit effect near the end of the animation
				if (frameIndex == segments[kind].rows[animationSet].length - constTable[18]) {
					// mode picks the effect system. The direction passed is constTable[2] when
					// facing2 is 0 and constTable[0] otherwise.
					if (mode == 0) {
						SpriteEffect.addWithDirection((animType == constTable[2]) ? constTable[144] : (int) animType,
								targetX, targetY, constTable[0],
								(byte) ((facing2 == 0) ? constTable[2] : constTable[0]));
					} else if (mode == constTable[0] && animType >= 0) {
						AnimationTask.spawn(
							animType, targetX, targetY,
							(byte) constTable[0],
							(short) constTable[2],
							(facing2 == 0) ? constTable[2] : constTable[0]);
					}
				}
				// frameSetIndex equals animationSet after the copy above, so this reads the same
				// row that was bounds-checked.
				extent = segments[kind].rows[frameSetIndex][frameIndex];
			}
			// Smoothly move toward target
			if (segments[kind].kind != 0 && !blinking && moving && dirty) {
				posX += (targetX - posX) / constTable[12];
			}
			// Leaving the patrol range on either side switches to the return phase. The two
			// returns end the method the same way.
			if (posX > homeX + segments[kind].mode) {
				actionTimer = constTable[0];
			}
			if (posX < homeX - segments[kind].mode) {
				actionTimer = constTable[0];
				return;
			}
			return;
		}

		// Return-to-home phase: blend back to home position
		if (actionTimer == constTable[0]) {
			if (segments[kind].kind != 0 && !blinking && !moving && !dirty) {
				posX += (homeX - posX) / constTable[45];
				posY += (colIndex - posY) / constTable[45];
			}
			// Arrival needs both gaps under constTable[17]. The step above moves 1/constTable[45]
			// of the gap, so it must shrink below that box for the phase to end.
			if (FixedTrig.abs(homeX - posX) < constTable[17] && FixedTrig.abs(colIndex - posY) < constTable[17]) {
				// Close enough — reset to idle
				state = constTable[18];
				frameIndex = constTable[1];
				actionTimer = constTable[1];
				drift = constTable[1];
			}
		}
	}

	/**
	 * Patrol movement for the case 5 state, chosen by the type's move type. Every exception inside
	 * is swallowed, so a missing data array or a missing anchor ends the call quietly instead of
	 * reaching update.
	 */
	private void updateAttack() {

		try {
			// With the grid enabled, the creature does not move in this state.
			if (CommandHandler.gridEnabled) {
				return;
			}

			if (dead) {
				state = constTable[0];
				// drift takes anchor.facing shifted left by constTable[12]. Execution then
				// continues into the checks below in this same call.
				drift = anchor.facing << constTable[12];
				actionTimer = constTable[112];
				counter = constTable[1];
			}

			// If moving, skip attack logic
			if (moving) {
				return;
			}
			// If blinking or dirty, reset extent
			if (blinking || dirty) {
				extent = constTable[1];
				return;
			}

			switch (segments[kind].kind) {
				case 0:
					// Move type 0 does not move. Kind constTable[21] is sent to state
					// constTable[16].
					if (kind == constTable[21]) {
						state = constTable[16];
					}
					extent = constTable[1];
					return;

				case 1:
				case 2:
				case 3: {
					// delta6 is the step size. Level constTable[0] moves only on alternate ticks.
					// Levels above constTable[18] add armor % constTable[18]. Other non-zero
					// levels shrink by constTable[0] when animTick % constTable[18] equals
					// constTable[0].
					byte delta6 = segments[kind].level;
					if (delta6 == constTable[0]) {
						// Slowest movers skip every other tick
						if (MainCanvas.animTick % constTable[18] == constTable[0]) {
							return;
						}
					} else if (delta6 > constTable[18]) {
						delta6 = (byte) (delta6 + (armor % constTable[18]));
					} else if (MainCanvas.animTick % constTable[18] == constTable[0] && segments[kind].level != 0) {
						delta6 -= constTable[0];
					}
					// facing2 supplies the step's sign.
					posX += delta6 * facing2;
					// Random idle timer
					if (FixedTrig.randomInRange(constTable[1], segments[kind].mode) == segments[kind].mode / constTable[12]) {
						// A random draw from constTable[1] to mode that equals mode /
						// constTable[12] sends the creature to state constTable[18] and stamps
						// elapsed, which the waiting state later compares with startTime.
						state = constTable[18];
						elapsed = System.currentTimeMillis();
					}
					// Bounce off bounds
					if (posX > homeX + segments[kind].mode) {
						// Past homeX + mode the direction turns to constTable[2], and past homeX -
						// mode to constTable[0]. Kinds constTable[3] and constTable[6] also enter
						// state constTable[16] at each turn.
						facing2 = constTable[2];
						if (kind == constTable[3] || kind == constTable[6]) {
							state = constTable[16];
							actionTimer = constTable[1];
						}
					} else if (posX < homeX - segments[kind].mode) {
						facing2 = constTable[0];
						if (kind == constTable[3] || kind == constTable[6]) {
							state = constTable[16];
							actionTimer = constTable[1];
						}
					}
					if (!animating) {
						if (kind < constTable[3]) {
							extent = (MainCanvas.animTick % constTable[45] > constTable[0]) ? constTable[1] : constTable[0];
							return;
						}
						extent = animFrame(MainCanvas.animTick);
						return;
					}
					// Animating patrollers read data at frameIndex, which case 5 in update keeps
					// wrapped.
					extent = segments[kind].data[frameIndex];
					return;
				}

				case 4:
					// Kinds below constTable[113] wander with combined horizontal and vertical
					// steps. From constTable[113] up they follow headNode instead.
					if (kind < constTable[113]) {
						// The speed is level plus armor % constTable[18], narrowed to byte.
						byte modByte4 = (byte) (segments[kind].level + armor % constTable[18]);
						posX += modByte4 * facing2;
						// Vertical steps happen only when animTick % constTable[43] exceeds
						// constTable[18], and not for kinds constTable[114] to constTable[117].
						// Each step also sets channel to constTable[2].
						if (MainCanvas.animTick % constTable[43] > constTable[18]
							&& kind != constTable[114] && kind != constTable[115]
							&& kind != constTable[116] && kind != constTable[117]) {
							channel = (byte) constTable[2];
							posY += modByte4 * baseIndex;
						}
						if (posX > homeX + segments[kind].mode) {
							facing2 = constTable[2];
							if (kind == constTable[4] || kind == constTable[5]) {
								state = constTable[16];
							}
							actionTimer = constTable[1];
						} else if (posX < homeX - segments[kind].mode) {
							facing2 = constTable[0];
							if (kind == constTable[4] || kind == constTable[5]) {
								state = constTable[16];
							}
							actionTimer = constTable[1];
						}
						// Vertical turning points. Past colIndex + constTable[47] the direction
						// becomes constTable[2]. The other limit moves with animTick %
						// constTable[43], so the turn height varies between passes.
						if (posY > colIndex + constTable[47]) {
							baseIndex = constTable[2];
						} else if (posY < colIndex - (constTable[52] + MainCanvas.animTick % constTable[43])) {
							baseIndex = constTable[0];
						}
						if (animating) {
							extent = segments[kind].data[frameIndex];
							return;
						}
						if (kind < constTable[3]) {
							extent = (MainCanvas.animTick % constTable[45] > constTable[0]) ? constTable[1] : constTable[0];
							return;
						}
						extent = animFrame(MainCanvas.animTick);
						return;
					}

					// Follower AI: keeps near the head node
					if (headNode != null) {
						byte baseSpeedX = segments[kind].level;
						byte baseSpeedY = segments[kind].level;
						// While the head node is in a state other than constTable[0] and
						// constTable[44] and farther away than mode, the follower's horizontal
						// speed gets constTable[18] extra.
						if (headNode.state != constTable[0]
								&& headNode.state != constTable[44]
								&& distance(posX, posY, headNode.posX, headNode.posY) > segments[kind].mode) {
							baseSpeedX = (byte) (segments[kind].level + constTable[18]);
						}
						byte delta8X = (byte) (baseSpeedX + armor % constTable[18]);
						byte delta8Y = (byte) (baseSpeedY + armor % constTable[18]);
						// With an active head node, both override flags are cleared and the
						// creature bounces at its patrol limits. With an idle head node, the flags
						// are set only once it is at least mode from home.
						if (headNode.state != constTable[0]
								&& headNode.state != constTable[44]) {
							checked = constTable[1] != 0;
							faceLeft = constTable[1] != 0;
							if (posX <= homeX + segments[kind].mode) {
								if (posX < homeX - segments[kind].mode) {
									facing2 = constTable[0];
									if (kind == constTable[4] || kind == constTable[5]) {
										state = constTable[16];
									}
									actionTimer = constTable[1];
								}
							} else {
								facing2 = constTable[2];
								if (kind == constTable[4] || kind == constTable[5]) {
									state = constTable[16];
								}
								actionTimer = constTable[1];
							}
						} else if (posX - homeX >= segments[kind].mode) {
							faceLeft = constTable[0] != 0;
							checked = constTable[1] != 0;
						} else if (homeX - posX >= segments[kind].mode) {
							checked = constTable[0] != 0;
							faceLeft = constTable[1] != 0;
						}
						// Flags set on an earlier tick still apply here, so the creature keeps
						// heading home until the head node becomes active again.
						if (faceLeft) {
							facing2 = constTable[2];
						}
						if (checked) {
							facing2 = constTable[0];
						}
						posX += delta8X * facing2;
						if (MainCanvas.animTick % constTable[43] > constTable[18]
								&& kind != constTable[114] && kind != constTable[115]
								&& kind != constTable[116] && kind != constTable[117]) {
							channel = (byte) constTable[2];
							posY += delta8Y * baseIndex;
						}
						if (posY > colIndex + constTable[47]) {
							baseIndex = constTable[2];
						} else if (posY < colIndex - (constTable[52] + MainCanvas.animTick % constTable[43])) {
							baseIndex = constTable[0];
						}
						if (!animating) {
							if (kind < constTable[3]) {
								extent = (MainCanvas.animTick % constTable[45] > constTable[0]) ? constTable[1] : constTable[0];
								return;
							}
							extent = animFrame(MainCanvas.animTick);
							return;
						}
					}
					// Animating followers, and creatures of this range without a headNode, end
					// here with extent unchanged.
					return;

				case 5: {
					// Linear boss: continuous movement with diagonal support
					byte speedScale = (byte) (segments[kind].level + armor % constTable[18]);

					// Horizontal movement
					posX += speedScale * facing2;

					// Vertical movement
					byte diagonalSpeed = (byte) (speedScale + (MainCanvas.animTick + armor) % constTable[18]);
					// The vertical speed adds (animTick + armor) % constTable[18], and the step
					// applies only when animTick % constTable[43] exceeds constTable[18].
					if (MainCanvas.animTick % constTable[43] > constTable[18]) {
						posY += diagonalSpeed * baseIndex;
					}

					// Bounce off horizontal patrol bounds
					if (posX > homeX + segments[kind].mode) {
						facing2 = constTable[2];
						// At either limit, kinds constTable[4] and constTable[5] enter
						// constTable[16], and all other kinds enter constTable[18].
						state = (kind != constTable[4] && kind != constTable[5])
							? constTable[18] : constTable[16];
						actionTimer = constTable[1];
					} else if (posX < homeX - segments[kind].mode) {
						facing2 = constTable[0];
						state = (kind != constTable[4] && kind != constTable[5])
							? constTable[18] : constTable[16];
						actionTimer = constTable[1];
					}

					// Switch vertical direction on bounds
					if (posY > colIndex + constTable[47]) {
						baseIndex = constTable[2];
					} else if (posY < colIndex - (constTable[52] + MainCanvas.animTick % constTable[43])) {
						baseIndex = constTable[0];
					}

					// Flag tile collision — flip vertically and optionally snap
					boolean isLinearBoss = TileMap.hasFlag(posX, posY, constTable[18]);
					// A flagged tile turns the vertical direction to constTable[2]. When animTick
					// % constTable[43] also exceeds constTable[17], posY snaps to the tile and the
					// state becomes constTable[45].
					if (isLinearBoss) {
						if (MainCanvas.animTick % constTable[43] > constTable[17]) {
							posY = TileMap.snapToTile(posY);
							state = constTable[45];
							actionTimer = constTable[1];
						}
						baseIndex = constTable[2];
					}

					if (!animating) {
						if (kind < constTable[3]) {
							int switchTick = MainCanvas.animTick % constTable[45];
							int isLowded = (switchTick > constTable[0]) ? constTable[12] : constTable[0];
							extent = isLowded;
							return;
						}
						extent = animFrame(MainCanvas.animTick);
						// break leaves the switch and reaches the return after it, the same end as
						// the other paths.
						break;
					}
					extent = segments[kind].data[frameIndex];
					return;
				}

				default:
					return;
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * No range check. An invalid kind throws ArrayIndexOutOfBoundsException, and an empty type
	 * slot is returned as null.
	 */
	public final Monster getType() {

		return segments[kind];
	}

	public static Creature findBySeed(int seed) {

		// Same newest-first scan as findByKey, matching on armor instead of facing.
		for (int i = World.creatures.size() - constTable[0]; i >= 0; i--) {
			Creature candidate;
			if ((candidate = (Creature) World.creatures.elementAt(i)) != null && candidate.armor == seed) {
				return candidate;
			}
		}

		return null;
	}

	/**
	 * Frame from frameData for this kind's row, chosen by i modulo the row length. Any failure,
	 * such as a kind below constTable[3], a null row or an empty one, returns constTable[1].
	 */
	private int sample(int i) {

		try {
			int index = i % frameData[kind - constTable[3]].length;
			int value = frameData[kind - constTable[3]][index];
			return value;
		} catch (Exception e) {
			return constTable[1];
		}
	}

	/**
	 * Attack against aiTarget when animType is zero or above, with the same two phases as
	 * updateMovement. The target is always aiTarget, facing changes only for types with level
	 * above 0, and the hit spawns on the last frame. Without animation the effect spawns on every
	 * tick of the strike phase.
	 */
	private void updateTracking() {

		if (actionTimer == 0) {
			// Attack phase aimed at the AI target
			int targetX = aiTarget.posX;
			int targetY = aiTarget.posY;
			animationSet = frameSetIndex;
			if (segments[kind].level > 0) {
				facing2 = (posX >= targetX) ? constTable[1] : constTable[0];
			}
			if (animating) {
				frameIndex += constTable[0];
				if (frameIndex >= segments[kind].rows[animationSet].length) {
					frameIndex = constTable[1];
					state = constTable[18];
					leader = null;
					carrier = null;
					actionTimer = constTable[1];
					drift = constTable[1];
				}
				// Spawn the hit effect at the end of the animation
				if (frameIndex == segments[kind].rows[animationSet].length - constTable[0]) {
					if (mode == 0) {
						SpriteEffect.addWithDirection(animType,
								targetX, targetY, constTable[0],
								(byte) ((facing2 == 0) ? constTable[2] : constTable[0]));
					} else if (mode == constTable[0] && animType >= 0) {
						AnimationTask.spawn(
								animType, targetX, targetY,
								(byte) constTable[0],
								(short) constTable[2],
								(facing2 == 0) ? constTable[2] : constTable[0]);
					}
				}
				extent = segments[kind].rows[frameSetIndex][frameIndex];
			} else {
				// No animation: spawn hit effect directly
				SpriteEffect.addWithDirection(animType,
						targetX, targetY, constTable[0],
						(byte) ((facing2 == 0) ? constTable[2] : constTable[0]));
			}
			// Smoothly move toward target
			if (segments[kind].kind != 0 && !blinking && moving && dirty) {
				posX += (targetX - posX) / constTable[12];
			}
			if (posX > homeX + segments[kind].mode) {
				actionTimer = constTable[0];
			}
			if (posX < homeX - segments[kind].mode) {
				actionTimer = constTable[0];
				return;
			}
			return;
		}

		// Return-to-home phase: blend back to home position
		if (actionTimer == constTable[0]) {
			if (segments[kind].kind != 0 && !blinking && !moving && !dirty) {
				posX += (homeX - posX) / constTable[45];
				posY += (colIndex - posY) / constTable[45];
			}
			if (FixedTrig.abs(homeX - posX) < constTable[17] && FixedTrig.abs(colIndex - posY) < constTable[17]) {
				// Close enough — reset to idle
				state = constTable[18];
				frameIndex = constTable[1];
				actionTimer = constTable[1];
				drift = constTable[1];
			}
		}
	}

	/**
	 * Only the first matching kind applies. Most branches attach to Actor.getInstance(), and the last
	 * ones attach to aiTarget.
	 */
	public final void playStateSound() {

		if (kind == constTable[64]) {
			SpriteEffect.addFollowing(constTable[96], Actor.getInstance(), constTable[0]);
		} else if (kind == constTable[61]) {
			SpriteEffect.addFollowing(constTable[62], Actor.getInstance(), constTable[0]);
		} else if (kind == constTable[68]) {
			SpriteEffect.addFollowing(constTable[70], Actor.getInstance(), constTable[0]);
		} else if (kind == constTable[71]) {
			SpriteEffect.addFollowing(constTable[72], Actor.getInstance(), constTable[0]);
		} else if (kind == constTable[73] || kind == constTable[74]) {
			SpriteEffect.addFollowing(constTable[105], Actor.getInstance(), constTable[18]);
		} else if (kind == constTable[75] || kind == constTable[76]) {
			SpriteEffect.addFollowing(constTable[104], Actor.getInstance(), constTable[0]);
		} else if (kind == constTable[77] || kind == constTable[78]) {
			SpriteEffect.addFollowing(constTable[104], Actor.getInstance(), constTable[0]);
		} else if (kind == constTable[79]) {
			SpriteEffect.addFollowing(constTable[99], Actor.getInstance(), constTable[0]);
		} else if (kind == constTable[81] || kind == constTable[82]) {
			SpriteEffect.addFollowing(constTable[103], aiTarget, constTable[0]);
		} else if (kind == constTable[55]) {
			SpriteEffect.addFollowing(constTable[145], aiTarget, constTable[0]);
		} else if (kind == constTable[55]) {
			SpriteEffect.addFollowing(constTable[146], aiTarget, constTable[0]);
		}
	}

	/**
	 * Only stores the actor. update and stepMovement act on it from the next tick.
	 */
	public final void setTarget(Actor actor) {

		carrier = actor;
	}

	/**
	 * Maps color to the health bar fill. constTable[18] and constTable[12] have their own codes.
	 * Values at or below constTable[0], and all others, get constTable[141].
	 */
	public final int getAnimCode() {

		if (color <= constTable[0]) {
			return constTable[141];
		} else if (color == constTable[18]) {
			return constTable[142];
		} else {
			return color == constTable[12] ? constTable[143] : constTable[141];
		}
	}

    /**
     * Frame from animData for this kind at the given tick. Any failure returns constTable[1].
     */
    private int animFrame(int frame) {
        try {
            int row;
            // Kinds below constTable[3] or beyond the table get constTable[1] without an
            // exception.
            if ((row = this.kind - constTable[3]) < 0 || row >= animData.length) {
                return constTable[1];
            }
            // An empty row makes this remainder throw, and the catch turns that into
            // constTable[1].
            int column = frame % animData[row].length;
            // These six kinds get constTable[1] even when their row exists.
            if (this.kind != constTable[84]
                    && this.kind != constTable[86]
                    && this.kind != constTable[87]
                    && this.kind != constTable[88]
                    && this.kind != constTable[89]
                    && this.kind != constTable[92]) {
                return animData[row][column];
            }
            return constTable[1];
        } catch (Exception e) {
            return constTable[1];
        }
    }

    /**
     * Draws in layers: drawAll first, then the body or layered parts, then the overlay, then the
     * health bar and labels for the player's target, then the status effects. Nothing is drawn
     * when isOnScreen returns false.
     */
    public final void draw(ScaledGraphics g) {
        if (!this.isOnScreen()) {
            return;
        }
        // y starts at posY and may gain a per-kind offset. Most calls below use y, but the cycling
        // layered path and drawFlipped use posY directly.
        int y = this.posY;
        if (this.kind == constTable[114]
                || this.kind == constTable[115]
                || this.kind == constTable[116]
                || this.kind == constTable[117]) {
            this.channel += constTable[0];
            // channel wraps to constTable[1] after the last index of Actor.defaultBytes.
            if (this.channel > Actor.defaultBytes.length - constTable[0]) {
                this.channel = (byte) constTable[1];
            }
        }

        if (this.channel >= 0) {
            y += Actor.defaultBytes[this.channel];
        }

        // These guards run only when LookupTables.symbolCount equals constTable[17]. Otherwise the
        // type and its images are assumed present.
        if (LookupTables.symbolCount == constTable[17]) {
            if (this.kind < 0 || this.kind >= segments.length) {
                return;
            }

            if (segments[this.kind] == null) {
                return;
            }

            if (segments[this.kind].images == null || segments[this.kind].images.length == 0) {
                return;
            }
        }

        Monster monster = segments[this.kind];
        if (!this.animating) {
            // The size is measured from the first image only once, while width or height is still
            // 0, so a later image change does not update it.
            if (this.width == 0) {
                this.width = ScaledGraphics.getImageWidth(monster.images[constTable[1]]);
            }

            if (this.height == 0) {
                this.height = ScaledGraphics.getImageHeight(monster.images[constTable[1]]);
            }
        } else {
            this.width = constTable[63];
            this.height = constTable[63];
        }

        // drawAll is called first, so the sprite and overlays below are painted over it.
        this.drawAll(g, this.posX, y, constTable[1]);
        try {
            // Plain sprites use transform constTable[1] when facing2 is positive and
            // constTable[18] otherwise. Kind constTable[118] is not mirrored.
            int transform = this.facing2 > 0 ? constTable[1] : constTable[18];
            if (this.kind == constTable[118]) {
                transform = constTable[1];
            }

            // && binds tighter than ||. Kinds other than constTable[13] and constTable[14] take
            // this branch in every state, and those two only when state is not constTable[0].
            // Otherwise the timed shrinking display below runs.
            if (this.kind != constTable[13] && this.kind != constTable[14] || this.state != constTable[0]) {
                if (this.animating) {
                    if (this.getType().layers != null) {
                        // Layered types below constTable[113] draw every part of layers[extent] at
                        // y. Facing the other way negates each part's x offset and changes the
                        // anchor from constTable[52] to constTable[47].
                        if (this.kind < constTable[113]) {
                            SpriteData row = this.getType().layers[this.extent];

                            for (int part = constTable[1]; part < row.heights.length; part++) {
                                Monster type = this.getType();
                                byte frameIndex = row.alphaData[part];
                                FrameBounds frame = type.frames[frameIndex];
                                if (this.facing2 > 0) {
                                    g.drawRegion(
                                            this.getType().images[constTable[1]],
                                            frame.originX,
                                            frame.originY,
                                            frame.width,
                                            frame.height,
                                            constTable[1],
                                            this.posX + row.heights[part],
                                            y + row.widths[part] - constTable[0],
                                            constTable[52]);
                                } else {
                                    g.drawRegion(
                                            this.getType().images[constTable[1]],
                                            frame.originX,
                                            frame.originY,
                                            frame.width,
                                            frame.height,
                                            constTable[18],
                                            this.posX - row.heights[part],
                                            y + row.widths[part] - constTable[0],
                                            constTable[47]);
                                }
                            }
                        } else {
                            ScaledGraphics canvas = g;
                            Creature self = this;

                            try {
                                // Higher layered kinds step their own frame cycle here and draw
                                // only parts with non-zero paletteData. drawFlipped then adds the
                                // parts whose paletteData is 0.
                                if (MainCanvas.animTick % constTable[18] == 0
                                        && self.state != constTable[12]) {
                                    self.cycleIndex += constTable[0];
                                    if (self.cycleIndex > self.getType().data.length - constTable[0]) {
                                        self.cycleIndex = constTable[1];
                                    }

                                    self.extent = self.getType().data[self.cycleIndex];
                                }

                                SpriteData row = self.getType().layers[self.extent];

                                for (int part = constTable[1]; part < row.heights.length; part++) {
                                    if (row.paletteData[part] != 0) {
                                        Monster type = self.getType();
                                        byte frameIndex = row.alphaData[part];
                                        FrameBounds frame;
                                        int srcX = (frame = type.frames[frameIndex]).originX;
                                        int srcY = frame.originY;
                                        int srcWidth = frame.width;
                                        int srcHeight = frame.height;
                                        int offsetX = row.heights[part];
                                        short offsetY = row.widths[part];
                                        // Source rectangles are clamped to the first image. An
                                        // origin past the edge restarts at constTable[1], and a
                                        // width or height reaching past the edge is cut to fit.
                                        if (srcX > self.getType().images[constTable[1]].getWidth()) {
                                            srcX = constTable[1];
                                        }

                                        if (srcY > self.getType().images[constTable[1]].getHeight()) {
                                            srcY = constTable[1];
                                        }

                                        if (srcX + srcWidth > self.getType().images[constTable[1]].getWidth()) {
                                            srcWidth = self.getType().images[constTable[1]].getWidth() - srcX;
                                        }

                                        if (srcY + srcHeight > self.getType().images[constTable[1]].getHeight()) {
                                            srcHeight = self.getType().images[constTable[1]].getHeight() - srcY;
                                        }

                                        // A part whose bitmapData is constTable[0] is drawn with
                                        // transform constTable[18].
                                        int partTransform = row.bitmapData[part] == constTable[0]
                                                ? constTable[18]
                                                : constTable[1];
                                        // facing the other way mirrors each part around the origin
                                        if (self.facing2 == constTable[0]) {
                                            if (partTransform == constTable[18]) {
                                                partTransform = constTable[1];
                                                // Either way the offset is negated past the part's
                                                // far edge. For example, offset 5 and width 10
                                                // become -15, so the span 5..15 lands at -15..-5
                                                // when parts are drawn from their left edge.
                                                offsetX = -(offsetX + srcWidth);
                                            } else {
                                                partTransform = constTable[18];
                                                offsetX = -(offsetX + srcWidth);
                                            }
                                        }

                                        canvas.drawRegion(
                                                self.getType().images[constTable[1]],
                                                srcX,
                                                srcY,
                                                srcWidth,
                                                srcHeight,
                                                partTransform,
                                                self.posX + offsetX,
                                                self.posY + offsetY,
                                                constTable[1]);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure prints the kind with drawErrorPrefix, and drawFlipped
                                // and the rest of draw still run.
                                e.printStackTrace();
                                System.err.println(new StringBuilder(drawErrorPrefix).append(this.kind).toString());
                            }

                            this.drawFlipped(g);
                        }
                    }
                } else if (this.kind == constTable[3] && this.state != constTable[8]) {
                    // Plain sprite, anchored at the bottom centre of (posX, y).
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            ScaledGraphics.getImageWidth(monster.images[this.extent]),
                            ScaledGraphics.getImageHeight(monster.images[this.extent]),
                            transform,
                            this.posX,
                            y,
                            Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            ScaledGraphics.getImageWidth(monster.images[this.extent]),
                            ScaledGraphics.getImageHeight(monster.images[this.extent]),
                            transform,
                            this.posX,
                            y,
                            Graphics.BOTTOM | Graphics.HCENTER);
                }
            } else {
                // shrinks the sprite in steps over time
                long now;
                // Full height for the first 400 ms after resetState, then
                // constTable[12]/constTable[17] of it until 800 ms, then 1/constTable[12] until
                // 1200 ms, and no sprite after that. Only the source height shrinks, and the
                // bottom anchor keeps the feet in place.
                if ((now = System.currentTimeMillis()) - this.lastTick < 400L) {
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            ScaledGraphics.getImageWidth(monster.images[this.extent]),
                            ScaledGraphics.getImageHeight(monster.images[this.extent]),
                            transform,
                            this.posX,
                            y,
                            Graphics.BOTTOM | Graphics.HCENTER);
                } else if (now - this.lastTick < 800L) {
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            ScaledGraphics.getImageWidth(monster.images[this.extent]),
                            constTable[12] * ScaledGraphics.getImageHeight(monster.images[this.extent]) / constTable[17],
                            transform,
                            this.posX,
                            y,
                            Graphics.BOTTOM | Graphics.HCENTER);
                } else if (now - this.lastTick < 1200L) {
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            ScaledGraphics.getImageWidth(monster.images[this.extent]),
                            ScaledGraphics.getImageHeight(monster.images[this.extent]) / constTable[12],
                            transform,
                            this.posX,
                            y,
                            Graphics.BOTTOM | Graphics.HCENTER);
                }

                // An atlas effect cycles over animTick % constTable[8] in three windows. Ticks
                // past the last window draw no effect.
                if (MainCanvas.animTick % constTable[8] < constTable[18]) {
                    SpriteAtlas.drawRegion(g, constTable[119], this.posX, y, constTable[1], Graphics.BOTTOM | Graphics.HCENTER);
                } else if (MainCanvas.animTick % constTable[8] < constTable[45]) {
                    SpriteAtlas.drawRegion(g, constTable[120], this.posX, y, constTable[1], Graphics.BOTTOM | Graphics.HCENTER);
                } else if (MainCanvas.animTick % constTable[8] < constTable[44]) {
                    SpriteAtlas.drawRegion(g, constTable[121], this.posX, y, constTable[1], Graphics.BOTTOM | Graphics.HCENTER);
                }
            }

            // drawOverlay catches its own failures, so a type without data or layers only logs an
            // error here.
            this.drawOverlay(g, this.posX, y, constTable[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // barY is raised for two kinds, and the bar, label and icon below all measure from it.
        int barY = y;
        // The health bar is drawn only for the creature that the current player's effectSet
        // equals, and not in state constTable[0].
        if (Actor.getInstance().effectSet != null
                && Actor.getInstance().effectSet.equals(this)
                && this.state != constTable[0]) {
            if (this.animating) {
                int maxValue;
                // Taking the larger of indexA and aggroRange keeps percent at 100 or below.
                // The multiply is done in long so large values do not overflow int. For example,
                // aggroRange 30 and indexA 120 give 25. This needs at least one of the two to
                // be non-zero.
                if ((maxValue = this.indexA) < this.aggroRange) {
                    maxValue = this.aggroRange;
                }

                int percent = (int) (this.aggroRange * 100L / maxValue);
                int barWidth = this.width;
                // The bar starts constTable[45] high. Badged and animating creatures get height
                // constTable[44] and a width increased by barWidth / constTable[18].
                int barHeight = constTable[45];
                if (this.badge == constTable[0]
                        || this.badge == constTable[18]
                        || this.badge == constTable[12]
                        || this.animating) {
                    barHeight = constTable[44];
                    barWidth += barWidth / constTable[18];
                }

                // Two extra units are added after the widening, so the bar extends a little past
                // the sprite's width.
                barWidth += 2;
                int fillWidth;
                // The fill is barWidth * percent / constTable[9], never less than constTable[18],
                // so even a nearly dead creature shows a sliver.
                if ((fillWidth = barWidth * percent / constTable[9]) < constTable[18]) {
                    fillWidth = constTable[18];
                }

                // For kinds constTable[73] and constTable[79] the bar sits constTable[52] higher.
                if (this.kind == constTable[73] || this.kind == constTable[79]) {
                    barY = y - constTable[52];
                }

                // Kinds constTable[57] and constTable[85] show an atlas region instead of the bar.
                if (this.kind != constTable[57] && this.kind != constTable[85]) {
                    // The background, then the fill at the same origin, then the outline, so the
                    // outline stays visible over the fill.
                    g.setColor(constTable[122]);
                    g.fillRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            barWidth,
                            barHeight);
                    g.setColor(this.getAnimCode());
                    g.fillRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            fillWidth,
                            barHeight);
                    g.setColor(constTable[1]);
                    g.drawRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            barWidth,
                            barHeight);
                } else {
                    SpriteAtlas.drawRegion(g, constTable[123], this.posX, barY - this.height, constTable[1],
                            constTable[124]);
                }
            } else {
                int maxValue;
                if ((maxValue = this.indexA) < this.aggroRange) {
                    maxValue = this.aggroRange;
                }

                int percent = (int) (this.aggroRange * 100L / maxValue);
                int barWidth = this.width;
                // Non-animating kinds above constTable[56] start from half the sprite width.
                if (this.kind > constTable[56]) {
                    barWidth = this.width / constTable[18];
                }

                int barHeight = constTable[45];
                if (this.badge == constTable[0]
                        || this.badge == constTable[18]
                        || this.badge == constTable[12]
                        || this.animating) {
                    barHeight = constTable[44];
                    barWidth += barWidth / constTable[18];
                }

                barWidth += 2;
                int fillWidth;
                if ((fillWidth = barWidth * percent / constTable[9]) < constTable[18]) {
                    fillWidth = constTable[18];
                }

                if (this.kind == constTable[73] || this.kind == constTable[79]) {
                    barY = y - constTable[52];
                }

                if (this.kind != constTable[57] && this.kind != constTable[85]) {
                    g.setColor(constTable[122]);
                    g.fillRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            barWidth,
                            barHeight);
                    g.setColor(this.getAnimCode());
                    g.fillRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            fillWidth,
                            barHeight);
                    g.setColor(constTable[1]);
                    g.drawRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            barWidth,
                            barHeight);
                } else {
                    SpriteAtlas.drawRegion(g, constTable[123], this.posX, barY - this.height, constTable[1],
                            constTable[124]);
                }
            }

            // Badges constTable[0] and constTable[18] use fontLabel, and constTable[12] uses
            // fontTiny. With a badge, the active icon moves up by constTable[127].
            if (this.badge > 0) {
                if (this.badge == constTable[0]) {
                    BitmapFont.fontLabel.drawStringWithShadow(
                            g,
                            Strings.badgeLabels[this.badge],
                            this.posX,
                            barY - this.height - constTable[125],
                            constTable[18],
                            BitmapFont.fontBoldSmall);
                } else if (this.badge == constTable[18]) {
                    BitmapFont.fontLabel.drawStringWithShadow(
                            g,
                            Strings.badgeLabels[this.badge],
                            this.posX,
                            barY - this.height - constTable[125],
                            constTable[18],
                            BitmapFont.fontBoldSmall);
                } else if (this.badge == constTable[12]) {
                    BitmapFont.fontTiny.drawStringWithShadow(
                            g,
                            Strings.badgeLabels[this.badge],
                            this.posX,
                            barY - this.height - constTable[125],
                            constTable[18],
                            BitmapFont.fontBoldSmall);
                }

                if (this.active) {
                    SpriteAtlas.drawRegion(
                            g,
                            constTable[126],
                            this.posX,
                            barY - this.height - constTable[127],
                            constTable[1],
                            constTable[124]);
                }
            } else if (this.active) {
                // Without a badge, the active icon sits constTable[53] above the sprite top
                // measured from barY.
                SpriteAtlas.drawRegion(
                        g,
                        constTable[126],
                        this.posX,
                        barY - this.height - constTable[53],
                        constTable[1],
                        constTable[124]);
            }
        } else if (this.badge > 0) {
            // Outside the health bar case, the label sits constTable[52] above the sprite top and
            // the active icon constTable[128] above it.
            if (this.badge == constTable[0]) {
                BitmapFont.fontLabel.drawStringWithShadow(
                        g,
                        Strings.badgeLabels[this.badge],
                        this.posX,
                        y - this.height - constTable[52],
                        constTable[18],
                        BitmapFont.fontBoldSmall);
            } else if (this.badge == constTable[18]) {
                BitmapFont.fontLabel.drawStringWithShadow(
                        g,
                        Strings.badgeLabels[this.badge],
                        this.posX,
                        y - this.height - constTable[52],
                        constTable[18],
                        BitmapFont.fontBoldSmall);
            } else if (this.badge == constTable[12]) {
                BitmapFont.fontTiny.drawStringWithShadow(
                        g,
                        Strings.badgeLabels[this.badge],
                        this.posX,
                        y - this.height - constTable[52],
                        constTable[18],
                        BitmapFont.fontBoldSmall);
            }

            if (this.active) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[126],
                        this.posX,
                        y - this.height - constTable[128],
                        constTable[1],
                        constTable[124]);
            }
        } else if (this.active) {
            // With neither bar nor badge, the icon sits only constTable[17] above the sprite top.
            SpriteAtlas.drawRegion(
                    g,
                    constTable[126],
                    this.posX,
                    y - this.height - constTable[17],
                    constTable[1],
                    constTable[124]);
        }

        if (this.blinking) {
            // Two frames alternate every other tick of animTick % constTable[18], centred at half
            // height.
            if (MainCanvas.animTick % constTable[18] == 0) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[129],
                        this.posX,
                        y - this.height / constTable[18],
                        constTable[1],
                        constTable[12]);
            } else {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[130],
                        this.posX,
                        y - this.height / constTable[18],
                        constTable[1],
                        constTable[12]);
            }
        }

        if (this.moving) {
            SpriteAtlas.drawRegion(g, constTable[131], this.posX, y, constTable[1], constTable[124]);
        }

        if (this.dirty) {
            int phase;
            // Three icons take turns in pairs of phases of animTick % constTable[44]. A phase
            // outside the listed values draws nothing.
            if ((phase = MainCanvas.animTick % constTable[44]) == 0 || phase == constTable[0]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[134],
                        this.posX,
                        y - this.height - constTable[17],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[18] || phase == constTable[12]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[133],
                        this.posX,
                        y - this.height - constTable[17],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[45] || phase == constTable[17]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[132],
                        this.posX,
                        y - this.height - constTable[17],
                        constTable[1],
                        constTable[12]);
            }
        }

        if (this.dying) {
            // cycles four effect frames over four spots around the sprite
            int phase;
            // Each phase of animTick % constTable[49] picks one of four frames at one of four
            // spots: upper left, top right, lower left and lower right. A phase without a branch
            // draws nothing.
            if ((phase = MainCanvas.animTick % constTable[49]) == 0) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[135],
                        this.posX - this.width / constTable[18],
                        y - this.height + this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[0]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[136],
                        this.posX - this.width / constTable[18],
                        y - this.height + this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[18]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[137],
                        this.posX - this.width / constTable[18],
                        y - this.height + this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[12]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[138],
                        this.posX - this.width / constTable[18],
                        y - this.height + this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[45]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[135],
                        this.posX + this.width / constTable[18],
                        y - this.height,
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[17]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[136],
                        this.posX + this.width / constTable[18],
                        y - this.height,
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[44]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[137],
                        this.posX + this.width / constTable[18],
                        y - this.height,
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[46]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[138],
                        this.posX + this.width / constTable[18],
                        y - this.height,
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[8]) {
                SpriteAtlas.drawRegion(g, constTable[135], this.posX - this.width / constTable[18], y, constTable[1],
                        constTable[12]);
            } else if (phase == constTable[16]) {
                SpriteAtlas.drawRegion(g, constTable[136], this.posX - this.width / constTable[18], y, constTable[1],
                        constTable[12]);
            } else if (phase == constTable[43]) {
                SpriteAtlas.drawRegion(g, constTable[137], this.posX - this.width / constTable[18], y, constTable[1],
                        constTable[12]);
            } else if (phase == constTable[139]) {
                SpriteAtlas.drawRegion(g, constTable[138], this.posX - this.width / constTable[18], y, constTable[1],
                        constTable[12]);
            } else if (phase == constTable[54]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[135],
                        this.posX + this.width / constTable[18],
                        y - this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[111]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[136],
                        this.posX + this.width / constTable[18],
                        y - this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[140]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[137],
                        this.posX + this.width / constTable[18],
                        y - this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[53]) {
                SpriteAtlas.drawRegion(
                        g,
                        constTable[138],
                        this.posX + this.width / constTable[18],
                        y - this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            }
        }
    }

    // integer square root of the squared distance, by Newton's iteration
    public static int distance(int x1, int y1, int x2, int y2) {
        // Returns an integer approximation of the straight-line distance between the two points.
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squared;
        // Zero distance, or a sum that overflows int and wraps to zero or below, returns
        // constTable[1] before the division below could meet a zero root.
        if ((squared = dx * dx + dy * dy) <= 0) {
            return constTable[1];
        }
        // Each Newton step averages root and squared / root. The loop stops once a step changes
        // root by no more than constTable[0].
        int root = (squared + constTable[0]) / constTable[18];
        int previous;
        do {
            previous = root;
            root = (root + squared / root) / constTable[18];
        } while (Math.abs(previous - root) > constTable[0]);
        return root;
    }

    /**
     * Draws the parts of layers[extent] whose paletteData is 0, each mirrored with transform
     * constTable[18] and placed to the left of x. Failures print auxText with the kind.
     */
    public final void drawBack(ScaledGraphics gr, int x, int y)
    {
        try {
            SpriteData skelFrame =
                    getType().layers[extent];
            for (int n = constTable[1]; n < skelFrame.heights.length; n++) {
                if (skelFrame.paletteData[n] == 0) {
                    FrameBounds part = getType().frames[skelFrame.alphaData[n]];
                    // Here the source x is read from originY and the source y from originX.
                    int atlasX = part.originY;
                    int atlasY = part.originX;
                    int w = part.width;
                    int h = part.height;
                    short drawX = skelFrame.heights[n];
                    short drawY = skelFrame.widths[n];
                    if (atlasX > getType().images[constTable[1]].getWidth()) {
                        atlasX = constTable[1];
                    }
                    if (atlasY > getType().images[constTable[1]].getHeight()) {
                        atlasY = constTable[1];
                    }
                    if (atlasX + w > getType().images[constTable[1]].getWidth()) {
                        w = getType().images[constTable[1]].getWidth() - atlasX;
                    }
                    if (atlasY + h > getType().images[constTable[1]].getHeight()) {
                        h = getType().images[constTable[1]].getHeight() - atlasY;
                    }
                    // x + (-drawX - w) places the mirrored part's right edge at x - drawX.
                    gr.drawRegion(getType().images[constTable[1]], atlasX, atlasY, w, h, constTable[18], x + (-drawX - w), y + drawY, constTable[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(new StringBuilder(auxText).append(kind).toString());
        }
    }
    
    /**
     * Draws the parts of layers[extent] whose paletteData is 0 at posX, posY. Each keeps its own
     * mirror flag, which is inverted when facing2 equals constTable[0]. draw calls it after the
     * non-zero parts.
     */
    private void drawFlipped(ScaledGraphics gr)
    {
        try {
            SpriteData skelFrame =
                    getType().layers[extent];
            for (int n = constTable[1]; n < skelFrame.heights.length; n++) {
                if (skelFrame.paletteData[n] == 0) {
                    FrameBounds part = getType().frames[skelFrame.alphaData[n]];
                    int atlasX = part.originY;
                    int atlasY = part.originX;
                    int w = part.width;
                    int h = part.height;
                    int drawX = skelFrame.heights[n];
                    int drawY = skelFrame.widths[n];
                    if (atlasX > getType().images[constTable[1]].getWidth()) {
                        atlasX = constTable[1];
                    }
                    if (atlasY > getType().images[constTable[1]].getHeight()) {
                        atlasY = constTable[1];
                    }
                    if (atlasX + w > getType().images[constTable[1]].getWidth()) {
                        w = getType().images[constTable[1]].getWidth() - atlasX;
                    }
                    if (atlasY + h > getType().images[constTable[1]].getHeight()) {
                        h = getType().images[constTable[1]].getHeight() - atlasY;
                    }
                    int mirror = (skelFrame.bitmapData[n] == constTable[0]) ? constTable[18] : constTable[1];
                    if (facing2 == constTable[0]) {
                        if (mirror == constTable[18]) {
                            mirror = constTable[1];
                            // Either way the x offset is negated past the part's far edge, the
                            // same rule as draw's loop.
                            drawX = -(drawX + w);
                        } else {
                            mirror = constTable[18];
                            drawX = -(drawX + w);
                        }
                    }
                    gr.drawRegion(getType().images[constTable[1]], atlasX, atlasY, w, h, mirror, posX + drawX, posY + drawY, constTable[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(new StringBuilder(auxText).append(kind).toString());
        }
    }
    
    /**
     * Begins an attack on an actor. It sets the pending-hit flag and the target, clears drift and
     * actionTimer, enters state constTable[12], and seeds frameIndex per kind.
     */
    public final void start(Actor a)
    {
        active2 = (constTable[0] != 0);
        aiTarget = a;
        drift = actionTimer = constTable[1];
        state = constTable[12];

        // Branches are tested in order and the first match wins, so kinds constTable[3],
        // constTable[4], constTable[5] and constTable[21] are caught before the computeSpeed
        // branch.
        if (kind == constTable[19] || kind == constTable[20]) {
            frameIndex = constTable[1];
        } else if (kind == constTable[3]|| kind == constTable[21]
                || kind == constTable[6] || kind == constTable[4]) {
            frameIndex = constTable[44];
        } else if (kind == constTable[107] || kind == constTable[108]
                || kind == constTable[109] || kind == constTable[110]) {
            frameIndex = constTable[18];
        } else if (kind == constTable[5]) {
            frameIndex = constTable[46];
        } else if (kind == constTable[25] || kind == constTable[27]
                || kind == constTable[28] || kind == constTable[30]
                || kind == constTable[29])
        {
            frameIndex = constTable[12];
        } else if (kind == constTable[26] || kind == constTable[33]
                || kind == constTable[41]) {
            frameIndex = constTable[45];
        } else if (kind == constTable[40] || kind == constTable[3]
                || kind == constTable[5] || kind == constTable[21]
                || kind == constTable[4] || kind == constTable[42]) {
            frameIndex = computeSpeed(MainCanvas.animTick);
        } else {
            frameIndex = constTable[1];
        }
        // animationSet is set last, after the kind chain.
        animationSet = constTable[1];
    }
    
    // Decodes a protected string; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] enc) {
        if (guard != guard) return null;
        // The last two bytes are not payload. len excludes them, and they hold the expected
        // checksum, high byte first.
        int len = enc.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        int k;
        for (k = 0; k < len; k++) {
            buf[k] = (byte) ((((enc[k] & 0xff) ^ ((k * 13) & 0xff) ^ 
                    (key[(k * 7 + 3) & 0xf] & 0xff)) - (key[k & 0xf] & 0xff)) & 0xff);
        }
            
        // The checksum is a 16-bit rolling hash: sum times 31 plus each unsigned byte, masked to
        // 0xffff after every step.
        int sum = 0;
        
        for (k = 0; k < len; k++) {
            sum = (sum * 31 + (buf[k] & 0xff)) & 0xffff;
        }
        // A mismatch returns an empty string instead of the decoded text.
        if (sum != ((enc[len] & 0xff) << 8
                | (enc[len + 1] & 0xff))) return "";
        try {
            // The bytes are read as UTF-8, and an encoding failure also returns an empty string.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    // Packs every four chars of the encoded string into one int of the constant table.
    private static void initIntTable() {
        if (guard != guard) return;
        String s = encodedTable;
        // The length is divided by 4 with truncation, so characters past the last multiple of four
        // are ignored. A 10-character string gives 2 entries.
        int j = s.length() / 4;
        constTable = new int[j];
        for (int i = 0; i < j; i++) {
            // Java chars are 16 bits wide. Only chars up to 0xFF keep the four fields apart; a
            // larger char spills into the bits of the next field in the OR.
            constTable[i] = s
                    .charAt(i * 4)
                    << 24
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
    
    /**
     * Starts an attack on an item target: animationSet constTable[0] aims at behavior2, and the
     * state becomes constTable[12]. Unlike start, it leaves the pending-hit flag and frameIndex
     * unchanged.
     */
    public final void setBehavior(ItemRef b)
    {
        behavior2 = b;
        drift = actionTimer = constTable[1];
        state = constTable[12];
        animationSet = constTable[0];
    }
    
    /**
     * Links this creature to another. stepMovement homes in and clears the link on arrival.
     */
    public final void setLeader(Creature d)
    {
        leader = d;
    }
    
    /**
     * Returns whether the creature should be drawn. It must be inside the view rectangle, with
     * constTable[98] of slack below, have its type and frame present, not be in a hidden state,
     * and have a state other than 0.
     */
    public final boolean isOnScreen()
    {
        if (posX < World.viewX) return (constTable[1] != 0);
        if (posX > World.viewX + World.viewWidth) return (constTable[1] != 0);
        if (posY < World.viewY) return (constTable[1] != 0);
        // The extra slack below the view lets a creature whose feet are just off the bottom still
        // be drawn.
        if (posY > World.viewY + World.viewHeight + constTable[98]) return (constTable[1] != 0);
        if (segments[kind] == null)
            return (constTable[1] != 0);
        if (!animating) {
            if (extent >= segments[kind].images.length)
                return (constTable[1] != 0);
            if (segments[kind].images[extent] == null)
                return (constTable[1] != 0);
            // Kinds constTable[4], constTable[5] and constTable[7] are hidden in state
            // constTable[8]. Kind constTable[21] is hidden on frames 0 and constTable[0].
            if (kind == constTable[4] || kind == constTable[5] || kind == constTable[7]) {
                if (state == constTable[8]) return (constTable[1] != 0);
            } else if (kind == constTable[21]) {
                if (extent == constTable[0] || extent == 0) return (constTable[1] != 0);
            }
        }
        // State 0 is rejected last, after all the other tests have passed.
        if (state != 0) return (constTable[0] != 0);
        return (constTable[1] != 0);
    }
    
    /**
     * Draws the parts of layers[extent] with non-zero paletteData, mirrored and placed to the left
     * of x. On eligible ticks it first advances the data cycle.
     */
    public final void drawOverlay(ScaledGraphics g, int x, int y)
    {
        try {
            // The cycle moves every constTable[18] ticks but is held while state is
            // constTable[12].
            if ((MainCanvas.animTick % constTable[18]) == 0 && state != constTable[12]) {
                cycleIndex = cycleIndex + constTable[0];
                if (cycleIndex > getType().data.length - constTable[0]) {
                    cycleIndex = constTable[1];
                }
                extent = getType().data[cycleIndex];
            }
            SpriteData f = getType().layers[extent];
            for (int n = constTable[1]; n < f.heights.length; n++) {
                if (f.paletteData[n] == 0) continue;
                FrameBounds piece = getType().frames[f.alphaData[n]];
                int img = constTable[1];
                // Source x comes from originY and source y from originX, the same pairing as
                // drawBack.
                int srcX = piece.originY, srcY = piece.originX;
                int w = piece.width, h = piece.height;
                short dx = f.heights[n];
                short dy = f.widths[n];
                if (srcX > getType().images[img].getWidth()) srcX = constTable[1];
                if (srcY > getType().images[img].getHeight()) srcY = constTable[1];
                if (srcX + w > getType().images[img].getWidth()) w = getType().images[img].getWidth() - srcX;
                if (srcY + h > getType().images[img].getHeight()) h = getType().images[img].getHeight() - srcY;
                g.drawRegion(getType().images[img], srcX, srcY, w, h, constTable[18], x + (-dx - w), y + dy, constTable[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(new StringBuilder(drawErrorPrefix).append(kind).toString());
        }
    }
    
    /**
     * Homes in on leader and then carrier by 1/constTable[45] of the gap each tick. It spawns the
     * configured effect and drops the link on arrival or when the other side is in one of the
     * listed states.
     */
    private void stepMovement()
    {
        if (leader != null) {
            // An animating creature does not move toward its leader. It is put in state
            // constTable[12] and the leader is kept.
            if (animating) {
                state = constTable[12];
            } else {
                int headX = leader.posX - posX;
                int headY = leader.posY - posY;
                posX += headX / constTable[45];
                posY += headY / constTable[45];
                facing2 = (posX >= leader.posX) ? constTable[1] : constTable[0];
                // Arrival uses the gaps measured before this tick's step: both under
                // constTable[52]. A leader in state constTable[0] or 0 also ends the link.
                if (leader.state == constTable[0] || leader.state == 0 || (FixedTrig.abs(headX) < constTable[52] && FixedTrig.abs(headY) < constTable[52])) {
                if (mode == 0) {
                    SpriteEffect.startAt(animType == constTable[2] ? constTable[144] : animType, leader.posX, leader.posY, (facing2 == 0) ? constTable[2] : constTable[0]);
                } else if (mode == constTable[0] && animType >= 0) {
                    AnimationTask.spawn(animType, leader.posX, leader.posY, (byte) constTable[0], (short) constTable[2], (facing2 == 0) ? constTable[2] : constTable[0]);
                }
                    leader = null;
                }
            }
        }
        if (carrier != null) {
        // For a carrier, the animating case returns, so nothing after it runs on that tick.
        if (animating) { state = constTable[12]; return; }
            int headX = carrier.posX - posX;
            int headY = carrier.posY - posY;
            posX += headX / constTable[45];
            posY += headY / constTable[45];
            facing2 = (posX >= carrier.posX) ? constTable[1] : constTable[0];
            // A carrier in state constTable[17] or constTable[140] also ends the link.
            if (carrier.state == constTable[17] || carrier.state == constTable[140] || (FixedTrig.abs(headX) < constTable[52] && FixedTrig.abs(headY) < constTable[52])) {
                if (mode == 0) {
                    SpriteEffect.startAt(animType == constTable[2] ? constTable[144] : animType, carrier.posX, carrier.posY, (facing2 == 0) ? constTable[2] : constTable[0]);
                } else if (mode == constTable[0] && animType >= 0) {
                    AnimationTask.spawn(animType, carrier.posX, carrier.posY, (byte) constTable[0], (short) constTable[2], (facing2 == 0) ? constTable[2] : constTable[0]);
                }
                carrier = null;
            }
        }
    }
    
    /**
     * Starts the defeat sequence. Health is set to constTable[1], lastTick is stamped for the
     * timed death display, and dead is set.
     */
    public final void resetState()
    {
        aggroRange = constTable[1];
        lastTick = System.currentTimeMillis();
        // With an anchor, only dead is set, and updateState or updateAttack later starts the fall
        // from the anchor's facing. Without one, the fall begins here.
        if (anchor != null) {
            dead = (constTable[0] != 0);
        } else {
            dead = (constTable[0] != 0);
            aggroRange = constTable[1];
            state = constTable[0];
            actionTimer = constTable[112];
            // The push is facing2 negated and shifted left by constTable[18], so it points
            // opposite the creature's facing.
            drift = -facing2 << constTable[18];
            counter = constTable[1];
        }
    }
    
    /**
     * Frame of the case 9 animation for this kind at tick a, read from animFrames by kind minus
     * constTable[3]. Any failure, including an empty or missing row, returns constTable[1].
     */
    private int frameAt(int a) {
        try {
            return animFrames[kind - constTable[3]][a
                    % animFrames[kind - constTable[3]].length];
        } catch (Exception e) {
            return constTable[1];
        }
    }
}
