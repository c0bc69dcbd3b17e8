package game2;

/**
 * Base class for screens that are stepped and painted; holds four shared vectors.
 */
public abstract class Scene {

	public static SyncVector background;

	public static SyncVector foreground;

	public static SyncVector overlay;

	public static SyncVector hud;

	public abstract void step();

	public abstract void paint(Graphics2 g);

	static {
		background = new SyncVector();
		foreground = new SyncVector();
		overlay = new SyncVector();
		hud = new SyncVector();
	}
}
