/*
 * Global registry of UnitDef objects in one static ItemTable keyed by unitId. registerUnit adds
 * entries, getUnit and getUnitPower fetch them by id, and findUnit scans every entry for a name
 * and kind match. At load the class builds a small constant table before it creates the ItemTable.
 * findUnit treats the table's first entry as a kind that matches whatever kind is requested.
 */
package game2;

import java.util.Enumeration;

public final class UnitRegistry {
   public static ItemTable units;

   /**
    * Linear scan that returns the first unit, in the order elements() yields, whose name equals
    * name and whose kind is the requested one or constantTable[0]; returns null if none matches. A
    * null name argument never matches, since equals returns false for it.
    */
   public static UnitDef findUnit(String name, byte kind) {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      Enumeration e = units.elements();
      while (e.hasMoreElements()) {
         UnitDef unit = (UnitDef) e.nextElement();
         if (unit.name.equals(name) && (unit.kind == constantTable[0]
               || unit.kind == kind)) {
            return unit;
         }
      }
      return null;
   }

   public static void registerUnit(UnitDef unit) {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      // Entries are stored under unitId, the same key getUnit reads.
      units.put(unit.unitId, unit);
   }

   public static UnitDef getUnit(short unitId) {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      return (UnitDef) units.get(unitId);
   }

   public static short getUnitPower(short unitId) {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      // Callers must pass an id that getUnit resolves to a unit, because the result is
      // dereferenced with no check.
      return getUnit(unitId).power;
   }

   private static int[] constantTable;

   private static String decodedText;

   private static int opaqueSeed;

   static {
      initText();
      initConstants();
      // Created inside the static block, so any static call sees a ready table.
      units = new ItemTable();
   }

   private static void initText() {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      // Four payload bytes and two checksum bytes, so the packed table holds at most one entry,
      // the one findUnit reads.
      byte[] encoded = new byte[6];
      encoded[0] = (byte) -125;
      encoded[1] = (byte) 88;
      encoded[2] = (byte) -93;
      encoded[3] = (byte) -17;
      encoded[5] = (byte) 2;
      decodedText = decryptString(encoded);
   }

   // Decodes bytes followed by a 16-bit checksum; returns "" on mismatch.
   private static String decryptString(byte[] encoded) {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      for (int i = 0; i < length; i++) {
         // Key indices are masked to 0..15, and each result byte is masked to 0..255.
         decoded[i] = (byte) ((encoded[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
      }
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         // The checksum is reduced to 16 bits on every step, matching the two trailing bytes.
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

   // Packs each group of four chars of the decoded text into one int.
   private static void initConstants() {
      if (opaqueSeed != opaqueSeed) { opaqueSeed = opaqueSeed; }

      String text = decodedText;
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
