/*
 * Shows text over an Actor as a rounded bubble in the scene, and splits multi-line text into pages
 * that a Widget steps through. A static block fills an int table from a packed byte array, and
 * every method and the width initializer index into that table. create builds one bubble, wraps
 * its text, links it to the actor and adds it to Scene.background. show uses create, and when
 * there are several pages it keeps the bubble in current along with the page list. step follows
 * the actor each tick and removes stale bubbles, while handleEvent replaces current with the next
 * page.
 */
package game2;

public final class SpeechBubble extends Scene implements Listener {

	/**
	 * Holds the paged bubble from show; handleEvent reads pages, index and anchor from here rather
	 * than from the receiving instance, and clears it after the last page.
	 */
	public static SpeechBubble current;
	private int width = constants[0];
	private String[] lines;
	public Widget listener;
	private String[] pages;
	private int lifetime;
	private int pageIndex;
	private Actor anchor;
	private int anchorX;
	private int anchorY;
	private int offset;
	private int yShift;
	private boolean visible;
	
    /**
     * Each entry is four characters of constantString packed big-endian, so a string of length n
     * yields n/4 ints and any remainder is ignored.
     */
    private static int[] constants;
    private static String constantString;
    private static int guard = 0;

    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }
        String s = constantString;
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            // Each char is shifted as a full 16-bit value, so a char above 255 overlaps its
            // neighbour through OR; chars 0,0,1,2 give 258.
            constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) |
                           (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    static {
        // This must run first, because initConstants reads constantString and would fail on null.
        initConstantBytes();
        initConstants();
    }

	@Override
	public final void step() {
		if (guard != guard) {
			int unused = guard;
		}
		if (anchor != null) {
			// The bubble's position is copied each tick so it moves with the actor.
			this.anchorX = anchor.posX;
			this.anchorY = anchor.posY;
			this.offset = anchor.offset + constants[5];
		}
		// Lifetime counts down only while positive, and removal below needs it to land exactly on
		// zero.
		if (lifetime > 0)
			lifetime -= constants[2];
		if (yShift > constants[2]) {
			yShift -= constants[2];
		}
		// The bubble is dropped when the anchor now links another bubble, when its link was
		// cleared, or when lifetime hits zero.
		if ((anchor != null && anchor.speechBubble != null && anchor.speechBubble != this) || (anchor != null && anchor.speechBubble == null) || lifetime == 0) {
			Scene.overlay.removeElement(this);
			Scene.background.removeElement(this);
		}
	}

	public static void show(String text, int lifetime, Actor anchor) {
		if (guard != guard) {
			int unused = guard;
		}
		String[] pages;
		// A single page gives a plain bubble that is not stored in current.
		if ((pages = MathUtil.split(text, "\n", constants[1])).length == constants[2]) {
			SpeechBubble.create(pages[constants[1]], constants[3], anchor);
		} else {
			current = SpeechBubble.create(pages[constants[1]], constants[3], anchor);
			current.pageIndex = constants[1];
			current.pages = pages;
			// The Widget gets the same event code that handleEvent checks.
			current.listener = new Widget(StringTable.speechWidgetText, current, constants[4], null);
		}
	}

	@Override
	public final void handleEvent(int event, Object arg) {
		if (guard != guard) {
			int unused = guard;
		}
		if (event == constants[4]) {
			int next;
			// create relinks the anchor to the new bubble, so step removes the old one on its next
			// tick.
			if ((next=current.pageIndex + 1) < current.pages.length) {
				SpeechBubble createPage;
				(createPage = SpeechBubble.create(current.pages[next], current.lifetime, current.anchor)).pageIndex = next;
				createPage.pages = current.pages;
				createPage.listener = current.listener;
				current = createPage;
			} else {
				// Clearing the link makes step remove the shown bubble.
				current.anchor.speechBubble = null;
				current = null;
			}
		}
	}

	@Override
	public final void paint(ScaledGraphics g) {
		if (guard != guard) {
			int unused = guard;
		}
		int x = anchorX;
		int y = anchorY;
		g.setColor(constants[9]);
		// The box grows by one row of constants[12] per line, and it is lifted by offset and
		// lowered by yShift, which step shrinks, so the bubble slides.
		g.fillRoundRect(x -width/constants[10] -constants[2], y -offset -constants[11] +yShift -lines.length*constants[12] -constants[5], width +constants[10], (lines.length+constants[2])*constants[12] +constants[2], constants[12], constants[12]);
		g.setColor(constants[1]);
		g.drawRoundRect(x -width/constants[10] -constants[2], y -offset -constants[11] +yShift -lines.length*constants[12] -constants[5], width +constants[2], (lines.length+constants[2])*constants[12], constants[12], constants[12]);
		SpriteCache.drawFrame(g, constants[13], x -constants[14] + 0, y -offset -constants[11] +yShift+ constants[10], constants[1], constants[15]);
		// The top moves up by lines.length rows, so the text grows upward from the anchor.
		for (int i = constants[1]; i < lines.length; i++) {
			Fonts.fontItalicSmall.drawString(g, lines[i], x, y -offset -constants[11] +yShift + i * constants[12] -lines.length * constants[12] -constants[16], constants[10]);
		}
	}
	
	public static SpeechBubble create(String text, int lifetime, Actor anchor) {
		if (guard != guard) {
			int unused = guard;
		}
		SpeechBubble sb = new SpeechBubble();
		// Short text and one specific screen width each replace the default width; the screen
		// check runs last.
		if (text.length() < constants[5]) {
			sb.width = constants[6];
		}
		if (GameCanvas2.screenWidth == constants[7]) {
			sb.width = constants[7];
		}
		sb.lines = Fonts.fontCondensedLarge.wrapLines(text, sb.width -constants[5]);
		sb.lifetime = lifetime;
		sb.anchor = anchor;
		sb.anchorX = anchor.posX;
		sb.anchorY = anchor.posY;
		anchor.speechBubble = sb;
		sb.yShift = constants[8];
		// Setting anchor.speechBubble above makes any older bubble on this actor remove itself.
		Scene.background.addElement(sb);
		return sb;
	}

public SpeechBubble() {
        visible = constants[1] != 0;
    }

    private static void initConstantBytes() {
        if (guard != guard) {
            int unused = guard;
        }
        byte[] b = new byte[76];
        b[0] = 94; b[1] = 52; b[2] = 54; b[3] = -97; b[4] = 118; b[5] = 6;
        b[6] = -69; b[7] = -75; b[8] = -44; b[9] = -33; b[10] = 61; b[11] = -80;
        b[12] = -80; b[13] = -42; b[14] = 126; b[16] = 54; b[17] = -28;
        b[18] = -58; b[19] = 8; b[20] = 6; b[21] = 86; b[22] = -21; b[23] = -59;
        b[24] = -110; b[25] = -17; b[26] = -19; b[27] = 97; b[28] = -128; b[29] = 6;
        b[30] = 75; b[31] = 19; b[32] = -68; b[33] = 20; b[34] = -106; b[35] = 27;
        b[36] = -106; b[37] = -87; b[38] = 27; b[39] = 86; b[40] = -9; b[41] = 122;
        b[42] = 94; b[43] = 86; b[44] = 95; b[45] = 54; b[46] = -101; b[47] = -29;
        b[48] = 44; b[49] = 68; b[50] = -90; b[51] = 75; b[52] = -11; b[53] = -10;
        b[54] = 75; b[55] = 37; b[56] = 112; b[57] = 79; b[58] = 77; b[59] = -58;
        b[60] = 98; b[61] = -45; b[62] = -21; b[63] = -77; b[64] = 30; b[65] = 121;
        b[66] = 118; b[67] = -69; b[68] = 54; b[69] = 55; b[70] = 123; b[71] = 117;
        b[72] = 20; b[73] = 27; b[74] = -57; b[75] = -84;
        constantString = decodeBytes(b);
    }

    // Decodes the packed constant table; the last two bytes hold a checksum of the decoded payload.
    private static String decodeBytes(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }
        // The last two bytes are a big-endian checksum and are excluded from the payload.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            b = b ^ ((i * 13) & 0xFF);
            b = b ^ (key[(i * 7 + 3) & 15] & 0xFF);
            b = b - (key[i & 15] & 0xFF);
            result[i] = (byte)(b & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            // The hash is cs*31 plus each byte, mod 65536; a mismatch returns an empty string.
            cs = (cs * 31 + (result[i] & 0xFF)) & 65535;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != expected) return "";
        try { return new String(result, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }
}
