/*
 * Drives a three-state routine each tick from the static flags phaseOne and phaseTwo, doing
 * nothing but setting the busy flag while the task is running. In the idle state it walks the
 * player to unit constants[0] and, once there, sends each name from SettingsForm.playerName that
 * matches a unit label. The first phase sends a chat packet at that unit and falls back after 30
 * seconds. The second phase, after a 59-second wait, picks a unit whose label matches a configured
 * name and repeatedly selects it through the current EntityType's slot. The static initializer
 * decodes strings before packing constants, and reset stops the task and clears both flags.
 */
package game2;

public final class RouteTask2 extends Task {
	private static String label;
	/**
	 * Static, so every instance and every reset share one phase pair, while the timers below are
	 * per instance.
	 */
	private static boolean phaseOne;
	private static boolean phaseTwo;
	private static String constantData;
	private static String chatMessage;
	private static int[] constants;
	/**
	 * Set on entering the first phase; that phase falls back to idle more than 30000 ms later if
	 * neither matching phase has been seen.
	 */
	private long lastRestartTime;
	private static int opaqueSeed;
	/**
	 * Starts the 59000 ms wait of the second phase and is renewed each time that phase resets.
	 */
	private long lastStopTime;
	private long lastBroadcastTime;
	private long lastSayTime;
	private long lastSwapTime;

