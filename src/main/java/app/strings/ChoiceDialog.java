/*
 * Shows a two-field input dialog: a wrapped message sits above two labelled text editors, with
 * soft-key widgets placed along the bottom of the screen. setLabels measures the labels and lays
 * out both editors. showChoice clears them, wraps the message, takes the left and right widgets,
 * and makes this dialog the active screen. Each frame, update picks the selected editor from key
 * states or taps, focuses it, ticks it and repositions the widgets. onKey sends keys only to the
 * selected editor. All offsets, sizes and key indices come from a static int table that is
 * unpacked from the encoded string when the class loads.
 */
package app.strings;

public final class ChoiceDialog extends BaseEntity implements CommandHandler {
   public TextEditor firstEditor;
   /**
    * Wrapped message rows; showChoice sets them and render draws them in the text block.
    */
   private String[] lines;
   private int labelWidth;
   private int maxLabelWidth;
   /**
    * Row count of the wrapped message; render scales the text block's y and height by it.
    */
   private int lineCount;
   /**
    * 0 means firstEditor gets focus, ticks and keys; any other value means secondEditor does.
    */
   private int selected;
   /**
    * Int table unpacked by initValues at class load; every layout and key-index lookup in this
    * class reads from it.
    */
   private static int[] values;
   private static int opaque;
   private static String encoded;
   public TextEditor secondEditor;

   static {
      // initValues reads encoded, so encoded must be decoded first; swapping these two calls would
      // leave initValues with nothing to read.
      initEncoded();
      initValues();
   }

   public ChoiceDialog() {
      new Widget("", values[0], null);
      // Both editors exist from construction, so setLabels and showChoice can set their fields
      // without null checks.
      this.firstEditor = new TextEditor();
      this.secondEditor = new TextEditor();
   }

   private static String decode(byte[] data) {
      if(opaque != opaque) {
         int check = opaque;
      }

      // The last two bytes of data hold a big-endian 16-bit checksum; only the bytes before them
      // are decoded.
      int length = data.length - 2;
      byte[] output = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         output[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      // Rolling checksum kept to 16 bits: output bytes 1 and 2 give 1, then 1*31+2 = 33, which
      // must match trailing bytes 0x00 0x21.
      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (output[index] & 255) & '\uffff';
      }

      // A checksum mismatch or a failed UTF-8 conversion both yield an empty string instead of an
      // exception.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(output, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void setLabels(String firstLabel, String secondLabel) {
      if(opaque != opaque) {
         int check = opaque;
      }

      // Both labels are measured in the same font so the two editors can share one left edge, past
      // the wider label.
      this.maxLabelWidth = BitmapFont.fontExtended.measureWidth(firstLabel) > BitmapFont.fontExtended.measureWidth(secondLabel)?BitmapFont.fontExtended.measureWidth(firstLabel):BitmapFont.fontExtended.measureWidth(secondLabel);
      this.labelWidth = values[1];
      this.selected = values[2];
      // On screens no wider than the threshold, a different left margin replaces the default one.
      if(GameCanvas2.screenWidth <= values[3]) {
         this.labelWidth = values[4];
      }

      // Both editors get the same x, width and height, so they line up in a column; only their y
      // differs.
      this.firstEditor.x = this.labelWidth + this.maxLabelWidth + values[4];
      this.firstEditor.y = GameCanvas2.screenHeight - values[5] * Screen.menuOriginX - values[6];
      this.firstEditor.width = GameCanvas2.screenWidth - values[5] * this.labelWidth - this.maxLabelWidth - values[7];
      this.firstEditor.height = Screen.menuOriginX + values[5];
      this.firstEditor.focused = values[8] != 0;
      this.firstEditor.label = firstLabel;
      this.secondEditor.x = this.labelWidth + this.maxLabelWidth + values[4];
      this.secondEditor.y = GameCanvas2.screenHeight - Screen.menuOriginX - values[9];
      this.secondEditor.width = GameCanvas2.screenWidth - values[5] * this.labelWidth - this.maxLabelWidth - values[7];
      this.secondEditor.height = Screen.menuOriginX + values[5];
      this.secondEditor.label = secondLabel;
      // The centre soft key starts as the first editor's repeater, to match the initial selection.
      this.centerPart = this.firstEditor.repeater;
   }

   private static void initEncoded() {
      if(opaque != opaque) {
         int check = opaque;
      }

      encoded = decode(new byte[0]);
   }

