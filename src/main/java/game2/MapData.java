/*
 * Parses one packet into a set of shared static lookup tables of map groups, each keyed by the
 * decimal string of a 16-bit key read from the stream. A group is a MapData whose groupId comes
 * from the stream and whose children table maps child ids to MapData objects that carry only
 * tileX/tileY. loadFromStream reads its sections in a fixed order, so the sender must write them
 * in that same order. Class initialisation fills constTable before any table or instance exists,
 * because the constructor and every loop bound read it.
 */
package game2;

public final class MapData {
   public static SyncHashtable frameTable;
   /**
    * Filled only on group objects, keyed by the decimal string of a child id; child objects leave
    * their own table empty.
    */
   public SyncHashtable children;
   private static int opaqueCheck;
   public int groupId;
   public static SyncHashtable extraGroups;
   public static SyncHashtable tertiaryGroups;
   public static SyncHashtable primaryGroups;
   public static SyncHashtable secondaryGroups;
   public static SyncHashtable altGroupsB;
   private static String encodedKeys;
   public static SyncHashtable altGroups;
   public int tileX;
   /**
    * Not among the tables loadFromStream clears, so its entries persist across loads and are
    * replaced only when a later load reuses the same key.
    */
   private static SyncHashtable singleGroups;
   public int tileY;
   /**
    * Derived from encodedKeys at class load; every loop start, child-count offset and frame row
    * count below reads from it.
    */
   private static int[] constTable;

   static {
      // Order matters: initConstTable reads encodedKeys, so that string must be set first.
      initEncodedKeys();
      initConstTable();
      primaryGroups = new SyncHashtable();
      secondaryGroups = new SyncHashtable();
      tertiaryGroups = new SyncHashtable();
      extraGroups = new SyncHashtable();
      altGroups = new SyncHashtable();
      altGroupsB = new SyncHashtable();
      singleGroups = new SyncHashtable();
      frameTable = new SyncHashtable();
   }

   /**
    * Coordinates start at constTable[0] and are overwritten by the parser for child entries; group
    * objects keep the initial values.
    */
   public MapData() {
      this.children = new SyncHashtable();
      this.tileX = constTable[0];
      this.tileY = constTable[0];
   }

