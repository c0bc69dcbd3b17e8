package game;

import javax.microedition.lcdui.Image;

/**
 * Static image cache with RMS persistence and fallbacks.
 *
 * <p>Holds two SyncTable caches. Lookups go to the memory cache first,
 * then to RMS, then to a path built from the image ID, then to a
 * request through {@link Network}.</p>
 */
public final class ImageCache {

    /** Primary image cache: String key to CachedImage. */
    public static SyncTable imageCache;

    /** Second image table. */
    public static SyncTable sharedCache;

    private static String rmsKeyPrefix;
    private static String urlPrefix;
    private static String urlSuffix;
    private static String constantsSource;
    private static int[] constants;
    private static int unusedFlag;

    static {
        initStrings();
        initConstants();
        imageCache = new SyncTable();
        sharedCache = new SyncTable();
    }

    private static void initStrings() {
        if (unusedFlag != unusedFlag) {
            int flag = unusedFlag;
        }
        rmsKeyPrefix = decodeString(new byte[]{});
        urlPrefix = decodeString(new byte[]{});
        urlSuffix = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{-46, -26, 82, -78, 0, 0});
    }

    private static void initConstants() {
        if (unusedFlag != unusedFlag) {
            int flag = unusedFlag;
        }
        String raw = constantsSource;
        int count = raw.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (raw.charAt(i * 4) << 24) | (raw.charAt(i * 4 + 1) << 16) | (raw.charAt(i * 4 + 2) << 8) | raw.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] data) {
        if (unusedFlag != unusedFlag) {
            int flag = unusedFlag;
        }
        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            int a = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            a ^= (key[(i * 7 + 3) & 0xF] & 0xFF);
            a -= (key[i & 0xF] & 0xFF);
            buf[i] = (byte) (a & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = ((checksum * 31) + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Retrieves a cached image by its ID.
     *
     * <p>Checks the memory cache first. If the image is not cached, tries RMS,
     * then a path built from the ID, then a request through {@link Network}.
     * The fallbacks are tried at most once every 10 seconds.</p>
     *
     * @param imageId the numeric image ID
     * @return the cache entry (its image may still be null), or null on error
     */
    public static CachedImage getImage(short imageId) {
        try {
            CachedImage entry = (CachedImage) imageCache.get(String.valueOf(imageId));
            if (entry == null || (entry != null && entry.image == null)) {
                if (entry == null) {
                    entry = new CachedImage();
                    imageCache.put(String.valueOf(imageId), entry);
                }
                entry.image = ImageDecoder.decode(RMS.loadRMSImage(rmsKeyPrefix.concat(String.valueOf(imageId))));
                if (entry.image == null && (System.currentTimeMillis() / 1000L) - entry.lastAttemptTime > 10) {
                    entry.lastAttemptTime = (int) (System.currentTimeMillis() / 1000L);
                    if (imageId >= 0) {
                        entry.image = MainCanvas.loadImage(new StringBuilder(urlPrefix).append(imageId).append(urlSuffix).toString());
                    }
                    if (entry.image == null && NetworkConnection.getInstance().isConnected()) {
                        Network.instance().sendShort(imageId);
                        entry.lastAttemptTime = (int) (System.currentTimeMillis() / 1000L);
                    }
                    System.currentTimeMillis();
                }
            }
            return entry;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores raw image bytes in the cache entry for the ID, creating the
     * entry if needed. Empty data only records the attempt time.
     *
     * @param imageId the numeric image ID
     * @param data    the raw image bytes
     */
    public static void storeImage(short imageId, byte[] data) {
        try {
            CachedImage entry = (CachedImage) imageCache.get(String.valueOf(imageId));
            if (entry == null) {
                entry = new CachedImage();
            }
            imageCache.put(String.valueOf(imageId), entry);
            if (data.length > 0) {
                entry.image = Image.createImage(data, constants[0], data.length);
            } else {
                entry.lastAttemptTime = (int) (System.currentTimeMillis() / 1000L);
            }
            System.currentTimeMillis();
        } catch (Exception ex) {
        }
    }
}
