/*
 * Runs the game's main canvas. A static initializer decodes the class's strings and unpacks an int
 * table that nearly every branch reads, and the constructor then sizes the screen, sets the touch
 * and light-mode flags, and loads images and saved settings. update() is the per-frame tick: it
 * advances timers, steps the active dialog or item list and the current scene, then forces
 * paint(), which layers scene, messages, dialog, overlay and countdown. Input callbacks only write
 * shared static pointer and key state that scenes poll. onCommand turns widget action ids into
 * network requests and dialogs, and loadStage computes the parallax layout that paintBackground
 * draws.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance is kept in the static field instance and is passed as listener to every Widget
 * constructed in this class, so those buttons report back through onCommand; almost all other
 * state is static and read or written directly by scene, dialog and world classes.
 */
public final class MainCanvas extends BaseScreen implements Listener {
    public static boolean tapCandidate;
    private static Image[] stripImages;
    public static int pointerX;
    public static boolean lightMode;
    public static LevelSelectScreen levelSelect;
    public static boolean enabledFlag;
    /**
     * Indexed by a logical key slot, not by key code; onKeyPressed sets an entry, onKeyReleased
     * leaves it set, and only clearKeyHeld resets the whole array, so a held flag stays up until
     * some caller clears it.
     */
    public static boolean[] keyHeld;
    /**
     * Frame counter that update() lowers by constants[0] each tick while it is positive; other
     * code sets it and tests it.
     */
    public static int cooldown;
    public static int lastKey;
    public static boolean soundOn;
    private static String markerImagePrefix;
    private static String glowImagePrefix;
    private static boolean stripsLoadedFlag;
    public static MainCanvas instance;
    private static int stripY3;
    public static boolean wideScreen;
    private static String settingRecordKey;
    private static int[] glowY;
    private static String altStripImagePath;
    /**
     * Remaining seconds shown by paint(); update() lowers it once per elapsed second of wall time
     * and calls NetworkConnection.connect() on the tick it reaches zero.
     */
    public static int countdown;
    private static String altSunImagePath;
    public static int halfHeight;
    /**
     * While set, paint() skips the scene render and update() skips currentScene.onUpdate(), but
     * handleInput() still runs each tick; resumeGame clears it.
     */
    public static boolean paintSuspended;
    public static TextDialog dialogs;
    private static int stripY0;
    public static int screenWidth;
    private static int sunY;
    private static String dialogTag;
    private static Image cloudImage;
    private static String platformPropertyKey;
    private static String cloudImagePath;
    /**
     * When non-null this panel takes every key press and is updated and rendered in place of the
     * item list; clearInputFields and several onCommand cases set it back to null to dismiss it.
     */
    public static Panel activeDialog;
    /**
     * Set on pointer release so the hit tests below still report a hit at the release point after
     * pointerDown has dropped; clearKeyHeld is the only place here that clears it.
     */
    public static boolean pointerTapped;
    public static int pressY;
    public static SignUpScreen signUp;
    private static Image[] glowImages;
    private static int stripY2;
    public static boolean reservedFlag;
    public static int touchButtonHeight;
    private static int[] glowX;
    public static ChoiceDialog choiceDialog;
    private static Image sunImage;
    public static MenuScreen2 menuScreen2;
    private static String stripImagePrefix;
    public static boolean pulseLong;
    public static int halfWidth;
    private static long lastShortPulse;
    public static boolean touchModeFull;
    /**
     * Write position in the touchTrail ring; onPointerDragged advances it before writing.
     */
    private static int trailIndex;
    private static String countdownPrefix;
    public static long lastCountdownTick;
    private static int[] stripWidths;
    private static String imageSuffix;
    /**
     * Per-slot animation frame for the press markers; the value constants[9] marks a free slot,
     * and any other value is an index into that slot's row of markerImages.
     */
    private int[] markerFrame;
    public static Image backImage;
    /**
     * Edge flag per key slot: set on press, cleared on release, and bulk-cleared by
     * clearKeyPressed.
     */
    public static boolean[] keyPressedEdge;
    private static int[] cloudY;
    public static int flashTimer;
    private static String highCloudImagePath;
    /**
     * Set by resumeGame and consumed by update(), so the reset runs on the next tick rather than
     * inside the caller.
     */
    private boolean resetPending;
    private static int[] cloudX;
    private static String constantData;
    public static ChoiceDialog2 choiceDialog2;
    /**
     * Height of the sky band filled with backgroundColor at the top of the view; loadStage derives
     * it from the strip heights and then shifts it by the parallax offset.
     */
    private static int skyHeight;
    public static int pressX;
    private int[] markerX;
    public static long countdownNow;
    private static String sunImagePath;
    private static Image spriteSheetImage;
    public static boolean platformMatched;
    public static Image[] digitImages;
    public static int touchButtonWidth;
    private static int backgroundColor;
    /**
     * Ring of recent drag positions, filled by onPointerDragged; entries are replaced, not
     * cleared.
     */
    public static Dimension[] touchTrail;
    public static Drawing painter;
    public static boolean pulseShort;
    private static int sunX;
    public static int stageId;
    private static int baseStripY0;
    private static String spinnerImagePath;
    private static boolean[] keyReleasedEdge;
    private static String platformPrefix;
    private static int stripY1;
    /**
     * Same free-slot convention as markerFrame: constants[9] means the glow slot can be claimed by
     * claimTouchSlot.
     */
    private static int[] glowFrame;
    private ScaledGraphics scaledGraphics;
    /**
     * Updated by key presses and pointer presses only, not by drags or releases; read by
     * isInputIdle and by the idle-quit check in update().
     */
    private static long lastInputTime;
    public static AltSessionHolder altSession;
    private static String altCloudImagePath;
    public static int pointerY;
    private static Image[][] markerImages;
    /**
     * Frame counter incremented in update() and wrapped back to constants[2] once it passes
     * constants[10]; the cloud scroll, spinner frame, flash blink and title font cycle are all
     * derived from it.
     */
    public static int animTick;
    private static String digitImagePrefix;
    public static boolean touchModeCompact;
    private static String lightModeRecordKey;
    private static String countdownSuffix;
    public static Image overlayImage;
    /**
     * Filled once by initIntTable in the static block; every other initializer reads it, so
     * nothing in this class may run before that block finishes.
     */
    private static int[] constants;
    public static ItemListView itemList;
    public static TextDialog2 textDialog2;
    private int[] markerY;
    public static MenuScreen currentScene;
    public static boolean touchEnabled;
    private static long lastLongPulse;
    public static boolean flashActive;
    public static int screenHeight;
    public static boolean pointerDown;
    /**
     * Right-shift applied to World.viewX per strip layer: a larger shift makes that layer scroll
     * more slowly, which gives the parallax effect.
     */
    private static int[] stripShifts;
    public static Image[] extraImages;
    public static LevelMenu levelMenu;
    private static String topStripImagePath;
    private static int baseStripY1;
    public static boolean disabledFlag;

    /**
     * Allocates glow state only outside light mode, so the glow arrays stay null in light mode and
     * claimTouchSlot checks lightMode before touching them.
     */
    private static void loadSprites() {
        if (!lightMode) {
            glowImages = new Image[constants[12]];
            // Images are loaded by index from constants[2] up to constants[12]; a failed load
            // leaves a null entry because loadImage swallows errors.
            for (int i = constants[2]; i < constants[12]; i++) {
                glowImages[i] = loadImage(glowImagePrefix + i + imageSuffix);
            }
            glowX = new int[constants[1]];
            glowY = new int[constants[1]];
            glowFrame = new int[constants[1]];
            // Marks the two slots that claimTouchSlot uses as free before any touch arrives.
            glowFrame[constants[2]] = glowFrame[constants[0]] = constants[9];
        }
    }

    public MainCanvas() {
        scaledGraphics = new ScaledGraphics();
        ServerList.load();
        // The full-screen request and setScreen run before the screen size is read, and halfWidth
        // and halfHeight are derived from those sizes.
        GameCanvas.instance.setFullScreenMode(constants[0] != 0);
        GameCanvas.instance.setScreen(this);
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        halfWidth = screenWidth / constants[1];
        halfHeight = screenHeight / constants[1];
        World.setViewSize(screenWidth, screenHeight);
        // Takes the low bit of constants[0] when the platform property starts with platformPrefix
        // (indexOf returns 0), and the low bit of constants[2] otherwise.
        platformMatched = System.getProperty(platformPropertyKey).indexOf(platformPrefix) == 0 ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
        if (GameCanvas.instance.hasPointerEvents()) {
            touchEnabled = constants[0] != 0;
            if (screenWidth >= constants[3]) {
                wideScreen = constants[0] != 0;
            }
            // The two conditions below are complements, so on pointer devices exactly one of
            // touchModeFull and touchModeCompact is assigned.
            if (0 < constants[4]) {
                touchModeFull = constants[0] != 0;
            }
            if (0 >= constants[4]) {
                touchModeCompact = constants[0] != 0;
            }
        }
        dialogs = new TextDialog();
        // On screens no taller than constants[5], the drawing edge height and the menu item
        // spacing are switched to the compact values constants[6] and constants[7].
        if (screenHeight <= constants[5]) {
            Drawing.edgeHeight = constants[6];
            MenuScreen.itemSpacing = constants[7];
        }
        altSession = new AltSessionHolder();
        instance = this;
        System.gc();
        painter = new Drawing();

        TileMap.loadImages2();
        if (!lightMode) {
            // The marker grid is static and loaded only when still null, so building a second
            // MainCanvas reuses it; the per-instance position and frame arrays are rebuilt each
            // time.
            if (markerImages == null) {
                markerImages = new Image[constants[1]][constants[8]];
                for (int i = constants[2]; i < constants[1]; i++) {
                    for (int j = constants[2]; j < constants[8]; j++) {
                        // The slot and frame numbers are appended as plain decimals with no
                        // separator, so slot 1 frame 2 produces the name part "12".
                        markerImages[i][j] = loadImage(markerImagePrefix + i + j + imageSuffix);
                    }
                }
            }
            markerX = new int[constants[1]];
            markerY = new int[constants[1]];
            markerFrame = new int[constants[1]];
            markerFrame[constants[2]] = markerFrame[constants[0]] = constants[9];
        }

        loadSprites();
        int loaded = RMS.loadRMSInt(settingRecordKey);
        // A negative result from the record store is treated as no saved value and falls back to
        // mode constants[2]; Strings.initialize runs only after selectedMode has been assigned.
        if (loaded < 0) {
            Strings.selectedMode = constants[2];
        } else {
            Strings.selectedMode = loaded;
        }
        Strings.initialize();
        spriteSheetImage = loadImage(spinnerImagePath);
        // Touch devices load the on-screen button images and take the button size from the first
        // one; non-touch devices instead read the saved light-mode setting.
        if (touchEnabled) {
            for (int i = constants[2]; i < constants[1]; i++) {
                digitImages[i] = loadImage(digitImagePrefix + i + imageSuffix);
            }
            touchButtonWidth = ScaledGraphics.getImageWidth(digitImages[constants[2]]);
            touchButtonHeight = ScaledGraphics.getImageHeight(digitImages[constants[2]]);
            ScaledGraphics.getImageWidth(digitImages[constants[0]]);
            ScaledGraphics.getImageHeight(digitImages[constants[0]]);
        } else {
            // This runs after the marker and glow arrays were built, so they exist even when light
            // mode is switched on here; the methods that use them test lightMode first and return
            // early.
            if (RMS.loadRMSInt(lightModeRecordKey) == constants[0]) {
                lightMode = constants[0] != 0;
            }
        }
        SpriteAtlas.loadSheets();
        SpriteAtlas.reloadRegions();
        if (GameCanvas.instance.hasPointerEvents()) {
            new SynchronizedVector();
        }
        MenuScreen.updateLayout();
        levelMenu = new LevelMenu();
    }

