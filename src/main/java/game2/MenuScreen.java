/*
 * Draws and drives the three controls (left, centre, right) along the bottom of the screen, and
 * keeps the shared layout values and the selected index that isTouched updates. On each call,
 * handleInput checks keys and taps through isTouched, overwrites the consumed key flag, and fires
 * the matching widget; while the chat panel is visible, left and right go to that panel's buttons
 * instead. render picks which trio of icons to draw, and onShow makes this object the screen that
 * GameCanvas2 reads. Layout numbers come from an int table decoded at class load.
 */
package game2;

public class MenuScreen {
    public static int selectedIndex;
    public static final int menuOffset;
    public static int menuHeight;
    public static int menuWidth;
    public Widget rightControl;
    public Widget leftControl;
    public Widget upControl;

    static {
        initStrings();
        initPool();
        menuOffset = BitmapFont.fontSymbol.getLineHeight() + MenuScreen.intPool[10];
        MenuScreen.menuWidth = MenuScreen.intPool[11] * ScaledGraphics.scale;
        MenuScreen.menuHeight = MenuScreen.intPool[12];
        MenuScreen.selectedIndex = MenuScreen.intPool[5];
    }

    public MenuScreen() {

    }

    public void onHide() {
    }

    /**
     * Checks up, left, then right in that order, so one call can fire more than one control. Each
     * branch overwrites the key flag and pointerHeld that the key test and isTouched read, and
     * resets selectedIndex, before it fires anything.
     */
    public void handleInput() {
        if (GameCanvas2.keyStates[intPool[3]] || isTouched(((MenuScreen)GameCanvas2.currentScreen).upControl)) {
            GameCanvas2.keyStates[intPool[3]] = (intPool[4] != 0);
            MenuScreen.selectedIndex = intPool[5];
            GameCanvas2.pointerHeld = (intPool[4] != 0);
            if (this.upControl != null) {
                this.upControl.fireAction();
            }
        }
        if (GameCanvas2.keyStates[intPool[6]] || isTouched(GameCanvas2.currentScreen.leftControl)) {
            GameCanvas2.keyStates[intPool[6]] = (intPool[4] != 0);
            MenuScreen.selectedIndex = intPool[5];
            GameCanvas2.pointerHeld = (intPool[4] != 0);
            // While the chat panel is visible, it takes the left action for its own ok button, and
            // this screen's left widget is not fired.
            if (ChatPanel.getInstance().visible) {
                if (ChatPanel.getInstance().okButton != null) {
                    ChatPanel.getInstance().okButton.fireAction();
                }
            }
            else if (this.leftControl != null) {
                this.leftControl.fireAction();
            }
        }
        if (GameCanvas2.keyStates[intPool[7]] || isTouched(((MenuScreen)GameCanvas2.currentScreen).rightControl)) {
            GameCanvas2.keyStates[intPool[7]] = (intPool[4] != 0);
            MenuScreen.selectedIndex = intPool[5];
            GameCanvas2.pointerHeld = (intPool[4] != 0);
            if (ChatPanel.getInstance().visible) {
                if (ChatPanel.getInstance().closeButton != null) {
                    ChatPanel.getInstance().closeButton.fireAction();
                }
            }
            else if (this.rightControl != null) {
                this.rightControl.fireAction();
            }
        }
    }

    /**
     * Undoes the current translation so drawing starts at the origin, then clips to the full
     * screen width and extends the clip height by intPool[0] beyond the screen.
     */
    public void render(final ScaledGraphics g) {
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(intPool[4], intPool[4], GameCanvas2.screenWidth, GameCanvas2.screenHeight + intPool[0]);
        PanelRenderer.drawDividers(g);
        // Only one icon set is drawn. A speech bubble shows just its listener in the centre slot;
        // otherwise a visible chat panel shows its buttons; otherwise this screen's own controls
        // are shown, and only when no popup is open and the message dialog is not hidden.
        if (SpeechBubble.current != null) {
            PanelRenderer.drawSlotIcons(g, null, SpeechBubble.current.listener, null);
        }
        else if (ChatPanel.getInstance().visible) {
            PanelRenderer.drawSlotIcons(g, ChatPanel.getInstance().okButton, ChatPanel.getInstance().target, ChatPanel.getInstance().closeButton);
        }
        else if (GameCanvas2.currentPopup == null && !GameCanvas2.messageDialog.hidden) {
            PanelRenderer.drawSlotIcons(g, this.leftControl, this.upControl, this.rightControl);
        }
    }

