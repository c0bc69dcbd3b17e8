/*
 * Rebuilds a set of static lookup tables from one binary packet. Each instance is either a group
 * record, holding a header value in dataId plus its entry records, or an entry record holding a
 * tileX/tileY pair. load reads, in order, three blocks of layer groups, one block of point
 * records, three blocks of zone groups and a block of script value arrays, and keys every record
 * by the decimal string of a short. The static initializer builds keyTable from the decoded text
 * before any table exists, and both the constructor and load read their loop starts, offsets and
 * row counts from keyTable.
 */
package game;

public final class LevelData {

    private static int opaqueGuard;

    /**
     * Maps a decimal-string key to an int[][] with keyTable[2] rows, filled by the last section of
     * load.
     */
    public static SyncTable scripts;

    /**
     * On group records, the second short of the group header; load does not set it on entry
     * records.
     */
    public int dataId;

    /**
     * On group records, the entry records keyed by the decimal string of their tile id; load adds
     * nothing to this table on entry records.
     */
    public SyncTable entries;
    public int tileX;
    public int tileY;

    /**
     * Filled by the three zone passes of load, one pass per table, in the order A, B, C.
     */
    public static SyncTable zoneA;
    public static SyncTable zoneB;
    public static SyncTable zoneC;

    private static SyncTable points;

    /**
     * Filled by the first three passes of load, in the order one, two, three.
     */
    public static SyncTable layerOne;
    public static SyncTable layerTwo;
    public static SyncTable layerThree;

    private static int[] keyTable;

    /**
     * tileX and tileY start at keyTable[0], so keyTable must be built before any instance is made,
     * which the static initializer guarantees.
     */
    public LevelData()
    {
        entries = new SyncTable();
        tileX = keyTable[0];
        tileY = keyTable[0];
    }

    static 
    {
        // encodedText must be set before initKeyTable reads it, and keyTable must exist before
        // load or the constructor run.
        initEncodedText();
        initKeyTable();
        layerOne = new SyncTable();
        layerTwo = new SyncTable();
        layerThree = new SyncTable();
        zoneA = new SyncTable();
        zoneB = new SyncTable();
        zoneC = new SyncTable();
        points = new SyncTable();
        scripts = new SyncTable();
    }

