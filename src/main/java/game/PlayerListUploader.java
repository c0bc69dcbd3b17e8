package game;

public class PlayerListUploader implements Runnable {
   private static int[] numbers;
   private static String stoppedMessage;
   private static String invalidPrefix;
   private static String invalidSuffix;
   private static String doneMessage;
   private static String numberData;

   static {
      initStrings();
      initNumbers();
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

   private static void initStrings() {
      stoppedMessage = decode(new byte[]{});
      invalidPrefix = decode(new byte[]{});
      invalidSuffix = decode(new byte[]{});
      doneMessage = decode(new byte[]{});
      numberData = decode(new byte[]{});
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

   @Override
   public void run() {
      SynchronizedVector entries = SettingsStore.listEntries();

      for (int i = numbers[0]; i < entries.size(); ++i) {
         if (!CommandHandler.autoRepair) {
            World.showMessage(stoppedMessage);
            return;
         }

         String entry = (String) entries.elementAt(i);
         String name;
         if (World.isValidName(name = entry.substring(entry.indexOf(".") + numbers[1]).trim())) {
            int value;
            if ((value = SettingsStore.getValue(name)) == numbers[2]) {
               value = GameUtil.randomRange(numbers[3], numbers[4]);
            }

            MenuModel.getInstance().addEntry(name, Actor.getInstance().label, String.valueOf(value));
            Network.instance().sendStringPair(name, String.valueOf(value));
            CommandHandler.travelToNamedLocation(name);
         } else {
            World.showMessage(new StringBuilder(invalidPrefix).append(name).append(invalidSuffix).toString());
         }
      }

      World.showMessage(doneMessage);
      CommandHandler.autoRepair = numbers[0] != 0;
   }
}
