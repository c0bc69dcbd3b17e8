/*
 * Keeps a persisted list of distinct strings. The static initializer decodes the store name and an
 * int table, then fills the list from the record store, and every call that changes the list
 * rewrites the whole store through save. The record holds an int count followed by UTF strings,
 * written by save and read back in the same order by the initializer. All callers share one static
 * list, so add skips strings already present, remove skips absent ones, and each writes only when
 * the list actually changed.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Checks {
    private static int[] keys;
    private static String storeName;
    private static String keySource;
    private static int guard;
    private static ObjectList entries;

    static {
        // initStrings must run first because initKeys reads keySource, and the loading loop below
        // needs keys[0] as its start index.
        initStrings();
        initKeys();
        (entries = new ObjectList()).removeAllElements();
        try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(RMS.loadRMS(storeName));
            DataInputStream input;
            // The leading int is the count written by save; any exception while reading is only
            // printed and leaves the list with the entries read before it.
            int readInt = (input = new DataInputStream(bytes)).readInt();
            for (int i = keys[0]; i < readInt; i++) {
                entries.addElement(input.readUTF());
            }
            input.close();
            bytes.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
        if (guard != guard) {
            int i = guard;
        }
        // Clearing is persisted at once, so the stored record then holds a count of zero.
        entries.removeAllElements();
        save();
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two bytes of the input are a big-endian checksum, and only the bytes before
        // them are decoded.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int pos = 0; pos < length; pos++) {
            // Java precedence makes each byte (encoded XOR low byte of pos*13 XOR
            // key[(pos*7+3)&15]) minus key[pos&15], kept to eight bits.
            decoded[pos] = (byte) ((encoded[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff)
                    & 0xff);
        }
        int sum = 0;
        for (int k = 0; k < length; k++) {
            // The running hash is sum*31 plus the byte, cut to 16 bits; for decoded bytes 65 and
            // 66 it gives 65, then 65*31+66 = 2081 = 0x0821.
            sum = sum * 31 + (decoded[k] & 0xff) & 0xffff;
        }
        // With 0x0821, the two trailing bytes must be 0x08 and 0x21, or the result is the empty
        // string.
        if (sum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded source into one int constant.
    private static void initKeys() {
        if (guard != guard) {
            int i = guard;
        }
        String source = keySource;
        // Integer division drops any chars beyond the last full group of four.
        int count = source.length() / 4;
        keys = new int[count];
        for (int n = 0; n < count; n++) {
            // Chars are packed big-endian, so codes 0, 0, 1, 2 give 0x00000102 = 258; a char above
            // 0xff would spill into the neighbouring byte positions.
            keys[n] = source.charAt(n * 4) << 24 | source.charAt(n * 4 + 1) << 16 | source.charAt(n * 4 + 2) << 8
                    | source.charAt(n * 4 + 3);
        }
    }

    public static boolean contains(String s) {
        if (guard != guard) {
            int i = guard;
        }
        return entries.contains(s);
    }

    public static void add(String s) {
        if (guard != guard) {
            int i = guard;
        }
        // Checking first keeps the list free of duplicates and avoids a store write when nothing
        // changes.
        if (!entries.contains(s)) {
            entries.addElement(s);
            save();
        }
    }

    public static void remove(String s) {
        if (guard != guard) {
            int i = guard;
        }
        if (entries.contains(s)) {
            entries.removeElement(s);
            save();
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        storeName = decodeString(new byte[]{});
        byte[] encodedKey = new byte[6];
        encodedKey[0] = -127;
        encodedKey[1] = 100;
        encodedKey[2] = -22;
        encodedKey[3] = 23;
        // The six-byte array is four payload bytes followed by the two checksum bytes that
        // decodeString checks.
        keySource = decodeString(encodedKey);
    }

    public static ObjectList numbered() {
        if (guard != guard) {
            int i = guard;
        }
        ObjectList result = new ObjectList();
        for (int i = keys[0]; i < entries.size(); i++) {
            // Each line is the entry's list index, a dot, a space and the entry, so index 2
            // holding "x" gives "2. x".
            result.addElement(i + ". " + (String) entries.elementAt(i));
        }
        return result;
    }

    private static void save() {
        if (guard != guard) {
            int i = guard;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(bytes);
        try {
            // The count comes first so the static initializer knows how many UTF strings to read
            // back.
            output.writeInt(entries.size());
            for (int i = keys[0]; i < entries.size(); i++) {
                output.writeUTF((String) entries.elementAt(i));
            }
            output.flush();
            bytes.flush();
            // Failures are only printed, so the list in memory can then differ from what is
            // stored.
            RMS.saveRMS(storeName, bytes.toByteArray());
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
