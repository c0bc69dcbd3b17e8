/*
 * Shared static helpers: digit grouping, time formatting, random numbers, length-prefixed byte
 * reads from a packet or a stream, string split and replace, opening a URL through the MIDlet, and
 * starting a background request. Each length-prefixed reader checks the bytes available before
 * reading an int length and again before the body. On a short or bad read it prints a message and
 * returns a fallback array sized by constants[2]. The static block decodes the messages before
 * unpacking the integer table from one of them, and creates the Random last.
 */
package game2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

public final class Utils {

    private static Random random;
    private static int[] constants;
    private static String headerWarning;
    private static String lengthErrorPrefix;
    private static String bodyWarning;
    private static String codePrefix;
    private static String packedConstants;

    static {
        initStrings();
        initIntTable();
        random = new Random();
    }

    // Inserts a separator every few digits, keeping a leading marker character in front.
    public static String formatNumber(String value) {
        // The empty case returns before charAt would be reached.
        if (value.equals("")) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        // A leading marker char, constants[4] at index constants[2], is stripped here and put back
        // in front after grouping.
        int negative = value.charAt(constants[2]) == constants[4] ? constants[0] : constants[2];
        if (negative != 0) {
            value = value.substring(constants[0]);
        }
        int count = constants[2];
        // Digits are placed right to left, each inserted at the front. Before any digit that
        // follows a positive multiple of constants[5] already-placed digits, the separator char
        // constants[6] goes in. For example, with a group size of 3, "1234567" becomes 1, 234, 567
        // joined by the separator.
        for (int i = value.length() - constants[0]; i >= 0; i--) {
            if (count > 0 && count % constants[5] == 0) {
                buffer.insert(constants[2], (char) constants[6]);
            }
            buffer.insert(constants[2], value.charAt(i));
            count++;
        }
        if (negative != 0) {
            buffer.insert(constants[2], (char) constants[4]);
        }
        return buffer.toString();
    }

    public static void sendRequest(String text, short code) {
        // The two widgets differ only in their int argument, constants[7] or constants[8], and are
        // passed with the text to the background runner.
        Widget widget1 = new Widget("", GameCanvas2.getInstance(), constants[7], null);
        Widget widget2 = new Widget("", GameCanvas2.getInstance(), constants[8], null);
        // The code is appended to codePrefix as decimal text; for example, code 12 gives
        // codePrefix followed by "12".
        RequestRunner.runInBackground(text, codePrefix.concat(String.valueOf(code)), widget1, widget2);
    }

