/*
 * Public static fields that any class can read and change: a count, a deadline and a ready flag.
 */
package game2;

public final class GlobalState {

  public static int eventCount;

  public static long deadline;

  public static boolean ready;
}
