package app.strings;

public final class EntryList {

    public Cell[] cells;
    public int cellCount;

}
