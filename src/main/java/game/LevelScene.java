/*
 * Runs a repeated in-game task one tick at a time. On its special map, tick requests a new quest,
 * turns in a finished one or retries. On the quest's map, it leaves when done, acts in the target
 * zone or changes zone. Anywhere else, it travels to targetMap. parseLevel reads advance from
 * server text and releases the SyncGate wait that the quest request blocks on. tick stops the task
 * when advance passes a table limit, or after an hour when the previous task is a TaskState.
 */
package game;

public final class LevelScene extends Task {
  // When set, the next progress update is shown once and the flag is cleared.
  public static boolean pendingNotice;
  /**
   * Marker from Actor.findMarkerById, or null when none is active. count and width track progress,
   * maxValue is the map worked on and minValue the segment acted on.
   */
  private RecordSpec progress;
  /**
   * Static so that parseLevel can update it from network messages. tick compares it with
   * intTable[4] and shows it in messages.
   */
  private static int advance;
  // Markers that parseLevel looks for in a server message.
  private static final String[] names;

  private static int opaqueGuard;

  private static String startMessage;

  private static String suffix;

  private static String noFundsMessage;

  private static String resetMessage;

  private static String retryMessage;

  private static String progressMessage;

  private static String progressSep;

  private static String failMessage;

  private static String prefix;

  private static String nameDefault;

  private static String nameA;

  private static String nameB;

  private static String intTableSource;

  /**
   * Every lookup in this class reads this table, so it must be built before the names array below.
   */
  private static int[] intTable;

  static {
    // initStrings must run first because initIntTable unpacks intTableSource, which initStrings
    // produces.
    initStrings();
    initIntTable();
    pendingNotice = intTable[0] != 0;
    // Slots of names that are not assigned below stay null.
    String[] t = new String[intTable[6]];
    t[intTable[0]] = nameDefault;
    t[intTable[2]] = nameA;
    t[intTable[3]] = nameB;
    names = t;
  }

  @Override
  public final String toString() {
    return new StringBuilder(prefix).append(advance).append(suffix).toString();
  }

  @Override
  public final void onStart() {
    super.onStart();
    advance = intTable[0];
    progress = Actor.findMarkerById(intTable[0]);
    if (TileMap.isSpecialKey(TileMap.animPhase)) {
      // If the current map already passes isSpecialKey it becomes the target; otherwise the table
      // default is used.
      targetMap = TileMap.animPhase;
    } else {
      targetMap = intTable[2];
    }
  }

  @Override
  public final void onReset() {
    progress = Actor.findMarkerById(intTable[0]);
  }

  @Override
  public final void tick() {
    // One hour is 3600000 ms and is measured from startTime.
    if (advance > intTable[4]
        || (previousTask instanceof TaskState
        && System.currentTimeMillis() - startTime >= 3600000L)) {
      World.showMessage(failMessage);
      // Waits 5 seconds so the message stays visible before the state changes.
      delay(5000L);
      // Exits are tried in order: a set scheduledFlag switches to the main session, a previous
      // task that is not a LevelScene is popped back to, and otherwise the state is reset.
      if (Config.scheduledFlag) {
        Config.scheduledFlag = intTable[0] != 0;
        CommandHandler.switchToMainSession();
      } else if (previousTask != null && !(previousTask instanceof LevelScene)) {
        CommandHandler.popState();
      } else {
        CommandHandler.resetState();
      }
      return;
    }
    // While running, the tick only sets the running flag from the table and returns.
    if (isRunning()) {
      setRunning(intTable[0] != 0);
      return;
    }
    if (TileMap.isSpecialKey(TileMap.animPhase)) {
      if (progress == null) {
        World.showMessage(
            new StringBuilder(startMessage)
                .append(advance + intTable[2])
                .append(suffix)
                .toString());
        enter(intTable[5], World.selectedIndex, intTable[0]);
        // Blocks until parseLevel sees the matching server reply and calls releaseNewQuest, then
        // the marker is fetched again.
        SyncGate.waitForNewQuest();
        progress = Actor.findMarkerById(intTable[0]);
      } else if (progress.count >= progress.width) {
        // Turning in needs at least one free slot; otherwise only a message is shown and the next
        // tick checks again.
        if (Actor.countFreeSlots() <= 0) {
          World.showMessage(noFundsMessage);
        } else {
          Network.instance().sendShortV(intTable[5]);
          World.showMessage(
              new StringBuilder(resetMessage)
                  .append(advance)
                  .append(suffix)
                  .toString());
          World.openMenu(intTable[5], World.selectedIndex, intTable[3]);
          // Clearing progress makes the next tick take the first branch and request a new quest.
          progress = null;
        }
      } else {
        World.showMessage(
            new StringBuilder(retryMessage)
                .append(advance)
                .append(suffix)
                .toString());
        enter(intTable[5], World.selectedIndex, intTable[6]);
        TileMap.pauseLoop();
        // Backdating lastAttackTime by 5 seconds makes the last attack look 5 seconds old.
        Task.lastAttackTime = System.currentTimeMillis() - 5000L;
        delay(500L);
      }
      return;
    }
    if (progress != null && TileMap.animPhase == progress.maxValue) {
      if (progress.count >= progress.width) {
        Task.leaveMap();
      } else if (TileMap.directionY == targetZone) {
        queueAction(progress.minValue, intTable[2]);
        prepareAction(intTable[7]);
        // The progress line is shown once per set of pendingNotice and then the flag is reset from
        // the table.
        if (pendingNotice) {
          World.showMessage(
              new StringBuilder(progressMessage)
                  .append(advance)
                  .append(progressSep)
                  .append(progress.count)
                  .append("/")
                  .append(progress.width)
                  .append(" ")
                  .append(Creature.segments[progress.minValue].name)
                  .toString());
          pendingNotice = intTable[0] != 0;
        }
      } else {
        changeZone(targetZone);
      }
    } else if (TileMap.animPhase != targetMap) {
      // A target that is not a special map is replaced by the table default before travelling.
      if (!TileMap.isSpecialKey(targetMap)) {
        targetMap = intTable[2];
      }
      travelTo(targetMap, intTable[8], intTable[7], intTable[7]);
    }
  }

