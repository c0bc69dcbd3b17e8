/*
 * Drives a bot agent that messages a stored account once, when the actor's weapon charge hits a
 * configured value, and otherwise defers to the base agent. A static initializer decodes byte
 * arrays into its label strings, then packs one of them into the int table codes4. The
 * constructor, handleState and canAct read their trigger values and flags from that table.
 */
package app.strings;

public final class ConnectTask2 extends BotAgent {
    private String account;
    private boolean notified;

    public ConnectTask2(String account) {
        super(codes4[0]);
        this.account = account;
        // The initial flag comes from the low bit of codes4[2] when a named save exists, and from
        // codes4[1] when none does.
        notified = !SaveSlotMenu.hasNamedSave() ? (codes4[1] & 1) != 0 : (codes4[2] & 1) != 0;
    }

    static {
        // Order matters: initCodes4 reads codeData2, which initLabels sets.
        initLabels();
        initCodes4();
    }

    private static int guard5;
    private static String label5;
    private static String channel;

    private static String codeData2;
    private static int[] codes4;

    private static String decodeString25(byte[] data) {
        if (guard5 != guard5) guard5++;
        // The last two bytes hold a big-endian checksum, and the rest is payload.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            // XOR with the index and a key byte, then subtract another key byte
            out[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }

        // checksum verify
        int c = 0;
        // This is a 16-bit rolling hash; for payload {1, 2}, c becomes 1, then 31 + 2 = 33. A
        // mismatch returns an empty string rather than throwing.
        for (int i = 0; i < len; i++) c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (c != stored) return "";

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initLabels() {
        if (guard5 != guard5) guard5++;
        channel = decodeString25(new byte[]{});
        label5 = decodeString25(new byte[]{});
        codeData2 = decodeString25(new byte[]{});
    }

    @Override
    public final String toString() {
        if (guard5 != guard5) guard5++;
        return label5;
    }

    private static void initCodes4() {
        if (guard5 != guard5) guard5++;
        String s = codeData2;
        // Each group of four chars becomes one int, first char highest; leftover chars are
        // dropped, so 9 chars give 2 ints.
        int n = s.length() / 4;
        codes4 = new int[n];
        for (int i = 0; i < n; i++) {
            codes4[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void handleState(Actor actor, byte target, byte piece) {
        if (guard5 != guard5) guard5++;
        // This fires only on an exact match and only while nothing has been sent yet.
        if (actor.weaponCharge == codes4[4] && !notified) {
            PacketSender.getInstance().openChat();
            PacketSender.getInstance().sendChat(account, channel, "");
            // The agent waits five seconds after sending before going on.
            ActionHandler.pause(5000L);
            notified = (codes4[1] != 0);
        } else {
            super.handleState(actor, target, piece);
        }
    }

    @Override
    public final boolean canAct(Actor actor) {
        if (guard5 != guard5) guard5++;
        // A charge at or above codes4[3] answers with the codes4[1] flag, and a lower charge with
        // codes4[2].
        if (actor.weaponCharge >= codes4[3]) {
            return codes4[1] != 0;
        } else {
            return codes4[2] != 0;
        }
    }
}
