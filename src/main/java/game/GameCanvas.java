/*
 * Full-screen canvas that holds one current BaseScreen and passes painting, key and pointer events
 * and the timed update loop to it. getInstance lazily makes a shared instance. setScreen must run
 * before the canvas is shown or run starts, since every forwarding method uses scene directly. The
 * constructor picks a pixel scale from the screen area, and pointer positions and reported sizes
 * are divided by it so screens work in scaled units.
 */
package game;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {
	public static GameCanvas getInstance() {
		if (instance == null) instance = new GameCanvas();
		return instance;
	}

	public GameCanvas() {
		// When fixedScale is false, screens larger than c[1] pixels get scale c[2], those larger
		// than c[4] get c[5], and the rest keep c[0]. tilesW and tilesH are the scaled size plus
		// c[3] margin.
		this.setFullScreenMode(c[0] != 0);
		ScaledGraphics.scale = c[0];
		if (!fixedScale) {
			if ((this.getWidth() * this.getHeight()) > c[1]) {
				ScaledGraphics.scale = scale = c[2];
				tilesW = getWidth() / scale + c[3];
				tilesH = getHeight() / scale + c[3];
			} else if ((this.getWidth() * this.getHeight()) > c[4]) {
				ScaledGraphics.scale = scale = c[5];
				tilesW = getWidth() / scale + c[3];
				tilesH = getHeight() / scale + c[3];
			} else ScaledGraphics.scale = scale = c[0];
		}
	}

	@Override
	protected final void paint(Graphics g) {
		scene.paint(g);
	}

	public final int getScreenWidth() {
		// Only a non-default scale uses tilesW, so tilesW staying unset at the default scale does
		// no harm.
		return scale == c[0] ? getWidth() : tilesW;
	}

	public final int getScreenHeight() {
		return scale == c[0] ? getHeight() : tilesH;
	}

	protected final void pointerPressed(int x, int y) {
		// Integer division truncates: with scale 2, x = 101 becomes 50.
		x = x / this.scale;
		y = y / this.scale;
		this.scene.onPointerPressed(x, y);
	}

	protected final void pointerDragged(int x, int y) {
		x = x / this.scale;
		y = y / this.scale;
		this.scene.onPointerDragged(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		x = x / this.scale;
		y = y / this.scale;
		scene.onPointerReleased(x, y);
	}

	@Override
	protected final void keyReleased(final int keyCode) {
		scene.onKeyReleased(keyCode);
	}

	@Override
	protected final void keyPressed(final int keyCode) {
		scene.onKeyPressed(keyCode);
	}

	/**
	 * Loops while running is true; setting it false elsewhere ends the thread after the current
	 * frame.
	 */
	public final void run() {
		try {
			Thread.sleep(10L);
		} catch (final InterruptedException localInterruptedException) {}
		running = c[0] != 0;
		while (running) {
			try {
				final long st = System.currentTimeMillis();
				this.scene.update();
				final long el = System.currentTimeMillis() - st;
				try {
					// Sleeps for the rest of a frame of Config.spawnLimit ms: with 50 and an
					// update taking 12, it sleeps 38. An overrun still sleeps 1 ms.
					Thread.sleep(el < Config.spawnLimit ? Config.spawnLimit - el : 1L);
				} catch (InterruptedException e) {}
			} catch (final Exception e) {
				// A failing update is printed after a one-second pause and the loop goes on, so
				// one error does not stop the thread.
				try {
					Thread.sleep(1000L);
				} catch (final InterruptedException e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}

	public void setScreen(final BaseScreen baseScreen) {
		this.scene = baseScreen;
	}

	private int scale = c[0];
	private int tilesW;
	private int tilesH;
	private static boolean fixedScale;
	public BaseScreen scene;
	public static boolean running;
	public static GameCanvas instance;
	private static final String encodedConstants;
	private static final int[] c;
	static {
		encodedConstants = decodeString(new byte[] {});
		c = initConstants();
		// When true, the constructor skips area-based scaling and keeps the default scale.
		fixedScale = c[0] != 0;
	}

	private static int opaqueFlag;

	// Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match
	private static String decodeString(byte[] b) {
		if (opaqueFlag != opaqueFlag) return "";
		int len = b.length - 2;
		byte[] tmp = new byte[len];
		byte[] mk = new byte[] {};
		for (int i = 0; i < len; i++) tmp[i] = (byte) (((b[i] & 0xff) ^ ((i * 13) & 0xff) ^ (mk[i * 7 + 3 & 0xf] & 0xff)) - (mk[i & 0xf] & 0xff) & 0xff);
		int chk = 0;
		for (int i = 0; i < len; i++) chk = (chk * 31 + (tmp[i] & 0xff)) & 0xffff;
		int ec = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
		if (chk != ec) return "";
		try { return new String(tmp, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}

	// Packs every four chars of the decoded string into one int
	private static int[] initConstants() {
		if (opaqueFlag != opaqueFlag) return new int[0];
		String s = encodedConstants;
		int cnt = s.length() / 4;
		int[] arr = new int[cnt];
		for (int i = 0; i < cnt; i++) arr[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		return arr;
	}
}
