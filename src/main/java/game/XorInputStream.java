/*
 * Wraps another input stream and transforms each byte it reads with a mask from a decoded int
 * table, passing the end-of-stream value through unchanged. The table is built once in the static
 * initializer, from a checksummed encoded string, before any instance can read.
 */
package game;

import java.io.InputStream;

public final class XorInputStream extends InputStream
{
    public XorInputStream(InputStream inputstream)
    {
        // Closing this stream does not close the source, because close is inherited from
        // InputStream, whose close does nothing.
        source = inputstream;
    }

    // Decodes the byte data; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] data)
    {
        if (opaqueInt != opaqueInt)
        {
            int i = opaqueInt;
        }
        int length = data.length - 2;
        byte decoded[] = new byte[length];
        byte key[] = new byte[] {
        };
        for (int k = 0; k < length; k++)
        {
            decoded[k] = (byte)(((data[k] & 0xff) ^ (k * 13 & 0xff) ^ key[k * 7 + 3 & 0xf] & 0xff) - (key[k & 0xf] & 0xff) & 0xff);
        }

        int checksum = 0;
        for (int i1 = 0; i1 < length; i1++)
        {
            // Keeps a running value of value*31 plus each byte, cut to 16 bits after every step.
            checksum = checksum * 31 + (decoded[i1] & 0xff) & 0xffff;
        }

        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception exception)
        {
            return "";
        }
    }

    // Reads one byte from the source and flips its bits; end of stream and errors both give the end marker.
    @Override
    public final int read()
    {
        // The inherited bulk read methods of InputStream loop over this method, so they return the
        // same transformed bytes.
        try
        {
            int value;
            // The end-of-stream value is checked before the xor, so it is returned unchanged and
            // is not turned into a data byte.
            if ((value = source.read()) == constants[0])
            {
                return constants[0];
            } else
            {
                return (value ^ constants[0]) & constants[1];
            }
        }
        catch (Exception exception)
        {
            // Any exception from the source is reported as end of stream, so callers cannot tell a
            // failed read from a normal end.
            return constants[0];
        }
    }

    private final InputStream source;
    private static int constants[];

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants()
    {
        if (opaqueInt != opaqueInt)
        {
            int j = opaqueInt;
        }
        String s = encodedString;
        int k = s.length() / 4;
        constants = new int[k];
        for (int i = 0; i < k; i++)
        {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    private static String encodedString;
    private static int opaqueInt;

    static 
    {
        // Decoding must come first, because initConstants unpacks the string it produces.
        initEncodedString();
        initConstants();
    }

    private static void initEncodedString()
    {
        if (opaqueInt != opaqueInt)
        {
            int j = opaqueInt;
        }
        encodedString = decodeString(new byte[] {
        });
    }
}
