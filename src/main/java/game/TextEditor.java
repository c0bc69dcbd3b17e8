/*
 * Implements a single-line text field for a keypad game screen: handleKey turns key codes into
 * edits, update advances timers once per tick, and paint or paintWithoutHighlight draws the field
 * with a blinking caret. Repeated presses of one key within a delay cycle through that key's
 * characters, and text, caretPos, charIndex, lastKey and repeatTimer are shared between handleKey
 * and update to decide whether a press replaces the last character or starts a new one. Most
 * constants, key codes and labels come from static tables that the static initializer builds from
 * encoded byte arrays, so initStrings must run before initNumbers, and both before any instance
 * exists. A tap on the field hands editing to a native LCDUI TextBox through showTextBox.
 */
package game;

import javax.microedition.lcdui.Command;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

/**
 * Edit state lives in instance fields, while the key maps, repeat delays and fontHeight are static
 * and shared by every instance, and each constructor call rewrites fontHeight.
 */
public final class TextEditor implements Listener
{
	public static GameCanvas mainMenu;
	private static String flagKey;
	private static String numbersSource;
	private static String symbolKeyChars1;
	private static String symbolKeyChars2;
	private static String symbolKeyChars3;
	private static String symbolKeyChars4;
	private static String symbolKeyChars6;
	private static String symbolKeyChars8;
	private static String symbolKeyChars9;
	private static String sharedKeyChars5;
	private static String sharedKeyChars7;
	public static GameMidlet midlet=null;
	/**
	 * Both key maps are indexed by key code minus numbers[6]; handleKey uses digitKeys in input
	 * modes numbers[3] and numbers[2] and symbolKeys in mode 0.
	 */
	private static String[]digitKeys;
	private static String[] symbolKeys;
	private static String digitKeyChars2;
	private static String digitKeyChars3;
	private static String secondCommandLabel;
	private static String digitKeyChars4;
	private static String digitKeyChars6;
	private static String digitKeyChars8;
	private static String digitKeyChars9;
	private static String extraEntry0;
	private static String extraEntry1;
	private static String extraEntry2;
	private static String extraEntry3;
	/**
	 * Integer table filled by initNumbers; nearly every comparison, index and default in the class
	 * reads an entry here, so reordering it changes behaviour everywhere at once.
	 */
	private static int[]numbers;
	/**
	 * text is the real content; maskedText is its starred form; displayText is whichever of the
	 * two, or the hint, was last picked for drawing and measuring.
	 */
	private String text = "";
	private String maskedText = "";
	private String displayText = "";
	/**
	 * Horizontal pixel shift applied to the text; adjustScroll keeps it at or below zero so long
	 * text slides left to keep the caret in view.
	 */
	private int scrollOffset = numbers[0];
	/**
	 * Index into text from 0 to text.length(); characters are inserted at it and deleted just
	 * before it.
	 */
	private int caretPos = numbers[0];
	private int maxSize = numbers[12];
	public String hint = "";
	/**
	 * Cycled by lockKey through 0 up to numbers[2] and then back to 0; it picks lower case, upper
	 * case, or the last character of the key's string.
	 */
	private int caseMode = numbers[0];
	/**
	 * Position inside the pressed key's character string during a multi-tap cycle.
	 */
	private int charIndex = numbers[0];
	/**
	 * Key of the pending multi-tap character, with numbers[13] marking that no character is
	 * pending.
	 */
	private int lastKey = numbers[13];
	/**
	 * Ticks left before the pending character is committed; while it is above zero the caret is
	 * hidden and the masked view shows that character.
	 */
	private int repeatTimer = numbers[0];
	private static int guard;
	/**
	 * Tick counts for the multi-tap window, one of which is picked by delayIndex.
	 */
	private static final int[] repeatDelays;
	private static int fontHeight;
	private static int delayIndex;
	static private int lockKey;
	/**
	 * Selects the key map, masking and TextBox constraints: numbers[3] masks the text, numbers[2]
	 * shares the digitKeys map, numbers[5] inserts key codes directly, and 0 uses symbolKeys.
	 */
	private int inputMode = numbers[0];
	public String title = "";
	/**
	 * While above zero the caret is drawn solid instead of blinking; caret moves set it again.
	 */
	private int cursorBlinkTimer = numbers[14];
	private int tickCounter = numbers[0];
	public boolean caretShown=false;
	private boolean enabled = numbers[0]!=0;
	/**
	 * Persisted through RMS under flagKey and shared by all instances; once set, it opens the
	 * direct-insert paths in handleKey.
	 */
	public static boolean firstRunDone=false;
	public String empty = "";
	public int x,width,y,height;
	public Widget commandBar;
	public boolean focused;
	/**
	 * Tests the same three code ranges that insertChar accepts in input modes numbers[3] and
	 * numbers[2].
	 */
	public static boolean isInputChar(char c) {
		return (c>=numbers[6]&&c<=numbers[7])||(c>=numbers[8]&&c<=numbers[9])||(c>=numbers[10]&&c<=numbers[11])?numbers[5]!=0:numbers[0]!=0;
	}
	public TextEditor() {
		// The font's line height plus numbers[5] gives the caret bar height used by both paint
		// methods.
		fontHeight = BitmapFont.fontWide.getLineHeight()+ numbers[5];
		// The widget gets this editor as its listener, so its command reaches onCommand.
		commandBar = new Widget(Strings.commandBarLabel, this, numbers[15], null);
		// Restores the flag saved by handleKey, so the direct-insert paths stay open after a
		// restart.
		if (RMS.loadRMSInt(flagKey) == numbers[5])
			firstRunDone = numbers[5]!= 0;
	}

