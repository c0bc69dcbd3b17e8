/*
 * Holds one placement record (kind code, position, label, hold time, enabled flag). Its kind is
 * translated through a static table. The static block builds a string from a checksummed byte
 * payload and then unpacks it into that table, so the two initialisers must run in that order.
 */
package app.strings;

public final class Placement {

	private static int opaqueFlagB;
	public int kind;
	public int left;
	public int top;
	public String label;
	public int holdTicks;
	public boolean enabled;
	public int timeout;
	static {
		initLabelText();
		initKindTable();
	}

	/**
	 * Kinds 0 to 6 select the matching table entry. Any other kind leaves the field at its default
	 * of 0.
	 */
	public Placement(int kind, int left, int top, String label, int holdTicks, boolean enabled) {
		switch(kind){
			case 0:
				this.kind = kindTable[0];
				break;
			case 1:
				this.kind = kindTable[1];
				break;
			case 2:
				this.kind = kindTable[2];
				break;
			case 3:
				this.kind = kindTable[3];
				break;
			case 4:
				this.kind = kindTable[4];
				break;
			case 5:
				this.kind = kindTable[5];
				break;
			case 6:
				this.kind = kindTable[6];
				break;
		}

		this.left = left;
		this.top = top;
		this.label = label;
		this.holdTicks = holdTicks;
		this.enabled = enabled;
	}

	private static int[] kindTable;
	private static void initKindTable() {
		if(opaqueFlagB != opaqueFlagB) return;
		String __s = labelText;
		int __n = __s.length() / 4;
		kindTable = new int[__n];
		for (int i = 0; i < __n; i++) {
			// Four consecutive chars form one int, with the first char in the top byte. Chars left
			// over past a multiple of four are dropped.
			kindTable[i] = (__s.charAt(i * 4) << 24) | (__s.charAt(i * 4 + 1) << 16) | (__s.charAt(i * 4 + 2) << 8) | __s.charAt(i * 4 + 3);
		}
	}

	private static String labelText;
	private static void initLabelText() {
		if(opaqueFlagB != opaqueFlagB) return;
		labelText = decodeLabel(new byte[]{});
	}
	private static String decodeLabel(byte[] __data) {
		if(opaqueFlagB != opaqueFlagB) return "";
		// The final two bytes carry a big-endian 16-bit checksum, so only the bytes before them
		// are payload.
		int __len = __data.length - 2;
		byte[] __buf = new byte[__len];
		byte[] __key = new byte[]{};
		for (int i = 0; i < __len; i++) {
			__buf[i] = (byte)(((__data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (__key[(i * 7 + 3) & 0x0F] & 0xFF)) - (__key[i & 0x0F] & 0xFF));
		}
		int __sum = 0;
		for (int i = 0; i < __len; i++) {
			// The rolling hash multiplies by 31 and keeps 16 bits. A mismatch with the stored
			// checksum yields an empty string, as does a UTF-8 decoding failure.
			__sum = (__sum * 31 + (__buf[i] & 0xFF)) & 0xFFFF;
		}
		int __expected = ((__data[__len] & 0xFF) << 8) | (__data[__len + 1] & 0xFF);
		if(__sum != __expected) return "";
		try {
			return new String(__buf, 0, __len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
