/*
 * Collects input in three stacked text editors, each with a label to its left, below a block of
 * wrapped prompt text. layoutOptions sets the labels, the shared label column width, marginX and
 * every editor's geometry, and setOptions and render read all of these. setOptions clears the
 * editors, wraps the prompt, stores the soft-key items and makes this the active screen. While it
 * is active, selected decides which editor receives keys and ticks, gets focus and supplies the
 * middle soft key.
 */
package app.strings;

public final class OptionSelector extends BaseEntity implements CommandHandler {
   private static String encodedConstants;
   private static int[] constants;
   private static int opaqueGuard;
   public TextEditor secondOption = new TextEditor();
   public TextEditor thirdOption;
   public TextEditor firstOption = new TextEditor();
   private String[] lines;
   /**
    * 0 means the first editor and constants[8] the second; any other value falls through to the
    * third.
    */
   private int selected;
   /**
    * This holds the widest of the three label widths, so all labels start at one x and all fields
    * line up.
    */
   private int labelWidth;
   private int marginX;
   private int lineCount;

   @Override
   public final void update() {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      // Moves are read from GameCanvas2.keyDown at indices constants[4] and constants[14]. The
      // bounds 0 and constants[4] keep selected within range.
      if (GameCanvas2.keyDown[constants[4]] && this.selected > 0) {
         this.selected -= constants[8];
      }

      if (GameCanvas2.keyDown[constants[14]] && this.selected < constants[4]) {
         this.selected += constants[8];
      }

      // The editor matching selected takes the low bit of constants[8] as its focus flag, and the
      // other two take the low bit of constants[1].
      this.firstOption.focused = this.selected == 0 ? (constants[8] & 1) != 0 : (constants[1] & 1) != 0;
      this.secondOption.focused = this.selected == constants[8] ? (constants[8] & 1) != 0 : (constants[1] & 1) != 0;
      this.thirdOption.focused = this.selected == constants[4] ? (constants[8] & 1) != 0 : (constants[1] & 1) != 0;
      // Only the selected editor ticks and supplies centerPart each frame.
      if (this.selected == 0) {
         this.centerPart = this.firstOption.repeater;
         this.firstOption.onTick();
      } else if (this.selected == constants[8]) {
         this.centerPart = this.secondOption.repeater;
         this.secondOption.onTick();
      } else {
         this.centerPart = this.thirdOption.repeater;
         this.thirdOption.onTick();
      }

      // Taps are tested first, second, third in that order. If rectangles overlap, the last match
      // overwrites selected, so the third editor wins.
      if (GameCanvas2.useNewUi && GameCanvas2.touchActive && GameCanvas2.touchHeld) {
         if (GameCanvas2.isTapInRect(this.firstOption.x, this.firstOption.y, this.firstOption.width, this.firstOption.height)) {
            this.selected = constants[1];
         }

         if (GameCanvas2.isTapInRect(this.secondOption.x, this.secondOption.y, this.secondOption.width, this.secondOption.height)) {
            this.selected = constants[8];
         }

         if (GameCanvas2.isTapInRect(this.thirdOption.x, this.thirdOption.y, this.thirdOption.width, this.thirdOption.height)) {
            this.selected = constants[4];
         }
      }

      // The soft keys are repositioned every tick because centerPart may have just switched to
      // another editor's repeater.
      if (this.rightPart != null) {
         this.rightPart.x = GameCanvas2.screenWidth / constants[4] - constants[15];
         this.rightPart.y = GameCanvas2.screenHeight - constants[16];
      }

      if (this.leftPart != null) {
         this.leftPart.x = GameCanvas2.screenWidth / constants[4] - constants[17];
         this.leftPart.y = GameCanvas2.screenHeight - constants[16];
      }

      if (this.centerPart != null) {
         this.centerPart.x = GameCanvas2.screenWidth / constants[4] + constants[18];
         this.centerPart.y = GameCanvas2.screenHeight - constants[16];
      }

      super.update();
   }

