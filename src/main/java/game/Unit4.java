/*
 * Pairs an integer key with an actor handle, a label, a category code and timing fields, and keeps
 * those handles in step with the world. The category code is never passed in directly: both
 * constructors map a selector from 0 to 6 onto an entry of numTable. The static block builds
 * numTable by decoding a byte array into text and packing it four characters per int. The static
 * helpers walk World.entries, treating each element from index numTable[7] onward as a Unit4. They
 * either clear one handle or re-resolve all of them through World.findActor.
 */
package game;

public final class Unit4
{
    public int key;
    public Actor handle;
    public int slot;
    public String label;
    public short category;
    public int delay;
    public boolean active;
    private static int opaqueSeed;
    private static String encodedText;
    private static int[] numTable;
    
    static
    {
        initEncodedText();
    initNumTable();
    }
    
    /**
     * Leaves key at 0, handle null and active false; only category, label, delay and slot are
     * filled.
     */
    public Unit4(byte lbl, int seed, String text, int phase)
    {
        // Selector 3 picks numTable[3]; any value outside 0 to 6 matches no case and leaves
        // category at 0.
        switch(lbl)
        {
            case 1:
                category = (short) numTable[1];
                break;
            case 2:
                category = (short) numTable[2];
                break;
            case 0:
                category = (short) numTable[0];
                break;
            case 3:
                category = (short) numTable[3];
                break;
            case 4:
                category = (short) numTable[4];
                break;
            case 5:
                category = (short) numTable[5];
                break;
            case 6:
                category = (short) numTable[6];
        }
         // The seed argument goes to delay and phase goes to slot.
         label = text;
         delay = seed;
         slot = phase;
    }
    
    public Unit4(int id, byte lbl, String text, boolean enabled)
    {
        key = id;
        active = enabled;
        // Same selector mapping as the other constructor, so equal lbl values give equal category
        // codes.
        switch(lbl)
        {
            case 0:
                category = (short) numTable[0];
                break;
            case 1:
                category = (short) numTable[1];
                break;
            case 2:
                category = (short) numTable[2];
                break;
            case 3:
                category = (short) numTable[3];
                break;
            case 4:
                category = (short) numTable[4];
                break;
            case 5:
                category = (short) numTable[5];
                break;
            case 6:
                category = (short) numTable[6];
        }
        label = text;
        // The local player is referenced directly; others are looked up.
        if (id == Actor.getInstance().actorId)
        {
            handle = Actor.getInstance();
            return;
        }
        // The handle is resolved once here; refreshHandles repeats the lookup later for keys other
        // than the local actor's.
        handle = World.findActor(id);
    }
    
    /**
     * Clears the handle of the first entry whose key matches, then stops, so a second entry with
     * the same key keeps its handle; with no match every entry is left as it was.
     */
    public static void releaseByKey(int key)
    {
        // Scanning starts at index numTable[7], so earlier positions in World.entries are never
        // examined; every element from there on must be a Unit4, or the cast throws
        // ClassCastException.
        for (int i = numTable[7]; i < World.entries.size(); ++i)
        {
            final Unit4 k = (Unit4) World.entries.elementAt(i);
            if (k.key == key)
            {
                k.handle = null;
                return;
            }
        }
    }
    
    /**
     * Re-resolves the handle of every scanned entry through World.findActor, including handles
     * that releaseByKey cleared; the entry keyed to the local actor is skipped and keeps its
     * direct reference.
     */
    public static void refreshHandles()
    {
        for (int i = numTable[7]; i < World.entries.size(); ++i)
        {
            final Unit4 p;
            // Actor.getInstance() is called again for each element, so the local id is read fresh
            // on every step.
            if ((p = (Unit4) World.entries.elementAt(i)).key == Actor.getInstance().actorId)
            {
                continue;
            }
            p.handle = World.findActor(p.key);
        }
    }
    
    private static void initEncodedText()
    {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        final byte[] data = {  };
        // Must run before initNumTable, which reads encodedText; the static block keeps that
        // order.
        encodedText = decodeText(data);
    }
    
    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeText(final byte[] data)
    {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        final int length = data.length - 2;
        final byte[] raw = new byte[length];
        final byte[] key = {  };
        for (int i = 0; i < length; ++i)
        {
            // Each byte is XORed with (i * 13) & 0xFF and with a key byte, then a second key byte
            // is subtracted, with the result kept to eight bits.
            raw[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        
        int check = 0;
        for (int i = 0; i < length; ++i)
        {
            check = check * 31 + (raw[i] & 0xFF) & 65535;
        }
        
        // The expected checksum is the two trailing bytes, read high byte first.
        final int expectedCheck = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (check != expectedCheck)
        {
            return "";
        }
        
        try
        {
            return new String(raw, 0, length, "UTF-8");
        }
        catch (final Exception e)
        {
            return "";
        }
    }
    
    // Packs every four characters of the decoded text into one int.
    private static void initNumTable()
    {
        if (opaqueSeed != opaqueSeed) { int seedCopy = opaqueSeed; }
        final String encoded = encodedText;
        // Any one to three leftover characters are dropped, so numTable gets length / 4 entries.
        final int length = encoded.length() / 4;
        numTable = new int[length];
        for (int i = 0; i < length; ++i)
        {
            numTable[i] = (encoded.charAt(i * 4) << 24) | (encoded.charAt(i * 4 + 1) << 16) | (encoded.charAt(i * 4 + 2) << 8)
                | (encoded.charAt(i * 4 + 3));
        }
    }
}
