/*
 * Draws numbered sprites in one of two ways: as rectangles cut from a few preloaded sheet images,
 * or, when a region does not fit inside its sheet, as standalone images held in a time-stamped
 * cache. loadRegions parses region geometry from a binary record into the static regions table.
 * loadSheets must have filled the sheet array before drawRegion, drawRegionFrame or isLoaded
 * inspect any id below regions.length. A cache miss first tries the record store, then sends a
 * network request, repeated at most once a minute until cacheImage supplies the bytes. evictStale
 * drops entries that have not been drawn for three minutes.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteAtlas {
	/**
	 * Per-instance copies of a region's sheet, origin and height, narrowed to short by the
	 * five-argument constructor; the static drawing methods read the regions table instead.
	 */
	public short sheetIndex;
	public short originX;
	public short originY;
	public short originHeight;

	static {
		// Strings must be decoded first, because initConstants parses the constantsData text that
		// initStrings sets.
		initStrings();
		initConstants();
	}

	public SpriteAtlas(int index, int sheet, int x, int y, int height){
		this.sheetIndex = (short)sheet;
		this.originX = (short)x;
		this.originY = (short)y;
		this.originHeight = (short)height;
	}
	/**
	 * Builds an instance only to run loadRegions; reloadRegions uses it to refill the static
	 * table.
	 */
	public SpriteAtlas(){
		loadRegions();
	}

	/**
	 * Keyed by the decimal text of a sprite id; holds the images that are not drawn from a sheet.
	 */
	public static Hashtable cache = new Hashtable();
	public static void drawRegion(ScaledGraphics raster, int id, int x, int y, int transform,int anchor){
			if(id < SpriteAtlas.regions.length){
				// A region is drawn from its sheet only when fields constants[2] and constants[4]
				// are below the sheet width and fields constants[3] and constants[5] are below its
				// height; otherwise control falls through to the cache path.
				if(((SpriteAtlas.regions[id])[SpriteAtlas.constants[2]] < SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]].getWidth()) &&
						((SpriteAtlas.regions[id])[SpriteAtlas.constants[4]] < SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]].getWidth()) &&
						((SpriteAtlas.regions[id])[SpriteAtlas.constants[3]] < SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]].getHeight()) &&
						((SpriteAtlas.regions[id])[SpriteAtlas.constants[5]] < SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]].getHeight())){
					raster.drawRegion(
							SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]],
							(SpriteAtlas.regions[id])[SpriteAtlas.constants[2]],
							(SpriteAtlas.regions[id])[SpriteAtlas.constants[3]],
							(SpriteAtlas.regions[id])[SpriteAtlas.constants[4]],
							(SpriteAtlas.regions[id])[SpriteAtlas.constants[5]],
							transform,x,y,anchor);
					return;
				}
		}
		// Not inside a loaded sheet: use a separately stored image, requesting it when missing
		ImageCacheEntry entry = (ImageCacheEntry)SpriteAtlas.cache.get(String.valueOf(id));
		// First miss: try the record store, and if nothing decodes, stamp hits with the request
		// time and ask the network for the image.
		if(entry == null) {
			entry = new ImageCacheEntry();
			SpriteAtlas.cache.put(String.valueOf(id), entry);
			entry.image = ImageDecoder.decode(RMS.loadRMSImage(String.valueOf(id)));
			if(entry.image == null){
				entry.hits = System.currentTimeMillis();
				Network.instance().requestImage(id);
			}
		} else if(entry.image == null){
			// Re-requests at most once per 60000 ms while no image has arrived; a request stamped
			// at t=10000 is repeated on the first draw after t=70000.
			if(System.currentTimeMillis() - entry.hits > 60000L) {
				entry.hits = System.currentTimeMillis();
				Network.instance().requestImage(id);
			}
		}
		if(entry != null) {
			if(entry.image != null)
				raster.drawRegion(entry.image,constants[1],constants[1],entry.image.getWidth(),entry.image.getHeight(),transform,x,y,anchor);
			// Stamped on every draw, even while the image is still missing, so evictStale keeps
			// entries that are still wanted.
			entry.createdAt = System.currentTimeMillis();
		} else {
			return;
		}
	}

	/**
	 * Removes each cache entry whose createdAt is more than 180000 ms (three minutes) old; any
	 * exception during the walk ends the sweep quietly, keeping whatever removals were already
	 * made.
	 */
	public static void evictStale(){
			try {
			Enumeration keys = SpriteAtlas.cache.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				ImageCacheEntry entry = (ImageCacheEntry)SpriteAtlas.cache.get(key);
				if(System.currentTimeMillis() - entry.createdAt > 180000) {
					SpriteAtlas.cache.remove(key);
				}
			}
		} catch(Exception ex) {
		}
	}

	/**
	 * Same sheet-or-cache lookup as drawRegion, but draws with transform constants[1] and anchor
	 * constants[4], and can pick one frame out of a cached image.
	 */
	public static void drawRegionFrame(ScaledGraphics raster, int id, int x, int y, int transform, int anchor, int frame){
			int width = 0;
		int height = 0;

		if(id < SpriteAtlas.regions.length){
			if(((SpriteAtlas.regions[id])[SpriteAtlas.constants[2]] < SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]].getWidth()) &&
					((SpriteAtlas.regions[id])[SpriteAtlas.constants[4]] < SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]].getWidth()) &&
					((SpriteAtlas.regions[id])[SpriteAtlas.constants[3]] < SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]].getHeight()) &&
					((SpriteAtlas.regions[id])[SpriteAtlas.constants[5]] < SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]].getHeight())){
				raster.drawRegion(
						SpriteAtlas.sheets[(SpriteAtlas.regions[id])[SpriteAtlas.constants[1]]],
						(SpriteAtlas.regions[id])[SpriteAtlas.constants[2]],
						(SpriteAtlas.regions[id])[SpriteAtlas.constants[3]],
						(SpriteAtlas.regions[id])[SpriteAtlas.constants[4]],
						(SpriteAtlas.regions[id])[SpriteAtlas.constants[5]],
						constants[1],x,y,constants[4]);
				return;
			}
		}
		ImageCacheEntry entry = (ImageCacheEntry)SpriteAtlas.cache.get(String.valueOf(id));
		if(entry == null) {
			entry = new ImageCacheEntry();
			SpriteAtlas.cache.put(String.valueOf(id), entry);
			entry.image = ImageDecoder.decode(RMS.loadRMSImage(String.valueOf(id)));
			if(entry.image == null){
				entry.hits = System.currentTimeMillis();
				Network.instance().requestImage(id);
			}
		} else if(entry.image == null){
			if(System.currentTimeMillis() - entry.hits > 60000L) {
				entry.hits = System.currentTimeMillis();
				Network.instance().requestImage(id);
			}
		}
		if(entry != null) {
			if(entry.image != null)
			{
				// Tall images hold several frames stacked vertically
				if(entry.image.getHeight()> constants[7]) {
					width = entry.image.getWidth();
					// Frame height is the image height divided by constants[4], with integer
					// division dropping any leftover rows; with 16-row frames, frame 2 starts at
					// y=32.
					height = entry.image.getHeight() / constants[4];
					raster.drawRegion(entry.image, constants[1], frame * height, width, height, constants[1], x,y, constants[4]);
				}
				else {
					raster.drawRegion(entry.image, constants[1], constants[1],
							entry.image.getWidth(), entry.image.getHeight(), constants[1], x, y, constants[4]);
				}
			}
			entry.createdAt = System.currentTimeMillis();
		} else {
			return;
		}
	}

	/**
	 * Reads a short region count, then for each region one unsigned byte for the sheet index and
	 * four shorts into fields constants[1] to constants[5]; a read failure prints the trace and
	 * leaves the table filled only as far as the read got.
	 */
	private static void loadRegions(){
			try{
			DataInputStream io= new DataInputStream(new ByteArrayInputStream(RMS.loadRMS(regionDataName)));
			SpriteAtlas.regions= new int[io.readShort()][constants[0]];
			for(int x= constants[1]; x<SpriteAtlas.regions.length; x++){
				SpriteAtlas.regions[x][constants[1]] = (short)(io.readUnsignedByte());
				SpriteAtlas.regions[x][constants[2]] = io.readShort();
				SpriteAtlas.regions[x][constants[3]] = io.readShort();
				SpriteAtlas.regions[x][constants[4]] = io.readShort();
				SpriteAtlas.regions[x][constants[5]] = io.readShort();
			}
		}

		catch(Exception localException){
			localException.printStackTrace();
		}
	}

	/**
	 * Decodes the bytes for id into its cache entry, creating the entry if needed, and saves the
	 * raw bytes to the record store unless clientMode equals constants[2].
	 */
	public static void cacheImage(int id, byte[] data){
			ImageCacheEntry entry = (ImageCacheEntry)SpriteAtlas.cache.get(String.valueOf(id));
		if(entry == null) {
			entry = new ImageCacheEntry();
			SpriteAtlas.cache.put(String.valueOf(id), entry);
		}
		entry.image = ImageDecoder.decode(data);
		if(GameMidlet.clientMode != constants[2]) {
			RMS.saveRMSImage(String.valueOf(id), data);
		}
	}

	/**
	 * Returns the constants[1] result only when it has just created the entry or re-sent a due
	 * request; every other path returns the constants[2] result, including a region that fits its
	 * sheet, a cached image, and a pending request that is not yet due.
	 */
	public static boolean isLoaded(int id){
		if(id >= SpriteAtlas.regions.length ||
				((SpriteAtlas.regions[id])[constants[2]] >= SpriteAtlas.sheets[(SpriteAtlas.regions[id])[constants[1]]].getWidth()) ||
				((SpriteAtlas.regions[id])[constants[4]] >= SpriteAtlas.sheets[(SpriteAtlas.regions[id])[constants[1]]].getWidth()) ||
				((SpriteAtlas.regions[id])[constants[3]] >= SpriteAtlas.sheets[(SpriteAtlas.regions[id])[constants[1]]].getHeight()) ||
				((SpriteAtlas.regions[id])[constants[5]] >= SpriteAtlas.sheets[(SpriteAtlas.regions[id])[constants[1]]].getHeight())){
			ImageCacheEntry entry = (ImageCacheEntry)SpriteAtlas.cache.get(String.valueOf(id));
			if(entry == null) {
				ImageCacheEntry created = new ImageCacheEntry();
				SpriteAtlas.cache.put(String.valueOf(id), created);
				created.image = ImageDecoder.decode(RMS.loadRMSImage(String.valueOf(id)));
				if(created.image == null){
					created.hits = System.currentTimeMillis();
					Network.instance().requestImage(id);
				}
				return constants[1] != 0;
			}
			if(entry.image != null) {
				return constants[2] != 0;
			}
			if(entry.image == null && System.currentTimeMillis() - entry.hits > 60000L) {
				entry.hits = System.currentTimeMillis();
				Network.instance().requestImage(id);
				return constants[1] != 0;
			}
		}
		return constants[2] != 0;
	}

	/**
	 * Drops the old sheet array and runs the collector before loading, so old and new sheets need
	 * not be held together; the new array is published only after all five loads.
	 */
	public static void loadSheets(){
			SpriteAtlas.sheets = null;
		System.gc();
		Image[] images = new Image[constants[0]];
		images[constants[1]] = MainCanvas.loadImage(sheetPath1);
		images[constants[2]] = MainCanvas.loadImage(sheetPath2);
		images[constants[3]] = MainCanvas.loadImage(sheetPath3);
		images[constants[4]] = MainCanvas.loadImage(sheetPath4);
		images[constants[5]] = MainCanvas.loadImage(sheetPath5);
		SpriteAtlas.sheets = images;
		int[] buf = new int[constants[2]];
		buf[constants[1]] = constants[6];
		Image.createRGBImage(buf, constants[2], constants[2], (constants[2] !=0));
	}

	/**
	 * Reverses a position-keyed byte mix, then accepts the text only if a 16-bit hash (hash*31
	 * plus each byte, masked to 0xFFFF) equals the two trailing bytes; bytes 1,2 hash to 1 then
	 * 33. A mismatch or an encoding failure yields an empty string.
	 */
	private static String decodeString(byte[] encData) {
		if (guard!=guard) guard^=guard;
			byte[] keysBuff = new byte[] {};
		int dataLen = encData.length - 2;
		byte[] data = new byte[dataLen];
		for (int i = 0; i < dataLen; i++) {
			int enc = encData[i] & 0xFF;
			int key = (i * 13) & 0xFF;
			int keyIdx = (i * 7 + 3) & 0xF;
			data[i] = (byte)((((enc ^ key ^ (keysBuff[keyIdx] & 0xFF)) - (keysBuff[i & 0xF] & 0xFF)) & 0xFF));
		}
		// The last two bytes hold a checksum of the decoded text
		int hash = 0;
		for (int i = 0; i < dataLen; i++) {
			hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((encData[dataLen] & 0xFF) << 8) | (encData[dataLen + 1] & 0xFF);
		if (hash != expected) {
			return "";
		}
		try {
			return new String(data, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Runs once from the static block and fills the five sheet paths, the region record name and
	 * the packed constant text.
	 */
	private static void initStrings() {
		if (guard!=guard) guard^=guard;
		sheetPath1 = decodeString(new byte[] {});
		sheetPath2 = decodeString(new byte[] {});

		sheetPath3 = decodeString(new byte[] {});
		sheetPath4 = decodeString(new byte[] {});

		sheetPath5 = decodeString(new byte[] {});
		regionDataName = decodeString(new byte[] {});
		constantsData = decodeString(new byte[] {});
	}
	private static String sheetPath1;
	private static String sheetPath2;
	private static String sheetPath3;
	private static String sheetPath4;
	private static String sheetPath5;
	static String regionDataName;
	private static String constantsData;
	private static int guard;
	private static int[] constants;
	// Each group of four characters packs one int constant
	private static void initConstants(){
		if (guard!=guard) guard^=guard;
			String str = SpriteAtlas.constantsData;
		// Each char supplies one byte, first char highest: chars 0,0,1,2 give 258; trailing chars
		// beyond a multiple of four are ignored.
		constants = new int[str.length() / 4];
		for(int i= 0; i<constants.length; i++){
			constants[i] = ((int)str.charAt(i*4) << 24) | ((int)str.charAt(i*4 + 1) << 16) | ((int)str.charAt(i*4 + 2) << 8) | (int)str.charAt(i*4 + 3);
		}
	}

	/**
	 * Re-reads the region table from the record store; the created instance is discarded.
	 */
	public static void reloadRegions() {
		SpriteAtlas atlas = new SpriteAtlas();
	}

	/**
	 * Frees the sheet images; loadSheets must run again before any id below regions.length is
	 * drawn or checked.
	 */
	public static void releaseSheets() {
		SpriteAtlas.sheets = null;
		System.gc();
	}

	/**
	 * Reads the fifth field of a region, the last short that loadRegions stores for each entry.
	 */
	public static int getRegionBottom(int index) {
		return SpriteAtlas.regions[index][constants[5]];
	}

	/**
	 * Indexed by each region's sheet field, which is read as an unsigned byte.
	 */
	private static Image[] sheets;
	public static int[][] regions;
}
