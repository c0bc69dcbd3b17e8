/*
 * Runs a three-phase routine from update() whenever isActive() is false, tracked by the static
 * flags engaged and retreating. In the first phase it travels to the configured map and area,
 * walks to actor 0, and sends each listed player name found among GameState.elements. Reaching
 * state constants[3] starts the second phase, which walks to actor 0 and sends chatMessage.
 * Reaching state constants[1] starts the third phase: after 59 s it looks for a named player and
 * uses the current Cooldown entry on it, falling back to the first phase when the time limit runs
 * out or the state changes.
 */
package app.strings;

public final class PlayerFollowTask extends BaseTask {
	/**
	 * Static, so all instances share one phase; reset() and the static initializer clear both.
	 */
	private static boolean engaged, retreating;

	private long lastAttackTime = 0, lastChatTime, lastMoveTime;
	/**
	 * stateSince times the 30-second timeout of the second phase, and idleSince the 59-second wait
	 * in the third.
	 */
	private long stateSince, idleSince;

	private static String chatMessage;
	private static String stateLabel;
	private static String encodedConstants;
	private static int[] constants;

	static {
		// initStrings must run before initConstants, which reads encodedConstants, and the flag
		// lines index constants.
		initStrings();
		initConstants();
		engaged = constants[0] != 0;
		retreating = constants[0] != 0;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[] {};

		for (int i = 0; i < len; i++) {
			result[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF))
					- (key[i & 15] & 0xFF));
		}

		int cs = 0;
		for (int i = 0; i < len; i++) {
			cs = cs * 31 + (result[i] & 0xFF);
			cs &= 0xFFFF;
		}

		// The two trailing bytes hold the expected 16-bit checksum in big-endian order.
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

		// Any remainder beyond a multiple of four characters is ignored.
		int result[] = new int[data.length() / 4];
		for (int i = 0; i < result.length; i++) {
			result[i] = data.charAt(i * 4) << 24;
			result[i] |= data.charAt(i * 4 + 1) << 16;
			result[i] |= data.charAt(i * 4 + 2) << 8;
			result[i] |= data.charAt(i * 4 + 3);
		}

		return constants = result;
	}

	private static void initStrings() {
		chatMessage = decodeString(new byte[] { (byte) 0xE4, (byte) 0x37, (byte) 0xC7, (byte) 0x5E, (byte) 0x0,
				(byte) 0x5F });
		stateLabel = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
	}

	@Override
	public final void update() {
		if (isActive()) {
			// While active, the only work is to mark the task waiting when the map is not in state
			// constants[1].
			if (TileMap.activeState != constants[1]) {
				BaseTask.setWaiting(constants[2] != 0);
				return;
			}
		} else {
			if (!engaged && !retreating) {
				if (TileMap.activeState == constants[3]) {
					engaged = constants[2] != 0;
					retreating = constants[0] != 0;
					stateSince = System.currentTimeMillis();
					return;
				}

				// Name matching happens only at the exact map and area numbers taken from the
				// settings screen.
				if (TileMap.activeState == SettingsScreen.firstNumber && TileMap.soundLevel == SettingsScreen.secondNumber) {
					Actor target = GameState.findActor(constants[0]);

					if (Actor.getInstance().posX == target.posX && Actor.getInstance().posY == target.posY) {
						// SettingsScreen.playerName is split on commas for each element, and each
						// element whose label matches a name sends that name; the shared 5000 ms
						// timer lets at most one send through every 5 s.
						for (int i = constants[0]; i < GameState.elements.size(); i++) {
							String[] tokens = GameSession.splitString(SettingsScreen.playerName, ",");
							for (int j = constants[0]; j < tokens.length; j++) {
								Actor actor = (Actor) GameState.elements.elementAt(i);
								if (tokens[j].equals(actor.label)) {
									if (System.currentTimeMillis() - lastChatTime >= 5000) {
										GameState.removeAt(constants[0]);
										GameState.setState(constants[0], constants[4], constants[0]);
										PacketSender.getInstance().sendShortAndString((short) constants[5], tokens[j]);
										GameCanvas2.clearPendingInputs();
										lastChatTime = System.currentTimeMillis();
									}
								}
							}
						}
					} else {
						Actor.moveTo(target.posX, target.posY);
						BaseTask.delay(1000);
					}
				} else {
					// In any of three states, the task leaves the map before travelling; otherwise
					// it travels directly.
					if (TileMap.activeState == constants[1] || TileMap.activeState == constants[6]
							|| TileMap.activeState == constants[7]) {
						BaseTask.delay(1000);
						BaseTask.leaveMap();
					} else {
						travelTo(SettingsScreen.firstNumber, SettingsScreen.secondNumber, constants[8], constants[8]);
					}
				}
			} else if (engaged && !retreating) {
				if (TileMap.activeState == constants[1]) {
					engaged = constants[2] != 0;
					retreating = constants[2] != 0;
					// Entering the third phase starts the 59-second wait that it checks against
					// idleSince.
					idleSince = System.currentTimeMillis();
				} else if (TileMap.activeState == constants[3]) {
					Actor target = GameState.findActor(constants[0]);
					if (Actor.getInstance().posX == target.posX && Actor.getInstance().posY == target.posY) {
						// Sends go out at most once per 3000 ms; a move restarts the timer, so
						// arrival is followed by a 3 s wait.
						if (System.currentTimeMillis() - lastAttackTime >= 3000) {
							GameState.removeAt(constants[0]);
							GameState.setState(constants[0], constants[2], constants[0]);
							PacketSender.getInstance().sendShortAndString((short) constants[9], chatMessage);
							GameCanvas2.clearPendingInputs();
							BaseTask.delay(3000);
							lastAttackTime = System.currentTimeMillis();
						}
					} else {
						Actor.moveTo(target.posX, target.posY);
						BaseTask.delay(1000);
						lastAttackTime = System.currentTimeMillis();
					}
				} else if (System.currentTimeMillis() - stateSince > 30000) {
					engaged = constants[0] != 0;
					retreating = constants[0] != 0;
				}
			} else if (engaged && retreating) {
				if (TileMap.activeState == constants[1]) {
					if (System.currentTimeMillis() - idleSince >= 59000) {
						Actor target = null;
						// break only leaves the inner loop, so when several elements match, the
						// last one in list order becomes the target.
						for (int i = constants[0]; i < GameState.elements.size(); i++) {
							String[] tokens = GameSession.splitString(SettingsScreen.playerName, ",");
							for (int j = constants[0]; j < tokens.length; j++) {
								Actor actor = (Actor) GameState.elements.elementAt(i);
								if (actor.label.equals(tokens[j])) {
									target = actor;
									break;
								}
							}
						}

						// No named player present: with limit 600, startSecond 1000 and now 1700,
						// remaining is -100, so the task returns to the first phase.
						if (target == null) {
							int now = (int) (System.currentTimeMillis() / 1000);
							long remaining = GameState.stats().limit - (now - GameState.stats().startSecond);

							if (remaining <= 0) {
								engaged = constants[0] != 0;
								retreating = constants[0] != 0;
								idleSince = System.currentTimeMillis();
								delay(2000);
							}

							return;
						}

						// The current Cooldown entry is used only when one exists and the target's
						// countdown is positive.
						if (BaseTask.current != null && target.countdown > 0) {
							Cooldown sb = BaseTask.current;
							Actor me = Actor.getInstance();

							// Kind constants[10] sends the tile id plus a signal; otherwise the
							// target is followed when it is beyond the entry's range plus
							// constants[11], at most once per 1500 ms, and then sent as the only
							// chosen item.
							if (sb.sheet.kind == constants[10]) {
								PacketSender.getInstance().sendShortValue(sb.sheet.tileId);
								PacketSender.getInstance().sendSignal();
							} else {
								if (sb.sheet.kind == constants[2] || sb.sheet.kind == constants[4]) {
									if ((GameMath.abs(me.posX - target.posX) > sb.rangeX + constants[11]
											|| GameMath.abs(me.posY - target.posY) > sb.rangeY + constants[11])
											&& System.currentTimeMillis() - lastMoveTime > 1500) {
										BaseTask.follow(target);
										lastMoveTime = System.currentTimeMillis();
									}
								}

								BaseTask.candidates.removeAllElements();
								BaseTask.chosen.removeAllElements();
								BaseTask.chosen.addElement(target);
								PacketSender.getInstance().sendShortValue(sb.sheet.tileId);
								PacketSender.getInstance().sendItemLists(BaseTask.candidates, BaseTask.chosen,
										constants[10]);
							}

							// The entry restarts after its duration plus 50 ms; with duration 1000
							// and start 5000, the restart comes at 6050 ms or later.
							if (System.currentTimeMillis() - sb.startTime >= (sb.duration + 50)) {
								sb.startTime = System.currentTimeMillis();
								sb.flashing = constants[2] != 0;

								if (!GameSession.musicEnabled)
									me.updateLinkFlags(GameState.itemTable[sb.sheet.tileId], constants[0]);
							}

							lastCheckTime = System.currentTimeMillis();
						}
					}
				} else {
					engaged = constants[0] != 0;
					retreating = constants[0] != 0;
					idleSince = System.currentTimeMillis();
					delay(2000);
				}
			}
		}
	}

	@Override
	public final String toString() {
		return stateLabel;
	}

	/**
	 * Only the phase flags are cleared; the timing fields keep their values.
	 */
	public final void reset() {
		super.resetState();
		engaged = constants[0] != 0;
		retreating = constants[0] != 0;
	}
}