    public final void showChoiceDialog(String leftLabel, String rightLabel, String title, String message) {
        // The left button carries title as its data under action constants[52]... constants[53];
        // the right button uses constants[52], the same action id that showInfo and showDialog
        // give their single button.
        Widget left = new Widget(leftLabel, this, constants[53], title);
        Widget right = new Widget(rightLabel, this, constants[52], null);
        dialogs.show(message, left, null, right);
        activeDialog = dialogs;
    }

    public final void showListDialog(String leftLabel, String rightLabel, short action, String param, String message) {
        // Packs a Short (the autoboxed action) followed by the String param into one vector,
        // because a Widget carries a single data object; case 8883 of onCommand unpacks a vector
        // of those two types.
        SynchronizedVector sv = new SynchronizedVector();
        sv.addElement(action);
        sv.addElement(param);
        Widget left = new Widget(leftLabel, this, constants[54], sv);
        Widget right = new Widget(rightLabel, this, constants[52], null);
        dialogs.show(message, left, null, right);
        activeDialog = dialogs;
    }

    /**
     * Tries slot constants[2] first and falls back to slot constants[0] when the first is busy; if
     * the chosen slot is also busy it returns the constants[2]-based result, otherwise it starts
     * the slot at frame constants[2] at (x, y) and returns the constants[0]-based result.
     */
    public static boolean claimTouchSlot(int x, int y) {
        if (lightMode) {
            return constants[2] != 0;
        }
        int idx = glowFrame[constants[2]] == constants[9] ? constants[2] : constants[0];
        if (glowFrame[idx] != constants[9]) {
            return constants[2] != 0;
        }
        glowFrame[idx] = constants[2];
        glowX[idx] = x;
        glowY[idx] = y;
        return constants[0] != 0;
    }

    public final boolean claimMarker(int button, int x, int y) {
        if (lightMode) return constants[2] != 0;
        // Button constants[0] maps to slot constants[2] and any other button value maps to slot
        // constants[0]; unlike claimTouchSlot there is no fallback, so a busy slot just reports
        // failure.
        int idx = button == constants[0] ? constants[2] : constants[0];
        if (markerFrame[idx] != constants[9]) {
            return constants[2] != 0;
        } else {
            markerFrame[idx] = constants[2];
            markerX[idx] = x;
            markerY[idx] = y;
            return constants[0] != 0;
        }
    }

    public static void showStartDialog() {
        showDialog(Strings.waitText);
    }

    public static void paintBackground(ScaledGraphics g) {
        // While a flash is active the whole view blinks between color constants[15] and color
        // constants[2], switching on animTick modulo constants[13], and no strips are drawn;
        // decayTimer ends the flash.
        if (flashActive) {
            if (animTick % constants[13] > constants[14]) {
                g.setColor(constants[15]);
            } else {
                g.setColor(constants[2]);
            }
            g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
            return;
        }

        // Strips are drawn only after loadStage has run outside light mode; otherwise control
        // falls to the plain backgroundColor fill at the end.
        if (stripsLoadedFlag && !lightMode && stripImages != null) {
            g.setColor(backgroundColor);
            g.fillRect(constants[2], constants[2], World.viewWidth, skyHeight);

            // Three stage ranges pick different layer sets and draw orders. Anything drawn later
            // covers what was drawn before, so reordering these blocks changes which layer appears
            // in front.
            if (stageId >= 0 && stageId <= constants[0]) {
                if (stripImages[constants[2]] != null) {
                    // The start x makes the first tile begin at or left of the screen edge. For
                    // example, with viewX 100, shift 2 and wrap 64: 100 >> 2 = 25 and 25 % 64 =
                    // 25, so tiles are drawn at -25, -1, 23 and so on in 24-pixel steps until
                    // viewWidth.
                    for (int i = -((World.viewX >> constants[0]) % constants[16]); i < World.viewWidth; i += 24) {
                        g.drawImage(stripImages[constants[2]], i, stripY0, constants[2]);
                    }
                }
                if (stripImages[constants[0]] != null) {
                    for (int i = -((World.viewX >> constants[1]) % constants[16]); i < World.viewWidth; i += 24) {
                        g.drawImage(stripImages[constants[0]], i, stripY1, constants[2]);
                    }
                }
                if (stripImages[constants[12]] != null) {
                    for (int i = -((World.viewX >> constants[17]) % constants[18]); i < World.viewWidth; i += 64) {
                        g.drawImage(stripImages[constants[12]], i, stripY3, constants[2]);
                    }
                }
                // Sun and clouds use anchor constants[12], while the strips use constants[2].
                if (sunImage != null) {
                    g.drawImage(sunImage, sunX, sunY, constants[12]);
                }
                if (cloudImage != null) {
                    for (int i = constants[2]; i < constants[1]; i++) {
                        g.drawImage(cloudImage, cloudX[i], cloudY[i], constants[12]);
                    }
                }
                if (stripImages[constants[1]] != null) {
                    for (int i = -((World.viewX >> constants[12]) % constants[19]); i < World.viewWidth; i += 192) {
                        g.drawImage(stripImages[constants[1]], i, stripY2, constants[2]);
                    }
                }
            } else if (stageId >= constants[1] && stageId <= constants[20]) {
                if (sunImage != null) {
                    g.drawImage(sunImage, sunX, sunY, constants[12]);
                }
                if (cloudImage != null) {
                    for (int i = constants[2]; i < cloudX.length; i++) {
                        g.drawImage(cloudImage, cloudX[i], cloudY[i], constants[12]);
                    }
                }
                if (stageId != constants[1]) {
                    if (stripImages[constants[12]] != null) {
                        // Tile step and wrap both come from stripWidths, the loaded image width
                        // that loadStage records.
                        for (int i = -((World.viewX >> stripShifts[constants[12]]) % stripWidths[constants[12]]); i < World.viewWidth; i += stripWidths[constants[12]]) {
                            g.drawImage(stripImages[constants[12]], i, stripY3, constants[2]);
                        }
                    }
                    if (stripImages[constants[1]] != null) {
                        for (int i = -((World.viewX >> stripShifts[constants[1]]) % stripWidths[constants[1]]); i < World.viewWidth; i += stripWidths[constants[1]]) {
                            g.drawImage(stripImages[constants[1]], i, stripY2, constants[2]);
                        }
                    }
                    if (stripImages[constants[0]] != null) {
                        for (int i = -((World.viewX >> stripShifts[constants[0]]) % stripWidths[constants[0]]); i < World.viewWidth; i += stripWidths[constants[0]]) {
                            g.drawImage(stripImages[constants[0]], i, baseStripY1, constants[2]);
                        }
                    }
                    if (stripImages[constants[2]] != null) {
                        for (int i = -((World.viewX >> stripShifts[constants[2]]) % stripWidths[constants[2]]); i < World.viewWidth; i += stripWidths[constants[2]]) {
                            g.drawImage(stripImages[constants[2]], i, baseStripY0, constants[2]);
                        }
                    }
                }
            } else if (stageId >= constants[14] && stageId <= constants[21]) {
                g.setColor(backgroundColor);
                g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
                // Stage constants[22] skips layer constants[12]; stages constants[23] and
                // constants[24] pin that layer to the bottom of the view instead of stripY3.
                if (stageId != constants[22] && stripImages[constants[12]] != null) {
                    for (int i = -((World.viewX >> stripShifts[constants[12]]) % stripWidths[constants[12]]); i < World.viewWidth; i += stripWidths[constants[12]]) {
                        if (stageId == constants[23] || stageId == constants[24]) {
                            g.drawImage(stripImages[constants[12]], i, World.viewHeight - ScaledGraphics.getImageHeight(stripImages[constants[12]]), constants[2]);
                        } else {
                            g.drawImage(stripImages[constants[12]], i, stripY3, constants[2]);
                        }
                    }
                }

                if (stageId != constants[22] && stageId != constants[23] && stageId != constants[24] && stripImages[constants[1]] != null) {
                    // When TileMap.animPhase equals constants[25], one copy of the layer is drawn
                    // at x = viewWidth instead of the tiled row.
                    if (TileMap.animPhase == constants[25]) {
                        g.drawImage(stripImages[constants[1]], World.viewWidth, stripY2, constants[2]);
                    } else {
                        for (int i = -((World.viewX >> stripShifts[constants[1]]) % stripWidths[constants[1]]); i < World.viewWidth; i += stripWidths[constants[1]]) {
                            if (stageId == constants[26]) {
                                // Stage constants[26] draws this layer constants[24] pixels lower
                                // than stripY2.
                                g.drawImage(stripImages[constants[1]], i, stripY2 + constants[24], constants[2]);
                            } else {
                                g.drawImage(stripImages[constants[1]], i, stripY2, constants[2]);
                            }
                        }
                    }
                }

                // Layer constants[0] is left out for stages constants[23] and constants[24] and
                // whenever animPhase equals constants[27].
                if (stageId != constants[23] && stageId != constants[24] && stripImages[constants[0]] != null && TileMap.animPhase != constants[27]) {
                    for (int i = -((World.viewX >> stripShifts[constants[0]]) % stripWidths[constants[0]]); i < World.viewWidth; i += stripWidths[constants[0]]) {
                        g.drawImage(stripImages[constants[0]], i, baseStripY1, constants[2]);
                    }
                }

                // In animation phases constants[25] and constants[28], a solid band in color
                // constants[29] is filled from constants[30] below the base row down to the
                // bottom, before the front strip is drawn over it.
                if (TileMap.animPhase == constants[25] || TileMap.animPhase == constants[28]) {
                    g.setColor(constants[29]);
                    g.fillRect(constants[2], baseStripY0 + constants[30], World.viewWidth, World.viewHeight);
                }

                if (stripImages[constants[2]] != null) {
                    for (int i = -((World.viewX >> stripShifts[constants[2]]) % stripWidths[constants[2]]); i < World.viewWidth; i += stripWidths[constants[2]]) {
                        g.drawImage(stripImages[constants[2]], i, baseStripY0, constants[2]);
                    }
                }

                if (cloudImage != null) {
                    // Stages constants[31] and constants[6] draw their clouds constants[32] pixels
                    // higher.
                    if (stageId == constants[31] || stageId == constants[6]) {
                        for (int i = constants[2]; i < constants[1]; i++) {
                            g.drawImage(cloudImage, cloudX[i], cloudY[i] - constants[32], constants[12]);
                        }
                    } else {
                        for (int i = constants[2]; i < constants[1]; i++) {
                            g.drawImage(cloudImage, cloudX[i], cloudY[i], constants[12]);
                        }
                    }
                }
            }
            // A stage outside all three ranges gets only the sky fill made above.
            return;
        }
        g.setColor(backgroundColor);
        g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
    }

