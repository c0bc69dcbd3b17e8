package game;

import java.util.Random;

public class GameLoop implements Runnable {
   private static String numberData;
   private static String wrongMapMessage;
   public static long frameDelay;
   private int frameLimit;
   private static int[] numbers;
   public static int frameCounter;

   static {
      initStrings();
      initNumbers();
      frameDelay = 10L;
      new Random();
   }

   GameLoop(int frameLimit) {
      this.frameLimit = frameLimit;
   }

   private static void initStrings() {
      wrongMapMessage = decode(new byte[]{});
      numberData = decode(new byte[]{-118, -13, 115, 85, 11, 63, -12, -120, -40, 96, 0, -19, 56, 102});
   }

   // Decodes an embedded string; the last two bytes hold a checksum of the result.
   private static String decode(byte[] data) {
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[0];

      for (int i = 0; i < length; i++) {
         plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
      }

      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final void run() {
      if (TileMap.animPhase != numbers[0]) {
         World.showMessage(wrongMapMessage);
         World.showMessage("0");
         return;
      }
      int count = numbers[1];
      World.openMenu(numbers[2], numbers[1], numbers[1]);

      do {
         ++count;
         Network.instance().requestRefresh();
         MainCanvas.showStartDialog();

         try {
            Thread.sleep(frameDelay);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      } while (count <= this.frameLimit);
   }

   // Unpacks the constant table, four chars per int.
   private static void initNumbers() {
      String data = numberData;
      int count = data.length() / 4;
      numbers = new int[count];
      for (int i = 0; i < count; i++) {
         numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
               | data.charAt(i * 4 + 3);
      }
   }
}
