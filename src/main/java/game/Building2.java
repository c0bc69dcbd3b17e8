/*
 * Building2 is a map actor whose drawing and effect state depend on its TileType and on the player
 * singleton returned by Actor.getInstance(). Every numeric constant comes from the static codes
 * table, which the static initializer builds from codeText before any instance exists. update()
 * attaches an effect layer when this building's kind matches the player's anchor kind or the
 * world's upcoming kind. updateAndDraw() then animates that layer, using maxHp as the waypoint
 * index, and resetAll() detaches the layers again.
 */
package game;

public final class Building2 extends Actor
{
    private static int flag;
    /**
     * Constant table read by every method of this class, so an expression such as codes[14] is a
     * position in this table, not a literal value.
     */
    private static int[] codes;
    /**
     * The constructor indexes this lookup with typeIndex, so it has to be filled before any
     * Building2 is created.
     */
    public static TileType[] tileTypes;

    private static String codeText;

    public TileType type;
    /**
     * The direction is stored in the inherited state field, and updateAndDraw draws nothing when
     * state equals codes[14].
     */
    public Building2(int id, int dir, int x, int y, int typeIndex)
    {
        actorId = id;
        posX = x;
        posY = y;
        state = dir;
        type = tileTypes[typeIndex];
    }

    /**
     * initCodeText has to run first because the packing loop reads codeText, and an empty text
     * leaves codes with zero entries.
     */
    static
    {
        initCodeText();

        if (flag != flag) { int unused = flag; }

        // Every four chars of the decoded text form one big-endian int
        String text = codeText;
        codes = new int[text.length() / 4];
        // Integer division drops any trailing chars that do not make up a full group of four; for
        // example chars 0,1,0,2 pack to 0x00010002, which is 65538.
        for (int i = 0; i < codes.length; i++)
            codes[i] = text.charAt(i * 4) << 24 |
                        text.charAt(i * 4 + 1) << 16 |
                        text.charAt(i * 4 + 2) << 8 |
                        text.charAt(i * 4 + 3);
    }

    // Decodes the packed constant text; an empty string on checksum mismatch
    private static void initCodeText()
    {
        if (flag != flag) { int unused = flag; }

        byte[] arr = {};

        byte[] arr0 = {};

        // The last two bytes of arr hold a checksum, so only arr.length - 2 bytes are payload.
        byte[] arr1 = new byte[arr.length - 2];
        // Each byte is XORed with i*13 and with the key byte at (i*7+3)&15, then the key byte at
        // i&15 is subtracted, all modulo 256, so key indexes stay within 0..15.
        for (int i = 0; i < arr1.length; i++) { arr1[i] = (byte)(((arr[i] & 0xff) ^ (i * 13 & 0xff) ^ (arr0[i * 7 + 3 & 0xf] & 0xff)) - (arr0[i & 0xf] & 0xff) & 0xff); }

        int sum = 0;
        // This is a 16-bit rolling hash; for example, bytes 1 and 2 give 1*31+2 = 33.
        for (int i = 0; i < arr1.length; i++) { sum = sum * 31 + (arr1[i] & 0xff) & 0xffff; }

        // The two trailing bytes are read as a big-endian 16-bit value and compared with the hash.
        if (sum != ((arr[arr1.length] & 0xff) << 8 | arr[arr1.length + 1] & 0xff)) {
            codeText = new String();
            return;
        }

        try {
            codeText = new String(arr1, 0, arr1.length, "UTF-8");
            return;
        }
        catch (Exception exception) {
            codeText = new String();
            return;
        }
    }

