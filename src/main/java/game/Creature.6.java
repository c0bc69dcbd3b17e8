package game;

public final class Creature extends Entity {

    private static int guard;
    private static int[] constTable;
    private static String errorPrefix;
    private static byte[][] animData;
    private static byte[][] altAnimData;

    public static Monster[] segments;
    private static Sprite animSet;
    public static Actor sharedActor;

    private byte channel;
    private int cycleIndex;

    public int kind;
    private long lastTick;

    /**
     * This initializer reads constTable, so the table must be filled before any Creature is
     * constructed; otherwise construction fails with a NullPointerException.
     */
    public int facing2 = constTable[0];
    public int posX, posY;

    private int extent;
    private static long startTime;

    private Actor trackedActor;
    private Actor linkedActor;
    public Actor primaryActor;
    public Actor secondaryActor;
    private Creature linkedCreature;

    public boolean moving;
    public boolean blinking;
    public boolean dirty;
    public boolean dying;
    public boolean active;
    public boolean animating;
    public int state;
    public int aggroRange;
    public int aggroLimit;
    public short badge;
    public int width;
    public int height;

    /**
     * Returns the animData entry for this kind at the given frame, or constTable[1] as a fallback.
     * The fallback is returned when the kind maps outside animData, when the kind is one of the
     * listed excluded kinds, and when anything inside throws, such as a negative frame, an empty
     * row or a null table.
     */
    private int sample(int frame) {
        if (guard != guard) {
            int check = guard;
        }
        try {
            int row;
            // Rows of animData are offset by constTable[3], so row 0 belongs to kind
            // constTable[3], not kind 0.
            if ((row = this.kind - constTable[3]) < 0 || row >= animData.length) {
                return constTable[1];
            }
            // The frame wraps modulo the row length, so any non-negative frame is valid. For
            // example, with a row of 6 entries, frame 14 reads column 2.
            int column = frame % animData[row].length;
            if (this.kind != constTable[84]
                    && this.kind != constTable[86]
                    && this.kind != constTable[87]
                    && this.kind != constTable[88]
                    && this.kind != constTable[89]
                    && this.kind != constTable[92]) {
                return animData[row][column];
            }
            return constTable[1];
        } catch (Exception e) {
            return constTable[1];
        }
    }

