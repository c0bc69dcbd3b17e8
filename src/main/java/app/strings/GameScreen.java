/*
 * Routes soft-key presses and taps on the bottom menu bar to up to three widgets per screen:
 * start, center and end. The static block unpacks integer constants from an encoded byte table,
 * then derives the menu origin, the item size and the default selection from them. show() makes
 * this instance GameCanvas2.currentScreen. handleKeys() then checks keyDown and isPointerOver for
 * each slot and fires the matching widget, or the chat controller's buttons while that controller
 * is enabled. render() draws the divider and one of three sets of slot widgets.
 */
package app.strings;

public class GameScreen
{
    /**
     * handleKeys checks each slot for null before firing it, and isPointerOver(null) gives its
     * no-hit result.
     */
    public Widget startItem, centerItem, endItem;
    
    /**
     * The width is multiplied by ScaledGraphics.scale once, at class load, so a later change to
     * scale does not resize it. The height can be replaced by updateMenuItemHeight.
     */
    public static int menuItemWidth, menuItemHeight;
    /**
     * Index of the highlighted slot. isPointerOver sets it to the rectangle a tap falls in, and
     * handleKeys resets it after firing.
     */
    public static int selection;
    
    /**
     * Final, so it is computed once from the font's line height plus a table entry.
     */
    public static final int menuOriginX;



    static {
        // Order matters: initNumberCodes reads encodedText, and the assignments below index
        // numberCodes. The fields are declared later but are named in qualified form, which Java
        // allows before their declaration.
        initEncodedText();
        initNumberCodes();
        
        menuOriginX = (BitmapFont.fontExtended.getLineHeight()) + GameScreen.numberCodes[10];
        // Reading ScaledGraphics.scale here runs that class's static initializer first.
        GameScreen.menuItemWidth = GameScreen.numberCodes[11] * ScaledGraphics.scale;
        GameScreen.menuItemHeight = GameScreen.numberCodes[12];
        GameScreen.selection = GameScreen.numberCodes[5];
    }
    
    public void hide() {
        if(GameScreen.guard != GameScreen.guard) {
              int i = GameScreen.guard;
        }
    }
    
    /**
     * The three checks are separate ifs in the order center, start, end, so one call can fire more
     * than one slot. Each check accepts either the slot's key flag or a tap on the current
     * screen's widget of that slot, and then fires this instance's widget.
     */
    public void handleKeys() {
        if(GameScreen.guard != GameScreen.guard) {
              int i = GameScreen.guard;
        }
            if(GameCanvas2.keyDown[numberCodes[3]]
        || GameScreen.isPointerOver(((GameScreen)GameCanvas2.currentScreen).centerItem)) {
            // Overwrites the key flag so the press is consumed and not read again by the next
            // call.
            GameCanvas2.keyDown[numberCodes[3]] = numberCodes[4] != 0;
            GameScreen.selection = numberCodes[5];
            
            // isPointerOver reports a tap only while touchActive is true, so this value decides
            // whether the same tap can fire again.
            GameCanvas2.touchActive = numberCodes[4] != 0;
            
            if(centerItem != null) {
                centerItem.fireAction();
            }
        }
        
            if(GameCanvas2.keyDown[numberCodes[6]]
        || GameScreen.isPointerOver(((GameScreen)GameCanvas2.currentScreen).startItem)) {
            GameCanvas2.keyDown[numberCodes[6]] = numberCodes[4] != 0;
            GameScreen.selection = numberCodes[5];
            
            GameCanvas2.touchActive = numberCodes[4] != 0;
            
            // While chat is enabled, the start and end keys go to the chat's left and right
            // buttons instead of this screen's slots. The center key always goes to centerItem.
            if(ChatController.getInstance().enabled) {
                if(ChatController.getInstance().leftButton != null) {
                    ChatController.getInstance().leftButton.fireAction();
                }
            }
            else if(startItem != null) {
                startItem.fireAction();
            }
        }
        
            if(GameCanvas2.keyDown[numberCodes[7]]
        || GameScreen.isPointerOver(GameCanvas2.currentScreen.endItem)) {
            GameCanvas2.keyDown[numberCodes[7]] = numberCodes[4] != 0;
            GameScreen.selection = numberCodes[5];
            
            GameCanvas2.touchActive = numberCodes[4] != 0;
            
            if(ChatController.getInstance().enabled) {
                if(ChatController.getInstance().rightButton != null) {
                    ChatController.getInstance().rightButton.fireAction();
                }
            }
            else if(endItem != null) {
                endItem.fireAction();
            }
        }
    }
    
