/*
 * Edits six GameSession settings (a flag in a choice group plus five values in text fields) and
 * keeps them in an RMS record. The static block decodes the labels, the record key and the table
 * text, then unpacks that text into intTable, whose entries supply command types and priorities,
 * sizes, record positions and fallback numbers. initStrings has to run first because initIntTable
 * reads intTableData. getInstance caches one form built from current GameSession values, and OK
 * runs saveSettings, writing the record that loadSettings later splits back into GameSession.
 */
package app.strings;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public final class SettingsForm2 extends Form implements CommandListener {
   private static String title;

   private static String okLabel;

   private static String cancelLabel;

   private static String choiceLabel;

   private static String firstFieldLabel;

   private static String secondFieldLabel;

   private static String thirdFieldLabel;

   private static String fourthFieldLabel;

   private static String fifthFieldLabel;

   private static String settingsKey;

   private static String savedScreenName;

   private static String intTableData;

   /**
    * Every index, size and fallback number in this class is read from here, so changing the order
    * of its entries changes the form and the record layout together.
    */
   private static int[] intTable;

   private final TextField hourField;

   private final TextField minuteField;

   private final TextField thirdField;

   private final TextField fourthField;

   private final TextField fifthField;

   private final Command okCommand;

   private final Command cancelCommand;

   private final ChoiceGroup enabledChoice;

   /**
    * Lazily built form. Null means the next getInstance constructs a new one from the current
    * GameSession values.
    */
   private static SettingsForm2 instance;

   private static int opaqueGuard;

   static {
      initStrings();
      initIntTable();
   }

   private SettingsForm2() {
      super(title);
      okCommand = new Command(okLabel, intTable[0], intTable[1]);
      cancelCommand = new Command(cancelLabel, intTable[2], intTable[3]);

      int choiceType = intTable[4];
      // The label array has intTable[3] entries with only position intTable[1] filled; the flag is
      // read and written at that same position.
      String[] choices = new String[intTable[3]];
      choices[intTable[1]] = choiceLabel;
      enabledChoice = new ChoiceGroup("", choiceType, choices, null);
      // The entry is selected only when the session flag is on; otherwise the group keeps its
      // default state.
      if (GameSession.dailyResetEnabled2) {
         enabledChoice.setSelectedIndex(intTable[1], intTable[3] != 0);
      }

      append(enabledChoice);
      // Negative hour and minute show as "0", while negative third and fifth values show as an
      // empty field; the fourth value is shown as it is. Sizes come from intTable[2] or
      // intTable[5], constraints from intTable[4].
      append(hourField = new TextField(firstFieldLabel, GameSession.resetHour >= 0 ? String.valueOf(GameSession.resetHour) : "0", intTable[2], intTable[4]));
      append(minuteField = new TextField(secondFieldLabel, GameSession.resetMinute >= 0 ? String.valueOf(GameSession.resetMinute) : "0", intTable[2], intTable[4]));
      append(thirdField = new TextField(thirdFieldLabel, GameSession.thirdValue >= 0 ? String.valueOf(GameSession.thirdValue) : "", intTable[5], intTable[4]));
      append(fourthField = new TextField(fourthFieldLabel, String.valueOf(GameSession.fourthValue), intTable[2], intTable[4]));
      append(fifthField = new TextField(fifthFieldLabel, GameSession.fifthValue >= 0 ? String.valueOf(GameSession.fifthValue) : "", intTable[5], intTable[4]));
      addCommand(okCommand);
      addCommand(cancelCommand);
      setCommandListener(this);
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      title = decodeString(new byte[]{});
      okLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      choiceLabel = decodeString(new byte[]{});
      firstFieldLabel = decodeString(new byte[]{});
      secondFieldLabel = decodeString(new byte[]{});
      thirdFieldLabel = decodeString(new byte[]{});
      fourthFieldLabel = decodeString(new byte[]{});
      fifthFieldLabel = decodeString(new byte[]{});
      settingsKey = decodeString(new byte[]{});
      savedScreenName = decodeString(new byte[]{});
      intTableData = decodeString(new byte[]{});
   }

   // Reads the saved settings record back into the session values.
   public static void loadSettings() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      String data;
      // Does nothing when no record exists or it is empty. The split must yield at least
      // intTable[5] lines or no value changes; each value is read from a line index held in
      // intTable, which must match the order saveSettings writes.
      if ((data = RMS.loadRMSString(settingsKey)) != null && data.length() != 0) {
         String[] parts;
         if ((parts = GameSession.split(data, "\n")).length >= intTable[5]) {
            GameSession.dailyResetEnabled2 = "1".equals(parts[intTable[1]]);

            try {
               GameSession.resetHour = Integer.parseInt(parts[intTable[3]].trim());
            } catch (Exception e) {
               // An unparsable line falls back to intTable[6]; only fourthValue uses intTable[1]
               // instead, the same fallbacks saveSettings uses.
               GameSession.resetHour = intTable[6];
            }

            try {
               GameSession.resetMinute = Integer.parseInt(parts[intTable[4]].trim());
            } catch (Exception e) {
               GameSession.resetMinute = intTable[6];
            }

            try {
               GameSession.thirdValue = Integer.parseInt(parts[intTable[2]].trim());
            } catch (Exception e) {
               GameSession.thirdValue = intTable[6];
            }

            try {
               GameSession.fourthValue = Integer.parseInt(parts[intTable[0]].trim());
            } catch (Exception e) {
               GameSession.fourthValue = intTable[1];
            }

            // A record with fewer than intTable[7] lines leaves fifthValue as it was.
            if (parts.length >= intTable[7]) {
               try {
                  GameSession.fifthValue = Integer.parseInt(parts[intTable[5]].trim());
               } catch (Exception e) {
                  GameSession.fifthValue = intTable[6];
               }
            }
         }

         // Runs for any non-empty record, even one too short to read, so the next getInstance
         // rebuilds the form from the loaded values.
         instance = null;
      }
   }

   // Decodes an obfuscated string; returns "" when the checksum does not match.
   private static String decodeString(byte[] encoded) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // The last two bytes are a big-endian checksum, so the text is everything before them.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for (int index = 0; index < length; ++index) {
         // Each byte is XORed with index*13 and with the key byte at (index*7+3)&15, then has the
         // key byte at index&15 subtracted, all modulo 256.
         decoded[index] = (byte) ((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int index = 0; index < length; ++index) {
         // Rolling hash kept to 16 bits: decoded bytes 65 and 66 give 65*31+66 = 2081, which must
         // be stored as the pair 0x08, 0x21.
         checksum = checksum * 31 + (decoded[index] & 255) & 0xffff;
      }

      // A mismatch yields "" rather than garbled text, and so does a UTF-8 failure below.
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

   private void saveSettings() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Reads the choice at the same position the constructor set.
      GameSession.dailyResetEnabled2 = enabledChoice.isSelected(intTable[1]);

      try {
         // Empty or non-numeric text falls back to intTable[6], or to intTable[1] for the fourth
         // field, matching loadSettings.
         GameSession.resetHour = Integer.parseInt(hourField.getString().trim());
      } catch (Exception e) {
         GameSession.resetHour = intTable[6];
      }

      try {
         GameSession.resetMinute = Integer.parseInt(minuteField.getString().trim());
      } catch (Exception e) {
         GameSession.resetMinute = intTable[6];
      }

      try {
         GameSession.thirdValue = Integer.parseInt(thirdField.getString().trim());
      } catch (Exception e) {
         GameSession.thirdValue = intTable[6];
      }

      try {
         GameSession.fourthValue = Integer.parseInt(fourthField.getString().trim());
      } catch (Exception e) {
         GameSession.fourthValue = intTable[1];
      }

      try {
         GameSession.fifthValue = Integer.parseInt(fifthField.getString().trim());
      } catch (Exception e) {
         GameSession.fifthValue = intTable[6];
      }

      // Six newline-separated lines in this order: flag as "1" or "0", hour, minute, third,
      // fourth, fifth.
      RMS.saveRMSString(settingsKey,
            (GameSession.dailyResetEnabled2 ? "1" : "0") + "\n" + GameSession.resetHour + "\n" + GameSession.resetMinute + "\n"
                  + GameSession.thirdValue + "\n" + GameSession.fourthValue + "\n" + GameSession.fifthValue);
      // After the new settings are stored, lastDayOfMonth is reset to the table's fallback value,
      // then the confirmation is shown.
      GameSession.lastDayOfMonth = intTable[6];
      GameState.showMessage(savedScreenName);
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
         // Four characters per entry, highest first: characters with codes 0, 0, 1, 2 give 258.
         // Trailing characters beyond a multiple of four are ignored.
         intTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   public static SettingsForm2 getInstance() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (instance == null) {
         instance = new SettingsForm2();
      }

      return instance;
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Only OK stores anything; any other command just leaves the form.
      if (command == okCommand) {
         saveSettings();
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.getInstance());
      // Clearing the cache drops unsaved edits, so the next open shows GameSession values again.
      instance = null;
   }
}
