/*
 * Shows a wrapped prompt above three labeled text fields stacked near the bottom of the screen,
 * and lets the user move focus among them with held keys or taps. layout sets the labels and
 * computes the field geometry and the side margin, so it should run before open. open clears the
 * fields, sets their input modes, wraps the prompt to a width derived from that margin and makes
 * this dialog the active one. Each update applies focus changes, sets each field's caret flag,
 * updates only the focused field and puts its command bar in the center slot; onKey forwards keys
 * to the same field.
 */
package game;

public final class ChoiceDialog2 extends Panel implements Listener
{
    static {
        // Must run before initConstants, which unpacks the string this step decodes.
        initEncodedString2();
        initConstants();
    }

    /**
     * The editors are only created here; their position, size and label are set later by layout.
     */
    public ChoiceDialog2()
    {
        choiceOne = new TextEditor();
        choiceTwo = new TextEditor();
        choiceThree = new TextEditor();
    }

    @Override
    public final void update()
    {
        // keyHeld is checked on every update, so holding a key keeps moving focus one step per
        // frame until the guard stops it at index 0 or at constants[4].
        if (MainCanvas.keyHeld[constants[4]] && selection > 0)
        {
            selection -= constants[8];
        }
        if (MainCanvas.keyHeld[constants[14]] && selection < constants[4])
        {
            selection += constants[8];
        }
        // The focused field takes its caret flag from bit 0 of constants[8], and the other two
        // take theirs from bit 0 of constants[1].
        choiceOne.caretShown = selection == 0 ? (constants[8] & 1) != 0 : (constants[1] & 1) != 0;
        choiceTwo.caretShown = selection == constants[8] ? (constants[8] & 1) != 0 : (constants[1] & 1) != 0;
        choiceThree.caretShown = selection == constants[4] ? (constants[8] & 1) != 0 : (constants[1] & 1) != 0;
        // Only the focused editor is updated, and its command bar becomes the center soft key, so
        // the center key always belongs to the field that has focus.
        if (selection == 0)
        {
            centerActor = choiceOne.commandBar;
            choiceOne.update();
        } else
        if (selection == constants[8])
        {
            centerActor = choiceTwo.commandBar;
            choiceTwo.update();
        } else
        {
            centerActor = choiceThree.commandBar;
            choiceThree.update();
        }
        // Each rectangle is tested in turn, so if rectangles overlap the last match wins. Because
        // the caret flags and command bar were already set above, a tapped field only shows focus
        // on the next update.
        if (MainCanvas.touchEnabled && MainCanvas.pointerTapped && MainCanvas.tapCandidate)
        {
            if (MainCanvas.isPointerInRect(choiceOne.x, choiceOne.y, choiceOne.width, choiceOne.height))
            {
                selection = constants[1];
            }
            if (MainCanvas.isPointerInRect(choiceTwo.x, choiceTwo.y, choiceTwo.width, choiceTwo.height))
            {
                selection = constants[8];
            }
            if (MainCanvas.isPointerInRect(choiceThree.x, choiceThree.y, choiceThree.width, choiceThree.height))
            {
                selection = constants[4];
            }
        }
        // The soft keys are placed around half the screen width on every update, so they follow
        // screen size changes, and they are placed before super.update runs.
        if (lowerActor != null)
        {
            lowerActor.x = MainCanvas.screenWidth / constants[4] - constants[15];
            lowerActor.y = MainCanvas.screenHeight - constants[16];
        }
        if (upperActor != null)
        {
            upperActor.x = MainCanvas.screenWidth / constants[4] - constants[17];
            upperActor.y = MainCanvas.screenHeight - constants[16];
        }
        if (centerActor != null)
        {
            centerActor.x = MainCanvas.screenWidth / constants[4] + constants[18];
            centerActor.y = MainCanvas.screenHeight - constants[16];
        }
        super.update();
    }

