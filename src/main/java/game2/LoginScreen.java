/*
 * Runs the game's login and registration screen: up to four text boxes, soft-key Widgets, a
 * scrolling background, a logo and rotating tip text. The static block decodes every string field
 * and then unpacks constantTable into constants, which almost every other line reads for sizes,
 * flags and action ids. The constructor lays out the fields; handleInput and keyPressed move focus
 * by updating selected and the showCaret flags; update animates and picks the soft keys; paint
 * draws the form. Widgets and dialogs call back into onAction with an action id. That branch may
 * log in, register, change settings, pick a server or exit. When multiField is set, the password
 * and server boxes are drawn, updated and focusable, and registration validates them.
 */
package game2;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

public final class LoginScreen extends MenuScreen implements Listener {
   private int fieldWidth;
   private int fieldY;
   public static boolean enabled;
   private TextInputField userField;
   private TextInputField nameField;
   private TextInputField serverField;
   private TextInputField passwordField;
   /**
    * Focus index, compared against table entries to decide which text box owns the caret and which
    * soft key goes on the right; handleInput wraps it between its lowest value and constants[21].
    */
   private int selected;
   private Widget defaultMenu;
   private Widget loginMenu;
   private Widget errorMenu;
   /**
    * Resting vertical position that currentY eases toward in update; the constructor picks one of
    * two offsets from the screen height.
    */
   private int targetY;
   private int currentY;
   /**
    * Instance initializers like this one can read constants because the static block has already
    * filled the table before any instance is built.
    */
   private boolean remember = constants[1] != 0;
   /**
    * Chooses between the two-box login form and the four-box registration form; paint, update,
    * keyPressed and handleInput all branch on it.
    */
   private boolean multiField = constants[1] != 0;
   private Widget mainMenu;
   /**
    * scrollOffset, scrollPos and scrollSpeed together form the small oscillation stepped in
    * update; it only runs while scrollOffset is not negative.
    */
   private int scrollOffset;
   private int scrollPos;
   private int scrollSpeed;
   /**
    * Index into StringTable.tips of the tip currently wrapped into options; a negative value stops
    * update from rotating tips.
    */
   private int tickIndex;
   private int tickStep;
   /**
    * Word-wrapped lines of the current tip, drawn by paint in place of the form while a popup is
    * open; stays null until a tip is first wrapped.
    */
   private String[] options;
   /**
    * Set by every constructor call, so getInstance returns the most recently built screen and null
    * before the first one.
    */
   private static LoginScreen instance;
   /**
    * Name typed into the input dialog; later used by the name-check request and the confirmation
    * message.
    */
   private String pendingName;
   public static Image logo;
   /**
    * Unpacked by initIntTable from constantTable; indices into it stand for layout sizes, boolean
    * flags, key indices and Widget action ids.
    */
   private static int[] constants;
   private static int opaque;
   private static String linkArg;
   private static String noServersMessage;
   private static String effectsKey;
   private static String firstChoiceLabel;
   private static String serverIndexKey;
   private static String secondChoiceLabel;
   private static String infoMessage;
   private static String registerConfirmMessage;
   private static String exitStateKey;
   private static String logoPath;
   private static String resetMenuLabel;
   private static String savedPasswordKey;
   private static String serverFieldTitle;
   private static String menuOptionKey;
   private static String savedUserKey;
   private static String platformUrl;
   private static String rememberKey;
   private static String ignoredPrefix;
   private static String settingFlagKey;
   private static String serverFieldHint;
   private static String constantTable;
   private static String clientTag;
   private static String saveCodeKey;

   static {
      // Order matters: initStrings must run first because initIntTable reads constantTable and
      // loadImage reads logoPath, both set by initStrings.
      initStrings();
      initIntTable();
      logo = GameCanvas2.loadImage(logoPath);
   }

