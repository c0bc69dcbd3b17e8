/*
 * Turns global pointer input into scroll motion and item selection for one list viewport.
 * setGeometry stores the viewport, item size and scroll limit, and must come before selection,
 * because itemSize is a divisor there. Each frame, computeState reads GameCanvas2's static pointer
 * fields, moves targetX/Y and currentX/Y while dragging, decides on tap, long press or fling when
 * the pointer is released, and returns a fresh ScrollState. animate then moves the target by any
 * fling and eases current toward target. applyCurrent translates drawing by current. When
 * horizontal is set, all scrolling runs along Y; otherwise it runs along X.
 */
package game2;

/**
 * Scroll controller for list screens.
 *
 * <p>Keeps the target and current scroll positions, fling momentum and drag state.
 * It reads the global pointer state directly and reports the item selected by a tap
 * or a long press.</p>
 */
public final class Scroller {

    public static Scroller shared;

    private static String encodedConstants;
    /**
     * Entries are always used by position, so each use depends on which index it reads; the table
     * is built once, in the static block.
     */
    private static int[] constants;
    
    static {
        initEncoded();
        initConstants();
    }
    
    /**
     * Each byte is combined with a value from its position and two key bytes picked by masked
     * indices. The result is kept only if a 16-bit rolling hash (times 31 per byte) matches the
     * last two input bytes read big-endian; otherwise the string is empty.
     */
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] keyBytes = new byte[]{};
        for (int i = 0; i < len; i++) {
            int a = data[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = keyBytes[(i * 7 + 3) & 0xF] & 0xFF;
            int d = keyBytes[i & 0xF] & 0xFF;
            decoded[i] = (byte) ((a ^ b ^ c) - d);
        }
        int expectedCheck = 0;
        for (int i = 0; i < len; i++) {
            expectedCheck = (expectedCheck * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int storedCheck = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (expectedCheck != storedCheck) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    private static void initConstants() {
        String s = encodedConstants;
        int numConsts = s.length() / 4;
        constants = new int[numConsts];
        for (int i = 0; i < numConsts; i++) {
            constants[i] = (s.charAt(i * 4) << 24) |
                           (s.charAt(i * 4 + 1) << 16) |
                           (s.charAt(i * 4 + 2) << 8) |
                           s.charAt(i * 4 + 3);
        }
    }
    
    private static void initEncoded() {
        byte[] enc = new byte[] {};
        encodedConstants = decodeString(enc);
    }

    // ----------------------------------------------------------------
    // Configuration (set by setGeometry)
    // ----------------------------------------------------------------
    public int originX, originY;
    /**
     * right and bottom are a width and a height, not edge coordinates: they go straight into
     * setClip and the press hit test as extents.
     */
    public int right, bottom;
    public int itemSize;
    private boolean horizontal;
    private int columns;
    /**
     * Upper limits for targetX/targetY; the lower limit is 0 in every clamp. setGeometry
     * recomputes only the limit of the scrolling axis.
     */
    private int maxX, maxY;

    // ----------------------------------------------------------------
    // Scroll position state
    // ----------------------------------------------------------------
    private int targetX, targetY;
    /**
     * What applyCurrent translates by. During a drag this can leave 0..max, and animate later
     * eases it back toward the clamped target.
     */
    public int currentX, currentY;
    /**
     * Fixed-point accumulators: animate adds the shifted target gap, moves current by the
     * shifted-down amount, and keeps only the bits selected by constants[14] for the next frame.
     */
    private int velocityX, velocityY;
    private int deltaX, deltaY;
    /**
     * Each fling frame moves the target by flingVelocity / constants[10]. On release it is set to
     * a clamped step multiplied by constants[10].
     */
    private int flingVelocity;

    // ----------------------------------------------------------------
    // Drag interaction state
    // ----------------------------------------------------------------
    private boolean tracking;
    /**
     * Slot 0 holds the newest pointer coordinate, and older samples move toward the end on each
     * drag frame. The release fling reads slots 0, 1 and constants[6], so that index must be below
     * constants[0].
     */
    private int[] touchHistory = new int[constants[0]];
    /**
     * Starts as the press coordinate. After a selection fires it becomes constants[5], so later
     * equality and distance checks compare against that value.
     */
    private int lastTouch;
    /**
     * constants[3] means no selection. Each press resets to it, and so does any movement during a
     * drag.
     */
    private int selectedIndex;
    /**
     * Grows by constants[1] on each tracked call and is compared against constants[4] to detect a
     * long press.
     */
    private int holdTime;
    /**
     * When set for a touch, tap selection, hold selection and a new fling are all skipped. This
     * lets a press that interrupted a fling just stop it.
     */
    private boolean pinned;

    public Scroller() {
        // Only the axis flag is derived here; layout fields stay at defaults until setGeometry.
        horizontal = (constants[1] != 0);
    }

    /**
     * Configures the scroller for a new list layout and recomputes the scroll limit
     * of the scrolling axis.
     *
     * <p>It does not reset the in-progress drag / fling state.</p>
     */
    public void setGeometry(int itemCount, int itemSizePx, int originXPx, int originYPx,
                             int viewportWidth, int viewportHeight,
                             boolean isHorizontal, int cols) {
        originX = originXPx;
        originY = originYPx;
        itemSize = itemSizePx;
        right = viewportWidth;
        bottom = viewportHeight;
        horizontal = isHorizontal;
        columns = cols;

        if (horizontal) {
            // Content length is itemCount * itemSize no matter what columns is. For example, 12
            // items of 50 px in a 480 px viewport give 600 - 480 = 120.
            maxY = (itemCount * itemSize) - viewportHeight;
        } else {
            maxX = (itemCount * itemSize) - viewportWidth;
        }

        // Both limits are checked, including the one that was not recomputed. Content shorter than
        // the viewport makes the limit constants[2].
        if (maxY < 0) maxY = constants[2];
        if (maxX < 0) maxX = constants[2];
    }

    /**
     * Resets target and current positions, interpolation state, scroll limits and
     * viewport size.
     */
    public void reset() {
        targetX = constants[2];
        targetY = constants[2];
        currentX = constants[2];
        currentY = constants[2];
        deltaX = constants[2];
        deltaY = constants[2];
        velocityX = constants[2];
        velocityY = constants[2];
        maxX = constants[2];
        maxY = constants[2];
        right = constants[2];
        bottom = constants[2];
    }

    /**
     * Sets the target scroll offset from the given content position, clamped to the
     * scroll range.
     *
     * @param focusedIndex position in content coordinates
     */
    public void setTarget(int focusedIndex) {
        if (horizontal) {
            // Offsets the position back by (viewport extent - item size) / constants[6], so the
            // item lands that far from the viewport start. The clamps keep the result within
            // 0..max.
            targetY = focusedIndex - (bottom - itemSize) / constants[6];
            if (targetY < 0) targetY = constants[2];
            if (targetY > maxY) targetY = maxY;
        } else {
            targetX = focusedIndex - (right - itemSize) / constants[6];
            if (targetX < 0) targetX = constants[2];
            if (targetX > maxX) targetX = maxX;
        }
    }

    /**
     * Clips the graphics to the viewport and translates it by the current scroll position.
     */
    public void applyCurrent(ScaledGraphics g) {
        // The clip height is reduced by constants[1]. The first translate removes the offset g
        // reports, so the scroll translation starts from there instead of adding to it.
        g.setClip(originX, originY, right, bottom - constants[1]);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-currentX, -currentY);
    }

    public void applyTransform(ScaledGraphics g, int x, int y, int w, int h) {
        // Same as applyCurrent, but clips to the rectangle passed in instead of the configured
        // viewport.
        g.setClip(x, y, w, h - constants[1]);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-currentX, -currentY);
    }

    /**
     * Advances by one frame: applies fling momentum to the target position and
     * interpolates the current position toward {@code targetX/Y}.
     */
    public void animate() {
        // Fling momentum
        if (flingVelocity != 0 && !tracking) {
            // While the target stays in range, current is set to it directly, so the fling skips
            // easing. At an edge only the target is clamped, and the interpolation below eases
            // current there.
            if (horizontal) {
                targetY += flingVelocity / constants[10];
                if (targetY < 0) {
                    targetY = constants[2];
                } else if (targetY > maxY) {
                    targetY = maxY;
                } else {
                    currentY = targetY;
                }
            } else {
                targetX += flingVelocity / constants[10];
                if (targetX < 0) {
                    targetX = constants[2];
                } else if (targetX > maxX) {
                    targetX = maxX;
                } else {
                    currentX = targetX;
                }
            }

            // Decays after the move. Once the value falls strictly between constants[12] and
            // constants[10], it is set to constants[2] and the fling stops.
            flingVelocity = (flingVelocity * constants[11]) / constants[8];
            if (flingVelocity < constants[10] && flingVelocity > constants[12]) {
                flingVelocity = constants[2];
            }
        }

        // Interpolate X
        if (currentX != targetX && !tracking) {
            // The gap is scaled up and added to the velocity accumulator, and only the part above
            // constants[13] bits moves current. Small gaps therefore build up over several frames
            // before current moves.
            deltaX = (targetX - currentX) << constants[6];
            velocityX += deltaX;
            currentX += velocityX >> constants[13];
            velocityX &= constants[14];
        }

        // Interpolate Y
        if (currentY != targetY && !tracking) {
            deltaY = (targetY - currentY) << constants[6];
            velocityY += deltaY;
            currentY += velocityY >> constants[13];
            velocityY &= constants[14];
        }
    }

    /**
     * Updates drag / fling state from the current pointer state and returns a snapshot.
     *
     * <p>Pointer interaction is mostly implemented by directly reading
     * {@link GameCanvas2#pointerX}/{@link GameCanvas2#pointerY} and mutating the canvas
     * global {@link GameCanvas2#pointerHeld} flag.</p>
     *
     * @return snapshot of the current drag selection/animation state
     */
    public ScrollState computeState() {
        // Local copies of the viewport rectangle, used for the press hit test.
        int sx = originX;
        int sy = originY;
        int w = right;
        int h = bottom;

        if (horizontal) {
            if (GameCanvas2.pointerActive) {
                // A press counts only inside the viewport when no touch is being tracked. Filling
                // every history slot with the press coordinate keeps samples from an earlier touch
                // out of the release fling.
                if (!tracking && GameCanvas2.pressWithinArea(sx, sy, w, h)) {
                    for (int i = constants[2]; i < touchHistory.length; i++) {
                        touchHistory[i] = GameCanvas2.pointerY;
                    }
                    lastTouch = GameCanvas2.pointerY;
                    tracking = (constants[1] != 0);
                    selectedIndex = constants[3];
                    pinned = (flingVelocity != 0)
                            ? ((constants[1] & 1) != 0)
                            : ((constants[2] & 1) != 0);
                    // Any press stops momentum.
                    flingVelocity = constants[2];
                } else if (tracking) {
                    holdTime += constants[1];
                    // Long press: held past constants[4] with the pointer equal to lastTouch. The
                    // index comes from the target, not current. For example, targetY 100, pointerY
                    // 150, originY 50, itemSize 40 gives (100+150-50)/40 = 5. In a grid with 3
                    // columns and col 2, it is 5*3+2 = 17.
                    if (holdTime > constants[4]
                            && lastTouch == GameCanvas2.pointerY
                            && !pinned) {
                        lastTouch = constants[5];
                        if (columns > constants[1]) {
                            int row = (targetY + GameCanvas2.pointerY - originY) / itemSize;
                            int col = (targetX + GameCanvas2.pointerX - originX) / itemSize;
                            selectedIndex = row * columns + col;
                        } else {
                            selectedIndex = (targetY + GameCanvas2.pointerY - originY) / itemSize;
                        }
                    }
                    // Movement since the previous call; any nonzero movement cancels a pending
                    // selection.
                    int dragDelta = GameCanvas2.pointerY - touchHistory[constants[2]];
                    if (dragDelta != 0 && selectedIndex != constants[3]) {
                        selectedIndex = constants[3];
                    }
                    for (int i = touchHistory.length - constants[1]; i > 0; i--) {
                        touchHistory[i] = touchHistory[i - constants[1]];
                    }
                    touchHistory[constants[2]] = GameCanvas2.pointerY;
                    // The target moves opposite to the finger and is clamped. Current moves by the
                    // same delta, divided by constants[6] while already outside 0..maxY, so
                    // overscroll meets resistance.
                    targetY -= dragDelta;
                    if (targetY < 0) targetY = constants[2];
                    if (targetY > maxY) targetY = maxY;
                    if (currentY < 0 || currentY > maxY) dragDelta /= constants[6];
                    currentY -= dragDelta;
                }
            }

            int animatingBit = constants[2];
            // Release handling. pointerHeld is cleared, so a later call skips this branch until
            // the canvas sets the flag again.
            if (GameCanvas2.pointerHeld && tracking) {
                int releaseDelta = GameCanvas2.pointerY - touchHistory[constants[2]];
                GameCanvas2.pointerHeld = (constants[2] != 0);
                // Tap: both the last-frame movement and the distance from lastTouch are under
                // constants[7]. The target snaps to current so nothing keeps moving, and the item
                // under the pointer is reported.
                if (TrigMath.abs(releaseDelta) < constants[7]
                        && TrigMath.abs(GameCanvas2.pointerY - lastTouch) < constants[7]
                        && !pinned) {
                    flingVelocity = constants[2];
                    targetY = currentY;
                    lastTouch = constants[5];
                    if (columns > constants[1]) {
                        int row = (targetY + GameCanvas2.pointerY - originY) / itemSize;
                        int col = (targetX + GameCanvas2.pointerX - originX) / itemSize;
                        selectedIndex = row * columns + col;
                    } else {
                        selectedIndex = (targetY + GameCanvas2.pointerY - originY) / itemSize;
                    }
                    holdTime = constants[2];
                    animatingBit = constants[1];
                } else if (selectedIndex != constants[3] && holdTime > constants[4]) {
                    holdTime = constants[2];
                    animatingBit = constants[1];
                } else if (selectedIndex == constants[3] && !pinned) {
                    // Overscrolled at release: the target goes to the nearest limit, and animate
                    // eases current back.
                    if (currentY < 0) targetY = constants[2];
                    else if (currentY > maxY) targetY = maxY;
                    else {
                        int stepDelta = GameCanvas2.pointerY - touchHistory[constants[2]];
                        // The three differences telescope to pointerY -
                        // touchHistory[constants[6]], the movement over the last few samples.
                        int accel = stepDelta
                                + (touchHistory[constants[2]] - touchHistory[constants[1]])
                                + (touchHistory[constants[1]] - touchHistory[constants[6]]);
                        // Values above constants[8] or below constants[9] are capped at that
                        // bound, and anything in between becomes constants[2]. The result is
                        // negated because scrolling runs opposite to the finger.
                        int clamped = (accel > constants[8]) ? constants[8]
                                      : ((accel < constants[9]) ? constants[9] : constants[2]);
                        flingVelocity = -clamped * constants[10];
                    }
                }
                // The touch ends here whichever release case ran, and the hold count starts over.
                tracking = (constants[2] != 0);
                holdTime = constants[2];
                GameCanvas2.pointerHeld = (constants[2] != 0);
            }
            // A new snapshot on each call; callers may keep it, because later calls do not change
            // it.
            ScrollState result = new ScrollState();
            result.index = selectedIndex;
            result.animating = (animatingBit & 1) != 0;
            result.dragging = tracking;
            return result;
        } else {
            // Scrolling along X (same logic on the other axis, without the column grid)
            if (GameCanvas2.pointerActive) {
                // X-axis mirror of the branch above, using pointerX. Selection here ignores
                // columns.
                if (!tracking && GameCanvas2.pressWithinArea(sx, sy, w, h)) {
                    for (int i = constants[2]; i < touchHistory.length; i++) {
                        touchHistory[i] = GameCanvas2.pointerX;
                    }
                    lastTouch = GameCanvas2.pointerX;
                    tracking = (constants[1] != 0);
                    selectedIndex = constants[3];
                    pinned = (flingVelocity != 0)
                            ? ((constants[1] & 1) != 0)
                            : ((constants[2] & 1) != 0);
                    flingVelocity = constants[2];
                } else if (tracking) {
                    holdTime += constants[1];
                    if (holdTime > constants[4]
                            && lastTouch == GameCanvas2.pointerX
                            && !pinned) {
                        lastTouch = constants[5];
                        // For example, targetX 80, pointerX 130, originX 10, itemSize 50 gives
                        // (80+130-10)/50 = 4.
                        selectedIndex = (targetX + GameCanvas2.pointerX - originX) / itemSize;
                    }
                    int dragDelta = GameCanvas2.pointerX - touchHistory[constants[2]];
                    if (dragDelta != 0 && selectedIndex != constants[3]) {
                        selectedIndex = constants[3];
                    }
                    for (int i = touchHistory.length - constants[1]; i > 0; i--) {
                        touchHistory[i] = touchHistory[i - constants[1]];
                    }
                    touchHistory[constants[2]] = GameCanvas2.pointerX;
                    targetX -= dragDelta;
                    if (targetX < 0) targetX = constants[2];
                    if (targetX > maxX) targetX = maxX;
                    // Same overscroll resistance as on Y: the delta is divided by constants[6]
                    // once current is outside 0..maxX.
                    if (currentX < 0 || currentX > maxX) dragDelta /= constants[6];
                    currentX -= dragDelta;
                }
            }

            int animatingBit = constants[2];
            if (GameCanvas2.pointerHeld && tracking) {
                int releaseDelta = GameCanvas2.pointerX - touchHistory[constants[2]];
                GameCanvas2.pointerHeld = (constants[2] != 0);
                if (TrigMath.abs(releaseDelta) < constants[7]
                        && TrigMath.abs(GameCanvas2.pointerX - lastTouch) < constants[7]
                        && !pinned) {
                    flingVelocity = constants[2];
                    // Snapping the target to current stops easing, so the tap resolves against the
                    // position drawn now.
                    targetX = currentX;
                    lastTouch = constants[5];
                    selectedIndex = (targetX + GameCanvas2.pointerX - originX) / itemSize;
                    holdTime = constants[2];
                    animatingBit = constants[1];
                } else if (selectedIndex != constants[3] && holdTime > constants[4]) {
                    holdTime = constants[2];
                    animatingBit = constants[1];
                } else if (selectedIndex == constants[3] && !pinned) {
                    if (currentX < 0) targetX = constants[2];
                    else if (currentX > maxX) targetX = maxX;
                    else {
                        int stepDelta = GameCanvas2.pointerX - touchHistory[constants[2]];
                        // Telescopes to pointerX - touchHistory[constants[6]], then is clamped and
                        // scaled as on the Y axis.
                        int accel = stepDelta
                                + (touchHistory[constants[2]] - touchHistory[constants[1]])
                                + (touchHistory[constants[1]] - touchHistory[constants[6]]);
                        int clamped = (accel > constants[8]) ? constants[8]
                                      : ((accel < constants[9]) ? constants[9] : constants[2]);
                        flingVelocity = -clamped * constants[10];
                    }
                }
                // Tracking always ends on release, so the next press inside the viewport starts a
                // new touch.
                tracking = (constants[2] != 0);
                holdTime = constants[2];
                GameCanvas2.pointerHeld = (constants[2] != 0);
            }
            ScrollState result = new ScrollState();
            result.index = selectedIndex;
            result.animating = (animatingBit & 1) != 0;
            result.dragging = tracking;
            return result;
        }
    }

}
