/*
 * An immutable pairing of a Unit2 with an amount and a label; all three fields are final.
 */
package game;

public final class Reward
{
    public final Unit2 item;
    public final int amount;
    public final String label;
    public Reward(Unit2 item, int amount, String label)
    {

        this.item = item;
        this.amount = amount;
        this.label = label;
    }
}
