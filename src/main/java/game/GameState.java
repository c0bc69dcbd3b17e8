/*
 * Base type for game screens that must render and update, plus four shared static vectors for
 * idle, action, up and down triggers.
 */
package game;

public abstract class GameState
{
    public abstract void render(ScaledGraphics graphics);
    public abstract void update();

    public static SynchronizedVector idleTrigger = new SynchronizedVector();
    public static SynchronizedVector actionTrigger;
    public static SynchronizedVector upTrigger;
    public static SynchronizedVector downTrigger;

    static
    {
        upTrigger = new SynchronizedVector();
        actionTrigger = new SynchronizedVector();
        downTrigger = new SynchronizedVector();
    }
}
