/*
 * Task that records where the player stands when it is cleared and, once its work ends, sends the
 * player back to that point. clear stores the current map value, zone value and player
 * coordinates. tick then runs once per frame: it advances while the task is unfinished and the
 * player is alive. After that it either queues a local action, when the player is still on the
 * recorded map and zone, or travels back to the stored point. Its integer table, decoded from a
 * string at class load, supplies the running flag and the action code.
 */
package game;

public final class MoveAction extends Task
{

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			return;
		}
		encodedName = decodeString(new byte[]{});
		encodedValues = decodeString(new byte[]{});
	}

	static {
		// Order matters: decodeParams reads encodedValues, which initStrings sets.
		initStrings();
		decodeParams();
	}

	private static String encodedName;

	private static int opaqueGuard;

	private static String encodedValues;

	protected final Creature resolveTarget(Actor player, int ax, int ay, Actor nw, boolean isAttack) {
		// Both branches resolve the tile under the player. The only difference is that pending
		// state is set from ay and isAttack when the sound flag is on and cached texts exist.
		if (CommandHandler.sfxFlag && CommandHandler.cachedTexts.size() > 0) {
			setPending(ay, isAttack);
			return Task.resolveTile(player.posX, player.posY);
		} else {
			return Task.resolveTile(player.posX, player.posY);
		}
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

	public final void clear() {
		super.clear();
		// These four values form the return point that tick compares against and travels to.
		targetMap = TileMap.animPhase;
		targetZone = TileMap.directionY;
		targetX = Actor.getInstance().posX;
		targetY = Actor.getInstance().posY;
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

	public final String toString() {
		return encodedName;
	}

	private static int[] paramTable;

	public final void tick()
	{
		prepareFrame();
		// While a task is running nothing else happens this frame; if pausing is allowed, the
		// running flag is reset from the first table entry.
		if (Task.isRunning()) {
			if (Actor.allowPause) {
				Task.setRunning(paramTable[0] != 0);
			}
			return;
		}
		updateFrame();
		// Unfinished work continues only while the player is alive; a dead player falls through to
		// the return logic.
		if (!Task.finished && Actor.getInstance().alive) {
			advance();
			return;
		}
		// The player is still on the recorded map and is either translated or in the recorded
		// zone, so no travel is needed and a local action is queued with the second table entry.
		if (targetMap == TileMap.animPhase && (translated || targetZone == TileMap.directionY)) {
			prepareAction(paramTable[1]);
			queueAction(paramTable[1], paramTable[1]);
			return;
		}
		// Moving to a different map announces the player name first, when one is set.
		if (targetMap != TileMap.animPhase && Settings.hasName) {
			World.broadcast(Settings.playerName);
		}
		// Travel back happens only when pausing is allowed.
		if (Actor.allowPause) {
			travelTo(targetMap, targetZone, targetX, targetY);
		}
	}
	
}
