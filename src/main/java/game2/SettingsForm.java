/*
 * Holds the game's persisted settings in public static fields and provides a form for editing
 * them. The static initializer decodes its labels and an integer table, sets defaults from that
 * table, then overwrites them from record numbers[1] of a record store if the store holds any
 * records. Constructing an instance builds text fields and two choice groups pre-filled from the
 * static values. showForm attaches these items and syncs the check marks; commandAction parses the
 * edits back into the statics, writes them as one record in the same field order, and returns to
 * the game canvas.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.RecordStore;

public final class SettingsForm implements CommandListener
{
    /**
     * Label and message texts, all filled by initStrings before any other static code reads them.
     */
    private static String formTitle, saveLabel, backLabel, nameLabel;
    private static String maxHealthLabel, maxAmmoLabel, startLevelLabel, startScoreLabel;
    private static String timeLabel, optionsTitle, choiceLabel0, choiceLabel1;
    private static String choiceLabel2, choiceLabel4, choiceLabel5, choiceLabel7;
    private static String togglesTitle, toggleLabel0, toggleLabel1;
    private static String recordStoreName, savedMessage, defaultName;
    /**
     * numberTable is decoded text packed four chars per int; numbers holds the unpacked values and
     * supplies the indices, sizes, flags and defaults used below, so the positions of its entries
     * must stay fixed.
     */
    private static String numberTable;
    private static int[] numbers;

    /**
     * Current settings read by other classes; the static initializer gives them defaults and any
     * stored record, and a successful save in commandAction replaces them.
     */
    public static int maxHealth, maxAmmo, startLevel;
    public static int startScore, timeLimit, speedLevel;
    public static boolean soundEnabled, vibrationEnabled;
    public static boolean musicEnabled, hintsEnabled, shadowsEnabled;
    public static boolean fullscreenEnabled, leftHanded, invertAxis;
    public static String playerName;

    /**
     * Shared handles for the record store and its byte streams, reopened on every load and save
     * rather than kept open.
     */
    private static javax.microedition.rms.RecordStore recordStore;
    private static DataInputStream dataIn;
    private static DataOutputStream dataOut;
    private static ByteArrayInputStream recordIn;
    private static ByteArrayOutputStream recordOut;

    private final Form form;
    private final Command saveCommand, backCommand;

    /**
     * Editable copies of the name and numeric settings; their text is taken from the statics at
     * construction, so later changes to the statics do not appear in an existing instance.
     */
    private TextField nameField, maxHealthField, maxAmmoField;
    private TextField startLevelField, startScoreField, timeField, speedField;
    private final ChoiceGroup optionsGroup, toggleGroup;

    static
    {
        // initStrings must run first because it also decodes numberTable, which initNumbers
        // unpacks.
        initStrings();
        initNumbers();

        // Defaults come from the number table; every boolean starts from the same test numbers[4]
        // != 0.
        playerName = defaultName;
        soundEnabled = numbers[4] != 0;
        vibrationEnabled = numbers[4] != 0;
        musicEnabled = numbers[4] != 0;
        hintsEnabled = numbers[4] != 0;
        shadowsEnabled = numbers[4] != 0;
        fullscreenEnabled = numbers[4] != 0;
        leftHanded = numbers[4] != 0;
        invertAxis = numbers[4] != 0;
        maxHealth = numbers[1];
        maxAmmo = numbers[8];
        startLevel = numbers[9];
        startScore = numbers[9];
        timeLimit = numbers[5];
        speedLevel = numbers[4];
        try
        {
            // Opens the named store with numbers[1] != 0 as the second argument and reads record
            // numbers[1] only when the store already holds records.
            recordStore = RecordStore.bpenRecordStore(recordStoreName, numbers[1] != 0);
            if (recordStore.getNumRecords() != 0)
            {
                recordIn = new ByteArrayInputStream(recordStore.getRecord(numbers[1]));
                dataIn = new DataInputStream(recordIn);
                // Fields must be read in exactly the order commandAction writes them: name, six
                // ints, then eight booleans; any mismatch shifts every later value.
                playerName = dataIn.readUTF();
                maxHealth = dataIn.readInt();
                maxAmmo = dataIn.readInt();
                startLevel = dataIn.readInt();
                startScore = dataIn.readInt();
                timeLimit = dataIn.readInt();
                speedLevel = dataIn.readInt();
                soundEnabled = dataIn.readBoolean();
                vibrationEnabled = dataIn.readBoolean();
                musicEnabled = dataIn.readBoolean();
                hintsEnabled = dataIn.readBoolean();
                shadowsEnabled = dataIn.readBoolean();
                fullscreenEnabled = dataIn.readBoolean();
                leftHanded = dataIn.readBoolean();
                invertAxis = dataIn.readBoolean();
            }
            // If opening or reading throws, the empty catch keeps whatever was assigned so far, so
            // a short record leaves its later fields at their defaults, and the store is not
            // closed on that path.
            recordStore.closeRecordStore();
        }
        catch (Exception e) {}
    }

    public SettingsForm()
    {
        form = new Form(formTitle);
        // Command type and priority come from the number table.
        saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
        backCommand = new Command(backLabel, numbers[2], numbers[1]);

        // Each TextField takes label, initial text, maximum size and input constraints; the
        // numeric settings are shown as decimal strings.
        nameField = new TextField(nameLabel, playerName, numbers[3], numbers[4]);
        maxHealthField = new TextField(maxHealthLabel, "" + maxHealth, numbers[2], numbers[5]);
        maxAmmoField = new TextField(maxAmmoLabel, "" + maxAmmo, numbers[2], numbers[5]);
        startLevelField = new TextField(startLevelLabel, "" + startLevel, numbers[2], numbers[1]);
        startScoreField = new TextField(startScoreLabel, "" + startScore, numbers[2], numbers[1]);
        timeField = new TextField(timeLabel, "" + timeLimit, numbers[2], numbers[2]);
        speedField = new TextField(timeLabel, "" + speedLevel, numbers[2], numbers[2]);

        // Each option label is placed at the index that commandAction and showForm later use for
        // the matching flag; if two of these indices were equal, the later label would overwrite
        // the earlier one.
        String[] choices = new String[numbers[6]];
        choices[numbers[4]] = choiceLabel4;
        choices[numbers[1]] = choiceLabel1;
        choices[numbers[5]] = choiceLabel5;
        choices[numbers[2]] = choiceLabel2;
        choices[numbers[0]] = choiceLabel0;
        choices[numbers[7]] = choiceLabel7;

        optionsGroup = new ChoiceGroup(optionsTitle, numbers[5], choices, null);

        // The two toggle labels sit at indices numbers[4] and numbers[1], the same ones used for
        // leftHanded and invertAxis.
        String[] toggles = new String[numbers[5]];
        toggles[numbers[4]] = toggleLabel0;
        toggles[numbers[1]] = toggleLabel1;
        toggleGroup = new ChoiceGroup(togglesTitle, numbers[5], toggles, null);
    }

    /**
     * Makes the given screen current on the midlet's display.
     */
    private static void showScreen(Displayable screen)
    {
        Display.getDisplay(GameMidlet.instance).setCurrent(screen);
    }

    private static void initStrings()
    {
        // Each string's bytes go through decryptString; the last two bytes of every array are its
        // checksum.
        byte[] b;

        formTitle = decryptString(new byte[] {
        });

        saveLabel = decryptString(new byte[] {
        });

        backLabel = decryptString(new byte[] {
        });

        // Arrays built index by index leave unassigned slots, such as index 26 here, at zero, and
        // those zeros still count toward the decoded length and the checksum.
        b = new byte[65];
        b[0] = 25; b[1] = 113; b[2] = 66; b[3] = -108; b[4] = -80;
        b[5] = -110; b[6] = -39; b[7] = -2; b[8] = -39; b[9] = 96;
        b[10] = -22; b[11] = -85; b[12] = -10; b[13] = -110;
        b[14] = -50; b[15] = 58; b[16] = 36; b[17] = 4; b[18] = 49;
        b[19] = -110; b[20] = -103; b[21] = 106; b[22] = 16; b[23] = -25;
        b[24] = 20; b[25] = 47; b[27] = -122; b[28] = -43;
        b[29] = 69; b[30] = 117; b[31] = 15; b[32] = -109;
        b[33] = 60; b[34] = 43; b[35] = 127; b[36] = 80;
        b[37] = 80; b[38] = -86; b[39] = -73; b[40] = -73; b[41] = 45;
        b[42] = 84; b[43] = 11; b[44] = 70; b[45] = -5; b[46] = 119;
        b[47] = 100; b[48] = 74; b[49] = -92; b[50] = 20; b[51] = 58;
        b[52] = 103; b[53] = 88; b[54] = 60; b[55] = -58; b[56] = -12;
        b[57] = -102; b[58] = 95; b[59] = -62; b[60] = 16; b[61] = -22;
        b[62] = -8; b[63] = 1; b[64] = 63;
        nameLabel = decryptString(b);

        maxHealthLabel = decryptString(new byte[] {
        });

        maxAmmoLabel = decryptString(new byte[] {
        });

        startLevelLabel = decryptString(new byte[] {
        });

        startScoreLabel = decryptString(new byte[] {
        });

        timeLabel = decryptString(new byte[] {
        });

        optionsTitle = decryptString(new byte[] {
        });

        choiceLabel4 = decryptString(new byte[] {
        });

        choiceLabel1 = decryptString(new byte[] {
        });

        choiceLabel5 = decryptString(new byte[] {
        });

        b = new byte[12];
        b[0] = 17; b[1] = 113; b[2] = 88; b[3] = -117; b[4] = -80;
        b[5] = -110; b[6] = -39; b[8] = -60;
        b[9] = 72; b[10] = 117; b[11] = 76;
        choiceLabel2 = decryptString(b);

        choiceLabel0 = decryptString(new byte[] {
        });

        b = new byte[12];
        b[0] = 8; b[1] = 23; b[2] = 81; b[3] = -55; b[4] = 91;
        b[5] = 78; b[6] = -100; b[8] = -57; b[9] = 71;
        b[10] = 33; b[11] = -36;
        choiceLabel7 = decryptString(b);

        togglesTitle = decryptString(new byte[] {
        });

        b = new byte[32];
        b[0] = 9; b[1] = 113; b[2] = 83; b[3] = -108; b[4] = 105;
        b[5] = 78; b[6] = 107; b[8] = -60;
        b[9] = 66; b[10] = 51; b[11] = -45; b[12] = -19; b[13] = 27;
        b[14] = -24; b[15] = -30; b[16] = -30; b[17] = 4;
        b[18] = 86; b[19] = -15; b[20] = 6; b[21] = -84;
        b[22] = -48; b[23] = -51; b[24] = 120; b[25] = -90;
        b[26] = 121; b[27] = 45; b[28] = 82;
        b[29] = 113; b[30] = -113; b[31] = 36;
        toggleLabel0 = decryptString(b);

        b = new byte[32];
        b[0] = 9; b[1] = 113; b[2] = 83; b[3] = -108; b[4] = 105;
        b[5] = 78; b[6] = 107; b[8] = -60;
        b[9] = 66; b[10] = 51; b[11] = -45; b[12] = -19; b[13] = 27;
        b[14] = -24; b[15] = -30; b[16] = -30; b[17] = 4;
        b[18] = 86; b[19] = -15; b[20] = 6; b[21] = -84;
        b[22] = -48; b[23] = -51; b[24] = 120; b[25] = -90;
        b[26] = 121; b[27] = 45; b[28] = 82;
        b[29] = 114; b[30] = -113; b[31] = 37;
        toggleLabel1 = decryptString(b);

        recordStoreName = decryptString(new byte[] {
        });

        b = new byte[31];
        b[0] = 17; b[1] = 114; b[2] = 68; b[3] = -97; b[4] = -80;
        b[5] = -15; b[6] = -20; b[7] = 61; b[8] = 15; b[9] = -13;
        b[10] = 87; b[11] = 24; b[12] = 101; b[13] = 60;
        b[14] = -108; b[15] = -13; b[16] = -67; b[17] = 112;
        b[18] = 124; b[19] = -15; b[21] = -84;
        b[22] = -47; b[23] = -51; b[24] = 81; b[25] = -90; b[26] = 119;
        b[27] = 45; b[28] = 27; b[29] = 27; b[30] = -1;
        savedMessage = decryptString(b);

        defaultName = decryptString(new byte[] {
        });

        // Decoded last, and needed by initNumbers right after this method returns.
        numberTable = decryptString(new byte[] {
        });
    }

    // Each number is packed as four chars of the table, high byte first.
    private static void initNumbers()
    {
        // With a ten-char table, count is 2 and the last two chars are ignored; an empty table
        // gives an empty array. Each char must not exceed 0xFF, since a larger one would spill
        // into the neighbouring byte. Example: chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        String table = numberTable;
        int count = table.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            numbers[i] = (table.charAt(i * 4) << 24)
                       | (table.charAt(i * 4 + 1) << 16)
                       | (table.charAt(i * 4 + 2) << 8)
                       |  table.charAt(i * 4 + 3);
        }
    }

    // Decodes a string whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decryptString(byte[] encoded)
    {
        // The input must have at least two bytes; the payload is everything before the final two.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[] {
        };
        int i;
        // Each byte is XORed with the low byte of i * 13 and with the key byte at (i * 7 + 3) &
        // 0x0F, then the key byte at i & 0x0F is subtracted modulo 256; both key indices stay in
        // 0..15. For i = 20, i * 13 = 260 contributes 4.
        for (i = 0; i < len; ++i) {
            buf[i] = (byte) ((encoded[i] & 0xFF ^ (i * 13) & 0xFF
                    ^ key[(i * 7 + 3) & 0x0F] & 0xFF)
                    - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        // The checksum is a 16-bit rolling hash over the decoded bytes: for bytes 1 and 2 it goes
        // 1, then 1 * 31 + 2 = 33.
        int sum = 0;
        for (i = 0; i < len; ++i) {
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, so 33 would be held as 0x00 then 0x21.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            // Returns "" both on a checksum mismatch and when UTF-8 decoding fails, so callers
            // cannot tell an empty label from a bad one.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp)
    {
        // Any command other than save, including back, skips straight to returning to the game
        // canvas.
        if (cmd == saveCommand) {
            try {
                // Statics are updated one by one, so a NumberFormatException part way leaves
                // earlier ones changed: with maxAmmo text "abc", playerName and maxHealth take the
                // new values, the rest keep the old ones, nothing is written and no popup appears.
                playerName = nameField.getString();
                maxHealth = Integer.parseInt(maxHealthField.getString());
                maxAmmo = Integer.parseInt(maxAmmoField.getString());
                startLevel = Integer.parseInt(startLevelField.getString());
                startScore = Integer.parseInt(startScoreField.getString());
                timeLimit = Integer.parseInt(timeField.getString());
                speedLevel = Integer.parseInt(speedField.getString());

                // Check marks are read at the same indices the constructor used for each label.
                soundEnabled = optionsGroup.isSelected(numbers[4]);
                vibrationEnabled = optionsGroup.isSelected(numbers[1]);
                musicEnabled = optionsGroup.isSelected(numbers[5]);
                hintsEnabled = optionsGroup.isSelected(numbers[2]);
                shadowsEnabled = optionsGroup.isSelected(numbers[0]);
                fullscreenEnabled = optionsGroup.isSelected(numbers[7]);
                leftHanded = toggleGroup.isSelected(numbers[4]);
                invertAxis = toggleGroup.isSelected(numbers[1]);

                try {
                    // Serializes in the order the static initializer reads; a field added here
                    // must be added there at the same position.
                    recordOut = new ByteArrayOutputStream();
                    dataOut = new DataOutputStream(recordOut);
                    dataOut.writeUTF(playerName);
                    dataOut.writeInt(maxHealth);
                    dataOut.writeInt(maxAmmo);
                    dataOut.writeInt(startLevel);
                    dataOut.writeInt(startScore);
                    dataOut.writeInt(timeLimit);
                    dataOut.writeInt(speedLevel);
                    dataOut.writeBoolean(soundEnabled);
                    dataOut.writeBoolean(vibrationEnabled);
                    dataOut.writeBoolean(musicEnabled);
                    dataOut.writeBoolean(hintsEnabled);
                    dataOut.writeBoolean(shadowsEnabled);
                    dataOut.writeBoolean(fullscreenEnabled);
                    dataOut.writeBoolean(leftHanded);
                    dataOut.writeBoolean(invertAxis);
                    dataOut.flush();
                    dataOut.close();
                    recordOut.flush();

                    // The store is opened only after the bytes are ready; an empty store gets a
                    // new record, otherwise record numbers[1] is overwritten, and this must be the
                    // id the loader reads.
                    recordStore = RecordStore.bpenRecordStore(recordStoreName, numbers[1] != 0);
                    byte[] data = recordOut.toByteArray();
                    recordOut.close();
                    if (recordStore.getNumRecords() == 0) {
                        recordStore.addRecord(data, numbers[4], data.length);
                    } else {
                        recordStore.setRecord(numbers[1], data, numbers[4], data.length);
                    }
                    recordStore.closeRecordStore();
                }
                catch (Exception e) {}
                // Shown whenever parsing succeeded, even if the inner block caught a store error.
                GameState.showInfoPopup(savedMessage);
            }
            catch (NumberFormatException e) {}
        }
        // Reached for every command, whether after a save or after a failed parse.
        showScreen(GameCanvas.getInstance());
    }

    /**
     * Appends every item and both commands to the form, registers this object as listener, then
     * sets each check mark from the current statics before making the form current; the order of
     * appends here is the on-screen order.
     */
    public final void showForm()
    {
        form.append(nameField);
        form.append(maxHealthField);
        form.append(maxAmmoField);
        form.append(startLevelField);
        form.append(startScoreField);
        form.append(timeField);
        form.append(speedField);
        form.append(optionsGroup);
        form.append(toggleGroup);
        form.addCommand(saveCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);

        // Selection is applied with the same index mapping that commandAction reads back.
        optionsGroup.setSelectedIndex(numbers[4], soundEnabled);
        optionsGroup.setSelectedIndex(numbers[1], vibrationEnabled);
        optionsGroup.setSelectedIndex(numbers[5], musicEnabled);
        optionsGroup.setSelectedIndex(numbers[2], hintsEnabled);
        optionsGroup.setSelectedIndex(numbers[0], shadowsEnabled);
        optionsGroup.setSelectedIndex(numbers[7], fullscreenEnabled);
        toggleGroup.setSelectedIndex(numbers[4], leftHanded);
        toggleGroup.setSelectedIndex(numbers[1], invertAxis);
        showScreen(form);
    }
}
