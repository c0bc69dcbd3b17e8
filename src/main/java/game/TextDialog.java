/*
 * Panel that shows wrapped text in a bevelled box at the bottom of the screen, with up to three
 * action widgets on a common row. show wraps the text, places the widgets and sizes the box.
 * render draws the frame, an optional header flag and the centred lines, then lets Panel draw.
 * update counts the timer down and clears the input fields when it reaches a set value. Layout
 * constants come from intTable2, which the static initializer builds.
 */
package game;

public final class TextDialog extends Panel {
   private static int opaqueFlag;
   public boolean hasHeader;
   /**
    * Horizontal margin of the box. Screens no wider than intTable2[1] use intTable2[2] instead.
    */
   private int column;
   private int height;
   private String[] lines;
   public int timer;
   private static int[] intTable2;
   private static String initString;

   public TextDialog() {
      this.column = intTable2[0];
      if (MainCanvas.screenWidth <= intTable2[1]) {
         this.column = intTable2[2];
      }
   }
   
   static {
      initStrings();
      buildIntTable2();
   }

   public final void show(String text, Widget lowerItem, Widget upperItem, Widget centerItem) {

      // The wrap width is the screen width minus the margin shifted left by intTable2[3], plus
      // intTable2[4].
      this.lines = BitmapFont.fontWide.wrapLines(text, MainCanvas.screenWidth - ((this.column << intTable2[3]) + intTable2[4]));
      this.lowerActor = lowerItem;
      this.upperActor = upperItem;
      this.centerActor = centerItem;
      // With an upper item, three horizontal slots are placed around the centre. Without one, the
      // lower and centre items use other offsets. Every slot shares the y of screenHeight minus
      // intTable2[7].
      if (upperItem != null) {
         this.upperActor.x = MainCanvas.screenWidth / intTable2[5] - intTable2[6];
         this.upperActor.y = MainCanvas.screenHeight - intTable2[7];
         if (lowerItem != null) {
            this.lowerActor.x = MainCanvas.screenWidth / intTable2[5] - intTable2[8];
            this.lowerActor.y = MainCanvas.screenHeight - intTable2[7];
         }

         if (centerItem != null) {
            this.centerActor.x = MainCanvas.screenWidth / intTable2[5] + intTable2[9];
            this.centerActor.y = MainCanvas.screenHeight - intTable2[7];
         }
      } else {
         if (lowerItem != null) {
            this.lowerActor.x = MainCanvas.screenWidth / intTable2[5] - intTable2[10];
            this.lowerActor.y = MainCanvas.screenHeight - intTable2[7];
         }

         if (centerItem != null) {
            this.centerActor.x = MainCanvas.screenWidth / intTable2[5] + intTable2[2];
            this.centerActor.y = MainCanvas.screenHeight - intTable2[7];
         }
      }

      // hasHeader is reset on every call, so a caller must set it after show.
      this.hasHeader = intTable2[11] != 0;
      this.height = intTable2[10];
      // Height stays at intTable2[10] unless the line count reaches intTable2[12]. It then becomes
      // lines times line height plus intTable2[13].
      if (this.lines.length >= intTable2[12]) {
         this.height = this.lines.length * BitmapFont.fontWide.getLineHeight() + intTable2[13];
      }

   }

   public final void open() {

      // Shows Strings.backLabel with no widgets and registers this panel as the active dialog.
      this.show(Strings.backLabel, null, null, null);
      MainCanvas.activeDialog = this;
   }

   @Override
   public final void update() {

      // While positive, the timer falls by intTable2[3] per update. Input is cleared and the timer
      // reset only when it lands exactly on intTable2[3].
      if (this.timer > 0) {
         this.timer -= intTable2[3];
         if (this.timer == intTable2[3]) {
            MainCanvas.clearInputFields();
            this.timer = intTable2[11];
         }
      }

      super.update();
   }

   @Override
   public final void render(ScaledGraphics g) {

      // The box sits intTable2[14] above the bottom edge, plus its own height.
      int y = MainCanvas.screenHeight - this.height - intTable2[14];
      Drawing.drawBevelFrame(this.column, y, MainCanvas.screenWidth - (this.column << intTable2[3]), this.height, g);
      // The text block is centred vertically in the box, then raised by intTable2[5].
      y += (this.height - this.lines.length * BitmapFont.fontWide.getLineHeight()) / intTable2[5] - intTable2[5];
      if (this.hasHeader) {
         // A header pushes the text down 8 pixels, and its flag is drawn intTable2[15] above the
         // first line at the horizontal centre.
         y += 8;
         MainCanvas.drawSpinnerFlag(MainCanvas.halfWidth, y - intTable2[15], g, intTable2[11] != 0);
      }

      for(int i = intTable2[11]; i < this.lines.length; ++i) {
         // Each line is drawn at halfWidth using anchor intTable2[5].
         BitmapFont.fontWide.drawString(g, this.lines[i], MainCanvas.halfWidth, y, intTable2[5]);
         y += BitmapFont.fontWide.getLineHeight();
      }

      // Panel's own rendering runs after the box and text.
      super.render(g);
   }

   private static void buildIntTable2() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      String s = initString;
      intTable2 = new int[s.length() / 4];

      // Four characters make each int, highest byte first.
      for(int i = 0; i < intTable2.length; ++i) {
         intTable2[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }

   }

   /**
    * Same checksum-verified decoding as GameUtil.decodeString; a mismatch or a UTF-8 failure gives
    * an empty string.
    */
   private static String decodeString6(byte[] A) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      int n = A.length - 2;
      byte[] buf = new byte[n];
      byte[] key = new byte[]{};

      for(int index = 0; index < n; ++index) {
         int ab = A[index] & 255;
         int keyIndex = (index * 13 & 255) ^ key[index * 7 + 3 & 15] & 255;
         int decoded = ab ^ keyIndex;
         buf[index] = (byte)((decoded - (key[index & 15] & 255)));
      }

      int checksum = 0;

      for(int index = 0; index < n; ++index) {
         checksum = checksum * 31 + (buf[index] & 255) & '\uffff';
      }

      if (checksum != ((A[n] & 255) << 8 | A[n + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(buf, 0, n, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      initString = decodeString6(new byte[]{});
   }
}
