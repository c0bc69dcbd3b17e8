/*
 * Runs a task that repeatedly enters a level. It tracks progress through a Descriptor3 found by
 * key and resets or retries as that progress reaches its target. The static level is set by
 * onStart and by parseLevel, which reads it from incoming text. The static initializer decodes
 * every message text and the int table, then builds the markers array. update picks a path in a
 * fixed order: the failure path when the level is too high or the auto player has run over an
 * hour, then the entry, reset or retry path while in a special state, and otherwise the act,
 * complete or travel path.
 */
package app.strings;

public final class Stage extends BaseTask {
    /**
     * Holds three marker strings at indices intTable[0], [2] and [3] in an array of size
     * intTable[6]; parseLevel matches against them.
     */
    private static final String[] markers;

	private static int[] intTable;

	public static boolean verbose;
	private static int opaqueGuard;

	private static String levelPrefix;
	private static String suffixText;
	private static String noTimeText;
	private static String resetText;
	private static String retryText;
	private static String statusText;
	private static String separatorText;
	private static String failText;
	private static String titlePrefix;
	private static String firstMarker;
	private static String secondMarker;
	private static String thirdMarker;
	private static String intTableText;

	/**
	 * Refreshed by onStart, onReset and update; null means the level has not been entered yet.
	 */
	private Descriptor3 progress;
	private static int level;

    static {
    	initTexts();
    	initIntTable();
        // initIntTable reads intTableText, so initTexts must run first, and markers needs both.
        verbose = (intTable[0] != 0);
        String[] parts = new String[intTable[6]];
        parts[intTable[0]] = firstMarker;
        parts[intTable[2]] = secondMarker;
        parts[intTable[3]] = thirdMarker;
        markers = parts;
    }

