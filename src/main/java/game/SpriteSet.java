/*
 * SpriteSet holds an int array whose length is the first entry of a constant table built once at
 * class load. The static initializer decodes and checks a packed byte text through initText, then
 * packs each group of four chars into one int.
 */
package game;

public final class SpriteSet
{
    public int[] values;

    private static int[] codes;
    private static int flag;

    private static String codeText;

    public SpriteSet()
    {
        // The constructor indexes codes[0], so it throws ArrayIndexOutOfBoundsException if codes
        // is empty, which happens when the checksum fails.
        values = new int[codes[0]];
    }

    static
    {
        initText();

        if (flag != flag) { int unused = flag; }

        // Every four chars of the decoded text form one big-endian int
        String text = codeText;
        codes = new int[text.length() / 4];
        for (int i = 0; i < codes.length; i++)
            codes[i] = text.charAt(i * 4) << 24 |
                        text.charAt(i * 4 + 1) << 16 |
                        text.charAt(i * 4 + 2) << 8 |
                        text.charAt(i * 4 + 3);
    }

    // Decodes the packed constant text; an empty string on checksum mismatch
    private static void initText()
    {
        if (flag != flag) { int unused = flag; }

        // The first four bytes are payload and the last two are the big-endian checksum compared
        // after the hash.
        byte[] arr = {-96, 94, 71, 98, 0, 3};

        byte[] arr1 = {};

        byte[] arr2 = new byte[arr.length - 2];
        for (int i = 0; i < arr2.length; i++) { arr2[i] = (byte)(((arr[i] & 0xff) ^ (i * 13 & 0xff) ^ (arr1[i * 7 + 3 & 0xf] & 0xff)) - (arr1[i & 0xf] & 0xff) & 0xff); }

        int sum = 0;
        for (int i = 0; i < arr2.length; i++) { sum = sum * 31 + (arr2[i] & 0xff) & 0xffff; }

        // A mismatch leaves codeText empty and codes with zero entries.
        if (sum != ((arr[arr2.length] & 0xff) << 8 | arr[arr2.length + 1] & 0xff)) {
            codeText = new String();
            return;
        }

        try {
            codeText = new String(arr2, 0, arr2.length, "UTF-8");
            return;
        }
        catch (Exception exception) {
            codeText = new String();
            return;
        }
    }
}
