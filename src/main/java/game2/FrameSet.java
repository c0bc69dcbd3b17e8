package game2;

/** Two frame-data arrays and a kind value. */
public final class FrameSet {

    public FrameData[] normalFrames;

    public int kind;

    public FrameData[] altFrames;
}
