/*
 * Builds an edit form pre-filled from numeric settings held in GameSession and, on save, writes
 * them back both to GameSession and to record storage. The static initializer first fills the
 * label and key strings and then unpacks the integer table, which needs one of those strings; the
 * constructor reads both. commandAction parses every field, stores the mode choice as its own
 * integer record and the six numbers as one packed byte record, then shows a confirmation. A parse
 * failure shows an error alert and returns without switching back to the game canvas.
 */
package app.strings;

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

public final class DataSettingsForm extends Form
    implements CommandListener
{

    private static String intADefault;
    private static int unusedFlag;
    private static String byteBLabel;
    private final TextField intAField;
    private static String modeLabel;
    private static String modeOffText;
    private final TextField byteBField;
    private static String savedMessage;
    private static String modeOnText;
    private static String intBDefault;
    private static String longLabel;
    private static String shortLabelPrefix;
    private static String modeRmsKey;
    private static String intTableSource;
    private static String blobRmsKey;
    private static String title;
    private final TextField byteAField;
    private final TextField shortField;
    private static String saveCommandLabel;
    private static String secondCommandLabel;
    private static String intALabelPrefix;
    private static String errorTitle;
    private static String errorText;
    private final ChoiceGroup modeGroup;
    private static String intBLabelPrefix;
    private final TextField longField;
    private static String byteALabel;
    private final TextField intBField;
    private final Command saveCommand;
    /**
     * Integers unpacked from intTableSource; the constructor and commandAction take from it the
     * ChoiceGroup type, the options array size and indexes, text field sizes and constraints,
     * command types and priorities, and the sentinel values.
     */
    private static int intTable[];

    /**
     * initStrings must run first, because loadIntTable reads intTableSource, which initStrings
     * assigns.
     */
    static 
    {
        initStrings();
        loadIntTable();
    }

    public DataSettingsForm()
    {
        super(title);
        String label = modeLabel;
        int type = intTable[0];
        // The options array is sized and indexed from the table, so which slot holds the on text
        // and which the off text follows from intTable[2] and intTable[0].
        String[] options = new String[intTable[1]];
        options[intTable[2]] = modeOnText;
        options[intTable[0]] = modeOffText;
        append(modeGroup = new ChoiceGroup(label, type, options, null));
        // Each text field shows the current GameSession value, and the table gives both its
        // maximum size and its input constraints.
        append(longField = new TextField(longLabel, String.valueOf(GameSession.frameIntervalMs), intTable[1], intTable[1]));
        append(byteAField = new TextField(byteALabel, String.valueOf(GameSession.defaultTab), intTable[1], intTable[1]));
        append(byteBField = new TextField(byteBLabel, String.valueOf(GameSession.defaultPage), intTable[1], intTable[1]));
        // The label appends the current TileMap.activeState in parentheses; when startingGold
        // equals the sentinel intTable[3], the field shows "70" instead of the stored value.
        append(shortField = new TextField((new StringBuilder()).append(shortLabelPrefix).append(TileMap.activeState).append(")").toString(), GameSession.startingGold != intTable[3] ? String.valueOf(GameSession.startingGold) : "70", intTable[4], intTable[1]));
        // Same pattern for the two int fields, with the actor's posX and posY in the labels and
        // intADefault or intBDefault shown when the value equals the sentinel.
        append(intAField = new TextField((new StringBuilder()).append(intALabelPrefix).append(Actor.getInstance().posX).append(")").toString(), GameSession.minLevel != intTable[3] ? String.valueOf(GameSession.minLevel) : intADefault, intTable[5], intTable[1]));
        append(intBField = new TextField((new StringBuilder()).append(intBLabelPrefix).append(Actor.getInstance().posY).append(")").toString(), GameSession.levelCap != intTable[3] ? String.valueOf(GameSession.levelCap) : intBDefault, intTable[5], intTable[1]));
        // Only saveCommand is kept in a field; commandAction tells commands apart by identity, so
        // the second command falls through to the return to the game canvas.
        addCommand(saveCommand = new Command(saveCommandLabel, intTable[6], intTable[2]));
        addCommand(new Command(secondCommandLabel, intTable[7], intTable[2]));
        setCommandListener(this);
        // Selects the slot matching autoLogoutEnabled; the boolean argument is true when
        // intTable[0] is non-zero.
        modeGroup.setSelectedIndex(GameSession.autoLogoutEnabled ? intTable[2] : intTable[0], intTable[0] != 0);
    }

    @Override
    public final void commandAction(Command command, Displayable d)
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        if(command == saveCommand)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Fields are parsed and assigned to GameSession one at a time, so if a later field
            // fails to parse, the earlier ones already hold their new values while nothing has yet
            // been written to storage.
            try
            {
                GameSession.defaultTab = Byte.parseByte(byteAField.getString());
                GameSession.defaultPage = Byte.parseByte(byteBField.getString());
                GameSession.startingGold = Short.parseShort(shortField.getString());
                GameSession.minLevel = Integer.parseInt(intAField.getString());
                GameSession.levelCap = Integer.parseInt(intBField.getString());
                GameSession.frameIntervalMs = Long.parseLong(longField.getString());
                // Index 0 takes the low bit of intTable[0], and any other index takes the low bit
                // of intTable[2].
                GameSession.autoLogoutEnabled = modeGroup.getSelectedIndex() == 0 ? (intTable[0] & 1) != 0 : (intTable[2] & 1) != 0;
                // The mode is stored as a separate integer record: intTable[0] when enabled,
                // intTable[3] otherwise.
                RMS.saveRMSInt(modeRmsKey, GameSession.autoLogoutEnabled ? intTable[0] : intTable[3]);
                // Record layout, big-endian as DataOutputStream writes it: tab byte, page byte,
                // gold short, minLevel int, levelCap int, frameIntervalMs long, which is
                // 1+1+2+4+4+8 = 20 bytes; any reader must use the same order.
                dos.writeByte(GameSession.defaultTab);
                dos.writeByte(GameSession.defaultPage);
                dos.writeShort(GameSession.startingGold);
                dos.writeInt(GameSession.minLevel);
                dos.writeInt(GameSession.levelCap);
                dos.writeLong(GameSession.frameIntervalMs);
                // DataOutputStream writes straight into the ByteArrayOutputStream without
                // buffering, so toByteArray already holds all 20 bytes before the flush calls.
                RMS.saveRMS(blobRmsKey, baos.toByteArray());
                dos.flush();
                baos.flush();
                InfoScreen.showInfo(savedMessage);
            }
            catch(Exception ex)
            {
                // Reached on a NumberFormatException from any field and on storage errors; the
                // return skips the switch to the game canvas, but the finally block still runs.
                Display.getDisplay(GameMidlet.instance).setCurrent(new Alert(errorTitle, errorText, null, AlertType.ERROR));
                return;
            }
            finally
            {
                // Both streams are closed on every path, and an IOException from close is
                // discarded.
                try
                {
                    dos.close();
                    baos.close();
                }
                catch(IOException ioe) { }
            }
        }
        // Reached after a successful save and for any other command.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
    }

    // Each group of four chars in the table string packs one int, high byte first.
    private static void loadIntTable()
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        // The length is divided by 4 with truncation, so up to three trailing chars are ignored;
        // for example, the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
        String data = intTableSource;
        int tableSize = data.length() / 4;
        intTable = new int[tableSize];
        for(int i = 0; i < tableSize; i++)
            intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);

    }

    /**
     * Fills every static label, message, record key and the table source; each one is the decoded
     * text, or the empty string when its checksum does not match.
     */
    private static void initStrings()
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        title = decodeString(new byte[] {});
        modeLabel = decodeString(new byte[] {});
        modeOnText = decodeString(new byte[] {});
        modeOffText = decodeString(new byte[] {});
        longLabel = decodeString(new byte[] {});
        byteALabel = decodeString(new byte[] {});
        byteBLabel = decodeString(new byte[] {});
        shortLabelPrefix = decodeString(new byte[] {});
        intALabelPrefix = decodeString(new byte[] {});
        intADefault = decodeString(new byte[] {});
        intBLabelPrefix = decodeString(new byte[] {});
        intBDefault = decodeString(new byte[] {});
        saveCommandLabel = decodeString(new byte[] {});
        secondCommandLabel = decodeString(new byte[] {});
        modeRmsKey = decodeString(new byte[] {});
        blobRmsKey = decodeString(new byte[] {});
        savedMessage = decodeString(new byte[] {});
        errorTitle = decodeString(new byte[] {});
        errorText = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }

    /**
     * Makes this form the current screen of the midlet's display, showing whatever values it was
     * built with.
     */
    public final void show()
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(this);
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte raw[])
    {
        if(unusedFlag != unusedFlag)
        {
            int value = unusedFlag;
        }
        // Every byte except the last two is payload, so the output is two bytes shorter than the
        // input.
        int out_len = raw.length - 2;
        byte result[] = new byte[out_len];
        byte key[] = {};
        // Each payload byte is XORed with i*13 and with the key byte at (i*7+3) mod 16, then the
        // key byte at i mod 16 is subtracted, all modulo 256.
        for(int i = 0; i < out_len; i++)
            result[i] = (byte)(((raw[i] & 0xff) ^ (i * 13 & 0xff) ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);

        // The checksum is a base-31 polynomial kept to 16 bits; for decoded bytes 0x41 and 0x42 it
        // runs 65, then 31*65+66 = 2081, so the trailing bytes must be 0x08, 0x21.
        int chk = 0;
        for(int i = 0; i < out_len; i++)
            chk = 31 * chk + (result[i] & 0xff) & 0xffff;

        // The two trailing bytes are read high byte first.
        int expected = ((raw[out_len] & 0xff) << 8) | (raw[out_len + 1] & 0xff);
        if(chk != expected)
            return "";
        try
        {
            // The bytes are read as UTF-8, and an encoding failure also yields the empty string.
            return new String(result, 0, out_len, "UTF-8");
        }
        catch(Exception ex)
        {
            return "";
        }
    }
}
