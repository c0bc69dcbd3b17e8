/*
 * Edits several numeric tuning values and an on/off mode held in GameLoop statics, then stores
 * them in RMS. The static initializer fills the label strings through decodeString and then builds
 * the constants table from one of those strings, so every constructor call finds both ready. The
 * constructor prefills each field from the current GameLoop values. On save, commandAction parses
 * the fields back, writes the mode as an int record and the numbers as one packed binary record,
 * and then returns to the game canvas.
 */
package game2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.Form;

/**
 * 杂项设置窗口，编辑并保存多项参数。
 */

public final class ExtraSettingsForm extends Form implements CommandListener {

    /**
     * Mode selector; on save its selected index is mapped back to GameLoop.autoMode.
     */
    private final ChoiceGroup modeChoice;
    private final TextField longField;
    private final TextField byteFieldA;
    private final TextField byteFieldB;
    private final TextField shortField;
    private final TextField rowPField;
    private final TextField rowQField;
    private final Command saveCommand;
    /**
     * Integer table unpacked from encodedTable; its entries supply array sizes, item positions,
     * field limits and command types used throughout the form.
     */
    private static int[] constants;
    private static String title;
    private static String savedMessage;
    private static String errorTitle;
    private static String errorMessage;
    /**
     * Source text for constants, four chars per int; initStrings must assign it before
     * initConstants reads it.
     */
    private static String encodedTable;
    private static String shortLabelPrefix;
    private static String rowPLabelPrefix;
    private static String rowQLabelPrefix;
    private static String rowPFallback;
    private static String rowQFallback;
    private static String groupLabel;
    private static String onItemLabel;
    private static String offItemLabel;
    private static String longLabel;
    private static String byteLabelA;
    private static String byteLabelB;
    private static String flagKey;
    private static String binaryKey;
    private static String saveLabel;
    private static String cancelLabel;
    /** 只在恒假判断中读取。 */
    private static int opaqueGuard;
    public ExtraSettingsForm() {
        super(title);

        // The item array size and both item positions come from constants, so the on and off
        // labels land at indexes constants[2] and constants[0].
        String[] items = new String[constants[1]];
        items[constants[2]] = onItemLabel;
        items[constants[0]] = offItemLabel;
        modeChoice = new ChoiceGroup(groupLabel, constants[0], items, null);
        append(modeChoice);
        // Each TextField takes a label, the current value as text, a maximum size and constraints;
        // here constants[1] serves as both the size and the constraint value.
        longField = new TextField(longLabel, String.valueOf(GameLoop.longSetting), constants[1], constants[1]);
        append(longField);
        byteFieldA = new TextField(byteLabelA, String.valueOf(GameLoop.byteSettingA), constants[1], constants[1]);
        append(byteFieldA);
        byteFieldB = new TextField(byteLabelB, String.valueOf(GameLoop.byteSettingB), constants[1], constants[1]);
        append(byteFieldB);

        // constants[3] acts as an unset marker: when shortSetting equals it the field shows 70
        // instead, and the label ends with the current GameState2.animPhase followed by a closing
        // parenthesis.
        shortField = new TextField(shortLabelPrefix + GameState2.animPhase + ")", (GameLoop.shortSetting != constants[3] ?
                String.valueOf(GameLoop.shortSetting) : "70"), constants[4], constants[1]);
        append(shortField);
        // Same unset-marker rule, with rowPFallback as the default text and the actor's X position
        // appended to the label; the next field does the same with Y and rowQFallback.
        rowPField = new TextField(rowPLabelPrefix + Actor.getInstance().posX + ")",

                (GameLoop.rowP != constants[3] ? String.valueOf(GameLoop.rowP) : rowPFallback), constants[5], constants[1]);
        append(rowPField);
        rowQField = new TextField(rowQLabelPrefix + Actor.getInstance().posY + ")",
                (GameLoop.rowQ != constants[3] ? String.valueOf(GameLoop.rowQ) : rowQFallback), constants[5], constants[1]);
        append(rowQField);
        saveCommand = new Command(saveLabel, constants[6], constants[2]);
        addCommand(saveCommand);
        addCommand(new Command(cancelLabel, constants[7], constants[2]));

        setCommandListener(this);

        // The selection is set only after the group holds all its items, picking the on entry when
        // autoMode is already true.
        modeChoice.setSelectedIndex(GameLoop.autoMode ? constants[2] : constants[0], constants[0] != 0);
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // Any other command, such as cancel, skips saving and falls through to the canvas switch
        // at the end.
        if (command == saveCommand) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            try {
                // Values are parsed and stored into GameLoop one at a time, so when a later field
                // fails to parse, the earlier ones keep their new values and neither record is
                // written.
                GameLoop.byteSettingA = Byte.parseByte(byteFieldA.getString());
                GameLoop.byteSettingB = Byte.parseByte(byteFieldB.getString());
                GameLoop.shortSetting = Short.parseShort(shortField.getString());
                GameLoop.rowP = Integer.parseInt(rowPField.getString());
                GameLoop.rowQ = Integer.parseInt(rowQField.getString());
                GameLoop.longSetting = Long.parseLong(longField.getString());
                // Index 0 maps to the low bit of constants[0]; any other index maps to the low bit
                // of constants[2].
                GameLoop.autoMode = modeChoice.getSelectedIndex() == 0 ? (constants[0] & 1) != 0 :
                        (constants[2] & 1) != 0;
                //保存自动
                RMS.saveRMSInt(flagKey, GameLoop.autoMode ? constants[0] : constants[3]);
                // Record layout, big-endian from DataOutputStream: byte A, byte B, short, int P,
                // int Q, long, which is 1+1+2+4+4+8 = 20 bytes; any reader must use the same
                // order.
                out.writeByte(GameLoop.byteSettingA);
                out.writeByte(GameLoop.byteSettingB);
                out.writeShort(GameLoop.shortSetting);
                out.writeInt(GameLoop.rowP);
                out.writeInt(GameLoop.rowQ);
                out.writeLong(GameLoop.longSetting);
                RMS.saveRMS(binaryKey, buffer.toByteArray());
                out.flush();
                buffer.flush();
                GameCanvas2.showInfoPopup(savedMessage);
            } catch (Exception e) {
                // A parse or storage error shows an error alert and returns, so the alert replaces
                // the form and the canvas is not made current.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorMessage, null, AlertType.ERROR));
                return;
            } finally {
                try {
                    // Closing runs after both success and failure; an IOException here is ignored.
                    out.close();
                    buffer.close();
                } catch (IOException ioe) {
                }

            }

        }
        // Reached after a successful save or after any non-save command.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
    }

    /**
     * Packs each group of four chars into one int with the first char in the top byte, so chars
     * 0,0,1,2 give 258. A length that is not a multiple of four drops the trailing chars. Each
     * char is expected to fit in 8 bits, because larger values overlap the neighbouring byte.
     */
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        final String s = encodedTable;
        final int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        title = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        errorTitle = decodeString(new byte[]{});
        errorMessage = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
        shortLabelPrefix = decodeString(new byte[]{});
        rowPLabelPrefix = decodeString(new byte[]{});
        rowQLabelPrefix = decodeString(new byte[]{});
        rowPFallback = decodeString(new byte[]{});
        rowQFallback = decodeString(new byte[]{});
        groupLabel = decodeString(new byte[]{});
        onItemLabel = decodeString(new byte[]{});
        offItemLabel = decodeString(new byte[]{});
        longLabel = decodeString(new byte[]{});
        byteLabelA = decodeString(new byte[]{});
        byteLabelB = decodeString(new byte[]{});
        flagKey = decodeString(new byte[]{});
        binaryKey = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
    }

    static {
        // Order matters: initConstants reads encodedTable, which initStrings assigns.
        initStrings();
        initConstants();
    }

    /**
     * Makes this form the current screen of the midlet's display.
     */
    public final void show() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    /**
     * Expects the payload followed by a two-byte big-endian checksum. Each payload byte is XORed
     * with (i*13)&0xFF, then XORed with k at (i*7+3)&15, and finally has k at i&15 subtracted
     * modulo 256.
     */
    private static String decodeString(byte[] b) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        int n = b.length - 2;
        byte[] r = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++) {
            int v = b[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            v ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            v = (v - (k[i & 0x0F] & 0xFF)) & 0xFF;
            r[i] = (byte) v;
        }
        int cs = 0;
        // The checksum is a 16-bit rolling hash, cs = cs*31 + byte. Decoded bytes 65 and 66 give
        // 65, then 65*31+66 = 2081 = 0x0821, so the trailing bytes must be 0x08 0x21. A mismatch
        // or invalid UTF-8 yields an empty string.
        for (int i = 0; i < n; i++) {
            cs = (cs * 31 + (r[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((b[n] & 0xFF) << 8) | (b[n + 1] & 0xFF);
        if (cs != expected) return "";
        try {
            return new String(r, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
