/*
 * Reads a binary table layout from a DataReader into static ItemTable maps shared by all callers,
 * keyed by the decimal string of a short. Entries hold a Tile with a pageId and child Tiles that
 * carry only positions. Three tables are filled with one page count, then a lookup table, then
 * three more tables with a second count, then tables of int grids. The stream is read strictly in
 * this order, so a change to any section shifts every later read.
 */
package app.strings;

public final class Tile {
	
	/**
	 * primary, secondary and tertiary are read with one shared count, pageCount.
	 */
	public static ItemTable primary;
	public static ItemTable secondary;
	public static ItemTable tertiary;
	/**
	 * quaternary, spriteMap and overlay are read with one shared count, quatCount.
	 */
	public static ItemTable quaternary;
	public static ItemTable spriteMap;
	public static ItemTable overlay;
	private static ItemTable lookup;
	/**
	 * Values are int[][] grids, not Tile objects.
	 */
	public static ItemTable tileGrids;
	/**
	 * Child Tiles keyed by the decimal string of the child id; only posX and posY are set on them.
	 */
	public ItemTable children;
	public int pageId;
	public int posX;
	public int posY;
	private static int[] constants;
	private static String encodedConstants;
	private static int guard;
		
	static {
		initEncoded();
		decodeConstants();
		primary = new ItemTable();
		secondary = new ItemTable();
		tertiary = new ItemTable();
		quaternary = new ItemTable();
		spriteMap = new ItemTable();
		overlay = new ItemTable();
		lookup = new ItemTable();
		tileGrids = new ItemTable();
	}
	
	/**
	 * pageId keeps its default of 0 until load sets it.
	 */
	public Tile() {
		children = new ItemTable();
		posX = constants[0];
		posY = constants[0];
	}
	
	// Reads all tile tables from the stream; any read error leaves the tables as far as they got.
	public static void load(DataReader reader) {
		if (guard != guard) {
		}
		try {
			tertiary.clear();
			primary.clear();
			secondary.clear();
			overlay.clear();
			quaternary.clear();
			spriteMap.clear();
			tileGrids.clear();
			Tile t;
			// Read unsigned, so it ranges over 0..255.
			int pageCount = reader.getInput().readUnsignedByte();
			for (int i = constants[0]; i < pageCount; i++) {
				// Signed byte: a stored value above 127 reads as negative and the child loop then
				// reads nothing.
				byte count = reader.getInput().readByte();
				short key = reader.getInput().readShort();
				short pg = reader.getInput().readShort();
				t = new Tile();
				t.pageId = pg;
				// Each step reads three shorts (id, x, y) and moves j by 3. If count -
				// constants[1] is 6, j takes 0 and 3, so two children are read.
				for (int j = constants[0]; j < count - constants[1]; j += 3) {
					short ci = reader.getInput().readShort();
					short cx = reader.getInput().readShort();
					short cy = reader.getInput().readShort();
					Tile child = new Tile();
					child.posX = cx;
					child.posY = cy;
					t.children.put(String.valueOf(ci), child);
				}
				// A repeated key replaces the earlier entry, assuming ItemTable.put works like a
				// map.
				primary.put(String.valueOf(key), t);
			}
			// Uses the same pageCount as the section above; the stream must hold exactly that many
			// entries here too.
			for (int i = constants[0]; i < pageCount; i++) {
				byte count = reader.getInput().readByte();
				short key = reader.getInput().readShort();
				short pg = reader.getInput().readShort();
				t = new Tile();
				t.pageId = pg;
				for (int j = constants[0]; j < count - constants[1]; j += 3) {
					short ci = reader.getInput().readShort();
					short cx = reader.getInput().readShort();
					short cy = reader.getInput().readShort();
					Tile child = new Tile();
					child.posX = cx;
					child.posY = cy;
					t.children.put(String.valueOf(ci), child);
				}
				secondary.put(String.valueOf(key), t);
			}
			for (int i = constants[0]; i < pageCount; i++) {
				byte count = reader.getInput().readByte();
				short key = reader.getInput().readShort();
				short pg = reader.getInput().readShort();
				t = new Tile();
				t.pageId = pg;
				for (int j = constants[0]; j < count - constants[1]; j += 3) {
					short ci = reader.getInput().readShort();
					short cx = reader.getInput().readShort();
					short cy = reader.getInput().readShort();
					Tile child = new Tile();
					child.posX = cx;
					child.posY = cy;
					t.children.put(String.valueOf(ci), child);
				}
				tertiary.put(String.valueOf(key), t);
			}
			// Counts shorts, not pairs: the loop steps by 2 and reads two shorts each time, so 4
			// gives two pairs and 5 gives three.
			int extraCount = reader.getInput().readUnsignedByte();
			for (int i = constants[0]; i < extraCount; i += 2) {
				short val = reader.getInput().readShort();
				short val2 = reader.getInput().readShort();
				Tile bt = new Tile();
				bt.pageId = val2;
				// Only pageId is set on these entries; their positions keep the constructor
				// values.
				lookup.put(String.valueOf(val), bt);
			}
			// Shared by this section and the next two.
			int quatCount = reader.getInput().readUnsignedByte();
			for (int i = constants[0]; i < quatCount; i++) {
				byte count = reader.getInput().readByte();
				short key = reader.getInput().readShort();
				short pg = reader.getInput().readShort();
				t = new Tile();
				t.pageId = pg;
				for (int j = constants[0]; j < count - constants[1]; j += 3) {
					short ci = reader.getInput().readShort();
					short cx = reader.getInput().readShort();
					short cy = reader.getInput().readShort();
					Tile child = new Tile();
					child.posX = cx;
					child.posY = cy;
					t.children.put(String.valueOf(ci), child);
				}
				quaternary.put(String.valueOf(key), t);
			}
			for (int i = constants[0]; i < quatCount; i++) {
				byte count = reader.getInput().readByte();
				short key = reader.getInput().readShort();
				short pg = reader.getInput().readShort();
				t = new Tile();
				t.pageId = pg;
				for (int j = constants[0]; j < count - constants[1]; j += 3) {
					short ci = reader.getInput().readShort();
					short cx = reader.getInput().readShort();
					short cy = reader.getInput().readShort();
					Tile child = new Tile();
					child.posX = cx;
					child.posY = cy;
					t.children.put(String.valueOf(ci), child);
				}
				spriteMap.put(String.valueOf(key), t);
			}
			for (int i = constants[0]; i < quatCount; i++) {
				byte count = reader.getInput().readByte();
				short key = reader.getInput().readShort();
				short pg = reader.getInput().readShort();
				t = new Tile();
				t.pageId = pg;
				for (int j = constants[0]; j < count - constants[1]; j += 3) {
					short ci = reader.getInput().readShort();
					short cx = reader.getInput().readShort();
					short cy = reader.getInput().readShort();
					Tile child = new Tile();
					child.posX = cx;
					child.posY = cy;
					t.children.put(String.valueOf(ci), child);
				}
				overlay.put(String.valueOf(key), t);
			}
			// Signed byte, so a stored value above 127 means no grids are read.
			byte gridCount = reader.getInput().readByte();
			for (int i = constants[0]; i < gridCount; i++) {
				short key = reader.getInput().readShort();
				// Each grid has constants[2] rows, and each row is a byte length followed by that
				// many shorts.
				int[][] grid = new int[constants[2]][];
				for (int j = constants[0]; j < constants[2]; j++) {
					// A negative length makes the array allocation throw, which ends the whole
					// load through the catch below.
					byte rowLen = reader.getInput().readByte();
					grid[j] = new int[rowLen];
					for (int k = constants[0]; k < rowLen; k++) {
						// Shorts are sign-extended into the int cells.
						grid[j][k] = reader.getInput().readShort();
					}
				}
				tileGrids.put(String.valueOf(key), grid);
			}
		} catch (Exception e) {
		}
	}

