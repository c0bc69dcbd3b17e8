/*
 * Holds program-wide settings as static fields that the settings forms write and other code reads,
 * and keeps the options-form choices in two record-store records. The static initializer runs
 * once, on first use of the class. It decodes the private strings, unpacks the numeric table, sets
 * defaults and then loads any stored options, so the record keys exist before loadOptions needs
 * them. applyOptions and saveOptions each write one of the two records, and loadOptions reads both
 * back in the same field order.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

// The program's settings: what the settings forms edit and the bots read.
public final class Config {

	// SettingsForm
	public static boolean timedEventEnabled;
	public static int targetDay;
	public static int scheduleDay;
	public static int thirdValue;
	public static int fourthValue;
	public static int fifthValue;
	public static int lastDay2;

	// ListSettingsForm
	public static boolean hasSavedGame;
	public static int[] enabledSlots;

	// ResolutionForm
	public static int screenWidth;
	public static int screenHeight;

	// OptionsForm
	public static boolean modeFlag;
	public static int sourceIndex;
	public static String sourceText;
	public static SynchronizedVector sourceEntries;

	// PreferencesForm
	public static boolean featureEnabled;
	public static String nameText;
	public static int interval;
	public static long lastTime;

	// Read by the bots and the loops
	public static int targetLevel;
	public static int targetMap;
	public static int[] targetZones;
	public static boolean scheduledFlag;
	public static int searchRange;
	public static long spawnLimit;
	public static long pauseStamp;

	private static final Random random = new Random();

	private static String optionsRecordKey;
	private static String sourcesRecordKey;
	private static String messageStart;
	private static String messageEnd;
	private static String numberTable;

	private static int[] numbers;

	static {
		initStrings();
		initNumbers();
		// These two fields take the first two unpacked numbers, so the number table must hold at
		// least eight characters.
		spawnLimit = numbers[0];
		pauseStamp = numbers[1];
		// -1 marks these targets as not chosen yet.
		targetLevel = -1;
		targetMap = -1;
		searchRange = -1;
		// Must be created before loadOptions, which appends stored entries to it.
		sourceEntries = new SynchronizedVector();
		loadOptions();
	}

	private static void initStrings() {
		optionsRecordKey = decodeString(new byte[] {});
		sourcesRecordKey = decodeString(new byte[] {});
		messageStart = decodeString(new byte[] {});
		messageEnd = decodeString(new byte[] {});
		numberTable = decodeString(new byte[] {});
	}

	// Unpacks the numeric constants, four characters per int.
	private static void initNumbers() {
		String table = numberTable;
		// Integer division drops any trailing characters that do not fill a whole group of four.
		int count = table.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			// Each character supplies one 8-bit slice, most significant first; for example,
			// characters 0x01, 0x02, 0x03 and 0x04 give 0x01020304. A character above 255 would
			// spill into the neighbouring slice.
			numbers[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] enc) {
		int len = enc.length - 2;
		byte[] dec = new byte[len];
		byte[] xorKey = new byte[] {};
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with a position term and a key byte, then has another key byte
			// subtracted, all modulo 256.
			dec[i] = (byte) ((enc[i] & 255 ^ i * 13 & 255 ^ xorKey[i * 7 + 3 & 15] & 255) - (xorKey[i & 15] & 255) & 255);
		}
		int hash = 0;
		for (int i = 0; i < len; i++)
			hash = (hash * 31 + (dec[i] & 255)) & 65535;
		int stored = (enc[len] & 255) << 8 | (enc[len + 1] & 255);
		// On a checksum mismatch the result is "" rather than partly decoded text.
		if (hash != stored) return "";
		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Splits the text at every occurrence of the separator.
	public static String[] splitString(String text, String separator) {
		// Counts the pieces first so the array has the exact size. Each search resumes after the
		// whole separator, so "a,,b" split on "," gives {"a", "", "b"}, and text with no separator
		// gives one element.
		int count = 1;
		int index = text.indexOf(separator);
		while (index >= 0) {
			count++;
			index = text.indexOf(separator, index + separator.length());
		}
		String[] parts = new String[count];
		int start = 0;
		for (int i = 0; i < count - 1; i++) {
			index = text.indexOf(separator, start);
			parts[i] = text.substring(start, index);
			start = index + separator.length();
		}
		parts[count - 1] = text.substring(start);
		return parts;
	}

	// A random number from min to max, both included.
	public static int randomInRange(int min, int max) {
		if (max <= min) return min;
		// Masking the sign bit keeps the remainder non-negative; for example, min 3 and max 5 give
		// a span of 3 and results 3, 4 or 5.
		return min + (random.nextInt() & 0x7FFFFFFF) % (max - min + 1);
	}

	// The part of a chat message between its start and end markers, or null.
	public static String messageText(String text) {
		int start = text.indexOf(messageStart);
		// Returns null if either marker is missing; the end marker is only searched for after the
		// start marker.
		if (start < 0) return null;
		start += messageStart.length();
		int end = text.indexOf(messageEnd, start);
		if (end < 0) return null;
		return text.substring(start, end);
	}

	// Stores the two choices of the options form.
	public static void applyOptions() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The order here, boolean then int, must match the reads in loadOptions. Any failure
			// is dropped silently.
			out.writeBoolean(modeFlag);
			out.writeInt(sourceIndex);
			out.flush();
			RMS.saveRMS(optionsRecordKey, bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	// Stores the source text and the source entries of the options form.
	public static void saveOptions() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// A null text is stored as empty, and loadOptions turns empty back into null.
			out.writeUTF(sourceText != null ? sourceText : "");
			out.writeInt(sourceEntries.size());
			// Each entry is cast to String, so the vector must hold only strings.
			for (int i = 0; i < sourceEntries.size(); i++) out.writeUTF((String) sourceEntries.elementAt(i));
			out.flush();
			RMS.saveRMS(sourcesRecordKey, bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	private static void loadOptions() {
		byte[] data = RMS.loadRMS(optionsRecordKey);
		if (data != null) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				modeFlag = in.readBoolean();
				sourceIndex = in.readInt();
			} catch (Exception e) {
				// An unreadable record is deleted, so the next start does not fail on it again;
				// any field read before the failure keeps its new value.
				RMS.deleteRecord(optionsRecordKey);
			}
		}
		data = RMS.loadRMS(sourcesRecordKey);
		if (data != null) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				String text = in.readUTF();
				sourceText = text.length() > 0 ? text : null;
				int count = in.readInt();
				// Entries are appended; on failure the list is emptied so that no partial list
				// remains.
				for (int i = 0; i < count; i++) sourceEntries.addElement(in.readUTF());
			} catch (Exception e) {
				sourceEntries.removeAllElements();
				RMS.deleteRecord(sourcesRecordKey);
			}
		}
	}
}
