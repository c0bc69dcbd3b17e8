/*
 * Holds a monster's data in public fields that other code fills and reads; the class itself only
 * sets defaults. The constructor sets delay from the constant table and sizes rows and buffer to
 * c[1], so the static block must build c first. That block feeds ten bytes to decodeString, whose
 * last two are the checksum, then packs the result into ints with initConstants.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Monster {
	public Monster() {
		// The cast to byte wraps any value outside -128..127.
		this.delay = (byte) c[0];
		// Only the outer array is created; each row stays null until assigned.
		this.rows = new byte[c[1]][];
		this.buffer = new byte[c[1]];
	}

	public byte mode;
	public byte delay;
	public byte[][] tiles;
	public byte[] buffer;
	public byte[] data;
	public byte[][] rows;
	public SpriteData[] layers;
	public byte level;
	public byte kind;
	public short width;
	public byte[] extra;
	public FrameBounds[] frames;
	public int frameCount;
	public String name;
	public Image[] images;
	private static final String encodedConstants;
	private static final int[] c;
	private static int opaqueFlag;

	static {
		encodedConstants = decodeString(new byte[] { (byte) 0x6c, (byte) 0x10, (byte) 0x3b, (byte) 0xd2, (byte) 0x9e, (byte) 0x6c, (byte) 0xc4, (byte) 0x10, (byte) 0x00, (byte) 0x04 });
		c = initConstants();
	}

	// Decodes an obfuscated UTF-8 string; yields "" when the trailing checksum does not match
	private static String decodeString(byte[] b) {
		if (opaqueFlag != opaqueFlag) return "";
		int len = b.length - 2;
		byte[] tmp = new byte[len];
		byte[] mk = new byte[] {};
		for (int i = 0; i < len; i++) tmp[i] = (byte) (((b[i] & 0xff) ^ ((i * 13) & 0xff) ^ (mk[i * 7 + 3 & 0xf] & 0xff)) - (mk[i & 0xf] & 0xff) & 0xff);
		int chk = 0;
		for (int i = 0; i < len; i++) chk = (chk * 31 + (tmp[i] & 0xff)) & 0xffff;
		int ec = ((b[len] & 0xff) << 8) | (b[len + 1] & 0xff);
		if (chk != ec) return "";
		try { return new String(tmp, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}

	// Packs every four chars of the decoded string into one int
	private static int[] initConstants() {
		if (opaqueFlag != opaqueFlag) return new int[0];
		String s = encodedConstants;
		int cnt = s.length() / 4;
		int[] arr = new int[cnt];
		for (int i = 0; i < cnt; i++) arr[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		return arr;
	}
}
