package game;

/**
 * Trades units with the player who sent a chat command.
 */
public final class ArmyDispatcher extends Task {

    private SynchronizedVector units;
    private SynchronizedVector quantities;
    private String replyTo;
    private long lastSyncTime;
    private boolean pending;
    private int targetX;
    private boolean instantMode;
    private int targetY;
    private boolean batchMode;
    private static String cmdAdd, cmdSend, cmdRecall, cmdCancel;
    private static String msgNotReady, msgBadPosition, msgSendFailed, msgTimeout;
    private static String msgSlotPrefix, msgSlotSuffix, msgEmptyBatch, msgNotAvailable;
    private static String msgNotArrived, msgMissingUnit, msgOverCapacity;
    private static String displayName, msgHelp;
    private static String msgLimitReached;
    private static String msgNoUnits;
    private static String msgUnknownUnit, msgBadCount, msgTooFew, msgNotEnough, msgUsage;
    public static boolean cancelled;
    private static int opFlag;
    private static String msgWrongState, msgTargetSep, msgTargetEnd;
    private static String msgCommandFailed, msgRecallUnavailable;
    private static String keyData;
    private static String msgAlreadySent;
    static { initMessages(); initConstants(); }

    private static int[] constants;

    @Override
    public final String toString() {
        return displayName;
    }

    @Override
    public final void onStart() {
        super.onStart();
        super.targetMap = TileMap.animPhase;
        super.targetZone = TileMap.directionY;
        targetX = Actor.getInstance().posX;
        targetY = Actor.getInstance().posY;
        lastSyncTime = 0;
        pending = constants[1] != 0;
        RecordRegistry.cursor = constants[3];
    }

    @Override
    public final void tick() {
        if (Task.isRunning()) {
            Task.setRunning(constants[0] != 0);
            return;
        }

        if (super.targetMap == TileMap.animPhase && super.targetZone == TileMap.directionY) {
            // Process pending order
            if (pending) {
                    // Look up the requesting player by name
                    String name = replyTo;
            	    Actor teammate = null;
                    for (int i = constants[1]; i < World.actors.size(); i++) {
                        Actor t = (Actor) World.actors.elementAt(i);
                        if (t.label.equals(name)) { teammate = t; break; }
                    }
                    if (teammate == null) {
                        if (replyTo != null)
                            CommandHandler.sendMessage(replyTo, msgWrongState
                                + TileMap.labels[super.targetMap] + msgTargetSep + super.targetZone + msgTargetEnd);
                        pending = constants[1] != 0;
                        return;
                    }

                if (batchMode) {
                    launchBatch(teammate);
                } else {
                    launchQueued(teammate);
                }
                CommandHandler3.sleep(500);
                pending = constants[1] != 0;
                return;
            }

            // Return to the saved position
            if (Actor.getInstance().posX != targetX || Actor.getInstance().posY != targetY) {
                    Actor.moveTo(targetX, targetY);
                CommandHandler3.sleep(500);
            }

            // Sync annotations periodically
            if (System.currentTimeMillis() - lastSyncTime >= 5000) {
                String messages = RecordRegistry.nextAnnotation();
                if (!messages.equals("")) {
                        Network.instance().sendChatLine(messages);
                    lastSyncTime = System.currentTimeMillis();
                }
            }
            return;
        }

        // Navigate to start cell
        travelTo(super.targetMap, super.targetZone, constants[3], constants[3]);
    }

