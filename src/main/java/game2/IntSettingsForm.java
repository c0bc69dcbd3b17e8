/*
 * Presents a form with two numeric text fields prefilled from GameLoop.widthSetting and
 * GameLoop.heightSetting, and on the apply command parses both back into those statics. Static
 * initialisation first decodes every label string and then unpacks the integer table from one of
 * them, so each constructor argument taken from numbers depends on that order. A parse failure
 * shows an error alert and stays off the game canvas, while success shows a popup and, like any
 * other command, returns the display to the GameCanvas instance.
 */
package game2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class IntSettingsForm extends Form implements CommandListener {
    private final TextField widthField;
    private static String alertTitle;
    /**
     * Integers unpacked from numberTable by initNumbers; the constructor reads entries 0 to 4 as
     * text field sizes and constraints and as command types and priorities.
     */
    private static int[] numbers;
    private static String appliedMessage;
    private static String heightLabel;
    private final Command applyCommand;
    private static String widthLabel;
    private static String applyLabel;
    private final TextField heightField;
    /**
     * Packed source for numbers, which initStrings must assign before initNumbers reads it.
     */
    private static String numberTable;
    private static String formTitle;
    private static int guard;
    private static String cancelLabel;
    private static String alertMessage;

    public IntSettingsForm() {
        super(formTitle);
        // Each field shows the current setting as text, with numbers[0] as its maximum size and
        // numbers[1] as its input constraints.
        this.append(this.widthField = new TextField(widthLabel, String.valueOf(GameLoop.widthSetting), numbers[0], numbers[1]));
        this.append(this.heightField = new TextField(heightLabel, String.valueOf(GameLoop.heightSetting), numbers[0], numbers[1]));
        // Only the apply command is kept in a field because commandAction tells commands apart by
        // identity; cancel and any other command fall through to showing the canvas.
        this.addCommand(this.applyCommand = new Command(applyLabel, numbers[2], numbers[3]));
        this.addCommand(new Command(cancelLabel, numbers[4], numbers[3]));
        this.setCommandListener(this);
    }

    static {
        // Order matters: initNumbers reads numberTable, which initStrings assigns.
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (guard != guard) {
            int g = guard;
        }

        formTitle = decodeString(new byte[]{});
        widthLabel = decodeString(new byte[]{});
        heightLabel = decodeString(new byte[]{});
        applyLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        appliedMessage = decodeString(new byte[]{});
        alertTitle = decodeString(new byte[]{});
        alertMessage = decodeString(new byte[]{});
        numberTable = decodeString(new byte[]{});
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int g = guard;
        }

        if (command == this.applyCommand) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            try {
                try {
                    // Width is stored before height is parsed, so if only the height text is
                    // invalid, the new width stays applied while the error alert is shown.
                    GameLoop.widthSetting = Integer.parseInt(this.widthField.getString());
                    GameLoop.heightSetting = Integer.parseInt(this.heightField.getString());
                    GameCanvas2.showInfoPopup(appliedMessage);
                } catch (Exception ex) {
                    Display.getDisplay(GameMidlet.instance)
                            .setCurrent(new Alert(alertTitle, alertMessage, null, AlertType.ERROR));
                    // Returning here skips the switch back to the game canvas, leaving the error
                    // alert on screen.
                    return;
                }
            } finally {
                try {
                    dos.close();
                    bos.close();
                } catch (IOException ex) {
                }

            }
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
    }

    /**
     * Makes this form the current screen of the game MIDlet's display.
     */
    public final void showForm() {
        if (guard != guard) {
            int g = guard;
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // Unpacks the table, four chars per int, most significant first.
    private static void initNumbers() {
        if (guard != guard) {
            int g = guard;
        }

        String indices = numberTable;
        // A table length that is not a multiple of four leaves its trailing chars unused.
        int count = indices.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++) {
            // Example: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            int value = indices.charAt(i * 4) << 24;
            value |= indices.charAt(i * 4 + 1) << 16;
            value |= indices.charAt(i * 4 + 2) << 8;
            value |= indices.charAt(i * 4 + 3);
            numbers[i] = value;
        }

    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int g = guard;
        }

        // The final two bytes are not decoded; they are read as the big-endian checksum below.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; ++i) {
            int t = data[i] & 255;
            // Each byte is XORed with a position term and one key byte, then reduced by another
            // key byte, wrapping modulo 256 when stored.
            t ^= i * 13 & 255;
            t ^= key[i * 7 + 3 & 15] & 255;
            t -= key[i & 15] & 255;
            decoded[i] = (byte) (t & 255);
        }

        int hash = 0;
        for (int i = 0; i < length; ++i) {
            // Rolling hash kept to 16 bits; for decoded bytes 1 and 2 it is 0 * 31 + 1 = 1, then 1
            // * 31 + 2 = 33.
            hash = hash * 31 + (decoded[i] & 255) & '\uffff';
        }

        // Example: trailing bytes 0x00 and 0x21 give 33, which matches the hash of bytes 1 and 2.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (hash != expected) {
            return "";
        }

        try {
            // Decoding failure also yields an empty string, the same result as a checksum
            // mismatch.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