   /**
    * Builds the screen, lays out the four text boxes from the screen size and wires the initial
    * soft keys; multiField is reset here, whatever the field initializer gave.
    */
   public LoginScreen() {
      this.tickIndex = constants[6];
      this.tickStep = constants[2];
      this.scrollOffset = constants[1];
      this.scrollPos = constants[7];
      this.scrollSpeed = constants[4];
      this.pendingName = "";
      instance = this;
      this.multiField = constants[1] != 0;
      // Takes the clock in milliseconds modulo 9 to pick a terrain type from 0 to 8; for example
      // 1234 ms gives 1234 % 9 = 1. If the result equals either of two table entries it is
      // replaced by a third.
      Terrain.terrainTypeA = (byte)((int)(System.currentTimeMillis() % 9L));
      if (Terrain.terrainTypeA == constants[8] || Terrain.terrainTypeA == constants[9]) {
         Terrain.terrainTypeA = (byte)constants[10];
      }

      World.setRunning(constants[4] != 0);
      World.backgroundScroll = constants[11];
      // Taller screens use one offset from the vertical centre and smaller ones another, so the
      // form sits higher or lower on the screen.
      if (GameCanvas2.screenHeight > constants[12]) {
         this.targetY = GameCanvas2.halfHeight - constants[13];
      } else {
         this.targetY = GameCanvas2.halfHeight - constants[14];
      }

      this.currentY = constants[0];
      // Field width follows the screen width less a margin, then is clamped; the minimum is
      // applied before the maximum, so if the two bounds crossed the maximum would win.
      this.fieldWidth = GameCanvas2.screenWidth - constants[15];
      if (this.fieldWidth < constants[16]) {
         this.fieldWidth = constants[16];
      }

      if (this.fieldWidth > constants[17]) {
         this.fieldWidth = constants[17];
      }

      // Start row for the first box; screens at or below a height threshold use a fixed row
      // instead of one derived from the centre.
      this.fieldY = GameCanvas2.halfHeight - menuOffset - constants[8];
      if (GameCanvas2.screenHeight <= constants[18]) {
         this.fieldY = constants[19];
      }

      // Each box gets the same x, width and height. fieldY is advanced by constants[22] as each
      // later box is placed, so the boxes stack downward and fieldY ends at the server box's row.
      this.userField = new TextInputField();
      this.userField.title = StringTable.userTitle;
      this.userField.x = GameCanvas2.halfWidth - constants[19] - constants[20];
      this.userField.y = this.fieldY;
      this.userField.width = this.fieldWidth;
      this.userField.height = menuOffset + constants[2];
      this.userField.showCaret = constants[4] != 0;
      this.userField.setInputMode(constants[21]);
      // midlet and canvas are static on TextInputField, so these two assignments serve every box,
      // not just the user box.
      TextInputField.midlet = GameMidlet.instance;
      TextInputField.canvas = GameCanvas.instance;
      this.nameField = new TextInputField();
      this.nameField.title = StringTable.nameTitle;
      this.nameField.x = GameCanvas2.halfWidth - constants[19] - constants[20];
      // The compound assignment both moves fieldY down one row and uses the new value as this
      // box's y.
      this.nameField.y = this.fieldY += constants[22];
      this.nameField.width = this.fieldWidth;
      this.nameField.height = menuOffset + constants[2];
      this.nameField.showCaret = constants[1] != 0;
      this.nameField.setInputMode(constants[2]);
      this.passwordField = new TextInputField();
      this.passwordField.title = StringTable.passwordTitle;
      this.passwordField.x = GameCanvas2.halfWidth - constants[19] - constants[20];
      this.passwordField.y = this.fieldY += constants[22];
      this.passwordField.width = this.fieldWidth;
      this.passwordField.height = menuOffset + constants[2];
      this.passwordField.showCaret = constants[1] != 0;
      this.passwordField.setInputMode(constants[2]);
      this.serverField = new TextInputField();
      this.serverField.title = serverFieldTitle;
      this.serverField.x = GameCanvas2.halfWidth - constants[19] - constants[20];
      this.serverField.y = this.fieldY += constants[22];
      this.serverField.width = this.fieldWidth;
      this.serverField.height = menuOffset + constants[2];
      this.serverField.showCaret = constants[1] != 0;
      this.serverField.setInputMode(constants[21]);
      this.remember = constants[4] != 0;
      // Prefills the login boxes from the saved account. A saved title that starts with
      // ignoredPrefix clears both boxes, and a null title leaves them at their defaults.
      if (Account.savedTitle != null) {
         if (Account.savedTitle.startsWith(ignoredPrefix)) {
            this.userField.setText("");
            this.nameField.setText("");
         } else {
            this.userField.setText(Account.savedTitle);
            this.nameField.setText(Account.savedSubtitle);
         }
      }

      this.selected = constants[1];
      // Each Widget carries a label, this screen as listener and an action id from the table;
      // activating it calls onAction with that id.
      this.defaultMenu = new Widget(StringTable.defaultLabel, this, constants[23], null);
      this.loginMenu = new Widget(StringTable.loginLabel, this, constants[24], null);
      this.errorMenu = new Widget(StringTable.errorLabel, this, constants[25], null);
      new Widget(StringTable.mainLabel, this, constants[26], null);
      // The left soft key is the main menu; its label and action id depend on which form mode is
      // active.
      if (!this.multiField) {
         this.mainMenu = new Widget(StringTable.mainLabel, this, constants[3], null);
         this.leftControl = this.mainMenu;
      } else {
         this.mainMenu = new Widget(StringTable.multiLabel, this, constants[5], null);
         this.leftControl = this.mainMenu;
      }

      // In restricted mode, when the table entry allows it, there is no up soft key and
      // defaultMenu takes the right key; otherwise defaultMenu is the up key and the right key
      // belongs to the user box.
      if (GameCanvas2.restrictedMode && 0 >= constants[27]) {
         this.upControl = null;
         this.rightControl = this.defaultMenu;
      } else {
         this.upControl = this.defaultMenu;
         this.rightControl = this.userField.softKey;
      }
   }

   @Override
   public final void keyPressed(int key) {
      // opaque predicate, never taken
      if (opaque != opaque) {
         int value = opaque;
      }

      // A key goes to the first box showing a caret, checked in the order user, name, password,
      // server; the last two count only in multiField mode. The base class always sees the key
      // afterwards.
      if (this.userField.showCaret) {
         this.userField.handleKey(key);
      } else if (this.nameField.showCaret) {
         this.nameField.handleKey(key);
      } else if (this.multiField && this.passwordField.showCaret) {
         this.passwordField.handleKey(key);
      } else if (this.multiField && this.serverField.showCaret) {
         this.serverField.handleKey(key);
      }

      super.keyPressed(key);
   }

