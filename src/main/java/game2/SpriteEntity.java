/*
 * Draws and animates a world entity whose look comes from its SpriteType. A static initializer
 * turns a checksummed byte table into a string and packs it into intConstants, which then supplies
 * the indices, offsets and flags that draw, update and resetOverlays read. draw either defers to
 * Actor, draws one fixed frame for three special type codes, or builds the entity from three
 * CellGrid parts placed through Actor.offsetTable, then adds an overlay animation and a label.
 * update picks the overlay animator from the current actor's hover row, cell and trigger progress
 * before running Actor.update, and resetOverlays clears that choice for the whole world list.
 */
package game2;

// World entity drawn from three cell grids, with an optional overlay animation and a label
public final class SpriteEntity extends Actor {

    public SpriteType type;

    /**
     * Filled by initIntConstants from _dcbox; its length is the decoded string's length divided by
     * four, so any index read later must be below that.
     */
    private static int[] intConstants;

    private static String _dcbox;
    private static int _dummyStaticDeobfTmp;

    static {
        // Must run before initIntConstants, which reads _dcbox; swapping the two calls would make
        // it call length() on null.
        initDecodedData();
        initIntConstants();
    }

    // entity types, indexed by the constructor's last argument
    public static SpriteType[] types;

    private static void initDecodedData() {
        // one-line dummy
        if (_dummyStaticDeobfTmp != 0) {
            int unused = _dummyStaticDeobfTmp;  // never executed
        }
        byte[] b = {
            
        };
        _dcbox = _dsdec(b);
    }

    // decrypt: data bytes, then a two-byte checksum
    private static String _dsdec(byte[] b) {
        // one-line dummy
        if (_dummyStaticDeobfTmp != 0) {
            int unused = _dummyStaticDeobfTmp;  // never executed
        }
        // The last two bytes hold the checksum, so only the first n bytes are decrypted.
        int n = b.length - 2;
        byte[] e = new byte[n];
        byte[] k = {};
        // Each byte is XORed with (i*13)&0xFF and a key byte chosen by (i*7+3)&0xF, then a key
        // byte chosen by i&0xF is subtracted, and the result is cut to eight bits.
        for (int i = 0; i < n; i++)
            e[i] = (byte)(((b[i] & 0xFF)^((i*13)&0xFF)^(k[(i*7+3)&0xF]&0xFF)) - (k[i&0xF] & 0xFF) & 0xFF);
        // checksum verify
        int s = 0;
        // Rolling hash kept to 16 bits: for decrypted bytes 1 and 2, s goes from 0 to 1, then to
        // 1*31+2 = 33.
        for (int i = 0; i < n; i++) s = s*31 + (e[i] & 0xFF) & 0xFFFF;
        // The stored checksum is big-endian, so 33 must appear as 0x00, 0x21; any mismatch yields
        // the empty string rather than partial data.
        if (s != (((b[n]&0xFF) << 8) | (b[n+1]&0xFF))) return "";

        // A decoding failure also falls back to the empty string, so callers see a single failure
        // value.
        try { return new String(e, 0, n, "UTF-8"); }
        catch (Exception x) { return ""; }
    }

    // packs every four chars of the decoded string into one int
    private static void initIntConstants() {
        // one-line dummy
        if (_dummyStaticDeobfTmp != 0) {
            int unused = _dummyStaticDeobfTmp;  // never executed
        }
        String data = _dcbox;
        // Characters beyond the last full group of four are dropped; an empty string gives an
        // empty array.
        int n = data.length() / 4;
        intConstants = new int[n];
        for (int j = 0; j < n; j++) {
            // Each char goes into its own byte lane, so chars 0,0,1,2 pack to 0x0102 = 258; a char
            // above 0xFF would spill into the lane to its left through the OR.
            intConstants[j] = (data.charAt(j*4) << 24) | (data.charAt(j*4+1) << 16) | (data.charAt(j*4+2) << 8) | data.charAt(j*4+3);
        }
    }

