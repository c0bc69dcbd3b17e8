/*
 * Builds two int tables at class load from integers unpacked out of a checksummed byte string. The
 * static block decodes the bytes and packs each four chars into one int of tableData. It copies
 * entries 0 to 7 into the public constants and uses later entries as both indices and stored
 * values. transitions becomes an array of rows addressed by two looked-up indices, and codes
 * becomes a flat array with one entry per row index.
 */
package app.strings;

public final class LookupTables {
	private static int guard;
	private static String encodedStrings;
	private static int tableData[];
	/**
	 * Each equals one of tableData[0..7]; SIZE also sets the length of both transitions and codes.
	 */
	public static int SIZE, ONE, TWO, THREE, FOUR, SIZE_MAX, SIX, SEVEN;
	public static int transitions[][];
	public static int codes[];
	
	private static void initEncodedStrings() {if (guard != guard) { int copy = guard; }

		encodedStrings = decodeString(new byte[] {});
	}
	
	// Packs every four chars of the decoded string into one int.
	private static void initTables() {if (guard != guard) { int copy = guard; }
		
		String s = encodedStrings;
		// Integer division drops trailing chars: a 10-char string yields two ints.
		tableData = new int[s.length()/4];
		
		for (int j = 0; j < tableData.length; j++) {
			// The first char fills the top byte, so chars 0, 0, 1, 2 give 0x00000102, that is 258.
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
    	// Each byte is XORed with (13j mod 256) and key byte p[(7j+3) mod 16], then p[j mod 16] is
    	// subtracted; for j = 2 those are 26, p[1] and p[2].
    	for (int j = 0; j < n; j++) d[j] = (byte) (((b[j]&255 ^ ((j*0xD)&255) ^ p[ ((j*0x7)+0x3)&0xF ]&255) - (p[j&0xF]&255))&255);
    	
    	int c = 0;
    	// Polynomial hash with multiplier 31, cut to 16 bits after every step.
    	for (int j = 0; j < n; j++) c = (c*0x1F + (d[j]&255))&0xFFFF;
    	// The checksum is read big-endian from the last two bytes; on a mismatch, or if the String
    	// constructor throws, the method returns an empty string.
    	if (c != ((b[n]&255)<<8 | (b[n+1]&255))) return "";

    	try { return new String( d, 0, n, "UTF-8" ); } catch (Exception e) { return ""; }
	}

	static {
		// Decoding must come before packing, and both must come before the tableData reads below.
		initEncodedStrings();
		initTables();
		SIZE = tableData[0];
		ONE = tableData[1];
		TWO = tableData[2];
		THREE = tableData[3];
		FOUR = tableData[4];
		SIZE_MAX = tableData[5];
		SIX = tableData[6];
		SEVEN = tableData[7];
		{
			// The outer length is tableData[0]; every row has length tableData[9], so the column
			// indices tableData[8], [10], [11] and [6] must stay below it.
			int m[][] = new int[tableData[0]][];
			m[tableData[8]] = new int[tableData[9]]; {
			// Each block below fills these four columns of a fresh row and stores it at one row
			// index; other columns stay 0.
			int n[] = new int[tableData[9]];
			n[tableData[8]] = tableData[10]; n[tableData[10]] = tableData[10]; n[tableData[11]] = tableData[10]; n[tableData[6]] = tableData[10];
			m[tableData[10]] = n;
			}m[tableData[11]] = new int[tableData[9]]; {
			int n[] = new int[tableData[9]];
			n[tableData[8]] = tableData[11]; n[tableData[10]] = tableData[11]; n[tableData[11]] = tableData[11]; n[tableData[6]] = tableData[11];
			m[tableData[6]] = n;
			}{
			// This is the last row with one value in all four columns; later rows vary by column.
			int n[] = new int[tableData[9]];
			n[tableData[8]] = tableData[6]; n[tableData[10]] = tableData[6]; n[tableData[11]] = tableData[6]; n[tableData[6]] = tableData[6];
			m[tableData[9]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[9]; n[tableData[10]] = tableData[13]; n[tableData[11]] = tableData[13]; n[tableData[6]] = tableData[9];
			m[tableData[12]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[12]; n[tableData[10]] = tableData[12]; n[tableData[11]] = tableData[12]; n[tableData[6]] = tableData[13];
			m[tableData[7]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[7]; n[tableData[10]] = tableData[7]; n[tableData[11]] = tableData[7]; n[tableData[6]] = tableData[12];
			m[tableData[14]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[14]; n[tableData[10]] = tableData[14]; n[tableData[11]] = tableData[13]; n[tableData[6]] = tableData[13];
			m[tableData[15]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[15]; n[tableData[10]] = tableData[15]; n[tableData[11]] = tableData[15]; n[tableData[6]] = tableData[14];
			m[tableData[16]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[16]; n[tableData[10]] = tableData[13]; n[tableData[11]] = tableData[13]; n[tableData[6]] = tableData[15];
			m[tableData[17]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[17]; n[tableData[10]] = tableData[13]; n[tableData[11]] = tableData[13]; n[tableData[6]] = tableData[16];
			m[tableData[18]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[18]; n[tableData[10]] = tableData[13]; n[tableData[11]] = tableData[13]; n[tableData[6]] = tableData[13];
			m[tableData[19]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[20]; n[tableData[10]] = tableData[20]; n[tableData[11]] = tableData[13]; n[tableData[6]] = tableData[13];
			m[tableData[20]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[21]; n[tableData[10]] = tableData[21]; n[tableData[11]] = tableData[21]; n[tableData[6]] = tableData[13];
			m[tableData[21]] = n;
			}{
			int n[] = new int[tableData[9]];

			n[tableData[8]] = tableData[22]; n[tableData[10]] = tableData[22]; n[tableData[11]] = tableData[13]; n[tableData[6]] = tableData[13];
			m[tableData[22]] = n;
			}{
			int n[] = new int[tableData[9]];
			// This is the last row, and only after it is stored is the finished table published as
			// transitions.
			n[tableData[8]] = tableData[23]; n[tableData[10]] = tableData[23]; n[tableData[11]] = tableData[23]; n[tableData[6]] = tableData[13];
			m[tableData[23]] = n;

		}transitions = m;
		}{
			// Same length as transitions, written at the same seventeen indices as its rows.
			int n[] = new int[tableData[0]];
			n[tableData[8]] = tableData[24]; n[tableData[10]] = tableData[25]; n[tableData[11]] = tableData[26]; n[tableData[6]] = tableData[27];

			// Indices tableData[12], [17] and [20] map to tableData[8]; the rest take values from
			// tableData[24] to tableData[35].
			n[tableData[9]] = tableData[27]; n[tableData[12]] = tableData[8]; n[tableData[7]] = tableData[28]; n[tableData[14]] = tableData[29];
			n[tableData[15]] = tableData[30]; n[tableData[16]] = tableData[31]; n[tableData[17]] = tableData[8]; n[tableData[18]] = tableData[32];
			
			n[tableData[19]] = tableData[32]; n[tableData[20]] = tableData[8]; n[tableData[21]] = tableData[33]; n[tableData[22]] = tableData[34];
			n[tableData[23]] = tableData[35];

			codes = n;
			}
	}
	
}
