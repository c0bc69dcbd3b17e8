/*
 * Plans and then carries out a move across a graph of map nodes, where each row of adjacency lists
 * the nodes reachable from one node. findPath runs a Dijkstra-style search over the shared
 * visited, distance and previous arrays, with edges gated by the player's combo, flags and world
 * state. It then rebuilds the route as a list of encoded steps and walks it one step at a time
 * through moveEntity, LevelScene.enter or network requests, sleeping between steps. Every numeric
 * value in the class is read from the constants table, so initConstants must fill it before
 * findPath is called.
 */
package game;

import javax.microedition.lcdui.Image;

public final class GameState2 {
    public static String label;
    public static ItemTable listener;
    /**
     * Serves as the current node: findPath starts its search here and checks it after each step to
     * see whether the move landed.
     */
    public static short animPhase;
    /**
     * Holds the walking value while a route is walked, and the walk loop tests it before every
     * step, so clearing it between steps ends the walk at the next check.
     */
    public static boolean isDemo;
    /**
     * adjacency[n] lists the nodes reachable from node n, and the position of a node within that
     * row is the index passed to moveEntity.
     */
    public static short[][] adjacency;
    /**
     * Per-node search state that is reused from call to call and reset at the start of each
     * search; all three arrays are indexed by node number, so they must be at least as long as
     * adjacency.
     */
    private static boolean[] visited;
    private static int[] distance;
    private static short[] previous;
    /**
     * Overwritten with the requested target on every findPath call, even when the search fails.
     */
    public static int maxLevel;
    private static Object lock;
    private static String errorText;
    private static String decodedString4;
    private static String decodedString6;
    private static String decodedString11;
    private static String decodedString15;
    private static String debugLine;
    private static Image cachedImage;
    private static Image tileImage;
    private static Image iconImage;
    private static Image[] images;
    private static int guardValue;
    /**
     * Every number the class compares, indexes or sends is read from here, so the meaning of each
     * index comes only from how the code uses it.
     */
    private static int[] constants;
    private static String constantsData;

