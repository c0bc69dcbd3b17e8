/*
 * Holds one creature's state (hit points, kind, rank, status flags, screen position and cached
 * sprite size) and draws it each frame, with a kind-based collision-table lookup and a static
 * integer distance helper. drawOnscreen picks the sprite from the static spriteCache by kind and
 * moves it by a bob value from Actor.bobOffsets. It then draws the sprite as one image, as a
 * shrinking image with effect frames, or as parts cut from one sheet. After the body it draws the
 * health bar or rank label and the status overlays, placed from naturalWidth and naturalHeight,
 * which the same call fills in before they are read. Constants come from the static int table
 * ID_TABLE2; GameCanvas2.frameCounter paces the blinking and cycling overlays, while the shrink
 * effect uses wall-clock time.
 */
package game2;

public final class Creature extends Entity {

    private Actor target2;

    private static int dataHash;

    /**
     * When set, drawOnscreen blinks between two effect frames at half the sprite's height.
     */
    public boolean is50HP;

    public Actor leader;

    public Actor currentTarget;

    /**
     * Read with maxHp to size the filled part of the health bar.
     */
    public int currentHp;

    private Controller controller;

    /**
     * When set, drawOnscreen cycles three effect frames above the sprite.
     */
    public boolean isSick;

    private static byte[][] extraData;

    /**
     * Selects drawing from part frames of one sheet instead of a single image, and gives a fixed
     * natural size plus the taller, wider health bar.
     */
    public boolean multiPart;

    /**
     * Prefix of the stderr line, followed by kind, printed when drawing animated parts throws.
     */
    private static String errorPrefix;

    /**
     * Start time, in System.currentTimeMillis units, of the three 400 ms shrink windows in
     * drawOnscreen.
     */
    private long lastSwingTime;

    /**
     * Index into spriteCache, and the basis of the collisionData row, so it must lie within those
     * tables for the kind to draw or look up anything.
     */
    public int kind;

    /**
     * Current index into Actor.bobOffsets; a negative value adds no bob offset.
     */
    private byte animFrame;

    /**
     * Position in getSpriteDef().data for animated multi-part kinds; the value stored there
     * becomes sprite.
     */
    private int frame;

    /**
     * Vertical anchor; drawOnscreen copies it into a local before adding the bob offset, so the
     * field itself does not move.
     */
    public int screenY;

    /**
     * Static table of int constants read for kinds, offsets, frame ids, colours and anchors
     * throughout this class.
     */
    private static int[] ID_TABLE2;

    /**
     * When set, drawOnscreen draws one effect frame anchored at the sprite's base.
     */
    public boolean needsHeal;

    /**
     * When set, drawOnscreen cycles four effect frames through four positions around the sprite.
     */
    public boolean isAngry;

    private static Loader loader;

    /**
     * Indexed by kind; each entry supplies the images and part data drawOnscreen draws from.
     */
    public static SpriteDef[] spriteCache;

    /**
     * Compared with table constants to choose the shrink effect, freeze part animation, hide the
     * health bar and pick the plain drawing branch.
     */
    public int state;

    public static Actor selectedActor;

    private static long lastTick;

    /**
     * Rows indexed by kind minus ID_TABLE2[3], columns by a direction value wrapped to the row
     * length.
     */
    private static byte[][] collisionData;

    private Creature owner;

    /** Cached natural width */
    public int naturalWidth;

    /**
     * Values above zero draw unflipped; in the animated part branch, only a value equal to
     * ID_TABLE2[0] mirrors the parts.
     */
    public int facing = Creature.ID_TABLE2[0];

    public int maxHp;

    /**
     * Horizontal anchor for the sprite, its parts and every overlay.
     */
    public int screenX;

    /**
     * Index into sp.images for single-image kinds, and into getSpriteDef().parts for multi-part
     * kinds.
     */
    private int sprite;

    private Actor primaryTarget;

    /**
     * Above zero, it picks a text from StringTable.labels and its font; ranks ID_TABLE2[0],
     * ID_TABLE2[18] and ID_TABLE2[12] also enlarge the health bar.
     */
    public short rank;

    /** Cached natural height */
    public int naturalHeight;

    /**
     * When set, an extra marker frame is drawn above the sprite, at a height that depends on
     * selection and rank.
     */
    public boolean flagged;


