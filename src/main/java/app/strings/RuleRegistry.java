/*
 * Keeps a process-wide list of RMS rule entries and turns them into chat messages for a named
 * recipient through GameSession.sendMessage. The static initializer decodes the message fragments
 * first, then unpacks numericTable from one of them, so every method that indexes numericTable
 * depends on that order. putRule and removeRule edit the list, findRule and findRuleById look
 * entries up, writeDetails and writeSummary send per-rule and aggregate reports, and nextRuleLine
 * walks the list round-robin through the shared cursor. Each entry's output form depends on its
 * isTargeted and isFlagged results.
 */
package app.strings;

public final class RuleRegistry {

    /**
     * Shared store of RMS entries; putRule keeps at most one entry per item id, and insertion
     * order is the order every method walks.
     */
    private static SyncVector rules;

    private static String  pairSummaryTail;
    private static String  activeBothSuffix;
    private static String  onlyABSuffix;
    private static String  onlyABCurrentSuffix;
    private static String  flaggedNotice;
    private static String  pairHeader;
    private static String  pairSeparator;
    private static String  singleSummaryLine;
    private static String  singleNameLine;
    private static String  middleAD;
    private static String  pairNameLine;
    private static String  numericSource;
    private static String  currentPrefixAB;
    private static int     opaqueFlag;
    private static String  currentSuffixAC;
    private static String  middleBoth;
    private static String  singleTail;
    private static String  footer;
    private static String  midConnector;
    private static int[]   numericTable;
    private static String  middleBothAC;
    private static String  currentSuffixBoth;
    /**
     * Position where nextRuleLine last stopped; it is public, so outside code may move it, and
     * nextRuleLine pulls it back when it falls outside the list.
     */
    public  static int     cursor;
    private static String  acMiddle;
    private static String  onlyACSuffix;
    private static String  singleHeader;
    private static String  linePrefix;
    private static String  currentPrefixAC;
    private static String  lineEnd;

    static {
        // Strings come first because initNumbers unpacks numericTable from numericSource, which
        // initStrings sets; the cursor assignment then reads numericTable[2], so it must follow
        // both.
        initStrings();
        initNumbers();
        rules = new SyncVector();
        cursor = numericTable[2];
    }