  // Moves to the building with the given id and sends a request for it.
  public static void enter(int id, int w, int arg) {
    if (System.currentTimeMillis() < 500L) {
      Task.delay(500L - System.currentTimeMillis());
    }
    Building2 b;
    // If no building has this id, nothing is moved or sent.
    if ((b = World.findBuilding(id)) != null) {
      Actor.moveTo(b.posX, b.posY);
      Actor.getInstance().cache = b;
      Network.instance().sendFourBytes((byte) intTable[0], id, w, arg);
    }
  }

  // Reads the advance count from a server message.
  public static void parseLevel(String content) {
    int st;
    // An exact match with the first marker sets advance from the table and wakes the tick waiting
    // in SyncGate. Otherwise the number is taken from between two markers: with markers A and B,
    // the text "A 12 B" gives 12. Text that does not parse leaves advance unchanged.
    if (content.equals(names[intTable[0]])) {
      advance = intTable[1];
      SyncGate.releaseNewQuest();
    } else if ((st = content.indexOf(names[intTable[2]])) >= 0) {
      String num = content.substring(
              st + names[intTable[2]].length(), content.indexOf(names[intTable[3]])).trim();
      try {
        advance = Integer.parseInt(num);
      } catch (NumberFormatException e) {
      }
    }
  }

  // Packs every four chars of the decoded string into one int.
  private static void initIntTable() {
    // Four chars make one int, high char first. For example, chars 0,0,1,44 give 1<<8|44 = 300.
    // Chars left over beyond a multiple of four are ignored.
    if(opaqueGuard==opaqueGuard){
      final String s = intTableSource;
      final int n = s.length() / 4;
      intTable = new int[n];
      for (int i = 0; i < n; i++) {
        intTable[i] = ((int)s.charAt(i * 4) << 24) | ((int)s.charAt(i * 4 + 1) << 16) | ((int)s.charAt(i * 4 + 2) << 8) | (int)s.charAt(i * 4 + 3);
      }
      return;
    }
    final int g = opaqueGuard;
  }

  // Decodes an encoded string; yields "" when the trailing checksum does not match.
  private static String decodeText(byte[] src) {
    int n;
    if(opaqueGuard!=opaqueGuard) n=opaqueGuard;

    // The last two bytes hold a big-endian checksum, and the body is everything before them. The
    // checksum is a=(a*31+byte) mod 65536 over the decoded bytes. For example, decoded bytes 1,2
    // give 1*31+2=33, so the trailing bytes must be 0,33.
    int len = src.length - 2;
    byte[] d = new byte[len];
    byte[] kb = {};
    for(int i=0;i<d.length;i++){int x=(src[i]&0xFF)^((i*13)&0xFF)^(int)kb[(i*7+3)&0xF];
      d[i]=(byte)((x-(int)kb[i&0xF])&0xFF);}
    int a=0;for(int i=0;i<d.length;i++)a=(a*31+(d[i]&0xFF))&0xFFFF;
    if(a!=(((src[len]&0xFF)<<8)|(src[len+1]&0xFF)))return "";
    try{ return new String(d,0,d.length,"UTF-8");}catch(Exception e){ return "";}
  }

  private static void initStrings() {
    if(opaqueGuard!=opaqueGuard) {
      final int g = opaqueGuard;
    }

    // Each field is decoded independently, so one failed checksum leaves only that field empty.
    startMessage = decodeText(new byte[]{});
    suffix = decodeText(new byte[]{});
    noFundsMessage = decodeText(new byte[]{});
    resetMessage = decodeText(new byte[]{});
    retryMessage = decodeText(new byte[]{});
    progressMessage = decodeText(new byte[]{});
    progressSep = decodeText(new byte[]{});
    failMessage = decodeText(new byte[]{});
    prefix = decodeText(new byte[]{});
    nameDefault = decodeText(new byte[]{});
    nameA = decodeText(new byte[]{});
    nameB = decodeText(new byte[]{});
    intTableSource = decodeText(new byte[]{});
  }
}
