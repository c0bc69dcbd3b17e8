/*
 * Shows a form with a one-item ChoiceGroup and a row of numeric text fields, seeded from
 * Config.levelsEnabled and Config.levelValues, and writes the edits back to Config and to RMS when
 * saved. The static initializer first turns embedded byte arrays into labels and keys with
 * decodeString, then unpacks one decoded string into the numbers table that sizes the fields and
 * supplies command types, indexes and defaults. That order is required because initNumbers reads
 * numberSource. A save ends with World.navigate, and every command then shows MainMenu2.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class LevelForm extends Form implements CommandListener {

    private static String title;
    private static String saveLabel;
    private static String backLabel;
    private static String itemLabel;
    private static String nextScreenKey;
    private static String numberSource;
    private static int[] numbers;
    /**
     * Instance initializers run after the static block, so numbers is already filled when this
     * array is sized by numbers[0].
     */
    private final TextField[] levelFields = new TextField[numbers[0]];

    private final Command saveCommand;
    private final Command backCommand;

    static {
        // Must run before initNumbers, which parses the numberSource string set here.
        initStrings();
        initNumbers();
    }

    private final ChoiceGroup optionGroup;

    private static String fieldNamePrefix;
    private static String fieldNameSuffix;
    private static String storageKey;
    private static int guardFlag;

    public LevelForm() {
        super(title);
        // MIDP Command arguments are label, command type and priority, all taken from the numbers
        // table.
        saveCommand = new Command(saveLabel, numbers[1], numbers[2]);
        backCommand = new Command(backLabel, numbers[3], numbers[4]);

        // Only the slot at numbers[2] gets a label; the array length comes from numbers[4].
        String[] items = new String[numbers[4]];
        items[numbers[2]] = itemLabel;
        optionGroup = new ChoiceGroup("", numbers[5], items, null);
        // The item is only set when levels are enabled; otherwise it keeps the ChoiceGroup's
        // initial state.
        if (Config.levelsEnabled) optionGroup.setSelectedIndex(numbers[2], numbers[4] != 0);
        append(optionGroup);

        for (int i = numbers[2]; i < numbers[0]; i++) {
            // Uses the stored value when Config.levelValues exists and reaches index i, and
            // numbers[6] otherwise, so a short or missing array still fills every field.
            int v = (Config.levelValues != null && i < Config.levelValues.length) ? Config.levelValues[i] : numbers[6];
            // The label puts the index offset by numbers[4] between the prefix and suffix;
            // numbers[7] is the maximum text size and numbers[5] the input constraints.
            levelFields[i] = new TextField(fieldNamePrefix + (i + numbers[4]) + fieldNameSuffix, String.valueOf(v), numbers[7], numbers[5]);
            append(levelFields[i]);
        }

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    @Override
    public final void commandAction(Command c, Displayable d) {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }
        if (c == saveCommand) {
            Config.levelsEnabled = optionGroup.isSelected(numbers[2]);
            // A missing or too short array is replaced by a new zeroed one; the loop below then
            // refills every slot it covers.
            if (Config.levelValues == null || Config.levelValues.length < numbers[0]) Config.levelValues = new int[numbers[0]];

            // The record is the flag followed by ";"-separated values, e.g. enabled with fields 3
            // and 5 gives "1;3;5".
            StringBuffer s = new StringBuffer(Config.levelsEnabled ? "1" : "0");
            int i;
            for (i = numbers[2]; i < numbers[0]; i++) {
                // Empty, non-numeric or out-of-range text throws, and the catch stores numbers[6]
                // instead, so the saved record always holds integers.
                try { Config.levelValues[i] = Integer.parseInt(levelFields[i].getString().trim()); }
                catch (Exception e) { Config.levelValues[i] = numbers[6]; }
                s.append(";").append(Config.levelValues[i]);
            }

            RMS.saveRMSString(storageKey, s.toString());
            World.navigate(nextScreenKey);
        }
        // Runs for Save and for any other command alike.
        Display.getDisplay(GameMidlet.midlet).setCurrent(MainMenu2.getInstance());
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
            // Each output byte is the input byte XORed with i*13 and the key byte at (i*7+3)&15,
            // minus the key byte at i&15, kept to 8 bits; both key indices are masked to 0..15.
            decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        // reused as the checksum of the decoded bytes
        i = 0;

        int j;
        for(j = 0; j < length; ++j) {
            // A 16-bit rolling hash: for decoded bytes 65 and 66 it goes 65, then 65*31+66 = 2081.
            i = i * 31 + (decoded[j] & 255) & 65535;
        }

        // The last two input bytes hold the expected hash, high byte first; a mismatch yields an
        // empty string instead of garbled text.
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
        data = new byte[]{(byte) -89, (byte) 1, (byte) 100, (byte) 68, (byte) -98, (byte) 26, (byte) 65, (byte) -32, (byte) -41, (byte) -39, (byte) -102, (byte) -52, (byte) -122, (byte) 92, (byte) -1, (byte) 112, (byte) 34, (byte) -106, (byte) 101, (byte) 15, (byte) 39, (byte) 0} ;
        itemLabel = decodeString(data);
        data = new byte[]{} ;
        fieldNamePrefix = decodeString(data);
        data = new byte[]{} ;
        fieldNameSuffix = decodeString(data);
        data = new byte[]{} ;
        storageKey = decodeString(data);
        data = new byte[]{} ;
        nextScreenKey = decodeString(data);
        data = new byte[]{} ;
        numberSource = decodeString(data);
    }

    private static void initNumbers() {
        if (guardFlag != guardFlag) {
            int ignored = guardFlag;
        }

        String source = numberSource;
        // Four characters make one int; one to three trailing characters are dropped, and an empty
        // source gives an empty table.
        int count = source.length() / 4;
        numbers = new int[count];

        for(int k = 0; k < count; ++k) {
            // Characters are packed high to low, e.g. '\0','\0','\1','\2' give 258.
            numbers[k] = source.charAt(k * 4) << 24 | source.charAt(k * 4 + 1) << 16 | source.charAt(k * 4 + 2) << 8 | source.charAt(k * 4 + 3);
        }
    }
}
