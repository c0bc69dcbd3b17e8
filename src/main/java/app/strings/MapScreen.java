/*
 * Runs a map screen with two views: a level view, where a cursor moves over nodes placed by the
 * nodeXs and nodeYs tables and names the active, selected and hovered ones, and a compact view
 * that scales the world positions of the player, creatures, item holders, pieces and queued
 * messages onto the tile image. show loads the map images after releasing sprite sheets and font
 * images, and hide reverses that. updateLayout sets offsets, camera bounds and the starting cursor
 * for the current view. Each frame handleKeys eases the camera toward scrollTarget, moves the
 * cursor by keys or touch, handles drag scrolling and calls updateHoverNode, and render draws from
 * the same static state. Nearly every number comes from the constants table, which the static
 * initializer unpacks before it builds the node tables.
 */
package app.strings;

import javax.microedition.lcdui.Image;

/**
 * World map screen.
 *
 * In normal mode it draws the level map with its nodes, the current, selected
 * and hovered level names and the marked nodes. In compact mode it draws an
 * overview of the current area with creatures, item holders, pieces, queued
 * messages and the player. A cursor moves over the map with the keys or by
 * touch, and the camera scrolls smoothly towards it.
 */
public final class MapScreen extends Screen implements CommandHandler {

    /**
     * Static, so the loaded images and their measured size outlive any single instance; show loads
     * them only while backgroundImage is null, and hide clears that field so the next show loads
     * them again.
     */
    private static Image backgroundImage;
    private static Image nodeIcon;
    private static Image cursorIcon;
    /**
     * Background size recorded when the images load; show and render compare it with the screen
     * size to decide whether the background is centred on each axis.
     */
    private static int backgroundWidth;
    private static int backgroundHeight;
    /**
     * Screen offset added to every node coordinate; show changes it only when the screen is larger
     * than the background, otherwise the value set in the static initializer or on an earlier show
     * stays.
     */
    private static int originX;
    private static int originY;
    private static int unusedFlag;
    /**
     * Node positions in background coordinates, indexed by node id and filled in the static
     * initializer; render gives a node whose x and y both equal constants[17] no frame and no
     * active label.
     */
    private static int[] nodeXs;
    private static int[] nodeYs;
    private boolean compactMode; // compact overview of the current area instead of the level map
    /**
     * Top-left of the tile image in the compact view, recomputed by updateLayout; a negative
     * result is replaced by constants[0].
     */
    private int offsetX;
    private int offsetY;
    /**
     * Upper camera bounds set by updateLayout; the camera and the drag target are clamped so that
     * values below 0 become constants[0] and values above these become these.
     */
    private static int maxCameraX;
    private static int maxCameraY;
    /**
     * Current scroll; render translates by its negation, so a map coordinate minus the camera
     * gives the screen pixel.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Cursor position in map coordinates, which already include originX and originY or the compact
     * offset; the hover test and the cursor icon both read it.
     */
    private static int focusX;
    private static int focusY;
    /**
     * Camera goal; key and touch moves set it so the cursor sits at the screen centre, and drags
     * move it directly.
     */
    private static int scrollTargetX;
    private static int scrollTargetY;
    /**
     * Fixed-point remainders of camera movement, carried between frames so that small gaps still
     * move the camera over several frames.
     */
    private static int subpixelX;
    private static int subpixelY;
    /**
     * Scaled gap between target and camera, recomputed every frame, so the step shrinks as the
     * camera closes in.
     */
    private static int velocityX;
    private static int velocityY;
    /**
     * Largest cursor coordinates reachable with the keys, set by updateLayout; the smallest are
     * originX and originY minus constants[13].
     */
    private int limitX;
    private int limitY;
    /**
     * Node selected in GameState, refreshed every frame by handleKeys; a negative value makes
     * render label the active node instead.
     */
    private static int selectedIndex;
    private static int hoveredNode; // index of the node under the cursor

    // hovered node before the last update; hovering the same node twice opens it
    private static int previousHoveredNode;
    /**
     * Advanced by constants[17] every frame and set back to constants[0] once it passes
     * constants[29].
     */
    private static int frameCounter;
    private boolean scrollEnabled; // set while a drag that started on the map is active
    /**
     * Pointer position at the last drag step; each step scrolls by the movement since that point
     * and then stores the new position.
     */
    private int dragStartX;
    private int dragStartY;

    /**
     * Shared instance handed out by getInstance.
     */
    private static MapScreen instance;

    /**
     * Get or create the singleton instance.
     */
    public static MapScreen getInstance() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // Created on the first call and returned on every later one. The constructor stays public,
        // so other instances can exist, and they share every static field with this one.
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    /**
     * Builds the three bottom widgets, each with this screen as its handler and its own id from
     * the constants table; show builds them again on every visit.
     */
    public MapScreen() {
        this.scrollEnabled = constants[0] != 0;
        this.endItem = new Widget(Strings.endLabel, this, constants[1], null);
        this.centerItem = new Widget(Strings.centerLabel, this, constants[2], null);
        this.startItem = new Widget(emptyString, this, constants[3], null);
        previousHoveredNode = constants[4];
    }

    /**
     * Load the map images, place the map and the cursor and reset the fonts.
     */
    @Override
    public final void show() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // The base show runs first. Sprite sheets and the cached state image are released before
        // the map images are loaded, and hide loads them back.
        super.show();

        Sprites.releaseSheets();
        GameState2.clearCachedImage();

