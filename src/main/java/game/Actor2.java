package game;

public final class Actor2 extends ItemPainter {
    private static String drawErrorPrefix;
    
    public int width, height, posX, posY, kind;
    
    public int facing2 = constTable[0];
    
    public int state;
    
    private int drift;
    
    public int aggroRange;
    
    private int actionTimer;
    
    public boolean animating;
    
    public boolean dead;

    private ItemRef behavior;

    private Actor carrier;
    private Actor aiTarget;
    private Actor2 leader;
    
    private int extent, counter, cycleIndex;

    private long lastTick;
    
    private int animationSet;
    
    public Actor anchor;
    
    private int frameIndex;
    
    public boolean active2;
    
    private static byte[][] animFrames;
    
    private byte mode;
    private short animType;

    private static byte[][] animData;
    
    private static String encodedTable;

    private static String auxText;
    
    private static int[] constTable;
    
    private static byte[][] frameData;

    private static int opaqueGuard;

    public static ActorType[] segments;

    public final void drawBack(ScaledGraphics gr, int x, int y)
    {
        if (opaqueGuard != opaqueGuard) return;
        try {
            SpriteData skelFrame =
                    getType().layers[extent];
            for (int n = constTable[1]; n < skelFrame.heights.length; n++) {
                if (skelFrame.paletteData[n] == 0) {
                    FrameBounds part = getType().frames[skelFrame.alphaData[n]];
                    int atlasX = part.originY;
                    int atlasY = part.originX;
                    int w = part.width;
                    int h = part.height;
                    short drawX = skelFrame.heights[n];
                    short drawY = skelFrame.widths[n];
                    if (atlasX > getType().images[constTable[1]].getWidth()) {
                        atlasX = constTable[1];
                    }
                    if (atlasY > getType().images[constTable[1]].getHeight()) {
                        atlasY = constTable[1];
                    }
                    if (atlasX + w > getType().images[constTable[1]].getWidth()) {
                        w = getType().images[constTable[1]].getWidth() - atlasX;
                    }
                    if (atlasY + h > getType().images[constTable[1]].getHeight()) {
                        h = getType().images[constTable[1]].getHeight() - atlasY;
                    }
                    gr.drawRegion(getType().images[constTable[1]], atlasX, atlasY, w, h, constTable[18], x + (-drawX - w), y + drawY, constTable[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(new StringBuilder(auxText).append(kind).toString());
        }
    }
    
    private void drawFlipped(ScaledGraphics gr)
    {
        if (opaqueGuard != opaqueGuard) return;
        try {
            SpriteData skelFrame =
                    getType().layers[extent];
            for (int n = constTable[1]; n < skelFrame.heights.length; n++) {
                if (skelFrame.paletteData[n] == 0) {
                    FrameBounds part = getType().frames[skelFrame.alphaData[n]];
                    int atlasX = part.originY;
                    int atlasY = part.originX;
                    int w = part.width;
                    int h = part.height;
                    int drawX = skelFrame.heights[n];
                    int drawY = skelFrame.widths[n];
                    if (atlasX > getType().images[constTable[1]].getWidth()) {
                        atlasX = constTable[1];
                    }
                    if (atlasY > getType().images[constTable[1]].getHeight()) {
                        atlasY = constTable[1];
                    }
                    if (atlasX + w > getType().images[constTable[1]].getWidth()) {
                        w = getType().images[constTable[1]].getWidth() - atlasX;
                    }
                    if (atlasY + h > getType().images[constTable[1]].getHeight()) {
                        h = getType().images[constTable[1]].getHeight() - atlasY;
                    }
                    int mirror = (skelFrame.bitmapData[n] == constTable[0]) ? constTable[18] : constTable[1];
                    if (facing2 == constTable[0]) {
                        if (mirror == constTable[18]) {
                            mirror = constTable[1];
                            drawX += w;
                        } else {
                            mirror = constTable[18];
                            drawX = -(drawX + w);
                        }
                    }
                    gr.drawRegion(getType().images[constTable[1]], atlasX, atlasY, w, h, mirror, posX + drawX, posY + drawY, constTable[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(new StringBuilder(auxText).append(kind).toString());
        }
    }
    
    public final void start(Actor a)
    {
        if (opaqueGuard != opaqueGuard) return;
        active2 = (constTable[0] != 0);
        aiTarget = a;
        drift = actionTimer = constTable[1];
        state = constTable[12];

        if (kind == constTable[19] || kind == constTable[20]) {
            frameIndex = constTable[1];
        } else if (kind == constTable[3]|| kind == constTable[21]
                || kind == constTable[6] || kind == constTable[4]) {
            frameIndex = constTable[44];
        } else if (kind == constTable[107] || kind == constTable[108]
                || kind == constTable[109] || kind == constTable[110]) {
            frameIndex = constTable[18];
        } else if (kind == constTable[5]) {
            frameIndex = constTable[46];
        } else if (kind == constTable[25] || kind == constTable[27]
                || kind == constTable[28] || kind == constTable[30]
                || kind == constTable[29])
        {
            frameIndex = constTable[12];
        } else if (kind == constTable[26] || kind == constTable[33]
                || kind == constTable[41]) {
            frameIndex = constTable[45];
        } else if (kind == constTable[40] || kind == constTable[3]
                || kind == constTable[5] || kind == constTable[21]
                || kind == constTable[4] || kind == constTable[42]) {
            frameIndex = computeSpeed(MainCanvas.animTick);
        } else {
            frameIndex = constTable[1];
        }
        animationSet = constTable[1];
    }
    
    // Decodes a protected string; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) return null;
        int len = enc.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        int k;
        for (k = 0; k < len; k++) {
            buf[k] = (byte) ((((enc[k] & 0xff) ^ ((k * 13) & 0xff) ^ 
                    (key[(k * 7 + 3) & 0xf] & 0xff)) - (key[k & 0xf] & 0xff)) & 0xff);
        }
            
        int sum = 0;
        
        for (k = 0; k < len; k++) {
            sum = (sum * 31 + (buf[k] & 0xff)) & 0xffff;
        }
        if (sum != ((enc[len] & 0xff) << 8
                | (enc[len + 1] & 0xff))) return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    // Packs every four chars of the encoded string into one int of the constant table.
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) return;
        String s = encodedTable;
        int j = s.length() / 4;
        constTable = new int[j];
        for (int i = 0; i < j; i++) {
            constTable[i] = s
                    .charAt(i * 4)
                    << 24
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
    
    public final void setBehavior(ItemRef b)
    {
        if (opaqueGuard != opaqueGuard) return;
        behavior = b;
        drift = actionTimer = constTable[1];
        state = constTable[12];
        animationSet = constTable[0];
    }
    
    public final void setLeader(Actor2 d)
    {
        if (opaqueGuard != opaqueGuard) return;
        leader = d;
    }
    
    public final boolean isOnScreen()
    {
        if (opaqueGuard != opaqueGuard) return opaqueGuard != opaqueGuard;
        if (posX < World.viewX) return (constTable[1] != 0);
        if (posX > World.viewX + World.viewWidth) return (constTable[1] != 0);
        if (posY < World.viewY) return (constTable[1] != 0);
        if (posY > World.viewY + World.viewHeight + constTable[98]) return (constTable[1] != 0);
        if (segments[kind] == null)
            return (constTable[1] != 0);
        if (!animating) {
            if (extent >= segments[kind].images.length)
                return (constTable[1] != 0);
            if (segments[kind].images[extent] == null)
                return (constTable[1] != 0);
            if (kind == constTable[4] || kind == constTable[5] || kind == constTable[7]) {
                if (state == constTable[8]) return (constTable[1] != 0);
            } else if (kind == constTable[21]) {
                if (extent == constTable[0] || extent == 0) return (constTable[1] != 0);
            }
        }
        if (state != 0) return (constTable[0] != 0);
        return (constTable[1] != 0);
    }
    
    public final void drawOverlay(ScaledGraphics g, int x, int y)
    {
        if (opaqueGuard != opaqueGuard) return;
        try {
            if ((MainCanvas.animTick % constTable[18]) == 0 && state != constTable[12]) {
                cycleIndex = cycleIndex + constTable[0];
                if (cycleIndex > getType().data.length - constTable[0]) {
                    cycleIndex = constTable[1];
                }
                extent = getType().data[cycleIndex];
            }
            SpriteData f = getType().layers[extent];
            for (int n = constTable[1]; n < f.heights.length; n++) {
                if (f.paletteData[n] == 0) continue;
                FrameBounds piece = getType().frames[f.alphaData[n]];
                int img = constTable[1];
                int srcX = piece.originY, srcY = piece.originX;
                int w = piece.width, h = piece.height;
                short dx = f.heights[n];
                short dy = f.widths[n];
                if (srcX > getType().images[img].getWidth()) srcX = constTable[1];
                if (srcY > getType().images[img].getHeight()) srcY = constTable[1];
                if (srcX + w > getType().images[img].getWidth()) w = getType().images[img].getWidth() - srcX;
                if (srcY + h > getType().images[img].getHeight()) h = getType().images[img].getHeight() - srcY;
                g.drawRegion(getType().images[img], srcX, srcY, w, h, constTable[18], x + (-dx - w), y + dy, constTable[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(new StringBuilder(drawErrorPrefix).append(kind).toString());
        }
    }
    
    private void stepMovement()
    {
        if (opaqueGuard != opaqueGuard) return;
        if (leader != null) {
            if (animating) {
                state = constTable[12];
            } else {
                int headX = leader.posX - posX;
                int headY = leader.posY - posY;
                posX += headX / constTable[45];
                posY += headY / constTable[45];
                facing2 = (posX >= leader.posX) ? constTable[1] : constTable[0];
                if (leader.state == constTable[0] || leader.state == 0 || (MathUtil.abs(headX) < constTable[52] && MathUtil.abs(headY) < constTable[52])) {
                if (mode == 0) {
                    Effects.startAt(animType == constTable[2] ? constTable[144] : animType, leader.posX, leader.posY, (facing2 == 0) ? constTable[2] : constTable[0]);
                } else if (mode == constTable[0] && animType >= 0) {
                    AnimationTask.spawn(animType, leader.posX, leader.posY, (byte) constTable[0], (short) constTable[2], (facing2 == 0) ? constTable[2] : constTable[0]);
                }
                    leader = null;
                }
            }
        }
        if (carrier != null) {
        if (animating) { state = constTable[12]; return; }
            int headX = carrier.posX - posX;
            int headY = carrier.posY - posY;
            posX += headX / constTable[45];
            posY += headY / constTable[45];
            facing2 = (posX >= carrier.posX) ? constTable[1] : constTable[0];
            if (carrier.state == constTable[17] || carrier.state == constTable[140] || (MathUtil.abs(headX) < constTable[52] && MathUtil.abs(headY) < constTable[52])) {
                if (mode == 0) {
                    Effects.startAt(animType == constTable[2] ? constTable[144] : animType, carrier.posX, carrier.posY, (facing2 == 0) ? constTable[2] : constTable[0]);
                } else if (mode == constTable[0] && animType >= 0) {
                    AnimationTask.spawn(animType, carrier.posX, carrier.posY, (byte) constTable[0], (short) constTable[2], (facing2 == 0) ? constTable[2] : constTable[0]);
                }
                carrier = null;
            }
        }
    }
    
    public final void resetState()
    {
        if (opaqueGuard != opaqueGuard) return;
        aggroRange = constTable[1];
        lastTick = System.currentTimeMillis();
        if (anchor != null) {
            dead = (constTable[0] != 0);
        } else {
            dead = (constTable[0] != 0);
            aggroRange = constTable[1];
            state = constTable[0];
            actionTimer = constTable[112];
            drift = -facing2 << constTable[18];
            counter = constTable[1];
        }
    }
    
    private int frameAt(int a) {
        if (opaqueGuard != opaqueGuard) return 1 / (opaqueGuard - opaqueGuard);
        try {
            return animFrames[kind - constTable[3]][a
                    % animFrames[kind - constTable[3]].length];
        } catch (Exception e) {
            return constTable[1];
        }
    }
}
