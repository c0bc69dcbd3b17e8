/*
 * Builds a settings screen whose fields are filled from static values on Store, lets the user edit
 * them, and writes them back to Store when the save command fires. The static initializer must run
 * initStrings before initNumbers, because initNumbers reads numbersSource, which initStrings sets,
 * and every label and numeric parameter used below comes from these two steps. The constructor
 * appends items in a fixed order and registers the form as both command and item-state listener.
 * commandAction parses and stores the edits, itemStateChanged adds or removes the count field and
 * toggle group as the enable choice changes, and show puts the form on screen.
 */
package app.strings;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

public final class SettingsForm3 extends Form implements CommandListener, ItemStateListener {

    /**
     * Built by a field initializer, which runs after the static initializer, so countLabel and
     * numericConstants are already set. It exists even when the constructor leaves it off the
     * form, and commandAction still parses it.
     */
    private final TextField countField = new TextField(countLabel, String.valueOf(Store.countValue), numericConstants[0], numericConstants[1]);
    private final TextField sizeField;
    private final TextField afField;
    /**
     * Sized from Store.levelValues once, at construction; commandAction writes back over the same
     * index range, so that array must not shrink while the form is alive.
     */
    private final TextField[] levelFields = new TextField[Store.levelValues.length];
    private final ChoiceGroup modeGroup;
    private final TextField keyField;
    private final TextField pathField;
    private final TextField hostField;
    private final TextField intervalField;
    private final Command saveCommand;
    private final ChoiceGroup toggleGroup;
    private final ChoiceGroup enableGroup;

    static private String formTitle;
    static private String countLabel;
    static private String formTitleEmpty;
    static private String toggleOptionOff;
    static private String toggleOptionOn;
    static private String prefixText;
    static private String noHostPrefix;
    static private String footerPartB;
    static private String footerPartA;
    static private String footerPartC;
    static private String enableTitle;
    static private String enableOptionOff;
    static private String enableOptionOn;
    static private String levelLabelPrefix;
    static private String sizeLabel;
    static private String afLabel;
    static private String modeTitle;
    static private String modeOptionOne;
    static private String modeOptionTwo;
    static private String modeOptionThree;
    static private String keyLabel;
    static private String pathLabel;
    static private String hostLabel;
    static private String intervalLabel;
    static private String trailerLabel;
    static private String saveLabel;
    static private String cancelLabel;
    static private String savedMessage;
    static private String errorTitle;
    static private String errorMessage;
    static private int[] numericConstants;

    static {initStrings(); initNumbers();}

    // Never assigned, so the comparisons against it are always false.
    static private int opaqueInt;
    /**
     * Set by initStrings and read only by initNumbers, which packs its characters four to an int.
     */
    static private String numbersSource;

