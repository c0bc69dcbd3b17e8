package game;

public class BotTask extends TurnController {
   private static final int[] modeTable;
   private static final int[] targetTable;
   private static final int[] stateTable;
   private static final int[] slotTable;
   private static final int[] spellTable;
   private static final int[] hitTable;
   private static String stringBoot;
   private static int[] intConstants;
   private static String stringNoIndex;
   private static final int[] effectTable;
   private static String stringName;
   private static int opaqueZero;
   private int index;
   private static String stringBeforeUse;

   static {
      initStrings();
      initIntConstants();
      int[] slotArr = new int[intConstants[18]];
      slotArr[intConstants[2]] = intConstants[2];
      slotArr[intConstants[1]] = intConstants[1];
      slotArr[intConstants[16]] = intConstants[1];
      slotArr[intConstants[21]] = intConstants[47];
      slotArr[intConstants[10]] = intConstants[47];
      slotArr[intConstants[7]] = intConstants[9];
      slotArr[intConstants[15]] = intConstants[9];
      slotTable = slotArr;
      int[] targetArr = new int[intConstants[18]];
      targetArr[intConstants[2]] = intConstants[2];
      targetArr[intConstants[1]] = intConstants[3];
      targetArr[intConstants[16]] = intConstants[3];
      targetArr[intConstants[21]] = intConstants[11];
      targetArr[intConstants[10]] = intConstants[11];
      targetArr[intConstants[7]] = intConstants[48];
      targetArr[intConstants[15]] = intConstants[48];
      targetTable = targetArr;
      int[] modeArr = new int[intConstants[18]];
      modeArr[intConstants[2]] = intConstants[2];
      modeArr[intConstants[1]] = intConstants[2];
      modeArr[intConstants[16]] = intConstants[1];
      modeArr[intConstants[21]] = intConstants[2];
      modeArr[intConstants[10]] = intConstants[1];
      modeArr[intConstants[7]] = intConstants[2];
      modeArr[intConstants[15]] = intConstants[1];
      modeTable = modeArr;
      int[] stateArr = new int[intConstants[18]];
      stateArr[intConstants[2]] = intConstants[2];
      stateArr[intConstants[1]] = intConstants[23];
      stateArr[intConstants[16]] = intConstants[24];
      stateArr[intConstants[21]] = intConstants[25];
      stateArr[intConstants[10]] = intConstants[26];
      stateArr[intConstants[7]] = intConstants[27];
      stateArr[intConstants[15]] = intConstants[28];
      stateTable = stateArr;
      int[] effectArr = new int[intConstants[18]];
      effectArr[intConstants[2]] = intConstants[5];
      effectArr[intConstants[1]] = intConstants[42];
      effectArr[intConstants[16]] = intConstants[49];
      effectArr[intConstants[21]] = intConstants[50];
      effectArr[intConstants[10]] = intConstants[51];
      effectArr[intConstants[7]] = intConstants[52];
      effectArr[intConstants[15]] = intConstants[53];
      effectTable = effectArr;
      int[] hitArr = new int[intConstants[18]];
      hitArr[intConstants[2]] = intConstants[5];
      hitArr[intConstants[1]] = intConstants[54];
      hitArr[intConstants[16]] = intConstants[38];
      hitArr[intConstants[21]] = intConstants[55];
      hitArr[intConstants[10]] = intConstants[56];
      hitArr[intConstants[7]] = intConstants[57];
      hitArr[intConstants[15]] = intConstants[58];
      hitTable = hitArr;
      int[] spellArr = new int[intConstants[18]];
      spellArr[intConstants[2]] = intConstants[5];
      spellArr[intConstants[1]] = intConstants[59];
      spellArr[intConstants[16]] = intConstants[60];
      spellArr[intConstants[21]] = intConstants[61];
      spellArr[intConstants[10]] = intConstants[62];
      spellArr[intConstants[7]] = intConstants[63];
      spellArr[intConstants[15]] = intConstants[64];
      spellTable = spellArr;
   }



