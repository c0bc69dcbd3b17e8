/*
 * Parses a binary sprite animation block and draws its frames by cutting regions out of the cached
 * image for the same sprite id. The block is looked up in ImageCache.secondaryCache under the id's
 * decimal string. The first time an id is missing, an empty placeholder is stored and PacketSender
 * asks for the data, so parsing happens on a later ensureLoaded call once real bytes are in place.
 * advance steps currentFrame through frameSequence by a mode that the timed constructor or
 * setDeadline picks, optionally pausing for pauseDuration, while the draw methods render either
 * point list of a frame. Every numeric constant is read from constantTable, so the static
 * initializer must build it before any instance exists.
 */
package app.strings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Each frame is a PairHolder whose first list holds points read with mode 0 and whose second list
 * holds all other points; each point names a region by its z index.
 */
public final class AnimatedSprite {
	private static String errorPrefix;
	private static String constantSource;
	/**
	 * Absolute time in milliseconds at which a pause ends; only meaningful while paused is set.
	 */
	private long pauseUntil;
	/**
	 * Source rectangles in the sprite image, indexed by Position2.z; replaced on every successful
	 * parse.
	 */
	private SpriteCache[] regions;
	public boolean finished;
	public byte firstSequenceValue;
	public boolean looped;
	/**
	 * Index into frames, taken from frameSequence by advance and used by drawFrame and
	 * drawFrameSimple.
	 */
	private byte currentFrame;
	private byte[][] auxSequences;
	public byte secondSequenceValue;
	public byte thirdSequenceValue;
	public short spriteId;
	/**
	 * Chooses the branch taken in advance; assigned only from constantTable entries.
	 */
	private byte mode;
	public SyncVector frames = new SyncVector();
	public long deadline;
	public long auxTime;
	/**
	 * Scratch lists filled while parsing frameSequence with parseSegments set, emptied again after
	 * their contents are copied into segmentData1 to segmentData7.
	 */
	private SyncVector group1;
	private SyncVector group2;
	private SyncVector group3;
	private SyncVector group4;
	private SyncVector group5;
	private SyncVector group6;
	private SyncVector group7;
	public byte[] segmentData1;
	public byte[] segmentData2;
	public byte[] segmentData3;
	public byte[] segmentData4;
	public byte[] segmentData5;
	public byte[] segmentData6;
	public byte[] segmentData7;
	public byte[] frameSequence;
	private byte[] sequenceParams;
	private boolean paused;
	private boolean parseSegments;
	public boolean loaded;
	public int pauseDuration;
	/**
	 * Ints packed from constantSource by initConstants; every index, size and flag in this class
	 * is read from here.
	 */
	private static int[] constantTable;
	/**
	 * Position within frameSequence; stored as a byte, so it wraps after 127.
	 */
	private byte sequenceIndex;
	private static int opaqueFlag;

	/**
	 * Sizes auxSequences and sequenceParams from constantTable[0]; loads nothing, so loaded stays
	 * false until ensureLoaded runs.
	 */
	public AnimatedSprite() {
		new SyncVector();
		auxSequences = new byte[constantTable[0]][];
		new SyncVector();
		spriteId = (short) constantTable[1];
		mode = (byte) constantTable[1];
		sequenceParams = new byte[constantTable[0]];
		looped = constantTable[1] != 0;
		group1 = new SyncVector();
		group2 = new SyncVector();
		group3 = new SyncVector();
		group4 = new SyncVector();
		group5 = new SyncVector();
		group6 = new SyncVector();
		group7 = new SyncVector();
		new SyncVector();
	}

	/**
	 * Sets the id before loadData, because loadData uses spriteId as the cache key and request id.
	 */
	public AnimatedSprite(short id, boolean withSegments) {
		new SyncVector();
		auxSequences = new byte[constantTable[0]][];
		new SyncVector();
		spriteId = (short) constantTable[1];
		mode = (byte) constantTable[1];
		sequenceParams = new byte[constantTable[0]];
		looped = constantTable[1] != 0;
		group1 = new SyncVector();
		group2 = new SyncVector();
		group3 = new SyncVector();
		group4 = new SyncVector();
		group5 = new SyncVector();
		group6 = new SyncVector();
		group7 = new SyncVector();
		new SyncVector();
		spriteId = id;
		parseSegments = withSegments;
		loadData(null);
	}

