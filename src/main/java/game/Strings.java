/*
 * Holds every text the screens, forms and dialogs show as static fields, and fills them for one
 * language. The static block decodes the list separator, row separator and placeholder at class
 * load, so split and joinKey can use them. initialize() decodes two variants of each text and
 * keeps the one selectedMode picks; list texts are split into arrays, and pathNames is split twice
 * into a jagged array. All text fields stay null until initialize() runs, and selectedMode must be
 * set before that call. joinKey puts a value into a format text at its placeholder.
 */
package game;

// The texts the screens, forms and dialogs show, in the language the player picked.
public final class Strings {

	// Index of the picked language; set before initialize().
	public static int selectedMode;
	// Language sent to the server at login.
	public static byte languageId;

	/**
	 * Single texts. Each is set once per initialize() call to the variant for selectedMode;
	 * calling initialize() again after changing selectedMode replaces them all.
	 */
	public static String acceptLabel;
	public static String actionLabel;
	public static String addEntryText;
	public static String backLabel;
	public static String busyLabel;
	public static String cancelLabel;
	public static String cancelText;
	public static String closeLabel;
	public static String closeText;
	public static String commandBarLabel;
	public static String confirmHint;
	public static String confirmHintLeft;
	public static String confirmHintNarrow;
	public static String confirmInputText;
	public static String confirmLabel;
	public static String confirmMessage;
	public static String confirmOk;
	public static String confirmText;
	public static String confirmTitle;
	public static String connectingMessage;
	public static String connectingText;
	public static String continueLabel;
	public static String days;
	public static String defaultEntryLine;
	public static String deleteConfirmLabel;
	public static String editorTitle;
	public static String emptyConfirmText;
	public static String emptyInputText;
	public static String emptyNameText;
	public static String emptyPasswordText;
	public static String exitLabel;
	public static String extendedLabel;
	public static String hintLabel;
	public static String hours;
	public static String inputPrompt;
	public static String inputPromptTitle;
	public static String inputTooShortText;
	public static String invalidAmountText;
	public static String invalidNameText;
	public static String invalidNumberText;
	public static String joinFormat;
	public static String leftButtonLabel;
	public static String leftItemLabel;
	public static String legendText;
	public static String levelLabel;
	public static String loginStatusDetail;
	public static String mainLabel;
	public static String menuItemLabel;
	public static String minutes;
	public static String mismatchText;
	public static String months;
	public static String nameDialogMessage;
	public static String nameHint;
	public static String nameHintNarrow;
	public static String none;
	public static String notANumberText;
	public static String notEnoughBalanceText;
	public static String notEnoughItemsText;
	public static String notice88823;
	public static String notice88824;
	public static String notice88825;
	public static String notice88826;
	public static String notice88827;
	public static String notice88828;
	public static String okLabel;
	public static String okText;
	public static String optionsLabel;
	public static String pageTicker;
	public static String passwordHint;
	public static String passwordHintNarrow;
	public static String playerNameLabel;
	public static String primaryItemLabel;
	public static String promptTitle;
	public static String quitLabel;
	public static String registerOk;
	public static String registerStatus;
	public static String rememberChecked;
	public static String rememberUnchecked;
	public static String removeText;
	public static String rightButtonEditLabel;
	public static String rightButtonLabel;
	public static String rightItemLabel;
	public static String savedNotice;
	public static String secondaryItemLabel;
	public static String shortNameText;
	public static String startLabel;
	public static String submitLabel;
	public static String textBoxCommandLabel;
	public static String topItemLabel;
	public static String valueTooSmallText;
	public static String waitText;
	public static String weeks;
	public static String yesLabel;

	/**
	 * List texts, each built by splitting one decoded text on listSeparator, so an empty decoded
	 * text gives a zero-length array rather than null.
	 */
	public static String[] badgeLabels;
	public static String[] dialogWords;
	public static String[] entryWords;
	public static String[] levelNames;
	public static String[] menuRows;
	public static String[] optionDetails;
	public static String[] optionHints;
	public static String[] optionNames;
	public static String[] optionValues;
	public static String[] options;
	public static String[] statLabels;
	public static String[] tips;
	/**
	 * Two levels: the outer index is a row taken from rowSeparator, the inner one an item taken
	 * from listSeparator, and rows may differ in length.
	 */
	public static String[][] pathNames;

	/**
	 * Decoded once by the static block and read by split and joinKey; initialize() does not change
	 * them.
	 */
	private static String listSeparator;
	private static String rowSeparator;
	private static String placeholder;

	static {
		// Runs at class load, before any call to initialize() or joinKey, so both always see these
		// values set.
		listSeparator = decodeString(new byte[] {});
		rowSeparator = decodeString(new byte[] {});
		placeholder = decodeString(new byte[] {});
	}

