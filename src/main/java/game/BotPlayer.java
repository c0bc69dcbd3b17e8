package game;

public final class BotPlayer extends Task {
   private static int[] numbers;
   private static String prefix;
   private static String numberData;
   private int targetType;
   private int targetRank;
   private boolean[] emptyAreas;

   static {
      initStrings();
      initNumbers();
   }

   public BotPlayer() {
      super.clear();
      this.targetMap = numbers[0];
      this.enabled = numbers[1] != 0;
      this.targetZone = numbers[2];
      this.targetType = numbers[3];
      this.targetRank = numbers[4];
      this.emptyAreas = new boolean[numbers[5]];
   }

   private static void initStrings() {
      prefix = decode(new byte[]{});
      numberData = decode(new byte[]{});
   }

   @Override
   public final void tick() {
      if (Task.isRunning()) {
         Task.setRunning(numbers[1] != 0);
         return;
      }
      if (this.targetMap != TileMap.animPhase) {
         travelTo(this.targetMap, this.targetZone, this.targetX, this.targetY);
         return;
      }
      Actor actor = Actor.getInstance();
      step: {
         if (!Task.isBusy()) {
            Creature target;
            if ((target = actor.effectSet) == null || target.state == 0 || !target.animating || System.currentTimeMillis() - lastAttackTime > 5000L) {
               SynchronizedVector creatures = World.creatures;
               Creature found = null;
               for (int i = numbers[4]; i < creatures.size(); i++) {
                  Creature candidate;
                  if ((candidate = (Creature) creatures.elementAt(i)) != null && candidate.aggroRange > 0 && candidate.state != 0 && candidate.state != numbers[1]
                        && candidate.kind == this.targetType && candidate.badge == this.targetRank) {
                     found = candidate;
                     break;
                  }
               }
               target = found;

               if (found == null && System.currentTimeMillis() - lastAttackTime > 1000L && !this.isBusy()) {
                  creatures = World.creatures;
                  // Stays set unless a living creature is still in the area.
                  int areaEmpty = numbers[1];
                  for (int i = numbers[4]; i < creatures.size(); i++) {
                     Creature candidate;
                     if ((candidate = (Creature) creatures.elementAt(i)) != null && candidate.aggroRange > 0 && candidate.state != 0
                           && candidate.state != numbers[1]) {
                        areaEmpty = numbers[4];
                        break;
                     }
                  }

                  if (areaEmpty != 0) {
                     this.emptyAreas[this.targetType - numbers[6]] = numbers[1] != 0;
                     if (this.emptyAreas[numbers[4]] && this.emptyAreas[numbers[1]] && this.emptyAreas[numbers[7]]) {
                        CommandHandler.popState();
                        break step;
                     }
                  }

                  switch (this.targetType) {
                     case 198:
                        this.targetType = numbers[3];
                        this.targetMap = numbers[0];
                        if (this.targetRank == 0) {
                           this.targetRank = numbers[8];
                        }
                        break;
                     case 199:
                        this.targetType = numbers[9];
                        this.targetMap = numbers[10];
                        break;
                     case 200:
                        this.targetType = numbers[6];
                        this.targetMap = numbers[11];
                        break;
                     default:
                        break;
                  }
                  break step;
               }
            }

            // Revive a fallen group member when a matching skill is ready.
            if (Actor.flagLight && World.entries.size() > 0 && actor.anchor.kind == numbers[12] && actor.energy > 0) {
               for (int i = numbers[4]; i < actor.bounds2.size(); i++) {
                  Unit3 skill;
                  if ((skill = (Unit3) actor.bounds2.elementAt(i)) != null && skill.type.actionKind == numbers[8]) {
                     if (!skill.isFlashing()) {
                        for (int j = numbers[4]; j < World.entries.size(); j++) {
                           Unit4 member;
                           if ((member = (Unit4) World.entries.elementAt(j)).key != actor.actorId && member.handle != null
                                 && member.handle.energy <= 0) {
                              Actor fallen = member.handle;
                              if (Math.abs(actor.posX - fallen.posX) > numbers[13] || Math.abs(actor.posY - fallen.posY) > numbers[13]) {
                                 Actor.moveTo(fallen.posX, fallen.posY);
                              }

                              CommandHandler3.sleep(500L);
                              Network.instance().revivePlayer(member.key);
                              skill.flashStart = System.currentTimeMillis();
                              skill.flashing = numbers[1] != 0;
                              actor.init(World.skillEffects[skill.type.typeId], numbers[4]);
                              CommandHandler3.sleep(1000L);
                              break step;
                           }
                        }
                     }
                     break;
                  }
               }
            }

            if (Task.current != null && target != null && target.animating && target.kind == this.targetType && target.badge == this.targetRank) {
               Unit3 skill;
               if ((skill = Task.current).isFlashing() && Actor.allowScout) {
                  for (int i = numbers[4]; i < actor.bounds2.size(); i++) {
                     Unit3 candidate;
                     if ((candidate = (Unit3) actor.bounds2.elementAt(i)) != null
                           && System.currentTimeMillis() - candidate.flashStart >= candidate.flashDuration - 300L) {
                        check: {
                           if (candidate.type.actionKind == numbers[7]) {
                              if ((actor.pet == null && Actor.autoPet || candidate.type.typeId < numbers[14]
                                    || candidate.type.typeId > numbers[15]) && (Actor.useExtraBuff || candidate.type.typeId != numbers[16])
                                    && (candidate.type.typeId != numbers[17] || actor.energy < actor.maxEnergy * Actor.thresholdPercent / numbers[18])) {
                                 int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
                                 int b = numbers[4];
                                 while (true) {
                                    if (b >= actor.bullets.size()) {
                                       break check;
                                    }
                                    Unit buff;
                                    if ((buff = (Unit) actor.bullets.elementAt(b)) != null && (buff.texture.sequence
                                          == candidate.type.groupId
                                          || candidate.type.typeId == numbers[19] && buff.texture.kind == numbers[20])
                                          && buff.delay - (nowSeconds - buff.x) >= numbers[7]) {
                                       break;
                                    }
                                    b++;
                                 }
                              }
                              continue;
                           }
                           if (candidate.type.actionKind == numbers[5] && target.badge == 0 && target.aggroRange > target.indexA / numbers[7]
                                 ? candidate.type.typeId == numbers[8]
                                 && (!Actor.conserveEnergy || actor.energy >= actor.maxEnergy * Actor.thresholdPercent / numbers[18])
                                 : candidate.type.typeId != numbers[20] && candidate.type.typeId != numbers[21]
                                 && candidate.type.typeId != numbers[22] && candidate.type.typeId != numbers[23]
                                 && candidate.type.typeId != numbers[24]
                                 || target.badge == 0 && target.aggroRange < target.indexA / numbers[7]
                                 || (candidate.type.typeId == numbers[20] || candidate.type.typeId == numbers[21]) && target.dying
                                 || (candidate.type.typeId == numbers[22] || candidate.type.typeId == numbers[23]) && !target.moving
                                 || candidate.type.typeId == numbers[24] && !target.dirty) {
                              continue;
                           }
                        }
                        skill = candidate;
                        CommandHandler3.sleep(500L);
                        break;
                     }
                  }
               }

               if ((skill.type.actionKind == numbers[1] || skill.type.actionKind == numbers[5])
                     && (FixedTrig.abs(actor.posX - target.homeX) > skill.defense || FixedTrig.abs(actor.posY - target.colIndex) > skill.hp)) {
                  approach(target);
               }

               Network.instance().selectSkill(skill.type.typeId);
               if (skill.type.actionKind == numbers[7]) {
                  Network.instance().castUntargetedSkill();
               } else {
                  Task.creatureList.removeAllElements();
                  Task.actorList.removeAllElements();
                  if (target != null) {
                     Task.creatureList.addElement(target);
                     for (int i = numbers[4]; i < World.creatures.size() && Task.creatureList.size() + Task.actorList.size() < skill.range; i++) {
                        Creature other;
                        if ((other = (Creature) World.creatures.elementAt(i)).state != 0 && other.state != numbers[1] && !other.equals(target)
                              && target.homeX - numbers[18] <= other.homeX && other.homeX <= target.homeX + numbers[18]
                              && target.colIndex - numbers[13] <= other.colIndex && other.colIndex <= target.colIndex + numbers[13]) {
                           Task.creatureList.addElement(other);
                        }
                     }
                  }

                  Network.instance().sendItemLists(Task.creatureList, Task.actorList, numbers[1]);
               }

               if (System.currentTimeMillis() - skill.flashStart >= skill.flashDuration) {
                  skill.flashStart = System.currentTimeMillis();
                  skill.flashing = numbers[1] != 0;
                  if (!CommandHandler.gridLocked) {
                     actor.init(World.skillEffects[skill.type.typeId], numbers[4]);
                  }
               }

               lastAttackTime = System.currentTimeMillis();
               if (skill.type.typeId == numbers[17]) {
                  CommandHandler3.sleep(2000L);
               }
            }
         }
      }
      delay(numbers[25]);
   }

   @Override
   public final String toString() {
      return new StringBuilder(prefix).append(this.targetRank).toString();
   }

   // Unpacks the constant table, four chars per int.
   private static void initNumbers() {
      String data = numberData;
      int count = data.length() / 4;
      numbers = new int[count];
      for (int i = 0; i < count; i++) {
         numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
               | data.charAt(i * 4 + 3);
      }
   }

   // Decodes an embedded string; the last two bytes hold a checksum of the result.
   private static String decode(byte[] data) {
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[0];

      for (int i = 0; i < length; i++) {
         plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
      }

      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
}
