/*
 * Moves a homing projectile toward an Actor or an ItemRef each frame, leaves a trail of
 * AnimatedSprite2 effects, and draws it either as a kind-specific animated sprite or as a
 * heading-dependent frame from World.spriteSheet. The static spawn methods build a Missile and add
 * it to GameState.idleTrigger. On each update the missile steers and moves; on arrival or timeout
 * it reports to the host or enables the target, then removes itself from that list. Several fields
 * are static and so shared by every missile: sizeClass is whatever the last Actor spawn passed,
 * color is set by the last steering update, and effects is one trail list that every update
 * appends to and advances. All tuning numbers come from the C array, which the static initializer
 * fills before any instance can exist.
 */
package game;

import java.util.Vector;

public final class Missile extends GameState
{

    private int           y;
    private int           x;
    private boolean       active     = C[2] != 0;
    private boolean       animated;
    private int           kind;
    /**
     * Passed unchanged to host.showDamage together with outcomeA, animated and kind when an
     * Actor-bound missile arrives or times out.
     */
    private int           outcomeB;
    private int           outcomeA;
    private int           velocityX;
    private int           velocityY;
    /**
     * Fixed-point speed multiplier; it starts at C[1] and, while a host is set, grows by C[21] per
     * update until it reaches C[20].
     */
    private short         speed      = (short) C[1];
    /**
     * Current travel angle in FixedTrig units; velocityX and velocityY are only kept in step with
     * it by setHeading, the second constructor and the host steering block.
     */
    private int           heading;
    private Actor        host;
    private int           phase      = C[3];
    /**
     * Static, so the size bracket chosen by the most recent Actor spawn decides trail sprites and
     * body drawing for every live missile.
     */
    private static int    sizeClass;
    /**
     * One trail list shared by all missiles; each update appends a sprite and advances every
     * entry, so with several missiles alive each trail sprite advances several frames per game
     * frame.
     */
    private static Vector effects;
    private int           frame      = C[2];
    /**
     * Static transform value from colorTable, overwritten by whichever missile last ran the host
     * steering block and then used by all non-animated renders.
     */
    private static int    color;
    private int           frameIndex;
    private ItemRef       target;
    /**
     * Selects the arrival rule in update: the value 0 homes on host, C[3] homes on target; the
     * ItemRef constructor sets C[3].
     */
    private int           mode       = C[2];
    /**
     * Counts updates since spawn; once it exceeds C[16] the missile is treated as arrived even if
     * it is still far away.
     */
    private int           ticks;

    /**
     * Actor-bound missile: stores the payload for showDamage and picks a starting heading, either
     * phase * C[4] for animated missiles or one of two fixed angles depending on which side of
     * host.posX the launch point lies.
     */
    private Missile(int x, int y, boolean animated, short sizeClass, int kind, int outcomeB, int outcomeA, Actor host)
    {
        this.x = x;
        this.y = y;
        this.animated = animated;
        this.kind = kind;
        this.outcomeB = outcomeB;
        this.outcomeA = outcomeA;
        this.host = host;
        if (animated)
        {
            // phase is an instance field that starts at C[3], so a new animated missile starts at
            // heading C[3] * C[4].
            setHeading(phase * C[4]);
            phase += C[3];
            if (phase > C[5]) phase = C[3];
        }
        else if (x > host.posX) setHeading(C[6]);
        else setHeading(C[7]);
    }

    /**
     * ItemRef-bound missile: mode C[3] makes update test arrival against target.slotIndex and
     * target.stackCount instead of an Actor.
     */
    private Missile(int x, int y, ItemRef target)
    {
        mode = C[3];
        this.x = x;
        this.y = y;
        this.target = target;

        if (x > target.slotIndex) setHeading(C[6]);
        else setHeading(C[7]);
        speed = (short) C[1];

        // The launch heading ends up at C[8], with velocity recomputed from it and speed C[1].
        heading = C[8];
        velocityX = (speed * (FixedTrig.sin(heading))) >> C[0];
        velocityY = (speed * (FixedTrig.cos(heading))) >> C[0];
    }

