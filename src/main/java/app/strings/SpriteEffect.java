/*
 * Screen entity that plays a server-supplied animation, caching its frame data and image in static
 * tables keyed by the decimal id string. spawn creates an instance and adds it to Screen.entities.
 * Each update then looks up the LevelData in slotMap and sends a request packet if it is missing
 * or still empty after 3000 ms. Once frames exist, it does the same for the image in imageMap,
 * trying the RMS copy first and re-requesting after 6000 ms. loadSlot and storeImage take raw
 * bytes and fill those caches, and the purge methods evict entries idle too long.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends Screen
{

    @Override
    public final void update()
    {
        try
        {
            // slot[id] is re-read from slotMap on every call, so entries replaced by loadSlot or
            // removed by a purge are seen here. Because the static slot array is indexed by id, id
            // must be below its length.
            slot[id] = (LevelData)slotMap.get(Integer.toString(id));
            if(slot[id] == null)
            {
                // The empty placeholder marks a request as pending and is the entry that loadSlot
                // later checks.
                slot[id] = new LevelData();
                slotMap.put(Integer.toString(id), slot[id]);
                currentSlot().requestTime = System.currentTimeMillis();
                currentSlot().lastUsed = System.currentTimeMillis();
                PacketSender.getInstance().sendByteAndShort((byte)constants[1], id);
            } else
            if(currentSlot().frameSequence == null && System.currentTimeMillis() - currentSlot().requestTime > 3000L)
            {
                // Re-sends the data request when frames are still missing 3000 ms after the last
                // attempt.
                currentSlot().requestTime = System.currentTimeMillis();
                PacketSender.getInstance().sendByteAndShort((byte)constants[1], id);
            }
            if(currentSlot().frameSequence != null)
            {
                // Each instance's img reference comes from the shared imageMap, so instances with
                // the same id share one decoded image. A new entry loads the saved copy under
                // rmsKeyPrefix plus id before asking the server.
                img = (ImageEntry)imageMap.get(Integer.toString(id));
                if(img == null)
                {
                    img = new ImageEntry();
                    imageMap.put(Integer.toString(id), img);
                    img.image = ImageDecoder.decode(RMS.loadRMS((new StringBuilder()).append(rmsKeyPrefix).append(id).toString()));
                    if(img.image == null)
                    {
                        img.requestTime = System.currentTimeMillis();
                        PacketSender.getInstance().sendByteAndShort((byte)constants[0], id);
                    }
                } else
                if(img.image == null && System.currentTimeMillis() - img.requestTime > 6000L)
                {
                    img.requestTime = System.currentTimeMillis();
                    PacketSender.getInstance().sendByteAndShort((byte)constants[0], id);
                }
            }
            // Nothing advances until both frame data and image are present.
            if(img == null || img.image == null || currentSlot().frameSequence == null)
                return;
            frameIndex += constants[1];
            // At the end of the sequence, a timed effect restarts until expireTime passes and is
            // then removed. Otherwise a counted effect spends one loop and is removed when
            // loopsLeft reaches zero, and a loopForever effect always restarts.
            if(frameIndex >= currentSlot().frameSequence.length)
                if(expireTime != -1L)
                {
                    if(expireTime - System.currentTimeMillis() <= 0L)
                        Screen.entities.removeElement(this);
                    else
                        frameIndex = constants[0];
                } else
                if(!loopForever)
                {
                    loopsLeft -= constants[1];
                    if(loopsLeft <= 0)
                        Screen.entities.removeElement(this);
                    else
                        frameIndex = constants[0];
                } else
                {
                    frameIndex = constants[0];
                }
            // Touching lastUsed keeps purgeExpiredImages from evicting an image while any effect
            // is still updating with it.
            img.lastUsed = System.currentTimeMillis();
        }
        catch(final Exception e)
        {
            // Any exception, such as an id outside the slot array, is printed after errorPrefix
            // and ends this update.
            System.out.println((new StringBuilder()).append(errorPrefix).append(e.toString()).toString());
        }
    }

    /**
     * Layout: a byte tile count, then per tile one skipped byte and four unsigned bytes. Next
     * comes a short object count, then per object a byte part count and, per part, two shorts and
     * a tile index. Last is a short frame count and that many object indices. A negative count, a
     * short stream or any out-of-range index returns null.
     */
    private static LevelData parseSlot(final short s, final byte data[])
    {
        LevelData LevelData = null;
        try
        {
            LevelData = new LevelData();
            LevelData.lastUsed = System.currentTimeMillis();
            final ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            final DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            LevelData.tiles = new Extent[datainputstream.readByte()];
            for(int k = constants[0]; k < LevelData.tiles.length; k++)
            {
                LevelData.tiles[k] = new Extent();
                datainputstream.readByte();
                LevelData.tiles[k].srcX = datainputstream.readUnsignedByte();
                LevelData.tiles[k].srcY = datainputstream.readUnsignedByte();
                LevelData.tiles[k].width = datainputstream.readUnsignedByte();
                LevelData.tiles[k].height = datainputstream.readUnsignedByte();
            }

            LevelData.objects = new MeshData[datainputstream.readShort()];
            for(int l = constants[0]; l < LevelData.objects.length; l++)
            {
                LevelData.objects[l] = new MeshData();
                final byte partCount = datainputstream.readByte();
                LevelData.objects[l].xOffsets = new short[partCount];
                LevelData.objects[l].yOffsets = new short[partCount];
                LevelData.objects[l].tileIndices = new byte[partCount];
                for(int i1 = constants[0]; i1 < partCount; i1++)
                {
                    LevelData.objects[l].xOffsets[i1] = datainputstream.readShort();
                    LevelData.objects[l].yOffsets[i1] = datainputstream.readShort();
                    LevelData.objects[l].tileIndices[i1] = datainputstream.readByte();
                    // This range check, and the one on frame indices, let render index tiles and
                    // objects without checking bounds.
                    if(LevelData.objects[l].tileIndices[i1] < 0 || LevelData.objects[l].tileIndices[i1] >= LevelData.tiles.length)
                        return null;
                }

            }

            final short frameCount = datainputstream.readShort();
            LevelData.frameSequence = new short[frameCount];
            for(int j1 = constants[0]; j1 < frameCount; j1++)
            {
                LevelData.frameSequence[j1] = datainputstream.readShort();
                if(LevelData.frameSequence[j1] < 0 || LevelData.frameSequence[j1] >= LevelData.objects.length)
                    return null;
            }

        }
        catch(final Exception exception)
        {
            return null;
        }
        return LevelData;
    }

    /**
     * Drops slot data idle for over 600000 ms. An id still on screen then gets a fresh placeholder
     * and a new request on its next update. Any exception ends the sweep silently.
     */
    public static void purgeExpiredSlots()
    {
        try
        {
            String s = null;
            final Enumeration enumeration = slotMap.keys();
            do
            {
                if(!enumeration.hasMoreElements())
                    break;
                s = (String)enumeration.nextElement();
                final LevelData LevelData = (LevelData)slotMap.get(s);
                if(System.currentTimeMillis() - LevelData.lastUsed > 600000L)
                    slotMap.remove(s);
            } while(true);
        }
        catch(final Exception e)
        {
            return;
        }
    }

    /**
     * Same sweep for images, with a 60000 ms idle limit.
     */
    public static void purgeExpiredImages()
    {
        try
        {
            String s = null;
            final Enumeration enumeration = imageMap.keys();
            do
            {
                if(!enumeration.hasMoreElements())
                    break;
                s = (String)enumeration.nextElement();
                final ImageEntry ImageEntry = (ImageEntry)imageMap.get(s);
                if(System.currentTimeMillis() - ImageEntry.lastUsed > 60000L)
                    imageMap.remove(s);
            } while(true);
        }
        catch(final Exception e)
        {
            return;
        }
    }

    /**
     * Reuses or creates the entry for s, so effects already holding it see the new image. The raw
     * bytes are saved to RMS, except when GameMidlet.mode equals constants[1], so a later update
     * can decode them without a request.
     */
    public static void storeImage(final short s, final byte data[])
    {
        ImageEntry ImageEntry;
        if((ImageEntry = (ImageEntry)imageMap.get(Integer.toString(s))) == null)
        {
            ImageEntry = new ImageEntry();
            imageMap.put(Integer.toString(s), ImageEntry);
        }
        ImageEntry.image = ImageDecoder.decode(data);
        if(GameMidlet.mode != constants[1])
            RMS.saveRMSImage(rmsKeyPrefix.concat(String.valueOf(s)), data);
    }

    /**
     * Expects update to have already put an entry for s, otherwise get returns null and the
     * dereference throws. Data is parsed only while frames are still missing, so repeated
     * deliveries are ignored.
     */
    public static void loadSlot(final short s, final byte data[])
    {
        if(((LevelData)slotMap.get(Integer.toString(s))).frameSequence == null)
        {
            new LevelData();
            final LevelData LevelData = parseSlot(s, data);
            slotMap.put(Integer.toString(s), (LevelData)LevelData);
        }
    }

    /**
     * Returns the shared entry that update stored for this id.
     */
    private LevelData currentSlot()
    {
        return slot[id];
    }

    @Override
    public final void render(final ScaledGraphics graphics)
    {
        // Draws each part of the current frame's object by clipping its tile rectangle out of
        // img.image.
        if(img == null || img.image == null || currentSlot().frameSequence == null)
            return;
        // frameIndex can be left past the end when update removes the effect, so this guard stops
        // an out-of-range index.
        if(frameIndex < 0 || frameIndex >= currentSlot().frameSequence.length)
            return;
        final MeshData obj = currentSlot().objects[currentSlot().frameSequence[frameIndex]];
        for(int l = constants[0]; l < obj.xOffsets.length; l++)
        {
            final Extent h = currentSlot().tiles[obj.tileIndices[l]];
            // For a positive direction, part offsets are added to x. Otherwise they are
            // subtracted, mirroring the layout about x, with the other transform and anchor
            // arguments.
            if(direction > 0)
                graphics.drawRegion(img.image, h.srcX, h.srcY, h.width, h.height, constants[0], x + obj.xOffsets[l], y + obj.yOffsets[l] - constants[1], constants[3]);
            else
                graphics.drawRegion(img.image, h.srcX, h.srcY, h.width, h.height, constants[4], x - obj.xOffsets[l], y + obj.yOffsets[l] - constants[1], constants[5]);
        }

    }

    // Packs every four chars of the string into one int.
    private static int[] decodeConstants(final String s)
    {
        final int ai[] = new int[s.length() / 4];
        for(int i = 0; i < ai.length; i++)
            ai[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

        return ai;
    }

    // Decodes the bytes with the key; the last two bytes hold a checksum of the result.
    private static String decodeString(final byte data[])
    {
        final byte key[] = {};
        final int i = data.length - 2;
        final byte decoded[] = new byte[i];
        for(int j = 0; j < i; j++)
            decoded[j] = (byte)((data[j] & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);

        int k = 0;
        for(int l = 0; l < i; l++)
            k = (k * 31 + (decoded[l] & 255)) & 65535;

        // Same check as in Position: a 16-bit rolling hash of the decoded bytes must match the
        // big-endian trailing pair, or the result is empty.
        if(k != ((data[i] & 255) << 8 | data[i + 1] & 255))
            return "";
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch(final Exception e)
        {
            return "";
        }
    }

    /**
     * A negative loops value selects loopForever. A positive duration sets an absolute expireTime,
     * which update checks before loops, and otherwise -1 means no time limit.
     */
    public static void spawn(final short id, final int x, final int y, final byte loops, final short duration, final int direction)
    {
        final SpriteEffect SpriteEffect = new SpriteEffect();
        SpriteEffect.id = id;
        SpriteEffect.x = x;
        SpriteEffect.y = y;
        SpriteEffect.loopsLeft = loops;
        if(SpriteEffect.loopsLeft < 0)
            SpriteEffect.loopForever = constants[1] != 0;
        else
            SpriteEffect.loopForever = constants[0] != 0;
        if(duration > 0)
            SpriteEffect.expireTime = System.currentTimeMillis() + (long)(duration * constants[2]);
        else
            SpriteEffect.expireTime = -1L;
        SpriteEffect.direction = direction;
        Screen.entities.addElement(SpriteEffect);
    }

    private static String rmsKeyPrefix;
    private static String errorPrefix;
    private static int constants[];
    /**
     * Shared by all instances and indexed by id, sized constants[3] in the static block.
     */
    private static LevelData slot[];
    private static Hashtable imageMap;
    /**
     * Maps decimal id strings to LevelData, holding placeholders until data arrives.
     */
    private static Hashtable slotMap;
    private ImageEntry img;
    private short id;
    private int frameIndex;
    private byte loopsLeft;
    /**
     * -1 means no time limit. Any other value is a currentTimeMillis deadline.
     */
    private long expireTime;
    private int y;
    private int x;
    private boolean loopForever;
    private int direction;

    public SpriteEffect()
    {
        // Defaults only. spawn overwrites loopsLeft and expireTime.
        loopsLeft = (byte)constants[0];
        expireTime = 0L;
    }

    static 
    {
        // The strings and constants are decoded before slot is allocated, because its size comes
        // from constants[3].
        rmsKeyPrefix = decodeString(new byte[]{});
        errorPrefix = decodeString(new byte[]{});
        constants = decodeConstants(decodeString(new byte[]{}));
        slot = new LevelData[constants[3]];
        imageMap = new Hashtable();
        slotMap = new Hashtable();
    }
}
