/*
 * A positioned object with score, state and counter fields that decides whether it still counts as
 * on screen relative to the world view. The constructor stores the given coordinates and scans
 * World.creatures for the shared static player. isInBounds tests the position against the view
 * rectangle, whose bottom edge is extended by intTable[1], and then tests the player's state. It
 * returns the intTable[3]-derived result only when every test passes.
 */
package game;

public final class Sprite
{

  public Sprite(int viewX, int viewY)
  {
    score = intTable[0];
    state = (byte) intTable[0];
    x = viewX;
    y = viewY;
    // The scan keeps the last creature whose kind equals intTable[4]. If none matches, player
    // keeps whatever an earlier Sprite stored.
    for (int i = intTable[0]; i < World.creatures.size(); i++)
    {
      Creature m;
      if ((m = (Creature) World.creatures.elementAt(i)).kind == intTable[4])
      {
        player = m;
      }
    }

  }

  public final boolean isInBounds()
  {
    // The checks run in order, and the first failure returns the intTable[0]-derived result.
    if (x < World.viewX) return intTable[0] != 0;
    if (x > World.viewX + World.viewWidth) return intTable[0] != 0;
    if (y < World.viewY) return intTable[0] != 0;
    if (y > World.viewY + World.viewHeight + intTable[1]) return intTable[0] != 0;
    if (player != null && player.state == intTable[2])
    {
      return intTable[0] != 0;
    } else
    {
      return intTable[3] != 0;
    }
  }

  public int x;
  public int y;
  public byte state;
  public int counter;
  public int score;
  /**
   * This field is static, so every Sprite shares one player and each constructor that finds a
   * match overwrites it.
   */
  public static Creature player;
  private static int guard;

  static 
  {
    initStrings();
    initIntTable();
  }


  //--- String decoder ---

  private static void initStrings()
  {
    encodedTable = decode(new byte[] {});
  }

  /**
   * This decoder works the same way as in the form classes: XOR and subtract with key bytes, then
   * verify a 16-bit hash held in the last two bytes.
   */
  private static String decode(byte[] data)
  {
    int n = data.length - 2;
    byte[] out = new byte[n];
    byte[] key = new byte[] {};
    for (int i = 0; i < n; i++)
      out[i] = (byte)(((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)) & 0xFF);
    int checksum = 0;
    for (int i = 0; i < n; i++)
      checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
    if (checksum != (((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF)))
      return "";
    try
    {
      return new String(out, 0, n, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }

  private static String encodedTable;

  //--- Int table ---

  private static void initIntTable()
  {
    // Four chars make one big-endian int, and trailing chars that do not fill a group are dropped.
    String s = encodedTable;
    int n = s.length() / 4;
    intTable = new int[n];
    for (int i = 0; i < n; i++)
      intTable[i] = (s.charAt(i * 4) << 24)
        | (s.charAt(i * 4 + 1) << 16)
        | (s.charAt(i * 4 + 2) << 8)
        | s.charAt(i * 4 + 3);
  }

  private static int[] intTable;

}
