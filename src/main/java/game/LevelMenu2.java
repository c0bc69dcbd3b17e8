package game;

import java.io.DataInputStream;
import java.io.IOException;

public final class LevelMenu2 extends MenuScreen implements Listener
{
    public boolean pendingLoad;
    public byte[] tileKinds;
    public String[] levelNames;
    public String[] levelDescriptions;
    public int selectedIndex3;
    private int itemWidth2, itemHeight2, itemGap;
    private int itemLeft, itemTop;
    private int minOffset, maxOffset;
    public static String currentLevel;
    private int pressTimer;
    private static LevelMenu2 instance;
    private static int[] numbers;
    private static String constantString;
    private Widget firstButton;
    public int[] scores;
    public int[] baseLayerIds;
    public int[] overlayIds;
    public int[] topLayerIds;
    public int[] shadowIds;

    public LevelMenu2()
    {
        this.pendingLoad = (LevelMenu2.numbers[0] != 0);
        this.minOffset = MainCanvas.screenHeight / LevelMenu2.numbers[1] - LevelMenu2.numbers[1];
        this.maxOffset = MainCanvas.screenHeight / LevelMenu2.numbers[1] + LevelMenu2.numbers[1];
        this.itemWidth2 = LevelMenu2.numbers[2];
        this.itemHeight2 = LevelMenu2.numbers[3];
        if (MainCanvas.screenWidth < LevelMenu2.numbers[4])
        {
            this.itemWidth2 = LevelMenu2.numbers[5];
        }
        this.itemGap = LevelMenu2.numbers[6];
        this.itemLeft = (MainCanvas.screenWidth - LevelMenu2.numbers[7] * this.itemWidth2 >> LevelMenu2.numbers[0]) - LevelMenu2.numbers[8];
        this.itemTop = MainCanvas.halfHeight - (this.itemHeight2 >> LevelMenu2.numbers[0]) + LevelMenu2.numbers[9];
        if (MainCanvas.touchEnabled && MainCanvas.screenWidth > LevelMenu2.numbers[10])
        {
            this.itemWidth2 = LevelMenu2.numbers[11];
            this.itemGap = LevelMenu2.numbers[12];
            this.itemHeight2 = LevelMenu2.numbers[13];
            this.itemLeft = (MainCanvas.screenWidth - LevelMenu2.numbers[7] * this.itemWidth2 >> LevelMenu2.numbers[0]) - LevelMenu2.numbers[14];
            this.itemTop = MainCanvas.halfHeight - (this.itemHeight2 >> LevelMenu2.numbers[0]);
            if (0 < LevelMenu2.numbers[15])
            {
                this.itemGap = LevelMenu2.numbers[16];
                this.itemLeft = (MainCanvas.screenWidth - LevelMenu2.numbers[7] * this.itemWidth2 >> LevelMenu2.numbers[0]) - LevelMenu2.numbers[16];
            }
        }
        this.leftItem = null;
        this.firstButton = new Widget(Strings.backLabel, (Listener)this, LevelMenu2.numbers[17], null);
        this.topItem = new Widget("", (Listener)this, LevelMenu2.numbers[17], null);
        this.rightItem = new Widget(Strings.exitLabel, (Listener)this, LevelMenu2.numbers[18], null);
        this.leftItem = this.firstButton;
        if (MainCanvas.touchEnabled)
        {
            this.topItem = null;
            this.leftItem = null;
        }
        if (MainCanvas.touchEnabled && 0 >= LevelMenu2.numbers[15])
        {
            this.rightItem.x = MainCanvas.screenWidth / LevelMenu2.numbers[1] + LevelMenu2.numbers[19];
            this.rightItem.y = MainCanvas.screenHeight - LevelMenu2.numbers[20];
        }
    }

    // Unpacks the constant table: every four chars form one int.
    private static void initNumbers()
    {
        final String constantString = LevelMenu2.constantString;
        final int length = constantString.length() / 4;
        LevelMenu2.numbers = new int[length];
        for (int i = 0; i < length; ++i)
        {
            LevelMenu2.numbers[i] = (constantString.charAt(i * 4) << 24 | constantString.charAt(i * 4 + 1) << 16 | constantString.charAt(i * 4 + 2) << 8 | constantString.charAt(i * 4 + 3));
        }
    }

