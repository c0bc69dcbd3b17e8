/*
 * Draws and animates one piece on the game board as an Actor whose PieceType comes from the shared
 * kinds table. At class load, the static block decodes a text constant and then packs it into
 * intTable4; that order is required because the packing step reads the decoded text. Every numeric
 * constant used by renderEntity and update is read from intTable4 by index. update picks an
 * animation bank from the Actor singleton's state and GameState, renderEntity draws layered
 * sprites plus that animation, and resetAll clears every piece's animation so update chooses
 * again.
 */
package app.strings;

/** Piece placed on the game board. */
public final class BoardPiece extends Actor {

    /**
     * Set once from kinds in the constructor; renderEntity reads its typeId, face indices and
     * imageKey, and a null kind skips drawing when priority is zero.
     */
    public PieceType kind;

    /**
     * Shared lookup indexed by typeIndex in the constructor, so it must be filled before any piece
     * is built, or construction throws.
     */
    public static PieceType kinds[];

    /**
     * Written only by initText3 during class initialization and read by initIntTable3 immediately
     * after.
     */
    private static String decodedText3;

    /**
     * Holds one int per four decoded characters, so a 10-character text gives 2 entries and drops
     * the last 2 characters; the code reads indices up to 23.
     */
    private static int[] intTable4;

    static { initText3(); initIntTable3(); }

