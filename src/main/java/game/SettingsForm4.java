/*
 * Edits and saves the AutoHunter settings: a cooldown, two ';'-separated name lists, an owner
 * name, URL text, a poll interval and two on/off choices. The static initializer sets the labels
 * and the number table before the mainForm field initializer reads formTitle, and the constructor
 * fills every item from AutoHunter's current static state. On save, commandAction parses each
 * field back into AutoHunter, starts or stops its task through CommandHandler, writes all values
 * into one record with RMS.saveRMS, and then returns to the game canvas. Any other command returns
 * without changing anything.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm4 implements CommandListener {
    /**
     * This runs during instance construction, after the static block has set formTitle.
     */
    Form mainForm = new Form(formTitle);
    private Command saveCommand;
    private Command cancelCommand;
    private TextField retryField;
    private TextField hostsField;
    private TextField nameField;
    private TextField proxiesField;
    private TextField pathField;
    private TextField intervalField;
    private ChoiceGroup primaryChoice;
    private ChoiceGroup secondaryChoice;
    private static int[] numbers;
    private static String formTitle;
    private static String saveLabel;
    private static String cancelLabel;
    private static String retryLabel;
    private static String hostsLabel;
    private static String nameLabel;
    private static String proxiesLabel;
    private static String pathLabel;
    private static String intervalLabel;
    private static String primaryLabel;
    private static String onOption;
    private static String offOption;
    private static String secondaryLabel;
    private static String separator1;
    private static String separator2;
    private static String separator3;
    private static String pathSeparator;
    private static String recordName;
    private static String savedMessage;
    private static String numberTable;
    // Always equal to itself, so the checks against it never run.
    private static int opaqueGuard;

    static {
        initStrings();
        initNumbers();
    }

    public SettingsForm4() {
        this.saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        this.cancelCommand = new Command(cancelLabel, numbers[2], numbers[3]);
        // Each TextField gets a label, initial text, maximum size and constraints, and the size
        // and constraints come from the number table.
        this.retryField = new TextField(retryLabel, String.valueOf(AutoHunter.cooldownMinutes), numbers[0], numbers[4]);
        this.hostsField = new TextField(hostsLabel, joinPrimaryList(), numbers[5], numbers[6]);
        this.nameField = new TextField(nameLabel, AutoHunter.ownerName, numbers[7], numbers[6]);
        this.proxiesField = new TextField(proxiesLabel, joinSecondaryList(), numbers[5], numbers[6]);
        this.pathField = new TextField(pathLabel, AutoHunter.urlText, numbers[5], numbers[6]);
        this.intervalField = new TextField(intervalLabel, String.valueOf(AutoHunter.intervalMillis), numbers[8], numbers[4]);
        // Both choice groups hold two items, the on option at index numbers[1] and the off option
        // at numbers[3], with no images.
        String primaryTitle = primaryLabel;
        int primaryIndex = numbers[3];
        String[] primaryItems = new String[numbers[4]];
        primaryItems[numbers[1]] = onOption;
        primaryItems[numbers[3]] = offOption;
        this.primaryChoice = new ChoiceGroup(primaryTitle, primaryIndex, primaryItems, new Image[numbers[4]]);
        String secondaryTitle = secondaryLabel;
        int secondaryIndex = numbers[3];
        String[] secondaryItems = new String[numbers[4]];
        secondaryItems[numbers[1]] = onOption;
        secondaryItems[numbers[3]] = offOption;
        this.secondaryChoice = new ChoiceGroup(secondaryTitle, secondaryIndex, secondaryItems, new Image[numbers[4]]);
        this.mainForm.append(this.retryField);
        this.mainForm.append(this.hostsField);
        this.mainForm.append(separator1);
        this.mainForm.append(this.proxiesField);
        this.mainForm.append(separator2);
        this.mainForm.append(this.nameField);
        this.mainForm.append(this.primaryChoice);
        this.mainForm.append(this.pathField);
        this.mainForm.append(separator3);
        this.mainForm.append(this.intervalField);
        this.mainForm.append(this.secondaryChoice);
        this.mainForm.addCommand(this.saveCommand);
        this.mainForm.addCommand(this.cancelCommand);
        this.mainForm.setCommandListener(this);
        // The on or off item is preselected to match cycleUrls; the second group below follows
        // AutoHunter.enabled the same way.
        if (AutoHunter.cycleUrls) {
            this.primaryChoice.setSelectedIndex(numbers[1], numbers[3] != 0);
        } else {
            this.primaryChoice.setSelectedIndex(numbers[3], numbers[3] != 0);
        }
        if (AutoHunter.enabled) {
            this.secondaryChoice.setSelectedIndex(numbers[1], numbers[3] != 0);
            return;
        }
        this.secondaryChoice.setSelectedIndex(numbers[3], numbers[3] != 0);
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        formTitle = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        retryLabel = decodeString(new byte[]{});
        hostsLabel = decodeString(new byte[]{});
        nameLabel = decodeString(new byte[]{});
        proxiesLabel = decodeString(new byte[]{});
        pathLabel = decodeString(new byte[]{});
        intervalLabel = decodeString(new byte[]{});
        primaryLabel = decodeString(new byte[]{});
        onOption = decodeString(new byte[]{});
        offOption = decodeString(new byte[]{});
        secondaryLabel = decodeString(new byte[]{});
        separator1 = decodeString(new byte[]{});
        separator2 = decodeString(new byte[]{});
        separator3 = decodeString(new byte[]{});
        pathSeparator = decodeString(new byte[]{});
        recordName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        numberTable = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        String table = numberTable;
        int count = table.length() / 4;
        numbers = new int[count];

        // Every four chars of the table form one big-endian int.
        for(int index = 0; index < count; ++index) {
            // Four chars make one big-endian int, so chars 0, 0, 23, 112 give 23*256+112 = 6000.
            numbers[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
        }

    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int index;
        for(index = 0; index < length; ++index) {
            // Same scheme as in the other forms: XOR with index*13 and a key byte, minus a second
            // key byte, modulo 256.
            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        for(index = 0; index < length; ++index) {
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }

        // The last two bytes hold the checksum of the decoded text.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != expected) {
            // If the 16-bit checksum does not match, the result is an empty string instead of an
            // exception.
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static String joinPrimaryList() {

        String joined = "";

        // Empty names are left out, and ';' is appended by comparing the entry's position in the
        // whole vector with its size less numbers[3], not by counting the names kept.
        for(int index = numbers[1]; index < AutoHunter.priorityNames.size(); ++index) {
            String name;
            if ((name = (String)AutoHunter.priorityNames.elementAt(index)).length() > 0) {
                joined = joined + name;
                if (index < AutoHunter.priorityNames.size() - numbers[3]) {
                    joined = joined + ";";
                }
            }
        }

        return joined;
    }

    private static String joinSecondaryList() {

        String joined = "";

        // Same join as joinPrimaryList, applied to the excluded names.
        for(int index = numbers[1]; index < AutoHunter.excludedNames.size(); ++index) {
            String name;
            if ((name = (String)AutoHunter.excludedNames.elementAt(index)).length() > 0) {
                joined = joined + name;
                if (index < AutoHunter.excludedNames.size() - numbers[3]) {
                    joined = joined + ";";
                }
            }
        }

        return joined;
    }

    public final void showMainForm() {

        showScreen(this.mainForm);
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {

        if (command == this.saveCommand) {
            String retryText = this.retryField.getString().trim();

            try {
                AutoHunter.cooldownMinutes = Integer.parseInt(retryText);
            } catch (NumberFormatException e) {
                // Text that is not a number resets the cooldown to numbers[1] instead of keeping
                // the old value.
                AutoHunter.cooldownMinutes = numbers[1];
            }

            AutoHunter.priorityNames.removeAllElements();
            // The queue position is reset together with the list that is rebuilt below.
            AutoHunter.getInstance().queueIndex = numbers[1];
            String text = this.hostsField.getString().trim();
            String joinedHosts = "";
            String joinedProxies;
            String[] parts;
            int index;
            String item;
            if (text.length() > 0) {
                parts = Config.splitString(text, ";");

                for(index = numbers[1]; index < parts.length; ++index) {
                    if ((item = parts[index].trim()).length() > 0) {
                        // The live list stores the name after stripPrefix, but joinedHosts keeps
                        // the trimmed item as typed, so the saved text can differ from the vector.
                        String name = AutoHunter.stripPrefix(item);
                        AutoHunter.priorityNames.addElement(name);
                        joinedHosts = joinedHosts + item;
                        // The separator test uses the item's position in parts, so empty items
                        // between separators are skipped but still count toward that position.
                        if (index < parts.length - numbers[3]) {
                            joinedHosts = joinedHosts + ";";
                        }
                    }
                }
            }

            AutoHunter.ownerName = this.nameField.getString().trim();
            AutoHunter.excludedNames.removeAllElements();
            text = this.proxiesField.getString().trim();
            joinedProxies = "";
            if (text.length() > 0) {
                parts = Config.splitString(text, ";");

                for(index = numbers[1]; index < parts.length; ++index) {
                    if ((item = parts[index].trim()).length() > 0) {
                        // The excluded list follows the same split, strip and join steps as the
                        // host list.
                        String name = AutoHunter.stripPrefix(item);
                        AutoHunter.excludedNames.addElement(name);
                        joinedProxies = joinedProxies + item;
                        if (index < parts.length - numbers[3]) {
                            joinedProxies = joinedProxies + ";";
                        }
                    }
                }
            }

            AutoHunter.urlText = this.pathField.getString().trim();
            if (AutoHunter.urlText.length() > 0) {
                // URLs are split on pathSeparator; empty text sets urls to null.
                AutoHunter.urls = Config.splitString(AutoHunter.urlText, pathSeparator);
            } else {
                AutoHunter.urls = null;
            }

            AutoHunter.cycleUrls = this.primaryChoice.isSelected(numbers[1]);
            text = this.intervalField.getString().trim();

            try {
                // Unparsable text keeps the previous interval, and although the field is a long,
                // the text must fit in an int.
                AutoHunter.intervalMillis = Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }

            // This sets a floor on the stored interval: an entry of 500 becomes 6000, and an old
            // value below 6000 is raised the same way.
            if (AutoHunter.intervalMillis < 6000L) {
                AutoHunter.intervalMillis = 6000L;
            }

            AutoHunter.enabled = this.secondaryChoice.isSelected(numbers[1]);
            // Enabling hands the hunter to CommandHandler.startTask; disabling pops the state only
            // when the hunter is the current task, so any other task is left running.
            if (AutoHunter.enabled) {
                CommandHandler.startTask(AutoHunter.getInstance());
            } else if (CommandHandler.current == AutoHunter.getInstance()) {
                CommandHandler.popState();
            }
            // The moment of saving is recorded as the last poll time.
            AutoHunter.lastPollTime = System.currentTimeMillis();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);

            try {
                // The write order defines the record format: an int, four UTF strings, a boolean,
                // a long, then a boolean; whatever reads this record must use the same order.
                out.writeInt(AutoHunter.cooldownMinutes);
                // writeUTF throws for text longer than 65535 encoded bytes, and that IOException
                // is swallowed below, so nothing is saved and no message is shown.
                out.writeUTF(joinedHosts);
                out.writeUTF(AutoHunter.ownerName);
                out.writeUTF(joinedProxies);
                out.writeUTF(AutoHunter.urlText);
                out.writeBoolean(AutoHunter.cycleUrls);
                out.writeLong(AutoHunter.intervalMillis);
                out.writeBoolean(AutoHunter.enabled);
                out.flush();
                stream.flush();
                byte[] data = stream.toByteArray();
                // The whole settings block is stored under the single name recordName.
                RMS.saveRMS(recordName, data);
                MainCanvas.showInfo(savedMessage);
            } catch (IOException e) {
            } finally {
                try {
                    stream.close();
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        // This runs after a save and also for cancel or any other command.
        showScreen(GameCanvas.getInstance());
    }

    /**
     * Shared helper that switches the MIDlet display, used for both the form and the game canvas.
     */
    static void showScreen(Displayable screen) {

        Display.getDisplay(GameMidlet.midlet).setCurrent(screen);
    }
}
