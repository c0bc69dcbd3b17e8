/*
 * Drives one automated combat step per call to tick, using a table of ints decoded at class load
 * as its constants. The static block decodes the label and the number text, then packs that text
 * into the numbers array that tick indexes throughout. When the current phase matches the table's
 * target, tick moves toward the route point held in next2, may pick a usable unit from bounds2,
 * and fires it either untargeted or at the first nearby actor, else the first nearby creature. It
 * then refreshes the unit's flash timer and may trigger recovery actions on low health or energy;
 * otherwise it travels to the target phase.
 */
package game;

public final class CombatTask extends Task {
	/**
	 * Clears inherited state, then copies TileMap.directionY once into targetZone; later changes
	 * to directionY do not reach this task's travelTo call.
	 */
	public CombatTask() {
		super.clear();
		this.targetZone = TileMap.directionY;
	}

	private static String label;
	private static int guard;
	private static int[] numbers;

	static {
		initStrings();
		// initNumberData must run before initNumbers, because initNumbers reads numberData and
		// builds the numbers array from it.
		initNumberData();
		initNumbers();
	}

	private static void initStrings() {
		if (guard != guard) {
			int value = guard;
		}
		label = decode(new byte[] {  });
	}

	@Override
	public final String toString() {
		return label;
	}

	private static String numberData;

	private static void initNumberData() {
		// The last two of the 67 bytes are decode's checksum, so at most 65 bytes hold text; if
		// each decodes to one char, initNumbers gets 16 entries and drops the leftover char.
		byte[] t = new byte[67];
		int off = 0;
		t[off++] = (byte) -69;
		t[off++] = (byte) 7;
		t[off++] = (byte) -44;
		t[off++] = (byte) -5;
		t[off++] = (byte) -77;
		t[off++] = (byte) -41;
		t[off++] = (byte) 38;
		t[off++] = (byte) -73;
		t[off++] = (byte) 114;
		t[off++] = (byte) 2;
		t[off++] = (byte) 49;
		t[off++] = (byte) 0;
		t[off++] = (byte) -70;
		t[off++] = (byte) 4;
		t[off++] = (byte) -27;
		t[off++] = (byte) -79;
		t[off++] = (byte) 107;
		t[off++] = (byte) -41;
		t[off++] = (byte) 36;
		t[off++] = (byte) -19;
		t[off++] = (byte) 59;
		t[off++] = (byte) -121;
		t[off++] = (byte) 118;
		t[off++] = (byte) -8;
		t[off++] = (byte) 44;
		t[off++] = (byte) 50;
		t[off++] = (byte) -31;
		t[off++] = (byte) 35;
		t[off++] = (byte) -69;
		t[off++] = (byte) -44;
		t[off++] = (byte) -43;
		t[off++] = (byte) -31;
		t[off++] = (byte) 127;
		t[off++] = (byte) -89;
		t[off++] = (byte) 116;
		t[off++] = (byte) 26;
		t[off++] = (byte) 101;
		t[off++] = (byte) 119;
		t[off++] = (byte) -122;
		t[off++] = (byte) 40;
		t[off++] = (byte) 25;
		t[off++] = (byte) 98;
		t[off++] = (byte) -111;
		t[off++] = (byte) 83;
		t[off++] = (byte) 11;
		t[off++] = (byte) -28;
		t[off++] = (byte) 5;
		t[off++] = (byte) 17;
		t[off++] = (byte) -50;
		t[off++] = (byte) 119;
		t[off++] = (byte) 68;
		t[off++] = (byte) 74;
		t[off++] = (byte) 14;
		t[off++] = (byte) 39;
		t[off++] = (byte) -42;
		t[off++] = (byte) 24;
		t[off++] = (byte) -46;
		t[off++] = (byte) -41;
		t[off++] = (byte) -2;
		t[off++] = (byte) -66;
		t[off++] = (byte) 107;
		t[off++] = (byte) -15;
		t[off++] = (byte) 54;
		t[off++] = (byte) -124;
		t[off++] = (byte) 58;
		t[off++] = (byte) -113;
		t[off++] = (byte) -95;
		numberData = decode(t);
	}

