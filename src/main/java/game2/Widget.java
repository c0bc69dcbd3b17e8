/*
 * Represents one clickable menu item with a position, a size, a caption or icon, and an action id.
 * press runs hitTest against the pointer state in GameCanvas2 and calls fireAction on a hit.
 * fireAction sends the id and payload to the item's own listener, or to World's action handler
 * when no listener is set. paint draws either the icon or a background plus the caption, and picks
 * the background from the focused flag that hitTest updates. Defaults come from Screen's menu size
 * and from a packed int table built by the static initializer.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Widget {

	
	public Widget(String caption, int actionId, Object param) {
		
		this.text = caption;
		this.actionId = actionId;
		this.payload = param;
	}

	/**
	 * cellWidth and cellHeight become the position, not the size, and the width and height set
	 * here repeat the field defaults.
	 */
	public Widget(String caption, Listener listener, int actionId, Object param, int cellWidth, int cellHeight) {		
		this.text = caption;
		this.actionId = actionId;
		this.listener = listener;
		this.payload = param;
		this.posX = cellWidth;
		this.posY = cellHeight;
		this.width = Screen.menuWidth;
		this.height = Screen.menuHeight;
		this.hoverIcon = null;
		this.cachedIcon = null;
	}

	public Widget(String s, Listener listener, int action, Object payload) {
		this.width = Screen.menuWidth;
		this.height = Screen.menuHeight;
		this.focused = numberTable[0] != 0;
		this.text = s;
		this.actionId = action;
		this.listener = listener;
		this.payload = payload;
	}

	public Widget(String s, int action) {
		this.width = Screen.menuWidth;
		this.height = Screen.menuHeight;
		this.focused = numberTable[0] != 0;
		this.text = s;
		this.actionId = action;
	}

	public Widget(String s, int action, int x, int y) {
		this.width = Screen.menuWidth;
		this.height = Screen.menuHeight;
		this.focused = numberTable[0] != 0;
		this.text = s;
		this.actionId = action;
		this.posX = x;
		this.posY = y;
	}

	public final void press() {
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
	    // Items whose posX or posY is zero or negative never react to a press.
	    if (posX > 0 && posY > 0)
	        {
			{
				if (hitTest()) {
	                fireAction();
					GameCanvas2.pointerActive = numberTable[0] != 0;
					this.focused = numberTable[0] != 0;
	            }
	        }
	    }
	    
	}

	public final void fireAction() {
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
	    // Ids of zero or below are ignored, and a listener, when set, takes priority over the
	    // world handler.
	    if (actionId > 0)
	        {

	        if (listener != null)
	        {
	            listener.onAction(actionId, payload);
	        }
	        else
				World.getActionHandler().dispatch(actionId, payload);

	    }
	    
	}

	public int posX = numberTable[0], posY = numberTable[0];

	private Image hoverIcon;

	public Image icon;

	private Image cachedIcon;

	public Listener listener;

	public String text;

	public int height = Screen.menuHeight;

	public int width = Screen.menuWidth;

	public int actionId;

	public Object payload;

	public String[] lines;

	public boolean focused = numberTable[0] != 0;

	public final void paint(ScaledGraphics g) {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
	           if (icon != null) {
	        	// The icon is offset from posX and posY by its own width and height, each divided
	        	// by a table entry.
	        	g.drawImage(
						icon,
						posX
								+ (ScaledGraphics.getImageWidth(icon) / numberTable[1]),
						posY
								+ (ScaledGraphics.getImageHeight(icon) / numberTable[1]),
						numberTable[2]);
	           } else {
	        	// The background is chosen by the focused flag, and the caption is drawn on top
	        	// whether or not a background was drawn.
	        	if (text != "") {
					if (!focused)
						g.drawImage(World.normalIcon, posX, posY, numberTable[0]);
					else {

						g.drawImage(World.focusedIcon, posX, posY, numberTable[0]);
	                       
					}
				}
				BitmapFont.fontBoldSmall.drawString(g, text, posX
						+ numberTable[3], posY + numberTable[4], numberTable[1]);
	           }

					   
	}

	public final boolean hitTest() {
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		{
			// Focus is reset on every call before the bounds check, so it takes the other value
			// only while the pointer is inside the area and pointerActive is set.
			this.focused = numberTable[0] != 0;
	        // The tested rectangle is shifted left and up by one table entry and grown by another,
	        // so the hit area can differ from the drawn width and height.
	        if (GameCanvas2.isInside(posX - numberTable[2], posY - numberTable[2],
					width + numberTable[4], height + numberTable[4]))
	        {
				if (GameCanvas2.pointerActive) {

					this.focused = numberTable[5] != 0;
	            }

				// A hit result needs the pointer to be both held and moved; inside the area
				// without both, the method falls through to the default result.
				if (GameCanvas2.pointerHeld && GameCanvas2.pointerMoved) {
					return numberTable[5] != 0;
	            }
	        }
			return numberTable[0] != 0;
	    }
	}
	private static String bootString;
	private static int opaqueFlag;
	
	static {
		initBootString();
		initNumbers();
	}

	// Decodes an obfuscated string; returns "" if the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		int enc_len = encoded.length - 2, 
		str_len = enc_len;
		byte[] result = new byte[str_len];
		byte[] key = new byte[] {  };
		int i = 0;

		for (; i < str_len; i++) {
			result[i] = (byte)((((int)encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((int)key[(i * 7 + 3) & 0x0F] & 0xFF))
					- ((int)key[i & 0x0F] & 0xFF));
		}
		int cs = 0;
		for (i = 0; i < str_len; i++) {
			cs = (cs * 31 + ((int)result[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((((int)encoded[str_len] & 0xFF) << 8) | ((int)encoded[str_len + 1] & 0xFF));
		if (cs != expected) return "";
		try {
			return new String(result, 0, str_len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
	private static void initBootString() {
		bootString = decodeString(new byte[] {  });
	}

	private static int[] numberTable;

	// Packs every four characters of the boot string into one int.
	private static void initNumbers() {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		String s = Widget.bootString;
		numberTable = new int[(int)s.length() >>> 2];
		for (int i = 0; i < numberTable.length; i++) {
			numberTable[i] = s.charAt(i << 2) << 24 
					| s.charAt((i << 2) + 1) << 16
					| s.charAt((i << 2) + 2) << 8
					| s.charAt((i << 2) + 3);
			
		}
		
	}
}
