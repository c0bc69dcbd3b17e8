package game;

/** The group's next stop, sent by the leader: Session's target map and area, plus a mode. */
public final class MapState extends Session {

    /** Mode sent to the group with the target. */
    public int mode;
}