	@Override
	protected final void tick() {
		// With no energy left, tick only sets the running flag from table entry 0 and does nothing
		// else this call.
		if (Actor.getInstance().energy <= 0) {
			Task.setRunning(numbers[0] != 0);
			return;
		}
		// The same table entry is the destination handed to travelTo below, so tick travels until
		// the phase matches and only then fights.
		if (TileMap.animPhase == numbers[1]) {
			Actor y = Actor.getInstance();
			// The route must still have more than numbers[0] waypoints ahead; otherwise control
			// falls through to CommandHandler.resetState.
			if (y.combo == numbers[2] && y.route.index < y.route.route.waypoints.length - numbers[0]) {
				// Without a next2 point, tick opens a menu, waits 2 s and returns, so the next
				// call retries.
				if (y.next2 == null) {
					World.openMenu(numbers[2], numbers[3], numbers[3]);
					CommandHandler3.sleep(2000L);
					return;
				}
				if (FixedTrig.distance(y.posX, y.posY, y.next2.posX,
				 y.next2.posY) > numbers[4]) {
					selectTarget(y.next2);
				}
				// Re-read the actor after selectTarget may have moved it and slept.
				y = Actor.getInstance();
				Unit3 unit = Task.current;
				if (Actor.allowScout) {
					// Takes the first unit that is not flashing and has the wanted action kind;
					// units of type numbers[6] count only while energy is below maxEnergy *
					// levelIndex / numbers[7]. A unit is skipped if any bullet's texture sequence
					// equals its groupId, meaning that effect is already active.
					for (int i = numbers[3]; i < y.bounds2.size(); i++) {
						Unit3 font;
						if ((font = (Unit3) y.bounds2.elementAt(i)) !=
						 null && !font.isFlashing() &&
						 font.type.actionKind == numbers[5] &&
						 (font.type.typeId != numbers[6] ||
						 y.energy < y.maxEnergy * Actor.levelIndex /
						 numbers[7])) {
							int inUse = numbers[3];
							for (int j = numbers[3]; j < y.bullets.size(); j++) {
								Unit defn = (Unit) y.bullets.elementAt(j);
								if (defn != null && defn.texture.sequence == font.type.groupId) {
									inUse = numbers[0];
									break;
								}
							}
							if (inUse == 0) {
								unit = font;
								CommandHandler3.sleep(500L);
								break;
							}
						}
					}
				}
				// The labelled block lets a failed creature search leave early and skip the
				// flash-timer update.
				update: {
					if (unit.type.actionKind == numbers[5]) {
						Network.instance().castUntargetedSkill();
					} else {
						Actor enemyToAuto = null;
						if (y.next2 != null) {
							SynchronizedVector allActors = World.actors;
							for (int i = numbers[3]; i < allActors.size(); i++) {
								Actor e = (Actor) allActors.elementAt(i);
								// Accepts the first actor not in one of three excluded states
								// whose heading matches one of the listed cases, or whose actorId
								// equals fixedHeight or fixedWidth, and that lies within
								// numbers[4] of next2.
								if (e != null && e.state != numbers[8] && e.state != numbers[9] && e.state != numbers[10] &&
								 (e.heading == numbers[11] || y.heading == numbers[11] ||
								 e.heading == numbers[0] && y.heading == numbers[0] ||
								 y.fixedHeight >=
								 0 && y.fixedHeight == e.actorId ||
								 y.fixedWidth >=
								 0 && y.fixedWidth == e.actorId) &&
								 FixedTrig.distance(e.posX, e.posY, y.next2.posX, y.next2.posY) < numbers[4]) {
									enemyToAuto = e;
									break;
								}
							}
						}
						Actor target = enemyToAuto;
						if (target != null) {
							// The unit's defense and hp act as horizontal and vertical reach: with
							// posX 10, target posX 25 and defense 12, the gap of 15 exceeds 12, so
							// the actor first moves to the target.
							if (FixedTrig.distance(target.posX, target.posY, y.next2.posX, y.next2.posY)
							 < numbers[4] &&
							 (FixedTrig.abs(y.posX - target.posX) > unit.defense ||
							 FixedTrig.abs(y.posY - target.posY) > unit.hp)) {
								selectTarget(target);
							}
							Network.instance().selectSkill(unit.type.typeId);
							// Both shared lists are emptied first so that exactly one target is
							// sent.
							Task.creatureList.removeAllElements();
							Task.actorList.removeAllElements();
							Task.actorList.addElement(target);
							Network.instance().sendItemLists(Task.creatureList,
							 Task.actorList, numbers[5]);
						} else {
							Creature autoCreature = null;
							if (y.next2 != null) {
								SynchronizedVector creatures = World.creatures;
								for (int i = numbers[3]; i < creatures.size(); i++) {
									Creature c = (Creature) creatures.elementAt(i);
									// A creature qualifies only with positive aggroRange and a
									// state that is neither 0 nor numbers[0]; its position is read
									// from homeX and colIndex.
									if (c != null && c.aggroRange > 0 && c.state != 0 &&
									 c.state != numbers[0] &&
									 FixedTrig.distance(c.homeX, c.colIndex, y.next2.posX, y.next2.posY) < numbers[4]) {
										autoCreature = c;
										break;
									}
								}
							}
							Creature autoCreature2 = autoCreature;
							if (autoCreature2 == null) {
								break update;
							}
							if (FixedTrig.distance(autoCreature2.homeX, autoCreature2.colIndex, y.next2.posX,
							 y.next2.posY) < numbers[4] &&
							 (FixedTrig.abs(y.posX - autoCreature2.homeX) > unit.defense ||
							 FixedTrig.abs(y.posY - autoCreature2.colIndex) > unit.hp)) {
								approach(autoCreature2);
							}
							Network.instance().selectSkill(unit.type.typeId);
							Task.creatureList.removeAllElements();
							Task.actorList.removeAllElements();
							Task.creatureList.addElement(autoCreature2);
							Network.instance().sendItemLists(
							 Task.creatureList, Task.actorList,
							 numbers[0]);
						}
					}
					// Restarts the flash timer only after flashDuration has elapsed since
					// flashStart; the effect is played only while the grid is not locked.
					if (System.currentTimeMillis() - unit.flashStart >=
					 unit.flashDuration) {
						unit.flashStart = System.currentTimeMillis();
						unit.flashing = numbers[0] != 0;
						if (!CommandHandler.gridLocked) {
							y.init(World.skillEffects[unit.type.typeId], numbers[3]);
						}
					}
				}
				// Multiplying before dividing keeps precision in integer maths: with maxHealth 5
				// and scoreLimit 3 over a divisor of 10, 15/10 gives 1, while 3/10 first would
				// give 0.
				if (Actor.getInstance().cooldown2 < Actor
				 .getInstance().maxHealth *
				 Actor.scoreLimit / numbers[7]) {
					Actor.getInstance().triggerAt(numbers[2]);
				}
				if (Actor.getInstance().energy < Actor
				 .getInstance().maxEnergy * Actor.levelIndex /
				 numbers[7]) {
					// Times are in whole seconds; a bullet's remaining time is delay minus seconds
					// since b.x, so delay 60 with b.x fifty seconds ago leaves 10.
					int currentTime = (int) (System
					 .currentTimeMillis() / 1000L);
					for (int i = numbers[3]; i < Actor.getInstance().bullets
					 .size(); i++) {
						Unit b = (Unit) Actor.getInstance().bullets
						 .elementAt(i);
						// An active effect of sequence numbers[12] with at least numbers[5]
						// seconds left ends tick without calling triggerAt(numbers[13]).
						if (b.texture.sequence == numbers[12] &&
						 b.delay - (currentTime - b.x) >=
						 numbers[5]) {
							return;
						}
					}
					Actor.getInstance().triggerAt(numbers[13]);
				}
				return;
			}
			CommandHandler.resetState();
		} else {
			travelTo(numbers[1], this.targetZone, numbers[14], numbers[14]);
		}
	}

