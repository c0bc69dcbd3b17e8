/*
 * Scrolls a clipped viewport of fixed-size items along one axis and turns pointer input into
 * drags, taps, long presses and flings. configure sets the viewport rectangle and the scroll
 * limit. Each frame, step reads MainCanvas's static pointer fields, moves the target and drawn
 * positions, clears pointerTapped on release, and returns a new ScrollResult with the picked
 * index. animate then decays any fling and springs the drawn position toward the target. draw or
 * applyTransform clips the graphics and shifts them by that position.
 */
package game;

public final class Scroller {

    // ---- Encoded constants ----
    private static int guard;
    /**
     * Decoded by initConstantsSource; initConstants splits it into the constants table.
     */
    private static String constantsSource;
    private static int[] constants;

    // ---- Position fields ----
    public int posX;
    public int posY;
    public int left;
    public int top;
    public int right;
    public int bottom;

    // ---- Scroll state ----
    private int targetX;
    private int targetY;
    private int maxX;
    private int maxY;
    private boolean vertical;
    public int itemSize;
    private int columns;
    private int deltaX;
    private int deltaY;
    /**
     * Spring accumulators. After each frame's move only the bits kept by the mask in constants[14]
     * remain.
     */
    private int springVelX;
    private int springVelY;

    // ---- Touch state ----
    private boolean touching;
    private int touchFrames;
    /**
     * Set when a touch begins during a fling. It blocks tap and long-press picks for that touch.
     */
    private boolean fixedTouch;
    private int pageIndex;
    /**
     * Pointer coordinate where the touch began. Once a pick happens it becomes constants[5], so
     * the still-pointer tests compare against that value instead.
     */
    private int lastTouchPos;
    private int flingVelocity;
    /**
     * Recent pointer coordinates, newest at index 0. They give the per-frame drag distance and the
     * fling speed at release.
     */
    private int[] touchHistory;

    public static Scroller shared;

    public Scroller() {
        touchHistory = new int[constants[0]];
        vertical = constants[1] != 0;
    }

    /**
     * Scroll limit along the scroll axis is the content length minus the viewport extent. For
     * example, 10 items of 40 in a vertical view 300 high give maxY = 100. A negative limit
     * (content shorter than the view) becomes constants[2]. Only the active axis's limit is
     * recomputed here. step divides by size, so size must be nonzero before a pick.
     */
    public final void configure(int totalItems, int size, int x, int y, int w, int h, boolean isVertical, int cols) {

        left = x;
        top = y;
        itemSize = size;
        right = w;
        bottom = h;
        vertical = isVertical;
        columns = cols;

        if (isVertical) {
            maxY = totalItems * size - h;
        } else {
            maxX = totalItems * size - w;
        }
        if (maxY < 0) maxY = constants[2];
        if (maxX < 0) maxX = constants[2];
    }

    private static void initConstantsSource() {
        if (guard != 0) guard = 0;
        constantsSource = decodeString(new byte[]{});
    }

