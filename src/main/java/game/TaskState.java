/*
 * Runs a repeating, multi-phase routine for the player's actor, driven by repeated tick() calls.
 * start() stores the target map and zone, resets the phase and works out the day the routine last
 * ran. tick() dispatches on phase: it travels, opens menus and issues network calls, and falls
 * through to advancePhase() when a phase's work is finished. advancePhase() moves the phase along
 * a fixed cycle and stamps lastStateTime. handleMessage() scans incoming text for key patterns
 * within levelTick bands and queues a PendingEvent. Every threshold and phase value is read from
 * the numbers table, which the static initializer fills before any instance exists.
 */
package game;

import java.util.Calendar;

public final class TaskState extends Task {

	/**
	 * Text must begin with this prefix before handleMessage looks at it at all.
	 */
	private static String messagePrefix;
	private static String cmdClose;
	private static String commandPrefix;
	/**
	 * Substrings that handleMessage searches for; each match adds one id/value pair to the event
	 * it builds.
	 */
	private static String keyPatternA, keyPatternB, keyPatternC, keyPatternD, keyPatternE;
	private static String keyPatternF, keyPatternG, keyPatternH, keyPatternI, keyPatternJ;
	private static String keyPatternK, keyPatternL, keyPatternM, keyPatternN, keyPatternO;
	private static String keyPatternP, keyPatternQ, keyPatternR;
	/**
	 * Decoded by initStrings and unpacked four characters per int by initConstants, so it must be
	 * assigned before initConstants runs.
	 */
	private static String numberData;
	// constant pool, decoded from numberData
	private static int[] numbers;

    /**
     * Static, so every instance shares it; advancePhase clears it and tick phase 2 sets it when it
     * hands control to BotPlayer.
     */
    public static boolean finished;
    /**
     * Read only in the finished branch of tick phase 2, where it decides whether that branch moves
     * on to advancePhase or just returns.
     */
    public static boolean pendingReset;
    /**
     * Selects the case in tick; a value that matches no case label makes tick return without doing
     * anything.
     */
    public int phase;
    /**
     * Set when advancePhase leaves the numbers[4] phase; in phase 1 a leader who sees it advances
     * again and sends cmdClose.
     */
    public static boolean pendingExit;
    /**
     * Marks the current phase's main work as complete, so later ticks take the follow-up branch of
     * that phase.
     */
    private boolean done;
    /**
     * savedMode holds targetZone, savedLevel holds targetMap and savedFlag holds enabled, all
     * copied in advancePhase phase 0 and copied back in tick phase 0.
     */
    private int savedMode;
    private int savedLevel;
    private boolean savedFlag;
    /**
     * Time of the last bag-item use; start and clear reset it to 0, so the ten-minute check in
     * tick passes at the first chance.
     */
    private long lastActionTime;
    /**
     * Time of the last phase change, measured against the one-hour limit in phase 1 and the
     * three-hour limit in phase 2.
     */
    private long lastStateTime;
    /**
     * Compared with the current calendar day in tick phase 0 to decide whether the daily trigger
     * may fire.
     */
    private int savedDayOfMonth;
    /**
     * Begins as numbers[2]; a negative value is replaced in phase 0 by the current map key, and a
     * positive value is used as a travel target and as the PendingEvent id.
     */
    private int taskId;
    /**
     * Index into Creature.segments for the toString label; it is also passed to queueAction.
     */
    public int index;
    /**
     * Together with isFrozen, picks the toString label and turns on the revive and skill branches
     * of tick phase 0.
     */
    private boolean isSpecial;
    private boolean isFrozen;
    private static int opaqueSeed;

	/**
	 * The five labels below are the only values toString can return, apart from the one built from
	 * the segment name.
	 */
	private static String labelPausedSpecial;
	private static String labelPaused;
	private static String labelSpecial;
	private static String labelIndexPrefix;
	private static String labelUnknown;

    static {
    	// initConstants reads numberData, so initStrings has to run first.
    	initStrings();
    	initConstants();
    }

