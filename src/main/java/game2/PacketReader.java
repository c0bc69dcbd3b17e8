/*
 * Runs as a thread body, reading framed packets from session.input while the session stays
 * connected and passing each to the session listener, except one type that sets up the cipher key.
 * Each frame is a type byte, then a size, then the body; the size format depends on whether the
 * type equals a marker value and whether the session is encrypted. Once session.encrypted is on,
 * bytes go through App.decodeByte. When reading stops, the listener learns whether the link was
 * lost or closed, judged by time since the last activity, and the socket is closed.
 */
package game2;

/**
 * Класс для приёма данных из сети
 */
final class PacketReader implements java.lang.Runnable 
{
	private App session;
	
	PacketReader(App session) 
	{
		this.session = session;
	}
	
	@Override
	public final void run() 
	{
		if(guard != guard) { int copy = guard; }
		int packetSize = 0;
		try 
		{
			while (session.isConnected()) 
			{
				byte packetType = session.input.readByte();
				if (session.encrypted) packetType = App.decodeByte(session, packetType);
				// A type equal to intKeys[0] is an escape: the real type follows, then four size
				// bytes, and these are decoded even when encryption is off.
				if (packetType == intKeys[0]) 
				{
					packetType = session.input.readByte();
					if (session.encrypted) packetType = App.decodeByte(session, packetType);
					byte b1 = App.decodeByte(session, session.input.readByte());
					byte b2 = App.decodeByte(session, session.input.readByte());
					byte b3 = App.decodeByte(session, session.input.readByte());
					byte b4 = App.decodeByte(session, session.input.readByte());
					
					packetSize = ((b1 & intKeys[1]) << intKeys[2]) | ((b2 & intKeys[1]) << intKeys[3])
							| ((b3 & intKeys[1]) << intKeys[4]) | ((b4 & intKeys[1]));
				} 
				else 
				{
					if (session.encrypted) 
					{
						byte b1 = session.input.readByte();
						byte b2 = session.input.readByte();
						packetSize = ((App.decodeByte(session, b1) & intKeys[1]) << intKeys[4]) | (App.decodeByte(session, b2) & intKeys[1]);
					} 
					else 
					{
						// Without encryption the short form is a plain unsigned 16-bit size, from
						// 0 to 65535.
						packetSize = session.input.readUnsignedShort();
					}
				}
				if (packetSize < 0) throw new java.io.IOException("Invalid packet size");
				// The first buffer holds at most 8192 bytes, so a large declared size is not
				// allocated up front; growBuffer enlarges the buffer as data arrives.
				byte[] data = new byte[Math.min(packetSize, 8192)];
				int readBytes = intKeys[5];
				int totalReadBytes = intKeys[5];
				// Reading stops when read returns intKeys[6] or when the declared size has been
				// reached.
				while (readBytes != intKeys[6] && totalReadBytes < packetSize) 
				{
					if (totalReadBytes == data.length)
						data = growBuffer(data, packetSize);
					readBytes = session.input.read(data, totalReadBytes, data.length - totalReadBytes);
					if (readBytes > 0) 
					{
						totalReadBytes += readBytes;
						session.bytesReceived += totalReadBytes + intKeys[7];
						int total = App.getInstance().bytesReceived + App.getInstance().bytesSent;
						session.host = total / intKeys[8] + "." + total % intKeys[8] / intKeys[9] + "";
					}
				}
				// A stream that ends early leaves fewer bytes than the buffer, so the buffer is
				// trimmed and data.length matches what was actually read.
				if (totalReadBytes < data.length) 
				{
					byte[] received = new byte[totalReadBytes];
					System.arraycopy(data, 0, received, 0, totalReadBytes);
					data = received;
				}
				if (session.encrypted) 
				{
					for (int i = intKeys[5]; i < data.length; i++)
					{
						data[i] = App.decodeByte(session, data[i]);
					}
				}
				Packet pkt = new Packet(packetType, data);
				try 
				{
					// Cipher setup packets are handled here and never reach the listener; an
					// exception from either path is printed and the loop goes on.
					if (pkt.type == intKeys[10]) 
					{
						handlePacket(pkt);
						continue;
					}
					session.listener.onPacketReceived(pkt);
				} catch (java.lang.Exception e) 
				{
					e.printStackTrace();
				}
			}
		} 
		catch (java.lang.Exception e) 
		{		}
		if (session.connected) 
		{
			if (session.listener != null) 
			{
				// More than 500 ms since session.lastActivity counts as a lost link; anything
				// shorter counts as a normal close.
				if (System.currentTimeMillis() - session.lastActivity > 500L)
					session.listener.onConnectionLost();
				else 
				{
					session.listener.onConnectionClosed();
				}
			}
			if (session.socket != null)
				App.closeSocket(session);
		}
	}
	private static int guard;
	private static byte[] growBuffer(byte[] data, int limit) 
	{
		// Doubles the buffer but caps it at limit: with limit 20000, 8192 grows to 16384, then to
		// 20000 because 16384 exceeds 10000.
		int size = data.length > limit / 2 ? limit : data.length * 2;
		byte[] grown = new byte[size];
		System.arraycopy(data, 0, grown, 0, data.length);
		return grown;
	}
	private static String decryptString(byte[] bstr) 
	{
		if(guard != guard) { int copy = guard; }
		byte[] crptKey = new byte[] {};
		byte[] result = new byte[bstr.length - 2];
		for (int i = 0; i < result.length; i++) 
		{
			result[i] = (byte) ((((bstr[i] & 255) ^ ((i * 13) & 255)) ^ 
				(crptKey[(i * 7 + 3) & 0xF] & 255)) - (crptKey[i & 0xF] & 255));
		}
		int hash = 0;
		for (int i = 0; i < result.length; i++) 
		{
			hash = (hash * 31 + (result[i] & 255)) & 65535;
		}
		int check = ((bstr[bstr.length - 2] & 255) << 8) | (bstr[bstr.length - 1] & 255);
		if (hash != check) return "";
		try 
		{
			return new String(result, 0, result.length, "UTF-8");
		} catch (java.lang.Exception e) 
		{
			return "";
		}
	}

