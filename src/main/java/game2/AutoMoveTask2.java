/*
 * Runnable that walks a range of codes taken from keyTable. For each code that differs from
 * TileMap.status, it looks up an actor by id, scrolls the view to that actor when it is far from
 * the player, sends a two-byte message and then pauses. The run ends as soon as an angry, active
 * creature appears in World.creatures. The static block fills keyText first and then unpacks it
 * into keyTable, and that order matters because the table is built from keyText.
 */
package game2;

public final class AutoMoveTask2 implements Runnable {
    private static int opaqueGuard;
    /**
     * run reads entries 0 through 5, so every index it uses must exist once the table is unpacked.
     */
    private static int[] keyTable;
    private static String keyText;

    static {
        initStrings();
        initKeyTable();
    }

    AutoMoveTask2() {
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        keyText = decodeString(new byte[0]);
    }

    private static void initKeyTable() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        String text = keyText;
        // Chars past the last full group of four are dropped, so a 10-char string gives 2 ints.
        int count = text.length() / 4;
        keyTable = new int[count];

        // every four chars form one int
        for(int index = 0; index < count; ++index) {
            keyTable[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }

    }

    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        // The upper bound is exclusive, so when keyTable[0] >= keyTable[1] the body never runs.
        for (int code = keyTable[0]; code < keyTable[1]; ++code) {
            Actor target;
            if (TileMap.status != code && (target = World.findActorById(keyTable[2])) != null) {
                // Scrolls when the distance on either axis is over keyTable[3]; with a limit of 3,
                // dx 5 triggers it even when dy is 0.
                if (Math.abs(target.posX - Actor.getInstance().posX) > keyTable[3] || Math.abs(target.posY - Actor.getInstance().posY) > keyTable[3]) {
                    Actor.scrollTo(target.posX, target.posY);
                }

                PacketSender.getInstance().sendTwoBytesM(code, keyTable[4]);
                TileMap.pauseThread();

                try {
                    // An interrupt is swallowed, so the loop goes on after a shortened pause.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }

            // One creature that is angry, has positive columnWidth and nonzero state ends the
            // whole run, not just this iteration.
            for(int index = keyTable[5]; index < World.creatures.size(); ++index) {
                BattleActor creature;
                if ((creature = (BattleActor)World.creatures.elementAt(index)).angry && creature.columnWidth > 0 && creature.state != 0) {
                    return;
                }
            }
        }
    }

    // XOR 解码辅助方法
    private static String decodeString(byte[] buf) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        int length = buf.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{}; // EMPTY KEY
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i*13 & 0xFF) and a key byte, then a second key byte is
            // subtracted; both key indices wrap at 16.
            decoded[i] = (byte)(((buf[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((buf[length] & 0xFF) << 8) | (buf[length+1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
