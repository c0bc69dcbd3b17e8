/*
 * Three public static values with no methods; they start as 0, 0L and false.
 */
package game;

public final class RuntimeFlags {
    public static int eventLevel;
    public static long startTime;
    public static boolean enabled;

}
