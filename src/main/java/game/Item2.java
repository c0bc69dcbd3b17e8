/*
 * Models an item record whose behaviour depends on a status code, a category's tier and subtype,
 * and a list of Level stats. Most methods are predicates that compare status or tier against
 * constTable entries, returning constTable[1] != 0 on a match and constTable[0] != 0 otherwise;
 * isBusy combines several of them. copy builds a new record with its own Level objects, and
 * shiftTime changes such a copy so the receiver is left as it was. formatDate and formatRemaining
 * render expiryTime using Strings texts and a time zone id decoded at class load.
 */
package game;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Item2 {
    private static int opFlag;
    private static String encodedTable;
    private static String timeZoneId;
    /**
     * Decoded constants shared by all instances; the same entries act as status codes, tiers, stat
     * kinds, calendar field indexes and multipliers in different methods.
     */
    private static int[] constTable;
    private int owner;
    private int sortKey;
    public int cost;
    public Image icon;
    public int quantity;
    public Template type;
    /**
     * List of Level entries; lookups compare each entry's template.kind, except countKind, which
     * compares template.group.
     */
    public SynchronizedVector stats;
    public Unit2 category;
    /**
     * Status code tested by isLocked, isReserved, isActive, isExpired, isSpecial, isFinal and
     * isHidden.
     */
    public int status;
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public long createdTime;
    public long lastUpdate;
    /**
     * Milliseconds; formatDate reads it as a moment in time and formatRemaining as a length of
     * time, and a value of zero or less makes both return Strings.none.
     */
    public long expiryTime;
    public int slot;
    /**
     * Written by shiftTime and compared with getSizeClass by isAtSlot.
     */
    public int pending;
    public int price;
    public int count;
    public long startTime;
    public int rankIndex;
    public boolean previewed;
    public int total;
    public int tier;
    public int stage;
    public int progress;
    public boolean visible;
    public int level;

    static {
        // Strings are decoded before the table is unpacked from encodedTable; the constructor
        // reads constTable, so this block must complete before any instance exists.
        initStrings();
        initConstTable();
    }

    /**
     * The booleans and level start from table entry 0, and the three time fields start at zero.
     */
    public Item2() {
        this.createdTime = 0L;
        this.startTime = 0L;
        this.visible = (0 != constTable[0]);
        this.flagA = (0 != constTable[0]);
        this.flagB = (0 != constTable[0]);
        this.level = constTable[0];
        this.lastUpdate = 0L;
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] encoded) {
        if (opFlag != opFlag) {
            int i = opFlag;
        }
        // The final two bytes hold the 16-bit checksum that is compared after decoding.
        int outLen = encoded.length - 2;
        byte[] buf = new byte[outLen];
        byte[] x = new byte[]{};

        // Uses the same per-position XOR-then-subtract steps as Building.decodeText.
        for (int i = 0; i < outLen; i++) {
            int b0 = encoded[i] & 0xFF;
            int a = (i * 0xD) & 0xFF;
            int idx1 = (i * 7 + 3) & 0x0F;
            int b = x[idx1] & 0xFF;
            int stage1 = b0 ^ a ^ b;
            int idx2 = i & 0x0F;
            int c = x[idx2] & 0xFF;
            int stage2 = (stage1 - c) & 0xFF;
            buf[i] = (byte) stage2;
        }

        // The hash is masked to 16 bits after each step; a single byte 0x7A gives 122, so the
        // trailer must be 0x00 0x7A.
        int hash = 0;
        for (int i = 0; i < outLen; i++) {
            int v = buf[i] & 0xFF;
            v = (hash * 31) + v;
            hash = v & 0xFFFF;
        }

        int t = encoded[outLen] & 0xFF;
        int expHi = t;
        int expLo = encoded[outLen + 1] & 0xFF;
        int expected = (expHi << 8) | expLo;
        if (hash != expected) {
            return "";
        }

        try {
            return new String(buf, 0, outLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the number of the first non-null stat whose kind equals constTable[39], or
     * constTable[40] when there is no match or stats is null.
     */
    public final int getStatValue() {
        if (this.stats != null) {
            for (int i = constTable[0]; i < this.stats.size(); i++) {
                Level stat;
                if ((stat = (Level) this.stats.elementAt(i)) != null && stat.template.kind == constTable[39]) {
                    return stat.number;
                }
            }
        }
        return constTable[40];
    }

    /**
     * Matches status entry 28, which isFinal also counts as final.
     */
    public final boolean isLocked() {
        if (this.status == constTable[28]) {
            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    public final boolean isReserved() {
        if (this.status == constTable[11]) {
            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    public final boolean isActive() {
        if (this.status == constTable[12]) {
            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    /**
     * Works on a copy so the receiver and its Level objects stay untouched; the copy is marked
     * from entry 1 even when v equals pending, in which case nothing else changes.
     */
    public final Item2 shiftTime(int v) {
        Item2 copy = this.copy();
        copy.previewed = constTable[1] != 0;
        // diff may be negative, which lowers every affected stat.
        int diff = v - copy.pending;

        if (diff == 0) {
            return copy;
        }

        copy.pending = v;
        if (copy.stats != null) {
            for (int i = constTable[0]; i < copy.stats.size(); i++) {
                Level mod = (Level) copy.stats.elementAt(i);
                // The nested tests sort each stat kind into five groups, each with its own
                // multiplier: kinds equal to entries 2 or 3 use entry 12, entries 4 to 6 use entry
                // 7, entries 7 to 15 use entry 25, entries 16 to 21 use entry 24, and entry 22
                // alone uses entry 23; other kinds are left as they are. With diff 3, a stat whose
                // kind equals entry 9 gains 3 * constTable[25].
                if (mod.template.kind != constTable[2] &&
                        mod.template.kind != constTable[3]) {

                    if (mod.template.kind != constTable[4] &&
                            mod.template.kind != constTable[5] &&
                            mod.template.kind != constTable[6]) {

                        if (mod.template.kind != constTable[7] &&
                                mod.template.kind != constTable[8] &&
                                mod.template.kind != constTable[9] &&
                                mod.template.kind != constTable[10] &&
                                mod.template.kind != constTable[11] &&
                                mod.template.kind != constTable[12] &&
                                mod.template.kind != constTable[13] &&
                                mod.template.kind != constTable[14] &&
                                mod.template.kind != constTable[15]) {

                            if (mod.template.kind != constTable[16] &&
                                    mod.template.kind != constTable[17] &&
                                    mod.template.kind != constTable[18] &&
                                    mod.template.kind != constTable[19] &&
                                    mod.template.kind != constTable[20] &&
                                    mod.template.kind != constTable[21]) {

                                if (mod.template.kind == constTable[22]) {
                                    mod.number += diff * constTable[23];
                                }
                            } else {
                                mod.number += diff * constTable[24];
                            }
                        } else {
                            mod.number += diff * constTable[25];
                        }
                    } else {
                        mod.number += diff * constTable[7];
                    }
                } else {
                    mod.number += diff * constTable[12];
                }
            }
        }

        return copy;
    }

    public final boolean isCheap() {
        // Tier 0 is the one literal value here; the other accepted tiers come from entries 29, 30,
        // 2 and 4.
        if (this.category.tier == 0 ||
                this.category.tier == constTable[29] ||
                this.category.tier == constTable[30] ||
                this.category.tier == constTable[2] ||
                this.category.tier == constTable[4]) {

            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    public final boolean isTypeOne() {
        if (this.category.tier == constTable[1]) {
            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    public final boolean isExpired() {
        if (this.status == constTable[34]) {
            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    public final boolean isRare() {
        if (this.category.tier != constTable[23] &&
                this.category.tier != constTable[25] &&
                this.category.tier != constTable[3] &&
                this.category.tier != constTable[5]) {
            return constTable[0] != 0;
        }
        return constTable[1] != 0;
    }

    public final boolean isTimed() {
        // Inclusive tier range from entry 26 to entry 27; clearExpiry keeps expiryTime only for
        // tiers inside it.
        if (constTable[26] <= this.category.tier && this.category.tier <= constTable[27]) {
            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    public final int getSizeClass() {
        // Maps subtype into half-open bands split at entries 15, 35, 36 and 37, so a subtype equal
        // to entry 15 lands in the second band and returns entry 4; a subtype of zero or below, or
        // at or past entry 37, falls through to 20.
        if (this.category.subtype > 0 && this.category.subtype < constTable[15]) {
            return constTable[30];
        } else if (this.category.subtype >= constTable[15] && this.category.subtype < constTable[35]) {
            return constTable[4];
        } else if (this.category.subtype >= constTable[35] && this.category.subtype < constTable[36]) {
            return constTable[9];
        } else if (this.category.subtype >= constTable[36] && this.category.subtype < constTable[37]) {
            return constTable[11];
        } else {
            return (20);
        }
    }

    /**
     * Same scan as getStatValue but for any given kind, reporting only whether a match exists.
     */
    public final boolean hasStat(int kind) {
        if (this.stats != null) {
            for (int i = constTable[0]; i < this.stats.size(); i++) {
                Level stat;
                if ((stat = (Level) this.stats.elementAt(i)) != null && stat.template.kind == kind) {
                    return constTable[1] != 0;
                }
            }
        }
        return constTable[0] != 0;
    }

    public final boolean isBusy() {
        // isFinal already covers the status that isLocked tests (entry 28), so the second branch
        // adds the reserved, active and expired codes.
        if (this.isFinal()) {
            return constTable[1] != 0;
        } else if (this.isReserved() ||
                this.isActive() ||
                this.isExpired() ||
                this.isLocked()) {

            return constTable[1] != 0;
        } else {
            return constTable[0] != 0;
        }
    }

    /**
     * True when pending equals the size class; shiftTime(getSizeClass()) returns a copy for which
     * this holds.
     */
    public final boolean isAtSlot() {
        if (this.getSizeClass() == this.pending) {
            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    public final boolean isTypeTwo() {
        if (this.category.tier == constTable[28]) {
            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    /**
     * Stats are copied as new Level objects that share each template, so changing a copy's numbers
     * leaves this item alone; category is shared. icon, type, cost, slot, level, flagA, flagB,
     * visible and the created, start and update times are not copied and keep the constructor's
     * values.
     */
    public final Item2 copy() {
        Item2 item;
        (item = new Item2()).category = this.category;
        if (this.stats != null) {
            item.stats = new SynchronizedVector();
            for (int i = constTable[0]; i < this.stats.size(); i++) {
                Level mod;
                (mod = new Level()).template = ((Level) this.stats.elementAt(i)).template;
                mod.number = ((Level) this.stats.elementAt(i)).number;
                item.stats.addElement(mod);
            }
        }
        item.quantity = this.quantity;
        item.owner = this.owner;
        item.price = this.price;
        item.count = this.count;
        item.expiryTime = this.expiryTime;
        item.previewed = this.previewed;
        item.rankIndex = this.rankIndex;
        item.pending = this.pending;
        item.tier = this.tier;
        item.stage = this.stage;
        item.progress = this.progress;
        item.sortKey = this.sortKey;
        item.total = this.total;
        item.status = this.status;
        item.flagC = this.flagC;
        return item;
    }

    /**
     * Reads calendar fields whose indexes come from the table, in the decoded time zone; entry 1
     * serves both as the year field index and as the amount added to the month.
     */
    public final String formatDate() {
        if (this.expiryTime <= 0L) {
            return (Strings.none);
        }
        Calendar cal;
        (cal = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(timeZoneId));
        cal.setTime(new Date(this.expiryTime));
        int hour = cal.get(constTable[8]);
        int minute = cal.get(constTable[9]);
        int day = cal.get(constTable[25]);
        int month = cal.get(constTable[29]) + constTable[1];
        int year = cal.get(constTable[1]);
        // Hour and minute are joined with no separator, so hour 9 and minute 5 print as 95'.
        return day + "/" + month + "/" + year + " " + hour + "" + minute + "'";
    }

    // Unpacks four chars of the decoded table into each int constant.
    private static void initConstTable() {
        if (opFlag != opFlag) {
            int i = opFlag;
        }
        // Uses the same four-chars-per-int packing as Building, here reading encodedTable.
        String data = encodedTable;
        int len = data.length() / 4;
        constTable = new int[len];
        for (int i = 0; i < len; i++) {
            int b0 = data.charAt(i * 4) << 24;
            int b1 = data.charAt(i * 4 + 1) << 16;
            int b2 = data.charAt(i * 4 + 2) << 8;
            int b3 = data.charAt(i * 4 + 3);
            constTable[i] = b0 | b1 | b2 | b3;
        }
    }

    /**
     * Counts by template.group rather than kind; null entries are skipped, and the count starts
     * from entry 0, which is also the result when stats is null.
     */
    public final int countKind(int kind) {
        int total = constTable[0];
        if (this.stats != null) {
            for (int i = constTable[0]; i < this.stats.size(); i++) {
                Level stat;
                if ((stat = (Level) this.stats.elementAt(i)) != null && stat.template.group == kind) {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * Only items whose tier lies in the isTimed range keep their expiry.
     */
    public final void clearExpiry() {
        if (!this.isTimed()) {
            this.expiryTime = 0L;
        }
    }

    public final boolean isSpecial() {
        if (this.status == constTable[25] ||
                this.status == constTable[23] ||
                this.status == constTable[30] ||
                this.status == constTable[31]) {

            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    public final boolean isFinal() {
        // Eighteen status codes count as final; isBusy checks this before the other status
        // predicates.
        if (this.status == constTable[15] ||
                this.status == constTable[16] ||
                this.status == constTable[17] ||
                this.status == constTable[18] ||
                this.status == constTable[19] ||
                this.status == constTable[20] ||
                this.status == constTable[21] ||
                this.status == constTable[32] ||
                this.status == constTable[33] ||
                this.status == constTable[26] ||
                this.status == constTable[22] ||
                this.status == constTable[13] ||
                this.status == constTable[14] ||
                this.status == constTable[6] ||
                this.status == constTable[29] ||
                this.status == constTable[2] ||
                this.status == constTable[4] ||
                this.status == constTable[28]) {

            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    public final boolean isHidden() {
        if (this.status == constTable[3] || this.status == constTable[5]) {
            return constTable[1] != 0;
        }
        return constTable[0] != 0;
    }

    private static void initStrings() {
        if (opFlag != opFlag) {
            int i = opFlag;
        }
        // Sets the time zone id used by formatDate and the text that initConstTable unpacks; both
        // must be set before that call.
        timeZoneId = decodeText(new byte[]{});
        encodedTable = decodeText(new byte[]{});
    }

    public final boolean isLowRange() {
        // Inclusive tier range from 0 to entry 12.
        if (this.category.tier >= 0 && this.category.tier <= constTable[12]) {
            return constTable[1] != 0;
        } else {
            return constTable[0] != 0;
        }
    }

    /**
     * Picks the largest unit that fits at least once, treating a month as 30 days (2592000 s) and
     * truncating: 90,000,000 ms is 90,000 s, which is one day, so it prints 1 and Strings.days.
     * Under a minute it returns an empty string, not Strings.none.
     */
    public final String formatRemaining() {
        if (this.expiryTime <= 0L) {
            return (Strings.none);
        } else if (this.expiryTime / 1000L >= 2592000L) {
            return (this.expiryTime / 1000L / 2592000L) + " " + (Strings.months);
        } else if (this.expiryTime / 1000L >= 604800L) {
            return (this.expiryTime / 1000L / 604800L) + " " + (Strings.weeks);
        } else if (this.expiryTime / 1000L >= 86400L) {
            return (this.expiryTime / 1000L / 86400L) + " " + (Strings.days);
        } else if (this.expiryTime / 1000L >= 3600L) {
            return (this.expiryTime / 1000L / 3600L) + " " + (Strings.hours);
        } else if (this.expiryTime / 1000L >= 60L) {
            return (this.expiryTime / 1000L / 60L) + " " + (Strings.minutes);
        } else {
            return "";
        }
    }

    /**
     * Returns true at the first stat whose template kind equals entry 38.
     */
    public final boolean hasBonus() {
        if (this.stats != null) {
            for (int i = constTable[0]; i < this.stats.size(); i++) {
                if (((Level) this.stats.elementAt(i)).template.kind == constTable[38]) {
                    return constTable[1] != 0;
                }
            }
        }
        return constTable[0] != 0;
    }
}
