/*
 * Plain holder for an index with a name and description.
 */
package game2;

public final class LabelInfo {
	public int index;
	public String name;
	public String description;
}
