/*
 * Mutable definition of a unit: identity, classification bytes, display text, tier, power, range
 * and a premium flag, all set by one constructor. isRanged and isMelee classify a unit by whether
 * its category falls in an inclusive range whose bounds come from a constant table built at class
 * load from a checksummed byte array. Each then answers with whether one of two table entries is
 * nonzero.
 */
package game2;

public final class UnitDef {
   public short unitId;

   public byte category;

   public byte kind;

   public String name;

   public String description;

   public byte tier;

   public short power;

   public short range;

   public boolean premium;

   public UnitDef(short unitId, byte category, byte kind, String name, String description, byte tier, short power, short range, boolean premium) {
      this.unitId = unitId;
      this.category = category;
      this.kind = kind;
      this.name = name;
      this.description = description;
      this.tier = tier;
      this.power = power;
      this.range = range;
      this.premium = premium;
   }

   /**
    * The bounds are constantTable[3] to constantTable[4], both inclusive; category is a signed
    * byte widened to int, so it stays within -128..127.
    */
   public final boolean isRanged() {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      if (category >= constantTable[3] && category <= constantTable[4]) {
         // The result is a nonzero test on a table entry, not a literal, so both in-range and
         // out-of-range answers depend on the table.
         return constantTable[1] != 0;
      }
      return constantTable[2] != 0;
   }

   public final boolean isMelee() {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      // The lower bound is a literal 0, so a negative category, possible because byte is signed,
      // always takes the fallback answer.
      if (category >= 0 && category <= constantTable[0]) {
         return constantTable[1] != 0;
      }
      return constantTable[2] != 0;
   }

   private static String decodedText;

   private static int opaqueSeed;

   private static int[] constantTable;

   static {
      // initConstants reads decodedText, so this order is required.
      initText();
      initConstants();
   }

   // Decodes bytes followed by a 16-bit checksum; returns "" on mismatch.
   private static String decryptString(byte[] encoded) {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      for (int i = 0; i < length; i++) {
         decoded[i] = (byte) ((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
      }
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
      }
      if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception ex) {
         return "";
      }
   }

   private static void initText() {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      byte[] encoded = new byte[0];
      decodedText = decryptString(encoded);
   }

   // Packs each group of four chars of the decoded text into one int.
   private static void initConstants() {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      String text = decodedText;
      // A text shorter than four chars gives a table with no entries, and every method here
      // indexes it.
      int length = text.length() / 4;
      constantTable = new int[length];
      for (int i = 0; i < length; i++) {
         constantTable[i] = (int) text.charAt(i * 4) << 24
               | (int) text.charAt(i * 4 + 1) << 16
               | (int) text.charAt(i * 4 + 2) << 8
               | (int) text.charAt(i * 4 + 3);
      }
   }
}
