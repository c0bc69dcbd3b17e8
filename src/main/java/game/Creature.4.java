package game;

/**
 * A creature's whole per-tick behaviour runs from update() as a state machine over the public
 * state field. Its shared type data comes from the static types table, looked up by kind.
 */
public final class Creature extends Entity {
    private Player linkedPlayer;
    private static int guard;
    public boolean rooted;
    public Player ownerPlayer;
    private int velocityX;
    public int hp;
    private Target target;
    public int homeX;
    public boolean stunned;
    private int targetKind;
    public boolean hitPending;
    private int counter;
    public int homeY;
    private int actionCounter;
    public boolean boss;
    private long stateTime;
    public int kind;
    public short projectileId;
    public int damageMax;
    public int posY;
    /**
     * Every numeric constant in this class is read from this table, including the field
     * initialiser of facing. It must be filled before the first Creature is constructed.
     */
    private static int[] NUMBERS;
    public boolean confused;
    public boolean blinded;
    /**
     * Shared per-kind data, indexed by kind. A null slot, or null frames, makes update() skip the
     * creature entirely.
     */
    public static CreatureType[] types;
    public short variant;
    public int state;
    public static Player focusPlayer;
    private static long attackInterval;
    private static byte[][] frameData;
    private int bossFrame;
    private Creature linkedCreature;
    public int width;
    private boolean removeWhenDead;
    /**
     * Reads NUMBERS while the object is constructed, so a null or too-short NUMBERS makes
     * construction itself throw.
     */
    public int facing = Creature.NUMBERS[0];
    public int posX;
    private Anchor anchor;
    public int damageMin;
    private int frame;
    private long lastAttackTime;
    private Player targetPlayer;
    private short attackCooldown;
    public short specialId;
    public int height;
    public boolean held;
    private int bounceCooldown;

