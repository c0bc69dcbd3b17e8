/*
 * Edits an on/off day check and two day limits kept in GameLoop statics, and persists them in RMS
 * as one newline-separated string. getInstance lazily builds a single form prefilled from
 * GameLoop. commandAction saves when given the save command, switches back to the game canvas, and
 * drops the instance so the next getInstance rebuilds the form with current values. loadSettings
 * reads the stored string back into GameLoop and also drops the cached form. Static initialization
 * decodes the strings first and then unpacks the constants table from one of them.
 */
package game2;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * 设置页：一个开关与两项天数数值，保存在 RMS 中。
 */
public final class SettingsForm4 extends Form implements CommandListener {

    /**
     * Cached form; it is set to null after each command and after loading, so it is never reused
     * with values older than when it was built.
     */
    private static SettingsForm4 instance;
    private final TextField primaryField;
    private final TextField secondaryField;
    private final ChoiceGroup flagChoice;
    private final Command saveCommand;
    private final Command backCommand;
    /**
     * Unpacked from encodedTable; supplies command types and priorities, the array size, the
     * choice type, line indexes and the fallback for numbers that fail to parse.
     */
    private static int[] constants;
    private static String title;
    private static String saveLabel;
    private static String cancelLabel;
    private static String itemLabel;
    private static String primaryLabel;
    private static String secondaryLabel;
    private static String settingsKey;
    private static String savedMessage;
    private static String encodedTable;
    /** 只在恒假判断中读取。 */
    private static int opaqueGuard;
    private SettingsForm4() {
        super(title);
        saveCommand = new Command(saveLabel, constants[0], constants[1]);
        backCommand = new Command(cancelLabel, constants[2], constants[3]);

        // The same constant is the choice type here and the TextField constraints below.
        final int choiceType = constants[4];

        String[] items = new String[constants[3]];
        items[constants[1]] = itemLabel;
        flagChoice = new ChoiceGroup("", choiceType, items, null);
        // The flag item starts selected only when the check is already enabled.
        if (GameLoop.dayCheckEnabled) {
            flagChoice.setSelectedIndex(constants[1],
                    constants[3] != 0);
        }
        append(flagChoice);
        // A negative limit is displayed as 0; the GameLoop value itself stays unchanged until a
        // save.
        primaryField = new TextField(primaryLabel, GameLoop.dayLimitA >= 0
                        ? String.valueOf(GameLoop.dayLimitA)
                        : "0",
                constants[2], constants[4]);
        append(primaryField);
        secondaryField = new TextField(secondaryLabel, GameLoop.dayLimitB >= 0
                        ? String.valueOf(GameLoop.dayLimitB)
                        : "0",
                constants[2], constants[4]);
        append(secondaryField);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /** 从 RMS 加载开关与两项天数数值（按行存储）。 */
    public static void loadSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        final String stored = RMS.loadRMSString(settingsKey);
        // A missing or empty record leaves the current GameLoop values untouched.
        if (stored == null || stored.length() == 0) return;
        final String[] lines = GameLoop.splitText(stored, "\n");
        // With fewer than constants[2] lines nothing is loaded. Otherwise only the exact text 1 on
        // the flag line enables the check, and a number that fails to parse falls back to
        // constants[5].
        if (lines.length >= constants[2]) {
            GameLoop.dayCheckEnabled = "1".equals(lines[constants[1]]);
            try {
                GameLoop.dayLimitA = Integer.parseInt(lines[constants[3]].trim());
            } catch (Exception e) {
                GameLoop.dayLimitA = constants[5];
            }
            try {
                GameLoop.dayLimitB = Integer.parseInt(lines[constants[4]].trim());
            } catch (Exception e) {
                GameLoop.dayLimitB = constants[5];
            }
        }
        // Dropped so the next getInstance shows the freshly loaded values.
        instance = null;
    }

    /** 保存开关与两项天数数值，并弹出提示。 */
    private void saveSettings() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // Invalid input does not stop the save: each field that fails to parse is replaced by
        // constants[5] and the record is still written.
        GameLoop.dayCheckEnabled = flagChoice.isSelected(constants[1]);
        try {
            GameLoop.dayLimitA = Integer.parseInt(primaryField.getString().trim());
        } catch (Exception e) {
            GameLoop.dayLimitA = constants[5];
        }
        try {
            GameLoop.dayLimitB = Integer.parseInt(secondaryField.getString().trim());
        } catch (Exception e) {
            GameLoop.dayLimitB = constants[5];
        }
        RMS.saveRMSString(settingsKey, (GameLoop.dayCheckEnabled ? "1" : "0") + "\n"
                + GameLoop.dayLimitA + "\n"
                + GameLoop.dayLimitB);
        // 重置当前天数
        GameLoop.currentDay = constants[5];

        // The confirmation appears only after the record is written.
        World.showMessage(savedMessage);
    }

    /** 处理保存/返回，切回游戏画面并释放本页单例。 */
    @Override
    public final void commandAction(Command cmd, Displayable d) {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        if (cmd == saveCommand) {
            saveSettings();
        }
        // Runs for both commands; clearing instance afterwards makes the next visit rebuild the
        // form.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
        instance = null;
    }

    /** 获取单例。 */
    public static SettingsForm4 getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        // The form is built on first use, or again after commandAction or loadSettings cleared
        // instance.
        if (instance == null) {
            instance = new SettingsForm4();
        }
        return instance;
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        title = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        itemLabel = decodeString(new byte[]{});
        primaryLabel = decodeString(new byte[]{});
        secondaryLabel = decodeString(new byte[]{});
        settingsKey = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{});
    }

    /**
     * Four chars make one int, with the first char highest, so chars 0,0,0,5 give 5; chars beyond
     * a multiple of four are ignored.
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

    static {
        // initConstants reads encodedTable, so the strings must be decoded first.
        initStrings();
        initConstants();
    }

    /**
     * Reverses the per-position XOR and subtraction with k, then checks a 16-bit cs*31+byte hash
     * against the last two bytes, returning an empty string on a mismatch or invalid UTF-8.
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
