/*
 * Shows and applies the broadcast and auto-save settings held in GameSession statics. The
 * constructor fills an enable choice, a broadcast text field and an interval field from the
 * session. The save command copies them back through saveSettings, which clamps the interval and
 * writes all three to one RMS record under settingsKey. loadSettings parses that record back into
 * the session, so the layout written by saveSettings and the indices read there must stay in step.
 * Any command returns to GameCanvas and drops the cached instance.
 */
package app.strings;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm extends Form implements CommandListener
{
	private final ChoiceGroup enableChoice;
	private final TextField nameField;
	private final TextField numberField;
	private final Command saveCommand;
	private final Command cancelCommand;
	private static SettingsForm instance;

	private SettingsForm() {
		super(formTitle);
		this.saveCommand = new Command(saveLabel, intTable[0], intTable[1]);
		this.cancelCommand = new Command(cancelLabel, intTable[2], intTable[3]);
		final int choiceType = intTable[4];
		final String[] options;
		(options = new String[intTable[3]])[intTable[1]] = enabledOption;
		this.enableChoice = new ChoiceGroup("", choiceType, options, null);
		// The option is selected only when broadcasting is on. Otherwise the group keeps its
		// default state, and that state is what isSelected reads back on save.
		if (GameSession.broadcastEnabled) {
			this.enableChoice.setSelectedIndex(intTable[1], intTable[3] != 0);
		}
		this.append(this.enableChoice);
		this.append(this.nameField = new TextField(nameLabel, (GameSession.broadcastText != null) ? GameSession.broadcastText : "", intTable[5], intTable[1]));
		// The interval is shown as decimal text and parsed back on save.
		this.append(this.numberField = new TextField(numberLabel, String.valueOf(GameSession.autoSaveInterval), intTable[6], intTable[4]));
		this.addCommand(this.saveCommand);
		this.addCommand(this.cancelCommand);
		this.setCommandListener(this);
	}

	public static SettingsForm getInstance() {
		if (SettingsForm.instance == null) {
			SettingsForm.instance = new SettingsForm();
		}
		return SettingsForm.instance;
	}

	@Override
	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == this.saveCommand) {
			this.saveSettings();
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
		// Cleared after switching screens, so the next getInstance builds a form with the saved
		// values. Cancel skips saveSettings but still lands here.
		SettingsForm.instance = null;
	}

	private void saveSettings() {
		// The enable flag is whether the option at intTable[1] is selected.
		GameSession.broadcastEnabled = this.enableChoice.isSelected(intTable[1]);
		GameSession.broadcastText = this.nameField.getString();
		// Unparsable input falls back to intTable[7]. Any value below intTable[8], the fallback
		// included, is then raised to intTable[8]; with a minimum m, typing a smaller number saves
		// m.
		try {
			GameSession.autoSaveInterval = Integer.parseInt(this.numberField.getString().trim());
		}
		catch (Exception ex) {
			GameSession.autoSaveInterval = intTable[7];
		}
		if (GameSession.autoSaveInterval < intTable[8]) {
			GameSession.autoSaveInterval = intTable[8];
		}
		GameSession.lastBroadcastTime = 0L;
		// Record layout: the flag ('1' or '0'), the interval and the broadcast text, joined by
		// newlines. loadSettings reads them back by position.
		RMS.saveRMSString(SettingsForm.settingsKey, (GameSession.broadcastEnabled ? "1" : "0") + "\n" + GameSession.autoSaveInterval + "\n" + GameSession.broadcastText);
		GameState.showMessage(GameSession.broadcastEnabled ? enabledMessage : disabledMessage);
	}

	/**
	 * Leaves the session unchanged when no record exists, when it is empty, or when it splits into
	 * fewer than intTable[2] parts. A bad interval falls back to intTable[7]; the minimum enforced
	 * in saveSettings is not applied here.
	 */
	public static void loadSettings() {
		String rmsString;
		if ((rmsString = RMS.loadRMSString(SettingsForm.settingsKey)) == null || rmsString.length() == 0) {
			return;
		}
		final String[] splitString;
		if ((splitString = GameSession.splitString(rmsString, "\n")).length >= SettingsForm.intTable[2]) {
			GameSession.broadcastEnabled = "1".equals(splitString[SettingsForm.intTable[1]]);
			try {
				GameSession.autoSaveInterval = Integer.parseInt(splitString[SettingsForm.intTable[3]].trim());
			}
			catch (Exception ex) {
				GameSession.autoSaveInterval = SettingsForm.intTable[7];
			}
			GameSession.broadcastText = splitString[SettingsForm.intTable[4]];
		}
		SettingsForm.instance = null;
	}

	private static String formTitle;
	private static String saveLabel;
	private static String cancelLabel;
	private static String enabledOption;
	private static String nameLabel;
	private static String numberLabel;
	private static String settingsKey;
	private static String enabledMessage;
	private static String disabledMessage;
	private static String intTableData;
	private static int[] intTable;

	/**
	 * Four chars per int, with the first char in the top byte, as in GameSetupForm.
	 */
	private static void initIntTable() {
		String blob = intTableData;

		int count = blob.length() / 4;
		intTable = new int[count];

		for (int i = 0; i < count; i++) {
			intTable[i] =
				(blob.charAt(i * 4) << 24) |
				(blob.charAt(i * 4 + 1) << 16) |
				(blob.charAt(i * 4 + 2) << 8) |
				blob.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		byte[] titleData = new byte[] {
				
		};
		formTitle = decodeString(titleData);

		byte[] saveLabelData = new byte[] {
				
		};
		saveLabel = decodeString(saveLabelData);

		byte[] cancelLabelData = new byte[] {
				
		};
		cancelLabel = decodeString(cancelLabelData);

		byte[] enabledOptionData = new byte[] {
			
		};
		enabledOption = decodeString(enabledOptionData);

		byte[] nameLabelData = new byte[] {
				
		};
		nameLabel = decodeString(nameLabelData);

		byte[] numberLabelData = new byte[] {
				
		};
		numberLabel = decodeString(numberLabelData);

		byte[] settingsKeyData = new byte[] {
				
		};
		settingsKey = decodeString(settingsKeyData);

		byte[] enabledMessageData = new byte[] {
				
		};
		enabledMessage = decodeString(enabledMessageData);

		byte[] disabledMessageData = new byte[] {
				
		};
		disabledMessage = decodeString(disabledMessageData);

		byte[] intTableBytes = new byte[] {
				
		};
		intTableData = decodeString(intTableBytes);
	}

	/**
	 * Returns an empty string when the trailing 16-bit checksum does not match the unscrambled
	 * bytes or they are not valid UTF-8, so callers get "" rather than an exception.
	 */
	private static String decodeString(byte[] encoded) {
		int textLen = encoded.length - 2;
		byte[] decoded = new byte[textLen];
		byte[] key = new byte[] {
				
		};

		for (int index = 0; index < textLen; index++) {
			int inByte = encoded[index] & 0xFF;
			int posMask = (index * 13) & 0xFF;
			int xorKey = key[(index * 7 + 3) & 15] & 0xFF;
			int subKey = key[index & 15] & 0xFF;
			decoded[index] = (byte)(((inByte ^ posMask ^ xorKey) - subKey) & 0xFF);
		}

		int hash = 0;
		for (int index = 0; index < textLen; index++) {
			hash = (hash * 31 + (decoded[index] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encoded[textLen] & 0xFF) << 8) | (encoded[textLen + 1] & 0xFF);
		if (hash != expected) return "";

		try {
			return new String(decoded, 0, textLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static {
		// The order matters: initIntTable parses intTableData, which initStrings sets.
		initStrings();
		initIntTable();
	}
}
