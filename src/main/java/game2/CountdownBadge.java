/*
 * Timed badge that draws either a text label or a cached icon with text, optionally followed by a
 * live countdown. The constructor fixes the deadline, checkExpiry sets expired once that deadline
 * passes in countdown mode, and draw chooses its layout by kind and mode. Icons come from
 * SpriteCache or RMS, and any that are missing are requested through PacketSender. The static
 * block decodes separatorText and tableString, then unpacks tableString into constTable, which the
 * other methods read.
 */
package game2;

public final class CountdownBadge {
    public boolean expired;
    public String text;
    public short iconId;
    /**
     * Absolute deadline in epoch milliseconds, except in mode 0, where it holds the raw duration
     * argument.
     */
    long expiresAt;
    public short kind;
    /**
     * 0 draws a plain labelled icon and the value constTable[1] selects countdown; in the icon
     * path any other value draws nothing.
     */
    private byte mode;
    private static int opaqueGuard;
    private static int[] constTable;
    private static String separatorText;
    private static String tableString;

    static {
        initStrings();
        initConstTable();
    }

    public CountdownBadge(short iconId, short kind, long duration, String text, byte mode) {
        // Example: duration 30 created at time T gives a deadline of T + 30000 ms.
        this.expiresAt = System.currentTimeMillis() + duration * 1000L;
        this.text = text;
        this.iconId = iconId;
        this.kind = kind;
        this.mode = mode;
        // Mode 0 overwrites the computed deadline, so the duration is stored as given and not
        // added to the clock.
        if (this.mode == 0) {
            this.expiresAt = duration;
        }

    }

    private static String formatTime(int time) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        // Splits by the base constTable[5] into three fields; with base b, t = 2b*b + 3b + 4
        // leaves seconds 4, time 3 and hours 2.
        int seconds = time % constTable[5];
        int hours = time /= constTable[5];
        time %= constTable[5];
        // Only two fields are shown and none is zero-padded: hours 2 with middle 3 gives "2:3" and
        // the lowest field is dropped.
        if ((hours /= constTable[5]) > 0) {
            return "" + hours + ":" + time;
        } else if (time > 0) {
            return "" + time + ":" + seconds;
        } else {
            // A negative input leaves seconds negative, since Java % keeps the dividend's sign, so
            // the result reads like "0:-4".
            return seconds < 0 ? "0:" + seconds : "" + seconds;
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        separatorText = decodeString(new byte[0]);
        tableString = decodeString(new byte[0]);
    }

