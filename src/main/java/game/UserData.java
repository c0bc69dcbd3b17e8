/*
 * Plain holder for a user's name, title and level, with no behaviour.
 */
package game;

public final class UserData
{
    public String name;
    public String title;
    public int level;
}