    @Override
    public final void handleInput()
    {
        super.handleInput();
        if (MainCanvas.keyHeld[LevelMenu2.numbers[16]])
        {
            this.selectedIndex3 += LevelMenu2.numbers[0];
            if (this.selectedIndex3 >= LevelMenu2.numbers[7])
            {
                this.selectedIndex3 = LevelMenu2.numbers[21];
            }
        }
        if (MainCanvas.keyHeld[LevelMenu2.numbers[22]])
        {
            this.selectedIndex3 -= LevelMenu2.numbers[0];
            if (this.selectedIndex3 < 0)
            {
                this.selectedIndex3 = LevelMenu2.numbers[1];
            }
        }
        if (MainCanvas.pointerDown && MainCanvas.isPointerInRect(this.itemLeft, this.itemTop, LevelMenu2.numbers[7] * (this.itemWidth2 + this.itemGap), this.itemHeight2))
        {
            int selectedIndex3;
            if ((selectedIndex3 = (MainCanvas.pointerX - this.itemLeft) / (this.itemWidth2 + this.itemGap)) > LevelMenu2.numbers[1])
            {
                selectedIndex3 = LevelMenu2.numbers[1];
            }
            if (selectedIndex3 < 0)
            {
                selectedIndex3 = LevelMenu2.numbers[21];
            }
            this.selectedIndex3 = selectedIndex3;
        }
        if (MainCanvas.pointerTapped)
        {
            if (MainCanvas.isPointerInRect(this.itemLeft, this.itemTop, LevelMenu2.numbers[7] * (this.itemWidth2 + this.itemGap), this.itemHeight2))
            {
                this.pressTimer = LevelMenu2.numbers[8];
            }
            else
            {
                this.selectedIndex3 = LevelMenu2.numbers[23];
            }
        }
        MainCanvas.clearKeyPressed();
        MainCanvas.clearKeyHeld();
    }

    private void openSelectedLevel()
    {
        if (this.levelNames[this.selectedIndex3] != null)
        {
            LevelMenu2.currentLevel = this.levelNames[this.selectedIndex3];
            Network.instance().selectCharacter(this.levelNames[this.selectedIndex3]);
            MainCanvas.showDialog(Strings.connectingMessage);
            MainCanvas.paintSuspended = (LevelMenu2.numbers[0] != 0);
            return;
        }
        MazeScreen.getInstance().onEnter();
    }

