/*
 * Holds one sprite or animation record as public fields that other code fills in and reads
 * directly. At class load a static block builds an int table from a packed string, and the
 * constructor takes its default index and its tiles and buffer sizes from that table. The table
 * must therefore be filled before any instance is created.
 */
package app.strings;

import javax.microedition.lcdui.Image;

public final class FrameData {
    public byte[] buffer;
    public int duration;
    public byte[][] extra;
    public byte flags;
    public byte[] data;
    public byte[] palette;
    public byte kind;
    public Image[] images;
    public byte[][] tiles;
    public byte layer;
    public byte defaultIndex;
    public String name;
    public MeshData[] frames;
    public Extent[] hitboxes;
    public short id;
    private static int guard;
    private static String packedConstants;
    private static int[] constants;

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] encrypted) {
        if (guard != guard) {
            int current = guard;
        }
        // The last two bytes hold a big-endian checksum rather than payload, so only the bytes
        // before them are decoded.
        int length = encrypted.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((encrypted[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // This is a rolling hash kept to 16 bits by the mask: each step multiplies by 31 and
            // then adds the next unsigned byte.
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encrypted[length] & 0xff) << 8 | encrypted[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int current = guard;
        }
        byte[] encrypted = new byte[10];
        encrypted[0] = 108;
        encrypted[1] = 16;
        encrypted[2] = 59;
        encrypted[3] = -46;
        encrypted[4] = -98;
        encrypted[5] = 108;
        encrypted[6] = -60;
        encrypted[7] = 16;
        encrypted[9] = 4;
        packedConstants = decode(encrypted);
    }

    // Unpacks every four chars of the packed string into one int.
    private static void unpackConstants() {
        if (guard != guard) {
            int current = guard;
        }
        // There are four chars per int, and integer division drops any trailing group shorter than
        // four.
        int count = packedConstants.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char fills one byte of the int, with the first char highest, so each char is
            // expected to fit in eight bits.
            constants[i] = (((packedConstants.charAt(i * 4) << 24) | (packedConstants.charAt((i * 4) + 1) << 16)) | (packedConstants.charAt((i * 4) + 2) << 8)) | packedConstants.charAt((i * 4) + 3);
        }
    }

    static {
        // The order matters because unpackConstants reads the packedConstants that initStrings
        // sets.
        initStrings();
        unpackConstants();
    }

    public FrameData() {
        this.defaultIndex = (byte) constants[0];
        // tiles and buffer both have length constants[1], and the rows of tiles start as null.
        this.tiles = new byte[constants[1]][];
        this.buffer = new byte[constants[1]];
    }
}
