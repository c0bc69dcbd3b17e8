/*
 * Runs a per-tick state machine that onTick steers with the static flag pair stageOne and
 * stageTwo, handling only the busy flag and a restart check while the task is running. When it is
 * not running, it broadcasts a report at most once per 30 seconds and then branches on the pair:
 * the idle pair waits for or requests a game state, the first stage moves the player onto unit
 * constants[0] and sends a chat packet, and the second waits for the phase to move off
 * constants[2]. The static initializer builds every string and the constants table once, and reset
 * stops the task and clears the shared state.
 */
package game2;

public final class MainMenu3 extends Task {
  private static String label;
  private long lastReportTime;
  public boolean started;
  private static String constantData;
  private static String chatMessage;
  private static String reportMessage;
  /**
   * Ints packed from constantData by initConstants; every index read in onTick and reset must be
   * below constantData.length() / 4, or the access throws ArrayIndexOutOfBoundsException.
   */
  private static int[] constants;
  /**
   * Static, so the stage pair is shared by every instance and cleared by reset on any of them,
   * unlike the per-instance timers.
   */
  private static boolean stageOne;
  private static boolean stageTwo;
  /**
   * Recorded on entering the first stage; that stage drops back to idle after 30000 ms, but only
   * on ticks whose phase is neither constants[2] nor constants[4].
   */
  private long stageStartTime;
  /**
   * Throttles chat attempts to one per 2000 ms; scrolling also sets it, so the first attempt after
   * arriving waits 2 s from the last scroll.
   */
  private long lastAttemptTime = 0L;
  public boolean checked;
  private int pendingTarget;
  private static int opaqueSeed;
  
