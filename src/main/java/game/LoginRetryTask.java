package game;

public final class LoginRetryTask implements Runnable {
   private static String loginParam;
   private NetworkConnection connection;

   static {
      initStrings();
   }

   LoginRetryTask(NetworkConnection connection) {
      this.connection = connection;
   }

   @Override
   public final void run() {
      do {
         try {
            MainCanvas.showWaitMessage();
            this.connection.reset();
            Thread.sleep(5000L);
            this.connection.openConnection(NetworkConnection.pendingHost, NetworkConnection.port);
            GameMidlet.serverHost = NetworkConnection.pendingHost;
            Network.instance().sendLoginDetails(LevelSelectScreen.playerName, LevelSelectScreen.playerTag, loginParam);
            NetworkConnection.pauseFor(15000L);
            Network.instance().selectCharacter(LevelMenu2.currentLevel);
            NetworkConnection.pauseFor(5000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      } while (NetworkConnection.reconnecting && MainCanvas.currentScene != World.mainScreen);
   }

   private static void initStrings() {
      loginParam = decode(new byte[]{});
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
}