    public final void paintMarkers(ScaledGraphics g) {
        // Only slots that are animating and whose point passes isInsideButtonArea are drawn; the
        // image is picked by slot and current frame.
        if (lightMode) return;

        for (int i = constants[2]; i < constants[1]; i++) {
            if (markerFrame[i] != constants[9] && isInsideButtonArea(markerX[i], markerY[i])) {
                g.drawImage(markerImages[i][markerFrame[i]], markerX[i], markerY[i], constants[12]);
            }
        }
    }

    public static void scrollClouds() {
        if (lightMode || cloudImage == null) return;
        for (int i = constants[2]; i < cloudX.length; i++) {
            // Addition binds tighter than the shift, so cloud i moves only when animTick is a
            // multiple of (i + constants[1]) << constants[12]; higher-numbered clouds move less
            // often.
            if (animTick % (i + constants[1] << constants[12]) == 0) {
                cloudX[i] += constants[0];
                // A cloud that has gone past the right edge by the image width shifted by
                // constants[0] reappears the same distance beyond the left edge.
                if (cloudX[i] > (World.viewWidth + (ScaledGraphics.getImageWidth(cloudImage) >> constants[0]))) {
                    cloudX[i] = -(ScaledGraphics.getImageWidth(cloudImage) >> constants[0]);
                }
            }
        }
    }

    public static void showInfo(String text) {
        // The single button sits in the middle slot of show() and fires the common dismiss action
        // constants[52].
        dialogs.show(text, null, new Widget(Strings.okLabel, instance, constants[52], null), null);
        activeDialog = dialogs;
    }

    public static void showDialogWithActions(String text, Widget btn1, Widget btn2) {
        dialogs.show(text, btn1, null, btn2);
        activeDialog = dialogs;
    }

