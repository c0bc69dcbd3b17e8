/*
 * Keeps a fixed number of integer slot values in a static array that outlives any form instance,
 * edits them through one text field per slot, and stores them in a record store as consecutive
 * ints. Class initialization decodes the strings, builds the integer table from one of them, then
 * seeds every slot with the default value. getInstance lazily builds the single form and resyncs
 * its fields. loadValues reads the stored ints back, and the OK command parses the fields and
 * saves them. applyBindings and findTarget read the same slot values and the actor's entry list.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

/**
 * SettingsForm4 is a settings form with a fixed set of labelled integer
 * slots. The values are kept in RMS, shown as text fields and written
 * back when the form is confirmed.
 *
 * <p>Static helpers bind the stored slot values to the actor's entries
 * and pick the next entry that is ready to use.</p>
 *
 * <p>All string literals are decoded at class-init time from byte
 * arrays using an XOR, subtraction and checksum scheme.</p>
 */
public final class SettingsForm4 extends Form implements CommandListener {
	private static String title;
	private static String label0Text;
	private static String label1Text;
	private static String labelDisplayed2;
	private final String[] labels;
	private static String labelText3;
	private static String label4Text;
	private static String okText;
	private static String cancelText;
	private static String fieldSuffix;
	private static String storeName;
	private static String successMessage;
	private static String errorMessage;
	private static String encodedIntKey;
	private static int[] intTable;
	private static SettingsForm4 instance;
	private static int[] values;
	/**
	 * Instance initializers run after the static block, so intTable is already filled when this
	 * array is sized.
	 */
	private final TextField[] fields = new TextField[intTable[0]];
	private final Command okCommand;
	private final Command cancelCommand;

	static {
		// initConstants reads encodedIntKey, so it must run after initStrings has set it.
		initStrings();
		initConstants();
		values = new int[intTable[0]];
		values[intTable[1]] = intTable[7];
		values[intTable[2]] = intTable[7];
		values[intTable[3]] = intTable[7];
		values[intTable[4]] = intTable[7];
		values[intTable[5]] = intTable[7];
	}

