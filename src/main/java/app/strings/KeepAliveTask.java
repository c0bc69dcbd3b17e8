/*
 * Runs on its own thread to rebuild the connection. It shows loading, shuts the client down, waits
 * 5 seconds, reconnects, logs in again with the saved player name and save data, and resends the
 * current level. The loop repeats while NetworkClient.started stays true and the main screen is
 * not showing.
 */
package app.strings;

public final class KeepAliveTask implements Runnable {
    private NetworkClient host;
    private static String[] strings;
    private static int guard;

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        // The single entry is sent as the third login field in run.
        strings = new String[]{decodeString(new byte[]{})};
    }

    // Returns the decoded text, or "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        int codeLen = data.length - 2;
        byte[] decoded = new byte[codeLen];
        byte[] key = {};
        for (int i = 0; i < codeLen; i++) {
            decoded[i] = (byte) (
                    ((data[i] & 0xFF)
                            ^ (i * 13 & 0xFF)
                            ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF
            );
        }
        int hash = 0;
        for (int i = 0; i < codeLen; i++)
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[codeLen] & 0xFF) << 8) | (data[codeLen + 1] & 0xFF);
        if (hash != expected) return "";
        try {
            return new String(decoded, 0, codeLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initStrings();
    }

    /**
     * host is the client whose connection is torn down and rebuilt.
     */
    KeepAliveTask(NetworkClient client) {
        this.host = client;
    }

    @Override
    public final void run() {
        if (guard != guard) {
            int copy = guard;
        }
        while (true) {
            try {
                GameCanvas2.showLoading();
                this.host.shutdown();
                // The 5-second pause sits between shutdown and connect, so each retry takes at
                // least that long.
                Thread.sleep(5000);
                this.host.connect(NetworkClient.serverAddress, NetworkClient.version);
                GameMidlet.gameMode = NetworkClient.gameMode;
                PacketSender.getInstance().sendLoginInfo(SaveSlotMenu.playerName, SaveSlotMenu.playerSave, strings[0]);
                NetworkClient.waitFor(15000L);
                PacketSender.getInstance().sendLevel(LevelSelect.currentLevel);
                NetworkClient.waitFor(5000L);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop does not stop and goes on to the exit
                // check.
                e.printStackTrace();
            }

            // Checked after every attempt, so at least one full reconnect sequence always runs.
            if (!NetworkClient.started || GameCanvas2.currentScreen == GameState.mainScreen) return;
        }
    }
}
