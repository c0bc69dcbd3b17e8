package game;

public final class PhaseWatcher extends Task {
   private static int guard;
   private static String displayName;
   private static String talkMessage;
   private static boolean entered;
   private static String constantData;
   private static int[] constants;
   private static boolean finished;
   private long lastTalkTime = 0L;
   private long lastResetTime;
   private long enterTime;
   private long lastApproachTime;
   private long lastNameTalkTime;

   private static void initStrings() {
	   if (guard != guard) 		  return;
      byte[] talkData = new byte[6];
      talkData[0] = -28;
      talkData[1] = ((byte)55);
      talkData[2] = -57;
      talkData[3] = 94;
      talkData[5] = 95;
      talkMessage = decode(talkData);
      displayName = decode(new byte[]{});
      constantData = decode(new byte[]{});
   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
	   if (guard != guard) 		  return "";
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] keyData = new byte[]{};
      byte[] key = keyData;

      for(int index = 0; index < length; ++index) {
         int indexMask = index * 13 & 255;
         int mixed = indexMask ^ data[index] & 255;
         int keyIndex = index * 7 + 3 & 15;
         int xored = mixed ^ key[keyIndex] & 255;
         int shifted = xored - (key[index & 15] & 255);
         out[index] = (byte)(shifted & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (out[index] & 255);
         checksum &= 65535;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(out, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Unpacks four characters of the table string into each int.
   private static void initConstants() {
	   if (guard != guard) {			  return;		  }
      String data = constantData;
      constants = new int[data.length() / 4];

      for(int index = 0; index < constants.length; ++index) {
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   @Override
   public final void tick() {

	   if (Task.isRunning()) {
         if (TileMap.animPhase != constants[1]) {
            setRunning(constants[2] != 0);
            return;
         }
      } else if (!entered && !finished) {
         if (TileMap.animPhase == constants[3]) {
            entered = constants[2] != 0;
            finished = constants[0] != 0;
            enterTime = System.currentTimeMillis();
            return;
         } else {
            if (TileMap.animPhase == SettingsScreen.primaryCount && TileMap.directionY == SettingsScreen.secondaryCount) {
               Actor target = World.findActor(constants[0]);
               if (Actor.getInstance().posX == target.posX && Actor.getInstance().posY == target.posY) {
                  for(int index = constants[0]; index < World.actors.size(); ++index) {
                     String[] names = Config.splitString(SettingsScreen.userName, ",");

                     for(int nameIndex = constants[0]; nameIndex < names.length; ++nameIndex) {
                        Actor character = (Actor)World.actors.elementAt(index);
                        if (names[nameIndex].equals(character.label) && System.currentTimeMillis() - this.lastNameTalkTime >= 5000L) {
                           World.focus(constants[0]);
                           World.openMenu(constants[0], constants[4], constants[0]);
                           Network.instance().sendShortStringB((short)constants[5], names[nameIndex]);
                           MainCanvas.clearInputFields();
                           this.lastNameTalkTime = System.currentTimeMillis();
                        }
                     }
                  }
               } else {
                  Actor.moveTo(target.posX, target.posY);
                  delay(1000L);
               }
               return;
            }

            if (TileMap.animPhase == constants[1] || TileMap.animPhase == constants[6] || TileMap.animPhase == constants[7]) {
               delay(1000L);
               Task.leaveMap();
               return;
            }

            travelTo(SettingsScreen.primaryCount, SettingsScreen.secondaryCount, constants[8], constants[8]);
            return;
         }
      } else if (entered && !finished) {
         if (TileMap.animPhase == constants[1]) {
            entered = constants[2] != 0;
            finished = constants[2] != 0;
            lastResetTime = System.currentTimeMillis();
            return;
         } else if (TileMap.animPhase == constants[3]) {
            Actor target = World.findActor(constants[0]);
            if (Actor.getInstance().posX == target.posX && Actor.getInstance().posY == target.posY) {
               if (System.currentTimeMillis() - this.lastTalkTime >= 3000L) {
                  World.focus(constants[0]);
                  World.openMenu(constants[0], constants[2], constants[0]);
                  Network.instance().sendShortStringB((short)constants[9], talkMessage);
                  MainCanvas.clearInputFields();
                  delay(3000L);
                  this.lastTalkTime = System.currentTimeMillis();
               }
               return;
            }

            Actor.moveTo(target.posX, target.posY);
            delay(1000L);
            this.lastTalkTime = System.currentTimeMillis();
            return;
         } else if (System.currentTimeMillis() - this.enterTime > 30000L) {
            entered = constants[0] != 0;
            finished = constants[0] != 0;
            return;
         }
      } else if (entered && finished) {
         if (TileMap.animPhase != constants[1]) {
            entered = constants[0] != 0;
            finished = constants[0] != 0;
            lastResetTime = System.currentTimeMillis();
            delay(2000L);
            return;
         }

         if (System.currentTimeMillis() - lastResetTime < 59000L) {
            return;
         }

         Actor target = null;

         for(int index = constants[0]; index < World.actors.size(); ++index) {
            String[] names = Config.splitString(SettingsScreen.userName, ",");

            for(int nameIndex = constants[0]; nameIndex < names.length; ++nameIndex) {
               Actor character;
               if ((character = (Actor)World.actors.elementAt(index)).label.equals(names[nameIndex])) {
                  target = character;
                  break;
               }
            }
         }

         if (target == null) {
            int nowSeconds = (int)(System.currentTimeMillis() / 1000L);
            if (World.activeEffect().delay - (nowSeconds - World.activeEffect().x) <= 0) {
               entered = constants[0] != 0;
               finished = constants[0] != 0;
               lastResetTime = System.currentTimeMillis();
               delay(2000L);
            }
            return;
         }

         if (Task.current != null && target.energy > 0) {
            Unit3 settings = Task.current;
            Actor self = Actor.getInstance();
            if (settings.type.actionKind == constants[10]) {
               Network.instance().selectSkill(settings.type.typeId);
               Network.instance().castUntargetedSkill();
            } else {
               if ((settings.type.actionKind == constants[2] || settings.type.actionKind == constants[4]) && (FixedTrig.abs(self.posX - target.posX) > settings.defense + constants[11] || FixedTrig.abs(self.posY - target.posY) > settings.hp + constants[11]) && System.currentTimeMillis() - this.lastApproachTime > 1500L) {
                  Task.approach(target);
                  this.lastApproachTime = System.currentTimeMillis();
               }

               Task.creatureList.removeAllElements();
               Task.actorList.removeAllElements();
               Task.actorList.addElement(target);
               Network.instance().selectSkill(settings.type.typeId);
               Network.instance().sendItemLists(Task.creatureList, Task.actorList, constants[10]);
            }

            if (System.currentTimeMillis() - settings.flashStart >= settings.flashDuration + 50L) {
               settings.flashStart = System.currentTimeMillis();
               settings.flashing = constants[2] != 0;
               if (!CommandHandler.gridLocked) {
                  self.init(World.skillEffects[settings.type.typeId], constants[0]);
               }
            }

            lastAttackTime = System.currentTimeMillis();
         }
      }

   }

   static {
      initStrings();
      initConstants();
      entered = constants[0] != 0;
      finished = constants[0] != 0;
   }

   public final void resetState() {
      super.clear();
      entered = constants[0] != 0;
      finished = constants[0] != 0;
   }

   @Override
   public final String toString() {
      return displayName;
   }
}
