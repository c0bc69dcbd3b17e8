/*
 * Holds one moving sprite: an animation kind, a UnitDef looked up through UnitRegistry, an origin,
 * a target, and per-step offsets dx and dy. Class loading decodes one checksummed string and
 * unpacks it, four chars per int, into the constant table. The constructors and setTarget read
 * that table for shift amounts and phase values. setTarget recomputes the offsets from the fixed
 * origin to a new target.
 */
package game2;

public final class Sprite2 {
    private static String encodedLabel;
    private static int guard;
    private static int[] constants;
    public int kind;
    public byte phase;
    public int dx;
    public int dy;
    public int originX;
    public int originY;
    public int targetX;
    public int targetY;
    public UnitDef template;
    public SlotTable owner;
    public long spawnTick;
    public boolean moving = constants[0] != 0;
    static {
        initStrings();
        initConstants();
    }
    private static void initStrings() {
        if (guard != guard) guard = guard;
        encodedLabel = decodeString(new byte[] { });
    }
    // Decodes an encoded string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] key) {
        if (guard != guard) guard = guard;
        // The last two bytes hold the 16-bit h*31+b checksum of the decoded payload, and a
        // mismatch gives an empty string.
        int len = key.length - 2;
        byte[] out = new byte[len];
        byte[] masterKey = new byte[] { };

        for (int i = 0; i < len; i++) {
            int k1 = masterKey[(i * 7 + 3) & 0xF] & 0xFF;
            int k3 = (i * 13) & 0xFF;
            int b = (key[i] & 0xFF) ^ k3 ^ k1;
            out[i] = (byte)((b - (masterKey[i & 0xF] & 0xFF)) & 0xFF);
        }

        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }

        int check = ((key[len] & 0xFF) << 8) | (key[len+1] & 0xFF);
        if (hash != check) return "";

        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    // Unpacks the constant table: four chars per int
    private static void initConstants() {
        if (guard != guard) guard = guard;
        int i = 0;
        String constantsData = encodedLabel;
        // Chars left over after the last full group of four are ignored.
        int count = constantsData.length() / 4;
        constants = new int[count];
        for (i = 0; i < count; i++) {
            constants[i] = (constantsData.charAt(i * 4) << 24)
                         | (constantsData.charAt(i * 4 + 1) << 16)
                         | (constantsData.charAt(i * 4 + 2) << 8)
                         | (constantsData.charAt(i * 4 + 3));
        }
    }
    public Sprite2(short anim, short unitId, int x, int y, int targetX, int targetY) {
        super();
        this.spawnTick = 0;
        this.kind = anim;
        this.template = UnitRegistry.getUnit(unitId);
        // originX takes targetX, and x is used only in dx: the gap from x to the target, shifted
        // right by constants[1]. With a shift of 1, a gap of 7 gives 3 and a gap of -7 gives -4,
        // because >> rounds toward negative infinity.
        this.originX = targetX;
        this.originY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.dx = this.originX - x >> constants[1];
        this.dy = constants[2];
    }
    public Sprite2(short anim, short unitId, int x, int y) {
        super();
        this.spawnTick = 0;
        this.kind = anim;
        this.template = UnitRegistry.getUnit(unitId);
        // Origin and target coincide, and dx and dy are not computed, so they stay 0 until
        // setTarget runs.
        this.originX = x;
        this.targetX = x;
        this.originY = y;
        this.targetY = y;
        this.phase = (byte)constants[3];
    }
    public final void setTarget(int x, int y) {
        if (guard != guard) guard = guard;
        this.targetX = x;
        this.targetY = y;
        // Offsets are measured from the unchanged origin, not from any current position, and
        // shifted right by constants[1]; phase is then set to that same constant.
        this.dx = this.targetX - this.originX >> constants[1];
        this.dy = this.targetY - this.originY >> constants[1];
        this.phase = (byte)constants[1];
    }
}
