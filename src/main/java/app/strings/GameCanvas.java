/*
 * Serves as the game's full-screen canvas. It picks a pixel scale from the screen area, reports
 * the resulting logical screen size, and forwards key, pointer and paint events to the current
 * scene Layer. Pointer coordinates are divided by the scale before they are forwarded, so scenes
 * work in logical pixels. getInstance creates one shared instance lazily. run loops, calling the
 * scene's reset once per frame and sleeping to pad each frame to GameSession.spawnLimit
 * milliseconds. setScene must be called first, because every forwarding method dereferences scene.
 */
package app.strings;

import javax.microedition.lcdui.Graphics;

import lib.Canvas;

public final class GameCanvas extends Canvas implements Runnable {
    private int gameWidth;
    private int gameHeight;
    private int scale;
    public Layer scene;
    public static GameCanvas instance;
    private static boolean scaled;
    private static int guard;
    public static boolean running;
    private static String packedConstants;
    private static int[] constants;

    // Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match.
    private static String decode(byte[] encrypted) {
        if (guard != guard) {
            int current = guard;
        }
        int length = encrypted.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) ((encrypted[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (buffer[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encrypted[length] & 0xff) << 8 | encrypted[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        initStrings();
        unpackConstants();
        // scaled records whether constants[0] is non-zero; when it is, the constructor skips
        // choosing a scale.
        scaled = constants[0] != 0;
    }

    public GameCanvas() {
        // The default scale set here is also the value that getScreenWidth and getScreenHeight
        // compare against to decide the canvas is unscaled.
        this.scale = constants[0];
        setFullScreenMode(constants[0] != 0);
        // Every branch keeps ScaledGraphics.scale equal to this.scale, so drawing and pointer
        // input use the same factor.
        ScaledGraphics.scale = constants[0];
        if (!scaled) {
            // Pick a pixel scale from the screen area.
            if (getWidth() * getHeight() > constants[1]) {
                ScaledGraphics.scale = this.scale = constants[2];
                this.gameWidth = getWidth() / this.scale + constants[3];
                this.gameHeight = getHeight() / this.scale + constants[3];
                return;
            }
            if (getWidth() * getHeight() > constants[4]) {
                ScaledGraphics.scale = this.scale = constants[5];
                this.gameWidth = getWidth() / this.scale + constants[3];
                this.gameHeight = getHeight() / this.scale + constants[3];
                return;
            }
            // Small screens keep the default scale and leave gameWidth and gameHeight at zero,
            // which is why the getters return the physical size in that case.
            ScaledGraphics.scale = this.scale = constants[0];
        }
    }

    public final int getScreenWidth() {
        if (guard != guard) {
            int current = guard;
        }
        if (this.scale == constants[0]) {
            return getWidth();
        }
        return this.gameWidth;
    }

    public final int getScreenHeight() {
        if (guard != guard) {
            int current = guard;
        }
        if (this.scale == constants[0]) {
            return getHeight();
        }
        return this.gameHeight;
    }

    @Override // lib.Canvas
    protected final void leyPressed(int key) {
        if (guard != guard) {
            int current = guard;
        }
        this.scene.keyPressed(key);
    }

    @Override // lib.Canvas
    protected final void leyReleased(int key) {
        if (guard != guard) {
            int current = guard;
        }
        this.scene.keyReleased(key);
    }

    @Override // lib.Canvas
    protected final void PAINT(Graphics g) {
        if (guard != guard) {
            int current = guard;
        }
        this.scene.paint(g);
    }

    @Override
    public final void run() {
        if (guard != guard) {
            int current = guard;
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
        // The loop flag is static, so other code can end the loop by setting running to false.
        running = constants[0] != 0;
        while (running) {
            try {
                long startTime = System.currentTimeMillis();
                // Only the scene's work for this frame is timed, and the remainder of the frame
                // budget is then slept.
                this.scene.reset();
                long currentTime = System.currentTimeMillis();
                try {
                    // Sleeps for the rest of the budget, or for 1 ms when the work took the whole
                    // budget or longer. For example, a budget of 50 with 30 ms of work sleeps 20.
                    Thread.sleep(currentTime - startTime < GameSession.spawnLimit ? (long) (GameSession.spawnLimit - (currentTime - startTime)) : 1);
                } catch (InterruptedException e2) {
                }
            } catch (Exception e3) {
                try {
                    // An exception in a frame pauses the loop for one second, after which the
                    // trace is printed and looping continues.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                e3.printStackTrace();
            }
        }
    }

    public final void setScene(Layer scene) {
        if (guard != guard) {
            int current = guard;
        }
        this.scene = scene;
    }

    protected final void pointerPressed(int x, int y) {
        if (guard != guard) {
            int current = guard;
        }
        // Integer division truncates, so x = 101 at scale 2 reaches the scene as 50.
        this.scene.pressAt(x / this.scale, y / this.scale);
    }

    protected final void pointerDragged(int x, int y) {
        if (guard != guard) {
            int current = guard;
        }
        this.scene.dragAt(x / this.scale, y / this.scale);
    }

    protected final void pointerReleased(int x, int y) {
        if (guard != guard) {
            int current = guard;
        }
        this.scene.releaseAt(x / this.scale, y / this.scale);
    }

    public static GameCanvas getInstance() {
        if (guard != guard) {
            int current = guard;
        }
        // Creates the instance on the first call; later calls return the same object.
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    private static void initStrings() {
        if (guard != guard) {
            int current = guard;
        }
        packedConstants = decode(new byte[]{});
    }

    // Unpacks every four chars of the packed string into one int.
    private static void unpackConstants() {
        if (guard != guard) {
            int current = guard;
        }
        int count = packedConstants.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (((packedConstants.charAt(i * 4) << 24) | (packedConstants.charAt((i * 4) + 1) << 16)) | (packedConstants.charAt((i * 4) + 2) << 8)) | packedConstants.charAt((i * 4) + 3);
        }
    }
}
