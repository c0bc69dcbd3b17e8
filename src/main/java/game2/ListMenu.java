/*
 * Implements a horizontally scrolling row of menu cells that responds to keys, taps, drags and
 * flicks. setItems lays out and wraps the cells. Once per frame, updateScroll turns input into a
 * selection, a drag offset or a fling, and updateMotion applies momentum, eases the drawn offset
 * and fires the chosen cell's action when its countdown ends. paintItems draws the row shifted by
 * the eased offset. The scroll positions and bounds are static, so all instances share them, and
 * setItems must run with a non-empty vector before the other methods can reach the items.
 */
package game2;

import javax.microedition.lcdui.Image;

/**
 * Implements Listener so that the record widget built in updateScroll can route its action back
 * through handleEvent.
 */
public final class ListMenu implements Listener {

   /**
    * Holds the cells being shown; setItems replaces it, and handleEvent refills it in place.
    */
   private SyncVector items;
   /**
    * Despite the name, this is the horizontal stride of each cell, since cell i is drawn at
    * listLeft + i * itemHeight; it also sets the text wrap width.
    */
   private int itemHeight;
   /**
    * Holds the cell height, used to centre text lines vertically and as the height of the press
    * hit area.
    */
   private int viewHeight;
   private int scrollDelta;
   boolean dragging;
   /**
    * Carries the fractional part of the easing between frames, so a small gap still closes over
    * several frames instead of stalling.
    */
   private int scrollRemainder;
   private int listLeft;
   /**
    * Holds the y the row is drawn at; while it is above listBottom, updateMotion slides it down.
    */
   private int listTop;
   private int listBottom;
   /**
    * Holds the highlighted cell; numericConstants[8] acts as the value meaning no cell during a
    * drag, and updateScroll checks for it before indexing items.
    */
   public int selectedIndex;
   private static Image normalIcon;
   private static Image selectedIcon;
   private static String normalIconName;
   private static String selectedIconName;
   /**
    * Holds the pointer x at the start of a press, so a long hold is only treated as a selection
    * while the pointer has not moved.
    */
   private int lastValue;
   /**
    * Holds the logical scroll offset that input sets; drawing uses scrollTarget instead.
    */
   private static int scrollY;
   /**
    * Holds the width of the press hit area passed to pressWithin; it is capped to stay inside the
    * screen.
    */
   private int maxScroll;
   private static int maxScrollY;
   /**
    * Set at each press according to whether momentum was still nonzero; while true, a release
    * neither selects by long hold nor starts a new fling.
    */
   private boolean keepAnchor;
   /**
    * Holds recent pointer x samples, with index 0 the newest; the drag delta and the flick speed
    * are both read from it.
    */
   private int[] history;
   /**
    * Holds the offset paintItems actually translates by; updateMotion eases it towards scrollY,
    * and drags move it directly.
    */
   private static int scrollTarget;
   /**
    * Counts frames until the selected cell's action fires in updateMotion.
    */
   private int pauseCounter;
   public boolean active;
   private Widget focusItem;
   private Widget commandItem;
   private static int flingSpeed;
   /**
    * Filled from encodedData by initConstants; nearly every literal in this class is read from it
    * by index, so the static initializer must have run first.
    */
   private static int[] numericConstants;
   private static String encodedData;
   private static int guardValue;
   private Widget pendingItem;
   /**
    * Holds the fling velocity in fixed point; updateMotion divides it by numericConstants[19] to
    * get pixels per frame.
    */
   private int momentum;
   public byte scrollFrames;
   /**
    * Stays true while a pointer press that began inside the row is being tracked.
    */
   private boolean animating;
   /**
    * Counts the frames the pointer has been held during a tracked press.
    */
   private int holdCounter;
   private boolean pressed;


   public ListMenu() {
      // Relies on the static initializer having already filled numericConstants.
      this.focusItem = new Widget(StringTable.defaultName, numericConstants[0]);
      // In compact mode the command widget stays null; otherwise it sits near the bottom-right
      // corner, above the menu bar.
      this.commandItem = GameCanvas2.compactMode?null:new Widget(StringTable.commandLabel, numericConstants[0], GameCanvas2.screenWidth - numericConstants[1], GameCanvas2.screenHeight - MenuScreen.menuHeight + numericConstants[2]);
      this.pendingItem = null;
      this.history = new int[numericConstants[3]];
   }

