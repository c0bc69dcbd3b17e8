/*
 * A singleton task runs an automated trade loop that the host calls through process() on every
 * tick. With no counterpart set, it walks back to its home tile and messages the contacts in
 * friendList, one by one, with its free-slot count and the item ids from activeTargets; between
 * those rounds it posts routeSteps entries. onMessage turns an incoming chat order into a
 * requested count and item. The integer phase then carries that order through the trade request,
 * the offering of pets, the payment check and the finish, and reset() clears everything on a
 * timeout or when the counterpart disappears. The static initializer loads the shared settings and
 * the target table from two stored records. It must run initStrings before initConstants, and both
 * before any instance exists, because the field initializers read constants.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Instance fields hold the state of one trade and are cleared by reset(). Static fields hold
 * configuration that every instance shares and that is loaded once, when the class is initialized.
 */
public final class AutoAttack extends BaseTask {
	/**
	 * Position in friendList of the next contact to message in the idle broadcast. It wraps back
	 * to constants[0] once it passes the end of the list.
	 */
	public int queueIndex = constants[0];
	/**
	 * Time the last trade request was sent. onMessage refuses new orders for 34 seconds after it.
	 */
	private long retryAt = 0L;
	/**
	 * Start of the broadcast delay window. The idle branch waits delayMinutes * 60000 ms after it
	 * before messaging contacts, and phases 1 and 58 may move it back so the next round comes
	 * sooner.
	 */
	public long lastSendTime = 0L;
	/**
	 * Throttles the broadcast to one contact per 60 s. onMessage sets it 55 s in the past, so the
	 * next check becomes due about 5 s later.
	 */
	private long lastCheckTime = 0L;
	/**
	 * Set when the confirm phase is entered. Phase 46 waits 6 s after it before finishing the
	 * trade, and phase -46 resets once 16 s have passed since it.
	 */
	private long lastAttackTime = 0L;
	/**
	 * Set by phase 57. Phase -57 resets 2 s after it.
	 */
	private long waitStart = 0L;
	/**
	 * Tile captured in onStart. The idle branch walks back here whenever the player is more than
	 * constants[11] away on either axis; a value of constants[1] in either coordinate turns that
	 * check off.
	 */
	private int homeX = constants[1];
	private int homeY = constants[1];
	/**
	 * Re-resolved on every tick from targetSlot or targetName; null means the counterpart can no
	 * longer be found.
	 */
	public Actor currentTarget;
	/**
	 * Selects the branch of the switch in process(). A value that matches no case label does
	 * nothing until something else changes it.
	 */
	public int phase = constants[0];
	/**
	 * Actor id given by setTarget. While it equals constants[1], resolveTarget looks the actor up
	 * by targetName instead.
	 */
	private int targetSlot = constants[1];
	private String targetName = null;
	/**
	 * Units ordered. For non-stackable items onMessage caps it at constants[10].
	 */
	private int requestedCount;
	/**
	 * Time the current phase was entered; most phase timeouts measure from it.
	 */
	public long phaseStart;
	/**
	 * The activeTargets entry picked by onMessage. Its index field times requestedCount is the
	 * total payment expected.
	 */
	private ItemRef selectedItem;
	/**
	 * Set after a stack split is attempted, so that the next reset() calls restoreStacks exactly
	 * once and then clears the flag.
	 */
	private boolean restoreFlag = constants[0] != 0;
	public static boolean persistEnabled;
	/**
	 * Contacts, stored as last segments by parseList. Both the broadcast and the friend checks in
	 * the trade phases use this list.
	 */
	public static SyncVector friendList;
	public static String playerName;
	public static SyncVector blockList;
	/**
	 * Maps a chat keyword to an ItemRef holding the item, its unit price (index) and the keyword
	 * text. It is persisted by saveTargets and loadTargets.
	 */
	public static Hashtable activeTargets;
	/**
	 * savedRoute split on routeSeparator; it stays null when no route is stored.
	 */
	public static String[] routeSteps;
	public static String savedRoute;
	/**
	 * Queue position where the current broadcast round began. When queueIndex comes back to it,
	 * the round ends, this goes back to constants[1] and the delay wait starts again.
	 */
	private int lastSentIndex = constants[1];
	public static boolean rotateEnabled;
	public static long rotateIntervalMs;
	private int rotateIndex = constants[0];
	public static long lastRotateTime;
	/**
	 * Minutes between broadcast rounds. It defaults to constants[19] and is replaced by the value
	 * in the settings record when that record exists.
	 */
	public static int delayMinutes;
	private static AutoAttack instance;
	private static int guardFlag;
	/**
	 * Integer table unpacked from constantsSource by initConstants. Field initializers and almost
	 * every method index into it, so it must be filled before any other code here runs.
	 */
	private static int[] constants;

	/**
	 * Every text and record-name field from here down is assigned in initStrings, which runs first
	 * in the static initializer. targetsRecordName and stateRecordName are store keys, and
	 * routeSeparator splits savedRoute.
	 */
	private static String targetsRecordName;
	private static String recheckCommand;
	private static String statusQueryMarker;
	private static String prefixInfo;
	private static String msgNoSpace;
	private static String recheckMarker;
	private static String prefixA;
	private static String prefixB;
	private static String msgNotOwner;
	private static String msgCooldownPrefix;
	private static String msgCooldownSuffix;
	private static String msgMissingEntry;
	private static String listSeparator;
	private static String prefixDetail;
	private static String suffixDetail;
	private static String msgEmptyList;
	private static String msgRequestExpired;
	private static String msgWaitExpired;
	private static String msgTimeout;
	private static String msgSlotPrefix;
	private static String msgSlotMid;
	private static String msgSlotSuffix;
	private static String msgSoldOut;
	private static String msgPartialPrefix;
	private static String msgSlotOf;
	private static String msgNoFreeSlot;
	private static String msgOutOfRange;
	private static String msgOfferPrefix;
	private static String msgCostPrefix;
	private static String msgCostSuffix;
	private static String msgNoUnit;
	private static String msgWaitPrefix;
	private static String msgPricePrefix;
	private static String msgSlotsOccupied;
	private static String msgPriceShort;
	private static String msgTradeEnded;
	private static String toStringValue;
	private static String stateRecordName;
	private static String routeSeparator;
	private static String constantsSource;

