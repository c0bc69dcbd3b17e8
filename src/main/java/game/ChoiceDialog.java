/*
 * Shows a wrapped block of text above two labelled text editors and lets the player move focus
 * between them. setOptions sets the two label texts and lays out both editors from the screen
 * size. Before setOptions runs, columnWidth is 0, so show would wrap the text to the full screen
 * width. show clears both editors, sets their input modes and the two side commands, and installs
 * the panel as MainCanvas.activeDialog. Each update then picks the focused editor from held keys
 * or a tap, and onKey forwards keys only to that editor.
 */
package game;

public final class ChoiceDialog extends Panel implements Listener
{
	private int lineCount;
	private int selected;
	private int labelWidth;
	private int columnWidth;
	private String[] lines;
	public TextEditor leftOption;
	public TextEditor rightOption;
	/**
	 * Layout offsets, key indices and flag values used throughout the class, filled once by the
	 * static block from the decoded string.
	 */
	private static int[] intTable3;
	private static String encodedTable;
	private static int unusedFlag = 0;

	/**
	 * Order matters: initIntTable2 reads encodedTable, so the string has to be decoded first.
	 */
	static
	{
		initEncodedTable2();
		initIntTable2();
	}

	public ChoiceDialog()
	{
		new Widget("", intTable3[0], null);
		this.leftOption = new TextEditor();
		this.rightOption = new TextEditor();
	}

	private static void initEncodedTable2()
	{
		if (unusedFlag != 0){unusedFlag++;}


		byte[] bytes = new byte[0];
		encodedTable = decodeString7(bytes);
	}

