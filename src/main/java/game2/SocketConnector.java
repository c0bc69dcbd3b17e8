/*
 * A Runnable that connects a NetworkClient on its own thread. It sets the client's status flags,
 * opens a socket through KeyGate using the stored name, hands the output and input streams to the
 * client, and starts a writer thread and a PacketReader thread. It then stamps lastActivity and
 * sends a first Packet. If any step in the try block throws, it waits half a second and, unless
 * NetworkClient.started is set by then, resets the client and calls the listener's failure
 * callback.
 */
package game2;

import MrQuyet.KeyGate;

import javax.microedition.io.SocketConnection;

final class SocketConnector implements Runnable
{
    /**
     * Filled by initIntTable from packedConstants; run reads its entries for the flag values, the
     * thread priority and the first packet's byte.
     */
    private static int[] constants;
    private static String connectLog;
    private static String packedConstants;
    private final String name;
    private NetworkClient client;

    static {
        // Strings must be decoded first, because initIntTable unpacks the integer table from
        // packedConstants.
        initStrings();
        initIntTable();
    }

    /**
     * Only stores its arguments; the connection is made when run executes.
     */
    SocketConnector(NetworkClient client, String name) {
        this.client = client;
        this.name = name;
    }

    @Override
    public final void run() {
        // started is static state on NetworkClient; the catch block reads it to decide whether to
        // report a failure.
        NetworkClient.started = (constants[0] != 0);
        (new Thread(new ShutdownTask())).start();
        this.client.connecting = (constants[1] != 0);
        // The priority comes from the same table entry as the connecting and connected flags.
        Thread.currentThread().setPriority(constants[1]);
        this.client.connected = (constants[1] != 0);
        try {
            String payload = this.name;

            // The result is cast to SocketConnection, so any other connection type throws
            // ClassCastException and is handled by the catch.
            this.client.socket = (SocketConnection) KeyGate.openConnection(payload);

            // Both streams are set before either thread that is given the client is started.
            NetworkClient.setOutputStream(this.client, this.client.socket.openDataOutputStream());
            this.client.input = this.client.socket.openDataInputStream();
            (new Thread(NetworkClient.createWriter(this.client))).start();

            // The PacketReader thread is stored in writerThread; the thread built from
            // createWriter is not kept.
            this.client.writerThread = new Thread(new PacketReader(this.client));
            this.client.writerThread.start();

            this.client.lastActivity = System.currentTimeMillis();
            // The first packet is sent only after both threads are running; its byte comes from
            // the constant table.
            NetworkClient.send(this.client, new Packet((byte) constants[2]));
            this.client.connecting = (constants[0] != 0);
            ImageDecoder listener = this.client.listener;
            System.out.println(connectLog);
        } catch (Exception e) {

            // The pause comes before the started check, so a change to started made during the
            // half second suppresses the callback.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e2) {}

            // A failure is reported only when started is false and a listener exists; the listener
            // is called after the client's reset.
            if (!NetworkClient.started &&
                    this.client.listener != null) {
                this.client.reset();
                this.client.listener.onConnectFailed();
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decrypt(byte[] data) {
        int length = data.length - 2;
        byte[] buf = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            buf[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)
                    & 0xFF);
        }
        // This is a base-31 hash of the decoded bytes, cut to 16 bits at each step; for example,
        // bytes 1 and 2 give (0*31+1)*31+2 = 33.
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = sum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        // The checksum is stored big-endian in the last two bytes: data[length] is the high byte.
        if (sum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(buf, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Unpacks four chars per entry into the constant table.
    private static void initIntTable() {
        // Each group of four chars forms one int, shifted by 24, 16, 8 and 0 bits; for example,
        // the chars 0, 0, 1, 2 give 258. A trailing group of fewer than four chars is dropped by
        // the integer division.
        String content = packedConstants;
        int len = content.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = content.charAt(i * 4) << 24 | content.charAt(i * 4 + 1) << 16 | content.charAt(i * 4 + 2) << 8
                    | content.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        connectLog = decrypt(new byte[]{});
        packedConstants = decrypt(new byte[]{});
    }
}
