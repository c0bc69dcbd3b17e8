/*
 * Pushes every name stored in `Prefs` to the local item menu and to the server, one entry at a
 * time, while `AutoPlay.listSyncRunning` stays true. Each name is cut from its entry and checked
 * by `World.isValid`. A stored value equal to the sentinel `ints[2]` is replaced by a random one
 * before it is sent. A message is shown on abort, for each invalid name and at the end, where the
 * running flag is reset.
 */
package game2;

public class ListSyncTask implements Runnable {
  private static String abortMessage;

  private static String invalidPrefix;

  private static String invalidSuffix;

  private static String finishedMessage;

  private static int opaque;

  private static int[] ints;

  private static String intTableData;

  static {
    initStrings();
    initIntTable();
  }

  public void run() {
    if (opaque != opaque) {
      int i = opaque;
    }
    SyncVector entries = Prefs.list();
    for (int i = ints[0]; i < entries.size(); i++) {
      // The flag is read before each entry, so clearing it elsewhere stops the sync before the
      // next entry without resetting it.
      if (!AutoPlay.listSyncRunning) {
        World.showMessage(abortMessage);
        return;
      } 
      String entry = (String)entries.elementAt(i);
      // The name starts `ints[1]` characters past the first dot; with no dot, `indexOf` gives −1,
      // so the cut starts at `ints[1] − 1`.
      String name = entry.substring(entry.indexOf(".") + ints[1]).trim();
      if (World.isValid(name)) {
        int value = Prefs.getInt(name);
        if (value == ints[2])
          value = MathUtil.randomRange(ints[3], ints[4]); 
        MenuState.getInstance().putItemProperty(name, 
            Actor.getInstance().label, 
            String.valueOf(value));
        // The same value goes to the local menu, under the player's label, and to the server, so
        // both stay in step.
        PacketSender.getInstance().sendTwoStrings(name, 
            String.valueOf(value));
        AutoPlay.maybeRequestShop(name);
      } else {
        World.showMessage((new StringBuilder(invalidPrefix)).append(name).append(invalidSuffix).toString());
      } 
    } 
    World.showMessage(finishedMessage);
    // Only a run that finishes the list resets the flag here.
    AutoPlay.listSyncRunning = (ints[0] != 0);
  }

  /**
   * Fills the messages and `intTableData`; `initIntTable` depends on the last of these.
   */
  private static void initStrings() {
    if (opaque != opaque) {
      int i = opaque;
    }
    abortMessage = decodeString(new byte[] {});
    invalidPrefix = decodeString(new byte[] {});
    invalidSuffix = decodeString(new byte[] {});
    finishedMessage = decodeString(new byte[] {});
    intTableData = decodeString(new byte[] {});
  }

  /**
   * Packs each group of four characters into one int, first character highest, so ten characters
   * give two entries and the last two are dropped.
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
}
