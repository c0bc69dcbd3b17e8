/*
 * On-screen label with an optional icon and an optional countdown, drawn by draw and expired by
 * checkExpired. kind picks the mode: for kind 0 the deadline keeps the raw duration, while other
 * kinds store an absolute time in milliseconds used to compute the remaining seconds. layer
 * chooses between a text-only path and an icon path. Icon images come from the shared sprite
 * cache, then local storage, then the network. Layout offsets, the time base and the flags come
 * from paramTable, decoded from a string at class load.
 */
package game;

public final class TimedLabel
{

	public TimedLabel(short slot, short layerId, long duration, String label, byte labelKind)
	{
		// duration is in seconds: 30 at current time T gives a deadline of T + 30000 ms.
		deadline = System.currentTimeMillis() + duration * 1000L;
		text = label;
		iconId = slot;
		layer = layerId;
		kind = labelKind;
		// Kind 0 overwrites this with the raw duration, so its deadline is not a clock time.
		if (kind == 0) {
			deadline = duration;
		}
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			return;
		}
		separatorText = decodeString(new byte[]{});
		encodedValues = decodeString(new byte[]{});
	}

	static {
		// initStrings must run first because decodeParams reads encodedValues.
		initStrings();
		decodeParams();
	}

	private static String encodedValues;

	private static int opaqueGuard;

	public short iconId;

	public String text;

	private byte kind;

	public short layer;

	private static String separatorText;

	/**
	 * Absolute end time in milliseconds, or the raw duration for kind 0.
	 */
	long deadline;

	public boolean expired;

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

	private static String formatTime(int seconds) {
		// paramTable[5] is the base for every unit. With a base of 10, input 125 gives secs 5,
		// totalMinutes 12, mins 2 and hours 1, returning 1:2; units are not zero-padded.
		int secs = seconds % paramTable[5];
		int totalMinutes;
		int mins = (totalMinutes = seconds / paramTable[5]) % paramTable[5];
		int hours;
		// Once hours are present, seconds are left out of the output.
		if ((hours = totalMinutes / paramTable[5]) > 0) {
			return hours + ":" + mins;
		}
		if (mins > 0) {
			return mins + ":" + secs;
		}
		// Java's remainder keeps the dividend's sign, so with base 10 an input of -5 gives secs -5
		// and mins 0, returning 0:-5.
		if (secs < 0) {
			return "0:".concat(String.valueOf(secs));
		}
		return String.valueOf(secs);
	}

	public final void draw(ScaledGraphics g, int sx, int sy)
	{
		// Text-only path, taken when the layer matches the first table entry; no icon is loaded.
		if (layer == paramTable[0]) {
			if (kind != paramTable[1]) {
				// Drawn twice: the digits font offset by paramTable[1] on both axes goes first,
				// then the subtitle font on top at the given point.
				BitmapFont.fontDigitsB.drawString(g, text, sx + paramTable[1], sy + paramTable[1], paramTable[1]);
				BitmapFont.fontSubtitle.drawString(g, text, sx, sy, paramTable[1]);
			} else {
				int elapsed;
				// Remaining seconds until the deadline; the countdown is drawn only while this is
				// positive, so a passed deadline shows nothing.
				if ((elapsed = (int) ((deadline - System.currentTimeMillis()) / 1000L)) > 0) {
					BitmapFont.fontDigitsB.drawString(g, text + separatorText + formatTime(elapsed), sx - paramTable[2],
							sy + paramTable[1], paramTable[1]);
					BitmapFont.fontSubtitle.drawString(g, text + separatorText + formatTime(elapsed), sx - paramTable[3],
							sy, paramTable[1]);
				}
			}
		} else {
			ImageCacheEntry entry;
			// The cache key is the icon id as a decimal string. The entry is stored before
			// decoding, so a failed load still leaves an entry with a null image.
			if ((entry = (ImageCacheEntry) SpriteAtlas.cache.get(String.valueOf(iconId))) == null) {
				entry = new ImageCacheEntry();
				SpriteAtlas.cache.put(String.valueOf(iconId), entry);
				entry.image = ImageDecoder.decode(RMS.loadRMSImage(String.valueOf(iconId)));
				// hits records when this icon was last requested from the network.
				if (entry.image == null) {
					entry.hits = System.currentTimeMillis();
					Network.instance().requestImage(iconId);
				}
			} else if (entry.image == null
					&& System.currentTimeMillis() - entry.hits > 60000L) {
				entry.hits = System.currentTimeMillis();
				Network.instance().requestImage(iconId);
			}
			// Nothing is drawn until the image exists, so frames before it arrives show no label.
			if (entry != null && entry.image != null) {
				if (kind == 0) {
					// The icon is placed left of sx by the measured text width plus its width
					// shifted by paramTable[1]. The label starts just right of the icon, and both
					// are offset down by the image height divided by paramTable[3].
					int textWidth = BitmapFont.fontDigitsB.measureWidth(text
							+ separatorText);
					g.drawImage(entry.image, sx - textWidth
							- (entry.image.getWidth() << paramTable[1]), sy
							+ ScaledGraphics.getImageHeight(entry.image) / paramTable[3],
							paramTable[4]);
					BitmapFont.fontDigitsB.drawString(g, text, sx - textWidth
							- (entry.image.getWidth() << paramTable[1])
							+ paramTable[1]
							+ ScaledGraphics.getImageWidth(entry.image), sy
							+ paramTable[1]
							+ ScaledGraphics.getImageHeight(entry.image) / paramTable[3],
							paramTable[4]);
					BitmapFont.fontSubtitle.drawString(g, text, sx - textWidth
							- (entry.image.getWidth() << paramTable[1])
							+ ScaledGraphics.getImageWidth(entry.image), sy
							+ ScaledGraphics.getImageHeight(entry.image) / paramTable[3],
							paramTable[4]);
				} else if (kind == paramTable[1]) {
					// Same layout as kind 0, but the label is the separator plus the remaining
					// time, and the width is measured from the formatted time plus a colon.
					int elapsed = (int) ((deadline - System.currentTimeMillis()) / 1000L);
					int textWidth = BitmapFont.fontDigitsB
							.measureWidth(formatTime(elapsed) + ":");
					g.drawImage(entry.image, sx - textWidth
							- (entry.image.getWidth() << paramTable[1]), sy
							+ ScaledGraphics.getImageHeight(entry.image) / paramTable[3],
							paramTable[4]);
					BitmapFont.fontDigitsB.drawString(g, separatorText
							+ formatTime(elapsed), sx - textWidth
							- (entry.image.getWidth() << paramTable[1])
							+ paramTable[1]
							+ ScaledGraphics.getImageWidth(entry.image), sy
							+ paramTable[1]
							+ ScaledGraphics.getImageHeight(entry.image) / paramTable[3],
							paramTable[4]);
					BitmapFont.fontSubtitle.drawString(g, separatorText
							+ formatTime(elapsed), sx - textWidth
							- (entry.image.getWidth() << paramTable[1])
							+ ScaledGraphics.getImageWidth(entry.image), sy
							+ ScaledGraphics.getImageHeight(entry.image) / paramTable[3],
							paramTable[4]);
				}
			}
		}
	}

	public final void checkExpired()
	{
		// Only countdown labels can expire; once the clock reaches the deadline, expired takes the
		// truth value of paramTable[1].
		if (kind == paramTable[1]) {
			if (System.currentTimeMillis() - deadline >= 0L) {
				expired = paramTable[1] != 0;
			}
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

	private static int[] paramTable;

}
