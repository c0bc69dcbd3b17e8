package game;

public final class AutoBot extends BaseTask {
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
   private static ItemTemplate target;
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
   private static ItemTemplate currentTarget;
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
   private static Item pendingTarget;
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
   private static Item pendingItem;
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

   private static Item[] getItemArray(int tier, int variant)
   {
      if (guard != guard) {
         int value = guard;
      }

      Item[] items = null;
      switch(tier) {
      case 0:
         if (variant == numbers[6]) {
            items = GameState.shopTier0First;
         } else {
            items = GameState.shopTier0Second;
         }
         break;
      case 1:
         items = GameState.shopTier1;
         break;
      case 2:
         if (variant == numbers[6]) {
            items = GameState.shopTier2First;
         } else {
            items = GameState.shopTier2Second;
         }
         break;
      case 3:
         items = GameState.shopTier3;
         break;
      case 4:
         if (variant == numbers[6]) {
            items = GameState.shopTier4First;
         } else {
            items = GameState.shopTier4Second;
         }
         break;
      case 5:
         items = GameState.shopTier5;
         break;
      case 6:
         if (variant == numbers[6]) {
            items = GameState.shopTier6First;
         } else {
            items = GameState.shopTier6Second;
         }
         break;
      case 7:
         items = GameState.shopTier7;
         break;
      case 8:
         if (variant == numbers[6]) {
            items = GameState.shopTier8First;
         } else {
            items = GameState.shopTier8Second;
         }
         break;
      case 9:
         items = GameState.shopTier9;
      }

      return items;
   }

