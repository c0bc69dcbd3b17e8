/*
 * Keeps the actor at a stored anchor spot on a target map, periodically sends a list of nearby
 * matching actors, files a periodic report and posts a chat message every 30 seconds.
 * updateLocation fills the anchor and target map from AppState, or from table defaults when unset,
 * and tick uses those targets to decide whether to travel or stay. The class-wide numbers array
 * comes from decoded text in the static block.
 */
package game;

public final class RoamTask extends Task {
	/**
	 * Per instance and starting at 0, so the first chat message goes out on the first tick that
	 * reaches it.
	 */
	private long lastMessageTime;

	static {
		initStrings();
		initNumbers();
	}

	@Override
	public final String toString() {
		return label;
	}

	private static String chatMessage;
	private static String numberData;
	private static String label;
	private static int guard;
	private static void initStrings() {
		if (guard != guard) {
			int value = guard;
		}
		chatMessage = decode(new byte[] {  });
		label = decode(new byte[] {  });
		numberData = decode(new byte[] {  });
	}

	private static int[] numbers;
	@Override
	protected final void tick() {
		// When isRunning reports true, tick sets the flag from table entry 4 and waits 1.5 s
		// instead of roaming.
		if (isRunning()) {
			Task.setRunning(numbers[4] != 0);
			delay(1500L);
			return;
		}
		if (targetMap == TileMap.animPhase && targetZone == TileMap.directionY) {
			Actor me = Actor.getInstance();
			if (me.posX != AppState.intValue || me.posY != AppState.cellValue) {
				// An anchor coordinate equal to numbers[0] is treated as unset and replaced by the
				// current position; otherwise the actor walks back to the anchor.
				if (AppState.intValue == numbers[0] || AppState.cellValue == numbers[0]) {
					AppState.intValue = me.posX;
					AppState.cellValue = me.posY;
				} else {
					Actor.moveTo(AppState.intValue, AppState.cellValue);
				}
				// Returning after each move means scanning happens only while the actor stands
				// exactly on the anchor.
				delay(500L);
				return;
			}
			// lastScan is static, so every RoamTask instance shares one 300 ms scan interval.
			if (System.currentTimeMillis() - lastScan >= 300L) {
				SynchronizedVector refs = new SynchronizedVector();
				for (int i = numbers[5]; i < World.actors.size(); i++) {
					Actor candidate = (Actor) World.actors.elementAt(i);
					if (candidate.energy > 0 && candidate.heading == numbers[6] && Math
					 .abs(Actor.getInstance().posX - candidate.posX) <= numbers[7] && Math
					 .abs(Actor.getInstance().posY - candidate.posY) <= numbers[7]) {
						// The size check runs before adding, so up to current.range + 1 actors are
						// collected; with range 2, adds happen at sizes 0, 1 and 2. The growing
						// list is sent after each add.
						if (refs.size() <= current.range) {
							refs.addElement(candidate);
							if (candidate.energy > 0 && candidate.heading == numbers[6] && Math
							 .abs(Actor.getInstance().posX - candidate.posX) <= numbers[7]) {
								Network.instance().sendItemLists(new SynchronizedVector(), refs, numbers[8]);
								lastScan = System.currentTimeMillis();
							}
						}
					}
				}
			}
			CommandHandler.instance.sendPeriodicReport();
			if (System.currentTimeMillis() - this.lastMessageTime >= 30000L) {
				CommandHandler.sendTimedMessage(chatMessage);
				this.lastMessageTime = System.currentTimeMillis();
			}
		} else {
			travelTo(targetMap, targetZone, targetX, targetY);
		}
	}

	// Packs every four chars of the decoded data into one int
	private static void initNumbers() {
		if (guard != guard) {
			int value = guard;
		}
		String data = numberData;
		int count = data.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
	}

	/**
	 * Clears state, then fills AppState with table defaults if any stored value equals numbers[0],
	 * and copies map, zone and translated flag into the fields that tick travels to.
	 */
	public final void updateLocation() {
		super.clear();
		if (AppState.shortValue == numbers[0] || AppState.intValue == numbers[0] || AppState.cellValue == numbers[0]) {
			AppState.shortValue = (short) numbers[1];
			AppState.intValue = numbers[2];
			AppState.cellValue = numbers[3];
		}
		targetMap = AppState.shortValue;
		targetZone = AppState.secondByte;
		translated = TileMap.isTranslatedKey(AppState.shortValue);
	}

	private static long lastScan;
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

}