    /**
     * Parses a chat command from a player.
     */
    public final void handleCommand(String from, String command) {
        String[] tokens = Config.splitString(command, " ");

        if (pending) {
            // Still delivering — reject new orders
            if (!World.tradeOpen) {
                    CommandHandler.sendMessage(from, msgNotReady);
                return;
            }
            return;
        }

        if (tokens[constants[1]].toLowerCase().equals(cmdAdd)) {
            SynchronizedVector unitList = new SynchronizedVector();
            SynchronizedVector qtyList = new SynchronizedVector();
            int totalSlots = constants[1];
            int maxSlots = constants[2];
            int startIdx = constants[0];
            int endIdx = tokens.length - startIdx;

            for (int ui = startIdx; ui < endIdx; ui += 2) {
                String name = tokens[ui];
                String qtyStr = tokens[ui + startIdx];
                OfferRecord record = RecordRegistry.findByName(name);

                if (record == null || record.active <= 0) {
                        CommandHandler.sendMessage(from, "<" + name + msgUnknownUnit);
                    continue;
                }

                if (record.active > 0 && Actor.countItems(record.unit.id) <= record.cooldownEnd) {
                        CommandHandler.sendMessage(from, "<" + name + msgAlreadySent);
                    continue;
                }

                int qty;
                try {
                    qty = Integer.parseInt(qtyStr);
                } catch (Exception e) {
                        CommandHandler.sendMessage(from, "<" + name + msgBadCount);
                    continue;
                }

                if (qty <= 0) {
                        CommandHandler.sendMessage(from, "<" + name + msgBadCount);
                    continue;
                }

                if (record.available() < qty) {
                        CommandHandler.sendMessage(from, "<" + name + msgTooFew);
                    continue;
                }

                int slotsNeeded = record.unit.hidden ? startIdx : qty;
                if (totalSlots + slotsNeeded > maxSlots) {
                        CommandHandler.sendMessage(from, "<" + name + msgLimitReached);
                    break;
                }
                totalSlots += slotsNeeded;
                unitList.addElement(record);
                qtyList.addElement(qty);
            }

            if (unitList.size() == 0) {
                    CommandHandler.sendMessage(from, msgNoUnits);
                return;
            }

            replyTo = from;
            batchMode = constants[1] != 0;
            units = unitList;
            quantities = qtyList;
            pending = constants[0] != 0;

        } else if (tokens[constants[1]].toLowerCase().equals(cmdSend)) {
            SynchronizedVector unitList = new SynchronizedVector();
            SynchronizedVector qtyList = new SynchronizedVector();
            int totalSlots = constants[1];
            int maxSlots = constants[2];
            int startIdx = constants[0];
            int endIdx = tokens.length - startIdx;

            for (int ui = startIdx; ui < endIdx; ui += 2) {
                String qtyStr = tokens[ui];
                String name = tokens[ui + startIdx];
                OfferRecord record = RecordRegistry.findByName(name);

                if (record == null || record.active <= 0) {
                        CommandHandler.sendMessage(from, "<" + name + msgUnknownUnit);
                    continue;
                }

                if (record.active > 0 && Actor.countItems(record.unit.id) <= record.cooldownEnd) {
                        CommandHandler.sendMessage(from, "<" + name + msgAlreadySent);
                    continue;
                }

                int qty;
                try {
                    qty = Integer.parseInt(qtyStr);
                } catch (Exception e) {
                        CommandHandler.sendMessage(from, "<" + name + msgBadCount);
                    continue;
                }

                if (qty <= 0) {
                        CommandHandler.sendMessage(from, "<" + name + msgBadCount);
                    continue;
                }

                if (record.available() < qty) {
                        CommandHandler.sendMessage(from, "<" + name + msgTooFew);
                    continue;
                }

                int slotsNeeded = record.unit.hidden ? startIdx : qty;
                if (totalSlots + slotsNeeded > maxSlots) {
                        CommandHandler.sendMessage(from, "<" + name + msgLimitReached);
                    break;
                }
                totalSlots += slotsNeeded;
                unitList.addElement(record);
                qtyList.addElement(qty);
            }

            if (unitList.size() == 0) {
                    CommandHandler.sendMessage(from, msgNoUnits);
                return;
            }

            replyTo = from;
            batchMode = constants[1] != 0;
            units = unitList;
            quantities = qtyList;
            pending = constants[0] != 0;

        } else if (tokens[constants[1]].toLowerCase().equals(cmdCancel)) {
            replyTo = from;
            batchMode = constants[1] != 0;
            units = null;
            quantities = null;
            pending = constants[0] != 0;

        } else if (tokens[constants[1]].toLowerCase().equals(cmdRecall)) {
            if (RecordRegistry.hasSecondaryEntry()) {
                replyTo = from;
                batchMode = constants[0] != 0;
                instantMode = constants[1] != 0;
                units = null;
                quantities = null;
                pending = constants[0] != 0;
            } else {
                CommandHandler.sendMessage(from, msgRecallUnavailable);
            }

        } else {
            // Fallback: show unified help
            CommandHandler.sendMessage(from, msgUsage);
            CommandHandler.sendMessage(from, msgCommandFailed);
            RecordRegistry.writeEntries(from);
            CommandHandler.sendMessage(from, msgHelp);
            RecordRegistry.writeSummary(from);
            CommandHandler.sendMessage(from, msgHelp);
        }
    }