    /**
     * Three tile kinds (codes[15], codes[19], codes[21]) draw one sprite region each. Any other
     * kind is assembled from three sheet parts, an optional looping effect and a name label. A
     * nonzero heading hands all drawing to Actor's version.
     */
    @Override
    public final void updateAndDraw(ScaledGraphics g)
    {
        if (!isOnScreen() || state == codes[14])
            return;
        if (heading != 0)
        {
            super.updateAndDraw(g);
            return;
        }
        if (type == null)
            return;
        if (type.kind == codes[15])
        {
            // cache is checked for null first because equals is called on it, and a match draws
            // the highlight marker above the building, lifted by delay.
            if (Actor.getInstance().cache != null && Actor.getInstance().cache.equals(this))
                SpriteAtlas.drawRegion(g, codes[16], posX, posY - delay - codes[3], codes[0], codes[17]);
            SpriteAtlas.drawRegion(g, codes[18], posX, posY, codes[0], codes[17]);
            // TileMap.directionY is printed above the sprite, raised by the line height of
            // fontDigitsB.
            BitmapFont.fontSubtitle.drawString(g, String.valueOf(TileMap.directionY), posX, (posY - codes[7] - codes[5]) - BitmapFont.fontDigitsB.getLineHeight(), codes[5]);
            return;
        }
        if (type.kind == codes[19])
        {
            if (Actor.getInstance().cache != null && Actor.getInstance().cache.equals(this))
                SpriteAtlas.drawRegion(g, codes[16], posX, posY - delay - codes[3], codes[0], codes[17]);
            SpriteAtlas.drawRegion(g, codes[20], posX, posY, codes[0], codes[17]);
            return;
        }
        if (type.kind == codes[21])
        {
            if (Actor.getInstance().cache != null && Actor.getInstance().cache.equals(this))
                SpriteAtlas.drawRegion(g, codes[16], posX, posY - delay - codes[3], codes[0], codes[17]);
            SpriteAtlas.drawRegion(g, codes[22], posX, posY, codes[0], codes[17]);
            return;
        }
        // type.partA, partB and partC index World.sheets, and the last argument of drawPart
        // selects the part row inside the current frame.
        SpriteSheet sheetA = World.sheets[type.partA];
        SpriteSheet sheetB = World.sheets[type.partB];
        SpriteSheet sheetC = World.sheets[type.partC];
        drawPart(g, this, sheetA, codes[0]);
        drawPart(g, this, sheetB, codes[3]);
        drawPart(g, this, sheetC, codes[5]);
        // maxHp serves here as the current index into effectLayer.waypoints, whose entries supply
        // the sprite id and the x and y offsets.
        if (maxHp >= 0 && effectLayer != null && heading == 0)
        {
            SpriteAtlas.drawRegion(g, effectLayer.waypoints[maxHp].cellY, posX + effectLayer.waypoints[maxHp].segmentLength, posY + effectLayer.waypoints[maxHp].cellX, codes[0], codes[6]);
            // The index moves by codes[3] once every codes[5] animation ticks and wraps to
            // codes[0] past the end, so the effect loops.
            if (MainCanvas.animTick % codes[5] == 0)
            {
                maxHp += codes[3];
                if (maxHp >= effectLayer.waypoints.length)
                    maxHp = codes[0];
            }
        }
        // A highlighted label sits at a different height and gets a marker lifted by codes[5].
        if (Actor.getInstance().cache != null && Actor.getInstance().cache.equals(this))
        {
            BitmapFont.fontLabel.drawStringWithShadow(g, type.image, posX, (posY - delay - BitmapFont.fontDigitsB.getLineHeight()) - codes[2], codes[5], BitmapFont.fontBoldSmall);
            SpriteAtlas.drawRegion(g, codes[16], posX, posY - delay - codes[5], codes[0], codes[17]);
        } else
        {
            BitmapFont.fontLabel.drawStringWithShadow(g, type.image, posX, (posY - delay - codes[6]) - BitmapFont.fontDigitsB.getLineHeight(), codes[5], BitmapFont.fontBoldSmall);
        }
    }

