/*
 * Moves and draws small animated particles that live in World.flakes and take themselves out of
 * that list when done. The three-argument constructor makes one particle that rises above its
 * spawn point and then homes in on an Actor. The two-argument constructor makes a group whose
 * particles climb while swaying between bounds around a home column. The state field picks which
 * of these paths update and paint follow, and every tuning value comes from the table c built in
 * the static block.
 */
package game;

public final class Flake {
	public Flake(int pX, int pY, Actor tgt) {
		this.x = pX;
		this.y = pY;
		this.homeX = pX;
		// homeY is the height the particle rises to: the spawn y minus a random amount and a fixed
		// offset.
		this.homeY = pY - (FixedTrig.nextRandom(c[0]) + c[1]);
		// state and phase start at the same entry, the value update and paint test for the homing
		// path; phase moves to c[3] once the rise ends.
		this.state = c[2];
		this.phase = c[2];
		this.t = tgt;
	}

	public Flake(int pX, int pY) {
		// Only this constructor fills xs, ys and dirs, the parallel per-particle arrays the group
		// path loops over.
		this.state = c[3];
		this.phase = c[2];
		this.homeX = pX;
		this.homeY = pY;
		xs = new int[c[4]];
		ys = new int[xs.length];
		dirs = new int[xs.length];
		this.timer = c[5];
		for (int i = c[6]; i < xs.length; i++) {
			xs[i] = FixedTrig.randomInRange(pX - c[1], pX + c[1]);
			ys[i] = pY - c[7];
			// Indices where i % c[3] is zero start with c[2], the rest with c[8], which update
			// treats as moving toward smaller x.
			dirs[i] = i % c[3] == 0 ? c[2] : c[8];
		}
	}

	public void paint(ScaledGraphics g) {
		if (this.state == c[2]) {
			// Where animTick falls in its cycle picks one of two sprite regions, giving a
			// two-frame flicker.
			if (MainCanvas.animTick % c[4] > c[3]) SpriteAtlas.drawRegion(g, c[14], this.x, this.y, c[6], c[9]);
			else SpriteAtlas.drawRegion(g, c[15], this.x, this.y, c[6], c[9]);
		} else {
			for (int i = c[6]; i < xs.length; i++) {
				if (MainCanvas.animTick % c[4] > c[3]) SpriteAtlas.drawRegion(g, c[14], xs[i], ys[i], c[6], c[9]);
				else SpriteAtlas.drawRegion(g, c[15], xs[i], ys[i], c[6], c[9]);
			}
		}
	}

	public void update() {
		if (this.state == c[2]) {
			if (this.t == null) {
				World.flakes.removeElement(this);
				return;
			}
			if (this.phase == c[2]) {
				// Rise up to the home height, then start homing in on the target
				if (this.y > this.homeY) {
					this.y -= c[3];
					// x wobbles by c[2] minus animTick mod c[9] on each step of the climb.
					this.x += c[2] - (MainCanvas.animTick % c[9]);
				} else this.phase = c[3];
				// The timer is reset on every rise step, so the countdown only runs once homing
				// has begun.
				this.timer = c[10];
				return;
			}
			this.timer -= c[2];
			// Each step closes a fraction of the remaining gap, so the approach slows near the
			// target; with a divisor of 4, a gap of 40 moves 10. Integer division means a gap
			// smaller than the divisor gives no step.
			if (FixedTrig.abs(this.t.posX - this.x) >= c[11] && FixedTrig.abs(this.t.posY - this.y) >= c[11]) {
				this.x += (this.t.posX - this.x) / c[7];
				this.y += (this.t.posY - this.y) / c[7];
			} else {
				this.x += (this.t.posX - this.x) / c[12];
				this.y += (this.t.posY - this.y) / c[12];
			}
			// After the timer goes negative the particle is pinned to the target, raised by delay
			// / c[3], and is removed once the timer drops below c[13].
			if (this.timer < 0) {
				this.x = this.t.posX;
				this.y = this.t.posY - this.t.delay / c[3];
				if (this.timer < c[13]) {
					World.flakes.removeElement(this);
					return;
				}
			} else if (FixedTrig.abs(this.t.posX - this.x) < c[7] && FixedTrig.abs(this.t.posY - this.y) < c[7]) {
				World.flakes.removeElement(this);
				return;
			}
		} else if (this.state == c[3]) {
			for (int i = c[6]; i < xs.length; i++) {
				// The climb speed changes with animTick, since ys drops by animTick mod c[4].
				ys[i] -= MainCanvas.animTick % c[4];
				if (dirs[i] == c[8]) xs[i] -= c[2];
				else xs[i] += c[2];
				// Reversing at homeX ± c[1] keeps each particle inside the band it spawned in.
				if (xs[i] <= homeX - c[1] || xs[i] >= homeX + c[1]) dirs[i] = -dirs[i];
				// The whole group goes once any particle's y falls below 0; the loop still
				// finishes this call.
				if (ys[i] < 0) World.flakes.removeElement(this);
			}
		}
	}

	private int x, y;
	private Actor t;
	private int homeX, homeY;
	private int phase;
	private int timer;
	private int[] xs;
	private int[] ys;
	private int[] dirs;
	private int state;
	private static final String encodedConstants;
	private static final int[] c;
	static {
		encodedConstants = decodeString(new byte[] {});
		c = initConstants();
	}
	private static int opaqueFlag;

	// Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match
	private static String decodeString(byte[] b) {
		if (opaqueFlag != opaqueFlag) return "";
		// The last two input bytes are a big-endian checksum, not payload.
		int len = b.length - 2;
		byte[] tmp = new byte[len];
		byte[] mk = new byte[] {};
		for (int i = 0; i < len; i++) tmp[i] = (byte) (((b[i] & 0xff) ^ ((i * 13) & 0xff) ^ (mk[i * 7 + 3 & 0xf] & 0xff)) - (mk[i & 0xf] & 0xff) & 0xff);
		int chk = 0;
		// 16-bit rolling hash, chk * 31 plus each byte.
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
		// Each char fills one byte position of the int; chars past the last full group of four are
		// dropped.
		for (int i = 0; i < cnt; i++) arr[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		return arr;
	}
}
