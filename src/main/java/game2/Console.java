package game2;

public final class Console {
   private static SyncVector queue;
   private static String encodedConstants;
   private static int[] constants;
   private static Message2 current;
   private static int state;
   private static int posX;
   private static int baseY;
   private static int textWidth;
   private static int stateTimer;
   private static int rowY;
   private static int guard;

   public static void enqueue(String text, int holdTime, BitmapFont font) {
      if(guard != guard) {
         ;
      }

      if(!mergeIfSimilar(text)) {
         if(GameCanvas2.screenWidth == constants['\u0011']) {
            baseY = constants['\r'];
         }

         if(queue.size() > constants['\u0006']) {
            queue.removeElementAt(constants['\t']);
         }

         queue.addElement(new Message2(text, font, holdTime));
      }

   }

   public static boolean isIdle() {
      if(guard != guard) {
         ;
      }

      if(state == constants['\u0010'] && queue.size() == 0) {
         return constants['\r'] != 0;
      }

      return constants['\t'] != 0;
   }

   // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         ;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      int j;
      for(j = 0; j < length; ++j) {
         i = 31 * i + (decoded[j] & 255) & '\uffff';
      }

      j = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != j) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four chars of the decoded string into one int.
   private static void unpackConstants() {
      if(guard != guard) {
         ;
      }

      String encoded = encodedConstants;
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   public static void draw(ScaledGraphics g) {
      if(guard != guard) {
         ;
      }

      int x = baseY;
      int y = GameCanvas2.screenHeight - constants['\u0000'];
      int width = GameCanvas2.screenWidth;
      if(GameCanvas2.touchEnabled) {
         if(GameCanvas2.screenWidth >= constants['\u0001']) {
            x = constants['\u0002'];
            width = GameCanvas2.screenWidth - constants['\u0003'];
         } else {
            x = constants['\u0004'];
            width = GameCanvas2.screenWidth - constants['\u0005'] - constants['\u0006'];
         }

         y = GameCanvas2.screenHeight - constants['\u0007'];
         baseY = x + constants['\b'];
      }

      if(current != null && (GameCanvas2.currentPopup == null || GameCanvas2.currentPopup.right == null)) {
         g.setClip(constants['\t'], constants['\t'], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
         if(GameCanvas2.touchEnabled) {
            PanelRenderer.drawFramedBox(x, y - constants['\n'], width + constants['\u0006'], rowY + constants['\u000b'], g);
         } else {
            g.setColor(constants['\t']);
            g.fillRect(x - constants['\b'], y, width + constants['\b'], rowY);
         }

         g.setClip(x, y, width, rowY);
         current.font.drawString(g, current.text, posX, y + constants['\f'], constants['\t']);
      }

   }

   public static void update() {
      if(guard != guard) {
         ;
      }

      if(state == 0) {
         posX += (baseY - posX) / constants['\f'];
         if(posX - baseY < constants['\f']) {
            posX = baseY + constants['\b'];
            state = constants['\b'];
            stateTimer = constants['\t'];
         }
      } else if(state == constants['\b']) {
         stateTimer += constants['\r'];
         if(stateTimer > current.holdTime) {
            state = constants['\f'];
            stateTimer = constants['\t'];
         }
      } else if(state == constants['\f']) {
         if(posX + textWidth < baseY + GameCanvas2.screenWidth - constants['\u000e']) {
            posX -= constants['\u000f'];
         } else {
            posX -= constants['\b'];
         }

         if(posX + textWidth < baseY) {
            state = constants['\n'];
            stateTimer = constants['\t'];
         }
      } else if(state == constants['\n']) {
         stateTimer += constants['\r'];
         if(stateTimer > constants['\u0006']) {
            state = constants['\u0010'];
            stateTimer = constants['\t'];
         }
      } else if(state == constants['\u0010']) {
         if(queue.size() > 0) {
            Message2 next = (Message2)queue.firstElement();
            queue.removeElementAt(constants['\t']);
            if(current != null && next.text.equals(current.text)) {
               return;
            }

            current = next;
            textWidth = next.font.measureWidth(current.text);
            stateTimer = constants['\t'];
            state = constants['\t'];
            posX = GameCanvas2.screenWidth;
         } else {
            current = null;
         }
      }

   }

   private static void initEncodedBytes() {
      if(guard != guard) {
         ;
      }

      byte[] bytes = new byte[90];
      bytes[0] = (byte)109;
      bytes[1] = (byte)-13;
      bytes[2] = (byte)-72;
      bytes[3] = (byte)121;
      bytes[4] = (byte)-119;
      bytes[5] = (byte)73;
      bytes[6] = (byte)-122;
      bytes[7] = (byte)84;
      bytes[8] = (byte)-19;
      bytes[9] = (byte)-36;
      bytes[10] = (byte)119;
      bytes[11] = (byte)82;
      bytes[12] = (byte)25;
      bytes[13] = (byte)103;
      bytes[14] = (byte)59;
      bytes[15] = (byte)113;
      bytes[16] = (byte)-68;
      bytes[17] = (byte)63;
      bytes[18] = (byte)72;
      bytes[19] = (byte)64;
      bytes[20] = (byte)-71;
      bytes[21] = (byte)-87;
      bytes[22] = (byte)-41;
      bytes[23] = (byte)103;
      bytes[24] = (byte)63;
      bytes[25] = (byte)34;
      bytes[26] = (byte)-57;
      bytes[27] = (byte)-126;
      bytes[28] = (byte)47;
      bytes[29] = (byte)53;
      bytes[30] = (byte)-15;
      bytes[31] = (byte)33;
      bytes[32] = (byte)-51;
      bytes[33] = (byte)83;
      bytes[34] = (byte)92;
      bytes[35] = (byte)112;
      bytes[36] = (byte)105;
      bytes[37] = (byte)-23;
      bytes[38] = (byte)37;
      bytes[39] = (byte)-73;
      bytes[40] = (byte)15;
      bytes[41] = (byte)-68;
      bytes[42] = (byte)-41;
      bytes[43] = (byte)-14;
      bytes[44] = (byte)127;
      bytes[45] = (byte)5;
      bytes[46] = (byte)-33;
      bytes[47] = (byte)-47;
      bytes[48] = (byte)29;
      bytes[49] = (byte)-125;
      bytes[50] = (byte)48;
      bytes[51] = (byte)32;
      bytes[52] = (byte)25;
      bytes[53] = (byte)-71;
      bytes[54] = (byte)116;
      bytes[55] = (byte)-121;
      bytes[56] = (byte)-33;
      bytes[57] = (byte)76;
      bytes[59] = (byte)34;
      bytes[60] = (byte)79;
      bytes[61] = (byte)85;
      bytes[62] = (byte)95;
      bytes[63] = (byte)-127;
      bytes[64] = (byte)45;
      bytes[65] = (byte)-77;
      bytes[66] = (byte)-30;
      bytes[67] = (byte)-48;
      bytes[68] = (byte)-55;
      bytes[69] = (byte)-119;
      bytes[70] = (byte)-70;
      bytes[71] = (byte)-41;
      bytes[72] = (byte)-81;
      bytes[73] = (byte)28;
      bytes[74] = (byte)113;
      bytes[75] = (byte)-110;
      bytes[76] = (byte)-97;
      bytes[77] = (byte)-91;
      bytes[78] = (byte)123;
      bytes[79] = (byte)-120;
      bytes[80] = (byte)125;
      bytes[81] = (byte)-29;
      bytes[82] = (byte)-120;
      bytes[83] = (byte)80;
      bytes[84] = (byte)-7;
      bytes[85] = (byte)89;
      bytes[86] = (byte)-105;
      bytes[87] = (byte)-18;
      bytes[88] = (byte)24;
      bytes[89] = (byte)-29;
      encodedConstants = decodeText(bytes);
   }

   public static void enqueueText(String text) {
      if(guard != guard) {
         ;
      }

      if(!mergeIfSimilar(text)) {
         if(GameCanvas2.screenWidth == constants['\u0011']) {
            baseY = constants['\r'];
         }

         if(queue.size() > constants['\u0006']) {
            queue.removeElementAt(constants['\t']);
         }

         queue.addElement(new Message2(text));
      }

   }

   // Returns true when the text is a duplicate or was appended to a message sharing its prefix.
   private static boolean mergeIfSimilar(String text) {
      if(guard != guard) {
         ;
      }

      if(current != null && current.text != null && text.equals(current.text)) {
         return constants['\r'] != 0;
      } else if(queue.size() > 0 && text.equals(((Message2)queue.lastElement()).text)) {
         return constants['\r'] != 0;
      } else if(text.length() < constants['\u000b']) {
         return constants['\t'] != 0;
      } else {
         int pos;
         if(current != null && current.text != null && state < constants['\f'] && current.text.length() >= constants['\u000b'] && text.substring(constants['\t'], constants['\u000b']).equals(current.text.substring(constants['\t'], constants['\u000b']))) {
            pos = constants['\u0012'];

            while(pos < text.length() && pos < current.text.length() && (text.charAt(pos) < constants['\u0013'] || text.charAt(pos) > constants['\u0014']) && text.charAt(pos) == current.text.charAt(pos)) {
               ++pos;
            }

            String suffix = text.substring(pos, text.length());
            Message2 message = current;
            message.text += ", " + suffix;
            textWidth = message.font.measureWidth(current.text);
            state = constants['\b'];
            stateTimer = constants['\t'];
            return constants['\r'] != 0;
         } else {
            String lastText;
            if(queue.size() > 0 && (lastText = ((Message2)queue.lastElement()).text).length() >= constants['\u000b'] && text.substring(constants['\t'], constants['\u000b']).equals(lastText.substring(constants['\t'], constants['\u000b']))) {
               for(pos = constants['\u0012']; pos < text.length() && pos < lastText.length() && (text.charAt(pos) < constants['\u0013'] || text.charAt(pos) > constants['\u0014']) && text.charAt(pos) == lastText.charAt(pos); ++pos) {
                  ;
               }

               String suffix = text.substring(pos, text.length());
               ((Message2)queue.lastElement()).text = lastText + ", " + suffix;
               return constants['\r'] != 0;
            } else {
               return constants['\t'] != 0;
            }
         }
      }
   }

   static {
      initEncodedBytes();
      unpackConstants();
      queue = new SyncVector();
      state = constants['\u0010'];
      baseY = constants['\b'];
      rowY = constants['\u000e'];
   }
}
