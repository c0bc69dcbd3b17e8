/*
 * Plain holder for three byte arrays and two short arrays, all public.
 */
package app.strings;

public final class MeshData {
	public byte[] bytesA;
	public byte[] bytesB;
	public byte[] bytesC;
	public short[] shortsA;
	public short[] shortsB;
}