    /**
     * stateOffset must be a valid index into types, which must be filled beforehand; a null entry
     * is allowed and makes draw return early.
     */
    public SpriteEntity(int id, int s, int x, int y, int stateOffset) {
        posX = x; posY = y; state = s;
        type = types[stateOffset];  // offset = index in list
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (_dummyStaticDeobfTmp != 0) {
            int unused = _dummyStaticDeobfTmp;  // unreachable
        }
        // Nothing is drawn outside the viewport or while state equals intConstants[14].
        if (isInViewport() && state != intConstants[14]) {
            // Any nonzero kind uses Actor's own drawing and skips everything below, including the
            // overlay and label.
            if (kind != 0) { super.draw(g); return; }
            if (type == null) return;

            // The three special type codes each draw one fixed frame instead of the grid parts and
            // get no overlay animation or label; the first also prints TileMap.status above its
            // frame.
            if (type.typeCode == intConstants[15]) {
                // marker when this entity is the current actor's extra target
                if (Actor.getInstance().extra != null && Actor.getInstance().extra.equals(this)) {
                    // The marker frame sits above the entity by anchor plus intConstants[3].
                    SpriteCache.drawFrame(g, intConstants[16], posX, posY - anchor - intConstants[3], intConstants[0], intConstants[17]);
                }
                SpriteCache.drawFrame(g, intConstants[18], posX, posY, intConstants[0], intConstants[17]);
                BitmapFont.fontItalicLarge.drawString(g, String.valueOf(TileMap.status), posX, posY
                    - intConstants[7] - intConstants[5]
                    - BitmapFont.fontItalicSmall.getLineHeight(),
                    intConstants[5]);
            } else if (type.typeCode == intConstants[19]) {
                if (Actor.getInstance().extra != null && Actor.getInstance().extra.equals(this)) {
                    SpriteCache.drawFrame(g, intConstants[16], posX, posY - anchor - intConstants[3], intConstants[0], intConstants[17]);
                }
                SpriteCache.drawFrame(g, intConstants[20], posX, posY, intConstants[0], intConstants[17]);
            } else if (type.typeCode == intConstants[21]) {
                if (Actor.getInstance().extra != null && Actor.getInstance().extra.equals(this)) {
                    SpriteCache.drawFrame(g, intConstants[16], posX, posY - anchor - intConstants[3], intConstants[0], intConstants[17]);
                }
                SpriteCache.drawFrame(g, intConstants[22], posX, posY, intConstants[0], intConstants[17]);
            } else {
            // The type's three grid indices pick the parts from World.grids, so each must be in
            // range.
            CellGrid g1 = World.grids[type.topIndex];
            CellGrid g2 = World.grids[type.sideIndex];
            CellGrid g3 = World.grids[type.bottomIndex];

            // For each part p (intConstants[0], [3], [5]), Actor.offsetTable[anchorY][p] gives the
            // cell index at column intConstants[0], the x shift at column intConstants[3] and the
            // y shift at column intConstants[5]; the chosen cell adds its own offsets on top.
            if (facing == intConstants[3]) {
                SpriteCache.drawFrame(g, g1.cells[Actor.offsetTable[anchorY][intConstants[0]][intConstants[0]]].frame,
                    posX + Actor.offsetTable[anchorY][intConstants[0]][intConstants[3]] + g1.cells[Actor.offsetTable[anchorY][intConstants[0]][intConstants[0]]].offsetX,
                    posY - Actor.offsetTable[anchorY][intConstants[0]][intConstants[5]] + g1.cells[Actor.offsetTable[anchorY][intConstants[0]][intConstants[0]]].offsetY, intConstants[0],
                    intConstants[0]);

                SpriteCache.drawFrame(g, g2.cells[Actor.offsetTable[anchorY][intConstants[3]][intConstants[0]]].frame,
                    posX + Actor.offsetTable[anchorY][intConstants[3]][intConstants[3]] + g2.cells[Actor.offsetTable[anchorY][intConstants[3]][intConstants[0]]].offsetX,
                    posY - Actor.offsetTable[anchorY][intConstants[3]][intConstants[5]] + g2.cells[Actor.offsetTable[anchorY][intConstants[3]][intConstants[0]]].offsetY, intConstants[0],
                    intConstants[0]);

                SpriteCache.drawFrame(g, g3.cells[Actor.offsetTable[anchorY][intConstants[5]][intConstants[0]]].frame,
                    posX + Actor.offsetTable[anchorY][intConstants[5]][intConstants[3]] + g3.cells[Actor.offsetTable[anchorY][intConstants[5]][intConstants[0]]].offsetX,
                    posY - Actor.offsetTable[anchorY][intConstants[5]][intConstants[5]] + g3.cells[Actor.offsetTable[anchorY][intConstants[5]][intConstants[0]]].offsetY, intConstants[0],
                    intConstants[0]);
            } else {
                // other facing: x offsets are subtracted
                SpriteCache.drawFrame(g, g1.cells[Actor.offsetTable[anchorY][intConstants[0]][intConstants[0]]].frame,
                    posX - Actor.offsetTable[anchorY][intConstants[0]][intConstants[3]] - g1.cells[Actor.offsetTable[anchorY][intConstants[0]][intConstants[0]]].offsetX,
                    posY - Actor.offsetTable[anchorY][intConstants[0]][intConstants[5]] + g1.cells[Actor.offsetTable[anchorY][intConstants[0]][intConstants[0]]].offsetY,
                    intConstants[5], intConstants[23]);

                // Cell choice and y placement match the first facing; only the x terms and the
                // last two draw arguments differ.
                SpriteCache.drawFrame(g, g2.cells[Actor.offsetTable[anchorY][intConstants[3]][intConstants[0]]].frame,
                    posX - Actor.offsetTable[anchorY][intConstants[3]][intConstants[3]] - g2.cells[Actor.offsetTable[anchorY][intConstants[3]][intConstants[0]]].offsetX,
                    posY - Actor.offsetTable[anchorY][intConstants[3]][intConstants[5]] + g2.cells[Actor.offsetTable[anchorY][intConstants[3]][intConstants[0]]].offsetY,
                    intConstants[5], intConstants[23]);

                SpriteCache.drawFrame(g, g3.cells[Actor.offsetTable[anchorY][intConstants[5]][intConstants[0]]].frame,
                    posX - Actor.offsetTable[anchorY][intConstants[5]][intConstants[3]] - g3.cells[Actor.offsetTable[anchorY][intConstants[5]][intConstants[0]]].offsetX,
                    posY - Actor.offsetTable[anchorY][intConstants[5]][intConstants[5]] + g3.cells[Actor.offsetTable[anchorY][intConstants[5]][intConstants[0]]].offsetY,
                    intConstants[5], intConstants[23]);
            }

            // overlay animation, advanced every few frames
            if (slotIndex >= 0 && animator != null && kind == 0) {
                // The slot's value is the frame, its extra field the x shift and its x field the y
                // shift.
                SpriteCache.drawFrame(g, animator.slots[slotIndex].value,
                    posX + animator.slots[slotIndex].extra,
                    posY + animator.slots[slotIndex].x,
                    intConstants[0], intConstants[6]);

                // The pointer moves by intConstants[3] only on frames where frameCounter is a
                // multiple of intConstants[5], and wraps to intConstants[0] once it reaches the
                // slot count.
                if (GameCanvas2.frameCounter % intConstants[5] == 0) {
                    slotIndex += intConstants[3];
                    if (slotIndex >= animator.slots.length)
                        slotIndex = intConstants[0];
                }
            }

            // label, plus the marker when this entity is the current actor's extra target
            if (Actor.getInstance().extra != null && Actor.getInstance().extra.equals(this)) {
                // With the marker shown, the label is lifted by the small font's line height plus
                // intConstants[2].
                BitmapFont.fontCondensedSmall.drawShadowedString(g,type.label,posX,
                    posY - anchor - BitmapFont.fontItalicSmall.getLineHeight()
                        - intConstants[2],
                    intConstants[5], BitmapFont.fontSmallMono);

                SpriteCache.drawFrame(g, intConstants[16], posX, posY - anchor
                    - intConstants[5],
                    intConstants[0], intConstants[17]);
            } else {
                // Without the marker, the label sits intConstants[6] plus one line height above
                // the anchor.
                BitmapFont.fontCondensedSmall.drawShadowedString(g,type.label,posX,
                    posY - anchor - intConstants[6]
                - BitmapFont.fontItalicSmall.getLineHeight(),
                intConstants[5], BitmapFont.fontSmallMono);
            }
            }
        }
    }

