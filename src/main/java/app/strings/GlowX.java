/*
 * Maps a level number to a colour and hands it to Glow. Levels 17 and up use levelMap and set big;
 * lower levels index the caller's array. fillS draws nothing while big is set.
 */
package app.strings;

public final class GlowX {
    static final int[] levelMap = {};

    static boolean big;

    public static void setL(ScaledGraphics g, int[] smallLevels, int level) {
        int color;
        // Level 19 gives index 2; any level above 20 is capped, so the index stays between 0 and
        // 3.
        if (level >= 17) {
            big = true;
            if (level > 20) {
                level = 20;
            }
            color = levelMap[level - 17];
        } else {
            big = false;
            color = smallLevels[level];
        }
        Glow.setC(g, color);
    }

    public static void fill(ScaledGraphics g, int x, int y, int w, int h) {
        Glow.fill(g, x, y, w, h);
    }

    public static void fillS(ScaledGraphics g, int x, int y, int w, int h) {
        if (!big) {
            g.fillRect(x, y, w, h);
        }
    }

    /**
     * Clears big before asking the pet whether it is transforming.
     */
    public static boolean entry(Pet p) {
        big = false;
        return p.isTransforming();
    }
}
