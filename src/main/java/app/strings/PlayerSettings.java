/*
 * Supplies a player's starting values, all read from a numberCodes table decoded at class load.
 * The static block decodes and unpacks the table and only then builds the shared instance, because
 * both the field initializers and the constructor index numberCodes. getInstance returns that
 * instance, though the public constructor allows others.
 */
package app.strings;

public class PlayerSettings
{
    /**
     * Field initializers run before the constructor body, so these two are read from the table
     * first.
     */
    public int advantageGold = numberCodes[0], advantageHonor = numberCodes[1];
    public int startGold, startLevel, startHealth, id, startEnergy, startScore, startLives;

    public PlayerSettings()
    {
        startGold      = numberCodes[2];
        startLevel     = numberCodes[3];
        id             = numberCodes[4];
        startEnergy    = numberCodes[5];
        startScore     = numberCodes[6];
        startLives     = numberCodes[7];
        startHealth    = numberCodes[8];
    }
    
    private static PlayerSettings instance;
    /**
     * Returns the instance built in the static block below. It is never replaced in the shown
     * code.
     */
    public static PlayerSettings getInstance()  { return instance; }
    
    static {initEncodedText(); initNumberCodes(); instance = new PlayerSettings();}
    
    private static int numberCodes[];
private static String encodedText;
    private static int guard;

// Decodes an encoded byte array and verifies the trailing 16-bit checksum.
private static String decodeText(byte input[]) {
        if(guard != guard) {
              int i = guard;
        }
        
        // The last two bytes are the stored checksum, with the high byte first.
        int length = input.length - 2;
        byte result[] = new byte[length];
        byte key[] = new byte[] {};
        
        for(int i = 0; i < length; i++) {
            int b = (int)input[i] & 0xFF;
            b ^= ((int)i * 13) & 0xFF;
            b ^= ((int)key[(i * 7 + 3) & 15]) & 0xFF;
            b -= (key[i & 15] & 0xFF);
            result[i] = (byte)(b & 0xFF);
        }
        
        int checksum = 0;
        
        for(int i = 0; i < length; i++) {
            checksum = (checksum * 31 + ((int)result[i] & 0xFF)) & 0xFFFF;
        }
        
        int expected = (((int)input[length] & 0xFF) << 8) | (((int)input[length + 1] & 0xFF));
        
        // On a mismatch the result is empty, and numberCodes then has no entries.
        if(checksum != expected) {
            return "";
        }
        
        try  {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    


    // Packs every four characters of the decoded text into one int.
    private static void initNumberCodes() {
        if(guard != guard) {
              int i = guard;
        }
        
        String data = encodedText;
        // Trailing characters past a multiple of four are dropped.
        int count = data.length() / 4;
        numberCodes = new int[count];
        
        for(int i = 0; i < count; i++) {
            numberCodes[i] = (data.charAt(i * 4) << 24)
                         | (data.charAt(i * 4 + 1) << 16)
                         | (data.charAt(i * 4 + 2) << 8)
                         | data.charAt(i * 4 + 3);
        }
    }
    



    private static void initEncodedText() {
        if(guard != guard) {
              int i = guard;
        }
        
        byte data[] = new byte[] {
        };
        
        encodedText = decodeText(data);
    }
}
