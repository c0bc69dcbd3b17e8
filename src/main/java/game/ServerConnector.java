/*
 * Runnable that connects a NetworkConnection to its address on a worker thread. It sets the
 * client's state flags, opens the socket through KeyGate, attaches the data streams, and starts
 * the read threads before sending an initial packet. On success the client is marked ready to
 * send. On failure it pauses, then resets the client and closes its listener unless a reconnect is
 * under way.
 */
package game;

import MrQuyet.KeyGate;

import javax.microedition.io.SocketConnection;

final class ServerConnector implements Runnable {
   private final String address;
   private NetworkConnection client;
   private static int opaqueFlag;
   private static int[] intTable;
   private static String startupMessage;
   private static String intTableString;

   ServerConnector(NetworkConnection client, String address) {
      this.client = client;
      this.address = address;
   }

   @Override
   public final void run() {

      // The shared reconnecting flag is set before the DelayedReset thread starts.
      NetworkConnection.reconnecting = intTable[0] != 0;
      (new Thread(new DelayedReset())).start();
      this.client.closing = intTable[1] != 0;
      Thread.currentThread().setPriority(intTable[1]);
      this.client.connected = intTable[1] != 0;

      try {
         String address = this.address;
         // The returned connection is cast, so it must be a SocketConnection.
         this.client.socket = (SocketConnection)KeyGate.openConnection(address);
         NetworkConnection.setOutput(this.client, client.socket.openDataOutputStream());
         this.client.input = client.socket.openDataInputStream();
         (new Thread(NetworkConnection.createReadTask(this.client))).start();
         this.client.readThread = new Thread(new Reader(this.client));
         this.client.readThread.start();
         // lastActivity is stamped only after both threads are running.
         this.client.lastActivity = System.currentTimeMillis();
         // The first packet has type intTable[2] and goes through handlePacket before sendReady is
         // set.
         NetworkConnection.handlePacket(this.client, new Packet((byte)intTable[2]));
         this.client.sendReady = intTable[1] != 0;
         this.client.closing = intTable[0] != 0;
         ImageDecoder listener = this.client.listener;
         System.out.println(startupMessage);
      } catch (Exception e) {
         try {
            // The reconnecting flag is read after this pause, so a change made meanwhile by
            // another thread is seen.
            Thread.sleep(500L);
         } catch (InterruptedException e1) {
         }

         // Teardown happens only when no reconnect is in progress and a listener exists. The
         // client is reset before the listener is closed.
         if (!NetworkConnection.reconnecting && client.listener != null) {
            this.client.reset();
            this.client.listener.close();
         }

      }
   }
   
   static {
      // intTable is unpacked from a decoded string, so decoding must run first.
      initStrings();
      buildIntTable();
   }

   private static void buildIntTable() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      String s = intTableString;
      intTable = new int[s.length() / 4];

      for(int i = 0; i < intTable.length; ++i) {
         intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }

   }

   private static String decodeString(byte[] A) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      int n = A.length - 2;
      byte[] buf = new byte[n];
      byte[] key = new byte[]{};

      for(int index = 0; index < n; ++index) {
         int ab = A[index] & 255;
         int keyIndex = (index * 13 & 255) ^ key[index * 7 + 3 & 15] & 255;
         int decoded = ab ^ keyIndex;
         buf[index] = (byte)((decoded - (key[index & 15] & 255)));
      }

      int checksum = 0;

      for(int index = 0; index < n; ++index) {
         checksum = checksum * 31 + (buf[index] & 255) & '\uffff';
      }

      if (checksum != ((A[n] & 255) << 8 | A[n + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(buf, 0, n, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      startupMessage = decodeString(new byte[]{});
      intTableString = decodeString(new byte[]{});
   }
}