   static {
      // This order is required: initConstants reads encodedData, which initStrings produces, and
      // the icon loads use the names it decodes.
      initStrings();
      initConstants();
      normalIcon = GameCanvas2.loadImage(normalIconName);
      selectedIcon = GameCanvas2.loadImage(selectedIconName);
   }

   private static void initStrings() {
      if(guardValue != guardValue) {
         int guard = guardValue;
      }

      normalIconName = decode(new byte[]{});
      selectedIconName = decode(new byte[]{});
      encodedData = decode(new byte[]{20, 114, -28, -127, -33, 40, 72, 29, -83, -33, -87, -5, 101, -119, -7, -13, -60, -94, 20, -99, -17, 120, 24, 44, -3, -17, 121, 42, -107, 89, -55, 80, -21, -111, -121, 34, -4, -55, 43, 37, -51, -65, 9, 92, -59, 105, 25, 84, 100, 2, 116, 52, 79, -40, -72, -56, 29, 79, -39, -9, -11, 57, 110, 67, -20, 125, 107, -122, 88, -75, 76, -20, 109, 31, -23, -52, 37, -55, -71, 56, 91, 33, 23, -46, 108, 121, -101, -66, -67, 47, -71, 76, 85, -103, -119, -20, -12, -110, 4, -118, -1, 72, 40, 59, -50, 60, -116, -39, -62, 106, 31, 10, -92, -62, 52, 66, 15, -104, -50, -47, -68, -113, 25, 22, -14, -45, 41, 126, -90, -67, -68, -41, 0});
   }

   /**
    * Does nothing beyond clearing the drag, press, speech bubble and chat state when the vector is
    * empty, so an earlier list (or null) stays in place.
    */
   public final void setItems(SyncVector items) {
      if(guardValue != guardValue) {
         int guard = guardValue;
      }

      this.dragging = numericConstants[0] != 0;
      this.pressed = numericConstants[0] != 0;
      SpeechBubble.current = null;
      Chat.reset();
      if(items.size() != 0) {
         this.items = items;
         this.itemHeight = numericConstants[4];
         this.viewHeight = numericConstants[4];

         for(int i = numericConstants[0]; i < items.size(); ++i) {
            Widget item = (Widget)items.elementAt(i);
            // Text wider than the cell less a margin is split into several lines; shorter text
            // keeps lines unchanged and is drawn as one line.
            if(BitmapFont.fontCondensedSmall.measureWidth(item.text) > this.itemHeight - numericConstants[5]) {
               item.lines = BitmapFont.fontCondensedSmall.wrapLines(item.text, this.itemHeight - numericConstants[5]);
            }
         }

         // Centres the whole row horizontally; when the row is as wide as the screen or wider, the
         // result is not positive and a fixed left edge is used instead.
         this.listLeft = (GameCanvas2.screenWidth - items.size() * this.itemHeight) / numericConstants[6];
         if(this.listLeft <= 0) {
            this.listLeft = numericConstants[2];
         }

         // Rests the row above the bottom panel band; compact mode raises it further.
         this.listBottom = GameCanvas2.screenHeight - this.viewHeight - (PanelRenderer.bandHeight + numericConstants[2]);
         if(GameCanvas2.compactMode) {
            this.listBottom -= numericConstants[3];
         }

         // Starting listTop equal to listBottom means there is no slide-in until something raises
         // listTop.
         this.listTop = this.listBottom;
         this.active = numericConstants[2] != 0;
         this.selectedIndex = numericConstants[0];
         // Example: 6 cells of 40 on a 176-wide screen give 240 - 176 = 64 pixels of scroll; a row
         // narrower than the screen clamps to zero.
         maxScrollY = this.items.size() * this.itemHeight - GameCanvas2.screenWidth;
         if(maxScrollY < 0) {
            maxScrollY = numericConstants[0];
         }

         scrollY = numericConstants[0];
         scrollTarget = numericConstants[0];
         flingSpeed = numericConstants[7];
         // Gives the hit-test width: the row width minus a small margin, capped near the screen
         // width.
         this.maxScroll = items.size() * this.itemHeight - numericConstants[2];
         if(this.maxScroll > GameCanvas2.screenWidth - numericConstants[6]) {
            this.maxScroll = GameCanvas2.screenWidth - numericConstants[6];
         }

      }
   }