    /**
     * Runs once per frame: trail spawn, host steering and sprite-sector selection, arrival test
     * for the current mode, a second steer-and-move step, then trail advancement. An arrival
     * returns early, so that frame's trail sprites are not advanced.
     */
    @Override
    public final void update()
    {

        // Trail sprite type follows the same sizeClass brackets as the body drawing in render; a
        // sizeClass of 0 or below adds no trail.
        if (sizeClass > C[9]) effects.addElement(new AnimatedSprite2(x, y, C[10]));
        else if (sizeClass > C[11] && sizeClass <= C[9]) effects.addElement(new AnimatedSprite2(x, y, C[12]));
        else if (sizeClass > C[13] && sizeClass <= C[11]) effects.addElement(new AnimatedSprite2(x, y, C[14]));
        else if (sizeClass > 0 && sizeClass <= C[13]) effects.addElement(new AnimatedSprite2(x, y, C[5]));

        if (this.host != null)
        {
            // Offset from the missile to the host; the vertical aim point is lifted by host.delay
            // >> C[3].
            int dx = -x + this.host.posX;
            int dy = -y + (this.host.posY - (this.host.delay >> C[3]));

            ticks += C[3];
            // Steering runs only while the missile is outside a square of half-width C[15] around
            // the aim point and ticks has not passed C[16]; the test is per axis, not a radius.
            if (!((FixedTrig.abs(dx) < C[15] && FixedTrig.abs(dy) < C[15])) && ticks <= C[16])
            {

                int angle = FixedTrig.atan2(dx, dy);

                // The heading changes only when the target is already within C[4] of the current
                // heading or the squared distance exceeds C[17]; in between, the missile keeps
                // flying straight.
                if (((Math.abs(angle - heading)) < C[4]) || (((dx * dx) + (dy * dy)) > C[17]))
                {

                    // Differences of C[18] or more are turned by one C[18] step, which caps the
                    // turn rate; smaller ones snap straight onto the target angle.
                    boolean turn = !((Math.abs(angle - heading)) < C[18]);

                    if (turn)
                    {

                        // A difference in [0, C[8]) or below C[19] turns the heading up by C[18],
                        // any other turns it down, so wrap-around picks the shorter way;
                        // normalizeAngle keeps the result in FixedTrig's range.
                        if (((angle - heading >= 0) && ((angle - heading) < C[8])) || ((angle - heading) < C[19])) heading = FixedTrig.normalizeAngle(heading + C[18]);
                        else heading = FixedTrig.normalizeAngle(heading - C[18]);
                    }
                    else heading = angle;
                }

                // Velocity is rebuilt here because speed may have just changed; sin and cos are
                // fixed-point, so the product is shifted down by C[0].
                if (speed < C[20]) speed += C[21];
                velocityX = (speed * (FixedTrig.sin(heading))) >> C[0];
                velocityY = (speed * (FixedTrig.cos(heading))) >> C[0];
                // Each move is (remaining gap + velocity) >> C[0], so the step shrinks as the
                // missile closes in; for a shift of 3, a gap of 80 with velocity 16 moves 12. The
                // shift is arithmetic, so negative sums round toward minus infinity.
                dx += velocityX;
                dy += velocityY;
                int stepX = dx >> C[0];
                x += stepX;
                int stepY = dy >> C[0];
                y += stepY;

                // The angle of the step actually taken, not the heading, chooses the sprite
                // sector.
                int moveAngle = FixedTrig.atan2(stepX, -stepY);

                int index = C[2];
                int row = C[2];
                // Finds the first sector whose bounds in thresholdTable enclose moveAngle; if none
                // matches, row keeps its initial C[2].
                for (index = C[2]; index < thresholdTable.length - C[3]; index++)
                {

                    if ((moveAngle >= thresholdTable[index] && moveAngle <= thresholdTable[index + C[3]]))
                    {
                        row = index;
                        break;
                    }
                }

                // colorTable has C[15] entries, so rows at or past that are folded back to C[2]
                // before indexing it.
                if (row >= C[15]) row = C[2];
                frameIndex = row;
                this.frame = frameTable[frameIndex];
                color = colorTable[frameIndex];
            }
        }

        // Second movement pass that runs whether or not the host block above ran; for the host
        // mode ticks is increased again here, so that mode reaches the C[16] limit in about half
        // as many frames.
        int dx = C[2];
        int dy = C[2];
        if (this.mode == 0)
        {
            dx = this.host.posX - x;
            dy = (this.host.posY - C[0]) - y;
            ticks += C[3];
            // For host states C[12] and C[22] the missile additionally closes 1/C[10] of the gap
            // toward the host's raw position, which hurries it in.
            if (this.host.state == C[12] || this.host.state == C[22])
            {
                x += (this.host.posX - x) / C[10];
                y += (this.host.posY - y) / C[10];
            }
            // Same square-box or timeout arrival rule as above, but with the aim point lifted by
            // C[0] instead of by host.delay.
            if (((FixedTrig.abs(dx) < C[15] && FixedTrig.abs(dy) < C[15]) || ticks > C[16]))
            {

                // Delivers the stored payload to the host, then removes this missile from
                // GameState.idleTrigger; returning here means it does not move again this frame.
                this.host.showDamage(this.outcomeB, this.outcomeA, this.animated, this.kind);

                GameState.idleTrigger.removeElement(this);
                return;
            }
        }
        else
        {
            if (this.mode == C[3])
            {
                // The target's slotIndex and stackCount serve as the x and y of the aim point.
                dx = target.slotIndex - x;
                dy = (target.stackCount - C[0]) - y;
                ticks += C[3];
                if ((FixedTrig.abs(dx) < C[15] && FixedTrig.abs(dy) < C[15]) || ticks > C[16])
                {
                    // Arrival at an ItemRef only flips target.enabled to C[3] != 0 and removes the
                    // missile; nothing is reported to an Actor.
                    target.enabled = C[3] != 0;
                    GameState.idleTrigger.removeElement(this);
                    return;
                }
            }
        }

        // Repeats the host block's steering rule for whichever aim point this pass computed, but
        // velocity is not rebuilt here, so this pass moves with the velocity set earlier.
        int angle = FixedTrig.atan2(dx, dy);
        if (((Math.abs(angle - heading)) < C[4]) || (((dx * dx) + (dy * dy)) > C[17]))
        {

            boolean turn = !((Math.abs(angle - heading)) < C[18]);

            if (turn)
            {

                if (((angle - heading >= 0) && ((angle - heading) < C[8])) || ((angle - heading) < C[19])) heading = FixedTrig.normalizeAngle(heading + C[18]);
                else heading = FixedTrig.normalizeAngle(heading - C[18]);
            }
            else heading = angle;
        }

        dx += velocityX;
        dy += velocityY;
        int stepX = dx >> C[0];
        x += stepX;
        int stepY = dy >> C[0];
        y += stepY;

        int i;
        // Each trail sprite advances one frame and is dropped once its frame exceeds C[5].
        for (i = C[2]; i < effects.size(); i++)
        {

            AnimatedSprite2 effect = (AnimatedSprite2) effects.elementAt(i);
            effect.advanceFrame();
            if (effect.frame > C[5]) effects.removeElementAt(i);
        }
    }

