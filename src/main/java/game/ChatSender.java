package game;

/**
 * The listener the in-game screen hands the chat window ({@link ChatWindow}): sends the typed line
 * to the player whose chat tab it was typed in, or as a plain chat line from a built-in tab, and
 * writes it, under the hero's name, into that tab.
 */
final class ChatSender implements MessageListener {

    /**
     * @param text the typed line
     * @param tab  the title of the chat tab the window was opened for
     */
    public final void onMessage(String text, String tab) {
        if (MenuModel.getInstance().isPlayerTab(tab)) {
            CommandHandler.sendMessage(tab, text);
        } else {
            Network.instance().sendChatLine(text);
        }
        MenuModel.getInstance().addEntry(tab, Actor.getInstance().label, text);
    }

    /** The line was emptied: the window has closed itself. */
    public final void onClose() {
    }
}