    public void handleKey(int key)
    {
        if(GameScreen.guard != GameScreen.guard) {
              int i = GameScreen.guard;
        }
    }
    
    public void update() {
        if(GameScreen.guard != GameScreen.guard) {
              int i = GameScreen.guard;
        }
    }
    
    public void render(ScaledGraphics g) {
        if(GameScreen.guard != GameScreen.guard) {
              int i = GameScreen.guard;
        }
        
        // Cancels any translation left on g. getTranslateX divides by the scale and translate
        // multiplies, so the origin returns exactly to zero only when the device translation is a
        // multiple of the scale. For example, a device offset of 7 at scale 2 reads as 3, and
        // translating by -3 leaves 1.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Clips to the full screen width, with the height extended by a table entry.
        g.setClip(numberCodes[4], numberCodes[4], GameCanvas2.screenWidth,
                GameCanvas2.screenHeight + numberCodes[0]);
        FrameRenderer.drawDivider(g);
        
        // Precedence: the text bubble's listener takes the center slot first, then the chat
        // buttons. This screen's own slots are drawn only when there is no active screen and the
        // action panel is hidden; otherwise no slots are drawn.
        if (TextBubble.current != null) {
            FrameRenderer.drawItemSlots(g, null, TextBubble.current.listener, null);
        } else if (ChatController.getInstance().enabled) {
            FrameRenderer.drawItemSlots(g, ChatController.getInstance().leftButton,
                    ChatController.getInstance().target, ChatController.getInstance().rightButton);
        } else if (GameCanvas2.activeScreen == null && !GameCanvas2.actionPanel.visible) {
            FrameRenderer.drawItemSlots(g, startItem, centerItem, endItem);
        }
    }
    
    /**
     * Chooses between two table heights according to compactMenu, replacing the value set at class
     * load. The tap rectangles in isPointerOver read menuItemHeight, so call this after
     * compactMenu changes.
     */
    public static void updateMenuItemHeight() {
        if(GameScreen.guard != GameScreen.guard) {
              int i = GameScreen.guard;
        }
        
        if(GameCanvas2.compactMenu) {
            GameScreen.menuItemHeight = numberCodes[1];
            return;
        }
        GameScreen.menuItemHeight = numberCodes[2];
    }
    
    /**
     * Key state is cleared first, so presses made on the previous screen do not trigger this one.
     * The old screen is hidden before currentScreen is reassigned, because afterwards it can no
     * longer be reached. If this screen is already current, its own hide() runs.
     */
    public void show() {
        if(GameScreen.guard != GameScreen.guard) {
              int i = GameScreen.guard;
        }
        
        GameCanvas2.resetKeyArray();
        GameCanvas2.resetKeyStates();
        
        if(GameCanvas2.currentScreen != null) {
            GameCanvas2.currentScreen.hide();
        }
        
        GameCanvas2.currentScreen = this;
        
        GameCanvas.instance.setFullScreenMode(numberCodes[0] != 0);
    }
    
