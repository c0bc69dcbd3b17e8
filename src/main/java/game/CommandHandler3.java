/*
 * Acts as the one listener behind the options menus: createEntry builds Widgets that carry an
 * action code back to onCommand, which switches on it to open settings forms, fill
 * MainCanvas.itemList with further entries, run two-step text dialogs, or start a bot through
 * CommandHandler.startTask or on a thread of its own. The static initializer must run its steps in
 * order: initStrings decodes every label and key, numberTableSource included, which
 * initNumberTable then unpacks into numTable, and only after that are the shared instance made and
 * the saved mode read under stateKey. Most action codes, sizes and indexes come from numTable, so
 * a menu entry and the branch that handles it agree only through that table. The mode byte also
 * steers loadImage and is flipped and saved by action 98.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Display;

public final class CommandHandler3 implements Listener {

    private static final byte[] KEY = new byte[]{}; // Encryption key for string tables
    private static final int   CHECKSUM_SEED = 31; // Seed for simple checksum algorithm
    private static final int   KEY_OFFS = 7; // Offset multiplier for key index calculation
    private static final int   KEY_MASK = 15; // Mask for key index (must be power-of-2 minus one)
    /**
     * Ints unpacked from numberTableSource by initNumberTable; action codes, array sizes, indexes
     * and chars below are all read from it, so an index past its length throws
     * ArrayIndexOutOfBoundsException wherever it is used.
     */
    private static int[] numTable;
    /**
     * The single listener that every Widget from createEntry reports to; it is built in the static
     * initializer only after both tables exist.
     */
    private static CommandHandler3 instance;
    private static String textIndexKey;
    private static String infoText;
    private static String invalidFormatText;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;
    private static String sixthLabel;
    private static String seventhLabel;
    private static String eighthLabel;
    private static String ninthLabel;
    private static String commandLabel;
    private static String setPrefix;
    private static String itemPrefix;
    private static String imagePathSuffix;
    private static String separatorText;
    private static String suffixText;
    private static String okLabel;
    private static String backLabel;
    private static String confirmLabel;
    /**
     * Restored from RMS under stateKey when the class loads and switched by action 98; loadImage
     * checks it on every load, and it is public so other classes can read it.
     */
    public static byte    mode;
    private static String menuLabel;
    private static String serverTimeKey;
    private static String resetKey;
    private static String stateKey;
    private static String numberTableSource;
    private static String optionKeyA;
    private static String optionMessageA;
    private static String optionMessageB;
    private static String optionKeyB;
    private static String parseErrorText;
    private static String optionMessageC;
    private static String optionMessageD;
    private static String titleText;
    private static String botsLabel;
    private static String mapViewLabel;
    private static String chatTriggerLabel;
    private static String taskStateLabel;
    private static String autoPlayerLabel;
    private static String combatTaskLabel;
    private static String healTaskLabel;
    private static String roamTaskLabel;
    private static String retryTaskLabel;
    private static String targetPursuitLabel;
    private static String routeStepLabel;
    private static String unitOrderLabel;
    private static String botTaskLabel;
    private static String sessionActionLabel;
    private static String sessionNameTitle;
    private static String phaseWatcherLabel;
    private static String stateTickerLabel;
    private static String moveActionLabel;
    private static String autoBotLabel;
    private static String armyDispatcherLabel;
    private static String configInfoLabel;
    private static String pathRunnerLabel;
    private static String pollerLabel;
    private static String playerListUploaderLabel;
    private static String gameLoopLabel;
    private static String cacheRefresherLabel;
    private static String mainSessionLabel;

    static {
        // Must come first: every label, key and the packed number source are unset until this has
        // decoded them.
        initStrings();
        // Reads numberTableSource, so it cannot run before initStrings.
        initNumberTable();
        instance  = new CommandHandler3();
        // The saved int is narrowed to a byte, keeping only its low eight bits: a stored 300 comes
        // back as 44.
        mode = (byte) RMS.loadRMSInt(stateKey);
    }
    
    /**
     * Every menu entry goes through here: the Widget names this handler and the action code, and
     * its data slot stays null, unlike the Widgets built inline in onCommand that carry an item's
     * Unit2 for the follow-up action to read as data.
     */
    public static Widget createEntry(String label, int action) {
        return new Widget(label, instance, action, null);
    }

    /** The soft key of the in-game screen that opens this handler's options menu. */
    public static Widget menuEntry() {
        // The action code of this key is read from the table like the others, so it changes only
        // with numberTableSource.
        return createEntry(menuLabel, numTable[119]);
    }
    
    /**
     * Turns the packed string into ints, four chars per int, high part first; chars short of a
     * full group of four at the end are dropped, so a 10-char source yields two ints.
     */
    private static void initNumberTable() {
        String source = numberTableSource;
        numTable = new int[source.length() / 4];
        for (int i = 0; i < numTable.length; i++) {
            // Chars 0, 0, 1, 2 give (1 << 8) | 2 = 258; the result is exact only while each char
            // is below 256, since a larger char reaches into the bits of the char after it.
            numTable[i] =
                source.charAt(4*i) << 24 |
                source.charAt(4*i+1) << 16 |
                source.charAt(4*i+2) << 8 |
                source.charAt(4*i+3);
        }
    }
    
    /**
     * Fills the shared dialog with a message and two buttons, the middle slot left empty; the
     * first widget goes to the first slot and the second to the last, so callers choose the order,
     * as case 875 does by putting back first on errors and OK first on success.
     */
    public static void navigate(String message, Widget okBtn, Widget cancelBtn) {
        MainCanvas.dialogs.show(
            message,
            okBtn,
            null,
            cancelBtn);
        // The shared dialog becomes the active one only after it holds the new message; action 101
        // sets this field back to null.
        MainCanvas.activeDialog = MainCanvas.dialogs;
    }

    /**
     * An interrupt ends the wait early without any exception reaching the caller, and the thread's
     * interrupt flag stays cleared, as it is once Thread.sleep has thrown.
     */
    public static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }

    /**
     * Each field is decoded from its own byte array and a checksum mismatch leaves that field
     * empty rather than stopping the class from loading; numberTableSource is set last and must be
     * set before initNumberTable runs.
     */
    private static void initStrings() {

        // Decode and assign all string variables from embedded data
        textIndexKey = decodeString(new byte[]{});
        menuLabel = decodeString(new byte[]{});
        imagePathSuffix = decodeString(new byte[]{});
        infoText = decodeString(new byte[]{});
        titleText = decodeString(new byte[]{});
        commandLabel = decodeString(new byte[]{});
        serverTimeKey = decodeString(new byte[]{});
        firstLabel = decodeString(new byte[]{});
        secondLabel = decodeString(new byte[]{});
        stateKey = decodeString(new byte[]{});
        thirdLabel = decodeString(new byte[]{});
        fourthLabel = decodeString(new byte[]{});
        fifthLabel = decodeString(new byte[]{});
        sixthLabel = decodeString(new byte[]{});
        seventhLabel = decodeString(new byte[]{});
        eighthLabel = decodeString(new byte[]{});
        ninthLabel = decodeString(new byte[]{});
        resetKey = decodeString(new byte[]{});
        itemPrefix = decodeString(new byte[]{});
        setPrefix = decodeString(new byte[]{});
        separatorText = decodeString(new byte[]{});
        suffixText = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        parseErrorText = decodeString(new byte[]{});
        confirmLabel = decodeString(new byte[]{});
        invalidFormatText = decodeString(new byte[]{});
        optionKeyA = decodeString(new byte[]{});
        optionMessageA = decodeString(new byte[]{});
        optionMessageB = decodeString(new byte[]{});
        optionKeyB = decodeString(new byte[]{});
        optionMessageC = decodeString(new byte[]{});
        optionMessageD = decodeString(new byte[]{});
        botsLabel = decodeString(new byte[]{});
        mapViewLabel = decodeString(new byte[]{});
        chatTriggerLabel = decodeString(new byte[]{});
        taskStateLabel = decodeString(new byte[]{});
        autoPlayerLabel = decodeString(new byte[]{});
        combatTaskLabel = decodeString(new byte[]{});
        healTaskLabel = decodeString(new byte[]{});
        roamTaskLabel = decodeString(new byte[]{});
        retryTaskLabel = decodeString(new byte[]{});
        targetPursuitLabel = decodeString(new byte[]{});
        routeStepLabel = decodeString(new byte[]{});
        unitOrderLabel = decodeString(new byte[]{});
        botTaskLabel = decodeString(new byte[]{});
        sessionActionLabel = decodeString(new byte[]{});
        sessionNameTitle = decodeString(new byte[]{});
        phaseWatcherLabel = decodeString(new byte[]{});
        stateTickerLabel = decodeString(new byte[]{});
        moveActionLabel = decodeString(new byte[]{});
        autoBotLabel = decodeString(new byte[]{});
        armyDispatcherLabel = decodeString(new byte[]{});
        configInfoLabel = decodeString(new byte[]{});
        pathRunnerLabel = decodeString(new byte[]{});
        pollerLabel = decodeString(new byte[]{});
        playerListUploaderLabel = decodeString(new byte[]{});
        gameLoopLabel = decodeString(new byte[]{});
        cacheRefresherLabel = decodeString(new byte[]{});
        mainSessionLabel = decodeString(new byte[]{});
        numberTableSource = decodeString(new byte[]{});
    }
    
    public static Image loadImage(String path) {
        // Both tests compare against the same table entry: when mode differs from it and the
        // search for textIndexKey in the path also gives a different value, the requested path is
        // dropped and ScaledGraphics.scale followed by imagePathSuffix is loaded instead.
        if (mode != numTable[0] &&
            path.indexOf(textIndexKey) != numTable[0]) {
            path = ScaledGraphics.scale + imagePathSuffix;
        }
        try {
            return Image.createImage(path);
        }
        catch (IOException ex) {
            // A missing resource gives null, so each caller has to cope with no image.
            return null;
        }
    }

    /**
     * Receives the action code a Widget carries; data is the Widget's fourth argument, null for
     * entries made by createEntry.
     */
    @Override
    public final void onCommand(int action, Object data) {
        // Fixed codes are case labels; codes read from numTable cannot be, as a case label must be
        // a constant expression, so those are tested one by one in the default branch.
        switch (action) {

            case 1:
                // Show info text
                MainCanvas.showInfo(infoText);
                break;
            // No rendering names the forms of 2, 3, 4, 6, 8, 8005 and 8007: they are matched by how each
            // form is opened.
            case 2:
                new SettingsForm2().show();
                break;
            case 3:
                new SettingsScreen().initForm();
                break;
            // Case 4 and most 80xx cases make a form the midlet's current screen; forms fetched
            // through getInstance are reused across presses, while 8003 and 8007 build a new form
            // each time.
            case 4:
                Display.getDisplay(GameMidlet.midlet).setCurrent(InfoForm.getInstance());
                break;
            case 6:
                new AdvancedSettingsForm().show();
                break;
            case 8:
                SettingsForm4.showScreen(new SettingsForm4().mainForm);
                break;
            case 8009:
                Display.getDisplay(GameMidlet.midlet).setCurrent(PreferencesForm.getInstance());
                break;

            case 8008:
                Display.getDisplay(GameMidlet.midlet).setCurrent(SettingsForm.getInstance());
                break;
            case 8007:
                Display.getDisplay(GameMidlet.midlet).setCurrent(new ResolutionForm());
                break;
            // Sends the item in the selected bag slot together with every bag item whose type id
            // equals the table value.
            case 8006:
                {
                    // Send the selected slot together with all slots whose definition id matches
                    Item2 selected = Actor.getInstance().slots[World.selectedIndex];
                    // World.selectedIndex picks the bag slot; when that slot is empty nothing is
                    // sent.
                    if (selected != null) {
                        SynchronizedVector vector = new SynchronizedVector();
                        Item2[] slots = Actor.getInstance().slots;
                        // Scans the whole bag, the selected slot included, skipping empty slots.
                        for (int i = numTable[8]; i < slots.length; ++i) {
                            if (slots[i] != null
                                && slots[i].category.id == numTable[87]) {
                                vector.addElement(slots[i]);
                            }
                        }
                        // The matches are copied into an array sized to their count, so with no
                        // match the selected item is still sent, with an empty array.
                        Item2[] pieces = new Item2[vector.size()];
                        for (int j = numTable[8]; j < vector.size(); ++j) {
                            pieces[j] = (Item2) vector.elementAt(j);
                        }
                        Network.instance().sendPieceListD2(selected, pieces);
                    }
                    break;
                }
            case 8005:
                TimeEditor.getInstance().showTime();
                break;

            case 8004:
                Display.getDisplay(GameMidlet.midlet).setCurrent(OptionsForm.getInstance());
                break;

            case 8003:
                Display.getDisplay(GameMidlet.midlet).setCurrent(new ListSettingsForm());
                break;

            case 8002:
                Display.getDisplay(GameMidlet.midlet).setCurrent(SettingsForm5.getInstance());
                break;

            case 8001:
                Display.getDisplay(GameMidlet.midlet).setCurrent(SettingsForm3.getInstance());
                break;

            case 999:
                MainCanvas.clearInputFields();
                break;

            case 101:
                // Drops the open dialog before the managers are rebuilt below.
                MainCanvas.activeDialog = null;
                // Only a non-zero reset flag in RMS leads to the reset: the selected mode is set
                // back, the flag is overwritten, the strings are rebuilt and the record store is
                // cleared, in that order; without the flag the managers are simply rebuilt and the
                // level selection entered.
                if (RMS.loadRMSInt(resetKey) != 0) {
                    Strings.selectedMode = numTable[8];
                    RMS.saveRMSInt(resetKey, numTable[8]);
                    Strings.initialize();
                    RMS.clearRMS();
                }
                MainCanvas.initManagers();
                MainCanvas.levelSelect.onEnter();
                break;

            // 96 and 95 show the same two labels, but each list gives its entries its own pair of
            // action codes, so the same choice leads to a different action depending on which list
            // it came from.
            case 96:
                SynchronizedVector entries1 = new SynchronizedVector();
                entries1.addElement(createEntry(firstLabel, numTable[5]));
                entries1.addElement(createEntry(secondLabel, numTable[6]));
                MainCanvas.itemList.setItems(entries1);
                break;
            case 95:
                {
                    SynchronizedVector entries2 = new SynchronizedVector();
                    entries2.addElement(createEntry(firstLabel, numTable[3]));
                    entries2.addElement(createEntry(secondLabel, numTable[4]));
                    MainCanvas.itemList.setItems(entries2);
                    break;
            }
            // Shuts down in order: input fields cleared, connection reset, game resumed, the URL
            // from data handed to GameUtil.openUrl (String.valueOf turns a null data into the text
            // "null"), and last the midlet tells the platform it has ended.
            case 100:
                MainCanvas.clearInputFields();
                NetworkConnection.getInstance().reset();
                MainCanvas.instance.resumeGame();
                GameUtil.openUrl(String.valueOf(data));
                GameMidlet.midlet.notifyDestroyed();
                break;

            // The main options list of eleven entries; the bots, map view, name and unit entries
            // carry table codes that are handled in the default branch.
            case 99:
                SynchronizedVector finalVector = new SynchronizedVector();
                finalVector.addElement(createEntry(thirdLabel, numTable[82]));
                finalVector.addElement(createEntry(fourthLabel, numTable[83]));
                finalVector.addElement(createEntry(fifthLabel, numTable[15]));
                finalVector.addElement(createEntry(sixthLabel, numTable[19]));
                finalVector.addElement(createEntry(seventhLabel, numTable[84]));
                finalVector.addElement(createEntry(eighthLabel, numTable[85]));
                finalVector.addElement(createEntry(ninthLabel, numTable[86]));
                finalVector.addElement(createEntry(botsLabel, numTable[91]));
                finalVector.addElement(createEntry(mapViewLabel, numTable[120]));
                finalVector.addElement(createEntry(sessionNameTitle, numTable[121]));
                finalVector.addElement(createEntry(armyDispatcherLabel, numTable[123]));
                MainCanvas.itemList.setItems(finalVector);
                break;

            case 98:
                // Flips mode between two table values and rebuilds the canvas for the new one; one
                // direction fills the key code table at chosen indexes, several sharing a value
                // and the unset ones left zero, the other installs a fresh array of the same size
                // with every entry zero.
                if (mode != numTable[0]) {

                    // Init main game canvas and set current stage
                    mode = (byte) numTable[0];
                    int[] codes = new int[numTable[43]];
                    codes[numTable[8]] = numTable[70];
                    codes[numTable[2]] = numTable[71];
                    codes[numTable[11]] = numTable[72];
                    codes[numTable[13]] = numTable[73];
                    codes[numTable[15]] = numTable[73];
                    codes[numTable[17]] = numTable[8];
                    codes[numTable[19]] = numTable[74];
                    codes[numTable[21]] = numTable[75];
                    codes[numTable[23]] = numTable[76];
                    codes[numTable[7]] = numTable[77];
                    codes[numTable[30]] = numTable[8];
                    codes[numTable[32]] = numTable[78];
                    codes[numTable[34]] = numTable[78];
                    codes[numTable[35]] = numTable[8];
                    codes[numTable[37]] = numTable[79];
                    codes[numTable[39]] = numTable[80];
                    codes[numTable[41]] = numTable[81];
                    // The code table is in place before the new MainCanvas is built and its stage
                    // loaded, and mode is saved under stateKey in both branches so the static
                    // initializer restores it on the next start.
                    LookupTables.codeTable = codes;
                    MainCanvas.instance = new MainCanvas();
                    MainCanvas.loadStage(TileMap.directionX);
                    RMS.saveRMSInt(stateKey, mode);

                }
                else {

                    mode                = (byte) numTable[2];
                    LookupTables.codeTable = new int[numTable[43]];
                    MainCanvas.instance = new MainCanvas();
                    MainCanvas.loadStage(numTable[17]);
                    RMS.saveRMSInt(stateKey, mode);

                }
                break;

            case 97:
                // The outcome of resetting the server list picks which of two messages is shown
                // after the connection, managers and input fields are reset.
                boolean serverReset = ServerList.resetToDefaults();
                NetworkConnection.getInstance().reset();
                MainCanvas.initManagers();
                MainCanvas.clearInputFields();
                String msg;
                if (serverReset) {
                    // Each message is assembled one char at a time into an array whose length and
                    // contents both come from the table; the two branches give texts of different
                    // length.
                    char[] chars = new char[numTable[7]];
                    chars[numTable[8]] = (char) numTable[9];
                    chars[numTable[2]] = (char) numTable[10];
                    chars[numTable[11]] = (char) numTable[12];
                    chars[numTable[13]] = (char) numTable[14];
                    chars[numTable[15]] = (char) numTable[16];
                    chars[numTable[17]] = (char) numTable[18];
                    chars[numTable[19]] = (char) numTable[20];
                    chars[numTable[21]] = (char) numTable[22];
                    chars[numTable[23]] = (char) numTable[24];
                    msg = new String(chars);
                } else {
                    char[] chars = new char[numTable[25]];
                    chars[numTable[8]] = (char) numTable[18];
                    chars[numTable[2]] = (char) numTable[26];
                    chars[numTable[11]] = (char) numTable[26];
                    chars[numTable[13]] = (char) numTable[27];
                    chars[numTable[15]] = (char) numTable[26];
                    chars[numTable[17]] = (char) numTable[20];
                    chars[numTable[19]] = (char) numTable[28];
                    chars[numTable[21]] = (char) numTable[28];
                    chars[numTable[23]] = (char) numTable[20];
                    chars[numTable[7]] = (char) numTable[29];
                    chars[numTable[30]] = (char) numTable[31];
                    chars[numTable[32]] = (char) numTable[33];
                    chars[numTable[34]] = (char) numTable[20];
                    chars[numTable[35]] = (char) numTable[36];
                    chars[numTable[37]] = (char) numTable[38];
                    chars[numTable[39]] = (char) numTable[40];
                    chars[numTable[41]] = (char) numTable[42];
                    chars[numTable[43]] = (char) numTable[20];
                    chars[numTable[44]] = (char) numTable[24];
                    chars[numTable[45]] = (char) numTable[33];
                    chars[numTable[46]] = (char) numTable[47];
                    chars[numTable[48]] = (char) numTable[49];
                    chars[numTable[50]] = (char) numTable[20];
                    chars[numTable[51]] = (char) numTable[52];
                    chars[numTable[53]] = (char) numTable[26];
                    chars[numTable[54]] = (char) numTable[14];
                    chars[numTable[55]] = (char) numTable[20];
                    chars[numTable[56]] = (char) numTable[36];
                    chars[numTable[57]] = (char) numTable[58];
                    chars[numTable[59]] = (char) numTable[33];
                    chars[numTable[60]] = (char) numTable[20];
                    chars[numTable[61]] = (char) numTable[24];
                    chars[numTable[20]] = (char) numTable[62];
                    chars[numTable[28]] = (char) numTable[16];
                    chars[numTable[63]] = (char) numTable[20];
                    chars[numTable[64]] = (char) numTable[65];
                    chars[numTable[66]] = (char) numTable[67];
                    chars[numTable[68]] = (char) numTable[33];
                    msg = new String(chars);
                }
                // The dialog's action code also comes from the table, with no data attached.
                MainCanvas.showDialogWithData(msg, numTable[69], null);
                break;

            case 874:
                // The selected bag item opens the text dialog titled with itemPrefix and the
                // item's name, and its button carries the item's Unit2, which the follow-up action
                // reads back as data.
                if (Actor.getInstance().slots[World.selectedIndex] != null) {
                    Reward itemRef =
                        AutoHunter.findRewardByItem(
                            Actor.getInstance().slots[World.selectedIndex].category.id);
                    MainCanvas.textDialog2.open(
                        itemPrefix
                            + Actor.getInstance().slots[World.selectedIndex].category.name,
                        new Widget(commandLabel, this, numTable[88], Actor.getInstance().slots[World.selectedIndex].category),
                        numTable[8]);
                    // Pre-fills the field as the saved reward's label, a space and its amount, or
                    // leaves it empty when that item type has no reward, so the user edits the
                    // same form the follow-up parses.
                    MainCanvas.textDialog2.button.setText(
                        itemRef != null ? itemRef.label + " " + itemRef.amount : "");
                }
                break;

            case 875:
                MainCanvas.clearInputFields();
                // The trimmed text is split on spaces, and the number of parts must equal the
                // table value; any other count shows invalidFormatText with back first and confirm
                // second.
                String[] parts = Config.splitString(MainCanvas.textDialog2.button.getText().trim(), " ");
                if (parts.length != numTable[11]) {
                    navigate(invalidFormatText,
                        createEntry(backLabel, numTable[90]),
                        createEntry(confirmLabel, numTable[89]));
                } else {
                    try {
                        // Math.abs takes away a typed minus, so "-5" is saved as 5; text that is
                        // not an integer lands in the catch below and shows parseErrorText.
                        int count = Math.abs(Integer.parseInt(parts[numTable[2]]));
                        Unit2 def = (Unit2) data;
                        // The first part is both the map key and the reward's label, so saving
                        // again under the same key replaces the earlier reward, and 876 later
                        // removes it by that label.
                        AutoHunter.unitsByKey.put(parts[numTable[8]],
                            new Reward(def, count, parts[numTable[8]]));
                        // Saved at once, before the confirmation dialog opens, so leaving that
                        // dialog keeps the change.
                        AutoHunter.saveState();
                        // Confirmation reads setPrefix, the item name, separatorText, the count
                        // grouped by GameUtil.formatGrouped, then suffixText.
                        navigate(
                            setPrefix + def.name + separatorText
                                + GameUtil.formatGrouped(String.valueOf(count)) + suffixText,
                            createEntry(okLabel, numTable[89]),
                            createEntry(backLabel, numTable[90]));
                    } catch (NumberFormatException e) {
                        navigate(parseErrorText,
                            createEntry(backLabel, numTable[90]),
                            createEntry(confirmLabel, numTable[89]));
                    }
                }
                break;

            case 876:
                // Finds the saved reward by the selected item's type id and removes it by its
                // label; an empty slot or an item type without a reward changes nothing.
                if (Actor.getInstance().slots[World.selectedIndex] != null) {
                    Reward removeRef =
                        AutoHunter.findRewardByItem(
                            Actor.getInstance().slots[World.selectedIndex].category.id);
                    if (removeRef != null) {
                        AutoHunter.unitsByKey.remove(removeRef.label);
                        AutoHunter.saveState();
                    }
                }
                break;

            case 877:
                // 877 and 878 wipe every reward or every tracked name, save the now empty state,
                // close input and refresh the world.
                AutoHunter.unitsByKey.clear();
                AutoHunter.saveState();
                MainCanvas.clearInputFields();
                World.getInstance().refresh();
                break;

            case 878:
                TrackingSession.nameList.removeAllElements();
                TrackingSession.saveList();
                MainCanvas.clearInputFields();
                World.getInstance().refresh();
                break;

            case 93:
                {
                    // Opens the text dialog with the current serverTimeMs as its text, so the user
                    // edits the existing value.
                    MainCanvas.textDialog2.open(
                        titleText,
                        new Widget(commandLabel, this, numTable[1], null),
                        numTable[2]);
                    MainCanvas.textDialog2.button.setText(String.valueOf(CommandHandler.serverTimeMs));
                    break;
                }

            case 94:
                long newTime = CommandHandler.serverTimeMs;
                try {
                    // A parse failure keeps the old value; only a result above zero is applied and
                    // saved as a decimal string under serverTimeKey, so "0" or "-20" leave both
                    // the field and RMS alone, while unparsable text with a positive old value
                    // saves that old value again.
                    newTime = Long.parseLong(MainCanvas.textDialog2.button.getText());
                }
                catch (NumberFormatException ignored) {
                }

                if (newTime > 0) {
                    CommandHandler.serverTimeMs = newTime;
                    RMS.saveRMSString(serverTimeKey, String.valueOf(CommandHandler.serverTimeMs));
                }

                MainCanvas.clearInputFields();
                break;

            case 951:
                // Toggle A: enable and save
                CommandHandler.autoDropEnabled = numTable[2] != 0;
                RMS.saveRMSInt(optionKeyA, numTable[2]);
                World.showMessage(optionMessageA);
                break;
            case 952:
                // Toggle A: disable and save
                CommandHandler.autoDropEnabled = numTable[8] != 0;
                RMS.saveRMSInt(optionKeyA, numTable[0]);
                World.showMessage(optionMessageB);
                break;
            case 961:
                // Toggle B: enable and save
                CommandHandler.autoLootEnabled = numTable[2] != 0;
                RMS.saveRMSInt(optionKeyB, numTable[2]);
                World.showMessage(optionMessageC);
                break;
            case 962:
                // Toggle B: disable and save
                CommandHandler.autoLootEnabled = numTable[8] != 0;
                RMS.saveRMSInt(optionKeyB, numTable[0]);
                World.showMessage(optionMessageD);
                break;
            default:
                // The bots: the list reached from the 99 list, then one entry per bot
                if (action == numTable[91]) {
                    SynchronizedVector bots = new SynchronizedVector();
                    bots.addElement(createEntry(chatTriggerLabel, numTable[92]));
                    bots.addElement(createEntry(taskStateLabel, numTable[93]));
                    bots.addElement(createEntry(autoPlayerLabel, numTable[94]));
                    bots.addElement(createEntry(combatTaskLabel, numTable[95]));
                    bots.addElement(createEntry(healTaskLabel, numTable[96]));
                    bots.addElement(createEntry(roamTaskLabel, numTable[97]));
                    bots.addElement(createEntry(retryTaskLabel, numTable[98]));
                    bots.addElement(createEntry(targetPursuitLabel, numTable[99]));
                    bots.addElement(createEntry(routeStepLabel, numTable[100]));
                    bots.addElement(createEntry(unitOrderLabel, numTable[101]));
                    bots.addElement(createEntry(botTaskLabel, numTable[102]));
                    bots.addElement(createEntry(sessionActionLabel, numTable[103]));
                    bots.addElement(createEntry(phaseWatcherLabel, numTable[105]));
                    bots.addElement(createEntry(stateTickerLabel, numTable[106]));
                    bots.addElement(createEntry(moveActionLabel, numTable[107]));
                    bots.addElement(createEntry(autoBotLabel, numTable[108]));
                    bots.addElement(createEntry(armyDispatcherLabel, numTable[109]));
                    bots.addElement(createEntry(configInfoLabel, numTable[110]));
                    bots.addElement(createEntry(pathRunnerLabel, numTable[111]));
                    bots.addElement(createEntry(pollerLabel, numTable[112]));
                    bots.addElement(createEntry(playerListUploaderLabel, numTable[113]));
                    bots.addElement(createEntry(gameLoopLabel, numTable[114]));
                    bots.addElement(createEntry(cacheRefresherLabel, numTable[115]));
                    bots.addElement(createEntry(mainSessionLabel, numTable[118]));
                    MainCanvas.itemList.setItems(bots);
                } else if (action == numTable[120]) {
                    // Hands the screen to the map view.
                    MapView.getInstance().onEnter();
                } else if (action == numTable[121]) {
                    // a player TrackingSession takes orders from (878 clears the list): the name dialog, as 874/875
                    MainCanvas.textDialog2.open(
                        sessionNameTitle,
                        new Widget(commandLabel, this, numTable[122], null),
                        numTable[8]);
                } else if (action == numTable[122]) {
                    // The typed name is trimmed, then added to TrackingSession's list and saved at
                    // once, the same list that 878 clears.
                    String listed = MainCanvas.textDialog2.button.getText().trim();
                    MainCanvas.clearInputFields();
                    TrackingSession.addName(listed);
                    TrackingSession.saveList();
                } else if (action == numTable[123]) {
                    // ArmyDispatcher's unit for the selected bag item, paired as 95/96 pair their entries
                    SynchronizedVector units = new SynchronizedVector();
                    // Two entries sharing 95's labels, leading to the register and unregister
                    // actions below.
                    units.addElement(createEntry(firstLabel, numTable[124]));
                    units.addElement(createEntry(secondLabel, numTable[126]));
                    MainCanvas.itemList.setItems(units);
                } else if (action == numTable[124]) {
                    // as 874: the text dialog carries the item's kind
                    if (Actor.getInstance().slots[World.selectedIndex] != null) {
                        // Nothing opens when the selected bag slot is empty; otherwise the dialog
                        // carries the item's type as data for the next action.
                        MainCanvas.textDialog2.open(
                            itemPrefix
                                + Actor.getInstance().slots[World.selectedIndex].category.name,
                            new Widget(commandLabel, this, numTable[125], Actor.getInstance().slots[World.selectedIndex].category),
                            numTable[8]);
                    }
                } else if (action == numTable[125]) {
                    MainCanvas.clearInputFields();
                    // Registers the item type with the text as typed, untrimmed, unlike the name
                    // actions that trim first.
                    RecordRegistry.register((Unit2) data, MainCanvas.textDialog2.button.getText());
                } else if (action == numTable[126]) {
                    if (Actor.getInstance().slots[World.selectedIndex] != null) {
                        // Unregisters by the selected item's type; an empty slot does nothing.
                        RecordRegistry.unregister(Actor.getInstance().slots[World.selectedIndex].category);
                    }
                } else if (action == numTable[92]) {
                    // ChatTrigger is given the hero's levelTick as it stands at the press.
                    CommandHandler.startTask(new ChatTrigger(Actor.getInstance().levelTick));
                } else if (action == numTable[93]) {
                    // Each bot is set up before startTask because startTask calls onStart and
                    // wakes the worker, which may tick the task straight away; the running task,
                    // if any, becomes the new one's previous task rather than running beside it.
                    TaskState session = new TaskState();
                    // Starts with -1 and the hero's current map phase and direction from TileMap.
                    session.start(-1, TileMap.animPhase, TileMap.directionY, numTable[8] != 0, numTable[8] != 0);
                    CommandHandler.startTask(session);
                } else if (action == numTable[94]) {
                    CommandHandler.startTask(new AutoPlayer());
                } else if (action == numTable[95]) {
                    CommandHandler.startTask(new CombatTask());
                } else if (action == numTable[96]) {
                    CommandHandler.startTask(new HealTask());
                } else if (action == numTable[97]) {
                    RoamTask roam = new RoamTask();
                    // Each of these bots is reset or set up by its own call before it is started,
                    // for the reason given above.
                    roam.updateLocation();
                    CommandHandler.startTask(roam);
                } else if (action == numTable[98]) {
                    RetryTask hold = new RetryTask();
                    hold.syncState();
                    CommandHandler.startTask(hold);
                } else if (action == numTable[99]) {
                    TargetPursuit rest = new TargetPursuit();
                    rest.refresh();
                    CommandHandler.startTask(rest);
                } else if (action == numTable[100]) {
                    RouteStep route = new RouteStep();
                    route.init();
                    CommandHandler.startTask(route);
                } else if (action == numTable[101]) {
                    UnitOrder guard = new UnitOrder();
                    // Configured from the same TileMap values as the TaskState above.
                    guard.configure(TileMap.animPhase, TileMap.directionY, numTable[2] != 0, numTable[2] != 0);
                    CommandHandler.startTask(guard);
                } else if (action == numTable[102]) {
                    // BotTask and GameLoop each receive a value from the table.
                    CommandHandler.startTask(new BotTask(numTable[116]));
                } else if (action == numTable[103]) {
                    // The first of two steps: opens the name dialog, whose button carries the
                    // action that reads the name back.
                    MainCanvas.textDialog2.open(
                        sessionNameTitle,
                        new Widget(commandLabel, this, numTable[104], null),
                        numTable[8]);
                } else if (action == numTable[104]) {
                    // The trimmed name becomes the SessionAction's argument.
                    String name = MainCanvas.textDialog2.button.getText().trim();
                    MainCanvas.clearInputFields();
                    CommandHandler.startTask(new SessionAction(name));
                } else if (action == numTable[105]) {
                    PhaseWatcher visit = new PhaseWatcher();
                    visit.resetState();
                    CommandHandler.startTask(visit);
                } else if (action == numTable[106]) {
                    StateTicker home = new StateTicker();
                    home.resetState();
                    CommandHandler.startTask(home);
                } else if (action == numTable[107]) {
                    MoveAction move = new MoveAction();
                    move.clear();
                    CommandHandler.startTask(move);
                } else if (action == numTable[108]) {
                    AutoBot quests = new AutoBot();
                    quests.clear();
                    CommandHandler.startTask(quests);
                } else if (action == numTable[109]) {
                    CommandHandler.startTask(new ArmyDispatcher());
                } else if (action == numTable[110]) {
                    CommandHandler.startTask(new ConfigInfo());
                } else if (action == numTable[111]) {
                    // 111 to 115 each run on a thread of their own, never as
                    // CommandHandler.current, so starting one does not replace the running bot.
                    new Thread(new PathRunner()).start();
                } else if (action == numTable[112]) {
                    // Poller gets AppState.firstByte as it stands at the moment of the press.
                    new Thread(new Poller(AppState.firstByte)).start();
                } else if (action == numTable[113]) {
                    // The flag is set before the uploader thread starts, so it is already on when
                    // that thread first runs.
                    CommandHandler.autoRepair = numTable[2] != 0;
                    new Thread(new PlayerListUploader()).start();
                } else if (action == numTable[114]) {
                    new Thread(new GameLoop(numTable[117])).start();
                } else if (action == numTable[115]) {
                    // CacheRefresher is given the World instance.
                    new Thread(new CacheRefresher(World.getInstance())).start();
                } else if (action == numTable[118]) {
                    // Starts the main session as the current task through CommandHandler.
                    CommandHandler.switchToMainSession();
                }
                break;
        }
    }
    
    /**
     * For each byte: XOR with (position × 13) mod 256 and with the key byte at (position × 7 + 3)
     * & 15, then subtract the key byte at position & 15, keeping eight bits; position 2 uses key
     * bytes 1 and 2. The last two input bytes hold a big-endian 16-bit checksum of the decoded
     * bytes: 65 and 66 give 65, then 65 × 31 + 66 = 2081, so the trailer must be 8 and 33. A
     * mismatch or failed UTF-8 decoding gives an empty string.
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] k = KEY;
        for (int off = 0; off < len; off++) {
            int v = data[off] & 0xFF;
            v ^= (off * 13) % 256;
            v ^= k[(off * KEY_OFFS + 3) & KEY_MASK] & 0xFF;
            v -= (k[off & KEY_MASK] & 0xFF);
            out[off] = (byte)(v & 0xFF);
        }
        int cs = 0;
        // The mask keeps the running checksum within 16 bits after every step.
        for (int i = 0; i < len; i++) cs = (cs * CHECKSUM_SEED + (out[i] & 0xFF)) & 0xFFFF;
        if (cs != (((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }
}
