/*
 * Manages one shared client socket session with the game server: openConnection builds a socket
 * URL and hands it to a ServerConnector thread, send queues outgoing packets, and writePacket
 * frames each packet as a type byte, a two-byte length and the payload. When encryption is on,
 * outgoing and incoming bytes are XORed with cipherKey using separate rotating indexes, so both
 * streams must be processed byte by byte in stream order. Package-level static accessors let
 * collaborators install the output stream and queue, reach the pump and trigger a write or a
 * close. pauseFor and wakeWaiters give threads a shared wait-and-wake point on one lock, and
 * disconnect returns the object to its unconnected state.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkConnection {
    /**
     * Copy of GameMidlet.midletCode taken when a connection attempt starts.
     */
    public static byte midletCode = 0;
    /**
     * Pump built around this connection; createReadTask exposes it, and send reaches the outgoing
     * queue through its owner.
     */
    private final EventPump pump = new EventPump(this);
    public DataInputStream input;
    private DataOutputStream outputStream;
    /**
     * Running count of bytes written, including the header bytes added in writePacket.
     */
    public int bytesSent;
    public int bytesReceived;
    public boolean connected;
    public Thread readThread;
    public Thread connectThread;
    /**
     * Pending outgoing packets; installed through setQueue and read back through getQueue.
     */
    private SynchronizedVector outQueue;
    public ImageDecoder listener;
    /**
     * Position in cipherKey for the next incoming byte; advanced only by decodeByte.
     */
    private byte inKeyIndex;
    boolean sendReady;
    protected static NetworkConnection instance;
    public SocketConnection socket;
    /**
     * When set, writePacket ciphers the type, length and payload bytes; openConnection resets it
     * from a constant at each attempt.
     */
    boolean encrypted;
    /**
     * XOR key used by both directions; cleared by disconnect, so neither cipher method may run
     * while it is null.
     */
    public byte[] cipherKey;
    /**
     * While set, openConnection logs but starts no new attempt.
     */
    public boolean closing;
    /**
     * Position in cipherKey for the next outgoing byte, kept apart from inKeyIndex so sending and
     * receiving never shift each other.
     */
    private byte outKeyIndex;
    /**
     * Monitor shared by pauseFor and wakeWaiters.
     */
    private static Object lock;
    // Numeric constants unpacked from constantsText, four chars per int.
    private static int[] klen;
    public static int port;
    // Opaque value; the checks against itself never succeed.
    private static int opaqueFlag;
    long lastActivity;
    /**
     * Host of the latest connection attempt, stored statically together with port.
     */
    public static String pendingHost;
    public String host;
    private static String connectLogPrefix;
    private static String debugPrefix;
    private static String constantsText;
    /**
     * Marks that a LoginRetryTask has been started, so a later connect wakes waiters instead of
     * starting another.
     */
    public static boolean reconnecting;

    static {
        // Strings are decoded first because initConstants unpacks its numbers from constantsText.
        initStrings();
        initConstants();
        // The instance is created only after klen is filled, since the constructor reads klen[0].
        instance = new NetworkConnection();
        lock = new Object();
    }

    public NetworkConnection() {
        this.sendReady = (klen[0] != 0);
        this.cipherKey = null;
        this.host = "";
    }

    static void setQueue(NetworkConnection conn, SynchronizedVector queue) {
        conn.outQueue = queue;
    }

    public final void setListener(ImageDecoder decoder) {
        this.listener = decoder;
    }

    public void disconnect() {
        this.cipherKey = null;
        // Both cipher positions return to the same starting index, so a new session ciphers from
        // the same point in the key.
        this.inKeyIndex = (byte) klen[0];
        this.outKeyIndex = (byte) klen[0];
        try {
            this.connected = klen[0] != 0;
            this.sendReady = klen[0] != 0;
            this.closing = klen[0] != 0;

            // Socket, then output, then input are closed and nulled; an exception from any close
            // skips every step after it and is only printed.
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            // Only the reference is dropped; this method does not stop the reading thread.
            this.readThread = null;
            System.gc();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = constantsText;
        // Each int takes four chars packed high to low, for example chars 0,0,1,2 give 1<<8|2 =
        // 258; chars left over past a multiple of four are ignored.
        int n = s.length() / 4;
        klen = new int[n];
        for (int i = 0; i < n; ++i) {
            klen[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    static void setOutput(NetworkConnection conn, DataOutputStream dos) {
        conn.outputStream = dos;
    }

    public static NetworkConnection getInstance() {
        return instance;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    /**
     * Blocks the caller on lock for up to timeout milliseconds, returning early when wakeWaiters
     * notifies; a timeout of 0 waits until notified, and an interruption is swallowed.
     */
    static void pauseFor(long timeout) {
        synchronized (lock) {
            try {
                lock.wait(timeout);
            } catch (Exception e) {
            }
        }
    }

    public final void openConnection(String host, int port) {
        // The URL prefix is assembled character by character, with both the slot positions and the
        // char codes taken from the unpacked constants.
        char[] prefixChars = new char[klen[1]];
        prefixChars[klen[0]] = (char) klen[2];
        prefixChars[klen[3]] = (char) klen[4];
        prefixChars[klen[5]] = (char) klen[6];
        prefixChars[klen[7]] = (char) klen[8];
        prefixChars[klen[9]] = (char) klen[10];
        prefixChars[klen[11]] = (char) klen[12];
        prefixChars[klen[13]] = (char) klen[14];
        prefixChars[klen[15]] = (char) klen[16];
        prefixChars[klen[17]] = (char) klen[16];
        // One-character separator placed between host and port.
        char[] midChars = new char[klen[3]];
        midChars[klen[0]] = (char) klen[14];
        String url = (new StringBuilder()).append(new String(prefixChars)).append(host).append(new String(midChars)).append(port).toString();
        // On a matched platform one of two constant-built suffixes is appended to the URL, chosen
        // by MainCanvas.reservedFlag.
        if (MainCanvas.platformMatched) {
            if (!MainCanvas.reservedFlag) {
                char[] suffixChars = new char[klen[18]];
                suffixChars[klen[0]] = (char) klen[19];
                suffixChars[klen[3]] = (char) klen[20];
                suffixChars[klen[5]] = (char) klen[21];
                suffixChars[klen[7]] = (char) klen[12];
                suffixChars[klen[9]] = (char) klen[10];
                suffixChars[klen[11]] = (char) klen[22];
                suffixChars[klen[13]] = (char) klen[23];
                suffixChars[klen[15]] = (char) klen[24];
                suffixChars[klen[17]] = (char) klen[6];
                suffixChars[klen[1]] = (char) klen[10];
                suffixChars[klen[25]] = (char) klen[26];
                suffixChars[klen[27]] = (char) klen[28];
                suffixChars[klen[29]] = (char) klen[20];
                suffixChars[klen[30]] = (char) klen[23];
                suffixChars[klen[31]] = (char) klen[20];
                url = (new StringBuilder()).append(url).append(new String(suffixChars)).toString();
            } else {
                char[] suffixChars = new char[klen[32]];
                suffixChars[klen[0]] = (char) klen[19];
                suffixChars[klen[3]] = (char) klen[33];
                suffixChars[klen[5]] = (char) klen[10];
                suffixChars[klen[7]] = (char) klen[34];
                suffixChars[klen[9]] = (char) klen[20];
                suffixChars[klen[11]] = (char) klen[6];
                suffixChars[klen[13]] = (char) klen[10];
                suffixChars[klen[15]] = (char) klen[2];
                suffixChars[klen[17]] = (char) klen[20];
                suffixChars[klen[1]] = (char) klen[33];
                suffixChars[klen[25]] = (char) klen[10];
                suffixChars[klen[27]] = (char) klen[26];
                suffixChars[klen[29]] = (char) klen[12];
                suffixChars[klen[30]] = (char) klen[22];
                suffixChars[klen[31]] = (char) klen[35];
                suffixChars[klen[18]] = (char) klen[10];
                url = (new StringBuilder()).append(url).append(new String(suffixChars)).toString();
            }
        }

        // The URL is logged on every call, even when no attempt follows.
        System.out.println((new StringBuilder(connectLogPrefix)).append(url).append(":").append(GameMidlet.midletCode).toString());
        // Calls made while connected or still closing stop after logging.
        if (!this.connected && !this.closing) {
            this.encrypted = klen[0] != 0;
            this.socket = null;
            pendingHost = host;
            NetworkConnection.port = port;
            midletCode = GameMidlet.midletCode;
            // The connector thread receives the finished URL; it is only created here and this
            // method does not start it.
            this.connectThread = new Thread(new ServerConnector(this, url));
            Launcher.startMainThread();
        }
    }

    static void closeSocket(NetworkConnection conn) {
        conn.disconnect();
    }

    public final void connect() {
        // Any scene other than level select has the canvas reset first.
        if (MainCanvas.currentScene != MainCanvas.levelSelect) {
            MainCanvas.instance.performReset();
        }
        // A second call while a retry is pending releases threads blocked in pauseFor instead of
        // starting another LoginRetryTask.
        if (reconnecting) {
            wakeWaiters();
        } else {
            reconnecting = klen[3] != 0;
            (new Thread(new LoginRetryTask(this))).start();
        }
    }

    /**
     * Deciphers one incoming byte with the key byte at inKeyIndex, then advances the index by a
     * constant step and wraps it modulo the key length, so bytes must arrive here in stream order
     * or every later byte deciphers wrongly.
     */
    static byte decodeByte(NetworkConnection conn, byte data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        byte[] key = conn.cipherKey;
        byte index = conn.inKeyIndex;
        conn.inKeyIndex = (byte) (index + klen[3]);
        byte ret = (byte) (key[index] & klen[37] ^ data & klen[37]);
        if (conn.inKeyIndex >= conn.cipherKey.length) {
            conn.inKeyIndex = (byte) (conn.inKeyIndex % conn.cipherKey.length);
        }
        return ret;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] src) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // The last two bytes of src hold the checksum; only the bytes before them are data.
        int len = src.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[0];

        int i;
        for (i = 0; i < len; ++i) {
            // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted;
            // both key positions are taken modulo 16.
            data[i] = (byte) ((src[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
        }

        int cs = 0;

        int chk;
        for (chk = 0; chk < len; ++chk) {
            // Rolling hash: multiply by 31, add the byte, keep the low 16 bits.
            cs = (cs * 31 + (data[chk] & 255)) & '\uffff';
        }

        // The stored checksum is read big-endian from the final two bytes.
        chk = (src[len] & 255) << 8 | src[len + 1] & 255;
        if (cs != chk) {
            return "";
        } else {
            try {
                return new String(data, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Static route into the synchronized writePacket for package classes.
     */
    static void handlePacket(NetworkConnection conn, Packet p) {
        conn.writePacket(p);
    }

    static EventPump createReadTask(NetworkConnection c) {
        return c.pump;
    }

    public final void reset() {
        CommandHandler.stopEngine();
        this.disconnect();
    }

    public static void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Only enqueues the packet on the pump owner's queue; nothing is written to the socket here.
     */
    public final void send(Packet msg) {
        this.pump.owner.outQueue.addElement(msg);
    }

    /**
     * Synchronized so two senders cannot interleave the bytes of different packets or advance
     * outKeyIndex out of order.
     */
    private synchronized void writePacket(Packet packet) {
        byte[] packetBytes = packet.toBytes();
        try {
            byte typeByte;
            if (this.encrypted) {
                // The type byte is ciphered too, so it consumes a key position before the length
                // bytes.
                typeByte = this.cipherWithOutKey(packet.type);
            } else {
                typeByte = packet.type;
            }

            this.outputStream.writeByte(typeByte);
            (new StringBuffer(debugPrefix)).append(packet.type);
            if (packetBytes != null) {
                int length = packetBytes.length;
                // Packets whose type equals the constant klen[36], and every packet when
                // unencrypted, carry a plain big-endian short length; otherwise the high and low
                // length bytes are ciphered one at a time.
                if (packet.type == klen[36] || !this.encrypted) {
                    this.outputStream.writeShort(length);
                } else {
                    this.outputStream.writeByte(this.cipherWithOutKey((byte) (length >> klen[17])));
                    this.outputStream.writeByte(this.cipherWithOutKey((byte) length));
                }

                if (this.encrypted) {
                    // Ciphering overwrites the array returned by toBytes in place.
                    for (int i = klen[0]; i < packetBytes.length; ++i) {
                        packetBytes[i] = this.cipherWithOutKey(packetBytes[i]);
                    }
                }
                this.outputStream.write(packetBytes);
                // The counter adds a constant header size on top of the payload length.
                this.bytesSent += klen[11] + packetBytes.length;
            } else {
                // A null payload is sent as a zero length with no body, written unciphered even
                // when encryption is on.
                this.outputStream.writeShort(klen[0]);
                this.bytesSent += klen[11];
            }

            this.outputStream.flush();
        } catch (IOException e) {
            // Write failures are printed and swallowed, so the caller gets no signal and
            // outKeyIndex may already have advanced.
            e.printStackTrace();
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        connectLogPrefix = decodeString(new byte[0]);
        debugPrefix = decodeString(new byte[0]);
        constantsText = decodeString(new byte[0]);
    }

    static SynchronizedVector getQueue(NetworkConnection c) {
        return c.outQueue;
    }

    /**
     * Same scheme as decodeByte but on outKeyIndex, so sending never disturbs the incoming key
     * position.
     */
    private byte cipherWithOutKey(byte data) {
        byte[] key = this.cipherKey;
        byte index = this.outKeyIndex;
        this.outKeyIndex = (byte) (index + klen[3]);
        byte ret = (byte) (key[index] & klen[37] ^ data & klen[37]);
        if (this.outKeyIndex >= this.cipherKey.length) {
            this.outKeyIndex = (byte) (this.outKeyIndex % this.cipherKey.length);
        }
        return ret;
    }
}
