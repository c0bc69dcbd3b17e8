/*
 * Builds and animates a branching lightning bolt from a head point out to a set of target points.
 * spawn drops targets too far from the head, then calls layout to build one jagged node list per
 * target with short random side branches, and registers the effect in idleTrigger. In each list, a
 * node's flags holds the index of the node it links back to. render draws those links, and update
 * periodically resets the targets' markers and rebuilds the layout until frameCount passes its
 * limit. Every numeric setting is read from the constants table, so the static block must fill it
 * before any instance is built.
 */
package game;

/**
 * Walks per-target paths that layout builds, then render and update read them across frames.
 */
public final class LightningEffect extends GameState {

    /**
     * Targets in the order layout left them; index i here matches pathLists[i].
     */
    private SynchronizedVector points;
    private Point head;
    /**
     * Two-entry palette: the first entry is the main line colour, and the second is the highlight
     * colour that spawn replaces with the caller's colour.
     */
    private int[] colors;
    /**
     * Per-frame cap on counted segments in closed, doubled mode, so a bolt is revealed
     * progressively.
     */
    private int budget;
    private int frameCount;
    private static int opaqueZero;
    // Numeric constants unpacked from packedConstants at class load
    private static int[] constants;
    private int phase;
    private boolean closed;
    private int ticks;
    private static String packedConstants;
    /**
     * One node list per target, rebuilt on every layout call; null until the first layout.
     */
    private SynchronizedVector[] pathLists;
    private boolean doubled;
    private long lastUpdateTime;

    /**
     * closed and doubled start as whether their constant entries are non-zero; spawn and layout
     * may change closed afterwards.
     */
    public LightningEffect() {
        int[] newColors = new int[constants[0]];
        newColors[constants[1]] = constants[2];
        newColors[constants[3]] = constants[4];
        this.colors = newColors;
        this.points = new SynchronizedVector();
        this.lastUpdateTime = 0L;
        this.closed = constants[1] != 0;
        this.doubled = constants[3] != 0;
        this.frameCount = constants[1];
        this.phase = constants[1];
        this.ticks = constants[1];
        this.budget = constants[5];
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        // ticks counts segments drawn this frame, so it must restart before the budget check
        // below.
        ticks = constants[1];
        phase += constants[3];
        if (phase >= constants[15]) {
            phase = constants[1];
        }

        if (pathLists == null) return;
        for (int i = constants[1]; i < pathLists.length; i++) {
            for (int j = constants[1]; j < pathLists[i].size(); j++) {
                Point p1;
                // Only nodes whose flags index lies inside the same list are drawn as a segment
                // back to that node.
                if ((p1 = (Point) pathLists[i].elementAt(j)).flags >= 0 &&
                        p1.flags < pathLists[i].size()) {
                    Point p2 = (Point) pathLists[i].elementAt(p1.flags);
                    if (MainCanvas.isInsideButtonArea(p1.x, p1.y) &&
                            MainCanvas.isInsideButtonArea(p2.x, p2.y)) {
                        graphics.setColor(colors[constants[1]]);
                        graphics.drawLine(p1.x, p1.y, p2.x, p2.y);
                        // A node whose power equals constants[8] (a target's end copy) gets an
                        // extra highlight line offset one step sideways.
                        if (p1.power == constants[8]) {
                            graphics.setColor(colors[constants[3]]);
                            graphics.drawLine(p1.x - constants[3], p1.y,
                                    p2.x - constants[3], p2.y);
                            if (this.closed && this.doubled) {
                                graphics.drawLine(p1.x + constants[3], p1.y,
                                        p2.x + constants[3], p2.y);
                            }
                        }
                    }

                    // Limits how many segments are drawn per frame; the limit grows each time it is hit
                    if (this.closed && this.doubled) {
                        ticks += constants[3];
                        if (ticks >= this.budget) {
                            budget += constants[5];
                            return;
                        }
                    }
                }
            }

            // After drawing path i, the matching target's kind is advanced and wrapped at the same
            // limit as phase, animating each target independently.
            Point p1 = (Point) points.elementAt(i);
            Point p2 = p1;
            p1.kind += constants[3];
            if (p2.kind >= constants[15]) {
                p2.kind = (byte) constants[1];
            }
        }

    }