    // ── decodes an encoded string; the last two bytes hold a checksum ─────────
    private static String decodeString(byte[] blob) {
        if (opaqueFlag != opaqueFlag) return "";
        // The final two bytes are a big-endian checksum, so only the first length minus two bytes
        // are payload.
        int len = blob.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            byte b = (byte) (blob[i] & 0xFF);
            b ^= (byte) ((i * 13) & 0xFF);
            b ^= (byte) (key[(i * 7 + 3) & 15] & 0xFF);
            b  = (byte) ((b - (key[i & 15] & 0xFF)) & 0xFF);
            plain[i] = b;
        }
        // Rolling checksum over the payload, kept to 16 bits: for plain bytes 1 then 2 it goes
        // 0*31+1 = 1, then 1*31+2 = 33, so the blob must end with bytes 0 and 33; a mismatch
        // yields an empty string.
        int cks = 0;
        for (int i = 0; i < len; i++) cks = (cks * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        int expected = ((blob[len] & 0xFF) << 8) | (blob[len + 1] & 0xFF);
        if (cks != expected) return "";
        // A decoding exception also collapses to an empty string, so callers never receive null
        // from this method.
        try { return new String(plain, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    public static void writeDetails(String target) {
        if (opaqueFlag != opaqueFlag) return;
        // Sends one line per rule whose item id resolves to an Actor; entries that are neither
        // targeted nor flagged send nothing, and the flagged-only form ends with describeFlag
        // instead of lineEnd.
        for (int i = numericTable[0]; i < rules.size(); i++) {
            RMS d = (RMS) rules.elementAt(i);
            Actor a = Actor.findByType(d.item.id);
            if (a == null) {
                continue;
            }
            boolean at = d.isTargeted();
            boolean af = d.isFlagged();
            if (at && af) {
                GameSession.sendMessage(target, new StringBuilder(linePrefix)
                        .append(d.target).append(" ").append(d.item.name)
                        .append(middleAD).append(d.level).append("")
                        .append(d.flag).append(middleBoth).append(d.base)
                        .append("").append(d.extra).append(middleBothAC)
                        .append(d.computeLevel()).append(lineEnd).toString());
            } else if (at) {
                GameSession.sendMessage(target, new StringBuilder(linePrefix)
                        .append(d.target).append(" ").append(d.item.name)
                        .append(middleAD).append(d.level).append("")
                        .append(d.flag).append(onlyABSuffix)
                        .append(d.computeLevel()).append(lineEnd).toString());
            } else if (af) {
                GameSession.sendMessage(target, new StringBuilder(linePrefix)
                        .append(d.target).append(" ").append(d.item.name)
                        .append(acMiddle).append(d.base).append("")
                        .append(d.extra).append(onlyACSuffix)
                        .append(d.describeFlag()).toString());
            }
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) return;
        // Each field is decoded on its own; one that fails its checksum is left as an empty
        // string, and the message it feeds loses that fragment.
        currentPrefixAB  = decodeString(new byte[] {});
        activeBothSuffix = decodeString(new byte[] {});
        currentSuffixBoth = decodeString(new byte[] {});
        onlyABCurrentSuffix = decodeString(new byte[] {
            56, 43, 87, 17, 85, 3, -29, 3, -85, 107, 20, 100, 50, 79, 0
        });
        currentPrefixAC  = decodeString(new byte[] {});
        currentSuffixAC  = decodeString(new byte[] {});
        linePrefix       = decodeString(new byte[] {});
        middleAD         = decodeString(new byte[] {});
        middleBoth       = decodeString(new byte[] {});
        middleBothAC     = decodeString(new byte[] {});
        lineEnd          = decodeString(new byte[] {});
        onlyABSuffix     = decodeString(new byte[] {});
        acMiddle         = decodeString(new byte[] {});
        onlyACSuffix     = decodeString(new byte[] {});
        singleHeader     = decodeString(new byte[] {});
        singleNameLine   = decodeString(new byte[] {});
        singleSummaryLine= decodeString(new byte[] {});
        midConnector     = decodeString(new byte[] {});
        singleTail       = decodeString(new byte[] {});
        pairHeader       = decodeString(new byte[] {
            15, 104, 84, 98, -35, -112, -128, -80, -93, 127, -41, -76, 47, -88, 49, 77,
            -95, -72, 7, -102, 109, 11, -77, 126, -5, 67, -60, -67, -37, 11, -47, 90,
            -104, -101, 91, -90, -77, -66, 67, -89, -6, 30, 100, 58, 71, 56, 0,
            -17, 1, 10, 42, 52, -6, -19, 19, -104, 17, 123, 14, 111, -76, -67,
            118, -90, 59, 40, -89, 3, 104, -124, 50, 112, 103, -88, -126, 36, -74,
            77, -84, -116, 92, 39, -106, -126, 37, 91, -99, 48, -4, -42, 26, -74, -30, 38
        });
        pairNameLine     = decodeString(new byte[] {});
        pairSeparator    = decodeString(new byte[] {});
        pairSummaryTail  = decodeString(new byte[] {});
        flaggedNotice    = decodeString(new byte[] {});
        footer           = decodeString(new byte[] {});
        numericSource    = decodeString(new byte[] {});
    }

    public static RMS findRule(String target) {
        if (opaqueFlag != opaqueFlag) return null;
        // Linear scan returning the first entry whose target matches; targets are not kept unique,
        // so a later entry with the same target is unreachable here, and null means no match.
        for (int i = numericTable[0]; i < rules.size(); i++) {
            RMS d = (RMS) rules.elementAt(i);
            if (d.target.equals(target)) return d;
        }
        return null;
    }

    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) return;
        String ns = numericSource;
        // Four characters form one int, most significant first; characters with codes 0, 0, 1, 2
        // give 256 + 2 = 258, and one to three leftover characters at the end are ignored.
        int n = ns.length() / 4;
        numericTable = new int[n];
        for (int i = 0; i < n; i++) {
            numericTable[i] = (ns.charAt(i * 4) << 24)
                            | (ns.charAt(i * 4 + 1) << 16)
                            | (ns.charAt(i * 4 + 2) << 8)
                            | ns.charAt(i * 4 + 3);
        }
    }

    public static void putRule(ItemDef item, String target) {
        if (opaqueFlag != opaqueFlag) return;
        // A null from RMS.create leaves the list untouched.
        RMS d = RMS.create(item, target);
        if (d == null) {
            return;
        }
        // An entry with the same item id is replaced in place, keeping its position in the
        // rotation; only a new id is appended.
        for (int i = numericTable[0]; i < rules.size(); i++) {
            if (((RMS) rules.elementAt(i)).item.id == item.id) {
                rules.setElementAt(d, i);
                return;
            }
        }
        rules.addElement(d);
    }

    public static RMS findRuleById(short itemId) {
        if (opaqueFlag != opaqueFlag) return null;
        // Item ids are unique when entries arrive through putRule, so the first hit is the only
        // one.
        for (int i = numericTable[0]; i < rules.size(); i++) {
            RMS d = (RMS) rules.elementAt(i);
            if (d.item.id == itemId) return d;
        }
        return null;
    }

    public static void writeSummary(String target) {
        if (opaqueFlag != opaqueFlag) return;
        SyncVector matched = new SyncVector();
        // Only targeted entries are gathered; flagged-only entries are reported solely through the
        // flagged notice below.
        for (int i = numericTable[0]; i < rules.size(); i++) {
            RMS d = (RMS) rules.elementAt(i);
            if (d.isTargeted()) matched.addElement(d);
        }
        if (matched.size() > 0) {
            // A match count equal to numericTable[1] picks the single form; any other nonzero
            // count uses the matches at indexes numericTable[0] and numericTable[1], and further
            // matches are not mentioned.
            if (matched.size() == numericTable[1]) {
                RMS d = (RMS) matched.firstElement();
                GameSession.sendMessage(target, singleHeader);
                GameSession.sendMessage(target, new StringBuilder(singleNameLine).append(d.item.name).toString());
                GameSession.sendMessage(target, new StringBuilder(singleSummaryLine)
                        .append(d.target).append(midConnector)
                        .append(d.target).append(singleTail).toString());
            } else {
                RMS a = (RMS) matched.elementAt(numericTable[0]);
                RMS b = (RMS) matched.elementAt(numericTable[1]);
                GameSession.sendMessage(target, pairHeader);
                GameSession.sendMessage(target, new StringBuilder(pairNameLine)
                        .append(a.item.name).append(pairSeparator).append(b.item.name).toString());
                GameSession.sendMessage(target, new StringBuilder(pairSummaryTail)
                        .append(a.target).append(pairSeparator).append(b.target)
                        .append(midConnector)
                        .append(a.target).append(pairSeparator).append(b.target).append(" 5").toString());
            }
        }
        // The flagged notice and the footer are sent whether or not any rule matched, so the
        // recipient always gets at least the footer.
        if (hasFlaggedRule()) {
            GameSession.sendMessage(target, flaggedNotice);
        }
        GameSession.sendMessage(target, footer);
    }

    public static boolean hasFlaggedRule() {
        if (opaqueFlag != opaqueFlag) return false;
        for (int i = numericTable[0]; i < rules.size(); i++) {
            // The result comes from the table rather than a literal: numericTable[1] is tested
            // against zero when a flagged entry exists, numericTable[0] otherwise.
            if (((RMS) rules.elementAt(i)).isFlagged()) return numericTable[1] != 0;
        }
        return numericTable[0] != 0;
    }

    public static void removeRule(ItemDef item) {
        if (opaqueFlag != opaqueFlag) return;
        // Removes only the first entry with the item id and stops; cursor is not adjusted here,
        // which nextRuleLine handles on its next call.
        for (int i = numericTable[0]; i < rules.size(); i++) {
            if (((RMS) rules.elementAt(i)).item.id == item.id) {
                rules.removeElementAt(i);
                return;
            }
        }
    }

    public static String nextRuleLine() {
        if (opaqueFlag != opaqueFlag) return "";
        // An empty list returns early, which also keeps the modulo below from dividing by zero.
        if (rules.size() == 0) return "";
        // Removals can leave cursor past the end, so it is reset to the start index before use.
        if (cursor >= rules.size() || cursor < 0) {
            cursor = numericTable[0];
        }
        int start = cursor;
        do {
            // The cursor advances before reading, so the entry after the previous stop is tried
            // first; with three rules, cursor 2 and a step of 1, (2 + 1) % 3 reads index 0.
            cursor = (cursor + numericTable[1]) % rules.size();
            RMS d = (RMS) rules.elementAt(cursor);
            boolean at = d.isTargeted();
            boolean af = d.isFlagged();
            if (at && af) {
                // Each returned line begins with '@' and the current Actor's label, and the three
                // forms mirror the cases in writeDetails.
                return new StringBuilder("@")
                        .append(Actor.getInstance().label)
                        .append(currentPrefixAB)
                        .append(d.target).append(" ")
                        .append(d.level).append("")
                        .append(d.flag).append(activeBothSuffix)
                        .append(d.base).append("")
                        .append(d.extra)
                        .append(currentSuffixBoth).toString();
            }
            if (at) {
                return new StringBuilder("@")
                        .append(Actor.getInstance().label)
                        .append(currentPrefixAB)
                        .append(d.target).append(" ")
                        .append(d.level).append("")
                        .append(d.flag).append(onlyABCurrentSuffix).toString();
            }
            if (af) {
                return new StringBuilder("@")
                        .append(Actor.getInstance().label)
                        .append(currentPrefixAC)
                        .append(d.target).append(" ")
                        .append(d.base).append("")
                        .append(d.extra).append(currentSuffixAC).toString();
            }
        } while (start != cursor);
        // Reached after a full lap finds no targeted or flagged entry; cursor is back at its
        // starting value.
        return "";
    }
}
