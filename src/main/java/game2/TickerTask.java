/*
 * Drives a timed loop on one specific map. It checks that the current map matches `ints[0]` and
 * shows a message if it does not. It then spawns a level, and on each pass sends a ping, shows the
 * main menu and sleeps `tickDelay` milliseconds. The number of passes comes from `maxTicks` given
 * to the constructor, and the static initializer builds the table before any run.
 */
package game2;

import java.util.Random;

public class TickerTask implements Runnable {
  public static int count;

  private static String wrongMapMessage;

  private static int[] ints;

  private static int opaque;

  private static String intTableData;

  /**
   * Public and mutable, so other code can change the pause between passes; the default is 10 ms.
   */
  public static long tickDelay = 10L;

  private int maxTicks;

  TickerTask(int maxTicks) {
    this.maxTicks = maxTicks;
  }

  public final void run() {
    if (opaque != opaque) {
      int i = opaque;
    }
    // On a different map the task shows two messages and returns without spawning or looping.
    if (MapState.currentMapId != ints[0]) {
      World.showMessage(wrongMapMessage);
      World.showMessage("0");
      return;
    } 
    // The counter starts at `ints[1]` and is raised before each pass, which continues while it is
    // at most `maxTicks`. That gives `maxTicks − start + 1` passes, or a single pass when the
    // start already exceeds `maxTicks`.
    int tick = ints[1];
    World.spawnLevel(ints[2], ints[1], 
        ints[1]);
    do {
      tick++;
      PacketSender.getInstance().sendPing();
      GameCanvas2.showMainMenu();
      try {
        Thread.sleep(tickDelay);
      } catch (InterruptedException interruptedException) {
        interruptedException.printStackTrace();
      } 
    } while (tick <= this.maxTicks);
  }

  private static void initStrings() {
    if (opaque != opaque) {
      int i = opaque;
    }
    wrongMapMessage = decodeString(new byte[] {});
    // After the two trailing checksum bytes are removed, this 14-byte array gives at most 12
    // characters, which is enough for three table entries.
    byte[] tableBytes = new byte[14];
    tableBytes[0] = -118;
    tableBytes[1] = -13;
    tableBytes[2] = 115;
    tableBytes[3] = 85;
    tableBytes[4] = 11;
    tableBytes[5] = 63;
    tableBytes[6] = -12;
    tableBytes[7] = -120;
    tableBytes[8] = -40;
    tableBytes[9] = 96;
    tableBytes[10] = 0;
    tableBytes[11] = -19;
    tableBytes[12] = 56;
    tableBytes[13] = 102;
    intTableData = decodeString(tableBytes);
  }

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

  /**
   * Combines four consecutive characters into one int, with the first character shifted highest;
   * characters left after the last full group of four are ignored.
   */
  private static void initIntTable() {
    if (opaque != opaque) {
      int i = opaque;
    }
    String str = intTableData;
    int i = str.length() / 4;
    ints = new int[i];
    for (int i1 = 0; i1 < i; i1++)
      ints[i1] = str.charAt(i1 * 4) << 24 | str
        .charAt(i1 * 4 + 1) << 16 | str
        .charAt(i1 * 4 + 2) << 8 | str
        .charAt(i1 * 4 + 3); 
  }

  static {
    // Strings must be decoded before the table is parsed from `intTableData`.
    initStrings();
    initIntTable();
    new Random();
  }
}
