/*
 * Derives a unit's attack and defense from the World tables at an item's depth, choosing the table
 * pair by the first category the item reports. Range always comes from the marked range table,
 * whatever the category.
 */
package game2;

public final class UnitStats {
    int attackValue;
    int defenseValue;
    int attackRange;

    static {
        initStrings();
        initPool();
    }

    /**
     * Categories are tested in the order canUse, isPassive, isMarked, so an item in several
     * categories takes the first; an item in none gets intPool[0] for both values. stack must be
     * non-null, and depth must be a valid index into every table used, markedRange included.
     */
    public UnitStats(final Item2 stack) {
        if (stack.canUse()) {
            this.attackValue = World.canUseAttack[stack.depth];
            this.defenseValue = World.canUseDefense[stack.depth];
        }
        else if (stack.isPassive()) {
            this.attackValue = World.passiveAttack[stack.depth];
            this.defenseValue = World.passiveDefense[stack.depth];
        }
        else if (stack.isMarked()) {
            this.attackValue = World.markedAttack[stack.depth];
            this.defenseValue = World.markedDefense[stack.depth];
        }
        else {
            this.attackValue = intPool[0];
            this.defenseValue = intPool[0];
        }
        this.attackRange = World.markedRange[stack.depth];
    }
    private static void initPool() {
        final String s = encodedStrings;
        intPool = new int[s.length() / 4];
        for (int i = 0; i < intPool.length; i++) {
            intPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }    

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
    /**
     * Holds four payload bytes and two trailing checksum bytes. The decoded string has at most
     * four characters, so the table holds at most one int.
     */
    private static void initStrings() {
        byte[] data = new byte[6];
        data[0] = 8;
        data[1] = 42;
        data[2] = -58;
        data[3] = -84;
        encodedStrings = decodeString(data);
    }
    private static int[] intPool;
    private static String encodedStrings;
}
