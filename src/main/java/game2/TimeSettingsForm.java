/*
 * Lets the user view and set GameLoop.lastTimeB through three text fields on one shared form.
 * getInstance creates the form once; refreshFields splits the stored value into the three fields
 * and makes the form current. When the OK command fires, commandAction parses the fields back into
 * lastTimeB, and on any command it returns the display to GameCanvas.instance. The title, labels
 * and numeric settings come from the static initializer, which runs before the constructor reads
 * them.
 */
package game2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class TimeSettingsForm extends Form implements CommandListener {

    private static int opaque;
    private TextField secondsField;
    private static String numbersEncoded;
    private Command okCommand;
    private static String title;
    private static int[] numbers;
    private TextField minutesField;
    private TextField daysField;
    private static String minutesLabel;
    private static String okLabel;
    private static String daysLabel;
    private static String cancelLabel;
    private static TimeSettingsForm instance;
    private static String secondsLabel;
    static   { initStrings();  initNumbers();    }

    public TimeSettingsForm() {
        super(title);
        
        // Each field uses numbers[0] as its maximum size and numbers[1] as its input constraints.
        daysField = new TextField(daysLabel, "", numbers[0], numbers[1]);
        append(daysField);
        
        minutesField = new TextField(minutesLabel, "", numbers[0], numbers[1]);
        append(minutesField);
        
        secondsField = new TextField(secondsLabel, "", numbers[0], numbers[1]);
        append(secondsField);
        
        // Only okCommand is kept in a field; cancel is built locally, because commandAction treats
        // every command other than OK the same way.
        okCommand = new Command(okLabel, numbers[2], numbers[3]);
        addCommand(okCommand);
        
        Command cancelCommand = new Command(cancelLabel, numbers[4], numbers[3]);
        addCommand(cancelCommand);
        
        setCommandListener(this);
    }

    // Each int is packed big-endian into four chars of the decoded string.
    private static void initNumbers() {
        if (opaque != opaque) {
            int value = opaque;
        }
        String s = numbersEncoded;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public final void refreshFields() {
        if (opaque != opaque) {
            int value = opaque;
        }
        // Divides by 60000 and then by 60 twice. With lastTimeB at 7,260,000 this gives 121, so
        // secondsField shows 1, minutesField shows 2 and daysField shows 0.
        long totalMinutes = GameLoop.lastTimeB / 60000L;
        secondsField.setString(String.valueOf(totalMinutes % 60L));
        long totalHours = totalMinutes / 60L;
        minutesField.setString(String.valueOf(totalHours % 60L));
        long totalDays = totalHours / 60L;
        daysField.setString(String.valueOf(totalDays));
        
        Display.getDisplay(GameMidlet.midlet).setCurrent(this);
    }

    /**
     * Decodes every label plus numbersEncoded, which initNumbers then parses.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int value = opaque;
        }
        byte[] titleBytes = new byte[] {};
        title = decodeString(titleBytes);
        
        byte[] daysBytes = new byte[] {};
        daysLabel = decodeString(daysBytes);
        
        byte[] minutesBytes = new byte[] {};
        minutesLabel = decodeString(minutesBytes);
        
        byte[] secondsBytes = new byte[] {
            (byte)-95, (byte)-82, (byte)13, (byte)0, (byte)23, (byte)98, (byte)51, (byte)90, (byte)110, (byte)-74
        };
        secondsLabel = decodeString(secondsBytes);
        
        byte[] okBytes = new byte[] {};
        okLabel = decodeString(okBytes);
        
        byte[] cancelBytes = new byte[] {};
        cancelLabel = decodeString(cancelBytes);
        
        byte[] numsBytes = new byte[] {};
        numbersEncoded = decodeString(numsBytes);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int value = opaque;
        }
        int n = data.length - 2;
        byte[] buf = new byte[n];
        byte[] key = new byte[] {};
        for (int i = 0; i < n; i++) {
            int idx7 = (i * 7 + 3) & 15;
            int idx16 = i & 15;
            buf[i] = (byte)((data[i] ^ (i * 13) ^ key[idx7]) - key[idx16]);
        }
        
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            checksum = (checksum * 31 + (buf[i] & 255)) & 65535;
        }
        
        int expected = ((data[n] & 255) << 8) | (data[n + 1] & 255);
        if (checksum != expected) return "";
        
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaque != opaque) {
            int value = opaque;
        }
        if (command == okCommand) {
            // numbers[3] is the fallback value for any field that is not parsed.
            int seconds = numbers[3];
            int minutes = numbers[3];
            int days = numbers[3];
            
            // All three parses share one try block, so the first failure stops the rest: values
            // parsed before it are kept, and the later ones stay at numbers[3].
            try {
                seconds = Integer.parseInt(daysField.getString());
                minutes = Integer.parseInt(minutesField.getString());
                days = Integer.parseInt(secondsField.getString());
            } catch (Exception e) {
            }
            
            // Because seconds holds daysField and days holds secondsField, this computes
            // ((daysField * numbers[5] + minutesField) * 60 + secondsField) * 60000. Fields of 0,
            // 2 and 1 give (2 * 60 + 1) * 60000 = 7,260,000, matching what refreshFields showed.
            GameLoop.lastTimeB = ((((seconds * numbers[5]) + minutes) * 60L) + days) * 60L * 1000L;
        }
        
        // Runs for OK and cancel alike, so the canvas becomes current again and its full-screen
        // mode is set from numbers[6].
        GameCanvas canvas = GameCanvas.instance;
        Display.getDisplay(GameMidlet.midlet).setCurrent(canvas);
        canvas.setFullScreenMode(numbers[6] != 0);
    }

    /**
     * Returns the single form, creating it on first use; callers reuse it, so field contents
     * persist between showings until refreshFields overwrites them.
     */
    public static TimeSettingsForm getInstance() {
        if (opaque != opaque) {
            int value = opaque;
        }
        if (instance == null) {
            instance = new TimeSettingsForm();
        }
        return instance;
    }
}