    /**
     * Changes direction and recomputes both velocity components from the current speed, so call it
     * after speed is set if the new speed should apply.
     */
    private void setHeading(int angle)
    {
        heading = angle;
        velocityX = (speed * ((FixedTrig.sin(heading)))) >> C[0];
        velocityY = (speed * ((FixedTrig.cos(heading)))) >> C[0];
    }

    /**
     * Animated missiles draw a kind-specific looping sprite and return before the trail loop, so
     * their trail sprites are never drawn; other missiles draw a sheet region chosen by sizeClass
     * and then the shared trail.
     */
    @Override
    public final void render(ScaledGraphics g)
    {
        if (animated)
        {
            // MainCanvas.animTick drives the flicker, so every missile of the same kind shows the
            // same frame at the same time.
            int tick = MainCanvas.animTick % C[23];
            // Kind C[24] alternates two regions: ticks below C[14] of each C[23]-tick cycle show
            // the first, the rest the second.
            if (this.kind == C[24])
            {
                if (tick < C[14])
                {
                    SpriteAtlas.drawRegion(g, C[25], x, y, C[2], C[5]);
                    return;
                }
                else
                {
                    SpriteAtlas.drawRegion(g, C[26], x, y, C[2], C[5]);
                    return;
                }
            }
            else if (this.kind == C[27])
            {
                // Four bands split at C[14], C[30], C[32] and C[15]; if C[28] exceeds C[15], cycle
                // values at or above C[15] fall through and nothing is drawn that frame.
                int cycle = MainCanvas.animTick % C[28];
                if (cycle < C[14])
                {
                    SpriteAtlas.drawRegion(g, C[29], x, y, C[2], C[5]);
                    return;
                }
                if (cycle < C[30])
                {
                    SpriteAtlas.drawRegion(g, C[31], x, y, C[2], C[5]);
                    return;
                }
                else if (cycle < C[32])
                {
                    SpriteAtlas.drawRegion(g, C[29], x, y, C[2], C[5]);
                    return;
                }
                else if (cycle < C[15])
                {
                    SpriteAtlas.drawRegion(g, C[33], x, y, C[2], C[5]);
                    return;
                }
            }
            else
            {
                // Kind C[34] uses its own cycle length C[35] and four distinct regions with the
                // same band limits as above.
                if (this.kind == C[34])
                {
                    int cycle = MainCanvas.animTick % C[35];
                    if (cycle < C[14])
                    {
                        SpriteAtlas.drawRegion(g, C[36], x, y, C[2], C[5]);
                        return;
                    }
                    if (cycle < C[30])
                    {
                        SpriteAtlas.drawRegion(g, C[37], x, y, C[2], C[5]);
                        return;
                    }
                    else if (cycle < C[32])
                    {
                        SpriteAtlas.drawRegion(g, C[38], x, y, C[2], C[5]);
                        return;
                    }
                    else if (cycle < C[15])
                    {
                        SpriteAtlas.drawRegion(g, C[39], x, y, C[2], C[5]);
                        return;
                    }
                }
                else
                {
                    // Kinds C[40], C[43] and C[44] share one region sequence; any other kind draws
                    // nothing.
                    if (this.kind == C[40])
                    {
                        int cycle;
                        if ((cycle = MainCanvas.animTick % C[28]) < C[14])
                        {
                            SpriteAtlas.drawRegion(g, C[41], x, y, C[2], C[5]);
                            return;
                        }
                        if (cycle < C[30])
                        {
                            SpriteAtlas.drawRegion(g, C[31], x, y, C[2], C[5]);
                            return;
                        }
                        else if (cycle < C[32])
                        {
                            SpriteAtlas.drawRegion(g, C[42], x, y, C[2], C[5]);
                            return;
                        }
                        else if (cycle < C[15])
                        {
                            SpriteAtlas.drawRegion(g, C[33], x, y, C[2], C[5]);
                            return;
                        }
                    }
                    else if (this.kind == C[43] || this.kind == C[44])
                    {
                        int cycle;
                        if ((cycle = MainCanvas.animTick % C[28]) < C[14])
                        {
                            SpriteAtlas.drawRegion(g, C[41], x, y, C[2], C[5]);
                            return;
                        }
                        if (cycle < C[30])
                        {
                            SpriteAtlas.drawRegion(g, C[31], x, y, C[2], C[5]);
                            return;
                        }
                        else if (cycle < C[32])
                        {
                            SpriteAtlas.drawRegion(g, C[42], x, y, C[2], C[5]);
                            return;
                        }
                        else if (cycle < C[15])
                        {
                            SpriteAtlas.drawRegion(g, C[33], x, y, C[2], C[5]);
                            return;
                        }
                    }
                }
            }
            return;
        }
        else
        {
            // Only the largest size class uses the sector frame, picking row frame * C[45] of a
            // C[46]-by-C[45] cell; smaller classes draw a fixed square at the sheet origin, and
            // sizeClass 0 or below draws no body.
            if (sizeClass > C[9])
            {
                // Missile.color is passed in the slot after width and height.
                g.drawRegion(World.spriteSheet, C[2], frame * C[45], C[46], C[45], Missile.color, x, y, C[2]);
            }
            else if (sizeClass > C[11] && sizeClass <= C[9])
            {
                g.drawRegion(World.spriteSheet, C[2], C[2], C[22], C[22], Missile.color, x,
                    y, C[2]);
            }
            else if (sizeClass > C[13] && sizeClass <= C[11])
            {
                g.drawRegion(World.spriteSheet, C[2], C[2], C[30], C[30], Missile.color, x,
                    y, C[2]);
            }
            else if (sizeClass > 0 && sizeClass <= C[13])
            {
                g.drawRegion(World.spriteSheet, C[2], C[2], C[30], C[30], Missile.color, x,
                    y, C[2]);
            }
        }

        // Null entries are skipped; the list is the shared one, so every non-animated missile
        // draws all trails, not only its own.
        for (int i = C[2]; i < effects.size(); i++)
        {
            AnimatedSprite2 effect = (AnimatedSprite2) effects.elementAt(i);
            if (effect != null)
            {
                effect.draw(g);
            }
        }
    }