    // Decodes the byte array; the last two bytes hold a checksum of the result.
    private static String decodeString12(final byte[] array)
    {
        final byte[] array2 = new byte[array.length - 2];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < array2.length; ++i)
        {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < array2.length; ++j)
        {
            n = (n * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n != ((array[array2.length] & 0xFF) << 8 | (array[array2.length + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(array2, 0, array2.length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    public static LevelMenu2 getInstance()
    {
        if (LevelMenu2.instance == null)
        {
            LevelMenu2.instance = new LevelMenu2();
        }
        return LevelMenu2.instance;
    }

    // Fills the character list from a packet: the flag, the count of characters, then each
    // character's values in field order; the slots after them stay empty.
    public static void load(final DataInputStream in) throws IOException
    {
        final LevelMenu2 menu = getInstance();
        menu.pendingLoad = in.readBoolean();
        final int count = in.readByte();
        final int slots = LevelMenu2.numbers[7];
        menu.tileKinds = new byte[slots];
        menu.levelNames = new String[slots];
        menu.levelDescriptions = new String[slots];
        menu.scores = new int[slots];
        menu.baseLayerIds = new int[slots];
        menu.overlayIds = new int[slots];
        menu.topLayerIds = new int[slots];
        menu.shadowIds = new int[slots];
        for (int i = LevelMenu2.numbers[21]; i < count; ++i)
        {
            menu.tileKinds[i] = in.readByte();
            menu.levelNames[i] = in.readUTF();
            menu.levelDescriptions[i] = in.readUTF();
            menu.scores[i] = in.readInt();
            menu.baseLayerIds[i] = in.readInt();
            menu.overlayIds[i] = in.readInt();
            menu.topLayerIds[i] = in.readInt();
            menu.shadowIds[i] = in.readInt();
        }
    }

    // The base part's sheet: its own, or its kind's default frames when it is incomplete or not loaded.
    private static SpriteSheet baseSheet(final int baseLayerId, final byte kind)
    {
        final SpriteSheet cellGrid = World.sheets[baseLayerId];
        if (cellGrid.slots == null || cellGrid.slots.length < LevelMenu2.numbers[25])
        {
            return Actor.getInstance().lookupFrame(kind);
        }
        for (int k = LevelMenu2.numbers[21]; k < cellGrid.slots.length; ++k)
        {
            if (cellGrid.slots[k] == null || !SpriteAtlas.isLoaded(cellGrid.slots[k].weight))
            {
                return Actor.getInstance().lookupFrame(kind);
            }
        }
        return cellGrid;
    }

    // Draws a character's body on the map (Actor.updateAndDraw) as render draws one here: its four sheets
    // in render's order, the base part from baseSheet; each part placed at the character's frame and
    // mirrored by its facing (Building2.drawPart).
    static void drawBody(final ScaledGraphics g, final Actor a)
    {
        final SpriteSheet cellGrid = baseSheet(a.baseLayerId, a.tileKind);
        Building2.drawPart(g, a, World.sheets[a.shadowId], LevelMenu2.numbers[7]);
        Building2.drawPart(g, a, World.sheets[a.overlayId], LevelMenu2.numbers[0]);
        Building2.drawPart(g, a, World.sheets[a.topLayerId], LevelMenu2.numbers[1]);
        Building2.drawPart(g, a, cellGrid, LevelMenu2.numbers[21]);
    }

    @Override
    public final void onCommand(final int n, final Object o)
    {
        switch (n)
        {
            case 1000:
            {
                this.openSelectedLevel();
                return;
            }
            case 1001:
            {
                NetworkConnection.getInstance().reset();
                MainCanvas.instance.resumeGame();
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public final void onEnter()
    {
        TileMap.releaseTempImage();
        System.gc();
        super.onEnter();
        for (int i = LevelMenu2.numbers[21]; i < this.levelNames.length; ++i)
        {
            if (this.levelNames[i] != null)
            {
                this.pendingLoad = (LevelMenu2.numbers[21] != 0);
                break;
            }
        }
        if (this.pendingLoad)
        {
            MazeScreen.getInstance().onEnter();
        }
    }

    private static void initConstantBytes()
    {
        final byte[] array = new byte[134];
        array[0] = 72;
        array[1] = 100;
        array[2] = 18;
        array[3] = 112;
        array[4] = -9;
        array[5] = -92;
        array[6] = 58;
        array[7] = -128;
        array[8] = -99;
        array[9] = -121;
        array[10] = 17;
        array[11] = -70;
        array[12] = 123;
        array[13] = -92;
        array[14] = 42;
        array[15] = -9;
        array[16] = -104;
        array[17] = -76;
        array[18] = -30;
        array[19] = -31;
        array[20] = 103;
        array[21] = -12;
        array[22] = 106;
        array[23] = -18;
        array[24] = -83;
        array[25] = -73;
        array[26] = -63;
        array[27] = -70;
        array[28] = -110;
        array[29] = 116;
        array[30] = 26;
        array[31] = 114;
        array[32] = -107;
        array[33] = -60;
        array[34] = -78;
        array[35] = -97;
        array[36] = 12;
        array[37] = 4;
        array[38] = -102;
        array[39] = 62;
        array[40] = -21;
        array[41] = -25;
        array[42] = -79;
        array[43] = -54;
        array[44] = 30;
        array[45] = -36;
        array[46] = -54;
        array[47] = -126;
        array[48] = 56;
        array[49] = 94;
        array[50] = -126;
        array[51] = -49;
        array[52] = 103;
        array[53] = -65;
        array[54] = -54;
        array[55] = 14;
        array[56] = 45;
        array[57] = -123;
        array[58] = 97;
        array[59] = 26;
        array[60] = -21;
        array[62] = -70;
        array[63] = -46;
        array[64] = 119;
        array[65] = 100;
        array[66] = 82;
        array[67] = 63;
        array[68] = -73;
        array[69] = 98;
        array[70] = -6;
        array[71] = 94;
        array[72] = 64;
        array[73] = 56;
        array[74] = -23;
        array[75] = 42;
        array[76] = 59;
        array[77] = -25;
        array[78] = 39;
        array[79] = 91;
        array[80] = 88;
        array[81] = 116;
        array[82] = 34;
        array[83] = -41;
        array[84] = -121;
        array[85] = -76;
        array[86] = 42;
        array[87] = -120;
        array[88] = -115;
        array[89] = 119;
        array[90] = 1;
        array[91] = 122;
        array[92] = 75;
        array[93] = -76;
        array[94] = 90;
        array[95] = 54;
        array[96] = -107;
        array[97] = 67;
        array[98] = 49;
        array[99] = 30;
        array[100] = 18;
        array[101] = -123;
        array[102] = -103;
        array[103] = -67;
        array[104] = -67;
        array[105] = -89;
        array[106] = -15;
        array[107] = 110;
        array[108] = -101;
        array[109] = -124;
        array[110] = 10;
        array[111] = 90;
        array[112] = -8;
        array[113] = -44;
        array[114] = -62;
        array[115] = 127;
        array[116] = 39;
        array[117] = 20;
        array[118] = -118;
        array[119] = -5;
        array[120] = -19;
        array[121] = -41;
        array[122] = -95;
        array[123] = -10;
        array[124] = -85;
        array[125] = 84;
        array[126] = -6;
        array[127] = -124;
        array[128] = -56;
        array[129] = -28;
        array[130] = -110;
        array[131] = 17;
        array[132] = 47;
        array[133] = -28;
        constantString = decodeString12(array);
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics)
    {
        MainCanvas.paintBackground(scaledGraphics);
        for (int i = LevelMenu2.numbers[21]; i < LevelMenu2.numbers[7]; ++i)
        {
            if (this.selectedIndex3 == i)
            {
                Drawing.fillRect(this.itemLeft + i * (this.itemWidth2 + this.itemGap), this.itemTop, this.itemWidth2, this.itemHeight2, scaledGraphics);
            }
            else
            {
                Drawing.fillRectShaded(this.itemLeft + i * (this.itemWidth2 + this.itemGap), this.itemTop, this.itemWidth2, this.itemHeight2, scaledGraphics);
            }
            Drawing.drawRaisedFrame(this.itemLeft + i * (this.itemWidth2 + this.itemGap), this.itemTop, this.itemWidth2, this.itemHeight2, scaledGraphics);
        }
        for (int j = LevelMenu2.numbers[21]; j < LevelMenu2.numbers[7]; ++j)
        {
            if (this.levelNames[j] != null)
            {
                final SpriteSheet cellGrid = baseSheet(this.baseLayerIds[j], this.tileKinds[j]);
                final SpriteSheet cellGrid2 = World.sheets[this.overlayIds[j]];
                final SpriteSheet cellGrid3 = World.sheets[this.topLayerIds[j]];
                final SpriteSheet cellGrid4 = World.sheets[this.shadowIds[j]];
                final int n = this.itemLeft + j * (this.itemWidth2 + this.itemGap) + this.itemWidth2 / LevelMenu2.numbers[1];
                if (!MainCanvas.touchEnabled)
                {
                    final int n2 = this.itemTop + this.itemHeight2 / LevelMenu2.numbers[1] + LevelMenu2.numbers[26];
                    SpriteAtlas.drawRegion(scaledGraphics, cellGrid4.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[21]]].weight, n + Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[0]] + cellGrid4.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[21]]].depthA, n2 - Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[1]] + cellGrid4.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[21]]].depthB, LevelMenu2.numbers[21], LevelMenu2.numbers[21]);
                    SpriteAtlas.drawRegion(scaledGraphics, cellGrid2.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[21]]].weight, n + Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[0]] + cellGrid2.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[21]]].depthA, n2 - Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[1]] + cellGrid2.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[21]]].depthB, LevelMenu2.numbers[21], LevelMenu2.numbers[21]);
                    SpriteAtlas.drawRegion(scaledGraphics, cellGrid3.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[21]]].weight, n + Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[0]] + cellGrid3.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[21]]].depthA, n2 - Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[1]] + cellGrid3.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[21]]].depthB, LevelMenu2.numbers[21], LevelMenu2.numbers[21]);
                    SpriteAtlas.drawRegion(scaledGraphics, cellGrid.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[21]]].weight, n + Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[0]] + cellGrid.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[21]]].depthA, n2 - Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[1]] + cellGrid.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[21]]].depthB, LevelMenu2.numbers[21], LevelMenu2.numbers[21]);
                    if (this.selectedIndex3 == j)
                    {
                        BitmapFont.fontWide.drawString(scaledGraphics, Strings.statLabels[LevelMenu2.numbers[21]] + ": " + this.levelNames[j], MainCanvas.halfWidth, this.itemTop - LevelMenu2.numbers[27], LevelMenu2.numbers[1]);
                        BitmapFont.fontIcon.drawStringWithShadow(scaledGraphics, Strings.statLabels[LevelMenu2.numbers[0]] + ": " + this.scores[j], MainCanvas.halfWidth, this.itemTop - LevelMenu2.numbers[28], LevelMenu2.numbers[1], BitmapFont.fontMedium);
                        BitmapFont.fontIcon.drawStringWithShadow(scaledGraphics, this.levelDescriptions[j], MainCanvas.halfWidth, this.itemTop - LevelMenu2.numbers[26], LevelMenu2.numbers[1], BitmapFont.fontMedium);
                    }
                }
                else
                {
                    final int n3 = this.itemTop + this.itemHeight2 / LevelMenu2.numbers[1] - LevelMenu2.numbers[8];
                    SpriteAtlas.drawRegion(scaledGraphics, cellGrid4.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[21]]].weight, n + Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[0]] + cellGrid4.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[21]]].depthA, n3 - Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[1]] + cellGrid4.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[7]][LevelMenu2.numbers[21]]].depthB, LevelMenu2.numbers[21], LevelMenu2.numbers[21]);
                    SpriteAtlas.drawRegion(scaledGraphics, cellGrid2.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[21]]].weight, n + Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[0]] + cellGrid2.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[21]]].depthA, n3 - Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[1]] + cellGrid2.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[0]][LevelMenu2.numbers[21]]].depthB, LevelMenu2.numbers[21], LevelMenu2.numbers[21]);
                    SpriteAtlas.drawRegion(scaledGraphics, cellGrid3.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[21]]].weight, n + Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[0]] + cellGrid3.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[21]]].depthA, n3 - Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[1]] + cellGrid3.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[1]][LevelMenu2.numbers[21]]].depthB, LevelMenu2.numbers[21], LevelMenu2.numbers[21]);
                    SpriteAtlas.drawRegion(scaledGraphics, cellGrid.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[21]]].weight, n + Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[0]] + cellGrid.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[21]]].depthA, n3 - Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[1]] + cellGrid.slots[Actor.constants2[LevelMenu2.numbers[21]][LevelMenu2.numbers[21]][LevelMenu2.numbers[21]]].depthB, LevelMenu2.numbers[21], LevelMenu2.numbers[21]);
                    BitmapFont.fontWide.drawString(scaledGraphics, this.levelNames[j], n, this.itemTop + this.itemHeight2 / LevelMenu2.numbers[1] + LevelMenu2.numbers[8], LevelMenu2.numbers[1]);
                    BitmapFont.fontIcon.drawString(scaledGraphics, Strings.statLabels[LevelMenu2.numbers[0]] + ": " + this.scores[j], n, this.itemTop + this.itemHeight2 / LevelMenu2.numbers[1] + LevelMenu2.numbers[29], LevelMenu2.numbers[1]);
                    if (MainCanvas.screenWidth > LevelMenu2.numbers[10])
                    {
                        BitmapFont.fontIcon.drawString(scaledGraphics, this.levelDescriptions[j], n, this.itemTop + this.itemHeight2 / LevelMenu2.numbers[1] + LevelMenu2.numbers[30], LevelMenu2.numbers[1]);
                    }
                }
            }
        }
        super.render(scaledGraphics);
    }

    @Override
    public final void onUpdate()
    {
        if ((World.scrollOffset += LevelMenu2.numbers[0]) > MainCanvas.screenWidth * LevelMenu2.numbers[7] + LevelMenu2.numbers[24])
        {
            World.scrollOffset = LevelMenu2.numbers[24];
        }
        if (this.pressTimer > 0)
        {
            this.pressTimer -= LevelMenu2.numbers[0];
            if (this.pressTimer == 0 && this.selectedIndex3 >= 0)
            {
                this.openSelectedLevel();
            }
        }
    }

    static
    {
        initConstantBytes();
        initNumbers();
        LevelMenu2.currentLevel = "";
    }
}
