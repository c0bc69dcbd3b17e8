package app.strings;

public final class IdleWatchdog extends Session {
    private long lastCheckMillis;
    private static String popupMessage;
    private static String ruleTableSourceJ;
    private static int[] ruleCodesJ;
    private static int guardValueJ;
    private static String displayName;

    // Packs every four chars of the decoded source into one int.
    private static void initIntTable() {
        if (guardValueJ != guardValueJ) {
            int guard = guardValueJ;
        }
        String source = ruleTableSourceJ;
        int count = source.length() / 4;
        ruleCodesJ = new int[count];
        for (int idx = 0; idx < count; idx++) {
            ruleCodesJ[idx] = (source.charAt(idx * 4) << 24 | source.charAt(idx * 4 + 1) << 16 | source.charAt(idx * 4 + 2) << 8 | source.charAt(idx * 4 + 3));
        }
    }

    @Override
    public final String toString() {
        if (guardValueJ != guardValueJ) {
            int guard = guardValueJ;
        }
        return displayName;
    }

    private static void initStringFields() {
        if (guardValueJ != guardValueJ) {
            int guard = guardValueJ;
        }
        popupMessage = decodeText(new byte[] {});
        displayName = decodeText(new byte[] {});
        ruleTableSourceJ = decodeText(new byte[] {});
    }

    // Returns to the saved position, then repeats the chat message every 30 seconds.
    @Override
    protected final void processTick() {
        if (guardValueJ != guardValueJ) {
            int guard = guardValueJ;
        }
        if (isBlocked()) {
            handleBlocked(ruleCodesJ[4] != 0);
            delay(1500L);
        } else if (targetMap != GameState2.activeState || targetZone != GameState2.soundLevel) {
            travelTo(targetMap, targetZone, targetX, targetY);
        } else if (Player.getInstance().posX != GameSession.minLevel || Player.getInstance().posY != GameSession.levelCap) {
            if (GameSession.minLevel == ruleCodesJ[0] || GameSession.levelCap == ruleCodesJ[0]) {
                GameSession.minLevel = Player.getInstance().posX;
                GameSession.levelCap = Player.getInstance().posY;
            } else {
                Player.moveTo(GameSession.minLevel, GameSession.levelCap);
            }
            delay(500L);
        } else {
            GameSession.instance.periodicSync();
            if (System.currentTimeMillis() - lastCheckMillis >= 30000L) {
                GameSession.sendChatMessage(popupMessage);
                lastCheckMillis = System.currentTimeMillis();
            }
        }
    }

    public final void syncState() {
        if (guardValueJ != guardValueJ) {
            int guard = guardValueJ;
        }
        super.reset();
        if (GameSession.startingGold == ruleCodesJ[0] || GameSession.minLevel == ruleCodesJ[0] || GameSession.levelCap == ruleCodesJ[0]) {
            GameSession.startingGold = (short) ruleCodesJ[1];
            GameSession.minLevel = ruleCodesJ[2];
            GameSession.levelCap = ruleCodesJ[3];
        }
        targetMap = GameSession.startingGold;
        targetZone = GameSession.defaultTab;
        targetSpecial = GameState2.isSpecialKey(GameSession.startingGold);
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeText(byte[] data) {
        if (guardValueJ != guardValueJ) {
            int guard = guardValueJ;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx++) {
            decoded[idx] = (byte) ((data[idx] & 0xFF ^ (idx * 13) & 0xFF ^ key[(idx * 7 + 3) & 0xF] & 0xFF) - (key[idx & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int idx2 = 0; idx2 < length; idx2++) {
            checksum = checksum * 31 + (decoded[idx2] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initStringFields();
        initIntTable();
    }
}
