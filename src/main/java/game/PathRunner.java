/*
 * Runnable that steps the player through a range of zones and stops early when an active creature
 * appears. Its zone bounds, actor id, distance limit, zone argument and creature start index all
 * come from runParams. That table is built at class load by decoding a string and packing its
 * characters four to an int. For each zone other than the current one, the player may first move
 * toward the tracked actor; then the network is asked to change zone and the tile-map loop is
 * paused.
 */
package game;

public final class PathRunner implements Runnable
{

	public final void run() {
		// Zone indices run from runParams[0] up to, but not including, runParams[1].
		for (int i = runParams[0]; i < runParams[1]; i++) {
			Actor actor;
			if (TileMap.directionY != i && (actor = World.findActor(runParams[2])) != null) {
				// Catch up if the actor is beyond runParams[3] on either axis: actor at x 10,
				// player at x 3 and a limit of 5 give 7 > 5, so the player moves.
				if (Math.abs(actor.posX - Actor.getInstance().posX) > runParams[3]
						|| Math.abs(actor.posY - Actor.getInstance().posY) > runParams[3]) {
					Actor.moveTo(actor.posX, actor.posY);
				}
				Network.instance().changeZone(i, runParams[4]);
				TileMap.pauseLoop();
				try {
					// Short wait after each zone change; an interrupt is ignored and the loop goes
					// on.
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					;
				}
			}
			// This scan runs for every zone, even when no zone change happened. The first creature
			// that is animating, has a positive aggro range and a non-zero state ends the whole
			// run.
			for (int j = runParams[5]; j < World.creatures.size(); j++) {
				Creature creature;
				if ((creature = (Creature) World.creatures.elementAt(j)).animating && creature.aggroRange > 0
						&& creature.state != 0) {
					return;
				}
			}
		}
	}

	static {
		// decodeParams reads encodedParams, so initStrings must run first.
		initStrings();
		decodeParams();
	}

	private static String encodedParams;

	private static int opaqueGuard;

	PathRunner()
	{
	}

	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			return null;
		}
		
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
		encodedParams = decodeString(new byte[]{});
	}

	private static void decodeParams() {
		if (opaqueGuard != opaqueGuard) {
			return;
		}
		
		int pairCount = encodedParams.length() / 4;
		runParams = new int[pairCount];
		
		for (int i = 0; i < pairCount; i++)
			runParams[i] = ((int)encodedParams.charAt(i * 4) << 24)
				 | ((int)encodedParams.charAt(i * 4 + 1) << 16) 
				 | ((int)encodedParams.charAt(i * 4 + 2) << 8) 
				 | (int)encodedParams.charAt(i * 4 + 3);
	}

	private static int[] runParams;
}
