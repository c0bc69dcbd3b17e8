package game;

/**
 * Listener notified with a message and when it is closed.
 */
public interface MessageListener {

    /**
     * Called with a message.
     *
     * @param location the first string
     * @param message  the second string
     */
    public void onMessage(String location, String message);

    /**
     * Called when the listener should close.
     */
    public void onClose();
}
