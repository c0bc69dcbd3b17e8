/*
 * Static helpers for random numbers, time and digit-group formatting, string splitting and
 * replacement, handing a request to the platform, and reading length-prefixed byte blocks. The
 * static initializer decodes the message strings first and then unpacks intTable from one of them,
 * so that order must hold. Most helpers take their constants from intTable and would fail if it
 * were not built. The three read methods share one path: check the available bytes, read an int
 * length, reject negatives, check that enough bytes remain, then read exactly that many. Any
 * failure prints a message and returns an empty array, never null.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

public final class GameUtil {
   /**
    * One shared generator serves every random helper.
    */
   private static Random random = new Random();
   private static int opaqueFlag;
   /**
    * Constants unpacked from intTableString, four characters per int.
    */
   private static int[] intTable;
   private static String emptyStreamMessage;
   private static String negativeLengthPrefix;
   private static String shortDataMessage;
   private static String commandPrefix;
   private static String intTableString;

   public static int randomInt(int bound) {

      // The bound must be positive, because Random.nextInt throws IllegalArgumentException
      // otherwise.
      return random.nextInt(bound);
   }

   public static int randomRange(int min, int max) {

      // When min >= max, max is returned without drawing a number. Otherwise the span max - min is
      // widened by intTable[0] and offset by min.
      return min >= max ? max : random.nextInt(max + intTable[0] - min) + min;
   }

   public static void openUrl(String s) {

      try {
         // Any exception is printed. The finally block always calls notifyDestroyed, so the MIDlet
         // ends whether or not the request succeeded.
         GameMidlet.midlet.platformRequest(s);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         GameMidlet.midlet.notifyDestroyed();
      }

   }

   public static String formatTime(int seconds) {

      // The units come from repeated division by intTable[9] and intTable[10]. The remainders give
      // the leftover minutes and hours inside each larger unit.
      int totalMinutes = seconds / intTable[9];
      int totalHours = totalMinutes / intTable[9];
      int days = totalHours / intTable[10];
      int minutes = totalMinutes % intTable[9];
      int hours = totalHours % intTable[10];
      StringBuffer result = new StringBuffer();
      // Only the largest nonzero pair of units is shown.
      if (days > 0) {
         result.append(days).append("").append(hours).append("");
      } else if (hours > 0) {
         result.append(hours).append("").append(minutes).append("'");
      } else {
         // Below an hour, minutes and seconds each get a leading zero when they are smaller than
         // intTable[11].
         if (minutes < intTable[11]) {
            result.append("0");
         }

         result.append(minutes).append(":");
         if (seconds % intTable[9] < intTable[11]) {
            result.append("0");
         }

         result.append(seconds % intTable[9]);
      }

      return result.toString();
   }

   public static String formatGrouped(String value) {

      // Empty input returns at once, so the charAt below never runs on an empty string.
      if (value.equals("")) {
         return "";
      } else {
         StringBuffer result = new StringBuffer();
         // A leading character equal to intTable[4] marks a sign. It is stripped here and put back
         // in front after grouping.
         boolean negative = (value.charAt(intTable[2]) == intTable[4] ? intTable[0] : intTable[2]) != 0;
         if (negative) {
            value = value.substring(intTable[0]);
         }

         int pos = intTable[2];

         // Digits are read from the right and each is prepended. pos counts the digits already
         // emitted, and before each digit whose count is a positive multiple of intTable[5] the
         // separator char intTable[6] is prepended.
         for(int index = value.length() - intTable[0]; index >= 0; ++pos) {
            if (pos > 0 && pos % intTable[5] == 0) {
               result.insert(intTable[2], (char)intTable[6]);
            }

            result.insert(intTable[2], value.charAt(index));
            --index;
         }

         if (negative) {
            result.insert(intTable[2], (char)intTable[4]);
         }

         return result.toString();
      }
   }

   public static void sendCommand(String menuText, short commandId) {

      // The command text is commandPrefix followed by the numeric id, and it is passed with two
      // widgets built from intTable[7] and intTable[8].
      Launcher.runInBackground(menuText, commandPrefix + commandId, new Widget("", MainCanvas.getInstance(), intTable[7], null), new Widget("", MainCanvas.getInstance(), intTable[8], null));
   }

   public static String[] split(String value, String delimiter) {

      SynchronizedVector parts = new SynchronizedVector();

      // The string is cut at the first delimiter on each pass. The tail after the last delimiter
      // is always added, so input without a delimiter gives a one-element array, and adjacent
      // delimiters give empty parts.
      for(int position = value.indexOf(delimiter); position >= 0; position = value.indexOf(delimiter)) {
         parts.addElement(value.substring(intTable[2], position));
         value = value.substring(position + delimiter.length());
      }

      parts.addElement(value);
      String[] result = new String[parts.size()];

      for(int index = intTable[2]; index < parts.size(); ++index) {
         result[index] = (String)parts.elementAt(index);
      }

      return result;
   }

   public static String replaceAll(String source, String search, String replacement) {

      StringBuffer result = new StringBuffer();

      // Source is consumed from left to right, so replacement text that was already appended is
      // never searched again.
      for(int index = source.indexOf(search); index != intTable[3]; index = source.indexOf(search)) {
         result.append(source.substring(intTable[2], index)).append(replacement);
         source = source.substring(index + search.length());
      }

      result.append(source);
      return result.toString();
   }

   public static byte[] readPacketData(Packet packet) {

      try {
         DataInputStream inputStream = packet.getInput();
         // At least intTable[1] bytes must be available to read the length prefix.
         if (inputStream.available() < intTable[1]) {
            System.err.println(emptyStreamMessage);
            return new byte[intTable[2]];
         }

         // DataInputStream reads the length as a big-endian int.
         int length = inputStream.readInt();
         if (length < 0) {
            throw new IOException(negativeLengthPrefix + length);
         }

         // Checking available() first means readFully never waits on a block that has not fully
         // arrived; a short block yields an empty array.
         if (inputStream.available() < length) {
            System.err.println(shortDataMessage);
            return new byte[intTable[2]];
         }

         byte[] data = new byte[length];
         inputStream.readFully(data);
         return data;
      } catch (IOException e) {
         e.printStackTrace();
         return new byte[intTable[2]];
      }
   }
   
   static {
      // The table is unpacked from a decoded string, so the strings must be ready first.
      initStrings();
      buildIntTable();
   }

   private static void buildIntTable() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      String s = intTableString;
      // Each int is built from four consecutive characters, highest byte first. Characters beyond
      // a multiple of four are ignored.
      intTable = new int[s.length() / 4];

      for(int i = 0; i < intTable.length; ++i) {
         intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }

   }

   /**
    * The last two bytes of the input hold a 16-bit checksum of the decoded bytes. A mismatch or a
    * UTF-8 failure returns an empty string.
    */
   private static String decodeString(byte[] A) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      int n = A.length - 2;
      byte[] buf = new byte[n];
      byte[] key = new byte[]{};

      for(int index = 0; index < n; ++index) {
         int ab = A[index] & 255;
         // Each byte is unmixed with a term taken from its position and two entries of the 16-byte
         // key.
         int keyIndex = (index * 13 & 255) ^ key[index * 7 + 3 & 15] & 255;
         int decoded = ab ^ keyIndex;
         buf[index] = (byte)((decoded - (key[index & 15] & 255)));
      }

      int checksum = 0;

      for(int index = 0; index < n; ++index) {
         // A rolling hash that multiplies by 31 and is masked to 16 bits on every step.
         checksum = checksum * 31 + (buf[index] & 255) & '\uffff';
      }

      if (checksum != ((A[n] & 255) << 8 | A[n + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(buf, 0, n, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      emptyStreamMessage = decodeString(new byte[]{});
      negativeLengthPrefix = decodeString(new byte[]{});
      shortDataMessage = decodeString(new byte[]{});
      commandPrefix = decodeString(new byte[]{});
      intTableString = decodeString(new byte[]{});
   }

   /**
    * The same length-prefixed read as readPacketData, working on the packet's input.
    */
   public static byte[] readPacket(Packet packet) {

      try {
         DataInputStream inputStream = packet.getInput();
         if (inputStream.available() < intTable[1]) {
            System.err.println(emptyStreamMessage);
            return new byte[intTable[2]];
         }

         int length = inputStream.readInt();
         if (length < 0) {
            throw new IOException(negativeLengthPrefix + length);
         }

         if (inputStream.available() < length) {
            System.err.println(shortDataMessage);
            return new byte[intTable[2]];
         }

         byte[] data = new byte[length];
         inputStream.readFully(data);
         return data;
      } catch (IOException e) {
         e.printStackTrace();
         return new byte[intTable[2]];
      }
   }

   /**
    * The same read again, applied directly to a caller-supplied stream.
    */
   public static byte[] readPacketFrom(DataInputStream inputStream) {

      try {
         if (inputStream.available() < intTable[1]) {
            System.err.println(emptyStreamMessage);
            return new byte[intTable[2]];
         }

         int length = inputStream.readInt();
         if (length < 0) {
            throw new IOException(negativeLengthPrefix + length);
         }

         if (inputStream.available() < length) {
            System.err.println(shortDataMessage);
            return new byte[intTable[2]];
         }

         byte[] data = new byte[length];
         inputStream.readFully(data);
         return data;
      } catch (IOException e) {
         e.printStackTrace();
         return new byte[intTable[2]];
      }
   }
}
