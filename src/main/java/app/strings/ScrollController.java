package app.strings;

/**
 * Touch-drag scrolling for a list or grid viewport, with fling inertia,
 * eased movement toward a target offset and tap selection of items.
 */
public final class ScrollController {

	/** Whether the content scrolls along the y axis. */
	private boolean vertical;
	/** True while the viewport is being dragged. */
	private boolean dragging;
	/** Set when a touch began while a fling was still running; such a touch selects nothing. */
	private boolean pinned;
	/** Viewport position on screen. */
	public int viewX, viewY;
	/** Viewport pixel width/height. */
	public int viewWidth, viewHeight;
	/** Item width/height in pixels (also used for cell size in grid mode). */
	public int itemSize;
	/** Number of columns; more than one turns vertical scrolling into grid mode. */
	private int columns;
	/** Scroll offset currently drawn. */
	public int currentX, currentY;
	private int accelX, accelY;
	/** Fixed-point easing accumulators. */
	private int velocityX, velocityY;
	/** Largest allowed scroll offset. */
	private int maxX, maxY;
	/** Remaining fling speed, applied while not dragging. */
	private int flingVelocity;
	/** Index of the item chosen by a tap, or the no-selection marker. */
	private int focusIndex;
	/** Pointer coordinate where the touch began; replaced by a marker once used. */
	private int snapState;
	/** Ticks the current drag has lasted. */
	private int dragTicks;
	/** Recent pointer coordinates along the scroll axis, newest first. */
	private int[] history = new int[constants[0]];

	public static ScrollController instance;

	static {initEncoded();initConstants();}

	public ScrollController() {
		vertical = constants[1] != 0;
	}

	/** Int constant table decoded from {@link #encodedConstants} (4 chars per value). */
	private static int[] constants;

	private static String encodedConstants;

	/**
	 * Sets the viewport, item size, scroll direction and column count, and
	 * computes the largest scroll offset for the given number of items.
	 */
	public final void configure(int numberOfChecks, // total items
			int itemSize, // item width/height
			int viewX, int viewY, int viewWidth, int viewHeight, boolean vertical, int columns) {

		this.viewX = viewX;
		this.viewY = viewY;
		this.itemSize = itemSize;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.vertical = vertical;
		this.columns = columns;

		if (vertical)
			maxY = numberOfChecks * itemSize - viewHeight;
		else
			maxX = numberOfChecks * itemSize - viewWidth;

		if (maxY < 0)
			maxY = constants[2];
		if (maxX < 0)
			maxX = constants[2];

	}

	private static void initEncoded() {
		encodedConstants = //
				decodeConstants(new byte[] {});
	}

