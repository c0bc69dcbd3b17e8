/*
 * Plain mutable holder for a size, target item, level and note.
 */
package game2;

public final class Cursor {

	public int width, height;
	
	public Item2 target;
	
	public int level;
	
	public String note = "";
}
