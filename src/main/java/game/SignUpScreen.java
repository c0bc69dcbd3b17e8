/*
 * Runs the login and registration form: two text editors for name and password always take part,
 * and two more, for confirmation and email, are painted, updated and given keys only while
 * extendedForm is true. The static block decodes the string fields and then builds the integer
 * table that every method indexes, so intConstants must exist before the constructor runs. Keys
 * and taps in handleInput move focusIndex and the caret between editors, and onSelect passes key
 * codes to whichever editor shows its caret. Widgets carry command numbers back to onCommand,
 * which runs menus, dialogs and settings. Logging in goes through the server-selection command
 * range into saveCredentials, and registering goes through submitRegistration; both then hand off
 * to Network.
 */
package game;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

public final class SignUpScreen extends MenuScreen implements Listener {
    private static String soundOnKey;
    private static String emailLabel;
    private static String savedNameKey;
    private static String emailHintLabel;
    /**
     * Set to the newest constructed screen and handed out by getInstance, so a second construction
     * replaces the one other code reaches.
     */
    private static SignUpScreen instance;
    private static String versionKey;
    private static String soundKey;
    private static String pendingCountKey;
    private static String registerUrl;
    private static String selectedIndexKey;
    /**
     * Filled once by initConstants from constantsTable; offsets, sizes, key indexes, command ids
     * and booleans written as "entry != 0" all read from it.
     */
    private static int[] intConstants;
    private static String emptyMenuTitle;
    private static String emptyTag;
    private static String logoPath;
    private static String successText;
    private static String noItemsText;
    private static String confirmLabel;
    private static String exitKey;
    private static String retryText;
    private static String serverPrefix;
    private static String savedPasswordKey;
    private static String cancelLabel;
    public static Image logoImage;
    public static boolean enabled;
    /**
     * Packed text that initConstants cuts into four-character groups, one int per group.
     */
    private static String constantsTable;
    private static String rememberKey;
    private static String exitUrl;
    private static int guardValue;

    /**
     * Eased toward targetY by onUpdate and reset to intConstants[0] by onEnter and resetScreen, so
     * the form slides in again on each entry.
     */
    private int animatedY;
    private int targetY;
    /**
     * Chooses between the short login form and the four-field registration form; it decides what
     * render paints, what onUpdate updates and which editors onSelect may feed.
     */
    private boolean extendedForm;
    /**
     * Read by saveCredentials to decide whether the name and password are written to or cleared
     * from the record store; toggled by command 2001 and by taps on the box area.
     */
    private boolean rememberMe;

    /**
     * Index into Strings.tips for the rotating hint text; onUpdate advances it only while it is
     * not negative.
     */
    private int textIndex;
    /**
     * bobPhase, bobSpeed, bobDirection and bobOffset step together in onUpdate, and the stepping
     * stops once bobPhase goes negative.
     */
    private int bobPhase;
    private int bobSpeed;
    private int bobDirection;
    private int bobOffset;
    /**
     * Lines of the current tip after wrapping to the screen width; render draws them in place of
     * the form while a dialog is open.
     */
    private String[] hintLines;
    /**
     * Name typed into the text dialog by command 20041, kept for the confirm (200421) and info
     * (200422) steps that follow.
     */
    private String pendingName;

    private TextEditor nameField;
    private TextEditor passwordField;
    private TextEditor confirmField;
    private TextEditor emailField;

    /**
     * mainMenu fills the left soft-key slot; idleMenu, loadingMenu and busyMenu are switched into
     * the top or right slot by onUpdate depending on touch input, form mode and focus.
     */
    private Widget mainMenu;
    private Widget idleMenu;
    private Widget loadingMenu;
    private Widget busyMenu;

    /**
     * Width shared by all four editors, clamped in the constructor between intConstants[16] and
     * intConstants[17].
     */
    private int fieldWidth;
    /**
     * Running y cursor: each editor after the first adds intConstants[22] to it, so it ends at the
     * email field's position.
     */
    private int fieldY;
    /**
     * Which editor has focus; handleInput tests it against 0 for name, intConstants[4] for
     * password, intConstants[2] for confirm and intConstants[21] for email.
     */
    private int focusIndex;
    static {
        // The order matters: initConstants reads constantsTable, which initStrings sets, and
        // loadImage needs logoPath, also set by initStrings.
        SignUpScreen.initStrings();
        SignUpScreen.initConstants();
        logoImage = MainCanvas.loadImage(SignUpScreen.logoPath);
    }

