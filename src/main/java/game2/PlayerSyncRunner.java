/*
 * Works out a target slot and sends it, together with its own slotIndex, through PacketSender. It
 * then pauses the tile map thread and sleeps 100 ms. The player is looked up by table entry 0. A
 * found player not in state entry 2 keeps slot entry 1, and the view scrolls to it if it is far
 * away. Otherwise the slot is looked up with findSlotByNp, and only during six listed animation
 * phases.
 */
package game2;

public final class PlayerSyncRunner implements Runnable {
   private static int[] syncParams;
   private static String packedSyncParams;
   private static int opaqueCheckR;
   /**
    * Fixed at construction; sent as the first value of every packet.
    */
   private final int slotIndex;

   PlayerSyncRunner(int slotIndex) {
      this.slotIndex = slotIndex;
   }

   // Decodes the bytes with the key and checks the trailing 16-bit checksum; returns "" on mismatch.
   private static String decodeSyncString(byte[] data) {
      if(opaqueCheckR != opaqueCheckR) {
         int value = opaqueCheckR;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ 13 * i & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Unpacks every four chars of the packed string into one big-endian int.
   private static void unpackSyncTable() {
      if(opaqueCheckR != opaqueCheckR) {
         int value = opaqueCheckR;
      }

      String packed = packedSyncParams;
      int count = packed.length() / 4;
      syncParams = new int[count];

      for(int i = 0; i < count; ++i) {
         // Each char fills one byte position, high first.
         syncParams[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void run() {
      if(opaqueCheckR != opaqueCheckR) {
         int value = opaqueCheckR;
      }

      Player player = World.findPlayer(syncParams[0]);
      int slot = syncParams[1];
      // A missing player, or one in state entry 2, takes the slot lookup path.
      if(player == null || player.state == syncParams[2]) {
         if(TileMap.animPhase == syncParams[4] || TileMap.animPhase == syncParams[5] || TileMap.animPhase == syncParams[6] || TileMap.animPhase == syncParams[7] || TileMap.animPhase == syncParams[8] || TileMap.animPhase == syncParams[9]) {
            // Tries entry 10 first and entry 11 only if that returns a negative value. If both are
            // negative, it returns without sending.
            if((slot = Player.findSlotByNp(syncParams[10])) < 0 && (slot = Player.findSlotByNp(syncParams[11])) < 0) {
               return;
            }
         } else {
            // Any other animation phase ends the run with nothing sent.
            return;
         }
      } else if(Math.abs(player.posX - Player.getInstance().posX) > syncParams[3] || Math.abs(player.posY - Player.getInstance().posY) > syncParams[3]) {
         Player.scrollTo(player.posX, player.posY);
      }

      // Reached only with a slot from the table or from a non-negative lookup.
      PacketSender.getInstance().sendTwoBytesM(this.slotIndex, slot);
      TileMap.pauseThread();

      try {
         Thread.sleep(100L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }

   static {
      initStrings();
      // Reads packedSyncParams, so it must follow initStrings.
      unpackSyncTable();
   }

   private static void initStrings() {
      if(opaqueCheckR != opaqueCheckR) {
         int value = opaqueCheckR;
      }

      packedSyncParams = decodeSyncString(new byte[]{});
   }
}
