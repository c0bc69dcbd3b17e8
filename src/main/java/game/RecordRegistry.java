/*
 * Keeps one shared, static list of OfferRecord entries built from Unit2 definitions, with at most
 * one entry per unit id, and finds entries by id or by label. The static block decodes the text
 * pieces first, then builds numberTable from one of them, then creates the list and sets the
 * cursor; every loop below reads numberTable, so that order cannot change. The formatting methods
 * join record fields with the decoded text. They either send lines to a recipient through
 * CommandHandler.sendMessage or return one line that starts with "@" and the actor's label.
 * nextAnnotation walks the list in a ring through the public cursor, so repeated calls move
 * through the entries in turn.
 */
package game;

public final class RecordRegistry
{
    /**
     * Only register adds to this list and only unregister removes from it; every reader casts its
     * elements to OfferRecord.
     */
    private static SynchronizedVector records;
    private static String textLiteral23;
    private static String textLiteral2;
    private static String textLiteral12;
    private static String textLiteral4;
    private static String textLiteral24;
    private static String textLiteral20;
    private static String textLiteral22;
    private static String textLiteral17;
    private static String textLiteral16;
    private static String textLiteral14;
    private static String textLiteral21;
    /**
     * Decoded text whose chars initNumbers packs into numberTable; it has to be assigned before
     * initNumbers runs.
     */
    private static String numberTableSource;
    private static String textLiteral1;
    private static int opaqueFlag;
    private static String textLiteral6;
    private static String textLiteral9;
    private static String textLiteral19;
    private static String textLiteral25;
    private static String textLiteral18;
    /**
     * Index 0 is the start of every scan and the value the cursor resets to, index 1 is the
     * cursor's step and the single-entry count in writeSummary, and index 2 is the cursor's first
     * value.
     */
    private static int[] numberTable;
    private static String textLiteral10;
    private static String textLiteral3;
    /**
     * Public, so outside code can move it; nextAnnotation resets it whenever it falls outside the
     * list.
     */
    public static int cursor;
    private static String textLiteral13;
    private static String textLiteral8;
    private static String textLiteral15;
    private static String textLiteral7;
    private static String textLiteral5;
    private static String textLiteral11;
    
    static {
        // Must come before initNumbers, which reads numberTableSource as set here.
        initTextLiterals();
        initNumbers();
        RecordRegistry.records = new SynchronizedVector();
        // Reads numberTable, so it can only follow initNumbers.
        RecordRegistry.cursor = RecordRegistry.numberTable[2];
    }
    
