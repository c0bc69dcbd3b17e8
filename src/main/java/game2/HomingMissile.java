/*
 * Moves and draws missiles that steer toward either an Actor or a LabelRecord, leaving a trail of
 * AnimatedTile effects. Every tuning value comes from the constants table, which the static
 * initializer decodes from an embedded byte table and then uses to fill the frames, spriteIds and
 * angleBounds lookup tables. spawn and spawnHoming build an instance and add it to
 * Scene.background. Each step turns the heading toward the target by a limited amount and moves
 * the missile. When it is close enough or too old, step notifies the target and removes the
 * missile. paint draws a kind-specific animation for friendly missiles, otherwise a sheet region
 * chosen by the shared size.
 */
package game2;

import java.util.Vector;

public final class HomingMissile extends Scene {
	/**
	 * Frame number for each angle bucket; step copies frames[frameIndex] into frame, which paint
	 * uses as a row offset.
	 */
	private static byte[] frames;
	/**
	 * Per-bucket value that step copies into the static spriteId, which paint passes to
	 * drawRegion.
	 */
	private static int[] spriteIds;
	/**
	 * Bucket i covers angles from angleBounds[i] to angleBounds[i + 1] inclusive; step searches
	 * these pairs in order and takes the first match.
	 */
	private static int[] angleBounds;
	private int posX, posY, sourceX, sourceY;
	private int velX, velY;
	private int heading;
	/**
	 * Starting speed; step raises it by constants[21] per tick while it is below constants[20].
	 */
	private short speed = (short) constants[1];
	/**
	 * Chooses the branch in step: constants[3] follows the LabelRecord, 0 follows goal.
	 */
	private int mode;
	private int kind;
	/**
	 * Tick counter; once it exceeds constants[16], the missile finishes even if it is not at the
	 * target.
	 */
	private int age;
	/**
	 * Static, so the trail tiles of all missiles share one list.
	 */
	private static Vector effects = new Vector();
	/**
	 * Static, so it holds the bucket chosen by whichever missile stepped last.
	 */
	private static int spriteId;
	/**
	 * Static and set only by spawn, so a later spawn changes the trail and draw tier of missiles
	 * already in flight.
	 */
	private static int size;
	private boolean active = constants[2] != 0;
	private int frameIndex;
	private int animFrame = constants[3];
	private int frame = constants[2];
	private boolean friendly;
	private Actor goal;
	private LabelRecord target;
	private static String encodedConstants;
	/**
	 * Instance field initializers read this table, which works because the static initializer
	 * finishes before any constructor runs.
	 */
	private static int[] constants;

	private static void initEncoded() {
		encodedConstants = decodeString(new byte[] {
				80, -55, 33, 53, -110, 26, -76, 2, -34, -8,
				-16, 97, 10, 103, -40, -85, -128, 25, -47, 85,
				-94, 74, -27, 119, -114, -56, 32, 116, 42, -73,
				-24, -5, 36, 105, -127, -49, 48, -58, 21, -94,
				-66, 4, 80, -63, -86, -119, 56, 10, 32, -49,
				-79, -97, 2, -31, 69, -110, 110, 78, -128, 17,
				-102, -37, 72, 90, 16, -103, 97, 111, -46, 30,
				117, -62, 14, 56, -80, 33, 74, 54, 93, 41,
				125, 24, -46, -2, 46, 10, -91, 18, -50, 8,
				-32, 117, 58, 119, -88, -70, 70, 41, -63, 15,
				-75, 122, -43, 98, 76, -40, 16, -118, -57, 71,
				-8, -57, 5, 121, -15, -33, -47, -86, 5, 82,
				-78, -88, 64, -38, 71, -105, 8, 26, 40, 73,
				-95, -80, -10, -102, 53, -126, 74, 120, 112, -22,
				16, -25, 88, 42, -116, -103, 81, 127, 19, -54,
				101, -11, -73, 72, -96, 58, -14, 55, 104, 119,
				-5, -23, 1, 80, 104, 58, -107, 34, -4, -83,
				-48, 65, 17, 73, 13, -118, -96, 34, -13, -48,
				-126, 106, -59, -48, 126, -24, 0, -111, -28, -6,
				-56, -38, -112, 96, -31, -17, 82, -69, -11, 66,
				-98, -109, 48, -95, -54, -83, 24, -22, -64, 70,
				-111, -65, 98, -97, 37, -78, 78, -65, 96, -15,
				-70, -23, 40, 58, 48, -68, 65, -113, 50, -31,
				85, -30, 126, 118, -112, 1, 106, -33, 120, 74,
				96, -126, 113, 95, -62, -42, -123, -46, 46, 93,
				-64, 81, 90, -32, -120, -102, 80, 72, 33, 47,
				-110, 84, 67, 2, -34, -8, -82, -54, 10, 103,
				-40, -27, -3, 25, -47, -1, -31, 45, -27, 114,
				-114, 53, 88, -79, -6, -73, 45, -71, -16, 105,
				-128, -88, 114, -70, 20, -105, -66, -104, 79, -121,
				-86, -121, 59, -77, 32, -71, -80, 45, 23, 68,
		});
	}

