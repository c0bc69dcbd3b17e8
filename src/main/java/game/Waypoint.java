/*
 * Holds one route point's cell coordinates and a segment length.
 */
package game;

public final class Waypoint
{

	public int cellX;

	public int cellY;

	public int segmentLength;

}