    private static void initStrings() {
    	if (opaqueSeed != opaqueSeed) {
    		int i = opaqueSeed;
    	}
    	messagePrefix = decodeString(new byte[] {});
    	keyPatternA = decodeString(new byte[] {100, -53, -116, 28, -1, -72, 21, -15, 0, -111, -78, -128, -77});
    	keyPatternB = decodeString(new byte[] {});
    	keyPatternC = decodeString(new byte[] {});
    	keyPatternD = decodeString(new byte[] {});
    	keyPatternE = decodeString(new byte[] {});
    	keyPatternF = decodeString(new byte[] {-18, -98, -85, 79, 64, 106, -93, 35, 0, -99, -49, -6});
    	keyPatternG = decodeString(new byte[] {});
    	keyPatternH = decodeString(new byte[] {});
    	keyPatternI = decodeString(new byte[] {});
    	keyPatternJ = decodeString(new byte[] {});
    	keyPatternK = decodeString(new byte[] {-19, -100, 68, 79, 64, -111, -92, -33, 0, 59, 70});
    	keyPatternL = decodeString(new byte[] {});
    	keyPatternM = decodeString(new byte[] {});
    	keyPatternN = decodeString(new byte[] {});
    	keyPatternO = decodeString(new byte[] {});
    	keyPatternP = decodeString(new byte[] {});
    	keyPatternQ = decodeString(new byte[] {});
    	keyPatternR = decodeString(new byte[] {});
    	cmdClose = decodeString(new byte[] {});
    	commandPrefix = decodeString(new byte[] {});
    	labelPausedSpecial = decodeString(new byte[] {});
    	labelPaused = decodeString(new byte[] {});
    	labelSpecial = decodeString(new byte[] {});
    	labelIndexPrefix = decodeString(new byte[] {});
    	labelUnknown = decodeString(new byte[] {});
    	// Decoded like the other strings; initConstants then reinterprets its characters as packed
    	// ints.
    	numberData = decodeString(new byte[] {
    			24, 91, -19, -90, -96, 41, 53, -88, -94, 44, 104, -46, 4, 114, 114, 59, -56, -117, 29, 125,
    			-112, 121, 101, -37, -65, 67, -11, 68, -79, 97, -115, -48, -72, -5, 77, -126, 64, -119, -107, 43,
    			-113, 19, -123, 17, -31, 81, 93, 63, 104, 43, 125, 42, 48, -39, -59, 9, 95, -29, 85, -13,
    			-47, 1, 45, -106, 88, 27, -83, -15, -32, -23, -11, 53, 47, -77, 101, -5, 1, -15, -3, -88,
    			8, 75, -35, -124, -48, 57, 37, -57, -1, -125, 53, 70, 113, -95, -51, -108, -8, -69, 13, -83,
    			-128, 73, 85, -103, -49, 83, -59, 88, -95, -111, -99, -41, -88, -21, 61, 78, 112, -103, -123, -52,
    			-97, 35, -107, -59, -111, 65, 109, -33, -104, -37, 109, 55, 32, -87, -75, 21, 111, -13, -91, 43,
    			-63, 49, 61, 86, 72, 11, -99, -76, 99, -7, -27, 89, 125, 78, 117, -63, 49, -2, 13, -88,
    			56, 127, -51, -58, -64, 125, 88, 78, 66, -52, 72, -14, 36, 19, -35, 88, -24, -75, -3, -106,
    			-80, 39, 69, -71, -33, -85, -43, 97, 81, -14, -83, 8, -40, -116, 45, 102, 96, 2, 117, -23,
    			-81, 14, -27, 81, -127, 26, 125, 56, -120, -64, 93, 54, 80, -64, -91, 25, 127, -8, -75, 1,
    			-15, -125, 77, -24, 120, -112, -115, 6, 0, 91, -43, 73, 79, 78, -11, -42});
    }