	/** Decodes an obfuscated UTF-8 string; returns "" when its checksum does not match. */
	private static String decodeConstants(byte[] data) {

		int n = data.length - 2;
		byte[] key = new byte[] {};

		byte[] result = new byte[n];
		for (int i2 = 0; i2 < n; i2++) {
			result[i2] = (byte) (((data[i2] & 0xFF) ^ ((i2 * 13) & 0xFF) ^ (key[(i2 * 7 + 3) & 0xF] & 0xFF))
					- (key[i2 & 0xF] & 0xFF) & 0xFF);
		}
		int zh = 0;
		for (int i = 0; i < n; i++)
			zh = (zh * 31 + (result[i] & 0xFF)) & 0xFFFF;
		if (zh != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF)))
			return "";
		try {
			return new String(result, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Packs every 4 chars of the decoded string into one big-endian int. */
	private static void initConstants() {

		String enc = encodedConstants;
		int len = enc.length();

		constants = new int[len / 4];
		for (int i = 0; i < constants.length; i++)
			constants[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8)
					| enc.charAt(i * 4 + 3);
	}

	// Restore default scroll state.
	public final void reset() {

		targetX = targetY = constants[2];
		currentX = currentY = constants[2];
		accelX = accelY = constants[2];
		velocityX = velocityY = constants[2];
		maxX = maxY = constants[2];
		viewWidth = viewHeight = constants[2];
	}

	/**
	 * Sets the scroll target so that the item at the given offset is centred,
	 * clamped to the allowed scroll range.
	 */
	public final void setTarget(int selectedItem) {

		if (vertical) {
			targetY = selectedItem - (viewHeight - itemSize) / constants[6];
			if (targetY < 0) {
				targetY = constants[2];
			}
			if (targetY > maxY) {
				targetY = maxY;
				return;
			}
		} else {
			targetX = selectedItem - (viewWidth - itemSize) / constants[6];
			if (targetX < 0)
				targetX = constants[2];
			if (targetX > maxX)
				targetX = maxX;
		}
	}

	/** Clips to the given rectangle and translates by the current scroll offset. */
	public final void applyClippedView(ScaledGraphics g, int x, int y, int width, int height) {

		g.setClip(x, y, width, height - constants[1]);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-currentX, -currentY);
	}

	/** Clips to the viewport and translates by the current scroll offset. */
	public final void applyView(ScaledGraphics g) {

		g.setClip(viewX, viewY, viewWidth, viewHeight - constants[1]);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(-currentX, -currentY);
	}

	/**
	 * Advances fling decay and the easing of the drawn offset toward the target
	 * by one frame. Does nothing while dragging.
	 */
	public final void animate() {

		if (flingVelocity != 0 && !dragging) {
			if (vertical) {
				targetY += flingVelocity / constants[10];
				if (targetY < 0)
					targetY = constants[2];
				else if (targetY > maxY)
					targetY = maxY;
				else
					currentY = targetY;
			} else {
				targetX += flingVelocity / constants[10];
				if (targetX < 0)
					targetX = constants[2];
				else if (targetX > maxX)
					targetX = maxX;
				else
					currentX = targetX;
			}
			flingVelocity = flingVelocity * constants[11] / constants[8];
			if (flingVelocity < constants[10] && flingVelocity > constants[12])
				flingVelocity = constants[2];
		}

		// Fixed-point easing of the drawn offset toward the target.
		if (currentX != targetX && !dragging) {
			accelX = targetX - currentX << constants[6];
			velocityX += accelX;
			currentX += velocityX >> constants[13];
			velocityX &= constants[14];
		}
		if (currentY != targetY && !dragging) {
			accelY = targetY - currentY << constants[6];
			velocityY += accelY;
			currentY += velocityY >> constants[13];
			velocityY &= constants[14];
		}
	}

	/** Scroll offset being approached by easing. */
	private int targetX, targetY;

	/** Handles the touch state of this frame and reports the selection and drag state. */
	public final ScrollResult update() {

		if (vertical) {
			// === VERTICAL AXIS ===

			final int viewX = this.viewX;
			final int viewY = this.viewY;
			final int w = this.viewWidth;
			final int h = this.viewHeight;

			if (GameCanvas2.pointerDownThisFrame) {
				if (!dragging && GameCanvas2.isTouchInRect(viewX, viewY, w, h)) {
					// Touch began inside the viewport: fill the history ring.
					for (int i = constants[2]; i < history.length; i++)
						history[i] = GameCanvas2.pointerY;
					snapState = GameCanvas2.pointerY;
					dragging = constants[1] != 0;
					focusIndex = constants[3];
					pinned = flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
					flingVelocity = constants[2];
				} else if (dragging) {
					dragTicks += constants[1];

					// A press held still long enough selects the item under it.
					if (dragTicks > constants[4] && snapState == GameCanvas2.pointerY && !pinned) {
						snapState = constants[5];
						if (columns > constants[1]) {
							// Grid mode: row and column under the pointer
							final int scrollRow = (targetY + GameCanvas2.pointerY - viewY) / itemSize;

							final int scrollCol = (targetX + GameCanvas2.pointerX - viewX) / itemSize;

							focusIndex = scrollRow * columns + scrollCol;
						} else {
							focusIndex = (targetY + GameCanvas2.pointerY - viewY) / itemSize;
						}
					}

					int dy = GameCanvas2.pointerY - history[constants[2]];
					if (dy != 0 && focusIndex != constants[3]) {
						focusIndex = constants[3];
					}

					for (int histIdx = history.length - constants[1]; histIdx > 0; histIdx--)
						history[histIdx] = history[histIdx - constants[1]];
					history[constants[2]] = GameCanvas2.pointerY;

					targetY -= dy;
					if (targetY < 0)
						targetY = constants[2];
					if (targetY > maxY)
						targetY = maxY;

					// Movement beyond the ends is damped.
					if (currentY < 0 || currentY > maxY)
						dy /= constants[6];

					currentY -= dy;
				}
			}

			int moved = constants[2];

			if (GameCanvas2.touchActive && dragging) {

				final int dragDy = GameCanvas2.pointerY - history[constants[2]];
				GameCanvas2.touchActive = constants[2] != 0;
				if (MathUtil.abs(dragDy) < constants[7] && MathUtil.abs(GameCanvas2.pointerY - snapState) < constants[7]
						&& !pinned) {
					// Tap: stop and select the item under the pointer.
					flingVelocity = constants[2];
					targetY = currentY;
					snapState = constants[5];

					if (columns > constants[1]) {
						final int snapRow = (targetY + GameCanvas2.pointerY - viewY) / itemSize;
						final int snapCol = (targetX + GameCanvas2.pointerX - viewX) / itemSize;
						focusIndex = snapRow * columns + snapCol;
					} else {
						focusIndex = (targetY + GameCanvas2.pointerY - viewY) / itemSize;
					}
					dragTicks = constants[2];
					moved = constants[1];
				} else if (focusIndex != constants[3] && dragTicks > constants[4]) {
					// Released after a held selection.
					dragTicks = constants[2];
					moved = constants[1];
				} else if (focusIndex == constants[3] && !pinned) {
					// Released past an end: ease back; otherwise start a fling.
					if (currentY < 0)
						targetY = constants[2];
					else if (currentY > maxY)
						targetY = maxY;
					else {
						final int currentSignal = GameCanvas2.pointerY - history[constants[2]];
						final int recentTrend = history[constants[2]] - history[constants[1]];
						final int historicalTrend = history[constants[1]] - history[constants[6]];
						int rollingYield = (currentSignal + recentTrend + historicalTrend);
						if (rollingYield > constants[8])
							rollingYield = constants[8];
						else if (rollingYield < constants[9])
							rollingYield = constants[9];
						else
							rollingYield = constants[2];
						flingVelocity = -rollingYield * constants[10];
					}
				}
				dragging = constants[2] != 0;
				dragTicks = constants[2];
				GameCanvas2.touchActive = constants[2] != 0;
			}

			ScrollResult r = new ScrollResult();
			r.focusIndex = focusIndex;
			r.snapped = (moved & 1) != 0;
			r.dragging = dragging;
			return r;

		} else {
			// === HORIZONTAL AXIS ===
			final int viewX = this.viewX;
			final int viewY = this.viewY;
			final int w = this.viewWidth;
			final int h = this.viewHeight;

			if (GameCanvas2.pointerDownThisFrame) {
				if (!dragging && GameCanvas2.isTouchInRect(viewX, viewY, w, h)) {
					// Touch began inside the viewport: fill the history ring.
					for (int i = constants[2]; i < history.length; i++)
						history[i] = GameCanvas2.pointerX;
					snapState = GameCanvas2.pointerX;
					dragging = constants[1] != 0;
					focusIndex = constants[3];
					pinned = flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
					flingVelocity = constants[2];
				} else if (dragging) {
					dragTicks += constants[1];
					// A press held still long enough selects the item under it.
					if (dragTicks > constants[4] && snapState == GameCanvas2.pointerX && !pinned) {
						snapState = constants[5];
						focusIndex = (targetX + GameCanvas2.pointerX - viewX) / itemSize;
					}
					int dx = GameCanvas2.pointerX - history[constants[2]];
					if (dx != 0 && focusIndex != constants[3]) {
						focusIndex = constants[3];
					}

					for (int histIdx = history.length - constants[1]; histIdx > 0; histIdx--)
						history[histIdx] = history[histIdx - constants[1]];
					history[constants[2]] = GameCanvas2.pointerX;

					targetX -= dx;
					if (targetX < 0)
						targetX = constants[2];
					if (targetX > maxX)
						targetX = maxX;
					// Movement beyond the ends is damped.
					if (currentX < 0 || currentX > maxX)
						dx /= constants[6];

					currentX -= dx;
				}
			}

			int moved = constants[2];

			if (GameCanvas2.touchActive && dragging) {
				GameCanvas2.touchActive = constants[2] != 0;

				final int dragDx = GameCanvas2.pointerX - history[constants[2]];
				if (MathUtil.abs(dragDx) < constants[7] && MathUtil.abs(GameCanvas2.pointerX - snapState) < constants[7]
						&& !pinned) {
					// Tap: stop and select the item under the pointer.
					flingVelocity = constants[2];
					targetX = currentX;
					snapState = constants[5];
					focusIndex = (targetX + GameCanvas2.pointerX - viewX) / itemSize;
					dragTicks = constants[2];
					moved = constants[1];
				} else if (focusIndex != constants[3] && dragTicks > constants[4]) {
					// Released after a held selection.
					dragTicks = constants[2];
					moved = constants[1];
				} else if (focusIndex == constants[3] && !pinned) {
					// Released past an end: ease back; otherwise start a fling.
					if (currentX < 0)
						targetX = constants[2];
					else if (currentX > maxX)
						targetX = maxX;
					else {
						final int currentSignal = GameCanvas2.pointerX - history[constants[2]];
						final int recentTrend = history[constants[2]] - history[constants[1]];
						final int historicalTrend = history[constants[1]] - history[constants[6]];
						int rollingYield = (currentSignal + recentTrend + historicalTrend);
						if (rollingYield > constants[8])
							rollingYield = constants[8];
						else if (rollingYield < constants[9])
							rollingYield = constants[9];
						else
							rollingYield = constants[2];
						flingVelocity = -rollingYield * constants[10];
					}
				}
				dragging = constants[2] != 0;
				dragTicks = constants[2];
				GameCanvas2.touchActive = constants[2] != 0;
			}

			ScrollResult result = new ScrollResult();
			result.focusIndex = focusIndex;
			result.snapped = (moved & 1) != 0;
			result.dragging = dragging;
			return result;
		}
	}
}
