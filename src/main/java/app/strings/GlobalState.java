/*
 * Holds three public static values that any code can read or change.
 */
package app.strings;

public final class GlobalState {
	public static boolean enabled;
	public static int count;
	public static long timestamp;
}
