/*
 * Holds one public data record: a key, a label, a payload, numeric settings and the time it was
 * created. The static block fills intTable before any instance exists, so the field initializers
 * can read intTable[0] as their default.
 */
package app.strings;

public final class Record2 {
    private static int opaqueZero;
    private static String decodedText;
    private static int[] intTable;
    public String key = "";
    /**
     * Field initializers run before the constructor body, so the constructor's priority argument
     * overwrites this default.
     */
    public int priority = intTable[0];
    public long timestamp;
    public short kind;
    public short flags;
    public int weight;
    public int limit;
    public String label = "";
    public SyncVector payload = new SyncVector();
    public byte mode;

    /**
     * The parameters come in a different order from the fields. flags comes before kind and both
     * are short, so swapping them still compiles.
     */
    public Record2(String key, byte mode, short flags, short kind, int priority, String label, SyncVector payload, int weight, int limit) {
        this.weight = intTable[0];
        this.limit = intTable[0];
        this.key = key;
        this.flags = flags;
        this.kind = kind;
        this.priority = priority;
        this.label = label;
        this.payload = payload;
        this.weight = weight;
        this.limit = limit;
        // timestamp is set to the wall-clock milliseconds at construction, not to a value passed
        // in.
        this.timestamp = System.currentTimeMillis();
        this.mode = mode;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] encoded) {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        final byte[] key = {};
        final int payloadLen = encoded.length - 2;
        final byte[] payload = new byte[payloadLen];
        for (int ix = 0; ix < payloadLen; ++ix) {
            payload[ix] = (byte) ((((int) encoded[ix] & 0xFF) ^ (ix * 13 & 0xFF) ^ ((int) key[ix * 7 + 3 & 0xF] & 0xFF)) - ((int) key[ix & 0xF] & 0xFF) & 0xFF);
        }
        int computed = 0;
        for (int ix = 0; ix < payloadLen; ++ix) {
            // Keeps a 16-bit rolling hash. For payload bytes 0x41 and 0x42 it gives 65, then
            // 65*31+66 = 2081 (0x0821). That result is compared with the last two input bytes,
            // read high byte first.
            computed = computed * 31 + (((int)payload[ix] & 0xFF)) & 0xFFFF;
        }
        final int embedded = (((int)encoded[payloadLen] & 0xFF) << 8) | ((int)encoded[payloadLen + 1] & 0xFF);
        if (computed != embedded) return "";
        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        }
        catch (Exception ignored) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initIntTable() {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        final String id = decodedText;
        final int count = id.length() / 4;
        intTable = new int[count];
        for (int ix = 0; ix < count; ++ix) {
            // Packs big-endian, so the characters 'A','B','C','D' give 0x41424344. Characters
            // after the last full group of four are dropped.
            intTable[ix] = (id.charAt(ix * 4) << 24) | (id.charAt(ix * 4 + 1) << 16) | (id.charAt(ix * 4 + 2) << 8) | id.charAt(ix * 4 + 3);
        }
    }

    private static void initDecodedText() {
        if (opaqueZero != opaqueZero) { int ignored = opaqueZero; }
        decodedText = decodeString(new byte[] {});
    }

    static {
        // The text must exist before initIntTable reads it.
        initDecodedText();
        initIntTable();
    }
}
