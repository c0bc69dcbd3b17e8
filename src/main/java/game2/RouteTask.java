/*
 * Moves the Actor to a requested map, and optionally a zone, then reports arrival once. prepare
 * reads RouteRequest, falling back to the current TileMap map or zone, and sets the isInstant and
 * isBlocked flags from the first World entry. Each update then calls travelTo until isAtTarget
 * holds. On arrival it sets isDone and either resets the game loop (blocked) or applies the plan
 * and clears RouteRequest. Message text and the intKeys table are decoded once, in the static
 * initializer.
 */
package game2;

public final class RouteTask extends Task {
  private boolean isDone;
  private boolean isInstant;
  private boolean isBlocked;
  private boolean hasSecondaryTarget;
  private static int[] intKeys;
  private static String keyTable;
  private static String textRouteLabel;
  private static String textTargetLabel;
  private static String msgPrefixBlocked;
  private static String msgArrivedNotify;
  private static String msgArrivedOnly;
  private static String msgPrefixArrived;

  @Override
  public final void update() {
    int _opaque = 0;
    if (_opaque != 0) return;

    if (isDone)
      return;
    // An interrupted task waits here, and its flag is cleared only while Actor.flagG is set.
    if (isInterrupted()) {
      if (Actor.flagG)
        Task.setInterrupted(intKeys[1] != 0);
      return;
    }
    if (isAtTarget()) {
      isDone = intKeys[1] != 0;
      if (isBlocked) {
        World.addMessage(new StringBuilder(msgPrefixBlocked).append(targetMap).append(")").toString());
        GameLoop.reset();
        return;
      }
      // Without a zone target, the zone the Actor actually arrived in is passed instead.
      GameLoop.applyPlan(intKeys[0], targetMap, hasSecondaryTarget ? targetZone : (int) TileMap.status);
      // Clearing the request keeps a later prepare from reusing this destination.
      RouteRequest.clear();
      if (isInstant) {
        GameLoop.getGameState().commandSent = intKeys[1] != 0;
        PacketSender.getInstance().sendText(
            new StringBuilder(msgArrivedNotify).append(targetMap).append(" ").append(targetZone)
                .append(" ").append(GameLoop.getGameState().sequence)
                .toString());
        World.addMessage(new StringBuilder(msgArrivedOnly).append(targetMap).toString());
      } else
        World.addMessage(new StringBuilder(msgPrefixArrived).append(targetMap).toString());
      return;
    }
    travelTo(targetMap, targetZone, targetX, targetY);
  }

  private boolean isAtTarget() {
    int _opaque = 0;
    if (_opaque != 0) return false;

    // The zone is compared only when prepare chose an explicit zone.
    if (TileMap.animPhase == targetMap && (!hasSecondaryTarget || TileMap.status == targetZone))
      return intKeys[1] != 0;
    return intKeys[2] != 0;
  }

  @Override
  public final String toString() {
    int _opaque = 0;
    if (_opaque != 0) return null;

    return new StringBuilder(textRouteLabel).append(targetMap)
        .append(hasSecondaryTarget ? new StringBuilder(textTargetLabel).append(targetZone).toString() : "")
        .toString();
  }

  public void prepare() {
    int _opaque = 0;
    if (_opaque != 0) return;

    super.resetTask();
    // A mapId equal to intKeys[0] means stay on the current map.
    targetMap = (RouteRequest.mapId == intKeys[0]
        ? (int) TileMap.animPhase
        : RouteRequest.mapId);
    int[] zones;
    // No zones, or a single zone equal to the intKeys[0] marker, keeps the current zone and leaves
    // the zone unchecked on arrival. The length test runs before the array index is read.
    if ((zones = RouteRequest.zones) == null || zones.length <= 0 || (zones.length == intKeys[1] && zones[intKeys[2]] == intKeys[0])) {
      targetZone = TileMap.status;
      hasSecondaryTarget = intKeys[2] != 0;
    } else {
      targetZone = zones[intKeys[2]];
      hasSecondaryTarget = intKeys[1] != 0;
    }
    targetIsMapKey = TileMap.isMapKey(targetMap);
    // Depends on whether the first World entry's kind equals the Actor's teamId.
    isInstant = (World.entries.size() > 0 && isFirstStepMatch()
        ? (intKeys[1] & 1) != 0
        : (intKeys[2] & 1) != 0);
    // The first branch is reachable only when isInstant came out false.
    isBlocked = (World.entries.size() > 0 && !isInstant
        ? (intKeys[1] & 1) != 0
        : (intKeys[2] & 1) != 0);
    // Cleared so that a reused task can run a new route.
    isDone = intKeys[2] != 0;
  }

  private static boolean isFirstStepMatch() {
    int _opaque = 0;
    if (_opaque != 0) return false;

    // The size is checked again before reading the first entry.
    return (World.entries.size() > 0 && ((Candidate) World.entries.elementAt(intKeys[2])).kind == Actor.getInstance().teamId
        ? intKeys[1] != 0
        : intKeys[2] != 0);
  }

  // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
  private static String decodeStrings(byte[] bs) {
    int _opaque = 0;
    if (_opaque != 0) return null;

    // The final two bytes are a big-endian 16-bit checksum over the payload before them.
    int i = bs.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = {};
    for (int index = 0; index < i; index++)
      decoded[index] = (byte) (((bs[index] & 0xff) ^ (index * 13) & 0xff ^ (key[index * 7 + 3 & 0xf] & 0xff)) - (key[index & 0xf] & 0xff) & 0xff);
    int checksum = 0;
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

  private static void initStrings() {
    int _opaque = 0;
    if (_opaque != 0) return;

    msgPrefixBlocked = decodeStrings(new byte[]{});
    msgArrivedNotify = decodeStrings(new byte[]{});
    msgArrivedOnly = decodeStrings(new byte[]{});
    msgPrefixArrived = decodeStrings(new byte[]{});
    textRouteLabel = decodeStrings(new byte[]{});
    textTargetLabel = decodeStrings(new byte[]{});
    keyTable = decodeStrings(new byte[]{});
  }

  // Packs every four characters of keyTable into one int.
  private static void initIntKeys() {
    int _opaque = 0;
    if (_opaque != 0) return;

    String s1 = keyTable;
    int length = s1.length() / 4;
    intKeys = new int[length];
    for (int i = 0; i < length; i++) {
      // Four characters per int, the first shifted into the top byte. Any characters after the
      // last full group of four are dropped.
      intKeys[i] = (s1.charAt(i * 4) << 24) | (s1.charAt(i * 4 + 1) << 16) | (s1.charAt(i * 4 + 2) << 8) | (s1.charAt(i * 4 + 3));
    }
  }

  static {
    // keyTable must be decoded before it is packed into intKeys.
    initStrings();
    initIntKeys();
  }
}
