/*
 * Edits and persists a fixed set of integer slots, each holding an id that linkCells looks up
 * among the player's effects. The static initializer decodes strings and builds the key table,
 * then gives every slot the default keys[7]; load overwrites the slots from the record store and
 * saveValues writes them back from the form's text fields, both as consecutive ints in slot order.
 * getInstance lazily builds the single form and refreshes its fields, and commandAction saves on
 * the save command before returning to the main menu in both cases. findReadyCell separately
 * picks, from the player's list, the longest-waiting entry that is off cooldown and within reach
 * of the attack target.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm6 extends Form implements CommandListener {
    private static int guard;
    private static String label2;
    private static String storeName;
    private static String label4;
    private static SettingsForm6 instance;
    private static int[] values;
    private final Command saveCommand;
    private static String title;
    private final Command cancelCommand;
    private static String label1;
    private static String label5;
    private final String[] labels;
    private static String label3;
    private static String savedMessage;
    private static String fieldSuffix;
    private static String errorMessage;
    private static String cancelLabel;
    private static int[] keys;
    private static String saveLabel;
    private static String keySource;
    /**
     * Sized from keys[0], which the static initializer sets before any instance can be built.
     */
    private final TextField[] fields = new TextField[keys[0]];

    static {
        initStrings();
        initKeys();
        // Every slot starts at keys[7], the same value load and saveValues fall back to and that
        // linkCells treats as an empty slot.
        int[] defaults = new int[keys[0]];
        defaults[keys[1]] = keys[7];
        defaults[keys[2]] = keys[7];
        defaults[keys[3]] = keys[7];
        defaults[keys[4]] = keys[7];
        defaults[keys[5]] = keys[7];
        values = defaults;
    }

    private SettingsForm6() {
        super(title);
        // Titles are stored by slot index so labels[i] matches fields[i] and values[i].
        String[] titles = new String[keys[0]];
        titles[keys[1]] = label1;
        titles[keys[2]] = label2;
        titles[keys[3]] = label3;
        titles[keys[4]] = label4;
        titles[keys[5]] = label5;
        labels = titles;
        saveCommand = new Command(saveLabel, keys[5], keys[1]);
        cancelCommand = new Command(cancelLabel, keys[4], keys[2]);
        for (int i = keys[1]; i < keys[0]; i++) {
            // Each field shows the slot's current value, with keys[6] as its maximum size and
            // keys[1] as its input constraint.
            append(fields[i] = new TextField(labels[i] + fieldSuffix, String.valueOf(values[i]), keys[6], keys[1]));
        }
        addCommand(saveCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public static void load() {
        if (guard != guard) {
            int i = guard;
        }
        try {
            byte[] data;
            // Without a stored record the slots keep their current values.
            if ((data = RMS.loadRMS(storeName)) == null) {
                return;
            }
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = keys[1]; i < keys[0]; i++) {
                values[i] = input.readInt();
                // A read failure partway through leaves earlier slots with new values and later
                // ones with old values, and the fields are then not refreshed.
                if (values[i] < keys[7] || values[i] > keys[8]) {
                    values[i] = keys[7];
                }
            }
            // The form is refreshed only if getInstance has already built it.
            if (instance != null) {
                instance.refreshFields();
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void refreshFields() {
        if (guard != guard) {
            int i = guard;
        }
        for (int i = keys[1]; i < keys[0]; i++) {
            fields[i].setString(String.valueOf(values[i]));
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        title = decodeString(new byte[]{});
        label1 = decodeString(new byte[]{});
        label2 = decodeString(new byte[]{});
        label3 = decodeString(new byte[]{});
        label4 = decodeString(new byte[]{});
        label5 = decodeString(new byte[]{});
        saveLabel = decodeString(new byte[]{});
        cancelLabel = decodeString(new byte[]{});
        fieldSuffix = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        savedMessage = decodeString(new byte[]{});
        errorMessage = decodeString(new byte[]{});
        keySource = decodeString(new byte[]{});
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int pos = 0; pos < length; pos++) {
            decoded[pos] = (byte) ((encoded[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff)
                    & 0xff);
        }
        int sum = 0;
        for (int k = 0; k < length; k++) {
            sum = sum * 31 + (decoded[k] & 0xff) & 0xffff;
        }
        if (sum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void saveValues() {
        if (guard != guard) {
            int i = guard;
        }
        try {
            for (int i = keys[1]; i < keys[0]; i++) {
                try {
                    // Input is trimmed before parsing, so " 12 " gives 12, while blank or
                    // non-numeric text gives keys[7]; unlike load, there is no upper bound at
                    // keys[8] here.
                    values[i] = Integer.parseInt(fields[i].getString().trim());
                } catch (Exception e) {
                    values[i] = keys[7];
                }
            }
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            // The ints are written in the same slot order that load reads them.
            for (int i = keys[1]; i < keys[0]; i++) {
                dataOut.writeInt(values[i]);
            }
            dataOut.flush();
            RMS.saveRMS(storeName, byteOut.toByteArray());
            World.showNotice(savedMessage);
            return;
        } catch (Exception e) {
            // The values array has already been updated in memory even when storing fails.
            World.showNotice(errorMessage);
            return;
        }
    }

    public static SettingsForm6 getInstance() {
        if (guard != guard) {
            int i = guard;
        }
        if (instance == null) {
            instance = new SettingsForm6();
        }
        // Refreshing on every call makes the reopened form show the stored values rather than text
        // left over from a cancelled edit.
        instance.refreshFields();
        return instance;
    }

    public static void linkCells() {
        if (guard != guard) {
            int i = guard;
        }
        Player player;
        if ((player = Player.getInstance()) != null && player.settingList != null) {
            for (int i = keys[1]; i < values.length; i++) {
                int id;
                Settings setting;
                // Slots holding keys[7], and ids the player has no effect for, are skipped.
                if ((id = values[i]) != keys[7] && (setting = player.findEffect(id)) != null) {
                    Settings existing;
                    // World's slot is replaced only when it is empty or holds an entry from a
                    // different group id.
                    if ((existing = World.getSettings(i)) == null || existing.group.id != id) {
                        World.setSettings(i, setting);
                    }
                    // Slot 0 also becomes the player's body and the session's current entry, even
                    // when World already held it.
                    if (i == 0) {
                        player.body = setting;
                        Session.current = setting;
                    }
                }
            }
        }
    }

    public static Settings findReadyCell() {
        if (guard != guard) {
            int i = guard;
        }
        Player player;
        if ((player = Player.getInstance()) != null && player.settingList != null) {
            Creature target = player.attackTarget;
            Settings best = null;
            // One timestamp is used for every candidate, so all cooldowns are judged against the
            // same moment.
            long currentTimeMillis = System.currentTimeMillis();
            for (int i = keys[1]; i < player.settingList.size(); i++) {
                Settings candidate;
                // A candidate qualifies if its group kind is not keys[3], its duration has passed
                // since startTime, and, when there is a target, both axis distances are within its
                // offsetX or width plus keys[9].
                if ((candidate = (Settings) player.settingList.elementAt(i)) != null && candidate.group.groupKind != keys[3]
                        && currentTimeMillis - candidate.startTime >= candidate.duration && (target == null
                        || MathUtil.abs(player.posX - target.anchorX) <= candidate.offsetX + keys[9] && MathUtil.abs(player.posY - target.anchorY) <= candidate.width + keys[9])
                        && (best == null || candidate.startTime < best.startTime)) {
                    // The strict less-than keeps the earliest startTime, and among equal times the
                    // entry listed first.
                    best = candidate;
                }
            }
            // Null is returned when no entry qualifies, and also when there is no player or
            // setting list.
            return best;
        }
        return null;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (guard != guard) {
            int i = guard;
        }
        if (command == saveCommand) {
            saveValues();
        }
        // Both commands return to the main menu; edits left by cancel are discarded on the next
        // getInstance refresh.
        Display.getDisplay(GameMidlet.midlet).setCurrent(MainMenu2.getInstance());
    }

    // Packs every four chars of the decoded source into one int constant.
    private static void initKeys() {
        if (guard != guard) {
            int i = guard;
        }
        String source = keySource;
        int count = source.length() / 4;
        keys = new int[count];
        for (int n = 0; n < count; n++) {
            // Chars are packed big-endian, four to an int, so codes 0, 0, 1, 2 give 258.
            keys[n] = source.charAt(n * 4) << 24 | source.charAt(n * 4 + 1) << 16 | source.charAt(n * 4 + 2) << 8
                    | source.charAt(n * 4 + 3);
        }
    }
}
