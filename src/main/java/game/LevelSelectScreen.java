/*
 * Runs the start menu where the player picks a server entry from ServerList, starts or joins a
 * game, signs up, and adds or deletes entries. The static initializer decodes the screen's
 * strings, unpacks the integer constants that the rest of the code indexes, and loads the saved
 * player name and tag from RMS. onEnter lays out the panel, builds the shared widget grid and
 * label array, and loads the saved selection. handleInput and onUpdate then move the highlight and
 * fire widgets, which call back into onCommand by command id. The static playerName and
 * pendingName decide which of the two menu rows is in use everywhere.
 */
package game;

/**
 * One screen instance holds layout, highlight and countdown state. Menu widgets, labels, the
 * selection and player data are static, so they outlive the instance and are shared by every
 * LevelSelectScreen.
 */
public final class LevelSelectScreen extends MenuScreen implements Listener {

    /**
     * RMS key for the saved server entry value; loadSelectedLevel reads it, and the selection and
     * delete commands write it.
     */
    private static String levelKey;
    /**
     * RMS key for an int that onEnter reads to set MainCanvas.disabledFlag.
     */
    private static String musicFlagKey;
    /**
     * Label for the last button in both menu rows, the one wired to addItem.
     */
    private static String addItemLabel;
    private static String saveKeyName;
    /**
     * render shows it after the level label when ServerList.names is empty, because indexing names
     * would otherwise fail.
     */
    private static String emptyLevelName;  // shown when no levels exist
    /**
     * A saved player name starting with this marker is not shown on the name button, and
     * hasNoSavedName treats it like an empty name.
     */
    private static String prefixMarker;

    /**
     * Index of the highlighted button within the current labels and menuGrid row. onEnter resets
     * it, and handleInput, onUpdate and render all read it.
     */
    private int selectedIndex4 = constantTable[1];
    /**
     * Panel size and top-left corner, computed in onEnter; render and the touch hit-test position
     * every button from them.
     */
    private int width;
    private int height;
    private int originX;
    private int originY;
    /**
     * Whole seconds left on the countdown; -1 means none, and render draws the timer only while it
     * is above zero.
     */
    private long secondsLeft;

    // Saved values from RMS
    public static String playerName;
    /**
     * Tag saved alongside playerName under tagKey.
     */
    public static String playerTag;
    /**
     * Name and tag waiting to be committed; commands 1003 and 10001 move them into playerName and
     * playerTag and save them to RMS.
     */
    public static String pendingName     = "";
    public static String pendingTag  = "";

    // Menu item fields (one per action button)
    private static Widget primaryItem;
    private static Widget secondaryItem;
    private static Widget quaternaryItem;
    private static Widget tertiaryItem;
    private static Widget quinaryItem;
    private static Widget addItem;


    // Menu grid and labels (shared across instances)
    private static Widget[][] menuGrid;
    /**
     * The load path stores a position within ServerList.order here, while a pick from the
     * selection list stores the order value itself; render uses it to index ServerList.names.
     */
    private static int selectedLevel;             // currently selected level index
    private static String[] labels;

    /**
     * Set from the constant table by the constructor and again when the countdown ends.
     */
    public boolean timerActive;
    /**
     * The countdown runs from this time plus 31 seconds; 0 means no countdown is scheduled.
     */
    public long    timerDeadline;       // System.currentTimeMillis() value

    private static String nameKey;
    private static String tagKey;
    private static String selectedMessage;

    private static String createdMessage;
    private static String invalidNumberMessage;
    private static String defaultNamePrefix;

    private static String backAction;

    private static String emptyNameMessage;
    private static String deleteQuestionPrefix;
    private static String timerPrefix;
    private static String addHostLabel;
    private static String addPortLabel;
    private static String addNameLabel;
    private static String addPrompt;
    private static String titleKey;
    private static String emptyLabel;
    /**
     * Every four chars pack one int; initConstants unpacks them into constantTable.
     */
    private static String encodedConstants;        // packed string of ints
    /**
     * Almost every index, size, coordinate and command id in this class is read from here, so it
     * must be filled before any instance is built or any static method runs.
     */
    private static int[] constantTable;     // decoded constants array
    private static int opaqueZero=0;