    public final void checkExpiry() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        if (this.mode == constTable[1]) {
            long now = System.currentTimeMillis();
            long deadline = this.expiresAt;
            // Comparing the difference with zero, rather than now >= deadline, stays correct if
            // the long values wrap.
            if (now - deadline >= 0L) {
                // Once set, expired is never cleared here, so later calls past the deadline leave
                // it unchanged.
                this.expired = constTable[1] != 0;
            }
        }

    }

    private static void initConstTable() {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        String text = tableString;
        // Chars past the last full group of four are ignored.
        int count = text.length() / 4;
        constTable = new int[count];

        // every four chars form one int
        for(int index = 0; index < count; ++index) {
            constTable[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
        }
    }

    public final void draw(ScaledGraphics graphics, int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        // A kind equal to constTable[0] selects text-only drawing; every other kind draws the icon
        // named by iconId.
        if (this.kind == constTable[0]) {
            int remaining;
            if (this.mode != constTable[1]) {
                // The small font is drawn first, offset by constTable[1] on both axes, so the
                // large font drawn next lands on top of it.
                BitmapFont.fontItalicSmall.drawString(graphics, this.text, x + constTable[1], y + constTable[1], constTable[1]);
                BitmapFont.fontItalicLarge.drawString(graphics, this.text, x, y, constTable[1]);
            } else if ((remaining = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L)) > 0) {
                BitmapFont.fontItalicSmall.drawString(graphics, this.text + separatorText + formatTime(remaining), x - constTable[2], y + constTable[1], constTable[1]);
                BitmapFont.fontItalicLarge.drawString(graphics, this.text + separatorText + formatTime(remaining), x - constTable[3], y, constTable[1]);
            }
        } else {
            CachedImage cached;
            // The cache key is the decimal text of iconId, the same string used as the RMS record
            // name.
            if ((cached = (CachedImage)SpriteCache.cache.get(String.valueOf(this.iconId))) == null) {
                cached = new CachedImage();
                // The entry is stored before loading, so a failed load still leaves a placeholder
                // that later frames find and can retry.
                SpriteCache.cache.put(String.valueOf(this.iconId), cached);
                cached.image = ImageDecoder.decode(RMS.loadRMS(String.valueOf(this.iconId)));
                if (cached.image == null) {
                    cached.lastUsed = System.currentTimeMillis();
                    // lastUsed here marks when the request was sent, and the retry check below
                    // measures from it.
                    PacketSender.getInstance().sendIntAs(this.iconId);
                }
            } else if (cached.image == null && System.currentTimeMillis() - cached.lastUsed > 60000L) {
                cached.lastUsed = System.currentTimeMillis();
                PacketSender.getInstance().sendIntAs(this.iconId);
            }

            // Nothing is drawn until an image exists, so while a request is pending neither the
            // icon nor its text shows.
            if (cached != null && cached.image != null) {
                int textWidth;
                if (this.mode == 0) {
                    // The layout is anchored on the right: the icon starts textWidth plus its
                    // width shifted by constTable[1] to the left of x, and the text follows just
                    // right of the icon.
                    textWidth = BitmapFont.fontItalicSmall.measureWidth(this.text + separatorText);
                    graphics.drawImage(cached.image, x - textWidth - (cached.image.getWidth() << constTable[1]), y + ScaledGraphics.getImageHeight(cached.image) / constTable[3], constTable[4]);
                    BitmapFont.fontItalicSmall.drawString(graphics, this.text, x - textWidth - (cached.image.getWidth() << constTable[1]) + constTable[1] + ScaledGraphics.getImageWidth(cached.image), y + constTable[1] + ScaledGraphics.getImageHeight(cached.image) / constTable[3], constTable[4]);
                    BitmapFont.fontItalicLarge.drawString(graphics, this.text, x - textWidth - (cached.image.getWidth() << constTable[1]) + ScaledGraphics.getImageWidth(cached.image), y + ScaledGraphics.getImageHeight(cached.image) / constTable[3], constTable[4]);
                } else if (this.mode == constTable[1]) {
                    // Unlike the text-only path, this branch draws even when remaining is zero or
                    // negative.
                    int remaining = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
                    textWidth = BitmapFont.fontItalicSmall.measureWidth(formatTime(remaining) + ":");
                    graphics.drawImage(cached.image, x - textWidth - (cached.image.getWidth() << constTable[1]), y + ScaledGraphics.getImageHeight(cached.image) / constTable[3], constTable[4]);
                    BitmapFont.fontItalicSmall.drawString(graphics, separatorText + formatTime(remaining), x - textWidth - (cached.image.getWidth() << constTable[1]) + constTable[1] + ScaledGraphics.getImageWidth(cached.image), y + constTable[1] + ScaledGraphics.getImageHeight(cached.image) / constTable[3], constTable[4]);
                    BitmapFont.fontItalicLarge.drawString(graphics, separatorText + formatTime(remaining), x - textWidth - (cached.image.getWidth() << constTable[1]) + ScaledGraphics.getImageWidth(cached.image), y + ScaledGraphics.getImageHeight(cached.image) / constTable[3], constTable[4]);
                }
            }

        }
    }

    // XOR 解码辅助方法
    private static String decodeString(byte[] buf) {
        if (opaqueGuard != opaqueGuard) {
            int copy = opaqueGuard;
        }

        int length = buf.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{}; // EMPTY KEY
        // Undoes a per-byte transform: XOR with the position mask (i*13 & 0xFF) and a key byte,
        // then subtract another key byte, keeping the low 8 bits.
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte)(((buf[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling hash times 31, kept to 16 bits; decoded bytes 1 and 2 give 1, then 33.
            checksum = ((checksum * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // The last two input bytes hold the expected hash, high byte first.
        int expected = ((buf[length] & 0xFF) << 8) | (buf[length+1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            // A hash mismatch or a decoding error yields an empty string rather than null.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
