package app.strings;

public class BattleController extends BaseTask {
    private static int guard;
    private static String label;

    private static String codeData;
    private static int[] codes;

    private static String targetKey;
    private static String notice;

    static {
        initStrings();
        initCodes();
    }

    public BattleController() {
        super.initialize();
    }

    // Runs the step that belongs to the actor's current mode and camera index
    public void handleState(Actor actor, byte target, byte piece) {
        if (guard != guard) guard++;
        switch (actor.weaponCharge) {
            case 0: {
                PieceType pt = BoardPiece.kinds[piece];
                for (int ty = codes[2]; ty < pt.frames.length; ty++) {
                    if (pt.frames[ty][codes[2]].equals(targetKey)) {
                        World.select(piece, ty, codes[2]);
                        SignalGate.waitSignal();
                        break;
                    }
                }
                break;
            }

            case 1:
                if (actor.camera.index == 0) {
                    World.select(piece, codes[2], codes[2]);
                    PacketSender.getInstance().sendMove(piece, codes[1], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[1]) {
                    PacketSender.getInstance().sendMove(piece, codes[2], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[4]) {
                    PacketSender.getInstance().sendMove(piece, codes[1], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[5]) {
                    PacketSender.getInstance().sendMove(piece, codes[4], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[6]) {
                    PacketSender.getInstance().sendMove(piece, codes[2], codes[3]);
                    SignalGate.waitSignal();
                }
                break;

            case 2:
                if (actor.camera.index == 0) {
                    if (actor.slots[codes[2]] != null) {
                        PacketSender.getInstance().useSlot(codes[2]);
                    }
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[1]) {
                    if (TileMap.activeState == codes[7]) {
                        prepare(codes[3]);
                        execute(codes[2], codes[1]);
                    } else {
                        moveTo(codes[7], codes[3], codes[3], codes[3]);
                    }
                }
                break;

            case 3:
                if (actor.camera.index == 0) {
                    ActionHandler.pause(2000L);
                    World.select(codes[6], codes[2], codes[2]);
                    PacketSender.getInstance().sendAction(codes[0], codes[2], codes[5]);
                    SignalGate.waitSignal();

                } else if (actor.camera.index == codes[1]) {
                    if (actor.slots[codes[2]] != null) {
                        PacketSender.getInstance().useSlot(codes[2]);
                    }
                    SignalGate.waitSignal();

                } else if (actor.camera.index == codes[4]) {
                    if (TileMap.activeState == codes[8]) {
                        prepare(codes[3]);
                        execute(codes[1], codes[1]);
                    } else {
                        moveTo(codes[8], codes[3], codes[3], codes[3]);
                    }
                } else {
                    if (actor.camera.index == codes[5]) {
                        if (TileMap.activeState == codes[8]) {
                            prepare(codes[3]);
                            execute(codes[4], codes[1]);
                        } else {
                            moveTo(codes[8], codes[3], codes[3], codes[3]);
                        }
                    }
                }
                break;

            case 4:
                if (actor.camera.index == 0) {
                    if (TileMap.activeState == codes[9]) {
                        prepare(codes[3]);
                        execute(codes[3], codes[1]);
                    } else {
                        moveTo(codes[9], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.camera.index == codes[1]) {
                    if (TileMap.activeState == codes[9]) {
                        prepare(codes[10]);
                        execute(codes[5], codes[1]);
                    } else {
                        moveTo(codes[9], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.camera.index == codes[4]) {
                    if (TileMap.activeState == codes[8]) {
                        prepare(codes[11]);
                        execute(codes[6], codes[1]);
                    } else {
                        moveTo(codes[8], codes[3], codes[3], codes[3]);
                    }
                }
                break;

            case 5:
                if (actor.camera.index == 0) {
                    if (TileMap.activeState == codes[12]) {
                        prepare(codes[3]);
                        execute(codes[5], codes[1]);
                    } else {
                        moveTo(codes[12], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.camera.index == codes[1]) {
                    if (TileMap.activeState == codes[12]) {
                        prepare(codes[13]);
                        execute(codes[14], codes[1]);
                    } else {
                        moveTo(codes[12], codes[3], codes[3], codes[3]);
                    }
                }
                break;

            case 6:
                if (actor.camera.index == 0) {
                    if (TileMap.activeState == codes[15]) {
                        prepare(codes[3]);
                        execute(codes[3], codes[1]);
                    } else {
                        moveTo(codes[15], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.camera.index == codes[1]) {
                    super.moveTo(codes[4], codes[16], codes[3], codes[3]);
                    ActionHandler.pause(500L);
                } else if (actor.camera.index == codes[4]) {
                    super.moveTo(codes[17], codes[16], codes[3], codes[3]);
                    ActionHandler.pause(500L);
                } else if (actor.camera.index == codes[5]) {
                    super.moveTo(codes[15], codes[16], codes[3], codes[3]);
                    ActionHandler.pause(500L);
                }
                break;

            case 7:
                if (actor.camera.index == 0) {
                    if (TileMap.activeState == codes[17]) {
                        prepare(codes[3]);
                        execute(codes[3], codes[1]);
                    } else {
                        moveTo(codes[17], codes[3], codes[3], codes[3]);
                    }
                } else if (actor.camera.index == codes[1]) {
                    super.moveTo(target, codes[16], codes[3], codes[3]);
                    World.select(piece, codes[2], codes[2]);
                    PacketSender.getInstance().sendMove(piece, codes[1], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[4]) {
                    PacketSender.getInstance().sendMove(piece, codes[2], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[5]) {
                    PacketSender.getInstance().sendMove(piece, codes[1], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[6]) {
                    PacketSender.getInstance().sendMove(piece, codes[1], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[18]) {
                    PacketSender.getInstance().sendMove(piece, codes[4], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[19]) {
                    World.select(piece, codes[2], codes[2]);
                    PacketSender.getInstance().sendMove(piece, codes[4], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[20]) {
                    PacketSender.getInstance().sendMove(piece, codes[2], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[21]) {
                    PacketSender.getInstance().sendMove(piece, codes[4], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[0]) {
                    PacketSender.getInstance().sendMove(piece, codes[4], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[22]) {
                    PacketSender.getInstance().sendMove(piece, codes[1], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[23]) {
                    World.select(piece, codes[2], codes[2]);
                    PacketSender.getInstance().sendMove(piece, codes[2], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[24]) {
                    PacketSender.getInstance().sendMove(piece, codes[1], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[25]) {
                    PacketSender.getInstance().sendMove(piece, codes[4], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[26]) {
                    PacketSender.getInstance().sendMove(piece, codes[4], codes[3]);
                    SignalGate.waitSignal();
                } else if (actor.camera.index == codes[27]) {
                    PacketSender.getInstance().sendMove(piece, codes[1], codes[3]);
                    SignalGate.waitSignal();
                }
                break;

            case 8:
                if (actor.camera.index == 0) {
                    if (TileMap.activeState == codes[15]) {
                        prepare(codes[3]);
                        execute(codes[3], codes[1]);
                    } else {
                        moveTo(codes[15], codes[3], codes[3], codes[3]);
                    }
                } else {
                    super.moveTo(target, codes[16], codes[3], codes[3]);
                    World.clear(piece);
                    PieceType pt = BoardPiece.kinds[piece];
                    for (int ty = codes[2]; ty < pt.frames.length; ty++) {
                        if (pt.frames[ty][codes[2]].equals(targetKey)) {
                            World.select(piece, ty, codes[2]);
                            SignalGate.waitSignal();
                            ActionHandler.pause(1000L);
                            break;
                        }
                    }
                }
                break;
        }
    }

    public boolean canAct(Actor actor) {
        if (guard != guard) guard++;
        if (actor.weaponCharge >= codes[0]) {
            return codes[1] != 0;
        }
        return codes[2] != 0;
    }

    @Override
    public String toString() {
        if (guard != guard) guard++;
        return label;
    }

    @Override
    public final void update() {
        if (guard != guard) guard++;
        Actor actor = Actor.getInstance();

        if (canAct(actor)) {
            World.showMessage(notice);
            GameSession.reset();
            return;
        }

        byte target = World.targetState();
        byte piece = World.pieceIndex();

        if (Actor.getInstance().countdown <= 0) {
            boolean flag = codes[2] != 0;
            BaseTask.finish(flag);
            return;
        }

        if (actor.camera == null) {
            if (TileMap.activeState != target) {
                super.moveTo(target, codes[16], codes[3], codes[3]);
                return;
            }
            World.select(piece, codes[2], codes[2]);
            PacketSender.getInstance().sendMove(piece, codes[2], codes[3]);
            SignalGate.waitSignal();
            stage = codes[3];
        } else if (actor.camera.index >= actor.camera.path.length - codes[1]) {
            if (TileMap.activeState != target) {
                super.moveTo(target, codes[16], codes[3], codes[3]);
                return;
            }
            World.select(piece, codes[2], codes[2]);
            PacketSender.getInstance().sendMove(piece, codes[2], codes[3]);
            SignalGate.waitSignal();
            stage = codes[3];
        } else {
            handleState(actor, target, piece);
        }
    }

    // string initializer
    private static void initStrings() {
        if (guard != guard) guard++;
        targetKey = decodeString(new byte[]{});
        notice = decodeString(new byte[]{});
        label = decodeString(new byte[]{});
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
        int n = s.length() / 4;
        codes = new int[n];
        for (int i = 0; i < n; i++) {
            codes[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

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
        for (int i = 0; i < len; i++) c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (c != stored) return "";

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
