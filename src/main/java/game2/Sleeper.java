/*
 * Handles the event ids raised by menu items, popups and input dialogs, and holds the text and
 * integer constants that those handlers read. A static initializer fills the string fields,
 * unpacks the integer table from one of those strings, creates the single listener instance and
 * restores saveMode from the record store, so the tables are built before any handler runs.
 * createItem builds menu entries with this instance as listener plus an event id. onEvent switches
 * on that id to open forms and dialogs, persist settings through RMS, edit AutoBot jobs and
 * AttackPlanner targets, rebuild the canvas or exit.
 */
package game2;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import lib.Display;

public final class Sleeper implements Listener
{
    private static String saveModeKey;
    /**
     * Public and mutable: loaded from the record store at class init, flipped by event 98 and
     * compared in loadImage, so other classes see the current value.
     */
    public static byte saveMode;
    private static String salvageOffPath;
    private static String numberData;
    private static String imageSuffix;
    private static String timeLimitKey;
    /**
     * Integer constants used by onEvent as event ids, array sizes, array indices and character
     * codes; filled once by initInts from numberData.
     */
    private static int[] numbers;
    private static String imageMarker;
    private static String confirmLabel;
    private static String resetFlagKey;
    private static String choiceFirstLabel;
    private static String sharedButtonLabel;
    /**
     * The one listener passed to every Widget built by createItem, so all of those items share a
     * single set of handlers.
     */
    private static Sleeper instance;
    private static String errorButtonLabel;
    private static String collectOffPath;
    private static String autoSalvageKey;
    private static String toolsItemFirst;
    private static String toolsItemSeventh;
    private static String choiceSecondLabel;
    private static String jobTextMiddle;
    private static String toolsItemFifth;
    private static String jobFormatError;
    private static String successButtonLabel;
    private static String salvageOnPath;
    private static String jobTextEnd;
    private static String toolsItemThird;
    private static String timeLimitTitle;
    private static String toolsItemSecond;
    private static String numberError;
    private static String toolsItemSixth;
    private static String collectOnPath;
    private static String autoCollectKey;
    private static String infoText;
    private static String toolsItemFourth;
    private static String jobDialogTitle;
    private static String jobTextStart;
    
    static {
        init0();
    }
    
    /**
     * Passes the shared instance as the listener and n as the event id, with null as the last
     * argument; onEvent case 874 instead builds its own Widget so it can attach a payload there.
     */
    public static Widget createItem(final String s, final int n) {
        return new Widget(s, Sleeper.instance, n, null);
    }
    
    /**
     * Order matters: initInts reads numberData and loadRMSInt reads saveModeKey, so the string
     * fields have to be set first.
     */
    private static void init0() {
        initStringFields();
        initInts();
        Sleeper.instance = new Sleeper();
        Sleeper.saveMode = (byte)RMS.loadRMSInt(Sleeper.saveModeKey);
    }
    
    // Each constant is packed into four chars of numberData.
    private static void initInts() {
        // Trailing characters that do not fill a whole group of four are dropped; a 10-char string
        // yields 2 entries.
        final String data = Sleeper.numberData;
        Sleeper.numbers = new int[data.length() / 4];
        for (int i = 0; i < Sleeper.numbers.length; ++i) {
            // Big-endian packing, first char highest: chars 0,0,0,5 give 5 and chars 0,1,0,0 give
            // 65536.
            Sleeper.numbers[i] = ((data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3));
        }
    }
    
    /**
     * Marks menuScreen as the current popup right after showing it; the slot passed as null to
     * show is left empty for every caller here.
     */
    public static void showScreen(final String s, final Widget widget, final Widget widget2) {
        GameCanvas.menuScreen.show(s, widget, null, widget2);
        GameCanvas.currentPopup = GameCanvas.menuScreen;
    }
    
    /**
     * An interrupt is swallowed, so the call can return before the full delay has passed.
     */
    public static void pause(final long sleep) {
        try {
            Thread.sleep(sleep);
        }
        catch (InterruptedException ex) {}
    }
    
