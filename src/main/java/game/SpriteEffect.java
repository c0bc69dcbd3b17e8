/*
 * Short sprite animations kept in GameState.idleTrigger: each static factory builds an effect from
 * a World.effectLayers entry and adds it to that list, either at a fixed point or attached to an
 * Actor. A nonzero expireAt selects timed mode, where frames cycle until the deadline passes;
 * otherwise loopsLeft counts whole passes through the frames. update advances the frame and
 * removes the effect when it finishes or its target has left World.actors, and render draws the
 * current frame at the position plus that frame's offset.
 */
package game;

public final class SpriteEffect
        extends GameState {
    /**
     * Its waypoints are the frames: cellX and cellY give the draw offset and segmentLength the
     * atlas region.
     */
    private RouteList animation;

    private int frameIndex;

    /**
     * When set, render copies this actor's position each frame; null keeps x and y fixed.
     */
    private Actor target;
    /**
     * Zero means loop-count mode; otherwise the time in milliseconds at which a timed effect ends.
     */
    private long expireAt;
    private static String numstr;
    // Numeric constants unpacked from numstr, four chars per int.
    private static int[] klen;
    private int x;
    private int y;



    // Opaque value; the checks against itself never succeed.
    private static int opaqueFlag = 0;
    /**
     * Multiplies the frame's horizontal offset and selects the draw transform in render.
     */
    private int direction = klen[0];
    private short loopsLeft;

    static {
        initStrings();
        initNumbers();
    }

    public SpriteEffect() {
        this.loopsLeft = (short) klen[1];
        this.expireAt = 0L;
    }

    public static void startFollowing(int sprite, Actor player, int durationSeconds) {
        SpriteEffect fx = new SpriteEffect();
        fx.animation = World.effectLayers[sprite];
        fx.target = player;
        // Duration is scaled by a constant so it can be added to currentTimeMillis.
        fx.expireAt = System.currentTimeMillis() + (long) (durationSeconds * klen[2]);
        GameState.idleTrigger.addElement(fx);
    }

    public static void startAt(int sprite, int x, int y, int loops) {
        SpriteEffect fx = new SpriteEffect();
        fx.animation = World.effectLayers[sprite];
        fx.x = x;
        fx.y = y;
        fx.loopsLeft = (short) loops;
        GameState.idleTrigger.addElement(fx);
    }

    @Override
    public final void update() {
        if (this.expireAt != 0L) {
            this.frameIndex += klen[0];
            // Timed effects wrap to the start frame and keep cycling until the deadline passes.
            if (this.frameIndex >= this.animation.waypoints.length) {
                this.frameIndex = klen[1];
            }
            if (System.currentTimeMillis() - this.expireAt > 0L) {
                // Removing an effect whose animation count equals a constant also sets
                // MainCanvas.flashActive from another constant.
                if (this.animation.count == klen[5]) {
                    MainCanvas.flashActive = (klen[1] != 0);
                }
                GameState.idleTrigger.removeElement(this);
            }
        } else {
            this.frameIndex += klen[0];
            if (this.frameIndex >= this.animation.waypoints.length) {
                // loopsLeft drops by a constant step after each full pass; once it reaches zero or
                // below the effect is removed, otherwise playback restarts from the first frame.
                this.loopsLeft = (short) (this.loopsLeft - klen[0]);
                if (this.loopsLeft <= 0) {
                    if (this.animation.count == klen[5]) {
                        MainCanvas.flashActive = (klen[1] != 0);
                    }
                    GameState.idleTrigger.removeElement(this);
                } else {
                    this.frameIndex = klen[1];
                }
            }
        }
        // Drop effects whose target has left the scene.
        if (MainCanvas.animTick % klen[6] == 0 && this.target != null &&
                this.target != Actor.getInstance() &&
                !World.actors.contains(this.target)) {
            // The membership test runs only on ticks where animTick is a multiple of a constant,
            // the local player's actor is never dropped this way, and effects with no target are
            // unaffected.
            GameState.idleTrigger.removeElement(this);
        }
    }

    public static void addWithDirection(int sprite, int x, int y, int loops, byte direction) {
        SpriteEffect fx = new SpriteEffect();
        fx.animation = World.effectLayers[sprite];
        fx.x = x;
        fx.y = y;
        fx.loopsLeft = (short) loops;
        fx.direction = direction;
        GameState.idleTrigger.addElement(fx);
    }

    public static void addFollowing(int sprite, Actor player, int loops) {
        SpriteEffect fx = new SpriteEffect();
        fx.animation = World.effectLayers[sprite];
        fx.target = player;
        fx.loopsLeft = (short) loops;
        GameState.idleTrigger.addElement(fx);
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Following effects track the actor by copying its position into x and y at each draw.
        if (this.target != null) {
            this.x = this.target.posX;
            this.y = this.target.posY;
        }
        int drawX = this.x + this.animation.waypoints[this.frameIndex].cellX * this.direction;
        int drawY = this.y + this.animation.waypoints[this.frameIndex].cellY;
        // Drawing is skipped when MainCanvas.isInsideButtonArea rejects the computed point.
        if (MainCanvas.isInsideButtonArea(drawX, drawY)) {
            SpriteAtlas.drawRegion(g, this.animation.waypoints[this.frameIndex].segmentLength, drawX, drawY, (this.direction == klen[0] ? klen[1] : klen[3]), klen[4]);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] src) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int len = src.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[0];

        int i;
        for (i = 0; i < len; ++i) {
            data[i] = (byte) ((src[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
        }

        int cs = 0;

        int chk;
        for (chk = 0; chk < len; ++chk) {
            cs = (cs * 31 + (data[chk] & 255)) & '\uffff';
        }

        chk = (src[len] & 255) << 8 | src[len + 1] & 255;
        if (cs != chk) {
            return "";
        } else {
            try {
                return new String(data, 0, len, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = numstr;
        int n = s.length() / 4;
        klen = new int[n];
        for (int i = 0; i < n; ++i) {
            klen[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        numstr = decodeString(new byte[0]);
    }
}
