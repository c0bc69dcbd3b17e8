package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the program: it creates the game canvas, its home screen, the start
 * screen ({@link TickHandler}) and the canvas thread, reads the settings the forms stored, and
 * shows the canvas. It also holds the server and client settings that the
 * login and connection code read.
 */
public final class GameMidlet extends MIDlet {
    public static GameMidlet midlet;
    public static String serverHost;
    public static int serverPort;
    public static byte serverPriority;
    public static byte midletCode;
    public static byte clientType;
    public static int clientVersion;
    public static String clientVersionName;
    public static int clientMode;
    public static byte providerId;
    public static int K;
    private static String versionText;
    private static String constantsText;
    // Client settings, unpacked from constantsText, four chars per int.
    private static int[] numbers;

    public GameMidlet() {
        midlet = this;
    }

    protected void startApp() {
        if (GameCanvas.instance == null) {
            initStrings();
            initConstants();
            clientVersionName = versionText;
            clientType = (byte) numbers[0];
            clientVersion = numbers[1];
            clientMode = numbers[2];
            providerId = (byte) numbers[3];
            midletCode = (byte) numbers[4];
            K = numbers[5];
            FixedTrig.initTables();
            GameCanvas canvas = GameCanvas.getInstance();
            MainCanvas.getInstance();
            new TickHandler().onEnter();
            SettingsForm.loadSettings();
            SettingsForm3.loadSettings();
            SettingsForm5.loadValues();
            PreferencesForm.loadSettings();
            ListSettingsForm.loadSettings();
            AdvancedSettingsForm.loadSettings();
            Settings.load();
            new Thread(canvas).start();
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.running = false;
    }

    private static void initConstants() {
        String s = constantsText;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] src) {
        int len = src.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; ++i) {
            data[i] = (byte) ((src[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
        }
        int cs = 0;
        for (int i = 0; i < len; ++i) {
            cs = (cs * 31 + (data[i] & 255)) & '\uffff';
        }
        if (cs != ((src[len] & 255) << 8 | src[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        versionText = decodeString(new byte[0]);
        constantsText = decodeString(new byte[0]);
    }
}
