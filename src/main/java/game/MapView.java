/*
 * Runs a world-map screen with two modes: a region map of labelled nodes drawn over a background
 * image, and an expanded mode that draws the level image with dots for creatures, linked entries,
 * buildings, items and the player. onEnter loads the images and calls updateMapLayout, which sets
 * scroll bounds, the cursor position and a scroll target for the current mode. Each frame,
 * handleInput eases the static scroll offset toward that target and moves the cursor by keys, drag
 * or tap, then calls findNearestNode to pick the node under the cursor. render reads the same
 * static offsets, cursor and selection. Picking one node twice in a row sends its index over
 * Network. Every number, coordinate and string comes from tables that the static initializer
 * unpacks before the constructor, which already reads them, can run.
 */
package game;

import javax.microedition.lcdui.Image;

// World map screen: full region map with node labels, or the expanded level mini-map
public final class MapView extends MenuScreen implements Listener {
    private static int guardValue;
    /**
     * Created on first getInstance call. The constructor is public, so other instances can exist,
     * but all of them share the static scroll, cursor, selection and image fields.
     */
    private static MapView instance;

    // Map view state
    private int touchAnchorX;           // pointer position at the last drag step
    /**
     * Both anchors are rewritten at every drag step, so the next step applies only the pointer
     * movement made since then, not the total since the press.
     */
    private int touchAnchorY;
    /**
     * The starting value comes from constants[0]. A press above the button strip sets it, and a
     * tap release clears it. The drag branch in handleInput pans only while it is set.
     */
    private boolean canScroll = constants[0] != 0; // true while a drag started on the map area
    /**
     * Flipped by command 1001. It decides which branch updateMapLayout and render take, and
     * whether the left button exists.
     */
    private boolean expanded;
    /**
     * onEnter recomputes this only when the screen is wider than the background; otherwise it
     * keeps its earlier value, which starts as constants[0]. Node coordinates are stored relative
     * to the background, so every node lookup adds originX and originY.
     */
    private static int originX;        // map offset from the screen center (via MainCanvas.halfWidth)
    private static int originY;        // map offset from the screen center (via MainCanvas.halfHeight)
    /**
     * Set in updateMapLayout and then reduced by constants[13]. Keyboard moves clamp posX to it,
     * and limitY plays the same role for posY.
     */
    private int limitX;     // right cursor bound
    private int limitY;     // bottom cursor bound
    /**
     * Never negative, because updateMapLayout clamps it up. It bounds offsetX during easing and
     * targetX during a drag, so a map smaller than the screen cannot scroll at all.
     */
    private int maxOffsetX;     // max scroll distance X
    private int maxOffsetY;     // max scroll distance Y
    /**
     * The pixel where the level image's left edge is drawn in expanded mode. Every dot position is
     * added to it, so dots line up with the image.
     */
    private int viewX;  // small map draw origin X (expanded)
    private int viewY;  // small map draw origin Y (expanded)
    /**
     * Node coordinates in background space, indexed by node number. The same index also selects
     * TileMap.labels, and the node number comes from TileMap.animPhase, lockedIndex,
     * RecordSpec.maxValue or selectedIndex2. A node whose X and Y both equal constants[17] is
     * treated by render as having no place on the map.
     */
    private static int[] nodeXs;
    private static int[] nodeYs;
    /**
     * The scroll of the drawn map: render translates by -offsetX. handleInput eases it toward
     * targetX, or sets it equal to targetX while dragging.
     */
    private static int offsetX;       // viewport scroll X
    private static int offsetY;
    /**
     * The scroll destination. Keyboard moves and layout set it to the cursor minus half the
     * screen, so easing ends with the cursor centred, within the clamped range.
     */
    private static int targetX;
    private static int targetY;
    /**
     * Recomputed each easing frame from the remaining distance. It holds nothing between frames.
     */
    private static int accelX;
    private static int accelY;
    /**
     * A fixed-point accumulator. Its high bits are added to offsetX, and the mask keeps only the
     * low bits, so fractions of a pixel carry over to the next frame instead of being lost.
     */
    private static int velocityX;
    private static int velocityY;
    /**
     * Lives in the same translated coordinates as the map drawing: render draws the cursor image
     * at posX after applying the scroll translation.
     */
    private static int posX;          // cursor map position X
    private static int posY;
    /**
     * Holds constants[4] when no node lies under the cursor. findNearestNode compares against that
     * value as a marker for no selection.
     */
    private static int selectedIndex2;  // node under the cursor
    /**
     * The selection that was current before the latest findNearestNode call. That method
     * overwrites this field from selectedIndex2 at its start.
     */
    private static int previousIndex;

    // Resources
    private static Image backgroundImage;
    /**
     * The background and marker images are dropped in onExit. cursorImage is kept, but all three
     * are reloaded together whenever onEnter finds backgroundImage null.
     */
    private static Image markerImage;
    private static Image cursorImage;
    /**
     * The background size is cached when the images load. onEnter uses it to decide whether to
     * centre the map, and the region branch of render uses it to pick a draw anchor.
     */
    private static int backgroundWidth;
    private static int backgroundHeight;

    /**
     * Builds the three soft buttons with this screen as their listener, taking their values from
     * constants[1] to constants[3]. onEnter rebuilds them the same way, so a screen entered again
     * starts with fresh buttons.
     */
    public MapView() {
        rightItem = new Widget(Strings.rightButtonLabel, this, constants[1], null);
        topItem = new Widget(Strings.leftButtonLabel, this, constants[2], null);
        leftItem = new Widget(emptyName, this, constants[3], null);
        previousIndex = constants[4];
    }

    @Override
    public final void onExit() {
        // The superclass exit runs first. Then the map images are released, and the level's tile,
        // sprite and font images are reloaded for the screen that comes next.
        super.onExit();

        backgroundImage = null;
        markerImage = null;
        // Collecting garbage after clearing the map images, and before loading the level images,
        // lets the two image sets avoid sitting in memory at once.
        System.gc();
        TileMap.selectCurrentImages();
        SpriteAtlas.loadSheets();
        BitmapFont.fontDefault.loadImage();
        BitmapFont.fontOutlineC.loadImage();
        BitmapFont.fontOutlineD.loadImage();
        BitmapFont.fontOutlineB.loadImage();
        BitmapFont.fontOutlineB.loadImage();
        BitmapFont.fontOutlineA.loadImage();
        BitmapFont.fontDigitsB.loadImage();
        BitmapFont.fontDigitsA.loadImage();
        BitmapFont.fontTiny.loadImage();
        BitmapFont.fontCaption.loadImage();
        BitmapFont.fontNumeric.loadImage();
        BitmapFont.fontMedium.loadImage();
        BitmapFont.fontLarge.loadImage();
        BitmapFont.fontSmall.loadImage();
        BitmapFont.fontIcon.loadImage();
    }