    /**
     * Sets the shared sizeClass before queuing, so this call changes how every existing missile
     * trails and renders.
     */
    public static void spawn(int x, int y, boolean animated, short sizeClass, int kind, int outcomeB, int outcomeA, Actor host)
    {
        Missile.sizeClass = sizeClass;
        GameState.idleTrigger.addElement(new Missile(x, y, animated, sizeClass, kind, outcomeB, outcomeA, host));
    }

    /**
     * Leaves sizeClass untouched, so an ItemRef missile trails and renders with whatever the last
     * Actor spawn set.
     */
    public static void spawn(int x, int y, ItemRef target)
    {
        GameState.idleTrigger.addElement(new Missile(x, y, target));
    }

    /**
     * Indexed by sector row; gives the sheet row used in render for the largest size class.
     */
    private static byte[] frameTable;
    private static int[]  colorTable;
    /**
     * Ascending sector bounds; update's search needs neighbouring pairs, so the table must be
     * sorted for each sector to be found.
     */
    private static int[]  thresholdTable;

    private static int guard;

    private static String constantsBlob;
    /**
     * Builds the packed constant string from a fixed byte table; it must run before initConstants
     * reads constantsBlob.
     */
    private static void initConstantsBlob()
    {
    	if (guard != guard) { int value = guard; }
    	byte[] e = new byte[310];
    	{ e[0]=(byte)80; e[1]=(byte)-55; e[2]=(byte)33; e[3]=(byte)53; e[4]=(byte)-110; e[5]=(byte)26; e[6]=(byte)-76; e[7]=(byte)2; e[8]=(byte)-34; e[9]=(byte)-8; e[10]=(byte)-16; e[11]=(byte)97; e[12]=(byte)10; e[13]=(byte)103; e[14]=(byte)-40; e[15]=(byte)-85; e[16]=(byte)-128; e[17]=(byte)25; e[18]=(byte)-47; e[19]=(byte)85; e[20]=(byte)-94; e[21]=(byte)74; e[22]=(byte)-27; e[23]=(byte)119; e[24]=(byte)-114; e[25]=(byte)-56; e[26]=(byte)32; e[27]=(byte)116; e[28]=(byte)42; e[29]=(byte)-73; e[30]=(byte)-24; e[31]=(byte)-5; e[32]=(byte)36; e[33]=(byte)105; e[34]=(byte)-127; e[35]=(byte)-49; e[36]=(byte)48; e[37]=(byte)-58; e[38]=(byte)21; e[39]=(byte)-94; e[40]=(byte)-66; e[41]=(byte)4; e[42]=(byte)80; e[43]=(byte)-63; e[44]=(byte)-86; e[45]=(byte)-119; e[46]=(byte)56; e[47]=(byte)10; e[48]=(byte)32; e[49]=(byte)-49; e[50]=(byte)-79; e[51]=(byte)-97; e[52]=(byte)2; e[53]=(byte)-31; e[54]=(byte)69; e[55]=(byte)-110; e[56]=(byte)110; e[57]=(byte)78; e[58]=(byte)-128; e[59]=(byte)17; e[60]=(byte)-102; e[61]=(byte)-37; e[62]=(byte)72; e[63]=(byte)90; e[64]=(byte)16; e[65]=(byte)-103; e[66]=(byte)97; e[67]=(byte)111; e[68]=(byte)-46; e[69]=(byte)30; e[70]=(byte)117; e[71]=(byte)-62; e[72]=(byte)14; e[73]=(byte)56; e[74]=(byte)-80; e[75]=(byte)33; e[76]=(byte)74; e[77]=(byte)54; e[78]=(byte)93; e[79]=(byte)41; e[80]=(byte)125; e[81]=(byte)24; e[82]=(byte)-46; e[83]=(byte)-2; e[84]=(byte)46; e[85]=(byte)10; e[86]=(byte)-91; e[87]=(byte)18; e[88]=(byte)-50; e[89]=(byte)8; e[90]=(byte)-32; e[91]=(byte)117; e[92]=(byte)58; e[93]=(byte)119; e[94]=(byte)-88; e[95]=(byte)-70; e[96]=(byte)70; e[97]=(byte)41; e[98]=(byte)-63; e[99]=(byte)15; e[100]=(byte)-75; e[101]=(byte)122; e[102]=(byte)-43; e[103]=(byte)98; e[104]=(byte)76; e[105]=(byte)-40; e[106]=(byte)16; e[107]=(byte)-118; e[108]=(byte)-57; e[109]=(byte)71; e[110]=(byte)-8; e[111]=(byte)-57; e[112]=(byte)5; e[113]=(byte)121; e[114]=(byte)-15; e[115]=(byte)-33; e[116]=(byte)-47; e[117]=(byte)-86; e[118]=(byte)5; e[119]=(byte)82; e[120]=(byte)-78; e[121]=(byte)-88; e[122]=(byte)64; e[123]=(byte)-38; e[124]=(byte)71; e[125]=(byte)-105; e[126]=(byte)8; e[127]=(byte)26; e[128]=(byte)40; e[129]=(byte)73; e[130]=(byte)-95; e[131]=(byte)-80; e[132]=(byte)-10; e[133]=(byte)-102; e[134]=(byte)53; e[135]=(byte)-126; e[136]=(byte)74; e[137]=(byte)120; e[138]=(byte)112; e[139]=(byte)-22; e[140]=(byte)16; e[141]=(byte)-25; e[142]=(byte)88; e[143]=(byte)42; e[144]=(byte)-116; e[145]=(byte)-103; e[146]=(byte)81; e[147]=(byte)127; e[148]=(byte)19; e[149]=(byte)-54; e[150]=(byte)101; e[151]=(byte)-11; e[152]=(byte)-73; e[153]=(byte)72; e[154]=(byte)-96; e[155]=(byte)58; e[156]=(byte)-14; e[157]=(byte)55; e[158]=(byte)104; e[159]=(byte)119; e[160]=(byte)-5; e[161]=(byte)-23; e[162]=(byte)1; e[163]=(byte)80; e[164]=(byte)104; e[165]=(byte)58; e[166]=(byte)-107; e[167]=(byte)34; e[168]=(byte)-4; e[169]=(byte)-83; e[170]=(byte)-48; e[171]=(byte)65; e[172]=(byte)17; e[173]=(byte)73; e[174]=(byte)13; e[175]=(byte)-118; e[176]=(byte)-96; e[177]=(byte)34; e[178]=(byte)-13; e[179]=(byte)-48; e[180]=(byte)-126; e[181]=(byte)106; e[182]=(byte)-59; e[183]=(byte)-48; e[184]=(byte)126; e[185]=(byte)-24; e[187]=(byte)-111; e[188]=(byte)-28; e[189]=(byte)-6; e[190]=(byte)-56; e[191]=(byte)-38; e[192]=(byte)-112; e[193]=(byte)96; e[194]=(byte)-31; e[195]=(byte)-17; e[196]=(byte)82; e[197]=(byte)-69; e[198]=(byte)-11; e[199]=(byte)66; e[200]=(byte)-98; e[201]=(byte)-109; e[202]=(byte)48; e[203]=(byte)-95; e[204]=(byte)-54; e[205]=(byte)-83; e[206]=(byte)24; e[207]=(byte)-22; e[208]=(byte)-64; e[209]=(byte)70; e[210]=(byte)-111; e[211]=(byte)-65; e[212]=(byte)98; e[213]=(byte)-97; e[214]=(byte)37; e[215]=(byte)-78; e[216]=(byte)78; e[217]=(byte)-65; e[218]=(byte)96; e[219]=(byte)-15; e[220]=(byte)-70; e[221]=(byte)-23; e[222]=(byte)40; e[223]=(byte)58; e[224]=(byte)48; e[225]=(byte)-68; e[226]=(byte)65; e[227]=(byte)-113; e[228]=(byte)50; e[229]=(byte)-31; e[230]=(byte)85; e[231]=(byte)-30; e[232]=(byte)126; e[233]=(byte)118; e[234]=(byte)-112; e[235]=(byte)1; e[236]=(byte)106; e[237]=(byte)-33; e[238]=(byte)120; e[239]=(byte)74; e[240]=(byte)96; e[241]=(byte)-126; e[242]=(byte)113; e[243]=(byte)95; e[244]=(byte)-62; e[245]=(byte)-42; e[246]=(byte)-123; e[247]=(byte)-46; e[248]=(byte)46; e[249]=(byte)93; e[250]=(byte)-64; e[251]=(byte)81; e[252]=(byte)90; e[253]=(byte)-32; e[254]=(byte)-120; e[255]=(byte)-102; e[256]=(byte)80; e[257]=(byte)72; e[258]=(byte)33; e[259]=(byte)47; e[260]=(byte)-110; e[261]=(byte)84; e[262]=(byte)67; e[263]=(byte)2; e[264]=(byte)-34; e[265]=(byte)-8; e[266]=(byte)-82; e[267]=(byte)-54; e[268]=(byte)10; e[269]=(byte)103; e[270]=(byte)-40; e[271]=(byte)-27; e[272]=(byte)-3; e[273]=(byte)25; e[274]=(byte)-47; e[275]=(byte)-1; e[276]=(byte)-31; e[277]=(byte)45; e[278]=(byte)-27; e[279]=(byte)114; e[280]=(byte)-114; e[281]=(byte)53; e[282]=(byte)88; e[283]=(byte)-79; e[284]=(byte)-6; e[285]=(byte)-73; e[286]=(byte)45; e[287]=(byte)-71; e[288]=(byte)-16; e[289]=(byte)105; e[290]=(byte)-128; e[291]=(byte)-88; e[292]=(byte)114; e[293]=(byte)-70; e[294]=(byte)20; e[295]=(byte)-105; e[296]=(byte)-66; e[297]=(byte)-104; e[298]=(byte)79; e[299]=(byte)-121; e[300]=(byte)-86; e[301]=(byte)-121; e[302]=(byte)59; e[303]=(byte)-77; e[304]=(byte)32; e[305]=(byte)-71; e[306]=(byte)-80; e[307]=(byte)45; e[308]=(byte)23; e[309]=(byte)68; }
    	constantsBlob = decodeString(e);
    }

