/*
 * Builds, once when the class loads, a fixed transition table and a per-row lookup array out of
 * one packed constant. The static initializer decodes a byte array into stringData and packs it
 * four chars at a time into intData. It then reads every scalar, row index, column index and cell
 * value from intData by position, so the decode must finish before anything else runs, and
 * changing one intData entry moves cells across the whole table. Callers read the public static
 * fields directly once loading is done.
 */
package game2;

public final class CodeTable {

  public static int stateCount;

  public static int eventCount;

  public static int errorState;

  public static int sinkState;

  public static int startState;

  public static int rowCount;

  public static int colCount;

  public static int acceptState;

  /**
   * Indexed as [row][column]; rows are allocated one by one, so each row's length is set where
   * that row is built.
   */
  public static int[][] transitions;
  /**
   * Holds one int per row index of transitions, filled from the same index values.
   */
  public static int[] lookup;

  private static String stringData;
  private static int[] intData;

  static {
    stringData = decodeString(new byte[] {  });
    // Must follow the decode, because initIntData reads stringData; if the checksum fails,
    // stringData is empty and intData gets zero entries.
    initIntData();

    // === Scalars ===
    rowCount = intData[0];
    colCount = intData[1];
    stateCount = intData[2];
    eventCount = intData[3];
    startState = intData[4];
    acceptState = intData[5];
    errorState = intData[6];
    sinkState = intData[7];

    // === Transition table ===
    int[][] t = new int[intData[0]][];

    // Every row gets length intData[9]. This row is allocated but no cell is assigned, so all its
    // cells keep Java's default of 0.
    t[intData[8]] = new int[intData[9]];

    t[intData[10]] = new int[intData[9]];
    // Each of the four filled columns leads back to intData[10], so this row never leaves itself
    // on those columns.
    t[intData[10]][intData[8]] = intData[10];
    t[intData[10]][intData[10]] = intData[10];
    t[intData[10]][intData[11]] = intData[10];
    t[intData[10]][intData[6]] = intData[10];

    // Like the row at intData[8], this row is left all zeros.
    t[intData[11]] = new int[intData[9]];

    t[intData[6]] = new int[intData[9]];
    // This row is the one at errorState's index, and all four columns lead to intData[11], whose
    // row is all zeros.
    t[intData[6]][intData[8]] = intData[11];
    t[intData[6]][intData[10]] = intData[11];
    t[intData[6]][intData[11]] = intData[11];
    t[intData[6]][intData[6]] = intData[11];

    t[intData[9]] = new int[intData[9]];
    // All four columns lead to intData[6], the same value as errorState.
    t[intData[9]][intData[8]] = intData[6];
    t[intData[9]][intData[10]] = intData[6];
    t[intData[9]][intData[11]] = intData[6];
    t[intData[9]][intData[6]] = intData[6];

    t[intData[12]] = new int[intData[9]];
    t[intData[12]][intData[8]] = intData[9];
    t[intData[12]][intData[10]] = intData[13];
    t[intData[12]][intData[11]] = intData[13];
    t[intData[12]][intData[6]] = intData[9];

    // This row sits at sinkState's index: three columns lead to intData[12], and column intData[6]
    // leads to intData[13].
    t[intData[7]] = new int[intData[9]];
    t[intData[7]][intData[8]] = intData[12];
    t[intData[7]][intData[10]] = intData[12];
    t[intData[7]][intData[11]] = intData[12];
    t[intData[7]][intData[6]] = intData[13];

    t[intData[14]] = new int[intData[9]];
    t[intData[14]][intData[8]] = intData[7];
    t[intData[14]][intData[10]] = intData[7];
    t[intData[14]][intData[11]] = intData[7];
    t[intData[14]][intData[6]] = intData[12];

    t[intData[15]] = new int[intData[9]];
    t[intData[15]][intData[8]] = intData[14];
    t[intData[15]][intData[10]] = intData[14];
    t[intData[15]][intData[11]] = intData[13];
    t[intData[15]][intData[6]] = intData[13];

    t[intData[16]] = new int[intData[9]];
    t[intData[16]][intData[8]] = intData[15];
    t[intData[16]][intData[10]] = intData[15];
    t[intData[16]][intData[11]] = intData[15];
    t[intData[16]][intData[6]] = intData[14];

    t[intData[17]] = new int[intData[9]];
    t[intData[17]][intData[8]] = intData[16];
    t[intData[17]][intData[10]] = intData[13];
    t[intData[17]][intData[11]] = intData[13];
    t[intData[17]][intData[6]] = intData[15];

    t[intData[18]] = new int[intData[9]];
    t[intData[18]][intData[8]] = intData[17];
    t[intData[18]][intData[10]] = intData[13];
    t[intData[18]][intData[11]] = intData[13];
    t[intData[18]][intData[6]] = intData[16];

    t[intData[19]] = new int[intData[9]];
    t[intData[19]][intData[8]] = intData[18];
    t[intData[19]][intData[10]] = intData[13];
    t[intData[19]][intData[11]] = intData[13];
    t[intData[19]][intData[6]] = intData[13];

    t[intData[20]] = new int[intData[9]];
    // From here to the end, each row loops back to itself on some columns and sends the rest to
    // intData[13].
    t[intData[20]][intData[8]] = intData[20];
    t[intData[20]][intData[10]] = intData[20];
    t[intData[20]][intData[11]] = intData[13];
    t[intData[20]][intData[6]] = intData[13];

    t[intData[21]] = new int[intData[9]];
    t[intData[21]][intData[8]] = intData[21];
    t[intData[21]][intData[10]] = intData[21];
    t[intData[21]][intData[11]] = intData[21];
    t[intData[21]][intData[6]] = intData[13];

    t[intData[22]] = new int[intData[9]];
    t[intData[22]][intData[8]] = intData[22];
    t[intData[22]][intData[10]] = intData[22];
    t[intData[22]][intData[11]] = intData[13];
    t[intData[22]][intData[6]] = intData[13];

    t[intData[23]] = new int[intData[9]];
    t[intData[23]][intData[8]] = intData[23];
    t[intData[23]][intData[10]] = intData[23];
    t[intData[23]][intData[11]] = intData[23];
    t[intData[23]][intData[6]] = intData[13];

    // The array is published only after every row above is filled.
    transitions = t;

    // === Lookup table ===
    int[] l = new int[intData[0]];
    l[intData[8]] = intData[24];
    l[intData[10]] = intData[25];
    l[intData[11]] = intData[26];
    l[intData[6]] = intData[27];
    // Several rows share a value here, and rows intData[12], [17] and [20] reuse intData[8] as
    // their value.
    l[intData[9]] = intData[27];
    l[intData[12]] = intData[8];
    l[intData[7]] = intData[28];
    l[intData[14]] = intData[29];
    l[intData[15]] = intData[30];
    l[intData[16]] = intData[31];
    l[intData[17]] = intData[8];
    l[intData[18]] = intData[32];
    l[intData[19]] = intData[32];
    l[intData[20]] = intData[8];
    l[intData[21]] = intData[33];
    l[intData[22]] = intData[34];
    l[intData[23]] = intData[35];
    lookup = l;
  }

