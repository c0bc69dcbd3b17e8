/*
 * Shows a horizontal strip of selectable entries, drawn as images with wrapped labels, and drives
 * it from keys and pointer drags. setItems lays out the strip and must run before update, animate
 * or paint, which all read the items vector. update is the per-tick input step, animate is the
 * per-tick motion and delayed-activation step, and paint draws the strip at the current scroll
 * position. Picking an entry in update sets activateDelay; animate counts it down and then calls
 * that entry's fireAction. Scroll position, target, limit and recoil are static, so every instance
 * shares them.
 */
package game;

import javax.microedition.lcdui.Image;

/**
 * Scrollable horizontal item list with touch drag scrolling, momentum
 * and key navigation.
 */
public final class ItemListView implements Listener
{
	/**
	 * Cell height and row width both come from ints[4] in setItems; rowHeight is used as the
	 * horizontal pitch between entries.
	 */
	private int cellHeight;
	int rowHeight;
	
    /**
     * Remove action for the highlighted entry, rebuilt on every update after the key checks, so a
     * key press acts on the widget built during the previous update.
     */
    private Widget focusItem;
    /**
     * Resting top of the strip, set in setItems; animate slides itemY down toward it.
     */
    private int restY;
    private int scrollDelta;
    private int listLeft;
    /**
     * Fixed-point carry for the easing in animate; the bits that ints[24] keeps survive into the
     * next call.
     */
    private int scrollRemainder;
    /**
     * Passed as the width of the hit rectangle in update; setItems caps it at screenWidth minus
     * ints[6].
     */
    private int contentHeight;
    /**
     * While true, the close key and the tap-outside close are ignored.
     */
    boolean paused;
    public boolean active;
    /**
     * Set to ints[8] whenever a drag moves, which the release logic treats as the no-selection
     * case.
     */
    public int selectedIndex;
    /**
     * Offset the strip moves toward; clamped to maxScroll above and replaced by ints[0] when
     * negative.
     */
    private static int scrollTarget;
    /**
     * Set when a press lands while a fling is still running; while set, release cannot select by
     * tap or hold.
     */
    private boolean dragLocked;
    /**
     * Total strip width minus screen width, or ints[0] when the strip fits.
     */
    private static int maxScroll;
    /**
     * Offset that paint uses; unlike scrollTarget, it can pass either end during a drag.
     */
    private static int scrollPos;
    private SynchronizedVector items;
    /**
     * Recent pointer X samples, newest at index ints[0]; the constructor sizes it to ints[3].
     */
    private int[] touchHistory;
    /**
     * Counts update calls while a press is held; reset on release.
     */
    private int holdTicks;
    private static Image itemImage;
    private static Image selectedImage;
    /**
     * Calls left before animate fires the selected entry; zero means nothing is pending.
     */
    private int activateDelay;
    /**
     * Fling speed scaled by ints[19]; animate adds scrollVelocity/ints[19] to scrollTarget on each
     * call.
     */
    private int scrollVelocity;
    /**
     * Holds the pointer X at press time, and is replaced by ints[15] once a tap or hold has
     * selected.
     */
    private int lastTouchY;
    /**
     * True from a press inside the strip until its release; fling and easing in animate wait while
     * it is set.
     */
    private boolean touching;
    private boolean keyHeld;
    private static int recoil;
    private int itemY;
    
    private static String itemImagePath;
    private static String selectedImagePath;
    private static String intData;
    private static int[] ints;
    
    /**
     * Lowered by ints[2] on each active update; the tap-outside close waits until it is zero or
     * below.
     */
    public byte cooldown;
	/**
	 * These initializers read ints, which the static block fills before any instance can exist.
	 */
	private Widget cancelItem=new Widget(Strings.cancelText, ints[0]);
	/**
	 * Null on touch screens; otherwise an OK entry placed relative to the bottom-right corner.
	 */
	private Widget okItem=MainCanvas.touchEnabled?null:new Widget(Strings.okText, ints[0], MainCanvas.screenWidth-ints[1], MainCanvas.screenHeight-MenuScreen.itemSpacing+ints[2]);
	