    /**
     * A null widget gives the no-hit value. A widget with nonzero x and y is tested with its own
     * isTouched. Any other widget is treated as a bottom-bar soft key. The start rectangle sits at
     * x = numberCodes[4], the center one at (screenWidth - menuItemWidth) >> shift, and the end
     * one at screenWidth - menuItemWidth. All three share the same top and height. Subtraction
     * binds tighter than >>, so with a width of 240, an item width of 60 and a shift of s, the
     * center's left edge is 180 >> s.
     */
    public static boolean isPointerOver(Widget widget) {
        if(GameScreen.guard != GameScreen.guard) {
              int i = GameScreen.guard;
        }
        
        if(widget == null) {
            return numberCodes[4] != 0;
        }
        else if(widget.x != 0 && widget.y != 0) {
            return widget.isTouched();
        }
        else if(widget.x == 0 || widget.y == 0) {
            // With an active screen, the rectangles test that screen's slots. selection moves to
            // whichever rectangle holds the tap, even when the widget asked about is a different
            // one. True is returned only for the matching slot, and only while a tap is queued and
            // touchActive is set.
            if(GameCanvas2.activeScreen != null) {
                if(GameCanvas2.activeScreen.centerItem != null
                            && GameCanvas2.isTapInRect (GameCanvas2.screenWidth
                                - menuItemWidth >> numberCodes[0], GameCanvas2.screenHeight - menuItemHeight -
                                        numberCodes[3], menuItemWidth, menuItemHeight + numberCodes[8])) {
                    GameScreen.selection = numberCodes[0];
                    
                    if(widget == GameCanvas2.activeScreen.centerItem) {
                        if(GameCanvas2.tapQueued && GameCanvas2.touchActive) {
                            return numberCodes[0] != 0;
                        }
                    }
                }
                
                        if(GameCanvas2.activeScreen.startItem != null
                            && GameCanvas2.isTapInRect (numberCodes[4],
                            GameCanvas2.screenHeight - menuItemHeight - numberCodes[3], menuItemWidth,
                                menuItemHeight + numberCodes[8])) {
                    GameScreen.selection = numberCodes[4];
                    if(widget == GameCanvas2.activeScreen.startItem) {
                        if(GameCanvas2.tapQueued && GameCanvas2.touchActive) {
                            return numberCodes[0] != 0;
                        }
                    }
                }
                
                if(GameCanvas2.activeScreen.endItem != null && GameCanvas2.isTapInRect (
                            GameCanvas2.screenWidth - menuItemWidth, GameCanvas2.screenHeight -
                        menuItemHeight - numberCodes[3], menuItemWidth, menuItemHeight + numberCodes[8])) {
                    GameScreen.selection = numberCodes[9];
                
                    // The end rectangle also accepts the chat controller's right button.
                    if(widget == GameCanvas2.activeScreen.endItem || widget == ChatController.getInstance().rightButton) {
                        if(GameCanvas2.tapQueued && GameCanvas2.touchActive) {
                            return numberCodes[0] != 0;
                        }
                    }
                }
            }
            else {
                        // Without an active screen, a rectangle is considered only if the widget
                        // is the current screen's slot for that position.
                        if(widget == ((GameScreen)GameCanvas2.currentScreen).startItem &&
                    GameCanvas2.isTapInRect (numberCodes[4], GameCanvas2.screenHeight - menuItemHeight -
                            numberCodes[3], menuItemWidth, menuItemHeight + numberCodes[8])) {
                    GameScreen.selection = numberCodes[4];
                    
                    if (GameCanvas2.tapQueued && GameCanvas2.touchActive) {
                        return numberCodes[0] != 0;
                    }
                }
                
                if (widget == GameCanvas2.currentScreen.endItem && GameCanvas2.isTapInRect (
                            GameCanvas2.screenWidth - menuItemWidth, GameCanvas2.screenHeight -
                            menuItemHeight - numberCodes[3], menuItemWidth, menuItemHeight + numberCodes[8])) {
                    GameScreen.selection = numberCodes[9];
                    
                    if (GameCanvas2.tapQueued && GameCanvas2.touchActive) {
                        return numberCodes[0] != 0;
                    }
                }
                
                        // While a text bubble is shown, any widget hits the center rectangle. This
                        // matches render, which draws the bubble's listener in the center slot.
                        if((widget == ((GameScreen)GameCanvas2.currentScreen).centerItem
                            || TextBubble.current != null) && GameCanvas2.isTapInRect (
                            GameCanvas2.screenWidth - menuItemWidth >> numberCodes[0], GameCanvas2.screenHeight -
                        menuItemHeight - numberCodes[3], menuItemWidth, menuItemHeight + numberCodes[8])) {
                    GameScreen.selection = numberCodes[0];
                    
                    if (GameCanvas2.tapQueued && GameCanvas2.touchActive) {
                        return numberCodes[0] != 0;
                    }
                }
            }
        }
        
        // A widget that misses every rectangle gets the same result as a null widget.
        return numberCodes[4] != 0;
    }
    /**
     * Filled by initNumberCodes and indexed by position throughout the class. Its length is the
     * decoded text length divided by four.
     */
    private static int numberCodes[];
    private static String encodedText;
    private static int guard;

