/*
 * Builds a form that shows and edits a mode flag and six numbers kept in AppState (two bytes, a
 * short, two ints and a long), and stores them through RMS. The static block first turns byte
 * arrays into the labels and store names, then parses one of those strings into an int table that
 * supplies the sizes, indices and command types used below. loadSettings reads the stored flag and
 * a fixed binary record back into AppState. commandAction parses the fields, writes the same
 * record in the same order, then returns to the game canvas, so any change to the write order must
 * be matched in loadSettings.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class AdvancedSettingsForm extends Form implements CommandListener {
    private static String formTitle;
    private static String modeTitle;
    private static String flagOnOption;
    private static String flagOffOption;
    private static String secondByteLabel;
    private static String shortLabelPrefix;
    private static String cellLabelPrefix;
    private static String saveLabel;
    private static String backLabel;
    private static String modeStoreKey;
    private static String settingsStoreName;
    private static String successMessage;
    private static String errorTitle;
    private static String errorMessage;
    private static String defaultIntText;
    private static String defaultCellText;
    private static String firstByteLabel;
    private static String intLabelPrefix;
    private static String intTableData;
    /**
     * Filled by initIntTable from intTableData; the constructor reads entries 0 to 7, so the table
     * must hold at least eight values before any instance is built.
     */
    private static int[] intConstants;
    private static String longLabel;
    private static int tamperGuard;

    private final ChoiceGroup modeGroup;
    private final TextField longField, firstByteField, secondByteField, shortField, intField, cellField;
    private final Command saveCommand;

    static {
        // initStrings must run first, because initIntTable parses intTableData, which only
        // initStrings sets; swapping the calls would leave data null.
        initStrings();
        initIntTable();
    }

    /**
     * The last two bytes of enc are a big-endian 16-bit checksum and the rest is the encoded text,
     * so enc needs at least two bytes or the array size goes negative. The checksum is a base-31
     * rolling hash over the decoded bytes, kept to 16 bits: for decoded bytes 0x41, 0x42 it is 65,
     * then 65*31+66 = 2081 = 0x0821, so the trailing bytes must be 0x08 0x21.
     */
    private static String decryptString(byte[] enc) {

        int dataLen = enc.length - 2;
        byte[] content = new byte[dataLen];

        byte[] key = {};

        // each byte: XOR with its index and one key byte, then subtract another key byte
        for (int i = 0; i < dataLen; i++) {
            // The index term is masked to one byte, so it wraps: i = 20 gives 260 & 0xFF = 4.
            int keyIdx = (i * 13) & 0xFF;
            // Both key lookups are masked to 0..15; for i = 2 this one reads slot (2*7+3) & 0x0F =
            // 17 & 15 = 1, and the subtraction below reads slot 2.
            byte decKeyA = key[(i * 7 + 3) & 0x0F];
            int b = enc[i] & 0xFF;
            int stage1 = b ^ keyIdx ^ (decKeyA & 0xFF);
            // The mask wraps the subtraction back into 0..255, so stage1 = 5 minus a key byte of
            // 10 gives -5 & 0xFF = 251.
            content[i] = (byte) ((stage1 - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = (checksum * 31 + (content[i] & 0xFF)) & 0xFFFF;
        }

        int storedHi = enc[dataLen] & 0xFF;
        int storedLo = enc[dataLen + 1] & 0xFF;
        // A checksum mismatch yields an empty string instead of an exception, so a damaged entry
        // shows up as a blank label or name.
        if (checksum != ((storedHi << 8) | storedLo)) {
            return "";
        }

        try {
            return new String(content, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each field gets its own encoded array; intTableData is set here but only consumed afterwards
     * by initIntTable.
     */
    private static void initStrings() {
        if (tamperGuard != tamperGuard) {
            int i = tamperGuard;
        }

        // format: d1...dd[chk_hi chk_lo]
        formTitle = decryptString(new byte[]{});
        modeTitle = decryptString(new byte[]{});
        flagOnOption = decryptString(new byte[]{});
        flagOffOption = decryptString(new byte[]{});
        longLabel = decryptString(new byte[]{});
        firstByteLabel = decryptString(new byte[]{});
        secondByteLabel = decryptString(new byte[]{});
        shortLabelPrefix = decryptString(new byte[]{});
        intLabelPrefix = decryptString(new byte[]{});
        defaultIntText = decryptString(new byte[]{});
        cellLabelPrefix = decryptString(new byte[]{});
        defaultCellText = decryptString(new byte[]{});
        saveLabel = decryptString(new byte[]{});
        backLabel = decryptString(new byte[]{});
        modeStoreKey = decryptString(new byte[]{});
        settingsStoreName = decryptString(new byte[]{});
        successMessage = decryptString(new byte[]{});
        errorTitle = decryptString(new byte[]{});
        errorMessage = decryptString(new byte[]{});
        intTableData = decryptString(new byte[]{});
    }

    /**
     * Packs every four characters into one int, most significant first: characters 0, 0, 1, 2 give
     * (1 << 8) | 2 = 258. Each character is expected to be in 0..255, since larger values would
     * overlap the neighbouring byte in the OR. Trailing characters beyond a multiple of four are
     * ignored, and an empty string gives an empty table.
     */
    private static void initIntTable() {
        if (tamperGuard != tamperGuard) {
            int i = tamperGuard;
        }

        // format: 4 символа на число, big-endian
        String data = intTableData;
        int count = data.length() / 4;
        intConstants = new int[count];

        for (int i = 0; i < count; i++) {
            int b0 = data.charAt(i * 4);
            int b1 = data.charAt(i * 4 + 1);
            int b2 = data.charAt(i * 4 + 2);
            int b3 = data.charAt(i * 4 + 3);
            intConstants[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    public AdvancedSettingsForm() {
        // Labels come from the static fields, so the static initializer has already run by the
        // time any instance is built.
        super(formTitle);

        // The array size and both slot indices come from the int table; the on label goes in slot
        // intConstants[2] and the off label in slot intConstants[0].
        String[] options = new String[intConstants[1]];
        options[intConstants[2]] = flagOnOption;
        options[intConstants[0]] = flagOffOption;
        modeGroup = new ChoiceGroup(modeTitle, intConstants[0], options, null);
        append(modeGroup);

        longField = new TextField(longLabel, String.valueOf(AppState.longValue), intConstants[1], intConstants[1]);
        append(longField);

        firstByteField = new TextField(firstByteLabel, String.valueOf(AppState.firstByte), intConstants[1], intConstants[1]);
        append(firstByteField);
        secondByteField = new TextField(secondByteLabel, String.valueOf(AppState.secondByte), intConstants[1], intConstants[1]);
        append(secondByteField);


        // When shortValue equals intConstants[3] the field shows "70" instead of the stored value;
        // the label also appends the current TileMap.animPhase and a closing parenthesis.
        shortField = new TextField(shortLabelPrefix + TileMap.animPhase + ")", AppState.shortValue != intConstants[3] ? String.valueOf(AppState.shortValue) : "70", intConstants[4], intConstants[1]);
        append(shortField);
        // Same pattern as the short field: the sentinel intConstants[3] switches the shown text to
        // defaultIntText, and the label carries the actor's posX.
        intField = new TextField(intLabelPrefix + Actor.getInstance().posX + ")", AppState.intValue != intConstants[3] ? String.valueOf(AppState.intValue) : defaultIntText, intConstants[5], intConstants[1]);
        append(intField);
        // Uses the same sentinel test, but shows defaultCellText and labels the field with the
        // actor's posY.
        cellField = new TextField(cellLabelPrefix + Actor.getInstance().posY + ")", AppState.cellValue != intConstants[3] ? String.valueOf(AppState.cellValue) : defaultCellText, intConstants[5], intConstants[1]);
        append(cellField);

        saveCommand = new Command(saveLabel, intConstants[6], intConstants[2]);
        addCommand(saveCommand);
        addCommand(new Command(backLabel, intConstants[7], intConstants[2]));

        setCommandListener(this);
        // Selects the slot holding flagOnOption when modeFlag is true, and the flagOffOption slot
        // otherwise, matching the placement above.
        modeGroup.setSelectedIndex(AppState.modeFlag ? intConstants[2] : intConstants[0], intConstants[0] != 0);
    }

    /**
     * The flag is true exactly when the stored int equals intConstants[0], which commandAction
     * writes for true. The record is read as byte, byte, short, int, int, long, which is
     * 1+1+2+4+4+8 = 20 bytes. With no record, AppState keeps its current numbers. A short record
     * throws IOException, which is swallowed, so any fields read before the failure keep their new
     * values.
     */
    public static void loadSettings() {

        AppState.modeFlag = RMS.loadRMSInt(modeStoreKey) == intConstants[0];
        byte[] data = RMS.loadRMS(settingsStoreName);
        if (data == null) {
            return;
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            AppState.firstByte = dis.readByte();
            AppState.secondByte = dis.readByte();
            AppState.shortValue = dis.readShort();
            AppState.intValue = dis.readInt();
            AppState.cellValue = dis.readInt();
            AppState.longValue = dis.readLong();
        } catch (IOException e) {
        }
    }

    /**
     * Makes this form the current screen of the midlet's display.
     */
    public final void show() {

        Display.getDisplay(GameMidlet.midlet).setCurrent(this);
    }

    @Override
    public final void commandAction(Command cmd, Displayable d) {

        // All six fields are parsed before anything is written, so bad input skips every RMS
        // write. AppState fields parsed before the failing one are already updated, though. For
        // example, "300" in the first byte field fails, since Byte.parseByte accepts only
        // -128..127.
        if (cmd == saveCommand) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                AppState.firstByte = Byte.parseByte(firstByteField.getString());
                AppState.secondByte = Byte.parseByte(secondByteField.getString());
                AppState.shortValue = Short.parseShort(shortField.getString());
                AppState.intValue = Integer.parseInt(intField.getString());
                AppState.cellValue = Integer.parseInt(cellField.getString());
                AppState.longValue = Long.parseLong(longField.getString());
                // Index 0 takes its flag from the low bit of intConstants[0], and any other index
                // from the low bit of intConstants[2].
                if (modeGroup.getSelectedIndex() == 0) {
                    AppState.modeFlag = (intConstants[0] & 1) != 0;
                } else {
                    AppState.modeFlag = (intConstants[2] & 1) != 0;
                }
                RMS.saveRMSInt(modeStoreKey, AppState.modeFlag ? intConstants[0] : intConstants[3]);
                dos.writeByte(AppState.firstByte);
                dos.writeByte(AppState.secondByte);
                dos.writeShort(AppState.shortValue);
                dos.writeInt(AppState.intValue);
                dos.writeInt(AppState.cellValue);
                dos.writeLong(AppState.longValue);
                // DataOutputStream writes straight into the ByteArrayOutputStream, so toByteArray
                // already holds the full 20-byte record before the flushes below.
                RMS.saveRMS(settingsStoreName, baos.toByteArray());
                dos.flush();
                baos.flush();
                MainCanvas.showInfo(successMessage);
            } catch (Exception e) {
                Display.getDisplay(GameMidlet.midlet).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                // the error alert stays on screen
                return;
            } finally {
                // Runs on every path, including the early return after the error alert, so both
                // streams are closed each time.
                try {
                    dos.close();
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached after a successful save and after the back command, since every command other
        // than save comes straight here.
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
    }

}
