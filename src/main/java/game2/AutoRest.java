package game2;

public final class AutoRest extends Session  {
    private static int[] codes;

    private static String encodedCodes;

    private static String label;

    // Opaque-predicate value; the blocks it guards never run
    private static int guardValue;

    static {
        initLabels();
        initCodes();
    }

    public AutoRest() {
        super.init();
    }

    private static String decodeString(byte[] data) {
        if(AutoRest.guardValue != AutoRest.guardValue) {
            int unused = AutoRest.guardValue;
        }
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] k = {};
        for(int i = 0; i < len; i++) {
            result[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF) & 0xFF);
        }
        // The last two bytes hold a 16-bit checksum of the decoded text
        int hash = 0;
        for(int i = 0; i < len; i++) {
            hash = hash * 31 + (result[i] & 0xFF) & 0xFFFF;
        }
        if(hash != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF))
            return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }

    private static void initLabels() {
        if(AutoRest.guardValue != AutoRest.guardValue) {
            int unused = AutoRest.guardValue;
        }
        AutoRest.label = decodeString(new byte[] {});
        AutoRest.encodedCodes = decodeString(new byte[] {});
    }

    // Unpacks four chars per int from the decoded string
    private static void initCodes() {
        if(AutoRest.guardValue != AutoRest.guardValue) {
            int unused = AutoRest.guardValue;
        }
        String data = AutoRest.encodedCodes;
        AutoRest.codes = new int[data.length() / 4];
        for(int i = 0; i < AutoRest.codes.length; i++)
            AutoRest.codes[i] = data.charAt(i * 4) << 24 |
                             data.charAt(i * 4 + 1) << 16 |
                             data.charAt(i * 4 + 2) << 8 |
                             data.charAt(i * 4 + 3);
    }

    @Override
    protected final void step() {
        if(AutoRest.guardValue != AutoRest.guardValue) {
            int unused = AutoRest.guardValue;
        }
        Actor m;

        /*======================================
         * Dead stop
        *======================================*/
        if((m = Actor.getInstance()).currentHealth <= 0) {
            Session.setStopped(AutoRest.codes[0] != 0);
            return;
        }

        /*======================================
         * Lost saved route?
        *======================================*/
        if((m.moveState != AutoRest.codes[1]) 
            || m.trigger.cursor >= m.trigger.steps.length - AutoRest.codes[0]) {
            Config.reset();
            return;
        }

        /*======================================
         * Are we on the correct map?
        *======================================*/
        if(World.animPhase != AutoRest.codes[2]) {
            navigate(AutoRest.codes[2], AutoRest.codes[13], AutoRest.codes[4], AutoRest.codes[4]);
            return;
        }

        /*======================================
         * Move to location
        *======================================*/
        walkTo(AutoRest.codes[3], AutoRest.codes[4]);
        /*======================================
         * Use items on player
        *======================================*/
        useItem(AutoRest.codes[5]);
            
        /*======================================
         * Handle mana emergency
        *======================================*/
        if(Actor.getInstance().mana < Actor.getInstance().maxMana / AutoRest.codes[6])
            Actor.getInstance().cancelSlot(AutoRest.codes[7]);

        /*======================================
         * Handle health emergency
        *======================================*/
        if(Actor.getInstance().currentHealth < (Actor.getInstance().maxHealth * AutoRest.codes[8] / AutoRest.codes[9])) {
            int time = (int)(System.currentTimeMillis() / 1000L);
            for(int j = AutoRest.codes[10]; j < Actor.getInstance().attacks.size(); j++) {
                Tile s;
                if(((s = (Tile)Actor.getInstance().attacks.elementAt(j)).template.code != AutoRest.codes[11]) || 
                     (s.row - (time - s.column) < AutoRest.codes[6])) {
                    continue;
                }
                return;
            }
            Actor.getInstance().cancelSlot(AutoRest.codes[12]);
        }
    }
    
    @Override
    public final String toString() {
        if(AutoRest.guardValue != AutoRest.guardValue) {
            int unused = AutoRest.guardValue;
        }
        return AutoRest.label;
    }
}