    static
    {
    	// initStrings must run first, because initInts unpacks intData.
    	initStrings();
    	initInts();
        itemImage=MainCanvas.loadImage(itemImagePath);
        selectedImage=MainCanvas.loadImage(selectedImagePath);
    }
    
    public ItemListView()
    {
    	touchHistory=new int[ints[3]];
    }
    
    private static void initStrings()
    {
    	itemImagePath=decodeString(new byte[]{});
    	selectedImagePath=decodeString(new byte[]{});
    	intData=decodeString(new byte[]{
    	(byte)0x14,(byte)0x72,(byte)0xe4,(byte)0x81,(byte)0xdf,(byte)0x28,(byte)0x48,(byte)0x1d,
        (byte)0xad,(byte)0xdf,(byte)0xa9,(byte)0xfb,(byte)0x65,(byte)0x89,(byte)0xf9,(byte)0xf3,
        (byte)0xc4,(byte)0xa2,(byte)0x14,(byte)0x9d,(byte)0xef,(byte)0x78,(byte)0x18,(byte)0x2c,
        (byte)0xfd,(byte)0xef,(byte)0x79,(byte)0x2a,(byte)0x95,(byte)0x59,(byte)0xc9,(byte)0x50,
        (byte)0xeb,(byte)0x91,(byte)0x87,(byte)0x22,(byte)0xfc,(byte)0xc9,(byte)0x2b,(byte)0x25,
        (byte)0xcd,(byte)0xbf,(byte)0x09,(byte)0x5c,(byte)0xc5,(byte)0x69,(byte)0x19,(byte)0x54,
        (byte)0x64,(byte)0x02,(byte)0x74,(byte)0x34,(byte)0x4f,(byte)0xd8,(byte)0xb8,(byte)0xc8,
        (byte)0x1d,(byte)0x4f,(byte)0xd9,(byte)0xf7,(byte)0xf5,(byte)0x39,(byte)0x6e,(byte)0x43,
        (byte)0xec,(byte)0x7d,(byte)0x6b,(byte)0x86,(byte)0x58,(byte)0xb5,(byte)0x4c,(byte)0xec,
        (byte)0x6d,(byte)0x1f,(byte)0xe9,(byte)0xcc,(byte)0x25,(byte)0xc9,(byte)0xb9,(byte)0x38,
        (byte)0x5b,(byte)0x21,(byte)0x17,(byte)0xd2,(byte)0x6c,(byte)0x79,(byte)0x9b,(byte)0xbe,
        (byte)0xbd,(byte)0x2f,(byte)0xb9,(byte)0x4c,(byte)0x55,(byte)0x99,(byte)0x89,(byte)0xec,
        (byte)0xf4,(byte)0x92,(byte)0x04,(byte)0x8a,(byte)0xff,(byte)0x48,(byte)0x28,(byte)0x3b,
        (byte)0xce,(byte)0x3c,(byte)0x8c,(byte)0xd9,(byte)0xc2,(byte)0x6a,(byte)0x1f,(byte)0x0a,
        (byte)0xa4,(byte)0xc2,(byte)0x34,(byte)0x42,(byte)0x0f,(byte)0x98,(byte)0xce,(byte)0xd1,
        (byte)0xbc,(byte)0x8f,(byte)0x19,(byte)0x16,(byte)0xf2,(byte)0xd3,(byte)0x29,(byte)0x7e,
        (byte)0xa6,(byte)0xbd,(byte)0xbc,(byte)0xd7,(byte)0x00,});
    }
    
