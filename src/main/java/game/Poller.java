package game;

public final class Poller implements Runnable {

   private final int slot;
   private static String encodedParams;
   private static int[] params;

   static {
      initStrings();
      initParams();
   }

   Poller(int slotIdx) {
      slot = slotIdx;
   }

   private static void initStrings() {
      // Encoded parameters string
      encodedParams = decodeText(new byte[]{});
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

   @Override
   public final void run() {

      Actor mage = World.findActor(params[0]);

      // Default item index
      int itemIdx = params[1];

      if (mage == null || mage.state == params[2]) {
         // Player missing or in the given state: only go on in certain game states
         if (TileMap.animPhase != params[4] && TileMap.animPhase != params[5] && TileMap.animPhase != params[6] && TileMap.animPhase != params[7] && TileMap.animPhase != params[8] && TileMap.animPhase != params[9]) {
            return;
         }

         // Find an item of the first type in inventory
         itemIdx = Actor.findItemIndexByType(params[10]);

         if (itemIdx < 0) {
            // Not found, look for an item of the second type
            itemIdx = Actor.findItemIndexByType(params[11]);

            if (itemIdx < 0) {
               // Neither item found
               return;
            }
         }
      } else if (Math.abs(mage.posX - Actor.getInstance().posX) > params[3] || Math.abs(mage.posY - Actor.getInstance().posY) > params[3]) {
         // Player too far away: move toward them first
         Actor.moveTo(mage.posX, mage.posY);
      }

      // Send the slot with the item index as parameter
      Network.instance().changeZone(slot, itemIdx);

      // Pause game loop
      TileMap.pauseLoop();

      // Brief delay (100 ms)
      try {
         Thread.sleep(100L);
      } catch (InterruptedException ex) {
         ex.printStackTrace();
      }
   }
}
