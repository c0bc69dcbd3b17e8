/*
 * Holds one shared menu model: a list of LineBuffer items with a selection cursor that wraps at
 * both ends, plus a list of unique extra names. getInstance builds it lazily and reset drops it,
 * so the next getInstance rebuilds the default items from StringTable. Items are found by title,
 * and putItemProperty creates a missing item through addItem before appending a key/value pair.
 * Every index, step and flag value comes from constTable2, decoded during class initialisation
 * before any instance can be built.
 */
package game2;

public final class MenuState {
   public static boolean showHints;
   public static boolean showBorders;
   /**
    * Shared instance: created by getInstance and cleared by reset.
    */
   private static MenuState instance;
   /**
    * Index into items read by getSelected; only the select methods and setSelectedIndex change it.
    */
   public int selectedIndex;
   /**
    * Holds Strings only; the lookups below cast each element to String.
    */
   public SyncVector extraItems;
   public SyncVector items = new SyncVector();
   private static int[] constTable2;
   private static String encodedKeys2;
   public static boolean soundEnabled;
   public static boolean vibrateEnabled;
   private static int opaqueCheck2;

   /**
    * Builds four default items from StringTable, then appends further StringTable entries to each,
    * finding them again by the same strings passed to their constructors.
    */
   public MenuState() {
      this.selectedIndex = constTable2[1];
      this.extraItems = new SyncVector();
      this.items.addElement(new LineBuffer(StringTable.itemNames[constTable2[1]], constTable2[1]));
      this.items.addElement(new LineBuffer(StringTable.itemHints[constTable2[1]], constTable2[0]));
      this.items.addElement(new LineBuffer(StringTable.itemTexts[constTable2[1]], constTable2[2]));
      this.items.addElement(new LineBuffer(StringTable.itemTitles[constTable2[1]], constTable2[3]));
      LineBuffer t = this.findItem(StringTable.itemTexts[constTable2[1]]);
      t.appendText("" + StringTable.itemTexts[constTable2[0]]);
      t.appendText("" + StringTable.itemTexts[constTable2[4]]);
      t.appendText("" + StringTable.itemTexts[constTable2[2]]);
      this.findItem(StringTable.itemHints[constTable2[1]]).appendText("" + StringTable.itemHints[constTable2[0]]);
      this.findItem(StringTable.itemTitles[constTable2[1]]).appendText("" + StringTable.itemTitles[constTable2[0]]);
      this.findItem(StringTable.itemNames[constTable2[1]]).appendText("" + StringTable.itemNames[constTable2[0]]);
   }

   public final LineBuffer getSelected() {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // No bounds check here; the index must already point into items.
      return (LineBuffer)this.items.elementAt(this.selectedIndex);
   }

   public final void setSelectedIndex(int index) {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      this.selectedIndex = index;
   }

   public static MenuState getInstance() {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // Lazy creation, so the default items exist only after the first call, and again after each
      // reset.
      if(instance == null) {
         instance = new MenuState();
      }

      return instance;
   }

   public static void reset() {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // The next getInstance call builds a fresh instance with default items, discarding items,
      // extras and selection.
      instance = null;
   }

   public final void selectNext() {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // Steps forward by constTable2[0] and wraps back to constTable2[1] once past the last valid
      // index.
      this.selectedIndex += constTable2[0];
      if(this.selectedIndex > this.items.size() - constTable2[0]) {
         this.selectedIndex = constTable2[1];
      }

   }

   public final void selectLast() {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // Uses the same last-index formula that selectNext and selectPrevious wrap against.
      this.selectedIndex = this.items.size() - constTable2[0];
   }

   public final void addExtra(String itemName) {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // Linear scan with equals keeps names unique; a duplicate is silently ignored.
      for(int i = constTable2[1]; i < this.extraItems.size(); ++i) {
         if(((String)this.extraItems.elementAt(i)).equals(itemName)) {
            return;
         }
      }

      this.extraItems.addElement(itemName);
   }

