package game;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The SMS purchase job that {@link Launcher#runInBackground} starts: sends the message text to the
 * address as a text message, then fires the sent widget; on any failure it fires the failed one.
 *
 * <p>MicroEmulator opens no {@code sms://} connection, so there the purchase always fails and stays
 * unpaid.
 */
final class SmsSender implements Runnable {
    private final String address;
    private final String message;
    private final Widget sentWidget;
    private final Widget failedWidget;

    /**
     * @param address      where the message goes
     * @param message      the text the server sent with the purchase, the message body
     * @param command      the address again, as {@link Launcher#runInBackground} passes it (not used)
     * @param sentWidget   fired when the message was sent
     * @param failedWidget fired when sending failed
     */
    SmsSender(String address, String message, String command, Widget sentWidget, Widget failedWidget) {
        this.address = address;
        this.message = message;
        this.sentWidget = sentWidget;
        this.failedWidget = failedWidget;
    }

    public final void run() {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + this.address);
            TextMessage text = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            text.setPayloadText(this.message);
            connection.send(text);
        } catch (Exception e) {
            this.failedWidget.fireAction();
            return;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException ignored) {
                }
            }
        }
        this.sentWidget.fireAction();
    }
}
