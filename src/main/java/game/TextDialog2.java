/*
 * Shows a wrapped message above a single text field, with an OK soft key on one side and an
 * optional caller-supplied one on the other. The constructor fixes the field's geometry and the
 * side margin from the screen size at that moment. open clears the field, sets its input mode,
 * wraps the message, creates the OK widget, places all three soft keys and makes the dialog
 * active. update, render and onKey go to the one field and then to the base panel.
 */
package game;

public final class TextDialog2 extends Panel
{
    public TextDialog2()
    {
        // Uses the constants table, which the static initializer fills before any instance can be
        // built; screens no wider than constants[1] get the smaller margin.
        textColumns = constants[0];
        if (MainCanvas.screenWidth <= constants[1])
        {
            textColumns = constants[2];
        }
        button = new TextEditor();
        button.x = textColumns + constants[2];
        // The field's bottom sits constants[3] above the bottom edge, so the text block in render
        // is placed above it.
        button.y = (MainCanvas.screenHeight - MenuScreen.itemHeight) - constants[3];
        button.width = MainCanvas.screenWidth - constants[4] * (textColumns + constants[2]);
        button.height = MenuScreen.itemHeight + constants[4];
        button.caretShown = constants[5] != 0;
        // The command bar is assigned once here, so it stays the center soft key for every later
        // open.
        centerActor = button.commandBar;
    }

    public final void open(String s, Widget widget, int i)
    {
        try
        {
            this.button.setText("");
            this.button.setInputMode(i);
            // The wrap width is the screen width minus textColumns shifted left by constants[5].
            lines = BitmapFont.fontWide.wrapLines(s, MainCanvas.screenWidth - (textColumns << constants[5]));
            // A new OK widget is created on every open and replaces the one from the previous
            // open.
            lowerActor = new Widget(Strings.okLabel, MainCanvas.getInstance(), constants[6], null);
            upperActor = widget;
            // Soft keys are placed only here, not in update, so a change in screen size while the
            // dialog is open leaves them where they were.
            if (lowerActor != null)
            {
                lowerActor.x = MainCanvas.screenWidth / constants[4] - constants[7];
                lowerActor.y = MainCanvas.screenHeight - constants[8];
            }
            if (upperActor != null)
            {
                upperActor.x = MainCanvas.screenWidth / constants[4] - constants[9];
                upperActor.y = MainCanvas.screenHeight - constants[8];
            }
            if (centerActor != null)
            {
                centerActor.x = MainCanvas.screenWidth / constants[4] + constants[10];
                centerActor.y = MainCanvas.screenHeight - constants[8];
            }
            MainCanvas.activeDialog = this;
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return;
        }
    }

    private static int[] constants;
    private int textColumns;
    public TextEditor button;

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants()
    {
        if (opaqueInt != opaqueInt)
        {
            int j = opaqueInt;
        }
        String s = encodedString3;
        int k = s.length() / 4;
        constants = new int[k];
        for (int i = 0; i < k; i++)
        {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    private static String encodedString3;
    private String lines[];
    private static int opaqueInt;

    /**
     * This block comes after the field declarations; the string must be decoded before
     * initConstants unpacks it.
     */
    static 
    {
        initEncodedString3();
        initConstants();
    }

    private static void initEncodedString3()
    {
        if (opaqueInt != opaqueInt)
        {
            int j = opaqueInt;
        }
        encodedString3 = decodeString3(new byte[] {
        });
    }

    // Decodes the byte data; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString3(byte[] data)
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
            decoded[k] = (byte)(((data[k] & 0xff) ^ (k * 13 & 0xff) ^ key[k * 7 + 3 & 0xf] & 0xff) - (key[k & 0xf] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int i1 = 0; i1 < length; i1++)
        {
            checksum = checksum * 31 + (decoded[i1] & 0xff) & 0xffff;
        }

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

    @Override
    public final void onKey(int j)
    {
        // Every key goes to the single field, with no focus choice.
        button.handleKey(j);
        super.onKey(j);
    }

    @Override
    public final void render(ScaledGraphics g)
    {
        // Unlike the three-field dialog, the text block's top and height stay fixed at
        // constants[11] and constants[12] whatever the number of wrapped lines.
        MainCanvas.painter.drawLines(g, textColumns, (MainCanvas.screenHeight - constants[11]) - MenuScreen.itemSpacing, MainCanvas.screenWidth - (textColumns << constants[5]), constants[12], lines, null);
        button.paint(g);
        super.render(g);
    }

    @Override
    public final void update()
    {
        button.update();
        super.update();
    }

}