    @Override
    public final void update() {
        // one-line dummy
        if (_dummyStaticDeobfTmp != 0) {
            int unused = _dummyStaticDeobfTmp;  // never executed
        }
        // pick an animator if none is set
        if (animator == null) {
            // The table has intConstants[2] entries and is rebuilt on each call while animator is
            // null; mover.cellIndex indexes it, so it must stay below that length.
            byte[] _anc = new byte[intConstants[2]];
            _anc[intConstants[0]] = (byte) intConstants[1]; _anc[intConstants[3]] = (byte) intConstants[4]; _anc[intConstants[5]] = (byte) intConstants[4]; _anc[intConstants[6]] = (byte) intConstants[7]; _anc[intConstants[8]] = (byte) intConstants[7]; _anc[intConstants[9]] = (byte) intConstants[10]; _anc[intConstants[11]] = (byte) intConstants[10];
            byte[] _cc = _anc;
            // This path needs hoverRow within intConstants[4] to intConstants[7], a positive cell
            // index and a table entry equal to this type's code.
            if ((Actor.getInstance().hoverRow >= intConstants[4] &&
                 Actor.getInstance().hoverRow <= intConstants[7] &&
                Actor.getInstance().mover.cellIndex > 0 &&
                _cc[Actor.getInstance().mover.cellIndex] == type.typeCode)) {
                // With a trigger running, the animator is set only once the trigger reaches its
                // last path step (index plus intConstants[3] equals path length); otherwise
                // animator stays null and the check repeats on the next update.
                if (Actor.getInstance().trigger != null) {

                        if (Actor.getInstance().trigger != null &&
                            Actor.getInstance().trigger.index+ intConstants[3]==Actor.getInstance().trigger.path.length) {
                            animator = World.animators[intConstants[12]]; slotIndex = intConstants[0];
                        }
                    } else {
                        // Without a trigger, animator intConstants[13] is used.
                        animator = World.animators[intConstants[13]]; slotIndex = intConstants[0];
                    }
            } else {
                        World.refresh();
                        byte util_current_cell = World.currentCode();
                    // Here the world's current code decides: a matching code picks animator
                    // intConstants[12] at the trigger's last step and intConstants[13] otherwise
                    // or with no trigger, while a different code leaves animator null.
                    if ((Actor.getInstance().trigger != null) || (util_current_cell != type.typeCode)) {
                        if ((Actor.getInstance().trigger != null) && (util_current_cell == type.typeCode)) {
                            if (Actor.getInstance().trigger.index+ intConstants[3]==Actor.getInstance().trigger.path.length) {
                                animator = World.animators[intConstants[12]];
                            } else {
                                animator = World.animators[intConstants[13]];
                            }
                            slotIndex = intConstants[0];   // 0 = restart slot pointer
                        }
                    } else {
                        animator = World.animators[intConstants[13]];
                        slotIndex = intConstants[0];   // 0 = restart slot pointer
                    }
                }
        }

        // Actor's update runs on every call, whether or not an animator was chosen.
        super.update();
    }

    // Clears the overlay animation of every entity in the world list
    public static void resetOverlays() {
        // one-line dummy
        if (_dummyStaticDeobfTmp != 0) {
            int unused = _dummyStaticDeobfTmp;  // never executed
        }
        // Each entry is cast to SpriteEntity, so any other kind of entry in World.entries makes
        // this throw ClassCastException.
        for (int i = intConstants[0]; i < World.entries.size(); i++) {
            Actor a =
             (SpriteEntity) World.entries.elementAt(i);
            a.animator = null;
            // Clearing animator lets the next update choose one again.
            a.slotIndex = intConstants[1];
        }
    }
}
