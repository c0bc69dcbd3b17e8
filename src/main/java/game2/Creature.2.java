/*
 * Runs one simulation tick for a map creature. It first checks that the sprite definition for its
 * kind exists and, unless the creature is angry, that its current frame image exists. It then
 * dispatches on state to move the creature, pick an animation frame and, in the attack state,
 * resolve a close hit, a ranged shot or a return to its anchor. Timing comes from
 * GameState.frameCounter modulo table entries and from wall-clock milliseconds, and the
 * thresholds, frame numbers and state codes are read from the static constants table. The home
 * Player is the usual target; it receives showChange calls and the effects spawned through Effects
 * and HomingMissile, and a tick that passes the opening checks and does not respawn ends with
 * moveTowardTarget, a possible removal from World.entities and updateLayers.
 */
package game2;

/**
 * Final Entity subclass whose shown behaviour is update. Most fields are per-instance motion,
 * timer and animation values that update reads and rewrites across ticks, so what a field means
 * depends on the current state value.
 */
public final class Creature extends Entity
{
    /**
     * Second target reference. In the state-3 branch a non-null value here, like a non-null
     * leader, sends the tick to updateMovement instead of the attack logic.
     */
    private Player target2;
    private static int sentinel;
    public boolean hasLabel;
    public Player target;
    /**
     * Multi-use counter. In the airborne state it is the horizontal velocity added to posX each
     * tick. In the attack state it counts approach ticks, and exceeding constants[54] forces the
     * attack to resolve. It is zeroed on arrival at the anchor and on respawn.
     */
    private int phaseTimer;
    /**
     * When this is zero or below, update overrides state unless seed equals constants[2]. With
     * isFrozen also set, the creature is removed. A respawn reloads it from
     * currentSpecies().flags.
     */
    public int columnWidth;
    /**
     * Alternative target used when frameGroup equals constants[0]. Update takes the target X from
     * its height and the target Y from its width, enables it on a close approach, and hands it to
     * HomingMissile.spawnHoming for ranged shots.
     */
    private LabelRecord animation;
    public int anchorX;
    public boolean grounded;
    /**
     * Selects the attack target source. 0 uses the home player's position and constants[0] uses
     * the animation record; any other value leaves both target coordinates at constants[1].
     */
    private int frameGroup;
    public boolean hasShadow;
    /**
     * Overloaded per-state value. It is the vertical velocity in the airborne and falling states
     * and a tick counter in the waiting and pause states. In the attack state it is a phase flag:
     * 0 means approaching and constants[0] means returning to the anchor.
     */
    private int baseLine;
    public int anchorY;
    private int animStep;
    public boolean angry;
    private long lastFrameTime;
    /**
     * Index into frames and the key of most frame-choice chains. It must be a valid index into
     * frames, otherwise the first array access in update throws.
     */
    public int kind;
    public short strength;
    public int mapOffsetY;
    public int posY;
    /**
     * Lookup table for every threshold, divisor, frame number, kind id and state code used here.
     * Update reads indices up to 106, so the table needs at least 107 entries. The facing
     * initializer reads it during construction, so it must be filled before any Creature is
     * created.
     */
    private static int[] constants;
    public boolean dying;
    public boolean hasEffect;
    /**
     * Per-kind sprite definitions indexed by kind. Update reads images for frame validity and
     * counts, and data and masks as frame sequences stepped by frameCursor. It reads range as the
     * leash distance and as a gate on updating, and type as the animation and movement style.
     */
    public static SpriteDef[] frames;
    /**
     * Per-creature variation: update takes seed modulo a table entry to stagger the length of the
     * waits and pauses. Java's % keeps the sign of the dividend, so a negative seed shortens those
     * thresholds; for example -7 % 5 is -2.
     */
    public short seed;
    /**
     * Current state code. The switch in update dispatches on the literal labels 1 to 9, so any
     * value stored here from the constants table must match one of them to run a branch. An
     * unmatched value runs only the steps after the switch.
     */
    public int state;
    /**
     * Shared player whose body's vertical motion steers the airborne drift. When it is null,
     * update falls back to Player.getInstance() with identical logic.
     */
    public static Player currentTarget;
    /**
     * Extra delay added to lastChangeMillis. The angry waiting path and the type 0 to 3 waiting
     * path leave only once the current time reaches that sum.
     */
    private static long hitWindowMs;
    private static byte[][] animData;
    /**
     * Position within the active data or masks sequence. Each place that advances it also tests it
     * against the sequence length and rewinds it to constants[1].
     */
    private int frameCursor;
    /**
     * Leader reference. When it is set, the state-3 branch skips the attack logic and calls
     * updateMovement.
     */
    private Creature leader;
    public int spriteWidth;
    private boolean isFrozen;
    /**
     * Direction value. Update sets it to constants[0] when the creature is left of its target and
     * to constants[2] otherwise. It offsets projectile origins and is passed as the direction byte
     * to one Effects.spawnDirected call.
     */
    public int facing = constants[0];
    public int posX;
    /**
     * Its nullness gates the whole state machine. After the validity check, update proceeds only
     * if this is non-null or the kind's sprite range is zero.
     */
    private ObjectList cachedSettings;
    public int mapOffsetX;
    private int frame;
    private long lastChangeMillis;
    /**
     * Player this creature acts on. It is the target position when frameGroup is 0, it receives
     * showChange when damage lands, and spawned effects are placed on it. It is set to null after
     * the pre-switch showChange, and the attack code that reads home.posX requires it to be
     * non-null.
     */
    private Player home;
    /**
     * The attack logic in state 3 runs only while this is negative; otherwise the tick goes to
     * updateHomeBehavior.
     */
    private short attackCooldown;
    /**
     * Angry creatures pass this to HomingMissile.spawnProjectile, while non-angry ones pass
     * strength instead. A positive value also makes removal call Session.release.
     */
    public short hitPoints;
    public int spriteHeight;
    public boolean blinking;
    /**
     * Cooldown in ticks after a tile bounce in the airborne state. While it is positive the tile
     * test is skipped, so a creature still overlapping the tile is not bounced again. Without it
     * the velocity sign would flip back on the next overlapping tick.
     */
    private int counter;

