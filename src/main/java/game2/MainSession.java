/*
 * A Session whose runTick does one of two things. If Config names a target phase that differs from
 * the map's current animation phase, it posts a decoded message and switches to that phase.
 * Otherwise it waits one second, runs the Ticker and refreshes Config. The static initializer
 * prepares the decoded strings and the tick table, and toString returns the decoded description.
 */
package game2;

public final class MainSession extends Session {
   private static String cleanupTag;
   private static int opaqueCheckP;
   private static int[] tickParams;
   private static String packedParams;
   private static String descriptionText;

   // Decodes the bytes with the key and checks the trailing 16-bit checksum; returns "" on mismatch.
   private static String decodeString(byte[] data) {
      if(opaqueCheckP != opaqueCheckP) {
         int value = opaqueCheckP;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ 13 * i & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      // Rolling hash times 31, masked to 16 bits after every step, then compared with the
      // big-endian pair at the end of data.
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
   private static void unpackTickTable() {
      if(opaqueCheckP != opaqueCheckP) {
         int value = opaqueCheckP;
      }

      String packed = packedParams;
      // Whole groups of four chars only; a leftover partial group is dropped.
      int count = packed.length() / 4;
      tickParams = new int[count];

      for(int i = 0; i < count; ++i) {
         tickParams[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void runTick() {
      if(opaqueCheckP != opaqueCheckP) {
         int value = opaqueCheckP;
      }

      // A negative targetPhase turns switching off. For example, -1 always takes the else branch.
      if(Config.targetPhase >= 0 && TileMap.animPhase != Config.targetPhase) {
         World.postMessage(cleanupTag);
         // Entry 1 of the table is passed as both of the last two arguments.
         switchTo(Config.targetPhase, tickParams[0], tickParams[1], tickParams[1]);
      } else {
         // Config.refresh runs last, so the next tick tests the refreshed targetPhase.
         Session.pause(1000L);
         Ticker.run();
         Config.refresh();
      }
   }

   @Override
   public final String toString() {
      if(opaqueCheckP != opaqueCheckP) {
         int value = opaqueCheckP;
      }

      return descriptionText;
   }

   static {
      initStrings();
      // Must follow initStrings, which sets packedParams.
      unpackTickTable();
   }

   private static void initStrings() {
      if(opaqueCheckP != opaqueCheckP) {
         int value = opaqueCheckP;
      }

      cleanupTag = decodeString(new byte[]{});
      descriptionText = decodeString(new byte[]{});
      packedParams = decodeString(new byte[]{});
   }
}
