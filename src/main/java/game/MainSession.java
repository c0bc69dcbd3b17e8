package game;

// Main session state: switches to the target level when needed, otherwise
// pauses, runs the building service (LevelLoader) and pops the current state.
public final class MainSession extends Task {

   private static String message;
   private static String label;
   private static String encodedParams;
   private static int[] params;

   static {
      initStrings();
      initParams();
   }

   @Override
   public final void tick() {
      // If a target level is set and we are not in it yet, switch to it.
      if (Config.targetLevel >= 0 && TileMap.animPhase != Config.targetLevel) {
         World.showMessage(message);
         travelTo(Config.targetLevel, params[0], params[1], params[1]);
         return;
      }

      // Pause, run the building service, then pop the current state.
      Task.delay(1000L);
      LevelLoader.run();
      CommandHandler.popState();
   }

   @Override
   public final String toString() {
      return label;
   }

   private static void initStrings() {
      message = decodeText(new byte[]{});
      label = decodeText(new byte[]{});

      // Integer parameters, packed as four chars each.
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
}
