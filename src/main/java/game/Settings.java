/*
 * Holds the game's saved options and progress as static fields, with defaults set from the
 * constants array when the class loads. load reads a record from RMS under saveKeyEncoded, and
 * save writes one back. The record is three booleans, an int score, a name flag and UTF name, and
 * a tutorial flag. load reads the later fields only when bytes remain, so shorter records still
 * load, while save always writes every field.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Settings {

    public static boolean firstRun; // index 0
    public static boolean hasName; // index 2
    public static boolean musicOn; // index 2
    public static boolean vibrateOn; // index 2
    public static boolean tutorialDone; // index 2
    private static int[] constants;
    public static String playerName;
    public static int score; // index 2

    private static String saveKeyEncoded;
    private static String constantsEncoded;

    static {
        // Order matters: initConstants parses constantsEncoded, and the defaults below index
        // constants.
        initStrings();
        initConstants();
        firstRun = constants[0] != 0;
        musicOn = constants[2] != 0;
        vibrateOn = constants[2] != 0;
        score = constants[2];
        hasName = constants[2] != 0;
        playerName = "";
        tutorialDone = constants[2] != 0;
    }

    private static void initStrings() {
        saveKeyEncoded = decodeString(new byte[] {}); 
        constantsEncoded = decodeString(new byte[] {}); 
    }

    /**
     * Each group of four chars becomes one int, first char as the highest byte.
     */
    private static void initConstants() {
        int count = constantsEncoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (constantsEncoded.charAt(i * 4) << 24)
                    | (constantsEncoded.charAt(i * 4 + 1) << 16)
                    | (constantsEncoded.charAt(i * 4 + 2) << 8)
                    | (constantsEncoded.charAt(i * 4 + 3));
        }
    }

    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[] {};

        for (int i = 0; i < len; i++) {
            int b1 = data[i] & 0xFF;
            int b2 = (i * 13) & 0xFF;
            int b3 = key[(i * 7 + 3) & 0xF] & 0xFF;
            int b4 = key[i & 0xF] & 0xFF;
            result[i] = (byte) (((b1 ^ b2 ^ b3) - b4) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);

        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void load() {
        byte[] data = RMS.loadRMS(saveKeyEncoded);
        // With no stored record only firstRun is reset; other fields keep their current values.
        if (data == null) {
            firstRun = constants[0] != 0;
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            firstRun = in.readBoolean();
            musicOn = in.readBoolean();
            vibrateOn = in.readBoolean();
            // Checked against constants[1] so a record too short for the int score leaves score
            // unchanged.
            if (in.available() >= constants[1]) {
                score = in.readInt();
            }
            // The name flag and name are read as a pair.
            if (in.available() > 0) {
                hasName = in.readBoolean();
                playerName = in.readUTF();
            }
            if (in.available() > 0) {
                tutorialDone = in.readBoolean();
            }
            in.close();
        } catch (Exception e) {
            firstRun = constants[0] != 0;
        }
    }

    /**
     * Writes in the same order load reads, so the two must change together; any error is swallowed
     * and nothing is reported.
     */
    public static void save() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            dos.writeBoolean(firstRun);
            dos.writeBoolean(musicOn);
            dos.writeBoolean(vibrateOn);
            dos.writeInt(score);
            dos.writeBoolean(hasName);
            // writeUTF cannot take null, so a missing name is stored as an empty string.
            dos.writeUTF(playerName == null ? "" : playerName);
            dos.writeBoolean(tutorialDone);
            dos.flush();
            RMS.saveRMS(saveKeyEncoded, out.toByteArray());
            dos.close();
            out.close();
        } catch (Exception e) {
        }
    }
}
