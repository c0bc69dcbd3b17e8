/*
 * Builds one shared form whose title, command label and command numbers come from strings decoded
 * when the class loads. Its only command switches the display back to the game canvas. The static
 * block decodes the payloads and packs the number string before getInstance first builds the form,
 * which listens to its own command.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// The form that the options menu opens for its entry 4; its one command returns to the game.
public final class InfoForm extends Form implements CommandListener {
    /**
     * Created lazily by getInstance and then reused, so every caller shares one form.
     */
    private static InfoForm instance;
    private static String formTitle;
    private static String backLabel;
    private static int[] numbers;
    private static String numberTable;

    static {
        formTitle = decodeString(new byte[]{});
        backLabel = decodeString(new byte[]{});
        numberTable = decodeString(new byte[]{});
        numbers = new int[numberTable.length() / 4];
        for (int index = 0; index < numbers.length; ++index) {
            // Each group of four chars becomes one int, first char highest: chars 0, 0, 1, 44 give
            // 256 + 44 = 300. A trailing group of fewer than four chars is dropped by the division
            // above.
            numbers[index] = numberTable.charAt(index * 4) << 24 | numberTable.charAt(index * 4 + 1) << 16 | numberTable.charAt(index * 4 + 2) << 8 | numberTable.charAt(index * 4 + 3);
        }
    }

    private InfoForm() {
        super(formTitle);
        // numbers[0] and numbers[1] become the command's type and priority, so the number string
        // must hold at least eight chars.
        this.addCommand(new Command(backLabel, numbers[0], numbers[1]));
        this.setCommandListener(this);
    }

    public static InfoForm getInstance() {
        if (instance == null) {
            instance = new InfoForm();
        }
        return instance;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Any command, from any displayable, makes the game canvas current.
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
    }

    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        int index;
        for (index = 0; index < length; ++index) {
            decoded[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
        }

        int checksum = 0;
        for (index = 0; index < length; ++index) {
            checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
        }

        // The last two payload bytes hold the expected checksum, high byte first. A mismatch gives
        // the empty string rather than an exception.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