	public AutoAttack() {
	}

	/**
	 * Creates the singleton on the first call; later calls return the same object.
	 */
	public static AutoAttack getInstance() {
		guardFlag = guardFlag;
		if (instance == null) {
			instance = new AutoAttack();
		}

		return instance;
	}

	@Override
	public final void onStart() {
		guardFlag = guardFlag;
		super.onStart();
		this.state = TileMap.activeState;
		super.mode = TileMap.soundLevel;
		this.stateCode = TileMap.isSpecialKey(TileMap.activeState);
		this.homeX = Actor.getInstance().posX;
		this.homeY = Actor.getInstance().posY;
		this.lastSendTime = System.currentTimeMillis();
		this.reset();
	}

	@Override
	public final String toString() {
		guardFlag = guardFlag;
		return toStringValue;
	}

	/**
	 * Closes only one UI layer per call: an open menu (also cancelling the trade if phase equals
	 * constants[5], the value setTarget uses), otherwise an open trade, otherwise the generic
	 * window. It then clears the per-trade fields. The broadcast timers and queue positions are
	 * left alone, so a reset never restarts the broadcast schedule.
	 */
	private void reset() {
		guardFlag = guardFlag;
		if (GameCanvas2.activeMenu != null) {
			GameCanvas2.closeMenu();
			if (this.phase == constants[5]) {
				PacketSender.getInstance().cancelTrade();
			}
		} else if (GameState.tradeOpen) {
			PacketSender.getInstance().closeTrade();
		} else {
			GameState.getInstance().closeWindow();
		}

		this.requestedCount = constants[0];
		this.phase = constants[0];
		this.targetSlot = constants[1];
		this.targetName = null;
		this.currentTarget = null;
		this.phaseStart = 0L;
		this.retryAt = 0L;
		this.waitStart = 0L;
		this.selectedItem = null;
		if (this.restoreFlag) {
			this.restoreFlag = constants[0] != 0;
			PacketSender.getInstance().restoreStacks();
		}

	}

	/**
	 * False when playerName is null. Otherwise it compares the last segments of both names, so
	 * differing prefixes before the separator are ignored.
	 */
	private static boolean isOwnTarget(String targetLabel) {
		guardFlag = guardFlag;
		return AutoAttack.playerName != null && lastSegment(AutoAttack.playerName).equals(lastSegment(targetLabel)) ? constants[2] != 0 : constants[0] != 0;
	}

	/**
	 * Looks up the last segment of the label in friendList, whose entries parseList has already
	 * reduced to last segments. An empty list always yields false.
	 */
	private static boolean isFriend(String targetLabel) {
		guardFlag = guardFlag;
		return AutoAttack.friendList.size() > 0 && AutoAttack.friendList.contains(lastSegment(targetLabel)) ? constants[2] != 0 : constants[0] != 0;
	}

	/**
	 * Builds a colon-separated list of item ids in Hashtable enumeration order, which is
	 * unspecified. For example, entries with ids 12 and 40 give "12:40" or "40:12", and an empty
	 * table gives "".
	 */
	private static String joinTargetNames() {
		guardFlag = guardFlag;
		String result = "";
		if (!activeTargets.isEmpty()) {
			int count = constants[0];

			String ref;
			for (Enumeration keys = activeTargets.keys(); keys.hasMoreElements(); ) {
				ref = (String) keys.nextElement();
				ItemRef itemRef = (ItemRef) activeTargets.get(ref);
				if (itemRef != null) {
					if (count > 0) {
						result = result + ":";
					}

					result = result + String.valueOf(itemRef.item.id);
					++count;
				}
			}
		}

		return result;
	}

	/**
	 * Counts the null slots in the player's pet array. Callers treat constants[3] of them as a
	 * reserve: they only broadcast or accept when the count exceeds it, and they report count
	 * minus constants[3].
	 */
	private static int countFreeSlots() {
		guardFlag = guardFlag;
		int free = constants[0];

		for (int i = constants[0]; i < ((Actor) Actor.getInstance()).pets.length; ++i) {
			if (((Actor) Actor.getInstance()).pets[i] == null) {
				++free;
			}
		}

		return free;
	}

	/**
	 * True as soon as any entry of GameState.tradeSlots is filled, and false when the array is
	 * null. Phases 45 and 46 call this and abandon the trade when it returns true.
	 */
	private static boolean hasUnits() {
		guardFlag = guardFlag;
		if (GameState.tradeSlots != null) {
			for (int i = constants[0]; i < GameState.tradeSlots.length; ++i) {
				if (GameState.tradeSlots[i] != null) {
					return constants[2] != 0;
				}
			}
		}

		return constants[0] != 0;
	}

	/**
	 * Prefers the actor id set by setTarget. Otherwise it falls back to a lookup by name, and
	 * returns null when neither is set.
	 */
	private Actor resolveTarget() {
		guardFlag = guardFlag;
		if (this.targetSlot != constants[1]) {
			return GameState.findActorById(this.targetSlot);
		} else {
			return this.targetName != null && this.targetName.length() > 0 ? GameState.findActorByName(this.targetName) : null;
		}
	}

	/**
	 * Same test as isFriend, applied to blockList.
	 */
	private static boolean isBlocked(String targetLabel) {
		guardFlag = guardFlag;
		return AutoAttack.blockList.size() > 0 && AutoAttack.blockList.contains(lastSegment(targetLabel)) ? constants[2] != 0 : constants[0] != 0;
	}

	/**
	 * Returns the fitness value of the first non-dirty pet of the given type whose sleepiness
	 * equals stackSize exactly, or constants[1] when there is none. For example, with stacks of 3
	 * and 8 and a request for 5, it returns constants[1], and phase 1 then splits the 8.
	 */
	private static int findUnitPosition(short itemType, int stackSize) {
		guardFlag = guardFlag;

		for (int i = constants[0]; i < ((Actor) Actor.getInstance()).pets.length; ++i) {
			Pet pet = ((Actor) Actor.getInstance()).pets[i];
			if (pet != null && !pet.dirty && pet.definition.id == itemType && pet.sleepiness == stackSize) {
				return pet.fitness;
			}
		}

		return constants[1];
	}