    // Decodes an encoded byte array and verifies the trailing 16-bit checksum.
    private static String decodeText(byte input[]) {
        if(guard != guard) {
              int i = guard;
        }
        
        // The last two bytes hold the checksum, and the remaining bytes are the payload.
        int length = input.length - 2;
        byte result[] = new byte[length];
        byte key[] = new byte[] {};
        
        for(int i = 0; i < length; i++) {
            int b = (int)input[i] & 0xFF;
            // Each byte is masked with the low byte of its position times 13; for example,
            // position 3 uses 39.
            b ^= ((int)i * 13) & 0xFF;
            b ^= ((int)key[(i * 7 + 3) & 15]) & 0xFF;
            b -= (key[i & 15] & 0xFF);
            result[i] = (byte)(b & 0xFF);
        }
        
        int checksum = 0;
        
        for(int i = 0; i < length; i++) {
            // Rolling hash kept to 16 bits. For bytes 65 and 66 the sum goes 65, then 65 * 31 + 66
            // = 2081.
            checksum = (checksum * 31 + ((int)result[i] & 0xFF)) & 0xFFFF;
        }
        
        // The stored checksum is big-endian: the high byte comes first.
        int expected = (((int)input[length] & 0xFF) << 8) | (((int)input[length + 1] & 0xFF));
        
        if(checksum != expected) {
            // On a mismatch the text is empty, so initNumberCodes builds a zero-length table.
            return "";
        }
        
        try  {
            // The payload is decoded as UTF-8, so a multibyte sequence becomes one char and shifts
            // the four-char grouping used by initNumberCodes.
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    


    // Packs every four characters of the decoded text into one int.
    private static void initNumberCodes() {
        if(guard != guard) {
              int i = guard;
        }
        
        String data = encodedText;
        // Leftover characters past a multiple of four are dropped; for example, 10 chars give 2
        // ints.
        int count = data.length() / 4;
        numberCodes = new int[count];
        
        for(int i = 0; i < count; i++) {
            // Big-endian packing: the first char goes into the top byte. The chars 0, 0, 1, 2 give
            // 258.
            numberCodes[i] = (data.charAt(i * 4) << 24)
                         | (data.charAt(i * 4 + 1) << 16)
                         | (data.charAt(i * 4 + 2) << 8)
                         | data.charAt(i * 4 + 3);
        }
    }
    



    private static void initEncodedText() {
        if(guard != guard) {
              int i = guard;
        }
        
        byte data[] = new byte[] {
                -71, 112, -95, -72, -11, -46, 65, -48, 87, 72, 121, -81, -93, 77, -50,
            75, 105, -96, 81, 105, 2, 65, -44, 7, 64, -69, -20, 6, 83, -99, -2, 28,
            25, -48, 1, -84, 21, 114, -31, -128, 55, 40, -39, 53, 3, -83, 46, -24,
            -55, 0, 49, -57, 101, 34, -79, -68, 10, 49
        };
        
        // The result is read only by initNumberCodes, which must run afterwards.
        encodedText = decodeText(data);
    }
}