   @Override
   public final void render(Graphics2 g) {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      // The box height grows by lineCount * constants[11] and its top rises by the same amount, so
      // the bottom edge stays put. Example: going from two to three lines raises the top by one
      // constants[11] and adds the same amount to the height.
      GameCanvas2.hud
         .drawList(
            g,
            this.marginX,
            GameCanvas2.screenHeight - constants[10] - Screen.menuItemHeight - this.lineCount * constants[11],
            GameCanvas2.screenWidth - (this.marginX << constants[8]),
            constants[12] + this.lineCount * constants[11],
            this.lines,
            null
         );
      // Each label starts labelWidth plus constants[13] to the left of its editor's x. Since all
      // editors share one x, all three labels start in one column.
      Fonts.fontExtended
         .drawText(
            g, this.firstOption.label + ": ", this.firstOption.x - this.labelWidth - constants[13], this.firstOption.y + constants[13], constants[1]
         );
      this.firstOption.paint(g);
      // The clip is reset to the full screen after each editor paints, so any clip the editor
      // leaves does not cut off the next label.
      g.setClip(constants[1], constants[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
      Fonts.fontExtended
         .drawText(
            g, this.secondOption.label + ": ", this.secondOption.x - this.labelWidth - constants[13], this.secondOption.y + constants[13], constants[1]
         );
      this.secondOption.paint(g);
      g.setClip(constants[1], constants[1], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
      Fonts.fontExtended
         .drawText(
            g, this.thirdOption.label + ": ", this.thirdOption.x - this.labelWidth - constants[13], this.thirdOption.y + constants[13], constants[1]
         );
      this.thirdOption.paint(g);
      super.render(g);
   }

   public final void setOptions(String text, MenuItem rightItem, MenuItem leftItem, int firstMode, int secondMode, int thirdMode) {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      this.firstOption.setText("");
      this.firstOption.setInputMode(firstMode);
      this.secondOption.setText("");
      this.secondOption.setInputMode(secondMode);
      this.thirdOption.setText("");
      this.thirdOption.setInputMode(thirdMode);
      // The wrap width depends on marginX, which is only set by layoutOptions and otherwise stays
      // at its default of 0.
      this.lines = Fonts.fontExtended.wrapLines(text, GameCanvas2.screenWidth - this.marginX * constants[6]);
      // wrapText is called a second time at the same width only to count lines. The stored lines
      // come from wrapLines.
      this.lineCount = Fonts.fontExtended.wrapText(text, GameCanvas2.screenWidth - this.marginX * constants[6]).size();
      this.selected = constants[1];
      this.rightPart = rightItem;
      this.leftPart = leftItem;
      GameCanvas2.activeScreen = this;
   }

   public OptionSelector() {
      this.thirdOption = new TextEditor();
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
         // Each byte is XORed with (i * 13) & 255 and the key byte at (i * 7 + 3) & 15, and then
         // the key byte at i & 15 is subtracted modulo 256. Both indices are masked to 0..15, so
         // only the first sixteen key bytes take part.
         decoded[i] = (byte)(enc[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255 & 255);
         decoded[i] = (byte)((decoded[i] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int j = 0; j < length; j++) {
         checksum = checksum * 31 + (decoded[j] & 255) & 65535;
      }

      int expected = (enc[length] & 255) << 8 | enc[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            // A failed UTF-8 conversion also returns the empty string, so callers cannot tell it
            // apart from a checksum mismatch.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void onEvent(int eventId, Object data) {
      // Every event passed here is ignored, and nothing in the body changes state.
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }
   }

   public final void layoutOptions(String firstLabel, String secondLabel, String thirdLabel) {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      // Labels are measured without the ": " suffix that render appends.
      int firstWidth = Fonts.fontExtended.measureWidth(firstLabel);
      int secondWidth = Fonts.fontExtended.measureWidth(secondLabel);
      int thirdWidth = Fonts.fontExtended.measureWidth(thirdLabel);
      // labelWidth ends as the largest of the three widths. Example: widths 40, 55 and 30 give 55.
      this.labelWidth = firstWidth;
      if (secondWidth > this.labelWidth) {
         this.labelWidth = secondWidth;
      }

      if (thirdWidth > this.labelWidth) {
         this.labelWidth = thirdWidth;
      }

      // Resetting to constants[0] first means a later call on a wider screen does not keep the
      // narrow margin.
      this.marginX = constants[0];
      this.selected = constants[1];
      if (GameCanvas2.screenWidth <= constants[2]) {
         this.marginX = constants[3];
      }

      // Fields start after the margin, the label column and a gap of constants[3], and their width
      // subtracts the margins and label column from the screen width.
      int fieldX = this.marginX + this.labelWidth + constants[3];
      int fieldWidth = GameCanvas2.screenWidth - constants[4] * this.marginX - this.labelWidth - constants[5];
      // fieldY is the first row. The second row sits one step of Screen.menuOriginX + constants[9]
      // lower, and the third sits constants[4] steps lower.
      int fieldY = GameCanvas2.screenHeight - constants[6] * Screen.menuOriginX - constants[7];
      this.firstOption.x = fieldX;
      this.firstOption.y = fieldY;
      this.firstOption.width = fieldWidth;
      this.firstOption.height = Screen.menuOriginX + constants[4];
      // Only the first editor's focus is set here; update recomputes all three flags on every
      // tick.
      this.firstOption.focused = constants[8] != 0;
      this.firstOption.label = firstLabel;
      this.secondOption.x = fieldX;
      this.secondOption.y = fieldY + Screen.menuOriginX + constants[9];
      this.secondOption.width = fieldWidth;
      this.secondOption.height = Screen.menuOriginX + constants[4];
      this.secondOption.label = secondLabel;
      this.thirdOption.x = fieldX;
      this.thirdOption.y = fieldY + constants[4] * (Screen.menuOriginX + constants[9]);
      this.thirdOption.width = fieldWidth;
      this.thirdOption.height = Screen.menuOriginX + constants[4];
      this.thirdOption.label = thirdLabel;
      this.centerPart = this.firstOption.repeater;
   }

   // Each group of four chars packs one int constant.
   private static void unpackConstants() {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      String packed = encodedConstants;
      int count = packed.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         constants[i] = packed.charAt(i * 4) << 24
            | packed.charAt(i * 4 + 1) << 16
            | packed.charAt(i * 4 + 2) << 8
            | packed.charAt(i * 4 + 3);
      }
   }

   @Override
   public final void onKey(int keyCode) {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      // This uses the same branch rule as update, so a key reaches the editor that update ticks
      // for the same selected value.
      if (this.selected == 0) {
         this.firstOption.handleKey(keyCode);
      } else if (this.selected == constants[8]) {
         this.secondOption.handleKey(keyCode);
      } else {
         this.thirdOption.handleKey(keyCode);
      }

      super.onKey(keyCode);
   }

   static {
      initEncodedConstants();
      unpackConstants();
   }
}
