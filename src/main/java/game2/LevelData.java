/*
 * Keeps the game's server list as five parallel static arrays and moves it between three sources:
 * a built-in default string, a saved record in the RMS store, and in-memory edits. loadServers
 * fills the arrays from the default and then merges saved entries. If that fails, it reads the
 * saved record alone, and as a last resort it leaves the arrays empty. addServer, removeServer and
 * upd rebuild every array together, and saveServers writes them back with the same layout the
 * loaders read. The static initializer must run initEncodedKeys before initConstants, because the
 * constants table is unpacked from a string that initEncodedKeys decodes.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// Server list loader and serializer
public class LevelData {

	/**
	 * Each server's data sits at the same index in all five arrays, so they must always have equal
	 * length; every method that changes the list replaces all five together.
	 */
	public static int[] serverPorts;
	public static String[] serverNames;
	public static String[] serverHosts;
	public static byte[] serverTypes;
	/**
	 * After each rebuild, every entry holds its own index here.
	 */
	public static int[] serverOrder;

	/**
	 * Nothing shown assigns this field, so it keeps its default. Each method copies it into a
	 * local and compares the two before running its body, and the else branches return fallback
	 * values.
	 */
	private static int opaqueFlag;
	private static String encodedKeyA;
	/**
	 * Filled by initConstants. Its entries serve throughout as array sizes, indices, loop starts,
	 * the expected HTTP status and character codes for built strings.
	 */
	private static int[] constants;
	private static String encodedKeyB;
	/**
	 * A comma-separated list of entries, each made of colon-separated fields; loadServers reads
	 * host, name, port and type from positions constants[2], [4], [6] and [8].
	 */
	private static String defaultServer;

	static {
		// The order matters: initConstants unpacks encodedKeyA, which initEncodedKeys sets.
		initEncodedKeys();
		initConstants();
		defaultServer = "MAINSERVER:203.0.113.4:14444:0:0";
	}

	// ///////////////////////////////////////////////////////////
	// Static initializers
	// ///////////////////////////////////////////////////////////

	private static void initConstants() {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			String source = encodedKeyA;
			// Each int is built from four characters, and any trailing characters beyond a
			// multiple of four are ignored.
			int wordCount = source.length() / 4;
			constants = new int[wordCount];

			for (int i = 0; i < wordCount; i++) {
				// Characters are packed big-endian, with the first at the highest byte; codes
				// 0x00, 0x01, 0x02, 0x03 give 0x00010203. Each char is taken as one byte, since
				// higher bits would overlap the next one.
				int word = ((source.charAt(i * 4) << 8) | source.charAt(i * 4 + 1)) << 8;
				word = (word | source.charAt(i * 4 + 2)) << 8;
				word |= source.charAt(i * 4 + 3);
				constants[i] = word;
			}
		}
	}

	private static String decodeString(byte[] data) {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			// The last two bytes of the input hold a big-endian 16-bit checksum, so only the bytes
			// before them are decoded.
			int len = data.length - 2;
			byte[] decoded = new byte[len];
			byte[] blob = {};

			for (int index = 0; index < len; index++) {
				// Each byte is XORed with a value that depends on its position and on blob, then
				// reduced by another blob entry. Decoding depends on both the index and these
				// tables.
				decoded[index] = (byte) (((data[index] & 0xFF) ^ ((index * 13) & 0xFF)) 
						^ (blob[((index * 7) + 3) & 0xf]) & 0xFF);
				decoded[index] = (byte) (decoded[index] - (blob[index & 0xf] & 0xFF));
				decoded[index] = (byte) (decoded[index] & 0xFF);
			}

			// A base-31 rolling hash cut to 16 bits after each step. For decoded bytes {1, 2}:
			// 0*31+1 = 1, then 1*31+2 = 33, so the stored bytes must be 0x00 0x21.
			int checksum = 0;
			for (int i = 0; i < len; i++) {
				checksum = checksum * 31 + (decoded[i] & 0xFF);
				checksum = checksum & 0xFFFF;
			}

			int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
			// A checksum mismatch or a UTF-8 failure both give the empty string rather than an
			// exception, so callers cannot tell the two apart.
			if (checksum == stored) {
				try {
					return new String(decoded, 0, len, "UTF-8");
				} catch (Exception e) {
					return "";
				}
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	// ///////////////////////////////////////////////////////////
	// Server management
	// ///////////////////////////////////////////////////////////

	private static boolean containsServer(String name, int port) {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			// Matches on name and port together. The host and type are ignored, so two entries
			// with the same name on different ports count as distinct.
			int i = constants[2];

			while (i < serverNames.length) {
				if (serverNames[i].equals(name) && serverPorts[i] == port) {
					return constants[4] != 0;
				}
				i++;
			}
			return constants[2] != 0;
		}
		return true;
	}

	/**
	 * Writes an int count, then host (UTF), name (UTF), port (int) and type (byte) for each entry.
	 * loadServers and mergeSavedServers read fields in exactly this order, so the three must
	 * change together.
	 */
	public static void saveServers() {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				int count = serverNames.length;
				dos.writeInt(count);
				int i = constants[2];
				// The loop exits only through the break, after the whole list has been written and
				// stored.
				while (true) {
					if (i >= count) {
						dos.flush();
						baos.flush();
						// Builds the record name from constants. loadServers and mergeSavedServers
						// repeat these six assignments so that all three use the same record.
						char[] chars = new char[constants[20]];
						chars[constants[2]] = (char) constants[40];
						chars[constants[4]] = (char) constants[61];
						chars[constants[6]] = (char) constants[24];
						chars[constants[8]] = (char) constants[46];
						chars[constants[10]] = (char) constants[38];
						chars[constants[1]] = (char) constants[17];
						RMS.saveRMS(new String(chars), baos
								.toByteArray());
						break;
					}
					dos.writeUTF(serverHosts[i]);
					dos.writeUTF(serverNames[i]);
					dos.writeInt(serverPorts[i]);
					dos.writeByte(serverTypes[i]);
					i++;
				}
			} catch (Exception e) {
				// Any failure, such as a null host or name making writeUTF throw, is only printed,
				// and nothing is stored.
				e.printStackTrace();
			}
		}
	}

	private static void initEncodedKeys() {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			// The last two of these 186 bytes are the checksum that decodeString checks, leaving
			// 184 bytes of text.
			byte[] indexKey = new byte[186];
			
			indexKey[0] = (byte) 0x1a;
			indexKey[1] = (byte) 0xa0;
			indexKey[2] = (byte) 0x22;
			indexKey[3] = (byte) 0xd5;
			indexKey[4] = (byte) 0x01;
			indexKey[5] = (byte) 0x45;
			indexKey[6] = (byte) 0x3e;
			indexKey[7] = (byte) 0x09;
			indexKey[8] = (byte) 0x51;
			indexKey[9] = (byte) 0x58;
			indexKey[10] = (byte) 0x68;
			indexKey[11] = (byte) 0x40;
			indexKey[12] = (byte) 0x65;
			indexKey[13] = (byte) 0x73;
			indexKey[14] = (byte) 0x8d;
			indexKey[15] = (byte) 0xa5;
			indexKey[16] = (byte) 0xff;
			indexKey[17] = (byte) 0xac;
			indexKey[18] = (byte) 0x05;
			indexKey[19] = (byte) 0x73;
			indexKey[20] = (byte) 0xf6;
			indexKey[21] = (byte) 0x54;
			indexKey[22] = (byte) 0x1c;
			indexKey[23] = (byte) 0x48;
			indexKey[24] = (byte) 0xf6;
			indexKey[25] = (byte) 0x2a;
			indexKey[26] = (byte) 0x70;
			indexKey[27] = (byte) 0x9a;
			indexKey[28] = (byte) 0x96;
			indexKey[29] = (byte) 0xaf;
			indexKey[30] = (byte) 0xc4;
			indexKey[31] = (byte) 0xf7;
			indexKey[32] = (byte) 0xb2;
			indexKey[33] = (byte) 0xc4;
			indexKey[34] = (byte) 0x57;
			indexKey[35] = (byte) 0x25;
			indexKey[36] = (byte) 0x1a;
			indexKey[37] = (byte) 0xa3;
			indexKey[38] = (byte) 0x8f;
			indexKey[39] = (byte) 0xae;
			indexKey[40] = (byte) 0x32;
			indexKey[41] = (byte) 0x30;
			indexKey[42] = (byte) 0xc1;
			indexKey[43] = (byte) 0xe0;
			
			indexKey[45] = (byte) 0x5c;
			indexKey[46] = (byte) 0x2b;
			indexKey[47] = (byte) 0x39;
			indexKey[48] = (byte) 0x56;
			indexKey[49] = (byte) 0xd2;
			indexKey[50] = (byte) 0xba;
			indexKey[51] = (byte) 0x50;
			indexKey[52] = (byte) 0x92;
			indexKey[53] = (byte) 0xa7;
			indexKey[54] = (byte) 0xfe;
			indexKey[55] = (byte) 0x66;
			indexKey[56] = (byte) 0x22;
			indexKey[57] = (byte) 0xc9;
			indexKey[58] = (byte) 0x01;
			indexKey[59] = (byte) 0xfa;
			indexKey[60] = (byte) 0xec;
			indexKey[61] = (byte) 0xc2;
			indexKey[62] = (byte) 0x62;
			indexKey[63] = (byte) 0x6b;
			indexKey[64] = (byte) 0x68;
			indexKey[65] = (byte) 0x38;
			indexKey[66] = (byte) 0xb9;
			indexKey[67] = (byte) 0xe2;
			indexKey[68] = (byte) 0xb2;
			indexKey[69] = (byte) 0xc6;
			indexKey[70] = (byte) 0xb7;
			indexKey[71] = (byte) 0xdc;
			
			indexKey[72] = (byte) 0x5d;
			indexKey[73] = (byte) 0xd6;
			indexKey[74] = (byte) 0xd7;
			indexKey[75] = (byte) 0xf9;
			indexKey[76] = (byte) 0xfc;
			indexKey[77] = (byte) 0xee;
			indexKey[78] = (byte) 0x8d;
			indexKey[79] = (byte) 0xaf;
			indexKey[80] = (byte) 0xed;
			indexKey[81] = (byte) 0x6e;
			indexKey[82] = (byte) 0x05;
			indexKey[83] = (byte) 0xf5;
			indexKey[84] = (byte) 0x77;
			indexKey[85] = (byte) 0x15;
			indexKey[86] = (byte) 0x59;
			indexKey[87] = (byte) 0xc7;
			indexKey[88] = (byte) 0x47;
			indexKey[89] = (byte) 0xa9;
			indexKey[90] = (byte) 0x66;
			
			indexKey[91] = (byte) 0xa9;
			indexKey[92] = (byte) 0x97;
			indexKey[93] = (byte) 0xa6;
			indexKey[94] = (byte) 0xf8;
			indexKey[95] = (byte) 0x75;
			indexKey[96] = (byte) 0x19;
			indexKey[97] = (byte) 0x58;
			indexKey[98] = (byte) 0x19;
			indexKey[99] = (byte) 0x83;
			indexKey[100] = (byte) 0xd8;
			
			indexKey[101] = (byte) 0x6a;
			indexKey[102] = (byte) 0x2f;
			indexKey[103] = (byte) 0x5d;
			indexKey[104] = (byte) 0x86;
			indexKey[105] = (byte) 0x3b;
			indexKey[106] = (byte) 0x46;
			indexKey[107] = (byte) 0x96;
			indexKey[108] = (byte) 0x8e;
			indexKey[109] = (byte) 0x7c;
			indexKey[110] = (byte) 0xd2;
			indexKey[111] = (byte) 0xc4;
			indexKey[112] = (byte) 0xb8;
			indexKey[113] = (byte) 0xe7;
			indexKey[114] = (byte) 0xe5;
			indexKey[115] = (byte) 0x2c;
			indexKey[116] = (byte) 0xd5;
			indexKey[117] = (byte) 0xbc;
			indexKey[118] = (byte) 0xb9;
			indexKey[119] = (byte) 0xac;
			
			indexKey[120] = (byte) 0x23;
			indexKey[121] = (byte) 0x4f;
			indexKey[122] = (byte) 0x1a;
			indexKey[123] = (byte) 0x04;
			indexKey[124] = (byte) 0x7d;
			indexKey[125] = (byte) 0x41;
			indexKey[126] = (byte) 0x14;
			indexKey[127] = (byte) 0xd8;
			indexKey[128] = (byte) 0x6b;
			indexKey[129] = (byte) 0x23;
			indexKey[130] = (byte) 0x75;
			indexKey[131] = (byte) 0x60;
			indexKey[132] = (byte) 0x8f;
			indexKey[133] = (byte) 0xca;
			indexKey[134] = (byte) 0xc5;
			indexKey[135] = (byte) 0xb2;
			indexKey[136] = (byte) 0x1c;
			indexKey[137] = (byte) 0x9f;
			
			indexKey[138] = (byte) 0x20;
			indexKey[139] = (byte) 0xca;
			indexKey[140] = (byte) 0xfc;
			indexKey[141] = (byte) 0xf3;
			indexKey[142] = (byte) 0x74;
			indexKey[143] = (byte) 0x27;
			indexKey[144] = (byte) 0x70;
			indexKey[145] = (byte) 0x09;
			indexKey[146] = (byte) 0x82;
			indexKey[147] = (byte) 0xcf;
			indexKey[148] = (byte) 0x57;
			indexKey[149] = (byte) 0xaf;
			indexKey[150] = (byte) 0x86;
			indexKey[151] = (byte) 0xd2;
			
			indexKey[152] = (byte) 0x79;
			indexKey[153] = (byte) 0xbe;
			indexKey[154] = (byte) 0xf6;
			indexKey[155] = (byte) 0xe4;
			indexKey[156] = (byte) 0xd7;
			indexKey[157] = (byte) 0xe0;
			indexKey[158] = (byte) 0x82;
			indexKey[159] = (byte) 0xb2;
			indexKey[160] = (byte) 0x05;
			indexKey[161] = (byte) 0x42;
			indexKey[162] = (byte) 0x15;
			indexKey[163] = (byte) 0x85;
			indexKey[164] = (byte) 0x65;
			indexKey[165] = (byte) 0x6a;
			indexKey[166] = (byte) 0x16;
			indexKey[167] = (byte) 0x17;
			indexKey[168] = (byte) 0xb1;
			indexKey[169] = (byte) 0xb9;
			
			indexKey[170] = (byte) 0x48;
			indexKey[171] = (byte) 0x91;
			indexKey[172] = (byte) 0x80;
			indexKey[173] = (byte) 0xce;
			indexKey[174] = (byte) 0x94;
			indexKey[175] = (byte) 0xb8;
			indexKey[176] = (byte) 0xd8;
			indexKey[177] = (byte) 0x88;
			indexKey[178] = (byte) 0xef;
			indexKey[179] = (byte) 0x96;
			indexKey[180] = (byte) 0xe2;
			indexKey[181] = (byte) 0x76;
			indexKey[182] = (byte) 0x35;
			indexKey[183] = (byte) 0x21;
			indexKey[184] = (byte) 0x94;
			indexKey[185] = (byte) 0x12;

			encodedKeyB = decodeString(indexKey);
			byte[] bootstrap = new byte[] {};
			encodedKeyA = decodeString(bootstrap);
		}
	}

	// ///////////////////////////////////////////////////////////
	// Server list management
	// ///////////////////////////////////////////////////////////

	public static void loadServers() {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			// First path: parse the built-in default list. If it succeeds, the first entry becomes
			// the current server and saved entries are merged after it.
			if (defaultServer != null && defaultServer.length() > 0) {
				try {
					// Entries are separated by commas and then split into fields on colons. The
					// count argument sets the index of the first part in the returned array.
					String[] parts = split(defaultServer.trim(), ",",
							constants[2]);
					int len = parts.length;
					serverHosts = new String[len];
					serverNames = new String[len];
					serverPorts = new int[len];
					serverTypes = new byte[len];
					serverOrder = new int[len];

					for (int i = constants[2]; i < len; i++) {
						parts[i] = parts[i].trim();
						String[] fields = split(parts[i], ":",
								constants[2]);
						serverHosts[i] = fields[constants[2]];
						serverNames[i] = fields[constants[4]];
						// A non-numeric port or type throws here. That skips the rest of this path
						// and falls through to reading the saved record alone.
						serverPorts[i] = Integer.parseInt(fields[constants[6]]);
						serverTypes[i] = Byte.parseByte(fields[constants[8]]);
						serverOrder[i] = i;
					}

					GameMidlet.serverIp = serverNames[constants[2]];
					GameMidlet.serverPort = serverPorts[constants[2]];
					GameMidlet.serverType = serverTypes[constants[2]];
					// Runs only after the default entries are in place, because merging appends to
					// the arrays and checks them for duplicates.
					mergeSavedServers();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Second path, reached when the default is missing or fails to parse: rebuild the list
			// purely from the saved record.
			try {
				char[] chars = new char[constants[20]];
				chars[constants[2]] = (char) constants[40];
				chars[constants[4]] = (char) constants[61];
				chars[constants[6]] = (char) constants[24];
				chars[constants[8]] = (char) constants[46];
				chars[constants[10]] = (char) constants[38];
				chars[constants[1]] = (char) constants[17];
				
				ByteArrayInputStream bais = new ByteArrayInputStream(
						RMS.loadRMS(new String(chars)));
				DataInputStream dis = new DataInputStream(bais);
				// An empty record falls through to the empty-list fallback below, as does any read
				// error, even after the arrays were partly replaced.
				if (bais.available() > 0) {

					int count = dis.readInt();
					serverHosts = new String[count];
					serverNames = new String[count];
					serverPorts = new int[count];
					serverTypes = new byte[count];
					serverOrder = new int[count];

					for (int i = constants[2]; i < count; i++) {
						serverHosts[i] = dis.readUTF();
						serverNames[i] = dis.readUTF();
						serverPorts[i] = dis.readInt();
						serverTypes[i] = dis.readByte();
						serverOrder[i] = i;
					}

					bais.close();
					dis.close();
					return;
				}
			} catch (Exception e) {
				// Ignore
			}

			// Last resort: all five arrays get the same length, constants[2], so later methods can
			// still read .length.
			serverHosts = new String[constants[2]];
			serverNames = new String[constants[2]];
			serverPorts = new int[constants[2]];
			serverTypes = new byte[constants[2]];
			serverOrder = new int[constants[2]];
		}
	}
	
	/**
	 * Returns the body decoded with a charset whose name is built from constants. It returns null
	 * on a non-matching status or any I/O failure; the finally block still closes the reader,
	 * stream and connection in that order.
	 */
	public static String httpGet(String url) {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			StringBuffer sb = new StringBuffer();
			HttpConnection conn = null;
			InputStream is = null;
			InputStreamReader in = null;

			try {
				conn = (HttpConnection) Connector.open(url);
				int rc = conn.getResponseCode();
				// Any status other than constants[0] is turned into an IOException carrying the
				// server's message, so the catch below returns null.
				if (rc != constants[0]) {
					throw new IOException(conn.getResponseMessage());
				} else {
					is = conn.openInputStream();
					
					char[] bytes = new char[constants[1]];
					bytes[constants[2]] = (char)constants[3];
					bytes[constants[4]] = (char) constants[5];
					bytes[constants[6]] = (char) constants[7];
					bytes[constants[8]] = (char) constants[9];
					bytes[constants[10]] = (char) constants[11];
					in = new InputStreamReader(is, new String(bytes));
					char[] buf = new char[constants[12]];

					int bytesRead;
					// Reads in chunks of constants[12] characters until read returns the end
					// marker constants[13].
					while ((bytesRead = in.read(buf)) != constants[13]) {
						sb.append(buf, constants[2], bytesRead);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}

					if (is != null) {
						is.close();
					}

					if (conn != null) {
						conn.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	public static void removeServer(int index) {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			int len = serverHosts.length;
			// Ignores out-of-range indices, and ignores the call entirely unless the list is
			// longer than constants[4] entries.
			if (index >= 0 && index < len && len > constants[4]) {
				String[] newHosts = new String[len - constants[4]];
				String[] newNames = new String[len - constants[4]];
				int[] newPorts = new int[len - constants[4]];
				byte[] newTypes = new byte[len - constants[4]];
				int[] newOrder = new int[len - constants[4]];
				int dest = constants[2];

				// Copies every entry except the removed one; dest advances only on copies, so
				// later entries shift down by one and their order values are renumbered.
				for (int src = constants[2]; src < len; src++) {
					if (src != index) {
						newHosts[dest] = serverHosts[src];
						newNames[dest] = serverNames[src];
						newPorts[dest] = serverPorts[src];
						newTypes[dest] = serverTypes[src];
						newOrder[dest] = dest;
						dest++;
					}
				}

				serverHosts = newHosts;
				serverNames = newNames;
				serverPorts = newPorts;
				serverTypes = newTypes;
				serverOrder = newOrder;
			}
		}
	}

	/**
	 * Appends entries from the saved record that containsServer does not report as present. It is
	 * called only after loadServers has filled the arrays from the default list.
	 */
	private static void mergeSavedServers() {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			try {
				char[] chars = new char[constants[20]];
				chars[constants[2]] = (char) constants[40];
				chars[constants[4]] = (char) constants[61];
				chars[constants[6]] = (char) constants[24];
				chars[constants[8]] = (char) constants[46];
				chars[constants[10]] = (char) constants[38];
				chars[constants[1]] = (char) constants[17];
				
				byte[] data = RMS
						.loadRMS(new String(chars));
				// With no saved record there is nothing to merge, and the list from the default
				// string stays as it is.
				if (data == null) {
					return;
				}

				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);

				if (bais.available() > 0) {
					int oldCount = dis.readInt();
					for (int i = constants[2]; i < oldCount; i++) {
						String host = dis.readUTF();
						String name = dis.readUTF();
						int port = dis.readInt();
						byte type = dis.readByte();

						if (!containsServer(name, port)) {
							addServer(host, name, port, type);
						}
					}
				}

				bais.close();
				dis.close();
			} catch (Exception e) {
				// Ignore
			}
		}
	}

	/**
	 * Delegates to upd, which replaces the list and saves it.
	 */
	public static boolean resetServerList() {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			return upd();
		} else {
			return true;
		}
	}

	// ///////////////////////////////////////////////////////////
	// Utilities
	// ///////////////////////////////////////////////////////////

	public static String[] split(String str, String sep, int count) {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			int idx = str.indexOf(sep);
			String[] parts;
			int len;

			if (idx >= 0) {
				parts = split(str.substring(idx + sep.length()), sep, count
						+ constants[4]);
				len = idx;
			} else {
				parts = new String[count + constants[4]];
				len = str.length();
			}

			parts[count] = str.substring(constants[2], len);
			return parts;
		}
		return null;
	}

	/**
	 * Grows every array by constants[4] and writes the new entry at the old length. The arrays
	 * must already be non-null, so loadServers or upd has to run first. No duplicate check is made
	 * here.
	 */
	public static void addServer(String host, String name, int port, byte type) {
		int marker = opaqueFlag;
		if (marker == opaqueFlag) {
			int len = serverHosts.length;
			String[] newHosts = new String[len + constants[4]];
			String[] newNames = new String[len + constants[4]];
			int[] newPorts = new int[len + constants[4]];
			byte[] newTypes = new byte[len + constants[4]];
			int[] newOrder = new int[len + constants[4]];

			for (int i = constants[2]; i < len; i++) {
				newHosts[i] = serverHosts[i];
				newNames[i] = serverNames[i];
				newPorts[i] = serverPorts[i];
				newTypes[i] = serverTypes[i];
				newOrder[i] = i;
			}

			newHosts[len] = host;
			newNames[len] = name;
			newPorts[len] = port;
			newTypes[len] = type;
			newOrder[len] = len;

			serverHosts = newHosts;
			serverNames = newNames;
			serverPorts = newPorts;
			serverTypes = newTypes;
			serverOrder = newOrder;
		}
	}

	/**
	 * Replaces the list with one hard-coded entry and points GameMidlet at the same port and type.
	 * It then saves the list and resets the stored "indServer" value to 0, so the saved data
	 * matches the new list.
	 */
	public static boolean upd() {
		serverHosts = new String[] { "MAINSERVER" };
		serverNames = new String[] { "" };
		serverPorts = new int[] { 14444 };
		serverTypes = new byte[1];
		serverOrder = new int[1];

		GameMidlet.serverIp = "";
		GameMidlet.serverPort = 14444;
		GameMidlet.serverType = 0;

		saveServers();
		RMS.saveRMSInt("indServer", 0);
		return true;
	}
}
