/*
 * Moves one object per call to update, either along an arc or toward an Actor taken from
 * World.actors. While phase lies strictly between zero and intKeys[0], velocityY keeps growing
 * until it reaches a set value; then phase switches and the velocity is aimed at (targetX,
 * targetY) through TrigMath. Otherwise the object re-aims at the actor on every call and removes
 * itself from World.movers once it is inside the actor's box. Every constant it uses comes from
 * intKeys, which the static initializer builds.
 */
package game2;

/** подвижный объект */
public final class HomingMover 
{
	private int velocityX;
	private int posX;
	private int velocityY;
	private int posY;
	private int targetX;
	private int targetY;
	private int angle;
	private int phase;
	private int frame;
	private static int guard;
	
	public final void update() 
	{
		if(guard != guard) { int copy = guard; }
		if (phase > 0 && phase < intKeys[0]) 
		{
			// движение по параболе
			posX += velocityX;
			posY += velocityY;
			// velocityY grows by a fixed step each tick, which bends the path into an arc;
			// velocityX is nudged by intKeys[3] when it is below intKeys[2] or above intKeys[1].
			velocityY += intKeys[1];
			if (velocityX < intKeys[2]) velocityX += intKeys[3];
			if (velocityX > intKeys[1]) velocityX -= intKeys[3];
			// The switch needs velocityY to equal intKeys[4] exactly; a step that jumps past that
			// value keeps the object on its arc.
			if (velocityY == intKeys[4]) 
			{
				if (phase == intKeys[1])
					phase = intKeys[5];
				else 
				{
					phase = intKeys[0];
				}
				angle = intKeys[6];
				// направляемся к цели
				velocityX = TrigMath.
					cosScaled(TrigMath.atan2(targetX - posX, targetY - posY),angle);
				velocityY = TrigMath.
					sinScaled(TrigMath.atan2(targetX - posX, targetY - posY), angle);
			}
		} 
		else 
		{
			// режим следования
			Actor aktr = (Actor)World.actors
				.elementAt(intKeys[5]);
			targetX = aktr.posX;
			// The aim point sits above the actor by its cooldown value, and the hit test below
			// uses cooldown as its vertical half-size.
			targetY = aktr.posY - aktr.cooldown;
			posX += velocityX;
			posY += velocityY;
			// angle grows each tick, so the scale passed to TrigMath rises while the object
			// follows.
			angle += intKeys[3];
			velocityX = TrigMath.cosScaled(
					TrigMath.atan2(targetX - posX,
					targetY - posY), angle);
			velocityY = TrigMath.sinScaled(
					TrigMath.atan2(targetX - posX,
					targetY - posY), angle);
			frame += intKeys[3];
			// frame wraps back to intKeys[5] when it equals the entry stored at
			// frameSequence[intKeys[5]].
			if (frame == frameSequence[intKeys[5]]) 
			{
				frame = intKeys[5];
			}
			// при попадании в цель удаляемся
			if (posX < targetX + aktr.halfWidth 
				&& posX > targetX - aktr.halfWidth &&
				posY < targetY + aktr.cooldown && 
				posY > targetY - aktr.cooldown)
					World.movers.removeElement(this);
		}
	}
	private static String intKeyData;
	private static void initStrings() 
	{
		if(guard != guard) { int copy = guard; }
		byte[] bstr = new byte[] 
		{
 -96,-5,-117,102,96,-27,-77,117,20,107,-5,24,-104,-49,-121,-74,112,43,123,-75,80,-75,-29,1,3,-104,-24,-119,-81,92,-6,85,0
,91,43,-121,42,-118};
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
		// frameSequence has intKeys[7] entries; this code reads intKeys, so it must run after
		// initIntKeys.
		int[] fs = frameSequence = new int[intKeys[7]];
		fs[intKeys[5]] = intKeys[0];
		fs[intKeys[3]] = intKeys[3];
		fs[intKeys[1]] = intKeys[0];
	}
	private static int[] frameSequence;
}