    /**
     * Looks up an entry of the collision table for this creature's kind;
     * some kinds always yield the default entry.
     */
    private int findClosestEnemy(int dir) {
        if (dataHash != dataHash) {
            int copy = dataHash;
        }
        try {
            // Rows start at kind ID_TABLE2[3]: that kind reads row 0, and the next kind up reads
            // row 1.
            int offset = kind - ID_TABLE2[3];
            // Kinds below the first row or past the last get the default before any indexing.
            if (offset < 0 || offset >= collisionData.length) {
                return ID_TABLE2[1];
            }

            // Wraps dir into the row, so with a row length of 4 a dir of 9 reads column 1. Java's
            // remainder keeps the sign, so a negative dir gives a negative index, and a
            // zero-length row throws; both end in the catch below.
            int tileCol = dir % collisionData[offset].length;

            // These six kinds return the default whatever their row holds.
            if (kind == ID_TABLE2[84] || kind == ID_TABLE2[86]
                    || kind == ID_TABLE2[87] || kind == ID_TABLE2[88]
                    || kind == ID_TABLE2[89] || kind == ID_TABLE2[92]) {
                return ID_TABLE2[1];
            }

            return collisionData[offset][tileCol];
        } catch (Exception e) {
            // Any exception, including a null table or row, is turned into the default value, so
            // callers get a number rather than an exception.
            return ID_TABLE2[1];
        }
    }

