/*
 * Builds and handles a MIDP settings form that edits the static settings held in FriendList. A
 * static initializer first fills the label strings through decodeText and unpacks the integer
 * table used for every index, size and constraint. The constructor then builds the fields from
 * FriendList's current values. On the save command, commandAction parses the fields back into
 * FriendList and calls saveSettings. itemStateChanged adds or removes the O and z items as the
 * mode choice changes.
 */
package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm2 extends Form implements CommandListener, ItemStateListener {

    /**
     * Label and message texts, all filled once by initStrings before any form is built.
     */
    private static String title;

    private static String sizeLabel;

    private static String flagLabel;

    private static String flagOptionZero;

    private static String flagOptionOne;

    private static String infoPrefix;

    private static String noInfoText;

    private static String messageMiddle;

    private static String messageSuffix;

    private static String messageEnd;

    private static String modeLabel;

    private static String modeOptionOne;

    private static String modeOptionTwo;

    private static String levelLabelPrefix;

    private static String limitLabel;

    private static String retryLabel;

    private static String optionsLabel;

    private static String optionOne;

    private static String optionTwo;

    private static String optionThree;

    private static String userLabel;

    private static String serverLabel;

    private static String pathLabel;

    private static String timeoutLabel;

    private static String footerText;

    private static String saveLabel;

    private static String cancelLabel;

    private static String savedMessage;

    private static String errorTitle;

    private static String errorMessage;

    private static int unusedFlag;

    private static String constantsSource;
    /**
     * Integer table unpacked from constantsSource; the form reads every array size, field length,
     * constraint and choice index from it.
     */
    private static int[] constants;
    static {
        // initStrings must run first, because initConstants reads constantsSource, which
        // initStrings sets.
        initStrings();
        initConstants();
    }

    /**
     * Save command, kept so commandAction can tell it apart from the cancel command by identity.
     */
    private final Command q;

    // Text fields
    private final TextField O;
    /**
     * One field per FriendList.levelValues entry, so the array length follows that array.
     */
    private final TextField[] levelFields;
    private final TextField N;
    private final TextField retryField;
    private final TextField J;
    private final TextField K;
    private final TextField L;
    private final TextField M;

    // Choice groups
    private final ChoiceGroup x;
    private final ChoiceGroup y;
    private final ChoiceGroup z;

    /**
     * Helper method to decode encrypted strings.
     * Uses XOR and arithmetic operations with a key array.
     * Validates the result against a checksum stored in the last two bytes.
     *
     * @param encodedData the encoded byte array
     * @return the decoded string, or an empty string if the checksum does not match
     */
    private static String decodeText(byte[] encodedData) {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // The last two input bytes hold a checksum and are not part of the text.
        int stringLength = encodedData.length - 2;
        byte[] result = new byte[stringLength];
        byte[] keyData = new byte[] {};
        for (int i = 0; i < stringLength; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and with a key byte at index ((i * 7) + 3) &
            // 15, then reduced by the key byte at i & 15; the & 0x0F masks keep both key indexes
            // within 0 to 15.
            result[i] = (byte) (((encodedData[i] & 0xFF) ^ ((i * 0x0D)
                    & 0xFF) ^ (keyData[((i * 7) + 3) & 0x0F] & 0xFF)) - (keyData[i & 0x0F] & 0xFF));
        }
        // Rolling 16-bit hash over the decoded bytes: for decoded bytes 1 and 2 it goes 0*31+1 =
        // 1, then 1*31+2 = 33.
        int checksum = 0;
        for (int i = 0; i < stringLength; i++) {
            checksum = ((checksum * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian: the first trailing byte is the high byte.
        int expectedChecksum = ((encodedData[stringLength] & 0xFF) << 8)
                | (encodedData[stringLength + 1] & 0xFF);
        // A checksum mismatch yields an empty string, not partly decoded text.
        if (checksum != expectedChecksum) {
            return "";
        }
        // The decoded bytes are read as UTF-8; an encoding failure also yields an empty string.
        try {
            return new String(result, 0, stringLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Initializes all encoded strings by decoding them.
     */
    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // initStrings also fills constantsSource, which initConstants needs next.
        title = decodeText(new byte[]{});
        sizeLabel = decodeText(new byte[]{});
        flagLabel = decodeText(new byte[]{});
        flagOptionZero = decodeText(new byte[]{});
        flagOptionOne = decodeText(new byte[]{});
        infoPrefix = decodeText(new byte[]{});
        noInfoText = decodeText(new byte[]{});
        messageMiddle = decodeText(new byte[]{});
        messageSuffix = decodeText(new byte[]{});
        messageEnd = decodeText(new byte[]{});
        modeLabel = decodeText(new byte[]{});
        modeOptionOne = decodeText(new byte[]{});
        modeOptionTwo = decodeText(new byte[]{});
        levelLabelPrefix = decodeText(new byte[]{});
        limitLabel = decodeText(new byte[]{});
        retryLabel = decodeText(new byte[]{});
        optionsLabel = decodeText(new byte[]{});
        optionOne = decodeText(new byte[]{});
        optionTwo = decodeText(new byte[]{});
        optionThree = decodeText(new byte[]{});
        userLabel = decodeText(new byte[]{});
        serverLabel = decodeText(new byte[]{});
        pathLabel = decodeText(new byte[]{});
        timeoutLabel = decodeText(new byte[]{});
        footerText = decodeText(new byte[]{});
        saveLabel = decodeText(new byte[]{});
        cancelLabel = decodeText(new byte[]{});
        savedMessage = decodeText(new byte[]{});
        errorTitle = decodeText(new byte[]{});
        errorMessage = decodeText(new byte[]{});
        constantsSource = decodeText(new byte[]{});
    }

    /**
     * Initializes the constants array from the encoded constants source.
     */
    private static void initConstants() {
        if (unusedFlag != unusedFlag) {
            int i = unusedFlag;
        }
        // Four characters make one int; any trailing one to three characters are dropped by the
        // integer division.
        int count = constantsSource.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters are packed big-endian, so characters 0, 0, 0, 3 give the value 3.
            constants[i] = (constantsSource.charAt(i * 4) << 24)
                    | (constantsSource.charAt(i * 4 + 1) << 16)
                    | (constantsSource.charAt(i * 4 + 2) << 8)
                    | (constantsSource.charAt(i * 4 + 3));
        }
    }

    public SettingsForm2() {
        // The static initializer has already run, so title holds its decoded value here.
        super(title); // form title

        // Initialize text fields (each with label, default text, max length, constraint)
        O = new TextField(sizeLabel, String.valueOf(FriendList.sizeValue),
                constants[0], constants[1]);

        // Flag dropdown
        String[] flagOptions = new String[constants[1]];
        // Both option arrays are filled at indexes constants[3] and constants[2], and are sized by
        // constants[1].
        flagOptions[constants[3]] = flagOptionZero;
        flagOptions[constants[2]] = flagOptionOne;
        z = new ChoiceGroup(flagLabel, constants[2], flagOptions, null);

        // Build the default message text once
        if (FriendList.serverName == null) {
            // The default server text is built only while FriendList.serverName is null, so later
            // forms show the stored value. The prefix uses Actor's label2 closed with "] " when
            // label2 is non-empty, and noInfoText otherwise.
            FriendList.serverName = Actor.getInstance().label2.length() > 0
                    ? infoPrefix + Actor.getInstance().label2 + "] "
                    : noInfoText;
            FriendList.serverName += messageMiddle + TileMap.messageText
                    + messageSuffix + TileMap.directionY + messageEnd;
        }

        // Mode dropdown
        String[] modeOptions = new String[constants[1]];
        modeOptions[constants[3]] = modeOptionOne;
        modeOptions[constants[2]] = modeOptionTwo;
        x = new ChoiceGroup(modeLabel, constants[2], modeOptions, null);
        // x is appended before O and z, so they sit right after it, which is the layout
        // itemStateChanged rebuilds.
        append(x);

        // Conditionally add size and flag fields if modeEnabled is false
        if (!FriendList.modeEnabled) {
            // O and z are shown only while modeEnabled is false, matching the constructor's later
            // selection of index constants[2] in x for that case.
            append(O);
            append(z);
        }

        // Level fields - one per level value
        levelFields = new TextField[FriendList.levelValues.length];
        // The loop starts at constants[3], and the shown field number is i + constants[2].
        for (int i = constants[3]; i < levelFields.length; i++) {
            levelFields[i] = new TextField(levelLabelPrefix + (i + constants[2])
                    + ":", String.valueOf(FriendList.levelValues[i]),
                    constants[4], constants[1]);
            append(levelFields[i]);
        }

        // Other numeric fields
        N = new TextField(limitLabel, String.valueOf(FriendList.limitValue),
                constants[0], constants[1]);
        append(N);

        retryField = new TextField(retryLabel, String.valueOf(FriendList.retryValue), constants[4],
                constants[1]);
        append(retryField);

        // Options (three entries)
        String[] options = new String[constants[0]];
        options[constants[3]] = optionOne;
        options[constants[2]] = optionTwo;
        options[constants[1]] = optionThree;
        // y holds three entries, each selected on its own from FriendList.optionOne to optionThree
        // near the end of the constructor.
        y = new ChoiceGroup(optionsLabel, constants[1], options, null);
        append(y);

        // Text settings
        K = new TextField(userLabel, FriendList.userName, constants[5],
                constants[3]);
        append(K);

        J = new TextField(serverLabel, FriendList.serverName, constants[5],
                constants[3]);
        append(J);


        L = new TextField(pathLabel, FriendList.pathValue, constants[5],
                constants[3]);
        append(L);

        M = new TextField(timeoutLabel, String.valueOf(FriendList.timeoutValue),
                constants[6], constants[1]);
        append(M);

        // A plain string appended to a Form becomes a read-only text item at the end.
        append(footerText);

        // Commands
        addCommand(q = new Command(saveLabel, constants[7],
                constants[3]));
        addCommand(new Command(cancelLabel, constants[0],
                constants[2]));

        // Both listeners are needed: without them commandAction and itemStateChanged would never
        // be called.
        setCommandListener(this);
        setItemStateListener(this);

        // Set initial states
        x.setSelectedIndex(FriendList.modeEnabled ? constants[3]
                : constants[2], constants[2] != 0);
        z.setSelectedIndex(FriendList.flagEnabled ? constants[3]
                : constants[2], constants[2] != 0);
        // Each y entry is set on its own from its FriendList flag.
        y.setSelectedIndex(constants[3], FriendList.optionOne);
        y.setSelectedIndex(constants[2], FriendList.optionTwo);
        y.setSelectedIndex(constants[1], FriendList.optionThree);
    }

    /**
     * Shows this form on the MIDlet's display; commandAction later replaces it with the game
     * canvas.
     */
    public final void show() {
        Display.getDisplay(GameMidlet.midlet).setCurrent(this);
    }

    @Override
    public final void commandAction(Command command, Displayable disp) {
        // Any command other than q skips this block and only returns to the game canvas.
        if (command == q) {
            try {
                // Read values from text fields
                FriendList.sizeValue = Integer.parseInt(O.getString()
                        .trim());

                // Level values
                for (int i = constants[3]; i < levelFields.length; i++) {
                    // Values are written to FriendList one by one. If a later parse fails, the
                    // earlier ones are already stored, but saveSettings is not reached.
                    FriendList.levelValues[i] = Integer.parseInt(levelFields[i]
                            .getString().trim());
                }

                FriendList.limitValue = Integer.parseInt(N.getString()
                        .trim());
                FriendList.timeoutValue = Integer.parseInt(M
                        .getString().trim());
                FriendList.retryValue = Integer.parseInt(retryField
                        .getString().trim());

                // Read choice states
                FriendList.modeEnabled = x.isSelected(constants[3]);
                FriendList.flagEnabled = z.isSelected(constants[3]);

                FriendList.optionOne = y.isSelected(constants[3]);
                FriendList.optionTwo = y.isSelected(constants[2]);
                FriendList.optionThree = y.isSelected(constants[1]);

                // Read text values
                FriendList.serverName = J.getString().trim();
                FriendList.userName = K.getString().trim();
                FriendList.pathValue = L.getString().trim();

                // Timeout is raised to a floor of 6000: 4500 becomes 6000, while 7000 is kept.
                if (FriendList.timeoutValue < 6000) {
                    FriendList.timeoutValue = 6000;
                }

                // Save the settings
                FriendList.saveSettings();

                // Provide confirmation
                MainCanvas.showInfo(savedMessage);
            } catch (NumberFormatException ex) {
                // Invalid input
                Display.getDisplay(GameMidlet.midlet).setCurrent(
                        new Alert(errorTitle,
                                errorMessage, null, AlertType.ERROR));
                // Returning here keeps the form behind the alert rather than switching to the game
                // canvas. An Alert set without a next screen goes back to the current displayable
                // when dismissed.
                return;
            }
        }
        // Return to the game canvas
        Display.getDisplay(GameMidlet.midlet).setCurrent(
                GameCanvas.getInstance());
    }

    // Helper to find index of item in form
    private int indexOfItem(Item item) {
        // Searches by identity, starting from constants[3].
        for (int i = constants[3]; i < size(); i++) {
            if (get(i) == item) {
                return i;
            }
        }
        // constants[8] is the not-found result that every caller compares against.
        return constants[8];
    }

    public final void itemStateChanged(Item item) {
        // Only changes to the mode group x affect the layout; other items are ignored.
        if (item == x) {
            if (x
                    .isSelected(constants[2])) {
                // Insert size and flag fields after mode item
                if (indexOfItem(O) == constants[8]) {
                    // O goes at x's index + constants[2] and z at x's index + constants[1], which
                    // restores the constructor's order of x, O, z.
                    insert(indexOfItem(x) + constants[2],
                            O);
                }
                if (indexOfItem(z) == constants[8]) {
                    insert(indexOfItem(x) + constants[1],
                            z);
                }
            } else {
                // Remove size and flag if present
                int idx;
                // Each index is looked up fresh before its delete, so removing z first does not
                // leave a stale index for O.
                if ((idx = indexOfItem(z)) != constants[8]) {
                    delete(idx);
                }
                if ((idx = indexOfItem(O)) != constants[8]) {
                    delete(idx);
                }
            }
        }
    }
}
