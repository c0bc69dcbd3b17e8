package game;

/**
 * Base screen shared by full-screen menus. Provides:
 * <ul>
 *   <li>Static layout values ({@link #itemHeight}, {@link #itemWidth},
 *       {@link #itemSpacing}) for the soft-key action bar.</li>
 *   <li>Three {@link Widget} action button slots ({@link #leftItem}, {@link #topItem},
 *       {@link #rightItem}) drawn at the bottom of the screen.</li>
 *   <li>Shared {@link #handleInput()} logic that fires widget actions when the
 *       corresponding key is held or the slot is tapped.</li>
 * </ul>
 */
public class MenuScreen {

    /** Height of a single menu line: font line height plus padding. */
    public static final int itemHeight;

    /** Index of the highlighted action-bar slot. */
    public static int selectedIndex;

    /** Width of one action-bar item slot, multiplied by {@link ScaledGraphics#scale}. */
    public static int itemWidth;

    /** Height of the action bar; set by {@link #updateLayout()} depending on touch mode. */
    public static int itemSpacing;

    private static String encodedStrings;

    /** Action-bar left widget slot. */
    public Widget leftItem;

    /** Action-bar centre widget slot. */
    public Widget topItem;

    /** Action-bar right widget slot. */
    public Widget rightItem;

    private static int guard;
    private static int[] numericTable;

    static {
        initStrings();
        initNumericTable();
        itemHeight = BitmapFont.fontWide.getLineHeight() + numericTable[10];
        itemWidth = numericTable[11] * ScaledGraphics.scale;
        itemSpacing = numericTable[12];
        selectedIndex = numericTable[5];
    }

    /** Called when this screen becomes active; makes it the current scene. */
    public void onEnter() {
        MainCanvas.clearKeyHeld();
        MainCanvas.clearKeyPressed();
        if (MainCanvas.currentScene != null) {
            MainCanvas.currentScene.onExit();
        }
        MainCanvas.currentScene = this;
        GameCanvas.instance.setFullScreenMode(numericTable[0] != 0);
    }

    private static String decodeString(byte[] raw) {
        if (guard != guard) {
            int g0 = guard;
        }
        int dataLen = raw.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] key = {};

        for (int idx = 0; idx < dataLen; ++idx) {
            byte b1 = raw[idx];
            int ki = (idx * 7 + 3) & 0x0F;
            int b2 = idx * 13;
            int ci = idx & 0x0F;
            int decoded = (b1 & 0xFF) ^ (b2 & 0xFF) ^ (key[ki] & 0xFF);
            decoded -= (key[ci] & 0xFF);
            buf[idx] = (byte) (decoded & 0xFF);
        }

        int hash = 0;
        for (int idx = 0; idx < dataLen; ++idx) {
            hash = hash * 31 + (buf[idx] & 0xFF);
            hash &= 0xFFFF;
        }

