package game;

/**
 * The group's next stop, sent by the leader: a task's target map and zone, plus the mode (the kind
 * of creature the group hunts there, {@link Task#mode}). CommandHandler.planMove sets it up; its
 * step is Task's default one.
 */
public final class MapState extends Task {
}