    /**
     * Starts an instant recall for the given player.
     */
    public final void handleCommandCount(String from, int cmd) {
        if (RecordRegistry.hasSecondaryEntry()) {
            Network.instance().acceptTradeInvitation(cmd);
            replyTo = from;
            batchMode = constants[0] != 0;
            instantMode = constants[0] != 0;
            units = null;
            quantities = null;
            pending = constants[0] != 0;
        } else {
            Network.instance().declineTradeInvite();
            CommandHandler.sendMessage(from, msgRecallUnavailable);
        }
    }

    private void launchQueued(Actor teammate) {
        Item2[] transfer = new Item2[constants[2]];
        int count = constants[1];
        int expectedTimer = constants[1];
        boolean hasLinks = constants[1] != 0;

        if (units != null) {
            for (int i = constants[1]; i < units.size(); i++) {
                OfferRecord record = (OfferRecord) units.elementAt(i);
                int qty = ((Integer) quantities.elementAt(i)).intValue();

                if (record.unit.hidden) {
                    // Stackable unit: split the requested amount off its stack first
                    Item2 linkedPiece = Actor.findInBag(record.unit.id);
                    if (linkedPiece == null) {
                            CommandHandler.sendMessage(replyTo, msgNotAvailable);
                        return;
                    }
                    Network.instance().splitStack(linkedPiece.price, qty);

                    SyncGate.waitUpTo7s();

                    // Look up the separated item
                    Item2 linkItem = Actor.findItem(record.unit.id, qty);
                    if (linkItem == null) {
                            CommandHandler.sendMessage(replyTo, msgNotAvailable);
                        return;
                    }
                    transfer[count++] = linkItem;

                    hasLinks = constants[0] != 0;
                } else {
                    // Collect single items of this type from the inventory
                    int found = constants[1];
                    for (int j = constants[1]; j < Actor.getInstance().slots.length && found < qty; j++) {
                        Item2 item = Actor.getInstance().slots[j];
                        if (item != null && item.category.id == record.unit.id) {
                            transfer[count++] = item;
                            found++;
                        }
                    }
                    if (found < qty) {
                            CommandHandler.sendMessage(replyTo, msgNotAvailable);
                        return;
                    }
                }

                expectedTimer += qty * record.total * constants[4] / record.active;
            }
            if (expectedTimer == 0) expectedTimer = constants[0];
        }

        cancelled = constants[1] != 0;

        // Step 1: Check the requester can be reached
        if (!Actor.isInRange(teammate.posX, teammate.posY)) {
                CommandHandler.sendMessage(replyTo, msgBadPosition);
            if (hasLinks) {
                    Network.instance().undoSplit();
                SyncGate.waitUpTo7s();
            }
            return;
        }

        // Step 2: Request the trade
        Network.instance().requestTradeWith(teammate.actorId);
        boolean dialogFound = SyncGate.waitForTradeWindow();
        if (!dialogFound) {
            if (World.tradeOpen) {
                    Network.instance().cancelTrade();
                CommandHandler3.sleep(1000);
            }
            if (hasLinks) {
                    Network.instance().undoSplit();
                    SyncGate.waitUpTo7s();
            }
            CommandHandler.sendMessage(replyTo, msgSendFailed);
            return;
        }

        // Step 3: Offer the items and drop them from the inventory
            World.getInstance().tradeMoney = constants[1];
        World.offeredItems = new Item2[constants[2]];
        for (int i = constants[1]; i < constants[2]; i++) {
            World.offeredItems[i] = transfer[i];
            if (transfer[i] != null && transfer[i].price >= 0 && transfer[i].price < Actor.getInstance().slots.length) {
                    Actor.getInstance().slots[transfer[i].price] = null;
            }
        }

        Network.instance().sendPieceCount(constants[1], transfer);

        // Step 4: Wait for the partner to reach the same step
        World.getInstance().lockState = constants[0];
        long startWait = System.currentTimeMillis();
        while (World.getInstance().tradeStage != constants[0]) {
            if (cancelled || System.currentTimeMillis() - startWait >= 20000) {
                if (World.tradeOpen) {
                    Network.instance().cancelTrade();
                    CommandHandler3.sleep(1000);
                }
                if (hasLinks) {
                    Network.instance().undoSplit();
                    SyncGate.waitUpTo7s();
                }
                CommandHandler.sendMessage(replyTo, msgTimeout);
                return;
            }
            CommandHandler3.sleep(200);
        }

        // Step 5: Check the partner's offer is worth enough
        long waitStart = System.currentTimeMillis();
        if (World.getInstance().partnerMoney < expectedTimer) {
            if (World.tradeOpen) {
                    Network.instance().cancelTrade();
                CommandHandler3.sleep(1000);
            }
            if (hasLinks) {
                    Network.instance().undoSplit();
                SyncGate.waitUpTo7s();
            }
            CommandHandler.sendMessage(replyTo, msgNotArrived);
            return;
        }

        // Step 6: Verify the partner's items are known units, wait 6s
        for (int i = constants[1]; i < World.partnerItems.length; i++) {
            if (World.partnerItems[i] != null) {
                OfferRecord check = RecordRegistry.findById(World.partnerItems[i].category.id);
                if (check == null) {
                    if (World.tradeOpen) {
                            Network.instance().cancelTrade();
                        CommandHandler3.sleep(1000);
                    }
                    if (hasLinks) {
                            Network.instance().undoSplit();
                            SyncGate.waitUpTo7s();
                    }
                    CommandHandler.sendMessage(replyTo, msgMissingUnit);
                    return;
                }
            }
        }

        while (System.currentTimeMillis() - waitStart < 6000) {
            if (cancelled) {
                if (World.tradeOpen) {
                    Network.instance().cancelTrade();
                    CommandHandler3.sleep(1000);
                }
                if (hasLinks) {
                        Network.instance().undoSplit();
                    SyncGate.waitUpTo7s();
                }
                CommandHandler.sendMessage(replyTo, msgTimeout);
                return;
            }
            CommandHandler3.sleep(200);
        }

        // Step 7: Confirm the trade
            World.getInstance().acceptTrade();
            World.getInstance().lockState = constants[5];

        // Step 8: Wait for the partner to confirm
        while (World.getInstance().tradeStage < constants[5]) {
            if (cancelled || System.currentTimeMillis() - waitStart >= 20000) {
                if (World.tradeOpen) {
                        Network.instance().cancelTrade();
                    CommandHandler3.sleep(1000);
                }
                if (hasLinks) {
                        Network.instance().undoSplit();
                        SyncGate.waitUpTo7s();
                }
                CommandHandler.sendMessage(replyTo, msgTimeout);
                return;
            }
            CommandHandler3.sleep(200);
        }
    }

