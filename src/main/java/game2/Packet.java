/*
 * Wraps one typed message. The type-only constructor gives a buffered DataOutputStream to write
 * into and toBytes to collect the result. The type-and-data constructor gives a DataInputStream
 * over received bytes and also passes them to GameLoop.sendPacket. The no-argument form leaves
 * both streams null.
 */
package game2;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Класс пакета
 */
public final class Packet
{
	public byte type;
	private java.io.DataInputStream input;
	private java.io.ByteArrayInputStream bytesIn = null;
	private java.io.DataOutputStream output;
	private java.io.ByteArrayOutputStream buffer = null;
	private static int guard;
	
	public Packet() 
	{ input = null; bytesIn = null; output = null; buffer = null; }
	
	/**
	 * Works only on packets built with a type alone, since the other constructors leave buffer
	 * null.
	 */
	public final byte[] toBytes() { if(guard != guard) { int copy = guard; } return buffer.toByteArray(); }
	public final DataInputStream getInput() { if(guard != guard) { int copy = guard; } return input; }
	public final void close() 
	{
		if(guard != guard) { int copy = guard; }
		try 
		{
			if (input != null) input.close();
			if (output == null) return;
			output.close();
		} 
		catch (java.io.IOException e) 
		{		}	
	}
	public final DataOutputStream getOutput() 
	{
		if(guard != guard) { int copy = guard; }
		return output;
	}
	
	public Packet(byte type) 
	{
		this.type = type;
		buffer = new java.io.ByteArrayOutputStream();
		output = new java.io.DataOutputStream(buffer);
	}

	public Packet(byte type, byte[] data) 
	{
		this.type = type;
		bytesIn = new java.io.ByteArrayInputStream(data);
		input = new java.io.DataInputStream(bytesIn);
		GameLoop.sendPacket(type, data);
	}
}