    /**
     * Every field is set from decodeString, which returns "" when a checksum fails; numberData
     * comes last, and initInts depends on it.
     */
    private static void initStringFields() {
        Sleeper.imageMarker = decodeString(new byte[0]);
        Sleeper.imageSuffix = decodeString(new byte[0]);
        Sleeper.infoText = decodeString(new byte[0]);
        Sleeper.timeLimitTitle = decodeString(new byte[0]);
        Sleeper.confirmLabel = decodeString(new byte[0]);
        Sleeper.timeLimitKey = decodeString(new byte[0]);
        Sleeper.choiceFirstLabel = decodeString(new byte[0]);
        Sleeper.choiceSecondLabel = decodeString(new byte[0]);
        Sleeper.saveModeKey = decodeString(new byte[0]);
        Sleeper.toolsItemFirst = decodeString(new byte[0]);
        Sleeper.toolsItemSecond = decodeString(new byte[0]);
        Sleeper.toolsItemThird = decodeString(new byte[0]);
        Sleeper.toolsItemFourth = decodeString(new byte[0]);
        Sleeper.toolsItemFifth = decodeString(new byte[0]);
        Sleeper.toolsItemSixth = decodeString(new byte[0]);
        Sleeper.toolsItemSeventh = decodeString(new byte[0]);
        Sleeper.resetFlagKey = decodeString(new byte[0]);
        Sleeper.jobDialogTitle = decodeString(new byte[0]);
        Sleeper.jobTextStart = decodeString(new byte[0]);
        Sleeper.jobTextMiddle = decodeString(new byte[0]);
        Sleeper.jobTextEnd = decodeString(new byte[0]);
        Sleeper.successButtonLabel = decodeString(new byte[0]);
        Sleeper.sharedButtonLabel = decodeString(new byte[0]);
        Sleeper.numberError = decodeString(new byte[0]);
        Sleeper.errorButtonLabel = decodeString(new byte[0]);
        Sleeper.jobFormatError = decodeString(new byte[0]);
        Sleeper.autoCollectKey = decodeString(new byte[0]);
        Sleeper.collectOnPath = decodeString(new byte[0]);
        Sleeper.collectOffPath = decodeString(new byte[0]);
        Sleeper.autoSalvageKey = decodeString(new byte[0]);
        Sleeper.salvageOnPath = decodeString(new byte[0]);
        Sleeper.salvageOffPath = decodeString(new byte[0]);
        Sleeper.numberData = decodeString(new byte[0]);
    }
    
