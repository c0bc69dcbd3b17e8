/*
 * Shows wrapped message text above one text editor, with soft-key menu items placed along the
 * bottom. The constructor lays out the editor once. showMessage then clears the editor, wraps the
 * new text and makes this object GameCanvas2.activeScreen. After that, onKey, update and render
 * each pass the event to the editor before BaseEntity. All layout numbers come from the constants
 * table, which the static block fills before any instance exists.
 */
package app.strings;

public final class MessageScreen extends BaseEntity {
   private static String encodedConstants;
   private static int opaqueGuard;
   private static int[] constants;
   public TextEditor button;
   /**
    * An instance initializer runs before the constructor body, so this read depends on the static
    * block having already filled constants.
    */
   private int marginX = constants[0];
   private String[] lines;

   public MessageScreen() {
      // Screens up to constants[1] wide use the margin from constants[2]. The editor's position,
      // its width and the text wrap width all follow marginX.
      if (GameCanvas2.screenWidth <= constants[1]) {
         this.marginX = constants[2];
      }

      this.button = new TextEditor();
      this.button.x = this.marginX + constants[2];
      this.button.y = GameCanvas2.screenHeight - Screen.menuOriginX - constants[3];
      this.button.width = GameCanvas2.screenWidth - constants[4] * (this.marginX + constants[2]);
      this.button.height = Screen.menuOriginX + constants[4];
      this.button.focused = constants[5] != 0;
      // The middle soft key is the editor's own repeater, so showMessage positions whatever the
      // editor exposes there.
      this.centerPart = this.button.repeater;
   }

   public final void showMessage(String text, MenuItem leftItem, int inputMode) {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      try {
         this.button.setText("");
         this.button.setInputMode(inputMode);
         // This wrap width is the same width render passes to drawList, so every wrapped line fits
         // inside the drawn box.
         this.lines = Fonts.fontExtended.wrapLines(text, GameCanvas2.screenWidth - (this.marginX << constants[5]));
         // A new right item is built on every call, so its null check below always passes.
         this.rightPart = new MenuItem(Strings.buttonLabel, GameCanvas2.getInstance(), constants[6], null);
         this.leftPart = leftItem;
         if (this.rightPart != null) {
            this.rightPart.x = GameCanvas2.screenWidth / constants[4] - constants[7];
            this.rightPart.y = GameCanvas2.screenHeight - constants[8];
         }

         if (this.leftPart != null) {
            this.leftPart.x = GameCanvas2.screenWidth / constants[4] - constants[9];
            this.leftPart.y = GameCanvas2.screenHeight - constants[8];
         }

         if (this.centerPart != null) {
            this.centerPart.x = GameCanvas2.screenWidth / constants[4] + constants[10];
            this.centerPart.y = GameCanvas2.screenHeight - constants[8];
         }

         // This is assigned last, so an exception earlier in the block leaves the previous screen
         // active.
         GameCanvas2.activeScreen = this;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Each group of four chars packs one int constant.
   private static void unpackConstants() {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      String packed = encodedConstants;
      // Integer division drops any trailing chars that do not fill a group of four. Example: chars
      // 0, 0, 1, 2 give (1 << 8) | 2 = 258.
      int count = packed.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         constants[i] = packed.charAt(i * 4) << 24
            | packed.charAt(i * 4 + 1) << 16
            | packed.charAt(i * 4 + 2) << 8
            | packed.charAt(i * 4 + 3);
      }
   }

   private static void initEncodedConstants() {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      encodedConstants = decodeString(new byte[]{});
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
   private static String decodeString(byte[] enc) {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      int length = enc.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)(enc[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255 & 255);
         decoded[i] = (byte)((decoded[i] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int j = 0; j < length; j++) {
         // Example: decoded bytes 65 and 66 give 65, then 65 * 31 + 66 = 2081, which matches
         // trailing bytes 8 and 33 read big-endian below.
         checksum = checksum * 31 + (decoded[j] & 255) & 65535;
      }

      int expected = (enc[length] & 255) << 8 | enc[length + 1] & 255;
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

   @Override
   public final void onKey(int keyCode) {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      // The editor sees each key before BaseEntity does.
      this.button.handleKey(keyCode);
      super.onKey(keyCode);
   }

   @Override
   public final void render(Graphics2 g) {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      GameCanvas2.hud
         .drawList(
            g,
            this.marginX,
            GameCanvas2.screenHeight - constants[11] - Screen.menuItemHeight,
            GameCanvas2.screenWidth - (this.marginX << constants[5]),
            constants[12],
            this.lines,
            null
         );
      this.button.paint(g);
      super.render(g);
   }

   @Override
   public final void update() {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      this.button.onTick();
      super.update();
   }

   static {
      // The order matters because unpackConstants reads the string that this call stores.
      initEncodedConstants();
      unpackConstants();
   }
}
