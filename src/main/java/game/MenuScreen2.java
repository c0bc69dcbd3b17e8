package game;

/**
 * Menu screen holding a list. While it is the current scene, TextEditor tests its
 * touch area one list row higher ({@link #list}'s row height).
 */
public final class MenuScreen2 extends MenuScreen {

    /** The screen TextEditor checks against; created by TextEditor when first needed. */
    public static MenuScreen2 instance;

    /** The list shown on this screen. */
    public ItemListView list = new ItemListView();
}