    /**
     * Picks between two table heights using compactLayout; the hit rectangles in isTouched read
     * menuHeight, so they follow whichever value was last chosen here.
     */
    public static void updateMenuHeight() {
        if (GameCanvas2.compactLayout) {
            MenuScreen.menuHeight = intPool[1];
        }
        else {
            MenuScreen.menuHeight = intPool[2];
        }
    }

    /**
     * Clears both sets of key states before switching, so a key still down on the previous screen
     * is not read by this screen's handleInput. It then hides the old screen, and only after that
     * installs this one.
     */
    public void onShow() {
        GameCanvas2.resetKeyStates();
        GameCanvas2.clearKeyStates();
        if (GameCanvas2.currentScreen != null) {
            GameCanvas2.currentScreen.onHide();
        }
        GameCanvas2.currentScreen = this;
        GameCanvas.instance.setFullScreenMode(intPool[0] != 0);
    }

    public void onKey(final int keyCode) {
    }

    public void update() {
    }

    // Checks whether the widget was tapped, either by its own bounds or by the
    // soft-key area (left, centre, right) along the bottom of the screen.
    public static boolean isTouched(final Widget widget) {
        // A null widget and a pointer outside every matching region give the same result,
        // intPool[4] != 0.
        if (widget == null) {
            return intPool[4] != 0;
        }
        // A widget with non-zero width and height is tested only against its own bounds; a zero in
        // either dimension falls through to the bottom-bar regions.
        if (widget.width != 0 && widget.height != 0) {
            return widget.containsPointer();
        }
        // With a popup open, the popup's controls define the regions. Each region the pointer lies
        // in sets selectedIndex even when the widget passed in does not match, and a later
        // region's assignment wins.
        if (GameCanvas2.currentPopup != null) {
            // The centre x is (screenWidth - menuWidth) >> intPool[0], because subtraction binds
            // tighter than shift in Java. All three regions share the same top edge and height.
            if (GameCanvas2.currentPopup.upControl != null
                    && GameCanvas2.isPointerInRect(GameCanvas2.screenWidth - menuWidth >> intPool[0], GameCanvas2.screenHeight - menuHeight - intPool[3], menuWidth, menuHeight + intPool[8])) {
                MenuScreen.selectedIndex = intPool[0];
                if (widget == GameCanvas2.currentPopup.upControl && GameCanvas2.pointerPressed && GameCanvas2.pointerHeld) {
                    return intPool[0] != 0;
                }
            }
            if (GameCanvas2.currentPopup.leftControl != null
                    && GameCanvas2.isPointerInRect(intPool[4], GameCanvas2.screenHeight - menuHeight - intPool[3], menuWidth, menuHeight + intPool[8])) {
                MenuScreen.selectedIndex = intPool[4];
                if (widget == GameCanvas2.currentPopup.leftControl && GameCanvas2.pointerPressed && GameCanvas2.pointerHeld) {
                    return intPool[0] != 0;
                }
            }
            if (GameCanvas2.currentPopup.rightControl != null
                    && GameCanvas2.isPointerInRect(GameCanvas2.screenWidth - menuWidth, GameCanvas2.screenHeight - menuHeight - intPool[3], menuWidth, menuHeight + intPool[8])) {
                MenuScreen.selectedIndex = intPool[9];
                // The right region also accepts the chat panel's close button while a popup is
                // open.
                if ((widget == GameCanvas2.currentPopup.rightControl || widget == ChatPanel.getInstance().closeButton) && GameCanvas2.pointerPressed && GameCanvas2.pointerHeld) {
                    return intPool[0] != 0;
                }
            }
        }
        else {
            // Without a popup, a region reacts only when the widget is the current screen's
            // control for that slot. A hit returns true only when pointerPressed and pointerHeld
            // are both set.
            if (widget == GameCanvas2.currentScreen.leftControl
                    && GameCanvas2.isPointerInRect(intPool[4], GameCanvas2.screenHeight - menuHeight - intPool[3], menuWidth, menuHeight + intPool[8])) {
                MenuScreen.selectedIndex = intPool[4];
                if (GameCanvas2.pointerPressed && GameCanvas2.pointerHeld) {
                    return intPool[0] != 0;
                }
            }
            if (widget == ((MenuScreen)GameCanvas2.currentScreen).rightControl
                    && GameCanvas2.isPointerInRect(GameCanvas2.screenWidth - menuWidth, GameCanvas2.screenHeight - menuHeight - intPool[3], menuWidth, menuHeight + intPool[8])) {
                MenuScreen.selectedIndex = intPool[9];
                if (GameCanvas2.pointerPressed && GameCanvas2.pointerHeld) {
                    return intPool[0] != 0;
                }
            }
            // While a speech bubble is current, any widget passed in counts for the centre region.
            if ((widget == ((MenuScreen)GameCanvas2.currentScreen).upControl || SpeechBubble.current != null)
                    && GameCanvas2.isPointerInRect(GameCanvas2.screenWidth - menuWidth >> intPool[0], GameCanvas2.screenHeight - menuHeight - intPool[3], menuWidth, menuHeight + intPool[8])) {
                MenuScreen.selectedIndex = intPool[0];
                if (GameCanvas2.pointerPressed && GameCanvas2.pointerHeld) {
                    return intPool[0] != 0;
                }
            }
        }
        return intPool[4] != 0;
    }