        // Rebuilding the widgets on each show drops any centerItem that onMessage put in place
        // during the last visit.
        this.endItem = new Widget(Strings.endLabel, this, constants[1], null);
        this.centerItem = new Widget(Strings.centerLabel, this, constants[2], null);
        this.startItem = new Widget(emptyString, this, constants[3], null);
        // Images load only while backgroundImage is null, which holds on the first show and after
        // each hide.
        if (backgroundImage == null) {
            backgroundImage = GameCanvas2.loadImage(backgroundPath);
            nodeIcon = GameCanvas2.loadImage(nodeIconPath);
            cursorIcon = GameCanvas2.loadImage(cursorIconPath);
            backgroundWidth = Graphics2.getImageHeight(backgroundImage);
            backgroundHeight = Graphics2.getImageHeight(backgroundImage);
        }
        // When the screen is wider than the background, originX centres it and is shifted left by
        // a further constants[9]; otherwise originX keeps its current value.
        if (GameCanvas2.screenWidth > backgroundWidth) {
            originX = GameCanvas2.halfWidth - backgroundWidth / constants[5] - constants[9];
        }
        // The same centring for the height, without the extra shift.
        if (GameCanvas2.screenHeight > backgroundHeight) {
            originY = GameCanvas2.halfHeight - backgroundHeight / constants[5];
        }
        // The layout must come first, because updateLayout places the cursor on the active node
        // that updateHoverNode then tests. hoveredNode is static and survives hide, so this call
        // compares against the node hovered when the screen was last left, and if they match it
        // sends that node.
        updateLayout();
        updateHoverNode();
        // Font images are released here; hide calls loadImage on the same fonts in the same order,
        // fontAltD included twice.
        BitmapFont.fontAltC.reset();
        BitmapFont.fontAltE.reset();
        BitmapFont.fontAltB.reset();
        BitmapFont.fontAltD.reset();
        BitmapFont.fontAltD.reset();
        BitmapFont.fontAltA.reset();
        BitmapFont.fontDigits.reset();
        BitmapFont.fontMenu.reset();
        BitmapFont.fontHeader.reset();
        BitmapFont.fontInput.reset();
        BitmapFont.fontHint.reset();
        BitmapFont.fontSmall.reset();
        BitmapFont.fontMedium.reset();
        BitmapFont.fontDefault.reset();
        BitmapFont.fontBold.reset();
        // Requests a collection once the releases above are done, before the map is drawn.
        System.gc();
        previousHoveredNode = constants[4];
    }

    /**
     * Clean up map screen resources.
     */
    @Override
    public final void hide() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // Undoes show: the background and node icon references are dropped so the next show loads
        // them again, while cursorIcon keeps its reference and is loaded again along with them.
        super.hide();
        backgroundImage = null;
        nodeIcon = null;
        System.gc();
        // Restores the tile image, the sprite sheets and each font image that show released.
        GameState2.selectTileImage();
        Sprites.loadSheets();
        BitmapFont.fontAltC.loadImage();
        BitmapFont.fontAltE.loadImage();
        BitmapFont.fontAltB.loadImage();
        BitmapFont.fontAltD.loadImage();
        BitmapFont.fontAltD.loadImage();
        BitmapFont.fontAltA.loadImage();
        BitmapFont.fontDigits.loadImage();
        BitmapFont.fontMenu.loadImage();
        BitmapFont.fontHeader.loadImage();
        BitmapFont.fontInput.loadImage();
        BitmapFont.fontHint.loadImage();
        BitmapFont.fontSmall.loadImage();
        BitmapFont.fontMedium.loadImage();
        BitmapFont.fontDefault.loadImage();
        BitmapFont.fontBold.loadImage();
    }

    /**
     * Recalculate map offsets, camera and cursor limits and place the cursor
     * and camera for the current mode.
     */
    private void updateLayout() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }

        // startItem exists only in the level view; the compact view sets it to null.
        if (compactMode) {
            startItem = null;
        } else {
            startItem = new Widget(emptyString, this, constants[3], null);
        }

        // The tile image is centred by integer division by constants[5], and offsetY leaves a band
        // of constants[6] below it. With a divisor of 2, for example, a 240-wide screen and a
        // 200-wide image give offsetX = 20; an image wider than the screen gives a negative value,
        // which is replaced by constants[0].
        int imgW = Graphics2.getImageWidth(GameState2.tileImage);
        this.offsetX = (GameCanvas2.screenWidth - imgW) / constants[5];
        this.offsetY = (GameCanvas2.screenHeight - constants[6] - Graphics2.getImageHeight(GameState2.tileImage)) / constants[5];
        if (this.offsetX < 0) {
            this.offsetX = constants[0];
        }
        if (this.offsetY < 0) {
            this.offsetY = constants[0];
        }

        // Compact view: the camera bounds come from the tile image plus margins, and the cursor
        // limits are raised to at least the screen width and to the screen height minus
        // constants[8].
        if (this.compactMode) {
            this.maxCameraX = imgW + constants[6] - GameCanvas2.screenWidth;
            this.maxCameraY = Graphics2.getImageHeight(GameState2.tileImage) + constants[7] - GameCanvas2.screenHeight;
            this.limitX = imgW + constants[6];
            this.limitY = imgW + constants[7];
            if (this.limitY < GameCanvas2.screenHeight - constants[8]) {
                this.limitY = GameCanvas2.screenHeight - constants[8];
            }
            if (this.limitX < GameCanvas2.screenWidth) {
                this.limitX = GameCanvas2.screenWidth;
            }
            // World positions are divided by constants[9] to get map pixels, the same divisor
            // render uses for the player dot, so the cursor starts on the player.
            this.focusX = this.offsetX + Actor.getInstance().posX / constants[9];
            this.focusY = this.offsetY + Actor.getInstance().posY / constants[9];
        } else {
            // Level view: the camera range comes from the extent in constants[10], and the cursor
            // starts on the node of GameState2.activeState, which must be a valid index into
            // nodeXs here because this path has no bounds check.
            this.maxCameraX = constants[10] - GameCanvas2.screenWidth;
            this.maxCameraY = constants[10] - GameCanvas2.screenHeight;
            this.focusX = nodeXs[GameState2.activeState] + originX;
            this.focusY = nodeYs[GameState2.activeState] + originY;
            // The key limits are the extent held in constants[11] and constants[12], shifted by
            // the origin.
            this.limitX = constants[11] + originX;
            this.limitY = constants[12] + originY;
        }
        // Both views pull the right and bottom limits in by constants[13], the same margin that
        // handleKeys uses for the left and top bounds.
        this.limitX -= constants[13];
        this.limitY -= constants[13];
        // A map smaller than the screen gives a negative range, which is replaced by constants[0],
        // so the camera cannot scroll on that axis.
        if (this.maxCameraX < 0) {
            this.maxCameraX = constants[0];
        }
        if (this.maxCameraY < 0) {
            this.maxCameraY = constants[0];
        }
        // The camera is reset and the target is set to centre the cursor; handleKeys then eases
        // from the reset position toward it over the following frames. A target left of or above
        // the map stays negative, and the camera clamps at the edge.
        this.cameraY = constants[0];
        this.cameraX = constants[0];
        scrollTargetY = constants[0];
        scrollTargetX = constants[0];
        scrollTargetX = focusX - (GameCanvas2.halfWidth);
        scrollTargetY = focusY - (GameCanvas2.halfHeight);
    }

    /**
     * Find the node under the cursor. Hovering the same node twice in a row
     * starts it and clears the hover state.
     */
    private static void updateHoverNode() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // Keeps the last result and starts from the sentinel constants[4], which stays in place
        // when no node is near the cursor.
        previousHoveredNode = hoveredNode;
        hoveredNode = constants[4];
        // The first node in index order whose position lies strictly within constants[13] of the
        // cursor on both axes wins, so a later node that overlaps it is never hovered.
        for (int i = 0; i < nodeXs.length; i++) {
            if (MathUtil.abs(focusX - (nodeXs[i] + originX)) < constants[13]
                    && MathUtil.abs(focusY - (nodeYs[i] + originY)) < constants[13]) {
                hoveredNode = i;
                // When two calls in a row find the same node, the node index goes out through
                // Network as a byte message. A miss between the calls would have stored the
                // sentinel, so the two hits must be back to back. Both fields are then reset to
                // the sentinel, so the very next call cannot send again.
                if (previousHoveredNode != constants[4] && previousHoveredNode == hoveredNode) {
                    Network.getInstance().sendByteMessage(hoveredNode);
                    previousHoveredNode = constants[4];
                    hoveredNode = constants[4];
                }
                return;
            }
        }
    }

    /**
     * Handle widget commands of the map screen.
     */
    @Override
    public final void onMessage(int msgId, Object param) {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // Ids other than the three below are ignored.
        switch (msgId) {
            // Starts the loader with the hovered node, which still holds the sentinel if the
            // cursor is over no node.
            case 14004:
                GameState2.startLoader(hoveredNode);
                break;

            // Takes GameState's nextItem as the centre widget and resets the countdown only when
            // the actor's countdown has run out or the actor is in mode constants[37]; the game
            // state screen is shown in either case.
            case 1000:
                if (Actor.getInstance().countdown <= 0 || Actor.getInstance().mode == constants[37]) {
                    centerItem = GameState.getInstance().nextItem;
                    Actor.getInstance().countdown = constants[0];
                }
                GameState.getInstance().show();
                break;

            case 1001: // toggle the compact map view
                // Each branch sets the flag from the low bit of a table constant, and updateLayout
                // then rebuilds the offsets, bounds, startItem and starting cursor for the new
                // view.
                if (compactMode) {
                    compactMode = (constants[0] & 1) != 0;
                } else {
                    compactMode = (constants[17] & 1) != 0;
                }
                updateLayout();
                break;
        }
    }

    /**
     * Per-frame update: camera smoothing, key and touch cursor movement,
     * drag scrolling and widget placement.
     */
    @Override
    public final void handleKeys() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        super.handleKeys();
        frameCounter += constants[17];

        if (frameCounter > constants[29]) {
            frameCounter = constants[0];
        }

        // Move the camera towards its target with sub-pixel accumulation.
        if (cameraX != scrollTargetX || cameraY != scrollTargetY) {
            // The gap is scaled up by constants[17] and added to the accumulator. The part above
            // constants[30] bits moves the camera, and the bits kept by constants[31] carry over
            // to the next frame. If the shifts were 1 and 4 and the mask 15, a gap of 10 would add
            // 20, move the camera by 1 and keep 4. The step shrinks as the gap closes, which gives
            // the easing.
            velocityX = (scrollTargetX - cameraX) << constants[17];
            velocityY = (scrollTargetY - cameraY) << constants[17];
            subpixelX += velocityX;
            cameraX += subpixelX >> constants[30];
            subpixelX &= constants[31];
            subpixelY += velocityY;
            cameraY += subpixelY >> constants[30];
            subpixelY &= constants[31];
            // Clamped to the range set by updateLayout; while the target lies outside that range
            // this block runs every frame and the clamps hold the camera at the edge.
            if (cameraX < 0) {
                cameraX = constants[0];
            }
            if (cameraX > maxCameraX) {
                cameraX = maxCameraX;
            }
            if (cameraY < 0) {
                cameraY = constants[0];
            }
            if (cameraY > maxCameraY) {
                cameraY = maxCameraY;
            }
        }

        // Set when any of the four keys is held. Several keys can act in the same frame, which
        // moves the cursor diagonally.
        boolean focusMoved = constants[0] != 0;
        // Each held key moves the cursor by constants[30] per frame. The top and left bounds are
        // the origin minus constants[13]; the bottom and right bounds are limitY and limitX.
        if (GameCanvas2.keyPressed[constants[5]]) { // UP
            focusY -= constants[30];
            if (focusY < originY - constants[13]) {
                focusY = originY - constants[13];
            }
            focusMoved = constants[17] != 0;
        }
        if (GameCanvas2.keyPressed[constants[19]]) { // DOWN
            focusY += constants[30];
            if (focusY > limitY) {
                focusY = limitY;
            }
            focusMoved = constants[17] != 0;
        }
        if (GameCanvas2.keyPressed[constants[30]]) { // LEFT
            focusX -= constants[30];
            if (focusX < originX - constants[13]) {
                focusX = originX - constants[13];
            }
            focusMoved = constants[17] != 0;
        }
        if (GameCanvas2.keyPressed[constants[32]]) { // RIGHT
            focusX += constants[30];
            if (focusX > limitX) {
                focusX = limitX;
            }
            focusMoved = constants[17] != 0;
        }
        // After a key move the target recentres on the cursor and the hover test runs. A cursor
        // held over one node for two frames therefore sends it, and it sends again every second
        // frame while it stays there.
        if (focusMoved) {
            scrollTargetX = focusX - (GameCanvas2.halfWidth);
            scrollTargetY = focusY - (GameCanvas2.halfHeight);
            updateHoverNode();
        }
        // The lookup runs every frame, so a selection made in GameState appears on the next
        // render.
        GameState.getInstance();
        selectedIndex = GameState.findSelected();
        // A tap above the menu bar starts a drag; while the pointer is held the map scrolls with it.
        if (GameCanvas2.tapped
                && GameCanvas2.pointerY < GameCanvas2.screenHeight - Screen.menuItemHeight) {
            // The tap is consumed so that it is handled once, and its point becomes the start of
            // the drag handled in the branch below.
            GameCanvas2.tapped = constants[0] != 0;
            this.scrollEnabled = constants[17] != 0;
            this.dragStartX = GameCanvas2.pointerX;
            this.dragStartY = GameCanvas2.pointerY;
        } else if (GameCanvas2.pointerDown && this.scrollEnabled) {
            scrollTargetX -= GameCanvas2.pointerX - this.dragStartX;
            scrollTargetY -= GameCanvas2.pointerY - this.dragStartY;
            if (scrollTargetX < 0) {
                scrollTargetX = constants[0];
            }
            if (scrollTargetY < 0) {
                scrollTargetY = constants[0];
            }
            if (scrollTargetX > maxCameraX) {
                scrollTargetX = maxCameraX;
            }
            if (scrollTargetY > maxCameraY) {
                scrollTargetY = maxCameraY;
            }
            cameraX = scrollTargetX;
            cameraY = scrollTargetY;
            // Storing the current point makes the next frame scroll only by new movement.
            this.dragStartX = GameCanvas2.pointerX;
            this.dragStartY = GameCanvas2.pointerY;
        }

        // A short touch without much movement moves the cursor to the touched point.
        if (GameCanvas2.touchActive) {
            // A press whose current pointer is still within constants[13] of the press point on
            // both axes counts as a touch on the map. The cursor moves to that point in map
            // coordinates, shifted by constants[19], and the hover test runs; unlike a key move,
            // the scroll target is not recentred.
            int dx = Math.abs(GameCanvas2.pressX - GameCanvas2.pointerX);
            int dy = Math.abs(GameCanvas2.pressY - GameCanvas2.pointerY);
            if (dx < constants[13] && dy < constants[13]) {
                focusX = cameraX + GameCanvas2.pressX - constants[19];
                focusY = cameraY + GameCanvas2.pressY - constants[19];
                updateHoverNode();
            }
            // Every touch, short or not, ends drag scrolling and is consumed here.
            this.scrollEnabled = constants[0] != 0;
            GameCanvas2.touchActive = constants[0] != 0;
        }

        // Lay out the widgets along the bottom edge.
        if (GameCanvas2.useNewUi && 0 >= constants[33]) {
            // Applies only with the new UI when constants[33] is not positive. The three widgets
            // sit around the horizontal centre at offsets from the table, all on the row at screen
            // height minus constants[8].
            startItem.x = GameCanvas2.screenWidth / constants[5] - constants[34];
            centerItem.x = GameCanvas2.screenWidth / constants[5] - constants[35];
            endItem.x = GameCanvas2.screenWidth / constants[5] + constants[36];
            this.centerItem.y = this.endItem.y = this.startItem.y = GameCanvas2.screenHeight - constants[8];
        }
    }

    /**
     * Render the map screen.
     */
    @Override
    public final void render(Graphics2 g) {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }

        // Set once the node icon has been drawn next to a highlighted entry.
        boolean showWorldId = constants[0] != 0;

        // Clears with colour constants[0], then shifts by constants[13] and by the negative
        // camera, so everything drawn after this is in map coordinates.
        g.setColor(constants[0]);
        g.fillRect(constants[0], constants[0], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        g.translate(constants[13], constants[13]);
        g.translate(-cameraX, -cameraY);

        if (compactMode) {
            // The compact view draws in layers: tile image, creatures, item holders, pieces,
            // messages, player, cursor, and then the widgets.
            g.drawImage(GameState2.tileImage, offsetX, offsetY, constants[0]);

            // Creatures
            for (int i = constants[0]; i < GameState.creatures.size(); i++) {
                // Each creature dot is coloured by comparing its facing with the actor's, with a
                // tolerance of constants[5] either way, giving one colour for below, one for above
                // and one for within.
                Creature bot = (Creature) GameState.creatures.elementAt(i);
                int botMapX = bot.posX / constants[9];
                int botMapY = bot.posY / constants[9];
                if (bot.facing < Actor.getInstance().facing - constants[5]) {
                    g.setColor(constants[14]);
                } else if (bot.facing > Actor.getInstance().facing + constants[5]) {
                    g.setColor(constants[15]);
                } else {
                    g.setColor(constants[16]);
                }
                // A square of size constants[18], moved back by constants[17], centred on the
                // scaled position.
                g.fillRect(
                        offsetX + botMapX - constants[17],
                        offsetY + botMapY - constants[17],
                        constants[18], constants[18]);
            }

            // Items held by someone other than the player, blinking
            for (int i = constants[0]; i < GameState.entries.size(); i++) {
                Item2 item = (Item2) GameState.entries.elementAt(i);
                // Only items held by someone other than the player are shown, at the holder's
                // position; the blink is visible while tickCount modulo constants[13] is below
                // constants[19].
                if (item.owner != null && item.owner != Actor.getInstance()) {
                    int itemX = item.owner.posX / constants[9];
                    int itemY = item.owner.posY / constants[9];
                    if (GameCanvas2.tickCount % constants[13] < constants[19]) {
                        g.setColor(constants[20]);
                        // A square of size constants[21] drawn under one of size constants[18]
                        // makes a bordered dot; pieces, messages and the player use the same
                        // pattern.
                        g.fillRect(offsetX + itemX - constants[5], offsetY + itemY - constants[5], constants[21], constants[21]);
                        g.setColor(constants[22]);
                        g.fillRect(offsetX + itemX - constants[17], offsetY + itemY - constants[17], constants[18], constants[18]);
                    }
                }
            }

            // Pieces, marked with the node icon
            GameState.getInstance();
            // Pieces are refreshed before they are read, and each piece sets showWorldId, which
            // hides the player name and draws the header at the end.
            GameState.refresh();
            for (int i = constants[0]; i < GameState.pieces.size(); i++) {
                BoardPiece levelData = (BoardPiece) GameState.pieces.elementAt(i);
                int hazardMapX = levelData.posX / constants[9];
                int hazardMapY = levelData.posY / constants[9];
                g.setColor(constants[20]);
                g.fillRect(offsetX + hazardMapX - constants[5], offsetY + hazardMapY - constants[5], constants[21], constants[21]);
                g.setColor(constants[22]);
                g.fillRect(offsetX + hazardMapX - constants[17], offsetY + hazardMapY - constants[17], constants[18], constants[18]);
                g.drawImage(nodeIcon, offsetX + hazardMapX, offsetY + hazardMapY, constants[18]);
                showWorldId = constants[17] != 0;
            }

            // Queued message positions, blinking
            for (int i = constants[0]; i < GameState2.messageQueue.size(); i = (byte) (i + constants[17])) {
                ShortQuad msg = (ShortQuad) GameState2.messageQueue.elementAt(i);
                // Each message is placed at the centre of its rectangle: first and third, and
                // second and fourth, are averaged with constants[5] before being scaled by
                // constants[9].
                int msgX = (msg.first + msg.third) / constants[5] / constants[9];
                int msgY = (msg.second + msg.fourth) / constants[5] / constants[9];
                if (GameCanvas2.tickCount % constants[13] < constants[19]) {
                    g.setColor(constants[0]);
                    g.fillRect(
                            offsetX + msgX - constants[5],
                            offsetY + msgY - constants[5],
                            constants[21], constants[21]
                    );
                    g.setColor(constants[20]);
                    g.fillRect(
                            offsetX + msgX - constants[17],
                            offsetY + msgY - constants[17],
                            constants[18], constants[18]
                    );
                }
            }

            // Player position dot
            int playerX = Actor.getInstance().posX / constants[9];
            int playerY = Actor.getInstance().posY / constants[9];
            // The player's outer square is always drawn, while the inner one blinks, shown when
            // tickCount modulo constants[13] exceeds constants[21], a different test from the item
            // blink.
            g.setColor(constants[20]);
            g.fillRect(
                    offsetX + playerX - constants[5],
                    offsetY + playerY - constants[5],
                    constants[21], constants[21]
            );
            if (GameCanvas2.tickCount % constants[13] > constants[21]) {
                g.setColor(constants[23]);
                g.fillRect(
                        offsetX + playerX - constants[17],
                        offsetY + playerY - constants[17],
                        constants[18], constants[18]
                );
            }

            // Cursor
            g.drawImage(cursorIcon, focusX - constants[5], focusY, constants[0]);

            // In this branch the widgets are drawn with the camera translation still applied,
            // because no reset comes before this call.
            super.render(g);

            // The player name appears at the bottom left only when no piece was drawn.
            if (!showWorldId) {
                BitmapFont.fontButton.drawText(g, GameState2.playerName, constants[13], GameCanvas2.screenHeight - constants[24], constants[0]);
            }
        } else {
            // The background is placed at the screen centre on each axis where the screen is
            // larger than the image and at the origin otherwise, with a separate anchor for each
            // case.
            if (GameCanvas2.screenWidth > backgroundWidth && GameCanvas2.screenHeight > backgroundHeight) {
                g.drawImage(backgroundImage, GameCanvas2.halfWidth, GameCanvas2.halfHeight, ColorIds.SIX);
            } else if (GameCanvas2.screenWidth > backgroundWidth) {
                g.drawImage(backgroundImage, GameCanvas2.halfWidth, constants[0], ColorIds.SIZE);
            } else if (GameCanvas2.screenHeight > backgroundHeight) {
                g.drawImage(backgroundImage, constants[0], GameCanvas2.halfHeight, ColorIds.SEVEN);
            } else {
                g.drawImage(backgroundImage, constants[0], constants[0], constants[0]);
            }

            // Labels are drawn only when the active state indexes labelTexts; nodeXs and nodeYs
            // are indexed with the same value.
            if (GameState2.activeState < GameState2.labelTexts.length && GameState2.activeState >= 0) {
                int anchor = constants[0];
                // A node whose x and y both equal constants[17] has no position, so it gets no
                // frame and the anchor stays constants[0]. Otherwise the anchor follows the node's
                // x in three bands: below constants[25], above constants[26], or between them.
                if (nodeXs[GameState2.activeState] != constants[17] || nodeYs[GameState2.activeState] != constants[17]) {
                    anchor = nodeXs[GameState2.activeState] < constants[25] ? constants[0]
                            : (nodeXs[GameState2.activeState] > constants[26] ? constants[17] : constants[5]);
                    GameCanvas2.drawFrameFlipped(
                            nodeXs[GameState2.activeState] + originX,
                            nodeYs[GameState2.activeState] + originY,
                            g, constants[0] != 0
                    );
                }

                // Records the y of the label already drawn, in node coordinates without the
                // origin, so the hovered label can be moved away from it.
                int keeperLabelY = constants[0];

                // A selection comes first: its name in fontButton, the node icon and showWorldId.
                // The active node is labelled only when nothing is selected.
                if (selectedIndex >= 0) {
                    int selAnchor = nodeXs[selectedIndex] < constants[25] ? constants[0]
                            : (nodeXs[selectedIndex] > constants[26] ? constants[17] : constants[5]);
                    BitmapFont.fontButton.drawTextWithShadow(
                            g, GameState2.labelTexts[selectedIndex],
                            nodeXs[selectedIndex] + originX,
                            nodeYs[selectedIndex] + originY - constants[6],
                            selAnchor, BitmapFont.fontStatus
                    );
                    g.drawImage(nodeIcon, nodeXs[selectedIndex] + originX, nodeYs[selectedIndex] + originY, constants[18]);
                    showWorldId = constants[17] != 0;
                    keeperLabelY = nodeYs[selectedIndex] - constants[6];
                } else if (nodeXs[GameState2.activeState] != constants[17] || nodeYs[GameState2.activeState] != constants[17]) {
                    keeperLabelY = nodeYs[GameState2.activeState] - constants[6];
                    BitmapFont.fontTitle.drawTextWithShadow(
                            g, GameState2.labelTexts[GameState2.activeState],
                            nodeXs[GameState2.activeState] + originX,
                            nodeYs[GameState2.activeState] + originY - constants[6],
                            anchor, BitmapFont.fontStatus
                    );
                }

                // Each entry of the actor's collisionBox names a node through maxValue, and only
                // values inside nodeXs get an icon.
                for (int i = constants[0]; i < Actor.getInstance().collisionBox.size(); i++) {
                    Descriptor3 flag = (Descriptor3) Actor.getInstance().collisionBox.elementAt(i);
                    if (flag.maxValue >= 0 && flag.maxValue < nodeXs.length) {
                        g.drawImage(nodeIcon, nodeXs[flag.maxValue] + originX, nodeYs[flag.maxValue] + originY, constants[18]);
                    }
                }

                // Hovered node name, shifted away from the label drawn above
                if (hoveredNode >= 0 && (
                        (selectedIndex < 0 && GameState2.activeState != hoveredNode)
                        || (selectedIndex >= 0 && hoveredNode != selectedIndex))) {
                    // The hovered name is drawn only for a node that has no label yet. If it falls
                    // below the other label by less than constants[27] it moves down 40, and if it
                    // falls above by less than constants[6] it moves up 5. With the other label at
                    // 100 and the hovered one at 110, for example, a limit above 10 moves it to
                    // 150.
                    int hovAnchor = nodeXs[hoveredNode] < constants[25] ? constants[0]
                            : (nodeXs[hoveredNode] > constants[26] ? constants[17] : constants[5]);
                    int hovX = nodeXs[hoveredNode];
                    int hovY = nodeYs[hoveredNode] - constants[6];
                    if (hovY > keeperLabelY && hovY - keeperLabelY < constants[27]) {
                        hovY += 40;
                    }
                    if (hovY < keeperLabelY && keeperLabelY - hovY < constants[6]) {
                        hovY -= 5;
                    }
                    BitmapFont.fontTitle.drawTextWithShadow(
                            g, GameState2.labelTexts[hoveredNode],
                            hovX + originX, hovY + originY,
                            hovAnchor, BitmapFont.fontStatus
                    );
                }
            }

            // The cursor icon is drawn constants[5] left of the cursor point.
            g.drawImage(cursorIcon, focusX - constants[5], focusY, constants[0]);

            // Cancels both translations at once, so the widgets draw in screen coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            super.render(g);
        }

        // Draw hover level number
        if (hoveredNode > 0) {
            // Only indexes above 0 get a number, so node 0 never shows one; the number moves to
            // row constants[28] when the header is also drawn.
            int numY = showWorldId ? constants[28] : constants[21];
            BitmapFont.fontTitle.drawTextWithShadow(
                    g, new StringBuilder(levelLabelPrefix).append(hoveredNode).toString(),
                    constants[21], numY, constants[0],
                    BitmapFont.fontStatus
            );
        }

        // The header with the node icon goes at the top left, drawn when a piece or a selected
        // node was drawn this frame.
        if (showWorldId) {
            g.drawImage(nodeIcon, constants[13], constants[13], constants[18]);
            BitmapFont.fontButton.drawText(g, Strings.mapHeader, constants[6], constants[21], constants[0]);
        }
    }

    /**
     * Decode encoded string literal.
     */
    private static String decodeString(byte[] encoded) {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // The last two bytes hold a big-endian 16-bit checksum and the rest is payload, so the
        // output is two bytes shorter than the input.
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] keyBytes = {};
        // Each byte is XORed with an index mask, (i * 13) & 0xFF, and with the key byte at (i * 7
        // + 3) & 15, and then the key byte at i & 15 is subtracted, all modulo 256.
        for (int i = 0; i < len; i++) {
            byte val = encoded[i];
            int idx = i * 7 + 3;
            int kBase = idx & 15;
            int xorMask = (i * 13) & 0xFF;
            int xored = (val & 0xFF) ^ xorMask ^ (keyBytes[kBase] & 0xFF);
            int keyByte = keyBytes[i & 15] & 0xFF;
            data[i] = (byte) ((xored - keyByte) & 0xFF);
        }
        // A rolling hash: since (c << 5) - c equals 31c, each step multiplies by 31, adds the byte
        // and keeps 16 bits. For the bytes 1 and 2 it goes 0, then 1, then 33, so the stored pair
        // must be 0x00 and 0x21.
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = (checksum << 5) - checksum + (data[j] & 0xFF);
            checksum &= 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion gives an empty string rather than an
        // exception.
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Table of the numbers this class uses, filled by parseConstants; the rest of the static setup
     * and every method read it.
     */
    private static int[] constants;
    /**
     * Decoded text that parseConstants unpacks, read only during class initialisation.
     */
    private static String constantData;

    // Decoded strings
    private static String emptyString;
    /**
     * Paths of the three images loaded in show, and the prefix render puts before the hovered node
     * number.
     */
    private static String backgroundPath;
    private static String nodeIconPath;
    private static String cursorIconPath;
    private static String levelLabelPrefix;

    static {
        // The order matters: parseConstants needs constantData from initConstants, and the table
        // must exist before originX, originY and the node tables below read it. decodeString uses
        // no constants, so the strings can be decoded first.
        initStrings();
        initConstants();
        parseConstants();
        backgroundImage = null;
        originX = constants[0];
        originY = constants[0];
        // Both tables get constants[38] slots. Each line stores a table value at a table index,
        // and slots never written keep Java's default 0.
        int[] xs = new int[constants[38]];
        xs[constants[0]] = constants[17];
        xs[constants[17]] = constants[39];
        xs[constants[5]] = constants[40];
        xs[constants[18]] = constants[41];
        xs[constants[30]] = constants[42];
        xs[constants[21]] = constants[43];
        xs[constants[32]] = constants[44];
        xs[constants[45]] = constants[46];
        xs[constants[19]] = constants[39];
        xs[constants[47]] = constants[48];
        xs[constants[13]] = constants[49];
        xs[constants[50]] = constants[51];
        xs[constants[9]] = constants[52];
        xs[constants[53]] = constants[54];
        xs[constants[37]] = constants[55];
        xs[constants[31]] = constants[56];
        xs[constants[57]] = constants[58];
        xs[constants[24]] = constants[59];
        xs[constants[28]] = constants[60];
        xs[constants[61]] = constants[62];
        xs[constants[6]] = constants[63];
        xs[constants[64]] = constants[65];
        xs[constants[66]] = constants[67];
        xs[constants[68]] = constants[69];
        xs[constants[70]] = constants[71];
        xs[constants[72]] = constants[73];
        xs[constants[8]] = constants[74];
        xs[constants[75]] = constants[76];
        xs[constants[77]] = constants[46];
        xs[constants[78]] = constants[79];
        xs[constants[27]] = constants[80];
        xs[constants[69]] = constants[81];
        xs[constants[82]] = constants[83];
        xs[constants[84]] = constants[85];
        xs[constants[86]] = constants[60];
        xs[constants[35]] = constants[12];
        xs[constants[87]] = constants[88];
        xs[constants[89]] = constants[90];
        xs[constants[91]] = constants[92];
        xs[constants[93]] = constants[94];
        xs[constants[7]] = constants[95];
        xs[constants[96]] = constants[97];
        xs[constants[98]] = constants[99];
        xs[constants[100]] = constants[101];
        xs[constants[102]] = constants[103];
        xs[constants[104]] = constants[105];
        xs[constants[106]] = constants[86];
        xs[constants[107]] = constants[108];
        xs[constants[109]] = constants[7];
        xs[constants[110]] = constants[111];
        xs[constants[112]] = constants[67];
        xs[constants[113]] = constants[114];
        xs[constants[108]] = constants[115];
        xs[constants[116]] = constants[117];
        xs[constants[118]] = constants[119];
        xs[constants[73]] = constants[120];
        xs[constants[121]] = constants[17];
        xs[constants[122]] = constants[123];
        xs[constants[124]] = constants[125];
        xs[constants[67]] = constants[126];
        xs[constants[127]] = constants[128];
        xs[constants[129]] = constants[130];
        xs[constants[94]] = constants[131];
        xs[constants[132]] = constants[68];
        xs[constants[133]] = constants[63];
        xs[constants[134]] = constants[135];
        xs[constants[136]] = constants[137];
        xs[constants[138]] = constants[139];
        xs[constants[140]] = constants[54];
        xs[constants[141]] = constants[6];
        xs[constants[142]] = constants[106];
        xs[constants[131]] = constants[142];
        xs[constants[143]] = constants[111];
        xs[constants[144]] = constants[5];
        // From here on, many slots get constants[17]; render treats a node as having no position
        // when both of its coordinates hold that value.
        xs[constants[145]] = constants[17];
        xs[constants[146]] = constants[17];
        xs[constants[147]] = constants[17];
        xs[constants[148]] = constants[17];
        xs[constants[111]] = constants[17];
        xs[constants[149]] = constants[17];
        xs[constants[150]] = constants[17];
        xs[constants[74]] = constants[17];
        xs[constants[114]] = constants[17];
        xs[constants[151]] = constants[17];
        xs[constants[152]] = constants[17];
        xs[constants[153]] = constants[17];
        xs[constants[154]] = constants[17];
        xs[constants[155]] = constants[17];
        xs[constants[36]] = constants[17];
        xs[constants[156]] = constants[17];
        xs[constants[65]] = constants[17];
        xs[constants[157]] = constants[17];
        xs[constants[95]] = constants[17];
        xs[constants[158]] = constants[17];
        xs[constants[159]] = constants[17];
        xs[constants[160]] = constants[17];
        xs[constants[161]] = constants[17];
        xs[constants[162]] = constants[17];
        xs[constants[163]] = constants[17];
        xs[constants[99]] = constants[17];
        xs[constants[25]] = constants[17];
        xs[constants[164]] = constants[17];
        xs[constants[165]] = constants[17];
        xs[constants[166]] = constants[17];
        xs[constants[167]] = constants[17];
        xs[constants[168]] = constants[17];
        xs[constants[169]] = constants[17];
        xs[constants[170]] = constants[17];
        xs[constants[171]] = constants[17];
        xs[constants[172]] = constants[17];
        xs[constants[173]] = constants[17];
        xs[constants[76]] = constants[17];
        xs[constants[174]] = constants[17];
        xs[constants[175]] = constants[17];
        xs[constants[115]] = constants[17];
        xs[constants[176]] = constants[17];
        xs[constants[63]] = constants[17];
        xs[constants[97]] = constants[17];
        xs[constants[177]] = constants[17];
        xs[constants[178]] = constants[17];
        xs[constants[179]] = constants[17];
        xs[constants[180]] = constants[17];
        xs[constants[181]] = constants[17];
        xs[constants[182]] = constants[17];
        xs[constants[183]] = constants[17];
        xs[constants[44]] = constants[17];
        xs[constants[135]] = constants[17];
        xs[constants[184]] = constants[17];
        xs[constants[185]] = constants[17];
        xs[constants[186]] = constants[17];
        xs[constants[187]] = constants[17];
        xs[constants[188]] = constants[17];
        xs[constants[189]] = constants[17];
        xs[constants[190]] = constants[17];
        xs[constants[101]] = constants[17];
        xs[constants[191]] = constants[17];
        xs[constants[192]] = constants[17];
        xs[constants[193]] = constants[17];
        xs[constants[194]] = constants[17];
        xs[constants[195]] = constants[17];
        xs[constants[40]] = constants[17];
        xs[constants[196]] = constants[17];
        xs[constants[120]] = constants[17];
        xs[constants[197]] = constants[17];
        xs[constants[198]] = constants[17];
        xs[constants[199]] = constants[17];
        xs[constants[200]] = constants[17];
        xs[constants[128]] = constants[17];
        xs[constants[46]] = constants[17];
        xs[constants[201]] = constants[17];
        xs[constants[202]] = constants[17];
        xs[constants[203]] = constants[17];
        xs[constants[204]] = constants[17];
        xs[constants[205]] = constants[17];
        xs[constants[103]] = constants[17];
        xs[constants[206]] = constants[17];
        xs[constants[39]] = constants[17];
        xs[constants[207]] = constants[17];
        xs[constants[119]] = constants[17];
        xs[constants[208]] = constants[17];
        xs[constants[34]] = constants[17];
        xs[constants[209]] = constants[17];
        xs[constants[210]] = constants[17];
        xs[constants[211]] = constants[17];
        xs[constants[212]] = constants[17];
        xs[constants[213]] = constants[17];
        xs[constants[214]] = constants[17];
        xs[constants[215]] = constants[17];
        xs[constants[216]] = constants[17];
        xs[constants[217]] = constants[17];
        xs[constants[218]] = constants[17];
        xs[constants[219]] = constants[17];
        xs[constants[220]] = constants[17];
        xs[constants[48]] = constants[17];
        xs[constants[41]] = constants[17];
        xs[constants[105]] = constants[17];
        xs[constants[221]] = constants[17];
        xs[constants[222]] = constants[17];
        xs[constants[223]] = constants[17];
        xs[constants[117]] = constants[17];
        xs[constants[224]] = constants[17];
        xs[constants[225]] = constants[17];
        xs[constants[226]] = constants[17];
        xs[constants[227]] = constants[17];
        xs[constants[228]] = constants[17];
        xs[constants[229]] = constants[17];
        xs[constants[230]] = constants[17];
        xs[constants[79]] = constants[17];
        xs[constants[231]] = constants[17];
        xs[constants[232]] = constants[17];
        xs[constants[233]] = constants[17];
        xs[constants[234]] = constants[17];
        xs[constants[235]] = constants[17];
        // The table is assigned only after all of its slots are set.
        nodeXs = xs;
        // Uses the same indexes as nodeXs, so slot i of both tables describes one node.
        int[] ys = new int[constants[38]];
        ys[constants[0]] = constants[17];
        ys[constants[17]] = constants[140];
        ys[constants[5]] = constants[146];
        ys[constants[18]] = constants[36];
        ys[constants[30]] = constants[150];
        ys[constants[21]] = constants[170];
        ys[constants[32]] = constants[155];
        ys[constants[45]] = constants[115];
        ys[constants[19]] = constants[192];
        ys[constants[47]] = constants[34];
        ys[constants[13]] = constants[216];
        ys[constants[50]] = constants[42];
        ys[constants[9]] = constants[236];
        ys[constants[53]] = constants[80];
        ys[constants[37]] = constants[237];
        ys[constants[31]] = constants[238];
        ys[constants[57]] = constants[239];
        ys[constants[24]] = constants[240];
        ys[constants[28]] = constants[241];
        ys[constants[61]] = constants[242];
        ys[constants[6]] = constants[76];
        ys[constants[64]] = constants[114];
        ys[constants[66]] = constants[149];
        ys[constants[68]] = constants[67];
        ys[constants[70]] = constants[216];
        ys[constants[72]] = constants[84];
        ys[constants[8]] = constants[77];
        ys[constants[75]] = constants[86];
        ys[constants[77]] = constants[104];
        ys[constants[78]] = constants[6];
        ys[constants[27]] = constants[118];
        ys[constants[69]] = constants[102];
        ys[constants[82]] = constants[61];
        ys[constants[84]] = constants[7];
        ys[constants[86]] = constants[127];
        ys[constants[35]] = constants[25];
        ys[constants[87]] = constants[105];
        ys[constants[89]] = constants[213];
        ys[constants[91]] = constants[101];
        ys[constants[93]] = constants[225];
        ys[constants[7]] = constants[49];
        ys[constants[96]] = constants[243];
        ys[constants[98]] = constants[244];
        ys[constants[100]] = constants[245];
        ys[constants[102]] = constants[80];
        ys[constants[104]] = constants[244];
        ys[constants[106]] = constants[43];
        ys[constants[107]] = constants[246];
        ys[constants[109]] = constants[247];
        ys[constants[110]] = constants[248];
        ys[constants[112]] = constants[249];
        ys[constants[113]] = constants[250];
        ys[constants[108]] = constants[251];
        ys[constants[116]] = constants[252];
        ys[constants[118]] = constants[71];
        ys[constants[73]] = constants[248];
        ys[constants[121]] = constants[5];
        ys[constants[122]] = constants[253];
        ys[constants[124]] = constants[254];
        ys[constants[67]] = constants[195];
        ys[constants[127]] = constants[57];
        ys[constants[129]] = constants[28];
        ys[constants[94]] = constants[243];
        ys[constants[132]] = constants[255];
        ys[constants[133]] = constants[256];
        ys[constants[134]] = constants[230];
        ys[constants[136]] = constants[179];
        ys[constants[138]] = constants[178];
        ys[constants[140]] = constants[191];
        ys[constants[141]] = constants[170];
        ys[constants[142]] = constants[44];
        ys[constants[131]] = constants[135];
        ys[constants[143]] = constants[46];
        ys[constants[144]] = constants[18];
        // These slots mirror the constants[17] run in nodeXs, marking the same nodes as having no
        // position.
        ys[constants[145]] = constants[17];
        ys[constants[146]] = constants[17];
        ys[constants[147]] = constants[17];
        ys[constants[148]] = constants[17];
        ys[constants[111]] = constants[17];
        ys[constants[149]] = constants[17];
        ys[constants[150]] = constants[17];
        ys[constants[74]] = constants[17];
        ys[constants[114]] = constants[17];
        ys[constants[151]] = constants[17];
        ys[constants[152]] = constants[17];
        ys[constants[153]] = constants[17];
        ys[constants[154]] = constants[17];
        ys[constants[155]] = constants[17];
        ys[constants[36]] = constants[17];
        ys[constants[156]] = constants[17];
        ys[constants[65]] = constants[17];
        ys[constants[157]] = constants[17];
        ys[constants[95]] = constants[17];
        ys[constants[158]] = constants[17];
        ys[constants[159]] = constants[17];
        ys[constants[160]] = constants[17];
        ys[constants[161]] = constants[17];
        ys[constants[162]] = constants[17];
        ys[constants[163]] = constants[17];
        ys[constants[99]] = constants[17];
        ys[constants[25]] = constants[17];
        ys[constants[164]] = constants[17];
        ys[constants[165]] = constants[17];
        ys[constants[166]] = constants[17];
        ys[constants[167]] = constants[17];
        ys[constants[168]] = constants[17];
        ys[constants[169]] = constants[17];
        ys[constants[170]] = constants[17];
        ys[constants[171]] = constants[17];
        ys[constants[172]] = constants[17];
        ys[constants[173]] = constants[17];
        ys[constants[76]] = constants[17];
        ys[constants[174]] = constants[17];
        ys[constants[175]] = constants[17];
        ys[constants[115]] = constants[17];
        ys[constants[176]] = constants[17];
        ys[constants[63]] = constants[17];
        ys[constants[97]] = constants[17];
        ys[constants[177]] = constants[17];
        ys[constants[178]] = constants[17];
        ys[constants[179]] = constants[17];
        ys[constants[180]] = constants[17];
        ys[constants[181]] = constants[17];
        ys[constants[182]] = constants[17];
        ys[constants[183]] = constants[17];
        ys[constants[44]] = constants[17];
        ys[constants[135]] = constants[17];
        ys[constants[184]] = constants[17];
        ys[constants[185]] = constants[17];
        ys[constants[186]] = constants[17];
        ys[constants[187]] = constants[17];
        ys[constants[188]] = constants[17];
        ys[constants[189]] = constants[17];
        ys[constants[190]] = constants[17];
        ys[constants[101]] = constants[17];
        ys[constants[191]] = constants[17];
        ys[constants[192]] = constants[17];
        ys[constants[193]] = constants[17];
        ys[constants[194]] = constants[17];
        ys[constants[195]] = constants[17];
        ys[constants[40]] = constants[17];
        ys[constants[196]] = constants[17];
        ys[constants[120]] = constants[17];
        ys[constants[197]] = constants[17];
        ys[constants[198]] = constants[17];
        ys[constants[199]] = constants[17];
        ys[constants[200]] = constants[17];
        ys[constants[128]] = constants[17];
        ys[constants[46]] = constants[17];
        ys[constants[201]] = constants[17];
        ys[constants[202]] = constants[17];
        ys[constants[203]] = constants[17];
        ys[constants[204]] = constants[17];
        ys[constants[205]] = constants[17];
        ys[constants[103]] = constants[17];
        ys[constants[206]] = constants[17];
        ys[constants[39]] = constants[17];
        ys[constants[207]] = constants[17];
        ys[constants[119]] = constants[17];
        ys[constants[208]] = constants[17];
        ys[constants[34]] = constants[17];
        ys[constants[209]] = constants[17];
        ys[constants[210]] = constants[17];
        ys[constants[211]] = constants[17];
        ys[constants[212]] = constants[17];
        ys[constants[213]] = constants[17];
        ys[constants[214]] = constants[17];
        ys[constants[215]] = constants[17];
        ys[constants[216]] = constants[17];
        ys[constants[217]] = constants[17];
        ys[constants[218]] = constants[17];
        ys[constants[219]] = constants[17];
        ys[constants[220]] = constants[17];
        ys[constants[48]] = constants[17];
        ys[constants[41]] = constants[17];
        ys[constants[105]] = constants[17];
        ys[constants[221]] = constants[17];
        ys[constants[222]] = constants[17];
        ys[constants[223]] = constants[17];
        ys[constants[117]] = constants[17];
        ys[constants[224]] = constants[17];
        ys[constants[225]] = constants[17];
        ys[constants[226]] = constants[17];
        ys[constants[227]] = constants[17];
        ys[constants[228]] = constants[17];
        ys[constants[229]] = constants[17];
        ys[constants[230]] = constants[17];
        ys[constants[79]] = constants[17];
        ys[constants[231]] = constants[17];
        ys[constants[232]] = constants[17];
        ys[constants[233]] = constants[17];
        ys[constants[234]] = constants[17];
        ys[constants[235]] = constants[17];
        nodeYs = ys;
    }

    /**
     * Decodes the start widget label, the three image paths and the level prefix through
     * decodeString; any string whose checksum fails comes back empty.
     */
    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        byte[] enc;
        enc = new byte[]{};
        emptyString = decodeString(enc);
        enc = new byte[]{67, 22, 46, 76, -24, -25, -128, 48, 0};
        backgroundPath = decodeString(enc);
        enc = new byte[]{};
        nodeIconPath = decodeString(enc);
        enc = new byte[]{};
        cursorIconPath = decodeString(enc);
        enc = new byte[]{};
        levelLabelPrefix = decodeString(enc);
    }

    /**
     * Decodes the single byte table that holds every constant into constantData. A failed checksum
     * leaves constantData empty, and parseConstants then builds an empty table.
     */
    private static void initConstants() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        byte[] enc = new byte[]{
                18, -113, -69, 126, -104, 21, -20, 84, 92, 26,
                -50, -81, 76, 44, 21, -74, -100, -111, -105, 99,
                105, 10, 120, 36, 23, 111, -33, 120, -1, 43,
                39, -26, -78, 47, 39, -98, 120, -75, 99, -79,
                100, 122, 20, 8, -81, 27, -31, 22, 98, -16,
                87, -50, 8, -28, 85, -127, -76, -119, -32, -40,
                -97, 75, -113, 70, -112, 25, 53, -120, 26, 99,
                43, -108, -121, -38, -114, -24, 12, 122, 24, -73,
                2, -97, -117, 110, -21, 5, -5, 33, 43, -22,
                -34, -72, 7, -21, 40, 103, 63, -82, -108, -97,
                -72, 117, -117, 106, 36, 58, -29, -117, -17, -37,
                53, -42, 111, -2, 107, -114, 72, -76, 91, 65,
                116, -18, 126, 24, -33, -58, 77, 6, -110, 15,
                25, -2, 24, -107, 93, -111, -124, 67, 62, 40,
                -113, 123, -103, 54, 66, -33, -8, 46, 40, -59,
                49, -31, -44, -87, -34, -8, 127, -85, -25, -122,
                50, -81, -101, 51, -8, 53, -53, -39, -28, -6,
                -18, -6, 47, -101, 117, 75, 97, 127, -85, 78,
                74, -63, -101, 1, 52, 72, -54, 88, 31, -53,
                71, 48, -46, 79, 123, 115, -36, 85, -85, 81,
                59, -33, 14, 104, -49, -72, -43, -10, -126, 22,
                11, -18, 104, -53, -49, -95, -108, 106, 85, 56,
                -65, 107, -89, -47, 114, -17, -37, 19, -79, -11,
                11, -15, -109, -70, -82, -56, 44, -82, -75, 86,
                34, 114, 73, 14, -56, 37, -42, -63, -12, -55,
                -10, -104, 95, -124, -96, -122, 18, -128, -122, 126,
                -104, 21, -37, 17, 4, 25, -92, -88, 15, -12,
                -24, -74, -62, 80, 16, -82, -88, 69, -116, 97,
                84, 41, 91, 120, -1, 43, -103, -26, -78, 47,
                38, -98, 120, -75, 53, -79, 100, 122, 16, 8,
                -81, 27, 48, 22, 98, -1, 16, -50, 8, -27,
                56, -127, -76, -118, -58, -40, -97, 75, -56, -126,
                82, -49, -5, 25, -40, -43, 43, 24, -60, -38,
                -114, 89, 79, -69, 85, 19, 2, -97, -117, 31,
                -24, 5, -5, 13, 20, -22, -34, -59, 63, -21,
                101, 100, 55, 111, 91, 94, 125, -46, -117, 113,
                36, 127, -23, 72, -17, -37, -43, -42, -94, 48,
                81, -114, 72, -91, 122, 65, 116, 73, 46, 24,
                -33, 11, 39, 6, -110, 15, 23, -2, 24, -108,
                87, -111, -124, -102, 33, 40, -113, 116, 106, 54,
                66, -33, -31, 46, 40, -60, 17, -31, -44, -86,
                -9, -8, 127, -85, 99, 102, 50, -81, -1, 30,
                -8, 53, -30, 49, -28, -6, 113, -120, 47, -101,
                -97, -106, -30, 127, -60, 78, -120, 101, -76, 1,
                52, 10, -4, -46, 31, -53, 5, -78, -46, 79,
                123, 112, -62, 85, -85, 81, -111, 90, 14, 104,
                -115, -22, -43, -10, -126, 77, 11, -18, 104, -74,
                123, -95, -108, -66, 94, 56, -65, 59, -27, 38,
                114, -80, -37, -34, 56, 39, 11, -15, -92, 104,
                -82, -56, 111, 6, -75, 86, 34, 1, -21, 14,
                -56, -37, -37, -63, -12, 29, -2, -104, 95, 69,
                56, -122, 18, -113, -31, 126, -104, 21, 45, -77,
                4, 26, -50, 110, -79, -5, 21, -74, -102, 95,
                75, -82, -109, 69, -69, 97, 43, 67, 30, 120,
                -1, 109, 37, -26, -79, 66, 27, -98, 120, -6,
                -99, -79, 100, 122, 42, 8, -81, 27, -73, -5,
                98, -1, 43, -115, 8, -27, 26, -78, -76, -118,
                -66, -109, -97, 75, -123, 7, 82, -49, -5, 126,
                -40, -43, 43, 22, -60, -38, -114, 106, 79, -69,
                85, 52, 2, -97, -118, 81, -24, 5, -5, -28,
                20, -22, -35, -38, 63, -21, 101, -6, -14, 111,
                91, 21, -72, 117, -117, -85, 36, 58, 46, 0,
                -17, -37, 53, -115, -94, 63, 107, -40, 72, -91,
                91, -100, 116, 74, 126, 84, -33, 11, -59, 81,
                -110, 15, 59, -81, 24, -107, 107, 65, -124, -102,
                78, -97, -113, 123, -107, -102, 66, -33, -53, 117,
                40, -59, 59, 11, -44, -86, -98, 67, 127, -85,
                -91, -51, 50, -81, -101, 123, -8, 53, -53, -46,
                -28, -6, -18, 42, 47, -101, 117, 55, -30, 127,
                -85, 46, -120, 101, -101, -26, 52, 10, 62, -2,
                31, -53, 5, 121, -46, 79, 123, -44, 88, 85,
                -85, -88, 68, 90, 14, -64, -49, 59, -43, 77,
                -126, 31, 11, -104, 104, -123, 123, 92, -108, 106,
                94, -108, -65, 107, -27, -111, 114, -17, -37, -84,
                56, -11, 11, 1, -92, -70, -82, 89, 111, 91,
                -75, -37, 34, -65, -21, 116, -56, 37, -37, 72,
                -12, -54, -2, 0, 95, -117, 69, 13, 18, -113,
                -69, -8, -104, 21, -21, -100, 4, 26, -50, 52,
                15, -5, 21, 55, -62, 95, 75, 96, 40, 69,
                -69, 97, 42, -87, 30, 120, -1, -27, -89, -26,
                -78, 47, -43, 19, 120, -75, 75, -9, -40, 122,
                110, 8, -19, -112, -11, 22, 98, 49, -96, -50,
                8, -27, -35, 25, -76, -118, -66, 30, 38, 75,
                -123, 70, -112, 57, -5, 62, -40, -101, -92, -47,
                -60, -38, 76, 101, 79, -69, 85, -76, -77, -97,
                -117, 110, 42, -107, -5, 33, 20, -88, 45, -72,
                63, -21, 39, 52, -14, 111, 91, -112, 47, 117,
                -117, 113, 90, 76, 46, 72, -17, 21, -84, -42,
                -94, 63, -91, 22, 72, -91, 91, 7, -35, 74,
                126, 24, -99, -18, -59, 6, -110, -63, -98, -2,
                24, -107, -83, 48, -124, -102, 78, -18, 46, 123,
                -107, 54, -128, 49, -53, 46, 40, -117, -100, -31,
                -44, -86, 92, 28, 127, -85, -91, -92, -99, -81,
                -101, 30, 58, -97, -53, 49, -28, -72, 7, -120,
                47, -101, 55, 110, -30, 127, -85, -128, 35, 101,
                -101, 1, 74, 80, 62, 88, 31, 5, 112, -58,
                -46, 79, -75, 10, 88, 85, -85, 23, 20, 90,
                14, 104, -115, -28, -43, -10, -126, -47, -43, -18,
                104, -123, -67, 21, -108, 106, 94, -2, -22, 107,
                -27, 38, -80, 53, -37, -34, 56, -69, -48, -15,
                -92, -70, 108, 16, 111, 91, -75, -108, -7, -65,
                -21, 14, 10, 99, -37, -63, -12, -120, 58, -104,
                95, -117, 7, 65, 18, -113, -69, -80, 38, 21,
                -21, 17, 122, 91, -50, -88, 15, 54, -107, -74,
                -62, 95, -124, 54, -88, 69, -69, 36, 28, 42,
                30, 121, -58, 43, 37, -27, -114, 47, 27, -111,
                124, -75, 75, -79, 27, 34, 110, 8, -81, -42,
                97, 22, 98, -1, -28, 94, 8, -27, 27, -60,
                17, -118, -66, -40, -36, -81, -123, 70, 82, 2,
                66, 62, -40, -43, -20, -101, -60, -38, -114, 47,
                27, -69, 85, 118, -49, 89, -117, 110, -21, 14,
                -5, 33, 21, -20, -34, -72, 63, 38, 22, -90,
                -14, 111, -108, -18, -72, 117, -117, 52, -103, 58,
                46, 72, -84, 58, 53, -42, -94, -14, -72, -119,
                8};
        constantData = decodeString(enc);
    }

    /**
     * Unpack the decoded constant string, four characters per int.
     */
    private static void parseConstants() {
        if (unusedFlag != unusedFlag) {
            int ignored = unusedFlag;
        }
        // Four characters make one int, with the first in the top byte; a trailing group of fewer
        // than four characters is dropped by the integer division.
        String data = constantData;
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }
}