    static {
    	if (opaqueZero != opaqueZero) { int z = opaqueZero; }

        // --- Decode all obfuscated string fields from encrypted byte arrays ---

        levelKey = decodeString13(new byte[]
            {});

        musicFlagKey = decodeString13(new byte[]
            {});

        addItemLabel = decodeString13(new byte[]
            {});

        saveKeyName = decodeString13(new byte[]
            {});

        emptyLevelName = decodeString13(new byte[]
            {});

        prefixMarker = decodeString13(new byte[]
            {});

        // Text drawn just before the remaining seconds of the countdown.
        timerPrefix = decodeString13(new byte[]
            {(byte)-50, (byte)110, (byte)22, (byte)-102, (byte)-25, (byte)112, (byte)-31, (byte)87, (byte)84, (byte)72, (byte)61, (byte)62, (byte)-37, (byte)6, (byte)50, (byte)-10, (byte)0, (byte)-87, (byte)-67, (byte)45, (byte)-48, (byte)-38, (byte)70, (byte)115, (byte)-52, (byte)-21, (byte)76
        });

        backAction = decodeString13(new byte[]
            {});

        titleKey = decodeString13(new byte[]
            {(byte)91, (byte)-56, (byte)-121, (byte)-55, (byte)-82, (byte)0, (byte)51
        });

        emptyLabel = decodeString13(new byte[]
            {});

        addPrompt = decodeString13(new byte[]
            {});

        addNameLabel = decodeString13(new byte[]
            {});

        addHostLabel = decodeString13(new byte[]
            {});

        addPortLabel = decodeString13(new byte[]
            {});

        emptyNameMessage = decodeString13(new byte[]
            {});

        invalidNumberMessage = decodeString13(new byte[]
            {(byte)58, (byte)-113, (byte)68, (byte)-119, (byte)-75, (byte)116, (byte)41, (byte)-4, (byte)8, (byte)-35, (byte)-32, (byte)-53, (byte)-93, (byte)-57, (byte)67, (byte)-80, (byte)-54, (byte)46, (byte)-66, (byte)-20, (byte)24, (byte)0, (byte)78, (byte)-84
        });

        defaultNamePrefix = decodeString13(new byte[]
            {});

        createdMessage = decodeString13(new byte[]
            {});

        selectedMessage = decodeString13(new byte[]
            {});

        nameKey = decodeString13(new byte[]
            {});

        tagKey = decodeString13(new byte[]
            {});

        deleteQuestionPrefix = decodeString13(new byte[]
            {});

        // Must be decoded before initConstants runs, which reads it on the next step.
        encodedConstants = decodeString13(new byte[]
            {});

        // Decode packed constants string into int array
        initConstants();

        // --- Initialize static state ---
        
        pendingName = "";
        // Reset here, before the RMS load below, so the checks on pendingName never meet null.
        pendingTag = "";
        // Clear menu references
        primaryItem = null;
        secondaryItem = null;
        quaternaryItem = null;
        tertiaryItem = null;
        quinaryItem = null;
        menuGrid = null;
        // Load saved player info from RMS
        playerName = RMS.loadRMSString(nameKey);
        playerTag = RMS.loadRMSString(tagKey);
        // A missing record becomes "", so the equals("") calls made on these fields across the
        // class do not fail on null.
        if (playerName == null) playerName = "";
        if (playerTag == null) playerTag = "";
    }

    /** Constructor: initializes timer state and selects current level. */
    public LevelSelectScreen() {
        // Uses the same expression that onUpdate uses to end a countdown, so a new screen starts
        // in the same state as a finished one.
        this.timerActive = (constantTable[0] != 0);
        this.timerDeadline = 0L;
        // -1 keeps the timer text hidden until onUpdate computes a real value.
        this.secondsLeft = -1L;

        // If CommandHandler3.mode differs from constantTable[1]: init codeTable with constantTable[2] elements
        if (CommandHandler3.mode != constantTable[1]) {
            // Gives LookupTables.codeTable a fresh array of constantTable[2] ints when
            // CommandHandler3.mode differs from constantTable[1].
            LookupTables.codeTable = new int[constantTable[2]];
        }
        // Sets the server host, port and priority from the saved entry before any start command
        // can read them.
        loadSelectedLevel();
    }

    @Override
    public final void onUpdate() {
        // Set selectedItem based on saved name state
        if (playerName.equals("") && pendingName.equals("")) {
            // No player name: use first menu row
            if (this.selectedIndex4 >= 0
                && this.selectedIndex4 < menuGrid[constantTable[0]].length) {
                // The middle soft key is aimed at the widget under the highlight. The row is
                // picked by whether any name, saved or pending, exists. The bounds check stops an
                // index outside the current row from reading past its end.
                this.topItem = menuGrid[constantTable[0]][this.selectedIndex4];
            }
        } else {
            // Player name present: use second menu row
            if (this.selectedIndex4 >= 0
                && this.selectedIndex4 < menuGrid[constantTable[3]].length) {
                this.topItem = menuGrid[constantTable[3]][this.selectedIndex4];
            }
        }

        // Scroll offset increment by constantTable[3]
        // Wraps when > MainCanvas.screenWidth * constantTable[27] + constantTable[8]
        World.scrollOffset += constantTable[3];
        int maxScroll = MainCanvas.screenWidth * constantTable[27] + constantTable[8];
        if (World.scrollOffset > maxScroll) {
            World.scrollOffset = constantTable[8];
        }

        // Timer countdown logic
        // Computation: (deadline + 31000 - currentTimeMillis()) / 1000 → seconds left
        // When <= 0: dismiss timer and connect
        if (this.timerActive && this.timerDeadline > 0L) {
            // Integer division truncates. With deadline T and the clock at T+1000 this gives
            // 30000/1000 = 30. At T+30500 it gives 500/1000 = 0, so the countdown ends once less
            // than a whole second remains.
            this.secondsLeft = (this.timerDeadline + 31000L - System.currentTimeMillis()) / 1000L;
            if (this.secondsLeft <= 0L) {
                // State is cleared before connect is called, so the next update sees no deadline
                // and does not connect again.
                this.timerActive = (constantTable[0] != 0);
                this.timerDeadline = 0L;
                this.secondsLeft = -1L;
                NetworkConnection.getInstance().connect();
            }
        }
        super.onUpdate();
    }