    /**
     * Expects the payload bytes followed by two checksum bytes, and decodes only the payload. It
     * returns an empty string when the recomputed checksum does not match or UTF-8 decoding
     * throws, so callers get text or an empty string, never null.
     */
    static private String decodeString(byte[] enc) {
        int mod = opaqueInt;
        if (mod != opaqueInt) mod = opaqueInt;
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            // Each term is masked to 0..255 before combining, and the cast keeps the low byte; for
            // example, at i = 20 the position term is 260 & 0xFF = 4.
            out[i] = (byte) (((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        int crc = 0;
        // Rolling hash kept to 16 bits; for decoded bytes {1, 2} it goes 0 to 1, then 1 * 31 + 2 =
        // 33.
        for (int i = 0; i < len; i++) crc = (crc * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // The stored checksum is big-endian: the first trailing byte is the high half.
        int storedCrc = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (crc != storedCrc) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) { return ""; }
    }

    /**
     * Assigns every label field and numbersSource in one pass; the constructor and handlers read
     * these fields, so this must finish before any instance is created.
     */
    static private void initStrings() {
        int mod = opaqueInt;
        if (mod != opaqueInt) mod = opaqueInt;
        formTitle = decodeString(new byte[]{});
        countLabel = decodeString(new byte[]{});
        formTitleEmpty = decodeString(new byte[]{});
        toggleOptionOff = decodeString(new byte[]{});
        toggleOptionOn = decodeString(new byte[]{});
        prefixText = decodeString(new byte[]{});
        noHostPrefix = decodeString(new byte[]{});
        footerPartB = decodeString(new byte[]{});
        footerPartA = decodeString(new byte[]{});
        footerPartC = decodeString(new byte[]{});
        enableTitle = decodeString(new byte[]{});
        enableOptionOff = decodeString(new byte[]{});
        enableOptionOn = decodeString(new byte[]{});
        levelLabelPrefix = decodeString(new byte[]{});
        sizeLabel = decodeString(new byte[]{});
        afLabel = decodeString(new byte[]{});
        modeTitle = decodeString(new byte[]{});
        modeOptionOne = decodeString(new byte[]{});
        modeOptionTwo = decodeString(new byte[]{});
        modeOptionThree = decodeString(new byte[]{});
        keyLabel = decodeString(new byte[]{});
        pathLabel = decodeString(new byte[]{});
        hostLabel = decodeString(new byte[]{});
        intervalLabel = decodeString(new byte[]{});
        trailerLabel = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        errorMessage = decodeString(new byte[]{});
        numbersSource = decodeString(new byte[]{});
    }

    /**
     * Each group of four characters becomes one int, with the first character in the top byte; for
     * characters with codes 0, 0, 1, 2 the result is 0x0102 = 258. Characters left over after the
     * last full group are ignored, and the result is exact only when each character is below 256.
     */
    static private void initNumbers() {
        int mod = opaqueInt;
        if (mod != opaqueInt) mod = opaqueInt;
        String make_literal = numbersSource;
        int count = make_literal.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; i++) {
            numericConstants[i] = (make_literal.charAt(i * 4) << 24) | (make_literal.charAt(i * 4 + 1) << 16)
                    | (make_literal.charAt(i * 4 + 2) << 8) | make_literal.charAt(i * 4 + 3);
        }
    }

    /**
     * Lower bound for Store.interval, applied at save; entering 500 stores 6000.
     */
    static private final int FINAL_THRESHOLD = 6000;

    /**
     * Item order is fixed here, and itemStateChanged relies on it when it reinserts the count
     * field and toggle group right after enableGroup.
     */
    public SettingsForm3() {
        super(formTitle);
        String[] toggleOptions = new String[numericConstants[1]];
        toggleOptions[numericConstants[3]] = toggleOptionOff;
        toggleOptions[numericConstants[2]] = toggleOptionOn;
        toggleGroup = new ChoiceGroup(formTitleEmpty, numericConstants[2], toggleOptions, null);
        // The footer is composed only while Store.footerText is null. It uses the bracketed label2
        // prefix when label2 is non-empty, otherwise noHostPrefix, and once saved from pathField
        // it is never rebuilt here.
        if (Store.footerText == null) Store.footerText = (Actor.getInstance().label2.length() > 0 ? (prefixText + Actor.getInstance().label2 + "] ") : noHostPrefix) + footerPartB + TileMap.playerName + footerPartA + TileMap.soundLevel + footerPartC;
        String[] enableOptions = new String[numericConstants[1]];
        enableOptions[numericConstants[3]] = enableOptionOff;
        enableOptions[numericConstants[2]] = enableOptionOn;
        enableGroup = new ChoiceGroup(enableTitle, numericConstants[2], enableOptions, null);
        append(enableGroup);

        // The count field and toggle group start on the form only when enableFlag is false; later
        // changes to the enable choice add or remove them.
        if (!Store.enableFlag) {
            append(countField);
            append(toggleGroup);
        }
        // The visible label number is the array index offset by numericConstants[2], and each
        // field is filled from the matching Store.levelValues entry.
        for (int i = numericConstants[3]; i < levelFields.length; i++) {
            levelFields[i] = new TextField(levelLabelPrefix + (i + numericConstants[2]) + ":", String.valueOf(Store.levelValues[i]), numericConstants[4], numericConstants[1]);
            append(levelFields[i]);
        }
        sizeField = new TextField(sizeLabel, String.valueOf(Store.sizeValue), numericConstants[0], numericConstants[1]);
        append(sizeField);
        afField = new TextField(afLabel, String.valueOf(Store.afValue), numericConstants[4], numericConstants[1]);
        append(afField);
        String[] modeOptions = new String[numericConstants[0]];
        modeOptions[numericConstants[3]] = modeOptionOne;
        modeOptions[numericConstants[2]] = modeOptionTwo;
        modeOptions[numericConstants[1]] = modeOptionThree;
        modeGroup = new ChoiceGroup(modeTitle, numericConstants[1], modeOptions, null);
        append(modeGroup);
        // The key, path and host fields share the same size and constraint constants, unlike the
        // numeric fields above.
        keyField = new TextField(keyLabel, Store.key, numericConstants[5], numericConstants[3]);
        append(keyField);
        pathField = new TextField(pathLabel, Store.footerText, numericConstants[5], numericConstants[3]);
        append(pathField);
        hostField = new TextField(hostLabel, Store.host, numericConstants[5], numericConstants[3]);
        append(hostField);
        intervalField = new TextField(intervalLabel, String.valueOf(Store.interval), numericConstants[6], numericConstants[1]);
        append(intervalField);
        // Appended as a plain string item after the interval field, so it is not one of the fields
        // read on save.
        append(trailerLabel);
        saveCommand = new Command(saveLabel, numericConstants[7], numericConstants[3]);
        addCommand(saveCommand);
        addCommand(new Command(cancelLabel, numericConstants[0], numericConstants[2]));
        setCommandListener(this);
        setItemStateListener(this);
        // Selections are set after the listener is registered; a true flag selects the entry at
        // numericConstants[3], and a false flag selects the one at numericConstants[2].
        enableGroup.setSelectedIndex(Store.enableFlag ? numericConstants[3] : numericConstants[2], numericConstants[2] != 0);
        toggleGroup.setSelectedIndex(Store.toggleFlag ? numericConstants[3] : numericConstants[2], numericConstants[2] != 0);
        // Each of the three mode entries is set on its own from its own Store flag.
        modeGroup.setSelectedIndex(numericConstants[3], Store.modeOne);
        modeGroup.setSelectedIndex(numericConstants[2], Store.modeTwo);
        modeGroup.setSelectedIndex(numericConstants[1], Store.modeThree);
    }

    /**
     * Makes this form the current screen on the midlet's Display.
     */
    public final void show() {
        int mod = opaqueInt;
        if (mod != opaqueInt) mod = opaqueInt;
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    @Override
    public final void commandAction(Command c, Displayable s) {
        int mod = opaqueInt;
        if (mod != opaqueInt) mod = opaqueInt;
        if (c == saveCommand) {
            try {
                // Store fields are assigned as each one parses, so a bad entry partway through
                // leaves the earlier ones changed in Store but skips Store.save and the saved
                // message.
                Store.countValue = Integer.parseInt(countField.getString().trim());
                for (int i = numericConstants[3]; i < levelFields.length; i++) Store.levelValues[i] = Integer.parseInt(levelFields[i].getString().trim());
                Store.sizeValue = Integer.parseInt(sizeField.getString().trim());
                // Parsed as an int and then widened, so input beyond int range fails here rather
                // than reaching the long.
                Store.interval = (long) Integer.parseInt(intervalField.getString().trim());
                Store.afValue = Integer.parseInt(afField.getString().trim());
                Store.enableFlag = enableGroup.isSelected(numericConstants[3]);
                Store.toggleFlag = toggleGroup.isSelected(numericConstants[3]);
                Store.modeOne = modeGroup.isSelected(numericConstants[3]);
                Store.modeTwo = modeGroup.isSelected(numericConstants[2]);
                Store.modeThree = modeGroup.isSelected(numericConstants[1]);
                Store.footerText = pathField.getString().trim();
                Store.key = keyField.getString().trim();
                Store.host = hostField.getString().trim();
                // The clamp runs after parsing but before save, so the persisted interval is never
                // below the threshold.
                if (Store.interval < FINAL_THRESHOLD) Store.interval = FINAL_THRESHOLD;
                Store.save();
                GameCanvas2.showInfo2(savedMessage);
            } catch (NumberFormatException e) {
                // The return skips the switch back to the game canvas, leaving the error alert as
                // the current screen.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            }
        }
        // Reached by any command other than save, and by a save that parsed without error.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
    }

    /**
     * Linear scan by identity. It returns numericConstants[8] when the item is absent, and callers
     * compare against the same constant to test presence.
     */
    private int indexOfItem(Item item) {
        int mod = opaqueInt;
        if (mod != opaqueInt) mod = opaqueInt;
        for (int i = numericConstants[3]; i < size(); i++) if (get(i) == item) return i;
        return numericConstants[8];
    }
    @Override
    public final void itemStateChanged(Item item) {
        int mod = opaqueInt;
        if (mod != opaqueInt) mod = opaqueInt;
        // Only changes to enableGroup are handled; edits to other items are ignored.
        if (item == enableGroup) {
            if (enableGroup.isSelected(numericConstants[2])) {
                // The count field goes directly after enableGroup, then the toggle group after it,
                // matching the constructor's order; the presence checks stop a second insert of
                // either item.
                if (indexOfItem(countField) == numericConstants[8]) insert(indexOfItem(enableGroup) + numericConstants[2], countField);
                if (indexOfItem(toggleGroup) == numericConstants[8]) insert(indexOfItem(enableGroup) + numericConstants[1], toggleGroup);
            } else {
                // Indexes are looked up again before each delete because removing an item shifts
                // the ones after it.
                int idx = indexOfItem(toggleGroup);
                if (idx != numericConstants[8]) delete(idx);
                idx = indexOfItem(countField);
                if (idx != numericConstants[8]) delete(idx);
            }
        }
    }
}
