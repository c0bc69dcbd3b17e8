/*
 * Plays a sprite-sheet animation as an entry in Scene.background and fetches its frame data and
 * image on demand. spawn builds an instance and adds it to the scene. Each step reads the shared
 * sprite and image caches, which are keyed by the sprite id as a string, and keeps asking
 * PacketSender for whatever is missing until storeSprite and storeImage fill it in. Once both are
 * present, step moves the frame forward and removes the instance when its deadline or loop count
 * runs out, and paint draws the current frame's parts from the sheet. The static sprites array and
 * both Hashtables are shared by all instances, and the two purge methods drop entries past their
 * age limits.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class FrameAnimation extends Scene {

	private short spriteId;
	/**
	 * One slot per sprite id, overwritten from spriteCache on every step; its length is
	 * constants[3], so an id at or beyond it throws inside step's try and is only logged.
	 */
	private static ChunkData[] sprites;
	private int frameIndex;
	private byte loops = (byte) FrameAnimation.constants[0];
	private int x;
	private int y;
	private boolean looping;
	private CachedImage image;
	private static Hashtable imageCache;
	private static Hashtable spriteCache = new Hashtable();
	private static String imageKeyPrefix;
	private static String logPrefix;
	private static int guard;
	private static int[] constants;
	private static String constantsSource;
	/**
	 * A value of -1 means there is no deadline, so step uses the loop count instead.
	 */
	private long expireTime = 0L;
	private int mirror;
	static {
		// initStrings must run first, because initConstants reads constantsSource and the array
		// size below reads constants.
		FrameAnimation.initStrings();
		FrameAnimation.initConstants();
		sprites = new ChunkData[constants[3]];
		imageCache = new Hashtable();
	}

	/**
	 * Removes sprite entries whose startTime is more than 600000 ms (ten minutes) old. Any
	 * exception ends the sweep silently.
	 */
	public static void purgeStaleSprites() {
		if (guard != guard) {
		  int current = guard;
		}
		try {
		  Enumeration keys = spriteCache.keys();

		  while (keys.hasMoreElements()) {
			String key;
			ChunkData sprite = (ChunkData) spriteCache.get(key = (String) keys.nextElement());
			if (System.currentTimeMillis() - sprite.startTime > 600000L) {
			  spriteCache.remove(key);
			}
		  }
		} catch (Exception e) {
		  ;
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
		  int current = guard;
		}
		// The last two bytes are the checksum, so an input shorter than two bytes gives a negative
		// array size and throws.
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]{};

		int index;
		for (index = 0; index < length; ++index) {
		  decoded[index] = (byte) ((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
		}

		int checksum = 0;

		for (index = 0; index < length; ++index) {
		  // A rolling hash kept to 16 bits; for decoded bytes {1, 2} it goes 0*31+1 = 1, then
		  // 1*31+2 = 33.
		  checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
		}

		// A checksum mismatch, or a failure to build the UTF-8 string, yields an empty string
		// rather than an exception.
		if (checksum != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
		  return "";
		} else {
		  try {
			return new String(decoded, 0, length, "UTF-8");
		  } catch (Exception e) {
			return "";
		  }
		}
	}
	/**
	 * Returns null until step has filled this id's slot.
	 */
	private ChunkData currentSprite() {
		if (guard != guard) {
		  int current = guard;
		}
		return sprites[spriteId];
	}
	private static void initConstants() {
		if (guard != guard) {
		  int current = guard;
		}
		String source = constantsSource;
		int count = source.length() / 4;
		constants = new int[count];

		for (int index = 0; index < count; ++index) {
		  // Packs four chars into one int, high char first; chars 0,0,1,2 give 258. Chars above
		  // 255 would overlap the neighbouring byte.
		  constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
		}

	}
	@Override
	public final void step() {
		if (guard != guard) {
		  int current = guard;
		}

		try {
		  // Refreshing the slot from the cache each time lets a sprite that storeSprite replaced
		  // take effect on the next step.
		  this.sprites[(int) this.spriteId] = (ChunkData) spriteCache.get(String.valueOf(this.spriteId));
		  // On first sight, a placeholder with no data goes into the cache, so that storeSprite
		  // finds an entry, and the sprite is requested with opcode constants[1].
		  if (this.sprites[(int) this.spriteId] == null) {
			this.sprites[(int) this.spriteId] = new ChunkData();
			spriteCache.put(String.valueOf(this.spriteId), this.sprites[(int) this.spriteId]);
			this.currentSprite().elapsed = System.currentTimeMillis();
			PacketSender.getInstance().sendByteAndShort((byte) FrameAnimation.constants[1], this.spriteId);
		  } else if (this.currentSprite().data == null && System.currentTimeMillis() - this.currentSprite().elapsed > 3000L) {
			this.currentSprite().elapsed = System.currentTimeMillis();
			PacketSender.getInstance().sendByteAndShort((byte) FrameAnimation.constants[1], this.spriteId);
		  }

		  if (this.currentSprite().data != null) {
			// The image is first loaded from RMS under imageKeyPrefix plus the id. If that fails,
			// it is requested with opcode constants[0] and re-requested every 6000 ms while still
			// null.
			this.image = (CachedImage) imageCache.get(String.valueOf(this.spriteId));
			if (this.image == null) {
			  this.image = new CachedImage();
			  imageCache.put(String.valueOf(this.spriteId), this.image);
			  this.image.image = ImageDecoder.createImage(RMS.loadRMS(FrameAnimation.imageKeyPrefix + this.spriteId));
			  if (this.image.image == null) {
				this.image.lastUsed = System.currentTimeMillis();
				PacketSender.getInstance().sendByteAndShort((byte) FrameAnimation.constants[0], this.spriteId);
			  }
			} else if (this.image.image == null && System.currentTimeMillis() - this.image.lastUsed > 6000L) {
			  this.image.lastUsed = System.currentTimeMillis();
			  PacketSender.getInstance().sendByteAndShort((byte) FrameAnimation.constants[0], this.spriteId);
			}
		  }

		  // Nothing advances until the image, the image entry and the frame data are all present.
		  if (this.image == null || this.image.image == null || this.currentSprite().data == null) {
			return;
		  }

		  this.frameIndex += FrameAnimation.constants[1];
		  if (this.frameIndex >= this.currentSprite().data.length) {
			// At the end of the frames, deadline mode takes precedence: it removes the instance
			// once the time has passed and otherwise restarts. Without a deadline, a finite
			// animation uses up one loop per pass, and a looping one always restarts.
			if (this.expireTime != -1L) {
			  if (this.expireTime - System.currentTimeMillis() <= 0L) {
				Scene.background.removeElement(this);
			  } else {
				this.frameIndex = FrameAnimation.constants[0];
			  }
			} else if (!this.looping) {
			  this.loops = (byte) (this.loops - FrameAnimation.constants[1]);
			  if (this.loops <= 0) {
				Scene.background.removeElement(this);
			  } else {
				this.frameIndex = FrameAnimation.constants[0];
			  }
			} else {
			  this.frameIndex = FrameAnimation.constants[0];
			}
		  }

		  // Stamping createdAt on each step keeps purgeStaleImages from dropping an image that is
		  // still in use.
		  this.image.createdAt = System.currentTimeMillis();
		} catch (Exception e) {
		  System.out.println(logPrefix + e.toString());
		}

	}
	/**
	 * Expected layout: a byte tile count, then per tile a skipped byte and four unsigned bytes; a
	 * short layer count, then per layer a byte part count and for each part two shorts and a tile
	 * index byte; finally a short frame count and one short layer index per frame. Any read error
	 * returns null.
	 */
	private static ChunkData parseSprite(short id, byte[] bytes) {
		if (guard != guard) {
		  int current = guard;
		}

		try {
		  ChunkData sprite = new ChunkData();
		  ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
		  DataInputStream input = new DataInputStream(byteStream);
		  sprite.tiles = new Bounds[input.readByte()];

		  int index;
		  for (index = FrameAnimation.constants[0]; index < sprite.tiles.length; ++index) {
			sprite.tiles[index] = new Bounds();
			input.readByte();
			sprite.tiles[index].hitWidth = input.readUnsignedByte();
			sprite.tiles[index].hitX = input.readUnsignedByte();
			sprite.tiles[index].width = input.readUnsignedByte();
			sprite.tiles[index].height = input.readUnsignedByte();
		  }

		  sprite.layers = new SpriteData[input.readShort()];

		  for (index = FrameAnimation.constants[0]; index < sprite.layers.length; ++index) {
			sprite.layers[index] = new SpriteData();
			byte partCount = input.readByte();
			sprite.layers[index].yCoords = new short[partCount];
			sprite.layers[index].xCoords = new short[partCount];
			sprite.layers[index].indices = new byte[partCount];

			for (int part = FrameAnimation.constants[0]; part < partCount; ++part) {
			  sprite.layers[index].yCoords[part] = input.readShort();
			  sprite.layers[index].xCoords[part] = input.readShort();
			  sprite.layers[index].indices[part] = input.readByte();
			  // Rejecting an out-of-range tile index here is what lets paint index tiles without
			  // further checks.
			  if (sprite.layers[index].indices[part] < 0 || sprite.layers[index].indices[part] >= sprite.tiles.length) {
				return null;
			  }
			}
		  }

		  short frameCount = input.readShort();
		  sprite.data = new short[frameCount];

		  for (index = FrameAnimation.constants[0]; index < frameCount; ++index) {
			sprite.data[index] = input.readShort();
			// Frame entries must name an existing layer, because paint uses them directly as layer
			// indices.
			if (sprite.data[index] < 0 || sprite.data[index] >= sprite.layers.length) {
			  return null;
			}
		  }

		  return sprite;
		} catch (Exception e) {
		  return null;
		}
	}
	/**
	 * Creates the cache entry if it is absent and decodes the image into it. The raw bytes are
	 * also saved to RMS unless GameMidlet.storageMode equals constants[1].
	 */
	public static void storeImage(short id, byte[] bytes) {
		if (guard != guard) {
		  int current = guard;
		}

		CachedImage cached;
		if ((cached = (CachedImage) imageCache.get(String.valueOf(id))) == null) {
		  cached = new CachedImage();
		  imageCache.put(String.valueOf(id), cached);
		}

		cached.image = ImageDecoder.createImage(bytes);
		if (GameMidlet.storageMode != FrameAnimation.constants[1]) {
		  RMS.saveRMSImage(FrameAnimation.imageKeyPrefix.concat(String.valueOf(id)), bytes);
		}

	}
	private static void initStrings() {
		if (guard != guard) {
		  int current = guard;
		}

		imageKeyPrefix = decodeString(new byte[]{});
		logPrefix = decodeString(new byte[]{});
		constantsSource = decodeString(new byte[]{});
	}
	/**
	 * A negative loops value sets looping from constants[1], and any other value sets it from
	 * constants[0]. A positive duration sets a deadline of duration times constants[2]
	 * milliseconds from now; that product is computed in int before it is widened to long.
	 */
	public static void spawn(short id, int x, int y, byte loops, short duration, int mirror) {
		if (guard != guard) {
		  int current = guard;
		}

		FrameAnimation animation;
		(animation = new FrameAnimation()).spriteId = id;
		animation.x = x;
		animation.y = y;
		animation.loops = loops;
		if (animation.loops < 0) {
		  animation.looping = FrameAnimation.constants[1] != 0;
		} else {
		  animation.looping = FrameAnimation.constants[0] != 0;
		}

		if (duration > 0) {
		  animation.expireTime = System.currentTimeMillis() + (long) (duration * FrameAnimation.constants[2]);
		} else {
		  animation.expireTime = -1L;
		}

		animation.mirror = mirror;
		Scene.background.addElement(animation);
	}
	/**
	 * Drops image entries that have not been stamped by step for more than 60000 ms.
	 */
	public static void purgeStaleImages() {
		if (guard != guard) {
		  int current = guard;
		}

		try {
		  Enumeration keys = imageCache.keys();

		  while (keys.hasMoreElements()) {
			String key;
			CachedImage cached = (CachedImage) imageCache.get(key = (String) keys.nextElement());
			if (System.currentTimeMillis() - cached.createdAt > 60000L) {
			  imageCache.remove(key);
			}
		  }
		} catch (Exception e) {
		  ;
		}
	}
	/**
	 * Parses only while the cached entry still has no data, and it needs that entry to exist
	 * already (step inserts it). If parsing fails, the placeholder stays, so step keeps requesting
	 * the sprite.
	 */
	public static void storeSprite(short id, byte[] bytes) {
		if (guard != guard) {
		  int current = guard;
		}

		if (((ChunkData) spriteCache.get(String.valueOf(id))).data == null) {
		  new ChunkData();
		  ChunkData parsed = parseSprite(id, bytes);
		  if (parsed != null) {
			spriteCache.put(String.valueOf(id), parsed);
		  }
		}

	}
	/**
	 * Draws only when the frame index is within the frame data. For each part, the first short is
	 * the horizontal offset and the second is the vertical one.
	 */
	@Override
	public final void paint(ScaledGraphics graphics) {
		if (guard != guard) {
		  int current = guard;
		}

		if (this.image != null && this.image.image != null && this.currentSprite().data != null && this.frameIndex >= 0 && this.frameIndex < this.currentSprite().data.length) {
		  SpriteData frame = this.currentSprite().layers[this.currentSprite().data[this.frameIndex]];

		  for (int part = FrameAnimation.constants[0]; part < frame.yCoords.length; ++part) {
			ChunkData sprite = this.currentSprite();
			byte tileIndex = frame.indices[part];
			Bounds tile = sprite.tiles[tileIndex];
			// A positive mirror adds the offset to x and draws with transform constants[0] and
			// anchor constants[3]. Otherwise it subtracts the offset and uses constants[4] and
			// constants[5].
			if (this.mirror > 0) {
			  graphics.drawRegion(this.image.image, tile.hitWidth, tile.hitX, tile.width, tile.height, FrameAnimation.constants[0], this.x + frame.yCoords[part], this.y + frame.xCoords[part] - FrameAnimation.constants[1], FrameAnimation.constants[3]);
			} else {
			  graphics.drawRegion(this.image.image, tile.hitWidth, tile.hitX, tile.width, tile.height, FrameAnimation.constants[4], this.x - frame.yCoords[part], this.y + frame.xCoords[part] - FrameAnimation.constants[1], FrameAnimation.constants[5]);
			}
		  }

		}
	}
}