   /**
    * Stream layout: one count shared by three child-bearing sections, a count for key/group-id
    * pairs, one count shared by three more child-bearing sections, then the frame groups.
    */
   public static void loadFromStream(Packet pkt) {
      if(opaqueCheck != opaqueCheck) {
         int check = opaqueCheck;
      }

      try {
         // Each reload starts these tables empty.
         tertiaryGroups.clear();
         primaryGroups.clear();
         secondaryGroups.clear();
         altGroupsB.clear();
         extraGroups.clear();
         altGroups.clear();
         frameTable.clear();
         // This single unsigned count sizes the primary, secondary and tertiary sections alike.
         int grpCount = pkt.getInput().readUnsignedByte();

         int grpSize;
         MapData grp;
         int i;
         int key;
         for(int i1 = constTable[0]; i1 < grpCount; ++i1) {
            // The child-count byte is signed, so a value above 127 reads as negative and the group
            // gets no children.
            grpSize = (byte)pkt.getInput().readByte();
            key = pkt.getInput().readShort();
            int grpId = pkt.getInput().readShort();
            MapData grp1 = new MapData();
            grp1.groupId = grpId;

            // Each child takes three shorts, so the loop advances by three per child until the
            // count minus constTable[1] is reached.
            for(i = constTable[0]; i < grpSize - constTable[1]; i += 3) {
               short childId = (short)pkt.getInput().readShort();
               short cx = (short)pkt.getInput().readShort();
               short cy = (short)pkt.getInput().readShort();
               MapData child = new MapData();
               child.tileX = cx;
               child.tileY = cy;
               // A repeated child id within one group replaces the earlier child.
               grp1.children.put(String.valueOf(childId), child);
            }

            // A later group with the same key replaces the earlier one in the table.
            primaryGroups.put(String.valueOf(key), grp1);
         }

         // Same record layout as the section above, stored into secondaryGroups.
         for(int i2 = constTable[0]; i2 < grpCount; ++i2) {
            grpSize = (byte)pkt.getInput().readByte();
            key = pkt.getInput().readShort();
            int grpId = pkt.getInput().readShort();
            grp = new MapData();
            grp.groupId = grpId;

            for(i = constTable[0]; i < grpSize - constTable[1]; i += 3) {
               int childId = pkt.getInput().readShort();
               int cx = pkt.getInput().readShort();
               int cy = pkt.getInput().readShort();
               MapData child = new MapData();
               child.tileX = (short)cx;
               child.tileY = (short)cy;
               grp.children.put(String.valueOf(childId), child);
            }

            secondaryGroups.put(String.valueOf(key), grp);
         }

         // Same layout again, stored into tertiaryGroups.
         for(int i3 = constTable[0]; i3 < grpCount; ++i3) {
            grpSize = (byte)pkt.getInput().readByte();
            key = pkt.getInput().readShort();
            int grpId = pkt.getInput().readShort();
            grp = new MapData();
            grp.groupId = grpId;

            for(i = constTable[0]; i < grpSize - constTable[1]; i += 3) {
               int childId = pkt.getInput().readShort();
               int cx = pkt.getInput().readShort();
               int cy = pkt.getInput().readShort();
               MapData child = new MapData();
               child.tileX = (short)cx;
               child.tileY = (short)cy;
               grp.children.put(String.valueOf(childId), child);
            }

            tertiaryGroups.put(String.valueOf(key), grp);
         }

         grpCount = pkt.getInput().readUnsignedByte();

         // Each entry here is a key/group-id pair with no children.
         for(int i4 = constTable[0]; i4 < grpCount; i4 += 2) {
            // grpSize is reused here to hold the lookup key, and key holds the group id.
            grpSize = pkt.getInput().readShort();
            key = pkt.getInput().readShort();
            grp = new MapData();
            grp.groupId = key;
            singleGroups.put(String.valueOf(grpSize), grp);
         }

         // This count is shared by the extra, alt and altB sections that follow.
         grpCount = pkt.getInput().readUnsignedByte();

         for(grpSize = constTable[0]; grpSize < grpCount; ++grpSize) {
            // Variables are reused in these three sections: key holds the child count, i the
            // lookup key and grpSize the group counter.
            key = (byte)pkt.getInput().readByte();
            i = pkt.getInput().readShort();
            int grpId = pkt.getInput().readShort();
            grp = new MapData();
            grp.groupId = grpId;

            for(int j = constTable[0]; j < key - constTable[1]; j += 3) {
               int childId = pkt.getInput().readShort();
               int cx = pkt.getInput().readShort();
               int cy = pkt.getInput().readShort();
               MapData child = new MapData();
               child.tileX = (short)cx;
               child.tileY = (short)cy;
               grp.children.put(String.valueOf(childId), child);
            }

            extraGroups.put(String.valueOf(i), grp);
         }

         for(grpSize = constTable[0]; grpSize < grpCount; ++grpSize) {
            key = (byte)pkt.getInput().readByte();
            i = pkt.getInput().readShort();
            int grpId = pkt.getInput().readShort();
            grp = new MapData();
            grp.groupId = grpId;

            for(int j = constTable[0]; j < key - constTable[1]; j += 3) {
               int childId = pkt.getInput().readShort();
               int cx = pkt.getInput().readShort();
               int cy = pkt.getInput().readShort();
               MapData child = new MapData();
               child.tileX = (short)cx;
               child.tileY = (short)cy;
               grp.children.put(String.valueOf(childId), child);
            }

            altGroups.put(String.valueOf(i), grp);
         }

         for(grpSize = constTable[0]; grpSize < grpCount; ++grpSize) {
            key = (byte)pkt.getInput().readByte();
            i = pkt.getInput().readShort();
            int grpId = pkt.getInput().readShort();
            grp = new MapData();
            grp.groupId = grpId;

            for(int j = constTable[0]; j < key - constTable[1]; j += 3) {
               int childId = pkt.getInput().readShort();
               int cx = pkt.getInput().readShort();
               int cy = pkt.getInput().readShort();
               MapData child = new MapData();
               child.tileX = (short)cx;
               child.tileY = (short)cy;
               grp.children.put(String.valueOf(childId), child);
            }

            altGroupsB.put(String.valueOf(i), grp);
         }

         // Read as a signed byte, so a value above 127 means no frame groups are read.
         int frameGrpCount = pkt.getInput().readByte();

         for(grpSize = constTable[0]; grpSize < frameGrpCount; ++grpSize) {
            key = (short)pkt.getInput().readShort();
            // Every frame group has exactly constTable[2] rows, each with its own length.
            int[][] frameGroup = new int[constTable[2]][];

            for(int frameId = constTable[0]; frameId < constTable[2]; ++frameId) {
               // A negative row length makes the array allocation throw, which the catch below
               // absorbs and which ends the whole parse.
               i = (byte)pkt.getInput().readByte();
               frameGroup[frameId] = new int[i];

               for(int j = constTable[0]; j < i; ++j) {
                  int frameType = pkt.getInput().readShort();
                  frameGroup[frameId][j] = frameType;
               }
            }

            frameTable.put(String.valueOf(key), frameGroup);
         }

      } catch (Exception e) {
         // Any read or allocation failure stops parsing silently; tables keep whatever was stored
         // before the failure.
         ;
      }
   }

