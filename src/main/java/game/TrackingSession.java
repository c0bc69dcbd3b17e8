package game;

/**
 * Session that, on request from a listed player, goes to the requested map
 * and zone, finds that player there and uses the requested items with them.
 * Also holds the list of player names that may send requests, persisted to RMS.
 */

public final class TrackingSession extends Task {

    public Actor target;        // Actor currently found by name
    public long startTime;
    private int done;             // Items used in the last round

    public int pending;
    public int mode;

   public TrackingSession() {

        done = intTable[0];
        startTime = 0L;
        lastUpdate = 0L;
        pending = intTable[0];
        mode = intTable[1];

    }

   public static boolean removeName(String name) {

        if (isListed(name)) {

            nameList.removeElement(name);
            return intTable[2] != 0;

        } else {

            return intTable[0] != 0;

        }

    }

    public static boolean addName(String name) {

        if (!isListed(name)) {

            nameList.addElement(name);
            return intTable[2] != 0;

        }

        return intTable[0] != 0;

    }

    private static boolean isListed(String name) {

        if (!nameList.isEmpty() && nameList.contains(name)) {

            return intTable[2] != 0;

        }

        return intTable[0] != 0;

    }

    private static boolean matchesUnit(Item2 what, String[] target) {

        if (target == null || target.length <= 0) {

            return intTable[0] != 0;

        }

        if (what == null) {

            return intTable[0] != 0;

        }

        if (what.previewed) {

            return intTable[0] != 0;

        }

     for (int i = intTable[0]; i < target.length; i++) {

            int itemId;

            try {

                itemId = Short.parseShort(target[i]);

            } catch (NumberFormatException e) {

                continue;

            }

            if (what.category.id != itemId) {

                continue;

            }

            return intTable[2] != 0;

        }

        return intTable[0] != 0;

    }
private static int[] intTable;
private static int opaqueGuard;

private static String storeKey;
 private static String prefixTag;
 private static String failMessage;
 private static String matchText;
 private static String marker;
 private static String messagePrefix;
 private static String displayName;
 private static String intTableSource;

 static {
 initStrings();
 loadIntTable();
}

private static void initStrings() {
if (opaqueGuard != opaqueGuard) {
int ignored = opaqueGuard;
}
storeKey = decodeString(new byte[]{});
prefixTag = decodeString(new byte[]{});
failMessage = decodeString(new byte[]{});
matchText = decodeString(new byte[]{});
marker = decodeString(new byte[]{});
messagePrefix = decodeString(new byte[]{});
displayName = decodeString(new byte[]{});
intTableSource = decodeString(new byte[]{106, 108, -111, -72, 99, 87, 89, -36, 28, -50, -41, 0, -10, 7, -97, -12, -70, -68,
97, 106, 16, 68, -52, 121, -127, -65, 66, 87, 6, -41, -81, 77, -54, -52, 49, 68, -125, -9, -7, 124, 124, -82, 119, -124,
17, -90, 66, 18, 93, -93, -60, -101, 50, -3});
}

// Builds intTable from intTableSource, four chars per value
private static void loadIntTable() {
if (opaqueGuard != opaqueGuard) {
int ignored = opaqueGuard;
}
String source = intTableSource;
int count = source.length() / 4;
intTable = new int[count];
for (int i = 0; i < count; i++) {
intTable[i] = (source.charAt(i * 4) << 24)
| (source.charAt(i * 4 + 1) << 16)
| (source.charAt(i * 4 + 2) << 8)
| source.charAt(i * 4 + 3);
}
}

private static String decodeString(byte[] data) {
if (opaqueGuard != opaqueGuard) {
int ignored = opaqueGuard;
}
int strLen = data.length - 2;
byte[] buffer = new byte[strLen];
byte[] key = new byte[]{};
for (int i = 0; i < strLen; i++) {
byte plain = (byte) (data[i] & 0xFF);
int mask = (i * 13) & 0xFF;
byte keyEnc = key[(i * 7 + 3) & 0x0F];
int maskOut = plain ^ mask ^ (keyEnc & 0xFF);
buffer[i] = (byte) ((maskOut - (key[i & 0x0F] & 0xFF)) & 0xFF);
}
int checksum = 0;
for (int i = 0; i < strLen; i++) {
checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
}
int stored = ((data[strLen] & 0xFF) << 8) | (data[strLen + 1] & 0xFF);
if (checksum != stored) {
return "";
}
try {
return new String(buffer, 0, strLen, "UTF-8");
} catch (Exception e) {
return "";
}
}

