/*
 * Builds and runs an on-screen settings editor for values held in static fields of FriendList. A
 * static initializer first decodes every label and an integer table (constants), whose entries
 * serve as list indexes, field sizes, input and choice types, command settings and a not-found
 * marker. The constructor fills each field from FriendList's current values. commandAction writes
 * the parsed values back and saves them, or reports bad numeric input. itemStateChanged shows or
 * hides the interval field and the second choice group as the first choice group changes.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm3
extends Form
implements CommandListener,
ItemStateListener {
    /**
     * One field per entry of FriendList.levelValues, kept at the same index so the save handler
     * can copy each one back by position.
     */
    private final TextField[] levelFields;
    private final TextField limitField;
    private final TextField countField;
    private final TextField timeoutField;
    private final TextField intervalField;
    private final ChoiceGroup modeChoice;
    private final TextField nameField;
    private final TextField headerField;
    private final TextField noteField;
    private final ChoiceGroup firstChoice;
    private final ChoiceGroup secondChoice;
    private static int unusedFlag;
    /**
     * Unpacked by initConstants from constantsSource. Every field size, choice index, command
     * setting and the indexOf not-found marker is read from here, so the table must be filled
     * before any instance is built.
     */
    private static int[] constants;
    private static String formTitle;
    private static String intervalLabel;
    private static String limitLabel;
    private static String countLabel;
    private static String timeoutLabel;
    private static String nameLabel;
    private static String headerLabel;
    private static String noteLabel;
    private static String levelLabelPrefix;
    private static String firstChoiceLabel;
    private static String firstChoiceFirstOption;
    private static String firstChoiceSecondOption;
    private static String secondChoiceLabel;
    private static String secondChoiceFirstOption;
    private static String secondChoiceSecondOption;
    private static String headerNamePrefix;
    private static String headerNoNameText;
    private static String headerBeforeDefault;
    private static String headerBetweenParts;
    private static String headerEnding;
    private static String modeLabel;
    private static String modeOption1;
    private static String modeOption2;
    private static String modeOption3;
    private static String saveCommandLabel;
    private static String cancelCommandLabel;
    private static String constantsSource;
    private final Command saveCommand;
    private static String footerText;
    private static String errorAlertTitle;
    private static String errorAlertMessage;
    private static String saveNotice;

    static {
        // The order matters: initConstants reads constantsSource, which initStrings sets.
        SettingsForm3.initStrings();
        SettingsForm3.initConstants();
    }

    public SettingsForm3() {
        super(formTitle);
        this.levelFields = new TextField[FriendList.levelValues.length];
        this.intervalField = new TextField(intervalLabel, String.valueOf(FriendList.interval), constants[0], constants[1]);
        String[] options = new String[constants[1]];
        options[constants[3]] = secondChoiceFirstOption;
        options[constants[2]] = secondChoiceSecondOption;
        this.secondChoice = new ChoiceGroup(secondChoiceLabel, constants[2], options, null);
        // A default header is built only when none is stored yet. It holds the actor's name after
        // a prefix when the name is non-empty, otherwise fixed text, followed by TileMap's default
        // text and status.
        if (FriendList.headerText == null) {
            FriendList.headerText = (Actor.getInstance().name.length() > 0 ? new StringBuilder().append(headerNamePrefix).append(Actor.getInstance().name).append("] ").toString() : headerNoNameText) + headerBeforeDefault + TileMap.defaultText + headerBetweenParts + TileMap.status + headerEnding;
        }
        options = new String[constants[1]];
        options[constants[3]] = firstChoiceFirstOption;
        options[constants[2]] = firstChoiceSecondOption;
        this.firstChoice = new ChoiceGroup(firstChoiceLabel, constants[2], options, null);
        this.append(this.firstChoice);
        // The interval field and the second choice are always constructed but are only placed on
        // the form when the first flag is false. itemStateChanged adds or removes them later, and
        // the save handler reads them whether or not they are shown.
        if (!FriendList.firstChoiceFlag) {
            this.append(this.intervalField);
            this.append(this.secondChoice);
        }
        int i = constants[3];
        while (i < this.levelFields.length) {
            // The label is the prefix, then the index offset by constants[2], then a colon. The
            // field starts with the current stored level value.
            this.levelFields[i] = new TextField(new StringBuilder().append(levelLabelPrefix).append(i + constants[2]).append(":").toString(), String.valueOf(FriendList.levelValues[i]), constants[4], constants[1]);
            this.append(this.levelFields[i]);
            ++i;
        }
        this.limitField = new TextField(limitLabel, String.valueOf(FriendList.limitValue), constants[0], constants[1]);
        this.append(this.limitField);
        this.countField = new TextField(countLabel, String.valueOf(FriendList.countValue), constants[4], constants[1]);
        this.append(this.countField);
        String[] modeOptions = new String[constants[0]];
        modeOptions[constants[3]] = modeOption1;
        modeOptions[constants[2]] = modeOption2;
        modeOptions[constants[1]] = modeOption3;
        this.modeChoice = new ChoiceGroup(modeLabel, constants[1], modeOptions, null);
        this.append(this.modeChoice);
        this.nameField = new TextField(nameLabel, FriendList.nameText, constants[5], constants[3]);
        this.append(this.nameField);
        this.headerField = new TextField(headerLabel, FriendList.headerText, constants[5], constants[3]);
        this.append(this.headerField);
        this.noteField = new TextField(noteLabel, FriendList.noteText, constants[5], constants[3]);
        this.append(this.noteField);
        this.timeoutField = new TextField(timeoutLabel, String.valueOf(FriendList.timeout), constants[6], constants[1]);
        this.append(this.timeoutField);
        this.append(footerText);
        this.saveCommand = new Command(saveCommandLabel, constants[7], constants[3]);
        this.addCommand(this.saveCommand);
        this.addCommand(new Command(cancelCommandLabel, constants[0], constants[2]));
        this.setCommandListener(this);
        this.setItemStateListener(this);
        // The exclusive choice selects option constants[3] when the flag is set. This is the same
        // index the save handler tests with isSelected, so the flag survives an open-and-save
        // unchanged.
        this.firstChoice.setSelectedIndex(FriendList.firstChoiceFlag ? constants[3] : constants[2], constants[2] != 0);
        this.secondChoice.setSelectedIndex(FriendList.secondChoiceFlag ? constants[3] : constants[2], constants[2] != 0);
        // The mode group has three options, each set from its own FriendList flag, so any
        // combination can start selected.
        this.modeChoice.setSelectedIndex(constants[3], FriendList.modeOption1Enabled);
        this.modeChoice.setSelectedIndex(constants[2], FriendList.modeOption2Enabled);
        this.modeChoice.setSelectedIndex(constants[1], FriendList.modeOption3Enabled);
    }

    /**
     * Each byte is XORed with 13*i and one key byte, then another key byte is subtracted, all
     * modulo 256. The last two bytes are a big-endian checksum of the result; on a mismatch or a
     * failed UTF-8 conversion the result is the empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (unusedFlag != unusedFlag) {
            int unused = unusedFlag;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            decoded[i] = (byte)(((encoded[i] & 255) ^ (13 * i & 255) ^ key[7 * i + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
            ++i;
        }
        // 16-bit checksum over the decoded bytes, stored in the last two bytes
        int checksum = 0;
        int j = 0;
        while (j < length) {
            // Worked example: decoded bytes 65, 66 give 0*31+65 = 65, then 65*31+66 = 2081, which
            // is 0x0821. The trailing bytes would have to be 0x08 and 0x21.
            checksum = checksum * 31 + (decoded[j] & 255) & 65535;
            ++j;
        }
        int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Puts this form on screen through the midlet's Display; the constructor has already set it
     * up.
     */
    public final void show() {
        if (unusedFlag != unusedFlag) {
            int unused = unusedFlag;
        }
        Display.getDisplay(GameMidlet.midlet).setCurrent(this);
    }

    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            int unused = unusedFlag;
        }
        formTitle = SettingsForm3.decodeString(new byte[]{});
        intervalLabel = SettingsForm3.decodeString(new byte[]{});
        secondChoiceLabel = SettingsForm3.decodeString(new byte[]{});
        secondChoiceFirstOption = SettingsForm3.decodeString(new byte[]{});
        secondChoiceSecondOption = SettingsForm3.decodeString(new byte[]{});
        headerNamePrefix = SettingsForm3.decodeString(new byte[]{});
        headerNoNameText = SettingsForm3.decodeString(new byte[]{});
        headerBeforeDefault = SettingsForm3.decodeString(new byte[]{});
        headerBetweenParts = SettingsForm3.decodeString(new byte[]{});
        headerEnding = SettingsForm3.decodeString(new byte[]{});
        firstChoiceLabel = SettingsForm3.decodeString(new byte[]{});
        firstChoiceFirstOption = SettingsForm3.decodeString(new byte[]{});
        firstChoiceSecondOption = SettingsForm3.decodeString(new byte[]{});
        levelLabelPrefix = SettingsForm3.decodeString(new byte[]{});
        limitLabel = SettingsForm3.decodeString(new byte[]{});
        countLabel = SettingsForm3.decodeString(new byte[]{});
        modeLabel = SettingsForm3.decodeString(new byte[]{});
        modeOption1 = SettingsForm3.decodeString(new byte[]{});
        modeOption2 = SettingsForm3.decodeString(new byte[]{});
        modeOption3 = SettingsForm3.decodeString(new byte[]{});
        nameLabel = SettingsForm3.decodeString(new byte[]{});
        headerLabel = SettingsForm3.decodeString(new byte[]{});
        noteLabel = SettingsForm3.decodeString(new byte[]{});
        timeoutLabel = SettingsForm3.decodeString(new byte[]{});
        footerText = SettingsForm3.decodeString(new byte[]{});
        saveCommandLabel = SettingsForm3.decodeString(new byte[]{});
        cancelCommandLabel = SettingsForm3.decodeString(new byte[]{});
        saveNotice = SettingsForm3.decodeString(new byte[]{});
        errorAlertTitle = SettingsForm3.decodeString(new byte[]{});
        errorAlertMessage = SettingsForm3.decodeString(new byte[]{});
        constantsSource = SettingsForm3.decodeString(new byte[]{});
    }

    /**
     * Packs each group of four chars into an int, high char first.
     */
    private static void initConstants() {
        if (unusedFlag != unusedFlag) {
            int unused = unusedFlag;
        }
        // every four chars of the source string form one int
        String string = constantsSource;
        // Integer division drops any trailing chars that do not fill a group of four.
        int count = string.length() / 4;
        constants = new int[count];
        int i = 0;
        while (i < count) {
            // Each char is shifted and ORed without masking, so a char stays inside its own byte
            // only when its code is below 256. Worked example: char codes 0, 0, 1, 2 give 1<<8 | 2
            // = 258.
            SettingsForm3.constants[i] = string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3);
            ++i;
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (unusedFlag != unusedFlag) {
            int unused = unusedFlag;
        }
        // Any command other than save, such as cancel, skips this block and returns to the game
        // canvas with FriendList unchanged.
        if (command == this.saveCommand) {
            try {
                // Values are assigned in order. If a later field fails to parse, the fields before
                // it have already been written to FriendList, but saveSettings is not called.
                FriendList.interval = Integer.parseInt(this.intervalField.getString().trim());
                int i = constants[3];
                while (i < this.levelFields.length) {
                    FriendList.levelValues[i] = Integer.parseInt(this.levelFields[i].getString().trim());
                    ++i;
                }
                FriendList.limitValue = Integer.parseInt(this.limitField.getString().trim());
                FriendList.timeout = Integer.parseInt(this.timeoutField.getString().trim());
                FriendList.countValue = Integer.parseInt(this.countField.getString().trim());
                FriendList.firstChoiceFlag = this.firstChoice.isSelected(constants[3]);
                FriendList.secondChoiceFlag = this.secondChoice.isSelected(constants[3]);
                FriendList.modeOption1Enabled = this.modeChoice.isSelected(constants[3]);
                FriendList.modeOption2Enabled = this.modeChoice.isSelected(constants[2]);
                FriendList.modeOption3Enabled = this.modeChoice.isSelected(constants[1]);
                FriendList.headerText = this.headerField.getString().trim();
                FriendList.nameText = this.nameField.getString().trim();
                FriendList.noteText = this.noteField.getString().trim();
                // Timeout has a floor of 6000: an entry of 100 is stored as 6000 before saving.
                if (FriendList.timeout < 6000L) {
                    FriendList.timeout = 6000L;
                }
                FriendList.saveSettings();
                GameCanvas2.showInfoPopup(saveNotice);
            }
            catch (NumberFormatException e) {
                // On bad input the alert becomes current and the method returns early, so the form
                // is not replaced by the game canvas.
                Display.getDisplay(GameMidlet.midlet).setCurrent(new Alert(errorAlertTitle, errorAlertMessage, null, AlertType.ERROR));
                return;
            }
        }
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
    }

    /**
     * Finds an item on the form by identity with a linear scan. It returns constants[8] when the
     * item is absent, and itemStateChanged relies on that marker.
     */
    private int indexOf(Item item) {
        if (unusedFlag != unusedFlag) {
            int unused = unusedFlag;
        }
        int i = constants[3];
        while (i < this.size()) {
            if (this.get(i) == item) {
                return i;
            }
            ++i;
        }
        return constants[8];
    }

    /**
     * Only changes to the first choice group matter here. Selecting option constants[2] matches
     * the constructor's layout when the first flag is false.
     */
    public final void itemStateChanged(Item item) {
        if (unusedFlag != unusedFlag) {
            int unused = unusedFlag;
        }
        if (item == this.firstChoice) {
            if (this.firstChoice.isSelected(constants[2])) {
                // Each insert happens only if the item is absent, so repeated events never add
                // duplicates. The interval field goes directly after the first choice, and the
                // second choice goes after it.
                if (this.indexOf(this.intervalField) == constants[8]) {
                    this.insert(this.indexOf(this.firstChoice) + constants[2], this.intervalField);
                }
                if (this.indexOf(this.secondChoice) == constants[8]) {
                    this.insert(this.indexOf(this.firstChoice) + constants[1], this.secondChoice);
                }
            } else {
                int index;
                // Each index is looked up again just before its delete, so the shift caused by the
                // first removal does not affect the second.
                if ((index = this.indexOf(this.secondChoice)) != constants[8]) {
                    this.delete(index);
                }
                if ((index = this.indexOf(this.intervalField)) != constants[8]) {
                    this.delete(index);
                }
            }
        }
    }
}
