/*
 * Holds starting stats and tile settings read from a shared int table, which is built once at
 * class load by decoding a byte array into a string and packing its characters into ints. The
 * static block must decode, then pack, then construct, because every field reads the table, the
 * advance values included. Callers share the single instance returned by getInstance.
 */
package game2;

public class GameConfig {
    public int startHp;
    public int startMp;
    public int startAtk;
    public int startDef;
    public int startSpeed;
   
    public int tileId;
    public int tileHeight;
    
    /**
     * Field initializers run at the start of each constructor, before its body, so the table must
     * already be filled when any instance is created.
     */
    public int advanceA = intPool[0];
    public int advanceB = intPool[1];
    
    // 单例
    public static GameConfig getInstance() {
        return instance;
    }
    
    private static GameConfig instance;
    
    static {
        initStrings();
        initPool();
        instance = new GameConfig();
    }
    
    public GameConfig() {
        startHp = intPool[2];
        startMp = intPool[3];
        tileId = intPool[4];
        tileHeight = intPool[5];
        startAtk = intPool[6];
        startDef = intPool[7];
        startSpeed = intPool[8];
    }
    private static void initPool() {
        final String s = encodedStrings;
        intPool = new int[s.length() / 4];
        for (int i = 0; i < intPool.length; i++) {
            intPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }    

    /**
     * Declared without an initializer and placed after the static block, so the table the block
     * builds stays in place; adding an initializer here would run later in textual order and
     * overwrite it.
     */
    private static int[] intPool;
    private static void initStrings() {
        encodedStrings = decodeString(new byte[]{});
    }
    private static String encodedStrings;

    private static String decodeString(byte[] data) {
      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};
      for (int i = 0; i < len; i++) {
        out[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
      }
      int h = 0;
      for (int i = 0; i < len; i++) {
        h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
      }
      if (h != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
      try {
        return new String(out, 0, len, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
}
