/*
 * Keeps one shared model, made on demand, of ChatLog tabs with a selected index, plus a list of
 * recent strings. The constructor adds four built-in tabs titled from the Strings option arrays
 * and then fills each one by finding it by title. Tabs made through addItem get depth keyTable[4],
 * which isPlayerTab tests. next and previous wrap the index around the tab list. The static
 * initializer builds keyTable before getInstance can make the first instance.
 */
package game;

public final class MenuModel
{
    private static int opaqueGuard;

    /**
     * Made by getInstance on first use; clearInstance drops it, so the next getInstance builds a
     * fresh set of tabs.
     */
    private static MenuModel instance;

    /**
     * The tabs as ChatLog objects, in the order they were added; index points into this list.
     */
    public SynchronizedVector items = new SynchronizedVector();
    public int index;
    /**
     * Strings added through addRecent, which skips any string already present.
     */
    public SynchronizedVector recent;

    public static boolean showHints;
    public static boolean showIcons;
    public static boolean wrapAround;
    public static boolean loopMode;

    private static int[] keyTable;

    public static MenuModel getInstance()
    {
        if (instance == null)
        {
            instance = new MenuModel();
            return instance;
        }
        return instance;
    }

    public static void clearInstance()
    {
        instance = null;
    }

    static
    {
        initEncodedText();
        initKeyTable();
    }

    /**
     * Removes only the first equal string and stops there; the scan starts at keyTable[1].
     */
    public final void removeRecent(String item)
    {
        for (int count = keyTable[1]; count < recent.size(); count++)
        {
            if (((String)recent.elementAt(count)).equals(item))
            {
                recent.removeElementAt(count);
                return;
            }
        }
    }

    /**
     * Does not check for an existing tab with the same title, so callers that want one tab per
     * title go through addEntry. When touch is off, the new tab starts with the default entry
     * line.
     */
    public final ChatLog addItem(String title)
    {
        ChatLog value = new ChatLog(title, keyTable[4]);
        if (!MainCanvas.touchEnabled)
        {
            value.addLines("" + Strings.defaultEntryLine);
        }
        items.addElement(value);
        return value;
    }

    /** Whether the tab of this title was made for one player ({@link #addItem}), not a built-in one. */
    public final boolean isPlayerTab(String title)
    {
        ChatLog log = findItem(title);
        return log != null && log.depth == keyTable[4];
    }

    /**
     * Looks the tab up by title and makes it only if missing, so entries for the same title all
     * land in one tab.
     */
    public final void addEntry(String title, String key, String value)
    {
        ChatLog log = findItem(title);
        if (log == null)
        {
            log = addItem(title);
        }
        log.addEntry(key, value);
    }

    public final ChatLog getSelected()
    {
        return (ChatLog)items.elementAt(index);
    }

    public final void next()
    {
        // Steps forward by keyTable[0] and wraps back to keyTable[1] once the index passes the
        // last position (size minus keyTable[0]).
        index += keyTable[0];
        if (index > items.size() - keyTable[0])
        {
            index = keyTable[1];
        }
    }

    public final void previous()
    {
        // Steps back by keyTable[0] and wraps to the last position (size minus keyTable[0]) when
        // the index drops below zero.
        index -= keyTable[0];
        if (index < 0)
        {
            index = items.size() - keyTable[0];
        }
    }

    /**
     * Linear scan from keyTable[1] that returns the first tab with an equal title, or null when
     * none matches.
     */
    public final ChatLog findItem(String name)
    {
        for (int count = keyTable[1]; count < items.size(); count++)
        {
            ChatLog log = (ChatLog)items.elementAt(count);
            if (log.title.equals(name))
            {
                return log;
            }
        }
        return null;
    }

