/*
 * Runs one combat step at a time for an automated player. Each step it travels to `mapId`, picks
 * or keeps a mob whose template and variant match the current target, and revives a dead party
 * member with a skill when allowed. Otherwise it attacks the focus with `Task.selectedSkill` or a
 * substitute that is almost ready. When no matching mob is found it marks the template cleared and
 * rotates among templates 198, 199 and 200, popping `AutoPlay` state once all three checked slots
 * are set. It shares `Task.targetMobs`, `Task.targetChars`, `Task.selectedSkill` and
 * `lastAttackTime` with the rest of the program.
 */
package game2;

public final class CombatController extends Task {
  private static String namePrefix;

  private int targetTemplate;

  private boolean[] templateCleared;

  private static int[] ints;

  private static int opaque;

  private int targetVariant;

  private static String intTableData;

  /**
   * Starting map, zone, template and variant come from the static table, so the static initializer
   * must have built `ints` first; `templateCleared` gets one slot per entry of size `ints[5]`.
   */
  public CombatController() {
    super.init();
    mapId = ints[0];
    enabled = ints[1] != 0;
    zoneId = ints[2];
    targetTemplate = ints[3];
    targetVariant = ints[4];
    templateCleared = new boolean[ints[5]];
  }

  private static void initStrings() {
    if (opaque != opaque) {
      int i = opaque;
    }
    namePrefix = decodeString(new byte[] {});
    intTableData = decodeString(new byte[] {});
  }

