package game2;

// 战斗任务——自动攻击、技能释放和战场走位
public final class CombatTask extends Task
{
    // 已解码的常量数组
    private static int[] constants;

    private static String descriptionPrefixA;

    private static String descriptionPrefixB;

    private static String namePrefix;

    private static String phaseTextPrefix;

    private static String modeTextPrefix;

    private static String stuckText;

    private static String taskName;

    private static String constantData;

    // Junk保护
    private static int opaqueFlag;

    // 运行时变量
    private int stuckCount;
    private int rotation;

    static {
        initStrings();
        initConstants();
    }

    public CombatTask(int p_) {
        super.init();
        this.phase = p_;
        this.mode = constants[0];
        this.stuckCount = constants[1];
    }

    private static boolean shouldSkipEntity(UnitDef s_) {
        if (opaqueFlag != opaqueFlag) {
            int ignored_ = opaqueFlag;
        }
        if (s_.category == constants[2]) {
            return (constants[1] != 0);
        } else if (s_.category == constants[3] || s_.category == constants[4]) {
            return (constants[1] != 0);
        } else if (s_.category == constants[5]) {
            if (s_.tier >= constants[6]) return (constants[7] != 0);
            else return (constants[1] != 0);
        } else if (s_.isMelee()) {
            if (s_.tier >= constants[8]) return (constants[7] != 0);
            else return (constants[1] != 0);
        } else if (s_.isRanged()) {
            return (constants[1] != 0);
        } else if (s_.category == constants[9]) {
            if (s_.unitId == constants[10] || s_.description.startsWith(descriptionPrefixA) || s_.description.startsWith(descriptionPrefixB)) {
                return (constants[1] != 0);
            }
            if (s_.name.startsWith(namePrefix)) {
                if (s_.tier == constants[11]) return (constants[7] != 0);
                else return (constants[1] != 0);
            }
            return (constants[7] != 0);
        } else {
            return (constants[7] != 0);
        }
    }