	/**
	 * loadData runs before the mode is chosen, so the deadline logic applies whether or not data
	 * was found. Example: timeout 5000 makes deadline now plus 5000 with mode constantTable[2]; -1
	 * and 0 pick fixed modes and keep deadline as passed.
	 */
	public AnimatedSprite(short id, long timeout, int pauseDuration, boolean looped) {
		new SyncVector();
		auxSequences = new byte[constantTable[0]][];
		new SyncVector();
		spriteId = (short) constantTable[1];
		mode = (byte) constantTable[1];
		sequenceParams = new byte[constantTable[0]];
		this.looped = constantTable[1] != 0;
		group1 = new SyncVector();
		group2 = new SyncVector();
		group3 = new SyncVector();
		group4 = new SyncVector();
		group5 = new SyncVector();
		group6 = new SyncVector();
		group7 = new SyncVector();
		new SyncVector();
		spriteId = id;
		deadline = timeout;
		this.pauseDuration = pauseDuration;
		this.looped = looped;
		loadData(null);

		if (timeout == -1L) {
			mode = (byte) constantTable[4];
		} else
		if (timeout == 0L) {
			mode = (byte) constantTable[9];
		} else {
			deadline += System.currentTimeMillis();
			mode = (byte) constantTable[2];
		}
	}

