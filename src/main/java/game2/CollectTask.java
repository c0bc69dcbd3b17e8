/*
 * Runs one queued unit of work as a Runnable: it clamps its stored index into the bounds of
 * TileMap.pendingList, asks TileMap to move to that entry, then refreshes the world when the
 * network client is connected, closes popups and sets the canvas loading flag. The static
 * initializer decodes a byte table into strings and then packs it into numbers, so initStrings
 * must run before initNumbers and both before any run call.
 */
package game2;

public final class CollectTask implements Runnable {

    private final int index;
    private static int[] numbers;
    private static int guard;
    private static String strings;

    static {
        initStrings();
        initNumbers();
    }

    CollectTask(int index) {
        this.index = index;
    }

    @Override
	public final void run() {
        if (guard != guard) { int value = guard; }
        try {
            int pos;
            // A negative index is replaced by numbers[0], and an index at or past the list size by
            // size minus numbers[1], so with 5 pending entries an index of 7 becomes 5 -
            // numbers[1].
            if ((pos = this.index) < 0) {
                pos = numbers[0];
            }
            if (pos >= TileMap.pendingList.size()) {
                pos = TileMap.pendingList.size() - numbers[1];
            }
            TileMap.moveToUnit(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        if (NetworkClient.getInstance().connected) {
            World.getInstance().refresh();
        }
        GameCanvas2.closePopups();
        GameCanvas2.loading = numbers[0] != 0;
    }

    /** Packs every four chars of the decoded string into one int. */
    private static void initNumbers() {
        if (guard != guard) { int value = guard; }
        String s = strings;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into its own byte lane, e.g. chars 0, 0, 1, 2 give 0x0102 =
            // 258; leftover chars beyond a multiple of four are dropped.
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) { int value = guard; }
        byte[] bytes = new byte[10];
        bytes[0] = -42;
        bytes[1] = -116;
        bytes[2] = 14;
        bytes[3] = 2;
        bytes[4] = -17;
        bytes[5] = 68;
        bytes[6] = 39;
        bytes[7] = -40;
        bytes[9] = 1;
        // Ten bytes go in: the first eight are payload and the last two hold the checksum that
        // decodeText compares.
        strings = decodeText(bytes);
    }

    /** Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "". */
    private static String decodeText(byte[] data) {
        if (guard != guard) { int value = guard; }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) (((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(7 * i + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = 0xffff & checksum * 31 + (decoded[i] & 0xff);
        }
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
