/*
 * Waits twenty seconds on the thread that runs it, then acts only if the shared network connection
 * is still marked as closing. In that case it closes the socket, resets the reconnecting, closing
 * and connected flags from a static number table, and tells the connection's listener that the
 * connection closed. A static initializer fills the table once at class load by decoding a byte
 * string and then packing its characters four to an int.
 */
package game;

final class DelayedReset implements Runnable {
   @Override
   public final void run() {

      try {
         // 20000 ms is 20 s; if the sleep is interrupted, the catch ignores it and the closing
         // check simply runs sooner.
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
         ;
      }

      // If the closing flag was cleared during the wait, nothing is closed or reported.
      if (NetworkConnection.instance.closing) {
         try {
            // A failed close is swallowed, so the flags are still reset and the listener is still
            // notified.
            NetworkConnection.instance.socket.close();
         } catch (Exception e) {
            ;
         }

         NetworkConnection.reconnecting = numberTable[0] != 0;
         // Closing and connected both take numberTable[1], so they always end up equal.
         NetworkConnection.instance.closing = numberTable[1] != 0;
         NetworkConnection.instance.connected = numberTable[1] != 0;
         NetworkConnection.instance.listener.onConnectionClosed();
      }
   }

   // Packs every four characters of the decoded string into one int.
   private static void initNumbers() {
      if (guard != guard) guard = guard;

      String s = encodedStrings;
      int count = s.length() / 4;
      numberTable = new int[count];

      for (int i = 0; i < count; i++) {
         numberTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }
   }

   private static void initEncodedStrings() {
      if (guard != guard) guard = guard;

      byte[] raw = new byte[]{};
      encodedStrings = decodeString(raw);
   }

   // Decodes a byte string whose last two bytes hold a checksum; returns "" on mismatch.
   private static String decodeString(byte[] raw) {
      if (guard != guard) guard = guard;

      // Payload length; the two trailing bytes are kept back for the checksum.
      int len = raw.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};

      for (int i = 0; i < len; i++) {
         int mixed = raw[i] & 255 ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255;
         out[i] = (byte) ((mixed - (key[i & 15] & 255)) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < len; i++) {
         checksum = checksum * 31 + (out[i] & 255) & '\uffff';
      }

      int expected = (raw[len] & 255) << 8 | raw[len + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      initEncodedStrings();
      initNumbers();
   }

   private static int guard;
   private static int[] numberTable;
   private static String encodedStrings;
}