	/** Decodes the table with a 16-byte key and checks the trailing 16-bit checksum. */
	private static String decodeString(byte[] d) {
		// The last two bytes hold the checksum, so only the bytes before them are decoded.
		int len = d.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int ka = (i * 13) & 0xFF;
			int kb = key[(i * 7 + 3) & 0xF] & 0xFF;
			int kc = key[i & 0xF] & 0xFF;
			// Each output byte is the input XORed with a position term and one key byte, minus a
			// second key byte, kept to 8 bits.
			out[i] = (byte) ((((d[i] & 0xFF) ^ ka ^ kb) - kc) & 0xFF);
		}
		// Rolling hash mod 65536: for decoded bytes 1 and 2, sum becomes 1 and then 1*31+2 = 33,
		// so the stored pair must be 0x00 0x21.
		int sum = 0;
		for (int i = 0; i < len; i++)
			sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		int stored = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
		// On a checksum mismatch or a charset failure, the result is an empty string instead of an
		// exception.
		if (sum != stored)
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initConstants() {
		String s = encodedConstants;
		// Four chars make one big-endian value, and leftover chars are dropped: ten chars give two
		// constants, and chars 0,0,0,5 give 5.
		constants = new int[s.length() / 4];
		for (int i = 0; i < constants.length; i++)
			constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
	}

	static {
		// The decode must come first, because every line below indexes constants.
		initEncoded();
		initConstants();

		spriteId = constants[2];
		frames = new byte[constants[47]];
		frames[constants[2]] = (byte) constants[2];
		frames[constants[3]] = (byte) constants[3];
		frames[constants[10]] = (byte) constants[10];
		frames[constants[5]] = (byte) constants[3];
		frames[constants[14]] = (byte) constants[2];
		frames[constants[12]] = (byte) constants[3];
		frames[constants[48]] = (byte) constants[10];
		frames[constants[23]] = (byte) constants[3];
		frames[constants[30]] = (byte) constants[2];
		frames[constants[49]] = (byte) constants[3];
		frames[constants[0]] = (byte) constants[10];
		frames[constants[50]] = (byte) constants[3];
		frames[constants[32]] = (byte) constants[2];
		frames[constants[51]] = (byte) constants[3];
		frames[constants[22]] = (byte) constants[10];
		frames[constants[18]] = (byte) constants[3];
		frames[constants[15]] = (byte) constants[2];
		frames[constants[35]] = (byte) constants[3];
		frames[constants[52]] = (byte) constants[10];
		frames[constants[53]] = (byte) constants[3];
		frames[constants[28]] = (byte) constants[2];
		frames[constants[54]] = (byte) constants[3];
		frames[constants[55]] = (byte) constants[10];
		frames[constants[45]] = (byte) constants[3];
		frames[constants[56]] = (byte) constants[2];
		spriteIds = new int[constants[15]];
		spriteIds[constants[2]] = constants[2];
		spriteIds[constants[3]] = constants[2];
		spriteIds[constants[10]] = constants[2];
		spriteIds[constants[5]] = constants[23];
		spriteIds[constants[14]] = constants[48];
		spriteIds[constants[12]] = constants[48];
		spriteIds[constants[48]] = constants[48];
		spriteIds[constants[23]] = constants[10];
		spriteIds[constants[30]] = constants[10];
		spriteIds[constants[49]] = constants[5];
		spriteIds[constants[0]] = constants[5];
		spriteIds[constants[50]] = constants[14];
		spriteIds[constants[32]] = constants[12];
		spriteIds[constants[51]] = constants[12];
		spriteIds[constants[22]] = constants[12];
		spriteIds[constants[18]] = constants[3];
		angleBounds = new int[constants[52]];
		angleBounds[constants[2]] = constants[2];
		angleBounds[constants[3]] = constants[18];
		angleBounds[constants[10]] = constants[57];
		angleBounds[constants[5]] = constants[58];
		angleBounds[constants[14]] = constants[59];
		angleBounds[constants[12]] = constants[60];
		angleBounds[constants[48]] = constants[61];
		angleBounds[constants[23]] = constants[62];
		angleBounds[constants[30]] = constants[63];
		angleBounds[constants[49]] = constants[64];
		angleBounds[constants[0]] = constants[65];
		angleBounds[constants[50]] = constants[66];
		angleBounds[constants[32]] = constants[67];
		angleBounds[constants[51]] = constants[68];
		angleBounds[constants[22]] = constants[69];
		angleBounds[constants[18]] = constants[70];
		angleBounds[constants[15]] = constants[71];
		angleBounds[constants[35]] = constants[72];
	}