    public SignUpScreen() {
        super();
        this.extendedForm = SignUpScreen.intConstants[1] != 0;
        this.rememberMe = SignUpScreen.intConstants[1] != 0;
        this.textIndex = SignUpScreen.intConstants[6];
        this.bobSpeed = SignUpScreen.intConstants[2];
        this.bobPhase = SignUpScreen.intConstants[1];
        this.bobOffset = SignUpScreen.intConstants[7];
        this.bobDirection = SignUpScreen.intConstants[4];
        this.pendingName = "";
        SignUpScreen.instance = this;
        this.extendedForm = SignUpScreen.intConstants[1] != 0;
        // Time modulo 9 gives a stage direction from 0 to 8; the two values matching
        // intConstants[8] and intConstants[9] are swapped for intConstants[10]. onEnter and
        // resetScreen later pass this value to loadStage.
        TileMap.directionX = (byte) (System.currentTimeMillis() % 9);
        if (TileMap.directionX == SignUpScreen.intConstants[8] || TileMap.directionX == SignUpScreen.intConstants[9]) {
            TileMap.directionX = (byte) SignUpScreen.intConstants[10];
        }
        World.setActive(SignUpScreen.intConstants[4] != 0);
        World.scrollOffset = SignUpScreen.intConstants[11];
        // Screens taller than intConstants[12] take a different offset for the slide target above
        // the middle of the screen.
        if (MainCanvas.screenHeight > SignUpScreen.intConstants[12]) {
            this.targetY = MainCanvas.halfHeight - SignUpScreen.intConstants[13];
        } else {
            this.targetY = MainCanvas.halfHeight - SignUpScreen.intConstants[14];
        }
        this.animatedY = SignUpScreen.intConstants[0];
        // Field width is the screen width less a margin, then clamped; for example, if the margin
        // were 40 with limits 100 and 200, a 240-wide screen gives 200, capped at 200, and a
        // 120-wide screen gives 80, raised to 100.
        this.fieldWidth = MainCanvas.screenWidth - SignUpScreen.intConstants[15];
        if (this.fieldWidth < SignUpScreen.intConstants[16]) {
            this.fieldWidth = SignUpScreen.intConstants[16];
        }
        if (this.fieldWidth > SignUpScreen.intConstants[17]) {
            this.fieldWidth = SignUpScreen.intConstants[17];
        }
        // The first field sits one item height plus intConstants[8] above the middle, except on
        // screens no taller than intConstants[18], where a fixed y is used.
        this.fieldY = MainCanvas.halfHeight - MenuScreen.itemHeight - SignUpScreen.intConstants[8];
        if (MainCanvas.screenHeight <= SignUpScreen.intConstants[18]) {
            this.fieldY = SignUpScreen.intConstants[19];
        }
        this.nameField = new TextEditor();
        this.nameField.title = Strings.nameHint;
        this.nameField.x = MainCanvas.halfWidth - SignUpScreen.intConstants[19] - SignUpScreen.intConstants[20];
        this.nameField.y = this.fieldY;
        this.nameField.width = this.fieldWidth;
        this.nameField.height = MenuScreen.itemHeight + SignUpScreen.intConstants[2];
        this.nameField.caretShown = SignUpScreen.intConstants[4] != 0;
        this.nameField.setInputMode(SignUpScreen.intConstants[21]);
        // These are static members of TextEditor, so setting them here serves every editor,
        // including those built later.
        TextEditor.midlet = GameMidlet.midlet;
        TextEditor.mainMenu = GameCanvas.instance;
        this.passwordField = new TextEditor();
        this.passwordField.title = Strings.passwordHint;
        this.passwordField.x = MainCanvas.halfWidth - SignUpScreen.intConstants[19] - SignUpScreen.intConstants[20];
        // The compound assignment moves fieldY down by one step before storing it, so password,
        // confirm and email each land one step below the field before.
        this.passwordField.y = this.fieldY += SignUpScreen.intConstants[22];
        this.passwordField.width = this.fieldWidth;
        this.passwordField.height = MenuScreen.itemHeight + SignUpScreen.intConstants[2];
        this.passwordField.caretShown = SignUpScreen.intConstants[1] != 0;
        // The name and email editors take input mode intConstants[21], and the password and
        // confirm editors take intConstants[2].
        this.passwordField.setInputMode(SignUpScreen.intConstants[2]);
        this.confirmField = new TextEditor();
        this.confirmField.title = Strings.confirmHint;
        this.confirmField.x = MainCanvas.halfWidth - SignUpScreen.intConstants[19] - SignUpScreen.intConstants[20];
        this.confirmField.y = this.fieldY += SignUpScreen.intConstants[22];
        this.confirmField.width = this.fieldWidth;
        this.confirmField.height = MenuScreen.itemHeight + SignUpScreen.intConstants[2];
        this.confirmField.caretShown = SignUpScreen.intConstants[1] != 0;
        this.confirmField.setInputMode(SignUpScreen.intConstants[2]);
        this.emailField = new TextEditor();
        this.emailField.title = SignUpScreen.emailLabel;
        this.emailField.x = MainCanvas.halfWidth - SignUpScreen.intConstants[19] - SignUpScreen.intConstants[20];
        this.emailField.y = this.fieldY += SignUpScreen.intConstants[22];
        this.emailField.width = this.fieldWidth;
        this.emailField.height = MenuScreen.itemHeight + SignUpScreen.intConstants[2];
        this.emailField.caretShown = SignUpScreen.intConstants[1] != 0;
        this.emailField.setInputMode(SignUpScreen.intConstants[21]);
        this.rememberMe = SignUpScreen.intConstants[4] != 0;
        // Prefills the name and password from the level-select state unless the stored name begins
        // with serverPrefix, in which case both fields start empty.
        if (LevelSelectScreen.playerName != null) {
            if (LevelSelectScreen.playerName.startsWith(SignUpScreen.serverPrefix)) {
                this.nameField.setText("");
                this.passwordField.setText("");
            } else {
                this.nameField.setText(LevelSelectScreen.playerName);
                this.passwordField.setText(LevelSelectScreen.playerTag);
            }
        }
        this.focusIndex = SignUpScreen.intConstants[1];
        // Each Widget pairs a label with this listener and a command number that comes back
        // through onCommand when it is chosen.
        this.idleMenu = new Widget(Strings.okLabel, this, SignUpScreen.intConstants[23], null);
        this.loadingMenu = new Widget(Strings.rememberUnchecked, this, SignUpScreen.intConstants[24], null);
        this.busyMenu = new Widget(Strings.busyLabel, this, SignUpScreen.intConstants[25], null);
        new Widget(Strings.mainLabel, this, SignUpScreen.intConstants[26], null);
        // The left soft key opens the menu whose command is intConstants[3] in the short form and
        // intConstants[5] in the extended form.
        if (!this.extendedForm) {
            this.mainMenu = new Widget(Strings.mainLabel, this, SignUpScreen.intConstants[3], null);
            super.leftItem = this.mainMenu;
        } else {
            this.mainMenu = new Widget(Strings.extendedLabel, this, SignUpScreen.intConstants[5], null);
            super.leftItem = this.mainMenu;
        }
        // On touch screens, when intConstants[27] is not positive, the OK widget moves to the
        // right slot and the top slot is left empty; otherwise OK goes on top and the name
        // editor's command bar goes on the right.
        if (MainCanvas.touchEnabled && 0 >= SignUpScreen.intConstants[27]) {
            super.topItem = null;
            super.rightItem = this.idleMenu;
            return;
        }
        super.topItem = this.idleMenu;
        super.rightItem = this.nameField.commandBar;
    }

    @Override
    public final void onSelect(final int subIndex) {
        if (this.nameField.caretShown) {
            this.nameField.handleKey(subIndex);
        } else if (this.passwordField.caretShown) {
            this.passwordField.handleKey(subIndex);
        } else if (this.extendedForm && this.confirmField.caretShown) {
            this.confirmField.handleKey(subIndex);
        } else if (this.extendedForm && this.emailField.caretShown) {
            this.emailField.handleKey(subIndex);
        }
        super.onSelect(subIndex);
    }