    /** Unpacks the integer constants, four chars per int, high byte first. */
    private static void initInts()
    {
    	String s=intData;
    	// Characters beyond a multiple of four are dropped.
    	int count=s.length()/4;
    	ints=new int[count];
    	for(int i=0;i<count;i++)
    	{
    		// For example, chars 0, 0, 1, 2 give 258. Chars are 16-bit, so a char above 0xFF would
    		// overlap the neighbouring byte in the OR.
    		ints[i]=s.charAt(i*4)<<24 | s.charAt(i*4+1)<<16 | s.charAt(i*4+2)<<8 | s.charAt(i*4+3);
    	}
    }
    
	/** Sets the item list and layout. */
	public final void setItems(SynchronizedVector items_)
	{
		// These resets and the message clearing happen even for an empty list, which then returns
		// and keeps the previous items and layout.
		paused=ints[0]!=0;
		keyHeld=ints[0]!=0;
        SpeechBubble.currentPage=null;
        Messages.clear();
        if(items_.size()==0)
        {return;}
        
        items=items_;
        rowHeight = ints[4];
        cellHeight=ints[4];
        for(int i=ints[0];i<items_.size();i++)
        {
        	Widget p=(Widget)items_.elementAt(i);
        	// Labels wider than the row minus ints[5] are pre-wrapped into p.items; paint falls
        	// back to one line of p.text when items is null.
        	if(BitmapFont.fontLabel.measureWidth(p.text)>(rowHeight-ints[5]))
        	{p.items=BitmapFont.fontLabel.wrapLines(p.text, rowHeight-ints[5]);}
        }
        // Left margin is the spare width divided by ints[6]; when the entries overflow the screen
        // it becomes ints[2].
        listLeft = (MainCanvas.screenWidth-(items_.size()*rowHeight))/ints[6];
        if(listLeft<=0)
        {listLeft=ints[2];}
        // Measured up from the screen bottom by the cell height, ints[2] and the edge height;
        // touch screens lift it by ints[3] more.
        restY=(MainCanvas.screenHeight-cellHeight)-(ints[2]+Drawing.edgeHeight);
        if(MainCanvas.touchEnabled)
        {restY=restY-ints[3];}
        itemY=restY;
        active=ints[2]!=0;
        selectedIndex=ints[0];
        // Ten entries 40 wide on a 240-wide screen give 400-240 = 160; five entries give -40,
        // which is replaced by ints[0].
        maxScroll=(items.size()*rowHeight)-MainCanvas.screenWidth;
        if(maxScroll<0)
        {maxScroll=ints[0];}
        scrollTarget=ints[0];
        scrollPos=ints[0];
        recoil=ints[7];
        contentHeight=(items.size()*rowHeight)-ints[2];
        if(contentHeight>(MainCanvas.screenWidth-ints[6]))
        {contentHeight=MainCanvas.screenWidth-ints[6];}
	}
    
	/** Highlights the item at this index. */
	public final void select(int index)
	{
		// Stores the index unchecked; animate later passes it to items.elementAt.
		selectedIndex=index;
	}
    