    private void layout(SynchronizedVector points, Point head, boolean closed) {
        // With no targets there is nothing to connect, and pathLists keeps its previous contents.
        if (points.size() == 0) {
            return;
        }

        this.closed = closed;
        if (!closed) {

            // Sort targets by x
            SynchronizedVector list = points;
            int size = points.size();

            // Swap-based ascending sort on x, keeping p1 as the smallest seen so far. For example,
            // xs [5,2,8] become [2,5,8] after i=0 swaps 5 and 2, and i=1 finds 5<8.
            for (int i = constants[1]; i < size - constants[3]; i++) {
                Point p1 = (Point) list.elementAt(i);
                for (int j = i + constants[3]; j < size; j++) {
                    Point p2 = (Point) list.elementAt(j);
                    if (p1.x > p2.x) {
                        list.setElementAt(p1, j);
                        list.setElementAt(p2, i);
                        p1 = p2;
                    }
                }
            }

        }

        this.points = points;
        this.head = head;
        pathLists = new SynchronizedVector[points.size()];
        for (int i = constants[1]; i < pathLists.length; i++) {
            pathLists[i] = new SynchronizedVector();
        }

        // The head starts path list zero, so that list's nodes walk out from it.
        head.flags = (byte) constants[8];
        pathLists[constants[1]].addElement(head);
        int i = constants[8];

        for (int j = constants[1]; j < points.size(); j++) {
            int startX = head.x;
            int startY = head.y;

            // In closed mode each path after the first starts at the previous target, chaining the
            // targets one after another.
            if (closed && i != constants[8]) {
                Point p1;
                startX = (p1 = (Point) points.elementAt(i)).x;
                startY = p1.y;
            }

            if (!closed) {

                // Pick a random target that is not yet connected
                SynchronizedVector list = points;
                int count = constants[1];
                for (int k = constants[1]; k < list.size(); k++) {
                    // power equal to constants[8] marks a target as still unpicked; picking it
                    // below sets power to constants[1] so it is not chosen twice.
                    if (((Point) list.elementAt(k)).power == constants[8]) {
                        count++;
                    }
                }

                if (count != 0) {
                    // Returns the pick-th unpicked target. For example, with unpicked targets at
                    // k=1 and k=4 and pick=1, the loop skips k=1 (seen becomes 1) and selects k=4.
                    int pick = FixedTrig.nextRandom(count);
                    int seen = constants[1];
                    i = constants[8];
                    for (int k = constants[1]; k < list.size(); k++) {
                        Point p1;
                        if ((p1 = (Point) list.elementAt(k)).power == constants[8]) {
                            if (pick == seen) {
                                p1.power = (short) constants[1];
                                i = k;
                                break;
                            }
                            seen++;
                        }
                    }
                } else {
                    i = constants[8];
                }

            } else {
                i++;
            }

            // Walk a jagged path from the start towards the target
            int pointIndex = pathLists[i].size() - constants[3];
            Point p1 = (Point) points.elementAt(i);
            int angle = FixedTrig.atan2(p1.x - startX, -(p1.y - startY));
            // The radius is chosen once per path, so every step moves the same distance further
            // along.
            int radius = FixedTrig.nextRandom(constants[9]) + constants[10];
            int step = constants[1];
            while (true) {
                int spread = constants[1];
                if (step != 0) {
                    spread = angle - constants[11] + FixedTrig.nextRandom(constants[10]);
                }
                int dir = FixedTrig.normalizeAngle(spread);
                // sin and cos are fixed-point, so the product is shifted right to get pixels. At
                // step 0, radius*step is zero, so the first node sits exactly at the start.
                int dx = radius * step * FixedTrig.sin(dir) >> constants[10];
                int dy = -(radius * step * FixedTrig.cos(dir)) >> constants[10];
                Point p2 = new Point(startX + dx, startY + dy, pointIndex++);
                pathLists[i].addElement(p2);
                // The walk stops once it is within constants[12] of the target's distance, so the
                // path always ends near the target rather than past it.
                if (FixedTrig.distance(startX, startY, startX + dx, startY + dy) >=
                        FixedTrig.distance(startX, startY, p1.x, p1.y) - constants[12]) {
                    break;
                }

                step++;
            }
        }

        for (int pathIndex = constants[1]; pathIndex < pathLists.length; pathIndex++) {
            // size is taken before the end copy and branches are added, so branches only grow off
            // nodes of the walked path.
            int size = pathLists[pathIndex].size();
            Point p1;
            (p1 = (Point) points.elementAt(pathIndex)).flags = (byte) (pathLists[pathIndex].size() - constants[3]);
            p1.power = (short) constants[8];
            Point p2;
            (p2 = new Point(p1.x, p1.y, p1.flags)).power = (short) constants[8];
            pathLists[pathIndex].addElement(p2);

            // Add short random branches off each path node
            for (int node = constants[3]; node < size; node++) {
                Point p3 = (Point) pathLists[pathIndex].elementAt(node);
                int branchCount = FixedTrig.nextRandom(constants[0]);

                for (int b = constants[1]; b < branchCount; b++) {
                    int branchAngle = constants[13] + FixedTrig.nextRandom(constants[13]);
                    int branchLength = constants[11] + FixedTrig.nextRandom(constants[10]);
                    int bx = branchLength *
                            FixedTrig.sin(FixedTrig.normalizeAngle(branchAngle)) >> constants[10];

                    int by = -(branchLength * FixedTrig.cos(
                            FixedTrig.normalizeAngle(branchAngle))) >> constants[10];
                    (p2 = new Point(p3.x + bx, p3.y + by, node)).power = (short) constants[1];
                    pathLists[pathIndex].addElement(p2);
                }

            }

        }

    }

