/*
 * At class load, the static block decodes a checksummed byte array into a string and packs it into
 * the int array tableData, and this must finish before any instance exists. Each constructor call
 * then wraps the title and the description into lines at the width tableData[0], using a different
 * font for each. It keeps the names and cells arrays by reference.
 */
package app.strings;

public final class ItemDef2 {
	private static int guard;
	private static String encodedStrings;

	private static int tableData[];

	public int rank;
	public String titles[], descriptions[], names[];
	public short cells[];
	public short span;
	public ItemDef2(short code, byte rank, String title, String description, String[] names, short[] cells, short span) {
		this.rank = rank;
		titles = Fonts.fontBold.wrapLines(title, tableData[0]);
		descriptions = Fonts.fontDigits.wrapLines(description, tableData[0]);
		this.names = names;
		this.cells = cells;
		this.span = span;
	}
	
	private static void initEncodedStrings() {if (guard != guard) { int copy = guard; }

		
		encodedStrings = decodeString(new byte[] {});

	}
	
	// Packs every four chars of the decoded string into one int.
	private static void initTables() {if (guard != guard) { int copy = guard; }
		String s = encodedStrings;
		tableData = new int[s.length()/4];
		for (int j = 0; j < tableData.length; j++) {
			tableData[j] = s.charAt(   j*4      ) << 24 |
					       s.charAt(   j*4  + 1 ) << 16 |
					       s.charAt(   j*4  + 2 ) << 8  |
					       s.charAt(   j*4  + 3 );
		}
	}

	// Decodes the bytes and checks them against the 16-bit checksum in the last two bytes.
	private static String decodeString(byte[] b) {
		if (guard != guard) { int copy = guard; }
	
    	int n = b.length-2;
    	byte d[] = new byte[n];

    	byte p[] = new byte[]{};
    	// Same scheme as in LookupTables: each byte is XORed with a position term and a byte from
    	// a 16-entry key, then another key byte is subtracted, all mod 256.
    	for (int j = 0; j < n; j++) d[j] = (byte) (((b[j]&255 ^ ((j*0xD)&255) ^ p[ ((j*0x7)+0x3)&0xF ]&255) - (p[j&0xF]&255))&255);
    	
    	int c = 0;
    	for (int j = 0; j < n; j++) c = (c*0x1F + (d[j]&255))&0xFFFF;
    	if (c != ((b[n]&255)<<8 | (b[n+1]&255))) return "";

    	try { return new String( d, 0, n, "UTF-8" ); } catch (Exception e) { return ""; }
	}

	static {
		// initTables reads encodedStrings, so this order is required.
		initEncodedStrings();
		initTables();
	}
	
}
