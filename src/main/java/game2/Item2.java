/*
 * Models a game item whose kind comes from a UnitDef template and whose effects are a SyncVector
 * of Marker objects. When the class loads, it decodes two checksummed strings and unpacks one of
 * them into an int table. The methods read that table for state codes, category codes, marker type
 * ids and multipliers. Predicates test state or template.category against sets of those codes, and
 * effect queries scan the marker list. withDepth builds a rescaled copy through copy, and two
 * formatters render timestamp as a date or as a coarse age.
 */
package game2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Item2 {
    static {
        initStrings();
        initConstants();
    }
    /**
     * Decoded text from which initConstants builds the constant table.
     */
    private static String encodedConstants;
    private static String zoneId;
    private static int guard;
    /**
     * Filled once at class load, with length equal to the decoded text's length divided by four;
     * every index used by the methods must be below that length.
     */
    private static int[] constants;

    // Decodes an encoded string; returns "" when the trailing checksum does not match
    private static String decodeString(byte[] key) {
        if (guard != guard) guard = guard;
        // The last two bytes of key are a big-endian checksum, so key must hold at least two
        // bytes; everything before them is payload.
        int len = key.length - 2;
        byte[] out = new byte[len];
        byte[] masterKey = new byte[] { };

        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the key byte at (i*7+3) mod 16 and with i*13 mod 256, then
            // has the key byte at i mod 16 subtracted modulo 256; the key indexes only ever reach
            // its first 16 entries.
            int k1 = masterKey[(i * 7 + 3) & 0xF] & 0xFF;
            int k3 = (i * 13) & 0xFF;
            int b = (key[i] & 0xFF) ^ k3 ^ k1;
            out[i] = (byte)((b - (masterKey[i & 0xF] & 0xFF)) & 0xFF);
        }

        int hash = 0;
        // Rolling hash h*31+b kept to 16 bits: decoded bytes 1 and 2 give 1 and then 33, so the
        // stored check bytes would have to be 0x00 and 0x21.
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }

        int check = ((key[len] & 0xFF) << 8) | (key[len+1] & 0xFF);
        if (hash != check) return "";

        // Bytes that pass the checksum are read as UTF-8; an encoding failure also yields the
        // empty string.
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public Image icon;
    public UnitDef template;
    public int slot;
    public int state;
    public int weight;
    public int level;
    public int depth;
    public long timestamp;
    public int grade;
    public int quality;
    public int power;
    public int count;
    public MarkerType markerType;
    public int rank;
    public int hits;
    public int sortKey;
    private int stack;
    public boolean ready;
    public boolean active;
    /**
     * Instance initializers like this one run after the static block, so the constant table is
     * already filled when it is read.
     */
    public boolean visible = constants[0] != 0;
    public boolean fresh;
    public boolean locked;
    private int flags;
    public int rating;
    public SyncVector effects;
    public long timer;

    public long lastTick;
    public long cost;

    /**
     * Only lastTick, cost, timer, ready, active and hits are set here; visible is set by its own
     * initializer, and every other field keeps the Java default.
     */
    public Item2() {
        super();
        this.lastTick = 0L;
        this.cost = 0L;
        this.ready = constants[0] != 0;
        this.active = constants[0] != 0;
        this.hits = constants[0];
        this.timer = 0L;
    }

    /**
     * Returns the index of the first non-null marker whose type id equals constants[39], or
     * constants[40] when there is no effect list or no matching marker.
     */
    public final int getEffectValue() {
        if (guard != guard) guard = guard;
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Marker marker;
                if ((marker = (Marker)this.effects.elementAt(i)) != null && marker.type
                        .id == constants[39])
                    return marker.index;
            }
        }
        return constants[40];
    }
    public final boolean isBusy() {
        if (guard != guard) guard = guard;
        // Like the other predicates here, returns the flag built from constants[1] on a match and
        // the flag built from constants[0] otherwise.
        return this.state == constants[28] ? constants[1] != 0 : constants[0] != 0;
    }
    public final boolean isIdle() {
        if (guard != guard) guard = guard;
        return this.state == constants[11] ? constants[1] != 0 : constants[0] != 0;
    }
    public final boolean isWaiting() {
        if (guard != guard) guard = guard;
        return this.state == constants[12] ? constants[1] != 0 : constants[0] != 0;
    }
    // Returns a copy moved to the given depth, with effect values scaled by the depth change
    public final Item2 withDepth(int i) {
        if (guard != guard) guard = guard;
        // copy builds new Marker objects, so the index changes below never touch this item's
        // markers.
        Item2 item = this.copy();
        item.fresh = constants[1] != 0;
        // j is the signed depth change: going from depth 2 to 5 gives j = 3, and going back gives
        // -3, which lowers the indexes.
        int j = i - item.depth;
        // When the depth is unchanged, the copy is returned with fresh set but with its depth and
        // markers as they were.
        if (j == 0) return item;
        item.depth = i;
        if (item.effects != null) {
            // Each marker id is tested against five groups in turn, and continue makes the first
            // match win, so an id listed in two groups gets only the first group's multiplier; ids
            // in no group keep their index. For j = 3, a marker in the first group gains 3 *
            // constants[12].
            for (int k = constants[0]; k < item.effects.size(); k++) {
                Marker marker;
                if ((marker = (Marker)item.effects.elementAt(k)).type.id == constants[2] || marker.type.id == constants[3]) {
                    marker.index += j * constants[12];
                    continue;
                }
                if (marker.type.id == constants[4] || marker.type.id == constants[5] || marker.type.id == constants[6]) {
                    marker.index += j * constants[7];
                    continue;
                }
                if (marker.type.id == constants[7] || marker.type.id == constants[8] || marker.type.id == constants[9]
                        || marker.type.id == constants[10] || marker.type.id == constants[11] || marker.type.id == constants[12] || marker.type.id == constants[13]
                        || marker.type.id == constants[14] || marker.type.id == constants[15]) {
                    marker.index += j * constants[25];
                    continue;
                }
                if (marker.type.id == constants[16] || marker.type.id == constants[17] || marker.type.id == constants[18]
                        || marker.type.id == constants[19] || marker.type.id == constants[20] || marker.type.id == constants[21]) {
                    marker.index += j * constants[24];
                    continue;
                }
                if (marker.type.id == constants[22])
                    marker.index += j * constants[23];
            }
        }
        return item;
    }
    public final boolean canUse() {
        if (guard != guard) guard = guard;
        // Returns the constants[1] flag when category is 0 or one of constants[29], [30], [2] or
        // [4], and the constants[0] flag for any other category.
        return ((this.template.category != 0) && (this.template.category != constants[29])
                && (this.template.category != constants[30]) && (this.template.category != constants[2]) && (this.template.category != constants[4]))
                ? constants[0] != 0
                        : constants[1] != 0;
    }
    public final boolean isMarked() {
        if (guard != guard) guard = guard;
        return this.template.category == constants[1] ? constants[1] != 0 : constants[0] != 0;
    }
    public final boolean isHeld() {
        if (guard != guard) guard = guard;
        return this.state == constants[34] ? constants[1] != 0 : constants[0] != 0;
    }
    public final boolean isPassive() {
        if (guard != guard) guard = guard;
        // The constants[1] flag comes back only when category equals one of constants[23], [25],
        // [3] or [5].
        return ((this.template.category != constants[23]) && (this.template.category != constants[25])
                && (this.template.category != constants[3]) && (this.template.category != constants[5]))
                ? constants[0] != 0 : constants[1] != 0;
    }
    public final boolean isTimed() {
        if (guard != guard) guard = guard;
        // The range check includes both ends, constants[26] and constants[27].
        return (constants[26] <= this.template.category) && (this.template.category <= constants[27])
                ? constants[1] != 0 : constants[0] != 0;
    }
    public final int getTier() {
        if (guard != guard) guard = guard;
        // Buckets template.tier into half-open ranges: a tier above 0 and below constants[15] maps
        // to constants[30], one below constants[35] maps to constants[4], one below constants[36]
        // maps to constants[9], and one below constants[37] maps to constants[11]; a tier at or
        // past constants[37], or of 0 or below, falls through to 20.
        return (this.template.tier > 0) && (this.template.tier < constants[15]) ? constants[30]
                : (this.template.tier >= constants[15]) && (this.template.tier < constants[35])
                        ? constants[4]
                        : (this.template.tier >= constants[35]) && (this.template.tier < constants[36])
                                ? constants[9]
                                : (this.template.tier >= constants[36]) && (this.template.tier < constants[37])
                                        ? constants[11]
                                        : 20;
    }
    public final boolean hasEffect(int i) {
        if (guard != guard) guard = guard;
        if (this.effects != null) {
            for (int j = constants[0]; j < this.effects.size(); j++) {
                Marker marker;
                // Null markers are skipped, and the first marker with type id i ends the scan.
                if ((marker = (Marker)this.effects.elementAt(j)) != null && marker.type.id == i)
                    return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }
    public final boolean isInactive() {
        if (guard != guard) guard = guard;
        // isFinal is checked first; failing that, any of the four single-state predicates makes
        // the item inactive.
        return isFinal() ? constants[1] != 0
                : isIdle() || isWaiting() || isHeld() || isBusy() ? constants[1]
                        != 0
                        : constants[0] != 0;
    }
    public final boolean isAtDepth() {
        if (guard != guard) guard = guard;
        // Compares the bucket returned by getTier, not template.tier itself, with depth.
        return getTier() == this.depth ? constants[1] != 0 : constants[0] != 0;
    }
    public final boolean isSpecial() {
        if (guard != guard) guard = guard;
        return this.template.category == constants[28] ? constants[1] != 0 : constants[0] != 0;
    }
    public final Item2 copy() {
        if (guard != guard) guard = guard;
        Item2 item;
        (item = new Item2()).template = this.template;
        if (this.effects != null) {
            item.effects = new SyncVector();
            // Each marker is rebuilt with the same type reference and index, so later index edits
            // on the copy leave the source list alone; a null list stays null.
            for (int i = constants[0]; i < this.effects.size(); i++) {
                Marker marker;
                (marker = new Marker()).type = ((Marker)this.effects.elementAt(i)).type;
                marker.index = ((Marker)this.effects.elementAt(i)).index;
                item.effects.addElement(marker);
            }
        }
        // Fields not copied here, such as icon, hits, ready, active, visible, timer, lastTick,
        // cost, rating, sortKey and markerType, take the constructor's values rather than this
        // item's.
        item.count = this.count;
        item.flags = this.flags;
        item.weight = this.weight;
        item.quality = this.quality;
        item.timestamp = this.timestamp;
        item.fresh = this.fresh;
        item.rank = this.rank;
        item.depth = this.depth;
        item.power = this.power;
        item.slot = this.slot;
        item.level = this.level;
        item.stack = this.stack;
        item.grade = this.grade;
        item.state = this.state;
        item.locked = this.locked;
        return item;
    }
    public final String formatDate() {
        if (guard != guard) guard = guard;
        // A timestamp of zero or less returns the placeholder text instead of a date.
        if (this.timestamp <= 0L) return StringTable.noTime;
        Calendar calendar = Calendar.getInstance();
        // The timestamp is read as epoch milliseconds in the zone named by zoneId.
        calendar.setTimeZone(TimeZone.getTimeZone(zoneId));
        calendar.setTime(new Date(this.timestamp));
        // The Calendar field numbers come from the constant table, and l is offset by constants[1]
        // after it is read. The result joins k, l and i1 with slashes, adds a space, then i and j
        // with no separator between them, and ends with an apostrophe.
        int i = calendar.get(constants[8]);
        int j = calendar.get(constants[9]);
        int k = calendar.get(constants[25]);
        int l = calendar.get(constants[29]) + constants[1];
        int i1 = calendar.get(constants[1]);
        return k + "/" + l + "/" + i1 + " " + i + "" + j + "'";
    }
    // Unpacks the constant table: four chars per int
    private static void initConstants() {
        if (guard != guard) guard = guard;
        int i = 0;
        String constantsData = encodedConstants;
        // Integer division drops any trailing one to three chars that do not fill a group of four.
        int count = constantsData.length() / 4;
        constants = new int[count];
        for (i = 0; i < count; i++) {
            // The chars are shifted by 24, 16, 8 and 0 bits and ORed together, so the chars 0, 0,
            // 1, 2 give 258; a char of 256 or more spills into the next slot's bits, because Java
            // chars are 16 bits wide.
            constants[i] = (constantsData.charAt(i * 4) << 24)
                         | (constantsData.charAt(i * 4 + 1) << 16)
                         | (constantsData.charAt(i * 4 + 2) << 8)
                         | (constantsData.charAt(i * 4 + 3));
        }
    }
    public final int countEffects(int i) {
        if (guard != guard) guard = guard;
        // Counts the non-null markers whose type group equals i, starting from constants[0]; with
        // no effect list, that starting value is returned.
        int j = constants[0];
        if (this.effects != null) {
            for (int k = constants[0]; k < this.effects.size(); k++) {
                Marker marker;
                if ((marker = (Marker)this.effects.elementAt(k)) != null && marker.type.group == i)
                    j++;
            }
        }
        return j;
    }
    public final void clearTimestamp() {
        if (guard != guard) guard = guard;
        // Only items that isTimed rejects have their timestamp cleared; timed items keep theirs.
        if (!this.isTimed()) this.timestamp = 0L;
    }
    public final boolean isRetired() {
        if (guard != guard) guard = guard;
        return ((this.state != constants[25]) && (this.state != constants[23])
                && (this.state != constants[30]) && (this.state != constants[31]))
                ? constants[0] != 0 : constants[1] != 0;
    }
    public final boolean isFinal() {
        if (guard != guard) guard = guard;
        // Returns the constants[1] flag when state equals any of the eighteen listed codes.
        return ((this.state != constants[15]) && (this.state != constants[16])
                && (this.state != constants[17]) && (this.state != constants[18])
                && (this.state != constants[19]) && (this.state != constants[20])
                && (this.state != constants[21]) && (this.state != constants[32])
                && (this.state != constants[33]) && (this.state != constants[26])
                && (this.state != constants[22]) && (this.state != constants[13])
                && (this.state != constants[14]) && (this.state != constants[6]) && (this.state != constants[29])
                && (this.state != constants[2]) && (this.state != constants[4])
                && (this.state != constants[28])) ? constants[0] != 0 : constants[1]
                        != 0;
    }
    public final boolean isDone() {
        if (guard != guard) guard = guard;
        return ((this.state != constants[3]) && (this.state != constants[5]))
                ? constants[0] != 0 : constants[1] != 0;
    }
    private static void initStrings() {
        if (guard != guard) guard = guard;
        // Both strings are decoded before initConstants reads encodedConstants; a checksum failure
        // leaves either one empty.
        zoneId = decodeString(new byte[] { });
        encodedConstants = decodeString(new byte[] { });
    }
    public final boolean isBasic() {
        if (guard != guard) guard = guard;
        // The range runs inclusively from 0 to constants[12], so negative categories fail.
        return (this.template.category >= 0) && (this.template.category <= constants[12]) ? constants[1] != 0
                : constants[0] != 0;
    }
    public final String formatAge() {
        if (guard != guard) guard = guard;
        if (this.timestamp <= 0L) return StringTable.noTime;
        // Treats timestamp as a span in milliseconds and picks the largest unit it reaches (30-day
        // months, 7-day weeks, days, hours, then minutes), dividing with truncation. For example,
        // 90,000,000 ms is 90,000 s, which is under a week but at least a day, so the result is "1
        // " plus the days label. Anything under 60 seconds gives an empty string.
        return this.timestamp / 1000 >= (long)(30 * 24 * 3600) ? this.timestamp / 1000 / (30 * 24 * 3600) + " "
                + StringTable.months
                : this.timestamp / 1000 >= (long)(7 * 24 * 3600) ? this.timestamp / 1000 / (7 * 24 * 3600) + " "
                        + StringTable.weeks
                        : this.timestamp / 1000 >= (long)(24 * 3600) ? this.timestamp / 1000 / (24 * 3600) + " "
                                + StringTable.days
                                : this.timestamp / 1000 >= (long)3600 ? this.timestamp / 1000 / 3600 + " "
                                        + StringTable.hours
                                        : this.timestamp / 1000 >= 60 ? this.timestamp / 1000 / 60 + " "
                                                + StringTable.minutes
                                                : "";
    }

    public final boolean hasShield() {
        if (guard != guard) guard = guard;
        if (this.effects != null) {
            for (int i = constants[0]; i < this.effects.size(); i++) {
                // Returns the constants[1] flag as soon as any marker's type id equals
                // constants[38].
                if (((Marker)this.effects.elementAt(i)).type.id == constants[38])
                    return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }
}
