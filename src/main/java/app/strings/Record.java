package app.strings;

public final class Record {
    public byte kind;
    public String text;
    public int count;
    public byte flag;
}
