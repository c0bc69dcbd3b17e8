/*
 * Fields that Waypoint reads to pick a label format and fill in the title.
 */
package app.strings;

public final class TerrainType {

	public String title;
	public int category;
	public int displayMode;

}
