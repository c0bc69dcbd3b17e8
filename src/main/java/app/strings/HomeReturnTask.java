/*
 * Runs a three-phase routine from update() whenever isActive() is false: travel to the configured
 * map and area, load state once and send any pending slot, then switch to another map state, walk
 * to actor 0 and send warningMessage. The static pair paused/resting selects the phase, so every
 * instance shares it. When isActive() is true, the task either marks itself waiting or, with
 * Config.autoDisconnect set, shuts the network client down and flags the menu for reconnection.
 * The static initializer must fill the constants array before any flag or phase test reads it.
 */
package app.strings;

public final class HomeReturnTask extends BaseTask {
	/**
	 * Phases in update(): neither flag set means travel and load, paused alone means approach and
	 * send, both set means wait to leave state constants[2].
	 */
	private static boolean paused, resting;
	private int pendingSlot;
	public boolean active, loaded;
	/**
	 * lastAttemptTime throttles the send in the paused phase, lastNotifyTime the 30-second chat
	 * alert, and lastRecoverTime the 30-second timeout of the paused phase.
	 */
	private long lastAttemptTime = 0, lastNotifyTime, lastRecoverTime;

	private static String alertMessage;
	private static String warningMessage;

	private static String stateLabel;
	private static String encodedConstants;
	private static int[] constants;

	static {
		// initStrings must come first because initConstants reads the encodedConstants it sets,
		// and the flag lines below index constants.
		initStrings();
		initConstants();
		paused = constants[0] != 0;
		resting = constants[0] != 0;
	}

	public final void reset() {
		super.resetState();
		paused = constants[0] != 0;
		resting = constants[0] != 0;
		pendingSlot = constants[1];
		active = constants[0] != 0;
		loaded = constants[0] != 0;
		// Restarting this timer holds the first chat alert back a full 30 seconds after a reset.
		lastNotifyTime = System.currentTimeMillis();
	}

	@Override
	public final void update() {
		if (isActive()) {
			if (TileMap.activeState != constants[2]) {
				BaseTask.setWaiting(constants[3] != 0);
			} else if (Config.autoDisconnect && active) {
				active = constants[0] != 0;
				paused = constants[0] != 0;
				resting = constants[0] != 0;
				GameCanvas2.menuScreen.reconnectPending = constants[3] != 0;
				GameCanvas2.menuScreen.disconnectedAt = System.currentTimeMillis();
				NetworkClient.getInstance().shutdown();
				GameCanvas2.instance.resetInputFlags();
			}
		} else {
			// With the last alert at 10000 ms, nothing is sent again until the clock reaches 40000
			// ms.
			if (System.currentTimeMillis() - lastNotifyTime >= 30000) {
				GameSession.sendChatMessage(alertMessage);
				lastNotifyTime = System.currentTimeMillis();
			}

			GameSession.instance.periodicSync();

			if (!paused && !resting) {
				// Reaching state constants[4] opens the paused phase and starts its 30-second
				// recovery timer.
				if (TileMap.activeState == constants[4]) {
					paused = constants[3] != 0;
					resting = constants[0] != 0;
					lastRecoverTime = System.currentTimeMillis();
				} else {
					if (TileMap.activeState == Config.advAC && TileMap.soundLevel == Config.advAD) {
						// State loads once: loaded is set only after SignalGate.waitD5s() returns
						// true, so a false result retries on the next update.
						if (!loaded) {
							GameState.setState(constants[7], constants[3], constants[0]);
							if (SignalGate.waitD5s()) {
								loaded = constants[3] != 0;
								BaseTask.delay(1000);
							}
						}
						// Only a positive slot is sent, then it is reset to constants[1] so the
						// value goes out once.
						if (pendingSlot > 0) {
							PacketSender.getInstance().sendIntValue(pendingSlot);
							pendingSlot = constants[1];
						}
					} else {
						if (TileMap.activeState == constants[2] || TileMap.activeState == constants[5]
								|| TileMap.activeState == constants[6]) {
							BaseTask.delay(1000);
							BaseTask.leaveMap();
						} else {
							// Otherwise the task keeps travelling to the map and area numbers from
							// the settings screen.
							travelTo(SettingsScreen.firstNumber, SettingsScreen.secondNumber, constants[1], constants[1]);
						}

					}
				}

			} else if (paused && !resting) {
				if (TileMap.activeState == constants[2]) {
					paused = constants[3] != 0;
					resting = constants[3] != 0;
				} else if (TileMap.activeState == constants[4]) {
					Actor target = GameState.findActor(constants[0]);
					if (Actor.getInstance().posX == target.posX && Actor.getInstance().posY == target.posY) {
						// Sends are throttled to one per 2000 ms, with a further 3000 ms pause
						// after each.
						if (System.currentTimeMillis() - lastAttemptTime >= 2000) {
							GameState.removeAt(constants[0]);
							GameState.setState(constants[0], constants[3], constants[0]);
							PacketSender.getInstance().sendShortAndString((short) constants[8], warningMessage);
							GameCanvas2.clearPendingInputs();
							BaseTask.delay(3000);
							lastAttemptTime = System.currentTimeMillis();
						}
					} else {
						Actor.moveTo(target.posX, target.posY);
						BaseTask.delay(1000);
						// Restarting the timer after a move makes the first send wait 2 s after
						// arrival.
						lastAttemptTime = System.currentTimeMillis();
					}
				} else if (System.currentTimeMillis() - lastRecoverTime > 30000) {
					paused = constants[0] != 0;
					resting = constants[0] != 0;
				}
			} else if (paused && resting) {
				// Once the map leaves state constants[2], the task restarts at the first phase
				// after a 1 s delay.
				if (TileMap.activeState != constants[2]) {
					paused = constants[0] != 0;
					resting = constants[0] != 0;
					delay(1000);
				}
			}
		}
	}

	@Override
	public final String toString() {
		return stateLabel;
	}

	private static void initStrings() {
		alertMessage = decodeString(new byte[] {});
		warningMessage = decodeString(new byte[] { (byte) 0x21, (byte) 0xBD, (byte) 0x78, (byte) 0xBC, (byte) 0x0,
				(byte) 0x5F });
		stateLabel = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[] { (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
				(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
				(byte) 0x0, (byte) 0x0 };

		for (int i = 0; i < len; i++) {
			result[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF))
					- (key[i & 15] & 0xFF));
		}

		int cs = 0;
		for (int i = 0; i < len; i++) {
			// A rolling hash kept to 16 bits; bytes 1 and 2 give 1*31+2 = 33.
			cs = cs * 31 + (result[i] & 0xFF);
			cs &= 0xFFFF;
		}

		// The expected value is big-endian, so trailing bytes 0x01 0x02 give 258.
		int expectedCs = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (cs != expectedCs) {
			return "";
		}

		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs every four characters of the decoded text into one int.
	private static int[] initConstants() {
		String data = encodedConstants;

		// Characters past the last full group of four are dropped, so 9 characters give 2 ints;
		// the shifts only keep separate bytes when each character is below 256.
		int result[] = new int[data.length() / 4];
		for (int i = 0; i < result.length; i++) {
			result[i] = data.charAt(i * 4) << 24;
			result[i] |= data.charAt(i * 4 + 1) << 16;
			result[i] |= data.charAt(i * 4 + 2) << 8;
			result[i] |= data.charAt(i * 4 + 3);
		}

		return constants = result;
	}
}