	// Packs every four chars of the decoded string into one int.
	private static void decodeConstants() {
		if (guard != guard) {
		}
		String s = encodedConstants;
		int len = s.length() / 4;
		constants = new int[len];
		for (int i = 0; i < len; i++) {
			// Each int takes four chars, shifted by 24, 16, 8 and 0; chars 0, 0, 1, 2 give 258.
			constants[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}	
		
	/**
	 * Has to run before decodeConstants, which reads encodedConstants.
	 */
	private static void initEncoded() {
		if (guard != guard) {
		}
		encodedConstants = decodeString(new byte[] { 
		});
	} 
			
	// Decodes the bytes with the key; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
		}
		int len = encoded.length - 2;
		byte[] result = new byte[len];
		byte[] keyA = new byte[] { 
		};
	
		// The key is read at (i * 7 + 3) & 0xF for the XOR and at i & 0xF for the subtraction, and
		// the result is cut to one byte.
		for (int i = 0; i < len; i++) {
			int aa = (i * 13) & 0xFF;
			int bb = encoded[i] & 0xFF; 
			int cc = bb ^ aa;
			cc = cc ^ (keyA[(i * 7 + 3) & 0xF] & 0xFF);
			result[i] = (byte)(cc - (keyA[i & 0xF] & 0xFF));
		}
		int sum = 0;
		for (int k = 0; k < len; k++) {
			// Rolling hash kept within 16 bits; decoded bytes 2 and 3 give 2 * 31 + 3 = 65.
			sum = (sum * 31 + (result[k] & 0xFF)) & 0xFFFF;
		}
		// Stored high byte first in the last two positions, which are left out of the decoded
		// length.
		int expSum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (sum != expSum) {
			return "";
		}
		try {
			// An encoding failure also returns "".
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	
}
