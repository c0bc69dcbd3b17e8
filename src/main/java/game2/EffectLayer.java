/*
 * Runs a screen-space particle effect as a Scene: the constructor scatters particles on a grid
 * around the camera, step advances and recycles them, and paint draws each one as a tile from a
 * shared strip. Particle coordinates are stored multiplied by numbers[1] and divided back whenever
 * they are compared or drawn, which allows movement finer than one display unit. The byte mode
 * selects case 1 or case 3; other values still build particles, but step and paint then do
 * nothing. The static initializer decodes the name strings before the numbers table, which is
 * parsed from one of them, and then loads both sheet images.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class EffectLayer extends Scene {

    private static String numbersEncoded;
    private static int opaque;
    private static Image mode3Sheet;
    private static int[] numbers;
    private int count;
    private static TileStrip mode3Strip;
    private static Image mode1Sheet;
    private static String mode3SheetName;
    /**
     * Field initializers run after the static block, so numbers is already filled here; the
     * constructor then overwrites this value.
     */
    private byte mode = (byte) numbers[0];
    private static TileStrip mode1Strip;
    private SyncVector particles;
    private static String mode1SheetName;
    static   { initStrings();  initNumbers();  new Scroller();  mode3Sheet = GameCanvas2.loadImage(mode3SheetName);  mode1Sheet = GameCanvas2.loadImage(mode1SheetName);    }

    public EffectLayer(byte mode, boolean overlay, int count) {
        this.count = numbers[0];
        this.particles = new SyncVector();
        this.mode = mode;
        this.count = count;
        
        switch (mode) {
            
            case 1:
                // Assigns both the field and the parameter, so the loop below and later step and
                // paint calls all use the same forced count.
                this.count = count = numbers[1];
                // Strips are static, so the first instance of each mode builds one and every later
                // instance reuses it.
                if (mode1Strip == null) {
                    mode1Strip = new TileStrip(mode1Sheet, numbers[2], numbers[1]);
                }
                break;
            case 3:
                if (mode3Strip == null) {
                    mode3Strip = new TileStrip(mode3Sheet, numbers[3], numbers[3]);
                }
                break;
        }
        
        for (int i = numbers[0]; i < count; i++) {
            // nextInt(k) * numbers[3] snaps the start to a grid of numbers[3] units, beginning
            // numbers[4] left of the camera and spanning screenWidth + numbers[5]; the sum is then
            // scaled by numbers[1] into stored units. If numbers[3] were 8, a cell index of 3
            // would land 24 units past cameraX - numbers[4].
            int x = (World.cameraX - numbers[4] + TrigMath.nextInt((GameCanvas2.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1];
            int y = (World.cameraY - numbers[4] + TrigMath.nextInt(GameCanvas2.screenHeight / numbers[3]) * numbers[3]) * numbers[1];
            Point seg = new Point(x, y);
            
            // padding comes from [0, numbers[6]) when mode equals numbers[6], otherwise from [0,
            // numbers[7]); in case 3 it also becomes the tile index, and paint skips particles
            // whose padding is 0.
            if (mode == numbers[6]) {
                seg.padding = TrigMath.nextInt(numbers[6]);
            } else {
                seg.padding = TrigMath.nextInt(numbers[7]);
            }
            
            // height is the length of one animation cycle in offset units; offset starts at a
            // random point inside it, so particles do not change frame together.
            seg.height = numbers[2] + ((TrigMath.nextInt(numbers[6]) << numbers[8]));
            // spacing is the sideways drift per step that case 1 applies, picked by randomBetween
            // from numbers[9] and numbers[10].
            seg.spacing = TrigMath.randomBetween(numbers[9], numbers[10]);
            seg.offset = TrigMath.nextInt(seg.height);
            particles.addElement(seg);
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (opaque != opaque) {
            int value = opaque;
        }
        // Cancels any translation the graphics already carries, so the coordinates below are
        // relative to the screen origin.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(numbers[0], numbers[11], GameCanvas2.screenWidth, numbers[12] + GameCanvas2.screenHeight);
        
        switch (mode) {
            
            case 1:
                for (int i = numbers[0]; i < count; i++) {
                    Point seg = (Point)particles.elementAt(i);
                    // offset runs from 0 up to height, so dividing it by height / numbers[7]
                    // yields the frame; with height 40 and numbers[7] of 4, an offset of 25 gives
                    // 25 / 10 = frame 2.
                    int frame = seg.offset / (seg.height / numbers[7]);
                    // Divides out the numbers[1] scale and subtracts the camera to get a screen
                    // position.
                    int x = (seg.column / numbers[1]) - World.cameraX;
                    int y = (seg.row / numbers[1]) - World.cameraY;
                    mode1Strip.drawTile(frame, x, y, numbers[0], numbers[6], g);
                }
                break;
            
            case 3:
                for (int i = numbers[0]; i < count; i++) {
                    Point seg = (Point)particles.elementAt(i);
                    // Particles with padding 0 are not drawn; for the rest, padding also selects
                    // the tile below.
                    if (seg.padding > 0) {
                        World.update();
                        if (Scroller.shared == null) {
                            Scroller.shared = new Scroller();
                        }
                        // The shift scales the shared Scroller's currentX by (numbers[8] -
                        // padding) * numbers[4] and divides by numbers[13], so each padding value
                        // moves as its own parallax layer.
                        int parallax = ((Scroller.shared.currentX * ((numbers[8] - seg.padding) * numbers[4]))) / numbers[13];
                        int x = (seg.column / numbers[1]) + (parallax - World.cameraX);
                        int y = (seg.row / numbers[1]) - World.cameraY;
                        mode3Strip.drawTile(seg.padding, x, y, numbers[8], numbers[0], g);
                    }
                }
                break;
            
        }
    }

    /**
     * Moves a particle to a random grid cell near the camera and rerolls its padding, leaving
     * height, spacing and offset as they were; unlike the constructor, the vertical start is
     * measured from halfHeight above the camera rather than numbers[4].
     */
    private void respawnParticle(Point p) {
        if (opaque != opaque) {
            int value = opaque;
        }
        p.column = (World.cameraX - numbers[4] + TrigMath.nextInt((GameCanvas2.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1];
        p.row = (World.cameraY - GameCanvas2.halfHeight + TrigMath.nextInt(GameCanvas2.screenHeight / numbers[3]) * numbers[3]) * numbers[1];
        
        if (mode == numbers[6]) {
            p.padding = TrigMath.nextInt(numbers[6]);
        } else {
            p.padding = TrigMath.nextInt(numbers[7]);
        }
    }

    @Override
    public final void step() {
        if (opaque != opaque) {
            int value = opaque;
        }
        
        switch (mode) {
            
            case 1:
                for (int i = numbers[0]; i < count; i++) {
                    Point seg = (Point)particles.elementAt(i);
                    // Each step the particle falls one display unit (numbers[1] stored units) and
                    // drifts spacing units sideways; offset advances and wraps to zero at height,
                    // looping the animation.
                    seg.row += numbers[1];
                    seg.column += seg.spacing * numbers[1];
                    seg.offset += numbers[10];
                    if (seg.offset >= seg.height) {
                        seg.offset = numbers[0];
                    }
                    
                    // A particle is recycled once it passes a bottom line that rises as padding
                    // decreases, or once it leaves a margin of half a screen on either side.
                    if (seg.row / numbers[1] > World.cameraY + GameCanvas2.screenHeight - (numbers[6] - seg.padding) * numbers[5] || 
                        seg.column / numbers[1] < World.cameraX - GameCanvas2.halfWidth || 
                        seg.column / numbers[1] > World.cameraX + GameCanvas2.screenWidth + GameCanvas2.halfWidth) {
                        
                        // Only particles whose display row is past numbers[14] leave a
                        // PendingAction behind, built from a Point at the camera-shifted position,
                        // before they are recycled.
                        if (seg.row / numbers[1] > numbers[14]) {
                            int worldX = (seg.column / numbers[1]) + World.cameraX;
                            int worldY = (seg.row / numbers[1]) + World.cameraY;
                            
                            Point newSeg = new Point(worldX, worldY);
                            newSeg.height = numbers[12];
                            TrigMath.nextInt(numbers[7]);
                            new PendingAction(this, newSeg, worldX, worldY);
                        }
                        respawnParticle(seg);
                    }
                }
                break;
            
            case 3:
                for (int i = numbers[0]; i < count; i++) {
                    Point seg = (Point)particles.elementAt(i);
                    // In case 3 both speeds grow with padding; on the column line + binds tighter
                    // than <<, so the sum padding + numbers[10] is shifted left by numbers[10].
                    seg.row += (seg.padding + numbers[10]) * numbers[3];
                    seg.column += seg.padding + numbers[10] << numbers[10];
                    
                    if (seg.row / numbers[1] > World.cameraY + GameCanvas2.screenHeight - (numbers[6] - seg.padding) * numbers[15]) {
                        respawnParticle(seg);
                    }
                    
                    // This is the same layer shift paint uses, but computed from cameraX instead
                    // of the Scroller, so that each layer's offset is included in the wrap tests
                    // below.
                    int offset = (numbers[8] - seg.padding) * numbers[4] * World.cameraX / numbers[13];
                    
                    // Wrap particles horizontally around the visible area.
                    if (seg.column / numbers[1] + offset < World.cameraX - numbers[1]) {
                        // Moving by screenWidth + numbers[4] display units sends a particle that
                        // left one side to just beyond the other, which keeps the band filled.
                        seg.column += (GameCanvas2.screenWidth + numbers[4]) * numbers[1];
                    }
                    
                    if (seg.column / numbers[1] + offset > World.cameraX + GameCanvas2.screenWidth + numbers[1]) {
                        seg.column -= (GameCanvas2.screenWidth + numbers[4]) * numbers[1];
                    }
                }
                break;
        }
    }

    /**
     * Must run before initNumbers, which parses the numbersEncoded value set here; the two sheet
     * names are read by the image loads in the static block.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int value = opaque;
        }
        byte[] nameBytes3 = new byte[] {};
        mode3SheetName = decodeString(nameBytes3);
        
        byte[] nameBytes1 = new byte[] {};
        mode1SheetName = decodeString(nameBytes1);
        
        byte[] numsBytes = new byte[] {};
        numbersEncoded = decodeString(numsBytes);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] data) {
        if (opaque != opaque) {
            int value = opaque;
        }
        // Input must hold at least two bytes; n leaves out the trailing checksum pair.
        int n = data.length - 2;
        byte[] buf = new byte[n];
        byte[] key = new byte[] {};
        for (int i = 0; i < n; i++) {
            // Each byte is unmasked with a position term i * 13 and a key entry chosen by one
            // index walk masked to 0..15, and then the key entry at i & 15 is subtracted.
            int idx7 = (i * 7 + 3) & 15;
            int idx16 = i & 15;
            buf[i] = (byte)((data[i] ^ (i * 13) ^ key[idx7]) - key[idx16]);
        }
        
        int checksum = 0;
        for (int i = 0; i < n; i++) {
            // A base-31 rolling hash kept to 16 bits; for buf of {1, 2} it is 1 * 31 + 2 = 33.
            checksum = (checksum * 31 + (buf[i] & 255)) & 65535;
        }
        
        // The stored checksum is big-endian across the final two bytes.
        int expected = ((data[n] & 255) << 8) | (data[n + 1] & 255);
        if (checksum != expected) return "";
        
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Each int is packed big-endian into four chars of the decoded string.
    private static void initNumbers() {
        if (opaque != opaque) {
            int value = opaque;
        }
        String s = numbersEncoded;
        // Characters left over beyond a multiple of four are ignored. Each char must be below 256
        // or its bits overlap the neighbouring byte; chars 0, 0, 1, 44 give 256 + 44 = 300.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
