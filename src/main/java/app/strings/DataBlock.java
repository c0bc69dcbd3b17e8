package app.strings;

public final class DataBlock {
    public byte[] data;

    public DataBlock() {
        new SyncVector();
        new SyncVector();
    }

}