    /**
     * Returns null when the resource cannot be opened, so callers must be ready for a null image.
     */
    public static Image loadImage(final String s) {
        String path = s;
        // The path is swapped only when both tests hold: saveMode differs from numbers[0], and
        // indexOf on the marker does not return numbers[0]. The new path is built from the scale
        // value plus the suffix alone, so the caller's name plays no part in it.
        if (Sleeper.saveMode != Sleeper.numbers[0] && s.indexOf(Sleeper.imageMarker) != Sleeper.numbers[0]) {
            path = new StringBuilder("").append(ScaledGraphics.scale).append(Sleeper.imageSuffix).toString();
        }
        try {
            return Image.createImage(path);
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    /**
     * Dispatches on n; ids that match no case are ignored. o carries event data and is read only
     * by case 100 (turned into text) and case 875 (cast to Handle).
     */
    @Override
    public final void onEvent(final int n, final Object o) {
        switch (n) {
            case 98: {
                // Toggles saveMode between numbers[0] and numbers[2]. Either branch replaces
                // CodeTable.lookup and then builds a new GameCanvas before choosing its mode.
                if (Sleeper.saveMode != Sleeper.numbers[0]) {
                    Sleeper.saveMode = (byte)Sleeper.numbers[0];
                    // Same length as in the other branch, but here selected slots are filled from
                    // the table; some slots share a value, and the rest stay 0.
                    final int[] array = new int[Sleeper.numbers[43]];
                    array[Sleeper.numbers[8]] = Sleeper.numbers[70];
                    array[Sleeper.numbers[2]] = Sleeper.numbers[71];
                    array[Sleeper.numbers[11]] = Sleeper.numbers[72];
                    array[Sleeper.numbers[13]] = Sleeper.numbers[73];
                    array[Sleeper.numbers[15]] = Sleeper.numbers[73];
                    array[Sleeper.numbers[17]] = Sleeper.numbers[8];
                    array[Sleeper.numbers[19]] = Sleeper.numbers[74];
                    array[Sleeper.numbers[21]] = Sleeper.numbers[75];
                    array[Sleeper.numbers[23]] = Sleeper.numbers[76];
                    array[Sleeper.numbers[7]] = Sleeper.numbers[77];
                    array[Sleeper.numbers[30]] = Sleeper.numbers[8];
                    array[Sleeper.numbers[32]] = Sleeper.numbers[78];
                    array[Sleeper.numbers[34]] = Sleeper.numbers[78];
                    array[Sleeper.numbers[35]] = Sleeper.numbers[8];
                    array[Sleeper.numbers[37]] = Sleeper.numbers[79];
                    array[Sleeper.numbers[39]] = Sleeper.numbers[80];
                    array[Sleeper.numbers[41]] = Sleeper.numbers[81];
                    CodeTable.lookup = array;
                    GameCanvas.instance = new GameCanvas();
                    GameCanvas.setMode(TileMap.terrainTypeA);
                }
                else {
                    // The other mode gets a lookup table of the same size left entirely zero.
                    Sleeper.saveMode = (byte)Sleeper.numbers[2];
                    CodeTable.lookup = new int[Sleeper.numbers[43]];
                    GameCanvas.instance = new GameCanvas();
                    GameCanvas.setMode(Sleeper.numbers[17]);
                }
                // Persisted after either branch, so the chosen mode survives a restart and init0
                // restores it.
                RMS.saveRMSInt(Sleeper.saveModeKey, Sleeper.saveMode);
                break;
            }
            // Tools menu with seven entries; choosing one raises its event id, and several of
            // those ids fall into cases below.
            case 99: {
                final ObjectList list = new ObjectList();
                list.addElement(createItem(Sleeper.toolsItemFirst, Sleeper.numbers[82]));
                list.addElement(createItem(Sleeper.toolsItemSecond, Sleeper.numbers[83]));
                list.addElement(createItem(Sleeper.toolsItemThird, Sleeper.numbers[15]));
                list.addElement(createItem(Sleeper.toolsItemFourth, Sleeper.numbers[19]));
                list.addElement(createItem(Sleeper.toolsItemFifth, Sleeper.numbers[84]));
                list.addElement(createItem(Sleeper.toolsItemSixth, Sleeper.numbers[85]));
                list.addElement(createItem(Sleeper.toolsItemSeventh, Sleeper.numbers[86]));
                GameCanvas.messageScreen.showItems(list);
                break;
            }
            // Exit sequence: popups are closed, the network client reset and the canvas stopped
            // before onExit receives o as text and the MIDlet ends itself; String.valueOf turns a
            // null o into "null".
            case 100: {
                GameCanvas.closePopups();
                NetworkClient.getInstance().reset();
                GameCanvas.instance.stop();
                GameMidlet.onExit(String.valueOf(o));
                GameMidlet.instance.notifyDestroyed();
                break;
            }
            // Clears the popup slot before the screens are rebuilt, so no stale popup stays
            // current over the start screen.
            case 101: {
                GameCanvas.currentPopup = null;
                // A nonzero stored flag triggers a full wipe of session data and the record store
                // before startup continues.
                if (RMS.loadRMSInt(Sleeper.resetFlagKey) != 0) {
                    Session.resetFlag = Sleeper.numbers[8];
                    RMS.saveRMSInt(Sleeper.resetFlagKey, Sleeper.numbers[8]);
                    Session.clear();
                    RMS.clearRMS();
                }
                GameCanvas.createScreens();
                GameCanvas.startScreen.open();
                break;
            }
            // Does nothing when no item sits in the selected slot. Otherwise it opens the job
            // dialog titled with the item's name, and the confirm widget carries the item's
            // template for case 875.
            case 874: {
                if (((Actor)Actor.getInstance()).items[World.selectedIndex] != null) {
                    final Reward jobByType = AutoBot.findJobByType(((Actor)Actor.getInstance()).items[World.selectedIndex].template.unitId);
                    GameCanvas.inputDialog.show(new StringBuilder(Sleeper.jobDialogTitle).append(((Actor)Actor.getInstance()).items[World.selectedIndex].template.name).toString(), new Widget(Sleeper.confirmLabel, this, Sleeper.numbers[88], ((Actor)Actor.getInstance()).items[World.selectedIndex].template), Sleeper.numbers[8]);
                    // Prefills the field with the item type's current job as "label count", e.g.
                    // "ore 200", or leaves it empty when there is none, so confirming unchanged
                    // re-saves the same job.
                    GameCanvas.inputDialog.inputField.setText((jobByType != null) ? (jobByType.label + " " + jobByType.count) : "");
                    break;
                }
                break;
            }
            case 875: {
                GameCanvas.closePopups();
                final String[] splitText = GameLoop.splitText(GameCanvas.inputDialog.inputField.getText().trim(), " ");
                // The input must split into exactly numbers[11] space-separated tokens; any other
                // count shows the format error with its two buttons and saves nothing.
                if (splitText.length != Sleeper.numbers[11]) {
                    showScreen(Sleeper.jobFormatError, createItem(Sleeper.sharedButtonLabel, Sleeper.numbers[90]), createItem(Sleeper.errorButtonLabel, Sleeper.numbers[89]));
                    break;
                }
                try {
                    // A negative count is stored as positive: "-150" becomes 150. Text that is not
                    // an integer jumps to the numberError screen below.
                    final int abs = Math.abs(Integer.parseInt(splitText[Sleeper.numbers[2]]));
                    final Handle handle = (Handle)o;
                    // The job is keyed by its label token, so removing it later (case 876) only
                    // needs the label. saveState runs at once so the job list is kept.
                    AutoBot.pendingJobs.put(splitText[Sleeper.numbers[8]], new Reward(handle, abs, splitText[Sleeper.numbers[8]]));
                    AutoBot.saveState();
                    showScreen(new StringBuilder(Sleeper.jobTextStart).append(handle.name).append(Sleeper.jobTextMiddle).append(Utils.formatNumber(String.valueOf(abs))).append(Sleeper.jobTextEnd).toString(), createItem(Sleeper.successButtonLabel, Sleeper.numbers[89]), createItem(Sleeper.sharedButtonLabel, Sleeper.numbers[90]));
                    break;
                }
                catch (NumberFormatException ex) {
                    showScreen(Sleeper.numberError, createItem(Sleeper.sharedButtonLabel, Sleeper.numbers[90]), createItem(Sleeper.errorButtonLabel, Sleeper.numbers[89]));
                    break;
                }
            }
            // Looks up the job for the selected item's type and removes it by label; nothing
            // changes when that type has no job.
            case 876: {
                final Reward jobByType2 = AutoBot.findJobByType(((Actor)Actor.getInstance()).items[World.selectedIndex].template.unitId);
                if (jobByType2 != null) {
                    AutoBot.pendingJobs.remove(jobByType2.label);
                    AutoBot.saveState();
                    break;
                }
                break;
            }
            // Drops every pending job and saves the empty state, then closes popups and refreshes
            // the world view.
            case 877: {
                AutoBot.pendingJobs.clear();
                AutoBot.saveState();
                GameCanvas.closePopups();
                World.getInstance().refresh();
                break;
            }
            // Same pattern for attack targets: the list is emptied, saved, popups are closed and
            // the view refreshed.
            case 878: {
                AttackPlanner.savedTargets.removeAllElements();
                AttackPlanner.saveTargets();
                GameCanvas.closePopups();
                World.getInstance().refresh();
                break;
            }
            // Turning the feature on stores numbers[2] both as the live flag source and in RMS;
            // the view then moves to the matching path.
            case 951: {
                GameLoop.autoCollect = (Sleeper.numbers[2] != 0);
                RMS.saveRMSInt(Sleeper.autoCollectKey, Sleeper.numbers[2]);
                World.navigate(Sleeper.collectOnPath);
                break;
            }
            case 952: {
                // Turning it off sets the flag from numbers[8] but writes numbers[0] to RMS; the
                // salvage pair below follows the same pattern.
                GameLoop.autoCollect = (Sleeper.numbers[8] != 0);
                RMS.saveRMSInt(Sleeper.autoCollectKey, Sleeper.numbers[0]);
                World.navigate(Sleeper.collectOffPath);
                break;
            }
            case 961: {
                GameLoop.autoSalvage = (Sleeper.numbers[2] != 0);
                RMS.saveRMSInt(Sleeper.autoSalvageKey, Sleeper.numbers[2]);
                World.navigate(Sleeper.salvageOnPath);
                break;
            }
            case 962: {
                GameLoop.autoSalvage = (Sleeper.numbers[8] != 0);
                RMS.saveRMSInt(Sleeper.autoSalvageKey, Sleeper.numbers[0]);
                World.navigate(Sleeper.salvageOffPath);
                break;
            }
            case 999: {
                GameCanvas.closePopups();
                break;
            }
            // Resets the server list and the network client, then rebuilds screens before closing
            // popups so the message is shown over fresh screens.
            case 97: {
                final boolean resetServerList = ServerList.resetServerList();
                NetworkClient.getInstance().reset();
                GameCanvas.createScreens();
                GameCanvas.closePopups();
                String message;
                // The message text is built char by char from the integer table; which text
                // appears depends only on whether the reset reported success.
                if (resetServerList) {
                    final char[] value = new char[Sleeper.numbers[7]];
                    value[Sleeper.numbers[8]] = (char)Sleeper.numbers[9];
                    value[Sleeper.numbers[2]] = (char)Sleeper.numbers[10];
                    value[Sleeper.numbers[11]] = (char)Sleeper.numbers[12];
                    value[Sleeper.numbers[13]] = (char)Sleeper.numbers[14];
                    value[Sleeper.numbers[15]] = (char)Sleeper.numbers[16];
                    value[Sleeper.numbers[17]] = (char)Sleeper.numbers[18];
                    value[Sleeper.numbers[19]] = (char)Sleeper.numbers[20];
                    value[Sleeper.numbers[21]] = (char)Sleeper.numbers[22];
                    value[Sleeper.numbers[23]] = (char)Sleeper.numbers[24];
                    message = new String(value);
                }
                else {
                    final char[] value2 = new char[Sleeper.numbers[25]];
                    value2[Sleeper.numbers[8]] = (char)Sleeper.numbers[18];
                    value2[Sleeper.numbers[2]] = (char)Sleeper.numbers[26];
                    value2[Sleeper.numbers[11]] = (char)Sleeper.numbers[26];
                    value2[Sleeper.numbers[13]] = (char)Sleeper.numbers[27];
                    value2[Sleeper.numbers[15]] = (char)Sleeper.numbers[26];
                    value2[Sleeper.numbers[17]] = (char)Sleeper.numbers[20];
                    value2[Sleeper.numbers[19]] = (char)Sleeper.numbers[28];
                    value2[Sleeper.numbers[21]] = (char)Sleeper.numbers[28];
                    value2[Sleeper.numbers[23]] = (char)Sleeper.numbers[20];
                    value2[Sleeper.numbers[7]] = (char)Sleeper.numbers[29];
                    value2[Sleeper.numbers[30]] = (char)Sleeper.numbers[31];
                    value2[Sleeper.numbers[32]] = (char)Sleeper.numbers[33];
                    value2[Sleeper.numbers[34]] = (char)Sleeper.numbers[20];
                    value2[Sleeper.numbers[35]] = (char)Sleeper.numbers[36];
                    value2[Sleeper.numbers[37]] = (char)Sleeper.numbers[38];
                    value2[Sleeper.numbers[39]] = (char)Sleeper.numbers[40];
                    value2[Sleeper.numbers[41]] = (char)Sleeper.numbers[42];
                    value2[Sleeper.numbers[43]] = (char)Sleeper.numbers[20];
                    value2[Sleeper.numbers[44]] = (char)Sleeper.numbers[24];
                    value2[Sleeper.numbers[45]] = (char)Sleeper.numbers[33];
                    value2[Sleeper.numbers[46]] = (char)Sleeper.numbers[47];
                    value2[Sleeper.numbers[48]] = (char)Sleeper.numbers[49];
                    value2[Sleeper.numbers[50]] = (char)Sleeper.numbers[20];
                    value2[Sleeper.numbers[51]] = (char)Sleeper.numbers[52];
                    value2[Sleeper.numbers[53]] = (char)Sleeper.numbers[26];
                    value2[Sleeper.numbers[54]] = (char)Sleeper.numbers[14];
                    value2[Sleeper.numbers[55]] = (char)Sleeper.numbers[20];
                    value2[Sleeper.numbers[56]] = (char)Sleeper.numbers[36];
                    value2[Sleeper.numbers[57]] = (char)Sleeper.numbers[58];
                    value2[Sleeper.numbers[59]] = (char)Sleeper.numbers[33];
                    value2[Sleeper.numbers[60]] = (char)Sleeper.numbers[20];
                    value2[Sleeper.numbers[61]] = (char)Sleeper.numbers[24];
                    value2[Sleeper.numbers[20]] = (char)Sleeper.numbers[62];
                    value2[Sleeper.numbers[28]] = (char)Sleeper.numbers[16];
                    value2[Sleeper.numbers[63]] = (char)Sleeper.numbers[20];
                    value2[Sleeper.numbers[64]] = (char)Sleeper.numbers[65];
                    value2[Sleeper.numbers[66]] = (char)Sleeper.numbers[67];
                    value2[Sleeper.numbers[68]] = (char)Sleeper.numbers[33];
                    message = new String(value2);
                }
                // numbers[69] is passed as the second argument of showMessage, and no extra data
                // goes with it.
                GameCanvas.showMessage(message, Sleeper.numbers[69], null);
                break;
            }
            // Opens the time-limit dialog, whose confirm button raises event numbers[1], and
            // prefills it with the current limit.
            case 93: {
                GameCanvas.inputDialog.show(Sleeper.timeLimitTitle, new Widget(Sleeper.confirmLabel, this, Sleeper.numbers[1], null), Sleeper.numbers[2]);
                GameCanvas.inputDialog.inputField.setText(String.valueOf(GameLoop.timeLimit));
                break;
            }
            // Starts from the current limit, so text that does not parse as a long leaves the
            // value unchanged.
            case 94: {
                long timeLimit = GameLoop.timeLimit;
                try {
                    timeLimit = Long.parseLong(GameCanvas.inputDialog.inputField.getText());
                }
                catch (NumberFormatException ex2) {}
                // Only positive values are applied and saved: "30" sets and stores 30, while "0",
                // "-5" or "abc" change nothing. The dialog closes either way.
                if (timeLimit > 0L) {
                    RMS.saveRMSString(Sleeper.timeLimitKey, String.valueOf(GameLoop.timeLimit = timeLimit));
                }
                GameCanvas.closePopups();
                break;
            }
            // Two-choice menus sharing the same labels; 95 and 96 differ only in the event ids
            // their choices raise.
            case 95: {
                final ObjectList list2 = new ObjectList();
                list2.addElement(createItem(Sleeper.choiceFirstLabel, Sleeper.numbers[3]));
                list2.addElement(createItem(Sleeper.choiceSecondLabel, Sleeper.numbers[4]));
                GameCanvas.messageScreen.showItems(list2);
                break;
            }
            case 96: {
                final ObjectList list3 = new ObjectList();
                list3.addElement(createItem(Sleeper.choiceFirstLabel, Sleeper.numbers[5]));
                list3.addElement(createItem(Sleeper.choiceSecondLabel, Sleeper.numbers[6]));
                GameCanvas.messageScreen.showItems(list3);
                break;
            }
            // Cases 1 to 8 open info, setup, options and extra dialogs, or the entry list; case 4
            // swaps the whole display to the start form.
            case 1: {
                GameCanvas.showInfoPopup(Sleeper.infoText);
                break;
            }
            case 2: {
                new SetupDialog().open();
                break;
            }
            case 3: {
                new OptionsDialog().open();
                break;
            }
            case 4: {
                // Forms fetched with getInstance are reused between visits, while EditForm and
                // NotesForm are built anew, so those two start fresh each time.
                Display.getDisplay(GameMidlet.instance).setCurrent(StartForm.getInstance());
                break;
            }
            case 6: {
                new ExtraDialog().open();
                break;
            }
            case 8: {
                EntryList.show(new EntryList().entries);
                break;
            }
            case 8001: {
                Display.getDisplay(GameMidlet.instance).setCurrent(InfoForm.getInstance());
                break;
            }
            case 8002: {
                Display.getDisplay(GameMidlet.instance).setCurrent(StatsForm.getInstance());
                break;
            }
            case 8003: {
                Display.getDisplay(GameMidlet.instance).setCurrent(new EditForm());
                break;
            }
            case 8004: {
                Display.getDisplay(GameMidlet.instance).setCurrent(ArmyForm.getInstance());
                break;
            }
            case 8005: {
                Display.getDisplay(GameMidlet.instance).setCurrent(BuildForm.getInstance());
                break;
            }
            // Sends the selected item together with every carried item whose unit id equals
            // numbers[87]. Nothing is sent when the selected slot is empty.
            case 8006: {
                final Item2 item = ((Actor)Actor.getInstance()).items[World.selectedIndex];
                if (item != null) {
                    final ObjectList matches = new ObjectList();
                    final Item2[] items = ((Actor)Actor.getInstance()).items;
                    // The scan covers all slots, so the selected item is in the list too if its
                    // own unit id matches. E.g. slots [A, null, B] whose unit ids both match give
                    // {A, B}.
                    for (int i = Sleeper.numbers[8]; i < items.length; ++i) {
                        if (items[i] != null && items[i].template.unitId == Sleeper.numbers[87]) {
                            matches.addElement(items[i]);
                        }
                    }
                    // ObjectList is copied into a typed array of exactly the match count, since
                    // sendPieceAndPiecesD takes an Item2[].
                    final Item2[] array2 = new Item2[matches.size()];
                    for (int j = Sleeper.numbers[8]; j < matches.size(); ++j) {
                        array2[j] = (Item2)matches.elementAt(j);
                    }
                    PacketSender.getInstance().sendPieceAndPiecesD(item, array2);
                    break;
                }
                break;
            }
            case 8007: {
                Display.getDisplay(GameMidlet.instance).setCurrent(new NotesForm());
                break;
            }
            case 8008: {
                Display.getDisplay(GameMidlet.instance).setCurrent(LogForm.getInstance());
                break;
            }
            case 8009: {
                Display.getDisplay(GameMidlet.instance).setCurrent(HelpForm.getInstance());
                break;
            }
        }
    }
    
    // Decodes an obfuscated string; yields "" when its trailing checksum does not match.
    private static String decodeString(final byte[] array) {
        // The last two input bytes hold the checksum; the n bytes before them are the payload.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            // Each byte is XORed with the low byte of i*13 and with one key byte, and then a
            // second key byte is subtracted. Both key indices cycle through 0 to 15; for i=1 the
            // XOR uses 13 and key[10], and key[1] is subtracted.
            array2[i] = (byte)((((array[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // Rolling 16-bit hash, times 31 plus each decoded byte: bytes 1,2 give 1, then 31+2 =
            // 33.
            n2 = ((n2 * 31 + (array2[j] & 0xFF)) & 0xFFFF);
        }
        // The stored checksum is read big-endian from the two trailing bytes; bytes 0x00,0x21
        // equal 33 and would match the example.
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8; an encoding failure returns "" just as a
            // checksum mismatch does.
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
