/*
 * Runs an automated seller that answers chat orders for stocked unit types and carries each order
 * through an in-game trade with the buyer. onMessage parses an order, fills count, currentOffer
 * and targetName and sets the first state; update is polled repeatedly and advances a state
 * switch, with a timeout on each waiting state and a call to reset on any failure or finish.
 * Between orders, update keeps the player at the home position and map recorded by onStart, sends
 * stock reports round-robin to allyList and rotates broadcast messages. The static initializer
 * fills the reply strings, unpacks the number table, then reads settings and the offers table from
 * the record store, and saveState writes offers back. Most data lives in static fields shared with
 * the rest of the program, while getInstance supplies the single task object.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AutoBot extends Task {

   /**
    * Compared through lastSegment on both sides by isOwner, so only the part after the last
    * separator has to match; null means no owner.
    */
   public static String ownerName;
   public static String messageText;
   /**
    * Holds names already cut by lastSegment in parseList, so membership tests must also pass names
    * through lastSegment.
    */
   public static ObjectList allyList;
   public static ObjectList enemyList;
   /**
    * Maps the keyword a buyer types in an order to a Reward holding the unit type, the price per
    * unit and the label; an empty table stops both update and onMessage from serving orders.
    */
   public static Hashtable offers;
   /**
    * Milliseconds that must pass between two broadcast messages; 6000 by default, replaced by the
    * stored settings when present.
    */
   public static long tickInterval;
   /**
    * Minutes between ally stock report rounds; update multiplies it by 60000, so 10 gives 600000
    * ms.
    */
   public static int intervalMinutes;
   public static boolean enabled;
   public static boolean broadcastEnabled;
   public static String[] messages;
   /**
    * Shared across instances, so the broadcast spacing is measured from the last message sent by
    * any AutoBot.
    */
   public static long lastTickTime;
   private static AutoBot singleton;
   /**
    * Integer table unpacked by initNumbers from numberTable; every index read elsewhere must
    * exist, or the read throws.
    */
   private static int[] number;
   // Opaque value, only read by the always-false guard checks.
   private static int guard;

   /**
    * Reply texts, record keys and the number table source, each filled once by initStrings before
    * any other static setup.
    */
   private static String offersRecordKey;
   private static String allyPingText;
   private static String stockQueryText;
   private static String stockReportPrefix;
   private static String noSpaceReply;
   private static String allyPingFragment;
   private static String orderPrefix;
   private static String orderPrefixAlt;
   private static String busyReply;
   private static String waitReplyPrefix;
   private static String waitReplySuffix;
   private static String missingOfferLog;
   private static String listItemSeparator;
   private static String priceLinePrefix;
   private static String priceLineSuffix;
   private static String noOffersNotice;
   private static String tradeTimeoutReply;
   private static String confirmTimeoutReply;
   private static String acceptTimeoutReply;
   private static String notFoundPrefix;
   private static String notFoundMiddle;
   private static String notFoundSuffix;
   private static String outOfStockReply;
   private static String notEnoughPrefix;
   private static String notEnoughMiddle;
   private static String splitFailedReply;
   private static String tooFarReply;
   private static String tradeStartPrefix;
   private static String tradePriceLabel;
   private static String currencySuffix;
   private static String itemMissingReply;
   private static String allyReportPrefix;
   private static String paymentShortPrefix;
   private static String unexpectedItemsReply;
   private static String paymentShortReply;
   private static String completedReply;
   private static String taskName;
   /**
    * Key of the settings record that the static initializer reads and deletes when it cannot be
    * parsed.
    */
   private static String settingsRecordKey;
   /**
    * Separator used to split messageText into the rotating broadcast messages.
    */
   private static String messageSeparator;
   /**
    * Source text that initNumbers unpacks into the number table, four characters per int.
    */
   private static String numberTable;

   /**
    * When set, reset sends a refresh request and clears it; it is set after a split attempt
    * changes the inventory, and cleared at the finish state so that the refresh is skipped there.
    */
   private boolean needsCleanup;
   /**
    * Index of the next ally to receive a stock report; wrapped back to the start once it passes
    * the list end.
    */
   public int allyIndex;
   /**
    * Id of the player being served; the table sentinel stored by reset means none, and
    * resolveTarget then falls back to targetName.
    */
   private int targetId;
   /**
    * Start of the short pause entered from state 57; state -57 resets after 2000 ms.
    */
   private long waitStartTime;
   /**
    * Time the current state was entered, which each waiting state compares against its own
    * timeout.
    */
   public long stateTime;
   private Reward currentOffer;
   /**
    * Ally index at which the current report round began; when allyIndex comes round to it again,
    * the round ends and lastNotifyTime is stamped.
    */
   private int lastAllyIndex;
   /**
    * Home position taken in onStart; update scrolls back to it while idle if the player drifts too
    * far on either axis.
    */
   private int homeX;
   private int homeY;
   /**
    * Time of the payment stage; state 46 waits at least 6000 ms after it and state -46 times out
    * 16000 ms after it.
    */
   private long paymentTime;
   public Player targetBase;
   /**
    * Time of the last trade request; onMessage refuses new orders for 34000 ms after it.
    */
   private long lastRequestTime;
   /**
    * Field initializers run before the constructor body, so the number table must already be
    * filled; the static initializer ensures this before the first instance is created.
    */
   private int messageIndex = number[0];
   /**
    * Time of the last ally report; update waits 60000 ms after it before sending the next one, and
    * onMessage backdates it to shorten that wait.
    */
   private long lastSendTime;
   /**
    * Units ordered by the current buyer, already capped for non-premium units when onMessage sets
    * it.
    */
   private int count;
   private String targetName;
   /**
    * Time at which the current ally report round ended or was scheduled; the next round starts
    * once intervalMinutes have passed since it.
    */
   public long lastNotifyTime;
   /**
    * Current step of the order state machine switched on in update; reset puts it back to the idle
    * value from the table.
    */
   public int state;

   /**
    * Sets every per-order and timing field to its idle value; the sentinel entries here match
    * those that reset and resolveTarget test for.
    */
   public AutoBot() {
      this.allyIndex = number[0];
      this.lastRequestTime = 0L;
      this.lastNotifyTime = 0L;
      this.lastSendTime = 0L;
      this.paymentTime = 0L;
      this.waitStartTime = 0L;
      this.homeX = number[1];
      this.homeY = number[1];
      this.state = number[0];
      this.targetId = number[1];
      this.targetName = null;
      this.needsCleanup = number[0] != 0;
      this.lastAllyIndex = number[1];
   }

   /**
    * Counts stock of one unit type in the player's inventory, skipping empty and fresh slots.
    * Premium templates add their quality and others add one per item, so premium stacks of quality
    * 5 and 3 give 8, while three plain items give 3.
    */
   public static int countUnitsOfTypeId(short unitId) {
      if(guard != guard) {
         int unused = guard;
      }

      int total = number[0];

      for(int slot = number[0]; slot < ((Player)Player.getInstance()).items.length; ++slot) {
         Item2 item;
         if((item = ((Player)Player.getInstance()).items[slot]) != null && !item.fresh && item.template.unitId == unitId) {
            if(item.template.premium) {
               total += item.quality;
            } else {
               ++total;
            }
         }
      }

      return total;
   }

   /**
    * Creates the task on the first call and returns the same object on every later call.
    */
   public static AutoBot getInstance() {
      if(guard != guard) {
         int unused = guard;
      }

      if(singleton == null) {
         singleton = new AutoBot();
      }

      return singleton;
   }

   /**
    * Sends at most one broadcast message per call, and only after tickInterval has passed since
    * lastTickTime. The index wraps to the start once it reaches the array length, so with three
    * messages the fourth send repeats the first.
    */
   private void sendNextMessage() {
      if(guard != guard) {
         int unused = guard;
      }

      if(broadcastEnabled && messages != null && System.currentTimeMillis() - lastTickTime > tickInterval) {
         if(this.messageIndex >= messages.length) {
            this.messageIndex = number[0];
         }

         Config.sendThrottledMessage(messages[this.messageIndex]);
         this.messageIndex += number[2];
         lastTickTime = System.currentTimeMillis();
      }

   }

   // Decodes an obfuscated string constant; the last two bytes hold a checksum of the decoded text.
   private static String decode(byte[] data) {
      if(guard != guard) {
         int unused = guard;
      }

      // The last two bytes are the checksum, so only the bytes before them are turned into text.
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[]{};
      for(int index = 0; index < length; ++index) {
         plain[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255));
      }

      int checksum = 0;

      // Rolling hash: multiply by 31, add the byte and keep 16 bits. The result is compared with
      // the two trailing bytes read big-endian, and any mismatch or charset failure yields an
      // empty string instead of an exception.
      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (plain[index] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Tests whether the last segment of the name is in allyList, and returns the flag held by one
    * table entry on a match and by another when there is no match or the list is empty.
    */
   private static boolean isAlly(String name) {
      if(guard != guard) {
         int unused = guard;
      }

      if(allyList.size() > 0 && allyList.contains(lastSegment(name))) {
         return number[2] != 0;
      } else {
         return number[0] != 0;
      }
   }

   /**
    * Polled step of the task. A stop request resets, an empty offer table shows a notice, and
    * being off the home map or zone starts travel back. With no target, update does idle upkeep;
    * otherwise it advances the trade state machine. Each branch does one bounded piece of work and
    * returns, so progress spreads over many calls.
    */
   @Override
   public final void update() {
      if(guard != guard) {
         int unused = guard;
      }

      // Clears the current order before clearing the stop flag, so a later restart begins from the
      // idle state.
      if(Task.isStopRequested()) {
         this.reset();
         Task.setStopRequested(number[2] != 0);
      } else {
         // Config.reset runs on every call while the table stays empty, so the task cannot serve
         // orders until offers exist.
         if(offers.isEmpty()) {
            World.showNotice(noOffersNotice);
            Config.reset();
         } else if(this.mapId == GameState2.mapId && super.zoneId == GameState2.zoneId) {
            // Idle when neither an id nor a non-empty name identifies a buyer.
            if(this.targetId == number[1] && (this.targetName == null || this.targetName.equals(""))) {
               // Closing a popup while still in the state set by setTarget also cancels the
               // pending request, matching what reset does.
               if(GameCanvas2.currentPopup != null) {
                  GameCanvas2.closePopups();
                  if(this.state == number[5]) {
                     Network.getInstance().sendCancel();
                  }
               }

               if(World.tradeOpen) {
                  World.getInstance().closeDialog();
               }

               // Only moves when a home position has been recorded and the player has drifted more
               // than number[11] on either axis; the rest of the idle work waits until the player
               // is back.
               if(this.homeX != number[1] && this.homeY != number[1] && (Math.abs(this.homeX - Player.getInstance().posX) > number[11] || Math.abs(this.homeY - Player.getInstance().posY) > number[11])) {
                  Player.scrollTo(this.homeX, this.homeY);
               } else {
                  Config.gameLoop.sendPeriodicUpdate();
                  // A stock report is due when intervalMinutes have passed since lastNotifyTime
                  // and at least 60000 ms since the last report. For example, with intervalMinutes
                  // at 15, a report becomes possible 900000 ms after the previous round ended.
                  if(allyList != null && allyList.size() > 0 && System.currentTimeMillis() - this.lastNotifyTime > (long)intervalMinutes * 60000L && System.currentTimeMillis() - this.lastSendTime > 60000L) {
                     // A report is only worth sending while free slots exceed the reserve
                     // number[3]; the number reported is free slots minus that reserve.
                     if(freeSlots() > number[3]) {
                        if(this.allyIndex >= allyList.size()) {
                           this.allyIndex = number[0];
                        }

                        String allyName;
                        if((allyName = (String)allyList.elementAt(this.allyIndex)) != null && allyName.length() > 0) {
                           // The first report of a round stores its start index. Each later call
                           // sends to the next ally, and when the index wraps back to the start,
                           // lastAllyIndex is cleared and the round ends at the lastNotifyTime
                           // stamp below.
                           if(this.lastAllyIndex != this.allyIndex) {
                              this.lastSendTime = System.currentTimeMillis();
                              // Restarts the round marker when none is stored or when a shorter
                              // list has left the stored index past the end.
                              if(this.lastAllyIndex == number[1] || this.lastAllyIndex > allyList.size() - number[2]) {
                                 this.lastAllyIndex = this.allyIndex;
                              }

                              this.allyIndex += number[2];
                              // Report layout: prefix, mapId:zoneId:spare slots, a space, the
                              // colon-joined unit ids from getPendingNames, then "# " and a random
                              // number between two table entries. With map 3, zone 2, 12 free
                              // slots and reserve r, this gives 3:2:(12-r).
                              Config.announce(allyName, stockReportPrefix + GameState2.mapId + ":" + GameState2.zoneId + ":" + (freeSlots() - number[3]) + " " + getPendingNames() + "# " + Config.randomBetween(number[6], number[7]));
                              return;
                           } else {
                              this.lastAllyIndex = number[1];
                           }
                        } else {
                           return;
                        }
                     }

                     // Reached when a round finished or there was no spare room, so the next
                     // report waits a full interval from now.
                     this.lastNotifyTime = System.currentTimeMillis();
                  } else {
                     // Broadcast messages only go out on calls where no ally report is due.
                     this.sendNextMessage();
                  }
               }
            } else {
               // The buyer is looked up again on every call, so a buyer who leaves view becomes
               // null and most states then reset.
               this.targetBase = this.resolveTarget();

               // Exceptions inside any state are caught and dropped; fields already changed before
               // the throw stay, and the next call resumes from whatever state was stored.
               try {
                  switch(this.state) {
                  case -57:
                     // Ends the post-trade pause 2000 ms after state 57 stamped waitStartTime.
                     if(System.currentTimeMillis() - this.waitStartTime > 2000L) {
                        this.reset();
                     }

                     return;
                  case -46:
                     if(this.targetBase == null) {
                        this.reset();
                     } else if(System.currentTimeMillis() - this.paymentTime > 16000L) {
                        this.reset();
                     }

                     return;
                  case -45:
                     if(this.targetBase == null) {
                        this.reset();
                     } else if(System.currentTimeMillis() - this.stateTime > 30000L) {
                        Config.logMessage(this.targetBase.label, tradeTimeoutReply);
                        this.reset();
                     }

                     return;
                  case -43:
                     if(this.targetBase == null) {
                        this.reset();
                     } else if(System.currentTimeMillis() - this.stateTime > 10000L) {
                        this.reset();
                     }

                     return;
                  case -37:
                     if(this.targetBase == null) {
                        this.reset();
                     } else if(System.currentTimeMillis() - this.stateTime >= 60000L) {
                        Config.announce(this.targetBase.label, confirmTimeoutReply);
                        this.reset();
                     }

                     return;
                  case -1:
                     if(this.targetBase == null) {
                        this.reset();
                     } else if(System.currentTimeMillis() - this.stateTime >= 35000L) {
                        Config.logMessage(this.targetBase.label, acceptTimeoutReply);
                        this.reset();
                     }

                     return;
                  case 1:
                     if(this.targetBase == null) {
                        // A named buyer who cannot be found is told the area name and zone where
                        // the seller is.
                        if(this.targetName != null && this.targetName.length() > 0) {
                           Config.logMessage(this.targetName, notFoundPrefix + GameState2.areaName + notFoundMiddle + GameState2.zoneId + notFoundSuffix);
                        }

                        this.reset();
                     } else {
                        int available;
                        // No stock of the ordered unit: the buyer is told so and the order is
                        // dropped.
                        if((available = countUnitsOfTypeId(this.currentOffer.unit.unitId)) == 0) {
                           // When nothing at all is in stock and there is room, ally reports are
                           // pulled forward. The next round falls due 300000 ms after the previous
                           // lastNotifyTime, or at once if that has already passed. For example,
                           // with a 30-minute interval and a report 2 minutes ago, the stamp moves
                           // to now minus 27 minutes, so the next round comes in 3 minutes.
                           if(!anyOfferInStock() && freeSlots() > number[3]) {
                              long elapsed;
                              if((elapsed = System.currentTimeMillis() - this.lastNotifyTime) >= 300000L) {
                                 this.lastNotifyTime = 0L;
                              } else {
                                 this.lastNotifyTime = System.currentTimeMillis() - ((long)intervalMinutes * 60000L - (300000L - elapsed));
                              }
                           }

                           Config.logMessage(this.targetBase.label, outOfStockReply);
                           this.reset();
                        } else if(this.count > available) {
                           // Tells the buyer how many units are available and drops the order
                           // rather than selling fewer.
                           Config.logMessage(this.targetBase.label, notEnoughPrefix + available + notEnoughMiddle + available + " " + this.currentOffer.label);
                           this.reset();
                        } else {
                           // Premium units trade as one item whose quality equals the count, so
                           // when no such item exists one must be split off a larger one.
                           if(this.currentOffer.unit.premium && findUnitPosition(this.currentOffer.unit.unitId, this.count) == number[1]) {
                              Item2 splitSource = null;

                              for(int slot = number[0]; slot < ((Player)Player.getInstance()).items.length; ++slot) {
                                 Item2 item;
                                 // Takes the first non-fresh item of the unit type whose quality
                                 // exceeds the count, since only a larger item can be split down
                                 // to the exact amount.
                                 if((item = ((Player)Player.getInstance()).items[slot]) != null && !item.fresh && item.template.unitId == this.currentOffer.unit.unitId && item.quality > this.count) {
                                    splitSource = item;
                                    break;
                                 }
                              }

                              if(splitSource == null) {
                                 Config.announce(this.targetBase.label, splitFailedReply);
                                 // Sets needsCleanup from the table before reset, so reset can
                                 // send its refresh request.
                                 this.needsCleanup = number[2] != 0;
                                 this.reset();
                                 return;
                              }

                              // Sends the source item's weight field and the wanted count, then
                              // waits before checking whether an exact-quality item now exists.
                              Network.getInstance().sendIntAndInt(splitSource.weight, this.count);
                              Ui.waitUpTo7Seconds();
                              if(findUnitPosition(this.currentOffer.unit.unitId, this.count) == number[1]) {
                                 Config.announce(this.targetBase.label, splitFailedReply);
                                 this.reset();
                                 return;
                              }

                              // Marks the inventory as changed so that the refresh in reset runs
                              // if this order ends early.
                              this.needsCleanup = number[2] != 0;
                           }

                           // Too far only when the distance exceeds number[12] horizontally or
                           // number[13] vertically and Player.canReach also fails for the buyer's
                           // position.
                           if((Math.abs(Player.getInstance().posX - this.targetBase.posX) > number[12] || Math.abs(Player.getInstance().posY - this.targetBase.posY) > number[13]) && !Player.canReach(this.targetBase.posX, this.targetBase.posY)) {
                              Config.logMessage(this.targetBase.label, tooFarReply);
                              this.reset();
                           } else {
                              // Quotes count, unit name and total price, count times the per-unit
                              // price, so 4 units at 250 are quoted as 1000 after formatNumber.
                              Config.logMessage(this.targetBase.label, tradeStartPrefix + this.count + ") " + this.currentOffer.unit.name + tradePriceLabel + Utils.formatNumber(String.valueOf(this.count * this.currentOffer.count)) + currencySuffix);
                              Task.delay(3000L);
                              // The order matters: the state and both timestamps are set before
                              // the request is sent, and lastRequestTime starts the 34000 ms order
                              // cooldown in onMessage.
                              this.state = number[1];
                              this.stateTime = System.currentTimeMillis();
                              this.lastRequestTime = System.currentTimeMillis();
                              Network.getInstance().sendTradeRequest(this.targetBase.teamId);
                           }
                        }
                     }

                     return;
                  case 37:
                     if(this.targetBase == null) {
                        this.reset();
                     } else if(World.tradeOpen && World.tradeSlots != null) {
                        // Only ordinary buyers get goods placed in the window; the owner, allies
                        // and enemyList members skip straight to the next state.
                        if(!isAlly(this.targetBase.label) && !isOwner(this.targetBase.label) && !isAllowed(this.targetBase.label)) {
                           if(this.currentOffer.unit.premium) {
                              int position;
                              // A premium order places the one item whose quality equals the
                              // count, at the position returned by findUnitPosition.
                              if((position = findUnitPosition(this.currentOffer.unit.unitId, this.count)) != number[1]) {
                                 World.selectedSlot = position;
                                 World.getInstance().addSelected();
                                 Task.delay(1000L);
                                 this.state = number[14];
                                 this.stateTime = System.currentTimeMillis();
                                 World.getInstance().confirmOffer();
                              } else {
                                 Config.announce(this.targetBase.label, itemMissingReply);
                                 this.reset();
                              }
                           } else {
                              // Non-premium items are added one per slot until count items or the
                              // number[10] cap is reached, whichever comes first.
                              int added = number[0];

                              for(int slot = number[0]; slot < ((Player)Player.getInstance()).items.length; ++slot) {
                                 Item2 item;
                                 if((item = ((Player)Player.getInstance()).items[slot]) != null && !item.fresh && item.template.unitId == this.currentOffer.unit.unitId) {
                                    World.selectedSlot = slot;
                                    World.getInstance().addSelected();
                                    ++added;
                                    // Uses the same cap that onMessage applied to count, so both
                                    // limits agree.
                                    if(added >= this.count || added >= number[10]) {
                                       break;
                                    }
                                 }
                              }

                              Task.delay(1000L);
                              this.state = number[14];
                              this.stateTime = System.currentTimeMillis();
                              World.getInstance().confirmOffer();
                           }
                        } else {
                           // For the owner, the player's capital is copied to World.savedCapital
                           // and then set to the table value.
                           if(isOwner(this.targetBase.label)) {
                              World.getInstance().savedCapital = Player.getInstance().capital;
                              Player.getInstance().capital = number[0];
                           }

                           this.state = number[14];
                           this.stateTime = System.currentTimeMillis();
                        }
                     } else if(System.currentTimeMillis() - this.stateTime > 35000L) {
                        this.reset();
                     }

                     return;
                  case 43:
                     // Ordinary buyers reaching this state get a status notice and the order is
                     // dropped; privileged players are accepted.
                     if(this.targetBase == null) {
                        this.reset();
                     } else if(!isAlly(this.targetBase.label) && !isOwner(this.targetBase.label) && !isAllowed(this.targetBase.label)) {
                        Task.delay(1000L);
                        notifyPlayer(this.targetBase.label);
                        this.reset();
                     } else {
                        if(isAlly(this.targetBase.label)) {
                           // Gives allies the current spare slot count in the same "# random"
                           // format as the round reports.
                           Config.announce(this.targetBase.label, allyReportPrefix + (freeSlots() - number[3]) + "# " + Config.randomBetween(number[6], number[7]));
                        }

                        Task.delay(1000L);
                        this.state = number[15];
                        this.stateTime = System.currentTimeMillis();
                        Network.getInstance().sendTradeAccept(this.targetBase.teamId);
                     }

                     return;
                  case 45:
                     if(this.targetBase == null) {
                        this.reset();
                     } else if(World.getInstance().tradeStage > 0) {
                        if(!isAlly(this.targetBase.label) && !isOwner(this.targetBase.label) && !isAllowed(this.targetBase.label)) {
                           // Requires offered gold of at least count times the price; 3 units at
                           // 200 need 600 or more, and less resets with the amount stated.
                           if(this.count * this.currentOffer.count > World.getInstance().offeredGold) {
                              Config.logMessage(this.targetBase.label, paymentShortPrefix + Utils.formatNumber(String.valueOf(this.count * this.currentOffer.count)) + currencySuffix);
                              this.reset();
                              return;
                           }

                           // A buyer who puts any item in the trade is refused, since only gold is
                           // expected.
                           if(hasOfferedItems()) {
                              Config.logMessage(this.targetBase.label, unexpectedItemsReply);
                              this.reset();
                              return;
                           }
                        }

                        // Confirms only while the lock state is still zero, so a trade that is
                        // already locked is not confirmed twice.
                        if(World.getInstance().lockState == 0) {
                           Task.delay(1000L);
                           World.getInstance().confirmOffer();
                        }

                        this.state = number[16];
                        this.stateTime = System.currentTimeMillis();
                        // Stamps paymentTime, which both the 6000 ms wait and the -46 timeout
                        // measure from.
                        this.paymentTime = System.currentTimeMillis();
                     } else if(System.currentTimeMillis() - this.stateTime > 10000L) {
                        this.reset();
                     }

                     return;
                  case 46:
                     if(this.targetBase == null) {
                        this.reset();
                     } else if(World.getInstance().tradeStage >= number[3] && System.currentTimeMillis() - this.paymentTime >= 6000L) {
                        if(!isAlly(this.targetBase.label) && !isOwner(this.targetBase.label) && !isAllowed(this.targetBase.label)) {
                           if(this.count * this.currentOffer.count > World.getInstance().offeredGold) {
                              Config.logMessage(this.targetBase.label, paymentShortReply);
                              this.reset();
                              return;
                           }

                           if(hasOfferedItems()) {
                              Config.logMessage(this.targetBase.label, unexpectedItemsReply);
                              this.reset();
                              return;
                           }
                        }

                        this.state = number[17];
                        this.stateTime = System.currentTimeMillis();
                        World.getInstance().finishTrade();
                     } else if(System.currentTimeMillis() - this.stateTime > 16000L) {
                        this.reset();
                     }

                     return;
                  case 57:
                     // Starts the short pause that state -57 ends after 2000 ms.
                     this.waitStartTime = System.currentTimeMillis();
                     this.state = number[18];
                     return;
                  case 58:
                     // The trade finished, so the refresh flag is cleared and reset will not send
                     // a refresh.
                     this.needsCleanup = number[0] != 0;
                     if(this.targetBase == null) {
                        this.reset();
                     } else {
                        if(isAlly(this.targetBase.label)) {
                           // Stamping lastSendTime makes the next ally report wait its full 60000
                           // ms spacing.
                           this.lastSendTime = System.currentTimeMillis();
                        } else if(!isOwner(this.targetBase.label) && !isAllowed(this.targetBase.label)) {
                           // Same pull-forward of ally reports as on an empty stock, so allies
                           // hear quickly once selling has drained every offer.
                           if(!anyOfferInStock() && freeSlots() > number[3]) {
                              long elapsed;
                              if((elapsed = System.currentTimeMillis() - this.lastNotifyTime) >= 300000L) {
                                 this.lastNotifyTime = 0L;
                              } else {
                                 this.lastNotifyTime = System.currentTimeMillis() - ((long)intervalMinutes * 60000L - (300000L - elapsed));
                              }
                           }

                           Config.logMessage(this.targetBase.label, completedReply);
                        }

                        this.reset();
                     }
                  }
               } catch (Exception e) {
               }
            }
         } else {
            // Returns to the home map and zone, aiming for the recorded home position.
            super.travelTo(this.mapId, super.zoneId, this.homeX, this.homeY);
         }
      }
   }

   /**
    * Returns the task name that initStrings loaded, used wherever the task is shown as text.
    */
   @Override
   public final String toString() {
      if(guard != guard) {
         int unused = guard;
      }

      return taskName;
   }

   /**
    * Counts a trade as holding items if any slot in World.tradeSlots is filled; a null array
    * counts as none.
    */
   private static boolean hasOfferedItems() {
      if(guard != guard) {
         int unused = guard;
      }

      if(World.tradeSlots != null) {
         for(int slot = number[0]; slot < World.tradeSlots.length; ++slot) {
            if(World.tradeSlots[slot] != null) {
               return number[2] != 0;
            }
         }
      }

      return number[0] != 0;
   }

   /**
    * Builds two display lines per offer, a numbered label with the unit name and then a formatted
    * price line. Numbering starts at table entry number[2] and follows the Hashtable's enumeration
    * order, not the order in which offers were added.
    */
   public static ObjectList buildStatusList() {
      if(guard != guard) {
         int unused = guard;
      }

      ObjectList list = new ObjectList();
      if(!offers.isEmpty()) {
         int index = number[2];
         Enumeration keys = offers.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Reward offer;
            if((offer = (Reward)offers.get(key)) != null) {
               list.addElement(index + listItemSeparator + offer.label + " (" + offer.unit.name + ")");
               list.addElement(priceLinePrefix + Utils.formatNumber(String.valueOf(offer.count)) + priceLineSuffix);
               ++index;
            }
         }
      }

      return list;
   }

   /**
    * Targets a player by id, by name or both, and moves to the state that reset and the idle
    * branch test when they decide whether to send a cancel.
    */
   public final void setTarget(int targetId, String targetName) {
      if(guard != guard) {
         int unused = guard;
      }

      this.targetId = targetId;
      this.targetName = targetName;
      this.state = number[5];
   }

   /**
    * Counts null inventory entries; callers compare it with the reserve number[3] before claiming
    * room.
    */
   private static int freeSlots() {
      if(guard != guard) {
         int unused = guard;
      }

      int free = number[0];

      for(int slot = number[0]; slot < ((Player)Player.getInstance()).items.length; ++slot) {
         if(((Player)Player.getInstance()).items[slot] == null) {
            ++free;
         }
      }

      return free;
   }

   /**
    * Writes offers as key:unitId:price entries joined by '|', for example sword:12:500|axe:7:300.
    * An empty table deletes the record instead of storing an empty string, and loadState reads the
    * same layout, so keys must not contain ':' or '|'.
    */
   public static void saveState() {
      if(guard != guard) {
         int unused = guard;
      }

      String text = "";
      if(!offers.isEmpty()) {
         int written = number[0];
         Enumeration keys = offers.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Reward offer;
            if((offer = (Reward)offers.get(key)) != null) {
               if(written > 0) {
                  text = text + "|";
               }

               text = text + key + ":" + offer.unit.unitId + ":" + offer.count;
               ++written;
            }
         }
      }

      if(text.length() > 0) {
         RMS.saveRMSString(offersRecordKey, text);
      } else {
         RMS.deleteRecord(offersRecordKey);
      }

   }

   /**
    * Returns the weight field of the first non-fresh item with the given unit and exact quality,
    * which callers use as a trade slot position; when no item matches, the table sentinel comes
    * back, and callers compare with it.
    */
   private static int findUnitPosition(short unitId, int quality) {
      if(guard != guard) {
         int unused = guard;
      }

      for(int slot = number[0]; slot < ((Player)Player.getInstance()).items.length; ++slot) {
         Item2 item;
         if((item = ((Player)Player.getInstance()).items[slot]) != null && !item.fresh && item.template.unitId == unitId && item.quality == quality) {
            return item.weight;
         }
      }

      return number[1];
   }

   /**
    * Stops at the first offer whose unit is still in the inventory, so it costs one inventory scan
    * per offer in the worst case.
    */
   private static boolean anyOfferInStock() {
      if(guard != guard) {
         int unused = guard;
      }

      if(!offers.isEmpty()) {
         Enumeration keys = offers.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Reward offer;
            if((offer = (Reward)offers.get(key)) != null && countUnitsOfTypeId(offer.unit.unitId) > 0) {
               return number[2] != 0;
            }
         }
      }

      return number[0] != 0;
   }

   /**
    * Splits on ';', trims each part, drops empty ones and keeps lastSegment of the rest, so "a;  b
    * ;;c" yields three names.
    */
   private static ObjectList parseList(String text) {
      if(guard != guard) {
         int unused = guard;
      }

      ObjectList list = new ObjectList();
      if(text != null && text.length() > 0) {
         String[] parts;
         int partCount = (parts = Config.splitText(text, ";")).length;

         for(int index = number[0]; index < partCount; ++index) {
            String part;
            if((part = parts[index].trim()).length() > 0) {
               list.addElement(lastSegment(part));
            }
         }
      }

      return list;
   }

   /**
    * An id takes precedence over a name, and a null or empty name with no id resolves to null,
    * which the states treat as a missing buyer.
    */
   private Player resolveTarget() {
      if(guard != guard) {
         int unused = guard;
      }

      if(this.targetId != number[1]) {
         return World.findPlayerById(this.targetId);
      } else {
         return this.targetName != null && this.targetName.length() > 0?World.findPlayerByName(this.targetName):null;
      }
   }

   /**
    * Matches when the last segments of ownerName and the given name are equal; a null ownerName
    * never matches.
    */
   private static boolean isOwner(String name) {
      if(guard != guard) {
         int unused = guard;
      }

      if(ownerName != null && lastSegment(ownerName).equals(lastSegment(name))) {
         return number[2] != 0;
      } else {
         return number[0] != 0;
      }
   }

   /**
    * Records the current map, zone, map name and position as home before reset, and stamps
    * lastNotifyTime so that the first ally round waits a full interval.
    */
   @Override
   public final void onStart() {
      if(guard != guard) {
         int unused = guard;
      }

      super.onStart();
      this.mapId = GameState2.mapId;
      super.zoneId = GameState2.zoneId;
      super.mapName = GameState2.mapNameOf(GameState2.mapId);
      this.homeX = Player.getInstance().posX;
      this.homeY = Player.getInstance().posY;
      this.lastNotifyTime = System.currentTimeMillis();
      this.reset();
   }

   /**
    * Exactly one of three closing actions runs: popups first, then an open trade, and otherwise a
    * generic dialog close. The popup case cancels a pending request only while in the state set by
    * setTarget.
    */
   private void reset() {
      if(guard != guard) {
         int unused = guard;
      }

      if(GameCanvas2.currentPopup != null) {
         GameCanvas2.closePopups();
         if(this.state == number[5]) {
            Network.getInstance().sendCancel();
         }
      } else if(World.tradeOpen) {
         Network.getInstance().sendTradeClose();
      } else {
         World.getInstance().closeDialog();
      }

      // Clears only per-order fields; home position, ally round fields and notify timestamps stay
      // the same across orders.
      this.count = number[0];
      this.state = number[0];
      this.targetId = number[1];
      this.targetName = null;
      this.targetBase = null;
      this.stateTime = 0L;
      this.lastRequestTime = 0L;
      this.waitStartTime = 0L;
      this.currentOffer = null;
      if(this.needsCleanup) {
         this.needsCleanup = number[0] != 0;
         Network.getInstance().sendRefresh();
      }

   }

   /**
    * Tests membership of the name's last segment in enemyList; players found there skip the
    * payment and item checks in the trade states, as allies and the owner do.
    */
   private static boolean isAllowed(String name) {
      if(guard != guard) {
         int unused = guard;
      }

      if(enemyList.size() > 0 && enemyList.contains(lastSegment(name))) {
         return number[2] != 0;
      } else {
         return number[0] != 0;
      }
   }

   /**
    * Joins offer unit ids with ':', for example "12:7", in enumeration order; an empty table
    * yields an empty string.
    */
   private static String getPendingNames() {
      if(guard != guard) {
         int unused = guard;
      }

      String text = "";
      if(!offers.isEmpty()) {
         int written = number[0];
         Enumeration keys = offers.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Reward offer;
            if((offer = (Reward)offers.get(key)) != null) {
               if(written > 0) {
                  text = text + ":";
               }

               text = text + String.valueOf(offer.unit.unitId);
               ++written;
            }
         }
      }

      return text;
   }

   /**
    * Keeps the text after the last occurrence of the character whose code is number[4]; text
    * without that character is returned unchanged.
    */
   public static String lastSegment(String text) {
      if(guard != guard) {
         int unused = guard;
      }

      int index;
      if((index = text.lastIndexOf(number[4])) != number[1]) {
         text = text.substring(index + number[2]);
      }

      return text;
   }

   /**
    * Handles one chat line while offers exist. Ally pings and stock queries are answered first,
    * then order lines are parsed, and any other line gets a status notice through notifyPlayer.
    */
   public final void onMessage(String sender, String message) {
      if(guard != guard) {
         int unused = guard;
      }

      if(!offers.isEmpty()) {
         if(message.equals(allyPingText)) {
            if(isAlly(sender)) {
               // Backdates the last report by 55000 ms, so the 60000 ms spacing check in update
               // lets the next ally report out about 5 seconds later.
               this.lastSendTime = System.currentTimeMillis() - 55000L;
            }

         } else if(message.indexOf(stockQueryText) != number[1] && isAlly(sender)) {
            // Replies with the same report layout as the ally round only when free slots exceed
            // the reserve.
            if(freeSlots() > number[3]) {
               Config.announce(sender, stockReportPrefix + GameState2.mapId + ":" + GameState2.zoneId + ":" + (freeSlots() - number[3]) + " " + getPendingNames() + "# " + Config.randomBetween(number[6], number[7]));
            } else {
               Config.logMessage(sender, noSpaceReply);
            }

         } else if(message.indexOf(allyPingFragment) != number[1] && isAlly(sender)) {
            this.lastSendTime = System.currentTimeMillis() - 55000L;
         } else if(message.startsWith(orderPrefix) || message.startsWith(orderPrefixAlt)) {
            // Only one buyer is served at a time; others are told the seller is busy, and repeat
            // orders from the current buyer are ignored.
            if(this.targetBase != null) {
               if(!this.targetBase.label.equals(sender)) {
                  Config.logMessage(sender, busyReply);
               }

            } else {
               long elapsed;
               // Enforces a 34000 ms gap after the last trade request. The wait shown is number[8]
               // minus whole seconds elapsed, so 12500 ms elapsed subtracts 12.
               if((elapsed = System.currentTimeMillis() - this.lastRequestTime) <= 34000L) {
                  Config.logMessage(sender, waitReplyPrefix + (number[8] - (int)(elapsed / 1000L)) + waitReplySuffix);
               } else {
                  String[] parts;
                  // An order needs at least number[9] space-separated words; the amount and the
                  // offer key come from fixed word positions taken from the table.
                  if((parts = Config.splitText(message, " ")).length < number[9]) {
                     notifyPlayer(sender);
                  } else if(!offers.containsKey(parts[number[3]])) {
                     notifyPlayer(sender);
                  } else {
                     try {
                        int amount;
                        // A zero, negative or non-numeric amount gets a status notice instead of
                        // an order.
                        if((amount = Integer.parseInt(parts[number[2]])) <= 0) {
                           notifyPlayer(sender);
                           return;
                        }

                        this.currentOffer = (Reward)offers.get(parts[number[3]]);
                        if(this.currentOffer != null) {
                           // Premium units keep the full amount because they trade as one item of
                           // that quality, while others are capped at number[10] items.
                           this.count = this.currentOffer.unit.premium?amount:(amount < number[10]?amount:number[10]);
                           this.targetName = sender;
                           this.state = number[2];
                           return;
                        }

                        // A key that is present but has no Reward is removed and the table is
                        // saved again.
                        offers.remove(parts[number[3]]);
                        saveState();
                        System.out.println(missingOfferLog);
                     } catch (NumberFormatException e) {
                        notifyPlayer(sender);
                     }
                  }
               }
            }
         } else {
            notifyPlayer(sender);
         }
      }
   }

   /**
    * Must run before initNumbers, because the number table source is the last string filled here
    * and is read there.
    */
   private static void initStrings() {
      if(guard != guard) {
         int unused = guard;
      }

      offersRecordKey = decode(new byte[]{});
      allyPingText = decode(new byte[]{});
      byte[] stockQueryBytes = new byte[16];
      stockQueryBytes[0] = 1;
      stockQueryBytes[1] = 127;
      stockQueryBytes[2] = -96;
      stockQueryBytes[3] = -85;
      stockQueryBytes[4] = -110;
      stockQueryBytes[5] = -11;
      stockQueryBytes[6] = 87;
      stockQueryBytes[7] = 117;
      stockQueryBytes[8] = 54;
      stockQueryBytes[10] = 47;
      stockQueryBytes[11] = -45;
      stockQueryBytes[12] = 124;
      stockQueryBytes[13] = 87;
      stockQueryBytes[15] = 11;
      stockQueryText = decode(stockQueryBytes);
      stockReportPrefix = decode(new byte[]{});
      byte[] noSpaceBytes = new byte[15];
      noSpaceBytes[0] = 1;
      noSpaceBytes[1] = 127;
      noSpaceBytes[2] = -96;
      noSpaceBytes[3] = -85;
      noSpaceBytes[4] = -110;
      noSpaceBytes[5] = -11;
      noSpaceBytes[6] = 87;
      noSpaceBytes[7] = 117;
      noSpaceBytes[8] = 54;
      noSpaceBytes[10] = 56;
      noSpaceBytes[11] = -40;
      noSpaceBytes[13] = -100;
      noSpaceBytes[14] = 50;
      noSpaceReply = decode(noSpaceBytes);
      allyPingFragment = decode(new byte[]{});
      orderPrefix = decode(new byte[]{});
      orderPrefixAlt = decode(new byte[]{});
      busyReply = decode(new byte[]{});
      waitReplyPrefix = decode(new byte[]{});
      waitReplySuffix = decode(new byte[]{});
      byte[] missingOfferBytes = new byte[16];
      missingOfferBytes[0] = 56;
      missingOfferBytes[1] = -21;
      missingOfferBytes[2] = 91;
      missingOfferBytes[3] = -31;
      missingOfferBytes[4] = -107;
      missingOfferBytes[5] = -11;
      missingOfferBytes[6] = 83;
      missingOfferBytes[7] = 111;
      missingOfferBytes[8] = 49;
      missingOfferBytes[10] = 46;
      missingOfferBytes[11] = -54;
      missingOfferBytes[12] = 125;
      missingOfferBytes[13] = 87;
      missingOfferBytes[14] = -118;
      missingOfferBytes[15] = -36;
      missingOfferLog = decode(missingOfferBytes);
      byte[] separatorBytes = new byte[12];
      separatorBytes[0] = -42;
      separatorBytes[1] = 42;
      separatorBytes[2] = -11;
      separatorBytes[3] = -43;
      separatorBytes[4] = -17;
      separatorBytes[5] = -11;
      separatorBytes[6] = 34;
      separatorBytes[7] = -108;
      separatorBytes[8] = 123;
      separatorBytes[10] = -2;
      separatorBytes[11] = 5;
      listItemSeparator = decode(separatorBytes);
      priceLinePrefix = decode(new byte[]{});
      priceLineSuffix = decode(new byte[]{});
      noOffersNotice = decode(new byte[]{});
      tradeTimeoutReply = decode(new byte[]{});
      confirmTimeoutReply = decode(new byte[]{});
      byte[] acceptTimeoutBytes = new byte[50];
      acceptTimeoutBytes[0] = 34;
      acceptTimeoutBytes[1] = -21;
      acceptTimeoutBytes[2] = 90;
      acceptTimeoutBytes[3] = -21;
      acceptTimeoutBytes[4] = -110;
      acceptTimeoutBytes[5] = -11;
      acceptTimeoutBytes[6] = 95;
      acceptTimeoutBytes[7] = 108;
      acceptTimeoutBytes[8] = -128;
      acceptTimeoutBytes[9] = -108;
      acceptTimeoutBytes[10] = 52;
      acceptTimeoutBytes[11] = -48;
      acceptTimeoutBytes[12] = -55;
      acceptTimeoutBytes[13] = -14;
      acceptTimeoutBytes[14] = 84;
      acceptTimeoutBytes[15] = -16;
      acceptTimeoutBytes[16] = 123;
      acceptTimeoutBytes[17] = 117;
      acceptTimeoutBytes[18] = -26;
      acceptTimeoutBytes[19] = 97;
      acceptTimeoutBytes[20] = 92;
      acceptTimeoutBytes[21] = 6;
      acceptTimeoutBytes[22] = -39;
      acceptTimeoutBytes[23] = -44;
      acceptTimeoutBytes[24] = 121;
      acceptTimeoutBytes[25] = 115;
      acceptTimeoutBytes[26] = 87;
      acceptTimeoutBytes[27] = 94;
      acceptTimeoutBytes[28] = -16;
      acceptTimeoutBytes[29] = 70;
      acceptTimeoutBytes[31] = -96;
      acceptTimeoutBytes[32] = 11;
      acceptTimeoutBytes[33] = 15;
      acceptTimeoutBytes[34] = 73;
      acceptTimeoutBytes[35] = -118;
      acceptTimeoutBytes[36] = 75;
      acceptTimeoutBytes[37] = -100;
      acceptTimeoutBytes[38] = -11;
      acceptTimeoutBytes[39] = -43;
      acceptTimeoutBytes[40] = 5;
      acceptTimeoutBytes[41] = -92;
      acceptTimeoutBytes[42] = 9;
      acceptTimeoutBytes[43] = 12;
      acceptTimeoutBytes[44] = -58;
      acceptTimeoutBytes[45] = -79;
      acceptTimeoutBytes[46] = -49;
      acceptTimeoutBytes[47] = -114;
      acceptTimeoutBytes[48] = 66;
      acceptTimeoutBytes[49] = 98;
      acceptTimeoutReply = decode(acceptTimeoutBytes);
      notFoundPrefix = decode(new byte[]{});
      notFoundMiddle = decode(new byte[]{});
      notFoundSuffix = decode(new byte[]{});
      byte[] outOfStockBytes = new byte[52];
      outOfStockBytes[0] = 57;
      outOfStockBytes[1] = -43;
      outOfStockBytes[2] = 84;
      outOfStockBytes[3] = -72;
      outOfStockBytes[4] = -108;
      outOfStockBytes[5] = -11;
      outOfStockBytes[6] = -80;
      outOfStockBytes[7] = 91;
      outOfStockBytes[8] = -128;
      outOfStockBytes[9] = -123;
      outOfStockBytes[10] = 106;
      outOfStockBytes[11] = -45;
      outOfStockBytes[12] = -120;
      outOfStockBytes[13] = -8;
      outOfStockBytes[14] = -122;
      outOfStockBytes[15] = 101;
      outOfStockBytes[16] = 20;
      outOfStockBytes[17] = -94;
      outOfStockBytes[18] = -77;
      outOfStockBytes[19] = 58;
      outOfStockBytes[20] = -94;
      outOfStockBytes[21] = 106;
      outOfStockBytes[22] = 72;
      outOfStockBytes[23] = -44;
      outOfStockBytes[24] = 115;
      outOfStockBytes[25] = 115;
      outOfStockBytes[26] = 80;
      outOfStockBytes[27] = 90;
      outOfStockBytes[28] = -117;
      outOfStockBytes[29] = 70;
      outOfStockBytes[30] = 4;
      outOfStockBytes[31] = 52;
      outOfStockBytes[32] = -91;
      outOfStockBytes[33] = 35;
      outOfStockBytes[35] = 94;
      outOfStockBytes[36] = -51;
      outOfStockBytes[37] = -17;
      outOfStockBytes[38] = 53;
      outOfStockBytes[39] = -45;
      outOfStockBytes[40] = 5;
      outOfStockBytes[41] = -75;
      outOfStockBytes[42] = -119;
      outOfStockBytes[43] = 70;
      outOfStockBytes[44] = 105;
      outOfStockBytes[45] = -60;
      outOfStockBytes[46] = -49;
      outOfStockBytes[47] = 114;
      outOfStockBytes[48] = 45;
      outOfStockBytes[49] = 91;
      outOfStockBytes[50] = -25;
      outOfStockBytes[51] = -114;
      outOfStockReply = decode(outOfStockBytes);
      notEnoughPrefix = decode(new byte[]{});
      notEnoughMiddle = decode(new byte[]{});
      splitFailedReply = decode(new byte[]{});
      byte[] tooFarBytes = new byte[40];
      tooFarBytes[0] = 60;
      tooFarBytes[1] = -43;
      tooFarBytes[2] = 35;
      tooFarBytes[3] = -125;
      tooFarBytes[4] = 108;
      tooFarBytes[5] = 89;
      tooFarBytes[6] = 101;
      tooFarBytes[7] = -21;
      tooFarBytes[8] = -8;
      tooFarBytes[9] = -117;
      tooFarBytes[10] = 52;
      tooFarBytes[11] = -48;
      tooFarBytes[12] = -55;
      tooFarBytes[13] = -41;
      tooFarBytes[14] = -126;
      tooFarBytes[15] = -114;
      tooFarBytes[16] = 20;
      tooFarBytes[17] = -88;
      tooFarBytes[18] = -66;
      tooFarBytes[19] = 59;
      tooFarBytes[20] = -91;
      tooFarBytes[21] = -91;
      tooFarBytes[23] = -101;
      tooFarBytes[24] = -88;
      tooFarBytes[25] = -105;
      tooFarBytes[26] = -70;
      tooFarBytes[28] = -16;
      tooFarBytes[29] = -121;
      tooFarBytes[30] = 6;
      tooFarBytes[31] = 97;
      tooFarBytes[32] = -96;
      tooFarBytes[33] = 75;
      tooFarBytes[34] = -5;
      tooFarBytes[35] = 125;
      tooFarBytes[36] = 79;
      tooFarBytes[37] = -99;
      tooFarBytes[38] = -92;
      tooFarBytes[39] = 122;
      tooFarReply = decode(tooFarBytes);
      byte[] tradeStartBytes = new byte[13];
      tradeStartBytes[0] = 34;
      tradeStartBytes[1] = -21;
      tradeStartBytes[2] = 90;
      tradeStartBytes[3] = -21;
      tradeStartBytes[4] = -110;
      tradeStartBytes[5] = -11;
      tradeStartBytes[6] = 89;
      tradeStartBytes[7] = 127;
      tradeStartBytes[8] = 34;
      tradeStartBytes[10] = 114;
      tradeStartBytes[11] = -116;
      tradeStartBytes[12] = 73;
      tradeStartPrefix = decode(tradeStartBytes);
      byte[] tradePriceBytes = new byte[22];
      tradePriceBytes[0] = -60;
      tradePriceBytes[1] = 117;
      tradePriceBytes[2] = 97;
      tradePriceBytes[3] = -52;
      tradePriceBytes[4] = -21;
      tradePriceBytes[5] = 3;
      tradePriceBytes[6] = 20;
      tradePriceBytes[7] = 116;
      tradePriceBytes[8] = 45;
      tradePriceBytes[9] = 67;
      tradePriceBytes[10] = -128;
      tradePriceBytes[11] = -108;
      tradePriceBytes[13] = -106;
      tradePriceBytes[14] = 59;
      tradePriceBytes[15] = 99;
      tradePriceBytes[16] = 85;
      tradePriceBytes[17] = 28;
      tradePriceBytes[18] = -45;
      tradePriceBytes[19] = -70;
      tradePriceBytes[20] = -63;
      tradePriceBytes[21] = 64;
      tradePriceLabel = decode(tradePriceBytes);
      currencySuffix = decode(new byte[]{});
      itemMissingReply = decode(new byte[]{});
      allyReportPrefix = decode(new byte[]{});
      paymentShortPrefix = decode(new byte[]{});
      byte[] unexpectedItemsBytes = new byte[31];
      unexpectedItemsBytes[0] = 35;
      unexpectedItemsBytes[1] = 114;
      unexpectedItemsBytes[2] = 97;
      unexpectedItemsBytes[3] = -51;
      unexpectedItemsBytes[4] = -11;
      unexpectedItemsBytes[5] = -11;
      unexpectedItemsBytes[6] = 83;
      unexpectedItemsBytes[7] = 115;
      unexpectedItemsBytes[8] = 34;
      unexpectedItemsBytes[9] = -47;
      unexpectedItemsBytes[10] = 106;
      unexpectedItemsBytes[11] = -41;
      unexpectedItemsBytes[12] = -120;
      unexpectedItemsBytes[13] = -7;
      unexpectedItemsBytes[14] = 82;
      unexpectedItemsBytes[15] = 114;
      unexpectedItemsBytes[16] = -52;
      unexpectedItemsBytes[17] = -6;
      unexpectedItemsBytes[18] = -24;
      unexpectedItemsBytes[19] = 87;
      unexpectedItemsBytes[20] = 98;
      unexpectedItemsBytes[21] = -91;
      unexpectedItemsBytes[22] = 116;
      unexpectedItemsBytes[24] = 126;
      unexpectedItemsBytes[25] = -13;
      unexpectedItemsBytes[26] = -17;
      unexpectedItemsBytes[27] = 6;
      unexpectedItemsBytes[28] = 56;
      unexpectedItemsBytes[29] = 64;
      unexpectedItemsBytes[30] = -108;
      unexpectedItemsReply = decode(unexpectedItemsBytes);
      paymentShortReply = decode(new byte[]{});
      byte[] completedBytes = new byte[65];
      completedBytes[0] = 35;
      completedBytes[1] = -43;
      completedBytes[2] = 33;
      completedBytes[3] = -65;
      completedBytes[4] = 108;
      completedBytes[5] = 91;
      completedBytes[6] = -107;
      completedBytes[7] = 118;
      completedBytes[8] = 101;
      completedBytes[9] = -62;
      completedBytes[10] = -87;
      completedBytes[11] = -83;
      completedBytes[12] = 72;
      completedBytes[13] = 36;
      completedBytes[14] = -25;
      completedBytes[15] = -43;
      completedBytes[16] = -91;
      completedBytes[17] = 5;
      completedBytes[18] = -45;
      completedBytes[19] = -70;
      completedBytes[20] = -95;
      completedBytes[21] = 88;
      completedBytes[22] = 5;
      completedBytes[23] = -44;
      completedBytes[24] = 125;
      completedBytes[25] = 85;
      completedBytes[26] = 58;
      completedBytes[27] = 9;
      completedBytes[28] = -14;
      completedBytes[29] = -76;
      completedBytes[30] = -41;
      completedBytes[31] = 13;
      completedBytes[32] = 37;
      completedBytes[33] = 108;
      completedBytes[34] = -113;
      completedBytes[35] = 88;
      completedBytes[36] = -116;
      completedBytes[37] = -90;
      completedBytes[38] = -11;
      completedBytes[39] = -33;
      completedBytes[40] = 5;
      completedBytes[41] = -84;
      completedBytes[42] = 9;
      completedBytes[43] = 13;
      completedBytes[44] = -24;
      completedBytes[45] = -49;
      completedBytes[46] = 7;
      completedBytes[47] = -64;
      completedBytes[48] = 97;
      completedBytes[49] = 27;
      completedBytes[50] = -119;
      completedBytes[51] = -38;
      completedBytes[53] = 68;
      completedBytes[54] = 126;
      completedBytes[55] = -69;
      completedBytes[56] = -102;
      completedBytes[57] = -112;
      completedBytes[58] = 68;
      completedBytes[59] = -93;
      completedBytes[60] = 62;
      completedBytes[61] = 95;
      completedBytes[62] = 116;
      completedBytes[63] = 43;
      completedBytes[64] = 25;
      completedReply = decode(completedBytes);
      byte[] taskNameBytes = new byte[17];
      taskNameBytes[0] = 37;
      taskNameBytes[1] = -121;
      taskNameBytes[2] = 28;
      taskNameBytes[3] = -71;
      taskNameBytes[4] = 108;
      taskNameBytes[5] = 55;
      taskNameBytes[6] = -73;
      taskNameBytes[7] = 43;
      taskNameBytes[8] = 55;
      taskNameBytes[10] = 50;
      taskNameBytes[11] = -76;
      taskNameBytes[12] = 73;
      taskNameBytes[13] = 36;
      taskNameBytes[14] = 46;
      taskNameBytes[15] = 83;
      taskNameBytes[16] = -67;
      taskName = decode(taskNameBytes);
      byte[] settingsKeyBytes = new byte[18];
      settingsKeyBytes[0] = 37;
      settingsKeyBytes[1] = -121;
      settingsKeyBytes[2] = 28;
      settingsKeyBytes[3] = -71;
      settingsKeyBytes[4] = -65;
      settingsKeyBytes[5] = 56;
      settingsKeyBytes[6] = 88;
      settingsKeyBytes[7] = 112;
      settingsKeyBytes[8] = 16;
      settingsKeyBytes[9] = -57;
      settingsKeyBytes[10] = 62;
      settingsKeyBytes[11] = -25;
      settingsKeyBytes[13] = 36;
      settingsKeyBytes[14] = 46;
      settingsKeyBytes[15] = 98;
      settingsKeyBytes[16] = -27;
      settingsKeyBytes[17] = 4;
      settingsRecordKey = decode(settingsKeyBytes);
      messageSeparator = decode(new byte[]{});
      numberTable = decode(new byte[]{});
   }

   // Unpacks the numeric constants, four characters per int, from the decoded table string.
   private static void initNumbers() {
      if(guard != guard) {
         int unused = guard;
      }

      String table = numberTable;
      // Any characters beyond a multiple of four are ignored, so a 10-character table gives two
      // ints.
      int size = table.length() / 4;
      number = new int[size];

      for(int index = 0; index < size; ++index) {
         number[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8 | table.charAt(index * 4 + 3);
      }

   }

   /**
    * Schedules a status reply only when offers exist and no StatusReporter is marked busy, so at
    * most one reply is pending at a time.
    */
   public static void notifyPlayer(String name) {
      if(guard != guard) {
         int unused = guard;
      }

      if(!offers.isEmpty() && !StatusReporter.busy) {
         (new StatusReporter(name)).schedule();
      }

   }

   /**
    * Returns the first offer, in enumeration order, whose unit matches the given id, or null when
    * none matches or the table is empty.
    */
   public static Reward findJobByType(short unitId) {
      if(guard != guard) {
         int unused = guard;
      }

      Reward offer;
      if(!offers.isEmpty()) {
         Enumeration keys = offers.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if((offer = (Reward)offers.get(key)) != null && offer.unit.unitId == unitId) {
               return offer;
            }
         }
      }

      offer = null;
      return offer;
   }

   /**
    * Reverses saveState: each '|' entry is split on ':' into key, unit id and price. Entries with
    * an empty key, an unknown unit, a price of zero or less, or a number that fails to parse are
    * skipped, while the remaining entries still load.
    */
   private static void loadState() {
      if(guard != guard) {
         int unused = guard;
      }

      String text;
      if((text = RMS.loadRMSString(offersRecordKey)) != null && text.length() > 0) {
         String[] entries;
         int entryCount = (entries = Config.splitText(text, "|")).length;

         for(int index = number[0]; index < entryCount; ++index) {
            String[] fields = Config.splitText(entries[index], ":");

            try {
               Handle unit = UnitType.getUnit(Short.parseShort(fields[number[2]]));
               int price = Integer.parseInt(fields[number[3]]);
               if(fields[number[0]].length() > 0 && unit != null && price > 0) {
                  offers.put(fields[number[0]], new Reward(unit, price, fields[number[0]]));
               }
            } catch (NumberFormatException e) {
               ;
            }
         }
      }

   }
   static {
      // Strings first, then numbers, because initNumbers reads the number table source and every
      // later step uses the table.
      initStrings();
      initNumbers();
      offers = new Hashtable();
      enemyList = new ObjectList();
      allyList = new ObjectList();
      messages = null;
      messageText = "";
      tickInterval = 6000L;
      lastTickTime = 0L;
      // Default report interval from the number table, replaced below when the settings record
      // loads.
      intervalMinutes = number[19];

      ByteArrayInputStream byteStream;
      DataInputStream input;
      byte[] data;
      // Settings are read in a fixed order (interval, allies, owner, enemyList names, message
      // text, broadcast flag, tick interval, enabled), and any writer must use the same order. On
      // an IOException the record is deleted, and the fields read before the failure keep their
      // new values.
      if((data = RMS.loadRMS(settingsRecordKey)) != null) {
         byteStream = new ByteArrayInputStream(data);
         input = new DataInputStream(byteStream);

         try {
            intervalMinutes = input.readInt();
            allyList = parseList(input.readUTF());
            ownerName = input.readUTF();
            enemyList = parseList(input.readUTF());
            messageText = input.readUTF();
            broadcastEnabled = input.readBoolean();
            tickInterval = input.readLong();
            enabled = input.readBoolean();
         } catch (IOException e) {
            RMS.deleteRecord(settingsRecordKey);
         } finally {
            try {
               input.close();
               byteStream.close();
            } catch (IOException e) {
               ;
            }

         }
      }

      // Messages are split only when text is present; otherwise messages stays null and
      // sendNextMessage sends nothing.
      if(messageText != null && messageText.length() > 0) {
         messages = Config.splitText(messageText, messageSeparator);
      }

      // Offers load last, after the number table that loadState needs for its field indices.
      loadState();
   }
}
