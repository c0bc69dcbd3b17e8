package game;

/**
 * What the trade bot ({@link ArmyDispatcher}) does with one unit: the label players order it by,
 * the price it sells it at, the price it buys it at, the stock it keeps and the stock it buys up to.
 * {@link RecordRegistry} keeps one per unit and prints it as the label, then each price pair (gold
 * and units, joined by a separator); {@link #create} reads one from a spec in that order, followed by
 * the two stock limits.
 */
public final class OfferRecord
{
    public Unit2 unit;
    /** Name players order the unit by. */
    public String label;
    /** Selling: {@link #total} gold for every {@link #active} units; not sold while active is 0 or less. */
    public int total;
    public int active;
    /** Buying: {@link #major} gold for every {@link #minor} units; not bought while minor is 0 or less. */
    public int major;
    public int minor;
    /** Units the bot keeps: it sells only what it holds above this. */
    public int cooldownEnd;
    /** Units the bot holds at most: it buys only up to this. */
    public int maxStock;
    private static String pairSeparator;
    private static int opaqueFlag;
    
    static {
        initTextLiterals();
    }
    
    // Decodes an encoded string literal; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(final byte[] data) {
        if (OfferRecord.opaqueFlag != OfferRecord.opaqueFlag) {
            final int n = OfferRecord.opaqueFlag;
        }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initTextLiterals() {
        if (OfferRecord.opaqueFlag != OfferRecord.opaqueFlag) {
            final int n = OfferRecord.opaqueFlag;
        }
        OfferRecord.pairSeparator = decodeString(new byte[0]);
    }
    
    /**
     * Reads a record for a unit from its spec: label, selling pair, buying pair, units kept, units
     * held at most, split by spaces; each pair is split by the separator of the table. Null when the
     * spec does not parse.
     */
    public static OfferRecord create(final Unit2 unit, final String spec) {
        try {
            final String[] parts = Config.splitString(spec.trim(), " ");
            final OfferRecord record = new OfferRecord();
            record.unit = unit;
            record.label = parts[0];
            int cut = parts[1].indexOf(OfferRecord.pairSeparator);
            record.total = Integer.parseInt(parts[1].substring(0, cut));
            record.active = Integer.parseInt(parts[1].substring(cut + OfferRecord.pairSeparator.length()));
            cut = parts[2].indexOf(OfferRecord.pairSeparator);
            record.major = Integer.parseInt(parts[2].substring(0, cut));
            record.minor = Integer.parseInt(parts[2].substring(cut + OfferRecord.pairSeparator.length()));
            record.cooldownEnd = Integer.parseInt(parts[3]);
            record.maxStock = Integer.parseInt(parts[4]);
            return record;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /** Whether the bot sells the unit: players order it by {@link #label}. */
    public boolean hasLabel() {
        return this.active > 0;
    }
    
    /** Whether the bot buys the unit. */
    public boolean isActive() {
        return this.minor > 0;
    }
    
    /** Units the bot can sell: what its bag holds above {@link #cooldownEnd}. */
    public int available() {
        return Actor.countItems(this.unit.id) - this.cooldownEnd;
    }
    
    /** Units on sale as the lists show them: {@link #available()}, none when it is below zero. */
    public int totalValue() {
        final int count = this.available();
        return count > 0 ? count : 0;
    }
    
    /** Units the bot still buys: up to {@link #maxStock}, none when it holds that many. */
    public int altValue() {
        final int count = this.maxStock - Actor.countItems(this.unit.id);
        return count > 0 ? count : 0;
    }
}