	/**
	 * Total stock of one item type among non-dirty pets: 1 for each non-stackable pet, and the
	 * sleepiness value for each stackable one. For example, stacks of 3 and 8 give 11.
	 */
	public static int countQueued(short itemType) {
		guardFlag = guardFlag;
		int count = constants[0];

		for (int i = constants[0]; i < ((Actor) Actor.getInstance()).pets.length; ++i) {
			Pet pet = ((Actor) Actor.getInstance()).pets[i];
			if (pet != null && !pet.dirty && pet.definition.id == itemType) {
				if (!pet.definition.stackable) {
					++count;
				} else {
					count += pet.sleepiness;
				}
			}
		}

		return count;
	}

	/**
	 * True if any configured item still has stock; phases 1 and 58 use it to decide whether to
	 * bring the next broadcast forward.
	 */
	private static boolean anyTargetQueued() {
		guardFlag = guardFlag;
		if (!activeTargets.isEmpty()) {
			String ref;
			for (Enumeration keys = activeTargets.keys(); keys.hasMoreElements(); ) {
				ref = (String) keys.nextElement();
				ItemRef itemRef = (ItemRef) activeTargets.get(ref);
				if (itemRef != null && countQueued(itemRef.item.id) > 0) {
					return constants[2] != 0;
				}
			}
		}

		return constants[0] != 0;
	}

	/**
	 * Emits two lines per entry: a running number starting at constants[2] with the keyword and
	 * item name, then the formatted unit price.
	 */
	public static SyncVector describeTargets() {
		guardFlag = guardFlag;
		SyncVector list = new SyncVector();
		if (!activeTargets.isEmpty()) {
			int count = constants[2];

			String ref;
			ItemRef itemRef;
			for (Enumeration keys = activeTargets.keys(); keys.hasMoreElements(); ) {
				ref = (String) keys.nextElement();
				itemRef = (ItemRef) activeTargets.get(ref);
				if (itemRef != null) {
					list.addElement(count + listSeparator + itemRef.text + " (" + itemRef.item.name + ")");
					list.addElement(prefixDetail + Utils.formatNumber(String.valueOf(itemRef.index)) + suffixDetail);
					++count;
				}
			}
		}

		return list;
	}

	/**
	 * Once rotateIntervalMs has passed, posts the next routeSteps entry and advances the index.
	 * The bounds check happens before indexing, so a shorter list loaded later wraps to the start
	 * instead of overrunning.
	 */
	private void rotateTargets() {
		guardFlag = guardFlag;
		if (AutoAttack.rotateEnabled && AutoAttack.routeSteps != null && System.currentTimeMillis() - AutoAttack.lastRotateTime > AutoAttack.rotateIntervalMs) {
			if (this.rotateIndex >= AutoAttack.routeSteps.length) {
				this.rotateIndex = constants[0];
			}

			GameSession.logWarning(AutoAttack.routeSteps[this.rotateIndex]);
			this.rotateIndex += constants[2];
			AutoAttack.lastRotateTime = System.currentTimeMillis();
		}
	}

	/**
	 * Reads entries separated by "|", each split on ":" into keyword, item id and unit price,
	 * which is the layout saveTargets writes. An entry is skipped if a number fails to parse, if
	 * the id matches no ItemDef, if the price is not positive or if the keyword is empty.
	 */
	private static void loadTargets() {
		guardFlag = guardFlag;
		String stored;
		if ((stored = RMS.loadRMSString(targetsRecordName)) != null && stored.length() > 0) {
			String[] entries = GameSession.splitString(stored, "|"), parts;
			for (int i = constants[0]; i < entries.length; ++i) {
				parts = GameSession.splitString(entries[i], ":");

				try {
					ItemDef item = ItemRegistry.findById(Short.parseShort(parts[constants[2]]));
					int quantity = Integer.parseInt(parts[constants[3]]);
					if (parts[constants[0]].length() > 0 && item != null && quantity > 0) {
						activeTargets.put(parts[constants[0]], new ItemRef(item, quantity, parts[constants[0]]));
					}
				} catch (NumberFormatException e) {
				}
			}
		}

	}

	/**
	 * Writes "keyword:id:price" entries joined by "|", in enumeration order. An empty table
	 * deletes the record instead of storing an empty string.
	 */
	public static void saveTargets() {
		guardFlag = guardFlag;
		String result = "";
		if (!activeTargets.isEmpty()) {
			int count = constants[0];

			String ref;
			ItemRef itemRef;
			for (Enumeration keys = activeTargets.keys(); keys.hasMoreElements(); ) {
				ref = (String) keys.nextElement();
				itemRef = (ItemRef) activeTargets.get(ref);
				if (itemRef != null) {
					if (count > 0) {
						result = result + "|";
					}

					result = result + ref + ":" + itemRef.item.id + ":" + itemRef.index;
					++count;
				}
			}
		}

		if (result.length() > 0) {
			RMS.saveRMSString(targetsRecordName, result);
		} else {
			RMS.deleteRecord(targetsRecordName);
		}

	}