    /**
     * Updates scrolling offset and touch / keyboard state.
     */
    public final void update()
    {
    	// While inactive nothing runs, and key state is not cleared.
    	if(active)
    	{
	    	if(cooldown>0)
	    	{cooldown-=ints[2];} 
	    	int moved=ints[0];
	    	
	        // Keys ints[6]/ints[9] step the selection back and ints[5]/ints[10] step it forward,
	        // wrapping at both ends; moved records the step for the scroll update below.
	        if(MainCanvas.keyHeld[ints[6]] || MainCanvas.keyHeld[ints[9]])
	        {selectedIndex-=ints[2];
	        moved=ints[2];
	        if(selectedIndex<0)
	        {selectedIndex=items.size()-ints[2];}}
	        
	        else if(MainCanvas.keyHeld[ints[5]] || MainCanvas.keyHeld[ints[10]])
	        {selectedIndex+=ints[2];
	        moved=ints[2];
	        if(selectedIndex>(items.size()-ints[2]))
	        {selectedIndex=ints[0];}}
	        
	        else if (MainCanvas.keyHeld[ints[11]])
	        {
	        	// With a remove widget present, the confirm key sends its command to the current
	        	// world listener if that listener owns it, otherwise to this onCommand; without
	        	// one, it schedules activation of the selection.
	        	if(focusItem!=null)
	        	{
	        		if(focusItem.commandId>0)
	        		{
		        		if(focusItem.listener==World.getCurrentListener())
		        		{World.getCurrentListener().onCommand(focusItem.commandId, focusItem.data);}
		        		else
		        		{this.onCommand(focusItem.commandId, focusItem.data);}
	        		}
	        	}else
	        	{activateDelay=ints[6];}
	        }
	        
	        else if(MainCanvas.keyHeld[ints[12]])
	        {
	        	// The cancel key runs cancelItem's command when its id is positive, and otherwise
	        	// also schedules activation.
	        	if(cancelItem.commandId>0)
	        	{this.onCommand(cancelItem.commandId, cancelItem.data);}
	        	else
	        	{activateDelay=ints[6];}
	        }
	        
	        else if(!paused && (MainCanvas.keyHeld[ints[13]] || MenuScreen.isUnitSelectable(okItem)))
	        {
	        	// When not paused, key ints[13], or MenuScreen reporting okItem selectable, closes
	        	// the strip.
	        	active=ints[0]!=0;
	            Messages.clear();
	        }
	        
	        focusItem=null;
	        // Only for key play with highlighting on and a real selection: a MenuModel entry with
	        // the same text at depth ints[6] gets a remove widget with command ints[14] that
	        // carries that entry.
	        if(World.highlightEnabled && !MainCanvas.touchEnabled && selectedIndex!=ints[8])
	        {
	        	Widget selected=(Widget)items.elementAt(selectedIndex);
	            ChatLog mi;
	            if((mi=MenuModel.getInstance().findItem(selected.text))!=null && mi.depth==ints[6])
	            {focusItem=new Widget(Strings.removeText, this, ints[14], mi);}
	        }
	        
	        if(moved!=0)
	        {
	        	// Puts the right edge of the selected row at screenWidth/ints[6] in strip
	        	// coordinates, then clamps the result to the scroll range.
	        	scrollTarget=selectedIndex*rowHeight+rowHeight-(MainCanvas.screenWidth/ints[6]);
	        	if(scrollTarget>maxScroll)
	        	{scrollTarget=maxScroll;}
	        	if(scrollTarget<0)
	        	{scrollTarget=ints[0];}
	        	// At either end scrollPos jumps straight to the target, so wrapping from last to
	        	// first does not ease across the whole strip.
	        	if(selectedIndex==items.size()-ints[2] || selectedIndex==0)
	        	{scrollPos=scrollTarget;}
	        }

	        // A tap outside the strip rectangle while idle closes it and consumes the tap; the
	        // return skips the key clearing at the end.
	        if(cooldown<=0 && !paused && MainCanvas.pointerTapped && !MainCanvas.isPointerInRect(listLeft, restY, contentHeight, cellHeight) && !touching)
	        {
	            holdTicks=lastTouchY=ints[0];
	            touching=ints[0]!=0;
	            active=ints[0]!=0;
	            MainCanvas.pointerTapped=ints[0]!=0;
	            return;
	        }
	        
	        if(MainCanvas.pointerDown)
	        {
	            // A new press inside the strip fills the whole history with the press X, so deltas
	            // are measured from the press point.
	            if(!touching && MainCanvas.isPointerInRect(listLeft, restY, contentHeight, cellHeight))
	            {
	            	for(int i=ints[0];i<touchHistory.length;i++)
	            	{touchHistory[i]=MainCanvas.pointerX;}
					
	                lastTouchY=MainCanvas.pointerX;
	                touching=ints[2]!=0;
	                // Takes the low bit of ints[2] if a fling was running and of ints[0]
	                // otherwise; zeroing the velocity then stops the fling.
	                dragLocked=scrollVelocity!=0?(ints[2]&0x01)!=0:(ints[0]&0x01)!=0;
	                scrollVelocity=ints[0];
	            }
	            else if(touching)
	            {
	                holdTicks+=ints[2];
	                // Holding still for more than ints[11] ticks selects the entry under the
	                // pointer. For example, with scrollTarget 80, pointer 130, listLeft 10 and
	                // rows 40 wide, (80+130-10)/40 = 5.
	                if(holdTicks>ints[11] && lastTouchY==MainCanvas.pointerX && !dragLocked)
	                {lastTouchY=ints[15];
	                selectedIndex=(scrollTarget+MainCanvas.pointerX-listLeft)/rowHeight;}
					
					int delta=MainCanvas.pointerX-touchHistory[ints[0]];
	                if(delta!=0 && selectedIndex!=ints[8])
	                {selectedIndex=ints[8];}
					
	                // Shifts the history toward higher indexes before the new sample goes in at
	                // ints[0].
	                for(int i=touchHistory.length-ints[2];i>0;i--)
	                {touchHistory[i]=touchHistory[i-ints[2]];}
	                
	                touchHistory[ints[0]]=MainCanvas.pointerX;
	                // Only scrollTarget is clamped, so scrollPos can be dragged past either end;
	                // while it is out of range, the step is divided by ints[6].
	                scrollTarget=scrollTarget-delta;
	                if(scrollTarget<0)
	                {scrollTarget=ints[0];}
	                if(scrollTarget>maxScroll)
	                {scrollTarget=maxScroll;}
					
	                if(scrollPos<0||scrollPos>maxScroll)
	                {delta=delta/ints[6];}
	                
	                scrollPos=scrollPos-delta;
	            }
	        }
	        
	        if(MainCanvas.pointerTapped && touching)
	        {
	        	int delta=MainCanvas.pointerX-touchHistory[ints[0]];
				
	            MainCanvas.pointerTapped=ints[0]!=0;
	            // A tap needs both the last-sample motion and the motion since the press to be
	            // under ints[16]; on a tap, activateDelay becomes ints[17], and after a hold that
	            // kept its selection it becomes ints[2].
	            if(FixedTrig.abs(delta)<ints[16] && FixedTrig.abs(MainCanvas.pointerX-lastTouchY)<ints[16] && !dragLocked)
	            {
	                scrollVelocity=ints[0];
	                scrollTarget=scrollPos;
	                lastTouchY=ints[15];
	                selectedIndex=(scrollTarget+MainCanvas.pointerX-listLeft)/rowHeight;
	                holdTicks=ints[0];
	                activateDelay=ints[17];
	            }
	            else if(selectedIndex!=ints[8] && holdTicks>ints[11])
	            {
	                holdTicks=ints[0];
	                activateDelay=ints[2];
	            }
	            else if(selectedIndex==ints[8] && !dragLocked)
	            {
	                if(scrollPos<0)
	                {scrollTarget=ints[0];}
	                else if(scrollPos>maxScroll)
	                {scrollTarget=maxScroll;}
	                else
	                {
	                    // movement over the last few samples decides the fling
	                    int recentDelta=MainCanvas.pointerX-touchHistory[ints[0]]+
	                    		 (touchHistory[ints[0]]-touchHistory[ints[2]])+
	                             (touchHistory[ints[2]]-touchHistory[ints[6]]);
	                    // The three differences telescope to pointerX minus touchHistory[ints[6]].
	                    // Motion above ints[17] or below ints[18] flings at that bound; anything
	                    // in between gives no fling.
	                    int flingStep;
	                    if(recentDelta>ints[17])
	                    {flingStep=ints[17];}
	                    else if(recentDelta<ints[18])
	                    {flingStep=ints[18];}
	                    else
	                    {flingStep=ints[0];}
	                    // Negated because a drag moves scrollTarget opposite to the finger, and
	                    // multiplied by ints[19] because animate divides by it.
	                    scrollVelocity=-flingStep*ints[19];
	                }
	            }
	            // Ends the touch whichever release branch ran.
	            touching=ints[0]!=0;
	            holdTicks=ints[0];
	            MainCanvas.pointerTapped=ints[0]!=0;
	        }
	
	        // Clears the canvas key state after this update has read it.
	        MainCanvas.clearKeyHeld();
	        MainCanvas.clearKeyPressed();
    	}
    }

