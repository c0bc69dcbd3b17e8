/*
 * Builds and sends the client's outgoing game messages, one public method per message kind. Each
 * method makes a Packet whose id comes from the static numbers table, writes its fields in a fixed
 * order through getOutput(), hands it to the shared NetworkConnection and then closes it. The
 * private startPacket, openPacket and beginPacket calls start three message families: an outer id
 * (numbers[16], numbers[17] or numbers[18]) followed by a sub-id byte, so one sub-id means
 * different messages in different families. The static initializer must build the decoded strings
 * and then the numbers table before any sender runs, because every id is read from that table. The
 * only mutable instance state is lastX and lastY, which sendPositionIfChanged uses to drop
 * repeated positions, and instance() hands out one shared object.
 */
package game;

import java.io.IOException;

public final class Network {
    /**
     * Table of ints built once by initNumbers; every packet id, sub-id, category code and
     * threshold in this class is read from it by index, so changing the order of its entries
     * changes what each method puts on the wire.
     */
    private static int[] numbers;

    /**
     * Key passed to RMS.loadRMSString in sendLoginDetails; the value stored under it becomes the
     * sixth string of that message.
     */
    private static String rmsKey;
    /**
     * Last of the four text pieces sendFourBytes joins between its arguments, placed before the
     * third byte value.
     */
    private static String formatEnd;
    /**
     * Text piece sendFourBytes places between the first and second byte values.
     */
    private static String formatTail;
    /**
     * Text paired with beginPacket, which concatenates the sub-id onto it.
     */
    private static String prefixC;
    /**
     * Name of the system property whose value sendLogin writes as a string field.
     */
    private static String propertyKey;
    /**
     * First text piece sendFourBytes puts ahead of the packet id.
     */
    private static String formatHead;
    /**
     * Text piece sendFourBytes places between the packet id and the first value.
     */
    private static String formatMid;
    private static int opaqueFlag;
    /**
     * Text paired with openPacket, which concatenates the sub-id onto it.
     */
    private static String prefixB;
    /**
     * Text paired with startPacket, which concatenates the sub-id onto it.
     */
    private static String prefixA;
    /**
     * Decoded text that initStrings fills and initNumbers slices, four chars per entry, into the
     * numbers table.
     */
    private static String encodedTable;
    /**
     * Last y sent by sendPositionIfChanged; starts at 0, so a first report of (0, 0) matches it
     * and is dropped.
     */
    private int lastY;
    /**
     * Last x sent by sendPositionIfChanged; updated only when a packet is actually built for a
     * changed position.
     */
    private int lastX;
    /**
     * Shared object created on the first call to instance() and returned by every later call.
     */
    private static Network instance;
    /**
     * Connection taken from NetworkConnection.getInstance() when this object is built; every
     * sender passes its finished packet to it.
     */
    private NetworkConnection connection = NetworkConnection.getInstance();

    static {
        // Must run first: it sets encodedTable, which initNumbers reads, so swapping the two calls
        // would leave initNumbers reading a null table.
        initStrings();
        // Once this returns, each index the senders use must exist in numbers, or the sender hits
        // an ArrayIndexOutOfBoundsException when called.
        initNumbers();
    }

