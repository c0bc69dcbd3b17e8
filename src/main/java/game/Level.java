/*
 * Builds the display text for a level: describe() and label() take the template's name and replace
 * each "#" with the level number, and describe() may also append a range "(first-number)". Which
 * branch runs depends on comparing template.kind and template.group against an int table built
 * once, when the class loads. The static block must call initConstantsText before parseConstants,
 * because the parse reads constantsText. A Level made with the no-argument constructor has a null
 * template, so template must be set before either method is called.
 */
package game;

public final class Level
{
   /**
    * Holds the decoded text that the table is packed from. It is "" when decode's checksum test
    * fails, and then the table has zero entries.
    */
   private static String constantsText;
   /**
    * Shared by every instance. Entry i is built from characters 4i to 4i+3 of constantsText.
    */
   private static final int[] constants;

   public byte flags;

   public Template template;
   public int number;


   static
   {
      initConstantsText();
      constants = parseConstants();
   }


   public Level()
   {
   }

   /**
    * Looks the template up by position in World.templates, so templateIndex must be a valid index
    * of that array.
    */
   public Level(int templateIndex, int number)
   {
      this.number = number;
      template = World.templates[templateIndex];
   }


   /**
    * The kind tests run in order and the first list that matches wins, so a kind value found in
    * two lists takes the earlier branch. The four range branches differ only in the offset they
    * subtract. If that offset were 5 and constants[3] were 1, number 12 would give first = 12 - 5
    * + 1 = 8 and the text "name (8-12)", with "name" being the template name after "#" is replaced
    * by 12.
    */
   public final String describe()
   {

      String result;
      // Kind 0 is matched by the literal as well as by table entries 3 to 9.
      if (template.kind == 0
            || template.kind == constants[3]
            || template.kind == constants[4]
            || template.kind == constants[5]
            || template.kind == constants[6]
            || template.kind == constants[7]
            || template.kind == constants[8]
            || template.kind == constants[9]
         ) 
      {
         // The range start is counted back from number using constants[27] as the offset.
         int first = (number - constants[27]) + constants[3];
         result =
            GameUtil.replaceAll(
               template.name,
               "#",
               String.valueOf(number))
            + " ("
            + first
            + "-"
            + number
            + ")";
      }
      else if (template.kind == constants[10]
               || template.kind == constants[11]
               || template.kind == constants[12]
               || template.kind == constants[0]
               || template.kind == constants[13]
              ) 
      {
         // Same shape as the first branch, but constants[2] is the offset.
         int first = (number - constants[2]) + constants[3];
         result =
            GameUtil.replaceAll(
               template.name,
               "#",
               String.valueOf(number))
            + " ("
            + first
            + "-"
            + number
            + ")";
      }
      else if (template.kind == constants[14]
               || template.kind == constants[15]
               || template.kind == constants[16]
               || template.kind == constants[17]
               || template.kind == constants[2]
               || template.kind == constants[18]
               || template.kind == constants[19]
               || template.kind == constants[20]
               || template.kind == constants[21]
               || template.kind == constants[22]
               || template.kind == constants[23]
               || template.kind == constants[24]
               || template.kind == constants[25] )
      {
        
         // This branch uses constants[17] as its offset.
         int first = (number - constants[17]) + constants[3];
         result =
            GameUtil.replaceAll(
               template.name,
               "#",
               String.valueOf(number))
            + " ("
            + first
            + "-"
            + number
            + ")";
      }
      else if (template.kind == constants[26]) 
      {
        
         // This branch, for the single kind constants[26], uses constants[15] as its offset.
         int first = (number - constants[15]) + constants[3];
         result =
            GameUtil.replaceAll(
               template.name,
               "#",
               String.valueOf(number))
            + " ("
            + first
            + "-"
            + number
            + ")";
      }
      else
      if (template.group == constants[0])
      {
         // Reached only when kind matched none of the lists above. A group equal to constants[0]
         // shows the number through formatNumber and adds no range.
         String s = formatNumber(number);
         result = GameUtil.replaceAll(template.name, "#", s);
      }
      else
      {
         // Every other template gets the plain number and no range.
         result =
            GameUtil.replaceAll(
               template.name,
               "#",
               String.valueOf(number));
      }
      return result;
   }