    /**
     * Reads the sections strictly in packet order, so every pass has to consume exactly its own
     * bytes or every later section is misread. Any exception, such as running out of input, ends
     * the method silently and keeps whatever the tables hold by then.
     */
    public static void load(Packet packet)
    {
        int layerLength = 0; int zoneLength = 0; int tileType = 0; int tileId = 0;
        int x = 0; int y = 0; 
        LevelData entry = null;
        LevelData layer = null;
        LevelData zone = null;
        LevelData point = null;
        try
        {
            layerThree.clear();
            layerOne.clear();
            layerTwo.clear();
            zoneC.clear();
            zoneA.clear();
            zoneB.clear();
            scripts.clear();
            // One unsigned byte (0 to 255) gives the group count that all three layer passes
            // share.
            layerLength = packet.getInput().readUnsignedByte();
            for (int layerCount = keyTable[0]; layerCount < layerLength; layerCount++)
            {
                // The group length is a signed byte, so a value above 127 reads as negative and
                // that group gets no entries.
                zoneLength = packet.getInput().readByte();
                tileType = packet.getInput().readShort();
                int frameCount = packet.getInput().readShort();
                layer = new LevelData();
                layer.dataId = frameCount;
                // Each step reads one triple of shorts (tile id, x, y) and advances by 3, running
                // from keyTable[0] while below the group length minus keyTable[1].
                for (int frameIndex = keyTable[0]; frameIndex < zoneLength - keyTable[1]; frameIndex += 3)
                {
                    tileId = packet.getInput().readShort();
                    x = packet.getInput().readShort();
                    y = packet.getInput().readShort();
                    entry = new LevelData();
                    entry.tileX = x;
                    entry.tileY = y;
                    layer.entries.put(String.valueOf(tileId), entry);
                }
                // The group goes in under its type short, whatever number of entries it ended up
                // with.
                layerOne.put(String.valueOf(tileType), layer);
            }
            for (int layerCount = keyTable[0]; layerCount < layerLength; layerCount++)
            {
                zoneLength = packet.getInput().readByte();
                tileType = packet.getInput().readShort();
                int frameCount = packet.getInput().readShort();
                layer = new LevelData();
                layer.dataId = frameCount;
                for (int frameIndex = keyTable[0]; frameIndex < zoneLength - keyTable[1]; frameIndex += 3)
                {
                    tileId = packet.getInput().readShort();
                    x = packet.getInput().readShort();
                    y = packet.getInput().readShort();
                    entry = new LevelData();
                    entry.tileX = x;
                    entry.tileY = y;
                    layer.entries.put(String.valueOf(tileId), entry);
                }
                layerTwo.put(String.valueOf(tileType), layer);
            }
            for (int layerCount = keyTable[0]; layerCount < layerLength; layerCount++)
            {
                zoneLength = packet.getInput().readByte();
                tileType = packet.getInput().readShort();
                int frameCount = packet.getInput().readShort();
                layer = new LevelData();
                layer.dataId = frameCount;
                for (int frameIndex = keyTable[0]; frameIndex < zoneLength - keyTable[1]; frameIndex += 3)
                {
                    tileId = packet.getInput().readShort();
                    x = packet.getInput().readShort();
                    y = packet.getInput().readShort();
                    entry = new LevelData();
                    entry.tileX = x;
                    entry.tileY = y;
                    layer.entries.put(String.valueOf(tileId), entry);
                }
                layerThree.put(String.valueOf(tileType), layer);
            }
            // Point records are two shorts each (key, dataId), and the index advances by 2, so
            // this count behaves like a count of shorts, not of records.
            int pointCount = packet.getInput().readUnsignedByte();
            for (int pointIndex = keyTable[0]; pointIndex < pointCount; pointIndex += 2)
            {
                tileType = packet.getInput().readShort();
                int frameCount = packet.getInput().readShort();
                point = new LevelData();
                point.dataId = frameCount;
                points.put(String.valueOf(tileType), point);
            }
            // The zone count is read once and reused for all three zone passes; from here on,
            // layerLength holds each zone group's length.
            zoneLength = packet.getInput().readUnsignedByte();
            for (int count = keyTable[0]; count < zoneLength; count++)
            {
                layerLength = packet.getInput().readByte();
                tileType = packet.getInput().readShort();
                int frameCount = packet.getInput().readShort();
                zone = new LevelData();
                zone.dataId = frameCount;
                for (int frameIndex = keyTable[0]; frameIndex < layerLength - keyTable[1]; frameIndex += 3)
                {
                    tileId = packet.getInput().readShort();
                    x = packet.getInput().readShort();
                    y = packet.getInput().readShort();
                    entry = new LevelData();
                    entry.tileX = x;
                    entry.tileY = y;
                    zone.entries.put(String.valueOf(tileId), entry);
                }
                zoneA.put(String.valueOf(tileType), zone);
            }
            for (int count = keyTable[0]; count < zoneLength; count++)
            {
                layerLength = packet.getInput().readByte();
                tileType = packet.getInput().readShort();
                int frameCount = packet.getInput().readShort();
                zone = new LevelData();
                zone.dataId = frameCount;
                for (int frameIndex = keyTable[0]; frameIndex < layerLength - keyTable[1]; frameIndex += 3)
                {
                    tileId = packet.getInput().readShort();
                    x = packet.getInput().readShort();
                    y = packet.getInput().readShort();
                    entry = new LevelData();
                    entry.tileX = x;
                    entry.tileY = y;
                    zone.entries.put(String.valueOf(tileId), entry);
                }
                zoneB.put(String.valueOf(tileType), zone);
            }
            for (int count = keyTable[0]; count < zoneLength; count++)
            {
                layerLength = packet.getInput().readByte();
                tileType = packet.getInput().readShort();
                int frameCount = packet.getInput().readShort();
                zone = new LevelData();
                zone.dataId = frameCount;
                for (int frameIndex = keyTable[0]; frameIndex < layerLength - keyTable[1]; frameIndex += 3)
                {
                    tileId = packet.getInput().readShort();
                    x = packet.getInput().readShort();
                    y = packet.getInput().readShort();
                    entry = new LevelData();
                    entry.tileX = x;
                    entry.tileY = y;
                    zone.entries.put(String.valueOf(tileId), entry);
                }
                zoneC.put(String.valueOf(tileType), zone);
            }
            // A signed byte, so a negative count reads no scripts.
            int scriptCount = packet.getInput().readByte();
            for (int scriptIndex = keyTable[0]; scriptIndex < scriptCount; scriptIndex++)
            {
                tileType = packet.getInput().readShort();
                // Every script has exactly keyTable[2] rows, each prefixed by its own signed
                // length byte.
                int[][] values = new int[keyTable[2]][];
                for (x = keyTable[0]; x < keyTable[2]; x++)
                {
                    // A negative row length throws when the array is allocated, and the catch
                    // below then ends the whole load.
                    int valueCount = packet.getInput().readByte();
                    values[x] = new int[valueCount];
                    for (y = keyTable[0]; y < valueCount; y++)
                    {
                        values[x][y] = packet.getInput().readShort();
                    }
                }
                scripts.put(String.valueOf(tileType), values);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Packs each run of four chars into one int, high char first. Chars left over after the last
     * full group of four are dropped, so a text of length 10 gives 2 ints and ignores the last 2
     * chars.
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

    /**
     * Sets encodedText from decodeString so that initKeyTable can read it next.
     */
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
     * Returns the decoded text, or "" when the checksum does not match or the bytes are not valid
     * UTF-8. The input's last two bytes carry a big-endian 16-bit checksum, and the bytes before
     * them are the payload.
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
        // Rolling checksum kept to 16 bits: for the payload bytes 1, 2 it is 1*31 + 2 = 33.
        for (int i = 0; i < target.length; i++)
            checksum = (checksum * 31 + (target[i] & 0xff)) & 0xffff;
        if (checksum != ((arrMap[target.length] & 0xff) << 8 | arrMap[target.length + 1] & 0xff))
            return "";
        try
        {
            // The decoded bytes are read as UTF-8; a decoding failure falls through to the catch
            // and gives "".
            String text = new String(target, 0, target.length, "UTF-8");
            return text;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Written once by initEncodedText and read once by initKeyTable during class initialization.
     */
    private static String encodedText;
}
