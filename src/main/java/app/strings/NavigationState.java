/*
 * A task that records a snapshot of game state and player position, then on each step either keeps
 * acting or restores that snapshot. resetState copies activeState, soundLevel and the actor's
 * coordinates into lastState, lastSound, lastX and lastY, which step compares with live values.
 * pickTarget always answers with the creature at the actor's own position, after flushing pending
 * work when a logged-in session has queued messages. Static initialization decodes labelText,
 * which toString returns, and the text behind intTable.
 */
package app.strings;

public final class NavigationState extends BaseTask {
    private static String labelText;

    private static String encodedText;

    private static int[] intTable;

    private static int opaqueGuard;

    static {
        // Order matters: initIntTable reads encodedText, which initText sets.
        initText();
        initIntTable();
    }

    private static void initText() {
        if (opaqueGuard != opaqueGuard) {
            int aguard = opaqueGuard;
        }

        byte[] encodedA = new byte[] {};
        labelText = decodeString(encodedA);

        byte[] encodedB = new byte[] {};
        encodedText = decodeString(encodedB);
    }

    @Override
    public final void resetState() {
        if (opaqueGuard != opaqueGuard) {
            int fguard = opaqueGuard;
        }

        super.resetState();
        // The snapshot is taken after the base reset; step later compares these four values with
        // live state to choose between acting and restoring.
        lastState = GameState2.activeState;
        lastSound = GameState2.soundLevel;
        lastX = Actor.getInstance().posX;
        lastY = Actor.getInstance().posY;
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int jguard = opaqueGuard;
        }

        return labelText;
    }

    @Override
    protected final Creature pickTarget(Actor actor, @SuppressWarnings("unused") int nowSound,
            int taskTarget, @SuppressWarnings("unused") Actor actorU, boolean recalcTarget) {
        if (opaqueGuard != opaqueGuard) {
            int abguard = opaqueGuard;
        }

        // Both branches pick the same creature; the only difference is flushPending, which is
        // called only when logged in with a non-empty message queue.
        if (!GameSession.loggedIn || GameSession.messageQueue.size() <= 0) {
            return BaseTask.findCreatureAt(actor.posX, actor.posY);
        } else {
            flushPending(taskTarget, recalcTarget);
            return BaseTask.findCreatureAt(actor.posX, actor.posY);
        }

    }

    // decodes an obfuscated string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int igguard = opaqueGuard;
        }

        int size = encoded.length - 2;
        byte[] result = new byte[size];
        byte[] keys = new byte[] {};

        for (int i = 0; i < size; i++) {
            int v = encoded[i] & 0xFF;
            result[i] = (byte) (((v ^ ((i * 13) & 0xFF)
                    ^ (keys[((i * 7) + 3) & 15] & 0xFF)) - (keys[i & 15] & 0xFF)) & 0xFF);
        }

        int acc = 0;
        for (int i = 0; i < size; i++) {
            acc = ((acc * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }

        // The two trailing bytes hold a big-endian 16-bit checksum of the decoded payload, and a
        // mismatch gives the empty string.
        int expected = ((encoded[size] & 0xFF) << 8) | (encoded[size + 1] & 0xFF);
        if (acc != expected) {
            return "";
        }

        try {
            return new String(result, 0, size, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // packs every four characters of the decoded text into one int
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int cguard = opaqueGuard;
        }

        String source = encodedText;
        // The length is floored to whole groups of four characters.
        int count = source.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; i++) {
            int value = (source.charAt(i * 4 + 0) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
            intTable[i] = value;
        }
    }

    @Override
    public final void step() {
        if (opaqueGuard != opaqueGuard) {
            int egguard = opaqueGuard;
        }

        // refresh runs on every step, before the busy check.
        refresh();
        // While busy, flagAG lets the busy state be set from intTable[0], and nothing else happens
        // in this step.
        if (BaseTask.isBusy()) {
            if (Actor.flagAG) {
                BaseTask.setBusy(intTable[0] != 0);
            }
        } else {
            checkState();
            // Decision order: an existing target wins. Next, if activeState is unchanged and
            // either pending is set or soundLevel is unchanged, the task keeps acting through
            // queueAction and attackAt. Otherwise the state has drifted from the snapshot.
            if (!BaseTask.finished && Actor.getInstance().hasTarget) {
                handleTarget();
            } else if (lastState == GameState2.activeState
                    && (pending || lastSound == GameState2.soundLevel)) {
                queueAction(intTable[1]);
                attackAt(intTable[1], intTable[1]);
            } else {
                // Chat opens only when activeState differs from the snapshot and a player name is
                // set; the restore below can run in either drift case when flagAG is set.
                if (lastState != GameState2.activeState && Settings.hasName) {
                    GameState.startChat(Settings.playerName);
                }

                if (Actor.flagAG) {
                    restoreState(lastState, lastSound, lastX,
                            lastY);
                }
            }
        }
    }

}
