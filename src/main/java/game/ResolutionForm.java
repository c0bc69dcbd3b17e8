/*
 * Lets the user change the screen width and height stored in Config, using a form with two text
 * fields and OK and cancel commands. A static initializer sets the labels and a number table
 * before any instance exists, and the constructor uses both to prefill the fields with the current
 * Config values. showForm puts the form on the MIDlet display. commandAction writes the parsed
 * values back on OK, shows an error alert if either value fails to parse, and otherwise returns to
 * the game canvas.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class ResolutionForm extends Form implements CommandListener {
    private final TextField widthField;
    private final TextField heightField;
    private final Command okCommand;
    private static String formTitle;
    private static String widthLabel;
    private static String heightLabel;
    private static String okLabel;
    private static String cancelLabel;
    private static String savedMessage;
    private static String errorTitle;
    private static String errorMessage;
    private static int[] numbers;
    private static String numberTable;
    // Always equal to itself, so the checks against it never run.
    private static int opaqueGuard;

    static {
        // Order matters here, because initNumbers reads numberTable, which initStrings sets.
        initStrings();
        initNumbers();
    }

    public ResolutionForm() {
        super(formTitle);
        // numbers[0] and numbers[1] are passed as the field's maximum size and input constraints.
        this.append(this.widthField = new TextField(widthLabel, String.valueOf(Config.screenWidth), numbers[0], numbers[1]));
        this.append(this.heightField = new TextField(heightLabel, String.valueOf(Config.screenHeight), numbers[0], numbers[1]));
        this.addCommand(this.okCommand = new Command(okLabel, numbers[2], numbers[3]));
        this.addCommand(new Command(cancelLabel, numbers[4], numbers[3]));
        this.setCommandListener(this);
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        formTitle = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        okLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        errorMessage = decodeString(new byte[]{});
        numberTable = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        String table = numberTable;
        // Any chars past the last multiple of four are ignored, so a 10-char table yields two
        // ints.
        int count = table.length() / 4;
        numbers = new int[count];

        // Every four chars of the table form one big-endian int.
        for(int index = 0; index < count; ++index) {
            // For chars 0, 0, 1, 44 this gives 1*256+44 = 300; a char above 255 would overlap the
            // neighbouring byte.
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
            // Each byte is XORed with its index times 13 and one key byte, then a second key byte
            // is subtracted, all modulo 256; both key positions are masked to 0..15.
            decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;

        for(index = 0; index < length; ++index) {
            // The rolling hash is kept to 16 bits: decoded bytes 65 and 66 give 65, then 65*31+66
            // = 2081, stored as the two bytes 0x08, 0x21.
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }

        // The last two bytes hold the checksum of the decoded text.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != expected) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {

        // Any other command, such as cancel, leaves Config unchanged and goes straight to the game
        // canvas.
        if (command == this.okCommand) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);

            try {
                Config.screenWidth = Integer.parseInt(this.widthField.getString());
                // Width is stored before height is parsed, so if only the height text is invalid,
                // the new width still stays in Config.
                Config.screenHeight = Integer.parseInt(this.heightField.getString());
                MainCanvas.showInfo(savedMessage);
            } catch (Exception e) {
                // The early return leaves the alert on screen instead of the game canvas; the
                // finally block still runs.
                Display.getDisplay(GameMidlet.midlet).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            } finally {
                try {
                    out.close();
                    stream.close();
                } catch (IOException e) {
                }
            }

        }

        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
    }

    public final void showForm() {

        Display.getDisplay(GameMidlet.midlet).setCurrent(this);
    }
}
