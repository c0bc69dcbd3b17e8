/*
 * Keeps a label that is either fixed or a live countdown, and draws it as text alone or beside an
 * icon. The constructor fixes an expiry instant, checkExpired sets the expired flag once that
 * instant passes, and draw renders the remaining whole seconds through formatTime. Class loading
 * first decodes labelPrefix and encodedText, then packs encodedText into intTable, whose entries
 * serve as comparison codes, offsets, shift amounts, anchors and the formatTime divisor. Icons
 * come from the shared SpriteCache and are loaded from RMS storage; when no image is stored, they
 * are requested over the network, with retries spaced at least a minute apart.
 */
package app.strings;

public final class Countdown {
    public short iconId;
    public short kind;
    /**
     * Absolute expiry in epoch milliseconds, except in mode 0, where the constructor stores the
     * raw duration argument instead.
     */
    long expiresAt;
    public String caption;
    /**
     * Chooses how draw behaves: in the icon layout 0 draws the caption, and in both layouts a
     * value equal to intTable[1] draws a live countdown.
     */
    private byte mode;
    /**
     * Set by checkExpired and never cleared anywhere in this class.
     */
    public boolean expired;

    /**
     * Decoded characters that initIntTable packs four at a time into intTable.
     */
    private static String encodedText;

    private static int[] intTable;

    /**
     * Separator placed between the caption and the time, and also measured when laying out the
     * icon.
     */
    private static String labelPrefix;

    private static int opaqueGuard;

    static {
        // initText must run first because initIntTable reads encodedText; both labelPrefix and
        // intTable must be ready before any instance is drawn.
        initText();
        initIntTable();
    }

    public Countdown(short iconIdP, short kindP, long durationSeconds,
            String caption, byte modeP) {
        // Converts seconds to milliseconds before adding them to the current clock; for example,
        // 90 seconds started at time T expire at T + 90000.
        expiresAt = System.currentTimeMillis() + (durationSeconds * 1000);
        this.caption = caption;
        this.iconId = iconIdP;
        this.kind = kindP;
        this.mode = modeP;
        // Mode 0 keeps the raw duration argument in expiresAt in place of a clock instant.
        if (mode == 0) {
            expiresAt = durationSeconds;
        }
    }

    private static void initText() {
        if (opaqueGuard != opaqueGuard) {
            int fguard = opaqueGuard;
        }

        byte[] encodedA = new byte[] {};
        labelPrefix = decodeString(encodedA);

        byte[] encodedB = new byte[] {};
        encodedText = decodeString(encodedB);
    }

    // decodes an obfuscated string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] encoded) {
        if (opaqueGuard != opaqueGuard) {
            int aguard = opaqueGuard;
        }

        // The last two bytes are a checksum, so the input needs at least two bytes, and only the
        // first length - 2 bytes are decoded.
        int size = encoded.length - 2;
        byte[] result = new byte[size];
        byte[] keys = new byte[] {};

        // Each byte is XORed with (i*13)&0xFF and with the key byte at ((i*7)+3)&15, then the key
        // byte at i&15 is subtracted, all modulo 256; because of the masks, only the first 16 key
        // bytes are ever read.
        for (int i = 0; i < size; i++) {
            int v = encoded[i] & 0xFF;
            result[i] = (byte) (((v ^ ((i * 13) & 0xFF)
                    ^ (keys[((i * 7) + 3) & 15] & 0xFF)) - (keys[i & 15] & 0xFF)) & 0xFF);
        }

