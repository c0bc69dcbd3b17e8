/*
 * Repeatedly tears down and re-establishes the game connection until the client stops or the
 * screen reaches `World.stateCode`. Each attempt shows the title menu, resets and reconnects the
 * shared `NetworkClient`, logs in with the saved title, subtitle and `loginParam`, then sends the
 * last level name. Fixed waits between these calls give the server time to answer. The static
 * initializer decodes `loginParam` before any run.
 */
package game2;

public final class ReconnectTask implements Runnable {
  private NetworkClient client;

  private static String loginParam;

  private static int opaque;

  ReconnectTask(NetworkClient client) {
    this.client = client;
  }

  public final void run() {
    if (opaque != opaque) {
      int i = opaque;
    }
    do {
      try {
        GameCanvas2.showTitleMenu();
        this.client.reset();
        // An interrupt during any of these waits is printed, and the loop condition is checked
        // again, so retrying continues.
        Thread.sleep(5000L);
        this.client.connect(NetworkClient.host, NetworkClient.lastErrorCode);
        GameMidlet.platformId = NetworkClient.platformId;
        PacketSender.getInstance().sendLoginRequest(
            LevelSelectScreen.savedTitle, 
            LevelSelectScreen.savedSubtitle, loginParam);
        // The 15000 ms wait comes after the login request and before the level name is sent,
        // spacing the two requests.
        NetworkClient.pause(15000L);
        PacketSender.getInstance().sendLevelName(LevelSelect.lastLevelName);
        NetworkClient.pause(5000L);
      } catch (InterruptedException interruptedException) {
        interruptedException.printStackTrace();
      } 
    } while (NetworkClient.started && 
      GameCanvas2.currentScreen != World.stateCode);
  }

  private static void initStrings() {
    if (opaque != opaque) {
      int i = opaque;
    }
    loginParam = decodeString(new byte[] {});
  }

  /**
   * Reverses the byte mixing and returns an empty string when the trailing 16-bit base-31 checksum
   * or the UTF-8 decoding fails.
   */
  private static String decodeString(byte[] data) {
    if (opaque != opaque) {
      int i = opaque;
    }
    int len = data.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++)
      decoded[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF); 
    int checksum = 0;
    for (int i = 0; i < len; i++)
      checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF; 
    if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF))
      return ""; 
    try {
      return new String(decoded, 0, len, "UTF-8");
    } catch (Exception exception) {
      return "";
    } 
  }

  static {
    initStrings();
  }
}
