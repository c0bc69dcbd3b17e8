/*
 * Holds a stamp, a level, a label and an enabled flag that are fixed at construction, plus a
 * public mode byte that can be changed. mode starts from the first entry of intTable. At class
 * load the static block decodes strValue and then packs it four chars per int into intTable.
 */
package game;

final class Token {
  /**
   * Package-visible with no getter; read directly by other classes.
   */
  final long stamp;
  private final boolean enabled;
  /**
   * The only field that can change after construction; it is public and written directly.
   */
  public byte mode;
  private final byte level;
  private final String label;

  private static String strValue;
  private static int[] intTable;

  private static int opaqueGuard;

  static {
    // initStrings must come first because initIntTable reads strValue.
    initStrings();
    initIntTable();
  }

  public Token(long stamp, byte difficulty, String label, boolean enabled) {
    this.label = label;
    this.stamp = stamp;
    // The difficulty parameter is stored as level and returned by getLevel.
    this.level = difficulty;
    this.enabled = enabled;

    // The byte cast keeps only the low 8 bits. For example, a table value of 300 becomes 44.
    this.mode = (byte)intTable[0];
  }

  // Decodes an encoded string; yields "" when the trailing checksum does not match.
  private static String decodeText(byte[] src) {
    int n;
    if(opaqueGuard!=opaqueGuard) n=opaqueGuard;

    // The body excludes the two trailing checksum bytes. A checksum mismatch or a decoding error
    // returns "" instead of throwing.
    int len = src.length - 2;
    byte[] d = new byte[len];
    byte[] kb = {};
    for(int i=0;i<d.length;i++){int x=(src[i]&0xFF)^((i*13)&0xFF)^(int)kb[(i*7+3)&0xF];
      d[i]=(byte)((x-(int)kb[i&0xF])&0xFF);}
    int a=0;for(int i=0;i<d.length;i++)a=(a*31+(d[i]&0xFF))&0xFFFF;
    if(a!=(((src[len]&0xFF)<<8)|(src[len+1]&0xFF)))return "";
    try{ return new String(d,0,d.length,"UTF-8");}catch(Exception e){ return "";}
  }

  // Packs every four chars of the decoded string into one int.
  private static void initIntTable() {
    int g;
    if(opaqueGuard==opaqueGuard){
      final String s = strValue;
      // Integer division drops leftover chars. For example, a 10-char string gives 2 ints.
      final int n = s.length() / 4;
      intTable = new int[n];
      for (int i = 0; i < n; i++) {
        intTable[i] = ((int)s.charAt(i * 4) << 24) | ((int)s.charAt(i * 4 + 1) << 16) | ((int)s.charAt(i * 4 + 2) << 8) | (int)s.charAt(i * 4 + 3);
      }
      return;
    }
    g = opaqueGuard;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final byte getLevel() {
    return this.level;
  }

  private static void initStrings() {
    if(opaqueGuard!=opaqueGuard) {
      final int g = opaqueGuard;
    }

    strValue = decodeText(new byte[]{});
  }

  public final String getLabel() {
    return this.label;
  }
}
