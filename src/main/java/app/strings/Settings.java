/*
 * Keeps the player's preferences and high score in static fields and persists them as one record
 * stored through RMS under storeName. save writes every field in a fixed order, and load reads
 * them back in that same order. load treats the later fields as optional and checks how many bytes
 * remain before each, so shorter records still load. The static initializer decodes storeName and
 * keyString, packs keyString into configTable, and only then sets the defaults from configTable.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Settings {
    private static String storeName;
    public static boolean soundOn;
    public static boolean vibrate;
    public static boolean music;
    public static int highScore;
    public static boolean hasName;
    public static String playerName;
    public static boolean fullscreen;
    private static int[] configTable;
    private static int opaqueGuard;
    private static String keyString;

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        // Each byte is mixed with j*13 and two key bytes, then reduced modulo 256. A failed 16-bit
        // checksum or UTF-8 conversion gives an empty string.
        int i = encoded.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = {};
        int j = 0;
        while (j < i) {
            decoded[j] = (byte) (((encoded[j] & 0xFF) ^ (j * 13 & 0xFF) ^ (key[(j * 7 + 3 & 0xF)] & 0xFF)) - (key[(j & 0xF)] & 0xFF) & 0xFF);
            j++;
        }
        int k = 0;
        j = 0;
        while (j < i) {
            k = k * 31 + (decoded[j] & 0xFF) & 0xFFFF;
            j++;
        }
        int m = (encoded[i] & 0xFF) << 8 | encoded[(i + 1)] & 0xFF;
        if (k != m) {
            return "";
        }
        try {
            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        byte[] storeNameBytes = new byte[0];
        storeName = decodeString(storeNameBytes);
        byte[] keyBytes = new byte[0];
        keyString = decodeString(keyBytes);
    }

    // Packs every four characters of the key string into one int.
    private static void initTable() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        String str = keyString;
        // A 9-character string yields two ints, and its last character is ignored.
        int i = str.length() / 4;
        configTable = new int[i];
        int j = 0;
        while (j < i) {
            configTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
            j++;
        }
    }

    public static void load() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        byte[] data = RMS.loadRMS(storeName);
        // With no stored record, only soundOn is reset to its default; every other field keeps its
        // current value.
        if (data == null) {
            soundOn = configTable[0] != 0;
            return;
        }
        try {
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            soundOn = dataInputStream.readBoolean();
            vibrate = dataInputStream.readBoolean();
            music = dataInputStream.readBoolean();
            // highScore is read only if at least configTable[1] bytes remain, so a record that
            // ends after the three flags still loads.
            if (dataInputStream.available() >= configTable[1]) {
                highScore = dataInputStream.readInt();
            }
            if (dataInputStream.available() > 0) {
                // hasName and playerName are stored as a pair and read together.
                hasName = dataInputStream.readBoolean();
                playerName = dataInputStream.readUTF();
            }
            if (dataInputStream.available() > 0) {
                fullscreen = dataInputStream.readBoolean();
            }
            dataInputStream.close();
        } catch (Exception e) {
            // On a read failure, fields read before the error keep their new values and soundOn is
            // restored to its default.
            soundOn = configTable[0] != 0;
        }
    }

    public static void save() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // The write order must match the read order in load, or fields will be read into the
            // wrong variables.
            dataOutputStream.writeBoolean(soundOn);
            dataOutputStream.writeBoolean(vibrate);
            dataOutputStream.writeBoolean(music);
            dataOutputStream.writeInt(highScore);
            dataOutputStream.writeBoolean(hasName);
            // A null playerName is stored as an empty string, because writeUTF needs a non-null
            // value.
            dataOutputStream.writeUTF(playerName == null ? "" : playerName);
            dataOutputStream.writeBoolean(fullscreen);
            dataOutputStream.flush();
            // The bytes are taken after flush so nothing buffered in the data stream is left out.
            // Any exception skips the save silently.
            RMS.saveRMS(storeName, byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
        }
    }

    static {
        // initStrings and initTable must run before the defaults below, which read configTable.
        initStrings();
        initTable();
        soundOn = configTable[0] != 0;
        vibrate = configTable[2] != 0;
        music = configTable[2] != 0;
        highScore = configTable[2];
        hasName = configTable[2] != 0;
        playerName = "";
        fullscreen = configTable[2] != 0;
    }
}
