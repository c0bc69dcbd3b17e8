/*
 * Drives the player character to a configured map and, optionally, zone, then acts once on
 * arrival. On arrival it either resets the command state or plans a move. init reads
 * Config.targetMap and Config.targetZones into the inherited targetMap and targetZone fields and
 * sets the targetSet, autoMode, stopOnFail and done flags. tick is then called repeatedly: it
 * calls travelTo until matchesTarget holds. Flag values and sentinels come from intTable, which is
 * filled at class load from strings produced by decodeString.
 */
package game;

/**
 * Task that travels to the configured target map and zone.
 */
public final class RouteStep extends Task {
    /**
     * Read only by index. Entry 0 is compared with Config.targetMap and with a zone list entry,
     * and is passed to planMove. Entries 1 and 2 are tested for non-zero, or for their low bit, to
     * yield true or false flags.
     */
    private static int[] intTable;
    private static String stopMessagePrefix;
    private static String moveMessagePrefix;
    private static String packedInts;
    private static String dirLabelPrefix;
    private static String labelPrefix;
    private static String autoMoveMessagePrefix;
    private static String reportPrefix;
    private static int opaqueInt;
    private boolean targetSet;
    private boolean done;
    private boolean autoMode;
    private boolean stopOnFail;

    static {
        // initIntTable parses packedInts, which initStrings assigns, so this order must be kept;
        // reversed, initIntTable would read a null string.
        initStrings();
        initIntTable();
    }

    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int tmp = opaqueInt;
        }
        byte[] stopData = {};
        stopMessagePrefix = decodeString(stopData);
        byte[] reportData = {};
        reportPrefix = decodeString(reportData);
        byte[] autoMoveData = {};
        autoMoveMessagePrefix = decodeString(autoMoveData);
        byte[] moveData = {};
        moveMessagePrefix = decodeString(moveData);
        byte[] labelData = {};
        labelPrefix = decodeString(labelData);
        byte[] dirLabelData = {};
        dirLabelPrefix = decodeString(dirLabelData);
        byte[] packedData = {};
        packedInts = decodeString(packedData);
    }

    // Unpacks four chars per int from the decoded string.
    private static void initIntTable() {
        String encoded;
        if (opaqueInt != opaqueInt) {
            int tmp = opaqueInt;
        }
        encoded = packedInts;
        // Each int takes four chars, high byte first, and a remainder shorter than four chars is
        // dropped, e.g. length 10 gives count 2. Chars 0x00, 0x01, 0x02, 0x03 combine to
        // 0x00010203 = 66051. Chars are not masked, so each is expected to be at most 0xFF, or its
        // bits overlap the next byte's.
        int count = encoded.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            char c0 = encoded.charAt(idx);
            char c1 = encoded.charAt(idx + 1);
            char c2 = encoded.charAt(idx + 2);
            char c3 = encoded.charAt(idx + 3);
            int value;
            value = (c0 << 24)
                    | (c1 << 16)
                    | (c2 << 8)
                    | c3;
            intTable[i] = value;
        }
    }

    public void init() {
        if (opaqueInt != opaqueInt) {
            int tmp = opaqueInt;
        }
        super.clear();
        // When the configured map equals intTable[0], the current map TileMap.animPhase is used
        // instead, so arrival is checked against the map the actor is already on.
        this.targetMap = Config.targetMap == intTable[0] ? (int) TileMap.animPhase : Config.targetMap;
        int[] path = Config.targetZones;
        // The zone list entry at index intTable[2] becomes the zone, and targetSet comes from
        // intTable[1]. The list must be non-null and non-empty, and must not both have exactly
        // intTable[1] entries and hold intTable[0] at that index; otherwise the current
        // TileMap.directionY is used and targetSet comes from intTable[2].
        if (path != null && path.length > 0
                && (path.length != intTable[1] || path[intTable[2]] != intTable[0])) {
            this.targetZone = path[intTable[2]];
            this.targetSet = intTable[1] != 0;
        } else {
            this.targetZone = TileMap.directionY;
            this.targetSet = intTable[2] != 0;
        }
        this.translated = TileMap.isTranslatedKey(this.targetMap);
        
        // Auto mode check
        boolean isSlotActive = isActiveSlot();
        
        // autoMode takes the low bit of intTable[1] only when World.entries is non-empty and
        // isActiveSlot matched this actor; otherwise it takes the low bit of intTable[2].
        if (World.entries.size() > 0 && isSlotActive) {
            this.autoMode = (intTable[1] & 1) != 0;
        } else {
            this.autoMode = (intTable[2] & 1) != 0;
        }
        
        // stopOnFail depends on the autoMode just chosen: it uses intTable[1] only when entries
        // exist and autoMode is false.
        if (World.entries.size() > 0 && !this.autoMode) {
            this.stopOnFail = (intTable[1] & 1) != 0;
        } else {
            this.stopOnFail = (intTable[2] & 1) != 0;
        }
        
        // tick returns immediately while done is true, so this starting value decides whether the
        // task does anything at all.
        this.done = intTable[2] != 0;
    }

    private boolean matchesTarget() {
        // The zone is compared only when targetSet is true; otherwise being on targetMap is
        // enough.
        if (TileMap.animPhase == this.targetMap && (!this.targetSet || TileMap.directionY == this.targetZone)) {
            return intTable[1] != 0;
        }
        return intTable[2] != 0;
    }

    @Override
    public final String toString() {
        return
                new StringBuilder(labelPrefix).append(this.targetMap).append(this.targetSet ? new StringBuilder(dirLabelPrefix).append(this.targetZone).toString() : "").toString();
    }

    private static boolean isActiveSlot() {
        int index = intTable[2];
        // The size check keeps elementAt from running on an empty list. The entry at index
        // intTable[2] is cast to Unit4 and its key is compared with the local actor's id.
        if (World.entries.size() > 0
                && ((Unit4) World.entries.elementAt(index)).key == Actor.getInstance().actorId) {
            return intTable[1] != 0;
        }
        return intTable[2] != 0;
    }

    private static String decodeString(byte[] data) {
        if (opaqueInt != opaqueInt) {
            int tmp = opaqueInt;
        }
        // The last two input bytes hold a big-endian 16-bit checksum, and the rest is payload.
        // Payload byte i is XORed with (i*13)&0xFF and key[(i*7+3)&15], then key[i&15] is
        // subtracted, keeping the low 8 bits; for i=5 these are 65, key[6] and key[5].
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int x = data[i] & 0xFF;
            int y = (i * 13) & 0xFF;
            int k = key[(i * 7 + 3) & 0xF] & 0xFF;
            int tmp = x ^ y ^ k;
            k = key[i & 0xF] & 0xFF;
            tmp = tmp - k;
            plain[i] = (byte) (tmp & 0xFF);
        }
        // Rolling hash sum*31+b, cut to 16 bits after each byte. For plain bytes 65 and 66 it
        // gives 65*31+66 = 2081, so the checksum bytes are 0x08 and 0x21. A mismatch or a failed
        // UTF-8 conversion returns an empty string instead of throwing.
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = sum * 31 + (plain[i] & 0xFF);
            sum &= 0xFFFF;
        }
        int high = data[len] & 0xFF;
        int low = data[len + 1] & 0xFF;
        int check = (high << 8) | low;
        if (sum != check) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void tick() {
        if (this.done) {
            return;
        }
        // Arrival handling and travel happen only while no Task is running. While one runs, tick
        // only switches its running state, and only when Actor.allowPause is set.
        if (!Task.isRunning()) {
            if (this.matchesTarget()) {
                this.done = intTable[1] != 0;
                // done is set first so later ticks return early. With stopOnFail, the stop message
                // with the map is shown and the command state is reset. Otherwise a move is
                // planned to the target zone, or to the current zone when none was set.
                if (this.stopOnFail) {
                    World.showMessage(new StringBuilder(stopMessagePrefix).append(this.targetMap).append(")").toString());
                    CommandHandler.resetState();
                } else {
                    CommandHandler.planMove(intTable[0], this.targetMap, this.targetSet ? this.targetZone
                                                    : TileMap.directionY);
                    CommandHandler.clear();
                    // In auto mode, CommandHandler.current is enabled, then the map, zone and that
                    // command's mode are sent as a chat line before the local message is shown.
                    if (this.autoMode) {
                        CommandHandler.current.enabled = intTable[1] != 0;
                        Network.instance().sendChatLine(new StringBuilder(reportPrefix)
                                .append(this.targetMap).append(" ").append(this.targetZone).append(" ")
                                                .append(CommandHandler.current.mode).toString());
                        World.showMessage(new StringBuilder(autoMoveMessagePrefix).append(this.targetMap).toString());
                    } else {
                        World.showMessage(
                                new StringBuilder(moveMessagePrefix).append(this.targetMap).toString());
                    }
                }
            } else {
                // targetX and targetY are inherited Task fields passed through unchanged.
                travelTo(this.targetMap, this.targetZone, targetX, targetY);
            }
        } else if (Actor.allowPause) {
            Task.setRunning(intTable[1] != 0);
        }
    }
}