    /** Loads the currently selected level from RMS and selects it. */
    public static void loadSelectedLevel() {
        // If the order array is empty, set selectedLevel = constantTable[0]
        if (ServerList.order.length == 0) {
            // With no entries the index is reset and selectLevel is skipped, so GameMidlet keeps
            // whatever server it had before.
            selectedLevel = constantTable[0];
            return;
        }
        // Fallback when the saved value matches no entry.
        selectedLevel = constantTable[0];
        // Load saved level ID from RMS
        int savedLevelId = RMS.loadRMSInt(levelKey);
        // Search order array for matching ID
        for (int i = constantTable[0]; i < ServerList.order.length; i++) {
            if (savedLevelId == ServerList.order[i]) {
                selectedLevel = i;
                break;
            }
        }
        // Select the level (loads server details)
        selectLevel(selectedLevel);
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Clear & background
        g.setColor(constantTable[0]);
        // Fills the whole screen before the background and panel are drawn over it.
        g.fillRect(constantTable[0], constantTable[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.paintBackground(g);

        // Logo
        g.drawImage(SignUpScreen.logoImage,
            MainCanvas.halfWidth - SignUpScreen.logoImage.getWidth() / constantTable[4],
            this.originY + constantTable[16] - SignUpScreen.logoImage.getHeight() / constantTable[4],
            constantTable[0]);

        // Reset selectedItem to constantTable[0] if it's constantTable[1]
        if (MainCanvas.itemList.selectedIndex == constantTable[1]) {
            // Moves the item list's selection from constantTable[1] to constantTable[0] before
            // anything reads it this frame.
            MainCanvas.itemList.selectedIndex = constantTable[0];
        }

        // Menu buttons
        int btnY = this.originY + constantTable[28];
        for (int i = constantTable[0]; i < labels.length; i++) {
            // Button background + frame
            g.setColor(Drawing.shadowColor);
            // Every button gets a shadow fill and frame. The highlighted one is filled and framed
            // again with fillColor over it.
            g.fillRect(this.originX + constantTable[16], btnY + i * constantTable[29],
                this.width - constantTable[30], constantTable[31]);
            Drawing.drawRaisedFrame(this.originX + constantTable[16], btnY + i * constantTable[29],
                this.width - constantTable[30], constantTable[31], g);

            // Selected highlight
            if (i == this.selectedIndex4) {
                g.setColor(Drawing.fillColor);
                g.fillRect(this.originX + constantTable[16], btnY + i * constantTable[29],
                    this.width - constantTable[30], constantTable[31]);
                Drawing.drawRaisedFrame(this.originX + constantTable[16], btnY + i * constantTable[29],
                    this.width - constantTable[30], constantTable[31], g);
            }

            // Button text
            if (i < labels.length) {
                // The branch must match the row onEnter built: the level label sits at index
                // constantTable[4] without a name and at constantTable[27] with one.
                if (playerName.equals("") && pendingName.equals("")) {
                    // No player name
                    if (i == constantTable[4]) {
                        // Button with the selected level name
                        String levelDisplay = (ServerList.names.length == 0)
                            ? emptyLevelName
                            : ServerList.names[selectedLevel];
                        // The level button appends the current entry name, or emptyLevelName when
                        // no entries exist.
                        BitmapFont.fontIcon.drawString(g, labels[i] + levelDisplay,
                            this.originX + this.width / constantTable[4],
                            btnY + i * constantTable[29] + constantTable[32], constantTable[4]);
                    } else {
                        BitmapFont.fontIcon.drawString(g, labels[i],
                            this.originX + this.width / constantTable[4],
                            btnY + i * constantTable[29] + constantTable[32], constantTable[4]);
                    }
                } else {
                    // Player name present
                    if (i == 0) {
                        // Name button
                        String nameSuffix;
                        // A pending name wins over the saved one. A saved name carrying
                        // prefixMarker leaves just the bare label.
                        if (!pendingName.equals("")) {
                            // Pending name has priority
                            nameSuffix = ": " + pendingName;
                        } else if (playerName.startsWith(prefixMarker)) {
                            // Marked names are not shown
                            nameSuffix = "";
                        } else {
                            nameSuffix = ": " + playerName;
                        }
                        BitmapFont.fontIcon.drawString(g, labels[i] + nameSuffix,
                            this.originX + this.width / constantTable[4],
                            btnY + i * constantTable[29] + constantTable[32], constantTable[4]);
                    } else if (i == constantTable[27]) {
                        // Button with the selected level name
                        String levelDisplay = (ServerList.names.length == 0)
                            ? emptyLevelName
                            : ServerList.names[selectedLevel];
                        BitmapFont.fontIcon.drawString(g, labels[i] + levelDisplay,
                            this.originX + this.width / constantTable[4],
                            btnY + i * constantTable[29] + constantTable[32], constantTable[4]);
                    } else {
                        BitmapFont.fontIcon.drawString(g, labels[i],
                            this.originX + this.width / constantTable[4],
                            btnY + i * constantTable[29] + constantTable[32], constantTable[4]);
                    }
                }
            }
        }

        // Timer text with remaining seconds
        if (this.secondsLeft > 0L) {
            // Drawn only while secondsLeft is positive, so the -1 set when no countdown runs hides
            // it.
            BitmapFont.fontLabel.drawStringWithShadow(g,
                timerPrefix + this.secondsLeft + "",
                constantTable[5], constantTable[5], constantTable[0], BitmapFont.fontBoldSmall);
        }

        // Bottom menu items
        if (MainCanvas.activeDialog == null) {
            // Soft-key slots are hidden while a dialog is open, so they do not draw over it.
            Drawing.drawItemSlots(g, this.leftItem, this.topItem, this.rightItem);
        }
        super.render(g);
    }

    /**
     * Returns true if the saved player name is not null and either
     * starts with the marker prefix or is empty.
     */
    public static boolean hasNoSavedName() {
        // Tests for a saved name that is empty or starts with prefixMarker; both results come from
        // constant table entries. The onCommand callers also require a non-empty name, so there
        // only the marker case can pass.
        if (playerName != null
            && (playerName.startsWith(prefixMarker) || playerName.equals(""))) {
            return constantTable[3] != 0;
        }
        return constantTable[0] != 0;
    }

    @Override
    public final void handleInput() {
        // Move selection up
        if (MainCanvas.keyHeld[constantTable[4]] || MainCanvas.keyHeld[constantTable[7]]) {
            // Moving up from the first button wraps to index labels.length - constantTable[3].
            this.selectedIndex4 -= constantTable[3];
            if (this.selectedIndex4 < 0) this.selectedIndex4 = labels.length - constantTable[3];
        }
        // Move selection down
        else if (MainCanvas.keyHeld[constantTable[32]] || MainCanvas.keyHeld[constantTable[6]]) {
            this.selectedIndex4 += constantTable[3];
            // Moving down past index labels.length - constantTable[3] wraps back to
            // constantTable[0].
            if (this.selectedIndex4 > labels.length - constantTable[3]) this.selectedIndex4 = constantTable[0];
        }
        // Touch input
        if (MainCanvas.pointerTapped
            && MainCanvas.isPointerInRect(this.originX + constantTable[16], this.originY + constantTable[33],
                this.width - constantTable[16], constantTable[9])) {
            // If pressed, compute which button was touched
            if (MainCanvas.tapCandidate) {
                // The row is the tap's distance below the list top divided by the row pitch,
                // truncated. A tap two and a half pitches down gives index 2.
                this.selectedIndex4 = (MainCanvas.pointerY - (this.originY + constantTable[33])) / constantTable[29];
            }
            // Fire the selected button's action
            if (playerName.equals("") && pendingName.equals("")) {
                if (this.selectedIndex4 >= 0
                    && this.selectedIndex4 < menuGrid[constantTable[0]].length) {
                    // A tap that lands inside the rectangle fires the highlighted widget of the
                    // row in use. The bounds check drops indices outside that row.
                    menuGrid[constantTable[0]][this.selectedIndex4].fireAction();
                }
            } else {
                if (this.selectedIndex4 >= 0
                    && this.selectedIndex4 < menuGrid[constantTable[3]].length) {
                    menuGrid[constantTable[3]][this.selectedIndex4].fireAction();
                }
            }
        }
        super.handleInput();
        // Key flags are cleared only after this screen and its superclass have read them this
        // frame.
        MainCanvas.clearKeyHeld();
    }

    private static void initConstants() {
    	if (opaqueZero != opaqueZero) { int z = opaqueZero; }
        String encoded = encodedConstants;
        // Integer division drops any trailing one to three chars that cannot form a full int.
        int count = encoded.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing: chars 0, 0, 1, 44 give 1<<8 | 44 = 300. The OR applies no mask,
            // so each char must hold a value of 0..255 or it spills into the neighbouring byte.
            constantTable[i] = (encoded.charAt(i * 4) << 24)
                | (encoded.charAt(i * 4 + 1) << 16)
                | (encoded.charAt(i * 4 + 2) << 8)
                | (encoded.charAt(i * 4 + 3));
        }
    }

    /**
     * Generates a string of constantTable[34] random numbers,
     * each in the range constantTable[0]..constantTable[35].
     */
    public static String generateCode() {
        // Appends constantTable[34] numbers from FixedTrig.randomInRange as decimal text. If the
        // range allows multi-digit numbers, the result is longer than that count.
        String result = "";
        for (int i = constantTable[0]; i < constantTable[34]; i++) {
            int digit = FixedTrig.randomInRange(constantTable[0], constantTable[35]);
            result = result + Integer.toString(digit);
        }
        return result;
    }


    /**
     * Decodes an obfuscated string from an encrypted byte array.
     * The last two bytes hold a 16-bit checksum of the decoded bytes;
     * returns "" if it does not match.
     */
    private static String decodeString13(byte[] data) {
    	if (opaqueZero != opaqueZero) { int z = opaqueZero; }
        // Key bytes are indexed with & 0x0f, so only its first 16 bytes are used and the pattern
        // repeats every 16 positions.
        final byte[] key = {};

        // The last two bytes of data are the stored checksum, not payload.
        int dataLen = data.length - 2; // actual data = total - checksum bytes
        byte[] decoded = new byte[dataLen];

        // Decrypt: XOR with position and key, subtract key
        for (int i = 0; i < dataLen; i++) {
            // Each byte is XORed with the low byte of i*13 and with key[(i*7+3) & 15], then
            // reduced by key[i & 15] modulo 256.
            decoded[i] = (byte) (
                    ((data[i] & 0xff) ^ (i * 13 & 0xff)
                    ^ (key[i * 7 + 3 & 0x0f] & 0xff))
                    - (key[i & 0x0f] & 0xff) & 0xff
                );
        }

        // Checksum = x 31 + byte, masked to 16 bits
        int crc = 0;
        for (int i = 0; i < dataLen; i++) {
            // Rolling hash over the decoded bytes, kept to 16 bits: bytes 1, 2 give 0*31+1 = 1,
            // then 1*31+2 = 33.
            crc = ((crc * 31) + (decoded[i] & 0xff)) & 0xffff;
        }

        // Verify checksum
        int storedCrc = ((data[dataLen] & 0xff) << 8) | (data[dataLen + 1] & 0xff);
        // On a mismatch the caller gets "" rather than bytes that failed the check.
        if (crc != storedCrc) return "";

        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            // Covers an unsupported encoding or bad bytes by returning the same "" as a failed
            // checksum.
            return "";
        }
    }

