package game;

public final class CacheRefresher implements Runnable {

   private World owner;
   private static String channel;
   private static String prefix;
   private static String encodedParams;
   private static int[] params;

   static {
      initStrings();
      initParams();
   }

   CacheRefresher(World server) {
      owner = server;
   }

   private static void initStrings() {
      channel = decodeText(new byte[]{});
      prefix = decodeText(new byte[]{});
      encodedParams = decodeText(new byte[]{});
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
   private static String decodeText(byte[] data)
   {
      int length = data.length - 2;
      byte[] temp = new byte[length];
      byte[] stringKey = {};
      for (int index=0; index < length; ++index)
      {
         temp[index] = (byte) ((data[index] & 0xFF ^ (index * 13) & 0xFF ^ stringKey[(index * 7 + 3) & 0x0f] & 0xFF) -
                                stringKey[index & 0x0f] & 0xFF);
      }
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (temp[i] & 0xFF) & 0xFFFF;
      }
      int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
      if (checksum != stored) {
         return "";
      }
      try {
         return new String(temp, 0, length, "UTF-8");
      }
      catch (Exception ignored) {
         return "";
      }
   }

   private static void initParams() {
      String data = encodedParams;
      int count = data.length() / 4;
      params = new int[count];
      for (int i = 0; i < count; i++) {
         params[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 |
               data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }
   }

   @Override
   public final void run() {
      SpeechBubble.show(channel, params[0], Actor.getInstance());

      for (int iRow = params[1]; iRow < params[2]; iRow++)
      {

         // Wait one second between rows
         try {
            Thread.sleep(1000L);
         }
         catch (InterruptedException e) {
            e.printStackTrace();
         }

         int colorID;
         // A set bit at the row's fixed cell decides the result directly
         if ((owner.blocked[iRow * params[3] + params[4]] >>> params[5]) != 0) {
            colorID = params[6];
         }
         else
         {
            // Count set cells along the row and along the strided line
            int total1 = params[1];
            int total2 = params[1];

            for (int i = params[1]; i < params[3]; i++)
            {
               if ((owner.blocked[iRow * params[3] + i] >>> params[5]) != 0) {
                  total1++;
               }
            }

            for (int i = params[1]; i < params[3]; i++)
            {
               if ((owner.blocked[iRow * params[3] + i * params[7]] >>> params[5]) != 0) {
                  total2++;
               }
            }

            // Pick the result by which count is larger
            if (total1 < total2) {
               colorID = params[8];
            } else {
               colorID = params[1];
            }
         }

         // Display the row result
         String msg = new StringBuilder(prefix).append(owner.names[colorID]).toString();
         SpeechBubble.show(msg, params[0], Actor.getInstance());

         // Apply the computed row result to the World
         World.applyResult(owner, (byte)colorID);

      }
   }
}