   private int attempts;         // Number of times the player was asked for
    private String targetName;           // Name of the player to find
    private String[] targetNames;       // Requested item ids
    public static SynchronizedVector nameList;

    public long lastUpdate;

    public int remaining;

    public int state;
    public long phaseStart;
    private long checkTime;

    public static SynchronizedVector numberedNames() {

        SynchronizedVector result = new SynchronizedVector();

        if (nameList.isEmpty()) {

            return result;
        }

        for (int i = intTable[0]; i < nameList.size(); i++) {

            String name = (String) nameList.elementAt(i);

           StringBuffer sb = new StringBuffer();

            sb.append(i + intTable[2]);
            sb.append(". ");
            sb.append(name);

            result.addElement(sb.toString());

        }

        return result;

    }

    /*
     * Handles a message from a listed player. A request starts this session:
     * its first word holds map, zone and count, its second the item ids.
     */
    public final boolean handleMessage(String sender, String text) {

        if (!isListed(sender)) {

            return intTable[0] != 0;

        }

        if (text.startsWith(prefixTag)) {

            String body;
            String[] parts;

            if ((body = Config.messageText(text)) != null && body.length() > 0
                    && (parts = Config.splitString(body, " ")).length >= intTable[3]) {

                String[] itemIds;

                if (hasUnitsOf(itemIds = Config.splitString(parts[intTable[2]], ":"))) {

                    String[] location = Config.splitString(parts[intTable[0]], ":");

                    try {

                        int map = Integer.parseInt(location[intTable[0]]);
                        int zone = Integer.parseInt(location[intTable[2]]);
                        int count = Integer.parseInt(location[intTable[3]]);

                        TrackingSession session = getInstance();

                        session.clear();
                        session.reset();
                        session.targetName = sender;
                        session.targetMap = map;
                        session.targetZone = zone;
                        session.translated = TileMap.isTranslatedKey(map);
                        session.remaining = count;
                        session.targetNames = itemIds;

                        CommandHandler.startTask(getInstance());

                        return intTable[2] != 0;

                    } catch (Exception e) {

                        return intTable[0] != 0;

                    }

                }

                CommandHandler.logMessage(sender, failMessage);

            }

        } else if (text.equals(matchText) || text.indexOf(marker) != intTable[1]) {

            startTime = System.currentTimeMillis() - 55000L;

            return intTable[2] != 0;

        }

        return intTable[0] != 0;

    }

  @Override
  protected final void tick() {

        if (Task.isRunning()) {

            reset();
            Task.setRunning(intTable[2] != 0);

            return;

        }

        if (targetMap != TileMap.animPhase || targetZone != TileMap.directionY) {

            travelTo(targetMap, targetZone, intTable[1], intTable[1]);

            return;

        }

        if (target != null) {

            switch (state) {
  case 0:
    if (System.currentTimeMillis() - phaseStart <= 35000L) {
      break;
    }

    phaseStart = System.currentTimeMillis();
    target = findUnit(targetName);

    if (target == null) {
      break;

    }

    if (Math.abs(target.posX - Actor.getInstance().posX) > intTable[5]
      || Math.abs(target.posY - Actor.getInstance().posY) > intTable[6]) {
      Actor.moveTo(target.posX, target.posY);
      Task.delay(2000L);

    }

    Network.instance().requestTradeWith(target.actorId);

    break;
  case 37:

    if (remaining <= 0) {

      reset();
      clearTarget();

      break;
    }

    if (!World.tradeOpen || (World.partnerItems == null)) {

      if (System.currentTimeMillis() - phaseStart > 35000L) {

        MainCanvas.clearInputFields();

        World.getInstance().closeTrade();

        reset();

      }

      break;
    }

    int count = intTable[0];

    for (int i = intTable[0]; i < Actor.getInstance().slots.length; i++) {

      Item2 it
        = Actor.getInstance().slots[i];

      if (matchesUnit(it, targetNames)) {

       World.selectedSlot
          = it.price;
        World.getInstance().offerSelected();

        ++count;

        if (count >= remaining || count >= intTable[7]) {

         break;
        }

      }
    }

    done = count;
    Task.delay(1000L);
    phaseStart = System.currentTimeMillis();
    state = intTable[8];
    World.getInstance().lockOffer();
    break;
  case 45:

    if (World.getInstance().tradeStage > 0 && System.currentTimeMillis() - phaseStart >= 6000L) {

      phaseStart = System.currentTimeMillis();
      state = intTable[9];
      World.getInstance().acceptTrade();

      break;
    }

    if (System.currentTimeMillis() - phaseStart > 35000L) {

      MainCanvas.clearInputFields();

      World.getInstance().closeTrade();

      reset();

    }

    break;
  case 57:

    if (System.currentTimeMillis() - phaseStart > 2000L) {

      reset();

    }

    break;
  case 58:

    if (remaining > done && hasUnitsOf(targetNames)) {

      int left = remaining - done;

      reset();

      remaining = left;
      Task.delay(2000L);

    }

    else {

      reset();
      clearTarget();

    }

    break;

  case -37:

    if (System.currentTimeMillis() - phaseStart > 35000L) {

      MainCanvas.clearInputFields();

      World.getInstance().closeTrade();

      reset();

    }

    break;

  case -45:

    if (System.currentTimeMillis() - phaseStart > 35000L) {

      MainCanvas.clearInputFields();

      World.getInstance().closeTrade();

      reset();

    }

    break;
}

            return;

        }

        if (World.tradeOpen) {

            World.getInstance().closeTrade();

            if (state != 0) {

                reset();

            }

        }

        target = findUnit(targetName);

        if (target != null) {

            attempts = intTable[0];

            return;

        }

     if (System.currentTimeMillis() - checkTime > 6000L) {

      if (attempts >= intTable[4]) {

         reset();
            clearTarget();

            return;

        }

        attempts += intTable[2];
            checkTime = System.currentTimeMillis();

            Network.instance().sendChatLine( new StringBuilder(messagePrefix)
                    .append(targetName)
                    .toString());

        }

    }

