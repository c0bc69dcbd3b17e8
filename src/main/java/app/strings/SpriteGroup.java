/*
 * Keeps an ordered list of animated sprites that a caller advances with expire and renders with
 * drawAll or drawOverlay. expire drops sprites that report a completed loop and can empty the list
 * for particular mode and level pairs. Both draw methods walk the same list and shift repeating
 * sprites down by a caller-supplied offset. The static block decodes text before unpacking it into
 * the int table that these methods read for their start index, offset and comparison values.
 */
package app.strings;

public class SpriteGroup {
	public SyncVector items;
	private static int opaqueFlag;


	static {
		initDecodedText();
		initIntTable();
	}

	/**
	 * Each sprite is advanced first and is removed only if that advance left it flagged as looped.
	 */
	public final void expire(byte mode, int level) {
		if(opaqueFlag != opaqueFlag) return;
		for(int i = intTable[0]; i < this.items.size(); ++i) {
			AnimatedSprite sprite;
			if((sprite = (AnimatedSprite)this.items.elementAt(i)) != null) {
				sprite.advance();
				if(sprite.looped) {
					this.items.removeElement(sprite);
				}
			}
		}

		// Either of two mode and level combinations, checked against table values, clears every
		// remaining sprite after the pass.
		if(mode == 0 && level == intTable[2]) {
			this.items.removeAllElements();
		}

		if(mode == intTable[3] && level == 0) {
			this.items.removeAllElements();
		}

	}

	private static int[] intTable;
	private static void initIntTable() {
		if(opaqueFlag != opaqueFlag) return;
		String __s = decodedText;
		int __n = __s.length() / 4;
		intTable = new int[__n];
		for (int i = 0; i < __n; i++) {
			// Packs four chars per int, with the first char in the highest byte.
			intTable[i] = (__s.charAt(i * 4) << 24) | (__s.charAt(i * 4 + 1) << 16) | (__s.charAt(i * 4 + 2) << 8) | __s.charAt(i * 4 + 3);
		}
	}

	public SpriteGroup() {
		items = new SyncVector();
	}



	private static String decodedText;

	private static void initDecodedText() {
		if(opaqueFlag != opaqueFlag) return;
		decodedText = decodeText(new byte[]{});
	}
	private static String decodeText(byte[] __data) {
		if(opaqueFlag != opaqueFlag) return "";
		int __len = __data.length - 2;
		byte[] __buf = new byte[__len];
		byte[] __key = new byte[]{};
		for (int i = 0; i < __len; i++) {
			__buf[i] = (byte)(((__data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (__key[(i * 7 + 3) & 0x0F] & 0xFF)) - (__key[i & 0x0F] & 0xFF));
		}
		int __sum = 0;
		for (int i = 0; i < __len; i++) {
			__sum = (__sum * 31 + (__buf[i] & 0xFF)) & 0xFFFF;
		}
		// The last two data bytes hold the expected checksum. A mismatch or bad UTF-8 gives an
		// empty string.
		int __expected = ((__data[__len] & 0xFF) << 8) | (__data[__len + 1] & 0xFF);
		if(__sum != __expected) return "";
		try {
			return new String(__buf, 0, __len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final void drawAll(ScaledGraphics g, int centerX, int centerY, int longYOffset) {
		if(opaqueFlag != opaqueFlag) return;

		for(int i = intTable[0]; i < this.items.size(); ++i) {
			AnimatedSprite sprite;
			if((sprite = (AnimatedSprite)this.items.elementAt(i)) != null) {
				int elemCenterY = centerY;
				// Repeating sprites are drawn lower by the caller's offset plus a table value; all
				// others use centerY as given.
				if(sprite.repeat) {
					elemCenterY = centerY + longYOffset + intTable[1];
				}
				sprite.drawFrame(g, centerX, elemCenterY);
			}
		}

	}
	/**
	 * Uses the same traversal and vertical shift as drawAll but calls each sprite's simpler frame
	 * draw.
	 */
	public final void drawOverlay(ScaledGraphics g, int centerX, int centerY, int longYOffset) {
		if(opaqueFlag != opaqueFlag) return;

		for(int i = intTable[0]; i < this.items.size(); ++i) {
			AnimatedSprite sprite;
			if((sprite = (AnimatedSprite)this.items.elementAt(i)) != null) {
				int elemCenterY = centerY;
				if(sprite.repeat) {
					elemCenterY = centerY + longYOffset + intTable[1];
				}
				sprite.drawFrameSimple(g, centerX, elemCenterY);
			}
		}

	}
}
