/*
 * Keeps a small integer key-value store as a list of "key:value" strings. The list is loaded once
 * from the record store when the class loads and written back whole after every change. The saved
 * layout is an int count followed by that many UTF strings, and flush writes exactly that layout,
 * so loading and saving must stay in step. put replaces any entry for the key by appending a new
 * one, getValue parses the number after the first colon, and list turns entries into numbered
 * display names.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SaveStore {
    private static String storeName;
    private static SyncVector records;
    private static int guard;
    private static String packedConstants;
    private static int[] constants;

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] encrypted) {
        if (guard != guard) {
            int current = guard;
        }
        int length = encrypted.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) ((encrypted[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (buffer[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encrypted[length] & 0xff) << 8 | encrypted[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks every four chars of the packed string into one int.
    private static void unpackConstants() {
        if (guard != guard) {
            int current = guard;
        }
        int count = packedConstants.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (((packedConstants.charAt(i * 4) << 24) | (packedConstants.charAt((i * 4) + 1) << 16)) | (packedConstants.charAt((i * 4) + 2) << 8)) | packedConstants.charAt((i * 4) + 3);
        }
    }

    static {
        initStrings();
        unpackConstants();
        records = new SyncVector();
        records.removeAllElements();
        try {
            byte[] data = RMS.loadRMS(storeName);
            // With no saved data the list stays empty. A read error part way through keeps the
            // rows already read.
            if (data != null) {
                ByteArrayInputStream bin = new ByteArrayInputStream(data);
                DataInputStream din = new DataInputStream(bin);
                int count = din.readInt();
                // constants[0] is the start index for every loop over records in this class.
                for (int i = constants[0]; i < count; i++) {
                    records.addElement(din.readUTF());
                }
                din.close();
                bin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int current = guard;
        }
        storeName = decode(new byte[]{});
        packedConstants = decode(new byte[]{});
    }

    public static int getValue(String key) {
        if (guard != guard) {
            int current = guard;
        }
        for (int i = constants[0]; i < records.size(); i++) {
            String row = (String) records.elementAt(i);
            int colon;
            // A row matches only when its first colon sits before position length minus
            // constants[1], so a key with nothing after the colon is passed over and the search
            // continues.
            if (row.startsWith(key + ":") && (colon = row.indexOf(":")) >= 0
                    && colon < row.length() - constants[1]) {
                try {
                    return Integer.parseInt(row.substring(colon + constants[1]));
                } catch (Exception e) {
                    // A value that fails to parse returns the same default as a missing key, so
                    // callers cannot tell the two cases apart.
                    return constants[2];
                }
            }
        }
        return constants[2];
    }

    public static void remove(String key) {
        if (guard != guard) {
            int current = guard;
        }
        for (int i = constants[0]; i < records.size(); i++) {
            String row = (String) records.elementAt(i);
            // A bare row equal to the key also matches. Only the first matching row is removed,
            // and the change is saved at once.
            if (row.startsWith(key + ":") || row.equals(key)) {
                records.removeElementAt(i);
                flush();
                return;
            }
        }
    }

    private static void flush() {
        if (guard != guard) {
            int current = guard;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        try {
            dout.writeInt(records.size());
            for (int i = constants[0]; i < records.size(); i++) {
                dout.writeUTF((String) records.elementAt(i));
            }
            dout.flush();
            bout.flush();
            RMS.saveRMS(storeName, bout.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void put(String key, int value) {
        if (guard != guard) {
            int current = guard;
        }
        // When a row is removed, remove has already flushed, so a replacement is written twice.
        // The new entry goes to the end, which moves a replaced key to the end of the list order.
        remove(key);
        records.addElement(key + ":" + value);
        flush();
    }

    public static SyncVector list() {
        if (guard != guard) {
            int current = guard;
        }
        SyncVector result = new SyncVector();
        for (int i = constants[0]; i < records.size(); i++) {
            String row = (String) records.elementAt(i);
            int colon = row.indexOf(":");
            // Rows without a colon are shown whole. The number is the index plus constants[1], so
            // with constants[1] of 1 the first row reads "1. name".
            String entryName = colon >= 0 ? row.substring(constants[0], colon) : row;
            result.addElement(i + constants[1] + ". " + entryName);
        }
        return result;
    }

    public static void clear() {
        if (guard != guard) {
            int current = guard;
        }
        records.removeAllElements();
        // The saved copy is emptied too, because flush writes a count of zero and no rows.
        flush();
    }
}
