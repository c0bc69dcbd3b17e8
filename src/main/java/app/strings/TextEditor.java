/*
 * Keeps a single-line text string with a caret and a horizontal scroll offset. Keypad codes passed
 * to handleKey either cycle through a key's character set (multi-tap) or insert a character
 * directly; a tap on the field instead opens the native TextBox through showTextBox. tickUpdate
 * must run once per frame: it counts down the pending multi-tap timer, which commits the character
 * when it reaches zero, counts down the caret blink timer and checks for taps. paint and
 * paintWithoutClip draw the frame, the visible text (masked in one inputMode, or the hint when
 * empty) and the caret. The static initializer decodes the character tables and unpacks the
 * constants table that every method reads.
 */
package app.strings;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Single-line text field with multi-tap keypad entry, direct character entry
 * and a fallback to the native TextBox editor on touch.
 */
public final class TextEditor implements CommandHandler {

    public static GameMidlet midlet;

    public static GameCanvas canvas;

    /**
     * Field width in pixels, used for drawing, tap hit tests and the scroll limits in
     * updateScroll.
     */
    public int width;

    /** Multi-tap timeouts; the active one is selected by delayIndex. */
    private static final int[] delayTable;

    /**
     * Index into delayTable; the chosen entry is the multi-tap timeout loaded into holdTimer.
     */
    private static int delayIndex;

    /** Key code that cycles the case mode. */
    private static int repeatKey;

    /**
     * Reads constants while the instance is being built; this works because the static initializer
     * has already unpacked the table.
     */
    private boolean ready = constants[0] != 0;

    /**
     * Label of the second command that showTextBox adds to the native editor.
     */
    private static String okLabel;

    /**
     * RMS record name under which helpShown is saved by handleKey and read back by the
     * constructor.
     */
    private static String helpFlagKey;

    /**
     * Per-key character sets decoded in initStrings; the static initializer puts them into
     * symbolKeys, where repeated presses of one key step through a string's characters.
     */
    private static String key1Chars;

    private static String key2Chars;

    private static String key3Chars;

    private static String key4Chars;

    private static String key5Chars;

    private static String key6Chars;

    private static String key7Chars;

    private static String key8Chars;

    private static String key9Chars;

    /**
     * Alternative key sets that appear only in digitKeys, the table used in the restricted input
     * modes.
     */
    private static String altKey2Chars;

    private static String altKey3Chars;

    private static String altKey4Chars;

    private static String altKey6Chars;

    private static String altKey8Chars;

    private static String altKey9Chars;

    private static String firstCaseModeLabel;

    private static String secondCaseModeLabel;

    private static String thirdCaseModeLabel;

    private static String fourthCaseModeLabel;

    /** Packed source of the constants table. */
    private static String constantsData;

    /** Numeric constants unpacked from constantsData. */
    private static int[] constants;

    /** Placeholder shown when the text is empty. */
    public String hint;

    /** Counter incremented each tick; used for cursor blink timing. */
    private int tickCount;

    /** Ticks left during which the cursor is kept visible after it moved. */
    private int cursorBlink;

    /**
     * The edited string; cursor always stays between 0 and its length.
     */
    private String text;

    public boolean changed;

    public int x;

    /**
     * Insertion limit, with constants[12] as the default; insertChar and the multi-tap path refuse
     * to grow text past it, and showTextBox passes it to the native box.
     */
    private int maxLength;

    public String caption = "";

    /** Ticks left until the pending multi-tap character is committed. 0 means inactive. */
    private int holdTimer;

    /** Set once a key in the letter range has been pressed; persisted in RMS. */
    public static boolean helpShown;

    /**
     * Pixel offset added to the text's x position when drawing; updateScroll keeps it at or below
     * 0, so the text only ever shifts left.
     */
    private int scrollX;

    /**
     * Built with this editor as its handler argument, so commands it raises are expected to arrive
     * in onCommand.
     */
    public Widget repeater;

    /** Flag indicating if the field is focused. */
    public boolean focused;

    /** Character capitalization cycle state. */
    private int caseMode;