   // Packs every four chars of the decoded string into one int.
   private static void initConstTable() {
      if(opaqueCheck != opaqueCheck) {
         int check = opaqueCheck;
      }

      String ekey = encodedKeys;
      int elen = ekey.length();
      // Integer division drops any one to three trailing chars that do not fill a group.
      int dlen = elen / 4;
      constTable = new int[dlen];

      for(int i = 0; i < dlen; ++i) {
         // Worked example: chars 0, 0, 0, 5 yield 5; chars 0, 0, 1, 0 yield 256.
         constTable[i] = ekey.charAt(i * 4) << 24 | ekey.charAt(i * 4 + 1) << 16 | ekey.charAt(i * 4 + 2) << 8 | ekey.charAt(i * 4 + 3);
      }

   }

   private static void initEncodedKeys() {
      if(opaqueCheck != opaqueCheck) {
         int check = opaqueCheck;
      }

      byte[] raw = new byte[]{};
      // The decoded text is the source of constTable, so this must run before initConstTable.
      encodedKeys = decodeString(raw);
   }

   // Decodes the bytes and checks them against the trailing 16-bit checksum.
   private static String decodeString(byte[] enc) {
      if(opaqueCheck != opaqueCheck) {
         int check = opaqueCheck;
      }

      // The last two bytes hold the stored checksum and are not part of the text.
      int slen = enc.length - 2;
      byte[] data = new byte[slen];
      byte[] key = new byte[]{};

      for(int i = 0; i < slen; ++i) {
         // Because & binds tighter than ^, each byte is XORed with the low byte of i*13 and with
         // key entry (i*7+3)&15, and then key entry i&15 is subtracted, modulo 256.
         data[i] = (byte)(((enc[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255)) & 255);
      }

      int calcCk = 0;

      for(int ek = 0; ek < slen; ++ek) {
         // Rolling hash kept to 16 bits: bytes 1 then 2 give 0*31+1 = 1, then 1*31+2 = 33.
         calcCk = calcCk * 31 + (data[ek] & 255) & '\uffff';
      }

      // Stored big-endian: high byte first.
      int storedCk = (enc[slen] & 255) << 8 | enc[slen + 1] & 255;
      // A checksum mismatch or a failed UTF-8 decode both give an empty string instead of an
      // exception.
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
}
