package game2;

public final class AutoFollow extends Session {
    private static String label;

    // Opaque-predicate value; the blocks it guards never run
    private static int guardValue;

    private static String message;

    private long lastUpdate;

    private static int[] codes;

    private static String encodedCodes;

    private static long lastScan;

    static {
        initLabels();
        initCodes();
    }

    @Override
    public final String toString() {
        if(AutoFollow.guardValue != AutoFollow.guardValue) {
            int unused = AutoFollow.guardValue;
        }
        return AutoFollow.label;
    }
    
    @Override
    protected final void step() {
        if(AutoFollow.guardValue != AutoFollow.guardValue) {
            int unused = AutoFollow.guardValue;
        }

        if(isReady()) {
            Session.setStopped(AutoFollow.codes[4] != 0);
            sleep(1500L);
            return;
        }

        /*
         * Wrong level - navigate
         * there
         */
		if((targetPhase != World.animPhase) || 
                (targetStatus != World.status)) {
            navigate(targetPhase, targetStatus, targetX, targetY);
			return;
		}

        if((Actor.getInstance().posX != Config.rowP) || (Actor.getInstance().posY != Config.rowQ)) {
            if((Config.rowP == AutoFollow.codes[0]) || (Config.rowQ == AutoFollow.codes[0])) {
                Config.rowP = Actor.getInstance().posX;
                Config.rowQ = Actor.getInstance().posY;
            } else {
                /*
                 * Go to hold position
                 */
                Actor.scrollTo(Config.rowP, Config.rowQ);
            }
            sleep(500L);
            return;
        }

        if((System.currentTimeMillis() - lastScan) >= 300L) {
            EntityList select = new EntityList();
            for(int i = AutoFollow.codes[5]; i < Scene.players.size(); i++) {
                Actor player;
                if((player = (Actor)Scene.players.elementAt(i)).currentHealth <= 0 
                        || (player.faction != AutoFollow.codes[6]) 
                        || (Math.abs(Actor.getInstance().posX - player.posX) > AutoFollow.codes[7]) 
                        || (Math.abs(Actor.getInstance().posY - player.posY) > AutoFollow.codes[7]) || select.size() > Session.current.height)
                    continue;
                select.addElement(player);
                if(player.currentHealth <= 0 || player.faction!=AutoFollow.codes[6] 
                        || Math.abs(Actor.getInstance().posX - player.posX) > AutoFollow.codes[7])
                    continue;
                Network.getInstance().sendSelectedItems(new EntityList(), select, AutoFollow.codes[8]);
                lastScan = System.currentTimeMillis();
            }
        }
        Config.instance.sendPeriodicUpdate();
        if(System.currentTimeMillis() - lastUpdate >= 30000L) {
            Config.broadcastMessage(message);
            lastUpdate = System.currentTimeMillis();
        }
    }

    // Unpacks four chars per int from the decoded string
    private static void initCodes() {
        if(AutoFollow.guardValue != AutoFollow.guardValue) {
            int unused = AutoFollow.guardValue;
        }
        String data = AutoFollow.encodedCodes;
        AutoFollow.codes = new int[data.length() / 4];
        for(int i = 0; i < AutoFollow.codes.length; i++)
            AutoFollow.codes[i] = data.charAt(i * 4) << 24 |
                             data.charAt(i * 4 + 1) << 16 |
                             data.charAt(i * 4 + 2) << 8 |
                             data.charAt(i * 4 + 3);
    }

    private static void initLabels() {
        if(AutoFollow.guardValue != AutoFollow.guardValue) {
            int unused = AutoFollow.guardValue;
        }
        AutoFollow.message = decodeString(new byte[] {});
        AutoFollow.label = decodeString(new byte[] {});
        AutoFollow.encodedCodes = decodeString(new byte[] {});
    }

    public final void updateTarget() {
        if(AutoFollow.guardValue != AutoFollow.guardValue) {
            int unused = AutoFollow.guardValue;
        }

        super.init();

        if(((int)Config.homeLevel == AutoFollow.codes[0]) 
                || (Config.rowP == AutoFollow.codes[0])
                || (Config.rowQ == AutoFollow.codes[0])) {

            Config.homeLevel = (short)AutoFollow.codes[1];
            Config.rowP = AutoFollow.codes[2];
            Config.rowQ = AutoFollow.codes[3];
        }

        targetPhase = Config.homeLevel;
        targetStatus = Config.mode2;
        binding = World.isMapKey(Config.homeLevel);
    }

    private static String decodeString(byte[] data) {
        if(AutoFollow.guardValue != AutoFollow.guardValue) {
            int unused = AutoFollow.guardValue;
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
}
