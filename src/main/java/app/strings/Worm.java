/*
 * Draws branching line figures that grow from a head point towards each point of a path, with
 * short random leaves on the way. launch drops path points too far from the head, builds a Worm,
 * lays it out and adds it to the root layer. layoutSegments fills one point group per path point,
 * and render joins each point to the point of its group whose index it holds in kind. update
 * rebuilds the layout every few frames and, in closed mirrored mode, moves the head along the path
 * until the worm removes itself. All tuning values come from intConstants, which the static block
 * fills before any field initialiser reads it.
 */
package app.strings;

public final class Worm
extends Screen {
    /**
     * One group per path point; the points of each group are linked by their kind index, and group
     * intConstants[1] also starts with the head.
     */
    private SyncVector[] segmentGroups;
    private SyncVector path;
    private GridPoint head;
    /**
     * Time of the last head move, kept in units of 10 ms.
     */
    private long lastTickTime = 0L;
    private static int[] intConstants;
    private static int guard;
    private static String packedConstants;
    private int[] colors = new int[intConstants[0]];
    private boolean closed = intConstants[1] != 0;
    private boolean mirrored = intConstants[3] != 0;
    private int stepCount = intConstants[1];
    private int phase = intConstants[1];
    /**
     * drawCount and limit drive a reveal in closed mirrored mode: render stops once drawCount
     * reaches limit and then raises limit, so each frame draws more lines.
     */
    private int drawCount = intConstants[1];
    private int limit = intConstants[5];

    public Worm() {
        this.colors[intConstants[1]] = intConstants[2];
        this.colors[intConstants[3]] = intConstants[4];
        // An empty path lets update run before any layout, and render returns while segmentGroups
        // is still null.
        this.path = new SyncVector();
    }

    @Override
    public final void render(ScaledGraphics scaledGraphics) {
        if (guard != guard) {
            int n = guard;
        }
        // drawCount restarts every frame, so only the growing limit decides how far the reveal
        // reaches.
        this.drawCount = intConstants[1];
        this.phase += intConstants[3];
        if (this.phase >= intConstants[15]) {
            this.phase = intConstants[1];
        }
        if (this.segmentGroups == null) return;
        for (int i = intConstants[1]; i < this.segmentGroups.length; ++i) {
            for (int j = intConstants[1]; j < this.segmentGroups[i].size(); ++j) {
                GridPoint gridPoint;
                // A point whose kind is negative or past the end of its group has no partner to
                // join, so it draws nothing.
                if (((GridPoint)(gridPoint = (GridPoint)this.segmentGroups[i].elementAt(j))).kind < 0) continue;
                if (gridPoint.kind >= this.segmentGroups[i].size()) continue;
                GridPoint gridPoint2 = (GridPoint)this.segmentGroups[i].elementAt(gridPoint.kind);
                if (GameCanvas2.isTapOnWorld(gridPoint.col, gridPoint.row) && GameCanvas2.isTapOnWorld(gridPoint2.col, gridPoint2.row)) {
                    scaledGraphics.setColor(this.colors[intConstants[1]]);
                    scaledGraphics.drawLine(gridPoint.col, gridPoint.row, gridPoint2.col, gridPoint2.row);
                    // Points whose weight equals intConstants[8] get a second line in the other
                    // colour, shifted intConstants[3] columns left, and also right when closed and
                    // mirrored.
                    if (gridPoint.weight == intConstants[8]) {
                        scaledGraphics.setColor(this.colors[intConstants[3]]);
                        scaledGraphics.drawLine(gridPoint.col - intConstants[3], gridPoint.row, gridPoint2.col - intConstants[3], gridPoint2.row);
                        if (this.closed && this.mirrored) {
                            scaledGraphics.drawLine(gridPoint.col + intConstants[3], gridPoint.row, gridPoint2.col + intConstants[3], gridPoint2.row);
                        }
                    }
                }
                if (!this.closed) continue;
                if (!this.mirrored) continue;
                this.drawCount += intConstants[3];
                if (this.drawCount < this.limit) continue;
                this.limit += intConstants[5];
                return;
            }
            GridPoint gridPoint;
            // Each path point's depth steps once per frame and wraps at intConstants[15], like
            // phase.
            GridPoint gridPoint3 = gridPoint = (GridPoint)this.path.elementAt(i);
            gridPoint3.depth += intConstants[3];
            if (gridPoint.depth < intConstants[15]) continue;
            gridPoint.depth = (byte)intConstants[1];
        }
    }

    private void layoutSegments(SyncVector segmentPath, GridPoint headPoint, boolean isClosed) {
        if (guard != guard) {
            int n = guard;
        }
        if (segmentPath.size() == 0) {
            return;
        }
        this.closed = isClosed;
        // Open paths are sorted by column before layout; closed paths keep their order.
        if (!isClosed) {
            // sort the path points by column
            SyncVector syncVector = segmentPath;
            int n = segmentPath.size();
            for (int i = intConstants[1]; i < n - intConstants[3]; ++i) {
                GridPoint gridPoint2 = (GridPoint)syncVector.elementAt(i);
                for (int j = i + intConstants[3]; j < n; ++j) {
                    GridPoint gridPoint3 = (GridPoint)syncVector.elementAt(j);
                    // Example with columns 5, 3, 4: at i=0, 5 and 3 swap, giving 3, 5, 4, and 3
                    // becomes the value compared next; at i=1, 5 and 4 swap, giving 3, 4, 5.
                    if (gridPoint2.col <= gridPoint3.col) continue;
                    syncVector.setElementAt(gridPoint2, j);
                    syncVector.setElementAt(gridPoint3, i);
                    gridPoint2 = gridPoint3;
                }
            }
        }
        this.path = segmentPath;
        this.head = headPoint;
        this.segmentGroups = new SyncVector[this.path.size()];
        for (int i = intConstants[1]; i < this.segmentGroups.length; ++i) {
            this.segmentGroups[i] = new SyncVector();
        }
        // The head is the first point of group intConstants[1], and its kind is set to
        // intConstants[8].
        headPoint.kind = (byte)intConstants[8];
        this.segmentGroups[intConstants[1]].addElement(headPoint);
        int openPathIndex = intConstants[8];
        int segment = intConstants[1];
        while (segment < segmentPath.size()) {
            int segmentOrigin = headPoint.col;
            int segmentOriginY = headPoint.row;
            // In closed mode each segment starts from the previous path point; the first starts
            // from the head.
            if (isClosed && openPathIndex != intConstants[8]) {
                GridPoint gridPoint = (GridPoint)segmentPath.elementAt(openPathIndex);
                segmentOrigin = gridPoint.col;
                segmentOriginY = gridPoint.row;
            }
            if (isClosed) {
                ++openPathIndex;
            } else {
                // pick one of the not yet visited points at random
                int pickCount = intConstants[1];
                for (int candidate = intConstants[1]; candidate < segmentPath.size(); ++candidate) {
                    // Points whose weight equals intConstants[8] count as not yet visited. update
                    // resets every weight to that value before each layout.
                    if (((GridPoint)segmentPath.elementAt(candidate)).weight == intConstants[8]) {
                        ++pickCount;
                    }
                }
                int picked;
                if (pickCount != 0) {
                    int pick = GameMath.nextRandom(pickCount);
                    int seen = intConstants[1];
                    int candidate = intConstants[1];
                    while (true) {
                        if (candidate >= segmentPath.size()) {
                            picked = intConstants[8];
                            break;
                        }
                        GridPoint gridPoint = (GridPoint)segmentPath.elementAt(candidate);
                        if (gridPoint.weight == intConstants[8]) {
                            // The pick-th unvisited point, counting from zero, is chosen and its
                            // weight is set to intConstants[1] so it drops out of later counts.
                            if (pick == seen) {
                                gridPoint.weight = (short)intConstants[1];
                                picked = candidate;
                                break;
                            }
                            ++seen;
                        }
                        ++candidate;
                    }
                } else {
                    picked = intConstants[8];
                }
                openPathIndex = picked;
            }
            // pointIndex starts one below the group size and rises with each added point, so each
            // new point gets the index of the point added just before it.
            int pointIndex = this.segmentGroups[openPathIndex].size() - intConstants[3];
            GridPoint gridPoint = (GridPoint)segmentPath.elementAt(openPathIndex);
            int angle = GameMath.angle(gridPoint.col - segmentOrigin, -(gridPoint.row - segmentOriginY));
            int stepSize = GameMath.nextRandom(intConstants[9]) + intConstants[10];
            int step = intConstants[1];
            // walk towards the target point with a jittered direction
            while (true) {
                int deviation = intConstants[1];
                // At step 0 both offsets are zero whatever the direction, so the first point of
                // each walk sits on the segment origin.
                if (step != 0) {
                    deviation = angle - intConstants[11] + GameMath.nextRandom(intConstants[10]);
                }
                int direction = GameMath.normalizeAngle(deviation);
                // Step lengths grow with step and scale the trig values, which are then shifted
                // right by intConstants[10].
                int offsetX = stepSize * step * GameMath.cos(direction) >> intConstants[10];
                int offsetY = -(stepSize * step * GameMath.sin(direction)) >> intConstants[10];
                GridPoint gridPoint2 = new GridPoint(segmentOrigin + offsetX, segmentOriginY + offsetY, pointIndex++);
                this.segmentGroups[openPathIndex].addElement(gridPoint2);
                // The walk ends once a point is within intConstants[12] of the target's distance
                // from the origin, and only then does segment advance.
                if (GameMath.distance(segmentOrigin, segmentOriginY, segmentOrigin + offsetX, segmentOriginY + offsetY) >= GameMath.distance(segmentOrigin, segmentOriginY, gridPoint.col, gridPoint.row) - intConstants[12]) {
                    ++segment;
                    break;
                }
                ++step;
            }
        }
        for (int segIndex = intConstants[1]; segIndex < this.segmentGroups.length; ++segIndex) {
            // The size is read before the end point is added, so leaves grow only from walked
            // points and never from the end point or other leaves.
            int pathPoint = this.segmentGroups[segIndex].size();
            GridPoint gridPoint = (GridPoint)segmentPath.elementAt(segIndex);
            // The target takes the index of the last walked point, and the end point copied at its
            // position holds the same link.
            gridPoint.kind = (byte)(this.segmentGroups[segIndex].size() - intConstants[3]);
            gridPoint.weight = (short)intConstants[8];
            GridPoint endPoint = new GridPoint(gridPoint.col, gridPoint.row, gridPoint.kind);
            endPoint.weight = (short)intConstants[8];
            this.segmentGroups[segIndex].addElement(endPoint);
            // attach short random leaves to every inner point
            for (int branch = intConstants[3]; branch < pathPoint; ++branch) {
                GridPoint branchPoint = (GridPoint)this.segmentGroups[segIndex].elementAt(branch);
                int sub = GameMath.nextRandom(intConstants[0]);
                for (int leaf = intConstants[1]; leaf < sub; ++leaf) {
                    int leafAngle = intConstants[13] + GameMath.nextRandom(intConstants[13]);
                    int leafLength = intConstants[11] + GameMath.nextRandom(intConstants[10]);
                    int lx = leafLength * GameMath.cos(GameMath.normalizeAngle(leafAngle)) >> intConstants[10];
                    int ly = -(leafLength * GameMath.sin(GameMath.normalizeAngle(leafAngle))) >> intConstants[10];
                    // Each leaf carries the index of the point it sprouts from, and its weight is
                    // set to intConstants[1] so render gives it no second line.
                    GridPoint leafPoint = new GridPoint(branchPoint.col + lx, branchPoint.row + ly, branch);
                    leafPoint.weight = (short)intConstants[1];
                    this.segmentGroups[segIndex].addElement(leafPoint);
                }
            }
        }
    }

    public static void launch(SyncVector segmentPath, GridPoint headPoint, boolean isClosed, int color) {
        if (guard != guard) {
            int n = guard;
        }
        Worm worm = new Worm();
        // The given colour replaces the default that the constructor set in this slot.
        worm.colors[intConstants[3]] = color;
        int i = intConstants[1];
        while (i < segmentPath.size()) {
            GridPoint gridPoint;
            // Points at least intConstants[6] columns or intConstants[7] rows from the head are
            // dropped; null entries stay.
            if ((gridPoint = (GridPoint)segmentPath.elementAt(i)) != null && (GameMath.abs(gridPoint.col - headPoint.col) >= intConstants[6] || GameMath.abs(gridPoint.row - headPoint.row) >= intConstants[7])) {
                // Removing shifts later points down, so i advances only when nothing was removed.
                segmentPath.removeElementAt(i);
                continue;
            }
            ++i;
        }
        worm.layoutSegments(segmentPath, headPoint, isClosed);
        Screen.rootLayer.addElement(worm);
    }

    static {
        // Strings are set up first because initConstants unpacks packedConstants.
        Worm.initStrings();
        Worm.initConstants();
    }

    private static void initStrings() {
        if (guard != guard) {
            int n = guard;
        }
        packedConstants = Worm.decodeString(new byte[]{});
    }

    @Override
    public final void update() {
        if (guard != guard) {
            int n = guard;
        }
        // With no head there is nothing to lay out, so the worm only adds itself to the top layer.
        if (this.head == null) {
            Screen.topLayer.addElement(this);
            return;
        }
        try {
            // The layout is rebuilt only on frames where the counter's remainder by
            // intConstants[0] equals intConstants[3].
            if (GameCanvas2.frameCounter % intConstants[0] != intConstants[3]) {
                return;
            }
            // Kind and weight are reset on the head and on all path points so that layoutSegments
            // sees every point as unvisited again.
            this.head.kind = (byte)intConstants[8];
            this.head.weight = (short)intConstants[8];
            for (int i = intConstants[1]; i < this.path.size(); ++i) {
                GridPoint gridPoint;
                ((GridPoint)this.path.elementAt(i)).weight = (short)intConstants[8];
                gridPoint = (GridPoint)this.path.elementAt(i);
                gridPoint.kind = (byte)intConstants[8];
            }
            // System.currentTimeMillis() / 10 counts 10 ms units, so a gap over 30 means more than
            // 300 ms. When that gap has passed, the first path point becomes the head and leaves
            // the path.
            if (this.closed && this.mirrored && this.path.size() > intConstants[3] && System.currentTimeMillis() / 10L - this.lastTickTime > 30L) {
                this.lastTickTime = System.currentTimeMillis() / 10L;
                this.head = (GridPoint)this.path.elementAt(intConstants[1]);
                this.path.removeElementAt(intConstants[1]);
            }
            this.layoutSegments(this.path, this.head, this.closed);
            // Once stepCount passes intConstants[14], limit is reset and the worm leaves the root
            // layer.
            if (this.stepCount > intConstants[14]) {
                this.limit = intConstants[5];
                Screen.rootLayer.removeElement(this);
            }
            this.stepCount += intConstants[3];
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    // unpacks four chars of the packed string into each int
    private static void initConstants() {
        if (guard != guard) {
            int n = guard;
        }
        String source = packedConstants;
        int constantCount = source.length() / 4;
        intConstants = new int[constantCount];
        for (int constIdx = 0; constIdx < constantCount; ++constIdx) {
            // Four chars build one int, most significant first. For example, chars 0, 0, 1, 2 give
            // (1 << 8) | 2 = 258.
            Worm.intConstants[constIdx] = source.charAt(constIdx * 4) << 24 | source.charAt(constIdx * 4 + 1) << 16 | source.charAt(constIdx * 4 + 2) << 8 | source.charAt(constIdx * 4 + 3);
        }
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int n = guard;
        }
        // The last two input bytes are not text, so the output is two bytes shorter.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] keyMix = {};
        for (int index = 0; index < length; ++index) {
            // Each byte is mixed with its index times 13 and with two keyMix bytes chosen by index
            // masks of 15.
            decoded[index] = (byte)(((data[index] & 255) ^ (index * 13 & 255) ^ (keyMix[index * 7 + 3 & 15] & 255)) - (keyMix[index & 15] & 255) & 255);
        }
        int hash = 0;
        for (int index = 0; index < length; ++index) {
            // A 16-bit rolling hash: for decoded bytes 1 and 2 it goes 1, then 1 * 31 + 2 = 33.
            hash = hash * 31 + (decoded[index] & 255) & 65535;
        }
        // the last two bytes hold a checksum of the decoded text
        int captured = (data[length] & 255) << 8 | data[length + 1] & 255;
        // If the hash does not match the stored checksum, the result is an empty string rather
        // than an exception.
        if (hash != captured) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception) {
            return "";
        }
    }
}
