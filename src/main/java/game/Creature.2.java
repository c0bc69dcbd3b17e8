package game;

import javax.microedition.lcdui.Image;

/**
 * Constructing one needs constTable, segments and defaults already set, and segments[kind]
 * present, since the field initializer and the constructor read them.
 */
public final class Creature extends Entity {


	public short armor;

	public boolean active;

	public boolean blinking;

	public boolean active2;

	public boolean animating;

	public short badge;

	public boolean dead;

	public boolean dying;

	public boolean moving;

	public boolean dirty;

	public short facing;

	public int facing2 = constTable[0];

	public int state;
	public int aggroRange;

	public int kind;
	public int color;
	public int indexA;
	private short animType;

	// counts down on each update; the anchor is resolved once it runs out
	private int actionSlot;

	private static long startTime;

	private int actionTimer;

	private int counter;

	private int drift;

	private byte channel;
	private boolean editable;
	private byte frameSetIndex;
	private byte mode;
	private int frameIndex;
	private int cycleIndex;
	private static byte[][] frameData;
	private int extent;

	public int posX;
	public int posY;
	// position given at construction
	public int homeX;
	public int colIndex;

	public static Monster[] segments;
	public static ObjectList defaults;
	private ObjectList children;

	public Player anchor;

	private static int guard;
	private static int[] constTable;
	private static byte[][] animData;
	private static Sprite animSet;
	public static Player focusPoint;
	
	
	private long lastTick;
	
	
	public Creature(short armor, boolean 
			active, boolean blinking, boolean dying, boolean moving, boolean dirty,
	int kind, int color, int aggroRange, int facing,
	int indexA, short posX, short posY, byte state, byte badge,
	boolean animating, boolean editable)	{
		
		children = new ObjectList();
		lastTick = 0L;
		frameIndex = constTable[1];
		active2 = constTable[0] != 0;
		dead = constTable[1] != 0;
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
		// The home column and row keep the starting position while posX and posY change.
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
			this.state = constTable[8];
		} else {
			this.state = state;
		}
		this.indexA = indexA;
		this.badge = (short) badge;
		this.animating = animating;
		// Each creature of this kind replaces the shared animSet and Sprite.player, so the most
		// recently built one wins.
		if (kind == constTable[7]) {
			animSet = new Sprite(homeX, colIndex - constTable[9]);
			defaults.addElement(animSet);
			Sprite.player = this;
		}
		// images of this kind are not loaded yet
		if (segments[kind].images == null) {
			// The array is set before loading so that later creatures of the same kind see it as
			// non-null and do not start a second load.
			segments[kind].images = new Image[constTable[1]];
			Network.instance().loadImages(kind);
		}
		
		
		// startTime is static, so every construction redraws it for all creatures.
		Creature.startTime = MathUtil.randomInRange(constTable[10], constTable[11]);
		this.editable = editable;
	}

	// latest creature in the world list with the given facing that is not animating
	public static Creature findByKey(int key) {
		if (guard != guard) {
			int snapshot = guard;
		}
		// Null entries are skipped, and every other entry must be a Creature or the cast throws.
		for (int i = World.creatures.size() - constTable[0]; i >= 0; i--) {
			Creature c;
			if ((c = (Creature) World.creatures.elementAt(i)) != null) {
				if (c.facing == key && !c.animating) {
					return c;
				}
			}
		}
		return null;
	}

	
	public final void setAnimation(short 
			animType, byte frameSetIndex, byte mode) {
		if (guard != guard) {
			int snapshot = guard;
		}

		this.animType = animType;
		this.frameSetIndex = frameSetIndex;
		this.mode = mode;

	}

	
	
	private void updateState() {
		if (guard != guard) {
			int snapshot = guard;
		}
		// While the grid is enabled nothing changes, including the actionSlot countdown.
		if (GameState.gridEnabled) {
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
		// This chain overrides the value chosen above whenever the width matches, whether or not
		// the creature is animating.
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
		actionSlot -= constTable[0];
		if (actionSlot > 0) {
			if (segments[kind].kind != 0) {
				if (posX > homeX - segments[kind].mode) {
					return;
				}
			}
		} else {

			if ((anchor != null && dead) ||
					aggroRange == 0)

			{
				// actionSlot is not reset on this path, so it stays spent and this branch runs
				// again on the next update.
				state = constTable[0];
				drift = anchor.facing << constTable[12];
				actionTimer = constTable[112];
				counter = constTable[1];
			} else {
				state = constTable[17];
				if (anchor != null) {
					facing2 = -anchor.facing;
					if (MathUtil.abs(posX - anchor.posX) < constTable[47]) {
						state = constTable[18];
					}
				}
				// Resetting actionSlot restarts the countdown, so the anchor is resolved again
				// only after it runs out.
				this.counter = actionTimer = actionSlot = drift = constTable[1];
			}
			// Clearing the anchor makes each assigned anchor count for a single resolution.
			anchor = null;
		}
	
	}

}
