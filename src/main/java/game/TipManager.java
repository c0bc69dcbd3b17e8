/*
 * Runs a one-line ticker that shows queued messages one at a time in a band at the bottom of the
 * screen. queueTip and addTip append TickerEntry objects to the shared tips queue, first trying to
 * merge the text into the shown or last-queued entry. update advances a state machine that slides
 * the current entry in from the right, holds it for its duration, scrolls it left past baseX,
 * pauses, and then takes the next entry. paint draws the band and clips the text to it; in touch
 * mode it also rewrites baseX, which moves the target that update slides toward. All state is
 * static and shared by these calls.
 */
package game;

public final class TipManager
{
	private static int[] intTable;
	private static String encodedTable;
	private static TickerEntry currentTip;
	private static SynchronizedVector tips;
	/**
	 * state holds one of the intTable values that update tests in turn; each branch moves it on to
	 * the next.
	 */
	private static int state;
	private static int slideX;
	private static int textWidth;
	private static int stateTicks;
	private static int baseX;
	private static int baseY;
	private static int unusedFlag = 0;

	static
	{
		initEncodedTable();
		initIntTable();
		tips = new SynchronizedVector();
		// Starting in the dequeue state lets the first update take a tip as soon as one is queued.
		state = intTable[16];

		TipManager.baseX = intTable[8];
		TipManager.baseY = intTable[14];
	}

	private static void initEncodedTable()
	{
		if (unusedFlag != 0){unusedFlag++;}


		byte[] bytes = new byte[90];
		bytes[0]  = (byte)0x6d; bytes[1]  = (byte)0xf3; bytes[2]  = (byte)0xb8;
		bytes[3]  = (byte)0x79; bytes[4]  = (byte)0x89; bytes[5]  = (byte)0x49;
		bytes[6]  = (byte)0x86; bytes[7]  = (byte)0x54; bytes[8]  = (byte)0xed;
		bytes[9]  = (byte)0xdc; bytes[10] = (byte)0x77; bytes[11] = (byte)0x52;
		bytes[12] = (byte)0x19; bytes[13] = (byte)0x67; bytes[14] = (byte)0x3b;
		bytes[15] = (byte)0x71; bytes[16] = (byte)0xbc; bytes[17] = (byte)0x3f;
		bytes[18] = (byte)0x48; bytes[19] = (byte)0x40; bytes[20] = (byte)0xb9;
		bytes[21] = (byte)0xa9; bytes[22] = (byte)0xd7; bytes[23] = (byte)0x67;
		bytes[24] = (byte)0x3f; bytes[25] = (byte)0x22; bytes[26] = (byte)0xc7;
		bytes[27] = (byte)0x82; bytes[28] = (byte)0x2f; bytes[29] = (byte)0x35;
		bytes[30] = (byte)0xf1; bytes[31] = (byte)0x21; bytes[32] = (byte)0xcd;
		bytes[33] = (byte)0x53; bytes[34] = (byte)0x5c; bytes[35] = (byte)0x70;
		bytes[36] = (byte)0x69; bytes[37] = (byte)0xe9; bytes[38] = (byte)0x25;
		bytes[39] = (byte)0xb7; bytes[40] = (byte)0x0f; bytes[41] = (byte)0xbc;
		bytes[42] = (byte)0xd7; bytes[43] = (byte)0xf2; bytes[44] = (byte)0x7f;
		bytes[45] = (byte)0x05; bytes[46] = (byte)0xdf; bytes[47] = (byte)0xd1;
		bytes[48] = (byte)0x1d; bytes[49] = (byte)0x83; bytes[50] = (byte)0x30;
		bytes[51] = (byte)0x20; bytes[52] = (byte)0x19; bytes[53] = (byte)0xb9;
		bytes[54] = (byte)0x74; bytes[55] = (byte)0x87; bytes[56] = (byte)0xdf;
		bytes[57] = (byte)0x4c; bytes[59] = (byte)0x22; bytes[60] = (byte)0x4f;
		bytes[61] = (byte)0x55; bytes[62] = (byte)0x5f; bytes[63] = (byte)0x81;
		bytes[64] = (byte)0x2d; bytes[65] = (byte)0xb3; bytes[66] = (byte)0xe2;
		bytes[67] = (byte)0xd0; bytes[68] = (byte)0xc9; bytes[69] = (byte)0x89;
		bytes[70] = (byte)0xba; bytes[71] = (byte)0xd7; bytes[72] = (byte)0xaf;
		bytes[73] = (byte)0x1c; bytes[74] = (byte)0x71; bytes[75] = (byte)0x92;
		bytes[76] = (byte)0x9f; bytes[77] = (byte)0xa5; bytes[78] = (byte)0x7b;
		bytes[79] = (byte)0x88; bytes[80] = (byte)0x7d; bytes[81] = (byte)0xe3;
		bytes[82] = (byte)0x88; bytes[83] = (byte)0x50; bytes[84] = (byte)0xf9;
		bytes[85] = (byte)0x59; bytes[86] = (byte)0x97; bytes[87] = (byte)0xee;
		bytes[88] = (byte)0x18; bytes[89] = (byte)0xe3;

		encodedTable = decodeString(bytes);
	}

