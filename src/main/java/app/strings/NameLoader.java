/*
 * Walks the saved entries from SaveStore. For each name that passes GameState.isValidName, it
 * resolves a value, shows it in the menu, sends the name and value with PacketSender and enters
 * the named zone. The walk stops early with a message if GameSession.autoSkillEnabled is switched
 * off. Otherwise it ends with a final message and sets that flag from numbers[0].
 */
package app.strings;

public class NameLoader implements Runnable {

    private static int[] numbers;
    private static int guard;

    private static String[] strings;
    /**
     * Static fields and blocks run in source order, so this decodes before the static block below
     * and initNumbers finds it ready.
     */
    private static final String numberData = decodeString(new byte[]{});

    static {
        initStrings();
        initNumbers();
    }

    // Returns the decoded text, or "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        int codeLen = data.length - 2;
        byte[] decoded = new byte[codeLen];
        byte[] key = {};
        for (int i = 0; i < codeLen; i++) {
            decoded[i] = (byte) (
                    ((data[i] & 0xFF)
                            ^ (i * 13 & 0xFF)
                            ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF
            );
        }
        int hash = 0;
        for (int i = 0; i < codeLen; i++)
            hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[codeLen] & 0xFF) << 8) | (data[codeLen + 1] & 0xFF);
        if (hash != expected) return "";
        try {
            return new String(decoded, 0, codeLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * strings[0] is the stop message, strings[1] and strings[2] wrap an invalid name, and
     * strings[3] is the completion message.
     */
    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        strings = new String[]{
                decodeString(new byte[]{}),
                decodeString(new byte[]{}),
                decodeString(new byte[]{}),
                decodeString(new byte[]{}),};
    }

    // Unpacks the decoded number table, four chars per int.
    private static void initNumbers() {
        if (guard != guard) {
            int copy = guard;
        }
        String data = numberData;
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++)
            numbers[i] = (data.charAt(i * 4) << 24) |
                    (data.charAt(i * 4 + 1) << 16) |
                    (data.charAt(i * 4 + 2) << 8) |
                    data.charAt(i * 4 + 3);
    }

    @Override
    public void run() {

        if (guard != guard) {
            int copy = guard;
        }
        SyncVector names;
        names = SaveStore.list();
        for (int i = numbers[0]; i < names.size(); i++) {
            // Checked on each entry, so clearing the flag elsewhere stops the walk before the next
            // name; the flag is not reset on this path.
            if (!GameSession.autoSkillEnabled) {

                GameState.showMessage(strings[0]);
                return;
            }
            // The name is the text after the first dot, offset by numbers[1], then trimmed. An
            // entry with no dot starts at indexOf's -1 plus that offset.
            String rawName = ((String) names.elementAt(i)).substring(((String) names.elementAt(i)).indexOf(".") + numbers[1]).trim();

            if (GameState.isValidName(rawName)) {
                int value = SaveStore.getValue(rawName);
                // A stored value equal to numbers[2] is replaced by Utils.randomRange over
                // numbers[3] and numbers[4].
                if (value == numbers[2])
                    value = Utils.randomRange(numbers[3], numbers[4]);

                // The menu text and the sent packet use the same string form of the value.
                Menu2.getInstance().setItemText(rawName, Actor.getInstance().label, String.valueOf(value));

                PacketSender.getInstance().sendTwoStrings(rawName, String.valueOf(value));
                GameSession.enterZone(rawName);
            } else {
                GameState.showMessage(new StringBuilder(strings[1]).append(rawName).append(strings[2]).toString());
            }
        }
        GameState.showMessage(strings[3]);
        // Reached only after every entry has been handled.
        GameSession.autoSkillEnabled = numbers[0] != 0;
    }


}
