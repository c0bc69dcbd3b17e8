/*
 * Implements a keypad text field for a game screen. handleKey turns key codes into several kinds
 * of action: multi-tap letters, directly inserted characters, caret moves or deletions. update
 * advances the multi-tap and caret-blink timers each tick and opens a full-screen TextBox editor
 * when the pointer presses inside the field. The two paint methods draw the text shifted by
 * scrollOffset, together with a blinking caret. Edits keep text, caretPos, maskedText and
 * scrollOffset in step by calling rebuildMask and, in most paths, adjustScroll. Every constant
 * comes from numTable, which the static initializer unpacks from a decoded string before it builds
 * the key label tables.
 */
package game2;

import javax.microedition.lcdui.Command;

import lib.Display;
import lib.TextBox;

/**
 * Custom multi-tap text input field with caret, cursor key, and modal text box editor.
 */
public final class TextInputField implements Listener {

    public static GameMidlet midlet;
    /**
     * Shared by all fields and stored in RMS under rmsFirstRunKey. Once it is set, handleKey
     * inserts key codes at or above numTable[24] directly and gives a repeated numTable[22] key
     * its own replacement behaviour.
     */
    public static boolean firstRunDone;

    /**
     * The committed contents; caretPos always indexes into this string, from 0 up to its length.
     */
    private String text;
    /**
     * Scratch string, recomputed from text or maskedText by the paint methods and adjustScroll,
     * and replaced by placeholder when empty.
     */
    private String displayText;
    /**
     * Holds one '*' per character of text, but only in masked mode; only rebuildMask writes it, so
     * it can be stale after a mode change until the next edit.
     */
    private String maskedText;
    /**
     * Insertion point: new characters go just before it, and deleteChar removes the character
     * immediately before it.
     */
    private int caretPos;

    /**
     * Incremented once per update call; the paint methods divide it by numTable[32] to get the
     * caret blink phase.
     */
    private int tickCounter;
    private int maxLength;
    /**
     * Horizontal pixel shift applied to the drawn text; adjustScroll clamps it to zero or below,
     * so text only ever scrolls left.
     */
    private int scrollOffset;
    /**
     * Key of the pending multi-tap press; numTable[13] marks that nothing is pending, so the next
     * keypad press starts a new character.
     */
    private int lastKey;
    /**
     * Position, within the pressed key's label string, of the character currently shown for a
     * pending multi-tap press.
     */
    private int charIndex;

    /**
     * Selects which blinkTicks entry serves as the multi-tap commit timeout.
     */
    private static int blinkIndex;

    private static final int[] blinkTicks;
    /**
     * Static, so every constructor overwrites it from the current font; it sets the caret
     * rectangle's height.
     */
    private static int lineHeight;
    /**
     * Label strings for each keypad key, indexed by key minus numTable[6]; repeated presses cycle
     * through a label's characters.
     */
    private static String[] digitKeys;
    private static String[] symbolKeys;


    /**
     * Letter case for multi-tap: 0 lowercases, numTable[5] uppercases one character, numTable[3]
     * keeps uppercase, and any other value picks the label's final character.
     */
    private int caseMode;
    private static int caseKey;

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean active;
    /**
     * Doubles as the focus flag: the panel is drawn focused and the caret shown only while it is
     * set, and update clears it when the pointer presses outside the field.
     */
    public boolean showCaret;
    /**
     * Counts down ticks until the pending multi-tap character commits; while it is nonzero the
     * caret is hidden and masked mode reveals that character.
     */
    private int multiTapTimer;
    /**
     * Reset after each caret move so the caret stays solid instead of blinking until this count
     * reaches zero.
     */
    private int caretBlinkTimer;

    /**
     * numTable[3] means masked input using digit labels, numTable[2] means unmasked digit labels,
     * numTable[5] inserts key codes directly, and other values multi-tap through symbolKeys.
     */
    private int inputMode;
    /**
     * Menu item whose listener is this field; event 1000 from it reaches onEvent and deletes one
     * character.
     */
    public MenuItem cursorHandler;

    public String placeholder = "";

    public static MainMenu2 mainMenu;


    /**
     * Holds every numeric constant used in the class; initNumericTable fills it, so no index may
     * be read before the static initializer has run it.
     */
    private static int[] numTable;
    private static String numberData;

    private boolean ready;

