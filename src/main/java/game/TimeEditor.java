/*
 * Shows and edits CommandHandler.lastTickClock on a form with three text fields and OK and Cancel
 * commands. getInstance builds one shared form lazily; showTime fills the fields from the clock
 * and displays the form; commandAction writes the edited value back on OK and, for any command,
 * returns to GameCanvas.instance. Labels and the field and command parameters come from strings
 * decoded and a constant table unpacked in the static block, so initStrings must precede
 * initNumbers.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class TimeEditor extends Form implements CommandListener {
    private TextField hoursField;
    private TextField minutesField;
    private TextField secondsField;
    private Command okCommand;

    private static String title;
    private static String hoursLabel;
    private static String minutesLabel;
    private static String secondsLabel;
    private static String okLabel;
    private static String cancelLabel;
    private static String numberSource;

    private static int[] numbers;
    private static int guard = 0;

    private static TimeEditor instance = null;

    static {
        initStrings();
        initNumbers();
    }

    public TimeEditor() {
        super(title);
        // All three fields share the same maximum size and constraints, numbers[0] and numbers[1].
        hoursField = new TextField(hoursLabel, "", numbers[0], numbers[1]);
        append(hoursField);
        minutesField = new TextField(minutesLabel, "", numbers[0], numbers[1]);
        append(minutesField);
        secondsField = new TextField(secondsLabel, "", numbers[0], numbers[1]);
        append(secondsField);
        okCommand = new Command(okLabel, numbers[2], numbers[3]);
        addCommand(okCommand);
        // Cancel needs no stored reference because commandAction treats every command other than
        // okCommand alike.
        Command cancelCmd = new Command(cancelLabel, numbers[4], numbers[3]);
        addCommand(cancelCmd);
        setCommandListener(this);
    }

    private static void initStrings() {
        if (guard != 0) {
            return;
        }
        title = decodeString(new byte[]{});
        hoursLabel = decodeString(new byte[]{});
        minutesLabel = decodeString(new byte[]{});
        secondsLabel = decodeString(new byte[]{(byte)161, (byte)174, (byte)13, (byte)0, (byte)23, (byte)98, (byte)51, (byte)90, (byte)110, (byte)182});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        numberSource = decodeString(new byte[]{});
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        if (guard != 0) {
            return;
        }
        String src = numberSource;
        int count = src.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = ((int)src.charAt(i * 4) << 24)
                | ((int)src.charAt(i * 4 + 1) << 16)
                | ((int)src.charAt(i * 4 + 2) << 8)
                | (int)src.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (guard != 0) {
            return "";
        }
        // The last two bytes are the check value, not payload.
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];

        byte[] keyBytes = new byte[]{};

        for (int j = 0; j < dataLen; j++) {
            byte enc = encoded[j];
            byte keyByte = keyBytes[(j * 7 + 3) & 0xF];
            int result = ((int)enc & 0xFF) ^ (j * 13 & 0xFF) ^ ((int)keyByte & 0xFF);
            // Each byte is XORed with j * 13 and a key byte, then the key byte at j & 0xF is
            // subtracted modulo 256.
            decoded[j] = (byte)((result - ((int)keyBytes[j & 0xF] & 0xFF)) & 0xFF);
        }

        int hash = 0;
        for (int k = 0; k < dataLen; k++) {
            hash = (hash * 31 + ((int)decoded[k] & 0xFF)) & 0xFFFF;
        }

        int checkval = (((int)encoded[dataLen] & 0xFF) << 8) | ((int)encoded[dataLen + 1] & 0xFF);
        if (hash != checkval) {
            return "";
        }

        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void showTime() {
        if (guard != 0) {
            return;
        }
        long totalMs = CommandHandler.lastTickClock;
        // Each field shows the unit one step coarser than its label: 7,384,000 ms gives 123
        // minutes and 2 hours, so the seconds field shows 3, the minutes field 2 and the hours
        // field 0.
        long minutes = totalMs / 60000L;
        long hours = minutes / 60L;
        long days = hours / 60L;

        secondsField.setString(String.valueOf(minutes % 60L));
        minutesField.setString(String.valueOf(hours % 60L));
        hoursField.setString(String.valueOf(days));

        // The form is shown on the MIDlet's display only after the fields are filled.
        Display.getDisplay(GameMidlet.midlet).setCurrent(this);
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        if (guard != 0) {
            return;
        }
        if (cmd == okCommand) {
            // Fields that fail to parse keep numbers[3]; parsing stops at the first failure, so
            // every later field keeps it too.
            int hrs = numbers[3];
            int mins = numbers[3];
            int secs = numbers[3];
            try {
                hrs = Integer.parseInt(hoursField.getString());
                mins = Integer.parseInt(minutesField.getString());
                secs = Integer.parseInt(secondsField.getString());
            } catch (Exception e) {
            }
            // Inverse of showTime: the seconds field counts as minutes, the minutes field as hours
            // and the hours field as numbers[5] hours each, so fields 0, 2, 3 give 123 minutes or
            // 7,380,000 ms, dropping the sub-minute remainder.
            long totalMs = ((long)(hrs * numbers[5] + mins) * 60L + (long)secs) * 60L * 1000L;
            CommandHandler.lastTickClock = totalMs;
        }

        // Every command returns to the game canvas and restores its full-screen flag from
        // numbers[6].
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
        GameCanvas.instance.setFullScreenMode(numbers[6] != 0);
    }

    public static TimeEditor getInstance() {
        if (guard != 0) {
            return null;
        }
        // Built on the first call only; later calls reuse the same form and its fields.
        if (instance == null) {
            instance = new TimeEditor();
        }
        return instance;
    }
}
