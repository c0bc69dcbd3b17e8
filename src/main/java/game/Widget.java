/*
 * An on-screen control that is drawn either from an icon or as a text button on a background
 * image, and that turns a pointer tap inside its bounds into a command. handleTouch checks for a
 * positive position, asks isPointerOver whether a tap landed inside a padded rectangle, and then
 * calls fireAction. fireAction sends commandId and data to the widget's own listener, or to the
 * World singleton if it has none. The focused flag links the hit test and painting: isPointerOver
 * resets and sets it, and paint chooses the background from it. Offsets, divisors, anchors and
 * boolean values all come from a static number table built when the class loads.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Widget {
   private Image cachedIcon;
   public String[] items;
   private Image cachedImage;
   public int x;
   public int y;
   public int width;
   public int height;
   public String text;
   public int commandId;
   public Listener listener;
   public boolean focused;
   public Object data;
   public Image icon;

   /**
    * Every constructor first sets defaults, with size from the menu screen's item width and
    * spacing; this one then overwrites position and size with the given values.
    */
   public Widget(String text, Listener listener, int commandId, Object data, int x, int y) {
      this.x = numberTable[0];
      this.y = numberTable[0];
      this.width = MenuScreen.itemWidth;
      this.height = MenuScreen.itemSpacing;
      this.focused = numberTable[0] != 0;
      this.text = text;
      this.commandId = commandId;
      this.listener = listener;
      this.data = data;
      // The explicit coordinates replace the defaults set at the top.
      this.x = x;
      this.y = y;
      this.width = MenuScreen.itemWidth;
      this.height = MenuScreen.itemSpacing;
      this.cachedIcon = null;
      this.cachedImage = null;
   }

   public Widget(String text, Listener listener, int commandId, Object data) {
      this.x = numberTable[0];
      this.y = numberTable[0];
      this.width = MenuScreen.itemWidth;
      this.height = MenuScreen.itemSpacing;
      this.focused = numberTable[0] != 0;
      this.text = text;
      this.commandId = commandId;
      this.listener = listener;
      this.data = data;
   }

   public Widget(String text, int commandId, Object data) {
      this.x = numberTable[0];
      this.y = numberTable[0];
      this.width = MenuScreen.itemWidth;
      this.height = MenuScreen.itemSpacing;
      this.focused = numberTable[0] != 0;
      this.text = text;
      this.commandId = commandId;
      this.data = data;
   }

   public Widget(String text, int commandId) {
      this.x = numberTable[0];
      this.y = numberTable[0];
      this.width = MenuScreen.itemWidth;
      this.height = MenuScreen.itemSpacing;
      this.focused = numberTable[0] != 0;
      this.text = text;
      this.commandId = commandId;
   }

   public Widget(String text, int commandId, int x, int y) {
      this.x = numberTable[0];
      this.y = numberTable[0];
      this.width = MenuScreen.itemWidth;
      this.height = MenuScreen.itemSpacing;
      this.focused = numberTable[0] != 0;
      this.text = text;
      this.commandId = commandId;
      this.x = x;
      this.y = y;
   }

   /**
    * Only a widget with positive x and y responds, so one at 0 on either axis ignores touches.
    */
   public final void handleTouch() {
      if (this.x > 0) {
         if (this.y > 0) {
            if (this.isPointerOver()) {
               // After the command fires, the canvas-wide pointer-down flag and this widget's
               // focus are both reset from the table.
               this.fireAction();
               MainCanvas.pointerDown = numberTable[0] != 0;
               this.focused = numberTable[0] != 0;
            }
         }
      }
   }

   public final void fireAction() {
      // Command ids of zero or below fire nothing.
      if (this.commandId > 0) {
         // The widget's own listener takes precedence, and the world singleton is the fallback.
         if (this.listener != null) {
            this.listener.onCommand(this.commandId, this.data);
         } else {
            World.getInstance().onCommand(this.commandId, this.data);
         }
      }
   }

   public final void paint(ScaledGraphics g) {
      // With an icon set, only the icon is drawn, offset from x and y by its scaled size divided
      // by a table value; no text is drawn.
      if (this.icon != null) {
         g.drawImage(this.icon, this.x + ScaledGraphics.getImageWidth(this.icon) / numberTable[1], this.y + ScaledGraphics.getImageHeight(this.icon) / numberTable[1], numberTable[2]);
      } else {
         // The background is skipped only when text is the empty literal, and the label below is
         // drawn either way.
         if (this.text != "") {
            if (!this.focused) {
               Image background = World.buttonImage;
               g.drawImage(background, this.x, this.y, numberTable[0]);
            } else {
               Image background = World.buttonFocusedImage;
               g.drawImage(background, this.x, this.y, numberTable[0]);
            }
         }

         BitmapFont font = BitmapFont.fontTitle;
         ScaledGraphics target = g;
         String label = this.text;
         // The label's horizontal and vertical insets come from table entries 3 and 4, with the
         // anchor from entry 1.
         int textX = this.x + numberTable[3];
         font.drawString(target, label, textX, this.y + numberTable[4], numberTable[1]);
      }
   }

   public final boolean isPointerOver() {
      // Focus is cleared at the start of every hit test, so a widget loses focus once the pointer
      // leaves it.
      this.focused = numberTable[0] != 0;
      // The tested rectangle is shifted up and left by table entry 2 and grown by entry 4, so it
      // starts at x minus that shift and spans width plus that growth.
      if (MainCanvas.isPointerInRect(this.x - numberTable[2], this.y - numberTable[2], this.width + numberTable[4], this.height + numberTable[4])) {
         if (MainCanvas.pointerDown) {
            this.focused = numberTable[5] != 0;
         }

         // Returns the table's true value only when a tap is reported and is still a tap
         // candidate; a press without a tap only changes focus.
         if (MainCanvas.pointerTapped && MainCanvas.tapCandidate) {
            return numberTable[5] != 0;
         }
      }
      return numberTable[0] != 0;
   }

   // Packs every four characters of the decoded string into one int.
   private static void initNumbers(){if(guard!=guard){guard=guard;}String s=encodedStrings;int n=s.length()/4;numberTable=new int[n];for(int i=0;i<n;i++){numberTable[i]=(s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);}}private static int[]numberTable;private static String encodedStrings;private static void initEncodedStrings(){if(guard!=guard){guard=guard;}byte[]raw={};encodedStrings=decodeString(raw);}
   // Decodes a byte string whose last two bytes hold a checksum; returns "" on mismatch.
   private static String decodeString(byte[]raw){if(guard!=guard){guard=guard;}int limit=raw.length-2;byte[]data=new byte[limit];byte[]key={};for(int i=0;i<limit;i++){int a=(raw[i]&0xff)^((i*13)&0xff);int b=(key[(i*7+3)&0xf]&0xff);int c=a^b;int d=(key[i&0xf]&0xff);data[i]=(byte)((c-d)&0xff);}int checksum=0;for(int i=0;i<limit;i++){checksum=(checksum*31+(data[i]&0xff))&0xffff;}int expected=((raw[limit]&0xff)<<8)|(raw[limit+1]&0xff);if(checksum!=expected){return"";}try{return new String(data,0,limit,"UTF-8");}catch(Exception e){return"";}}static{initEncodedStrings();initNumbers();}private static int guard;
}
