/*
 * Provides one shared chat entry bar, made of a TextEditor placed just above two soft-key Widgets.
 * setWord or open activate it and record the word that is later handed to the MessageListener
 * along with the typed text. onInput paints the editor only while active, and onCommand handles
 * send (8000) and delete (8001). The window reports back through the listener: onMessage on send,
 * and onClose once the text has been deleted down to empty.
 */
package game;

public final class ChatWindow implements Listener
{
    public Widget leftButton;
    public Widget rightButton;
    public Widget primary;
    public TextEditor view;
    public boolean active;
    /**
     * Time in milliseconds of the last accepted send, used by the one-second guard in onCommand.
     */
    private long lastActionTime;

    private static ChatWindow instance;

    public String word;
    private static int[] flags; private static String encodedNumbers;
    private static String labelText;
    /**
     * Set only by open, and only when the editor already holds text and no dialog is showing;
     * setWord leaves it unchanged.
     */
    MessageListener listener;

    static { initStrings(); initNumbers(); }

    protected ChatWindow() {
        this.lastActionTime = 0L;
        this.active = (flags[0] != 0);
        this.primary = null;
        // Both buttons pass this window as their listener, so their commands arrive in onCommand;
        // both sit the same distance above the bottom edge, one near the left and one offset in
        // from the right.
        this.leftButton = new Widget(Strings.leftButtonLabel, this, flags[1], null, flags[2], MainCanvas.screenHeight - MenuScreen.itemSpacing + flags[2]);
        this.rightButton = new Widget(Strings.rightButtonLabel, this, flags[3], null, MainCanvas.screenWidth - flags[4], MainCanvas.screenHeight - MenuScreen.itemSpacing + flags[2]);
        (this.view = new TextEditor()).title = ChatWindow.labelText;
        this.view.x = flags[5];
        this.view.width = GameCanvas.instance.getScreenWidth() - flags[6];
        this.view.height = MenuScreen.itemHeight + flags[7];
        // just above the soft keys, so that World draws the chat tab's lines above it
        this.view.y = MainCanvas.screenHeight - MenuScreen.itemSpacing - this.view.height;
        this.view.caretShown = (flags[2] != 0);
        this.view.setMaxLength(flags[8]);
    }

    public static ChatWindow getInstance() {
        // Created on the first call; every later call returns that same object.
        if (ChatWindow.instance == null) {
            return ChatWindow.instance = new ChatWindow();
        }
        return ChatWindow.instance;
    }

    public final void setWord(final String word) {
        this.rightButton.text = Strings.rightButtonEditLabel;
        this.word = word;
        // While a dialog is showing the bar stays inactive, but it still receives the new hint
        // below.
        if (MainCanvas.activeDialog == null) {
            this.active = (flags[2] != 0);
            if (MainCanvas.touchEnabled) {
                this.view.showTextBox();
            }
        }
        this.view.hint = word;
    }

    public final void open(final int mode, final MessageListener mL, final String word) {
        this.rightButton.text = Strings.rightButtonEditLabel;
        this.word = word;
        // The mode goes to the editor as a key first, so the empty-text check right after already
        // reflects its effect.
        this.view.handleKey(mode);
        if (!this.view.getText().equals("") && MainCanvas.activeDialog == null) {
            this.listener = mL;
            this.active = (flags[2] != 0);
        }
        this.view.hint = word;
    }

    public final void onInput(final ScaledGraphics g) {
        if (this.active) {
            this.view.paint(g);
        }
    }

    @Override
    public final void onCommand(final int message, final Object param) {
        // Codes other than 8000 and 8001 are ignored.
        switch (message) {
            case 8000: {
                if (this.listener != null) {
                    // Ignore repeated sends within one second.
                    final long time = System.currentTimeMillis();
                    // The interval counts from the last accepted send, and a rejected press does
                    // not move it. Example: sends at 0 ms and 1500 ms go through, while a press at
                    // 900 ms is dropped.
                    if (time - this.lastActionTime < 1000L) {
                        return;
                    }
                    this.lastActionTime = time;
                    this.listener.onMessage(this.view.getText(), this.word);
                    // After the listener has the text, the editor is cleared and the right button
                    // goes back to the edit label.
                    this.view.setText("");
                    this.rightButton.text = Strings.rightButtonEditLabel;
                    break;
                }
                break;
            }
            case 8001: {
                this.view.deleteChar();
                // Deleting the last char deactivates the bar using the same flag expression as the
                // constructor, and the listener, if set, is told through onClose.
                if (this.view.getText().equals("")) {
                    this.active = (flags[0] != 0);
                    if (this.listener != null) {
                        this.listener.onClose();
                    }
                    break;
                }
                break;
            }
        }
    }

    // Decodes an embedded string; a failed checksum yields an empty string.
    private static String decodeText(final byte[] buf) {
        final int len = buf.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = new byte[0];
        for (int i = 0; i < len; ++i) {
            out[i] = (byte)(((buf[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; ++i) {
            sum = sum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        final int expected = ((buf[len] & 0xFF) << 8) | (buf[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    // Each constant is packed into four chars of the decoded string.
    private static void initNumbers() {
        // Reads encodedNumbers, which initStrings must set first, as the static block orders it.
        final String packed = encodedNumbers;
        final int n = packed.length() / 4;
        flags = new int[n];
        for (int i = 0; i < n; ++i) {
            flags[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        labelText = decodeText(new byte[]{});
        encodedNumbers = decodeText(new byte[]{78,51,-4,-115,-73,80,78,101,-52,91,116,-50,29,-111,-99,96,-98,-29,12,16,-121,0,61,101,-100,107,-92,63,-19,65,-116,-15,-18,-109,92,17,-110,79});
    }
}
