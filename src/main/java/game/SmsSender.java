package game;

/**
 * Stand-in for the SMS purchase job that {@link Launcher#runInBackground} starts.
 *
 * <p>Sending needs javax.wireless.messaging, which the MicroEmulator jars on the build
 * classpath do not provide. This stand-in sends nothing: it always reports failure, so the
 * purchase stays unpaid.
 */
final class SmsSender implements Runnable {
    private final Widget failedWidget;

    /**
     * @param address      where the message would go (unused by the stand-in)
     * @param menuText     the menu text of the purchase (unused by the stand-in)
     * @param message      the message text (unused by the stand-in)
     * @param sentWidget   fired when the message was sent (never, in the stand-in)
     * @param failedWidget fired when sending failed
     */
    SmsSender(String address, String menuText, String message, Widget sentWidget, Widget failedWidget) {
        this.failedWidget = failedWidget;
    }

    public final void run() {
        this.failedWidget.fireAction();
    }
}