    static {
        // initStrings must come first, because initNumericTable unpacks numberData, which
        // initStrings decodes.
        initStrings();
        initNumericTable();
        blinkIndex = numTable[3];
        // Multi-tap timeout choices; blinkIndex picks the entry that handleKey loads into
        // multiTapTimer.
        int[] steps = new int[numTable[34]];
        steps[numTable[0]] = numTable[35];
        steps[numTable[5]] = numTable[29];
        steps[numTable[3]] = numTable[36];
        steps[numTable[2]] = numTable[37];
        steps[numTable[1]] = numTable[38];
        steps[numTable[32]] = numTable[1];
        steps[numTable[38]] = numTable[3];
        blinkTicks = steps;
        lineHeight = numTable[0];
        // Key labels built from three fixed strings and several decoded strings; each slot sits at
        // the keypad index used by handleKey, key minus numTable[6].
        String[] keyLabels = new String[numTable[18]];
        keyLabels[numTable[0]] = " 0";
        keyLabels[numTable[5]] = TextInputField.symbolKey1;
        keyLabels[numTable[3]] = TextInputField.symbolKey2;
        keyLabels[numTable[2]] = TextInputField.symbolKey3;
        keyLabels[numTable[1]] = TextInputField.symbolKey4;
        keyLabels[numTable[32]] = TextInputField.sharedKey5;
        keyLabels[numTable[38]] = TextInputField.symbolKey6;
        keyLabels[numTable[34]] = TextInputField.sharedKey7;
        keyLabels[numTable[19]] = TextInputField.symbolKey8;
        keyLabels[numTable[37]] = TextInputField.symbolKey9;
        keyLabels[numTable[14]] = "*";
        keyLabels[numTable[36]] = "#";
        symbolKeys = keyLabels;
        // Digit-mode labels; they share the decoded sharedKey5 and sharedKey7 strings with the
        // symbol table.
        String[] digitLabels = new String[numTable[18]];
        digitLabels[numTable[0]] = "0";
        digitLabels[numTable[5]] = "1";
        digitLabels[numTable[3]] = TextInputField.digitKey2;
        digitLabels[numTable[2]] = TextInputField.digitKey3;
        digitLabels[numTable[1]] = TextInputField.digitKey4;
        digitLabels[numTable[32]] = TextInputField.sharedKey5;
        digitLabels[numTable[38]] = TextInputField.digitKey6;
        digitLabels[numTable[34]] = TextInputField.sharedKey7;
        digitLabels[numTable[19]] = TextInputField.digitKey8;
        digitLabels[numTable[37]] = TextInputField.digitKey9;
        digitLabels[numTable[14]] = "0";
        digitLabels[numTable[36]] = "0";
        digitKeys = digitLabels;
        String[] caseLabels = new String[numTable[1]];
        caseLabels[numTable[0]] = TextInputField.caseLabelFirst;
        caseLabels[numTable[5]] = TextInputField.caseLabelSecond;
        caseLabels[numTable[3]] = TextInputField.caseLabelThird;
        caseLabels[numTable[2]] = TextInputField.caseLabelLast;
        // Pressing this key cycles caseMode instead of entering a character.
        caseKey = numTable[36];
        int[][] table = new int[numTable[39]][];
        int index2 = numTable[0];
        int[] entries2 = new int[numTable[3]];
        entries2[numTable[0]] = numTable[24];
        entries2[numTable[5]] = numTable[6];
        table[index2] = entries2;
        int index3 = numTable[5];
        int[] entries3 = new int[numTable[3]];
        entries3[numTable[0]] = numTable[40];
        entries3[numTable[5]] = numTable[41];
        table[index3] = entries3;
        int index4 = numTable[3];
        int[] entries4 = new int[numTable[3]];
        entries4[numTable[0]] = numTable[42];
        entries4[numTable[5]] = numTable[43];
        table[index4] = entries4;
        int index5 = numTable[2];
        int[] entries5 = new int[numTable[3]];
        entries5[numTable[0]] = numTable[44];
        entries5[numTable[5]] = numTable[45];
        table[index5] = entries5;
        int index6 = numTable[1];
        int[] entries6 = new int[numTable[3]];
        entries6[numTable[0]] = numTable[46];
        entries6[numTable[5]] = numTable[47];
        table[index6] = entries6;
        int index7 = numTable[32];
        int[] entries7 = new int[numTable[3]];
        entries7[numTable[0]] = numTable[48];
        entries7[numTable[5]] = numTable[49];
        table[index7] = entries7;
        int index8 = numTable[38];
        int[] entries8 = new int[numTable[3]];
        entries8[numTable[0]] = numTable[50];
        entries8[numTable[5]] = numTable[51];
        table[index8] = entries8;
        int index9 = numTable[34];
        int[] entries9 = new int[numTable[3]];
        entries9[numTable[0]] = numTable[52];
        entries9[numTable[5]] = numTable[53];
        table[index9] = entries9;
        int index10 = numTable[19];
        int[] entries10 = new int[numTable[3]];
        entries10[numTable[0]] = numTable[54];
        entries10[numTable[5]] = numTable[55];
        table[index10] = entries10;
        int index11 = numTable[37];
        int[] entries11 = new int[numTable[3]];
        entries11[numTable[0]] = numTable[7];
        entries11[numTable[5]] = numTable[56];
        table[index11] = entries11;
        int index12 = numTable[14];
        int[] entries12 = new int[numTable[3]];
        entries12[numTable[0]] = numTable[25];
        entries12[numTable[5]] = numTable[57];
        table[index12] = entries12;
        int index13 = numTable[36];
        int[] entries13 = new int[numTable[3]];
        entries13[numTable[0]] = numTable[27];
        entries13[numTable[5]] = numTable[58];
        table[index13] = entries13;
        int index14 = numTable[18];
        int[] entries14 = new int[numTable[3]];
        entries14[numTable[0]] = numTable[59];
        entries14[numTable[5]] = numTable[60];
        table[index14] = entries14;
        int index15 = numTable[16];
        int[] entries15 = new int[numTable[3]];
        entries15[numTable[0]] = numTable[61];
        entries15[numTable[5]] = numTable[10];
        table[index15] = entries15;
        int index16 = numTable[29];
        int[] entries16 = new int[numTable[2]];
        entries16[numTable[0]] = numTable[62];
        entries16[numTable[5]] = numTable[63];
        entries16[numTable[3]] = numTable[11];
        table[index16] = entries16;
        int index17 = numTable[30];
        int[] entries17 = new int[numTable[3]];
        entries17[numTable[0]] = numTable[64];
        entries17[numTable[5]] = numTable[65];
        table[index17] = entries17;
        int index18 = numTable[66];
        int[] entries18 = new int[numTable[3]];
        entries18[numTable[0]] = numTable[67];
        entries18[numTable[5]] = numTable[68];
        table[index18] = entries18;
    }

