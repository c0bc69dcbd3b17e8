package game;

public final class Notice {

    public byte kind;

    public String text;

    public byte level;

    public int sequence;

    public Notice() {}

}