    private void launchBatch(Actor teammate) {
        Item2[] transfer = new Item2[constants[2]];
        cancelled = constants[1] != 0;

        // Instant mode waits for the partner to open the trade
        if (instantMode) {
            long startWait = System.currentTimeMillis();
            while (!World.tradeOpen && System.currentTimeMillis() - startWait < 10000) {
                CommandHandler3.sleep(1000);
            }
        } else {
            if (!Actor.isInRange(teammate.posX, teammate.posY)) {
                    CommandHandler.sendMessage(replyTo, msgBadPosition);
                return;
            }
            Network.instance().requestTradeWith(teammate.actorId);
            boolean dialogFound = SyncGate.waitForTradeWindow();
            if (!dialogFound) {
                if (World.tradeOpen) {
                        Network.instance().cancelTrade();
                    CommandHandler3.sleep(1000);
                }
                CommandHandler.sendMessage(replyTo, msgSendFailed);
                return;
            }
        }

        // Wait for the partner to reach the same step
        long startWait = System.currentTimeMillis();
        while (World.getInstance().tradeStage != constants[0]) {
            if (cancelled || System.currentTimeMillis() - startWait >= 20000) {
                if (World.tradeOpen) {
                        Network.instance().cancelTrade();
                    CommandHandler3.sleep(1000);
                }
                CommandHandler.sendMessage(replyTo, msgTimeout);
                return;
            }
            CommandHandler3.sleep(200);
        }

        // Sum the partner's offered amounts per unit type
        SynchronizedVector recordList = new SynchronizedVector();
        SynchronizedVector countList = new SynchronizedVector();
        for (int i = constants[1]; i < World.partnerItems.length; i++) {
            if (World.partnerItems[i] == null) continue;
            OfferRecord record = RecordRegistry.findById(World.partnerItems[i].category.id);
            if (record == null || !record.isActive()) {
                if (World.tradeOpen) {
                        Network.instance().cancelTrade();
                    CommandHandler3.sleep(1000);
                }
                CommandHandler.sendMessage(replyTo, msgSlotPrefix + i + msgSlotSuffix);
                return;
            }
            int qty = World.partnerItems[i].category.hidden ? World.partnerItems[i].price : constants[0];

            // Check if this unit type already has an entry — sum amounts
            if (recordList.contains(record)) {
                int idx = recordList.indexOf(record);
                int existing = ((Integer) countList.elementAt(idx)).intValue();
                countList.setElementAt(existing + qty, idx);
            } else {
                recordList.addElement(record);
                countList.addElement(qty);
            }
        }

        // Must have at least one entry
        if (recordList.size() == 0) {
            if (World.tradeOpen) {
                    Network.instance().cancelTrade();
                CommandHandler3.sleep(1000);
            }
            CommandHandler.sendMessage(replyTo, msgEmptyBatch);
            return;
        }

        // Verify quantities
        int expectedTimer = constants[1];
        for (int i = constants[1]; i < recordList.size(); i++) {
            OfferRecord record = (OfferRecord) recordList.elementAt(i);
            int qty = ((Integer) countList.elementAt(i)).intValue();
            if (Actor.countItems(record.unit.id) + qty > record.maxStock) {
                if (World.tradeOpen) {
                        Network.instance().cancelTrade();
                    CommandHandler3.sleep(1000);
                }
                CommandHandler.sendMessage(replyTo, "<" + record.unit.name + msgNotEnough);
                return;
            }
            expectedTimer += qty * record.major * constants[4] / record.minor;
        }

        if (expectedTimer > Actor.getInstance().gold) {
            if (World.tradeOpen) {
                    Network.instance().cancelTrade();
            }
            CommandHandler.sendMessage(replyTo, msgOverCapacity);
            return;
        }

        // Step 1: Offer the payment
            World.getInstance().tradeMoney = expectedTimer;
            World.offeredItems = transfer;
            Network.instance().sendPieceCount(expectedTimer, transfer);

        // Step 2: Mark the offer as sent
            World.getInstance().lockState = constants[0];

        // Step 3: Give the partner 5s to react
        startWait = System.currentTimeMillis();
        while (System.currentTimeMillis() - startWait < 5000) {
            if (cancelled) {
                if (World.tradeOpen) {
                    Network.instance().cancelTrade();
                    CommandHandler3.sleep(1000);
                }
                CommandHandler.sendMessage(replyTo, msgTimeout);
                return;
            }
            CommandHandler3.sleep(200);
        }

        // Step 4: Confirm the trade
            World.getInstance().acceptTrade();

        // Step 5: Mark the confirmation
            World.getInstance().lockState = constants[5];

        // Step 6: Wait for the trade to complete
        while (World.getInstance().tradeStage < constants[5]) {
            if (cancelled || System.currentTimeMillis() - startWait >= 20000) {
                if (World.tradeOpen) {
                        Network.instance().cancelTrade();
                    CommandHandler3.sleep(1000);
                }
                CommandHandler.sendMessage(replyTo, msgTimeout);
                return;
            }
            CommandHandler3.sleep(200);
        }
    }