   private void loginWithSelectedServer() {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Chooses a tip by frame counter modulo the tip count and wraps it to the screen width minus
      // a margin, so paint has text to show while the login popup is open.
      this.tickIndex = GameCanvas2.frameCounter % StringTable.tips.length;
      this.options = Fonts.body.wrapLines(StringTable.tips[this.tickIndex], GameCanvas2.screenWidth - constants[28]);
      // The user name is lowercased and trimmed; the second value is only trimmed, so its case is
      // sent and saved as typed.
      String user = this.userField.getText().toLowerCase().trim();
      String name = this.nameField.getText().trim();
      if ((!user.equals("") || !name.equals("")) && user.equals("")) {
         name.equals("");
      }

      // With an empty user name nothing happens. With a user but an empty second box, focus moves
      // to the second box and its soft key instead of sending anything.
      if (user != null && name != null && !user.equals("")) {
         if (name.equals("")) {
            this.selected = constants[4];
            this.userField.showCaret = constants[1] != 0;
            this.nameField.showCaret = constants[4] != 0;
            this.rightControl = this.nameField.softKey;
         } else {
            // Status text is set before and after openStore, and the login packet is sent only
            // once the store call returns.
            GameCanvas2.setStatusText(StringTable.connectingText);
            GameCanvas2.openStore();
            GameCanvas2.setStatusText(StringTable.loginStatusText);
            PacketSender.getInstance().sendLogin(user, name, clientTag);
            // When remember is on, the flag and both credentials are written to RMS. Otherwise a
            // different flag value and two empty strings are written, which also erases anything
            // saved earlier.
            if (this.remember) {
               RMS.saveRMSInt(rememberKey, constants[4]);
               RMS.saveRMSString(savedUserKey, user);
               RMS.saveRMSString(savedPasswordKey, name);
            } else {
               RMS.saveRMSInt(rememberKey, constants[2]);
               RMS.saveRMSString(savedUserKey, "");
               RMS.saveRMSString(savedPasswordKey, "");
            }

            // Focus returns to its starting index once the login request has gone out.
            this.selected = constants[1];
         }
      }
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if (opaque != opaque) {
         int value = opaque;
      }

      // The output is two bytes shorter than the input because the last two bytes are kept for the
      // check.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         int source = data[index] & 255;
         int mask = index * 13 & 255;
         mask ^= key[index * 7 + 3 & 15] & 255;
         mask = source ^ mask;
         decoded[index] = (byte)(mask - (key[index & 15] & 255));
      }

      // The check is a 31-multiplier rolling hash kept to 16 bits. For decoded bytes 1 and 2 it
      // runs 0*31+1 = 1, then 1*31+2 = 33.
      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored value is read big-endian from the two trailing bytes, so 0x00 0x21 gives 33,
      // which matches the example above.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A mismatch, or a UTF-8 conversion failure below, yields an empty string rather than an
      // exception, so callers always get a non-null String back.
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Re-enters the screen like activate but without the save-code step or the entity clear.
    * multiField is set from a different table entry, and the main menu gets resetMenuLabel.
    */
   public final void resetScreen(boolean flag) {
      if (opaque != opaque) {
         int value = opaque;
      }

      this.multiField = constants[4] != 0;
      this.currentY = constants[0];
      World.viewHeight = GameCanvas2.screenHeight;
      // One scenery-mode value forces a fixed scenery; any other mode uses the terrain type picked
      // in the constructor.
      if (GameCanvas2.sceneryMode == constants[2]) {
         GameCanvas2.setScenery(constants[1]);
      } else {
         GameCanvas2.setScenery(Terrain.terrainTypeA);
      }

      // The base activation runs after the scenery is chosen and before the session and options
      // menu are reset.
      super.activate();
      if (World.session != null) {
         World.session = null;
      }

      // The options menu is replaced with a fresh ListMenu only when one already exists; a null
      // menu stays null.
      if (GameCanvas2.optionsMenu != null) {
         GameCanvas2.optionsMenu = new ListMenu();
      }

      GameCanvas2.settingFlag = constants[1] != 0;
      this.mainMenu = new Widget(resetMenuLabel, this, constants[5], null);
      this.leftControl = this.mainMenu;
   }

   @Override
   public final void onHide() {
      if (opaque != opaque) {
         int value = opaque;
      }

      super.onHide();
   }

   @Override
   public final void handleInput() {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Up and down are read from GameCanvas2.keys at table indices. Moving past either end wraps
      // focus: below 0 it jumps to constants[21], above constants[21] it jumps back to the
      // starting index.
      if (GameCanvas2.keys[constants[2]]) {
         this.selected -= constants[4];
         if (this.selected < 0) {
            this.selected = constants[21];
         }
      } else if (GameCanvas2.keys[constants[40]]) {
         this.selected += constants[4];
         if (this.selected > constants[21]) {
            this.selected = constants[1];
         }
      }

      // Clearing key states right after a move makes one press move focus once. The branches then
      // give the caret to exactly the selected box and put that box's soft key on the right.
      if (GameCanvas2.keys[constants[2]] || GameCanvas2.keys[constants[40]]) {
         GameCanvas2.resetKeyStates();
         if (this.selected == constants[4]) {
            this.userField.showCaret = constants[1] != 0;
            this.nameField.showCaret = constants[4] != 0;
            this.passwordField.showCaret = constants[1] != 0;
            this.serverField.showCaret = constants[1] != 0;
            this.rightControl = this.nameField.softKey;
         } else if (this.selected == 0) {
            this.userField.showCaret = constants[4] != 0;
            this.nameField.showCaret = constants[1] != 0;
            this.passwordField.showCaret = constants[1] != 0;
            this.serverField.showCaret = constants[1] != 0;
            this.rightControl = this.userField.softKey;
         } else {
            this.userField.showCaret = constants[1] != 0;
            this.nameField.showCaret = constants[1] != 0;
            // Password and server focus only take effect in multiField mode; in the two-box form
            // those indices simply remove the caret from both visible boxes.
            if (this.multiField) {
               if (this.selected == constants[2]) {
                  this.passwordField.showCaret = constants[4] != 0;
                  this.serverField.showCaret = constants[1] != 0;
                  this.rightControl = this.passwordField.softKey;
               } else if (this.selected == constants[21]) {
                  this.serverField.showCaret = constants[4] != 0;
                  this.passwordField.showCaret = constants[1] != 0;
                  this.rightControl = this.serverField.softKey;
               }
            }
         }
      }

      // A tap on a box selects it by index. In the two-box form, a tap in the small rectangle left
      // of the user box and below the centre toggles remember instead.
      if (GameCanvas2.pointerPressed) {
         if (GameCanvas2.isPointerIn(this.userField.x, this.userField.y, this.userField.width, this.userField.height)) {
            this.selected = constants[1];
         } else if (GameCanvas2.isPointerIn(this.nameField.x, this.nameField.y, this.nameField.width, this.nameField.height)) {
            this.selected = constants[4];
         } else {
            if (this.multiField) {
               if (GameCanvas2.isPointerIn(this.passwordField.x, this.passwordField.y, this.passwordField.width, this.passwordField.height)) {
                  this.selected = constants[2];
               } else if (GameCanvas2.isPointerIn(this.serverField.x, this.serverField.y, this.serverField.width, this.serverField.height)) {
                  this.selected = constants[21];
               }
            } else if (GameCanvas2.isPointerIn(
               this.userField.x - constants[19], GameCanvas2.halfHeight + constants[28], constants[13], constants[19]
            )) {
               // Both arms pick the low bit of a table entry, so the tap flips remember between
               // those two values.
               this.remember = !this.remember ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
            }

            this.selected = constants[2];
         }
      }

      // Key states are cleared again after the base class handles input, so held keys do not
      // trigger twice in the next frame.
      super.handleInput();
      GameCanvas2.resetKeyStates();
   }

