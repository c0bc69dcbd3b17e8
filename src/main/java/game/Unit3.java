/*
 * Holds one unit instance's combat numbers and drops, with getters that CommandHandler flags can
 * override. It also draws a timed flash overlay over the unit's sprite. The flash window runs from
 * flashStart for flashDuration milliseconds, and renderFlash resets flashing once the window has
 * passed. Constants come from an int table unpacked at class load.
 */
package game;

// 单位实例（含闪烁效果）。| Unit instance.
public final class Unit3 {
    public UnitType type;
    public short typeId;
    public int attack, defense, range, speed, hp;
    public ItemRef2[] drops;
    public boolean flashing = _numbers[0] != 0;
    public long flashStart;
    public int flashDuration;
    public int spriteHeight;
    /** SyncGate.waitForUpdate waits for it to grow; nothing in the code writes it. */
    public int loadBytes;

    /**
     * While reverseInput is set, every unit reports CommandHandler.cornerTrim instead of its own
     * hp. getRange and getAttack follow the same pattern with their own flags.
     */
    public int getHp() { if (CommandHandler.reverseInput) return CommandHandler.cornerTrim; return hp; }
    /**
     * Inside the flash window it returns the _numbers[7] test; after the window it returns the
     * _numbers[0] test.
     */
    public boolean isFlashing() { if (System.currentTimeMillis() - flashStart < flashDuration) return _numbers[7] != 0; return _numbers[0] != 0; }
    public int getRange() { if (CommandHandler.mirrorFlag) return CommandHandler.slotO; return range; }
    public int getAttack() { if (CommandHandler.forceAttack) return CommandHandler.forcedAttack; return attack; }
    public void renderFlash(int sx, int sy, ScaledGraphics g) {
        SpriteAtlas.drawRegion(g, type.imageId, sx, sy, _numbers[0], LookupTables.groupCount);
        long now = System.currentTimeMillis();
        if (now - flashStart < flashDuration) {
            g.setColor(_numbers[1]);
            if (flashing && MainCanvas.animTick % _numbers[2] > _numbers[3]) g.setColor(_numbers[4]);
            // The overlay's top moves down as time passes: 300 ms into a 600 ms flash gives y = 9,
            // and the height shrinks by the same y. A duration of zero or less never reaches this
            // division, as long as flashStart is not in the future.
            int y = (int) ((now - flashStart) * 18L / flashDuration);
            g.fillRect(sx - _numbers[5], sy - _numbers[5] + y, _numbers[6], _numbers[6] - y);
        } else { flashing = _numbers[0] != 0; }
    }
    private static String _encodedNumbers; static { initEncoded(); }
    /**
     * Must follow the block above, since initNumbers reads the decoded string.
     */
    private static int[] _numbers; static { initNumbers(); }
    private static void initNumbers() {
        String s = _encodedNumbers;
        _numbers = new int[s.length() / 4];
        for (int i = 0; i < _numbers.length; i++) {
            _numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    private static String decodeString(byte[] s) {
        int len = s.length - 2;
        byte[] r = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            r[i] = (byte) (((s[i] & 0xff) ^ ((i * 13) & 0xff) ^ (k[(i * 7 + 3) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff) & 0xff);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (r[i] & 0xff)) & 0xffff;
        }
        if (cs != (((s[len] & 0xff) << 8) | (s[len + 1] & 0xff))) return "";
        try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
    private static void initEncoded() {
        _encodedNumbers = decodeString(new byte[]{-126, 47, -120, -70, 30, 125, -39, 3, -88, 63, 120, 86, -46, -48, -26, -114, 82, -77, 52, -90, 46, -8, -34, 9, -8, 15, -88, -110, 34, 0, -42, -33, -55, -69});
    }
}