	@Override
	public final void process() {
		guardFlag = guardFlag;
		// A pending stop clears the trade state, and setStopRequested is then called with
		// constants[2] != 0.
		if (BaseTask.isStopRequested()) {
			this.reset();
			BaseTask.setStopRequested(constants[2] != 0);
		} else {
			// With no items configured, there is nothing to trade, so the task stops itself.
			if (activeTargets.isEmpty()) {
				GameState.showMessage(msgEmptyList);
				GameSession.stopTask();
			} else {
				// Runs only while the map state and sound level still match those captured in
				// onStart; otherwise the else branch travels back first.
				if (this.state == TileMap.activeState && super.mode == TileMap.soundLevel) {
					// Idle branch: no counterpart has been set by setTarget or onMessage.
					if (this.targetSlot == constants[1] && (this.targetName == null || this.targetName.equals(""))) {
						if (GameCanvas2.activeMenu != null) {
							GameCanvas2.closeMenu();
							if (this.phase == constants[5]) {
								PacketSender.getInstance().cancelTrade();
							}
						}

						if (GameState.tradeOpen) {
							GameState.getInstance().closeWindow();
						}

						// Returns right after starting the walk, so the next tick checks the
						// distance again before anything else happens.
						if (this.homeX != constants[1] && this.homeY != constants[1] && (Math.abs(this.homeX - Actor.getInstance().posX) > constants[11] || Math.abs(this.homeY - Actor.getInstance().posY) > constants[11])) {
							Actor.walkTo(this.homeX, this.homeY);
							return;
						}

						GameSession.instance.periodicSync();
						// A broadcast step needs a non-empty friendList, the full delay since
						// lastSendTime (delayMinutes 10 means 600000 ms) and 60 s since the last
						// contact was messaged.
						if (friendList != null && friendList.size() > 0 && System.currentTimeMillis() - this.lastSendTime > (long) delayMinutes * 60000L && System.currentTimeMillis() - this.lastCheckTime > 60000L) {
							// Without enough free slots, it skips to resetting lastSendTime, which
							// starts a new full delay.
							if (countFreeSlots() > constants[3]) {
								if (this.queueIndex >= friendList.size()) {
									this.queueIndex = constants[0];
								}

								String ref;
								if ((ref = (String) friendList.elementAt(this.queueIndex)) == null || ref.length() <= 0) {
									return;
								}

								if (this.lastSentIndex != this.queueIndex) {
									this.lastCheckTime = System.currentTimeMillis();
									if (this.lastSentIndex == constants[1] || this.lastSentIndex > friendList.size() - constants[2]) {
										this.lastSentIndex = this.queueIndex;
									}

									this.queueIndex += constants[2];
									// Message body: prefixInfo, then state:level:slots above
									// reserve, a space, the id list and "# " with a random number
									// between constants[6] and constants[7]. For example, state 3,
									// level 2, five spare slots and ids 12 and 40 give "3:2:5
									// 12:40# " followed by the number.
									GameSession.sendMessage(ref, prefixInfo + TileMap.activeState + ":" + TileMap.soundLevel + ":" + (countFreeSlots() - constants[3]) + " " + joinTargetNames() + "# " + GameSession.randomBetween(constants[6], constants[7]));
									return;
								}

								this.lastSentIndex = constants[1];
							}

							this.lastSendTime = System.currentTimeMillis();
						} else {
							// Route posting only happens on ticks when no broadcast is due.
							this.rotateTargets();
						}

						return;
					}

					// Re-resolved on every tick, so each phase below sees null as soon as the
					// counterpart leaves.
					this.currentTarget = this.resolveTarget();

					// Any exception inside the phase switch is discarded and phase keeps its
					// value, so the same branch runs again on the next tick.
					try {
						int maxAttempts;
						switch (this.phase) {
							case -57:
								// Gives the state set by phase 57 2 s before clearing everything.
								if (System.currentTimeMillis() - this.waitStart > 2000L) {
									this.reset();
								}
								break;
							case -46:
								if (this.currentTarget == null) {
									this.reset();
								} else if (System.currentTimeMillis() - this.lastAttackTime > 16000L) {
									this.reset();
								}
								break;
							case -45:
								if (this.currentTarget == null) {
									this.reset();
								} else if (System.currentTimeMillis() - this.phaseStart > 30000L) {
									GameSession.logMessage(this.currentTarget.label, msgRequestExpired);
									this.reset();
								}
								break;
							case -43:
								if (this.currentTarget == null) {
									this.reset();
								} else if (System.currentTimeMillis() - this.phaseStart > 10000L) {
									this.reset();
								}
								break;
							// Waits 60 s, then messages the counterpart and resets.
							case -37:
								if (this.currentTarget == null) {
									this.reset();
								} else if (System.currentTimeMillis() - this.phaseStart >= 60000L) {
									GameSession.sendMessage(this.currentTarget.label, msgWaitExpired);
									this.reset();
								}
								break;
							case -1:
								if (this.currentTarget == null) {
									this.reset();
								} else if (System.currentTimeMillis() - this.phaseStart >= 35000L) {
									GameSession.logMessage(this.currentTarget.label, msgTimeout);
									this.reset();
								}
								break;
							// Prepares an order: checks stock, makes an exact-size stack if
							// needed, checks the distance, announces the price and sends the trade
							// request.
							case 1:
								if (this.currentTarget == null) {
									if (this.targetName != null && this.targetName.length() > 0) {
										// The counterpart vanished before the offer; if a name is
										// known, the player's map name and level are sent to it.
										GameSession.logMessage(this.targetName, msgSlotPrefix + TileMap.playerName + msgSlotMid + TileMap.soundLevel + msgSlotSuffix);
									}

									this.reset();
									break;
								} else {
									int queued;
									if ((queued = countQueued(this.selectedItem.item.id)) == 0) {
										// Out of stock. If nothing else is in stock either and
										// slots are free, the next broadcast is made due 300000 ms
										// after the old lastSendTime. For example, with
										// delayMinutes 10 and a wait so far of 120000,
										// lastSendTime becomes now - 420000, leaving 180000 ms.
										if (!anyTargetQueued() && countFreeSlots() > constants[3]) {
											long wait = System.currentTimeMillis() - this.lastSendTime;
											if (wait >= 300000L) {
												this.lastSendTime = 0L;
											} else {
												this.lastSendTime = System.currentTimeMillis() - ((long) delayMinutes * 60000L - (300000L - wait));
											}
										}

										GameSession.logMessage(this.currentTarget.label, msgSoldOut);
										this.reset();
										break;
									} else if (this.requestedCount > queued) {
										GameSession.logMessage(this.currentTarget.label, msgPartialPrefix + queued + msgSlotOf + queued + " " + this.selectedItem.text);
										this.reset();
										break;
									} else {
										// A stackable order needs one stack of exactly
										// requestedCount, so the code looks for a larger stack to
										// split.
										if (this.selectedItem.item.stackable && findUnitPosition(this.selectedItem.item.id, this.requestedCount) == constants[1]) {
											Pet source = null;

											for (int i = constants[0]; i < ((Actor) Actor.getInstance()).pets.length; ++i) {
												Pet pets = ((Actor) Actor.getInstance()).pets[i];
												if (pets != null && !pets.dirty && pets.definition.id == this.selectedItem.item.id && pets.sleepiness > this.requestedCount) {
													source = pets;
													break;
												}
											}

											// No larger stack exists. restoreFlag is set before
											// reset() so that any partial stacks are merged back.
											if (source == null) {
												GameSession.sendMessage(this.currentTarget.label, msgNoFreeSlot);
												this.restoreFlag = constants[2] != 0;
												this.reset();
												break;
											}

											// Requests the split by sending the source slot and
											// the count, then blocks on SignalGate before checking
											// again for an exact stack.
											PacketSender.getInstance().sendByteAndInt(source.fitness, this.requestedCount);
											SignalGate.waitForSignal();
											if (findUnitPosition(this.selectedItem.item.id, this.requestedCount) == constants[1]) {
												GameSession.sendMessage(this.currentTarget.label, msgNoFreeSlot);
												this.reset();
												break;
											}

											this.restoreFlag = constants[2] != 0;
										}

										// Outside constants[12] horizontally or constants[13]
										// vertically, the counterpart must still be reachable, or
										// the order is dropped.
										if (Math.abs(Actor.getInstance().posX - this.currentTarget.posX) > constants[12] || Math.abs(Actor.getInstance().posY - this.currentTarget.posY) > constants[13]) {
											boolean onTarget = Actor.canReach(this.currentTarget.posX, this.currentTarget.posY);
											if (!onTarget) {
												GameSession.logMessage(this.currentTarget.label, msgOutOfRange);
												this.reset();
												break;
											}
										}

										// Total price is requestedCount * unit price. For example,
										// 4 units at 250 announce 1000.
										GameSession.logMessage(this.currentTarget.label, msgOfferPrefix + this.requestedCount + ") " + this.selectedItem.item.name + msgCostPrefix + Utils.formatNumber(String.valueOf(this.requestedCount * this.selectedItem.index)) + msgCostSuffix);
										BaseTask.delay(3000L);
										this.phase = constants[1];
										this.phaseStart = System.currentTimeMillis();
										// retryAt starts the 34 s window in which onMessage turns
										// down further orders.
										this.retryAt = System.currentTimeMillis();
										PacketSender.getInstance().sendTradeRequest(this.currentTarget.teamId);
										break;
									}
								}
							// Fills the trade window once it is open. Friend, own and blocked
							// counterparts receive no goods here.
							case 37:
								if (this.currentTarget == null) {
									this.reset();
								} else {
									// The trade window has not opened yet; the code gives up after
									// 35 s.
									if (!GameState.tradeOpen || GameState.tradeSlots == null) {
										if (System.currentTimeMillis() - this.phaseStart > 35000L) {
											this.reset();
										}
										break;
									}

									if (!isFriend(this.currentTarget.label) && !isOwnTarget(this.currentTarget.label) && !isBlocked(this.currentTarget.label)) {
										int slot;
										if (this.selectedItem.item.stackable) {
											// A stackable item is offered as the single stack of
											// exactly the ordered size; without one, the
											// counterpart is told and the order is dropped.
											if ((slot = findUnitPosition(this.selectedItem.item.id, this.requestedCount)) != constants[1]) {
												GameState.selectedSlot = slot;
												GameState.getInstance().offerSelected();
												BaseTask.delay(1000L);
												this.phase = constants[14];
												this.phaseStart = System.currentTimeMillis();
												GameState.getInstance().confirmOffer();
												break;
											}

											GameSession.sendMessage(this.currentTarget.label, msgNoUnit);
											this.reset();
											break;
										}

										// maxAttempts counts the pets offered. The loop stops at
										// requestedCount or at constants[10], whichever comes
										// first.
										maxAttempts = constants[0];

										for (int i = constants[0]; i < ((Actor) Actor.getInstance()).pets.length; ++i) {
											Pet pet = ((Actor) Actor.getInstance()).pets[i];
											if (pet != null && !pet.dirty && pet.definition.id == this.selectedItem.item.id) {
												GameState.selectedSlot = i;
												GameState.getInstance().offerSelected();
												++maxAttempts;
												if (maxAttempts >= this.requestedCount || maxAttempts >= constants[10]) {
													break;
												}
											}
										}

										BaseTask.delay(1000L);
										this.phase = constants[14];
										this.phaseStart = System.currentTimeMillis();
										GameState.getInstance().confirmOffer();
										break;
									}

									// For the player's own name, marginLeft is saved into
									// GameState and zeroed before the code moves on without
									// offering anything.
									if (isOwnTarget(this.currentTarget.label)) {
										GameState.getInstance().savedMarginLeft = Actor.getInstance().marginLeft;
										Actor.getInstance().marginLeft = constants[0];
									}

									this.phase = constants[14];
									this.phaseStart = System.currentTimeMillis();
								}
								break;
							// Counterparts that are not friend, own or blocked are handed to
							// enqueueRequest and the trade is dropped; listed ones are accepted,
							// and friends first get the spare-slot count.
							case 43:
								if (this.currentTarget == null) {
									this.reset();
								} else if (!isFriend(this.currentTarget.label) && !isOwnTarget(this.currentTarget.label) && !isBlocked(this.currentTarget.label)) {
									BaseTask.delay(1000L);
									enqueueRequest(this.currentTarget.label);
									this.reset();
								} else {
									if (isFriend(this.currentTarget.label)) {
										GameSession.sendMessage(this.currentTarget.label, msgWaitPrefix + (countFreeSlots() - constants[3]) + "# " + GameSession.randomBetween(constants[6], constants[7]));
									}

									BaseTask.delay(1000L);
									this.phase = constants[15];
									this.phaseStart = System.currentTimeMillis();
									PacketSender.getInstance().sendTradeAccept(this.currentTarget.teamId);
								}
								break;
							// Waits for tradeStage to rise above 0. Listed counterparts are
							// confirmed without any payment check; others must offer at least the
							// full price and have no trade slots filled.
							case 45:
								if (this.currentTarget == null) {
									this.reset();
								} else {
									if (GameState.getInstance().tradeStage > 0) {
										if (isFriend(this.currentTarget.label) || isOwnTarget(this.currentTarget.label) || isBlocked(this.currentTarget.label)) {
											if (GameState.getInstance().confirmState == 0) {
												BaseTask.delay(1000L);
												GameState.getInstance().confirmOffer();
											}

											this.phase = constants[16];
											this.phaseStart = System.currentTimeMillis();
											this.lastAttackTime = System.currentTimeMillis();
											break;
										}

										// maxAttempts is reused here to hold the total price.
										maxAttempts = this.requestedCount * this.selectedItem.index;
										if (GameState.getInstance().offeredMoney < maxAttempts) {
											GameSession.logMessage(this.currentTarget.label, msgPricePrefix + Utils.formatNumber(String.valueOf(this.requestedCount * this.selectedItem.index)) + msgCostSuffix);
											this.reset();
											break;
										}

										if (hasUnits()) {
											GameSession.logMessage(this.currentTarget.label, msgSlotsOccupied);
											this.reset();
											break;
										}

										// Confirms only while confirmState is 0, so a confirmation
										// already sent is not repeated.
										if (GameState.getInstance().confirmState == 0) {
											BaseTask.delay(1000L);
											GameState.getInstance().confirmOffer();
										}

										this.phase = constants[16];
										this.phaseStart = System.currentTimeMillis();
										this.lastAttackTime = System.currentTimeMillis();
										break;
									}

									if (System.currentTimeMillis() - this.phaseStart > 10000L) {
										this.reset();
									}
								}
								break;
							case 46:
								if (this.currentTarget == null) {
									this.reset();
								} else {
									// Finishes once tradeStage reaches constants[3] and 6 s have
									// passed since confirming, re-checking payment and slots for
									// unlisted counterparts. The phase times out 16 s after
									// phaseStart.
									if (GameState.getInstance().tradeStage >= constants[3] && System.currentTimeMillis() - this.lastAttackTime >= 6000L) {
										if (!isFriend(this.currentTarget.label) && !isOwnTarget(this.currentTarget.label) && !isBlocked(this.currentTarget.label)) {
											maxAttempts = this.requestedCount * this.selectedItem.index;
											if (GameState.getInstance().offeredMoney < maxAttempts) {
												GameSession.logMessage(this.currentTarget.label, msgPriceShort);
												this.reset();
												break;
											} else if (hasUnits()) {
												GameSession.logMessage(this.currentTarget.label, msgSlotsOccupied);
												this.reset();
												break;
											}
										}

										this.phase = constants[17];
										this.phaseStart = System.currentTimeMillis();
										GameState.getInstance().finishTrade();
										break;
									}

									if (System.currentTimeMillis() - this.phaseStart <= 16000L) {
										break;
									}

									this.reset();
								}
								break;
							case 57:
								// Starts the short wait that phase -57 measures.
								this.waitStart = System.currentTimeMillis();
								this.phase = constants[18];
								break;
							case 58:
								// Cleared so that the reset() below does not call restoreStacks
								// after a completed trade.
								this.restoreFlag = constants[0] != 0;
								if (this.currentTarget == null) {
									this.reset();
									break;
								}

								if (isFriend(this.currentTarget.label)) {
									// After a friend's trade, the next broadcast check is pushed
									// 60 s ahead.
									this.lastCheckTime = System.currentTimeMillis();
								} else if (!isOwnTarget(this.currentTarget.label) && !isBlocked(this.currentTarget.label)) {
									// Same broadcast advance as in phase 1: the next round comes
									// at most 300000 ms after the old lastSendTime.
									if (!anyTargetQueued() && countFreeSlots() > constants[3]) {
										long wait = System.currentTimeMillis() - this.lastSendTime;
										if (wait >= 300000L) {
											this.lastSendTime = 0L;
										} else {
											this.lastSendTime = System.currentTimeMillis() - ((long) delayMinutes * 60000L - (300000L - wait));
										}
									}

									GameSession.logMessage(this.currentTarget.label, msgTradeEnded);
								}

								this.reset();
								break;
							default:
								break;
						}
					} catch (Exception e) {
					}

				} else {
					// Travels back to the saved map state and home tile before any other work.
					super.travelTo(this.state, super.mode, this.homeX, this.homeY);
				}
			}
		}
	}

