/*
 * Runs as a Runnable over a range of board rows, pausing one second per row. For each row it picks
 * a choice from the flagged cells, shows a message naming that choice, and applies it to the
 * shared World. The static initializer decodes the strings and then unpacks the int table. Every
 * row bound, column, shift and choice index used in run comes from that table.
 */
package game2;

public final class BoardUpdater implements Runnable {
   private World board;
   private static String messagePrefix;
   private static String messageTag;
   private static String packedUpdateTable;
   private static int opaqueCheckQ;
   private static int[] updateParamTable;

   // Unpacks every four chars of the packed string into one big-endian int.
   private static void unpackUpdateTable() {
      if(opaqueCheckQ != opaqueCheckQ) {
         int value = opaqueCheckQ;
      }

      // This reads the string set by initStrings, so the static block must call initStrings first.
      // The count truncates, so chars past the last multiple of four are ignored.
      String packed = packedUpdateTable;
      int count = packed.length() / 4;
      updateParamTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // For example, the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         updateParamTable[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   BoardUpdater(World board) {
      this.board = board;
   }

   @Override
   public final void run() {
      if(opaqueCheckQ != opaqueCheckQ) {
         int value = opaqueCheckQ;
      }

      GameSession.showMessage(messageTag, updateParamTable[0], Player.getInstance());

      // Rows run from entry 1 up to, but not including, entry 2. Cells are stored row by row, with
      // entry 3 as the row width.
      for(int row = updateParamTable[1]; row < updateParamTable[2]; ++row) {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            // An interrupt is only printed, and the loop goes on to the next row.
            e.printStackTrace();
         }

         int choice;
         // A cell counts as flagged when it is nonzero after an unsigned shift by entry 5. If the
         // cell at column entry 4 is flagged, entry 6 is chosen without any counting.
         if(this.board.cells[row * updateParamTable[3] + updateParamTable[4]] >>> updateParamTable[5] != 0) {
            choice = updateParamTable[6];
         } else {
            int strideCount = updateParamTable[1];
            int runCount = updateParamTable[1];

            // Counts flagged cells in consecutive columns of the row. Both counters start from
            // entry 1, not from zero.
            for(int k = updateParamTable[1]; k < updateParamTable[3]; ++k) {
               if(this.board.cells[row * updateParamTable[3] + k] >>> updateParamTable[5] != 0) {
                  ++runCount;
               }
            }

            for(int k = updateParamTable[1]; k < updateParamTable[3]; ++k) {
               // The same count again, but the column is multiplied by entry 7, so it samples
               // cells at a stride.
               if(this.board.cells[row * updateParamTable[3] + k * updateParamTable[7]] >>> updateParamTable[5] != 0) {
                  ++strideCount;
               }
            }

            // Entry 8 wins only when the consecutive count is strictly smaller. A tie falls back
            // to entry 1.
            if(runCount < strideCount) {
               choice = updateParamTable[8];
            } else {
               choice = updateParamTable[1];
            }
         }

         // The choice indexes board.labels. It is then narrowed to a byte for applyChoice.
         GameSession.showMessage((new StringBuilder(messagePrefix)).append(this.board.labels[choice]).toString(), updateParamTable[0], Player.getInstance());
         World.applyChoice(this.board, (byte)choice);
      }

   }

   static {
      initStrings();
      // Runs after initStrings because it reads packedUpdateTable.
      unpackUpdateTable();
   }

   private static void initStrings() {
      if(opaqueCheckQ != opaqueCheckQ) {
         int value = opaqueCheckQ;
      }

      messageTag = decodeUpdateString(new byte[]{});
      messagePrefix = decodeUpdateString(new byte[]{});
      packedUpdateTable = decodeUpdateString(new byte[]{});
   }

   // Decodes the bytes with the key and checks the trailing 16-bit checksum; returns "" on mismatch.
   private static String decodeUpdateString(byte[] data) {
      if(opaqueCheckQ != opaqueCheckQ) {
         int value = opaqueCheckQ;
      }

      // The last two bytes hold the checksum. Input shorter than two bytes gives a negative array
      // size, and the allocation throws.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of 13*i and the key byte at (i*7+3)&15. The key
         // byte at i&15 is then subtracted, modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ 13 * i & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // For example, the bytes 0x41, 0x42 give 65, then 65*31+66 = 2081, kept to 16 bits.
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
      }

      // The stored value is big-endian, so 2081 must appear as the bytes 0x08, 0x21.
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
}