    /**
     * Character strings indexed by key - constants[6]; charIndex selects the character within the
     * string for the current press.
     */
    private static String[] symbolKeys;

    public int height;

    /**
     * Text that was last measured or drawn: maskedText in the masked mode, text otherwise, and the
     * hint when that is empty.
     */
    private String displayText;

    /**
     * Selects the behaviour: 0, constants[3] and constants[2] use multi-tap entry, with the last
     * two reading digitKeys and limiting insertChar; constants[5] inserts key codes directly;
     * constants[3] also draws maskedText.
     */
    private int inputMode;

    /**
     * Key that produced the pending multi-tap character; constants[13] means there is none, so the
     * next press starts a new character.
     */
    private int lastKey;

    /** Title of the native TextBox editor. */
    public String label;

    /** Cached text line height. */
    private static int lineHeight;

    /** Display text with characters masked. */
    private String maskedText;

    /** Caret index in the text. */
    private int cursor;

    /**
     * Same layout as symbolKeys, used when inputMode is constants[3] or constants[2].
     */
    private static String[] digitKeys;

    /** Index of the current character on the multi-tap key. */
    private int charIndex;

    public int y;

    static {
        // initStrings must run first, because initNumbers parses constantsData and every later
        // line indexes constants.
        initStrings();
        initNumbers();
        delayIndex = constants[3];
        // Builds the multi-tap timeout table; both its slot positions and its contents come from
        // the constants table.
        int[] delays = new int[constants[34]];
        delays[constants[0]] = constants[35];
        delays[constants[5]] = constants[29];
        delays[constants[3]] = constants[36];
        delays[constants[2]] = constants[37];
        delays[constants[1]] = constants[38];
        delays[constants[32]] = constants[1];
        delays[constants[38]] = constants[3];
        delayTable = delays;
        // Starting value only; every constructor call overwrites this shared height from the font.
        lineHeight = constants[0];
        // One string per keypad key, at slots taken from constants; the 0 key cycles between a
        // space and '0', and the star and hash keys have single-character sets.
        String[] symbols = new String[constants[18]];
        symbols[constants[0]] = " 0";
        symbols[constants[5]] = key1Chars;
        symbols[constants[3]] = key2Chars;
        symbols[constants[2]] = key3Chars;
        symbols[constants[1]] = key4Chars;
        symbols[constants[32]] = key5Chars;
        symbols[constants[38]] = key6Chars;
        symbols[constants[34]] = key7Chars;
        symbols[constants[19]] = key8Chars;
        symbols[constants[37]] = key9Chars;
        symbols[constants[14]] = "*";
        symbols[constants[36]] = "#";
        symbolKeys = symbols;
        // Restricted-mode key table: keys 0 and 1 and the star and hash slots give fixed digits,
        // and the other slots take key strings or their alternatives.
        String[] digits = new String[constants[18]];
        digits[constants[0]] = "0";
        digits[constants[5]] = "1";
        digits[constants[3]] = altKey2Chars;
        digits[constants[2]] = altKey3Chars;
        digits[constants[1]] = altKey4Chars;
        digits[constants[32]] = key5Chars;
        digits[constants[38]] = altKey6Chars;
        digits[constants[34]] = key7Chars;
        digits[constants[19]] = altKey8Chars;
        digits[constants[37]] = altKey9Chars;
        digits[constants[14]] = "0";
        digits[constants[36]] = "0";
        digitKeys = digits;
        String[] caseModeLabels = new String[constants[1]];
        caseModeLabels[constants[0]] = firstCaseModeLabel;
        caseModeLabels[constants[5]] = secondCaseModeLabel;
        caseModeLabels[constants[3]] = thirdCaseModeLabel;
        caseModeLabels[constants[2]] = fourthCaseModeLabel;
        repeatKey = constants[36];
        // Fills a table of key codes grouped in pairs, with the slot at constants[29] holding
        // three codes; every code comes from the constants table.
        int[][] keyCodePairs = new int[constants[39]][];
        int slot = constants[0];
        int[] pair = new int[constants[3]];
        pair[constants[0]] = constants[24];
        pair[constants[5]] = constants[6];
        keyCodePairs[slot] = pair;
        slot = constants[5];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[40];
        pair[constants[5]] = constants[41];
        keyCodePairs[slot] = pair;
        slot = constants[3];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[42];
        pair[constants[5]] = constants[43];
        keyCodePairs[slot] = pair;
        slot = constants[2];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[44];
        pair[constants[5]] = constants[45];
        keyCodePairs[slot] = pair;
        slot = constants[1];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[46];
        pair[constants[5]] = constants[47];
        keyCodePairs[slot] = pair;
        slot = constants[32];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[48];
        pair[constants[5]] = constants[49];
        keyCodePairs[slot] = pair;
        slot = constants[38];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[50];
        pair[constants[5]] = constants[51];
        keyCodePairs[slot] = pair;
        slot = constants[34];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[52];
        pair[constants[5]] = constants[53];
        keyCodePairs[slot] = pair;
        slot = constants[19];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[54];
        pair[constants[5]] = constants[55];
        keyCodePairs[slot] = pair;
        slot = constants[37];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[7];
        pair[constants[5]] = constants[56];
        keyCodePairs[slot] = pair;
        slot = constants[14];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[25];
        pair[constants[5]] = constants[57];
        keyCodePairs[slot] = pair;
        slot = constants[36];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[27];
        pair[constants[5]] = constants[58];
        keyCodePairs[slot] = pair;
        slot = constants[18];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[59];
        pair[constants[5]] = constants[60];
        keyCodePairs[slot] = pair;
        slot = constants[16];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[61];
        pair[constants[5]] = constants[10];
        keyCodePairs[slot] = pair;
        slot = constants[29];
        pair = new int[constants[2]];
        pair[constants[0]] = constants[62];
        pair[constants[5]] = constants[63];
        pair[constants[3]] = constants[11];
        keyCodePairs[slot] = pair;
        slot = constants[30];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[64];
        pair[constants[5]] = constants[65];
        keyCodePairs[slot] = pair;
        slot = constants[66];
        pair = new int[constants[3]];
        pair[constants[0]] = constants[67];
        pair[constants[5]] = constants[68];
        keyCodePairs[slot] = pair;
    }

