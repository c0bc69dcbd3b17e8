/*
 * Turns a numeric value into display text using its Descriptor2. The descriptor's name is handed
 * to Utils.replaceAll with "#" and the formatted value, and three kind codes read from numbers
 * cause the value to be shown in thousandths. The result is cached in label on the first call. The
 * static block fills numbers from encodedLabels, using the same four-chars-per-int packing as the
 * other classes in the package.
 */
package app.strings;

public final class Option {
    private static int opaqueGuard;
    private static String encodedLabels;
    private static int[] numbers;
    
    public Descriptor2 descriptor;
    public int value;
    private String label;

    static {
        // initNumbers reads encodedLabels, so initEncoded has to run first.
        initEncoded();
        initNumbers();
    }

    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        
        encodedLabels = decodeString(new byte[]{});
    }

    public final String getLabel() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        // Built only once, so later changes to value or descriptor do not update the cached label.
        if (this.label == null) {
            if (descriptor.kind == numbers[0] 
                || descriptor.kind == numbers[1] 
                || descriptor.kind == numbers[2]) {
                
                // Float division: a value of 1500 shows as 1.5, and 250 shows as 0.25.
                float v = (float) this.value / 1000.0F;
                this.label = Utils.replaceAll(this.descriptor.name, "#", String.valueOf(v));
            } else {
                
                this.label = Utils.replaceAll(this.descriptor.name, "#", String.valueOf(this.value));
            }
        }
        
        return this.label;
    }

    private static void initNumbers() {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }
        
        String str = encodedLabels;
        int count = str.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
     
            numbers[i] = (str.charAt(idx) << 24) 
                    | (str.charAt(idx + 1) << 16) 
                    | (str.charAt(idx + 2) << 8) 
                    | str.charAt(idx + 3);
        }
    }

    /**
     * Same checksum-checked decoding as Cooldown.decodeString: a bad checksum or a UTF-8 failure
     * returns an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int g = opaqueGuard;
        }

        int len = data.length - 2;
        byte[] raw = new byte[len];
        byte[] key;
        key = new byte[]{};
        int i;
        for(i = 0; i < len; ++i) {
            raw[i] = (byte)(((((data[i] & 255) ^ (i * 13 & 255)) ^ (key[(i * 7 + 3 & 15)] & 255)) - (key[(i & 15)] & 255)) & 255);
        }

        int checksum = 0;
        for(i = 0; i < len; ++i) {
            checksum = (checksum * 31 + (raw[i] & 255)) & 65535;
        }

        if(checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }

        try {
            return new String(raw, 0, len, "UTF-8");

        }
        catch(Exception e) { }
        return "";
    }
}
