/*
 * Pairs an array of waypoints with a separate integer count.
 */
package game;

public final class RouteList
{

	public Waypoint[] waypoints;

	public int count;

}