    /** Draws the creature, its health bar, rank label and status effects. */
    public final void drawOnscreen(ScaledGraphics s) {
        if (dataHash != dataHash) {
            int copy = dataHash;
        }
        // An invisible creature draws nothing, not even its overlays, and its bob frame does not
        // advance.
        if (!isVisible()) {
            return;
        }

        int baseY = this.screenY;

        // Only these four kinds advance the bob frame, one step per call; other kinds keep adding
        // the offset at their current animFrame.
        if (kind == ID_TABLE2[114]
                || kind == ID_TABLE2[115]
                || kind == ID_TABLE2[116]
                || kind == ID_TABLE2[117]) {
            animFrame += ID_TABLE2[0];
            // Past the last usable index the frame wraps back to ID_TABLE2[1], so the bob repeats.
            if (animFrame > Actor.bobOffsets.length - ID_TABLE2[0]) {
                animFrame = (byte) ID_TABLE2[1];
            }
        }

        if (animFrame >= 0) {
            baseY += Actor.bobOffsets[animFrame];
        }

        int idx = kind;
        // The bounds, null and empty-image checks on the cache entry run only when
        // DialogRenderer.spriteCountB equals ID_TABLE2[17]; otherwise kind is used below without
        // them.
        if (DialogRenderer.spriteCountB == ID_TABLE2[17]) {
            if (idx < 0 || idx >= spriteCache.length) {
                return;
            }
            if (spriteCache[idx] == null) {
                return;
            }
            if (spriteCache[idx].images == null
                    || spriteCache[idx].images.length == 0) {
                return;
            }
        }

        SpriteDef sp = spriteCache[idx];

        // Single-image sprites measure their first image once, and zero marks a size not yet
        // measured. Multi-part sprites get a fixed size on every call instead.
        if (!multiPart) {
            if (naturalWidth == 0) {
                naturalWidth = ScaledGraphics.getImageWidth(
                        sp.images[ID_TABLE2[1]]);
            }
            if (naturalHeight == 0) {
                naturalHeight = ScaledGraphics.getImageHeight(
                        sp.images[ID_TABLE2[1]]);
            }
        } else {
            naturalWidth = ID_TABLE2[63];
            naturalHeight = ID_TABLE2[63];
        }

        // Called before any body drawing, with applyFacing called once the body is drawn; sprite
        // drawing belongs between the two.
        applyPalette(s, screenX, baseY, ID_TABLE2[1]);

        try {
            // attr is the transform passed to drawRegion: ID_TABLE2[1] when facing is above zero,
            // else ID_TABLE2[18]. Kind ID_TABLE2[118] ignores facing.
            int attr = facing > 0 ? ID_TABLE2[1] : ID_TABLE2[18];

            if (kind == ID_TABLE2[118]) {
                attr = ID_TABLE2[1];
            }

            if ((kind == ID_TABLE2[13] || kind == ID_TABLE2[14])
                    && state == ID_TABLE2[0]) {
                // Sprite shrinks in steps over time, with an animated effect on top
                long now = System.currentTimeMillis();
                // Windows are measured from lastSwingTime: under 400 ms draws full height, under
                // 800 ms a reduced height, and under 1200 ms a smaller one. At 1000 ms, for
                // example, the third call runs; from 1200 ms on only the effect frame below is
                // drawn.
                if (now - lastSwingTime < 400L) {
                    s.drawRegion(sp.images[sprite], ID_TABLE2[1], ID_TABLE2[1],
                            ScaledGraphics.getImageWidth(
                                    sp.images[sprite]),
                            ScaledGraphics.getImageHeight(
                                    sp.images[sprite]),
                            attr, screenX, baseY, Anchors.SPRITE);
                } else if (now - lastSwingTime < 800L) {
                    // Multiplying before dividing keeps the integer height from losing its
                    // fraction early.
                    s.drawRegion(sp.images[sprite], ID_TABLE2[1], ID_TABLE2[1],
                            ScaledGraphics.getImageWidth(
                                    sp.images[sprite]),
                            ID_TABLE2[12] * ScaledGraphics.getImageHeight(
                                    sp.images[sprite]) / ID_TABLE2[17],
                            attr, screenX, baseY, Anchors.SPRITE);
                } else if (now - lastSwingTime < 1200L) {
                    s.drawRegion(sp.images[sprite], ID_TABLE2[1], ID_TABLE2[1],
                            ScaledGraphics.getImageWidth(
                                    sp.images[sprite]),
                            ScaledGraphics.getImageHeight(
                                    sp.images[sprite]) / ID_TABLE2[12],
                            attr, screenX, baseY, Anchors.SPRITE);
                }

                // The frame counter's phase, checked against three thresholds in order, picks the
                // first effect frame whose threshold it is below; a phase past all three draws
                // none this tick.
                if (GameCanvas2.frameCounter % ID_TABLE2[8] < ID_TABLE2[18]) {
                    SpriteCache.drawFrame(s, ID_TABLE2[119],
                            screenX, baseY, ID_TABLE2[1], Anchors.SPRITE);
                } else if (GameCanvas2.frameCounter % ID_TABLE2[8] < ID_TABLE2[45]) {
                    SpriteCache.drawFrame(s, ID_TABLE2[120],
                            screenX, baseY, ID_TABLE2[1], Anchors.SPRITE);
                } else if (GameCanvas2.frameCounter % ID_TABLE2[8] < ID_TABLE2[44]) {
                    SpriteCache.drawFrame(s, ID_TABLE2[121],
                            screenX, baseY, ID_TABLE2[1], Anchors.SPRITE);
                }
            } else if (multiPart) {
                // With no part data the body is skipped, including drawWithColor, but the overlays
                // below still draw.
                if (getSpriteDef().parts != null) {
                    PartFrame pf;

                    // Kinds below ID_TABLE2[113] draw the part frame selected by sprite without
                    // advancing it; higher kinds animate.
                    if (kind < ID_TABLE2[113]) {
                        pf = getSpriteDef().parts[sprite];

                        // Each part's entry in pf.images picks a source rectangle in the first
                        // sheet image, and pf.indices and pf.pixels give its x and y offsets. The
                        // loop runs over pf.indices, so the other part arrays must be at least as
                        // long.
                        for (int p = ID_TABLE2[1];
                             p < pf.indices.length; p++) {
                            SpriteDef pd = getSpriteDef();
                            byte pi = pf.images[p];
                            Bounds fd = pd.frames[pi];

                            // Unflipped parts go right of screenX with anchor ID_TABLE2[52];
                            // mirrored parts use transform ID_TABLE2[18], subtract the x offset
                            // and use anchor ID_TABLE2[47].
                            if (facing > 0) {
                                s.drawRegion(
                                        getSpriteDef().images[ID_TABLE2[1]],
                                        fd.hitWidth,
                                        fd.unused,
                                        fd.width,
                                        fd.height,
                                        ID_TABLE2[1],
                                        screenX + pf.indices[p],
                                        baseY + pf.pixels[p] - ID_TABLE2[0],
                                        ID_TABLE2[52]);
                            } else {
                                s.drawRegion(
                                        getSpriteDef().images[ID_TABLE2[1]],
                                        fd.hitWidth,
                                        fd.unused,
                                        fd.width,
                                        fd.height,
                                        ID_TABLE2[18],
                                        screenX - pf.indices[p],
                                        baseY + pf.pixels[p] - ID_TABLE2[0],
                                        ID_TABLE2[47]);
                            }
                        }
                    } else {
                        try {
                            // The frame advances only on ticks where frameCounter % ID_TABLE2[18]
                            // is zero; in state ID_TABLE2[12] the animation holds its current part
                            // frame.
                            if (GameCanvas2.frameCounter
                                    % ID_TABLE2[18] == 0
                                    && state != ID_TABLE2[12]) {
                                frame += ID_TABLE2[0];
                                // Wraps past the last entry of data back to ID_TABLE2[1], then
                                // loads the next part frame index into sprite.
                                if (frame
                                        > getSpriteDef().data.length - ID_TABLE2[0]) {
                                    frame = ID_TABLE2[1];
                                }
                                sprite = getSpriteDef().data[frame];
                            }
                            pf = getSpriteDef().parts[sprite];
                            for (int pi = ID_TABLE2[1];
                                 pi < pf.indices.length; pi++) {
                                // Parts whose visibility is 0 are skipped but still count in the
                                // loop.
                                if (pf.visibility[pi] == 0) {
                                    continue;
                                }

                                SpriteDef pd = getSpriteDef();
                                byte fi = pf.images[pi];
                                Bounds fd = pd.frames[fi];
                                int srcX = fd.hitWidth;
                                int srcY = fd.unused;
                                int srcW = fd.width;
                                int srcH = fd.height;
                                int offsetX = pf.indices[pi];
                                short offsetY = pf.pixels[pi];

                                // Clamp the source region to the sheet size
                                if (srcX
                                        > getSpriteDef().images[ID_TABLE2[1]]
                                                .getWidth()) {
                                    srcX = ID_TABLE2[1];
                                }
                                if (srcY
                                        > getSpriteDef().images[ID_TABLE2[1]]
                                                .getHeight()) {
                                    srcY = ID_TABLE2[1];
                                }
                                // An origin beyond the sheet resets to ID_TABLE2[1], and a size
                                // that runs past the edge is trimmed. On a 100-pixel-wide sheet,
                                // srcX 90 with srcW 20 becomes srcW 10, and an origin exactly at
                                // the edge gives a width of 0.
                                if (srcX + srcW
                                        > getSpriteDef().images[ID_TABLE2[1]]
                                                .getWidth()) {
                                    srcW = getSpriteDef().images[ID_TABLE2[1]]
                                            .getWidth() - srcX;
                                }
                                if (srcY + srcH
                                        > getSpriteDef().images[ID_TABLE2[1]]
                                                .getHeight()) {
                                    srcH = getSpriteDef().images[ID_TABLE2[1]]
                                            .getHeight() - srcY;
                                }

                                // A part whose flips entry equals ID_TABLE2[0] uses transform
                                // ID_TABLE2[18]; other parts use ID_TABLE2[1].
                                int flip = pf.flips[pi] == ID_TABLE2[0]
                                        ? ID_TABLE2[18] : ID_TABLE2[1];
                                // Mirroring toggles the transform and moves the part across
                                // screenX so its right edge lands where its left edge was: offsetX
                                // 5 with srcW 10 becomes -15.
                                if (facing == ID_TABLE2[0]) {
                                    if (flip == ID_TABLE2[18]) {
                                        flip = ID_TABLE2[1];
                                        offsetX = -(offsetX + srcW);
                                    } else {
                                        flip = ID_TABLE2[18];
                                        offsetX = -(offsetX + srcW);
                                    }
                                }
                                // Placed from the screenY field rather than baseY, so the bob
                                // offset does not apply to these parts, and anchored with
                                // ID_TABLE2[1].
                                s.drawRegion(getSpriteDef().images[ID_TABLE2[1]],
                                        srcX, srcY, srcW, srcH,
                                        flip, screenX + offsetX,
                                        screenY + offsetY, ID_TABLE2[1]);
                            }
                        } catch (Exception e) {
                            // A failure logs the stack trace and the kind, abandons the remaining
                            // parts, and still reaches drawWithColor.
                            e.printStackTrace();
                            System.err.println(
                                    new StringBuilder(errorPrefix).append(kind).toString());
                        }
                        drawWithColor(s);
                    }
                }
            } else if (kind == ID_TABLE2[3]
                    && state != ID_TABLE2[8]) {
                // Kind ID_TABLE2[3], outside state ID_TABLE2[8], draws the whole image at index
                // sprite with attr, as the final branch does for every other kind.
                s.drawRegion(sp.images[sprite], ID_TABLE2[1], ID_TABLE2[1],
                        ScaledGraphics.getImageWidth(
                                sp.images[sprite]),
                        ScaledGraphics.getImageHeight(
                                sp.images[sprite]),
                        attr, screenX, baseY, Anchors.SPRITE);
            } else {
                s.drawRegion(sp.images[sprite], ID_TABLE2[1], ID_TABLE2[1],
                        ScaledGraphics.getImageWidth(
                                sp.images[sprite]),
                        ScaledGraphics.getImageHeight(
                                sp.images[sprite]),
                        attr, screenX, baseY, Anchors.SPRITE);
            }

            applyFacing(s, screenX, baseY, ID_TABLE2[1]);
        } catch (Exception e) {
            // Any failure in body drawing is printed and swallowed, so the health bar and overlays
            // below still draw.
            e.printStackTrace();
        }

        // Starts at the bobbed base, so the bar and label move with the sprite.
        int labelY = baseY;
        // The health bar draws only for the local player's selected target outside state
        // ID_TABLE2[0]; other creatures get only the rank label and marker at other heights.
        if (Actor.getLocalPlayer().selectedTarget != null
                && Actor.getLocalPlayer().selectedTarget.equals(this)
                && state != ID_TABLE2[0]) {
            // Health bar of the selected creature
            int effMax = maxHp > currentHp
                    ? maxHp : currentHp;
            // effMax is the larger of the two, so the bar fraction stays within 0 to 100: 30 of
            // 120 gives 25, and 150 of 100 gives 100. The long product avoids int overflow. maxHp
            // or currentHp must be positive, because effMax is the divisor.
            int barLen = (int) (currentHp
                    * 100L / effMax);
            int barW = naturalWidth;
            // Single-image kinds above ID_TABLE2[56] base the bar on a fraction of their measured
            // width.
            if (!multiPart && kind > ID_TABLE2[56]) {
                barW = naturalWidth / ID_TABLE2[18];
            }
            int barH = ID_TABLE2[45];

            // These ranks and multi-part creatures get a bar of height ID_TABLE2[44], widened by
            // barW / ID_TABLE2[18].
            if (rank == ID_TABLE2[0] || rank == ID_TABLE2[18] || rank == ID_TABLE2[12]
                    || multiPart) {
                barH = ID_TABLE2[44];
                barW += barW / ID_TABLE2[18];
            }
            barW += 2;

            // The fill scales barW by barLen over ID_TABLE2[9], floored at ID_TABLE2[18] so a zero
            // or negative fraction still shows a minimum-width fill.
            int fillW = barW * barLen / ID_TABLE2[9];
            if (fillW < ID_TABLE2[18]) {
                fillW = ID_TABLE2[18];
            }

            // These two kinds lift the bar and label by ID_TABLE2[52] above the usual height.
            if (kind == ID_TABLE2[73]
                    || kind == ID_TABLE2[79]) {
                labelY = baseY - ID_TABLE2[52];
            }

            // These two kinds show a sprite frame in place of the drawn bar.
            if (kind == ID_TABLE2[57]
                    || kind == ID_TABLE2[85]) {
                SpriteCache.drawFrame(s, ID_TABLE2[123],
                        screenX, labelY - naturalHeight,
                        ID_TABLE2[1], ID_TABLE2[124]);
            } else {
                // Background, fill in energyColor, then the outline drawn last so the fill does
                // not cover it; all three share the left edge screenX - barW / ID_TABLE2[18] -
                // ID_TABLE2[0].
                s.setColor(ID_TABLE2[122]);
                s.fillRect(screenX - barW / ID_TABLE2[18] - ID_TABLE2[0],
                        labelY - naturalHeight
                                - ID_TABLE2[54],
                        barW, barH);

                s.setColor(energyColor());
                s.fillRect(screenX - barW / ID_TABLE2[18] - ID_TABLE2[0],
                        labelY - naturalHeight
                                - ID_TABLE2[54],
                        fillW, barH);

                s.setColor(ID_TABLE2[1]);
                s.drawRect(screenX - barW / ID_TABLE2[18] - ID_TABLE2[0],
                        labelY - naturalHeight
                                - ID_TABLE2[54],
                        barW, barH);
            }

            // Label text is StringTable.labels[rank], in the italic medium font for rank
            // ID_TABLE2[12] and the small font for the other two. Other positive ranks draw no
            // text, but still draw the marker.
            if (rank > 0) {
                if (rank == ID_TABLE2[0]) {
                    HUD.fontSmall.drawShadowedString(s,
                            StringTable.labels[rank],
                            screenX, labelY - naturalHeight
                                    - ID_TABLE2[125],
                            ID_TABLE2[18], HUD.fontSmallMono);
                } else if (rank == ID_TABLE2[18]) {
                    HUD.fontSmall.drawShadowedString(s,
                            StringTable.labels[rank],
                            screenX, labelY - naturalHeight
                                    - ID_TABLE2[125],
                            ID_TABLE2[18], HUD.fontSmallMono);
                } else if (rank == ID_TABLE2[12]) {
                    HUD.fontItalicMedium.drawShadowedString(
                            s, StringTable.labels[rank],
                            screenX, labelY - naturalHeight
                                    - ID_TABLE2[125],
                            ID_TABLE2[18], HUD.fontSmallMono);
                }

                if (flagged) {
                    SpriteCache.drawFrame(s,
                            ID_TABLE2[126], screenX,
                            labelY - naturalHeight
                                    - ID_TABLE2[127],
                            ID_TABLE2[1], ID_TABLE2[124]);
                }
            } else if (flagged) {
                SpriteCache.drawFrame(s,
                        ID_TABLE2[126], screenX,
                        labelY - naturalHeight
                                - ID_TABLE2[53],
                        ID_TABLE2[1], ID_TABLE2[124]);
            }
        } else if (rank > 0) {
            if (rank == ID_TABLE2[0]) {
                HUD.fontSmall.drawShadowedString(s,
                        StringTable.labels[rank],
                        screenX, baseY - naturalHeight
                                - ID_TABLE2[52],
                        ID_TABLE2[18], HUD.fontSmallMono);
            } else if (rank == ID_TABLE2[18]) {
                HUD.fontSmall.drawShadowedString(s,
                        StringTable.labels[rank],
                        screenX, baseY - naturalHeight
                                - ID_TABLE2[52],
                        ID_TABLE2[18], HUD.fontSmallMono);
            } else if (rank == ID_TABLE2[12]) {
                HUD.fontItalicMedium.drawShadowedString(
                        s, StringTable.labels[rank],
                        screenX, baseY - naturalHeight
                                - ID_TABLE2[52],
                        ID_TABLE2[18], HUD.fontSmallMono);
            }

            if (flagged) {
                SpriteCache.drawFrame(s,
                        ID_TABLE2[126], screenX,
                        baseY - naturalHeight
                                - ID_TABLE2[128],
                        ID_TABLE2[1], ID_TABLE2[124]);
            }
        } else if (flagged) {
            SpriteCache.drawFrame(s,
                    ID_TABLE2[126], screenX,
                    baseY - naturalHeight
                            - ID_TABLE2[17],
                    ID_TABLE2[1], ID_TABLE2[124]);
        }

        if (is50HP) {
            // Alternates two frames by the tick phase, drawn at half the sprite's height.
            if (GameCanvas2.frameCounter % ID_TABLE2[18] == 0) {
                SpriteCache.drawFrame(s, ID_TABLE2[129],
                        screenX, baseY - naturalHeight / ID_TABLE2[18],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else {
                SpriteCache.drawFrame(s, ID_TABLE2[130],
                        screenX, baseY - naturalHeight / ID_TABLE2[18],
                        ID_TABLE2[1], ID_TABLE2[12]);
            }
        }

        if (needsHeal) {
            SpriteCache.drawFrame(s, ID_TABLE2[131], screenX,
                    baseY, ID_TABLE2[1], ID_TABLE2[124]);
        }

        if (isSick) {
            // The tick phase is taken modulo ID_TABLE2[44]; each pair of listed phases shows one
            // of three frames, and any other phase shows none that tick.
            int t = GameCanvas2.frameCounter % ID_TABLE2[44];
            if (t == 0 || t == ID_TABLE2[0]) {
                SpriteCache.drawFrame(s, ID_TABLE2[134], screenX,
                        baseY - naturalHeight
                                - ID_TABLE2[17],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[18] || t == ID_TABLE2[12]) {
                SpriteCache.drawFrame(s, ID_TABLE2[133], screenX,
                        baseY - naturalHeight
                                - ID_TABLE2[17],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[45] || t == ID_TABLE2[17]) {
                SpriteCache.drawFrame(s, ID_TABLE2[132], screenX,
                        baseY - naturalHeight
                                - ID_TABLE2[17],
                        ID_TABLE2[1], ID_TABLE2[12]);
            }
        }

        if (isAngry) {
            // Effect frames cycle around the four sides of the sprite
            int t = GameCanvas2.frameCounter % ID_TABLE2[49];
            // Each group of four phases shows frames ID_TABLE2[135] to ID_TABLE2[138] in turn at
            // one spot: upper left, top right, bottom left, then lower right. Unlisted phases draw
            // nothing. Positions use naturalWidth and naturalHeight as set earlier in this call.
            if (t == 0) {
                SpriteCache.drawFrame(s, ID_TABLE2[135],
                        screenX - naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight + naturalHeight / ID_TABLE2[45],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[0]) {
                SpriteCache.drawFrame(s, ID_TABLE2[136],
                        screenX - naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight + naturalHeight / ID_TABLE2[45],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[18]) {
                SpriteCache.drawFrame(s, ID_TABLE2[137],
                        screenX - naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight + naturalHeight / ID_TABLE2[45],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[12]) {
                SpriteCache.drawFrame(s, ID_TABLE2[138],
                        screenX - naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight + naturalHeight / ID_TABLE2[45],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[45]) {
                SpriteCache.drawFrame(s, ID_TABLE2[135],
                        screenX + naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight, ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[17]) {
                SpriteCache.drawFrame(s, ID_TABLE2[136],
                        screenX + naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight, ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[44]) {
                SpriteCache.drawFrame(s, ID_TABLE2[137],
                        screenX + naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight, ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[46]) {
                SpriteCache.drawFrame(s, ID_TABLE2[138],
                        screenX + naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight, ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[8]) {
                SpriteCache.drawFrame(s, ID_TABLE2[135],
                        screenX - naturalWidth / ID_TABLE2[18], baseY,
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[16]) {
                SpriteCache.drawFrame(s, ID_TABLE2[136],
                        screenX - naturalWidth / ID_TABLE2[18], baseY,
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[43]) {
                SpriteCache.drawFrame(s, ID_TABLE2[137],
                        screenX - naturalWidth / ID_TABLE2[18], baseY,
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[139]) {
                SpriteCache.drawFrame(s, ID_TABLE2[138],
                        screenX - naturalWidth / ID_TABLE2[18], baseY,
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[54]) {
                SpriteCache.drawFrame(s, ID_TABLE2[135],
                        screenX + naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight / ID_TABLE2[45],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[111]) {
                SpriteCache.drawFrame(s, ID_TABLE2[136],
                        screenX + naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight / ID_TABLE2[45],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[140]) {
                SpriteCache.drawFrame(s, ID_TABLE2[137],
                        screenX + naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight / ID_TABLE2[45],
                        ID_TABLE2[1], ID_TABLE2[12]);
            } else if (t == ID_TABLE2[53]) {
                SpriteCache.drawFrame(s, ID_TABLE2[138],
                        screenX + naturalWidth / ID_TABLE2[18],
                        baseY - naturalHeight / ID_TABLE2[45],
                        ID_TABLE2[1], ID_TABLE2[12]);
            }
        }
    }


    /** Compute distance between two coordinate pairs (integer square root). */
    public static int distance(int x1, int y1, int x2, int y2) {
        if (dataHash != dataHash) {
            int copy = dataHash;
        }
        // The squares and their sum are int, so coordinate differences up to 32767 on both axes
        // keep the sum below Integer.MAX_VALUE.
        int distform = x1 - x2;
        int distformY = y1 - y2;
        int t2 = distform * distform + distformY * distformY;
        // Coincident points return ID_TABLE2[1] directly, before any division by an estimate.
        if (t2 <= 0) {
            return ID_TABLE2[1];
        }
        // The first estimate comes from the squared distance itself; each pass below averages the
        // estimate with t2 divided by it.
        int t1 = (t2 + ID_TABLE2[0]) / ID_TABLE2[18];
        int tn;
        // The loop stops once two successive estimates differ by no more than ID_TABLE2[0], so the
        // result is the last estimate rather than a checked floor root.
        do {
            tn = t1;
            // The divisor must stay nonzero; an estimate that reaches zero would throw
            // here.
            t1 = (t1
                    + t2 / t1) / ID_TABLE2[18];
        } while (Math.abs(tn - t1) > ID_TABLE2[0]);
        return t1;
    }
}
