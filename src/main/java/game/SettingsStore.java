/*
 * Keeps a list of "key:value" strings in memory, loaded once from a record store in the static
 * block and rewritten whole after every change. The stored form is an int count followed by that
 * many UTF strings. putValue removes the key's first entry before appending, so values set through
 * it replace rather than pile up. getValue returns the first matching entry.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
	public static void putValue(String key, int val) {
		// removeValue saves on its own when it finds a match, so an update can write the store
		// twice.
		removeValue(key);
		records.addElement(key + ":" + val);
		save();
	}

	public static int getValue(String key) {
		for (int i = c[0]; i < records.size(); i++) {
			String e = (String) records.elementAt(i);
			// Matching on key plus ":" stops "a" from matching "ab:1".
			if (!e.startsWith(key + ":")) continue;
			int col = e.indexOf(":");
			// An entry with nothing after its first colon is skipped.
			if (col < 0 || col >= e.length() - c[1]) continue;
			try {
				return Integer.parseInt(e.substring(col + c[1]));
			} catch (Exception ex) {
				// An unparsable value gives the same default c[2] as a missing key.
				return c[2];
			}
		}
		return c[2];
	}

	public static void removeValue(String key) {
		for (int i = c[0]; i < records.size(); i++) {
			String e = (String) records.elementAt(i);
			// Also matches a bare key stored without a colon; only the first match is removed.
			if (!e.startsWith(key + ":") && !e.equals(key)) continue;
			records.removeElementAt(i);
			save();
			return;
		}
	}

	public static SynchronizedVector listEntries() {
		SynchronizedVector out = new SynchronizedVector();
		for (int i = c[0]; i < records.size(); i++) {
			String e = (String) records.elementAt(i);
			int col = e.indexOf(":");
			String label = col >= 0 ? e.substring(c[0], col) : e;
			// Entries are numbered from c[1] and show only the text before the first colon.
			out.addElement((i + c[1]) + ". " + label);
		}
		return out;
	}

	public static void clearAll() {
		records.removeAllElements();
		save();
	}

	private static String storeName;
	private static SynchronizedVector records;
	private static int opaqueFlag;
	private static String encodedConstants;
	private static int[] c;
	static {
		storeName = decodeString(new byte[] {});
		encodedConstants = decodeString(new byte[] {});
		c = initConstants();
		records = new SynchronizedVector();
		records.removeAllElements();
		try {
			byte[] bytes = RMS.loadRMS(storeName);
			if (bytes != null) {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
				DataInputStream dataStream = new DataInputStream(byteStream);
				// If reading fails partway, the entries already read stay in records and the error
				// is printed.
				int len = dataStream.readInt();
				for (int i = c[0]; i < len; i++) records.addElement(dataStream.readUTF());
				dataStream.close();
				byteStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void save() {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);
		try {
			dataOutputStream.writeInt(records.size());
			for (int i = c[0]; i < records.size(); i++) dataOutputStream.writeUTF((String) records.elementAt(i));
			dataOutputStream.flush();
			byteOutputStream.flush();
			// A failed write is only printed; the in-memory list keeps the change.
			RMS.saveRMS(storeName, byteOutputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match
	private static String decodeString(byte[] b) {
		if (opaqueFlag != opaqueFlag) return "";
		int len = b.length - 2;
		byte[] tmp = new byte[len];
		byte[] mk = new byte[] {};
		for (int i = 0; i < len; i++) tmp[i] = (byte) (((b[i] & 0xff) ^ ((i * 13) & 0xff) ^ (mk[i * 7 + 3 & 0xf] & 0xff)) - (mk[i & 0xf] & 0xff) & 0xff);
		int chk = 0;
		for (int i = 0; i < len; i++) chk = (chk * 31 + (tmp[i] & 0xff)) & 0xffff;
		int ec = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
		if (chk != ec) return "";
		try { return new String(tmp, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}

	// Packs every four chars of the decoded string into one int
	private static int[] initConstants() {
		if (opaqueFlag != opaqueFlag) return new int[0];
		String s = encodedConstants;
		int cnt = s.length() / 4;
		int[] arr = new int[cnt];
		for (int i = 0; i < cnt; i++) arr[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		return arr;
	}
}