        int acc = 0;
        for (int i = 0; i < size; i++) {
            // Rolling 16-bit hash over the decoded bytes: acc = (acc*31 + b) mod 65536, so the
            // bytes 1 and 2 give 1 and then 33.
            acc = ((acc * 31) + (result[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian, high byte first, so the trailing bytes 0 and 33
        // expect 33.
        int expected = ((encoded[size] & 0xFF) << 8) | (encoded[size + 1] & 0xFF);
        if (acc != expected) {
            return "";
        }

        try {
            // The decoded bytes are read as UTF-8, and a failure here also yields the empty
            // string.
            return new String(result, 0, size, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Splits a count of seconds with the divisor intTable[5] into second, minute and hour parts.
     * At most two fields appear: hours:minutes when hours are non-zero, otherwise minutes:seconds,
     * otherwise bare seconds, with no zero padding. A negative input falls through to the last
     * branch and gets a 0: prefix.
     */
    private static String formatTime(int value) {
        if (opaqueGuard != opaqueGuard) {
            int vguard = opaqueGuard;
        }

        int secMod = value % intTable[5];
        int minutesTotal = value / intTable[5];
        int minMod = minutesTotal % intTable[5];
        int hoursTotal = minutesTotal / intTable[5];

        if (hoursTotal > 0) {
            return hoursTotal + ":" + minMod;
        }
        if (minMod > 0) {
            return minMod + ":" + secMod;
        }
        return secMod < 0 ? "0:" + secMod : String.valueOf(secMod);
    }

    public final void checkExpired() {
        if (opaqueGuard != opaqueGuard) {
            int tguard = opaqueGuard;
        }

        // Only a countdown, meaning mode equals intTable[1], can expire; once the clock reaches
        // expiresAt, expired takes the truth value of intTable[1] and stays there.
        if (mode == intTable[1]) {
            long elapsed = System.currentTimeMillis() - expiresAt;
            if (elapsed >= 0) {
                expired = (intTable[1] != 0);
            }
        }
    }

    // packs every four characters of the decoded text into one int
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int iguard = opaqueGuard;
        }

        String source = encodedText;
        // Characters beyond a multiple of four are dropped, and an empty source gives an empty
        // table; each char fills one byte position, so 'A','B','C','D' becomes 0x41424344.
        int count = source.length() / 4;
        intTable = new int[count];

        for (int i = 0; i < count; i++) {
            int value = (source.charAt(i * 4 + 0) << 24)
                    | (source.charAt(i * 4 + 1) << 16)
                    | (source.charAt(i * 4 + 2) << 8)
                    | source.charAt(i * 4 + 3);
            intTable[i] = value;
        }
    }

    /**
     * When kind equals intTable[0], only text is drawn; otherwise the icon for iconId is fetched
     * or requested and, once it is available, drawn to the left of the text. Each text is drawn
     * twice, first in fontDigits at shifted coordinates and then in fontButton, so the two layers
     * overlap.
     */
    public final void draw(ScaledGraphics g, int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int _guard = opaqueGuard;
        }

        if (kind == intTable[0]) {
            if (mode == intTable[1]) {
                // Remaining time in whole seconds; nothing is drawn once it is zero or less, which
                // hides a finished countdown even before checkExpired runs.
                int timeValue = (int) ((expiresAt - System
                        .currentTimeMillis()) / 1000);
                if (timeValue > 0) {
                    BitmapFont.fontDigits.drawText(g, caption + labelPrefix
                            + formatTime(timeValue), x - intTable[2], y
                            + intTable[1], intTable[1]);
                    BitmapFont.fontButton.drawText(g, caption + labelPrefix
                            + formatTime(timeValue), x - intTable[3], y,
                            intTable[1]);
                }
            } else {
                BitmapFont.fontDigits.drawText(g, caption, x + intTable[1], y + intTable[1],
                        intTable[1]);
                BitmapFont.fontButton.drawText(g, caption, x, y, intTable[1]);
            }
        } else {
            // Icons are cached under the decimal string of iconId.
            ImageEntry entry = (ImageEntry) SpriteCache.cache
                    .get(String.valueOf(iconId));

            if (entry == null) {
                // The entry is stored before loading, so a failed load is remembered and later
                // frames take the timed retry branch instead of reading RMS again.
                entry = new ImageEntry();
                SpriteCache.cache.put(String.valueOf(iconId), entry);
                entry.image = ImageDecoder.decode(RMS.loadRMS(String
                        .valueOf(iconId)));
                if (entry.image == null) {
                    // No stored image: record the request time and ask the server for the icon by
                    // its id.
                    entry.elapsed = System.currentTimeMillis();
                    Network.getInstance().sendIntValueAs(iconId);
                }
            } else if (entry.image == null
                    && (System.currentTimeMillis() - entry.elapsed > 60000L)) {
                // retry the icon request at most once per minute
                entry.elapsed = System.currentTimeMillis();
                Network.getInstance().sendIntValueAs(iconId);
            }

            int textWidth;
            // Until an image exists, the icon layout draws nothing, not even the caption.
            if (entry != null && entry.image != null) {
                if (mode == 0) {
                    // The width of caption plus separator sets how far left of x the image begins:
                    // the image x is x minus that width minus the image width shifted left by
                    // intTable[1], and the text starts right after the image's scaled width.
                    textWidth = BitmapFont.fontDigits
                            .measureWidth(caption + labelPrefix);
                    g.drawImage(entry.image, (x - textWidth)
                            - (entry.image.getWidth() << intTable[1]),
                            y + (ScaledGraphics.getImageHeight(entry.image) / intTable[3]),
                            intTable[4]);
                    BitmapFont.fontDigits.drawText(g, caption, (x - textWidth)
                            - (entry.image.getWidth() << intTable[1])
                            + intTable[1]
                            + ScaledGraphics.getImageWidth(entry.image), y + intTable[1]
                            + (ScaledGraphics.getImageHeight(entry.image) / intTable[3]),
                            intTable[4]);
                    BitmapFont.fontButton.drawText(g, caption,
                            (x - textWidth)
                                    - (entry.image.getWidth() << intTable[1])
                                    + ScaledGraphics.getImageWidth(entry.image), y
                                    + (ScaledGraphics.getImageHeight(entry.image) / intTable[3]),
                            intTable[4]);
                } else if (mode == intTable[1]) {
                    int timeValue = (int) ((expiresAt - System
                            .currentTimeMillis()) / 1000);
                    // Width is measured on the formatted time plus a colon, while the drawn string
                    // is labelPrefix plus the time.
                    textWidth = BitmapFont.fontDigits
                            .measureWidth(formatTime(timeValue) + ":");
                    g.drawImage(entry.image, (x - textWidth)
                            - (entry.image.getWidth() << intTable[1]),
                            y + (ScaledGraphics.getImageHeight(entry.image) / intTable[3]),
                            intTable[4]);
                    BitmapFont.fontDigits.drawText(g, labelPrefix
                            + formatTime(timeValue), (x - textWidth)
                            - (entry.image.getWidth() << intTable[1])
                            + intTable[1]
                            + ScaledGraphics.getImageWidth(entry.image), y + intTable[1]
                            + (ScaledGraphics.getImageHeight(entry.image) / intTable[3]),
                            intTable[4]);
                    BitmapFont.fontButton.drawText(g, labelPrefix
                            + formatTime(timeValue), (x - textWidth)
                            - (entry.image.getWidth() << intTable[1])
                            + ScaledGraphics.getImageWidth(entry.image), y
                            + (ScaledGraphics.getImageHeight(entry.image) / intTable[3]),
                            intTable[4]);
                }
            }
        }
    }

}
