/*
 * Turns an item type and a quantity into a display label by putting the quantity in place of each
 * "#" in the type's name. For three kinds, the quantity is shown divided by 1000 as a decimal.
 * Constants are unpacked once, at class load, from an encoded string into an int table.
 */
package game;

// 可掉落物品引用（按数量）。| Item reference with quantity.
public final class ItemRef2 {
    public ItemType type;
    public int value;
    private String label;
    private static String _encodedNumbers; static { initEncoded(); }
    private static int[] _numbers; static { initNumbers(); }
    /**
     * Builds the label on the first call and caches it, so later changes to value or type are not
     * shown. Example: value 1500 gives "1.5" for one of the three listed kinds and "1500" for any
     * other kind.
     */
    public String getLabel() { if (label == null) { if (type.kind == _numbers[0] || type.kind == _numbers[1] || type.kind == _numbers[2]) { float f = value / 1000f; label = GameUtil.replaceAll(type.name, "#", String.valueOf(f)); } else { label = GameUtil.replaceAll(type.name, "#", String.valueOf(value)); } } return label; }
    private static void initNumbers() {
        String s = _encodedNumbers;
        // Four chars make one int, with the first char in the top byte; a tail shorter than four
        // chars is dropped.
        _numbers = new int[s.length() / 4];
        for (int i = 0; i < _numbers.length; i++) {
            _numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    private static String decodeString(byte[] s) {
        int len = s.length - 2;
        byte[] r = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            r[i] = (byte) (((s[i] & 0xff) ^ ((i * 13) & 0xff) ^ (k[(i * 7 + 3) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff) & 0xff);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (r[i] & 0xff)) & 0xffff;
        }
        if (cs != (((s[len] & 0xff) << 8) | (s[len + 1] & 0xff))) return "";
        try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
    private static void initEncoded() {
        _encodedNumbers = decodeString(new byte[]{});
    }
}