	/**
	 * Sets the counterpart by actor id and label, and enters phase constants[5], the value reset()
	 * checks before cancelling a trade.
	 */
	public final void setTarget(int slot, String label) {
		guardFlag = guardFlag;
		this.targetSlot = slot;
		this.targetName = label;
		this.phase = constants[5];
	}

	/**
	 * Ignored entirely while no items are configured. Otherwise the message is checked, in order,
	 * as a recheck command, a status query, a recheck marker, an order, or anything else.
	 */
	public final void onMessage(String from, String text) {
		guardFlag = guardFlag;
		if (activeTargets.isEmpty()) {
			return;
		}

		if (text.equals(recheckCommand)) {
			if (isFriend(from)) {
				// A friend's recheck makes the next broadcast check due about 5 s later (60000 -
				// 55000).
				this.lastCheckTime = System.currentTimeMillis() - 55000L;
			}
		} else {
			// Friends asking for status get the same body as the broadcast, or a no-space note
			// when no slots above the reserve are free.
			if (text.indexOf(statusQueryMarker) != constants[1] && isFriend(from)) {
				if (countFreeSlots() > constants[3]) {
					GameSession.sendMessage(from, prefixInfo + TileMap.activeState + ":" + TileMap.soundLevel + ":" + (countFreeSlots() - constants[3]) + " " + joinTargetNames() + "# " + GameSession.randomBetween(constants[6], constants[7]));
				} else {
					GameSession.logMessage(from, msgNoSpace);
				}

				return;
			}

			if (text.indexOf(recheckMarker) != constants[1] && isFriend(from)) {
				this.lastCheckTime = System.currentTimeMillis() - 55000L;
				return;
			}

			if (text.startsWith(prefixA) || text.startsWith(prefixB)) {
				// Refuses a new order while a counterpart is resolved; only a different sender is
				// told so.
				if (this.currentTarget != null) {
					if (!this.currentTarget.label.equals(from)) {
						GameSession.logMessage(from, msgNotOwner);
					}

					return;
				}

				long elapsed;
				if ((elapsed = System.currentTimeMillis() - this.retryAt) <= 34000L) {
					// Remaining cooldown in whole seconds is constants[8] minus elapsed / 1000.
					// For example, 10500 ms elapsed counts as 10.
					GameSession.logMessage(from, msgCooldownPrefix + (constants[8] - (int) (elapsed / 1000L)) + msgCooldownSuffix);
					return;
				}

				String[] parts = GameSession.splitString(text, " ");
				// An order needs at least constants[9] words, with a configured keyword at
				// parts[constants[3]] and the quantity at parts[constants[2]].
				if (parts.length >= constants[9] && activeTargets.containsKey(parts[constants[3]])) {
					try {
						int quantity;
						// A zero or negative quantity is passed on to enqueueRequest, like any
						// malformed message.
						if ((quantity = Integer.parseInt(parts[constants[2]])) <= 0) {
							enqueueRequest(from);
						} else {
							this.selectedItem = (ItemRef) activeTargets.get(parts[constants[3]]);
							if (this.selectedItem != null) {
								// Stackable items keep the full quantity; non-stackable ones use
								// the smaller of quantity and constants[10].
								this.requestedCount = this.selectedItem.item.stackable ? quantity : (quantity < constants[10] ? quantity : constants[10]);
								this.targetName = from;
								this.phase = constants[2];
							} else {
								activeTargets.remove(parts[constants[3]]);
								saveTargets();
								System.out.println(msgMissingEntry);
							}
						}

						return;
					} catch (NumberFormatException e) {
					}
				}

				// An order without a valid keyword or quantity reaches this fallback.
				enqueueRequest(from);
			} else {
				enqueueRequest(from);
			}
		}
	}

