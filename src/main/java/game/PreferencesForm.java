/*
 * A settings form with an on/off choice, a name field and a numeric interval field, backed by
 * Config and a record store entry. The constructor seeds the three items from Config. The save
 * command runs saveSettings, which copies the items into Config, clamps the interval, resets
 * lastTime and writes the values as newline-separated text under storageKey. loadSettings parses
 * that same text back into Config, so the order written in saveSettings must match the indexes
 * loadSettings reads. Either command returns to the game canvas and drops the cached instance.
 */
package game;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class PreferencesForm extends Form implements CommandListener
{

private PreferencesForm()
{
  super(formTitle);
  int type = intTable[4];
  String[] options = new String[intTable[3]];
  options[intTable[1]] = noneOption;
  enableChoice = new ChoiceGroup("", type,
    options, null);
  // The single option is selected only when the feature is enabled. Otherwise the choice group
  // keeps its default selection.
  if (Config.featureEnabled)
    enableChoice.setSelectedIndex(intTable[1], intTable[3] != 0);
  append(enableChoice);
  nameField = new TextField(nameLabel,
    Config.nameText != null ? Config.nameText : "", intTable[5], intTable[1]);
  append(nameField);
  intervalField = new TextField(intervalLabel,
    String.valueOf(Config.interval), intTable[6], intTable[4]);
  append(intervalField);
  addCommand(saveCommand);
  addCommand(cancelCommand);
  setCommandListener(this);
}

public static PreferencesForm getInstance()
{
  if (instance == null)
    instance = new PreferencesForm();
  return instance;
}

public void commandAction(Command cmd, Displayable d)
{
  if (cmd == saveCommand)
    saveSettings();

  // The display switches away before the instance is cleared, so the next getInstance rebuilds the
  // form from Config.
  Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
  instance = null;
}

private void saveSettings()
{
  Config.featureEnabled = enableChoice.isSelected(intTable[1]);
  Config.nameText = nameField.getString();

  try
  {
    // Input that does not parse as a number falls back to intTable[7]. The check below then raises
    // the value to at least intTable[8], and this applies to the fallback too.
    Config.interval = Integer.parseInt(intervalField.getString().trim());
  }
  catch (Exception ex)
  {
    Config.interval = intTable[7];
  }
  if (Config.interval < intTable[8])
    Config.interval = intTable[8];

  // Resetting lastTime to zero makes the saved interval count from a fresh start.
  Config.lastTime = 0L;

  // The stored layout is the flag ("1" or "0"), then the interval, then the name, one per line.
  String data = (Config.featureEnabled ? "1" : "0") + "\n"
    + Config.interval + "\n"
    + Config.nameText;
  RMS.saveRMSString(storageKey, data);

  World.showMessage(Config.featureEnabled ? enabledMessage : disabledMessage);
}

public static void loadSettings()
{
  String data = RMS.loadRMSString(storageKey);
  // If nothing is stored, Config keeps its current values.
  if (data == null || data.length() == 0)
    return;

  String[] parts = Config.splitString(data, "\n");
  // Data with fewer than intTable[2] parts is ignored entirely.
  if (parts.length >= intTable[2])
  {
    Config.featureEnabled = "1".equals(parts[intTable[1]]);
    try
    {
      Config.interval = Integer.parseInt(parts[intTable[3]].trim());
    }
    catch (Exception ex)
    {
      // A bad stored interval falls back to intTable[7]. Unlike saveSettings, no minimum is
      // applied here.
      Config.interval = intTable[7];
    }
    Config.nameText = parts[intTable[4]];
  }
  // Dropping the cached form makes the next getInstance show the values just loaded.
  instance = null;
}

private final ChoiceGroup enableChoice;
private final TextField nameField;
private final TextField intervalField;
private final Command cancelCommand = new Command(cancelLabel, intTable[2], intTable[3]);
private final Command saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
private static PreferencesForm instance;
private static int guard;

static 
{
  initStrings();
  initIntTable();
}


//--- String decoder ---

private static void initStrings()
{
  formTitle = decode(new byte[] {});
  saveLabel = decode(new byte[] {});
  cancelLabel = decode(new byte[] {});
  noneOption = decode(new byte[] {});
  nameLabel = decode(new byte[] {});
  intervalLabel = decode(new byte[] {});
  storageKey = decode(new byte[] {});
  enabledMessage = decode(new byte[] {});
  disabledMessage = decode(new byte[] {});
  encodedIntTable = decode(new byte[] {});
}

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
private static String saveLabel;
private static String cancelLabel;
private static String noneOption;
private static String nameLabel;
private static String intervalLabel;
private static String storageKey;
private static String enabledMessage;
private static String disabledMessage;
private static String encodedIntTable;

//--- Int table ---

private static void initIntTable()
{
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
