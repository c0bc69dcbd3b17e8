/*
 * Pairs two SyncVector references; the constructor replaces both field-initialized empty vectors
 * with its arguments.
 */
package game2;

public final class BoundsPair {
    public SyncVector first = new SyncVector();
    public SyncVector second = new SyncVector();
    
    public BoundsPair(SyncVector first, SyncVector second) {
        this.first = first;
        this.second = second;
    }
}
