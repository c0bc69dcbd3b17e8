/*
 * Keeps a persistent list of distinct strings in a static vector. The list is loaded from the RMS
 * record named by storageName when the class initialises. add, remove and clear change the list
 * only when needed, and each change rewrites the whole record through save. The record holds an
 * int count followed by one writeUTF entry per item, and the static block reads them back in that
 * order.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Checks {
   private static String storageName;
   private static SynchronizedVector items;
   private static int[] constants;
   private static String constantsData;
   private static int opaqueFlag;

   // Decodes an encoded string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      // The last two bytes hold the checksum, so only the first length bytes carry text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with i*13 and one key byte, then has another key byte subtracted,
         // with every step kept to 8 bits.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      int j;
      for(j = 0; j < length; ++j) {
         // This is a 16-bit rolling hash: for decoded bytes 65 and 66 it goes to 65, then to
         // 65*31+66 = 2081.
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      j = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (i != j) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Unpacks the constant table, four chars per int.
   private static void initConstants() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      String data = constantsData;
      int count = data.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // For chars 0, 0, 1, 2 these shifts give 258.
         constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   public static boolean contains(String value) {

      return items.contains(value);
   }

   public static void add(String value) {

      // The check keeps entries unique and skips the storage write when nothing changes.
      if (!items.contains(value)) {
         items.addElement(value);
         save();
      }

   }

   public static void clear() {

      items.removeAllElements();
      save();
   }

   public static void remove(String value) {

      if (items.contains(value)) {
         items.removeElement(value);
         save();
      }

   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      storageName = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{-127, 100, -22, 23, 0, 0});
   }

   public static SynchronizedVector getNumberedItems() {

      SynchronizedVector result = new SynchronizedVector();

      for(int i = constants[0]; i < items.size(); ++i) {
         // Item "abc" at index 3 becomes "3. abc"; the stored list itself is not changed.
         result.addElement(i + ". " + (String)items.elementAt(i));
      }

      return result;
   }

   private static void save() {

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);

      try {
         out.writeInt(items.size());

         for(int i = constants[0]; i < items.size(); ++i) {
            out.writeUTF((String)items.elementAt(i));
         }

         out.flush();
         bytes.flush();
         RMS.saveRMS(storageName, bytes.toByteArray());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   static {
      // initStrings must run first because it sets constantsData, which initConstants unpacks.
      initStrings();
      initConstants();
      items = new SynchronizedVector();
      items.removeAllElements();

      try {
         // If reading fails partway, the error is printed and items keeps the entries read before
         // the failure.
         ByteArrayInputStream bytes = new ByteArrayInputStream(RMS.loadRMS(storageName));
         DataInputStream in = new DataInputStream(bytes);
         int count = in.readInt();

         for(int i = constants[0]; i < count; ++i) {
            items.addElement(in.readUTF());
         }

         in.close();
         bytes.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
