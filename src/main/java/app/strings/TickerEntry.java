package app.strings;

// ----------------------------------------------------------
//  TickerEntry — a single queued ticker message with its style
// ----------------------------------------------------------
public final class TickerEntry {

    public String text;
    public int holdTime; // frames to display
    BitmapFont style; // font to render with (default: BitmapFont.fontButton)
    // constants — all 32-bit int
    private static String encodedConstants;
    private static int[] constants;

    static {
        initEncodedConstants();
        initNumbers();
    }

    public TickerEntry(String text) {
        this.style = BitmapFont.fontButton;
        this.text = text;
        this.holdTime = constants[0];
    }

    public TickerEntry(String text, BitmapFont style, int holdTime) {
        this.style     = style;
        this.text      = text;
        this.holdTime  = holdTime;
    }

    private static void initEncodedConstants() {
        encodedConstants = decode(new byte[]{-9, 44, -17, 26, 0, 20});
    }

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum,
    // and "" is returned if it does not match
    private static String decode(byte[] encoded) {
        byte[] keys = new byte[0];

        int n = encoded.length - 2;
        byte[] buf = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = encoded[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= (keys[(i * 7 + 3) & 0x0F] & 0xFF);
            buf[i] = (byte)((b - (keys[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int h = 0;
        for (int i = 0; i < n; i++) {
            h = (h * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int m = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (m != h) return "";

        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initNumbers() {
        String input = encodedConstants;
        int count = input.length() / 4;

        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (input.charAt(i * 4) << 24) | (input.charAt(i * 4 + 1) << 16) | (input.charAt(i * 4 + 2) << 8) | (input.charAt(i * 4 + 3));
        }
    }


}
