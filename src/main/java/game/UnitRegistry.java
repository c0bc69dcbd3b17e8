/*
 * Keeps a global table of Unit2 objects keyed by id, in a static SyncTable created when the class
 * loads. Units are added with register, then fetched by id or found by scanning for a name and
 * category. getCost reads the cost of a unit that is already registered. Its int table comes from
 * a six-byte array, of which four bytes are payload and two are checksum, so it holds at most one
 * entry.
 */
package game;

import java.util.Enumeration;

public final class UnitRegistry
{
    private static String constantsText;
    private static int constants[];
    /**
     * Shared by all callers. Keys are unit ids, and values are Unit2 objects.
     */
    public static SyncTable units;
    static
    {
        // The text must be decoded before parseConstants reads it, so these two calls stay in this
        // order.
        initConstantsText();
        parseConstants();
        units = new SyncTable();
    }

    private static final void initConstantsText()
    {
        constantsText = decode(
        new byte[]
        {
            -125, 88, -93, -17, 0, 2
        });
    }

    // Decodes an obfuscated byte string; returns "" when the trailing checksum does not match.
    private static final String decode(byte[] data)
    {

        // The final two bytes of data are kept aside as the checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key =
        { };
        for(int i = 0; i < length; i++)
        {
            decoded[i] =
                (byte)(
                    ((data[i] & 0xff ^ ((i * 13) & 0xff) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
        }

        int checksum = 0;
        for(int i = 0; i < length; i++)
            checksum = 0xffff & ((checksum * 31) + (decoded[i] & 0xff));

        // If the big-endian checksum does not match, the text is "" and the table gets no entries.
        if(checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff)))
            return "";
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static final void parseConstants()
    {

        int count = constantsText.length() / 4;
        constants = new int[count];
        for(int i = 0; i < count; i++)
            constants[i] = (constantsText.charAt(i * 4) << 24) | (constantsText.charAt(i * 4 + 1) << 16) | (constantsText.charAt(i * 4 + 2) << 8) | constantsText.charAt(i * 4 + 3);
    }

    public static final Unit2 getById(short id)
    {
        // The stored value is cast to Unit2, so only Unit2 objects should be put into units.
        return (Unit2)units.get(id);
    }

    /**
     * A linear scan that returns the first unit in enumeration order whose name equals name and
     * whose category is either the one requested or constants[0]. A unit stored with category
     * constants[0] therefore matches any requested category. It returns null when nothing matches.
     */
    public static final Unit2 findByName(String name, byte category)
    {
        Enumeration e = units.elements();
        Unit2 u;
        do
        {
            if(!e.hasMoreElements())
                break;
            u = (Unit2)e.nextElement();
            if(u.name.equals(name) && (u.category == constants[0] || u.category == category))
                return u;
        } while(true);
        return null;
    }

    public static final void register(Unit2 u)
    {
        // Stores the unit under its own id.
        units.put(u.id, u);
    }

    public static final short getCost(short id)
    {

        // The found unit is used without a null test, so id must already be registered.
        Unit2 u = getById(id);
        return u.cost;
    }
}
