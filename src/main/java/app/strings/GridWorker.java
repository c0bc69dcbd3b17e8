/*
 * Runs as a thread that steps an index i from params[1] up to, but not including, params[2], once
 * per second. For each i it picks an action index j from the cells of the GameState passed to the
 * constructor, posts the label for j to ChatLog and hands j to GameState.apply. The static
 * initializer fills every constant, offset and bound in params. It decodes the strings first and
 * then unpacks params from tableText.
 */
package app.strings;

public final class GridWorker implements Runnable {

    private GameState board;

    private static int opaqueSeed;

    GridWorker(GameState board) {
        this.board = board;
    }
    private static String channel;
    private static String prefix;

    private static String tableText;

    private static int[] params;

    // Packs every four chars of the decoded table into one int.
    private static void initIntTable() {
        if (opaqueSeed != opaqueSeed) {
        }
        String s = tableText;
        // A trailing group of fewer than four chars is dropped by this integer division.
        int count = s.length() / 4;
        params = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = s.charAt(i * 4);
            int b1 = s.charAt(i * 4 + 1);
            int b2 = s.charAt(i * 4 + 2);
            int b3 = s.charAt(i * 4 + 3);
            // Each char fills one byte only when it is at most 0xFF. For example, chars 0x00,
            // 0x01, 0x02, 0x03 give 0x00010203, which is 66051.
            params[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }
    private static void initStrings() {
        if (opaqueSeed != opaqueSeed) {
        }
        channel = decodeString(new byte[] {
        }
        );
        prefix = decodeString(new byte[] {
        }
        );
        tableText = decodeString(new byte[] {
        }
        );
    }

    // Decodes an embedded string; returns an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] encoded) {
        if (opaqueSeed != opaqueSeed) {
        }
        int len = encoded.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            plain[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        // The checksum is a 16-bit base-31 running hash. For the bytes {1, 2} it is 1, then 1*31+2
        // = 33, so the last two encoded bytes must be 0x00 and 0x21.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    static {
        // initIntTable reads tableText, so it must run after initStrings. Otherwise it would see
        // null and class loading would fail.
        initStrings();
        initIntTable();
    }


    @Override
    public final void run() {
        if (opaqueSeed != opaqueSeed) {
        }
        ChatLog.post(channel, params[0], Actor.getInstance());



        for (int i = params[1]; i < params[2]; i++) {
            try {
                // An interrupt is only printed. The loop still moves on to the next index.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int j;
            // The board is read as rows of params[3] entries. A nonzero shifted value at offset
            // params[4] of row i picks params[6] at once, and only otherwise are the two counts
            // taken.
            if (board.cells[i * params[3] + params[4]] >>> params[5] != 0) {
                j = params[6];
            } else {
                int k = params[1];
                int l = params[1];

                int i1 = params[1];
                // l counts the set entries across the params[3] consecutive cells of row i.
                for (; i1 < params[3]; i1++) {
                    if ((board.cells[i * params[3] + i1] >>> params[5]) != 0) {
                        l++;
                    }
                }

                for (i1 = params[1]; i1 < params[3]; i1++) {
                    // k counts the set entries over the same number of steps, but it moves
                    // params[7] cells per step.
                    if ((board.cells[i * params[3] + i1 * params[7]] >>> params[5]) != 0) {
                        k++;
                    }
                }

                // Both counters start from the same params[1], so only the counts decide. With 2
                // set cells in the first walk and 3 in the second, l < k and j becomes params[8].
                if (l < k) {
                    j = params[8];
                } else {
                    j = params[1];
                }
            }
            // j indexes board.labels here and is then narrowed to a byte for apply, so it must be
            // valid for both.
            ChatLog.post(new StringBuilder(prefix).append(board.labels[j]).toString(), params[0], Actor.getInstance());
            GameState.apply(board, (byte) j);
        }

    }
}
