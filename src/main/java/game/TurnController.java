/*
 * Runs one step of a scripted sequence for the single Actor each time tick() is called. tick()
 * first checks the stop condition in canAct and the actor's energy. Then it either walks to the
 * target state and sends the opening request, or hands off to dispatchEvent, which picks a step by
 * actor.combo and actor.route.index. Every numeric argument and comparison value comes from codes,
 * an int array built at class load from a decoded text, four characters per int; targetKey, notice
 * and label are decoded the same way. The static block must run initStrings before initCodes,
 * because initCodes reads codeData.
 */
package game;

/**
 * A Task whose tick() sends network requests and moves the actor, mostly ending each step with
 * TileMap.pauseLoop().
 */
public class TurnController extends Task {
    private static int guard;
    /**
     * Returned by toString(), so it is the text wherever this task is turned into a string.
     */
    private static String label;

    /**
     * Decoded text that initCodes packs into codes; not read after that.
     */
    private static String codeData;
    /**
     * The numeric parameters of every step, indexed by fixed positions; which step runs and what
     * it sends depend on these values.
     */
    private static int[] codes;

    /**
     * Compared with the variant names of a tile type to find which row to open in the menu.
     */
    private static String targetKey;
    /**
     * Shown by tick() when canAct reports true.
     */
    private static String notice;

    static {
        // Order matters: initCodes reads codeData, which initStrings sets.
        initStrings();
        initCodes();
    }

    public TurnController() {
        super.clear();
    }

