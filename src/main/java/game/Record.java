/*
 * Holds one entry's data: a name, level, kind, style, flags, a label, a vector of settings, a
 * width and height, and the time it was created. Field initializers give defaults taken from a
 * static number table. The only constructor then overwrites every field and stamps the creation
 * time. The table is built at class load by decoding a byte string and then packing it four
 * characters per int, and it must exist before any Record is made.
 */
package game;

public final class Record {

   public String name = "";
   public byte level;
   public short kind;
   public short style;
   /**
    * Reading numberTable[0] needs the table to hold at least one int whenever a Record is
    * constructed, even though the constructor replaces this value.
    */
   public int flags = numberTable[0];
   public String label = "";
   public SynchronizedVector settings = new SynchronizedVector();
   public int width = numberTable[0];
   public int height = numberTable[0];
   public long createdAt;


   public Record(String name, byte level, short kind, short style, int flags, String label, SynchronizedVector settings, int width, int height) {
      this.name = name;
      this.kind = kind;
      this.style = style;
      this.flags = flags;
      this.label = label;
      // The caller's vector is stored by reference, so changes the caller makes to it later show
      // through this record.
      this.settings = settings;
      this.width = width;
      this.height = height;
      // Creation time in milliseconds since the epoch, taken when the constructor runs.
      this.createdAt = System.currentTimeMillis();
      this.level = level;
   }

   private static int[] numberTable;
   private static String encodedStrings;
   private static int guard;
   // Decodes a byte string whose last two bytes hold a checksum; returns "" on mismatch.
   private static String decodeString(byte[] raw) {
      if (guard != guard) guard = guard;
      // Payload length; raw must hold at least the two checksum bytes.
      int len = raw.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};
      for (int i = 0; i < len; i++) {
         int a = (raw[i] & 0xff) ^ ((i * 13) & 0xff);
         int b = (key[(i * 7 + 3) & 0xf] & 0xff);
         int c = a ^ b;
         int d = (key[i & 0xf] & 0xff);
         out[i] = (byte) ((c - d) & 0xff);
      }
      int checksum = 0;
      for (int i = 0; i < len; i++) {
         // A 16-bit rolling hash; for bytes 1 and 2 it gives 1*31+2 = 33.
         checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
      }
      int expected = ((raw[len] & 0xff) << 8) | (raw[len + 1] & 0xff);
      if (checksum != expected) return "";
      try {
         return new String(out, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
   private static void initEncodedStrings() {
      if (guard != guard) guard = guard;
      byte[] raw = new byte[]{};
      encodedStrings = decodeString(raw);
   }
   // Packs every four characters of the decoded string into one int.
   private static void initNumbers() {
      if (guard != guard) guard = guard;
      String s = encodedStrings;
      // Characters past the last full group of four are ignored.
      int n = s.length() / 4;
      numberTable = new int[n];
      for (int i = 0; i < n; i++) {
         numberTable[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                        | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
      }
   }
   static { initEncodedStrings(); initNumbers(); }
}
