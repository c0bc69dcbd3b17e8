/*
 * Animates a sprite from a binary description fetched by sprite id. loadFromCache looks the data
 * up in ImageCache.loaderCache and asks the server for it the first time, and parseData turns it
 * into source rectangles, per-frame vertex lists, a frame sequence and extra byte tables. Each
 * frame's vertices are split into two lists by their defaultMode byte; paintCurrent and
 * paintCurrentAlt draw one list of the current frame, while drawFramePrimary and
 * drawFrameSecondary draw a chosen frame with optional mirroring. advanceFrame steps through
 * frameSequence according to playMode, using duration, loopDelay and pauseUntil for timed play and
 * pauses. Every draw call goes through ensureLoaded, which keeps calling loadFromCache until
 * parsing has set loaded, and all numeric constants come from the static intTable, which the
 * static initializer must build before any instance exists.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class AnimatedSprite {
    private static String errorPrefix;
    private static String intTableSource;
    /**
     * Filled once by initIntTable; every constructor and method indexes it for its constants, so
     * it must exist before the first instance is created.
     */
    private static int[] intTable;
    /**
     * Selects the branch taken by advanceFrame; the timed constructor and setPlayTime set it from
     * the requested play time.
     */
    private byte playMode;
    public boolean loaded;
    public byte[] rowOffsets;
    public byte offsetX;
    public byte[] offsetsA;
    public byte[] offsetsB;
    public short spriteId;
    private ObjectList clipXsList;
    public byte[] clipYs;
    /**
     * Source rectangles read first by parseData; each vertex's posZ indexes this array, so a posZ
     * past its end throws inside the draw methods, where the exception is caught.
     */
    private Sprites[] frames;
    private ObjectList clipYsList;
    public byte[] frameDelays;
    public byte[] clipXs;
    public byte[] offsetsC;
    public byte frameCount;
    public boolean looped;
    private ObjectList stopList;
    /**
     * Frame indexes that advanceFrame plays in order; when parseLists is set, the same bytes also
     * carry header values and separator-delimited lists.
     */
    public byte[] frameSequence;
    private byte currentFrame;
    public byte speed;
    public boolean repeat;
    public long startTime;
    /**
     * In timed mode this holds an absolute System.currentTimeMillis deadline, not a length.
     */
    public long duration;
    public int loopDelay;
    private ObjectList offsetsAList;
    private byte[] lengths;
    /**
     * Absolute time after which advanceFrame ends a pause; only meaningful while paused is true.
     */
    private long pauseUntil;
    /**
     * Three raw byte blocks read near the end of parseData, kept at the slots intTable[1],
     * intTable[9] and intTable[4].
     */
    private byte[][] frameData;
    private boolean parseLists;
    private boolean paused;
    private ObjectList offsetsCList;
    private byte sequenceIndex;
    private ObjectList rowOffsetsList;
    private ObjectList frameDelaysList;
    /**
     * One BoundsPair per frame: first holds the vertices whose defaultMode is 0, second holds all
     * the others.
     */
    public ObjectList frameList;

    /**
     * Builds a sprite without any load attempt; loaded stays false, so the first draw call
     * triggers loadFromCache through ensureLoaded.
     */
    public AnimatedSprite() {
        this.frameList = new ObjectList();
        new ObjectList();
        // frameData and lengths are both sized by intTable[0], which must exceed every slot index
        // that parseData writes.
        this.frameData = new byte[intTable[0]][];
        new ObjectList();
        this.spriteId = (short) intTable[1];
        this.playMode = (byte) intTable[1];
        this.lengths = new byte[intTable[0]];
        this.repeat = (intTable[1] != 0);
        this.offsetsAList = new ObjectList();
        this.offsetsCList = new ObjectList();
        this.stopList = new ObjectList();
        this.rowOffsetsList = new ObjectList();
        this.frameDelaysList = new ObjectList();
        this.clipXsList = new ObjectList();
        this.clipYsList = new ObjectList();
        new ObjectList();
    }

    /**
     * Starts loading at once; parseLists decides whether parseData also fills the header fields
     * and byte tables.
     */
    public AnimatedSprite(short spriteId, boolean parseLists) {
        this.frameList = new ObjectList();
        new ObjectList();
        this.frameData = new byte[intTable[0]][];
        new ObjectList();
        this.spriteId = (short) intTable[1];
        this.playMode = (byte) intTable[1];
        this.lengths = new byte[intTable[0]];
        this.repeat = (intTable[1] != 0);
        this.offsetsAList = new ObjectList();
        this.offsetsCList = new ObjectList();
        this.stopList = new ObjectList();
        this.rowOffsetsList = new ObjectList();
        this.frameDelaysList = new ObjectList();
        this.clipXsList = new ObjectList();
        this.clipYsList = new ObjectList();
        new ObjectList();
        // spriteId and parseLists must be assigned before loadFromCache, which keys the cache by
        // spriteId and whose parse reads parseLists.
        this.spriteId = spriteId;
        this.parseLists = parseLists;
        loadFromCache(null);
    }

    /**
     * Timed variant: parseLists keeps its default of false, so the header values and byte tables
     * are not filled.
     */
    public AnimatedSprite(short spriteId, long time, int loopDelay, boolean repeat) {
        this.frameList = new ObjectList();
        new ObjectList();
        this.frameData = new byte[intTable[0]][];
        new ObjectList();
        this.spriteId = (short) intTable[1];
        this.playMode = (byte) intTable[1];
        this.lengths = new byte[intTable[0]];
        this.repeat = (intTable[1] != 0);
        this.offsetsAList = new ObjectList();
        this.offsetsCList = new ObjectList();
        this.stopList = new ObjectList();
        this.rowOffsetsList = new ObjectList();
        this.frameDelaysList = new ObjectList();
        this.clipXsList = new ObjectList();
        this.clipYsList = new ObjectList();
        new ObjectList();
        this.spriteId = spriteId;
        this.duration = time;
        this.loopDelay = loopDelay;
        this.repeat = repeat;
        loadFromCache(null);
        // Same rule as setPlayTime: -1 and 0 each pick a fixed mode, and any other time is a
        // length turned into a deadline, e.g. 500 at a clock of 10000 gives duration 10500.
        if (this.duration == -1) {
            this.playMode = (byte) intTable[4];
        } else if (this.duration == 0) {
            this.playMode = (byte) intTable[9];
        } else {
            this.duration += System.currentTimeMillis();
            this.playMode = (byte) intTable[2];
        }
    }

    /**
     * Draws the second vertex list of currentFrame at x, y, and draws nothing while unloaded or
     * paused; any exception is printed together with errorPrefix and the sprite id.
     */
    public final void paintCurrent(Graphics2 g2, int x, int y) {
        Sprites frame;
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        try {
            if (!ensureLoaded()) {
                return;
            }
            if (this.paused) {
                return;
            }
            // currentFrame starts at its default of 0, so with an empty frameList this returns
            // before any indexing.
            if (this.currentFrame >= this.frameList.size()) {
                return;
            }
            ObjectList frameEntries = ((BoundsPair) this.frameList.elementAt(this.currentFrame)).second;
            for (int i = intTable[1]; i < frameEntries.size(); i++) {
                Vertex entry = (Vertex) frameEntries.elementAt(i);
                frame = this.frames[entry.posZ];
                CacheEntry cacheEntry;
                // The image is looked up again for each vertex; while it is not cached yet, the
                // vertex is skipped without an error.
                if ((cacheEntry = ImageCache.getImage(this.spriteId)) != null && cacheEntry.image != null) {
                    short u = entry.posX;
                    int width = frame.srcW;
                    int height = frame.srcH;
                    int u2 = frame.srcX;
                    int v = frame.srcY;
                    // The source rectangle is forced inside the image: an origin past the edge is
                    // reset to intTable[1], and the size shrinks to fit, e.g. image width 64, srcX
                    // 60, srcW 10 gives width 4.
                    if (u2 > cacheEntry.image.getWidth()) {
                        u2 = intTable[1];
                    }
                    if (v > cacheEntry.image.getHeight()) {
                        v = intTable[1];
                    }
                    if (u2 + width > cacheEntry.image.getWidth()) {
                        width = cacheEntry.image.getWidth() - u2;
                    }
                    if (v + height > cacheEntry.image.getHeight()) {
                        height = cacheEntry.image.getHeight() - v;
                    }
                    // A vertex whose mode equals intTable[9] is drawn with transform intTable[2],
                    // and any other with intTable[1]; the vertex offset is added to the anchor
                    // point.
                    g2.drawRegion(cacheEntry.image, u2, v, width, height, entry.mode == intTable[9] ? intTable[2] : intTable[1], x + u, y + entry.posY, intTable[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(errorPrefix + this.spriteId);
        }
    }

    /**
     * Looks up this sprite's bytes in the shared loader cache and parses them if present; all
     * exceptions are swallowed, so a failure only leaves the sprite unloaded.
     */
    private void loadFromCache(byte[] initialData) {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        try {
            // The cache key is the sprite id written as a decimal string, e.g. id 42 gives "42".
            PacketBuffer cached = (PacketBuffer) ImageCache.loaderCache.get(new StringBuilder().append(this.spriteId).toString());
            byte[] data = initialData;
            // An entry whose data is still null (one already requested) leaves data as
            // initialData.
            if (cached != null && cached.data != null) {
                data = cached.data;
            }
            // The empty PacketBuffer placed here makes later calls see a non-null entry, so the
            // request goes out only once per id.
            if (cached == null) {
                // Mark as requested and ask the server for the sprite data
                ImageCache.loaderCache.put(new StringBuilder().append(this.spriteId).toString(), new PacketBuffer());
                Network.getInstance().sendShortAF(this.spriteId);
                System.currentTimeMillis();
            }
            // Null or empty data leaves loaded unset, so ensureLoaded calls this again on the next
            // draw.
            if (data != null && data.length > 0) {
                parseData(data);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * -1 and 0 select fixed modes without touching duration; any other value becomes the deadline
     * now + time, e.g. 2000 at clock 5000 gives 7000.
     */
    public final void setPlayTime(long time) {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        if (time == -1) {
            this.playMode = (byte) intTable[4];
        } else if (time == 0) {
            this.playMode = (byte) intTable[9];
        } else {
            this.duration = time + System.currentTimeMillis();
            this.playMode = (byte) intTable[2];
        }
    }

    /**
     * Reads the big-endian stream in a fixed order: rectangles, frames, sequence, one skipped
     * byte, three byte blocks, then three length bytes, and sets loaded once the blocks are read.
     */
    private void parseData(byte[] data) {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        if (data != null) {
            DataInputStream in = null;
            try {
                // Frames are cleared up front, so a parse that throws partway leaves only the
                // frames read before the failure.
                this.frameList.removeAllElements();
                this.frames = null;
                in = new DataInputStream(new ByteArrayInputStream(data));
                // The rectangle count is a signed byte, so at most 127 rectangles; a negative
                // count makes the array allocation throw.
                byte numSprites = in.readByte();
                this.frames = new Sprites[numSprites];
                for (int i = intTable[1]; i < numSprites; i++) {
                    // Each rectangle is five unsigned bytes passed straight to the Sprites
                    // constructor.
                    this.frames[i] = new Sprites(in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte());
                }
                short numFrames = in.readShort();
                for (int i2 = intTable[1]; i2 < numFrames; i2++) {
                    byte numVerts = in.readByte();
                    ObjectList list0 = new ObjectList();
                    ObjectList list1 = new ObjectList();
                    for (int v = intTable[1]; v < numVerts; v++) {
                        // Each vertex takes seven bytes: two shorts and a byte for the
                        // constructor, then the mode byte and the defaultMode byte.
                        Vertex vert = new Vertex(in.readShort(), in.readShort(), in.readByte());
                        vert.mode = in.readByte();
                        vert.defaultMode = in.readByte();
                        if (vert.defaultMode == 0) {
                            list0.addElement(vert);
                        } else {
                            list1.addElement(vert);
                        }
                    }
                    this.frameList.addElement(new BoundsPair(list0, list1));
                }
                // The sequence length is an unsigned byte, so it ranges from 0 to 255 entries.
                short numSequenceFrames = (short) in.readUnsignedByte();
                this.frameSequence = new byte[numSequenceFrames];
                // Each marker value in the sequence moves on to the next section list
                int section = intTable[1];
                for (int j = intTable[1]; j < numSequenceFrames; j++) {
                    // Each entry is a short on the wire but only its low byte is kept, e.g. 300
                    // becomes 44.
                    this.frameSequence[j] = (byte) in.readShort();
                    if (this.parseLists) {
                        // Each non-separator value goes to the list whose intTable entry equals
                        // the current section counter, and the values are kept as strings until
                        // toByteArray converts them.
                        if (section == intTable[2] && this.frameSequence[j] != intTable[3]) {
                            this.offsetsAList.addElement(String.valueOf(this.frameSequence[j]));
                        }
                        if (section == intTable[4] && this.frameSequence[j] != intTable[3]) {
                            this.offsetsCList.addElement(String.valueOf(this.frameSequence[j]));
                        }
                        if (section == intTable[0] && this.frameSequence[j] != intTable[3]) {
                            this.stopList.addElement(String.valueOf(this.frameSequence[j]));
                        }
                        if (section == intTable[5] && this.frameSequence[j] != intTable[3]) {
                            this.rowOffsetsList.addElement(String.valueOf(this.frameSequence[j]));
                        }
                        if (section == intTable[6] && this.frameSequence[j] != intTable[3]) {
                            this.frameDelaysList.addElement(String.valueOf(this.frameSequence[j]));
                        }
                        if (section == intTable[7] && this.frameSequence[j] != intTable[3]) {
                            this.clipXsList.addElement(String.valueOf(this.frameSequence[j]));
                        }
                        if (section == intTable[8] && this.frameSequence[j] != intTable[3]) {
                            this.clipYsList.addElement(String.valueOf(this.frameSequence[j]));
                        }
                        // The separator check comes after the list checks, so a separator is never
                        // stored itself and only moves later values into the next list.
                        if (this.frameSequence[j] == intTable[3]) {
                            section++;
                        }
                    }
                }
                if (this.parseLists) {
                    // The header values are taken from fixed positions in the sequence, so with
                    // parseLists set the sequence must be long enough to hold them.
                    this.frameCount = this.frameSequence[intTable[1]];
                    this.offsetX = this.frameSequence[intTable[2]];
                    this.speed = this.frameSequence[intTable[4]];
                    this.offsetsA = toByteArray(this.offsetsAList);
                    this.offsetsC = toByteArray(this.offsetsCList);
                    this.offsetsB = toByteArray(this.stopList);
                    this.rowOffsets = toByteArray(this.rowOffsetsList);
                    this.frameDelays = toByteArray(this.frameDelaysList);
                    this.clipXs = toByteArray(this.clipXsList);
                    // When the stream has no clip sections, clipXs and clipYs become zero-filled
                    // arrays of frameCount entries.
                    if (this.clipXs == null || this.clipXs.length == 0) {
                        this.clipXs = new byte[this.frameCount];
                    }
                    this.clipYs = toByteArray(this.clipYsList);
                    if (this.clipYs == null || this.clipYs.length == 0) {
                        this.clipYs = new byte[this.frameCount];
                    }
                    // The lists are emptied so that a later reparse does not append to the old
                    // values.
                    this.offsetsAList.removeAllElements();
                    this.offsetsCList.removeAllElements();
                    this.stopList.removeAllElements();
                    this.rowOffsetsList.removeAllElements();
                    this.frameDelaysList.removeAllElements();
                    this.clipXsList.removeAllElements();
                    this.clipYsList.removeAllElements();
                }
                in.readByte();
                // Each block is a signed length byte followed by that many bytes.
                byte numBytes0 = in.readByte();
                this.frameData[intTable[1]] = new byte[numBytes0];
                for (int b = intTable[1]; b < numBytes0; b++) {
                    this.frameData[intTable[1]][b] = in.readByte();
                }
                byte numBytes1 = in.readByte();
                this.frameData[intTable[9]] = new byte[numBytes1];
                for (int b2 = intTable[1]; b2 < numBytes1; b2++) {
                    this.frameData[intTable[9]][b2] = in.readByte();
                }
                byte numBytes2 = in.readByte();
                this.frameData[intTable[4]] = new byte[numBytes2];
                for (int b3 = intTable[1]; b3 < numBytes2; b3++) {
                    this.frameData[intTable[4]][b3] = in.readByte();
                }
                this.loaded = (intTable[9] != 0);
                try {
                    // These lengths, block length minus intTable[7], stay in place only when the
                    // stream ends before the length bytes read below.
                    this.lengths[intTable[1]] = (byte) (this.frameData[intTable[1]].length - intTable[7]);
                    this.lengths[intTable[9]] = (byte) (this.frameData[intTable[9]].length - intTable[7]);
                    this.lengths[intTable[2]] = (byte) (this.frameData[intTable[4]].length - intTable[7]);
                    this.lengths[intTable[4]] = (byte) (this.frameData[intTable[4]].length - intTable[7]);
                } catch (Exception exception) {
                }
                // When present, the three trailing bytes replace the computed lengths, and slot
                // intTable[4] copies slot intTable[2].
                byte b4 = in.readByte();
                this.lengths[intTable[1]] = b4;
                this.lengths[intTable[9]] = in.readByte();
                byte b5 = in.readByte();
                this.lengths[intTable[2]] = b5;
                this.lengths[intTable[4]] = this.lengths[intTable[2]];
                try {
                    in.close();
                } catch (Exception exception2) {
                }
            } catch (Exception e) {
                // A truncated or malformed stream ends here; the error is dropped after closing,
                // and loaded stays unset if the failure came before it was assigned.
                try {
                    in.close();
                } catch (Exception exception3) {
                }
            } catch (Throwable th) {
                try {
                    in.close();
                } catch (Exception exception4) {
                }
                // Throwables that are not Exceptions are passed on to the caller after the stream
                // is closed.
                throw th;
            }
        }
    }

    /**
     * Draws the first vertex list of the frame at frameIndex, ignoring playback state, and mirrors
     * it horizontally when horizontalFlip matches either flip value.
     */
    public final void drawFramePrimary(Graphics2 g, int x, int y, int frameIndex, int horizontalFlip) {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        if (!ensureLoaded() || frameIndex >= this.frameList.size()) {
            return;
        }
        BoundsPair pair = (BoundsPair) this.frameList.elementAt(frameIndex);
        try {
            ObjectList frameSet = pair.first;
            for (int i = intTable[1]; i < frameSet.size(); i++) {
                Vertex frame = (Vertex) frameSet.elementAt(i);
                Sprites sprite = this.frames[frame.posZ];
                CacheEntry cacheEntry;
                if ((cacheEntry = ImageCache.getImage(this.spriteId)) != null && cacheEntry.image != null) {
                    int u = frame.posX;
                    int width = sprite.srcW;
                    int height = sprite.srcH;
                    int u2 = sprite.srcX;
                    int v = sprite.srcY;
                    int imgWidth = cacheEntry.image.getWidth();
                    int imgHeight = cacheEntry.image.getHeight();
                    if (u2 > imgWidth) {
                        u2 = intTable[1];
                    }
                    if (v > imgHeight) {
                        v = intTable[1];
                    }
                    if (u2 + width > imgWidth) {
                        width = imgWidth - u2;
                    }
                    if (v + height > imgHeight) {
                        height = imgHeight - v;
                    }
                    int transform = frame.mode == intTable[9] ? intTable[2] : intTable[1];
                    // Mirroring swaps the two transforms and reflects the offset about the anchor:
                    // posX 5 with width 10 gives u = -15, so the region spans -15..-5 instead of
                    // 5..15.
                    if (horizontalFlip == intTable[2] || horizontalFlip == intTable[6]) {
                        if (transform == intTable[2]) {
                            transform = intTable[1];
                        } else {
                            transform = intTable[2];
                        }
                        u = -(u + width);
                    }
                    g.drawRegion(cacheEntry.image, u2, v, width, height, transform, x + u, y + frame.posY, intTable[1]);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Gate for all drawing: if the data is not parsed it asks loadFromCache again and returns the
     * intTable[1] flag instead of the fresh result; once loaded it returns the intTable[9] flag.
     */
    private boolean ensureLoaded() {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        if (!this.loaded) {
            loadFromCache(null);
            return intTable[1] != 0;
        }
        if (intTable[9] != 0) {
            return true;
        }
        return false;
    }

    /**
     * Packs every four characters of intTableSource into one int, first character in the highest
     * byte, e.g. codes 0, 0, 1, 2 give 258; any leftover characters beyond a multiple of four are
     * ignored.
     */
    private static void initIntTable() {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        String s = intTableSource;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16) | (s.charAt((i * 4) + 2) << 8) | s.charAt((i * 4) + 3);
        }
    }

    /**
     * Moves one step through frameSequence according to playMode; callers are expected to invoke
     * it once per animation tick.
     */
    public final void advanceFrame() {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        if (this.frameList.size() <= 0) {
            return;
        }
        try {
            // While paused, the call only checks the deadline; even the call that ends the pause
            // does not advance, so the next frame comes one tick later.
            if (this.paused) {
                if (this.pauseUntil - System.currentTimeMillis() < 0) {
                    setPaused(intTable[1] != 0);
                }
                return;
            }
            // Modes 0 and 1 loop forever and set looped on each wrap, mode 2 loops until duration
            // has passed and then sets looped, and mode 3 pauses for loopDelay after each pass.
            switch (this.playMode) {
                case 0:
                    this.sequenceIndex = (byte) (this.sequenceIndex + intTable[9]);
                    if (this.sequenceIndex >= this.frameSequence.length) {
                        this.looped = intTable[9] != 0;
                        this.sequenceIndex = (byte) intTable[1];
                    }
                    this.currentFrame = this.frameSequence[this.sequenceIndex];
                    return;
                case 1:
                    this.sequenceIndex = (byte) (this.sequenceIndex + intTable[9]);
                    if (this.sequenceIndex >= this.frameSequence.length) {
                        this.sequenceIndex = (byte) intTable[1];
                        this.looped = intTable[9] != 0;
                    }
                    this.currentFrame = this.frameSequence[this.sequenceIndex];
                    return;
                case 2:
                    this.sequenceIndex = (byte) (this.sequenceIndex + intTable[9]);
                    // The deadline test uses subtraction, so it gives the right result even if the
                    // clock values are large.
                    if (this.duration - System.currentTimeMillis() < 0) {
                        this.looped = intTable[9] != 0;
                    }
                    if (this.sequenceIndex >= this.frameSequence.length) {
                        this.sequenceIndex = (byte) intTable[1];
                    }
                    this.currentFrame = this.frameSequence[this.sequenceIndex];
                    return;
                case 3:
                    this.sequenceIndex = (byte) (this.sequenceIndex + intTable[9]);
                    if (this.sequenceIndex >= this.frameSequence.length) {
                        this.sequenceIndex = (byte) intTable[1];
                        setPaused(intTable[9] != 0);
                    }
                    this.currentFrame = this.frameSequence[this.sequenceIndex];
                    return;
                default:
                    return;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Same drawing and mirroring as drawFramePrimary, but over the second vertex list of the
     * chosen frame.
     */
    public final void drawFrameSecondary(Graphics2 g, int x, int y, int frameIndex, int horizontalFlip) {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        if (!ensureLoaded() || frameIndex >= this.frameList.size()) {
            return;
        }
        BoundsPair pair = (BoundsPair) this.frameList.elementAt(frameIndex);
        try {
            ObjectList frameSet = pair.second;
            for (int i = intTable[1]; i < frameSet.size(); i++) {
                Vertex frame = (Vertex) frameSet.elementAt(i);
                Sprites sprite = this.frames[frame.posZ];
                CacheEntry cacheEntry;
                if ((cacheEntry = ImageCache.getImage(this.spriteId)) != null && cacheEntry.image != null) {
                    int u = frame.posX;
                    int width = sprite.srcW;
                    int height = sprite.srcH;
                    int u2 = sprite.srcX;
                    int v = sprite.srcY;
                    int imgWidth = cacheEntry.image.getWidth();
                    int imgHeight = cacheEntry.image.getHeight();
                    if (u2 > imgWidth) {
                        u2 = intTable[1];
                    }
                    if (v > imgHeight) {
                        v = intTable[1];
                    }
                    if (u2 + width > imgWidth) {
                        width = imgWidth - u2;
                    }
                    if (v + height > imgHeight) {
                        height = imgHeight - v;
                    }
                    int transform = frame.mode == intTable[9] ? intTable[2] : intTable[1];
                    if (horizontalFlip == intTable[2] || horizontalFlip == intTable[6]) {
                        if (transform == intTable[2]) {
                            transform = intTable[1];
                        } else {
                            transform = intTable[2];
                        }
                        u = -(u + width);
                    }
                    g.drawRegion(cacheEntry.image, u2, v, width, height, transform, x + u, y + frame.posY, intTable[1]);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Turns the list of decimal strings built by parseData back into bytes; an empty list gives a
     * zero-length array.
     */
    private static byte[] toByteArray(ObjectList list) {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        byte[] data = new byte[list.size()];
        for (int i = intTable[1]; i < data.length; i++) {
            // The strings came from String.valueOf of a byte, so each one parses back into the
            // byte range.
            data[i] = Byte.parseByte((String) list.elementAt(i));
        }
        return data;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] buf) {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        // The last two bytes are kept for the checksum, so a buffer shorter than two bytes makes
        // the array allocation throw.
        int length = buf.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((buf[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7) + 3 & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        // Checksum is a 16-bit rolling sum, sum * 31 + byte: decoded bytes 1 and 2 give 1, then
        // 33, which must match the trailing bytes 0x00 0x21.
        int sum = 0;
        for (int i2 = 0; i2 < length; i2++) {
            sum = (sum * 31) + (decoded[i2] & 255) & 65535;
        }
        // The stored checksum is big-endian; on a mismatch the empty string is returned instead of
        // the text.
        if (sum != (((buf[length] & 255) << 8) | (buf[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Same as paintCurrent except that it draws the first vertex list of the current frame.
     */
    public final void paintCurrentAlt(Graphics2 g2, int x, int y) {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        try {
            if (!ensureLoaded()) {
                return;
            }
            if (this.paused) {
                return;
            }
            if (this.currentFrame >= this.frameList.size()) {
                return;
            }
            ObjectList frameVerts = ((BoundsPair) this.frameList.elementAt(this.currentFrame)).first;
            for (int i = intTable[1]; i < frameVerts.size(); i++) {
                Vertex v = (Vertex) frameVerts.elementAt(i);
                Sprites sprite = this.frames[v.posZ];
                CacheEntry cacheEntry;
                if ((cacheEntry = ImageCache.getImage(this.spriteId)) != null && cacheEntry.image != null) {
                    short u = v.posX;
                    int width = sprite.srcW;
                    int height = sprite.srcH;
                    int u2 = sprite.srcX;
                    int v2 = sprite.srcY;
                    if (u2 > cacheEntry.image.getWidth()) {
                        u2 = intTable[1];
                    }
                    if (v2 > cacheEntry.image.getHeight()) {
                        v2 = intTable[1];
                    }
                    if (u2 + width > cacheEntry.image.getWidth()) {
                        width = cacheEntry.image.getWidth() - u2;
                    }
                    if (v2 + height > cacheEntry.image.getHeight()) {
                        height = cacheEntry.image.getHeight() - v2;
                    }
                    g2.drawRegion(cacheEntry.image, u2, v2, width, height, v.mode == intTable[9] ? intTable[2] : intTable[1], x + u, y + v.posY, intTable[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(errorPrefix + this.spriteId);
        }
    }

    /**
     * Pausing only takes effect when loopDelay is positive, and it then sets pauseUntil to now +
     * loopDelay, e.g. 300 at clock 1000 gives 1300.
     */
    private void setPaused(boolean value) {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        if (this.loopDelay > 0) {
            this.paused = value;
            if (this.paused) {
                this.pauseUntil = System.currentTimeMillis() + ((long) this.loopDelay);
                return;
            }
            return;
        }
        // With no positive loopDelay the requested value is ignored and paused is set from the
        // intTable[1] flag.
        this.paused = intTable[1] != 0;
    }

    static {
        // initStrings must run first, because initIntTable reads the intTableSource it fills, and
        // the table must exist before any constructor runs.
        initStrings();
        initIntTable();
        new ItemTable();
    }

    /**
     * Fills errorPrefix, used in draw error messages, and intTableSource, the packed text that
     * initIntTable turns into intTable.
     */
    private static void initStrings() {
        if (opCheck != opCheck) {
            int var_opcheck = opCheck;
        }
        errorPrefix = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }
    private static int opCheck;
}
