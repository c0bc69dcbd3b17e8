package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimationTask extends GameState {
    private static String API;

    private static String errorPrefix;

    private static String rmsKeyPrefix;

    private static int[] constants;

    private static MapData[] dataCache;

    private static Hashtable imageCache;

    private static Hashtable dataPool;

    public static void purgeExpiredImages() {
        try {
            final Enumeration enumeration = imageCache.keys();
            while (enumeration.hasMoreElements()) {
                final String key = (String) enumeration.nextElement();
                final ImageCacheEntry cachedImage = (ImageCacheEntry) imageCache.get(key);
                if (System.currentTimeMillis() - cachedImage.createdAt <= 60000L) {
                    continue;
                }
                imageCache.remove(key);
            }
        } catch (final Exception ignored) {
        }
    }

    public static void purgeExpiredData() {
        try {
            final Enumeration enumeration = dataPool.keys();
            while (enumeration.hasMoreElements()) {
                final String key = (String) enumeration.nextElement();
                final MapData mapData = (MapData) dataPool.get(key);
                if (System.currentTimeMillis() - mapData.createdAt <= 600000L) {
                    continue;
                }
                dataPool.remove(key);
            }
        } catch (final Exception ignored) {
        }
    }

    private int x;

    private int y;

    private short animId;

    private byte repeats;

    private boolean looping;

    private int direction;

    private int frameIndex;

    private ImageCacheEntry imageEntry;

    private long expireTime;

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] input) {
        final int len = input.length - 2;
        final byte[] out = new byte[len];
        final byte[] base = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((input[i] & 255 ^ i * 13 & 255 ^ base[i * 7 + 3 & '\u000f'] & 255) - (base[i & '\u000f'] & 255)) & 255);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = sum * 31 + (out[i] & 255) & '\uffff';
        }
        if (sum != ((input[len] & 255) << 8 | input[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    static {
        decodeStrings();
        initConstants();
        dataCache = new MapData[constants[3]];
        imageCache = new Hashtable();
        dataPool = new Hashtable();
    }

    public AnimationTask() {
        repeats = (byte) AnimationTask.constants[0];
        expireTime = 0L;
    }

    private MapData currentData() {
        return AnimationTask.dataCache[animId];
    }

    // Every four chars of the decoded string form one int constant.
    private static void initConstants() {
        final String constantsString = API;
        final int constantsCount = constantsString.length() / 4;
        AnimationTask.constants = new int[constantsCount];
        for (int constIndex = 0; constIndex < constantsCount; constIndex++) {
            AnimationTask.constants[constIndex] = (constantsString.charAt(constIndex * 4) << 24 | constantsString.charAt(constIndex * 4 + 1) << 16
                    | constantsString.charAt(constIndex * 4 + 2) << 8 | constantsString.charAt(constIndex * 4 + 3));
        }
    }

    @Override
    public final void update() {
        try {
            dataCache[animId] = (MapData) AnimationTask.dataPool.get(String.valueOf(animId));
            if (dataCache[animId] == null) {
                dataCache[animId] = new MapData();
                AnimationTask.dataPool.put(String.valueOf(animId), dataCache[animId]);
                currentData().elapsed = System.currentTimeMillis();
                Network.instance().sendByteShort((byte) AnimationTask.constants[1], animId);
            } else if (currentData().data == null && System.currentTimeMillis() - currentData().elapsed > 3000L) {
                currentData().elapsed = System.currentTimeMillis();
                Network.instance().sendByteShort((byte) AnimationTask.constants[1], animId);
            }
            if (currentData().data != null) {
                imageEntry = (ImageCacheEntry) AnimationTask.imageCache.get(String.valueOf(animId));
                if (imageEntry == null) {
                    imageEntry = new ImageCacheEntry();
                    AnimationTask.imageCache.put(String.valueOf(animId), imageEntry);
                    imageEntry.image = ImageDecoder
                            .createImage(RMS.loadRMSImage(new StringBuilder(rmsKeyPrefix).append(animId).toString()));
                    if (imageEntry.image == null) {
                        imageEntry.hits = System.currentTimeMillis();
                        Network.instance().sendByteShort((byte) AnimationTask.constants[0], animId);
                    }
                } else if (imageEntry.image == null && System.currentTimeMillis() - imageEntry.hits > 6000L) {
                    imageEntry.hits = System.currentTimeMillis();
                    Network.instance().sendByteShort((byte) AnimationTask.constants[0], animId);
                }
            }
            if (imageEntry == null || imageEntry.image == null || currentData().data == null) {
                return;
            }
            frameIndex += AnimationTask.constants[1];
            if (frameIndex >= currentData().data.length) {
                if (expireTime != -1L) {
                    if (expireTime - System.currentTimeMillis() <= 0L) {
                        GameState.idleTrigger.removeElement(this);
                    } else {
                        frameIndex = AnimationTask.constants[0];
                    }
                } else if (!looping) {
                    repeats -= AnimationTask.constants[1];
                    if (repeats <= 0) {
                        GameState.idleTrigger.removeElement(this);
                    } else {
                        frameIndex = AnimationTask.constants[0];
                    }
                } else {
                    frameIndex = AnimationTask.constants[0];
                }
            }
            imageEntry.createdAt = System.currentTimeMillis();
        } catch (final Exception e) {
            System.out.println(new StringBuilder(errorPrefix).append(e.toString()).toString());
        }
    }

    private static MapData parseAnimData(final short id, final byte[] rawData) {
        try {
            int i = 0;
            final MapData data = new MapData();
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(rawData);
            final DataInputStream dataStream = new DataInputStream(byteStream);
            data.tiles = new FrameBounds[dataStream.readByte()];
            for (i = AnimationTask.constants[0]; i < data.tiles.length; i++) {
                data.tiles[i] = new FrameBounds();
                dataStream.readByte();
                data.tiles[i].originX = dataStream.readUnsignedByte();
                data.tiles[i].originY = dataStream.readUnsignedByte();
                data.tiles[i].width = dataStream.readUnsignedByte();
                data.tiles[i].height = dataStream.readUnsignedByte();
            }
            data.frames = new SpriteData[dataStream.readShort()];
            for (i = AnimationTask.constants[0]; i < data.frames.length; i++) {
                data.frames[i] = new SpriteData();
                final byte cellCount = dataStream.readByte();
                data.frames[i].heights = new short[cellCount];
                data.frames[i].widths = new short[cellCount];
                data.frames[i].alphaData = new byte[cellCount];
                for (int j = AnimationTask.constants[0]; j < cellCount; j++) {
                    data.frames[i].heights[j] = dataStream.readShort();
                    data.frames[i].widths[j] = dataStream.readShort();
                    final byte tileIndex = dataStream.readByte();
                    if (tileIndex < 0 || tileIndex >= data.tiles.length) {
                        return null;
                    }
                    data.frames[i].alphaData[j] = tileIndex;
                }
            }
            final short dataLength = dataStream.readShort();
            data.data = new short[dataLength];
            for (i = AnimationTask.constants[0]; i < dataLength; i++) {
                final short frameRef = dataStream.readShort();
                if (frameRef < 0 || frameRef >= data.frames.length) {
                    return null;
                }
                data.data[i] = frameRef;
            }
            return data;
        } catch (final Exception e) {
            return null;
        }
    }

    public static void storeImageData(final short id, final byte[] data) {
        ImageCacheEntry entry;
        if ((entry = (ImageCacheEntry) imageCache.get(String.valueOf(id))) == null) {
            entry = new ImageCacheEntry();
            imageCache.put(String.valueOf(id), entry);
        }
        entry.image = ImageDecoder.createImage(data);
        if (GameMidlet.K != constants[1]) {
            RMS.saveRMSImage(rmsKeyPrefix.concat(String.valueOf(id)), data);
        }
    }

    private static void decodeStrings() {
        rmsKeyPrefix = decodeString(new byte[] {});
        errorPrefix = decodeString(new byte[] {});
        API = decodeString(new byte[] {});
    }

    public static void spawn(final short animId, final int x, final int y, final byte repeats, final short duration,
            final int direction) {
        AnimationTask task;
        (task = new AnimationTask()).animId = animId;
        task.x = x;
        task.y = y;
        task.repeats = repeats;
        if (task.repeats < 0) {
            task.looping = (AnimationTask.constants[1] != 0);
        } else {
            task.looping = (AnimationTask.constants[0] != 0);
        }
        if (duration > 0) {
            task.expireTime = System.currentTimeMillis() + duration * AnimationTask.constants[2];
        } else {
            task.expireTime = -1L;
        }
        task.direction = direction;
        GameState.idleTrigger.addElement(task);
    }

    public static void loadAnimData(final short animId, final byte[] rawData) {
        final MapData existing = (MapData) dataPool.get(String.valueOf(animId));
        if (existing.data == null) {
            new MapData();
            final MapData mapData = parseAnimData(animId, rawData);
            if (mapData != null) {
                dataPool.put(String.valueOf(animId), mapData);
            }
        }
    }

    @Override
    public final void render(final ScaledGraphics graphics) {
        if (imageEntry != null && imageEntry.image != null && currentData().data != null && frameIndex >= 0
                && frameIndex < currentData().data.length) {
            final SpriteData idx = currentData().frames[currentData().data[frameIndex]];
            for (int i = AnimationTask.constants[0]; i < idx.heights.length; i++) {
                final MapData data = currentData();
                final byte alphaIdx = idx.alphaData[i];
                final FrameBounds block = data.tiles[alphaIdx];
                if (direction > 0) {
                    graphics.drawRegion(imageEntry.image, block.originX, block.originY, block.width, block.height,
                            AnimationTask.constants[0], x + idx.heights[i], y + idx.widths[i] - AnimationTask.constants[1],
                            AnimationTask.constants[3]);
                } else {
                    graphics.drawRegion(imageEntry.image, block.originX, block.originY, block.width, block.height,
                            AnimationTask.constants[4], x - idx.heights[i], y + idx.widths[i] - AnimationTask.constants[1],
                            AnimationTask.constants[5]);
                }
            }
        }
    }
}
