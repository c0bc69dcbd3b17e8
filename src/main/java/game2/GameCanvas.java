/*
 * Runs the game's display canvas as a lazily created singleton and hands painting, frame steps and
 * input to whichever AbstractView setScreen last installed. The constructor picks a pixel scale
 * from the screen's area. Pointer handlers divide coordinates by that scale before passing them
 * on, while key events pass unchanged. run loops on the static running flag, calling screen.init
 * once per step and sleeping to pace steps to GameLoop.stepCount milliseconds. screen is used
 * without a null check, so it must be set before the canvas paints, runs or gets input.
 */
package game2;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas implements Runnable
{
    private int cellRows;
    private static int[] intTable;
    /**
     * Current view; it receives every paint, step and input call.
     */
    public AbstractView screen;
    /**
     * Device pixels per logical unit, used to divide pointer coordinates.
     */
    private int scale;
    private static boolean fullScreen;
    /**
     * Logical column count for scaled screens; it stays unset when the scale is the base value.
     */
    private int cellCols;
    private static int unusedFlag;
    /**
     * The run loop keeps going while this is true; clearing it from outside ends the loop after
     * the current step.
     */
    public static boolean running;
    private static String initString;
    public static GameCanvas instance;
    static {
        initStrings();
        initIntTable();
        // fullScreen depends on intTable, so these three statements must keep this order.
        GameCanvas.fullScreen = (GameCanvas.intTable[0] != 0);
    }

    private static void initStrings() {

        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        GameCanvas.initString = decodeString(new byte[0]);
    }
    
    // Packs every four characters of the decoded string into one int.
    private static void initIntTable() {
      
      if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
          final int i2 = GameCanvas.unusedFlag;
      }
      final String initStr = GameCanvas.initString;
      final int len = initStr.length() / 4;
      GameCanvas.intTable = new int[len];
      for (int j = 0; j < len; ++j) {
          GameCanvas.intTable[j] = (initStr.charAt(j * 4) << 24 | (initStr.charAt(j * 4 + 1) << 16 | (initStr.charAt(j * 4 + 2) << 8 | initStr.charAt(j * 4 + 3))));
      }
  }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] enc) {

        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int i2 = GameCanvas.unusedFlag;
        }
        // Everything but the final two bytes is payload, and those two are the expected checksum.
        final int len = enc.length - 2;
        final byte[] out = new byte[len];
        final byte[] kt = {};
        // Reverses the per-byte encoding: XOR with a position term, XOR with one key byte, then
        // subtract another.
        for (int i2 = 0; i2 < len; ++i2) {
            final byte b2 = (byte)(enc[i2] & 0xFF);
            final byte b3 = (byte)(i2 * 13 & 0xFF);
            final byte b4 = (byte)(b2 ^ b3);
            final byte b5 = kt[i2 * 7 + 3 & 0xF];
            final byte b6 = (byte)(b4 ^ b5);
            final byte b7 = (byte)(b6 & 0xFF);
            final byte b8 = kt[i2 & 0xF];
            final byte b9 = (byte)(b7 - (b8 & 0xFF));
            out[i2] = (byte)(b9 & 0xFF);
        }
        // Rolling 16-bit hash, h * 31 + byte masked to 0xFFFF. The bytes 1, 2 give 1 and then 33.
        int h = 0;
        for (int j = 0; j < len; ++j) {
            final int n = h * 31;
            final int b10 = out[j] & 0xFF;
            h = (n + b10 & 0xFFFF);
        }
        final int eh = (enc[len] & 0xFF) << 8 | (enc[len + 1] & 0xFF);
        // A bad checksum or a failed UTF-8 decode gives "" instead of throwing.
        if (h != eh) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    public GameCanvas()
    {
        this.scale = GameCanvas.intTable[0];
        this.setFullScreenMode(GameCanvas.intTable[0] != 0);
        Graphics2.scale = GameCanvas.intTable[0];
        // Outside full-screen mode the scale comes from the pixel area, tested against the larger
        // threshold intTable[1] first and then intTable[4]. The cell counts are size / scale plus
        // intTable[3], where integer division rounds down.
        if (!GameCanvas.fullScreen)
        {
            if (this.getWidth() * this.getHeight() > GameCanvas.intTable[1])
            {
                Graphics2.scale = this.scale = GameCanvas.intTable[2];
                this.cellCols = this.getWidth() / this.scale + GameCanvas.intTable[3];
                this.cellRows = this.getHeight() / this.scale + GameCanvas.intTable[3];
                return;
            }
            if (this.getWidth() * this.getHeight() > GameCanvas.intTable[4])
            {
                Graphics2.scale = this.scale = GameCanvas.intTable[5];
                this.cellCols = this.getWidth() / this.scale + GameCanvas.intTable[3];
                this.cellRows = this.getHeight() / this.scale + GameCanvas.intTable[3];
                return;
            }
            // Below both thresholds it falls back to the base value, so getCellWidth and
            // getCellHeight report the raw canvas size.
            Graphics2.scale = this.scale = GameCanvas.intTable[0];
        }
    }

    /**
     * Returns the raw width at the base scale and the column count from the constructor otherwise.
     */
    public final int getCellWidth()
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        if (this.scale == GameCanvas.intTable[0])
        {
            return this.getWidth();
        }
        return this.cellCols;
    }

    @Override
    protected final void PAINT(final Graphics graphics)
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        this.screen.paint(graphics);
    }

    @Override
    public final void run()
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        try
        {
            // A short pause before the first step.
            Thread.sleep(10L);
        }
        catch (InterruptedException ex) {}
        GameCanvas.running = (GameCanvas.intTable[0] != 0);
        while (GameCanvas.running)
        {
            try {
                // Pacing: if stepCount were 50 and init took 12 ms, the loop sleeps 38 ms. If init
                // took 60 ms it sleeps just 1 ms, so steps never run back to back with no yield.
                final long t1 = System.currentTimeMillis();
                this.screen.init();
                final long diff = System.currentTimeMillis() - t1;
                try {
                    Thread.sleep((diff < GameLoop.stepCount) ? (GameLoop.stepCount - diff) : 1L);
                }
                catch (InterruptedException ex2) {}
            }
            catch (Exception e) {
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    protected final void pointerPressed(int sx, int sy)
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        // Integer division maps device pixels to logical units: at scale 2 a press at (101, 50)
        // becomes (50, 25).
        sx /= this.scale;
        sy /= this.scale;
        this.screen.onPointerPressed(sx, sy);
    }

    protected final void pointerReleased(int sx, int sy)
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        sx /= this.scale;
        sy /= this.scale;
        this.screen.onPointerReleased(sx, sy);
    }

    public final int getCellHeight()
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        if (this.scale == GameCanvas.intTable[0])
        {
            return this.getHeight();
        }
        return this.cellRows;
    }

    /**
     * Key codes pass to the view unchanged; only pointer input is scaled.
     */
    @Override
    protected final void leyReleased(final int key)
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        this.screen.onKeyReleased(key);
    }

    @Override
    protected final void leyPressed(final int key)
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        this.screen.onKeyPressed(key);
    }

    public final void setScreen(final AbstractView screen)
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        this.screen = screen;
    }

    /**
     * Builds the canvas on the first call and returns that same instance afterwards.
     */
    public static GameCanvas getInstance()
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        if (GameCanvas.instance == null)
        {
            GameCanvas.instance = new GameCanvas();
        }
        return GameCanvas.instance;
    }

    protected final void pointerDragged(int sx, int sy)
    {
        if (GameCanvas.unusedFlag != GameCanvas.unusedFlag) {
            final int unused = GameCanvas.unusedFlag;
        }
        sx /= this.scale;
        sy /= this.scale;
        this.screen.onPointerDragged(sx, sy);
    }
}
