/*
 * Moves and draws a list of Point2 particles in one of two styles chosen by kind. Kind 1 drifts
 * down and sideways while cycling an animation counter. Kind 3 falls diagonally with a parallax
 * shift and wraps sideways. The constructor scatters the particles over the view. update() moves
 * them and re-seeds any that leave through placeParticle, and render() draws them from a shared
 * TileStrip. Images, strips and the constant table are static and set up once.
 */
package app.strings;

import javax.microedition.lcdui.Image;

// ============================================================
// ParticleEffect — animated particles of kind 1 or 3, drawn from tile strips
// ============================================================
public final class ParticleEffect extends Screen {

	/**
	 * Kinds other than 1 and 3 match no branch in either switch, so such an effect neither moves
	 * nor draws.
	 */
	private byte kind;
	private int particleCount;
	private SyncVector particles;  // holds Point2 elements
	/**
	 * Each strip is created by the first effect of its kind and reused by every later one.
	 */
	private static TileStrip bubbleStrip;
	private static TileStrip sparkStrip;
	// only read by self-comparison checks that never pass
	private static int opaqueInt;
	/**
	 * Every tuning constant in this class is read from this table, which initNumberTable builds
	 * from numberTableSource.
	 */
	private static int[] numberTable;
	private static String numberTableSource;
	private static Image bubbleImage;
	private static String bubbleImagePath;
	private static Image sparkImage;
	private static String sparkImagePath;

	static {
		// Order matters: initStrings sets the image paths and numberTableSource, which
		// initNumberTable and the image loads below read.
		initStrings();
		initNumberTable();
		new ScrollController();
		sparkImage = GameCanvas2.loadImage(sparkImagePath);
		bubbleImage = GameCanvas2.loadImage(bubbleImagePath);
	}

	/**
	 * @param kind       particle kind (1 and 3 are drawn and moved)
	 * @param unused     flag that is not read
	 * @param count      number of particles (kind 1 always has its own fixed number)
	 */
	public ParticleEffect(byte kind, boolean unused, int count) {
		this.kind = (byte) numberTable[0];
		this.particleCount = numberTable[0];
		this.particles = new SyncVector();
		this.kind = kind;
		this.particleCount = count;

		switch (kind) {
			case 1:
				// Kind 1 ignores the count argument and also overwrites the local count, so the
				// loop below builds exactly numberTable[1] particles, matching particleCount.
				this.particleCount = count = numberTable[1];
				if (bubbleStrip == null)
					bubbleStrip = new TileStrip(bubbleImage, numberTable[2], numberTable[1]);
				break;
			case 3:
				if (sparkStrip == null)
					sparkStrip = new TileStrip(sparkImage, numberTable[3], numberTable[3]);
				break;
		}

		// initial particle scatter
		for (int i = numberTable[0]; i < count; i++) {
			Point2 p = new Point2(
				(GameState.worldX - numberTable[4] + GameMath.nextRandom((GameCanvas2.screenWidth + numberTable[5]) / numberTable[3]) * numberTable[3]) * numberTable[1],
				(GameState.worldY - numberTable[4] + GameMath.nextRandom(GameCanvas2.screenHeight / numberTable[3]) * numberTable[3]) * numberTable[1]);
			if (kind == numberTable[6]) {
				p.depth = GameMath.nextRandom(numberTable[6]);
			}
			else {
				p.depth = GameMath.nextRandom(numberTable[7]);
			}
			// height is the animation period and originX a random phase within it, so the
			// particles do not animate in step.
			p.height = numberTable[2] + (GameMath.nextRandom(numberTable[6]) << numberTable[8]);
			p.width = GameMath.randomRange(numberTable[9], numberTable[10]);
			p.originX = GameMath.nextRandom(p.height);
			particles.addElement(p);
		}
	}

	@Override
	public final void render(ScaledGraphics g) {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		int sx = -g.getTranslateX();
		int sy = -g.getTranslateY();
		g.translate(sx, sy);
		g.setClip(numberTable[0], numberTable[11], GameCanvas2.screenWidth, numberTable[12] + GameCanvas2.screenHeight);
		switch (kind) {
			case 1: { // bubbles
				for (int i = numberTable[0]; i < particleCount; i++) {
					Point2 p = (Point2) particles.elementAt(i);
					// The frame is the counter divided by one step of the period. For example,
					// with a period of 40 split into 4 steps, an originX of 25 gives 25 / 10 =
					// frame 2.
					bubbleStrip.drawFrame(p.originX / (p.height / numberTable[7]), p.x / numberTable[1] - GameState.worldX, p.y / numberTable[1] - GameState.worldY, numberTable[0], numberTable[6], g);
				}
				break;
			}
			case 3: { // sparks
				for (int i = numberTable[0]; i < particleCount; i++) {
					Point2 p = (Point2) particles.elementAt(i);
					// A depth of 0 or less hides the spark until placeParticle gives it a new
					// depth.
					if (p.depth <= 0) continue;
					GameState.updateCamera();
					if (ScrollController.instance == null) ScrollController.instance = new ScrollController();
					// Parallax: the scroll position is scaled by (numberTable[8] - depth), so
					// sparks at different depths shift by different amounts. Depth also picks the
					// strip frame.
					int scrollOffset = ScrollController.instance.currentX * (numberTable[8] - p.depth) * numberTable[4] / numberTable[13] - GameState.worldX;
					sparkStrip.drawFrame(p.depth, scrollOffset + p.x / numberTable[1], p.y / numberTable[1] - GameState.worldY, numberTable[8], numberTable[0], g);
				}
				break;
			}
		}
	}

