package app.strings;

/**
 * Background task that runs {@link GameState2#findRoute} for a world id, hints
 * the garbage collector, refreshes the world if the app is connected, clears
 * pending input and then sets {@link GameCanvas2#paused} from the decoded table.
 */
public final class CleanupTask implements Runnable {

    private final int worldId;

    CleanupTask(int worldId) {
        this.worldId = worldId;
    }

    @Override
    public void run() {
        try {
            GameState2.findRoute(worldId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.gc();
        if (App.getInstance().connected) {
            World.getInstance().refresh();
        }
        GameCanvas2.clearPendingInputs();
        GameCanvas2.paused = codeTable[0] != 0;
    }

    private static int[] codeTable;

    private static String intData;

    private static int opaqueGuardT;

    static {
        initData();
        loadCodeTable();
    }

    private static void initData() {
        if (opaqueGuardT != opaqueGuardT) {
            int ignored = opaqueGuardT;
        }
        intData = decodeText(new byte[]{49, -35, 53, 34, 0, 0});
    }

    // Builds codeTable from intData, four chars per value
    private static void loadCodeTable() {
        if (opaqueGuardT != opaqueGuardT) {
            int ignored = opaqueGuardT;
        }
        String text = intData;
        int count = text.length() / 4;
        codeTable = new int[count];
        for (int i = 0; i < count; i++) {
            codeTable[i] = (text.charAt(i * 4) << 24)
                    | (text.charAt(i * 4 + 1) << 16)
                    | (text.charAt(i * 4 + 2) << 8)
                    | text.charAt(i * 4 + 3);
        }
    }

    private static String decodeText(byte[] data) {
        if (opaqueGuardT != opaqueGuardT) {
            int ignored = opaqueGuardT;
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
}
