/*
 * Holds a game's user settings (a name, six integer counts and eight on/off options) in static
 * fields shared with the rest of the program, and shows and edits them in an LCDUI form. The
 * static initializer decodes the labels, builds the `numbers` table and then loads the saved
 * values from an RMS record store. After that, each instance builds its widgets from the current
 * static values, and `initForm` fills and shows the form. On save, `commandAction` copies the
 * widgets back into the statics, writes them as one record and returns to the game canvas. All
 * indices, field constraints and defaults are read from `numbers`, so that table must exist before
 * any widget is created.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public final class SettingsScreen
  implements CommandListener
{
  /**
   * Kept static so the values outlive any one SettingsScreen and stay readable elsewhere. The
   * static initializer gives them defaults and then replaces them with any saved record.
   */
  public static String userName;
  public static int primaryCount;
  public static int secondaryCount;
  public static int tertiaryCount;
  public static int quaternaryCount;
  public static int quinaryCount;
  public static int senaryCount;
  public static boolean optionFourSelected;
  public static boolean optionOneSelected;
  public static boolean optionFiveSelected;
  public static boolean optionTwoSelected;
  public static boolean optionZeroSelected;
  public static boolean optionSevenSelected;
  public static boolean altOptionFourSelected;
  public static boolean altOptionOneSelected;
  /**
   * The streams and store handle live only for one load or save. Each use reopens them, and the
   * store is closed again afterwards.
   */
  private static ByteArrayOutputStream recordBuffer;
  private static DataOutputStream recordWriter;
  private static ByteArrayInputStream recordInput;
  private static DataInputStream recordReader;
  private static javax.microedition.rms.RecordStore recordStore;
  /**
   * Filled by `initNumbers` from `decodeKey`. Instance field initializers run only after class
   * initialization has finished, so every `numbers[...]` used below can already be read.
   */
  private static int[] numbers;
  private static String formTitle;
  private static String saveLabel;
  private static String backLabel;
  private static String nameFieldLabel;
  private static String primaryFieldLabel;
  private static String secondaryFieldLabel;
  private static String tertiaryFieldLabel;
  private static String quaternaryFieldLabel;
  private static String quinaryFieldLabel;
  private static String choiceGroupATitle;
  private static String choiceLabel4;
  private static String choiceLabel1;
  private static String choiceLabel5;
  private static String choiceLabel2;
  private static String choiceLabel0;
  private static String choiceLabel7;
  private static String choiceGroupBTitle;
  private static String altChoiceLabel4;
  private static String altChoiceLabel1;
  private static String recordStoreName;
  private static String saveMessage;
  private static String defaultName;
  private static String decodeKey;
  /**
   * The widgets are built here, at construction, from the statics. The form therefore shows the
   * values current when this object was created, not when `initForm` runs.
   */
  private final Form form = new Form(formTitle);
  private final Command saveCommand = new Command(saveLabel, numbers[0], numbers[1]);
  private final Command backCommand = new Command(backLabel, numbers[2], numbers[1]);
  private TextField nameField = new TextField(nameFieldLabel, userName, numbers[3], numbers[4]);
  private TextField primaryCountField = new TextField(primaryFieldLabel, String.valueOf(primaryCount), numbers[2], numbers[5]);
  private TextField secondaryCountField = new TextField(secondaryFieldLabel, String.valueOf(secondaryCount), numbers[2], numbers[5]);
  private TextField tertiaryCountField = new TextField(tertiaryFieldLabel, String.valueOf(tertiaryCount), numbers[2], numbers[1]);
  private TextField quaternaryCountField = new TextField(quaternaryFieldLabel, String.valueOf(quaternaryCount), numbers[2], numbers[1]);
  private TextField quinaryCountField = new TextField(quinaryFieldLabel, String.valueOf(quinaryCount), numbers[2], numbers[2]);
  private TextField senaryCountField = new TextField(quinaryFieldLabel, String.valueOf(senaryCount), numbers[2], numbers[2]);
  private final ChoiceGroup optionsGroup;
  private final ChoiceGroup altOptionsGroup;

  /**
   * Each label is placed at the array index given by a `numbers` entry. `initForm` and
   * `commandAction` use those same entries with `setSelectedIndex` and `isSelected`, so all three
   * places must agree for a flag to match its label.
   */
  public SettingsScreen()
  {
    String[] optionLabels = new String[numbers[6]];
    optionLabels[numbers[4]] = choiceLabel4;
    optionLabels[numbers[1]] = choiceLabel1;
    optionLabels[numbers[5]] = choiceLabel5;
    optionLabels[numbers[2]] = choiceLabel2;
    optionLabels[numbers[0]] = choiceLabel0;
    optionLabels[numbers[7]] = choiceLabel7;
    this.optionsGroup = new ChoiceGroup(choiceGroupATitle, numbers[5], optionLabels, null);
    String[] altOptionLabels = new String[numbers[5]];
    altOptionLabels[numbers[4]] = altChoiceLabel4;
    altOptionLabels[numbers[1]] = altChoiceLabel1;
    this.altOptionsGroup = new ChoiceGroup(choiceGroupBTitle, numbers[5], altOptionLabels, null);
  }

  /**
   * Shows the given screen on the display of the running MIDlet held in `GameMidlet.midlet`.
   */
  private static void showScreen(Displayable displayable) {
    Display.getDisplay(GameMidlet.midlet).setCurrent(displayable);
  }

  /**
   * Commands other than save skip the whole block and fall through to the return to the game
   * canvas.
   */
  @Override
  public final void commandAction(Command command, Displayable displayable) {
    if (command == this.saveCommand) {
      try {
        userName = this.nameField.getString();
        // `Integer.parseInt` throws on an empty or non-numeric field, which jumps to the outer
        // catch. For example, with "abc" in the secondary field, `userName` and `primaryCount` are
        // already updated, the remaining values keep their old contents, nothing is written and no
        // message is shown.
        primaryCount = Integer.parseInt(this.primaryCountField.getString());
        secondaryCount = Integer.parseInt(this.secondaryCountField.getString());
        tertiaryCount = Integer.parseInt(this.tertiaryCountField.getString());
        quaternaryCount = Integer.parseInt(this.quaternaryCountField.getString());
        quinaryCount = Integer.parseInt(this.quinaryCountField.getString());
        senaryCount = Integer.parseInt(this.senaryCountField.getString());
        optionFourSelected = this.optionsGroup.isSelected(numbers[4]);
        optionOneSelected = this.optionsGroup.isSelected(numbers[1]);
        optionFiveSelected = this.optionsGroup.isSelected(numbers[5]);
        optionTwoSelected = this.optionsGroup.isSelected(numbers[2]);
        optionZeroSelected = this.optionsGroup.isSelected(numbers[0]);
        optionSevenSelected = this.optionsGroup.isSelected(numbers[7]);
        altOptionFourSelected = this.altOptionsGroup.isSelected(numbers[4]);
        altOptionOneSelected = this.altOptionsGroup.isSelected(numbers[1]);
        // The write order here (name as UTF, six ints, eight booleans) must match the read order
        // in the static initializer exactly. If the two differ, later values load from the wrong
        // bytes.
        recordBuffer = new ByteArrayOutputStream();
        recordWriter = new DataOutputStream(recordBuffer);
        try
        {
          recordWriter.writeUTF(userName);
          recordWriter.writeInt(primaryCount);
          recordWriter.writeInt(secondaryCount);
          recordWriter.writeInt(tertiaryCount);
          recordWriter.writeInt(quaternaryCount);
          recordWriter.writeInt(quinaryCount);
          recordWriter.writeInt(senaryCount);
          recordWriter.writeBoolean(optionFourSelected);
          recordWriter.writeBoolean(optionOneSelected);
          recordWriter.writeBoolean(optionFiveSelected);
          recordWriter.writeBoolean(optionTwoSelected);
          recordWriter.writeBoolean(optionZeroSelected);
          recordWriter.writeBoolean(optionSevenSelected);
          recordWriter.writeBoolean(altOptionFourSelected);
          recordWriter.writeBoolean(altOptionOneSelected);
          // The writer is flushed and closed before `toByteArray`, so every buffered byte reaches
          // the array that gets stored.
          recordWriter.flush();
          recordWriter.close();
          recordBuffer.flush();
          // The second argument of `openRecordStore` is its create-if-missing flag, here taken as
          // `numbers[1] != 0`.
          recordStore = RecordStore.openRecordStore(recordStoreName, numbers[1] != 0);
          byte[] data = recordBuffer.toByteArray();
          recordBuffer.close();
          // The first save adds the record, and later saves overwrite record id `numbers[1]`. That
          // is the same id the loader passes to `getRecord`, so the store keeps a single settings
          // record.
          if (recordStore.getNumRecords() == 0) {
            recordStore.addRecord(data, numbers[4], data.length);
          }
          else {
            recordStore.setRecord(numbers[1], data, numbers[4], data.length);
          }recordStore.closeRecordStore();
        }
        catch (Exception e)
        {
        }
        // This sits after the inner catch, so the message appears whenever parsing succeeded, even
        // if writing to the store failed.
        MainCanvas.showInfo(saveMessage);
      }
      catch (NumberFormatException e) {
      }
    }
    // Both save and back end here and return to the game canvas.
    showScreen(GameCanvas.getInstance());
  }

  /**
   * Appends the widgets in on-screen order, registers this object as the listener for both
   * commands and then checks each option box from its static flag before showing the form.
   */
  public final void initForm() {
    this.form.append(this.nameField);
    this.form.append(this.primaryCountField);
    this.form.append(this.secondaryCountField);
    this.form.append(this.tertiaryCountField);
    this.form.append(this.quaternaryCountField);
    this.form.append(this.quinaryCountField);
    this.form.append(this.senaryCountField);
    this.form.append(this.optionsGroup);
    this.form.append(this.altOptionsGroup);
    this.form.addCommand(this.saveCommand);
    this.form.addCommand(this.backCommand);
    this.form.setCommandListener(this);
    this.optionsGroup.setSelectedIndex(numbers[4], optionFourSelected);
    this.optionsGroup.setSelectedIndex(numbers[1], optionOneSelected);
    this.optionsGroup.setSelectedIndex(numbers[5], optionFiveSelected);
    this.optionsGroup.setSelectedIndex(numbers[2], optionTwoSelected);
    this.optionsGroup.setSelectedIndex(numbers[0], optionZeroSelected);
    this.optionsGroup.setSelectedIndex(numbers[7], optionSevenSelected);
    this.altOptionsGroup.setSelectedIndex(numbers[4], altOptionFourSelected);
    this.altOptionsGroup.setSelectedIndex(numbers[1], altOptionOneSelected);
    showScreen(this.form);
  }

  /**
   * `initStrings` must run before `initNumbers`, because the number table is built from the
   * decoded `decodeKey`. Defaults are assigned next, and every option flag starts as `numbers[4]
   * != 0`.
   */
  static
  {
    initStrings();
    initNumbers();
    userName = defaultName;
    optionFourSelected = numbers[4] != 0;
    optionOneSelected = numbers[4] != 0;
    optionFiveSelected = numbers[4] != 0;
    optionTwoSelected = numbers[4] != 0;
    optionZeroSelected = numbers[4] != 0;
    optionSevenSelected = numbers[4] != 0;
    altOptionFourSelected = numbers[4] != 0;
    altOptionOneSelected = numbers[4] != 0;
    primaryCount = numbers[1];
    secondaryCount = numbers[8];
    tertiaryCount = numbers[9];
    quaternaryCount = numbers[9];
    quinaryCount = numbers[5];
    senaryCount = numbers[4];
    // Load saved settings, if a record has been stored before
    try {
      // A record is read only if the store holds one. If the stored record is shorter than
      // expected, `readInt` or `readBoolean` throws an `EOFException`, which the catch swallows.
      // Values read before that point keep their stored contents, and the rest keep their
      // defaults.
      if ((recordStore = RecordStore.openRecordStore(recordStoreName, numbers[1] != 0)).getNumRecords() != 0) {
        recordInput = new ByteArrayInputStream(recordStore.getRecord(numbers[1]));
        userName = (recordReader = new DataInputStream(recordInput)).readUTF();
        primaryCount = recordReader.readInt();
        secondaryCount = recordReader.readInt();
        tertiaryCount = recordReader.readInt();
        quaternaryCount = recordReader.readInt();
        quinaryCount = recordReader.readInt();
        senaryCount = recordReader.readInt();
        optionFourSelected = recordReader.readBoolean();
        optionOneSelected = recordReader.readBoolean();
        optionFiveSelected = recordReader.readBoolean();
        optionTwoSelected = recordReader.readBoolean();
        optionZeroSelected = recordReader.readBoolean();
        optionSevenSelected = recordReader.readBoolean();
        altOptionFourSelected = recordReader.readBoolean();
        altOptionOneSelected = recordReader.readBoolean();
      }
      recordStore.closeRecordStore();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Decodes every label, title, store name and message through `decodeString`, including the
   * `decodeKey` string that `initNumbers` uses next.
   */
  private static void initStrings()
  {
    formTitle = decodeString(new byte[] {});
    saveLabel = decodeString(new byte[] {});
    backLabel = decodeString(new byte[] {});
    nameFieldLabel = decodeString(new byte[] { 25, 113, 66, -108, -80, -110, -39, -2, -39, 96, -22, -85, -10, -110, -50, 58, 36, 4, 49, -110, -103, 106, 16, -25, 20, 47, 0, -122, -43, 69, 117, 15, -109, 60, 43, Byte.MAX_VALUE, 80, 80, -86, -73, -73, 45, 84, 11, 70, -5, 119, 100, 74, -92, 20, 58, 103, 88, 60, -58, -12, -102, 95, -62, 16, -22, -8, 1, 63 });
    primaryFieldLabel = decodeString(new byte[] {});
    secondaryFieldLabel = decodeString(new byte[] {});
    tertiaryFieldLabel = decodeString(new byte[] {});
    quaternaryFieldLabel = decodeString(new byte[] {});
    quinaryFieldLabel = decodeString(new byte[] {});
    choiceGroupATitle = decodeString(new byte[] {});
    choiceLabel4 = decodeString(new byte[] {});
    choiceLabel1 = decodeString(new byte[] {});
    choiceLabel5 = decodeString(new byte[] {});
    choiceLabel2 = decodeString(new byte[] { 17, 113, 88, -117, -80, -110, -39, 0, -60, 72, 117, 76 });
    choiceLabel0 = decodeString(new byte[] {});
    choiceLabel7 = decodeString(new byte[] { 8, 23, 81, -55, 91, 78, -100, 0, -57, 71, 33, -36 });
    choiceGroupBTitle = decodeString(new byte[] {});
    altChoiceLabel4 = decodeString(new byte[] { 9, 113, 83, -108, 105, 78, 107, 0, -60, 66, 51, -45, -19, 27, -24, -30, -30, 4, 86, -15, 6, -84, -48, -51, 120, -90, 121, 45, 82, 113, -113, 36 });
    altChoiceLabel1 = decodeString(new byte[] { 9, 113, 83, -108, 105, 78, 107, 0, -60, 66, 51, -45, -19, 27, -24, -30, -30, 4, 86, -15, 6, -84, -48, -51, 120, -90, 121, 45, 82, 114, -113, 37 });
    recordStoreName = decodeString(new byte[] {});
    saveMessage = decodeString(new byte[] { 17, 114, 68, -97, -80, -15, -20, 61, 15, -13, 87, 24, 101, 60, -108, -13, -67, 112, 124, -15, 0, -84, -47, -51, 81, -90, 119, 45, 27, 27, -1 });
    defaultName = decodeString(new byte[] {});
    decodeKey = decodeString(new byte[] {});
  }

  // Packs each group of four chars of the key string into one int
  private static void initNumbers()
  {
    // Each group of four chars becomes one int, high char first. For example, the chars 0, 0, 1,
    // 44 give 1*256 + 44 = 300. A trailing group of fewer than four chars is dropped, so a 10-char
    // key yields 2 ints.
    String source = decodeKey;
    int count = source.length() / 4;
    numbers = new int[count];
    for (int index = 0; index < count; index++)
      numbers[index] = (source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3));
  }

  // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields ""
  private static String decodeString(byte[] encoded)
  {
    // The payload length excludes the two trailing checksum bytes.
    int length = encoded.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};

    for (int index = 0; index < length; index++) {
      // Each byte is XORed with the low byte of index*13 and with the key byte at (index*7+3) &
      // 15. The key byte at index & 15 is then subtracted, modulo 256. Both key indices stay
      // within 0..15. For example, index 2 XORs with 26 and key[1], then subtracts key[2].
      decoded[index] = ((byte)((encoded[index] & 0xFF ^ index * 13 & 0xFF ^ key[(index * 7 + 3 & 0xF)] & 0xFF) - (key[(index & 0xF)] & 0xFF) & 0xFF));
    }
    int checksum = 0;
    // A multiply-by-31 hash over the decoded bytes, cut to 16 bits at every step. For example, the
    // bytes {1, 2} give 0*31+1 = 1, then 1*31+2 = 33.
    for (int index = 0; index < length; index++) checksum = checksum * 31 + (decoded[index] & 0xFF) & 0xFFFF;
    // The stored checksum is read from the last two bytes, high byte first. The bytes 0x00 and
    // 0x21 give 33, which would match the example above.
    int expected = (encoded[length] & 0xFF) << 8 | encoded[(length + 1)] & 0xFF;
    if (checksum != expected) return "";
    try {
      // The checked bytes are decoded as UTF-8. Any failure during that conversion also yields "".
      return new String(decoded, 0, length, "UTF-8"); } catch (Exception ignored) {
    }
    return "";
  }
}