    /**
     * Decodes an obfuscated UTF-8 string. Returns an empty string if the
     * trailing 2-byte checksum does not match.
     */
    private static String decodeString(byte[] data)
    {
        // The last two bytes are a big-endian checksum and are not part of the output.
        int len=data.length-2;
        byte[] output=new byte[len];
        byte[] key={};
        for(int i=0;i<len;i++)
        {
            byte b=data[i];
            // Each byte is XORed with i*0x0d, then XORed with the key byte at (i*7+3) mod 16, then
            // has the key byte at i mod 16 subtracted.
            b=(byte)((0xFF&b)^((i*0x0d)&0xFF));
            b=(byte)((0xFF&b)^(key[((i*0x07)+3)&0x0F]&0xFF));
            b=(byte)((0xFF&b)-(key[i&0x0F]&0xFF));
            output[i]=(byte)(0xFF&b);
        }
        int hash=0;
        for(int i=0;i<len;i++)
        {
            // Hash is hash*31 plus each output byte, kept to 16 bits: bytes 65 and 66 give 65,
            // then 65*31+66 = 2081.
            hash=(hash*0x1f+(0xFF&output[i]))&0xFFFF;
        }
        int stored=((data[len]&0xFF)<<8)|(data[len+1]&0xFF);
        // A checksum mismatch or an encoding failure gives an empty string instead of an
        // exception.
        if(hash!=stored)
        {return "";}
        try
        {return new String(output,0,len,"UTF-8");}
        catch(Exception e)
        {return "";}
    }

