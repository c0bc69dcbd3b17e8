/*
 * Runs after a fixed delay and checks whether the shared NetworkClient instance is still
 * connecting. If it is, the task closes the client's socket, resets the started, connecting and
 * connected flags from a packed int table, and then tells the client's listener that it
 * disconnected. The table is built by a static initializer that decodes a string and then packs
 * it, and that order is required.
 */
package game2;

final class ShutdownTask implements Runnable {

	
	private static int[] numberTable;

	
	private static int opaqueFlag;

	private static String bootString;

	static {
		initBootString();
		initNumbers();
	}

	// Packs every four characters of the boot string into one int.
	private static void initNumbers() {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		String s = ShutdownTask.bootString;
		numberTable = new int[(int)s.length() >>> 2];
		for (int i = 0; i < numberTable.length; i++) {
			numberTable[i] = s.charAt(i << 2) << 24 
					| s.charAt((i << 2) + 1) << 16
					| s.charAt((i << 2) + 2) << 8
					| s.charAt((i << 2) + 3);
			
		}
		
	}

	// Decodes an obfuscated string; returns "" if the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		int enc_len = encoded.length - 2, 
		str_len = enc_len;
		byte[] result = new byte[str_len];
		byte[] key = new byte[] {  };
		int i = 0;

		for (; i < str_len; i++) {
			result[i] = (byte)((((int)encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((int)key[(i * 7 + 3) & 0x0F] & 0xFF))
					- ((int)key[i & 0x0F] & 0xFF));
		}
		int cs = 0;
		for (i = 0; i < str_len; i++) {
			cs = (cs * 31 + ((int)result[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((((int)encoded[str_len] & 0xFF) << 8) | ((int)encoded[str_len + 1] & 0xFF));
		if (cs != expected) return "";
		try {
			return new String(result, 0, str_len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static void initBootString() {
		bootString = decodeString(new byte[] {  });
	}

	// Waits 20 seconds and drops the connection if it is still being established.
	@Override
	public final void run() {
		
		if (opaqueFlag != opaqueFlag) {
			opaqueFlag++;
		}
		try {

	        // An interrupt ends the wait early and is swallowed, so the check below still runs.
	        Thread.sleep (20000L);
	    }
	    catch (InterruptedException e) {
	    }
		if (NetworkClient.instance.connecting) {
	        try {
				// A failure to close is ignored, so the flags are still reset and the listener is
				// still called.
				NetworkClient.instance.socket.close ();
	        }
			catch (Exception e) {
	        }

			NetworkClient.started = numberTable[0] != 0;
			{
				// connecting and connected read the same table entry, so they always end up equal.
				NetworkClient.instance.connecting = numberTable[1] != 0;
			}
			{
				NetworkClient.instance.connected = numberTable[1] != 0;
			}
			// This call comes last, after the socket is closed and the flags are reset.
			NetworkClient.instance.listener.onDisconnect();
		}

	    }
}
