/*
 * Holds one creature's stats, timestamps, stage and a vector of effect entries, and derives status
 * answers by comparing its state, its definition's tier or rarity, or effect type ids against
 * entries of a static int table. The static initializer builds that table: initStrings sets the
 * text fields through decodeText, then initIntTable packs constantTable into ints. That order
 * matters because every constructor and field initializer reads constants. copy and evolveTo
 * return new instances with fresh effect entries, and evolveTo then shifts each entry's pageNumber
 * by the stage difference times a per-type factor. The time methods format birthTime either as a
 * coarse duration or as a calendar date.
 */
package app.strings;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Pet {
    public int weight;
    public ItemDef definition;
    private int mass;
    public SyncVector effects;
    public boolean dirty;
    public int stage;
    public int skill;
    public int state;
    public Image icon;
    public int sleepiness;
    private int tiredness;
    public int fitness;
    public long startTime;
    public int cleanliness;
    public int coins;
    public int health;
    public int hunger;
    public int affection;
    public long lastFedTime;
    public int growth;
    public boolean isNew;
    public int happiness;
    public long birthTime;
    private static int unusedFlag;
    public EntryList species;
    public boolean sick;
    public boolean hungry;
    /**
     * The initial value is read from the table, which the static initializer has already filled
     * before any instance is created.
     */
    public boolean awake = constants[0] != 0;
    public long lastUpdate;
    private static int[] constants;
    private static String constantTable;
    private static String timeZoneId;
    static {initStrings();initIntTable();}

    /**
     * Timestamps start at zero, and sick, hungry and coins take their values from constants[0], so
     * every new pet starts from the same table-defined baseline.
     */
    public Pet() {
        startTime = 0L;
        lastFedTime = 0L;
        sick = constants[0] != 0;
        hungry = constants[0] != 0;
        coins = constants[0];
        lastUpdate = 0L;
    }

    // Decodes an encoded string whose last two bytes hold a checksum of the result.
    private static String decodeText(byte[] data) {
        int _unused = unusedFlag;
        // The final two bytes are not part of the payload; they are read further down as the
        // expected checksum.
        int length = data.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = "".getBytes();

        for (int i = 0; i < length; i++) {
            // Each output byte XORs the input byte with (i*13)&0xFF and with the key byte at
            // (i*7+3) mod 16, then subtracts the key byte at i mod 16, wrapping to 0..255; for i =
            // 1 that means key[10] for the XOR and key[1] for the subtraction.
            int offset = key[(i * 7 + 3) & 0xF] & 0xFF;
            int index = i & 0xF;
            buffer[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ offset) - (key[index] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Sixteen-bit polynomial hash over the decoded bytes: multiply by 31, add the byte,
            // mask; bytes 1 then 2 give 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian, high byte first.
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        // A mismatch yields an empty string rather than an exception, so callers receive "" for
        // input that fails the check.
        if (checksum != expected) return "";

        try {
            // A failure to build the UTF-8 string is also reported as "".
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the table into one int.
    private static void initIntTable() {
        int _unused = unusedFlag;
        String input = constantTable;
        // Integer division ignores any one to three trailing characters.
        int len = input.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            // Each char fills one byte lane of the int and is ORed in without masking, so each
            // char is expected to fit in eight bits; chars 0, 0, 1, 2 give 0x0102, that is 258.
            constants[i] = (input.charAt(i * 4) << 24)
                | (input.charAt(i * 4 + 1) << 16)
                | (input.charAt(i * 4 + 2) << 8)
                | (input.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        int _unused = unusedFlag;
        timeZoneId = decodeText("".getBytes());
        // This must be set before initIntTable runs, because initIntTable reads constantTable.
        constantTable = decodeText("".getBytes());
    }

    /**
     * Shares the definition reference but builds new Waypoint entries, so evolveTo can change
     * pageNumber without affecting this pet's effects. Fields that are not assigned here, such as
     * coins, health, hunger, icon, species, startTime, lastFedTime and lastUpdate, keep the values
     * the constructor gives them.
     */
    public final Pet copy() {
        if (unusedFlag!=unusedFlag)return null;

        Pet copy;
        (copy = new Pet()).definition = this.definition;

        if (this.effects != null) {
            copy.effects = new SyncVector();

            int i = constants[0];
            while (i < this.effects.size()) {
                Waypoint original, copied;
                (copied = new Waypoint()).type = (original = (Waypoint)this.effects.elementAt(i)).type;
                copied.pageNumber = original.pageNumber;
                copy.effects.addElement(copied);
                i++;
            }
        }

        copy.weight = this.weight;
        copy.mass = this.mass;
        copy.fitness = this.fitness;
        copy.sleepiness = this.sleepiness;
        copy.birthTime = this.birthTime;
        copy.dirty = this.dirty;
        copy.happiness = this.happiness;
        copy.stage = this.stage;
        copy.affection = this.affection;
        copy.growth = this.growth;
        copy.skill = this.skill;
        copy.tiredness = this.tiredness;
        copy.cleanliness = this.cleanliness;
        copy.state = this.state;
        copy.isNew = this.isNew;
        return copy;
    }

    /**
     * Maps definition.rarity to a value through half-open ranges bounded by constants[15], [35],
     * [36] and [37], checked in that order. A rarity that matches none of the ranges gets 20.
     * isAtStage compares this result with stage.
     */
    public final int getSpeed() {
        if (unusedFlag!=unusedFlag)return 0;

        if (this.definition.rarity > 0 &&
        		this.definition.rarity < constants[15]) {
        	
            return constants[30];
        } else if (this.definition.rarity >= constants[15] &&
        		this.definition.rarity < constants[35]) {
            return constants[4];
        } else if (this.definition.rarity >= constants[35] &&
        		this.definition.rarity < constants[36]) {
            return constants[9];
        } else if (this.definition.rarity >= constants[36] &&
        		this.definition.rarity < constants[37]) {
            return constants[11];
        } else {
            return 20;
        }
    }

    /**
     * Matches when tier lies in the inclusive range constants[26]..constants[27]; clearTimestamp
     * leaves birthTime alone in that case.
     */
    public final boolean isTransforming() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (constants[26] <= this.definition.tier &&
        		this.definition.tier <= constants[27]) {
        	
            return constants[1] != 0;
        } else {
        	
            return constants[0] != 0;
        }
    }

    public final boolean isDamaged() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.definition.tier == constants[23] ||
            this.definition.tier == constants[25] ||
            this.definition.tier == constants[3] ||
            this.definition.tier == constants[5]) {
        	
            return constants[1] != 0;
        } else {
        	
            return constants[0] != 0;
        }
    }

    /**
     * The state is compared against eighteen table entries, including constants[28], which
     * isSleeping also checks. isIll counts any match as ill.
     */
    public final boolean isIdle() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.state == constants[15] || this.state == constants[16] ||
        		this.state == constants[17] || this.state == constants[18] ||
        		this.state == constants[19] || this.state == constants[20] ||
        		this.state == constants[21] || this.state == constants[32] ||
        		this.state == constants[33] || this.state == constants[26] ||
        		this.state == constants[22] || this.state == constants[13] ||
        		this.state == constants[14] || this.state == constants[6] ||
        		this.state == constants[29] || this.state == constants[2] ||
        		this.state == constants[4] || this.state == constants[28]) {
        	
            return constants[1] != 0;
        } else {
        	
            return constants[0] != 0;
        }
    }

    public final boolean isWorking() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.state == constants[34]) {
        	
            return constants[1] != 0;
        } else {
        	
            return constants[0] != 0;
        }
    }

    public final boolean isBusy() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.state == constants[25] 
        		|| this.state == constants[23] ||
                this.state == constants[30] || 
                this.state == constants[31]) {
        	
            return constants[1] != 0;
        } else {
        	
            return constants[0] != 0;
        }
    }

    public final boolean isResting() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.state == constants[3] || this.state == constants[5]) {
        	
            return constants[1] != 0;
        } else {
        	
            return constants[0] != 0;
        }
    }

    // Returns a copy at the given stage, with effect values scaled by the stage difference.
    public final Pet evolveTo(int newStage) {
        if (unusedFlag!=unusedFlag)return null;

        Pet evolved;
        (evolved = this.copy()).dirty = constants[1] != 0;
        int delta;
        // A zero difference returns the copy without touching its effects.
        if ((delta = newStage - evolved.stage) == 0) {
            return evolved;
        } else {
            // Moving to a lower stage makes delta negative, so the adjustments below subtract
            // instead of add.
            evolved.stage = newStage;
            if (evolved.effects != null) {
                int i = constants[0];

                while(true) {
                    Waypoint effect;
                    // The loop ends only through this return, after every entry has been
                    // processed.
                    if (i >= evolved.effects.size()) {
                        return evolved;
                    }

                    // The effect id picks the factor, and the first matching group wins: ids
                    // constants[2]/[3] use constants[12]; [4]-[6] use [7]; [7]-[15] use [25];
                    // [16]-[21] use [24]; [22] uses [23]; any other id is left as it is. For
                    // example, evolving from stage 1 to 3 gives delta 2, so an id equal to
                    // constants[4] gains 2*constants[7].
                    if ((effect = (Waypoint)evolved.effects.elementAt(i)).type.id != constants[2] &&
                    		effect.type.id != constants[3]) {
                    	
                        if (effect.type.id != constants[4] && 
                        		effect.type.id != constants[5] && 
                        		effect.type.id != constants[6]) {
                        	
                            if (effect.type.id != constants[7] && 
                            		effect.type.id != constants[8] && 
                            		effect.type.id != constants[9] && 
                            		effect.type.id != constants[10] && 
                            		effect.type.id != constants[11] && 
                            		effect.type.id != constants[12] && 
                            		effect.type.id != constants[13] && 
                            		effect.type.id != constants[14] && 
                            		effect.type.id != constants[15]) {
                            	
                                if (effect.type.id != constants[16] && 
                                		effect.type.id != constants[17] && 
                                		effect.type.id != constants[18] && 
                                		effect.type.id != constants[19] && 
                                		effect.type.id != constants[20] && 
                                		effect.type.id != constants[21]) {
                                	
                                    if (effect.type.id == constants[22]) {
                                        effect.pageNumber += delta * constants[23];
                                    }
                                } else {
                                    effect.pageNumber += delta * constants[24];
                                }
                            } else {
                                effect.pageNumber += delta * constants[25];
                            }
                        } else {
                            effect.pageNumber += delta * constants[7];
                        }
                    } else {
                        effect.pageNumber += delta * constants[12];
                    }

                    ++i;
                }
            } else {
                return evolved;
            }
        }
    }

    /**
     * Returns the pageNumber of the first non-null effect whose type id equals constants[39]. If
     * effects is null or holds no such entry, it returns constants[40].
     */
    public final int getLevel() {
        if (unusedFlag!=unusedFlag)return 0;

        if (this.effects != null) {
        	
            int i = constants[0];
            while (i < this.effects.size()) {
            	
                Waypoint elem;
                if ((elem = (Waypoint)this.effects.elementAt(i)) 
                		!= null && 
                		elem.type.id == constants[39]) {
                    return elem.pageNumber;
                }
                ++i;
            }
        }

        return constants[40];
    }

    /**
     * Linear scan that skips null entries and stops at the first id match, returning constants[1]
     * != 0; without a match it returns constants[0] != 0.
     */
    public final boolean hasEffect(int effectId) {
        if (unusedFlag!=unusedFlag)return false;
    	
        Waypoint effect;
        if (this.effects != null) {
        	
            int i = constants[0];
            while (i < this.effects.size()) {
            	
                if ((effect = (Waypoint)this.effects.elementAt(i)) != null && 
                		effect.type.id == effectId) {
                    return constants[1] != 0;
                }
                ++i;
            }
        }

        return constants[0] != 0;
    }

    /**
     * Returns constants[1] != 0 when isIdle matches or any of isEating, isPlaying, isWorking or
     * isSleeping does; it returns constants[0] != 0 only when none of them match.
     */
    public final boolean isIll() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.isIdle()) {
            return constants[1] != 0;
        } else if (!this.isEating() && !this.isPlaying() && 
        		!this.isWorking() && !this.isSleeping()) {
        	
            return constants[0] != 0;
        } else {
            return constants[1] != 0;
        }
    }

    /**
     * Matches a tier of literal 0 or one of the four table entries constants[29], [30], [2] and
     * [4].
     */
    public final boolean isAlive() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.definition.tier == 0 ||
                this.definition.tier == constants[29] || 
                this.definition.tier == constants[30] ||
                this.definition.tier == constants[2] ||
                this.definition.tier == constants[4]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Inclusive range from 0 up to constants[12].
     */
    public final boolean isYoung() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.definition.tier >= 0 &&
                this.definition.tier <= constants[12]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isSleeping() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.state == constants[28]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isEgg() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.definition.tier == constants[1]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isEating() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.state == constants[11]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isPlaying() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.state == constants[12]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isFrozen() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.definition.tier == constants[28]) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    public final boolean isAtStage() {
        if (unusedFlag!=unusedFlag)return false;
    	
        if (this.getSpeed() == this.stage) {
            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * Any entry whose type id equals constants[38] gives constants[1] != 0. An empty scan or a
     * null vector gives constants[0] != 0.
     */
    public final boolean isDead() {
        if (unusedFlag!=unusedFlag)return false;
    	
        int i;
        if (this.effects != null) {
            i = constants[0];

            while(true) {
                if (i >= this.effects.size()) {
                    return constants[0] != 0;
                }

                if (((Waypoint)this.effects.elementAt(i)).type.id == constants[38]) break;

                ++i;
            }

            return constants[1] != 0;
        } else {
            return constants[0] != 0;
        }
    }

    /**
     * The count starts from constants[0] and adds one for each non-null effect whose type.group
     * equals group.
     */
    public final int countEffects(int group) {
        if (unusedFlag!=unusedFlag)return 0;
    	
        int count = constants[0];
        Waypoint effect;
        if (this.effects != null) {
        	
            int i = constants[0];
            while (i < this.effects.size()) {
                if ((effect = (Waypoint)this.effects.elementAt(i)) 
                		!= null && 
                		effect.type.group == group) {
                    ++count;
                }
                ++i;
            }
        }

        return count;
    }

    /**
     * Here birthTime is treated as a length of time in milliseconds and reported in the largest
     * unit that fits, with the quotient truncated. For example, 90,000,000 ms is 90,000 s, which
     * is at least 86,400, so the result is "1 " followed by daysLabel.
     */
    public final String getElapsedText() {
        if (unusedFlag!=unusedFlag)return null;
    	
        // thresholds in seconds: 30 days, a week, a day, an hour, a minute
        if (this.birthTime <= 0L) {
            return StringTable.noTimeLabel;
        } else if (this.birthTime / 1000L >= 2592000L) {
        	
            return "" + this.birthTime / 1000L / 2592000L + " " + StringTable.monthsLabel;
        } else if (this.birthTime / 1000L >= 604800L) {
        	
            return "" + this.birthTime / 1000L / 604800L + " " + StringTable.weeksLabel;
        } else if (this.birthTime / 1000L >= 86400L) {
        	
            return "" + this.birthTime / 1000L / 86400L + " " + StringTable.daysLabel;
        } else if (this.birthTime / 1000L >= 3600L) {
        	
            return "" + this.birthTime / 1000L / 3600L + " " + StringTable.hoursLabel;
        } else {
            // Below one minute the result is an empty string, unlike the noTimeLabel returned for
            // zero or negative values.
            return this.birthTime / 1000L >= 60L ? 
            		"" + this.birthTime / 1000L / 60L + " " + StringTable.minutesLabel : "";
        }
    }

    /**
     * Here birthTime is read as epoch milliseconds and rendered in the zone named by timeZoneId.
     * The calendar fields are selected by table entries, and the month gets constants[1] added to
     * it.
     */
    public final String getDateText() {
        if (unusedFlag!=unusedFlag)return null;
    	
        if (this.birthTime <= 0L) {
            return StringTable.noTimeLabel;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            calendar.setTime(new Date(this.birthTime));
            int hour = calendar.get(constants[8]);
            int minute = calendar.get(constants[9]);
            int day = calendar.get(constants[25]);
            int month = calendar.get(constants[29]) + constants[1];
            int year = calendar.get(constants[1]);
            // Hour and minute are joined with no separator, so hour 9 and minute 5 appear as "95".
            return day + "/" + month + "/" + year +  " " + hour + "" + minute + "'";
        }
    }

    /**
     * Resets birthTime to zero unless isTransforming matches.
     */
    public final void clearTimestamp() {
        if (unusedFlag!=unusedFlag)return;
    	
        if (!this.isTransforming()) {
            this.birthTime = 0L;
        }
    }

}
