package game2;

public final class ChoiceDialog extends Actor2 implements Listener {
   private static String encodedConstants;
   private static int[] constants;
   private int labelWidth;
   private int lineCount;
   private String[] lines;
   public TextInputField firstOption;
   public TextInputField secondOption;
   private int columns;
   private int selected;
   private static int guard;

   public ChoiceDialog() {
      new Widget("", constants['\u0000'], null);
      this.firstOption = new TextInputField();
      this.secondOption = new TextInputField();
   }

   // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         ;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      int j;
      for(j = 0; j < length; ++j) {
         i = 31 * i + (decoded[j] & 255) & '\uffff';
      }

      j = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != j) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void setOptions(String firstLabel, String secondLabel) {
      if(guard != guard) {
         ;
      }

      this.labelWidth = BitmapFont.fontSymbol.measureWidth(firstLabel) > BitmapFont.fontSymbol.measureWidth(secondLabel)?BitmapFont.fontSymbol.measureWidth(firstLabel):BitmapFont.fontSymbol.measureWidth(secondLabel);
      this.columns = constants['\u0001'];
      this.selected = constants['\u0002'];
      if(GameCanvas2.screenWidth <= constants['\u0003']) {
         this.columns = constants['\u0004'];
      }

      this.firstOption.x = this.columns + this.labelWidth + constants['\u0004'];
      this.firstOption.y = GameCanvas2.screenHeight - constants['\u0005'] * MenuScreen.menuOffset - constants['\u0006'];
      this.firstOption.width = GameCanvas2.screenWidth - constants['\u0005'] * this.columns - this.labelWidth - constants['\u0007'];
      this.firstOption.height = MenuScreen.menuOffset + constants['\u0005'];
      this.firstOption.showCaret = constants['\b'] != 0;
      this.firstOption.label = firstLabel;
      this.secondOption.x = this.columns + this.labelWidth + constants['\u0004'];
      this.secondOption.y = GameCanvas2.screenHeight - MenuScreen.menuOffset - constants['\t'];
      this.secondOption.width = GameCanvas2.screenWidth - constants['\u0005'] * this.columns - this.labelWidth - constants['\u0007'];
      this.secondOption.height = MenuScreen.menuOffset + constants['\u0005'];
      this.secondOption.label = secondLabel;
      this.top = this.firstOption.cursorHandler;
   }

   private static void initEncodedConstants() {
      if(guard != guard) {
         ;
      }

      byte[] bytes = new byte[]{};
      encodedConstants = decodeText(bytes);
   }

   @Override
   public final void draw(ScaledGraphics g) {
      if(guard != guard) {
         ;
      }

      GameCanvas2.listPanel.drawListPanel(g, this.columns, GameCanvas2.screenHeight - constants['\u000b'] - MenuScreen.menuHeight - this.lineCount * constants['\f'], GameCanvas2.screenWidth - (this.columns << constants['\b']), constants['\r'] + this.lineCount * constants['\f'], this.lines, (String)null);
      BitmapFont.fontSymbol.drawString(g, this.firstOption.label + ": ", this.firstOption.x - this.labelWidth - constants['\u000e'], this.firstOption.y + constants['\u000e'], constants['\u0002']);
      this.firstOption.paintWithCaret(g);
      g.setClip(constants['\u0002'], constants['\u0002'], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
      BitmapFont.fontSymbol.drawString(g, this.secondOption.label + ": ", this.secondOption.x - this.labelWidth - constants['\u000e'], this.secondOption.y + constants['\u000e'], constants['\u0002']);
      this.secondOption.paintWithCaret(g);
      super.draw(g);
   }

   public final void show(String message, Widget leftButton, Widget rightButton, int firstMode, int secondMode) {
      if(guard != guard) {
         ;
      }

      this.firstOption.setText("");
      this.firstOption.setInputMode(firstMode);
      this.secondOption.setText("");
      this.secondOption.setInputMode(secondMode);
      this.lines = BitmapFont.fontSymbol.wrapLines(message, GameCanvas2.screenWidth - this.columns * constants['\n']);
      this.lineCount = BitmapFont.fontSymbol.wrapText(message, GameCanvas2.screenWidth - this.columns * constants['\n']).size();
      this.left = leftButton;
      this.right = rightButton;
      GameCanvas2.currentPopup = this;
   }

   @Override
   public final void update() {
      if(guard != guard) {
         ;
      }

      if(GameCanvas2.keys[constants['\u0005']]) {
         this.selected = constants['\u0002'];
      }

      if(GameCanvas2.keys[constants['\u000f']]) {
         this.selected = constants['\b'];
      }

      if(this.selected == 0) {
         this.firstOption.showCaret = constants['\b'] != 0;
         this.secondOption.showCaret = constants['\u0002'] != 0;
         this.top = this.firstOption.cursorHandler;
         this.firstOption.update();
      } else {
         this.firstOption.showCaret = constants['\u0002'] != 0;
         this.secondOption.showCaret = constants['\b'] != 0;
         this.top = this.secondOption.cursorHandler;
         this.secondOption.update();
      }

      if(GameCanvas2.touchEnabled && GameCanvas2.pointerHeld && GameCanvas2.pointerMoved) {
         if(GameCanvas2.hitTest(this.firstOption.x, this.firstOption.y, this.firstOption.width, this.firstOption.height)) {
            this.selected = constants['\u0002'];
         }

         if(GameCanvas2.hitTest(this.secondOption.x, this.secondOption.y, this.secondOption.width, this.secondOption.height)) {
            this.selected = constants['\b'];
         }
      }

      if(this.left != null) {
         this.left.posX = GameCanvas2.screenWidth / constants['\u0005'] - constants['\u0010'];
         this.left.posY = GameCanvas2.screenHeight - constants['\u0011'];
      }

      if(this.right != null) {
         this.right.posX = GameCanvas2.screenWidth / constants['\u0005'] - constants['\u0012'];
         this.right.posY = GameCanvas2.screenHeight - constants['\u0011'];
      }

      if(this.top != null) {
         this.top.posX = GameCanvas2.screenWidth / constants['\u0005'] + constants['\u0013'];
         this.top.posY = GameCanvas2.screenHeight - constants['\u0011'];
      }

      super.update();
   }

   @Override
   public final void onKey(int key) {
      if(guard != guard) {
         ;
      }

      if(this.selected == 0) {
         this.firstOption.handleKey(key);
      } else {
         this.secondOption.handleKey(key);
      }

      super.onKey(key);
   }

   // Packs every four chars of the decoded string into one int.
   private static void unpackConstants() {
      if(guard != guard) {
         ;
      }

      String encoded = encodedConstants;
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void onEvent(int type, Object data) {
      if(guard != guard) {
         ;
      }

   }

   static {
      initEncodedConstants();
      unpackConstants();
   }
}