  @Override
  public final String toString() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    return label;
  }
  
  @Override
  public final void onTick() {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    if (isRunning())
    {
      if (GameState2.animPhase != constants[2])
      {
        Task.setBusy(constants[3] != 0);
        return;
      }
      if ((Config.ready) && (started))
      {
        started = (constants[0] != 0);
        stageOne = (constants[0] != 0);
        stageTwo = (constants[0] != 0);
        GameCanvas2.current.resetFlag = (constants[3] != 0);
        GameCanvas2.current.lastSwitch = System.currentTimeMillis();
        NetworkClient.getInstance().reset();
        GameCanvas2.instance.restart();
        return;
      }
    }
    else
    {
      // lastReportTime starts at 0, so without a prior reset the first idle tick broadcasts at
      // once; after a reset at t = 1000000 ms the next broadcast comes on the first tick at or
      // after 1030000 ms.
      if (System.currentTimeMillis() - lastReportTime >= 30000L)
      {
        GameLoop.broadcastMessage(reportMessage);
        lastReportTime = System.currentTimeMillis();
      }
      GameLoop.instance.sendPeriodicUpdate();
      if ((!stageOne) && (!stageTwo))
      {
        if (GameState2.animPhase == constants[4])
        {
          stageOne = (constants[3] != 0);
          stageTwo = (constants[0] != 0);
          stageStartTime = System.currentTimeMillis();
          return;
        }
        if ((GameState2.animPhase != Config.advAC) || (GameState2.status != Config.advAD))
        {
          if ((GameState2.animPhase == constants[2]) || (GameState2.animPhase == constants[5]) || (GameState2.animPhase == constants[6]))
          {
            Task.pause(1000L);
            Task.resume();
            return;
          }
          requestState(SettingsForm.maxHealth, SettingsForm.maxAmmo, constants[1], constants[1]);
          return;
        }
        // checked is set only once Signals.waitFiveSeconds returns true, so placeUnit repeats on
        // every such tick until then.
        if (!checked)
        {
          World.placeUnit(constants[7], constants[3], constants[0]);
          if (Signals.waitFiveSeconds())
          {
            checked = (constants[3] != 0);
            Task.pause(1000L);
          }
        }
        // Sent only when positive and then reassigned from constants[1], so each pending value
        // goes out at most once.
        if (pendingTarget > 0)
        {
          PacketSender.getInstance().sendIntSlotAa(pendingTarget);
          pendingTarget = constants[1];
        }
      }
      else if ((stageOne) && (!stageTwo))
      {
        if (GameState2.animPhase == constants[2])
        {
          stageOne = (constants[3] != 0);
          stageTwo = (constants[3] != 0);
          return;
        }
        if (GameState2.animPhase == constants[4])
        {
          Player target = World.findUnit(constants[0]);
          if ((Player.getInstance().posX == target.posX) && (Player.getInstance().posY == target.posY))
          {
            if (System.currentTimeMillis() - lastAttemptTime >= 2000L)
            {
              World.removeUnit(constants[0]);
              World.placeUnit(constants[0], constants[3], constants[0]);
              PacketSender.getInstance().sendShortString((short)constants[8], chatMessage);
              GameCanvas2.closePopups();
              Task.pause(3000L);
              lastAttemptTime = System.currentTimeMillis();
            }
            return;
          }
          Player.scrollTo(target.posX, target.posY);
          Task.pause(1000L);
          lastAttemptTime = System.currentTimeMillis();
          return;
        }
        if (System.currentTimeMillis() - stageStartTime > 30000L)
        {
          stageOne = (constants[0] != 0);
          stageTwo = (constants[0] != 0);
          return;
        }
      }
      else if ((stageOne) && (stageTwo))
      {
        if (GameState2.animPhase != constants[2])
        {
          stageOne = (constants[0] != 0);
          stageTwo = (constants[0] != 0);
          pause(1000L);
        }
      }
    }
  }
  
  private static void initStrings()
  {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    reportMessage = decodeString(new byte[] { });
    byte[] array = new byte[6];
    array[0] = 33;
    array[1] =  -67;
    array[2] = 120;
    array[3] =  -68;
    array[5] = 95;
    chatMessage = decodeString(array);
    label = decodeString(new byte[] { });
    constantData = decodeString(new byte[] { });
  }
  
  public final void reset()
  {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    super.stop();
    stageOne = (constants[0] != 0);
    stageTwo = (constants[0] != 0);
    pendingTarget = constants[1];
    started = (constants[0] != 0);
    checked = (constants[0] != 0);
    lastReportTime = System.currentTimeMillis();
  }
  
  // Packs every four chars of constantData into one int.
  private static void initConstants()
  {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    String rawString = constantData;
    // Integer division drops trailing chars: a length of 10 gives two ints and ignores the last
    // two chars.
    int count = rawString.length() / 4;
    constants = new int[count];
    for (int index = 0; index < count; index++) {
      // Big-endian packing: chars 0x41, 0x42, 0x43, 0x44 give 0x41424344; a char above 0xFF spills
      // into its neighbour's bits.
      constants[index] = (rawString.charAt(index * 4) << 24 | rawString.charAt(index * 4 + 1) << 16 | rawString.charAt(index * 4 + 2) << 8 | rawString.charAt(index * 4 + 3));
    }
  }
  
  // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeString(byte[] data)
  {
    if (opaqueSeed != opaqueSeed) {
      int i = opaqueSeed;
    }
    // data needs at least two bytes; the final two carry the checksum and are not decoded.
    int len = data.length - 2;
    byte[] decrypted = new byte[len];
    byte[] tmpKey = new byte[16]; // key bytes (placeholder)
    byte[] key = tmpKey;
    for (int i = 0; i < len; i++) {
      // XORs each byte with i * 13 masked to a byte and with key[(i * 7 + 3) & 15], then subtracts
      // key[i & 15] modulo 256; the low four bits keep key indices within 0..15.
      decrypted[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[(i * 7 + 3 & 0xF)] & 0xFF) - (key[(i & 0xF)] & 0xFF) & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      // Rolling hash modulo 65536: decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33, which
      // matches trailing bytes 0x00, 0x21.
      checksum = checksum * 31 + (decrypted[i] & 0xFF) & 0xFFFF;
    }
    int expected = (data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF;
    if (checksum != expected) {
      return "";
    }
    try
    {
      return new String(decrypted, 0, len, "UTF-8");
    }
    catch (Exception e) {}
    return "";
  }
  
  static
  {
    // initConstants reads constantData, so strings are decoded first, and the stage flags can only
    // be set once constants exists.
    initStrings();
    initConstants();
    stageOne = (constants[0] != 0);
    stageTwo = (constants[0] != 0);
  }
}