  @Override
  public final void step() {
    if (opaque != opaque) {
      int i = opaque;
    }
    // While another action is running the step only records the waiting flag and returns, without
    // pausing at the end.
    if (Task.isBusy()) {
      Task.setWaiting(ints[1] != 0);
      return;
    }
    // A step spent travelling does nothing else; combat resumes on a later step once the current
    // map matches.
    if (mapId != MapState.currentMapId) {
      moveToMap(mapId, this.zoneId, destX, destY);
      return;
    }
    Actor player = Actor.getInstance();
    combat: {
      if (!Task.isBlocked()) {
        Mob focused;
        // A new target is searched for when there is no focus, the focus has status 0 or is
        // hidden, or more than 5000 ms have passed since the last attack.
        if ((focused = player.focusedMob) == null || focused.status == 0 || !focused.visible || System.currentTimeMillis() - lastAttackTime > 5000L) {
          SyncVector mobs = World.mobs;
          Mob found = null;
          // Takes the first living mob in list order that matches both template and variant, so
          // earlier entries win.
          for (int i = ints[4]; i < mobs.size(); i++) {
            Mob candidate;
            if ((candidate = (Mob)mobs.elementAt(i)) != null && candidate.hp > 0 && candidate.status != 0 && candidate.status != ints[1]
                && candidate.templateId == this.targetTemplate && candidate.variant == this.targetVariant) {
              found = candidate;
              break;
            }
          }
          focused = found;
          // Giving up on this target needs both more than 1000 ms since the last attack and
          // `shouldWait()` returning false.
          if (found == null && System.currentTimeMillis() - lastAttackTime > 1000L && !shouldWait()) {
            SyncVector allMobs = World.mobs;
            // stays set when no living mob is left on the map
            int noneAlive = ints[1];
            for (int i1 = ints[4]; i1 < allMobs.size(); i1++) {
              Mob candidate;
              if ((candidate = (Mob)allMobs.elementAt(i1)) != null && candidate.hp > 0 && candidate.status != 0 && candidate.status != ints[1]) {
                noneAlive = ints[4];
                break;
              }
            }
            if (noneAlive != 0) {
              // The slot index is the template id minus `ints[6]`, so each rotated template marks
              // its own slot.
              this.templateCleared[this.targetTemplate - ints[6]] = ints[1] != 0;
              if (this.templateCleared[ints[4]] && this.templateCleared[ints[1]] && this.templateCleared[ints[7]]) {
                AutoPlay.popState();
                break combat;
              }
            }
            // The rotation runs whenever no matching mob was found, even while other living mobs
            // remain; ids outside 198 to 200 keep their target.
            switch (this.targetTemplate) {
              case 198:
                this.targetTemplate = ints[3];
                mapId = ints[0];
                if (targetVariant == 0)
                  targetVariant = ints[8];
                break;
              case 199:
                this.targetTemplate = ints[9];
                mapId = ints[10];
                break;
              case 200:
                this.targetTemplate = ints[6];
                mapId = ints[11];
                break;
              default:
                break;
            }
            break combat;
          }
        }
        // Revival is tried only with auto-revive on, a non-empty party, the class id `ints[12]`
        // and a living player, and it uses the first skill of type `ints[8]`.
        if (Actor.autoRevive && World.partyMembers.size() > 0 && player.charClass.classId == ints[12] && player.hp > 0) {
          for (int i = ints[4]; i < player.skills.size(); i++) {
            Skill skill;
            if ((skill = (Skill)player.skills.elementAt(i)) != null && skill.template.type == ints[8]) {
              if (!skill.isCoolingDown())
                for (int i1 = ints[4]; i1 < World.partyMembers.size(); i1++) {
                  PartyMember member;
                  if ((member = (PartyMember)World.partyMembers.elementAt(i1)).charId != player.charId && member.character != null && member.character.hp <= 0) {
                    Actor dead = member.character;
                    // The player first moves next to the body when either axis is more than
                    // `ints[13]` away.
                    if (Math.abs(player.x - dead.x) > ints[13] || Math.abs(player.y - dead.y) > ints[13])
                      Actor.moveTo(dead.x, dead.y);
                    ThreadUtil.sleep(500L);
                    PacketSender.getInstance().sendTargetChar(member.charId);
                    skill.lastUseTime = System.currentTimeMillis();
                    skill.used = ints[1] != 0;
                    player.showEffect(World.skillEffects[skill.template.id], ints[4]);
                    ThreadUtil.sleep(1000L);
                    break combat;
                  }
                }
              break;
            }
          }
        }
        if (Task.selectedSkill != null && focused != null && focused.visible && focused.templateId == this.targetTemplate && focused.variant == targetVariant) {
          Skill skill;
          // When the selected skill is cooling down, the first skill in list order that is ready
          // within 300 ms is used instead. Example: cooldown 1000 ms, last used 750 ms ago, and
          // 750 ≥ 700, so it qualifies.
          if ((skill = Task.selectedSkill).isCoolingDown() && Actor.autoSkill)
            for (int i = ints[4]; i < player.skills.size(); i++) {
              Skill other;
              if ((other = (Skill)player.skills.elementAt(i)) != null && System.currentTimeMillis() - other.lastUseTime >= other.cooldown - 300L) {
                check: {
                  // A buff qualifies only when its id, pet and HP conditions pass and no active
                  // effect with the same effect id, or the paired kind, still has `ints[7]`
                  // seconds left; reaching the end of the effect list leaves `check` and selects
                  // it.
                  if (other.template.type == ints[7]) {
                    if ((player.pet == null && Actor.buffWithoutPet || other.template.id < ints[14] || other.template.id > ints[15])
                        && (Actor.useSpecialBuff || other.template.id != ints[16])
                        && (other.template.id != ints[17] || player.hp < player.maxHp * Actor.hpThresholdPercent / ints[18])) {
                      // Effect start times are in seconds, so the remaining time is `duration −
                      // (nowSec − startTime)`. Example: duration 30 and started 25 s ago leaves 5
                      // s.
                      int nowSec = (int)(System.currentTimeMillis() / 1000L);
                      int j = ints[4];
                      while (true) {
                        if (j >= player.effects.size())
                          break check;
                        Effect effect;
                        if ((effect = (Effect)player.effects.elementAt(j)) != null && (effect.template.effectId == other.template.effectId
                            || other.template.id == ints[19] && effect.template.kind == ints[20])
                            && effect.duration - (nowSec - effect.startTime) >= ints[7])
                          break;
                        j++;
                      }
                    }
                    continue;
                  }
                  // For a skill of type `ints[5]` against a variant-0 mob above `maxHp / ints[7]`,
                  // only id `ints[8]` is skipped, and only when HP need not be kept. Otherwise a
                  // skill is skipped when it is outside the five listed ids, when a variant-0
                  // target is below that HP, or when the target is frozen, not slowable or not
                  // burnable for the matching ids.
                  if (other.template.type == ints[5] && focused.variant == 0 && focused.hp > focused.maxHp / ints[7]
                      ? other.template.id == ints[8]
                      && (!Actor.conserveHp || player.hp >= player.maxHp * Actor.hpThresholdPercent / ints[18])
                      : other.template.id != ints[20] && other.template.id != ints[21]
                      && other.template.id != ints[22] && other.template.id != ints[23]
                      && other.template.id != ints[24] || focused.variant == 0 && focused.hp < focused.maxHp / ints[7]
                      || (other.template.id == ints[20] || other.template.id == ints[21]) && focused.frozen
                      || (other.template.id == ints[22] || other.template.id == ints[23]) && !focused.slowable
                      || other.template.id == ints[24] && !focused.burnable)
                    continue;
                }
                skill = other;
                ThreadUtil.sleep(500L);
                break;
              }
            }
          // Only skills of types `ints[1]` and `ints[5]` need the target within `rangeX` and
          // `rangeY`; others are cast from where the player stands.
          if ((skill.template.type == ints[1] || skill.template.type == ints[5])
              && (NumberUtil.abs(player.x - focused.x) > skill.rangeX || NumberUtil.abs(player.y - focused.y) > skill.rangeY))
            approach(focused);
          PacketSender.getInstance().sendSelectSkill(skill.template.id);
          // Skills of type `ints[7]` target the player; the others get a list with the focus
          // first.
          if (skill.template.type == ints[7]) {
            PacketSender.getInstance().sendPlayerId();
          } else {
            Task.targetMobs.removeAllElements();
            Task.targetChars.removeAllElements();
            if (focused != null) {
              Task.targetMobs.addElement(focused);
              // Nearby mobs are added while the total count is below `maxTargets`; "nearby" means
              // within `ints[18]` horizontally and `ints[13]` vertically of the focus.
              for (int i1 = ints[4]; i1 < World.mobs.size() && Task.targetMobs.size() + Task.targetChars.size() < skill.maxTargets; i1++) {
                Mob near;
                if ((near = (Mob)World.mobs.elementAt(i1)).status != 0 && near.status != ints[1] && !near.equals(focused)
                    && focused.x - ints[18] <= near.x && near.x <= focused.x + ints[18]
                    && focused.y - ints[13] <= near.y && near.y <= focused.y + ints[13])
                  Task.targetMobs.addElement(near);
              }
            }
            PacketSender.getInstance().sendSelectedItems(Task.targetMobs, Task.targetChars, ints[1]);
          }
          // The cooldown stamp and effect are applied only when the full cooldown has passed, so a
          // substitute cast up to 300 ms early is not stamped.
          if (System.currentTimeMillis() - skill.lastUseTime >= skill.cooldown) {
            skill.lastUseTime = System.currentTimeMillis();
            skill.used = ints[1] != 0;
            if (!AutoPlay.hideEffects)
              player.showEffect(World.skillEffects[skill.template.id], ints[4]);
          }
          lastAttackTime = System.currentTimeMillis();
          if (skill.template.id == ints[17])
            ThreadUtil.sleep(2000L);
        }
      }
    }
    // Every step ends here, including the ones that left `combat` early, so each pass waits
    // `ints[25]` before the next.
    pause(ints[25]);
  }

