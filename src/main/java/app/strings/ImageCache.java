package app.strings;

import javax.microedition.lcdui.Image;

/**
 * Image cache keyed by short id.
 *
 * <p>An entry without an image is filled, in order, from the RMS store, from
 * {@link GameCanvas2#loadImage} for non-negative ids, and finally by asking the
 * server, which answers through {@link #putImage}. Retries after a miss wait at
 * least 10 seconds.
 */
public final class ImageCache {

    /** Image cache: id → ImageHolder. */
    public static SyncHashtable imageCache;
    /** Second holder table; not used in this class. */
    public static SyncHashtable secondaryCache;

    static {
        initStrings();
        initConstants();
        imageCache = new SyncHashtable();
        secondaryCache = new SyncHashtable();
    }

    private static String rmsKeyPrefix;
    private static String urlPrefix;
    private static String urlSuffix;
    private static String tableString;
    private static int[] constants;

    private static void initStrings() {
        rmsKeyPrefix = decodeString(new byte[]{});
        urlPrefix = decodeString(new byte[]{});
        urlSuffix = decodeString(new byte[]{});
        byte[] ts = new byte[6];
        ts[0] = (byte) 210;
        ts[1] = (byte) 230;
        ts[2] = (byte) 82;
        ts[3] = (byte) 178;
        tableString = decodeString(ts);
    }

    private static void initConstants() {
        String packed = tableString;
        constants = new int[packed.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (packed.charAt(i * 4) << 24) | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8) | packed.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the ImageHolder for the given id, creating it if needed. A holder
     * without an image is filled from the RMS store; if that fails and the last
     * attempt is more than 10 seconds old, {@link GameCanvas2#loadImage} is tried
     * for non-negative ids and then the server is asked when connected.
     * Returns null on any error.
     */
    public static ImageHolder getEntry(short id) {
        try {
            ImageHolder holder;
            if ((holder = (ImageHolder) imageCache.get(String.valueOf(id))) == null || (holder != null && holder.image == null)) {
                if (holder == null) {
                    holder = new ImageHolder();
                    imageCache.put(String.valueOf(id), holder);
                }
                holder.image = ImageDecoder.decode(RMS.loadRMS(rmsKeyPrefix.concat(String.valueOf(id))));
                if (holder.image == null && System.currentTimeMillis() / 1000L - holder.lastAttempt > 10L) {
                    holder.lastAttempt = (int) (System.currentTimeMillis() / 1000L);
                    if (id >= 0) {
                        holder.image = GameCanvas2.loadImage(urlPrefix + id + urlSuffix);
                    }
                    if (holder.image == null && NetworkClient.getInstance().isConnected()) {
                        PacketSender.getInstance().requestImage(id);
                        holder.lastAttempt = (int) (System.currentTimeMillis() / 1000L);
                    }
                    System.currentTimeMillis();
                }
            }
            return holder;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores image data received for the given id. An empty payload only records
     * the time of the attempt.
     */
    public static void putImage(short id, byte[] data) {
        try {
            ImageHolder holder;
            if ((holder = (ImageHolder) imageCache.get(String.valueOf(id))) == null) {
                holder = new ImageHolder();
            }
            imageCache.put(String.valueOf(id), holder);
            if (data.length > 0) {
                holder.image = Image.createImage(data, constants[0], data.length);
            } else {
                holder.lastAttempt = (int) (System.currentTimeMillis() / 1000L);
            }
            System.currentTimeMillis();
        } catch (Exception e) {
        }
    }
}
