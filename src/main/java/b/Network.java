/*
 * Builds and sends the client's outgoing protocol messages: most public methods create a packet
 * under one command code, append their arguments in a fixed order, hand the packet to the shared
 * NetworkClient and close it. Command codes and small constants come from the int table fields,
 * which the static initializer fills at class load by decoding an embedded byte array into a
 * string and packing every four characters into one int. Many messages are nested:
 * createLoginMessage, createExtendedMessage and createSubCommandMessage start a packet under one
 * of three outer codes and write the caller's code as the first payload byte. Some methods also
 * touch game state, closing the open menu before sending or, as in sendByteT, reacting to the item
 * just used. getInstance hands out one shared object, and sendPositionIfChanged keeps the last
 * sent coordinates in it.
 */
package b;

import java.io.IOException;

public final class Network {
	/**
	 * Lazily created shared object returned by getInstance; sendLoginRequest reaches sendLoginInfo
	 * through it rather than through this.
	 */
	private static Network instance;
	/**
	 * Connection that every send method passes its finished packet to; it is set once in the
	 * constructor and nothing replaces it afterwards.
	 */
	private NetworkClient manager;
	/**
	 * Last x written by sendPositionIfChanged; starts at 0 and is updated only after both
	 * coordinates have been written into a packet.
	 */
	private int lastX;
	/**
	 * Last y written by sendPositionIfChanged, kept in step with lastX.
	 */
	private int lastY;
	/**
	 * Table of command codes and numeric constants read everywhere as fields[n]; refFieldValue
	 * fills it during class initialization, so every send method depends on the static block
	 * having run.
	 */
	private static int[] fields;
	/**
	 * Decoded by refField and used as the base string in createLoginMessage.
	 */
	private static String loginMessageLog;
	/**
	 * Decoded by refField and used as the base string in createSubCommandMessage.
	 */
	private static String subCommandLog;
	/**
	 * Decoded by refField and used as the base string in createExtendedMessage.
	 */
	private static String extendedCommandLog;
	/**
	 * Property name passed to System.getProperty in sendLoginInfo; the property's value goes into
	 * the login packet as a UTF string.
	 */
	private static String systemPropertyKey;
	/**
	 * RMS record key whose stored string sendLoginRequest appends to the login packet.
	 */
	private static String rmsKey;
	/**
	 * Labels, together with the three below, joined with type, idx, x and y in
	 * sendThreeBytesWithLog.
	 */
	private static String typeLabel;
	private static String indexLabel;
	private static String xLabel;
	private static String yLabel;
	/**
	 * Decoded string that refFieldValue turns into fields, four characters per int.
	 */
	private static String constantTable;

	/**
	 * Every send method reuses the client fetched here, so all packets from one Network object go
	 * through the same connection.
	 */
	public Network() {
		this.manager = NetworkClient.getInstance();
	}

	/**
	 * Sends command fields[134] with seven UTF strings in argument order; each writeUTF carries
	 * its own two-byte length prefix, so the receiver can read them back one after another.
	 */
	public final void sendSevenStrings(String s1, String s2, String s3, String s4, String s5, String s6, String s7) {

		try {
			Packet packet;
			(packet = new Packet((byte) fields[134])).getOutput().writeUTF(s1);
			packet.getOutput().writeUTF(s2);
			packet.getOutput().writeUTF(s3);
			packet.getOutput().writeUTF(s4);
			packet.getOutput().writeUTF(s5);
			packet.getOutput().writeUTF(s6);
			packet.getOutput().writeUTF(s7);
			this.manager.send(packet);
			packet.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extended sub-code fields[103] with one byte; sendStringAb uses the same sub-code under the
	 * sub-command header with a string, so the outer code decides how the payload is read.
	 */
	public final void sendByteValue(int val) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[103]);
			packet.getOutput().writeByte(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block releases the packet whether or not send returned normally.
			packet.close();
		}
	}

