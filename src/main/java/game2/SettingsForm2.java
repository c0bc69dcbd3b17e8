/*
 * Edits sound and five numeric settings held in Config, through a single shared form that
 * getInstance builds lazily from the current Config values. loadSettings reads a newline-separated
 * record from RMS into Config, and saveSettings writes the form back to Config and RMS in the
 * order sound, min, max, step, count, limit. Both loadSettings and commandAction set the cached
 * instance to null, so the next getInstance rebuilds the form from Config rather than showing
 * stale fields. As in the other form, the static block decodes embedded labels and keys first and
 * then unpacks the numbers table that supplies command types, indexes, field sizes and fallback
 * values.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {

    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String soundItemLabel;
    private static String minValueLabel;
    private static String maxValueLabel;
    private static String stepLabel;
    private static String countLabel;
    private static String limitLabel;
    private static String storageKey;
    private static String nextScreenKey;
    private static String numberSource;
    private static int[] numbers;
    static {
        // Must precede initNumbers, which parses numberSource.
        initStrings();
        initNumbers();
    }

    // ============================================================
    // State
    // ============================================================

    private static SettingsForm2 instance;
    private static int guardFlag; // used by guard comparisons

    private final TextField minValueField;
    private final TextField maxValueField;
    private final TextField stepField;
    private final TextField countField;
    private final TextField limitField;
    private final ChoiceGroup soundChoice;

    /**
     * Field initializers run after the static block, so the numbers table is ready here.
     */
    private final Command saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
    private final Command backCommand = new Command(backLabel, numbers[2], numbers[3]);

    /**
     * Constructor: initializes the settings form with current config values.
     * Called from getInstance().
     */
    private SettingsForm2() {
        super(title);

        // Sound checkbox
        String[] items = new String[numbers[3]];
        // Only the slot at numbers[1] is labelled; the array length is numbers[3].
        items[numbers[1]] = soundItemLabel;
        // numbers[4] is the choice type here and also the constraints value of every text field
        // below.
        soundChoice = new ChoiceGroup("", numbers[4],
                items, null);
        // Selects the sound item only when sound is enabled; otherwise it stays in its initial
        // state.
        if (Config.soundEnabled) soundChoice.setSelectedIndex(numbers[1], numbers[3] != 0);
        append(soundChoice);

        // Min value field
        minValueField = new TextField(minValueLabel,
                Config.minValue >= 0 ? String.valueOf(Config.minValue) : "0",
                numbers[2], numbers[4]);
        append(minValueField);

        // Max value field
        maxValueField = new TextField(maxValueLabel,
                Config.maxValue >= 0 ? String.valueOf(Config.maxValue) : "0",
                numbers[2], numbers[4]);
        append(maxValueField);

        // Step field
        stepField = new TextField(stepLabel,
                Config.step >= 0 ? String.valueOf(Config.step) : "",
                numbers[5], numbers[4]);
        append(stepField);

        // Count field
        countField = new TextField(countLabel,
                String.valueOf(Config.count),
                numbers[2], numbers[4]);
        append(countField);

        // Limit field
        limitField = new TextField(limitLabel,
                Config.limit >= 0 ? String.valueOf(Config.limit) : "",
                numbers[5], numbers[4]);
        append(limitField);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // ============================================================
    // Settings loading/saving
    // ============================================================

    /**
     * Load settings from RMS and apply to Config.
     * Format: "soundEnabled\nminValue\nmaxValue\nstep\ncount\nlimit"
     */
    public static void loadSettings() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }

        String s;
        // A null or empty record leaves Config and the cached form untouched.
        if ((s = RMS.loadRMSString(storageKey)) != null && s.length() != 0) {
            String[] parts;
            // A record with fewer than numbers[5] lines changes no setting, but the cached form is
            // still cleared below.
            if ((parts = Config.splitString(s, "\n")).length >= numbers[5]) {

                // Only the exact, untrimmed text "1" enables sound; any other text disables it.
                Config.soundEnabled = "1".equals(parts[numbers[1]]);

                try {
                    Config.minValue = Integer.parseInt(parts[numbers[3]].trim());
                } catch (Exception e) {
                    Config.minValue = numbers[6];
                }

                try {
                    Config.maxValue = Integer.parseInt(parts[numbers[4]].trim());
                } catch (Exception e) {
                    Config.maxValue = numbers[6];
                }

                try {
                    Config.step = Integer.parseInt(parts[numbers[2]].trim());
                } catch (Exception e) {
                    Config.step = numbers[6];
                }

                try {
                    Config.count = Integer.parseInt(parts[numbers[0]].trim());
                } catch (Exception e) {
                    // An unreadable count falls back to numbers[1], while the other fields fall
                    // back to numbers[6].
                    Config.count = numbers[1];
                }

                // The limit line is optional; when the record is shorter than numbers[7] lines,
                // Config.limit keeps its previous value.
                if (parts.length >= numbers[7]) {
                    try {
                        Config.limit = Integer.parseInt(parts[numbers[5]].trim());
                    } catch (Exception e) {
                        Config.limit = numbers[6];
                    }
                }
            }
            // Drops the cached form so that the next getInstance shows the values just loaded.
            instance = null;
        }
    }

    private static void initStrings() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }

        byte[] data = new byte[]{} ;
        title = decodeString(data);
        data = new byte[]{} ;
        saveLabel = decodeString(data);
        data = new byte[]{} ;
        backLabel = decodeString(data);
        data = new byte[]{} ;
        soundItemLabel = decodeString(data);
        data = new byte[]{} ;
        minValueLabel = decodeString(data);
        data = new byte[]{} ;
        maxValueLabel = decodeString(data);
        data = new byte[]{} ;
        stepLabel = decodeString(data);
        data = new byte[]{} ;
        countLabel = decodeString(data);
        data = new byte[]{} ;
        limitLabel = decodeString(data);
        data = new byte[]{} ;
        storageKey = decodeString(data);
        data = new byte[]{} ;
        nextScreenKey = decodeString(data);
        data = new byte[]{} ;
        numberSource = decodeString(data);
    }

    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{} ;

        int i;
        for(i = 0; i < length; ++i) {
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        // reused as the checksum of the decoded bytes
        i = 0;

        int j;
        for(j = 0; j < length; ++j) {
            i = i * 31 + (decoded[j] & 255) & 65535;
        }

        if (i != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Save form values to Config, persist them to RMS and notify via World.navigate.
     */
    private void saveSettings() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }

        // Reads the state of the single sound item.
        Config.soundEnabled = soundChoice.isSelected(numbers[1]);

        try {
            // Empty, non-numeric or out-of-range text throws, and the catch stores the fallback,
            // so Config always ends up with an integer.
            Config.minValue = Integer.parseInt(minValueField.getString().trim());
        } catch (Exception e) {
            Config.minValue = numbers[6];
        }

        try {
            Config.maxValue = Integer.parseInt(maxValueField.getString().trim());
        } catch (Exception e) {
            Config.maxValue = numbers[6];
        }

        try {
            Config.step = Integer.parseInt(stepField.getString().trim());
        } catch (Exception e) {
            Config.step = numbers[6];
        }

        try {
            Config.count = Integer.parseInt(countField.getString().trim());
        } catch (Exception e) {
            Config.count = numbers[1];
        }

        try {
            Config.limit = Integer.parseInt(limitField.getString().trim());
        } catch (Exception e) {
            Config.limit = numbers[6];
        }

        // For sound on with values 1, 9, 2, 3 and -1 the record is "1\n1\n9\n2\n3\n-1";
        // loadSettings reads it back by splitting on "\n".
        RMS.saveRMSString(storageKey,
                (Config.soundEnabled ? "1" : "0") + "\n"
                + Config.minValue + "\n"
                + Config.maxValue + "\n"
                + Config.step + "\n"
                + Config.count + "\n"
                + Config.limit);

        // Config.savedDay is reset to numbers[6] each time settings are saved.
        Config.savedDay = numbers[6];

        World.navigate(nextScreenKey);
    }

    private static void initNumbers() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }

        String source = numberSource;
        int count = source.length() / 4;
        numbers = new int[count];

        for(int k = 0; k < count; ++k) {
            // Characters are packed high to low into one int per four characters; leftover
            // trailing characters are ignored.
            numbers[k] = source.charAt(k * 4) << 24 | source.charAt(k * 4 + 1) << 16 | source.charAt(k * 4 + 2) << 8 | source.charAt(k * 4 + 3);
        }

    }

    // ============================================================
    // Singleton access
    // ============================================================

    /**
     * Returns the shared SettingsForm2 instance.
     * Creates it when none exists.
     */
    public static SettingsForm2 getInstance() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }

        // Built only when absent, so the form shows Config as it was when first requested after
        // the last reset.
        if (instance == null) {
            instance = new SettingsForm2();
        }

        return instance;
    }

    // ============================================================
    // Event handling
    // ============================================================

    /**
     * Handle Save/Back commands.
     * Save: parse fields to Config, persist to RMS, navigate back.
     * Back: discard changes, return to main menu.
     */
    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }

        // Only Save reads the fields; with Back the edits are dropped because the form is
        // discarded below.
        if (cmd == saveCommand) {
            // Save all field values and persist
            saveSettings();
        }

        // Navigate back to main menu (both Save and Back lead here)
        Display.getDisplay(GameMidlet.midlet).setCurrent(MainMenu2.getInstance());
        // Clearing the instance makes the next getInstance build a new form from Config, so
        // unsaved text is not shown again.
        instance = null;
    }
}