   // Decodes an obfuscated byte string; returns "" when the trailing checksum does not match.
   private static final String decode(byte[] data)
   {

      // The last two bytes of data are the checksum and are not part of the text. With fewer than
      // two bytes, len is negative and the array allocation throws.
      int len = data.length - 2;
      byte[] buf = new byte[len];
      byte[] mapper =
      { };
      for (int l = 0; l < len; l++)
      {
         // Each byte is XORed with (l*13)&0xFF and with the key byte at ((l*7)+3)&0x0F. The key
         // byte at l&0x0F is then subtracted, and the result wraps modulo 256.
         buf[l] =
            (byte)
               (
                  (
                     ((data[l] & 0xFF) ^ ((l * 13) & 0xFF) ^ (mapper[((l * 7) + 3) & 0x0F] & 0xFF)) - (mapper[l & 0x0F] & 0xFF)
                  ) & 0xFF
               );
      }

      int sum = 0;
      for (int l = 0; l < len; l++)
      {
         // Computes a 16-bit rolling hash: multiply by 31, add the unsigned byte, keep the low 16
         // bits.
         sum = 0xFFFF & ((sum * 31) + (buf[l] & 0xFF));
      }
      // The stored checksum is read big-endian: data[len] is the high byte and data[len+1] the low
      // byte.
      if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))
      {
         return "";
      }
      try
      {
         // Any failure of the UTF-8 conversion also gives "".
         return new String(buf, 0, len, "UTF-8");
      }
      catch (Exception exception)
      {
         return "";
      }
   }

   private static final void initConstantsText()
   {

      // Of the 114 bytes, 112 are payload and 2 are checksum. bytes[1] is never assigned and keeps
      // Java's default of 0.
      byte[] bytes = new byte[114];
      bytes[0]   =  -37;
      bytes[2]   =   40;
      bytes[3]   =   13;
      bytes[4]   =  -76;
      bytes[5]   =  -90;
      bytes[6]   =  -14;
      bytes[7]   =   84;
      bytes[8]   = -124;
      bytes[9]   =   53;
      bytes[10]  =  -3;
      bytes[11]  =  115;
      bytes[12]  =  125;
      bytes[13]  =  -95;
      bytes[14]  =  -27;
      bytes[15]  =  16;
      bytes[16]  =  11;
      bytes[17]  =  -48;
      bytes[18]  =  -40;
      bytes[19]  =  -63;
      bytes[20]  =  -124;
      bytes[21]  = -10;
      bytes[22]  =  -94;
      bytes[23]  =  114;
      bytes[24]  =  -44;
      bytes[25]  =  5;
      bytes[26]  =  45;
      bytes[27]  =  -98;
      bytes[28]  =  -115;
      bytes[29]  =  113;
      bytes[30]  =  -43;
      bytes[31]  =  105;
      bytes[32]  =  123;
      bytes[33]  =  -96;
      bytes[34]  =  -120;
      bytes[35]  =  -3;
      bytes[36]  =  84;
      bytes[37]  =  6;
      bytes[38]  =  82;
      bytes[39]  =  -82;
      bytes[40]  =  -28;
      bytes[41]  =  85;
      bytes[42]  =  93;
      bytes[43]  =  -33;
      bytes[44]  =  -35;
      bytes[45]  =  65;
      bytes[46]  =  5;
      bytes[47]  =  -114;
      bytes[48]  =  -85;
      bytes[49]  =  112;
      bytes[50]  =  -72;
      bytes[51]  =  -78;
      bytes[52]  =  36;
      bytes[53]  =  86;
      bytes[54]  =  2;
      bytes[55]  =  -107;
      bytes[56]  =  52;
      bytes[57]  =  -91;
      bytes[58]  =  -115;
      bytes[59]  =  11;
      bytes[60]  =  -19;
      bytes[61]  =  17;
      bytes[62]  =  117;
      bytes[63]  =  -30;
      bytes[64]  =  -101;
      bytes[65]  =  64;
      bytes[66]  =  104;
      bytes[67]  =  70;
      bytes[68]  =  -12;
      bytes[69]  =  102;
      bytes[70]  =  50;
      bytes[71]  =  51;
      bytes[72]  =  68;
      bytes[73]  =  -11;
      bytes[74]  =  -67;
      bytes[75]  =  50;
      bytes[76]  =  61;
      bytes[77]  =  -31;
      bytes[78]  =  -91;
      bytes[79]  =  -27;
      bytes[80]  =  -53;
      bytes[81]  =  16;
      bytes[82]  =  24;
      bytes[83]  =  25;
      bytes[84]  =  -60;
      bytes[85]  =  -74;
      bytes[86]  =  -30;
      bytes[87]  =  -54;
      bytes[88]  =  -108;
      bytes[89]  =  -59;
      bytes[90]  =  -19;
      bytes[91]  =  102;
      bytes[92]  =  77;
      bytes[93]  =  -79;
      bytes[94]  =  -107;
      bytes[95]  =  48;
      bytes[96]  =  59;
      bytes[97]  =  -32;
      bytes[98]  =  -56;
      bytes[99]  =  52;
      bytes[100] =  -108;
      bytes[101] =  -58;
      bytes[102] =  -110;
      bytes[103] =  100;
      bytes[104] =  -92;
      bytes[105] =  21;
      bytes[106] =  29;
      bytes[107] =  -107;
      bytes[108] =  -99;
      bytes[109] =  -127;
      bytes[110] =  -59;
      bytes[111] =  -93;
      bytes[112] =  -11;
      bytes[113] =  117;

      constantsText = decode(bytes);
   }

   // Packs every four characters of the decoded text into one int.
   private static final int[] parseConstants()
   {

      // Trailing characters that do not fill a group of four are dropped. For example, 10
      // characters give 2 entries.
      int k = constantsText.length() / 4;
      int values[] = new int[k];

      for(int l = 0; l < k; l++) {
         // The first character of each group goes to the top byte. For example, characters with
         // codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         values[l] =
            (constantsText.charAt(l * 4) << 24)
              | (constantsText.charAt(l * 4 + 1) << 16)
              | (constantsText.charAt(l * 4 + 2) << 8)
              | constantsText.charAt(l * 4 + 3);
      }
      return values;
   }

   /**
    * Gives the same text as the last two branches of describe(), skipping its kind tests, so no
    * range is ever appended.
    */
   public final String label()
   {

      if (template.group == constants[0])
      {
         String s = formatNumber(number);
         return GameUtil.replaceAll(template.name, "#", s);
      }
      return GameUtil.replaceAll(template.name, "#", String.valueOf(number));
   }

   /**
    * The result depends on divisibility by constants[1] and constants[2]. If these were 100 and
    * 10, then 300 would give "3" and 250 would give "2." + 50/10 = "2.5". For 253 the last branch
    * gives "2." + 5 + 3, and since the additions after "." join strings rather than add numbers,
    * the result is "2.53".
    */
   private static final String formatNumber(int i)
   {

      if (i % constants[1] == 0)
         return String.valueOf(i / constants[1]);
      if (i % constants[2] == 0)
      {
         return i / constants[1] + "." + ( i % constants[1] ) / ( constants[2] );
      }
      else
      {
         return
            i / constants[1]
            + "."
            + ( i % constants[1] )
            / ( constants[2] )
            + ( i % constants[2] );
      }
   }


}