    public static void spawn(SynchronizedVector points, Point head,
                             boolean closed, int color) {

        LightningEffect effect;
        (effect = new LightningEffect()).colors[constants[3]] = color;

        // Drop targets too far from the head
        for (int j = constants[1]; j < points.size(); j++) {
            Point p;
            if ((p = (Point) points.elementAt(j)) != null &&
                    (FixedTrig.abs(p.x - head.x) >= constants[6] ||
                            FixedTrig.abs(p.y - head.y) >= constants[7])) {
                points.removeElementAt(j);
                j--;
            }
        }

        effect.layout(points, head, closed);

        idleTrigger.addElement(effect);

    }

    private static String decodeString(byte[] buf) {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        // The last two bytes are the checksum, not text.
        int dataLen = buf.length - 2;
        byte[] plaintext = new byte[dataLen];
        byte[] k = {};

        for (int i = 0; i < dataLen; i++) {
            int x = (buf[i] & 0xFF);
            x ^= (i * 13) & 0xFF;
            x ^= (k[(i * 7 + 3) & 0xF] & 0xFF);
            x -= (k[i & 0xF] & 0xFF);
            plaintext[i] = (byte) (x & 0xFF);
        }

        // Last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            // 16-bit base-31 hash. For example, decoded bytes [1,2] give 0*31+1=1, then 1*31+2=33,
            // so the trailing bytes must be 0x00,0x21.
            checksum = (checksum * 31 + (plaintext[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((buf[dataLen] & 0xFF) << 8) | (buf[dataLen + 1] & 0xFF);

        // A mismatched checksum or a failed UTF-8 decode yields an empty string instead of an
        // exception.
        if (checksum != expected) return "";

        try {
            return new String(plaintext, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        String packed = packedConstants;
        // Four chars per int; trailing chars beyond a multiple of four are ignored.
        int count = (packed.length() / 0x04);
        constants = new int[count];

        for (int j = 0x00; j < count; j++) {
            // Chars are combined most significant first. For example, chars 0,0,1,2 give (1<<8)|2
            // = 258.
            constants[j] =
                    (packed.charAt(j * 0x04) << 24) |
                            (packed.charAt(j * 0x04 + 0x01) << 16) |
                            (packed.charAt(j * 0x04 + 0x02) << 8) |
                            (packed.charAt(j * 0x04 + 0x03));
        }
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        // packedConstants must be set here before initConstants reads it.
        packedConstants = decodeString(
                new byte[]{});
    }

    @Override
    public final void update() {
        // Without a head the effect has nothing to anchor to and hands itself to upTrigger
        // instead.
        if (head == null) {
            upTrigger.addElement(this);
            return;
        }

        try {
            // The rebuild runs once every constants[0] animation ticks, not every frame.
            if (MainCanvas.animTick % constants[0] == constants[3]) {

                // Resetting every marker to the unpicked value lets layout's random pick choose
                // among all targets again.
                head.flags = (byte) constants[8];
                head.power = (short) constants[8];
                for (int i = constants[1]; i < points.size(); i++) {
                    Point p1;
                    (p1 = (Point) points.elementAt(i)).power = (short) constants[8];
                    p1.flags = (byte) constants[8];
                }

                // currentTimeMillis()/10 counts hundredths of a second, so the head advances to
                // the next target at most once every 300 ms. It needs more than constants[3]
                // targets left.
                if (this.closed && this.doubled && points.size() > constants[3] &&
                        System.currentTimeMillis() / 0x0A - lastUpdateTime > 0x1E) {
                    lastUpdateTime = System.currentTimeMillis() / 0x0A;
                    head = (Point) points.elementAt(constants[1]);
                    points.removeElementAt(constants[1]);
                }

                layout(points, head, closed);
                // Once frameCount passes the limit, the effect leaves idleTrigger and restores the
                // starting budget.
                if (frameCount > constants[14]) {
                    budget = constants[5];
                    idleTrigger.removeElement(this);
                }

                frameCount += constants[3];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // The order matters: initConstants parses the string that initStrings sets.
        initStrings();
        initConstants();
    }
}
