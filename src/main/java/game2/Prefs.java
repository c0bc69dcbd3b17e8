/*
 * Keeps string records of the form "key:value" in a static list and stores them in RMS under
 * storeName. The static initializer loads the list as an int count followed by that many UTF
 * strings, and save writes the same layout back. Each change through put, remove or clear rewrites
 * the whole store, and reads come only from memory. getInt parses the first matching record, and
 * list returns numbered key names for display.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Prefs
{
    private static String storeName;
    private static String initString;
    private static int unusedFlag;
    private static int[] intTable;
    private static ObjectList records;
    static {
        initStrings();
        initIntTable();
        Prefs.records = new ObjectList();
        Prefs.records.removeAllElements();
        try {
            // A null result from loadRMS means no stored data, so the list starts empty. A read
            // error is printed, and the records read before it stay in the list.
            final byte[] bts = RMS.loadRMS(Prefs.storeName);
            if (bts != null) {
                final ByteArrayInputStream bais = new ByteArrayInputStream(bts);
                final DataInputStream dis = new DataInputStream(bais);
                final int count = dis.readInt();
                for (int i = Prefs.intTable[0]; i < count; ++i) {
                    final String s = dis.readUTF();
                    Prefs.records.addElement(s);
                }
                dis.close();
                bais.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initStrings() {

        if (Prefs.unusedFlag != Prefs.unusedFlag) {
            final int unused = Prefs.unusedFlag;
        }
        Prefs.storeName = decodeString(new byte[0]);
        Prefs.initString = decodeString(new byte[0]);
    }

    /**
     * Finds the first record starting with key + ":" and parses the text after its first colon. It
     * returns intTable[2] when the key is missing, the value text is too short for the length
     * check, or the text is not a number. For a record "score:42", getInt("score") yields 42.
     */
    public static int getInt(final String key) {

        if (Prefs.unusedFlag != Prefs.unusedFlag) {
            final int unused = Prefs.unusedFlag;
        }
        for (int i = Prefs.intTable[0]; i < Prefs.records.size(); ++i) {
            final String s = (String)Prefs.records.elementAt(i);
            if (s.startsWith(key + ":")) {
                final int index = s.indexOf(":");
                if (index >= 0 && index < s.length() - Prefs.intTable[1]) {
                    final String val = s.substring(index + Prefs.intTable[1]);
                    try {
                        return Integer.parseInt(val);
                    }
                    catch (Exception ex) {
                        return Prefs.intTable[2];
                    }
                }
            }
        }
        return Prefs.intTable[2];
    }

    /**
     * Removes only the first record that is "key:..." or exactly the key, and saves only when
     * something was removed.
     */
    public static void remove(final String key) {

        if (Prefs.unusedFlag != Prefs.unusedFlag) {
            final int unused = Prefs.unusedFlag;
        }
        for (int i = Prefs.intTable[0]; i < Prefs.records.size(); ++i) {
            final String s = (String)Prefs.records.elementAt(i);
            if (s.startsWith(key + ":") || s.equals(key)) {
                Prefs.records.removeElementAt(i);
                save();
                return;
            }
        }
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] enc) {

        if (Prefs.unusedFlag != Prefs.unusedFlag) {
            final int i2 = Prefs.unusedFlag;
        }
        final int len = enc.length - 2;
        final byte[] out = new byte[len];
        final byte[] kt = {};
        for (int i = 0; i < len; ++i) {
            final byte b = (byte)(enc[i] & 0xFF);
            final byte b2 = (byte)(i * 13 & 0xFF);
            final byte b3 = (byte)(b ^ b2);
            final byte b4 = kt[i * 7 + 3 & 0xF];
            final byte b5 = (byte)(b3 ^ b4);
            final byte b6 = (byte)(b5 & 0xFF);
            final byte b7 = kt[i & 0xF];
            final byte b8 = (byte)(b6 - (b7 & 0xFF));
            out[i] = (byte)(b8 & 0xFF);
        }
        int h = 0;
        for (int j = 0; j < len; ++j) {
            final int n = h * 31;
            final int b9 = out[j] & 0xFF;
            h = (n + b9 & 0xFFFF);
        }
        final int eh = (enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF);
        if (h != eh) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * A write error is printed and swallowed, so memory can differ from what is stored until the
     * next successful save.
     */
    private static void save() {

        if (Prefs.unusedFlag != Prefs.unusedFlag) {
            final int unused = Prefs.unusedFlag;
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(Prefs.records.size());
            for (int i = Prefs.intTable[0]; i < Prefs.records.size(); ++i) {
                dos.writeUTF((String)Prefs.records.elementAt(i));
            }
            dos.flush();
            baos.flush();
            RMS.saveRMS(Prefs.storeName, baos.toByteArray());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {

        if (Prefs.unusedFlag != Prefs.unusedFlag) {
            final int unused = Prefs.unusedFlag;
        }
        final String initStr = Prefs.initString;
        final int len = initStr.length() / 4;
        Prefs.intTable = new int[len];
        for (int j = 0; j < len; ++j) {
            Prefs.intTable[j] = (initStr.charAt(j * 4) << 24 | (initStr.charAt(j * 4 + 1) << 16 | (initStr.charAt(j * 4 + 2) << 8 | initStr.charAt(j * 4 + 3))));
        }
    }

    /**
     * Going through remove first keeps one record per key as long as every write uses put. The new
     * "key:value" goes to the end, so an updated key moves to the last position.
     */
    public static void put(final String key, final int value) {

        if (Prefs.unusedFlag != Prefs.unusedFlag) {
            final int unused = Prefs.unusedFlag;
        }
        remove(key);
        Prefs.records.addElement(key + ":" + value);
        save();
    }

    /**
     * Builds a fresh list and shows the part before the first colon, or the whole record if there
     * is none.
     */
    public static ObjectList list() {

        if (Prefs.unusedFlag != Prefs.unusedFlag) {
            final int unused = Prefs.unusedFlag;
        }
        final ObjectList result = new ObjectList();
        for (int i = Prefs.intTable[0]; i < Prefs.records.size(); ++i) {
            final String s = (String)Prefs.records.elementAt(i);
            final int index = s.indexOf(":");
            final String display = (index >= 0) ? s.substring(Prefs.intTable[0], index) : s;
            // Evaluated left to right, i + intTable[1] is an integer sum before ". " turns it into
            // text, so the number is a single sum and not two digits joined.
            result.addElement(i + Prefs.intTable[1] + ". " + display);
        }
        return result;
    }

    /**
     * Empties memory and then saves, which stores a count of zero.
     */
    public static void clear() {

        if (Prefs.unusedFlag != Prefs.unusedFlag) {
            final int unused = Prefs.unusedFlag;
        }
        Prefs.records.removeAllElements();
        save();
    }
}