    /**
     * Writes the seven strings in argument order under the flat id numbers[134], then sends and
     * closes on success.
     */
    public final void sendStrings7(String first, String second, String third, String fourth, String fifth, String sixth, String seventh) {

        try {
            // writeUTF emits a two-byte length and then modified UTF-8 bytes, so each of the seven
            // strings must encode to at most 65535 bytes or the write throws and the catch prints
            // it.
            Packet packet;
            (packet = new Packet((byte) numbers[134])).getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            packet.getOutput().writeUTF(third);
            packet.getOutput().writeUTF(fourth);
            packet.getOutput().writeUTF(fifth);
            packet.getOutput().writeUTF(sixth);
            packet.getOutput().writeUTF(seventh);
            this.connection.send(packet);
            // Close sits inside the try after send, so it runs only when every write and the send
            // succeeded.
            packet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendByte(int value) {

        // Declared outside the try so the finally block can reach it and close the packet on both
        // the normal and the failing path.
        Packet packet = null;

        try {
            // beginPacket family (outer id numbers[18]) with sub-id numbers[103]; the same sub-id
            // under openPacket is sendStringAB, a different message.
            packet = this.beginPacket((byte) numbers[103]);
            // writeByte keeps only the low 8 bits, so a value of 300 goes out as 44 and -1 as 255.
            packet.getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestRefresh() {

        Packet packet = null;

        try {
            // No payload: the message is just outer id numbers[17] followed by sub-id
            // numbers[116].
            packet = this.openPacket((byte) numbers[116]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestProfile() {

        Packet packet = null;

        try {
            // Another payload-free openPacket message, told apart from the others only by its
            // sub-id numbers[75].
            packet = this.openPacket((byte) numbers[75]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * The third argument is not written; the payload is the two bytes first and second under the
     * flat id numbers[69].
     */
    public final void sendBytePair(int first, int second, int unused) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[69])).getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            // Sent with only two bytes after the id, in argument order.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteTriple(int first, int second, int third) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[88]; beginPacket with the same sub-id is requestR,
            // which carries no payload.
            packet = this.openPacket((byte) numbers[88]);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            // Three single bytes in argument order, each cut to its low 8 bits.
            packet.getOutput().writeByte(third);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringPair(String first, String second) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[98])).getOutput().writeUTF(first);
            // Two length-prefixed strings under the flat id numbers[98], first then second.
            packet.getOutput().writeUTF(second);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendFlagByte(int flag) {

        // Flat id numbers[53] with one byte; a flag above 255 loses its high bits.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[53])).getOutput().writeByte(flag);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntC(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[47]; openPacket with the same sub-id is sendIntPair,
            // which carries two ints.
            packet = this.beginPacket((byte) numbers[47]);
            // writeInt is big-endian, four bytes, so 258 goes out as 0, 0, 1, 2.
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void acceptTradeInvitation(int value) {

        // Flat id numbers[50] carrying one int; declineTradeInvite and cancelTrade use their own
        // ids with no payload.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[50])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendShortByte(int shortValue, int byteValue) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[26]; openPacket with that sub-id is
            // requestMonsterSprite, which sends a short alone.
            packet = this.beginPacket((byte) numbers[26]);
            // writeShort keeps the low 16 bits, big-endian, so 70000 goes out as 4464 (0x1170).
            packet.getOutput().writeShort(shortValue);
            packet.getOutput().writeByte(byteValue);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntB(int value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[122] followed by one big-endian int.
            packet = this.openPacket((byte) numbers[122]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringR(String text) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[94] followed by one length-prefixed string.
            packet = this.beginPacket((byte) numbers[94]);
            packet.getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringN(String text) {

        // Flat id numbers[77] carrying only the text.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[77])).getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestC() {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[35] and nothing after it.
            packet = this.beginPacket((byte) numbers[35]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void declineTradeInvite() {

        Packet packet = null;

        try {
            // Flat id numbers[55] with no payload; cancelTrade uses numbers[56] in the same way.
            packet = new Packet((byte) numbers[55]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Returns the one shared Network, building it on the first call; its connection field is
     * filled at that moment from NetworkConnection.getInstance().
     */
    public static Network instance() {

        if (instance == null) {
            instance = new Network();
        }

        return instance;
    }

    /**
     * Sends the client description in the startPacket family under sub-id numbers[19];
     * sendLoginDetails calls this before its own packet, so the two messages go out in that order.
     */
    public final void sendLogin() {

        try {
            // Field order: client type, scale, a flag, screen width and height, first-run flag,
            // touch flag, a system property, numbers[1] as a byte and again as an int, language
            // id, version number, version name.
            Packet packet;
            (packet = startPacket((byte) numbers[19])).getOutput().writeByte(GameMidlet.clientType);
            packet.getOutput().writeByte(ScaledGraphics.scale);
            packet.getOutput().writeBoolean(MainCanvas.enabledFlag);
            packet.getOutput().writeInt(MainCanvas.screenWidth);
            packet.getOutput().writeInt(MainCanvas.screenHeight);
            packet.getOutput().writeBoolean(TextEditor.firstRunDone);
            packet.getOutput().writeBoolean(MainCanvas.touchEnabled);
            // System.getProperty returns null when the property is not set, and writeUTF then
            // throws a NullPointerException, which this method's IOException catch does not stop,
            // so it reaches the caller.
            packet.getOutput().writeUTF(System.getProperty(propertyKey));
            // The same table entry is written twice, once as one byte and once as a four-byte int.
            packet.getOutput().writeByte(numbers[1]);
            packet.getOutput().writeInt(numbers[1]);
            packet.getOutput().writeByte(Strings.languageId);
            packet.getOutput().writeInt(GameMidlet.clientVersion);
            packet.getOutput().writeUTF(GameMidlet.clientVersionName);
            this.connection.send(packet);
            // Close runs only when every write and the send completed.
            packet.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the flat id numbers[13] and layout with sendByteInt; this one also clears the input
     * fields first.
     */
    public final void sendLevelUp(int skill, int pts) {

        // Input fields are cleared before the packet is built, so they are cleared even when
        // writing or sending then fails.
        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[13])).getOutput().writeByte(skill);
            // The int follows the skill byte only when pts exceeds numbers[14]; otherwise the
            // packet ends after one byte, so the two forms differ only in length.
            if (pts > numbers[14]) {
                packet.getOutput().writeInt(pts);
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestO() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[74] and no payload.
            packet = this.openPacket((byte) numbers[74]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Sends one of three layouts depending on which lists hold entries; type 0 sends nothing, and
     * any exception is swallowed without output.
     */
    public final void sendItemLists(SynchronizedVector objectList1, SynchronizedVector objectList2, int type) {

        Packet packet = null;

        try {
            // Checked first so that type 0 skips every list access and no packet is built.
            if (type != 0) {
                // Both lists non-empty: the id depends on type, and the list1 count is written but
                // the list2 count is not.
                if (objectList1.size() > 0 && objectList2.size() > 0) {
                    // type equal to numbers[14] picks id numbers[59], numbers[60] picks
                    // numbers[61]; any other type leaves packet null, the next write throws, and
                    // the empty catch hides it so nothing goes out.
                    if (type == numbers[14]) {
                        packet = new Packet((byte) numbers[59]);
                    } else if (type == numbers[60]) {
                        packet = new Packet((byte) numbers[61]);
                    }

                    // Count byte for the first list only; a list of 300 would be sent as 44 while
                    // 300 armor bytes follow.
                    packet.getOutput().writeByte(objectList1.size());

                    Creature creature;
                    int index;
                    // numbers[1] is the starting index of every loop in this class.
                    for (index = numbers[1]; index < objectList1.size(); ++index) {
                        creature = (Creature) objectList1.elementAt(index);
                        // One armor byte per creature, in list order.
                        packet.getOutput().writeByte(creature.armor);
                    }

                    for (index = numbers[1]; index < objectList2.size(); ++index) {
                        Actor player;
                        // A null entry in the second list is written as the int numbers[62] in
                        // place of an actor id, keeping one int per slot.
                        if ((player = (Actor) objectList2.elementAt(index)) != null) {
                            packet.getOutput().writeInt(player.actorId);
                        } else {
                            packet.getOutput().writeInt(numbers[62]);
                        }
                    }
                } else if (objectList1.size() > 0) {
                    // Only the first list has entries: id numbers[63], armor bytes with no count
                    // in front.
                    packet = new Packet((byte) numbers[63]);

                    for (int index = numbers[1]; index < objectList1.size(); ++index) {
                        Creature creature = (Creature) objectList1.elementAt(index);
                        packet.getOutput().writeByte(creature.armor);
                    }
                } else if (objectList2.size() > 0) {
                    // Only the second list has entries: id numbers[64], actor ids with no count in
                    // front; here a null entry is not checked.
                    packet = new Packet((byte) numbers[64]);

                    for (int index = numbers[1]; index < objectList2.size(); ++index) {
                        Actor player = (Actor) objectList2.elementAt(index);
                        packet.getOutput().writeInt(player.actorId);
                    }
                }

                // Guards the case where neither list had entries and no packet was made.
                if (packet != null) {
                    this.connection.send(packet);
                }

            }
        } catch (Exception ignored) {
        }
    }

    public final void sendStringD(String text) {

        // Flat id numbers[70] with one string.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[70])).getOutput().writeUTF(text);
            // Sends the single length-prefixed string after the id.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendThreeStrings(String first, String second, String third) {

        // Flat id numbers[21]; sendShortString uses the same id with a string followed by a short.
        try {
            Packet packet;
            (packet = new Packet((byte) numbers[21])).getOutput().writeUTF(first);
            packet.getOutput().writeUTF(second);
            // Three strings in argument order.
            packet.getOutput().writeUTF(third);
            this.connection.send(packet);
            // Close runs only on the success path.
            packet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendThreeStringsB(String str1, String str2, String str3) {

        try {
            // startPacket family with sub-id numbers[10], then three strings in argument order.
            Packet packet;
            (packet = startPacket((byte) numbers[10])).getOutput().writeUTF(str1);
            packet.getOutput().writeUTF(str2);
            packet.getOutput().writeUTF(str3);
            this.connection.send(packet);
            // Close runs only when the writes and send completed; a failure goes to the
            // IOException catch.
            packet.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendByteP(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[86] and one byte.
            packet = this.beginPacket((byte) numbers[86]);
            packet.getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendBytePairB(int first, int second) {

        // Flat id numbers[37] with two bytes in argument order.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[37])).getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            // Both bytes are cut to their low 8 bits before this send.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntX(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[46]; openPacket with the same sub-id is sendIntZ, a
            // separate message with the same payload shape.
            packet = this.beginPacket((byte) numbers[46]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteString(byte label, String data) {

        Packet packet = null;

        try {
            // Flat id numbers[132]: a label byte then a length-prefixed string.
            packet = new Packet((byte) numbers[132]);
            packet.getOutput().writeByte(label);
            // data must encode to at most 65535 bytes in modified UTF-8, or writeUTF throws and
            // the catch prints it.
            packet.getOutput().writeUTF(data);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Writes at most one price byte from the first group of categories and then every price byte
     * from the second group, scanning the first numbers[3] slots.
     */
    public final void sendPieces(Item2[] items) {

        Packet packet = null;

        try {
            // Flat id numbers[2], shared with sendPieceBytesE, which has the same layout but scans
            // the whole array.
            packet = new Packet((byte) numbers[2]);

            int index;
            // The scan bound is numbers[3], not items.length; an array shorter than that throws
            // ArrayIndexOutOfBoundsException, which the catch prints, and nothing is sent.
            for (index = numbers[1]; index < numbers[3]; ++index) {
                // Null slots are skipped; only the first slot whose category is numbers[4] or
                // numbers[5] is written.
                if (items[index] != null && (items[index].category.category == numbers[4] || items[index].category.category == numbers[5])) {
                    packet.getOutput().writeByte(items[index].price);
                    // Stops at the first match, so a second item of those categories is never
                    // written.
                    break;
                }
            }

            for (index = numbers[1]; index < numbers[3]; ++index) {
                // Every slot with category numbers[6] or numbers[7] adds one byte, so the packet
                // length depends on how many match.
                if (items[index] != null && (items[index].category.category == numbers[6] || items[index].category.category == numbers[7])) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestT() {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[91]; openPacket with that sub-id is splitStack.
            packet = this.beginPacket((byte) numbers[91]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Builds by hand the layout openPacket would produce: outer id numbers[17], sub-id byte
     * numbers[19], then a string and two bytes.
     */
    public final void sendStringTwoBytes(String str, int first, int second) {

        // Created outside the try, so the send below always has a packet even when a write fails.
        Packet packet = new Packet((byte) numbers[17]);

        try {
            // The sub-id is written as the first payload byte, as openPacket does.
            packet.getOutput().writeByte(numbers[19]);
            packet.getOutput().writeUTF(str);
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits after the try, so it runs even after a failed write has been printed, sending
        // whatever was written so far.
        this.connection.send(packet);
    }

    public final void requestTradeWith(int value) {

        // Flat id numbers[76] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[76])).getOutput().writeInt(value);
            // Sends the four-byte big-endian int after the id.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteQ(int value) {

        // Flat id numbers[31] with one byte.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[31])).getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringL(String text) {

        try {
            // startPacket family with sub-id numbers[22]; openPacket with the same sub-id is
            // requestL, which carries no payload.
            Packet packet;
            (packet = startPacket((byte) numbers[22])).getOutput().writeUTF(text);
            this.connection.send(packet);
            packet.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendStringInt(String str, int value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[104]; the int is written before the string, the
            // reverse of the argument order.
            packet = this.openPacket((byte) numbers[104]);
            packet.getOutput().writeInt(value);
            packet.getOutput().writeUTF(str);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendNameText(String str) {

        Packet packet = null;

        try {
            packet = this.openPacket((byte) numbers[111]);
            // Reads World.selectedChannel at send time, so the channel is whatever is selected
            // when this runs.
            packet.getOutput().writeByte(World.selectedChannel);
            packet.getOutput().writeUTF(str);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Clears the input fields, then sends every non-null slot's price byte under the flat id
     * numbers[137].
     */
    public final void sendPieceBytes(Item2[] items) {

        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            packet = new Packet((byte) numbers[137]);

            // Scans the whole array; null slots are skipped without a placeholder, so the number
            // of bytes equals the number of filled slots.
            for (int index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntZ(int value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[46]; beginPacket with the same sub-id is sendIntX.
            packet = this.openPacket((byte) numbers[46]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteF(int value) {

        // Flat id numbers[66] with one byte.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[66])).getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendPieceInt(Item2 item, int amount) {

        // Flat id numbers[124]: the item's price byte then an int amount; a null item throws
        // inside the try and is printed.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[124])).getOutput().writeByte(item.price);
            packet.getOutput().writeInt(amount);
            // Sends after both fields are written.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestMonsterSprite(int value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[26] and a short; beginPacket with that sub-id is
            // sendShortByte.
            packet = this.openPacket((byte) numbers[26]);
            packet.getOutput().writeShort(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestK() {

        Packet packet = null;

        try {
            // Flat id numbers[68] with no payload.
            packet = new Packet((byte) numbers[68]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringByte(String text, int value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[115]: the string then one byte.
            packet = this.openPacket((byte) numbers[115]);
            packet.getOutput().writeUTF(text);
            packet.getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Same layout as sendPieceBytes but under the flat id numbers[48].
     */
    public final void sendPieceList(Item2[] items) {

        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            packet = new Packet((byte) numbers[48]);

            // Only non-null slots contribute a byte, in index order.
            for (int index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestSpriteData(int shortValue) {

        Packet packet = null;

        try {
            // Shares the flat id numbers[138] with sendShort; the leading byte numbers[60] here,
            // against numbers[14] there, is what tells the two apart.
            packet = new Packet((byte) numbers[138]);
            packet.getOutput().writeByte(numbers[60]);
            // Short written after the leading byte, cut to 16 bits.
            packet.getOutput().writeShort(shortValue);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAB(int value) {

        // Flat id numbers[52] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[52])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteN(int value) {

        // Flat id numbers[30] with one byte.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[30])).getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void cancelTrade() {

        Packet packet = null;

        try {
            // Flat id numbers[56] with no payload.
            packet = new Packet((byte) numbers[56]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Sends the client description first, then the login strings, as two separate packets.
     */
    public final void sendLoginDetails(String one, String two, String three) {

        // The description goes through the shared instance, so it is sent on the shared connection
        // before the details below.
        instance().sendLogin();

        try {
            // startPacket family with sub-id numbers[20]: three caller strings, two literal
            // strings, a stored string and a provider byte.
            Packet packet;
            (packet = startPacket((byte) numbers[20])).getOutput().writeUTF(one);
            packet.getOutput().writeUTF(two);
            packet.getOutput().writeUTF(three);
            packet.getOutput().writeUTF("");
            packet.getOutput().writeUTF("");
            // Value stored under rmsKey, read at send time, so it reflects whatever the store
            // holds now.
            packet.getOutput().writeUTF(RMS.loadRMSString(rmsKey));
            // Provider id as one byte, the last field of the message.
            packet.getOutput().writeByte(GameMidlet.providerId);
            this.connection.send(packet);
            // Close runs only when all fields and the send succeeded.
            packet.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void requestW() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[107] and no payload.
            packet = this.openPacket((byte) numbers[107]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringO(String text) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[71] and one string.
            packet = this.openPacket((byte) numbers[71]);
            packet.getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringV(String text) {

        // Flat id numbers[97], shared with sendStringsByte, which adds a byte after its string.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[97])).getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestE() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[123] and no payload.
            packet = this.openPacket((byte) numbers[123]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntK(int value) {

        // Flat id numbers[81] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[81])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Writes the chosen item's price byte, then the price of every slot in the first numbers[3]
     * entries whose category is numbers[6], numbers[7] or numbers[9].
     */
    public final void sendPieceWithList(Item2 item, Item2[] items) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[8])).getOutput().writeByte(item.price);

            // Bounded by numbers[3]; sendPieceWithListC uses the same id and test over the whole
            // array.
            for (int index = numbers[1]; index < numbers[3]; ++index) {
                // Three category codes pass here, one more than the second loop of sendPieces.
                if (items[index] != null && (items[index].category.category == numbers[6] || items[index].category.category == numbers[7] || items[index].category.category == numbers[9])) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Starts a startPacket-family message: outer id numbers[16] followed by the sub-id byte,
     * returned ready for more fields.
     */
    private static Packet startPacket(byte packetId) {

        try {
            // numbers[16] marks this family; openPacket and beginPacket use numbers[17] and
            // numbers[18].
            Packet packet = new Packet((byte) numbers[16]);
            prefixA.concat(String.valueOf(packetId));
            // The sub-id is the first payload byte, so every field a caller adds comes after it.
            packet.getOutput().writeByte(packetId);
            return packet;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while writing the sub-id yields null in place of a packet.
            return null;
        }
    }

    public final void sendIntD(int value) {

        // Flat id numbers[126] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[126])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringQ(String text) {

        // Flat id numbers[83] with one string.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[83])).getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendShort(short value) {

        Packet packet = null;

        try {
            // Same flat id numbers[138] as requestSpriteData; the leading byte numbers[14] selects
            // this form.
            packet = new Packet((byte) numbers[138]);
            packet.getOutput().writeByte(numbers[14]);
            // The short argument follows the selector byte, big-endian.
            packet.getOutput().writeShort(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestJ() {

        Packet packet = null;

        try {
            // Flat id numbers[67] with no payload.
            packet = new Packet((byte) numbers[67]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestB() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[120] and no payload.
            packet = this.openPacket((byte) numbers[120]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Sends a count byte and then one actor id per list entry under the flat id numbers[39].
     */
    public final void sendItemCounts(SynchronizedVector objectList) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[39])).getOutput().writeByte(objectList.size());

            // The loop writes every entry, but the count above is a byte, so 300 entries give a
            // count of 44 followed by 300 ids.
            for (int index = numbers[1]; index < objectList.size(); ++index) {
                Actor player = (Actor) objectList.elementAt(index);
                // Each id is a four-byte int; a null entry throws here and the catch prints it.
                packet.getOutput().writeInt(player.actorId);
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntC2(int value) {

        // Flat id numbers[125] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[125])).getOutput().writeInt(value);
            // Sends the single int after the id.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestH2() {

        // openPacket with sub-id numbers[113] and the selected channel byte; beginPacket with that
        // sub-id is sendIntAW.
        Packet packet = null;

        try {
            (packet = this.openPacket((byte) numbers[113])).getOutput().writeByte(World.selectedChannel);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void selectSkill(int value) {

        // Flat id numbers[34] with one short.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[34])).getOutput().writeShort(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Sends the slot byte, then, outside the try, refreshes the world and clears the status text
     * when that slot holds an item of category numbers[3].
     */
    public final void useItem(int value) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[5])).getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

        // Runs after the packet is closed and is not guarded, so a value outside the slot array
        // throws to the caller; a null slot skips the refresh.
        if (Actor.getInstance().slots[value] != null && Actor.getInstance().slots[value].category.category == numbers[3]) {
            World.getInstance().refresh();
            // Status text is cleared only together with the refresh, never on its own.
            Messages.setStatus("");
        }

    }

    public final void sendIntAD(int value) {

        // Flat id numbers[54] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[54])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestD() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[112]; beginPacket with that sub-id is sendIntAV.
            packet = this.openPacket((byte) numbers[112]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendShortStringByte(short shortValue, String str, byte label) {

        // Flat id numbers[42], shared with sendShortStringB; this form adds a label byte after the
        // string.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[42])).getOutput().writeShort(shortValue);
            packet.getOutput().writeUTF(str);
            // The label byte is the only difference from sendShortStringB, so the two forms differ
            // only in length.
            packet.getOutput().writeByte(label);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestI() {

        Packet packet = null;

        try {
            // Flat id numbers[57] with no payload.
            packet = new Packet((byte) numbers[57]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringsByte(String str1, String str2, byte str3) {

        Packet packet = null;
        // Joins the two strings with one space, so "a" and "b" become "a b", and sends that as a
        // single string.
        String str4 = str1 + " " + str2;

        try {
            (packet = new Packet((byte) numbers[97])).getOutput().writeUTF(str4);
            // The third argument is written as one byte after the joined text, under id
            // numbers[97].
            packet.getOutput().writeByte(str3);
            // Failures are caught without printing; the packet is still closed in finally.
            this.connection.send(packet);
        } catch (Exception ignored) {
        } finally {
            packet.close();
        }

    }

    /**
     * Same id and layout as sendLevelUp but leaves the input fields alone.
     */
    public final void sendByteInt(int value, int amount) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[13])).getOutput().writeByte(value);
            // The int is appended only when amount exceeds numbers[14]; otherwise the payload is
            // the single byte.
            if (amount > numbers[14]) {
                packet.getOutput().writeInt(amount);
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringAB(String text) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[103]; beginPacket with that sub-id is sendByte.
            packet = this.openPacket((byte) numbers[103]);
            packet.getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendPieceBytesA(Item2[] items) {

        Packet packet = null;

        try {
            // Flat id numbers[0], shared with acceptTrade, which writes the same bytes after
            // clearing the input fields.
            packet = new Packet((byte) numbers[0]);

            // Each non-null slot adds its price byte; the byte count carries no header, so it
            // equals the filled slots.
            for (int index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringT(String text) {

        // Flat id numbers[3]; that entry also bounds the loops in sendPieces and
        // sendPieceWithList.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[3])).getOutput().writeUTF(text);
            // Sends the single string after the id.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteW(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[43]; openPacket with that sub-id is sendIntAB2.
            packet = this.beginPacket((byte) numbers[43]);
            packet.getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestImage(int value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[105] and one int.
            packet = this.openPacket((byte) numbers[105]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void pickUpItem(int shortValue) {

        Packet packet = null;

        for (int index = numbers[1]; index < World.entries.size(); ++index) {
            World.entries.elementAt(index);
        }

        // Flat id numbers[65] followed by the id as a short.
        try {
            (packet = new Packet((byte) numbers[65])).getOutput().writeShort(shortValue);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestR() {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[88] and no payload; openPacket with that sub-id is
            // sendByteTriple.
            packet = this.beginPacket((byte) numbers[88]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestU() {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[93] and no payload.
            packet = this.beginPacket((byte) numbers[93]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestF() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[82]; beginPacket with that sub-id is revivePlayer.
            packet = this.openPacket((byte) numbers[82]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestA() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[119] and no payload.
            packet = this.openPacket((byte) numbers[119]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAW(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[113] and one int; openPacket with that sub-id is
            // requestH2.
            packet = this.beginPacket((byte) numbers[113]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendShortString(short shortValue, String str) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[21])).getOutput().writeUTF(str);
            // The short comes after the string here, the reverse of the argument order, under the
            // same id numbers[21] as sendThreeStrings.
            packet.getOutput().writeShort(shortValue);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestL() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[22]; startPacket with that sub-id is sendStringL.
            packet = this.openPacket((byte) numbers[22]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringS(String text) {

        // Flat id numbers[95] with one string.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[95])).getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendShortAE2(int shortValue) {

        // Flat id numbers[130] with one short; an int above 65535 keeps only its low 16 bits.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[130])).getOutput().writeShort(shortValue);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntPair(int first, int second) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[47], then two ints; beginPacket with that sub-id is
            // sendIntC, which carries one.
            packet = this.openPacket((byte) numbers[47]);
            packet.getOutput().writeInt(first);
            packet.getOutput().writeInt(second);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestN() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[73] and no payload.
            packet = this.openPacket((byte) numbers[73]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Builds by hand the openPacket layout with sub-id numbers[25], followed by the text.
     */
    public final void selectCharacter(String text) {

        // Created before the try, so the send below always has a packet to send.
        Packet packet = new Packet((byte) numbers[17]);

        try {
            packet.getOutput().writeByte(numbers[25]);
            packet.getOutput().writeUTF(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when a write failed, sending what was written so far.
        this.connection.send(packet);
    }

    /**
     * Flat id numbers[40] carrying the caller's packetId byte and three more bytes; the text built
     * above is not used by anything below.
     */
    public final void sendFourBytes(byte packetId, int first, int second, int third) {

        Packet packet = null;

        try {
            if (first == 0 || first == numbers[39]) {
                new StringBuilder(formatHead)
                        .append(packetId).append(formatMid).append(first).append(formatTail).append(second).append(formatEnd)
                        .append(third);
            }

            (packet = new Packet((byte) numbers[40])).getOutput().writeByte(packetId);
            // The three values follow the packetId byte in argument order, each cut to 8 bits.
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            packet.getOutput().writeByte(third);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAU(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[111]; openPacket with that sub-id is sendNameText.
            packet = this.beginPacket((byte) numbers[111]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteG(byte value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[133]; sendByteShort uses the same sub-id but with a
            // caller-given label.
            packet = this.openPacket((byte) numbers[133]);
            // Fixed label numbers[59] ahead of the value, in the slot where sendByteShort puts its
            // label.
            packet.getOutput().writeByte(numbers[59]);
            packet.getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Fills every static string field, then builds the large table text that initNumbers turns
     * into ints.
     */
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // Each field goes through decodeString, whose checksum check yields an empty string when
        // the bytes do not match.
        prefixA = decodeString(new byte[]{});
        prefixB = decodeString(new byte[]{});
        prefixC = decodeString(new byte[]{});
        propertyKey = decodeString(new byte[]{});
        rmsKey = decodeString(new byte[]{});
        formatHead = decodeString(new byte[]{});
        formatMid = decodeString(new byte[]{});
        formatTail = decodeString(new byte[]{});
        formatEnd = decodeString(new byte[]{});
        // 830 bytes: decodeString treats the last two as a checksum, leaving 828 bytes of text;
        // elements not assigned below keep Java's default of 0.
        byte[] encoded = new byte[830];
        encoded[0] = 32;
        encoded[1] = -108;
        encoded[3] = -17;
        encoded[4] = 100;
        encoded[5] = -28;
        encoded[6] = 16;
        encoded[7] = -43;
        encoded[8] = -8;
        encoded[9] = -32;
        encoded[10] = -108;
        encoded[11] = 101;
        encoded[12] = 111;
        encoded[13] = -49;
        encoded[14] = 43;
        encoded[15] = -122;
        encoded[16] = -16;
        encoded[17] = 68;
        encoded[18] = -16;
        encoded[19] = 41;
        encoded[20] = 84;
        encoded[21] = -76;
        encoded[22] = 64;
        encoded[23] = -78;
        encoded[24] = -88;
        encoded[25] = -48;
        encoded[26] = 69;
        encoded[27] = -50;
        encoded[28] = 22;
        encoded[29] = 31;
        encoded[30] = 27;
        encoded[31] = -65;
        encoded[32] = -67;
        encoded[33] = -68;
        encoded[34] = -96;
        encoded[35] = 35;
        encoded[36] = -124;
        encoded[37] = -43;
        encoded[38] = -80;
        encoded[39] = 117;
        encoded[40] = -101;
        encoded[41] = -65;
        encoded[42] = -83;
        encoded[43] = -66;
        encoded[44] = 14;
        encoded[45] = 104;
        encoded[46] = 12;
        encoded[47] = -115;
        encoded[48] = 17;
        encoded[49] = 38;
        encoded[50] = 11;
        encoded[51] = 115;
        encoded[52] = -12;
        encoded[53] = 20;
        encoded[54] = -123;
        encoded[55] = 69;
        encoded[56] = 72;
        encoded[57] = 112;
        encoded[58] = -15;
        encoded[59] = -85;
        encoded[60] = -1;
        encoded[61] = 127;
        encoded[62] = -83;
        encoded[63] = 30;
        encoded[64] = 96;
        encoded[65] = -44;
        encoded[66] = 71;
        encoded[67] = -125;
        encoded[68] = 36;
        encoded[69] = 36;
        encoded[70] = -27;
        encoded[71] = 90;
        encoded[72] = -7;
        encoded[73] = 31;
        encoded[74] = 27;
        encoded[75] = 94;
        encoded[76] = -18;
        encoded[77] = -56;
        encoded[78] = -120;
        encoded[79] = -19;
        encoded[80] = 113;
        encoded[81] = 65;
        encoded[82] = -15;
        encoded[83] = -82;
        encoded[84] = 91;
        encoded[85] = 49;
        encoded[86] = -36;
        encoded[87] = -86;
        encoded[88] = 41;
        encoded[89] = 47;
        encoded[90] = 75;
        encoded[91] = 14;
        encoded[92] = -98;
        encoded[93] = -104;
        encoded[94] = -71;
        encoded[95] = 61;
        encoded[96] = -127;
        encoded[97] = -79;
        encoded[98] = 33;
        encoded[99] = -98;
        encoded[100] = 11;
        encoded[101] = 70;
        encoded[102] = -13;
        encoded[103] = -6;
        encoded[104] = 25;
        encoded[105] = -1;
        encoded[106] = -69;
        encoded[107] = -2;
        encoded[108] = 78;
        encoded[109] = -87;
        encoded[110] = -118;
        encoded[111] = -114;
        encoded[112] = -112;
        encoded[113] = 36;
        encoded[114] = 90;
        encoded[115] = 78;
        encoded[116] = -5;
        encoded[117] = -111;
        encoded[118] = 103;
        encoded[119] = -54;
        encoded[120] = 73;
        encoded[121] = -114;
        encoded[122] = -94;
        encoded[123] = -82;
        encoded[124] = 126;
        encoded[125] = 120;
        encoded[126] = 60;
        encoded[127] = -99;
        encoded[128] = -31;
        encoded[129] = -47;
        encoded[130] = 113;
        encoded[131] = 67;
        encoded[132] = -28;
        encoded[133] = 100;
        encoded[134] = -76;
        encoded[135] = 26;
        encoded[136] = -71;
        encoded[137] = 95;
        encoded[138] = -37;
        encoded[139] = -98;
        encoded[140] = 46;
        encoded[141] = 9;
        encoded[142] = 41;
        encoded[143] = -83;
        encoded[144] = 49;
        encoded[145] = 1;
        encoded[146] = -79;
        encoded[147] = -18;
        encoded[148] = -101;
        encoded[149] = -10;
        encoded[150] = 108;
        encoded[151] = 37;
        encoded[152] = 40;
        encoded[153] = 80;
        encoded[154] = -66;
        encoded[155] = -117;
        encoded[156] = 31;
        encoded[157] = -97;
        encoded[158] = 61;
        encoded[159] = -3;
        encoded[160] = 65;
        encoded[161] = 113;
        encoded[162] = -31;
        encoded[163] = -34;
        encoded[164] = 75;
        encoded[165] = 6;
        encoded[166] = -125;
        encoded[167] = -11;
        encoded[168] = 24;
        encoded[170] = -85;
        encoded[171] = -5;
        encoded[172] = 79;
        encoded[173] = -81;
        encoded[174] = -1;
        encoded[175] = -50;
        encoded[176] = -48;
        encoded[177] = 100;
        encoded[179] = -13;
        encoded[180] = 116;
        encoded[181] = -108;
        encoded[182] = 81;
        encoded[183] = -59;
        encoded[184] = -56;
        encoded[185] = -16;
        encoded[186] = 29;
        encoded[187] = -18;
        encoded[188] = -66;
        encoded[189] = -72;
        encoded[190] = -4;
        encoded[191] = 93;
        encoded[192] = -95;
        encoded[193] = -106;
        encoded[194] = 53;
        encoded[195] = 3;
        encoded[196] = -92;
        encoded[197] = -92;
        encoded[198] = 12;
        encoded[199] = -107;
        encoded[200] = -72;
        encoded[201] = -96;
        encoded[202] = 72;
        encoded[203] = 27;
        encoded[204] = -81;
        encoded[205] = 15;
        encoded[206] = -125;
        encoded[207] = -82;
        encoded[208] = -80;
        encoded[209] = 4;
        encoded[210] = -33;
        encoded[211] = 83;
        encoded[212] = -108;
        encoded[213] = 116;
        encoded[214] = -91;
        encoded[215] = 101;
        encoded[216] = 104;
        encoded[217] = -112;
        encoded[218] = 102;
        encoded[219] = 75;
        encoded[220] = -33;
        encoded[221] = 95;
        encoded[222] = 127;
        encoded[223] = -67;
        encoded[224] = 1;
        encoded[225] = 49;
        encoded[226] = -95;
        encoded[227] = 30;
        encoded[228] = -117;
        encoded[229] = -58;
        encoded[230] = 89;
        encoded[231] = 122;
        encoded[232] = -103;
        encoded[233] = 127;
        encoded[234] = 59;
        encoded[235] = 126;
        encoded[236] = -50;
        encoded[237] = 41;
        encoded[238] = 22;
        encoded[239] = -51;
        encoded[240] = 81;
        encoded[241] = 97;
        encoded[242] = -111;
        encoded[243] = -50;
        encoded[244] = 123;
        encoded[245] = 22;
        encoded[246] = -114;
        encoded[247] = 74;
        encoded[248] = -55;
        encoded[249] = 15;
        encoded[250] = 107;
        encoded[251] = 46;
        encoded[252] = -2;
        encoded[253] = -7;
        encoded[254] = -28;
        encoded[255] = 29;
        encoded[256] = 97;
        encoded[257] = 81;
        encoded[258] = -63;
        encoded[259] = -66;
        encoded[260] = 43;
        encoded[261] = 38;
        encoded[262] = -72;
        encoded[263] = -43;
        encoded[264] = -8;
        encoded[265] = -32;
        encoded[266] = -121;
        encoded[267] = -37;
        encoded[268] = 111;
        encoded[269] = -49;
        encoded[270] = 53;
        encoded[271] = -18;
        encoded[272] = -16;
        encoded[273] = 68;
        encoded[274] = -116;
        encoded[275] = 19;
        encoded[276] = 84;
        encoded[277] = -76;
        encoded[278] = 35;
        encoded[279] = -91;
        encoded[280] = -88;
        encoded[281] = -48;
        encoded[282] = -2;
        encoded[283] = 11;
        encoded[284] = -97;
        encoded[285] = 31;
        encoded[286] = -80;
        encoded[287] = -66;
        encoded[288] = -128;
        encoded[289] = 52;
        encoded[290] = -26;
        encoded[291] = 35;
        encoded[292] = -124;
        encoded[293] = 68;
        encoded[294] = -8;
        encoded[295] = 117;
        encoded[296] = -104;
        encoded[297] = -128;
        encoded[298] = 125;
        encoded[299] = 123;
        encoded[300] = -49;
        encoded[301] = 47;
        encoded[302] = -67;
        encoded[303] = 78;
        encoded[304] = 80;
        encoded[305] = -28;
        encoded[306] = -29;
        encoded[307] = 115;
        encoded[308] = -12;
        encoded[309] = 20;
        encoded[310] = -36;
        encoded[311] = 69;
        encoded[312] = 72;
        encoded[313] = 112;
        encoded[314] = -26;
        encoded[315] = -85;
        encoded[316] = -1;
        encoded[317] = 127;
        encoded[318] = -14;
        encoded[319] = -35;
        encoded[320] = 33;
        encoded[321] = 17;
        encoded[322] = -127;
        encoded[323] = -2;
        encoded[324] = 107;
        encoded[325] = -31;
        encoded[326] = 23;
        encoded[327] = 21;
        encoded[328] = 56;
        encoded[329] = 32;
        encoded[330] = -104;
        encoded[331] = -101;
        encoded[332] = 47;
        encoded[333] = -113;
        encoded[334] = 46;
        encoded[335] = -19;
        encoded[336] = 113;
        encoded[337] = 65;
        encoded[338] = -15;
        encoded[339] = -82;
        encoded[340] = 91;
        encoded[341] = 49;
        encoded[342] = -46;
        encoded[343] = -86;
        encoded[344] = 41;
        encoded[345] = 47;
        encoded[346] = 75;
        encoded[347] = 14;
        encoded[348] = -98;
        encoded[349] = -104;
        encoded[350] = -89;
        encoded[351] = 61;
        encoded[352] = -127;
        encoded[353] = -79;
        encoded[354] = 33;
        encoded[355] = -98;
        encoded[356] = 11;
        encoded[357] = 65;
        encoded[358] = -65;
        encoded[359] = -6;
        encoded[360] = 25;
        encoded[361] = -1;
        encoded[362] = -69;
        encoded[363] = -2;
        encoded[364] = 78;
        encoded[365] = -88;
        encoded[366] = -11;
        encoded[367] = -114;
        encoded[368] = -112;
        encoded[369] = 36;
        encoded[370] = -95;
        encoded[371] = 78;
        encoded[372] = -5;
        encoded[373] = -111;
        encoded[374] = 103;
        encoded[375] = -54;
        encoded[376] = 73;
        encoded[377] = -113;
        encoded[378] = -35;
        encoded[379] = -82;
        encoded[380] = 126;
        encoded[381] = 120;
        encoded[382] = 60;
        encoded[383] = -99;
        encoded[384] = -31;
        encoded[385] = -42;
        encoded[386] = 118;
        encoded[387] = 62;
        encoded[388] = -85;
        encoded[389] = -95;
        encoded[390] = 87;
        encoded[391] = 26;
        encoded[392] = -71;
        encoded[393] = 94;
        encoded[394] = -109;
        encoded[395] = -98;
        encoded[396] = 46;
        encoded[397] = 8;
        encoded[398] = 108;
        encoded[399] = -83;
        encoded[400] = 49;
        encoded[401] = 6;
        encoded[402] = -24;
        encoded[403] = -18;
        encoded[404] = -101;
        encoded[405] = -15;
        encoded[406] = 7;
        encoded[407] = 106;
        encoded[408] = -23;
        encoded[409] = 110;
        encoded[410] = 93;
        encoded[411] = 78;
        encoded[412] = -34;
        encoded[413] = -40;
        encoded[414] = 92;
        encoded[415] = -3;
        encoded[416] = 65;
        encoded[417] = 118;
        encoded[418] = -51;
        encoded[419] = -93;
        encoded[420] = 4;
        encoded[421] = -60;
        encoded[422] = 107;
        encoded[423] = -11;
        encoded[424] = 24;
        encoded[426] = -1;
        encoded[427] = -5;
        encoded[428] = 79;
        encoded[429] = -81;
        encoded[430] = 27;
        encoded[431] = -50;
        encoded[432] = -48;
        encoded[433] = 100;
        encoded[434] = 71;
        encoded[435] = -13;
        encoded[436] = 116;
        encoded[437] = -108;
        encoded[438] = 33;
        encoded[439] = -59;
        encoded[440] = -56;
        encoded[441] = -16;
        encoded[442] = 32;
        encoded[443] = -18;
        encoded[444] = -66;
        encoded[445] = -72;
        encoded[446] = -4;
        encoded[447] = 93;
        encoded[448] = -95;
        encoded[449] = -106;
        encoded[450] = 55;
        encoded[451] = 3;
        encoded[452] = -92;
        encoded[453] = -92;
        encoded[454] = 39;
        encoded[455] = -38;
        encoded[456] = 121;
        encoded[457] = -97;
        encoded[458] = -101;
        encoded[459] = -34;
        encoded[460] = 110;
        encoded[461] = 73;
        encoded[462] = 8;
        encoded[463] = 109;
        encoded[464] = -15;
        encoded[465] = -63;
        encoded[466] = 113;
        encoded[467] = 46;
        encoded[468] = -37;
        encoded[469] = -74;
        encoded[470] = 89;
        encoded[471] = 42;
        encoded[472] = -87;
        encoded[473] = -81;
        encoded[474] = -53;
        encoded[475] = -114;
        encoded[476] = 30;
        encoded[477] = 25;
        encoded[478] = 49;
        encoded[479] = 126;
        encoded[480] = 64;
        encoded[481] = -12;
        encoded[482] = 62;
        encoded[483] = 30;
        encoded[484] = -117;
        encoded[485] = -63;
        encoded[486] = 55;
        encoded[487] = 122;
        encoded[488] = -103;
        encoded[489] = 126;
        encoded[490] = 12;
        encoded[491] = 126;
        encoded[492] = -50;
        encoded[493] = 40;
        encoded[494] = 76;
        encoded[495] = -51;
        encoded[496] = 81;
        encoded[497] = 102;
        encoded[498] = -92;
        encoded[499] = -77;
        encoded[500] = 52;
        encoded[501] = -44;
        encoded[502] = 83;
        encoded[503] = 74;
        encoded[504] = -55;
        encoded[505] = 15;
        encoded[506] = 107;
        encoded[507] = 46;
        encoded[508] = -2;
        encoded[509] = -7;
        encoded[510] = -112;
        encoded[511] = -34;
        encoded[512] = 32;
        encoded[513] = -108;
        encoded[514] = -92;
        encoded[515] = -66;
        encoded[516] = 43;
        encoded[517] = 33;
        encoded[518] = -41;
        encoded[519] = -102;
        encoded[520] = 57;
        encoded[521] = -34;
        encoded[522] = 104;
        encoded[523] = 30;
        encoded[524] = -82;
        encoded[525] = -120;
        encoded[526] = -20;
        encoded[527] = 45;
        encoded[528] = -79;
        encoded[529] = -122;
        encoded[530] = 3;
        encoded[531] = 19;
        encoded[532] = 84;
        encoded[533] = -76;
        encoded[534] = 111;
        encoded[535] = -22;
        encoded[536] = 105;
        encoded[537] = -17;
        encoded[538] = -117;
        encoded[539] = -50;
        encoded[540] = 94;
        encoded[541] = 88;
        encoded[542] = -17;
        encoded[543] = 125;
        encoded[544] = -63;
        encoded[545] = -15;
        encoded[546] = 97;
        encoded[547] = 94;
        encoded[548] = -53;
        encoded[549] = -127;
        encoded[550] = 107;
        encoded[551] = 58;
        encoded[552] = 89;
        encoded[553] = -65;
        encoded[554] = -5;
        encoded[555] = -66;
        encoded[556] = 14;
        encoded[557] = 104;
        encoded[558] = 33;
        encoded[559] = -115;
        encoded[560] = 17;
        encoded[561] = 33;
        encoded[562] = 81;
        encoded[563] = 14;
        encoded[564] = -69;
        encoded[565] = -47;
        encoded[566] = 53;
        encoded[567] = 10;
        encoded[568] = -119;
        encoded[569] = 79;
        encoded[570] = 43;
        encoded[571] = 110;
        encoded[572] = 62;
        encoded[573] = 57;
        encoded[574] = 94;
        encoded[575] = -35;
        encoded[576] = 33;
        encoded[577] = 17;
        encoded[578] = -127;
        encoded[579] = -2;
        encoded[580] = 107;
        encoded[581] = -26;
        encoded[582] = 21;
        encoded[583] = 90;
        encoded[584] = -7;
        encoded[585] = 31;
        encoded[586] = 27;
        encoded[587] = 94;
        encoded[588] = -18;
        encoded[589] = -55;
        encoded[590] = -84;
        encoded[591] = -19;
        encoded[592] = 113;
        encoded[593] = 65;
        encoded[594] = -15;
        encoded[595] = -82;
        encoded[596] = 91;
        encoded[597] = 54;
        encoded[598] = -54;
        encoded[599] = -86;
        encoded[600] = 41;
        encoded[601] = 47;
        encoded[602] = 75;
        encoded[603] = 14;
        encoded[604] = -98;
        encoded[605] = -103;
        encoded[606] = -68;
        encoded[607] = 61;
        encoded[608] = -127;
        encoded[609] = -79;
        encoded[610] = 33;
        encoded[611] = -98;
        encoded[612] = 11;
        encoded[613] = 70;
        encoded[614] = -59;
        encoded[615] = -6;
        encoded[616] = 25;
        encoded[617] = -1;
        encoded[618] = -69;
        encoded[619] = -2;
        encoded[620] = 78;
        encoded[621] = -87;
        encoded[622] = -100;
        encoded[623] = 77;
        encoded[624] = -47;
        encoded[625] = -31;
        encoded[626] = 17;
        encoded[627] = 78;
        encoded[628] = -5;
        encoded[629] = -106;
        encoded[630] = 16;
        encoded[631] = -54;
        encoded[632] = 73;
        encoded[633] = -113;
        encoded[634] = -21;
        encoded[635] = -82;
        encoded[636] = 126;
        encoded[637] = 121;
        encoded[638] = 106;
        encoded[639] = -99;
        encoded[640] = -31;
        encoded[641] = -47;
        encoded[642] = 65;
        encoded[643] = 62;
        encoded[644] = -85;
        encoded[645] = -90;
        encoded[646] = 38;
        encoded[647] = 26;
        encoded[648] = -71;
        encoded[649] = 95;
        encoded[650] = -37;
        encoded[651] = -98;
        encoded[652] = 46;
        encoded[653] = 8;
        encoded[654] = 42;
        encoded[655] = -83;
        encoded[656] = 49;
        encoded[657] = 1;
        encoded[658] = -79;
        encoded[659] = -18;
        encoded[660] = -101;
        encoded[661] = -15;
        encoded[662] = 67;
        encoded[663] = 106;
        encoded[664] = -23;
        encoded[665] = 111;
        encoded[666] = 11;
        encoded[667] = 78;
        encoded[668] = -34;
        encoded[669] = -40;
        encoded[670] = 25;
        encoded[671] = -3;
        encoded[672] = 65;
        encoded[673] = 113;
        encoded[674] = -31;
        encoded[675] = -34;
        encoded[676] = 75;
        encoded[677] = 1;
        encoded[678] = -116;
        encoded[679] = -70;
        encoded[680] = -39;
        encoded[681] = 63;
        encoded[682] = 123;
        encoded[683] = 62;
        encoded[684] = -114;
        encoded[685] = -23;
        encoded[686] = -86;
        encoded[687] = 13;
        encoded[688] = -111;
        encoded[689] = -95;
        encoded[690] = -47;
        encoded[691] = -114;
        encoded[692] = 59;
        encoded[693] = 86;
        encoded[694] = -62;
        encoded[695] = -118;
        encoded[696] = 9;
        encoded[697] = -49;
        encoded[698] = -85;
        encoded[699] = -18;
        encoded[700] = -66;
        encoded[701] = -71;
        encoded[702] = -41;
        encoded[703] = 93;
        encoded[704] = -95;
        encoded[705] = -111;
        encoded[706] = 1;
        encoded[707] = 126;
        encoded[708] = -21;
        encoded[709] = 102;
        encoded[710] = -114;
        encoded[711] = -38;
        encoded[712] = 121;
        encoded[713] = -97;
        encoded[714] = -101;
        encoded[715] = -34;
        encoded[716] = 110;
        encoded[717] = 73;
        encoded[718] = 4;
        encoded[719] = 109;
        encoded[720] = -15;
        encoded[721] = -63;
        encoded[722] = 113;
        encoded[723] = 46;
        encoded[724] = -37;
        encoded[725] = -74;
        encoded[726] = 93;
        encoded[727] = 42;
        encoded[728] = -87;
        encoded[729] = -81;
        encoded[730] = -53;
        encoded[731] = -114;
        encoded[732] = 30;
        encoded[733] = 25;
        encoded[734] = 31;
        encoded[735] = -67;
        encoded[736] = 1;
        encoded[737] = 49;
        encoded[738] = -95;
        encoded[739] = 30;
        encoded[740] = -117;
        encoded[741] = -58;
        encoded[742] = 59;
        encoded[743] = 122;
        encoded[744] = -103;
        encoded[745] = 127;
        encoded[746] = 59;
        encoded[747] = 126;
        encoded[748] = -50;
        encoded[749] = 41;
        encoded[750] = 17;
        encoded[751] = -51;
        encoded[752] = 81;
        encoded[753] = 97;
        encoded[754] = -111;
        encoded[755] = -50;
        encoded[756] = 123;
        encoded[757] = 22;
        encoded[758] = -10;
        encoded[759] = 5;
        encoded[760] = 8;
        encoded[761] = 48;
        encoded[762] = 2;
        encoded[763] = -21;
        encoded[764] = 63;
        encoded[765] = -65;
        encoded[766] = -45;
        encoded[767] = -34;
        encoded[768] = 32;
        encoded[769] = -108;
        encoded[770] = -65;
        encoded[771] = -66;
        encoded[772] = 43;
        encoded[773] = 33;
        encoded[774] = -41;
        encoded[775] = -102;
        encoded[776] = 57;
        encoded[777] = -34;
        encoded[778] = 92;
        encoded[779] = -37;
        encoded[780] = 111;
        encoded[781] = -49;
        encoded[782] = -101;
        encoded[783] = -18;
        encoded[784] = -16;
        encoded[785] = 71;
        encoded[786] = 53;
        encoded[787] = -83;
        encoded[788] = 84;
        encoded[789] = -76;
        encoded[790] = 64;
        encoded[791] = 20;
        encoded[792] = -88;
        encoded[793] = -48;
        encoded[794] = 68;
        encoded[795] = -126;
        encoded[796] = -97;
        encoded[797] = 31;
        encoded[798] = 27;
        encoded[799] = 55;
        encoded[800] = -128;
        encoded[801] = 52;
        encoded[802] = -96;
        encoded[803] = -87;
        encoded[804] = -124;
        encoded[805] = 68;
        encoded[806] = -80;
        encoded[807] = -14;
        encoded[808] = -104;
        encoded[809] = -128;
        encoded[810] = 52;
        encoded[811] = -9;
        encoded[812] = -49;
        encoded[813] = 47;
        encoded[814] = -53;
        encoded[815] = 77;
        encoded[816] = 80;
        encoded[817] = -28;
        encoded[818] = -112;
        encoded[819] = -11;
        encoded[820] = -12;
        encoded[821] = 20;
        encoded[822] = -32;
        encoded[823] = -64;
        encoded[824] = 72;
        encoded[825] = 112;
        encoded[826] = -28;
        encoded[827] = 28;
        encoded[828] = 78;
        encoded[829] = 40;
        // The table text is ready only after this line, which is why the static block calls
        // initNumbers second.
        encodedTable = decodeString(encoded);
    }

    public final void putInStorage(int value) {

        // Flat id numbers[33] with one byte.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[33])).getOutput().writeByte(value);
            // Sends the single byte after the id.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringY(String text) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[114] and one string.
            packet = this.openPacket((byte) numbers[114]);
            packet.getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void castUntargetedSkill() {

        // Flat id numbers[87] with the player's current facing as one byte, read when the method
        // runs.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[87])).getOutput().writeByte(Actor.getInstance().facing);
            // No target is written; the payload is the facing byte alone.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestY() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[109] and no payload.
            packet = this.openPacket((byte) numbers[109]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Flat id numbers[58]: the count int, then a byte giving how many slots are filled, then that
     * many price bytes.
     */
    public final void sendPieceCount(int count, Item2[] items) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[58])).getOutput().writeInt(count);
            // Counted first so the length byte can precede the prices; with slots [a, null, b]
            // this reaches 2.
            int totalCount = numbers[1];

            int index;
            for (index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null) {
                    ++totalCount;
                }
            }

            // Written as a byte, so more than 255 filled slots would wrap.
            packet.getOutput().writeByte(totalCount);

            // Second pass over the same array writes exactly totalCount bytes, skipping nulls in
            // the same way as the count pass.
            for (index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void undoSplit() {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[44] and no payload.
            packet = this.beginPacket((byte) numbers[44]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendPieceWithListC(Item2 item, Item2[] items) {

        // Clears the input fields before building; otherwise the layout matches sendPieceWithList.
        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[8])).getOutput().writeByte(item.price);

            // Scans the whole array, where sendPieceWithList stops at numbers[3].
            for (int index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null && (items[index].category.category == numbers[6] || items[index].category.category == numbers[7] || items[index].category.category == numbers[9])) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAH(int value) {

        // Flat id numbers[78] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[78])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendBytesWithName(String name, byte[] bytes, byte trailingByte) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[101]: a name, a length int, the raw bytes, then one
            // trailing byte.
            packet = this.beginPacket((byte) numbers[101]);
            packet.getOutput().writeUTF(name);
            // The length goes ahead of the data so the bytes can be read back as a block; a null
            // array throws here and is printed.
            packet.getOutput().writeInt(bytes.length);
            packet.getOutput().write(bytes);
            // OutputStream.write(int) writes only the low 8 bits, so the trailing byte goes out as
            // one byte.
            packet.getOutput().write(trailingByte);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestF2() {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[45] and no payload.
            packet = this.beginPacket((byte) numbers[45]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendShortH(short shortValue) {

        // Flat id numbers[131]; the short is written with writeByte, so only its low 8 bits go
        // out: 300 becomes 44.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[131])).getOutput().writeByte(shortValue);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteAG(int value) {

        try {
            // Flat id numbers[139] with the leading byte numbers[1] and then the value; there is
            // no finally block here.
            Packet packet;
            (packet = new Packet((byte) numbers[139])).getOutput().writeByte(numbers[1]);
            packet.getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void sendBoolean(boolean flag) {

        // beginPacket with sub-id numbers[89] and one boolean byte.
        Packet packet = null;

        try {
            (packet = this.beginPacket((byte) numbers[89])).getOutput().writeBoolean(flag);
            // Sends the single boolean after the sub-id.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Same id and layout as sendPieceFlag, with the flag fixed to numbers[1] != 0 and the input
     * fields left alone.
     */
    public final void upgradeItem(Item2 item, Item2[] items) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[12])).getOutput().writeBoolean(numbers[1] != 0);
            // The chosen item's price comes right after the flag, before the other prices.
            packet.getOutput().writeByte(item.price);

            // Every non-null slot adds one price byte, in index order.
            for (int index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteShort(byte label, short shortVal) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[133]: the label byte, then shortVal, which writeByte
            // cuts to 8 bits.
            packet = this.openPacket((byte) numbers[133]);
            packet.getOutput().writeByte(label);
            packet.getOutput().writeByte(shortVal);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAB2(int value) {

        Packet packet = null;

        // openPacket with sub-id numbers[43] and one int; beginPacket with that sub-id is
        // sendByteW.
        try {
            (packet = this.openPacket((byte) numbers[43])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntByte(int value, int flag) {

        // Flat id numbers[28]: an int followed by one byte.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[28])).getOutput().writeInt(value);
            // The flag byte follows the int, cut to its low 8 bits.
            packet.getOutput().writeByte(flag);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAY(int value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[118] and one int.
            packet = this.openPacket((byte) numbers[118]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestS() {

        Packet packet = null;

        try {
            // Flat id numbers[90] with no payload.
            packet = new Packet((byte) numbers[90]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteO(int first, int second) {

        // Flat id numbers[27] with two bytes in argument order.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[27])).getOutput().writeByte(first);
            // The second byte follows the first with nothing between them.
            packet.getOutput().writeByte(second);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestM() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[72] and no payload.
            packet = this.openPacket((byte) numbers[72]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAT(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[110] and one int.
            packet = this.beginPacket((byte) numbers[110]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Flat id numbers[11]: the string, then the byte numbers[1]; the second argument does not
     * reach the packet, so the layout equals sendStringK.
     */
    public final void sendStringIntC(String first, int second) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[11])).getOutput().writeUTF(first);
            // The fixed byte numbers[1] stands where an int argument might be expected.
            packet.getOutput().writeByte(numbers[1]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Sends the position as two shorts only when it differs from the last one sent; lastX and
     * lastY hold that last position.
     */
    public final void sendPositionIfChanged(int x, int y) {

        try {
            // With lastX 5 and lastY 7, a call with (5, 7) returns here without sending, while (6,
            // 7) goes on.
            if (x - this.lastX == 0 && y - this.lastY == 0) {
                return;
            }
            Packet packet;
            (packet = new Packet((byte) numbers[14])).getOutput().writeShort(x);
            packet.getOutput().writeShort(y);
            // lastX and lastY are stored before the send, so a later call with the same point is
            // dropped even if this send fails.
            this.lastX = x;
            this.lastY = y;
            this.connection.send(packet);
            // Close runs only on the success path; the early return above builds no packet.
            packet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a beginPacket-family message: outer id numbers[18] followed by the sub-id byte.
     */
    private static Packet beginPacket(byte packetId) {

        try {
            // numbers[18] marks this family; the same sub-id under startPacket or openPacket is a
            // different message.
            Packet packet = new Packet((byte) numbers[18]);
            prefixC.concat(String.valueOf(packetId));
            // The sub-id is the first payload byte, ahead of anything the caller writes.
            packet.getOutput().writeByte(packetId);
            return packet;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while writing the sub-id yields null in place of a packet.
            return null;
        }
    }

    public final void splitStack(int value, int flag) {

        Packet packet = null;

        try {
            (packet = this.openPacket((byte) numbers[91])).getOutput().writeByte(value);
            // openPacket with sub-id numbers[91]: a slot byte then an int; the int parameter is
            // named flag but is written as a full four bytes.
            packet.getOutput().writeInt(flag);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringX(String text) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[102] and one string.
            packet = this.beginPacket((byte) numbers[102]);
            packet.getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringPairK(String first, String second) {

        Packet packet = null;

        try {
            (packet = this.openPacket((byte) numbers[100])).getOutput().writeUTF(first);
            // openPacket with sub-id numbers[100]: first then second, each length-prefixed.
            packet.getOutput().writeUTF(second);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Same id numbers[2] and two-pass layout as sendPieces, but scans the whole array and clears
     * the input fields first.
     */
    public final void sendPieceBytesE(Item2[] items) {

        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            packet = new Packet((byte) numbers[2]);

            int index;
            // First pass writes only the first slot whose category is numbers[4] or numbers[5],
            // then breaks.
            for (index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null && (items[index].category.category == numbers[4] || items[index].category.category == numbers[5])) {
                    packet.getOutput().writeByte(items[index].price);
                    break;
                }
            }

            // Second pass writes every slot of category numbers[6] or numbers[7], so an item in
            // both groups cannot occur twice because the groups use different codes.
            for (index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null && (items[index].category.category == numbers[6] || items[index].category.category == numbers[7])) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteR(int value) {

        // Flat id numbers[32] with one byte.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[32])).getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringAA(String text) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[85] and one string; beginPacket with that sub-id is
            // sendByteAO.
            packet = this.openPacket((byte) numbers[85]);
            packet.getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteAO(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[85] and one byte.
            packet = this.beginPacket((byte) numbers[85]);
            packet.getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void revivePlayer(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[82] and one int; openPacket with that sub-id is
            // requestF.
            packet = this.beginPacket((byte) numbers[82]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void acceptTrade(Item2[] items) {

        // Clears the input fields before sending the same bytes as sendPieceBytesA.
        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            // Flat id numbers[0], which sendPieceListD2 also uses as its minimum item count.
            packet = new Packet((byte) numbers[0]);

            // Each non-null slot contributes one price byte in index order.
            for (int index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // Reads the text initStrings decoded; the table is built only once, at class load.
        String table = encodedTable;
        // Integer division drops a trailing part: 830 chars would give 207 entries and leave 2
        // chars unused.
        int count = table.length() / 4;
        numbers = new int[count];

        // every four chars of the decoded table form one big-endian int
        for (int index = 0; index < count; ++index) {
            // Big-endian packing: chars 0, 0, 1, 2 give 258; each char is expected to fit in 8
            // bits, since a larger char would overlap its neighbour's bits.
            numbers[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
        }

    }

    public final void sendByteAM(int value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[29] and one byte; beginPacket with that sub-id is
            // sendByteShortQ.
            packet = this.openPacket((byte) numbers[29]);
            packet.getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteShortQ(int value, int value2) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[29]: a byte, then value2 as a big-endian short.
            packet = this.beginPacket((byte) numbers[29]);
            packet.getOutput().writeByte(value);
            packet.getOutput().writeShort(value2);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Turns an encoded array into text: the body bytes are unmasked one by one, the result is
     * checked against a 16-bit checksum held in the last two bytes, and a mismatch or bad UTF-8
     * gives an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int i = opaqueFlag;
        }

        // The last two bytes are the checksum, so only length - 2 bytes carry text.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] tempBuf = new byte[]{};

        int idx;
        for (idx = 0; idx < length; ++idx) {
            // Each byte is XORed with idx * 13 and with one key byte, then another key byte is
            // subtracted, all kept to 8 bits; the key bytes are picked by (idx * 7 + 3) & 15 and
            // idx & 15.
            decoded[idx] = (byte) ((encoded[idx] & 255 ^ idx * 13 & 255 ^ tempBuf[idx * 7 + 3 & 15] & 255) - (tempBuf[idx & 15] & 255) & 255);
        }

        // the last two bytes hold a checksum of the decoded text
        idx = 0;

        for (int pos = 0; pos < length; ++pos) {
            // Rolling hash kept to 16 bits: decoded bytes 1 then 2 give 0 * 31 + 1 = 1, then 1 *
            // 31 + 2 = 33.
            idx = idx * 31 + (decoded[pos] & 255) & '\uffff';
        }

        // The stored checksum is big-endian, so trailing bytes 0 and 33 give 33 and match the
        // example above.
        int expected = ((encoded[length] & 255) << 8 | encoded[length + 1] & 255);
        if (idx != expected) {
            // A checksum mismatch yields an empty string, not an exception, so the caller gets ""
            // for that field.
            return "";
        } else {
            try {
                // Only text that passes the checksum is decoded as UTF-8; a decoding failure also
                // yields "".
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    public final void sendShortStringB(short shortValue, String str) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[42])).getOutput().writeShort(shortValue);
            // Flat id numbers[42]: a short then a string, without the trailing byte that
            // sendShortStringByte adds.
            packet.getOutput().writeUTF(str);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringK(String text) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[11])).getOutput().writeUTF(text);
            // Same layout as sendStringIntC: the text, then the fixed byte numbers[1].
            packet.getOutput().writeByte(numbers[1]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void setFightMode(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[84] and one byte; openPacket with that sub-id is
            // sendStringZ.
            packet = this.beginPacket((byte) numbers[84]);
            packet.getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestC2() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[121] and no payload.
            packet = this.openPacket((byte) numbers[121]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendShortG(short value) {

        // Flat id numbers[41] with one short.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[41])).getOutput().writeShort(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Clears the input fields, writes the chosen item's price and the prices of slots of category
     * numbers[129], and sends only when enough of those were found.
     */
    public final void sendPieceListD2(Item2 item, Item2[] items) {

        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[128])).getOutput().writeByte(item.price);
            // Counts only the matching slots, not the chosen item written first.
            int count = numbers[1];

            for (int index = numbers[1]; index < items.length; ++index) {
                // Slots of any other category and null slots are skipped and not counted.
                if (items[index] != null && items[index].category.category == numbers[129]) {
                    packet.getOutput().writeByte(items[index].price);
                    ++count;
                }
            }

            // Sends when at least numbers[0] matching items were written; with fewer, the built
            // packet is dropped and only closed.
            if (count >= numbers[0]) {
                this.connection.send(packet);
            } else {
                // The shortfall is reported through MainCanvas.showInfo and no message reaches the
                // connection.
                MainCanvas.showInfo(Strings.notEnoughItemsText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendChatLine(String text) {

        // Flat id numbers[96] with one string.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[96])).getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendShortV(int shortValue) {

        // Flat id numbers[38] with one short.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[38])).getOutput().writeShort(shortValue);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void changeZone(int first, int second) {

        // Flat id numbers[24], created before the try so it exists when the writes run.
        Packet packet = new Packet((byte) numbers[24]);

        try {
            packet.getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            // Any failure is swallowed without printing; close is inside the try and runs only on
            // success.
            this.connection.send(packet);
            packet.close();
        } catch (Exception ignored) {
        }
    }

    public final void sendIntAJ(int value) {

        // Flat id numbers[80] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[80])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Starts an openPacket-family message: outer id numbers[17] followed by the sub-id byte;
     * sendStringTwoBytes and selectCharacter build this same layout by hand.
     */
    private static Packet openPacket(byte packetId) {

        try {
            // numbers[17] marks this family, shared with the two hand-built messages.
            Packet packet = new Packet((byte) numbers[17]);
            prefixB.concat(String.valueOf(packetId));
            // The sub-id is the first payload byte, ahead of the caller's fields.
            packet.getOutput().writeByte(packetId);
            return packet;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException while writing the sub-id yields null in place of a packet.
            return null;
        }
    }

    public final void requestG2() {

        // openPacket with sub-id numbers[127] and the selected channel byte, read at send time.
        Packet packet = null;

        try {
            (packet = this.openPacket((byte) numbers[127])).getOutput().writeByte(World.selectedChannel);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void goThroughExit() {

        // No try is needed: neither the constructor, send nor close throws a checked exception;
        // the packet is flat id numbers[23] with no payload.
        Packet packet = new Packet((byte) numbers[23]);
        this.connection.send(packet);
        packet.close();
    }

    public final void sendPieceFlag(Item2 item, Item2[] items, boolean flag) {

        MainCanvas.clearInputFields();

        // Flat id numbers[12], shared with upgradeItem; here the caller supplies the flag.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[12])).getOutput().writeBoolean(flag);
            // The chosen item's price follows the flag and comes before the list prices.
            packet.getOutput().writeByte(item.price);

            // Each non-null slot adds one price byte in index order.
            for (int index = numbers[1]; index < items.length; ++index) {
                if (items[index] != null) {
                    packet.getOutput().writeByte(items[index].price);
                }
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestD2() {

        Packet packet = null;

        try {
            // Flat id numbers[36] with no payload.
            packet = new Packet((byte) numbers[36]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Clears the input fields, then sends two bytes under id numbers[15], plus a short when value3
     * exceeds numbers[14].
     */
    public final void buyItem(int first, int second, int value3) {

        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[15])).getOutput().writeByte(first);
            packet.getOutput().writeByte(second);
            // The short is added only above numbers[14]; buyItemKeepingDialog builds the same
            // bytes without clearing the input fields.
            if (value3 > numbers[14]) {
                packet.getOutput().writeShort(value3);
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void offerTradeMoney(int value) {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[117] and the amount as one int.
            packet = this.openPacket((byte) numbers[117]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestV() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[106] and no payload.
            packet = this.openPacket((byte) numbers[106]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAI(int value) {

        // Flat id numbers[79] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[79])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestX() {

        Packet packet = null;

        try {
            // openPacket with sub-id numbers[108] and no payload.
            packet = this.openPacket((byte) numbers[108]);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Flat id numbers[135]: the label byte picks how much follows, from two prices plus a list
     * down to a single price.
     */
    public final void sendPieceTriple(byte label, Item2 first, Item2 second, Item2[] items) {

        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[135])).getOutput().writeByte(label);
            int index;
            // Label 0: first's price, second's price, then every non-null slot's price.
            if (label == 0) {
                packet.getOutput().writeByte(first.price);
                packet.getOutput().writeByte(second.price);

                for (index = numbers[1]; index < items.length; ++index) {
                    if (items[index] != null) {
                        packet.getOutput().writeByte(items[index].price);
                    }
                }
            } else if (label == numbers[14]) {
                // Label numbers[14]: second's price and the list, without first, so first may be
                // null in this case.
                packet.getOutput().writeByte(second.price);

                for (index = numbers[1]; index < items.length; ++index) {
                    if (items[index] != null) {
                        packet.getOutput().writeByte(items[index].price);
                    }
                }
            } else if (label == numbers[60] || label == numbers[136]) {
                // Labels numbers[60] and numbers[136] send only second's price; any other label
                // sends the label byte alone.
                packet.getOutput().writeByte(second.price);
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringZ(String text) {

        // openPacket with sub-id numbers[84] and one string; beginPacket with that sub-id is
        // setFightMode.
        Packet packet = null;

        try {
            (packet = this.openPacket((byte) numbers[84])).getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendStringW(String text) {

        // Flat id numbers[99] with one string.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[99])).getOutput().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAA(int value) {

        // Flat id numbers[51] with one int.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[51])).getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendIntAV(int value) {

        Packet packet = null;

        try {
            // beginPacket with sub-id numbers[112] and one int; openPacket with that sub-id is
            // requestD.
            packet = this.beginPacket((byte) numbers[112]);
            packet.getOutput().writeInt(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendPiece(Item2 item) {

        // Clears the input fields before sending the single price byte under id numbers[49].
        MainCanvas.clearInputFields();

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[49])).getOutput().writeByte(item.price);
            // A null item throws before this send and the catch prints it.
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendByteAQ(int value) {

        // Flat id numbers[92] with one byte.
        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[92])).getOutput().writeByte(value);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    /**
     * Same bytes as buyItem under id numbers[15], but the input fields are left as they are.
     */
    public final void buyItemKeepingDialog(int value1, int value2, int value3) {

        Packet packet = null;

        try {
            (packet = new Packet((byte) numbers[15])).getOutput().writeByte(value1);
            packet.getOutput().writeByte(value2);
            // The short is appended only when value3 exceeds numbers[14], so smaller values send
            // just two bytes.
            if (value3 > numbers[14]) {
                packet.getOutput().writeShort(value3);
            }

            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    // Requests the bots send that no other sender writes; their packet ids are in this class's table.
    public final void moveItem(int slot) {

        // Declared outside the try so the finally block can close it.
        Packet packet = null;

        try {
            // Flat id numbers[140] with the slot as one byte; this index and the five after it
            // must exist in the table, or the call throws inside the try.
            packet = new Packet((byte) numbers[140]);
            packet.getOutput().writeByte(slot);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void requestStorage(int page) {

        Packet packet = null;

        try {
            // Flat id numbers[141] with the page as one byte.
            packet = new Packet((byte) numbers[141]);
            packet.getOutput().writeByte(page);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void queryPrice(int shop, int slot) {

        Packet packet = null;

        try {
            // Flat id numbers[142]: shop byte then slot byte, in argument order.
            packet = new Packet((byte) numbers[142]);
            packet.getOutput().writeByte(shop);
            packet.getOutput().writeByte(slot);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void sendItemKind(byte kind) {

        Packet packet = null;

        try {
            // Flat id numbers[143] with the kind as one byte.
            packet = new Packet((byte) numbers[143]);
            packet.getOutput().writeByte(kind);
            this.connection.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.close();
        }

    }

    public final void openRequest() {

        // Flat id numbers[144] with no payload; built outside any try, as goThroughExit does.
        Packet packet = new Packet((byte) numbers[144]);
        this.connection.send(packet);
        packet.close();
    }

    public final void finishRequest() {

        // Flat id numbers[145] with no payload, sent and closed in the same way as openRequest.
        Packet packet = new Packet((byte) numbers[145]);
        this.connection.send(packet);
        packet.close();
    }
}
