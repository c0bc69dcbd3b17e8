/*
 * Runs a single bottom-of-screen message ticker through static state. show and showText enqueue an
 * entry unless isRepeat finds it is a duplicate or merges it into the text already shown or
 * queued. The queue is trimmed at the head once it grows past a limit. Each frame, update moves
 * the current entry through its phases and pulls the next entry from the queue when idle; render
 * draws the bar and clips the scrolled text to it. Numbers used for layout, timing and state ids
 * come from a static int table that is unpacked when the class loads.
 */
package app.strings;

public final class MessageTicker {
   private static int[] values;
   private static int scrollX;
   private static String encoded;
   /**
    * Pending TickerEntry items in FIFO order; update takes from the head, and isRepeat may edit
    * the tail's text.
    */
   private static ObjectList queue;
   private static int stateTime;
   /**
    * Entry being displayed, or null when nothing is shown; render draws nothing while it is null.
    */
   private static TickerEntry current;
   private static int opaque;
   private static int textWidth;
   /**
    * Phase id compared against table values; it starts as the idle id so the first update pulls
    * from the queue.
    */
   private static int state;
   /**
    * Resting x for the scrolled text; render recomputes it under the new UI, so update's targets
    * follow the current layout.
    */
   private static int baseX;
   private static int barHeight;

   static {
      // initBytes fills encoded, which initValues then reads, and the following lines read values,
      // so this order is required.
      initBytes();
      initValues();
      queue = new ObjectList();
      state = values[16];
      baseX = values[8];
      barHeight = values[14];
   }

   public static void show(String text, int displayTime, BitmapFont font) {
      if(opaque != opaque) {
         int check = opaque;
      }

      if(!isRepeat(text)) {
         if(GameCanvas2.screenWidth == values[17]) {
            baseX = values[13];
         }

         // Once the queue has grown past the limit, an entry at the head is dropped before the new
         // one is added, keeping the queue bounded.
         if(queue.size() > values[6]) {
            queue.removeElementAt(values[9]);
         }

         queue.addElement(new TickerEntry(text, font, displayTime));
      }
   }

   public static boolean isIdle() {
      if(opaque != opaque) {
         int check = opaque;
      }

      // Idle only when the state machine is in its idle phase and nothing is queued; an entry
      // still on screen keeps this false.
      return state == values[16] && queue.size() == 0?values[13] != 0:values[9] != 0;
   }