    // Unpacks four chars per entry into the constant table.
    private static void initIntTable() {
        // The same four-char big-endian packing as in the other classes, built up one shift at a
        // time.
        String content = packedConstants;
        int len = content.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = content.charAt(i * 4) << 24;
            constants[i] |= content.charAt(i * 4 + 1) << 16;
            constants[i] |= content.charAt(i * 4 + 2) << 8;
            constants[i] |= content.charAt(i * 4 + 3);
        }
    }

    /**
     * Expects an int length followed by that many bytes. available() counts only bytes readable
     * without blocking, so data still arriving is treated as short and gives the fallback array.
     */
    public static byte[] readBytes(Packet packet) {
        try {
            DataInputStream input;
            if ((input = packet.getInput()).available() < constants[1]) {
                System.err.println(headerWarning);
                return new byte[constants[2]];
            }
            int length;
            // A negative length throws, and the catch below turns it into a printed trace and the
            // fallback array.
            if ((length = input.readInt()) < 0)
                throw new IOException(lengthErrorPrefix.concat(String.valueOf(length)));
            if (input.available() < length) {
                System.err.println(bodyWarning);
                return new byte[constants[2]];
            }
            // readFully fills the whole array or throws EOFException, which the catch also
            // handles.
            byte[] data = new byte[length];
            input.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[constants[2]];
        }
    }

    /**
     * Does the same as the Packet version, but reads straight from the given stream.
     */
    public static byte[] readBytes(DataInputStream input) {
        try {
            int length;
            if (input.available() < constants[1]) {
                System.err.println(headerWarning);
                return new byte[constants[2]];
            }

            if ((length = input.readInt()) < 0)
                throw new IOException(lengthErrorPrefix.concat(String.valueOf(length)));
            if (input.available() < length) {
                System.err.println(bodyWarning);
                return new byte[constants[2]];
            }
            byte[] data = new byte[length];
            input.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[constants[2]];
        }
    }

    /**
     * Has the same steps and results as readBytes(Packet).
     */
    public static byte[] readBytes2(Packet packet) {
        try {
            DataInputStream input;
            if ((input = packet.getInput()).available() < constants[1]) {
                System.err.println(headerWarning);
                return new byte[constants[2]];
            }
            int length;
            if ((length = input.readInt()) < 0)
                throw new IOException(lengthErrorPrefix.concat(String.valueOf(length)));
            if (input.available() < length) {
                System.err.println(bodyWarning);
                return new byte[constants[2]];
            }
            byte[] data = new byte[length];
            input.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[constants[2]];
        }
    }

    public static int randomRange(int min, int max) {
        // An empty or inverted range returns max without touching the Random.
        if (min >= max)
            return max;
        // The span passed to nextInt is max - min + constants[0], and min is added back to shift
        // the result into the range.
        return random.nextInt(max + constants[0] - min) + min;
    }

    public static int randomInt(int bound) {
        // Random.nextInt(int) requires a positive bound and throws otherwise.
        return random.nextInt(bound);
    }

    public static String formatTime(int seconds) {
        // minutes and hours divide by constants[9] and days by constants[10]; the rests keep the
        // leftover parts.
        int minutes = seconds / constants[9];
        int hours = minutes / constants[9];
        int days = hours / constants[10];
        int minuteRest = minutes % constants[9];
        int hourRest = hours % constants[10];
        StringBuffer buffer = new StringBuffer();
        // One of three layouts is chosen: days with leftover hours, else hours with leftover
        // minutes followed by an apostrophe, else minutes and seconds.
        if (days > 0) {
            buffer.append(days).append("").append(hourRest).append("");
        }
        else if (hourRest > 0) {
            buffer.append(hourRest).append("").append(minuteRest).append("'");
        } else {
            // Values below constants[11] get a leading zero; for example, if constants[9] were 60
            // and constants[11] were 10, 125 seconds would give 02:05.
            if (minuteRest < constants[11]) {
                buffer.append("0");
            }
            buffer.append(minuteRest).append(":");
            if (seconds % constants[9] < constants[11]) {
                buffer.append("0");
            }
            buffer.append(seconds % constants[9]);
        }
        return buffer.toString();
    }

    public static void openUrl(String url) {
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            // The finally block ends the MIDlet whether or not platformRequest succeeded or threw.
            GameMidlet.instance.notifyDestroyed();
        }
    }

    public static String[] split(String text, String separator) {
        int index = 0;
        SyncVector parts = new SyncVector();
        // The text is cut at the first separator each time and the rest is searched again. The
        // remainder after the last cut is always added, so n separators give n+1 parts, with empty
        // parts for separators that are adjacent or at an end.
        while ((index = text.indexOf(separator)) >= 0) {
            parts.addElement(text.substring(constants[2], index));
            text = text.substring(index + separator.length());
        }
        parts.addElement(text);
        String[] result = new String[parts.size()];
        for (int i = constants[2]; i < parts.size(); i++) {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }

    public static String replaceAll(String text, String target, String replacement) {
        int index = 0;
        StringBuffer buffer = new StringBuffer();
        // The search stops when indexOf returns constants[3]. Only the text after each match is
        // searched again, so inserted replacements are never matched.
        while ((index = text.indexOf(target)) != constants[3]) {
            buffer.append(text.substring(constants[2], index)).append(replacement);
            text = text.substring(index + target.length());
        }
        buffer.append(text);
        return buffer.toString();
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decrypt(byte[] data) {
        // The last two bytes hold a 16-bit big-endian checksum of the decoded text.
        int length = data.length - 2;
        byte[] buf = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            buf[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)
                    & 0xFF);
        }
        // This is a base-31 hash cut to 16 bits at each step; bytes 1 and 2 give 33.
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = sum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }
        if (sum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
            return "";
        }
        // A decoding failure yields an empty string, just as a checksum mismatch does.
        try {
            return new String(buf, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        headerWarning = decrypt(new byte[]{});
        lengthErrorPrefix = decrypt(new byte[]{});
        bodyWarning = decrypt(new byte[]{});
        codePrefix = decrypt(new byte[]{});
        // packedConstants is set last; the static block unpacks it into the integer table next.
        packedConstants = decrypt(new byte[]{});
    }
}
