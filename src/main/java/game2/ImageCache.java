/*
 * Caches images by id, keyed by the id's decimal string, and fetches missing ones from several
 * sources. getImage looks up or creates an ImageEntry and tries the RMS record store. If that
 * yields no image and the last attempt is over ten seconds old, it tries a local resource path for
 * non-negative ids and then a network request. putImage stores the reply: image bytes become the
 * entry's image, while an empty reply only records the time so the next fallback waits ten
 * seconds. Static setup decodes the strings before unpacking constants from one of them.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    public static SyncHashtable loaderCache;
    /**
     * Maps String.valueOf(id) to its ImageEntry; entries stay even while their image is null.
     */
    public static SyncHashtable imageCache;
    private static int dummyFlag;
    private static String rmsKeyPrefix;
    private static String pathPrefix;
    private static String pathSuffix;
    /**
     * Decoded text unpacked four chars per int by initConstants.
     */
    private static String encodedTable;
    private static int[] constants;

    static {
        // initStrings must run before initConstants, which reads encodedTable.
        initStrings();
        initConstants();
        ImageCache.imageCache = new SyncHashtable();
        ImageCache.loaderCache = new SyncHashtable();
    }

    private static void initStrings() {
        if (dummyFlag != dummyFlag) {
            return;
        }
        rmsKeyPrefix = decodeString(new byte[]{});
        pathPrefix = decodeString(new byte[]{});
        pathSuffix = decodeString(new byte[]{});
        encodedTable = decodeString(new byte[]{-46, -26, 82, -78, 0, 0});
    }

    // Unpacks four chars of the decoded table into each int.
    private static void initConstants() {
        if (dummyFlag != dummyFlag) {
            return;
        }
        final String t = encodedTable;
        final int count = t.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; ++i) {
            constants[i] = (t.charAt(i * 4) << 24 | t.charAt(i * 4 + 1) << 16 | t.charAt(i * 4 + 2) << 8 | t.charAt(i * 4 + 3));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(final byte[] encoded) {
        if (dummyFlag != dummyFlag) {
            return null;
        }
        final byte[] key = {};
        final int len = encoded.length - 2;
        final byte[] decoded = new byte[len];
        for (int i = 0; i < len; ++i) {
            decoded[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int chk = 0;
        for (int j = 0; j < len; ++j) {
            chk = (chk * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
        }
        final int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (chk != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (final Exception ex) {
            return "";
        }
    }

    /**
     * Returns the entry even when its image is still null, so callers can ask again later; any
     * exception gives null.
     */
    public static ImageEntry getImage(final short imageId) {
        if (dummyFlag != dummyFlag) {
            return null;
        }
        try {
            ImageEntry e = (ImageEntry) imageCache.get(String.valueOf(imageId));
            if (e == null || (e != null && e.image == null)) {
                if (e == null) {
                    // Stored before loading so that its requestTime survives across calls.
                    e = new ImageEntry();
                    imageCache.put(String.valueOf(imageId), e);
                }
                // The record store is read on every call while the image is missing; only the
                // fallbacks below are throttled.
                final byte[] imageData = RMS.loadRMS(ImageCache.rmsKeyPrefix.concat(String.valueOf(imageId)));
                e.image = ImageDecoder.decode(imageData);
                // Retry other sources at most once every ten seconds.
                if (e.image == null && System.currentTimeMillis() / 1000L - e.requestTime > 10 * 1L) {
                    e.requestTime = (int) (System.currentTimeMillis() / 1000L);
                    // Negative ids skip the resource path and go straight to the network request.
                    if (imageId >= 0) {
                        e.image = GameCanvas2.loadImage(new StringBuilder(ImageCache.pathPrefix).append(imageId).append(ImageCache.pathSuffix).toString());
                    }
                    if (e.image == null && NetworkClient.getInstance().isConnected()) {
                        PacketSender.getInstance().requestImage(imageId);
                        e.requestTime = (int) (System.currentTimeMillis() / 1000L);
                    }
                    System.currentTimeMillis();
                }
            } else {
                System.currentTimeMillis();
            }
            return e;
        } catch (final Exception ex) {
            return null;
        }
    }

    /**
     * The entry is put before decoding, so a failed decode still keeps it; an exception leaves the
     * cached image as it was.
     */
    public static void putImage(final short imageId, final byte[] data) {
        if (dummyFlag != dummyFlag) {
            return;
        }
        try {
            ImageEntry e = (ImageEntry) imageCache.get(String.valueOf(imageId));
            if (e == null) {
                e = new ImageEntry();
            }
            ImageCache.imageCache.put(String.valueOf(imageId), e);
            if (data.length > 0) {
                // Decodes data.length bytes starting at offset constants[0].
                e.image = Image.createImage(data, constants[0], data.length);
            } else {
                // Empty data stamps the time, holding off getImage's fallbacks for ten seconds.
                e.requestTime = (int) (System.currentTimeMillis() / 1000L);
            }
            System.currentTimeMillis();
        } catch (final Exception ex) {
        }
    }
}
