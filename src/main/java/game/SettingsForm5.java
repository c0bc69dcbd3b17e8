/*
 * Shows a form of numeric text fields, one per settings slot, backed by a static values array.
 * That array is saved to and loaded from an RMS record as a plain sequence of ints. The form is a
 * lazily built singleton, and its fields are refreshed from values on each getInstance and after
 * loadValues. Saving parses the fields back into values before writing, and either command then
 * returns the display to the game canvas. restoreBindings and findReadyTarget use values and the
 * actor's bounds2 entries to fill World slots and to pick one candidate.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class SettingsForm5 extends Form implements CommandListener {
   private static String title;
   private static String labelOne;
   private static String labelTwo;
   private static String labelThree;
   private static String labelFour;
   private static String labelFive;
   private static String saveLabel;
   private static String closeLabel;
   private static String fieldSuffix;
   private static String valuesStorageName;
   private static String savedMessage;
   private static String errorMessage;
   private static SettingsForm5 instance;
   private final Command saveCommand;
   private final Command closeCommand;
   private final String[] labels;
   private final TextField[] fields;
   private static int[] values;
   private static int[] constants;
   private static String constantsData;
   private static int opaqueFlag;

   private SettingsForm5() {
      super(title);
      // Both arrays are sized by constants[0], the same bound the slot loops use, so each field
      // index matches a values index.
      this.fields = new TextField[constants[0]];
      this.labels = new String[constants[0]];
      this.labels[constants[1]] = labelOne;
      this.labels[constants[2]] = labelTwo;
      this.labels[constants[3]] = labelThree;
      this.labels[constants[4]] = labelFour;
      this.labels[constants[5]] = labelFive;
      this.saveCommand = new Command(saveLabel, constants[5], constants[1]);
      this.closeCommand = new Command(closeLabel, constants[4], constants[2]);

      for(int i = constants[1]; i < constants[0]; ++i) {
         // Each field starts with its slot's current value, and its size limit and constraints
         // come from constants[6] and constants[1].
         this.fields[i] = new TextField(this.labels[i] + fieldSuffix, String.valueOf(values[i]), constants[6], constants[1]);
         this.append(this.fields[i]);
      }

      this.addCommand(this.saveCommand);
      this.addCommand(this.closeCommand);
      this.setCommandListener(this);
   }

   public static void loadValues() {

      try {
         byte[] data = RMS.loadRMS(valuesStorageName);
         // When loadRMS returns null, the current values are kept.
         if (data == null) {
            return;
         }

         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

         for(int i = constants[1]; i < constants[0]; ++i) {
            values[i] = in.readInt();
            // Values outside constants[7]..constants[8] are reset to constants[7]. If the record
            // runs short, readInt throws, the catch ends loading, and slots already read keep
            // their new values.
            if (values[i] < constants[7] || values[i] > constants[8]) {
               values[i] = constants[7];
            }
         }

         // Refreshing keeps an already built form in step with the newly loaded values.
         if (instance != null) {
            instance.refreshFields();
         }
      } catch (Exception e) {
      }

   }

   private void refreshFields() {

      for(int i = constants[1]; i < constants[0]; ++i) {
         this.fields[i].setString(String.valueOf(values[i]));
      }

   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      title = decodeString(new byte[]{});
      labelOne = decodeString(new byte[]{});
      labelTwo = decodeString(new byte[]{});
      labelThree = decodeString(new byte[]{});
      labelFour = decodeString(new byte[]{});
      labelFive = decodeString(new byte[]{});
      saveLabel = decodeString(new byte[]{});
      closeLabel = decodeString(new byte[]{});
      fieldSuffix = decodeString(new byte[]{});
      valuesStorageName = decodeString(new byte[]{});
      savedMessage = decodeString(new byte[]{});
      errorMessage = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{});
   }

   // Decodes an encoded string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      int j;
      for(j = 0; j < length; ++j) {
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

   private void saveValues() {

      try {
         for(int i = constants[1]; i < constants[0]; ++i) {
            try {
               // Fields that fail to parse get constants[7]. No range check happens here, so an
               // out-of-range number is written and only reset on the next loadValues.
               values[i] = Integer.parseInt(this.fields[i].getString().trim());
            } catch (Exception e) {
               values[i] = constants[7];
            }
         }

         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);

         for(int i = constants[1]; i < constants[0]; ++i) {
            out.writeInt(values[i]);
         }

         out.flush();
         // values has already been updated, so it keeps the parsed numbers even when this write
         // fails and the error message is shown.
         RMS.saveRMS(valuesStorageName, bytes.toByteArray());
         World.showMessage(savedMessage);
      } catch (Exception e) {
         World.showMessage(errorMessage);
      }

   }

   public static SettingsForm5 getInstance() {

      if (instance == null) {
         instance = new SettingsForm5();
      }

      // Refreshing on every call discards unsaved edits left in the fields from an earlier close.
      instance.refreshFields();
      return instance;
   }

   public static void restoreBindings() {

      Actor actor = Actor.getInstance();
      if (actor != null && actor.bounds2 != null) {
         for(int slot = constants[1]; slot < values.length; ++slot) {
            int id = values[slot];
            // Slots that hold the default constants[7] are skipped.
            if (id != constants[7]) {
               Unit3 entry = actor.findEntry(id);
               if (entry != null) {
                  Unit3 existing = World.getSlot(slot);
                  // The World slot is replaced only when it is empty or holds another type id. For
                  // example, stored id 42 replaces an entry with typeId 17, but an entry with
                  // typeId 42 is left as it is.
                  if (existing == null || existing.type.typeId != id) {
                     World.setSlot(slot, entry);
                  }

                  // Slot 0 also becomes the actor's current entry and Task.current, even when the
                  // World slot was already correct.
                  if (slot == 0) {
                     actor.current = entry;
                     Task.current = entry;
                  }
               }
            }
         }
      }

   }

   public static Unit3 findReadyTarget() {

      Actor actor = Actor.getInstance();
      if (actor != null && actor.bounds2 != null) {
         Creature effects = actor.effectSet;
         Unit3 best = null;
         long now = System.currentTimeMillis();

         for(int i = constants[1]; i < actor.bounds2.size(); ++i) {
            Unit3 candidate = (Unit3)actor.bounds2.elementAt(i);
            // A candidate qualifies when its actionKind differs from constants[3] and its flash
            // period has elapsed. If effects exist, the actor must also lie within defense +
            // constants[9] of homeX and within hp + constants[9] of colIndex. For example, posX
            // 100, homeX 90 and defense 5 pass the X test only if 10 <= 5 + constants[9].
            if (candidate != null && candidate.type.actionKind != constants[3] && now - candidate.flashStart >= candidate.flashDuration && (effects == null || FixedTrig.abs(actor.posX - effects.homeX) <= candidate.defense + constants[9] && FixedTrig.abs(actor.posY - effects.colIndex) <= candidate.hp + constants[9]) && (best == null || candidate.flashStart < best.flashStart)) {
               // The strict < keeps the earliest flashStart and, on ties, the first one found.
               best = candidate;
            }
         }

         return best;
      } else {
         return null;
      }
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {

      if (command == this.saveCommand) {
         this.saveValues();
      }

      // Both commands return to the game canvas, but only save writes first.
      Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.getInstance());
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
         constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   static {
      // initStrings sets constantsData, so it must run before initConstants, which the values
      // setup below depends on.
      initStrings();
      initConstants();
      values = new int[constants[0]];
      // Five slots start at constants[7], the same default that loadValues and saveValues fall
      // back to.
      values[constants[1]] = constants[7];
      values[constants[2]] = constants[7];
      values[constants[3]] = constants[7];
      values[constants[4]] = constants[7];
      values[constants[5]] = constants[7];
   }
}
