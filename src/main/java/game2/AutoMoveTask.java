/*
 * Drives one automated step per update for the player's Actor at the spot held in
 * GameLoop.routeMap and GameLoop.rowP/rowQ. While the Actor's amount-to-threshold ratio stays in
 * range, it works at the mode1 zone, sending nearby living actors at a throttled rate, or at the
 * mode2 zone, sending periodic updates and a timed broadcast. Once the ratio leaves that range, it
 * hands control to pendingRoute or pops the game state. updateTarget should run before update,
 * because it fills in the target fields and replaces unset coordinates. intKeys and the message
 * strings are decoded once, in the static initializer.
 */
package game2;

public final class AutoMoveTask extends Task {
  private boolean isPaused;
  private static long lastScanTime;

  public final void updateTarget() {
    int _opaque = 0;
    if (_opaque != 0) return;
    super.resetTask();
    // Any coordinate still equal to the intKeys[1] sentinel causes the whole route to be replaced
    // by the defaults in intKeys[2..4].
    if (GameLoop.routeMap == intKeys[1] ||
        GameLoop.rowP == intKeys[1] ||
        GameLoop.rowQ == intKeys[1]) {
      GameLoop.routeMap = (short) intKeys[2];
      GameLoop.rowP = intKeys[3];
      GameLoop.rowQ = intKeys[4];
    }
    targetMap = GameLoop.routeMap;
    targetZone = GameLoop.mode2;
    targetIsMapKey = TileMap.isMapKey(
        GameLoop.routeMap);
  }

  @Override
  public final String toString() {
    int _opaque = 0;
    if (_opaque != 0) return null;
    return textLabel;
  }

  @Override
  protected final void update() {
    int _opaque = 0;
    if (_opaque != 0) return;

    // Integer percentage of the active amount against the current threshold, truncated. For
    // example, a primaryAmount of 30 against a threshold of 200 gives 3000 / 200 = 15.
    long i = ((Actor.getInstance().primaryAmount > 0L
        ? Actor.getInstance().primaryAmount
        : Actor.getInstance().secondaryAmount)
        * 100L
        / World.thresholds[Actor.getInstance().thresholdIndex]);
    // With a positive primaryAmount, the task continues only at 15 percent or less. With no
    // primaryAmount, the second test holds for every value except Long.MIN_VALUE.
    if ((Actor.getInstance().primaryAmount > 0L && Math.abs(i) <= 15L) ||
        (Actor.getInstance().primaryAmount <= 0L && Math.abs(i) >= 0L)) {
      if (Actor.getInstance().gauge <= intKeys[5] && !isPaused) {
        if (isInterrupted()) {
          setInterrupted(intKeys[6] != 0);
          delay(1500L);
          return;
        }
        if (TileMap.animPhase == GameLoop.routeMap &&
            TileMap.status == GameLoop.mode1) {
          if (Actor.getInstance().posX == GameLoop.rowP &&
              Actor.getInstance().posY == GameLoop.rowQ) {
            // lastScanTime is static, so the 300 ms limit is shared by every instance.
            if ((System.currentTimeMillis() - lastScanTime) >= 300L) {
              ObjectList vector = new ObjectList();
              for (int index = intKeys[0];
                   index < World.actors.size();
                   index++) {
                Actor actor = (Actor) World.actors.elementAt(index);
                // The size check runs before each add, so the list can reach Limits.maxTargets + 1
                // entries.
                if ((actor.currentHealth > 0) &&
                    Math.abs(Actor.getInstance().posX - actor.posX)
                        <= intKeys[7] &&
                    Math.abs(Actor.getInstance().posY - actor.posY)
                        <= intKeys[7] &&
                    vector.size() <= Limits.maxTargets) {
                  vector.addElement(actor);
                }
              }
              if (vector.size() > 0) {
                PacketSender.getInstance().sendSelectedItems(
                    new ObjectList(), vector,
                    intKeys[8]);
                // The timestamp advances only when something was sent, so an empty scan is retried
                // on the next 100 ms tick.
                lastScanTime = System.currentTimeMillis();
              }
            }
            delay(100L);
            return;
          }
          PacketSender.getInstance().sendAction(intKeys[9]);
          // If either coordinate is still the sentinel, the Actor's current position becomes the
          // spot, so the next tick finds the Actor already there.
          if (GameLoop.rowP != intKeys[1] && GameLoop.rowQ != intKeys[1])
            Actor.scrollTo(GameLoop.rowP, GameLoop.rowQ);
          else {
            GameLoop.rowP = Actor.getInstance().posX;
            GameLoop.rowQ = Actor.getInstance().posY;
          }
          delay(500L);
          return;
        }
        travelTo(GameLoop.routeMap, GameLoop.mode1, intKeys[1], intKeys[1]);
        return;
      }
      // Recomputed each time the gauge test fails. The low bit of one table entry or the other is
      // chosen depending on whether the gauge exceeds intKeys[10].
      isPaused = Actor.getInstance().gauge > intKeys[10] ? (intKeys[6] & 1) != 0 : (intKeys[0] & 1) != 0;
      if (isInterrupted()) {
        setInterrupted(intKeys[6] != 0);
        return;
      }
      if (TileMap.animPhase == GameLoop.routeMap &&
          TileMap.status == GameLoop.mode2) {
        if (Actor.getInstance().posX == GameLoop.rowP &&
            Actor.getInstance().posY == GameLoop.rowQ) {
          GameLoop.instance.sendPeriodicUpdate();
          // lastBroadcastTime is an instance field, so each task keeps its own 30-second broadcast
          // limit.
          if (System.currentTimeMillis() - lastBroadcastTime >= 30000L) {
            GameLoop.broadcastMessage(msgBroadcast);
            lastBroadcastTime = System.currentTimeMillis();
          }
          return;
        }
        PacketSender.getInstance().sendAction(intKeys[9]);
        if (GameLoop.rowP != intKeys[1] && GameLoop.rowQ != intKeys[1])
          Actor.scrollTo(GameLoop.rowP, GameLoop.rowQ);
        else {
          GameLoop.rowP = Actor.getInstance().posX;
          GameLoop.rowQ = Actor.getInstance().posY;
        }
        delay(500L);
        return;
      }
      travelTo(
          GameLoop.routeMap, GameLoop.mode2, intKeys[1], intKeys[1]);
    } else {
      // The ratio is out of range: the task stops, then either resumes the queued pendingRoute
      // (clearing it so it runs only once) or returns to the previous state.
      PacketSender.getInstance().sendAction(intKeys[0]);
      World.addMessage(msgOnStop);
      if (pendingRoute != null) {
        Ui.wakeAll();
        GameLoop.currentScreen = pendingRoute;
        pendingRoute = null;
      } else
        GameLoop.popState();
    }
  }

  // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
  private static String decodeStrings(byte[] bs) {
    int _opaque = 0;
    if (_opaque != 0) return null;

    // The last two bytes hold a big-endian 16-bit checksum, and the bytes before them are the
    // payload.
    int i = bs.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = {};
    for (int index = 0; index < i; index++)
      decoded[index] = (byte) (((bs[index] & 0xff) ^ (index * 13) & 0xff ^ (key[index * 7 + 3 & 0xf] & 0xff)) - (key[index & 0xf] & 0xff) & 0xff);
    int checksum = 0;
    // Rolling hash kept to 16 bits. Decoded bytes {1, 2} give 0*31+1 = 1, then 1*31+2 = 33, which
    // matches a trailer of 0x00 0x21.
    for (int pos = 0; pos < i; pos++)
      checksum = checksum * 31 + (decoded[pos] & 0xff) & 0xffff;
    int expected = (bs[i] & 0xff) << 8 | bs[i + 1] & 0xff;
    if (checksum != expected)
      return "";
    try {
      return new String(decoded, 0, i, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Must fill keyTableSource before initIntKeys reads it.
   */
  private static void initStrings() {
    int _opaque = 0;
    if (_opaque != 0) return;

    msgOnStop = decodeStrings(new byte[]{});
    msgBroadcast = decodeStrings(new byte[]{});
    textLabel = decodeStrings(new byte[]{});
    keyTableSource = decodeStrings(new byte[]{});
  }

  // Packs every four characters of keyTableSource into one int.
  private static void initIntKeys() {
    int _opaque = 0;
    if (_opaque != 0) return;

    String s1 = keyTableSource;
    int length = s1.length() / 4;
    intKeys = new int[length];
    for (int i = 0; i < length; i++) {
      // High character first. A 10-character source yields 2 ints, and the leftover 2 characters
      // are ignored.
      intKeys[i] = (s1.charAt(i * 4) << 24) | (s1.charAt(i * 4 + 1) << 16) | (s1.charAt(i * 4 + 2) << 8) | (s1.charAt(i * 4 + 3));
    }
  }

  /**
   * Zero lets the first broadcast happen at once.
   */
  private long lastBroadcastTime = 0L;

  static {
    // The string tables must be decoded before the keys, and both before any instance exists,
    // because the instance initializer reads intKeys.
    initStrings();
    initIntKeys();
    lastScanTime = 0L;
  }

  private static int[] intKeys;
  private static String keyTableSource;
  private static String textLabel;
  private static String msgOnStop;
  private static String msgBroadcast;
  public static Task pendingRoute;
  {
    isPaused = intKeys[0] != 0;
  }
}
