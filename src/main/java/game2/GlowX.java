package game2;

/** Picks the fill color for a level; levels from 17 up take their color from a separate table. */
public final class GlowX {

    static boolean big;
    static final int[] levels = {};

    public static void setL(ScaledGraphics g, int[] table, int level) {
        int color;
        if (level >= 17) {
            big = true;
            if (level > 20) level = 20;
            color = levels[level - 17];
        } else {
            big = false;
            color = table[level];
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

    public static boolean entry(Item2 item) {
        big = false;
        return item.isTimed();
    }
}
