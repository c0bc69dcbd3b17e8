// Stand-in for outside code that no package registry serves: the member of the Wireless Messaging
// API's (JSR 120) TextMessage that game.SmsSender calls, so that the program compiles. A phone
// brings the real one.
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);
}
