/*
 * Runs the login and registration screen. The constructor lays out four TextEditor fields and the
 * soft-key Widgets. handleKey and handleKeys route input to whichever field selectedIndex has
 * focused, update animates and rotates tips each frame, and render paints the fields, their
 * placeholder labels or the wrapped tip lines. Most Widgets built here name this object as
 * handler, so choices return through onCommand, which validates input, opens dialogs, persists
 * settings through RMS and starts requests through PacketSender. The static initializer must
 * finish first, because every layout value and command id is read from intTable, which is unpacked
 * from a decoded string when the class loads.
 */
package app.strings;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends Screen implements CommandHandler
{
    private TextEditor nameField;
    private TextEditor passwordField;
    private TextEditor confirmField;
    private TextEditor extraField;
    /**
     * Row index of the focused input. handleKeys moves it and maps it to field focus, and the
     * touch code and submitLogin also set it.
     */
    private int selectedIndex;
    /**
     * Resting vertical position, chosen from the screen height in the constructor; update eases
     * currentY toward it.
     */
    private int targetY;
    /**
     * Animated position, set to intTable[0] by the constructor, show and reset, then moved toward
     * targetY by update.
     */
    private int currentY;
    /**
     * Width shared by all four fields: the screen width minus a margin, clamped between
     * intTable[16] and intTable[17].
     */
    private int fieldWidth;
    /**
     * Loaded once in the static initializer; render checks it for null before drawing.
     */
    public static Image logo;
    public static boolean active;
    /**
     * Running y used while stacking the fields; each field after the name field moves it down by
     * intTable[22].
     */
    private int fieldY;
    /**
     * Set by the constructor, so getInstance returns the most recently built screen, or null
     * before one exists.
     */
    private static MainMenuScreen instance = null;
    /**
     * Index into StringTable.tips; update advances it only while it is zero or more.
     */
    private int tipIndex;
    /**
     * Wrapped lines of the current tip, drawn by render while another screen is active.
     */
    private String[] tipLines;
    /**
     * swayAmplitude, swayStep, swayOffset and swayDirection form a small oscillator that only
     * update steps.
     */
    private int swayAmplitude;
    private int swayStep;
    private int swayOffset;
    private int swayDirection;

    /**
     * Decides whether submitLogin stores the name and password in RMS or blanks them; touch,
     * command 2001 and rememberWidget's label all follow it.
     */
    private boolean rememberMe;
    /**
     * When true, the confirm and extra fields receive keys, ticks and paint.
     */
    private boolean registerMode;
    /**
     * Text captured from the chat form by command 20041, then sent by 200421 or shown by 200422.
     */
    private String pendingChat;
    private Widget loginWidget;
    private Widget rememberWidget;
    private Widget registerWidget;
    /**
     * Right soft key restored by command 10021 when leaving register mode; show, reset and the
     * constructor replace it.
     */
    private Widget startAction;
    private static int guard;

    // Encoded string resources, decoded once when the class is loaded.
    private static String generatedKeyKey, screenTitle, extraLabel, guestPrefix, musicEnabledKey, noServersMessage, extraFieldLabel,
            serverHost, storeUrl, toggleKey, primaryLabel, secondaryLabel, registerDialogText,
            helpUrl, confirmDialogText, optionKey, soundEnabledKey, exitKey, selectedServerKey,
            rememberKey, savedNameKey, savedPasswordKey, logoPath;
    private static String intTableSource;

    // Integer constants unpacked from intTableSource, four chars per value.
    private static int[] intTable;

    /**
     * Order matters: intTableSource must be decoded before initIntTable unpacks it, and the
     * constructor and every method read intTable afterwards.
     */
    static
    {
        MainMenuScreen.generatedKeyKey = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.screenTitle = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.extraLabel = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.guestPrefix = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.musicEnabledKey = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.noServersMessage = MainMenuScreen.decodeString(new byte[] { 66, -53, -110, -62, 127, 99, -111, -66, -83, 83, 101, 70, -26, 8, 0, -15, -5, -45, -46, -41, 71, 51, -54, -50, -2,
                53, -127, 77, 16, 42, 82, -23, -56, -93, -115, -9, -114, 53, 51, -87, 2, 101 });
        MainMenuScreen.extraFieldLabel = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.serverHost = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.storeUrl = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.toggleKey = MainMenuScreen.decodeString(new byte[] { 107, -46, 33, 57, 110, -94, -90, 19, 103, 30, 0, -12 });
        MainMenuScreen.primaryLabel = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.secondaryLabel = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.registerDialogText = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.helpUrl = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.confirmDialogText = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.optionKey = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.exitKey = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.selectedServerKey = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.rememberKey = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.savedNameKey = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.savedPasswordKey = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.logoPath = MainMenuScreen.decodeString(new byte[] {});
        MainMenuScreen.intTableSource = MainMenuScreen.decodeString(
                new byte[] { -62, 98, -99, -79, 25, -36, 113, -11, -16, 115, -24, -67, -108, -126, -89, 1, 47, -13, -95, 101, 123, 83, 102, 11, -81, 67, 56, -65, 49, -107, 86,
                        22, 30, -58, 57, 85, -3, 96, -43, 30, -47, -34, 9, 64, -100, 98, 71, -93, 112, 83, -56, -62, 74, -13, -58, -21, 76, -29, -104, -51, 96, 50, 55, -13,
                        -126, -21, 24, 50, -100, 115, -10, -69, 48, -16, -88, -3, -44, -32, -25, -61, -17, 113, -31, 98, -84, 19, 96, -42, -32, -125, -8, -13, 4, -110, -41,
                        19, -13, -61, -72, 82, -121, 99, 86, 27, -35, 83, 8, 93, 81, -94, -121, 122, 114, 3, -120, -126, 5, 112, -9, 43, -128, 42, 5, -93, 68, 114, 126, -10,
                        19, -93, -40, -13, 28, -125, -74, -5, 88, -13, 104, 61, 43, 2, 39, -125, -110, -17, 40, 34, 108, 102, -26, -117, 32, -46, -72, -19, -28, 20, -3,
                        -45, -33, 3, -66, -120, -68, 35, 22, 1, 16, -109, -56, -124, -76, -30, -57, 17, 15, -45, 72, 79, -52, 115, 70, 97, -64, 99, 24, 85, -124, -78, -34,
                        84, 63, -29, -79, -117, 28, 67, -99, 1, -80, 51, 53, 32, -22, 66, 103, 70, 82, 0, -24, -30, 33, 81, -2, -53, 96, 22, 38, 106, 36, 18, 62, 76, -97,
                        67, 30, 20, -114, -29, -42, -118, 30, 115, -120, -35, -27, -28, -28, -29, -49, -35, 71, 2, -116, 125, -78, -85, 0, -127, -122, -58, -60, -11, -7,
                        118, -96, 35, 93, 96, 25, -27, 54, 123, 2, 83, -44, -14 });
        MainMenuScreen.initIntTable();
        MainMenuScreen.logo = GameCanvas2.loadImage(MainMenuScreen.logoPath);
    }

    /**
     * Builds the layout from the screen size and intTable, restores the name and password from
     * SaveSlotMenu, creates the soft-key Widgets and publishes itself as instance.
     */
    public MainMenuScreen()
    {
        this.tipIndex = MainMenuScreen.intTable[6];
        this.swayStep = MainMenuScreen.intTable[2];
        this.swayAmplitude = MainMenuScreen.intTable[1];
        this.swayOffset = MainMenuScreen.intTable[7];
        this.swayDirection = MainMenuScreen.intTable[4];
        this.rememberMe = MainMenuScreen.intTable[1] != 0;
        this.registerMode = MainMenuScreen.intTable[1] != 0;
        this.pendingChat = "";
        MainMenuScreen.instance = this;
        this.registerMode = MainMenuScreen.intTable[1] != 0;
        // currentTimeMillis modulo 9 gives a level from 0 to 8. A level equal to intTable[8] or
        // intTable[9] is replaced by intTable[10]; any other remainder is kept as is.
        TileMap.difficultyLevel = (byte) (System.currentTimeMillis() % 9L);
        if (TileMap.difficultyLevel == MainMenuScreen.intTable[8] || TileMap.difficultyLevel == MainMenuScreen.intTable[9])
        {
            TileMap.difficultyLevel = (byte) MainMenuScreen.intTable[10];
        }
        GameState.setFlag(MainMenuScreen.intTable[4] != 0);
        GameState.scrollOffset = MainMenuScreen.intTable[11];
        // Screens taller than intTable[12] place the form intTable[13] above the vertical centre;
        // shorter ones use intTable[14].
        if (GameCanvas2.screenHeight > MainMenuScreen.intTable[12])
        {
            this.targetY = GameCanvas2.halfHeight - MainMenuScreen.intTable[13];
        }
        else
        {
            this.targetY = GameCanvas2.halfHeight - MainMenuScreen.intTable[14];
        }
        this.currentY = MainMenuScreen.intTable[0];
        // The margin is subtracted first, then the width is clamped: below intTable[16] it rises
        // to that value, and above intTable[17] it drops to that value.
        this.fieldWidth = GameCanvas2.screenWidth - MainMenuScreen.intTable[15];
        if (this.fieldWidth < MainMenuScreen.intTable[16])
        {
            this.fieldWidth = MainMenuScreen.intTable[16];
        }
        if (this.fieldWidth > MainMenuScreen.intTable[17])
        {
            this.fieldWidth = MainMenuScreen.intTable[17];
        }
        // The name field starts relative to the centre and Screen.menuOriginX. Screens no taller
        // than intTable[18] use the fixed intTable[19] instead.
        this.fieldY = GameCanvas2.halfHeight - Screen.menuOriginX - MainMenuScreen.intTable[8];
        if (GameCanvas2.screenHeight <= MainMenuScreen.intTable[18])
        {
            this.fieldY = MainMenuScreen.intTable[19];
        }
        this.nameField = new TextEditor();
        this.nameField.label = StringTable.nameLabel;
        this.nameField.x = GameCanvas2.halfWidth - MainMenuScreen.intTable[19] - MainMenuScreen.intTable[20];
        this.nameField.y = this.fieldY;
        this.nameField.width = this.fieldWidth;
        // Height follows Screen.menuOriginX plus a constant, so all four fields match.
        this.nameField.height = Screen.menuOriginX + MainMenuScreen.intTable[2];
        this.nameField.focused = MainMenuScreen.intTable[4] != 0;
        // The name and extra fields use input mode intTable[21]; the password and confirm fields
        // use intTable[2].
        this.nameField.setInputMode(MainMenuScreen.intTable[21]);
        // TextEditor keeps the midlet and canvas in static fields, which every editor shares.
        TextEditor.midlet = GameMidlet.instance;
        TextEditor.canvas = GameCanvas.instance;
        this.passwordField = new TextEditor();
        this.passwordField.label = StringTable.passwordLabel;
        this.passwordField.x = GameCanvas2.halfWidth - MainMenuScreen.intTable[19] - MainMenuScreen.intTable[20];
        // Each later field sits intTable[22] below the previous one, so fieldY ends at the extra
        // field's y.
        this.fieldY += MainMenuScreen.intTable[22];
        this.passwordField.y = this.fieldY;
        this.passwordField.width = this.fieldWidth;
        this.passwordField.height = Screen.menuOriginX + MainMenuScreen.intTable[2];
        this.passwordField.focused = MainMenuScreen.intTable[1] != 0;
        this.passwordField.setInputMode(MainMenuScreen.intTable[2]);
        this.confirmField = new TextEditor();
        this.confirmField.label = StringTable.confirmLabel;
        this.confirmField.x = GameCanvas2.halfWidth - MainMenuScreen.intTable[19] - MainMenuScreen.intTable[20];
        this.fieldY += MainMenuScreen.intTable[22];
        this.confirmField.y = this.fieldY;
        this.confirmField.width = this.fieldWidth;
        this.confirmField.height = Screen.menuOriginX + MainMenuScreen.intTable[2];
        this.confirmField.focused = MainMenuScreen.intTable[1] != 0;
        this.confirmField.setInputMode(MainMenuScreen.intTable[2]);
        this.extraField = new TextEditor();
        this.extraField.label = MainMenuScreen.extraLabel;
        this.extraField.x = GameCanvas2.halfWidth - MainMenuScreen.intTable[19] - MainMenuScreen.intTable[20];
        this.fieldY += MainMenuScreen.intTable[22];
        this.extraField.y = this.fieldY;
        this.extraField.width = this.fieldWidth;
        this.extraField.height = Screen.menuOriginX + MainMenuScreen.intTable[2];
        this.extraField.focused = MainMenuScreen.intTable[1] != 0;
        this.extraField.setInputMode(MainMenuScreen.intTable[21]);
        this.rememberMe = MainMenuScreen.intTable[4] != 0;
        // Restores the last account from SaveSlotMenu. A name starting with guestPrefix leaves
        // both fields empty instead of showing that account.
        if (SaveSlotMenu.playerName != null)
        {
            if (SaveSlotMenu.playerName.startsWith(MainMenuScreen.guestPrefix))
            {
                this.nameField.setText("");
                this.passwordField.setText("");
            }
            else
            {
                this.nameField.setText(SaveSlotMenu.playerName);
                this.passwordField.setText(SaveSlotMenu.playerSave);
            }
        }
        this.selectedIndex = MainMenuScreen.intTable[1];
        this.loginWidget = new Widget(StringTable.loginLabel, this, MainMenuScreen.intTable[23], null);
        this.rememberWidget = new Widget(StringTable.rememberOffLabel, this, MainMenuScreen.intTable[24], null);
        this.registerWidget = new Widget(StringTable.registerLabel, this, MainMenuScreen.intTable[25], null);
        new Widget(StringTable.cancelLabel, this, MainMenuScreen.intTable[26], null);
        // The right soft key and startAction follow registerMode: cancel with id intTable[3] when
        // false, play with intTable[5] when true.
        if (!this.registerMode)
        {
            this.rightCommand = this.startAction = new Widget(StringTable.cancelLabel, this, MainMenuScreen.intTable[3], null);
        }
        else
        {
            this.rightCommand = this.startAction = new Widget(StringTable.playLabel, this, MainMenuScreen.intTable[5], null);
        }
        // With the new UI and intTable[27] at most zero, login becomes the centre key and there is
        // no left key. Otherwise login is the left key and the centre key edits the name.
        if (GameCanvas2.useNewUi && 0 >= MainMenuScreen.intTable[27])
        {
            this.leftCommand = null;
            this.centerCommand = this.loginWidget;
        }
        else
        {
            this.leftCommand = this.loginWidget;
            this.centerCommand = this.nameField.editCommand;
        }
    }

    @Override
    public final void handleKey(final int iKey)
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        // Passes the key to the first focused field in the order name, password, confirm, extra;
        // confirm and extra are checked only in register mode.
        if (this.nameField.focused)
        {
            this.nameField.handleKey(iKey);
        }
        else if (this.passwordField.focused)
        {
            this.passwordField.handleKey(iKey);
        }
        else if (this.registerMode && this.confirmField.focused)
        {
            this.confirmField.handleKey(iKey);
        }
        else if (this.registerMode && this.extraField.focused)
        {
            this.extraField.handleKey(iKey);
        }
        // Runs for every key, so soft keys still act while a field is being typed in.
        super.handleKey(iKey);
    }

    /**
     * Checks the name and password and starts a login, or moves focus to the password when only
     * the name is filled. It first picks a fresh tip, so render has tip lines to show while the
     * connection screens are up.
     */
    private void submitLogin()
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        // frameCounter modulo the tip count keeps the index in range; for example, frame 23 with 5
        // tips picks tip 3.
        this.tipIndex = GameCanvas2.frameCounter % StringTable.tips.length;
        this.tipLines = BitmapFont.fontButton.wrapLines(StringTable.tips[this.tipIndex], GameCanvas2.screenWidth - MainMenuScreen.intTable[28]);
        // The name is lowercased and trimmed and the password only trimmed; these trimmed forms
        // are what gets sent and stored.
        final String myname = this.nameField.getText().toLowerCase().trim();
        final String mypass = this.passwordField.getText().trim();
        if ((!myname.equals("") || !mypass.equals("")) && myname.equals(""))
        {
            mypass.equals("");
        }
        // An empty name ends the call with no message.
        if (myname == null || mypass == null || myname.equals(""))
        {
            return;
        }
        // A name with no password selects row intTable[4], focuses the password field and points
        // the centre key at its editor.
        if (mypass.equals(""))
        {
            this.selectedIndex = MainMenuScreen.intTable[4];
            this.nameField.focused = MainMenuScreen.intTable[1] != 0;
            this.passwordField.focused = MainMenuScreen.intTable[4] != 0;
            this.centerCommand = this.passwordField.editCommand;
        }
        else
        {
            // Status messages surround openUrl, then the login goes out with serverHost as the
            // third argument.
            GameCanvas2.showError(StringTable.connectingMessage);
            GameCanvas2.openUrl();
            GameCanvas2.showError(StringTable.waitMessage);
            PacketSender.getInstance().sendLoginInfo(myname, mypass, MainMenuScreen.serverHost);
            // Remember on stores flag intTable[4] and the trimmed credentials. Remember off stores
            // intTable[2] and blanks both saved strings, so older credentials are overwritten.
            if (this.rememberMe)
            {
                RMS.saveRMSInt(MainMenuScreen.rememberKey, MainMenuScreen.intTable[4]);
                RMS.saveRMSString(MainMenuScreen.savedNameKey, myname);
                RMS.saveRMSString(MainMenuScreen.savedPasswordKey, mypass);
            }
            else
            {
                RMS.saveRMSInt(MainMenuScreen.rememberKey, MainMenuScreen.intTable[2]);
                RMS.saveRMSString(MainMenuScreen.savedNameKey, "");
                RMS.saveRMSString(MainMenuScreen.savedPasswordKey, "");
            }
            this.selectedIndex = MainMenuScreen.intTable[1];
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing two-byte checksum does not match.
    private static String decodeString(final byte[] raw)
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        // The last two bytes of raw hold the checksum, so the payload is everything before them.
        final int payloadLength = raw.length - 2;
        final byte[] plain = new byte[payloadLength];
        final byte[] key = new byte[] {};
        for (int i = 0; i < payloadLength; ++i)
        {
            // & binds tighter than ^, so each term is masked to 0..255 before the XORs. The result
            // has a second key byte subtracted and is masked again.
            plain[i] = (byte) (((raw[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int j = 0; j < payloadLength; ++j)
        {
            // Rolling hash over the decoded bytes: multiply by 31, add the byte and keep the low
            // 16 bits. Plain bytes 1 and 2 give 1, then 31 + 2 = 33.
            checksum = checksum * 31 + (plain[j] & 255) & 65535;
        }
        // The stored checksum is big-endian: trailing bytes 0x00 and 0x21 give 33, which matches
        // the example above.
        final int expected = (raw[payloadLength] & 255) << 8 | raw[payloadLength + 1] & 255;
        if (checksum != expected)
        {
            return "";
        }
        try
        {
            return new String(plain, 0, payloadLength, "UTF-8");
        }
        catch (final Exception e)
        {
            return "";
        }
    }

    /**
     * Resets the screen much as show does, but sets registerMode from intTable[4], leaves RMS and
     * the entity list alone, and labels the right key with screenTitle.
     */
    public final void reset(final boolean flag)
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }

        this.registerMode = MainMenuScreen.intTable[4] != 0;
        this.currentY = MainMenuScreen.intTable[0];
        GameState.viewHeight = GameCanvas2.screenHeight;
        // When the current stage equals intTable[2], stage intTable[1] is used; otherwise the
        // stage follows the level picked in the constructor.
        if (GameCanvas2.stageId == MainMenuScreen.intTable[2])
        {
            GameCanvas2.setStage(MainMenuScreen.intTable[1]);
        }
        else
        {
            GameCanvas2.setStage(TileMap.difficultyLevel);
        }
        super.show();
        if (GameState.worldBackground != null)
        {
            GameState.worldBackground = null;
        }
        if (GameCanvas2.actionPanel != null)
        {
            // A fresh MenuList replaces an existing panel; a null panel stays null.
            GameCanvas2.actionPanel = new MenuList();
        }
        // musicOn is set directly here and not stored, unlike setSoundEnabled.
        GameCanvas2.musicOn = (MainMenuScreen.intTable[1] != 0);
        this.rightCommand = this.startAction = new Widget(MainMenuScreen.screenTitle, this, MainMenuScreen.intTable[5], null);
    }

    @Override
    public final void hide()
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        super.hide();
    }

    /**
     * Runs each frame. Direction keys cycle selectedIndex and reassign focus, touches set
     * selectedIndex from the tapped area, and the key array is cleared at the end.
     */
    @Override
    public final void handleKeys()
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        // Key intTable[2] steps back by intTable[4], and going below zero wraps to intTable[21].
        // Key intTable[40] steps forward, and going past intTable[21] wraps to intTable[1].
        if (GameCanvas2.keyDown[MainMenuScreen.intTable[2]])
        {
            this.selectedIndex -= MainMenuScreen.intTable[4];
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = MainMenuScreen.intTable[21];
            }
        }
        else if (GameCanvas2.keyDown[MainMenuScreen.intTable[40]])
        {
            this.selectedIndex += MainMenuScreen.intTable[4];
            if (this.selectedIndex > MainMenuScreen.intTable[21])
            {
                this.selectedIndex = MainMenuScreen.intTable[1];
            }
        }
        // Focus is recomputed only on frames with one of the two direction keys held. The array is
        // reset first so the same press is not applied again next frame.
        if ((GameCanvas2.keyDown[MainMenuScreen.intTable[2]]) || GameCanvas2.keyDown[MainMenuScreen.intTable[40]])
        {
            GameCanvas2.resetKeyArray();
            // Row intTable[4] focuses the password and row 0 the name. Other rows clear both, and
            // in register mode pick confirm for intTable[2] or extra for intTable[21]. Outside
            // register mode, those rows leave confirm and extra focus unchanged.
            if (this.selectedIndex == MainMenuScreen.intTable[4])
            {
                this.nameField.focused = MainMenuScreen.intTable[1] != 0;
                this.passwordField.focused = MainMenuScreen.intTable[4] != 0;
                this.confirmField.focused = MainMenuScreen.intTable[1] != 0;
                this.extraField.focused = MainMenuScreen.intTable[1] != 0;
                this.centerCommand = this.passwordField.editCommand;
            }
            else if (this.selectedIndex == 0)
            {
                this.nameField.focused = MainMenuScreen.intTable[4] != 0;
                this.passwordField.focused = MainMenuScreen.intTable[1] != 0;
                this.confirmField.focused = MainMenuScreen.intTable[1] != 0;
                this.extraField.focused = MainMenuScreen.intTable[1] != 0;
                this.centerCommand = this.nameField.editCommand;
            }
            else
            {
                this.nameField.focused = MainMenuScreen.intTable[1] != 0;
                this.passwordField.focused = MainMenuScreen.intTable[1] != 0;
                if (this.registerMode)
                {
                    if (this.selectedIndex == MainMenuScreen.intTable[2])
                    {
                        this.confirmField.focused = MainMenuScreen.intTable[4] != 0;
                        this.extraField.focused = MainMenuScreen.intTable[1] != 0;
                        this.centerCommand = this.confirmField.editCommand;
                    }
                    else if (this.selectedIndex == MainMenuScreen.intTable[21])
                    {
                        this.extraField.focused = MainMenuScreen.intTable[4] != 0;
                        this.confirmField.focused = MainMenuScreen.intTable[1] != 0;
                        this.centerCommand = this.extraField.editCommand;
                    }
                }
            }
        }
        // Touch changes selectedIndex only; this call does not update the focus flags after a tap.
        if (GameCanvas2.touchActive)
        {
            if (GameCanvas2.isTapInRect(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height))
            {
                this.selectedIndex = MainMenuScreen.intTable[1];
            }
            else if (GameCanvas2.isTapInRect(this.passwordField.x, this.passwordField.y, this.passwordField.width, this.passwordField.height))
            {
                this.selectedIndex = MainMenuScreen.intTable[4];
            }
            else
            {
                // Any touch outside the name and password areas reaches this branch, not only taps
                // on the confirm, extra or remember areas.
                if (this.registerMode)
                {
                    if (GameCanvas2.isTapInRect(this.confirmField.x, this.confirmField.y, this.confirmField.width, this.confirmField.height))
                    {
                        this.selectedIndex = MainMenuScreen.intTable[2];
                    }
                    else if (GameCanvas2.isTapInRect(this.extraField.x, this.extraField.y, this.extraField.width, this.extraField.height))
                    {
                        this.selectedIndex = MainMenuScreen.intTable[21];
                    }
                }
                else if (GameCanvas2.isTapInRect(this.nameField.x - MainMenuScreen.intTable[19], GameCanvas2.halfHeight + MainMenuScreen.intTable[28], MainMenuScreen.intTable[13],
                        MainMenuScreen.intTable[19]))
                {
                    // When rememberMe is false it takes bit 0 of intTable[4]; when true it takes
                    // bit 0 of intTable[1].
                    this.rememberMe = !this.rememberMe ? (MainMenuScreen.intTable[4] & 1) != 0 : (MainMenuScreen.intTable[1] & 1) != 0;
                }
                // This line runs after the inner checks, so its value replaces any index they set
                // in this branch.
                this.selectedIndex = MainMenuScreen.intTable[2];
            }
        }
        // Screen handles soft keys before the key array is cleared for the next frame.
        super.handleKeys();
        GameCanvas2.resetKeyArray();
    }

    /**
     * Applies the sound choice at once and persists it under musicEnabledKey, as intTable[4] for
     * on or intTable[2] for off; commands 3000 and 3001 call it.
     */
    private static void setSoundEnabled(final boolean soundEnabled)
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        GameCanvas2.musicOn = soundEnabled;
        RMS.saveRMSInt(MainMenuScreen.musicEnabledKey, soundEnabled ? MainMenuScreen.intTable[4] : MainMenuScreen.intTable[2]);
    }

    @Override
    public final void onCommand(final int id, final Object data)
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        // Most cases return. Those that break (4001, the empty-field failures of 2002, and
        // default) continue to the server-range test after the switch.
        switch (id)
        {
        // Both 4000 and 4001 send account details with the current name; only 4001 goes on to the
        // server-range test.
        case 4000:
        {
            this.openChat(this.nameField.getText());
            return;
        }
        case 4001:
        {
            this.openChat(this.nameField.getText());
            break;
        }
        case 20041:
        {
            // The chat input is read before clearPendingInputs. Empty text shows emptyNameError;
            // otherwise a dialog offers yes (intTable[55]) and back (intTable[56]).
            this.pendingChat = GameCanvas2.chatForm.inputField.getText().toString();
            GameCanvas2.clearPendingInputs();
            if (this.pendingChat.equals(""))
            {
                GameCanvas2.showMessage(StringTable.emptyNameError);
                return;
            }
            GameCanvas2.showDialog(StringTable.confirmTitle, new Widget(StringTable.yesLabel, this, MainMenuScreen.intTable[55], null),
                    new Widget(StringTable.backLabel, this, MainMenuScreen.intTable[56], null));
            return;
        }
        // Sends the text saved by 20041. With no hosts it shows noServersMessage instead, and with
        // no selected host it falls back to hosts[intTable[1]].
        case 200421:
        {
            GameCanvas2.clearPendingInputs();
            final String pending = this.pendingChat;
            if (LevelData.hosts.length == 0)
            {
                GameCanvas2.showMessage(MainMenuScreen.noServersMessage);
            }
            else
            {
                if (GameMidlet.selectedHost == null || GameMidlet.selectedHost.equals(""))
                {
                    GameMidlet.selectedHost = LevelData.hosts[MainMenuScreen.intTable[1]];
                }
                GameCanvas2.showError(StringTable.connectingMessage);
                GameCanvas2.openUrl();
                GameCanvas2.showError(StringTable.waitMessage);
                PacketSender.getInstance().sendInputText(pending);
            }
            return;
        }
        // Shows the saved text joined to chatPrompt without sending it.
        case 200422:
        {
            GameCanvas2.showMessage(StringTable.join(StringTable.chatPrompt, this.pendingChat));
            return;
        }
        case 3000:
        {
            setSoundEnabled(MainMenuScreen.intTable[1] != 0);
            GameCanvas2.clearPendingInputs();
            return;
        }
        // Passes the typed name and password to SaveSlotMenu only when both are non-empty, then
        // switches to the menu screen in either case.
        case 2000:
        {

            if (!this.nameField.getText().equals("") && !this.passwordField.getText().equals(""))
            {
                SaveSlotMenu.pendingName = this.nameField.getText();
                SaveSlotMenu.pendingSave = this.passwordField.getText();
            }
            GameCanvas2.menuScreen.show();
            return;
        }
        // Toggles rememberMe using intTable[1] and intTable[4] with != 0, not the low-bit test
        // used on touch.
        case 2001:
        {
            if (this.rememberMe)
            {
                this.rememberMe = MainMenuScreen.intTable[1] != 0;
                return;
            }
            this.rememberMe = MainMenuScreen.intTable[4] != 0;
            return;
        }
        case 2003:
        {
            GameMidlet.openLink(MainMenuScreen.helpUrl);
            return;
        }
        case 20052:
        {
            GameMidlet.openLink(MainMenuScreen.helpUrl);
            return;
        }
        // The login choice comes back here as intTable[53]; back goes to GameCanvas2.instance as
        // intTable[49].
        case 2005:
        {
            GameCanvas2.showDialog(MainMenuScreen.confirmDialogText, new Widget(StringTable.loginLabel, this, MainMenuScreen.intTable[53], null),
                    new Widget(StringTable.backLabel, GameCanvas2.instance, MainMenuScreen.intTable[49], null));
            return;
        }
        // Opens the chat form, whose login Widget reports back to this screen as intTable[52].
        case 2004:
        {
            GameCanvas2.chatForm.open(StringTable.chatTitle, new Widget(StringTable.loginLabel, this, MainMenuScreen.intTable[52], null), MainMenuScreen.intTable[1]);
            return;
        }
        // Registration checks, in order: name not empty, every name char passes
        // TextEditor.isWordChar, password and confirm not empty, name at least intTable[8] chars,
        // password equal to confirm. The first failure shows its message and stops. For example,
        // the name "ab" fails the length check whenever intTable[8] exceeds 2, even if the
        // passwords match.
        case 2002:
        {
            if (this.nameField.getText().equals(""))
            {
                GameCanvas2.showMessage(StringTable.emptyNameError);
                break;
            }
            final char[] array = this.nameField.getText().toCharArray();
            for (int n = MainMenuScreen.intTable[1]; n < array.length; ++n)
            {
                if (!TextEditor.isWordChar(array[n]))
                {
                    GameCanvas2.showMessage(StringTable.invalidNameError);
                    return;
                }
            }
            if (this.passwordField.getText().equals(""))
            {
                GameCanvas2.showMessage(StringTable.emptyPasswordError);
                break;
            }
            if (this.confirmField.getText().equals(""))
            {
                GameCanvas2.showMessage(StringTable.emptyConfirmError);
                break;
            }
            if (this.confirmField.getText().equals(""))
            {
            }
            if (this.nameField.getText().length() < MainMenuScreen.intTable[8])
            {
                GameCanvas2.showMessage(StringTable.shortNameError);
                break;
            }
            if (!this.passwordField.getText().equals(this.confirmField.getText()))
            {
                GameCanvas2.showMessage(StringTable.mismatchError);
                break;
            }
            // An empty extra field opens registerDialogText with register (intTable[51]) and back
            // choices instead of the summary.
            if (this.extraField.getText().equals(""))
            {
                GameCanvas2.showDialog(MainMenuScreen.registerDialogText, new Widget(StringTable.registerTitle, this, MainMenuScreen.intTable[51], null),
                        new Widget(StringTable.backLabel, GameCanvas2.instance, MainMenuScreen.intTable[49], null));
                break;
            }
            // Builds the summary from summaryParts[intTable[1]] and summaryParts[intTable[4]]
            // around the name, with ok (intTable[50]) and back (intTable[49]). Making screenStack
            // active switches render over to tip lines.
            GameCanvas2.screenStack.push(StringTable.summaryParts[MainMenuScreen.intTable[1]] + " " + this.nameField.getText() + ", "
                            + StringTable.summaryParts[MainMenuScreen.intTable[4]],
                    new Widget(StringTable.okLabel, this, MainMenuScreen.intTable[50], null), null,
                    new Widget(StringTable.backLabel, GameCanvas2.instance, MainMenuScreen.intTable[49], null));
            GameCanvas2.activeScreen = GameCanvas2.screenStack;
            return;
        }
        // Clears stored data through RMS.clearRMS.
        case 1009:
        {
            RMS.clearRMS();
            return;
        }
        case 1006:
        {
            GameCanvas2.showDialog(StringTable.infoTitle, new Widget(StringTable.okLabel, this, MainMenuScreen.intTable[48], null),
                    new Widget(StringTable.backLabel, GameCanvas2.getInstance(), MainMenuScreen.intTable[49], null));
            return;
        }
        case 1005:
        {
            // Both choices, primaryLabel (intTable[46]) and secondaryLabel (intTable[47]), report
            // back to this screen.
            GameCanvas2.showDialog(StringTable.exitTitle, new Widget(MainMenuScreen.primaryLabel, this, MainMenuScreen.intTable[46], null),
                    new Widget(MainMenuScreen.secondaryLabel, this, MainMenuScreen.intTable[47], null));
            return;
        }
        case 3001:
        {
            setSoundEnabled(MainMenuScreen.intTable[4] != 0);
            GameCanvas2.clearPendingInputs();
            return;
        }
        case 1003:
        {
            // Asks the platform to open storeUrl; a ConnectionNotFoundException is printed and the
            // screen stays as it is.
            try
            {
                GameMidlet.instance.platformRequest(MainMenuScreen.storeUrl);
            }
            catch (final ConnectionNotFoundException e)
            {
                e.printStackTrace();
            }
            return;
        }
        case 1004:
        {
            // Rebuilds the action panel. Outside the new UI it first adds a sound item: the on
            // label when toggleKey holds intTable[4], otherwise the off label. Options follow, and
            // help is added only when this screen is current.
            final SyncVector vector = new SyncVector();
            final int loadRMSInt = RMS.loadRMSInt(MainMenuScreen.toggleKey);
            if (!GameCanvas2.useNewUi)
            {
                if (loadRMSInt == MainMenuScreen.intTable[4])
                {
                    vector.addElement(new Widget(StringTable.soundOnLabel, this, MainMenuScreen.intTable[42], null));
                }
                else
                {
                    vector.addElement(new Widget(StringTable.soundOffLabel, this, MainMenuScreen.intTable[43], null));
                }
            }
            vector.addElement(new Widget(StringTable.optionsLabel, this, MainMenuScreen.intTable[44], null));
            if (GameCanvas2.currentScreen == this)
            {
                vector.addElement(new Widget(StringTable.helpLabel, this, MainMenuScreen.intTable[45], null));
            }
            GameCanvas2.actionPanel.setItems(vector);
            return;
        }
        // Enters register mode with only the name field focused; the right key becomes play with
        // id intTable[41].
        case 1002:
        {
            this.registerMode = MainMenuScreen.intTable[4] != 0;
            this.confirmField.focused = MainMenuScreen.intTable[1] != 0;
            this.extraField.focused = MainMenuScreen.intTable[1] != 0;
            this.passwordField.focused = MainMenuScreen.intTable[1] != 0;
            this.nameField.focused = MainMenuScreen.intTable[4] != 0;
            this.centerCommand = this.nameField.editCommand;
            this.rightCommand = new Widget(StringTable.playLabel, this, MainMenuScreen.intTable[41], null);
            return;
        }
        case 20051:
        {
            GameState.getStatsScreen().show();
            return;
        }
        // Leaves register mode and restores startAction as the right key.
        case 10021:
        {
            this.registerMode = MainMenuScreen.intTable[1] != 0;
            this.confirmField.focused = MainMenuScreen.intTable[1] != 0;
            this.passwordField.focused = MainMenuScreen.intTable[1] != 0;
            this.nameField.focused = MainMenuScreen.intTable[4] != 0;
            this.centerCommand = this.nameField.editCommand;
            this.rightCommand = this.startAction;
            return;
        }
        // 10041 and 10042 store intTable[1] or intTable[4] under toggleKey, the value that case
        // 1004 reads back, and show the same notice.
        case 10041:
        {
            RMS.saveRMSInt(MainMenuScreen.toggleKey, MainMenuScreen.intTable[1]);
            GameCanvas2.showNotice(StringTable.settingChangedNotice, MainMenuScreen.intTable[54], null);
            return;
        }
        case 10042:
        {
            RMS.saveRMSInt(MainMenuScreen.toggleKey, MainMenuScreen.intTable[4]);
            GameCanvas2.showNotice(StringTable.settingChangedNotice, MainMenuScreen.intTable[54], null);
            return;
        }
        // 10051 and 10052 persist optionKey as intTable[4] or intTable[2] and set
        // GameState.optionFlag to match.
        case 10051:
        {
            RMS.saveRMSInt(MainMenuScreen.optionKey, MainMenuScreen.intTable[4]);
            GameState.optionFlag = MainMenuScreen.intTable[4] != 0;
            return;
        }
        case 10052:
        {
            RMS.saveRMSInt(MainMenuScreen.optionKey, MainMenuScreen.intTable[2]);
            GameState.optionFlag = MainMenuScreen.intTable[1] != 0;
            return;
        }
        case 10061:
        {
            GameCanvas2.clearPendingInputs();
            // Stores intTable[6] under exitKey before notifyDestroyed ends the MIDlet.
            RMS.saveRMSInt(MainMenuScreen.exitKey, MainMenuScreen.intTable[6]);
            GameMidlet.instance.notifyDestroyed();
            return;
        }
        default:
            break;
        }
        // Ids starting at intTable[57] pick a server from the server list.
        if (id >= MainMenuScreen.intTable[57] && id < MainMenuScreen.intTable[57] + LevelData.orders.length)
        {
            // The id's offset from intTable[57] indexes LevelData.orders, whose value indexes the
            // hosts, ports and priorities arrays. For example, id intTable[57] + 2 reads
            // orders[2].
            final int intData = LevelData.orders[id - MainMenuScreen.intTable[57]];
            GameCanvas2.actionPanel.visible = (MainMenuScreen.intTable[1] != 0);
            GameMidlet.selectedHost = LevelData.hosts[intData];
            GameMidlet.selectedPort = LevelData.ports[intData];
            GameMidlet.selectedPriority = LevelData.priorities[intData];
            // The saved value is orders[intData], looked up with the server index rather than the
            // id offset.
            RMS.saveRMSInt(MainMenuScreen.selectedServerKey, LevelData.orders[intData]);
            // The login starts as soon as the server is chosen.
            this.submitLogin();
        }
    }

    /**
     * Packs each run of four chars into one int, first char highest. Chars 0, 0, 1, 2 give (1 <<
     * 8) | 2 = 258. A final group shorter than four is dropped by the integer division.
     */
    private static void initIntTable()
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        final String encoded = MainMenuScreen.intTableSource;
        MainMenuScreen.intTable = new int[encoded.length() / 4];
        for (int i = 0; i < MainMenuScreen.intTable.length; ++i)
        {
            MainMenuScreen.intTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    public static MainMenuScreen getInstance()
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        return MainMenuScreen.instance;
    }

    /**
     * Does what reset does, and also stores a key from SaveSlotMenu.generateKey under
     * generatedKeyKey when none exists yet. It sets registerMode from intTable[1], labels the
     * right key cancel (intTable[3]) and empties GameState.entityList.
     */
    @Override
    public final void show()
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        if (RMS.loadRMSString(MainMenuScreen.generatedKeyKey) == null)
        {
            RMS.saveRMSString(MainMenuScreen.generatedKeyKey, SaveSlotMenu.generateKey());
        }
        this.currentY = MainMenuScreen.intTable[0];
        this.registerMode = (MainMenuScreen.intTable[1] != 0);
        GameState.viewHeight = GameCanvas2.screenHeight;
        if (GameCanvas2.stageId == MainMenuScreen.intTable[2])
        {
            GameCanvas2.setStage(MainMenuScreen.intTable[1]);
        }
        else
        {
            GameCanvas2.setStage(TileMap.difficultyLevel);
        }
        super.show();
        if (GameState.worldBackground != null)
        {
            GameState.worldBackground = null;
        }
        if (GameCanvas2.actionPanel != null)
        {
            GameCanvas2.actionPanel = new MenuList();
        }
        GameCanvas2.musicOn = (MainMenuScreen.intTable[1] != 0);
        this.rightCommand = this.startAction = new Widget(StringTable.cancelLabel, this, MainMenuScreen.intTable[3], null);
        GameState.entityList.removeAllElements();
    }

    /**
     * Connects, then sends login details followed by account info built from the given name, the
     * password and the extra field. With no hosts it shows noServersMessage instead.
     */
    private void openChat(final String data)
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        if (LevelData.hosts.length == 0)
        {
            GameCanvas2.showMessage(MainMenuScreen.noServersMessage);
        }
        else
        {
            // A missing or empty selected host falls back to hosts[intTable[1]].
            if (GameMidlet.selectedHost == null || GameMidlet.selectedHost.equals(""))
            {
                GameMidlet.selectedHost = LevelData.hosts[MainMenuScreen.intTable[1]];
            }
            GameCanvas2.showError(StringTable.connectingMessage);
            GameCanvas2.openUrl();
            GameCanvas2.showError(StringTable.hostingMessage);
            PacketSender.getInstance().sendLoginDetails();
            PacketSender.getInstance().sendAccountInfo(data, this.passwordField.getText(), this.extraField.getText());
        }
    }

    /**
     * Fills the screen with colour intTable[1] and draws the scene. With no active screen it draws
     * the frame, logo, fields and labels; with one it draws the tip lines. serverHost goes at the
     * top right.
     */
    @Override
    public final void render(final ScaledGraphics g)
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        g.setColor(MainMenuScreen.intTable[1]);
        g.fillRect(MainMenuScreen.intTable[1], MainMenuScreen.intTable[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
        GameCanvas2.drawScene(g);
        // This local currentY hides the field of the same name and only positions the logo, 5
        // pixels lower on screens no taller than intTable[30].
        int currentY = this.nameField.y - MainMenuScreen.intTable[29];
        if (GameCanvas2.screenHeight <= MainMenuScreen.intTable[30])
        {
            currentY += 5;
        }
        if (GameCanvas2.activeScreen == null)
        {
            // Register mode uses frame height intTable[34]; login uses intTable[35].
            if (this.registerMode)
            {
                FrameRenderer.drawFrame(GameCanvas2.halfWidth - MainMenuScreen.intTable[31], this.nameField.y - MainMenuScreen.intTable[32], MainMenuScreen.intTable[33],
                        MainMenuScreen.intTable[34], g);
            }
            else
            {
                FrameRenderer.drawFrame(GameCanvas2.halfWidth - MainMenuScreen.intTable[31], this.nameField.y - MainMenuScreen.intTable[32], MainMenuScreen.intTable[33],
                        MainMenuScreen.intTable[35], g);
            }
            // The logo is drawn only on screens taller than intTable[18], and only when it loaded.
            if (GameCanvas2.screenHeight > MainMenuScreen.intTable[18] && MainMenuScreen.logo != null)
            {
                g.drawImage(MainMenuScreen.logo, GameCanvas2.halfWidth, currentY - MainMenuScreen.intTable[2], MainMenuScreen.intTable[21]);
            }
            this.nameField.paint(g);
            this.passwordField.paint(g);
            if (this.registerMode)
            {
                this.confirmField.paint(g);
                this.extraField.paint(g);
            }
            g.setClip(MainMenuScreen.intTable[1], MainMenuScreen.intTable[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
            // Screens wider than intTable[12] draw each label inside its empty field, in bold when
            // unfocused and in the status font when focused. Narrow screens draw short labels
            // intTable[22] to the left of the fields.
            if (GameCanvas2.screenWidth > MainMenuScreen.intTable[12])
            {
                if (this.nameField.getText().equals(""))
                {
                    if (!this.nameField.focused)
                    {
                        BitmapFont.fontBold.drawText(g, StringTable.nameLabel, this.nameField.x + MainMenuScreen.intTable[8], this.nameField.y + MainMenuScreen.intTable[36],
                                MainMenuScreen.intTable[1]);
                    }
                    else
                    {
                        BitmapFont.fontStatus.drawText(g, StringTable.nameLabel, this.nameField.x + MainMenuScreen.intTable[8], this.nameField.y + MainMenuScreen.intTable[36],
                                MainMenuScreen.intTable[1]);
                    }
                }
                if (this.passwordField.getText().equals(""))
                {
                    if (!this.passwordField.focused)
                    {
                        BitmapFont.fontBold.drawText(g, StringTable.passwordLabel, this.passwordField.x + MainMenuScreen.intTable[8], this.passwordField.y + MainMenuScreen.intTable[36],
                                MainMenuScreen.intTable[1]);
                    }
                    else
                    {
                        BitmapFont.fontStatus.drawText(g, StringTable.passwordLabel, this.passwordField.x + MainMenuScreen.intTable[8], this.passwordField.y + MainMenuScreen.intTable[36],
                                MainMenuScreen.intTable[1]);
                    }
                }
                if (this.registerMode)
                {
                    if (this.confirmField.getText().equals(""))
                    {
                        if (!this.confirmField.focused)
                        {
                            // The confirm hint is two strings: confirmPrefixLabel, then
                            // passwordLabel offset by intTable[37].
                            BitmapFont.fontBold.drawText(g, StringTable.confirmPrefixLabel, this.confirmField.x + MainMenuScreen.intTable[8], this.confirmField.y + MainMenuScreen.intTable[36],
                                    MainMenuScreen.intTable[1]);
                            BitmapFont.fontBold.drawText(g, StringTable.passwordLabel, this.confirmField.x + MainMenuScreen.intTable[37], this.confirmField.y + MainMenuScreen.intTable[36],
                                    MainMenuScreen.intTable[1]);
                        }
                        else
                        {
                            BitmapFont.fontStatus.drawText(g, StringTable.confirmPrefixLabel, this.confirmField.x + MainMenuScreen.intTable[8], this.confirmField.y + MainMenuScreen.intTable[36],
                                    MainMenuScreen.intTable[1]);
                            BitmapFont.fontStatus.drawText(g, StringTable.passwordLabel, this.confirmField.x + MainMenuScreen.intTable[37], this.confirmField.y + MainMenuScreen.intTable[36],
                                    MainMenuScreen.intTable[1]);
                        }
                    }
                    if (this.extraField.getText().equals(""))
                    {
                        if (!this.extraField.focused)
                        {
                            BitmapFont.fontBold.drawText(g, MainMenuScreen.extraFieldLabel, this.extraField.x + MainMenuScreen.intTable[8], this.extraField.y + MainMenuScreen.intTable[8],
                                    MainMenuScreen.intTable[1]);
                        }
                        else
                        {
                            BitmapFont.fontStatus.drawText(g, MainMenuScreen.extraFieldLabel, this.extraField.x + MainMenuScreen.intTable[8], this.extraField.y + MainMenuScreen.intTable[8],
                                    MainMenuScreen.intTable[1]);
                        }
                    }
                }
            }
            else
            {
                if (this.nameField.getText().equals(""))
                {
                    BitmapFont.fontBold.drawText(g, StringTable.nameLabelShort, this.nameField.x - MainMenuScreen.intTable[22], this.nameField.y + MainMenuScreen.intTable[36],
                            MainMenuScreen.intTable[1]);
                }
                if (this.passwordField.getText().equals(""))
                {
                    BitmapFont.fontBold.drawText(g, StringTable.passwordLabelShort, this.passwordField.x - MainMenuScreen.intTable[22], this.passwordField.y + MainMenuScreen.intTable[36],
                            MainMenuScreen.intTable[1]);
                }
                // On narrow screens the register labels are drawn whether or not those fields hold
                // text.
                if (this.registerMode)
                {
                    BitmapFont.fontBold.drawText(g, StringTable.confirmLabelShort, this.confirmField.x - MainMenuScreen.intTable[22], this.confirmField.y - MainMenuScreen.intTable[4],
                            MainMenuScreen.intTable[1]);
                    BitmapFont.fontBold.drawText(g, StringTable.passwordLabelShort, this.confirmField.x - MainMenuScreen.intTable[22],
                            this.confirmField.y + MainMenuScreen.intTable[38], MainMenuScreen.intTable[1]);
                    BitmapFont.fontBold.drawText(g, MainMenuScreen.extraFieldLabel, this.extraField.x - MainMenuScreen.intTable[22], this.extraField.y + MainMenuScreen.intTable[8],
                            MainMenuScreen.intTable[1]);
                }
            }
        }
        else if (this.tipLines != null)
        {
            // Tip lines are spaced intTable[39] apart, starting at the frame's top edge.
            for (int n = MainMenuScreen.intTable[1]; n < this.tipLines.length; ++n)
            {
                // x is the screen width divided by intTable[2].
                BitmapFont.fontButton.drawTextWithShadow(g, this.tipLines[n], GameCanvas2.screenWidth / MainMenuScreen.intTable[2],
                        this.nameField.y - MainMenuScreen.intTable[32] + n * MainMenuScreen.intTable[39], MainMenuScreen.intTable[2], BitmapFont.fontStatus);
            }
        }
        final String s = MainMenuScreen.serverHost;
        BitmapFont.fontStatus.drawText(g, s, GameCanvas2.screenWidth - MainMenuScreen.intTable[8], MainMenuScreen.intTable[8], MainMenuScreen.intTable[4]);
        // Screen renders last, so its soft keys draw over the form.
        super.render(g);
    }

    /**
     * Per-frame state: scrolls the background, ticks the fields, eases currentY, picks soft keys
     * for the UI style, steps the sway oscillator and rotates tips.
     */
    @Override
    public final void update()
    {
        if (MainMenuScreen.guard != MainMenuScreen.guard)
        {
            final int copy = MainMenuScreen.guard;
        }
        GameState.scrollOffset += MainMenuScreen.intTable[4];
        // scrollOffset wraps back to intTable[11] once it passes screenWidth times intTable[21]
        // plus intTable[11], so it moves within a repeating span.
        if (GameState.scrollOffset > GameCanvas2.screenWidth * MainMenuScreen.intTable[21] + MainMenuScreen.intTable[11])
        {
            GameState.scrollOffset = MainMenuScreen.intTable[11];
        }
        this.nameField.onTick();
        this.passwordField.onTick();
        if (this.registerMode)
        {
            this.confirmField.onTick();
            this.extraField.onTick();
        }
        if (this.targetY != this.currentY)
        {
            // Minus binds tighter than the shift, so each step is the remaining gap shifted right
            // by intTable[4]. A positive gap too small for the shift gives zero and the motion
            // stops there; a negative gap always steps at least -1.
            this.currentY += this.targetY - this.currentY >> MainMenuScreen.intTable[4];
        }
        // New UI: no left key, and the centre key is register or login. Old UI: the register key
        // in register mode, the remember toggle when row intTable[2] is selected (its label
        // following rememberMe), otherwise login.
        if (GameCanvas2.useNewUi)
        {
            this.leftCommand = null;
            if (this.registerMode)
            {
                this.centerCommand = this.registerWidget;
            }
            else
            {
                this.centerCommand = this.loginWidget;
            }
        }
        else if (this.registerMode)
        {
            this.leftCommand = this.registerWidget;
        }
        else if (this.selectedIndex == MainMenuScreen.intTable[2])
        {
            this.leftCommand = this.rememberWidget;
            if (this.rememberMe)
            {
                this.leftCommand.text = StringTable.rememberOnLabel;
            }
            else
            {
                this.leftCommand.text = StringTable.rememberOffLabel;
            }
        }
        else
        {
            this.leftCommand = this.loginWidget;
        }
        // Runs while swayAmplitude is non-negative; once it goes negative the oscillator stops,
        // since only this block changes it.
        if (this.swayAmplitude >= 0)
        {
            // The offset moves by the amplitude in the current direction, then the amplitude
            // changes by one step. The direction flips when the amplitude reaches zero, and flips
            // again, with the amplitude cut by intTable[2] steps, when the offset turns positive.
            this.swayOffset += this.swayDirection * this.swayAmplitude;
            this.swayAmplitude += this.swayDirection * this.swayStep;
            if (this.swayAmplitude <= 0)
            {
                this.swayDirection = -this.swayDirection;
            }
            if (this.swayOffset > 0)
            {
                this.swayDirection = -this.swayDirection;
                this.swayAmplitude -= MainMenuScreen.intTable[2] * this.swayStep;
            }
        }
        if (this.tipIndex >= 0)
        {
            // Moves to the next tip every intTable[11] frames, wrapping to intTable[1] after the
            // last, and rewraps it to the screen width minus intTable[28].
            if (GameCanvas2.frameCounter % MainMenuScreen.intTable[11] == 0)
            {
                ++this.tipIndex;
                if (this.tipIndex >= StringTable.tips.length)
                {
                    this.tipIndex = MainMenuScreen.intTable[1];
                }
                this.tipLines = BitmapFont.fontButton.wrapLines(StringTable.tips[this.tipIndex], GameCanvas2.screenWidth - MainMenuScreen.intTable[28]);
            }
        }
    }
}
