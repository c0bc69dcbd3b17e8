/*
 * Plain holder for five character attribute values, with no behavior or checks.
 */
package game2;

public final class PlayerStats {

    public int strength;

    public int agility;

    public int vitality;

    public int intelligence;

    public int luck;
}