	// Decodes the packed constant data; the last two bytes hold a checksum, "" on mismatch.
	private static String decodeString7(byte[] data)
	{
		if (unusedFlag != 0){unusedFlag++;}


		// The output is two bytes shorter than the input because the final pair is the stored
		// checksum, not payload.
		byte[] tmp = new byte[data.length - 2];
		int i;

		byte[] xorArray = new byte[0];

		for (i = 0; i < tmp.length; i++)
		{
			// Each byte is XORed with (i * 13) & 0xFF and with a key byte picked by (i * 7 + 3) &
			// 15, then a key byte picked by i & 15 is subtracted; the masks keep both key indices
			// in 0..15.
			tmp[i] = (byte)((((int)data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((int)xorArray[(i * 7 + 3) & 0x000F] & 0xFF)) - ((int)xorArray[i & 0x000F] & 0xFF));
		}

		int sum = 0;
		for (i = 0; i < tmp.length; i++)
		{
			// Rolling hash kept to 16 bits: for payload {1, 2} the sum goes 1, then 1 * 31 + 2 =
			// 33, so the trailing bytes must be 0x00 and 0x21 because the stored value is read
			// high byte first.
			sum = (sum * 31 + (tmp[i] & 0xFF)) & 0xFFFF;
		}

		if (sum != (((((int)data[data.length - 2] & 0xFF) << 8) | ((int)data[data.length - 1] & 0xFF))))
		{
			return "";
		}

		try
		{
			// A decoding failure also yields "", so callers get the same result as for a checksum
			// mismatch.
			return new String(tmp, 0, tmp.length, "UTF-8");
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int.
	private static void initIntTable2()
	{
		if (unusedFlag != 0){unusedFlag++;}
		String str = encodedTable;
		// Integer division drops any trailing one to three chars, and an empty string gives an
		// empty table; the chars A, B, C, D pack to 0x41424344.
		intTable3 = new int[str.length() / 4];

		for (int i = 0; i < intTable3.length; i++)
		{
			intTable3[i] = (str.charAt(i * 4) << 24)     |
						  (str.charAt((i * 4) + 1) << 16) |
						  (str.charAt((i * 4) + 2) << 8)  |
						  str.charAt((i * 4) + 3);
		}
	}

	@Override
	public void onCommand(int id, Object source)
	{
	}

	public void setOptions(String leftOptionText, String rightOptionText)
	{
		// labelWidth is the wider of the two label texts in fontWide, e.g. 40 and 52 pixels give
		// 52, so both editors start at the same x and both labels fit to their left.
		labelWidth = (BitmapFont.fontWide.measureWidth(leftOptionText) > BitmapFont.fontWide.measureWidth(rightOptionText)) ? BitmapFont.fontWide.measureWidth(leftOptionText) : BitmapFont.fontWide.measureWidth(rightOptionText);
		columnWidth = intTable3[1];
		selected = intTable3[2];

		// Narrow screens use intTable3[4] as the side margin instead of intTable3[1].
		if (MainCanvas.screenWidth <= intTable3[3])
		{
			columnWidth = intTable3[4];
		}

		// Both editors share x and width (margin plus label width, and the screen width less
		// margins and label); only their y differs.
		leftOption.x = (columnWidth + labelWidth) + intTable3[4];
		leftOption.y =(MainCanvas.screenHeight - (intTable3[5] * MenuScreen.itemHeight)) - intTable3[6];
		leftOption.width = ((MainCanvas.screenWidth - (intTable3[5] * columnWidth)) - labelWidth) - intTable3[7];
		leftOption.height = MenuScreen.itemHeight + intTable3[5];
		leftOption.caretShown = intTable3[8] != 0;
		leftOption.empty = leftOptionText;

		rightOption.x = (columnWidth + labelWidth) + intTable3[4];
		rightOption.y = (MainCanvas.screenHeight - MenuScreen.itemHeight) - intTable3[9];
		rightOption.width = ((MainCanvas.screenWidth - (intTable3[5] * columnWidth)) - labelWidth) - intTable3[7];
		rightOption.height = MenuScreen.itemHeight + intTable3[5];
		rightOption.empty = rightOptionText;

		// centerActor starts as the left editor's command bar until update picks the focused
		// editor.
		centerActor = leftOption.commandBar;
	}

	@Override
	public void render(ScaledGraphics g)
	{
		// The box height grows by intTable3[12] per wrapped line and its top moves up by the same
		// amount, so its bottom edge stays fixed above the editors.
		MainCanvas.painter.drawLines(g, columnWidth, ((MainCanvas.screenHeight - intTable3[11]) - MenuScreen.itemSpacing) - (lineCount * intTable3[12]), MainCanvas.screenWidth - (columnWidth << intTable3[8]), intTable3[13] + (lineCount * intTable3[12]), lines, null);
		BitmapFont.fontWide.drawString(g, leftOption.empty + ": ", (leftOption.x - labelWidth) - intTable3[14], leftOption.y + intTable3[14], intTable3[2]);
		leftOption.paint(g);
		// Resetting the clip to the whole screen keeps any clip left by the left editor's paint
		// from cutting off the right label.
		g.setClip(intTable3[2], intTable3[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
		BitmapFont.fontWide.drawString(g, rightOption.empty + ": ", (rightOption.x - labelWidth) - intTable3[14], rightOption.y + intTable3[14], intTable3[2]);
		rightOption.paint(g);
		super.render(g);
	}

	public void show(String text, Widget leftCommand, Widget rightCommand, int leftOptionInputMode, int rightOptionInputMode)
	{
		leftOption.setText("");
		leftOption.setInputMode(leftOptionInputMode);
		rightOption.setText("");
		rightOption.setInputMode(rightOptionInputMode);
		// lines and lineCount come from two separate wraps of the same text at the same width;
		// render sizes the box from lineCount and draws lines.
		lines = BitmapFont.fontWide.wrapLines(text, MainCanvas.screenWidth - (columnWidth * intTable3[10]));
		lineCount = BitmapFont.fontWide.wrapText(text, MainCanvas.screenWidth - (columnWidth * intTable3[10])).size();
		lowerActor = leftCommand;
		upperActor = rightCommand;
		MainCanvas.activeDialog = this;
	}

	@Override
	public void update()
	{
		// Held keys choose the focused editor; when both keys are held, the later check wins.
		if (MainCanvas.keyHeld[intTable3[5]])
		{
			selected = intTable3[2];
		}
		if (MainCanvas.keyHeld[intTable3[15]])
		{
			selected = intTable3[8];
		}
		// Only the focused editor shows its caret, supplies the centre command and receives
		// update, so the other editor stays idle.
		if (selected == 0)
		{
			leftOption.caretShown = intTable3[8] != 0;
			rightOption.caretShown = intTable3[2] != 0;
			centerActor = leftOption.commandBar;
			leftOption.update();
		}
		else
		{
			leftOption.caretShown = intTable3[2] != 0;
			rightOption.caretShown = intTable3[8] != 0;
			centerActor = rightOption.commandBar;
			rightOption.update();
		}
		// A tap inside an editor's bounds changes focus only from the next update, since the focus
		// branch above has already run.
		if ((MainCanvas.touchEnabled && MainCanvas.pointerTapped) && MainCanvas.tapCandidate)
		{
			if (MainCanvas.isPointerInRect(leftOption.x, leftOption.y, leftOption.width, leftOption.height))
			{
				selected = intTable3[2];
			}
			if (MainCanvas.isPointerInRect(rightOption.x, rightOption.y, rightOption.width, rightOption.height))
			{
				selected = intTable3[8];
			}
		}
		// All three commands sit at the same height near the bottom edge, at different offsets
		// from screenWidth / intTable3[5].
		if (lowerActor != null)
		{
			lowerActor.x = (MainCanvas.screenWidth / intTable3[5]) - intTable3[16];
			lowerActor.y = MainCanvas.screenHeight - intTable3[17];
		}
		if (upperActor != null)
		{
			upperActor.x = (MainCanvas.screenWidth / intTable3[5]) - intTable3[18];
			upperActor.y = MainCanvas.screenHeight - intTable3[17];
		}
		if (centerActor != null)
		{
			centerActor.x = (MainCanvas.screenWidth / intTable3[5]) + intTable3[19];
			centerActor.y = MainCanvas.screenHeight - intTable3[17];
		}

		super.update();
	}

	@Override
	public void onKey(int keyCode)
	{
		// Keys reach only the focused editor, before the panel's own handling in super.onKey.
		if (selected == 0)
		{
			leftOption.handleKey(keyCode);
		}
		else
		{
			rightOption.handleKey(keyCode);
		}

		super.onKey(keyCode);
	}
}