   public BotTask(int index) {
      super.clear();
      this.index = index;
   }

   @Override
   public boolean canAct(Actor actor) {

      if (actor.levelTick >= intConstants[0]) {
         return intConstants[1] != 0;
      } else {
         return intConstants[2] != 0;
      }
   }

   // Decodes an obfuscated byte string; the last two bytes hold a checksum, "" is returned on mismatch.
   private static String decodeBytes(byte[] encoded) {
      if (opaqueZero != opaqueZero) {
         int unused = opaqueZero;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; ++i) {
         decoded[i] = (byte) ((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int sum = 0;

      for (int j = 0; j < length; ++j) {
         sum = sum * 31 + (decoded[j] & 255) & '\uffff';
      }

      if (sum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
         String result;
         try {
            result = new String(decoded, 0, length, "UTF-8");
         } catch (Exception ex) {
            result = "";
         }

         return result;
      }
   }

   private static void initStrings() {
      if (opaqueZero != opaqueZero) {
         int unused = opaqueZero;
      }

      stringNoIndex = decodeBytes(new byte[]{});
      stringBeforeUse = decodeBytes(new byte[]{});
      stringName = decodeBytes(new byte[]{});
      byte[] boot = new byte[]{(byte) -85, (byte) -31, (byte) -92, (byte) -23, (byte) -118, (byte) -10, (byte) -114, (byte) 70, (byte) 1, (byte) -112, (byte) 53, (byte) -105, (byte) 107, (byte) -94, (byte) -54, (byte) -97, (byte) 123, (byte) 49, (byte) 84, (byte) 49, (byte) 101, (byte) 103, (byte) 29, (byte) -12, (byte) 20, (byte) 97, (byte) 38, (byte) -124, (byte) -42, (byte) 53, (byte) -121, (byte) 25, (byte) -52, (byte) 14, (byte) 75, (byte) -93, (byte) 106, (byte) 86, (byte) 46, (byte) -30, (byte) 97, (byte) -16, (byte) -107, (byte) 77, (byte) -53, (byte) 66, (byte) 42, (byte) 13, (byte) -37, (byte) -111, (byte) 52, (byte) 73, (byte) 26, (byte) 6, (byte) 126, (byte) -39, (byte) -79, (byte) 0, (byte) 69, (byte) -105, (byte) -5, (byte) 18, (byte) 90, (byte) 87, (byte) -21, (byte) -95, (byte) -28, (byte) -92, (byte) -54, (byte) 54, (byte) 78, (byte) -115, (byte) -63, (byte) 80, (byte) 117, (byte) -47, (byte) 43, (byte) -30, (byte) -118, (byte) 120, (byte) -69, (byte) -15, (byte) -108, (byte) -28, (byte) -6, (byte) -26, (byte) -98, (byte) 122, (byte) 17, (byte) 96, (byte) 37, (byte) -12, (byte) 91, (byte) -78, (byte) -70, (byte) -123, (byte) 75, (byte) 1, (byte) 68, (byte) 24, (byte) 52, (byte) -106, (byte) -18, (byte) 39, (byte) -61, (byte) -80, (byte) -43, (byte) 119, (byte) 121, (byte) -126, (byte) -22, (byte) -10, (byte) -68, (byte) 81, (byte) 116, (byte) 13, (byte) -17, (byte) 70, (byte) 62, (byte) 23, (byte) -18, (byte) -64, (byte) -123, (byte) 39, (byte) 66, (byte) 82, (byte) 26, (byte) 38, (byte) -19, (byte) 31, (byte) 36, (byte) 125, (byte) 10, (byte) -54, (byte) 14, (byte) -57, (byte) -127, (byte) -109, (byte) -75, (byte) 23, (byte) -21, (byte) 42, (byte) 74, (byte) 22, (byte) -5, (byte) -93, (byte) -44, (byte) -83, (byte) 58, (byte) 56, (byte) 94, (byte) -73, (byte) -47, (byte) 120, (byte) 101, (byte) -57, (byte) 27, (byte) 59, (byte) 122, (byte) 70, (byte) -118, (byte) 61, (byte) -124, (byte) -99, (byte) -22, (byte) -96, (byte) -82, (byte) 103, (byte) -31, (byte) 19, (byte) 21, (byte) -73, (byte) 75, (byte) -127, (byte) 6, (byte) -74, (byte) 91, (byte) 17, (byte) -106, (byte) -51, (byte) -102, (byte) -122, (byte) -42, (byte) 87, (byte) 49, (byte) -128, (byte) 6, (byte) -110, (byte) 123, (byte) -110, (byte) -38, (byte) -71, (byte) 107, (byte) 33, (byte) 100, (byte) 12, (byte) 74, (byte) -74, (byte) -50, (byte) 127, (byte) 65, (byte) -48, (byte) -11, (byte) 31, (byte) -85, (byte) 98, (byte) 10, (byte) -35, (byte) 59, (byte) 113, (byte) 20, (byte) 94, (byte) 122, (byte) 102, (byte) 30, (byte) -87, (byte) -111, (byte) -32, (byte) -91, (byte) 64, (byte) -37, (byte) 50, (byte) 58, (byte) 74, (byte) -53, (byte) -127, (byte) -60, (byte) 10, (byte) 42, (byte) 22, (byte) 110, (byte) -50, (byte) -95, (byte) 48, (byte) 85, (byte) -88, (byte) 11, (byte) 2, (byte) 106, (byte) 50, (byte) -101, (byte) -47, (byte) -12, (byte) -62, (byte) -38, (byte) -58, (byte) -66, (byte) 45, (byte) -15, (byte) 64, (byte) 5, (byte) -55, (byte) 59, (byte) -46, (byte) -102, (byte) -11, (byte) -85, (byte) -31, (byte) -92, (byte) -63, (byte) -118, (byte) -10, (byte) -114, (byte) 2, (byte) 1, (byte) -112, (byte) 53, (byte) 37, (byte) 107, (byte) -94, (byte) -54, (byte) -31, (byte) -29, (byte) 119};
      stringBoot = decodeBytes(boot);
   }

   @Override
   public String toString() {

      return stringName;
   }

   @Override
   public void dispatchEvent(Actor actor, byte phase, byte screen) {

      if (actor.combo < intConstants[3]) {
         super.dispatchEvent(actor, phase, screen);
      } else {
         int kindSlot;
         int cellW;
         Item2 item;
         int flag;
         switch (actor.combo) {
            case 9:
               if (actor.anchor.kind != 0) {
                  if (TileMap.animPhase == intConstants[4]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[4], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (index == 0) {
                  World.showMessage(stringNoIndex);
                  CommandHandler.resetState();
                  return;
               }

               kindSlot = slotTable[index];
               if (TileMap.animPhase != kindSlot) {
                  travelTo(kindSlot, intConstants[6], intConstants[5], intConstants[5]);
                  return;
               }

               World.openMenu(intConstants[7], intConstants[1], intConstants[2]);

               Item2 slotItem;
               for (int slot = intConstants[2]; slot < actor.slots.length; ++slot) {
                  if ((slotItem = actor.slots[slot]) != null && (slotItem.category.category == intConstants[8] || slotItem.category.category == intConstants[9])) {
                     Network.instance().useItem(slotItem.price);
                  }
               }

               CommandHandler3.sleep(1000L);
               if ((item = actor.equipped[intConstants[1]]) != null) {
                  Network.instance().sendShortH((short) item.category.category);
                  SyncGate.pause2sB();
               }

               World.openMenu(targetTable[index], intConstants[1], modeTable[index]);

               do {
                  CommandHandler3.sleep(1000L);
               } while (Actor.findInBag(stateTable[index]) == null);

               Item2 effectItem;
               if ((effectItem = Actor.findInBag(effectTable[index])) != null) {
                  Network.instance().useItem(effectItem.price);
               }

               Item2 stateItem;
               if ((stateItem = Actor.findInBag(stateTable[index])) != null) {
                  Network.instance().useItem(stateItem.price);
               }

               CommandHandler3.sleep(1000L);
               World.openMenu(intConstants[10], intConstants[2], intConstants[2]);

               for (int slot = intConstants[2]; slot < actor.slots.length; ++slot) {
                  Item2 leftover;
                  if ((leftover = actor.slots[slot]) != null && (leftover.category.category < intConstants[11] || leftover.category.category == intConstants[12] || leftover.category.category == intConstants[13] || leftover.category.id == intConstants[14])) {
                     Network.instance().sendByteInt(leftover.price, leftover.price);
                  }
               }

               Network.instance().finishRequest();
               SyncGate.pause3s();
               return;
            case 10:
               if (actor.event.kind == 0) {
                  if (TileMap.animPhase == intConstants[4]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[7], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[4], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (actor.event.kind == intConstants[1]) {
                  if (TileMap.animPhase == intConstants[10]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[15], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[10], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (actor.event.kind == intConstants[16]) {
                  if (TileMap.animPhase == intConstants[17]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[18], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[17], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }
               break;
            case 11:
               if (actor.event.kind == 0) {
                  if (TileMap.animPhase == intConstants[4]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[4], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (actor.event.kind == intConstants[1]) {
                  for (int i = intConstants[2]; i < World.actors.size(); ++i) {
                     Actor other;
                     if ((other = (Actor) World.actors.elementAt(i)) != null) {
                        Network.instance().sendStringK(other.label);
                     }
                  }

                  int cursorCopy = this.targetZone;
                  World map = World.getInstance();
                  Actor target;
                  if ((target = World.findActor(intConstants[19])) != null && target.state != intConstants[20]) {
                     if (Math.abs(target.posX - Actor.getInstance().posX) > intConstants[8] || Math.abs(target.posY - Actor.getInstance().posY) > intConstants[8]) {
                        Actor.moveTo(target.posX, target.posY);
                     }

                     Network.instance().openRequest();
                     SyncGate.waitForZoneList();
                     int best = intConstants[5];
                     if (cursorCopy < 0) {
                        cursorCopy = map.ringValues.length - intConstants[1];
                     } else if (cursorCopy >= map.ringValues.length) {
                        cursorCopy = intConstants[2];
                     }

                     int bestValue = intConstants[2];

                     // Walk the ring once, starting after the cursor, keeping the highest value below the limit.
                     for (int j = (cursorCopy + intConstants[1]) % map.ringValues.length; j != cursorCopy; j = (j + intConstants[1]) % map.ringValues.length) {
                        if (map.ringValues[j] < intConstants[0] && map.ringValues[j] > bestValue) {
                           best = j;
                           bestValue = map.ringValues[j];
                        }
                     }

                     this.targetZone = best;
                     Network.instance().changeZone(best, intConstants[5]);
                     TileMap.pauseLoop();
                     CommandHandler3.sleep(100L);
                  } else {
                     this.targetZone = TileMap.directionY;
                  }

                  return;
               }
               break;
            case 12:
               if (actor.event.kind == 0) {
                  if (TileMap.animPhase == intConstants[21]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[21], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               flag = intConstants[2];
               kindSlot = intConstants[5];
               Item2 found = null;
               if (actor.event.kind == intConstants[1]) {
                  flag = intConstants[1];
                  int[] kindIndex = new int[intConstants[18]];
                  kindIndex[intConstants[2]] = intConstants[22];
                  kindIndex[intConstants[1]] = intConstants[23];
                  kindIndex[intConstants[16]] = intConstants[24];
                  kindIndex[intConstants[21]] = intConstants[25];
                  kindIndex[intConstants[10]] = intConstants[26];
                  kindIndex[intConstants[7]] = intConstants[27];
                  kindIndex[intConstants[15]] = intConstants[28];
                  kindSlot = kindIndex[actor.anchor.kind];
                  if ((found = actor.equipped[intConstants[1]]) == null) {
                     flag = intConstants[2];
                     found = Actor.findInBag(kindSlot);
                  }
               } else if (actor.event.kind == intConstants[16]) {
                  flag = intConstants[1];
                  kindSlot = intConstants[29];
                  if ((found = actor.equipped[intConstants[3]]) == null) {
                     flag = intConstants[2];
                     found = Actor.findInBag(intConstants[29]);
                  }
               } else if (actor.event.kind == intConstants[21]) {
                  flag = intConstants[1];
                  kindSlot = actor.gender == intConstants[1] ? intConstants[30] : intConstants[31];
                  if ((found = actor.equipped[intConstants[32]]) == null) {
                     flag = intConstants[2];
                     found = Actor.findInBag(kindSlot);
                  }
               }

               if (found == null) {
                  if (TileMap.animPhase == intConstants[10]) {
                     prepareAction(kindSlot);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[10], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               cellW = intConstants[2];
               int cellH = intConstants[2];
               if (found.isCheap()) {
                  cellW = World.widthA[found.level] / intConstants[16];
                  cellH = World.heightA[found.level];
               } else if (found.isRare()) {
                  cellW = World.widthB[found.level] / intConstants[16];
                  cellH = World.heightB[found.level];
               } else if (found.isTypeOne()) {
                  cellW = World.widthC[found.level] / intConstants[16];
                  cellH = World.heightC[found.level];
               }

               if (cellW << intConstants[1] > Actor.sumWeights() || cellH << intConstants[1] > actor.gold) {
                  if (TileMap.animPhase == intConstants[17]) {
                     prepareAction(intConstants[1]);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[17], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (TileMap.animPhase != intConstants[8]) {
                  travelTo(intConstants[8], intConstants[6], intConstants[5], intConstants[5]);
                  return;
               }

               if (flag != 0) {
                  Network.instance().sendItemKind(found.category.category);
                  SyncGate.pause2sB();
               }

               int group = found.level;
               World.openMenu(intConstants[15], intConstants[2], intConstants[2]);
               SyncGate.pause2sB();
               World.draggedItem = found;

               for (int attempt = intConstants[2]; attempt < intConstants[16] && found.level == group; ++attempt) {
                  World.buffer = new Item2[intConstants[33]];
                  int count = intConstants[2];
                  int collected = intConstants[2];

                  for (int i = intConstants[2]; i < actor.slots.length && collected < cellW; ++i) {
                     Item2 item2;
                     if ((item2 = actor.slots[i]) != null && item2.category.category == intConstants[34] && item2.category.id <= intConstants[21]) {
                        actor.slots[i] = null;
                        World.buffer[count++] = item2;
                        collected += World.widthA[item2.category.id];
                     }
                  }

                  do {
                     CommandHandler3.sleep(3000L);
                     Network.instance().upgradeItem(found, World.buffer);
                     SyncGate.pause2sB();
                  } while (World.buffer[intConstants[2]] != null);
               }

               World.draggedItem = null;
               Network.instance().useItem(found.price);
               if (found.level <= group) {
                  break;
               }

               SyncGate.pause500Ms();
               return;
            case 13:
               if ((item = actor.equipped[intConstants[1]]) != null && item.level < intConstants[16]) {
                  cellW = World.widthC[item.level] / intConstants[16];
                  kindSlot = World.heightC[item.level];
                  if (cellW << intConstants[1] <= Actor.sumWeights() && kindSlot << intConstants[1] <= actor.gold) {
                     if (TileMap.animPhase != intConstants[8]) {
                        travelTo(intConstants[8], intConstants[6], intConstants[5], intConstants[5]);
                        return;
                     }

                     Network.instance().sendItemKind(item.category.category);
                     SyncGate.pause2sB();
                     group = item.level;
                     World.openMenu(intConstants[15], intConstants[2], intConstants[2]);
                     SyncGate.pause2sB();
                     World.draggedItem = item;

                     for (int attempt = intConstants[2]; attempt < intConstants[16] && item.level == group; ++attempt) {
                        World.buffer = new Item2[intConstants[33]];
                        int count = intConstants[2];
                        int collected = intConstants[2];

                        for (int i = intConstants[2]; i < actor.slots.length && collected < cellW; ++i) {
                           Item2 item3;
                           if ((item3 = actor.slots[i]) != null && item3.category.category == intConstants[34] && item3.category.id <= intConstants[21]) {
                              actor.slots[i] = null;
                              World.buffer[count++] = item3;
                              collected += World.widthA[item3.category.id];
                           }
                        }

                        do {
                           CommandHandler3.sleep(3000L);
                           Network.instance().sendPieceFlag(item, World.buffer, intConstants[2] != 0);
                           SyncGate.pause2sB();
                        } while (World.buffer[intConstants[2]] != null);
                     }

                     World.draggedItem = null;
                     Network.instance().useItem(item.price);
                     return;
                  }

                  if (TileMap.animPhase == intConstants[10]) {
                     prepareAction(intConstants[1]);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[10], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (actor.event.kind == 0) {
                  if (TileMap.animPhase == intConstants[10]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[10], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               } else {
                  flag = actor.event.kind == intConstants[1] ? intConstants[35] : (actor.event.kind == intConstants[16] ? intConstants[2] : intConstants[36]);
                  if (TileMap.animPhase != flag) {
                     if (TileMap.animPhase != phase) {
                        super.travelTo(phase, intConstants[6], intConstants[5], intConstants[5]);
                        return;
                     }

                     if (World.stock < intConstants[11] && actor.gold >= intConstants[37] * (intConstants[11] - World.stock)) {
                        World.openMenu(intConstants[21], intConstants[2], intConstants[2]);
                        Network.instance().buyItem(intConstants[18], intConstants[1], intConstants[11] - World.stock);
                        SyncGate.waitForPurchase();
                     } else {
                        World.openMenu(screen, intConstants[2], intConstants[2]);
                        Network.instance().sendBytePair(screen, intConstants[2], intConstants[5]);
                        TileMap.pauseLoop();
                     }

                     return;
                  } else {
                     if (actor.energy < actor.maxEnergy / intConstants[16] && actor.energy > 0) {
                        actor.triggerAt(intConstants[12]);
                     }

                     if (actor.cooldown2 < actor.maxHealth / intConstants[16] && actor.energy > 0) {
                        actor.triggerAt(intConstants[13]);
                     }

                     Actor firstActor;
                     if (World.actors.size() > 0 && (firstActor = (Actor) World.actors.elementAt(intConstants[2])) != null) {
                        Unit3 unit = Task.current;
                        if (FixedTrig.abs(actor.posX - firstActor.posX) > unit.defense || FixedTrig.abs(actor.posY - firstActor.posY) > unit.hp) {
                           Actor.moveTo(firstActor.posX < TileMap.cursorX ? firstActor.posX : TileMap.cursorX - intConstants[38], firstActor.posY);
                        }

                        Task.creatureList.removeAllElements();
                        Task.actorList.removeAllElements();
                        Task.actorList.addElement(firstActor);
                        Network.instance().sendItemLists(Task.creatureList, Task.actorList, intConstants[1]);
                        if (System.currentTimeMillis() - unit.flashStart >= unit.flashDuration) {
                           unit.flashStart = System.currentTimeMillis();
                           unit.flashing = intConstants[1] != 0;
                           actor.init(World.skillEffects[unit.type.typeId], intConstants[2]);
                        }
                     }

                     return;
                  }
               }
            case 14:
               if (actor.levelTick >= intConstants[20] && (item = Actor.findInBag(hitTable[actor.anchor.kind])) != null) {
                  World.showMessage(stringBeforeUse);
                  Network.instance().useItem(item.price);
                  CommandHandler3.sleep(1000L);
               }

               if (actor.event.kind == 0) {
                  if (TileMap.animPhase == intConstants[39]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[39], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (actor.event.kind == intConstants[1]) {
                  if (TileMap.animPhase == intConstants[39] && this.targetZone == TileMap.directionY) {
                     int limit;
                     if (Config.searchRange < 0) {
                        limit = intConstants[5];
                     } else {
                        cellW = Config.searchRange;
                        limit = cellW * cellW;
                     }

                     int bestDist = limit;
                     Building bestSprite = null;

                     // Pick the nearest usable building within the squared search range.
                     for (cellW = intConstants[2]; cellW < World.sprites.size(); ++cellW) {
                        Building sprite;
                        kindSlot = Math.abs((sprite = (Building) World.sprites.elementAt(cellW)).baseX - actor.posX);
                        int dy = Math.abs(sprite.baseY - actor.posY);
                        int dist = kindSlot * kindSlot + dy * dy;
                        if (!sprite.flipped && sprite.category.id == intConstants[40] && (Actor.countFreeSlots() > intConstants[16] || Actor.hasEntry(intConstants[40])) && (bestDist < 0 || dist < bestDist)) {
                           bestDist = dist;
                           bestSprite = sprite;
                        }
                     }

                     if (bestSprite == null) {
                        this.targetZone = (this.targetZone + intConstants[1]) % intConstants[41];
                        return;
                     }

                     Actor.moveTo(bestSprite.x, bestSprite.height);
                     Network.instance().pickUpItem(bestSprite.width);

                     for (cellW = intConstants[2]; cellW < intConstants[7] && !SyncGate.waitForItemPickup(); ++cellW) {
                        ;
                     }

                     bestSprite.flipped = intConstants[1] != 0;
                  } else {
                     travelTo(intConstants[39], this.targetZone, intConstants[5], intConstants[5]);
                  }

                  return;
               } else {
                  if (actor.event.kind == intConstants[16]) {
                     if (TileMap.animPhase == intConstants[42]) {
                        queueAction(intConstants[20], intConstants[1]);
                        prepareAction(intConstants[43]);
                        return;
                     }

                     travelTo(intConstants[42], intConstants[5], intConstants[5], intConstants[5]);
                     return;
                  }
                  break;
               }
            case 15:
               if (actor.event.kind == 0) {
                  if (TileMap.animPhase == intConstants[32]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[32], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (TileMap.animPhase != phase) {
                  super.travelTo(phase, intConstants[6], intConstants[5], intConstants[5]);
                  return;
               }

               World.openMenu(screen, intConstants[2], intConstants[2]);
               SyncGate.pause500Ms();
               CommandHandler.resetState();
               return;
            case 16:
               if (actor.levelTick >= intConstants[0] && (item = Actor.findInBag(spellTable[actor.anchor.kind])) != null) {
                  World.showMessage(stringBeforeUse);
                  Network.instance().useItem(item.price);
                  CommandHandler3.sleep(1000L);
               }

               if (actor.event.kind == 0) {
                  if (TileMap.animPhase == intConstants[32]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[5], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[32], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (actor.event.kind == intConstants[1]) {
                  if (TileMap.animPhase == intConstants[44]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[14], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[44], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }

               if (actor.event.kind == intConstants[16]) {
                  if (TileMap.animPhase == intConstants[45]) {
                     prepareAction(intConstants[5]);
                     queueAction(intConstants[46], intConstants[1]);
                     return;
                  }

                  travelTo(intConstants[45], intConstants[5], intConstants[5], intConstants[5]);
                  return;
               }
         }
      }

   }

   // Unpacks the boot string into ints, four chars per value.
   private static void initIntConstants() {
      if (opaqueZero != opaqueZero) {
         int unused = opaqueZero;
      }

      String text = stringBoot;
      int count = text.length() / 4;
      intConstants = new int[count];

      for (int i = 0; i < count; ++i) {
         intConstants[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }
}
