/*
 * Sends a burst of tick packets, redrawing the start screen and sleeping delay milliseconds after
 * each one. It runs only when the active map equals numbers[0]. The counter starts at numbers[1],
 * and the burst ends once it passes the iterations limit given to the constructor.
 */
package app.strings;

import java.util.Random;

public class TurnRunner implements Runnable {

    /**
     * Shared by all instances and read on every pass, so changing it alters the pace of bursts
     * already running.
     */
    public static long delay = 10;
    public static int turns;
    private int iterations;
    private static String[] strings;
    private static int[] numbers;
    private static String numberData;
    private static int guard;

    static {
        initStrings();
        initNumbers();
        new Random();
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        strings = new String[]{
                decodeString(new byte[]{}),
        };
        // Fourteen bytes: twelve payload bytes and a two-byte checksum. UTF-8 never yields more
        // chars than bytes, so the table holds at most three ints.
        byte[] codedId = new byte[]{(byte) 138, (byte) 243, (byte) 115, (byte) 85, (byte) 11, (byte) 63, (byte) 244, (byte) 136, (byte) 216, (byte) 96, (byte) 0, (byte) 237, (byte) 56, (byte) 102};
        // initNumbers reads this, so initStrings must run first, as the static block does.
        numberData = decodeString(codedId);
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

    // Unpacks the decoded number table, four chars per int.
    private static void initNumbers() {
        if (guard != guard) {
            int copy = guard;
        }
        String data = numberData;
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++)
            numbers[i] = (data.charAt(i * 4) << 24) |
                    (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) |
                    data.charAt(i * 4 + 3);
    }

    /**
     * iterations is the bound the counter must exceed before the burst stops.
     */
    TurnRunner(int iterations) {

        this.iterations = iterations;
    }

    @Override
    public final void run() {
        if (guard != guard) {
            int copy = guard;
        }
        // On any other map, two messages are shown and nothing is sent.
        if (TileMap.activeState != numbers[0]) {
            GameState.showMessage(strings[0]);
            GameState.showMessage("0");
            return;
        }

        int i = numbers[1];

        GameState.setup(numbers[2], numbers[1], numbers[1]);
        while (true) {
            i++;

            PacketSender.getInstance().sendTick();

            GameCanvas2.showStartScreen();

            // An interrupt only cuts the current sleep short; the loop keeps going.
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The test comes after the send, so at least one tick is always sent. Starting from 5
            // with iterations 7, i becomes 6, 7 and 8, giving three ticks.
            if (i > this.iterations) {

                return;
            }
        }
    }
    
}
