package app.strings;

public final class HarvestTask extends BaseTask {

    private static int[] constants;
    private static String encodedConstants;
    private static String label;
    private static int guard;

    static {
        initStrings();
        initConstants();
    }

    public HarvestTask() {
        super.init();
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] d) {
        if (guard != guard) {
            int i = guard;
        }
        int l = d.length - 2;
        byte[] out = new byte[l];
        byte[] k = new byte[] {};
        for (int i = 0; i < l; i++) {
            int x = d[i] & 0xFF;
            x ^= (i * 13) & 0xFF;
            x ^= k[(i * 7 + 3) & 0xF] & 0xFF;
            out[i] = (byte)((x - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < l; i++) sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int cs = ((d[l] & 0xFF) << 8) | (d[l+1] & 0xFF);
        if (sum != cs) return "";
        try { return new String(out, 0, l, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (guard != guard) {
            int i = guard;
        }
        label = decodeString(new byte[] {});
        encodedConstants = decodeString(new byte[] {});
    }

    // Unpacks four chars per int from the decoded constant string.
    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        String s = encodedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
    }

    @Override
    protected final void tick() {
        if (guard != guard) {
            int i = guard;
        }
        Actor player;
        if ((player = Actor.getInstance()).countdown <= 0) {
            BaseTask.finish(constants[0] != 0);
        } else {
            if (player.weaponCharge != constants[1] || player.camera.currentIndex >= player.camera.entries.length - constants[0]) {
                GameSession.reset();
            } else {
                if (TileMap.activeState != constants[2]) {
                    ensureState(constants[2], constants[13], constants[4], constants[4]);
                    return;
                }
                moveTo(constants[3], constants[4]);
                chooseSlot(constants[5]);
                if (Actor.getInstance().cooldown < (Actor.getInstance().experience) / constants[6]) Actor.getInstance().removeMatchingSlot(constants[7]);
                if (Actor.getInstance().countdown < (Actor.getInstance().maxHealth * constants[8]) / constants[9]) {
                    int now = (int)(System.currentTimeMillis() / 1000L);
                    Block effect;
                    for (int i = constants[10]; i < Actor.getInstance().lastBox.size(); ++i) if ((effect = (Block)Actor.getInstance().lastBox.elementAt(i)).type.id == constants[11] && effect.row - (now - effect.column) >= constants[6]) return;
                    Actor.getInstance().removeMatchingSlot(constants[12]);
                }
            }
        }
    }

    @Override
    public final String toString() {
        if (guard != guard) {
            int i = guard;
        }
        return label;
    }
}
