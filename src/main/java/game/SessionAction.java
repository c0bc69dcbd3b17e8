/*
 * Performs a one-time login for a bot task: while started is false and actor.combo equals
 * codes3[4], dispatchEvent sends a login plus the user name and commandText, and otherwise it
 * defers to the base class. All constants come from the static initializer, which decodes the
 * strings and then unpacks codes3.
 */
package game;

public final class SessionAction extends BotTask
{
    private boolean started;
    private String userName;

    public SessionAction(String s)
    {
        super(codes3[0]);
        // The initial started flag is the low bit of codes3[1] when a saved name exists, else the
        // low bit of codes3[2].
        if(!LevelSelectScreen.hasNoSavedName())
            started = (codes3[1] & 1) != 0;
        else
            started = (codes3[2] & 1) != 0;
        userName = s;
    }

    @Override
    public final String toString()
    {
        return title;
    }

    // Unpacks four chars of the encoded string into each int constant
    private static void initCodes3() {
        String s = encodedCodes2;
        int count = s.length() / 4;
        codes3 = new int[count];
        for(int i = 0; i < count; i++)
            codes3[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

    }

    static
    {
        // initStrings2 must run first, since initCodes3 reads encodedCodes2, which it sets.
        initStrings2();
        initCodes3();
    }

    @Override
    public final void dispatchEvent(Actor actor, byte mapId, byte slotId) {
        if (actor.combo == codes3[4] && !started) {
            Network.instance().sendLogin();
            Network.instance().sendThreeStringsB(userName, commandText, "");
            // Blocks the calling thread for five seconds before started is updated.
            CommandHandler3.sleep(5000L);
            started = codes3[1] != 0;
            return;
        }
        super.dispatchEvent(actor, mapId, slotId);
    }

    @Override
    public final boolean canAct(Actor actor) {
        if (actor.combo >= codes3[3]) {
            return codes3[1] != 0;
        }
        return codes3[2] != 0;
    }

    // Decodes a byte array whose last two bytes hold a checksum of the decoded text
    private static String decode2(byte data[]) {
        int len = data.length - 2;
        byte out[] = new byte[len];
        byte key[] = {};
        for(int i = 0; i < len; i++)
            out[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^ (key[(i * 7 + 3 & 15)] & 255)) - (key[i & 15] & 255));

        int hash = 0;
        for(int i = 0; i < len; i++)
            hash = hash * 31 + (out[i] & 255) & 65535;

        // The checksum is the last two bytes read big-endian and is compared with a 16-bit rolling
        // hash of the decoded bytes; on mismatch or encoding failure the result is the empty
        // string.
        int checksum = (data[len] & 255) << 8 | data[len + 1] & 255;
        if(hash != checksum)
            return "";
        try
        {
            return new String(out, 0, len, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    private static void initStrings2() {
        commandText = decode2(new byte[] {});
        title = decode2(new byte[] {});
        encodedCodes2 = decode2(new byte[] {});
    }

    private static int[] codes3;
    private static String commandText;
    private static String title;
    private static String encodedCodes2;
}
