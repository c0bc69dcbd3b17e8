/*
 * Runs one healing step per call to tick, using ints decoded at class load as constants. While
 * energy remains and the route has waypoints ahead, it walks to a fixed spot once the phase
 * matches, uses a slot, and triggers recovery actions when health or energy is low. Otherwise it
 * travels toward the phase or resets command state. initStrings must fill numberData before
 * initNumbers reads it.
 */
package game;

public final class HealTask extends Task {
	public HealTask() {
		super.clear();
	}

	private static String numberData;
	private static int guard;
	private static int[] numbers;

	static {
		initStrings();
		initNumbers();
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

	private static String label;
	private static void initStrings() {
		if (guard != guard) {
			int value = guard;
		}
		label = decode(new byte[] {  });
		numberData = decode(new byte[] {  });
	}

	@Override
	public final String toString() {
		return label;
	}

	@Override
	protected final void tick() {
		Actor y = Actor.getInstance();
		// No energy: only the running flag is set from table entry 0.
		if (y.energy <= 0) {
			Task.setRunning(numbers[0] != 0);
			return;
		}
		// Unlike CombatTask, the combo and route check comes before the phase check, so a failed
		// check resets state even when the actor is off the target phase.
		if ((y.combo == numbers[1]) && y.route.index < y.route.route.waypoints.length - numbers[0]) {
			if (TileMap.animPhase == numbers[2]) {
				walkTo(numbers[3], numbers[4]);
				useSlot(numbers[5]);
				if (Actor.getInstance().cooldown2 < Actor
				 .getInstance().maxHealth / numbers[6]) {
					Actor.getInstance().triggerAt(numbers[7]);
				}
				// Multiplying first keeps integer precision: maxEnergy 5 times 3 over 10 gives 1,
				// not 0.
				if (Actor.getInstance().energy < Actor.getInstance().maxEnergy * numbers[8] / numbers[9]) {
					int now = (int) (System.currentTimeMillis() / 1000L);
					for (int i = numbers[10]; i < Actor.getInstance().bullets.size(); i++) {
						Unit b = (Unit) Actor.getInstance().bullets
						 .elementAt(i);
						// Returning here skips triggerAt(numbers[12]) while an effect of sequence
						// numbers[11] still has at least numbers[6] seconds left.
						if (b.texture.sequence == numbers[11] && b.delay - (now - b.x) >= numbers[6]) {
							return;
						}
					}
					Actor.getInstance().triggerAt(numbers[12]);
				}
			} else {
				travelTo(numbers[2], numbers[13], numbers[4], numbers[4]);
			}
		} else {
			CommandHandler.resetState();
		}
	}

	// Packs every four chars of the decoded data into one int
	private static void initNumbers() {
		if (guard != guard) {
			int value = guard;
		}
		String data = numberData;
		// Chars beyond the last full group of four are ignored.
		int count = data.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
	}

}