    /** Decodes an encoded string; the last two bytes hold a checksum, an empty string is returned on mismatch. */
    private static String decodeText3(byte[] enc) {
        // The final two bytes are the checksum and are excluded from the payload.
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and with a key byte, then has another
            // key byte subtracted, and is masked to 8 bits; masking with 0xF keeps both key
            // indices in 0 to 15.
            data[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
        // Rolling hash modulo 65536; for the payload {1, 2} it gives 1, then 1*31+2 = 33.
        for (int i = 0; i < len; i++) h = (h * 31 + (data[i] & 0xFF)) & 0xFFFF;
        // Big-endian checksum, so trailing bytes 0x00, 0x21 give 33 and match the example above.
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
        if (h != expected) return "";
        // A decoding exception also yields an empty string instead of propagating.
        try { return new String(data, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initText3() { decodedText3 = decodeText3(new byte[]{}); }

    /** Packs every four characters of the decoded string into one int. */
    private static void initIntTable3() {
        String s = decodedText3;
        intTable4 = new int[s.length() / 4];
        for (int i = 0; i < intTable4.length; i++) {
            // Characters are shifted by 24, 16, 8 and 0 and then ORed, so "ABCD" packs to
            // 0x41424344; a char above 0xFF would overlap the next field.
            intTable4[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Sets the inherited position and mode, and binds the kind by index into kinds.
     */
    public BoardPiece(int pieceId, int mode, int x, int y, int typeIndex) {
        posX = x;
        posY = y;
        this.mode = mode;
        kind = kinds[typeIndex];
    }

    @Override
    public final void renderEntity(ScaledGraphics g) {
        // Nothing is drawn off screen, or when mode equals table entry 14.
        if (isOnScreen() && mode != intTable4[14]) {
            // A nonzero priority hands drawing entirely to Actor.
            if (this.priority != 0) {
                super.renderEntity(g);
            } else if (kind != null) {
                // Three typeIds are drawn as a single sprite; each first draws a marker above the
                // piece, raised by ammoCount plus entry 3, when this piece is the hovered unit.
                if (kind.typeId == intTable4[15]) {
                    if (Actor.getInstance().hoverUnit != null && Actor.getInstance().hoverUnit.equals(this)) {
                        SpriteCache.drawFrame(g, intTable4[16], posX, posY - ammoCount - intTable4[3],
                                intTable4[0], intTable4[17]);
                    }
                    SpriteCache.drawFrame(g, intTable4[18], posX, posY, intTable4[0], intTable4[17]);
                    // Draws TileMap.soundLevel as text above the sprite, offset by the digit
                    // font's line height.
                    BitmapFont.fontButton.drawText(g, String.valueOf(TileMap.soundLevel), posX,
                            posY - intTable4[7] - intTable4[5] - BitmapFont.fontDigits.getLineHeight(),
                            intTable4[5]);
                } else if (kind.typeId == intTable4[19]) {
                    if (Actor.getInstance().hoverUnit != null && Actor.getInstance().hoverUnit.equals(this)) {
                        SpriteCache.drawFrame(g, intTable4[16], posX, posY - ammoCount - intTable4[3],
                                intTable4[0], intTable4[17]);
                    }
                    SpriteCache.drawFrame(g, intTable4[20], posX, posY, intTable4[0], intTable4[17]);
                } else if (kind.typeId == intTable4[21]) {
                    if (Actor.getInstance().hoverUnit != null && Actor.getInstance().hoverUnit.equals(this)) {
                        SpriteCache.drawFrame(g, intTable4[16], posX, posY - ammoCount - intTable4[3],
                                intTable4[0], intTable4[17]);
                    }
                    SpriteCache.drawFrame(g, intTable4[22], posX, posY, intTable4[0], intTable4[17]);
                } else {
                    // Layers are drawn in the order face1Index, face3Index, face2Index; each
                    // layer's frameLayout row supplies a slot index and x and y offsets.
                    ItemBank l1 = GameState.itemBanks[kind.face1Index];
                    ItemBank l2 = GameState.itemBanks[kind.face3Index];
                    ItemBank l3 = GameState.itemBanks[kind.face2Index];
                    // When facing matches entry 3, x offsets are added; otherwise they are
                    // subtracted to mirror the piece, and the last two draw arguments change from
                    // entries 0, 0 to entries 5, 23.
                    if (facing == intTable4[3]) {
                        SpriteCache.drawFrame(g, l1.slots[Actor.frameLayout[baseY][intTable4[0]][intTable4[0]]].srcX,
                                posX + Actor.frameLayout[baseY][intTable4[0]][intTable4[3]] + l1.slots[Actor.frameLayout[baseY][intTable4[0]][intTable4[0]]].offsetX,
                                posY - Actor.frameLayout[baseY][intTable4[0]][intTable4[5]] + l1.slots[Actor.frameLayout[baseY][intTable4[0]][intTable4[0]]].offsetY,
                                intTable4[0], intTable4[0]);
                        SpriteCache.drawFrame(g, l2.slots[Actor.frameLayout[baseY][intTable4[3]][intTable4[0]]].srcX,
                                posX + Actor.frameLayout[baseY][intTable4[3]][intTable4[3]] + l2.slots[Actor.frameLayout[baseY][intTable4[3]][intTable4[0]]].offsetX,
                                posY - Actor.frameLayout[baseY][intTable4[3]][intTable4[5]] + l2.slots[Actor.frameLayout[baseY][intTable4[3]][intTable4[0]]].offsetY,
                                intTable4[0], intTable4[0]);
                        SpriteCache.drawFrame(g, l3.slots[Actor.frameLayout[baseY][intTable4[5]][intTable4[0]]].srcX,
                                posX + Actor.frameLayout[baseY][intTable4[5]][intTable4[3]] + l3.slots[Actor.frameLayout[baseY][intTable4[5]][intTable4[0]]].offsetX,
                                posY - Actor.frameLayout[baseY][intTable4[5]][intTable4[5]] + l3.slots[Actor.frameLayout[baseY][intTable4[5]][intTable4[0]]].offsetY,
                                intTable4[0], intTable4[0]);
                    } else {
                        SpriteCache.drawFrame(g, l1.slots[Actor.frameLayout[baseY][intTable4[0]][intTable4[0]]].srcX,
                                posX - Actor.frameLayout[baseY][intTable4[0]][intTable4[3]] - l1.slots[Actor.frameLayout[baseY][intTable4[0]][intTable4[0]]].offsetX,
                                posY - Actor.frameLayout[baseY][intTable4[0]][intTable4[5]] + l1.slots[Actor.frameLayout[baseY][intTable4[0]][intTable4[0]]].offsetY,
                                intTable4[5], intTable4[23]);
                        SpriteCache.drawFrame(g, l2.slots[Actor.frameLayout[baseY][intTable4[3]][intTable4[0]]].srcX,
                                posX - Actor.frameLayout[baseY][intTable4[3]][intTable4[3]] - l2.slots[Actor.frameLayout[baseY][intTable4[3]][intTable4[0]]].offsetX,
                                posY - Actor.frameLayout[baseY][intTable4[3]][intTable4[5]] + l2.slots[Actor.frameLayout[baseY][intTable4[3]][intTable4[0]]].offsetY,
                                intTable4[5], intTable4[23]);
                        SpriteCache.drawFrame(g, l3.slots[Actor.frameLayout[baseY][intTable4[5]][intTable4[0]]].srcX,
                                posX - Actor.frameLayout[baseY][intTable4[5]][intTable4[3]] - l3.slots[Actor.frameLayout[baseY][intTable4[5]][intTable4[0]]].offsetX,
                                posY - Actor.frameLayout[baseY][intTable4[5]][intTable4[5]] + l3.slots[Actor.frameLayout[baseY][intTable4[5]][intTable4[0]]].offsetY,
                                intTable4[5], intTable4[23]);
                    }
                    // lives acts as the frame index into animation.cells, so a negative value
                    // hides the overlay.
                    if (lives >= 0 && animation != null
                            && priority == 0) {
                        SpriteCache.drawFrame(g, animation.cells[lives].value,
                                posX + animation.cells[lives].delta,
                                posY + animation.cells[lives].column,
                                intTable4[0], intTable4[6]);
                        // Advances by entry 3 on every frame counter multiple of entry 5, and
                        // wraps to entry 0 once it passes the last cell.
                        if (GameCanvas2.frameCounter % intTable4[5] == 0) {
                            lives = lives + intTable4[3];
                            if (lives >= animation.cells.length) lives = intTable4[0];
                        }
                    }
                    // A hovered piece shows its name higher up together with the marker; otherwise
                    // it shows only the name.
                    if (Actor.getInstance().hoverUnit != null && Actor.getInstance().hoverUnit.equals(this)) {
                        BitmapFont.fontTitle.drawTextWithShadow(g, kind.imageKey, posX, posY - ammoCount -
                                        BitmapFont.fontDigits.getLineHeight() - intTable4[2],
                                intTable4[5], BitmapFont.fontStatus);
                        SpriteCache.drawFrame(g, intTable4[16], posX, posY - ammoCount - intTable4[5], intTable4[0], intTable4[17]);
                    } else {
                        BitmapFont.fontTitle.drawTextWithShadow(g, kind.imageKey, posX, posY - ammoCount - intTable4[6] -
                                        BitmapFont.fontDigits.getLineHeight(),
                                intTable4[5], BitmapFont.fontStatus);
                    }
                }
            }
        }
    }

    @Override
    public final void update() {
        // An animation is chosen only while none is set, so one stays in place until resetAll
        // clears it.
        if (animation == null) {
            // Maps anchor indices to expected typeIds; slots that are not assigned stay zero, and
            // an anchor index beyond the array length throws.
            byte[] tgt = new byte[intTable4[2]];
            tgt[intTable4[0]] = (byte) intTable4[1];
            tgt[intTable4[3]] = (byte) intTable4[4];
            tgt[intTable4[5]] = (byte) intTable4[4];
            tgt[intTable4[6]] = (byte) intTable4[7];
            tgt[intTable4[8]] = (byte) intTable4[7];
            tgt[intTable4[9]] = (byte) intTable4[10];
            tgt[intTable4[11]] = (byte) intTable4[10];
            // Matches when weaponCharge lies between entries 4 and 7 inclusive, the anchor index
            // is positive, and its tgt entry equals this kind.
            if (Actor.getInstance().weaponCharge >= intTable4[4]
                    && Actor.getInstance().weaponCharge <= intTable4[7]
                    && Actor.getInstance().anchor.index > 0
                    && tgt[Actor.getInstance().anchor.index] == kind.typeId) {
                // With a camera, bank 12 is set only once the camera reaches its last path step;
                // without a camera, bank 13 is set at once.
                if (Actor.getInstance().camera != null) {
                    if (Actor.getInstance().camera != null
                            && Actor.getInstance().camera.position + intTable4[3] == Actor.getInstance().camera.path.length) {
                        animation = GameState.animBanks[intTable4[12]];
                        lives = intTable4[0];
                    }
                } else {
                    animation = GameState.animBanks[intTable4[13]];
                    lives = intTable4[0];
                }
            } else {
                GameState.refresh();
                byte type = GameState.currentKind();
                // With a matching kind and no camera, bank 13 is used; with a camera, bank 12 at
                // the path end and bank 13 before it; a non-matching kind assigns nothing.
                if (Actor.getInstance().camera != null || type != kind.typeId) {
                    if (Actor.getInstance().camera != null && type == kind.typeId) {
                        if (Actor.getInstance().camera.position + intTable4[3] == Actor.getInstance().camera.path.length) {
                            animation = GameState.animBanks[intTable4[12]];
                        } else {
                            animation = GameState.animBanks[intTable4[13]];
                        }
                        lives = intTable4[0];
                    }
                } else {
                    animation = GameState.animBanks[intTable4[13]];
                    lives = intTable4[0];
                }
            }
        }
        // Runs on every call, whether or not an animation was chosen.
        super.update();
    }

    public static void resetAll() {
        // Casts each element, so GameState.pieces must hold only BoardPiece instances.
        for (int idx = intTable4[0]; idx < GameState.pieces.size(); idx++) {
            BoardPiece piece;
            (piece = (BoardPiece) GameState.pieces.elementAt(idx)).animation = null;
            // Sets lives to entry 1 together with a null animation, so the next update picks a
            // bank afresh.
            piece.lives = intTable4[1];
        }
    }

}
