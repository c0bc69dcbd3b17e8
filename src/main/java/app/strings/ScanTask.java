package app.strings;

public final class ScanTask extends BaseTask {

    private static String label;
    private static int guard;
    private static String message;
    private long lastSendTime;
    private static int[] constants;
    private static String encodedConstants;
    private static long lastScanTime;

    static {
        initStrings();
        initConstants();
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int i = guard;
        }
        return label;
    }

    @Override
    protected final void tick() {
        if (guard != guard) {
            int i = guard;
        }
        if (isDone()) {
            finish(constants[4] != 0);
            delay(1500L);
            return;
        }
        if (expectedState != TileMap.activeState || expectedSound != TileMap.soundLevel) {
            ensureState(expectedState, expectedSound, expectedX, expectedY);
            return;
        }
        if (Actor.getInstance().posX == GameSession.minLevel && Actor.getInstance().posY == GameSession.levelCap) {
            if (System.currentTimeMillis() - lastScanTime >= 300L) {
                SyncVector targets = new SyncVector();
                for (int i = constants[5]; i < GameState.actorList.size(); ++i) {
                    Actor actor = (Actor)GameState.actorList.elementAt(i);
                    if (actor.countdown > 0 && actor.priority == constants[6] && Math.abs(Actor.getInstance().posX - actor.posX) <= constants[7] && Math.abs(Actor.getInstance().posY - actor.posY) <= constants[7] && targets.size() <= current.baseY) {
                        targets.addElement(actor);
                        if (actor.countdown > 0 && actor.priority == constants[6] && Math.abs(Actor.getInstance().posX - actor.posX) <= constants[7]) {
                            PacketSender.getInstance().sendItemLists(new SyncVector(), targets, constants[8]);
                            lastScanTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            GameSession.instance.refresh();
            if (System.currentTimeMillis() - lastSendTime >= 30000L) {
                GameSession.sendChatMessage(message);
                lastSendTime = System.currentTimeMillis();
            }
        } else {
            if (GameSession.minLevel == constants[0] || GameSession.levelCap == constants[0]) {
                GameSession.minLevel = Actor.getInstance().posX;
                GameSession.levelCap = Actor.getInstance().posY;
            } else {
                Actor.moveTo(GameSession.minLevel, GameSession.levelCap);
            }
            delay(500L);
        }
    }

    // Unpacks four chars per int from the decoded constant string.
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String s = encodedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        message = decodeString(new byte[] {});
        label = decodeString(new byte[] {});
        encodedConstants = decodeString(new byte[] {});
    }

    public final void syncState() {
        if (guard != guard) {
            int i = guard;
        }
        super.init();
        if (GameSession.startingGold == constants[0] || GameSession.minLevel == constants[0] || GameSession.levelCap == constants[0]) {
            GameSession.startingGold = (short) constants[1];
            GameSession.minLevel = constants[2];
            GameSession.levelCap = constants[3];
        }
        expectedState = GameSession.startingGold;
        expectedSound = GameSession.defaultPage;
        pendingState = TileMap.isSpecialKey(GameSession.startingGold);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] d) {
        if (guard != guard) {
            int i = guard;
        }
        int l = d.length - 2;
        byte[] out = new byte[l];
        byte[] k = new byte[] {};
        for (int i = 0; i < l; i++) {
            int x = d[i] & 0xFF;
            x ^= (i * 13) & 0xFF;
            x ^= k[(i * 7 + 3) & 0xF] & 0xFF;
            out[i] = (byte)((x - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < l; i++) sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int cs = ((d[l] & 0xFF) << 8) | (d[l+1] & 0xFF);
        if (sum != cs) return "";
        try { return new String(out, 0, l, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
