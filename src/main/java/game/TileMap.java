/*
 * Holds the static state of a tile map and the view window onto it, and the helpers that read and
 * change it. A row-major tileFlags array is looked up from tile or pixel coordinates, and these
 * lookups drive the search helpers that find a usable spot near a point. updateScroll eases the
 * column and row offsets toward the scroll targets, and drawMap uses those offsets to render the
 * level image plus blinking markers for members, the player, world entries and cached points.
 * pauseLoop and releaseWait share lock and redrawPending to park and wake a waiting thread. A set
 * of key predicates and translation tables remap key codes through the shared constants array.
 */
package game;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TileMap {
	private static int decodeKey;

	/**
	 * Divisor that turns pixel coordinates into tile indices; if it is zero, every pixel lookup
	 * throws ArithmeticException, which the readers catch but setFlag, clearFlag, snapToTile and
	 * alignToTile do not.
	 */
	public static byte tileSize;
	private static int scrollY;
	/**
	 * Carries the leftover of the horizontal easing between updateScroll calls; masking with
	 * constants[4] keeps only the part below one whole step.
	 */
	private static int momentumX;
	private static int scrollX;
	/**
	 * Current horizontal scroll offset, moved toward scrollX by updateScroll and applied as a
	 * negative translate in drawMap.
	 */
	private static int columnOffset;
	/**
	 * Last scaled horizontal gap computed by updateScroll; drawMap clamps member markers to the
	 * window that starts here.
	 */
	private static int deltaX;
	private static int deltaY;
	/**
	 * Current vertical scroll offset, eased toward scrollY in the same way as columnOffset.
	 */
	private static int rowOffset;
	private static int momentumY;
	public static int viewWidth;

	public static int mapWidth;

	public static int mapPixelWidth;

	private static Image cursorImage;

	private static Image frameImage;

	private static Image borderImage;

	private static Image borderImage2;

	private static Image cursorImage2;

	private static Image buttonImage;

	public static int mapHeight;

	public static int viewHeight;

	private static short[] previous;

	/**
	 * Colours for the nested border rectangles in drawMap, read at indices 0 up to constants[1]
	 * minus one.
	 */
	private static int[] borderColors;

	/**
	 * Monitor shared by pauseLoop and releaseWait; both must synchronise on it for wait and
	 * notifyAll to be legal.
	 */
	private static Object lock;

	public static int cellSize;

	public static Image levelImage;

	/**
	 * Set by pauseLoop before it waits and cleared by releaseWait, which notifies only while the
	 * flag is set.
	 */
	public static boolean redrawPending;

	/**
	 * Vector of ShortQuad boxes read by moveEntity through an index.
	 */
	public static Vector items;

	public static int mapPixelHeight;

	public static int viewLeft;

	public static int viewTop;

	public static SyncTable currentScreen;

	private static int[] constants;

	public static short animPhase;

	public static SyncTable listener;

	public static byte directionY;

	private static Image[] backImages;

	private static Image[] digitImages;

	/**
	 * Row-major per-tile bit flags, indexed as row * mapWidth + col.
	 */
	public static int[] tileFlags;

	public static char[] charTable;

	/**
	 * Raw chunk bytes by index; loadMapChunk grows it as needed.
	 */
	private static byte[][] mapChunks;

	/**
	 * Index of the last chunk loaded without an exception; stays -1 until loadMapChunk first
	 * succeeds.
	 */
	public static int srvMap = -1;

	private static String borderImage2Name;
	private static String cursorImageName;
	private static String frameImageName;
	private static String borderImageName;
	private static String cursorImage2Name;
	private static String phaseLabel;
	private static String directionLabel;
	private static String coordLabelKey;

	/**
	 * Only the combined index is bounds-checked, so a column past mapWidth reads the start of the
	 * next row. An index outside the array, or a null array, lands in the catch and yields the
	 * constants[152] fallback.
	 */
	private static int flagAt(int col, int row) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		try {
			return tileFlags[(row * mapWidth + col)];
		} catch (Exception e) {
		}
		return constants[152];
	}

	/**
	 * Integer division converts pixels to tiles: with tileSize 16, (40, 35) gives column 2, row 2
	 * and index 2 * mapWidth + 2. Any exception, including a zero tileSize, returns
	 * constants[152].
	 */
	public static final int flagAtPixel(int px, int py) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		try {
			return tileFlags[(py / tileSize * mapWidth + px / tileSize)];
		} catch (Exception e) {
		}
		return constants[152];
	}

	/**
	 * Does its checks only on ticks where MainCanvas.animTick is a multiple of constants[154],
	 * then narrows animPhase through a chain of excluded values and ranges.
	 */
	public static void updateLevelTrigger() {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		if (MainCanvas.animTick % constants[154] == 0)
			if ((animPhase != 0) && (animPhase > constants[3]))
				if (((animPhase < constants[62]) || (animPhase > constants[64])) && (
						(animPhase < constants[114]) || (animPhase > constants[133]))) {
					if ((animPhase != constants[44]) && (animPhase != constants[69]) && (animPhase != constants[70]) &&
							(animPhase != constants[59]) && (animPhase != constants[32]) &&
							(animPhase != constants[33]) && (animPhase != constants[134]) && (
							animPhase != constants[35]) &&
							((animPhase < constants[36]) || (animPhase > constants[39])) &&
							(animPhase != constants[135]))
						if ((
								(animPhase < constants[60]) || (animPhase > constants[16])) &&
								((animPhase < constants[136]) ||
										(animPhase > constants[137])) &&
								(animPhase != constants[31]) &&
								((animPhase < constants[138]) ||
										(animPhase > constants[97]))) {
							if ((animPhase != constants[155]) &&
									(animPhase != constants[67]))
								if ((animPhase != constants[18]) &&
										(animPhase != constants[29]) &&
										(animPhase != constants[141]))
									if (animPhase == constants[24]) {
										if (FixedTrig.randomInRange(
												constants[2], constants[20]) %
												constants[1] == 0);
									}
						}
				}
	}

	/**
	 * Rounds toward zero to a tile edge: with tileSize 16, 37 becomes 32, while -5 becomes 0 and
	 * not -16.
	 */
	public static final int alignToTile(int px) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		return px / tileSize * tileSize;
	}

	/**
	 * Returns the snapped y if the tile there has every bit of constants[1] set. Otherwise it
	 * probes the same column at py - constants[137] + i * constants[114] for i from constants[2]
	 * up to constants[27], skipping probes at or beyond either vertical edge. It returns the first
	 * match, or the snapped y if nothing matches.
	 */
	public static int findFreeSpot(int px, int py) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		py = snapToTile(py);

		if (hasFlag(px, py, constants[1]))
			return py;
		int i = constants[2];
		while (i < constants[27]) {
			int testY = py - constants[137] + i * constants[114];
			if ((testY > 0) && (testY < mapPixelHeight))
				if (hasFlag(px, testY, constants[1])) {
					return testY;
				}
			i++;
		}
		return py;
	}

	public static void releaseWait() {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		// Notifies only when a pauseLoop call has marked itself waiting; otherwise the call does
		// nothing.
		if (redrawPending) {
			redrawPending = constants[2] != 0;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	/**
	 * Any exception, including a null mapChunks or a failing stream, returns before srvMap is
	 * updated, so srvMap changes only after a completed read.
	 */
	public static void loadMapChunk(int idx, InputStream is) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		try {
			// Grows to idx + constants[10] slots, copying the existing references across so
			// earlier chunks keep their indices.
			if (mapChunks.length <= idx) {
				byte[][] newArr = new byte[idx + constants[10]][];
				System.arraycopy(mapChunks, constants[2], newArr, constants[2], mapChunks.length);
				mapChunks = newArr;
			}
			// The buffer is sized from is.available() and filled by one read call.
			mapChunks[idx] = new byte[is.available()];
			is.read(mapChunks[idx]);
		} catch (Exception e) {
			return;
		}
		srvMap = idx;
	}

	/**
	 * Stores the screen rectangle of the map view; drawMap and updateScroll read these fields on
	 * every call.
	 */
	public static void setView(int left, int top, int w, int h) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		viewWidth = w;
		viewHeight = h;
		viewLeft = left;
		viewTop = top;
	}

	/**
	 * Only key codes accepted by isTranslatedKey reach the switch, and each listed literal maps to
	 * one constants entry. Anything else, including an accepted code with no case, gets
	 * constants[132].
	 */
	public static int translateKey(int keyCode) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		if (isTranslatedKey(keyCode)) {
			switch (keyCode) {
			case 91:
				return constants[48];
			case 92:
				return constants[49];
			case 94:
				return constants[115];
			case 95:
				return constants[117];
			case 96:
				return constants[51];
			case 105:
				return constants[104];
			case 106:
				return constants[105];
			case 107:
				return constants[79];
			case 108:
				return constants[80];
			case 114:
				return constants[89];
			case 115:
				return constants[53];
			case 125:
				return constants[85];
			case 126:
				return constants[86];
			case 127:
				return constants[65];
			case 157:
				return constants[158];
			case 158:
				return constants[159];
			case 159:
				return constants[157];
			}
		}
		return constants[132];
	}

	/**
	 * Searches a grid that starts at the snapped point and runs downward in rows of
	 * constants[114], with columns from px - constants[137] in steps of constants[114]. Both
	 * counters run from constants[2] up to constants[7]. A candidate must lie above mapPixelHeight
	 * and more than constants[114] inside both side edges. On success x and y are written to
	 * outXY[constants[2]] and outXY[constants[5]]; on failure outXY is left untouched.
	 */
	public static boolean findClearSpot(int px, int py, int[] outXY) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		py = snapToTile(py);

		if (hasFlag(px, py, constants[1])) {
			outXY[constants[2]] = px;
			outXY[constants[5]] = py;
			return constants[5] != 0;
		}

		int i = constants[2];
		while (i < constants[7]) {
			int testY = py + i * constants[114];

			int j = constants[2];
			while (j < constants[7]) {
				int testX = px - constants[137] + j * constants[114];
				if ((testY < mapPixelHeight) && (testX > constants[114]) && (testX < mapPixelWidth - constants[114]))
					if (hasFlag(testX, testY, constants[1])) {
						outXY[constants[2]] = testX;
						outXY[constants[5]] = testY;
						return constants[5] != 0;
					}
				j++;
			}

			i++;
		}

		return constants[2] != 0;
	}

	/**
	 * Uses the same gate as translateKey but a different table, so the same code can map to
	 * different values. For example, 96 gives constants[51] there and constants[115] here.
	 */
	public static int translateAltKey(int keyCode) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		if (isTranslatedKey(keyCode)) {
			switch (keyCode) {
			case 92:
				return constants[47];
			case 93:
				return constants[48];
			case 95:
				return constants[50];
			case 96:
				return constants[115];
			case 97:
				return constants[117];
			case 106:
				return constants[121];
			case 107:
				return constants[104];
			case 108:
				return constants[105];
			case 109:
				return constants[79];
			case 115:
				return constants[88];
			case 116:
				return constants[89];
			case 126:
				return constants[84];
			case 127:
				return constants[85];
			case 128:
				return constants[86];
			case 158:
				return constants[157];
			case 159:
				return constants[158];
			}
		}
		return constants[132];
	}

	/**
	 * Shows the intro dialog on the caller's thread, then runs LoaderTask on a new thread, so the
	 * call returns before loading finishes.
	 */
	public static void startLoader(int type) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		MainCanvas.showIntroDialog();
		new Thread(new LoaderTask(type)).start();
	}

	/**
	 * Each image is requested only while its field is null, so repeated calls reload nothing that
	 * is already held, and any image still null is requested again next time.
	 */
	static final void loadImages() {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		if (cursorImage == null) {
			cursorImage = MainCanvas.loadImage(cursorImageName);
		}
		if (frameImage == null) {
			frameImage = MainCanvas.loadImage(frameImageName);
		}
		if (borderImage == null) {
			borderImage = MainCanvas.loadImage(borderImageName);
		}
		if (borderImage2 == null) {
			borderImage2 = MainCanvas.loadImage(borderImage2Name);
		}
		if (cursorImage2 == null) {
			cursorImage2 = MainCanvas.loadImage(cursorImage2Name);
		}

		System.gc();
	}

	/**
	 * The target starts at (first, second). A box with a nonzero second whose fourth lies more
	 * than constants[114] above the bottom steps constants[0] past whichever side is nearer the
	 * map's horizontal middle. Other boxes aim at their horizontal centre, just below or above
	 * depending on their vertical half.
	 */
	public static void moveEntity(int idx) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		// Vector.elementAt throws for an idx outside items, and nothing here catches it.
		ShortQuad pos = (ShortQuad) items.elementAt(idx);
		int tx = pos.first;
		int ty = pos.second;

		if ((pos.second != 0) && (pos.fourth < mapPixelHeight - constants[114])) {

			if (pos.third <= mapPixelWidth / constants[1]) {
				tx = pos.third + constants[0];
				ty = pos.fourth;
			} else if (pos.first >= mapPixelWidth / constants[1]) {
				tx = pos.first - constants[0];
				ty = pos.fourth;
			}
		} else if (pos.fourth <= mapPixelHeight / constants[1]) {
			tx = (pos.third + pos.first) / constants[1];
			ty = pos.fourth + constants[114];
		} else if (pos.second >= mapPixelHeight / constants[1]) {
			tx = (pos.third + pos.first) / constants[1] + constants[114];
			ty = pos.fourth - constants[137];
		}
		// These three phases use moveTowards; every other phase uses moveTo.
		if ((animPhase == constants[88]) || (animPhase == constants[89]) || (animPhase == constants[53])) {
			Actor.moveTowards(tx, ty);
		} else {
			Actor.moveTo(tx, ty);
		}
		// The 10 ms pause comes between the move and the server request.
		CommandHandler3.sleep(10L);
		ServerSender.instance().requestB2();
	}

	public static final void drawMap(ScaledGraphics g) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		// Draws nothing unless the canvas is wider than constants[144].
		if (MainCanvas.width > constants[144]) {
			FixedTrig.recenter(g);

			g.translate(viewLeft + constants[5], viewTop + constants[1]);
			g.setColor(constants[2]);
			// Background and border rectangles are drawn before the clip is narrowed, so they sit
			// outside the area the map image later fills.
			g.fillRect(constants[145], constants[145], viewWidth + constants[1], viewHeight);

			g.setClip(constants[145], constants[145], viewWidth + constants[3], viewHeight + constants[3]);

			int i = constants[2];
			while (i < constants[1]) {
				g.setColor(borderColors[i]);
				g.drawRect(i - constants[1], i - constants[1], viewWidth + constants[1] - (i << constants[5]),
						viewHeight - (i << constants[5]));
				i++;
			}
			g.setClip(constants[2], constants[2], viewWidth - constants[1], viewHeight - constants[6]);
			// Scroll only when the map image is larger than the view
			if ((ScaledGraphics.getImageWidth(levelImage) > viewWidth) ||
					(ScaledGraphics.getImageHeight(levelImage) > viewHeight)) {
				g.translate(-columnOffset, -rowOffset);
			}

			g.drawImage(levelImage, constants[2], constants[2], constants[2]);

			int p = constants[2];
			int sx;
			int sy;
			for (; p < Task.members.size(); p++) {
				Actor2 m = (Actor2) Task.members.elementAt(p);
				// Positions are divided by constants[0] to scale world coordinates down to minimap
				// pixels.
				sx = m.posX / constants[0];
				sy = m.posY / constants[0];
				// Member markers are clamped to the window that starts at deltaX and deltaY.
				if (sx < deltaX)
					sx = deltaX;
				if (sy < deltaY)
					sy = deltaY;
				if (sx > deltaX + viewWidth)
					sx = deltaX + viewWidth;
				if (sy > deltaY + viewHeight)
					sy = deltaY + viewHeight;
				// Markers show only on part of each constants[10]-tick cycle, which makes them
				// blink; the player's own marker does not blink.
				if (MainCanvas.animTick % constants[10] < constants[20]) {
					g.setColor(constants[146]);
					g.fillRect(sx - constants[1], sy - constants[1], constants[7], constants[7]);
					g.setColor(
							m.badge == constants[5] ? constants[147]
									: m.badge == constants[1] ? constants[148] : constants[149]);
					g.fillRect(sx - constants[5], sy - constants[5], constants[6], constants[6]);
				}
			}
			sx = Actor.getInstance().posX / constants[0];
			sy = Actor.getInstance().posY / constants[0];
			g.setColor(constants[146]);
			g.fillRect(sx - constants[1], sy - constants[1], constants[7], constants[7]);
			g.setColor(constants[150]);
			g.fillRect(sx - constants[5], sy - constants[5], constants[6], constants[6]);
			if (CommandHandler.sfxFlag) {
				p = constants[2];
				while (p < CommandHandler.cachedTexts.size()) {
					sx = ((Integer) CommandHandler.cachedTexts.elementAt(p)).intValue() / constants[0];
					sy = ((Integer) CommandHandler.markerY.elementAt(p)).intValue() / constants[0];
					if (CommandHandler.selectedMarker == p) {
						g.setColor(constants[146]);
						g.fillRect(sx - constants[1], sy - constants[1], constants[7], constants[7]);
					}
					g.setColor(constants[146]);
					g.fillRect(sx - constants[5], sy - constants[5], constants[6], constants[6]);
					p++;
				}
			}
			p = constants[2];
			while (p < World.entries.size()) {
				Unit4 pc = (Unit4) World.entries.elementAt(p);
				if ((pc.handle != null) && (pc.handle != Actor.getInstance())) {
					sx = pc.handle.posX / constants[0];
					sy = pc.handle.posY / constants[0];
					// World entries are clamped to the scroll offsets instead, and the player's
					// own handle is skipped because it was already drawn.
					if (sx < columnOffset)
						sx = columnOffset;
					if (sy < rowOffset)
						sy = rowOffset;
					if (sx > columnOffset + viewWidth)
						sx = columnOffset + viewWidth;
					if (sy > rowOffset + viewHeight)
						sy = rowOffset + viewHeight;
					if (MainCanvas.animTick % constants[10] < constants[20]) {
						g.setColor(constants[146]);
						g.fillRect(sx - constants[1], sy - constants[1], constants[7], constants[7]);
						g.setColor(constants[151]);
						g.fillRect(sx - constants[5], sy - constants[5], constants[6], constants[6]);
					}
				}
				p++;
			}

			FixedTrig.recenter(g);

			if (MainCanvas.touchMode) {
				g.drawImage(World.minimapIcon, viewLeft - constants[5], viewTop, constants[2]);
				if (CommandHandler.debugOverlay) {
					Fonts.fontLabel.drawStringWithShadow(g, new StringBuilder(phaseLabel).append(animPhase).toString(),
							viewLeft - constants[5], viewTop, constants[2], Fonts.fontDigits);
					// viewTop is advanced in place for each debug line, so the field stays moved
					// after the call until setView sets it again.
					viewTop += constants[0];
					Fonts.fontLabel.drawStringWithShadow(g, new StringBuilder(directionLabel).append(directionY).toString(),
							viewLeft - constants[5], viewTop, constants[2], Fonts.fontDigits);
					viewTop += constants[0];
					Fonts.fontLabel.drawStringWithShadow(g,
							new StringBuilder(coordLabelKey).append(Actor.getInstance().posX).append("-")
									.append(Actor.getInstance().posY).toString(),
							viewLeft - constants[5], viewTop, constants[2], Fonts.fontDigits);
				}
			}
		} else {
			return;
		}
	}

	public static void pauseLoop() {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		// Marks the wait before taking the lock. The 10000 ms timeout ends the wait even if no
		// releaseWait call arrives.
		redrawPending = constants[5] != 0;
		synchronized (lock) {
			try {
				lock.wait(10000L);
			} catch (InterruptedException e) {
			}
		}
	}

	public static boolean isTranslatedKey(int keyCode) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		// Pure membership test against fixed constants entries; it gates both translation tables.
		return ((keyCode == constants[47]) || (keyCode == constants[48]) || (keyCode == constants[49]) ||
				(keyCode == constants[50]) || (keyCode == constants[115]) || (keyCode == constants[117]) ||
				(keyCode == constants[51]) || (keyCode == constants[121]) || (keyCode == constants[104]) ||
				(keyCode == constants[105]) || (keyCode == constants[79]) || (keyCode == constants[80]) ||
				(keyCode == constants[88]) || (keyCode == constants[89]) || (keyCode == constants[53]) ||
				(keyCode == constants[84]) || (keyCode == constants[85]) || (keyCode == constants[86]) ||
				(keyCode == constants[65]) || (keyCode == constants[157]) || (keyCode == constants[158]) ||
				(keyCode == constants[159])) != false;
	}

	public static void releaseTempImage() {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		// Drops the reference before asking for a collection, so the image can be reclaimed if
		// nothing else holds it.
		buttonImage = null;
		System.gc();
	}

	public static boolean isSpecialKey(int keyCode) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		return ((keyCode == constants[5]) || (keyCode == constants[133]) || (keyCode == constants[100])) != false;
	}

	public static boolean isNavKey(int keyCode) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		return ((keyCode == constants[10]) || (keyCode == constants[63]) || (keyCode == constants[44]) || (keyCode == constants[43]) || (keyCode == constants[59]) || (keyCode == constants[15]) || (keyCode == constants[137]) || (keyCode == constants[109]) || (keyCode == constants[156])) != false;
	}

	// Eases the view offsets toward their scroll targets when the map exceeds the view
	public static void updateScroll() {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		// Runs only when the map, measured in cellSize units, is at least as wide or as tall as
		// the view.
		if ((mapWidth * cellSize >= viewWidth) || (mapHeight * cellSize >= viewHeight)) {
			if (rowOffset != scrollY) {
				// Minus binds tighter than shift, so the gap is computed first and then scaled by
				// constants[1]. Each call moves the offset by the momentum shifted right by
				// constants[3] and keeps the masked remainder for the next call, so large gaps
				// close quickly and small ones by single steps.
				deltaY = scrollY - rowOffset << constants[1];
				momentumY += deltaY;
				rowOffset += (momentumY >> constants[3]);
				momentumY &= constants[4];
			}

			if (columnOffset != scrollX) {
				deltaX = scrollX - columnOffset << constants[1];
				momentumX += deltaX;
				columnOffset += (momentumX >> constants[3]);
				momentumX &= constants[4];
			}
		} else {
			return;
		}
	}

	/**
	 * True only when every bit of mask is set on the tile. Out-of-range pixels or a thrown
	 * exception give the constants[2] != 0 result.
	 */
	public static final boolean hasFlag(int px, int py, int mask) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		try {
			return (tileFlags[(py / tileSize * mapWidth + px / tileSize)] & mask) ==

					mask;
		} catch (Exception e) {
		}
		return constants[2] != 0;
	}

	/**
	 * ORs the constants[143] bits into the tile under the pixel. There is no catch here, so an
	 * out-of-range index throws to the caller.
	 */
	public static final void setFlag(int px, int py, int mask) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		tileFlags[(py / tileSize * mapWidth + px / tileSize)] |= constants[143];
	}

	public static final int snapToTile(int py) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		return py / tileSize * tileSize;
	}

	public static void startSecondLoader(int type) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		MainCanvas.showIntroDialog();
		new Thread(new SecondLoaderTask(type)).start();
	}

	/**
	 * ANDs the tile with constants[153]; as with setFlag, an out-of-range pixel throws.
	 */
	public static final void clearFlag(int px, int py, int mask) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		tileFlags[(py / tileSize * mapWidth + px / tileSize)] &= constants[153];
	}

	/**
	 * Returns py unchanged when the tile constants[62] pixels above is free of every
	 * constants[175] bit.
	 */
	public static int findNearestFree(int px, int py) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		if ((flagAtPixel(px, py - constants[62]) & constants[175]) == 0) {
			return py;
		}
		py = snapToTile(py);

		// Search upwards first, then downwards
		int j = constants[114];
		// The upward scan probes at constants[114], then constants[114] + 24, and so on, below
		// constants[176]. A free probe returns py - j + constants[114], a point below the probe
		// itself.
		while (j < constants[176]) {
			int i1 = flagAtPixel(px, py - j);
			if ((py - j > 0) && ((i1 & constants[175]) == 0))
				return py - j + constants[114];
			j += 24;
		}

		j = constants[114];
		// The downward scan uses the same 24-pixel step up to constants[54] and returns the probe
		// position itself. If neither scan finds a free tile, the snapped py is returned.
		while (j < constants[54]) {
			int i1 = flagAtPixel(px, py + j);
			if ((py + j < mapPixelHeight) && ((i1 & constants[175]) == 0))
				return py + j;
			j += 24;
		}
		return py;
	}

	/**
	 * Reads charTable with the same row-major index as flagAt; the char widens to int, and any
	 * exception yields constants[152].
	 */
	private static int glyphAt(int col, int row) {
		int key = decodeKey;
		if (key != decodeKey)
			if (++key == 0);
		try {
			return charTable[(row * mapWidth + col)];
		} catch (Exception e) {
		}
		return constants[152];
	}
}