   @Override
   public final void render(Graphics2 g) {
      if(opaque != opaque) {
         int check = opaque;
      }

      // The text block grows upward with lineCount, so a longer message takes more room above the
      // editors.
      GameCanvas2.hud.drawTextBlock(g, this.labelWidth, GameCanvas2.screenHeight - values[11] - Screen.menuItemHeight - this.lineCount * values[12], GameCanvas2.screenWidth - (this.labelWidth << values[8]), values[13] + this.lineCount * values[12], this.lines, null);
      // Each label ends maxLabelWidth plus a gap to the left of its editor, so both editors keep
      // the same left edge.
      BitmapFont.fontExtended.drawText(g, this.firstEditor.label + ": ", this.firstEditor.x - this.maxLabelWidth - values[14], this.firstEditor.y + values[14], values[2]);
      this.firstEditor.paint(g);
      // Resets the clip to the full screen after the first editor paints, so the second label and
      // editor are drawn against the whole screen.
      g.setClip(values[2], values[2], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
      BitmapFont.fontExtended.drawText(g, this.secondEditor.label + ": ", this.secondEditor.x - this.maxLabelWidth - values[14], this.secondEditor.y + values[14], values[2]);
      this.secondEditor.paint(g);
      // The base class draws last, on top of the editors.
      super.render(g);
   }

   public final void showChoice(String message, Widget rightButton, Widget leftButton, int firstMode, int secondMode) {
      if(opaque != opaque) {
         int check = opaque;
      }

      // Both fields are cleared and given their input modes each time the dialog opens, so text
      // from an earlier use never carries over.
      this.firstEditor.setText("");
      this.firstEditor.setInputMode(firstMode);
      this.secondEditor.setText("");
      this.secondEditor.setInputMode(secondMode);
      // The wrap width subtracts a multiple of labelWidth, so setLabels should already have run;
      // lines and lineCount come from two separate wrapping calls.
      this.lines = BitmapFont.fontExtended.wrapLines(message, GameCanvas2.screenWidth - this.labelWidth * values[10]);
      this.lineCount = BitmapFont.fontExtended.wrapText(message, GameCanvas2.screenWidth - this.labelWidth * values[10]).size();
      this.rightPart = rightButton;
      this.leftPart = leftButton;
      // Becoming the active screen is what routes later update, render and onKey calls here.
      GameCanvas2.activeScreen = this;
   }

   @Override
   public final void update() {
      if(opaque != opaque) {
         int check = opaque;
      }

      // Both keys are tested in turn, so when both are down in the same frame, the second test
      // decides the selection.
      if(GameCanvas2.keyDown[values[5]]) {
         this.selected = values[2];
      }

      if(GameCanvas2.keyDown[values[15]]) {
         this.selected = values[8];
      }

      // Only the selected editor is focused and ticked, and its repeater becomes the centre soft
      // key.
      if(this.selected == 0) {
         this.firstEditor.focused = values[8] != 0;
         this.secondEditor.focused = values[2] != 0;
         this.centerPart = this.firstEditor.repeater;
         this.firstEditor.onTick();
      } else {
         this.firstEditor.focused = values[2] != 0;
         this.secondEditor.focused = values[8] != 0;
         this.centerPart = this.secondEditor.repeater;
         this.secondEditor.onTick();
      }

      // Taps are checked after the editors tick, so a tap-driven selection change takes effect on
      // the next update.
      if(GameCanvas2.useNewUi && GameCanvas2.touchActive && GameCanvas2.touchHeld) {
         if(GameCanvas2.isTapInRect(this.firstEditor.x, this.firstEditor.y, this.firstEditor.width, this.firstEditor.height)) {
            this.selected = values[2];
         }

         if(GameCanvas2.isTapInRect(this.secondEditor.x, this.secondEditor.y, this.secondEditor.width, this.secondEditor.height)) {
            this.selected = values[8];
         }
      }

      // Soft-key widgets are placed again every frame relative to the screen's horizontal centre,
      // so they follow size changes.
      if(this.rightPart != null) {
         this.rightPart.x = GameCanvas2.screenWidth / values[5] - values[16];
         this.rightPart.y = GameCanvas2.screenHeight - values[17];
      }

      if(this.leftPart != null) {
         this.leftPart.x = GameCanvas2.screenWidth / values[5] - values[18];
         this.leftPart.y = GameCanvas2.screenHeight - values[17];
      }

      if(this.centerPart != null) {
         this.centerPart.x = GameCanvas2.screenWidth / values[5] + values[19];
         this.centerPart.y = GameCanvas2.screenHeight - values[17];
      }

      super.update();
   }

   @Override
   public final void onKey(int key) {
      if(opaque != opaque) {
         int check = opaque;
      }

      // Keys go only to the selected editor before the base class sees them.
      if(this.selected == 0) {
         this.firstEditor.handleKey(key);
      } else {
         this.secondEditor.handleKey(key);
      }

      super.onKey(key);
   }

   private static void initValues() {
      if(opaque != opaque) {
         int check = opaque;
      }

      String source = encoded;
      // Each group of four characters packs into one int, first character in the top byte; a
      // trailing partial group is dropped. For example, characters 0, 0, 1, 44 give 1<<8 | 44 =
      // 300.
      int count = encoded.length() / 4;
      values = new int[count];

      for(int index = 0; index < count; ++index) {
         values[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   @Override
   public final void onCommand(int command, Object data) {
      if(opaque != opaque) {
         int check = opaque;
      }

   }
}
