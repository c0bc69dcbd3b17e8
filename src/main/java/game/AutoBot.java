package game;

public final class AutoBot extends Task {
   private static String defaultNameText;
   private static String stageTwoLog;
   private static boolean paused;
   private static String sepProgress;
   private static String stageTwoStatus;
   private static String cmdTen;
   private static String idleLabel;
   private static String sepStage;
   private static String labelEight;
   private static String cmdFour;
   private static Unit2 target;
   private static String statusTenProgress;
   private static String waitingStatus;
   private static String cmdOne;
   private static int maxX;
   private static int guard;
   private static String tokenNine;
   private static String defaultName;
   private static String tokenFour;
   private static String sepAfterTier;
   private static String secondaryItemName;
   private static String stageInitLog;
   private static String sepLevels;
   private static String errEmptyList;
   private static String statusTwoProgress;
   private static int totalCount;
   private static boolean failed;
   private static String cmdNine;
   private static String cancelPrefix;
   private static String statusRepeat;
   private static String labelTwo;
   private static String markerLevel;
   private static String msgSkip;
   private static String errNoItemList;
   private static Unit2 currentTarget;
   private static String repeatLog;
   private static String tokenTwo;
   private static String logStart;
   private static String labelFour;
   private static String optionDone;
   private static String cmdThree;
   private static String msgWait;
   private static String prefix;
   private static String statusStart;
   private static String logFetchTarget;
   private static String logPendingTarget;
   private static String sepPendingTarget;
   private static String logAttack;
   private static boolean stopped;
   private static String labelThree;
   private static int pickCount;
   private static String errBadLine;
   private static String stageInitStatus;
   private static String logNineStats;
   private static String restartPrefix;
   private static String markerTwo;
   private static String cmdReset;
   private static boolean waiting;
   private static String levelValueMarker;
   private static Item2 pendingTarget;
   private static String labelTen;
   private static String errCannotBuy;
   private static String errNoCost;
   private static String logItemSwap;
   private static String logIdStart;
   private static int count;
   private static String sepEnd;
   private static String messageModeTwo;
   private static String labelSuffix;
   private static String logAttackHit;
   private static String sepTen;
   private static String cmdTwo;
   private static String logAttackFind;
   private static String logInputPrefix;
   private static String markerNine;
   private static String logCommand;
   private static String markerNineValue;
   private static String tokenBasic;
   private static String msgLostTarget;
   private static int levelX;
   private static String sepSlot;
   private static String numberText;
   private static String statusNineProgress;
   private static String sepMid;
   private static String statusTwoSuffix;
   private static int mode;
   private static String tokenStart;
   private static String markerTen;
   private static int levelY;
   private static String logFound;
   private static String logLoad;
   private static String sepAfterId;
   private static String cmdEight;
   private static int[] numbers;
   private static String tokenTen;
   private static int maxY;
   private static Item2 pendingItem;
   private static String logPendingItem;
   private static String labelNine;
   private static String logLevelLine;
   private static String errUnknownItemState;
   private static String sepAfterName;
   private long lastActionTime;
   private static String labelOne;
   private static String checkedPrefix;
   private static String sepNine;
   private static String logTargetInfo;
   private static String prefixText;
   private static String errUnknownTargetState;
   private static String messageModeTen;

   static {
      initStrings();
      initNumbers();
      levelX = numbers[1];
      levelY = numbers[1];
      mode = numbers[0];
      count = numbers[5];
      pickCount = numbers[5];
      maxX = numbers[5];
      maxY = numbers[5];
      failed = numbers[1] != 0;
      paused = numbers[1] != 0;
      stopped = numbers[1] != 0;
      waiting = numbers[1] != 0;
      prefix = prefixText;
      defaultName = defaultNameText;
   }

