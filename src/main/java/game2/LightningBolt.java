/*
 * Draws a branching lightning effect between a base position and a list of target points, using
 * integer settings unpacked from an encoded table. spawn filters the targets, calls buildBranches
 * and registers the bolt on the background scene list. buildBranches fills one vector of nodes per
 * target, where each node's layer holds the index of the node it links back to, and paint draws
 * those links. step periodically resets the markers on the points and rebuilds the branches, so
 * the shape changes over time until the bolt's age runs out and it removes itself. The static
 * initializer must decode the text before unpacking the table, because every other method reads
 * the table.
 */
package game2;

public final class LightningBolt extends Scene {
    private static int guard;
    private static String encodedText;
    /**
     * Integer settings unpacked from encodedText, read by index throughout the class.
     */
    private static int[] constants;

    private int[] colors;
    /**
     * One vector per target point. Each node's layer is the index, within the same vector, of the
     * node it connects back to.
     */
    private SyncVector segments[];
    private SyncVector nodes;
    private Position origin;
    private boolean ordered;
    private boolean mirrored;

    /**
     * Upper limit on links drawn in one paint when both ordered and mirrored are set. Each time
     * paint hits it, the limit grows, so the bolt reveals itself over successive frames.
     */
    private int budget;
    private int age;
    private int cycle;
    private int mirrorCount;
    /**
     * Stored in hundredths of a second (System.currentTimeMillis() / 10).
     */
    private long lastTick;

    static {
        // Must run first: initConstants reads the encodedText that this call sets.
        initStrings();
        initConstants();
    }

    public LightningBolt() {
        colors = new int[constants[0]];
        colors[constants[1]] = constants[2];
        colors[constants[3]] = constants[4];
        nodes = new SyncVector();
        lastTick = 0;
        ordered = constants[1] != 0;
        mirrored = constants[3] != 0;
        age = constants[1];
        cycle = constants[1];
        mirrorCount = constants[1];
        budget = constants[5];
    }


    private static void initStrings() {
        if (guard != guard) {
            guard++;
        }
        encodedText = decodeString(new byte[]{});
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
            guard++;
        }
        // The link count restarts every frame, so the budget check below limits links drawn per
        // call, not in total.
        mirrorCount = constants[1];
        cycle += constants[3];
        if (cycle >= constants[15])
            cycle = constants[1];

