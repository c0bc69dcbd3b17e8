// Stand-in for outside code that no package registry serves: the members of the Wireless Messaging
// API's (JSR 120) MessageConnection that game.SmsSender calls, so that the program compiles. A phone
// brings the real one; MicroEmulator serves none and opens no sms:// connection.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
