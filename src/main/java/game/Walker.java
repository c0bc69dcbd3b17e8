/*
 * Tracks a position along a RouteList, with a direction flag, an actor and a creature.
 */
package game;

public final class Walker
{

	private static int opaqueGuard;

	public final int getCellY() {
		// index must lie within the waypoints array, or this throws.
		return route.waypoints[index].cellY;
	}

	public RouteList route;

	public int index;

	public boolean reversed;

	public Actor position;

	public Creature target;

}