    /**
     * Resets all per-field state to an empty, committed field with the caret at the start.
     */
    public TextInputField() {
        ready = numTable[0] != 0;
        placeholder = "";
        text = "";
        maskedText = "";
        displayText = "";
        caretPos = numTable[0];
        tickCounter = numTable[0];
        maxLength = numTable[12];
        scrollOffset = numTable[0];
        lastKey = numTable[13];
        multiTapTimer = numTable[0];
        charIndex = numTable[0];
        caretBlinkTimer = numTable[14];
        inputMode = numTable[0];
        caseMode = numTable[0];
        title = "";
        text = "";
        // Adds numTable[5] pixels to the font line height; since the field is static, the last
        // field constructed decides it for all fields.
        lineHeight = Fonts.fontSymbol.getLineHeight() + numTable[5];
        // Passes this field as the listener so the item's event 1000 calls back into onEvent.
        cursorHandler = new MenuItem(Strings.cursorLabel, this, numTable[15], null);
        // Only a stored value of numTable[5] sets the flag; any other value leaves the shared
        // static as it was, possibly already set by an earlier field.
        if (RMS.loadRMSInt(rmsFirstRunKey) == numTable[5]) {
            firstRunDone = numTable[5] != 0;
        }
    }

    /**
     * Accepts a character that lies in any of three inclusive ranges from numTable; insertChar
     * applies the same test in digit modes.
     */
    public static boolean isAllowedChar(char c) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        if (c >= numTable[6] && c <= numTable[7] || c >= numTable[8] && c <= numTable[9] || c >= numTable[10] && c <= numTable[11]) {
            return numTable[5] != 0;
        }
        return numTable[0] != 0;
    }

    /**
     * Maps event 1000, which cursorHandler sends, to a single backspace; any other event is
     * ignored.
     */
    @Override
    public final void onEvent(int event, Object data) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        switch (event) {
            case 1000:
                deleteChar();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the numTable[0]-based flag on paths that consumed the key here, and the
     * numTable[5]-based flag on fall-through paths and for the three keys at the bottom, which
     * only delete.
     */
    public final boolean handleKey(int key) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        if (key != numTable[19] && key != numTable[20] && key != numTable[21]) {
            // The first key in the numTable[8]..numTable[11] range sets the flag and saves it, so
            // later sessions start with it set.
            if (key >= numTable[8] && key <= numTable[11] && !firstRunDone) {
                firstRunDone = numTable[5] != 0;
                RMS.saveRMSInt(rmsFirstRunKey, numTable[5]);
            }
            if (firstRunDone) {
                if (key == numTable[22]) {
                    // A second numTable[22] press arriving before multiTapTimer reaches the
                    // timeout replaces the character before the caret with (char) numTable[23].
                    // The caret stays in place and lastKey is cleared, so a third press starts
                    // over.
                    if (key == lastKey && multiTapTimer < blinkTicks[blinkIndex]) {
                        text = text.substring(numTable[0], caretPos - numTable[5]) + (char) numTable[23] + text.substring(caretPos, text.length());
                        displayText = text;
                        rebuildMask();
                        adjustScroll();
                        lastKey = numTable[13];
                        return numTable[0] != 0;
                    }
                    lastKey = numTable[22];
                }
                // After the first run, codes at or above numTable[24] skip multi-tap and go
                // through insertChar, with its length and digit-mode checks.
                if (key >= numTable[24]) {
                    insertChar(key);
                    return numTable[0] != 0;
                }
            }
            // Cycling the case restarts the multi-tap timer, so update's commit step sees lastKey
            // equal to caseKey and keeps the one-shot uppercase mode.
            if (key == caseKey) {
                caseMode += numTable[5];
                if (caseMode > numTable[2]) {
                    caseMode = numTable[0];
                }
                multiTapTimer = numTable[5];
                lastKey = key;
                return numTable[0] != 0;
            }
            // Remaps two key codes onto numTable[26] and numTable[28], so they land inside the
            // keypad range checked below.
            if (key == numTable[25]) {
                key = numTable[26];
            }
            if (key == numTable[27]) {
                key = numTable[28];
            }
            if (key >= numTable[6] && key <= numTable[28]) {
                // Direct mode inserts the raw key code and sets a short timer. Any other
                // non-multi-tap mode does nothing with keypad keys.
                if (inputMode != 0 && inputMode != numTable[3] && inputMode != numTable[2]) {
                    if (inputMode == numTable[5]) {
                        insertChar(key);
                        multiTapTimer = numTable[5];
                    }
                } else {
                    TextInputField self = this;
                    String[] labels;
                    if (inputMode != numTable[3] && self.inputMode != numTable[2]) {
                        labels = symbolKeys;
                    } else {
                        labels = digitKeys;
                    }
                    // Repeat press of the pending key: charIndex steps by numTable[5] modulo the
                    // label length. For a label of three characters this gives index 0, then 1,
                    // then 2, then 0 again. The shown character is replaced in place rather than
                    // inserted.
                    if (key == self.lastKey) {
                        self.charIndex = (self.charIndex + numTable[5]) % labels[key - numTable[6]].length();
                        char ch = labels[key - numTable[6]].charAt(self.charIndex);
                        char picked;
                        if (self.caseMode == 0) {
                            picked = Character.toLowerCase(ch);
                        } else if (self.caseMode == numTable[5]) {
                            picked = Character.toUpperCase(ch);
                        } else if (self.caseMode == numTable[3]) {
                            picked = Character.toUpperCase(ch);
                        } else {
                            // The last case mode ignores charIndex and always takes the label's
                            // final character.
                            picked = labels[key - numTable[6]].charAt(labels[key - numTable[6]].length() - numTable[5]);
                        }
                        // Rewrites the character just before the caret, which the previous press
                        // of this key inserted. caretPos and the length stay the same, so no
                        // scroll adjustment is needed.
                        String updated = self.text.substring(numTable[0], self.caretPos - numTable[5]) + picked;
                        if (self.caretPos < self.text.length()) {
                            updated = updated + self.text.substring(self.caretPos, self.text.length());
                        }
                        self.text = updated;
                        self.multiTapTimer = blinkTicks[blinkIndex];
                        self.rebuildMask();
                    } else if (self.text.length() < self.maxLength) {
                        // One-shot uppercase applied to the previous character, so it drops back
                        // to lowercase before this new character is chosen.
                        if (self.caseMode == numTable[5] && self.lastKey != numTable[13]) {
                            self.caseMode = numTable[0];
                        }
                        self.charIndex = numTable[0];
                        char ch = labels[key - numTable[6]].charAt(self.charIndex);
                        char picked;
                        if (self.caseMode == 0) {
                            picked = Character.toLowerCase(ch);
                        } else if (self.caseMode == numTable[5]) {
                            picked = Character.toUpperCase(ch);
                        } else if (self.caseMode == numTable[3]) {
                            picked = Character.toUpperCase(ch);
                        } else {
                            picked = labels[key - numTable[6]].charAt(labels[key - numTable[6]].length() - numTable[5]);
                        }
                        // Inserts at the caret, then advances the caret. Setting lastKey makes the
                        // next press of the same key cycle this character.
                        String updated = self.text.substring(numTable[0], self.caretPos) + picked;
                        if (self.caretPos < self.text.length()) {
                            updated = updated + self.text.substring(self.caretPos, self.text.length());
                        }
                        self.text = updated;
                        self.multiTapTimer = blinkTicks[blinkIndex];
                        self.caretPos += numTable[5];
                        self.rebuildMask();
                        self.adjustScroll();
                        self.lastKey = key;
                    }
                }
            } else {
                // Any non-keypad key commits the pending multi-tap character at once by clearing
                // charIndex and lastKey.
                charIndex = numTable[0];
                lastKey = numTable[13];
                // Caret moves stop at both ends of the text and reset caretBlinkTimer, so the
                // caret is drawn solid right after moving.
                if (key == numTable[29]) {
                    if (caretPos > 0) {
                        caretPos -= numTable[5];
                        adjustScroll();
                        caretBlinkTimer = numTable[14];
                        return numTable[0] != 0;
                    }
                } else if (key == numTable[30]) {
                    if (caretPos < text.length()) {
                        caretPos += numTable[5];
                        adjustScroll();
                        caretBlinkTimer = numTable[14];
                        return numTable[0] != 0;
                    }
                } else {
                    if (key == numTable[31]) {
                        deleteChar();
                        return numTable[0] != 0;
                    }
                    // Remembering an unhandled key here means a following keypad press is not
                    // treated as one-shot uppercase reset input.
                    lastKey = key;
                }
            }
            return numTable[5] != 0;
        }
        // The three keys excluded at the top of the method all act as backspace.
        deleteChar();
        return numTable[5] != 0;
    }

    /**
     * Decodes an encoded string; returns "" when the trailing checksum does not match.
     */
    private static String decodeText(byte[] data) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        // The last two bytes carry a big-endian 16-bit checksum, so the payload is data.length
        // minus 2 bytes long.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyBytes = {};
        for (int pos = 0; pos < length; pos++) {
            // Each byte is XORed with a value derived from its position and with one key byte,
            // then has a second key byte subtracted, all kept to 8 bits.
            decoded[pos] = (byte) ((((data[pos] & 0xff) ^ (pos * 13) & 0xff) ^ keyBytes[(pos * 7 + 3) & 0xf] & 0xff) - (keyBytes[pos & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            // Rolling hash kept to 16 bits: payload bytes 1 and 2 give 1 * 31 + 2 = 33.
            checksum = (checksum * 31 + (decoded[k] & 0xff)) & 0xffff;
        }
        // A mismatch returns "" rather than throwing, so callers receive an empty string for
        // damaged input.
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * In modes numTable[3] and numTable[2], only characters passing isAllowedChar's three ranges
     * are accepted; other modes take any code. Input is dropped once text reaches maxLength.
     */
    private void insertChar(int ch) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        if ((inputMode != numTable[3] && inputMode != numTable[2] || ch >= numTable[6] && ch <= numTable[7] || ch >= numTable[8] && ch <= numTable[9] || ch >= numTable[10] && ch <= numTable[11]) && text.length() < maxLength) {
            String s = text.substring(numTable[0], caretPos) + ((char) ch);
            if (caretPos < text.length()) {
                s = s + text.substring(caretPos, text.length());
            }
            text = s;
            caretPos += numTable[5];
            rebuildMask();
            adjustScroll();
        }
    }

    /**
     * Draws the panel and text and, when showCaret is set, a one-pixel caret after the text before
     * caretPos.
     */
    public final void paintWithCaret(Graphics2 s) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        // The full-screen clip undoes any clip a previous draw left behind, so the panel border is
        // not cut off.
        s.setClip(numTable[0], numTable[0], GameState.screenWidth, GameState.screenHeight);
        boolean focused = showCaret;
        if (inputMode == numTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (displayText.equals("")) {
            displayText = placeholder;
        }
        // The text starts numTable[1] pixels past x plus scrollOffset and is centred vertically
        // using the font line height.
        Drawing.drawLabeledPanel(s, focused, x, y, width, height, numTable[1] + scrollOffset + x, y + (height - Fonts.fontSymbol.getLineHeight()) / numTable[3], displayText);
        // Narrows the clip to the panel interior, so text scrolled left and the caret cannot draw
        // over the border.
        s.setClip(x + numTable[2], y + numTable[5], width - numTable[1], height - numTable[1]);
        s.setColor(numTable[0]);
        // The caret is hidden while a multi-tap character is pending. It shows solid while
        // caretBlinkTimer runs, then on alternate blocks of numTable[32] ticks.
        if (showCaret && multiTapTimer == 0 && (caretBlinkTimer > 0 || tickCounter / numTable[32] % numTable[3] == 0)) {
            s.setColor(numTable[33]);
            // caretPos is at most text.length(), which keeps the substring valid; when text is
            // empty, caretPos is 0 and the placeholder prefix is empty.
            s.fillRect(numTable[32] + scrollOffset + x + Fonts.fontSymbol.measureWidth(displayText.substring(numTable[0], caretPos)) - numTable[5], y + (height - lineHeight) / numTable[3] + numTable[5], numTable[5], lineHeight);
        }
    }

    /**
     * Same layout as paintWithCaret, but with the short panel variant and without setting any
     * clip, so it still draws the caret.
     */
    public final void paintWithoutCaret(Graphics2 s) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        boolean focused = showCaret;
        if (inputMode == numTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (displayText.equals("")) {
            displayText = placeholder;
        }
        Drawing.drawLabeledPanelShort(s, focused, x, y, width, numTable[1] + scrollOffset + x, y + (height - Fonts.fontSymbol.getLineHeight()) / numTable[3], displayText);
        s.setColor(numTable[0]);
        if (showCaret && multiTapTimer == 0 && (caretBlinkTimer > 0 || tickCounter / numTable[32] % numTable[3] == 0)) {
            s.setColor(numTable[33]);
            s.fillRect(numTable[32] + scrollOffset + x + Fonts.fontSymbol.measureWidth(displayText.substring(numTable[0], caretPos)) - numTable[5], y + (height - lineHeight) / numTable[3] + numTable[5], numTable[5], lineHeight);
        }
    }

    private static String symbolKey1;
    private static String symbolKey2;
    private static String symbolKey8;
    private static String symbolKey9;
    private static String digitKey2;
    private static String symbolKey3;
    private static String symbolKey4;
    private static String sharedKey5;
    private static String digitKey4;
    private static String digitKey3;
    private static String digitKey6;
    private static String sharedKey7;
    private static String digitKey8;
    private static String symbolKey6;
    private static String digitKey9;
    private static String caseLabelFirst;
    private static String caseLabelSecond;
    private static String caseLabelThird;
    private static String caseLabelLast;
    private static String rmsFirstRunKey;
    private static String secondCommandLabel;

    /**
     * Fills each static label and key string from its encoded bytes, in a fixed order; numberData
     * has to be ready before initNumericTable runs.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int guard = opaque;
        }
        // Becomes the second command's label in openEditor.
        secondCommandLabel = decodeText(new byte[0]);
        rmsFirstRunKey = decodeText(new byte[0]);
        symbolKey1 = decodeText(new byte[0]);
        symbolKey2 = decodeText(new byte[0]);
        symbolKey3 = decodeText(new byte[]
                {
                73, 52, -89, -49, -84, 115, -94, -125, 61, -127,
                44, 79, -16, 2, -46, 76, 4, 73, -128, -113,
                -26, 115, -21, -39, 79, 66, -100, -96, 0, -76,
                -37, 2, -120, 16, -46, -125, -67, 97, 8
            });
        symbolKey4 = decodeText(new byte[0]);
        sharedKey5 = decodeText(new byte[0]);
        symbolKey6 = decodeText(new byte[]
                {
                64, 77, -66, -52, -83, 81, -94, -76, 31, 114,
                94, 86, -2, 2, -43, -68, 38, 83, -40, -121,
                -49, 115, -22, -27, 79, 66, -128, -96, 0, -104,
                -37, 2, -68, 53, -56, -39, 69, -39, -28, 13,
                -69, 56, -86, 18, -118, -52, -53, -56, -114, 2,
                103, 10, -29
            });
        sharedKey7 = decodeText(new byte[0]);
        symbolKey8 = decodeText(new byte[]
                {
                57, 68, -73, -46, -83, 90, -94, -77, 31, 114,
                102, 84, -30, 2, -43, -92, 59, 95, -40, -121,
                -25, 115, -22, -51, 79, 66, -88, -96, 0, -32,
                -37, 2, -92, -89, -3, -39
            });
        symbolKey9 = decodeText(new byte[0]);
        digitKey2 = decodeText(new byte[0]);
        digitKey3 = decodeText(new byte[0]);
        digitKey4 = decodeText(new byte[0]);
        digitKey6 = decodeText(new byte[0]);
        digitKey8 = decodeText(new byte[0]);
        digitKey9 = decodeText(new byte[0]);
        caseLabelFirst = decodeText(new byte[0]);
        caseLabelSecond = decodeText(new byte[]
                {
                116, 49, -86, 0, 66
            });
        caseLabelThird = decodeText(new byte[0]);
        caseLabelLast = decodeText(new byte[0]);
        numberData = decodeText(new byte[]
                {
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
                29, 104, 102
            });
    }

    /**
     * Called once per game tick: it advances the timers, commits an expired multi-tap character
     * and handles pointer presses.
     */
    public final void update() {
        if (opaque != opaque) {
            int guard = opaque;
        }
        tickCounter += numTable[5];
        if (multiTapTimer > 0) {
            multiTapTimer -= numTable[5];
            // On expiry the pending character is committed: lastKey is cleared so the next press
            // starts a new character, and rebuildMask hides it again in masked mode.
            if (multiTapTimer == 0) {
                charIndex = numTable[0];
                // One-shot uppercase ends here unless the last key was the case key itself, which
                // restarted the timer.
                if (caseMode == numTable[5] && lastKey != caseKey) {
                    caseMode = numTable[0];
                }
                lastKey = numTable[13];
                rebuildMask();
            }
        }
        if (caretBlinkTimer > 0) {
            caretBlinkTimer -= numTable[5];
        }
        // Each tick the pointer is held, a press inside the field opens the editor and a press
        // outside removes focus.
        if (GameState.pointerHeld) {
            // On MenuScreen2 the hit box is moved up by the board gap, matching that screen's
            // layout; the instance is created first if it is still null.
            if (GameState.currentScreen == MenuScreen2.instance) {
                if (MenuScreen2.instance == null) {
                    MenuScreen2.instance = new MenuScreen2();
                }
                int gap = MenuScreen2.instance.board.gap;
                if (!GameState.isPointerIn(x, y - gap, width, height)) {
                    showCaret = numTable[0] != 0;
                    return;
                }
                openEditor();
                return;
            }
            if (GameState.isPointerIn(x, y, width, height)) {
                openEditor();
                return;
            }
            // A press outside the field only clears focus; text and the pending multi-tap state
            // stay as they are.
            showCaret = numTable[0] != 0;
        }
    }

    /**
     * Unpacks the numeric table, four chars of numberData per int.
     */
    private static void initNumericTable() {
        if (opaque != opaque) {
            int guard = opaque;
        }
        String s = numberData;
        int count = s.length() / 4;
        numTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Packs four chars big-endian into one int: chars with codes 0, 0, 1, 2 give 1 << 8 |
            // 2 = 258. Any leftover chars past a multiple of four are ignored.
            numTable[idx] = s.charAt(idx * 4) << 24 | s.charAt(idx * 4 + 1) << 16 | s.charAt(idx * 4 + 2) << 8 | s.charAt(idx * 4 + 3);
        }
    }

    /**
     * Does nothing outside masked mode, so maskedText keeps whatever it last held.
     */
    private void rebuildMask() {
        if (opaque != opaque) {
            int guard = opaque;
        }
        if (inputMode == numTable[3]) {
            maskedText = "";
            for (int idx = numTable[0]; idx < text.length(); idx++) {
                maskedText = maskedText + "*";
            }
            // While a multi-tap character is pending, the character before the caret is shown in
            // clear: text "abc" with the caret at 3 becomes "**c".
            if (multiTapTimer > 0 && caretPos > 0) {
                maskedText = maskedText.substring(numTable[0], caretPos - numTable[5]) + text.charAt(caretPos - numTable[5]) + maskedText.substring(caretPos, maskedText.length());
            }
        }
    }

    public final String getText() {
        if (opaque != opaque) {
            int guard = opaque;
        }
        return text;
    }

    /**
     * Affects later typing and the next editor only; text already longer than the limit is not
     * trimmed.
     */
    public final void setMaxLength(int maxLen) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        maxLength = maxLen;
    }

    /**
     * Backspace: does nothing at caret 0; otherwise it removes the character before the caret and
     * moves the caret back one place.
     */
    public final void deleteChar() {
        if (opaque != opaque) {
            int guard = opaque;
        }
        if (caretPos > 0 && text.length() > 0) {
            text = text.substring(numTable[0], caretPos - numTable[5]) + text.substring(caretPos, text.length());
            caretPos -= numTable[5];
            adjustScroll();
            rebuildMask();
        }
    }

    /**
     * A null argument is ignored. Otherwise any pending multi-tap is cancelled before the text is
     * replaced, so rebuildMask, called while multiTapTimer is zero, reveals no character.
     */
    public final void setText(String newText) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        if (newText != null) {
            lastKey = numTable[13];
            multiTapTimer = numTable[0];
            charIndex = numTable[0];
            text = newText;
            displayText = newText;
            rebuildMask();
            // The caret goes to the end, and adjustScroll then scrolls so the end of the text is
            // visible.
            caretPos = newText.length();
            adjustScroll();
        }
    }

    public String hint = "";

    /**
     * Hands editing to a full-screen TextBox filled with the current text and limited to
     * maxLength. TextBoxCommandListener receives the box's two commands.
     */
    public final void openEditor() {
        if (opaque != opaque) {
            int guard = opaque;
        }
        TextBox box;
        (box = new TextBox(title, "", maxLength, numTable[0])).addCommand(new Command(Strings.commandLabel, numTable[1], numTable[0]));
        box.addCommand(new Command(secondCommandLabel, numTable[2], numTable[0]));
        box.setCommandListener(new TextBoxCommandListener(this, box));
        try {
            // Constraints follow inputMode: masked mode gets numTable[4], direct mode numTable[3],
            // and every other mode numTable[0].
            if (inputMode == numTable[3]) {
                box.setConstraints(numTable[4]);
            } else if (inputMode == numTable[5]) {
                box.setConstraints(numTable[3]);
            } else {
                box.setConstraints(numTable[0]);
            }
        } catch (Exception ex) {
            // A rejected constraint is only logged, so the editor still opens.
            ex.printStackTrace();
        }
        box.setString(text);
        box.setMaxSize(maxLength);
        Display.getDisplay(GameMidlet.instance).setCurrent(box);
    }

    /**
     * Keeps the caret inside the visible width after the text or caret changes.
     */
    private void adjustScroll() {
        if (opaque != opaque) {
            int guard = opaque;
        }
        if (inputMode == numTable[3]) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        // After a deletion, a left-scrolled text whose right end no longer reaches the inner width
        // is pulled right so its end meets the edge again.
        if (scrollOffset < 0 && Fonts.fontSymbol.measureWidth(displayText) + scrollOffset < width - numTable[1] - numTable[16]) {
            scrollOffset = width - numTable[14] - Fonts.fontSymbol.measureWidth(displayText);
        }
        // Caret off the left edge: the offset is set so the caret sits numTable[17] pixels in.
        // With 150 px before the caret, the offset becomes -150 + numTable[17].
        if (scrollOffset + Fonts.fontSymbol.measureWidth(displayText.substring(numTable[0], caretPos)) <= 0) {
            scrollOffset = -Fonts.fontSymbol.measureWidth(displayText.substring(numTable[0], caretPos));
            scrollOffset += numTable[17];
        } else if (scrollOffset + Fonts.fontSymbol.measureWidth(displayText.substring(numTable[0], caretPos)) >= width - numTable[18]) {
            // Caret past the right margin: the caret is placed just inside the right edge, using
            // the numTable[14] and numTable[19] margins.
            scrollOffset = width - numTable[14] - Fonts.fontSymbol.measureWidth(displayText.substring(numTable[0], caretPos)) - numTable[19];
        }
        // The offset never goes positive, so short text always starts at the left padding.
        if (scrollOffset > 0) {
            scrollOffset = numTable[0];
        }
    }

    /**
     * Only stores the mode. setText calls rebuildMask, so setting the mode first gives preset text
     * the matching mask.
     */
    public final void setInputMode(int mode) {
        if (opaque != opaque) {
            int guard = opaque;
        }
        inputMode = mode;
    }

    /**
     * Used as the title of the TextBox that openEditor creates.
     */
    public String title;
    private static int opaque;
}
