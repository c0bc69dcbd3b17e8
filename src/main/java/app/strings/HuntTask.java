/*
 * Runs a repeating hunt at a fixed spot for as long as the actor's teleport progress allows. Each
 * step picks one of two modes, based on the actor's target type and the paused flag. The first
 * mode travels to map startingGold and zone defaultPage, stands on tile (minLevel, levelCap) and
 * sends a chat line every 30 s. The second mode uses zone defaultTab and attacks living actors
 * near that tile. When the progress check fails, the task sends a final byte and a notice, then
 * either switches GameSession to nextTask or stops the session.
 */
package app.strings;

public final class HuntTask extends BaseTask {

    private static String title;
    /**
     * When set, the finishing step makes this task the current screen and clears the field, so
     * each handoff is used once; when null, the finishing step stops the session.
     */
    public static BaseTask nextTask;
    private static String packedNumbers;
    private static String doneMessage;
    private static int[] numbers;
    private static int guard;
    /**
     * Starts at zero, so the first chat in the idle mode is sent at once; it is kept per instance.
     */
    private long lastChatTime = 0L;
    private static String chatMessage;
    /**
     * Static, so the 300 ms attack throttle is shared by every HuntTask instance.
     */
    private static long lastAttackTime;
    /**
     * Reads the static numbers array, which the static initializer has already filled before any
     * instance exists.
     */
    private boolean paused = HuntTask.numbers[0] != 0;

