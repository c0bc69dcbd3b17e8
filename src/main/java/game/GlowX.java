/*
 * Chooses a fill color from a level number. Levels 17 and up take an entry from K, capped at 20,
 * and set big; lower levels index the caller's plain array. fill always draws through Glow. fillS
 * draws only while the last level was under 17, and entry clears big.
 */
package game;

public final class GlowX {
  static boolean big;
  static final int[] K = {};

  public static void setL(ScaledGraphics g, int[] plain, int L) {
    int c;
    if (L >= 17) {
      big = true;
      // For example, L=25 is capped to 20 and reads K[3], while L=18 reads K[1].
      if (L > 20) L = 20;
      c = K[L - 17];
    } else {
      big = false;
      c = plain[L];
    }
    Glow.setColor(g, c);
  }

  public static void fill(ScaledGraphics g, int x, int y, int w, int h) {
    Glow.fill(g, x, y, w, h);
  }

  public static void fillS(ScaledGraphics g, int x, int y, int w, int h) {
    if (!big) g.fillRect(x, y, w, h);
  }

  public static boolean entry(Item2 it) {
    big = false;
    return it.isTimed();
  }
}