	@Override
	public final void onCommand(int cmd, Object options) {
		// Command 1000 acts as backspace; any other command is ignored.
		switch (cmd) {
		case 1000:
			deleteChar();
			break;
		}
	}
	public final boolean handleKey(int key) {
		// The three keys numbers[19], numbers[20] and numbers[21] skip all other handling and go
		// straight to deleteChar in the else branch.
		if (key != numbers[19]&&key != numbers[20]&&key != numbers[21]) {
			// The first key in the range numbers[8] to numbers[11] sets firstRunDone and saves it
			// once; later presses find it set and skip the write.
			if (key >= numbers[8] && key <= numbers[11]) {
				if (!firstRunDone) {
					firstRunDone = numbers[5]!= 0;
					RMS.saveRMSInt(flagKey, numbers[5]);
				}
			}
			if (firstRunDone) {
				if (key == numbers[22]) {
					// A second press of key numbers[22] inside the repeat window replaces the
					// character before the caret with (char) numbers[23] and clears lastKey, so a
					// third press starts over.
					if (key == lastKey && repeatTimer < repeatDelays[delayIndex]) {
						text = text.substring(numbers[0], caretPos - numbers[5]) + (char) numbers[23] + text.substring(caretPos, text.length());
						displayText = this.text;
						updateMask();
						adjustScroll();
						lastKey = numbers[13];
						return numbers[0] != 0;
					}
					lastKey = numbers[22];
				}
				// With the flag set, codes at or above numbers[24] bypass the key maps and are
				// inserted as characters.
				if (key >= numbers[24]) {
					insertChar(key);
					return numbers[0] != 0;
				}
			}
			// The lock key only changes caseMode; setting repeatTimer and lastKey makes update's
			// expiry keep a numbers[5] case mode instead of resetting it.
			if (key == lockKey) {
				caseMode += numbers[5];
				if (caseMode > numbers[2])
					caseMode = numbers[0];
				repeatTimer = numbers[5];
				lastKey = key;
				return numbers[0] != 0;
			}
			// These two remaps fold two key codes into the map range so they index the table like
			// the other keys.
			if (key == numbers[25])
				key = numbers[26];
			if (key == numbers[27])
				key = numbers[28];
			// Keys from numbers[6] to numbers[28] are handled as multi-tap; any other key falls to
			// the caret-movement branch.
			if (key >= numbers[6] && key <= numbers[28]) {
				if (inputMode == 0 || inputMode == numbers[3] || inputMode == numbers[2]) {
					String[] digits = (inputMode==numbers[3]||inputMode==numbers[2])?digitKeys:symbolKeys;
					// Same key again within the window: advance charIndex modulo the key's string
					// length and overwrite the character before the caret; for a four-character
					// string, charIndex 3 wraps to 0.
					if (key == lastKey) {
						charIndex = (charIndex + numbers[5]) % digits[key - numbers[6]].length();
						char c = digits[key - numbers[6]].charAt(charIndex);
						// The same case selection is repeated in the new-character branch below;
						// both must change together.
						if (caseMode == 0)
							c = Character.toLowerCase(c);
						else if (caseMode == numbers[5])
							c = Character.toUpperCase(c);
						else if (caseMode == numbers[3])
							c = Character.toUpperCase(c);
						else
							c = (digits[key - numbers[6]].charAt(digits[key - numbers[6]].length() - numbers[5]));
						// The cycled character replaces the one inserted by the previous press, so
						// the caret does not move and maxSize is not checked.
						String s = text.substring(numbers[0], caretPos - numbers[5]) + c;
						if (caretPos < text.length())
							s += text.substring(caretPos, text.length());
						text = s;
						// Each press restarts the window, so a cycle can go on as long as presses
						// keep coming faster than the delay.
						repeatTimer = repeatDelays[delayIndex];
						updateMask();
					} else if (text.length() < maxSize) {
						// Case mode numbers[5] lasts for one character: it is cleared here when a
						// new key follows a pending one, and in update when the window expires.
						if (caseMode == numbers[5]&&lastKey != numbers[13])
							caseMode = numbers[0];
						charIndex = numbers[0];
						char c = digits[key - numbers[6]].charAt(charIndex);
						if (caseMode == 0)
							c = Character.toLowerCase(c);
						else if (caseMode == numbers[5])
							c = Character.toUpperCase(c);
						else if (caseMode == numbers[3])
							c = Character.toUpperCase(c);
						else
							c = (digits[key - numbers[6]].charAt(digits[key - numbers[6]].length() - numbers[5]));
						// Splits text at the caret and inserts the first character of the key's
						// string, then advances the caret past it.
						String s = text.substring(numbers[0], caretPos) + c;
						if (caretPos < text.length())
							s += text.substring(caretPos, text.length());
						text = s;
						repeatTimer = repeatDelays[delayIndex];
						caretPos += numbers[5];
						updateMask();
						adjustScroll();
						lastKey = key;
					}
				} else if (inputMode == numbers[5]) {
					insertChar(key);
					repeatTimer = numbers[5];
				}
			} else {
				// Any non-map key ends a pending cycle, so the next map key starts a new character
				// instead of replacing one.
				charIndex = numbers[0];
				lastKey = numbers[13];
				// Left and right keys move the caret only within 0 to text.length(); at either end
				// they fall through without moving.
				if (key == numbers[29]) {
					if (caretPos > 0) {
						caretPos -= numbers[5];
						adjustScroll();
						cursorBlinkTimer = numbers[14];
						return numbers[0] != 0;
					}
				} else if (key == numbers[30]) {
					if (caretPos < text.length()) {
						caretPos += numbers[5];
						adjustScroll();
						cursorBlinkTimer = numbers[14];
						return numbers[0] != 0;
					}
				} else {
					// Key numbers[31] deletes; other unmatched keys are stored in lastKey, so an
					// immediate map key press is treated as a new character.
					if (key == numbers[31]) {
						deleteChar();
						return numbers[0] != 0;
					}
					lastKey = key;
				}
			}
			return numbers[5] != 0;
		} else {
			// The three delete keys from the first test end here.
			deleteChar();
			return numbers[5] != 0;
		}
	}
	/**
	 * Decodes a byte array whose last two bytes hold a 16-bit check value; the bytes before them
	 * are transformed with a position-dependent XOR and key-byte arithmetic, then read as UTF-8.
	 */
	private static String decodeString(byte[] data) {
		guard=guard != guard?guard:guard;
		int len = data.length-2, i;
		byte[] result = new byte[len];
		byte[] key = { };
		for (i = 0; i < len; i++) {
			// Each output byte mixes its input with i * 13 and two key bytes chosen by different
			// index formulas, each masked to the low four bits.
			result[i] = (byte) (((((data[i] & 0xff) ^ i * 13 & 0xff) ^ key[i * 7 + 3 & 0xf] & 0xff)
					- (key[i & 0xf] & 0xff)) & 0xff);
		}
		// The hash folds every decoded byte as hash * 31 + byte, kept to 16 bits; if it does not
		// equal the big-endian value in the last two bytes, the result is an empty string.
		int hash = 0;
		for (i = 0; i < len; i++) {
			hash = (hash * 31 + (result[i] & 0xff)) & 0xffff;
		}
		if (hash != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff)))
			return "";
		// A failed UTF-8 conversion also yields an empty string.
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	private void insertChar(int key) {
		// In input modes numbers[3] and numbers[2] only codes in the three accepted ranges are
		// inserted; other modes accept any code.
		if (!(inputMode == numbers[3] || inputMode == numbers[2])
				|| (key >= numbers[6] && key <= numbers[7])
				|| (key >= numbers[8] && key <= numbers[9])
				|| (key >= numbers[10] && key <= numbers[11])) {
			// Insertion past maxSize is silently ignored.
			if (text.length() < maxSize) {
				String s = text.substring(numbers[0], caretPos) + (char) key;
				if (caretPos < text.length())
					s += text.substring(caretPos, text.length());
				text = s;
				caretPos += numbers[5];
				updateMask();
				adjustScroll();
			}
		}
	}
	public final void paint(ScaledGraphics g) {
		// Clipping is first widened to the whole screen so the bar can draw its full frame.
		g.setClip(numbers[0], numbers[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
		// The local copy is passed to the drawing call, while the caret test below reads the
		// field.
		boolean caretShown = this.caretShown;
		if (inputMode == numbers[3])
			displayText = maskedText;
		else
			 displayText = text;
		// An empty field shows the hint instead; the caret is then placed using the hint's text.
		if (displayText.equals(""))
			displayText = hint;
		Drawing.drawLabeledBar(g, caretShown, x, y, width, height,
				numbers[1] + scrollOffset + x, y
						+ ((height - BitmapFont.fontWide.getLineHeight()) / numbers[3]),
				displayText);
		// The clip is narrowed to the bar's interior before drawing the caret so it cannot paint
		// over the frame.
		g.setClip(x + numbers[2], y + numbers[5], width - numbers[1],
				height - numbers[1]);
		g.setColor(numbers[0]);
		// The caret is hidden while a multi-tap character is pending; otherwise it stays solid
		// while cursorBlinkTimer runs and then blinks with the tickCounter / numbers[32] phase.
		if ((this.caretShown) && repeatTimer == 0)
			if (cursorBlinkTimer > 0 || ((tickCounter / numbers[32]) % numbers[3] == 0)) {
				g.setColor(numbers[33]);
				// The caret's x is the measured width of the text before caretPos, shifted by
				// scrollOffset, so it lines up with the drawn glyphs.
				g.fillRect(numbers[32]
						+ scrollOffset
						+ x
						+ BitmapFont.fontWide.measureWidth(displayText.substring(numbers[0],
								caretPos)) - numbers[5], y
						+ ((height - fontHeight) / numbers[3]) + numbers[5],
						numbers[5], fontHeight);
			}
	}
	/**
	 * Decodes every label and key string once at class load; each result is assigned to its static
	 * field.
	 */
	private static void initStrings() {
		guard=guard != guard?guard:guard;
		secondCommandLabel = decodeString(new byte[] {});
		flagKey = decodeString(new byte[] {});
		symbolKeyChars1 = decodeString(new byte[] {});
		symbolKeyChars2 = decodeString(new byte[] {});
		symbolKeyChars3 = decodeString(new byte[] {73, 52, -89, -49, -84, 115, -94, -125, 61, -127,
				44, 79, -16, 2, -46, 76, 4, 73, -128, -113, -26, 115, -21, -39, 79, 66, -100, -96, 0, -76,
				-37, 2, -120, 16, -46, -125, -67, 97, 8});
		symbolKeyChars4 = decodeString(new byte[] {});
		sharedKeyChars5 = decodeString(new byte[] {});
		symbolKeyChars6 = decodeString(new byte[] {64, 77, -66, -52, -83, 81, -94, -76, 31, 114,
				94, 86, -2, 2, -43, -68, 38, 83, -40, -121, -49, 115, -22, -27, 79, 66, -128, -96, 0, -104,
				-37, 2, -68, 53, -56, -39, 69, -39, -28, 13, -69, 56, -86, 18, -118, -52, -53, -56, -114, 2,
				103, 10, -29});
		sharedKeyChars7 = decodeString(new byte[] {});
		symbolKeyChars8 = decodeString(new byte[] {57, 68, -73, -46, -83, 90, -94, -77, 31, 114,
				102, 84, -30, 2, -43, -92, 59, 95, -40, -121, -25, 115, -22, -51, 79, 66, -88, -96, 0, -32,
				-37, 2, -92, -89, -3, -39});
		symbolKeyChars9 = decodeString(new byte[] {});
		digitKeyChars2 = decodeString(new byte[] {});
		digitKeyChars3 = decodeString(new byte[] {});
		digitKeyChars4 = decodeString(new byte[] {});
		digitKeyChars6 = decodeString(new byte[] {});
		digitKeyChars8 = decodeString(new byte[] {});
		digitKeyChars9 = decodeString(new byte[] {});
		extraEntry0 = decodeString(new byte[] {});
		extraEntry1 = decodeString(new byte[] {116, 49, -86, 0, 66});
		extraEntry2 = decodeString(new byte[] {});
		extraEntry3 = decodeString(new byte[] {});
		numbersSource = decodeString(new byte[] {
				-75, -33, -55, 26, 96, 28, 101, 102, 126, 57,
				-49, 22, 53, -31, -120, 9, 101, 0, 57, -54,
				80, 76, 53, 27, 46, 9, 31, 17, -59, 49,
				-72, -128, 21, 127, 105, 57, -128, -68, -59, 108,
				30, 89, 111, 80, -107, 1, 104, 49, -59, -81,
				88, -17, 76, -79, 86, 53, -119, -22, 7, -95,
				-91, 81, 24, -15, -11, -97, -118, 31, -120, -36,
				-91, -86, -85, -7, -113, 81, 45, -95, -56, -49,
				-79, -49, -7, 10, 24, 81, -74, -107, 41, -118,
				30, 70, -51, -15, -8, 31, 22, -117, 41, 58,
				64, -113, 5, 10, 94, -10, 47, -15, -43, -31,
				-88, 111, 5, -71, 25, -22, -80, 106, -43, 58,
				14, 74, 127, -95, -27, 92, 88, -65, 53, 109,
				73, -102, -32, -115, -27, -22, -2, -86, 79, -111,
				-75, 102, 8, -55, 95, -63, 19, 8, 102, -52,
				-75, -102, -95, -119, -97, 65, 107, -79, 56, -33,
				-114, -1, -23, 122, 23, 60, 69, 74, -112, -39,
				-17, 49, 58, -127, -24, 47, 116, 47, -39, 42,
				59, 108, 21, 122, 124, 41, 63, -31, 73, -47,
				-104, 127, 70, 31, 9, -38, -5, 92, 37, 42,
				2, 121, 15, -47, -119, 33, 72, 79, -24, 79,
				121, -118, -39, -116, -11, -38, -48, 73, 95, -127,
				-13, 113, 120, -97, 26, -65, -87, -70, -115, -4,
				-123, -118, -26, -103, -81, 113, 43, 65, 40, -17,
				80, -17, -103, 106, -2, -84, 85, -70, -114, -85,
				116, 33, 101, -111, -5, 63, -75, -33, -72, 26,
				96, 28, 38, 106, 126, 57, -113, 17, 53, -31,
				19, 15, 101, 15, 15, -54, 80, 76, -90, 26,
				46, 9, 15, -63, -59, 49, -108, 95, 21, 127,
				29, 104, 102});
	}
	// Unpacks the integer table, four characters per value
	private static void initNumbers(){
		guard=guard != guard?guard:guard;
		final String SUM_CHARS = numbersSource;
		// Integer division drops any trailing characters that do not make a full group of four.
		numbers = new int[SUM_CHARS.length() / 4];
		for(int i = 0; i < numbers.length; i++)
		{
			// The four characters are combined big-endian; the characters 0, 0, 1, 2 give 0x0102,
			// which is 258.
			numbers[i] = (SUM_CHARS.charAt(4*i+0)<<24)|(SUM_CHARS.charAt(4*i+1)<<16)
			|(SUM_CHARS.charAt(4*i+2)<<8)|(SUM_CHARS.charAt(4*i+3));
		}
	}
	static {
		// numbersSource is produced by initStrings, so the two calls must stay in this order;
		// everything below reads numbers.
		initStrings();
		initNumbers();
		// The starting delay is the entry at index numbers[3] of the table filled below.
		delayIndex = numbers[3];
		repeatDelays = new int[numbers[34]];
		repeatDelays[numbers[0] ] = numbers[35];
		repeatDelays[numbers[5] ] = numbers[29];
		repeatDelays[numbers[3] ] = numbers[36];
		repeatDelays[numbers[2] ] = numbers[37];
		repeatDelays[numbers[1] ] = numbers[38];
		repeatDelays[numbers[32]] = numbers[1];
		repeatDelays[numbers[38]] = numbers[3];
		fontHeight = numbers[0];
		// Both key tables have numbers[18] entries, indexed by key code minus numbers[6]; the
		// sharedKeyChars strings are placed in both.
		symbolKeys = new String[numbers[18]];
		symbolKeys[numbers[0] ] = " 0";
		symbolKeys[numbers[5] ] = symbolKeyChars1;
		symbolKeys[numbers[3] ] = symbolKeyChars2;
		symbolKeys[numbers[2] ] = symbolKeyChars3;
		symbolKeys[numbers[1] ] = symbolKeyChars4;
		symbolKeys[numbers[32]] = sharedKeyChars5;
		symbolKeys[numbers[38]] = symbolKeyChars6;
		symbolKeys[numbers[34]] = sharedKeyChars7;
		symbolKeys[numbers[19]] = symbolKeyChars8;
		symbolKeys[numbers[37]] = symbolKeyChars9;
		symbolKeys[numbers[14]] = "*";
		symbolKeys[numbers[36]] = "#";
		digitKeys = new String[numbers[18]];
		digitKeys[numbers[0] ] = "0";
		digitKeys[numbers[5] ] = "1";
		digitKeys[numbers[3] ] = digitKeyChars2;
		digitKeys[numbers[2] ] = digitKeyChars3;
		digitKeys[numbers[1] ] = digitKeyChars4;
		digitKeys[numbers[32]] = sharedKeyChars5;
		digitKeys[numbers[38]] = digitKeyChars6;
		digitKeys[numbers[34]] = sharedKeyChars7;
		digitKeys[numbers[19]] = digitKeyChars8;
		digitKeys[numbers[37]] = digitKeyChars9;
		digitKeys[numbers[14]] = "0";
		digitKeys[numbers[36]] = "0";
		String[] extraEntries = new String[numbers[1]];
		extraEntries[numbers[0]] = extraEntry0;
		extraEntries[numbers[5]] = extraEntry1;
		extraEntries[numbers[3]] = extraEntry2;
		extraEntries[numbers[2]] = extraEntry3;
		// Fixes the key code that handleKey treats as the case-lock key.
		lockKey = numbers[36];
		int[][] codePairs = new int[numbers[39]][];
		codePairs[numbers[0]] = new int[numbers[3]];
		codePairs[numbers[0]][numbers[0]] = numbers[24];
		codePairs[numbers[0]][numbers[5]] = numbers[6];
		codePairs[numbers[5]] = new int[numbers[3]];
		codePairs[numbers[5]][numbers[0]] = numbers[40];
		codePairs[numbers[5]][numbers[5]] = numbers[41];
		codePairs[numbers[3]] = new int[numbers[3]];
		codePairs[numbers[3]][numbers[0]] = numbers[42];
		codePairs[numbers[3]][numbers[5]] = numbers[43];
		codePairs[numbers[2]] = new int[numbers[3]];
		codePairs[numbers[2]][numbers[0]] = numbers[44];
		codePairs[numbers[2]][numbers[5]] = numbers[45];
		codePairs[numbers[1]] = new int[numbers[3]];
		codePairs[numbers[1]][numbers[0]] = numbers[46];
		codePairs[numbers[1]][numbers[5]] = numbers[47];
		codePairs[numbers[32]] = new int[numbers[3]];
		codePairs[numbers[32]][numbers[0]] = numbers[48];
		codePairs[numbers[32]][numbers[5]] = numbers[49];
		codePairs[numbers[38]] = new int[numbers[3]];
		codePairs[numbers[38]][numbers[0]] = numbers[50];
		codePairs[numbers[38]][numbers[5]] = numbers[51];
		codePairs[numbers[34]] = new int[numbers[3]];
		codePairs[numbers[34]][numbers[0]] = numbers[52];
		codePairs[numbers[34]][numbers[5]] = numbers[53];
		codePairs[numbers[19]] = new int[numbers[3]];
		codePairs[numbers[19]][numbers[0]] = numbers[54];
		codePairs[numbers[19]][numbers[5]] = numbers[55];
		codePairs[numbers[37]] = new int[numbers[3]];
		codePairs[numbers[37]][numbers[0]] = numbers[7];
		codePairs[numbers[37]][numbers[5]] = numbers[56];
		codePairs[numbers[14]] = new int[numbers[3]];
		codePairs[numbers[14]][numbers[0]] = numbers[25];
		codePairs[numbers[14]][numbers[5]] = numbers[57];
		codePairs[numbers[36]] = new int[numbers[3]];
		codePairs[numbers[36]][numbers[0]] = numbers[27];
		codePairs[numbers[36]][numbers[5]] = numbers[58];
		codePairs[numbers[18]] = new int[numbers[3]];
		codePairs[numbers[18]][numbers[0]] = numbers[59];
		codePairs[numbers[18]][numbers[5]] = numbers[60];
		codePairs[numbers[16]] = new int[numbers[3]];
		codePairs[numbers[16]][numbers[0]] = numbers[61];
		codePairs[numbers[16]][numbers[5]] = numbers[10];
		codePairs[numbers[29]] = new int[numbers[2]];
		codePairs[numbers[29]][numbers[0]] = numbers[62];
		codePairs[numbers[29]][numbers[5]] = numbers[63];
		codePairs[numbers[29]][numbers[3]] = numbers[11];
		codePairs[numbers[30]] = new int[numbers[3]];
		codePairs[numbers[30]][numbers[0]] = numbers[64];
		codePairs[numbers[30]][numbers[5]] = numbers[65];
		codePairs[numbers[66]] = new int[numbers[3]];
		codePairs[numbers[66]][numbers[0]] = numbers[67];
		codePairs[numbers[66]][numbers[5]] = numbers[68];
	}
	private void updateMask() {
		// Masking applies only in input mode numbers[3]; other modes leave maskedText untouched.
		if (inputMode == numbers[3]) {
			maskedText = "";
			for (int i = numbers[0]; i < text.length(); i++)
				maskedText += "*";
			// While the multi-tap window runs the last typed character stays visible: text "abc"
			// with caret at 3 gives "**c", and once update sees the timer reach zero it rebuilds
			// "***".
			if (repeatTimer > 0 && caretPos > 0) {
				maskedText = maskedText
						.substring(numbers[0], caretPos - numbers[5])
						+ text.charAt(caretPos - numbers[5])
						+ maskedText.substring(caretPos, maskedText.length());
			}
		}
	}
	public final String getText() {
		return text;
	}
	/**
	 * Only later insertions check this limit; text that is already longer is kept.
	 */
	public final void setMaxLength(int n) {
		maxSize = n;
	}
	/**
	 * Works as backspace, removing the character before the caret; at position 0 nothing changes.
	 */
	public final void deleteChar() {
		if (caretPos > 0 && text.length() > 0) {
			text = text.substring(numbers[0], caretPos - numbers[5])
					+ text.substring(caretPos, text.length());
			caretPos -= numbers[5];
			adjustScroll();
			updateMask();
		}
	}
	/**
	 * Null is ignored; otherwise any pending multi-tap is cancelled so the next key cannot
	 * overwrite part of the new text.
	 */
	public final void setText(String s) {
		if (s != null) {
			lastKey = numbers[13];
			repeatTimer = numbers[0];
			charIndex = numbers[0];
			text = s;
			displayText = s;
			updateMask();
			// The caret goes to the end of the new text before scrolling, so the end stays in
			// view.
			caretPos = s.length();
			adjustScroll();
		}
	}
	public final void showTextBox() {
		// Opens a native text box using the field's title and maxSize, and the commands go to a
		// CommandHandler2 built with this editor and the box.
		final TextBox t = new TextBox(title, "", maxSize, numbers[0]);
		t.addCommand(new Command(Strings.textBoxCommandLabel, numbers[1], numbers[0]));
		t.addCommand(new Command(secondCommandLabel, numbers[2], numbers[0]));
		t.setCommandListener(new CommandHandler2(this, t));
		// Constraints follow inputMode; if setting them throws, the trace is printed and the box
		// is still shown.
		try {
			if (inputMode == numbers[3])
				t.setConstraints(numbers[4]);
			else if (inputMode == numbers[5])
				t.setConstraints(numbers[3]);
			else
				t.setConstraints(numbers[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The current text is loaded after the constraints are set.
		t.setString(text);
		t.setMaxSize(maxSize);
		// Replaces the current screen with the text box.
		Display.getDisplay(GameMidlet.midlet).setCurrent(t);
	}
	public final void setInputMode(int n) {
		inputMode = n;
	}
	/**
	 * Updates displayText and scrollOffset so the caret stays inside the bar; it must run after
	 * any change to text or caretPos.
	 */
	private void adjustScroll() {
		if (inputMode == numbers[3])
			displayText = maskedText;
		else
			displayText = text;
		// When text is scrolled but now fits with room to spare, the offset is reset so the text
		// ends numbers[14] pixels from the right edge.
		if (scrollOffset < 0
				&& scrollOffset
						+ BitmapFont.fontWide.measureWidth(displayText) < width
						- numbers[1]- numbers[16]) {
			scrollOffset = width-numbers[14]
					- BitmapFont.fontWide.measureWidth(displayText);
		}
		// A caret left of the visible start scrolls the text so the caret sits numbers[17] pixels
		// from the left edge.
		if (scrollOffset
				+ BitmapFont.fontWide.measureWidth(displayText.substring(numbers[0], caretPos)) <= 0) {
			scrollOffset = -BitmapFont.fontWide.measureWidth(displayText.substring(
					numbers[0], caretPos));
			scrollOffset += numbers[17];
		} else if (scrollOffset
				+ BitmapFont.fontWide.measureWidth(displayText.substring(numbers[0], caretPos)) >= width
				- numbers[18]) {
			// A caret near the right edge scrolls left: if numbers[14] plus numbers[19] were 10, a
			// width of 100 and a 150-pixel prefix would give an offset of -60.
			scrollOffset = width-numbers[14]
					- BitmapFont.fontWide.measureWidth(displayText.substring(
							numbers[0], caretPos)) - numbers[19];
		}
		// The offset never goes positive, so short text stays left-aligned.
		if (scrollOffset > 0)
			scrollOffset = numbers[0];
	}
	/**
	 * Same text and caret logic as paint, but draws a titled bar and does not change the clip.
	 */
	public final void paintWithoutHighlight(ScaledGraphics g) {
		boolean caretShown = this.caretShown;
		if (inputMode == numbers[3])
			displayText = maskedText;
		else
			displayText = text;
		if (displayText.equals(""))
			displayText = hint;
		Drawing.drawTitledBar(
				g, caretShown, x, y, width, numbers[1] + scrollOffset
				+ x, y + ((height
				- BitmapFont.fontWide.getLineHeight()) / numbers[3]), displayText);
		g.setColor(numbers[0]);
		if ((this.caretShown) && repeatTimer == 0)
			if (cursorBlinkTimer > 0 || ((tickCounter / numbers[32]) % numbers[3] == 0)) {
				g.setColor(numbers[33]);
				g.fillRect(numbers[32]
						+ scrollOffset
						+ x
						+ BitmapFont.fontWide.measureWidth(displayText.substring(numbers[0],
								caretPos)) - numbers[5], y
						+ ((height - fontHeight) / numbers[3]) + numbers[5],
						numbers[5], fontHeight);
			}
	}
	/**
	 * Called once per tick; it drives the caret blink, commits pending multi-tap characters and
	 * handles pointer taps.
	 */
	public final void update() {
		tickCounter += numbers[5];
		// When the window expires the pending character is committed: the cycle resets, a
		// numbers[5] case mode ends unless the lock key was last, and the masked view is rebuilt.
		if (repeatTimer > 0) {
			repeatTimer -= numbers[5];
			if (repeatTimer == 0) {
				charIndex = numbers[0];
				if (caseMode == numbers[5]
						&& lastKey != lockKey)
					caseMode = numbers[0];
				lastKey = numbers[13];
				updateMask();
			}
		}
		// Counts down the solid-caret period started by caret moves.
		if (cursorBlinkTimer > 0)
			cursorBlinkTimer -= numbers[5];
		// A tap inside the field opens the text box; a tap elsewhere hides the caret.
		if (MainCanvas.pointerTapped) {
			if(MainCanvas.currentScene == MenuScreen2.instance) {
				if(MenuScreen2.instance == null) {
					MenuScreen2.instance = new MenuScreen2();
				}
				// On that menu scene the hit rectangle is shifted up by one list row height
				// compared with the other scenes.
				int h = MenuScreen2.instance.list.rowHeight;
				if (MainCanvas.isPointerInRect(x, y - h, width, height)) {
					showTextBox();
				} else {
					caretShown = numbers[0]!=0;
				}
			} else {
				if (MainCanvas.isPointerInRect(x, y, width, height)) {
					showTextBox();
				} else {
					caretShown = numbers[0]!=0;
				}
			}
		}
	}
}
