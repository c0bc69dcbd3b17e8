/*
 * Edits a flag and a fixed-length list of integers in GameSession.allowedIds, and saves them as
 * one semicolon-separated RMS record. The static block decodes its strings before unpacking
 * intTableData into intTable, which gives the field count, command settings, sizes and the
 * fallback value. Each construction builds a new form from the current session values. OK copies
 * the choice and parsed fields back into GameSession, writes the record and shows a message, and
 * both commands then return to the game canvas.
 */
package app.strings;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class ValuesForm extends Form implements CommandListener {
   private static String title;

   private static String okLabel;

   private static String backLabel;

   private static String choiceLabel;

   private static String fieldNamePrefix;

   private static String fieldNameSuffix;

   private static String settingsKey;

   private static String savedScreenName;

   private static String intTableData;

   private static int[] intTable;

   private final ChoiceGroup enabledChoice;

   private final Command okCommand;

   private final Command backCommand;

   /**
    * Sized from intTable, which the static block has filled before any instance field is
    * initialized.
    */
   private final TextField[] valueFields = new TextField[intTable[0]];

   private static int opaqueGuard;

   static {
      initStrings();
      initIntTable();
   }

   public ValuesForm() {
      super(title);
      okCommand = new Command(okLabel, intTable[1], intTable[2]);
      backCommand = new Command(backLabel, intTable[3], intTable[4]);

      int choiceType = intTable[5];
      // The label array has intTable[4] entries with only position intTable[2] set; the flag is
      // read and written at that position.
      String[] choices = new String[intTable[4]];
      choices[intTable[2]] = choiceLabel;
      enabledChoice = new ChoiceGroup("", choiceType, choices, null);
      if (GameSession.valuesEnabled) {
         enabledChoice.setSelectedIndex(intTable[2], intTable[4] != 0);
      }

      append(enabledChoice);

      // Fields cover indexes intTable[2] up to intTable[0]. A missing or short allowedIds shows
      // intTable[6] for the absent entries.
      for (int index = intTable[2]; index < intTable[0]; ++index) {
         int value = GameSession.allowedIds != null && index < GameSession.allowedIds.length ? GameSession.allowedIds[index] : intTable[6];
         // The label is the prefix, then the index plus intTable[4], then the suffix, so displayed
         // numbers are offset from array indexes by intTable[4].
         append(valueFields[index] = new TextField(new StringBuilder(fieldNamePrefix).append(index + intTable[4]).append(fieldNameSuffix)
               .toString(), String.valueOf(value), intTable[7], intTable[5]));
      }

      addCommand(okCommand);
      addCommand(backCommand);
      setCommandListener(this);
   }

   // Unpacks four characters of the table string into each int.
   private static void initIntTable() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      String data = intTableData;
      int count = data.length() / 4;
      intTable = new int[count];

      for (int index = 0; index < count; ++index) {
         // Packs four characters per entry, highest first; leftover characters are dropped.
         intTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (command == okCommand) {
         GameSession.valuesEnabled = enabledChoice.isSelected(intTable[2]);
         // A missing or short array is replaced by a new one of intTable[0] entries, and old
         // values are not copied over; the loop below rewrites every entry in its range.
         if (GameSession.allowedIds == null || GameSession.allowedIds.length < intTable[0]) {
            GameSession.allowedIds = new int[intTable[0]];
         }

         // The record starts with the flag, then each value follows a ";": flag on with values 5
         // and 7 gives "1;5;7".
         StringBuffer buffer = new StringBuffer(GameSession.valuesEnabled ? "1" : "0");

         for (int index = intTable[2]; index < intTable[0]; ++index) {
            try {
               GameSession.allowedIds[index] = Integer.parseInt(valueFields[index].getString().trim());
            } catch (Exception e) {
               // Empty or non-numeric text stores intTable[6].
               GameSession.allowedIds[index] = intTable[6];
            }

            buffer.append(";").append(GameSession.allowedIds[index]);
         }

         RMS.saveRMSString(settingsKey, buffer.toString());
         GameState.showMessage(savedScreenName);
      }

      // Back skips the saving branch, so its edits are dropped.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
   }

   // Decodes an obfuscated string; returns "" when the checksum does not match.
   private static String decodeString(byte[] encoded) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // The trailing two bytes are a big-endian 16-bit checksum of the decoded bytes; a mismatch
      // or UTF-8 failure returns "".
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for (int index = 0; index < length; ++index) {
         decoded[index] = (byte) ((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & 0xffff;
      }

      if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      title = decodeString(new byte[]{});
      okLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      // Assembled entry by entry; the final two entries are the checksum pair decodeString
      // compares.
      byte[] choiceBytes = new byte[22];
      choiceBytes[0] = -89;
      choiceBytes[1] = 1;
      choiceBytes[2] = 100;
      choiceBytes[3] = 68;
      choiceBytes[4] = -98;
      choiceBytes[5] = 26;
      choiceBytes[6] = 65;
      choiceBytes[7] = -32;
      choiceBytes[8] = -41;
      choiceBytes[9] = -39;
      choiceBytes[10] = -102;
      choiceBytes[11] = -52;
      choiceBytes[12] = -122;
      choiceBytes[13] = 92;
      choiceBytes[14] = -1;
      choiceBytes[15] = 112;
      choiceBytes[16] = 34;
      choiceBytes[17] = -106;
      choiceBytes[18] = 101;
      choiceBytes[19] = 15;
      choiceBytes[20] = 39;
      choiceLabel = decodeString(choiceBytes);
      fieldNamePrefix = decodeString(new byte[]{});
      fieldNameSuffix = decodeString(new byte[]{});
      settingsKey = decodeString(new byte[]{});
      savedScreenName = decodeString(new byte[]{});
      // intTableData is decoded here, and initIntTable runs only after initStrings returns, so the
      // table is built from the decoded text.
      intTableData = decodeString(new byte[]{});
   }
}
