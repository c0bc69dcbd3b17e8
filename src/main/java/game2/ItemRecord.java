/*
 * Holds one item's level, its wrapped name and description lines, its tags and slots, and a paired
 * id kept in offset. The static initializer decodes a packed constant into intData. Class
 * initialization finishes before any constructor body runs, so intData[0] is ready when it is
 * used.
 */
package game2;

public final class ItemRecord {
  public ItemRecord(short id, byte lv, String name, String desc,
 String[] tags, short[] slots, short pairId) {
    // The byte level widens to int, so a negative byte stays negative.
    this.level = lv;
    // Name and description go through two different fonts but use the same width value,
    // intData[0].
    this.label = BitmapFont.fontBoldMedium.wrapLines(name, intData[0]);
    this.description = BitmapFont.fontItalicSmall.wrapLines(desc, intData[0]);
    this.tags = tags;
    this.slots = slots;
    // The pairId argument is stored under the field name offset.
    this.offset = pairId;
  }

  public short offset;
  public int level;
  public String[] label, description;
  public String[] tags;
  public short[] slots;

  private static int[] intData;
  private static String stringData;

  static {
    // Same decode, checksum and packing steps as in CodeTable, but with this class's own constant.
    stringData = decodeString(new byte[] {  });
    initIntData();
  }

  // Packs every four chars of the decoded string into one int.
  private static void initIntData() {
    String s = stringData;
    int count = s.length() / 4;
    intData = new int[count];
    for (int i = 0; i < count; i++) {
      intData[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
          | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }
  }

  // Decodes the packed constant bytes; the last two bytes hold a checksum of the result.
  private static String decodeString(byte[] data) {
    int len = data.length - 2;
    byte[] result = new byte[len];
    byte[] key = new byte[] {  };
    for (int i = 0; i < len; i++) {
      int a = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
      int b = (key[i & 0x0F] & 0xFF);
      result[i] = (byte) (a - b & 0xFF);
    }
    int ck = 0;
    for (int i = 0; i < len; i++) {
      ck = (ck * 31 + (result[i] & 0xFF)) & 0xFFFF;
    }
    int expected = (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF));
    if (ck != expected) {
      return "";
    }
    try {
      return new String(result, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

}