	/**
	 * Dropped silently when no items are configured or a SyncReporter is already busy.
	 */
	public static void enqueueRequest(String name) {
		guardFlag = guardFlag;
		if (!activeTargets.isEmpty() && !SyncReporter.busy) {
			new SyncReporter(name).requestRefresh();
		}
	}

	/**
	 * Returns the first entry in enumeration order whose item id matches, or null.
	 */
	public static ItemRef findTargetById(short itemId) {
		guardFlag = guardFlag;
		if (!activeTargets.isEmpty()) {
			String ref;
			for (Enumeration keys = activeTargets.keys(); keys.hasMoreElements(); ) {
				ref = (String) keys.nextElement();
				ItemRef itemRef = (ItemRef) activeTargets.get(ref);
				if (itemRef != null && itemRef.item.id == itemId) {
					return itemRef;
				}
			}
		}

		return null;
	}

	/**
	 * Keeps the text after the last occurrence of the character code constants[4], or the whole
	 * string when that character is absent.
	 */
	public static String lastSegment(String str) {
		guardFlag = guardFlag;
		int slash;
		if ((slash = str.lastIndexOf(constants[4])) != constants[1]) {
			str = str.substring(slash + constants[2]);
		}

		return str;
	}

	/**
	 * Splits on ";", trims each piece, drops empty ones and keeps last segments. For example, " a
	 * ; ;b" yields "a" and "b" when neither contains the separator character.
	 */
	private static SyncVector parseList(String raw) {
		guardFlag = guardFlag;
		SyncVector list = new SyncVector();
		if (raw != null && raw.length() > 0) {
			String[] parts = GameSession.splitString(raw, ";");

			for (int i = constants[0]; i < parts.length; ++i) {
				String item;
				if ((item = parts[i].trim()).length() > 0) {
					list.addElement(lastSegment(item));
				}
			}
		}

		return list;
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		guardFlag = guardFlag;
		// The last two bytes are a big-endian 16-bit checksum, not payload.
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] table = new byte[]{};

