/*
 * Reads framed packets from the owning NetworkConnection on its own thread until the connection
 * drops. Each frame is a type byte, a length, then the body; when owner.encrypted is set, bytes
 * pass through NetworkConnection.decodeByte in arrival order. A key packet installs
 * owner.cipherKey and turns encryption on, so later frames are decoded. All other packets go to
 * owner.listener.onPacket. On exit it lets the listener drop or flush pending work and closes the
 * socket.
 */
package game;

import java.io.EOFException;
import java.io.IOException;

final class Reader implements Runnable {
    private static int[] constants;
    private NetworkConnection owner;
    private static String encodedText;

    static {
        initStrings();
        initConstants();
    }

    Reader(NetworkConnection owner_) {
        this.owner = owner_;
    }

    /**
     * Body layout is a signed length byte then that many key bytes.
     */
    private void handleKey(Packet pkt) {
        try {
            byte keyLength = pkt.getInput().readByte();
            this.owner.cipherKey = new byte[keyLength];
            for (int i = constants[5]; i < keyLength; i++) {
                this.owner.cipherKey[i] = pkt.getInput().readByte();
            }
            // Walks forward, so each byte XORs in one already changed: with an offset of 1, [a, b,
            // c] becomes [a, a^b, a^b^c].
            for (int j = constants[5]; j < this.owner.cipherKey.length - constants[11]; j++) {
                this.owner.cipherKey[j + constants[11]] ^= this.owner.cipherKey[j];
            }
            this.owner.encrypted = constants[11] != 0;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private static void initStrings() {
        encodedText = decodeString(new byte[] {}); 
    }

    /**
     * Doubles the buffer but never past limit: with limit 20000, 8192 grows to 16384, and since
     * 16384 is over 10000 the next call returns 20000.
     */
    private static byte[] growBuffer(byte[] buf, int limit) {
        int size = buf.length > limit / 2 ? limit : buf.length * 2;
        byte[] bigger = new byte[size];
        System.arraycopy(buf, 0, bigger, 0, buf.length);
        return bigger;
    }

    private static void initConstants() {
        int[] temp = null;
        int len = encodedText.length() / 4;
        temp = new int[len];
        for (int i = 0; i < len; i++) {
            temp[i] = (encodedText.charAt(i * 4) << 24) | (encodedText.charAt(i * 4 + 1) << 16) | (encodedText.charAt(i * 4 + 2) << 8) | (encodedText.charAt(i * 4 + 3));
        }
        constants = temp;
    }

    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[] {};

        for (int i = 0; i < len; i++) {
            int b1 = data[i] & 0xFF;
            int b2 = (i * 13) & 0xFF;
            int b3 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int b4 = key[i & 0xF] & 0xFF;
            result[i] = (byte) (((b1 ^ b2 ^ b3) - b4) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);

        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void run() {
        try {
            while (this.owner.isConnected()) {
                byte pktType = this.owner.input.readByte();
                if (this.owner.encrypted) {
                    pktType = NetworkConnection.decodeByte(this.owner, pktType);
                }
                int dataLength;
                // The extended header carries the real type next, then a four-byte length with the
                // top byte first.
                if (pktType == constants[0]) {
                    // extended header: real type followed by a four-byte length
                    pktType = this.owner.input.readByte();
                    if (this.owner.encrypted) {
                        pktType = NetworkConnection.decodeByte(this.owner, pktType);
                    }
                    byte lenByte1 = NetworkConnection.decodeByte(this.owner, this.owner.input.readByte());
                    byte lenByte2 = NetworkConnection.decodeByte(this.owner, this.owner.input.readByte());
                    byte lenByte3 = NetworkConnection.decodeByte(this.owner, this.owner.input.readByte());
                    byte lenByte4 = NetworkConnection.decodeByte(this.owner, this.owner.input.readByte());
                    dataLength = ((lenByte1 & constants[1]) << constants[2]) | ((lenByte2 & constants[1]) << constants[3]) | ((lenByte3 & constants[1]) << constants[4]) | ((lenByte4 & constants[1]));
                } else if (this.owner.encrypted) {
                    byte highByte = this.owner.input.readByte();
                    byte lowByte = this.owner.input.readByte();
                    dataLength = ((NetworkConnection.decodeByte(this.owner, highByte) & constants[1]) << constants[4]) | (NetworkConnection.decodeByte(this.owner, lowByte) & constants[1]);
                } else {
                    dataLength = this.owner.input.readUnsignedShort();
                }
                // A four-byte length can set the sign bit, which would otherwise give a negative
                // array size below.
                if (dataLength < 0) {
                    throw new IOException("Invalid packet length: " + dataLength);
                }
                // the buffer grows as data actually arrives instead of trusting the announced length up front
                byte[] pktData = new byte[Math.min(dataLength, 8192)];
                int readNow = constants[5];
                int totalRead = constants[5];
                // Stops once the announced length is read or a read returns constants[6]; the
                // check after the loop treats a short body as end of stream.
                while (readNow != constants[6] && totalRead < dataLength) {
                    if (totalRead == pktData.length) {
                        pktData = growBuffer(pktData, dataLength);
                    }
                    if ((readNow = this.owner.input.read(pktData, totalRead, pktData.length - totalRead)) > 0) {
                        totalRead += readNow;
                        // Adds the running total rather than this read's count, plus constants[7],
                        // on every successful read.
                        this.owner.bytesReceived += totalRead + constants[7];
                        int totalBytes = NetworkConnection.getInstance().bytesReceived + NetworkConnection.getInstance().bytesSent;
                        // Rebuilds owner.host from the combined sent and received counters of the
                        // shared instance.
                        this.owner.host = totalBytes / constants[8] + "." + totalBytes % constants[8] / constants[9] + "";
                    }
                }
                if (totalRead < dataLength) {
                    throw new EOFException();
                }
                // Decodes after the whole body arrives, so the cipher sees body bytes in stream
                // order after the header bytes.
                if (this.owner.encrypted) {
                    for (int i = constants[5]; i < pktData.length; i++) {
                        pktData[i] = NetworkConnection.decodeByte(this.owner, pktData[i]);
                    }
                }
                // Building the packet also forwards it to CommandHandler before any type check.
                Packet pkt = new Packet(pktType, pktData);
                try {
                    // Key packets are consumed here and never reach the listener.
                    if (pkt.type == constants[10]) {
                        this.handleKey(pkt);
                        continue;
                    }
                    this.owner.listener.onPacket(pkt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // connection lost; cleanup follows
        }
        // Cleanup runs only if the connection still counts as connected; inactivity over 500 ms
        // drops pending work, otherwise it is flushed.
        if (this.owner.connected) {
            if (this.owner.listener != null) {
                if (System.currentTimeMillis() - this.owner.lastActivity > 500L) {
                    this.owner.listener.dropPending();
                } else {
                    this.owner.listener.flushPending();
                }
            }
            if (this.owner.socket != null) {
                NetworkConnection.closeSocket(this.owner);
            }
        }
    }
}