    /**
     * Sends login details for the name and password, after picking a fresh tip for the wait
     * screen. Its only caller in this class is the server-selection branch of onCommand, once a
     * server has been set.
     */
    private void saveCredentials() {
        // The tip is chosen by animation tick modulo the tip count, so it varies from one attempt
        // to the next.
        this.textIndex = MainCanvas.animTick % Strings.tips.length;
        this.hintLines = BitmapFont.fontSubtitle.wrapLines(Strings.tips[this.textIndex], MainCanvas.screenWidth - SignUpScreen.intConstants[28]);
        // The name is lowercased and trimmed before sending and saving, while the password is only
        // trimmed, so its case is kept.
        final String s = this.nameField.getText().toLowerCase().trim();
        final String s2 = this.passwordField.getText().trim();
        if ((!s.equals("") || !s2.equals("")) && s.equals("")) {
            s2.equals("");
        }
        // An empty name ends the attempt without any feedback; an empty password moves focus and
        // caret to the password field and puts its command bar on the right.
        if (s == null || s2 == null || s.equals("")) {
            return;
        }
        if (s2.equals("")) {
            this.focusIndex = SignUpScreen.intConstants[4];
            this.nameField.caretShown = (SignUpScreen.intConstants[1] != 0);
            this.passwordField.caretShown = (SignUpScreen.intConstants[4] != 0);
            super.rightItem = this.passwordField.commandBar;
            return;
        }
        // The connecting dialog is shown before the link opens and is then replaced by the status
        // text while the login is sent.
        MainCanvas.showDialog(Strings.connectingText);
        MainCanvas.openLink();
        MainCanvas.showDialog(Strings.loginStatusDetail);
        Network.instance().sendLoginDetails(s, s2, SignUpScreen.emptyTag);
        // With remember-me on, the flag, name and password are written to the store; with it off,
        // the flag is written with intConstants[2] and both strings are overwritten with empty
        // ones rather than deleted.
        if (this.rememberMe) {
            RMS.saveRMSInt(SignUpScreen.rememberKey, SignUpScreen.intConstants[4]);
            RMS.saveRMSString(SignUpScreen.savedNameKey, s);
            RMS.saveRMSString(SignUpScreen.savedPasswordKey, s2);
        } else {
            RMS.saveRMSInt(SignUpScreen.rememberKey, SignUpScreen.intConstants[2]);
            RMS.saveRMSString(SignUpScreen.savedNameKey, "");
            RMS.saveRMSString(SignUpScreen.savedPasswordKey, "");
        }
        this.focusIndex = SignUpScreen.intConstants[1];
    }