    /**
     * Starts with empty strings, the caret at 0 and no pending key; cursorBlink starts at
     * constants[14], so the caret shows as soon as the field gains focus.
     */
    public TextEditor() {
        hint = "";
        text = "";
        maskedText = "";
        displayText = "";
        cursor = constants[0];
        tickCount = constants[0];
        maxLength = constants[12];
        scrollX = constants[0];
        lastKey = constants[13];
        holdTimer = constants[0];
        charIndex = constants[0];
        cursorBlink = constants[14];
        inputMode = constants[0];
        caseMode = constants[0];
        label = "";
        text = "";
        // Static, so every new editor resets the caret height that all instances share.
        lineHeight = GameFont.fontExtended.getLineHeight() + constants[5];
        this.repeater = new Widget(StringTable.deleteLabel, this, constants[15], null);
        // helpShown is static and is only ever set here, never cleared; a stored value equal to
        // constants[5] restores it for all editors.
        if (RMS.loadRMSInt(helpFlagKey) == constants[5]) {
            helpShown = constants[5] != 0;
        }
    }

    /**
     * Tests three character ranges taken from constants ([6..7], [8..9] and [10..11]); insertChar
     * applies the same ranges in the restricted modes.
     */
    public static boolean isWordChar(char c) {
        if (c >= constants[6] && c <= constants[7] || c >= constants[8] && c <= constants[9]
                || c >= constants[10] && c <= constants[11]) {
            return constants[5] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Command 1000 removes the character before the caret; any other id is ignored.
     */
    @Override
    public final void onCommand(int commandId, Object source) {
        switch (commandId) {
            case 1000:
                deleteChar();
                break;
            default:
                break;
        }
    }

    /**
     * Keys constants[19], [20] and [21] skip the body and delete the character before the caret.
     * Edits that consume the key return the constants[0] flag; keys that reach the end, including
     * unrecognised ones, return the constants[5] flag.
     */
    public final boolean handleKey(int key) {
        if (key != constants[19] && key != constants[20] && key != constants[21]) {
            // A key in the letter range marks the flag and persists it to RMS.
            if (key >= constants[8] && key <= constants[11] && !helpShown) {
                helpShown = constants[5] != 0;
                RMS.saveRMSInt(helpFlagKey, constants[5]);
            }
            if (helpShown) {
                // Key constants[22] is handled only after helpShown is set. A repeat within the
                // window replaces the previous character with constants[23]; otherwise it is
                // stored as lastKey and falls through.
                if (key == constants[22]) {
                    // Second press while the previous character is pending replaces it.
                    if (key == lastKey && holdTimer < delayTable[delayIndex]) {
                        // Assumes cursor > 0, which holds because the earlier press of this key
                        // was inserted before the caret.
                        text = text.substring(constants[0], cursor - constants[5]) + (char) constants[23] + text.substring(cursor, text.length());
                        displayText = text;
                        updateMask();
                        updateScroll();
                        lastKey = constants[13];
                        return constants[0] != 0;
                    }
                    lastKey = constants[22];
                }
                // Once helpShown is set, any code at or above constants[24] is inserted as a
                // literal character by insertChar and goes through none of the multi-tap handling
                // below.
                if (key >= constants[24]) {
                    insertChar(key);
                    return constants[0] != 0;
                }
            }
            // Case-toggle key: cycle to next case mode.
            if (key == repeatKey) {
                // Cycles the mode from 0 up to constants[2] and then wraps to 0. Setting holdTimer
                // to constants[5] makes the next tickUpdate treat the case key as committed.
                caseMode += constants[5];
                if (caseMode > constants[2]) {
                    caseMode = constants[0];
                }
                holdTimer = constants[5];
                lastKey = key;
                return constants[0] != 0;
            }
            // Folds two extra key codes into the top of the range [constants[6]..constants[28]]
            // that is tested next.
            if (key == constants[25]) {
                key = constants[26];
            }
            if (key == constants[27]) {
                key = constants[28];
            }
            if (key >= constants[6] && key <= constants[28]) {
                // Only mode constants[5] inserts directly; modes outside the multi-tap set and
                // constants[5] ignore character keys.
                if (inputMode != 0 && inputMode != constants[3] && inputMode != constants[2]) {
                    if (inputMode == constants[5]) {
                        insertChar(key);
                        holdTimer = constants[5];
                    }
                } else {
                    // Multi-tap mode: the character table depends on the current inputMode.
                    String[] charSet;
                    if (inputMode != constants[3] && inputMode != constants[2]) {
                        charSet = symbolKeys;
                    } else {
                        charSet = digitKeys;
                    }
                    // Same key as the pending one: the character just before the caret is swapped
                    // for the next character in the set, without moving the caret or checking
                    // maxLength.
                    if (key == lastKey) {
                        // Wraps around the set; with a 4-character string, charIndex 3 becomes (3
                        // + 1) % 4 = 0, the first character again.
                        charIndex = (charIndex + constants[5]) % charSet[key - constants[6]].length();
                        char ch = charSet[key - constants[6]].charAt(charIndex);
                        // Mode 0 forces lower case; constants[5] and constants[3] force upper
                        // case; any other mode takes the last character of the key's string,
                        // whatever charIndex is.
                        if (caseMode == 0) {
                            ch = Character.toLowerCase(ch);
                        } else if (caseMode == constants[5]) {
                            ch = Character.toUpperCase(ch);
                        } else if (caseMode == constants[3]) {
                            ch = Character.toUpperCase(ch);
                        } else {
                            ch = charSet[key - constants[6]].charAt(charSet[key - constants[6]].length() - constants[5]);
                        }
                        String leftPart = text.substring(constants[0], cursor - constants[5]) + ch;
                        if (cursor < text.length()) {
                            leftPart += text.substring(cursor, text.length());
                        }
                        text = leftPart;
                        // Restarts the commit countdown on every press, so repeated taps keep the
                        // character pending.
                        holdTimer = delayTable[delayIndex];
                        updateMask();
                    } else if (text.length() < maxLength) {
                        // A one-shot upper-case mode (constants[5]) falls back to 0 when a new
                        // character starts while a previous key is still recorded.
                        if (caseMode == constants[5] && lastKey != constants[13]) {
                            caseMode = constants[0];
                        }
                        charIndex = constants[0];
                        char ch = charSet[key - constants[6]].charAt(charIndex);
                        if (caseMode == 0) {
                            ch = Character.toLowerCase(ch);
                        } else if (caseMode == constants[5]) {
                            ch = Character.toUpperCase(ch);
                        } else if (caseMode == constants[3]) {
                            ch = Character.toUpperCase(ch);
                        } else {
                            ch = charSet[key - constants[6]].charAt(charSet[key - constants[6]].length() - constants[5]);
                        }
                        // New character: inserted at the caret with the first character of the
                        // set, and the caret moves past it.
                        String leftPart = text.substring(constants[0], cursor) + ch;
                        if (cursor < text.length()) {
                            leftPart += text.substring(cursor, text.length());
                        }
                        text = leftPart;
                        holdTimer = delayTable[delayIndex];
                        cursor += constants[5];
                        updateMask();
                        updateScroll();
                        lastKey = key;
                    }
                }
            } else // Non-character keys: navigation and delete.
            {
                // Any non-character key ends the pending multi-tap, so the next press of that key
                // starts a new character.
                charIndex = constants[0];
                lastKey = constants[13];
                // Left — move cursor back.
                if (key == constants[29]) {
                    // At the left end nothing moves, and control falls through to the final
                    // return.
                    if (cursor > 0) {
                        cursor -= constants[5];
                        updateScroll();
                        // Restarting the blink timer keeps the caret visible right after it moves.
                        cursorBlink = constants[14];
                        return constants[0] != 0;
                    }
                } else // Right — move cursor forward.
                {
                    if (key == constants[30]) {
                        if (cursor < text.length()) {
                            cursor += constants[5];
                            updateScroll();
                            cursorBlink = constants[14];
                            return constants[0] != 0;
                        }
                    } else {
                        if (key == constants[31]) {
                            deleteChar();
                            return constants[0] != 0;
                        }
                        // Other keys are stored as lastKey; because they lie outside the character
                        // range, they can never match a later character key.
                        lastKey = key;
                    }
                }
            }
            return constants[5] != 0;
        }
        deleteChar();
        return constants[5] != 0;
    }

    /**
     * Expects at least two bytes: the final two hold a big-endian 16-bit checksum of the decoded
     * bytes, and on any mismatch or decoding error the result is an empty string.
     */
    private static String decodeText(byte[] input) {
        int len = input.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        // XOR decrypt
        for (int i = 0; i < len; i++) {
            int cipher = input[i] & 255;
            int position = i * 13 & 255;
            int keyVal = key[i * 7 + 3 & 15] & 255;
            plain[i] = (byte) (((cipher ^ position ^ keyVal) - (key[i & 15] & 255)) & 255);
        }
        // Verify checksum
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Running hash mod 65536; for decoded bytes 1 and 2 it gives 1, then 1 * 31 + 2 = 33,
            // so the stored pair must be 0 and 33.
            checksum = checksum * 31 + (plain[i] & 255) & 65535;
        }
        int stored = (input[len] & 255) << 8 | input[len + 1] & 255;
        if (checksum != stored) {
            return "";
        }
        // Create string
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Converts the key code straight to a char and inserts it before the caret, then moves the
     * caret past it.
     */
    private void insertChar(int key) {
        // In the restricted modes only keys inside the character ranges are accepted; the text must not be full.
        if ((inputMode != constants[3] && inputMode != constants[2] || key >= constants[6] && key <= constants[7]
                || key >= constants[8] && key <= constants[9] || key >= constants[10] && key <= constants[11])
                && text.length() < maxLength) {
            // Insert character at cursor position.
            String leftPart = text.substring(constants[0], cursor) + (char) key;
            if (cursor < text.length()) {
                leftPart += text.substring(cursor, text.length());
            }
            text = leftPart;
            cursor += constants[5];
            updateMask();
            updateScroll();
        }
    }

    /**
     * Widening the clip to the whole screen first stops a clip left by earlier drawing from
     * cutting the frame.
     */
    public final void paint(ScaledGraphics g) {
        g.setClip(constants[0], constants[0], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        boolean drawBg = this.focused;
        // In password mode, show masked string instead of plain text.
        displayText = inputMode == constants[3] ? maskedText : text;
        if (displayText.equals("")) {
            // Empty text: show placeholder prompt instead.
            displayText = hint;
        }
        // Draw edit box frame and text.
        FrameRenderer.drawSlider(g, drawBg, x, y, width, height, constants[1] + scrollX + x, y + (height - GameFont.fontExtended.getLineHeight()) / constants[3], displayText);
        // Clip to inner content area (inside frame borders).
        g.setClip(x + constants[2], y + constants[5], width - constants[1], height - constants[1]);
        g.setColor(constants[0]);
        // The caret is hidden while a multi-tap character is pending. Otherwise it shows while
        // cursorBlink runs, or during alternate periods of constants[32] ticks.
        if (this.focused && holdTimer == 0 && (cursorBlink > 0 || tickCount / constants[32] % constants[3] == 0)) {
            // Blink: show cursor if blink timer active, or periodically.
            g.setColor(constants[33]);
            // The caret x is the text origin plus the width of the displayed prefix before the
            // caret, which keeps it in line with the scrolled text.
            g.fillRect(constants[32] + scrollX + x + GameFont.fontExtended.measureWidth(displayText.substring(constants[0], cursor)) - constants[5], y + (height - lineHeight) / constants[3] + constants[5], constants[5], lineHeight);
        }
    }

    /**
     * Decodes every static string; constantsData must be set before initNumbers reads it.
     */
    private static void initStrings() {
        okLabel = decodeText(new byte[]{});
        helpFlagKey = decodeText(new byte[]{});
        key1Chars = decodeText(new byte[]{});
        key2Chars = decodeText(new byte[]{});
        key3Chars = decodeText(new byte[]{73, 52, -89, -49, -84, 115, -94, -125, 61, -127, 44, 79, -16, 2, -46, 76, 4, 73, -128, -113, -26, 115, -21, -39, 79, 66, -100, -96, 0, -76, -37, 2, -120, 16, -46, -125, -67, 97, 8});
        key4Chars = decodeText(new byte[]{});
        key5Chars = decodeText(new byte[]{});
        key6Chars = decodeText(new byte[]{64, 77, -66, -52, -83, 81, -94, -76, 31, 114, 94, 86, -2, 2, -43, -68, 38, 83, -40, -121, -49, 115, -22, -27, 79, 66, -128, -96, 0, -104, -37, 2, -68, 53, -56, -39, 69, -39, -28, 13, -69, 56, -86, 18, -118, -52, -53, -56, -114, 2, 103, 10, -29});
        key7Chars = decodeText(new byte[]{});
        key8Chars = decodeText(new byte[]{57, 68, -73, -46, -83, 90, -94, -77, 31, 114, 102, 84, -30, 2, -43, -92, 59, 95, -40, -121, -25, 115, -22, -51, 79, 66, -88, -96, 0, -32, -37, 2, -92, -89, -3, -39});
        key9Chars = decodeText(new byte[]{});
        altKey2Chars = decodeText(new byte[]{});
        altKey3Chars = decodeText(new byte[]{});
        altKey4Chars = decodeText(new byte[]{});
        altKey6Chars = decodeText(new byte[]{});
        altKey8Chars = decodeText(new byte[]{});
        altKey9Chars = decodeText(new byte[]{});
        firstCaseModeLabel = decodeText(new byte[]{});
        secondCaseModeLabel = decodeText(new byte[]{116, 49, -86, 0, 66});
        thirdCaseModeLabel = decodeText(new byte[]{});
        fourthCaseModeLabel = decodeText(new byte[]{});
        constantsData = decodeText(new byte[]{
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

    /**
     * Called once per frame. The holdTimer countdown commits a pending multi-tap character: for
     * example, a timeout of 10 commits the character 10 ticks after the last press.
     */
    public final void tickUpdate() {
        tickCount += constants[5];
        // Multi-tap timer — commits the pending character when it runs out.
        if (holdTimer > 0) {
            holdTimer -= constants[5];
            if (holdTimer == 0) {
                // Commit step: the next press starts a new character, and updateMask hides the
                // newly committed character in the masked mode.
                charIndex = constants[0];
                // The one-shot upper-case mode ends here unless the last key was the case key
                // itself, which keeps the just-selected mode.
                if ((caseMode == constants[5]) && lastKey != repeatKey) {
                    caseMode = constants[0];
                }
                lastKey = constants[13];
                updateMask();
            }
        }
        if (cursorBlink > 0) {
            cursorBlink -= constants[5];
        }
        // Touch handling: a tap inside the field opens the native editor, and a tap elsewhere
        // clears focus.
        if (GameCanvas2.touchActive) {
            // On the menu screen the field is shifted by the menu's vertical offset.
            if (GameCanvas2.currentScreen == MenuScreen.instance) {
                if (MenuScreen.instance == null) {
                    MenuScreen.instance = new MenuScreen();
                }
                // On the menu screen the field is drawn shifted up by the menu's vertical offset,
                // so the hit rectangle is shifted by the same amount.
                int itemH = MenuScreen.instance.model.offsetY;
                if (!GameCanvas2.isTapInRect(x, y - itemH, width, height)) {
                    focused = constants[0] != 0;
                    return;
                }
                showTextBox();
                return;
            }
            if (GameCanvas2.isTapInRect(x, y, width, height)) {
                showTextBox();
                return;
            }
            focused = constants[0] != 0;
        }
    }

    /**
     * Same drawing as paint, but it sets no clip and draws through drawLabeledBar, which takes no
     * height argument.
     */
    public final void paintWithoutClip(ScaledGraphics g) {
        boolean boxL = this.focused;
        displayText = (inputMode == constants[3]) ? maskedText : text;
        if (displayText.equals("")) {
            displayText = hint;
        }

        FrameRenderer.drawLabeledBar(g, boxL, x, y, width, constants[1] + scrollX + x, y + (height - GameFont.fontExtended.getLineHeight()) / constants[3], displayText);

        g.setColor(constants[0]);

        if (this.focused && holdTimer == 0 && (cursorBlink > 0 || tickCount / constants[32] % constants[3] == 0)) {
            g.setColor(constants[33]);
            String cursorStr = displayText.substring(constants[0], cursor);
            int kWidth = GameFont.fontExtended.measureWidth(cursorStr);
            g.fillRect(constants[32] + scrollX + x + kWidth - constants[5], y + (height - lineHeight) / constants[3] + constants[5], constants[5], lineHeight);
        }
    }

    private static void initNumbers() {
        String data = constantsData;
        // Each int is packed into four chars, most significant first; leftover chars beyond a
        // multiple of four are ignored.
        int len = data.length() / 4; // Each group of 4 chars packs one int
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            // Each char is expected to be at most 255 so the shifted parts don't overlap; for
            // example, the chars 0, 0, 1, 44 give 256 + 44 = 300.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Only the masked mode rebuilds maskedText; in other modes it keeps its last value, which is
     * never drawn.
     */
    private void updateMask() {
        if (inputMode == constants[3]) {
            // Masked mode: asterisk masking.
            maskedText = "";
            for (int i = constants[0]; i < text.length(); i++) {
                maskedText += "*";
            }
            // While a character is pending, the one before the caret stays readable; for example,
            // text "abc" with the caret at 3 becomes "**c".
            if (holdTimer > 0 && cursor > 0) {
                // Show the pending character before the cursor as readable char.
                maskedText = maskedText.substring(constants[0], cursor - constants[5]) + text.charAt(cursor - constants[5]) + maskedText.substring(cursor, maskedText.length());
            }
        }
    }

    public final String getText() {
        return text;
    }

    /**
     * Only limits later insertion; text that is already longer is not shortened.
     */
    public final void setMaxLength(int maxLen) {
        maxLength = maxLen;
    }

    /**
     * Removes the character before the caret; it does nothing when the caret is at 0 or the text
     * is empty.
     */
    public final void deleteChar() {
        if (cursor <= 0) {
            return;
        }
        if (text.length() <= 0) {
            return;
        }
        text = text.substring(constants[0], cursor - constants[5]) + text.substring(cursor, text.length());
        cursor -= constants[5];
        updateScroll();
        updateMask();
    }

    /**
     * A null argument is ignored. Any pending multi-tap is dropped, the caret moves to the end and
     * the scroll is updated; the new text is not checked against maxLength.
     */
    public final void setText(String newText) {
        if (newText == null) {
            return;
        }
        lastKey = constants[13];
        holdTimer = constants[0];
        charIndex = constants[0];
        text = newText;
        displayText = newText;
        updateMask();
        cursor = newText.length();
        updateScroll();
    }

    /**
     * Opens the native MIDP TextBox dialog for text input.
     */
    public final void showTextBox() {
        // The native box starts empty with no constraints; its content and constraints are set
        // below.
        TextBox tb = new TextBox(label, "", maxLength, constants[0]);
        tb.addCommand(new Command(StringTable.cancelLabel, constants[1], constants[0]));
        tb.addCommand(new Command(okLabel, constants[2], constants[0]));
        // The listener receives the box's commands together with this editor.
        tb.setCommandListener(new TextBoxCommandListener(this, tb));
        try {
            // Constraints follow inputMode: the masked mode uses constants[4], mode constants[5]
            // uses constants[3], and every other mode uses constants[0].
            if (inputMode == constants[3]) {
                tb.setConstraints(constants[4]);
            } else {
                if (inputMode == constants[5]) {
                    tb.setConstraints(constants[3]);
                } else {
                    tb.setConstraints(constants[0]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        tb.setString(text);
        tb.setMaxSize(maxLength);
        // Replaces the current screen with the box, so the canvas stops receiving input until the
        // listener acts.
        Display.getDisplay(GameMidlet.midlet).setCurrent(tb);
    }

    /**
     * Works on the string that is drawn, so in the masked mode the widths come from maskedText.
     */
    private void updateScroll() {
        if (inputMode == constants[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        // Pull the text back when its end no longer reaches the right edge.
        if (scrollX < 0) {
            // When the text is already scrolled and its end falls short of the right margin, the
            // offset is set so the text end rests near the right edge and no empty space appears.
            if (GameFont.fontExtended.measureWidth(displayText) + scrollX < width - constants[1] - constants[16]) {
                scrollX = width - constants[14] - GameFont.fontExtended.measureWidth(displayText);
            }
        }
        // If cursor is before the left edge, scroll right to reveal it.
        if (scrollX + GameFont.fontExtended.measureWidth(displayText.substring(constants[0], cursor)) <= 0) {
            scrollX = -GameFont.fontExtended.measureWidth(displayText.substring(constants[0], cursor));
            scrollX += constants[17];
        } else // If cursor is past the right edge, scroll left.
        if (scrollX + GameFont.fontExtended.measureWidth(displayText.substring(constants[0], cursor)) >= width - constants[18]) {
            // If the caret passes width - constants[18], the offset is set so the caret sits
            // constants[19] pixels inside the right margin.
            scrollX = width - constants[14] - GameFont.fontExtended.measureWidth(displayText.substring(constants[0], cursor)) - constants[19];
        }
        // Never scroll past the left boundary.
        if (scrollX > 0) {
            scrollX = constants[0];
        }
    }

    /**
     * Nothing is recomputed here; maskedText and the scroll pick up the new mode on the next edit
     * or paint.
     */
    public final void setInputMode(int mode) {
        inputMode = mode;
    }
}