	// Sets every text for the picked language.
	public static void initialize() {
		// A narrowing cast: values outside -128..127 wrap, so a selectedMode of 200 would give -56
		// here while pick still falls back to the first variant.
		languageId = (byte) selectedMode;
		// Both variants are decoded on every call even though pick keeps only one; a variant that
		// fails its checksum becomes an empty string, not null.
		acceptLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		actionLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		addEntryText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		backLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		busyLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		cancelLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		cancelText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		closeLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		closeText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		commandBarLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		confirmHint = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		confirmHintLeft = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		confirmHintNarrow = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		confirmInputText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		confirmLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		confirmMessage = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		confirmOk = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		confirmText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		confirmTitle = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		connectingMessage = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		connectingText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		continueLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		days = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		defaultEntryLine = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		deleteConfirmLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		editorTitle = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		emptyConfirmText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		emptyInputText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		emptyNameText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		emptyPasswordText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		exitLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		extendedLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		hintLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		hours = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		inputPrompt = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		inputPromptTitle = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		inputTooShortText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		invalidAmountText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		invalidNameText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		invalidNumberText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		joinFormat = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		leftButtonLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		leftItemLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		legendText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		levelLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		loginStatusDetail = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		mainLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		menuItemLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		minutes = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		mismatchText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		months = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		nameDialogMessage = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		nameHint = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		nameHintNarrow = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		none = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		notANumberText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		notEnoughBalanceText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		notEnoughItemsText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		notice88823 = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		notice88824 = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		notice88825 = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		notice88826 = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		notice88827 = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		notice88828 = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		okLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		okText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		optionsLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		pageTicker = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		passwordHint = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		passwordHintNarrow = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		playerNameLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		primaryItemLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		promptTitle = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		quitLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		registerOk = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		registerStatus = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		rememberChecked = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		rememberUnchecked = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		removeText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		rightButtonEditLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		rightButtonLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		rightItemLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		savedNotice = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		secondaryItemLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		shortNameText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		startLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		submitLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		textBoxCommandLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		topItemLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		valueTooSmallText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		waitText = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		weeks = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		yesLabel = pick(decodeString(new byte[] {}), decodeString(new byte[] {}));
		// An empty decoded text gives a zero-length array, because split returns new String[0]
		// when the text is empty.
		badgeLabels = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		dialogWords = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		entryWords = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		levelNames = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		menuRows = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		optionDetails = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		optionHints = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		optionNames = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		optionValues = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		options = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		statLabels = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		tips = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), listSeparator);
		// With a row separator R and a list separator L, the text aLbRc gives rows {aLb, c} and
		// then pathNames {{a, b}, {c}}; a row that is empty gives an empty inner array.
		String[] rows = split(pick(decodeString(new byte[] {}), decodeString(new byte[] {})), rowSeparator);
		pathNames = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) pathNames[i] = split(rows[i], listSeparator);
	}

	// The text of the picked language, the first one when there is no such language.
	private static String pick(String first, String second) {
		// The two variants are put in an array so that one bounds check covers every mode:
		// selectedMode 0 gives first, 1 gives second, and -1 or 2 fall back to first.
		String[] variants = new String[] {first, second};
		return selectedMode >= 0 && selectedMode < variants.length ? variants[selectedMode] : first;
	}

	// Puts the value in place of the format's placeholder, or after the format when it has none.
	public static String joinKey(String format, String value) {
		// Only the first occurrence of the placeholder is replaced; with a placeholder P, the
		// format "Level P of P" and the value 5 give "Level 5 of P".
		int index = format.indexOf(placeholder);
		// The length check comes first in meaning: indexOf of an empty string is 0, so without it
		// an empty placeholder would put the value in front of the format instead of after it.
		if (placeholder.length() == 0 || index < 0) return format + value;
		return format.substring(0, index) + value + format.substring(index + placeholder.length());
	}

	/**
	 * Two passes: the first counts the parts, the second cuts them, so the array is sized exactly.
	 * Adjacent separators and a separator at either end give empty parts, e.g. "a|b||c" split on
	 * "|" gives "a", "b", "", "c".
	 */
	private static String[] split(String text, String separator) {
		if (text.length() == 0) return new String[0];
		// An empty separator would match at every index and never advance the search, so the whole
		// text is returned as one part.
		if (separator.length() == 0) return new String[] {text};
		int count = 1;
		// The search resumes after the whole separator, so matches never overlap: "aaa" split on
		// "aa" counts 2 parts, "" and "a".
		for (int index = text.indexOf(separator); index >= 0; index = text.indexOf(separator, index + separator.length())) count++;
		String[] parts = new String[count];
		int start = 0;
		for (int i = 0; i < count - 1; i++) {
			int index = text.indexOf(separator, start);
			parts[i] = text.substring(start, index);
			start = index + separator.length();
		}
		// Whatever follows the last separator becomes the last part; this also covers a text with
		// no separator, which gives one part holding all of it.
		parts[count - 1] = text.substring(start);
		return parts;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] enc) {
		// The last two bytes of the input are not text: they hold a 16-bit checksum of the decoded
		// bytes, high byte first.
		int len = enc.length - 2;
		byte[] dec = new byte[len];
		byte[] xorKey = new byte[] {};
		for (int i = 0; i < len; i++) {
			// For each byte: XOR with the low byte of i*13 and with the key byte at (i*7+3)&15,
			// then subtract the key byte at i&15, keeping the result mod 256. Both key indexes are
			// masked into 0..15.
			dec[i] = (byte) ((enc[i] & 255 ^ i * 13 & 255 ^ xorKey[i * 7 + 3 & 15] & 255) - (xorKey[i & 15] & 255) & 255);
		}
		int hash = 0;
		// Checksum of the decoded bytes, hash*31 + byte mod 65536; for the bytes 65 and 66 it is
		// 65, then 65*31+66 = 2081, stored as the bytes 8 and 33.
		for (int i = 0; i < len; i++)
			hash = (hash * 31 + (dec[i] & 255)) & 65535;
		int stored = (enc[len] & 255) << 8 | (enc[len + 1] & 255);
		// A mismatch gives an empty string, which pick passes through and split turns into a
		// zero-length array.
		if (hash != stored) return "";
		try {
			// The decoded bytes are read as UTF-8, so one character may take several bytes; any
			// decoding exception also gives an empty string.
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
