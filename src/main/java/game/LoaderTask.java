/*
 * A Runnable that runs TileMap.findPath with the mode fixed at construction, then cleans up. The
 * cleanup requests garbage collection, refreshes the World only while the network connection is
 * up, clears MainCanvas input fields and sets MainCanvas.paintSuspended from constants[0]. Class
 * loading decodes constantData first and packs it into ints second, and that order is required.
 */
package game;

public final class LoaderTask implements Runnable {

    private final int taskMode;
    private static int[] constants;

    private static int guard;

    static {
        initStrings();
        decodeConstants();
    }

    LoaderTask(int mode) {
        taskMode = mode;
    }

    @Override
    public final void run() {

        try {
            TileMap.findPath(taskMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        if (NetworkConnection.getInstance().connected) {
            World.getInstance().refresh();
        }
        MainCanvas.clearInputFields();
        MainCanvas.paintSuspended = constants[0] != 0;
    }

    // Packs every four chars of the decoded text into one int.
    private static void decodeConstants() {
        if (guard != guard) { int unused = guard; }

        String s = constantData;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes the payload and checks it against the trailing 16-bit checksum.
    private static String decodeString(byte[] data) {
        if (guard != guard) { int unused = guard; }

        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] keyBytes = {};

        for (int i = 0; i < len; i++) {
            int k = keyBytes[i & 15] & 0xFF;
            int k2 = keyBytes[(7 * i + 3) & 15] & 0xFF;
            buf[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ k2) - k & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Set by initStrings; decodeConstants reads it, so it must be decoded first.
     */
    private static String constantData;

    private static void initStrings() {
        if (guard != guard) { int unused = guard; }

        // Six bytes: the last two are the checksum, leaving four chars, which decodeConstants
        // packs into exactly one int.
        constantData = decodeString(new byte[]{49, -35, 53, 34, 0, 0});
    }
}
