/*
 * Keeps one process-wide list of game servers as five parallel static arrays, where index i of
 * each array describes the same server. loadServers fills the list by parsing the comma and colon
 * spec set in the static block and then merging entries from the record store. If the spec is
 * empty or fails to parse, it reads the record store alone, and if that also fails it leaves the
 * arrays empty. addServer and removeServer rebuild all five arrays together so their lengths stay
 * equal, and saveServers writes them in the binary layout that both load paths read back. Indices,
 * sizes and character codes come from a constant table built when the class loads.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ServerList {
    /**
     * Every method that changes the list replaces all five arrays at once, so a caller holding an
     * older array reference sees stale data after add, remove or load.
     */
    public static String[] names;
    public static String[] hosts;
    public static int[] ports;
    public static byte[] priorities;
    /**
     * Each entry stores its own position here, and every rebuild renumbers the entries; this field
     * is not saved and is recreated on each load.
     */
    public static int[] orders;
    private static String serverSpec;
    /**
     * Holds the indices, array sizes and character codes used by every other method, so nothing
     * that reads it may run before the static block has filled it.
     */
    private static int[] constants;
    /**
     * Nothing in this class writes this field after its initializer, so each loop condition that
     * compares it with the value taken at method entry stays true. The loops therefore end only
     * through their own index checks.
     */
    private static int flag = 0;
    /**
     * Packs every four chars of the source string into one int, with the first char in the top
     * byte, so a string of 8 chars yields 2 ints. Leftover chars beyond a multiple of four are
     * dropped because length / 4 rounds down. Each char must fit in one byte, or its bits overlap
     * the neighbouring char.
     */
    private static int[] buildConstantTable() {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        String s = encodedEmpty;
        int[] t = new int[s.length() / 4];
        int count = t.length;
        int i = 0;
        while(ServerList.flag == guard) {
            if(i >= count) {
                break;
            }
            t[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
            ++i;
        }
        return t;
    }
    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the plain text.
    private static String decodeString(byte[] data) {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        // Only data.length - 2 bytes are decoded, because the final two bytes hold the checksum;
        // the input must therefore hold at least two bytes.
        int length = data.length - 2;
        byte[] plainBytes = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while(ServerList.flag == guard) {
            if(i >= length) {
                break;
            }
            // Operator precedence makes the key index (i*7+3)&15 and XORs the low byte of i*13
            // with the masked key byte. The masks cycle through a 16-byte key, so at i = 2 the
            // byte is XORed with 26 and key[1], and key[2] is then subtracted.
            int mixed = (data[i] & 255) ^ ((255 & i * 13) ^ key[i * 7 + 3 & 15] & 255);
            // The casts keep only the low 8 bits, so a negative difference wraps around: -3 is
            // stored as the byte -3, which is 253 unsigned.
            plainBytes[i] = (byte)((char)(mixed - (key[i & 15] & 255)));
            ++i;
        }
        int checksum = 0;
        int j = 0;
        while(ServerList.flag == guard) {
            if(j >= length) {
                break;
            }
            int value = 255 & plainBytes[j];
            // The rolling hash is computed as (checksum*31 + value) & 65535. For plain bytes 1 and
            // 2 it goes 0 → 1 → 33 and always stays within 16 bits.
            checksum = checksum * 31 + value & 65535;
            ++j;
        }
        // The trailer is read as a big-endian 16-bit value, and a mismatch returns an empty string
        // instead of throwing, so damaged input only produces empty text.
        if(checksum != ((255 & data[length]) << 8 | 255 & data[length + 1])) {
            return "";
        }
        try {
            return new String(plainBytes, 0, length, "UTF-8");
        }
        catch(Exception ex) {
            return "";
        }
    }
    /**
     * Scans linearly for an entry whose host string and port both match, and returns constants[4]
     * != 0 on a hit or constants[2] != 0 otherwise. Every hosts element must be non-null, because
     * equals is called on it.
     */
    private static boolean hasServer(String host, int port) {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        int i = constants[2];
        while(true) {
            if(ServerList.flag == guard) {
                if(i >= hosts.length) {
                    break;
                }
                if(hosts[i].equals(host) && ports[i] == port) {
                    return constants[4] != 0;
                }
                ++i;
                continue;
            }
            break;
        }
        return constants[2] != 0;
    }
    /**
     * Writes the count as an int, then for each entry a UTF name, a UTF host, an int port and a
     * byte priority. This is exactly the order loadServers and mergeSavedServers read, so any
     * change must be made in all three. Any exception is printed and nothing is stored.
     */
    public static void saveServers() {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(out);
        try {
            // The count is taken from hosts, so names, ports and priorities must be at least that
            // long.
            int count = hosts.length;
            dout.writeInt(count);
            int i = constants[2];
            while(ServerList.flag == guard) {
                if(i >= count) {
                    break;
                }
                dout.writeUTF(names[i]);
                dout.writeUTF(hosts[i]);
                dout.writeInt(ports[i]);
                dout.writeByte(priorities[i]);
                ++i;
            }
            dout.flush();
            out.flush();
            // record store name assembled from the constant table
            char[] keyChars = new char[constants[20]];
            // These six index and char pairs are repeated in loadServers and mergeSavedServers,
            // and all three must stay identical to address the same record; any slot not assigned
            // here keeps the char value 0.
            keyChars[constants[2]] = (char)constants[40];
            keyChars[constants[4]] = (char)constants[61];
            keyChars[constants[6]] = (char)constants[24];
            keyChars[constants[8]] = (char)constants[46];
            keyChars[constants[10]] = (char)constants[38];
            keyChars[constants[1]] = (char)constants[17];
            RMS.saveRMS(new String(keyChars), out.toByteArray());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private static void initEncodedStrings() {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        // The checksum takes the final two of these 186 bytes, so decodeString turns the first 184
        // into text.
        byte[] data = new byte[186];
        data[0] = 26;
        data[1] = -96;
        data[2] = 34;
        data[3] = -43;
        data[4] = 1;
        data[5] = 69;
        data[6] = 62;
        data[7] = 9;
        data[8] = 81;
        data[9] = 88;
        data[10] = 104;
        data[11] = 64;
        data[12] = 101;
        data[13] = 115;
        data[14] = -115;
        data[15] = -91;
        data[16] = -1;
        data[17] = -84;
        data[18] = 5;
        data[19] = 115;
        data[20] = -10;
        data[21] = 84;
        data[22] = 28;
        data[23] = 72;
        data[24] = -10;
        data[25] = 42;
        data[26] = 112;
        data[27] = -102;
        data[28] = -106;
        data[29] = -81;
        data[30] = -60;
        data[31] = -9;
        data[32] = -78;
        data[33] = -60;
        data[34] = 87;
        data[35] = 37;
        data[36] = 26;
        data[37] = -93;
        data[38] = -113;
        data[39] = -82;
        data[40] = 50;
        data[41] = 48;
        data[42] = -63;
        data[43] = -32;
        data[45] = 92;
        data[46] = 43;
        data[47] = 57;
        data[48] = 86;
        data[49] = -46;
        data[50] = -70;
        data[51] = 80;
        data[52] = -110;
        data[53] = -89;
        data[54] = -2;
        data[55] = 102;
        data[56] = 34;
        data[57] = -55;
        data[58] = 1;
        data[59] = -6;
        data[60] = -20;
        data[61] = -62;
        data[62] = 98;
        data[63] = 107;
        data[64] = 104;
        data[65] = 56;
        data[66] = -71;
        data[67] = -30;
        data[68] = -78;
        data[69] = -58;
        data[70] = -73;
        data[71] = -36;
        data[72] = 93;
        data[73] = -42;
        data[74] = -41;
        data[75] = -7;
        data[76] = -4;
        data[77] = -18;
        data[78] = -115;
        data[79] = -81;
        data[80] = -19;
        data[81] = 110;
        data[82] = 5;
        data[83] = -11;
        data[84] = 119;
        data[85] = 21;
        data[86] = 89;
        data[87] = -57;
        data[88] = 71;
        data[89] = -87;
        data[90] = 102;
        data[91] = -87;
        data[92] = -105;
        data[93] = -90;
        data[94] = -8;
        data[95] = 117;
        data[96] = 25;
        data[97] = 88;
        data[98] = 25;
        data[99] = -125;
        data[100] = -40;
        data[101] = 106;
        data[102] = 47;
        data[103] = 93;
        data[104] = -122;
        data[105] = 59;
        data[106] = 70;
        data[107] = -106;
        data[108] = -114;
        data[109] = 124;
        data[110] = -46;
        data[111] = -60;
        data[112] = -72;
        data[113] = -25;
        data[114] = -27;
        data[115] = 44;
        data[116] = -43;
        data[117] = -68;
        data[118] = -71;
        data[119] = -84;
        data[120] = 35;
        data[121] = 79;
        data[122] = 26;
        data[123] = 4;
        data[124] = 125;
        data[125] = 65;
        data[126] = 20;
        data[127] = -40;
        data[128] = 107;
        data[129] = 35;
        data[130] = 117;
        data[131] = 96;
        data[132] = -113;
        data[133] = -54;
        data[134] = -59;
        data[135] = -78;
        data[136] = 28;
        data[137] = -97;
        data[138] = 32;
        data[139] = -54;
        data[140] = -4;
        data[141] = -13;
        data[142] = 116;
        data[143] = 39;
        data[144] = 112;
        data[145] = 9;
        data[146] = -126;
        data[147] = -49;
        data[148] = 87;
        data[149] = -81;
        data[150] = -122;
        data[151] = -46;
        data[152] = 121;
        data[153] = -66;
        data[154] = -10;
        data[155] = -28;
        data[156] = -41;
        data[157] = -32;
        data[158] = -126;
        data[159] = -78;
        data[160] = 5;
        data[161] = 66;
        data[162] = 21;
        data[163] = -123;
        data[164] = 101;
        data[165] = 106;
        data[166] = 22;
        data[167] = 23;
        data[168] = -79;
        data[169] = -71;
        data[170] = 72;
        data[171] = -111;
        data[172] = -128;
        data[173] = -50;
        data[174] = -108;
        data[175] = -72;
        data[176] = -40;
        data[177] = -120;
        data[178] = -17;
        data[179] = -106;
        data[180] = -30;
        data[181] = 118;
        data[182] = 53;
        data[183] = 33;
        data[184] = -108;
        data[185] = 18;
        encodedDefault = decodeString(data);
        // buildConstantTable reads this field, so it must be assigned before that method runs,
        // which the call order in the static block ensures.
        encodedEmpty = decodeString(new byte[]{});
    }
    /**
     * Splits recursively. Each call finds the first delimiter and recurses on the remainder with
     * the slot index advanced by constants[4]. The deepest call, which finds no delimiter,
     * allocates the result array sized for every piece, and each level writes its own piece while
     * the calls return. Recursion depth equals the number of delimiters. A trailing delimiter
     * yields an empty last piece, and delim must be non-empty, or indexOf keeps matching at 0 and
     * the recursion never ends.
     */
    public static String[] split(String argStr, String delim, int i) {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        String s = argStr;
        int pos = s.indexOf(delim);
        String[] result;
        if(pos >= 0) {
            String[] tail = split(s.substring(pos + delim.length()), delim, i + constants[4]);
            result = tail;
        }
        else {
            result = new String[i + constants[4]];
            pos = s.length();
        }
        result[i] = s.substring(constants[2], pos);
        return result;
    }
    public static void loadServers() {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        // The built-in spec wins whenever it is present; the record store is then used only to add
        // extra servers.
        if(serverSpec != null && serverSpec.length() > 0) {
            try {
                String s = serverSpec.trim();
                String spec = s;
                // Entries are separated by commas, and each entry's fields by colons; the name,
                // host, port and priority sit at field slots constants[2], [4], [6] and [8].
                String[] entries = split(spec, ",", constants[2]);
                int n = entries.length;
                names = new String[n];
                hosts = new String[n];
                ports = new int[n];
                priorities = new byte[n];
                orders = new int[n];
                int i = constants[2];
                while(ServerList.flag == guard) {
                    if(i >= n) {
                        break;
                    }
                    String s2 = entries[i].trim();
                    String[] fields = split(s2, ":", constants[2]);
                    names[i] = fields[constants[2]];
                    hosts[i] = fields[constants[4]];
                    // A bad number or too few fields throws here; the catch then falls through to
                    // the record-store path, which replaces the half-filled arrays.
                    ports[i] = Integer.parseInt(fields[constants[6]]);
                    priorities[i] = Byte.parseByte(fields[constants[8]]);
                    orders[i] = i;
                    ++i;
                }
                // The first parsed entry becomes the active server in GameMidlet.
                GameMidlet.serverHost = hosts[constants[2]];
                GameMidlet.serverPort = ports[constants[2]];
                GameMidlet.serverPriority = priorities[constants[2]];
                // Merging after parsing keeps the spec entries in front, and any saved entry with
                // the same host and port is skipped.
                mergeSavedServers();
                return;
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            byte[] data = null;
            ByteArrayInputStream bais = null;
            DataInputStream din = null;
            char[] keyChars = new char[constants[20]];
            keyChars[constants[2]] = (char)constants[40];
            keyChars[constants[4]] = (char)constants[61];
            keyChars[constants[6]] = (char)constants[24];
            keyChars[constants[8]] = (char)constants[46];
            keyChars[constants[10]] = (char)constants[38];
            keyChars[constants[1]] = (char)constants[17];
            String key = new String(keyChars);
            // If no record exists and null comes back, the ByteArrayInputStream constructor
            // throws; the empty catch then leads to the empty-array fallback.
            data = RMS.loadRMS(key);
            bais = new ByteArrayInputStream(data);
            din = new DataInputStream(bais);
            // An empty record also falls through to empty arrays, and truncated data throws
            // EOFException with the same result, discarding any entries already read.
            if(bais.available() > 0) {
                int count = din.readInt();
                names = new String[count];
                hosts = new String[count];
                ports = new int[count];
                priorities = new byte[count];
                orders = new int[count];
                int i = constants[2];
                while(ServerList.flag == guard) {
                    if(i >= count) {
                        break;
                    }
                    names[i] = din.readUTF();
                    hosts[i] = din.readUTF();
                    ports[i] = din.readInt();
                    priorities[i] = din.readByte();
                    orders[i] = i;
                    ++i;
                }
                bais.close();
                din.close();
                return;
            }
        }
        catch(Exception ex) {
        }
        // This is reached only when both the spec path and the record-store path have failed or
        // found nothing.
        names = new String[constants[2]];
        hosts = new String[constants[2]];
        ports = new int[constants[2]];
        priorities = new byte[constants[2]];
        orders = new int[constants[2]];
    }
    /**
     * Ignores an index outside the list and refuses to shrink a list of constants[4] or fewer
     * entries. Otherwise it copies every other entry down to close the gap and renumbers orders to
     * match the new positions.
     */
    public static void removeServer(int index) {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        int n = names.length;
        if(index < 0 || index >= n || n <= constants[4]) {
            return;
        }
        String[] newNames = new String[n - constants[4]];
        String[] newHosts = new String[n - constants[4]];
        int[] newPorts = new int[n - constants[4]];
        byte[] newPriorities = new byte[n - constants[4]];
        int[] newOrders = new int[n - constants[4]];
        int j = constants[2];
        int i = constants[2];
        while(ServerList.flag == guard) {
            if(i >= n) {
                break;
            }
            if(i != index) {
                newNames[j] = names[i];
                newHosts[j] = hosts[i];
                newPorts[j] = ports[i];
                newPriorities[j] = priorities[i];
                newOrders[j] = j;
                ++j;
            }
            ++i;
        }
        names = newNames;
        hosts = newHosts;
        ports = newPorts;
        priorities = newPriorities;
        orders = newOrders;
    }
    /**
     * Reads the same layout as saveServers and appends each saved entry whose host and port are
     * not yet listed. addServer grows the list one entry at a time, so hasServer also sees entries
     * appended earlier in this loop, and a repeat inside the saved data is skipped too. Any
     * exception stops the merge silently and keeps the entries already appended.
     */
    private static void mergeSavedServers() {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        try {
            byte[] data = null;
            ByteArrayInputStream bais = null;
            DataInputStream din = null;
            char[] keyChars = new char[constants[20]];
            keyChars[constants[2]] = (char)constants[40];
            keyChars[constants[4]] = (char)constants[61];
            keyChars[constants[6]] = (char)constants[24];
            keyChars[constants[8]] = (char)constants[46];
            keyChars[constants[10]] = (char)constants[38];
            keyChars[constants[1]] = (char)constants[17];
            String key = new String(keyChars);
            data = RMS.loadRMS(key);
            if(data == null) {
                return;
            }
            bais = new ByteArrayInputStream(data);
            din = new DataInputStream(bais);
            if(bais.available() > 0) {
                int count = din.readInt();
                int i = constants[2];
                while(ServerList.flag == guard) {
                    if(i >= count) {
                        break;
                    }
                    String name = din.readUTF();
                    String host = din.readUTF();
                    int port = din.readInt();
                    byte prio = din.readByte();
                    if(!hasServer(host, port)) {
                        addServer(name, host, port, prio);
                    }
                    ++i;
                }
            }
            // The streams are closed only on the normal path; after an exception they are left to
            // the garbage collector.
            bais.close();
            din.close();
        }
        catch(Exception ex) {
        }
    }
    /**
     * Copies the list into arrays constants[4] longer and writes the new entry at the old count,
     * so each call costs time in proportion to the list length. No duplicate check is made here;
     * callers use hasServer for that.
     */
    public static void addServer(String name, String host, int port, byte priority) {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        int count = names.length;
        String[] newNames = new String[count + constants[4]];
        String[] newHosts = new String[count + constants[4]];
        int[] newPorts = new int[count + constants[4]];
        byte[] newPriorities = new byte[count + constants[4]];
        int[] newOrders = new int[count + constants[4]];
        int i = constants[2];
        while(ServerList.flag == guard) {
            if(i >= count) {
                break;
            }
            newNames[i] = names[i];
            newHosts[i] = hosts[i];
            newPorts[i] = ports[i];
            newPriorities[i] = priorities[i];
            newOrders[i] = i;
            ++i;
        }
        newNames[count] = name;
        newHosts[count] = host;
        newPorts[count] = port;
        newPriorities[count] = priority;
        newOrders[count] = count;
        names = newNames;
        hosts = newHosts;
        ports = newPorts;
        priorities = newPriorities;
        orders = newOrders;
    }
    static {
        // The order matters: the strings must be decoded before the constant table reads one of
        // them, and serverSpec must be set before loadServers can use it.
        initEncodedStrings();
        constants = buildConstantTable();
        serverSpec = "GREENVALE:203.0.113.4:14444:0:0";
    }
    /**
     * These fields have no initializers, so their position after the static block does not reset
     * the values initEncodedStrings already stored.
     */
    private static String encodedDefault;
    private static String encodedEmpty;
    /**
     * Returns the whole response body as text, or null on any failure, including a status other
     * than constants[0], which is turned into an IOException carrying the server's message. The
     * finally block closes the reader, the stream and the connection in that order, each only if
     * it was opened.
     */
    public static String httpGet(String url) {
        int guard = ServerList.flag;
        if(ServerList.flag != guard) {
            int current = ServerList.flag;
        }
        StringBuffer sb = new StringBuffer();
        HttpConnection conn = null;
        InputStream is = null;
        InputStreamReader reader = null;
        try {
            conn = (HttpConnection)Connector.open(url);
            if(conn.getResponseCode() != constants[0]) {
                throw new IOException(conn.getResponseMessage());
            }
            is = conn.openInputStream();
            // character encoding name assembled from the constant table
            char[] enc = new char[constants[1]];
            enc[constants[2]] = (char)constants[3];
            enc[constants[4]] = (char)constants[5];
            enc[constants[6]] = (char)constants[7];
            enc[constants[8]] = (char)constants[9];
            enc[constants[10]] = (char)constants[11];
            reader = new InputStreamReader(is, new String(enc));
            // Reads in chunks of constants[12] chars until read returns the end marker
            // constants[13], appending only the n chars actually filled each time.
            char[] buffer = new char[constants[12]];
            int n;
            while((n = reader.read(buffer)) != constants[13]) {
                sb.append(buffer, constants[2], n);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                if(reader != null) reader.close();
                if(is != null) is.close();
                if(conn != null) conn.close();
            }
            catch(IOException e2) {
                e2.printStackTrace();
            }
        }
        return sb.toString();
    }
    public static boolean reset() {
        return upd();
    }
    /**
     * Replaces the list with a single entry that has an empty host, points GameMidlet at it and
     * saves both the list and a stored server index of 0. It returns true once those calls return,
     * since saveServers swallows its own errors.
     */
    public static boolean upd() {
        names = new String[]{"GREENVALE"};
        hosts = new String[]{""};
        ports = new int[]{14444};
        priorities = new byte[]{0};
        orders = new int[]{0};

        GameMidlet.serverHost = "";
        GameMidlet.serverPort = 14444;
        GameMidlet.serverPriority = 0;

        saveServers();
        RMS.saveRMSInt("indServer", 0);

        return true;
    }
}