	public final void reset() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}
		super.stop();
		phaseOne = (constants[0] != 0);
		phaseTwo = (constants[0] != 0);
	}

	static {
		initStrings();
		initConstants();
		phaseOne = (constants[0] != 0);
		phaseTwo = (constants[0] != 0);
	}

	private static void initStrings() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}
		byte[] array = new byte[6];
		array[0] = -28;
		array[1] = 55;
		array[2] = -57;
		array[3] = 94;
		array[5] = 95;
		chatMessage = decodeString(array);
		label = decodeString(new byte[] {});
		constantData = decodeString(new byte[] {});
	}

	// Packs every four chars of constantData into one int.
	private static void initConstants() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}
		String rawString = constantData;
		int count = rawString.length() / 4;
		constants = new int[count];
		for (int index = 0; index < count; index++) {
			constants[index] = (rawString.charAt(index * 4) << 24
					| rawString.charAt(index * 4 + 1) << 16 | rawString.charAt(index * 4 + 2) << 8
					| rawString.charAt(index * 4 + 3));
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] data) {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}
		int len = data.length - 2;
		byte[] decrypted = new byte[len];
		byte[] tmpKey = {};
		byte[] key = tmpKey;
		for (int i = 0; i < len; i++) {
			decrypted[i] = (byte) (((data[i] & 255) ^ i * 13 & 255
					^ key[(i * 7 + 3 & 15)] & 255) - (key[(i & 15)] & 255) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (decrypted[i] & 255) & 65535;
		}
		int expected = (data[len] & 255) << 8 | data[(len + 1)] & 255;
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(decrypted, 0, len, "UTF-8");
		} catch (Exception e) {
		}
		return "";
	}

	public RouteTask2() {
		// With lastBroadcastTime at 0, the first tick that finds the player at the unit broadcasts
		// at once unless a scroll in this phase has already set it.
		this.lastBroadcastTime = 0;
	}

	@Override
	public final void onTick() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}
		if (isRunning()) {
			if (GameState2.animPhase != constants[1]) {
				Task.setBusy(constants[2] != 0);
				return;
			}
		} else if ((!phaseOne) && (!phaseTwo)) {
			if (GameState2.animPhase == constants[3]) {
				phaseOne = (constants[2] != 0);
				phaseTwo = (constants[0] != 0);
				lastRestartTime = System.currentTimeMillis();
				return;
			}
			// Only when phase and status equal the two SettingsForm values does the tick walk to
			// unit constants[0]; otherwise it waits on one of three phases or calls requestState.
			if ((GameState2.animPhase == SettingsForm.maxHealth)
					&& (GameState2.status == SettingsForm.maxAmmo)) {
				Player target = World.findUnit(constants[0]);
				if ((Player.getInstance().posX == target.posX)
						&& (Player.getInstance().posY == target.posY)) {
					// splitText runs again for every unit; the shared 5000 ms lastSayTime gate
					// lets at most one matching name be sent per 5 seconds across both loops.
					for (int i = constants[0]; i < World.units.size(); i++) {
						String[] names = GameLoop
								.splitText(SettingsForm.playerName, ",");
						for (int k = constants[0]; k < names.length; k++) {
							Player other = (Player) World.units.elementAt(i);
							if ((names[k].equals(other.label))
									&& (System.currentTimeMillis()
											- lastSayTime >= 5000L)) {
								World.removeUnit(constants[0]);
								World.placeUnit(constants[0], constants[4],
										constants[0]);
								PacketSender.getInstance().sendShortString(
										(short) constants[5], names[k]);
								GameCanvas2.closePopups();
								lastSayTime = System.currentTimeMillis();
							}
						}
					}
					return;
				}
				Player.scrollTo(target.posX, target.posY);
				Task.pause(1000L);
				return;
			}
			if ((GameState2.animPhase == constants[1])
					|| (GameState2.animPhase == constants[6])
					|| (GameState2.animPhase == constants[7])) {
				Task.pause(1000L);
				Task.resume();
				return;
			}
			requestState(SettingsForm.maxHealth, SettingsForm.maxAmmo,
					constants[8], constants[8]);
		} else if ((phaseOne) && (!phaseTwo)) {
			// Entering the second phase records lastStopTime, so its target logic waits 59000 ms
			// from here.
			if (GameState2.animPhase == constants[1]) {
				phaseOne = (constants[2] != 0);
				phaseTwo = (constants[2] != 0);
				lastStopTime = System.currentTimeMillis();
				return;
			}
			if (GameState2.animPhase == constants[3]) {
				Player target = World.findUnit(constants[0]);
				if ((Player.getInstance().posX == target.posX)
						&& (Player.getInstance().posY == target.posY)) {
					if (System.currentTimeMillis()
							- lastBroadcastTime >= 3000L) {
						World.removeUnit(constants[0]);
						World.placeUnit(constants[0], constants[2],
								constants[0]);
						PacketSender.getInstance().sendShortString(
								(short) constants[9], chatMessage);
						GameCanvas2.closePopups();
						Task.pause(3000L);
						lastBroadcastTime = System.currentTimeMillis();
					}
					return;
				}
				Player.scrollTo(target.posX, target.posY);
				Task.pause(1000L);
				lastBroadcastTime = System.currentTimeMillis();
				return;
			}
			if (System.currentTimeMillis() - lastRestartTime > 30000L) {
				phaseOne = (constants[0] != 0);
				phaseTwo = (constants[0] != 0);
				return;
			}
		} else if ((phaseOne) && (phaseTwo)) {
			if (GameState2.animPhase != constants[1]) {
				phaseOne = (constants[0] != 0);
				phaseTwo = (constants[0] != 0);
				lastStopTime = System.currentTimeMillis();
				pause(2000L);
			} else if (System.currentTimeMillis() - lastStopTime >= 59000L) {
				Player target = null;
				// break leaves only the name loop, so target ends as the last matching unit in
				// World.units order: units A, B, C with names "B,C" select C.
				for (int i = constants[0]; i < World.units.size(); i++) {
					String[] names = GameLoop.splitText(SettingsForm.playerName,
							",");
					for (int k = constants[0]; k < names.length; k++) {
						Player other;
						if ((other = (Player) World.units.elementAt(i)).label
								.equals(names[k])) {
							target = other;
							break;
						}
					}
				}
				if (target == null) {
					// Remaining time is countdown minus seconds elapsed since startSecond:
					// countdown 120, startSecond 1000 and second 1125 give -5, so the phases
					// reset.
					int second = (int) (System.currentTimeMillis() / 1000L);
					if (World.getClock().countdown
							- (second - World.getClock().startSecond) <= 0) {
						phaseOne = (constants[0] != 0);
						phaseTwo = (constants[0] != 0);
						lastStopTime = System.currentTimeMillis();
						pause(2000L);
					}
					return;
				}
				if ((Task.current != null) && (target.currentHealth > 0)) {
					EntityType current = Task.current;
					Player self = Player.getInstance();
					// Units of kind constants[10] are handled by sending the slot and player id
					// instead of a selection list.
					if (current.group.kind == constants[10]) {
						PacketSender.getInstance().sendShortU(
								current.group.slot);
						PacketSender.getInstance().sendPlayerId();
					} else {
						// This if has no braces, so only the addTarget check depends on the kind;
						// clearing both lists, selecting the target and sending run for every kind
						// except constants[10].
						if ((current.group.kind == constants[2])
								|| (current.group.kind == constants[4]))
							if (((TrigMath.abs(self.posX - target.posX) > current.offsetX
									+ constants[11])
									|| (TrigMath
											.abs(self.posY - target.posY) > current.width
											+ constants[11]))
									&& (System.currentTimeMillis()
											- lastSwapTime > 1500L)) {
								Task.addTarget(target);
								lastSwapTime = System.currentTimeMillis();
							}
						Task.pendingActors.removeAllElements();
						Task.selectedActors.removeAllElements();
						Task.selectedActors.addElement(target);
						PacketSender.getInstance().sendShortU(
								current.group.slot);
						PacketSender.getInstance().sendSelectedItems(
								Task.pendingActors, Task.selectedActors,
								constants[10]);
					}
					// Reuses the slot only after duration plus 50 ms: a duration of 1000 ms allows
					// the next use 1050 ms after startTime.
					if (System.currentTimeMillis() - current.startTime >= current.duration
							+ 50L) {
						current.startTime = System.currentTimeMillis();
						current.flashing = (constants[2] != 0);
						if (!GameLoop.flagB) {
							self.attach(World.slots[current.group.slot],
									constants[0]);
						}
					}
					lastCheck = System.currentTimeMillis();
				}
			}
		}
	}

	@Override
	public final String toString() {
		if (opaqueSeed != opaqueSeed) {
			int i = opaqueSeed;
		}
		return label;
	}
}
