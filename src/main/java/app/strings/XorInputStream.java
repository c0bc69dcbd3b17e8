/*
 * Wraps another InputStream and transforms every byte read from it using constants[0] and
 * constants[1]. InputStream's default bulk read methods call read() for each byte, so they return
 * transformed bytes too.
 */
package app.strings;

import java.io.InputStream;

public final class XorInputStream extends InputStream {
   private static int opaqueGuard;
   private static String encodedConstants;
   private static int[] constants;
   /**
    * The underlying stream, which read consumes one byte per call.
    */
   private final InputStream source;

   public XorInputStream(InputStream source) {
      this.source = source;
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
   private static String decodeString(byte[] enc) {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      int length = enc.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         decoded[i] = (byte)(enc[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255 & 255);
         decoded[i] = (byte)((decoded[i] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int j = 0; j < length; j++) {
         checksum = checksum * 31 + (decoded[j] & 255) & 65535;
      }

      // The checksum is stored big-endian, with the high byte at enc[length] and the low byte
      // after it.
      int expected = (enc[length] & 255) << 8 | enc[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final int read() {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      try {
         int value;
         // A value equal to constants[0] passes through unchanged. Any other value is XORed with
         // constants[0] and then masked with constants[1].
         return (value = this.source.read()) == constants[0] ? constants[0] : (value ^ constants[0]) & constants[1];
      } catch (Exception e) {
         // A failure in the source returns the same constant, so callers cannot tell it apart from
         // that passed-through value.
         return constants[0];
      }
   }

   // Each group of four chars packs one int constant.
   private static void unpackConstants() {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      String packed = encodedConstants;
      int count = packed.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; i++) {
         // Example: chars 1, 0, 0, 5 give (1 << 24) | 5 = 16777221.
         constants[i] = packed.charAt(i * 4) << 24
            | packed.charAt(i * 4 + 1) << 16
            | packed.charAt(i * 4 + 2) << 8
            | packed.charAt(i * 4 + 3);
      }
   }

   private static void initEncodedConstants() {
      if (opaqueGuard != opaqueGuard) {
         int unused = opaqueGuard;
      }

      encodedConstants = decodeString(new byte[]{});
   }

   static {
      initEncodedConstants();
      unpackConstants();
   }
}
