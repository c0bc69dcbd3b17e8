/*
 * Edits a group of schedule values kept in Config: an enable flag and five integers, stored as one
 * newline-separated RMS record. A single form instance is created lazily by getInstance and
 * dropped after each command or load, so the next request rebuilds it from current Config values.
 * The static block decodes the strings first and then the constant table, and both must be ready
 * before any instance exists. The field initializers of the two commands read the labels and
 * table, and constructor indexes come from the same table.
 */
package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm extends Form implements CommandListener {
    private final TextField targetDayField;
    private final ChoiceGroup choiceGroup;
    /**
     * Instance field initializers run before the constructor body, but after the static block has
     * filled okLabel and constantTable.
     */
    private final Command okCommand = new Command(okLabel, constantTable[0], constantTable[1]);
    private static String fourthValueLabel;
    private final TextField fourthValueField;
    private final TextField fifthValueField;
    private static String savedMessage;
    private final TextField scheduleDayField;
    private static String constantsData;
    private static int[] constantTable;
    private final TextField thirdValueField;
    private static String scheduleDayLabel;
    private static String targetDayLabel;
    private static String fifthValueLabel;
    private static int opaqueFlag;
    /**
     * Stays null until getInstance is called, and is reset to null so stale widget contents are
     * never reused.
     */
    private static SettingsForm instance;
    private static String thirdValueLabel;
    private static String okLabel;
    private static String checkBoxText;
    private final Command cancelCommand = new Command(cancelLabel, constantTable[2], constantTable[3]);
    private static String settingsKey;
    private static String cancelLabel;
    private static String titleText;

    static { initStrings(); initConstants(); }

    /**
     * The form is private, so callers go through getInstance and share a single form.
     */
    private SettingsForm() {
        super(titleText);
        int i = constantTable[4];
        String[] items = new String[constantTable[3]];
        items[constantTable[1]] = checkBoxText;
        this.choiceGroup = new ChoiceGroup("", i, items, null);
        if (Config.timedEventEnabled) { this.choiceGroup.setSelectedIndex(constantTable[1], constantTable[3] != 0); }
        append(this.choiceGroup);
        // A negative day is shown as "0" rather than as a negative number.
        append(this.targetDayField = new TextField(targetDayLabel, Config.targetDay >= 0 ? String.valueOf(Config.targetDay) : "0", constantTable[2], constantTable[4]));
        append(this.scheduleDayField = new TextField(scheduleDayLabel, Config.scheduleDay >= 0 ? String.valueOf(Config.scheduleDay) : "0", constantTable[2], constantTable[4]));
        // A negative third or fifth value is shown as an empty field, unlike the day fields, which
        // show "0".
        append(this.thirdValueField = new TextField(thirdValueLabel, Config.thirdValue >= 0 ? String.valueOf(Config.thirdValue) : "", constantTable[5], constantTable[4]));
        // The fourth value is always shown as-is, negative or not.
        append(this.fourthValueField = new TextField(fourthValueLabel, String.valueOf(Config.fourthValue), constantTable[2], constantTable[4]));
        append(this.fifthValueField = new TextField(fifthValueLabel, Config.fifthValue >= 0 ? String.valueOf(Config.fifthValue) : "", constantTable[5], constantTable[4]));
        addCommand(this.okCommand); addCommand(this.cancelCommand); setCommandListener(this);
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
        titleText   = dec(new byte[]{});
        okLabel     = dec(new byte[]{});
        cancelLabel = dec(new byte[]{});
        checkBoxText = dec(new byte[]{});
        targetDayLabel   = dec(new byte[]{});
        scheduleDayLabel = dec(new byte[]{});
        thirdValueLabel  = dec(new byte[]{});
        fourthValueLabel = dec(new byte[]{});
        fifthValueLabel  = dec(new byte[]{});
        settingsKey = dec(new byte[]{});
        savedMessage = dec(new byte[]{});
        constantsData = dec(new byte[]{});
    }

    /**
     * A missing or empty record changes nothing and keeps the cached form.
     */
    public static void loadSettings() {
        String savedSettings;
        if ((savedSettings = RMS.loadRMSString(settingsKey)) != null && savedSettings.length() != 0) {
            String[] parts;
            // Records with fewer than constantTable[5] lines are ignored apart from the cache
            // reset below. The line each value comes from is picked by table entries, so the order
            // must match the six lines that saveSettings writes.
            if ((parts = Config.splitString(savedSettings, "\n")).length >= constantTable[5]) {
                Config.timedEventEnabled = "1".equals(parts[constantTable[1]]);
                try { Config.targetDay = Integer.parseInt(parts[constantTable[3]].trim()); } catch (Exception e) { Config.targetDay = constantTable[6]; }
                try { Config.scheduleDay = Integer.parseInt(parts[constantTable[4]].trim()); } catch (Exception e) { Config.scheduleDay = constantTable[6]; }
                try { Config.thirdValue = Integer.parseInt(parts[constantTable[2]].trim()); } catch (Exception e) { Config.thirdValue = constantTable[6]; }
                // The fourth value falls back to constantTable[1], while the others fall back to
                // constantTable[6], matching saveSettings.
                try { Config.fourthValue = Integer.parseInt(parts[constantTable[0]].trim()); } catch (Exception e) { Config.fourthValue = constantTable[1]; }
                // The fifth line is read only when the record has at least constantTable[7] lines,
                // so a shorter record keeps the current fifth value.
                if (parts.length >= constantTable[7]) { try { Config.fifthValue = Integer.parseInt(parts[constantTable[5]].trim()); } catch (Exception e) { Config.fifthValue = constantTable[6]; } }
            }
            // Dropping the instance makes the next getInstance show the values just loaded.
            instance = null;
        }
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String dec(byte[] data) {
        int len = data.length - 2; byte[] body = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) body[i] = (byte)((((data[i] & 0xFF) ^ (i * 13) & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        // This is the same 16-bit multiply-by-31 checksum as in the other settings form, compared
        // with the trailing two bytes read as a big-endian number.
        int sum = 0; for (int j = 0; j < len; j++) sum = sum * 31 + (body[j] & 0xFF) & 0xFFFF;
        if (sum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
        try { return new String(body, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /**
     * Any field that fails to parse, such as an empty third field, is stored as its default, and
     * that default is what gets written to the record.
     */
    private void saveSettings() {
        Config.timedEventEnabled = this.choiceGroup.isSelected(constantTable[1]);
        try { Config.targetDay = Integer.parseInt(this.targetDayField.getString().trim()); } catch (Exception e) { Config.targetDay = constantTable[6]; }
        try { Config.scheduleDay = Integer.parseInt(this.scheduleDayField.getString().trim()); } catch (Exception e) { Config.scheduleDay = constantTable[6]; }
        try { Config.thirdValue = Integer.parseInt(this.thirdValueField.getString().trim()); } catch (Exception e) { Config.thirdValue = constantTable[6]; }
        try { Config.fourthValue = Integer.parseInt(this.fourthValueField.getString().trim()); } catch (Exception e) { Config.fourthValue = constantTable[1]; }
        try { Config.fifthValue = Integer.parseInt(this.fifthValueField.getString().trim()); } catch (Exception e) { Config.fifthValue = constantTable[6]; }
        // Six lines are written in the fixed order flag, targetDay, scheduleDay, thirdValue,
        // fourthValue, fifthValue.
        RMS.saveRMSString(settingsKey,
            (Config.timedEventEnabled ? "1" : "0") + "\n"
            + Config.targetDay + "\n"
            + Config.scheduleDay + "\n"
            + Config.thirdValue + "\n"
            + Config.fourthValue + "\n"
            + Config.fifthValue);
        // Config.lastDay2 is reset after each save.
        Config.lastDay2 = constantTable[6];
        World.showMessage(savedMessage);
    }

    // Unpacks four chars of constantsData into each int.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
        // A length that is not a multiple of four loses its last partial group.
        String cd = constantsData; int n = cd.length() / 4; constantTable = new int[n];
        for (int i = 0; i < n; i++) constantTable[i] = (cd.charAt((i<<2)    ) << 24) | (cd.charAt((i<<2) + 1) << 16) | (cd.charAt((i<<2) + 2) << 8) | cd.charAt((i<<2) + 3);
    }

    /**
     * The instance is created lazily, so the first call builds the widgets from whatever Config
     * holds at that moment.
     */
    public static SettingsForm getInstance() {
        if (instance == null) { instance = new SettingsForm(); }
        return instance;
    }

    @Override
    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd == this.okCommand) { saveSettings(); }
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
        // Clearing the cache after OK or cancel means that reopening the screen rebuilds it from
        // Config, dropping any unsaved edits.
        instance = null;
    }
}