    public final void draw(Graphics2 g) {
        if (guard != guard) {
            int check = guard;
        }
        if (!this.isOnScreen()) {
            return;
        }
        int y = this.posY;
        if (this.kind == constTable[114]
                || this.kind == constTable[115]
                || this.kind == constTable[116]
                || this.kind == constTable[117]) {
            this.channel += constTable[0];
            // The channel wraps back to the start once it passes the last index of
            // Actor.defaultBytes, so it always stays a valid index while these kinds keep
            // advancing it.
            if (this.channel > Actor.defaultBytes.length - constTable[0]) {
                this.channel = (byte) constTable[1];
            }
        }

        // A negative channel means no vertical bob. Kinds outside the four above keep whatever
        // channel they already hold and are offset by it unchanged.
        if (this.channel >= 0) {
            y += Actor.defaultBytes[this.channel];
        }

        // draw returns early for a kind with no usable Monster entry only in this mode. In any
        // other mode, the segments lookup below runs without these bounds and null checks.
        if (ColorIds.symbolCount == constTable[17]) {
            if (this.kind < 0 || this.kind >= segments.length) {
                return;
            }

            if (segments[this.kind] == null) {
                return;
            }

            if (segments[this.kind].images == null || segments[this.kind].images.length == 0) {
                return;
            }
        }

        Monster monster = segments[this.kind];
        // The size is read from the first image once and then cached while non-zero, so a later
        // image change does not resize it. While animating, both values are forced to
        // constTable[63] on every call. The bars and overlays below are positioned from width and
        // height, so this must run before them.
        if (!this.animating) {
            if (this.width == 0) {
                this.width = Graphics2.getImageWidth(monster.images[constTable[1]]);
            }

            if (this.height == 0) {
                this.height = Graphics2.getImageHeight(monster.images[constTable[1]]);
            }
        } else {
            this.width = constTable[63];
            this.height = constTable[63];
        }

        // drawBody runs outside the try, so an exception there leaves draw entirely. Exceptions in
        // the sprite code below are printed instead, and the bars and overlays still draw.
        this.drawBody(g, this.posX, y, constTable[1]);
        try {
            // Facing is taken from the sign of facing2, and kind constTable[118] is never
            // mirrored.
            int transform = this.facing2 > 0 ? constTable[1] : constTable[18];
            if (this.kind == constTable[118]) {
                transform = constTable[1];
            }

            // The timed shrink in the else branch runs only for kinds constTable[13] and
            // constTable[14] while state equals constTable[0]. Every other combination draws
            // normally.
            if (this.kind != constTable[13] && this.kind != constTable[14] || this.state != constTable[0]) {
                if (this.animating) {
                    if (this.getType().layers != null) {
                        if (this.kind < constTable[113]) {
                            // For kinds below constTable[113], the layer is picked by extent and
                            // is not advanced here. A part is mirrored by subtracting its x offset
                            // from posX and switching transform and anchor.
                            Row row = this.getType().layers[this.extent];

                            for (int part = constTable[1]; part < row.images.length; part++) {
                                Monster type = this.getType();
                                byte frameIndex = row.alpha[part];
                                FrameBounds frame = type.frames[frameIndex];
                                if (this.facing2 > 0) {
                                    g.drawRegion(
                                            this.getType().images[constTable[1]],
                                            frame.originX,
                                            frame.originY,
                                            frame.width,
                                            frame.height,
                                            constTable[1],
                                            this.posX + row.images[part],
                                            y + row.widths[part] - constTable[0],
                                            constTable[52]);
                                } else {
                                    g.drawRegion(
                                            this.getType().images[constTable[1]],
                                            frame.originX,
                                            frame.originY,
                                            frame.width,
                                            frame.height,
                                            constTable[18],
                                            this.posX - row.images[part],
                                            y + row.widths[part] - constTable[0],
                                            constTable[47]);
                                }
                            }
                        } else {
                            Graphics2 canvas = g;
                            Creature self = this;

                            try {
                                // The layer cycle advances only when animTick is a multiple of
                                // constTable[18], and it freezes while state equals
                                // constTable[12]. cycleIndex wraps to the start of data, and
                                // extent is then taken from data, so for these kinds extent always
                                // follows that sequence.
                                if (GameState.animTick % constTable[18] == 0
                                        && self.state != constTable[12]) {
                                    self.cycleIndex += constTable[0];
                                    if (self.cycleIndex > self.getType().data.length - constTable[0]) {
                                        self.cycleIndex = constTable[1];
                                    }

                                    self.extent = self.getType().data[self.cycleIndex];
                                }

                                Row row = self.getType().layers[self.extent];

                                for (int part = constTable[1]; part < row.images.length; part++) {
                                    // Parts whose paletteData entry is zero are skipped.
                                    if (row.paletteData[part] != 0) {
                                        Monster type = self.getType();
                                        byte frameIndex = row.alpha[part];
                                        FrameBounds frame;
                                        int srcX = (frame = type.frames[frameIndex]).originX;
                                        int srcY = frame.originY;
                                        int srcWidth = frame.width;
                                        int srcHeight = frame.height;
                                        int offsetX = row.images[part];
                                        short offsetY = row.widths[part];
                                        // These checks clamp the source rectangle to the first
                                        // image. An origin past the edge restarts at
                                        // constTable[1], and a size running past the edge is
                                        // trimmed. For example, an image 64 wide with srcX 50 and
                                        // srcWidth 20 draws 14 columns.
                                        if (srcX > self.getType().images[constTable[1]].getWidth()) {
                                            srcX = constTable[1];
                                        }

                                        if (srcY > self.getType().images[constTable[1]].getHeight()) {
                                            srcY = constTable[1];
                                        }

                                        if (srcX + srcWidth > self.getType().images[constTable[1]].getWidth()) {
                                            srcWidth = self.getType().images[constTable[1]].getWidth() - srcX;
                                        }

                                        if (srcY + srcHeight > self.getType().images[constTable[1]].getHeight()) {
                                            srcHeight = self.getType().images[constTable[1]].getHeight() - srcY;
                                        }

                                        int partTransform = row.bitmapData[part] == constTable[0]
                                                ? constTable[18]
                                                : constTable[1];
                                        // facing the other way mirrors each part around the origin
                                        if (self.facing2 == constTable[0]) {
                                            if (partTransform == constTable[18]) {
                                                partTransform = constTable[1];
                                                // When a flipped part becomes unflipped, it shifts
                                                // right by its width. When an unflipped part becomes
                                                // flipped, its offset is negated past its far edge.
                                                // For example, offset 5 and width 10 become -15, so
                                                // the span 5..15 lands at -15..-5 when parts are
                                                // drawn from their left edge.
                                                offsetX += srcWidth;
                                            } else {
                                                partTransform = constTable[18];
                                                offsetX = -(offsetX + srcWidth);
                                            }
                                        }

                                        canvas.drawRegion(
                                                self.getType().images[constTable[1]],
                                                srcX,
                                                srcY,
                                                srcWidth,
                                                srcHeight,
                                                partTransform,
                                                self.posX + offsetX,
                                                self.posY + offsetY,
                                                constTable[1]);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The error is printed with the kind, and drawFlipped below still
                                // runs.
                                System.err.println(new StringBuilder(errorPrefix).append(this.kind).toString());
                            }

                            this.drawFlipped(g);
                        }
                    }
                } else if (this.kind == constTable[3] && this.state != constTable[8]) {
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            Graphics2.getImageWidth(monster.images[this.extent]),
                            Graphics2.getImageHeight(monster.images[this.extent]),
                            transform,
                            this.posX,
                            y,
                            DrawSettings.anchor);
                } else {
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            Graphics2.getImageWidth(monster.images[this.extent]),
                            Graphics2.getImageHeight(monster.images[this.extent]),
                            transform,
                            this.posX,
                            y,
                            DrawSettings.anchor);
                }
            } else {
                // shrinks the sprite in steps over time
                long now;
                // Each step lasts 400 ms from lastTick. At 1200 ms or later the body is no longer
                // drawn, and only the effect frames below remain.
                if ((now = System.currentTimeMillis()) - this.lastTick < 400L) {
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            Graphics2.getImageWidth(monster.images[this.extent]),
                            Graphics2.getImageHeight(monster.images[this.extent]),
                            transform,
                            this.posX,
                            y,
                            DrawSettings.anchor);
                } else if (now - this.lastTick < 800L) {
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            Graphics2.getImageWidth(monster.images[this.extent]),
                            constTable[12] * Graphics2.getImageHeight(monster.images[this.extent]) / constTable[17],
                            transform,
                            this.posX,
                            y,
                            DrawSettings.anchor);
                } else if (now - this.lastTick < 1200L) {
                    g.drawRegion(
                            monster.images[this.extent],
                            constTable[1],
                            constTable[1],
                            Graphics2.getImageWidth(monster.images[this.extent]),
                            Graphics2.getImageHeight(monster.images[this.extent]) / constTable[12],
                            transform,
                            this.posX,
                            y,
                            DrawSettings.anchor);
                }

                // The effect frame is chosen from animTick modulo constTable[8]. Phases at or
                // above constTable[44] draw no effect.
                if (GameState.animTick % constTable[8] < constTable[18]) {
                    Sprites.drawRegion(g, constTable[119], this.posX, y, constTable[1], DrawSettings.anchor);
                } else if (GameState.animTick % constTable[8] < constTable[45]) {
                    Sprites.drawRegion(g, constTable[120], this.posX, y, constTable[1], DrawSettings.anchor);
                } else if (GameState.animTick % constTable[8] < constTable[44]) {
                    Sprites.drawRegion(g, constTable[121], this.posX, y, constTable[1], DrawSettings.anchor);
                }
            }

