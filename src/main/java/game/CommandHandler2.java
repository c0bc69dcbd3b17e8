/*
 * Handles the commands of a text-entry box. When the command's label equals the OK label, the
 * box's text goes to the owning editor. For every command, the display then returns to the main
 * menu canvas, and both full-screen mode and the owner's focus flag are set from the first entry
 * of a static number table. The static initializer builds that table at class load: it decodes a
 * byte string first and then packs its characters into ints.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

final class CommandHandler2 implements CommandListener {

   /**
    * The editor that receives the committed text and whose focus flag is updated after every
    * command.
    */
   private TextEditor owner;
   private final TextBox textBox;

   CommandHandler2(TextEditor owner, TextBox textBox) {
      this.owner = owner;
      this.textBox = textBox;
   }

   @Override
   public final void commandAction(Command command, Displayable displayable) {
      // Commands are matched by label text, not by identity, so any command whose label equals the
      // OK string commits the text and every other command acts as cancel.
      if (command.getLabel().equals(Strings.okLabel)) {
         owner.setText(this.textBox.getString());
      }

      // Runs for OK and cancel alike, so either command leaves the text box.
      Display.getDisplay(TextEditor.midlet).setCurrent(TextEditor.mainMenu);
      ((Canvas) TextEditor.mainMenu).setFullScreenMode(numberTable[0] != 0);
      owner.focused = numberTable[0] != 0;
   }

   private static int[] numberTable;
   private static String encodedStrings;
   private static int guard;
   // Decodes a byte string whose last two bytes hold a checksum; returns "" on mismatch.
   private static String decodeString(byte[] raw) {
      if (guard != guard) guard = guard;
      // The last two bytes are the checksum, so raw must hold at least two bytes; len is the
      // payload length.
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
         // The rolling hash keeps 16 bits; for example, bytes 65 and 66 give 65*31+66 = 2081.
         checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
      }
      // Rebuilds the stored checksum big-endian, with the first trailing byte as the high byte.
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
      byte[] raw = new byte[]{-35, 51, 77, 58, 0, 1};
      encodedStrings = decodeString(raw);
   }
   // Packs every four characters of the decoded string into one int.
   private static void initNumbers() {
      if (guard != guard) guard = guard;
      String s = encodedStrings;
      // Characters after the last full group of four are dropped.
      int n = s.length() / 4;
      numberTable = new int[n];
      for (int i = 0; i < n; i++) {
         numberTable[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
                        | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
      }
   }
   static { initEncodedStrings(); initNumbers(); }
}
