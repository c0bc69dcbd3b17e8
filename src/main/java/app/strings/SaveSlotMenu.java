/*
 * Runs a start menu screen: it lists menu rows, lets the player pick or delete a server entry, add
 * a new one, and start a guest or named login. Static initialisation decodes the text and RMS keys
 * first, then unpacks the numbers table that supplies the indices, sizes, coordinates and command
 * ids used throughout, then loads the stored player name and save. show builds two widget groups
 * and a matching label list, choosing the longer variant when a player name or pending name
 * exists. update, handleKeys and render then use focusIndex to index both in step. handleCommand
 * reacts to widget commands, including ids formed as a base plus a server position, and persists
 * choices through RMS.
 */
package app.strings;

public final class SaveSlotMenu extends Screen
        implements CommandHandler {

    /**
     * Resets the countdown state so render draws no timer until update computes a positive value;
     * -1 is the "no countdown" marker that render's check of greater than zero skips.
     */
    public SaveSlotMenu() {
        timerActive = numbers[0] != 0;
        timeoutMillis = 0L;
        countdownSeconds = -1L;
        // LookupTables.codes is reallocated, at the size held in entry 2, only when the game state
        // differs from entry 1; otherwise the existing array is kept.
        if (ActionHandler.gameState != numbers[1]) {
            LookupTables.codes = new int[numbers[2]];
        }
        // Called here so selectedIndex and the GameMidlet server fields match the stored selection
        // before the first show.
        restoreSelection();
    }

    /**
     * Fills every static string field in one pass; it must run before initNumbers, which reads
     * numbersSource, and before the RMS loads in the static block, which need the player key
     * fields.
     */
    private static void initStrings() {
        if (sentinel != sentinel) sentinel++;
        selectedLevelKey = decodeString(new byte[] {});
        tutorialFlagKey = decodeString(new byte[] {});
        spareString = decodeString(new byte[] {});
        defaultsKey = decodeString(new byte[] {});
        emptyName = decodeString(new byte[] {});
        guestPrefix = decodeString(new byte[] {});
        countdownPrefix = decodeString(new byte[] {
                (byte)0xCE, (byte)0x6E, (byte)0x16, (byte)0x9A, (byte)0xE7,
                (byte)0x70, (byte)0xE1, (byte)0x57, (byte)0x54, (byte)0x48,
                (byte)0x3D, (byte)0x3E, (byte)0xDB, (byte)0x06, (byte)0x32,
                (byte)0xF6, (byte)0x00, (byte)0xA9, (byte)0xBD, (byte)0x2D,
                (byte)0xD0, (byte)0xDA, (byte)0x46, (byte)0x73, (byte)0xCC,
                (byte)0xEB, (byte)0x4C
        });
        noNetworkMessage = decodeString(new byte[] {});
        guestName = decodeString(new byte[] {
                0x5B, (byte)0xC8, (byte)0x87, (byte)0xC9, (byte)0xAE, 0x00,
                0x33
        });
        loginPassword = decodeString(new byte[] {});
        spareText = decodeString(new byte[] {});
        spareLabel = decodeString(new byte[] {});
        sparePrompt = decodeString(new byte[] {});
        spareCaption = decodeString(new byte[] {});
        nameEmptyMessage = decodeString(new byte[] {});
        invalidNumberMessage = decodeString(new byte[] {
                0x3A, (byte)0x8F, 0x44, (byte)0x89, (byte)0xB5, 0x74, 0x29,
                (byte)0xFC, 0x08, (byte)0xDD, (byte)0xE0, (byte)0xCB, (byte)0xA3,
                (byte)0xC7, 0x43, (byte)0xB0, (byte)0xCA, 0x2E, (byte)0xBE, (byte)0xEC,
                0x18, 0x00, 0x4E, (byte)0xAC
        });
        defaultNamePrefix = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        deletedMessage = decodeString(new byte[] {});
        playerNameKey = decodeString(new byte[] {});
        playerSaveKey = decodeString(new byte[] {});
        confirmDeletePrefix = decodeString(new byte[] {});
        numbersSource = decodeString(new byte[] {});
    }

    /**
     * Reverses a byte transform: each byte is XORed with the low byte of i*13, XORed with one key
     * byte, then has another key byte subtracted, keeping the low 8 bits. The trailing two bytes
     * are not decoded and serve only as the check value. A checksum mismatch or a failed UTF-8
     * conversion both yield an empty string instead of an exception, so callers cannot tell a bad
     * buffer from empty text.
     */
    private static String decodeString(byte[] buf) {
        if (sentinel != sentinel) sentinel++;
        int len = buf.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int v = (buf[i] & 0xFF) ^ ((i * 13) & 0xFF);
            v ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
            v -= key[i & 0x0F] & 0xFF;
            data[i] = (byte) (v & 0xFF);
        }
        // the last two bytes hold a 16-bit checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // The mask binds after the addition, so this is (checksum*31 + byte) & 0xFFFF; for
            // decoded bytes 0x41, 0x42 it gives 65, then 65*31+66 = 2081.
            checksum = checksum * 31 + (data[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian: buf[len] is the high byte and buf[len+1] the low
        // byte.
        if (checksum != ((buf[len] & 0xFF) << 8 | buf[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void show() {
        if (sentinel != sentinel) sentinel++;
        // A stored tutorial flag of 0 selects entry 3 as the gameOver value; any other stored
        // value selects entry 0.
        if (RMS.loadRMSInt(tutorialFlagKey) == 0)
            GameCanvas2.gameOver = numbers[3] != 0;
        else
            GameCanvas2.gameOver = numbers[0] != 0;
        GameState.viewHeight = GameCanvas2.screenHeight;
        // setStage receives the difficultyLevel left from the previous show, because the reroll
        // below happens only after this call.
        if (GameCanvas2.stageId == numbers[4])
            GameCanvas2.setStage(numbers[0]);
        else
            GameCanvas2.setStage(TileMap.difficultyLevel);
        super.show();
        if (GameState.pendingImage != null) {
            GameState.pendingImage = null;
        }
        // currentTimeMillis % 9 yields 0 to 8; a result equal to entry 5 or entry 6 is replaced by
        // entry 7, so those two values never stay in difficultyLevel.
        TileMap.difficultyLevel = (byte)(System.currentTimeMillis() % 9L);
        if (TileMap.difficultyLevel == numbers[5]
                || TileMap.difficultyLevel == numbers[6]) {
            TileMap.difficultyLevel = (byte)numbers[7];
        }
        GameState.setActive(numbers[3] != 0);
        GameState.scrollX = numbers[8];
        panelWidth = numbers[9];
        panelHeight = numbers[10];
        // A specific screen width, or a height at or below entry 12, switches to the alternate
        // panel size before the origin is computed from it.
        if (GameCanvas2.screenWidth == numbers[11]
            || GameCanvas2.screenHeight <= numbers[12]) {
            panelWidth = numbers[13];
            panelHeight = numbers[14];
        }
        // Both origin coordinates are the screen size minus the panel size, each divided by the
        // same entry 4, so the panel moves whenever either size changes.
        originX = GameCanvas2.screenWidth / numbers[4] - panelWidth / numbers[4];
        originY = GameCanvas2.screenHeight / numbers[4] - panelHeight / numbers[4];
        // Short screens shift the panel up by entry 16, the same offset render adds to the row x
        // and to the logo y.
        if (GameCanvas2.screenHeight <= numbers[15]) {
            originY -= numbers[16];
        }
        endItem = new Widget(
                StringTable.labelEnd, GameCanvas2.instance, numbers[17], null);
        startItem = new Widget(
                StringTable.labelStart, GameCanvas2.instance, numbers[18], null);
        focusIndex = numbers[1];
        // Without the new UI, focus starts at entry 0 instead of entry 1.
        if (!GameCanvas2.useNewUi) focusIndex = numbers[0];
        if (GameCanvas2.useNewUi && 0 >= numbers[19])
            endItem.x = GameCanvas2.screenWidth / numbers[4] + numbers[20];
        // The widget fields are static, so this block runs only on the first show; later shows
        // reuse the same groups.
        if (pauseItem == null) {
            pauseItem = new Widget(GameCanvas2.useNewUi ? "" : StringTable.labelDisabled,
                    this, numbers[21], null);
            resumeItem = new Widget(GameCanvas2.useNewUi ? "" : StringTable.labelDisabled,
                    this, numbers[22], null);
            saveItem = new Widget(GameCanvas2.useNewUi ? "" : StringTable.labelDisabled,
                    this, numbers[23], null);
            exitItem = new Widget(GameCanvas2.useNewUi ? "" : StringTable.labelDisabled,
                    this, numbers[24], null);
            new Widget(GameCanvas2.useNewUi ? "" : StringTable.labelDisabled,
                    this, numbers[25], null);
            backItem = new Widget(GameCanvas2.useNewUi ? "" : StringTable.labelDisabled,
                    this, numbers[26], null);
            // Two groups are built. Group entry 0 is used when there is neither a player name nor
            // a pending name, and group entry 3 otherwise. Each group is sized by the same entry
            // (7 or 5) as the label array below, so a focusIndex valid for the labels also indexes
            // the matching group.
            Widget[][] groups = new Widget[numbers[4]][];
            int firstIndex = numbers[0];
            Widget[] firstGroup = new Widget[numbers[7]];
            firstGroup[numbers[0]] = pauseItem;
            firstGroup[numbers[3]] = resumeItem;
            firstGroup[numbers[4]] = saveItem;
            firstGroup[numbers[27]] = backItem;
            groups[firstIndex] = firstGroup;
            int secondIndex = numbers[3];
            Widget[] secondGroup = new Widget[numbers[5]];
            secondGroup[numbers[0]] = exitItem;
            secondGroup[numbers[3]] = pauseItem;
            secondGroup[numbers[4]] = resumeItem;
            secondGroup[numbers[27]] = saveItem;
            secondGroup[numbers[7]] = backItem;
            groups[secondIndex] = secondGroup;
            menuItems = groups;
        }
        // The short label list pairs with the first widget group and the long list, which adds a
        // leading continue row, pairs with the second. The trailing empty label keeps the row
        // count equal to the group size.
        if (playerName == null
                || (playerName.equals("") && pendingName.equals(""))) {
            labels = new String[numbers[7]];
            labels[numbers[0]] = StringTable.labelLoad;
            labels[numbers[3]] = StringTable.labelSave;
            labels[numbers[4]] = StringTable.labelExit;
            labels[numbers[27]] = "";
        } else {
            labels = new String[numbers[5]];
            labels[numbers[0]] = StringTable.labelContinue;
            labels[numbers[3]] = StringTable.labelLoad;
            labels[numbers[4]] = StringTable.labelSave;
            labels[numbers[27]] = StringTable.labelExit;
            labels[numbers[7]] = "";
        }
        restoreSelection();
        // The defaults key is generated and written only when nothing is stored yet, so later
        // shows keep the first value.
        if (RMS.loadRMSString(defaultsKey) == null) {
            RMS.saveRMSString(defaultsKey, generateKey());
        }
    }

    /**
     * Each group of four characters is packed into one int with the first character in the high
     * position; for characters 0,0,0,5 the entry is 5. Characters past the last full group of four
     * are ignored.
     */
    private static void initNumbers() {
        if (sentinel != sentinel) sentinel++;
        String s = numbersSource;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Returns the entry 3 boolean when the player name is empty or starts with guestPrefix, and
     * the entry 0 boolean otherwise, including when playerName is null.
     */
    public static boolean hasNamedSave() {
        if (sentinel != sentinel) sentinel++;
        if (playerName != null
                && (playerName.startsWith(guestPrefix) || playerName.equals(""))) {
            return numbers[3] != 0;
        }
        return numbers[0] != 0;
    }

    /**
     * With a non-empty server host, it opens the URL only when NetworkClient is not connected,
     * then always shows the start screen; without a host it shows only the no-network message.
     */
    private void startGame() {
        if (sentinel != sentinel) sentinel++;
        if (GameMidlet.serverHost != null
                && !GameMidlet.serverHost.equals("")) {
            if (!NetworkClient.getInstance().connected) {
                GameCanvas2.openUrl();
            }
            GameCanvas2.showStartScreen();
        } else {
            GameCanvas2.showInfo2(noNetworkMessage);
        }
    }

    /**
     * An index outside ServerList.hosts leaves the previous host, port and priority untouched
     * instead of failing.
     */
    private static void selectSlot(int idx) {
        if (sentinel != sentinel) sentinel++;
        if (idx >= 0 && idx < ServerList.hosts.length) {
            GameMidlet.serverHost = ServerList.hosts[idx];
            GameMidlet.serverPort = ServerList.ports[idx];
            GameMidlet.serverPriority = ServerList.priorities[idx];
        }
    }

    /**
     * Looks up the stored key among ServerList.orders and uses the position of the first match,
     * falling back to entry 0 when nothing matches. With no servers it sets the index without
     * calling selectSlot.
     */
    public static void restoreSelection() {
        if (sentinel != sentinel) sentinel++;
        if (ServerList.orders.length == 0) {
            selectedIndex = numbers[0];
            return;
        }
        selectedIndex = numbers[0];
        int savedKey = RMS.loadRMSInt(selectedLevelKey);
        for (int i = numbers[0]; i < ServerList.orders.length; i++) {
            if (savedKey == ServerList.orders[i]) {
                selectedIndex = i;
                break;
            }
        }
        selectSlot(selectedIndex);
    }

    /**
     * Builds the text by appending each randomRange result in decimal, from entry 0 up to entry 34
     * times, so the length in characters depends on how many digits each result has.
     */
    public static String generateKey() {
        if (sentinel != sentinel) sentinel++;
        String s = "";
        for (int i = numbers[0]; i < numbers[34]; i++) {
            s += Integer.toString(GameMath.randomRange(numbers[0], numbers[35]));
        }
        return s;
    }

    @Override
    public final void update() {
        if (sentinel != sentinel) sentinel++;
        if (playerName.equals("") && pendingName.equals("")) {
            // The bounds check leaves centerItem at its previous widget when focusIndex lies
            // outside the group, for example after a touch outside the rows.
            if (focusIndex >= 0 && focusIndex < menuItems[numbers[0]].length) centerItem = menuItems[numbers[0]][focusIndex];
        } else if (focusIndex >= 0 && focusIndex < menuItems[numbers[3]].length) {
            centerItem = menuItems[numbers[3]][focusIndex];
        }
        GameState.scrollX += numbers[3];
        // scrollX grows by entry 3 per frame and returns to entry 8 once it passes screenWidth
        // times entry 27 plus entry 8.
        if (GameState.scrollX > GameCanvas2.screenWidth * numbers[27] + numbers[8])
            GameState.scrollX = numbers[8];
        if (timerActive && timeoutMillis > 0L) {
            // The deadline is 31000 ms after timeoutMillis; with 1500 ms elapsed this gives
            // 29500/1000 = 29, and integer division reaches 0 once less than a second remains, at
            // about 30 s.
            countdownSeconds = (31000L + timeoutMillis - System.currentTimeMillis()) / 1000L;
            // At expiry the timer is cleared to the same state the constructor sets before
            // onTimeout runs, so the timeout fires once per start time.
            if (countdownSeconds <= 0L) {
                timerActive = numbers[0] != 0;
                timeoutMillis = 0L;
                countdownSeconds = -1L;
                NetworkClient.getInstance().onTimeout();
            }
        }
        super.update();
    }

    @Override
    public final void handleKeys() {
        if (sentinel != sentinel) sentinel++;
        if (GameCanvas2.keyDown[numbers[4]] || GameCanvas2.keyDown[numbers[7]]) {
            focusIndex -= numbers[3];
            // Wrapping uses labels.length, so the trailing empty row is reachable by keys too.
            if (focusIndex < 0) focusIndex = labels.length - numbers[3];
        } else if (GameCanvas2.keyDown[numbers[32]] || GameCanvas2.keyDown[numbers[6]]) {
            focusIndex += numbers[3];
            if (focusIndex > labels.length - numbers[3]) focusIndex = numbers[0];
        }
        if (GameCanvas2.touchActive
                && GameCanvas2.isTapInRect(originX + numbers[16],
                        originY + numbers[33],
                        panelWidth - numbers[16], numbers[9])) {
            if (GameCanvas2.touchDragging) {
                // The row under the pointer is its offset from the first row's top divided by
                // entry 29, the same row pitch render uses.
                focusIndex = (GameCanvas2.pointerY - (originY + numbers[33]))
                        / numbers[29];
            }
            if (playerName.equals("") && pendingName.equals("")) {
                if (focusIndex >= 0 && focusIndex < menuItems[numbers[0]].length) menuItems[numbers[0]][focusIndex].fireAction();
            } else if (focusIndex >= 0 && focusIndex < menuItems[numbers[3]].length) {
                menuItems[numbers[3]][focusIndex].fireAction();
            }
        }
        super.handleKeys();
        // Runs after super.handleKeys so the base class still sees this frame's keys, while the
        // next frame starts with none held.
        GameCanvas2.resetKeyArray();
    }

    @Override
    public final void handleCommand(int cmd, Object args) {
        if (sentinel != sentinel) sentinel++;
        switch (cmd) {
            case 20100:
            case 1005: {
                // The boolean returned by upd chooses which of the two notices below is shown,
                // after the selection, network client, screens and input flags are reset.
                boolean scrambled = ServerList.upd();
                SaveSlotMenu.restoreSelection();
                NetworkClient.getInstance().shutdown();
                GameCanvas2.initScreens();
                GameCanvas2.resetInputFlags();
                // the notice text is packed into the numbers table
                String msg;
                if (scrambled) {
                    char[] chars = new char[numbers[35]];
                    chars[numbers[0]] = (char) numbers[44];
                    chars[numbers[3]] = (char) numbers[45];
                    chars[numbers[4]] = (char) numbers[8];
                    chars[numbers[27]] = (char) numbers[46];
                    chars[numbers[7]] = (char) numbers[47];
                    chars[numbers[5]] = (char) numbers[48];
                    chars[numbers[6]] = (char) numbers[49];
                    chars[numbers[50]] = (char) numbers[51];
                    chars[numbers[32]] = (char) numbers[52];
                    msg = new String(chars);
                } else {
                    char[] chars = new char[numbers[53]];
                    chars[numbers[0]] = (char) numbers[48];
                    chars[numbers[3]] = (char) numbers[54];
                    chars[numbers[4]] = (char) numbers[54];
                    chars[numbers[27]] = (char) numbers[55];
                    chars[numbers[7]] = (char) numbers[54];
                    chars[numbers[5]] = (char) numbers[49];
                    chars[numbers[6]] = (char) numbers[56];
                    chars[numbers[50]] = (char) numbers[56];
                    chars[numbers[32]] = (char) numbers[49];
                    chars[numbers[35]] = (char) numbers[57];
                    chars[numbers[16]] = (char) numbers[58];
                    chars[numbers[59]] = (char) numbers[60];
                    chars[numbers[34]] = (char) numbers[49];
                    chars[numbers[61]] = (char) numbers[62];
                    chars[numbers[63]] = (char) numbers[64];
                    chars[numbers[65]] = (char) numbers[66];
                    chars[numbers[67]] = (char) numbers[68];
                    chars[numbers[2]] = (char) numbers[49];
                    chars[numbers[69]] = (char) numbers[52];
                    chars[numbers[70]] = (char) numbers[60];
                    chars[numbers[30]] = (char) numbers[71];
                    chars[numbers[72]] = (char) numbers[73];
                    chars[numbers[74]] = (char) numbers[49];
                    chars[numbers[75]] = (char) numbers[76];
                    chars[numbers[77]] = (char) numbers[54];
                    chars[numbers[78]] = (char) numbers[46];
                    chars[numbers[79]] = (char) numbers[49];
                    chars[numbers[80]] = (char) numbers[62];
                    chars[numbers[31]] = (char) numbers[81];
                    chars[numbers[82]] = (char) numbers[60];
                    chars[numbers[83]] = (char) numbers[49];
                    chars[numbers[84]] = (char) numbers[52];
                    chars[numbers[49]] = (char) numbers[85];
                    chars[numbers[56]] = (char) numbers[47];
                    chars[numbers[86]] = (char) numbers[49];
                    chars[numbers[29]] = (char) numbers[87];
                    chars[numbers[88]] = (char) numbers[89];
                    chars[numbers[90]] = (char) numbers[60];
                    msg = new String(chars);
                }
                GameCanvas2.showNotice(msg, numbers[37], null);
                return;
            }
            // A named, non-guest player must confirm through a dialog whose continue widget fires
            // entry 36 here; otherwise a guest login with "-1" and guestName is sent right away.
            case 1000:
                if (hasNamedSave() && !playerName.equals("")) {
                    GameCanvas2.showDialog(StringTable.titleConfirm,
                            new Widget(StringTable.labelContinue,
                                    this, numbers[36], null),
                            new Widget(StringTable.labelCancel,
                                    GameCanvas2.instance, numbers[37], null));
                    return;
                } else {
                    startGame();
                    PacketSender.getInstance().sendLoginInfo("-1",
                            guestName, loginPassword);
                    return;
                }
            case 1001:
                // A pending name, an empty name or no named save goes straight back to the main
                // menu; only an existing named save asks for overwrite confirmation via entry 38.
                if (!hasNamedSave() || playerName.equals("")
                        || !pendingName.equals("")) {
                    GameCanvas2.mainMenu.show();
                    return;
                } else {
                    GameCanvas2.showDialog(StringTable.titleConfirm,
                            new Widget(StringTable.labelOverwrite,
                                    this, numbers[38], null),
                            new Widget(StringTable.labelCancel,
                                    GameCanvas2.instance, numbers[37], null));
                    return;
                }
            case 1007: {
                // Delete list: each server row fires entry 43 plus its position, which the range
                // test at the end turns into a confirmation dialog.
                GameCanvas2.actionPanel.wrap = numbers[0] != 0;
                SyncVector vec = new SyncVector();
                for (int i = numbers[0];
                        i < ServerList.orders.length; i++) {
                    vec.addElement(new Widget(
                            ServerList.names[ServerList.orders[i]],
                            this, i + numbers[43], null));
                }
                GameCanvas2.actionPanel.setItems(vec);
                return;
            }
            // Select list: rows fire entry 39 plus their position; the old UI also places the
            // panel cursor on the current selection.
            case 1002: {
                SyncVector vec = new SyncVector();
                for (int i = numbers[0]; i < ServerList.orders.length; i++) {
                    vec.addElement(new Widget(
                            ServerList.names[ServerList.orders[i]],
                            this, i + numbers[39], null));
                }
                GameCanvas2.actionPanel.setItems(vec);
                if (!GameCanvas2.useNewUi)
                    GameCanvas2.actionPanel.selectedIndex = selectedIndex;
                return;
            }
            // Guest login first, then a pending name and save are promoted to the player values
            // and persisted; with nothing pending, break hands the id to the range tests below.
            case 10001:
                startGame();
                PacketSender.getInstance().sendLoginInfo("-1",
                        guestName, loginPassword);
                if (!pendingName.equals("")) {
                    playerName = pendingName;
                    playerSave = pendingSave;
                    pendingName = "";
                    pendingSave = "";
                    RMS.saveRMSString(playerNameKey, playerName);
                    RMS.saveRMSString(playerSaveKey, playerSave);
                    return;
                }
                break;
            case 1003:
                // Promotion happens before the send, so a pending name is the one used for this
                // login and for later sessions.
                startGame();
                if (!pendingName.equals("")) {
                    playerName = pendingName;
                    playerSave = pendingSave;
                    pendingName = "";
                    pendingSave = "";
                    RMS.saveRMSString(playerNameKey, playerName);
                    RMS.saveRMSString(playerSaveKey, playerSave);
                }
                PacketSender.getInstance().sendLoginInfo(playerName,
                        playerSave, loginPassword);
                return;
            case 10004:
                GameCanvas2.activeScreen = null;
                GameCanvas2.mainMenu.show();
                return;
            case 1006: {
                // Validates in order name, port text, port range; the first failure shows its
                // message and nothing is saved.
                String addr = GameCanvas2.statsScreen.hostField.getText().trim();
                String name = GameCanvas2.statsScreen.nameField.getText().trim();
                String portStr = GameCanvas2.statsScreen.portField.getText().trim();
                if (name.equals("")) {
                    GameCanvas2.showInfo2(nameEmptyMessage);
                    return;
                }
                int port;
                try {
                    port = Integer.parseInt(portStr);
                } catch (Exception e) {
                    GameCanvas2.showInfo2(invalidNumberMessage);
                    return;
                }
                // Accepted ports run from 1 to entry 42 inclusive; 0, negatives and larger values
                // show the same message as unparsable text.
                if (port <= 0 || port > numbers[42]) {
                    GameCanvas2.showInfo2(invalidNumberMessage);
                    return;
                }
                // A blank address becomes defaultNamePrefix followed by the server count plus
                // entry 3, computed before the new server is added.
                if (addr.equals("")) {
                    addr = defaultNamePrefix + (ServerList.names.length + numbers[3]);
                }
                ServerList.addServer(addr, name, port, (byte)numbers[0]);
                ServerList.saveServers();
                GameCanvas2.activeScreen = null;
                GameCanvas2.showInfo2(savedMessage);
                return;
            }
            case 1008:
                // args is unboxed as an Integer, the type the delete confirmation widget below
                // attaches.
                ServerList.removeServer((Integer) args);
                ServerList.saveServers();
                // The stored selection moves to the first remaining server, or to entry 1 when the
                // list is now empty, before restoreSelection reads it back.
                if (ServerList.orders.length == 0) {
                    RMS.saveRMSInt(selectedLevelKey, numbers[1]);
                } else {
                    RMS.saveRMSInt(selectedLevelKey,
                            ServerList.orders[numbers[0]]);
                }
                SaveSlotMenu.restoreSelection();
                GameCanvas2.activeScreen = null;
                GameCanvas2.showInfo2(deletedMessage);
                return;
            case 100041:
                return;
            default:
                break;
        }
        // A delete-list id: subtracting entry 43 gives the row position, and orders maps it to the
        // server index shown and attached to the delete widget. With base B and orders {2, 0},
        // command B+1 gives server 0.
        if (cmd >= numbers[43]
                && cmd < numbers[43] + ServerList.orders.length) {
            int idx = ServerList.orders[cmd - numbers[43]];
            GameCanvas2.actionPanel.wrap = numbers[0] != 0;
            GameCanvas2.showDialog(confirmDeletePrefix + ServerList.names[idx] + "?",
                    new Widget(StringTable.labelDelete,
                            this, numbers[91], Integer.valueOf(idx)),
                    new Widget(StringTable.labelCancel,
                            GameCanvas2.instance, numbers[37], null));
        } else if (cmd >= numbers[39]
                && cmd < numbers[39] + ServerList.orders.length) {
            // A select-list id is mapped the same way through entry 39; the server index, not the
            // row position, is stored and passed to selectSlot.
            int idx = ServerList.orders[cmd - numbers[39]];
            GameCanvas2.actionPanel.wrap = numbers[0] != 0;
            selectedIndex = idx;
            selectSlot(idx);
            RMS.saveRMSInt(selectedLevelKey, idx);
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (sentinel != sentinel) sentinel++;
        g.setColor(numbers[0]);
        g.fillRect(numbers[0], numbers[0],
                GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        GameCanvas2.drawScene(g);
        // The logo is centred on halfWidth and vertically on originY plus entry 16.
        int logoY = originY + numbers[16]
                - MainMenuScreen.logo.getHeight() / numbers[4];
        g.drawImage(MainMenuScreen.logo,
                GameCanvas2.halfWidth - MainMenuScreen.logo.getWidth() / numbers[4],
                logoY, numbers[0]);
        // An actionPanel selection equal to entry 1 is reset to entry 0 before the rows are drawn.
        if (GameCanvas2.actionPanel.selectedIndex == numbers[1])
            GameCanvas2.actionPanel.selectedIndex = numbers[0];
        int menuY = originY + numbers[28];
        for (int i = numbers[0]; i < labels.length; i++) {
            g.setColor(FrameRenderer.inset);
            g.fillRect(originX + numbers[16],
                    menuY + i * numbers[29],
                    panelWidth - numbers[30], numbers[31]);
            FrameRenderer.drawFrameShadow(originX + numbers[16],
                    menuY + i * numbers[29],
                    panelWidth - numbers[30], numbers[31], g);
            // The focused row is painted a second time in the fill colour over the normal inset
            // background.
            if (i == focusIndex) {
                g.setColor(FrameRenderer.fillColor);
                g.fillRect(originX + numbers[16],
                        menuY + i * numbers[29],
                        panelWidth - numbers[30], numbers[31]);
                FrameRenderer.drawFrameShadow(originX + numbers[16],
                        menuY + i * numbers[29],
                        panelWidth - numbers[30], numbers[31], g);
            }
            if (i < labels.length) {
                // In the short layout only the row at entry 4 gets the selected server name
                // appended, or emptyName when no servers exist.
                if (playerName.equals("") && pendingName.equals("")) {
                    if (i == numbers[4]) {
                        String lvl = ServerList.names.length == 0
                                ? emptyName : ServerList.names[selectedIndex];
                        Fonts.fontBold.drawText(g, labels[i] + lvl,
                                originX + panelWidth / numbers[4],
                                menuY + i * numbers[29] + numbers[32], numbers[4]);
                    } else {
                        Fonts.fontBold.drawText(g, labels[i],
                                originX + panelWidth / numbers[4],
                                menuY + i * numbers[29] + numbers[32], numbers[4]);
                    }
                } else if (i == 0) {
                    String displayName;
                    // A pending name takes priority over the stored one, and guest-prefixed names
                    // are hidden.
                    if (!pendingName.equals("")) {
                        displayName = ": " + pendingName;
                    } else if (playerName.startsWith(guestPrefix)) {
                        displayName = "";
                    } else {
                        displayName = ": " + playerName;
                    }
                    Fonts.fontBold.drawText(g, labels[i] + displayName,
                            originX + panelWidth / numbers[4],
                            menuY + i * numbers[29] + numbers[32], numbers[4]);
                } else if (i == numbers[27]) {
                    String lvl = ServerList.names.length == 0
                            ? emptyName : ServerList.names[selectedIndex];
                    Fonts.fontBold.drawText(g, labels[i] + lvl,
                            originX + panelWidth / numbers[4],
                            menuY + i * numbers[29] + numbers[32], numbers[4]);
                } else {
                    Fonts.fontBold.drawText(g, labels[i],
                            originX + panelWidth / numbers[4],
                            menuY + i * numbers[29] + numbers[32], numbers[4]);
                }
            }
        }
        // Shown only while update has computed a positive number of seconds; -1 and 0 draw
        // nothing.
        if (countdownSeconds > 0L) {
            Fonts.fontTitle.drawTextWithShadow(g,
                    countdownPrefix + countdownSeconds + "",
                    numbers[5], numbers[5], numbers[0], Fonts.fontStatus);
        }
        // The centre, start and end item slots are drawn only while no other screen is active.
        if (GameCanvas2.activeScreen == null) {
            FrameRenderer.drawItemSlots(g, startItem, centerItem, endItem);
        }
        super.render(g);
    }

    private static int sentinel;
    /**
     * Filled once by initNumbers; every table index in the class assumes it holds at least 92
     * entries.
     */
    private static int[] numbers;
    /**
     * RMS key for the stored server selection, read by restoreSelection and written on select and
     * delete.
     */
    private static String selectedLevelKey;
    private static String tutorialFlagKey;
    private static String defaultsKey;
    private static String emptyName;
    private static String guestPrefix;
    private static String countdownPrefix;
    private static String noNetworkMessage;
    private static String guestName;
    private static String loginPassword;
    // decoded at class load but not read by this screen
    private static String spareString;
    private static String spareText;
    private static String spareLabel;
    private static String sparePrompt;
    private static String spareCaption;
    private static String nameEmptyMessage;
    private static String invalidNumberMessage;
    private static String defaultNamePrefix;
    private static String savedMessage;
    private static String deletedMessage;
    private static String confirmDeletePrefix;
    private static String numbersSource;
    /**
     * Name and save chosen but not yet confirmed; commands 10001 and 1003 move them into
     * playerName and playerSave and reset these to empty.
     */
    public static String pendingName;
    public static String pendingSave;
    private static Widget pauseItem;
    private static Widget resumeItem;
    private static Widget saveItem;
    private static Widget exitItem;
    private static Widget backItem;
    /**
     * Two widget arrays indexed by entry 0 and entry 3, selected with the same test on the names
     * that picks the labels.
     */
    private static Widget[][] menuItems;
    /**
     * Selected server; restoreSelection stores a row position here, while the select command
     * stores a server index.
     */
    private static int selectedIndex;
    private static String[] labels;
    private static String playerNameKey;
    private static String playerSaveKey;
    /**
     * Loaded from RMS at class load with null replaced by "", so the equals("") checks in update,
     * handleKeys and render do not meet null.
     */
    public static String playerName;
    public static String playerSave;
    /**
     * Instance initialisers run after the static block, so numbers is already filled when this
     * entry is read.
     */
    private int focusIndex = numbers[1];
    private int panelWidth;
    private int panelHeight;
    private int originX;
    private int originY;
    /**
     * Whole seconds left on the timer; -1 means no countdown.
     */
    private long countdownSeconds;
    public boolean timerActive;
    /**
     * Start time the 31-second countdown measures from; update counts only while timerActive is
     * set and this is positive.
     */
    public long timeoutMillis;

    static {
        // Strings must be decoded before initNumbers reads numbersSource, and both before the RMS
        // loads use the key fields.
        initStrings();
        initNumbers();
        pendingName = "";
        pendingSave = "";
        pauseItem = null;
        resumeItem = null;
        exitItem = null;
        saveItem = null;
        backItem = null;
        menuItems = null;
        playerName = RMS.loadRMSString(playerNameKey);
        playerSave = RMS.loadRMSString(playerSaveKey);
        if (playerName == null) playerName = "";
        if (playerSave == null) playerSave = "";
    }
}
