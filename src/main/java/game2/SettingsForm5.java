/*
 * Builds an editing form for AutoBot's settings, filling text fields and two choice groups from
 * AutoBot's statics; on save it writes the edited values back into AutoBot and stores them as one
 * record through RMS.saveRMS. The class holds its Form instead of extending it and serves as that
 * form's command listener. Static setup decodes all strings, then unpacks numbers from indexTable;
 * the constructor, the list joins and the save logic use those numbers as sizes, indices and loop
 * bounds. Both commands end by showing the GameCanvas instance.
 */
package game2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm5 implements CommandListener {
    private TextField nameField;
    private Command saveCommand;
    private TextField secondaryListField;
    /**
     * Package-visible so other classes can reach the built form directly.
     */
    Form settingsForm;
    private static String secondaryChoiceLabel;
    private static String separatorLabel1;
    private static String countLabel;
    private static String keyLabel;
    private static String choiceFirstOption;
    private TextField keyField;
    private static String keySeparator;
    private static String backLabel;
    private TextField timeoutField;
    private static String settingsTitle;
    private ChoiceGroup secondaryChoice;
    private static String settingsRecordName;
    /**
     * Unpacked from indexTable; entries serve as field sizes, constraints, command types, array
     * sizes and loop starts.
     */
    private static int[] numbers;
    private TextField primaryListField;
    private static String separatorLabel2;
    private static String nameLabel;
    private static String saveLabel;
    private static int guard;
    private static String savedMessage;
    private static String secondaryListLabel;
    private ChoiceGroup primaryChoice;
    private static String choiceSecondOption;
    private Command backCommand;
    private TextField countField;
    private static String separatorLabel3;
    private static String primaryChoiceLabel;
    private static String primaryListLabel;
    /**
     * Packed source for numbers; initStrings must assign it before initNumbers runs.
     */
    private static String indexTable;
    private static String timeoutLabel;

    public SettingsForm5() {
        this.settingsForm = new Form(settingsTitle);
        // Command arguments are label, command type and priority, all types and priorities coming
        // from the number table.
        this.saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        this.backCommand = new Command(backLabel, numbers[2], numbers[3]);
        // TextField arguments are label, initial text, maximum size and input constraints.
        this.countField = new TextField(countLabel, String.valueOf(AutoBot.intervalMinutes), numbers[0], numbers[4]);
        // The two list fields show AutoBot.allyList and AutoBot.enemyList as ';'-joined text that
        // save later splits again.
        this.primaryListField = new TextField(primaryListLabel, joinPrimaryList(), numbers[5], numbers[6]);
        this.nameField = new TextField(nameLabel, AutoBot.ownerName, numbers[7], numbers[6]);
        this.secondaryListField = new TextField(secondaryListLabel, joinSecondaryList(), numbers[5], numbers[6]);
        this.keyField = new TextField(keyLabel, AutoBot.messageText, numbers[5], numbers[6]);
        this.timeoutField = new TextField(timeoutLabel, String.valueOf(AutoBot.tickInterval), numbers[8], numbers[4]);
        // Both choice groups share the same two option strings; numbers[4] sizes the option and
        // image arrays, and numbers[1] and numbers[3] place the two options.
        String[] primaryOptions = new String[numbers[4]];
        primaryOptions[numbers[1]] = choiceFirstOption;
        primaryOptions[numbers[3]] = choiceSecondOption;
        this.primaryChoice = new ChoiceGroup(primaryChoiceLabel, numbers[3], primaryOptions,
                new Image[numbers[4]]);
        String[] secondaryOptions = new String[numbers[4]];
        secondaryOptions[numbers[1]] = choiceFirstOption;
        secondaryOptions[numbers[3]] = choiceSecondOption;
        this.secondaryChoice = new ChoiceGroup(secondaryChoiceLabel, numbers[3],
                secondaryOptions, new Image[numbers[4]]);
        // Append order fixes the on-screen order, with the three separator strings placed between
        // field groups.
        this.settingsForm.append(this.countField);
        this.settingsForm.append(this.primaryListField);
        this.settingsForm.append(separatorLabel1);
        this.settingsForm.append(this.secondaryListField);
        this.settingsForm.append(separatorLabel2);
        this.settingsForm.append(this.nameField);
        this.settingsForm.append(this.primaryChoice);
        this.settingsForm.append(this.keyField);
        this.settingsForm.append(separatorLabel3);
        this.settingsForm.append(this.timeoutField);
        this.settingsForm.append(this.secondaryChoice);
        this.settingsForm.addCommand(this.saveCommand);
        this.settingsForm.addCommand(this.backCommand);
        this.settingsForm.setCommandListener(this);
        // True selects the option at numbers[1] and false the one at numbers[3]; save reads back
        // isSelected(numbers[1]), so the flag round-trips through the form.
        if (AutoBot.primaryChoice) {
            this.primaryChoice.setSelectedIndex(numbers[1], numbers[3] != 0);
        } else {
            this.primaryChoice.setSelectedIndex(numbers[3], numbers[3] != 0);
        }

        if (AutoBot.enabled) {
            this.secondaryChoice.setSelectedIndex(numbers[1], numbers[3] != 0);
        } else {
            this.secondaryChoice.setSelectedIndex(numbers[3], numbers[3] != 0);
        }

    }

    // Unpacks the table, four chars per int, most significant first.
    private static void initNumbers() {
        if (guard != guard) {
            int g = guard;
        }

        String indices = indexTable;
        int count = indices.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++) {
            int value = indices.charAt(i * 4) << 24;
            value |= indices.charAt(i * 4 + 1) << 16;
            value |= indices.charAt(i * 4 + 2) << 8;
            value |= indices.charAt(i * 4 + 3);
            numbers[i] = value;
        }

    }

    /**
     * Concatenates non-empty entries of AutoBot.allyList starting at numbers[1], adding ';' after
     * an entry whose index is below size - numbers[3]; an empty list gives an empty string, and
     * elements are cast to String.
     */
    private static String joinPrimaryList() {
        if (guard != guard) {
            int g = guard;
        }

        String result = "";

        for (int i = numbers[1]; i < AutoBot.allyList.size(); i++) {
            String entry = (String) AutoBot.allyList.elementAt(i);
            if (entry.length() > 0) {
                result = result + entry;
                if (i < AutoBot.allyList.size() - numbers[3]) {
                    result = result + ";";
                }
            }
        }

        return result;
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int g = guard;
        }

        // The last two bytes are the checksum and are excluded from decoding.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; ++i) {
            int t = data[i] & 255;
            t ^= i * 13 & 255;
            t ^= key[i * 7 + 3 & 15] & 255;
            t -= key[i & 15] & 255;
            decoded[i] = (byte) (t & 255);
        }

        int hash = 0;
        for (int i = 0; i < length; ++i) {
            // Rolling hash kept to 16 bits, matching the big-endian value of the trailing two
            // bytes when the data is intact.
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Same joining rule as joinPrimaryList, applied to AutoBot.enemyList for the secondary list
     * field.
     */
    private static String joinSecondaryList() {
        if (guard != guard) {
            int g = guard;
        }

        String result = "";

        for (int i = numbers[1]; i < AutoBot.enemyList.size(); i++) {
            String entry = (String) AutoBot.enemyList.elementAt(i);
            if (entry.length() > 0) {
                result = result + entry;
                if (i < AutoBot.enemyList.size() - numbers[3]) {
                    result = result + ";";
                }
            }
        }

        return result;
    }

    /**
     * Shows the form built in the constructor, which keeps the values read at construction time.
     */
    public final void showSettings() {
        if (guard != guard) {
            int g = guard;
        }

        showScreen(this.settingsForm);
    }

    static {
        // initStrings must come first because initNumbers reads indexTable.
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (guard != guard) {
            int g = guard;
        }

        settingsTitle = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        countLabel = decodeString(new byte[]{});
        primaryListLabel = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        secondaryListLabel = decodeString(new byte[]{});
        keyLabel = decodeString(new byte[]{});
        timeoutLabel = decodeString(new byte[]{});
        primaryChoiceLabel = decodeString(new byte[]{});
        choiceFirstOption = decodeString(new byte[]{});
        choiceSecondOption = decodeString(new byte[]{});
        secondaryChoiceLabel = decodeString(new byte[]{});
        separatorLabel1 = decodeString(new byte[]{});
        separatorLabel2 = decodeString(new byte[]{});
        separatorLabel3 = decodeString(new byte[]{});
        // Delimiter used on save to split messageText into AutoBot.messages.
        keySeparator = decodeString(new byte[]{});
        // Record name under which save stores the serialised settings.
        settingsRecordName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        indexTable = decodeString(new byte[]{});
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int g = guard;
        }

        if (command == this.saveCommand) {
            String countText = this.countField.getString().trim();

            try {
                // A count that does not parse falls back to numbers[1] instead of keeping the old
                // value, unlike the timeout below.
                AutoBot.intervalMinutes = Integer.parseInt(countText);
            } catch (NumberFormatException ex) {
                AutoBot.intervalMinutes = numbers[1];
            }

            // The list is cleared and the instance's listIndex reset before refilling, so an empty
            // field leaves allyList empty.
            AutoBot.allyList.removeAllElements();
            AutoBot.getInstance().listIndex = numbers[1];
            String primaryText = this.primaryListField.getString().trim();
            String primaryJoined = "";
            if (primaryText.length() > 0) {
                String[] parts = GameLoop.splitText(primaryText, ";");

                for (int i = numbers[1]; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.length() > 0) {
                        // The live list gets AutoBot.lastSegment of each part, while primaryJoined
                        // keeps the full trimmed part, so the saved record holds what was typed.
                        AutoBot.allyList.addElement(AutoBot.lastSegment(part));
                        primaryJoined = primaryJoined + part;
                        if (i < parts.length - numbers[3]) {
                            primaryJoined = primaryJoined + ";";
                        }
                    }
                }
            }

            AutoBot.ownerName = this.nameField.getString().trim();
            // Same clear-and-refill as the primary list, but without resetting any index.
            AutoBot.enemyList.removeAllElements();
            String secondaryText = this.secondaryListField.getString().trim();
            String secondaryJoined = "";
            if (secondaryText.length() > 0) {
                String[] parts = GameLoop.splitText(secondaryText, ";");

                for (int i = numbers[1]; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.length() > 0) {
                        AutoBot.enemyList.addElement(AutoBot.lastSegment(part));
                        secondaryJoined = secondaryJoined + part;
                        if (i < parts.length - numbers[3]) {
                            secondaryJoined = secondaryJoined + ";";
                        }
                    }
                }
            }

            AutoBot.messageText = this.keyField.getString().trim();
            if (AutoBot.messageText.length() > 0) {
                // Empty text sets messages to null rather than an empty array.
                AutoBot.messages = GameLoop.splitText(AutoBot.messageText, keySeparator);
            } else {
                AutoBot.messages = null;
            }

            AutoBot.primaryChoice = this.primaryChoice.isSelected(numbers[1]);

            String timeoutText = this.timeoutField.getString().trim();

            // An unparseable timeout keeps the previous tickInterval.
            try {
                AutoBot.tickInterval = Integer.parseInt(timeoutText);
            } catch (NumberFormatException ex) {
            }

            // Values below 6000 are raised to it; typing 500 stores 6000, and the parsed int is
            // widened to the long field.
            if (AutoBot.tickInterval < 6000L) {
                AutoBot.tickInterval = 6000L;
            }

            AutoBot.enabled = this.secondaryChoice.isSelected(numbers[1]);
            // Resets the tick reference time so the new interval counts from the moment of saving.
            AutoBot.lastTickTime = System.currentTimeMillis();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            // Record layout is int, four UTF strings, boolean, long, boolean, in this order, and
            // anything reading the record must follow it. A write failure, such as a string over
            // 65535 encoded UTF bytes, lands in the empty catch, so nothing is stored and no popup
            // appears, yet AutoBot already holds the new values.
            try {
                dos.writeInt(AutoBot.intervalMinutes);
                dos.writeUTF(primaryJoined);
                dos.writeUTF(AutoBot.ownerName);
                dos.writeUTF(secondaryJoined);
                dos.writeUTF(AutoBot.messageText);
                dos.writeBoolean(AutoBot.primaryChoice);
                dos.writeLong(AutoBot.tickInterval);
                dos.writeBoolean(AutoBot.enabled);
                dos.flush();
                bos.flush();
                RMS.saveRMS(settingsRecordName, bos.toByteArray());
                GameCanvas2.showInfoPopup(savedMessage);
            } catch (IOException ex) {
            } finally {
                try {
                    bos.close();
                    dos.close();
                } catch (IOException ex) {
                }

            }
        }

        // Reached for both save and back, so either command returns to the game canvas.
        showScreen(GameCanvas.getInstance());
    }

    /**
     * Sets the given screen on the display of the game MIDlet instance; used for both the form and
     * the canvas.
     */
    static void showScreen(Displayable displayable) {
        if (guard != guard) {
            int g = guard;
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(displayable);
    }
}
