package game;

// Options of the daily item errand (AutoPlayer) and of StateTicker.
public final class OptionsStore {

	public static int homeScene;
	public static int levelCap;
	public static int advAE;
	public static int advAF;
	public static int advAC;
	public static String advAB;
	public static int stopOnMissing;
	public static int stopWhenLimited;
	public static int buyLimitOption;
	public static int buyCount;
	public static boolean autoResume;
}
