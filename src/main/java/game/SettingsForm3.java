/*
 * Manages a single form for one selectable option and two integers in AppState, saved as a
 * three-line text record through RMS. getInstance builds the form lazily from the current AppState
 * values. commandAction and loadSettings both clear the cached instance, so the next getInstance
 * rebuilds the form and shows fresh values. The static block decodes labels, the store name and an
 * int table in the same way as AdvancedSettingsForm; the table supplies indices, sizes, command
 * types and the fallback number.
 */
package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm3 extends Form implements CommandListener {
    private static String formTitle;
    private static String optionLabel;
    private static String firstNumberLabel;
    private static String secondNumberLabel;
    private static String saveLabel;
    private static String backLabel;
    private static String settingsStoreName;
    private static String afterSaveText;
    private static String intTableData;
    private static SettingsForm3 instance;

    private static int tamperGuard;
    /**
     * The constructor and handlers read entries 0 to 5; entry 5 is the value used when a number
     * cannot be parsed.
     */
    private static int[] intConstants;

    private final ChoiceGroup optionGroup;
    private final TextField firstNumberField;
    private final TextField secondNumberField;
    private final Command saveCommand;
    private final Command cancelCommand;

    static {
        initStrings();
        initIntTable();
    }

    private static String decryptString(byte[] enc) {

        int dataLen = enc.length - 2;
        byte[] content = new byte[dataLen];

        byte[] key = {};

        // each byte: XOR with its index and one key byte, then subtract another key byte
        for (int i = 0; i < dataLen; i++) {
            int keyIdx = (i * 13) & 0xFF;
            byte decKeyA = key[(i * 7 + 3) & 0x0F];
            int b = enc[i] & 0xFF;
            int stage1 = b ^ keyIdx ^ (decKeyA & 0xFF);
            content[i] = (byte) ((stage1 - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = (checksum * 31 + (content[i] & 0xFF)) & 0xFFFF;
        }

        int storedHi = enc[dataLen] & 0xFF;
        int storedLo = enc[dataLen + 1] & 0xFF;
        if (checksum != ((storedHi << 8) | storedLo)) {
            return "";
        }

        try {
            return new String(content, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (tamperGuard != tamperGuard) {
            int i = tamperGuard;
        }
        // format: d1...dd[chk_hi chk_lo]
        formTitle = decryptString(new byte[]{});
        saveLabel = decryptString(new byte[]{});
        backLabel = decryptString(new byte[]{});
        optionLabel = decryptString(new byte[]{});
        firstNumberLabel = decryptString(new byte[]{});
        secondNumberLabel = decryptString(new byte[]{});
        settingsStoreName = decryptString(new byte[]{});
        afterSaveText = decryptString(new byte[]{});
        intTableData = decryptString(new byte[]{});
    }

    private static void initIntTable() {
        if (tamperGuard != tamperGuard) {
            int i = tamperGuard;
        }
        // format: 4 символа на число, big-endian
        String data = intTableData;
        int count = data.length() / 4;
        intConstants = new int[count];

        for (int i = 0; i < count; i++) {
            int b0 = data.charAt(i * 4);
            int b1 = data.charAt(i * 4 + 1);
            int b2 = data.charAt(i * 4 + 2);
            int b3 = data.charAt(i * 4 + 3);
            intConstants[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    /**
     * Private, so only getInstance creates it, and only after the static block has filled the
     * labels and int table.
     */
    private SettingsForm3() {
        super(formTitle);
        int layout = intConstants[4];
        String[] options = new String[intConstants[3]];
        options[intConstants[1]] = optionLabel;
        optionGroup = new ChoiceGroup("", layout, options, null);
        // The option's slot is selected only when AppState.optionChecked is set; otherwise it is
        // left as the ChoiceGroup created it.
        if (AppState.optionChecked)
            optionGroup.setSelectedIndex(intConstants[1], intConstants[3] != 0);
        append(optionGroup);

        // A negative stored number is shown as "0" rather than its value.
        firstNumberField = new TextField(firstNumberLabel, AppState.firstNumber >= 0 ? String.valueOf(AppState.firstNumber) : "0", intConstants[2], intConstants[4]);
        secondNumberField = new TextField(secondNumberLabel, AppState.secondNumber >= 0 ? String.valueOf(AppState.secondNumber) : "0", intConstants[2], intConstants[4]);
        append(firstNumberField);
        append(secondNumberField);

        saveCommand = new Command(saveLabel, intConstants[0], intConstants[1]);
        cancelCommand = new Command(backLabel, intConstants[2], intConstants[3]);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * The record splits on newlines: for example, "1\n12\n34" becomes three parts. Only records
     * with at least intConstants[2] parts are applied. A part that fails to parse falls back to
     * intConstants[5]. An empty or missing record returns early, leaving AppState and the cached
     * instance untouched.
     */
    public static void loadSettings() {

        String raw;
        if ((raw = RMS.loadRMSString(settingsStoreName)) == null || raw.length() == 0)
            return;
        String[] parts;
        if ((parts = Config.splitString(raw, "\n")).length >= intConstants[2]) {
            AppState.optionChecked = "1".equals(parts[intConstants[1]]);
            try {
                AppState.firstNumber = Integer.parseInt(parts[intConstants[3]].trim());
            } catch (Exception ex) {
                AppState.firstNumber = intConstants[5];
            }
            try {
                AppState.secondNumber = Integer.parseInt(parts[intConstants[4]].trim());
            } catch (Exception ex) {
                AppState.secondNumber = intConstants[5];
            }
        }
        // Dropping the cached form makes the next getInstance show the values just loaded.
        instance = null;
    }

    /**
     * Unparseable text becomes intConstants[5] instead of aborting, so a save always writes a
     * record. A checked option with numbers 12 and 34 is stored as "1\n12\n34", the layout
     * loadSettings expects.
     */
    private void saveSettings() {

        AppState.optionChecked = optionGroup.isSelected(intConstants[1]);
        try {
            AppState.firstNumber = Integer.parseInt(firstNumberField.getString().trim());
        } catch (Exception ex) {
            AppState.firstNumber = intConstants[5];
        }
        try {
            AppState.secondNumber = Integer.parseInt(secondNumberField.getString().trim());
        } catch (Exception ex) {
            AppState.secondNumber = intConstants[5];
        }
        RMS.saveRMSString(settingsStoreName, (AppState.optionChecked ? "1" : "0") + "\n" + AppState.firstNumber + "\n" + AppState.secondNumber);
        // The marker and message are set only after the record is written.
        AppState.settingsMarker = intConstants[5];
        World.showMessage(afterSaveText);
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == saveCommand)
            saveSettings();
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
        // Clearing the instance means reopening the form builds a new one from AppState, not a
        // screen holding unsaved edits.
        instance = null;
    }

    /**
     * Creates the form on first use, or after a command or load has cleared it, and otherwise
     * returns the cached one.
     */
    public static SettingsForm3 getInstance() {
        if (instance == null)
            instance = new SettingsForm3();
        return instance;
    }

}
