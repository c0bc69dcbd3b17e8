package game;

/**
 * Receives the command of a pressed widget.
 */
public interface Listener {

    public void onCommand(int commandId, Object data);
}
