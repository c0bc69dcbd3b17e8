/*
 * A form where the user picks a mode and a source, then writes those choices into Config when the
 * OK command fires. The constructor builds two choice groups seeded from Config. It then calls
 * rebuildFields, and itemStateChanged calls it again whenever the source choice changes.
 * rebuildFields trims the form and appends either a row of text fields or one text field.
 * commandAction checks the inputs, copies them into Config, and then calls applyOptions followed
 * by saveOptions. Labels and every numeric constant come from the static initializer, which has to
 * decode the strings before it builds the int table.
 */
package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class OptionsForm extends Form implements CommandListener, ItemStateListener
{

private OptionsForm()
{
  super(formTitle);
  backCommand = new Command(backLabel, intTable[2], intTable[3]);
  String[] modeOptions = new String[intTable[4]];
  modeOptions[intTable[1]] = modeOptionFirst;
  modeOptions[intTable[3]] = modeOptionSecond;
  modeChoice = new ChoiceGroup(modeLabel, intTable[3], modeOptions, null);
  // The mode flag picks one of two positions here, and commandAction turns the selected index back
  // into the flag. These two mappings must be changed together.
  modeChoice.setSelectedIndex(Config.modeFlag ? intTable[1] : intTable[3], intTable[3] != 0);
  append(modeChoice);
  String[] sourceOptions = new String[intTable[4]];
  sourceOptions[intTable[1]] = sourceOptionFirst;
  sourceOptions[intTable[3]] = sourceOptionSecond;
  sourceChoice = new ChoiceGroup(sourceLabel, intTable[3], sourceOptions, null);
  sourceChoice.setSelectedIndex(Config.sourceIndex == 0 ? intTable[1] : intTable[3], intTable[3] != 0);
  append(sourceChoice);
  // This call runs after both choice groups are appended, so the trimming inside rebuildFields
  // leaves them in place.
  rebuildFields(Config.sourceIndex);
  addCommand(okCommand);
  addCommand(backCommand);
  setCommandListener(this);
  setItemStateListener(this);
}

public void itemStateChanged(Item item)
{
  // Only a source change rebuilds the fields. The mode choice is read once, when OK fires.
  if (item == sourceChoice)
    rebuildFields(sourceChoice.getSelectedIndex());
}

private void rebuildFields(int source)
{
  // This loop removes the item at size() - intTable[3] until the form is down to intTable[4]
  // items. That discards the text fields left by an earlier call.
  while (size() > intTable[4])
    delete(size() - intTable[3]);
  // Both references are cleared so that commandAction's null checks show which branch built fields
  // this time.
  inputFields = null;
  textInput = null;
  if (source == 0)
  {
    inputFields = new TextField[intTable[5]];
    for (int i = intTable[1]; i < intTable[5]; i++)
    {
      // Stored entries prefill the fields in order. A field past the end of sourceEntries starts
      // empty, so having fewer entries than fields is fine.
      String existing = i < Config.sourceEntries.size() ? (String)Config.sourceEntries.elementAt(i) : "";
      inputFields[i] = new TextField((new StringBuilder()).append(fieldLabelPrefix).append(i + intTable[3]).append(":").toString(), existing, intTable[6], intTable[1]);
      append(inputFields[i]);
    }

  } else
  {
    // Stored text is shown only when the saved source index equals intTable[3]. Otherwise the
    // field starts empty.
    String existing = Config.sourceText != null && Config.sourceIndex == intTable[3] ? Config.sourceText : "";
    textInput = new TextField(textLabel, existing, intTable[6], intTable[1]);
    append(textInput);
  }
}

public static void show()
{
  // show always builds a fresh form, so it reflects the current Config. getInstance reuses any
  // cached form.
  instance = new OptionsForm();
  Display.getDisplay(GameMidlet.midlet).setCurrent(instance);
}

public static OptionsForm getInstance()
{
  if (instance == null)
    instance = new OptionsForm();
  return instance;
}

public void commandAction(Command c, Displayable d)
{
  if (c == okCommand)
  {
    Config.modeFlag = modeChoice.getSelectedIndex() == 0 ? (intTable[3] & 1) != 0 : (intTable[1] & 1) != 0;
    Config.sourceIndex = sourceChoice.getSelectedIndex();
    if (Config.sourceIndex == 0)
    {
      Actor player = Actor.getInstance();
      // If the first source is chosen but there is no actor label, the method shows a message and
      // returns with the form still displayed. At that point modeFlag and sourceIndex have already
      // been written to Config.
      if (player == null || player.label == null)
      {
        World.showMessage(missingSourceMessage);
        return;
      }
      Config.sourceText = player.label;
      // The entries are rebuilt from non-blank trimmed fields only. For example, fields "a", "",
      // "b" are stored as ["a","b"], and the next rebuild shows them in the first two fields.
      Config.sourceEntries.removeAllElements();
      if (inputFields != null)
      {
        for (int i = intTable[1]; i < inputFields.length; i++)
        {
          String s;
          if ((s = inputFields[i].getString().trim()).length() > 0)
            Config.sourceEntries.addElement(s);
        }

      }
    } else
    {
      if (textInput == null || textInput.getString().trim().length() == 0)
      {
        World.showMessage(emptyTextMessage);
        return;
      }
      Config.sourceText = textInput.getString().trim();
      Config.sourceEntries.removeAllElements();
    }
    // The options are applied before they are persisted.
    Config.applyOptions();
    Config.saveOptions();
    World.showMessage(savedMessage);
  }
  // Back and a successful OK both reach this point. Dropping the instance means the next
  // getInstance builds a new form from Config.
  instance = null;
  Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
}

private final ChoiceGroup modeChoice;
private final ChoiceGroup sourceChoice;
private final Command backCommand;
private final Command okCommand = new Command(okLabel, intTable[0], intTable[1]);
private TextField inputFields[];
private TextField textInput;
private static OptionsForm instance;
private static int guard;

static 
{
  // Strings must be decoded first, because initIntTable reads encodedIntTable.
  initStrings();
  initIntTable();
}


//--- String decoder ---

private static void initStrings()
{
  formTitle = decode(new byte[] {});
  okLabel = decode(new byte[] {});
  backLabel = decode(new byte[] {});
  modeLabel = decode(new byte[] {});
  modeOptionFirst = decode(new byte[] {});
  modeOptionSecond = decode(new byte[] {});
  sourceLabel = decode(new byte[] {});
  sourceOptionFirst = decode(new byte[] {});
  sourceOptionSecond = decode(new byte[] {});
  fieldLabelPrefix = decode(new byte[] {});
  textLabel = decode(new byte[] {});
  missingSourceMessage = decode(new byte[] {
    126, -50, 88, 60, 3, 77, 126, 51, -19, 0, 15, 37, -88, -32, -112, 112,
    -31, -2, 40, -32, -117, 27, -111, 66, 28, 64, -36, -91, 95
  });
  emptyTextMessage = decode(new byte[] {});
  savedMessage = decode(new byte[] {
    -24, 19, 53, -24, 3, 70, -101, -2, -3, 0, 120, 40, 126, 31, 83, -51,
    -100, 30, -75, -18, 123, -97
  });
  encodedIntTable = decode(new byte[] {});
}

/**
 * Each output byte is the input byte XOR (i*13) XOR one key byte, minus another key byte, taken
 * mod 256. A 16-bit running hash (h*31 + byte) of the result must equal the last two input bytes,
 * read big-endian. On a mismatch or a charset failure the method returns an empty string.
 */
private static String decode(byte[] data)
{
  int n = data.length - 2;
  byte[] out = new byte[n];
  byte[] key = new byte[] {};
  for (int i = 0; i < n; i++)
    out[i] = (byte)(((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)) & 0xFF);
  int checksum = 0;
  for (int i = 0; i < n; i++)
    checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
  if (checksum != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF)))
    return "";
  try
  {
    return new String(out, 0, n, "UTF-8");
  }
  catch (Exception e)
  {
    return "";
  }
}

private static String formTitle;
private static String okLabel;
private static String backLabel;
private static String modeLabel;
private static String modeOptionFirst;
private static String modeOptionSecond;
private static String sourceLabel;
private static String sourceOptionFirst;
private static String sourceOptionSecond;
private static String fieldLabelPrefix;
private static String textLabel;
private static String missingSourceMessage;
private static String emptyTextMessage;
private static String savedMessage;
private static String encodedIntTable;

//--- Int table ---

private static void initIntTable()
{
  // Every four chars are packed big-endian into one int, and any partial group at the end is
  // ignored. For example, a 10-char string gives 2 entries.
  String s = encodedIntTable;
  int n = s.length() / 4;
  intTable = new int[n];
  for (int i = 0; i < n; i++)
    intTable[i] = (s.charAt(i * 4) << 24)
      | (s.charAt(i * 4 + 1) << 16)
      | (s.charAt(i * 4 + 2) << 8)
      | s.charAt(i * 4 + 3);
}

private static int[] intTable;

}