   private static void saveFlag(boolean flag) {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Keeps the in-memory flag and its RMS copy in step; true and false are stored as two
      // different table values.
      GameCanvas2.settingFlag = flag;
      RMS.saveRMSInt(settingFlagKey, flag ? constants[4] : constants[2]);
   }

   @Override
   public final void onAction(int action, Object source) {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Action ids come from the Widgets and dialogs built in this class. Cases that end with
      // break fall through to the server-range check after the switch, while return skips it.
      switch(action) {
         case 1002:
            // Switches to the four-box registration form, gives the user box focus and replaces
            // the left soft key with a new Widget.
            this.multiField = constants[4] != 0;
            this.passwordField.showCaret = constants[1] != 0;
            this.serverField.showCaret = constants[1] != 0;
            this.nameField.showCaret = constants[1] != 0;
            this.userField.showCaret = constants[4] != 0;
            this.rightControl = this.userField.softKey;
            this.leftControl = new Widget(StringTable.multiLabel, this, constants[41], null);
            return;
         case 1003:
            try {
               // Asks the platform to open platformUrl; if no handler exists the exception is only
               // printed and the screen stays as it is.
               GameMidlet.instance.platformRequest(platformUrl);
            } catch (ConnectionNotFoundException e) {
               e.printStackTrace();
            }

            return;
         case 1004:
            // Builds the options list. The on or off item reflects the saved option and appears
            // only outside restricted mode, and the screen-specific item appears only while this
            // screen is current.
            SyncVector items = new SyncVector();
            int savedOption = RMS.loadRMSInt(menuOptionKey);
            if (!GameCanvas2.restrictedMode) {
               if (savedOption == constants[4]) {
                  items.addElement(new Widget(StringTable.optionOnLabel, this, constants[42], null));
               } else {
                  items.addElement(new Widget(StringTable.optionOffLabel, this, constants[43], null));
               }
            }

            items.addElement(new Widget(StringTable.commonItemLabel, this, constants[44], null));
            if (GameCanvas2.currentScreen == this) {
               items.addElement(new Widget(StringTable.screenItemLabel, this, constants[45], null));
            }

            GameCanvas2.optionsMenu.setItems(items);
            return;
         case 1005:
            GameCanvas2.showDialog(
               StringTable.choicePrompt, new Widget(firstChoiceLabel, this, constants[46], null), new Widget(secondChoiceLabel, this, constants[47], null)
            );
            return;
         case 1006:
            GameCanvas2.showDialog(
               StringTable.confirmPrompt,
               new Widget(StringTable.confirmLabel, this, constants[48], null),
               new Widget(StringTable.cancelLabel, GameCanvas2.getInstance(), constants[49], null)
            );
            return;
         case 1009:
            // Wipes all stored records, including saved credentials and settings.
            RMS.clearRMS();
            return;
         case 2000:
            // The pending account is copied only when both boxes hold text; the main screen is
            // activated either way.
            if (!this.userField.getText().equals("") && !this.nameField.getText().equals("")) {
               Account.pendingTitle = this.userField.getText();
               Account.pendingSubtitle = this.nameField.getText();
            }

            GameCanvas2.mainScreen.activate();
            return;
         case 2001:
            if (this.remember) {
               this.remember = constants[1] != 0;
            } else {
               this.remember = constants[4] != 0;
            }

            return;
         case 2002:
            // Validation order: empty user, any disallowed character, empty second box, empty
            // password box, user shorter than a table minimum, then second and password boxes that
            // differ. The first failure shows its message and stops.
            if (this.userField.getText().equals("")) {
               GameCanvas2.showMessage(StringTable.emptyUserMessage);
               break;
            }

            char[] chars = this.userField.getText().toCharArray();

            // The character scan starts at a table index rather than a literal 0, so characters
            // before it are not checked.
            for(int index = constants[1]; index < chars.length; ++index) {
               if (!TextInputField.isAllowedChar(chars[index])) {
                  GameCanvas2.showMessage(StringTable.invalidCharMessage);
                  return;
               }
            }

            if (this.nameField.getText().equals("")) {
               GameCanvas2.showMessage(StringTable.emptyNameMessage);
               break;
            }

            if (this.passwordField.getText().equals("")) {
               GameCanvas2.showMessage(StringTable.emptyPasswordMessage);
               break;
            }

            this.passwordField.getText().equals("");
            if (this.userField.getText().length() < constants[8]) {
               GameCanvas2.showMessage(StringTable.shortUserMessage);
               break;
            }

            if (!this.nameField.getText().equals(this.passwordField.getText())) {
               GameCanvas2.showMessage(StringTable.mismatchMessage);
               break;
            }

            // A filled server box leads to a popup whose text wraps the user name between two
            // registerNotice parts; an empty one leads to a plain confirm dialog.
            if (!this.serverField.getText().equals("")) {
               GameCanvas2.menuScreen
                  .show(
                     StringTable.registerNotice[constants[1]] + " " + this.userField.getText() + ", " + StringTable.registerNotice[constants[4]],
                     new Widget(StringTable.confirmLabel, this, constants[50], null),
                     null,
                     new Widget(StringTable.cancelLabel, GameCanvas2.backListener, constants[49], null)
                  );
               // The popup is shown and also recorded as the current popup, which makes paint
               // switch to the tip view.
               GameCanvas2.currentPopup = GameCanvas2.menuScreen;
               return;
            }

            GameCanvas2.showDialog(
               registerConfirmMessage,
               new Widget(StringTable.registerLabel, this, constants[51], null),
               new Widget(StringTable.cancelLabel, GameCanvas2.backListener, constants[49], null)
            );
            break;
         case 2003:
            GameMidlet.runCommand(linkArg);
            return;
         case 2004:
            GameCanvas2.inputDialog.show(StringTable.inputPrompt, new Widget(StringTable.defaultLabel, this, constants[52], null), constants[1]);
            return;
         case 2005:
            GameCanvas2.showDialog(infoMessage, new Widget(StringTable.defaultLabel, this, constants[53], null), new Widget(StringTable.cancelLabel, GameCanvas2.backListener, constants[49], null));
            return;
         case 3000:
            // Both settings actions store the flag through saveFlag and then close every popup.
            saveFlag(constants[1] != 0);
            GameCanvas2.closePopups();
            return;
         case 3001:
            saveFlag(constants[4] != 0);
            GameCanvas2.closePopups();
            return;
         case 4000:
            // Both ids start registration with the user box text; 4001 ends with break, so it also
            // reaches the server-range check below.
            this.openConnection(this.userField.getText());
            return;
         case 4001:
            this.openConnection(this.userField.getText());
            break;
         case 10021:
            // Returns to the two-box form, gives the user box focus and restores the stored main
            // menu as the left soft key.
            this.multiField = constants[1] != 0;
            this.passwordField.showCaret = constants[1] != 0;
            this.nameField.showCaret = constants[1] != 0;
            this.userField.showCaret = constants[4] != 0;
            this.rightControl = this.userField.softKey;
            this.leftControl = this.mainMenu;
            return;
         case 10041:
            // Stores the chosen menu option and shows a notice; the option only shapes the on or
            // off item the next time the options list is built.
            RMS.saveRMSInt(menuOptionKey, constants[1]);
            GameCanvas2.showNotice(StringTable.noticeText, constants[54], null);
            return;
         case 10042:
            RMS.saveRMSInt(menuOptionKey, constants[4]);
            GameCanvas2.showNotice(StringTable.noticeText, constants[54], null);
            return;
         case 10051:
            // Persists the effects setting and mirrors it in World.effectsEnabled so it applies at
            // once.
            RMS.saveRMSInt(effectsKey, constants[4]);
            World.effectsEnabled = constants[4] != 0;
            return;
         case 10052:
            RMS.saveRMSInt(effectsKey, constants[2]);
            World.effectsEnabled = constants[1] != 0;
            return;
         case 10061:
            GameCanvas2.closePopups();
            // The exit state is written before notifyDestroyed, so it is already stored when the
            // MIDlet ends.
            RMS.saveRMSInt(exitStateKey, constants[6]);
            GameMidlet.instance.notifyDestroyed();
            return;
         case 20041:
            // Reads the input dialog's text into pendingName before closing popups; an empty name
            // shows the empty-user message, otherwise a confirmation dialog is shown.
            this.pendingName = GameCanvas2.inputDialog.textField.getText().toString();
            GameCanvas2.closePopups();
            if (this.pendingName.equals("")) {
               GameCanvas2.showMessage(StringTable.emptyUserMessage);
            } else {
               GameCanvas2.showDialog(
                  StringTable.nameConfirmPrompt,
                  new Widget(StringTable.nameConfirmLabel, this, constants[55], null),
                  new Widget(StringTable.cancelLabel, this, constants[56], null)
               );
            }

            return;
         case 20051:
            World.getScreen().activate();
            return;
         case 20052:
            GameMidlet.runCommand(linkArg);
            return;
         case 200421:
            GameCanvas2.closePopups();
            String name = this.pendingName;
            // With an empty server list the name check is not sent. If no host is set yet, the
            // first listed server is used.
            if (ServerList.serverNames.length == 0) {
               GameCanvas2.showMessage(noServersMessage);
               return;
            }

            if (GameMidlet.serverHost == null || GameMidlet.serverHost.equals("")) {
               GameMidlet.serverHost = ServerList.serverNames[constants[1]];
            }

            GameCanvas2.setStatusText(StringTable.connectingText);
            GameCanvas2.openStore();
            GameCanvas2.setStatusText(StringTable.loginStatusText);
            PacketSender.getInstance().sendNameCheck(name);
            return;
         case 200422:
            // Shows the pending name merged into a template by StringTable.joinWithHash.
            GameCanvas2.showMessage(StringTable.joinWithHash(StringTable.nameTemplate, this.pendingName));
            return;
         default:
            break;
      }

      // actions from the base id onwards select a server from the list
      if (action >= constants[57] && action < constants[57] + ServerList.serverOrder.length) {
         int serverIndex = ServerList.serverOrder[action - constants[57]];
         GameCanvas2.optionsMenu.shown = constants[1] != 0;
         GameMidlet.serverHost = ServerList.serverNames[serverIndex];
         GameMidlet.serverPort = ServerList.serverPorts[serverIndex];
         GameMidlet.serverType = ServerList.serverTypes[serverIndex];
         // The chosen index is saved and the options menu hidden before the login attempt, so the
         // choice sticks even if the login fails.
         RMS.saveRMSInt(serverIndexKey, serverIndex);
         this.loginWithSelectedServer();
      }
   }

