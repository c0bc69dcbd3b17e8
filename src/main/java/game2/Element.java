/*
 * Holds one game entry: a shape index taken from a static int table, a label, and either an Actor
 * target tied to a team or size and extra data. The static block fills that table once, before any
 * constructor or static method can use it. The first constructor links the entry to the local
 * Actor singleton or to an Actor found through World. refreshTargets and clearTargetByKind walk
 * World.entries, starting at table entry 7 and casting each item to Element, to rebuild or drop
 * those links by kind.
 */
package game2;

public final class Element {
    private static int opaqueFlag;
    private static String numberText;
    private static int[] numberTable;
    static {
        // initText must run first, because initNumbers reads the numberText it sets.
        initText();
        initNumbers();
    }

    // Each group of four chars in the decoded text packs one int.
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        String encoded = numberText;
        // Integer division drops a trailing partial group, so a 10-char text yields 2 ints and its
        // last 2 chars are ignored.
        numberTable = new int[encoded.length() / 4];
        for (int i = 0; i < numberTable.length; i++) {
            // Each char fills one byte lane, high to low, so the packing assumes every char fits
            // in 8 bits; a larger char would spill into the next lane.
            numberTable[i] = ((int)encoded.charAt(i * 4) << 24) | ((int)encoded.charAt(i * 4 + 1) << 16)
                    | ((int)encoded.charAt(i * 4 + 2) << 8) | (int)encoded.charAt(i * 4 + 3);
        }    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeText(byte[] encrypted) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        final byte[] key = new byte[0];

        int length = encrypted.length - 2;

        byte[] decoded = new byte[length];
        for(int i = 0; i < length; ++i) {
            byte b = encrypted[i];
            // Index i=2 gives XOR with 26, then XOR with key[17 & 15] = key[1], then subtracts
            // key[2]; both key indices wrap at 16.
            b = (byte)(b ^ i * 13);
            b = (byte)(b ^ key[(i * 7 + 3) & 15]);
            b = (byte)(b - key[i & 15]);
            decoded[i] = b;
        }

        int chk = 0;
        for(int i = 0; i < length; ++i) {
            byte b = decoded[i];
            // This is a rolling hash kept to 16 bits: the bytes 1 then 2 give 1, then 1*31 + 2 =
            // 33.
            chk = ((chk * 31) + (b & 255)) & 65535;
        }

        // The stored checksum is read big-endian from the two trailing bytes, and a mismatch
        // yields an empty string.
        if (chk != (((encrypted[length] & 255) << 8) | (encrypted[length + 1] & 255))) {
            return "";
        }

        // A decoding failure also falls back to an empty string, so callers only ever see text or
        // an empty string.
        try { return new String(decoded, 0, length, "UTF-8"); }
        catch(Exception ex) { return ""; }
    }

    private static void initText() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        numberText = decodeText(new byte[0]);
    }

    /**
     * Set by the first constructor, rebuilt by refreshTargets and set to null by
     * clearTargetByKind.
     */
    public Actor target;
    public int dataSize;
    public boolean hidden;
    public short shapeIndex;
    public String label;
    public int extra;
    /**
     * Matched against teamId in both static methods; the second constructor leaves it at 0.
     */
    public int kind;
    /**
     * Shapes 0 to 6 select table entries 0 to 6, and any other shape leaves shapeIndex at 0; the
     * short cast keeps only the low 16 bits.
     */
    public Element(int teamId, byte shape, String label, boolean hidden) {
        this.kind = teamId;
        this.hidden = hidden;
        switch (shape) {
            case 0:
                this.shapeIndex = (short)numberTable[0]; break;
            case 1:
                this.shapeIndex = (short)numberTable[1]; break;
            case 2:
                this.shapeIndex = (short)numberTable[2]; break;
            case 3:
                this.shapeIndex = (short)numberTable[3]; break;
            case 4:
                this.shapeIndex = (short)numberTable[4]; break;
            case 5:
                this.shapeIndex = (short)numberTable[5]; break;
            case 6:
                this.shapeIndex = (short)numberTable[6]; break;
        }
        this.label = label;
        // An entry of the local team points at the Actor singleton, and any other entry is looked
        // up by team through World.
        if (teamId == Actor.getInstance().teamId) {
            this.target = Actor.getInstance();
        }
        else {
            this.target = World.findActor(teamId);
        }
    }

    /**
     * This constructor sets no target and no kind, so hidden stays false and kind stays 0.
     */
    public Element(byte shape, int dataSize, String label, int extra) {
        switch (shape) {
            case 0:
                this.shapeIndex = (short)numberTable[0]; break;
            case 1:
                this.shapeIndex = (short)numberTable[1]; break;
            case 2:
                this.shapeIndex = (short)numberTable[2]; break;
            case 3:
                this.shapeIndex = (short)numberTable[3]; break;
            case 4:
                this.shapeIndex = (short)numberTable[4]; break;
            case 5:
                this.shapeIndex = (short)numberTable[5]; break;
            case 6:
                this.shapeIndex = (short)numberTable[6]; break;
        }
        this.label = label;
        this.dataSize = dataSize;
        this.extra = extra;
    }

    public static void refreshTargets() {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        // Entries of the local team are skipped, so they keep the singleton target set at
        // construction.
        for (int i = numberTable[7]; i < World.entries.size(); i++) {
            Element entry = (Element)World.entries.elementAt(i);
            if (entry.kind != Actor.getInstance().teamId) {
                entry.target = World.findActor(entry.kind);
            }
        }
    }
    public static void clearTargetByKind(int teamId) {
        if (opaqueFlag != opaqueFlag) {
            opaqueFlag = opaqueFlag;
        }
        // The loop returns at the first match, so later entries of the same kind keep their
        // targets.
        for (int i = numberTable[7]; i < World.entries.size(); ++i) {
            Element entry = (Element)World.entries.elementAt(i);
            if (entry.kind == teamId) {
                entry.target = null;
                return;
            }
        }
    }
}