        int stored = ((raw[dataLen] & 0xFF) << 8) | (raw[dataLen + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }

        try {
            return new String(buf, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Called when an item is selected. Subclasses override to handle action. */
    public void onSelect(int itemIndex) {
    }

    private static void initNumericTable() {
        if (guard != guard) {
            int g0 = guard;
        }
        String rawStr = encodedStrings;
        int length = rawStr.length();
        numericTable = new int[length / 4];
        for (int idx = 0; idx < numericTable.length; ++idx) {
            numericTable[idx] = rawStr.charAt(idx * 4 + 3)
                    | (rawStr.charAt(idx * 4) << 24)
                    | (rawStr.charAt(idx * 4 + 1) << 16)
                    | (rawStr.charAt(idx * 4 + 2) << 8);
        }
    }

    /** Called each frame while this screen is active. Override to update animations. */
    public void onUpdate() {
    }

    /**
     * Checks whether the given action-bar widget has been tapped: highlights the
     * slot under the pointer and returns true when the pointer tap lands on the
     * slot belonging to {@code widget}. Widgets with their own size use their
     * own pointer check.
     */
    public static boolean isUnitSelectable(Widget widget) {
        if (widget == null) {
            return numericTable[4] != 0;
        }
        if (widget.width != 0 && widget.height != 0) {
            return widget.isPointerOver();
        }
        if (MainCanvas.activeDialog != null) {
            // Dialog visible: select widget under pointer position in button zone.
            if (MainCanvas.activeDialog.upperActor != null
                    && MainCanvas.isPointerInRect((MainCanvas.screenWidth - itemWidth) >> numericTable[0],
                            MainCanvas.screenHeight - itemSpacing - numericTable[3], itemWidth, itemSpacing + numericTable[8])) {
                selectedIndex = numericTable[0];
                if (widget == MainCanvas.activeDialog.upperActor && MainCanvas.tapCandidate && MainCanvas.pointerTapped) {
                    return numericTable[0] != 0;
                }
            }
            if (MainCanvas.activeDialog.lowerActor != null
                    && MainCanvas.isPointerInRect(numericTable[4],
                            MainCanvas.screenHeight - itemSpacing - numericTable[3], itemWidth, itemSpacing + numericTable[8])) {
                selectedIndex = numericTable[4];
                if (widget == MainCanvas.activeDialog.lowerActor && MainCanvas.tapCandidate && MainCanvas.pointerTapped) {
                    return numericTable[0] != 0;
                }
            }
            if (MainCanvas.activeDialog.centerActor != null
                    && MainCanvas.isPointerInRect(MainCanvas.screenWidth - itemWidth,
                            MainCanvas.screenHeight - itemSpacing - numericTable[3], itemWidth, itemSpacing + numericTable[8])) {
                selectedIndex = numericTable[9];
                if ((widget == MainCanvas.activeDialog.centerActor || widget == ChatWindow.getInstance().rightButton)
                        && MainCanvas.tapCandidate && MainCanvas.pointerTapped) {
                    return numericTable[0] != 0;
                }
            }
        } else {
            if (widget == MainCanvas.currentScene.leftItem
                    && MainCanvas.isPointerInRect(numericTable[4], MainCanvas.screenHeight - itemSpacing - numericTable[3],
                            itemWidth, itemSpacing + numericTable[8])) {
                selectedIndex = numericTable[4];
                if (MainCanvas.tapCandidate && MainCanvas.pointerTapped) {
                    return numericTable[0] != 0;
                }
            }
            if (widget == MainCanvas.currentScene.rightItem
                    && MainCanvas.isPointerInRect(MainCanvas.screenWidth - itemWidth,
                            MainCanvas.screenHeight - itemSpacing - numericTable[3], itemWidth, itemSpacing + numericTable[8])) {
                selectedIndex = numericTable[9];
                if (MainCanvas.tapCandidate && MainCanvas.pointerTapped) {
                    return numericTable[0] != 0;
                }
            }
            if ((widget == MainCanvas.currentScene.topItem || SpeechBubble.currentPage != null)
                    && MainCanvas.isPointerInRect((MainCanvas.screenWidth - itemWidth) >> numericTable[0],
                            MainCanvas.screenHeight - itemSpacing - numericTable[3], itemWidth, itemSpacing + numericTable[8])) {
                selectedIndex = numericTable[0];
                if (MainCanvas.tapCandidate && MainCanvas.pointerTapped) {
                    return numericTable[0] != 0;
                }
            }
        }
        return numericTable[4] != 0;
    }

    /**
     * Handles user input: fires the appropriate widget action when the corresponding
     * key is held or its slot is tapped.
     */
    public void handleInput() {
       if (MainCanvas.keyHeld[numericTable[3]] || isUnitSelectable(MainCanvas.currentScene.topItem)) {
          MainCanvas.keyHeld[numericTable[3]] = numericTable[4] != 0;
          selectedIndex = numericTable[5];
          MainCanvas.pointerTapped = numericTable[4] != 0;
          if (topItem != null) {
             topItem.fireAction();
          }
       }

       if (MainCanvas.keyHeld[numericTable[6]] || isUnitSelectable(MainCanvas.currentScene.leftItem)) {
          MainCanvas.keyHeld[numericTable[6]] = numericTable[4] != 0;
          selectedIndex = numericTable[5];
          MainCanvas.pointerTapped = numericTable[4] != 0;
          if (ChatWindow.getInstance().active) {
             if (ChatWindow.getInstance().leftButton != null) {
                ChatWindow.getInstance().leftButton.fireAction();
             }
          } else if (leftItem != null) {
             leftItem.fireAction();
          }
       }

       if (MainCanvas.keyHeld[numericTable[7]] || isUnitSelectable(MainCanvas.currentScene.rightItem)) {
          MainCanvas.keyHeld[numericTable[7]] = numericTable[4] != 0;
          selectedIndex = numericTable[5];
          MainCanvas.pointerTapped = numericTable[4] != 0;
          if (ChatWindow.getInstance().active) {
             if (ChatWindow.getInstance().rightButton != null) {
                ChatWindow.getInstance().rightButton.fireAction();
             }
          } else if (rightItem != null) {
             rightItem.fireAction();
          }
       }

    }

    /**
     * Renders the base menu chrome: resets the translate to (0,0), sets a full-screen
     * clip, draws the divider and item slots.
     */
    public void render(ScaledGraphics g) {
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.setClip(numericTable[4], numericTable[4], MainCanvas.screenWidth, MainCanvas.screenHeight + numericTable[0]);
        Drawing.drawDivider(g);

        if (SpeechBubble.currentPage != null) {
            Drawing.drawItemSlots(g, null, SpeechBubble.currentPage.ticker, null);
        } else if (ChatWindow.getInstance().active) {
            Drawing.drawItemSlots(g, ChatWindow.getInstance().leftButton,
                    ChatWindow.getInstance().primary, ChatWindow.getInstance().rightButton);
        } else if (MainCanvas.activeDialog == null && !MainCanvas.itemList.active) {
            Drawing.drawItemSlots(g, leftItem, topItem, rightItem);
        }
    }

    /** Base constructor. */
    public MenuScreen() { }

    /**
     * Sets {@link #itemSpacing} for touch mode or normal mode.
     * Call after changing {@link MainCanvas#touchEnabled}.
     */
    public static void updateLayout() {
        if (MainCanvas.touchEnabled) {
            itemSpacing = numericTable[1];
        } else {
            itemSpacing = numericTable[2];
        }
    }

    /** Called when navigating away from this screen. */
    public void onExit() {
    }

    private static void initStrings() {
        if (guard != guard) {
            int g0 = guard;
        }
        byte[] rawData = new byte[]{
            (byte) -71, (byte) 112, (byte) -95, (byte) -72, (byte) -11,
            (byte) -46, (byte) 65, (byte) -48, (byte) 87, (byte) 72,
            (byte) 121, (byte) -81, (byte) -93, (byte) 77, (byte) -50,
            (byte) 75, (byte) 105, (byte) -96, (byte) 81, (byte) 105,
            (byte) 2, (byte) 65, (byte) -44, (byte) 7, (byte) 64,
            (byte) -69, (byte) -20, (byte) 6, (byte) 83, (byte) -99,
            (byte) -2, (byte) 28, (byte) 25, (byte) -48, (byte) 1,
            (byte) -84, (byte) 21, (byte) 114, (byte) -31, (byte) -128,
            (byte) 55, (byte) 40, (byte) -39, (byte) 53, (byte) 3,
            (byte) -83, (byte) 46, (byte) -24, (byte) -55, 0,
            (byte) 49, (byte) -57, (byte) 101, (byte) 34, (byte) -79,
            (byte) -68, (byte) 10, (byte) 49,
        };
        encodedStrings = decodeString(rawData);
    }
}
