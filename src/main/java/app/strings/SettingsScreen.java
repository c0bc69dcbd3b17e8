/*
 * Loads, edits and saves a game's settings, which are one name string, six ints and eight booleans
 * kept in public static fields shared by every instance. When the class loads, the static block
 * decodes the text and number tables, sets defaults, then replaces them with any values stored in
 * the settings record store. The constructor builds the form items from the current values, and
 * buildForm shows them. On save, commandAction parses the items back into the static fields,
 * writes them in the same order the static block reads them, and returns to the main menu.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.RecordStore;

public final class SettingsScreen implements CommandListener {
    private static int opaqueCounter = 0;

    /**
     * Labels and titles are filled by initStrings while the class loads, before any instance
     * exists, so they cannot be final; each one is empty when its bytes fail the checksum in
     * decodeChecked.
     */
    private static String formTitle;
    private static String saveLabel;
    private static String backLabel;
    private static String nameLabel;
    private static String firstLabel;
    private static String secondLabel;
    private static String thirdLabel;
    private static String fourthLabel;
    private static String fifthLabel;

    private static String choiceTitle;
    private static String choiceItemA;
    private static String choiceItemB;
    private static String choiceItemC;
    private static String choiceItemD;
    private static String choiceItemE;
    private static String choiceItemF;

    private static String listTitle;
    private static String listItemA;
    private static String listItemB;

    /**
     * Name of the record store, used both by the load in the static block and by the save in
     * commandAction.
     */
    private static String storeName;
    private static String savedMessage;
    private static String defaultName;
    private static String numericData;
    /**
     * Table built by initNumbers; the code reads indexes up to 9, so numericData must supply at
     * least ten entries, that is 40 chars.
     */
    private static int[] numbers;
    /**
     * The settings that are persisted, all in one record; the static block and commandAction both
     * read and write these fields directly.
     */
    public static String playerName;

    public static boolean optionFlag0;
    public static boolean optionFlag1;
    public static boolean optionFlag2;
    public static boolean optionFlag3;
    public static boolean optionFlag4;
    public static boolean optionFlag5;
    public static boolean listFlag0;
    public static boolean listFlag1;
    public static int firstNumber;
    public static int secondNumber;
    public static int thirdNumber;
    public static int fourthNumber;
    public static int fifthNumber;
    public static int sixthNumber;

    /**
     * Both commands are compared by reference in commandAction, so only these instances trigger a
     * save.
     */
    private final Command saveCommand;
    private final Command backCommand;

    /**
     * Instance initializers run after the static block, so formTitle is already decoded here.
     */
    private final Form settingsForm = new Form(formTitle);

    private TextField nameField;
    private TextField firstField;
    private TextField secondField;
    private TextField thirdField;
    private TextField fourthField;
    private TextField fifthField;
    private TextField sixthField;

    private final ChoiceGroup firstChoices;
    private final ChoiceGroup secondChoices;

    /**
     * Store and stream fields are reassigned on every load and save, so they only ever hold the
     * objects from the most recent use.
     */
    private static javax.microedition.rms.RecordStore settingsStore;
    private static ByteArrayOutputStream recordOutputBuffer;
    private static ByteArrayInputStream recordInputBuffer;
    private static DataOutputStream recordWriter;
    private static DataInputStream recordReader;

    static {
        initStrings();
        initNumbers();

        // Defaults are set before the store is read, so any value the record does not supply keeps
        // its default.
        playerName = defaultName;

        optionFlag0 = numbers[4] != 0;
        optionFlag1 = numbers[4] != 0;
        optionFlag2 = numbers[4] != 0;
        optionFlag3 = numbers[4] != 0;
        optionFlag4 = numbers[4] != 0;
        optionFlag5 = numbers[4] != 0;
        listFlag0 = numbers[4] != 0;
        listFlag1 = numbers[4] != 0;

        firstNumber = numbers[1];
        secondNumber = numbers[8];
        thirdNumber = numbers[9];
        fourthNumber = numbers[9];
        fifthNumber = numbers[5];
        sixthNumber = numbers[4];

        try {
            // The second argument is the create flag, true when numbers[1] is nonzero.
            settingsStore = RecordStore.cpenRecordStore(storeName, numbers[1] != 0);
            // An empty store leaves every default in place.
            if (settingsStore.getNumRecords() != 0) {
                // Reads record ID numbers[1], the same ID that commandAction overwrites with
                // setRecord, so the load and the save use one record.
                recordInputBuffer = new ByteArrayInputStream(settingsStore.getRecord(numbers[1]));
                recordReader = new DataInputStream(recordInputBuffer);
                // The read order here must match the write order in commandAction exactly: one UTF
                // string, six ints, then eight booleans.
                playerName = recordReader.readUTF();
                firstNumber = recordReader.readInt();
                secondNumber = recordReader.readInt();
                thirdNumber = recordReader.readInt();
                fourthNumber = recordReader.readInt();
                fifthNumber = recordReader.readInt();
                sixthNumber = recordReader.readInt();
                optionFlag0 = recordReader.readBoolean();
                optionFlag1 = recordReader.readBoolean();
                optionFlag2 = recordReader.readBoolean();
                optionFlag3 = recordReader.readBoolean();
                optionFlag4 = recordReader.readBoolean();
                optionFlag5 = recordReader.readBoolean();
                listFlag0 = recordReader.readBoolean();
                listFlag1 = recordReader.readBoolean();
            }

            // Reached only when nothing above throws; on any exception the catch swallows it, so
            // fields read before the failure keep their stored values and later ones keep their
            // defaults.
            settingsStore.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    public SettingsScreen() {
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        backCommand = new Command(backLabel, numbers[2], numbers[1]);

        // Initial text comes from the static values at construction time; the fields are not
        // refreshed if those values change later.
        nameField = new TextField(nameLabel, playerName, numbers[3], numbers[4]);
        firstField = new TextField(firstLabel, "" + firstNumber, numbers[2], numbers[5]);
        secondField = new TextField(secondLabel, "" + secondNumber, numbers[2], numbers[5]);
        thirdField = new TextField(thirdLabel, "" + thirdNumber, numbers[2], numbers[1]);
        fourthField = new TextField(fourthLabel, "" + fourthNumber, numbers[2], numbers[1]);
        fifthField = new TextField(fifthLabel, "" + fifthNumber, numbers[2], numbers[2]);
        sixthField = new TextField(fifthLabel, "" + sixthNumber, numbers[2], numbers[2]);

        // The six item indexes used here are the same ones buildForm and commandAction use to map
        // items to optionFlag0 through optionFlag5, so all three places must change together.
        String[] choiceItems = new String[numbers[6]];
        choiceItems[numbers[4]] = choiceItemA;
        choiceItems[numbers[1]] = choiceItemB;
        choiceItems[numbers[5]] = choiceItemC;
        choiceItems[numbers[2]] = choiceItemD;
        choiceItems[numbers[0]] = choiceItemE;
        choiceItems[numbers[7]] = choiceItemF;
        // The choice type is numbers[5] and no images are passed; whether several flags can be on
        // at once depends on that type.
        firstChoices = new ChoiceGroup(
                choiceTitle,
                numbers[5],
                choiceItems,
                null
        );

        // Same index mapping as above, for listFlag0 and listFlag1 only.
        String[] listItems = new String[numbers[5]];
        listItems[numbers[4]] = listItemA;
        listItems[numbers[1]] = listItemB;
        secondChoices = new ChoiceGroup(
                listTitle,
                numbers[5],
                listItems,
                null
        );
    }

    @Override
    public final void commandAction(Command command, Displayable screen) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }

        // Only the save command persists anything; every other command skips straight to the
        // navigation below.
        if (command == saveCommand) {
            try {
                // The static fields are overwritten one by one, so if a later parseInt throws, the
                // earlier fields keep their new values while the rest, the store and the message
                // are left untouched.
                playerName = nameField.getString();
                // parseInt throws NumberFormatException on empty text, non-digits or values
                // outside the int range, which abandons the whole save.
                firstNumber = Integer.parseInt(firstField.getString());
                secondNumber = Integer.parseInt(secondField.getString());
                thirdNumber = Integer.parseInt(thirdField.getString());
                fourthNumber = Integer.parseInt(fourthField.getString());
                fifthNumber = Integer.parseInt(fifthField.getString());
                sixthNumber = Integer.parseInt(sixthField.getString());

                optionFlag0 = firstChoices.isSelected(numbers[4]);
                optionFlag1 = firstChoices.isSelected(numbers[1]);
                optionFlag2 = firstChoices.isSelected(numbers[5]);
                optionFlag3 = firstChoices.isSelected(numbers[2]);
                optionFlag4 = firstChoices.isSelected(numbers[0]);
                optionFlag5 = firstChoices.isSelected(numbers[7]);

                listFlag0 = secondChoices.isSelected(numbers[4]);
                listFlag1 = secondChoices.isSelected(numbers[1]);

                // A fresh buffer is used for each save, so the bytes of an earlier save are never
                // appended to.
                recordOutputBuffer = new ByteArrayOutputStream();
                recordWriter = new DataOutputStream(recordOutputBuffer);

                try {
                    // Record size is 2 length bytes plus the encoded name, then 24 bytes of ints
                    // and 8 of booleans; for example, a five-letter ASCII name gives 2+5+24+8 = 39
                    // bytes.
                    recordWriter.writeUTF(playerName);
                    recordWriter.writeInt(firstNumber);
                    recordWriter.writeInt(secondNumber);
                    recordWriter.writeInt(thirdNumber);
                    recordWriter.writeInt(fourthNumber);
                    recordWriter.writeInt(fifthNumber);
                    recordWriter.writeInt(sixthNumber);
                    recordWriter.writeBoolean(optionFlag0);
                    recordWriter.writeBoolean(optionFlag1);
                    recordWriter.writeBoolean(optionFlag2);
                    recordWriter.writeBoolean(optionFlag3);
                    recordWriter.writeBoolean(optionFlag4);
                    recordWriter.writeBoolean(optionFlag5);
                    recordWriter.writeBoolean(listFlag0);
                    recordWriter.writeBoolean(listFlag1);
                    // The writer is flushed and closed before toByteArray so that every buffered
                    // byte is included.
                    recordWriter.flush();
                    recordWriter.close();
                    recordOutputBuffer.flush();

                    // The store is reopened on each save because the static block and earlier
                    // saves close it.
                    settingsStore = RecordStore.cpenRecordStore(storeName, numbers[1] != 0);
                    byte[] data = recordOutputBuffer.toByteArray();
                    recordOutputBuffer.close();

                    // The first save adds the record; later saves overwrite record numbers[1],
                    // which the static block reads.
                    if (settingsStore.getNumRecords() == 0) {
                        // data.length bytes are copied starting at offset numbers[4], so that
                        // offset must leave room for the whole array.
                        settingsStore.addRecord(data, numbers[4], data.length);
                    } else {
                        settingsStore.setRecord(numbers[1], data, numbers[4], data.length);
                    }

                    // Any store or stream error is swallowed by the inner catch, and the saved
                    // message below is still shown.
                    settingsStore.closeRecordStore();
                } catch (Exception ignored) {
                }

                // Shown only when every numeric field parsed, even if the store write failed.
                GameState.showMessage(savedMessage);
            } catch (NumberFormatException ignored) {
            }
        }

        // Runs for every command, including after a parse failure, so the form is always left.
        showDisplayable(MainMenu2.getScreen());
    }

    public final void buildForm() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }

        // Append order is the on-screen order; because items are appended on every call, build the
        // form only once per instance.
        settingsForm.append(nameField);
        settingsForm.append(firstField);
        settingsForm.append(secondField);
        settingsForm.append(thirdField);
        settingsForm.append(fourthField);
        settingsForm.append(fifthField);
        settingsForm.append(sixthField);
        settingsForm.append(firstChoices);
        settingsForm.append(secondChoices);
        settingsForm.addCommand(saveCommand);
        settingsForm.addCommand(backCommand);
        settingsForm.setCommandListener(this);

        // Selections are set after the items are appended, from the static flags, so they show the
        // latest loaded or saved values.
        firstChoices.setSelectedIndex(numbers[4], optionFlag0);
        firstChoices.setSelectedIndex(numbers[1], optionFlag1);
        firstChoices.setSelectedIndex(numbers[5], optionFlag2);
        firstChoices.setSelectedIndex(numbers[2], optionFlag3);
        firstChoices.setSelectedIndex(numbers[0], optionFlag4);
        firstChoices.setSelectedIndex(numbers[7], optionFlag5);

        secondChoices.setSelectedIndex(numbers[4], listFlag0);
        secondChoices.setSelectedIndex(numbers[1], listFlag1);

        showDisplayable(settingsForm);
    }

    private static void showDisplayable(Displayable displayable) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        // Makes the given screen current on the display obtained for GameMidlet.instance.
        Display.getDisplay(GameMidlet.instance).setCurrent(displayable);
    }

    private static void initStrings() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        // Each label is decoded by decodeChecked, which yields an empty string when the checksum
        // does not match.
        formTitle = decodeChecked(new byte[]{});
        saveLabel = decodeChecked(new byte[]{});
        backLabel = decodeChecked(new byte[]{});
        nameLabel = decodeChecked(new byte[]{25, 113, 66, -108, -80, -110, -39, -2, -39, 96, -22, -85, -10, -110, -50, 58, 36, 4, 49, -110, -103, 106, 16, -25, 20, 47, 0, -122, -43, 69, 117, 15, -109, 60, 43, 127, 80, 80, -86, -73, -73, 45, 84, 11, 70, -5, 119, 100, 74, -92, 20, 58, 103, 88, 60, -58, -12, -102, 95, -62, 16, -22, -8, 1, 63});
        firstLabel = decodeChecked(new byte[]{});
        secondLabel = decodeChecked(new byte[]{});
        thirdLabel = decodeChecked(new byte[]{});
        fourthLabel = decodeChecked(new byte[]{});
        fifthLabel = decodeChecked(new byte[]{});

        choiceTitle = decodeChecked(new byte[]{});
        choiceItemA = decodeChecked(new byte[]{});
        choiceItemB = decodeChecked(new byte[]{});
        choiceItemC = decodeChecked(new byte[]{});
        choiceItemD = decodeChecked(new byte[]{17, 113, 88, -117, -80, -110, -39, 0, -60, 72, 117, 76});
        choiceItemE = decodeChecked(new byte[]{});
        choiceItemF = decodeChecked(new byte[]{8, 23, 81, -55, 91, 78, -100, 0, -57, 71, 33, -36});
        listTitle = decodeChecked(new byte[]{});
        listItemA = decodeChecked(new byte[]{9, 113, 83, -108, 105, 78, 107, 0, -60, 66, 51, -45, -19, 27, -24, -30, -30, 4, 86, -15, 6, -84, -48, -51, 120, -90, 121, 45, 82, 113, -113, 36});
        listItemB = decodeChecked(new byte[]{9, 113, 83, -108, 105, 78, 107, 0, -60, 66, 51, -45, -19, 27, -24, -30, -30, 4, 86, -15, 6, -84, -48, -51, 120, -90, 121, 45, 82, 114, -113, 37});

        storeName = decodeChecked(new byte[]{});
        savedMessage = decodeChecked(new byte[]{17, 114, 68, -97, -80, -15, -20, 61, 15, -13, 87, 24, 101, 60, -108, -13, -67, 112, 124, -15, 0, -84, -47, -51, 81, -90, 119, 45, 27, 27, -1});
        defaultName = decodeChecked(new byte[]{});
        numericData = decodeChecked(new byte[]{});
    }

    // Unpacks the numeric constants, four chars per big-endian int.
    private static void initNumbers() {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }
        String data = numericData;
        // Integer division drops any leftover chars; for example, 35 chars give 8 ints and the
        // last 3 chars are ignored.
        int count = data.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++) {
            // Each char is treated as one byte, most significant first; for example, the chars 0,
            // 0, 1, 44 give 1<<8 | 44 = 300.
            numbers[i] = data.charAt(i * 4) << 24
                    | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    // Decodes a string whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeChecked(byte[] data) {
        if (opaqueCounter != opaqueCounter) {
            int unused = opaqueCounter;
        }

        // The last two bytes hold the checksum, so data must have at least two bytes and only
        // data.length - 2 bytes are decoded.
        int dataLength = data.length - 2;
        byte[] decoded = new byte[dataLength];
        byte[] key = {};

        for (int i = 0; i < dataLength; i++) {
            int value = data[i] & 255;
            // Each byte is XORed with (i*13)&255, then with a key byte, and then a second key byte
            // is subtracted; for example, at i=2 the mask is 26, the XOR key index is (14+3)&15 =
            // 1 and the subtracted key index is 2.
            value ^= (i * 13) & 255;
            // Both key indexes are masked with 15, so only key positions 0 to 15 are ever read.
            value ^= key[(i * 7 + 3) & 15] & 255;
            value -= key[i & 15] & 255;
            decoded[i] = (byte) (value & 255);
        }

        int checksum = 0;
        for (int i = 0; i < dataLength; i++) {
            // Multiply-by-31 hash over the decoded bytes, kept to 16 bits; for example, decoded
            // bytes 1, 2 give 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }

        // The expected value is the two trailing bytes read big-endian, so it checks the decoded
        // output rather than the raw input.
        int expected = ((data[dataLength] & 255) << 8) | (data[dataLength + 1] & 255);
        if (checksum != expected) {
            return "";
        }

        try {
            // The catch covers the checked encoding exception, which also maps to an empty string.
            return new String(decoded, 0, dataLength, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