	private void setHeading(int h) {
		heading = h;
		// The product of speed and the trig value is shifted right by constants[0] to scale it
		// back to position units.
		velX = (speed * TrigMath.cos(h)) >> constants[0];
		velY = (speed * TrigMath.sin(h)) >> constants[0];
	}

	private HomingMissile(int x, int y, boolean isPlayer, short missileSpeed, int kindIndex, int partX, int partY,
			Actor target) {
		mode = constants[2];
		posX = x;
		posY = y;
		friendly = isPlayer;
		kind = kindIndex;
		sourceX = partX;
		sourceY = partY;
		goal = target;
		// A friendly missile takes its heading from animFrame times constants[4]. Otherwise it
		// aims at one of two fixed headings, depending on which side of the target it starts.
		if (friendly) {
			setHeading(animFrame * constants[4]);
			animFrame += constants[3];
			if (animFrame > constants[5])
				animFrame = constants[3];
		} else if (x > target.posX)
			setHeading(constants[6]);
		else
			setHeading(constants[7]);
	}

	private HomingMissile(int x, int y, LabelRecord targetRecord) {
		mode = constants[3];
		posX = x;
		posY = y;
		target = targetRecord;
		// Compares x with the record's height field to choose between the two fixed headings.
		if (x > targetRecord.height)
			setHeading(constants[6]);
		else
			setHeading(constants[7]);
		// Speed, heading and velocity are reset here, so the heading chosen above never survives
		// construction.
		speed = (short) constants[1];
		heading = constants[8];
		velX = (speed * TrigMath.cos(heading)) >> constants[0];
		velY = (speed * TrigMath.sin(heading)) >> constants[0];
	}