    // Advances the creature's state machine by one tick.
    public final void update()
    {
        if (sentinel != sentinel)
        {
            int v = sentinel;
        }
        // valid collects the preconditions for running this tick. It becomes constants[1] when the
        // kind's sprite definition or its images array is null. For creatures that are not angry,
        // it also becomes constants[1] when frame is past the end of images or points at a null
        // image. Otherwise it depends only on whether state is non-zero, and angry creatures skip
        // the per-frame image checks.
        int valid;
        if (frames[this.kind] == null)
        {
            valid = constants[1];
        }
        else if (frames[this.kind].images == null)
        {
            valid = constants[1];
        }
        else if (!angry)
        {
            if (frame >= frames[this.kind].images.length)
            {
                valid = constants[1];
            }
            else if (frames[this.kind].images[frame] == null)
            {
                valid = constants[1];
            }
            else
            {
                valid = state != 0 ? constants[0] : constants[1];
            }
        }
        else
        {
            valid = state != 0 ? constants[0] : constants[1];
        }
        // Everything below, including moveTowardTarget and the removal check, runs only when valid
        // is non-zero.
        if (valid != 0)
        {
            // Kinds constants[3], [4] and [5] with no home are put into state constants[8] before
            // the switch reads state. The columnWidth check just below can still override that.
            if (home == null && (kind == constants[3] || kind == constants[4] || kind == constants[5]))
            {
                state = constants[8];
            }
            // A kind with a non-zero sprite range needs cachedSettings to be non-null to be
            // updated; kinds with range zero always run.
            if (cachedSettings != null || frames[this.kind].range == 0)
            {
                // Outside state constants[12], a set hasShadow triggers one showChange on home
                // with the species rowCount. home is cleared afterwards so the next tick does not
                // notify it again, and hasShadow is reset from constants[1]. The call must come
                // before home is nulled.
                if (state != constants[12] && hasShadow)
                {
                    if (home != null)
                    {
                        home.showChange(mapOffsetX, mapOffsetY, angry, currentSpecies().rowCount);
                        home = null;
                    }
                    hasShadow = constants[1] != 0;
                }
                // An exhausted columnWidth forces state to constants[0] whatever was assigned
                // earlier in this tick. A seed equal to constants[2] exempts the creature.
                if (columnWidth <= 0 && seed != constants[2])
                {
                    state = constants[0];
                }
                switch (state)
                {
                // Airborne state: all five flags are reset from constants[1]. Kinds other than
                // constants[13] and constants[14] then move ballistically and may bounce or
                // respawn.
                case 1:
                    blinking = constants[1] != 0;
                    hasLabel = constants[1] != 0;
                    hasEffect = constants[1] != 0;
                    dying = constants[1] != 0;
                    grounded = constants[1] != 0;
                    if (kind != constants[13] && kind != constants[14])
                    {
                        // baseLine works as the vertical velocity here. It grows by the step
                        // before being added to posY, so starting from velocity v with step k, n
                        // ticks move posY by n*v + k*n*(n+1)/2. With a step of 1, v of 0 and n of
                        // 3, that is 1 + 2 + 3 = 6.
                        baseLine += constants[0];
                        posY += baseLine;
                        // Horizontal drift in phaseTimer reacts to the watched player's vertical
                        // motion. While its body.motion.dy exceeds constants[15], on every
                        // constants[16]th frame a phaseTimer above constants[0] gains
                        // constants[17] and one below constants[2] loses it. Otherwise, on every
                        // constants[18]th frame, it moves by constants[0] the opposite way. Values
                        // between the two bounds are never changed here.
                        if (currentTarget != null)
                        {
                            if (currentTarget.body != null)
                            {
                                if (currentTarget.body.motion.dy > constants[15])
                                {
                                    if (GameState.frameCounter % constants[16] == 0)
                                    {
                                        if (phaseTimer > constants[0])
                                        {
                                            phaseTimer += constants[17];
                                        }
                                        else if (phaseTimer < constants[2])
                                        {
                                            phaseTimer -= constants[17];
                                        }
                                    }
                                }
                                else if (GameState.frameCounter % constants[18] == 0)
                                {
                                    if (phaseTimer > constants[0])
                                    {
                                        phaseTimer -= constants[0];
                                    }
                                    else if (phaseTimer < constants[2])
                                    {
                                        phaseTimer += constants[0];
                                    }
                                }
                            }
                        }
                        else if (Player.getInstance() != null && Player.getInstance().body != null)
                        {
                            if (Player.getInstance().body.motion.dy > constants[15])
                            {
                                if (GameState.frameCounter % constants[16] == 0)
                                {
                                    if (phaseTimer > constants[0])
                                    {
                                        phaseTimer += constants[17];
                                    }
                                    else if (phaseTimer < constants[2])
                                    {
                                        phaseTimer -= constants[17];
                                    }
                                }
                            }
                            else if (GameState.frameCounter % constants[18] == 0)
                            {
                                if (phaseTimer > constants[0])
                                {
                                    phaseTimer -= constants[0];
                                }
                                else if (phaseTimer < constants[2])
                                {
                                    phaseTimer += constants[0];
                                }
                            }
                        }
                        // phaseTimer is the horizontal velocity, applied after the drift update so
                        // the new value takes effect on this same tick.
                        posX += phaseTimer;
                        // Airborne frame by kind. The branches are tested in order and the first
                        // match wins, so a kind listed in two branches always gets the earlier
                        // frame. Kinds in no list get constants[43] when angry and constants[18]
                        // otherwise.
                        if (kind == constants[19] || kind == constants[20])
                        {
                            frame = constants[44];
                        }
                        else if (kind == constants[3] || kind == constants[21] || kind == constants[6]
                                || kind == constants[4] || kind == constants[22] || kind == constants[23])
                        {
                            frame = constants[46];
                        }
                        else if (kind == constants[24] || kind == constants[25] || kind == constants[26]
                                || kind == constants[27] || kind == constants[28] || kind == constants[29]
                                || kind == constants[30])
                        {
                            frame = constants[45];
                        }
                        else if (kind == constants[31] || kind == constants[32])
                        {
                            frame = constants[44];
                        }
                        else if (kind == constants[5])
                        {
                            frame = constants[8];
                        }
                        else if (kind == constants[33] || kind == constants[34] || kind == constants[35]
                                || kind == constants[36] || kind == constants[37] || kind == constants[38]
                                || kind == constants[39])
                        {
                            frame = constants[12];
                        }
                        else if (kind == constants[40])
                        {
                            frame = constants[16];
                        }
                        else if (kind == constants[41])
                        {
                            frame = constants[17];
                        }
                        else if (kind == constants[42])
                        {
                            frame = constants[43];
                        }
                        else
                        {
                            frame = angry ? constants[43] : constants[18];
                        }
                        // Playfield test in scaled units. posY may not exceed World.DIM_X times
                        // constants[47], and posX must lie between World.VALID_Y and
                        // World.VALID_NX times the same factor. Inside that area only the tile
                        // bounce runs; outside it the tick falls through to the respawn below.
                        if (posY <= World.DIM_X * constants[47] && posX >= World.VALID_Y * constants[47]
                                && posX <= World.VALID_NX * constants[47])
                        {
                            // A bounce needs counter at 0 and a tile whose bits contain every bit
                            // of the mask constants[18]. A velocity above constants[45] is then
                            // replaced by constants[48], and any other velocity is reversed; for
                            // example a baseLine of -4 that is not above constants[45] becomes 4.
                            // The bounce then starts a cooldown of constants[49] ticks.
                            if (counter == 0
                                    && (GameState2.tileAtPixel(posX, posY) & constants[18]) == constants[18])
                            {
                                baseLine = baseLine > constants[45] ? constants[48] : -baseLine;
                                counter = constants[49];
                            }
                            // The cooldown counts down once per in-bounds tick, including the tick
                            // on which it was set.
                            if (counter > 0)
                            {
                                counter -= constants[0];
                            }
                            // Leaving the switch here skips the respawn and continues with the
                            // common steps after the switch.
                            break;
                        }
                        // Left the playfield: reset and respawn.
                        baseLine = constants[1];
                        phaseTimer = constants[1];
                        posX = posY = constants[1];
                        // columnWidth is reloaded from the species flags, so the
                        // exhausted-columnWidth override does not fire at once on the next tick
                        // when those flags are positive.
                        columnWidth = currentSpecies().flags;
                        state = constants[1];
                        // Kinds below constants[3] respawn on a fixed frame; the others get a
                        // frame from sampleFrame for the current frameCounter.
                        if (kind < constants[3])
                        {
                            frame = constants[1];
                        }
                        else
                        {
                            frame = sampleFrame(GameState.frameCounter);
                        }
                        animStep = constants[1];
                        // Returning here skips moveTowardTarget, the removal check and
                        // updateLayers for this tick. Those steps run again from the next tick,
                        // starting from the reset position.
                        return;
                    }
                    // Kinds constants[13] and constants[14] do not move in this state. They return
                    // to state constants[1] once more than 1200 ms have passed since
                    // lastFrameTime.
                    if (System.currentTimeMillis() - lastFrameTime > 1200L)
                    {
                        state = constants[1];
                    }
                    break;
                // Waiting state. Angry creatures of kinds above constants[20] step through the
                // kind's data sequence, and the others pick a frame by sprite type. The counted
                // paths leave for state constants[17] once baseLine passes a seed-dependent
                // threshold.
                case 2:
                    animStep = constants[1];
                    if (angry && kind > constants[20])
                    {
                        if (frames[this.kind].data != null)
                        {
                            baseLine += constants[0];
                            // The cursor advances only on every constants[18]th global frame, so
                            // the sequence plays slower than the tick rate. It wraps before
                            // indexing, so data[frameCursor] stays in range for a non-empty array.
                            if (GameState.frameCounter % constants[18] == 0)
                            {
                                frameCursor += constants[0];
                            }
                            if (frameCursor >= frames[this.kind].data.length)
                            {
                                frameCursor = constants[1];
                            }
                            frame = frames[this.kind].data[frameCursor];
                            // Leaving needs two things: a tick count above constants[43] plus seed
                            // % constants[43], and at least hitWindowMs elapsed since
                            // lastChangeMillis. The time test is written as a difference compared
                            // with zero. baseLine is zeroed on exit here, so the next state starts
                            // its own count.
                            if (baseLine > constants[43] + seed % constants[43]
                                    && System.currentTimeMillis() - (lastChangeMillis + hitWindowMs) >= 0L)
                            {
                                state = constants[17];
                                baseLine = constants[1];
                            }
                        }
                        // An angry creature with null data does nothing in this state, and the
                        // break also skips the type-based frame logic.
                        break;
                    }
                    // Creatures that are not angry, or whose kind is at or below constants[20],
                    // choose frames by sprite type. Types outside 0 to 5 change nothing in this
                    // state.
                    switch (frames[this.kind].type)
                    {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Types 0 to 3 pick a fixed frame per kind, with the first match winning,
                        // then count ticks toward the same exit test as the angry path. baseLine
                        // is not reset when state changes here.
                        if (kind == constants[19] || kind == constants[20])
                        {
                            frame = constants[0];
                        }
                        else if (kind == constants[31] || kind == constants[5] || kind == constants[21]
                                || kind == constants[6] || kind == constants[4] || kind == constants[22]
                                || kind == constants[25] || kind == constants[26] || kind == constants[32]
                                || kind == constants[27])
                        {
                            frame = constants[0];
                        }
                        else if (kind == constants[3] || kind == constants[4])
                        {
                            frame = constants[44];
                        }
                        else if (kind == constants[42])
                        {
                            frame = constants[45];
                        }
                        else
                        {
                            frame = constants[1];
                        }
                        baseLine += constants[0];
                        if (baseLine > constants[43] + seed % constants[43]
                                && System.currentTimeMillis() - (lastChangeMillis + hitWindowMs) >= 0L)
                        {
                            state = constants[17];
                        }
                        // Angry creatures here replace the kind frame with a two-frame flicker.
                        // While frameCounter % constants[50] exceeds constants[0] the frame is
                        // constants[1], otherwise it is constants[0].
                        if (angry)
                        {
                            frame = GameState.frameCounter % constants[50] > constants[0]
                                    ? constants[1] : constants[0];
                        }
                        break;
                    case 4:
                    case 5:
                        // Types 4 and 5: creatures that are not angry alternate between two frames
                        // on frameCounter % constants[45] for kinds below constants[3], and use
                        // lookupTile for higher kinds. Angry creatures show data[frameCursor]
                        // without advancing the cursor, which requires data to be non-null.
                        if (!angry)
                        {
                            if (kind < constants[3])
                            {
                                frame = GameState.frameCounter % constants[45] > constants[0]
                                        ? constants[1] : constants[0];
                            }
                            else
                            {
                                frame = lookupTile(GameState.frameCounter);
                            }
                        }
                        else
                        {
                            frame = frames[this.kind].data[frameCursor];
                        }
                        baseLine += constants[0];
                        // This exit uses only seed % constants[12] as its threshold, with no time
                        // window and no fixed base, so the wait length depends on seed alone.
                        if (baseLine > seed % constants[12])
                        {
                            state = constants[17];
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                // Attack state. It runs only without a leader or target2, otherwise updateMovement
                // runs, and with a negative attackCooldown, otherwise updateHomeBehavior runs.
                // baseLine selects the phase: 0 approaches and may resolve an attack, while
                // constants[0] glides back to the anchor and enters state constants[18] on
                // arrival.
                case 3:
                    if (leader == null && target2 == null)
                    {
                        if (attackCooldown < 0)
                        {
                            // Angry kinds above constants[20] only animate in the approach phase.
                            // masks[constants[0]] plays while the creature is far from the target
                            // on both axes, masks[constants[1]] plays otherwise, and finishing
                            // either sequence switches to the return phase. This branch spawns no
                            // effects, and with null masks the creature does nothing in this
                            // state.
                            if (angry && kind > constants[20])
                            {
                                if (frames[this.kind].masks != null)
                                {
                                    if (baseLine == 0)
                                    {
                                        int targetX = constants[1];
                                        int targetY = constants[1];
                                        // The target is the home player's position when frameGroup
                                        // is 0, which requires home to be non-null. When
                                        // frameGroup equals constants[0], the target is the
                                        // animation record's height and width.
                                        if (frameGroup == 0)
                                        {
                                            targetX = home.posX;
                                            targetY = home.posY;
                                        }
                                        else if (frameGroup == constants[0])
                                        {
                                            targetX = animation.height;
                                            targetY = animation.width;
                                        }
                                        if (GameState.frameCounter % constants[18] == 0)
                                        {
                                            frameCursor += constants[0];
                                        }
                                        // Far means at least constants[51] apart in X and at least
                                        // constants[43] apart in Y. Being close on either axis
                                        // selects the near sequence.
                                        if (MathUtil.abs(targetX - posX) >= constants[51]
                                                && MathUtil.abs(targetY - posY) >= constants[43])
                                        {
                                            // Reaching the end of the sequence rewinds the cursor
                                            // and sets the return phase before indexing, so the
                                            // read below stays in bounds for a non-empty array.
                                            if (frameCursor >= frames[this.kind].masks[constants[0]].length)
                                            {
                                                baseLine = constants[0];
                                                frameCursor = constants[1];
                                            }
                                            frame = frames[this.kind].masks[constants[0]][frameCursor];
                                            break;
                                        }
                                        if (frameCursor >= frames[this.kind].masks[constants[1]].length)
                                        {
                                            baseLine = constants[0];
                                            frameCursor = constants[1];
                                        }
                                        frame = frames[this.kind].masks[constants[1]][frameCursor];
                                        break;
                                    }
                                    // Return phase: each tick moves the position by the remaining
                                    // gap to the anchor divided by constants[45], so the step
                                    // shrinks. Integer division truncates toward zero, so a gap
                                    // smaller than the divisor no longer moves the creature.
                                    // Arrival is detected by the constants[17] tolerance test,
                                    // which resets the cursor and timers and enters state
                                    // constants[18].
                                    if (baseLine == constants[0])
                                    {
                                        // Movement is suppressed for sprite type 0 and whenever
                                        // hasLabel, dying or grounded is set. The arrival test
                                        // still runs, so such a creature stays in this phase until
                                        // something else moves it close.
                                        if (frames[this.kind].type != 0 && !hasLabel && !dying && !grounded)
                                        {
                                            posX += (anchorX - posX) / constants[45];
                                            posY += (anchorY - posY) / constants[45];
                                        }
                                        if (MathUtil.abs(anchorX - posX) < constants[17]
                                                && MathUtil.abs(anchorY - posY) < constants[17])
                                        {
                                            state = constants[18];
                                            frameCursor = constants[1];
                                            baseLine = constants[1];
                                            phaseTimer = constants[1];
                                        }
                                    }
                                }
                                break;
                            }
                            // This path serves creatures that are not angry and angry kinds at or
                            // below constants[20]; it picks the approach frame by kind, with the
                            // first match winning. Kinds with no fixed frame alternate on
                            // frameCounter, and sprite type constants[17] uses constants[12]
                            // rather than constants[1] as its second frame.
                            if (kind == constants[19] || kind == constants[20])
                            {
                                frame = constants[44];
                            }
                            else if (kind == constants[21] || kind == constants[6] || kind == constants[4])
                            {
                                frame = constants[44];
                            }
                            else if (kind == constants[5])
                            {
                                frame = constants[46];
                            }
                            else if (kind == constants[22] || kind == constants[25] || kind == constants[26]
                                    || kind == constants[32] || kind == constants[31] || kind == constants[28]
                                    || kind == constants[29] || kind == constants[30] || kind == constants[7])
                            {
                                frame = constants[12];
                            }
                            else if (kind == constants[41])
                            {
                                frame = constants[45];
                            }
                            else if (kind == constants[40] || kind == constants[3] || kind == constants[5]
                                    || kind == constants[21] || kind == constants[4] || kind == constants[42])
                            {
                                // For these kinds the frame comes from resolveAction with the
                                // global frame counter.
                                frame = resolveAction(GameState.frameCounter);
                            }
                            else
                            {
                                frame = GameState.frameCounter % constants[45] > constants[0]
                                        ? frames[this.kind].type == constants[17] ? constants[12] : constants[1]
                                        : constants[0];
                            }
                            // Approach phase: resolve the target, override the frame when near,
                            // and possibly end the approach. If any end condition holds, the
                            // attack resolves and the creature switches to the return phase.
                            if (baseLine == 0)
                            {
                                int targetX = constants[1];
                                int targetY = constants[1];
                                if (frameGroup == 0)
                                {
                                    targetX = home.posX;
                                    targetY = home.posY;
                                }
                                else if (frameGroup == constants[0])
                                {
                                    targetX = animation.height;
                                    targetY = animation.width;
                                }
                                // Near here means within constants[47] in X or within
                                // constants[17] in Y, and sprite type 0 always counts as near. The
                                // near frame again depends on kind. When images has exactly
                                // constants[12] entries, the fallback frame is constants[1] rather
                                // than constants[12].
                                if (MathUtil.abs(targetX - posX) < constants[47]
                                        || MathUtil.abs(targetY - posY) < constants[17]
                                        || frames[this.kind].type == 0)
                                {
                                    if (kind == constants[3] || kind == constants[21] || kind == constants[6]
                                            || kind == constants[4])
                                    {
                                        frame = constants[44];
                                    }
                                    else if (kind == constants[5])
                                    {
                                        frame = constants[46];
                                    }
                                    else if (kind == constants[22] || kind == constants[25]
                                            || kind == constants[26] || kind == constants[32]
                                            || kind == constants[31] || kind == constants[7])
                                    {
                                        frame = constants[12];
                                    }
                                    else if (kind == constants[40] || kind == constants[3]
                                            || kind == constants[4] || kind == constants[42])
                                    {
                                        frame = resolveAction(GameState.frameCounter);
                                    }
                                    else if (frames[this.kind].images.length == constants[12])
                                    {
                                        frame = constants[1];
                                    }
                                    else
                                    {
                                        frame = constants[12];
                                    }
                                }
                                // For angry creatures the near test uses constants[51] and
                                // constants[43] instead. It replaces the kind frame using the same
                                // images-length rule.
                                if (angry && (MathUtil.abs(targetX - posX) < constants[51]
                                        || MathUtil.abs(targetY - posY) < constants[43]
                                        || frames[this.kind].type == 0))
                                {
                                    frame = frames[this.kind].images.length == constants[12]
                                            ? constants[1] : constants[12];
                                }
                                // Angry creatures advance frameCursor on every tick here and take
                                // the frame from the far or near mask sequence, which requires
                                // masks to be non-null. Unlike the masks branch above, wrapping
                                // here only rewinds the cursor and does not start the return
                                // phase.
                                if (angry)
                                {
                                    frameCursor += constants[0];
                                    if (MathUtil.abs(targetX - posX) >= constants[51]
                                            && MathUtil.abs(targetY - posY) >= constants[43])
                                    {
                                        if (frameCursor >= frames[this.kind].masks[constants[0]].length)
                                        {
                                            frameCursor = constants[1];
                                        }
                                        frame = frames[this.kind].masks[constants[0]][frameCursor];
                                    }
                                    else
                                    {
                                        if (frameCursor >= frames[this.kind].masks[constants[1]].length)
                                        {
                                            frameCursor = constants[1];
                                        }
                                        frame = frames[this.kind].masks[constants[1]][frameCursor];
                                    }
                                }
                                // Showing one of the near frames constants[12], constants[44] or
                                // constants[46] sets the return phase. Because the resolve test
                                // below accepts that phase, the attack then resolves on this same
                                // tick.
                                if (frame == constants[12] || frame == constants[44] || frame == constants[46])
                                {
                                    baseLine = constants[0];
                                }
                                // Horizontal homing by a fraction of the gap divided by
                                // constants[12] applies only when the type is non-zero, hasLabel
                                // is clear, and both dying and grounded are set.
                                if (frames[this.kind].type != 0 && !hasLabel && dying && grounded)
                                {
                                    posX += (targetX - posX) / constants[12];
                                }
                                // Leash: straying more than the kind's range from anchorX, on
                                // either side, ends the approach.
                                if (posX > anchorX + frames[this.kind].range)
                                {
                                    baseLine = constants[0];
                                }
                                if (posX < anchorX - frames[this.kind].range)
                                {
                                    baseLine = constants[0];
                                }
                                // Sprite types constants[45] and constants[17] without hasLabel
                                // also close the vertical gap, divided by constants[52], on each
                                // tick.
                                if ((frames[this.kind].type == constants[45]
                                        || frames[this.kind].type == constants[17]) && !hasLabel)
                                {
                                    posY += (targetY - posY) / constants[52];
                                }
                                // phaseTimer counts approach ticks, and exceeding constants[54] is
                                // one of the resolve conditions below.
                                phaseTimer += constants[0];
                                // && binds tighter than ||, so the attack resolves when any one of
                                // five conditions holds. They are: angry and within constants[51]
                                // in X and constants[53] in Y; within constants[54] on both axes;
                                // phaseTimer past constants[54]; the return phase already set; or
                                // the cursor at masks[constants[1]].length minus constants[18] for
                                // species rowCount constants[55] or constants[56].
                                if (angry && MathUtil.abs(targetX - posX) < constants[51]
                                        && MathUtil.abs(targetY - posY) < constants[53]
                                        || MathUtil.abs(targetX - posX) < constants[54]
                                        && MathUtil.abs(targetY - posY) < constants[54]
                                        || phaseTimer > constants[54] || baseLine == constants[0]
                                        || frames != null && frames[this.kind].masks != null
                                        && frameCursor == frames[this.kind].masks[constants[1]].length - constants[18]
                                        && (currentSpecies().rowCount == constants[55]
                                        || currentSpecies().rowCount == constants[56]))
                                {
                                    // The return phase is set before dispatching, so whatever
                                    // outcome is chosen, the next tick heads back to the anchor.
                                    baseLine = constants[0];
                                    // With the home player as target there are three outcomes.
                                    // They are the angry close hit, a ranged attack when the gap
                                    // is at least constants[47] in X or constants[53] in Y, and
                                    // otherwise a direct showChange with no effects.
                                    if (frameGroup == 0)
                                    {
                                        int rowCount;
                                        if (angry && MathUtil.abs(targetX - posX) < constants[51]
                                                && MathUtil.abs(targetY - posY) < constants[53])
                                        {
                                            // Close-range hit on the target.
                                            home.showChange(mapOffsetX, mapOffsetY, angry, currentSpecies().rowCount);
                                            // hasShadow is reset before the rowCount-specific
                                            // effects. Each branch below compares rowCount with a
                                            // table entry and the first match wins; an unmatched
                                            // rowCount gets only the showChange above.
                                            hasShadow = constants[1] != 0;
                                            rowCount = currentSpecies().rowCount;
                                            if (rowCount == constants[20])
                                            {
                                                // This direction test recurs throughout: when home
                                                // is to the right the effect is spawned with
                                                // spawnAt, otherwise spawnDirected is used with
                                                // direction byte constants[2].
                                                if (home.posX > posX)
                                                {
                                                    Effects.spawnAt(constants[57], posX, posY, constants[0]);
                                                }
                                                else
                                                {
                                                    Effects.spawnDirected(constants[57], posX, posY, constants[0],
                                                            (byte) constants[2]);
                                                }
                                            }
                                            else if (rowCount == constants[19])
                                            {
                                                if (home.posX > posX)
                                                {
                                                    Effects.spawnAt(constants[58], posX, posY, constants[0]);
                                                }
                                                else
                                                {
                                                    Effects.spawnDirected(constants[58], posX, posY, constants[0],
                                                            (byte) constants[2]);
                                                }
                                            }
                                            else if (rowCount == constants[59])
                                            {
                                                Effects.spawnFollowing(constants[60], home, constants[12]);
                                            }
                                            else if (rowCount == constants[61])
                                            {
                                                // For this rowCount, hitTimer is reset even when
                                                // home is not the player. Three effects are placed
                                                // at home.posX and at plus or minus constants[63]
                                                // from it, at the creature's own anchorY plus one
                                                // tile.
                                                if (home == Player.getInstance())
                                                {
                                                    World.playerHit = constants[0];
                                                }
                                                World.hitTimer = constants[1];
                                                Effects.spawnAt(constants[62], home.posX,
                                                        anchorY + GameState2.tileSize, constants[18]);
                                                Effects.spawnAt(constants[62], home.posX - constants[63],
                                                        anchorY + GameState2.tileSize, constants[18]);
                                                Effects.spawnAt(constants[62], home.posX + constants[63],
                                                        anchorY + GameState2.tileSize, constants[18]);
                                            }
                                            else if (rowCount == constants[64])
                                            {
                                                if (home == Player.getInstance())
                                                {
                                                    World.playerHit = constants[0];
                                                    World.hitTimer = constants[1];
                                                }
                                                if (home.posX > posX)
                                                {
                                                    // The creature's own effect starts at posY minus
                                                    // spriteHeight divided by constants[18], plus
                                                    // constants[17]. Three impact effects are then
                                                    // spread across the home player at its posY minus
                                                    // home.anchor divided by constants[18].
                                                    Effects.spawnAt(constants[65], posX,
                                                            posY - spriteHeight / constants[18] + constants[17],
                                                            constants[0]);
                                                }
                                                else
                                                {
                                                    Effects.spawnAt(constants[66], posX,
                                                            posY - spriteHeight / constants[18] + constants[17],
                                                            constants[0]);
                                                }
                                                Effects.spawnAt(constants[67], home.posX,
                                                        home.posY - home.anchor / constants[18], constants[18]);
                                                Effects.spawnAt(constants[67], home.posX - constants[63],
                                                        home.posY - home.anchor / constants[18], constants[18]);
                                                Effects.spawnAt(constants[67], home.posX + constants[63],
                                                        home.posY - home.anchor / constants[18], constants[18]);
                                            }
                                            else if (rowCount == constants[68])
                                            {
                                                if (home.posX > posX)
                                                {
                                                    Effects.spawnAt(constants[69], posX + spriteWidth / constants[18],
                                                            posY - spriteHeight / constants[18] - constants[17],
                                                            constants[0]);
                                                }
                                                else
                                                {
                                                    Effects.spawnDirected(constants[69],
                                                            posX - spriteWidth / constants[18],
                                                            posY - spriteHeight / constants[18] - constants[17],
                                                            constants[0], (byte) constants[2]);
                                                }
                                                Effects.spawnFollowing(constants[70], home, constants[18]);
                                            }
                                            else if (rowCount == constants[71])
                                            {
                                                if (home == Player.getInstance())
                                                {
                                                    World.playerHit = constants[0];
                                                    World.hitTimer = constants[1];
                                                }
                                                Effects.spawnFollowing(constants[72], home, constants[18]);
                                            }
                                            else if (rowCount == constants[73] || rowCount == constants[74])
                                            {
                                                if (home == Player.getInstance())
                                                {
                                                    World.playerHit = constants[0];
                                                    World.hitTimer = constants[1];
                                                }
                                                // Burst recipe: one effect follows home, two sit
                                                // diagonally at plus or minus constants[63] above
                                                // it, and two flank it at plus or minus
                                                // constants[52]. rowCounts constants[77] and
                                                // constants[78] below use the same recipe.
                                                Effects.spawnFollowing(constants[93], home, constants[18]);
                                                Effects.spawnAt(constants[94], home.posX - constants[63],
                                                        home.posY - constants[63], constants[0]);
                                                Effects.spawnAt(constants[94], home.posX + constants[63],
                                                        home.posY - constants[63], constants[0]);
                                                Effects.spawnAt(constants[94], home.posX - constants[52], home.posY,
                                                        constants[18]);
                                                Effects.spawnAt(constants[94], home.posX + constants[52], home.posY,
                                                        constants[18]);
                                            }
                                            else if (rowCount == constants[75] || rowCount == constants[76])
                                            {
                                                if (home.posX > posX)
                                                {
                                                    Effects.spawnAt(constants[58], posX + spriteWidth / constants[18],
                                                            posY, constants[0]);
                                                }
                                                else
                                                {
                                                    Effects.spawnDirected(constants[58],
                                                            posX - spriteWidth / constants[18], posY, constants[0],
                                                            (byte) constants[2]);
                                                }
                                                // The second effect uses the creature's own facing
                                                // as its direction byte instead of the side test.
                                                Effects.spawnDirected(constants[95], posX, posY, constants[0],
                                                        (byte) facing);
                                                Effects.spawnFollowing(constants[72], home, constants[0]);
                                            }
                                            else if (rowCount == constants[77] || rowCount == constants[78])
                                            {
                                                if (home == Player.getInstance())
                                                {
                                                    World.playerHit = constants[0];
                                                    World.hitTimer = constants[1];
                                                }
                                                Effects.spawnFollowing(constants[93], home, constants[18]);
                                                Effects.spawnAt(constants[94], home.posX - constants[63],
                                                        home.posY - constants[63], constants[0]);
                                                Effects.spawnAt(constants[94], home.posX + constants[63],
                                                        home.posY - constants[63], constants[0]);
                                                Effects.spawnAt(constants[94], home.posX - constants[52], home.posY,
                                                        constants[18]);
                                                Effects.spawnAt(constants[94], home.posX + constants[52], home.posY,
                                                        constants[18]);
                                            }
                                            else if (rowCount == constants[79])
                                            {
                                                if (home.posX > posX)
                                                {
                                                    Effects.spawnAt(constants[80], posX + spriteWidth / constants[18],
                                                            posY - constants[17], constants[0]);
                                                }
                                                else
                                                {
                                                    Effects.spawnDirected(constants[80],
                                                            posX - spriteWidth / constants[18], posY - constants[17],
                                                            constants[0], (byte) constants[2]);
                                                }
                                                Effects.spawnFollowing(constants[72], home, constants[0]);
                                            }
                                            else if (rowCount == constants[81] || rowCount == constants[82])
                                            {
                                                if (home.posX > posX)
                                                {
                                                    Effects.spawnAt(constants[83], posX + spriteWidth / constants[18],
                                                            posY, constants[0]);
                                                }
                                                else
                                                {
                                                    Effects.spawnDirected(constants[83],
                                                            posX - spriteWidth / constants[18], posY, constants[0],
                                                            (byte) constants[2]);
                                                }
                                                Effects.spawnFollowing(constants[70], home, constants[0]);
                                            }
                                            else if (rowCount == constants[56])
                                            {
                                                // These six rowCounts delegate to spawnFacingEffect
                                                // and pass only the effect id.
                                                spawnFacingEffect(constants[83]);
                                            }
                                            else if (rowCount == constants[55])
                                            {
                                                spawnFacingEffect(constants[58]);
                                            }
                                            else if (rowCount == constants[84])
                                            {
                                                spawnFacingEffect(constants[85]);
                                            }
                                            else if (rowCount == constants[86])
                                            {
                                                spawnFacingEffect(constants[77]);
                                            }
                                            else if (rowCount == constants[87])
                                            {
                                                spawnFacingEffect(constants[57]);
                                            }
                                            else if (rowCount == constants[88])
                                            {
                                                spawnFacingEffect(constants[77]);
                                            }
                                            else if (rowCount == constants[89])
                                            {
                                                if (home.posX > posX)
                                                {
                                                    Effects.spawnAt(constants[90], posX + spriteWidth / constants[18],
                                                            posY, constants[0]);
                                                    // The second effect lands on home itself, and its
                                                    // last argument follows the side test: constants[0]
                                                    // here and constants[2] in the mirrored branch.
                                                    Effects.spawnAt(constants[91], home.posX, home.posY, constants[0]);
                                                }
                                                else
                                                {
                                                    Effects.spawnDirected(constants[90],
                                                            posX - spriteWidth / constants[18], posY, constants[0],
                                                            (byte) constants[2]);
                                                    Effects.spawnAt(constants[91], home.posX, home.posY, constants[2]);
                                                }
                                            }
                                            else if (rowCount == constants[92])
                                            {
                                                if (home.posX > posX)
                                                {
                                                    Effects.spawnAt(constants[90], posX + spriteWidth / constants[18],
                                                            posY, constants[0]);
                                                    Effects.spawnAt(constants[31], home.posX, home.posY, constants[0]);
                                                }
                                                else
                                                {
                                                    Effects.spawnDirected(constants[90],
                                                            posX - spriteWidth / constants[18], posY, constants[0],
                                                            (byte) constants[2]);
                                                    Effects.spawnAt(constants[31], home.posX, home.posY, constants[2]);
                                                }
                                            }
                                        }
                                        else if (MathUtil.abs(targetX - posX) >= constants[47]
                                                || MathUtil.abs(targetY - posY) >= constants[53])
                                        {
                                            // Ranged attack.
                                            if (angry)
                                            {
                                                rowCount = currentSpecies().rowCount;
                                                if (rowCount == constants[20])
                                                {
                                                    if (home.posX > posX)
                                                    {
                                                        Effects.spawnAt(constants[24], home.posX, home.posY,
                                                                constants[0]);
                                                    }
                                                    else
                                                    {
                                                        Effects.spawnDirected(constants[24], home.posX, home.posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                }
                                                else if (rowCount == constants[19])
                                                {
                                                    if (home.posX > posX)
                                                    {
                                                        Effects.spawnAt(constants[4], home.posX, home.posY,
                                                                constants[0]);
                                                    }
                                                    else
                                                    {
                                                        Effects.spawnDirected(constants[4], home.posX, home.posY,
                                                                constants[0], (byte) constants[2]);
                                                    }
                                                }
                                                else if (rowCount == constants[59] || rowCount == constants[61])
                                                {
                                                    // Projectile origin: the X offset is (facing -
                                                    // constants[0]) times constants[53]. It is zero when
                                                    // facing equals constants[0] and (constants[2] -
                                                    // constants[0]) times constants[53] otherwise. Y
                                                    // starts at posY minus constants[52].
                                                    HomingMissile.spawnProjectile(
                                                            posX + (facing - constants[0]) * constants[53],
                                                            posY - constants[52], angry, hitPoints,
                                                            currentSpecies().rowCount, mapOffsetX, mapOffsetY, home);
                                                }
                                                else if (rowCount == constants[64])
                                                {
                                                    Effects.spawnFollowing(constants[96], home, constants[18]);
                                                    hasShadow = constants[1] != 0;
                                                    home.showChange(mapOffsetX, mapOffsetY, angry,
                                                            currentSpecies().rowCount);
                                                }
                                                else if (rowCount == constants[68])
                                                {
                                                    if (home == Player.getInstance())
                                                    {
                                                        World.playerHit = constants[0];
                                                        World.hitTimer = constants[1];
                                                    }
                                                    Effects.spawnFollowing(constants[97], home, constants[18]);
                                                    hasShadow = constants[1] != 0;
                                                    home.showChange(mapOffsetX, mapOffsetY, angry,
                                                            currentSpecies().rowCount);
                                                }
                                                else if (rowCount == constants[71])
                                                {
                                                    // This rowCount uses constants[98] both as the X
                                                    // multiplier and as the amount subtracted from posY.
                                                    HomingMissile.spawnProjectile(
                                                            posX + (facing - constants[0]) * constants[98],
                                                            posY - constants[98], angry, hitPoints,
                                                            currentSpecies().rowCount, mapOffsetX, mapOffsetY, home);
                                                }
                                                else if (rowCount == constants[73] || rowCount == constants[74])
                                                {
                                                    if (home == Player.getInstance())
                                                    {
                                                        World.playerHit = constants[0];
                                                        World.hitTimer = constants[1];
                                                    }
                                                    Effects.spawnFollowing(constants[105], home, constants[18]);
                                                    Effects.spawnAt(constants[106], home.posX - constants[52],
                                                            home.posY, constants[18]);
                                                    Effects.spawnAt(constants[106], home.posX + constants[52],
                                                            home.posY, constants[18]);
                                                    hasShadow = constants[1] != 0;
                                                    home.showChange(mapOffsetX, mapOffsetY, angry,
                                                            currentSpecies().rowCount);
                                                }
                                                else if (rowCount == constants[75] || rowCount == constants[76])
                                                {
                                                    if (home == Player.getInstance())
                                                    {
                                                        World.playerHit = constants[0];
                                                        World.hitTimer = constants[1];
                                                    }
                                                    Effects.spawnFollowing(constants[104], home, constants[0]);
                                                    hasShadow = constants[1] != 0;
                                                    home.showChange(mapOffsetX, mapOffsetY, angry,
                                                            currentSpecies().rowCount);
                                                }
                                                else if (rowCount == constants[77] || rowCount == constants[78])
                                                {
                                                    HomingMissile.spawnProjectile(
                                                            posX + (facing - constants[0]) * constants[53],
                                                            posY - constants[52], angry, hitPoints,
                                                            currentSpecies().rowCount, mapOffsetX, mapOffsetY, home);
                                                }
                                                else if (rowCount == constants[79])
                                                {
                                                    Effects.spawnFollowing(constants[99], home, constants[18]);
                                                    hasShadow = constants[1] != 0;
                                                    home.showChange(mapOffsetX, mapOffsetY, angry,
                                                            currentSpecies().rowCount);
                                                }
                                                else if (rowCount == constants[81] || rowCount == constants[82])
                                                {
                                                    Effects.spawnFollowing(constants[103], home, constants[0]);
                                                    hasShadow = constants[1] != 0;
                                                    home.showChange(mapOffsetX, mapOffsetY, angry,
                                                            currentSpecies().rowCount);
                                                }
                                                else if (rowCount == constants[56])
                                                {
                                                    // spawnSpreadOnHome handles these six rowCounts and
                                                    // is given only the effect id.
                                                    spawnSpreadOnHome(constants[93]);
                                                }
                                                else if (rowCount == constants[55])
                                                {
                                                    spawnSpreadOnHome(constants[100]);
                                                }
                                                else if (rowCount == constants[84])
                                                {
                                                    spawnSpreadOnHome(constants[57]);
                                                }
                                                else if (rowCount == constants[86])
                                                {
                                                    spawnSpreadOnHome(constants[85]);
                                                }
                                                else if (rowCount == constants[87])
                                                {
                                                    spawnSpreadOnHome(constants[77]);
                                                }
                                                else if (rowCount == constants[88])
                                                {
                                                    spawnSpreadOnHome(constants[58]);
                                                }
                                                else if (rowCount == constants[89])
                                                {
                                                    // Two effects flank home at plus or minus
                                                    // constants[17] and two more follow it, then damage
                                                    // is applied at once through showChange.
                                                    Effects.spawnAt(constants[101], home.posX + constants[17],
                                                            home.posY, constants[0]);
                                                    Effects.spawnAt(constants[101], home.posX - constants[17],
                                                            home.posY, constants[0]);
                                                    Effects.spawnFollowing(constants[101], home, constants[0]);
                                                    Effects.spawnFollowing(constants[91], home, constants[0]);
                                                    hasShadow = constants[1] != 0;
                                                    home.showChange(mapOffsetX, mapOffsetY, angry,
                                                            currentSpecies().rowCount);
                                                }
                                                else if (rowCount == constants[92])
                                                {
                                                    Effects.spawnAt(constants[102], home.posX + constants[17],
                                                            home.posY, constants[0]);
                                                    Effects.spawnAt(constants[102], home.posX - constants[17],
                                                            home.posY, constants[0]);
                                                    Effects.spawnFollowing(constants[102], home, constants[0]);
                                                    Effects.spawnFollowing(constants[31], home, constants[0]);
                                                    hasShadow = constants[1] != 0;
                                                    home.showChange(mapOffsetX, mapOffsetY, angry,
                                                            currentSpecies().rowCount);
                                                }
                                            }
                                            else
                                            {
                                                // Non-angry creatures fire from constants[17] left
                                                // of posX, with a Y offset of facing times
                                                // constants[43], and pass strength rather than
                                                // hitPoints.
                                                HomingMissile.spawnProjectile(posX - constants[17],
                                                        posY + facing * constants[43], angry, strength,
                                                        currentSpecies().rowCount, mapOffsetX, mapOffsetY, home);
                                            }
                                            // hasShadow is reset after every ranged attack,
                                            // including the branches that have already reset it.
                                            hasShadow = constants[1] != 0;
                                        }
                                        else
                                        {
                                            // Reached when the X gap is below constants[47] and
                                            // the Y gap is below constants[53] without the angry
                                            // close-hit condition. Damage is applied with no
                                            // effects.
                                            home.showChange(mapOffsetX, mapOffsetY, angry, currentSpecies().rowCount);
                                            hasShadow = constants[1] != 0;
                                        }
                                    }
                                    else if (frameGroup == constants[0])
                                    {
                                        // Animation-record target: a close approach only sets
                                        // animation.enabled from constants[0]. Otherwise a homing
                                        // shot is launched at the record, with constants[52]
                                        // subtracted from its Y when the creature is angry.
                                        if (MathUtil.abs(targetX - posX) < constants[47]
                                                && MathUtil.abs(targetY - posY) < constants[53])
                                        {
                                            animation.enabled = constants[0] != 0;
                                        }
                                        else if (angry)
                                        {
                                            HomingMissile.spawnHoming(posX - constants[17],
                                                    posY + facing * constants[43] - constants[52], animation);
                                        }
                                        else
                                        {
                                            HomingMissile.spawnHoming(posX - constants[17],
                                                    posY + facing * constants[43], animation);
                                        }
                                        hasShadow = constants[1] != 0;
                                    }
                                }
                                // facing is refreshed on every approach tick from which side of
                                // the target the creature is on.
                                facing = posX < targetX ? constants[0] : constants[2];
                                break;
                            }
                            // Return phase for this path, matching the angry one except that
                            // frameCursor is not reset on arrival.
                            if (baseLine == constants[0])
                            {
                                if (frames[this.kind].type != 0 && !hasLabel && !dying && !grounded)
                                {
                                    posX += (anchorX - posX) / constants[45];
                                    posY += (anchorY - posY) / constants[45];
                                }
                                if (MathUtil.abs(anchorX - posX) < constants[17]
                                        && MathUtil.abs(anchorY - posY) < constants[17])
                                {
                                    state = constants[18];
                                    baseLine = constants[1];
                                    phaseTimer = constants[1];
                                }
                            }
                            break;
                        }
                        // A non-negative attackCooldown skips the attack and hands the tick to
                        // updateHomeBehavior.
                        updateHomeBehavior();
                        break;
                    }
                    // With a leader or target2 set, movement follows updateMovement instead.
                    updateMovement();
                    break;
                // Pause state: holds frame constants[1] for more than constants[63] + seed %
                // constants[17] ticks. It then subtracts constants[18] from posY and enters state
                // constants[17] with a fresh count.
                case 4:
                    animStep = constants[1];
                    frame = constants[1];
                    baseLine += constants[0];
                    if (baseLine > constants[63] + seed % constants[17])
                    {
                        posY -= constants[18];
                        state = constants[17];
                        baseLine = constants[1];
                    }
                    break;
                // Only angry creatures step the data cursor, on every constants[45]th frame. Any
                // exception, such as one from a null data array, is caught and ignored so that
                // updateBehavior still runs.
                case 5:
                    try
                    {
                        if (GameState.frameCounter % constants[45] == 0 && angry)
                        {
                            frameCursor += constants[0];
                            if (frameCursor > frames[this.kind].data.length - constants[0])
                            {
                                frameCursor = constants[1];
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    animStep = constants[1];
                    updateBehavior();
                    break;
                // Falling state: baseLine accelerates posY each tick. On reaching or passing
                // anchorY, the position is clamped to it, the velocity is cleared and state
                // becomes constants[17]. The clamp removes overshoot: with posY at 98, a velocity
                // of 5 after the increment and anchorY at 100, the creature lands at 100, not 103.
                case 6:
                    animStep = constants[1];
                    baseLine += constants[0];
                    posY += baseLine;
                    if (posY >= anchorY)
                    {
                        posY = anchorY;
                        baseLine = constants[1];
                        state = constants[17];
                    }
                    break;
                // State 7 is handled entirely by updateState.
                case 7:
                    updateState();
                    break;
                // State 8 holds frame constants[1]. Homeless creatures of three kinds are sent to
                // constants[8] by the check before the switch.
                case 8:
                    frame = constants[1];
                    break;
                // State 9 takes frames from getFrameValue and switches to state constants[8] once
                // that returns constants[0].
                case 9:
                    frame = getFrameValue(GameState.frameCounter);
                    if (frame == constants[0])
                    {
                        state = constants[8];
                    }
                    break;
                default:
                    break;
                }
                // Runs after every switch branch except the respawn, so the target-tracking step
                // adds to whatever movement the state logic produced.
                moveTowardTarget();
                // A frozen creature with an exhausted columnWidth is removed from the world list.
                // Session.release is called only when it still has positive hitPoints.
                if (isFrozen && columnWidth <= 0)
                {
                    World.entities.removeElement(this);
                    if (hitPoints > 0)
                    {
                        Session.release(this);
                    }
                }
                // updateLayers runs last, with the state as updated during this tick.
                updateLayers((byte) constants[0], state);
            }
        }
    }
}