   // Unpacks four chars of the encoded text into each int.
   private static void initNumbers()
   {
      if (guard != guard) {
         int value = guard;
      }

      String text = numberText;
      int size = text.length() / 4;
      int[] values = new int[size];

      for(int i = 0; i < size; ++i) {
         values[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

      numbers = values;
   }

   // The last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data)
   {
      if (guard != guard) {
         int value = guard;
      }

      int hash = data.length - 2;
      byte[] dec = new byte[hash];
      byte[] xorKey = {};

      for(int i = 0; i < hash; ++i) {
         dec[i] = (byte)(((data[i] & 0xff) ^ (i * 13 & 0xff) ^ (xorKey[(i * 7 + 3) & 0xf] & 0xff)) - (xorKey[i & 0xf] & 0xff) & 0xff);
      }

      int c = 0;

      int i;
      for(i = 0; i < hash; ++i) {
         c = c * 31 + (dec[i] & 0xff) & 0xffff;
      }

      i = ((data[hash] & 0xff) << 8) | (data[hash + 1] & 0xff);
      if (c != i) return "";

      try {
         return new String(dec, 0, hash, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static Item2[] getItemArray(int tier, int variant)
   {

      Item2[] items = null;
      switch(tier) {
      case 0:
         if (variant == numbers[6]) {
            items = World.stockKind0A;
         } else {
            items = World.stockKind0B;
         }
         break;
      case 1:
         items = World.stockKind1;
         break;
      case 2:
         if (variant == numbers[6]) {
            items = World.stockKind2A;
         } else {
            items = World.stockKind2B;
         }
         break;
      case 3:
         items = World.stockKind3;
         break;
      case 4:
         if (variant == numbers[6]) {
            items = World.stockKind4A;
         } else {
            items = World.stockKind4B;
         }
         break;
      case 5:
         items = World.stockKind5;
         break;
      case 6:
         if (variant == numbers[6]) {
            items = World.stockKind6A;
         } else {
            items = World.stockKind6B;
         }
         break;
      case 7:
         items = World.stockKind7;
         break;
      case 8:
         if (variant == numbers[6]) {
            items = World.stockKind8A;
         } else {
            items = World.stockKind8B;
         }
         break;
      case 9:
         items = World.stockKind9;
      }

      return items;
   }

   public static void pickUpNearby()
   {

      for(int i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
         Item2 item;
         if ((item = Actor.getInstance().slots[i]) != null && item.category.tier < numbers[11] && item.pending >= numbers[12]) {
            Network.instance().useItem(item.price);
         }
      }

   }

   public void moveItem(Item2 item, int threshold)
   {

      int materialCount = numbers[1];
      int goldCost = numbers[1];
      if (item.isCheap()) {
         materialCount = World.widthA[item.pending] / numbers[3];
         goldCost = World.heightA[item.pending];
      } else if (item.isRare()) {
         materialCount = World.widthB[item.pending] / numbers[3];
         goldCost = World.heightB[item.pending];
      } else if (item.isTypeOne()) {
         materialCount = World.widthC[item.pending] / numbers[3];
         goldCost = World.heightC[item.pending];
      }

      if (materialCount << numbers[6] <= Actor.sumWeights() && goldCost << numbers[6] <= Actor.getInstance().gold && item.pending < threshold) {
         if (TileMap.animPhase != numbers[22]) {
            if (!TileMap.isNavKey(TileMap.animPhase) && Actor.getInstance().combo < numbers[23]) {
               Task.cancelAction();
            }

            travelTo(numbers[22], numbers[0], numbers[5], numbers[5]);
            return;
         }

         int startStage = item.pending;
         World.setScreen(numbers[9]);
         World.getMenu().select(numbers[11]);
         World.draggedItem = item;

         for(int round = numbers[1]; round <= 0 && item.pending == startStage; ++round) {
            World.buffer = new Item2[numbers[24]];
            int filled = numbers[1];
            int collected = numbers[1];

            for(int i = numbers[1]; i < Actor.getInstance().slots.length && collected < materialCount; ++i) {
               Item2 slotItem = Actor.getInstance().slots[i];
               if (item.pending == numbers[9] && SettingsScreen.altOptionFourSelected) {
                  if (Actor.findItemIndexByType(numbers[25]) < 0) {
                     if (Actor.getInstance().spinIndex >= numbers[11]) {
                        Network.instance().buyItem(numbers[16], numbers[22], numbers[6]);
                        SyncGate.waitForPurchase();
                     } else {
                        World.showMessage(errCannotBuy);
                     }
                  } else {
                     World.buffer[numbers[8]] = findItemById(numbers[25]);
                  }
               }

               if (item.pending == numbers[10] && SettingsScreen.altOptionOneSelected) {
                  if (Actor.findItemIndexByType(numbers[25]) < 0) {
                     if (Actor.getInstance().spinIndex >= numbers[11]) {
                        Network.instance().buyItem(numbers[16], numbers[22], numbers[6]);
                        SyncGate.waitForPurchase();
                     } else {
                        World.showMessage(errCannotBuy);
                     }
                  } else {
                     World.buffer[numbers[9]] = findItemById(numbers[25]);
                  }
               }

               if (slotItem != null && slotItem.category.tier == numbers[7] && slotItem.category.id <= numbers[9]) {
                  Actor.getInstance().slots[i] = null;
                  World.buffer[filled++] = slotItem;
                  collected += World.widthA[slotItem.category.id];
               }
            }

            do {
               try {
                  Thread.sleep(1500L);
               } catch (InterruptedException e) {
               }

               Network.instance().upgradeItem(item, World.buffer);
               Network.instance().sendStringK(Actor.getInstance().label);
               SyncGate.pause2sB();
            } while(World.buffer[numbers[1]] != null);
         }

         World.draggedItem = null;
      } else {
         RecordSpec record;
         int costMap = SettingsScreen.tertiaryCount > 0 ? SettingsScreen.tertiaryCount : ((record = Actor.findMarkerById(numbers[1])) != null ? record.maxValue : numbers[5]);
         short costMapId = (short)costMap;
         if (costMap <= 0) {
            World.showMessage(errNoCost);
            stopped = numbers[6] != 0;
            return;
         }

         if (TileMap.animPhase == costMapId) {
            Actor.baseLevel = numbers[2];
            Actor.autoPlay = numbers[1] != 0;
            Actor.spotId = numbers[1] != 0;
            Actor.spotX = numbers[1] != 0;
            Actor.spotY = numbers[1] != 0;
            prepareAction(numbers[0]);
            this.queueAction(numbers[5], numbers[6]);
            return;
         }

         travelTo(costMapId, SettingsScreen.quaternaryCount, numbers[5], numbers[5]);
         Actor.edgeFlag = numbers[6] != 0;
      }

   }

   public static boolean parseServerLine(String line)
   {

      if (line.equals(defaultName)) {
         waiting = numbers[6] != 0;
         return numbers[6] != 0;
      } else {
         if (line.startsWith(prefix)) {
            if (mode >= numbers[4] && mode != numbers[9]) {
               if (mode == numbers[4]) {
                  Network.instance().sendStringK(Actor.getInstance().label);
                  SyncGate.pause2sB();

                  Item2 item;
                  for(int i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
                     if ((item = Actor.getInstance().slots[i]) != null && item.pending == numbers[18] && (Actor.getInstance().slots[i].category.id == numbers[19] || Actor.getInstance().slots[i].category.id == numbers[20])) {
                        Network.instance().sendPiece(item);
                        SyncGate.pause2sB();
                        Network.instance().sendStringK(Actor.getInstance().label);
                        SyncGate.pause2sB();
                        break;
                     }
                  }

                  paused = numbers[6] != 0;
               } else {
                  paused = numbers[6] != 0;
               }
            } else {
               maxX = maxY;
            }
         }

         line.startsWith(checkedPrefix);
         if (line.indexOf(markerNine) != numbers[5] && mode == numbers[9]) {
            line = line.substring(line.indexOf(markerNineValue) + numbers[4], line.indexOf(numbers[13]));
            World.showMessage(new StringBuilder(statusNineProgress).append(line).append(sepProgress).append(maxY).toString());

            try {
               maxX = Integer.parseInt(line);
            } catch (NumberFormatException e) {
            }
         }

         if (line.indexOf(markerTen) != numbers[5] && mode == numbers[10]) {
            line = line.substring(line.indexOf(markerTen) + numbers[10], line.indexOf(numbers[13]));
            World.showMessage(new StringBuilder(statusTenProgress).append(line).append(sepProgress).append(maxY).toString());

            try {
               maxX = Integer.parseInt(line);
            } catch (NumberFormatException e) {
            }

            if (maxX < maxY) {
               NetworkConnection.instance.disconnect();
               ImageDecoder.getInstance().refresh();
            }
         }

         if (line.indexOf(markerTwo) != numbers[5] && mode == numbers[2]) {
            line = line.substring(line.indexOf(markerTwo) + numbers[12], line.indexOf(numbers[13]));
            World.showMessage(new StringBuilder(statusTwoProgress).append(line).append(sepProgress).append(maxY).append(statusTwoSuffix).toString());

            try {
               maxX = Integer.parseInt(line);
            } catch (NumberFormatException e) {
            }

            if (maxX < maxY) {
               NetworkConnection.instance.disconnect();
               ImageDecoder.getInstance().refresh();
            }
         }

         if (line.indexOf(markerLevel) != numbers[5] && mode < numbers[4]) {
            System.out.println(logLevelLine);
            String value = line.substring(line.indexOf(levelValueMarker) + numbers[11], line.indexOf(numbers[13]));

            try {
               levelX = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
         }

         return numbers[6] != 0;
      }
   }

   public static void handleInput(String input)
   {

      System.out.println(logInputPrefix.concat(String.valueOf(input)));
      if (mode >= 0) {
         System.out.println("");
         if (input.startsWith("-") || input.startsWith(cancelPrefix)) {
            System.out.println("");
            currentTarget = null;
            paused = numbers[1] != 0;
            mode = numbers[5];
            SyncGate.releaseAll();
         }

         if (input.startsWith(restartPrefix) && mode == numbers[2]) {
            mode = numbers[0];
            return;
         }
      } else {
         if (input.startsWith(restartPrefix)) {
            mode = numbers[0];
            SyncGate.releaseAll();
            return;
         }

         if (mode == numbers[0]) {
            System.out.println("");
            if (input.startsWith(cmdReset)) {
               System.out.println("");
               currentTarget = null;
               mode = numbers[5];
               SyncGate.releaseAll();
               return;
            }
         }

         System.out.println("");
         paused = numbers[1] != 0;
         String[] lines = Config.splitString(input, "\n");
         System.out.println(new StringBuilder(logCommand).append(lines[numbers[1]]).toString());
         int i;
         if (lines[numbers[1]].equals(cmdOne)) {
            Actor.spotId = numbers[6] != 0;
            Actor.spotX = numbers[1] != 0;
            Actor.spotY = numbers[1] != 0;

            for(i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
               Item2 item;
               if ((item = Actor.getInstance().slots[i]) != null && item.category.tier == numbers[7] && item.category.id <= numbers[3]) {
                  Network.instance().sendLevelUp(item.price, numbers[6]);
               }
            }

            mode = numbers[6];
         } else if (lines[numbers[1]].equals(cmdEight) && !SettingsScreen.optionFourSelected) {
            Actor.spotId = numbers[6] != 0;
            Actor.spotX = numbers[6] != 0;
            Actor.spotY = numbers[1] != 0;

            for(i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
               Item2 item;
               if ((item = Actor.getInstance().slots[i]) != null && item.category.tier == numbers[7] && item.category.id <= numbers[3]) {
                  Network.instance().sendLevelUp(item.price, numbers[6]);
               }
            }

            mode = numbers[8];
         } else if (lines[numbers[1]].equals(cmdThree) && !SettingsScreen.optionOneSelected) {
            Actor.spotId = numbers[6] != 0;
            Actor.spotX = numbers[1] != 0;
            Actor.spotY = numbers[6] != 0;

            for(i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
               Item2 item;
               if ((item = Actor.getInstance().slots[i]) != null && item.category.tier == numbers[7] && item.category.id <= numbers[3]) {
                  Network.instance().sendLevelUp(item.price, numbers[6]);
               }
            }

            mode = numbers[3];
         } else if (lines[numbers[1]].equals(cmdFour) && !SettingsScreen.optionFiveSelected) {
            for(i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
               Item2 item;
               if ((item = Actor.getInstance().slots[i]) != null && item.category.tier == numbers[7] && item.category.id <= numbers[3]) {
                  Network.instance().sendLevelUp(item.price, numbers[6]);
               }
            }

            mode = numbers[4];
         } else if (lines[numbers[1]].equals(cmdTwo) && !SettingsScreen.optionTwoSelected) {
            String[] names = Config.splitString(SettingsScreen.userName, ",");

            for(i = numbers[1]; i < names.length; ++i) {
               CommandHandler.sendMessage(names[i], messageModeTwo);
            }

            for(i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
               Item2 item;
               if ((item = Actor.getInstance().slots[i]) != null && item.category.tier == numbers[7] && item.category.id <= numbers[3]) {
                  Network.instance().sendLevelUp(item.price, numbers[6]);
               }
            }

            mode = numbers[2];
         } else if (lines[numbers[1]].equals(cmdNine) && !SettingsScreen.optionZeroSelected) {
            Actor.spotId = numbers[6] != 0;
            Actor.spotX = numbers[6] != 0;
            Actor.spotY = numbers[6] != 0;

            for(i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
               Item2 item;
               if ((item = Actor.getInstance().slots[i]) != null && item.category.tier == numbers[7] && item.category.id <= numbers[3]) {
                  Network.instance().sendLevelUp(item.price, numbers[6]);
               }
            }

            mode = numbers[9];
         } else if (lines[numbers[1]].equals(cmdTen) && !SettingsScreen.optionSevenSelected) {
            String[] names = Config.splitString(SettingsScreen.userName, ",");

            for(i = numbers[1]; i < names.length; ++i) {
               CommandHandler.sendMessage(names[i], messageModeTen);
            }

            for(i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
               Item2 item;
               if ((item = Actor.getInstance().slots[i]) != null && item.category.tier == numbers[7] && item.category.id <= numbers[3]) {
                  Network.instance().sendLevelUp(item.price, numbers[6]);
               }
            }

            mode = numbers[10];
         } else {
            mode = numbers[1];
         }

         if (mode != 0) {
            parse: {
               if (mode < numbers[4]) {
                  if (lines.length > numbers[6] && lines.length > numbers[8] && lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenBasic)) {
                     Actor.edgeFlag = numbers[1] != 0;

                     try {
                        String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                        String rangeText;
                        int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[12]).trim()).indexOf(numbers[13]);
                        String minText = rangeText.substring(numbers[1], separatorIndex);
                        String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));
                        levelX = maxX = Integer.parseInt(minText);
                        levelY = maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logLoad).append(itemName).append(sepStage).append(Actor.getInstance().gender).toString());
                        if ((currentTarget = UnitRegistry.findByName(itemName, (byte)Actor.getInstance().gender)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logIdStart).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        World.showMessage(errBadLine);
                        stopped = numbers[6] != 0;
                     }
                  } else {
                     World.showMessage(errBadLine);
                     stopped = numbers[6] != 0;
                  }
               } else if (mode == numbers[4]) {
                  if (lines.length > numbers[6] && lines.length > numbers[8] && lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenFour)) {
                     Actor.edgeFlag = numbers[6] != 0;
                     Actor.baseLevel = numbers[4];

                     try {
                        String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                        String rangeText;
                        int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[15]).trim()).indexOf(numbers[13]);
                        String minText = rangeText.substring(numbers[1], separatorIndex);
                        String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));
                        levelX = maxX = Integer.parseInt(minText);
                        levelY = maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logFound).append(itemName).append(sepStage).append(Actor.getInstance().gender).toString());
                        if ((currentTarget = UnitRegistry.findByName(itemName, (byte)Actor.getInstance().gender)) == null) {
                           throw new Exception();
                        }

