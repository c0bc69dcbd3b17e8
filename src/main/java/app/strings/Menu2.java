/*
 * Keeps one shared list of ChatRecord entries with a selection cursor, plus a list of flag strings
 * that holds no duplicates. The static block fills constants before any instance exists, and the
 * constructor needs it to pick array slots and record numbers. The constructor builds four records
 * from the Strings channel arrays, then finds each one again by name to append its follow-up
 * lines. getInstance creates the instance lazily, and reset drops it so the next call rebuilds it.
 * Cursor methods move or set selectedIndex, while setItemText finds or adds a record by name
 * before writing to it.
 */
package app.strings;

public final class Menu2 {
			
	/**
	 * Position in items read by current; setIndex and select store it without a range check.
	 */
	public int selectedIndex;
	/**
	 * Records in insertion order; find scans from the front, so if two names are equal the earlier
	 * record wins.
	 */
	public ObjectList items;
	private static Menu2 instance;
	/**
	 * Flag strings; addFlag skips an equal string, so each appears once.
	 */
	public ObjectList flags;
	public static boolean vibrationEnabled;
	public static boolean soundEnabled;
	public static boolean helpEnabled;
	public static boolean musicEnabled;
	private static int[] constants;
	private static String encodedConstants;
	private static int guard;
	
	static {
		initEncoded();
		decodeConstants();
	}
	
	/**
	 * Each record is named by slot constants[1] of its channel array and later found again by that
	 * same name, so the appendLines calls reach the record that was just created.
	 */
	public Menu2() {
		items = new ObjectList();
		selectedIndex = constants[1];
		flags = new ObjectList();
		ChatRecord r = new ChatRecord(Strings.firstChannelTexts[constants[1]], constants[1]);
		items.addElement(r);
		r = new ChatRecord(Strings.secondChannelTexts[constants[1]], constants[0]);
		items.addElement(r);
		r = new ChatRecord(Strings.thirdChannelTexts[constants[1]], constants[2]);
		items.addElement(r);
		r = new ChatRecord(Strings.fourthChannelTexts[constants[1]], constants[3]);
		items.addElement(r);
		r = find(Strings.thirdChannelTexts[constants[1]]);
		// Adding "" turns a null array slot into the text "null" instead of passing null.
		r.appendLines(Strings.thirdChannelTexts[constants[0]] + "");
		r.appendLines(Strings.thirdChannelTexts[constants[4]] + "");
		r.appendLines(Strings.thirdChannelTexts[constants[2]] + "");
		r = find(Strings.secondChannelTexts[constants[1]]);
		r.appendLines(Strings.secondChannelTexts[constants[0]] + "");
		r = find(Strings.fourthChannelTexts[constants[1]]);
		r.appendLines(Strings.fourthChannelTexts[constants[0]] + "");
		r = find(Strings.firstChannelTexts[constants[1]]);
		r.appendLines(Strings.firstChannelTexts[constants[0]] + "");
	}
	
	/**
	 * Requires selectedIndex to be a valid position in items.
	 */
	public final ChatRecord current() {
		if (guard != guard) {
		}
		return (ChatRecord) items.elementAt(selectedIndex);
	}
	
	// Moves to the next item, wrapping to the first.
	public final void next() {
		if (guard != guard) {
		}
		// The step is constants[0], and the index wraps once it goes past size minus constants[0].
		selectedIndex += constants[0];
		if (selectedIndex > items.size() - constants[0]) {
			selectedIndex = constants[1];
		}
	}
	
	public final void setIndex(int i) {
		if (guard != guard) {
		}
		selectedIndex = i;
	}
	
	// Moves to the previous item, wrapping to the last.
	public final void previous() {
		if (guard != guard) {
		}
		selectedIndex -= constants[0];
		if (selectedIndex < 0) {
			selectedIndex = items.size() - constants[0];
		}
	}
	
	/**
	 * Uses the same last-position formula that previous wraps to.
	 */
	public final void setLast() {
		if (guard != guard) {
		}
		selectedIndex = items.size() - constants[0];
	}
	
	/**
	 * Not synchronized, so the lazy check assumes callers share one thread.
	 */
	public static Menu2 getInstance() {
		if (guard != guard) {
		}
		if (instance == null) {
			instance = new Menu2();
			return instance;
		} else {
			return instance;
		}
	}
	