   // Unpacks the decoded string into ints, four chars per value.
   private static void initConstants() {
      if(guardValue != guardValue) {
         int guard = guardValue;
      }

      String data = encodedData;
      int count = data.length() / 4;
      numericConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         numericConstants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   /**
    * Handles one frame of input while active. Keys move the selection with wraparound or confirm
    * it. A press outside the row closes the menu. A press inside is tracked as a drag, and on
    * release it ends as a tap selection, a long-hold selection or a fling.
    */
   public final void updateScroll() {
      if(guardValue != guardValue) {
         int guard = guardValue;
      }

      if(this.active) {
         if(this.scrollFrames > 0) {
            this.scrollFrames = (byte)(this.scrollFrames - numericConstants[2]);
         }

         int moved = numericConstants[0];
         // Either of the two first key slots decrements the selection, wrapping from 0 to the last
         // cell; the next branch increments it, wrapping past the end back to 0.
         if(!GameCanvas2.keyHeld[numericConstants[6]] && !GameCanvas2.keyHeld[numericConstants[9]]) {
            if(!GameCanvas2.keyHeld[numericConstants[5]] && !GameCanvas2.keyHeld[numericConstants[10]]) {
               if(GameCanvas2.keyHeld[numericConstants[11]]) {
                  // When a record widget exists, confirm runs its action, through the current
                  // World if that is its listener and otherwise through handleEvent; only the
                  // plain case starts the pause countdown.
                  if(this.pendingItem != null) {
                     if(this.pendingItem.actionId > 0) {
                        if(this.pendingItem.listener == World.getCurrent()) {
                           World.getCurrent().handleAction(this.pendingItem.actionId, this.pendingItem.payload);
                        } else {
                           this.handleEvent(this.pendingItem.actionId, this.pendingItem.payload);
                        }
                     }
                  } else {
                     this.pauseCounter = numericConstants[6];
                  }
               } else if(GameCanvas2.keyHeld[numericConstants[12]]) {
                  if(this.focusItem.actionId > 0) {
                     this.handleEvent(this.focusItem.actionId, this.focusItem.payload);
                  } else {
                     this.pauseCounter = numericConstants[6];
                  }
               } else if(!this.dragging && (GameCanvas2.keyHeld[numericConstants[13]] || MenuScreen.isTouched(this.commandItem))) {
                  this.active = numericConstants[0] != 0;
                  Chat.reset();
                  boolean wasPressed = this.pressed;
               }
            } else {
               moved = numericConstants[2];
               this.selectedIndex += numericConstants[2];
               if(this.selectedIndex > this.items.size() - numericConstants[2]) {
                  this.selectedIndex = numericConstants[0];
               }
            }
         } else {
            moved = numericConstants[2];
            this.selectedIndex -= numericConstants[2];
            if(this.selectedIndex < 0) {
               this.selectedIndex = this.items.size() - numericConstants[2];
            }
         }

         this.pendingItem = null;
         // Each frame this rebuilds the record widget for the selected cell, and only when
         // MenuState holds a matching record of the required capacity.
         if(World.visible && !GameCanvas2.compactMode && this.selectedIndex != numericConstants[8]) {
            Widget item = (Widget)this.items.elementAt(this.selectedIndex);
            LineBuffer record;
            if((record = MenuState.getInstance().findItem(item.text)) != null && record.capacity == numericConstants[6]) {
               this.pendingItem = new Widget(StringTable.recordLabel, this, numericConstants[14], record);
            }
         }

         if(moved != 0) {
            // Places the selected cell's right edge at a fixed fraction of the screen width, then
            // clamps the result to 0..maxScrollY.
            scrollY = this.selectedIndex * this.itemHeight + this.itemHeight - GameCanvas2.screenWidth / numericConstants[6];
            if(scrollY > maxScrollY) {
               scrollY = maxScrollY;
            }

            if(scrollY < 0) {
               scrollY = numericConstants[0];
            }

            // At either end of the list the drawn offset jumps straight to the new position
            // instead of easing.
            if(this.selectedIndex == this.items.size() - numericConstants[2] || this.selectedIndex == 0) {
               scrollTarget = scrollY;
            }
         }

         // A press outside the list closes it.
         if(this.scrollFrames <= 0 && !this.dragging && GameCanvas2.pointerHeld && !GameCanvas2.pressWithin(this.listLeft, this.listBottom, this.maxScroll, this.viewHeight) && !this.animating) {
            this.holdCounter = this.lastValue = numericConstants[0];
            this.animating = numericConstants[0] != 0;
            this.active = numericConstants[0] != 0;
            GameCanvas2.pointerHeld = numericConstants[0] != 0;
            boolean wasPressed = this.pressed;
         } else {
            if(GameCanvas2.pointerActive) {
               // A new press inside the row fills the whole history with the current x, so the
               // first delta is zero, and it halts any glide by clearing momentum.
               if(!this.animating && GameCanvas2.pressWithin(this.listLeft, this.listBottom, this.maxScroll, this.viewHeight)) {
                  for(int i = numericConstants[0]; i < this.history.length; ++i) {
                     this.history[i] = GameCanvas2.pointerX;
                  }

                  this.lastValue = GameCanvas2.pointerX;
                  this.animating = numericConstants[2] != 0;
                  this.keepAnchor = this.momentum != 0?(numericConstants[2] & 1) != 0:(numericConstants[0] & 1) != 0;
                  this.momentum = numericConstants[0];
               } else if(this.animating) {
                  this.holdCounter += numericConstants[2];
                  if(this.holdCounter > numericConstants[11] && this.lastValue == GameCanvas2.pointerX && !this.keepAnchor) {
                     this.lastValue = numericConstants[15];
                     // Example: with scrollY 30, pointerX 50, listLeft 10 and a stride of 40, (30
                     // + 50 - 10) / 40 selects cell 1.
                     this.selectedIndex = (scrollY + GameCanvas2.pointerX - this.listLeft) / this.itemHeight;
                  }

                  int delta = GameCanvas2.pointerX - this.history[numericConstants[0]];
                  // Any movement cancels the selection, which is why a drag never fires an item.
                  if(delta != 0 && this.selectedIndex != numericConstants[8]) {
                     this.selectedIndex = numericConstants[8];
                  }

                  // Shifts the samples one place towards the old end before storing the newest at
                  // index 0.
                  for(int i = this.history.length - numericConstants[2]; i > 0; --i) {
                     this.history[i] = this.history[i - numericConstants[2]];
                  }

                  this.history[numericConstants[0]] = GameCanvas2.pointerX;
                  // Moving the pointer right lowers the scroll offset; scrollY is clamped, but
                  // scrollTarget may overshoot the ends during the drag.
                  scrollY -= delta;
                  if(scrollY < 0) {
                     scrollY = numericConstants[0];
                  }

                  if(scrollY > maxScrollY) {
                     scrollY = maxScrollY;
                  }

                  // Dragging past either end moves at half speed.
                  if(scrollTarget < 0 || scrollTarget > maxScrollY) {
                     delta /= numericConstants[6];
                  }

                  scrollTarget -= delta;
               }
            }

            // Release handling: a large move, or keepAnchor, leads to a hold selection, a snap
            // back at the ends or a fling; a small move is treated as a tap on the cell under the
            // pointer.
            if(GameCanvas2.pointerHeld && this.animating) {
               int delta = GameCanvas2.pointerX - this.history[numericConstants[0]];
               GameCanvas2.pointerHeld = numericConstants[0] != 0;
               if(MathUtil.abs(delta) >= numericConstants[16] || MathUtil.abs(GameCanvas2.pointerX - this.lastValue) >= numericConstants[16] || this.keepAnchor) {
                  if(this.selectedIndex != numericConstants[8] && this.holdCounter > numericConstants[11]) {
                     this.holdCounter = numericConstants[0];
                     this.pauseCounter = numericConstants[2];
                  } else if(this.selectedIndex == numericConstants[8] && !this.keepAnchor) {
                     if(scrollTarget < 0) {
                        scrollY = numericConstants[0];
                     } else if(scrollTarget > maxScrollY) {
                        scrollY = maxScrollY;
                     } else {
                        int flick;
                        int step;
                        // The three differences telescope to pointerX - history[2], the movement
                        // over the last few frames; only a flick beyond either threshold gives a
                        // fixed-size step, and anything smaller gives none.
                        if((flick = GameCanvas2.pointerX - this.history[numericConstants[0]] + (this.history[numericConstants[0]] - this.history[numericConstants[2]]) + (this.history[numericConstants[2]] - this.history[numericConstants[6]])) > numericConstants[17]) {
                           step = numericConstants[17];
                        } else if(flick < numericConstants[18]) {
                           step = numericConstants[18];
                        } else {
                           step = numericConstants[0];
                        }

                        // The sign is negated because a rightward flick must reduce the scroll
                        // offset, just as the drag does.
                        this.momentum = -step * numericConstants[19];
                     }
                  }
               } else {
                  this.momentum = numericConstants[0];
                  scrollY = scrollTarget;
                  this.lastValue = numericConstants[15];
                  this.selectedIndex = (scrollY + GameCanvas2.pointerX - this.listLeft) / this.itemHeight;
                  this.holdCounter = numericConstants[0];
                  this.pauseCounter = numericConstants[17];
               }

               this.animating = numericConstants[0] != 0;
               this.holdCounter = numericConstants[0];
               GameCanvas2.pointerHeld = numericConstants[0] != 0;
            }

            // Input is consumed here so the same press is not handled again next frame.
            GameCanvas2.resetKeyStates();
            GameCanvas2.clearKeyStates();
         }
      }
   }

   // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if(guardValue != guardValue) {
         int guard = guardValue;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         plain[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (plain[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void paintItems(Graphics2 g) {
      if(guardValue != guardValue) {
         int guard = guardValue;
      }

      try {
         // Resets to the origin and then shifts left by the eased offset, so cell positions can be
         // written in row coordinates.
         g.translate(-g.getOffsetX(), -g.getOffsetY());
         g.translate(-scrollTarget, numericConstants[0]);

         int i;
         String[] lines;
         int top;
         if(GameCanvas2.compactMode) {
            for(i = numericConstants[0]; i < this.items.size(); ++i) {
               if(i == this.selectedIndex) {
                  g.drawImage(selectedIcon, this.listLeft + i * this.itemHeight + numericConstants[2], this.listTop + numericConstants[2], numericConstants[0]);
               } else {
                  g.drawImage(normalIcon, this.listLeft + i * this.itemHeight + numericConstants[2], this.listTop + numericConstants[2], numericConstants[0]);
               }

               lines = ((Widget)this.items.elementAt(i)).lines;
               // Unwrapped text is drawn as a one-line array.
               if(lines == null) {
                  lines = new String[numericConstants[2]];
                  lines[numericConstants[0]] = ((Widget)this.items.elementAt(i)).text;
               }

               // Centres the block of lines vertically in the cell, using the line height
               // numericConstants[20].
               top = this.listTop + (this.viewHeight - lines.length * numericConstants[20]) / numericConstants[6] + numericConstants[2];

               for(int line = numericConstants[0]; line < lines.length; ++line) {
                  if(World.visible) {
                     if(MenuState.getInstance().hasExtra(lines[line])) {
                        // Marked entries blink between the two fonts.
                        if(GameCanvas2.frameCounter % numericConstants[17] > numericConstants[11]) {
                           BitmapFont.fontCondensedLarge.drawString(g, lines[line], this.listLeft + i * this.itemHeight + this.itemHeight / numericConstants[6] - numericConstants[6], top + line * numericConstants[20], numericConstants[6]);
                        } else {
                           BitmapFont.fontCondensedSmall.drawString(g, lines[line], this.listLeft + i * this.itemHeight + this.itemHeight / numericConstants[6] - numericConstants[6], top + line * numericConstants[20], numericConstants[6]);
                        }
                     } else {
                        BitmapFont.fontCondensedSmall.drawString(g, lines[line], this.listLeft + i * this.itemHeight + this.itemHeight / numericConstants[6] - numericConstants[6], top + line * numericConstants[20], numericConstants[6]);
                     }
                  } else {
                     BitmapFont.fontCondensedSmall.drawString(g, lines[line], this.listLeft + i * this.itemHeight + this.itemHeight / numericConstants[6] - numericConstants[6], top + line * numericConstants[20], numericConstants[6]);
                  }
               }
            }
         } else {
            // Same drawing as the compact branch, with everything raised by numericConstants[21].
            for(i = numericConstants[0]; i < this.items.size(); ++i) {
               if(i == this.selectedIndex) {
                  g.drawImage(selectedIcon, this.listLeft + i * this.itemHeight + numericConstants[2], this.listTop + numericConstants[2] - numericConstants[21], numericConstants[0]);
               } else {
                  g.drawImage(normalIcon, this.listLeft + i * this.itemHeight + numericConstants[2], this.listTop + numericConstants[2] - numericConstants[21], numericConstants[0]);
               }

               lines = ((Widget)this.items.elementAt(i)).lines;
               if(lines == null) {
                  lines = new String[numericConstants[2]];
                  lines[numericConstants[0]] = ((Widget)this.items.elementAt(i)).text;
               }

               top = this.listTop + (this.viewHeight - lines.length * numericConstants[20]) / numericConstants[6] + numericConstants[2] - numericConstants[21];

               for(int line = numericConstants[0]; line < lines.length; ++line) {
                  if(World.visible) {
                     if(MenuState.getInstance().hasExtra(lines[line])) {
                        if(GameCanvas2.frameCounter % numericConstants[17] > numericConstants[11]) {
                           BitmapFont.fontCondensedLarge.drawString(g, lines[line], this.listLeft + i * this.itemHeight + this.itemHeight / numericConstants[6] - numericConstants[6], top + line * numericConstants[20], numericConstants[6]);
                        } else {
                           BitmapFont.fontCondensedSmall.drawString(g, lines[line], this.listLeft + i * this.itemHeight + this.itemHeight / numericConstants[6] - numericConstants[6], top + line * numericConstants[20], numericConstants[6]);
                        }
                     } else {
                        BitmapFont.fontCondensedSmall.drawString(g, lines[line], this.listLeft + i * this.itemHeight + this.itemHeight / numericConstants[6] - numericConstants[6], top + line * numericConstants[20], numericConstants[6]);
                     }
                  } else {
                     BitmapFont.fontCondensedSmall.drawString(g, lines[line], this.listLeft + i * this.itemHeight + this.itemHeight / numericConstants[6] - numericConstants[6], top + line * numericConstants[20], numericConstants[6]);
                  }
               }
            }
         }

         // Returns the graphics to the origin for later painters; an exception skips this step and
         // is only printed.
         g.translate(-g.getOffsetX(), -g.getOffsetY());
         return;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Only the record-removal event is handled: the record is dropped from MenuState and the cells
    * are rebuilt as one per remaining record (with its index as payload), followed by the more and
    * back entries. The selection index is kept and the scroll is re-clamped around it.
    */
   @Override
   public final void handleEvent(int eventId, Object payload) {
      if(guardValue != guardValue) {
         int guard = guardValue;
      }

      if(eventId == numericConstants[14]) {
         LineBuffer removed = (LineBuffer)payload;
         this.items.removeAllElements();
         MenuState.getInstance().removeExtra(removed.title);
         MenuState.getInstance().items.removeElement(removed);

         for(int i = numericConstants[0]; i < MenuState.getInstance().items.size(); ++i) {
            LineBuffer record = (LineBuffer)MenuState.getInstance().items.elementAt(i);
            this.items.addElement(new Widget(record.title, (Listener)null, numericConstants[25], Integer.valueOf(i)));
         }

         this.items.addElement(new Widget(StringTable.moreLabel, (Listener)null, numericConstants[26], (Object)null));
         this.items.addElement(new Widget(StringTable.backLabel, (Listener)null, numericConstants[27], (Object)null));

         for(int i = numericConstants[0]; i < this.items.size(); ++i) {
            Widget item = (Widget)this.items.elementAt(i);
            if(BitmapFont.fontCondensedSmall.measureWidth(item.text) > this.itemHeight - numericConstants[5]) {
               item.lines = BitmapFont.fontCondensedSmall.wrapLines(item.text, this.itemHeight - numericConstants[5]);
            }
         }

         // Unlike setItems, this result is not floored at zero, so the clamps below end at
         // whichever bound is applied last.
         maxScrollY = this.items.size() * this.itemHeight - GameCanvas2.screenWidth;
         scrollY = this.selectedIndex * this.itemHeight + this.itemHeight - GameCanvas2.screenWidth / numericConstants[6];
         if(scrollY > maxScrollY) {
            scrollY = maxScrollY;
         }

         if(scrollY < 0) {
            scrollY = numericConstants[0];
         }

         if(this.selectedIndex == this.items.size() - numericConstants[2] || this.selectedIndex == 0) {
            scrollTarget = scrollY;
         }
      }

   }

   /**
    * Runs once per frame: it applies the fling, eases the drawn offset, slides the row into place,
    * decays flingSpeed and counts down to firing the selection.
    */
   public final void updateMotion() {
      if(guardValue != guardValue) {
         int guard = guardValue;
      }

      if(this.momentum != 0 && !this.animating) {
         // A glide that reaches either end stops moving the drawn offset there and leaves the
         // easing below to settle it.
         scrollY += this.momentum / numericConstants[19];
         if(scrollY < 0) {
            scrollY = numericConstants[0];
         } else if(scrollY > maxScrollY) {
            scrollY = maxScrollY;
         } else {
            scrollTarget = scrollY;
         }

         // The speed decays geometrically each frame and is zeroed once it falls inside the band
         // between numericConstants[23] and numericConstants[19], which keeps the small tail from
         // creeping on.
         this.momentum = this.momentum * numericConstants[22] / numericConstants[17];
         if(this.momentum < numericConstants[19] && this.momentum > numericConstants[23]) {
            this.momentum = numericConstants[0];
         }
      }

      // Eases the drawn offset towards the scroll position in fixed point.
      if(scrollTarget != scrollY && !this.animating) {
         // The gap is scaled up for fixed point; the integer part of the accumulated remainder
         // moves scrollTarget, and the masked low bits carry over to the next frame.
         this.scrollDelta = scrollY - scrollTarget << numericConstants[6];
         this.scrollRemainder += this.scrollDelta;
         scrollTarget += this.scrollRemainder >> numericConstants[9];
         this.scrollRemainder &= numericConstants[24];
      }

      if(this.listTop > this.listBottom) {
         // Closes part of the gap each frame; once the shift yields zero, a minimum step keeps it
         // moving so the row still lands exactly.
         int step = this.listTop - this.listBottom >> numericConstants[2];
         if(step <= 0) {
            step = numericConstants[2];
         }

         this.listTop -= step;
      }

      if(flingSpeed != 0) {
         flingSpeed >>= numericConstants[2];
         if(flingSpeed < 0) {
            flingSpeed = numericConstants[0];
         }
      }

      if(this.pauseCounter > 0) {
         this.pauseCounter -= numericConstants[2];
         // Keeps World hidden during the countdown; when it reaches zero the menu closes and the
         // selected cell's action fires once.
         World.visible = numericConstants[0] != 0;
         if(this.pauseCounter == 0) {
            this.active = numericConstants[0] != 0;
            Widget item;
            if(this.selectedIndex >= 0 && (item = (Widget)this.items.elementAt(this.selectedIndex)) != null) {
               item.fireAction();
            }
         }
      }

   }

}
