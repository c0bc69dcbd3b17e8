package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// Record store access: each name is its own record store holding one record.
public final class RMS {

	// Returns the record stored under the name, or null when there is none.
	public static byte[] loadRMS(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			byte[] data = records.hasNextElement() ? records.nextRecord() : null;
			records.destroy();
			return data;
		} catch (Exception e) {
			return null;
		} finally {
			close(store);
		}
	}

	// Stores the bytes as the one record under the name, creating the store when needed.
	public static void saveRMS(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			if (records.hasNextElement()) store.setRecord(records.nextRecordId(), data, 0, data.length);
			else store.addRecord(data, 0, data.length);
			records.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	// Downloaded image data: its record starts with its own name, which tells it from the settings in clearRMS.
	public static void saveRMSImage(String name, byte[] data) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(name);
			out.write(data);
			out.flush();
			saveRMS(name, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Returns the image data saveRMSImage stored under the name, or null when there is none.
	public static byte[] loadRMSImage(String name) {
		byte[] data = loadRMS(name);
		if (data == null) return null;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			in.readUTF();
			byte[] image = new byte[in.available()];
			in.readFully(image);
			return image;
		} catch (Exception e) {
			return null;
		}
	}

	// Returns the int stored under the name, or -1 when there is none.
	public static int loadRMSInt(String name) {
		byte[] data = loadRMS(name);
		if (data == null) return -1;
		try {
			return new DataInputStream(new ByteArrayInputStream(data)).readInt();
		} catch (Exception e) {
			return -1;
		}
	}

	public static void saveRMSInt(String name, int value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(value);
			out.flush();
			saveRMS(name, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Returns the string stored under the name, or null when there is none.
	public static String loadRMSString(String name) {
		byte[] data = loadRMS(name);
		if (data == null) return null;
		try {
			return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveRMSString(String name, String value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(value);
			out.flush();
			saveRMS(name, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Deletes the record store of the name.
	public static void deleteRecord(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	// Deletes the downloaded image data (the records saveRMSImage wrote); the settings stay.
	public static void clearRMS() {
		String[] names = RecordStore.listRecordStores();
		if (names == null) return;
		for (int i = 0; i < names.length; i++) if (names[i].equals(loadRMSString(names[i]))) deleteRecord(names[i]);
	}

	private static void close(RecordStore store) {
		if (store == null) return;
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
