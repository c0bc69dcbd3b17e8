/*
 * Holds one record of expiry, kind, label and flag, plus a public tier byte that callers may
 * change. When the class loads, the static block decodes an embedded byte array into text and
 * packs that text into an int table. initTextTable must run before initKeyTable, which reads its
 * result. Each constructor call reads the first entry of that table to seed tier.
 */
package app.strings;

final class Descriptor {
	private static int[] keyTable;

	/**
	 * Starts as the low 8 bits of keyTable[0] and can be changed later; it is the only field that
	 * is not final.
	 */
	public byte tier;

	final long expiry;
	private final byte kind;
	private final boolean flagged;
	private final String label;

	private static String textTable;
	private static int opaqueGuard;

	static {
		// initKeyTable reads textTable, so this order must hold.
		initTextTable();
		initKeyTable();
	}

	public Descriptor(long expiry, byte kind, String label, boolean flag) {
		this.label = label;
		this.expiry = expiry;
		this.kind = kind;
		this.flagged = flag;
		// The byte cast keeps only the low 8 bits of the packed int.
		this.tier = (byte) keyTable[0];
	}

	// Decodes an encoded string; the last two bytes hold a checksum, and "" is returned on mismatch.
	private static String decodeString(byte[] data) {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		int i, c, k, len;
		// The last two bytes hold the checksum and are not decoded.
		len = data.length - 2;
		byte[] r = new byte[len];
		byte[] key = {};
		for (i = 0; i < len; i++) {
			r[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}
		int cks = 0;
		for (k = 0; k < len; k++) {
			c = r[k] & 0xFF;
			// This is a rolling hash kept to 16 bits; for decoded bytes 1 and 2 it runs 0*31+1=1,
			// then 1*31+2=33.
			cks = (cks * 31 + c) & 0xFFFF;
		}
		// The stored checksum is big-endian: the high byte comes first.
		if (cks != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(r, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs every four characters of the decoded text into one int.
	private static void initKeyTable() {
		int i, count;
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		String s = Descriptor.textTable;
		// Any trailing one to three characters past a multiple of four are dropped.
		count = s.length() / 4;
		keyTable = new int[count];
		for (i = 0; i < count; i++) {
			// A character above 0xFF spills into the bits of the neighbouring byte, because the
			// shifted values are joined with OR.
			keyTable[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}

	public final boolean isFlagged() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		return this.flagged;
	}

	public final byte getKind() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		return this.kind;
	}

	private static void initTextTable() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		byte[] encoded = new byte[] {
		};
		textTable = decodeString(encoded);
	}

	public final String getLabel() {
		if ((opaqueGuard != opaqueGuard) && (opaqueGuard != 0)) {
		}
		return label;
	}
}
