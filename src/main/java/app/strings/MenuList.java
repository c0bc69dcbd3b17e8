/*
 * Shows a row of entries that scrolls sideways near the bottom of the screen and can be moved with
 * keys, by dragging, by a fling or by a tap. setItems lays out the entries. Each frame, update
 * reads keys and touch and sets the selection and the scroll target, and animate eases scrollY
 * toward that target, decays any fling and runs closeCountdown, which fires the selected widget's
 * action when it reaches zero. paint draws each entry's icon and its wrapped text, offset by
 * scrollY. In edit mode a delete popup can appear; its command makes onCommand remove the record
 * from Menu2 and rebuild the entries from Menu2's records.
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class MenuList implements CommandHandler
{
  public boolean active;
  public int selected;
  /**
   * Counts down once per update while positive; a touch outside the row closes the menu only after
   * it has reached zero.
   */
  public byte cooldown;
  private SyncVector items;
  private int left;
  private boolean locked;
  private int velocity;
  private int scrollFraction;
  /**
   * scrollY, targetScroll, maxScroll and bounce are static, so every MenuList instance shares them
   * even where the code reaches them through this.
   */
  private static int scrollY;
  private static int targetScroll;
  private int bottomY;
  private static int maxScroll;
  private static int bounce;
  private boolean animating;
  private int holdCount;
  /**
   * Frames left before animate turns the menu off and fires the selected widget; zero means
   * nothing is pending.
   */
  private int closeCountdown;
  private int lastValue;
  /**
   * Scaled by numConsts[19]: each animate call adds flingSpeed / numConsts[19] to targetScroll.
   */
  private int flingSpeed;
  private static Image selectedIcon;
  private static Image itemIcon;
  private Widget headerItem;
  private Widget popup;
  private Widget softKeyItem;
  private boolean wasLocked;
  /**
   * Recent pointer x positions with the newest at index 0; the drag delta and the fling estimate
   * both read from it.
   */
  private int[] history;
  /**
   * Used as the horizontal span of each entry: entry j starts at x = left + j * itemHeight.
   */
  private int itemHeight;
  private int contentHeight;
  private int viewHeight;
  private int drawY;
  boolean disabled;

  /**
   * The soft-key widget is built only for the old UI and is placed from the bottom-right corner of
   * the screen; the history length comes from numConsts[3].
   */
  public MenuList()
  {
    this.headerItem = new Widget(StringTable.headerLabel, this.numConsts[0]);
    this.softKeyItem = GameCanvas2.useNewUi ? null : new Widget(StringTable.closeLabel, this.numConsts[0], GameCanvas2.screenWidth - this.numConsts[1], GameCanvas2.screenHeight - GameScreen.menuItemHeight + this.numConsts[2]);
    this.popup = null;
    this.history = new int[this.numConsts[3]];
  }

  /**
   * Must run before update, animate or paint, which all read items. An empty list returns after
   * TextBubble and Effects are reset, so items keeps whatever value it had. The vector is stored
   * as given, not copied, so onCommand later empties and refills the caller's vector.
   */
  public final void setItems(SyncVector list)
  {
    if (opaqueSeed != opaqueSeed) { int seed = opaqueSeed; }
    this.disabled = (this.numConsts[0] != 0);
    this.wasLocked = (this.numConsts[0] != 0);
    TextBubble.current = null;
    Effects.reset();
    if (list.size() == 0)
      return;
    this.items = list;
    int height = this.numConsts[4];
    this.viewHeight = height;
    this.itemHeight = height;
    int i = this.numConsts[0];
    while (i < list.size())
    {
      Widget widget = (Widget)list.elementAt(i);
      // Text wider than itemHeight - numConsts[5] is wrapped into widget.items, and paint draws
      // those lines instead of the raw text.
      if (BitmapFont.fontTitle.measureWidth(widget.text) > this.itemHeight - this.numConsts[5])
        widget.items = BitmapFont.fontTitle.wrapLines(widget.text, this.itemHeight - this.numConsts[5]);
      i++;
    }
    // Centers the row horizontally. When the row is wider than the screen, for example 6 entries
    // of 50 on a 240-wide screen give 240 - 300 = -60, left falls back to numConsts[2].
    this.left = ((GameCanvas2.screenWidth - list.size() * this.itemHeight) / this.numConsts[6]);
    if (this.left <= 0)
      this.left = this.numConsts[2];
    // Top y of the row, kept above the bar; the new UI moves it up by a further numConsts[3].
    // animate slides drawY toward this value.
    this.bottomY = (GameCanvas2.screenHeight - this.viewHeight - (FrameRenderer.barHeight + this.numConsts[2]));
    if (GameCanvas2.useNewUi)
      this.bottomY -= this.numConsts[3];
    this.drawY = this.bottomY;
    this.active = (this.numConsts[2] != 0);
    this.selected = this.numConsts[0];
    // How far the row can scroll: 5 entries of 60 on a 240-wide screen give 300 - 240 = 60. A row
    // narrower than the screen is clamped to 0, so it cannot scroll.
    this.maxScroll = (this.items.size() * this.itemHeight - GameCanvas2.screenWidth);
    if (this.maxScroll < 0)
      this.maxScroll = this.numConsts[0];
    this.targetScroll = this.numConsts[0];
    scrollY = this.numConsts[0];
    this.bounce = this.numConsts[7];
    // Width of the touch area that update tests with left, bottomY and viewHeight. It is capped so
    // the area stays inside the screen.
    this.contentHeight = (list.size() * this.itemHeight - this.numConsts[2]);
    if (this.contentHeight > GameCanvas2.screenWidth - this.numConsts[6])
      this.contentHeight = (GameCanvas2.screenWidth - this.numConsts[6]);
  }

  /**
   * Does nothing unless active. Keys are handled first and then touch. The popup is cleared and
   * rebuilt only after the key branch, so the select key acts on the popup from the previous
   * frame. Key state is cleared at the end so that one press is not handled again.
   */
  public final void update()
  {
    if (opaqueSeed != opaqueSeed) { int seed = opaqueSeed; }
    if (this.active)
    {
      if (this.cooldown > 0)
        this.cooldown = ((byte)(this.cooldown - this.numConsts[2]));
      int j = this.numConsts[0];
      // Moving back from entry 0 wraps to the last entry, and moving forward from the last entry
      // wraps to 0; j records that the selection moved so the scroll target is recomputed below.
      if (GameCanvas2.keyDown[this.numConsts[6]] || GameCanvas2.keyDown[this.numConsts[9]])
      {
        j = this.numConsts[2];
        this.selected -= this.numConsts[2];
        if (this.selected < 0)
          this.selected = (this.items.size() - this.numConsts[2]);
      }
      else if (GameCanvas2.keyDown[this.numConsts[5]] || GameCanvas2.keyDown[this.numConsts[10]])
      {
        j = this.numConsts[2];
        this.selected += this.numConsts[2];
        if (this.selected > this.items.size() - this.numConsts[2])
          this.selected = this.numConsts[0];
      }
      else if (GameCanvas2.keyDown[this.numConsts[11]])
      {
        // With a popup, its action goes to GameState when that object is the listener and to
        // onCommand otherwise. Without one, closeCountdown starts, and animate fires the selected
        // entry once it runs out.
        if (this.popup != null)
        {
          if (this.popup.actionId > 0)
            if (this.popup.listener == GameState.getInstance())
              GameState.getInstance().dispatchCommand(this.popup.actionId, this.popup.data);
            else
              onCommand(this.popup.actionId, this.popup.data);
        }
        else
          this.closeCountdown = this.numConsts[6];
      }
      else if (GameCanvas2.keyDown[this.numConsts[12]])
      {
        // The header's action, when it has one, is handled here; otherwise the key closes the menu
        // like the select key.
        if (this.headerItem.actionId > 0)
          onCommand(this.headerItem.actionId, this.headerItem.data);
        else
          this.closeCountdown = this.numConsts[6];
      }
      else if ((!this.disabled) && ((GameCanvas2.keyDown[this.numConsts[13]]) || (GameScreen.isPointerOver(this.softKeyItem))))
      {
        this.active = (this.numConsts[0] != 0);
        Effects.reset();
        boolean previouslyLocked = this.wasLocked;
      }
      this.popup = null;
      // The delete popup is offered only in edit mode on the old UI, when the selection is not the
      // marker numConsts[8] and the Menu2 record whose text matches has priority numConsts[6].
      if ((GameState.editMode) && (!GameCanvas2.useNewUi) && (this.selected != this.numConsts[8]))
      {
        Widget widget = (Widget)this.items.elementAt(this.selected);
        ChatRecord record;
        if (((record = Menu2.getInstance().find(widget.text)) != null) && (record.priority == this.numConsts[6]))
          this.popup = new Widget(StringTable.deleteLabel, this, this.numConsts[14], record);
      }
      if (j != 0)
      {
        // Puts the right edge of the selected entry at screenWidth / numConsts[6] and then clamps
        // the result into 0..maxScroll. The first and last entries set scrollY directly, so a wrap
        // jumps instead of easing across the whole row.
        this.targetScroll = (this.selected * this.itemHeight + this.itemHeight - GameCanvas2.screenWidth / this.numConsts[6]);
        if (this.targetScroll > this.maxScroll)
          this.targetScroll = this.maxScroll;
        if (this.targetScroll < 0)
          this.targetScroll = this.numConsts[0];
        if ((this.selected == this.items.size() - this.numConsts[2]) || (this.selected == 0))
          scrollY = this.targetScroll;
      }
      // A touch outside the row, once cooldown is spent and with no drag in progress, closes the
      // menu at once and fires nothing.
      if ((this.cooldown <= 0) && (!this.disabled) && (GameCanvas2.touchActive) && (!GameCanvas2.isTouchInRect(this.left, this.bottomY, this.contentHeight, this.viewHeight)) && (!this.animating))
      {
        int zero = this.numConsts[0];
        this.lastValue = zero;
        this.holdCount = zero;
        boolean off = (this.numConsts[0] != 0);
        this.animating = off;
        this.active = off;
        GameCanvas2.touchActive = (this.numConsts[0] != 0);
        boolean previouslyLocked = this.wasLocked;
        return;
      }
      // A press inside the row starts a drag. A press that lands during a fling sets locked from a
      // different constant and zeroes flingSpeed, so the fling stops and the release is handled
      // with that locked value.
      if (GameCanvas2.pointerDown)
        if ((!this.animating) && (GameCanvas2.isTouchInRect(this.left, this.bottomY, this.contentHeight, this.viewHeight)))
        {
          int k = this.numConsts[0];
          while (k < this.history.length)
          {
            this.history[this.numConsts[0]] = GameCanvas2.pointerX;
            k++;
          }
          this.lastValue = GameCanvas2.pointerX;
          this.animating = (this.numConsts[2] != 0);
          this.locked = this.flingSpeed != 0 ? (this.numConsts[2] & 0x1) != 0 : (this.numConsts[0] & 0x1) != 0;
          this.flingSpeed = this.numConsts[0];
        }
        else if (this.animating)
        {
          // holdCount counts the frames of the drag. After numConsts[11] frames with the pointer
          // still and not locked, the entry under the pointer is selected: targetScroll 60,
          // pointerX 130, left 10 and width 60 give (60 + 130 - 10) / 60 = 3.
          this.holdCount += this.numConsts[2];
          if ((this.holdCount > this.numConsts[11]) && (this.lastValue == GameCanvas2.pointerX) && (!this.locked))
          {
            this.lastValue = this.numConsts[15];
            this.selected = ((this.targetScroll + GameCanvas2.pointerX - this.left) / this.itemHeight);
          }
          int i;
          // Any movement since the last frame sets the selection to the marker numConsts[8], so a
          // drag does not leave an entry selected.
          if ((i = GameCanvas2.pointerX - this.history[this.numConsts[0]]) != 0)
            if (this.selected != this.numConsts[8])
              this.selected = this.numConsts[8];
          // Shifts the history one slot toward the end so that index 0 can take the newest x.
          j = this.history.length - this.numConsts[2];
          while (j > 0)
          {
            this.history[j] = this.history[(j - this.numConsts[2])];
            j--;
          }
          this.history[this.numConsts[0]] = GameCanvas2.pointerX;
          // targetScroll follows the finger within 0..maxScroll. scrollY is not clamped; beyond
          // either end its step is divided by numConsts[6], which makes the overscroll lag behind
          // the finger.
          this.targetScroll -= i;
          if (this.targetScroll < 0)
            this.targetScroll = this.numConsts[0];
          if (this.targetScroll > this.maxScroll)
            this.targetScroll = this.maxScroll;
          if ((scrollY < 0) || (scrollY > this.maxScroll))
            i /= this.numConsts[6];
          scrollY -= i;
        }
      // Handles the release in one of three ways. A tap with little movement since both the last
      // frame and the press selects the entry under the pointer and fires it after numConsts[17]
      // frames. A long hold that kept a selection fires on the next animate tick. A drag with no
      // selection springs back or starts a fling.
      if ((GameCanvas2.touchActive) && (this.animating))
      {
        int i = GameCanvas2.pointerX - this.history[this.numConsts[0]];
        GameCanvas2.touchActive = (this.numConsts[0] != 0);
        if ((MathUtil.abs(i) < this.numConsts[16]) && (MathUtil.abs(GameCanvas2.pointerX - this.lastValue) < this.numConsts[16]) && (!this.locked))
        {
          this.flingSpeed = this.numConsts[0];
          this.targetScroll = scrollY;
          this.lastValue = this.numConsts[15];
          this.selected = ((this.targetScroll + GameCanvas2.pointerX - this.left) / this.itemHeight);
          this.holdCount = this.numConsts[0];
          this.closeCountdown = this.numConsts[17];
        }
        else if ((this.selected != this.numConsts[8]) && (this.holdCount > this.numConsts[11]))
        {
          this.holdCount = this.numConsts[0];
          this.closeCountdown = this.numConsts[2];
        }
        else if ((this.selected == this.numConsts[8]) && (!this.locked))
        {
          int swipe;
          if (scrollY < 0)
            this.targetScroll = this.numConsts[0];
          else if (scrollY > this.maxScroll)
            this.targetScroll = this.maxScroll;
          else
          {
            // The three deltas telescope to pointerX - history[numConsts[6]]. Only a swipe beyond
            // numConsts[17] or numConsts[18] flings, at that fixed limit; anything in between
            // gives 0. The sign is negated so the row moves with the finger.
            swipe = GameCanvas2.pointerX - this.history[this.numConsts[0]] + (this.history[this.numConsts[0]] - this.history[this.numConsts[2]]) + (this.history[this.numConsts[2]] - this.history[this.numConsts[6]]);
            if (swipe > this.numConsts[17])
              swipe = this.numConsts[17];
            else if (swipe < this.numConsts[18])
              swipe = this.numConsts[18];
            else
              swipe = this.numConsts[0];
            this.flingSpeed = (-swipe * this.numConsts[19]);
          }
        }
        // Ends the gesture, so the next press is taken as a new drag.
        this.animating = (this.numConsts[0] != 0);
        this.holdCount = this.numConsts[0];
        GameCanvas2.touchActive = (this.numConsts[0] != 0);
      }
      GameCanvas2.resetKeyArray();
      GameCanvas2.resetKeyStates();
    }
  }

  /**
   * Resets the translation to the origin and then shifts it by -scrollY, so every entry scrolls
   * together. The two branches differ only in the numConsts[21] upward offset used by the old UI.
   * If drawing throws, for example because items is still null before setItems, the exception is
   * printed and the frame is dropped.
   */
  public final void paint(ScaledGraphics g)
  {
    if (opaqueSeed != opaqueSeed) { int seed = opaqueSeed; }
    try
    {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(-scrollY, this.numConsts[0]);
      if (GameCanvas2.useNewUi)
        for (int j = this.numConsts[0]; j < this.items.size(); j++)
        {
          if (j == this.selected)
            g.drawImage(selectedIcon, this.left + j * this.itemHeight + this.numConsts[2], this.drawY + this.numConsts[2], this.numConsts[0]);
          else
            g.drawImage(itemIcon, this.left + j * this.itemHeight + this.numConsts[2], this.drawY + this.numConsts[2], this.numConsts[0]);
          String[] lines;
          // An entry without wrapped lines is drawn as one line of its raw text.
          if ((lines = ((Widget)this.items.elementAt(j)).items) == null)
          {
            lines = new String[this.numConsts[2]];
            lines[this.numConsts[0]] = ((Widget)this.items.elementAt(j)).text;
          }
          // Centers the block of lines vertically in viewHeight, using numConsts[20] as the line
          // pitch.
          int i = this.drawY + (this.viewHeight - lines.length * this.numConsts[20]) / this.numConsts[6] + this.numConsts[2];
          for (int k = this.numConsts[0]; k < lines.length; k++)
            if (GameState.editMode)
            {
              // In edit mode, lines that Menu2 flags switch between the hint and title fonts as
              // frameCounter modulo numConsts[17] crosses numConsts[11], which makes them blink.
              if (Menu2.getInstance().hasFlag(lines[k]))
              {
                if (GameCanvas2.frameCounter % this.numConsts[17] > this.numConsts[11])
                  BitmapFont.fontHint.drawText(g, lines[k], this.left + j * this.itemHeight + this.itemHeight / this.numConsts[6] - this.numConsts[6], i + k * this.numConsts[20], this.numConsts[6]);
                else
                  BitmapFont.fontTitle.drawText(g, lines[k], this.left + j * this.itemHeight + this.itemHeight / this.numConsts[6] - this.numConsts[6], i + k * this.numConsts[20], this.numConsts[6]);
              }
              else
                BitmapFont.fontTitle.drawText(g, lines[k], this.left + j * this.itemHeight + this.itemHeight / this.numConsts[6] - this.numConsts[6], i + k * this.numConsts[20], this.numConsts[6]);
            }
            else
              BitmapFont.fontTitle.drawText(g, lines[k], this.left + j * this.itemHeight + this.itemHeight / this.numConsts[6] - this.numConsts[6], i + k * this.numConsts[20], this.numConsts[6]);
        }
      else
        for (int j = this.numConsts[0]; j < this.items.size(); j++)
        {
          if (j == this.selected)
            g.drawImage(selectedIcon, this.left + j * this.itemHeight + this.numConsts[2], this.drawY + this.numConsts[2] - this.numConsts[21], this.numConsts[0]);
          else
            g.drawImage(itemIcon, this.left + j * this.itemHeight + this.numConsts[2], this.drawY + this.numConsts[2] - this.numConsts[21], this.numConsts[0]);
          String[] lines;
          if ((lines = ((Widget)this.items.elementAt(j)).items) == null)
          {
            lines = new String[this.numConsts[2]];
            lines[this.numConsts[0]] = ((Widget)this.items.elementAt(j)).text;
          }
          int i = this.drawY + (this.viewHeight - lines.length * this.numConsts[20]) / this.numConsts[6] + this.numConsts[2] - this.numConsts[21];
          for (int k = this.numConsts[0]; k < lines.length; k++)
            if (GameState.editMode)
            {
              if (Menu2.getInstance().hasFlag(lines[k]))
              {
                if (GameCanvas2.frameCounter % this.numConsts[17] > this.numConsts[11])
                  BitmapFont.fontHint.drawText(g, lines[k], this.left + j * this.itemHeight + this.itemHeight / this.numConsts[6] - this.numConsts[6], i + k * this.numConsts[20], this.numConsts[6]);
                else
                  BitmapFont.fontTitle.drawText(g, lines[k], this.left + j * this.itemHeight + this.itemHeight / this.numConsts[6] - this.numConsts[6], i + k * this.numConsts[20], this.numConsts[6]);
              }
              else
                BitmapFont.fontTitle.drawText(g, lines[k], this.left + j * this.itemHeight + this.itemHeight / this.numConsts[6] - this.numConsts[6], i + k * this.numConsts[20], this.numConsts[6]);
            }
            else
              BitmapFont.fontTitle.drawText(g, lines[k], this.left + j * this.itemHeight + this.itemHeight / this.numConsts[6] - this.numConsts[6], i + k * this.numConsts[20], this.numConsts[6]);
        }
      // Resets the translation so that later drawing by the caller is not offset by scrollY.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Handles only the delete action numConsts[14], which is the action of the popup that update
   * builds. It removes the record from Menu2 by name and from Menu2's vector. It then rebuilds
   * this list with one widget per remaining record, followed by two fixed extra entries. Finally
   * it rewraps the text and recomputes the scroll values as update does.
   */
  @Override
  public final void onCommand(int action, Object param)
  {
    if (opaqueSeed != opaqueSeed) { int seed = opaqueSeed; }
    if (action == this.numConsts[14])
    {
      ChatRecord record = (ChatRecord)param;
      this.items.removeAllElements();
      Menu2.getInstance().removeItem(record.name);
      Menu2.getInstance().items.removeElement(record);
      int j = this.numConsts[0];
      while (j < Menu2.getInstance().items.size())
      {
        ChatRecord entry = (ChatRecord)Menu2.getInstance().items.elementAt(j);
        // The data is the record's index in Menu2's vector at the moment of the rebuild.
        this.items.addElement(new Widget(entry.name, null, this.numConsts[25], Integer.valueOf(j)));
        j++;
      }
      this.items.addElement(new Widget(StringTable.firstExtraLabel, null, this.numConsts[26], null));
      this.items.addElement(new Widget(StringTable.secondExtraLabel, null, this.numConsts[27], null));
      j = this.numConsts[0];
      while (j < this.items.size())
      {
        Widget widget = (Widget)this.items.elementAt(j);
        if (BitmapFont.fontTitle.measureWidth(widget.text) > this.itemHeight - this.numConsts[5])
          widget.items = BitmapFont.fontTitle.wrapLines(widget.text, this.itemHeight - this.numConsts[5]);
        j++;
      }
      this.maxScroll = (this.items.size() * this.itemHeight - GameCanvas2.screenWidth);
      this.targetScroll = (this.selected * this.itemHeight + this.itemHeight - GameCanvas2.screenWidth / this.numConsts[6]);
      if (this.targetScroll > this.maxScroll)
        this.targetScroll = this.maxScroll;
      if (this.targetScroll < 0)
        this.targetScroll = this.numConsts[0];
      if ((this.selected == this.items.size() - this.numConsts[2]) || (this.selected == 0))
        scrollY = this.targetScroll;
    }
  }

  /**
   * Runs once per frame, after update. Fling, easing, slide-in, bounce decay and closeCountdown
   * all stop during a drag except the last three.
   */
  public final void animate()
  {
    if (opaqueSeed != opaqueSeed) { int seed = opaqueSeed; }
    if ((this.flingSpeed != 0) && (!this.animating))
    {
      // scrollY jumps to the target only inside the range; at either end the target is clamped and
      // the easing below carries scrollY back.
      this.targetScroll += this.flingSpeed / this.numConsts[19];
      if (this.targetScroll < 0)
        this.targetScroll = this.numConsts[0];
      else if (this.targetScroll > this.maxScroll)
        this.targetScroll = this.maxScroll;
      else
        scrollY = this.targetScroll;
      // The fling decays by the ratio numConsts[22] / numConsts[17] each frame and is zeroed once
      // it falls between numConsts[23] and numConsts[19].
      this.flingSpeed = (this.flingSpeed * this.numConsts[22] / this.numConsts[17]);
      if ((this.flingSpeed < this.numConsts[19]) && (this.flingSpeed > this.numConsts[23]))
        this.flingSpeed = this.numConsts[0];
    }
    if ((scrollY != this.targetScroll) && (!this.animating))
    {
      // Fixed-point easing: the scaled gap builds up in scrollFraction, its whole part moves
      // scrollY and the mask keeps the remainder for the next frame, so small gaps still close.
      this.velocity = (this.targetScroll - scrollY << this.numConsts[6]);
      this.scrollFraction += this.velocity;
      scrollY += this.scrollFraction >> this.numConsts[9];
      this.scrollFraction &= this.numConsts[24];
    }
    if (this.drawY > this.bottomY)
    {
      int i;
      // drawY moves toward bottomY by the gap shifted right by numConsts[2]; when that gives
      // nothing, it moves by a minimum step, so the slide always finishes.
      if ((i = this.drawY - this.bottomY >> this.numConsts[2]) <= 0)
        i = this.numConsts[2];
      this.drawY -= i;
    }
    // A positive bounce decays by shifting. A negative value, which arithmetic shifting would
    // leave at -1, is cleared to zero.
    if ((this.bounce != 0) && (!((this.bounce >>= this.numConsts[2]) >= 0)))
      this.bounce = this.numConsts[0];
    // Clears edit mode on every tick of the countdown; at zero the menu turns off and fires the
    // selected widget when the selection is non-negative.
    if (this.closeCountdown > 0)
    {
      this.closeCountdown -= this.numConsts[2];
      GameState.editMode = (this.numConsts[0] != 0);
      if (this.closeCountdown == 0)
      {
        this.active = (this.numConsts[0] != 0);
        if (this.selected >= 0)
        {
          Widget widget = (Widget)this.items.elementAt(this.selected);
          if (widget != null)
            widget.fireAction();
        }
      }
    }
  }

  // compared with itself only; the guarded branches never run
  private static int opaqueSeed;
  /**
   * Every numConsts[k] lookup in the class reads this array, which initNumbers fills once when the
   * class is loaded.
   */
  private static int[] numConsts;
  private static String packedNumbers;

  private static final byte[] packedNumbers_ENCODED = new byte[]{
      20, 114, -28, -127, -33, 40, 72, 29, -83, -33, -87, -5, 101, -119,
      -7, -13, -60, -94, 20, -99, -17, 120, 24, 44, -3, -17, 121, 42,
      -107, 89, -55, 80, -21, -111, -121, 34, -4, -55, 43, 37, -51, -65,
      9, 92, -59, 105, 25, 84, 100, 2, 116, 52, 79, -40, -72, -56, 29,
      79, -39, -9, -11, 57, 110, 67, -20, 125, 107, -122, 88, -75, 76,
      -20, 109, 31, -23, -52, 37, -55, -71, 56, 91, 33, 23, -46, 108,
      121, -101, -66, -67, 47, -71, 76, 85, -103, -119, -20, -12, -110,
      4, -118, -1, 72, 40, 59, -50, 60, -116, -39, -62, 106, 31, 10,
      -92, -62, 52, 66, 15, -104, -50, -47, -68, -113, 25, 22, -14, -45,
      41, 126, -90, -67, -68, -41, 0};

  private static String blankTextB;
  private static String blankText;

  /**
   * initStrings must run before initNumbers, which reads packedNumbers. All of this runs once,
   * before any constructor can index numConsts, and both icons are shared by every instance.
   */
  static
  {
    initStrings();
    initNumbers();
    itemIcon = GameCanvas2.loadImage(blankTextB);
    selectedIcon = GameCanvas2.loadImage(blankText);
  }

  private static void initStrings()
  {
    if (opaqueSeed != opaqueSeed) { int seed = opaqueSeed; }
    blankTextB = decodeString(new byte[]{});
    blankText = decodeString(new byte[]{});
    packedNumbers = decodeString(packedNumbers_ENCODED);
  }

  // every four chars of the packed string form one int constant
  private static void initNumbers()
  {
    if (opaqueSeed != opaqueSeed) { int seed = opaqueSeed; }
    String s = packedNumbers;
    // Characters left over after the last full group of four are ignored.
    int n = s.length() / 4;
    numConsts = new int[n];
    for (int i = 0; i < n; i++)
    {
      // Packs the four characters big-endian: the characters 0, 0, 1, 2 give 1 << 8 | 2 = 258.
      numConsts[i] = ((s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3));
    }
  }

  // the last two bytes hold a checksum of the decoded text; a mismatch yields ""
  private static String decodeString(byte[] enc)
  {
    if (opaqueSeed != opaqueSeed) { int seed = opaqueSeed; }
    // The last two bytes are the checksum and are not decoded.
    int n = enc.length - 2;
    byte[] buf = new byte[n];
    byte[] key = {};
    for (int i = 0; i < n; i++)
    {
      int v = enc[i] & 0xFF;
      v ^= (i * 13) & 0xFF;
      v ^= key[(i * 7 + 3) & 15] & 0xFF;
      v -= key[i & 15] & 0xFF;
      buf[i] = (byte) (v & 0xFF);
    }
    int h = 0;
    for (int i = 0; i < n; i++)
    {
      // A 16-bit rolling hash of the decoded bytes: the bytes 1 and 2 give h = 1 and then 1 * 31 +
      // 2 = 33.
      h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
    }
    // The stored checksum is read big-endian from the two trailing bytes.
    int expect = ((enc[n] & 0xFF) << 8) | (enc[n + 1] & 0xFF);
    if (h != expect)
    {
      return "";
    }
    try
    {
      // The decoded bytes are read as UTF-8; a decoding error also yields an empty string.
      return new String(buf, 0, n, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }
}