    private static String decodeString(byte[] data) {
        if (opFlag != opFlag) { }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int ki = key[(i * 7 + 3) & 0xf] & 0xff;
            int ks = key[i & 0xf] & 0xff;
            out[i] = (byte) (((data[i] & 0xff ^ (i * 13) & 0xff ^ ki) - ks) & 0xff);
        }
        // Verify checksum
        int csum = 0;
        for (int i = 0; i < len; i++)
            csum = (csum * 31 + (out[i] & 0xff)) & 0xffff;
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (csum != expected) return "";
        String s = null;
        try { s = new String(out, 0, len, "UTF-8"); } catch (Exception ex) { return ""; }
        return s;
    }

    // Unpacks the number table, four chars per value
    private static void initConstants() {
        if (opFlag != opFlag) { int a = opFlag; }
        String s = keyData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initMessages() {
        if (opFlag != opFlag) { int a = opFlag; }
        // Command prefixes
        cmdAdd = decodeString(new byte[] {});
        cmdSend = decodeString(new byte[] {});
        cmdCancel = decodeString(new byte[] {});
        cmdRecall = decodeString(new byte[] {});

        // Error/status messages
        msgNotReady = decodeString(new byte[] {});
        msgBadPosition = decodeString(new byte[] {});
        msgSendFailed = decodeString(new byte[] {-125, -114, -82, 74, -4, -13, -37, -85, -26, -18, -19, -97, 34, -65, 0, -9, 127, 63, -12, -44, -38, -93, 43, 11, 108, 14, 13, 69, 5, -59, -12});
        msgTimeout = decodeString(new byte[] {});
        msgNotAvailable = decodeString(new byte[] {});
        msgNotArrived = decodeString(new byte[] {});
        msgMissingUnit = decodeString(new byte[] {});
        msgEmptyBatch = decodeString(new byte[] {});
        msgTooFew = decodeString(new byte[] {});

        msgOverCapacity = decodeString(new byte[] {});
        msgBadCount = decodeString(new byte[] {});
        msgAlreadySent = decodeString(new byte[] {});

        msgSlotPrefix = decodeString(new byte[] {});
        msgSlotSuffix = decodeString(new byte[] {});
        msgWrongState = decodeString(new byte[] {});
        msgTargetSep = decodeString(new byte[] {});
        msgTargetEnd = decodeString(new byte[] {});
        msgCommandFailed = decodeString(new byte[] {});
        msgRecallUnavailable = decodeString(new byte[] {});

        displayName = decodeString(new byte[] {});
        keyData = decodeString(new byte[] {79, 70, 109, -92, 123, -45, -97, 90, -57, -75, 126, -15, 126, 92, 0, -11, -38, -41, 94, -74, 75, -125, -54, 21, 127, -123, -82, 61, 73, -14, -83});
        msgLimitReached = decodeString(new byte[] {-81, -13, -116, 98, -108, -13, 3, 96, 55, -44, -75, 72, 37, -28, -93, -18, 12, -79, 71, -98, -52, -67, -17, -128, -57, -91, 29, 90, -36, 111, 96, -37, -91, -91, -19, -14, -5, -105, -38, -102, 27, -106, 35, 63, -125, 61, -114, 0});
        msgUnknownUnit = decodeString(new byte[] {});

        // Help message
        msgHelp = decodeString(new byte[] {-125, -75, 56, -48, 40, -20, 76, 15, -78, 96, 3, -34, -28, -94, -106, 71, 96, 101, -56, 0, 24, -68, 28, 127, -30, 80, -45, 127, 69, 98});

        msgNoUnits = decodeString(new byte[] {});
        msgUsage = decodeString(new byte[] {});
        msgNotEnough = decodeString(new byte[] {-81, -32, -116, 99, -92, 45, -65, 102, 86, -10, -97, -51, -39, 88, 34, 4, 127, 33, 0, -70, -108, -93, 90, 11, 108, 52, -50, 78, -42, 111, 80, -37, -91, -113, 91, 37, 8, -124, -40, -72, -86, -79});
    }

}
