/*
 * Turns client actions into outgoing messages: each send method creates a Packet whose opcode is
 * read by index from constantTable, writes any payload through getOutput in a fixed order, and
 * normally hands the packet to the NetworkClient held in connection. Grouped messages go through
 * openPacketA, openPacketB or openPacketC. Each of these uses one of three group opcodes and
 * writes the message's sub-type as the first payload byte, so one table index can mean different
 * messages in different groups. Class loading runs initStrings and then initConstantTable, which
 * unpacks the table from the decoded encodedConstants text. Callers reach the methods through the
 * object from getInstance, and sendPositionIfChanged keeps the last sent coordinates in that
 * object to skip repeats. Several senders show the waiting screen through GameCanvas2 before
 * building their packet.
 */
package app.strings;

import java.io.IOException;

/**
 * Serializes client requests into Packets and enqueues them on the network
 * connection.
 */
public final class Network {

	/**
	 * Filled once by initConstantTable during class loading. Every opcode, sub-type, threshold and
	 * filler value written by the send methods is read from it by index, so changing an index
	 * changes what goes on the wire.
	 */
	private static int[] constantTable;

	/**
	 * packetTagA, packetTagB and packetTagC are read only by openPacketA, openPacketB and
	 * openPacketC respectively.
	 */
	private static String packetTagA;
	private static String packetTagB;
	private static String packetTagC;
	/**
	 * logPrefix and the three logSeparator fields are read only in sendFourBytes, together with
	 * that method's four arguments.
	 */
	private static String logPrefix;
	/**
	 * Name of the system property whose value sendLoginDetails puts into the device details
	 * packet.
	 */
	private static String systemPropertyKey;
	private static String logSeparatorB;
	/**
	 * Record-store key whose stored string sendLogin writes after the credentials.
	 */
	private static String rmsKeyB;
	private static String logSeparatorA;
	private static String logSeparatorC;
	/**
	 * Sole input of initConstantTable, so initStrings must set it before the table is built.
	 */
	private static String encodedConstants;
	private static int opaqueCheck;

	/**
	 * Shared object handed out by getInstance; sendLogin reaches sendLoginDetails through it
	 * rather than through this.
	 */
	private static Network instance;
	/**
	 * Captured once when the Network object is built, so every send enqueues on the NetworkClient
	 * instance that existed at that moment.
	 */
	private NetworkClient connection = NetworkClient.getInstance();
	/**
	 * lastX and lastY hold the last position sent by sendPositionIfChanged; both start at 0, so a
	 * first call with (0, 0) sends nothing.
	 */
	private int lastX;
	private int lastY;