	static 
	{
		initStrings();
		initIntKeys();
	}

	private static String intKeyData;

	private static void initStrings() 
	{
		if(guard != guard) { int copy = guard; }
		byte[] bstr = new byte[] {};
		intKeyData = decryptString(bstr);
	}

	private static int[] intKeys;
	private static void initIntKeys() 
	{
		if(guard != guard) { int copy = guard; }
		String keyData = intKeyData;
		int a;
		intKeys = new int[a = (keyData.length() / 4)];
		for (int i = 0; i < a; i++) 
		{
			intKeys[i] = keyData.charAt(4 * i) << 24 | keyData.charAt(4 * i + 1) << 16 
				| keyData.charAt(4 * i + 2) << 8 | keyData.charAt(4 * i + 3);
		}
	}
	
	private void handlePacket(Packet pkt) 
	{
		if(guard != guard) { int copy = guard; }
		try 
		{
			// The body starts with a signed length byte, followed by that many key bytes.
			int cipherKeyLen = pkt.getInput().readByte();
			session.cipherKey = new byte[cipherKeyLen];
			for (int i = intKeys[5]; i < cipherKeyLen; i++)
				session.cipherKey[i] = pkt.getInput().readByte();
			// Each byte is XORed into the one intKeys[11] places later, working forward; for a
			// step of 1, key bytes 1, 2, 3 become 1, 3, 0.
			for (int i = intKeys[5]; i < session.cipherKey.length - intKeys[11]; i++)
				session.cipherKey[i + intKeys[11]] ^= session.cipherKey[i];
			
			// Encrypted reads start only when intKeys[11] is nonzero, and they apply to every byte
			// read after this point.
			session.encrypted = intKeys[11] != 0;
		} 
		catch (java.io.IOException e) 
		{
			e.printStackTrace();
		}
	}
	
}