	@Override
	public final void step() {
		int dy;
		int dx;
		int heading2;
		// Trail tile type depends on the shared size tier; a size of 0 or less adds no tile.
		if (size > constants[9])
			effects.addElement(new AnimatedTile(posX, posY, constants[10]));
		else if (size > constants[11] && size <= constants[9])
			effects.addElement(new AnimatedTile(posX, posY, constants[12]));
		else if (size > constants[13] && size <= constants[11])
			effects.addElement(new AnimatedTile(posX, posY, constants[14]));
		else if (size > 0 && size <= constants[13])
			effects.addElement(new AnimatedTile(posX, posY, constants[5]));
		// Homing update toward the Actor. age rises here and again in the mode-0 branch, so a
		// missile with a goal ages twice per step.
		if (goal != null) {
			dx = goal.posX - posX;
			dy = goal.posY - (goal.anchor >> constants[3]) - posY;
			age += constants[3];
			// Continues only while the missile is at least constants[15] away on some axis and
			// still inside its lifetime.
			if ((TrigMath.abs(dx) >= constants[15] || TrigMath.abs(dy) >= constants[15]) && age <= constants[16]) {
				heading2 = TrigMath.atan2(dx, dy);
				// Turns only if the bearing is already within constants[4] of the heading or the
				// squared distance exceeds constants[17]. A gap under constants[18] snaps to the
				// bearing; otherwise the heading rotates by constants[18], with the sign and wrap
				// of the gap choosing the direction.
				if (Math.abs(heading2 - heading) < constants[4] || dx * dx + dy * dy > constants[17]) {
					if (Math.abs(heading2 - heading) < constants[18])
						heading = heading2;
					else if ((heading2 - heading >= 0 && heading2 - heading < constants[8])
							|| heading2 - heading < constants[19])
						heading = TrigMath.normalizeAngle(heading + constants[18]);
					else
						heading = TrigMath.normalizeAngle(heading - constants[18]);
				}
				if (speed < constants[20])
					speed += constants[21];
				velX = (speed * TrigMath.cos(heading)) >> constants[0];
				velY = (speed * TrigMath.sin(heading)) >> constants[0];
				// The new position moves by the remaining distance plus velocity, shifted right by
				// constants[0], so each step covers a fraction of the gap plus the heading's push.
				dx += velX;
				dx >>= constants[0];
				posX += dx;
				dy += velY;
				dy >>= constants[0];
				posY += dy;
				// Sprite direction comes from this step's actual displacement, with y negated, not
				// from the heading.
				int angle = TrigMath.atan2(dx, -dy);
				int index = constants[2];
				for (int i = constants[2]; i < angleBounds.length - constants[3]; i++)
					if (angle >= angleBounds[i] && angle <= angleBounds[i + constants[3]]) {
						index = i;
						// A match at or past constants[15] falls back to bucket constants[2], as
						// it does when no bucket matches.
						if (index >= constants[15])
							index = constants[2];
						break;
					}
				frameIndex = index;
				frame = frames[frameIndex];
				spriteId = spriteIds[frameIndex];
			}
		}
		// Reset so that a mode other than 0 and constants[3] moves only by velocity.
		dx = constants[2];
		dy = constants[2];
		if (mode != 0) {
			if (mode == constants[3]) {
				dx = target.height - posX;
				dy = target.width - constants[0] - posY;
				age += constants[3];
				// Arrival within constants[15] on both axes, or timeout, enables the record and
				// removes this missile from Scene.background; the return skips the movement below.
				if ((TrigMath.abs(dx) < constants[15] && TrigMath.abs(dy) < constants[15]) || age > constants[16]) {
					target.enabled = constants[3] != 0;
					Scene.background.removeElement(this);
					return;
				}
			}
		} else {
			dx = goal.posX - posX;
			dy = goal.posY - constants[0] - posY;
			age += constants[3];
			// In these two goal states, the missile also jumps 1/constants[10] of the remaining
			// distance each step.
			if (goal.state == constants[12] || goal.state == constants[22]) {
				posX += (goal.posX - posX) / constants[10];
				posY += (goal.posY - posY) / constants[10];
			}
			if ((TrigMath.abs(dx) < constants[15] && TrigMath.abs(dy) < constants[15]) || age > constants[16]) {
				// On arrival or timeout, passes the source coordinates, side and kind to the goal
				// before removal.
				goal.showChange(sourceX, sourceY, friendly, kind);
				Scene.background.removeElement(this);
				return;
			}
		}
		// Same steering rule as above, but velX and velY are not recomputed here, so the new
		// heading takes effect only where velocity is next rebuilt.
		heading2 = TrigMath.atan2(dx, dy);
		if (Math.abs(heading2 - heading) < constants[4] || dx * dx + dy * dy > constants[17]) {
			if (Math.abs(heading2 - heading) < constants[18])
				heading = heading2;
			else if ((heading2 - heading >= 0 && heading2 - heading < constants[8])
					|| heading2 - heading < constants[19])
				heading = TrigMath.normalizeAngle(heading + constants[18]);
			else
				heading = TrigMath.normalizeAngle(heading - constants[18]);
		}
		dx += velX;
		dx >>= constants[0];
		posX += dx;
		dy += velY;
		dy >>= constants[0];
		posY += dy;
		// Advances every shared trail tile and drops each one whose frame passes constants[5].
		for (int i = constants[2]; i < effects.size(); i++) {
			AnimatedTile tile = (AnimatedTile) effects.elementAt(i);
			tile.advance();
			if (tile.frame > constants[5])
				effects.removeElementAt(i);
		}
	}