    /**
     * Packs each run of four characters into one int, high to low; for example, characters with
     * values 0, 0, 1, 2 give 258. Characters left over past a multiple of four are dropped, and an
     * empty string leaves the table empty.
     */
    private static void initPool() {
        final String s = encodedStrings;
        intPool = new int[s.length() / 4];
        for (int i = 0; i < intPool.length; i++) {
            intPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }    

    private static int[] intPool;
    /**
     * Fills a 58-byte array: 56 payload bytes followed by two checksum bytes. Entries not assigned
     * here, such as index 49, keep the 0 set at array creation.
     */
    private static void initStrings() {
        byte[] data = new byte[58];
        data[0] = -71;
        data[1] = 112;
        data[2] = -95;
        data[3] = -72;
        data[4] = -11;
        data[5] = -46;
        data[6] = 65;
        data[7] = -48;
        data[8] = 87;
        data[9] = 72;
        data[10] = 121;
        data[11] = -81;
        data[12] = -93;
        data[13] = 77;
        data[14] = -50;
        data[15] = 75;
        data[16] = 105;
        data[17] = -96;
        data[18] = 81;
        data[19] = 105;
        data[20] = 2;
        data[21] = 65;
        data[22] = -44;
        data[23] = 7;
        data[24] = 64;
        data[25] = -69;
        data[26] = -20;
        data[27] = 6;
        data[28] = 83;
        data[29] = -99;
        data[30] = -2;
        data[31] = 28;
        data[32] = 25;
        data[33] = -48;
        data[34] = 1;
        data[35] = -84;
        data[36] = 21;
        data[37] = 114;
        data[38] = -31;
        data[39] = -128;
        data[40] = 55;
        data[41] = 40;
        data[42] = -39;
        data[43] = 53;
        data[44] = 3;
        data[45] = -83;
        data[46] = 46;
        data[47] = -24;
        data[48] = -55;
        data[50] = 49;
        data[51] = -57;
        data[52] = 101;
        data[53] = 34;
        data[54] = -79;
        data[55] = -68;
        data[56] = 10;
        data[57] = 49;
        encodedStrings = decodeString(data);
    }
    private static String encodedStrings;

    /**
     * Each payload byte is XORed with i * 13 and one key byte, then has a second key byte
     * subtracted, all mod 256. A 16-bit rolling hash of the result (h = h * 31 + b, kept to 16
     * bits) must equal the last two bytes read big-endian. A mismatch or a UTF-8 failure returns
     * an empty string rather than throwing.
     */
    private static String decodeString(byte[] data) {
      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};
      for (int i = 0; i < len; i++) {
        out[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
      }
      int h = 0;
      for (int i = 0; i < len; i++) {
        h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
      }
      if (h != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
      try {
        return new String(out, 0, len, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
}
