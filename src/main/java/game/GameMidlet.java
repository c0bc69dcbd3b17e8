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
    public static boolean firstRunDone;

    public GameMidlet() {
        midlet = this;
    }

    protected void startApp() {
        if (GameCanvas.instance == null) {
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
}