    /**
     * Same byte scheme as in ScrollResult: position and key XOR, key subtraction, trailing 16-bit
     * check, empty string on mismatch.
     */
    private static String decodeString(byte[] data) {
        if (guard != 0) guard = 0;
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] xorKey = new byte[]{};

        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (xorKey[(i * 7 + 3) & 15] & 0xFF))
                    - (xorKey[i & 15] & 0xFF) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Like draw, but clips to a rectangle the caller passes in. Negating the current origin first
     * and then the scroll offset means content drawn afterwards appears shifted by (-posX, -posY).
     */
    public final void applyTransform(ScaledGraphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h - constants[1]);
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.translate(-posX, -posY);
    }

    /**
     * Four chars per int, big-endian by shift, as in ScrollResult.
     */
    private static void initConstants() {
        if (guard != 0) guard = 0;
        String s = constantsSource;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    static {
        // Source must be decoded before initConstants reads it.
        initConstantsSource();
        initConstants();
    }

    /**
     * Puts targets, positions, spring state, limits and viewport size back to constants[2]. left,
     * top, itemSize and columns are kept.
     */
    public final void reset() {
        targetX = constants[2];
        targetY = constants[2];
        posX = constants[2];
        posY = constants[2];
        deltaX = constants[2];
        deltaY = constants[2];
        springVelX = constants[2];
        springVelY = constants[2];
        maxX = constants[2];
        maxY = constants[2];
        right = constants[2];
        bottom = constants[2];
    }

    /**
     * Treats the argument as a coordinate along the scroll axis and subtracts (viewport extent
     * minus item size) / constants[6] to get the target. For example, with bottom 300 and itemSize
     * 40, targetY = pageIndex - 260 / constants[6], then clamped to the scroll range.
     */
    public final void updateTarget(int pageIndex) {
        if (vertical) {
            targetY = pageIndex - (bottom - itemSize) / constants[6];
            if (targetY < 0) targetY = constants[2];
            if (targetY > maxY) targetY = maxY;
        } else {
            targetX = pageIndex - (right - itemSize) / constants[6];
            if (targetX < 0) targetX = constants[2];
            if (targetX > maxX) targetX = maxX;
        }
    }

    public final void draw(ScaledGraphics g) {
        g.setClip(left, top, right, bottom - constants[1]);
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.translate(-posX, -posY);
    }

    /**
     * Fling phase, skipped while touching. Each frame the target moves by flingVelocity /
     * constants[10]. Inside the range the drawn position jumps to it. At a bound the target is
     * clamped and the spring phase below brings the position there.
     */
    public final void animate() {

        if (flingVelocity != 0 && !touching) {
            if (vertical) {
                targetY += flingVelocity / constants[10];
                if (targetY < 0) {
                    targetY = constants[2];
                } else if (targetY > maxY) {
                    targetY = maxY;
                } else {
                    posY = targetY;
                }
            } else {
                targetX += flingVelocity / constants[10];
                if (targetX < 0) {
                    targetX = constants[2];
                } else if (targetX > maxX) {
                    targetX = maxX;
                } else {
                    posX = targetX;
                }
            }
            // Multiplying before dividing keeps the ratio constants[11] / constants[8] from
            // truncating. Values between constants[12] and constants[10] (exclusive) are set to
            // constants[2], which ends the fling.
            flingVelocity = flingVelocity * constants[11] / constants[8];
            if (flingVelocity < constants[10] && flingVelocity > constants[12]) {
                flingVelocity = constants[2];
            }
        }

        // Shift binds looser than minus, so this is (targetX - posX) << constants[6]. The error
        // goes into springVelX, and the position advances by springVelX >> constants[13]. The
        // spring only runs while not touching, so a drag past a bound springs back after release.
        if (posX != targetX && !touching) {
            deltaX = targetX - posX << constants[6];
            springVelX += deltaX;
            posX += springVelX >> constants[13];
            springVelX &= constants[14];
        }
        if (posY != targetY && !touching) {
            deltaY = targetY - posY << constants[6];
            springVelY += deltaY;
            posY += springVelY >> constants[13];
            springVelY &= constants[14];
        }
    }

    // Handles pointer drag, tap and fling; reports the picked item index
    public final ScrollResult step() {

        // Vertical mode uses pointerY for dragging. A pick combines row and column when columns
        // exceeds constants[1].
        if (vertical) {
            Scroller self = this;
            int x = this.left;
            int y = self.top;
            int w = self.right;
            int h = self.bottom;

            if (MainCanvas.pointerDown) {
                // A touch starts only inside the viewport. Filling the history with the current Y
                // makes the first frame's drag zero. The fling stops, and fixedTouch takes the low
                // bit of constants[1] if a fling was running, otherwise the low bit of
                // constants[2].
                if (!self.touching && MainCanvas.isPointerInRect(x, y, w, h)) {
                    for (int i = constants[2]; i < self.touchHistory.length; i++) {
                        self.touchHistory[i] = MainCanvas.pointerY;
                    }
                    self.lastTouchPos = MainCanvas.pointerY;
                    self.touching = constants[1] != 0;
                    self.pageIndex = constants[3];
                    self.fixedTouch = self.flingVelocity != 0
                            ? (constants[1] & 1) != 0
                            : (constants[2] & 1) != 0;
                    self.flingVelocity = constants[2];
                } else if (self.touching) {
                    // Long press: after more than constants[4] frames with the pointer still at
                    // its start, this picks the item under it. For example, targetY 80, pointerY
                    // 150 and top 30 with itemSize 40 give row 200/40 = 5. With 3 columns and
                    // (targetX + pointerX - left)/40 = 1, the index is 16.
                    self.touchFrames += constants[1];
                    if (self.touchFrames > constants[4]
                            && self.lastTouchPos == MainCanvas.pointerY
                            && !self.fixedTouch) {
                        self.lastTouchPos = constants[5];
                        if (self.columns > constants[1]) {
                            self.pageIndex = ((self.targetY + MainCanvas.pointerY - y) / self.itemSize)
                                    * self.columns
                                    + ((self.targetX + MainCanvas.pointerX - x) / self.itemSize);
                        } else {
                            self.pageIndex = (self.targetY + MainCanvas.pointerY - y) / self.itemSize;
                        }
                    }

                    int diff;
                    // Any movement since the last frame cancels a pending pick by setting it back
                    // to constants[3].
                    if ((diff = MainCanvas.pointerY - self.touchHistory[constants[2]]) != 0
                            && self.pageIndex != constants[3]) {
                        self.pageIndex = constants[3];
                    }

                    for (int i = self.touchHistory.length - constants[1]; i > 0; i--) {
                        self.touchHistory[i] = self.touchHistory[i - constants[1]];
                    }
                    self.touchHistory[constants[2]] = MainCanvas.pointerY;
                    // The target follows the drag clamped to the range, while posY follows
                    // unclamped. Once posY is already outside the range, each move is divided by
                    // constants[6], so overscroll resists the finger.
                    self.targetY -= diff;
                    if (self.targetY < 0) self.targetY = constants[2];
                    if (self.targetY > self.maxY) self.targetY = self.maxY;
                    if (self.posY < 0 || self.posY > self.maxY) {
                        diff /= constants[6];
                    }
                    self.posY -= diff;
                }
            }

            int grid = constants[2];
            // pointerTapped with an active touch is taken as the release and cleared at once. A
            // small move, under constants[7] both since the last frame and since the touch began,
            // is a tap: it freezes the target at posY and picks the item. A long-press pick is
            // confirmed instead. With no pick, the release settles the overscroll or starts a
            // fling.
            if (MainCanvas.pointerTapped && self.touching) {
                int diff2 = MainCanvas.pointerY - self.touchHistory[constants[2]];
                MainCanvas.pointerTapped = constants[2] != 0;

                if (FixedTrig.abs(diff2) < constants[7]
                        && FixedTrig.abs(MainCanvas.pointerY - self.lastTouchPos) < constants[7]
                        && !self.fixedTouch) {
                    self.flingVelocity = constants[2];
                    self.targetY = self.posY;
                    self.lastTouchPos = constants[5];
                    if (self.columns > constants[1]) {
                        self.pageIndex = ((self.targetY + MainCanvas.pointerY - y) / self.itemSize)
                                * self.columns
                                + ((self.targetX + MainCanvas.pointerX - x) / self.itemSize);
                    } else {
                        self.pageIndex = (self.targetY + MainCanvas.pointerY - y) / self.itemSize;
                    }
                    self.touchFrames = constants[2];
                    grid = constants[1];
                } else if (self.pageIndex != constants[3] && self.touchFrames > constants[4]) {
                    self.touchFrames = constants[2];
                    grid = constants[1];
                } else if (self.pageIndex == constants[3] && !self.fixedTouch) {
                    if (self.posY < 0) {
                        self.targetY = constants[2];
                    } else if (self.posY > self.maxY) {
                        self.targetY = self.maxY;
                    } else {
                        // The three terms cancel out to pointerY - touchHistory[constants[6]], the
                        // movement over the last few frames. Above constants[8] or below
                        // constants[9] it is capped at that bound. Otherwise it becomes
                        // constants[2]. The result is negated and scaled into flingVelocity.
                        diff2 = MainCanvas.pointerY - self.touchHistory[constants[2]]
                                + (self.touchHistory[constants[2]] - self.touchHistory[constants[1]])
                                + (self.touchHistory[constants[1]] - self.touchHistory[constants[6]]);
                        int vel;
                        if (diff2 > constants[8]) {
                            vel = constants[8];
                        } else if (diff2 < constants[9]) {
                            vel = constants[9];
                        } else {
                            vel = constants[2];
                        }
                        self.flingVelocity = -vel * constants[10];
                    }
                }

                self.touching = constants[2] != 0;
                self.touchFrames = constants[2];
                MainCanvas.pointerTapped = constants[2] != 0;
            }

            // A fresh result each call. flipped comes from the low bit of grid, which only the tap
            // and confirmed long-press branches change from constants[2].
            ScrollResult result = new ScrollResult();
            result.page = self.pageIndex;
            result.flipped = (grid & 1) != 0;
            result.touching = self.touching;
            return result;
        }

        // Horizontal scrolling
        Scroller self = this;
        int x = this.left;
        int y = self.top;
        int w = self.right;
        int h = self.bottom;

        if (MainCanvas.pointerDown) {
            // As in vertical mode, the history fills with the start X so the first drag is zero,
            // and fixedTouch records whether a fling was interrupted.
            if (!self.touching && MainCanvas.isPointerInRect(x, y, w, h)) {
                for (int i = constants[2]; i < self.touchHistory.length; i++) {
                    self.touchHistory[i] = MainCanvas.pointerX;
                }
                self.lastTouchPos = MainCanvas.pointerX;
                self.touching = constants[1] != 0;
                self.pageIndex = constants[3];
                self.fixedTouch = self.flingVelocity != 0
                        ? (constants[1] & 1) != 0
                        : (constants[2] & 1) != 0;
                self.flingVelocity = constants[2];
            } else if (self.touching) {
                self.touchFrames += constants[1];
                if (self.touchFrames > constants[4]
                        && self.lastTouchPos == MainCanvas.pointerX
                        && !self.fixedTouch) {
                    self.lastTouchPos = constants[5];
                    // Long-press pick along X only. For example, targetX 120, pointerX 50 and left
                    // 10 with itemSize 40 give 160/40 = 4.
                    self.pageIndex = (self.targetX + MainCanvas.pointerX - x) / self.itemSize;
                }

                int diff;
                if ((diff = MainCanvas.pointerX - self.touchHistory[constants[2]]) != 0
                        && self.pageIndex != constants[3]) {
                    self.pageIndex = constants[3];
                }

                for (int i = self.touchHistory.length - constants[1]; i > 0; i--) {
                    self.touchHistory[i] = self.touchHistory[i - constants[1]];
                }
                self.touchHistory[constants[2]] = MainCanvas.pointerX;
                // The drag moves the target clamped to [constants[2], maxX]. posX moves by the
                // full amount, or by a share of it cut by constants[6] when already overscrolled.
                self.targetX -= diff;
                if (self.targetX < 0) self.targetX = constants[2];
                if (self.targetX > self.maxX) self.targetX = self.maxX;
                if (self.posX < 0 || self.posX > self.maxX) {
                    diff /= constants[6];
                }
                self.posX -= diff;
            }
        }

        int grid = constants[2];
        // Release handling matches vertical mode: tap, confirmed long press, or snap back and
        // fling.
        if (MainCanvas.pointerTapped && self.touching) {
            int diff2 = MainCanvas.pointerX - self.touchHistory[constants[2]];
            MainCanvas.pointerTapped = constants[2] != 0;

            if (FixedTrig.abs(diff2) < constants[7]
                    && FixedTrig.abs(MainCanvas.pointerX - self.lastTouchPos) < constants[7]
                    && !self.fixedTouch) {
                self.flingVelocity = constants[2];
                self.targetX = self.posX;
                self.lastTouchPos = constants[5];
                self.pageIndex = (self.targetX + MainCanvas.pointerX - x) / self.itemSize;
                self.touchFrames = constants[2];
                grid = constants[1];
            } else if (self.pageIndex != constants[3] && self.touchFrames > constants[4]) {
                self.touchFrames = constants[2];
                grid = constants[1];
            } else if (self.pageIndex == constants[3] && !self.fixedTouch) {
                if (self.posX < 0) {
                    self.targetX = constants[2];
                } else if (self.posX > self.maxX) {
                    self.targetX = self.maxX;
                } else {
                    // Telescopes to pointerX - touchHistory[constants[6]] before the fling
                    // velocity is capped and negated.
                    diff2 = MainCanvas.pointerX - self.touchHistory[constants[2]]
                            + (self.touchHistory[constants[2]] - self.touchHistory[constants[1]])
                            + (self.touchHistory[constants[1]] - self.touchHistory[constants[6]]);
                    int vel;
                    if (diff2 > constants[8]) {
                        vel = constants[8];
                    } else if (diff2 < constants[9]) {
                        vel = constants[9];
                    } else {
                        vel = constants[2];
                    }
                    self.flingVelocity = -vel * constants[10];
                }
            }

            // Ends the touch and clears the frame count and pointerTapped, so the next press
            // starts a new touch.
            self.touching = constants[2] != 0;
            self.touchFrames = constants[2];
            MainCanvas.pointerTapped = constants[2] != 0;
        }

        ScrollResult result = new ScrollResult();
        result.page = self.pageIndex;
        result.flipped = (grid & 1) != 0;
        result.touching = self.touching;
        return result;
    }
}