    public static void showDialogWithData(String text, int actionId, Object data) {
        // The button is given an explicit position, constants[38] left of the horizontal middle
        // and constants[40] above the bottom, and fires actionId.
        dialogs.show(text, null, new Widget(Strings.okLabel, instance, actionId, null,
                screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null);
        activeDialog = dialogs;
    }

    public static void showNamedDialog(String text, int actionId1, Object data1, int actionId2, Object data2) {
        dialogTag.concat(String.valueOf(actionId2));
        // Accept and the unlabelled middle button both fire actionId1 with data1, while cancel
        // fires actionId2 with data2; case 88839 uses this to confirm typed input by passing the
        // text as data1.
        Widget left = new Widget(Strings.acceptLabel, instance, actionId1, data1);
        Widget mid = new Widget("", instance, actionId1, data1);
        Widget right = new Widget(Strings.cancelLabel, instance, actionId2, data2);
        dialogs.show(text, left, mid, right);
        activeDialog = dialogs;
    }

    public final void resumeGame() {
        // Clearing paintSuspended restores scene painting and updates straight away, while the
        // reset itself waits for the next update() call.
        paintSuspended = constants[2] != 0;
        resetPending = constants[0] != 0;
    }

    public static void drawSpinner(int x, int y, ScaledGraphics g) {
        // The frame cycles through animTick modulo constants[12]. Frames are stacked vertically in
        // the sheet, each one 1 << constants[17] pixels below the previous, and each is a
        // constants[21]-square region.
        int frame = animTick % constants[12];
        g.drawRegion(spriteSheetImage, constants[2], frame << constants[17],
                constants[21], constants[21], constants[2], x, y, constants[12]);
    }

    public static void drawSpinnerFlag(int x, int y, ScaledGraphics g, boolean flag) {
        // Uses the same frame and region arithmetic as drawSpinner.
        int frame = animTick % constants[12];
        g.drawRegion(spriteSheetImage, constants[2], frame << constants[17],
                constants[21], constants[21], constants[2], x, y, constants[12]);
    }

    public static Image loadImage(String path) {
        // The current scale factor is written in decimal in front of the path, so scale 2 and path
        // "a.png" produce "2a.png".
        String fullPath = "" + ScaledGraphics.scale + path;
        Image img = null;
        try {
            // Any load failure is swallowed and returns null, so callers must be ready for a null
            // image, as paintBackground is.
            img = CommandHandler3.loadImage(fullPath);
        } catch (Exception e) {
        }
        return img;
    }

    public static void clearKeyHeld() {
        for (int i = constants[2]; i < constants[26]; i++) {
            keyHeld[i] = constants[2] != 0;
        }
        // Also consumes any pending tap, so the pointer hit tests stop reporting the last release.
        pointerTapped = constants[2] != 0;
    }

    public static void clearKeyPressed() {
        // Clears only the edge flags; held flags and pointer state are left as they are.
        for (int i = constants[2]; i < constants[26]; i++) {
            keyPressedEdge[i] = constants[2] != 0;
        }
    }

    public static void clearBackground() {
        // With these cleared, paintBackground falls back to the plain color fill and scrollClouds
        // returns early until the next loadStage.
        stripImages = null;
        cloudImage = null;
        sunImage = null;
    }

    public static void clearInputFields() {
        if (textDialog2 != null) {
            // Resets the input mode of the dialog text fields. Every onCommand case that reads
            // field text does so before calling this.
            textDialog2.button.setInputMode(constants[51]);
        }
        if (choiceDialog != null) {
            choiceDialog.leftOption.setInputMode(constants[51]);
            choiceDialog.rightOption.setInputMode(constants[51]);
        }
        activeDialog = null;
    }

    public static void openLink() {
        // The listener is set before the connection is opened.
        NetworkConnection.getInstance().setListener(ImageDecoder.getInstance());
        NetworkConnection.getInstance().openConnection(GameMidlet.serverHost, GameMidlet.serverPort);
    }

    public static void decayTimer() {
        // flashTimer counts down by constants[0] only while a flash is active; once it goes below
        // zero the flash stops and flashTimer is left where it ended.
        if (flashActive && (flashTimer -= constants[0]) < 0) {
            flashActive = constants[2] != 0;
        }
    }

    public static boolean isTouchInRectScrolled(int left, int top, int w, int h) {
        // Converts the screen pointer into world coordinates by adding the current view origin, so
        // the rectangle is given in world space.
        int virtualX = pointerX + World.viewX;
        int virtualY = World.viewY + pointerY;
        if (!pointerDown && !pointerTapped) return constants[2] != 0;
        // Edges are inclusive: a rectangle at left 0 with width 10 accepts x from 0 through 10,
        // which is 11 pixels.
        if (virtualX >= left && virtualX <= left + w && virtualY >= top && virtualY <= top + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static boolean isTouchInRectOf(int left, int top, int w, int h, Scroller layer) {
        // Same test as isTouchInRectScrolled, but it offsets the pointer by the given scroller's
        // position instead of the world view.
        int virtualX = pointerX + layer.posX;
        int virtualY = layer.posY + pointerY;
        if (!pointerDown && !pointerTapped) return constants[2] != 0;
        if (virtualX >= left && virtualX <= left + w && virtualY >= top && virtualY <= top + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    @Override
    protected final void paint(Graphics g) {
        // The platform Graphics changes per paint call, so the wrapper is re-pointed each time
        // before drawing.
        scaledGraphics.graphics = g;
        try {
            if (currentScene != null && !paintSuspended) {
                // The clip is reset after the scene renders in case the scene narrowed it.
                currentScene.render(scaledGraphics);
                scaledGraphics.setClip(constants[2], constants[2], screenWidth, screenHeight);
            }
            // Undoes whatever translation the scene left, so messages, dialogs and overlays draw
            // in screen coordinates.
            scaledGraphics.translate(-scaledGraphics.getOriginX(), -scaledGraphics.getOriginY());
            scaledGraphics.setClip(constants[2], constants[2], screenWidth, screenHeight);
            Messages.draw(scaledGraphics);
            // A dialog has priority: the item list is painted only when no dialog is open.
            if (activeDialog != null) {
                activeDialog.render(scaledGraphics);
            } else if (itemList.active) {
                itemList.paint(scaledGraphics);
            }
            World.drawOverlay(scaledGraphics);
            // While a countdown runs it draws a framed panel with the spinner and the remaining
            // seconds, then returns before the title line.
            if (countdown > 0) {
                Drawing.drawBevelFrame(constants[46], screenHeight - constants[47], screenWidth - constants[34], constants[48], scaledGraphics);
                drawSpinner(halfWidth, screenHeight - constants[49], scaledGraphics);
                BitmapFont.fontWide.drawString(scaledGraphics,
                        countdownPrefix + countdown + countdownSuffix,
                        halfWidth, screenHeight - constants[50], constants[1]);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        BitmapFont[] titleFonts = new BitmapFont[]{
            BitmapFont.fontSmall, BitmapFont.fontTitle, BitmapFont.fontHeader,
            BitmapFont.fontMedium, BitmapFont.fontLarge, BitmapFont.fontIcon
        };
        // The font changes every 5 ticks across the six fonts; the x offset swings between -15 and
        // 15, for example animTick 31 gives sin(1.55) * 15, truncated to 14, and font index (31 /
        // 5) % 6 = 0.
        BitmapFont font = titleFonts[(animTick / 5) % titleFonts.length];
        int offset = (int) (Math.sin((double) animTick * 0.05d) * 15.0);
        font.drawStringWithShadow(scaledGraphics, "SAMPLESTUDIO", halfWidth + offset, 5, 2, BitmapFont.fontBoldSmall);
    }

    @Override
    public final void update() {
        // countdownNow is only assigned when countdown is positive because of the short-circuit;
        // since the decrement only happens while countdown is positive, connect() runs once per
        // countdown.
        if (countdown > 0 && (countdownNow = System.currentTimeMillis()) - lastCountdownTick >= 1000L) {
            if ((countdown -= constants[0]) == 0) {
                NetworkConnection.getInstance().connect();
            }
            lastCountdownTick = countdownNow;
        }
        long now = System.currentTimeMillis();
        // short pulse every 780 ms, long pulse every 7800 ms, each lasting one tick
        if (now - lastShortPulse >= 780L && !pulseShort) {
            lastShortPulse = now;
            pulseShort = constants[0] != 0;
        } else {
            pulseShort = constants[2] != 0;
        }
        if (now - lastLongPulse >= 7800L && !pulseLong) {
            lastLongPulse = now;
            pulseLong = constants[0] != 0;
        } else {
            pulseLong = constants[2] != 0;
        }
        if (cooldown > 0) {
            cooldown -= constants[0];
        }
        // The idle-quit check is evaluated only at the moment animTick wraps, so it is sampled
        // once per wrap cycle rather than every tick.
        if ((animTick += constants[0]) > constants[10]) {
            // leave the app after 20 s without input on this screen
            if (System.currentTimeMillis() - lastInputTime > 20000L && currentScene == menuScreen2) {
                GameMidlet.midlet.notifyDestroyed();
            }
            animTick = constants[2];
        }
        if (currentScene != null) {
            // The dialog or item list is stepped before the scene, and the scene's input handler
            // runs every tick even while painting is suspended.
            if (activeDialog != null) {
                activeDialog.update();
            } else if (itemList.active) {
                itemList.update();
                itemList.animate();
            }
            if (!paintSuspended) {
                currentScene.onUpdate();
            }
            currentScene.handleInput();
        }
        long later = System.currentTimeMillis();
        // Disabling the flag before dispatching makes this a one-shot event that does not repeat
        // even if onCommand throws.
        if (RuntimeFlags.enabled && later > RuntimeFlags.startTime) {
            RuntimeFlags.enabled = constants[2] != 0;
            try {
                if (RuntimeFlags.eventLevel > 0) {
                    World.getInstance().onCommand(RuntimeFlags.eventLevel, (Object) null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The message hides on the tick the timer reaches exactly zero.
        if (Messages.hideTimer > 0 && (Messages.hideTimer -= constants[0]) == 0) {
            Messages.hide();
        }
        if (resetPending) {
            performReset();
        }
        // The repaint is requested and then flushed, so paint() completes for this frame before
        // update() returns.
        GameCanvas.instance.repaint();
        GameCanvas.instance.serviceRepaints();
    }

    @Override
    protected final void onPointerPressed(int x, int y) {
        pointerDown = constants[0] != 0;
        tapCandidate = constants[0] != 0;
        lastInputTime = System.currentTimeMillis();
        // The press point is kept separately from the live pointer position so that drags are
        // measured from where the touch began.
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
    }

    @Override
    protected final void onPointerDragged(int x, int y) {
        // Moving at least constants[13] pixels on either axis from the press point cancels the
        // tap; with threshold t, a move from (10, 10) to (10 + t, 12) cancels it.
        if (FixedTrig.abs(x - pressX) >= constants[13] || FixedTrig.abs(y - pressY) >= constants[13]) {
            tapCandidate = constants[2] != 0;
        }
        pointerX = x;
        pointerY = y;
        // trailIndex is advanced before the write and wraps to constants[2] once it passes
        // constants[12].
        if ((trailIndex += constants[0]) > constants[12]) {
            trailIndex = constants[2];
        }
        touchTrail[trailIndex] = new Dimension(x, y);
    }

    @Override
    protected final void onPointerReleased(int x, int y) {
        pointerDown = constants[2] != 0;
        pointerTapped = constants[0] != 0;
        // Resets the menu highlight to constants[9] on every release.
        MenuScreen.selectedIndex = constants[9];
        pointerX = x;
        pointerY = y;
    }

    @Override
    public final void onCommand(int cmdId, Object data) {
        switch (cmdId) {
            case 1608:
                // 1608 and 16081 send the same two field texts and differ only in the trailing
                // byte, constants[2] versus constants[0].
                Network.instance().sendStringsByte(choiceDialog.leftOption.getText(), choiceDialog.rightOption.getText(), (byte) constants[2]);
                clearInputFields();
                break;
            case 16081:
                Network.instance().sendStringsByte(choiceDialog.leftOption.getText(), choiceDialog.rightOption.getText(), (byte) constants[0]);
                clearInputFields();
                break;
            case 1700:
                // Sends the fixed code constants[11] with the text field contents and the current
                // region id.
                Network.instance().sendShortStringByte((short) constants[11], textDialog2.button.getText(), World.regionId);
                clearInputFields();
                break;
            case 88810:
                // The data for this case must be an Integer; another type throws
                // ClassCastException out of onCommand.
                int lvl = ((Integer) data).intValue();
                clearInputFields();
                Network.instance().acceptTradeInvitation(lvl);
                break;
            case 88811:
                clearInputFields();
                Network.instance().declineTradeInvite();
                break;
            case 88812:
                Actor a2 = (Actor) data;
                clearInputFields();
                Network.instance().sendIntAD(a2.actorId);
                break;
            case 88813:
                clearInputFields();
                Item2[] items = (Item2[]) data;
                Network.instance().sendPieceList(items);
                break;
            case 88814:
                Item2[] items2 = (Item2[]) data;
                clearInputFields();
                Network.instance().acceptTrade(items2);
                break;
            case 88815:
                World.getInstance();
                World.refresh();
                break;
            case 88816:
                Network.instance().sendStringPairK(choiceDialog.leftOption.getText(), choiceDialog.rightOption.getText());
                clearInputFields();
                break;
            case 88817:
                // Without a cached actor, constants[2] is sent in the actor-id position.
                if (Actor.getInstance().cache != null) {
                    Network.instance().sendFourBytes((byte) constants[2], Actor.getInstance().cache.actorId, itemList.selectedIndex, constants[2]);
                } else {
                    Network.instance().sendFourBytes((byte) constants[2], constants[2], itemList.selectedIndex, constants[2]);
                }
                break;
            case 88818:
                short num = ((Short) data).shortValue();
                Network.instance().sendShortStringB(num, textDialog2.button.getText());
                clearInputFields();
                break;
            case 88819:
                short opt = ((Short) data).shortValue();
                Network.instance().sendShortG(opt);
                World.getInstance().refresh();
                break;
            case 88820:
                // Data is an array of option labels. With at most constants[0] entries the request
                // is sent at once; otherwise the list is replaced by one widget per label after
                // the first, each carrying the current selection under action constants[56].
                String[] options = (String[]) data;
                if (Actor.getInstance().cache == null) return;
                // The selection is captured before setItems replaces the list, so the later option
                // widgets carry the index chosen here.
                Integer target = new Integer(itemList.selectedIndex);
                if (options.length <= constants[0]) {
                    SpeechBubble.create("", constants[0], Actor.getInstance().cache);
                    Network.instance().sendFourBytes((byte) constants[2], Actor.getInstance().cache.actorId, target.intValue(), constants[2]);
                    return;
                }
                SynchronizedVector items3 = new SynchronizedVector();
                for (int i = constants[2]; i < options.length - constants[0]; i++) {
                    items3.addElement(new Widget(options[i + constants[0]], instance, constants[56], target));
                }
                itemList.setItems(items3);
                break;
            case 88821:
                // Sends the target index from the widget data together with the list selection
                // that is current when this runs.
                int target2 = ((Integer) data).intValue();
                SpeechBubble.create("", constants[0], Actor.getInstance().cache);
                Network.instance().sendFourBytes((byte) constants[2], Actor.getInstance().cache.actorId, target2, itemList.selectedIndex);
                break;
            case 88822:
                SpeechBubble.create("", constants[0], Actor.getInstance().cache);
                Network.instance().sendFourBytes((byte) constants[2], Actor.getInstance().cache.actorId, itemList.selectedIndex, constants[2]);
                break;
            case 88823:
                showInfo(Strings.notice88823);
                break;
            case 88824:
                showInfo(Strings.notice88824);
                break;
            case 88825:
                showInfo(Strings.notice88825);
                break;
            case 88826:
                showInfo(Strings.notice88826);
                break;
            case 88827:
                showInfo(Strings.notice88827);
                break;
            case 88828:
                showInfo(Strings.notice88828);
                break;
            case 88829:
                String listMsg;
                // An empty text returns without closing the dialog; otherwise the wait dialog
                // replaces the input dialog instead of clearInputFields being called.
                if ((listMsg = textDialog2.button.getText()).equals("")) return;
                Network.instance().sendStringInt(listMsg, ((Integer) data).intValue());
                showDialog(Strings.waitText);
                return;
            case 88830:
                int qty = ((Integer) data).intValue();
                clearInputFields();
                Network.instance().sendIntAV(qty);
                break;
            case 88831:
                int qty2 = ((Integer) data).intValue();
                clearInputFields();
                Network.instance().sendIntAW(qty2);
                break;
            case 88832:
                String dialogInput = textDialog2.button.getText();
                clearInputFields();
                if (!dialogInput.equals("")) {
                    Network.instance().sendStringY(dialogInput);
                }
                break;
            case 88833:
                String input = textDialog2.button.getText();
                clearInputFields();
                if (!input.equals("")) {
                    try {
                        int amount2 = Integer.parseInt(input);
                        // Negative amounts and amounts above the actor's gold produce a tip; zero
                        // is accepted. Text that does not parse is ignored silently.
                        if (Actor.getInstance().gold < amount2 || amount2 < 0) {
                            TipManager.addTip(Strings.notEnoughBalanceText, constants[30], BitmapFont.fontHeader);
                        } else {
                            Network.instance().offerTradeMoney(amount2);
                        }
                    } catch (Exception e2) {
                    }
                }
                break;
            case 88834:
                String input2 = textDialog2.button.getText();
                clearInputFields();
                if (!input2.equals("")) {
                    try {
                        int amount4 = Integer.parseInt(input2);
                        // Zero or negative amounts return without sending, and parse failures are
                        // ignored.
                        if (amount4 <= 0) return;
                        Network.instance().sendIntAY(amount4);
                    } catch (Exception e3) {
                    }
                }
                break;
            case 88835:
                // The slot index arrives as a String in the widget data.
                int slot = Integer.parseInt((String) data);
                String input4 = textDialog2.button.getText();
                int amount;
                try {
                    amount = Integer.parseInt(input4);
                } catch (Exception e5) {
                    // Unparsable input becomes 0, which the range check then rejects.
                    amount = 0;
                }
                activeDialog = null;
                // The amount must lie strictly between 0 and the stack count, so a stack of 5
                // allows 1 to 4. The dialog is closed by nulling activeDialog, so the field input
                // mode is not reset here.
                if (amount <= 0 || amount >= Actor.getInstance().slots[slot].count) {
                    showInfo(Strings.invalidAmountText);
                } else {
                    Network.instance().splitStack(slot, amount);
                }
                break;
            case 88836:
                // Switches the text field to input mode constants[20] before reopening the dialog,
                // whose submit button fires constants[57].
                textDialog2.button.setInputMode(constants[20]);
                textDialog2.open(Strings.inputPromptTitle, new Widget(Strings.submitLabel, instance, constants[57], null), constants[0]);
                break;
            case 88837:
                String input5 = textDialog2.button.getText();
                clearInputFields();
                try {
                    // The input is trimmed before parsing; a parse failure sends nothing and shows
                    // nothing.
                    Network.instance().sendIntAB2(Integer.parseInt(input5.trim()));
                } catch (Exception e4) {
                }
                break;
            case 88838:
                String minStr = choiceDialog.leftOption.getText().trim();
                String maxStr = choiceDialog.rightOption.getText().trim();
                clearInputFields();
                // Both trimmed fields must have at least constants[20] characters before any
                // parsing happens; then both numbers must be at least constants[58], and
                // non-numeric text shows a notice.
                if (minStr.length() < constants[20] || maxStr.length() < constants[20]) {
                    showInfo(Strings.inputTooShortText);
                    return;
                }
                try {
                    int min = Integer.parseInt(minStr);
                    int max = Integer.parseInt(maxStr);
                    if (min < constants[58] || max < constants[58]) {
                        showInfo(Strings.valueTooSmallText);
                        return;
                    }
                    Network.instance().sendIntPair(min, max);
                } catch (Exception e5) {
                    showInfo(Strings.notANumberText);
                }
                break;
            case 88839:
                String input6 = textDialog2.button.getText();
                clearInputFields();
                try {
                    // Only checks that the text parses; the text is then passed on as data to a
                    // confirmation dialog.
                    Integer.parseInt(input6);
                    showNamedDialog(Strings.confirmInputText, constants[59], input6, constants[52], null);
                } catch (Exception e6) {
                    TipManager.addTip(Strings.invalidNumberText, constants[30], BitmapFont.fontHeader);
                }
                break;
            case 88840:
                Actor a4 = (Actor) data;
                clearInputFields();
                Network.instance().sendIntAA(a4.actorId);
                break;
            case 88841:
                Actor a5 = (Actor) data;
                clearInputFields();
                Network.instance().sendIntAB(a5.actorId);
                break;
            case 88842:
                Network.instance().requestB();
                break;
            case 88843:
                String input7 = textDialog2.button.getText();
                clearInputFields();
                if (input7.equals("")) {
                    showInfo(Strings.emptyInputText);
                } else {
                    Network.instance().sendNameText(input7);
                }
                break;
            case 888181:
                short s = ((Short) data).shortValue();
                Network.instance().sendShortString(s, textDialog2.button.getText());
                clearInputFields();
                break;
            case 888361:
                String input8 = textDialog2.button.getText();
                clearInputFields();
                // Text shorter than constants[20] shows a notice; otherwise a parse failure shows
                // a different notice.
                if (input8.length() < constants[20] || input8.equals("")) {
                    showInfo(Strings.inputTooShortText);
                    return;
                }
                try {
                    Network.instance().sendIntZ(Integer.parseInt(input8));
                } catch (Exception e7) {
                    showInfo(Strings.notANumberText);
                }
                break;
            case 888391:
                try {
                    clearInputFields();
                    // The number arrives as a String in the widget data; the fields are cleared
                    // first, so even a parse failure closes the dialog.
                    int num2 = Integer.parseInt((String) data);
                    Network.instance().sendIntB(num2);
                } catch (Exception e8) {
                }
                break;
            case 8880:
                clearInputFields();
                levelMenu.onEnter();
                break;
            case 8881:
                GameUtil.openUrl((String) data);
                activeDialog = null;
                break;
            case 8882:
                activeDialog = null;
                break;
            case 8883:
                SynchronizedVector pair = (SynchronizedVector) data;
                // Unpacks the vector built by showListDialog: a Short command code and a String
                // argument.
                short s2 = ((Short) pair.elementAt(constants[2])).shortValue();
                GameUtil.sendCommand((String) pair.elementAt(constants[0]), s2);
                activeDialog = null;
                break;
            case 8884:
                clearInputFields();
                levelSelect.onEnter();
                break;
            case 8885:
                GameMidlet.midlet.notifyDestroyed();
                break;
            case 8886:
                // Opens a confirmation whose confirm button fires constants[55] and whose cancel
                // button fires the common dismiss action.
                showDialogWithActions(Strings.confirmText,
                        new Widget(Strings.confirmLabel, instance, constants[55], null),
                        new Widget(Strings.cancelLabel, instance, constants[52], null));
                break;
            case 8887:
                clearInputFields();
                int charLevel = ((Integer) data).intValue();
                Network.instance().sendIntAH(charLevel);
                break;
            case 8888:
                int charLevel2 = ((Integer) data).intValue();
                Network.instance().sendIntAI(charLevel2);
                clearInputFields();
                break;
            case 8889:
                String charName = (String) data;
                clearInputFields();
                Network.instance().sendStringT(charName);
                break;
            case 8890:
                clearInputFields();
                Network.instance().sendFlagByte(((Integer) data).intValue());
                break;
            case 8891:
                // Sends the constants[2] flag directly and closes the dialog without resetting the
                // field input modes.
                Network.instance().sendFlagByte(constants[2]);
                activeDialog = null;
                break;
        }
    }

    // each string carries a 16-bit checksum in its last two bytes
    private static String decodeString(byte[] data) {
        // Each output byte is the input byte XORed with the low byte of j * 13 and with key[(j * 7
        // + 3) & 0xf], then reduced by key[j & 0xf], all modulo 256; & binds tighter than ^ here.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int j = 0; j < len; j++) {
            decoded[j] = (byte) ((data[j] & 0xff ^ j * 13 & 0xff ^ key[j * 7 + 3 & 0xf] & 0xff) - (key[j & 0xf] & 0xff)
                    & 0xff);
        }
        // Rolling hash t = t * 31 + byte, kept to 16 bits. For decoded bytes {1, 2}: t = 1, then 1
        // * 31 + 2 = 33, so the trailing bytes must be 0x00 and 0x21.
        int t = 0;
        for (int j = 0; j < len; j++) {
            t = t * 31 + (decoded[j] & 0xff) & 0xffff;
        }
        // A checksum mismatch or a UTF-8 failure returns an empty string instead of throwing.
        if (t != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run before initIntTable, because constantData, which the int table is built from, is
     * assigned here.
     */
    private static void initStrings() {
        platformPropertyKey = decodeString(new byte[]{});
        platformPrefix = decodeString(new byte[]{});
        markerImagePrefix = decodeString(new byte[]{});
        imageSuffix = decodeString(new byte[]{});
        settingRecordKey = decodeString(new byte[]{});
        spinnerImagePath = decodeString(new byte[]{});
        digitImagePrefix = decodeString(new byte[]{});
        lightModeRecordKey = decodeString(new byte[]{56, 113, 113, 118, -17, -17, 123, 66, -115, -100, 0, -12});
        stripImagePrefix = decodeString(new byte[]{});
        altStripImagePath = decodeString(new byte[]{});
        topStripImagePath = decodeString(new byte[]{});
        cloudImagePath = decodeString(new byte[]{});
        sunImagePath = decodeString(new byte[]{});
        altCloudImagePath = decodeString(new byte[]{});
        altSunImagePath = decodeString(new byte[]{});
        highCloudImagePath = decodeString(new byte[]{});
        countdownPrefix = decodeString(new byte[]{});
        countdownSuffix = decodeString(new byte[]{});
        dialogTag = decodeString(new byte[]{});
        glowImagePrefix = decodeString(new byte[]{});
        constantData = decodeString(new byte[]{});
    }

    public static void showDialog(String text) {
        // Like showInfo, but with the close label; hasHeader is set only after show() has been
        // called.
        dialogs.show(text, null, new Widget(Strings.closeLabel, instance, constants[52], null), null);
        activeDialog = dialogs;
        dialogs.hasHeader = constants[0] != 0;
    }

    public static void showWaitMessage() {
        // Sets the dialog timer before showing a dialog with no buttons, so the panel offers no
        // button to dismiss it.
        dialogs.timer = constants[51];
        dialogs.show(Strings.waitText, null, null, null);
        activeDialog = dialogs;
        dialogs.hasHeader = constants[0] != 0;
    }

    @Override
    protected final void onKeyPressed(int keyCode) {
        lastInputTime = System.currentTimeMillis();
        // lastKey records only key codes in the listed ranges and single values; any other key
        // leaves the previous value.
        if (keyCode >= constants[36] && keyCode <= constants[41] ||
                keyCode >= constants[42] && keyCode <= constants[43] ||
                keyCode == constants[13] || keyCode == constants[22] ||
                keyCode == constants[31] || keyCode == constants[44]) {
            lastKey = keyCode;
        }
        // With a dialog open the key goes only to the dialog, lastKey is reset to constants[2],
        // and no key slot flags are set.
        if (activeDialog != null) {
            activeDialog.onKey(keyCode);
            lastKey = constants[2];
        } else {
            // The scene sees the raw key through onSelect before the slot flags below are updated.
            currentScene.onSelect(keyCode);
            switch (keyCode) {
                case -6:
                    keyPressedEdge[constants[24]] = constants[0] != 0;
                    keyHeld[constants[24]] = constants[0] != 0;
                    break;
                case -1:
                    if (currentScene instanceof World) {
                        Actor.getInstance();
                    }
                    // -1 and -38 share a slot, as do -2 and -39, -6 and -21, and -7 and -22; the
                    // number keys 2, 4, 5, 6 and 8 reuse the slots of -1, -3, -5, -4 and -2.
                    keyPressedEdge[constants[1]] = constants[0] != 0;
                    keyHeld[constants[1]] = constants[0] != 0;
                    break;
                case -38:
                    if (currentScene instanceof World) {
                        Actor.getInstance();
                    }
                    keyPressedEdge[constants[1]] = constants[0] != 0;
                    keyHeld[constants[1]] = constants[0] != 0;
                    break;
                case -7:
                    keyPressedEdge[constants[31]] = constants[0] != 0;
                    keyHeld[constants[31]] = constants[0] != 0;
                    break;
                case -5:
                    // While the chat window is active this key is handed to it as command
                    // constants[45] and returns without setting any slot flag.
                    if (ChatWindow.getInstance().active) {
                        ChatWindow.getInstance().onCommand(constants[45], null);
                        return;
                    }
                    // In the world scene with no item list open, this key also starts moving
                    // toward the target before the flag is set.
                    if (currentScene instanceof World && !itemList.active) {
                        CommandHandler.moveToTarget(constants[2] != 0);
                    }
                    keyPressedEdge[constants[8]] = constants[0] != 0;
                    keyHeld[constants[8]] = constants[0] != 0;
                    break;
                case -4:
                    if (currentScene instanceof World) {
                        Actor.getInstance();
                    }
                    keyPressedEdge[constants[20]] = constants[0] != 0;
                    keyHeld[constants[20]] = constants[0] != 0;
                    break;
                case -3:
                    if (currentScene instanceof World) {
                        Actor.getInstance();
                    }
                    keyPressedEdge[constants[17]] = constants[0] != 0;
                    keyHeld[constants[17]] = constants[0] != 0;
                    break;
                case -22:
                    keyPressedEdge[constants[31]] = constants[0] != 0;
                    keyHeld[constants[31]] = constants[0] != 0;
                    break;
                case -21:
                    keyPressedEdge[constants[24]] = constants[0] != 0;
                    keyHeld[constants[24]] = constants[0] != 0;
                    break;
                case -39:
                    if (currentScene instanceof World) {
                        Actor.getInstance();
                    }
                    keyPressedEdge[constants[22]] = constants[0] != 0;
                    keyHeld[constants[22]] = constants[0] != 0;
                    break;
                case -2:
                    if (currentScene instanceof World) {
                        Actor.getInstance();
                    }
                    keyPressedEdge[constants[22]] = constants[0] != 0;
                    keyHeld[constants[22]] = constants[0] != 0;
                    break;
                case 10:
                    if (ChatWindow.getInstance().active) {
                        ChatWindow.getInstance().onCommand(constants[45], null);
                        return;
                    }
                    if (currentScene instanceof World && !itemList.active) {
                        CommandHandler.moveToTarget(constants[2] != 0);
                    }
                    keyPressedEdge[constants[8]] = constants[0] != 0;
                    keyHeld[constants[8]] = constants[0] != 0;
                    break;
                case 35:
                    keyPressedEdge[constants[23]] = constants[0] != 0;
                    keyHeld[constants[23]] = constants[0] != 0;
                    break;
                case 42:
                    keyPressedEdge[constants[13]] = constants[0] != 0;
                    keyHeld[constants[13]] = constants[0] != 0;
                    break;
                case 48:
                    keyPressedEdge[constants[2]] = constants[0] != 0;
                    keyHeld[constants[2]] = constants[0] != 0;
                    break;
                case 49:
                    // Number keys set their flags only on the main world screen, with soundOn set
                    // and chat closed; keys 2, 4, 5, 6 and 8 also require movement to be unlocked.
                    if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active) {
                        keyPressedEdge[constants[0]] = constants[0] != 0;
                        keyHeld[constants[0]] = constants[0] != 0;
                    }
                    break;
                case 50:
                    if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active && !World.movementLocked) {
                        keyPressedEdge[constants[1]] = constants[0] != 0;
                        keyHeld[constants[1]] = constants[0] != 0;
                    }
                    break;
                case 51:
                    if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active) {
                        keyPressedEdge[constants[12]] = constants[0] != 0;
                        keyHeld[constants[12]] = constants[0] != 0;
                    }
                    break;
                case 52:
                    if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active && !World.movementLocked) {
                        keyPressedEdge[constants[17]] = constants[0] != 0;
                        keyHeld[constants[17]] = constants[0] != 0;
                    }
                    break;
                case 53:
                    if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active && !World.movementLocked) {
                        keyPressedEdge[constants[8]] = constants[0] != 0;
                        keyHeld[constants[8]] = constants[0] != 0;
                    }
                    break;
                case 54:
                    if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active && !World.movementLocked) {
                        keyPressedEdge[constants[20]] = constants[0] != 0;
                        keyHeld[constants[20]] = constants[0] != 0;
                    }
                    break;
                case 55:
                    keyPressedEdge[constants[14]] = constants[0] != 0;
                    keyHeld[constants[14]] = constants[0] != 0;
                    break;
                case 56:
                    if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active && !World.movementLocked) {
                        keyPressedEdge[constants[22]] = constants[0] != 0;
                        keyHeld[constants[22]] = constants[0] != 0;
                    }
                    break;
                case 57:
                    keyPressedEdge[constants[33]] = constants[0] != 0;
                    keyHeld[constants[33]] = constants[0] != 0;
                    break;
            }
        }
    }

    public static boolean isInsideButtonArea(int x, int y) {
        // x must lie within the view horizontally, edges included; vertically the area reaches
        // constants[46] pixels below the bottom of the view. Coordinates are in world space.
        if (x < World.viewX) {
            return constants[2] != 0;
        } else if (x > World.viewX + World.viewWidth) {
            return constants[2] != 0;
        } else if (y < World.viewY) {
            return constants[2] != 0;
        } else if (y <= World.viewY + World.viewHeight + constants[46]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static boolean isPointerInRectB(int rx, int ry, int rw, int rh) {
        // Screen-space test, unlike isTouchInRectScrolled; edges are inclusive, and a hit needs
        // the pointer down or a pending tap.
        if (!pointerDown && !pointerTapped) return constants[2] != 0;
        if (pointerX >= rx && pointerX <= rx + rw &&
                pointerY >= ry && pointerY <= ry + rh) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static boolean isPointerInRect(int rx, int ry, int rw, int rh) {
        // Same test as isPointerInRectB.
        if (!pointerDown && !pointerTapped) return constants[2] != 0;
        if (pointerX >= rx && pointerX <= rx + rw &&
                pointerY >= ry && pointerY <= ry + rh) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    @Override
    protected final void onKeyReleased(int keyCode) {
        // Any release clears lastKey, whichever key it was.
        lastKey = constants[2];
        switch (keyCode) {
            case -6:
                keyPressedEdge[constants[24]] = constants[2] != 0;
                keyReleasedEdge[constants[24]] = constants[0] != 0;
                break;
            case -1:
                // These directional codes only clear the edge flag; they set no released flag.
                keyPressedEdge[constants[1]] = constants[2] != 0;
                break;
            case -38:
                keyPressedEdge[constants[1]] = constants[2] != 0;
                break;
            case -7:
                keyPressedEdge[constants[31]] = constants[2] != 0;
                keyReleasedEdge[constants[31]] = constants[0] != 0;
                break;
            case -5:
                keyPressedEdge[constants[8]] = constants[2] != 0;
                keyReleasedEdge[constants[8]] = constants[0] != 0;
                break;
            case -4:
                keyPressedEdge[constants[20]] = constants[2] != 0;
                break;
            case -3:
                keyPressedEdge[constants[17]] = constants[2] != 0;
                break;
            case -22:
                keyPressedEdge[constants[31]] = constants[2] != 0;
                keyReleasedEdge[constants[31]] = constants[0] != 0;
                break;
            case -21:
                keyPressedEdge[constants[24]] = constants[2] != 0;
                keyReleasedEdge[constants[24]] = constants[0] != 0;
                break;
            case -39:
                keyPressedEdge[constants[22]] = constants[2] != 0;
                break;
            case -2:
                keyPressedEdge[constants[22]] = constants[2] != 0;
                break;
            case 10:
                keyPressedEdge[constants[8]] = constants[2] != 0;
                keyReleasedEdge[constants[8]] = constants[0] != 0;
                break;
            case 35:
                keyPressedEdge[constants[23]] = constants[2] != 0;
                keyReleasedEdge[constants[23]] = constants[0] != 0;
                break;
            case 42:
                keyPressedEdge[constants[13]] = constants[2] != 0;
                keyReleasedEdge[constants[13]] = constants[0] != 0;
                break;
            case 48:
                keyPressedEdge[constants[2]] = constants[2] != 0;
                keyReleasedEdge[constants[2]] = constants[0] != 0;
                break;
            case 49:
                // The release guard does not check World.movementLocked, so a release clears the
                // edge even when the matching press was refused.
                if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active) {
                    keyPressedEdge[constants[0]] = constants[2] != 0;
                    keyReleasedEdge[constants[0]] = constants[0] != 0;
                }
                break;
            case 50:
                if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active) {
                    keyPressedEdge[constants[1]] = constants[2] != 0;
                    keyReleasedEdge[constants[1]] = constants[0] != 0;
                }
                break;
            case 51:
                if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active) {
                    keyPressedEdge[constants[12]] = constants[2] != 0;
                    keyReleasedEdge[constants[12]] = constants[0] != 0;
                }
                break;
            case 52:
                if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active) {
                    keyPressedEdge[constants[17]] = constants[2] != 0;
                    keyReleasedEdge[constants[17]] = constants[0] != 0;
                }
                break;
            case 53:
                if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active) {
                    keyPressedEdge[constants[8]] = constants[2] != 0;
                    keyReleasedEdge[constants[8]] = constants[0] != 0;
                }
                break;
            case 54:
                if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active) {
                    keyPressedEdge[constants[20]] = constants[2] != 0;
                    keyReleasedEdge[constants[20]] = constants[0] != 0;
                }
                break;
            case 55:
                keyPressedEdge[constants[14]] = constants[2] != 0;
                keyReleasedEdge[constants[14]] = constants[0] != 0;
                break;
            case 56:
                if (currentScene == World.mainScreen && soundOn && !ChatWindow.getInstance().active) {
                    keyPressedEdge[constants[22]] = constants[2] != 0;
                    keyReleasedEdge[constants[22]] = constants[0] != 0;
                }
                break;
            case 57:
                keyPressedEdge[constants[33]] = constants[2] != 0;
                keyReleasedEdge[constants[33]] = constants[0] != 0;
                break;
        }
    }

    public static void loadStage(int stage) {
        // Offsets applied to the strip rows in the layered layout below, and only for stages in
        // the range constants[1] to constants[31].
        int yOffset1 = constants[2];
        int yOffset2 = constants[2];
        int yOffset3 = constants[2];
        stageId = stage;
        // parallax shift per strip; stages outside 2..16 keep the previous shifts
        shifts:
        {
            switch (stage) {
                case 4:
                    yOffset1 = constants[33];
                    yOffset2 = constants[20];
                    break;
                case 6:
                    yOffset1 = constants[24];
                    break;
                case 9:
                    yOffset1 = constants[21];
                    yOffset2 = constants[13];
                    yOffset3 = constants[20];
                    break;
                case 13:
                    yOffset1 = constants[34];
                    break;
                case 5:
                case 10: {
                    // Stages 5 and 10 give all four layers the same shift of constants[0], so they
                    // scroll together; the labelled break skips the layered assignment.
                    int[] flat = new int[constants[17]];
                    flat[constants[2]] = constants[0];
                    flat[constants[0]] = constants[0];
                    flat[constants[1]] = constants[0];
                    flat[constants[12]] = constants[0];
                    stripShifts = flat;
                    break shifts;
                }
                case 2:
                case 3:
                case 7:
                case 8:
                case 11:
                case 12:
                case 14:
                case 15:
                case 16:
                    break;
                default:
                    break shifts;
            }
            // Layered shifts grow with the layer index, constants[0], constants[1], constants[12]
            // and constants[17], so higher-indexed layers move more slowly.
            int[] layered = new int[constants[17]];
            layered[constants[2]] = constants[0];
            layered[constants[0]] = constants[1];
            layered[constants[1]] = constants[12];
            layered[constants[12]] = constants[17];
            stripShifts = layered;
        }
        // stageId must be a valid index into both lookup tables; any other value throws before the
        // strips load.
        backgroundColor = LookupTables.codeTable[stageId];
        try {
            if (!lightMode) {
                stripImages = new Image[constants[17]];
                stripWidths = new int[constants[17]];
                for (int i = constants[2]; i < constants[17]; i++) {
                    try {
                        // A table entry of constants[9] means the layer has no image; otherwise
                        // the file name is the prefix plus the layer index and the variant number
                        // as decimals.
                        if (LookupTables.transitionTable[stageId][i] != constants[9]) {
                            stripImages[i] = loadImage(stripImagePrefix + i + LookupTables.transitionTable[stageId][i] + imageSuffix);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Widths are recorded only for images that loaded; missing layers keep width
                    // 0.
                    if (stripImages[i] != null) {
                        stripWidths[i] = ScaledGraphics.getImageWidth(stripImages[i]);
                    }
                }
                // A few stages override table images or pin the base rows to the screen bottom,
                // with separate spacing for touch and non-touch screens.
                if (stageId == constants[13]) {
                    stripImages[constants[0]] = loadImage(altStripImagePath);
                    stripImages[constants[1]] = loadImage(altStripImagePath);
                    stripWidths[constants[0]] = ScaledGraphics.getImageWidth(stripImages[constants[0]]);
                    stripWidths[constants[1]] = ScaledGraphics.getImageWidth(stripImages[constants[1]]);
                }
                if (stageId == constants[24]) {
                    stripImages[constants[12]] = loadImage(topStripImagePath);
                    stripWidths[constants[12]] = ScaledGraphics.getImageWidth(stripImages[constants[12]]);
                }
                if (stageId == constants[26]) {
                    if (touchEnabled) {
                        baseStripY1 = baseStripY0 = screenHeight - ScaledGraphics.getImageHeight(stripImages[constants[2]]);
                        baseStripY1 -= ScaledGraphics.getImageHeight(stripImages[constants[0]]);
                    } else {
                        baseStripY1 = baseStripY0 = screenHeight - ScaledGraphics.getImageHeight(stripImages[constants[2]]) - constants[25];
                        baseStripY1 -= ScaledGraphics.getImageHeight(stripImages[constants[0]]);
                    }
                }
                if (stageId == constants[6]) {
                    if (touchEnabled) {
                        baseStripY1 = baseStripY0 = screenHeight - ScaledGraphics.getImageHeight(stripImages[constants[2]]);
                        baseStripY1 -= ScaledGraphics.getImageHeight(stripImages[constants[0]]);
                        baseStripY1 += constants[11];
                    }
                }
                if (stageId == constants[21]) {
                    if (touchEnabled) {
                        baseStripY1 = baseStripY0 = screenHeight - ScaledGraphics.getImageHeight(stripImages[constants[2]]);
                        baseStripY1 -= ScaledGraphics.getImageHeight(stripImages[constants[0]]);
                        baseStripY1 += constants[11];
                    } else {
                        baseStripY1 = baseStripY0 = screenHeight - ScaledGraphics.getImageHeight(stripImages[constants[2]]) - constants[35];
                        baseStripY1 -= ScaledGraphics.getImageHeight(stripImages[constants[0]]);
                        baseStripY1 += constants[11];
                    }
                }
            }
            // The sun and clouds are kept only for stages constants[2]... up to constants[0] and
            // for the special cases below; every other stage nulls them, which also stops
            // scrollClouds.
            if (stageId >= 0 && stageId <= constants[0]) {
                cloudImage = loadImage(cloudImagePath);
                sunImage = loadImage(sunImagePath);
            } else {
                cloudImage = null;
                sunImage = null;
            }
            if (stageId == constants[1]) {
                cloudImage = loadImage(altCloudImagePath);
                sunImage = loadImage(altSunImagePath);
            }
            if (stageId == constants[14] || stageId == constants[23] || stageId == constants[24]) {
                if (TileMap.animPhase == constants[30]) {
                    cloudImage = null;
                } else {
                    cloudImage = loadImage(cloudImagePath);
                }
            }
            if (stage == constants[31] || stage == constants[6]) {
                cloudImage = loadImage(highCloudImagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag becomes true whenever light mode is off, even if some strip images failed to
        // load.
        stripsLoadedFlag = constants[2] != 0;
        if (!lightMode) {
            stripsLoadedFlag = constants[0] != 0;
            // Stacks the strips upward from the bottom of the view. For example, with a view
            // height of 320 and layer heights 40, 30 and 50, stripY0 is 280, stripY1 is 250 and
            // stripY2 is 200, and the sky height is 200 plus constants[23].
            if (stripImages[constants[2]] != null && stripImages[constants[0]] != null && stripImages[constants[1]] != null) {
                skyHeight = World.viewHeight;
                skyHeight -= ScaledGraphics.getImageHeight(stripImages[constants[2]]) + ScaledGraphics.getImageHeight(stripImages[constants[0]]) + ScaledGraphics.getImageHeight(stripImages[constants[1]]);
                skyHeight += constants[23];
            }
            if (stripImages[constants[2]] != null) {
                stripY0 = World.viewHeight;
                stripY0 -= ScaledGraphics.getImageHeight(stripImages[constants[2]]);
            }
            if (stripImages[constants[0]] != null) {
                stripY1 = stripY0 - ScaledGraphics.getImageHeight(stripImages[constants[0]]);
            }
            if (stripImages[constants[1]] != null) {
                stripY2 = stripY1 - ScaledGraphics.getImageHeight(stripImages[constants[1]]);
            }
            if (stripImages[constants[12]] != null) {
                stripY3 = stripY1 - ScaledGraphics.getImageHeight(stripImages[constants[12]]);
                stripY3 -= constants[13];
            }
            // Stages in this range use a second layout based on baseStripY0, with the per-stage y
            // offsets added, and the sky ends at the top strip.
            if (stageId >= constants[1] && stageId <= constants[31]) {
                int layerY = World.viewHeight - ScaledGraphics.getImageHeight(stripImages[constants[2]]);
                baseStripY0 = layerY;
                if (stripImages[constants[0]] != null) {
                    layerY = layerY - ScaledGraphics.getImageHeight(stripImages[constants[0]]) + yOffset1;
                }
                baseStripY1 = layerY;
                if (stripImages[constants[12]] != null) {
                    layerY = layerY - ScaledGraphics.getImageHeight(stripImages[constants[12]]) + yOffset3;
                }
                stripY3 = layerY;
                skyHeight = layerY;
                if (stripImages[constants[1]] != null) {
                    stripY2 = baseStripY1 - ScaledGraphics.getImageHeight(stripImages[constants[1]]) + yOffset2;
                }
                if (stageId == constants[1]) {
                    skyHeight = screenHeight;
                }
            }
        }
        // The offset pushes every row down so the chosen base row sits no higher than constants[1]
        // * viewHeight / constants[12]; negative results are replaced by constants[2].
        int parallaxOffset = stageId >= constants[1] && stageId <= constants[24] ?
                constants[1] * World.viewHeight / constants[12] - baseStripY1 :
                constants[1] * World.viewHeight / constants[12] - stripY1;
        if (parallaxOffset < 0) {
            parallaxOffset = constants[2];
        }
        if (TileMap.animPhase == constants[36]) {
            if (TileMap.animPhase == constants[37]) {
                baseStripY0 += parallaxOffset;
            }
        }
        if (stageId >= constants[1] && stageId <= constants[20]) {
            baseStripY1 += parallaxOffset;
        }
        // The sky and all four strip rows move by the same offset, and baseStripY1 moves with them
        // only for stages constants[1] to constants[20].
        skyHeight += parallaxOffset;
        stripY0 += parallaxOffset;
        stripY1 += parallaxOffset;
        stripY2 += parallaxOffset;
        stripY3 += parallaxOffset;
        // Sun and cloud positions come from the final sky height, so they must be computed after
        // the parallax shift.
        sunX = constants[12] * World.viewWidth / constants[17];
        sunY = skyHeight / constants[12];
        cloudX = new int[constants[1]];
        cloudY = new int[constants[1]];
        cloudX[constants[2]] = World.viewWidth / constants[12];
        cloudY[constants[2]] = skyHeight / constants[1] - constants[22];
        cloudX[constants[0]] = constants[1] * World.viewWidth / constants[12];
        cloudY[constants[0]] = skyHeight / constants[1] + constants[22];
        // Stage constants[1] replaces the cloud arrays with constants[8] entries; scrollClouds
        // iterates cloudX.length and so handles either size.
        if (stageId == constants[1]) {
            sunY = skyHeight / constants[8];
            cloudX = new int[constants[8]];
            cloudY = new int[constants[8]];
            cloudX[constants[2]] = World.viewWidth / constants[12];
            cloudY[constants[2]] = skyHeight / constants[12] - constants[38];
            cloudX[constants[0]] = constants[12] * World.viewWidth / constants[17];
            cloudY[constants[0]] = skyHeight / constants[12] + constants[24];
            cloudX[constants[1]] = World.viewWidth / constants[12] - constants[6];
            cloudY[constants[1]] = skyHeight / constants[12] + constants[24];
            cloudX[constants[12]] = World.viewWidth / constants[6];
            cloudY[constants[12]] = skyHeight / constants[1] + constants[24];
            cloudX[constants[17]] = constants[1] * World.viewWidth / constants[12] + constants[39];
            cloudY[constants[17]] = skyHeight / constants[12] + constants[24];
        }
        // These overrides run after the parallax shift, so the rows set here are not offset.
        if (!lightMode) {
            if (stageId == constants[22]) {
                // Stage constants[22] aligns both base rows a fixed constants[40] above the world
                // floor.
                baseStripY1 = World.floorY - constants[40];
                baseStripY0 = baseStripY1;
            }
            if (stageId == constants[13]) {
                if (stripImages[constants[12]] != null) {
                    stripY3 = stripY2;
                    stripY3 -= ScaledGraphics.getImageHeight(stripImages[constants[12]]);
                }
            }
            if (stageId == constants[23] || stageId == constants[24]) {
                stripY3 = constants[2];
            }
        }
    }

    public final void advanceMarkers() {
        if (!lightMode) {
            // Each active slot advances one frame per call and becomes free again once the frame
            // reaches constants[8], the length of each markerImages row, which keeps paintMarkers
            // within bounds.
            for (int i = constants[2]; i < constants[1]; i++) {
                if (markerFrame[i] != constants[9]) {
                    markerFrame[i] += constants[0];
                    if (markerFrame[i] >= constants[8]) {
                        markerFrame[i] = constants[9];
                    }
                    // Slot index 0 drifts left and the other slot drifts right, and both rise by
                    // constants[0] each tick, including the tick on which the slot becomes free.
                    if (i == 0) {
                        markerX[i] -= constants[0];
                    } else {
                        markerX[i] += constants[0];
                    }
                    markerY[i] -= constants[0];
                }
            }
        }
    }

    public static boolean isInputIdle() {
        // Idle means 800 ms since the last key press or pointer press.
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public final void performReset() {
        // The flag is cleared first, so a failure in the steps below does not retry on every tick.
        resetPending = constants[2] != 0;
        // This call sits outside the try, so an exception from it propagates to update().
        levelSelect.onEnter();
        try {
            Actor.clearAll();
            World.clearObjects();
            World.clearEffects();
            clearInputFields();
            Messages.hide();
            World.setActive(constants[0] != 0);
            // The view origin is reset before loadStage so the strip layout is computed for the
            // new position; the entity lists are emptied afterwards.
            World.viewX = constants[11];
            loadStage(TileMap.directionX);
            World.actors.removeAllElements();
            World.creatures.removeAllElements();
            World.sprites.removeAllElements();
            World.flakes.removeAllElements();
            Actor.selected = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initManagers() {
        // Repeats the size calculation from the constructor and builds the screens and dialogs
        // that update() and onCommand use; the constructor does not call it.
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        halfWidth = screenWidth / constants[1];
        halfHeight = screenHeight / constants[1];
        menuScreen2 = new MenuScreen2();
        levelSelect = new LevelSelectScreen();
        choiceDialog2 = new ChoiceDialog2();
        textDialog2 = new TextDialog2();
        choiceDialog = new ChoiceDialog();
        signUp = new SignUpScreen();
    }

    // unpacks four chars per int
    private static void initIntTable() {
        String data = constantData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters are not masked, so a character above 0xFF overlaps the bits of its
            // neighbours; a trailing group of fewer than four characters is ignored. For example,
            // chars 0, 0, 1, 2 give 258.
            constants[i] = data.charAt(i * 4) << 24
                    | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    public static MainCanvas getInstance() {
        // Lazily creates the canvas; the constructor also stores itself in instance.
        if (instance == null) {
            instance = new MainCanvas();
        }
        return instance;
    }

    static {
        // Order matters: the strings must exist before the int table is built, and every line
        // after that reads the table.
        initStrings();
        initIntTable();
        lightMode = constants[2] != 0;
        soundOn = constants[0] != 0;
        enabledFlag = constants[0] != 0;
        flashActive = constants[2] != 0;
        touchEnabled = constants[2] != 0;
        // All three key arrays use constants[26] slots, the bound that clearKeyHeld and
        // clearKeyPressed loop to.
        keyHeld = new boolean[constants[26]];
        keyReleasedEdge = new boolean[constants[26]];
        keyPressedEdge = new boolean[constants[26]];
        touchTrail = new Dimension[constants[17]];
        itemList = new ItemListView();
        new SynchronizedVector();
        trailIndex = constants[2];
        digitImages = new Image[constants[1]];
        // The stage starts at constants[9] until loadStage sets a real one.
        stageId = constants[9];
        lastInputTime = 0L;
        new SynchronizedVector();
        disabledFlag = constants[2] != 0;
        reservedFlag = constants[2] != 0;
    }
}
