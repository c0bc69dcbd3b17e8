/*
 * Builds a settings screen with one checkbox-style choice and a row of numeric text fields, and
 * stores their values in a single RMS record. The static block must run initStrings before
 * initIntConstants, because the constants are unpacked from constantsData, and the table must
 * exist before any instance is made, because it sizes the field array. loadSettings copies a saved
 * record into Config.hasSavedGame and Config.enabledSlots. The constructor fills its widgets from
 * those Config values, and commandAction writes them back on OK in the same "flag;value;value…"
 * format that loadSettings parses.
 */
package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class ListSettingsForm extends Form implements CommandListener {
    private final ChoiceGroup flagChoice;
    private static String okLabel;
    private static String constantsData;
    private static String savedMessage;
    private final Command okCommand;
    private static String choiceItem;
    private static String titleText;
    private static String settingsKey;
    private static String fieldPrefix;
    /**
     * One text field per slot; constantTable[0] is both the array length and the loop bound used
     * in the constructor, loadSettings and commandAction, so all three agree on the slot count.
     */
    private final TextField[] valueFields = new TextField[constantTable[0]];
    private static String cancelLabel;
    private static String fieldSuffix;
    private static int opaqueFlag;
    private static int[] constantTable;
    private final Command cancelCommand;

    static { initStrings(); initIntConstants(); }

    /**
     * Each widget starts from the current Config state, so loadSettings should run before the form
     * is built if saved values are to appear.
     */
    public ListSettingsForm() {
        super(titleText);
        this.okCommand = new Command(okLabel, constantTable[1], constantTable[2]);
        this.cancelCommand = new Command(cancelLabel, constantTable[3], constantTable[4]);
        int i = constantTable[5]; String[] items = new String[constantTable[4]];
        items[constantTable[2]] = choiceItem;
        this.flagChoice = new ChoiceGroup("", i, items, null);
        // The choice is pre-checked only when the flag is already set; otherwise it keeps the
        // ChoiceGroup default.
        if (Config.hasSavedGame) { this.flagChoice.setSelectedIndex(constantTable[2], constantTable[4] != 0); }
        append(this.flagChoice);
        for (int k = constantTable[2]; k < constantTable[0]; k++) {
            // A slot beyond the length of the Config array, or a null array, shows the default
            // constantTable[6] instead of failing.
            int val = Config.enabledSlots != null && k < Config.enabledSlots.length ? Config.enabledSlots[k] : constantTable[6];
            // The label is fieldPrefix, then the slot index offset by constantTable[4], then
            // fieldSuffix, so the displayed number can differ from the zero-based k.
            append(this.valueFields[k] = new TextField(
                new StringBuilder(fieldPrefix).append(k + constantTable[4]).append(fieldSuffix).toString(),
                String.valueOf(val), constantTable[7], constantTable[5]));
        }
        addCommand(this.okCommand); addCommand(this.cancelCommand); setCommandListener(this);
    }

    // Unpacks four chars of constantsData into each int.
    private static void initIntConstants() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
        // Integer division drops any trailing one to three chars that do not make a full group of
        // four.
        String cd = constantsData; int n = cd.length() / 4; constantTable = new int[n];
        // The four chars are packed big-endian: chars 0, 0, 1, 2 give 1<<8 | 2 = 258.
        for (int i = 0; i < n; i++) constantTable[i] = (cd.charAt((i<<2)    ) << 24) | (cd.charAt((i<<2) + 1) << 16) | (cd.charAt((i<<2) + 2) << 8) | cd.charAt((i<<2) + 3);
    }

    public static void loadSettings() {
        String savedSettings;
        // A missing or empty record leaves Config untouched, so earlier values or defaults
        // survive.
        if ((savedSettings = RMS.loadRMSString(settingsKey)) != null && savedSettings.length() != 0) {
            String[] parts = Config.splitString(savedSettings, ";");
            int p = constantTable[2];
            // The first token is the flag, and only the exact string "1" turns it on.
            Config.hasSavedGame = "1".equals(parts[p]);
            Config.enabledSlots = new int[constantTable[0]];
            for (int k = constantTable[2]; k < constantTable[0]; k++) {
                // p advances once per slot, so slot k reads the token after the previous one. A
                // non-numeric or missing token is caught here and becomes the default
                // constantTable[6].
                try { Config.enabledSlots[k] = Integer.parseInt(parts[++p].trim()); } catch (Exception e) { Config.enabledSlots[k] = constantTable[6]; }
            }
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable displayable) {
        // Only OK saves; any other command skips straight to returning to the game canvas.
        if (cmd == this.okCommand) {
            Config.hasSavedGame = this.flagChoice.isSelected(constantTable[2]);
            // A short or null array is replaced before the writes below, so indexing by k cannot
            // run past its end.
            if (Config.enabledSlots == null || Config.enabledSlots.length < constantTable[0]) { Config.enabledSlots = new int[constantTable[0]]; }
            // The record starts with "1" or "0", matching the flag test in loadSettings.
            StringBuffer sb = new StringBuffer(Config.hasSavedGame ? "1" : "0");
            for (int k = constantTable[2]; k < constantTable[0]; k++) {
                // An entry that does not parse is stored as the default. Fields "3" and "x" with
                // the flag on give "1;3;" followed by the default value.
                try { Config.enabledSlots[k] = Integer.parseInt(this.valueFields[k].getString().trim()); } catch (Exception e) { Config.enabledSlots[k] = constantTable[6]; }
                sb.append(";").append(Config.enabledSlots[k]);
            }
            RMS.saveRMSString(settingsKey, sb.toString()); World.showMessage(savedMessage);
        }
        // Both OK and cancel end here, so the form always hands the display back to the game
        // canvas.
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String dec(byte[] data) {
        int len = data.length - 2; byte[] body = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) body[i] = (byte)((((data[i] & 0xFF) ^ (i * 13) & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        // The checksum folds each byte as sum*31 + byte, kept to 16 bits. Bytes 65 and 66 give 65,
        // then 65*31+66 = 2081, which must equal the last two bytes read big-endian (0x08, 0x21).
        int sum = 0; for (int j = 0; j < len; j++) sum = sum * 31 + (body[j] & 0xFF) & 0xFFFF;
        if (sum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
        try { return new String(body, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) { int copy = opaqueFlag; }
        titleText   = dec(new byte[]{});
        okLabel     = dec(new byte[]{});
        cancelLabel = dec(new byte[]{});
        choiceItem  = dec(new byte[]{-89,1,100,68,-98,26,65,-32,-41,-39,-102,-52,-122,92,-1,112,34,-106,101,15,39,0});
        fieldPrefix = dec(new byte[]{});
        fieldSuffix = dec(new byte[]{});
        settingsKey = dec(new byte[]{});
        savedMessage = dec(new byte[]{});
        constantsData = dec(new byte[]{});
    }
}