    /**
     * Turns constantsBlob into the C array; if decoding failed and returned an empty string, C
     * ends up empty.
     */
    private static void initConstants()
    {
    	if (guard != guard) { int value = guard; }
    	java.lang.String s = constantsBlob;
        // Integer division ignores up to three trailing characters that do not fill a whole group.
        int n = s.length() / 4;
        C = new int[n];
        for (int i = 0; i < n; i++)
        {
            // Four consecutive characters form one int, most significant first; chars 0, 0, 1, 2
            // give 1 * 256 + 2 = 258.
            C[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Reverses a byte-wise transform and checks it: the last two bytes hold a 16-bit checksum of
     * the decoded bytes, and any mismatch or charset failure yields an empty string instead of an
     * exception.
     */
    private static java.lang.String decodeString(byte[] s)
    {
    	if (guard != guard) { int value = guard; }
    	int L = s.length - 2;
        byte[] r = new byte[L];
        byte[] k = new byte[]{};
        for (int i = 0; i < L; i++)
        {
            // Each byte is unmixed with a position term (i * 13) and two entries of the 16-entry
            // key table k, then has a third key entry subtracted, all modulo 256.
            int b = (s[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[((i * 7) + 3) & 15] & 0xFF);
            r[i] = (byte) ((b - (k[i & 15] & 0xFF)) & 0xFF);
        }
        int c = 0;
        // Rolling hash c = c * 31 + byte, kept to 16 bits, over the decoded bytes only.
        for (int i = 0; i < L; i++)
        {
            c = (c * 31 + (r[i] & 0xFF)) & 0xFFFF;
        }
        if (c != (((s[L] & 0xFF) << 8) | (s[L + 1] & 0xFF))) return "";
        try
        {
            return new String(r, 0, L, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static int[]  C;
    /**
     * Runs the steps in dependency order: C must exist before effects, color and the three lookup
     * tables are filled, and every instance field initializer also reads C.
     */
    static
    {
        initConstantsBlob();
        initConstants();

        effects = new Vector();

        // Starting transform used by non-animated renders until some missile runs the host
        // steering block.
        color = C[2];

        // Per heading sector: sprite frame row, draw transform, and the angle bounds of each sector.
        {
            // Sheet rows per sector, indexed by the same row number as colorTable and chosen from
            // thresholdTable.
            byte[] t = new byte[C[47]];
            t[C[2]] = (byte) C[2]; t[C[3]] = (byte) C[3]; t[C[10]] = (byte) C[10]; t[C[5]] = (byte) C[3];
            t[C[14]] = (byte) C[2]; t[C[12]] = (byte) C[3]; t[C[48]] = (byte) C[10]; t[C[23]] = (byte) C[3];
            t[C[30]] = (byte) C[2]; t[C[49]] = (byte) C[3]; t[C[0]] = (byte) C[10]; t[C[50]] = (byte) C[3];
            t[C[32]] = (byte) C[2]; t[C[51]] = (byte) C[3]; t[C[22]] = (byte) C[10]; t[C[18]] = (byte) C[3];
            t[C[15]] = (byte) C[2]; t[C[35]] = (byte) C[3]; t[C[52]] = (byte) C[10]; t[C[53]] = (byte) C[3];
            t[C[28]] = (byte) C[2]; t[C[54]] = (byte) C[3]; t[C[55]] = (byte) C[10]; t[C[45]] = (byte) C[3];
            t[C[56]] = (byte) C[2];
            frameTable = t;
        }

        {
            // Transform per sector; its length C[15] is the bound that update folds rows back
            // under.
            int[] c = new int[C[15]];
            c[C[2]] = C[2];
            c[C[3]] = C[2];
            c[C[10]] = C[2];
            c[C[5]] = C[23];
            c[C[14]] = C[48];
            c[C[12]] = C[48];
            c[C[48]] = C[48];
            c[C[23]] = C[10];
            c[C[30]] = C[10];
            c[C[49]] = C[5];
            c[C[0]] = C[5];
            c[C[50]] = C[14];
            c[C[32]] = C[12];
            c[C[51]] = C[12];
            c[C[22]] = C[12];
            c[C[18]] = C[3];
            colorTable = c;
        }

        {
            // Sector bounds start at C[2] and step upward; entry pairs i and i+1 enclose sector i.
            int[] t = new int[C[52]];
            t[C[2]] = C[2];
            t[C[3]] = C[18];
            t[C[10]] = C[57];
            t[C[5]] = C[58];
            t[C[14]] = C[59];
            t[C[12]] = C[60];
            t[C[48]] = C[61];
            t[C[23]] = C[62];
            t[C[30]] = C[63];
            t[C[49]] = C[64];
            t[C[0]] = C[65];
            t[C[50]] = C[66];
            t[C[32]] = C[67];
            t[C[51]] = C[68];
            t[C[22]] = C[69];
            t[C[18]] = C[70];
            t[C[15]] = C[71];
            t[C[35]] = C[72];
            thresholdTable = t;
        }
    }
}
