/*
 * Plain static fields with no logic; each keeps whatever a form last wrote for the rest of the
 * run.
 */
package game;

// Values edited by SettingsForm3 and AdvancedSettingsForm.
public final class AppState {

	// SettingsForm3
	public static boolean optionChecked;
	public static int firstNumber;
	public static int secondNumber;
	public static int settingsMarker;

	// AdvancedSettingsForm
	public static boolean modeFlag;
	public static long longValue;
	public static byte firstByte;
	public static byte secondByte;
	/**
	 * These three start at -1 instead of zero.
	 */
	public static short shortValue = -1;
	public static int intValue = -1;
	public static int cellValue = -1;
}