                        if ((target = UnitRegistry.findByName(secondaryItemName, (byte)Actor.getInstance().gender)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logTargetInfo).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        World.showMessage(errBadLine);
                        stopped = numbers[6] != 0;
                     }
                  } else {
                     World.showMessage(errBadLine);
                     stopped = numbers[6] != 0;
                  }
               } else if (mode == numbers[2]) {
                  Actor.edgeFlag = numbers[1] != 0;
                  if (lines.length > numbers[6] && lines.length > numbers[8] && lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenTwo)) {
                     try {
                        String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                        String rangeText;
                        int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[16]).trim()).indexOf(numbers[13]);
                        String minText = rangeText.substring(numbers[1], separatorIndex);
                        String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));
                        maxX = Integer.parseInt(minText);
                        maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logFound).append(itemName).append(sepStage).append(Actor.getInstance().gender).toString());
                        if ((currentTarget = UnitRegistry.findByName(itemName, (byte)Actor.getInstance().gender)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logTargetInfo).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                           break parse;
                        }

                        CommandHandler.assistant.onStart();
                        break parse;
                     } catch (Exception e) {
                     }
                  }

                  World.showMessage(errBadLine);
                  stopped = numbers[6] != 0;
               } else if (mode == numbers[9]) {
                  if (lines.length > numbers[6] && lines.length > numbers[8] && lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenNine)) {
                     Actor.edgeFlag = numbers[1] != 0;

                     try {
                        String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                        String rangeText;
                        int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[9]).trim()).indexOf(numbers[13]);
                        String minText = rangeText.substring(numbers[1], separatorIndex);
                        String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));
                        levelX = maxX = Integer.parseInt(minText);
                        levelY = maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logFound).append(itemName).append(sepStage).append(Actor.getInstance().gender).toString());
                        if ((currentTarget = UnitRegistry.findByName(itemName, (byte)Actor.getInstance().gender)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logNineStats).append(levelX).append(sepLevels).append(levelY).append(logTargetInfo).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        World.showMessage(errBadLine);
                        stopped = numbers[6] != 0;
                     }
                  } else {
                     World.showMessage(errBadLine);
                     stopped = numbers[6] != 0;
                  }
               } else if (mode == numbers[10]) {
                  if (lines.length > numbers[6] && lines.length > numbers[8] && lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenTen)) {
                     Actor.edgeFlag = numbers[1] != 0;

                     try {
                        String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                        String rangeText;
                        int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[17]).trim()).indexOf(numbers[13]);
                        String minText = rangeText.substring(numbers[1], separatorIndex);
                        String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));
                        levelX = maxX = Integer.parseInt(minText);
                        levelY = maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logFound).append(itemName).append(sepStage).append(Actor.getInstance().gender).toString());
                        if ((currentTarget = UnitRegistry.findByName(itemName, (byte)Actor.getInstance().gender)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logTargetInfo).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        World.showMessage(errBadLine);
                        stopped = numbers[6] != 0;
                     }
                  } else {
                     World.showMessage(errBadLine);
                     stopped = numbers[6] != 0;
                  }
               }
            }

            if (currentTarget != null && currentTarget.subtype > Actor.getInstance().levelTick) {
               mode = numbers[1];
            }
         }

         SyncGate.releaseAll();
      }

   }

   private boolean attackTarget()
   {

      if (currentTarget.subtype >= numbers[21]) {
         return numbers[6] != 0;
      } else if (!TileMap.isSpecialKey(TileMap.animPhase)) {
         travelTo(SettingsScreen.primaryCount, numbers[0], numbers[5], numbers[5]);
         return numbers[1] != 0;
      } else {
         System.out.println(new StringBuilder(logAttack).append(currentTarget.name).toString());
         Item2[] items = getItemArray(currentTarget.tier, Actor.getInstance().gender);
         if (currentTarget.tier == numbers[6]) {
            World.openMenu(numbers[1], numbers[1], numbers[1]);
         } else if (currentTarget.tier == numbers[18]) {
            World.openMenu(numbers[6], numbers[1], numbers[4]);
         } else if (currentTarget.tier == numbers[9]) {
            World.openMenu(numbers[6], numbers[1], numbers[3]);
         } else if (currentTarget.tier == numbers[4]) {
            World.openMenu(numbers[6], numbers[1], numbers[8]);
         } else if (currentTarget.tier == numbers[8]) {
            World.openMenu(numbers[6], numbers[1], numbers[6]);
         } else if (currentTarget.tier == 0) {
            World.openMenu(numbers[6], numbers[1], numbers[1]);
         } else if (currentTarget.tier == numbers[17]) {
            World.openMenu(numbers[8], numbers[1], numbers[3]);
         } else if (currentTarget.tier == numbers[10]) {
            World.openMenu(numbers[8], numbers[1], numbers[8]);
         } else if (currentTarget.tier == numbers[2]) {
            World.openMenu(numbers[8], numbers[1], numbers[6]);
         } else if (currentTarget.tier == numbers[3]) {
            World.openMenu(numbers[8], numbers[1], numbers[1]);
         }

         if (items == null) {
            SyncGate.waitForShopStock();
            items = getItemArray(currentTarget.tier, Actor.getInstance().gender);
         }

         int i;
         if (items != null) {
            Item2 match = null;

            for(i = numbers[1]; i < items.length; ++i) {
               if (items[i].category.id == currentTarget.id) {
                  match = items[i];
                  break;
               }
            }

            if (match != null) {
               Network.instance().buyItem(match.status, match.price, numbers[6]);
               SyncGate.waitForPurchase();
            }
         } else {
            System.out.println(new StringBuilder(errNoItemList).append(currentTarget.tier).toString());
         }

         return numbers[1] != 0;
      }
   }

   private boolean tryPickUp()
   {

      if (!TileMap.isSpecialKey(TileMap.animPhase)) {
         travelTo(SettingsScreen.primaryCount, numbers[0], numbers[5], numbers[5]);
         return numbers[1] != 0;
      } else {
         System.out.println(new StringBuilder(logFetchTarget).append(target.name).toString());
         Item2[] items = getItemArray(target.tier, Actor.getInstance().gender);
         if (target.tier == numbers[18]) {
            World.openMenu(numbers[6], numbers[1], numbers[4]);
         }

         if (items == null) {
            SyncGate.waitForShopStock();
            items = getItemArray(target.tier, Actor.getInstance().gender);
         }

         if (items != null) {
            Item2 match = null;

            int i;
            for(i = numbers[1]; i < items.length; ++i) {
               if (items[i].category.id == target.id) {
                  match = items[i];
                  break;
               }
            }

            if (match != null) {
               Network.instance().buyItem(match.status, match.price, numbers[6]);
               SyncGate.waitForPurchase();
            }
         } else {
            System.out.println(new StringBuilder(errNoItemList).append(target.tier).toString());
         }

         return numbers[1] != 0;
      }
   }

   @Override
   public final void clear()
   {

      super.clear();
      mode = numbers[0];
      count = numbers[1];
      pickCount = numbers[1];
      pendingItem = null;
      pendingTarget = null;
      paused = numbers[1] != 0;
      stopped = numbers[1] != 0;
      waiting = numbers[1] != 0;
   }

   @Override
   public final String toString()
   {

      if (mode == numbers[6]) {
         return new StringBuilder(labelOne).append(levelX).append("/").append(levelY).append(sepMid).append(totalCount).append(labelSuffix).toString();
      } else if (mode == numbers[8]) {
         return new StringBuilder(labelEight).append(levelX).append("/").append(levelY).append(sepMid).append(totalCount).append(labelSuffix).toString();
      } else if (mode == numbers[3]) {
         return new StringBuilder(labelThree).append(levelX).append("/").append(levelY).append(sepMid).append(totalCount).append(labelSuffix).toString();
      } else if (mode == numbers[4]) {
         return new StringBuilder(labelFour).append(levelX).append("/").append(levelY).append(sepMid).append(totalCount).append(labelSuffix).toString();
      } else if (mode == numbers[2]) {
         return new StringBuilder(labelTwo).append(totalCount).append(labelSuffix).toString();
      } else if (mode == numbers[9]) {
         return new StringBuilder(labelNine).append(levelY).append(sepNine).append(totalCount).append(labelSuffix).toString();
      } else {
         return mode == numbers[10] ? new StringBuilder(labelTen).append(maxX).append("/").append(levelY).append(sepTen).append(totalCount).append(labelSuffix).toString() : idleLabel;
      }
   }

   public static Item2 findItemById(int id)
   {

      for(int i = numbers[1]; i < Actor.getInstance().slots.length; ++i) {
         Item2 item;
         if ((item = Actor.getInstance().slots[i]) != null && item.category.tier == numbers[27] && item.category.id == id) {
            return item;
         }
      }

      return null;
   }

   @Override
   public final void tick()
   {

      if (Task.isRunning()) {
         Task.setRunning(numbers[1] != 0);
      } else if (waiting) {
         World.showMessage(waitingStatus);
         if (previousTask != null && !(previousTask instanceof AutoBot)) {
            try {
               Thread.sleep(5000L);
            } catch (InterruptedException e) {
            }

            CommandHandler.popState();
         } else {
            CommandHandler.resetState();
         }
      } else if (mode > 0 && !paused && !stopped) {
         if (mode < numbers[4]) {
            if (Actor.getInstance().equipped[currentTarget.tier] != null && Actor.getInstance().equipped[currentTarget.tier].category.id == currentTarget.id) {
               RecordSpec record;
               int costMap = SettingsScreen.tertiaryCount > 0 ? SettingsScreen.tertiaryCount : ((record = Actor.findMarkerById(numbers[1])) != null ? record.maxValue : numbers[5]);
               short costMapId = (short)costMap;
               if (costMap <= 0) {
                  World.showMessage(errNoCost);
                  stopped = numbers[6] != 0;
                  return;
               }

               if (TileMap.animPhase != costMapId) {
                  travelTo(costMapId, SettingsScreen.quaternaryCount, numbers[5], numbers[5]);
                  return;
               }

               if (maxX < maxY) {
                  this.queueAction(numbers[5], mode == numbers[8] ? numbers[3] : (mode == numbers[3] ? numbers[2] : numbers[6]));
                  this.prepareAction(numbers[5]);
                  return;
               }

               paused = numbers[6] != 0;
               Task.cancelAction();
               return;
            }

            if (this.approachTarget()) {
               World.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
               stopped = numbers[6] != 0;
               return;
            }
         } else {
            if (mode == numbers[4]) {
               if (Actor.getInstance().equipped[currentTarget.tier] != null && Actor.getInstance().equipped[currentTarget.tier].category.id == currentTarget.id) {
                  int slot;
                  if ((slot = Actor.findItemIndexByType(target.id)) < 0) {
                     if (this.tryPickUp()) {
                        World.showMessage((new StringBuilder(msgLostTarget)).append(target.name).toString());
                        stopped = numbers[6] != 0;
                     }
                  } else if (maxX < maxY) {
                     Item2 item;
                     if ((item = Actor.getInstance().slots[slot]).pending == numbers[18]) {
                        Network.instance().sendPiece(item);
                        SyncGate.pause2sB();
                        Network.instance().sendStringK(Actor.getInstance().label);
                        SyncGate.pause2sB();
                     }

                     this.moveItem(item, numbers[18]);
                  }
               } else if (this.approachTarget()) {
                  World.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
                  stopped = numbers[6] != 0;
               }
            }

            if (mode == numbers[2]) {
               String[] names = Config.splitString(SettingsScreen.userName, ",");

               for(int i = numbers[1]; i < names.length; ++i) {
                  if (names[i] == null || names[i].length() == 0) {
                     World.showMessage(errEmptyList);
                     stopped = numbers[6] != 0;
                     return;
                  }

                  if (Actor.getInstance().equipped[currentTarget.tier] != null && Actor.getInstance().equipped[currentTarget.tier].category.id == currentTarget.id) {
                     if (maxX < maxY) {
                        CommandHandler.assistant.tick();
                     }
                  } else if (this.approachTarget()) {
                     World.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
                     stopped = numbers[6] != 0;
                  }
               }
            }

            if (mode == numbers[9]) {
               if (Actor.getInstance().equipped[currentTarget.tier] != null && Actor.getInstance().equipped[currentTarget.tier].category.id == currentTarget.id) {
                  RecordSpec record;
                  int costMap = SettingsScreen.tertiaryCount > 0 ? SettingsScreen.tertiaryCount : ((record = Actor.findMarkerById(numbers[1])) != null ? record.maxValue : numbers[5]);
                  short costMapId = (short)costMap;
                  if (costMap <= 0) {
                     World.showMessage(errNoCost);
                     stopped = numbers[6] != 0;
                     return;
                  }

                  if (TileMap.animPhase != costMapId) {
                     travelTo(costMapId, SettingsScreen.quaternaryCount, numbers[5], numbers[5]);
                     return;
                  }

                  if (maxX < maxY) {
                     this.queueAction(numbers[5], findSlot(Actor.spotId, Actor.spotX, Actor.spotY));
                     this.prepareAction(numbers[5]);
                     return;
                  }

                  paused = numbers[6] != 0;
                  Task.cancelAction();
               } else if (this.approachTarget()) {
                  World.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
                  stopped = numbers[6] != 0;
               }
            }

            if (mode == numbers[10]) {
               if (Actor.getInstance().equipped[currentTarget.tier] != null && Actor.getInstance().equipped[currentTarget.tier].category.id == currentTarget.id) {
                  if (TileMap.animPhase != SettingsScreen.quinaryCount) {
                     travelTo(SettingsScreen.quinaryCount, SettingsScreen.senaryCount, numbers[5], numbers[5]);
                     return;
                  }

                  if (maxX < maxY) {
                     for(int i = numbers[1]; i < World.actors.size(); ++i) {
                        Actor character = (Actor)World.actors.elementAt(i);
                        if (Actor.getInstance().levelTick - numbers[11] <= character.levelTick && character.levelTick <= Actor.getInstance().levelTick + numbers[11] && character.energy > 0) {
                           if (System.currentTimeMillis() - this.lastActionTime >= 1500L) {
                              Actor.moveTo(character.posX, character.posY);
                              this.lastActionTime = System.currentTimeMillis();
                           }

                           if (Actor.getInstance().heading != numbers[3]) {
                              Network.instance().setFightMode(numbers[3]);
                           }

                           Item2 potion;
                           if (Actor.getInstance().stamina >= numbers[2] && (potion = Actor.findInBag(numbers[26])) != null && potion.category.id == numbers[26]) {
                              Network.instance().useItem(potion.price);
                           }

                           Task.creatureList.removeAllElements();
                           Task.actorList.removeAllElements();
                           Task.actorList.addElement(character);
                           Network.instance().selectSkill(Task.current.type.typeId);
                           Network.instance().sendItemLists(Task.creatureList, Task.actorList, numbers[8]);
                           if (System.currentTimeMillis() - Task.current.flashStart >= Task.current.flashDuration + 50L) {
                              Task.current.flashStart = System.currentTimeMillis();
                              Task.current.flashing = numbers[6] != 0;
                              if (!CommandHandler.gridLocked) {
                                 Actor.getInstance().init(World.skillEffects[Task.current.type.typeId], numbers[1]);
                              }
                           }
                        }
                     }

                     return;
                  }

                  paused = numbers[6] != 0;
                  Task.cancelAction();
                  return;
               }

               if (this.approachTarget()) {
                  World.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
                  stopped = numbers[6] != 0;
                  return;
               }
            }
         }
      } else {
         if (!TileMap.isSpecialKey(TileMap.animPhase)) {
            travelTo(SettingsScreen.primaryCount, numbers[0], numbers[5], numbers[5]);
            return;
         }

         if (mode == numbers[0]) {
            System.out.println(stageInitLog);
            World.showMessage((new StringBuilder(stageInitStatus)).append(count + numbers[6]).toString());
            World.focus(numbers[8]);
            World.openMenu(numbers[8], numbers[6], numbers[10]);
            SyncGate.waitForShopStock();
            return;
         }

         if (mode == numbers[5]) {
            System.out.println(stageTwoLog);
            World.showMessage((new StringBuilder(stageTwoStatus)).append(count + numbers[6]).toString());
            World.focus(numbers[8]);
            World.openMenu(numbers[8], numbers[6], numbers[1]);
            pickUpNearby();
            SyncGate.waitForShopStock();
            return;
         }

         if (mode == 0) {
            System.out.println(logStart);
            World.showMessage((new StringBuilder(statusStart)).append(count + numbers[6]).toString());
            World.openMenu(numbers[8], numbers[6], numbers[8]);
            World.focus(numbers[8]);
            Network.instance().sendFlagByte(numbers[4]);
            SyncGate.waitForShopStock();
            count += numbers[6];
            mode = numbers[5];
            return;
         }

         if (stopped || paused) {
            if (pendingItem != null) {
               if (pendingItem.status != numbers[2]) {
                  System.out.println((new StringBuilder(logItemSwap)).append(pendingItem.category.name).append(sepSlot).append(pendingItem.price).toString());
                  Network.instance().useItem(pendingItem.price);
                  SyncGate.pause2sB();
                  pendingItem = null;
                  return;
               }

               if (Actor.getInstance().equipped[pendingItem.category.tier].pending < numbers[12]) {
                  System.out.println((new StringBuilder(msgSkip)).append(pendingItem.category.tier).toString());
               }

               pendingItem = null;
               return;
            }

            if (pendingTarget != null) {
               if (!failed) {
                  pendingTarget = null;
                  return;
               }

               if (pendingTarget.status == numbers[3]) {
                  System.out.println((new StringBuilder(logPendingTarget)).append(pendingTarget.category.name).append(sepPendingTarget).toString());
                  World.openMenu(numbers[2], numbers[1], numbers[1]);
                  if (Actor.countFreeStorageSlots() > 0) {
                     Network.instance().putInStorage(pendingTarget.price);

                     try {
                        Thread.sleep(1000L);
                        return;
                     } catch (InterruptedException ignore) {
                     }
                  } else {
                     pendingTarget = null;
                  }

                  return;
               }

               pendingTarget = null;
               return;
            }

            if (paused) {
               if (Actor.countFreeSlots() <= 0) {
                  World.showMessage(msgWait);
                  return;
               }

               System.out.println(repeatLog);
               if (Actor.getInstance().heading == numbers[3]) {
                  Network.instance().setFightMode(numbers[1]);
               }

               World.showMessage((new StringBuilder(statusRepeat)).append(count + numbers[6]).toString());
               World.focus(numbers[8]);
               World.openMenu(numbers[8], numbers[6], numbers[6]);
               pickUpNearby();
               SyncGate.waitForShopStock();
               count += numbers[6];
               pickCount += numbers[6];
               totalCount += numbers[6];
               return;
            }

            if (previousTask != null && !(previousTask instanceof AutoBot)) {
               try {
                  Thread.sleep(5000L);
               } catch (InterruptedException e) {
               }

               CommandHandler.popState();
            }
         }
      }

   }

   @Override
   public final void onReset()
   {

      super.onReset();
      if (pendingTarget != null) {
         if (pendingTarget.status == numbers[2]) {
            pendingTarget = Actor.getInstance().equipped[pendingTarget.category.tier];
         } else if (pendingTarget.status == numbers[3]) {
            pendingTarget = Actor.getInstance().slots[pendingTarget.price];
         } else if (pendingTarget.status == numbers[4]) {
            pendingTarget = Actor.getInstance().storageInfo[pendingTarget.price];
         } else {
            System.out.println(errUnknownTargetState);
         }
      }

      if (pendingItem != null) {
         if (pendingItem.status == numbers[2]) {
            pendingItem = Actor.getInstance().equipped[pendingItem.category.tier];
         } else if (pendingItem.status == numbers[3]) {
            pendingItem = Actor.getInstance().slots[pendingItem.price];
         } else {
            System.out.println(errUnknownItemState);
         }
      }

   }

   private boolean approachTarget()
   {

      if (pendingTarget == null) {
         if ((pendingTarget = Actor.findInBag(currentTarget.id)) == null) {
            if ((pendingTarget = Actor.findInStorage(currentTarget.id)) == null) {
               return this.attackTarget();
            }

            System.out.println((new StringBuilder(logAttackFind)).append(pendingTarget.status).append(sepSlot).append(pendingTarget.price).toString());
            failed = numbers[6] != 0;
         } else {
            System.out.println((new StringBuilder(logAttackHit)).append(pendingTarget.status).append(sepSlot).append(pendingTarget.price).toString());
         }

         return numbers[1] != 0;
      } else {
         if (pendingTarget.status == numbers[4]) {
            World.openMenu(numbers[2], numbers[1], numbers[1]);
            if (Actor.countFreeSlots() > 0) {
               Network.instance().sendByteQ(pendingTarget.price);

               try {
                  Thread.sleep(500L);
               } catch (InterruptedException ignore) {
               }
            }
         } else {
            if(pendingItem == null) {
               pendingItem = Actor.getInstance().equipped[currentTarget.tier];
            }

            if(pendingItem != null) {
               System.out.println(new StringBuilder(logPendingItem).append(pendingItem.status).append(sepSlot).append(pendingItem.price).toString());
            }

            if(pendingTarget.pending >= 0) {
               Network.instance().useItem(pendingTarget.price);
               SyncGate.pause2sB();
            }
         }

         return numbers[1] != 0;

      }
   }

   private static void initStrings()
   {
      if (guard != guard) {
         int value = guard;
      }

      errUnknownTargetState = decodeString(new byte[]{});
      errUnknownItemState = decodeString(new byte[]{});
      logInputPrefix = decodeString(new byte[]{});
      cancelPrefix = decodeString(new byte[]{});
      restartPrefix = decodeString(new byte[]{});
      cmdReset = decodeString(new byte[]{61, -30, -30, 106, 8, -55, -14, -39, -68, 49, -2, 0, 46, 93, 97, 60, 109, -28, 55, -55, 111, 116, -44, -44, -83, -25, 79});
      logCommand = decodeString(new byte[]{90, 58, -116, 116, 0, 96, -55, 17, 19, 95, -58, -121, 122, -27, -90, 76});
      cmdOne = decodeString(new byte[]{});
      cmdEight = decodeString(new byte[]{});
      cmdThree = decodeString(new byte[]{});
      cmdFour = decodeString(new byte[]{90, -127, 69, 7, 92, -55, -61, 80, 87, 27, 11, 0, 38, 38, 24, -63, -92, 50, 71, -35, -42, 3, -43, -44, 72, -78});
      cmdTwo = decodeString(new byte[]{});
      messageModeTwo = decodeString(new byte[]{});
      cmdNine = decodeString(new byte[]{});
      cmdTen = decodeString(new byte[]{});
      messageModeTen = decodeString(new byte[]{});
      tokenStart = decodeString(new byte[]{61, -30, -110, 116, 0, 94, 30, -35, -68, 49, -48, -66, 23, -27, -102, -45});
      tokenBasic = decodeString(new byte[]{});
      logLoad = decodeString(new byte[]{33, 78, -128, 0, -126, -9, 106});
      sepStage = decodeString(new byte[]{});
      logIdStart = decodeString(new byte[]{});
      sepAfterId = decodeString(new byte[]{});
      sepAfterTier = decodeString(new byte[]{8, 52, -124, 0, 90, -82, -22, -14});
      sepAfterName = decodeString(new byte[]{8, 55, -80, 0, 89, -45, 30, 101, 67});
      sepEnd = decodeString(new byte[]{});
      optionDone = decodeString(new byte[]{61, -30, -17, 6, -8, 73, -56, 17, 17, -26, -66, -128, 46, 93, -94, -128, -112, -21, -12, -126, 12, -50, 78, -33, -20, 1, 0, 46, -96, 109, 55, -101, -47, 66, 46, -108, -31, -16, 110, -79, -68, -125, -80, 26, -119, 5, -26, 69, -71, -7, 50, 5, -37, 107, -83, -5, -50, 14, 121, -56, -71, -106, -113, 31, 61, -94, -15, 52, 64, -122, 105, -8});
      errBadLine = decodeString(new byte[]{});
      tokenFour = decodeString(new byte[]{});
      logFound = decodeString(new byte[]{84, 0, -8, 67, -113});
      secondaryItemName = decodeString(new byte[]{});
      logTargetInfo = decodeString(new byte[]{});
      tokenTwo = decodeString(new byte[]{});
      tokenNine = decodeString(new byte[]{});
      logNineStats = decodeString(new byte[]{-92, 82, 98, 74, -89, 37, -19, 114, 124, -20, 19, 0, 109, -25});
      sepLevels = decodeString(new byte[]{});
      tokenTen = decodeString(new byte[]{61, -30, -30, 116, 0, 92, -15, 17, 46, 57, -36, -76, 80, -38, 113});
      checkedPrefix = decodeString(new byte[]{-92, 82, 98, 74, -89, -127, 93, 107, 90, -22, 91, -75, -111, 0, 49, 86, -84, 115, -115, -98, 101, -103, -110, 2, 4, -36, -62, -48, -44, -121, -29, -48, -29, 66, 41, -18, 24, -23, 85, -79, 69, 89, 111, 31, -16, -77, 1, 93, 120, 64, -108, -30, -72, 114, -8, 30, -32});
      markerNine = decodeString(new byte[]{});
      markerNineValue = decodeString(new byte[]{});
      statusNineProgress = decodeString(new byte[]{});
      sepProgress = decodeString(new byte[]{});
      markerTen = decodeString(new byte[]{});
      statusTenProgress = decodeString(new byte[]{39, -93, 122, 66, 74, -55, -45, 114, 124, -22, 69, 0, 34, 2});
      markerTwo = decodeString(new byte[]{});
      statusTwoProgress = decodeString(new byte[]{});
      statusTwoSuffix = decodeString(new byte[]{});
      markerLevel = decodeString(new byte[]{});
      logLevelLine = decodeString(new byte[]{});
      levelValueMarker = decodeString(new byte[]{});
      logAttack = decodeString(new byte[]{});
      errNoItemList = decodeString(new byte[]{});
      errCannotBuy = decodeString(new byte[]{});
      errNoCost = decodeString(new byte[]{39, 58, 97, 69, 102, -55, -94, -128, -68, 48, -62, -76, 80, 82, -31, -122, -40, -22, 70, -92, 49, 0, -109, 97, 118, -82, -50, -75, 19, 53, -36, -88, -32, -108, 62, -47});
      logFetchTarget = decodeString(new byte[]{});
      logAttackFind = decodeString(new byte[]{33, 78, -128, 0, 117, -73, 30, -45, 42, -10, 91, -76, 57, 85, -27, -79, 116, 9});
      sepSlot = decodeString(new byte[]{});
      logAttackHit = decodeString(new byte[]{33, 78, -128, 0, 117, -73, 30, -45, 60, -27, 91, -76, 57, 85, -27, -79, 16, -122});
      logPendingItem = decodeString(new byte[]{33, 78, -128, 0, 121, -104, -62, -88, -3, -22, 4, -80, 21, -126, 11, -40});
      waitingStatus = decodeString(new byte[]{});
      msgLostTarget = decodeString(new byte[]{});
      errEmptyList = decodeString(new byte[]{});
      stageInitLog = decodeString(new byte[]{});
      stageInitStatus = decodeString(new byte[]{});
      stageTwoLog = decodeString(new byte[]{});
      stageTwoStatus = decodeString(new byte[]{90, 58, 4, 83, 18, -97, 30, -57, 51, -70, 33, 0, 59, -38});
      logStart = decodeString(new byte[]{});
      statusStart = decodeString(new byte[]{});
      logItemSwap = decodeString(new byte[]{});
      msgSkip = decodeString(new byte[]{});
      logPendingTarget = decodeString(new byte[]{});
      sepPendingTarget = decodeString(new byte[]{});
      msgWait = decodeString(new byte[]{32, -127, 71, 7, 95, -55, -14, -93, 60, -20, 18, 0, -12, 118, 97, 60, 83, -101, -115, -67});
      repeatLog = decodeString(new byte[]{});
      statusRepeat = decodeString(new byte[]{});
      labelOne = decodeString(new byte[]{});
      sepMid = decodeString(new byte[]{});
      labelSuffix = decodeString(new byte[]{});
      labelEight = decodeString(new byte[]{});
      labelThree = decodeString(new byte[]{8, -9, -57, 105, 55, 36, -99, -89, 37, -98, 15, -72, -111, 0, 43, 86, -84, 78, -68, -41, 111, -125, 78, 35, 97});
      labelFour = decodeString(new byte[]{8, -9, -57, -25, -8, 75, -56, -34, -3, -39, -100, 106, -43, 85, -104, 86, -99, 0});
      labelTwo = decodeString(new byte[]{});
      labelNine = decodeString(new byte[]{});
      sepNine = decodeString(new byte[]{});
      labelTen = decodeString(new byte[]{});
      sepTen = decodeString(new byte[]{8, 52, -114, 111, 23, 10, -69, -108, 36, -98, 7, 0, -12, 117, 7, -53, -40, -26, -110, -27, 98, -103, 100, 97, 104, -55});
      idleLabel = decodeString(new byte[]{});
      prefixText = decodeString(new byte[]{});
      defaultNameText = decodeString(new byte[]{});
      numberText = decodeString(new byte[]{});
   }

}
