/*
 * Runs a field of moving particles of kind 1 or kind 3 as a GameState: the constructor seeds the
 * particles, update moves and recycles them each tick, and render draws them from image strips.
 * Each particle is a Dimension whose width and height hold its position multiplied by offsets[1],
 * divided back whenever it is drawn or tested against the view. The static block decodes the image
 * paths and the constant table, then loads both images; the strips cut from them are static and
 * built only by the first instance of each kind. Fields of any other kind still get particles but
 * update and render ignore them.
 */
package game;

import javax.microedition.lcdui.Image;

public final class ParticleField extends GameState {
    private byte kind = (byte) offsets[0];
    private SynchronizedVector particles;
    private static Image spriteImage;
    private static Image trailImage;
    private static ImageStrip spriteStrip;
    private static ImageStrip trailStrip;
    private int count;

    private static String spriteImagePath;
    private static String trailImagePath;

    private static String numberSource;
    private static int[] offsets;
    private static int guard = 0;

    static {
        // Strings must be decoded before initNumbers reads numberSource and before the image paths
        // below are loaded.
        initStrings();
        initNumbers();
        new Scroller();
        spriteImage = MainCanvas.loadImage(spriteImagePath);
        trailImage = MainCanvas.loadImage(trailImagePath);
    }

    public ParticleField(byte kindParam, boolean isPresent, int countParam) {
        count = offsets[0];
        particles = new SynchronizedVector();
        kind = kindParam;
        count = countParam;

        // For kinds other than 1 the requested countParam is the number of particles created.
        int loopEnd = count;

        switch (kind) {
            case 1:
                // Kind 1 ignores countParam and uses offsets[1] particles.
                count = loopEnd = offsets[1];
                if (trailStrip == null) {
                    // Shared by every kind-1 field; only the first construction builds it.
                    trailStrip = new ImageStrip(trailImage, offsets[2], offsets[1]);
                }
                break;
            case 3:
                if (spriteStrip == null) {
                    spriteStrip = new ImageStrip(spriteImage, offsets[3], offsets[3]);
                }
                break;
            default:
                break;
        }

        // Each particle starts on a grid of offsets[3]-pixel steps across the screen width plus
        // offsets[5], shifted left and up by offsets[4] from the view origin, then scaled by
        // offsets[1].
        for (int i = offsets[0]; i < loopEnd; i++) {
            Dimension d = new Dimension(
                (World.viewX - offsets[4] + FixedTrig.nextRandom((MainCanvas.screenWidth + offsets[5]) / offsets[3]) * offsets[3]) * offsets[1],
                (World.viewY - offsets[4] + FixedTrig.nextRandom(MainCanvas.screenHeight / offsets[3]) * offsets[3]) * offsets[1]
            );
            // margin comes from a range of offsets[6] or offsets[7] depending on kind; render and
            // update later use it as sprite row and depth.
            if (kind == offsets[6]) {
                d.margin = FixedTrig.nextRandom(offsets[6]);
            } else {
                d.margin = FixedTrig.nextRandom(offsets[7]);
            }
            // offset is the animation period, offsets[2] plus a random amount shifted left by
            // offsets[8]; baseValue is seeded from nextRandom(offset) and update wraps it back to
            // offsets[0] once it reaches offset.
            d.offset = offsets[2] + (FixedTrig.nextRandom(offsets[6]) << offsets[8]);
            d.scale = FixedTrig.randomInRange(offsets[9], offsets[10]);
            d.baseValue = FixedTrig.nextRandom(d.offset);
            particles.addElement(d);
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (guard != 0) {
            return;
        }
        // Cancels any current translation so particles are placed in plain screen coordinates,
        // then clips to the screen width and to a height extended by offsets[12] from y
        // offsets[11].
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.setClip(offsets[0], offsets[11], MainCanvas.screenWidth, offsets[12] + MainCanvas.screenHeight);

        switch (kind) {
            case 1:
                for (int i = offsets[0]; i < count; i++) {
                    Dimension d = (Dimension)particles.elementAt(i);
                    // The strip row grows with progress through the period: with offset /
                    // offsets[7] equal to 10 and baseValue 25, row 2 is drawn.
                    int frame = d.baseValue / (d.offset / offsets[7]);
                    int x = d.width / offsets[1] - World.viewX;
                    int y = d.height / offsets[1] - World.viewY;
                    trailStrip.drawCell(frame, x, y, offsets[0], offsets[6], g);
                }
                break;
            case 3:
                for (int i = offsets[0]; i < count; i++) {
                    Dimension d = (Dimension)particles.elementAt(i);
                    // Only particles with a positive margin are drawn, and margin also selects the
                    // sprite row.
                    if (d.margin > 0) {
                        World.refresh();
                        if (Scroller.shared == null) {
                            // Created on demand so posX can be read below.
                            Scroller.shared = new Scroller();
                        }
                        // Parallax scales with the scroller's posX and with offsets[8] - margin,
                        // so particles with different margins shift by different amounts.
                        int parallax = Scroller.shared.posX * (offsets[8] - d.margin) * offsets[4] / offsets[13];
                        int x = d.width / offsets[1] + parallax - World.viewX;
                        int y = d.height / offsets[1] - World.viewY;
                        spriteStrip.drawCell(d.margin, x, y, offsets[8], offsets[0], g);
                    }
                }
                break;
        }
    }

    /**
     * Moves a recycled particle to a random grid cell as the constructor does, but starts it
     * halfHeight above the view top; offset, scale and baseValue are kept.
     */
    private void resetParticle(Dimension d) {
        if (guard != 0) {
            return;
        }
        d.width = (World.viewX - offsets[4] + FixedTrig.nextRandom((MainCanvas.screenWidth + offsets[5]) / offsets[3]) * offsets[3]) * offsets[1];
        d.height = (World.viewY - MainCanvas.halfHeight + FixedTrig.nextRandom(MainCanvas.screenHeight / offsets[3]) * offsets[3]) * offsets[1];
        if (kind == offsets[6]) {
            d.margin = FixedTrig.nextRandom(offsets[6]);
        } else {
            d.margin = FixedTrig.nextRandom(offsets[7]);
        }
    }

    @Override
    public final void update() {
        if (guard != 0) {
            return;
        }
        switch (kind) {
            case 1:
                for (int i = offsets[0]; i < count; i++) {
                    Dimension d = (Dimension)particles.elementAt(i);
                    // Since positions are scaled by offsets[1], this moves the particle down one
                    // pixel per tick and sideways by scale pixels.
                    d.height += offsets[1];
                    d.width += d.scale * offsets[1];
                    // Advances the animation counter and restarts it at offsets[0] at the end of
                    // its period.
                    d.baseValue += offsets[10];
                    if (d.baseValue >= d.offset) {
                        d.baseValue = offsets[0];
                    }
                    // Recycled once it passes a bottom line raised by (offsets[6] - margin) *
                    // offsets[5] pixels, or strays more than half a screen width beyond either
                    // side of the view.
                    if (d.height / offsets[1] > World.viewY + MainCanvas.screenHeight - (offsets[6] - d.margin) * offsets[5] ||
                        d.width / offsets[1] < World.viewX - MainCanvas.halfWidth ||
                        d.width / offsets[1] > World.viewX + MainCanvas.screenWidth + MainCanvas.halfWidth) {
                        // Only particles lower than offsets[14] pixels spawn a Binding, placed at
                        // the particle position plus the view origin, before being reset.
                        if (d.height / offsets[1] > offsets[14]) {
                            int spawnX = d.width / offsets[1] + World.viewX;
                            int spawnY = d.height / offsets[1] + World.viewY;
                            Dimension trailDim = new Dimension(spawnX, spawnY);
                            trailDim.offset = offsets[12];
                            FixedTrig.nextRandom(offsets[7]);
                            new Binding(this, trailDim, spawnX, spawnY);
                        }
                        resetParticle(d);
                    }
                }
                break;
            case 3:
                for (int i = offsets[0]; i < count; i++) {
                    Dimension d = (Dimension)particles.elementAt(i);
                    // Both speeds grow with margin; since + binds tighter than <<, the horizontal
                    // step is (margin + offsets[10]) shifted left by offsets[10].
                    d.height += (d.margin + offsets[10]) * offsets[3];
                    d.width += d.margin + offsets[10] << offsets[10];
                    // Recycled past a margin-dependent bottom line as in kind 1, but with
                    // offsets[15] as the factor.
                    if (d.height / offsets[1] > World.viewY + MainCanvas.screenHeight - (offsets[6] - d.margin) * offsets[15]) {
                        resetParticle(d);
                    }
                    // Wrap particles horizontally around the parallax-shifted view
                    int wrapOffset = World.viewX * (offsets[8] - d.margin) * offsets[4] / offsets[13];
                    // Stepping by screenWidth + offsets[4] pixels keeps each particle within
                    // offsets[1] pixels of the view edges after its depth shift, which uses
                    // World.viewX where render uses the scroller.
                    if (d.width / offsets[1] + wrapOffset < World.viewX - offsets[1]) {
                        d.width += (MainCanvas.screenWidth + offsets[4]) * offsets[1];
                    }
                    if (d.width / offsets[1] + wrapOffset > World.viewX + MainCanvas.screenWidth + offsets[1]) {
                        d.width -= (MainCanvas.screenWidth + offsets[4]) * offsets[1];
                    }
                }
                break;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (guard != 0) {
            return "";
        }
        // The last two bytes are the check value, not payload.
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];

        byte[] keyBytes = new byte[]{};

        for (int j = 0; j < dataLen; j++) {
            byte enc = encoded[j];
            byte keyByte = keyBytes[(j * 7 + 3) & 0xF];
            int result = ((int)enc & 0xFF) ^ (j * 13 & 0xFF) ^ ((int)keyByte & 0xFF);
            // Each byte is XORed with j * 13 and a key byte, then the key byte at j & 0xF is
            // subtracted modulo 256.
            decoded[j] = (byte)((result - ((int)keyBytes[j & 0xF] & 0xFF)) & 0xFF);
        }

        int hash = 0;
        for (int k = 0; k < dataLen; k++) {
            hash = (hash * 31 + ((int)decoded[k] & 0xFF)) & 0xFFFF;
        }

        // Decoded bytes must hash to this big-endian value or the result is the empty string.
        int checkval = (((int)encoded[dataLen] & 0xFF) << 8) | ((int)encoded[dataLen + 1] & 0xFF);
        if (hash != checkval) {
            return "";
        }

        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != 0) {
            return;
        }
        // Each value is decoded on its own, so one checksum mismatch empties only that value.
        spriteImagePath = decodeString(new byte[]{});
        trailImagePath = decodeString(new byte[]{});
        numberSource = decodeString(new byte[]{});
    }

    // Unpacks the constant table, four chars per int.
    private static void initNumbers() {
        if (guard != 0) {
            return;
        }
        String src = numberSource;
        // Groups of four chars become one int; a trailing partial group is dropped.
        int count = src.length() / 4;
        offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = ((int)src.charAt(i * 4) << 24)
                | ((int)src.charAt(i * 4 + 1) << 16)
                | ((int)src.charAt(i * 4 + 2) << 8)
                | (int)src.charAt(i * 4 + 3);
        }
    }
}