    public final void selectLast()
    {
        index = items.size() - keyTable[0];
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    public final void setSelectedItem(ChatLog obj)
    {
        index = items.indexOf(obj);
    }

    public final void addRecent(String item)
    {
        for (int count = keyTable[1]; count < recent.size(); count++)
        {
            if (((String)recent.elementAt(count)).equals(item))
            {
                return;
            }
        }
        recent.addElement(item);
    }

    /**
     * Returns keyTable[0] != 0 when the string is found and keyTable[1] != 0 when it is not, so
     * the result depends on those two entries.
     */
    public final boolean containsRecent(String item)
    {
        for (int count = keyTable[1]; count < recent.size(); count++)
        {
            if (((String)recent.elementAt(count)).equals(item))
            {
                return keyTable[0] != 0;
            }
        }
        return keyTable[1] != 0;
    }

    /**
     * All four tabs are added before any is filled, because each fill looks its tab up again by
     * title. If two titles were equal, findItem would return the first tab both times.
     */
    public MenuModel()
    {
        index = keyTable[1];
        recent = new SynchronizedVector();
        
        ChatLog value = new ChatLog(Strings.optionNames[keyTable[1]], keyTable[1]);
        items.addElement(value);
        value = new ChatLog(Strings.optionHints[keyTable[1]], keyTable[0]);
        items.addElement(value);
        value = new ChatLog(Strings.optionValues[keyTable[1]], keyTable[2]);
        items.addElement(value);
        value = new ChatLog(Strings.optionDetails[keyTable[1]], keyTable[3]);
        items.addElement(value);
        
        value = findItem(Strings.optionValues[keyTable[1]]);
        // The values tab gets three lines, taken from entries keyTable[0], keyTable[4] and
        // keyTable[2] of optionValues.
        value.addLines("" + Strings.optionValues[keyTable[0]]);
        value.addLines("" + Strings.optionValues[keyTable[4]]);
        value.addLines("" + Strings.optionValues[keyTable[2]]);

        value = findItem(Strings.optionHints[keyTable[1]]);
        value.addLines("" + Strings.optionHints[keyTable[0]]);

        value = findItem(Strings.optionDetails[keyTable[1]]);
        value.addLines("" + Strings.optionDetails[keyTable[0]]);

        value = findItem(Strings.optionNames[keyTable[1]]);
        value.addLines("" + Strings.optionNames[keyTable[0]]);
    }

    private static void initEncodedText()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int unused = opaqueGuard;
        }
        String description = decodeString(new byte[0]);
        encodedText = description;
    }

    /**
     * Returns the payload after reversing a per-byte XOR and subtract transform keyed on the seed.
     * It returns "" if the 16-bit checksum stored in the last two bytes does not match, or if
     * UTF-8 decoding fails.
     */
    private static String decodeString(byte[] arrMap)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int unused = opaqueGuard;
        }
        // Decrypt encrypted string
        byte[] target = new byte[arrMap.length - 2];
        byte[] seed = new byte[0];
        for (int i = 0; i < arrMap.length - 2; i++)
            target[i] = (byte)((arrMap[i] & 0xff ^ i * 13 & 0xff ^ seed[i * 7 + 3 & 0xf] & 0xff) - (seed[i & 0xf] & 0xff) & 0xff);
        int checksum = 0;
        for (int i = 0; i < target.length; i++)
            checksum = (checksum * 31 + (target[i] & 0xff)) & 0xffff;
        if (checksum != ((arrMap[target.length] & 0xff) << 8 | arrMap[target.length + 1] & 0xff))
            return "";
        try
        {
            String text = new String(target, 0, target.length, "UTF-8");
            return text;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Builds one int from each four chars, high char first, and drops any leftover chars; a text
     * of length 9 gives 2 ints.
     */
    private static void initKeyTable()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int unused = opaqueGuard;
        }
        // Each int is packed into four chars of the decoded text
        String text = encodedText;
        int count = text.length() / 4;
        keyTable = new int[count];
        for (int i = 0; i < count; i++)
        {
            keyTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8
                    | text.charAt(i * 4 + 3);
        }
    }

    private static String encodedText;
}
