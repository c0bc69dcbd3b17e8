/*
 * Holds a raw byte array; the constructor builds two SyncVector objects.
 */
package game2;

public final class PacketBuffer {
    public byte[] data;

    public PacketBuffer() {
        new SyncVector();
        new SyncVector();
    }
}