    // Decodes an encoded string literal; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(final byte[] data) {
        if (RecordRegistry.opaqueFlag != RecordRegistry.opaqueFlag) {
            final int n = RecordRegistry.opaqueFlag;
        }
        // Everything except the last two bytes is payload; a two-byte array gives an empty
        // payload.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each payload byte is XORed with the low byte of i*13 and with the key byte at
            // ((i*7)+3)&0xF, then the key byte at i&0xF is subtracted, wrapping to eight bits; for
            // i = 20, 260 & 0xFF gives 4 and the first key index is 143 & 0xF = 15.
            decoded[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash kept to 16 bits; payload bytes 1 then 2 give 0*31+1 = 1, then 1*31+2 =
            // 33.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // The stored checksum is big-endian: high byte first, so 33 is stored as 0 then 33.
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
    
    /**
     * Sends one line to s for each record whose unit Actor.findInBag finds, with the format chosen
     * by hasLabel and isActive; a record that is neither labelled nor active sends nothing.
     */
    public static void writeEntries(final String s) {
        for (int i = RecordRegistry.numberTable[0]; i < RecordRegistry.records.size(); ++i) {
            final OfferRecord rms;
            if (Actor.findInBag((rms = (OfferRecord)RecordRegistry.records.elementAt(i)).unit.id) != null) {
                final boolean hasLabel = rms.hasLabel();
                final boolean active = rms.isActive();
                if (hasLabel && active) {
                    // Labelled and active: label, name, total with active, major with minor, then
                    // totalValue.
                    CommandHandler.sendMessage(s, new StringBuilder().append(RecordRegistry.textLiteral7).append(rms.label).append(" ").append(rms.unit.name).append(RecordRegistry.textLiteral8).append(rms.total).append("").append(rms.active).append(RecordRegistry.textLiteral9).append(rms.major).append("").append(rms.minor).append(RecordRegistry.textLiteral10).append(rms.totalValue()).append(RecordRegistry.textLiteral11).toString());
                }
                else if (hasLabel) {
                    // Labelled only: the same line without major and minor.
                    CommandHandler.sendMessage(s, new StringBuilder().append(RecordRegistry.textLiteral7).append(rms.label).append(" ").append(rms.unit.name).append(RecordRegistry.textLiteral8).append(rms.total).append("").append(rms.active).append(RecordRegistry.textLiteral12).append(rms.totalValue()).append(RecordRegistry.textLiteral11).toString());
                }
                else if (active) {
                    // Active only: major and minor, ending with altValue rather than totalValue.
                    CommandHandler.sendMessage(s, new StringBuilder().append(RecordRegistry.textLiteral7).append(rms.label).append(" ").append(rms.unit.name).append(RecordRegistry.textLiteral13).append(rms.major).append("").append(rms.minor).append(RecordRegistry.textLiteral14).append(rms.altValue()).toString());
                }
            }
        }
    }
    
    private static void initTextLiterals() {
        if (RecordRegistry.opaqueFlag != RecordRegistry.opaqueFlag) {
            final int n = RecordRegistry.opaqueFlag;
        }
        RecordRegistry.textLiteral1 = decodeString(new byte[0]);
        RecordRegistry.textLiteral2 = decodeString(new byte[0]);
        RecordRegistry.textLiteral3 = decodeString(new byte[0]);
        RecordRegistry.textLiteral4 = decodeString(new byte[] { 56, 43, 87, 17, 85, 3, -29, 3, -85, 107, 20, 100, 50, 79, 0 });
        RecordRegistry.textLiteral5 = decodeString(new byte[0]);
        RecordRegistry.textLiteral6 = decodeString(new byte[0]);
        RecordRegistry.textLiteral7 = decodeString(new byte[0]);
        RecordRegistry.textLiteral8 = decodeString(new byte[0]);
        RecordRegistry.textLiteral9 = decodeString(new byte[0]);
        RecordRegistry.textLiteral10 = decodeString(new byte[0]);
        RecordRegistry.textLiteral11 = decodeString(new byte[0]);
        RecordRegistry.textLiteral12 = decodeString(new byte[0]);
        RecordRegistry.textLiteral13 = decodeString(new byte[0]);
        RecordRegistry.textLiteral14 = decodeString(new byte[0]);
        RecordRegistry.textLiteral15 = decodeString(new byte[0]);
        RecordRegistry.textLiteral16 = decodeString(new byte[0]);
        RecordRegistry.textLiteral17 = decodeString(new byte[0]);
        RecordRegistry.textLiteral18 = decodeString(new byte[0]);
        RecordRegistry.textLiteral19 = decodeString(new byte[0]);
        RecordRegistry.textLiteral20 = decodeString(new byte[] { 15, 104, 84, 98, -35, -112, -128, -80, -93, 127, -41, -76, 47, -88, 49, 77, -95, -72, 7, -102, 109, 11, -77, 126, -5, 67, -60, -67, -37, 11, -47, 90, -104, -101, 91, -90, -77, -66, 67, -89, -6, 30, 100, 58, 71, 56, 0, -17, 1, 10, 42, 52, -6, -19, 19, -104, 17, 123, 14, 111, -76, -67, 118, -90, 59, 40, -89, 3, 104, -124, 50, 112, 103, -88, -126, 36, -74, 77, -84, -116, 92, 39, -106, -126, 37, 91, -99, 48, -4, -42, 26, -74, -30, 38 });
        RecordRegistry.textLiteral21 = decodeString(new byte[0]);
        RecordRegistry.textLiteral22 = decodeString(new byte[0]);
        RecordRegistry.textLiteral23 = decodeString(new byte[0]);
        RecordRegistry.textLiteral24 = decodeString(new byte[0]);
        RecordRegistry.textLiteral25 = decodeString(new byte[0]);
        // Assigned here so that initNumbers, the next step of the static block, can read it.
        RecordRegistry.numberTableSource = decodeString(new byte[0]);
    }
    
    public static OfferRecord findByName(final String s) {
        for (int i = RecordRegistry.numberTable[0]; i < RecordRegistry.records.size(); ++i) {
            final OfferRecord rms;
            // Returns the first match in list order; equals is called on the record's label, so a
            // record with a null label would throw here.
            if ((rms = (OfferRecord)RecordRegistry.records.elementAt(i)).label.equals(s)) {
                return rms;
            }
        }
        return null;
    }
    
    // Packs each group of four chars of the source string into one int.
    private static void initNumbers() {
        if (RecordRegistry.opaqueFlag != RecordRegistry.opaqueFlag) {
            final int n = RecordRegistry.opaqueFlag;
        }
        final String numberTableSource = RecordRegistry.numberTableSource;
        // Chars past the last full group of four are dropped; a 10-char source gives 2 ints.
        final int count = numberTableSource.length() / 4;
        RecordRegistry.numberTable = new int[count];
        for (int i = 0; i < count; ++i) {
            // The first char goes to the top byte; chars 0, 0, 1, 2 give 0x0102 = 258. Nothing
            // masks the chars, so one above 0xFF would spill into the next higher byte.
            RecordRegistry.numberTable[i] = (numberTableSource.charAt(i * 4) << 24 | numberTableSource.charAt(i * 4 + 1) << 16 | numberTableSource.charAt(i * 4 + 2) << 8 | numberTableSource.charAt(i * 4 + 3));
        }
    }
    
    public static void register(final Unit2 unitDef, final String s) {
        final OfferRecord rms;
        // When create returns null, nothing changes and any existing entry for that unit stays.
        if ((rms = OfferRecord.create(unitDef, s)) != null) {
            for (int i = RecordRegistry.numberTable[0]; i < RecordRegistry.records.size(); ++i) {
                // Replacing in place keeps the entry's position in the ring; a unit not yet
                // present is appended at the end.
                if (((OfferRecord)RecordRegistry.records.elementAt(i)).unit.id == unitDef.id) {
                    RecordRegistry.records.setElementAt(rms, i);
                    return;
                }
            }
            RecordRegistry.records.addElement(rms);
        }
    }
    
    public static OfferRecord findById(final short n) {
        for (int i = RecordRegistry.numberTable[0]; i < RecordRegistry.records.size(); ++i) {
            final OfferRecord rms;
            // The short argument widens for the comparison, so ids compare by numeric value.
            if ((rms = (OfferRecord)RecordRegistry.records.elementAt(i)).unit.id == n) {
                return rms;
            }
        }
        return null;
    }
    
    public static void writeSummary(final String s) {
        // Collects the labelled records in list order, so "first" and "second" below follow
        // insertion order.
        final SynchronizedVector labelled = new SynchronizedVector();
        for (int i = RecordRegistry.numberTable[0]; i < RecordRegistry.records.size(); ++i) {
            final OfferRecord rms;
            if ((rms = (OfferRecord)RecordRegistry.records.elementAt(i)).hasLabel()) {
                labelled.addElement(rms);
            }
        }
        if (labelled.size() > 0) {
            // With exactly numberTable[1] labelled entries, only the first is described.
            if (labelled.size() == RecordRegistry.numberTable[1]) {
                final OfferRecord rms = (OfferRecord)labelled.firstElement();
                CommandHandler.sendMessage(s, RecordRegistry.textLiteral15);
                CommandHandler.sendMessage(s, new StringBuilder().append(RecordRegistry.textLiteral16).append(rms.unit.name).toString());
                CommandHandler.sendMessage(s, new StringBuilder().append(RecordRegistry.textLiteral17).append(rms.label).append(RecordRegistry.textLiteral18).append(rms.label).append(RecordRegistry.textLiteral19).toString());
            }
            else {
                // Reads positions numberTable[0] and numberTable[1] of the labelled list, and
                // elementAt throws if either is missing.
                final OfferRecord first = (OfferRecord)labelled.elementAt(RecordRegistry.numberTable[0]);
                final OfferRecord second = (OfferRecord)labelled.elementAt(RecordRegistry.numberTable[1]);
                CommandHandler.sendMessage(s, RecordRegistry.textLiteral20);
                CommandHandler.sendMessage(s, new StringBuilder().append(RecordRegistry.textLiteral21).append(first.unit.name).append(RecordRegistry.textLiteral22).append(second.unit.name).toString());
                CommandHandler.sendMessage(s, new StringBuilder().append(RecordRegistry.textLiteral23).append(first.label).append(RecordRegistry.textLiteral22).append(second.label).append(RecordRegistry.textLiteral18).append(first.label).append(RecordRegistry.textLiteral22).append(second.label).append(" 5").toString());
            }
        }
        // Sends the extra line only when hasSecondaryEntry returns true; the closing line after it
        // is sent every time, even when the list is empty.
        if (hasSecondaryEntry()) {
            CommandHandler.sendMessage(s, RecordRegistry.textLiteral24);
        }
        CommandHandler.sendMessage(s, RecordRegistry.textLiteral25);
    }
    
    public static boolean hasSecondaryEntry() {
        for (int i = RecordRegistry.numberTable[0]; i < RecordRegistry.records.size(); ++i) {
            // Stops at the first active record and returns whether numberTable[1] is nonzero; with
            // no active record, the result depends on numberTable[0] instead.
            if (((OfferRecord)RecordRegistry.records.elementAt(i)).isActive()) {
                return RecordRegistry.numberTable[1] != 0;
            }
        }
        return RecordRegistry.numberTable[0] != 0;
    }
    
    public static void unregister(final Unit2 unitDef) {
        for (int i = RecordRegistry.numberTable[0]; i < RecordRegistry.records.size(); ++i) {
            if (((OfferRecord)RecordRegistry.records.elementAt(i)).unit.id == unitDef.id) {
                // Stops at the first match, since register keeps ids unique. Later entries shift
                // down, which can leave cursor at size; nextAnnotation resets it in that case.
                RecordRegistry.records.removeElementAt(i);
                return;
            }
        }
    }
    
    // Advances the cursor round the list and returns the first entry that yields text.
    public static String nextAnnotation() {
        // This guard also keeps the modulo below from dividing by zero.
        if (RecordRegistry.records.size() == 0) {
            return "";
        }
        if (RecordRegistry.cursor >= RecordRegistry.records.size() || RecordRegistry.cursor < 0) {
            RecordRegistry.cursor = RecordRegistry.numberTable[0];
        }
        // Remembers where the walk began, and the loop ends when the cursor comes back to it. With
        // a step of one and three entries starting at 2, it checks 0, 1, then 2, and returns "" if
        // none has text.
        final int cursor = RecordRegistry.cursor;
        do {
            final OfferRecord rms;
            // The cursor moves before the read, so the starting entry is checked last. The
            // returned entry's index stays in cursor, so the next call begins after it.
            final boolean hasLabel = (rms = (OfferRecord)RecordRegistry.records.elementAt(RecordRegistry.cursor = (RecordRegistry.cursor + RecordRegistry.numberTable[1]) % RecordRegistry.records.size())).hasLabel();
            final boolean active = rms.isActive();
            if (hasLabel && active) {
                // Labelled and active: total with active, then major with minor.
                return new StringBuilder().append("@").append(Actor.getInstance().label).append(RecordRegistry.textLiteral1).append(rms.label).append(" ").append(rms.total).append("").append(rms.active).append(RecordRegistry.textLiteral2).append(rms.major).append("").append(rms.minor).append(RecordRegistry.textLiteral3).toString();
            }
            if (hasLabel) {
                // Labelled only: total with active.
                return new StringBuilder().append("@").append(Actor.getInstance().label).append(RecordRegistry.textLiteral1).append(rms.label).append(" ").append(rms.total).append("").append(rms.active).append(RecordRegistry.textLiteral4).toString();
            }
            if (active) {
                // Active only: a different lead text, then major with minor, and no total.
                return new StringBuilder().append("@").append(Actor.getInstance().label).append(RecordRegistry.textLiteral5).append(rms.label).append(" ").append(rms.major).append("").append(rms.minor).append(RecordRegistry.textLiteral6).toString();
            }
        } while (cursor != RecordRegistry.cursor);
        return "";
    }
}
