/*
 * Builds and handles a setup screen with a source choice, a mode choice and text fields whose
 * layout depends on the selected mode. The constructor reads GameSession to preselect both choices
 * and to prefill the fields through rebuildFields, which itemStateChanged also calls whenever the
 * mode changes. On the save command, commandAction checks the input, writes bonusUnlocked,
 * lastSlot, defaultName and friendList back to GameSession and persists them. Every path that
 * leaves the form then clears the cached instance and returns to GameCanvas. Labels, messages and
 * the int table of constants are set up once in the static initializer.
 */
package app.strings;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class GameSetupForm extends Form implements CommandListener, ItemStateListener
{
	private final ChoiceGroup sourceChoice;
	private final ChoiceGroup modeChoice;
	private TextField singleAnswerField;
	private TextField[] answerFields;
	private final Command okCommand;
	private final Command saveCommand;
	/**
	 * Singleton shared by getInstance and show. commandAction sets it to null, so the next request
	 * builds a fresh form from the current GameSession values.
	 */
	private static GameSetupForm instance;

	private GameSetupForm() {
		super(formTitle);
		this.saveCommand = new Command(saveCommandLabel, intTable[0], intTable[1]);
		this.okCommand = new Command(okCommandLabel, intTable[2], intTable[3]);
		final String sourceTitle = sourceLabel;
		final int sourceChoiceType = intTable[3];
		final String[] sourceOptions;
		(sourceOptions = new String[intTable[4]])[intTable[1]] = sourceOneOption;
		sourceOptions[intTable[3]] = sourceTwoOption;
		this.sourceChoice = new ChoiceGroup(sourceTitle, sourceChoiceType, sourceOptions, null);
		// Preselects one of the two source options from GameSession.bonusUnlocked. The boolean
		// second argument comes from the table, not from a literal.
		this.sourceChoice.setSelectedIndex(GameSession.bonusUnlocked ? intTable[1] : intTable[3], intTable[3] != 0);
		this.append(this.sourceChoice);
		final String modeTitle = modeLabel;
		final int modeChoiceType = intTable[3];
		final String[] modeOptions;
		(modeOptions = new String[intTable[4]])[intTable[1]] = modeOneLabel;
		modeOptions[intTable[3]] = modeTwoLabel;
		this.modeChoice = new ChoiceGroup(modeTitle, modeChoiceType, modeOptions, null);
		// A lastSlot of zero and a non-zero lastSlot select different mode entries. rebuildFields
		// below gets lastSlot itself, so the fields shown match that value.
		this.modeChoice.setSelectedIndex(GameSession.lastSlot == 0 ? intTable[1] : intTable[3], intTable[3] != 0);
		this.append(this.modeChoice);
		this.rebuildFields(GameSession.lastSlot);
		this.addCommand(this.saveCommand);
		this.addCommand(this.okCommand);
		this.setCommandListener(this);
		this.setItemStateListener(this);
	}

	public static GameSetupForm getInstance() {
		if (GameSetupForm.instance == null) {
			GameSetupForm.instance = new GameSetupForm();
		}
		return GameSetupForm.instance;
	}

	@Override
	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == this.saveCommand) {
			// bonusUnlocked is the low bit of a table entry, chosen by whether the first source
			// option is selected, so the mapping from option to flag lives in the table.
			GameSession.bonusUnlocked = (this.sourceChoice.getSelectedIndex() == 0) ? ((intTable[3] & 1) != 0) : ((intTable[1] & 1) != 0);
			// The selected mode index is stored in lastSlot before the branch. It stays stored
			// even when a check below returns early.
			if ((GameSession.lastSlot = this.modeChoice.getSelectedIndex()) == 0) {
				final Actor actor;
				// List mode needs an Actor instance with a label, which becomes defaultName.
				// Without one, a message is shown and the method returns before the final
				// navigation, so the form stays on screen and nothing is persisted.
				if ((actor = Actor.getInstance()) == null || actor.label == null) {
					GameState.showMessage(missingProfileMessage);
					return;
				}
				GameSession.defaultName = actor.label;
				// The list is rebuilt from scratch. Entries are trimmed and blank fields are
				// skipped, so the stored list can be shorter than the number of fields.
				GameSession.friendList.removeAllElements();
				if (this.answerFields != null) {
					for (int i = intTable[1]; i < this.answerFields.length; ++i) {
						final String entry;
						if ((entry = this.answerFields[i].getString().trim()).length() > 0) {
							GameSession.friendList.addElement(entry);
						}
					}
				}
			}
			else {
				// Single mode stores the trimmed text as defaultName and empties friendList. Blank
				// or whitespace-only input is rejected with a message, which also keeps the form
				// open.
				if (this.singleAnswerField == null || this.singleAnswerField.getString().trim().length() == 0) {
					GameState.showMessage(emptyAnswerMessage);
					return;
				}
				GameSession.defaultName = this.singleAnswerField.getString().trim();
				GameSession.friendList.removeAllElements();
			}
			// Flags and the friend list are persisted only after all session fields above are
			// assigned, so the saved data matches this form.
			GameSession.saveFlags();
			GameSession.saveFriends();
			GameState.showMessage(savedMessage);
		}
		// Reached by the save path after persisting and by any other command directly. Dropping
		// the singleton makes the next getInstance rebuild the form from the current session
		// state.
		GameSetupForm.instance = null;
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
	}

	/**
	 * Changing the mode swaps the text fields at once. The new fields are prefilled from the
	 * session, not from what was typed in the other mode.
	 */
	public final void itemStateChanged(final Item item) {
		if (item == this.modeChoice) {
			this.rebuildFields(this.modeChoice.getSelectedIndex());
		}
	}

	/**
	 * Unlike getInstance, this always builds a new form, replacing any cached one, and shows it.
	 */
	public static void show() {
		GameSetupForm.instance = new GameSetupForm();
		Display.getDisplay(GameMidlet.instance).setCurrent(GameSetupForm.instance);
	}

	/**
	 * Removes items from the end while the form holds more than intTable[4], then appends either
	 * intTable[5] answer fields (mode 0) or one single field. Both field references are cleared
	 * first, so commandAction sees only the current mode's fields.
	 */
	private void rebuildFields(final int mode) {
		while (this.size() > intTable[4]) {
			this.delete(this.size() - intTable[3]);
		}
		this.answerFields = null;
		this.singleAnswerField = null;
		if (mode == 0) {
			this.answerFields = new TextField[intTable[5]];
			for (int i = intTable[1]; i < intTable[5]; ++i) {
				// Each label is the prefix, then the position offset by intTable[3], then a colon.
				// Field i is prefilled with the i-th friendList entry when the list is that long,
				// and is empty otherwise.
				this.append(this.answerFields[i] = new TextField(new StringBuilder(answerLabelPrefix).append(i + intTable[3]).append(":").toString(), (i < GameSession.friendList.size()) ? ((String)GameSession.friendList.elementAt(i)) : "", intTable[6], intTable[1]));
			}
			return;
		}
		// Prefilled with defaultName only when it is set and lastSlot equals intTable[3];
		// otherwise the field starts empty.
		this.append(this.singleAnswerField = new TextField(singleAnswerHint, (GameSession.defaultName != null && GameSession.lastSlot == intTable[3]) ? GameSession.defaultName : "", intTable[6], intTable[1]));
	}

	private static String formTitle;
	private static String saveCommandLabel;
	private static String okCommandLabel;
	private static String sourceLabel;
	private static String sourceOneOption;
	private static String sourceTwoOption;
	private static String modeLabel;
	private static String modeOneLabel;
	private static String modeTwoLabel;
	private static String answerLabelPrefix;
	private static String singleAnswerHint;
	private static String missingProfileMessage;
	private static String emptyAnswerMessage;
	private static String savedMessage;
	private static String intTableData;
	private static int[] intTable;

	/**
	 * Packs each run of four chars of intTableData into one int, with the first char in the top
	 * byte; for example, chars 0, 0, 1, 2 give 258. Chars are shifted and OR-ed, so each should be
	 * below 256. Chars left over past a multiple of four are ignored.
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
		saveCommandLabel = decodeString(saveLabelData);

		byte[] okLabelData = new byte[] {
				
		};
		okCommandLabel = decodeString(okLabelData);

		byte[] sourceLabelData = new byte[] {
				
		};
		sourceLabel = decodeString(sourceLabelData);

		byte[] sourceOneData = new byte[] {
				
		};
		sourceOneOption = decodeString(sourceOneData);

		byte[] sourceTwoData = new byte[] {
				
		};
		sourceTwoOption = decodeString(sourceTwoData);

		byte[] modeLabelData = new byte[] {
				
		};
		modeLabel = decodeString(modeLabelData);

		byte[] modeOneData = new byte[] {
				
		};
		modeOneLabel = decodeString(modeOneData);

		byte[] modeTwoData = new byte[] {
				
		};
		modeTwoLabel = decodeString(modeTwoData);

		byte[] answerPrefixData = new byte[] {
				
		};
		answerLabelPrefix = decodeString(answerPrefixData);

		byte[] singleHintData = new byte[] {
				
		};
		singleAnswerHint = decodeString(singleHintData);

		byte[] missingProfileData = new byte[] {
			126, -50, 88, 60, 3, 77, 126, 51, -19, 0, 15, 37, -88, -32, -112, 112,
			-31, -2, 40, -32, -117, 27, -111, 66, 28, 64, -36, -91, 95
		};
		missingProfileMessage = decodeString(missingProfileData);

		byte[] emptyAnswerData = new byte[] {
				
		};
		emptyAnswerMessage = decodeString(emptyAnswerData);

		byte[] savedData = new byte[] {
				-24, 19, 53, -24, 3, 70, -101, -2, -3, 0, 120, 40, 126, 31, 83, -51,
				-100, 30, -75, -18, 123, -97
		};
		savedMessage = decodeString(savedData);

		byte[] intTableBytes = new byte[] {
				
		};
		intTableData = decodeString(intTableBytes);
	}

	/**
	 * The last two bytes hold a big-endian checksum. The other bytes are unscrambled one by one
	 * with a position mask and two lookups into a 16-entry key, and the subtraction wraps mod 256.
	 * Input shorter than two bytes gives a negative array size.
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

		// The checksum is a base-31 polynomial kept to 16 bits. For decoded bytes 65, 66 it is
		// 65*31+66 = 2081, so the trailer must be 0x08, 0x21. A mismatch or a charset failure
		// yields an empty string instead of an exception.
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
		// initIntTable reads intTableData, which initStrings assigns, so this order is required.
		// Both run before any constructor can index intTable.
		initStrings();
		initIntTable();
	}
}
