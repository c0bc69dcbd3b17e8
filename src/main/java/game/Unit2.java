/*
 * Holds one unit's data and answers two tier questions from a decoded int table. isBasicTier and
 * isSpecialTier test tier against a range, then return whether one of two table entries is
 * non-zero. Static initializers run in text order: the static block sets constantsText first, and
 * the constants field further down is parsed afterwards. Moving that field above the static block
 * would make parseConstants read a null constantsText.
 */
package game;

public final class Unit2 {

	public short id;

	public byte tier;

	public byte category;

	public byte subtype;

	public short cost;

    public String name;
    public String description;

    public short maxLevel;

    public boolean hidden;



    /**
     * The maxCount argument is stored in maxLevel.
     */
    public Unit2(short id, byte tier, byte category, String name, String description, byte subtype, short cost, short maxCount, boolean hidden)
    {

        this.id = id;
        this.tier = tier;
        this.category = category;
        this.name = name;
        this.description = description;
        this.subtype = subtype;
        this.cost = cost;
        maxLevel = maxCount;
        this.hidden = hidden;
    }

    private static String constantsText;

    static
    {
        initConstantsText();
    }

    private static final void initConstantsText()
    {
        constantsText = decode(
        new byte[]
        { });
    }

    // Decodes an obfuscated byte string; returns "" when the trailing checksum does not match.
    private static final String decode(byte[] data)
    {

        // The two trailing bytes of data are the checksum, so the decoded length is data.length
        // minus 2.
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

        // The checksum is rolled as sum*31 plus each unsigned byte, masked to 16 bits, and must
        // equal the big-endian value of the last two bytes.
        int checksum = 0;
        for(int i = 0; i < length; i++)
            checksum = 0xffff & ((checksum * 31) + (decoded[i] & 0xff));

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

    /**
     * A tier within [constants[3], constants[4]] inclusive returns whether constants[1] is
     * non-zero. Any other tier returns whether constants[2] is non-zero, so the result comes from
     * the table, not from tier alone.
     */
    public final boolean isSpecialTier()
    {

        if(tier >= constants[3] && tier <= constants[4])
            if(constants[1] == 0)
                return false;
            else
                return true;
        if(constants[2] == 0)
            return false;
        else
            return true;
    }

    /**
     * Must stay after the static block that sets constantsText, because this initializer parses
     * that text.
     */
    private static final int constants[] = parseConstants();

    // Packs every four characters of the decoded text into one int.
    private static final int[] parseConstants()
    {

    int count = constantsText.length() / 4;
    int values[] = new int[count];
    for(int i = 0; i < count; i++)
        values[i] = (constantsText.charAt(i * 4) << 24) | (constantsText.charAt(i * 4 + 1) << 16) | (constantsText.charAt(i * 4 + 2) << 8) | constantsText.charAt(i * 4 + 3);
    return values;
    }


    /**
     * Same pattern as isSpecialTier, with the range 0 to constants[0] inclusive. Because tier is a
     * signed byte, negative tiers always fall to the constants[2] test.
     */
    public final boolean isBasicTier()
    {
        if(tier >= 0 && tier <= constants[0])
            if(constants[1] == 0)
                return false;
            else
                return true;
        if(constants[2] == 0)
            return false;
        else
            return true;
    }
}