	/**
	 * Draws the second point list of currentFrame at offset x, y, skipping silently until data is
	 * parsed, while paused, or when currentFrame is past the frame count.
	 */
	public final void drawFrame(ScaledGraphics g, int x, int y) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		try {
			if (!ensureLoaded()) {
				return;
			}

			if (paused) {
				return;
			}

			if (currentFrame >= frames.size()) {
				return;
			}

			SyncVector vector = ((PairHolder) frames.elementAt(currentFrame)).second;
			for (int i = constantTable[1]; i < vector.size(); i++) {
				Position2 point = (Position2) vector.elementAt(i);
				SpriteCache region = regions[point.z];
				ImageHolder entry;
				// The image is fetched for each point, so nothing is drawn for points whose image
				// entry is missing or has no image.
				if ((entry = ImageCache.getEntry(spriteId)) != null && entry.image != null) {
					short pointX = point.x;
					int width = region.width;
					int height = region.height;
					int srcX = region.srcX;
					int srcY = region.srcY;
					// A start beyond the image edge resets to constantTable[1]; the size is then
					// cut to fit. Example: image width 100, srcX 90, width 20 gives width 10.
					if (srcX > entry.image.getWidth()) {
						srcX = constantTable[1];
					}

					if (srcY > entry.image.getHeight()) {
						srcY = constantTable[1];
					}

					if (srcX + width > entry.image.getWidth()) {
						width = entry.image.getWidth() - srcX;
					}

					if (srcY + height > entry.image.getHeight()) {
						height = entry.image.getHeight() - srcY;
					}

					// The transform is constantTable[2] for points whose level equals
					// constantTable[9], else constantTable[1].
					g.drawRegion(entry.image, srcX, srcY, width, height, point.level == constantTable[9] ? constantTable[2] : constantTable[1], x + pointX, y + point.y, constantTable[1]);
				}
			}
		} catch (Exception e) {
			// Any failure while drawing is printed with the sprite id rather than thrown to the
			// caller.
			e.printStackTrace();
			System.err.println(errorPrefix + spriteId);
		}

	}

	/**
	 * The parameter is ignored unless the cache holds a block with data; callers pass null and
	 * rely on the cache lookup.
	 */
	private void loadData(byte[] data) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		try {
			if ((ImageCache.secondaryCache.get(spriteId + "")) != null && ((DataBlock) ImageCache.secondaryCache.get(spriteId + "")).data != null) {
				data = ((DataBlock) ImageCache.secondaryCache.get(spriteId + "")).data;
			}

			// The empty placeholder makes later calls skip the request, so one request is sent per
			// id while the entry stays in the cache.
			if (ImageCache.secondaryCache.get(spriteId + "") == null) {
				DataBlock emptyBlock = new DataBlock();
				ImageCache.secondaryCache.put(spriteId + "", emptyBlock);
				PacketSender.getInstance().requestSprite(spriteId);
				System.currentTimeMillis();
			}
		} catch (Exception e) {
			// A cache failure abandons loading without touching existing state.
			return;
		}

		// Layout: region count byte with five unsigned bytes per region; frame count short with,
		// per frame, a point count byte and per point two shorts, a byte, a level byte and a mode
		// byte; sequence length byte; shorts kept as bytes; one skipped byte; three
		// length-prefixed byte arrays; three parameter bytes.
		if (data != null && data.length > 0) {
			DataInputStream in = null;
			try {
				// Frames and regions are cleared first, so a parse that fails partway leaves only
				// what was read before the failure.
				this.frames.removeAllElements();
				this.regions = null;
				byte regionCount = (in = new DataInputStream(new ByteArrayInputStream(data))).readByte();
				this.regions = new SpriteCache[regionCount];

				int point;
				for (point = constantTable[1]; point < regionCount; point++) {
					this.regions[point] = new SpriteCache(in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte());
				}

				short num = in.readShort();
				for (point = constantTable[1]; point < num; point++) {
					byte count = in.readByte();
					SyncVector first = new SyncVector();
					SyncVector second = new SyncVector();
					for (int i = constantTable[1]; i < count; i++) {
						Position2 p = new Position2(in.readShort(), in.readShort(), in.readByte());
						p.level = in.readByte();
						p.mode = in.readByte();
						if (p.mode == 0) {
							first.addElement(p);
						} else {
							second.addElement(p);
						}
					}

					this.frames.addElement(new PairHolder(first, second));
				}

				// The sequence length is an unsigned byte, so at most 255 entries; each entry is
				// read as a short and kept as its low byte.
				num = (short) in.readUnsignedByte();
				frameSequence = new byte[num];
				// Counts the separators seen so far; each count selects a segment group.
				int group = constantTable[1];
				for (int index = constantTable[1]; index < num; index++) {
					frameSequence[index] = (byte) in.readShort();
					if (parseSegments) {
						// A value equal to constantTable[3] is a separator: it is never stored in
						// a group, only advances the counter, so each value goes to the group
						// matched by the number of separators before it.
						if (group == constantTable[2] && frameSequence[index] != constantTable[3]) {
							group1.addElement(String.valueOf(frameSequence[index]));
						}
						if (group == constantTable[4] && frameSequence[index] != constantTable[3]) {
							group2.addElement(String.valueOf(frameSequence[index]));
						}
						if (group == constantTable[0] && frameSequence[index] != constantTable[3]) {
							group3.addElement(String.valueOf(frameSequence[index]));
						}
						if (group == constantTable[5] && frameSequence[index] != constantTable[3]) {
							group4.addElement(String.valueOf(frameSequence[index]));
						}
						if (group == constantTable[6] && frameSequence[index] != constantTable[3]) {
							group5.addElement(String.valueOf(frameSequence[index]));
						}
						if (group == constantTable[7] && frameSequence[index] != constantTable[3]) {
							group6.addElement(String.valueOf(frameSequence[index]));
						}
						if (group == constantTable[8] && frameSequence[index] != constantTable[3]) {
							group7.addElement(String.valueOf(frameSequence[index]));
						}
						if (frameSequence[index] == constantTable[3]) {
							group++;
						}
					}
				}

				if (parseSegments) {
					// Reads entries at indices constantTable[1], [2] and [4], so the sequence must
					// reach the largest of them or parsing ends in the caught exception.
					this.firstSequenceValue = frameSequence[constantTable[1]];
					this.secondSequenceValue = frameSequence[constantTable[2]];
					this.thirdSequenceValue = frameSequence[constantTable[4]];
					this.segmentData1 = toByteArray(group1);
					this.segmentData2 = toByteArray(group2);
					this.segmentData3 = toByteArray(group3);
					this.segmentData4 = toByteArray(group4);
					this.segmentData5 = toByteArray(group5);
					this.segmentData6 = toByteArray(group6);
					// Empty groups 6 and 7 are replaced by zero-filled arrays of length
					// firstSequenceValue, so readers get a sized array.
					if (this.segmentData6 == null || this.segmentData6.length == 0) {
						this.segmentData6 = new byte[this.firstSequenceValue];
					}

					this.segmentData7 = toByteArray(group7);
					if (this.segmentData7 == null || this.segmentData7.length == 0) {
						this.segmentData7 = new byte[this.firstSequenceValue];
					}

					// Clearing the scratch groups keeps a later reparse from appending to old
					// values.
					group1.removeAllElements();
					group2.removeAllElements();
					group3.removeAllElements();
					group4.removeAllElements();
					group5.removeAllElements();
					group6.removeAllElements();
					group7.removeAllElements();
				}

				// One byte of the block is read and discarded to keep the stream aligned.
				in.readByte();
				byte length;
				this.auxSequences[constantTable[1]] = new byte[length = in.readByte()];

				for (int j = constantTable[1]; j < length; j++) {
					this.auxSequences[constantTable[1]][j] = in.readByte();
				}

				this.auxSequences[constantTable[9]] = new byte[length = in.readByte()];

				for (int j = constantTable[1]; j < length; j++) {
					this.auxSequences[constantTable[9]][j] = in.readByte();
				}

				this.auxSequences[constantTable[4]] = new byte[length = in.readByte()];

				for (int j = constantTable[1]; j < length; j++) {
					this.auxSequences[constantTable[4]][j] = in.readByte();
				}

				// loaded is set only after all three auxiliary arrays are read, so truncated data
				// leaves the sprite to be reparsed by the next ensureLoaded.
				this.loaded = constantTable[9] != 0;

				try {
					// Each entry is an auxiliary length minus constantTable[7]; both the third and
					// fourth entries come from the same array.
					this.sequenceParams[constantTable[1]] = (byte) (this.auxSequences[constantTable[1]].length - constantTable[7]);
					this.sequenceParams[constantTable[9]] = (byte) (this.auxSequences[constantTable[9]].length - constantTable[7]);
					this.sequenceParams[constantTable[2]] = (byte) (this.auxSequences[constantTable[4]].length - constantTable[7]);
					this.sequenceParams[constantTable[4]] = (byte) (this.auxSequences[constantTable[4]].length - constantTable[7]);
				} catch (Exception ignored) {
				}

				// These reads overwrite all four entries, the fourth copying the third, so the
				// computed values survive only if the stream ends here.
				this.sequenceParams[constantTable[1]] = in.readByte();
				this.sequenceParams[constantTable[9]] = in.readByte();
				this.sequenceParams[constantTable[2]] = in.readByte();
				this.sequenceParams[constantTable[4]] = this.sequenceParams[constantTable[2]];
			} catch (Exception ignored) {
			} finally {
				try {
					// Close errors are ignored; the stream wraps an in-memory array.
					in.close();
				} catch (Exception ignored) {
				}

			}

		}
	}

	/**
	 * Draws the first point list of frames[sequence], indexing frames directly instead of going
	 * through frameSequence.
	 */
	public final void paintSequenceFlipped(ScaledGraphics g, int x, int y, int sequence, int direction) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		if (ensureLoaded() && sequence < frames.size()) {
			PairHolder pair = (PairHolder) frames.elementAt(sequence);

			try {
				SyncVector vector = pair.first;
				for (int i = constantTable[1]; i < vector.size(); i++) {
					Position2 point = (Position2) vector.elementAt(i);
					SpriteCache region = regions[point.z];
					ImageHolder entry;
					if ((entry = ImageCache.getEntry(spriteId)) != null && entry.image != null) {
						int pointX = point.x;
						int width = region.width;
						int height = region.height;
						int srcX = region.srcX;
						int srcY = region.srcY;
						int entryWidth = entry.image.getWidth();
						int entryHeight = entry.image.getHeight();
						if (srcX > entryWidth) {
							srcX = constantTable[1];
						}

						if (srcY > entryHeight) {
							srcY = constantTable[1];
						}

						if (srcX + width > entryWidth) {
							width = entryWidth - srcX;
						}

						if (srcY + height > entryHeight) {
							height = entryHeight - srcY;
						}

						int transform = point.level == constantTable[9] ? constantTable[2] : constantTable[1];
						// For direction constantTable[2] or [6] the transform toggles between
						// constantTable[2] and [1] and the point is mirrored around x. Example:
						// point x 5 with width 10 becomes -15, so the region ends 5 pixels left of
						// x.
						if (direction == constantTable[2] || direction == constantTable[6]) {
							transform = transform == constantTable[2] ? constantTable[1] : constantTable[2];
							pointX = -(pointX + width);
						}

						g.drawRegion(entry.image, srcX, srcY, width, height, transform, x + pointX, y + point.y, constantTable[1]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The call that triggers parsing returns the value from constantTable[1]; only later calls,
	 * which see loaded, return the one from constantTable[9], so callers draw from the call after
	 * parsing.
	 */
	private boolean ensureLoaded() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		if (loaded) {
			return constantTable[9] != 0;
		} else {
			loadData(null);
			return constantTable[1] != 0;
		}
	}

	// Packs every four characters of the source string into one int.
	private static void initConstants() {
		// Trailing characters beyond a multiple of four are dropped: ten characters give two ints.
		// Characters above 255 overlap the neighbouring byte.
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		String source = constantSource;
		int count = source.length() / 4;
		constantTable = new int[count];

		for (int i = 0; i < count; ++i) {
			constantTable[i] = source.charAt(i * 4) << 24;
			constantTable[i] |= source.charAt(i * 4 + 1) << 16;
			constantTable[i] |= source.charAt(i * 4 + 2) << 8;
			constantTable[i] |= source.charAt(i * 4 + 3);
		}

	}

	/**
	 * Same as paintSequenceFlipped but uses the second point list of frames[sequence].
	 */
	public final void paintSequence(ScaledGraphics g, int x, int y, int sequence, int direction) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		if (ensureLoaded() && sequence < frames.size()) {
			PairHolder pair = (PairHolder) frames.elementAt(sequence);

			try {
				SyncVector vector = pair.second;
				for (int i = constantTable[1]; i < vector.size(); i++) {
					Position2 point = (Position2) vector.elementAt(i);
					SpriteCache region = regions[point.z];
					ImageHolder entry;
					if ((entry = ImageCache.getEntry(spriteId)) != null && entry.image != null) {
						int pointX = point.x;
						int width = region.width;
						int height = region.height;
						int srcX = region.srcX;
						int srcY = region.srcY;
						int entryWidth = entry.image.getWidth();
						int entryHeight = entry.image.getHeight();
						if (srcX > entryWidth) {
							srcX = constantTable[1];
						}

						if (srcY > entryHeight) {
							srcY = constantTable[1];
						}

						if (srcX + width > entryWidth) {
							width = entryWidth - srcX;
						}

						if (srcY + height > entryHeight) {
							height = entryHeight - srcY;
						}

						int transform = point.level == constantTable[9] ? constantTable[2] : constantTable[1];
						if (direction == constantTable[2] || direction == constantTable[6]) {
							transform = transform == constantTable[2] ? constantTable[1] : constantTable[2];
							pointX = -(pointX + width);
						}

						g.drawRegion(entry.image, srcX, srcY, width, height, transform, x + pointX, y + point.y, constantTable[1]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Does nothing until frames exist. Modes 0 and 1 set finished on each wrap of the sequence;
	 * mode 2 sets finished once deadline has passed while still looping; mode 3 starts a pause on
	 * each wrap.
	 */
	public final void advance() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		if (frames.size() > 0) {
			try {
				if (paused) {
					// While the pause is still running, the frame stays unchanged; once pauseUntil
					// passes, the pause is cleared and the step waits for the next call.
					if (this.pauseUntil - System.currentTimeMillis() >= 0L) {
						return;
					}

					setPaused(constantTable[1] != 0);
				} else {
					switch (mode) {
						case 0:
							this.sequenceIndex = (byte) (this.sequenceIndex + constantTable[9]);
							if (this.sequenceIndex >= frameSequence.length) {
								this.finished = constantTable[9] != 0;
								this.sequenceIndex = (byte) constantTable[1];
							}

							// When frameSequence is null or empty the indexing throws and the step
							// is dropped by the catch below.
							this.currentFrame = frameSequence[this.sequenceIndex];
							break;
						case 1:
							this.sequenceIndex = (byte) (this.sequenceIndex + constantTable[9]);
							if (this.sequenceIndex >= this.frameSequence.length) {
								this.sequenceIndex = (byte) constantTable[1];
								this.finished = constantTable[9] != 0;
							}

							this.currentFrame = this.frameSequence[this.sequenceIndex];
							break;
						case 2:
							this.sequenceIndex = (byte) (this.sequenceIndex + constantTable[9]);
							if (this.deadline - System.currentTimeMillis() < 0L) {
								this.finished = constantTable[9] != 0;
							}

							if (this.sequenceIndex >= this.frameSequence.length) {
								this.sequenceIndex = (byte) constantTable[1];
							}

							this.currentFrame = this.frameSequence[this.sequenceIndex];
							break;
						case 3:
							this.sequenceIndex = (byte) (this.sequenceIndex + constantTable[9]);
							if (this.sequenceIndex >= this.frameSequence.length) {
								this.sequenceIndex = (byte) constantTable[1];
								this.setPaused(constantTable[9] != 0);
							}

							this.currentFrame = this.frameSequence[this.sequenceIndex];
					}

				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * With a pauseDuration of zero or less the argument is ignored and paused is set from
	 * constantTable[1]. Otherwise a new pause ends pauseDuration ms from now, e.g. 500 gives now
	 * plus 500.
	 */
	private void setPaused(boolean val) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		if (pauseDuration > 0) {
			paused = val;
			if (paused) {
				pauseUntil = System.currentTimeMillis() + pauseDuration;
			}
		} else {
			paused = constantTable[1] != 0;
		}

	}

	/**
	 * Each element must be a decimal string that Byte.parseByte accepts, as the groups store
	 * String.valueOf of a byte; an empty list gives an empty array.
	 */
	private static byte[] toByteArray(SyncVector vector) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		byte[] data = new byte[vector.size()];

		for (int i = constantTable[1]; i < data.length; i++) {
			data[i] = Byte.parseByte((String) vector.elementAt(i));
		}

		return data;
	}

	// Decodes an encoded string; returns an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		// The final two bytes hold the checksum, so the payload is the input length minus two.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}

		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// Rolling hash kept to 16 bits: payload bytes 1, 2 give 1, then 1*31+2 = 33, compared
			// with the last two input bytes read big-endian.
			checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
		}

		if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
			return "";
		}

		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same checks as drawFrame but draws the first point list of currentFrame.
	 */
	public final void drawFrameSimple(ScaledGraphics g, int x, int y) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		try {
			if (!ensureLoaded()) {
				return;
			}

			if (paused) {
				return;
			}

			if (currentFrame >= frames.size()) {
				return;
			}

			SyncVector vector = ((PairHolder) frames.elementAt(currentFrame)).first;
			for (int i = constantTable[1]; i < vector.size(); i++) {
				Position2 point = (Position2) vector.elementAt(i);
				SpriteCache region = regions[point.z];
				ImageHolder entry;
				if ((entry = ImageCache.getEntry(spriteId)) != null && entry.image != null) {
					short pointX = point.x;
					int width = region.width;
					int height = region.height;
					int srcX = region.srcX;
					int srcY = region.srcY;
					if (srcX > entry.image.getWidth()) {
						srcX = constantTable[1];
					}

					if (srcY > entry.image.getHeight()) {
						srcY = constantTable[1];
					}

					if (srcX + width > entry.image.getWidth()) {
						width = entry.image.getWidth() - srcX;
					}

					if (srcY + height > entry.image.getHeight()) {
						height = entry.image.getHeight() - srcY;
					}

					g.drawRegion(entry.image, srcX, srcY, width, height, point.level == constantTable[9] ? constantTable[2] : constantTable[1], x + pointX, y + point.y, constantTable[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(errorPrefix + spriteId);
		}

	}

	/**
	 * -1 selects mode constantTable[4] and 0 selects constantTable[9], both leaving deadline as
	 * is; any other value is a delay from now, e.g. 3000 gives now plus 3000 with mode
	 * constantTable[2].
	 */
	public final void setDeadline(long value) {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		if (value == -1L) {
			mode = (byte) constantTable[4];
		} else
		if (value == 0L) {
			mode = (byte) constantTable[9];
		} else {
			deadline = value + System.currentTimeMillis();
			mode = (byte) constantTable[2];
		}

	}

	/**
	 * constantSource must be set here before initConstants reads it.
	 */
	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}

		errorPrefix = decodeString(new byte[]{});
		constantSource = decodeString(new byte[]{});
	}

	static {
		// Strings first, then constants: initConstants needs constantSource, and every constructor
		// reads constantTable.
		initStrings();
		initConstants();
		new ItemTable();
	}

}