    /**
     * Called when this scene becomes active.
     * Initializes background, UI layout, menu items and labels.
     */
    @Override
    public final void onEnter() {
        // A stored 0 sets the flag from constantTable[3]; any other value sets it from
        // constantTable[0].
        if (RMS.loadRMSInt(musicFlagKey) == 0) {
            MainCanvas.disabledFlag = (constantTable[3] != 0);
        } else {
            MainCanvas.disabledFlag = (constantTable[0] != 0);
        }

        World.viewHeight = MainCanvas.screenHeight;

        // Chooses the stage from the previous entry's directionX unless stageId equals
        // constantTable[4]. directionX is re-rolled further down, so that roll takes effect on the
        // next entry.
        if (MainCanvas.stageId == constantTable[4]) {
            MainCanvas.loadStage(constantTable[0]);
        } else {
            MainCanvas.loadStage(TileMap.directionX);
        }

        super.onEnter();

        if (World.overlay != null) {
            World.overlay = null;
        }
        // Pick a value from the clock (0-8)
        TileMap.directionX = (byte) (System.currentTimeMillis() % 9L);
        if (TileMap.directionX == constantTable[5] || TileMap.directionX == constantTable[6]) {
            TileMap.directionX = (byte) constantTable[7];
        }

        World.setActive((constantTable[3] != 0));
        // Reset scroll
        World.scrollOffset = constantTable[8];

        // Default panel size, swapped for a second size when the width equals constantTable[11] or
        // the height is at most constantTable[12].
        this.width = constantTable[9];
        this.height = constantTable[10];
        // For small screens, use optimized layout
        if (MainCanvas.screenWidth == constantTable[11] || MainCanvas.screenHeight <= constantTable[12]) {
            this.width = constantTable[13];
            this.height = constantTable[14];
        }

        // Center on screen
        this.originX = MainCanvas.screenWidth / constantTable[4] - this.width / constantTable[4];
        this.originY = MainCanvas.screenHeight / constantTable[4] - this.height / constantTable[4];
        // On screens no taller than constantTable[15] the panel moves up by constantTable[16].
        if (MainCanvas.screenHeight <= constantTable[15]) {
            this.originY -= constantTable[16];
        }

        // Bottom items
        this.rightItem = new Widget(Strings.rightItemLabel, MainCanvas.instance, constantTable[17], null);
        this.leftItem = new Widget(Strings.leftItemLabel, MainCanvas.instance, constantTable[18], null);
        // Touch devices start with the constantTable[1] highlight; key devices start on
        // constantTable[0].
        this.selectedIndex4 = constantTable[1];
        if (!MainCanvas.touchEnabled) this.selectedIndex4 = constantTable[0];
        if (MainCanvas.touchEnabled && 0 >= constantTable[19]) {
            this.rightItem.x = MainCanvas.screenWidth / constantTable[4] + constantTable[20];
        }

        // Create menu items once (if not already created)
        if (primaryItem == null) {
            primaryItem    = new Widget(MainCanvas.touchEnabled ? "" : Strings.menuItemLabel, this, constantTable[21], null);
            secondaryItem  = new Widget(MainCanvas.touchEnabled ? "" : Strings.menuItemLabel, this, constantTable[22], null);
            tertiaryItem  = new Widget(MainCanvas.touchEnabled ? "" : Strings.menuItemLabel, this, constantTable[23], null);
            quaternaryItem  = new Widget(MainCanvas.touchEnabled ? "" : Strings.menuItemLabel, this, constantTable[24], null);
            addItem  = new Widget(MainCanvas.touchEnabled ? "" : Strings.menuItemLabel, this, constantTable[25], null);
              quinaryItem  = new Widget(MainCanvas.touchEnabled ? "" : Strings.menuItemLabel, this, constantTable[26], null);
            // Build menu grid:
            // grid[constantTable[0]] = menu without player name (constantTable[5] items)
            // grid[constantTable[3]] = menu with player name (constantTable[95] items)
            Widget[][] grid = new Widget[constantTable[4]][];
            Widget[] noNameRow = new Widget[constantTable[5]];
            noNameRow[constantTable[0]] = primaryItem;
            noNameRow[constantTable[3]] = secondaryItem;
            noNameRow[constantTable[4]] = tertiaryItem;
            noNameRow[constantTable[27]] = quinaryItem;
            noNameRow[constantTable[7]] = addItem;
            grid[constantTable[0]] = noNameRow;
            Widget[] nameRow = new Widget[constantTable[95]];
            nameRow[constantTable[0]] = quaternaryItem;
            nameRow[constantTable[3]] = primaryItem;
            nameRow[constantTable[4]] = secondaryItem;
            nameRow[constantTable[27]] = tertiaryItem;
            nameRow[constantTable[7]] = quinaryItem;
            nameRow[constantTable[5]] = addItem;
            grid[constantTable[3]] = nameRow;
            menuGrid = grid;
        }

        // Set labels based on player state
        if (playerName == null || (playerName.equals("") && pendingName.equals(""))) {
            String[] lbl = new String[constantTable[5]];
            lbl[constantTable[0]] = Strings.primaryItemLabel;
            lbl[constantTable[3]] = Strings.secondaryItemLabel;
            lbl[constantTable[4]] = Strings.levelLabel;
            lbl[constantTable[27]] = "";
            lbl[constantTable[7]] = addItemLabel;
            labels = lbl;
        } else {
            String[] lbl = new String[constantTable[95]];
            lbl[constantTable[0]] = Strings.playerNameLabel;
            lbl[constantTable[3]] = Strings.primaryItemLabel;
            lbl[constantTable[4]] = Strings.secondaryItemLabel;
            lbl[constantTable[27]] = Strings.levelLabel;
            lbl[constantTable[7]] = "";
            lbl[constantTable[5]] = addItemLabel;
            labels = lbl;
        }

        // Load selected level from RMS
        loadSelectedLevel();
        // Ensure the save key exists in RMS
        if (RMS.loadRMSString(saveKeyName) == null) {
            // The random code is written only when no value exists under saveKeyName, so it
            // persists across visits.
            RMS.saveRMSString(saveKeyName, generateCode());
        }

    }