	/**
	 * Private so the only instance comes from getInstance; each field starts with the current
	 * static value of its slot.
	 */
	private SettingsForm4() {
		super(title);
		labels = new String[intTable[0]];
		labels[intTable[1]] = label0Text;
		labels[intTable[2]] = label1Text;
		labels[intTable[3]] = labelDisplayed2;
		labels[intTable[4]] = labelText3;
		labels[intTable[5]] = label4Text;
		okCommand = new Command(okText, intTable[5], intTable[1]);
		cancelCommand = new Command(cancelText, intTable[4], intTable[2]);
		for (int i = intTable[1]; i < intTable[0]; i++) {
			fields[i] = new TextField(labels[i] + fieldSuffix, String.valueOf(values[i]), intTable[6], intTable[1]);
			append(fields[i]);
		}
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	public static void loadValues() {
		try {
			byte[] data = RMS.loadRMS(storeName);
			// With no stored record the slots keep their defaults or earlier values.
			if (data == null) return;
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			for (int i = intTable[1]; i < intTable[0]; i++) {
				values[i] = dis.readInt();
				// Out-of-range values reset to the lower bound rather than clamping, so a stored
				// value one above intTable[8] reads back as intTable[7].
				if (values[i] < intTable[7] || values[i] > intTable[8]) values[i] = intTable[7];
			}
			// Updates the form if it is already built so its fields show the reloaded values.
			if (instance != null) instance.refreshFields();
		} catch (Exception e) {
		}
	}

	private void refreshFields() {
		for (int i = intTable[1]; i < intTable[0]; i++) {
			fields[i].setString(String.valueOf(values[i]));
		}
	}

	private static void initStrings() {
		title = decodeString(new byte[]{});
		label0Text = decodeString(new byte[]{});
		label1Text = decodeString(new byte[]{});
		labelDisplayed2 = decodeString(new byte[]{});
		labelText3 = decodeString(new byte[]{});
		label4Text = decodeString(new byte[]{});
		okText = decodeString(new byte[]{});
		cancelText = decodeString(new byte[]{});
		fieldSuffix = decodeString(new byte[]{});
		storeName = decodeString(new byte[]{});
		successMessage = decodeString(new byte[]{});
		errorMessage = decodeString(new byte[]{});
		encodedIntKey = decodeString(new byte[]{});
	}

	private static String decodeString(byte[] encoded) {
		byte[] key = new byte[0];
		int len = encoded.length - 2;
		byte[] buf = new byte[len];
		for (int i = 0; i < len; i++) {
			// For i=2 this XORs with 26 and key byte (2*7+3)&15=1, then subtracts key byte 2.
			int v = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);
			v -= (key[i & 15] & 0xFF);
			buf[i] = (byte) (v & 0xFF);
		}
		int cksum = 0;
		for (int i = 0; i < len; i++) {
			// A 31-multiplier rolling hash kept to 16 bits; a mismatch with the trailing two
			// big-endian bytes yields an empty string instead of an exception.
			cksum = (cksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (cksum != stored) return "";
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private void saveValues() {
		try {
			for (int i = intTable[1]; i < intTable[0]; i++) {
				try {
					// A blank or non-numeric field becomes the default; there is no range check
					// here, so an out-of-range number is saved and reset only on a later load.
					values[i] = Integer.parseInt(fields[i].getString().trim());
				} catch (Exception e) {
					values[i] = intTable[7];
				}
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = intTable[1]; i < intTable[0]; i++) dos.writeInt(values[i]);
			dos.flush();
			// The values array has already been updated, even if this save throws and the error
			// message is shown.
			RMS.saveRMS(storeName, baos.toByteArray());
			GameState.showMessage(successMessage);
		} catch (Exception e) {
			GameState.showMessage(errorMessage);
		}
	}

	public static SettingsForm4 getInstance() {
		if (instance == null) {
			instance = new SettingsForm4();
		}
		// Runs on every call so a reused form shows values changed by loadValues or an earlier
		// save.
		instance.refreshFields();
		return instance;
	}

	/** Assigns the entry matching each stored slot value to that slot; slot 0 also becomes the current entry. */
	public static void applyBindings() {
		Actor actor = Actor.getInstance();
		if (actor == null || actor.aimBox == null) return;
		for (int i = intTable[1]; i < values.length; i++) {
			int action = values[i];
			// A slot left at the default value binds nothing.
			if (action == intTable[7]) continue;
			Cooldown marker = actor.findByKey(action);
			if (marker == null) continue;
			Cooldown existing = GameState.getSlot(i);
			// Skips setSlot when the slot already holds the entry with this id.
			if (existing == null || existing.sheet.id != action) {
				GameState.setSlot(i, marker);
			}
			if (i == 0) {
				actor.context = marker;
				Session.current = marker;
			}
		}
	}

	/** Returns the ready entry (within range of the hovered item, if any) that was started earliest. */
	public static Cooldown findTarget() {
		Actor actor = Actor.getInstance();
		if (actor == null || actor.aimBox == null) return null;
		Creature cursor = actor.hoverItem;
		Cooldown best = null;
		long now = System.currentTimeMillis();
		for (int i = intTable[1]; i < actor.aimBox.size(); i++) {
			Cooldown m = (Cooldown) actor.aimBox.elementAt(i);
			if (m == null) continue;
			if (m.sheet.type == intTable[3]) continue;
			// Still cooling down: an entry started 1000 ms ago with a duration of 1500 is skipped.
			if (now - m.startTime < m.duration) continue;
			if (cursor != null) {
				// Only applied when an item is hovered; each axis distance must be within the
				// entry's limit plus intTable[9].
				boolean inRange = GameMath.abs(actor.posX - cursor.centerX) <= m.baseHeight + intTable[9]
						&& GameMath.abs(actor.posY - cursor.centerY) <= m.baseX + intTable[9];
				if (!inRange) continue;
			}
			// Strict comparison keeps the earlier-listed entry when start times tie.
			if (best == null || m.startTime < best.startTime) {
				best = m;
			}
		}
		return best;
	}

	/**
	 * Only the OK command saves; cancel discards edits, and both return to the game canvas.
	 */
	@Override
	public final void commandAction(Command cmd, Displayable disp) {
		if (cmd == okCommand) {
			saveValues();
		}
		Display disp2 = Display.getDisplay(GameMidlet.instance);
		disp2.setCurrent(GameCanvas.getInstance());
	}

	private static void initConstants() {
		String packed = encodedIntKey;
		int n = packed.length() / 4;
		intTable = new int[n];
		for (int i = 0; i < n; i++) {
			// Each group of four chars forms one int, high char first; trailing chars short of a
			// full group are ignored.
			intTable[i] = (packed.charAt(i * 4) << 24)
					| (packed.charAt(i * 4 + 1) << 16)
					| (packed.charAt(i * 4 + 2) << 8)
					| packed.charAt(i * 4 + 3);
		}
	}
}
