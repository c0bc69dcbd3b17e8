/*
 * Holds a sprite's current position, a centre point, a per-step offset (dx, dy) and a direction
 * byte, and looks up its definition from ItemRegistry by id at construction. Like the other
 * table-driven classes, its static initializer decodes constantTable and packs it into an int
 * table. Both constructors and setPosition read entries of that table, so the initializer has to
 * run first.
 */
package app.strings;

public final class Sprite2 {
    public int x;
    public int dx;
    public int dy;
    public int y;
    public int centerX;
    public int centerY;
    private static int unusedFlag;
    public ItemDef definition;
    public byte direction;
    /**
     * The initial visibility comes from constants[0].
     */
    public boolean visible = constants[0] != 0;
    public int typeId;
    public ImageEntry animation;
    public long timer = 0L;
    private static int[] constants;
    private static String constantTable;
    static {initStrings();initIntTable();}

    // Decodes an encoded string whose last two bytes hold a checksum of the result.
    private static String decodeText(byte[] data) {
        int _unused = unusedFlag;
        int length = data.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = "".getBytes();

        for (int i = 0; i < length; i++) {
            int offset = key[(i * 7 + 3) & 0xF] & 0xFF;
            int index = i & 0xF;
            buffer[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ offset) - (key[index] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the table into one int.
    private static void initIntTable() {
        int _unused = unusedFlag;
        String input = constantTable;
        // Each group of four characters becomes one int, and any leftover characters are dropped.
        int len = input.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (input.charAt(i * 4) << 24)
                | (input.charAt(i * 4 + 1) << 16)
                | (input.charAt(i * 4 + 2) << 8)
                | (input.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        int _unused = unusedFlag;
        // constantTable is set here, before initIntTable reads it, as the static block calls them
        // in that order.
        constantTable = decodeText("".getBytes());
    }

    /**
     * Moves to (x, y) and recomputes the offset from the centre. Subtraction binds tighter than
     * >>, so the whole difference is shifted, and because the shift is arithmetic a negative
     * difference stays negative. direction is then set from constants[1].
     */
    public final void setPosition(int x, int y) {
        if (unusedFlag!=unusedFlag)return;

        this.x = x;
        this.y = y;
        this.dx = x - this.centerX >> constants[1];
        this.dy = y - this.centerY >> constants[1];
        this.direction = (byte)constants[1];
    }

    /**
     * Starts at (centerX, y), with dx derived from centerX - fromX shifted right by constants[1]
     * and dy taken straight from constants[2]; direction keeps its default. Note the parameter
     * order: fromX, centerY, centerX, y.
     */
    public Sprite2(short typeId, short definitionId, int fromX, int centerY, int centerX, int y) {
        this.typeId = typeId;
        this.definition = ItemRegistry.findById(definitionId);
        this.centerX = centerX;
        this.centerY = centerY;
        this.x = centerX;
        this.y = y;
        this.dx = centerX - fromX >> constants[1];
        this.dy = constants[2];
    }

    /**
     * Position and centre are the same point, dx and dy stay 0, and direction comes from
     * constants[3].
     */
    public Sprite2(short typeId, short definitionId, int x, int y) {
        this.typeId = typeId;
        this.definition = ItemRegistry.findById(definitionId);
        this.centerX = this.x = x;
        this.centerY = this.y = y;
        this.direction=(byte)constants[3];
    }
}