	// Decodes an encoded string; the last two bytes hold a checksum, and "" is returned on mismatch.
	private static String decodeString(byte[] data) {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		int i, c, k, len;
		len = data.length - 2;
		byte[] r = new byte[len];
		byte[] key = {};
		for (i = 0; i < len; i++) {
			r[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}
		int cks = 0;
		for (k = 0; k < len; k++) {
			c = r[k] & 0xFF;
			cks = (cks * 31 + c) & 0xFFFF;
		}
		if (cks != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initTexts() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		byte[] levelPrefixData = new byte[] {
		};
		levelPrefix = decodeString(levelPrefixData);
		byte[] suffixData = new byte[] {
		};
		suffixText = decodeString(suffixData);
		byte[] noTimeData = new byte[] {
		};
		noTimeText = decodeString(noTimeData);
		byte[] resetData = new byte[] {
		};
		resetText = decodeString(resetData);
		byte[] retryData = new byte[] {
		};
		retryText = decodeString(retryData);
		byte[] statusData = new byte[] {
		};
		statusText = decodeString(statusData);
		byte[] separatorData = new byte[] {
		};
		separatorText = decodeString(separatorData);
		byte[] failData = new byte[] {
		};
		failText = decodeString(failData);
		byte[] titlePrefixData = new byte[] {
		};
		titlePrefix = decodeString(titlePrefixData);
		byte[] firstMarkerData = new byte[] {
		};
		firstMarker = decodeString(firstMarkerData);
		byte[] secondMarkerData = new byte[] {
		};
		secondMarker = decodeString(secondMarkerData);
		byte[] thirdMarkerData = new byte[] {
		};
		thirdMarker = decodeString(thirdMarkerData);
		byte[] intTableData = new byte[] {
		};
		intTableText = decodeString(intTableData);
	}

	// Packs every four characters of the decoded text into one int.
	private static void initIntTable() {
		int i, count;
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		String s = Stage.intTableText;
		count = s.length() / 4;
		intTable = new int[count];
		for (i = 0; i < count; i++) {
			intTable[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}

	@Override
    public final String toString() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		// Formats the title prefix, then the level number, then the suffix.
		return new StringBuilder(titlePrefix).append(level).append(suffixText).toString();
	}

	@Override
    public final void onStart() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		super.onStart();
		// Each start resets the static level and looks the progress record up again.
		level = intTable[0];
		progress = Actor.findByKey(intTable[0]);
		// An existing special state is kept as the target; otherwise the target falls back to
		// intTable[2].
		if (TileMap.isSpecialCode(TileMap.activeState)) {
			this.current = TileMap.activeState;
		} else {
			this.current = intTable[2];
		}
	}

	public static void parseLevel(String s) {
		int idx;
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		String lv;
		// An exact match with the first marker sets a fixed level and clears state. Otherwise the
		// text between the second marker and the third marker is trimmed and parsed as the level.
		if (s.equals(markers[intTable[0]])) {
			level = intTable[1];
			SignalGate.clearEr();
		} else if ((idx = s.indexOf(markers[intTable[2]])) >= 0) {
			lv = s.substring(idx + markers[intTable[2]].length(), s.indexOf(markers[intTable[3]])).trim();
			try {
				// Text that is not a number leaves level unchanged.
				level = Integer.parseInt(lv);
			} catch (NumberFormatException e) {
			}
		}
	}

	@Override
    public final void update() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		// The 3600000 ms limit is one hour of activity while an AutoPlayer2 is the active screen.
		if (level <= intTable[4]
				&& (!(activeScreen instanceof AutoPlayer2) || System.currentTimeMillis()
				- lastActiveTime < 3600000L)) {
			if (isActive()) {
				BaseTask.setAutoRun(intTable[0] != 0);
				return;
			} else if (TileMap.isSpecialCode(TileMap.activeState)) {
				// With no progress record yet, this announces the level plus intTable[2], enters,
				// waits, then looks the record up again.
				if (progress == null) {
					GameState.showMessage(new
							StringBuilder(levelPrefix).append(level + intTable[2]).append(suffixText).
							toString());
					enterLevel(intTable[5], GameState.activeArea, intTable[0]);
					SignalGate.waitEr2s();
					progress = Actor.findByKey(intTable[0]);
				} else if (progress.width >= progress.index) {
					if (Actor.countEmptySlots() <= 0) {
						GameState.showMessage(noTimeText);
					} else {
						PacketSender.getInstance().sendShortValueV(intTable[5]);
						GameState.showMessage(new
								StringBuilder(resetText).append(level).append(suffixText).
								toString());
						GameState.setArea(intTable[5], GameState.activeArea, intTable[3]);
						// Clearing progress makes the next update enter the level again.
						progress = null;
					}
				} else {
					GameState.showMessage(new
							StringBuilder(retryText).append(level).append(suffixText).
							toString());
					enterLevel(intTable[5], GameState.activeArea, intTable[6]);
					TileMap.waitFrame();
					// timeMark is moved 5 seconds into the past, then this waits 500 ms.
					BaseTask.timeMark = System.currentTimeMillis() - 5000L;
					waitMillis(500L);
				}
			} else {
				// Acts only while standing in the state recorded as progress.maxValue.
				if (progress != null && TileMap.activeState == progress.maxValue) {
					if (progress.width >= progress.index) {
						BaseTask.complete();
					} else if (TileMap.soundLevel == targetSound) {
						performAction(progress.minValue, intTable[2]);
						delay(intTable[7]);
						if (verbose) {
							GameState.showMessage(new
									StringBuilder(statusText).append(level).append(separatorText)
									.append(progress.width).append("/").append(progress.index).append(" ").
									append(Creature.spriteTypes[progress.minValue].label).
									toString());
							// Clearing verbose means the status line is shown once.
							verbose = (intTable[0] != 0);
						}
					} else {
						super.applySound(targetSound);
					}
					return;
				}
				// Leaving the target state starts travel back to it, using intTable[2] if the
				// target is no longer special.
				if (TileMap.activeState != this.current) {
					if (!TileMap.isSpecialCode(this.current)) {
						this.current = intTable[2];
					}
					startTask(this.current, intTable[8], intTable[7], intTable[7]);
				}
				return;
			}
		} else {
			// Shows the failure text and waits 5 seconds. It then pushes state if the day changed,
			// advances the session if another screen is active, and resets it otherwise.
			GameState.showMessage(failText);
			BaseTask.waitMillis(5000L);
			if (GameSession.dayChanged) {
				GameSession.dayChanged = (intTable[0] != 0);
				GameSession.pushState();
			} else if (activeScreen != null && !(activeScreen instanceof Stage)) {
				GameSession.advance();
			} else {
				GameSession.reset();
			}
		}
	}

	public static void enterLevel(int entryId, int fromPortal, int toPortal) {
		BoardPiece piece;
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		if (System.currentTimeMillis() < 500L) {
			BaseTask.waitMillis(500L - System.currentTimeMillis());
		}
		// Moves, sets hoverUnit and sends the entry packet only when the board piece exists;
		// otherwise it does nothing.
		if ((piece = GameState.findBoardPiece(entryId)) != null) {
			Actor.moveTo(piece.posX, piece.posY);
			Actor.getInstance().hoverUnit = piece;
			PacketSender.getInstance().sendFourBytes((byte) intTable[0], entryId, fromPortal, toPortal);
		}
	}

	@Override
    public final void onReset() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		// Looks up the progress record again after a reset, without changing level or current.
		progress = Actor.findByKey(intTable[0]);
	}
}
