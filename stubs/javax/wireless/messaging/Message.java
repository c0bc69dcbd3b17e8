// Stand-in for outside code that no package registry serves: the Wireless Messaging API's (JSR 120)
// Message, the type game.SmsSender makes and sends; it calls none of its members. A phone brings the
// real one.
package javax.wireless.messaging;

public interface Message {
}