    @Override
    public final void render(ScaledGraphics g)
    {
        // The text block's top moves up by constants[11] for each wrapped line and its height
        // grows by the same amount, so a longer prompt pushes upward rather than into the fields.
        MainCanvas.painter.drawLines(g, textColumns, MainCanvas.screenHeight - constants[10] - MenuScreen.itemSpacing - lineCount * constants[11], MainCanvas.screenWidth - (textColumns << constants[8]), constants[12] + lineCount * constants[11], lines, null);
        // Every field shares the same x, so subtracting the widest label width puts all three
        // labels in one left-aligned column before their fields.
        BitmapFont.fontWide.drawString(g, choiceOne.empty + ": ", choiceOne.x - labelWidth - constants[13], choiceOne.y + constants[13], constants[1]);
        choiceOne.paint(g);
        // The clip is reset to the whole screen after each paint, so the next label and field are
        // drawn whatever clip the previous paint left in place.
        g.setClip(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
        BitmapFont.fontWide.drawString(g, choiceTwo.empty + ": ", choiceTwo.x - labelWidth - constants[13], choiceTwo.y + constants[13], constants[1]);
        choiceTwo.paint(g);
        g.setClip(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
        BitmapFont.fontWide.drawString(g, choiceThree.empty + ": ", choiceThree.x - labelWidth - constants[13], choiceThree.y + constants[13], constants[1]);
        choiceThree.paint(g);
        super.render(g);
    }

    public final void open(String s, Widget lowerWidget, Widget upperWidget, int modeOne, int modeTwo, int modeThree)
    {
        choiceOne.setText("");
        choiceOne.setInputMode(modeOne);
        choiceTwo.setText("");
        choiceTwo.setInputMode(modeTwo);
        choiceThree.setText("");
        choiceThree.setInputMode(modeThree);
        // The wrap width depends on textColumns from layout; if layout has not run, textColumns is
        // 0 and the prompt wraps to the full screen width.
        lines = BitmapFont.fontWide.wrapLines(s, MainCanvas.screenWidth - textColumns * constants[6]);
        // The line count comes from a second wrap with the same text and width, and render uses it
        // to size and place the text block.
        lineCount = BitmapFont.fontWide.wrapText(s, MainCanvas.screenWidth - textColumns * constants[6]).size();
        selection = constants[1];
        lowerActor = lowerWidget;
        upperActor = upperWidget;
        // Nothing is shown until this assignment, so all state above is ready before the dialog
        // can receive update, render or key calls.
        MainCanvas.activeDialog = this;
    }

    private static void initEncodedString2()
    {
        if (opaqueInt != opaqueInt)
        {
            int j = opaqueInt;
        }
        encodedString2 = decodeString8(new byte[] {
        });
    }

    /**
     * These static fields have no initializer, so the values set by the static block above survive
     * when class initialization reaches these declarations; adding an initializer here would
     * overwrite them.
     */
    private static int[] constants;
    /**
     * Index of the focused field: 0 is the first field, constants[8] the second, and any other
     * value the third.
     */
    private int selection;
    private static String encodedString2;
    private static int opaqueInt;
    public TextEditor choiceOne;
    public TextEditor choiceTwo;
    public TextEditor choiceThree;
    private String lines[];
    private int lineCount;
    /**
     * The widest of the three label widths, measured in layout and used by render to place the
     * labels.
     */
    private int labelWidth;
    /**
     * Horizontal margin set by layout; it sets the text block's x, reduces its width and offsets
     * the field column.
     */
    private int textColumns;

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants()
    {
        if (opaqueInt != opaqueInt)
        {
            int j = opaqueInt;
        }
        String s = encodedString2;
        int l = s.length() / 4;
        constants = new int[l];
        for (int k = 0; k < l; k++)
        {
            // A char is 16 bits, so a char above 0xff overlaps the next one's bits in the OR.
            // Example: chars 0, 0, 1, 0x2c pack to 0x012c, which is 300.
            constants[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }
    }

    // Decodes the byte data; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString8(byte[] data)
    {
        if (opaqueInt != opaqueInt)
        {
            int i = opaqueInt;
        }
        int length = data.length - 2;
        byte decoded[] = new byte[length];
        byte key[] = new byte[] {
        };
        for (int k = 0; k < length; k++)
        {
            // Each byte is xored with the low byte of k*13 and with key byte ((k*7+3)&15), then
            // key byte (k&15) is subtracted modulo 256; both key indices wrap into 0..15.
            decoded[k] = (byte)(((data[k] & 0xff) ^ (k * 13 & 0xff) ^ key[k * 7 + 3 & 0xf] & 0xff) - (key[k & 0xf] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int i1 = 0; i1 < length; i1++)
        {
            // Example: decoded bytes 65, 66 give 0*31+65 = 65, then 65*31+66 = 2081, which the
            // 16-bit mask leaves unchanged.
            checksum = checksum * 31 + (decoded[i1] & 0xff) & 0xffff;
        }

        // The stored checksum is the last two bytes read high byte first; for 2081 those bytes are
        // 0x08 and 0x21.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception)
        {
            return "";
        }
    }

    /**
     * Ignores every command id and payload.
     */
    @Override
    public final void onCommand(int i, Object obj)
    {
    }

    /**
     * Sets up the three fields from their labels, resets focus to the first field and returns
     * without showing anything; open is still needed to make the dialog active.
     */
    public final void layout(String firstLabel, String secondLabel, String thirdLabel)
    {
        int firstWidth = BitmapFont.fontWide.measureWidth(firstLabel);
        int secondWidth = BitmapFont.fontWide.measureWidth(secondLabel);
        int thirdWidth = BitmapFont.fontWide.measureWidth(thirdLabel);
        // The label column takes the widest of the three labels; for example widths 40, 55 and 30
        // give a labelWidth of 55.
        labelWidth = firstWidth;
        if (secondWidth > labelWidth)
        {
            labelWidth = secondWidth;
        }
        if (thirdWidth > labelWidth)
        {
            labelWidth = thirdWidth;
        }
        textColumns = constants[0];
        selection = constants[1];
        // On screens no wider than constants[2], the smaller margin constants[3] is used instead.
        if (MainCanvas.screenWidth <= constants[2])
        {
            textColumns = constants[3];
        }
        // Fields begin after the margin, the widest label and a gap, and their width is what
        // remains once the margins and label column are removed, so longer labels give narrower
        // fields.
        int fieldX = textColumns + labelWidth + constants[3];
        int fieldWidth = MainCanvas.screenWidth - constants[4] * textColumns - labelWidth - constants[5];
        int fieldY = MainCanvas.screenHeight - constants[6] * MenuScreen.itemHeight - constants[7];
        choiceOne.x = fieldX;
        choiceOne.y = fieldY;
        choiceOne.width = fieldWidth;
        choiceOne.height = MenuScreen.itemHeight + constants[4];
        choiceOne.caretShown = constants[8] != 0;
        choiceOne.empty = firstLabel;
        choiceTwo.x = fieldX;
        // Each field sits one step of itemHeight plus constants[9] below the previous one, and the
        // third is constants[4] steps down from the first.
        choiceTwo.y = fieldY + MenuScreen.itemHeight + constants[9];
        choiceTwo.width = fieldWidth;
        choiceTwo.height = MenuScreen.itemHeight + constants[4];
        choiceTwo.empty = secondLabel;
        choiceThree.x = fieldX;
        choiceThree.y = fieldY + constants[4] * (MenuScreen.itemHeight + constants[9]);
        choiceThree.width = fieldWidth;
        choiceThree.height = MenuScreen.itemHeight + constants[4];
        choiceThree.empty = thirdLabel;
        // Matches the focus reset above, so the center soft key belongs to the first field until
        // the focus moves.
        centerActor = choiceOne.commandBar;
    }

    @Override
    public final void onKey(int i)
    {
        // Keys go only to the focused field, using the same three-way choice as update, before the
        // base panel handles them.
        if (selection == 0)
        {
            choiceOne.handleKey(i);
        } else
        if (selection == constants[8])
        {
            choiceTwo.handleKey(i);
        } else
        {
            choiceThree.handleKey(i);
        }
        super.onKey(i);
    }

}
