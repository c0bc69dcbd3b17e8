/*
 * Runs a receive loop for a NetworkClient, reading one framed message per pass while the owner
 * stays connected. Each frame carries a type byte and a length, in either a two-byte form or an
 * extended four-byte form. Its payload is read in chunks, and when owner.encrypted is set every
 * byte passes through NetworkClient.nextCipherByte in arrival order. Payloads are wrapped in a
 * Packet. The type matching configTable[10] is consumed here by applyHeader, which installs
 * owner.cipher and sets owner.encrypted; all other types go to owner.handler. When the loop ends,
 * the handler is told of the disconnect and the socket is released.
 */
package app.strings;

import java.io.IOException;

final class ReaderThread implements Runnable {
    private NetworkClient owner;
    private static String keyString;
    private static int opaqueGuard;
    private static int[] configTable;
    private static final int INITIAL_PAYLOAD_CAPACITY = 8192;

    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        try {
            while (this.owner.isConnected()) {
                byte type = this.owner.input.readByte();
                if (this.owner.encrypted) {
                    type = NetworkClient.nextCipherByte(this.owner, type);
                }
                int length;
                // A type equal to configTable[0] marks the extended frame. That marker type is
                // replaced by the real type read next.
                if (type == configTable[0]) {
                    // extended frame: the real type follows, then a four-byte length
                    type = this.owner.input.readByte();
                    if (this.owner.encrypted) {
                        type = NetworkClient.nextCipherByte(this.owner, type);
                    }
                    byte len1 = NetworkClient.nextCipherByte(this.owner, this.owner.input.readByte());
                    byte len2 = NetworkClient.nextCipherByte(this.owner, this.owner.input.readByte());
                    byte len3 = NetworkClient.nextCipherByte(this.owner, this.owner.input.readByte());
                    byte len4 = NetworkClient.nextCipherByte(this.owner, this.owner.input.readByte());
                    // The four length bytes are masked with configTable[1] and shifted by
                    // configTable[2], [3] and [4] before being combined, highest byte first.
                    length = (len1 & configTable[1]) << configTable[2] | (len2 & configTable[1]) << configTable[3] | (len3 & configTable[1]) << configTable[4] | len4 & configTable[1];
                } else if (this.owner.encrypted) {
                    byte highByte = this.owner.input.readByte();
                    byte lowByte = this.owner.input.readByte();
                    int high = NetworkClient.nextCipherByte(this.owner, highByte);
                    int low = NetworkClient.nextCipherByte(this.owner, lowByte);
                    length = (high & configTable[1]) << configTable[4] | low & configTable[1];
                } else {
                    length = this.owner.input.readUnsignedShort();
                }
                // The first buffer is capped at 8192 bytes and grows only as data actually
                // arrives, so an announced length does not allocate in full up front. For example,
                // a length of 20000 starts at 8192, then grows to 16384, then to 20000.
                byte[] payload = new byte[length < INITIAL_PAYLOAD_CAPACITY ? length : INITIAL_PAYLOAD_CAPACITY];
                int count = configTable[5];
                int offset = configTable[5];
                // Reading stops once offset reaches the announced length or when read returns the
                // value held in configTable[6].
                while (count != configTable[6] && offset < length) {
                    if (offset == payload.length) {
                        payload = growPayload(payload, length);
                    }
                    count = this.owner.input.read(payload, offset, payload.length - offset);
                    if (count > 0) {
                        offset += count;
                        // Each chunk also bumps the owner's received counter. owner.host is then
                        // rewritten as two numbers joined by a dot, computed from the client-wide
                        // total of received and sent bytes.
                        this.owner.bytesReceived += offset + configTable[7];
                        int traffic = NetworkClient.getInstance().bytesReceived + NetworkClient.getInstance().bytesSent;
                        this.owner.host = traffic / configTable[8] + "." + traffic % configTable[8] / configTable[9] + "";
                    }
                }
                // Decryption runs only after the whole payload is in, walking it from index
                // configTable[5] in order.
                if (this.owner.encrypted) {
                    for (count = configTable[5]; count < payload.length; ++count) {
                        payload[count] = NetworkClient.nextCipherByte(this.owner, payload[count]);
                    }
                }
                Packet packet = new Packet(type, payload);
                try {
                    if (packet.type == configTable[10]) {
                        applyHeader(packet);
                    } else {
                        this.owner.handler.handlePacket(packet);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
        }
        // Any read failure leaves the loop. Disconnect handling happens only if owner.connected is
        // still set.
        if (this.owner.connected) {
            if (this.owner.handler != null) {
                // onDisconnectError is chosen when more than 500 ms have passed since
                // owner.lastTime; otherwise the plain onDisconnect is called.
                if (System.currentTimeMillis() - this.owner.lastTime > 500L) {
                    this.owner.handler.onDisconnectError();
                } else {
                    this.owner.handler.onDisconnect();
                }
            }
            if (this.owner.socket != null) {
                NetworkClient.disconnectQuietly(this.owner);
            }
        }
    }

    ReaderThread(NetworkClient owner) {
        this.owner = owner;
    }

    // Enlarges the payload buffer as data arrives, never beyond the announced frame length.
    private static byte[] growPayload(byte[] buffer, int length) {
        // Doubles the size but clamps it to length. The size <= 0 test also catches an int
        // overflow from doubling. For example, with length 10000, an 8192-byte buffer grows to
        // 10000 rather than 16384.
        int size = buffer.length * 2;
        if (size <= 0 || size > length) {
            size = length;
        }
        byte[] larger = new byte[size];
        System.arraycopy(buffer, 0, larger, 0, buffer.length);
        return larger;
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        int i = encoded.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = {};
        int j = 0;
        while (j < i) {
            decoded[j] = (byte) (((encoded[j] & 0xFF) ^ (j * 13 & 0xFF) ^ (key[(j * 7 + 3 & 0xF)] & 0xFF)) - (key[(j & 0xF)] & 0xFF) & 0xFF);
            j++;
        }
        int k = 0;
        j = 0;
        while (j < i) {
            k = k * 31 + (decoded[j] & 0xFF) & 0xFFFF;
            j++;
        }
        int m = (encoded[i] & 0xFF) << 8 | encoded[(i + 1)] & 0xFF;
        if (k != m)
            return "";
        try {
            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        byte[] keyBytes = new byte[0];
        // keyString must be set before initTable packs it into configTable.
        keyString = decodeString(keyBytes);
    }

    // Packs every four characters of the key string into one int.
    private static void initTable() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        String str = keyString;
        int i = str.length() / 4;
        configTable = new int[i];
        int j = 0;
        while (j < i) {
            configTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
            j++;
        }
    }

    // Reads the cipher key from the packet and enables decryption of further traffic.
    private void applyHeader(Packet packet) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        try {
            // The first byte gives the key size. It is a signed byte, so a negative value makes
            // the array allocation throw; that is not an IOException and reaches the catch in run.
            byte length = packet.getInput().readByte();
            owner.cipher = new byte[length];
            for (int k = configTable[5]; k < length; k++) {
                owner.cipher[k] = packet.getInput().readByte();
            }
            // Chains the key forward: each byte from index configTable[11] on is XORed with the
            // byte configTable[11] places earlier, which has already been updated. With an offset
            // of 1, bytes a, b, c become a, b^a, c^b^a.
            for (int k = configTable[5]; k < owner.cipher.length - configTable[11]; k++) {
                owner.cipher[(k + configTable[11])] = (byte) (owner.cipher[(k + configTable[11])] ^ owner.cipher[k]);
            }
            // Encryption is switched on only when configTable[11] is nonzero. Every later byte
            // read in run is then passed through nextCipherByte.
            owner.encrypted = configTable[11] != 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static {
        initStrings();
        initTable();
    }
}