    /**
     * Turns a byte array into a string. The last two bytes hold a checksum and the rest is the
     * payload; each payload byte is XORed with a mask built from its position and a key byte, and
     * then a second key byte is subtracted.
     */
    private static String decodeString(final byte[] array) {
        if (guardValue != guardValue) {
            int check = guardValue;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] xorKey = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte) ((((array[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (xorKey[(i * 7 + 3) & 0xF] & 0xFF)) - (xorKey[i & 0xF] & 0xFF)) & 0xFF);
        }
        int n2 = 0;
        // Checksum is a rolling hash, n2 = n2 * 31 + byte, kept to 16 bits; for payload bytes 1
        // and 2 it is (0 * 31 + 1) * 31 + 2 = 33.
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian in the two trailing bytes; if it does not match, an
        // empty string is returned instead of failing.
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            // A UTF-8 decoding error also yields an empty string, so callers never get null from
            // this method.
            return new String(array2, 0, n, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Does what onEnter does but forces the extended form and titles the left widget with
     * emptyMenuTitle; it does not touch the stored version key or World.entries.
     */
    public final void resetScreen(final boolean b) {
        this.extendedForm = (SignUpScreen.intConstants[4] != 0);
        this.animatedY = SignUpScreen.intConstants[0];
        World.viewHeight = MainCanvas.screenHeight;
        // When the current stage id equals intConstants[2], stage intConstants[1] is loaded;
        // otherwise the direction picked at construction is used.
        if (MainCanvas.stageId == SignUpScreen.intConstants[2]) {
            MainCanvas.loadStage(SignUpScreen.intConstants[1]);
        } else {
            MainCanvas.loadStage(TileMap.directionX);
        }
        super.onEnter();
        if (World.overlay != null) {
            World.overlay = null;
        }
        // A fresh ItemListView replaces the list only when one already exists, so a null list
        // stays null.
        if (MainCanvas.itemList != null) {
            MainCanvas.itemList = new ItemListView();
        }
        MainCanvas.soundOn = (SignUpScreen.intConstants[1] != 0);
        super.leftItem = (this.mainMenu = new Widget(SignUpScreen.emptyMenuTitle, this, SignUpScreen.intConstants[5], null));
    }

    @Override
    public final void onExit() {
        super.onExit();
    }

    @Override
    public final void handleInput() {
        // Two held-key slots step focusIndex back or forward by intConstants[4], wrapping past 0
        // to intConstants[21] and past intConstants[21] back to intConstants[1].
        if (MainCanvas.keyHeld[SignUpScreen.intConstants[2]]) {
            this.focusIndex -= SignUpScreen.intConstants[4];
            if (this.focusIndex < 0) {
                this.focusIndex = SignUpScreen.intConstants[21];
            }
        } else if (MainCanvas.keyHeld[SignUpScreen.intConstants[40]]) {
            this.focusIndex += SignUpScreen.intConstants[4];
            if (this.focusIndex > SignUpScreen.intConstants[21]) {
                this.focusIndex = SignUpScreen.intConstants[1];
            }
        }
        // Held keys are cleared right after a step, so a held key moves focus once per press
        // rather than on every frame. The carets are then set to match the new focus.
        if (MainCanvas.keyHeld[SignUpScreen.intConstants[2]] || MainCanvas.keyHeld[SignUpScreen.intConstants[40]]) {
            MainCanvas.clearKeyHeld();
            if (this.focusIndex == SignUpScreen.intConstants[4]) {
                this.nameField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.passwordField.caretShown = (SignUpScreen.intConstants[4] != 0);
                this.confirmField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.emailField.caretShown = (SignUpScreen.intConstants[1] != 0);
                super.rightItem = this.passwordField.commandBar;
            } else if (this.focusIndex == 0) {
                this.nameField.caretShown = (SignUpScreen.intConstants[4] != 0);
                this.passwordField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.confirmField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.emailField.caretShown = (SignUpScreen.intConstants[1] != 0);
                super.rightItem = this.nameField.commandBar;
            } else {
                this.nameField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.passwordField.caretShown = (SignUpScreen.intConstants[1] != 0);
                if (this.extendedForm) {
                    if (this.focusIndex == SignUpScreen.intConstants[2]) {
                        this.confirmField.caretShown = (SignUpScreen.intConstants[4] != 0);
                        this.emailField.caretShown = (SignUpScreen.intConstants[1] != 0);
                        super.rightItem = this.confirmField.commandBar;
                    } else if (this.focusIndex == SignUpScreen.intConstants[21]) {
                        this.emailField.caretShown = (SignUpScreen.intConstants[4] != 0);
                        this.confirmField.caretShown = (SignUpScreen.intConstants[1] != 0);
                        super.rightItem = this.emailField.commandBar;
                    }
                }
            }
        }
        // A tap updates focusIndex alone, using each editor's x, y, width and height as its hit
        // box.
        if (MainCanvas.pointerTapped) {
            if (MainCanvas.isPointerInRect(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height)) {
                this.focusIndex = SignUpScreen.intConstants[1];
            } else if (MainCanvas.isPointerInRect(this.passwordField.x, this.passwordField.y, this.passwordField.width, this.passwordField.height)) {
                this.focusIndex = SignUpScreen.intConstants[4];
            } else {
                if (this.extendedForm) {
                    if (MainCanvas.isPointerInRect(this.confirmField.x, this.confirmField.y, this.confirmField.width, this.confirmField.height)) {
                        this.focusIndex = SignUpScreen.intConstants[2];
                    } else if (MainCanvas.isPointerInRect(this.emailField.x, this.emailField.y, this.emailField.width, this.emailField.height)) {
                        this.focusIndex = SignUpScreen.intConstants[21];
                    }
                } else if (MainCanvas.isPointerInRect(this.nameField.x - SignUpScreen.intConstants[19], MainCanvas.halfHeight + SignUpScreen.intConstants[28], SignUpScreen.intConstants[13], SignUpScreen.intConstants[19])) {
                    // tapping the remember-me box toggles it
                    this.rememberMe = !this.rememberMe ? (SignUpScreen.intConstants[4] & 1) != 0 : (SignUpScreen.intConstants[1] & 1) != 0;
                }
                // Any tap that misses both the name and password fields leaves focusIndex at
                // intConstants[2].
                this.focusIndex = SignUpScreen.intConstants[2];
            }
        }
        // The base class handles soft keys first; the held keys are then cleared again, so nothing
        // carries over to the next frame.
        super.handleInput();
        MainCanvas.clearKeyHeld();
    }

    /**
     * Sets the live sound flag and stores it as intConstants[4] for on or intConstants[2] for off.
     */
    private static void saveSoundOption(final boolean soundOn) {
        MainCanvas.soundOn = soundOn;
        RMS.saveRMSInt(SignUpScreen.soundOnKey, soundOn ? SignUpScreen.intConstants[4] : SignUpScreen.intConstants[2]);
    }

    @Override
    public final void onCommand(final int command, final Object o) {
        switch (command) {
            case 1002: {
                // Switches to the registration form with the name field focused, and gives the
                // left slot a widget that sends intConstants[41].
                this.extendedForm = (SignUpScreen.intConstants[4] != 0);
                this.confirmField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.emailField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.passwordField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.nameField.caretShown = (SignUpScreen.intConstants[4] != 0);
                super.rightItem = this.nameField.commandBar;
                super.leftItem = new Widget(Strings.extendedLabel, this, SignUpScreen.intConstants[41], null);
                return;
            }
            case 1004: {
                // Builds the soft-key menu. Keypad devices get Continue when the stored count
                // equals intConstants[4], and Start otherwise; Options is always added, and Quit
                // only while this screen is the current scene.
                final SynchronizedVector synchronizedVector = new SynchronizedVector();
                final int loadRMSInt = RMS.loadRMSInt(SignUpScreen.pendingCountKey);
                if (!MainCanvas.touchEnabled) {
                    if (loadRMSInt == SignUpScreen.intConstants[4]) {
                        synchronizedVector.addElement(new Widget(Strings.continueLabel, this, SignUpScreen.intConstants[42], null));
                    } else {
                        synchronizedVector.addElement(new Widget(Strings.startLabel, this, SignUpScreen.intConstants[43], null));
                    }
                }
                synchronizedVector.addElement(new Widget(Strings.optionsLabel, this, SignUpScreen.intConstants[44], null));
                if (MainCanvas.currentScene == this) {
                    synchronizedVector.addElement(new Widget(Strings.quitLabel, this, SignUpScreen.intConstants[45], null));
                }
                MainCanvas.itemList.setItems(synchronizedVector);
                return;
            }
            case 1006: {
                final Widget widget = new Widget(Strings.yesLabel, this, SignUpScreen.intConstants[48], null);
                // The back widget is tied to MainCanvas rather than this screen, so its command is
                // handled there.
                final Widget widget2 = new Widget(Strings.backLabel, MainCanvas.getInstance(), SignUpScreen.intConstants[49], null);
                MainCanvas.showDialogWithActions(Strings.promptTitle, widget, widget2);
                return;
            }
            case 1005: {
                final Widget widget3 = new Widget(SignUpScreen.confirmLabel, this, SignUpScreen.intConstants[46], null);
                final Widget widget4 = new Widget(SignUpScreen.cancelLabel, this, SignUpScreen.intConstants[47], null);
                MainCanvas.showDialogWithActions(Strings.confirmTitle, widget3, widget4);
                return;
            }
            case 10061: {
                // Stores the exit marker before notifyDestroyed, because the MIDlet ends at that
                // call.
                MainCanvas.clearInputFields();
                RMS.saveRMSInt(SignUpScreen.exitKey, SignUpScreen.intConstants[6]);
                GameMidlet.midlet.notifyDestroyed();
                return;
            }
            case 10021: {
                // Returns to the short login form with focus on name and restores the original
                // left-slot widget.
                this.extendedForm = (SignUpScreen.intConstants[1] != 0);
                this.confirmField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.passwordField.caretShown = (SignUpScreen.intConstants[1] != 0);
                this.nameField.caretShown = (SignUpScreen.intConstants[4] != 0);
                super.rightItem = this.nameField.commandBar;
                super.leftItem = this.mainMenu;
                return;
            }
            case 10041: {
                // The two choices store intConstants[1] or intConstants[4] under pendingCountKey,
                // which command 1004 reads to pick Continue or Start.
                RMS.saveRMSInt(SignUpScreen.pendingCountKey, SignUpScreen.intConstants[1]);
                MainCanvas.showDialogWithData(Strings.savedNotice, SignUpScreen.intConstants[54], null);
                return;
            }
            case 10042: {
                RMS.saveRMSInt(SignUpScreen.pendingCountKey, SignUpScreen.intConstants[4]);
                MainCanvas.showDialogWithData(Strings.savedNotice, SignUpScreen.intConstants[54], null);
                return;
            }
            case 10051: {
                // Music on and off are stored under soundKey, separate from the sound flag that
                // saveSoundOption stores.
                RMS.saveRMSInt(SignUpScreen.soundKey, SignUpScreen.intConstants[4]);
                World.musicOn = (SignUpScreen.intConstants[4] != 0);
                return;
            }
            case 10052: {
                RMS.saveRMSInt(SignUpScreen.soundKey, SignUpScreen.intConstants[2]);
                World.musicOn = (SignUpScreen.intConstants[1] != 0);
                return;
            }
            case 1003: {
                try {
                    // Hands the registration address to the device via platformRequest; a
                    // ConnectionNotFoundException is only printed, so the screen stays as it is.
                    GameMidlet.midlet.platformRequest(SignUpScreen.registerUrl);
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 1009: {
                RMS.clearRMS();
                return;
            }
            case 2000: {
                // The typed name and password are copied to the level-select screen only when both
                // are non-empty; the level-select screen is entered either way.
                if (!this.nameField.getText().equals("") && !this.passwordField.getText().equals("")) {
                    LevelSelectScreen.pendingName = this.nameField.getText();
                    LevelSelectScreen.pendingTag = this.passwordField.getText();
                }
                MainCanvas.levelSelect.onEnter();
                return;
            }
            case 2001: {
                // Toggles remember-me; the flag is only read when saveCredentials runs.
                if (this.rememberMe) {
                    this.rememberMe = (SignUpScreen.intConstants[1] != 0);
                } else {
                    this.rememberMe = (SignUpScreen.intConstants[4] != 0);
                }
                return;
            }
            case 2004: {
                MainCanvas.textDialog2.open(Strings.inputPrompt, new Widget(Strings.okLabel, this, SignUpScreen.intConstants[52], null), SignUpScreen.intConstants[1]);
                return;
            }
            case 2003: {
                GameUtil.openUrl(SignUpScreen.exitUrl);
                return;
            }
            case 2005: {
                final Widget widget5 = new Widget(Strings.okLabel, this, SignUpScreen.intConstants[53], null);
                final Widget widget6 = new Widget(Strings.backLabel, MainCanvas.instance, SignUpScreen.intConstants[49], null);
                MainCanvas.showDialogWithActions(SignUpScreen.retryText, widget5, widget6);
                return;
            }
            case 20041: {
                // Reads the name typed into the text dialog; an empty name shows a message and
                // goes no further, and a non-empty one asks for confirmation, leading to command
                // 200421 or 200422.
                this.pendingName = MainCanvas.textDialog2.button.getText().toString();
                MainCanvas.clearInputFields();
                if (this.pendingName.equals("")) {
                    MainCanvas.showInfo(Strings.emptyNameText);
                    return;
                }
                final Widget widget7 = new Widget(Strings.confirmOk, this, SignUpScreen.intConstants[55], null);
                final Widget widget8 = new Widget(Strings.backLabel, this, SignUpScreen.intConstants[56], null);
                MainCanvas.showDialogWithActions(Strings.confirmMessage, widget7, widget8);
                return;
            }
            case 200421: {
                MainCanvas.clearInputFields();
                // Uses the first host when no server host is set yet; with an empty host list the
                // attempt stops with a message before any link is opened.
                final String pendingName = this.pendingName;
                if (ServerList.hosts.length == 0) {
                    MainCanvas.showInfo(SignUpScreen.noItemsText);
                    return;
                }
                if (GameMidlet.serverHost == null || GameMidlet.serverHost.equals("")) {
                    GameMidlet.serverHost = ServerList.hosts[SignUpScreen.intConstants[1]];
                }
                MainCanvas.showDialog(Strings.connectingText);
                MainCanvas.openLink();
                MainCanvas.showDialog(Strings.loginStatusDetail);
                Network.instance().sendStringL(pendingName);
                return;
            }
            case 200422: {
                MainCanvas.showInfo(Strings.joinKey(Strings.joinFormat, this.pendingName));
                return;
            }
            case 20051: {
                World.getInstance().onEnter();
                return;
            }
            case 20052: {
                GameUtil.openUrl(SignUpScreen.exitUrl);
                return;
            }
            case 3001: {
                saveSoundOption(SignUpScreen.intConstants[4] != 0);
                MainCanvas.clearInputFields();
                return;
            }
            case 3000: {
                saveSoundOption(SignUpScreen.intConstants[1] != 0);
                MainCanvas.clearInputFields();
                return;
            }
            case 2002: {
                // Validation runs in a fixed order and stops at the first failure: empty name, a
                // character TextEditor rejects, empty password, empty confirmation, a name shorter
                // than intConstants[8], then a password that does not match its confirmation.
                if (this.nameField.getText().equals("")) {
                    MainCanvas.showInfo(Strings.emptyNameText);
                    break;
                }
                final char[] charArray = this.nameField.getText().toCharArray();
                for (int i = SignUpScreen.intConstants[1]; i < charArray.length; ++i) {
                    if (!TextEditor.isInputChar(charArray[i])) {
                        MainCanvas.showInfo(Strings.invalidNameText);
                        return;
                    }
                }
                if (this.passwordField.getText().equals("")) {
                    MainCanvas.showInfo(Strings.emptyPasswordText);
                    break;
                }
                if (this.confirmField.getText().equals("")) {
                    MainCanvas.showInfo(Strings.emptyConfirmText);
                    break;
                }
                this.confirmField.getText().equals("");
                if (this.nameField.getText().length() < SignUpScreen.intConstants[8]) {
                    MainCanvas.showInfo(Strings.shortNameText);
                    break;
                }
                if (!this.passwordField.getText().equals(this.confirmField.getText())) {
                    MainCanvas.showInfo(Strings.mismatchText);
                    break;
                }
                // With an email filled in, the dialog text is built from two dialog words around
                // the name and shown through MainCanvas.dialogs with a yes widget; without one,
                // the success dialog offers the registerOk widget.
                if (!this.emailField.getText().equals("")) {
                    MainCanvas.dialogs.show(Strings.dialogWords[SignUpScreen.intConstants[1]] + " " + this.nameField.getText() + ", " + Strings.dialogWords[SignUpScreen.intConstants[4]], new Widget(Strings.yesLabel, this, SignUpScreen.intConstants[50], null), null, new Widget(Strings.backLabel, MainCanvas.instance, SignUpScreen.intConstants[49], null));
                    MainCanvas.activeDialog = MainCanvas.dialogs;
                    return;
                }
                MainCanvas.showDialogWithActions(SignUpScreen.successText, new Widget(Strings.registerOk, this, SignUpScreen.intConstants[51], null), new Widget(Strings.backLabel, MainCanvas.instance, SignUpScreen.intConstants[49], null));
                break;
            }
            case 4000: {
                // Commands 4000 and 4001 both register with the current name; 4000 returns, while
                // 4001 breaks and so reaches the range check.
                this.submitRegistration(this.nameField.getText());
                return;
            }
            case 4001: {
                this.submitRegistration(this.nameField.getText());
                break;
            }
        }
        // Commands in the range starting at intConstants[57] pick a server through
        // ServerList.order. If that base were 100 and order were {2, 0, 1}, command 101 gives n =
        // order[1] = 0, so host, port and priority all come from index 0, and the login is then
        // sent.
        if (command >= SignUpScreen.intConstants[57] && command < SignUpScreen.intConstants[57] + ServerList.order.length) {
            final int n = ServerList.order[command - SignUpScreen.intConstants[57]];
            // The item list is switched off here before the host, port and priority are replaced.
            MainCanvas.itemList.active = (SignUpScreen.intConstants[1] != 0);
            GameMidlet.serverHost = ServerList.hosts[n];
            GameMidlet.serverPort = ServerList.ports[n];
            GameMidlet.serverPriority = ServerList.priorities[n];
            // The entry ServerList.order[n] is what gets stored under selectedIndexKey.
            RMS.saveRMSInt(SignUpScreen.selectedIndexKey, ServerList.order[n]);
            this.saveCredentials();
        }
    }

    /**
     * Builds one int from every four characters of constantsTable, high character first; the
     * characters 0, 0, 1, 2 give (1 << 8) | 2 = 258. Characters left over past a multiple of four
     * are dropped.
     */
    private static void initConstants() {
        if (guardValue != guardValue) {
            int check = guardValue;
        }
        final String constantsTable = SignUpScreen.constantsTable;
        final int n = constantsTable.length() / 4;
        SignUpScreen.intConstants = new int[n];
        for (int i = 0; i < n; ++i) {
            SignUpScreen.intConstants[i] = ((constantsTable.charAt(i * 4) << 24) | (constantsTable.charAt(i * 4 + 1) << 16) | (constantsTable.charAt(i * 4 + 2) << 8) | constantsTable.charAt(i * 4 + 3));
        }
    }

    public static SignUpScreen getInstance() {
        return SignUpScreen.instance;
    }

    @Override
    public final void onEnter() {
        // The version key is written only when it is missing, so the generated code survives later
        // entries to this screen.
        if (RMS.loadRMSString(SignUpScreen.versionKey) == null) {
            RMS.saveRMSString(SignUpScreen.versionKey, LevelSelectScreen.generateCode());
        }
        // Resets the slide position and the short-form mode so that each entry starts from the
        // login view.
        this.animatedY = SignUpScreen.intConstants[0];
        this.extendedForm = (SignUpScreen.intConstants[1] != 0);
        World.viewHeight = MainCanvas.screenHeight;
        if (MainCanvas.stageId == SignUpScreen.intConstants[2]) {
            MainCanvas.loadStage(SignUpScreen.intConstants[1]);
        } else {
            MainCanvas.loadStage(TileMap.directionX);
        }
        super.onEnter();
        if (World.overlay != null) {
            World.overlay = null;
        }
        if (MainCanvas.itemList != null) {
            MainCanvas.itemList = new ItemListView();
        }
        MainCanvas.soundOn = (SignUpScreen.intConstants[1] != 0);
        super.leftItem = (this.mainMenu = new Widget(Strings.mainLabel, this, SignUpScreen.intConstants[3], null));
        // Clears the world's entries on each entry; resetScreen does not do this.
        World.entries.removeAllElements();
    }

    /**
     * Registers an account: it makes sure a server host is set, opens the link, sends the login
     * message and then the name, password and email in that order.
     */
    private void submitRegistration(final String s) {
        // With no hosts known, the attempt stops with a message before any dialog or link is
        // opened.
        if (ServerList.hosts.length == 0) {
            MainCanvas.showInfo(SignUpScreen.noItemsText);
            return;
        }
        if (GameMidlet.serverHost == null || GameMidlet.serverHost.equals("")) {
            GameMidlet.serverHost = ServerList.hosts[SignUpScreen.intConstants[1]];
        }
        MainCanvas.showDialog(Strings.connectingText);
        MainCanvas.openLink();
        MainCanvas.showDialog(Strings.registerStatus);
        Network.instance().sendLogin();
        // Password and email are read from the editors here, while the name comes from the
        // argument.
        Network.instance().sendThreeStrings(s, this.passwordField.getText(), this.emailField.getText());
    }

    /**
     * Fills every string field through decodeString; constantsTable has to be filled here before
     * initConstants can split it.
     */
    private static void initStrings() {
        if (guardValue != guardValue) {
            int check = guardValue;
        }
        SignUpScreen.versionKey = decodeString(new byte[0]);
        SignUpScreen.emptyMenuTitle = decodeString(new byte[0]);
        SignUpScreen.emailLabel = decodeString(new byte[0]);
        SignUpScreen.serverPrefix = decodeString(new byte[0]);
        SignUpScreen.soundOnKey = decodeString(new byte[0]);
        SignUpScreen.noItemsText = decodeString(new byte[] { 66, -53, -110, -62, 127, 99, -111, -66, -83, 83, 101, 70, -26, 8, 0, -15, -5, -45, -46, -41, 71, 51, -54, -50, -2, 53, -127, 77, 16, 42, 82, -23, -56, -93, -115, -9, -114, 53, 51, -87, 2, 101 });
        SignUpScreen.emailHintLabel = decodeString(new byte[0]);
        SignUpScreen.emptyTag = decodeString(new byte[0]);
        SignUpScreen.registerUrl = decodeString(new byte[0]);
        SignUpScreen.pendingCountKey = decodeString(new byte[] { 107, -46, 33, 57, 110, -94, -90, 19, 103, 30, 0, -12 });
        SignUpScreen.confirmLabel = decodeString(new byte[0]);
        SignUpScreen.cancelLabel = decodeString(new byte[0]);
        SignUpScreen.successText = decodeString(new byte[0]);
        SignUpScreen.exitUrl = decodeString(new byte[0]);
        SignUpScreen.retryText = decodeString(new byte[0]);
        SignUpScreen.soundKey = decodeString(new byte[0]);
        SignUpScreen.exitKey = decodeString(new byte[0]);
        SignUpScreen.selectedIndexKey = decodeString(new byte[0]);
        SignUpScreen.rememberKey = decodeString(new byte[0]);
        SignUpScreen.savedNameKey = decodeString(new byte[0]);
        SignUpScreen.savedPasswordKey = decodeString(new byte[0]);
        SignUpScreen.logoPath = decodeString(new byte[0]);
        SignUpScreen.constantsTable = decodeString(new byte[] { -62, 98, -99, -79, 25, -36, 113, -11, -16, 115, -24, -67, -108, -126, -89, 1, 47, -13, -95, 101, 123, 83, 102, 11, -81, 67, 56, -65, 49, -107, 86, 22, 30, -58, 57, 85, -3, 96, -43, 30, -47, -34, 9, 64, -100, 98, 71, -93, 112, 83, -56, -62, 74, -13, -58, -21, 76, -29, -104, -51, 96, 50, 55, -13, -126, -21, 24, 50, -100, 115, -10, -69, 48, -16, -88, -3, -44, -32, -25, -61, -17, 113, -31, 98, -84, 19, 96, -42, -32, -125, -8, -13, 4, -110, -41, 19, -13, -61, -72, 82, -121, 99, 86, 27, -35, 83, 8, 93, 81, -94, -121, 122, 114, 3, -120, -126, 5, 112, -9, 43, -128, 42, 5, -93, 68, 114, 126, -10, 19, -93, -40, -13, 28, -125, -74, -5, 88, -13, 104, 61, 43, 2, 39, -125, -110, -17, 40, 34, 108, 102, -26, -117, 32, -46, -72, -19, -28, 20, -3, -45, -33, 3, -66, -120, -68, 35, 22, 1, 16, -109, -56, -124, -76, -30, -57, 17, 15, -45, 72, 79, -52, 115, 70, 97, -64, 99, 24, 85, -124, -78, -34, 84, 63, -29, -79, -117, 28, 67, -99, 1, -80, 51, 53, 32, -22, 66, 103, 70, 82, 0, -24, -30, 33, 81, -2, -53, 96, 22, 38, 106, 36, 18, 62, 76, -97, 67, 30, 20, -114, -29, -42, -118, 30, 115, -120, -35, -27, -28, -28, -29, -49, -35, 71, 2, -116, 125, -78, -85, 0, -127, -122, -58, -60, -11, -7, 118, -96, 35, 93, 96, 25, -27, 54, 123, 2, 83, -44, -14 });
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        // Fills the whole screen with the table colour before drawing the background, so no
        // earlier frame shows through.
        scaledGraphics.setColor(SignUpScreen.intConstants[1]);
        scaledGraphics.fillRect(SignUpScreen.intConstants[1], SignUpScreen.intConstants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.paintBackground(scaledGraphics);
        // Base y for the logo, taken from the name field's position; screens no taller than
        // intConstants[30] push it 5 lower.
        int n = this.nameField.y - SignUpScreen.intConstants[29];
        if (MainCanvas.screenHeight <= SignUpScreen.intConstants[30]) {
            n += 5;
        }
        // The form is drawn only when no dialog is open; while one is open, the wrapped tip lines
        // are drawn in its place.
        if (MainCanvas.activeDialog == null) {
            // The framed panel uses height intConstants[34] in the extended form and
            // intConstants[35] in the short form, so it surrounds the extra fields.
            if (this.extendedForm) {
                Drawing.drawBevelFrame(MainCanvas.halfWidth - SignUpScreen.intConstants[31], this.nameField.y - SignUpScreen.intConstants[32], SignUpScreen.intConstants[33], SignUpScreen.intConstants[34], scaledGraphics);
            } else {
                Drawing.drawBevelFrame(MainCanvas.halfWidth - SignUpScreen.intConstants[31], this.nameField.y - SignUpScreen.intConstants[32], SignUpScreen.intConstants[33], SignUpScreen.intConstants[35], scaledGraphics);
            }
            // The logo is skipped on short screens and when the image failed to load.
            if (MainCanvas.screenHeight > SignUpScreen.intConstants[18] && SignUpScreen.logoImage != null) {
                scaledGraphics.drawImage(SignUpScreen.logoImage, MainCanvas.halfWidth, n - SignUpScreen.intConstants[2], SignUpScreen.intConstants[21]);
            }
            this.nameField.paint(scaledGraphics);
            this.passwordField.paint(scaledGraphics);
            if (this.extendedForm) {
                this.confirmField.paint(scaledGraphics);
                this.emailField.paint(scaledGraphics);
            }
            // Resets the clip to the whole screen after the editors paint, so the hint text and
            // later layers are not cut to the last field's area.
            scaledGraphics.setClip(SignUpScreen.intConstants[1], SignUpScreen.intConstants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
            // Screens wider than intConstants[12] draw each empty field's hint inside the field,
            // with the bold font when that field has the caret and the icon font when it does not.
            if (MainCanvas.screenWidth > SignUpScreen.intConstants[12]) {
                if (this.nameField.getText().equals("")) {
                    if (!this.nameField.caretShown) {
                        BitmapFont.fontIcon.drawString(scaledGraphics, Strings.nameHint, this.nameField.x + SignUpScreen.intConstants[8], this.nameField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                    } else {
                        BitmapFont.fontBoldSmall.drawString(scaledGraphics, Strings.nameHint, this.nameField.x + SignUpScreen.intConstants[8], this.nameField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                    }
                }
                if (this.passwordField.getText().equals("")) {
                    if (!this.passwordField.caretShown) {
                        BitmapFont.fontIcon.drawString(scaledGraphics, Strings.passwordHint, this.passwordField.x + SignUpScreen.intConstants[8], this.passwordField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                    } else {
                        BitmapFont.fontBoldSmall.drawString(scaledGraphics, Strings.passwordHint, this.passwordField.x + SignUpScreen.intConstants[8], this.passwordField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                    }
                }
                if (this.extendedForm) {
                    // An empty confirm field gets a two-part hint: confirmHintLeft at
                    // intConstants[8] and passwordHint further right at intConstants[37].
                    if (this.confirmField.getText().equals("")) {
                        if (!this.confirmField.caretShown) {
                            BitmapFont.fontIcon.drawString(scaledGraphics, Strings.confirmHintLeft, this.confirmField.x + SignUpScreen.intConstants[8], this.confirmField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                            BitmapFont.fontIcon.drawString(scaledGraphics, Strings.passwordHint, this.confirmField.x + SignUpScreen.intConstants[37], this.confirmField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                        } else {
                            BitmapFont.fontBoldSmall.drawString(scaledGraphics, Strings.confirmHintLeft, this.confirmField.x + SignUpScreen.intConstants[8], this.confirmField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                            BitmapFont.fontBoldSmall.drawString(scaledGraphics, Strings.passwordHint, this.confirmField.x + SignUpScreen.intConstants[37], this.confirmField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                        }
                    }
                    if (this.emailField.getText().equals("")) {
                        if (!this.emailField.caretShown) {
                            BitmapFont.fontIcon.drawString(scaledGraphics, SignUpScreen.emailHintLabel, this.emailField.x + SignUpScreen.intConstants[8], this.emailField.y + SignUpScreen.intConstants[8], SignUpScreen.intConstants[1]);
                        } else {
                            BitmapFont.fontBoldSmall.drawString(scaledGraphics, SignUpScreen.emailHintLabel, this.emailField.x + SignUpScreen.intConstants[8], this.emailField.y + SignUpScreen.intConstants[8], SignUpScreen.intConstants[1]);
                        }
                    }
                }
            } else {
                // Narrow screens draw the hints intConstants[22] to the left of the fields in one
                // font; in the extended form the confirm and email labels are drawn whether or not
                // those fields are empty.
                if (this.nameField.getText().equals("")) {
                    BitmapFont.fontIcon.drawString(scaledGraphics, Strings.nameHintNarrow, this.nameField.x - SignUpScreen.intConstants[22], this.nameField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                }
                if (this.passwordField.getText().equals("")) {
                    BitmapFont.fontIcon.drawString(scaledGraphics, Strings.passwordHintNarrow, this.passwordField.x - SignUpScreen.intConstants[22], this.passwordField.y + SignUpScreen.intConstants[36], SignUpScreen.intConstants[1]);
                }
                if (this.extendedForm) {
                    BitmapFont.fontIcon.drawString(scaledGraphics, Strings.confirmHintNarrow, this.confirmField.x - SignUpScreen.intConstants[22], this.confirmField.y - SignUpScreen.intConstants[4], SignUpScreen.intConstants[1]);
                    BitmapFont.fontIcon.drawString(scaledGraphics, Strings.passwordHintNarrow, this.confirmField.x - SignUpScreen.intConstants[22], this.confirmField.y + SignUpScreen.intConstants[38], SignUpScreen.intConstants[1]);
                    BitmapFont.fontIcon.drawString(scaledGraphics, SignUpScreen.emailHintLabel, this.emailField.x - SignUpScreen.intConstants[22], this.emailField.y + SignUpScreen.intConstants[8], SignUpScreen.intConstants[1]);
                }
            }
        } else if (this.hintLines != null) {
            // Tip lines are stacked intConstants[39] apart, starting just above the name field and
            // placed by screenWidth / intConstants[2].
            for (int i = SignUpScreen.intConstants[1]; i < this.hintLines.length; ++i) {
                BitmapFont.fontSubtitle.drawStringWithShadow(scaledGraphics, this.hintLines[i], MainCanvas.screenWidth / SignUpScreen.intConstants[2], this.nameField.y - SignUpScreen.intConstants[32] + i * SignUpScreen.intConstants[39], SignUpScreen.intConstants[2], BitmapFont.fontBoldSmall);
            }
        }
        final String emptyTag = SignUpScreen.emptyTag;
        // emptyTag is drawn near the top-right corner on every frame, and the base class then
        // paints its items over the screen.
        BitmapFont.fontBoldSmall.drawString(scaledGraphics, emptyTag, MainCanvas.screenWidth - SignUpScreen.intConstants[8], SignUpScreen.intConstants[8], SignUpScreen.intConstants[4]);
        super.render(scaledGraphics);
    }

    @Override
    public final void onUpdate() {
        // The background scroll moves intConstants[4] each frame and jumps back to
        // intConstants[11] once it passes screenWidth * intConstants[21] + intConstants[11].
        if ((World.scrollOffset += SignUpScreen.intConstants[4]) > MainCanvas.screenWidth * SignUpScreen.intConstants[21] + SignUpScreen.intConstants[11]) {
            World.scrollOffset = SignUpScreen.intConstants[11];
        }
        // Editors get their per-frame update only while they are shown, so confirm and email stay
        // idle in the short form.
        this.nameField.update();
        this.passwordField.update();
        if (this.extendedForm) {
            this.confirmField.update();
            this.emailField.update();
        }
        if (this.targetY != this.animatedY) {
            // Each frame moves animatedY by the remaining distance shifted right by
            // intConstants[4]. Arithmetic shift rounds toward negative infinity: with a shift of 1
            // and a distance of 80 the steps are 40, 20, 10 and so on, and a distance of 1 shifts
            // to 0, while a distance of -1 stays -1.
            this.animatedY += this.targetY - this.animatedY >> SignUpScreen.intConstants[4];
        }
        // Touch screens keep the top slot empty and put busyMenu (extended form) or idleMenu
        // (short form) on the right. Keypad screens use the top slot, showing the remember-me
        // widget with its checked or unchecked label when focus is on intConstants[2] in the short
        // form.
        if (MainCanvas.touchEnabled) {
            super.topItem = null;
            if (this.extendedForm) {
                super.rightItem = this.busyMenu;
            } else {
                super.rightItem = this.idleMenu;
            }
        } else if (this.extendedForm) {
            super.topItem = this.busyMenu;
        } else if (this.focusIndex == SignUpScreen.intConstants[2]) {
            super.topItem = this.loadingMenu;
            if (this.rememberMe) {
                super.topItem.text = Strings.rememberChecked;
            } else {
                super.topItem.text = Strings.rememberUnchecked;
            }
        } else {
            super.topItem = this.idleMenu;
        }
        // The bob stepping runs while bobPhase is not negative. Each frame the offset moves by
        // direction times phase and the phase by direction times speed; the direction flips when
        // the phase reaches zero or below, and a positive offset flips it again and lowers the
        // phase by intConstants[2] times the speed.
        if (this.bobPhase >= 0) {
            this.bobOffset += this.bobDirection * this.bobPhase;
            this.bobPhase += this.bobDirection * this.bobSpeed;
            if (this.bobPhase <= 0) {
                this.bobDirection = -this.bobDirection;
            }
            if (this.bobOffset > 0) {
                this.bobDirection = -this.bobDirection;
                this.bobPhase -= SignUpScreen.intConstants[2] * this.bobSpeed;
            }
        }
        // Every intConstants[11] ticks the tip advances and wraps to intConstants[1] after the
        // last one, and is then rewrapped to the screen width less intConstants[28].
        if (this.textIndex >= 0 && MainCanvas.animTick % SignUpScreen.intConstants[11] == 0) {
            this.textIndex += SignUpScreen.intConstants[4];
            if (this.textIndex >= Strings.tips.length) {
                this.textIndex = SignUpScreen.intConstants[1];
            }
            this.hintLines = BitmapFont.fontSubtitle.wrapLines(Strings.tips[this.textIndex], MainCanvas.screenWidth - SignUpScreen.intConstants[28]);
        }
    }
}