   // Unpacks the constant table: every four chars form one int.
   private static void initIntTable() {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Chars are packed big-endian into each int: 0, 0, 1, 44 give 1*256 + 44 = 300. This works
      // only while each char is below 256, and any chars left over after the last full group of
      // four are dropped.
      String table = constantTable;
      int count = table.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         constants[index] = table.charAt(index * 4) << 24
            | table.charAt(index * 4 + 1) << 16
            | table.charAt(index * 4 + 2) << 8
            | table.charAt(index * 4 + 3);
      }
   }

   public static LoginScreen getInstance() {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Returns the instance recorded by the last constructor call, with no construction on
      // demand.
      return instance;
   }

   @Override
   public final void activate() {
      if (opaque != opaque) {
         int value = opaque;
      }

      // A save code is generated and stored only the first time, while none exists in RMS.
      String savedCode = RMS.loadRMSString(saveCodeKey);
      if (savedCode == null) {
         RMS.saveRMSString(saveCodeKey, Account.generateSaveCode());
      }

      // Shares its reset steps with resetScreen, but here the two-box form is restored, the main
      // menu uses mainLabel, and the entity list is emptied at the end.
      this.currentY = constants[0];
      this.multiField = constants[1] != 0;
      World.viewHeight = GameCanvas2.screenHeight;
      if (GameCanvas2.sceneryMode == constants[2]) {
         GameCanvas2.setScenery(constants[1]);
      } else {
         GameCanvas2.setScenery(Terrain.terrainTypeA);
      }

      super.activate();
      if (World.session != null) {
         World.session = null;
      }

      if (GameCanvas2.optionsMenu != null) {
         GameCanvas2.optionsMenu = new ListMenu();
      }

      GameCanvas2.settingFlag = constants[1] != 0;
      this.mainMenu = new Widget(StringTable.mainLabel, this, constants[3], null);
      this.leftControl = this.mainMenu;
      // Clearing the entities after the base activation keeps no game objects alive behind the
      // login form.
      World.entities.removeAllElements();
   }

   private void openConnection(String user) {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Registration needs at least one listed server; if no host is set, the first listed one is
      // used.
      if (ServerList.serverNames.length == 0) {
         GameCanvas2.showMessage(noServersMessage);
      } else {
         if (GameMidlet.serverHost == null || GameMidlet.serverHost.equals("")) {
            GameMidlet.serverHost = ServerList.serverNames[constants[1]];
         }

         GameCanvas2.setStatusText(StringTable.connectingText);
         GameCanvas2.openStore();
         GameCanvas2.setStatusText(StringTable.registerStatusText);
         // The packet sender is reset before the register packet, which carries the user, second
         // box and server box texts.
         PacketSender.getInstance().reset();
         PacketSender.getInstance().sendRegister(user, this.nameField.getText(), this.serverField.getText());
      }
   }

   /**
    * Fills every string field used by this class, including constantTable, so it must finish
    * before initIntTable runs.
    */
   private static void initStrings() {
      if (opaque != opaque) {
         int value = opaque;
      }

      saveCodeKey = decodeString(new byte[]{});
      resetMenuLabel = decodeString(new byte[]{});
      serverFieldTitle = decodeString(new byte[]{});
      ignoredPrefix = decodeString(new byte[]{});
      settingFlagKey = decodeString(new byte[]{});
      noServersMessage = decodeString(
         new byte[]{
            66, -53, -110, -62, 127, 99, -111, -66, -83, 83, 101, 70, -26, 8, 0, -15, -5, -45, -46, -41, 71, 51, -54, -50, -2, 53, -127, 77,
            16, 42, 82, -23, -56, -93, -115, -9, -114, 53, 51, -87, 2, 101
         }
      );
      serverFieldHint = decodeString(new byte[]{});
      clientTag = decodeString(new byte[]{});
      platformUrl = decodeString(new byte[]{});
      menuOptionKey = decodeString(new byte[]{107, -46, 33, 57, 110, -94, -90, 19, 103, 30, 0, -12});
      firstChoiceLabel = decodeString(new byte[]{});
      secondChoiceLabel = decodeString(new byte[]{});
      registerConfirmMessage = decodeString(new byte[]{});
      linkArg = decodeString(new byte[]{});
      infoMessage = decodeString(new byte[]{});
      effectsKey = decodeString(new byte[]{});
      exitStateKey = decodeString(new byte[]{});
      serverIndexKey = decodeString(new byte[]{});
      rememberKey = decodeString(new byte[]{});
      savedUserKey = decodeString(new byte[]{});
      savedPasswordKey = decodeString(new byte[]{});
      logoPath = decodeString(new byte[]{});
      constantTable = decodeString(
         new byte[]{
            -62, 98, -99, -79, 25, -36, 113, -11, -16, 115,
            -24, -67, -108, -126, -89, 1, 47, -13, -95, 101,
            123, 83, 102, 11, -81, 67, 56, -65, 49, -107,
            86, 22, 30, -58, 57, 85, -3, 96, -43, 30,
            -47, -34, 9, 64, -100, 98, 71, -93, 112, 83,
            -56, -62, 74, -13, -58, -21, 76, -29, -104, -51,
            96, 50, 55, -13, -126, -21, 24, 50, -100, 115,
            -10, -69, 48, -16, -88, -3, -44, -32, -25, -61,
            -17, 113, -31, 98, -84, 19, 96, -42, -32, -125,
            -8, -13, 4, -110, -41, 19, -13, -61, -72, 82,
            -121, 99, 86, 27, -35, 83, 8, 93, 81, -94,
            -121, 122, 114, 3, -120, -126, 5, 112, -9, 43,
            -128, 42, 5, -93, 68, 114, 126, -10, 19, -93,
            -40, -13, 28, -125, -74, -5, 88, -13, 104, 61,
            43, 2, 39, -125, -110, -17, 40, 34, 108, 102,
            -26, -117, 32, -46, -72, -19, -28, 20, -3, -45,
            -33, 3, -66, -120, -68, 35, 22, 1, 16, -109,
            -56, -124, -76, -30, -57, 17, 15, -45, 72, 79,
            -52, 115, 70, 97, -64, 99, 24, 85, -124, -78,
            -34, 84, 63, -29, -79, -117, 28, 67, -99, 1,
            -80, 51, 53, 32, -22, 66, 103, 70, 82, 0,
            -24, -30, 33, 81, -2, -53, 96, 22, 38, 106,
            36, 18, 62, 76, -97, 67, 30, 20, -114, -29,
            -42, -118, 30, 115, -120, -35, -27, -28, -28, -29,
            -49, -35, 71, 2, -116, 125, -78, -85, 0, -127,
            -122, -58, -60, -11, -7, 118, -96, 35, 93, 96,
            25, -27, 54, 123, 2, 83, -44, -14
         }
      );
   }

   @Override
   public final void paint(ScaledGraphics graphics) {
      if (opaque != opaque) {
         int value = opaque;
      }

      // Clears the whole screen with a table colour and draws the shared background before
      // anything else.
      graphics.setColor(constants[1]);
      graphics.fillRect(constants[1], constants[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
      GameCanvas2.drawBackground(graphics);
      // The logo sits a fixed distance above the user box and is moved 5 pixels down on short
      // screens.
      int logoY = this.userField.y - constants[29];
      if (GameCanvas2.screenHeight <= constants[30]) {
         logoY += 5;
      }

      // With no popup the form is drawn; with a popup only the wrapped tip lines are drawn, and
      // only if any exist.
      if (GameCanvas2.currentPopup == null) {
         if (this.multiField) {
            // The panel behind the boxes uses a different height for each form mode.
            PanelRenderer.drawPanel(
               GameCanvas2.halfWidth - constants[31],
               this.userField.y - constants[32],
               constants[33],
               constants[34],
               graphics
            );
         } else {
            PanelRenderer.drawPanel(
               GameCanvas2.halfWidth - constants[31],
               this.userField.y - constants[32],
               constants[33],
               constants[35],
               graphics
            );
         }

         // The logo is drawn only on screens taller than a threshold and only if the image loaded.
         if (GameCanvas2.screenHeight > constants[18] && logo != null) {
            graphics.drawImage(logo, GameCanvas2.halfWidth, logoY - constants[2], constants[21]);
         }

         this.userField.paint(graphics);
         this.nameField.paint(graphics);
         if (this.multiField) {
            this.passwordField.paint(graphics);
            this.serverField.paint(graphics);
         }

         // Restores a full-screen clip before the placeholder text so the text is not cut by an
         // earlier clip.
         graphics.setClip(constants[1], constants[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
         // On wide screens an empty box shows its placeholder inside, highlighted when it has
         // focus and faded otherwise. On narrow screens hint labels are drawn just left of the
         // boxes in the faded font, without regard to focus.
         if (GameCanvas2.screenWidth > constants[12]) {
            if (this.userField.getText().equals("")) {
               if (!this.userField.showCaret) {
                  Fonts.faded
                     .drawString(
                        graphics,
                        StringTable.userTitle,
                        this.userField.x + constants[8],
                        this.userField.y + constants[36],
                        constants[1]
                     );
               } else {
                  Fonts.highlight
                     .drawString(
                        graphics,
                        StringTable.userTitle,
                        this.userField.x + constants[8],
                        this.userField.y + constants[36],
                        constants[1]
                     );
               }
            }

            if (this.nameField.getText().equals("")) {
               if (!this.nameField.showCaret) {
                  Fonts.faded
                     .drawString(
                        graphics,
                        StringTable.nameTitle,
                        this.nameField.x + constants[8],
                        this.nameField.y + constants[36],
                        constants[1]
                     );
               } else {
                  Fonts.highlight
                     .drawString(
                        graphics,
                        StringTable.nameTitle,
                        this.nameField.x + constants[8],
                        this.nameField.y + constants[36],
                        constants[1]
                     );
               }
            }

            if (this.multiField) {
               if (this.passwordField.getText().equals("")) {
                  if (!this.passwordField.showCaret) {
                     // The password placeholder is two strings, a hint and the name title drawn at
                     // a second offset, both in the same font.
                     Fonts.faded
                        .drawString(
                           graphics,
                           StringTable.confirmHint,
                           this.passwordField.x + constants[8],
                           this.passwordField.y + constants[36],
                           constants[1]
                        );
                     Fonts.faded
                        .drawString(
                           graphics,
                           StringTable.nameTitle,
                           this.passwordField.x + constants[37],
                           this.passwordField.y + constants[36],
                           constants[1]
                        );
                  } else {
                     Fonts.highlight
                        .drawString(
                           graphics,
                           StringTable.confirmHint,
                           this.passwordField.x + constants[8],
                           this.passwordField.y + constants[36],
                           constants[1]
                        );
                     Fonts.highlight
                        .drawString(
                           graphics,
                           StringTable.nameTitle,
                           this.passwordField.x + constants[37],
                           this.passwordField.y + constants[36],
                           constants[1]
                        );
                  }
               }

               if (this.serverField.getText().equals("")) {
                  if (!this.serverField.showCaret) {
                     Fonts.faded
                        .drawString(
                           graphics,
                           serverFieldHint,
                           this.serverField.x + constants[8],
                           this.serverField.y + constants[8],
                           constants[1]
                        );
                  } else {
                     Fonts.highlight
                        .drawString(
                           graphics,
                           serverFieldHint,
                           this.serverField.x + constants[8],
                           this.serverField.y + constants[8],
                           constants[1]
                        );
                  }
               }
            }
         } else {
            if (this.userField.getText().equals("")) {
               Fonts.faded
                  .drawString(
                     graphics,
                     StringTable.userHint,
                     this.userField.x - constants[22],
                     this.userField.y + constants[36],
                     constants[1]
                  );
            }

            if (this.nameField.getText().equals("")) {
               Fonts.faded
                  .drawString(
                     graphics,
                     StringTable.nameHint,
                     this.nameField.x - constants[22],
                     this.nameField.y + constants[36],
                     constants[1]
                  );
            }

            if (this.multiField) {
               Fonts.faded
                  .drawString(
                     graphics,
                     StringTable.confirmShortHint,
                     this.passwordField.x - constants[22],
                     this.passwordField.y - constants[4],
                     constants[1]
                  );
               Fonts.faded
                  .drawString(
                     graphics,
                     StringTable.nameHint,
                     this.passwordField.x - constants[22],
                     this.passwordField.y + constants[38],
                     constants[1]
                  );
               Fonts.faded
                  .drawString(
                     graphics,
                     serverFieldHint,
                     this.serverField.x - constants[22],
                     this.serverField.y + constants[8],
                     constants[1]
                  );
            }
         }
      } else if (this.options != null) {
         // Tip lines stack down from the panel top, one line step apart, centred on the screen
         // width divided by a table entry.
         for(int line = constants[1]; line < this.options.length; ++line) {
            Fonts.body
               .drawWithOutline(
                  graphics,
                  this.options[line],
                  GameCanvas2.screenWidth / constants[2],
                  this.userField.y - constants[32] + line * constants[39],
                  constants[2],
                  Fonts.highlight
               );
         }
      }

      // clientTag is drawn on every frame near the right edge, whether or not a popup is open.
      String tag = clientTag;
      Fonts.highlight.drawString(graphics, tag, GameCanvas2.screenWidth - constants[8], constants[8], constants[4]);
      // The base class paints last, so its output lies over everything this screen drew.
      super.paint(graphics);
   }

   @Override
   public final void update() {
      if (opaque != opaque) {
         int value = opaque;
      }

      // The background scroll advances each frame and jumps back to its start value once it passes
      // a multiple of the screen width plus that start.
      World.backgroundScroll = World.backgroundScroll + constants[4];
      if (World.backgroundScroll > GameCanvas2.screenWidth * constants[21] + constants[11]) {
         World.backgroundScroll = constants[11];
      }

      // Only the boxes that are visible in the current mode are updated, matching what paint
      // draws.
      this.userField.update();
      this.nameField.update();
      if (this.multiField) {
         this.passwordField.update();
         this.serverField.update();
      }

      if (this.targetY != this.currentY) {
         // Each frame closes part of the gap: with a shift of 1, a gap of 100 moves currentY by
         // 50, then 25, then 12. Once the gap is smaller than the divisor, the shift gives 0 and
         // currentY stops short of targetY.
         this.currentY += this.targetY - this.currentY >> constants[4];
      }

      // Soft keys are chosen again every frame. Restricted mode drops the up key, the registration
      // form uses errorMenu, and in the two-box form the login key appears only while the
      // password-index focus is set.
      if (GameCanvas2.restrictedMode) {
         this.upControl = null;
         if (this.multiField) {
            this.rightControl = this.errorMenu;
         } else {
            this.rightControl = this.defaultMenu;
         }
      } else if (this.multiField) {
         this.upControl = this.errorMenu;
      } else if (this.selected == constants[2]) {
         this.upControl = this.loginMenu;
         if (this.remember) {
            // The login Widget's own label is overwritten, so it switches between the remember and
            // plain wording as remember changes.
            this.upControl.text = StringTable.loginRememberLabel;
         } else {
            this.upControl.text = StringTable.loginLabel;
         }
      } else {
         this.upControl = this.defaultMenu;
      }

      if (this.scrollOffset >= 0) {
         // Position moves by speed times offset, and offset moves by speed times step. Direction
         // flips when the offset drops to zero or the position turns positive, and in the second
         // case the offset is also pulled back.
         this.scrollPos += this.scrollSpeed * this.scrollOffset;
         this.scrollOffset += this.scrollSpeed * this.tickStep;
         if (this.scrollOffset <= 0) {
            this.scrollSpeed = -this.scrollSpeed;
         }

         if (this.scrollPos > 0) {
            this.scrollSpeed = -this.scrollSpeed;
            this.scrollOffset -= constants[2] * this.tickStep;
         }
      }

      // Every constants[11] frames the next tip is wrapped, going back to the first after the
      // last; a negative tickIndex turns the rotation off.
      if (this.tickIndex >= 0 && GameCanvas2.frameCounter % constants[11] == 0) {
         this.tickIndex += constants[4];
         if (this.tickIndex >= StringTable.tips.length) {
            this.tickIndex = constants[1];
         }

         this.options = Fonts.body.wrapLines(StringTable.tips[this.tickIndex], GameCanvas2.screenWidth - constants[28]);
      }
   }
}
