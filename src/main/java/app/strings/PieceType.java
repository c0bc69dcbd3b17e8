package app.strings;

/** Board sprite and display name mapping. */
public final class PieceType {

    public int typeId;

    public String[][] frames;

    public int face1Index;

    public int face2Index;

    /** Display name of the board piece. */
    public String imageKey;

    public int face3Index;

}