	// Decodes the packed constant data; the last two bytes hold a checksum, "" on mismatch.
	private static String decodeString(byte[] data)
	{
		if (unusedFlag != 0){unusedFlag++;}


		byte[] tmp = new byte[data.length - 2];
		int i;

		byte[] xorArray = new byte[0];

		for (i = 0; i < tmp.length; i++)
		{
			tmp[i] = (byte)((((int)data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((int)xorArray[(i * 7 + 3) & 0x000F] & 0xFF)) - ((int)xorArray[i & 0x000F] & 0xFF));
		}

		int sum = 0;
		for (i = 0; i < tmp.length; i++)
		{
			sum = (sum * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
		}

		if (sum != (((((int)data[data.length - 2] & 0xFF) << 8) | ((int)data[data.length - 1] & 0xFF))))
		{
			return "";
		}

		try
		{
			return new String(tmp, 0, tmp.length, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int.
	private static void initIntTable()
	{
		if (unusedFlag != 0){unusedFlag++;}
		String str = encodedTable;
		intTable = new int[str.length() / 4];

		for (int i = 0; i < intTable.length; i++)
		{
			intTable[i] = (str.charAt(i * 4) << 24)     |
						  (str.charAt((i * 4) + 1) << 16) |
						  (str.charAt((i * 4) + 2) << 8)  |
						  str.charAt((i * 4) + 3);
		}
	}

	public static boolean isIdle()
	{
		// The result takes the intTable[13] flag only when the ticker is in the dequeue state with
		// nothing queued, and the intTable[9] flag while a tip is shown or waiting.
		return (state == intTable[16]) && (tips.size() == 0) ? intTable[13] != 0 : intTable[9] != 0;
	}

	public static void paint(ScaledGraphics g)
	{
		int x = TipManager.baseX;
		int y = MainCanvas.screenHeight - intTable[0];
		int width = MainCanvas.screenWidth;
		// Touch layouts move and narrow the band and rewrite baseX, so update's slide target
		// follows the layout chosen here.
		if (MainCanvas.touchEnabled)
		{
			if (MainCanvas.screenWidth >= intTable[1])
			{
				x = intTable[2];
				width = MainCanvas.screenWidth - intTable[3];
			}
			else
			{
				x = intTable[4];
				width = MainCanvas.screenWidth - intTable[5] - intTable[6];
			}
			y = MainCanvas.screenHeight - intTable[7];

			TipManager.baseX = x + intTable[8];
		}
		if (currentTip != null)
		{
			// While the active dialog has an upper command the ticker is not drawn, though update
			// keeps advancing it.
			if (MainCanvas.activeDialog != null && MainCanvas.activeDialog.upperActor != null)
			{
				return;
			}

			g.setClip(intTable[9], intTable[9], MainCanvas.screenWidth, MainCanvas.screenHeight);

			if (!MainCanvas.touchEnabled)
			{
				g.setColor(intTable[9]);
				g.fillRect(x - intTable[8], y, width + intTable[8], baseY);
			}
			else
			{
				Drawing.drawBevelFrame(x, y - intTable[10], width + intTable[6], baseY + intTable[11], g);
			}

			// Clipping to the band cuts off text still to the right of it or already scrolled past
			// its left side; baseY serves as the band height.
			g.setClip(x, y, width, baseY);
			currentTip.font.drawString(g, currentTip.text, slideX, y + intTable[12], intTable[9]);
		}
	}

	public static void update()
	{
		if (state == 0)
		{
			// Each step covers 1/intTable[12] of the remaining gap: a gap of 100 with a divisor of
			// 4 moves 25, then 18, and so on. Integer division stalls small gaps, so the state
			// ends once slideX - baseX drops below intTable[12] and slideX is snapped.
			slideX += (TipManager.baseX - slideX) / intTable[12];
			if ((slideX - TipManager.baseX) < intTable[12])
			{
				slideX = TipManager.baseX + intTable[8];
				state = intTable[8];
				stateTicks = intTable[9];
			}
		}
		else if (state == intTable[8])
		{
			stateTicks += intTable[13];
			// The hold lasts until the tick count exceeds the entry's own duration.
			if (stateTicks > currentTip.duration)
			{
				state = intTable[12];
				stateTicks = intTable[9];
			}
		}
		else if (state == intTable[12])
		{
			// While the text's right end is left of the band's right side less intTable[14], it
			// moves by intTable[15] per update, otherwise by intTable[8].
			if ((slideX + textWidth) < ((TipManager.baseX + MainCanvas.screenWidth) - intTable[14]))
			{
				slideX -= intTable[15];
			}
			else
			{
				slideX -= intTable[8];
			}

			// The entry has fully left once its right end passes baseX; a fixed pause of
			// intTable[6] ticks follows.
			if ((slideX + textWidth) < TipManager.baseX)
			{
				state = intTable[10];
				stateTicks = intTable[9];
			}
		}
		else if (state == intTable[10])
		{
			stateTicks += intTable[13];
			if (stateTicks > intTable[6])
			{
				state = intTable[16];
				stateTicks = intTable[9];
			}
		}
		else if (state == intTable[16])
		{
			if (tips.size() > 0)
			{
				TickerEntry te = (TickerEntry)tips.firstElement();
				tips.removeElementAt(intTable[9]);
				// An entry with the same text as the current one is consumed without being shown
				// and the state stays put, so the next update tries the following entry.
				if ((currentTip != null) && te.text.equals(currentTip.text))
				{
					return;
				}
				currentTip = te;
				textWidth = te.font.measureWidth(currentTip.text);
				state = stateTicks = intTable[9];
				// slideX starts at screenWidth, so the text enters from beyond the right edge.
				slideX = MainCanvas.screenWidth;
			}
			else
			{
				// With nothing queued currentTip is cleared, so paint draws nothing.
				currentTip = null;
			}
		}
	}

	// Returns true when the text repeats or was merged into a tip with the same prefix.
	private static boolean isDuplicate(String text)
	{
		if (currentTip != null && currentTip.text != null && text.equals(currentTip.text))
		{
			return intTable[13] != 0;
		}

		if (tips.size() > 0 && text.equals(((TickerEntry)tips.lastElement()).text))
		{
			return intTable[13] != 0;
		}

		// Texts shorter than intTable[11] chars are never merged, which also keeps the prefix
		// substrings below in range.
		if (text.length() < intTable[11])
		{
			return intTable[9] != 0;
		}

		// Merging into the shown tip happens only while state is below intTable[12], the value
		// update uses for scrolling out.
		if (currentTip != null && currentTip.text != null &&
				state < intTable[12] && currentTip.text.length() >= intTable[11])
		{
			if (text.substring(intTable[9], intTable[11]).equals(currentTip.text.substring(intTable[9], intTable[11])))
			{
				// The scan starts at intTable[18] and moves past chars that match and fall outside
				// intTable[19]..intTable[20]; the rest of the new text is appended after a comma.
				// With a scan stopping at index 3, shown text abcX1 and new text abcY2 become
				// abcX1, Y2.
				int i = intTable[18];
				while (i < text.length() && i < currentTip.text.length() &&
					   ((text.charAt(i) < intTable[19] || text.charAt(i) > intTable[20]) && text.charAt(i) == currentTip.text.charAt(i)))
				{
					i++;
				}
				String s2 = text.substring(i, text.length());
				currentTip.text += ", " + s2;
				textWidth = currentTip.font.measureWidth(currentTip.text);
				// Going back to the hold state with zeroed ticks keeps the longer text on screen
				// for a full duration, and the remeasured textWidth makes the scroll-out cover all
				// of it.
				state = intTable[8];
				stateTicks = intTable[9];
				return intTable[13] != 0;
			}
		}

		if (tips.size() > 0)
		{
			// Same merge against the last queued entry; no width or state change is needed because
			// it has not been shown yet.
			String text2 = ((TickerEntry)tips.lastElement()).text;
			if (text2.length() >= intTable[11] &&
				text.substring(intTable[9], intTable[11]).equals(text2.substring(intTable[9], intTable[11])))
			{
				int i = intTable[18];
				while (i < text.length() && i < text2.length() &&
					   ((text.charAt(i) < intTable[19] || text.charAt(i) > intTable[20]) && text.charAt(i) == text2.charAt(i)))
				{
					i++;
				}
				String s2 = text.substring(i, text.length());
				((TickerEntry)tips.lastElement()).text = text2 + ", " + s2;
				return intTable[13] != 0;
			}
		}

		return intTable[9] != 0;
	}

	public static void queueTip(String text)
	{
		if (!isDuplicate(text))
		{
			// On a screen exactly intTable[17] wide, baseX is reset to intTable[13] before
			// queueing.
			if (MainCanvas.screenWidth == intTable[17])
			{
				baseX = intTable[13];
			}
			// Once more than intTable[6] entries wait, the oldest is dropped before appending, so
			// the queue never holds more than intTable[6] + 1 entries.
			if (tips.size() > intTable[6])
			{
				tips.removeElementAt(intTable[9]);
			}
			tips.addElement(new TickerEntry(text));
		}
	}

	/**
	 * Same path as queueTip, but the entry carries the given duration and font instead of what the
	 * one-argument TickerEntry constructor sets.
	 */
	public static void addTip(String text, int duration, BitmapFont font)
	{
		if (!isDuplicate(text))
		{
			if (MainCanvas.screenWidth == intTable[17])
			{
				baseX = intTable[13];
			}
			if (tips.size() > intTable[6])
			{
				tips.removeElementAt(intTable[9]);
			}
			tips.addElement(new TickerEntry(text, font, duration));
		}
	}
}