   public static void pickUpNearby()
   {
      if (guard != guard) {
         int value = guard;
      }

      for(int i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
         Item item;
         if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.definition.tier < numbers[11] && item.stage >= numbers[12]) {
            PacketSender.getInstance().sendByteValueT(item.fitness);
         }
      }

   }

   public void moveItem(Item item, int threshold)
   {
      if (guard != guard) {
         int value = guard;
      }

      int materialCount = numbers[1];
      int goldCost = numbers[1];
      if (item.isArmor()) {
         materialCount = GameState.armorPoints[item.stage] / numbers[3];
         goldCost = GameState.armorGold[item.stage];
      } else if (item.isWeapon()) {
         materialCount = GameState.weaponPoints[item.stage] / numbers[3];
         goldCost = GameState.weaponGold[item.stage];
      } else if (item.isAccessory()) {
         materialCount = GameState.accessoryPoints[item.stage] / numbers[3];
         goldCost = GameState.accessoryGold[item.stage];
      }

      if (materialCount << numbers[6] <= Actor.totalWeight() && goldCost << numbers[6] <= Actor.getInstance().gold && item.stage < threshold) {
         if (TileMap.activeState != numbers[22]) {
            if (!TileMap.isSafeState(TileMap.activeState) && Actor.getInstance().weaponCharge < numbers[23]) {
               BaseTask.cancelAction();
            }

            travelTo(numbers[22], numbers[0], numbers[5], numbers[5]);
            return;
         }

         int startStage = item.stage;
         GameState.setScreen(numbers[9]);
         GameState.getMenu().select(numbers[11]);
         GameState.upgradeItem = item;

         for(int round = numbers[1]; round <= 0 && item.stage == startStage; ++round) {
            GameState.materials = new Item[numbers[24]];
            int filled = numbers[1];
            int collected = numbers[1];

            for(int i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length && collected < materialCount; ++i) {
               Item slotItem = ((Actor)Actor.getInstance()).slots[i];
               if (item.stage == numbers[9] && SettingsScreen.listFlag0) {
                  if (Actor.indexOfType(numbers[25]) < 0) {
                     if (Actor.getInstance().spinIndex >= numbers[11]) {
                        PacketSender.getInstance().sendBuyItem(numbers[16], numbers[22], numbers[6]);
                        SignalGate.awaitPurchase();
                     } else {
                        GameState.showMessage(errCannotBuy);
                     }
                  } else {
                     GameState.materials[numbers[8]] = findItemById(numbers[25]);
                  }
               }

               if (item.stage == numbers[10] && SettingsScreen.listFlag1) {
                  if (Actor.indexOfType(numbers[25]) < 0) {
                     if (Actor.getInstance().spinIndex >= numbers[11]) {
                        PacketSender.getInstance().sendBuyItem(numbers[16], numbers[22], numbers[6]);
                        SignalGate.awaitPurchase();
                     } else {
                        GameState.showMessage(errCannotBuy);
                     }
                  } else {
                     GameState.materials[numbers[9]] = findItemById(numbers[25]);
                  }
               }

               if (slotItem != null && slotItem.definition.tier == numbers[7] && slotItem.definition.id <= numbers[9]) {
                  ((Actor)Actor.getInstance()).slots[i] = null;
                  GameState.materials[filled++] = slotItem;
                  collected += GameState.armorPoints[slotItem.definition.id];
               }
            }

            do {
               try {
                  Thread.sleep(1500L);
               } catch (InterruptedException e) {
               }

               PacketSender.getInstance().sendCombine(item, GameState.materials);
               PacketSender.getInstance().sendStringK(Actor.getInstance().label);
               SignalGate.awaitReply();
            } while(GameState.materials[numbers[1]] != null);
         }

         GameState.upgradeItem = null;
      } else {
         KeyRecord record;
         int costMap = SettingsScreen.thirdNumber > 0 ? SettingsScreen.thirdNumber : ((record = Actor.findByKey(numbers[1])) != null ? record.maxValue : numbers[5]);
         short costMapId = (short)costMap;
         if (costMap <= 0) {
            GameState.showMessage(errNoCost);
            stopped = numbers[6] != 0;
            return;
         }

         if (TileMap.activeState == costMapId) {
            Actor.baseLevel = numbers[2];
            GameSession.autoPlay = numbers[1] != 0;
            Actor.flagAN = numbers[1] != 0;
            Actor.autoSave = numbers[1] != 0;
            Actor.flagAP = numbers[1] != 0;
            startHunt(numbers[0]);
            this.configureHunt(numbers[5], numbers[6]);
            return;
         }

         travelTo(costMapId, SettingsScreen.fourthNumber, numbers[5], numbers[5]);
         Actor.edgeFlag = numbers[6] != 0;
      }

   }

   public static boolean parseServerLine(String line)
   {
      if (guard != guard) {
         int value = guard;
      }

      if (line.equals(defaultName)) {
         waiting = numbers[6] != 0;
         return numbers[6] != 0;
      } else {
         if (line.startsWith(prefix)) {
            if (mode >= numbers[4] && mode != numbers[9]) {
               if (mode == numbers[4]) {
                  PacketSender.getInstance().sendStringK(Actor.getInstance().label);
                  SignalGate.awaitReply();

                  Item item;
                  for(int i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
                     if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.stage == numbers[18] && (((Actor)Actor.getInstance()).slots[i].definition.id == numbers[19] || ((Actor)Actor.getInstance()).slots[i].definition.id == numbers[20])) {
                        PacketSender.getInstance().sendPieceStatus(item);
                        SignalGate.awaitReply();
                        PacketSender.getInstance().sendStringK(Actor.getInstance().label);
                        SignalGate.awaitReply();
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
            GameState.showMessage(new StringBuilder(statusNineProgress).append(line).append(sepProgress).append(maxY).toString());

            try {
               maxX = Integer.parseInt(line);
            } catch (NumberFormatException e) {
            }
         }

         if (line.indexOf(markerTen) != numbers[5] && mode == numbers[10]) {
            line = line.substring(line.indexOf(markerTen) + numbers[10], line.indexOf(numbers[13]));
            GameState.showMessage(new StringBuilder(statusTenProgress).append(line).append(sepProgress).append(maxY).toString());

            try {
               maxX = Integer.parseInt(line);
            } catch (NumberFormatException e) {
            }

            if (maxX < maxY) {
               NetworkClient.instance.disconnect();
               ImageDecoder.getInstance().refresh();
            }
         }

         if (line.indexOf(markerTwo) != numbers[5] && mode == numbers[2]) {
            line = line.substring(line.indexOf(markerTwo) + numbers[12], line.indexOf(numbers[13]));
            GameState.showMessage(new StringBuilder(statusTwoProgress).append(line).append(sepProgress).append(maxY).append(statusTwoSuffix).toString());

            try {
               maxX = Integer.parseInt(line);
            } catch (NumberFormatException e) {
            }

            if (maxX < maxY) {
               NetworkClient.instance.disconnect();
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
      if (guard != guard) {
         int value = guard;
      }

      System.out.println(logInputPrefix.concat(String.valueOf(input)));
      if (mode >= 0) {
         System.out.println("");
         if (input.startsWith("-") || input.startsWith(cancelPrefix)) {
            System.out.println("");
            currentTarget = null;
            paused = numbers[1] != 0;
            mode = numbers[5];
            SignalGate.signal();
         }

         if (input.startsWith(restartPrefix) && mode == numbers[2]) {
            mode = numbers[0];
            return;
         }
      } else {
         if (input.startsWith(restartPrefix)) {
            mode = numbers[0];
            SignalGate.signal();
            return;
         }

         if (mode == numbers[0]) {
            System.out.println("");
            if (input.startsWith(cmdReset)) {
               System.out.println("");
               currentTarget = null;
               mode = numbers[5];
               SignalGate.signal();
               return;
            }
         }

         System.out.println("");
         paused = numbers[1] != 0;
         String[] lines = GameSession.splitString(input, "\n");
         System.out.println(new StringBuilder(logCommand).append(lines[numbers[1]]).toString());
         int i;
         if (lines[numbers[1]].equals(cmdOne)) {
            Actor.flagAN = numbers[6] != 0;
            Actor.autoSave = numbers[1] != 0;
            Actor.flagAP = numbers[1] != 0;

            for(i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
               Item item;
               if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.definition.tier == numbers[7] && item.definition.id <= numbers[3]) {
                  PacketSender.getInstance().sendByteAndOptionalShort(item.fitness, numbers[6]);
               }
            }

            mode = numbers[6];
         } else if (lines[numbers[1]].equals(cmdEight) && !SettingsScreen.optionFlag0) {
            Actor.flagAN = numbers[6] != 0;
            Actor.autoSave = numbers[6] != 0;
            Actor.flagAP = numbers[1] != 0;

            for(i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
               Item item;
               if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.definition.tier == numbers[7] && item.definition.id <= numbers[3]) {
                  PacketSender.getInstance().sendByteAndOptionalShort(item.fitness, numbers[6]);
               }
            }

            mode = numbers[8];
         } else if (lines[numbers[1]].equals(cmdThree) && !SettingsScreen.optionFlag1) {
            Actor.flagAN = numbers[6] != 0;
            Actor.autoSave = numbers[1] != 0;
            Actor.flagAP = numbers[6] != 0;

            for(i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
               Item item;
               if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.definition.tier == numbers[7] && item.definition.id <= numbers[3]) {
                  PacketSender.getInstance().sendByteAndOptionalShort(item.fitness, numbers[6]);
               }
            }

            mode = numbers[3];
         } else if (lines[numbers[1]].equals(cmdFour) && !SettingsScreen.optionFlag2) {
            for(i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
               Item item;
               if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.definition.tier == numbers[7] && item.definition.id <= numbers[3]) {
                  PacketSender.getInstance().sendByteAndOptionalShort(item.fitness, numbers[6]);
               }
            }

            mode = numbers[4];
         } else if (lines[numbers[1]].equals(cmdTwo) && !SettingsScreen.optionFlag3) {
            String[] names = GameSession.splitString(SettingsScreen.playerName, ",");

            for(i = numbers[1]; i < names.length; ++i) {
               GameSession.sendMessage(names[i], messageModeTwo);
            }

            for(i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
               Item item;
               if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.definition.tier == numbers[7] && item.definition.id <= numbers[3]) {
                  PacketSender.getInstance().sendByteAndOptionalShort(item.fitness, numbers[6]);
               }
            }

            mode = numbers[2];
         } else if (lines[numbers[1]].equals(cmdNine) && !SettingsScreen.optionFlag4) {
            Actor.flagAN = numbers[6] != 0;
            Actor.autoSave = numbers[6] != 0;
            Actor.flagAP = numbers[6] != 0;

            for(i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
               Item item;
               if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.definition.tier == numbers[7] && item.definition.id <= numbers[3]) {
                  PacketSender.getInstance().sendByteAndOptionalShort(item.fitness, numbers[6]);
               }
            }

            mode = numbers[9];
         } else if (lines[numbers[1]].equals(cmdTen) && !SettingsScreen.optionFlag5) {
            String[] names = GameSession.splitString(SettingsScreen.playerName, ",");

            for(i = numbers[1]; i < names.length; ++i) {
               GameSession.sendMessage(names[i], messageModeTen);
            }

            for(i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
               Item item;
               if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.definition.tier == numbers[7] && item.definition.id <= numbers[3]) {
                  PacketSender.getInstance().sendByteAndOptionalShort(item.fitness, numbers[6]);
               }
            }

            mode = numbers[10];
         } else {
            mode = numbers[1];
         }

         if (mode != 0) {
            parse: {
               if (mode < numbers[4]) {
                  if (lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenBasic)) {
                     Actor.edgeFlag = numbers[1] != 0;
                     String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                     String rangeText;
                     int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[12]).trim()).indexOf(numbers[13]);
                     String minText = rangeText.substring(numbers[1], separatorIndex);
                     String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));

                     try {
                        levelX = maxX = Integer.parseInt(minText);
                        levelY = maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logLoad).append(itemName).append(sepStage).append(Actor.getInstance().accelStage).toString());
                        if ((currentTarget = ItemRegistry.findByName(itemName, (byte)Actor.getInstance().accelStage)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logIdStart).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        GameState.showMessage(errBadLine);
                        stopped = numbers[6] != 0;
                     }
                  } else {
                     GameState.showMessage(errBadLine);
                     stopped = numbers[6] != 0;
                  }
               } else if (mode == numbers[4]) {
                  if (lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenFour)) {
                     Actor.edgeFlag = numbers[6] != 0;
                     Actor.baseLevel = numbers[4];
                     String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                     String rangeText;
                     int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[15]).trim()).indexOf(numbers[13]);
                     String minText = rangeText.substring(numbers[1], separatorIndex);
                     String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));

                     try {
                        levelX = maxX = Integer.parseInt(minText);
                        levelY = maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logFound).append(itemName).append(sepStage).append(Actor.getInstance().accelStage).toString());
                        if ((currentTarget = ItemRegistry.findByName(itemName, (byte)Actor.getInstance().accelStage)) == null) {
                           throw new Exception();
                        }

                        if ((target = ItemRegistry.findByName(secondaryItemName, (byte)Actor.getInstance().accelStage)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logTargetInfo).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        GameState.showMessage(errBadLine);
                        stopped = numbers[6] != 0;
                     }
                  } else {
                     GameState.showMessage(errBadLine);
                     stopped = numbers[6] != 0;
                  }
               } else if (mode == numbers[2]) {
                  Actor.edgeFlag = numbers[1] != 0;
                  if (lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenTwo)) {
                     String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                     String rangeText;
                     int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[16]).trim()).indexOf(numbers[13]);
                     String minText = rangeText.substring(numbers[1], separatorIndex);
                     String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));

                     try {
                        maxX = Integer.parseInt(minText);
                        maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logFound).append(itemName).append(sepStage).append(Actor.getInstance().accelStage).toString());
                        if ((currentTarget = ItemRegistry.findByName(itemName, (byte)Actor.getInstance().accelStage)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logTargetInfo).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                           break parse;
                        }

                        GameSession.assistant.prepare();
                        break parse;
                     } catch (Exception e) {
                     }
                  }

                  GameState.showMessage(errBadLine);
                  stopped = numbers[6] != 0;
               } else if (mode == numbers[9]) {
                  if (lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenNine)) {
                     Actor.edgeFlag = numbers[1] != 0;
                     String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                     String rangeText;
                     int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[9]).trim()).indexOf(numbers[13]);
                     String minText = rangeText.substring(numbers[1], separatorIndex);
                     String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));

                     try {
                        levelX = maxX = Integer.parseInt(minText);
                        levelY = maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logFound).append(itemName).append(sepStage).append(Actor.getInstance().accelStage).toString());
                        if ((currentTarget = ItemRegistry.findByName(itemName, (byte)Actor.getInstance().accelStage)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logNineStats).append(levelX).append(sepLevels).append(levelY).append(logTargetInfo).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        GameState.showMessage(errBadLine);
                        stopped = numbers[6] != 0;
                     }
                  } else {
                     GameState.showMessage(errBadLine);
                     stopped = numbers[6] != 0;
                  }
               } else if (mode == numbers[10]) {
                  if (lines[numbers[6]].startsWith(tokenStart) && lines[numbers[8]].startsWith(tokenTen)) {
                     Actor.edgeFlag = numbers[1] != 0;
                     String itemName = lines[numbers[6]].substring(numbers[11], lines[numbers[6]].length());
                     String rangeText;
                     int separatorIndex = (rangeText = lines[numbers[8]].substring(numbers[17]).trim()).indexOf(numbers[13]);
                     String minText = rangeText.substring(numbers[1], separatorIndex);
                     String maxText = rangeText.substring(separatorIndex + numbers[6], rangeText.indexOf(numbers[14]));

                     try {
                        levelX = maxX = Integer.parseInt(minText);
                        levelY = maxY = Integer.parseInt(maxText);
                        System.out.println(new StringBuilder(logFound).append(itemName).append(sepStage).append(Actor.getInstance().accelStage).toString());
                        if ((currentTarget = ItemRegistry.findByName(itemName, (byte)Actor.getInstance().accelStage)) == null) {
                           throw new Exception();
                        }

                        System.out.println(new StringBuilder(logTargetInfo).append(currentTarget.id).append(sepAfterId).append(currentTarget.tier).append(sepAfterTier).append(currentTarget.name).append(sepAfterName).append(minText).append(sepEnd).append(maxText).toString());
                        if (lines.length >= numbers[4] && lines[numbers[3]].equals(optionDone)) {
                           paused = numbers[6] != 0;
                        }
                     } catch (Exception e) {
                        GameState.showMessage(errBadLine);
                        stopped = numbers[6] != 0;
                     }
                  } else {
                     GameState.showMessage(errBadLine);
                     stopped = numbers[6] != 0;
                  }
               }
            }

            if (currentTarget != null && currentTarget.rarity > Actor.getInstance().level) {
               mode = numbers[1];
            }
         }

         SignalGate.signal();
      }

   }

   private boolean attackTarget()
   {
      if (guard != guard) {
         int value = guard;
      }

      if (currentTarget.rarity >= numbers[21]) {
         return numbers[6] != 0;
      } else if (!TileMap.isReadyState(TileMap.activeState)) {
         travelTo(SettingsScreen.firstNumber, numbers[0], numbers[5], numbers[5]);
         return numbers[1] != 0;
      } else {
         System.out.println(new StringBuilder(logAttack).append(currentTarget.name).toString());
         Item[] items = getItemArray(currentTarget.tier, Actor.getInstance().accelStage);
         if (currentTarget.tier == numbers[6]) {
            GameState.openMenu(numbers[1], numbers[1], numbers[1]);
         } else if (currentTarget.tier == numbers[18]) {
            GameState.openMenu(numbers[6], numbers[1], numbers[4]);
         } else if (currentTarget.tier == numbers[9]) {
            GameState.openMenu(numbers[6], numbers[1], numbers[3]);
         } else if (currentTarget.tier == numbers[4]) {
            GameState.openMenu(numbers[6], numbers[1], numbers[8]);
         } else if (currentTarget.tier == numbers[8]) {
            GameState.openMenu(numbers[6], numbers[1], numbers[6]);
         } else if (currentTarget.tier == 0) {
            GameState.openMenu(numbers[6], numbers[1], numbers[1]);
         } else if (currentTarget.tier == numbers[17]) {
            GameState.openMenu(numbers[8], numbers[1], numbers[3]);
         } else if (currentTarget.tier == numbers[10]) {
            GameState.openMenu(numbers[8], numbers[1], numbers[8]);
         } else if (currentTarget.tier == numbers[2]) {
            GameState.openMenu(numbers[8], numbers[1], numbers[6]);
         } else if (currentTarget.tier == numbers[3]) {
            GameState.openMenu(numbers[8], numbers[1], numbers[1]);
         }

         if (items == null) {
            SignalGate.awaitScreen();
            items = getItemArray(currentTarget.tier, Actor.getInstance().accelStage);
         }

         int i;
         if (items != null) {
            Item match = null;

            for(i = numbers[1]; i < items.length; ++i) {
               if (items[i].definition.id == currentTarget.id) {
                  match = items[i];
                  break;
               }
            }

            if (match != null) {
               PacketSender.getInstance().sendBuyItem(match.state, match.fitness, numbers[6]);
               SignalGate.awaitPurchase();
            }
         } else {
            System.out.println(new StringBuilder(errNoItemList).append(currentTarget.tier).toString());
         }

         return numbers[1] != 0;
      }
   }

   private boolean tryPickUp()
   {
      if (guard != guard) {
         int value = guard;
      }

      if (!TileMap.isReadyState(TileMap.activeState)) {
         travelTo(SettingsScreen.firstNumber, numbers[0], numbers[5], numbers[5]);
         return numbers[1] != 0;
      } else {
         System.out.println(new StringBuilder(logFetchTarget).append(target.name).toString());
         Item[] items = getItemArray(target.tier, Actor.getInstance().accelStage);
         if (target.tier == numbers[18]) {
            GameState.openMenu(numbers[6], numbers[1], numbers[4]);
         }

         if (items == null) {
            SignalGate.awaitScreen();
            items = getItemArray(target.tier, Actor.getInstance().accelStage);
         }

         if (items != null) {
            Item match = null;

            int i;
            for(i = numbers[1]; i < items.length; ++i) {
               if (items[i].definition.id == target.id) {
                  match = items[i];
                  break;
               }
            }

            if (match != null) {
               PacketSender.getInstance().sendBuyItem(match.state, match.fitness, numbers[6]);
               SignalGate.awaitPurchase();
            }
         } else {
            System.out.println(new StringBuilder(errNoItemList).append(target.tier).toString());
         }

         return numbers[1] != 0;
      }
   }

   @Override
   public final void resetState()
   {
      if (guard != guard) {
         int value = guard;
      }

      super.resetState();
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
      if (guard != guard) {
         int value = guard;
      }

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

   public static Item findItemById(int id)
   {
      if (guard != guard) {
         int value = guard;
      }

      for(int i = numbers[1]; i < ((Actor)Actor.getInstance()).slots.length; ++i) {
         Item item;
         if ((item = ((Actor)Actor.getInstance()).slots[i]) != null && item.definition.tier == numbers[27] && item.definition.id == id) {
            return item;
         }
      }

      return null;
   }

   @Override
   public final void tick()
   {
      if (guard != guard) {
         int value = guard;
      }

      if (BaseTask.isSuspended()) {
         BaseTask.setSuspended(numbers[1] != 0);
      } else if (waiting) {
         GameState.showMessage(waitingStatus);
         if (activeTask != null && !(activeTask instanceof AutoBot)) {
            try {
               Thread.sleep(5000L);
            } catch (InterruptedException e) {
            }

            GameSession.resumeTask();
         } else {
            GameSession.finishTask();
         }
      } else if (mode > 0 && !paused && !stopped) {
         if (mode < numbers[4]) {
            if (Actor.getInstance().parts[currentTarget.tier] != null && Actor.getInstance().parts[currentTarget.tier].definition.id == currentTarget.id) {
               KeyRecord record;
               int costMap = SettingsScreen.thirdNumber > 0 ? SettingsScreen.thirdNumber : ((record = Actor.findByKey(numbers[1])) != null ? record.maxValue : numbers[5]);
               short costMapId = (short)costMap;
               if (costMap <= 0) {
                  GameState.showMessage(errNoCost);
                  stopped = numbers[6] != 0;
                  return;
               }

               if (TileMap.activeState != costMapId) {
                  travelTo(costMapId, SettingsScreen.fourthNumber, numbers[5], numbers[5]);
                  return;
               }

               if (maxX < maxY) {
                  this.configureHunt(numbers[5], mode == numbers[8] ? numbers[3] : (mode == numbers[3] ? numbers[2] : numbers[6]));
                  this.startHunt(numbers[5]);
                  return;
               }

               paused = numbers[6] != 0;
               BaseTask.cancelAction();
               return;
            }

            if (this.approachTarget()) {
               GameState.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
               stopped = numbers[6] != 0;
               return;
            }
         } else {
            if (mode == numbers[4]) {
               if (Actor.getInstance().parts[currentTarget.tier] != null && Actor.getInstance().parts[currentTarget.tier].definition.id == currentTarget.id) {
                  int slot;
                  if ((slot = Actor.indexOfType(target.id)) < 0) {
                     if (this.tryPickUp()) {
                        GameState.showMessage((new StringBuilder(msgLostTarget)).append(target.name).toString());
                        stopped = numbers[6] != 0;
                     }
                  } else if (maxX < maxY) {
                     Item item;
                     if ((item = ((Actor)Actor.getInstance()).slots[slot]).stage == numbers[18]) {
                        PacketSender.getInstance().sendPieceStatus(item);
                        SignalGate.awaitReply();
                        PacketSender.getInstance().sendStringK(Actor.getInstance().label);
                        SignalGate.awaitReply();
                     }

                     this.moveItem(item, numbers[18]);
                  }
               } else if (this.approachTarget()) {
                  GameState.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
                  stopped = numbers[6] != 0;
               }
            }

            if (mode == numbers[2]) {
               String[] names = GameSession.splitString(SettingsScreen.playerName, ",");

               for(int i = numbers[1]; i < names.length; ++i) {
                  if (names[i] == null || names[i].length() == 0) {
                     GameState.showMessage(errEmptyList);
                     stopped = numbers[6] != 0;
                     return;
                  }

                  if (Actor.getInstance().parts[currentTarget.tier] != null && Actor.getInstance().parts[currentTarget.tier].definition.id == currentTarget.id) {
                     if (maxX < maxY) {
                        GameSession.assistant.update();
                     }
                  } else if (this.approachTarget()) {
                     GameState.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
                     stopped = numbers[6] != 0;
                  }
               }
            }

            if (mode == numbers[9]) {
               if (Actor.getInstance().parts[currentTarget.tier] != null && Actor.getInstance().parts[currentTarget.tier].definition.id == currentTarget.id) {
                  KeyRecord record;
                  int costMap = SettingsScreen.thirdNumber > 0 ? SettingsScreen.thirdNumber : ((record = Actor.findByKey(numbers[1])) != null ? record.maxValue : numbers[5]);
                  short costMapId = (short)costMap;
                  if (costMap <= 0) {
                     GameState.showMessage(errNoCost);
                     stopped = numbers[6] != 0;
                     return;
                  }

                  if (TileMap.activeState != costMapId) {
                     travelTo(costMapId, SettingsScreen.fourthNumber, numbers[5], numbers[5]);
                     return;
                  }

                  if (maxX < maxY) {
                     this.configureHunt(numbers[5], huntKind(Actor.flagAN, Actor.autoSave, Actor.flagAP));
                     this.startHunt(numbers[5]);
                     return;
                  }

                  paused = numbers[6] != 0;
                  BaseTask.cancelAction();
               } else if (this.approachTarget()) {
                  GameState.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
                  stopped = numbers[6] != 0;
               }
            }

            if (mode == numbers[10]) {
               if (Actor.getInstance().parts[currentTarget.tier] != null && Actor.getInstance().parts[currentTarget.tier].definition.id == currentTarget.id) {
                  if (TileMap.activeState != SettingsScreen.fifthNumber) {
                     travelTo(SettingsScreen.fifthNumber, SettingsScreen.sixthNumber, numbers[5], numbers[5]);
                     return;
                  }

                  if (maxX < maxY) {
                     for(int i = numbers[1]; i < GameState.characters.size(); ++i) {
                        Actor character = (Actor)GameState.characters.elementAt(i);
                        if (Actor.getInstance().level - numbers[11] <= character.level && character.level <= Actor.getInstance().level + numbers[11] && character.countdown > 0) {
                           if (System.currentTimeMillis() - this.lastActionTime >= 1500L) {
                              Actor.moveTo(character.posX, character.posY);
                              this.lastActionTime = System.currentTimeMillis();
                           }

                           if (Actor.getInstance().priority != numbers[3]) {
                              PacketSender.getInstance().sendByteValueAn(numbers[3]);
                           }

                           Item potion;
                           if (Actor.getInstance().grade >= numbers[2] && (potion = Actor.findByType(numbers[26])) != null && potion.definition.id == numbers[26]) {
                              PacketSender.getInstance().sendByteValueT(potion.fitness);
                           }

                           BaseTask.attackItems.removeAllElements();
                           BaseTask.attackCharacters.removeAllElements();
                           BaseTask.attackCharacters.addElement(character);
                           PacketSender.getInstance().sendShortValueU(combat.skill.id);
                           PacketSender.getInstance().sendAttack(BaseTask.attackItems, BaseTask.attackCharacters, numbers[8]);
                           if (System.currentTimeMillis() - combat.lastUseTime >= combat.cooldown + 50L) {
                              combat.lastUseTime = System.currentTimeMillis();
                              combat.used = numbers[6] != 0;
                              if (!GameSession.musicEnabled) {
                                 Actor.getInstance().playEffect(GameState.skillEffects[combat.skill.id], numbers[1]);
                              }
                           }
                        }
                     }

                     return;
                  }

                  paused = numbers[6] != 0;
                  BaseTask.cancelAction();
                  return;
               }

               if (this.approachTarget()) {
                  GameState.showMessage((new StringBuilder(msgLostTarget)).append(currentTarget.name).toString());
                  stopped = numbers[6] != 0;
                  return;
               }
            }
         }
      } else {
         if (!TileMap.isReadyState(TileMap.activeState)) {
            travelTo(SettingsScreen.firstNumber, numbers[0], numbers[5], numbers[5]);
            return;
         }

         if (mode == numbers[0]) {
            System.out.println(stageInitLog);
            GameState.showMessage((new StringBuilder(stageInitStatus)).append(count + numbers[6]).toString());
            GameState.setTab(numbers[8]);
            GameState.openMenu(numbers[8], numbers[6], numbers[10]);
            SignalGate.awaitScreen();
            return;
         }

         if (mode == numbers[5]) {
            System.out.println(stageTwoLog);
            GameState.showMessage((new StringBuilder(stageTwoStatus)).append(count + numbers[6]).toString());
            GameState.setTab(numbers[8]);
            GameState.openMenu(numbers[8], numbers[6], numbers[1]);
            pickUpNearby();
            SignalGate.awaitScreen();
            return;
         }

         if (mode == 0) {
            System.out.println(logStart);
            GameState.showMessage((new StringBuilder(statusStart)).append(count + numbers[6]).toString());
            GameState.openMenu(numbers[8], numbers[6], numbers[8]);
            GameState.setTab(numbers[8]);
            PacketSender.getInstance().sendAction(numbers[4]);
            SignalGate.awaitScreen();
            count += numbers[6];
            mode = numbers[5];
            return;
         }

         if (stopped || paused) {
            if (pendingItem != null) {
               if (pendingItem.state != numbers[2]) {
                  System.out.println((new StringBuilder(logItemSwap)).append(pendingItem.definition.name).append(sepSlot).append(pendingItem.fitness).toString());
                  PacketSender.getInstance().sendByteValueT(pendingItem.fitness);
                  SignalGate.awaitReply();
                  pendingItem = null;
                  return;
               }

               if (Actor.getInstance().parts[pendingItem.definition.tier].stage < numbers[12]) {
                  System.out.println((new StringBuilder(msgSkip)).append(pendingItem.definition.tier).toString());
               }

               pendingItem = null;
               return;
            }

            if (pendingTarget != null) {
               if (!failed) {
                  pendingTarget = null;
                  return;
               }

               if (pendingTarget.state == numbers[3]) {
                  System.out.println((new StringBuilder(logPendingTarget)).append(pendingTarget.definition.name).append(sepPendingTarget).toString());
                  GameState.openMenu(numbers[2], numbers[1], numbers[1]);
                  if (Actor.countEmptySlots2() > 0) {
                     PacketSender.getInstance().sendByteValueS(pendingTarget.state);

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
               if (Actor.countEmptySlots() <= 0) {
                  GameState.showMessage(msgWait);
                  return;
               }

               System.out.println(repeatLog);
               if (Actor.getInstance().priority == numbers[3]) {
                  PacketSender.getInstance().sendByteValueAn(numbers[1]);
               }

               GameState.showMessage((new StringBuilder(statusRepeat)).append(count + numbers[6]).toString());
               GameState.setTab(numbers[8]);
               GameState.openMenu(numbers[8], numbers[6], numbers[6]);
               pickUpNearby();
               SignalGate.awaitScreen();
               count += numbers[6];
               pickCount += numbers[6];
               totalCount += numbers[6];
               return;
            }

            if (activeTask != null && !(activeTask instanceof AutoBot)) {
               try {
                  Thread.sleep(5000L);
               } catch (InterruptedException e) {
               }

               GameSession.resumeTask();
            }
         }
      }

   }

   @Override
   public final void refreshTargets()
   {
      if (guard != guard) {
         int value = guard;
      }

      super.refreshTargets();
      if (pendingTarget != null) {
         if (pendingTarget.state == numbers[2]) {
            pendingTarget = Actor.getInstance().parts[pendingTarget.definition.tier];
         } else if (pendingTarget.state == numbers[3]) {
            pendingTarget = ((Actor)Actor.getInstance()).slots[pendingTarget.fitness];
         } else if (pendingTarget.state == numbers[4]) {
            pendingTarget = Actor.getInstance().extraLayers[pendingTarget.fitness];
         } else {
            System.out.println(errUnknownTargetState);
         }
      }

      if (pendingItem != null) {
         if (pendingItem.state == numbers[2]) {
            pendingItem = Actor.getInstance().parts[pendingItem.definition.tier];
         } else if (pendingItem.state == numbers[3]) {
            pendingItem = ((Actor)Actor.getInstance()).slots[pendingItem.fitness];
         } else {
            System.out.println(errUnknownItemState);
         }
      }

   }

   private boolean approachTarget()
   {
      if (guard != guard) {
         int value = guard;
      }

      if (pendingTarget == null) {
         if ((pendingTarget = Actor.findByType(currentTarget.id)) == null) {
            if ((pendingTarget = Actor.findCellByType(currentTarget.id)) == null) {
               return this.attackTarget();
            }

            System.out.println((new StringBuilder(logAttackFind)).append(pendingTarget.state).append(sepSlot).append(pendingTarget.fitness).toString());
            failed = numbers[6] != 0;
         } else {
            System.out.println((new StringBuilder(logAttackHit)).append(pendingTarget.state).append(sepSlot).append(pendingTarget.fitness).toString());
         }

         return numbers[1] != 0;
      } else {
         if (pendingTarget.state == numbers[4]) {
            GameState.openMenu(numbers[2], numbers[1], numbers[1]);
            if (Actor.countEmptySlots() > 0) {
               PacketSender.getInstance().sendByteValueQ(pendingTarget.fitness);

               try {
                  Thread.sleep(500L);
               } catch (InterruptedException ignore) {
               }
            }
         } else {
            if(pendingItem == null) {
               pendingItem = Actor.getInstance().parts[currentTarget.tier];
            }

            if(pendingItem != null) {
               System.out.println(new StringBuilder(logPendingItem).append(pendingItem.state).append(sepSlot).append(pendingItem.fitness).toString());
            }

            if(pendingTarget.stage >= 0) {
               PacketSender.getInstance().sendByteValueT(pendingTarget.fitness);
               SignalGate.awaitReply();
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