    /**
     * Handles commands from the soft buttons. 14004 starts loading the selected node, 1000 returns
     * to the world, and 1001 switches map mode. Any other message is ignored.
     */
    @Override
    public final void onCommand(int msgType, Object data) {

        switch (msgType) {
            case 14004:
                // The current selection is passed as it stands, including the no-selection value
                // constants[4].
                TileMap.startLoader(selectedIndex2);
                break;

            case 1000:
                // If the player has no energy left, or is in the state held in constants[37], the
                // top button is swapped for the world's action button and energy is set to
                // constants[0] before the world screen is entered.
                if (Actor.getInstance().energy <= 0 || Actor.getInstance().state == constants[37]) {
                    topItem = World.getInstance().actionButton;
                    Actor.getInstance().energy = constants[0];
                }
                World.getInstance().onEnter();
                break;

            case 1001:
                // When the view is not expanded, the new value comes from bit 0 of constants[17];
                // when it is expanded, from bit 0 of constants[0]. The relayout that follows
                // recomputes the bounds and re-centres the cursor for the new mode, so the two
                // steps must stay together.
                expanded = !expanded ?
                    (constants[17] & 1) != 0 :
                    (constants[0] & 1) != 0;
                updateMapLayout();
                break;
        }
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static MapView getInstance() {
        if (instance == null) {
            instance = new MapView();
        }
        return instance;
    }

    /**
     * Recomputes everything that depends on the mode: button set, level-image origin, scroll
     * range, cursor bounds, cursor start, and a scroll target that centres the cursor. It runs
     * from onEnter after originX and originY are set, and again on every mode switch.
     */
    private void updateMapLayout() {
        if (expanded) {
            // Expanded mode has no left button. Going back to the region map creates a new one
            // each time.
            leftItem = null;
        } else {
            leftItem = new Widget(emptyName, this, constants[3], null);
        }

        int mapWidth = ScaledGraphics.getImageWidth(TileMap.levelImage);
        // Centres the level image horizontally by dividing the spare width by constants[5]. For
        // example, a screen 40 pixels wider than the image gives 40 / constants[5].
        viewX = (MainCanvas.screenWidth - mapWidth) / constants[5];
        // The vertical centring first removes constants[6] from the screen height, so that many
        // pixels are left out of the centred area.
        viewY = (MainCanvas.screenHeight - constants[6] - ScaledGraphics.getImageHeight(TileMap.levelImage)) / constants[5];
        // When the image is larger than the screen, the spare space is negative. The origin is
        // then pinned to constants[0], and scrolling must reveal the rest.
        if (viewX < 0) {
            viewX = constants[0];
        }
        if (viewY < 0) {
            viewY = constants[0];
        }

        if (expanded) {
            // The scroll range is the image plus a margin minus the screen size. If that comes out
            // negative, the clamps further down raise it to constants[0].
            maxOffsetX = mapWidth + constants[6] - MainCanvas.screenWidth;
            maxOffsetY = ScaledGraphics.getImageHeight(TileMap.levelImage) + constants[7] - MainCanvas.screenHeight;
            limitX = mapWidth + constants[6];
            limitY = mapWidth + constants[7];
            // A floor for the bottom cursor bound, so the cursor can reach down to constants[8]
            // above the screen bottom even when the map is short.
            if (limitY < MainCanvas.screenHeight - constants[8]) {
                limitY = MainCanvas.screenHeight - constants[8];
            }
            if (limitX < MainCanvas.screenWidth) {
                limitX = MainCanvas.screenWidth;
            }
            // Puts the cursor on the player. The actor's world position divided by constants[9]
            // gives level-image pixels, the same scale render uses for every dot.
            posX = viewX + Actor.getInstance().posX / constants[9];
            posY = viewY + Actor.getInstance().posY / constants[9];
        } else {
            // In region mode the scroll range is measured against the fixed extent constants[10],
            // and the cursor starts on the node held in TileMap.animPhase, shifted by the map
            // origin.
            maxOffsetX = constants[10] - MainCanvas.screenWidth;
            maxOffsetY = constants[10] - MainCanvas.screenHeight;
            posX = nodeXs[TileMap.animPhase] + originX;
            posY = nodeYs[TileMap.animPhase] + originY;
            limitX = constants[11] + originX;
            limitY = constants[12] + originY;
        }

        // Both modes pull the cursor bounds in by constants[13], the same margin render translates
        // by before drawing.
        limitX -= constants[13];
        limitY -= constants[13];
        if (maxOffsetX < 0) {
            maxOffsetX = constants[0];
        }
        if (maxOffsetY < 0) {
            maxOffsetY = constants[0];
        }

        // Offset and target are first reset, then the target is set to the cursor minus half the
        // screen. The view therefore starts unscrolled and eases toward the cursor. The target is
        // not clamped here; the easing clamps offsetX and offsetY each frame instead.
        offsetX = constants[0];
        offsetY = constants[0];
        targetX = constants[0];
        targetY = constants[0];
        targetX = posX - MainCanvas.halfWidth;
        targetY = posY - MainCanvas.halfHeight;
    }

    @Override
    public final void onEnter() {
        // Sprite sheets and the temporary tile image are released before the map images load.
        // Fonts are reset and memory is collected after the layout. The images load only when
        // onExit has dropped them, or on first entry.
        super.onEnter();

        SpriteAtlas.releaseSheets();
        TileMap.releaseTempImage();

        rightItem = new Widget(Strings.rightButtonLabel, this, constants[1], null);
        topItem = new Widget(Strings.leftButtonLabel, this, constants[2], null);
        leftItem = new Widget(emptyName, this, constants[3], null);

        if (backgroundImage == null) {
            backgroundImage = MainCanvas.loadImage(backgroundImageName);
            markerImage = MainCanvas.loadImage(markerImageName);
            cursorImage = MainCanvas.loadImage(cursorImageName);
            backgroundWidth = ScaledGraphics.getImageHeight(backgroundImage);
            backgroundHeight = ScaledGraphics.getImageHeight(backgroundImage);
        }

        if (MainCanvas.screenWidth > backgroundWidth) {
            // Centres the background horizontally, shifted by a further constants[9]. When the
            // screen is not wider than the background, the previous originX stays.
            originX = MainCanvas.halfWidth - backgroundWidth / constants[5] - constants[9];
        }

        if (MainCanvas.screenHeight > backgroundHeight) {
            originY = MainCanvas.halfHeight - backgroundHeight / constants[5];
        }

        // Must follow the origin computation, because region mode places the cursor and its bounds
        // by adding originX and originY to node coordinates.
        updateMapLayout();
        // Picks the node under the freshly placed cursor. If the selection left from the last
        // visit is that same node, this call counts as the second pick in a row and sends it.
        findNearestNode();
        BitmapFont.fontDefault.reset();
        BitmapFont.fontOutlineC.reset();
        BitmapFont.fontOutlineD.reset();
        BitmapFont.fontOutlineB.reset();
        BitmapFont.fontOutlineB.reset();
        BitmapFont.fontOutlineA.reset();
        BitmapFont.fontDigitsB.reset();
        BitmapFont.fontDigitsA.reset();
        BitmapFont.fontTiny.reset();
        BitmapFont.fontCaption.reset();
        BitmapFont.fontNumeric.reset();
        BitmapFont.fontMedium.reset();
        BitmapFont.fontLarge.reset();
        BitmapFont.fontSmall.reset();
        BitmapFont.fontIcon.reset();
        System.gc();
        previousIndex = constants[4];
    }

    // Selects the node under the cursor; selecting the same node twice in a row sends it
    private static void findNearestNode() {
        // Each call shifts the last pick into previousIndex, which makes two consecutive calls on
        // one node detectable below.
        previousIndex = selectedIndex2;
        selectedIndex2 = constants[4];

        // Takes the first node in index order whose position plus origin lies less than
        // constants[13] from the cursor on both axes, a square box rather than a distance. For
        // example, cursor (100, 50) and node (95, 48) with origin (0, 0) give gaps of 5 and 2, so
        // the node matches if both are under constants[13].
        for (int i = constants[0]; i < nodeXs.length; i++) {
            if (FixedTrig.abs(posX - (nodeXs[i] + originX)) < constants[13]
                    && FixedTrig.abs(posY - (nodeYs[i] + originY)) < constants[13]) {
                selectedIndex2 = i;
                break;
            }
        }

        // A send happens only when the previous pick was a real node and the same node was picked
        // again.
        if (previousIndex != constants[4]
                && previousIndex == selectedIndex2) {
            Network.instance().sendByte(selectedIndex2);
            // Both indices are cleared after sending, so the next pick of that node counts as a
            // first pick again, and the cursor label disappears.
            previousIndex = constants[4];
            selectedIndex2 = constants[4];
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Starts from constants[0] and becomes constants[17] once a building or locked-node marker
        // is drawn. It then hides the subtitle message, moves the index text to constants[28], and
        // shows the legend.
        int drawTextStyle = constants[0]; // set once a marker has been drawn

        // Clear background
        g.setColor(constants[0]);
        g.fillRect(constants[0], constants[0],
                MainCanvas.screenWidth,
                MainCanvas.screenHeight);

        // Apply the margin and the current scroll
        g.translate(constants[13], constants[13]);
        // After both translations, a point drawn at map (x, y) lands on screen at (x +
        // constants[13] - offsetX, y + constants[13] - offsetY).
        g.translate(-offsetX, -offsetY);

        if (expanded) {
            // Everything in this branch is placed relative to viewX and viewY, so the dots stay on
            // the level image.
            g.drawImage(TileMap.levelImage, viewX, viewY, constants[0]);

            // Creature dots, colored by level relative to the player
            for (int i = constants[0]; i < World.creatures.size(); i++) {
                Creature entity = (Creature) World.creatures.elementAt(i);
                int posX = entity.posX / constants[9];
                int posY = entity.posY / constants[9];
                // Sorts creatures into three colour bands by comparing entity.facing with the
                // player's levelTick: below it by more than constants[5], above it by more than
                // constants[5], or within that band.
                if (entity.facing < Actor.getInstance().levelTick - constants[5]) {
                    g.setColor(constants[14]);
                } else if (entity.facing > Actor.getInstance().levelTick + constants[5]) {
                    g.setColor(constants[15]);
                } else {
                    g.setColor(constants[16]);
                }
                // Each dot is a square of side constants[18], offset by constants[17] so that it
                // sits around the scaled position.
                g.fillRect(viewX + posX - constants[17],
                        viewY + posY - constants[17],
                        constants[18], constants[18]);
            }

            // Blinking dots for entries linked to other actors
            for (int i = constants[0]; i < World.entries.size(); i++) {
                Unit4 ps = (Unit4) World.entries.elementAt(i);
                // Entries without a handle, and the entry that points to the player, are skipped,
                // so the player is drawn only once, by its own block below.
                if (ps.handle == null || ps.handle == Actor.getInstance()) {
                    continue;
                }

                int posX = ps.handle.posX / constants[9];
                int posY = ps.handle.posY / constants[9];
                // A blink: the dot shows only while animTick modulo constants[13] is below
                // constants[19], so it appears for part of each cycle.
                if ((MainCanvas.animTick % constants[13]) < constants[19]) {
                    g.setColor(constants[20]);
                    // A larger square in one colour, then a smaller one on top in another, gives
                    // each dot a border.
                    g.fillRect(viewX + posX - constants[5],
                            viewY + posY - constants[5],
                            constants[21], constants[21]);
                    g.setColor(constants[22]);
                    g.fillRect(viewX + posX - constants[17],
                            viewY + posY - constants[17],
                            constants[18], constants[18]);
                }
            }

            World.getInstance();
            // The world is refreshed right before its building list is read below.
            World.refresh();

            // Marked actors
            for (int i = constants[0]; i < World.buildings.size(); i++) {
                Building2 e = (Building2) World.buildings.elementAt(i);
                int posX = e.posX / constants[9];
                int posY = e.posY / constants[9];
                g.setColor(constants[20]);
                g.fillRect(viewX + posX - constants[5],
                        viewY + posY - constants[5],
                        constants[21], constants[21]);
                g.setColor(constants[22]);
                g.fillRect(viewX + posX - constants[17],
                        viewY + posY - constants[17],
                        constants[18], constants[18]);
                // Each building gets a bordered dot plus the marker image, and switches on the
                // legend.
                g.drawImage(markerImage, viewX + posX, viewY + posY, constants[18]);
                drawTextStyle = constants[17];
            }

            // Blinking item dots
            for (int i = constants[0]; i < TileMap.items.size(); i = (byte)(i + constants[17])) {
                // TileMap.items is read as ShortQuad rectangles, and each item dot is drawn from
                // its corners.
                ShortQuad pc = (ShortQuad) TileMap.items.elementAt(i);
                // Sums the two corner coordinates, divides by constants[5], then scales by
                // constants[9] like the other dots. For example, first 40 and third 60 give 100 /
                // constants[5] / constants[9].
                int posX = (pc.first + pc.third) / constants[5] / constants[9];
                int posY = (pc.second + pc.fourth) / constants[5] / constants[9];
                if ((MainCanvas.animTick % constants[13]) < constants[19]) {
                    g.setColor(constants[0]);
                    g.fillRect(viewX + posX - constants[5],
                            viewY + posY - constants[5],
                            constants[21], constants[21]);
                    g.setColor(constants[20]);
                    g.fillRect(viewX + posX - constants[17],
                            viewY + posY - constants[17],
                            constants[18], constants[18]);
                }
            }

            // Player dot with blink
            int px = Actor.getInstance().posX / constants[9];
            // The player's outer square is always drawn. The inner one is drawn only while
            // animTick modulo constants[13] is above constants[21], so the centre blinks inside a
            // steady border.
            int py = Actor.getInstance().posY / constants[9];
            g.setColor(constants[20]);
            g.fillRect(viewX + px - constants[5],
                    viewY + py - constants[5],
                    constants[21], constants[21]);
            if ((MainCanvas.animTick % constants[13]) > constants[21]) {
                g.setColor(constants[23]);
                g.fillRect(viewX + px - constants[17],
                        viewY + py - constants[17],
                        constants[18], constants[18]);
            }

            // Draw map cursor
            g.drawImage(cursorImage, posX - constants[5], posY, constants[0]);

            super.render(g);
            // The level message is shown only when no building marker was drawn, placed
            // constants[24] above the screen bottom.
            if (drawTextStyle == 0) {
                BitmapFont.fontSubtitle.drawString(g, TileMap.messageText,
                        constants[13], MainCanvas.screenHeight - constants[24],
                        constants[0]);
            }
        } else {
            // Background, centered on each axis where the screen is larger than the image
            if (MainCanvas.screenWidth > backgroundWidth && MainCanvas.screenHeight > backgroundHeight) {
                // The anchor values from LookupTables pick the alignment for each case, so a
                // background smaller than the screen is centred only on the axes where it is
                // smaller.
                g.drawImage(backgroundImage, MainCanvas.halfWidth, MainCanvas.halfHeight, LookupTables.groupCount);
            } else if (MainCanvas.screenWidth > backgroundWidth) {
                g.drawImage(backgroundImage, MainCanvas.halfWidth, constants[0], LookupTables.tableSize);
            } else if (MainCanvas.screenHeight > backgroundHeight) {
                g.drawImage(backgroundImage, constants[0], MainCanvas.halfHeight, LookupTables.classCount);
            } else {
                g.drawImage(backgroundImage, constants[0], constants[0], constants[0]);
            }

            // Current node flag and labels
            if (TileMap.animPhase < TileMap.labels.length && TileMap.animPhase >= 0) {
                // Three bands of node X pick the anchor: below constants[25] uses constants[0],
                // above constants[26] uses constants[17], and the rest use constants[5]. The same
                // rule picks the alignment of the locked label and the cursor label below.
                int cursorType = constants[0]; // label alignment, chosen by the node's x position

                // A node whose X and Y both equal constants[17] has no position, so it gets
                // neither a flag nor a label.
                if (nodeXs[TileMap.animPhase] != constants[17]
                        || nodeYs[TileMap.animPhase] != constants[17]) {
                    if (nodeXs[TileMap.animPhase] < constants[25]) {
                        cursorType = constants[0];
                    } else if (nodeXs[TileMap.animPhase] > constants[26]) {
                        cursorType = constants[17];
                    } else {
                        cursorType = constants[5];
                    }

                    MainCanvas.drawSpinnerFlag(nodeXs[TileMap.animPhase] + originX, nodeYs[TileMap.animPhase] + originY, g,
                        constants[0] != 0);
                }

                // Remembers, in background coordinates, the height of whichever top label was
                // drawn, so the cursor label can be moved clear of it. It stays constants[0] when
                // no top label was drawn.
                int labelY = constants[0];

                // If a node is locked, draw its label and marker
                if (lockedIndex >= 0) {
                    int lockCursorType;
                    if (nodeXs[lockedIndex] < constants[25]) {
                        lockCursorType = constants[0];
                    } else if (nodeXs[lockedIndex] > constants[26]) {
                        lockCursorType = constants[17];
                    } else {
                        lockCursorType = constants[5];
                    }

                    BitmapFont.fontSubtitle.drawStringWithShadow(g, TileMap.labels[lockedIndex],
                            nodeXs[lockedIndex] + originX, nodeYs[lockedIndex] + originY - constants[6],
                            lockCursorType, BitmapFont.fontBoldSmall);
                    g.drawImage(markerImage, nodeXs[lockedIndex] + originX, nodeYs[lockedIndex] + originY, constants[18]);
                    drawTextStyle = constants[17];
                    // Stores the label height in background coordinates, without the origin, which
                    // matches the cursor label comparison below.
                    labelY = nodeYs[lockedIndex] - constants[6];
                    // Else draw the label of the current node if it has a position
                } else if (nodeXs[TileMap.animPhase] != constants[17]
                        || nodeYs[TileMap.animPhase] != constants[17]) {
                    labelY = nodeYs[TileMap.animPhase] - constants[6];
                    BitmapFont.fontLabel.drawStringWithShadow(g, TileMap.labels[TileMap.animPhase],
                            nodeXs[TileMap.animPhase] + originX, nodeYs[TileMap.animPhase] + originY - constants[6],
                            cursorType, BitmapFont.fontBoldSmall);
                }

                // Markers for the player's recorded nodes
                for (int i = constants[0]; i < Actor.getInstance().animator.size(); i++) {
                    RecordSpec gs = (RecordSpec) Actor.getInstance().animator.elementAt(i);
                    // Entries whose index falls outside the node table are skipped, which protects
                    // the lookups into nodeXs and nodeYs.
                    if (gs.maxValue < 0 || gs.maxValue >= nodeXs.length) {
                        continue;
                    }

                    g.drawImage(markerImage, nodeXs[gs.maxValue] + originX, nodeYs[gs.maxValue] + originY, constants[18]);
                }

                // Label of the node under the cursor, moved to avoid the label above
                if (selectedIndex2 >= 0 && (
                        lockedIndex < 0 && TileMap.animPhase != selectedIndex2
                                || lockedIndex >= 0 && selectedIndex2 != lockedIndex
                )) {
                    // The cursor label is drawn only when a node is selected and it is not the
                    // node already labelled above, either the locked node or the current node.
                    int newCursorType;

                    if (nodeXs[selectedIndex2] < constants[25]) {
                        newCursorType = constants[0];
                    } else if (nodeXs[selectedIndex2] > constants[26]) {
                        newCursorType = constants[17];
                    } else {
                        newCursorType = constants[5];
                    }

                    int labelX = nodeXs[selectedIndex2];
                    int newLabelY = nodeYs[selectedIndex2] - constants[6];

                    // Moves the cursor label away from the top label. For example, top label at
                    // 100 and cursor label at 110: the gap of 10 is below constants[27], so the
                    // label drops by 40 to 150. A label just above, within constants[6], rises by
                    // 5 instead.
                    if (newLabelY > labelY && (newLabelY - labelY) < constants[27]) {
                        newLabelY += 40;
                    }
                    if (newLabelY < labelY && (labelY - newLabelY) < constants[6]) {
                        newLabelY -= 5;
                    }

                    // The origin is added only here, after the comparison, which was done in
                    // background coordinates.
                    BitmapFont.fontLabel.drawStringWithShadow(g, TileMap.labels[selectedIndex2],
                            labelX + originX, newLabelY + originY, newCursorType, BitmapFont.fontBoldSmall);
                }
            }

            // Draw map cursor
            g.drawImage(cursorImage, posX - constants[5], posY, constants[0]);

            // Reset transform
            g.translate(-g.getOriginX(), -g.getOriginY());
            // The translation was reset first, so the buttons are drawn in screen coordinates
            // rather than scrolled with the map.
            super.render(g);
        }

        // Index of the node under the cursor
        if (selectedIndex2 > 0) {
            // The test is greater than zero, so node 0 never shows its index even when it is
            // selected. The text goes lower when the legend occupies the top row.
            int yPos = drawTextStyle != 0 ? constants[28] : constants[21];
            // Builds the label prefix followed by the decimal node index.
            BitmapFont.fontLabel.drawStringWithShadow(g, new StringBuilder(labelPrefix).append(selectedIndex2).toString(), constants[21], yPos,
                    constants[0], BitmapFont.fontBoldSmall);
        }

        // Marker legend
        if (drawTextStyle != 0) {
            // The legend pairs the marker image with Strings.legendText in the top corner, in
            // screen coordinates.
            g.drawImage(markerImage, constants[13], constants[13], constants[18]);
            BitmapFont.fontSubtitle.drawString(g, Strings.legendText,
                    constants[6], constants[21],
                    constants[0]);
        }
    }

    // Unpacks four chars of constantsData into each int
    private static void initConstants() {
        // Packs each group of four chars from constantsData into one int, first char highest. For
        // example, chars with codes 0, 0, 1 and 44 give (1 << 8) | 44 = 300. Any one to three
        // chars at the end are ignored. It reads constantsData, so it has to run after
        // initStatics.
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        String encoded = constantsData;
        int count = encoded.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; i++) {
            constants[i] = (int) encoded.charAt(i * 4) << 24 |
                    (int) encoded.charAt(i * 4 + 1) << 16 |
                    (int) encoded.charAt(i * 4 + 2) << 8 |
                    (int) encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Fills the name strings and constantsData through decodeString5. Nothing here may read
     * constants, because that array is built only afterwards, in the static block.
     */
    private static void initStatics() {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // The result of each decodeString5 call is stored as is, and the images and text later
        // load or draw from these fields.
        emptyName = decodeString5(new byte[] {

        });

        // backgroundImageName
        byte[] backgroundImageNameBytes = {
                67, 22, 46, 76, -24, -25, -128, 48, 0
        };
        backgroundImageName = decodeString5(backgroundImageNameBytes);

        // markerImageName
        markerImageName = decodeString5(new byte[] {

        });

        // cursorImageName
        cursorImageName = decodeString5(new byte[] {

        });

        // labelPrefix
        labelPrefix = decodeString5(new byte[] {

        });

        // constants
        byte[] constantsBytes = {
                18, -113, -69, 126, -104, 21, -20, 84, 92, 26, -50, -81, 76, 44, 21, -74,
                -100, -111, -105, 99, 105, 10, 120, 36, 23, 111, -33, 120, -1, 43, 39, -26,
                -78, 47, 39, -98, 120, -75, 99, -79, 100, 122, 20, 8, -81, 27, -31, 22,
                98, -16, 87, -50, 8, -28, 85, -127, -76, -119, -32, -40, -97, 75, -113, 70,
                -112, 25, 53, -120, 26, 99, 43, -108, -121, -38, -114, -24, 12, 122, 24, -73,
                2, -97, -117, 110, -21, 5, -5, 33, 43, -22, -34, -72, 7, -21, 40, 103,
                63, -82, -108, -97, -72, 117, -117, 106, 36, 58, -29, -117, -17, -37, 53, -42,
                111, -2, 107, -114, 72, -76, 91, 65, 116, -18, 126, 24, -33, -58, 77, 6,
                -110, 15, 25, -2, 24, -107, 93, -111, -124, 67, 62, 40, -113, 123, -103, 54,
                66, -33, -8, 46, 40, -59, 49, -31, -44, -87, -34, -8, 127, -85, -25, -122,
                50, -81, -101, 51, -8, 53, -53, -39, -28, -6, -18, -6, 47, -101, 117, 75,
                97, 127, -85, 78, 74, -63, -101, 1, 52, 72, -54, 88, 31, -53, 71, 48,
                -46, 79, 123, 115, -36, 85, -85, 81, 59, -33, 14, 104, -49, -72, -43, -10,
                -126, 22, 11, -18, 104, -53, -49, -95, -108, 106, 85, 56, -65, 107, -89, -47,
                114, -17, -37, 19, -79, -11, 11, -15, -109, -70, -82, -56, 44, -82, -75, 86,
                34, 114, 73, 14, -56, 37, -42, -63, -12, -55, -10, -104, 95, -124, -96, -122,
                18, -128, -122, 126, -104, 21, -37, 17, 4, 25, -92, -88, 15, -12, -24, -74,
                -62, 80, 16, -82, -88, 69, -116, 97, 84, 41, 91, 120, -1, 43, -103, -26,
                -78, 47, 38, -98, 120, -75, 53, -79, 100, 122, 16, 8, -81, 27, 48, 22,
                98, -1, 16, -50, 8, -27, 56, -127, -76, -118, -58, -40, -97, 75, -56, -126,
                82, -49, -5, 25, -40, -43, 43, 24, -60, -38, -114, 89, 79, -69, 85, 19,
                2, -97, -117, 31, -24, 5, -5, 13, 20, -22, -34, -59, 63, -21, 101, 100,
                55, 111, 91, 94, 125, -46, -117, 113, 36, 127, -23, 72, -17, -37, -43, -42,
                -94, 48, 81, -114, 72, -91, 122, 65, 116, 73, 46, 24, -33, 11, 39, 6,
                -110, 15, 23, -2, 24, -108, 87, -111, -124, -102, 33, 40, -113, 116, 106, 54,
                66, -33, -31, 46, 40, -60, 17, -31, -44, -86, -9, -8, 127, -85, 99, 102,
                50, -81, -1, 30, -8, 53, -30, 49, -28, -6, 113, -120, 47, -101, -97, -106,
                -30, 127, -60, 78, -120, 101, -76, 1, 52, 10, -4, -46, 31, -53, 5, -78,
                -46, 79, 123, 112, -62, 85, -85, 81, -111, 90, 14, 104, -115, -22, -43, -10,
                -126, 77, 11, -18, 104, -74, 123, -95, -108, -66, 94, 56, -65, 59, -27, 38,
                114, -80, -37, -34, 56, 39, 11, -15, -92, 104, -82, -56, 111, 6, -75, 86,
                34, 1, -21, 14, -56, -37, -37, -63, -12, 29, -2, -104, 95, 69, 56, -122,
                18, -113, -31, 126, -104, 21, 45, -77, 4, 26, -50, 110, -79, -5, 21, -74,
                -102, 95, 75, -82, -109, 69, -69, 97, 43, 67, 30, 120, -1, 109, 37, -26,
                -79, 66, 27, -98, 120, -6, -99, -79, 100, 122, 42, 8, -81, 27, -73, -5,
                98, -1, 43, -115, 8, -27, 26, -78, -76, -118, -66, -109, -97, 75, -123, 7,
                82, -49, -5, 126, -40, -43, 43, 22, -60, -38, -114, 106, 79, -69, 85, 52,
                2, -97, -118, 81, -24, 5, -5, -28, 20, -22, -35, -38, 63, -21, 101, -6,
                -14, 111, 91, 21, -72, 117, -117, -85, 36, 58, 46, 0, -17, -37, 53, -115,
                -94, 63, 107, -40, 72, -91, 91, -100, 116, 74, 126, 84, -33, 11, -59, 81,
                -110, 15, 59, -81, 24, -107, 107, 65, -124, -102, 78, -97, -113, 123, -107, -102,
                66, -33, -53, 117, 40, -59, 59, 11, -44, -86, -98, 67, 127, -85, -91, -51,
                50, -81, -101, 123, -8, 53, -53, -46, -28, -6, -18, 42, 47, -101, 117, 55,
                -30, 127, -85, 46, -120, 101, -101, -26, 52, 10, 62, -2, 31, -53, 5, 121,
                -46, 79, 123, -44, 88, 85, -85, -88, 68, 90, 14, -64, -49, 59, -43, 77,
                -126, 31, 11, -104, 104, -123, 123, 92, -108, 106, 94, -108, -65, 107, -27, -111,
                114, -17, -37, -84, 56, -11, 11, 1, -92, -70, -82, 89, 111, 91, -75, -37,
                34, -65, -21, 116, -56, 37, -37, 72, -12, -54, -2, 0, 95, -117, 69, 13,
                18, -113, -69, -8, -104, 21, -21, -100, 4, 26, -50, 52, 15, -5, 21, 55,
                -62, 95, 75, 96, 40, 69, -69, 97, 42, -87, 30, 120, -1, -27, -89, -26,
                -78, 47, -43, 19, 120, -75, 75, -9, -40, 122, 110, 8, -19, -112, -11, 22,
                98, 49, -96, -50, 8, -27, -35, 25, -76, -118, -66, 30, 38, 75, -123, 70,
                -112, 57, -5, 62, -40, -101, -92, -47, -60, -38, 76, 101, 79, -69, 85, -76,
                -77, -97, -117, 110, 42, -107, -5, 33, 20, -88, 45, -72, 63, -21, 39, 52,
                -14, 111, 91, -112, 47, 117, -117, 113, 90, 76, 46, 72, -17, 21, -84, -42,
                -94, 63, -91, 22, 72, -91, 91, 7, -35, 74, 126, 24, -99, -18, -59, 6,
                -110, -63, -98, -2, 24, -107, -83, 48, -124, -102, 78, -18, 46, 123, -107, 54,
                -128, 49, -53, 46, 40, -117, -100, -31, -44, -86, 92, 28, 127, -85, -91, -92,
                -99, -81, -101, 30, 58, -97, -53, 49, -28, -72, 7, -120, 47, -101, 55, 110,
                -30, 127, -85, -128, 35, 101, -101, 1, 74, 80, 62, 88, 31, 5, 112, -58,
                -46, 79, -75, 10, 88, 85, -85, 23, 20, 90, 14, 104, -115, -28, -43, -10,
                -126, -47, -43, -18, 104, -123, -67, 21, -108, 106, 94, -2, -22, 107, -27, 38,
                -80, 53, -37, -34, 56, -69, -48, -15, -92, -70, 108, 16, 111, 91, -75, -108,
                -7, -65, -21, 14, 10, 99, -37, -63, -12, -120, 58, -104, 95, -117, 7, 65,
                18, -113, -69, -80, 38, 21, -21, 17, 122, 91, -50, -88, 15, 54, -107, -74,
                -62, 95, -124, 54, -88, 69, -69, 36, 28, 42, 30, 121, -58, 43, 37, -27,
                -114, 47, 27, -111, 124, -75, 75, -79, 27, 34, 110, 8, -81, -42, 97, 22,
                98, -1, -28, 94, 8, -27, 27, -60, 17, -118, -66, -40, -36, -81, -123, 70,
                82, 2, 66, 62, -40, -43, -20, -101, -60, -38, -114, 47, 27, -69, 85, 118,
                -49, 89, -117, 110, -21, 14, -5, 33, 21, -20, -34, -72, 63, 38, 22, -90,
                -14, 111, -108, -18, -72, 117, -117, 52, -103, 58, 46, 72, -84, 58, 53, -42,
                -94, -14, -72, -119, 8
        };
        // This decoded text is what initConstants splits into ints, four chars each.
        constantsData = decodeString5(constantsBytes);
    }

    // Decodes a string whose last two bytes hold a 16-bit checksum of the decoded text
    private static String decodeString5(byte[] encoded) {
        if (guardValue != guardValue) {
            int guard = guardValue;
        }
        // The last two bytes are not decoded; they only hold the checksum.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)((
                    (int)encoded[i] & 0xFF ^ i * 13 & 0xFF
                            ^ (int)key[i * 7 + 3 & 0xF] & 0xFF
                                ) - ((int)key[i & 0xF] & 0xFF) &
                    0xFF
            );
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + ((int)decoded[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((int)encoded[len] & 0xFF) << 8 |
                (int)encoded[len + 1] & 0xFF;
        // A checksum mismatch returns the empty string rather than partly decoded text.
        if (checksum != expected) {
            return "";
        }

        try {
            // The checked bytes are read as UTF-8, and an encoding failure also yields the empty
            // string.
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();

        // Counts up by constants[17] and wraps to constants[0] once it passes constants[29].
        if ((frameCounter += constants[17]) > constants[29]) {
            frameCounter = constants[0];
        }

        // Inertial panning toward target
        if (offsetX != targetX || offsetY != targetY) {
            // The remaining distance is shifted left by constants[17] and added to the velocity.
            // The offset then moves by the velocity shifted right by constants[30], which gives
            // easing. For example, a gap of 100 moves the offset by about 100 * 2^(constants[17] -
            // constants[30]) in one frame, plus any carried velocity.
            accelX = targetX - offsetX << constants[17];
            accelY = targetY - offsetY << constants[17];
            velocityX += accelX;
            offsetX += velocityX >> constants[30];
            // The mask keeps only the low bits of the velocity, the part below one pixel, as carry
            // for the next frame.
            velocityX &= constants[31];
            velocityY += accelY;
            offsetY += velocityY >> constants[30];
            velocityY &= constants[31];

            // The clamps apply only while easing. If the target lies outside the range, the offset
            // stays pinned at the bound and the loop runs again each frame.
            if (offsetX < 0) {
                offsetX = constants[0];
            }
            if (offsetX > maxOffsetX) {
                offsetX = maxOffsetX;
            }
            if (offsetY < 0) {
                offsetY = constants[0];
            }
            if (offsetY > maxOffsetY) {
                offsetY = maxOffsetY;
            }
        }

        // Keyboard movement: D-pad moves map cursor
        boolean keyMoved = constants[0] != 0;

        // The key at index constants[5] moves the cursor up by constants[30], stopping at
        // constants[13] above the map origin. Several keys pressed in the same frame all apply.
        if (MainCanvas.keyPressedEdge[constants[5]]) {
            posY -= constants[30];
            if (posY < originY - constants[13]) {
                posY = originY - constants[13];
            }
            keyMoved = constants[17] != 0;
        }

        // The keys at indices constants[19], constants[30] and constants[32] move down, left and
        // right by the same step. Down and right are clamped to limitY and limitX.
        if (MainCanvas.keyPressedEdge[constants[19]]) {
            posY += constants[30];
            if (posY > limitY) {
                posY = limitY;
            }
            keyMoved = constants[17] != 0;
        }

        if (MainCanvas.keyPressedEdge[constants[30]]) {
            posX -= constants[30];
            if (posX < originX - constants[13]) {
                posX = originX - constants[13];
            }
            keyMoved = constants[17] != 0;
        }

        if (MainCanvas.keyPressedEdge[constants[32]]) {
            posX += constants[30];
            if (posX > limitX) {
                posX = limitX;
            }
            keyMoved = constants[17] != 0;
        }

        // Only keyboard moves re-centre the scroll. A tap reselects the node but leaves the view
        // where it is.
        if (keyMoved) {
            // Recenter view after keyboard map move
            targetX = posX - MainCanvas.halfWidth;
            targetY = posY - MainCanvas.halfHeight;
            findNearestNode();
        }

        World.getInstance();
        // Refreshed before render reads it, so the locked label follows the world's current node.
        lockedIndex = World.currentNodeIndex();

        // Touch drag starting above the button bar
        if (MainCanvas.tapCandidate && MainCanvas.pointerY < MainCanvas.screenHeight - MenuScreen.itemSpacing) {
            MainCanvas.tapCandidate = constants[0] != 0;
            canScroll = constants[17] != 0;
            touchAnchorX = MainCanvas.pointerX;
            touchAnchorY = MainCanvas.pointerY;
        } else if (MainCanvas.pointerDown && canScroll) {
            targetX -= MainCanvas.pointerX - touchAnchorX;
            targetY -= MainCanvas.pointerY - touchAnchorY;

            // clamp scrolls
            if (targetX < 0) targetX = constants[0];
            if (targetY < 0) targetY = constants[0];
            if (targetX > maxOffsetX) targetX = maxOffsetX;
            if (targetY > maxOffsetY) targetY = maxOffsetY;

            offsetX = targetX;
            offsetY = targetY;
            touchAnchorX = MainCanvas.pointerX;
            touchAnchorY = MainCanvas.pointerY;
        }

        // Tap to place map cursor
        if (MainCanvas.pointerTapped) {
            // A tap places the cursor only if the pointer moved less than constants[13] on each
            // axis between press and release, so a drag that ends does not also move the cursor.
            int dx = Math.abs(MainCanvas.pressX - MainCanvas.pointerX);
            int dy = Math.abs(MainCanvas.pressY - MainCanvas.pointerY);

            if (dx < constants[13] && dy < constants[13]) {
                // Turns the screen point of the press into map coordinates by adding the scroll,
                // then subtracts constants[19] from each axis.
                posX = offsetX + MainCanvas.pressX - constants[19];
                posY = offsetY + MainCanvas.pressY - constants[19];
                findNearestNode();
            }

            // The drag ends on any tap release, whether or not the cursor moved.
            canScroll = constants[0] != 0;
            MainCanvas.pointerTapped = constants[0] != 0;
        }

        // Lay out the buttons for touch screens
        if (MainCanvas.touchEnabled && 0 >= constants[33]) {
            // Places the three buttons around the screen centre using the offsets constants[34] to
            // constants[36], all at constants[8] above the bottom.
            leftItem.x = MainCanvas.screenWidth / constants[5] - constants[34];
            topItem.x = MainCanvas.screenWidth / constants[5] - constants[35];
            rightItem.x = MainCanvas.screenWidth / constants[5] + constants[36];
            leftItem.y = topItem.y = rightItem.y = MainCanvas.screenHeight - constants[8];
        }
    }

    /**
     * A negative value means no locked node, and render then labels the current node instead.
     */
    private static int lockedIndex;  // node index reported by the world
    /**
     * Advanced and wrapped by handleInput.
     */
    private static int frameCounter;

    // Strings and constants
    private static String emptyName;
    private static String backgroundImageName;
    private static String markerImageName;
    private static String cursorImageName;
    private static String labelPrefix;
    /**
     * The packed text that initConstants reads to build the constants table.
     */
    private static String constantsData;
    /**
     * Built by initConstants. Every tuning value, colour, bound and node coordinate in this class
     * is an entry in this table.
     */
    private static int[] constants;

    static {
        // initStatics must run first, because initConstants parses the constantsData it sets.
        // Everything after these two calls indexes constants.
        initStatics();
        initConstants();

        backgroundImage = null;
        originX = constants[0];
        originY = constants[0];

        // The node table holds constants[38] entries. Each line stores one node's X, with the
        // index and the value both taken from the constants table, so a node's slot is fixed by
        // the table rather than by the line order.
        nodeXs = new int[constants[38]];
        nodeXs[constants[0]] = constants[17];
        nodeXs[constants[17]] = constants[39];
        nodeXs[constants[5]] = constants[40];
        nodeXs[constants[18]] = constants[41];
        nodeXs[constants[30]] = constants[42];
        nodeXs[constants[21]] = constants[43];
        nodeXs[constants[32]] = constants[44];
        nodeXs[constants[45]] = constants[46];
        nodeXs[constants[19]] = constants[39];
        nodeXs[constants[47]] = constants[48];
        nodeXs[constants[13]] = constants[49];
        nodeXs[constants[50]] = constants[51];
        nodeXs[constants[9]] = constants[52];
        nodeXs[constants[53]] = constants[54];
        nodeXs[constants[37]] = constants[55];
        nodeXs[constants[31]] = constants[56];
        nodeXs[constants[57]] = constants[58];
        nodeXs[constants[24]] = constants[59];
        nodeXs[constants[28]] = constants[60];
        nodeXs[constants[61]] = constants[62];
        nodeXs[constants[6]] = constants[63];
        nodeXs[constants[64]] = constants[65];
        nodeXs[constants[66]] = constants[67];
        nodeXs[constants[68]] = constants[69];
        nodeXs[constants[70]] = constants[71];
        nodeXs[constants[72]] = constants[73];
        nodeXs[constants[8]] = constants[74];
        nodeXs[constants[75]] = constants[76];
        nodeXs[constants[77]] = constants[46];
        nodeXs[constants[78]] = constants[79];
        nodeXs[constants[27]] = constants[80];
        nodeXs[constants[69]] = constants[81];
        nodeXs[constants[82]] = constants[83];
        nodeXs[constants[84]] = constants[85];
        nodeXs[constants[86]] = constants[60];
        nodeXs[constants[35]] = constants[12];
        nodeXs[constants[87]] = constants[88];
        nodeXs[constants[89]] = constants[90];
        nodeXs[constants[91]] = constants[92];
        nodeXs[constants[93]] = constants[94];
        nodeXs[constants[7]] = constants[95];
        nodeXs[constants[96]] = constants[97];
        nodeXs[constants[98]] = constants[99];
        nodeXs[constants[100]] = constants[101];
        nodeXs[constants[102]] = constants[103];
        nodeXs[constants[104]] = constants[105];
        nodeXs[constants[106]] = constants[86];
        nodeXs[constants[107]] = constants[108];
        nodeXs[constants[109]] = constants[7];
        nodeXs[constants[110]] = constants[111];
        nodeXs[constants[112]] = constants[67];
        nodeXs[constants[113]] = constants[114];
        nodeXs[constants[108]] = constants[115];
        nodeXs[constants[116]] = constants[117];
        nodeXs[constants[118]] = constants[119];
        nodeXs[constants[73]] = constants[120];
        nodeXs[constants[121]] = constants[17];
        nodeXs[constants[122]] = constants[123];
        nodeXs[constants[124]] = constants[125];
        nodeXs[constants[67]] = constants[126];
        nodeXs[constants[127]] = constants[128];
        nodeXs[constants[129]] = constants[130];
        nodeXs[constants[94]] = constants[131];
        nodeXs[constants[132]] = constants[68];
        nodeXs[constants[133]] = constants[63];
        nodeXs[constants[134]] = constants[135];
        nodeXs[constants[136]] = constants[137];
        nodeXs[constants[138]] = constants[139];
        nodeXs[constants[140]] = constants[54];
        nodeXs[constants[141]] = constants[6];
        nodeXs[constants[142]] = constants[106];
        nodeXs[constants[131]] = constants[142];
        nodeXs[constants[143]] = constants[111];
        nodeXs[constants[144]] = constants[5];
        // From here on, nodes are given X equal to constants[17]. Together with the matching Y
        // they form the no-position mark that render checks.
        nodeXs[constants[145]] = constants[17];
        nodeXs[constants[146]] = constants[17];
        nodeXs[constants[147]] = constants[17];
        nodeXs[constants[148]] = constants[17];
        nodeXs[constants[111]] = constants[17];
        nodeXs[constants[149]] = constants[17];
        nodeXs[constants[150]] = constants[17];
        nodeXs[constants[74]] = constants[17];
        nodeXs[constants[114]] = constants[17];
        nodeXs[constants[151]] = constants[17];
        nodeXs[constants[152]] = constants[17];
        nodeXs[constants[153]] = constants[17];
        nodeXs[constants[154]] = constants[17];
        nodeXs[constants[155]] = constants[17];
        nodeXs[constants[36]] = constants[17];
        nodeXs[constants[156]] = constants[17];
        nodeXs[constants[65]] = constants[17];
        nodeXs[constants[157]] = constants[17];
        nodeXs[constants[95]] = constants[17];
        nodeXs[constants[158]] = constants[17];
        nodeXs[constants[159]] = constants[17];
        nodeXs[constants[160]] = constants[17];
        nodeXs[constants[161]] = constants[17];
        nodeXs[constants[162]] = constants[17];
        nodeXs[constants[163]] = constants[17];
        nodeXs[constants[99]] = constants[17];
        nodeXs[constants[25]] = constants[17];
        nodeXs[constants[164]] = constants[17];
        nodeXs[constants[165]] = constants[17];
        nodeXs[constants[166]] = constants[17];
        nodeXs[constants[167]] = constants[17];
        nodeXs[constants[168]] = constants[17];
        nodeXs[constants[169]] = constants[17];
        nodeXs[constants[170]] = constants[17];
        nodeXs[constants[171]] = constants[17];
        nodeXs[constants[172]] = constants[17];
        nodeXs[constants[173]] = constants[17];
        nodeXs[constants[76]] = constants[17];
        nodeXs[constants[174]] = constants[17];
        nodeXs[constants[175]] = constants[17];
        nodeXs[constants[115]] = constants[17];
        nodeXs[constants[176]] = constants[17];
        nodeXs[constants[63]] = constants[17];
        nodeXs[constants[97]] = constants[17];
        nodeXs[constants[177]] = constants[17];
        nodeXs[constants[178]] = constants[17];
        nodeXs[constants[179]] = constants[17];
        nodeXs[constants[180]] = constants[17];
        nodeXs[constants[181]] = constants[17];
        nodeXs[constants[182]] = constants[17];
        nodeXs[constants[183]] = constants[17];
        nodeXs[constants[44]] = constants[17];
        nodeXs[constants[135]] = constants[17];
        nodeXs[constants[184]] = constants[17];
        nodeXs[constants[185]] = constants[17];
        nodeXs[constants[186]] = constants[17];
        nodeXs[constants[187]] = constants[17];
        nodeXs[constants[188]] = constants[17];
        nodeXs[constants[189]] = constants[17];
        nodeXs[constants[190]] = constants[17];
        nodeXs[constants[101]] = constants[17];
        nodeXs[constants[191]] = constants[17];
        nodeXs[constants[192]] = constants[17];
        nodeXs[constants[193]] = constants[17];
        nodeXs[constants[194]] = constants[17];
        nodeXs[constants[195]] = constants[17];
        nodeXs[constants[40]] = constants[17];
        nodeXs[constants[196]] = constants[17];
        nodeXs[constants[120]] = constants[17];
        nodeXs[constants[197]] = constants[17];
        nodeXs[constants[198]] = constants[17];
        nodeXs[constants[199]] = constants[17];
        nodeXs[constants[200]] = constants[17];
        nodeXs[constants[128]] = constants[17];
        nodeXs[constants[46]] = constants[17];
        nodeXs[constants[201]] = constants[17];
        nodeXs[constants[202]] = constants[17];
        nodeXs[constants[203]] = constants[17];
        nodeXs[constants[204]] = constants[17];
        nodeXs[constants[205]] = constants[17];
        nodeXs[constants[103]] = constants[17];
        nodeXs[constants[206]] = constants[17];
        nodeXs[constants[39]] = constants[17];
        nodeXs[constants[207]] = constants[17];
        nodeXs[constants[119]] = constants[17];
        nodeXs[constants[208]] = constants[17];
        nodeXs[constants[34]] = constants[17];
        nodeXs[constants[209]] = constants[17];
        nodeXs[constants[210]] = constants[17];
        nodeXs[constants[211]] = constants[17];
        nodeXs[constants[212]] = constants[17];
        nodeXs[constants[213]] = constants[17];
        nodeXs[constants[214]] = constants[17];
        nodeXs[constants[215]] = constants[17];
        nodeXs[constants[216]] = constants[17];
        nodeXs[constants[217]] = constants[17];
        nodeXs[constants[218]] = constants[17];
        nodeXs[constants[219]] = constants[17];
        nodeXs[constants[220]] = constants[17];
        nodeXs[constants[48]] = constants[17];
        nodeXs[constants[41]] = constants[17];
        nodeXs[constants[105]] = constants[17];
        nodeXs[constants[221]] = constants[17];
        nodeXs[constants[222]] = constants[17];
        nodeXs[constants[223]] = constants[17];
        nodeXs[constants[117]] = constants[17];
        nodeXs[constants[224]] = constants[17];
        nodeXs[constants[225]] = constants[17];
        nodeXs[constants[226]] = constants[17];
        nodeXs[constants[227]] = constants[17];
        nodeXs[constants[228]] = constants[17];
        nodeXs[constants[229]] = constants[17];
        nodeXs[constants[230]] = constants[17];
        nodeXs[constants[79]] = constants[17];
        nodeXs[constants[231]] = constants[17];
        nodeXs[constants[232]] = constants[17];
        nodeXs[constants[233]] = constants[17];
        nodeXs[constants[234]] = constants[17];
        nodeXs[constants[235]] = constants[17];

        // Filled with the same indices as nodeXs, so nodeXs[i] and nodeYs[i] always form the point
        // of node i. Changing one array without the other moves the node.
        nodeYs = new int[constants[38]];
        nodeYs[constants[0]] = constants[17];
        nodeYs[constants[17]] = constants[140];
        nodeYs[constants[5]] = constants[146];
        nodeYs[constants[18]] = constants[36];
        nodeYs[constants[30]] = constants[150];
        nodeYs[constants[21]] = constants[170];
        nodeYs[constants[32]] = constants[155];
        nodeYs[constants[45]] = constants[115];
        nodeYs[constants[19]] = constants[192];
        nodeYs[constants[47]] = constants[34];
        nodeYs[constants[13]] = constants[216];
        nodeYs[constants[50]] = constants[42];
        nodeYs[constants[9]] = constants[236];
        nodeYs[constants[53]] = constants[80];
        nodeYs[constants[37]] = constants[237];
        nodeYs[constants[31]] = constants[238];
        nodeYs[constants[57]] = constants[239];
        nodeYs[constants[24]] = constants[240];
        nodeYs[constants[28]] = constants[241];
        nodeYs[constants[61]] = constants[242];
        nodeYs[constants[6]] = constants[76];
        nodeYs[constants[64]] = constants[114];
        nodeYs[constants[66]] = constants[149];
        nodeYs[constants[68]] = constants[67];
        nodeYs[constants[70]] = constants[216];
        nodeYs[constants[72]] = constants[84];
        nodeYs[constants[8]] = constants[77];
        nodeYs[constants[75]] = constants[86];
        nodeYs[constants[77]] = constants[104];
        nodeYs[constants[78]] = constants[6];
        nodeYs[constants[27]] = constants[118];
        nodeYs[constants[69]] = constants[102];
        nodeYs[constants[82]] = constants[61];
        nodeYs[constants[84]] = constants[7];
        nodeYs[constants[86]] = constants[127];
        nodeYs[constants[35]] = constants[25];
        nodeYs[constants[87]] = constants[105];
        nodeYs[constants[89]] = constants[213];
        nodeYs[constants[91]] = constants[101];
        nodeYs[constants[93]] = constants[225];
        nodeYs[constants[7]] = constants[49];
        nodeYs[constants[96]] = constants[243];
        nodeYs[constants[98]] = constants[244];
        nodeYs[constants[100]] = constants[245];
        nodeYs[constants[102]] = constants[80];
        nodeYs[constants[104]] = constants[244];
        nodeYs[constants[106]] = constants[43];
        nodeYs[constants[107]] = constants[246];
        nodeYs[constants[109]] = constants[247];
        nodeYs[constants[110]] = constants[248];
        nodeYs[constants[112]] = constants[249];
        nodeYs[constants[113]] = constants[250];
        nodeYs[constants[108]] = constants[251];
        nodeYs[constants[116]] = constants[252];
        nodeYs[constants[118]] = constants[71];
        nodeYs[constants[73]] = constants[248];
        nodeYs[constants[121]] = constants[5];
        nodeYs[constants[122]] = constants[253];
        nodeYs[constants[124]] = constants[254];
        nodeYs[constants[67]] = constants[195];
        nodeYs[constants[127]] = constants[57];
        nodeYs[constants[129]] = constants[28];
        nodeYs[constants[94]] = constants[243];
        nodeYs[constants[132]] = constants[255];
        nodeYs[constants[133]] = constants[256];
        nodeYs[constants[134]] = constants[230];
        nodeYs[constants[136]] = constants[179];
        nodeYs[constants[138]] = constants[178];
        nodeYs[constants[140]] = constants[191];
        nodeYs[constants[141]] = constants[170];
        nodeYs[constants[142]] = constants[44];
        nodeYs[constants[131]] = constants[135];
        nodeYs[constants[143]] = constants[46];
        nodeYs[constants[144]] = constants[18];
        // These nodes also get Y equal to constants[17], which completes the pair render takes to
        // mean no flag and no label. findNearestNode still tests them like any other node.
        nodeYs[constants[145]] = constants[17];
        nodeYs[constants[146]] = constants[17];
        nodeYs[constants[147]] = constants[17];
        nodeYs[constants[148]] = constants[17];
        nodeYs[constants[111]] = constants[17];
        nodeYs[constants[149]] = constants[17];
        nodeYs[constants[150]] = constants[17];
        nodeYs[constants[74]] = constants[17];
        nodeYs[constants[114]] = constants[17];
        nodeYs[constants[151]] = constants[17];
        nodeYs[constants[152]] = constants[17];
        nodeYs[constants[153]] = constants[17];
        nodeYs[constants[154]] = constants[17];
        nodeYs[constants[155]] = constants[17];
        nodeYs[constants[36]] = constants[17];
        nodeYs[constants[156]] = constants[17];
        nodeYs[constants[65]] = constants[17];
        nodeYs[constants[157]] = constants[17];
        nodeYs[constants[95]] = constants[17];
        nodeYs[constants[158]] = constants[17];
        nodeYs[constants[159]] = constants[17];
        nodeYs[constants[160]] = constants[17];
        nodeYs[constants[161]] = constants[17];
        nodeYs[constants[162]] = constants[17];
        nodeYs[constants[163]] = constants[17];
        nodeYs[constants[99]] = constants[17];
        nodeYs[constants[25]] = constants[17];
        nodeYs[constants[164]] = constants[17];
        nodeYs[constants[165]] = constants[17];
        nodeYs[constants[166]] = constants[17];
        nodeYs[constants[167]] = constants[17];
        nodeYs[constants[168]] = constants[17];
        nodeYs[constants[169]] = constants[17];
        nodeYs[constants[170]] = constants[17];
        nodeYs[constants[171]] = constants[17];
        nodeYs[constants[172]] = constants[17];
        nodeYs[constants[173]] = constants[17];
        nodeYs[constants[76]] = constants[17];
        nodeYs[constants[174]] = constants[17];
        nodeYs[constants[175]] = constants[17];
        nodeYs[constants[115]] = constants[17];
        nodeYs[constants[176]] = constants[17];
        nodeYs[constants[63]] = constants[17];
        nodeYs[constants[97]] = constants[17];
        nodeYs[constants[177]] = constants[17];
        nodeYs[constants[178]] = constants[17];
        nodeYs[constants[179]] = constants[17];
        nodeYs[constants[180]] = constants[17];
        nodeYs[constants[181]] = constants[17];
        nodeYs[constants[182]] = constants[17];
        nodeYs[constants[183]] = constants[17];
        nodeYs[constants[44]] = constants[17];
        nodeYs[constants[135]] = constants[17];
        nodeYs[constants[184]] = constants[17];
        nodeYs[constants[185]] = constants[17];
        nodeYs[constants[186]] = constants[17];
        nodeYs[constants[187]] = constants[17];
        nodeYs[constants[188]] = constants[17];
        nodeYs[constants[189]] = constants[17];
        nodeYs[constants[190]] = constants[17];
        nodeYs[constants[101]] = constants[17];
        nodeYs[constants[191]] = constants[17];
        nodeYs[constants[192]] = constants[17];
        nodeYs[constants[193]] = constants[17];
        nodeYs[constants[194]] = constants[17];
        nodeYs[constants[195]] = constants[17];
        nodeYs[constants[40]] = constants[17];
        nodeYs[constants[196]] = constants[17];
        nodeYs[constants[120]] = constants[17];
        nodeYs[constants[197]] = constants[17];
        nodeYs[constants[198]] = constants[17];
        nodeYs[constants[199]] = constants[17];
        nodeYs[constants[200]] = constants[17];
        nodeYs[constants[128]] = constants[17];
        nodeYs[constants[46]] = constants[17];
        nodeYs[constants[201]] = constants[17];
        nodeYs[constants[202]] = constants[17];
        nodeYs[constants[203]] = constants[17];
        nodeYs[constants[204]] = constants[17];
        nodeYs[constants[205]] = constants[17];
        nodeYs[constants[103]] = constants[17];
        nodeYs[constants[206]] = constants[17];
        nodeYs[constants[39]] = constants[17];
        nodeYs[constants[207]] = constants[17];
        nodeYs[constants[119]] = constants[17];
        nodeYs[constants[208]] = constants[17];
        nodeYs[constants[34]] = constants[17];
        nodeYs[constants[209]] = constants[17];
        nodeYs[constants[210]] = constants[17];
        nodeYs[constants[211]] = constants[17];
        nodeYs[constants[212]] = constants[17];
        nodeYs[constants[213]] = constants[17];
        nodeYs[constants[214]] = constants[17];
        nodeYs[constants[215]] = constants[17];
        nodeYs[constants[216]] = constants[17];
        nodeYs[constants[217]] = constants[17];
        nodeYs[constants[218]] = constants[17];
        nodeYs[constants[219]] = constants[17];
        nodeYs[constants[220]] = constants[17];
        nodeYs[constants[48]] = constants[17];
        nodeYs[constants[41]] = constants[17];
        nodeYs[constants[105]] = constants[17];
        nodeYs[constants[221]] = constants[17];
        nodeYs[constants[222]] = constants[17];
        nodeYs[constants[223]] = constants[17];
        nodeYs[constants[117]] = constants[17];
        nodeYs[constants[224]] = constants[17];
        nodeYs[constants[225]] = constants[17];
        nodeYs[constants[226]] = constants[17];
        nodeYs[constants[227]] = constants[17];
        nodeYs[constants[228]] = constants[17];
        nodeYs[constants[229]] = constants[17];
        nodeYs[constants[230]] = constants[17];
        nodeYs[constants[79]] = constants[17];
        nodeYs[constants[231]] = constants[17];
        nodeYs[constants[232]] = constants[17];
        nodeYs[constants[233]] = constants[17];
        nodeYs[constants[234]] = constants[17];
        nodeYs[constants[235]] = constants[17];
    }
}
