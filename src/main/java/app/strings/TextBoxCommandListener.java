/*
 * Handles commands from a TextBox that edits a TextEditor's text. A command labelled
 * StringTable.confirmLabel copies the typed string into the editor. Any command then puts
 * TextEditor.canvas back on the display and sets full-screen mode from intTable[0]. The editor's
 * fullScreen field gets the same flag, so it matches the canvas. intTable is built once by the
 * static block.
 */
package app.strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxCommandListener implements CommandListener {
    private static int opaqueZero;
    private static String decodedText;
    private static int[] intTable;
    private final TextBox textBox;
    private TextEditor screen;

    TextBoxCommandListener(final TextEditor screen, final TextBox textBox) {
        this.screen = screen;
        this.textBox = textBox;
    }

    @Override
    public final void commandAction(final Command command, final Displayable display) {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        // Labels are compared by equals, so any Command that carries this label text counts as a
        // confirm, whatever its type.
        if (command.getLabel().equals(StringTable.confirmLabel)) {
            this.screen.setText(this.textBox.getString());
        }
        // Runs for every command, so a non-confirm command also returns to the canvas and leaves
        // the editor's text unchanged.
        Display.getDisplay(TextEditor.midlet).setCurrent(TextEditor.canvas);
        ((Canvas) TextEditor.canvas).setFullScreenMode(intTable[0] != 0);
        this.screen.fullScreen = (intTable[0] != 0);
    }

    // Packs every four characters of the decoded text into one int.
    private static void initIntTable() {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        final String id = decodedText;
        final int count = id.length() / 4;
        intTable = new int[count];
        for (int ix = 0; ix < count; ++ix) {
            intTable[ix] = (id.charAt(ix * 4) << 24) | (id.charAt(ix * 4 + 1) << 16) | (id.charAt(ix * 4 + 2) << 8) | id.charAt(ix * 4 + 3);
        }
    }

    private static void initDecodedText() {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        // Holds four payload bytes followed by a two-byte check value. commandAction reads only
        // intTable[0].
        decodedText = decodeString(new byte[] { (byte)221, (byte)51, (byte)77, (byte)58, (byte)0, (byte)1 });
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        final byte[] key = {};
        final int payloadLen = encoded.length - 2;
        final byte[] payload = new byte[payloadLen];
        for (int ix = 0; ix < payloadLen; ++ix) {
            // Both key indices stay within 0..15. For example, ix = 3 reads key[(3*7+3)&0xF] =
            // key[8] and key[3], and the result is masked back to one byte.
            payload[ix] = (byte) ((((int) encoded[ix] & 0xFF) ^ (ix * 13 & 0xFF) ^ ((int) key[ix * 7 + 3 & 0xF] & 0xFF)) - ((int) key[ix & 0xF] & 0xFF) & 0xFF);
        }
        int computed = 0;
        for (int ix = 0; ix < payloadLen; ++ix) {
            // Each step multiplies by 31, adds the next byte and keeps the low 16 bits, so the
            // result always fits in the two check bytes.
            computed = computed * 31 + (((int)payload[ix] & 0xFF)) & 0xFFFF;
        }
        final int embedded = (((int)encoded[payloadLen] & 0xFF) << 8) | ((int)encoded[payloadLen + 1] & 0xFF);
        // A mismatch returns "", and the static block then passes that to initIntTable.
        if (computed != embedded) return "";
        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        }
        catch (Exception ignored) {
            return "";
        }
    }

    static {
        initDecodedText();
        initIntTable();
    }
}