    // 由字符串解包常量数组（每4个字符组成一个int）
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int ignored_ = opaqueFlag;
        }
        String d_ = constantData;
        int n_ = d_.length() / 4;
        constants = new int[n_];
        for (int i_ = 0; i_ < n_; i_++) {
            constants[i_] = (d_.charAt(i_ * 4) << 24) |
                           (d_.charAt(i_ * 4 + 1) << 16) |
                           (d_.charAt(i_ * 4 + 2) << 8) |
                            d_.charAt(i_ * 4 + 3);
        }
    }

    // 解码字符串，末尾两个字节为校验和
    private static String decodeString(byte[] enc_) {
        if (opaqueFlag != opaqueFlag) {
            int ignored_ = opaqueFlag;
        }
        int len_ = enc_.length - 2;
        byte[] dec_ = new byte[len_];
        byte[] k_ = new byte[]{};

        for (int i_ = 0; i_ < len_; i_++) {
            int val_ = (enc_[i_] & 0xFF) ^ ((i_ * 13) & 0xFF) ^ (k_[(i_ * 7 + 3) & 15] & 0xFF);
            val_ -= (k_[i_ & 15] & 0xFF);
            dec_[i_] = (byte) (val_ & 0xFF);
        }

        int cs_ = 0;
        for (int i_ = 0; i_ < len_; i_++) {
            cs_ = (cs_ * 31 + (dec_[i_] & 0xFF)) & 0xFFFF;
        }

        int expected_ = ((enc_[len_] & 0xFF) << 8) | (enc_[len_ + 1] & 0xFF);
        if (cs_ != expected_) return "";

        try {
            return new String(dec_, 0, len_, "UTF-8");
        } catch (Exception ex_) {
            return "";
        }
    }

    // 初始化混淆字符串 (来自XOR加密数据)
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int ignored_ = opaqueFlag;
        }

        descriptionPrefixA  = decodeString(new byte[]{});

        descriptionPrefixB = decodeString(new byte[]{});

        namePrefix   = decodeString(new byte[]{});

        phaseTextPrefix     = decodeString(new byte[]{});

        modeTextPrefix      = decodeString(new byte[]{});

        stuckText   = decodeString(new byte[]{});

        taskName        = decodeString(new byte[]{});

        constantData    = decodeString(new byte[]{});
    }

    // 处理附近符合条件的精灵
    private static void attackNearby() {
        if (opaqueFlag != opaqueFlag) {
            int ignored_ = opaqueFlag;
        }
        Actor self_ = Actor.getInstance();
        for (int i_ = constants[1]; i_ < World.sprites.size(); i_++) {
            Sprite2 sp_ = (Sprite2) World.sprites.elementAt(i_);
            if (!shouldSkipEntity(sp_.template)) continue;

            int dist_ = MathUtil.distance(self_.posX, self_.posY, sp_.targetX, sp_.targetY);
            if (dist_ > constants[11]) continue;
            if (Actor.countEmptySlots() > constants[12] ||
                (sp_.template.premium && Actor.hasEntityOfType(sp_.template.unitId))) {
                Network.getInstance().sendPickUp(sp_.kind);
                Sleeper.pause(50L);
            }
        }
    }

    @Override
    public final String toString() {
        if (opaqueFlag != opaqueFlag) {
            int ignored_ = opaqueFlag;
        }
        return taskName;
    }

    // 目标选择与应用——搜索敌方单位，技能释放逻辑
    private void updateTarget() {
        if (opaqueFlag != opaqueFlag) {
            int ignored_ = opaqueFlag;
        }
        Actor self_ = Actor.getInstance();
        if (Task.isBusy()) return;

        BattleActor t_ = self_.attackTarget;
        Actor f_ = self_.focusTarget;

        if (GameLoop.followMode && (f_ == null || GameLoop.containsTag(f_.label) || !Task.canFollow(self_, f_))) {
            f_ = Task.findFollowTarget(self_);
        }

        if ((f_ != null || t_ != null) && (t_ == null || t_.angry) && System.currentTimeMillis() - lastSearchTime <= 60000L) {
            // keep current target
        } else {
            ObjectList ms_ = World.creatures;
            BattleActor f2_ = null;
            for (int i_ = constants[1]; i_ < ms_.size(); i_++) {
                BattleActor m_ = (BattleActor) ms_.elementAt(i_);
                if (m_ != null && m_.angry && m_.kind != constants[13] &&
                    m_.columnWidth > 0 && m_.state != 0 && m_.state != constants[7]) {
                    f2_ = m_;
                    break;
                }
            }
            t_ = f2_;

            if (t_ == null) {
                if (System.currentTimeMillis() - lastSearchTime > 60000L
                    || (System.currentTimeMillis() - lastSearchTime > 10000L
                        && !hasNearbyTarget())) {
                    GameLoop.popState();
                    return;
                }
            }

            approach(t_);
        }

        // 队伍成员目标生命值为零时使用对应技能
        if (World.entries.size() > 0 && self_.mover.moveState == constants[6]
            && self_.currentHealth > 0) {
            for (int i_ = constants[1]; i_ < self_.timers.size(); i_++) {
                EntityType e_ = (EntityType) self_.timers.elementAt(i_);
                if (e_ == null || e_.group.groupKind != constants[14]) continue;

                if (!e_.isFlashing()) {
                    for (int j_ = constants[1]; j_ < World.entries.size(); j_++) {
                        Element en_ = (Element) World.entries.elementAt(j_);
                        if (en_.kind == self_.teamId || en_.target == null
                            || en_.target.currentHealth > 0) continue;

                        Actor t2_ = en_.target;
                        if (Math.abs(self_.posX - t2_.posX) > constants[15]
                            || Math.abs(self_.posY - t2_.posY) > constants[15]) {
                            Actor.scrollTo(t2_.posX, t2_.posY);
                        }
                        Sleeper.pause(500L);
                        Network.getInstance().sendTargetMember(en_.kind);
                        e_.startTime = System.currentTimeMillis();
                        e_.flashing = constants[7] != 0;
                        self_.attach(World.entityTypes[e_.group.actionCode], constants[1]);
                        Sleeper.pause(1000L);
                        return;
                    }
                }

                break;
            }
        }

        // 选择要释放的技能
        if (Task.current == null) return;
        EntityType gct_ = Task.current;

        if (gct_.isFlashing() && Actor.autoAim) {
            for (int i_ = constants[1]; i_ < self_.timers.size(); i_++) {
                EntityType et_ = (EntityType) self_.timers.elementAt(i_);
                if (et_ == null || System.currentTimeMillis() - et_.startTime < et_.duration - 300L) continue;

                boolean ok_ = true;
                if (et_.group.groupKind == constants[12]) {
                    if (((self_.parent == null && Actor.canFire)
                            || et_.group.actionCode < constants[16]
                            || et_.group.actionCode > constants[17])
                        && (Actor.aiEnabled || et_.group.actionCode != constants[18])
                        && (et_.group.actionCode != constants[19]
                            || (self_.currentHealth < self_.maxHealth * Actor.healthThreshold / constants[11]
                                && self_.isActive))
                        && (et_.group.actionCode != constants[6] || self_.isActive)) {
                        int now_ = (int) (System.currentTimeMillis() / 1000L);
                        for (int j_ = constants[1]; j_ < self_.attacks.size(); j_++) {
                            Tile tile_ = (Tile) self_.attacks.elementAt(j_);
                            if (tile_ == null) continue;
                            if (!(tile_.template.kindId == et_.group.kindId
                                  || (et_.group.actionCode == constants[20]
                                      && tile_.template.groupId == constants[21]))) continue;
                            int rem_ = tile_.row - (now_ - tile_.column);
                            if (rem_ >= constants[12]) {
                                ok_ = false;
                                break;
                            }
                        }
                    } else {
                        ok_ = false;
                    }
                } else if (et_.group.groupKind == constants[22] && t_ != null && t_.hitPoints == 0
                           && t_.columnWidth > t_.maxHealth / constants[12]) {
                    ok_ = !(et_.group.actionCode == constants[14]
                            && (!Actor.healSkillEnabled || self_.currentHealth >= self_.maxHealth * Actor.healthThreshold / constants[11]));
                } else {
                    ok_ = !((et_.group.actionCode != constants[21]
                             && et_.group.actionCode != constants[3]
                             && et_.group.actionCode != constants[23]
                             && et_.group.actionCode != constants[24]
                             && et_.group.actionCode != constants[25])
                            || t_ == null
                            || (t_.hitPoints == 0 && t_.columnWidth < t_.maxHealth / constants[12])
                            || ((et_.group.actionCode == constants[21]
                                 || et_.group.actionCode == constants[3]) && t_.hasEffect)
                            || ((et_.group.actionCode == constants[23]
                                 || et_.group.actionCode == constants[24]) && !t_.grounded)
                            || (et_.group.actionCode == constants[25] && !t_.dying));
                }

                if (!ok_) continue;

                gct_ = et_;
                Sleeper.pause(500L);
                break;
            }
        }

        // 发送技能选择
        Network.getInstance().sendSkill(gct_.group.actionCode);

        if (gct_.group.groupKind == constants[12]) {
            Network.getInstance().sendPlayerId();
        } else if (GameLoop.followMode && f_ != null && !Task.isAssigned(f_) && Task.canFollow(self_, f_)) {
            int sx_ = gct_.offsetX;
            int sy_ = gct_.width;
            Task.selectedMobs.removeAllElements();
            Task.selectedUnits.removeAllElements();
            Task.selectedUnits.addElement(f_);

            for (int i_ = constants[1]; i_ < World.actors.size()
                 && Task.selectedMobs.size() + Task.selectedUnits.size() < gct_.height; i_++) {
                Actor p_ = (Actor) World.actors.elementAt(i_);
                if (p_.currentHealth <= 0 || p_.state == constants[26]
                    || p_.state == constants[27] || p_.state == constants[19]
                    || p_.equals(f_)) continue;
                boolean cm_ = p_.kind == constants[22]
                              || self_.kind == constants[22]
                              || (p_.kind == constants[7] && self_.kind == constants[7])
                              || (self_.bindId >= 0 && self_.bindId == p_.teamId)
                              || (self_.allyId >= 0 && self_.allyId == p_.teamId)
                              || p_.bindId == self_.teamId;
                if (!cm_ || GameLoop.isKnownName(p_.label)) continue;
                if (f_.posX - sx_ <= p_.posX && p_.posX <= f_.posX + sx_
                    && f_.posY - sy_ <= p_.posY && p_.posY <= f_.posY + sy_) {
                    Task.selectedUnits.addElement(p_);
                }
            }

            for (int i_ = constants[1]; i_ < World.creatures.size()
                 && Task.selectedMobs.size() + Task.selectedUnits.size() < gct_.height; i_++) {
                BattleActor m_ = (BattleActor) World.creatures.elementAt(i_);
                if (m_.state == 0 || m_.state == constants[7]
                    || !m_.angry) continue;
                if (f_.posX - sx_ <= m_.posX && m_.posX <= f_.posX + sx_
                    && f_.posY - sy_ <= m_.posY && m_.posY <= f_.posY + sy_) {
                    Task.selectedMobs.addElement(m_);
                }
            }

            Network.getInstance().sendSelectedItems(Task.selectedMobs, Task.selectedUnits, constants[12]);
        } else {
            if (t_ == null || t_ == null || !t_.angry
                || t_.state == 0 || t_.columnWidth <= 0) return;

            if ((gct_.group.groupKind == constants[7] || gct_.group.groupKind == constants[22])
                && (MathUtil.abs(self_.posX - t_.anchorX)
                    > gct_.offsetX + constants[28]
                    || MathUtil.abs(self_.posY - t_.anchorY)
                    > gct_.width + constants[28])) {
                approach(t_);
            }

            int sx2_ = gct_.offsetX;
            int sy2_ = gct_.width;
            Task.selectedMobs.removeAllElements();
            Task.selectedUnits.removeAllElements();
            Task.selectedMobs.addElement(t_);

            for (int i_ = constants[1]; i_ < World.creatures.size()
                 && Task.selectedMobs.size() + Task.selectedUnits.size() < gct_.height; i_++) {
                BattleActor m_ = (BattleActor) World.creatures.elementAt(i_);
                if (m_.state == 0 || m_.state == constants[7]
                    || m_.equals(t_) || !m_.angry) continue;
                if (t_.anchorX - constants[11] <= m_.anchorX && m_.anchorX <= t_.anchorX + constants[11]
                    && t_.anchorY - constants[15] <= m_.anchorY && m_.anchorY <= t_.anchorY + constants[15]) {
                    Task.selectedMobs.addElement(m_);
                }
            }

            for (int i_ = constants[1]; i_ < World.actors.size()
                 && Task.selectedMobs.size() + Task.selectedUnits.size() < gct_.height; i_++) {
                Actor p_ = (Actor) World.actors.elementAt(i_);
                if (p_.currentHealth <= 0 || p_.state == constants[26]
                    || p_.state == constants[27] || p_.state == constants[19]) continue;
                boolean cm_ = p_.kind == constants[22]
                              || self_.kind == constants[22]
                              || (p_.kind == constants[7] && self_.kind == constants[7])
                              || (self_.bindId >= 0 && self_.bindId == p_.teamId)
                              || (self_.allyId >= 0 && self_.allyId == p_.teamId)
                              || p_.bindId == self_.teamId;
                if (!cm_ || GameLoop.isKnownName(p_.label)) continue;
                if (t_.posX - sx2_ <= p_.posX && p_.posX <= t_.posX + sx2_
                    && t_.posY - sy2_ <= p_.posY && p_.posY <= t_.posY + sy2_) {
                    Task.selectedUnits.addElement(p_);
                }
            }

            Network.getInstance().sendSelectedItems(Task.selectedMobs, Task.selectedUnits, constants[7]);
        }

        if (System.currentTimeMillis() - gct_.startTime >= gct_.duration) {
            gct_.startTime = System.currentTimeMillis();
            gct_.flashing = constants[7] != 0;
            if (!GameLoop.skipEffects) {
                self_.attach(World.entityTypes[gct_.group.actionCode], constants[1]);
            }
        }
        lastSearchTime = System.currentTimeMillis();

        if (gct_.group.actionCode == constants[19]) {
            Sleeper.pause(2000L);
        }
    }

    // 战斗逻辑——状态机分发与位置检测
    @Override
    public final void onUpdate() {
        if (opaqueFlag != opaqueFlag) {
            int ignored_ = opaqueFlag;
        }
        if (Task.isStalled()) {
            boolean s2_ = false;
            if (Actor.waitForTeam) {
                if (TileMap.animPhase == this.phase && TileMap.status == this.mode) {
                    boolean alive_ = false;
                    for (int i_ = constants[1]; i_ < World.entries.size(); i_++) {
                        Element mb_ = (Element) World.entries.elementAt(i_);
                        if (mb_.target != null && mb_.target.currentHealth > 0) {
                            alive_ = true;
                            break;
                        }
                    }
                    if (!alive_) {
                        // 无存活成员时，检查第一个有目标的成员是否为自己
                        s2_ = true;
                        for (int j_ = constants[1]; j_ < World.entries.size(); j_++) {
                            Element t2_ = (Element) World.entries.elementAt(j_);
                            if (t2_.target == null) continue;
                            s2_ = t2_.label.equals(Actor.getInstance().label);
                            break;
                        }
                    }
                } else {
                    s2_ = false;
                }
            } else {
                s2_ = true;
            }
            if (!s2_) Task.setStalled(constants[7] != 0);
            return;
        }

        Actor p_ = Actor.getInstance();
        boolean s3_ = (GameLoop.pendingTargetName != null
                       && !p_.label.equals(GameLoop.pendingTargetName))
                       ? false : true;

        if (this.mode == constants[0]) {
            if (this.phase != TileMap.animPhase) {
                navigate(this.phase, constants[0], constants[29], constants[29]);
            } else if (s3_) {
                this.rotation = (this.rotation - constants[7]) % constants[28];
                if (this.rotation < constants[19]) this.rotation = constants[30];
                Task.applyRotation(this.rotation);

                for (int i_ = constants[1]; i_ < World.creatures.size(); i_++) {
                    BattleActor m2_ = (BattleActor) World.creatures.elementAt(i_);
                    if (m2_.angry && m2_.columnWidth > 0 && m2_.state != 0) {
                        Network.getInstance().sendText(new StringBuilder(CombatTask.phaseTextPrefix).append(this.phase).toString());
                        Network.getInstance().sendText(new StringBuilder(CombatTask.modeTextPrefix).append(this.mode = TileMap.status).toString());
                        break;
                    }
                }
                if (this.rotation != constants[19]) return;
                this.stuckCount += constants[7];
                if (this.stuckCount == constants[12]) {
                    Network.getInstance().sendText(CombatTask.stuckText);
                    GameLoop.popState();
                }
            }
        } else if (this.phase != TileMap.animPhase || this.mode != TileMap.status) {
            navigate(this.phase, this.mode, this.targetX, this.targetY);
        } else {
            updateTarget();
            attackNearby();

            // 法力低于阈值时使用物品
            if (p_.mana < p_.maxMana * Actor.manaThreshold / constants[11]) {
                p_.cancelSlot(constants[4]);
            }
            // 生命低于阈值且没有剩余时间足够的对应效果时使用物品
            if (p_.currentHealth < p_.maxHealth * Actor.healthThreshold / constants[11]) {
                int now_ = (int) (System.currentTimeMillis() / 1000L);
                boolean cg_ = false;
                for (int i_ = constants[1]; i_ < p_.attacks.size(); i_++) {
                    Tile t_ = (Tile) p_.attacks.elementAt(i_);
                    if (t_.template.actionCode != constants[31]) continue;
                    int rem_ = t_.row - (now_ - t_.column);
                    if (rem_ >= constants[12]) {
                        cg_ = true;
                        break;
                    }
                }
                if (!cg_) {
                    Actor.getInstance().cancelSlot(constants[3]);
                }
            }
        }
    }

    @Override
    protected final boolean hasNearbyTarget() {
        if (opaqueFlag != opaqueFlag) {
            int ignored_ = opaqueFlag;
        }
        Actor s_ = Actor.getInstance();
        for (int i_ = constants[1]; i_ < World.sprites.size(); i_++) {
            Sprite2 sp_ = (Sprite2) World.sprites.elementAt(i_);
            if (!shouldSkipEntity(sp_.template)) continue;

            int dist_ = MathUtil.distance(s_.posX, s_.posY, sp_.targetX, sp_.targetY);
            if (dist_ > constants[11]) continue;
            if (Actor.countEmptySlots() <= constants[12]
                && !(sp_.template.premium && Actor.hasEntityOfType(sp_.template.unitId))) continue;
            return (constants[7] != 0);
        }
        return (constants[1] != 0);
    }
}