	/**
	 * Only position and depth are reset, so a recycled particle keeps its drift speed, period and
	 * phase. The vertical start is offset by halfHeight.
	 */
	private void placeParticle(Point2 p) {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		p.x = (GameState.worldX - numberTable[4] + GameMath.nextRandom((GameCanvas2.screenWidth + numberTable[5]) / numberTable[3]) * numberTable[3]) * numberTable[1];
		p.y = (GameState.worldY - GameCanvas2.halfHeight + GameMath.nextRandom(GameCanvas2.screenHeight / numberTable[3]) * numberTable[3]) * numberTable[1];
		if (kind == numberTable[6]) {
			p.depth = GameMath.nextRandom(numberTable[6]);
		}
		else {
			p.depth = GameMath.nextRandom(numberTable[7]);
		}
	}

	@Override
	public final void update() {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		switch (kind) {
			case 1: { // move down with sideways drift, advance animation, recycle when off screen
				for (int i = numberTable[0]; i < particleCount; i++) {
					Point2 p = (Point2) particles.elementAt(i);
					Point2 p2 = p;
					p2.y += numberTable[1];
					p2.x += p2.width * numberTable[1];
					p2.originX += numberTable[10];
					if (p2.originX >= p2.height)
						p2.originX = numberTable[0];
					// Recycle when the particle passes a bottom line raised by (numberTable[6] -
					// depth) * numberTable[5] pixels, or strays more than half a screen past
					// either side.
					if (p2.y / numberTable[1] > GameState.worldY + GameCanvas2.screenHeight - (numberTable[6] - p2.depth) * numberTable[5] || p2.x / numberTable[1] < GameState.worldX - GameCanvas2.halfWidth || p2.x / numberTable[1] > GameState.worldX + GameCanvas2.screenWidth + GameCanvas2.halfWidth) {
						// Only particles below world y numberTable[14] spawn an ExtraPanel from
						// this effect and a new point before being re-placed.
						if (p2.y / numberTable[1] > numberTable[14]) {
							int xl = p2.x / numberTable[1] + GameState.worldX;
							int yt = p2.y / numberTable[1] + GameState.worldY;
							Point2 pp = new Point2(
								xl, 
								yt);
							pp.height = numberTable[12];
							GameMath.nextRandom(numberTable[7]);
							new ExtraPanel(this, pp, xl, yt);
						}
						placeParticle(p2);
						continue;
					}
				}
				break;
			}
			case 3: { // fall with diagonal drift, recycle when off bottom, wrap horizontally
				for (int i = numberTable[0]; i < particleCount; i++) {
					Point2 p = (Point2) particles.elementAt(i);
					Point2 p2 = p;
					// Both steps grow with depth, so deeper sparks fall and drift faster. The
					// shift multiplies by 2 to the power numberTable[10].
					p2.y += (p2.depth + numberTable[10]) * numberTable[3];
					p2.x += (p2.depth + numberTable[10]) << numberTable[10];
					if (p2.y / numberTable[1] > GameState.worldY + GameCanvas2.screenHeight - (numberTable[6] - p2.depth) * numberTable[15])
						placeParticle(p2);
					int scrollOffset = (GameState.worldX * (numberTable[8] - p2.depth) * numberTable[4] / numberTable[13]);
					// A spark off the left edge jumps one screen width plus numberTable[4] to the
					// right, and the next test does the reverse, so sparks wrap instead of being
					// lost.
					if (p2.x / numberTable[1] + scrollOffset < GameState.worldX - numberTable[1])
						p2.x += (GameCanvas2.screenWidth + numberTable[4]) * numberTable[1];
					if (p2.x / numberTable[1] + scrollOffset > GameState.worldX + GameCanvas2.screenWidth + numberTable[1])
						p2.x -= (GameCanvas2.screenWidth + numberTable[4]) * numberTable[1];
				}
				break;
			}
		}
	}

	private static void initStrings() {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		byte[] d0 = {};
		sparkImagePath = decodeString(d0);

		byte[] d1 = {};
		bubbleImagePath = decodeString(d1);

		byte[] d2 = {};
		numberTableSource = decodeString(d2);
	}

	/**
	 * Each of the first blob.length - 2 bytes is XORed with i*13, XORed with a key byte, then
	 * reduced by another key byte, all modulo 256. The last two bytes must equal a big-endian
	 * 16-bit hash of the result (times 31 plus byte). On a mismatch or an encoding failure the
	 * method returns an empty string.
	 */
	private static String decodeString(byte[] blob) {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		int len = blob.length - 2;
		byte[] dec = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int v = blob[i] & 0xFF;
			v = (v ^ (i * 13 & 0xFF)) & 0xFF;
			v = (v ^ (key[(i * 7 + 3) & 15] & 0xFF)) & 0xFF;
			v = (v - (key[i & 15] & 0xFF)) & 0xFF;
			dec[i] = (byte) v;
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = checksum * 31 + (dec[i] & 0xFF);
			checksum &= 0xFFFF;
		}

		if (checksum != (((blob[len] & 0xFF) << 8) | (blob[len + 1] & 0xFF))) {
			return "";
		}

		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Packs each group of four characters into one int, first character highest, and drops any
	 * leftover characters. For example, codes 0, 0, 1, 2 give 258.
	 */
	private static void initNumberTable() {
		if (opaqueInt != opaqueInt) { int copy = opaqueInt; }
		String src = numberTableSource;
		int count = src.length() / 4;
		numberTable = new int[count];
		for (int i = 0; i < count; i++) {
			numberTable[i] = (((((src.charAt(i * 4)) << 24) | ((src.charAt(i * 4 + 1)) << 16)) | ((src.charAt(i * 4 + 2)) << 8)) 
							| (src.charAt(i * 4 + 3)));
		}
	}
}
