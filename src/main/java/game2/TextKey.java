/*
 * Builds display text by putting a number wherever '#' appears in a Definition's template, and
 * caches the result on the instance. getKey compares definition.kind against pool entries 0 to 2
 * to choose between a float divided by 1000 and the plain integer. The static initializer fills
 * numberPool before any getKey call can run.
 */
package game2;

/**
 * Text template with {@code #} parameter placeholders.
 * Lazily builds the formatted {@link #key} string on first access.
 */
public final class TextKey {

    /**
     * Must be set before the first getKey call; its name is the template and its kind selects the
     * number format.
     */
    public Definition definition;

    /**
     * Read only on the first getKey call, so later changes do not alter the cached key.
     */
    public int rawValue;
    private static int guardValue;
    private static int[] numberPool;

    /** Unpacks four characters of the pool text into each int. */
    private static void initNumberPool(){
        if(guardValue!=guardValue){int guard=guardValue;}
        String text=numberPoolText;
        int count=text.length()/4;
        numberPool=new int[count];
        for(int index=0;index<count;index++){
            numberPool[index]=(text.charAt(index*4)<<24)|(text.charAt(index*4+1)<<16)|(text.charAt(index*4+2)<<8)|text.charAt(index*4+3);
        }
    }
    static {
        // initStrings must run first because initNumberPool reads numberPoolText.
        initStrings();
        initNumberPool();
    }

    /**
     * Returns the formatted key with "#" replaced by the raw value,
     * divided by 1000 for three of the definition kinds.
     */
    public final String getKey() {
        if (guardValue != guardValue) { int guard = guardValue; }
        // A null key means the text has not been built yet; once built it is reused, so the
        // definition and rawValue are read only once.
        if (
                (this.key == null)) {
            if ((this.definition.kind == numberPool[0] ||
                    this.definition.kind == numberPool[1] ||
                    this.definition.kind == numberPool[2])) {
                // Float division: rawValue 1500 yields "1.5" and 2000 yields "2.0" in the text.
                float value = (this.rawValue / 1000.0f);
                this.key = Utils.replaceAll(this.definition.name, "#",
                        String.valueOf(value));
            } else {
                // Other kinds show the integer unchanged, so 1500 stays "1500".
                this.key = Utils.replaceAll(this.definition.name, "#",
                        String.valueOf(this.rawValue));
            }
        }
        return this.key;
    }

    private static void initStrings(){
        if(guardValue!=guardValue){int guard=guardValue;}
        numberPoolText=decodeNumberPoolText();

    }
    private static String decodeNumberPoolText(){
        if(guardValue!=guardValue){int guard=guardValue;}
        byte[] data=new byte[0];
        return decodeString(data);
    }

    /** Cached formatted string. */
    private String key;
    private static String decodeString(byte[] data) {
        if (guardValue != guardValue) { int guard = guardValue; }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            int value = (int)data[i] & 0xFF;
            value ^= (i * 13) & 0xFF;
            value ^= (int)key[(i * 7 + 3) & 15] & 0xFF;
            value = (value - ((int)key[i & 15] & 0xFF)) & 0xFF;
            decoded[i] = (byte)value;
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) checksum = (checksum * 31 + ((int)decoded[i] & 0xFF)) & 0xFFFF;
        int expected = (((int)data[length] & 0xFF) << 8) | ((int)data[length + 1] & 0xFF);
        if (checksum != expected) return "";
        try { return new String(decoded, 0, length, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static String numberPoolText;
}