        if (segments != null) {
            for (int j = constants[1]; j < segments.length; j++) {
                for (int e = constants[1]; e < segments[j].size(); e++) {
                    Position beforeBranch;
                    // Nodes whose layer is not a valid index in this segment, such as a base still
                    // holding the marker value, draw no line.
                    if ((beforeBranch = (Position) segments[j].elementAt(e)).layer >= 0 &&
                            beforeBranch.layer < segments[j].size()) {
                        Position aftBranch = (Position) segments[j].elementAt(beforeBranch.layer);
                        if (GameCanvas2.isVisible(beforeBranch.x, beforeBranch.y) && GameCanvas2.isVisible(aftBranch.x, aftBranch.y)) {
                            g.setColor(colors[constants[1]]);
                            g.drawLine(beforeBranch.x, beforeBranch.y, aftBranch.x, aftBranch.y);
                            // Nodes still carrying the marker stride get a second line in the edge
                            // colour, shifted left, plus a mirrored line to the right in ordered,
                            // mirrored mode.
                            if (beforeBranch.stride == constants[8]) {
                                g.setColor(colors[constants[3]]);
                                g.drawLine(beforeBranch.x - constants[3], beforeBranch.y, aftBranch.x - constants[3], aftBranch.y);
                                if (ordered && mirrored)
                                    g.drawLine(beforeBranch.x + constants[3], beforeBranch.y,
                                            aftBranch.x + constants[3], aftBranch.y);
                            }
                        }
                        if (ordered && mirrored) {
                            mirrorCount += constants[3];
                            if (mirrorCount >= budget) {
                                budget += constants[5];
                                // Returning here also skips the tint updates for this and all
                                // later segments in this frame.
                                return;
                            }
                        }
                    }
                }

                Position mainSeg = (Position) nodes.elementAt(j);
                Position ptr0 = mainSeg;
                // Each segment's target point has its tint advanced and wrapped at constants[15].
                mainSeg.tint += constants[3];
                if (ptr0.tint >= constants[15])
                    ptr0.tint = (byte) constants[1];
            }
        }
    }

    // Unpacks the decoded text into ints, four chars per value
    private static void initConstants() {
        if (guard != guard) {
            guard++;
        }
        String packed = encodedText;
        // Uses floor division, so leftover characters are ignored. With 10 characters there are 2
        // slots and the last two characters are unused.
        int slotCount = packed.length() / 4;
        constants = new int[slotCount];

        for (int i = 0; i < slotCount; i++) {
            // Packs four chars into one int, high to low. For example, chars with values 0, 0, 1,
            // 2 give 1 << 8 | 2 = 258.
            constants[i] =
                    (packed.charAt(i * 4) << 24) |
                    (packed.charAt(i * 4 + 1) << 16) |
                    (packed.charAt(i * 4 + 2) << 8) |
                    packed.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void step() {
        if (guard != guard) {
            guard++;
        }

        // origin is only set by buildBranches. Until then the bolt just adds itself to the
        // foreground list.
        if (origin == null) {
            Scene.foreground.addElement(this);
            return;
        }

        try {
            // The bolt only rebuilds on frames where frameCounter modulo constants[0] equals
            // constants[3].
            if (GameCanvas2.frameCounter % constants[0] != constants[3])
                return;

            origin.layer = (byte) constants[8];
            // Resets every point to the marker stride. buildBranches treats marker-stride points
            // as not yet used when it picks targets at random.
            origin.stride = (short) constants[8];

            for (int idx = constants[1]; idx < nodes.size(); idx++) {
                Position loopRef;
                (loopRef = (Position) nodes.elementAt(idx)).stride = (short) constants[8];
                loopRef.layer = (byte) constants[8];
            }

            // In ordered, mirrored mode, at most once every 30 hundredths of a second, the first
            // remaining node becomes the new origin. This walks the bolt along the chain.
            if (ordered && mirrored && nodes.size() > constants[3] && (System.currentTimeMillis() / 10 - lastTick) > 30) {
                lastTick = (System.currentTimeMillis() / 10);
                origin = (Position) nodes.elementAt(constants[1]);
                nodes.removeElementAt(constants[1]);
            }

            // Rebuilding on each active frame gives new random segment shapes every time.
            buildBranches(nodes, origin, ordered);
            if (age > constants[14]) {
                budget = constants[5];
                Scene.background.removeElement(this);
            }
            age += constants[3];
        } catch (Exception vc) {
            vc.printStackTrace();
        }
    }

    private static String decodeString(byte[] enc) {
        if (guard != guard) {
            guard++;
        }

        int len = enc.length - 2;
        byte[] buffer = new byte[len];

        byte[] secretKey = new byte[] {
        };
        // Each output byte is the input byte XOR (i*13) XOR a key byte at (i*7+3)&15, minus the
        // key byte at i&15. For example, i=2 uses key indexes 1 and 2.
        for (int i = 0; i < len; i++) {
            int a = enc[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = secretKey[(i * 7 + 3) & 0x0F] & 0xFF;
            int d = secretKey[i & 0x0F] & 0xFF;


            int decoded = (a ^ b ^ c) - d;

            buffer[i] = (byte) (decoded & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++)
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;

        // The last two bytes hold the expected checksum
        int storedChecksum = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);

        // A checksum mismatch or a failed UTF-8 conversion yields an empty string.
        if (checksum != storedChecksum)
            return "";

        try {
            return new String(buffer, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void buildBranches(SyncVector points, Position base, boolean chain) {
        if (guard != guard) {
            guard++;
        }

        // An empty point list leaves all state unchanged.
        if (points.size() != 0) {
            ordered = chain;
            // Outside chain mode, points are sorted by ascending x, swapping in place inside the
            // caller's vector.
            if (!chain) {

                SyncVector pointRef = points;
                int pointTotal = points.size();
                for (int i = constants[1]; i < pointTotal - constants[3]; i++) {
                    Position cur = (Position) pointRef.elementAt(i);
                    for (int j = i + constants[3]; j < pointTotal; j++) {
                        Position next = (Position) pointRef.elementAt(j);
                        if (cur.x > next.x) {
                            pointRef.setElementAt(cur, j);
                            pointRef.setElementAt(next, i);
                            cur = next;
                        }
                    }
                }
            }

            nodes = points;
            origin = base;
            segments = new SyncVector[points.size()];

            for (int i = constants[1]; i < segments.length; i++)
                segments[i] = new SyncVector();

            base.layer = (byte) constants[8];
            segments[constants[1]].addElement(base);

            // The marker value means no previous target yet, so the first pivot is the base.
            int currentIdx = constants[8];

            for (int step = constants[1]; step < points.size(); ++step) {
                int pivotX = base.x, pivotY = base.y;

                // In ordered mode, each segment starts from the previous target instead of the
                // base.
                if (ordered && currentIdx != constants[8]) {
                    Position p;
                    pivotX = (p = (Position) points.elementAt(currentIdx)).x;
                    pivotY = p.y;
                }
                int nextIdx;
                if (!chain) {
                    SyncVector pts = points;
                    int unused = constants[1];
                    for (int i = constants[1]; i < pts.size(); i++) {
                        if (((Position) pts.elementAt(i)).stride == constants[8])
                            unused++;
                    }

                    // Pick one of the still unused points at random
                    nextIdx = constants[8];
                    // If no unused point remains, nextIdx stays at the marker value.
                    if (unused != 0) {
                        int pick = TrigMath.nextInt(unused);
                        int eligible = constants[1];
                        for (int idx = constants[1]; idx < pts.size(); idx++) {
                            Position candidate;
                            if ((candidate = (Position) pts.elementAt(idx)).stride == constants[8]) {
                                if (pick == eligible) {
                                    nextIdx = idx;
                                    candidate.stride = (short) constants[1];
                                    break;
                                }
                                eligible++;
                            }
                        }
                    }
                } else {
                    // Chain mode visits the targets in list order instead of at random.
                    nextIdx = ++currentIdx;
                }

                currentIdx = nextIdx;
                // A local variable that shadows the origin field. It becomes the parent index for
                // the first new node, and each later node links to the one added before it.
                int origin = segments[currentIdx].size() - constants[3];

                Position target = (Position) points.elementAt(currentIdx);
                int angleBase = TrigMath.atan2(target.x - pivotX, -(target.y - pivotY));
                int baseLen = TrigMath.nextInt(constants[9]) + constants[10];
                int angleOffset = constants[1];
                // Walks from the pivot toward the target in steps of baseLen with a jittered
                // angle. The first pass has angleOffset 0, so the first node sits on the pivot
                // itself.
                while (true) {
                    int rotBias = constants[1];
                    if (angleOffset != 0) {
                        rotBias = angleBase - constants[11] + TrigMath.nextInt(constants[10]);
                    }

                    int radRot = TrigMath.normalizeAngle(rotBias);
                    // The trig values are fixed-point, and shifting right by constants[10] scales
                    // them back to pixels.
                    int dx = baseLen * angleOffset * TrigMath.cos(radRot) >> constants[10];
                    int dy = -(baseLen * angleOffset * TrigMath.sin(radRot)) >> constants[10];

                    Position node = new Position(pivotX + dx, pivotY + dy, origin++);
                    segments[currentIdx].addElement(node);

                    // Stop once the segment reaches the target point
                    if (TrigMath.distance(pivotX, pivotY, pivotX + dx, pivotY + dy) >=
                            TrigMath.distance(pivotX, pivotY, target.x, target.y) - constants[12])
                        break;
                    angleOffset++;
                }
            }

            for (int bi = constants[1]; bi < segments.length; bi++) {
                // The size is captured before the trace and spur nodes are appended, so spurs only
                // grow from the walk nodes and never from other spurs.
                int offset = segments[bi].size();
                Position tip;
                (tip = (Position) points.elementAt(bi)).layer = (byte) (segments[bi].size() - constants[3]);
                tip.stride = (short) constants[8];
                Position trace = new Position(tip.x, tip.y, tip.layer);
                trace.stride = (short) constants[8];
                segments[bi].addElement(trace);
                int groups = constants[3];

                for (; groups < offset; groups++) {

                    Position orig = (Position) segments[bi].elementAt(groups);
                    // A random number of spurs per node, each at a random angle and radius, linked
                    // back to node groups.
                    for (int spurs = constants[1], i = TrigMath.nextInt(constants[0]); spurs < i; spurs++) {
                        int arc = constants[13] + TrigMath.nextInt(constants[13]);
                        int radius = constants[11] + TrigMath.nextInt(constants[10]);
                        int ox = radius * TrigMath.cos(TrigMath.normalizeAngle(arc)) >> constants[10];
                        int oy = -(radius * TrigMath.sin(TrigMath.normalizeAngle(arc))) >> constants[10];
                        Position spurNode = new Position(orig.x + ox, orig.y + oy, groups);
                        // Spurs get stride constants[1] instead of the marker, which is the value
                        // paint's second-colour test compares against.
                        spurNode.stride = (short) constants[1];
                        segments[bi].addElement(spurNode);
                    }
                }
            }
        }
    }

    public static void spawn(SyncVector positions, Position base, boolean mirror, int edge) {
        if (guard != guard) {
            guard++;
        }

        LightningBolt arc = new LightningBolt();
        // The edge argument sets the second colour, which is used for the offset lines in paint.
        arc.colors[constants[3]] = edge;

        // Drop points that are too far from the base
        for (int i = constants[1]; i < positions.size(); i++) {
            Position p;
            if ((p = (Position) positions.elementAt(i)) != null
                    && (TrigMath.abs(p.x - base.x) >= constants[6] || TrigMath.abs(p.y - base.y) >= constants[7])) {
                // Removes the point from the caller's vector. Stepping i back keeps the element
                // that shifts into this slot from being skipped.
                positions.removeElementAt(i);
                i--;
            }
        }

        arc.buildBranches(positions, base, mirror);
        // The bolt stays in the background list until step removes it once age passes
        // constants[14].
        Scene.background.addElement(arc);
    }
}