   private static String decode(byte[] data) {
      if(opaque != opaque) {
         int check = opaque;
      }

      // The last two bytes carry a big-endian 16-bit checksum of the decoded bytes; a mismatch
      // returns an empty string.
      int length = data.length - 2;
      byte[] output = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         output[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (output[index] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(output, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initValues() {
      if(opaque != opaque) {
         int check = opaque;
      }

      String source = encoded;
      // Four characters make one int, first in the top byte; characters past the last full group
      // of four are ignored.
      int count = encoded.length() / 4;
      values = new int[count];

      for(int index = 0; index < count; ++index) {
         values[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   public static void render(Graphics2 g) {
      if(opaque != opaque) {
         int check = opaque;
      }

      int x = baseX;
      int y = GameCanvas2.screenHeight - values[0];
      int width = GameCanvas2.screenWidth;
      // The new UI picks one of two x/width layouts by screen width and moves the bar's y, and it
      // also shifts baseX so update scrolls within the new bar.
      if(GameCanvas2.useNewUi) {
         if(GameCanvas2.screenWidth >= values[1]) {
            x = values[2];
            width = GameCanvas2.screenWidth - values[3];
         } else {
            x = values[4];
            width = GameCanvas2.screenWidth - values[5] - values[6];
         }

         y = GameCanvas2.screenHeight - values[7];
         baseX = x + values[8];
      }

      // The bar is hidden while the active screen has a left soft key, which leaves that area to
      // the screen.
      if(current != null && (GameCanvas2.activeScreen == null || GameCanvas2.activeScreen.leftPart == null)) {
         g.setClip(values[9], values[9], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
         if(GameCanvas2.useNewUi) {
            Drawing.drawFrame(x, y - values[10], width + values[6], barHeight + values[11], g);
         } else {
            g.setColor(values[9]);
            g.fillRect(x - values[8], y, width + values[8], barHeight);
         }

         // Narrowing the clip to the bar cuts off the text where it extends past the bar during
         // slide-in and scroll-out.
         g.setClip(x, y, width, barHeight);
         current.style.drawText(g, current.text, scrollX, y + values[12], values[9]);
      }
   }

   // Advances the ticker through its slide-in, hold, scroll-out, pause and idle phases.
   public static void update() {
      if(opaque != opaque) {
         int check = opaque;
      }

      // Each frame closes a fraction of the gap to baseX by integer division; once the gap is
      // below the divisor the step would be 0, so the check below snaps into the hold phase
      // instead of stalling.
      if(state == 0) {
         scrollX += (baseX - scrollX) / values[12];
         if(scrollX - baseX < values[12]) {
            scrollX = baseX + values[8];
            state = values[8];
            stateTime = values[9];
         }
      } else if(state == values[8]) {
         // Hold time accumulates per update and is compared with the entry's own holdTime.
         stateTime += values[13];
         if(stateTime > current.holdTime) {
            state = values[12];
            stateTime = values[9];
         }
      } else if(state == values[12]) {
         // The step size depends on whether the text's right end has come within a margin of the
         // screen's right edge; the phase ends when that right end passes baseX.
         if(scrollX + textWidth < baseX + GameCanvas2.screenWidth - values[14]) {
            scrollX -= values[15];
         } else {
            scrollX -= values[8];
         }

         if(scrollX + textWidth < baseX) {
            state = values[10];
            stateTime = values[9];
         }
      } else if(state == values[10]) {
         // A fixed pause, measured against a table value, comes before the next entry is picked.
         stateTime += values[13];
         if(stateTime > values[6]) {
            state = values[16];
            stateTime = values[9];
         }
      } else if(state == values[16]) {
         if(queue.size() > 0) {
            TickerEntry entry = (TickerEntry)queue.firstElement();
            queue.removeElementAt(values[9]);
            // A head entry whose text equals the current text is dropped without being shown, and
            // the state stays idle for the next update.
            if(current == null || !entry.text.equals(current.text)) {
               current = entry;
               textWidth = entry.style.measureWidth(current.text);
               stateTime = values[9];
               state = values[9];
               // A new entry starts at the right screen edge and slides left toward baseX.
               scrollX = GameCanvas2.screenWidth;
            }
         } else {
            // An empty queue clears current, which stops render from drawing the bar.
            current = null;
         }
      }

   }

   private static void initBytes() {
      if(opaque != opaque) {
         int check = opaque;
      }

      // Byte table that decode turns into the string initValues unpacks.
      byte[] bytes = new byte[90];
      bytes[0] = 109;
      bytes[1] = -13;
      bytes[2] = -72;
      bytes[3] = 121;
      bytes[4] = -119;
      bytes[5] = 73;
      bytes[6] = -122;
      bytes[7] = 84;
      bytes[8] = -19;
      bytes[9] = -36;
      bytes[10] = 119;
      bytes[11] = 82;
      bytes[12] = 25;
      bytes[13] = 103;
      bytes[14] = 59;
      bytes[15] = 113;
      bytes[16] = -68;
      bytes[17] = 63;
      bytes[18] = 72;
      bytes[19] = 64;
      bytes[20] = -71;
      bytes[21] = -87;
      bytes[22] = -41;
      bytes[23] = 103;
      bytes[24] = 63;
      bytes[25] = 34;
      bytes[26] = -57;
      bytes[27] = -126;
      bytes[28] = 47;
      bytes[29] = 53;
      bytes[30] = -15;
      bytes[31] = 33;
      bytes[32] = -51;
      bytes[33] = 83;
      bytes[34] = 92;
      bytes[35] = 112;
      bytes[36] = 105;
      bytes[37] = -23;
      bytes[38] = 37;
      bytes[39] = -73;
      bytes[40] = 15;
      bytes[41] = -68;
      bytes[42] = -41;
      bytes[43] = -14;
      bytes[44] = 127;
      bytes[45] = 5;
      bytes[46] = -33;
      bytes[47] = -47;
      bytes[48] = 29;
      bytes[49] = -125;
      bytes[50] = 48;
      bytes[51] = 32;
      bytes[52] = 25;
      bytes[53] = -71;
      bytes[54] = 116;
      bytes[55] = -121;
      bytes[56] = -33;
      bytes[57] = 76;
      bytes[59] = 34;
      bytes[60] = 79;
      bytes[61] = 85;
      bytes[62] = 95;
      bytes[63] = -127;
      bytes[64] = 45;
      bytes[65] = -77;
      bytes[66] = -30;
      bytes[67] = -48;
      bytes[68] = -55;
      bytes[69] = -119;
      bytes[70] = -70;
      bytes[71] = -41;
      bytes[72] = -81;
      bytes[73] = 28;
      bytes[74] = 113;
      bytes[75] = -110;
      bytes[76] = -97;
      bytes[77] = -91;
      bytes[78] = 123;
      bytes[79] = -120;
      bytes[80] = 125;
      bytes[81] = -29;
      bytes[82] = -120;
      bytes[83] = 80;
      bytes[84] = -7;
      bytes[85] = 89;
      bytes[86] = -105;
      bytes[87] = -18;
      bytes[88] = 24;
      bytes[89] = -29;
      encoded = decode(bytes);
   }

   public static void showText(String text) {
      if(opaque != opaque) {
         int check = opaque;
      }

      if(!isRepeat(text)) {
         if(GameCanvas2.screenWidth == values[17]) {
            baseX = values[13];
         }

         if(queue.size() > values[6]) {
            queue.removeElementAt(values[9]);
         }

         // Same queueing rules as show, but builds the entry with TickerEntry's one-argument
         // constructor.
         queue.addElement(new TickerEntry(text));
      }
   }

   // Returns true when the text repeats a pending message or was merged into one.
   private static boolean isRepeat(String text) {
      if(opaque != opaque) {
         int check = opaque;
      }

      // An exact match with the shown text or the newest queued text counts as a repeat and is
      // discarded.
      if(current != null && current.text != null && text.equals(current.text)) {
         return values[13] != 0;
      } else if(queue.size() > 0 && text.equals(((TickerEntry)queue.lastElement()).text)) {
         return values[13] != 0;
      } else if(text.length() < values[11]) {
         return values[9] != 0;
      } else {
         String suffix;
         String lastText;
         int index;
         // Merging into current is allowed only in phases numbered below the scroll-out id, and
         // only when both texts share the same leading characters; the length checks keep both
         // substring calls in range.
         if(current != null && current.text != null && state < values[12] && current.text.length() >= values[11] && text.substring(values[9], values[11]).equals(current.text.substring(values[9], values[11]))) {
            index = values[18];

            // The scan stops at the first differing character or at the first character inside the
            // table's range. For example, if the scan stops at index 4 of "Got 5 coins" against
            // "Got 3 coins", the shown text becomes "Got 3 coins, 5 coins".
            while(index < text.length() && index < current.text.length() && (text.charAt(index) < values[19] || text.charAt(index) > values[20]) && text.charAt(index) == current.text.charAt(index)) {
               ++index;
            }

            suffix = text.substring(index, text.length());
            TickerEntry entry;
            (entry = current).text = entry.text + ", " + suffix;
            // The longer text is measured again and the hold phase restarts, so the merged message
            // stays on screen for a full hold.
            textWidth = entry.style.measureWidth(current.text);
            state = values[8];
            stateTime = values[9];
            return values[13] != 0;
         } else if(queue.size() > 0 && (lastText = ((TickerEntry)queue.lastElement()).text).length() >= values[11] && text.substring(values[9], values[11]).equals(lastText.substring(values[9], values[11]))) {
            // Same prefix merge, applied to the newest queued entry; no state changes because that
            // entry is not on screen yet.
            index = values[18];

            while(index < text.length() && index < lastText.length() && (text.charAt(index) < values[19] || text.charAt(index) > values[20]) && text.charAt(index) == lastText.charAt(index)) {
               ++index;
            }

            suffix = text.substring(index, text.length());
            ((TickerEntry)queue.lastElement()).text = lastText + ", " + suffix;
            return values[13] != 0;
         } else {
            return values[9] != 0;
         }
      }
   }
}