    /**
     * Finds the shortest route from the current map node to the given one over the
     * adjacency table, then walks it step by step. Returns whether the target was reached.
     */
    public static boolean findPath(final int uid) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        // The start is captured once because animPhase changes while the route is walked, and the
        // backward reconstruction stops on this saved value.
        final short start = animPhase;
        maxLevel = uid;
        ObjectList array = null;
        Label_0191:
        {
            // Out-of-range ends fall out of the labelled block to the null assignment below, so
            // they end up in the same "no route" logging path as an unreachable target.
            if (start >= 0 && start < adjacency.length && uid >= 0 && uid < adjacency.length) {
                // A start node with no outgoing edges is treated the same as an out-of-range one.
                if (adjacency[start].length > 0) {
                    // Looked up once per search; its maxValue node is an extra edge target from
                    // every settled special-key node.
                    final Level findMarkerById = Player.findMarkerById(constants[2]);
                    // Puts every node back to open, with the constants[132] sentinel as both "no
                    // distance yet" and "no predecessor".
                    for (int i = constants[2]; i < visited.length; ++i) {
                        boolean b;
                        if (constants[5] != 0) {
                            b = true;
                        } else {
                            b = false;
                        }
                        visited[i] = b;
                        distance[i] = constants[132];
                        previous[i] = (short) constants[132];
                    }
                    distance[start] = constants[2];
                    // visited[] marks nodes that are still open; a settled node is cleared
                    while (visited[uid]) {
                        // The scan keeps the open node with the smallest known distance; since
                        // both values start at the sentinel, the first reached open node is taken
                        // and then replaced only by a strictly smaller one, a full linear pass
                        // over all nodes each round.
                        int n = constants[132];
                        int n2 = constants[132];
                        for (int j = constants[2]; j < adjacency.length; ++j) {
                            if (visited[j] && distance[j] != constants[132] && (distance[j] < n || n == constants[132])) {
                                n = distance[j];
                                n2 = (short) j;
                            }
                        }
                        // No open node has a known distance, so the target cannot be reached;
                        // distance[uid] keeps the sentinel, and the code below turns that into a
                        // null route.
                        if (n2 == constants[132]) {
                            break;
                        }
                        boolean b2;
                        if (constants[2] != 0) {
                            b2 = true;
                        } else {
                            b2 = false;
                        }
                        visited[n2] = b2;
                        // The special-key status of the settled node decides two things: whether
                        // hops into other special-key nodes need the combo threshold, and whether
                        // the marker and portal edges further down apply.
                        final boolean portalKey = isSpecialKey(n2);
                        for (final short n3 : adjacency[n2]) {
                            int n4;
                            // Only open neighbours are relaxed, because a settled node's distance
                            // is final.
                            if (visited[n3]) {
                                // While the player is alive, hops into certain destination nodes
                                // are blocked when combo is below a threshold; for example, with
                                // n3 equal to constants[59] and combo below constants[160], n4
                                // becomes constants[2] and the edge is skipped for this whole
                                // search.
                                if (Player.getInstance().alive) {
                                    final int combo = Player.getInstance().combo;
                                    if ((n3 == constants[5] || n3 == constants[133] || n3 == constants[100]) && combo < constants[8]) {
                                        n4 = constants[2];
                                    } else if ((n3 == constants[10] || n3 == constants[43] || n3 == constants[137]) && combo < constants[63]) {
                                        n4 = constants[2];
                                    } else if (n3 == constants[59] && combo < constants[160]) {
                                        n4 = constants[2];
                                    } else if (n3 == constants[15] && combo < constants[69]) {
                                        n4 = constants[2];
                                    } else if (n3 == constants[63] && combo < constants[59]) {
                                        n4 = constants[2];
                                    } else if (n3 == constants[27] && combo < constants[4]) {
                                        n4 = constants[2];
                                    } else {
                                        n4 = constants[5];
                                    }
                                } else {
                                    n4 = constants[5];
                                }
                                // Every edge costs constants[5]. Because the comparison is
                                // strictly greater-than, the first predecessor found is kept when
                                // two routes tie.
                                if (n4 != 0 && (!portalKey || !isSpecialKey(n3) || Player.getInstance().combo >= constants[9]) && (distance[n3] == constants[132] || distance[n3] > distance[n2] + constants[5])) {
                                    final int[] array2 = distance;
                                    array2[n3] = array2[n2] + constants[5];
                                    previous[n3] = (short) n2;
                                }
                            }
                        }
                        // n is reused here to carry the portal flag into the next block. A settled
                        // special-key node gets an extra edge to the marker's node when that node
                        // is still open.
                        if ((n = (portalKey ? 1 : 0)) != 0 && findMarkerById != null && visited[findMarkerById.maxValue] && (distance[findMarkerById.maxValue] == constants[132] || distance[findMarkerById.maxValue] > distance[n2] + constants[5])) {
                            distance[findMarkerById.maxValue] = distance[n2] + constants[5];
                            previous[findMarkerById.maxValue] = (short) n2;
                        }
                        // Special-key nodes also connect to one of two fixed nodes, chosen by
                        // World.deadlinePassed.
                        if (n != 0) {
                            int n5;
                            if (World.deadlinePassed) {
                                n5 = constants[52];
                            } else {
                                n5 = constants[120];
                            }
                            final short n6 = (short) n5;
                            if (distance[n6] == constants[132] || distance[n6] > distance[n2] + constants[5]) {
                                final int[] array3 = distance;
                                array3[n6] = array3[n2] + constants[5];
                                previous[n6] = (short) n2;
                            }
                        }
                        // While flagAlt is set, every settled node gets an edge to node
                        // constants[109], so that node lies one step beyond anything reached; the
                        // flagMark block below does the same for constants[156].
                        if (Player.flagAlt && (distance[constants[109]] == constants[132] || distance[constants[109]] > distance[n2] + constants[5])) {
                            distance[constants[109]] = distance[n2] + constants[5];
                            previous[constants[109]] = (short) n2;
                        }
                        if (Player.flagMark && (distance[constants[156]] == constants[132] || distance[constants[156]] > distance[n2] + constants[5])) {
                            distance[constants[156]] = distance[n2] + constants[5];
                            previous[constants[156]] = (short) n2;
                        }
                    }
                    int index;
                    if (distance[uid] != constants[132]) {
                        final ObjectList list = new ObjectList();
                        // The target goes in unencoded. Each later element is the predecessor of
                        // the node just handled, ORed with flags describing the hop into that
                        // node.
                        list.addElement(uid);
                        int n7 = uid;
                        while (true) {
                            index = n7;
                            if (index == start) {
                                break;
                            }
                            // each step is encoded as the previous node plus transition flags
                            int n8 = previous[index];
                            Label_1811:
                            {
                                // A hop between two nav-key nodes stores a per-destination
                                // sub-index n9, shifted by constants[56] and masked by
                                // constants[163]; a destination not listed keeps the default
                                // constants[5].
                                if (isNavKey(n8)) {
                                    if (isNavKey(index) && index != constants[109] && index != constants[156]) {
                                        int n9 = constants[5];
                                        if (index == constants[10]) {
                                            n9 = constants[5];
                                        } else if (index == constants[63]) {
                                            n9 = constants[1];
                                        } else if (index == constants[44]) {
                                            n9 = constants[6];
                                        } else if (index == constants[43]) {
                                            n9 = constants[3];
                                        } else if (index == constants[59]) {
                                            n9 = constants[7];
                                        } else if (index == constants[15]) {
                                            n9 = constants[8];
                                        } else if (index == constants[137]) {
                                            n9 = constants[27];
                                        }
                                        n8 |= (constants[161] | constants[162] | (n9 << constants[56] & constants[163]));
                                        break Label_1811;
                                    }
                                    // A nav-key source hop into anything other than a nav-key node
                                    // or constants[110] is stored with no flags.
                                    if (index != constants[110]) {
                                        break Label_1811;
                                    }
                                    n8 |= (constants[161] | constants[164] | constants[165]);
                                } else {
                                    if (isSpecialKey(n8)) {
                                        if (isSpecialKey(index)) {
                                            int n10 = constants[2];
                                            if (index == constants[5]) {
                                                n10 = constants[2];
                                            } else if (index == constants[133]) {
                                                n10 = constants[5];
                                            } else if (index == constants[100]) {
                                                n10 = constants[1];
                                            }
                                            n8 |= (constants[161] | constants[166] | (n10 << constants[56] & constants[163]));
                                            break Label_1811;
                                        }
                                        // A hop into the marker node stores World.tileBase in the
                                        // same shifted field that the nav-key case uses for n9.
                                        if (findMarkerById != null && index == findMarkerById.maxValue) {
                                            n8 |= (constants[161] | constants[167] | (World.tileBase << constants[56] & constants[163]) | constants[168]);
                                            break Label_1811;
                                        }
                                        // These destinations are matched by literal node numbers
                                        // rather than by table entries.
                                        switch (index) {
                                            case 80:
                                                n8 |= (constants[161] | constants[169] | constants[125]);
                                            case 91:
                                                n8 |= (constants[161] | constants[165] | constants[125]);
                                            case 94:
                                                n8 |= (constants[161] | constants[165] | constants[129]);
                                            case 98:
                                                n8 |= (constants[161] | constants[167] | (World.tileBase + constants[1] << constants[56] & constants[163]));
                                            case 104:
                                                n8 |= (constants[161] | constants[167] | (World.tileBase + constants[1] << constants[56] & constants[163]) | constants[125]);
                                            case 105:
                                                n8 |= (constants[161] | constants[165] | constants[168]);
                                            case 113:
                                                n8 |= (constants[161] | constants[167] | (World.tileBase + constants[6] << constants[56] & constants[163]));
                                            case 114:
                                                n8 |= (constants[161] | constants[165] | constants[130]);
                                            case 125:
                                                n8 |= (constants[161] | constants[165] | constants[170]);
                                            case 139:
                                                n8 |= (constants[161] | constants[164] | constants[165]);
                                                n8 |= (constants[161] | constants[165] | constants[171]);
                                                break;
                                            case 157:
                                                n8 |= (constants[161] | constants[165] | constants[171]);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            list.addElement(n8);
                            // The walk back follows the raw predecessor, not the flagged value
                            // just stored.
                            n7 = previous[index];
                        }
                        final ObjectList objectList = new ObjectList();
                        // Reversing puts the start's encoded step first and the bare target last,
                        // so element k-1 always describes the hop from element k-1 to element k.
                        for (int k = list.size() - constants[5]; k >= 0; --k) {
                            objectList.addElement(list.elementAt(k));
                        }
                        array = objectList;
                    } else {
                        array = null;
                    }
                    // Both the found and the unreachable outcomes leave the block here, skipping
                    // the null assignment that covers bad input.
                    break Label_0191;
                }
            }
            array = null;
        }
        final ObjectList list2 = array;
        // A null route is logged with errorText and returns the same expression every failure path
        // in this method uses.
        if (list2 == null) {
            Console.log(GameState2.errorText, constants[18], Fonts.fontLabel);
            return constants[2] != 0;
        }
        isDemo = (constants[5] != 0);
        try {
            // Seeded with the current node so the loop condition holds on the first pass.
            int nextNode = GameState2.animPhase;
            int n11 = constants[5];
            // After each step, nextNode is the node the step should reach; if animPhase still
            // differs after the pause below, the condition fails and the walk stops.
            while (n11 < list2.size() && isDemo && nextNode == GameState2.animPhase) {
                // The source element keeps its flags for decoding, while the destination is masked
                // with constants[149] down to a plain node number.
                int intValue = (Integer) list2.elementAt(n11 - constants[5]);
                nextNode = ((Integer) list2.elementAt(n11)).intValue();
                nextNode &= constants[149];
                // An encoded step that is negative is a scene entry; three bit fields are cut out
                // of it with the shifts constants[114], constants[56] and constants[62].
                if (intValue < 0) {
                    LevelScene.enter(intValue >> constants[114] & constants[86], intValue >> constants[56] & constants[4], intValue >> constants[62] & constants[4]);
                } else if ((intValue >= constants[93] && intValue <= constants[109]) || nextNode != constants[109]) {
                    if ((intValue >= constants[156] && intValue <= constants[173]) || nextNode != constants[156]) {
                        // These source nodes move to the first building instead of looking up an
                        // edge; a building whose state equals constants[4] is skipped with no
                        // message and no failure.
                        if (intValue == 0 || intValue == constants[31] || intValue == constants[37]) {
                            final Building2 building2 = (Building2) World.buildings.elementAt(constants[2]);
                            if (building2 != null && building2.state != constants[4]) {
                                Player.setAnchor(building2.posX, building2.posY);
                                Player.getInstance().cache = building2;
                                // Three requests go out in this order, all keyed by the building
                                // type's id.
                                Network.instance().sendStringW(building2.type.id);
                                Network.instance().sendByteStringInts((byte) constants[2], building2.type.id, constants[2], constants[2]);
                                Network.instance().sendStringBytes(building2.type.id, constants[2], constants[132]);
                            }
                        } else {
                            // Finds the destination's position in the source's adjacency row; if
                            // it is not there, the step fails and the walk ends.
                            int n12 = constants[132];
                            for (int i2 = constants[2]; i2 < adjacency[intValue].length; ++i2) {
                                if (adjacency[intValue][i2] == nextNode) {
                                    n12 = i2;
                                    break;
                                }
                            }
                            if (n12 == constants[132]) {
                                Console.log(GameState2.errorText, constants[18], Fonts.fontLabel);
                                return constants[2] != 0;
                            }
                            moveEntity(n12);
                        }
                    } else {
                        // A positive lock on the player blocks this hop before any item or request
                        // is tried.
                        if (Player.getInstance().lock > 0) {
                            Console.log(GameState2.decodedString4, constants[18], Fonts.fontLabel);
                            return constants[2] != 0;
                        }
                        // An owned item of category constants[174] pays for the hop with its
                        // price. Otherwise endlessMode with enough steps sends a request and
                        // syncs, and that branch also returns, so the walk ends there.
                        final Item2 findEntry2 = Player.findEntry2(constants[174]);
                        if (findEntry2 != null && findEntry2.table.category == constants[174]) {
                            System.out.println(GameState2.debugLine);
                            Network.instance().sendByteT(findEntry2.price);
                        } else {
                            if (!(Player.endlessMode && Player.getInstance().stepCount2 >= constants[10])) {
                                Console.log(GameState2.decodedString15, constants[18], Fonts.fontLabel);
                                return constants[2] != 0;
                            }
                            Network.instance().sendByteTripleD(constants[14], constants[28], constants[1]);
                            SyncGate.go();
                            return constants[2] != 0;
                        }
                    }
                } else {
                    // Same gate as the constants[156] branch, but it uses category constants[172],
                    // the extraMode flag and its own messages.
                    if (Player.getInstance().lock > 0) {
                        Console.log(GameState2.decodedString4, constants[18], Fonts.fontLabel);
                        return constants[2] != 0;
                    }
                    final Item2 findEntry3 = Player.findEntry2(constants[172]);
                    if (findEntry3 != null && findEntry3.table.category == constants[172]) {
                        System.out.println(GameState2.decodedString6);
                        Network.instance().sendByteT(findEntry3.price);
                    } else {
                        if (!(Player.extraMode && Player.getInstance().stepCount2 >= constants[10])) {
                            Console.log(GameState2.decodedString11, constants[18], Fonts.fontLabel);
                            return constants[2] != 0;
                        }
                        Network.instance().sendByteTripleD(constants[14], constants[160], constants[1]);
                        SyncGate.go();
                        return constants[2] != 0;
                    }
                }
                // A step that has not yet landed gets pauseLoop and the configured pause before
                // the loop re-checks; a step that landed waits a fixed 100 ms.
                if (GameState2.animPhase != nextNode) {
                    pauseLoop();
                    Thread.sleep(Config.pauseStamp);
                } else {
                    Thread.sleep(100L);
                }
                ++n11;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            return constants[2] != 0;
        }
        isDemo = (constants[2] != 0);
        // Success means only that the player finished on the target; a walk cut short anywhere
        // else reports failure.
        if (GameState2.animPhase == uid) {
            boolean b3;
            if (constants[5] != 0) {
                b3 = true;
            } else {
                b3 = false;
            }
            return b3;
        }
        return constants[2] != 0;
    }

    /** Unpacks the constant table, four chars per int. */
    private static void initConstants() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        String s = constantsData;
        // Trailing characters beyond a multiple of four are ignored.
        int i = s.length() / 4;
        constants = new int[i];
        for (int i1 = 0; i1 < i; i1++) {
            // Each int is built from four chars, first char highest; for example, chars 0, 0, 1, 2
            // give 1 << 8 | 2 = 258.
            constants[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
                    | s.charAt(i1 * 4 + 3);
        }
    }
}