    private static Actor findUnit(String name) {

        if (name != null && name.length() > 0) {

            for ( int i = intTable[0]; i < World.actors.size(); i++) {

                Actor player = (Actor) World.actors.elementAt(i);

                if (player.label.equals(name)) {

                    return player;

                }

            }

        }

        return null;

    }

    private static boolean hasUnitsOf(String[] target) {

        if (target == null || target.length <= 0) {

            return intTable[0] != 0;

        }

        for ( int i = intTable[0]; i < target.length; i++) {

            int id;

            try {

                id = Short.parseShort(target[i]);

            } catch (NumberFormatException e) {

                continue;

            }

            int amount = intTable[1];

            for ( int k = intTable[0]; k < Actor.getInstance().slots.length; k++) {

                Item2 what = Actor.getInstance().slots[k];

                if (what == null) {

                    continue;

                }

                if (what.previewed) {

                    continue;

                }

                if (what.category.id != id) {

                    continue;

                }

                amount = what.price;

                break;

            }

            if (amount != intTable[1]) {

                return intTable[2] != 0;

            }

        }

        return intTable[0] != 0;

    }

    private void reset() {

        target = null;
        state = intTable[0];
        checkTime = 0L;
        attempts = intTable[0];
        remaining = intTable[1];
        done = intTable[0];
        phaseStart = 0L;

    }

    private void clearTarget() {

        targetNames = null;
        targetName = null;

        if (previousTask != null && !(previousTask instanceof TrackingSession)) {

            CommandHandler.popState();

        } else {

            CommandHandler.resetState();

        }

    }

    static {

        nameList = new SynchronizedVector();

        String raw;

        if ((raw = RMS.loadRMSString(storeKey)) != null && raw.length() > 0) {

            String[] parts = Config.splitString(raw, ";");

          for ( int i = intTable[0]; i < parts.length; i++) {

                if (!nameList.contains(parts[i])) {

                    nameList.addElement(parts[i]);

                }

            }

        }

    }

    public static void saveList() {

        String buf = "";

        if (!nameList.isEmpty()) {

          for ( int i = intTable[0]; i < nameList.size(); i++) {

                String name;

                if ((name = (String) nameList.elementAt(i)) == null) {

                    continue;

                }

                if (name.length() <= 0) {

                    continue;

                }

                if (buf.length() > 0) {

                    buf = buf + ";";

                }

                buf = buf + name;

            }

        }

        if (buf.length() > 0) {

            RMS.saveRMSString(storeKey, buf);

        } else {

            RMS.deleteRecord(storeKey);

        }

    }

   @Override
   public final String toString() {

        return displayName;

    }

    public static TrackingSession getInstance() {

        if (instance == null) {

            instance = new TrackingSession();

        }

        return instance;

    }

    private static TrackingSession instance;

}
