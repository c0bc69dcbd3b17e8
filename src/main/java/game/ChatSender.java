package game;

/**
 * The listener the in-game screen hands the chat window ({@link ChatWindow}): sends the typed line
 * as a chat line and writes it, under the hero's name, into the chat tab it was typed for.
 */
final class ChatSender implements MessageListener {

    /**
     * @param text the typed line
     * @param tab  the title of the chat tab the window was opened for
     */
    public final void onMessage(String text, String tab) {
        Network.instance().sendStringU(text);
        MenuModel.getInstance().addEntry(tab, Actor.getInstance().label, text);
    }

    /** The line was emptied: the window closes. */
    public final void onClose() {
        ChatWindow.getInstance().active = false;
    }
}
