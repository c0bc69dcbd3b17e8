/*
 * Plain holder of an int total and two strings, with no behavior.
 */
package game;

public final class Record2
{
    public int total;
    public String title;
    public String caption;
}
