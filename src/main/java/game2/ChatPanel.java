/*
 * A single shared text-entry panel. getInstance builds it lazily, laying out an input field and
 * two buttons from unpacked integer constants and the screen size. open and updateText store the
 * caller's text and show the panel, and draw paints the field only while it is visible. Clicks
 * arrive in onAction: id 8000 hands the field text and the stored text to the listener and then
 * clears the field. Id 8001 deletes a character, and once the field is empty it hides the panel
 * and calls onClose.
 */
package game2;

/** Chat Panel — singleton that shows a text input field with an OK button */
public final class ChatPanel implements Listener {

    /** Singleton instance */
    private static ChatPanel instance;

    /** View for text input */
    public TextInputField view;

    /** Widget reference, only set to null here */
    public Widget target;

    /** Text passed in on open, handed to the listener on submit */
    public String text;

    /** Callback listener */
    TextCallback listener;

    /** Whether the panel is currently visible */
    public boolean visible;

    /** Ok button widget */
    public Widget okButton;

    /** Close button widget */
    public Widget closeButton;

    /** Integer constants unpacked from flagData */
    private static int[] flagValues;

    /** Last click timestamp to prevent double-tap */
    private long lastClick = 0L;

    /** Title of the input view */
    private static String title;

    /** Packed integer constants */
    private static String flagData;

    /** Guard flag */
    private static int guard;

    static {
        // initStrings must run first, because initFlagValues reads flagData and initStrings is
        // what sets it; the constructor later reads flagValues.
        initStrings();
        initFlagValues();
    }

    protected ChatPanel() {
        this.target = null;
        // The starting visibility uses the same flagValues[0] test that onAction applies when the
        // field empties, while open and updateText use flagValues[2].
        this.visible = flagValues[0] != 0;
        // Both buttons share one row, placed menuHeight above the bottom edge plus flagValues[2].
        // The first button sits at x flagValues[2], and the second sits flagValues[4] in from the
        // right edge.
        this.okButton = new Widget(StringTable.okLabel, this, flagValues[1], null,
            flagValues[2], GameCanvas2.screenHeight - MenuScreen.menuHeight + flagValues[2]);
        this.closeButton = new Widget(StringTable.closeLabel, this, flagValues[3], null,
            GameCanvas2.screenWidth - flagValues[4],
            GameCanvas2.screenHeight - MenuScreen.menuHeight + flagValues[2]);

        view = new TextInputField();
        view.title = title;
        view.x = flagValues[5];
        // The field is as wide as the canvas cell width less flagValues[6], and setMaxLength below
        // caps its input at flagValues[8].
        view.width = GameCanvas.instance.getCellWidth() - flagValues[6];
        view.height = MenuScreen.menuOffset + flagValues[7];
        view.showCaret = flagValues[2] != 0;
        view.setMaxLength(flagValues[8]);
    }

    /** open */
    public final void open(int key, TextCallback listener, String value) {
        if (guard != guard) {}
        closeButton.text = StringTable.deleteLabel;
        this.text = value;
        // The key is fed into the field before the check. The panel is shown and the listener
        // replaced only if that key leaves text in the field and no popup is active; otherwise the
        // previous listener stays.
        view.handleKey(key);
        if (!view.getText().equals("") && GameCanvas2.currentPopup == null) {
            this.listener = listener;
            visible = flagValues[2] != 0;
        }
        // The placeholder is set even when the panel did not open.
        view.placeholder = value;
    }

    /** updateText */
    public final void updateText(String value) {
        if (guard != guard) {}
        closeButton.text = StringTable.deleteLabel;
        text = value;
        if (GameCanvas2.currentPopup == null) {
            visible = flagValues[2] != 0;
            // The native editor is opened only on this no-popup path.
            if (GameCanvas2.nativeInput) {
                view.openEditor();
            }
        }
        view.placeholder = value;
    }

    /** Draws the input view when visible */
    public final void draw(Graphics2 g2) {
        if (guard != guard) {}
        // While hidden, nothing is painted.
        if (visible) {
            view.paintWithCaret(g2);
        }
    }

    // ===== Decryption Infrastructure =====

    private static String decodeString(byte[] encoded) {
        if (guard != guard) {}
        // The last two bytes of encoded hold a big-endian 16-bit checksum, and the bytes before
        // them are the payload.
        int len = encoded.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; ++idx) {
            decoded[idx] = (byte)(
                ((encoded[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF))
                - (key[idx & 0x0F] & 0xFF) & 0xFF);
        }
        // This is a rolling hash with multiplier 31, kept to 16 bits at each step; for example,
        // payload bytes 1, 2 give 1, then 1*31+2 = 33.
        int checksum = 0;
        for (int pos = 0; pos < len; ++pos) {
            checksum = ((checksum * 31 + (decoded[pos] & 0xFF)) & 0xFFFF);
        }
        int storedChecksum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        // On a mismatch it returns an empty string instead of throwing.
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initFlagValues() {
        if (guard != guard) {}
        // Each int packs four chars, high char first; leftover chars beyond a multiple of four are
        // ignored, so 10 chars yield 2 values. Chars with values 0, 0, 1, 2 give 258.
        int count = flagData.length() / 4;
        flagValues = new int[count];
        for (int i = 0; i < count; ++i) {
            flagValues[i] = (((int) flagData.charAt(i * 4)) << 24)
                | (((int) flagData.charAt(i * 4 + 1)) << 16)
                | (((int) flagData.charAt(i * 4 + 2)) << 8)
                | ((int) flagData.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {}
        title    = decodeString(new byte[]{});
        flagData = decodeString(new byte[]{ 78, 51, -4, -115, -73, 80, 78, 101, -52, 91, 116, -50, 29, -111, -99, 96, -98, -29, 12, 16, -121, 0, 61, 101, -100, 107, -92, 63, -19, 65, -116, -15, -18, -109, 92, 17, -110, 79 });
    }

    /** Get or create singleton instance */
    public static ChatPanel getInstance() {
        if (guard != guard) {}
        if (instance == null) {
            instance = new ChatPanel();
        }
        return instance;
    }

    /** Action event handler for button clicks */
    @Override
    public final void onAction(int id, Object event) {
        if (guard != guard) {}
        switch (id) {
            case 8000:
                if (listener != null) {
                    long now;
                    // A submit within 1000 ms of the last accepted one is dropped; with the last
                    // at 5000 and now at 5800 it returns. Only accepted submits update lastClick.
                    if ((now = System.currentTimeMillis()) - lastClick < 1000L) {
                        return;
                    }
                    lastClick = now;
                    listener.onText(view.getText(), text);
                    // The field is cleared only after the listener has read its text.
                    view.setText("");
                    closeButton.text = StringTable.deleteLabel;
                    return;
                }
                // Without a listener, id 8000 does nothing.
                break;
            case 8001:
                view.deleteChar();
                // One character is removed per click. The panel hides only when this leaves the
                // field empty, and onClose is called only if a listener is set.
                if (view.getText().equals("")) {
                    visible = flagValues[0] != 0;
                    if (listener != null) {
                        listener.onClose();
                    }
                    return;
                }
                break;
        }
    }
}
