package game;

final class EventPump implements Runnable
{
    final NetworkConnection owner;

    public EventPump(final NetworkConnection owner)
    {
        NetworkConnection.setQueue((this.owner = owner), new SynchronizedVector());
    }

    @Override
    public final void run()
    {
        while (this.owner.connected)
        {
            try
            {
                if (this.owner.sendReady)
                {
                    while (NetworkConnection.getQueue(this.owner).size() > 0)
                    {
                        World.tickWorld();
                        final Packet packet = (Packet)NetworkConnection.getQueue(this.owner).elementAt(EventPump.numbers[0]);
                        NetworkConnection.getQueue(this.owner).removeElementAt(EventPump.numbers[0]);
                        NetworkConnection.handlePacket(this.owner, packet);
                    }
                }
                try
                {
                    Thread.sleep(10L);
                }
                catch (InterruptedException ex)
                {
                }
            }
            catch (Exception ex2)
            {
                ex2.printStackTrace();
            }
        }
    }

    static
    {
        initConstant();
        initNumbers();
    }

    private static int[] numbers;
    private static String constantString;

    // Unpacks the constant table: every four chars form one int.
    private static void initNumbers()
    {
        final String constantString = EventPump.constantString;
        final int length = constantString.length() / 4;
        EventPump.numbers = new int[length];
        for (int i = 0; i < length; ++i)
        {
            EventPump.numbers[i] = (constantString.charAt(i * 4) << 24 | constantString.charAt(i * 4 + 1) << 16 | constantString.charAt(i * 4 + 2) << 8 | constantString.charAt(i * 4 + 3));
        }
    }

    // Decodes the byte array; the last two bytes hold a checksum of the result.
    private static String decodeString(final byte[] array)
    {
        final byte[] array2 = new byte[array.length - 2];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < array2.length; ++i)
        {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < array2.length; ++j)
        {
            n = (n * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n != ((array[array2.length] & 0xFF) << 8 | (array[array2.length + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(array2, 0, array2.length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static void initConstant()
    {
        final byte[] array = new byte[6];
        array[0] = -34;
        array[1] = 35;
        array[2] = -63;
        array[3] = -98;
        EventPump.constantString = decodeString(array);
    }
}
