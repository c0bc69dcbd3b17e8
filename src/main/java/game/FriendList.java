package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// Values edited by SettingsForm2, kept in one record.
public final class FriendList {

	public static int sizeValue;
	public static int[] levelValues;
	public static int limitValue;
	public static int retryValue;
	public static int timeoutValue;
	public static boolean modeEnabled;
	public static boolean flagEnabled;
	public static boolean optionOne;
	public static boolean optionTwo;
	public static boolean optionThree;
	public static String serverName;
	public static String userName;
	public static String pathValue;

	private static String recordKey;
	private static String numberTable;

	private static int[] numbers;

	static {
		initStrings();
		initNumbers();
		levelValues = new int[numbers[0]];
		loadSettings();
	}

	private static void initStrings() {
		recordKey = decodeString(new byte[] {});
		numberTable = decodeString(new byte[] {});
	}

	// Unpacks the numeric constants, four characters per int.
	private static void initNumbers() {
		String table = numberTable;
		int count = table.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] enc) {
		int len = enc.length - 2;
		byte[] dec = new byte[len];
		byte[] xorKey = new byte[] {};
		for (int i = 0; i < len; i++) {
			dec[i] = (byte) ((enc[i] & 255 ^ i * 13 & 255 ^ xorKey[i * 7 + 3 & 15] & 255) - (xorKey[i & 15] & 255) & 255);
		}
		int hash = 0;
		for (int i = 0; i < len; i++)
			hash = (hash * 31 + (dec[i] & 255)) & 65535;
		int stored = (enc[len] & 255) << 8 | (enc[len + 1] & 255);
		if (hash != stored) return "";
		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void saveSettings() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(sizeValue);
			out.writeInt(levelValues.length);
			for (int i = 0; i < levelValues.length; i++) out.writeInt(levelValues[i]);
			out.writeInt(limitValue);
			out.writeInt(retryValue);
			out.writeInt(timeoutValue);
			out.writeBoolean(modeEnabled);
			out.writeBoolean(flagEnabled);
			out.writeBoolean(optionOne);
			out.writeBoolean(optionTwo);
			out.writeBoolean(optionThree);
			out.writeUTF(serverName != null ? serverName : "");
			out.writeUTF(userName != null ? userName : "");
			out.writeUTF(pathValue != null ? pathValue : "");
			out.flush();
			RMS.saveRMS(recordKey, bytes.toByteArray());
		} catch (Exception e) {
		}
	}

	private static void loadSettings() {
		byte[] data = RMS.loadRMS(recordKey);
		if (data == null) return;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			sizeValue = in.readInt();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				int value = in.readInt();
				if (i < levelValues.length) levelValues[i] = value;
			}
			limitValue = in.readInt();
			retryValue = in.readInt();
			timeoutValue = in.readInt();
			modeEnabled = in.readBoolean();
			flagEnabled = in.readBoolean();
			optionOne = in.readBoolean();
			optionTwo = in.readBoolean();
			optionThree = in.readBoolean();
			serverName = in.readUTF();
			userName = in.readUTF();
			pathValue = in.readUTF();
		} catch (Exception e) {
			RMS.deleteRecord(recordKey);
		}
	}
}
