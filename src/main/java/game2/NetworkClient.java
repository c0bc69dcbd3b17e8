/*
 * Keeps one shared socket connection to a game server, reached through the static instance, with
 * optional XOR stream encryption. connect assembles a URL from a built-in prefix, the host and the
 * second argument, records the target in static fields and creates a SocketConnector thread.
 * Outgoing packets are queued by send into another client's inbox, while write puts a type byte, a
 * two-byte length and the payload on the output stream. encrypt and decrypt keep separate
 * positions in cipherKey, so each direction moves through the key on its own. The static block
 * must fill numbers before it builds instance, because the sendRaw field initializer reads
 * numbers.
 */
package game2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkClient {

    /**
     * Together with connecting, this stops connect from starting a second attempt while one is
     * active or open.
     */
    public boolean connected;

    public int bytesReceived;

    /**
     * Counts header bytes as well as payload bytes for each packet that write sends.
     */
    public int bytesSent;

    public DataInputStream input;

    public String host;

    public Thread writerThread;

    public ImageDecoder listener;

    public SocketConnection socket;

    public Thread readerThread;

    public boolean connecting;

    private DataOutputStream output;

    public byte[] cipherKey;

    /**
     * Index of the next cipherKey byte used for outgoing bytes, wrapped modulo the key length.
     */
    private byte writeKeyPos;

    /**
     * Index of the next cipherKey byte used for incoming bytes, kept apart from writeKeyPos so
     * reads and writes do not disturb each other's position.
     */
    private byte readKeyPos;

    public static byte platformId;

    private boolean sendRaw = numbers[0] != 0;

    /**
     * Monitor shared by pause and wakeAll.
     */
    private static Object lock;

    private SyncVector inbox;

    public static boolean started;

    public static String lastMessage;

    public static int lastErrorCode;

    private final EventPump eventPump = new EventPump(this);

    long lastActivity;

    boolean encrypted;

    protected static NetworkClient instance;

    // Only read by the always-false guards at the top of each method.
    private static int opaque;

    private static String stringA;

    private static int[] numbers;

    private static String stringB;

    private static String stringC;

    static {
        initStrings();
        initNumbers();
        instance = new NetworkClient();
        lock = new Object();
    }

    public NetworkClient() {
        cipherKey = null;
        host = "";
    }

    /**
     * The static accessors give other classes in the package access to private fields.
     */
    static void setInbox(NetworkClient client, SyncVector inbox) {
        if (opaque != opaque) {
            int value = opaque;
        }
        client.inbox = inbox;
    }

    public final void setListener(ImageDecoder listener) {
        if (opaque != opaque) {
            int value = opaque;
        }
        this.listener = listener;
    }

    /**
     * Clears the key and puts both key positions back to the same starting value, so a later
     * connection starts at the same point in cipherKey.
     */
    public void disconnect() {
        if (opaque != opaque) {
            int value = opaque;
        }
        cipherKey = null;
        writeKeyPos = readKeyPos = (byte) numbers[0];

        try {
            // Both flags get the same value, derived from numbers[0].
            connecting = connected = numbers[0] != 0;
            // Socket, output and input are closed in this order and each is nulled, so a repeated
            // call skips what is already closed; an exception from any close skips the remaining
            // cleanup and is only printed.
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            writerThread = null;
            // Only asks the JVM to collect garbage; it need not run at once.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Packs every four chars of the decoded table into one int.
    private static void initNumbers() {
        if (opaque != opaque) {
            int value = opaque;
        }
        String s = stringC;
        // Characters past the last full group of four are ignored.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The four chars are shifted by 24, 16, 8 and 0 bits and OR-ed, so chars 0, 0, 1 and 2
            // give 258; a char above 0xFF would spill into the neighbouring bits.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    static void setOutput(NetworkClient client, DataOutputStream output) {
        if (opaque != opaque) {
            int value = opaque;
        }
        client.output = output;
    }

    public static NetworkClient getInstance() {
        if (opaque != opaque) {
            int value = opaque;
        }
        return instance;
    }

    public final boolean isConnected() {
        if (opaque != opaque) {
            int value = opaque;
        }
        return connected;
    }

    /**
     * Blocks for up to ms milliseconds or until wakeAll notifies the lock; ms of zero waits until
     * notified, and interruptions are swallowed.
     */
    static void pause(long ms) {
        if (opaque != opaque) {
            int value = opaque;
        }
        synchronized (lock) {
            try {
                lock.wait(ms);
            } catch (Exception e) {
            }
        }
    }

    public final void connect(String host, int errorCode) {
        if (opaque != opaque) {
            int value = opaque;
        }
        StringBuilder url = new StringBuilder();
        // The URL prefix is built one char at a time from numbers entries.
        char[] prefix = new char[numbers[1]];
      prefix[numbers[0]] = (char) numbers[2];
prefix[numbers[3]] = (char) numbers[4];
prefix[numbers[5]] = (char) numbers[6];
prefix[numbers[7]] = (char) numbers[8];
prefix[numbers[9]] = (char) numbers[10];
prefix[numbers[11]] = (char) numbers[12];
prefix[numbers[13]] = (char) numbers[14];
prefix[numbers[15]] = (char) numbers[16];
prefix[numbers[17]] = (char) numbers[16];

        url.append(new String(prefix)).append(host);
        char[] separator = new char[numbers[3]];
      separator[numbers[0]] = (char) numbers[14];

        // The URL takes the form prefix, host, a one-char separator, then the second argument in
        // decimal.
        url.append(new String(separator)).append(errorCode);

        String urlStr = url.toString();

        // With logging on, one of two suffixes built from numbers is added to the URL, chosen by
        // GameCanvas.verbose.
        if (GameCanvas.logEnabled) {
            if (!GameCanvas.verbose) {
                char[] suffix = new char[numbers[18]];
              suffix[numbers[0]] = (char) numbers[19];
suffix[numbers[3]] = (char) numbers[20];
suffix[numbers[5]] = (char) numbers[21];
suffix[numbers[7]] = (char) numbers[12];
suffix[numbers[9]] = (char) numbers[10];
suffix[numbers[11]] = (char) numbers[22];
suffix[numbers[13]] = (char) numbers[23];
suffix[numbers[15]] = (char) numbers[24];
suffix[numbers[17]] = (char) numbers[6];
suffix[numbers[1]] = (char) numbers[10];
suffix[numbers[25]] = (char) numbers[26];
suffix[numbers[27]] = (char) numbers[28];
suffix[numbers[29]] = (char) numbers[20];
suffix[numbers[30]] = (char) numbers[23];
suffix[numbers[31]] = (char) numbers[20];

                urlStr = urlStr + new StringBuilder(new String(suffix)).toString();
            } else {
                char[] suffix = new char[numbers[32]];
              suffix[numbers[0]] = (char) numbers[19];
suffix[numbers[3]] = (char) numbers[33];
suffix[numbers[5]] = (char) numbers[10];
suffix[numbers[7]] = (char) numbers[34];
suffix[numbers[9]] = (char) numbers[20];
suffix[numbers[11]] = (char) numbers[6];
suffix[numbers[13]] = (char) numbers[10];
suffix[numbers[15]] = (char) numbers[2];
suffix[numbers[17]] = (char) numbers[20];
suffix[numbers[1]] = (char) numbers[33];
suffix[numbers[25]] = (char) numbers[10];
suffix[numbers[27]] = (char) numbers[26];
suffix[numbers[29]] = (char) numbers[12];
suffix[numbers[30]] = (char) numbers[22];
suffix[numbers[31]] = (char) numbers[35];
suffix[numbers[18]] = (char) numbers[10];

                urlStr = urlStr + new StringBuilder(new String(suffix)).toString();
            }
        }

        System.out.println(new StringBuilder(stringA).append(urlStr).append(":").append(GameMidlet.platformId).toString());

        // If a connection is already open or in progress, the call only prints the URL and
        // returns.
        if (!connected && !connecting) {
            encrypted = numbers[0] != 0;
            socket = null;
            // The host and the second argument are stored in static fields.
            lastMessage = host;
            lastErrorCode = errorCode;
            platformId = GameMidlet.platformId;
            // The SocketConnector thread is stored in readerThread and is not started in this
            // method.
            readerThread = new Thread(new SocketConnector(this, urlStr));

            Launcher.startGameThread();
        }
    }

    static void disconnect(NetworkClient client) {
        if (opaque != opaque) {
            int value = opaque;
        }
        client.disconnect();
    }

    /**
     * Shows the wait screen unless the main screen is current.
     */
    public final void connectAsync() {
        if (opaque != opaque) {
            int value = opaque;
        }
        if (GameCanvas.currentScreen != GameCanvas.mainScreen) {
            GameCanvas.waitScreen.show();
        }

        // The first call marks started and launches a ReconnectTask thread; later calls only
        // notify threads waiting on lock, as in pause.
        if (started) {
            wakeAll();
        } else {
            started = numbers[3] != 0;
            new Thread(new ReconnectTask(this)).start();
        }
    }

    // XORs a byte with the next key byte of the read stream.
    static byte decrypt(NetworkClient client, byte b) {
        if (opaque != opaque) {
            int value = opaque;
        }
        byte[] key = client.cipherKey;
        byte pos = client.readKeyPos;
        // The position moves on before the XOR, and a position that reaches the key length, say 4
        // with a 4-byte key, wraps back to 0.
        client.readKeyPos = (byte) (pos + numbers[3]);
        // Both the key byte and the input byte are masked with numbers[37] before the XOR.
        byte result = (byte) ((key[pos] & numbers[37]) ^ (b & numbers[37]));
        if (client.readKeyPos >= client.cipherKey.length) {
            client.readKeyPos %= client.cipherKey.length;
        }
        return result;
    }

    // Decodes an embedded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int value = opaque;
        }
        // The last two input bytes hold the checksum and the bytes before them hold the payload.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XOR-ed with i*13 and with one key byte, then a second key byte is
            // subtracted.
            result[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF));
        }
        // The checksum is a 16-bit rolling hash: for result bytes 1 then 2 it goes 0, 1, 33, and
        // it must equal the last two input bytes read big-endian.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = ((hash * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            return new String (result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static void write(NetworkClient client, Packet packet) {
        if (opaque != opaque) {
            int value = opaque;
        }
        client.write(packet);
    }

    static EventPump getEventPump(NetworkClient client) {
        if (opaque != opaque) {
            int value = opaque;
        }
        return client.eventPump;
    }

    public final void reset() {
        if (opaque != opaque) {
            int value = opaque;
        }
        // The worker is stopped before the streams are closed.
        GameLoop.stopWorker();
        disconnect();
    }

    public static void wakeAll() {
        if (opaque != opaque) {
            int value = opaque;
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Does not touch the socket; it only adds the packet to the inbox of the client held by
     * eventPump.game.
     */
    public final void send(Packet packet) {
        if (opaque != opaque) {
            int value = opaque;
        }
        NetworkClient server = eventPump.game;
        server.inbox.addElement(packet);
    }

    /**
     * Synchronized so that two threads cannot interleave the bytes of their packets on the stream.
     */
    private synchronized void write(Packet packet) {
        if (opaque != opaque) {
            int value = opaque;
        }
        byte[] data = packet.toBytes();
        try {
            if (encrypted) {
                byte encByte = encrypt(packet.type);
                output.writeByte(encByte);
            } else {
                output.writeByte(packet.type);
            }

            new StringBuffer(stringB).append(packet.type);

            if (data != null) {
                int length = data.length;

                // With encryption on and any type other than numbers[36], the length goes out as
                // two separately encrypted bytes, high byte first; otherwise it is written as a
                // plain big-endian short.
                if (packet.type != numbers[36] && encrypted) {
                    byte enc;
                    enc = encrypt((byte) (length >> numbers[17]));
                    output.writeByte(enc);
                    enc = encrypt((byte) length);
                    output.writeByte(enc);
                } else {
                    output.writeShort(length);
                }

                if (encrypted) {
                    for (int i = numbers[0]; i < data.length; i++) {
                        // Encrypts the array returned by toBytes in place, moving the write key
                        // position once per byte.
                        data[i] = encrypt(data[i]);
                    }
                }

                output.write(data);
                bytesSent += numbers[11] + data.length;
            } else {
                // A packet with no data gets a plain length field from numbers[0] and no payload;
                // this field is not encrypted even when encryption is on.
                output.writeShort(numbers[0]);
                bytesSent += numbers[11];
            }

            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void initStrings() {
        if (opaque != opaque) {
            int value = opaque;
        }
        stringA = decodeString(new byte[] {});
        stringB = decodeString(new byte[] {});
        stringC = decodeString(new byte[] {});
    }

    static SyncVector getInbox(NetworkClient client) {
        if (opaque != opaque) {
            int value = opaque;
        }
        return client.inbox;
    }

    // XORs a byte with the next key byte of the write stream.
    private byte encrypt(byte b) {
        if (opaque != opaque) {
            int value = opaque;
        }
        byte[] key = cipherKey;
        byte pos = writeKeyPos;
        // The write position moves and wraps like readKeyPos in decrypt.
        writeKeyPos = (byte) (pos + numbers[3]);
        byte result = (byte) ((key[pos] & numbers[37]) ^ (b & numbers[37]));
        if (writeKeyPos >= cipherKey.length) {
            writeKeyPos %= cipherKey.length;
        }
        return result;
    }
}