    /**
     * Advances this creature by one tick. Every branch reads types[this.kind], so kind must be a
     * valid index into types. When the readiness test fails, nothing changes: no movement, no
     * updateCommon and no applyState.
     */
    public final void update() {
        if(guard != guard) {
            int check = guard;
        }
        // only update when the type and the current frame are usable
        int ready;
        // Every unusable case sets ready to NUMBERS[1]. The test at the end then only asks whether
        // ready is non-zero.
        if(types[this.kind] == null) {
            ready = NUMBERS[1];
        } else if(types[this.kind].frames == null) {
            ready = NUMBERS[1];
        } else if(!this.boss) {
            if(this.frame >= types[this.kind].frames.length) {
                ready = NUMBERS[1];
            } else if(types[this.kind].frames[this.frame] == null) {
                ready = NUMBERS[1];
            } else {
                // A state of 0 counts as not ready even when the frame is usable, so a zero-state
                // creature is frozen.
                ready = this.state != 0?NUMBERS[0]:NUMBERS[1];
            }
        } else {
            ready = this.state != 0?NUMBERS[0]:NUMBERS[1];
        }
        if(ready != 0) {
            // These kinds cannot act without a player target, so they are forced into state
            // NUMBERS[8] as soon as targetPlayer is empty.
            if(this.targetPlayer == null && (this.kind == NUMBERS[3] || this.kind == NUMBERS[4] || this.kind == NUMBERS[5])) {
                this.state = NUMBERS[8];
            }
            // Only an anchored creature, or a type whose range is zero, is driven here. Any other
            // creature passes the readiness test and still does nothing this tick.
            if(this.anchor != null || types[this.kind].range == 0) {
                // A hit left pending from an earlier tick is delivered once. Clearing targetPlayer
                // afterwards stops a second delivery. In state NUMBERS[12] the pending hit is held
                // back.
                if(this.state != NUMBERS[12] && this.hitPending) {
                    if(this.targetPlayer != null) {
                        this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                        this.targetPlayer = null;
                    }
                    this.hitPending = NUMBERS[1] != 0;
                }
                // With no health left, the state is forced to NUMBERS[0] before the switch, unless
                // variant equals NUMBERS[2]. The death handling in this tick therefore uses the
                // forced state.
                if(this.hp <= 0 && this.variant != NUMBERS[2]) {
                    this.state = NUMBERS[0];
                }
                switch(this.state) {
                    case 1:
                        // falling: gravity, horizontal drift and bouncing off flagged tiles
                        this.held = NUMBERS[1] != 0;
                        this.rooted = NUMBERS[1] != 0;
                        this.blinded = NUMBERS[1] != 0;
                        this.confused = NUMBERS[1] != 0;
                        this.stunned = NUMBERS[1] != 0;
                        // The two excluded kinds get no physics at all and only wait out the timer
                        // further down.
                        if(this.kind != NUMBERS[13] && this.kind != NUMBERS[14]) {
                            // counter is stepped first and then added to posY. The step size
                            // therefore changes every tick, like a velocity under constant
                            // acceleration, and bounces act on it by flipping counter.
                            this.counter += NUMBERS[0];
                            this.posY += this.counter;
                            // focusPlayer takes priority over the current player. When focusPlayer
                            // is set but has no profile, velocityX is left unchanged and
                            // Player.getCurrent() is not consulted.
                            if(Creature.focusPlayer != null) {
                                if(Creature.focusPlayer.profile != null) {
                                    // Above rank NUMBERS[15], velocityX grows away from the middle
                                    // band every NUMBERS[16] ticks. At or below it, velocityX is
                                    // pulled back toward the band every NUMBERS[18] ticks. Values
                                    // inside the band between NUMBERS[2] and NUMBERS[0] are never
                                    // touched.
                                    if(Creature.focusPlayer.profile.stats.rank > NUMBERS[15]) {
                                        if(Clock.ticks % NUMBERS[16] == 0) {
                                            if(this.velocityX > NUMBERS[0]) {
                                                this.velocityX += NUMBERS[17];
                                            } else if(this.velocityX < NUMBERS[2]) {
                                                this.velocityX -= NUMBERS[17];
                                            }
                                        }
                                    } else if(Clock.ticks % NUMBERS[18] == 0) {
                                        if(this.velocityX > NUMBERS[0]) {
                                            this.velocityX -= NUMBERS[0];
                                        } else if(this.velocityX < NUMBERS[2]) {
                                            this.velocityX += NUMBERS[0];
                                        }
                                    }
                                }
                            } else if(Player.getCurrent() != null && Player.getCurrent().profile != null) {
                                // Same drift rule as the focusPlayer branch, applied to the
                                // current player when no focusPlayer is set.
                                if(Player.getCurrent().profile.stats.rank > NUMBERS[15]) {
                                    if(Clock.ticks % NUMBERS[16] == 0) {
                                        if(this.velocityX > NUMBERS[0]) {
                                            this.velocityX += NUMBERS[17];
                                        } else if(this.velocityX < NUMBERS[2]) {
                                            this.velocityX -= NUMBERS[17];
                                        }
                                    }
                                } else if(Clock.ticks % NUMBERS[18] == 0) {
                                    if(this.velocityX > NUMBERS[0]) {
                                        this.velocityX -= NUMBERS[0];
                                    } else if(this.velocityX < NUMBERS[2]) {
                                        this.velocityX += NUMBERS[0];
                                    }
                                }
                            }
                            // Horizontal movement is applied every tick with whatever velocityX is
                            // now, even on ticks when the drift step did not run.
                            this.posX += this.velocityX;
                            Creature self;
                            int frameValue;
                            // Picks the frame for this state by groups of kinds. Every path
                            // assigns both self and frameValue, so the single assignment after the
                            // chain is always defined. A kind moved between groups changes only
                            // its frame here.
                            if(this.kind != NUMBERS[19] && this.kind != NUMBERS[20]) {
                                if(this.kind != NUMBERS[3] && this.kind != NUMBERS[21] && this.kind != NUMBERS[6]
                                        && this.kind != NUMBERS[4] && this.kind != NUMBERS[22]
                                        && this.kind != NUMBERS[23]) {
                                    if(this.kind != NUMBERS[24] && this.kind != NUMBERS[25]
                                            && this.kind != NUMBERS[26] && this.kind != NUMBERS[27]
                                            && this.kind != NUMBERS[28] && this.kind != NUMBERS[29]
                                            && this.kind != NUMBERS[30]) {
                                        if(this.kind != NUMBERS[31] && this.kind != NUMBERS[32]) {
                                            if(this.kind == NUMBERS[5]) {
                                                self = this;
                                                frameValue = NUMBERS[8];
                                            } else if(this.kind != NUMBERS[33] && this.kind != NUMBERS[34]
                                                    && this.kind != NUMBERS[35] && this.kind != NUMBERS[36]
                                                    && this.kind != NUMBERS[37] && this.kind != NUMBERS[38]
                                                    && this.kind != NUMBERS[39]) {
                                                if(this.kind == NUMBERS[40]) {
                                                    self = this;
                                                    frameValue = NUMBERS[16];
                                                } else if(this.kind == NUMBERS[41]) {
                                                    self = this;
                                                    frameValue = NUMBERS[17];
                                                } else if(this.kind == NUMBERS[42]) {
                                                    self = this;
                                                    frameValue = NUMBERS[43];
                                                } else {
                                                    self = this;
                                                    frameValue = this.boss?NUMBERS[43]:NUMBERS[18];
                                                }
                                            } else {
                                                self = this;
                                                frameValue = NUMBERS[12];
                                            }
                                        } else {
                                            self = this;
                                            frameValue = NUMBERS[44];
                                        }
                                    } else {
                                        self = this;
                                        frameValue = NUMBERS[45];
                                    }
                                } else {
                                    self = this;
                                    frameValue = NUMBERS[46];
                                }
                            } else {
                                self = this;
                                frameValue = NUMBERS[44];
                            }
                            self.frame = frameValue;
                            // The stage bounds are multiplied by NUMBERS[47] to match the position
                            // units. Only bottom, left and right are tested, so a creature above
                            // the top edge stays in play.
                            if(this.posY <= Stage.bottom * NUMBERS[47] && this.posX >= Stage.left * NUMBERS[47]
                                    && this.posX <= Stage.right * NUMBERS[47]) {
                                // A bounce needs every bit of NUMBERS[18] set in the tile flags,
                                // not just one of them. It is also blocked while the cooldown
                                // runs, so standing on one flagged tile for several ticks does not
                                // flip counter back and forth.
                                if(this.bounceCooldown == 0 && (TileMap.tileFlags(this.posX, this.posY) & NUMBERS[18]) == NUMBERS[18]) {
                                    // A counter above NUMBERS[45] is replaced by the fixed
                                    // NUMBERS[48]. Any other value is negated, so small steps
                                    // reverse while large ones are capped to one set value.
                                    this.counter = this.counter > NUMBERS[45]?NUMBERS[48]:-this.counter;
                                    // The cooldown is set after the flip and counted down in the
                                    // same tick. A cooldown of c therefore blocks the next c - 1
                                    // ticks, not c.
                                    this.bounceCooldown = NUMBERS[49];
                                }
                                if(this.bounceCooldown > 0) {
                                    this.bounceCooldown -= NUMBERS[0];
                                }
                                break;
                            }
                            // left the stage bounds: reset position, health and state
                            this.counter = NUMBERS[1];
                            this.velocityX = NUMBERS[1];
                            this.posX = this.posY = NUMBERS[1];
                            this.hp = this.getType().maxHp;
                            this.state = NUMBERS[1];
                            // Kinds below NUMBERS[3] restart on a fixed frame. Others take
                            // restFrame, which depends on the tick.
                            if(this.kind < NUMBERS[3]) {
                                this.frame = NUMBERS[1];
                            } else {
                                this.frame = this.restFrame(Clock.ticks);
                            }
                            this.actionCounter = NUMBERS[1];
                            // Returning here skips updateCommon, the dead-creature removal and
                            // applyState for this tick. The reset state is only published on the
                            // next update.
                            return;
                        }
                        // stateTime is compared with the wall clock, so this 1200 ms limit holds
                        // no matter how many ticks pass. A paused tick loop can expire it at once.
                        if(System.currentTimeMillis() - this.stateTime > 1200L) {
                            this.state = NUMBERS[1];
                        }
                        break;
                    case 2:
                        // Waiting clears actionCounter on every tick of this state, whichever
                        // branch follows.
                        this.actionCounter = NUMBERS[1];
                        // Bosses above kind NUMBERS[20] wait only through bossFrames. With no
                        // bossFrames they do nothing in this state and never leave it from here.
                        if(this.boss && this.kind > NUMBERS[20]) {
                            if(types[this.kind].bossFrames != null) {
                                this.counter += NUMBERS[0];
                                // bossFrame advances once every NUMBERS[18] ticks and wraps to
                                // NUMBERS[1] past the end, so the index stays valid for the read
                                // just below.
                                if(Clock.ticks % NUMBERS[18] == 0) {
                                    this.bossFrame += NUMBERS[0];
                                }
                                if(this.bossFrame >= types[this.kind].bossFrames.length) {
                                    this.bossFrame = NUMBERS[1];
                                }
                                this.frame = types[this.kind].bossFrames[this.bossFrame];
                                // The wait is NUMBERS[43] plus variant % NUMBERS[43] ticks, so
                                // creatures with different variants spread out their attacks.
                                // Java's remainder keeps the sign of variant, so a negative
                                // variant shortens the wait.
                                if(this.counter > NUMBERS[43] + this.variant % NUMBERS[43]
                                        && System.currentTimeMillis() - (this.lastAttackTime + attackInterval) >= 0L) {
                                    this.state = NUMBERS[17];
                                    this.counter = NUMBERS[1];
                                }
                            }
                            break;
                        }
                        // Move types 0 to 3 wait with a fixed frame and the attack interval. Types
                        // 4 and 5 wait only on the variant counter. Any other move type just sits
                        // in this state.
                        switch(types[this.kind].moveType) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if(this.kind != NUMBERS[19] && this.kind != NUMBERS[20]) {
                                    if(this.kind != NUMBERS[31] && this.kind != NUMBERS[5]
                                            && this.kind != NUMBERS[21] && this.kind != NUMBERS[6]
                                            && this.kind != NUMBERS[4] && this.kind != NUMBERS[22]
                                            && this.kind != NUMBERS[25] && this.kind != NUMBERS[26]
                                            && this.kind != NUMBERS[32] && this.kind != NUMBERS[27]) {
                                        if(this.kind != NUMBERS[3] && this.kind != NUMBERS[4]) {
                                            if(this.kind == NUMBERS[42]) {
                                                this.frame = NUMBERS[45];
                                            } else {
                                                int currentKind = this.kind;
                                                this.frame = NUMBERS[1];
                                            }
                                        } else {
                                            this.frame = NUMBERS[44];
                                        }
                                    } else {
                                        this.frame = NUMBERS[0];
                                    }
                                } else {
                                    this.frame = NUMBERS[0];
                                }
                                this.counter += NUMBERS[0];
                                // Unlike the boss path, counter is not cleared here. The attack
                                // state therefore starts with whatever count it had, and the
                                // attack code treats 0 and NUMBERS[0] as separate phases.
                                if(this.counter > NUMBERS[43] + this.variant % NUMBERS[43]
                                        && System.currentTimeMillis() - (this.lastAttackTime + attackInterval) >= 0L) {
                                    this.state = NUMBERS[17];
                                }
                                if(this.boss) {
                                    // Bosses override the frame picked above with a two-frame
                                    // blink taken from the tick count.
                                    this.frame = Clock.ticks % NUMBERS[50] > NUMBERS[0]?NUMBERS[1]:NUMBERS[0];
                                }
                                break;
                            case 4:
                            case 5:
                                if(!this.boss) {
                                    if(this.kind < NUMBERS[3]) {
                                        this.frame = Clock.ticks % NUMBERS[45] > NUMBERS[0]?NUMBERS[1]:NUMBERS[0];
                                    } else {
                                        this.frame = this.hoverFrame(Clock.ticks);
                                    }
                                } else {
                                    // No wrap check happens here. bossFrame must already be inside
                                    // bossFrames, and bossFrames must be non-null for any boss
                                    // reaching this line.
                                    this.frame = types[this.kind].bossFrames[this.bossFrame];
                                }
                                this.counter += NUMBERS[0];
                                // This threshold uses variant % NUMBERS[12] with no base and no
                                // attack-interval check. Hovering types therefore switch sooner
                                // than walking ones.
                                if(this.counter > this.variant % NUMBERS[12]) {
                                    this.state = NUMBERS[17];
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // A linked creature or player hands the whole attack to attackLinked. The
                        // cooldown and targeting below apply only to unlinked creatures.
                        if(this.linkedCreature == null && this.linkedPlayer == null) {
                            // A negative attackCooldown selects the ordinary attack. Zero or above
                            // hands the tick to attackSpecial.
                            if(this.attackCooldown < 0) {
                                // Bosses above kind NUMBERS[20] animate their attack only through
                                // bossAttackFrames. When that is null, the boss stays in the
                                // attack state doing nothing.
                                if(this.boss && this.kind > NUMBERS[20]) {
                                    if(types[this.kind].bossAttackFrames != null) {
                                        // counter 0 is the strike phase and counter NUMBERS[0] is
                                        // the return-home phase. The animation running past its
                                        // end is what moves a boss from the first to the second.
                                        if(this.counter == 0) {
                                            int targetX = NUMBERS[1];
                                            int targetY = NUMBERS[1];
                                            // targetKind 0 reads targetPlayer and NUMBERS[0] reads
                                            // target. The one selected must be non-null. Any other
                                            // targetKind aims at position NUMBERS[1], NUMBERS[1].
                                            if(this.targetKind == 0) {
                                                targetX = this.targetPlayer.x;
                                                targetY = this.targetPlayer.y;
                                            } else if(this.targetKind == NUMBERS[0]) {
                                                targetX = this.target.x;
                                                targetY = this.target.y;
                                            }
                                            if(Clock.ticks % NUMBERS[18] == 0) {
                                                this.bossFrame += NUMBERS[0];
                                            }
                                            // The far animation needs the target beyond both the
                                            // horizontal and the vertical limit. Being far on only
                                            // one axis plays the near animation.
                                            if(MathUtil.abs(targetX - this.posX) >= NUMBERS[51] && MathUtil.abs(targetY - this.posY) >= NUMBERS[43]) {
                                                // bossFrame is checked against the row about to be
                                                // read. Moving between near and far can leave
                                                // bossFrame past the end of the other row, and this
                                                // check puts it back to the start.
                                                if(this.bossFrame >= types[this.kind].bossAttackFrames[NUMBERS[0]].length) {
                                                    this.counter = NUMBERS[0];
                                                    this.bossFrame = NUMBERS[1];
                                                }
                                                this.frame = types[this.kind].bossAttackFrames[NUMBERS[0]][this.bossFrame];
                                                break;
                                            }
                                            if(this.bossFrame >= types[this.kind].bossAttackFrames[NUMBERS[1]].length) {
                                                this.counter = NUMBERS[0];
                                                this.bossFrame = NUMBERS[1];
                                            }
                                            this.frame = types[this.kind].bossAttackFrames[NUMBERS[1]][this.bossFrame];
                                            break;
                                        }
                                        if(this.counter == NUMBERS[0]) {
                                            if(types[this.kind].moveType != 0 && !this.rooted && !this.confused && !this.stunned) {
                                                // Each tick covers 1/NUMBERS[45] of the remaining
                                                // distance. Integer division truncates toward zero,
                                                // so once the gap is smaller than the divisor the
                                                // step becomes 0. The arrival tolerance below must
                                                // cover that gap, or the creature never reaches
                                                // home.
                                                this.posX += (this.homeX - this.posX) / NUMBERS[45];
                                                this.posY += (this.homeY - this.posY) / NUMBERS[45];
                                            }
                                            // Arrival is tested even when movement was blocked by
                                            // moveType 0 or a status flag. A creature already near
                                            // home still returns to state NUMBERS[18].
                                            if(MathUtil.abs(this.homeX - this.posX) < NUMBERS[17] && MathUtil.abs(this.homeY - this.posY) < NUMBERS[17]) {
                                                this.state = NUMBERS[18];
                                                this.bossFrame = NUMBERS[1];
                                                this.counter = NUMBERS[1];
                                                // velocityX doubles as the attack's tick counter in
                                                // this state, so it is cleared on the way out. That
                                                // keeps the next attack from inheriting an expired
                                                // timer.
                                                this.velocityX = NUMBERS[1];
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Sets the non-boss attack pose before targeting. The close-range
                                // block below may replace it, and so may the boss overrides.
                                Creature self;
                                int frameValue;
                                if(this.kind != NUMBERS[19] && this.kind != NUMBERS[20]) {
                                    if(this.kind != NUMBERS[21] && this.kind != NUMBERS[6]
                                            && this.kind != NUMBERS[4]) {
                                        if(this.kind == NUMBERS[5]) {
                                            self = this;
                                            frameValue = NUMBERS[46];
                                        } else if(this.kind != NUMBERS[22] && this.kind != NUMBERS[25]
                                                && this.kind != NUMBERS[26] && this.kind != NUMBERS[32]
                                                && this.kind != NUMBERS[31] && this.kind != NUMBERS[28]
                                                && this.kind != NUMBERS[29] && this.kind != NUMBERS[30]
                                                && this.kind != NUMBERS[7]) {
                                            if(this.kind == NUMBERS[41]) {
                                                self = this;
                                                frameValue = NUMBERS[45];
                                            } else if(this.kind != NUMBERS[40] && this.kind != NUMBERS[3]
                                                    && this.kind != NUMBERS[5] && this.kind != NUMBERS[21]
                                                    && this.kind != NUMBERS[4] && this.kind != NUMBERS[42]) {
                                                self = this;
                                                frameValue = Clock.ticks % NUMBERS[45] > NUMBERS[0]
                                                        ?types[this.kind].moveType == NUMBERS[17]?NUMBERS[12]
                                                        :NUMBERS[1]:NUMBERS[0];
                                            } else {
                                                self = this;
                                                frameValue = this.walkFrame(Clock.ticks);
                                            }
                                        } else {
                                            self = this;
                                            frameValue = NUMBERS[12];
                                        }
                                    } else {
                                        self = this;
                                        frameValue = NUMBERS[44];
                                    }
                                } else {
                                    self = this;
                                    frameValue = NUMBERS[44];
                                }
                                self.frame = frameValue;
                                // counter 0 is the active strike. Every way out of it sets counter
                                // to NUMBERS[0], and the return-home block then handles the
                                // creature.
                                if(this.counter == 0) {
                                    int targetX = NUMBERS[1];
                                    int targetY = NUMBERS[1];
                                    if(this.targetKind == 0) {
                                        targetX = this.targetPlayer.x;
                                        targetY = this.targetPlayer.y;
                                    } else if(this.targetKind == NUMBERS[0]) {
                                        targetX = this.target.x;
                                        targetY = this.target.y;
                                    }
                                    // The attack frame is shown when the target is horizontally
                                    // close, or always for moveType 0, which never closes the
                                    // distance itself.
                                    if(MathUtil.abs(targetX - this.posX) < NUMBERS[47] || MathUtil.abs(targetX - this.posX) < NUMBERS[17]
                                            || types[this.kind].moveType == 0) {
                                        Creature attacker;
                                        int attackFrame;
                                        if(this.kind != NUMBERS[3] && this.kind != NUMBERS[21]
                                                && this.kind != NUMBERS[6] && this.kind != NUMBERS[4]) {
                                            if(this.kind == NUMBERS[5]) {
                                                attacker = this;
                                                attackFrame = NUMBERS[46];
                                            } else if(this.kind != NUMBERS[22] && this.kind != NUMBERS[25]
                                                    && this.kind != NUMBERS[26] && this.kind != NUMBERS[32]
                                                    && this.kind != NUMBERS[31] && this.kind != NUMBERS[7]) {
                                                if(this.kind == NUMBERS[40] || this.kind == NUMBERS[3]
                                                        || this.kind == NUMBERS[4] || this.kind == NUMBERS[42]) {
                                                    attacker = this;
                                                    attackFrame = this.walkFrame(Clock.ticks);
                                                } else {
                                                    attacker = this;
                                                    if(types[this.kind].frames.length == NUMBERS[12]) {
                                                        attackFrame = NUMBERS[1];
                                                    } else {
                                                        attackFrame = NUMBERS[12];
                                                    }
                                                }
                                            } else {
                                                attacker = this;
                                                attackFrame = NUMBERS[12];
                                            }
                                        } else {
                                            attacker = this;
                                            attackFrame = NUMBERS[44];
                                        }
                                        attacker.frame = attackFrame;
                                    }
                                    // Bosses use a wider reach test here, and it replaces the
                                    // frame set just above.
                                    if(this.boss && (MathUtil.abs(targetX - this.posX) < NUMBERS[51] || MathUtil.abs(targetX - this.posX) < NUMBERS[43]
                                            || types[this.kind].moveType == 0)) {
                                        this.frame = types[this.kind].frames.length == NUMBERS[12]?NUMBERS[1]:NUMBERS[12];
                                    }
                                    // Boss attack frames advance on every tick here, not every
                                    // NUMBERS[18] ticks as in the other boss paths. The near and
                                    // far choice follows the same both-axes rule as the first boss
                                    // path.
                                    if(this.boss) {
                                        this.bossFrame += NUMBERS[0];
                                        if(MathUtil.abs(targetX - this.posX) >= NUMBERS[51] && MathUtil.abs(targetY - this.posY) >= NUMBERS[43]) {
                                            if(this.bossFrame >= types[this.kind].bossAttackFrames[NUMBERS[0]].length) {
                                                this.bossFrame = NUMBERS[1];
                                            }
                                            this.frame = types[this.kind].bossAttackFrames[NUMBERS[0]][this.bossFrame];
                                        } else {
                                            if(this.bossFrame >= types[this.kind].bossAttackFrames[NUMBERS[1]].length) {
                                                this.bossFrame = NUMBERS[1];
                                            }
                                            this.frame = types[this.kind].bossAttackFrames[NUMBERS[1]][this.bossFrame];
                                        }
                                    }
                                    // Reaching any of these three frames ends the strike. They are
                                    // the attack frames the chains above hand out.
                                    if(this.frame == NUMBERS[12] || this.frame == NUMBERS[44] || this.frame == NUMBERS[46]) {
                                        this.counter = NUMBERS[0];
                                    }
                                    if(types[this.kind].moveType != 0 && !this.rooted && this.confused && this.stunned) {
                                        this.posX += (targetX - this.posX) / NUMBERS[12];
                                    }
                                    // Leash: crossing either end of homeX plus or minus range ends
                                    // the strike, so the creature turns back home. A range of 0
                                    // ends it as soon as the creature leaves homeX.
                                    if(this.posX > this.homeX + types[this.kind].range) {
                                        this.counter = NUMBERS[0];
                                    }
                                    if(this.posX < this.homeX - types[this.kind].range) {
                                        this.counter = NUMBERS[0];
                                    }
                                    // Only move types NUMBERS[45] and NUMBERS[17] follow the
                                    // target vertically, each tick by 1/NUMBERS[52] of the gap.
                                    if((types[this.kind].moveType == NUMBERS[45] || types[this.kind].moveType == NUMBERS[17]) && !this.rooted) {
                                        this.posY += (targetY - this.posY) / NUMBERS[52];
                                    }
                                    // velocityX counts strike ticks here. Going past NUMBERS[54]
                                    // forces the strike to resolve, so a creature that never gets
                                    // close still attacks.
                                    this.velocityX += NUMBERS[0];
                                    // && binds tighter than ||, so each line is its own trigger:
                                    // boss reach, general reach, timeout, an already-finished
                                    // strike, or the boss attack row reaching length minus
                                    // NUMBERS[18] for the two listed attack kinds. Any single one
                                    // fires the attack once and ends the strike.
                                    if(this.boss && MathUtil.abs(targetX - this.posX) < NUMBERS[51] && MathUtil.abs(targetY - this.posY) < NUMBERS[53]
                                            || MathUtil.abs(targetX - this.posX) < NUMBERS[54] && MathUtil.abs(targetY - this.posY) < NUMBERS[54]
                                            || this.velocityX > NUMBERS[54] || this.counter == NUMBERS[0] || types != null
                                            && types[this.kind].bossAttackFrames != null
                                            && this.bossFrame == types[this.kind].bossAttackFrames[NUMBERS[1]].length - NUMBERS[18]
                                            && (this.getType().attackKind == NUMBERS[55] || this.getType().attackKind == NUMBERS[56])) {
                                        this.counter = NUMBERS[0];
                                        // Attacks on a player always end by clearing hitPending,
                                        // so the check at the top of update never delivers this
                                        // hit a second time.
                                        if(this.targetKind == 0) {
                                            if(this.boss && MathUtil.abs(targetX - this.posX) < NUMBERS[51] && MathUtil.abs(targetY - this.posY) < NUMBERS[53]) {
                                                // boss in reach: hit directly and play the attack's effects
                                                this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                this.hitPending = NUMBERS[1] != 0;
                                                // Across these attack kinds, spawn is used when the
                                                // target is to the right and spawnMirrored with
                                                // NUMBERS[2] when not, so the effect points at the
                                                // target.
                                                if(this.getType().attackKind == NUMBERS[20]) {
                                                    if(this.targetPlayer.x > this.posX) {
                                                        Effects.spawn(NUMBERS[57], this.posX, this.posY, NUMBERS[0]);
                                                    } else {
                                                        Effects.spawnMirrored(NUMBERS[57], this.posX, this.posY, NUMBERS[0],
                                                                (byte)NUMBERS[2]);
                                                    }
                                                } else if(this.getType().attackKind == NUMBERS[19]) {
                                                    if(this.targetPlayer.x > this.posX) {
                                                        Effects.spawn(NUMBERS[58], this.posX, this.posY, NUMBERS[0]);
                                                    } else {
                                                        Effects.spawnMirrored(NUMBERS[58], this.posX, this.posY, NUMBERS[0],
                                                                (byte)NUMBERS[2]);
                                                    }
                                                } else if(this.getType().attackKind == NUMBERS[59]) {
                                                    Effects.attach(NUMBERS[60], this.targetPlayer, NUMBERS[12]);
                                                } else if(this.getType().attackKind == NUMBERS[61]) {
                                                    // Only the current player's screen shakes. Unlike
                                                    // the other branches, shakeOffset is reset here even
                                                    // when another player is hit.
                                                    if(this.targetPlayer == Player.getCurrent()) {
                                                        Stage.shake = NUMBERS[0];
                                                    }
                                                    Stage.shakeOffset = NUMBERS[1];
                                                    Effects.spawn(NUMBERS[62], this.targetPlayer.x, this.homeY + TileMap.baseline, NUMBERS[18]);
                                                    Effects.spawn(NUMBERS[62], this.targetPlayer.x - NUMBERS[63], this.homeY + TileMap.baseline,
                                                            NUMBERS[18]);
                                                    Effects.spawn(NUMBERS[62], this.targetPlayer.x + NUMBERS[63], this.homeY + TileMap.baseline,
                                                            NUMBERS[18]);
                                                } else if(this.getType().attackKind == NUMBERS[64]) {
                                                    if(this.targetPlayer == Player.getCurrent()) {
                                                        Stage.shake = NUMBERS[0];
                                                        Stage.shakeOffset = NUMBERS[1];
                                                    }
                                                    if(this.targetPlayer.x > this.posX) {
                                                        Effects.spawn(NUMBERS[65], this.posX,
                                                                this.posY - this.height / NUMBERS[18] + NUMBERS[17],
                                                                NUMBERS[0]);
                                                    } else {
                                                        Effects.spawn(NUMBERS[66], this.posX,
                                                                this.posY - this.height / NUMBERS[18] + NUMBERS[17],
                                                                NUMBERS[0]);
                                                    }
                                                    Effects.spawn(NUMBERS[67], this.targetPlayer.x, this.targetPlayer.y - this.targetPlayer.height / NUMBERS[18],
                                                            NUMBERS[18]);
                                                    Effects.spawn(NUMBERS[67], this.targetPlayer.x - NUMBERS[63],
                                                            this.targetPlayer.y - this.targetPlayer.height / NUMBERS[18], NUMBERS[18]);
                                                    Effects.spawn(NUMBERS[67], this.targetPlayer.x + NUMBERS[63],
                                                            this.targetPlayer.y - this.targetPlayer.height / NUMBERS[18], NUMBERS[18]);
                                                } else if(this.getType().attackKind == NUMBERS[68]) {
                                                    if(this.targetPlayer.x > this.posX) {
                                                        Effects.spawn(NUMBERS[69], this.posX + this.width / NUMBERS[18],
                                                                this.posY - this.height / NUMBERS[18] - NUMBERS[17],
                                                                NUMBERS[0]);
                                                    } else {
                                                        Effects.spawnMirrored(NUMBERS[69], this.posX - this.width / NUMBERS[18],
                                                                this.posY - this.height / NUMBERS[18] - NUMBERS[17],
                                                                NUMBERS[0], (byte)NUMBERS[2]);
                                                    }
                                                    Effects.attach(NUMBERS[70], this.targetPlayer, NUMBERS[18]);
                                                } else if(this.getType().attackKind == NUMBERS[71]) {
                                                    if(this.targetPlayer == Player.getCurrent()) {
                                                        Stage.shake = NUMBERS[0];
                                                        Stage.shakeOffset = NUMBERS[1];
                                                    }
                                                    Effects.attach(NUMBERS[72], this.targetPlayer, NUMBERS[18]);
                                                } else if(this.getType().attackKind != NUMBERS[73] && this.getType().attackKind != NUMBERS[74]) {
                                                    if(this.getType().attackKind != NUMBERS[75] && this.getType().attackKind != NUMBERS[76]) {
                                                        if(this.getType().attackKind != NUMBERS[77] && this.getType().attackKind != NUMBERS[78]) {
                                                            if(this.getType().attackKind == NUMBERS[79]) {
                                                                if(this.targetPlayer.x > this.posX) {
                                                                    Effects.spawn(NUMBERS[80], this.posX + this.width / NUMBERS[18],
                                                                            this.posY - NUMBERS[17], NUMBERS[0]);
                                                                } else {
                                                                    Effects.spawnMirrored(NUMBERS[80], this.posX - this.width / NUMBERS[18],
                                                                            this.posY - NUMBERS[17], NUMBERS[0],
                                                                            (byte)NUMBERS[2]);
                                                                }
                                                                Effects.attach(NUMBERS[72], this.targetPlayer, NUMBERS[0]);
                                                            } else if(this.getType().attackKind != NUMBERS[81]
                                                                    && this.getType().attackKind != NUMBERS[82]) {
                                                                if(this.getType().attackKind == NUMBERS[56]) {
                                                                    if(this.targetPlayer.x > this.posX) {
                                                                        Effects.spawn(NUMBERS[83], this.posX + this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0]);
                                                                    } else {
                                                                        Effects.spawnMirrored(NUMBERS[83], this.posX - this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0], (byte)NUMBERS[2]);
                                                                    }
                                                                } else if(this.getType().attackKind == NUMBERS[55]) {
                                                                    if(this.targetPlayer.x > this.posX) {
                                                                        Effects.spawn(NUMBERS[58], this.posX + this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0]);
                                                                    } else {
                                                                        Effects.spawnMirrored(NUMBERS[58], this.posX - this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0], (byte)NUMBERS[2]);
                                                                    }
                                                                } else if(this.getType().attackKind == NUMBERS[84]) {
                                                                    if(this.targetPlayer.x > this.posX) {
                                                                        Effects.spawn(NUMBERS[85], this.posX + this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0]);
                                                                    } else {
                                                                        Effects.spawnMirrored(NUMBERS[85], this.posX - this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0], (byte)NUMBERS[2]);
                                                                    }
                                                                } else if(this.getType().attackKind == NUMBERS[86]) {
                                                                    if(this.targetPlayer.x > this.posX) {
                                                                        Effects.spawn(NUMBERS[77], this.posX + this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0]);
                                                                    } else {
                                                                        Effects.spawnMirrored(NUMBERS[77], this.posX - this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0], (byte)NUMBERS[2]);
                                                                    }
                                                                } else if(this.getType().attackKind == NUMBERS[87]) {
                                                                    if(this.targetPlayer.x > this.posX) {
                                                                        Effects.spawn(NUMBERS[57], this.posX + this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0]);
                                                                    } else {
                                                                        Effects.spawnMirrored(NUMBERS[57], this.posX - this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0], (byte)NUMBERS[2]);
                                                                    }
                                                                } else if(this.getType().attackKind == NUMBERS[88]) {
                                                                    if(this.targetPlayer.x > this.posX) {
                                                                        Effects.spawn(NUMBERS[77], this.posX + this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0]);
                                                                    } else {
                                                                        Effects.spawnMirrored(NUMBERS[77], this.posX - this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0], (byte)NUMBERS[2]);
                                                                    }
                                                                } else if(this.getType().attackKind == NUMBERS[89]) {
                                                                    if(this.targetPlayer.x > this.posX) {
                                                                        Effects.spawn(NUMBERS[90], this.posX + this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0]);
                                                                        Effects.spawn(NUMBERS[91], this.targetPlayer.x, this.targetPlayer.y, NUMBERS[0]);
                                                                    } else {
                                                                        Effects.spawnMirrored(NUMBERS[90], this.posX - this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0], (byte)NUMBERS[2]);
                                                                        Effects.spawn(NUMBERS[91], this.targetPlayer.x, this.targetPlayer.y, NUMBERS[2]);
                                                                    }
                                                                } else if(this.getType().attackKind == NUMBERS[92]) {
                                                                    if(this.targetPlayer.x > this.posX) {
                                                                        Effects.spawn(NUMBERS[90], this.posX + this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0]);
                                                                        Effects.spawn(NUMBERS[31], this.targetPlayer.x, this.targetPlayer.y, NUMBERS[0]);
                                                                    } else {
                                                                        Effects.spawnMirrored(NUMBERS[90], this.posX - this.width / NUMBERS[18],
                                                                                this.posY, NUMBERS[0], (byte)NUMBERS[2]);
                                                                        Effects.spawn(NUMBERS[31], this.targetPlayer.x, this.targetPlayer.y, NUMBERS[2]);
                                                                    }
                                                                }
                                                            } else {
                                                                if(this.targetPlayer.x > this.posX) {
                                                                    Effects.spawn(NUMBERS[83], this.posX + this.width / NUMBERS[18], this.posY,
                                                                            NUMBERS[0]);
                                                                } else {
                                                                    Effects.spawnMirrored(NUMBERS[83], this.posX - this.width / NUMBERS[18], this.posY,
                                                                            NUMBERS[0], (byte)NUMBERS[2]);
                                                                }
                                                                Effects.attach(NUMBERS[70], this.targetPlayer, NUMBERS[0]);
                                                            }
                                                        } else {
                                                            if(this.targetPlayer == Player.getCurrent()) {
                                                                Stage.shake = NUMBERS[0];
                                                                Stage.shakeOffset = NUMBERS[1];
                                                            }
                                                            Effects.attach(NUMBERS[93], this.targetPlayer, NUMBERS[18]);
                                                            Effects.spawn(NUMBERS[94], this.targetPlayer.x - NUMBERS[63],
                                                                    this.targetPlayer.y - NUMBERS[63], NUMBERS[0]);
                                                            Effects.spawn(NUMBERS[94], this.targetPlayer.x + NUMBERS[63],
                                                                    this.targetPlayer.y - NUMBERS[63], NUMBERS[0]);
                                                            Effects.spawn(NUMBERS[94], this.targetPlayer.x - NUMBERS[52], this.targetPlayer.y,
                                                                    NUMBERS[18]);
                                                            Effects.spawn(NUMBERS[94], this.targetPlayer.x + NUMBERS[52], this.targetPlayer.y,
                                                                    NUMBERS[18]);
                                                        }
                                                    } else {
                                                        if(this.targetPlayer.x > this.posX) {
                                                            Effects.spawn(NUMBERS[58], this.posX + this.width / NUMBERS[18], this.posY,
                                                                    NUMBERS[0]);
                                                        } else {
                                                            Effects.spawnMirrored(NUMBERS[58], this.posX - this.width / NUMBERS[18], this.posY,
                                                                    NUMBERS[0], (byte)NUMBERS[2]);
                                                        }
                                                        Effects.spawnMirrored(NUMBERS[95], this.posX, this.posY, NUMBERS[0], (byte)this.facing);
                                                        Effects.attach(NUMBERS[72], this.targetPlayer, NUMBERS[0]);
                                                    }
                                                } else {
                                                    if(this.targetPlayer == Player.getCurrent()) {
                                                        Stage.shake = NUMBERS[0];
                                                        Stage.shakeOffset = NUMBERS[1];
                                                    }
                                                    Effects.attach(NUMBERS[93], this.targetPlayer, NUMBERS[18]);
                                                    Effects.spawn(NUMBERS[94], this.targetPlayer.x - NUMBERS[63], this.targetPlayer.y - NUMBERS[63],
                                                            NUMBERS[0]);
                                                    Effects.spawn(NUMBERS[94], this.targetPlayer.x + NUMBERS[63], this.targetPlayer.y - NUMBERS[63],
                                                            NUMBERS[0]);
                                                    Effects.spawn(NUMBERS[94], this.targetPlayer.x - NUMBERS[52], this.targetPlayer.y, NUMBERS[18]);
                                                    Effects.spawn(NUMBERS[94], this.targetPlayer.x + NUMBERS[52], this.targetPlayer.y, NUMBERS[18]);
                                                }
                                            } else if(MathUtil.abs(targetX - this.posX) >= NUMBERS[47]
                                                    || MathUtil.abs(targetY - this.posY) >= NUMBERS[53]) {
                                                // out of reach: ranged attack
                                                if(this.boss) {
                                                    // In the ranged boss branch, some attack kinds only
                                                    // spawn effects, some damage at once together with
                                                    // effects, and some fire a projectile that carries
                                                    // the damage. Changing a kind's branch changes when
                                                    // its damage lands.
                                                    if(this.getType().attackKind == NUMBERS[20]) {
                                                        if(this.targetPlayer.x > this.posX) {
                                                            Effects.spawn(NUMBERS[24], this.targetPlayer.x, this.targetPlayer.y, NUMBERS[0]);
                                                        } else {
                                                            Effects.spawnMirrored(NUMBERS[24], this.targetPlayer.x, this.targetPlayer.y, NUMBERS[0],
                                                                    (byte)NUMBERS[2]);
                                                        }
                                                    } else if(this.getType().attackKind == NUMBERS[19]) {
                                                        if(this.targetPlayer.x > this.posX) {
                                                            Effects.spawn(NUMBERS[4], this.targetPlayer.x, this.targetPlayer.y, NUMBERS[0]);
                                                        } else {
                                                            Effects.spawnMirrored(NUMBERS[4], this.targetPlayer.x, this.targetPlayer.y, NUMBERS[0],
                                                                    (byte)NUMBERS[2]);
                                                        }
                                                    } else if(this.getType().attackKind != NUMBERS[59] && this.getType().attackKind != NUMBERS[61]) {
                                                        if(this.getType().attackKind == NUMBERS[64]) {
                                                            Effects.attach(NUMBERS[96], this.targetPlayer, NUMBERS[18]);
                                                            this.hitPending = NUMBERS[1] != 0;
                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                        } else if(this.getType().attackKind == NUMBERS[68]) {
                                                            if(this.targetPlayer == Player.getCurrent()) {
                                                                Stage.shake = NUMBERS[0];
                                                                Stage.shakeOffset = NUMBERS[1];
                                                            }
                                                            Effects.attach(NUMBERS[97], this.targetPlayer, NUMBERS[18]);
                                                            this.hitPending = NUMBERS[1] != 0;
                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                        } else if(this.getType().attackKind == NUMBERS[71]) {
                                                            // The horizontal offset is (facing - NUMBERS[0]) *
                                                            // NUMBERS[98], so it is zero when facing equals
                                                            // NUMBERS[0] and only shifts the launch point for
                                                            // the other facing.
                                                            Projectile.fire(this.posX + (this.facing - NUMBERS[0]) * NUMBERS[98],
                                                                    this.posY - NUMBERS[98], this.boss, this.specialId, this.getType().attackKind, this.damageMin, this.damageMax, this.targetPlayer);
                                                        } else if(this.getType().attackKind != NUMBERS[73] && this.getType().attackKind != NUMBERS[74]) {
                                                            if(this.getType().attackKind != NUMBERS[75] && this.getType().attackKind != NUMBERS[76]) {
                                                                if(this.getType().attackKind != NUMBERS[77] && this.getType().attackKind != NUMBERS[78]) {
                                                                    if(this.getType().attackKind == NUMBERS[79]) {
                                                                        Effects.attach(NUMBERS[99], this.targetPlayer, NUMBERS[18]);
                                                                        this.hitPending = NUMBERS[1] != 0;
                                                                        this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                    } else if(this.getType().attackKind != NUMBERS[81]
                                                                            && this.getType().attackKind != NUMBERS[82]) {
                                                                        if(this.getType().attackKind == NUMBERS[56]) {
                                                                            Effects.spawn(NUMBERS[93], this.targetPlayer.x + NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.spawn(NUMBERS[93], this.targetPlayer.x - NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[93], this.targetPlayer, NUMBERS[0]);
                                                                            this.hitPending = NUMBERS[1] != 0;
                                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                        } else if(this.getType().attackKind == NUMBERS[55]) {
                                                                            Effects.spawn(NUMBERS[100], this.targetPlayer.x + NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.spawn(NUMBERS[100], this.targetPlayer.x - NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[100], this.targetPlayer, NUMBERS[0]);
                                                                            this.hitPending = NUMBERS[1] != 0;
                                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                        } else if(this.getType().attackKind == NUMBERS[84]) {
                                                                            Effects.spawn(NUMBERS[57], this.targetPlayer.x + NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.spawn(NUMBERS[57], this.targetPlayer.x - NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[57], this.targetPlayer, NUMBERS[0]);
                                                                            this.hitPending = NUMBERS[1] != 0;
                                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                        } else if(this.getType().attackKind == NUMBERS[86]) {
                                                                            Effects.spawn(NUMBERS[85], this.targetPlayer.x + NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.spawn(NUMBERS[85], this.targetPlayer.x - NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[85], this.targetPlayer, NUMBERS[0]);
                                                                            this.hitPending = NUMBERS[1] != 0;
                                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                        } else if(this.getType().attackKind == NUMBERS[87]) {
                                                                            Effects.spawn(NUMBERS[77], this.targetPlayer.x + NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.spawn(NUMBERS[77], this.targetPlayer.x - NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[77], this.targetPlayer, NUMBERS[0]);
                                                                            this.hitPending = NUMBERS[1] != 0;
                                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                        } else if(this.getType().attackKind == NUMBERS[88]) {
                                                                            Effects.spawn(NUMBERS[58], this.targetPlayer.x + NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.spawn(NUMBERS[58], this.targetPlayer.x - NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[58], this.targetPlayer, NUMBERS[0]);
                                                                            this.hitPending = NUMBERS[1] != 0;
                                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                        } else if(this.getType().attackKind == NUMBERS[89]) {
                                                                            Effects.spawn(NUMBERS[101], this.targetPlayer.x + NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.spawn(NUMBERS[101], this.targetPlayer.x - NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[101], this.targetPlayer, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[91], this.targetPlayer, NUMBERS[0]);
                                                                            this.hitPending = NUMBERS[1] != 0;
                                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                        } else if(this.getType().attackKind == NUMBERS[92]) {
                                                                            Effects.spawn(NUMBERS[102], this.targetPlayer.x + NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.spawn(NUMBERS[102], this.targetPlayer.x - NUMBERS[17],
                                                                                    this.targetPlayer.y, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[102], this.targetPlayer, NUMBERS[0]);
                                                                            Effects.attach(NUMBERS[31], this.targetPlayer, NUMBERS[0]);
                                                                            this.hitPending = NUMBERS[1] != 0;
                                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                        }
                                                                    } else {
                                                                        Effects.attach(NUMBERS[103], this.targetPlayer, NUMBERS[0]);
                                                                        this.hitPending = NUMBERS[1] != 0;
                                                                        this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                                    }
                                                                } else {
                                                                    Projectile.fire(this.posX + (this.facing - NUMBERS[0]) * NUMBERS[53],
                                                                            this.posY - NUMBERS[52], this.boss, this.specialId, this.getType().attackKind, this.damageMin, this.damageMax,
                                                                            this.targetPlayer);
                                                                }
                                                            } else {
                                                                if(this.targetPlayer == Player.getCurrent()) {
                                                                    Stage.shake = NUMBERS[0];
                                                                    Stage.shakeOffset = NUMBERS[1];
                                                                }
                                                                Effects.attach(NUMBERS[104], this.targetPlayer, NUMBERS[0]);
                                                                this.hitPending = NUMBERS[1] != 0;
                                                                this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                            }
                                                        } else {
                                                            if(this.targetPlayer == Player.getCurrent()) {
                                                                Stage.shake = NUMBERS[0];
                                                                Stage.shakeOffset = NUMBERS[1];
                                                            }
                                                            Effects.attach(NUMBERS[105], this.targetPlayer, NUMBERS[18]);
                                                            Effects.spawn(NUMBERS[106], this.targetPlayer.x - NUMBERS[52], this.targetPlayer.y,
                                                                    NUMBERS[18]);
                                                            Effects.spawn(NUMBERS[106], this.targetPlayer.x + NUMBERS[52], this.targetPlayer.y,
                                                                    NUMBERS[18]);
                                                            this.hitPending = NUMBERS[1] != 0;
                                                            this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                        }
                                                    } else {
                                                        Projectile.fire(this.posX + (this.facing - NUMBERS[0]) * NUMBERS[53],
                                                                this.posY - NUMBERS[52], this.boss, this.specialId, this.getType().attackKind, this.damageMin, this.damageMax, this.targetPlayer);
                                                    }
                                                } else {
                                                    // Non-boss ranged attacks always fire projectileId
                                                    // from a point shifted by facing. Bosses use
                                                    // specialId instead.
                                                    Projectile.fire(this.posX - NUMBERS[17], this.posY + this.facing * NUMBERS[43], this.boss, this.projectileId, this.getType().attackKind,
                                                            this.damageMin, this.damageMax, this.targetPlayer);
                                                }
                                                // The ranged attack leaves nothing pending, whatever
                                                // branch ran.
                                                this.hitPending = NUMBERS[1] != 0;
                                            } else {
                                                // A non-boss within both reach limits hits directly
                                                // with no effects.
                                                this.targetPlayer.hit(this.damageMin, this.damageMax, this.boss, this.getType().attackKind);
                                                this.hitPending = NUMBERS[1] != 0;
                                            }
                                        } else if(this.targetKind == NUMBERS[0]) {
                                            if(MathUtil.abs(targetX - this.posX) < NUMBERS[47] && MathUtil.abs(targetY - this.posY) < NUMBERS[53]) {
                                                this.target.hit = NUMBERS[0] != 0;
                                            } else if(this.boss) {
                                                Projectile.fireAt(this.posX - NUMBERS[17], this.posY + this.facing * NUMBERS[43] - NUMBERS[52],
                                                        this.target);
                                            } else {
                                                Projectile.fireAt(this.posX - NUMBERS[17], this.posY + this.facing * NUMBERS[43], this.target);
                                            }
                                            this.hitPending = NUMBERS[1] != 0;
                                        }
                                    }
                                    // Facing is worked out after the attack, so the launch offsets
                                    // above use the facing from the previous tick.
                                    this.facing = this.posX < targetX?NUMBERS[0]:NUMBERS[2];
                                    break;
                                }
                                // attack finished: move back towards the home position
                                if(this.counter == NUMBERS[0]) {
                                    if(types[this.kind].moveType != 0 && !this.rooted && !this.confused && !this.stunned) {
                                        this.posX += (this.homeX - this.posX) / NUMBERS[45];
                                        this.posY += (this.homeY - this.posY) / NUMBERS[45];
                                    }
                                    if(MathUtil.abs(this.homeX - this.posX) < NUMBERS[17] && MathUtil.abs(this.homeY - this.posY) < NUMBERS[17]) {
                                        this.state = NUMBERS[18];
                                        this.counter = NUMBERS[1];
                                        this.velocityX = NUMBERS[1];
                                    }
                                }
                                break;
                            }
                            this.attackSpecial();
                            break;
                        }
                        this.attackLinked();
                        break;
                    case 4:
                        this.actionCounter = NUMBERS[1];
                        this.frame = NUMBERS[1];
                        this.counter += NUMBERS[0];
                        // The wait is NUMBERS[63] plus variant % NUMBERS[17] ticks. On leaving,
                        // posY is lifted by NUMBERS[18] and counter is cleared for the next state.
                        if(this.counter > NUMBERS[63] + this.variant % NUMBERS[17]) {
                            this.posY -= NUMBERS[18];
                            this.state = NUMBERS[17];
                            this.counter = NUMBERS[1];
                        }
                        break;
                    case 5:
                        // A boss with no bossFrames throws here. The catch swallows it so that
                        // updateCasting still runs on every tick of this state.
                        try {
                            if(Clock.ticks % NUMBERS[45] == 0 && this.boss) {
                                this.bossFrame += NUMBERS[0];
                                // The wrap test is "greater than length - NUMBERS[0]", so
                                // bossFrame goes back to NUMBERS[1] once it passes that last slot.
                                if(this.bossFrame > types[this.kind].bossFrames.length - NUMBERS[0]) {
                                    this.bossFrame = NUMBERS[1];
                                }
                            }
                        } catch (Exception e) {}
                        this.actionCounter = NUMBERS[1];
                        this.updateCasting();
                        break;
                    case 6:
                        this.actionCounter = NUMBERS[1];
                        this.counter += NUMBERS[0];
                        // Falls back toward homeY with a growing step. The snap below keeps it
                        // from ending past homeY however large the last step was.
                        this.posY += this.counter;
                        if(this.posY >= this.homeY) {
                            this.posY = this.homeY;
                            this.counter = NUMBERS[1];
                            this.state = NUMBERS[17];
                        }
                        break;
                    case 7:
                        this.updateScripted();
                        break;
                    case 8:
                        this.frame = NUMBERS[1];
                        break;
                    case 9:
                        this.frame = this.deathFrame(Clock.ticks);
                        // deathFrame returning NUMBERS[0] marks the end of the death animation and
                        // moves the creature to state NUMBERS[8].
                        if(this.frame == NUMBERS[0]) {
                            this.state = NUMBERS[8];
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every state, including states with no case. The out-of-bounds reset is
                // the one path that skips it.
                this.updateCommon();
                // Removal happens only for creatures flagged removeWhenDead. Others stay in
                // Stage.creatures even at zero health.
                if(this.removeWhenDead && this.hp <= 0) {
                    Stage.creatures.removeElement(this);
                    // Loot drops only for a positive specialId, and only at the moment of removal,
                    // so each creature drops once.
                    if(this.specialId > 0) {
                        Loot.drop(this);
                    }
                }
                // Runs even for a creature removed this tick, so the final state is still
                // published.
                this.applyState((byte)NUMBERS[0], this.state);
            }
        }
    }
}