	// Decodes an embedded string; yields "" when the trailing checksum does not match
	private static String decode(byte[] t) {
		if (guard != guard) {
			int value = guard;
		}
		int len = t.length - 2;
		byte[] buf = new byte[len];
		byte[] k = {};
		for (int i = 0; i < len; i++) {
			buf[i] = (byte) (((t[i] & 0xff) ^ ((i * 13) & 0xff) ^ (k[(i * 7 + 3) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff));
		}
		int c = 0;
		for (int i = 0; i < len; i++) {
			c = (c * 31 + (buf[i] & 0xff)) & 0xffff;
		}
		if (c != (((t[len] & 0xff) << 8) | (t[len + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception x) {
			return "";
		}
	}

	/**
	 * A null target is ignored; otherwise the actor walks to the target, records it as
	 * attackTarget and pauses 100 ms.
	 */
	private static void selectTarget(Actor target) {
		if (target != null) {
			Actor me = Actor.getInstance();
			Actor.moveTo(target.posX, target.posY);
			me.attackTarget = target;
			CommandHandler3.sleep(100L);
		}
	}

	// Packs every four chars of the decoded data into one int
	private static void initNumbers() {
		if (guard != guard) {
			int value = guard;
		}
		String data = numberData;
		// Chars beyond the last full group of four are dropped; chars 0,0,1,2 pack to 258.
		int count = data.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
	}

}