    /**
     * Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
     */
    private static String decodeString(byte[] data) {
    	if (opaqueSeed != opaqueSeed) {
    		int i = opaqueSeed;
    	}
    	// The last two bytes hold the checksum, so the payload is two bytes shorter than the
    	// array.
    	int length = data.length - 2;
    	byte[] out = new byte[length];
    	byte[] key = {};
    	for (int i = 0; i < length; i++) {
    		// Each output byte XORs the input byte with the low byte of i*13 and one key byte,
    		// then subtracts a second key byte, all modulo 256; the & 0xf masks keep both key
    		// indices within 0..15.
    		out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
    				& 0xff);
    	}
    	int checksum = 0;
    	for (int i = 0; i < length; i++) {
    		// Rolling hash with multiplier 31, kept to 16 bits; for the output bytes {1, 2} it
    		// goes 0 -> 1 -> 33, so the trailing bytes would have to be 0x00, 0x21.
    		checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
    	}
    	// The stored checksum is big-endian, high byte first; a mismatch returns an empty string
    	// instead of throwing, so callers never see an exception for corrupt input.
    	if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
    		return "";
    	}
    	try {
    		// Any decoding failure also falls back to an empty string.
    		return new String(out, 0, length, "UTF-8");
    	} catch (Exception e) {
    		return "";
    	}
    }

    /**
     * Unpacks numberData into big-endian ints, four characters each.
     */
    private static void initConstants() {
    	if (opaqueSeed != opaqueSeed) {
    		int i = opaqueSeed;
    	}
    	String data = numberData;
    	// Characters left over after the last full group of four are dropped; a 10-character
    	// string yields 2 ints.
    	int count = data.length() / 4;
    	numbers = new int[count];
    	for (int i = 0; i < count; i++) {
    		// Big-endian packing; the characters 0, 0, 1, 2 give (1 << 8) | 2 = 258.
    		numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
    				| data.charAt(i * 4 + 3);
    	}
    }

    /**
	 * Starts the repeating task.
	 */
	public final void start(int g_serverIdx, int settlement, int level, boolean flag, boolean special) {
		// The base state is cleared first, so the targets and flags set below are not overwritten
		// afterwards.
		super.clear();
		this.targetMap = settlement;
		this.targetZone = level;
		this.index = g_serverIdx;
		this.isFrozen = flag;
		this.isSpecial = special;
		// phase, done and taskId all come from the numbers table rather than literals, so the
		// starting phase depends on numbers[0].
		this.phase = numbers[0];
		this.lastActionTime = 0L;
		this.done = numbers[1] != 0;
		this.taskId = numbers[2];
        Calendar calendar = FixedTrig.getCalendar();
    	// Reads the same calendar field that tick calls hour and compares it with the same
    	// numbers[4] threshold; starting before that threshold moves the saved day back by
    	// numbers[1], so the saved day no longer matches today and the day test in tick phase 0
    	// passes.
    	if (calendar.get(numbers[3]) < numbers[4]) {
    		savedDayOfMonth = calendar.get(numbers[5]) - numbers[1];
    	} else {
    		savedDayOfMonth = calendar.get(numbers[5]);
    	}
	}

	/**
	 * Advances to the next task phase.
	 */
	public final void advancePhase() {
		// From phase 0 the saved day is reset to today, so the daily trigger cannot fire again the
		// same day; if the target map is a special tile, phase stays unchanged.
		if (this.phase == 0) {
			savedDayOfMonth = FixedTrig.getCalendar().get(numbers[5]);
			if (!TileMap.isSpecialTile(targetMap)) {
        		this.phase = numbers[4];
        		this.lastStateTime = System.currentTimeMillis();
        		// Snapshot of the current target, restored by tick phase 0 once the queued taskId
        		// work succeeds.
        		this.savedLevel = targetMap;
        		this.savedMode = targetZone;
        		this.savedFlag = enabled;
        		this.done = numbers[0] != 0;
        		finished = numbers[0] != 0;
        		pendingReset = numbers[0] != 0;
    		}
    	} else {
    		// Each remaining branch compares phase with a table entry: numbers[1] goes to
    		// numbers[37], numbers[4] goes to numbers[1], and both numbers[37] and numbers[38] go
    		// back to numbers[0]; any other value leaves phase unchanged.
    		if (this.phase == numbers[1]) {
    			this.phase = numbers[37];
    			this.lastStateTime = System.currentTimeMillis();
        		this.done = numbers[0] != 0;
            } else if (this.phase == numbers[4]) {
            	this.phase = numbers[1];
        		this.lastStateTime = System.currentTimeMillis();
        		pendingExit = numbers[0] != 0;
            } else if (this.phase == numbers[37]) {
            	this.phase = numbers[0];
        		this.done = numbers[0] != 0;
            	// Only the step from numbers[37] back to numbers[0] opens the form screen.
            	CommandHandler.showFormScreen();
            } else if (this.phase == numbers[38]) {
            	this.phase = numbers[0];
        		this.done = numbers[0] != 0;
            }
    	}
	}

	/**
	 * Checks if the well-repair window is currently open.
	 * @return whether the well-repair window is open
	 */
	public final boolean isInWindow() {
		// True-valued only when this kind of task is the current command, phase equals numbers[4]
		// and levelTick lies in [numbers[7], numbers[20]), the same band in which tick phase 2
		// calls requestS.
		if ((CommandHandler.current instanceof TaskState && phase == numbers[4] && Actor.getInstance().levelTick >= numbers[7] && Actor.getInstance().levelTick < numbers[20])) {
			return numbers[1] != 0;
		} else {
			return numbers[0] != 0;
		}
    }

	@Override
	public final void clear() {
		// Reset so the bag-item check in tick phase 0 passes again right after a clear.
		lastActionTime = 0L;
		super.clear();
	}

    /**
	 * Returns a string representation of the state, used in the overview screen.
	 * @return a string representation of the state
	 */
	@Override
	public final String toString() {
		// The order matters: both flags together take priority over either flag alone, and only an
		// unflagged state shows a segment name.
		if (isFrozen && isSpecial) {
			return labelPausedSpecial;
		} else if (isFrozen) {
			return labelPaused;
		} else if (isSpecial) {
			return labelSpecial;
		} else if (index < 0 || index >= Creature.segments.length) {
			return labelUnknown;
		} else {
			return new StringBuilder(labelIndexPrefix).append(Creature.segments[index].name).toString();
		}
	}

    public final void handleMessage(String text) {
        // Acts only when a current player is set, the target map is not a special tile and the
        // text carries messagePrefix; any other message is ignored.
        if (CommandHandler.currentPlayer != null && !TileMap.isSpecialTile(targetMap) && text.startsWith(messagePrefix)) {
            // Only the actor whose label matches the current player parses the text; any other
            // actor just posts a PendingEvent carrying taskId.
            if (Actor.getInstance().label.equals(CommandHandler.currentPlayer)) {
            	// levelTick decides which pattern groups apply; the bands share inclusive bounds
            	// (numbers[7] ends the first and starts the third, numbers[20] ends the second and
            	// starts the fourth), so at exactly those ticks two groups are checked.
            	int orig = Actor.getInstance().levelTick;
				// ids and values are filled in step, so position k in one list belongs with
				// position k in the other.
				SynchronizedVector ids = new SynchronizedVector();
                SynchronizedVector values = new SynchronizedVector();
                if (orig >= numbers[6] && orig <= numbers[7]) {
                    // indexOf must return more than 0, so a pattern found only at the very start
                    // of the text does not count.
                    if (text.indexOf(keyPatternA) > 0) {
                        ids.addElement(numbers[8]);
                        values.addElement(numbers[9]);
                    }
                    if (text.indexOf(keyPatternB) > 0) {
                        ids.addElement(numbers[10]);
                        values.addElement(numbers[9]);
                    }
                    if (text.indexOf(keyPatternC) > 0) {
                        ids.addElement(numbers[11]);
                        values.addElement(numbers[12]);
                    }
                    if (text.indexOf(keyPatternD) > 0) {
                        ids.addElement(numbers[13]);
                        values.addElement(numbers[14]);
                    }
                    if (text.indexOf(keyPatternD) > 0) {
                        ids.addElement(numbers[13]);
                        values.addElement(numbers[14]);
                    }
                    if (text.indexOf(keyPatternE) > 0) {
                        ids.addElement(numbers[15]);
                        values.addElement(numbers[14]);
                    }
                    if (text.indexOf(keyPatternF) > 0) {
                        ids.addElement(numbers[16]);
                        values.addElement(numbers[17]);
                    }
                    if (text.indexOf(keyPatternG) > 0) {
                        ids.addElement(numbers[18]);
                        values.addElement(numbers[14]);
                    }
                }
                if (orig >= numbers[19] && orig <= numbers[20]) {
                    if (text.indexOf(keyPatternH) > 0) {
                        ids.addElement(numbers[21]);
                        values.addElement(numbers[17]);
                    }
                    if (text.indexOf(keyPatternI) > 0) {
                        ids.addElement(numbers[22]);
                        values.addElement(numbers[23]);
                    }
                }
                if (orig >= numbers[7] && orig <= numbers[24]) {
                    if (text.indexOf(keyPatternJ) > 0) {
                        ids.addElement(numbers[25]);
                        values.addElement(numbers[23]);
                    }
                    if (text.indexOf(keyPatternK) > 0) {
                        ids.addElement(numbers[26]);
                        values.addElement(numbers[17]);
                    }
                    if (text.indexOf(keyPatternL) > 0) {
                        ids.addElement(numbers[27]);
                        values.addElement(numbers[17]);
                    }
                    if (text.indexOf(keyPatternM) > 0) {
                        ids.addElement(numbers[28]);
                        values.addElement(numbers[23]);
                    }
                }
                if (orig >= numbers[20] && orig <= numbers[29]) {
                    if (text.indexOf(keyPatternN) > 0) {
                        ids.addElement(numbers[30]);
                        values.addElement(numbers[31]);
                    }
                    if (text.indexOf(keyPatternO) > 0) {
                        ids.addElement(numbers[32]);
                        values.addElement(numbers[17]);
                    }
                    if (text.indexOf(keyPatternP) > 0) {
                        ids.addElement(numbers[33]);
                        values.addElement(numbers[23]);
                    }
                }
                if (orig >= numbers[34]) {
                    if (text.indexOf(keyPatternQ) > 0) {
                        ids.addElement(numbers[35]);
                        // In this band the value is taskId instead of a table entry.
                        values.addElement(taskId);
                    }
                    if (text.indexOf(keyPatternR) > 0) {
                        ids.addElement(numbers[36]);
                        values.addElement(taskId);
                    }
                }
                // An event is queued only if at least one pattern matched.
                if (ids.size() > 0) {
                    CommandHandler.startTask(new PendingEvent(ids, values, taskId));
                }
            } else {
            	CommandHandler.startTask(new PendingEvent(taskId));
            }
        }
    }

	@Override
	public final void tick() {
        // While the base task reports running, this call only changes the running flag and
        // returns, so no phase work happens on that tick.
        if (Task.isRunning()) {
            Task.setRunning(numbers[1] != 0);
            return;
        }
        // The calendar is read once per tick; dayOfMonth, hour and minute all come from
        // table-indexed fields.
        Calendar calendar = FixedTrig.getCalendar();
        int dayOfMonth = calendar.get(numbers[5]);
        int hour = calendar.get(numbers[3]);
        int minute = calendar.get(numbers[39]);
        // A break leaves the switch and reaches advancePhase at the end; a return skips it.
        switch (phase) {
	        case 0:
	            // Work left over from taskId: at that map, open the menu and, once the wait
	            // succeeds, restore the target saved by advancePhase; otherwise travel to taskId.
	            if (!done && taskId > 0) {
                    if (TileMap.animPhase == taskId) {
                        World.openMenu(numbers[5], numbers[1], numbers[0]);
                        if (SyncGate.waitFor5s()) {
                            done = numbers[1] != 0;
                            targetMap = savedLevel;
                            targetZone = savedMode;
                            enabled = savedFlag;
                            translated = numbers[0] != 0;
                        }
                    } else {
                        travelTo(taskId, numbers[40], numbers[2], numbers[2]);
                    }
                    return;
                }
	            // A negative taskId takes the current map key, but only when that key is a
	            // navigation key or a special key.
	            if (taskId < 0) {
	            	if (TileMap.isNavKey(TileMap.animPhase)) {
	            		taskId = TileMap.animPhase;
	            	} else if (TileMap.isSpecialKey(TileMap.animPhase)) {
	            		taskId = TileMap.animPhase;
	            	}
	            }
	            // Daily trigger: when the day differs from the saved day and both hour >=
	            // numbers[4] and minute >= numbers[41], the break hands over to advancePhase.
	            if (dayOfMonth != savedDayOfMonth) {
                    if (hour >= numbers[4]) {
                    	if (minute >= numbers[41]) {
	                        break;
	                    }
                    }
                }
                // Work happens only at the target map and, unless translated is set, in the target
                // zone; otherwise the actor travels there.
                if (targetMap == TileMap.animPhase) {
                    if (translated || targetZone == TileMap.directionY) {
                    	// In autoPlay, with pending units and fewer than numbers[5] free slots
                    	// outside special tiles, the state is popped instead of acting.
                    	if (Actor.autoPlay && CommandHandler.hasPendingUnits() && Actor.countFreeSlots() < numbers[5] && !TileMap.isSpecialTile(TileMap.animPhase)) {
                    		CommandHandler.popState();
                    		return;
                    	} else if (isSpecial || isFrozen) {
                    		Actor a = Actor.getInstance();
                    		// i is the handle of the first World entry, or null when there are no
                    		// entries; the skill branch needs it to be non-null.
                    		Actor i = null;
                    		if (World.entries.size() > 0) {
                    			i = ((Unit4) World.entries.firstElement()).handle;
                    		}
                    		if (isSpecial && World.entries.size() > 0 && a.anchor.kind == numbers[42]) {
                                // Only the first unit with actionKind numbers[38] is considered:
                                // the break after the inner loop leaves this loop whether or not a
                                // revive happened.
                                for (int ii = numbers[0]; ii < a.bounds2.size(); ii++) {
                                    Unit3 unit = (Unit3) a.bounds2.elementAt(ii);
                                    if (unit != null && unit.type.actionKind == numbers[38]) {
                                    	if (!unit.isFlashing()) {
                                            for (int iii = numbers[0]; iii < World.entries.size(); iii++) {
                                                Unit4 candidate = (Unit4) World.entries.elementAt(iii);
                                                // The revive target is any other entry whose handle
                                                // has no energy left; the actor moves there, revives
                                                // it, marks the unit as flashing, announces it and
                                                // moves back.
                                                if (candidate.key != a.actorId && candidate.handle != null && candidate.handle.energy <= 0) {
                                                	int oldAX = a.posX;
                                                	int oldAY = a.posY;
            	                                    Actor.moveTo(candidate.handle.posX, candidate.handle.posY);
            	                                    CommandHandler3.sleep(500L);
                                                    Network.instance().revivePlayer(candidate.key);
                                                    unit.flashStart = System.currentTimeMillis();
                                                    unit.flashing = numbers[1] != 0;
                                                    a.announce(World.labels[unit.type.typeId], numbers[0]);
                        	                    	CommandHandler3.sleep(1000L);
                        	                    	Actor.moveTo(oldAX, oldAY);
                                                    return;
                                                }
                                            }
                    	                }
                                        break;
                                    }
                                }
                    		}
                    		// Skill branch: the first non-flashing unit with actionKind numbers[4]
                    		// and a typeId outside [numbers[21], numbers[43]] is used; typeId
                    		// numbers[44] qualifies only when i's energy is below maxEnergy *
                    		// levelIndex / numbers[29].
                    		if (isFrozen && hasTarget() && i != null && a.anchor.kind == numbers[42]) {
                                for (int ii = numbers[0]; ii < a.bounds2.size(); ii++) {
                                    Unit3 unit = (Unit3) a.bounds2.elementAt(ii);
                                    if (unit != null && !unit.isFlashing() && unit.type.actionKind == numbers[4]
                                    		&& (unit.type.typeId < numbers[21] || unit.type.typeId > numbers[43])
                                    		&& (unit.type.typeId != numbers[44] || i.energy < i.maxEnergy * Actor.levelIndex / numbers[29])) {
	                                	System.currentTimeMillis();
                                        for (int iii = numbers[0]; iii < i.items.size(); iii++) {
                                            i.items.elementAt(iii);
                                        }
                                		// The actor's position is saved so it can return here
                                		// after casting at i's position.
                                		int oldAX = a.posX;
                                		int oldAY = a.posY;
        	                        	Actor.moveTo(i.posX, i.posY);
        	                        	Network.instance().selectSkill(unit.type.typeId);
                                        Network.instance().castUntargetedSkill();
                                        unit.flashStart = System.currentTimeMillis();
                                        unit.flashing = numbers[1] != 0;
                                        a.announce(World.labels[unit.type.typeId], numbers[0]);
                	                    CommandHandler3.sleep(1000L);
                	                    Actor.moveTo(oldAX, oldAY);
                                        break;
                                    }
                                }
                    		}
	                    } else {
	                    	// Without either flag, the routine queues an action at a free slot
	                    	// near the actor's spot.
	                    	int freeOrt = findSlot(Actor.spotId, Actor.spotX, Actor.spotY);
	                        queueAction(index, freeOrt);
	                        prepareAction(numbers[2]);
	                    }
	                    // 10*60*1000 + 2000 = 602000 ms; once that long has passed since the last
	                    // use and more than numbers[1] slots are free, the bag item found by
	                    // numbers[17] is used.
	                    if (System.currentTimeMillis() - lastActionTime > 10*60*1000 + 2000 && Actor.countFreeSlots() > numbers[1]) {
		            		Item2 item = Actor.findInBag(numbers[17]);
		            		if (item != null) {
		            			Network.instance().useItem(item.price);
		            			lastActionTime = System.currentTimeMillis();
		            			return;
		            		}
	                    }
                        // Every path through the map-matched branch returns, so case 0 reaches
                        // advancePhase only through the daily trigger.
                        return;
                    } else {
                        travelTo(targetMap, targetZone, targetX, targetY);
                        return;
                    }
                } else {
                    travelTo(targetMap, targetZone, targetX, targetY);
                    return;
                }
            case 1:
	            // Phase 1 lasts only while a current player exists and less than 3,600,000 ms have
	            // passed since lastStateTime; after that it advances.
	            if (CommandHandler.currentPlayer != null && System.currentTimeMillis() - lastStateTime < 60 * 60 * 1000L) {
					if (TileMap.animPhase == numbers[1] && TileMap.directionY == numbers[45]) {
						RecordSpec level = Actor.findMarkerById(numbers[1]);
						boolean isLeader = Actor.getInstance().label.equals(CommandHandler.currentPlayer);
						// The leader checks pendingExit first, then the marker state: no marker
						// means walk to actor numbers[46] and wait up to five minutes.
						if (pendingExit && isLeader) {
							advancePhase();
							Network.instance().sendChatLine(cmdClose);
						} else if (level == null) {
							Actor target = World.findActor(numbers[46]);
							Actor.moveTo(target.posX, target.posY);
							SyncGate.waitUntilReady(5*60*1000L);
							if (isLeader) {
								LevelScene.enter(numbers[46], World.round + numbers[1], numbers[0]);
								SyncGate.waitForNewQuest();
								CommandHandler3.sleep(2000L);
							}
						} else if (level.count >= level.width) {
							LevelScene.enter(numbers[46], World.round + numbers[1], numbers[4]);
							SyncGate.waitForQuestHandIn();
							CommandHandler3.sleep(2000L);
						} else if (isLeader) {
							MapState h = CommandHandler.mapState;
							h.clear();
							((Task) h).enabled = numbers[1] != 0;
							CommandHandler.startTask(h);
							Network.instance().sendChatLine(new StringBuilder(commandPrefix).append(h.targetMap).append(" ")
									.append(h.targetZone).append(" ").append(h.mode).toString());
						}
					} else {
						travelTo(numbers[1], numbers[45], numbers[2], numbers[2]);
					}
					return;
				} else {
					advancePhase();
					return;
				}
            case 2:
	            // Phase 2 ends when levelTick is below numbers[41] or 10,800,000 ms have passed
	            // since the last phase change.
	            if (Actor.getInstance().levelTick < numbers[41] || System.currentTimeMillis() - lastStateTime >= 3 * 60 * 60 * 1000L) {
		            advancePhase();
	                return;
	            }
	            if (!done) {
                    if (TileMap.animPhase == numbers[1] && TileMap.directionY == numbers[45]) {
                        // Buys the shortfall up to numbers[4] items; missing is numbers[4] - count
                        // when count is smaller and 0 otherwise, so nothing is bought when stock
                        // is enough.
                        if (Actor.manorLevel <= numbers[19]) {
                            int count = Actor.countItems(Actor.manorLevel == numbers[19] ? numbers[47]
                            		: numbers[48] + Actor.manorLevel / numbers[14]);
                            int missing = count >= numbers[4] ? numbers[0] : numbers[4] - count;
                            if (missing > 0) {
                            	World.openMenu(numbers[38], numbers[0], numbers[0]);
                            	if (Actor.manorLevel == numbers[19]) {
                            		Network.instance().buyItem(numbers[49], numbers[50], missing);
                            	} else {
                            		Network.instance().buyItem(numbers[49], Actor.manorLevel / numbers[14], missing);
                            	}
                            	SyncGate.waitForPurchase();
                            }
                        }
	                    if (calendar.get(numbers[50]) == numbers[4]) {
	                        World.openMenu(numbers[27], numbers[1], numbers[0]);
	                        CommandHandler3.sleep(2000L);
	                    }
	                    // done is set before the target is chosen, so later ticks go to the
	                    // follow-up branches below.
	                    done = numbers[1] != 0;
	                    int field = Actor.getInstance().levelTick;
	                    // At or above numbers[34], control passes to a new BotPlayer task and
	                    // finished is set; no target is chosen.
	                    if (field >= numbers[34]) {
	                    	SyncGate.waitForPendingLoads();
	                        CommandHandler.startTask(new BotPlayer());
	                        finished = numbers[1] != 0;
	                        return;
	                    }
	                    // The target map comes from five levelTick bands, split at numbers[6],
	                    // numbers[19], numbers[7] and numbers[20], the same bounds that
	                    // handleMessage uses.
	                    targetMap = field < numbers[6] ? numbers[51] : (field < numbers[19] ? numbers[52] : (field < numbers[7] ? numbers[53] : (field < numbers[20] ? numbers[54] : numbers[55])));
	                    translated = numbers[1] != 0;
	                    enabled = numbers[0] != 0;
	                    // Inside the isInWindow band the routine stays in this phase and only
	                    // calls requestS when there is more than numbers[1] entry.
	                    if (field >= numbers[7] && field < numbers[20]) {
	                        if (World.entries.size() > numbers[1]) {
	                            Network.instance().requestS();
	                        }
	                        return;
	                    }
	                    // With a current player the routine waits for loads and stays in phase;
	                    // only without one does the break advance.
	                    if (CommandHandler.currentPlayer != null) {
	                    	SyncGate.waitForPendingLoads();
	                    	return;
	                    }
	                    break;
	                } else {
	                    travelTo(numbers[1], numbers[45], numbers[2], numbers[2]);
	                    return;
	                }
	            } else if (!finished) {
	            	// After done but before finished, the routine acts at targetMap or travels
	            	// there.
	            	if (TileMap.animPhase == targetMap) {
	            		queueAction(numbers[2], numbers[2]);
	            		prepareAction(numbers[2]);
	            	} else {
	            		travelTo(targetMap, numbers[40], numbers[2], numbers[2]);
	            	}
	            	return;
	            } else {
	            	// When finished is set, it waits for a special-key map, then clears done and
	            	// finished; it advances only when pendingReset is set.
	            	if (!TileMap.isSpecialKey(TileMap.animPhase)) {
	            		return;
	            	}
        			World.openMenu(numbers[0], numbers[4], numbers[0]);
        			Network.instance().requestE();
        			done = numbers[0] != 0;
        			finished = numbers[0] != 0;
        			if (!pendingReset) {
        				return;
        			}
        			break;
				}
            case 3:
	            // Phase 3 opens the menu at the fixed map and zone, sets done once the five-second
	            // wait succeeds, and advances on a later tick.
	            if (!done) {
                    if (TileMap.animPhase == numbers[1] && TileMap.directionY == numbers[45]) {
                        World.openMenu(numbers[5], numbers[1], numbers[0]);
                        if (SyncGate.waitFor5s()) {
                            if (calendar.get(numbers[50]) == numbers[4]) {
                                World.openMenu(numbers[27], numbers[1], numbers[0]);
                                CommandHandler3.sleep(2000L);
                            }
                            done = numbers[1] != 0;
                        }
                    } else {
                        travelTo(numbers[1], numbers[45], numbers[2], numbers[2]);
                    }
                    return;
                }
	            break;
	        // An unknown phase does nothing and never advances.
	        default:
	            return;
        }
        // Reached only through a break in the switch above.
        advancePhase();
    }
}