    // Draws part `part` of a building's or a character's body (LevelMenu2.drawBody) from `sheet`: at the
    // offsets of its frame, mirrored when it does not face codes[3]
    static void drawPart(ScaledGraphics g, Actor a, SpriteSheet sheet, int part)
    {
        // In constants2[frame][part], the entry at codes[0] selects the sheet slot, codes[3] holds
        // the x offset and codes[5] the y offset. Mirroring subtracts the x offsets instead of
        // adding them and passes codes[5], codes[23] to drawRegion.
        if (a.facing == codes[3])
            SpriteAtlas.drawRegion(g, sheet.slots[Actor.constants2[a.frame][part][codes[0]]].weight, (a.posX + Actor.constants2[a.frame][part][codes[3]]) + sheet.slots[Actor.constants2[a.frame][part][codes[0]]].depthA, (a.posY - Actor.constants2[a.frame][part][codes[5]]) + sheet.slots[Actor.constants2[a.frame][part][codes[0]]].depthB, codes[0], codes[0]);
        else
            SpriteAtlas.drawRegion(g, sheet.slots[Actor.constants2[a.frame][part][codes[0]]].weight, (a.posX - Actor.constants2[a.frame][part][codes[3]]) - sheet.slots[Actor.constants2[a.frame][part][codes[0]]].depthA, (a.posY - Actor.constants2[a.frame][part][codes[5]]) + sheet.slots[Actor.constants2[a.frame][part][codes[0]]].depthB, codes[5], codes[23]);
    }

    /**
     * An effect layer is chosen only while effectLayer is null, so it stays until resetAll clears
     * it. A route at its last waypoint (index + codes[3] == length) gets layer codes[12], and
     * other matches get codes[13]. super.update runs whether or not a layer was attached.
     */
    @Override
    public final void update()
    {
        if (effectLayer == null)
        {
            // This table maps an anchor kind to a building kind, so anchor.kind must be positive
            // and below codes[2] for the lookup to stay in range.
            byte[] mapping = new byte[codes[2]];
            mapping[codes[0]] = (byte)codes[1];
            mapping[codes[3]] = (byte)codes[4];
            mapping[codes[5]] = (byte)codes[4];
            mapping[codes[6]] = (byte)codes[7];
            mapping[codes[8]] = (byte)codes[7];
            mapping[codes[9]] = (byte)codes[10];
            mapping[codes[11]] = (byte)codes[10];
            byte[] routeTileKinds = mapping;
            if (Actor.getInstance().combo >= codes[4] && Actor.getInstance().combo <= codes[7] && Actor.getInstance().anchor.kind > 0 && routeTileKinds[Actor.getInstance().anchor.kind] == type.kind)
            {
                if (Actor.getInstance().route != null)
                {
                    if (Actor.getInstance().route != null && Actor.getInstance().route.index + codes[3] == Actor.getInstance().route.route.waypoints.length)
                    {
                        effectLayer = World.effectLayers[codes[12]];
                        maxHp = codes[0];
                    }
                } else
                {
                    effectLayer = World.effectLayers[codes[13]];
                    maxHp = codes[0];
                }
            } else
            {
                // This path calls World.refresh before World.peekKind reads the upcoming kind, and
                // a match attaches a layer in the same way as above.
                World.refresh();
                byte upcoming = World.peekKind();
                if (Actor.getInstance().route == null && upcoming == type.kind)
                {
                    effectLayer = World.effectLayers[codes[13]];
                    maxHp = codes[0];
                } else
                if (Actor.getInstance().route != null && upcoming == type.kind)
                {
                    if (Actor.getInstance().route.index + codes[3] == Actor.getInstance().route.route.waypoints.length)
                        effectLayer = World.effectLayers[codes[12]];
                    else
                        effectLayer = World.effectLayers[codes[13]];
                    maxHp = codes[0];
                }
            }
        }
        super.update();
    }

    /**
     * The cast needs every element of World.buildings to be a Building2, otherwise it throws
     * ClassCastException, and after this call the next update picks a layer again.
     */
    public static void resetAll()
    {
        for (int i = codes[0]; i < World.buildings.size(); i++)
        {
            Building2 b = (Building2)World.buildings.elementAt(i);
            b.effectLayer = null;
            b.maxHp = codes[1];
        }

    }
}