   // Packs every four chars of the decoded string into one int.
   private static void initConstTable2() {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      String ekey = encodedKeys2;
      int elen = ekey.length();
      int dlen = elen / 4;
      constTable2 = new int[dlen];

      for(int i = 0; i < dlen; ++i) {
         constTable2[i] = ekey.charAt(i * 4) << 24 | ekey.charAt(i * 4 + 1) << 16 | ekey.charAt(i * 4 + 2) << 8 | ekey.charAt(i * 4 + 3);
      }

   }

   private static void initEncodedKeys2() {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      byte[] raw = new byte[]{};
      // Must run before initConstTable2, which unpacks this string four chars per int.
      encodedKeys2 = decodeString2(raw);
   }

   // Decodes the bytes and checks them against the trailing 16-bit checksum.
   private static String decodeString2(byte[] enc) {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      int slen = enc.length - 2;
      byte[] data = new byte[slen];
      byte[] key = new byte[]{};

      for(int i = 0; i < slen; ++i) {
         // Same byte transform as MapData: XOR with i*13 and one key byte, then subtract another,
         // modulo 256.
         data[i] = (byte)(((enc[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int calcCk = 0;

      for(int ek = 0; ek < slen; ++ek) {
         calcCk = calcCk * 31 + (data[ek] & 255) & '\uffff';
      }

      // Big-endian 16-bit checksum; a mismatch yields an empty string.
      int storedCk = (enc[slen] & 255) << 8 | enc[slen + 1] & 255;
      if(calcCk != storedCk) {
         return "";
      } else {
         try {
            return new String(data, 0, slen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void selectPrevious() {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // Below zero, the cursor wraps to the last index.
      this.selectedIndex -= constTable2[0];
      if(this.selectedIndex < 0) {
         this.selectedIndex = this.items.size() - constTable2[0];
      }

   }

   public final boolean hasExtra(String itemName) {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      for(int i = constTable2[1]; i < this.extraItems.size(); ++i) {
         if(((String)this.extraItems.elementAt(i)).equals(itemName)) {
            // The result comes from constTable2: the entry at index 0 when the name is found, the
            // entry at index 1 otherwise.
            return constTable2[0] != 0;
         }
      }

      return constTable2[1] != 0;
   }

   public final void removeExtra(String itemName) {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // Removes only the first match; addExtra keeps names unique, though extraItems is public and
      // can be changed directly.
      for(int i = constTable2[1]; i < this.extraItems.size(); ++i) {
         if(((String)this.extraItems.elementAt(i)).equals(itemName)) {
            this.extraItems.removeElementAt(i);
            return;
         }
      }

   }

   public final LineBuffer findItem(String title) {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // Returns the first item whose title equals the argument, or null, which putItemProperty
      // relies on to decide whether to create one.
      for(int i = constTable2[1]; i < this.items.size(); ++i) {
         LineBuffer item = (LineBuffer)this.items.elementAt(i);
         if(item.title.equals(title)) {
            return item;
         }
      }

      return null;
   }

   public final LineBuffer addItem(String title) {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // New items go at the end, so the indexes of existing items and the current selection stay
      // valid.
      LineBuffer item = new LineBuffer(title, constTable2[4]);
      if(!Settings.showNotice) {
         item.appendText("" + StringTable.noticeText);
      }

      this.items.addElement(item);
      return item;
   }

   public final void putItemProperty(String title, String key, String value) {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      LineBuffer item = this.findItem(title);
      if(item == null) {
         // A missing item is created through addItem, so it also gets the notice text when
         // Settings.showNotice is false.
         item = this.addItem(title);
      }

      item.appendPair(key, value);
   }

   public final void selectItem(LineBuffer item) {
      if(opaqueCheck2 != opaqueCheck2) {
         int check = opaqueCheck2;
      }

      // Sets the cursor to whatever position indexOf reports for this item.
      this.selectedIndex = this.items.indexOf(item);
   }

   static {
      initEncodedKeys2();
      initConstTable2();
   }
}
