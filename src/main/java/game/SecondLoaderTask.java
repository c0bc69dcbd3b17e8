package game;

// Second map loader (TileMap.startSecondLoader): moves to the item at the given index, clamped to the list, then refreshes state.
public final class SecondLoaderTask implements Runnable {
  private final int index;

  private static int[] intTable;

  private static int opaqueGuard;

  private static String strValue;

  static {
    initStrings();
    initIntTable();
  }

  SecondLoaderTask(int index) {
    this.index = index;
  }

  public final void run() {

    try {
      int i = this.index < 0 ? intTable[0] : this.index;
      if (i >= TileMap.items.size()) {
        i = TileMap.items.size() - intTable[1];
      }

      TileMap.moveEntity(i);
    } catch (Exception e) {
      e.printStackTrace();
    }

    System.gc();
    if (NetworkConnection.getInstance().connected) {
      World.getInstance().refresh();
    }

    MainCanvas.clearInputFields();
    MainCanvas.paintSuspended = intTable[0] != 0;
  }

  // Packs every four chars of the decoded string into one int.
  private static void initIntTable() {
    if(opaqueGuard!=opaqueGuard) {
      final int g = opaqueGuard;
    }

    final String s = strValue;
    final int n = s.length() / 4;
    intTable = new int[n];
    for (int i = 0; i < n; i++) {
      intTable[i] = ((int)s.charAt(i * 4) << 24) | ((int)s.charAt(i * 4 + 1) << 16) | ((int)s.charAt(i * 4 + 2) << 8) | (int)s.charAt(i * 4 + 3);
    }
  }

  private static void initStrings() {
    if(opaqueGuard!=opaqueGuard) {
      final int g = opaqueGuard;
    }

    strValue = decodeText(new byte[] { -42, -116, (byte)14, (byte)2, -17, (byte)68, (byte)39, -40, (byte)0, (byte)1 });
  }

  // Decodes an encoded string; yields "" when the trailing checksum does not match.
  private static String decodeText(byte[] src) {
    int n;
    if(opaqueGuard!=opaqueGuard) n=opaqueGuard;

    int len = src.length - 2;
    byte[] d = new byte[len];
    byte[] kb = {};
    for(int i=0;i<d.length;i++){int x=(src[i]&0xFF)^((i*13)&0xFF)^(int)kb[(i*7+3)&0xF];
      d[i]=(byte)((x-(int)kb[i&0xF])&0xFF);}
    int a=0;for(int i=0;i<d.length;i++)a=(a*31+(d[i]&0xFF))&0xFFFF;
    if(a!=(((src[len]&0xFF)<<8)|(src[len+1]&0xFF)))return "";
    try{ return new String(d,0,d.length,"UTF-8");}catch(Exception e){ return "";}
  }
}
