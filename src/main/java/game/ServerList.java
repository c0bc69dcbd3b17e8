/*
 * Keeps the game's server list as five parallel static arrays (name, host, port, priority, display
 * order) that share one index per server. The static initializer decodes a built-in byte table and
 * packs the decoded text into an int table; most counts, indices, character codes and limits below
 * are read from that table. load fills the arrays either from the comma-separated defaultConfig,
 * merging entries from the record store, or from the record store alone. add, removeAt and
 * resetToDefaults rebuild all five arrays together, save persists them, and fetchUrl reads an HTTP
 * response body as text.
 */
package game;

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
	private static int opaqueFlag = 0;
	/**
	 * Decoded text that initConstants packs into the constants table.
	 */
	private static String keyChars;
	/**
	 * Shared lookup table read throughout for sizes, array indices, character codes and stream
	 * limits.
	 */
	private static int[] constants;
	private static String decodedDefault;
	/**
	 * Comma-separated server entries, each made of colon-separated fields, parsed by load.
	 */
	private static String defaultConfig = "SAMPLESERVER:203.0.113.4:14444:0:0";
	/**
	 * The five public arrays are parallel: every mutator replaces all of them at once so they keep
	 * equal lengths and index i describes one server.
	 */
	public static String[] names;
	public static String[] hosts;
	public static int[] ports;
	public static byte[] priorities;
	public static int[] order;

	static {
		// initDecoded must run first because initConstants reads the keyChars it sets.
		initDecoded();
		initConstants();
	}

	// Packs every four chars of keyChars into one int
	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) {
			return;
		}

		String src = keyChars;
		int n = src.length() / 4;
		constants = new int[n];
		int i = 0;
		while (i < n) {
			// Each int takes four consecutive chars, first char in the top byte; for example
			// 'A','B','C','D' gives 0x41424344. The fields only stay separate when each char is
			// below 256, and any one to three trailing chars beyond a multiple of four are
			// dropped.
			constants[i] = src.charAt(i * 4) << 24
					| src.charAt(i * 4 + 1) << 16
					| src.charAt(i * 4 + 2) << 8
					| src.charAt(i * 4 + 3);
			i++;
		}
	}

	// Decodes the payload; the last two bytes hold a 16-bit checksum of the result
	private static String decode(byte[] data) {
		if (opaqueFlag != opaqueFlag) {
			return null;
		}

		// The last two bytes are the checksum, so only the bytes before them are transformed.
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] k = new byte[]{};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (((data[i] & 0xff)
					^ ((i * 13) & 0xff)
					^ (k[(i * 7 + 3) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff));
		}

		int sum = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash kept to 16 bits: for output bytes 1 and 2 the sum goes 1, then 1*31+2 =
			// 33.
			sum = (sum * 31 + (out[i] & 0xff)) & 0xffff;
		}
		// Stored checksum is big-endian: high byte first, then low byte.
		int check = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
		if (sum != check) {
			// A checksum mismatch yields an empty string rather than null.
			return "";
		}

		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean hasEntry(String host, int port) {

		// Scans from index constants[2] for an entry with the same host and port; the result on a
		// match or a miss is the nonzero test of a table value.
		for (int i = constants[2]; i < hosts.length; i++) {
			if (hosts[i].equals(host) && ports[i] == port) {
				return constants[4] != 0;
			}
		}
		return constants[2] != 0;
	}

	public static void save() {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// The count written is the full array length, and each entry follows as name, host,
			// port, priority; load and importSaved read in the same order, so the two formats must
			// change together.
			int n = hosts.length;
			dos.writeInt(n);
			for (int i = constants[2]; i < n; i++) {
				dos.writeUTF(names[i]);
				dos.writeUTF(hosts[i]);
				dos.writeInt(ports[i]);
				dos.writeByte(priorities[i]);
			}
			dos.flush();
			baos.flush();

			// Record store name assembled from the constant table
			char[] key = new char[constants[20]];
			// The same six-character assignment appears in load and importSaved; all three must
			// stay identical or saved data will not be found.
			key[constants[2]] = (char) constants[40];
			key[constants[4]] = (char) constants[61];
			key[constants[6]] = (char) constants[24];
			key[constants[8]] = (char) constants[46];
			key[constants[10]] = (char) constants[38];
			key[constants[1]] = (char) constants[17];
			RMS.saveRMS(new String(key), baos.toByteArray());
		} catch (Exception e) {
			// Any failure is only printed and nothing is stored.
			e.printStackTrace();
		}
	}

	private static void initDecoded() {
		if (opaqueFlag != opaqueFlag) {
			return;
		}

		byte[] enc = new byte[186];
		enc[0] = 26;
		enc[1] = -96;
		enc[2] = 34;
		enc[3] = -43;
		enc[4] = 1;
		enc[5] = 69;
		enc[6] = 62;
		enc[7] = 9;
		enc[8] = 81;
		enc[9] = 88;
		enc[10] = 104;
		enc[11] = 64;
		enc[12] = 101;
		enc[13] = 115;
		enc[14] = -115;
		enc[15] = -91;
		enc[16] = -1;
		enc[17] = -84;
		enc[18] = 5;
		enc[19] = 115;
		enc[20] = -10;
		enc[21] = 84;
		enc[22] = 28;
		enc[23] = 72;
		enc[24] = -10;
		enc[25] = 42;
		enc[26] = 112;
		enc[27] = -102;
		enc[28] = -106;
		enc[29] = -81;
		enc[30] = -60;
		enc[31] = -9;
		enc[32] = -78;
		enc[33] = -60;
		enc[34] = 87;
		enc[35] = 37;
		enc[36] = 26;
		enc[37] = -93;
		enc[38] = -113;
		enc[39] = -82;
		enc[40] = 50;
		enc[41] = 48;
		enc[42] = -63;
		enc[43] = -32;
		enc[45] = 92;
		enc[46] = 43;
		enc[47] = 57;
		enc[48] = 86;
		enc[49] = -46;
		enc[50] = -70;
		enc[51] = 80;
		enc[52] = -110;
		enc[53] = -89;
		enc[54] = -2;
		enc[55] = 102;
		enc[56] = 34;
		enc[57] = -55;
		enc[58] = 1;
		enc[59] = -6;
		enc[60] = -20;
		enc[61] = -62;
		enc[62] = 98;
		enc[63] = 107;
		enc[64] = 104;
		enc[65] = 56;
		enc[66] = -71;
		enc[67] = -30;
		enc[68] = -78;
		enc[69] = -58;
		enc[70] = -73;
		enc[71] = -36;
		enc[72] = 93;
		enc[73] = -42;
		enc[74] = -41;
		enc[75] = -7;
		enc[76] = -4;
		enc[77] = -18;
		enc[78] = -115;
		enc[79] = -81;
		enc[80] = -19;
		enc[81] = 110;
		enc[82] = 5;
		enc[83] = -11;
		enc[84] = 119;
		enc[85] = 21;
		enc[86] = 89;
		enc[87] = -57;
		enc[88] = 71;
		enc[89] = -87;
		enc[90] = 102;
		enc[91] = -87;
		enc[92] = -105;
		enc[93] = -90;
		enc[94] = -8;
		enc[95] = 117;
		enc[96] = 25;
		enc[97] = 88;
		enc[98] = 25;
		enc[99] = -125;
		enc[100] = -40;
		enc[101] = 106;
		enc[102] = 47;
		enc[103] = 93;
		enc[104] = -122;
		enc[105] = 59;
		enc[106] = 70;
		enc[107] = -106;
		enc[108] = -114;
		enc[109] = 124;
		enc[110] = -46;
		enc[111] = -60;
		enc[112] = -72;
		enc[113] = -25;
		enc[114] = -27;
		enc[115] = 44;
		enc[116] = -43;
		enc[117] = -68;
		enc[118] = -71;
		enc[119] = -84;
		enc[120] = 35;
		enc[121] = 79;
		enc[122] = 26;
		enc[123] = 4;
		enc[124] = 125;
		enc[125] = 65;
		enc[126] = 20;
		enc[127] = -40;
		enc[128] = 107;
		enc[129] = 35;
		enc[130] = 117;
		enc[131] = 96;
		enc[132] = -113;
		enc[133] = -54;
		enc[134] = -59;
		enc[135] = -78;
		enc[136] = 28;
		enc[137] = -97;
		enc[138] = 32;
		enc[139] = -54;
		enc[140] = -4;
		enc[141] = -13;
		enc[142] = 116;
		enc[143] = 39;
		enc[144] = 112;
		enc[145] = 9;
		enc[146] = -126;
		enc[147] = -49;
		enc[148] = 87;
		enc[149] = -81;
		enc[150] = -122;
		enc[151] = -46;
		enc[152] = 121;
		enc[153] = -66;
		enc[154] = -10;
		enc[155] = -28;
		enc[156] = -41;
		enc[157] = -32;
		enc[158] = -126;
		enc[159] = -78;
		enc[160] = 5;
		enc[161] = 66;
		enc[162] = 21;
		enc[163] = -123;
		enc[164] = 101;
		enc[165] = 106;
		enc[166] = 22;
		enc[167] = 23;
		enc[168] = -79;
		enc[169] = -71;
		enc[170] = 72;
		enc[171] = -111;
		enc[172] = -128;
		enc[173] = -50;
		enc[174] = -108;
		enc[175] = -72;
		enc[176] = -40;
		enc[177] = -120;
		enc[178] = -17;
		enc[179] = -106;
		enc[180] = -30;
		enc[181] = 118;
		enc[182] = 53;
		enc[183] = 33;
		enc[184] = -108;
		enc[185] = 18;
		// The table is decoded into decodedDefault, then keyChars is decoded from a separate
		// array.
		decodedDefault = decode(enc);
		keyChars = decode(new byte[]{});
	}

	public static void load() {

		// First path: parse the built-in list, point GameMidlet at the entry at index
		// constants[2], then merge saved entries; any parse error falls through to the
		// record-store path.
		if (defaultConfig != null && defaultConfig.length() > 0) {
			try {
				String[] parts = split(defaultConfig.trim(), ",", constants[2]);
				int n = parts.length;
				names = new String[n];
				hosts = new String[n];
				ports = new int[n];
				priorities = new byte[n];
				order = new int[n];
				for (int i = constants[2]; i < n; i++) {
					// Within each entry the fields are taken by position from the colon split,
					// with port and priority parsed as numbers.
					String[] fields = split(parts[i].trim(), ":", constants[2]);
					names[i] = fields[constants[2]];
					hosts[i] = fields[constants[4]];
					ports[i] = Integer.parseInt(fields[constants[6]]);
					priorities[i] = Byte.parseByte(fields[constants[8]]);
					order[i] = i;
				}
				GameMidlet.serverHost = hosts[constants[2]];
				GameMidlet.serverPort = ports[constants[2]];
				GameMidlet.serverPriority = priorities[constants[2]];
				// Saved servers are appended only when hasEntry reports no matching host and port.
				importSaved();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			char[] key = new char[constants[20]];
			key[constants[2]] = (char) constants[40];
			key[constants[4]] = (char) constants[61];
			key[constants[6]] = (char) constants[24];
			key[constants[8]] = (char) constants[46];
			key[constants[10]] = (char) constants[38];
			key[constants[1]] = (char) constants[17];
			byte[] data = RMS.loadRMS(new String(key));
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			// Second path: rebuild the arrays wholly from the stored record; a missing record or
			// any read error is swallowed and falls through.
			if (bais.available() > 0) {
				int n = dis.readInt();
				names = new String[n];
				hosts = new String[n];
				ports = new int[n];
				priorities = new byte[n];
				order = new int[n];
				for (int i = constants[2]; i < n; i++) {
					names[i] = dis.readUTF();
					hosts[i] = dis.readUTF();
					ports[i] = dis.readInt();
					priorities[i] = dis.readByte();
					order[i] = i;
				}
				bais.close();
				dis.close();
				return;
			}
		} catch (Exception e) {
		}

		// Last resort: empty arrays sized from the table, so callers never see null arrays after
		// load.
		names = new String[constants[2]];
		hosts = new String[constants[2]];
		ports = new int[constants[2]];
		priorities = new byte[constants[2]];
		order = new int[constants[2]];
	}

	public static void removeAt(int index) {

		int n = names.length;
		// Nothing changes unless the index is within bounds and the list is longer than
		// constants[4].
		if (index >= 0 && index < n && n > constants[4]) {
			String[] newNames = new String[n - constants[4]];
			String[] newHosts = new String[n - constants[4]];
			int[] newPorts = new int[n - constants[4]];
			byte[] newPri = new byte[n - constants[4]];
			int[] newOrder = new int[n - constants[4]];
			int k = constants[2];
			for (int i = constants[2]; i < n; i++) {
				if (i != index) {
					newNames[k] = names[i];
					newHosts[k] = hosts[i];
					newPorts[k] = ports[i];
					newPri[k] = priorities[i];
					// order is renumbered by new position, so entries after the removed one shift
					// down into its slot.
					newOrder[k] = k;
					k++;
				}
			}
			names = newNames;
			hosts = newHosts;
			ports = newPorts;
			priorities = newPri;
			order = newOrder;
		}
	}

	private static void importSaved() {

		try {
			char[] key = new char[constants[20]];
			key[constants[2]] = (char) constants[40];
			key[constants[4]] = (char) constants[61];
			key[constants[6]] = (char) constants[24];
			key[constants[8]] = (char) constants[46];
			key[constants[10]] = (char) constants[38];
			key[constants[1]] = (char) constants[17];
			byte[] data = RMS.loadRMS(new String(key));
			// No stored record means nothing to merge.
			if (data == null) {
				return;
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			if (bais.available() > 0) {
				int n = dis.readInt();
				for (int i = constants[2]; i < n; i++) {
					String name = dis.readUTF();
					String host = dis.readUTF();
					int port = dis.readInt();
					byte pri = dis.readByte();
					// Reading continues even for skipped duplicates so that the stream stays
					// aligned with the next entry.
					if (!hasEntry(host, port)) {
						add(name, host, port, pri);
					}
				}
			}
			bais.close();
			dis.close();
		} catch (Exception e) {
		}
	}

	public static boolean reset() {
		return resetToDefaults();
	}

	public static String[] split(String str, String delim, int offset) {

		String[] result;
		int idx = str.indexOf(delim);
		if (idx >= 0) {
			// Recursion handles the rest of the string first, one level per delimiter; only the
			// deepest call, which finds no delimiter, allocates the array, sized from its offset.
			// For "a:b:c" the deepest level stores "c", then "b" and "a" are filled in as calls
			// return.
			result = split(str.substring(idx + delim.length()), delim, offset + constants[4]);
		} else {
			result = new String[offset + constants[4]];
			idx = str.length();
		}
		// Each level writes its own piece, which runs up to the delimiter or to the end of the
		// string.
		result[offset] = str.substring(constants[2], idx);
		return result;
	}

	public static void add(String name, String host, int port, byte pri) {

		// Copies into arrays grown by constants[4] and appends the new server at index n with
		// order n.
		int n = names.length;
		String[] newNames = new String[n + constants[4]];
		String[] newHosts = new String[n + constants[4]];
		int[] newPorts = new int[n + constants[4]];
		byte[] newPri = new byte[n + constants[4]];
		int[] newOrder = new int[n + constants[4]];
		for (int i = constants[2]; i < n; i++) {
			newNames[i] = names[i];
			newHosts[i] = hosts[i];
			newPorts[i] = ports[i];
			newPri[i] = priorities[i];
			newOrder[i] = i;
		}
		newNames[n] = name;
		newHosts[n] = host;
		newPorts[n] = port;
		newPri[n] = pri;
		newOrder[n] = n;
		names = newNames;
		hosts = newHosts;
		ports = newPorts;
		priorities = newPri;
		order = newOrder;
	}

	public static String fetchUrl(String url) {

		HttpConnection httpCon = null;
		InputStream is = null;
		InputStreamReader isr = null;
		StringBuffer sb = new StringBuffer();
		try {
			httpCon = (HttpConnection) Connector.open(url);
			int rc = httpCon.getResponseCode();
			// Any status other than the one held in constants[0] becomes an IOException carrying
			// the server's message and ends in a null return.
			if (rc != constants[0]) {
				throw new IOException(httpCon.getResponseMessage());
			}
			is = httpCon.openInputStream();
			// The character encoding name for the reader is assembled from the table.
			char[] encChars = new char[constants[1]];
			encChars[constants[2]] = (char) constants[3];
			encChars[constants[4]] = (char) constants[5];
			encChars[constants[6]] = (char) constants[7];
			encChars[constants[8]] = (char) constants[9];
			encChars[constants[10]] = (char) constants[11];
			isr = new InputStreamReader(is, new String(encChars));
			char[] buffer = new char[constants[12]];
			int read;
			// Reads in chunks of constants[12] chars until read returns the end marker held in
			// constants[13].
			while ((read = isr.read(buffer)) != constants[13]) {
				sb.append(buffer, constants[2], read);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The reader, stream and connection are closed in that order whether or not the read
			// succeeded; errors while closing are only printed.
			try {
				if (isr != null) {
					isr.close();
				}
				if (is != null) {
					is.close();
				}
				if (httpCon != null) {
					httpCon.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static boolean resetToDefaults() {
		// Replaces the whole list with one hard-coded entry and points GameMidlet at it.
		names = new String[]{"SAMPLESERVER"};
		hosts = new String[]{""};
		ports = new int[]{14444};
		priorities = new byte[1];
		order = new int[1];
		GameMidlet.serverHost = "";
		GameMidlet.serverPort = 14444;
		GameMidlet.serverPriority = 0;
		// Overwrites the stored list, then records index 0 under "indServer"; the method always
		// returns true.
		save();
		RMS.saveRMSInt("indServer", 0);
		return true;
	}
}