	@Override
	public final void paint(ScaledGraphics s) {
		int missileFrame;
		if (friendly) {
			// Friendly missiles cycle sprite frames on the global frame counter, with the period
			// and sprite set chosen by kind. A kind that matches no branch draws nothing.
			missileFrame = GameCanvas2.frameCounter % constants[23];
			if (kind == constants[24]) {
				if (missileFrame < constants[14])
					SpriteCache.drawFrame(s, constants[25], posX, posY, constants[2], constants[5]);
				else
					SpriteCache.drawFrame(s, constants[26], posX, posY, constants[2], constants[5]);
				return;
			}
			if (kind == constants[27]) {
				missileFrame = GameCanvas2.frameCounter % constants[28];
				if (missileFrame < constants[14]) {
					SpriteCache.drawFrame(s, constants[29], posX, posY, constants[2], constants[5]);
				} else if (missileFrame < constants[30])
					SpriteCache.drawFrame(s, constants[31], posX, posY, constants[2], constants[5]);
				else if (missileFrame < constants[32])
					SpriteCache.drawFrame(s, constants[29], posX, posY, constants[2], constants[5]);
				else if (missileFrame < constants[15])
					SpriteCache.drawFrame(s, constants[33], posX, posY, constants[2], constants[5]);
				return;
			}
			if (kind == constants[34]) {
				missileFrame = GameCanvas2.frameCounter % constants[35];
				if (missileFrame < constants[14]) {
					SpriteCache.drawFrame(s, constants[36], posX, posY, constants[2], constants[5]);
				} else if (missileFrame < constants[30])
					SpriteCache.drawFrame(s, constants[37], posX, posY, constants[2], constants[5]);
				else if (missileFrame < constants[32])
					SpriteCache.drawFrame(s, constants[38], posX, posY, constants[2], constants[5]);
				else if (missileFrame < constants[15])
					SpriteCache.drawFrame(s, constants[39], posX, posY, constants[2], constants[5]);
				return;
			}
			if (kind == constants[40]) {
				missileFrame = GameCanvas2.frameCounter % constants[28];
				if (missileFrame < constants[14]) {
					SpriteCache.drawFrame(s, constants[41], posX, posY, constants[2], constants[5]);
				} else if (missileFrame < constants[30])
					SpriteCache.drawFrame(s, constants[31], posX, posY, constants[2], constants[5]);
				else if (missileFrame < constants[32])
					SpriteCache.drawFrame(s, constants[42], posX, posY, constants[2], constants[5]);
				else if (missileFrame < constants[15])
					SpriteCache.drawFrame(s, constants[33], posX, posY, constants[2], constants[5]);
				return;
			}
			if (kind == constants[43] || kind == constants[44]) {
				missileFrame = GameCanvas2.frameCounter % constants[28];
				if (missileFrame < constants[14]) {
					SpriteCache.drawFrame(s, constants[41], posX, posY, constants[2], constants[5]);
				} else if (missileFrame < constants[30])
					SpriteCache.drawFrame(s, constants[31], posX, posY, constants[2], constants[5]);
				else if (missileFrame < constants[32])
					SpriteCache.drawFrame(s, constants[42], posX, posY, constants[2], constants[5]);
				else if (missileFrame < constants[15])
					SpriteCache.drawFrame(s, constants[33], posX, posY, constants[2], constants[5]);
				return;
			}
		} else {
			// Non-friendly missiles draw a sheet region sized by the shared size tier, using the
			// static spriteId. Only the top tier offsets by the current direction frame.
			if (size > constants[9])
				s.drawRegion(World.spriteSheet, constants[2], frame * constants[45], constants[46],
						constants[45], spriteId, posX, posY, constants[2]);
			else if (size > constants[11] && size <= constants[9])
				s.drawRegion(World.spriteSheet, constants[2], constants[2], constants[22],
						constants[22], spriteId, posX, posY, constants[2]);
			else if (size > constants[13] && size <= constants[11])
				s.drawRegion(World.spriteSheet, constants[2], constants[2], constants[30],
						constants[30], spriteId, posX, posY, constants[2]);
			else if (size > 0 && size <= constants[13])
				s.drawRegion(World.spriteSheet, constants[2], constants[2], constants[30],
						constants[30], spriteId, posX, posY, constants[2]);
			// Trail tiles are drawn only in the non-friendly branch; null entries are skipped.
			for (int i = constants[2]; i < effects.size(); i++) {
				AnimatedTile tile = (AnimatedTile) effects.elementAt(i);
				if (tile != null)
					tile.render(s);
			}
		}
	}

	public static void spawn(int x, int y, boolean isPlayer, short missileSpeed, int kindIndex, int partX, int partY,
			Actor target) {
		// Stores the speed argument as the shared size before construction, so the first step
		// already uses it.
		size = missileSpeed;
		Scene.background.addElement(new HomingMissile(x, y, isPlayer, missileSpeed, kindIndex, partX, partY, target));
	}

	public static void spawnHoming(int x, int y, LabelRecord targetRecord) {
		// Leaves size unchanged, so trail and draw tier follow the last spawn call.
		Scene.background.addElement(new HomingMissile(x, y, targetRecord));
	}
}
