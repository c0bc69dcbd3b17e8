/*
 * Models a tappable menu button with a position, a size, a label or icon, and an action id plus
 * data that is passed to a CommandHandler. Input flows from handleClick to hitTest to fireAction.
 * hitTest reads the pointer state kept in GameCanvas2 and updates focused, and paint uses focused
 * to choose between GameState.focusedImage and idleImage. Default coordinates, flags, anchors and
 * offsets all come from intTable, which the static block fills before any constructor runs.
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class Widget
{
    private static int opaqueZero;
    private static String decodedText;
    private static int[] intTable;
    public String text;
    public int actionId;
    public Object data;
    public CommandHandler listener;
    public boolean focused;
    public Image icon;
    public int x;
    public int y;
    public int width;
    public int height;
    public String[] items;
    private Image image;
    private Image cachedIcon;
    
    public Widget(final String text, final CommandHandler listener, final int actionId, final Object data, final int x, final int y) {
        // Every constructor starts from the same defaults: coordinates and focus from intTable[0],
        // and size from GameScreen's menu item dimensions. Arguments then overwrite whatever they
        // supply.
        this.x = intTable[0];
        this.y = intTable[0];
        this.width = GameScreen.menuItemWidth;
        this.height = GameScreen.menuItemHeight;
        this.focused = (intTable[0] != 0);
        this.text = text;
        this.listener = listener;
        this.actionId = actionId;
        this.data = data;
        this.x = x;
        this.y = y;
        this.width = GameScreen.menuItemWidth;
        this.height = GameScreen.menuItemHeight;
        this.image = null;
        this.cachedIcon = null;
    }
    
    /**
     * No x or y is given, so the widget keeps the intTable[0] coordinates until a caller sets the
     * public fields.
     */
    public Widget(final String text, final CommandHandler listener, final int actionId, final Object data) {
        this.x = intTable[0];
        this.y = intTable[0];
        this.width = GameScreen.menuItemWidth;
        this.height = GameScreen.menuItemHeight;
        this.focused = (intTable[0] != 0);
        this.text = text;
        this.listener = listener;
        this.actionId = actionId;
        this.data = data;
    }
    
    /**
     * No listener is given, so listener stays null and fireAction routes through
     * GameState.commandHandler().
     */
    public Widget(final String text, final int actionId, final Object data) {
        this.x = intTable[0];
        this.y = intTable[0];
        this.width = GameScreen.menuItemWidth;
        this.height = GameScreen.menuItemHeight;
        this.focused = (intTable[0] != 0);
        this.text = text;
        this.actionId = actionId;
        this.data = data;
    }
    
    /**
     * data stays null here, so the handler receives null as its second argument.
     */
    public Widget(final String text, final int actionId) {
        this.x = intTable[0];
        this.y = intTable[0];
        this.width = GameScreen.menuItemWidth;
        this.height = GameScreen.menuItemHeight;
        this.focused = (intTable[0] != 0);
        this.text = text;
        this.actionId = actionId;
    }
    
    public Widget(final String text, final int actionId, final int x, final int y) {
        this.x = intTable[0];
        this.y = intTable[0];
        this.width = GameScreen.menuItemWidth;
        this.height = GameScreen.menuItemHeight;
        this.focused = (intTable[0] != 0);
        this.text = text;
        this.actionId = actionId;
        this.x = x;
        this.y = y;
    }
    
    public final void paint(final ScaledGraphics g) {
        if (opaqueZero != opaqueZero) {
            int ignored = opaqueZero;
        }
        if (this.icon != null) {
            // When set, the icon replaces both the background and the text. It is shifted by its
            // own width and height divided by intTable[1] and drawn with anchor intTable[2].
            g.drawImage(this.icon, this.x + ScaledGraphics.getImageWidth(this.icon) / intTable[1], this.y + ScaledGraphics.getImageHeight(this.icon) / intTable[1], intTable[2]);
        }
        else {
            if (this.text != "") {
                // The background follows focus: idleImage when unfocused, focusedImage when
                // focused.
                if (!this.focused) {
                    g.drawImage(GameState.idleImage, this.x, this.y, intTable[0]);
                }
                else {
                    g.drawImage(GameState.focusedImage, this.x, this.y, intTable[0]);
                }
            }
            // The text is drawn whenever no icon is set, even if no background was drawn. It is
            // offset by intTable[3] and intTable[4] from the widget's corner.
            BitmapFont.fontLarge.drawText(g, this.text, this.x + intTable[3], this.y + intTable[4], intTable[1]);
        }
    }
    
    public final boolean hitTest() {
        if (opaqueZero != opaqueZero) {
            int ignored = opaqueZero;
        }
        // Focus is recomputed on every call. It takes intTable[0]'s flag unless the pointer is
        // down inside the hit area, where it takes intTable[5]'s.
        this.focused = (intTable[0] != 0);
        // The hit area is the widget rectangle moved by intTable[2] on both axes and grown by
        // intTable[4] in width and height.
        if (GameCanvas2.isTapInRect(this.x - intTable[2], this.y - intTable[2], this.width + intTable[4], this.height + intTable[4])) {
            if (GameCanvas2.pointerDown) {
                this.focused = (intTable[5] != 0);
            }
            // intTable[5]'s flag is returned only when the tap is inside the area and both
            // touchActive and touchPressed are set. Every other path returns intTable[0]'s flag.
            if (GameCanvas2.touchActive && GameCanvas2.touchPressed) {
                return intTable[5] != 0;
            }
        }
        return intTable[0] != 0;
    }
    
    public final void handleClick() {
        if (opaqueZero != opaqueZero) {
            int ignored = opaqueZero;
        }
        // Both coordinates must be positive, so a widget at x or y 0 never fires. Because &&
        // short-circuits, hitTest and its focus update are skipped in that case too.
        if (this.x > 0 && this.y > 0 && this.hitTest()) {
            this.fireAction();
            // After firing, pointerDown and focused are both set from intTable[0], the same value
            // hitTest uses as its default.
            GameCanvas2.pointerDown = (intTable[0] != 0);
            this.focused = (intTable[0] != 0);
        }
    }
    
    public final void fireAction() {
        if (opaqueZero != opaqueZero) {
            int ignored = opaqueZero;
        }
        // An actionId of zero or below fires nothing. data is passed through as it is, including
        // null.
        if (this.actionId > 0) {
            if (this.listener != null) {
                // A per-widget listener takes precedence over the shared GameState handler.
                this.listener.dispatch(this.actionId, this.data);
            }
            else {
                GameState.commandHandler().dispatch(this.actionId, this.data);
            }
        }
    }
    
    // Packs every four characters of the decoded text into one int.
    private static void initIntTable() {
        if (opaqueZero != opaqueZero) {
            int ignored = opaqueZero;
        }
        final String id = decodedText;
        final int count = id.length() / 4;
        intTable = new int[count];
        for (int ix = 0; ix < count; ++ix) {
            // Packs big-endian, so 'A','B','C','D' becomes 0x41424344. Leftover characters after
            // the last full group of four are ignored.
            intTable[ix] = (id.charAt(ix * 4) << 24) | (id.charAt(ix * 4 + 1) << 16) | (id.charAt(ix * 4 + 2) << 8) | id.charAt(ix * 4 + 3);
        }
    }
    
    private static void initDecodedText() {
        if (opaqueZero != opaqueZero) {
            int ignored = opaqueZero;
        }
        decodedText = decodeString(new byte[] {});
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (opaqueZero != opaqueZero) {
            int ignored = opaqueZero;
        }
        final byte[] key = {};
        final int payloadLen = encoded.length - 2;
        final byte[] payload = new byte[payloadLen];
        for (int ix = 0; ix < payloadLen; ++ix) {
            // Each byte is masked to 0..255, XORed with ix*13 and key[(ix*7+3)&0xF], and then
            // key[ix&0xF] is subtracted before the result is masked to one byte.
            payload[ix] = (byte) ((((int) encoded[ix] & 0xFF) ^ (ix * 13 & 0xFF) ^ ((int) key[ix * 7 + 3 & 0xF] & 0xFF)) - ((int) key[ix & 0xF] & 0xFF) & 0xFF);
        }
        int computed = 0;
        for (int ix = 0; ix < payloadLen; ++ix) {
            // Uses a 16-bit rolling hash: payload bytes 0x41 and 0x42 give 65, then 2081 (0x0821).
            computed = computed * 31 + (((int)payload[ix] & 0xFF)) & 0xFFFF;
        }
        // The last two bytes are read high byte first, so 0x08 followed by 0x21 gives 0x0821.
        final int embedded = (((int)encoded[payloadLen] & 0xFF) << 8) | ((int)encoded[payloadLen + 1] & 0xFF);
        if (computed != embedded) {
            return "";
        }
        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        }
        catch (Exception ignored) {
            return "";
        }
    }
    
    static {
        // The text is decoded first, because initIntTable reads decodedText.
        initDecodedText();
        initIntTable();
    }
}