	/**
	 * Paints the scrolling item list.
	 */
	public final void paint(ScaledGraphics g)
	{
		try
		{
			// Drops any translation left by earlier drawing, then shifts by -scrollPos so entries
			// draw at strip coordinates.
			g.translate(-g.getOriginX(),-g.getOriginY());
            g.translate(-scrollPos,ints[0]);
            // The two branches differ only in that the key layout draws images and text ints[21]
            // higher.
            if(MainCanvas.touchEnabled)
            {
	            for(int i=ints[0];i<items.size();i++)
	            {
	                if(i==selectedIndex)
	                {g.drawImage(selectedImage, listLeft+i*rowHeight+ints[2], itemY+ints[2], ints[0]);}
	                else
	                {g.drawImage(itemImage,listLeft+i*rowHeight+ints[2], itemY+ints[2], ints[0]);}
	
	                String[] lines=((Widget)items.elementAt(i)).items;
	                if(lines==null)
	                {
	                    lines=new String[ints[2]];
	                    lines[ints[0]]=((Widget)items.elementAt(i)).text;
	                }
                    // The text block starts below itemY by the spare cell height, left after lines
                    // of ints[20] each, divided by ints[6].
                    int ty=itemY+((cellHeight-lines.length*ints[20])/ints[6])+ints[2];
                    for(int j=ints[0];j<lines.length;j++)
                    {
                    	if(World.highlightEnabled)
                    	{
                    		// With highlighting on, labels that MenuModel lists as recent
                    		// alternate between the numeric and label fonts as animTick cycles
                    		// modulo ints[17].
                    		if(MenuModel.getInstance().containsRecent(lines[j]))
                    		{
                    			if((MainCanvas.animTick%ints[17])>ints[11]){BitmapFont.fontNumeric.drawString(g, lines[j], listLeft+i*rowHeight+rowHeight/ints[6]-ints[6], ty + j*ints[20], ints[6]);}
                    			else{BitmapFont.fontLabel.drawString(g, lines[j], listLeft+i*rowHeight+rowHeight/ints[6]-ints[6], ty + j*ints[20], ints[6]);}
                    		}
                    		else
                    		{BitmapFont.fontLabel.drawString(g, lines[j], listLeft+i*rowHeight+rowHeight/ints[6]-ints[6], ty + j*ints[20], ints[6]);}
                    	}
                    	else
                    	{BitmapFont.fontLabel.drawString(g, lines[j], listLeft+i*rowHeight+rowHeight/ints[6]-ints[6], ty + j*ints[20], ints[6]);}
                    }
	            }
            }
            else
            {
	            for(int i=ints[0];i<items.size();i++)
	            {
	                if(i==selectedIndex)
	                {g.drawImage(selectedImage, listLeft+i*rowHeight+ints[2], itemY+ints[2]-ints[21], ints[0]);}
	                else
	                {g.drawImage(itemImage,listLeft+i*rowHeight+ints[2], itemY+ints[2]-ints[21], ints[0]);}
	
	                String[] lines=((Widget)items.elementAt(i)).items;
	                if(lines==null)
	                {
	                    lines=new String[ints[2]];
	                    lines[ints[0]]=((Widget)items.elementAt(i)).text;
	                }
                    int ty=itemY+((cellHeight-lines.length*ints[20])/ints[6])+ints[2]-ints[21];
                    for(int j=ints[0];j<lines.length;j++)
                    {
                    	if(World.highlightEnabled)
                    	{
                    		if(MenuModel.getInstance().containsRecent(lines[j]))
                    		{
                    			if((MainCanvas.animTick%ints[17])>ints[11])
                    			{BitmapFont.fontNumeric.drawString(g, lines[j], listLeft+i*rowHeight+rowHeight/ints[6]-ints[6], ty + j*ints[20], ints[6]);}
                    			else
                    			{BitmapFont.fontLabel.drawString(g, lines[j], listLeft+i*rowHeight+rowHeight/ints[6]-ints[6], ty + j*ints[20], ints[6]);}
                    		}
                    		else
                    		{BitmapFont.fontLabel.drawString(g, lines[j], listLeft+i*rowHeight+rowHeight/ints[6]-ints[6], ty + j*ints[20], ints[6]);}
                    	}
                    	else
                    	{BitmapFont.fontLabel.drawString(g, lines[j], listLeft+i*rowHeight+rowHeight/ints[6]-ints[6], ty + j*ints[20], ints[6]);}
                    }
	            }
            }
            // Undoes the scroll shift for later drawing; an exception skips this and is only
            // printed.
            g.translate(-g.getOriginX(),-g.getOriginY());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Event handler for the remove action.
	 * <br />
	 * Removes the chosen entry and rebuilds the list.
	 */
	@Override
	public final void onCommand(int commandId, Object data)
		{
			// Only the remove command built in update is handled, and data must be the ChatLog it
			// carries.
			if(commandId==ints[14])
			{
				ChatLog mi=(ChatLog)data;
				// Rebuilds the list after the removal: one entry per remaining item with its index
				// as data, then the add and close entries, all re-wrapped.
				items.removeAllElements();
				MenuModel.getInstance().removeRecent(mi.title);
				MenuModel.getInstance().items.removeElement(mi);
				for(int i=ints[0];i<MenuModel.getInstance().items.size();i++)
				{
					ChatLog m=(ChatLog)MenuModel.getInstance().items.elementAt(i);
					items.addElement(new Widget(m.title,null,ints[25],Integer.valueOf(i)));
				}
				items.addElement(new Widget(Strings.addEntryText,null,ints[26],null));
				items.addElement(new Widget(Strings.closeText,null,ints[27],null));
				for(int i=ints[0];i<items.size();i++)
	        	{
	        		Widget p=(Widget)items.elementAt(i);
	        	    if(BitmapFont.fontLabel.measureWidth(p.text)>(rowHeight-ints[5]))
	        	    {p.items=BitmapFont.fontLabel.wrapLines(p.text, rowHeight-ints[5]);}
	        	}
	            // Only the scroll limit and target are recomputed; listLeft, restY and the hit
	            // width keep their setItems values.
	            maxScroll=(items.size()*rowHeight)-MainCanvas.screenWidth;
	            if(maxScroll<0)
	            {maxScroll=ints[0];}
	            scrollTarget=selectedIndex*rowHeight+rowHeight-(MainCanvas.screenWidth/ints[6]);
	            if(scrollTarget>maxScroll)
	            {scrollTarget=maxScroll;}
	            if(scrollTarget<0)
	            {scrollTarget=ints[0];}
	            if(selectedIndex==items.size()-ints[2] || selectedIndex==0)
	            {scrollPos=scrollTarget;}
			}
		}

	/**
	 * Integrates scroll velocity and snaps item position toward resting Y.
	 * <br />
	 * Applies deceleration, smoothing, and auto-select timer.
	 */
		public final void animate()
		{
			// While the target stays in range, scrollPos follows it directly; at an end the target
			// is clamped and the easing below finishes the move.
			if(scrollVelocity!=0 && !touching)
			{
				scrollTarget=scrollTarget+(scrollVelocity/ints[19]);
				if(scrollTarget<0)
				{scrollTarget=ints[0];}
				else if(scrollTarget>maxScroll)
				{scrollTarget=maxScroll;}
				else
				{scrollPos=scrollTarget;}
				// Each call scales the velocity by ints[22]/ints[17] and zeroes it inside the band
				// between ints[23] and ints[19].
				scrollVelocity=(scrollVelocity*ints[22])/ints[17];
				if(scrollVelocity<ints[19] && scrollVelocity>ints[23])
				{scrollVelocity=ints[0];}
			}
			
			if(scrollPos!=scrollTarget && !touching)
	        {
	            // The gap is shifted left by ints[6] and accumulated, and the part above ints[9]
	            // bits is applied, so small gaps still add up to whole steps over several calls.
	            scrollDelta=(scrollTarget-scrollPos)<<ints[6];
	            scrollRemainder+=scrollDelta;
	            scrollPos=scrollPos+(scrollRemainder>>ints[9]);
	            scrollRemainder&=ints[24];
	        }
			
	        if(itemY>restY)
	        {
	            // Moves itemY by a right-shifted share of the gap, and by at least ints[2] per
	            // call.
	            int step=(itemY-restY)>>ints[2];
	            if(step<=0)
	            {step=ints[2];}
	            itemY=itemY-step;
	        }
			
	        if(recoil!=0)
	        {recoil=recoil>>ints[2];
	        if(recoil<0)
	        {recoil=ints[0];}}
			
			if(activateDelay>0)
			{
				activateDelay-=ints[2];
				// Highlighting stays off while an activation is pending.
				World.highlightEnabled=ints[0]!=0;
				if(activateDelay==0)
				{
				    active=ints[0]!=0;
				    Widget mi;
				    // A negative selection never fires. Otherwise the strip is deactivated, the
				    // index is stored in World (cast to byte for selectedChannel, so values above
				    // 127 wrap), and the entry's action runs.
				    if(selectedIndex>=0 && (mi=(Widget)items.elementAt(selectedIndex))!=null)
				    {World.selectedIndex=selectedIndex;
				    World.selectedChannel=(byte)selectedIndex;
				    mi.fireAction();}
				}
			}
		}
}
