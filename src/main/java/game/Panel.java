/*
 * Base for screens with three widget slots: lower, upper and center. render puts drawing back to
 * screen coordinates with a full-screen clip, then draws a divider and the slots. onKey maps pairs
 * of key codes onto five entries of the MainCanvas key arrays, and update fires the widget of each
 * slot whose key is held or which MenuScreen reports as selectable. update clears all key state at
 * its end, so a key press set by onKey is seen by one update only. The static block decodes the
 * string before building intTable from it.
 */
package game;

public abstract class Panel
{
    Widget lowerActor;
    Widget upperActor;
    Widget centerActor;

    private static int noopGuard;
    private static String encodedString;
    private static int[] intTable;

    static
    {
        // initIntTable reads encodedString, so the decode must come first.
        initEncoded();
        initIntTable();
    }

    private static void initEncoded()
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        encodedString = decodeString(new byte[]{});
    }

    private static void initIntTable()
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        String source = encodedString;
        int count = source.length() / 4;

        intTable = new int[count];

        for (int i = 0; i < count; i++)
        {
            intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    public void render(ScaledGraphics graphics)
    {

        // Moving by minus the reported origin brings later drawing back to screen coordinates,
        // whatever translation an earlier draw left in place.
        graphics.translate(-graphics.getOriginX(), -graphics.getOriginY());
        // The clip is set to the full screen size so that the divider and slots are not cut by a
        // clip left over from earlier drawing.
        graphics.setClip(intTable[0], intTable[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
        Drawing.drawDivider(graphics);
        Drawing.drawItemSlots(graphics, lowerActor, upperActor, centerActor);
    }

    public void onKey(int key)
    {

        // Two key codes map to each slot, and both the edge flag and the held flag get the same
        // value; any other code is ignored.
        switch (key)
        {
        case -39:
        case -2:
            MainCanvas.keyPressedEdge[intTable[1]] = intTable[2] != 0;
            MainCanvas.keyHeld[intTable[1]] = intTable[2] != 0;
            break;

        case -38:
        case -1:
            MainCanvas.keyPressedEdge[intTable[3]] = intTable[2] != 0;
            MainCanvas.keyHeld[intTable[3]] = intTable[2] != 0;
            break;

        case -22:
        case -7:
            MainCanvas.keyPressedEdge[intTable[4]] = intTable[2] != 0;
            MainCanvas.keyHeld[intTable[4]] = intTable[2] != 0;
            break;

        case -21:
        case -6:
            MainCanvas.keyPressedEdge[intTable[5]] = intTable[2] != 0;
            MainCanvas.keyHeld[intTable[5]] = intTable[2] != 0;
            break;

        case -5:
        case 10:
            MainCanvas.keyPressedEdge[intTable[6]] = intTable[2] != 0;
            MainCanvas.keyHeld[intTable[6]] = intTable[2] != 0;
            break;

        default:
            break;
        }
    }

    public void update()
    {

        // A slot fires on its held key or when MenuScreen reports its widget as selectable; a null
        // widget is skipped.
        if (upperActor != null && (MainCanvas.keyHeld[intTable[6]] || MenuScreen.isUnitSelectable(upperActor)))
        {
            // The held flag and the tap state are cleared before firing, so the action does not
            // see this same press as still active.
            MainCanvas.keyHeld[intTable[6]] = intTable[0] != 0;
            MainCanvas.tapCandidate = intTable[0] != 0;
            // selectedIndex is set before the action and set again after it, so any change the
            // action makes to it is overwritten.
            MenuScreen.selectedIndex = intTable[7];
            MainCanvas.pointerTapped = intTable[0] != 0;

            if (upperActor != null)
            {
                upperActor.fireAction();
            }

            MenuScreen.selectedIndex = intTable[7];
        }

        if (lowerActor != null && (MainCanvas.keyHeld[intTable[5]] || MenuScreen.isUnitSelectable(lowerActor)))
        {
            MainCanvas.keyHeld[intTable[5]] = intTable[0] != 0;
            MainCanvas.tapCandidate = intTable[0] != 0;
            MenuScreen.selectedIndex = intTable[7];
            MainCanvas.pointerTapped = intTable[0] != 0;

            if (lowerActor != null)
            {
                lowerActor.fireAction();
            }

            MenuScreen.selectedIndex = intTable[7];
        }

        // The three slots are checked one after another in the same call, so more than one widget
        // can fire in a single update.
        if (centerActor != null && (MainCanvas.keyHeld[intTable[4]] || MenuScreen.isUnitSelectable(centerActor)))
        {
            MainCanvas.keyHeld[intTable[4]] = intTable[0] != 0;
            MainCanvas.tapCandidate = intTable[0] != 0;
            MainCanvas.pointerTapped = intTable[0] != 0;
            MenuScreen.selectedIndex = intTable[7];

            if (centerActor != null)
            {
                centerActor.fireAction();
            }

            MenuScreen.selectedIndex = intTable[7];
        }

        // Key state is cleared at the end of every update, whether or not a widget fired.
        MainCanvas.clearKeyHeld();
        MainCanvas.clearKeyPressed();
    }

    private static String decodeString(byte[] encoded)
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        // The last two bytes are the stored checksum, so they are left out of the decoded text.
        int length = encoded.length - 2;

        byte[] decoded = new byte[length];
        byte[] key = new byte[] { };

        // Decrypt bytes
        for (int i = 0; i < length; i++)
        {
            decoded[i] = (byte)(((encoded[i] & 0xff) ^ (((i * 13) & 0xff)) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }

        // Checksum stored in last 2 bytes
        int checksum = 0;

        for (int i = 0; i < decoded.length; i++)
        {
            checksum = (((checksum * 31) + (decoded[i] & 0xff)) & 0xffff);
        }

        // The checksum bytes are read big-endian; on a mismatch the caller gets an empty string.
        if (checksum != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff)))
        {
            return "";
        }

        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }
}
