/*
 * Sends the actor to a chosen building and tells the server about it. run first checks the
 * building id held by CommandHandler and looks the building up in World, stopping with a message
 * if either check fails. It then moves the actor, caches the building on the actor instance, sends
 * two network messages with Task.delay(500L) after each, and shows a closing message. The static
 * block decodes the message strings and the integer source before building intTable from that
 * source.
 */
package game;

public final class LevelLoader
{
    private static String invalidIdMessage;
    private static String missingBuildingMessage;

    private static String encodedIntSource;
    private static int[] intTable;

    private static int noopGuard;
    private static String completedMessage;

    static
    {
        // initStrings must run first because initIntTable reads encodedIntSource.
        initStrings();
        initIntTable();
    }

    private static void initIntTable()
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        String source = encodedIntSource;
        int count = source.length() / 4;

        intTable = new int[count];

        for (int i = 0; i < count; i++)
        {
            intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
        }
    }

    public static void run()
    {

        // A negative id stops the method after the message, before anything is sent.
        if (CommandHandler.buildingId < 0)
        {
            World.showMessage(invalidIdMessage);
            return;
        }

        Building2 building;

        // A missing building also stops the method, so the actor is moved only toward a building
        // that exists.
        if ((building = World.findBuilding(CommandHandler.buildingId)) == null)
        {
            World.showMessage(missingBuildingMessage);
            return;
        }

        Actor.moveTo(building.posX, building.posY);
        // Storing the building on the actor instance lets later code reach the target without a
        // second lookup.
        Actor.getInstance().cache = building;

        Network.instance().sendShortV(CommandHandler.buildingId);
        Task.delay(500L);
        // The first and last arguments both come from intTable[0], the first narrowed to a byte,
        // and the slot comes from CommandHandler.selectedSlot.
        Network.instance().sendFourBytes((byte)intTable[0], CommandHandler.buildingId, CommandHandler.selectedSlot, intTable[0]);
        Task.delay(500L);

        World.showMessage(completedMessage);
    }

    private static String decodeString(byte[] encoded)
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        // The two trailing bytes are the checksum and are not decoded.
        int length = encoded.length - 2;

        byte[] decoded = new byte[length];
        byte[] key = new byte[] { };

        // Decrypt bytes
        for (int i = 0; i < length; i++)
        {
            decoded[i] = (byte)(((encoded[i] & 0xff) ^ (((i * 13) & 0xff)) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }

        // Checksum stored in last 2 bytes
        int checksum = 0;

        for (int i = 0; i < decoded.length; i++)
        {
            checksum = (((checksum * 31) + (decoded[i] & 0xff)) & 0xffff);
        }

        // The checksum is compared high byte first; a mismatch yields an empty string.
        if (checksum != (((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff)))
        {
            return "";
        }

        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static void initStrings()
    {
        if (noopGuard != noopGuard)
        {
            int guard = noopGuard;
        }

        invalidIdMessage = decodeString(new byte[]{});
        missingBuildingMessage = decodeString(new byte[]{});
        completedMessage = decodeString(new byte[]{});
        // Six bytes leave four to decode and two for the checksum, so this source gives at most
        // four characters and so at most one table entry.
        encodedIntSource = decodeString(new byte[] { -21, -89, -44, -24, 0, 0 });
    }
}
