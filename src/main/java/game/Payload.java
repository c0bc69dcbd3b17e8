/*
 * Carries raw bytes in data; the constructor creates two SynchronizedVector objects without
 * storing them.
 */
package game;

public final class Payload
{

	public Payload()
	{
		new SynchronizedVector();
		new SynchronizedVector();
	}

	public byte[] data;

}