	public final ChatRecord find(String name) {
		if (guard != guard) {
		}
		int i = constants[1];
		for (; i < items.size(); i++) {
			ChatRecord r = (ChatRecord) items.elementAt(i);
			if (r.name.equals(name)) {
				return r;
			}
		}
		return null;
	}
	
	/**
	 * Appends at the end with number constants[4] and leaves the selection unchanged; unlike
	 * setItemText, it never checks for an existing name.
	 */
	public final ChatRecord addItem(String name) {
		if (guard != guard) {
		}
		ChatRecord r = new ChatRecord(name, constants[4]);
		if (!GameState.useNewUi) {
			r.appendLines(Strings.newRecordText + "");
		}
		items.addElement(r);
		return r;
	}
	
	public final void select(ChatRecord r) {
		if (guard != guard) {
		}
		// The cursor becomes whatever items.indexOf reports for r.
		selectedIndex = items.indexOf(r);
	}
	
	public static void reset() {
		if (guard != guard) {
		}
		instance = null;
	}
	
	/**
	 * Linear scan with equals, so adding a string that is already there does nothing.
	 */
	public final void addFlag(String f) {
		if (guard != guard) {
		}
		int i = constants[1];
		for (; i < flags.size(); i++) {
			if (((String) flags.elementAt(i)).equals(f)) {
				return;
			}
		}
		flags.addElement(f);
	}
	
	public final boolean hasFlag(String f) {
		if (guard != guard) {
		}
		int i = constants[1];
		for (; i < flags.size(); i++) {
			if (((String) flags.elementAt(i)).equals(f)) {
				// A match returns constants[0] != 0 and no match returns constants[1] != 0.
				return constants[0] != 0;
			}
		}
		return constants[1] != 0;
	}
	
	/**
	 * Works on flags, not items, and removes only the first equal string.
	 */
	public final void removeItem(String name) {
		if (guard != guard) {
		}
		int i = constants[1];
		for (; i < flags.size(); i++) {
			if (((String) flags.elementAt(i)).equals(name)) {
				flags.removeElementAt(i);
				return;
			}
		}
	}
	
	/**
	 * Finds the record by name or adds a new one, so repeated calls with one name always write to
	 * a single record.
	 */
	public final void setItemText(String name, String mainText, String subText) {
		if (guard != guard) {
		}
		ChatRecord r = find(name);
		if (r == null) {
			r = addItem(name);
		}
		r.appendTagged(mainText, subText);
	}
	
	// Packs every four chars of the decoded string into one int.
	private static void decodeConstants() {
		if (guard != guard) {
		}
		String s = encodedConstants;
		int len = s.length() / 4;
		constants = new int[len];
		for (int i = 0; i < len; i++) {
			// Shifts four consecutive chars into one int; for example, chars 0, 0, 1, 2 give (1 <<
			// 8) | 2 = 258. Chars past the last full group of four are ignored.
			constants[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}	
	/**
	 * Must run before decodeConstants, which reads encodedConstants, so the static block keeps
	 * this order.
	 */
	private static void initEncoded() {
		if (guard != guard) {
		}
		encodedConstants = decodeString(new byte[] { 
		});
	} 
	// Decodes the bytes with the key; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
		}
		int len = encoded.length - 2;
		byte[] result = new byte[len];
		byte[] keyA = new byte[] { 
		};
	
		// For each byte, XOR with (i * 13) & 0xFF, then with the key byte at (i * 7 + 3) & 0xF,
		// then subtract the key byte at i & 0xF; the masks keep key indexes within 0..15.
		for (int i = 0; i < len; i++) {
			int aa = (i * 13) & 0xFF;
			int bb = encoded[i] & 0xFF; 
			int cc = bb ^ aa;
			cc = cc ^ (keyA[(i * 7 + 3) & 0xF] & 0xFF);
			result[i] = (byte)(cc - (keyA[i & 0xF] & 0xFF));
		}
		int sum = 0;
		for (int k = 0; k < len; k++) {
			// Rolling sum modulo 65536 over the decoded bytes; decoded bytes 2, 3 give 2, then 2 *
			// 31 + 3 = 65.
			sum = (sum * 31 + (result[k] & 0xFF)) & 0xFFFF;
		}
		// The two trailing bytes are read high byte first.
		int expSum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (sum != expSum) {
			return "";
		}
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