	/**
	 * Sub-command header fields[116] with no payload; the sub-code byte is the whole body.
	 */
	public final void sendEmptyPacketHz() {
		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[116]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[75] with no payload.
	 */
	public final void sendEmptyPacketHp() {
		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[75]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[69] carrying n then idx, one byte each, for two payload bytes.
	 */
	public final void sendTwoBytes(int n, int idx, int value) {
		Packet packet = null;

		try {
			// The int passed to the Packet constructor is narrowed to a byte: a table value of 200
			// would go out as -56, keeping the same low eight bits.
			packet = new Packet((byte) fields[69]);
			packet.getOutput().writeByte(n);
			packet.getOutput().writeByte(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[88] followed by idx, value1 and value2 as three bytes; sendEmptyPacketHr
	 * reuses code fields[88] under the extended header with no payload.
	 */
	public final void sendThreeBytes(int idx, int value1, int value2) {

		Packet packet = null;

		try {
			(packet = createSubCommandMessage((byte) fields[88])).getOutput().writeByte(idx);
			packet.getOutput().writeByte(value1);
			packet.getOutput().writeByte(value2);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[98] with key then value as UTF strings; the order matters because the
	 * receiver reads them by position.
	 */
	public final void sendTwoStrings(String key, String value) {
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[98]);
			packet.getOutput().writeUTF(key);
			packet.getOutput().writeUTF(value);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[53] with idx as a single byte.
	 */
	public final void sendIntByte(int idx) {
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[53]);
			packet.getOutput().writeByte(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[47] with a four-byte int; sendTwoIntsV sends two ints under the
	 * same code with the sub-command header.
	 */
	public final void sendIntValue(int value) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[47]);
			packet.getOutput().writeInt(value);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[50] with a four-byte int.
	 */
	public final void sendIntZ(int val) {
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[50]);
			packet.getOutput().writeInt(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[26]: op as a two-byte short, then value as one byte; sendShortO
	 * uses code fields[26] under the sub-command header with only a short.
	 */
	public final void sendShortAndByte(int op, int value) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[26]);
			packet.getOutput().writeShort(op);
			packet.getOutput().writeByte(value);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[122] with a four-byte int.
	 */
	public final void sendIntAA(int val) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[122]);
			packet.getOutput().writeInt(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[94] with one UTF string.
	 */
	public final void sendStringR(String s) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[94]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[77] with one UTF string.
	 */
	public final void sendStringP(String s) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[77]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[35]; nothing follows the sub-code byte.
	 */
	public final void sendEmptyPacketHc() {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[35]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[55] with an empty payload.
	 */
	public final void sendEmptyPacketHg() {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[55]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Login sub-code fields[19] describing the device and build: client type, scale, touch flag,
	 * screen width and height as ints, first-run flag, small-screen flag, a system property
	 * string, fields[1] once as a byte and once as an int, language id, version code and version
	 * name. The receiver parses strictly by position, so any new field has to go where the server
	 * expects it. sendLoginRequest calls this before sending credentials.
	 */
	public final void sendLoginInfo() {

		try {
			Packet packet;
			(packet = createLoginMessage((byte) fields[19])).getOutput().writeByte(GameMidlet.clientType);
			packet.getOutput().writeByte(ScaledGraphics.scale);
			packet.getOutput().writeBoolean(GameCanvas2.isTouch);
			packet.getOutput().writeInt(GameCanvas2.screenWidth);
			packet.getOutput().writeInt(GameCanvas2.screenHeight);
			packet.getOutput().writeBoolean(TextInputField.firstRunDone);
			packet.getOutput().writeBoolean(GameCanvas2.isSmallScreen);
			// The property named by systemPropertyKey is read at send time, not cached.
			packet.getOutput().writeUTF(System.getProperty(systemPropertyKey));
			packet.getOutput().writeByte(fields[1]);
			packet.getOutput().writeInt(fields[1]);
			packet.getOutput().writeByte(StringTable.languageId);
			packet.getOutput().writeInt(GameMidlet.versionCode);
			packet.getOutput().writeUTF(GameMidlet.versionName);
			this.manager.send(packet);
			packet.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the open menu, then sends command fields[13] with cmd as one byte and value as an int
	 * only when value exceeds fields[14], so the receiver has to tell the two shapes apart by
	 * length. sendByteAndOptionalIntL builds the same packet without closing the menu.
	 */
	public final void sendByteAndOptionalInt(int cmd, int value) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[13]);
			packet.getOutput().writeByte(cmd);
			// If value equals fields[14] or is below it, the packet ends after the cmd byte: one
			// payload byte instead of five.
			if (value > fields[14]) {
				packet.getOutput().writeInt(value);
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[74] with no payload.
	 */
	public final void sendEmptyPacketHo() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[74]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Does nothing when type is 0. Otherwise the layout depends on which vectors are non-empty.
	 * With both, it uses command fields[59] or fields[61] by type, then an actor count byte, each
	 * actor's seed byte and each target's teamId int. With actors only, it sends fields[63] with
	 * the seeds and no count. With targets only, it sends fields[64] with the teamIds. The catch
	 * block prints nothing.
	 */
	public final void sendSelectedItems(SyncVector selectedActors, SyncVector selectedTargets, int type) {

		Packet packet = null;
		if (type != 0) {
			try {
				if (selectedActors.size() > 0 && selectedTargets.size() > 0) {
					// type equal to fields[14] selects command fields[59]; type equal to
					// fields[60] selects fields[61].
					if (type == fields[14]) {
						packet = new Packet((byte) fields[59]);
					} else if (type == fields[60]) {
						packet = new Packet((byte) fields[61]);
					}

					// Only the actor list carries a count; the target ints follow the seeds with
					// no length of their own, so their number is fixed only by the packet's
					// length.
					packet.getOutput().writeByte(selectedActors.size());
					int i = fields[1];

					while (i < selectedActors.size()) {
						BattleActor battleActor = (BattleActor) selectedActors.elementAt(i);
						packet.getOutput().writeByte(battleActor.seed);
						++i;
					}

					i = fields[1];

					while (i < selectedTargets.size()) {
						Actor actor;
						// A null target slot still takes four bytes, filled with fields[62], so
						// the remaining targets keep their positions in the selection order.
						if ((actor = (Actor) selectedTargets.elementAt(i)) != null) {
							packet.getOutput().writeInt(actor.teamId);
						} else {
							packet.getOutput().writeInt(fields[62]);
						}

						++i;
					}
				} else if (selectedActors.size() > 0) {
					packet = new Packet((byte) fields[63]);
					int i = fields[1];

					while (i < selectedActors.size()) {
						BattleActor battleActor = (BattleActor) selectedActors.elementAt(i);
						packet.getOutput().writeByte(battleActor.seed);
						++i;
					}
				} else if (selectedTargets.size() > 0) {
					packet = new Packet((byte) fields[64]);
					int i = fields[1];

					while (i < selectedTargets.size()) {
						Actor actor = (Actor) selectedTargets.elementAt(i);
						packet.getOutput().writeInt(actor.teamId);
						++i;
					}
				}

				// packet is still null when both vectors are empty, so nothing goes out.
				if (packet != null) {
					this.manager.send(packet);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Command fields[70] with one UTF string.
	 */
	public final void sendStringN(String s) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[70]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[21] with three UTF strings in argument order; sendShortStringC uses the same
	 * code with a string and a short.
	 */
	public final void sendThreeStrings(String first, String second, String third) {

		try {
			Packet packet;
			(packet = new Packet((byte) fields[21])).getOutput().writeUTF(first);
			packet.getOutput().writeUTF(second);
			packet.getOutput().writeUTF(third);
			this.manager.send(packet);
			packet.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Login sub-code fields[10] with the version, username and hash strings in that order.
	 */
	public final void sendStringTriple(String version, String username, String md5Hash) {

		try {
			Packet packet;
			(packet = createLoginMessage((byte) fields[10])).getOutput().writeUTF(version);
			packet.getOutput().writeUTF(username);
			packet.getOutput().writeUTF(md5Hash);
			this.manager.send(packet);
			packet.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extended sub-code fields[86] with itemId as one byte.
	 */
	public final void sendByteAp(int itemId) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[86]);
			packet.getOutput().writeByte(itemId);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[37] with type then slot as bytes; sendTwoBytesO sends the same shape under
	 * fields[27].
	 */
	public final void sendTwoBytesT(int type, int slot) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[37]);
			packet.getOutput().writeByte(type);
			packet.getOutput().writeByte(slot);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[46] with a four-byte int; sendIntAz pairs the same code with the
	 * sub-command header.
	 */
	public final void sendIntX(int idx) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[46]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[132] with one byte, then a UTF string.
	 */
	public final void sendByteAndString(byte b, String s) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[132]);
			packet.getOutput().writeByte(b);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[2], scanning only the first fields[3] slots of items. The first loop writes
	 * the weight of the first item whose template category is fields[4] or fields[5] and then
	 * stops. The second loop writes the weight of every item in category fields[6] or fields[7].
	 * Example: slots [null, A in fields[4], B in fields[5], C in fields[6]] give A.weight then
	 * C.weight. sendPiecesE sends the same layout over the whole array.
	 */
	public final void sendPieceIds(Item2[] items) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[2]);
			int i = fields[1];

			while (i < fields[3]) {
				if (items[i] != null && (items[i].template.category == fields[4] || items[i].template.category == fields[5])) {
					packet.getOutput().writeByte(items[i].weight);
					// The break limits this pass to at most one byte, even when several items
					// match.
					break;
				}

				++i;
			}

			// No count comes before the bytes of the second pass; the packet length alone shows
			// how many matched.
			i = fields[1];

			while (i < fields[3]) {
				if (items[i] != null && (items[i].template.category == fields[6] || items[i].template.category == fields[7])) {
					packet.getOutput().writeByte(items[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[91] with no payload; sendIntAndInt uses code fields[91] under the
	 * sub-command header.
	 */
	public final void sendEmptyPacketHt() {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[91]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Writes the sub-command header by hand: outer command fields[17], then fields[19] as
	 * sub-code, the same two bytes createSubCommandMessage produces. Then s1 follows, and b1 and
	 * b2 as single bytes.
	 */
	public final void sendStringAndBytes(String s1, int b1, int b2) {

		Packet packet = new Packet((byte) fields[17]);

		try {
			packet.getOutput().writeByte(fields[19]);
			packet.getOutput().writeUTF(s1);
			packet.getOutput().writeByte(b1);
			packet.getOutput().writeByte(b2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.manager.send(packet);
	}

	/**
	 * Command fields[76] with a four-byte int.
	 */
	public final void sendIntAg(int idx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[76]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[31] with one byte.
	 */
	public final void sendByteQ(int b) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[31]);
			packet.getOutput().writeByte(b);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Login sub-code fields[22] with one UTF string; sendEmptyPacketHl uses fields[22] as a
	 * sub-command with no payload.
	 */
	public final void sendStringL(String s) {

		try {
			Packet packet;
			(packet = createLoginMessage((byte) fields[22])).getOutput().writeUTF(s);
			this.manager.send(packet);
			packet.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sub-command fields[104]: the int goes first and the string second, the reverse of the
	 * argument order.
	 */
	public final void sendStringAndInt(String s, int val) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[104]);
			packet.getOutput().writeInt(val);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[111] with World.selectedIndex as a byte before the string, so the message
	 * carries whatever is selected at send time.
	 */
	public final void sendStringAc(String s) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[111]);
			packet.getOutput().writeByte(World.selectedIndex);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Closes the menu, then sends command fields[137] with one weight byte per non-null item and
	 * no count; nulls are skipped, so [A, null, B] gives A.weight, B.weight.
	 */
	public final void sendPiecesF(Item2[] items) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[137]);
			int i = fields[1];

			while (i < items.length) {
				if (items[i] != null) {
					packet.getOutput().writeByte(items[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[46] with a four-byte int.
	 */
	public final void sendIntAz(int idx) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[46]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[66] with one byte.
	 */
	public final void sendByteAf(int val) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[66]);
			packet.getOutput().writeByte(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[124] with the item's weight byte, then an int.
	 */
	public final void sendPieceAndInt(Item2 item, int value) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[124]);
			packet.getOutput().writeByte(item.weight);
			packet.getOutput().writeInt(value);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[26] with one short.
	 */
	public final void sendShortO(int val) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[26]);
			packet.getOutput().writeShort(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[68] with an empty payload.
	 */
	public final void sendEmptyPacketHk() {
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[68]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[115]: the string first, then one byte.
	 */
	public final void sendStringAndByte(String s, int b) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[115]);
			packet.getOutput().writeUTF(s);
			packet.getOutput().writeByte(b);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Closes the menu and sends command fields[48] with a weight byte for each non-null item, in
	 * array order.
	 */
	public final void sendPiecesC(Item2[] items) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[48]);
			int i = fields[1];

			while (i < items.length) {
				if (items[i] != null) {
					packet.getOutput().writeByte(items[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[138] with the constant byte fields[60] before the short; sendShortI sends the
	 * same command with fields[14] as the prefix, so the prefix selects the variant.
	 */
	public final void sendShortAF(int idx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[138]);
			packet.getOutput().writeByte(fields[60]);
			packet.getOutput().writeShort(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[52] with one int.
	 */
	public final void sendIntAb(int idx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[52]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[30] with one byte.
	 */
	public final void sendByteP(int itemIdx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[30]);
			packet.getOutput().writeByte(itemIdx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[56] with an empty payload.
	 */
	public final void sendEmptyPacketHh() {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[56]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Login sequence in one call. It first sends the device description through sendLoginInfo. It
	 * then sends login sub-code fields[20] with user, pass and serverVersion, two empty strings,
	 * the string stored under rmsKey and the login type byte. Two packets therefore leave back to
	 * back, device info first.
	 */
	public final void sendLoginRequest(String user, String pass, String serverVersion) {

		Network.getInstance().sendLoginInfo();

		try {
			Packet packet;
			(packet = createLoginMessage((byte) fields[20])).getOutput().writeUTF(user);
			packet.getOutput().writeUTF(pass);
			packet.getOutput().writeUTF(serverVersion);
			// The two empty strings still take their places as two zero length bytes each, so
			// later fields stay where the receiver reads them.
			packet.getOutput().writeUTF("");
			packet.getOutput().writeUTF("");
			// The RMS record is read at send time, and its content is sent as is.
			packet.getOutput().writeUTF(RMS.loadRMSString(rmsKey));
			packet.getOutput().writeByte(GameMidlet.loginType);
			this.manager.send(packet);
			packet.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sub-command fields[107] with no payload.
	 */
	public final void sendEmptyPacketHw() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[107]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[71] with one UTF string.
	 */
	public final void sendStringO(String s) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[71]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[97] with one UTF string; sendStringPairByte reuses the code with a joined
	 * string and an extra byte.
	 */
	public final void sendStringV(String s) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[97]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[123] with no payload.
	 */
	public final void sendEmptyPacketHE() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[123]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[81] with one int.
	 */
	public final void sendIntAk(int idx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[81]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[8] with the item's weight, then the weights of those among the first
	 * fields[3] targets whose category is fields[6], fields[7] or fields[9]. sendPieceAndTargetsC
	 * does the same over the whole array after closing the menu.
	 */
	public final void sendPieceAndTargets(Item2 item, Item2[] targets) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[8]);
			packet.getOutput().writeByte(item.weight);
			int i = fields[1];

			while (i < fields[3]) {
				if (targets[i] != null && (targets[i].template.category == fields[6] || targets[i].template.category == fields[7]
						|| targets[i].template.category == fields[9])) {
					packet.getOutput().writeByte(targets[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Starts a packet under outer command fields[16] and writes the given code as its first byte,
	 * so callers only append their payload; on IOException it prints the trace and returns null.
	 */
	private static Packet createLoginMessage(byte command) {

		try {
			Packet packet = new Packet((byte) fields[16]);
			loginMessageLog.concat(String.valueOf(command));
			packet.getOutput().writeByte(command);
			return packet;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Command fields[126] with one int.
	 */
	public final void sendIntAD(int val) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[126]);
			packet.getOutput().writeInt(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[83] with one UTF string.
	 */
	public final void sendStringQ(String s) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[83]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[138] with prefix byte fields[14], then the short; it pairs with sendShortAF,
	 * which uses fields[60] as the prefix.
	 */
	public final void sendShortI(short idx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[138]);
			packet.getOutput().writeByte(fields[14]);
			packet.getOutput().writeShort(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[67] with an empty payload.
	 */
	public final void sendEmptyPacketHj() {
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[67]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[120] with no payload.
	 */
	public final void sendEmptyPacketHB() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[120]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[39]: a count byte taken from actors.size(), then each actor's teamId as an
	 * int, in vector order.
	 */
	public final void sendItems(SyncVector actors) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[39]);
			packet.getOutput().writeByte(actors.size());
			int i = fields[1];

			while (i < actors.size()) {
				Actor actor = (Actor) actors.elementAt(i);
				packet.getOutput().writeInt(actor.teamId);
				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[125] with one int.
	 */
	public final void sendIntAC(int val) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[125]);
			packet.getOutput().writeInt(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[113] carrying only World.selectedIndex as a byte; sendIntAw uses code
	 * fields[113] under the extended header with an int.
	 */
	public final void sendEmptyPacketHH() {
		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[113]);
			packet.getOutput().writeByte(World.selectedIndex);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[34] with one short.
	 */
	public final void sendShortU(int value) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[34]);
			packet.getOutput().writeShort(value);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends command fields[5] with the item index as a byte, then looks at the local player's item
	 * in that slot. If the item exists and its template type equals fields[3], the world is told a
	 * special item was used and the chat text is cleared. This check runs after the packet is
	 * closed, whether or not the send succeeded.
	 */
	public final void sendByteT(int val) {

		Packet packet = null;
		try {
			packet = new Packet((byte) fields[5]);
			packet.getOutput().writeByte(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}

		// val indexes the player's items array directly, so it has to be a valid slot there.
		if (((Actor) Actor.getInstance()).items[val] != null
				&& ((Actor) Actor.getInstance()).items[val].template.type == fields[3]) {
			World.getInstance().onSpecialItemUsed();
			Chat.setText("");
		}
	}

	/**
	 * Command fields[54] with one int.
	 */
	public final void sendIntAd(int idx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[54]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[112] with no payload.
	 */
	public final void sendEmptyPacketHD() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[112]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[42]: the chatMode short, the message string, then one extra byte;
	 * sendShortString sends the same first two fields without the byte.
	 */
	public final void sendShortStringByte(short chatMode, String msg, byte b) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[42]);
			packet.getOutput().writeShort(chatMode);
			packet.getOutput().writeUTF(msg);
			packet.getOutput().writeByte(b);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[57] with an empty payload.
	 */
	public final void sendEmptyPacketHi() {
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[57]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Joins s1 and s2 with one space and sends the result under command fields[97] with a trailing
	 * byte; "ab" and "cd" become "ab cd". The catch block prints nothing.
	 */
	public final void sendStringPairByte(String s1, String s2, byte b) {

		Packet packet = null;
		String joined = s1 + " " + s2;

		try {
			packet = new Packet((byte) fields[97]);
			packet.getOutput().writeUTF(joined);
			packet.getOutput().writeByte(b);
			this.manager.send(packet);
		} catch (Exception e) {
		} finally {
			packet.close();
		}
	}

	/**
	 * Same packet as sendByteAndOptionalInt, command fields[13] with cmd and an int only when
	 * value is above fields[14], but it leaves the menu open.
	 */
	public final void sendByteAndOptionalIntL(int cmd, int value) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[13]);
			packet.getOutput().writeByte(cmd);
			if (value > fields[14]) {
				packet.getOutput().writeInt(value);
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[103] with one UTF string.
	 */
	public final void sendStringAb(String s) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[103]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[0] with a weight byte for each non-null item; sendPiecesD sends the same
	 * after closing the menu.
	 */
	public final void sendPiecesA(Item2[] items) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[0]);
			int i = fields[1];

			while (i < items.length) {
				if (items[i] != null) {
					packet.getOutput().writeByte(items[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[3] with one UTF string.
	 */
	public final void sendStringT(String s) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[3]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[43] with one byte; sendIntAB uses fields[43] as a sub-command with
	 * an int.
	 */
	public final void sendByteW(int val) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[43]);
			packet.getOutput().writeByte(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[105] with one int.
	 */
	public final void sendIntAs(int idx) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[105]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[65] with one short.
	 */
	public final void sendShortAe(int value) {

		Packet packet = null;
		int i = fields[1];

		while (i < World.entries.size()) {
			World.entries.elementAt(i);
			++i;
		}

		try {
			packet = new Packet((byte) fields[65]);
			packet.getOutput().writeShort(value);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[88] with no payload.
	 */
	public final void sendEmptyPacketHr() {
		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[88]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[93] with no payload.
	 */
	public final void sendEmptyPacketHu() {
		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[93]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[82] with no payload; sendIntAl uses fields[82] as an extended sub-code
	 * with an int.
	 */
	public final void sendEmptyPacketHF() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[82]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[119] with no payload.
	 */
	public final void sendEmptyPacketHA() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[119]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[113] with one int.
	 */
	public final void sendIntAw(int idx) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[113]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[21]: text first, then op as a short, the reverse of the parameter order.
	 */
	public final void sendShortStringC(short op, String text) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[21]);
			packet.getOutput().writeUTF(text);
			packet.getOutput().writeShort(op);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[22] with no payload.
	 */
	public final void sendEmptyPacketHl() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[22]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[95] with one UTF string.
	 */
	public final void sendStringS(String s) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[95]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[130] with index as a short.
	 */
	public final void sendShortAE(int index) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[130]);
			packet.getOutput().writeShort(index);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[47] with val1, then val2, as ints.
	 */
	public final void sendTwoIntsV(int val1, int val2) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[47]);
			packet.getOutput().writeInt(val1);
			packet.getOutput().writeInt(val2);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[73] with no payload.
	 */
	public final void sendEmptyPacketHn() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[73]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Hand-built sub-command: outer command fields[17], sub-code fields[25], then the message
	 * string, the same header layout that createSubCommandMessage writes.
	 */
	public final void sendStringM(String message) {

		Packet packet = new Packet((byte) fields[17]);

		try {
			packet.getOutput().writeByte(fields[25]);
			packet.getOutput().writeUTF(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.manager.send(packet);
	}

	/**
	 * Command fields[40] with type, idx, x and y, each written with writeByte, so the payload is
	 * four bytes.
	 */
	public final void sendThreeBytesWithLog(byte type, int idx, int x, int y) {

		Packet packet = null;

		try {
			if (idx == 0 || idx == fields[39]) {
				// debug text that is built but never used
				new StringBuilder(typeLabel).append(type).append(indexLabel).append(idx).append(xLabel).append(x)
						.append(yLabel).append(y);
			}

			packet = new Packet((byte) fields[40]);
			packet.getOutput().writeByte(type);
			packet.getOutput().writeByte(idx);
			packet.getOutput().writeByte(x);
			packet.getOutput().writeByte(y);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[111] with one int.
	 */
	public final void sendIntAu(int idx) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[111]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[133] with the constant fields[59] before b; sendByteAndShort shares the
	 * sub-code but puts its own byte first.
	 */
	public final void sendByteG(byte b) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[133]);
			packet.getOutput().writeByte(fields[59]);
			packet.getOutput().writeByte(b);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Fills each decoded string field, then decodes the 830-byte array into constantTable, which
	 * refFieldValue parses next. decrypt treats the array's last two bytes as a checksum, leaving
	 * 828 data bytes. If the check fails it returns an empty string, and fields then ends up with
	 * no entries.
	 */
	private static void refField() {

		loginMessageLog = decrypt(new byte[] {});
		subCommandLog = decrypt(new byte[] {});
		extendedCommandLog = decrypt(new byte[] {});
		systemPropertyKey = decrypt(new byte[] {});
		rmsKey = decrypt(new byte[] {});
		typeLabel = decrypt(new byte[] {});
		indexLabel = decrypt(new byte[] {});
		xLabel = decrypt(new byte[] {});
		yLabel = decrypt(new byte[] {});

		// Any index not assigned below stays 0, the default value of a new Java byte array.
		byte[] data = new byte[830];
		data[0] = 32;
		data[1] = -108;
		data[3] = -17;
		data[4] = 100;
		data[5] = -28;
		data[6] = 16;
		data[7] = -43;
		data[8] = -8;
		data[9] = -32;
		data[10] = -108;
		data[11] = 101;
		data[12] = 111;
		data[13] = -49;
		data[14] = 43;
		data[15] = -122;
		data[16] = -16;
		data[17] = 68;
		data[18] = -16;
		data[19] = 41;
		data[20] = 84;
		data[21] = -76;
		data[22] = 64;
		data[23] = -78;
		data[24] = -88;
		data[25] = -48;
		data[26] = 69;
		data[27] = -50;
		data[28] = 22;
		data[29] = 31;
		data[30] = 27;
		data[31] = -65;
		data[32] = -67;
		data[33] = -68;
		data[34] = -96;
		data[35] = 35;
		data[36] = -124;
		data[37] = -43;
		data[38] = -80;
		data[39] = 117;
		data[40] = -101;
		data[41] = -65;
		data[42] = -83;
		data[43] = -66;
		data[44] = 14;
		data[45] = 104;
		data[46] = 12;
		data[47] = -115;
		data[48] = 17;
		data[49] = 38;
		data[50] = 11;
		data[51] = 115;
		data[52] = -12;
		data[53] = 20;
		data[54] = -123;
		data[55] = 69;
		data[56] = 72;
		data[57] = 112;
		data[58] = -15;
		data[59] = -85;
		data[60] = -1;
		data[61] = 127;
		data[62] = -83;
		data[63] = 30;
		data[64] = 96;
		data[65] = -44;
		data[66] = 71;
		data[67] = -125;
		data[68] = 36;
		data[69] = 36;
		data[70] = -27;
		data[71] = 90;
		data[72] = -7;
		data[73] = 31;
		data[74] = 27;
		data[75] = 94;
		data[76] = -18;
		data[77] = -56;
		data[78] = -120;
		data[79] = -19;
		data[80] = 113;
		data[81] = 65;
		data[82] = -15;
		data[83] = -82;
		data[84] = 91;
		data[85] = 49;
		data[86] = -36;
		data[87] = -86;
		data[88] = 41;
		data[89] = 47;
		data[90] = 75;
		data[91] = 14;
		data[92] = -98;
		data[93] = -104;
		data[94] = -71;
		data[95] = 61;
		data[96] = -127;
		data[97] = -79;
		data[98] = 33;
		data[99] = -98;
		data[100] = 11;
		data[101] = 70;
		data[102] = -13;
		data[103] = -6;
		data[104] = 25;
		data[105] = -1;
		data[106] = -69;
		data[107] = -2;
		data[108] = 78;
		data[109] = -87;
		data[110] = -118;
		data[111] = -114;
		data[112] = -112;
		data[113] = 36;
		data[114] = 90;
		data[115] = 78;
		data[116] = -5;
		data[117] = -111;
		data[118] = 103;
		data[119] = -54;
		data[120] = 73;
		data[121] = -114;
		data[122] = -94;
		data[123] = -82;
		data[124] = 126;
		data[125] = 120;
		data[126] = 60;
		data[127] = -99;
		data[128] = -31;
		data[129] = -47;
		data[130] = 113;
		data[131] = 67;
		data[132] = -28;
		data[133] = 100;
		data[134] = -76;
		data[135] = 26;
		data[136] = -71;
		data[137] = 95;
		data[138] = -37;
		data[139] = -98;
		data[140] = 46;
		data[141] = 9;
		data[142] = 41;
		data[143] = -83;
		data[144] = 49;
		data[145] = 1;
		data[146] = -79;
		data[147] = -18;
		data[148] = -101;
		data[149] = -10;
		data[150] = 108;
		data[151] = 37;
		data[152] = 40;
		data[153] = 80;
		data[154] = -66;
		data[155] = -117;
		data[156] = 31;
		data[157] = -97;
		data[158] = 61;
		data[159] = -3;
		data[160] = 65;
		data[161] = 113;
		data[162] = -31;
		data[163] = -34;
		data[164] = 75;
		data[165] = 6;
		data[166] = -125;
		data[167] = -11;
		data[168] = 24;
		data[170] = -85;
		data[171] = -5;
		data[172] = 79;
		data[173] = -81;
		data[174] = -1;
		data[175] = -50;
		data[176] = -48;
		data[177] = 100;
		data[179] = -13;
		data[180] = 116;
		data[181] = -108;
		data[182] = 81;
		data[183] = -59;
		data[184] = -56;
		data[185] = -16;
		data[186] = 29;
		data[187] = -18;
		data[188] = -66;
		data[189] = -72;
		data[190] = -4;
		data[191] = 93;
		data[192] = -95;
		data[193] = -106;
		data[194] = 53;
		data[195] = 3;
		data[196] = -92;
		data[197] = -92;
		data[198] = 12;
		data[199] = -107;
		data[200] = -72;
		data[201] = -96;
		data[202] = 72;
		data[203] = 27;
		data[204] = -81;
		data[205] = 15;
		data[206] = -125;
		data[207] = -82;
		data[208] = -80;
		data[209] = 4;
		data[210] = -33;
		data[211] = 83;
		data[212] = -108;
		data[213] = 116;
		data[214] = -91;
		data[215] = 101;
		data[216] = 104;
		data[217] = -112;
		data[218] = 102;
		data[219] = 75;
		data[220] = -33;
		data[221] = 95;
		data[222] = 127;
		data[223] = -67;
		data[224] = 1;
		data[225] = 49;
		data[226] = -95;
		data[227] = 30;
		data[228] = -117;
		data[229] = -58;
		data[230] = 89;
		data[231] = 122;
		data[232] = -103;
		data[233] = 127;
		data[234] = 59;
		data[235] = 126;
		data[236] = -50;
		data[237] = 41;
		data[238] = 22;
		data[239] = -51;
		data[240] = 81;
		data[241] = 97;
		data[242] = -111;
		data[243] = -50;
		data[244] = 123;
		data[245] = 22;
		data[246] = -114;
		data[247] = 74;
		data[248] = -55;
		data[249] = 15;
		data[250] = 107;
		data[251] = 46;
		data[252] = -2;
		data[253] = -7;
		data[254] = -28;
		data[255] = 29;
		data[256] = 97;
		data[257] = 81;
		data[258] = -63;
		data[259] = -66;
		data[260] = 43;
		data[261] = 38;
		data[262] = -72;
		data[263] = -43;
		data[264] = -8;
		data[265] = -32;
		data[266] = -121;
		data[267] = -37;
		data[268] = 111;
		data[269] = -49;
		data[270] = 53;
		data[271] = -18;
		data[272] = -16;
		data[273] = 68;
		data[274] = -116;
		data[275] = 19;
		data[276] = 84;
		data[277] = -76;
		data[278] = 35;
		data[279] = -91;
		data[280] = -88;
		data[281] = -48;
		data[282] = -2;
		data[283] = 11;
		data[284] = -97;
		data[285] = 31;
		data[286] = -80;
		data[287] = -66;
		data[288] = -128;
		data[289] = 52;
		data[290] = -26;
		data[291] = 35;
		data[292] = -124;
		data[293] = 68;
		data[294] = -8;
		data[295] = 117;
		data[296] = -104;
		data[297] = -128;
		data[298] = 125;
		data[299] = 123;
		data[300] = -49;
		data[301] = 47;
		data[302] = -67;
		data[303] = 78;
		data[304] = 80;
		data[305] = -28;
		data[306] = -29;
		data[307] = 115;
		data[308] = -12;
		data[309] = 20;
		data[310] = -36;
		data[311] = 69;
		data[312] = 72;
		data[313] = 112;
		data[314] = -26;
		data[315] = -85;
		data[316] = -1;
		data[317] = 127;
		data[318] = -14;
		data[319] = -35;
		data[320] = 33;
		data[321] = 17;
		data[322] = -127;
		data[323] = -2;
		data[324] = 107;
		data[325] = -31;
		data[326] = 23;
		data[327] = 21;
		data[328] = 56;
		data[329] = 32;
		data[330] = -104;
		data[331] = -101;
		data[332] = 47;
		data[333] = -113;
		data[334] = 46;
		data[335] = -19;
		data[336] = 113;
		data[337] = 65;
		data[338] = -15;
		data[339] = -82;
		data[340] = 91;
		data[341] = 49;
		data[342] = -46;
		data[343] = -86;
		data[344] = 41;
		data[345] = 47;
		data[346] = 75;
		data[347] = 14;
		data[348] = -98;
		data[349] = -104;
		data[350] = -89;
		data[351] = 61;
		data[352] = -127;
		data[353] = -79;
		data[354] = 33;
		data[355] = -98;
		data[356] = 11;
		data[357] = 65;
		data[358] = -65;
		data[359] = -6;
		data[360] = 25;
		data[361] = -1;
		data[362] = -69;
		data[363] = -2;
		data[364] = 78;
		data[365] = -88;
		data[366] = -11;
		data[367] = -114;
		data[368] = -112;
		data[369] = 36;
		data[370] = -95;
		data[371] = 78;
		data[372] = -5;
		data[373] = -111;
		data[374] = 103;
		data[375] = -54;
		data[376] = 73;
		data[377] = -113;
		data[378] = -35;
		data[379] = -82;
		data[380] = 126;
		data[381] = 120;
		data[382] = 60;
		data[383] = -99;
		data[384] = -31;
		data[385] = -42;
		data[386] = 118;
		data[387] = 62;
		data[388] = -85;
		data[389] = -95;
		data[390] = 87;
		data[391] = 26;
		data[392] = -71;
		data[393] = 94;
		data[394] = -109;
		data[395] = -98;
		data[396] = 46;
		data[397] = 8;
		data[398] = 108;
		data[399] = -83;
		data[400] = 49;
		data[401] = 6;
		data[402] = -24;
		data[403] = -18;
		data[404] = -101;
		data[405] = -15;
		data[406] = 7;
		data[407] = 106;
		data[408] = -23;
		data[409] = 110;
		data[410] = 93;
		data[411] = 78;
		data[412] = -34;
		data[413] = -40;
		data[414] = 92;
		data[415] = -3;
		data[416] = 65;
		data[417] = 118;
		data[418] = -51;
		data[419] = -93;
		data[420] = 4;
		data[421] = -60;
		data[422] = 107;
		data[423] = -11;
		data[424] = 24;
		data[426] = -1;
		data[427] = -5;
		data[428] = 79;
		data[429] = -81;
		data[430] = 27;
		data[431] = -50;
		data[432] = -48;
		data[433] = 100;
		data[434] = 71;
		data[435] = -13;
		data[436] = 116;
		data[437] = -108;
		data[438] = 33;
		data[439] = -59;
		data[440] = -56;
		data[441] = -16;
		data[442] = 32;
		data[443] = -18;
		data[444] = -66;
		data[445] = -72;
		data[446] = -4;
		data[447] = 93;
		data[448] = -95;
		data[449] = -106;
		data[450] = 55;
		data[451] = 3;
		data[452] = -92;
		data[453] = -92;
		data[454] = 39;
		data[455] = -38;
		data[456] = 121;
		data[457] = -97;
		data[458] = -101;
		data[459] = -34;
		data[460] = 110;
		data[461] = 73;
		data[462] = 8;
		data[463] = 109;
		data[464] = -15;
		data[465] = -63;
		data[466] = 113;
		data[467] = 46;
		data[468] = -37;
		data[469] = -74;
		data[470] = 89;
		data[471] = 42;
		data[472] = -87;
		data[473] = -81;
		data[474] = -53;
		data[475] = -114;
		data[476] = 30;
		data[477] = 25;
		data[478] = 49;
		data[479] = 126;
		data[480] = 64;
		data[481] = -12;
		data[482] = 62;
		data[483] = 30;
		data[484] = -117;
		data[485] = -63;
		data[486] = 55;
		data[487] = 122;
		data[488] = -103;
		data[489] = 126;
		data[490] = 12;
		data[491] = 126;
		data[492] = -50;
		data[493] = 40;
		data[494] = 76;
		data[495] = -51;
		data[496] = 81;
		data[497] = 102;
		data[498] = -92;
		data[499] = -77;
		data[500] = 52;
		data[501] = -44;
		data[502] = 83;
		data[503] = 74;
		data[504] = -55;
		data[505] = 15;
		data[506] = 107;
		data[507] = 46;
		data[508] = -2;
		data[509] = -7;
		data[510] = -112;
		data[511] = -34;
		data[512] = 32;
		data[513] = -108;
		data[514] = -92;
		data[515] = -66;
		data[516] = 43;
		data[517] = 33;
		data[518] = -41;
		data[519] = -102;
		data[520] = 57;
		data[521] = -34;
		data[522] = 104;
		data[523] = 30;
		data[524] = -82;
		data[525] = -120;
		data[526] = -20;
		data[527] = 45;
		data[528] = -79;
		data[529] = -122;
		data[530] = 3;
		data[531] = 19;
		data[532] = 84;
		data[533] = -76;
		data[534] = 111;
		data[535] = -22;
		data[536] = 105;
		data[537] = -17;
		data[538] = -117;
		data[539] = -50;
		data[540] = 94;
		data[541] = 88;
		data[542] = -17;
		data[543] = 125;
		data[544] = -63;
		data[545] = -15;
		data[546] = 97;
		data[547] = 94;
		data[548] = -53;
		data[549] = -127;
		data[550] = 107;
		data[551] = 58;
		data[552] = 89;
		data[553] = -65;
		data[554] = -5;
		data[555] = -66;
		data[556] = 14;
		data[557] = 104;
		data[558] = 33;
		data[559] = -115;
		data[560] = 17;
		data[561] = 33;
		data[562] = 81;
		data[563] = 14;
		data[564] = -69;
		data[565] = -47;
		data[566] = 53;
		data[567] = 10;
		data[568] = -119;
		data[569] = 79;
		data[570] = 43;
		data[571] = 110;
		data[572] = 62;
		data[573] = 57;
		data[574] = 94;
		data[575] = -35;
		data[576] = 33;
		data[577] = 17;
		data[578] = -127;
		data[579] = -2;
		data[580] = 107;
		data[581] = -26;
		data[582] = 21;
		data[583] = 90;
		data[584] = -7;
		data[585] = 31;
		data[586] = 27;
		data[587] = 94;
		data[588] = -18;
		data[589] = -55;
		data[590] = -84;
		data[591] = -19;
		data[592] = 113;
		data[593] = 65;
		data[594] = -15;
		data[595] = -82;
		data[596] = 91;
		data[597] = 54;
		data[598] = -54;
		data[599] = -86;
		data[600] = 41;
		data[601] = 47;
		data[602] = 75;
		data[603] = 14;
		data[604] = -98;
		data[605] = -103;
		data[606] = -68;
		data[607] = 61;
		data[608] = -127;
		data[609] = -79;
		data[610] = 33;
		data[611] = -98;
		data[612] = 11;
		data[613] = 70;
		data[614] = -59;
		data[615] = -6;
		data[616] = 25;
		data[617] = -1;
		data[618] = -69;
		data[619] = -2;
		data[620] = 78;
		data[621] = -87;
		data[622] = -100;
		data[623] = 77;
		data[624] = -47;
		data[625] = -31;
		data[626] = 17;
		data[627] = 78;
		data[628] = -5;
		data[629] = -106;
		data[630] = 16;
		data[631] = -54;
		data[632] = 73;
		data[633] = -113;
		data[634] = -21;
		data[635] = -82;
		data[636] = 126;
		data[637] = 121;
		data[638] = 106;
		data[639] = -99;
		data[640] = -31;
		data[641] = -47;
		data[642] = 65;
		data[643] = 62;
		data[644] = -85;
		data[645] = -90;
		data[646] = 38;
		data[647] = 26;
		data[648] = -71;
		data[649] = 95;
		data[650] = -37;
		data[651] = -98;
		data[652] = 46;
		data[653] = 8;
		data[654] = 42;
		data[655] = -83;
		data[656] = 49;
		data[657] = 1;
		data[658] = -79;
		data[659] = -18;
		data[660] = -101;
		data[661] = -15;
		data[662] = 67;
		data[663] = 106;
		data[664] = -23;
		data[665] = 111;
		data[666] = 11;
		data[667] = 78;
		data[668] = -34;
		data[669] = -40;
		data[670] = 25;
		data[671] = -3;
		data[672] = 65;
		data[673] = 113;
		data[674] = -31;
		data[675] = -34;
		data[676] = 75;
		data[677] = 1;
		data[678] = -116;
		data[679] = -70;
		data[680] = -39;
		data[681] = 63;
		data[682] = 123;
		data[683] = 62;
		data[684] = -114;
		data[685] = -23;
		data[686] = -86;
		data[687] = 13;
		data[688] = -111;
		data[689] = -95;
		data[690] = -47;
		data[691] = -114;
		data[692] = 59;
		data[693] = 86;
		data[694] = -62;
		data[695] = -118;
		data[696] = 9;
		data[697] = -49;
		data[698] = -85;
		data[699] = -18;
		data[700] = -66;
		data[701] = -71;
		data[702] = -41;
		data[703] = 93;
		data[704] = -95;
		data[705] = -111;
		data[706] = 1;
		data[707] = 126;
		data[708] = -21;
		data[709] = 102;
		data[710] = -114;
		data[711] = -38;
		data[712] = 121;
		data[713] = -97;
		data[714] = -101;
		data[715] = -34;
		data[716] = 110;
		data[717] = 73;
		data[718] = 4;
		data[719] = 109;
		data[720] = -15;
		data[721] = -63;
		data[722] = 113;
		data[723] = 46;
		data[724] = -37;
		data[725] = -74;
		data[726] = 93;
		data[727] = 42;
		data[728] = -87;
		data[729] = -81;
		data[730] = -53;
		data[731] = -114;
		data[732] = 30;
		data[733] = 25;
		data[734] = 31;
		data[735] = -67;
		data[736] = 1;
		data[737] = 49;
		data[738] = -95;
		data[739] = 30;
		data[740] = -117;
		data[741] = -58;
		data[742] = 59;
		data[743] = 122;
		data[744] = -103;
		data[745] = 127;
		data[746] = 59;
		data[747] = 126;
		data[748] = -50;
		data[749] = 41;
		data[750] = 17;
		data[751] = -51;
		data[752] = 81;
		data[753] = 97;
		data[754] = -111;
		data[755] = -50;
		data[756] = 123;
		data[757] = 22;
		data[758] = -10;
		data[759] = 5;
		data[760] = 8;
		data[761] = 48;
		data[762] = 2;
		data[763] = -21;
		data[764] = 63;
		data[765] = -65;
		data[766] = -45;
		data[767] = -34;
		data[768] = 32;
		data[769] = -108;
		data[770] = -65;
		data[771] = -66;
		data[772] = 43;
		data[773] = 33;
		data[774] = -41;
		data[775] = -102;
		data[776] = 57;
		data[777] = -34;
		data[778] = 92;
		data[779] = -37;
		data[780] = 111;
		data[781] = -49;
		data[782] = -101;
		data[783] = -18;
		data[784] = -16;
		data[785] = 71;
		data[786] = 53;
		data[787] = -83;
		data[788] = 84;
		data[789] = -76;
		data[790] = 64;
		data[791] = 20;
		data[792] = -88;
		data[793] = -48;
		data[794] = 68;
		data[795] = -126;
		data[796] = -97;
		data[797] = 31;
		data[798] = 27;
		data[799] = 55;
		data[800] = -128;
		data[801] = 52;
		data[802] = -96;
		data[803] = -87;
		data[804] = -124;
		data[805] = 68;
		data[806] = -80;
		data[807] = -14;
		data[808] = -104;
		data[809] = -128;
		data[810] = 52;
		data[811] = -9;
		data[812] = -49;
		data[813] = 47;
		data[814] = -53;
		data[815] = 77;
		data[816] = 80;
		data[817] = -28;
		data[818] = -112;
		data[819] = -11;
		data[820] = -12;
		data[821] = 20;
		data[822] = -32;
		data[823] = -64;
		data[824] = 72;
		data[825] = 112;
		data[826] = -28;
		data[827] = 28;
		data[828] = 78;
		data[829] = 40;
		// This assignment has to come before refFieldValue runs, because that method reads
		// constantTable; the static block calls the two methods in that order.
		constantTable = decrypt(data);
	}

	/**
	 * Command fields[33] with one byte.
	 */
	public final void sendByteS(int value) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[33]);
			packet.getOutput().writeByte(value);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Creates the shared object on the first call and returns that same object on every later
	 * call.
	 */
	public static Network getInstance() {
		if (instance == null) {
			instance = new Network();
		}

		return instance;
	}

	/**
	 * Sub-command fields[114] with one UTF string.
	 */
	public final void sendStringY(String s) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[114]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[87] with the local actor's facing value as a byte, read at send time.
	 */
	public final void sendPlayerId() {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[87]);
			packet.getOutput().writeByte(Actor.getInstance().facing);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[109] with no payload.
	 */
	public final void sendEmptyPacketHy() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[109]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[58]: value as an int, a count byte of non-null items, then their weights.
	 * Example: [X, null, Y] writes value, 2, X.weight, Y.weight. The counting pass and the writing
	 * pass skip exactly the same slots, so the count always matches the bytes that follow.
	 */
	public final void sendCountAndPieces(int value, Item2[] items) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[58]);
			packet.getOutput().writeInt(value);
			int count = fields[1];
			int i = fields[1];

			while (i < items.length) {
				if (items[i] != null) {
					++count;
				}

				++i;
			}

			packet.getOutput().writeByte(count);
			i = fields[1];

			while (i < items.length) {
				if (items[i] != null) {
					packet.getOutput().writeByte(items[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[44] with no payload.
	 */
	public final void sendEmptyPacketHe() {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[44]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Closes the menu, then sends command fields[8] with the item's weight and the weights of
	 * targets in category fields[6], fields[7] or fields[9], scanning the whole array rather than
	 * the first fields[3] slots.
	 */
	public final void sendPieceAndTargetsC(Item2 item, Item2[] targets) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[8]);
			packet.getOutput().writeByte(item.weight);
			int i = fields[1];

			while (i < targets.length) {
				if (targets[i] != null && (targets[i].template.category == fields[6] || targets[i].template.category == fields[7]
						|| targets[i].template.category == fields[9])) {
					packet.getOutput().writeByte(targets[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[78] with one int.
	 */
	public final void sendIntAh(int idx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[78]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[101]: the string, buf's length as an int, the raw bytes, then mode
	 * as one byte. The length prefix lets the receiver read exactly buf.length bytes before mode;
	 * a 3-byte buf adds 4 + 3 + 1 bytes after the string.
	 */
	public final void sendBytesPayload(String s, byte[] buf, byte mode) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[101]);
			packet.getOutput().writeUTF(s);
			packet.getOutput().writeInt(buf.length);
			packet.getOutput().write(buf);
			packet.getOutput().write(mode);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[45] with no payload.
	 */
	public final void sendEmptyPacketHf() {
		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[45]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[131]; the short argument goes out through writeByte, so it takes one byte on
	 * the wire.
	 */
	public final void sendByteH(short val) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[131]);
			packet.getOutput().writeByte(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[139] with the constant fields[1], then type, both as bytes.
	 */
	public final void sendByteAG(int type) {

		try {
			Packet packet;
			(packet = new Packet((byte) fields[139])).getOutput().writeByte(fields[1]);
			packet.getOutput().writeByte(type);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extended sub-code fields[89] with one boolean byte.
	 */
	public final void sendBoolean(boolean val) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[89]);
			packet.getOutput().writeBoolean(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[12] with a flag fixed to fields[1] != 0, the item's weight, then a weight
	 * byte for each non-null entry of itemsB; sendPieceAndTargetsFlag sends the same layout with a
	 * flag chosen by the caller.
	 */
	public final void sendPieceAndTargetsB(Item2 item, Item2[] itemsB) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[12]);
			packet.getOutput().writeBoolean(fields[1] != 0);
			packet.getOutput().writeByte(item.weight);
			int i = fields[1];

			while (i < itemsB.length) {
				if (itemsB[i] != null) {
					packet.getOutput().writeByte(itemsB[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[133] with b and then s, each written as one byte.
	 */
	public final void sendByteAndShort(byte b, short s) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[133]);
			packet.getOutput().writeByte(b);
			packet.getOutput().writeByte(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[43] with one int.
	 */
	public final void sendIntAB(int idx) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[43]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[28]: value as an int, then itemIndex as a byte.
	 */
	public final void sendIntAndByteP(int value, int itemIndex) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[28]);
			packet.getOutput().writeInt(value);
			packet.getOutput().writeByte(itemIndex);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[118] with one int.
	 */
	public final void sendIntAy(int idx) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[118]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[90] with an empty payload.
	 */
	public final void sendEmptyPacketHs() {
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[90]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[27] with type, then slot, as bytes.
	 */
	public final void sendTwoBytesO(int type, int slot) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[27]);
			packet.getOutput().writeByte(type);
			packet.getOutput().writeByte(slot);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[72] with no payload.
	 */
	public final void sendEmptyPacketHm() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[72]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[110] with one int.
	 */
	public final void sendIntAt(int idx) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[110]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[11] with the string and a trailing constant byte fields[1], the same bytes
	 * sendStringK produces for the same string.
	 */
	public final void sendStringAndZero(String s, int value) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[11]);
			packet.getOutput().writeUTF(s);
			packet.getOutput().writeByte(fields[1]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sends command fields[14] with x and y as shorts only when at least one of them differs from
	 * the last sent pair. Example: after (10, 5), a call with (10, 5) returns at once, while (10,
	 * 6) sends and stores (10, 6). Both values start at 0, so a first call with (0, 0) sends
	 * nothing.
	 */
	public final void sendPositionIfChanged(int x, int y) {
		try {
			if (x - this.lastX == 0 && y - this.lastY == 0) {
				return;
			}

			Packet packet;
			(packet = new Packet((byte) fields[14])).getOutput().writeShort(x);
			packet.getOutput().writeShort(y);
			// The stored pair is updated before send, so it reflects the packet just built even if
			// send then throws.
			this.lastX = x;
			this.lastY = y;
			this.manager.send(packet);
			packet.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a packet under outer command fields[18] and writes the given sub-code first; if the
	 * write fails it prints the trace and returns null.
	 */
	private static Packet createExtendedMessage(byte command) {

		try {
			Packet packet = new Packet((byte) fields[18]);
			extendedCommandLog.concat(String.valueOf(command));
			packet.getOutput().writeByte(command);
			return packet;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sub-command fields[91] with cmd as a byte and value as an int.
	 */
	public final void sendIntAndInt(int cmd, int value) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[91]);
			packet.getOutput().writeByte(cmd);
			packet.getOutput().writeInt(value);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[102] with one UTF string.
	 */
	public final void sendStringX(String s) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[102]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[100] with user, then pass, as UTF strings.
	 */
	public final void sendTwoStringsK(String user, String pass) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[100]);
			packet.getOutput().writeUTF(user);
			packet.getOutput().writeUTF(pass);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Closes the menu, then sends command fields[2] with the same two-pass layout as sendPieceIds
	 * but over the whole array: the first item in category fields[4] or fields[5], then every item
	 * in fields[6] or fields[7].
	 */
	public final void sendPiecesE(Item2[] items) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[2]);

			int i;
			for (i = fields[1]; i < items.length; ++i) {
				// continue skips null slots and other categories; the break after the first write
				// keeps this pass to one byte.
				if (items[i] == null || items[i].template.category != fields[4] && items[i].template.category != fields[5]) {
					continue;
				}

				packet.getOutput().writeByte(items[i].weight);
				break;
			}

			for (i = fields[1]; i < items.length; ++i) {
				if (items[i] == null || items[i].template.category != fields[6] && items[i].template.category != fields[7]) {
					continue;
				}

				packet.getOutput().writeByte(items[i].weight);
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[32] with one byte.
	 */
	public final void sendByteR(int itemIdx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[32]);
			packet.getOutput().writeByte(itemIdx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[85] with one UTF string; sendByteAo uses fields[85] as an extended
	 * sub-code with a byte.
	 */
	public final void sendStringAa(String s) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[85]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[85] with itemId as a byte.
	 */
	public final void sendByteAo(int itemId) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[85]);
			packet.getOutput().writeByte(itemId);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[82] with one int.
	 */
	public final void sendIntAl(int idx) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[82]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Closes the menu, then sends command fields[0] with a weight byte for each non-null item, the
	 * same layout as sendPiecesA.
	 */
	public final void sendPiecesD(Item2[] items) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[0]);
			int i = fields[1];

			while (i < items.length) {
				if (items[i] != null) {
					packet.getOutput().writeByte(items[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Packs each group of four characters of constantTable into one int, the first character
	 * highest. Characters left over that do not fill a group are dropped, so 10 characters give 2
	 * ints. It has to run after refField has set constantTable.
	 */
	private static void refFieldValue() {
		String str = constantTable;
		int count = str.length() / 4;
		fields = new int[count];

		for (int i = 0; i < count; ++i) {
			// Example: characters with codes 0, 1, 2 and 3 give 0x00010203 = 66051. The parts are
			// ORed without masking, so a character above 255 would also set bits of the
			// neighbouring byte.
			fields[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8
					| str.charAt(i * 4 + 3);
		}
	}

	/**
	 * Sub-command fields[29] with idx as a byte; sendByteShortQ uses fields[29] as an extended
	 * sub-code.
	 */
	public final void sendByteAm(int idx) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[29]);
			packet.getOutput().writeByte(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[29]: byteValue as a byte, then shortValue as a short.
	 */
	public final void sendByteShortQ(int byteValue, int shortValue) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[29]);
			packet.getOutput().writeByte(byteValue);
			packet.getOutput().writeShort(shortValue);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Treats the last two bytes of data as a big-endian 16-bit checksum and decodes the rest byte
	 * by byte, mixing in the position and two entries of key chosen from i. It recomputes the
	 * checksum over the decoded bytes and returns them as UTF-8 text only when the two match. A
	 * mismatch or a decoding error gives an empty string instead of an exception.
	 */
	private static String decrypt(byte[] data) {
		int length = data.length - 2;
		byte[] output = new byte[length];
		byte[] key = new byte[] {};

		for (int i = 0; i < length; ++i) {
			// Each output byte XORs the input with (i * 13 & 255) and key[(i * 7 + 3) & 15], then
			// subtracts key[i & 15] modulo 256; both key indices stay within 0 to 15.
			output[i] = (byte) ((data[i] & 255 ^ (i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255))
					- (key[i & 15] & 255) & 255);
		}

		int checksum = 0;

		for (int i = 0; i < length; ++i) {
			// Rolling hash kept to 16 bits: for decoded bytes 1 and 2 it goes 1, then 1 * 31 + 2 =
			// 33.
			checksum = checksum * 31 + (output[i] & 255) & '\uffff';
		}

		// The trailer is read high byte first, so trailer bytes 0 and 33 give 33, which matches
		// that example.
		int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
		if (checksum != expected) {
			return "";
		} else {
			try {
				return new String(output, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * Command fields[42] with the chatMode short and the message string, without the trailing byte
	 * that sendShortStringByte adds.
	 */
	public final void sendShortString(short chatMode, String msg) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[42]);
			packet.getOutput().writeShort(chatMode);
			packet.getOutput().writeUTF(msg);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[11] with the message and the constant byte fields[1].
	 */
	public final void sendStringK(String msg) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[11]);
			packet.getOutput().writeUTF(msg);
			packet.getOutput().writeByte(fields[1]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[84] with one byte; sendStringZ uses fields[84] as a sub-command
	 * with a string.
	 */
	public final void sendByteAn(int itemIdx) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[84]);
			packet.getOutput().writeByte(itemIdx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[121] with no payload.
	 */
	public final void sendEmptyPacketHC() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[121]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[41] with one short.
	 */
	public final void sendShortG(short val) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[41]);
			packet.getOutput().writeShort(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Closes the menu and writes command fields[128] with the item's weight and the weights of
	 * pieces in category fields[129]. It sends only when at least fields[0] pieces matched;
	 * otherwise it shows StringTable.notEnoughItems and the packet is just closed. Example: two
	 * matches against a threshold of three send nothing.
	 */
	public final void sendPieceAndPiecesD(Item2 item, Item2[] pieces) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[128]);
			packet.getOutput().writeByte(item.weight);
			int count = fields[1];
			int i = fields[1];

			while (i < pieces.length) {
				if (pieces[i] != null && pieces[i].template.category == fields[129]) {
					packet.getOutput().writeByte(pieces[i].weight);
					++count;
				}

				++i;
			}

			// count includes only the matching pieces, not the leading item.
			if (count >= fields[0]) {
				this.manager.send(packet);
			} else {
				GameCanvas2.showMessage(StringTable.notEnoughItems);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[96] with one UTF string.
	 */
	public final void sendStringU(String s) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[96]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[38] with one short.
	 */
	public final void sendShortV(int value) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[38]);
			packet.getOutput().writeShort(value);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[24] with type, then skillIndex, as bytes; the catch block prints nothing.
	 */
	public final void sendTwoBytesM(int type, int skillIndex) {

		Packet packet = new Packet((byte) fields[24]);

		try {
			packet.getOutput().writeByte(type);
			packet.getOutput().writeByte(skillIndex);
			this.manager.send(packet);
			packet.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Command fields[80] with one int.
	 */
	public final void sendIntAj(int idx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[80]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Starts a packet under outer command fields[17] and writes the given sub-code first;
	 * sendStringAndBytes and sendStringM build the same two header bytes by hand. If the write
	 * fails it prints the trace and returns null.
	 */
	private static Packet createSubCommandMessage(byte command) {

		try {
			Packet packet = new Packet((byte) fields[17]);
			subCommandLog.concat(String.valueOf(command));
			packet.getOutput().writeByte(command);
			return packet;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sub-command fields[127] carrying only World.selectedIndex as a byte.
	 */
	public final void sendEmptyPacketHG() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[127]);
			packet.getOutput().writeByte(World.selectedIndex);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[23] with no payload; unlike the other senders it has no try block around the
	 * send.
	 */
	public final void sendEmptyPacketHb() {

		Packet packet = new Packet((byte) fields[23]);
		this.manager.send(packet);
		packet.close();
	}

	/**
	 * Closes the menu, then sends command fields[12] with the flag as a boolean byte, the item's
	 * weight and a weight byte for each non-null target.
	 */
	public final void sendPieceAndTargetsFlag(Item2 item, Item2[] targets, boolean flag) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[12]);
			packet.getOutput().writeBoolean(flag);
			packet.getOutput().writeByte(item.weight);
			int i = fields[1];

			while (i < targets.length) {
				if (targets[i] != null) {
					packet.getOutput().writeByte(targets[i].weight);
				}

				++i;
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[36] with an empty payload.
	 */
	public final void sendEmptyPacketHd() {
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[36]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Closes the menu, then sends command fields[15] with cmd and itemIdx as bytes and value as a
	 * short only when it exceeds fields[14]; sendByteShortD does the same without closing the
	 * menu.
	 */
	public final void sendByteShortE(int cmd, int itemIdx, int value) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[15]);
			packet.getOutput().writeByte(cmd);
			packet.getOutput().writeByte(itemIdx);
			if (value > fields[14]) {
				packet.getOutput().writeShort(value);
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[117] with one int.
	 */
	public final void sendIntAx(int idx) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[117]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[106] with no payload.
	 */
	public final void sendEmptyPacketHv() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[106]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[79] with one int.
	 */
	public final void sendIntAi(int idx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[79]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[108] with no payload.
	 */
	public final void sendEmptyPacketHx() {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[108]);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Closes the menu, then sends command fields[135] with mode first; what follows depends on
	 * mode. Mode 0 adds source, target and every non-null item's weight. Mode fields[14] adds
	 * target and the items. Mode fields[60] or fields[136] adds target only. Any other mode sends
	 * the mode byte alone. Only the branch taken reads its arguments, so source is not touched
	 * unless mode is 0.
	 */
	public final void sendMoveCommand(byte mode, Item2 source, Item2 target, Item2[] items) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[135]);
			packet.getOutput().writeByte(mode);
			int i;
			if (mode == 0) {
				packet.getOutput().writeByte(source.weight);
				packet.getOutput().writeByte(target.weight);
				i = fields[1];

				while (i < items.length) {
					if (items[i] != null) {
						packet.getOutput().writeByte(items[i].weight);
					}

					++i;
				}
			} else if (mode == fields[14]) {
				packet.getOutput().writeByte(target.weight);
				i = fields[1];

				while (i < items.length) {
					if (items[i] != null) {
						packet.getOutput().writeByte(items[i].weight);
					}

					++i;
				}
			} else if (mode == fields[60] || mode == fields[136]) {
				packet.getOutput().writeByte(target.weight);
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Sub-command fields[84] with one UTF string.
	 */
	public final void sendStringZ(String s) {

		Packet packet = null;

		try {
			packet = createSubCommandMessage((byte) fields[84]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[99] with one UTF string.
	 */
	public final void sendStringW(String s) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[99]);
			packet.getOutput().writeUTF(s);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[51] with slotIdx as an int.
	 */
	public final void sendIntSlotAa(int slotIdx) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[51]);
			packet.getOutput().writeInt(slotIdx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Extended sub-code fields[112] with one int.
	 */
	public final void sendIntAv(int idx) {

		Packet packet = null;

		try {
			packet = createExtendedMessage((byte) fields[112]);
			packet.getOutput().writeInt(idx);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Closes the menu, then sends command fields[49] with the item's weight byte.
	 */
	public final void sendPieceIp(Item2 item) {

		GameCanvas2.menuScreen.closeMenu();
		Packet packet = null;

		try {
			packet = new Packet((byte) fields[49]);
			packet.getOutput().writeByte(item.weight);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[92] with one byte.
	 */
	public final void sendByteAq(int val) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[92]);
			packet.getOutput().writeByte(val);
			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Command fields[15] with cmd and itemIdx as bytes and value as a short only when it is above
	 * fields[14]; it leaves the menu open.
	 */
	public final void sendByteShortD(int cmd, int itemIdx, int value) {

		Packet packet = null;

		try {
			packet = new Packet((byte) fields[15]);
			packet.getOutput().writeByte(cmd);
			packet.getOutput().writeByte(itemIdx);
			if (value > fields[14]) {
				packet.getOutput().writeShort(value);
			}

			this.manager.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			packet.close();
		}
	}

	static {
		// refField decodes constantTable and refFieldValue parses it, so this order is required;
		// running at class initialization means fields is ready before any send method or
		// getInstance runs.
		refField();
		refFieldValue();
	}
}
