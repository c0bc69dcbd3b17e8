/*
 * Turn controller whose canAct answer depends on whether an actor's combo has risen above the
 * level captured when the filter was built. The two possible answers and the display name come
 * from static data decoded at class load, so initStrings must run before decodeParams.
 * dispatchEvent ignores its input.
 */
package game;

public final class ThresholdFilter extends TurnController
{

	static {
		initStrings();
		decodeParams();
	}

	private static String encodedValues;

	private static int opaqueGuard;

	/**
	 * Captured once at construction from the player's combo; later changes to the player do not
	 * move it.
	 */
	private int baseLevel = Actor.getInstance().combo;

	private static String encodedName;

	private static String decodeString3(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			return null;
		}
		
		// The last two bytes carry the stored checksum.
		int length = data.length - 2;
		byte[] dec = new byte[length];
			
		byte[] key = {};
		
		for(int i = 0; i < length; i++) {
			dec[i] = (byte)( ( (data[i] & 0xFF) ^ ( (i*13) & 0xFF) ^ (key[i*7+3&0xF] & 0xFF) ) - ( (key[i&0xF] & 0xFF) ) & 0xFF );
		}
			
		int checksum = 0;
			
		for(int i = 0; i < length; i++) {
			checksum = 31 * checksum + (dec[i] & 0xFF) & 0xFFFF;
		}
			
		int storedChecksum = ((data[length] & 0xFF) << 8) | (data[length+1] & 0xFF);
			
		if(checksum != storedChecksum) return "";
			
		try {
			return new String(dec, 0, length, "UTF-8");
		} catch(Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			return;
		}
		encodedName = decodeString3(new byte[]{});
		encodedValues = decodeString3(new byte[]{});
	}

	private static void decodeParams() {
		if (opaqueGuard != opaqueGuard) {
			return;
		}
		int pairCount = encodedValues.length() / 4;
		paramTable = new int[pairCount];
		for (int i = 0; i < pairCount; i++)
			paramTable[i] = ((int)encodedValues.charAt(i * 4) << 24)
				 | ((int)encodedValues.charAt(i * 4 + 1) << 16) 
				 | ((int)encodedValues.charAt(i * 4 + 2) << 8) 
				 | (int)encodedValues.charAt(i * 4 + 3);
	}

	public final boolean canAct(Actor actor)
	{
		// The comparison is strict: with baseLevel 3, combo 4 picks the first entry and combo 3
		// picks the second.
		if (actor.combo > baseLevel) {
			return paramTable[0] != 0;
		} else {
			return paramTable[1] != 0;
		}
	}

	public final String toString()
	{
		return encodedName;
	}

	public final void dispatchEvent(Actor actor, byte ax, byte ay) {
	}

	private static int[] paramTable;

}
