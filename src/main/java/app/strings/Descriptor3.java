/*
 * Plain value holder whose constructor copies its arguments into public fields, storing skillIndex
 * in width and widening level from byte.
 */
package app.strings;

public final class Descriptor3 {
	public int index, width;
	public int level;
	public int minValue, maxValue;
	public String label, alias;
	public Descriptor3(byte level, int skillIndex, int index, String descriptionN, String verb, int min, int max) {
		width = skillIndex;
		this.index = index;
		this.level = level;
		label = descriptionN;
		alias = verb;
		minValue = min;
		maxValue = max;
	}
}
