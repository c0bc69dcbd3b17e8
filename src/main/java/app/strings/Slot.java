/*
 * Mutable data holder; name starts empty, not null, others at defaults.
 */
package app.strings;

public final class Slot {

	public String name = "";
	public Pet owner;
	public int minValue;
	public int maxValue;
	public int level;

}