	/**
	 * Sends a byte (P) to the server.
	 * 
	 * @param value the byte value
	 */
	public final void sendByteValueP(int value) {
		Packet client = null;

		try {
			// The opcode is narrowed to a byte. The argument follows, and writeByte keeps only its
			// low 8 bits, so 300 goes out as 44.
			client = new Packet((byte) constantTable[30]);
			client.getOutput().writeByte(value);
			// All writes come before enqueue, so the connection only ever receives the finished
			// payload.
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a name A and name B String to the server.
	 * 
	 * @param name_A name A
	 * @param name_B name B
	 */
	public final void sendTwoStrings(String name_A, String name_B) {
		Packet client = null;

		try {
			// Both names travel as length-prefixed UTF strings, name_A first, so they must be read
			// back in the same order.
			client = new Packet((byte) constantTable[98]);
			client.getOutput().writeUTF(name_A);
			client.getOutput().writeUTF(name_B);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends 4 bytes to the server.
	 * 
	 * @param command command
	 * @param id id
	 * @param index index
	 * @param flag flag
	 */
	public final void sendFourBytes(byte command, int id, int index, int flag) {
		Packet client = null;

		try {
			if (id == 0 || id == constantTable[39]) {
				new StringBuilder(logPrefix).append(command).append(logSeparatorB).append(id).append(logSeparatorA)
				  .append(index).append(logSeparatorC).append(flag);
			}
			// The payload is four single bytes in argument order command, id, index, flag; each
			// int argument keeps only its low 8 bits.
			client = new Packet((byte) constantTable[40]);
			client.getOutput().writeByte(command);
			client.getOutput().writeByte(id);
			client.getOutput().writeByte(index);
			client.getOutput().writeByte(flag);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte (Q) to the server.
	 * 
	 * @param value the byte value
	 */
	public final void sendByteValue(int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[31]);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends an int (Ag) to the server.
	 * 
	 * @param value the int value
	 */
	public final void sendIntValueAg(int value) {
		Packet client = null;

		try {
			// writeInt sends four bytes, most significant first, so 258 goes out as 00 00 01 02.
			client = new Packet((byte) constantTable[76]);
			client.getOutput().writeInt(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends an int (Y) to the server.
	 * 
	 * @param value the integer value
	 */
	public final void sendIntValueY(int value) {
		Packet client = null;

		try {
			// Group C message with sub-type index 47. Group B with the same index
			// (sendTwoIntValues) is a different message carrying two ints.
			client = openPacketC((byte) constantTable[47]);
			client.getOutput().writeInt(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a name (T) to the server.
	 * 
	 * @param name the name that is being sent
	 */
	public final void sendStringT(String name) {
		Packet client = null;

		try {
			// writeUTF prefixes the text with its two-byte encoded length, which tells the reader
			// where the name ends.
			client = new Packet((byte) constantTable[3]);
			client.getOutput().writeUTF(name);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte (R) to the server.
	 * 
	 * @param value the byte value
	 */
	public final void sendByteValueR(int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[32]);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a value (S) as a byte to the server.
	 * 
	 * @param value the value
	 */
	public final void sendIntValueS(int value) {
		Packet client = null;

		try {
			// The int argument is narrowed by writeByte to its low 8 bits, so -1 and 255 both go
			// out as 0xFF.
			client = new Packet((byte) constantTable[33]);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends an int value (AB) to the server.
	 * 
	 * @param value the int value
	 */
	public final void sendIntValueAB(int value) {
		Packet client = null;

		try {
			// Group B sub-type 43 carries an int; group C with index 43 (sendByteValueW) carries a
			// single byte instead.
			client = openPacketB((byte) constantTable[43]);
			client.getOutput().writeInt(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte (Ac) to the server.
	 * 
	 * @param count count
	 */
	public final void sendByteAc(int count) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[53]);
			client.getOutput().writeByte(count);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends two bytes (T) to the server.
	 * 
	 * @param count count
	 * @param value value
	 */
	public final void sendTwoBytesT(int count, int value) {
		Packet client = null;

		try {
			// Two single bytes in parameter order, count first.
			client = new Packet((byte) constantTable[37]);
			client.getOutput().writeByte(count);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a string followed by a fixed byte to the server; the count is not sent.
	 * 
	 * @param message the message to send
	 * @param count count
	 */
	public final void sendStringAndByteC(String message, int count) {
		Packet client = null;

		try {
			// Only the message and the fixed filler byte from constantTable[1] are written.
			// sendStringK builds exactly this payload under the same opcode.
			client = new Packet((byte) constantTable[11]);
			client.getOutput().writeUTF(message);
			client.getOutput().writeByte(constantTable[1]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte and a string to the server.
	 * 
	 * @param message_code message code
	 * @param message message
	 */
	public final void sendByteAndString(byte message_code, String message) {
		Packet client = null;

		try {
			// The code byte leads so the string that follows can be read after a fixed one-byte
			// header.
			client = new Packet((byte) constantTable[132]);
			client.getOutput().writeByte(message_code);
			client.getOutput().writeUTF(message);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends two ints to the server.
	 * 
	 * @param value0 first value
	 * @param value1 second value
	 */
	public final void sendTwoIntValues(int value0, int value1) {
		Packet client = null;

		try {

			// Group B with sub-type index 47, followed by two four-byte ints, so eight payload
			// bytes come after the sub-type.
			client = openPacketB((byte) constantTable[47]);
			client.getOutput().writeInt(value0);
			client.getOutput().writeInt(value1);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte and a short (as a byte) to the server.
	 * 
	 * @param id id
	 * @param value value
	 */
	public final void sendByteAndShort(byte id, short value) {
		Packet client = null;

		try {
			// Both values go through writeByte, so a short of 300 goes out as 44. sendByteG uses
			// the same group and sub-type with a fixed first byte from the table.
			client = openPacketB((byte) constantTable[133]);
			client.getOutput().writeByte(id);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte and an int to the server.
	 * 
	 * @param id id
	 * @param value value
	 */
	public final void sendByteAndInt(int id, int value) {
		Packet client = null;

		try {
			// Group B sub-type 91 carries a byte and then an int; group C with index 91
			// (sendSignalHt) has no payload at all.
			client = openPacketB((byte) constantTable[91]);
			client.getOutput().writeByte(id);
			client.getOutput().writeInt(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Only the group B opcode and its sub-type byte are sent; there is no further payload.
	 */
	public final void sendSignalHz() {
		Packet client = null;
		try {
			client = openPacketB((byte) constantTable[116]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Group C header only; group C with index 93 is used by no other sender here.
	 */
	public final void sendSignalHu() {
		Packet client = null;

		try {
			client = openPacketC((byte) constantTable[93]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * The tab index is read from GameState at call time, so the byte reflects whichever tab is
	 * current when the method runs.
	 */
	public final void sendSignalHG() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[127]);
			client.getOutput().writeByte(GameState.currentTab);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * A plain opcode with no sub-type byte and no payload, unlike the signals built through
	 * openPacketB or openPacketC.
	 */
	public final void sendSignalHh() {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[56]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHB() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[120]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHy() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[109]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Same layout as sendSignalHG (group B plus the current tab byte) but under sub-type 113;
	 * group C with 113 (sendIntValueAw) carries an int.
	 */
	public final void sendSignalHH() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[113]);
			client.getOutput().writeByte(GameState.currentTab);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends the client details and then the login request.
	 */
	public final void sendLogin(String username, String password, String extra) {
		// The device details are enqueued before the credential packet, so both leave in that
		// order on the same connection.
		getInstance().sendLoginDetails();

		try {
			// Group A sub-type 20. The payload is username, password, extra, two empty strings,
			// the stored record-store value, and then the login mode byte.
			Packet client = openPacketA((byte) constantTable[20]);
			client.getOutput().writeUTF(username);
			client.getOutput().writeUTF(password);
			client.getOutput().writeUTF(extra);
			client.getOutput().writeUTF("");
			client.getOutput().writeUTF("");
			// loadRMSString reads the value stored under rmsKeyB at the moment of login, not a
			// cached copy held by this class.
			client.getOutput().writeUTF(RMS.loadRMSString(rmsKeyB));
			client.getOutput().writeByte(GameMidlet.loginMode);
			connection.enqueue(client);
			// close runs only when every write succeeded; an IOException skips it and just prints
			// the trace.
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public final void sendSignalHi() {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[57]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends two strings joined by a space, followed by a byte.
	 */
	public final void sendTwoStringsAndByte(String name_A, String name_B, byte flag) {
		Packet client = null;

		// Joining happens before the try, so "Ann" and "Lee" become "Ann Lee" and are sent as one
		// UTF string.
		String message = name_A + " " + name_B;

		try {
			// Opcode 97 is shared with sendStringV, which sends only a string. A failure here is
			// dropped without printing a trace.
			client = new Packet((byte) constantTable[97]);
			client.getOutput().writeUTF(message);
			client.getOutput().writeByte(flag);
			this.connection.enqueue(client);
		} catch (Exception e) {
		} finally {
			client.close();
		}

	}

	public final void sendSignalHk() {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[68]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends the client and device settings to the server.
	 */
	public final void sendLoginDetails() {
		try {
			// Group A sub-type 19 carries the device details in a fixed order: client type, scale,
			// music flag, width and height as ints, help flag, UI flag, a system property, a
			// filler byte and filler int, language id, client version and channel.
			Packet client = openPacketA((byte) constantTable[19]);
			client.getOutput().writeByte(GameMidlet.clientType);
			client.getOutput().writeByte(ScaledGraphics.scale);
			client.getOutput().writeBoolean(GameCanvas2.musicOn);
			client.getOutput().writeInt(GameCanvas2.screenWidth);
			client.getOutput().writeInt(GameCanvas2.screenHeight);
			client.getOutput().writeBoolean(TextEditor.helpShown);
			client.getOutput().writeBoolean(GameCanvas2.useNewUi);
			// The property is looked up on the running platform each time the details are sent.
			client.getOutput().writeUTF(System.getProperty(systemPropertyKey));
			// The same table entry is written twice, once as one byte and once as a four-byte int,
			// so the reader sees both widths in sequence.
			client.getOutput().writeByte(constantTable[1]);
			client.getOutput().writeInt(constantTable[1]);
			client.getOutput().writeByte(StringTable.languageId);
			client.getOutput().writeInt(GameMidlet.clientVersion);
			client.getOutput().writeUTF(GameMidlet.channel);
			connection.enqueue(client);
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a signal (Hj) to the server.
	 */
	public final void sendSignalHj() {
		Packet client = null;

		try {
			// Bare opcode from index 67 with no payload.
			client = new Packet((byte) constantTable[67]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String (P) to the server.
	 * 
	 * @param s the string that is being sent to the server
	 */
	public final void sendStringP(String s) {
		Packet client = null;

		try {
			// One UTF string under opcode 77, with no group sub-type byte.
			client = new Packet((byte) constantTable[77]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String (N) to the server.
	 * 
	 * @param s the string sent to the server.
	 */
	public final void sendStringN(String s) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[70]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String (R) to the server.
	 * 
	 * @param s the string sent to the server
	 */
	public final void sendStringR(String s) {
		Packet client = null;

		try {
			// Group C sub-type 94 followed by the UTF string.
			client = openPacketC((byte) constantTable[94]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String (AB) to the server.
	 */
	public final void sendStringAb(String s) {
		Packet client = null;

		try {
			// Group B sub-type 103 carries a string; group C with index 103 (sendByteValueAr)
			// carries a byte instead.
			client = openPacketB((byte) constantTable[103]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String (W) to the server.
	 */
	public final void sendStringW(String s) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[99]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String (Z) to the server.
	 */
	public final void sendStringZ(String s) {
		Packet client = null;

		try {
			// Group B sub-type 84; group C with index 84 is used by sendIntValueAn for a single
			// byte.
			client = openPacketB((byte) constantTable[84]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String (Y) to the server.
	 */
	public final void sendStringY(String s) {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[114]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String (AA) to the server.
	 */
	public final void sendStringAa(String s) {
		Packet client = null;

		try {
			// Group B sub-type 85 carries a string; group C with index 85 (sendByteValueAo)
			// carries a byte.
			client = openPacketB((byte) constantTable[85]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String X to the server.
	 */
	public final void sendStringX(String s) {
		Packet client = null;

		try {
			client = openPacketC((byte) constantTable[102]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String O to the server.
	 */
	public final void sendStringO(String s) {
		Packet client = null;

		try {
			// Group B sub-type 71 followed by the string.
			client = openPacketB((byte) constantTable[71]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String Q to the server.
	 */
	public final void sendStringQ(String s) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[83]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String L to the server.
	 */
	public final void sendStringL(String s) {
		try {
			// Group A sub-type 22 carries a string; group B with index 22 is sendSignalHl with no
			// payload.
			Packet client = openPacketA((byte) constantTable[22]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a String M to the server.
	 */
	public final void sendStringM(String s) {
		// The packet is built outside the try with the group B opcode, and the sub-type byte from
		// constantTable[25] is written here by hand rather than through openPacketB.
		Packet client = new Packet((byte) constantTable[17]);
		try {
			client.getOutput().writeByte(constantTable[25]);
			client.getOutput().writeUTF(s);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// enqueue sits outside the try, so it runs even when a write throws, queueing whatever
		// bytes were already written.
		connection.enqueue(client);
	}

	/**
	 * Sends a piece ids list.
	 */
	public final void sendPieceIds(Pet[] pieces) {
		Packet pck = null;
		try {
			// No count is written; the payload is at most one leading fitness byte followed by a
			// filtered list of fitness bytes.
			pck = new Packet((byte) constantTable[2]);
			// Only the first constantTable[3] slots are scanned, so the array must be at least
			// that long. The loop stops at the first non-null piece whose category matches either
			// table value 4 or 5 and writes its fitness.
			for (int i = constantTable[1]; i < constantTable[3]; i++) {
				if (pieces[i] != null && (pieces[i].definition.category == constantTable[4]
				    || pieces[i].definition.category == constantTable[5])) {
					pck.getOutput().writeByte(pieces[i].fitness);
					break;
				}
			}
			// The second pass writes the fitness of every non-null piece in the same slots whose
			// category equals table value 6 or 7, in array order. A piece can appear in both
			// passes only if its category satisfies both filters.
			for (int i = constantTable[1]; i < constantTable[3]; i++) {
				if (pieces[i] == null) continue;
				if (pieces[i].definition.category != constantTable[6]
				    && pieces[i].definition.category != constantTable[7]) continue;
				pck.getOutput().writeByte(pieces[i].fitness);
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a piece ids list.
	 */
	public final void sendPieceIdsA(Pet[] pieces) {
		Packet pck = null;
		try {
			pck = new Packet((byte) constantTable[0]);
			// Each non-null slot contributes one fitness byte in array order, and no count is
			// sent, so [a, null, b] yields two bytes.
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] != null) {
					pck.getOutput().writeByte(pieces[i].fitness);
				}
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a piece ids list.
	 */
	public final void sendPieceIdsC(Pet[] pieces) {
		// The waiting screen is shown before the packet is built, so it appears even if building
		// or queueing then throws.
		GameCanvas2.screenStack.showWaiting();
		Packet pck = null;
		try {
			pck = new Packet((byte) constantTable[48]);
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] != null) {
					pck.getOutput().writeByte(pieces[i].fitness);
				}
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a piece ids list.
	 */
	public final void sendPieceIdsD(Pet[] pieces) {
		// Same opcode and payload as sendPieceIdsA; only the waiting screen call differs.
		GameCanvas2.screenStack.showWaiting();
		Packet pck = null;
		try {
			pck = new Packet((byte) constantTable[0]);
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] != null) {
					pck.getOutput().writeByte(pieces[i].fitness);
				}
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a piece ids list.
	 */
	public final void sendPieceIdsE(Pet[] pieces) {
		// Same two passes as sendPieceIds, but over the whole array instead of the first
		// constantTable[3] slots, and with the waiting screen shown first.
		GameCanvas2.screenStack.showWaiting();
		Packet pck = null;
		try {
			pck = new Packet((byte) constantTable[2]);
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] != null && (pieces[i].definition.category == constantTable[4]
				    || pieces[i].definition.category == constantTable[5])) {
					pck.getOutput().writeByte(pieces[i].fitness);
					break;
				}
			}
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] == null) continue;
				if (pieces[i].definition.category != constantTable[6]
				    && pieces[i].definition.category != constantTable[7]) continue;
				pck.getOutput().writeByte(pieces[i].fitness);
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a piece ids list.
	 */
	public final void sendPieceIdsF(Pet[] pieces) {
		GameCanvas2.screenStack.showWaiting();
		Packet pck = null;
		try {
			// Opcode 137 with one fitness byte for each non-null piece, in array order.
			pck = new Packet((byte) constantTable[137]);
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] != null) {
					pck.getOutput().writeByte(pieces[i].fitness);
				}
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends an int (Av).
	 */
	public final void sendIntValueAv(int type) {
		Packet client = null;

		try {
			// Group C sub-type 112 carries an int; group B with index 112 (sendSignalHD) carries
			// nothing.
			client = openPacketC((byte) constantTable[112]);
			client.getOutput().writeInt(type);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a piece id.
	 */
	public final void sendPieceAndList(Pet selection, Pet[] pieces) {
		Packet pck = null;
		try {
			// The selected piece's fitness always comes first. After it comes the fitness of each
			// non-null piece among the first constantTable[3] slots whose category equals table
			// value 6, 7 or 9.
			pck = new Packet((byte) constantTable[8]);
			pck.getOutput().writeByte(selection.fitness);
			for (int i = constantTable[1]; i < constantTable[3]; i++) {
				if (pieces[i] == null) continue;
				if (pieces[i].definition.category != constantTable[6]
				    && pieces[i].definition.category != constantTable[7]
				    && pieces[i].definition.category != constantTable[9]) continue;
				pck.getOutput().writeByte(pieces[i].fitness);
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a piece id.
	 */
	public final void sendPieceAndIds(Pet selection, Pet[] pieces) {
		GameCanvas2.screenStack.showWaiting();
		Packet pck = null;
		try {
			pck = new Packet((byte) constantTable[8]);
			pck.getOutput().writeByte(selection.fitness);
			// Same filter and opcode as sendPieceAndList, but over the whole array and with the
			// waiting screen shown first.
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] == null) continue;
				if (pieces[i].definition.category != constantTable[6]
				    && pieces[i].definition.category != constantTable[7]
				    && pieces[i].definition.category != constantTable[9]) continue;
				pck.getOutput().writeByte(pieces[i].fitness);
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a piece id with the matching pieces; shows a message when none match.
	 */
	public final void sendPieceAndIdsD(Pet selection, Pet[] pieces) {
		GameCanvas2.screenStack.showWaiting();
		Packet pck = null;
		try {
			pck = new Packet((byte) constantTable[128]);
			pck.getOutput().writeByte(selection.fitness);
			// count tracks how many fitness bytes follow the selection. Each non-null piece whose
			// category equals table value 129 adds one.
			int count = constantTable[1];
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] == null) continue;
				if (pieces[i].definition.category != constantTable[129]) continue;
				pck.getOutput().writeByte(pieces[i].fitness);
				++count;
			}
			// The packet is queued only when enough pieces matched. Otherwise the player gets the
			// noItemSelected notice, and the built packet is only closed, never sent.
			if (count >= constantTable[0]) {
				connection.enqueue(pck);
			} else {
				GameCanvas2.showInfo2(StringTable.noItemSelected);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a piece id.
	 */
	public final void sendPieceAndIdsFlag(Pet selection, Pet[] pieces, boolean flag) {
		GameCanvas2.screenStack.showWaiting();
		Packet pck = null;
		try {
			pck = new Packet((byte) constantTable[12]);
			// The flag leads, then the selection, then every non-null piece in the array with no
			// category filter, so [a, null, b] adds two bytes.
			pck.getOutput().writeBoolean(flag);
			pck.getOutput().writeByte(selection.fitness);
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] == null) continue;
				pck.getOutput().writeByte(pieces[i].fitness);
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	public final void sendSignalHe() {
		Packet client = null;

		try {
			// Group C header with sub-type 44 and no payload.
			client = openPacketC((byte) constantTable[44]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a piece id.
	 */
	public final void sendPieceAndIdsB(Pet selection, Pet[] pieces) {
		Packet pck = null;
		try {
			pck = new Packet((byte) constantTable[12]);
			// The boolean comes from constantTable[1] rather than a parameter. This gives
			// sendPieceAndIdsFlag's layout with a fixed flag and no waiting screen.
			pck.getOutput().writeBoolean(constantTable[1] != 0);
			pck.getOutput().writeByte(selection.fitness);
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] == null) continue;
				pck.getOutput().writeByte(pieces[i].fitness);
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a list of item ids.
	 */
	public final void sendItemIds(SyncVector items) {
		Packet client = null;

		try {
			// The element count goes first through writeByte, so only its low 8 bits are sent.
			// Each element's teamId then follows as a four-byte int, so three items produce 1 + 12
			// payload bytes.
			client = new Packet((byte) constantTable[39]);
			client.getOutput().writeByte(items.size());
			for (int i = constantTable[1]; i < items.size(); i++) {
				// Every element must be an Actor; any other type makes the cast throw, and the
				// catch prints the trace.
				Actor item = (Actor) items.elementAt(i);
				client.getOutput().writeInt(item.teamId);
			}
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends piece phases and item ids; nothing is sent when mode is 0.
	 */
	public final void sendItemLists(SyncVector pieces, SyncVector items, int mode) {
		Packet pck = null;
		// A mode of 0 skips everything. For other modes, the branch taken depends on which of the
		// two lists are non-empty.
		if (mode != 0) {
			try {
				if (pieces.size() > 0 && items.size() > 0) {
					// With both lists non-empty the opcode follows mode: the value at index 14
					// selects opcode 59, and the value at index 60 selects opcode 61.
					if (mode == constantTable[14]) {
						pck = new Packet((byte) constantTable[59]);
					} else if (mode == constantTable[60]) {
						pck = new Packet((byte) constantTable[61]);
					}
					// Only this branch writes a piece count; the piece phases follow as bytes,
					// then the item teamIds as ints.
					pck.getOutput().writeByte(pieces.size());
					for (int i = constantTable[1]; i < pieces.size(); i++) {
						Creature piece = (Creature) pieces.elementAt(i);
						pck.getOutput().writeByte(piece.phase);
					}
					for (int i = constantTable[1]; i < items.size(); i++) {
						Actor item = (Actor) items.elementAt(i);
						// A null item is sent as the placeholder int from constantTable[62], so
						// every list position still occupies four bytes.
						if (item == null) {
							pck.getOutput().writeInt(constantTable[62]);
							continue;
						}
						pck.getOutput().writeInt(item.teamId);
					}
				} else if (pieces.size() > 0) {
					// Pieces only: the phases are written as bytes with no count in front.
					pck = new Packet((byte) constantTable[63]);
					for (int i = constantTable[1]; i < pieces.size(); i++) {
						Creature piece = (Creature) pieces.elementAt(i);
						pck.getOutput().writeByte(piece.phase);
					}
				} else if (items.size() > 0) {
					// Items only: the teamIds are written with no count and no null placeholder.
					pck = new Packet((byte) constantTable[64]);
					for (int i = constantTable[1]; i < items.size(); i++) {
						Actor item = (Actor) items.elementAt(i);
						pck.getOutput().writeInt(item.teamId);
					}
				}
				// pck stays null when both lists are empty, so nothing is queued. Any exception in
				// this block is dropped without a trace.
				if (pck != null) {
					connection.enqueue(pck);
				}
			} catch (Exception e) {
			}
		}

	}

	public final void sendSignalHd() {
		Packet client = null;

		try {
			// Bare opcode from index 36 with no payload.
			client = new Packet((byte) constantTable[36]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a typed move request; the pieces written depend on the type.
	 */
	public final void sendMovePieces(byte type, Pet sourcePlant, Pet targetPlant, Pet[] sourceCreature) {
		GameCanvas2.screenStack.showWaiting();
		Packet pck = null;
		try {
			// The type byte leads and decides what follows. Type 0 sends source, target and the
			// non-null creatures. The value at index 14 sends target and creatures. The values at
			// 60 and 136 send only the target. Any other type sends nothing after the type.
			pck = new Packet((byte) constantTable[135]);
			pck.getOutput().writeByte(type);
			if (type == 0) {
				pck.getOutput().writeByte(sourcePlant.fitness);
				pck.getOutput().writeByte(targetPlant.fitness);
				for (int i = constantTable[1]; i < sourceCreature.length; i++) {
					if (sourceCreature[i] == null) continue;
					pck.getOutput().writeByte(sourceCreature[i].fitness);
				}
			} else if (type == constantTable[14]) {
				pck.getOutput().writeByte(targetPlant.fitness);
				for (int i = constantTable[1]; i < sourceCreature.length; i++) {
					if (sourceCreature[i] == null) continue;
					pck.getOutput().writeByte(sourceCreature[i].fitness);
				}
			} else if (type == constantTable[60] || type == constantTable[136]) {
				pck.getOutput().writeByte(targetPlant.fitness);
			}
			connection.enqueue(pck);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			pck.close();
		}

	}

	/**
	 * Sends a count and list of piece ids.
	 */
	public final void sendCountedPieces(int count, Pet[] pieces) {
		Packet pck = null;
		try {
			pck = new Packet((byte) constantTable[58]);
			// The int count goes first, ahead of the piece list and its own byte count.
			pck.getOutput().writeInt(count);
			// A counting pass runs first so the number of non-null pieces can precede them; [a,
			// null, b] writes stock 2 and then two fitness bytes.
			int stock = constantTable[1];
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] != null) {
					++stock;
				}
			}
			pck.getOutput().writeByte(stock);
			for (int i = constantTable[1]; i < pieces.length; i++) {
				if (pieces[i] == null) continue;
				pck.getOutput().writeByte(pieces[i].fitness);
			}
			connection.enqueue(pck);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			pck.close();
		}

	}

	public final void sendSignalHf() {
		Packet client = null;

		try {
			client = openPacketC((byte) constantTable[45]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Group B header with sub-type 72 and no payload.
	 */
	public final void sendSignalHm() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[72]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHA() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[119]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHq() {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[87]);
			// The player's current facing value is read at send time and written as one byte.
			client.getOutput().writeByte(Actor.getInstance().facing);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHl() {
		Packet client = null;

		try {
			// Group B sub-type 22 with no payload; group A with index 22 is sendStringL.
			client = openPacketB((byte) constantTable[22]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends an int (X).
	 */
	public final void sendIntValueX(int type) {
		Packet client = null;

		try {
			// Group C sub-type 46 followed by an int; sendIntValueAz writes an int under group B
			// with the same index.
			client = openPacketC((byte) constantTable[46]);
			client.getOutput().writeInt(type);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHC() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[121]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHE() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[123]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHn() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[73]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHw() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[107]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHx() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[108]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendSignalHv() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[106]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAA(int code) {
		Packet client = null;

		try {
			// Group B sub-type 122 followed by a four-byte int.
			client = openPacketB((byte) constantTable[122]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAw(int code) {
		Packet client = null;

		try {
			// Group C sub-type 113 carries an int; group B with 113 (sendSignalHH) carries the
			// current tab byte.
			client = openPacketC((byte) constantTable[113]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAx(int code) {
		Packet client = null;

		try {
			// Group B sub-type 117 followed by a four-byte int.
			client = openPacketB((byte) constantTable[117]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAy(int code) {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[118]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAl(int code) {
		Packet client = null;

		try {
			// Group C sub-type 82 carries an int; group B with 82 (sendSignalHF) has no payload.
			client = openPacketC((byte) constantTable[82]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAt(int code) {
		Packet client = null;

		try {
			client = openPacketC((byte) constantTable[110]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAz(int code) {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[46]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAD(int code) {
		Packet client = null;

		try {
			// Plain opcode 126 with no group sub-type; the int follows directly.
			client = new Packet((byte) constantTable[126]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAC(int code) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[125]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAn(int code) {
		Packet client = null;

		try {
			// Although the parameter is an int, writeByte keeps only its low 8 bits, under group C
			// sub-type 84.
			client = openPacketC((byte) constantTable[84]);
			client.getOutput().writeByte(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAh(int code) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[78]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAu(int code) {
		Packet client = null;

		try {
			client = openPacketC((byte) constantTable[111]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAi(int code) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[79]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAa(int code) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[51]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAj(int code) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[80]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	public final void sendIntValueAk(int code) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[81]);
			client.getOutput().writeInt(code);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte (T), then resets the screen when the slot holds an item of
	 * the checked type.
	 * 
	 * @param skill the skill slot
	 */
	public final void sendByteValueT(int skill) {
		Packet client = null;

		try {
			// The slot index goes out as one byte under opcode 5.
			client = new Packet((byte) constantTable[5]);
			client.getOutput().writeByte(skill);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

		// The slot check runs after the send attempt, whatever its outcome. It indexes the
		// player's slots with the same skill value, so skill must lie within that array.
		if (((Actor) Actor.getInstance()).slots[skill] != null) {
			if (((Actor) Actor.getInstance()).slots[skill].definition.type == constantTable[3]) {
				// Reached only when the slot's item type equals constantTable[3]: the screen stack
				// is cleared and an empty text is shown.
				GameState.screenStack().clear();
				Effects.showText("");
			}
		}

	}

	/**
	 * Sends a byte (Ap).
	 */
	public final void sendByteAp(int skill) {
		Packet client = null;

		try {
			// Group C sub-type 86 followed by one byte.
			client = openPacketC((byte) constantTable[86]);
			client.getOutput().writeByte(skill);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte (Ao).
	 */
	public final void sendByteValueAo(int skill) {
		Packet client = null;

		try {
			client = openPacketC((byte) constantTable[85]);
			client.getOutput().writeByte(skill);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a string followed by a short to the server.
	 */
	public final void sendShortAndString(short skill, String skillId) {
		Packet client = null;

		try {
			// String first, then the short, the reverse of sendShortAndStringB. Opcode 21 is
			// shared with sendThreeStringsE.
			client = new Packet((byte) constantTable[21]);
			client.getOutput().writeUTF(skillId);
			client.getOutput().writeShort(skill);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a short followed by a string to the server.
	 */
	public final void sendShortAndStringB(short skill, String skillId) {
		Packet client = null;

		try {
			// Short then string. sendShortStringAndByte uses the same opcode and adds a trailing
			// flag byte.
			client = new Packet((byte) constantTable[42]);
			client.getOutput().writeShort(skill);
			client.getOutput().writeUTF(skillId);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends byte G
	 */
	public final void sendByteG(byte code) {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[133]);
			// A fixed first byte from constantTable[59] precedes the code, giving the same
			// two-byte layout as sendByteAndShort under the same group and sub-type.
			client.getOutput().writeByte(constantTable[59]);
			client.getOutput().writeByte(code);
			this.connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends two bytes and an optional short (D).
	 */
	public final void sendThreeBytesD(int partyId, int target, int type) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[15]);
			client.getOutput().writeByte(partyId);
			client.getOutput().writeByte(target);
			// The short is appended only when type exceeds the value at index 14, so the payload
			// is either two or four bytes long.
			if (type > constantTable[14]) {
				client.getOutput().writeShort(type);
			}
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends two bytes and an optional short (E).
	 */
	public final void sendThreeBytesE(int partyId, int target, int type) {
		GameCanvas2.screenStack.showWaiting();

		Packet client = null;

		try {
			// Same opcode and optional-short layout as sendThreeBytesD; the waiting screen is
			// shown first.
			client = new Packet((byte) constantTable[15]);
			client.getOutput().writeByte(partyId);
			client.getOutput().writeByte(target);
			if (type > constantTable[14]) {
				client.getOutput().writeShort(type);
			}
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a short (I).
	 */
	public final void sendShortValueI(short inc) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[138]);
			// A selector byte from constantTable[14] precedes the short. sendShortValueAF uses the
			// same opcode with the selector from index 60.
			client.getOutput().writeByte(constantTable[14]);
			client.getOutput().writeShort(inc);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a short (AE).
	 */
	public final void sendShortValueAE(int inc) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[130]);
			// writeShort keeps the low 16 bits of the int, so 70000 goes out as 4464.
			client.getOutput().writeShort(inc);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends an int and a byte to the server.
	 */
	public final void sendIntAndByte(int intValue, int byteValue) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[28]);
			client.getOutput().writeInt(intValue);
			// Four int bytes, then one byte holding the low 8 bits of byteValue.
			client.getOutput().writeByte(byteValue);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends two bytes (M) to the server.
	 */
	public final void sendIntAndByteM(int first, int second) {
		// Built outside the try. Failures are dropped without a trace, and close runs only after a
		// successful enqueue.
		Packet client = new Packet((byte) constantTable[24]);
		try {
			client.getOutput().writeByte(first);
			client.getOutput().writeByte(second);
			connection.enqueue(client);
			client.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Sends a byte and an int, the int only when it is above the threshold.
	 */
	public final void sendByteAndOptionalInt(int byteValue, int intValue) {
		Packet client = null;
		try {
			client = new Packet((byte) constantTable[13]);
			client.getOutput().writeByte(byteValue);
			// The int is added only when it exceeds the value at index 14, so the payload is
			// either one or five bytes.
			if (intValue > constantTable[14]) {
				client.getOutput().writeInt(intValue);
			}
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte and an int, the int only when it is above the threshold.
	 */
	public final void sendByteAndOptionalShort(int byteValue, int intValue) {
		GameCanvas2.screenStack.showWaiting();
		Packet client = null;

		try {
			// Writes an int, not a short, with the same opcode and layout as
			// sendByteAndOptionalInt; only the waiting screen call differs.
			client = new Packet((byte) constantTable[13]);
			client.getOutput().writeByte(byteValue);
			if (intValue > constantTable[14]) {
				client.getOutput().writeInt(intValue);
			}
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends two bytes to the server.
	 */
	public final void sendByteAndByteMsg(int type, int index) {
		Packet client = null;

		try {
			// Two single bytes under opcode 27, type first.
			client = new Packet((byte) constantTable[27]);
			client.getOutput().writeByte(type);
			client.getOutput().writeByte(index);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	/**
	 * Sends three bytes.
	 */
	public final void sendThreeByteValues(int first, int second, int third) {
		Packet client = null;

		try {
			// Group B sub-type 88 carries three bytes; group C with 88 (sendSignalHr) carries
			// nothing.
			client = openPacketB((byte) constantTable[88]);
			client.getOutput().writeByte(first);
			client.getOutput().writeByte(second);
			client.getOutput().writeByte(third);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a byte followed by a short.
	 */
	public final void sendByteAndShortQ(int byteValue, int shortValue) {
		Packet client = null;

		try {
			// Group C sub-type 29 carries a byte and a short; group B with 29 (sendByteValueAm)
			// carries one byte.
			client = openPacketC((byte) constantTable[29]);
			client.getOutput().writeByte(byteValue);
			client.getOutput().writeShort(shortValue);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends byte H
	 */
	public final void sendShortByteH(short value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[131]);
			// The short parameter goes through writeByte, so only its low 8 bits are sent: 300
			// becomes 44.
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a boolean.
	 */
	public final void sendBooleanValue(boolean value) {
		Packet client = null;

		try {

			// Group C sub-type 89 followed by one boolean byte.
			client = openPacketC((byte) constantTable[89]);
			client.getOutput().writeBoolean(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a String, a length-prefixed byte array and a byte.
	 */
	public final void sendStringBytesAndByte(String name, byte[] data, byte flag) {
		Packet client = null;

		try {
			// The length int comes before the raw bytes so a reader knows how many follow, and
			// write(flag) sends the flag's low 8 bits. A 3-byte array gives a UTF name, 4 length
			// bytes, 3 data bytes and 1 flag byte.
			client = openPacketC((byte) constantTable[101]);
			client.getOutput().writeUTF(name);
			client.getOutput().writeInt(data.length);
			client.getOutput().write(data);
			client.getOutput().write(flag);
			this.connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends an int followed by a String.
	 */
	public final void sendStringAndInt(String text, int value) {
		Packet client = null;

		try {
			// The int is written before the text, the reverse of the parameter order.
			client = openPacketB((byte) constantTable[104]);
			client.getOutput().writeInt(value);
			client.getOutput().writeUTF(text);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a signal to the server.
	 */
	public final void sendSignalHb() {
		// Nothing here throws a checked exception, so no try is needed; the packet has no payload.
		Packet pck = new Packet((byte) constantTable[23]);
		connection.enqueue(pck);
		pck.close();
	}

	/**
	 * Sends a signal Hs to the server
	 */
	public final void sendSignalHs() {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[90]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends a fixed byte and the given value as a byte; the packet is not closed.
	 */
	public final void sendIntValueAE(int intValue) {
		try {
			// A fixed byte from constantTable[1] precedes the value, and writeByte keeps only the
			// value's low 8 bits.
			Packet client = new Packet((byte) constantTable[139]);
			client.getOutput().writeByte(constantTable[1]);
			client.getOutput().writeByte(intValue);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a String and a byte.
	 */
	public final void sendStringAndByte(String text, int value) {
		Packet client = null;

		try {
			// Group B sub-type 115 followed by a string and one byte.
			client = openPacketB((byte) constantTable[115]);
			client.getOutput().writeUTF(text);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}

	}

	/**
	 * Sends the position when it differs from the last one sent.
	 */
	public final void sendPositionIfChanged(int x, int y) {
		Packet pck = null;

		try {
			// A difference is zero only when the two ints are equal, so the packet is sent when
			// either coordinate moved. (5, 7) after (5, 7) sends nothing; (6, 7) sends.
			if ((x - this.lastX) != 0 || (y - this.lastY) != 0) {
				pck = new Packet((byte) constantTable[14]);
				// The coordinates go out as shorts, so values outside -32768..32767 lose their
				// high bits. lastX and lastY still store the full ints.
				pck.getOutput().writeShort(x);
				pck.getOutput().writeShort(y);
				this.lastX = x;
				this.lastY = y;
				connection.enqueue(pck);
				pck.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void sendSevenStrings(String first, String second, String third, String fourth, String fifth,
	    String sixth, String seventh) {
		try {
			// Seven UTF strings in parameter order under opcode 134. Any write failure skips both
			// enqueue and close.
			Packet client = new Packet((byte) constantTable[134]);
			client.getOutput().writeUTF(first);
			client.getOutput().writeUTF(second);
			client.getOutput().writeUTF(third);
			client.getOutput().writeUTF(fourth);
			client.getOutput().writeUTF(fifth);
			client.getOutput().writeUTF(sixth);
			client.getOutput().writeUTF(seventh);
			connection.enqueue(client);
			client.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void sendByteValueAr(int value) {
		Packet client = null;

		try {
			// Group C sub-type 103 carries a byte; group B with 103 (sendStringAb) carries a
			// string.
			client = openPacketC((byte) constantTable[103]);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendSignalHp() {
		Packet client = null;

		try {
			// Group B header with sub-type 75 and no payload.
			client = openPacketB((byte) constantTable[75]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	/**
	 * Sends the first two values as bytes; the third is not sent.
	 */
	public final void sendTwoBytesF(int first, int second, int third) {
		Packet client = null;

		try {
			// Only first and second are written; third never reaches the packet.
			client = new Packet((byte) constantTable[69]);
			client.getOutput().writeByte(first);
			client.getOutput().writeByte(second);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendIntValueZ(int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[50]);
			client.getOutput().writeInt(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendShortAndByteR(int shortValue, int byteValue) {
		Packet client = null;

		try {
			// Group C sub-type 26 carries a short then a byte; group B with 26 (sendShortValueO)
			// carries only the short.
			client = openPacketC((byte) constantTable[26]);
			client.getOutput().writeShort(shortValue);
			client.getOutput().writeByte(byteValue);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendSignalHc() {
		Packet client = null;

		try {
			// Group C header with sub-type 35 and no payload.
			client = openPacketC((byte) constantTable[35]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendSignalHg() {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[55]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendSignalHo() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[74]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendThreeStringsE(String first, String second, String third) {
		try {
			// Three strings under opcode 21, which sendShortAndString also uses with a different
			// payload.
			Packet client = new Packet((byte) constantTable[21]);
			client.getOutput().writeUTF(first);
			client.getOutput().writeUTF(second);
			client.getOutput().writeUTF(third);
			connection.enqueue(client);
			client.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void sendThreeStringsC(String first, String second, String third) {
		try {
			// Group A sub-type 10 followed by three strings; close runs only when all writes
			// succeed.
			Packet client = openPacketA((byte) constantTable[10]);
			client.getOutput().writeUTF(first);
			client.getOutput().writeUTF(second);
			client.getOutput().writeUTF(third);
			connection.enqueue(client);
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void sendSignalHt() {
		Packet client = null;

		try {
			client = openPacketC((byte) constantTable[91]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendStringAndTwoBytes(String text, int first, int second) {
		// Built like sendStringM: group B opcode with the sub-type byte from constantTable[19]
		// written by hand, then the text and two bytes. enqueue again runs outside the try.
		Packet client = new Packet((byte) constantTable[17]);
		try {
			client.getOutput().writeByte(constantTable[19]);
			client.getOutput().writeUTF(text);
			client.getOutput().writeByte(first);
			client.getOutput().writeByte(second);
		} catch (Exception e) {
			e.printStackTrace();
		}
		connection.enqueue(client);
	}

	public final void sendStringAc(String s) {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[111]);
			// The current tab byte goes before the string. Group C with sub-type 111
			// (sendIntValueAu) carries an int instead.
			client.getOutput().writeByte(GameState.currentTab);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendByteValueAf(int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[66]);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendPieceAndInt(Pet piece, int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[124]);
			// The piece's fitness byte comes first, then the four-byte int.
			client.getOutput().writeByte(piece.fitness);
			client.getOutput().writeInt(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendShortValueO(int value) {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[26]);
			client.getOutput().writeShort(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendShortValueAF(int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[138]);
			// Same opcode as sendShortValueI, distinguished by the selector byte taken from index
			// 60 instead of 14.
			client.getOutput().writeByte(constantTable[60]);
			client.getOutput().writeShort(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendIntValueAb(int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[52]);
			client.getOutput().writeInt(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendStringV(String s) {
		Packet client = null;

		try {
			// Opcode 97 is shared with sendTwoStringsAndByte, which adds a flag byte after its
			// string.
			client = new Packet((byte) constantTable[97]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendShortValueU(int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[34]);
			client.getOutput().writeShort(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendIntValueAd(int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[54]);
			client.getOutput().writeInt(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendSignalHD() {
		Packet client = null;

		try {
			client = openPacketB((byte) constantTable[112]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendShortStringAndByte(short shortValue, String text, byte flag) {
		Packet client = null;

		try {
			// Short, text and flag; this is sendShortAndStringB's layout with one extra trailing
			// byte.
			client = new Packet((byte) constantTable[42]);
			client.getOutput().writeShort(shortValue);
			client.getOutput().writeUTF(text);
			client.getOutput().writeByte(flag);
			this.connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendStringK(String s) {
		Packet client = null;

		try {
			// Same opcode and payload as sendStringAndByteC: the string plus the filler byte from
			// index 1.
			client = new Packet((byte) constantTable[11]);
			client.getOutput().writeUTF(s);
			client.getOutput().writeByte(constantTable[1]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendByteValueW(int value) {
		Packet client = null;

		try {
			// Group C sub-type 43 carries a byte; group B with 43 (sendIntValueAB) carries an int.
			client = openPacketC((byte) constantTable[43]);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendIntValueAs(int value) {
		Packet client = null;

		try {
			// Group B sub-type 105 followed by a four-byte int.
			client = openPacketB((byte) constantTable[105]);
			client.getOutput().writeInt(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendShortValueAe(int value) {
		Packet client = null;
		for (int i = constantTable[1]; i < GameState.itemList.size(); i++) {
			GameState.itemList.elementAt(i);
		}
		try {
			// Opcode 65 followed by the low 16 bits of value.
			client = new Packet((byte) constantTable[65]);
			client.getOutput().writeShort(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendSignalHr() {
		Packet client = null;

		try {
			// Group C sub-type 88 with no payload.
			client = openPacketC((byte) constantTable[88]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendSignalHF() {
		Packet client = null;

		try {
			// Group B sub-type 82 with no payload.
			client = openPacketB((byte) constantTable[82]);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendStringS(String s) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[95]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendShortValueG(short value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[41]);
			// Opcode 41 followed by the two-byte short.
			client.getOutput().writeShort(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendStringU(String s) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[96]);
			client.getOutput().writeUTF(s);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendShortValueV(int value) {
		Packet client = null;

		try {
			// Opcode 38 followed by the low 16 bits of value.
			client = new Packet((byte) constantTable[38]);
			client.getOutput().writeShort(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendPiece(Pet piece) {
		// The waiting screen comes first; the payload is the piece's single fitness byte.
		GameCanvas2.screenStack.showWaiting();
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[49]);
			client.getOutput().writeByte(piece.fitness);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendByteValueAq(int value) {
		Packet client = null;

		try {
			client = new Packet((byte) constantTable[92]);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendByteValueAm(int value) {
		Packet client = null;

		try {
			// Group B sub-type 29 followed by one byte.
			client = openPacketB((byte) constantTable[29]);
			client.getOutput().writeByte(value);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	public final void sendTwoStringsK(String first, String second) {
		Packet client = null;

		try {
			// Group B sub-type 100 followed by two UTF strings in parameter order.
			client = openPacketB((byte) constantTable[100]);
			client.getOutput().writeUTF(first);
			client.getOutput().writeUTF(second);
			connection.enqueue(client);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.close();
		}
	}

	/**
	 * Creates a packet of group A (opcode at constantTable[16]) followed by the given sub-type byte.
	 */
	private static Packet openPacketA(byte type) {
		try {
			// The group opcode goes to the Packet constructor, and the sub-type becomes the first
			// payload byte. If that write throws an IOException, the trace is printed and null is
			// returned to the caller.
			Packet client = new Packet((byte) constantTable[16]);
			packetTagA.concat(String.valueOf(type));
			client.getOutput().writeByte(type);
			return client;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Creates a packet of group B (opcode at constantTable[17]) followed by the given sub-type byte.
	 */
	private static Packet openPacketB(byte type) {
		try {
			// Same construction as openPacketA with the opcode from index 17. sendStringM and
			// sendStringAndTwoBytes build this layout by hand.
			Packet client = new Packet((byte) constantTable[17]);
			packetTagB.concat(String.valueOf(type));
			client.getOutput().writeByte(type);
			return client;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Creates a packet of group C (opcode at constantTable[18]) followed by the given sub-type byte.
	 */
	private static Packet openPacketC(byte type) {
		try {
			// Same construction as openPacketA with the opcode from index 18.
			Packet client = new Packet((byte) constantTable[18]);
			packetTagC.concat(String.valueOf(type));
			client.getOutput().writeByte(type);
			return client;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Network getInstance() {
		// Created on the first call and reused afterwards, so every caller shares one connection
		// reference and one lastX/lastY pair.
		if (instance == null) {
			instance = new Network();
		}
		return instance;
	}

	static {
		// Strings are decoded first because initConstantTable reads encodedConstants, which
		// initStrings sets.
		initStrings();

		initConstantTable();
	}

	private static void initStrings() {
		packetTagA = decodeString(new byte[] {});
		packetTagB = decodeString(new byte[] {});
		packetTagC = decodeString(new byte[] {});
		systemPropertyKey = decodeString(new byte[] {});
		rmsKeyB = decodeString(new byte[] {});
		logPrefix = decodeString(new byte[] {});
		logSeparatorB = decodeString(new byte[] {});
		logSeparatorA = decodeString(new byte[] {});
		logSeparatorC = decodeString(new byte[] {});
		// The decoded text of this array feeds initConstantTable, four characters per table entry.
		encodedConstants = decodeString(new byte[] {
			32, -108, 0, -17, 100, -28, 16, -43, -8, -32,
			-108, 101, 111, -49, 43, -122, -16, 68, -16, 41,
			84, -76, 64, -78, -88, -48, 69, -50, 22, 31,
			27, -65, -67, -68, -96, 35, -124, -43, -80, 117,
			-101, -65, -83, -66, 14, 104, 12, -115, 17, 38,
			11, 115, -12, 20, -123, 69, 72, 112, -15, -85,
			-1, 127, -83, 30, 96, -44, 71, -125, 36, 36,
			-27, 90, -7, 31, 27, 94, -18, -56, -120, -19,
			113, 65, -15, -82, 91, 49, -36, -86, 41, 47,
			75, 14, -98, -104, -71, 61, -127, -79, 33, -98,
			11, 70, -13, -6, 25, -1, -69, -2, 78, -87,
			-118, -114, -112, 36, 90, 78, -5, -111, 103, -54,
			73, -114, -94, -82, 126, 120, 60, -99, -31, -47,
			113, 67, -28, 100, -76, 26, -71, 95, -37, -98,
			46, 9, 41, -83, 49, 1, -79, -18, -101, -10,
			108, 37, 40, 80, -66, -117, 31, -97, 61, -3,
			65, 113, -31, -34, 75, 6, -125, -11, 24, 0,
			-85, -5, 79, -81, -1, -50, -48, 100, 0, -13,
			116, -108, 81, -59, -56, -16, 29, -18, -66, -72,
			-4, 93, -95, -106, 53, 3, -92, -92, 12, -107,
			-72, -96, 72, 27, -81, 15, -125, -82, -80, 4,
			-33, 83, -108, 116, -91, 101, 104, -112, 102, 75,
			-33, 95, 127, -67, 1, 49, -95, 30, -117, -58,
			89, 122, -103, 127, 59, 126, -50, 41, 22, -51,
			81, 97, -111, -50, 123, 22, -114, 74, -55, 15,
			107, 46, -2, -7, -28, 29, 97, 81, -63, -66,
			43, 38, -72, -43, -8, -32, -121, -37, 111, -49,
			53, -18, -16, 68, -116, 19, 84, -76, 35, -91,
			-88, -48, -2, 11, -97, 31, -80, -66, -128, 52,
			-26, 35, -124, 68, -8, 117, -104, -128, 125, 123,
			-49, 47, -67, 78, 80, -28, -29, 115, -12, 20,
			-36, 69, 72, 112, -26, -85, -1, 127, -14, -35,
			33, 17, -127, -2, 107, -31, 23, 21, 56, 32,
			-104, -101, 47, -113, 46, -19, 113, 65, -15, -82,
			91, 49, -46, -86, 41, 47, 75, 14, -98, -104,
			-89, 61, -127, -79, 33, -98, 11, 65, -65, -6,
			25, -1, -69, -2, 78, -88, -11, -114, -112, 36,
			-95, 78, -5, -111, 103, -54, 73, -113, -35, -82,
			126, 120, 60, -99, -31, -42, 118, 62, -85, -95,
			87, 26, -71, 94, -109, -98, 46, 8, 108, -83,
			49, 6, -24, -18, -101, -15, 7, 106, -23, 110,
			93, 78, -34, -40, 92, -3, 65, 118, -51, -93,
			4, -60, 107, -11, 24, 0, -1, -5, 79, -81,
			27, -50, -48, 100, 71, -13, 116, -108, 33, -59,
			-56, -16, 32, -18, -66, -72, -4, 93, -95, -106,
			55, 3, -92, -92, 39, -38, 121, -97, -101, -34,
			110, 73, 8, 109, -15, -63, 113, 46, -37, -74,
			89, 42, -87, -81, -53, -114, 30, 25, 49, 126,
			64, -12, 62, 30, -117, -63, 55, 122, -103, 126,
			12, 126, -50, 40, 76, -51, 81, 102, -92, -77,
			52, -44, 83, 74, -55, 15, 107, 46, -2, -7,
			-112, -34, 32, -108, -92, -66, 43, 33, -41, -102,
			57, -34, 104, 30, -82, -120, -20, 45, -79, -122,
			3, 19, 84, -76, 111, -22, 105, -17, -117, -50,
			94, 88, -17, 125, -63, -15, 97, 94, -53, -127,
			107, 58, 89, -65, -5, -66, 14, 104, 33, -115,
			17, 33, 81, 14, -69, -47, 53, 10, -119, 79,
			43, 110, 62, 57, 94, -35, 33, 17, -127, -2,
			107, -26, 21, 90, -7, 31, 27, 94, -18, -55,
			-84, -19, 113, 65, -15, -82, 91, 54, -54, -86,
			41, 47, 75, 14, -98, -103, -68, 61, -127, -79,
			33, -98, 11, 70, -59, -6, 25, -1, -69, -2,
			78, -87, -100, 77, -47, -31, 17, 78, -5, -106,
			16, -54, 73, -113, -21, -82, 126, 121, 106, -99,
			-31, -47, 65, 62, -85, -90, 38, 26, -71, 95,
			-37, -98, 46, 8, 42, -83, 49, 1, -79, -18,
			-101, -15, 67, 106, -23, 111, 11, 78, -34, -40,
			25, -3, 65, 113, -31, -34, 75, 1, -116, -70,
			-39, 63, 123, 62, -114, -23, -86, 13, -111, -95,
			-47, -114, 59, 86, -62, -118, 9, -49, -85, -18,
			-66, -71, -41, 93, -95, -111, 1, 126, -21, 102,
			-114, -38, 121, -97, -101, -34, 110, 73, 4, 109,
			-15, -63, 113, 46, -37, -74, 93, 42, -87, -81,
			-53, -114, 30, 25, 31, -67, 1, 49, -95, 30,
			-117, -58, 59, 122, -103, 127, 59, 126, -50, 41,
			17, -51, 81, 97, -111, -50, 123, 22, -10, 5,
			8, 48, 2, -21, 63, -65, -45, -34, 32, -108,
			-65, -66, 43, 33, -41, -102, 57, -34, 92, -37,
			111, -49, -101, -18, -16, 71, 53, -83, 84, -76,
			64, 20, -88, -48, 68, -126, -97, 31, 27, 55,
			-128, 52, -96, -87, -124, 68, -80, -14, -104, -128,
			52, -9, -49, 47, -53, 77, 80, -28, -112, -11,
			-12, 20, -32, -64, 72, 112, -28, 28, 78, 40
		});
	}

	/**
	 * Decodes an obfuscated string; the last two bytes hold a checksum of the
	 * decoded text, and "" is returned when it does not match.
	 */
	private static String decodeString(byte[] data) {
		if (opaqueCheck != opaqueCheck) {
			int value = opaqueCheck;
		}
		// The last two bytes hold the checksum, so only the first length bytes are decoded.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			// Each byte is XORed with the low 8 bits of i*13 and with key byte ((i*7+3) & 0xf).
			// Key byte (i & 0xf) is then subtracted, all mod 256. At i = 5 the key indexes are 6
			// and 5 and the position term is 65.
			decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
			    & 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// A base-31 rolling hash kept to 16 bits: decoded bytes 1, 2 give 1, then 1*31+2 = 33.
			checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
		}
		// The trailing two bytes form the expected hash big-endian, so 33 must be stored as 0x00,
		// 0x21.
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			// Decodes as UTF-8; any exception from the conversion also yields the empty string.
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Unpacks the decoded constants string, four chars per int.
	 */
	private static void initConstantTable() {
		if (opaqueCheck != opaqueCheck) {
			int value = opaqueCheck;
		}
		String packed = encodedConstants;
		// Integer division drops any trailing 1 to 3 characters, so 10 characters give 2 entries.
		int count = packed.length() / 4;
		// Send methods read indexes up to 139, so the text must unpack to at least 140 entries,
		// 560 characters.
		constantTable = new int[count];

		// Characters combine big-endian, the char at i*4 highest. Each char is shifted as a full
		// 16-bit value and ORed, so the result matches a plain byte layout only when every char is
		// below 256. Chars 0, 0, 1, 44 give 300.
		for (int i = 0; i < count; ++i)
			constantTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);

	}
}
