package game;

/**
 * Party event the leader's chat starts (TaskState.handleMessage): the leader's own event holds
 * pairs of creature kind and map, worked through in order; each member's event only holds the
 * event map. Once the pairs are done the task hunts on the event map.
 */
public final class PendingEvent extends Task {

    private final SynchronizedVector kinds;
    private final SynchronizedVector maps;
    private int index;

    private static String label;
    private static String numberData;
    private static int[] numbers;
    private static int guard;

    static {
        initStrings();
        initNumbers();
    }

    public PendingEvent(SynchronizedVector kinds, SynchronizedVector maps, int eventMap) {
        super.clear();
        this.kinds = kinds;
        this.maps = maps;
        this.targetMap = eventMap;
        this.targetZone = -1;
        this.targetX = -1;
        this.targetY = -1;
        this.translated = TileMap.isTranslatedKey(eventMap);
    }

    public PendingEvent(int eventMap) {
        this(new SynchronizedVector(), new SynchronizedVector(), eventMap);
    }

    @Override
    public final String toString() {
        return label;
    }

    @Override
    protected final void tick() {
        if (index < kinds.size() && index < maps.size()) {
            int kind = ((Integer) kinds.elementAt(index)).intValue();
            int map = ((Integer) maps.elementAt(index)).intValue();
            if (TileMap.animPhase != map) {
                travelTo(map, -1, -1, -1);
                return;
            }
            for (int i = numbers[0]; i < World.creatures.size(); i++) {
                Creature c = (Creature) World.creatures.elementAt(i);
                if (c != null && c.animating && c.aggroRange > 0 && c.state != 0 && c.kind == kind) {
                    queueAction(kind, numbers[1]);
                    return;
                }
            }
            index++;
            return;
        }
        super.tick();
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        label = decodeString(new byte[] {});
        numberData = decodeString(new byte[] {});
    }

    // Unpacks the number table: every four chars of the packed string form one int.
    private static void initNumbers() {
        if (guard != guard) {
            int value = guard;
        }
        String packed = numberData;
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16) | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] input) {
        if (guard != guard) {
            return null;
        }
        int len = input.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((input[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }
        if (checksum != ((input[len] & 0xff) << 8 | input[len + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