    static {
        // initStrings must run first because initNumbers reads packedNumbers, which initStrings
        // assigns.
        initStrings();
        initNumbers();
        lastAttackTime = 0L;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] b) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two bytes hold a big-endian 16-bit checksum; every byte before them is payload.
        int l = b.length - 2;
        byte[] r = new byte[l];
        byte[] k = {};
        for (int i = 0; i < l; i++) {
            r[i] = (byte) ((b[i] & 0xFF ^ (i * 0x0D) & 0xFF ^ k[(i * 0x07 + 0x03) & 0x0F] & 0xFF) - (k[i & 0x0F] & 0xFF));
        }
        int c = 0;
        for (int i = 0; i < l; i++) {
            // The checksum is a polynomial hash kept to 16 bits: payload bytes 1 then 2 give c =
            // 1, then 1*31+2 = 33.
            c = (c * 31 + (r[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((b[l] & 0xFF) << 8) | (b[l + 1] & 0xFF);
        if (c != expected)
            return "";
        try {
            return new String(r, 0, l, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void start() {
        if (guard != guard) {
            int i = guard;
        }
        super.resetState();
        // If any one of the three session values equals numbers[1], all three are replaced
        // together from numbers[2..4].
        if (GameSession.startingGold == numbers[1] || GameSession.minLevel == numbers[1] || GameSession.levelCap == numbers[1]) {
            // The cast keeps only the low 16 bits of the unpacked int.
            GameSession.startingGold = (short) numbers[2];
            GameSession.minLevel = numbers[3];
            GameSession.levelCap = numbers[4];
        }
        targetMap = GameSession.startingGold;
        targetZone = GameSession.defaultPage;
        targetFlag = TileMap.isSpecialKey(GameSession.startingGold);
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int i = guard;
        }
        return title;
    }

    // Unpacks four characters of the packed string into each int.
    private static void initNumbers() {
        if (guard != guard) {
            int i = guard;
        }
        String s = packedNumbers;
        // Any characters left over past a multiple of four are ignored: a 10-character string
        // yields 2 ints.
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters are OR'd in unmasked, one per byte position: characters 0,0,1,2 give 258.
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    @Override
    protected final void step() {
        if (guard != guard) {
            int i = guard;
        }
        // Uses the running teleport counter if it is positive, otherwise the stored duration, as a
        // percentage of the table length for the current teleport index.
        long percent = (Actor.getInstance().teleportStart > 0L ? Actor.getInstance().teleportStart : Actor.getInstance().teleDuration)
                * 100L / GameState.teleLengths[Actor.getInstance().teleIndex];
        // Hunting continues while a teleport is running and within 15 percent, or at any time when
        // none is running. For example, a counter of 30 against a length of 200 gives 15 and
        // continues, while 32 gives 16 and ends the task.
        if (Actor.getInstance().teleportStart > 0L && Math.abs(percent) <= 15L
                || Actor.getInstance().teleportStart <= 0L && Math.abs(percent) >= 0L) {
            if (Actor.getInstance().targetType > numbers[5] || paused) {
                // paused is recomputed on every step from the low bit of numbers[6] or numbers[0],
                // chosen by comparing the target type with numbers[10].
                paused = Actor.getInstance().targetType > numbers[10] ? (numbers[6] & 1) != 0 : (numbers[0] & 1) != 0;

                // While an action is pending, this step only updates the pending flag and does
                // nothing else.
                if (BaseTask.isPending()) {
                    BaseTask.setPending(numbers[6] != 0);
                } else {
                    if (TileMap.activeState == GameSession.startingGold && TileMap.soundLevel == GameSession.defaultPage) {
                        if (Actor.getInstance().currentX == GameSession.minLevel
                                && Actor.getInstance().currentY == GameSession.levelCap) {
                            GameSession.instance.periodicSync();

                            // Limits the chat to one message per 30 seconds.
                            if (System.currentTimeMillis() - lastChatTime >= 30000L) {
                                GameSession.sendChatMessage(chatMessage);
                                lastChatTime = System.currentTimeMillis();
                            }
                        } else {
                            PacketSender.getInstance().sendByteValueAn(numbers[9]);

                            // If either spot coordinate equals numbers[1], the actor's current
                            // tile becomes the spot instead of walking there.
                            if (GameSession.minLevel != numbers[1] && GameSession.levelCap != numbers[1]) {
                                Actor.moveTo(GameSession.minLevel, GameSession.levelCap);
                            } else {
                                GameSession.minLevel = Actor.getInstance().currentX;
                                GameSession.levelCap = Actor.getInstance().currentY;
                            }

                            delay(500L);
                        }

                    } else {
                        travelTo(GameSession.startingGold, GameSession.defaultPage, numbers[1], numbers[1]);
                    }

                }

            } else {
                if (BaseTask.isPending()) {
                    BaseTask.setPending(numbers[6] != 0);
                    delay(1500L);
                } else {
                    if (TileMap.activeState == GameSession.startingGold
                            && TileMap.soundLevel == GameSession.defaultTab) {
                        if (Actor.getInstance().currentX == GameSession.minLevel
                                && Actor.getInstance().currentY == GameSession.levelCap) {

                            // At most one attack pass runs per 300 ms.
                            if (System.currentTimeMillis() - lastAttackTime >= 300L) {
                                SyncVector list2 = new SyncVector();

                                for (int b = numbers[0]; b < GameState.actors.size(); ++b) {

                                    Actor actor;
                                    // Only living actors inside a square of half-width numbers[7]
                                    // around the player count.
                                    if ((actor = (Actor) GameState.actors.elementAt(b)).health > 0
                                            && Math.abs(Actor.getInstance().currentX - actor.currentX) <= numbers[7]
                                            && Math.abs(Actor.getInstance().currentY - actor.currentY) <= numbers[7]) {
                                        // The check happens before adding, so the list can grow to
                                        // maxTargets + 1 entries.
                                        if (list2.size() <= Limits.maxTargets) {
                                            list2.addElement(actor);

                                            if (actor.health > 0
                                                    && Math.abs(Actor.getInstance().currentX - actor.currentX) <= numbers[7]
                                                    && Math.abs(Actor.getInstance().currentY - actor.currentY) <= numbers[7]) {
                                                // One packet is sent per added actor, each carrying
                                                // the list so far; three actors in range give
                                                // packets with 1, 2 and 3 entries.
                                                PacketSender.getInstance().sendItemLists(new SyncVector(), list2, numbers[8]);
                                                lastAttackTime = System.currentTimeMillis();
                                            }
                                        }
                                    }
                                }
                            }

                            // The short delay applies whether or not the throttle allowed an
                            // attack.
                            delay(100L);
                        } else {
                            PacketSender.getInstance().sendByteValueAn(numbers[9]);

                            if (GameSession.minLevel != numbers[1] && GameSession.levelCap != numbers[1]) {
                                Actor.moveTo(GameSession.minLevel, GameSession.levelCap);
                            } else {
                                GameSession.minLevel = Actor.getInstance().currentX;
                                GameSession.levelCap = Actor.getInstance().currentY;
                            }
                            delay(500L);
                        }

                    } else {
                        travelTo(GameSession.startingGold, GameSession.defaultTab, numbers[1], numbers[1]);
                    }
                }
            }
        } else {
            PacketSender.getInstance().sendByteValueAn(numbers[0]);
            GameState.notify(doneMessage);

            if (nextTask != null) {
                // Signals are reset before the screen changes, so the next task starts without
                // them.
                SignalGate.resetAllSignals();
                GameSession.currentScreen = nextTask;
                nextTask = null;
            } else {
                GameSession.stop();
            }

            return;
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        doneMessage = decode(new byte[] {});
        chatMessage = decode(new byte[] {});
        title = decode(new byte[] {});
        // Must be assigned here because initNumbers unpacks it straight after this method.
        packedNumbers = decode(new byte[] {});
    }
}
