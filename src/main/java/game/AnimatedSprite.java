/*
 * Loads and plays a sprite animation whose binary description is fetched through
 * ImageCache.sharedCache by sprite id, with Network asked for it on the first miss. parse turns
 * the bytes into atlas rectangles, sequences of positioned cells and a list of codes. update walks
 * the codes to pick the current sequence, and the draw methods blit each cell's rectangle from the
 * image that ImageCache.getImage returns for the same id. Every draw calls ensureLoaded first, so
 * an instance created before its data arrives retries loading on each draw until parse sets
 * loaded. The constants used in comparisons, counts and resets all come from the static numbers
 * table, which the static initializer must build before any instance is created.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class AnimatedSprite {
    private SynchronizedVector code8List;

    public boolean loop;

    /**
     * frameRects holds one source rectangle per atlas entry and is indexed by a cell's posZ. The
     * codeN byte arrays are filled only when collecting is set, each from its matching codeN list.
     */
    private SpriteAtlas[] frameRects; public byte[] code2Bytes, code4Bytes, code0Bytes, code5Bytes, code6Bytes;
    private static String errorPrefix;
    private SynchronizedVector code5List;
    /**
     * When true, parse also sorts the code list into the per-category lists and fills the public
     * byte arrays, cellCount, startCode and endCode.
     */
    private boolean collecting;
    private SynchronizedVector code6List;
    public byte startCode;
    public byte endCode;
    /**
     * Three length-prefixed byte arrays read near the end of parse, stored in the slots
     * numbers[1], numbers[9] and numbers[4].
     */
    private byte[][] blobs;
    /**
     * Absolute time in milliseconds at which a hold started by setPaused ends; update compares it
     * with the clock.
     */
    private long pauseEnd;
    /**
     * Index into sequences of the sequence that drawCurrent and drawCurrentSafe paint, copied by
     * update from codes[codeIndex].
     */
    private byte frameIndex;
    public byte cellCount;
    private boolean paused;
    private SynchronizedVector code4List;
    private SynchronizedVector code7List; public byte[] code8Bytes, code7Bytes;
    public boolean loaded;
    private SynchronizedVector code0List;
    public short spriteId;
    public boolean cycled;
    /**
     * Position in codes; update advances it and wraps it at codes.length.
     */
    private byte codeIndex;
    private byte[] offsets;
    /**
     * Absolute deadline in milliseconds once a positive limit is given; update checks it in its
     * expiry branch.
     */
    public long expireTime;
    private SynchronizedVector code2List;
    public long lifetime;
    /**
     * Each element is a VectorPair: first holds the cells of that sequence whose mode is 0, and
     * second holds all its other cells.
     */
    public SynchronizedVector sequences = new SynchronizedVector();
    /**
     * Sequence indices that update plays in order; each entry was read as a short and narrowed to
     * a byte.
     */
    public byte[] codes;
    /**
     * Milliseconds for which setPaused holds the animation; zero or less means setPaused never
     * pauses it.
     */
    public int holdTime;
    /**
     * Integer table unpacked from numberTableSource by loadNumbers; it supplies the indices,
     * bounds and flag values used throughout.
     */
    private static int[] numbers;
    /**
     * Selects the update branch; setTimeLimit and the timed constructor set it from the numbers
     * table.
     */
    private byte timeMode;
    private static String numberTableSource;

    /**
     * Builds an empty animation with no sprite data; nothing is loaded until a draw call reaches
     * ensureLoaded.
     */
    public AnimatedSprite() {
        new SynchronizedVector();
        this.blobs = new byte[numbers[0]][];
        new SynchronizedVector();
        this.spriteId = (short)numbers[1];
        this.timeMode = (byte)numbers[1];
        this.offsets = new byte[numbers[0]];
        this.loop = numbers[1] != 0;
        this.code2List = new SynchronizedVector();
        this.code4List = new SynchronizedVector();
        this.code0List = new SynchronizedVector();
        this.code5List = new SynchronizedVector();
        this.code6List = new SynchronizedVector();
        this.code7List = new SynchronizedVector();
        this.code8List = new SynchronizedVector();
        new SynchronizedVector();
    }

    /**
     * Parses the data for spriteId at once when the cache already holds it, otherwise registers a
     * request. collecting must be assigned before loadFromCache because parse reads it.
     */
    public AnimatedSprite(short spriteId, boolean collecting) {
        new SynchronizedVector();
        this.blobs = new byte[numbers[0]][];
        new SynchronizedVector();
        this.spriteId = (short)numbers[1];
        this.timeMode = (byte)numbers[1];
        this.offsets = new byte[numbers[0]];
        this.loop = numbers[1] != 0;
        this.code2List = new SynchronizedVector();
        this.code4List = new SynchronizedVector();
        this.code0List = new SynchronizedVector();
        this.code5List = new SynchronizedVector();
        this.code6List = new SynchronizedVector();
        this.code7List = new SynchronizedVector();
        this.code8List = new SynchronizedVector();
        new SynchronizedVector();
        this.spriteId = spriteId;
        this.collecting = collecting;
        loadFromCache(null);
    }

    /**
     * Follows the same three-way rule as setTimeLimit: -1 and 0 each pick a fixed mode, and any
     * other value is a duration added to the current time, so 2000 at clock 10000 gives expireTime
     * 12000. loop is assigned after the defaults, so the argument overrides them.
     */
    public AnimatedSprite(short spriteId, long timeLimit, int holdTime, boolean loop) {
        new SynchronizedVector();
        this.blobs = new byte[numbers[0]][];
        new SynchronizedVector();
        this.spriteId = (short)numbers[1];
        this.timeMode = (byte)numbers[1];
        this.offsets = new byte[numbers[0]];
        this.loop = numbers[1] != 0;
        this.code2List = new SynchronizedVector();
        this.code4List = new SynchronizedVector();
        this.code0List = new SynchronizedVector();
        this.code5List = new SynchronizedVector();
        this.code6List = new SynchronizedVector();
        this.code7List = new SynchronizedVector();
        this.code8List = new SynchronizedVector();
        new SynchronizedVector();
        this.spriteId = spriteId;
        this.expireTime = timeLimit;
        this.holdTime = holdTime;
        this.loop = loop;
        loadFromCache(null);
        if (timeLimit == -1) {
            this.timeMode = (byte)numbers[4];
        }
        else if (timeLimit == 0) {
            this.timeMode = (byte)numbers[9];
        }
        else {
            this.expireTime += System.currentTimeMillis();
            this.timeMode = (byte)numbers[2];
        }
    }

    /**
     * Paints the second cell vector of the sequence chosen by frameIndex at x, y, with no
     * mirroring. Nothing is drawn while paused or before the data loads, and any exception is
     * printed together with errorPrefix and the sprite id.
     */
    public final void drawCurrent(ScaledGraphics g, int x, int y) {
        try {
            if (!ensureLoaded()) {
                return;
            }
            if (this.paused) {
                return;
            }
            if (this.frameIndex >= this.sequences.size()) {
                return;
            }
            SynchronizedVector frameCells = ((VectorPair) this.sequences.elementAt(this.frameIndex)).second;
            for (int i = numbers[1]; i < frameCells.size(); i++) {
                Vector3 fc = (Vector3) frameCells.elementAt(i);
                // posZ picks the atlas rectangle; an index past the end of frameRects throws and
                // ends the whole draw through the catch.
                SpriteAtlas fr = this.frameRects[fc.posZ];
                CachedImage e;
                // The image is looked up for each cell; a missing image skips only that cell, so
                // later calls draw it once the image is available.
                if ((e = ImageCache.getImage(this.spriteId)) == null || e.image == null) {
                    continue;
                }
                int posX = fc.posX;
                int width = fr.originY;
                int height = fr.originHeight;
                // The atlas fields are used as sourceX = sheetIndex, sourceY = originX, width =
                // originY and height = originHeight.
                int sourceX = fr.sheetIndex;
                int sourceY = fr.originX;
                // An origin beyond the image resets to numbers[1], and then the size is clipped to
                // the image edge: sourceX 40 with width 30 on a 64-wide image gives width 24.
                if (sourceX > e.image.getWidth()) {
                    sourceX = numbers[1];
                }
                if (sourceY > e.image.getHeight()) {
                    sourceY = numbers[1];
                }
                if (sourceX + width > e.image.getWidth()) {
                    width = e.image.getWidth() - sourceX;
                }
                if (sourceY + height > e.image.getHeight()) {
                    height = e.image.getHeight() - sourceY;
                }
                // The transform is numbers[2] for cells whose level equals numbers[9] and
                // numbers[1] otherwise; the cell's offset is added to x and y.
                g.drawRegion(e.image, sourceX, sourceY, width, height,
                      fc.level == numbers[9] ? numbers[2]
                      : numbers[1], x + posX, y + fc.posY,
                      numbers[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(errorPrefix + this.spriteId);
        }
    }

    /**
     * Changes how update treats time: -1 and 0 each select a fixed mode, and any other value is a
     * duration from now, so 500 at clock 1000 sets expireTime to 1500 and picks the expiry mode.
     */
    public final void setTimeLimit(long newLimit) {
        if (newLimit == -1) {
            this.timeMode = (byte) numbers[4];
        } else if (newLimit == 0) {
            this.timeMode = (byte) numbers[9];
        } else {
            this.expireTime = newLimit + System.currentTimeMillis();
            this.timeMode = (byte) numbers[2];
        }
    }

    /**
     * Takes the sprite bytes from the shared cache entry keyed by the decimal sprite id; inputData
     * is used only when the cache entry has no data.
     */
    private void loadFromCache(byte[] inputData) {
        Payload payload = null;
        try {
            payload = (Payload) ImageCache.sharedCache.get("" + this.spriteId);
            if (payload != null && payload.data != null) {
                inputData = payload.data;
            }
            // On the first miss an empty Payload is stored before the request is sent, so later
            // calls find the entry and do not request again; they keep returning early until its
            // data is set.
            if (payload == null) {
                payload = new Payload();
                ImageCache.sharedCache.put("" + this.spriteId, payload);
                Network.instance()
                      .requestSpriteData(this.spriteId);
                long currentTime = System.currentTimeMillis();
            }
            // Null or empty data leaves the sprite unloaded; any exception, including one thrown
            // from parse, is swallowed.
            if (inputData == null) {
                return;
            }
            if (inputData.length <= 0) {
                return;
            }
            parse(inputData);
        } catch (Exception e) {
        }
    }

    /**
     * Reads, in order: a signed-byte atlas count with five unsigned bytes per rectangle; a short
     * sequence count, and for each sequence a byte cell count with two shorts and three bytes per
     * cell; an unsigned-byte code count with one short per code; one skipped byte; three
     * length-prefixed blobs; and three offset bytes. Any read failure stops parsing silently and
     * leaves whatever was already filled.
     */
    private void parse(byte[] data) {
        if (data != null) {
            DataInputStream dis = null;
            try {
                // Old sequences and rectangles are dropped first, so a second parse does not
                // append to the first one.
                this.sequences.removeAllElements();
                this.frameRects = null;
                dis = new DataInputStream(new ByteArrayInputStream(data));
                byte atlasCount = dis.readByte();
                this.frameRects = new SpriteAtlas[atlasCount];
                for (int i = numbers[1]; i < atlasCount; i++) {
                    this.frameRects[i] = new SpriteAtlas(dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte());
                }
                short seqCount = dis.readShort();
                for (int s = numbers[1]; s < seqCount; s++) {
                    byte cellCount = dis.readByte();
                    SynchronizedVector frameCells = new SynchronizedVector();
                    SynchronizedVector codeCells = new SynchronizedVector();
                    for (int c = numbers[1]; c < cellCount; c++) {
                        Vector3 cell = new Vector3(dis.readShort(), dis.readShort(), dis.readByte());
                        cell.level = dis.readByte();
                        cell.mode = dis.readByte();
                        // Mode 0 cells go to the pair's first vector, which drawSequence and
                        // drawCurrentSafe draw; the rest go to second, which paintSequence and
                        // drawCurrent draw.
                        if (cell.mode == 0) {
                            frameCells.addElement(cell);
                        } else {
                            codeCells.addElement(cell);
                        }
                    }
                    this.sequences.addElement(new VectorPair(frameCells, codeCells));
                }
                // The count is read unsigned, so there can be up to 255 codes; each value is then
                // cut to a byte.
                short animCodesCount = (short) dis.readUnsignedByte();
                this.codes = new byte[animCodesCount];
                // catIndex counts the delimiter codes seen so far, a delimiter being a code equal
                // to numbers[3]. It chooses which list receives each following code, and
                // delimiters themselves are never stored.
                int catIndex = numbers[1];
                for (int j = numbers[1]; j < animCodesCount; j++) {
                    this.codes[j] = (byte) dis.readShort();
                    if (this.collecting) {
                        if (catIndex == numbers[2]) {
                            if (this.codes[j] != numbers[3]) this.code2List.addElement(String.valueOf(this.codes[j]));
                        }
                        if (catIndex == numbers[4]) {
                            if (this.codes[j] != numbers[3]) this.code4List.addElement(String.valueOf(this.codes[j]));
                        }
                        if (catIndex == numbers[0]) {
                            if (this.codes[j] != numbers[3]) this.code0List.addElement(String.valueOf(this.codes[j]));
                        }
                        if (catIndex == numbers[5]) {
                            if (this.codes[j] != numbers[3]) this.code5List.addElement(String.valueOf(this.codes[j]));
                        }
                        if (catIndex == numbers[6]) {
                            if (this.codes[j] != numbers[3]) this.code6List.addElement(String.valueOf(this.codes[j]));
                        }
                        if (catIndex == numbers[7]) {
                            if (this.codes[j] != numbers[3]) this.code7List.addElement(String.valueOf(this.codes[j]));
                        }
                        if (catIndex == numbers[8]) {
                            if (this.codes[j] != numbers[3]) this.code8List.addElement(String.valueOf(this.codes[j]));
                        }
                        // catIndex advances only after the category checks. With codes 5, D, 7 and
                        // delimiter D, the 5 goes to the list matching the starting catIndex and
                        // the 7 to the list matching the next value.
                        if (this.codes[j] == numbers[3]) catIndex++;
                    }
                }
                // cellCount, startCode and endCode come from fixed positions in codes. Each list
                // is turned into bytes and then cleared, so a later parse starts from empty lists.
                if (this.collecting) {
                    this.cellCount = this.codes[numbers[1]];
                    this.startCode = this.codes[numbers[2]];
                    this.endCode = this.codes[numbers[4]];
                    this.code2Bytes = toByteArray(this.code2List);
                    this.code4Bytes = toByteArray(this.code4List);
                    this.code0Bytes = toByteArray(this.code0List);
                    this.code5Bytes = toByteArray(this.code5List);
                    this.code6Bytes = toByteArray(this.code6List);
                    this.code7Bytes = toByteArray(this.code7List);
                    // An empty code7List gives a zero-filled array of cellCount bytes; a negative
                    // cellCount throws and ends parsing.
                    if (this.code7Bytes == null || this.code7Bytes.length == 0) this.code7Bytes = new byte[this.cellCount];
                    this.code8Bytes = toByteArray(this.code8List);
                    if (this.code8Bytes == null || this.code8Bytes.length == 0) this.code8Bytes = new byte[this.cellCount];
                    this.code2List.removeAllElements();
                    this.code4List.removeAllElements();
                    this.code0List.removeAllElements();
                    this.code5List.removeAllElements();
                    this.code6List.removeAllElements();
                    this.code7List.removeAllElements();
                    this.code8List.removeAllElements();
                }
                // The byte between the codes and the blobs is read and discarded.
                dis.readByte();
                // Each blob length is a signed byte, so a blob holds at most 127 bytes; a negative
                // length throws and ends parsing before loaded is set.
                byte arrLen = dis.readByte();
                this.blobs[numbers[1]] = new byte[arrLen];
                for (int k = numbers[1]; k < arrLen; k++) {
                    this.blobs[numbers[1]][k] = dis.readByte();
                }
                arrLen = dis.readByte();
                this.blobs[numbers[9]] = new byte[arrLen];
                for (int k = numbers[1]; k < arrLen; k++) {
                    this.blobs[numbers[9]][k] = dis.readByte();
                }
                arrLen = dis.readByte();
                this.blobs[numbers[4]] = new byte[arrLen];
                for (int k = numbers[1]; k < arrLen; k++) {
                    this.blobs[numbers[4]][k] = dis.readByte();
                }
                this.loaded = numbers[9] != 0;
                // These fallback offsets are each blob's length minus numbers[7], and the third
                // and fourth both use the blob in slot numbers[4]. The stream values read next
                // replace them when they are present.
                try {
                    this.offsets[numbers[1]] = (byte)(this.blobs[numbers[1]].length - numbers[7]);
                    this.offsets[numbers[9]] = (byte)(this.blobs[numbers[9]].length - numbers[7]);
                    this.offsets[numbers[2]] = (byte)(this.blobs[numbers[4]].length - numbers[7]);
                    this.offsets[numbers[4]] = (byte)(this.blobs[numbers[4]].length - numbers[7]);
                } catch (Exception ex) {}
                this.offsets[numbers[1]] = dis.readByte();
                this.offsets[numbers[9]] = dis.readByte();
                this.offsets[numbers[2]] = dis.readByte();
                // The fourth offset copies the third instead of being read.
                this.offsets[numbers[4]] = this.offsets[numbers[2]];
            } catch (Exception e) {
            } finally {
                try {
                    dis.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Draws the first, mode 0 cells of sequence sequenceIndex, independent of update's frameIndex;
     * a flip of numbers[2] or numbers[6] mirrors it horizontally.
     */
    public final void drawSequence(ScaledGraphics g, int x, int y, int sequenceIndex, int flip) {
        if (!ensureLoaded()) {
            return;
        }
        // Callers must pass a non-negative index: only the upper bound is checked, and elementAt
        // sits outside the try.
        if (sequenceIndex >= this.sequences.size()) {
            return;
        }
        VectorPair seq = (VectorPair) this.sequences.elementAt(sequenceIndex);
        try {
            SynchronizedVector frameCells = seq.first;
            for (int i = numbers[1]; i < frameCells.size(); i++) {
                Vector3 z3 = (Vector3) frameCells.elementAt(i);
                SpriteAtlas fr = this.frameRects[z3.posZ];
                CachedImage e;
                if ((e = ImageCache.getImage(this.spriteId)) == null || e.image == null) {
                    continue;
                }
                int posX = z3.posX;
                int width = fr.originY;
                int height = fr.originHeight;
                int sourceX = fr.sheetIndex;
                int sourceY = fr.originX;
                int imgWidth = e.image.getWidth();
                int imgHeight = e.image.getHeight();
                if (sourceX > imgWidth) {
                    sourceX = numbers[1];
                }
                if (sourceY > imgHeight) {
                    sourceY = numbers[1];
                }
                if (sourceX + width > imgWidth) {
                    width = imgWidth - sourceX;
                }
                if (sourceY + height > imgHeight) {
                    height = imgHeight - sourceY;
                }
                // Mirroring toggles the transform between numbers[2] and numbers[1] and reflects
                // the cell about x: posX 5 with width 24 becomes -29, so the cell spans x-29 to
                // x-5.
                int transform = z3.level == numbers[9] ? numbers[2] : numbers[1];
                if (flip == numbers[2] || flip == numbers[6]) {
                    transform = transform == numbers[2] ? numbers[1] : numbers[2];
                    posX = -(posX + width);
                }
                g.drawRegion(e.image, sourceX, sourceY, width, height, transform, x + posX, y + z3.posY, numbers[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While not loaded it retries loadFromCache on every call. In both branches the return value
     * comes from the numbers table, not from whether that retry succeeded.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return numbers[9] != 0;
        }
        loadFromCache(null);
        return numbers[1] != 0;
    }

    // Unpacks four chars of the source string into each int of the table.
    private static void loadNumbers() {
        String src = numberTableSource;
        // Trailing chars beyond a multiple of four are ignored, and chars with codes 0, 0, 1, 2
        // give 1<<8 | 2 = 258. The chars are shifted without masking, so each must fit in eight
        // bits to keep its neighbours' bits clear.
        int count = src.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (src.charAt(i * 4) << 24)
                  | (src.charAt(i * 4 + 1) << 16)
                  | (src.charAt(i * 4 + 2) << 8)
                  | src.charAt(i * 4 + 3);
        }
    }

    /**
     * Advances one step per call, so callers set the frame rate. It does nothing when there are no
     * sequences, and any exception, such as one from a missing or empty codes array, is swallowed.
     */
    public final void update() {
        if (this.sequences.size() > 0) {
            try {
                // While held, calls return until pauseEnd passes. With holdTime 500 and a pause at
                // clock 1000, calls return through 1500; the first call after that passes a table
                // flag to setPaused and returns without advancing.
                if (this.paused) {
                    if (this.pauseEnd - System.currentTimeMillis() >= 0) {
                        return;
                    }
                    setPaused(numbers[1] != 0);
                    return;
                }
                // Every branch steps codeIndex by numbers[9] and loads frameIndex from codes; they
                // differ at the end of the codes. The first two wrap and set cycled, the third
                // sets cycled once expireTime has passed and wraps without setting it, and the
                // fourth wraps and calls setPaused to start a hold.
                switch (this.timeMode) {
                case 0:
                    this.codeIndex += numbers[9];
                    if (this.codeIndex >= this.codes.length) {
                        this.cycled = numbers[9] != 0;
                        this.codeIndex = (byte) numbers[1];
                    }
                    this.frameIndex = this.codes[this.codeIndex];
                    break;
                case 1:
                    this.codeIndex += numbers[9];
                    if (this.codeIndex >= this.codes.length) {
                        this.codeIndex = (byte) numbers[1];
                        this.cycled = numbers[9] != 0;
                    }
                    this.frameIndex = this.codes[this.codeIndex];
                    break;
                case 2:
                    this.codeIndex += numbers[9];
                    if (this.expireTime - System.currentTimeMillis() < 0) {
                        this.cycled = numbers[9] != 0;
                    }
                    if (this.codeIndex >= this.codes.length) {
                        this.codeIndex = (byte) numbers[1];
                    }
                    this.frameIndex = this.codes[this.codeIndex];
                    break;
                case 3:
                    this.codeIndex += numbers[9];
                    if (this.codeIndex >= this.codes.length) {
                        this.codeIndex = (byte) numbers[1];
                        setPaused(numbers[9] != 0);
                    }
                    this.frameIndex = this.codes[this.codeIndex];
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A pause takes effect only with a positive holdTime, and starting a hold stamps pauseEnd as
     * now plus holdTime. Otherwise paused is set from the table flag numbers[1], whatever p is.
     */
    private void setPaused(boolean p) {
        if (this.holdTime > 0) {
            this.paused = p;
            if (this.paused) this.pauseEnd = System.currentTimeMillis() + this.holdTime;
        } else {
            this.paused = numbers[1] != 0;
        }
    }

    /**
     * Converts the String entries written by parse back to bytes; each one came from
     * String.valueOf of a byte, so parseByte stays in range. An empty list gives an empty array.
     */
    private static byte[] toByteArray(SynchronizedVector list) {
        byte[] b = new byte[list.size()];
        for (int i = numbers[1]; i < b.length; i++) {
            b[i] = Byte.parseByte((String) list.elementAt(i));
        }
        return b;
    }

    static {
        // initStrings must run before loadNumbers, which reads numberTableSource, and both must
        // run before any constructor, since every constructor indexes numbers.
        initStrings();
        loadNumbers();
        new SyncTable();
    }

    /**
     * Same as drawSequence, but draws the sequence's second vector, the cells whose mode was not
     * 0.
     */
    public final void paintSequence(ScaledGraphics g, int x, int y, int sequenceIndex, int flip) {
        if (!ensureLoaded()) {
            return;
        }
        if (sequenceIndex >= this.sequences.size()) {
            return;
        }
        VectorPair seq = (VectorPair) this.sequences.elementAt(sequenceIndex);
        try {
            SynchronizedVector codeCells = seq.second;
            for (int i = numbers[1]; i < codeCells.size(); i++) {
                Vector3 z3 = (Vector3) codeCells.elementAt(i);
                SpriteAtlas fr = this.frameRects[z3.posZ];
                CachedImage e;
                if ((e = ImageCache.getImage(this.spriteId)) == null || e.image == null) {
                    continue;
                }
                int posX = z3.posX;
                int width = fr.originY;
                int height = fr.originHeight;
                int sourceX = fr.sheetIndex;
                int sourceY = fr.originX;
                int imgWidth = e.image.getWidth();
                int imgHeight = e.image.getHeight();
                if (sourceX > imgWidth) {
                    sourceX = numbers[1];
                }
                if (sourceY > imgHeight) {
                    sourceY = numbers[1];
                }
                if (sourceX + width > imgWidth) {
                    width = imgWidth - sourceX;
                }
                if (sourceY + height > imgHeight) {
                    height = imgHeight - sourceY;
                }
                int transform = z3.level == numbers[9] ? numbers[2] : numbers[1];
                if (flip == numbers[2] || flip == numbers[6]) {
                    transform = transform == numbers[2] ? numbers[1] : numbers[2];
                    posX = -(posX + width);
                }
                g.drawRegion(e.image, sourceX, sourceY, width, height, transform, x + posX, y + z3.posY, numbers[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initStrings() {
        // errorPrefix appears only in the messages printed when drawCurrent or drawCurrentSafe
        // catches an exception; numberTableSource feeds loadNumbers.
        errorPrefix = decodeString(new byte[] {});
        numberTableSource = decodeString(new byte[] {});
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString(byte[] p) {
        int length = p.length - 2;
        byte[] key = new byte[] {};
        byte[] normalized = new byte[p.length - 2];
        // Each output byte takes the input byte, XORs it with the position term i*13 and one key
        // byte, then subtracts another key byte, all mod 256. The last two input bytes are left
        // out because they hold the checksum.
        for (int i = 0; i < length; i++) {
            normalized[i] = (byte) ((((p[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[(i & 0xF)] & 0xFF)) & 0xFF);
        }
        // This is a rolling hash, checksum = checksum*31 + byte, kept to 16 bits: bytes 1 and 2
        // give 33, which matches trailer bytes 0x00 0x21.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (normalized[i] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((p[length] & 0xFF) << 8) | (p[length + 1] & 0xFF))) {
            return "";
        }
        try {
            // An exception while building the string also yields an empty string.
            return new String(normalized, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Like drawCurrent, but paints the current sequence's first vector, the mode 0 cells.
     */
    public final void drawCurrentSafe(ScaledGraphics g, int x, int y) {
        try {
            if (!ensureLoaded()) {
                return;
            }
            if (this.paused) {
                return;
            }
            if (this.frameIndex >= this.sequences.size()) {
                return;
            }
            SynchronizedVector frameCells = ((VectorPair) this.sequences.elementAt(this.frameIndex)).first;
            for (int i = numbers[1]; i < frameCells.size(); i++) {
                Vector3 fc = (Vector3) frameCells.elementAt(i);
                SpriteAtlas fr = this.frameRects[fc.posZ];
                CachedImage e;
                if ((e = ImageCache.getImage(this.spriteId)) == null || e.image == null) {
                    continue;
                }
                int posX = fc.posX;
                int width = fr.originY;
                int height = fr.originHeight;
                int sourceX = fr.sheetIndex;
                int sourceY = fr.originX;
                if (sourceX > e.image.getWidth()) {
                    sourceX = numbers[1];
                }
                if (sourceY > e.image.getHeight()) {
                    sourceY = numbers[1];
                }
                if (sourceX + width > e.image.getWidth()) {
                    width = e.image.getWidth() - sourceX;
                }
                if (sourceY + height > e.image.getHeight()) {
                    height = e.image.getHeight() - sourceY;
                }
                g.drawRegion(e.image, sourceX, sourceY, width, height,
                      fc.level == numbers[9] ? numbers[2]
                      : numbers[1], x + posX, y + fc.posY,
                      numbers[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(errorPrefix + this.spriteId);
        }
    }
}