		int j;
		for (j = 0; j < len; ++j) {
			decoded[j] = (byte) (((encoded[j] & 255 ^ j * 13 & 255) ^ table[j * 7 + 3 & 15] & 255) - (table[j & 15] & 255) & 255);
		}

		j = 0;

		for (int i = 0; i < len; ++i) {
			// Rolling checksum over the decoded bytes: multiply by 31, add each byte, keep the low
			// 16 bits.
			j = j * 31 + (decoded[i] & 255) & 0xffff;
		}

		if (j != ((encoded[len] & 255) << 8 | encoded[len + 1] & 255)) {
			return "";
		} else {
			try {
				// A valid checksum is still no guarantee of valid UTF-8; a decoding failure also
				// yields "".
				return new String(decoded, 0, len, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * Fills every text field, constantsSource included, which initConstants reads next.
	 */
	private static void initStrings() {
		guardFlag = guardFlag;
		targetsRecordName = decodeString(new byte[]{});
		recheckCommand = decodeString(new byte[]{});
		statusQueryMarker = decodeString(new byte[]{1, 127, -96, -85, -110, -11, 87, 117, 54, 0, 47, -45, 124, 87, 0, 11});
		prefixInfo = decodeString(new byte[]{});
		msgNoSpace = decodeString(new byte[]{1, 127, -96, -85, -110, -11, 87, 117, 54, 0, 56, -40, 0, -100, 50});
		recheckMarker = decodeString(new byte[]{});
		prefixA = decodeString(new byte[]{});
		prefixB = decodeString(new byte[]{});
		msgNotOwner = decodeString(new byte[]{});
		msgCooldownPrefix = decodeString(new byte[]{});
		msgCooldownSuffix = decodeString(new byte[]{});
		msgMissingEntry = decodeString(new byte[]{56, -21, 91, -31, -107, -11, 83, 111, 49, 0, 46, -54, 125, 87, -118, -36});
		listSeparator = decodeString(new byte[]{-42, 42, -11, -43, -17, -11, 34, -108, 123, 0, -2, 5});
		prefixDetail = decodeString(new byte[]{});
		suffixDetail = decodeString(new byte[]{});
		msgEmptyList = decodeString(new byte[]{});
		msgRequestExpired = decodeString(new byte[]{});
		msgWaitExpired = decodeString(new byte[]{});
		msgTimeout = decodeString(new byte[]{34, -21, 90, -21, -110, -11, 95, 108, -128, -108, 52, -48, -55, -14, 84, -16, 123, 117, -26, 97, 92, 6, -39, -44, 121, 115, 87, 94, -16, 70, 0, -96, 11, 15, 73, -118, 75, -100, -11, -43, 5, -92, 9, 12, -58, -79, -49, -114, 66, 98});
		msgSlotPrefix = decodeString(new byte[]{});
		msgSlotMid = decodeString(new byte[]{});
		msgSlotSuffix = decodeString(new byte[]{});
		msgSoldOut = decodeString(new byte[]{57, -43, 84, -72, -108, -11, -80, 91, -128, -123, 106, -45, -120, -8, -122, 101, 20, -94, -77, 58, -94, 106, 72, -44, 115, 115, 80, 90, -117, 70, 4, 52, -91, 35, 0, 94, -51, -17, 53, -45, 5, -75, -119, 70, 105, -60, -49, 114, 45, 91, -25, -114});
		msgPartialPrefix = decodeString(new byte[]{});
		msgSlotOf = decodeString(new byte[]{});
		msgNoFreeSlot = decodeString(new byte[]{});
		msgOutOfRange = decodeString(new byte[]{60, -43, 35, -125, 108, 89, 101, -21, -8, -117, 52, -48, -55, -41, -126, -114, 20, -88, -66, 59, -91, -91, 0, -101, -88, -105, -70, 0, -16, -121, 6, 97, -96, 75, -5, 125, 79, -99, -92, 122});
		msgOfferPrefix = decodeString(new byte[]{34, -21, 90, -21, -110, -11, 89, 127, 34, 0, 114, -116, 73});
		msgCostPrefix = decodeString(new byte[]{-60, 117, 97, -52, -21, 3, 20, 116, 45, 67, -128, -108, 0, -106, 59, 99, 85, 28, -45, -70, -63, 64});
		msgCostSuffix = decodeString(new byte[]{});
		msgNoUnit = decodeString(new byte[]{});
		msgWaitPrefix = decodeString(new byte[]{});
		msgPricePrefix = decodeString(new byte[]{});
		msgSlotsOccupied = decodeString(new byte[]{35, 114, 97, -51, -11, -11, 83, 115, 34, -47, 106, -41, -120, -7, 82, 114, -52, -6, -24, 87, 98, -91, 116, 0, 126, -13, -17, 6, 56, 64, -108});
		msgPriceShort = decodeString(new byte[]{});
		msgTradeEnded = decodeString(new byte[]{35, -43, 33, -65, 108, 91, -107, 118, 101, -62, -87, -83, 72, 36, -25, -43, -91, 5, -45, -70, -95, 88, 5, -44, 125, 85, 58, 9, -14, -76, -41, 13, 37, 108, -113, 88, -116, -90, -11, -33, 5, -84, 9, 13, -24, -49, 7, -64, 97, 27, -119, -38, 0, 68, 126, -69, -102, -112, 68, -93, 62, 95, 116, 43, 25});
		toStringValue = decodeString(new byte[]{37, -121, 28, -71, 108, 55, -73, 43, 55, 0, 50, -76, 73, 36, 46, 83, -67});
		stateRecordName = decodeString(new byte[]{37, -121, 28, -71, -65, 56, 88, 112, 16, -57, 62, -25, 0, 36, 46, 98, -27, 4});
		routeSeparator = decodeString(new byte[]{});
		constantsSource = decodeString(new byte[]{});
	}

	// Each constant is packed as four chars, most significant first.
	private static void initConstants() {
		guardFlag = guardFlag;
		String source = constantsSource;
		// Trailing characters beyond a multiple of four are ignored. For example, the chars 0, 0,
		// 1, 44 pack to 256 + 44 = 300.
		int size = source.length() / 4;
		constants = new int[size];

		for (int i = 0; i < size; ++i) {
			constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
		}

	}

	static {
		// Order matters: text fields, then constants (which delayMinutes reads), then empty
		// collections, the settings record, the route and finally the target table.
		AutoAttack.initStrings();
		AutoAttack.initConstants();
		activeTargets = new Hashtable();
		blockList = new SyncVector();
		friendList = new SyncVector();
		routeSteps = null;
		savedRoute = "";
		rotateIntervalMs = 6000L;
		lastRotateTime = 0L;
		delayMinutes = constants[19];
		byte[] saved;
		// Record layout: int delay, friend list as UTF separated by ";", player name, block list,
		// route, rotate flag, rotate interval in ms, persist flag.
		if ((saved = RMS.loadRMS(stateRecordName)) != null) {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(saved);
			DataInputStream dataStream = new DataInputStream(byteStream);
			try {
				delayMinutes = dataStream.readInt();
				friendList = AutoAttack.parseList(dataStream.readUTF());
				playerName = dataStream.readUTF();
				blockList = AutoAttack.parseList(dataStream.readUTF());
				savedRoute = dataStream.readUTF();
				rotateEnabled = dataStream.readBoolean();
				rotateIntervalMs = dataStream.readLong();
				persistEnabled = dataStream.readBoolean();
			} catch (IOException e) {
				// A short or corrupt record is deleted. Fields read before the failure keep their
				// new values, and the rest keep their defaults.
				RMS.deleteRecord(stateRecordName);
			} finally {
				try {
					dataStream.close();
					byteStream.close();
				} catch (IOException closeError) {
				}

			}
		}

		// Splits only a non-empty route; otherwise routeSteps stays null and rotateTargets does
		// nothing.
		if (savedRoute != null && savedRoute.length() > 0) {
			routeSteps = GameSession.splitString(savedRoute, routeSeparator);
		}

		// Loaded last, because it fills the activeTargets table created above.
		AutoAttack.loadTargets();
	}
}