  public final String toString() {
    if (opaque != opaque) {
      int i = opaque;
    }
    // The label is the decoded prefix followed by the target variant.
    return (new StringBuilder(namePrefix)).append(targetVariant).toString();
  }

  static {
    initStrings();
    initIntTable();
  }

  private static void initIntTable() {
    if (opaque != opaque) {
      int i = opaque;
    }
    String str = intTableData;
    int i = str.length() / 4;
    ints = new int[i];
    for (int i1 = 0; i1 < i; i1++)
      ints[i1] = str.charAt(i1 * 4) << 24 | str
        .charAt(i1 * 4 + 1) << 16 | str
        .charAt(i1 * 4 + 2) << 8 | str
        .charAt(i1 * 4 + 3); 
  }

  /**
   * Each byte is XORed with `i * 13` and a key byte, then has another key byte subtracted. The
   * result is checked against a 16-bit base-31 hash stored in the last two input bytes, and an
   * empty string is returned on a mismatch or on a UTF-8 failure.
   */
  private static String decodeString(byte[] data) {
    if (opaque != opaque) {
      int i = opaque;
    }
    int len = data.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++)
      decoded[i] = (byte)((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF); 
    int checksum = 0;
    for (int i = 0; i < len; i++)
      checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF; 
    if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF))
      return ""; 
    try {
      return new String(decoded, 0, len, "UTF-8");
    } catch (Exception exception) {
      return "";
    } 
  }
}