    // Runs the step that belongs to the actor's current mode and path index
    public void dispatchEvent(Actor actor, byte target, byte piece) {
        // Combos outside 0..8 match no case, so nothing runs for them. Within a case, route
        // indexes are checked in an if-else chain, so if two codes entries are equal only the
        // first branch can run.
        switch (actor.combo) {
            case 0: {
                // Scans the tile type's variant rows from row codes[2] onward, comparing column
                // codes[2] with targetKey; the first match opens the menu on that row and ends the
                // scan, and no match does nothing.
                TileType pt = Building2.tileTypes[piece];
                for (int ty = codes[2]; ty < pt.variants.length; ty++) {
                    if (pt.variants[ty][codes[2]].equals(targetKey)) {
                        World.openMenu(piece, ty, codes[2]);
                        TileMap.pauseLoop();
                        break;
                    }
                }
                break;
            }

            case 1:
                // Index 0 opens the menu before sending; the other indexes only send, each with
                // its own second byte from codes.
                if (actor.route.index == 0) {
                    World.openMenu(piece, codes[2], codes[2]);
                    Network.instance().sendBytePair(piece, codes[1], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[1]) {
                    Network.instance().sendBytePair(piece, codes[2], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[4]) {
                    Network.instance().sendBytePair(piece, codes[1], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[5]) {
                    Network.instance().sendBytePair(piece, codes[4], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[6]) {
                    Network.instance().sendBytePair(piece, codes[2], codes[3]);
                    TileMap.pauseLoop();
                }
                break;

            case 2:
                if (actor.route.index == 0) {
                    // The item is used only when that slot is filled, but the loop is paused
                    // either way.
                    if (actor.slots[codes[2]] != null) {
                        Network.instance().useItem(codes[2]);
                    }
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[1]) {
                    // When the actor is already at phase codes[7] the action is prepared and
                    // queued; otherwise it travels there first, and this branch is taken again on
                    // a later call with the same route index.
                    if (TileMap.animPhase == codes[7]) {
                        prepareAction(codes[3]);
                        queueAction(codes[2], codes[1]);
                    } else {
                        travelTo(codes[7], codes[3], codes[3], codes[3]);
                    }
                }
                break;

            case 3:
                if (actor.route.index == 0) {
                    // Blocks the calling thread for 2000 ms before opening the menu and buying.
                    CommandHandler3.sleep(2000L);
                    World.openMenu(codes[6], codes[2], codes[2]);
                    Network.instance().buyItem(codes[0], codes[2], codes[5]);
                    TileMap.pauseLoop();

                } else if (actor.route.index == codes[1]) {
                    if (actor.slots[codes[2]] != null) {
                        Network.instance().useItem(codes[2]);
                    }
                    TileMap.pauseLoop();

                } else if (actor.route.index == codes[4]) {
                    // Indexes codes[4] and codes[5] both wait for phase codes[8], differing only
                    // in the first argument to queueAction.
                    if (TileMap.animPhase == codes[8]) {
                        prepareAction(codes[3]);
                        queueAction(codes[1], codes[1]);
                    } else {
                        travelTo(codes[8], codes[3], codes[3], codes[3]);
                    }
                } else {
                    if (actor.route.index == codes[5]) {
                        if (TileMap.animPhase == codes[8]) {
                            prepareAction(codes[3]);
                            queueAction(codes[4], codes[1]);
                        } else {
                            travelTo(codes[8], codes[3], codes[3], codes[3]);
                        }
                    }
                }
                break;

            case 4:
                if (actor.route.index == 0) {
                    // Each route index names its own phase to reach and its own prepareAction
                    // argument, so the same travel-then-queue pattern gives a different action per
                    // index.
                    if (TileMap.animPhase == codes[9]) {
                        prepareAction(codes[3]);
                        queueAction(codes[3], codes[1]);
                    } else {
                        travelTo(codes[9], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.route.index == codes[1]) {
                    if (TileMap.animPhase == codes[9]) {
                        prepareAction(codes[10]);
                        queueAction(codes[5], codes[1]);
                    } else {
                        travelTo(codes[9], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.route.index == codes[4]) {
                    if (TileMap.animPhase == codes[8]) {
                        prepareAction(codes[11]);
                        queueAction(codes[6], codes[1]);
                    } else {
                        travelTo(codes[8], codes[3], codes[3], codes[3]);
                    }
                }
                break;

            case 5:
                if (actor.route.index == 0) {
                    if (TileMap.animPhase == codes[12]) {
                        prepareAction(codes[3]);
                        queueAction(codes[5], codes[1]);
                    } else {
                        travelTo(codes[12], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.route.index == codes[1]) {
                    if (TileMap.animPhase == codes[12]) {
                        prepareAction(codes[13]);
                        queueAction(codes[14], codes[1]);
                    } else {
                        travelTo(codes[12], codes[3], codes[3], codes[3]);
                    }
                }
                break;

            case 6:
                if (actor.route.index == 0) {
                    if (TileMap.animPhase == codes[15]) {
                        prepareAction(codes[3]);
                        queueAction(codes[3], codes[1]);
                    } else {
                        travelTo(codes[15], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.route.index == codes[1]) {
                    // From here case 6 only travels, always with codes[16], and pauses 500 ms
                    // after each request without calling pauseLoop.
                    super.travelTo(codes[4], codes[16], codes[3], codes[3]);
                    CommandHandler3.sleep(500L);
                } else if (actor.route.index == codes[4]) {
                    super.travelTo(codes[17], codes[16], codes[3], codes[3]);
                    CommandHandler3.sleep(500L);
                } else if (actor.route.index == codes[5]) {
                    super.travelTo(codes[15], codes[16], codes[3], codes[3]);
                    CommandHandler3.sleep(500L);
                }
                break;

            case 7:
                if (actor.route.index == 0) {
                    if (TileMap.animPhase == codes[17]) {
                        prepareAction(codes[3]);
                        queueAction(codes[3], codes[1]);
                    } else {
                        travelTo(codes[17], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.route.index == codes[1]) {
                    // Travels to the target state, then opens the menu and sends in the same step,
                    // unlike the later indexes that only send.
                    super.travelTo(target, codes[16], codes[3], codes[3]);
                    World.openMenu(piece, codes[2], codes[2]);
                    Network.instance().sendBytePair(piece, codes[1], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[4]) {
                    Network.instance().sendBytePair(piece, codes[2], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[5]) {
                    Network.instance().sendBytePair(piece, codes[1], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[6]) {
                    Network.instance().sendBytePair(piece, codes[1], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[18]) {
                    Network.instance().sendBytePair(piece, codes[4], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[19]) {
                    World.openMenu(piece, codes[2], codes[2]);
                    Network.instance().sendBytePair(piece, codes[4], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[20]) {
                    Network.instance().sendBytePair(piece, codes[2], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[21]) {
                    Network.instance().sendBytePair(piece, codes[4], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[0]) {
                    Network.instance().sendBytePair(piece, codes[4], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[22]) {
                    Network.instance().sendBytePair(piece, codes[1], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[23]) {
                    World.openMenu(piece, codes[2], codes[2]);
                    Network.instance().sendBytePair(piece, codes[2], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[24]) {
                    Network.instance().sendBytePair(piece, codes[1], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[25]) {
                    Network.instance().sendBytePair(piece, codes[4], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[26]) {
                    Network.instance().sendBytePair(piece, codes[4], codes[3]);
                    TileMap.pauseLoop();
                } else if (actor.route.index == codes[27]) {
                    Network.instance().sendBytePair(piece, codes[1], codes[3]);
                    TileMap.pauseLoop();
                }
                break;

            case 8:
                if (actor.route.index == 0) {
                    if (TileMap.animPhase == codes[15]) {
                        prepareAction(codes[3]);
                        queueAction(codes[3], codes[1]);
                    } else {
                        travelTo(codes[15], codes[3], codes[3], codes[3]);
                    }
                } else {
                    // Any route index other than 0 takes this branch: travel, focus on piece, then
                    // the same variant scan as case 0, with a 1000 ms pause after a match.
                    super.travelTo(target, codes[16], codes[3], codes[3]);
                    World.focus(piece);
                    TileType pt = Building2.tileTypes[piece];
                    for (int ty = codes[2]; ty < pt.variants.length; ty++) {
                        if (pt.variants[ty][codes[2]].equals(targetKey)) {
                            World.openMenu(piece, ty, codes[2]);
                            TileMap.pauseLoop();
                            CommandHandler3.sleep(1000L);
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Combos at or above codes[0] read codes[1], all others codes[2]; the result is true when the
     * chosen entry is nonzero, and tick() then stops the step.
     */
    public boolean canAct(Actor actor) {
        if (actor.combo >= codes[0]) {
            return codes[1] != 0;
        }
        return codes[2] != 0;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    protected final void tick() {
        // Checks run in a fixed order: the stop condition, then energy, then the route, so a
        // stopped task never travels or sends.
        Actor actor = Actor.getInstance();

        if (canAct(actor)) {
            World.showMessage(notice);
            CommandHandler.resetState();
            return;
        }

        byte target = World.targetState();
        byte piece = World.pieceIndex();

        // With no energy left, only the running flag is set, from codes[2] != 0, and nothing is
        // sent.
        if (Actor.getInstance().energy <= 0) {
            boolean flag = codes[2] != 0;
            Task.setRunning(flag);
            return;
        }

        // A missing route and a route at its last waypoints are handled alike; with ten waypoints
        // and codes[1] equal to 1, index 9 would take the second branch.
        if (actor.route == null) {
            // Travels first and returns; the menu and request wait for a later call that finds the
            // actor at the target state.
            if (TileMap.animPhase != target) {
                super.travelTo(target, codes[16], codes[3], codes[3]);
                return;
            }
            World.openMenu(piece, codes[2], codes[2]);
            Network.instance().sendBytePair(piece, codes[2], codes[3]);
            TileMap.pauseLoop();
            // Set only after the request was sent, so a call that is still travelling leaves
            // targetZone as it was.
            targetZone = codes[3];
        } else if (actor.route.index >= actor.route.route.waypoints.length - codes[1]) {
            if (TileMap.animPhase != target) {
                super.travelTo(target, codes[16], codes[3], codes[3]);
                return;
            }
            World.openMenu(piece, codes[2], codes[2]);
            Network.instance().sendBytePair(piece, codes[2], codes[3]);
            TileMap.pauseLoop();
            targetZone = codes[3];
        } else {
            // Every other route position goes through the combo-specific steps.
            dispatchEvent(actor, target, piece);
        }
    }

    // string initializer
    private static void initStrings() {
        if (guard != guard) guard++;
        // Each decoded text is empty when its checksum fails, so a bad targetKey matches no
        // variant except an empty one.
        targetKey = decodeString(new byte[]{});
        notice = decodeString(new byte[]{});
        label = decodeString(new byte[]{});
        // The character count of this decoded text, divided by four, is the number of entries
        // codes gets.
        codeData = decodeString(new byte[]{
                19, -125, -22, -18, -113, -11, -52, -69, 60, -60, 77, 10, 42, 33, -10, 63,
                -116, 16, -59, 116, -65, -91, -100, -54, 108, -12, -99, -33, -123, 48, -7, 42,
                -77, 35, 74, -5, 111, 85, 108, 13, 92, -92, -19, -79, -43, 0, 41, -101,
                -14, -13, 122, 85, 92, -105, 60, 36, -116, 56, 61, 122, -27, -99, 54, -114,
                83, -61, -32, -91, -49, 53, 118, -71, 61, 57, 82, 15, 118, 109, -53, -66,
                3, -109, -127, -11, -1, -27, -45, -124, 44, 52, 91, 26, 69, -16, 66, 110,
                -13, 99, 18, -59, -81, -107, -90, -44, 28, -28, -90, -22, -107, -64, 29, 30,
                -93, 51, 47, 21, 95, 69, 10, -28, 76, -108, -14, 52, 1
        });
    }

    // codes initializer
    private static void initCodes() {
        if (guard != guard) guard++;
        String s = codeData;
        // Integer division drops any leftover characters: 10 characters give 2 ints and the last 2
        // are ignored.
        int n = s.length() / 4;
        codes = new int[n];
        for (int i = 0; i < n; i++) {
            // Each character fills one byte of the int, high to low, so the characters 0, 0, 1 and
            // 44 give 256 + 44 = 300; the packing assumes each character is below 256, since
            // larger ones would spill into the neighbouring byte.
            codes[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Same decoding as in Strings: the last two input bytes are a big-endian checksum of the
     * decoded bytes.
     */
    private static String decodeString(byte[] data) {
        if (guard != guard) guard++;
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            // XOR with the index and a key byte, then subtract another key byte
            out[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }

        // checksum verify
        int c = 0;
        // hash*31 + byte, kept to 16 bits; the bytes 65 and 66 give 2081.
        for (int i = 0; i < len; i++) c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A mismatch returns an empty string instead of text that failed the check.
        if (c != stored) return "";

        try {
            // Read as UTF-8; any exception here also gives an empty string.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
