/*
 * Handles commands from a text-entry screen. When the pressed command's label equals the OK label,
 * the box's text is copied into the owning TextInputField. For every command, the display then
 * returns to TextInputField's canvas and full-screen mode is set. The full-screen flag is read
 * from a packed int table, which a static initializer builds once by decoding a byte array and
 * then packing the result.
 */
package game2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextBoxCommandListener implements CommandListener {

	TextBoxCommandListener(TextInputField textInputField, TextBox textBox) {
		
		this.owner = textInputField;
		this.textBox = textBox;
	}

	@Override
	public final void commandAction(Command command, Displayable d) {
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
	    // The comparison uses label text rather than object identity, and any other label leaves
	    // the owner's text unchanged, so the typed text is discarded.
	    if (command.getLabel().equals(StringTable.okLabel)) {
			owner.setText(textBox.getString());
	    }

	    Display.getDisplay(TextInputField.midlet).setCurrent(TextInputField.canvas);
	    ((Canvas)TextInputField.canvas).setFullScreenMode(numberTable[0] != 0);
		// The owner's flag gets the same value as the canvas mode, so the two stay in step.
		owner.fullScreen = numberTable[0] != 0;
	    
	}

	private final TextBox textBox;

	private TextInputField owner;
	private static String bootString;
	
	private static int opaqueFlag;

	static {
		initBootString();
		initNumbers();
	}

	// Decodes an obfuscated string; returns "" if the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		int enc_len = encoded.length - 2, 
		str_len = enc_len;
		byte[] result = new byte[str_len];
		byte[] key = new byte[] {  };
		int i = 0;

		for (; i < str_len; i++) {
			result[i] = (byte)((((int)encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((int)key[(i * 7 + 3) & 0x0F] & 0xFF))
					- ((int)key[i & 0x0F] & 0xFF));
		}
		int cs = 0;
		for (i = 0; i < str_len; i++) {
			cs = (cs * 31 + ((int)result[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((((int)encoded[str_len] & 0xFF) << 8) | ((int)encoded[str_len + 1] & 0xFF));
		if (cs != expected) return "";
		try {
			return new String(result, 0, str_len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
	private static void initBootString() {
		// Of the six bytes, the first four are decoded and the last two are the expected checksum.
		bootString = decodeString(new byte[] { -35,51,77,58,0,1 });
	}

	private static int[] numberTable;

	// Packs every four characters of the boot string into one int.
	private static void initNumbers() {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		String s = TextBoxCommandListener.bootString;
		numberTable = new int[(int)s.length() >>> 2];
		for (int i = 0; i < numberTable.length; i++) {
			numberTable[i] = s.charAt(i << 2) << 24 
					| s.charAt((i << 2) + 1) << 16
					| s.charAt((i << 2) + 2) << 8
					| s.charAt((i << 2) + 3);
			
		}
		
	}
}
