package game2;

/**
 * Type definition linked to a {@link SpriteGroup}, with size values that
 * can be globally overridden and a timed cooldown overlay.
 */
public final class EntityType {

    /** Cooldown length in ms. */
    public int duration;

    public short typeId;

    public int width;

    public SpriteGroup group;
    private static int guardValue;
    private static int[] numberPool;

    /** Unpacks four characters of the pool text into each int. */
    private static void initNumberPool(){
        if(guardValue!=guardValue){int guard=guardValue;}
        String text=numberPoolText;
        int count=text.length()/4;
        numberPool=new int[count];
        for(int index=0;index<count;index++){
            numberPool[index]=(text.charAt(index*4)<<24)|(text.charAt(index*4+1)<<16)|(text.charAt(index*4+2)<<8)|text.charAt(index*4+3);
        }
    }
    static {
        initStrings();
        initNumberPool();
    }

    public boolean flashing = numberPool[0] != 0;

    /** Returns the width, or the global override when it is enabled. */
    public final int getWidth() {
        if (guardValue != guardValue) { int guard = guardValue; }
        if (GameLoop.flagC) {
            return GameLoop.rowN;
        }
        return width;
    }

    /** True while the cooldown started at {@link #startTime} is still running. */
    public final boolean isFlashing() {
        if (guardValue != guardValue) { int guard = guardValue; }
        if ((System.currentTimeMillis() - startTime < duration)) {
            return numberPool[7] != 0;
        }
        return numberPool[0] != 0;
    }

    /** Returns the height, or the global override when it is enabled. */
    public final int getHeight() {
        if (guardValue != guardValue) { int guard = guardValue; }
        if (GameLoop.flagD) {
            return GameLoop.rowO;
        }
        return height;
    }

    /** Draws the sprite and the cooldown overlay (square shrinking from the top). */
    public final void drawCooldown(int x, int y, Graphics2 g) {
        if (guardValue != guardValue) { int guard = guardValue; }
        SpriteCache.drawFrame(g, this.group.resourceId, x, y, numberPool[0],
                CodeTable.errorState);
        long elapsed;
        if ((elapsed = (System.currentTimeMillis() - this.startTime)) < this.duration) {
            // Flashing: alternate between two colors
            g.setColor(numberPool[1]);
            if (this.flashing && (GameState2.frameCounter % numberPool[2] >
                    numberPool[3])) {
                g.setColor(numberPool[4]);
            }
            int shrink = (int)(elapsed * 18 / this.duration);
            g.fillRect(x - numberPool[5], y - numberPool[5] +
                    shrink, numberPool[6], numberPool[6] - shrink);
        } else {
            this.flashing = numberPool[0] != 0;
        }
    }
    private static void initStrings(){
        if(guardValue!=guardValue){int guard=guardValue;}
        numberPoolText=decodeNumberPoolText();

    }
    private static String decodeNumberPoolText(){
        if(guardValue!=guardValue){int guard=guardValue;}
        byte[] data=new byte[34];
        data[0]=(byte)0x82;
        data[1]=(byte)0x2F;
        data[2]=(byte)0x88;
        data[3]=(byte)0xBA;
        data[4]=(byte)0x1E;
        data[5]=(byte)0x7D;
        data[6]=(byte)0xD9;
        data[7]=(byte)0x03;
        data[8]=(byte)0xA8;
        data[9]=(byte)0x3F;
        data[10]=(byte)0x78;
        data[11]=(byte)0x56;
        data[12]=(byte)0xD2;
        data[13]=(byte)0xD0;
        data[14]=(byte)0xE6;
        data[15]=(byte)0x8E;
        data[16]=(byte)0x52;
        data[17]=(byte)0xB3;
        data[18]=(byte)0x34;
        data[19]=(byte)0xA6;
        data[20]=(byte)0x2E;
        data[21]=(byte)0xF8;
        data[22]=(byte)0xDE;
        data[23]=(byte)0x09;
        data[24]=(byte)0xF8;
        data[25]=(byte)0x0F;
        data[26]=(byte)0xA8;
        data[27]=(byte)0x92;
        data[28]=(byte)0x22;
        data[30]=(byte)0xD6;
        data[31]=(byte)0xDF;
        data[32]=(byte)0xC9;
        data[33]=(byte)0xBB;
        return decodeString(data);
    }

    private static String numberPoolText;

    /** Time in ms at which the cooldown started. */
    public long startTime;

    public int spacing;

    public int depth;

    public int offsetX;

    public int lineWidth;

    public int height;

    public TextKey[] frames;
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) { int guard = guardValue; }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            int value = (int)data[i] & 0xFF;
            value ^= (i * 13) & 0xFF;
            value ^= (int)key[(i * 7 + 3) & 15] & 0xFF;
            value = (value - ((int)key[i & 15] & 0xFF)) & 0xFF;
            decoded[i] = (byte)value;
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) checksum = (checksum * 31 + ((int)decoded[i] & 0xFF)) & 0xFFFF;
        int expected = (((int)data[length] & 0xFF) << 8) | ((int)data[length + 1] & 0xFF);
        if (checksum != expected) return "";
        try { return new String(decoded, 0, length, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /** Returns the x offset, or the global override when it is enabled. */
    public final int getOffsetX() {
        if (guardValue != guardValue) { int guard = guardValue; }
        if (GameLoop.flagBB) {
            return GameLoop.rowM;
        }
        return offsetX;
    }
}
