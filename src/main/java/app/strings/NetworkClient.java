/*
 * Holds one shared socket client, made in the static initializer and returned by getInstance, that
 * builds a server URL, tracks connection state and writes framed messages. connect assembles the
 * URL from host, port and an optional suffix and, when idle, records the target and prepares a
 * ConnectTask thread; ensureStarted launches a KeepAliveTask once. sendMessage writes a type byte,
 * a two-byte length and the payload, and with encryption on passes each byte through encodeByte,
 * which XORs it with the cipher at a rolling write position; nextCipherByte does the same for
 * incoming bytes with its own read position. waitFor and notifyWaiters block and wake threads on
 * one static lock.
 */
package app.strings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class NetworkClient {
    public static String lastHost;
    public static boolean started;
    private static int[] keys;
    public static byte gameMode;
    public boolean connected;
    public int bytesSent;
    private static String logPrefix;
    /**
     * Rolling index into cipher for received bytes, kept apart from writePos so each direction
     * advances independently.
     */
    private byte readPos;
    public boolean connecting;
    long lastTime;
    public String host;
    private SyncVector listener;
    public Thread thread;
    private static Object lock;
    private byte writePos;
    private static String keyString;
    /**
     * Key bytes for XOR encoding; null until a session sets it and cleared by disconnect, so
     * encodeByte and nextCipherByte need it set first.
     */
    public byte[] cipher = null;
    public int bytesReceived;
    public DataInputStream input;
    public ImageDecoder handler;
    private static String logTag;
    private boolean ready = keys[0] != 0;
    public SocketConnection socket;
    public Thread readThread;
    private final LevelLoader2 reader = new LevelLoader2(this);
    public static int version;
    boolean encrypted;
    protected static NetworkClient instance;
    private static int guard;
    private DataOutputStream output;

    static {
        // keyString is decoded before initKeys splits it, and the instance is created only after
        // that because field initializers such as ready read keys.
        initStrings();
        initKeys();
        instance = new NetworkClient();
        lock = new Object();
    }

    public NetworkClient() {
        this.host = "";
    }

    static void setListenerOf(NetworkClient client, SyncVector listener) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        client.listener = listener;
    }

    public final void setHandler(ImageDecoder handler) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        this.handler = handler;
    }

    public void disconnect() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        // Dropping the cipher and resetting both positions first makes the next session encode
        // from the start of its new key.
        this.cipher = null;
        this.writePos = (byte) keys[0];
        this.readPos = (byte) keys[0];
        try {
            this.connected = keys[0] != 0;
            this.connecting = keys[0] != 0;
            // Socket, output and input are closed in that order and each reference nulled; an
            // exception from any close skips the ones after it and is only printed.
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            this.readThread = null;
            System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void initKeys() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        String s = keyString;
        // Each group of four characters becomes one int, most significant character first;
        // characters beyond a multiple of four are dropped.
        int count = s.length() / 4;
        keys = new int[count];
        for (int i = 0; i < count; ++i) {
            keys[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    static void setOutputOf(NetworkClient client, DataOutputStream dataOutputStream) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        client.output = dataOutputStream;
    }

    public static NetworkClient getInstance() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        // 单例方法
        return instance;
    }

    public final boolean isConnected() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        // 是否连接成功
        return this.connected;
    }

    static void waitFor(long l) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        // 等待
        Object object = lock;
        synchronized (object) {
            try {
                // A timeout of 0 blocks until notifyWaiters runs; interruption and any other
                // exception end the wait silently.
                lock.wait(l);
            } catch (Exception exception) {
            }
        }
    }

    public final void connect(String host, int port) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        // The prefix is laid out one character at a time, with each slot index and value taken
        // from keys; keys[16] fills two slots.
        char[] prefix = new char[keys[1]];
        prefix[keys[0]] = (char) keys[2];
        prefix[keys[3]] = (char) keys[4];
        prefix[keys[5]] = (char) keys[6];
        prefix[keys[7]] = (char) keys[8];
        prefix[keys[9]] = (char) keys[10];
        prefix[keys[11]] = (char) keys[12];
        prefix[keys[13]] = (char) keys[14];
        prefix[keys[15]] = (char) keys[16];
        prefix[keys[17]] = (char) keys[16];
        String url = new StringBuilder().append(new String(prefix)).append(host).toString();
        // A one-character separator from keys[14] sits between host and port.
        char[] separator = new char[keys[3]];
        separator[keys[0]] = (char) keys[14];
        url = new StringBuilder().append(url).append(new String(separator)).append(port).toString();

        // When the suffix is enabled, useAltSuffix picks between two fixed strings whose lengths
        // are keys[18] and keys[32].
        if (GameCanvas2.urlSuffixEnabled) {
            if (!GameCanvas2.useAltSuffix) {
                char[] suffix = new char[keys[18]];
                suffix[keys[0]] = (char) keys[19];
                suffix[keys[3]] = (char) keys[20];
                suffix[keys[5]] = (char) keys[21];
                suffix[keys[7]] = (char) keys[12];
                suffix[keys[9]] = (char) keys[10];
                suffix[keys[11]] = (char) keys[22];
                suffix[keys[13]] = (char) keys[23];
                suffix[keys[15]] = (char) keys[24];
                suffix[keys[17]] = (char) keys[6];
                suffix[keys[1]] = (char) keys[10];
                suffix[keys[25]] = (char) keys[26];
                suffix[keys[27]] = (char) keys[28];
                suffix[keys[29]] = (char) keys[20];
                suffix[keys[30]] = (char) keys[23];
                suffix[keys[31]] = (char) keys[20];
                url = new StringBuilder().append(url).append(new String(suffix)).toString();
            } else {
                char[] suffix = new char[keys[32]];
                suffix[keys[0]] = (char) keys[19];
                suffix[keys[3]] = (char) keys[33];
                suffix[keys[5]] = (char) keys[10];
                suffix[keys[7]] = (char) keys[34];
                suffix[keys[9]] = (char) keys[20];
                suffix[keys[11]] = (char) keys[6];
                suffix[keys[13]] = (char) keys[10];
                suffix[keys[15]] = (char) keys[2];
                suffix[keys[17]] = (char) keys[20];
                suffix[keys[1]] = (char) keys[33];
                suffix[keys[25]] = (char) keys[10];
                suffix[keys[27]] = (char) keys[26];
                suffix[keys[29]] = (char) keys[12];
                suffix[keys[30]] = (char) keys[22];
                suffix[keys[31]] = (char) keys[35];
                suffix[keys[18]] = (char) keys[10];
                url = new StringBuilder().append(url).append(new String(suffix)).toString();
            }
        }
        System.out.println(new StringBuilder(logPrefix).append(url).append(":").append(GameMidlet.gameMode).toString());

        // 未连接时初始化参数,准备和服务器开启连接
        if (!connected && !connecting) {
            encrypted = keys[0] != 0;
            socket = null;
            lastHost = host;
            version = port;
            gameMode = GameMidlet.gameMode;
            thread = new Thread(new ConnectTask(this, url));
            ThreadLauncher.startMusic();
        }
    }

    static void disconnectQuietly(NetworkClient client) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        client.disconnect();
    }

    public final void ensureStarted() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        // Any screen other than the menu triggers a game restart before the start check.
        if (GameCanvas2.currentScreen != GameCanvas2.menuScreen) {
            GameCanvas2.instance.restartGame();
        }
        // started is static, so only the first call across all instances starts a KeepAliveTask;
        // later calls just wake threads blocked in waitFor.
        if (started) {
            NetworkClient.notifyWaiters();
            return;
        }
        started = keys[3] != 0;
        new Thread(new KeepAliveTask(this)).start();
    }

    /**
     * Decodes one incoming byte: masks the cipher byte at readPos and the value with keys[37] and
     * XORs them, then advances readPos by keys[3] and wraps it modulo the cipher length, e.g. a
     * position stepped to 4 on a 4-byte cipher returns to 0. Bytes must be decoded in the order
     * the sender encoded them.
     */
    static byte nextCipherByte(NetworkClient client, byte value) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        byte[] cipherBytes = client.cipher;
        byte pos = client.readPos;
        client.readPos = (byte) (pos + keys[3]);
        byte result = (byte) (cipherBytes[pos] & keys[37] ^ value & keys[37]);
        if (client.readPos >= client.cipher.length) {
            client.readPos %= client.cipher.length;
        }
        return result;
    }

    /**
     * Same scheme as in Effects: undoes a position- and key-dependent transform, checks a 16-bit
     * rolling hash held in the last two bytes, and returns an empty string on mismatch or bad
     * encoding.
     */
    private static String decodeString(byte[] src) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        int i;
        int len = src.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[]{};
        for (i = 0; i < len; i++) {
            buf[i] = (byte) (((src[i] & 0xFF)
                            ^ (i * 13 & 0xFF)
                            ^ (key[i * 7 + 3 & 0xF] & 0xFF))
                            - (key[i & 0xF] & 0xFF)
                            & 0xFF);
        }
        int chk = 0;
        for (i = 0; i < len; i++) {
            chk = chk * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        if (chk != ((src[len] & 0xFF) << 8 | src[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static void sendMessageOf(NetworkClient client, Packet packet) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        client.sendMessage(packet);
    }

    static LevelLoader2 getReader(NetworkClient client) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        return client.reader;
    }

    public final void shutdown() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        GameSession.stop();
        disconnect();
    }

    public static void notifyWaiters() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        // 唤醒所有在lock上等待的线程
        Object object = lock;
        synchronized (object) {
            lock.notifyAll();
        }
    }

    public final void enqueue(Packet packet) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        // Packets go onto the listener reached through the reader's owner rather than being
        // written here.
        this.reader.owner.listener.addElement(packet);
    }


    /**
     * Synchronized so two senders cannot interleave frames or race on writePos.
     */
    private synchronized void sendMessage(Packet message) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        byte[] payload = message.toBytes();
        try {
            // 1. 写入引导字节
            if (encrypted) {
                byte b = encodeByte(message.type);
                output.writeByte(b);
            } else {
                output.writeByte(message.type);
            }
            new StringBuffer(logTag).append(message.type);

            // 2. 写入数据长度
            if (payload != null) {
                int length = payload.length;
                // The length is a plain big-endian short when unencrypted or for the type equal to
                // keys[36]; otherwise its high byte (shifted by keys[17]) and low byte are encoded
                // separately, each advancing the cipher.
                if (message.type == keys[36] || !encrypted) {
                    // 明文长度2字节
                    output.writeShort(length);
                } else {
                    // 长度2字节加密
                    byte b = encodeByte((byte) (length >> keys[17]));
                    output.writeByte(b);

                    b = encodeByte((byte) length);
                    output.writeByte(b);
                }

                // 3. 加密载荷
                if (encrypted) {
                    // Encoding overwrites the array returned by toBytes in place.
                    for (int i = keys[0]; i < payload.length; i++) {
                        payload[i] = encodeByte(payload[i]);
                    }
                }
                output.write(payload);
                // bytesSent grows by keys[11] on top of the payload length.
                bytesSent += keys[11] + payload.length;
            } else {
                // With a null payload a keys[0] length is written unencoded, even in encrypted
                // mode.
                output.writeShort(keys[0]);
                bytesSent += keys[11];
            }

            // 4. 传输
            output.flush();
        } catch (IOException e) {
            // Write failures are printed and swallowed, leaving connection flags unchanged and
            // writePos wherever the failed write left it.
            e.printStackTrace();
        }
    }

    private static void initStrings() {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }

        // Decoded before initKeys runs, since keyString feeds the key table.
        logPrefix = decodeString(new byte[]{});
        logTag = decodeString(new byte[]{});
        keyString = decodeString(new byte[]{});
    }

    static SyncVector getListener(NetworkClient client) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        return client.listener;
    }

    /**
     * Encodes one outgoing byte exactly as nextCipherByte decodes incoming ones, but with
     * writePos, so both ends must share the key and start from the same position.
     */
    private byte encodeByte(byte value) {
        int counter = guard;
        if (guard != counter) {
            ++counter;
        }
        byte[] cipherBytes = this.cipher;
        byte pos = this.writePos;
        this.writePos = (byte) (pos + keys[3]);
        byte result = (byte) (cipherBytes[pos] & keys[37] ^ value & keys[37]);
        if (this.writePos >= this.cipher.length) {
            this.writePos %= this.cipher.length;
        }
        return result;
    }
}
