/*
 * Draws one image at a screen position that is computed once in the constructor from grid
 * coordinates and the class's int table. draw() looks the image up in TileMap.currentScreen under
 * the decimal string of imageKey. It draws nothing in light mode or when no entry is found. The
 * static block must decode the text before parsing it, because parseConstants reads constantsText.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Sprite3
{
    private static String constantsText;
    /**
     * Filled once in the static block. Entry i is packed from characters 4i to 4i+3 of the decoded
     * text.
     */
    private static int constants[];

    static
    {
        initConstantsText();
        parseConstants();
    }

    private static final void initConstantsText()
    {
        constantsText = decode(
        new byte[]
        { });
    }

    // Decodes an obfuscated byte string; returns "" when the trailing checksum does not match.
    private static final String decode(byte[] data)
    {

        // The last two bytes of data hold the checksum, so only the bytes before them are decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key =
        { };
        for(int i = 0; i < length; i++)
        {
            decoded[i] =
                (byte)(
                    ((data[i] & 0xff ^ ((i * 13) & 0xff) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff)) & 0xff);
        }

        int checksum = 0;
        for(int i = 0; i < length; i++)
            checksum = 0xffff & ((checksum * 31) + (decoded[i] & 0xff));

        // The stored checksum is read big-endian from the final two bytes and compared with the
        // 16-bit hash of the decoded bytes.
        if(checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff)))
            return "";
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static final void parseConstants()
    {

        int count = constantsText.length() / 4;
        constants = new int[count];
        for(int i = 0; i < count; i++)
            constants[i] = (constantsText.charAt(i * 4) << 24) | (constantsText.charAt(i * 4 + 1) << 16) | (constantsText.charAt(i * 4 + 2) << 8) | constantsText.charAt(i * 4 + 3);
    }

    /**
     * Used as a lookup key only after being turned into its decimal string, so key 7 looks up "7".
     */
    public int imageKey;
    private int screenX;
    private int screenY;

    /**
     * Grid steps are constants[0] wide. The y coordinate adds one extra step, so rows sit one cell
     * lower than columns of the same index. If constants[0], [1] and [2] were 16, 4 and 2, cell
     * (3,3) would map to x = 52 and y = 3*16 + 16 + 2 = 66.
     */
    public Sprite3(int x, int y)
    {
        screenX = x * constants[0] + constants[1];
        screenY = y * constants[0] + constants[0] + constants[2];
    }

    public final void draw(ScaledGraphics g)
    {
        // getImage() is called twice, once for the null test and once for the draw, so the table
        // is looked up twice. constants[3] is passed as the anchor argument of drawImage.
        if(!MainCanvas.lightMode && getImage() != null)
            g.drawImage((Image)getImage(), screenX, screenY, constants[3]);
    }

    private Object getImage()
    {
        Object o;
        // The stored object is returned as is, and null means no image is registered under that
        // key.
        if((o = TileMap.currentScreen.get(String.valueOf(imageKey))) != null)
            return o;
        else
            return null;
    }

}
