/*
 * A form with three numeric text fields that shows and edits GameSession.lastSyncMs. refreshFields
 * splits the stored value into the fields and shows the form. commandAction writes parsed values
 * back on apply, and either command returns to GameCanvas.instance. One shared form comes from
 * getInstance, so field contents persist between showings. Labels and constants are decoded in the
 * static block before any instance is built.
 */
package app.strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

// ============================================================
// TimeSettingsForm — edits GameSession.lastSyncMs through three numeric fields
// ============================================================

public final class TimeSettingsForm extends Form implements CommandListener {
	private TextField hoursField;
	private TextField minutesField;
	private TextField secondsField;
	
	private Command applyCommand;
	
	private static TimeSettingsForm sharedInstance;

	private static String formTitle;
	private static String hoursLabel;
	private static String minutesLabel;
	private static String secondsLabel;
	private static String applyLabel;
	private static String cancelLabel;
	private static String numberTableSource;
	// only read by self-comparison checks that never pass
	private static int opaqueInt;
	private static int[] numberTable;

	static {
		initStrings();
		initNumberTable();
	}

	public TimeSettingsForm() {
		super(formTitle);

		// The table supplies the TextField's maximum size and input constraints, and the same pair
		// is used for all three fields.
		hoursField = new TextField(hoursLabel, "", numberTable[0], numberTable[1]);
		append(hoursField);

		minutesField = new TextField(minutesLabel, "", numberTable[0], numberTable[1]);
		append(minutesField);

		secondsField = new TextField(secondsLabel, "", numberTable[0], numberTable[1]);
		append(secondsField);

		applyCommand = new Command(applyLabel, numberTable[2], numberTable[3]);
		addCommand(applyCommand);
		// The cancel command is not stored. Any command other than applyCommand only returns to
		// the game canvas.
		addCommand(new Command(cancelLabel, numberTable[4], numberTable[3]));

		setCommandListener(this);
	}

	private static void initNumberTable() {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		String src = numberTableSource;
		int count = src.length() / 4;
		numberTable = new int[count];
		for (int i = 0; i < count; i++) {
			numberTable[i] = (((((src.charAt(i * 4)) << 24) | ((src.charAt(i * 4 + 1)) << 16)) | ((src.charAt(i * 4 + 2)) << 8)) 
							| (src.charAt(i * 4 + 3)));
		}
	}

	public final void refreshFields() {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		// For example, 7,380,000 ms gives 123 whole minutes. The seconds field shows 123 % 60 = 3,
		// the minutes field 2 % 60 = 2, and the hours field 0.
		long totalMinutes = GameSession.lastSyncMs / 60000;
		secondsField.setString(String.valueOf(totalMinutes % 60L));
		long rem = totalMinutes / 60L;
		minutesField.setString(String.valueOf(rem % 60L));
		hoursField.setString(String.valueOf(rem / 60L));
		Display.getDisplay(GameMidlet.instance).setCurrent(this);
	}

	private static void initStrings() {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		byte[] d0 = {};
		formTitle = decodeString(d0);

		byte[] d1 = {};
		hoursLabel = decodeString(d1);

		byte[] d2 = {};
		minutesLabel = decodeString(d2);

		byte[] d3 = {-95, -82, 13, 0, 23, 98, 51, 90, 110, -74};
		secondsLabel = decodeString(d3);

		byte[] d4 = {};
		applyLabel = decodeString(d4);

		byte[] d5 = {};
		cancelLabel = decodeString(d5);

		byte[] d6 = {};
		numberTableSource = decodeString(d6);
	}

	private static String decodeString(byte[] blob) {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		int len = blob.length - 2;
		byte[] dec = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int v = blob[i] & 0xFF;
			v = (v ^ (i * 13 & 0xFF)) & 0xFF;
			v = (v ^ (key[(i * 7 + 3) & 15] & 0xFF)) & 0xFF;
			v = (v - (key[i & 15] & 0xFF)) & 0xFF;
			dec[i] = (byte) v;
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (dec[i] & 0xFF);
			checksum &= 0xFFFF;
		}

		if (checksum != (((blob[len] & 0xFF) << 8) | (blob[len + 1] & 0xFF))) {
			return "";
		}

		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void commandAction(Command c, Displayable d) {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		
		if (c == applyCommand) {
			// These defaults remain for any field not parsed. If parsing fails partway, the fields
			// before the failure keep their parsed values.
			int h = numberTable[3];
			int m = numberTable[3];
			int s = numberTable[3];
			try {
				h = Integer.parseInt(hoursField.getString());
				m = Integer.parseInt(minutesField.getString());
				s = Integer.parseInt(secondsField.getString());
			} catch (Exception e) {}
			
			// h * numberTable[5] + m is computed as an int before it widens to long, so very large
			// inputs can wrap.
			long totalMillis = ((h * numberTable[5] + m) * 60L + s) * 60L * 1000L;
			GameSession.lastSyncMs = totalMillis;
		}

		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
		// The full-screen flag comes from the table and is restored after both apply and cancel.
		GameCanvas.instance.setFullScreenMode(numberTable[6] != 0);
	}

	public static TimeSettingsForm getInstance() {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		// The form is built on the first call only, and later calls return the same instance.
		if (sharedInstance == null) {
			sharedInstance = new TimeSettingsForm();
		}
		return sharedInstance;
	}
}
