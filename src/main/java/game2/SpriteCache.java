/*
 * Draws numbered sprite frames from one of two sources. The frame table loaded from RMS may have a
 * row for the frame whose x, y, width and height each fall below the sheet's size; if so, the
 * region is cut from one of the bundled sheet images. Otherwise the frame comes from a per-frame
 * image in the static cache. That image is decoded from RMS on first use or requested from the
 * server through PacketSender, and storeImage fills the entry when data arrives. evictStale drops
 * entries not drawn recently. Strings must be decoded before constants are unpacked, preload must
 * load the frame table, and loadSheets must run before an in-range frame is drawn.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteCache {

	/**
	 * These region fields are set only by the five-argument constructor; the static drawing code
	 * does not read them.
	 */
	public short srcX;
	public short srcY;
	public short srcW;
	public short srcH;
	/**
	 * Keys are the frame number as a decimal string; each value is a CachedImage whose image stays
	 * null while a fetch is pending.
	 */
	public static Hashtable cache = new Hashtable();
	/**
	 * One row per frame: column constants[1] holds the sheet index, and columns constants[2] to
	 * constants[5] hold the x, y, width and height passed to drawRegion.
	 */
	public static int[][] frames;
	private static String sheetPath2;
	private static String sheetPath4;
	private static String sheetPath1;
	/**
	 * Null until loadSheets runs and again after unloadSheets; drawing an in-range frame
	 * dereferences it.
	 */
	private static Image[] sheets;
	private static String sheetPath5;
	private static String framesRmsName;
	private static String sheetPath3;
	private static int[] constants;
	private static String constantsKey;

	public SpriteCache(final int debugCacheId, final int srcX, final int srcY, final int srcW, final int srcH) {
		this.srcX = (short) srcX;
		this.srcY = (short) srcY;
		this.srcW = (short) srcW;
		this.srcH = (short) srcH;
	}

	public SpriteCache() {
		// Its only effect is replacing the static frame table, so any instance serves as a loader.
		loadFrames();
	}

	public static void drawFrame(final ScaledGraphics pGraphics, final int pFrame, final int pX, final int pY, final int pFlipFlags,
			final int pAnchor) {
		// Each coordinate is compared alone with the sheet size; a frame index past the table
		// short-circuits before sheets is touched.
		if (pFrame >= frames.length
				|| frames[pFrame][constants[2]] >= sheets[frames[pFrame][constants[1]]].getWidth()
				|| frames[pFrame][constants[4]] >= sheets[frames[pFrame][constants[1]]].getWidth()
				|| frames[pFrame][constants[3]] >= sheets[frames[pFrame][constants[1]]].getHeight()
				|| frames[pFrame][constants[5]] >= sheets[frames[pFrame][constants[1]]].getHeight()) {
			// Frame is not on a bundled sheet: use the cached image, loading or requesting it if needed.
			CachedImage var_img;
			if ((var_img = (CachedImage) cache.get(String.valueOf(pFrame))) == null) {
				var_img = new CachedImage();
				// The entry is stored before decoding, so a failed decode leaves a placeholder
				// with a null image that throttles further requests.
				cache.put(String.valueOf(pFrame), var_img);
				var_img.image = ImageDecoder.decode(RMS.loadRMS(String.valueOf(pFrame)));
				if (var_img.image == null) {
					var_img.lastUsed = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(pFrame);
				}
			} else if (var_img.image == null && System.currentTimeMillis() - var_img.lastUsed > 60000l) {
				// Request a still missing image again at most once a minute.
				var_img.lastUsed = System.currentTimeMillis();
				PacketSender.getInstance().requestImage(pFrame);
			}
			if (var_img != null) {
				if (var_img.image != null) {
					Image imgToDraw = var_img.image;
					int x = constants[1];
					int y = constants[1];
					int width = var_img.image.getWidth();
					int height = var_img.image.getHeight();

					pGraphics.drawRegion(imgToDraw, x, y, width, height,
							pFlipFlags, pX, pY, pAnchor);
				}
				// createdAt is refreshed even for a placeholder, so evictStale keeps entries that
				// are still being drawn.
				var_img.createdAt = System.currentTimeMillis();
			}
		} else {
			Image imgToDraw = sheets[frames[pFrame][constants[1]]];
			int x = frames[pFrame][constants[2]];
			int y = frames[pFrame][constants[3]];
			int width = frames[pFrame][constants[4]];
			int height = frames[pFrame][constants[5]];

			pGraphics.drawRegion(imgToDraw, x, y, width, height,
					pFlipFlags, pX, pY, pAnchor);
		}
	}

	// Drops cached images that have not been drawn for three minutes.
	public static void evictStale() {
		try {
			// Any exception raised while removing entries during the enumeration is swallowed by
			// the catch and simply ends this pass.
			Enumeration enumeration = cache.keys();
			while (enumeration.hasMoreElements()) {
				final String entryKey = (String) enumeration.nextElement();
				final CachedImage var_cache = (CachedImage) cache.get(entryKey);
				// Age is measured from the last draw (createdAt), not from the last request time
				// (lastUsed).
				if (System.currentTimeMillis() - var_cache.createdAt > 180000l) {
					cache.remove(entryKey);
				}
			}
		} catch (final Exception exception1) {
		}
	}

	public static void drawFrameAnimated(final ScaledGraphics g, final int pFrame, final int pX, final int pY, final int pFlipFlags,
			final int pAnchor, final int pAnimIndex) {
		if (pFrame >= frames.length
				|| frames[pFrame][constants[2]] >= sheets[frames[pFrame][constants[1]]].getWidth()
				|| frames[pFrame][constants[4]] >= sheets[frames[pFrame][constants[1]]].getWidth()
				|| frames[pFrame][constants[3]] >= sheets[frames[pFrame][constants[1]]].getHeight()
				|| frames[pFrame][constants[5]] >= sheets[frames[pFrame][constants[1]]].getHeight()) {
			CachedImage var_img;
			if ((var_img = (CachedImage) cache.get(String.valueOf(pFrame))) == null) {
				var_img = new CachedImage();
				cache.put(String.valueOf(pFrame), var_img);
				var_img.image = ImageDecoder.decode(RMS.loadRMS(String.valueOf(pFrame)));
				if (var_img.image == null) {
					var_img.lastUsed = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(pFrame);
				}
			} else if (var_img.image == null && System.currentTimeMillis() - var_img.lastUsed > 60000l) {
				var_img.lastUsed = System.currentTimeMillis();
				PacketSender.getInstance().requestImage(pFrame);
			}
			if (var_img != null) {
				if (var_img.image != null) {
					// Images taller than constants[7] are treated as vertical strips of equal
					// frames.
					if (var_img.image.getHeight() > constants[7]) {
						// Tall images hold several vertically stacked animation frames.
						Image imgToDraw = var_img.image;
						int x = constants[1];
						int width = var_img.image.getWidth();
						// Integer division drops leftover rows, and animation index k starts at
						// row k times the strip height.
						final int frameHeight = var_img.image.getHeight() / constants[4];
						int y = pAnimIndex * frameHeight;
						int height = frameHeight;

						// pFlipFlags and pAnchor are not used here; in all three draw calls the
						// transform and anchor come from the constant table.
						g.drawRegion(imgToDraw, x, y, width, height,
								constants[1], pX, pY, constants[4]);
					} else {
						Image imgToDraw = var_img.image;
						int x = constants[1];
						int y = constants[1];
						int width = var_img.image.getWidth();
						int height = var_img.image.getHeight();

						g.drawRegion(imgToDraw, x, y, width, height,
								constants[1], pX, pY, constants[4]);
					}
				}
				var_img.createdAt = System.currentTimeMillis();
			}
		} else {
			Image imgToDraw = sheets[frames[pFrame][constants[1]]];
			int x = frames[pFrame][constants[2]];
			int y = frames[pFrame][constants[3]];
			int width = frames[pFrame][constants[4]];
			int height = frames[pFrame][constants[5]];

			g.drawRegion(imgToDraw, x, y, width, height,
					constants[1], pX, pY, constants[4]);
		}
	}

	private static void loadFrames() {
		try {
			DataInputStream var_dis;
			final short pSpriteCount = (var_dis = new DataInputStream(new ByteArrayInputStream(
					RMS.loadRMS(framesRmsName))))
					.readShort();
			// The layout is a big-endian short count followed by nine bytes per frame (one
			// unsigned byte, four shorts), so three frames take 2 + 27 = 29 bytes.
			frames = new int[pSpriteCount][constants[0]];
			int i = constants[1];

			while (i < pSpriteCount) {
				frames[i][constants[1]] = var_dis.readUnsignedByte();
				frames[i][constants[2]] = var_dis.readShort();
				frames[i][constants[3]] = var_dis.readShort();
				frames[i][constants[4]] = var_dis.readShort();
				frames[i][constants[5]] = var_dis.readShort();
				i++;
			}
		} catch (Exception exception1) {
			// On a read failure the exception is only printed; frames keeps its previous value or
			// holds rows still at zero.
			exception1.printStackTrace();
		}
	}

	public static void storeImage(int imageId, byte[] imageData) {
		CachedImage var_img;

		if ((var_img = (CachedImage) SpriteCache.cache.get(String.valueOf(imageId))) == null) {
			var_img = new CachedImage();
			SpriteCache.cache.put(String.valueOf(imageId), var_img);
		}

		// A null decode result leaves a placeholder, which the draw methods request again once
		// lastUsed is more than a minute old.
		var_img.image = ImageDecoder.decode(imageData);

		// The raw bytes are persisted rather than the decoded image, so the RMS path in the draw
		// methods can decode them on a later first use; the save is skipped when GameMidlet.mode
		// equals constants[2].
		if (GameMidlet.mode != constants[2]) {
			RMS.saveRMSImage(String.valueOf(imageId), imageData);
		}
	}

	public static boolean isLoading(int pFrame) {
		// Uses the same source test as the draw methods. A newly created entry returns the
		// constants[1] result whether or not its decode succeeded, as does a placeholder whose
		// last request is over a minute old. A decoded image, a placeholder requested within the
		// last minute, or a sheet-backed frame returns the constants[2] result.
		if (pFrame >= frames.length
				|| frames[pFrame][constants[2]] >= sheets[frames[pFrame][constants[1]]].getWidth()
				|| frames[pFrame][constants[4]] >= sheets[frames[pFrame][constants[1]]].getWidth()
				|| frames[pFrame][constants[3]] >= sheets[frames[pFrame][constants[1]]].getHeight()
				|| frames[pFrame][constants[5]] >= sheets[frames[pFrame][constants[1]]].getHeight()) {
			CachedImage var_img;

			if ((var_img = (CachedImage) SpriteCache.cache.get(String.valueOf(pFrame))) == null) {
				var_img = new CachedImage();
				SpriteCache.cache.put(String.valueOf(pFrame), var_img);
				final byte[] data = RMS.loadRMS(String.valueOf(pFrame));
				var_img.image = ImageDecoder.decode(data);

				if (var_img.image == null) {
					var_img.lastUsed = System.currentTimeMillis();
					PacketSender.getInstance().requestImage(pFrame);
				}

				return constants[1] != 0;
			} else if (var_img.image != null) {
				return constants[2] != 0;
			} else if (var_img.image == null && System.currentTimeMillis() - var_img.lastUsed > 60000L) {
				var_img.lastUsed = System.currentTimeMillis();
				PacketSender.getInstance().requestImage(pFrame);
				return constants[1] != 0;
			}
		}

		return constants[2] != 0;
	}

	// Unpacks the constant table, four characters per int.
	private static void initConstants() {
		String var_input;

		constants = new int[(var_input = constantsKey)
				.length() >> 2];

		for (int i = 0; i < constants.length; ++i) {
			// Four characters form one int, high character first.
			constants[i] = var_input.charAt(i << 2) << 24
					| var_input.charAt((i << 2) + 1) << 16
					| var_input.charAt((i << 2) + 2) << 8
					| var_input.charAt((i << 2) + 3);
		}
	}

	public static void loadSheets() {
		// Dropping the old array and collecting first means the previous sheets need not stay in
		// memory while the new ones load.
		sheets = null;

		System.gc();
		final Image[] var_loadedSheets = new Image[constants[0]];
		var_loadedSheets[constants[1]] = GameCanvas2
				.loadImage(sheetPath1);
		var_loadedSheets[constants[2]] = GameCanvas2
				.loadImage(sheetPath2);
		var_loadedSheets[constants[3]] = GameCanvas2
				.loadImage(sheetPath3);
		var_loadedSheets[constants[4]] = GameCanvas2
				.loadImage(sheetPath4);
		var_loadedSheets[constants[5]] = GameCanvas2
				.loadImage(sheetPath5);
		// The array is published only after all five loads, so the field never points at a partly
		// filled array.
		sheets = var_loadedSheets;

		// The created image is not kept.
		final int[] pixels = new int[constants[2]];
		pixels[constants[1]] = constants[6];
		Image.createRGBImage(pixels, constants[2], constants[2],
				(constants[2]) != 0);
	}

	/**
	 * Decodes an obfuscated string literal. The last two bytes hold a 16-bit
	 * checksum of the decoded payload; on mismatch an empty string is returned.
	 */
	private static String decodeString(byte[] sChar) {
		final byte[] iIndex = {};
		int iCount = 0;
		int iPermuted = 0;
		int iSkip = sChar.length - 2;
		byte[] iChar = new byte[iSkip];
		while (iCount < iSkip) {
			iPermuted = iCount * 13;
			iPermuted &= 0xff;
			iPermuted ^= iIndex[(iCount * 7 + 3) & 0x0f] & 0xff;
			iPermuted ^= sChar[iCount] & 0xff;
			iPermuted -= iIndex[iCount & 0x0f] & 0xff;
			iPermuted &= 0xff;
			iChar[iCount] = (byte) iPermuted;
			iCount++;
		}

		int checksum = 0;
		for (int ci = 0; ci < iSkip; ci++) {
			// Masking each step keeps the hash within 0 to 65535, so it fits the two trailing
			// bytes.
			checksum = (checksum * 31 + (iChar[ci] & 0xff)) & 0xffff;
		}
		int expected = ((sChar[iSkip] & 0xff) << 8)
				| (sChar[iSkip + 1] & 0xff);
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(iChar, 0, iSkip, "UTF-8");
		} catch (Exception ignored) {
			return "";
		}
	}

	private static void initStrings() {
		sheetPath1 = decodeString(new byte[] {});
		sheetPath2 = decodeString(new byte[] {});
		sheetPath3 = decodeString(new byte[] {});
		sheetPath4 = decodeString(new byte[] {});
		sheetPath5 = decodeString(new byte[] {});
		// framesRmsName must be set before preload, and the sheet paths before loadSheets.
		framesRmsName = decodeString(new byte[] {});
		constantsKey = decodeString(new byte[] {});
	}

	public static void preload() {
		// The instance is discarded; only the frame table it loads remains.
		new SpriteCache();
	}

	public static void unloadSheets() {
		// loadSheets must run again before any frame inside the table can be drawn.
		sheets = null;
		System.gc();
	}

	public static int getFrameHeight(final int pFrame) {
		// Reads the table's height column directly, with no range check and no fallback to cached
		// images, so pFrame must be below frames.length.
		return frames[pFrame][constants[5]];
	}

	static {
		// initStrings must run first, because initConstants unpacks the constantsKey it decodes.
		initStrings();
		initConstants();
	}
}
