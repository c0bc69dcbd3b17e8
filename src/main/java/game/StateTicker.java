package game;

public final class StateTicker extends Task {
   private static int guard;
   private static String refreshMessage;
   private static String talkMessage;
   private static boolean entered;
   private static String displayName;
   private static String constantData;
   private static int[] constants;
   private static boolean finished;
   public boolean checked;
   public boolean active;
   private long lastTalkTime = 0L;
   private long lastStateTime;
   private int pendingAmount;
   private long lastRefresh;

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if (guard != guard) {
    	  return "";
      }

      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = new byte[] {(byte)12, (byte)28, (byte)78, (byte)28, (byte)45, (byte)-31, (byte)-96, (byte)-103, (byte)-41, (byte)-93, (byte)-4, (byte)0, (byte)-49, (byte)4, (byte)-33, (byte)-100};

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

   public final void resetState() {
      super.clear();
      entered = constants[0] != 0;
      finished = constants[0] != 0;
      pendingAmount = constants[1];
      active = constants[0] != 0;
      checked = constants[0] != 0;
      lastRefresh = System.currentTimeMillis();
   }

   static {
      initStrings();
      initConstants();
      entered = constants[0] != 0;
      finished = constants[0] != 0;
   }

   @Override
   public final String toString() {
      return displayName;
   }

   // Unpacks four characters of the table string into each int.
   private static void initConstants() {
      if (guard != guard) {
    	  return;
      }
      String data = constantData;
      constants = new int[data.length() / 4];

      for(int index = 0; index < constants.length; ++index) {
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   private static void initStrings() {
      if (guard != guard) {
    	  return;
      }
      refreshMessage = decode(new byte[]{});
      byte[] talkData = new byte[6];
      talkData[0] = 33;
      talkData[1] = ((byte) (-67 & 255));
      talkData[2] = 120;
      talkData[3] = ((byte) (-68 & 255));
      talkData[5] = 95;
      talkMessage = decode(talkData);
      displayName = decode(new byte[]{});
      constantData = decode(new byte[]{});
   }

   @Override
   public final void tick() {

      if (Task.isRunning()) {
         if (TileMap.animPhase != constants[2]) {
            setRunning(constants[3] != 0);
            return;
         }

         if (OptionsStore.autoResume && this.active) {
            this.active = constants[0] != 0;
            entered = constants[0] != 0;
            finished = constants[0] != 0;
            MainCanvas.levelSelect.timerActive = constants[3] != 0;
            MainCanvas.levelSelect.timerDeadline = System.currentTimeMillis();
            NetworkConnection.getInstance().reset();
            MainCanvas.instance.resumeGame();
            return;
         }
      } else {
         if (System.currentTimeMillis() - this.lastRefresh >= 30000L) {
            CommandHandler.sendTimedMessage(refreshMessage);
            this.lastRefresh = System.currentTimeMillis();
         }

         CommandHandler.instance.sendPeriodicReport();
         if (!entered && !finished) {
            if (TileMap.animPhase == constants[4]) {
               entered = constants[3] != 0;
               finished = constants[0] != 0;
               lastStateTime = System.currentTimeMillis();
               return;
            }

            if (TileMap.animPhase != SettingsScreen.primaryCount || TileMap.directionY != SettingsScreen.secondaryCount) {
               if (TileMap.animPhase != constants[2] && TileMap.animPhase != constants[5] && TileMap.animPhase != constants[6]) {
                  travelTo(SettingsScreen.primaryCount, SettingsScreen.secondaryCount, constants[1], constants[1]);
                  return;
               }

               delay(1000L);
               Task.leaveMap();
               return;
            }

            if (!checked) {
               World.openMenu(constants[7], constants[3], constants[0]);
               if (SyncGate.waitFor5s()) {
                  checked = constants[3] != 0;
                  delay(1000L);
               }
            }

            if (this.pendingAmount > 0) {
               Network.instance().sendIntAA(this.pendingAmount);
               this.pendingAmount = constants[1];
               return;
            }
         } else if (entered && !finished) {
            if (TileMap.animPhase == constants[2]) {
               entered = constants[3] != 0;
               finished = constants[3] != 0;
               return;
            }

            if (TileMap.animPhase == constants[4]) {
               Actor target = World.findActor(constants[0]);
               if (Actor.getInstance().posX == target.posX && Actor.getInstance().posY == target.posY) {
                  if (System.currentTimeMillis() - this.lastTalkTime >= 2000L) {
                     World.focus(constants[0]);
                     World.openMenu(constants[0], constants[3], constants[0]);
                     Network.instance().sendShortStringB((short)constants[8], talkMessage);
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
            }

            if (System.currentTimeMillis() - this.lastStateTime > 30000L) {
               entered = constants[0] != 0;
               finished = constants[0] != 0;
               return;
            }
         } else if (entered && finished && TileMap.animPhase != constants[2]) {
            entered = constants[0] != 0;
            finished = constants[0] != 0;
            delay(1000L);
         }
      }

   }
}