    /**
     * Starts the game with the selected server (connecting first if needed),
     * or shows a notice if no server is set.
     */
    private void startGame() {
        // With no server host set, only a notice is shown and no connection is tried.
        if (GameMidlet.serverHost == null || GameMidlet.serverHost.equals("")) {
            MainCanvas.showInfo(backAction);
            return;
        }
        // Opens the link only when not yet connected; the start dialog is shown either way.
        if (!NetworkConnection.getInstance().connected) MainCanvas.openLink();
        MainCanvas.showStartDialog();
    }

    @Override
    public final void onCommand(int commandId, Object data) {
        // Fixed ids come from the widgets built here and in onEnter. Ids not handled by a case
        // fall to the two list-pick ranges after the switch.
        switch (commandId) {

        case 1000:
            // Saved name carries the marker prefix: ask first
            if (hasNoSavedName() && !playerName.equals("")) {
                // A marked, non-empty saved name gets a dialog first: its name button sends
                // constantTable[36] and its cancel button sends constantTable[37].
                MainCanvas.showDialogWithActions(Strings.nameDialogMessage,
                    new Widget(Strings.playerNameLabel, this, constantTable[36], null),
                    new Widget(Strings.cancelLabel, MainCanvas.instance, constantTable[37], null));
                return;
            }
            startGame();
            // Register with server:
            Network.instance().sendLoginDetails("-1", titleKey, emptyLabel);
            return;

        case 1001:
            // Goes straight to sign-up unless a marked saved name exists and no pending name is
            // waiting; in that case it asks first, with constantTable[38] as the accept id.
            if (hasNoSavedName() && !playerName.equals("")
                && pendingName.equals("")) {
                MainCanvas.showDialogWithActions(Strings.nameDialogMessage,
                    new Widget(Strings.acceptLabel, this, constantTable[38], null),
                    new Widget(Strings.cancelLabel, MainCanvas.instance, constantTable[37], null));
                return;
            }
            MainCanvas.signUp.onEnter();
            return;

        // Level list for selection
        case 1002:
            SynchronizedVector levelItems = new SynchronizedVector();
            for (int i = constantTable[0]; i < ServerList.order.length; i++) {
                // Each entry gets command id constantTable[39] + i, where i is its position in
                // ServerList.order; the range check after the switch maps it back.
                Widget item = new Widget(
                    ServerList.names[ServerList.order[i]],
                    this,
                    i + constantTable[39], null);
                levelItems.addElement(item);
            }
            MainCanvas.itemList.setItems(levelItems);
            // Highlight currently selected level
            if (!MainCanvas.touchEnabled) {
                // Key devices open the list on selectedLevel; touch devices leave the list's own
                // selection.
                MainCanvas.itemList.selectedIndex = selectedLevel;
            }
            return;

        case 1003:
            startGame();
            // If there's a pending name, finalize it:
            if (!pendingName.equals("")) {
                // A pending name and tag replace the saved ones and are written to RMS before the
                // login is sent.
                playerName = pendingName;
                playerTag   = pendingTag;
                pendingName    = "";
                pendingTag = "";
                RMS.saveRMSString(nameKey, playerName);
                RMS.saveRMSString(tagKey, playerTag);
            }
            // Register with server:
            Network.instance().sendLoginDetails(playerName, playerTag, emptyLabel);
            return;

        // Create level dialog
        case 1004:
            // The three fields are labelled name, host, port. Case 1006 reads them back as
            // choiceOne, choiceTwo and choiceThree.
            MainCanvas.choiceDialog2.layout(addNameLabel, addHostLabel, addPortLabel);
            MainCanvas.choiceDialog2.open(addPrompt,
                new Widget(Strings.acceptLabel, this, constantTable[92], null),
                new Widget(Strings.cancelLabel, MainCanvas.instance, constantTable[37], null),
                constantTable[93], constantTable[93], constantTable[94]);
            return;

        case 1005:
        case 20100:
            // Restores the default entries and reloads the selection, connection, managers and
            // input fields. The returned flag chooses between the two messages below.
            boolean levelsExist = ServerList.resetToDefaults();
            loadSelectedLevel();
            NetworkConnection.getInstance().reset();
            MainCanvas.initManagers();
            MainCanvas.clearInputFields();
            // Show a different message depending on the result
            String dialogMsg;
            if (levelsExist) {
                // Both messages are built char by char: slot constantTable[a] receives the char
                // value constantTable[b]. Their lengths come from constantTable[35] and
                // constantTable[53].
                char[] buf1 = new char[constantTable[35]];
                buf1[constantTable[0]] = (char) constantTable[44];
                buf1[constantTable[3]] = (char) constantTable[45];
                buf1[constantTable[4]] = (char) constantTable[8];
                buf1[constantTable[27]] = (char) constantTable[46];
                buf1[constantTable[7]] = (char) constantTable[47];
                buf1[constantTable[5]] = (char) constantTable[48];
                buf1[constantTable[6]] = (char) constantTable[49];
                buf1[constantTable[50]] = (char) constantTable[51];
                buf1[constantTable[32]] = (char) constantTable[52];
                dialogMsg = new String(buf1);
            } else {
                char[] buf2 = new char[constantTable[53]];
                buf2[constantTable[0]] = (char) constantTable[48];
                buf2[constantTable[3]] = (char) constantTable[54];
                buf2[constantTable[4]] = (char) constantTable[54];
                buf2[constantTable[27]] = (char) constantTable[55];
                buf2[constantTable[7]] = (char) constantTable[54];
                buf2[constantTable[5]] = (char) constantTable[49];
                buf2[constantTable[6]] = (char) constantTable[56];
                buf2[constantTable[50]] = (char) constantTable[56];
                buf2[constantTable[32]] = (char) constantTable[49];
                buf2[constantTable[35]] = (char) constantTable[57];
                buf2[constantTable[16]] = (char) constantTable[58];
                buf2[constantTable[59]] = (char) constantTable[60];
                buf2[constantTable[34]] = (char) constantTable[49];
                buf2[constantTable[61]] = (char) constantTable[62];
                buf2[constantTable[63]] = (char) constantTable[64];
                buf2[constantTable[65]] = (char) constantTable[66];
                buf2[constantTable[67]] = (char) constantTable[68];
                buf2[constantTable[2]] = (char) constantTable[49];
                buf2[constantTable[69]] = (char) constantTable[52];
                buf2[constantTable[70]] = (char) constantTable[60];
                buf2[constantTable[30]] = (char) constantTable[71];
                buf2[constantTable[72]] = (char) constantTable[73];
                buf2[constantTable[74]] = (char) constantTable[49];
                buf2[constantTable[75]] = (char) constantTable[76];
                buf2[constantTable[77]] = (char) constantTable[54];
                buf2[constantTable[78]] = (char) constantTable[46];
                buf2[constantTable[79]] = (char) constantTable[49];
                buf2[constantTable[80]] = (char) constantTable[62];
                buf2[constantTable[31]] = (char) constantTable[81];
                buf2[constantTable[82]] = (char) constantTable[60];
                buf2[constantTable[83]] = (char) constantTable[49];
                buf2[constantTable[84]] = (char) constantTable[52];
                buf2[constantTable[49]] = (char) constantTable[85];
                buf2[constantTable[56]] = (char) constantTable[47];
                buf2[constantTable[86]] = (char) constantTable[49];
                buf2[constantTable[29]] = (char) constantTable[87];
                buf2[constantTable[88]] = (char) constantTable[89];
                buf2[constantTable[90]] = (char) constantTable[60];
                dialogMsg = new String(buf2);
            }
            // The dialog closes with the shared cancel id constantTable[37].
            MainCanvas.showDialogWithData(dialogMsg, constantTable[37], null);
            return;

        // Create level dialog confirm
        case 1006:
            String key = MainCanvas.choiceDialog2.choiceOne.getText().trim();
            String name = MainCanvas.choiceDialog2.choiceTwo.getText().trim();
            String numStr = MainCanvas.choiceDialog2.choiceThree.getText().trim();
            // If name is empty, show error
            if (name.equals("")) {
                MainCanvas.showInfo(emptyNameMessage);
                return;
            }
            // Parse number as integer
            int pos;
            try {
                // Text that is not an integer, including an empty field, is rejected with
                // invalidNumberMessage.
                pos = Integer.parseInt(numStr);
            } catch (Exception ex) {
                MainCanvas.showInfo(invalidNumberMessage);
                return;
            }
            // Only 1..constantTable[42] is accepted, so "0" and "-5" fail the same way as
            // non-numeric text.
            if (pos <= 0 || pos > constantTable[42]) {
                MainCanvas.showInfo(invalidNumberMessage);
                return;
            }
            // If key is empty, use default name
            if (key.equals("")) {
                // A blank first field gets a generated name: defaultNamePrefix followed by the
                // current entry count plus constantTable[3].
                key = defaultNamePrefix + (ServerList.names.length + constantTable[3]);
            }
            // Add the new level
            ServerList.add(key, name, pos, (byte) constantTable[0]);
            // The entry is saved before the dialog closes, so it persists even if the screen is
            // left right away.
            ServerList.save();
            MainCanvas.activeDialog = null;
            MainCanvas.showInfo(createdMessage);
            return;

        // Level list for deletion
        case 1007:
            // Ids from this list start at constantTable[43] and are handled by the deletion range
            // check after the switch.
            MainCanvas.itemList.paused = (constantTable[0] != 0);
            SynchronizedVector deleteItems = new SynchronizedVector();
            for (int i = constantTable[0]; i < ServerList.order.length; i++) {
                Widget item = new Widget(
                    ServerList.names[ServerList.order[i]],
                    this,
                    i + constantTable[43], null);
                deleteItems.addElement(item);
            }
            MainCanvas.itemList.setItems(deleteItems);
            return;

        // Delete level confirmed
        case 1008:
            // data is the Integer entry index that the confirm widget in the deletion range below
            // was given.
            int deleteIndex = ((Integer) data).intValue();
            ServerList.removeAt(deleteIndex);
            ServerList.save();
            // Update saved level
            if (ServerList.order.length == 0) {
                // With no entries left, constantTable[1] is stored; otherwise the first order
                // value is stored, which loadSelectedLevel then finds at position
                // constantTable[0].
                RMS.saveRMSInt(levelKey, constantTable[1]);
            } else {
                RMS.saveRMSInt(levelKey, ServerList.order[constantTable[0]]);
            }
            loadSelectedLevel();
            MainCanvas.activeDialog = null;
            MainCanvas.showInfo(selectedMessage);
            return;

        case 10001:
            // Like case 1003 but logs in with "-1" first. The pending name is committed
            // afterwards, so this login does not use it.
            startGame();
            Network.instance().sendLoginDetails("-1", titleKey, emptyLabel);
            // If pending name, finalize it:
            if (!pendingName.equals("")) {
                playerName = pendingName;
                playerTag   = pendingTag;
                pendingName    = "";
                pendingTag = "";
                RMS.saveRMSString(nameKey, playerName);
                RMS.saveRMSString(tagKey, playerTag);
                return;
            }
            // With no pending name, break rather than return lets the id continue to the range
            // checks below.
            break;

        case 10004:
            MainCanvas.activeDialog = null;
            MainCanvas.signUp.onEnter();
            return;

        // Accepted and ignored.
        case 100041:
            return;

        default:
            break;
        }

        // ---- Commands in range [constantTable[43], constantTable[43] + count): level picked from deletion list ----
        if (commandId >= constantTable[43]
            && commandId < constantTable[43] + ServerList.order.length) {
            // The id minus the base is a position in ServerList.order, which maps to the entry
            // index shown and sent to the confirm widget.
            int levelIndex = ServerList.order[commandId - constantTable[43]];
            MainCanvas.itemList.paused = (constantTable[0] != 0);
            // Show confirmation dialog
            MainCanvas.showDialogWithActions(
                deleteQuestionPrefix + ServerList.names[levelIndex] + "?",
                new Widget(Strings.deleteConfirmLabel, this, constantTable[91], Integer.valueOf(levelIndex)),
                new Widget(Strings.cancelLabel, MainCanvas.instance, constantTable[37], null));
            return;
        }

        // ---- Commands in range [constantTable[39], constantTable[39] + count): level picked from selection list ----
        if (commandId >= constantTable[39]
            && commandId < constantTable[39] + ServerList.order.length) {
            // The picked order value becomes selectedLevel and is saved under levelKey, so it
            // matches the values loadSelectedLevel searches for.
            int levelIndex = ServerList.order[commandId - constantTable[39]];
            MainCanvas.itemList.paused = (constantTable[0] != 0);
            selectedLevel = levelIndex;
            selectLevel(levelIndex);
            // Save selection to RMS
            RMS.saveRMSInt(levelKey, levelIndex);
        }
    }

    /**
     * Selects a level as the current level:
     * Sets GameMidlet.serverHost, GameMidlet.serverPort and GameMidlet.serverPriority from ServerList arrays.
     */
    private static void selectLevel(int levelIndex) {
        // An index outside ServerList.hosts leaves the GameMidlet server fields unchanged. hosts,
        // ports and priorities are read at the same index.
        if (levelIndex >= 0 && levelIndex < ServerList.hosts.length) {
            GameMidlet.serverHost = ServerList.hosts[levelIndex];
            GameMidlet.serverPort    = ServerList.ports[levelIndex];
            GameMidlet.serverPriority = ServerList.priorities[levelIndex];
        }
    }
}