            this.drawLabel(g, this.posX, y, constTable[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int barY = y;
        // The bar is shown only for the creature that Actor.getInstance().effectSet equals, and
        // only while state is not constTable[0].
        if (Actor.getInstance().effectSet != null
                && Actor.getInstance().effectSet.equals(this)
                && this.state != constTable[0]) {
            if (this.animating) {
                int maxValue;
                // Taking the larger of aggroLimit and aggroRange keeps percent at 100 or below.
                // The multiply is done in long so large values do not overflow int. For example,
                // aggroRange 30 and aggroLimit 120 give 25. This needs at least one of the two to
                // be non-zero.
                if ((maxValue = this.aggroLimit) < this.aggroRange) {
                    maxValue = this.aggroRange;
                }

                int percent = (int) (this.aggroRange * 100L / maxValue);
                int barWidth = this.width;
                int barHeight = constTable[45];
                // Because this branch runs only while animating, this condition is always true
                // here, so the animating bar is always the taller and wider kind.
                if (this.badge == constTable[0]
                        || this.badge == constTable[18]
                        || this.badge == constTable[12]
                        || this.animating) {
                    barHeight = constTable[44];
                    barWidth += barWidth / constTable[18];
                }

                // For example, a width of 40 gives a bar 42 wide before the fill is computed.
                barWidth += 2;
                int fillWidth;
                // The fill never drops below constTable[18], so a nearly empty value still shows a
                // sliver.
                if ((fillWidth = barWidth * percent / constTable[9]) < constTable[18]) {
                    fillWidth = constTable[18];
                }

                if (this.kind == constTable[73] || this.kind == constTable[79]) {
                    barY = y - constTable[52];
                }

                // The bar is centered on posX. The background is drawn first, then the fill in
                // getAnimCode's colour, then the outline on top, so reordering these calls would
                // hide the fill or the border. Kinds constTable[57] and constTable[85] get a
                // sprite instead of a bar.
                if (this.kind != constTable[57] && this.kind != constTable[85]) {
                    g.setColor(constTable[122]);
                    g.fillRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            barWidth,
                            barHeight);
                    g.setColor(this.getAnimCode());
                    g.fillRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            fillWidth,
                            barHeight);
                    g.setColor(constTable[1]);
                    g.drawRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            barWidth,
                            barHeight);
                } else {
                    Sprites.drawRegion(g, constTable[123], this.posX, barY - this.height, constTable[1],
                            constTable[124]);
                }
            } else {
                int maxValue;
                if ((maxValue = this.aggroLimit) < this.aggroRange) {
                    maxValue = this.aggroRange;
                }

                int percent = (int) (this.aggroRange * 100L / maxValue);
                int barWidth = this.width;
                // Only the non-animating bar is narrowed for kinds above constTable[56]. In this
                // branch the animating test in the condition below is always false.
                if (this.kind > constTable[56]) {
                    barWidth = this.width / constTable[18];
                }

                int barHeight = constTable[45];
                if (this.badge == constTable[0]
                        || this.badge == constTable[18]
                        || this.badge == constTable[12]
                        || this.animating) {
                    barHeight = constTable[44];
                    barWidth += barWidth / constTable[18];
                }

                barWidth += 2;
                int fillWidth;
                if ((fillWidth = barWidth * percent / constTable[9]) < constTable[18]) {
                    fillWidth = constTable[18];
                }

                if (this.kind == constTable[73] || this.kind == constTable[79]) {
                    barY = y - constTable[52];
                }

                if (this.kind != constTable[57] && this.kind != constTable[85]) {
                    g.setColor(constTable[122]);
                    g.fillRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            barWidth,
                            barHeight);
                    g.setColor(this.getAnimCode());
                    g.fillRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            fillWidth,
                            barHeight);
                    g.setColor(constTable[1]);
                    g.drawRect(
                            this.posX - barWidth / constTable[18] - constTable[0],
                            barY - this.height - constTable[54],
                            barWidth,
                            barHeight);
                } else {
                    Sprites.drawRegion(g, constTable[123], this.posX, barY - this.height, constTable[1],
                            constTable[124]);
                }
            }

            // Only badges constTable[0], constTable[18] and constTable[12] draw a label. Other
            // positive badges draw none but still move the active marker. The label and marker sit
            // higher when a bar is shown, using offsets constTable[125] and constTable[127]
            // instead of constTable[52] and constTable[128].
            if (this.badge > 0) {
                if (this.badge == constTable[0]) {
                    Fonts.fontLabel.drawStringWithShadow(
                            g,
                            Strings.badgeLabels[this.badge],
                            this.posX,
                            barY - this.height - constTable[125],
                            constTable[18],
                            Fonts.fontBoldSmall);
                } else if (this.badge == constTable[18]) {
                    Fonts.fontLabel.drawStringWithShadow(
                            g,
                            Strings.badgeLabels[this.badge],
                            this.posX,
                            barY - this.height - constTable[125],
                            constTable[18],
                            Fonts.fontBoldSmall);
                } else if (this.badge == constTable[12]) {
                    Fonts.fontTiny.drawStringWithShadow(
                            g,
                            Strings.badgeLabels[this.badge],
                            this.posX,
                            barY - this.height - constTable[125],
                            constTable[18],
                            Fonts.fontBoldSmall);
                }

                if (this.active) {
                    Sprites.drawRegion(
                            g,
                            constTable[126],
                            this.posX,
                            barY - this.height - constTable[127],
                            constTable[1],
                            constTable[124]);
                }
            } else if (this.active) {
                Sprites.drawRegion(
                        g,
                        constTable[126],
                        this.posX,
                        barY - this.height - constTable[53],
                        constTable[1],
                        constTable[124]);
            }
        } else if (this.badge > 0) {
            if (this.badge == constTable[0]) {
                Fonts.fontLabel.drawStringWithShadow(
                        g,
                        Strings.badgeLabels[this.badge],
                        this.posX,
                        y - this.height - constTable[52],
                        constTable[18],
                        Fonts.fontBoldSmall);
            } else if (this.badge == constTable[18]) {
                Fonts.fontLabel.drawStringWithShadow(
                        g,
                        Strings.badgeLabels[this.badge],
                        this.posX,
                        y - this.height - constTable[52],
                        constTable[18],
                        Fonts.fontBoldSmall);
            } else if (this.badge == constTable[12]) {
                Fonts.fontTiny.drawStringWithShadow(
                        g,
                        Strings.badgeLabels[this.badge],
                        this.posX,
                        y - this.height - constTable[52],
                        constTable[18],
                        Fonts.fontBoldSmall);
            }

            if (this.active) {
                Sprites.drawRegion(
                        g,
                        constTable[126],
                        this.posX,
                        y - this.height - constTable[128],
                        constTable[1],
                        constTable[124]);
            }
        } else if (this.active) {
            Sprites.drawRegion(
                    g,
                    constTable[126],
                    this.posX,
                    y - this.height - constTable[17],
                    constTable[1],
                    constTable[124]);
        }

        if (this.blinking) {
            // The two blink frames alternate on the parity of animTick taken modulo
            // constTable[18].
            if (GameState.animTick % constTable[18] == 0) {
                Sprites.drawRegion(
                        g,
                        constTable[129],
                        this.posX,
                        y - this.height / constTable[18],
                        constTable[1],
                        constTable[12]);
            } else {
                Sprites.drawRegion(
                        g,
                        constTable[130],
                        this.posX,
                        y - this.height / constTable[18],
                        constTable[1],
                        constTable[12]);
            }
        }

        if (this.moving) {
            Sprites.drawRegion(g, constTable[131], this.posX, y, constTable[1], constTable[124]);
        }

        if (this.dirty) {
            int phase;
            // Phases are paired onto three frames. Any phase not listed draws nothing for that
            // tick.
            if ((phase = GameState.animTick % constTable[44]) == 0 || phase == constTable[0]) {
                Sprites.drawRegion(
                        g,
                        constTable[134],
                        this.posX,
                        y - this.height - constTable[17],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[18] || phase == constTable[12]) {
                Sprites.drawRegion(
                        g,
                        constTable[133],
                        this.posX,
                        y - this.height - constTable[17],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[45] || phase == constTable[17]) {
                Sprites.drawRegion(
                        g,
                        constTable[132],
                        this.posX,
                        y - this.height - constTable[17],
                        constTable[1],
                        constTable[12]);
            }
        }

        if (this.dying) {
            // cycles four effect frames over four spots around the sprite
            int phase;
            // Phases not listed in this chain draw nothing for that tick.
            if ((phase = GameState.animTick % constTable[49]) == 0) {
                Sprites.drawRegion(
                        g,
                        constTable[135],
                        this.posX - this.width / constTable[18],
                        y - this.height + this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[0]) {
                Sprites.drawRegion(
                        g,
                        constTable[136],
                        this.posX - this.width / constTable[18],
                        y - this.height + this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[18]) {
                Sprites.drawRegion(
                        g,
                        constTable[137],
                        this.posX - this.width / constTable[18],
                        y - this.height + this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[12]) {
                Sprites.drawRegion(
                        g,
                        constTable[138],
                        this.posX - this.width / constTable[18],
                        y - this.height + this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[45]) {
                Sprites.drawRegion(
                        g,
                        constTable[135],
                        this.posX + this.width / constTable[18],
                        y - this.height,
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[17]) {
                Sprites.drawRegion(
                        g,
                        constTable[136],
                        this.posX + this.width / constTable[18],
                        y - this.height,
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[44]) {
                Sprites.drawRegion(
                        g,
                        constTable[137],
                        this.posX + this.width / constTable[18],
                        y - this.height,
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[46]) {
                Sprites.drawRegion(
                        g,
                        constTable[138],
                        this.posX + this.width / constTable[18],
                        y - this.height,
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[8]) {
                Sprites.drawRegion(g, constTable[135], this.posX - this.width / constTable[18], y, constTable[1],
                        constTable[12]);
            } else if (phase == constTable[16]) {
                Sprites.drawRegion(g, constTable[136], this.posX - this.width / constTable[18], y, constTable[1],
                        constTable[12]);
            } else if (phase == constTable[43]) {
                Sprites.drawRegion(g, constTable[137], this.posX - this.width / constTable[18], y, constTable[1],
                        constTable[12]);
            } else if (phase == constTable[139]) {
                Sprites.drawRegion(g, constTable[138], this.posX - this.width / constTable[18], y, constTable[1],
                        constTable[12]);
            } else if (phase == constTable[54]) {
                Sprites.drawRegion(
                        g,
                        constTable[135],
                        this.posX + this.width / constTable[18],
                        y - this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[111]) {
                Sprites.drawRegion(
                        g,
                        constTable[136],
                        this.posX + this.width / constTable[18],
                        y - this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[140]) {
                Sprites.drawRegion(
                        g,
                        constTable[137],
                        this.posX + this.width / constTable[18],
                        y - this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            } else if (phase == constTable[53]) {
                Sprites.drawRegion(
                        g,
                        constTable[138],
                        this.posX + this.width / constTable[18],
                        y - this.height / constTable[45],
                        constTable[1],
                        constTable[12]);
            }
        }
    }

    // integer square root of the squared distance, by Newton's iteration
    public static int distance(int x1, int y1, int x2, int y2) {
        if (guard != guard) {
            int check = guard;
        }
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squared;
        // Zero distance returns constTable[1]. This check also catches sums that wrapped negative
        // in int arithmetic, which happens for coordinate gaps of tens of thousands, and those
        // report the same value.
        if ((squared = dx * dx + dy * dy) <= 0) {
            return constTable[1];
        }
        int root = (squared + constTable[0]) / constTable[18];
        int previous;
        do {
            previous = root;
            root = root / constTable[18] + squared / (root << constTable[0]);
        } while (Math.abs(previous - root) > constTable[0]);
        return root;
    }
}