  // Decodes the packed constant bytes; the last two bytes hold a checksum of the result.
  private static String decodeString(byte[] data) {
    // The last two bytes are the checksum, not data, so the result is two bytes shorter than the
    // input.
    int len = data.length - 2;
    byte[] result = new byte[len];
    byte[] key = new byte[] {  };
    for (int i = 0; i < len; i++) {
      // The subtraction binds tighter than the mask, so for a = 5 and b = 10 the stored byte is (5
      // - 10) & 0xFF = 251.
      int a = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
      int b = (key[i & 0x0F] & 0xFF);
      result[i] = (byte) (a - b & 0xFF);
    }
    int ck = 0;
    // Rolling hash with base 31, kept to 16 bits. For decoded bytes 1, 2: ck = 1, then 1 * 31 + 2
    // = 33.
    for (int i = 0; i < len; i++) {
      ck = (ck * 31 + (result[i] & 0xFF)) & 0xFFFF;
    }
    // Reads the two trailing bytes big-endian, so 0x00, 0x21 gives 33 and would match the example
    // above.
    int expected = (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF));
    if (ck != expected) {
      return "";
    }
    try {
      // Any failure while building the string returns an empty string, just as a checksum mismatch
      // does.
      return new String(result, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  // Packs every four chars of the decoded string into one int.
  private static void initIntData() {
    String s = stringData;
    int count = s.length() / 4;
    intData = new int[count];
    for (int i = 0; i < count; i++) {
      // Combines four chars big-endian, so chars 0, 0, 1, 2 give 258. Chars left over when the
      // length is not a multiple of four are dropped.
      intData[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
          | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }
  }
}
