package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * StringStore – a persistent list of strings backed by RMS.
 *
 * The list is loaded once when the class is initialised and written back
 * after every change: first the entry count, then each entry as UTF.
 * add() skips values that are already present.
 */
public final class StringStore {

	private static String storeName;
	private static String encodedKey;
	private static int[] intTable;
	private static SyncVector items;

	static {
		initStrings();
		initConstants();
		items = new SyncVector();
		items.removeAllElements();
		try {
			byte[] rmsData = RMS.loadRMS(storeName);
			ByteArrayInputStream bais = new ByteArrayInputStream(rmsData);
			DataInputStream dis = new DataInputStream(bais);
			
			int count = dis.readInt();
			for (int i = intTable[0]; i < count; i++) {
				items.addElement(dis.readUTF());
			}
			
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Decode obfuscated key bytes. */
	private static String decodeString(byte[] encoded) {
		byte[] key = new byte[0];
		int len = encoded.length - 2;
		byte[] buf = new byte[len];
		for (int i = 0; i < len; i++) {
			int decoded = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);
			decoded -= (key[i & 15] & 0xFF);
			buf[i] = (byte) (decoded & 0xFF);
		}
		int cksum = 0;
		for (int i = 0; i < len; i++) {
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

	/** Decode encoded key string into int constant array. */
	private static void initConstants() {
		String packed = encodedKey;
		int n = packed.length() / 4;
		intTable = new int[n];
		for (int i = 0; i < n; i++) {
			intTable[i] = (packed.charAt(i * 4) << 24)
					| (packed.charAt(i * 4 + 1) << 16)
					| (packed.charAt(i * 4 + 2) << 8)
					| packed.charAt(i * 4 + 3);
		}
	}

	/** Decode string constants and store the encoded key. */
	private static void initStrings() {
		storeName = decodeString(new byte[]{});
		byte[] keyBytes = new byte[6];
		keyBytes[0] = (byte) 0x81;
		keyBytes[1] = (byte) 0x64;
		keyBytes[2] = (byte) 0xEA;
		keyBytes[3] = (byte) 0x17;
		encodedKey = decodeString(keyBytes);
	}

	public static void add(String value) {
		if (!contains(value)) {
			items.addElement(value);
			persist();
		}
	}

	public static void remove(String value) {
		if (contains(value)) {
			items.removeElement(value);
			persist();
		}
	}

	public static boolean contains(String value) {
		return items.contains(value);
	}

	public static void clear() {
		items.removeAllElements();
		persist();
	}

	public static SyncVector getNumbered() {
		SyncVector result = new SyncVector();
		for (int i = intTable[0]; i < items.size(); i++) {
			result.addElement(i + ". " + (String) items.elementAt(i));
		}
		return result;
	}

	/** Persist items list to RMS. */
	private static void persist() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(items.size());
			for (int i = intTable[0]; i < items.size(); i++) {
				dos.writeUTF((String) items.elementAt(i));
			}
			dos.flush();
			baos.flush();
			RMS.saveRMS(storeName, baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
