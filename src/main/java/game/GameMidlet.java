package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the program: it creates the game canvas, its home screen and the
 * canvas thread, and shows the canvas. It also holds the server and client settings that the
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
