/*
 * Bundles two SynchronizedVector references in public fields set from the constructor's arguments.
 */
package game;

public final class VectorPair {
    public SynchronizedVector first;
    public SynchronizedVector second;

    public VectorPair(SynchronizedVector a, SynchronizedVector b) {
        first = new SynchronizedVector();
        second = new SynchronizedVector();
        first = a;
        second = b;
    }
}
