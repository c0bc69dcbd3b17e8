/*
 * Lets the user edit GameSession.dailyResetEnabled, resetDayA and resetDayB, and keeps them in one
 * newline-separated string record. loadSettings reads that record back into GameSession, while
 * saveSettings copies the form's values into GameSession and storage. getInstance builds one form
 * lazily. The form is dropped after each command and after a stored record is loaded, so the next
 * request rebuilds it from current values. The static initializer decodes the strings before
 * unpacking the integer table, and the instance field initializers rely on both.
 */
package app.strings;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class GameSettingsForm extends Form implements CommandListener
{

    private final ChoiceGroup flagChoice;
    private static String saveLabel;
    private static String cancelLabel;
    private static String settingsRmsKey;
    private final TextField secondField;
    private static String secondFieldLabel;
    private static String confirmMessage;
    /**
     * Built per instance from table entries, which the static initializer has filled before any
     * constructor runs.
     */
    private final Command saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
    private final TextField firstField;
    private static String title;
    private static String firstFieldLabel;
    private static String tableSource;
    private static String flagItemLabel;
    private static int[] intTable;
    private static GameSettingsForm instance;
    private static int unusedFlag;
    private final Command cancelCommand = new Command(cancelLabel, intTable[2], intTable[3]);

    static 
    {
        initStrings();
        loadIntTable();
    }

    private GameSettingsForm()
    {
        super(title);
        int type = intTable[4];
        // Only the slot at intTable[1] is given a label, and the ChoiceGroup type also comes from
        // the table.
        String[] options = new String[intTable[3]];
        options[intTable[1]] = flagItemLabel;
        flagChoice = new ChoiceGroup("", type, options, null);
        // The item stays unselected unless the flag is already on.
        if(GameSession.dailyResetEnabled)
            flagChoice.setSelectedIndex(intTable[1], intTable[3] != 0);
        append(flagChoice);
        // Negative values are shown as "0".
        append(firstField = new TextField(firstFieldLabel, GameSession.resetDayA >= 0 ? String.valueOf(GameSession.resetDayA) : "0", intTable[2], intTable[4]));
        append(secondField = new TextField(secondFieldLabel, GameSession.resetDayB >= 0 ? String.valueOf(GameSession.resetDayB) : "0", intTable[2], intTable[4]));
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public static void loadSettings()
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        String raw;
        // A missing or empty record leaves GameSession untouched and keeps any cached instance.
        if((raw = RMS.loadRMSString(settingsRmsKey)) != null && raw.length() != 0)
        {
            String fields[];
            // Records with fewer than intTable[2] fields are ignored, though the instance is still
            // dropped.
            if((fields = GameSession.splitString(raw, "\n")).length >= intTable[2])
            {
                // Any text other than exactly "1" turns the flag off.
                GameSession.dailyResetEnabled = "1".equals(fields[intTable[1]]);
                try
                {
                    GameSession.resetDayA = Integer.parseInt(fields[intTable[3]].trim());
                }
                catch(Exception _ex)
                {
                    // An unparsable number falls back to intTable[5], both here and in
                    // saveSettings.
                    GameSession.resetDayA = intTable[5];
                }
                try
                {
                    GameSession.resetDayB = Integer.parseInt(fields[intTable[4]].trim());
                }
                catch(Exception _ex)
                {
                    GameSession.resetDayB = intTable[5];
                }
            }
            // Dropping the cached form makes the next getInstance show the loaded values.
            instance = null;
        }
    }

    private void saveSettings()
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        // The flag is read from the same choice slot the constructor selects.
        GameSession.dailyResetEnabled = flagChoice.isSelected(intTable[1]);
        try
        {
            GameSession.resetDayA = Integer.parseInt(firstField.getString().trim());
        }
        catch(Exception _ex)
        {
            GameSession.resetDayA = intTable[5];
        }
        try
        {
            GameSession.resetDayB = Integer.parseInt(secondField.getString().trim());
        }
        catch(Exception _ex)
        {
            GameSession.resetDayB = intTable[5];
        }
        // Writes the flag, then the first value, then the second, one per line; for example, on, 3
        // and 5 give "1\n3\n5", which loadSettings splits and parses back.
        RMS.saveRMSString(settingsRmsKey, (GameSession.dailyResetEnabled ? "1" : "0") + "\n" + GameSession.resetDayA + "\n" + GameSession.resetDayB);
        // lastDay is set to the same intTable[5] value used as the parse fallback.
        GameSession.lastDay = intTable[5];
        GameState.showMessage(confirmMessage);
    }

    @Override
    public final void commandAction(Command command, Displayable resp)
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        // Any other command only closes the form.
        if(command == saveCommand)
            saveSettings();
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
        // Clearing the instance means a reopened form is rebuilt from GameSession rather than
        // showing discarded edits.
        instance = null;
    }

    // Each group of four chars in the table string packs one int, high byte first.
    private static void loadIntTable()
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        // Same packing as in DataSettingsForm: four chars per int, with any remainder of fewer
        // than four chars ignored.
        String table = tableSource;
        int count = table.length() / 4;
        intTable = new int[count];
        for(int idx = 0; idx < count; idx++)
            intTable[idx] = table.charAt(idx * 4) << 24 | table.charAt(idx * 4 + 1) << 16 | table.charAt(idx * 4 + 2) << 8 | table.charAt(idx * 4 + 3);

    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte raw[])
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        // The last two bytes are the big-endian checksum, and the rest is payload.
        int out_len = raw.length - 2;
        byte result[] = new byte[out_len];
        byte key[] = {};
        for(int i = 0; i < out_len; i++)
            result[i] = (byte)(((raw[i] & 0xff) ^ (i * 13 & 0xff) ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);

        // The same 16-bit base-31 checksum as in DataSettingsForm, compared against the trailing
        // bytes.
        int hash = 0;
        for(int i = 0; i < out_len; i++)
            hash = hash * 31 + (result[i] & 0xff) & 0xffff;

        int expected = ((raw[out_len] & 0xff) << 8) | (raw[out_len + 1] & 0xff);
        if(hash != expected)
            return "";
        try
        {
            return new String(result, 0, out_len, "UTF-8");
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    public static GameSettingsForm getInstance()
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        // Creates the form on first use; it stays cached until commandAction or loadSettings
        // clears it.
        if(instance == null)
            instance = new GameSettingsForm();
        return instance;
    }

    private static void initStrings()
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        // Runs before loadIntTable, which needs tableSource.
        title = decodeString(new byte[] {});
        saveLabel = decodeString(new byte[] {});
        cancelLabel = decodeString(new byte[] {});
        flagItemLabel = decodeString(new byte[] {});
        firstFieldLabel = decodeString(new byte[] {});
        secondFieldLabel = decodeString(new byte[] {});
        settingsRmsKey = decodeString(new byte[] {});
        confirmMessage = decodeString(new byte[] {});
        tableSource = decodeString(new byte[] {});
    }
}
