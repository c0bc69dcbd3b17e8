/*
 * Keeps the player's settings and high score in static fields. load restores them from a byte
 * record fetched by RMS.loadRMS, and save writes them back with RMS.saveRMS; both use the name
 * held in recordName. The static initializer sets recordName and the int table first, then fills
 * defaults from that table, so the fields hold those defaults until load runs. save and load share
 * one field order: three booleans, an int, a boolean, a UTF string, then a boolean.
 */
package game2;

/** сохранение настроек игроку */
public class GameSettings 
{
	/**
	 * Record name passed to both RMS calls; set once by initStrings during class initialization.
	 */
	private static String recordName;
	/** настройка на звук - включен или выключен */
	public static boolean soundOn;
	/** настройка на музыку - включена или выключена */
	public static boolean musicOn;
	/** включена ли вибрация */
	public static boolean vibrationOn;
	/** рекорд */
	public static int highScore;
	/** обучение пройдено? */
	public static boolean tutorialDone;
	/** имя игрока */
	public static String playerName;
	/** режим на весь экран? */
	public static boolean fullScreen;
	static 
	{
		// Order matters here: initIntKeys reads keyData, which initStrings sets, and the defaults
		// below read intKeys.
		initStrings();
		initIntKeys();
		soundOn = GameSettings.intKeys[0] != 0;
		musicOn = GameSettings.intKeys[2] != 0;
		vibrationOn = GameSettings.intKeys[2] != 0;
		highScore = GameSettings.intKeys[2];
		tutorialDone = GameSettings.intKeys[2] != 0;
		playerName = "";
		fullScreen = GameSettings.intKeys[2] != 0;
	}
	private static int guard;
	private static void initStrings() 
	{
		if(guard != guard) { int copy = guard; }
		byte[] bstr = new byte[] {};
		recordName = decryptString(bstr);
		bstr = new byte[] {};
		keyData = decryptString(bstr);
	}
	private static String keyData;
	private static void initIntKeys() 
	{
		if(guard != guard) { int copy = guard; }
		String keyData = GameSettings.keyData;
		int a;
		// Each int takes four chars, so a key string of length 10 gives 2 ints and its last 2
		// chars are dropped.
		intKeys = new int[a = (keyData.length() / 4)];
		for (int i = 0; i < a; i++) 
		{
			// Chars are packed big-endian, so the chars 65, 66, 67, 68 give 0x41424344.
			intKeys[i] = keyData.charAt(4 * i) << 24 | keyData.charAt(4 * i + 1) << 16 
				| keyData.charAt(4 * i + 2) << 8 | keyData.charAt(4 * i + 3);
		}
	}
	private static int[] intKeys;
	/**
	 * The last two input bytes are a big-endian 16-bit checksum of the decoded bytes; a mismatch
	 * or a UTF-8 failure gives an empty string instead of an exception.
	 */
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
			// The hash is kept to 16 bits; for decoded bytes 1 and 2 it goes 0, then 1, then 33.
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
	/** загрузить рекорд и настройки игроку */
	public static void load() 
	{
		if(guard != guard) { int copy = guard; }
		byte[] btp;
		// When no record is stored, only soundOn is reset from intKeys; every other field keeps
		// its current value.
		if ((btp = RMS.loadRMS(recordName)) == null) 
		{
			soundOn = intKeys[0] != 0;
			return;
		}
		java.io.DataInputStream dis;
		try 
		{
			dis = new java.io.DataInputStream(new java.io.ByteArrayInputStream(btp));
			soundOn = dis.readBoolean();
			musicOn = dis.readBoolean();
			vibrationOn = dis.readBoolean();
			// highScore is read only when at least intKeys[1] bytes remain, and each later block
			// only when bytes remain, so a shorter record leaves the missing fields untouched.
			if (dis.available() >= intKeys[1])
				highScore = dis.readInt();
			if (dis.available() > 0) 
			{
				tutorialDone = dis.readBoolean();
				playerName = dis.readUTF();
			}
			if (dis.available() > 0) 
			{
				fullScreen = dis.readBoolean();
			}
			dis.close();
		} 
		catch (java.lang.Exception e) 
		{
			// A malformed or truncated record keeps any fields already read and only resets
			// soundOn.
			soundOn = intKeys[0] != 0;
		}
	}

	/** сохранить настройки и рекорд игроку */
	public static void save() 
	{
		if(guard != guard) { int copy = guard; }
		java.io.ByteArrayOutputStream bos;
		java.io.DataOutputStream dos;
		try 
		{
			bos = new java.io.ByteArrayOutputStream();
			dos = new java.io.DataOutputStream(bos);
			dos.writeBoolean(soundOn);
			dos.writeBoolean(musicOn);
			dos.writeBoolean(vibrationOn);
			dos.writeInt(highScore);
			dos.writeBoolean(tutorialDone);
			// DataOutputStream.writeUTF rejects null, so a null name is stored as an empty string.
			dos.writeUTF(playerName == null ? "" : playerName);
			dos.writeBoolean(fullScreen);
			dos.flush();
			// The bytes go to RMS before the streams close; any exception while writing or saving
			// is swallowed, so callers get no sign of failure.
			RMS.saveRMS(recordName, bos.toByteArray());
			dos.close();
			bos.close();
		} 
		catch (java.lang.Exception e) 
		{
			
		}
	}
}
