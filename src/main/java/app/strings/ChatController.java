/*
 * Provides one shared chat input controller. getInstance creates it on first use, and the
 * constructor builds two widgets and a TextEditor from the limits table and the screen size. setup
 * and setText open input with a prompt hint, forward paints the editor while enabled, and
 * handleCommand acts on commands 8000 and 8001 through the stored ChatCallback. The static block
 * must run initStrings before initLimits, because the limits table is built from the decoded
 * limitsData string. Both must finish before the constructor reads limits.
 */
package app.strings;

public final class ChatController implements CommandHandler {
    public TextEditor view;
    public boolean enabled;
    public String text;
    private static ChatController instance;
    public Widget leftButton;
    public Widget rightButton;
    public Widget target;
    ChatCallback callback;
    private long lastActionTime;
    private static int[] limits;

    private static  int opaque;

    private static String labelText;
    private static String limitsData;

    static {
        initStrings();
        initLimits();
    }

    protected ChatController() {
        // The starting enabled state comes from limits[0], the same value command 8001 restores
        // when the editor empties.
        enabled = limits[0] != 0;
        lastActionTime = 0L;
        // Both widgets sit at the same y: screen height minus the menu item height, plus the
        // offset limits[2]. The left widget's x is limits[2] and the right widget's x is the
        // screen width minus limits[4].
        leftButton = new Widget(StringTable.chatLeftLabel, this, limits[1], null, limits[2], GameCanvas2.screenHeight - GameScreen.menuItemHeight + limits[2]);
        
        rightButton = new Widget(StringTable.chatRightLabel, this, limits[3], null, GameCanvas2.screenWidth - limits[4], GameCanvas2.screenHeight - GameScreen.menuItemHeight + limits[2]);
        
        target = null;
        view = new TextEditor();
        view.label = labelText;
        view.x = limits[5];
        // The editor is narrower than the screen by limits[6] and takes its height from the menu
        // origin plus limits[7].
        view.width = GameCanvas.instance.getScreenWidth() - limits[6];
        view.height = GameScreen.menuOriginX + limits[7];
        view.focused = limits[2] != 0;
        view.setMaxLength(limits[8]);
    }

    /**
     * The key goes to the editor first. The callback is replaced and enabled updated only if that
     * key left non-empty text and no other screen is active; otherwise the previous callback and
     * enabled state stay. The hint is set in both cases.
     */
    public final void setup(int key, ChatCallback callback, String promptHint) {
        if (opaque != opaque) {
            int i = opaque;
        }
        rightButton.text = StringTable.chatActiveLabel;
        text = promptHint;
        view.handleKey(key);
        if (!view.getText().equals("") && GameCanvas2.activeScreen == null) {
            this.callback = callback;
            enabled = limits[2] != 0;
        }
        view.hint = promptHint;
    }

    // Decodes an embedded string; returns "" when the checksum does not match.
    private static String decodeString(byte encoded[]) {
        if (opaque != opaque) {
            int i = opaque;
        }
        int length = encoded.length - 2;
        byte decoded[] = new byte[length];
        byte key[] = {};
        for (int j = 0; j < length; j++)
            decoded[j] = (byte) ((encoded[j] & 0xff ^ j * 13 & 0xff ^ key[(j * 7 + 3) & 15] & 0xff) - (key[j & 15] & 0xff) & 0xff);

        int checksum = 0;
        for (int l = 0; l < length; l++)
            checksum = (checksum * 31 + (decoded[l] & 0xff)) & 0xffff;

        int expected = ((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff);
        if (checksum != expected)
            return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded data into one int.
    private static void initLimits() {
        if (opaque != opaque) {
            int i = opaque;
        }
        String s = limitsData;
        int i = s.length() / 4;
        limits = new int[i];
        for (int j = 0; j < i; j++)
            limits[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);

    }

    /**
     * Unlike setup, this never replaces the callback, so a later submit goes to whichever callback
     * setup last stored. The text box is shown only when no screen is active and the new UI flag
     * is set.
     */
    public final void setText(String promptHint) {
        if (opaque != opaque) {
            int i = opaque;
        }
        rightButton.text = StringTable.chatActiveLabel;
        text = promptHint;
        if (GameCanvas2.activeScreen == null) {
            enabled = limits[2] != 0;
            if (GameCanvas2.useNewUi)
                view.showTextBox();
        }
        view.hint = promptHint;
    }

    public final void forward(ScaledGraphics g) {
        if (opaque != opaque) {
            int i = opaque;
        }
        if (enabled)
            view.paint(g);
    }

    /**
     * The first call constructs the controller; every later call returns that same object.
     */
    public static ChatController getInstance() {
        if (opaque != opaque) {
            int i = opaque;
        }
        if (instance == null)
            return instance = new ChatController();
        return instance;
    }

    @Override
    public final void handleCommand(int command, Object arg) {
        if (opaque != opaque) {
            int i = opaque;
        }
        switch (command) {
        // Submits are throttled to one per second. lastActionTime starts at 0, so the first submit
        // passes. If one submit happens at t=5000 ms, a second at t=5600 returns early because 600
        // < 1000, and it does not move lastActionTime. The callback receives the text before the
        // editor is cleared.
        case 8000:
            if (callback != null) {
                long l = System.currentTimeMillis();
                if (l - lastActionTime < 1000L)
                    return;
                lastActionTime = l;
                callback.onSubmit(view.getText(), text);
                view.setText("");
                rightButton.text = StringTable.chatActiveLabel;
            }
            break;

        case 8001:
            view.deleteChar();
            // The editor is disabled and onClose fires only when this delete leaves the text
            // empty. Deleting from a longer text just shortens it.
            if (view.getText().equals("")) {
                enabled = limits[0] != 0;
                if (callback != null) {
                    callback.onClose();
                }
            }
            break;
        }
    }

    /**
     * Fills labelText and limitsData; the static block calls this before initLimits reads
     * limitsData.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int i = opaque;
        }
        labelText = decodeString(new byte[] {});
        limitsData = decodeString(new byte[] {78, 51, -4, -115, -73, 80, 78, 101, -52, 91, 116, -50, 29, -111, -99, 96, -98, -29, 12, 16, -121, 0, 61, 101, -100, 107, -92, 63, -19, 65, -116, -15, -18, -109, 92, 17, -110, 79});
    }
}
