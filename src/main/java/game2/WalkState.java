/*
 * Task that records the animation phase, map status and player position, then on each step ends
 * the turn, restores that record if the map changed, or keeps targeting. step compares against the
 * values captureState last stored, so captureState must run first for those checks to mean
 * anything. pickTarget always returns the creature on the actor's own tile, sometimes after
 * calling applyStep. The static block decodes labelText and tableString, then unpacks tableString
 * into tableValues.
 */
package game2;

public final class WalkState extends Task {
    private static int opaqueGuard;
    private static String labelText;
    private static int[] tableValues;
    private static String tableString;

    static {
        initStrings();
        initTableValues();
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        labelText = decodeString(new byte[0]);
        tableString = decodeString(new byte[0]);
    }

    private static void initTableValues() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        String text = tableString;
        // Chars past the last full group of four are ignored.
        int count = text.length() / 4;
        tableValues = new int[count];

        // every four chars form one int
        for(int index = 0; index < count; ++index) {
            tableValues[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }
    }

    @Override
    public final void captureState() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        super.captureState();
        // These recorded values feed the change checks in step and the arguments passed to
        // restoreState.
        savedPhase = TileMap.animPhase;
        savedStatus = TileMap.status;
        savedX = Actor.getInstance().posX;
        savedY = Actor.getInstance().posY;
    }

    @Override
    public final void step() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        prepare();
        // When ready, the only action is applying the flag from tableValues[0], and only if
        // Actor.flagG is set.
        if (Task.isReady()) {
            if (Actor.flagG) {
                Task.applyFlag(tableValues[0] != 0);
            }

        } else {
            refresh();
            // An unpaused task with an active player ends the turn without checking for map
            // changes.
            if (!Task.paused && Actor.getInstance().isActive) {
                finishTurn();
            } else if (savedPhase != TileMap.animPhase || !pendingBinding && savedStatus != TileMap.status) {
                // The level reloads only for a phase change after the tutorial, never for a change
                // of status alone.
                if (savedPhase != TileMap.animPhase && GameSettings.tutorialDone) {
                    World.loadLevel(GameSettings.playerName);
                }

                if (Actor.flagG) {
                    // Passes the recorded values back, returning state to where the last
                    // captureState left it.
                    restoreState(savedPhase, savedStatus, savedX, savedY);
                }

            } else {
                // No change was detected, so targeting continues with tableValues[1] as the target
                // and as both setTargets arguments.
                selectTarget(tableValues[1]);
                setTargets(tableValues[1], tableValues[1]);
            }
        }
    }

    @Override
    protected final BattleActor pickTarget(Actor actor, int first, int second, Actor other, boolean flag) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        // Both branches return the same lookup by the actor's position; the condition only decides
        // whether applyStep runs first with second and flag.
        if (GameLoop.flagV2 && GameLoop.entryKeys.size() > 0) {
            applyStep(second, flag);
            return Task.creatureAt(actor.posX, actor.posY);
        } else {
            return Task.creatureAt(actor.posX, actor.posY);
        }
    }

    @Override
    public final String toString() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        return labelText;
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
            decoded[i] = (byte)(((buf[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The rolling hash is kept to 16 bits; decoded bytes 1 and 2 give 1, then 33, compared
            // against the last two input bytes.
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
