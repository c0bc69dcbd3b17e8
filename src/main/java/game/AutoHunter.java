/*
 * Runs an unattended item seller as a Task: a player whispers an order naming a stored key and a
 * count, and tick() walks a numbered state machine that checks stock, prepares an exact stack,
 * opens a trade, puts up the items, checks the partner's money and accepts. Static state holds the
 * priced unit table, the priority, owner and excluded name lists, and the broadcast URLs. The
 * static initializer decodes strings, then numbers, then restores settings and units from record
 * stores, and that order must hold. handleMessage() picks the buyer and unit, tick() carries the
 * trade, and reset() returns per-trade fields to idle and can undo a stack split.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AutoHunter extends Task {

	/**
	 * Maps the key a buyer types to its Reward (item plus unit price). loadState() fills it and
	 * saveState() writes it back; while it is empty, tick() stops and handleMessage() ignores
	 * everything.
	 */
	public static Hashtable unitsByKey;
	/**
	 * Holds names already passed through stripPrefix(). tick() rotates through them with
	 * queueIndex to send status reports, and in trades these partners skip the money and item
	 * checks.
	 */
	public static SynchronizedVector priorityNames;
	/**
	 * Like the priority list, holds stripped names whose trades skip the money and empty-offer
	 * checks.
	 */
	public static SynchronizedVector excludedNames;
	/**
	 * Built only in the static initializer by splitting urlText on urlSeparator; advanceUrl()
	 * cycles through it.
	 */
	public static String[] urls;
	public static String urlText;
	/**
	 * Minimum gap in milliseconds between broadcasts. It defaults to 6000 and is overwritten by
	 * the stored settings.
	 */
	public static long intervalMillis;

	/**
	 * Minutes between status report rounds; multiplied by 60000 before it is compared with
	 * lastRunTime.
	 */
	public static int cooldownMinutes;

	public static long lastPollTime;
	public static boolean enabled;
	public static boolean cycleUrls;
	/**
	 * Compared with names only after both pass through stripPrefix(). A trade with the owner hands
	 * Actor's pendingMoney into the trade.
	 */
	public static String ownerName;
	private static AutoHunter instance;

	private static String unitsRecordKey;
	private static String stateRecordKey;
	private static String msgAck;
	private static String msgStatusQuery;
	private static String msgStatusPrefix;
	private static String msgInventoryFull;
	private static String msgDelayHint;
	private static String orderPrefix;
	private static String orderPrefixAlt;
	private static String msgBusy;
	private static String msgWaitPrefix;
	private static String msgWaitSuffix;
	private static String logMissingUnit;
	private static String listSeparator;
	private static String pricePrefix;
	private static String priceSuffix;
	private static String msgNoUnits;
	private static String msgTradeTimeout;
	private static String msgLongTimeout;
	private static String msgResponseTimeout;
	private static String msgNotFoundPrefix;
	private static String msgNotFoundMiddle;
	private static String msgNotFoundSuffix;
	private static String msgOutOfStock;
	private static String msgNotEnoughPrefix;
	private static String msgNotEnoughMiddle;
	private static String msgSplitFailed;
	private static String msgTooFar;
	private static String msgOfferPrefix;
	private static String msgOfferPriceLabel;
	private static String msgCurrencySuffix;
	private static String msgStackMissing;
	private static String msgPriorityStatus;
	private static String msgNeedMoneyPrefix;
	private static String msgOfferNotEmpty;
	private static String msgNotEnoughMoney;
	private static String msgTradeDone;
	private static String displayName;
	private static String urlSeparator;
	private static String numberTable;

	/**
	 * initNumbers() fills this from numberTable. The instance field urlCursor reads it at
	 * construction, so it must be ready before any instance exists; the static initializer
	 * guarantees that.
	 */
	private static int[] numbers;

	private int urlCursor = numbers[0];

	/**
	 * Index in priorityNames of the next status report. It wraps to numbers[0] once it passes the
	 * end of the list.
	 */
	public int queueIndex;

	/**
	 * Home position recorded by onStart(). tick() walks back when the actor drifts more than
	 * numbers[11] on either axis.
	 */
	public int savedX;

	/**
	 * Units in the current order. handleMessage() caps it at numbers[10] for items whose category
	 * is not hidden.
	 */
	private int unitCount;
	/**
	 * Set after a stack split so that reset() calls undoSplit(). Case 58 clears it once a trade
	 * has finished.
	 */
	private boolean needsCleanup;

	private Reward currentUnit;
	/**
	 * Queue index where the current report round began, or numbers[1] when no round is open.
	 * tick() closes the round when queueIndex comes back to it.
	 */
	private int lastIndex;
	public Actor currentTarget;
	private int targetId;
	/**
	 * Buyer name taken from an order. resolveTarget() falls back to it when targetId holds
	 * numbers[1].
	 */
	private String targetName;
	public int savedY;
	/**
	 * Step dispatched by tick(). reset() sets it to numbers[0], setTarget() to numbers[5] and an
	 * accepted order to numbers[2].
	 */
	public int state;
	/**
	 * Time the current step was entered; each timeout check measures from it.
	 */
	public long stateTimestamp;
	/**
	 * Set when a trade request goes out. handleMessage() asks other buyers to wait until 34 s have
	 * passed since then.
	 */
	private long pendingStart;
	/**
	 * Start of the report cooldown. It is moved back when stock runs out, which brings the next
	 * round forward.
	 */
	public long lastRunTime;
	/**
	 * Time of the last status report. Reports are at least 60 s apart; an acknowledgement
	 * backdates this by 55 s, so the next report can follow 5 s later.
	 */
	private long lastMessageTime;
	/**
	 * Set when the offer is locked. Case 46 waits 6 s after it before accepting, and case -46
	 * resets 16 s after it.
	 */
	private long lastSendTime;
	/**
	 * Start of the pause that begins in case 57; case -57 resets once more than 2 s have passed.
	 */
	private long waitStart;
	static {
		// Must come first: the record keys, urlSeparator, cooldownMinutes and stripPrefix()
		// (through parseList) all read the decoded strings and numbers.
		initStrings();
		initNumbers();
		unitsByKey = new Hashtable();
		excludedNames = new SynchronizedVector();
		priorityNames = new SynchronizedVector();
		urls = null;
		urlText = "";
		intervalMillis = 6000L;
		lastPollTime = 0L;
		cooldownMinutes = numbers[19];
		// Fields are read in a fixed order: an int, the priority list, the owner, the excluded
		// list, the URL text, a boolean, a long and a boolean.
		byte[] data = RMS.loadRMS(stateRecordKey);
		if (data != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			try {
				cooldownMinutes = dis.readInt();
				priorityNames = parseList(dis.readUTF());
				ownerName = dis.readUTF();
				excludedNames = parseList(dis.readUTF());
				urlText = dis.readUTF();
				cycleUrls = dis.readBoolean();
				intervalMillis = dis.readLong();
				enabled = dis.readBoolean();
			} catch (IOException e) {
				// A truncated or unreadable record is deleted. Fields read before the failure keep
				// their new values, and the rest keep their defaults.
				RMS.deleteRecord(stateRecordKey);
			} finally {
				try {
					dis.close();
					bais.close();
				} catch (IOException e) {
				}
			}
		}
		// The URL text is split only here, so urls matches urlText as it was at class load.
		if (urlText != null && urlText.length() > 0) urls = Config.splitString(urlText, urlSeparator);
		// Runs last so that unitsRecordKey is already decoded.
		loadState();
	}

	/**
	 * Starts idle, with no target, no home and no open round. Here and elsewhere numbers[1] marks
	 * an absent id, position or index.
	 */
	public AutoHunter() {
		queueIndex = numbers[0];
		pendingStart = 0L;
		lastRunTime = 0L;
		lastMessageTime = 0L;
		lastSendTime = 0L;
		waitStart = 0L;
		savedX = numbers[1];
		savedY = numbers[1];
		state = numbers[0];
		targetId = numbers[1];
		targetName = null;
		needsCleanup = numbers[0] != 0;
		lastIndex = numbers[1];
	}

	/**
	 * Counts the item's units in inventory and skips previewed slots. Slots whose category is
	 * hidden add their stack count; other slots add one each. For example, stacks of 5 and 3 give
	 * 8, while three plain slots give 3.
	 */
	public static int countOf(short unitId) {
		int count = numbers[0];
		for (int i = numbers[0]; i < Actor.getInstance().slots.length; i++) {
			Item2 off = Actor.getInstance().slots[i];
			if (off != null && !off.previewed && off.category.id == unitId) if (off.category.hidden) count += off.count;
			else count++;
		}
		return count;
	}

	/**
	 * Lazily creates the one shared instance.
	 */
	public static AutoHunter getInstance() {
		if (instance == null) instance = new AutoHunter();
		return instance;
	}

	/**
	 * Broadcasts the next URL only when cycling is on and more than intervalMillis has passed. The
	 * cursor wraps before it is used, so it stays in range even if urls got shorter. tick() calls
	 * this only from the idle branch when no report is due.
	 */
	private void advanceUrl() {
		if (cycleUrls && urls != null && System.currentTimeMillis() - lastPollTime > intervalMillis) {
			if (urlCursor >= urls.length) urlCursor = numbers[0];
			CommandHandler.sendTimedMessage(urls[urlCursor]);
			urlCursor += numbers[2];
			lastPollTime = System.currentTimeMillis();
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] enc) {
		int len = enc.length - 2;
		byte[] dec = new byte[len];
		byte[] xorKey = new byte[] {};
		for (int i = 0; i < len; i++) {
			dec[i] = (byte) ((enc[i] & 255 ^ i * 13 & 255 ^ xorKey[i * 7 + 3 & 15] & 255) - (xorKey[i & 15] & 255) & 255);
		}
		// A rolling hash of the decoded bytes, kept to 16 bits and compared with the big-endian
		// value in the last two bytes.
		int hash = 0;
		for (int i = 0; i < len; i++)
			hash = (hash * 31 + (dec[i] & 255)) & 65535;
		int stored = (enc[len] & 255) << 8 | (enc[len + 1] & 255);
		if (hash != stored) return "";
		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Compares the stripped name with stripped list entries, so an empty list matches nobody. As
	 * everywhere in this class, the boolean results come from the numbers table.
	 */
	private static boolean isPriority(String name) {
		if (priorityNames.size() > 0) return priorityNames.contains(stripPrefix(name)) ? numbers[2] != 0 : numbers[0] != 0;

		return numbers[0] != 0;
	}

	/**
	 * Each call does at most one step: it walks home, runs the idle work, or handles a single case
	 * of the trade state machine.
	 */
	@Override
	public final void tick() {
		if (Task.isRunning()) {
			reset();
			Task.setRunning(numbers[2] != 0);
			return;
		}
		// With no units to sell there is nothing to do, so it shows a notice and resets the
		// command handler.
		if (unitsByKey.isEmpty()) {
			World.showMessage(msgNoUnits);
			CommandHandler.resetState();
			return;
		}

		// Travels back to the map and zone captured in onStart() before doing anything else.
		if (this.targetMap != TileMap.animPhase || super.targetZone != TileMap.directionY) {
			super.travelTo(this.targetMap, super.targetZone, savedX, savedY);
			return;
		}

		// Idle branch, taken when no buyer is selected: it closes leftover dialogs and trades,
		// returns home, then sends status reports or broadcasts.
		if (targetId == numbers[1] && (targetName == null || targetName.equals(""))) {
			if (MainCanvas.activeDialog != null) {
				MainCanvas.clearInputFields();
				if (state == numbers[5]) Network.instance().declineTradeInvite();
			}
			if (World.tradeOpen) World.getInstance().closeTrade();
			// Home is enforced only after onStart() has recorded it. A walk back ends the tick.
			if (savedX != numbers[1] && savedY != numbers[1] && (Math.abs(savedX - Actor.getInstance().posX) > numbers[11] || Math.abs(savedY - Actor.getInstance().posY) > numbers[11])) {
				Actor.moveTo(savedX, savedY);
				return;
			}
			CommandHandler.instance.sendPeriodicReport();
			// A report round runs only after the cooldown and once the last report is more than 60
			// s old. For example, cooldownMinutes 5 requires more than 300000 ms since
			// lastRunTime.
			label0: if (priorityNames != null && priorityNames.size() > 0 && System.currentTimeMillis() - lastRunTime > cooldownMinutes * 60000L && System.currentTimeMillis() - lastMessageTime > 60000L) {
				// Reports need more than numbers[3] empty slots, and the free count they announce
				// leaves those reserved slots out.
				if (countEmptySlots() > numbers[3]) {
					if (queueIndex >= priorityNames.size()) queueIndex = numbers[0];
					String buddy = (String) priorityNames.elementAt(queueIndex);
					if (buddy == null || buddy.length() <= 0) break label0;
					// The first report of a round records its start index. The report then goes to
					// the current name, and the queue moves on by one.
					if (lastIndex != queueIndex) {
						lastMessageTime = System.currentTimeMillis();
						if (lastIndex == numbers[1] || lastIndex > priorityNames.size() - numbers[2]) lastIndex = queueIndex;
						queueIndex += numbers[2];
						CommandHandler.sendMessage(buddy, new StringBuilder(msgStatusPrefix).append(TileMap.animPhase).append(":").append(TileMap.directionY).append(":").append(countEmptySlots() - numbers[3]).append(" ").append(buildUnitSummary()).append("# ").append(Config.randomInRange(numbers[6], numbers[7])).toString());
						return;
					}
					// queueIndex has come back to the round's start, so the round closes and the
					// next line starts the cooldown.
					lastIndex = numbers[1];
				}
				// Also reached when the inventory is too full, so a full inventory delays the next
				// try by one whole cooldown.
				lastRunTime = System.currentTimeMillis();
			} else advanceUrl();
			return;
		}

		// The buyer is looked up again on every tick, so a departed buyer is noticed; most cases
		// reset when this is null.
		currentTarget = resolveTarget();
		// An exception in any step is swallowed, and the state keeps whatever value it held at
		// that moment until the next tick.
		try {
			switch (state) {
				// The negative cases below only watch timeouts. Each resets when the buyer is gone
				// or when its limit is passed, measured from stateTimestamp, or from lastSendTime
				// in this case.
				case -46 :
					if (currentTarget == null) {
						reset();
						break;
					}
					if (System.currentTimeMillis() - lastSendTime > 16000L) reset();
					break;
				case -45 :
					if (currentTarget == null) {
						reset();
						break;
					}
					if (System.currentTimeMillis() - stateTimestamp > 30000L) {
						CommandHandler.logMessage(currentTarget.label, msgTradeTimeout);
						reset();
					}
					break;
				case -43 :
					if (currentTarget == null) {
						reset();
						break;
					}
					if (System.currentTimeMillis() - stateTimestamp > 10000L) reset();
					break;
				case -1 :
					if (currentTarget == null) {
						reset();
						break;
					}
					if (System.currentTimeMillis() - stateTimestamp >= 35000L) {
						CommandHandler.logMessage(currentTarget.label, msgResponseTimeout);
						reset();
					}
					break;
				case -37 :
					if (currentTarget == null) {
						reset();
						break;
					}
					if (System.currentTimeMillis() - stateTimestamp >= 60000L) {
						CommandHandler.sendMessage(currentTarget.label, msgLongTimeout);
						reset();
					}
					break;
				case -57 :
					if (System.currentTimeMillis() - waitStart > 2000L) {
						reset();
						break;
					}
					break;
				// Handles a fresh order: checks stock, prepares an exact stack if needed, then
				// requests a trade once the buyer is close enough.
				case 1 :
					if (currentTarget == null) {
						if (targetName != null && targetName.length() > 0) CommandHandler.logMessage(targetName, new StringBuilder(msgNotFoundPrefix).append(TileMap.messageText).append(msgNotFoundMiddle).append(TileMap.directionY).append(msgNotFoundSuffix).toString());
						reset();
						break;
					}
					int currentCount = countOf(currentUnit.item.id);

					if (currentCount == 0) {
						if (!hasUnitsAvailable() && countEmptySlots() > numbers[3]) {
							// Moves lastRunTime so the next round falls due 300000 ms after the
							// old value. For example, 120000 ms elapsed makes it due in 180000 ms;
							// at 300000 ms or more, it is due at once.
							long elapsed = System.currentTimeMillis() - lastRunTime;
							if (elapsed >= 300000L) {
								lastRunTime = 0L;
							} else {
								lastRunTime = System.currentTimeMillis() - (cooldownMinutes * 60000L - (300000L - elapsed));
							}
						}
						CommandHandler.logMessage(currentTarget.label, msgOutOfStock);
						reset();
						break;
					}

					// Rejects orders larger than the stock and quotes the amount held.
					if (unitCount > currentCount) {
						CommandHandler.logMessage(currentTarget.label, new StringBuilder(msgNotEnoughPrefix).append(currentCount).append(msgNotEnoughMiddle).append(currentCount).append(" ").append(currentUnit.label).toString());
						reset();
						break;
					}

					// A stack of exactly the requested size is needed; otherwise split a larger one.
					if (currentUnit.item.hidden && findUnitId(currentUnit.item.id, unitCount) == numbers[1]) {
						Item2 singleSlot = null;
						for (int i = numbers[0]; i < Actor.getInstance().slots.length; i++) {
							Item2 off = Actor.getInstance().slots[i];
							if (off != null && !off.previewed && off.category.id == currentUnit.item.id && off.count > unitCount) {
								singleSlot = off;
								break;
							}
						}
						if (singleSlot == null) {
							CommandHandler.sendMessage(currentTarget.label, msgSplitFailed);
							needsCleanup = numbers[2] != 0;
							reset();
							break;
						}
						// Splits the ordered size off a larger stack. The slot's price field
						// serves as the slot reference here and in findUnitId(). Then it waits for
						// the server.
						Network.instance().splitStack(singleSlot.price, unitCount);
						SyncGate.waitUpTo7s();
						// Checks again after the wait; still no exact stack means the split did
						// not arrive in time.
						if (findUnitId(currentUnit.item.id, unitCount) == numbers[1]) {
							CommandHandler.sendMessage(currentTarget.label, msgSplitFailed);
							reset();
							break;
						}
						// Records the split so that reset() undoes it if the trade does not
						// complete.
						needsCleanup = numbers[2] != 0;
					}

					// Close enough means within numbers[12] and numbers[13] on the two axes, or
					// Actor.isInRange(). The quoted total is count times unit price; for example,
					// 4 units at 250 give 1000 before grouping.
					if ((Math.abs(Actor.getInstance().posX - currentTarget.posX) <= numbers[12] && Math.abs(Actor.getInstance().posY - currentTarget.posY) <= numbers[13]) || Actor.isInRange(currentTarget.posX, currentTarget.posY)) {
						CommandHandler.logMessage(currentTarget.label, new StringBuilder(msgOfferPrefix).append(unitCount).append(") ").append(currentUnit.item.name).append(msgOfferPriceLabel).append(GameUtil.formatGrouped(String.valueOf(unitCount * currentUnit.amount))).append(msgCurrencySuffix).toString());
						// The 3 s pause lets the offer message arrive before the trade request.
						// pendingStart opens the 34 s window that handleMessage() checks.
						Task.delay(3000L);
						state = numbers[1];
						stateTimestamp = System.currentTimeMillis();
						pendingStart = System.currentTimeMillis();
						Network.instance().requestTradeWith(currentTarget.actorId);
					} else {
						CommandHandler.logMessage(currentTarget.label, msgTooFar);
						reset();
					}
					break;
				// The trade window is open. Priority, owner and excluded partners get nothing put
				// up; a buyer gets the ordered items.
				case 37 :
					if (currentTarget == null) {
						reset();
						break;
					}

					if (!World.tradeOpen || World.partnerItems == null) {
						if (System.currentTimeMillis() - stateTimestamp > 35000L) reset();
						break;
					}

					if (isPriority(currentTarget.label) || isOwner(currentTarget.label) || isExcluded(currentTarget.label)) {
						if (isOwner(currentTarget.label)) {
							// Moves the pending money into this trade and clears it, so it is
							// handed over only once.
							World.getInstance().tradeMoney = Actor.getInstance().pendingMoney;
							Actor.getInstance().pendingMoney = numbers[0];
						}
						state = numbers[14];
						stateTimestamp = System.currentTimeMillis();
						break;
					}

					// Items whose category is hidden go up as the single stack of exactly
					// unitCount prepared in the order step.
					if (currentUnit.item.hidden) {
						int page = findUnitId(currentUnit.item.id, unitCount);
						if (page != numbers[1]) {
							World.selectedSlot = page;
							World.getInstance().offerSelected();
							Task.delay(1000L);
							state = numbers[14];
							stateTimestamp = System.currentTimeMillis();
							World.getInstance().lockOffer();
							break;
						}

						CommandHandler.sendMessage(currentTarget.label, msgStackMissing);
						reset();
						break;
					}

					// Other items go up one slot each until unitCount or the numbers[10] cap is
					// reached, the same cap applied to orders.
					int collected = numbers[0];
					for (int i = numbers[0]; i < Actor.getInstance().slots.length; i++) {
						Item2 off = Actor.getInstance().slots[i];
						if (off == null || off.previewed || off.category.id != currentUnit.item.id) continue;
						World.selectedSlot = i;
						World.getInstance().offerSelected();
						collected++;
						if (collected >= unitCount || collected >= numbers[10]) break;
					}

					Task.delay(1000L);
					state = numbers[14];
					stateTimestamp = System.currentTimeMillis();
					World.getInstance().lockOffer();
					break;
				// Handles an incoming invitation: only priority, owner or excluded partners are
				// accepted, and others get a notice. A priority partner also gets a free-slot
				// report.
				case 43 :
					if (currentTarget == null) {
						reset();
						break;
					}
					if (!isPriority(currentTarget.label) && !isOwner(currentTarget.label) && !isExcluded(currentTarget.label)) {
						Task.delay(1000L);
						notifyUser(currentTarget.label);
						reset();
						break;
					}
					if (isPriority(currentTarget.label)) CommandHandler.sendMessage(currentTarget.label, msgPriorityStatus + (countEmptySlots() - numbers[3]) + "# " + Config.randomInRange(numbers[6], numbers[7]));
					Task.delay(1000L);
					state = numbers[15];
					stateTimestamp = System.currentTimeMillis();
					Network.instance().acceptTradeInvitation(currentTarget.actorId);
					break;
				case 45 :
					if (currentTarget == null) {
						reset();
						break;
					}
					// Once the partner moves past stage 0, a buyer must offer enough money and no
					// items before the offer is locked; privileged partners skip these checks.
					if (World.getInstance().tradeStage > 0) {
						if (!isPriority(currentTarget.label) && !isOwner(currentTarget.label) && !isExcluded(currentTarget.label)) {
							int needed = unitCount * currentUnit.amount;
							if (World.getInstance().partnerMoney < needed) {
								CommandHandler.logMessage(currentTarget.label, msgNeedMoneyPrefix + GameUtil.formatGrouped(String.valueOf(unitCount * currentUnit.amount)) + msgCurrencySuffix);
								reset();
								break;
							}
							if (hasBusyUnit()) {
								CommandHandler.logMessage(currentTarget.label, msgOfferNotEmpty);
								reset();
								break;
							}
						}
						if (World.getInstance().lockState == 0) {
							Task.delay(1000L);
							World.getInstance().lockOffer();
						}
						state = numbers[16];
						stateTimestamp = System.currentTimeMillis();
						lastSendTime = System.currentTimeMillis();
					} else if (System.currentTimeMillis() - stateTimestamp > 10000L) reset();
					break;
				case 46 :
					if (currentTarget == null) {
						reset();
						break;
					}
					// Accepts only after the partner reaches stage numbers[3] and 6 s after
					// locking. Money and items are checked again in case the partner changed the
					// offer.
					if (World.getInstance().tradeStage >= numbers[3] && System.currentTimeMillis() - lastSendTime >= 6000L) {
						if (!isPriority(currentTarget.label) && !isOwner(currentTarget.label) && !isExcluded(currentTarget.label)) {
							int needed = unitCount * currentUnit.amount;
							if (World.getInstance().partnerMoney < needed) {
								CommandHandler.logMessage(currentTarget.label, msgNotEnoughMoney);
								reset();
								break;
							}
							if (hasBusyUnit()) {
								CommandHandler.logMessage(currentTarget.label, msgOfferNotEmpty);
								reset();
								break;
							}
						}
						state = numbers[17];
						stateTimestamp = System.currentTimeMillis();
						World.getInstance().acceptTrade();
					} else if (System.currentTimeMillis() - stateTimestamp > 16000L) reset();
					break;
				case 57 :
					waitStart = System.currentTimeMillis();
					state = numbers[18];
					break;
				case 58 :
					// The trade has finished, so clearing this keeps reset() from calling
					// undoSplit().
					needsCleanup = numbers[0] != 0;

					if (currentTarget == null) {
						reset();
						break;
					}

					// A priority trade restarts the 60 s report spacing. A buyer's trade gets a
					// closing message and the same cooldown shift as an out-of-stock order.
					if (isPriority(currentTarget.label)) lastMessageTime = System.currentTimeMillis();
					else if (!isOwner(currentTarget.label) && !isExcluded(currentTarget.label)) {
						if (!hasUnitsAvailable() && countEmptySlots() > numbers[3]) {
							long elapsed = System.currentTimeMillis() - lastRunTime;
							if (elapsed >= 300000L) {
								lastRunTime = 0L;
							} else {
								lastRunTime = System.currentTimeMillis() - (cooldownMinutes * 60000L - (300000L - elapsed));
							}
						}
						CommandHandler.logMessage(currentTarget.label, msgTradeDone);
					}
					reset();
					break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final String toString() {
		return displayName;
	}

	/**
	 * True when any partner slot holds an item; sales expect the partner's side to carry only
	 * money.
	 */
	private static boolean hasBusyUnit() {
		if (World.partnerItems != null) {
			for (int i = numbers[0]; i < World.partnerItems.length; i++)
				if (World.partnerItems[i] != null) return numbers[2] != 0;
		}
		return numbers[0] != 0;
	}

	/**
	 * Builds two lines per unit, a numbered label and a formatted price, numbered from numbers[2].
	 * It follows Hashtable enumeration order, which is unspecified.
	 */
	public static SynchronizedVector buildStatusList() {
		SynchronizedVector entries = new SynchronizedVector();
		if (!unitsByKey.isEmpty()) {
			int i = numbers[2];
			Enumeration keys = unitsByKey.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Reward unit = (Reward) unitsByKey.get(key);
				if (unit != null) {
					entries.addElement(i + listSeparator + unit.label + " (" + unit.item.name + ")");
					entries.addElement(new StringBuilder(pricePrefix).append(GameUtil.formatGrouped(String.valueOf(unit.amount))).append(priceSuffix).toString());
					i++;
				}
			}
		}
		return entries;
	}

	/**
	 * Selects a player by actor id for the invitation step; the label goes into targetName.
	 */
	public final void setTarget(int actorId, String label) {
		targetId = actorId;
		targetName = label;
		state = numbers[5];
	}

	private static int countEmptySlots() {
		int count = numbers[0];
		for (int i = numbers[0]; i < Actor.getInstance().slots.length; i++)
			if (Actor.getInstance().slots[i] == null) count++;
		return count;
	}

	/**
	 * Writes "key:itemId:amount" entries joined by "|", the format loadState() reads; for example
	 * "a:12:50|b:7:3". An empty table deletes the record instead.
	 */
	public static void saveState() {
		String serialized = "";
		if (!unitsByKey.isEmpty()) {
			int i = numbers[0];
			Enumeration keys = unitsByKey.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Reward unit = (Reward) unitsByKey.get(key);
				if (unit != null) {
					if (i > 0) serialized = new StringBuilder(serialized).append("|").toString();
					serialized = serialized + key + ":" + unit.item.id + ":" + unit.amount;
					i++;
				}
			}
		}

		if (serialized.length() > 0) RMS.saveRMSString(unitsRecordKey, serialized);
		else RMS.deleteRecord(unitsRecordKey);
	}

	/**
	 * Returns the price field of the first non-previewed slot holding exactly count of the item;
	 * callers use it as a slot reference. Returns numbers[1] when none matches.
	 */
	private static int findUnitId(short unitId, int count) {
		for (int i = numbers[0]; i < Actor.getInstance().slots.length; i++) {
			Item2 off = Actor.getInstance().slots[i];
			if (off == null || off.previewed || off.category.id != unitId || off.count != count) continue;
			return off.price;
		}
		return numbers[1];
	}

	/**
	 * True when at least one listed unit still has stock, counted as countOf() counts it.
	 */
	private static boolean hasUnitsAvailable() {
		if (!unitsByKey.isEmpty()) {
			Enumeration keys = unitsByKey.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Reward unit = (Reward) unitsByKey.get(key);
				if (unit != null && countOf(unit.item.id) > 0) return numbers[2] != 0;
			}
		}
		return numbers[0] != 0;
	}

	/**
	 * Splits on ";", trims each piece, drops empty ones and strips prefixes; for example, " a ;
	 * ;b" gives a and b. Incoming names are stripped the same way before they are compared.
	 */
	private static SynchronizedVector parseList(String text) {
		SynchronizedVector names = new SynchronizedVector();
		if (text != null && text.length() > 0) {
			String[] items = Config.splitString(text, ";");
			for (int i = numbers[0]; i < items.length; i++) {
				String item = items[i].trim();
				if (item.length() <= 0) continue;
				names.addElement(stripPrefix(item));
			}
		}
		return names;
	}

	/**
	 * Prefers the actor id and falls back to a name lookup. With neither set, it returns null.
	 */
	private Actor resolveTarget() {
		if (targetId != numbers[1]) return World.findActor(targetId);
		if (targetName != null && targetName.length() > 0) return World.findPlayerByName(targetName);
		return null;
	}

	/**
	 * Compares stripped forms of both names; with no owner set, nobody matches.
	 */
	private static boolean isOwner(String name) {
		if (ownerName != null && stripPrefix(ownerName).equals(stripPrefix(name))) return numbers[2] != 0;
		return numbers[0] != 0;
	}

	/**
	 * Records the current map, zone and position as home, starts the cooldown so no report goes
	 * out at once, and clears any trade.
	 */
	@Override
	public final void onStart() {
		super.onStart();
		targetMap = TileMap.animPhase;
		super.targetZone = TileMap.directionY;
		translated = TileMap.isTranslatedKey(TileMap.animPhase);
		savedX = Actor.getInstance().posX;
		savedY = Actor.getInstance().posY;
		lastRunTime = System.currentTimeMillis();
		reset();
	}

	/**
	 * Closes whatever is open in this order: a dialog (declining an invitation in the invite
	 * step), otherwise an open trade is cancelled, otherwise closeTrade() is called. Then it
	 * clears every per-trade field.
	 */
	private void reset() {
		if (MainCanvas.activeDialog != null) {
			MainCanvas.clearInputFields();
			if (state == numbers[5]) Network.instance().declineTradeInvite();
		} else if (World.tradeOpen) Network.instance().cancelTrade();
		else World.getInstance().closeTrade();
		unitCount = numbers[0];
		state = numbers[0];
		targetId = numbers[1];
		targetName = null;
		currentTarget = null;
		stateTimestamp = 0L;
		pendingStart = 0L;
		waitStart = 0L;
		currentUnit = null;
		if (needsCleanup) {
			needsCleanup = numbers[0] != 0;
			Network.instance().undoSplit();
		}
	}

	private static boolean isExcluded(String name) {
		if (excludedNames.size() > 0) return excludedNames.contains(stripPrefix(name)) ? numbers[2] != 0 : numbers[0] != 0;
		return numbers[0] != 0;
	}

	/**
	 * Joins the units' item ids with ":"; items 12 and 7 give "12:7", in enumeration order.
	 */
	private static String buildUnitSummary() {
		String result = "";
		if (!unitsByKey.isEmpty()) {
			int i = numbers[0];
			Enumeration keys = unitsByKey.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Reward unit = (Reward) unitsByKey.get(key);
				if (unit != null) {
					if (i > 0) result = new StringBuilder(result).append(":").toString();
					result = result + String.valueOf(unit.item.id);
					i++;
				}
			}
		}
		return result;
	}

	/**
	 * Keeps the text after the last occurrence of the character whose code is numbers[4]. A name
	 * without that character comes back unchanged.
	 */
	public static String stripPrefix(String name) {
		int index = name.lastIndexOf(numbers[4]);
		if (index != numbers[1]) return name.substring(index + numbers[2]);
		return name;
	}

	/**
	 * Priority senders can acknowledge a report, ask for a status report, or send a delay hint.
	 * Text that is not an order gets a notice, and an order may start a sale when no other buyer
	 * is active.
	 */
	public final void handleMessage(String sender, String text) {
		if (!unitsByKey.isEmpty()) {
			if (text.equals(msgAck)) {
				if (isPriority(sender)) {
					lastMessageTime = System.currentTimeMillis() - 55000L;
					return;
				}
			} else {
				if (text.indexOf(msgStatusQuery) != numbers[1] && isPriority(sender)) {
					if (countEmptySlots() > numbers[3]) {
						CommandHandler.sendMessage(sender, new StringBuilder(msgStatusPrefix).append(TileMap.animPhase).append(":").append(TileMap.directionY).append(":").append(countEmptySlots() - numbers[3]).append(" ").append(buildUnitSummary()).append("# ").append(Config.randomInRange(numbers[6], numbers[7])).toString());
						return;
					}
					CommandHandler.logMessage(sender, msgInventoryFull);
					return;
				}
				if (text.indexOf(msgDelayHint) != numbers[1] && isPriority(sender)) {
					lastMessageTime = System.currentTimeMillis() - 55000L;
					return;
				}
				if (!text.startsWith(orderPrefix) && !text.startsWith(orderPrefixAlt)) {
					notifyUser(sender);
					return;
				}
				// During a trade, other senders are told the seller is busy, and the current
				// buyer's repeat orders are ignored.
				if (currentTarget != null) {
					if (!currentTarget.label.equals(sender)) {
						CommandHandler.logMessage(sender, msgBusy);
						return;
					}
				} else {
					long elapsed = System.currentTimeMillis() - pendingStart;
					if (elapsed <= 34000L) {
						// Counts down in whole seconds; for example, 12000 ms elapsed sends
						// numbers[8] minus 12.
						CommandHandler.logMessage(sender, new StringBuilder(msgWaitPrefix).append(numbers[8] - (int) (elapsed / 1000L)).append(msgWaitSuffix).toString());
						return;
					}
					String[] args = Config.splitString(text, " ");
					// An order needs at least numbers[9] words, with the count at index numbers[2]
					// and the unit key at index numbers[3].
					if (args.length >= numbers[9]) {
						if (!unitsByKey.containsKey(args[numbers[3]])) {
							notifyUser(sender);
							return;
						}
						try {
							int count = Integer.parseInt(args[numbers[2]]);
							if (count <= 0) {
								notifyUser(sender);
								return;
							}
							currentUnit = (Reward) unitsByKey.get(args[numbers[3]]);
							if (currentUnit != null) {
								// Items whose category is not hidden are capped at numbers[10]
								// units, matching the slot cap in case 37.
								unitCount = currentUnit.item.hidden ? count : count < numbers[10] ? count : numbers[10];
								targetName = sender;
								state = numbers[2];
								return;
							}
							// A key that maps to no Reward is dropped, and the table is saved
							// again.
							unitsByKey.remove(args[numbers[3]]);
							saveState();
							System.out.println(logMissingUnit);
							return;
						} catch (NumberFormatException e) {
						}
					}
					notifyUser(sender);
				}
			}
		}
	}

	/**
	 * Decodes each message and record key once at class load. It must run before initNumbers(),
	 * because numberTable is decoded here.
	 */
	private static void initStrings() {
		unitsRecordKey = decodeString(new byte[] {});
		msgAck = decodeString(new byte[] {});
		msgStatusQuery = decodeString(new byte[] { 1, 127, -96, -85, -110, -11, 87, 117, 54, 0, 47, -45, 124, 87, 0, 11 });
		msgStatusPrefix = decodeString(new byte[] {});
		msgInventoryFull = decodeString(new byte[] { 1, 127, -96, -85, -110, -11, 87, 117, 54, 0, 56, -40, 0, -100, 50 });
		msgDelayHint = decodeString(new byte[] {});
		orderPrefix = decodeString(new byte[] {});
		orderPrefixAlt = decodeString(new byte[] {});
		msgBusy = decodeString(new byte[] {});
		msgWaitPrefix = decodeString(new byte[] {});
		msgWaitSuffix = decodeString(new byte[] {});
		logMissingUnit = decodeString(new byte[] { 56, -21, 91, -31, -107, -11, 83, 111, 49, 0, 46, -54, 125, 87, -118, -36 });
		listSeparator = decodeString(new byte[] { -42, 42, -11, -43, -17, -11, 34, -108, 123, 0, -2, 5 });
		pricePrefix = decodeString(new byte[] {});
		priceSuffix = decodeString(new byte[] {});
		msgNoUnits = decodeString(new byte[] {});
		msgTradeTimeout = decodeString(new byte[] {});
		msgLongTimeout = decodeString(new byte[] {});
		msgResponseTimeout = decodeString(new byte[] { 34, -21, 90, -21, -110, -11, 95, 108, -128, -108, 52, -48, -55, -14, 84, -16, 123, 117, -26, 97, 92, 6, -39, -44, 121, 115, 87, 94, -16, 70, 0, -96, 11, 15, 73, -118, 75, -100, -11, -43, 5, -92, 9, 12, -58, -79, -49, -114, 66, 98 });
		msgNotFoundPrefix = decodeString(new byte[] {});
		msgNotFoundMiddle = decodeString(new byte[] {});
		msgNotFoundSuffix = decodeString(new byte[] {});
		msgOutOfStock = decodeString(new byte[] { 57, -43, 84, -72, -108, -11, -80, 91, -128, -123, 106, -45, -120, -8, -122, 101, 20, -94, -77, 58, -94, 106, 72, -44, 115, 115, 80, 90, -117, 70, 4, 52, -91, 35, 0, 94, -51, -17, 53, -45, 5, -75, -119, 70, 105, -60, -49, 114, 45, 91, -25, -114 });
		msgNotEnoughPrefix = decodeString(new byte[] {});
		msgNotEnoughMiddle = decodeString(new byte[] {});
		msgSplitFailed = decodeString(new byte[] {});
		msgTooFar = decodeString(new byte[] { 60, -43, 35, -125, 108, 89, 101, -21, -8, -117, 52, -48, -55, -41, -126, -114, 20, -88, -66, 59, -91, -91, 0, -101, -88, -105, -70, 0, -16, -121, 6, 97, -96, 75, -5, 125, 79, -99, -92, 122 });
		msgOfferPrefix = decodeString(new byte[] { 34, -21, 90, -21, -110, -11, 89, 127, 34, 0, 114, -116, 73 });
		msgOfferPriceLabel = decodeString(new byte[] { -60, 117, 97, -52, -21, 3, 20, 116, 45, 67, -128, -108, 0, -106, 59, 99, 85, 28, -45, -70, -63, 64 });
		msgCurrencySuffix = decodeString(new byte[] {});
		msgStackMissing = decodeString(new byte[] {});
		msgPriorityStatus = decodeString(new byte[] {});
		msgNeedMoneyPrefix = decodeString(new byte[] {});
		msgOfferNotEmpty = decodeString(new byte[] { 35, 114, 97, -51, -11, -11, 83, 115, 34, -47, 106, -41, -120, -7, 82, 114, -52, -6, -24, 87, 98, -91, 116, 0, 126, -13, -17, 6, 56, 64, -108 });
		msgNotEnoughMoney = decodeString(new byte[] {});
		msgTradeDone = decodeString(new byte[] { 35, -43, 33, -65, 108, 91, -107, 118, 101, -62, -87, -83, 72, 36, -25, -43, -91, 5, -45, -70, -95, 88, 5, -44, 125, 85, 58, 9, -14, -76, -41, 13, 37, 108, -113, 88, -116, -90, -11, -33, 5, -84, 9, 13, -24, -49, 7, -64, 97, 27, -119, -38, 0, 68, 126, -69, -102, -112, 68, -93, 62, 95, 116, 43, 25 });
		displayName = decodeString(new byte[] { 37, -121, 28, -71, 108, 55, -73, 43, 55, 0, 50, -76, 73, 36, 46, 83, -67 });
		stateRecordKey = decodeString(new byte[] { 37, -121, 28, -71, -65, 56, 88, 112, 16, -57, 62, -25, 0, 36, 46, 98, -27, 4 });
		urlSeparator = decodeString(new byte[] {});
		numberTable = decodeString(new byte[] {});
	}

	/**
	 * Starts a ThrottledSender only when none is running, so a notice arriving meanwhile is
	 * dropped rather than queued.
	 */
	public static void notifyUser(String name) {
		if (!unitsByKey.isEmpty() && !ThrottledSender.running) {
			new ThrottledSender(name).schedule();
		}
	}

	/**
	 * Returns the first unit selling the given item id in enumeration order, or null.
	 */
	public static Reward findRewardByItem(short itemId) {
		if (!unitsByKey.isEmpty()) {
			Enumeration keys = unitsByKey.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Reward unit = (Reward) unitsByKey.get(key);
				if (unit != null && unit.item.id == itemId) return unit;
			}
		}
		return null;
	}

	// Restores the unit list stored as "key:itemId:amount" entries separated by '|'.
	private static void loadState() {
		String stored = RMS.loadRMSString(unitsRecordKey);
		if (stored != null && stored.length() > 0) {
			String[] entries = Config.splitString(stored, "|");
			for (int i = numbers[0]; i < entries.length; i++) {
				String[] parts = Config.splitString(entries[i], ":");
				try {
					// Skips any entry with a malformed number, an empty key, an unknown item id or
					// a non-positive amount, and keeps the rest.
					Unit2 item = UnitRegistry.getById(Short.parseShort(parts[numbers[2]]));
					int amount = Integer.parseInt(parts[numbers[3]]);
					if (parts[numbers[0]].length() > 0 && item != null && amount > 0) {
						unitsByKey.put(parts[numbers[0]], new Reward(item, amount, parts[numbers[0]]));
					}
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	// Unpacks the numeric constants, four characters per int.
	private static void initNumbers() {
		String table = numberTable;
		// Characters beyond a multiple of four are ignored.
		int count = table.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			// Packs four characters big-endian; for example, codes 0, 0, 1, 44 give 300.
			// Characters are not masked, so each must be below 256 to keep its byte.
			numbers[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
		}
	}

}
