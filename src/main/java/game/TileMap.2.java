/*
 * Turns a loaded tile grid into per-cell behaviour flags and a pre-rendered map image, then queues
 * ambient particle effects. The static fields hold a single shared map: mapW, mapH and tiles must
 * be filled before createMap runs, and tileFlags must already hold mapW * mapH entries because
 * createMap only ORs bits into it. createMap walks every cell once in index order and picks which
 * tile values set which flag bits from its map type argument. It then draws each non-empty cell
 * from tileSetImg into mapImg and adds zero, one or two ParticleField effects chosen by lightType.
 * Any Exception along the way shuts the midlet down.
 */
package game;

import javax.microedition.lcdui.Image;

/**
 * Holds all map state in static fields, so only one map exists at a time and each createMap call
 * overwrites the derived fields.
 */
public final class TileMap {

    /**
     * Map width in pixels, recomputed by createMap as mapW * tileSize; 20 cells with a tileSize of
     * 16 give 320.
     */
    public static int                     mapPixelW;
    /**
     * Number of columns, and also the row stride of tiles and tileFlags, so the cell at column x,
     * row y sits at index y * mapW + x.
     */
    public static int                     mapW;
    /**
     * Chooses which ambient particle effects createMap appends after rendering; it is compared
     * against constPool ranges and ignored entirely when MainCanvas.lightMode is set.
     */
    public static short                   lightType;
    /**
     * Optional per-map objects, looked up by the cell index written as a decimal string; when it
     * is null, no cell gets the object bit.
     */
    public static ItemTable               object;
    /**
     * One tile value per cell in row-major order; createMap subtracts constPool[5] from a value to
     * get its row in tileSetImg.
     */
    public static char[]                  tiles;
    private static int                    guardValue;
    /**
     * Bitmask per cell, parallel to tiles; createMap only ORs bits in, so bits left over from
     * earlier use stay set.
     */
    public static int[]                   tileFlags;
    private static Image                  overlayImg;
    /**
     * Rendered map, built by createMap and replaced on every call that gets past image creation.
     */
    public static Image                   mapImg;
    /**
     * Cell index of the last matching tile found during createMap's scan; later matches overwrite
     * earlier ones, and it keeps its old value when no tile matches.
     */
    private static int                    markerTile;
    /**
     * Edge length of one square tile in unscaled drawing units, used for both the tile set strip
     * and the map image; it is separate from tileSize, which only sizes mapPixelW and mapPixelH.
     */
    public static int                     mapTileH;
    private static boolean[]              cellMarks;
    /**
     * Number of rows.
     */
    public static int                     mapH;
    /**
     * Source tile set, read as a single vertical column of square tiles, each mapTileH high.
     */
    private static Image                  tileSetImg;
    private static int[]                  tileData;
    /**
     * Map height in pixels, recomputed by createMap as mapH * tileSize.
     */
    public static int                     mapPixelH;
    // Pool of numeric constants used throughout this class
    private static int[]                  constPool;
    /**
     * Printed to standard output before the stack trace when createMap fails.
     */
    private static String                 errorMessage;
    /**
     * Pixel edge used only to derive mapPixelW and mapPixelH.
     */
    public static byte                    tileSize;

    // Builds the per-tile flags for the given map type and renders the map image
    public static void createMap(int i) {
        if (guardValue != guardValue) {
            int value = guardValue;
        }
        // The pixel sizes are set before the try block, so they are updated even if flag building
        // or rendering fails later.
        mapPixelH = mapH * tileSize;
        mapPixelW = mapW * tileSize;
        try {
            // Visits cells in increasing index, row by row from the top, and the tile-above checks
            // below rely on that order. constPool must hold at least 141 entries because this
            // method reads indices up to 140; a shorter pool ends in the catch block.
            for (int pos = constPool[2]; pos < mapW * mapH; pos++) {
                // Runs for every map type: a cell listed in object gets the same constPool[1] bit
                // that the first tile list of each map type also sets.
                if (object != null && object.get(String.valueOf(pos)) != null) {
                    tileFlags[pos] |= constPool[1];
                }
                // Each map type has its own tile lists, and the blocks are independent ifs. A
                // value of i that matches none of them leaves only the object bit, and within one
                // block a tile can collect several bits.
                if (i == constPool[3]) {
                    // Map type constPool[3]: tiles constPool[9], constPool[10], constPool[13] and
                    // constPool[14] are in this list and also in one of the narrower lists below,
                    // so each ends up with two bits.
                    if (tiles[pos] == constPool[5] || tiles[pos] == constPool[1] || tiles[pos] == constPool[6]
                            || tiles[pos] == constPool[3] || tiles[pos] == constPool[7] || tiles[pos] == constPool[8]
                            || tiles[pos] == constPool[9] || tiles[pos] == constPool[10] || tiles[pos] == constPool[11]
                            || tiles[pos] == constPool[12] || tiles[pos] == constPool[13] || tiles[pos] == constPool[14]
                            || tiles[pos] == constPool[15] || tiles[pos] == constPool[16] || tiles[pos] == constPool[17]
                            || tiles[pos] == constPool[18]) {
                        tileFlags[pos] |= constPool[1];
                    }
                    if (tiles[pos] == constPool[9] || tiles[pos] == constPool[19]) {
                        tileFlags[pos] |= constPool[3];
                    }
                    if (tiles[pos] == constPool[10] || tiles[pos] == constPool[0]) {
                        tileFlags[pos] |= constPool[20];
                    }
                    if (tiles[pos] == constPool[13] || tiles[pos] == constPool[14]) {
                        tileFlags[pos] |= constPool[21];
                    }
                    if (tiles[pos] == constPool[22] || tiles[pos] == constPool[23]) {
                        tileFlags[pos] |= constPool[24];
                        if (tiles[pos] == constPool[25]) {
                            tileFlags[pos] |= constPool[26];
                        }
                    }
                }
                // Map type constPool[7]: the same bit values recur across types, but which tiles
                // set them differs, so editing one block never changes another.
                if (i == constPool[7]) {
                    if (tiles[pos] == constPool[8] || tiles[pos] == constPool[27] || tiles[pos] == constPool[20]
                            || tiles[pos] == constPool[28] || tiles[pos] == constPool[18] || tiles[pos] == constPool[29]
                            || tiles[pos] == constPool[30] || tiles[pos] == constPool[31] || tiles[pos] == constPool[32]
                            || tiles[pos] == constPool[33] || tiles[pos] == constPool[34] || tiles[pos] == constPool[35]
                            || tiles[pos] == constPool[36] || tiles[pos] == constPool[37] || tiles[pos] == constPool[38]
                            || tiles[pos] == constPool[39] || tiles[pos] == constPool[23] || tiles[pos] == constPool[25]
                            || tiles[pos] == constPool[40] || tiles[pos] == constPool[41] || tiles[pos] == constPool[42]) {
                        tileFlags[pos] |= constPool[1];
                    }
                    if (tiles[pos] == constPool[8] || tiles[pos] == constPool[40]) {
                        tileFlags[pos] |= constPool[3];
                    }
                    if (tiles[pos] == constPool[27] || tiles[pos] == constPool[40]) {
                        tileFlags[pos] |= constPool[20];
                    }
                    if (tiles[pos] == constPool[10] || tiles[pos] == constPool[19]) {
                        tileFlags[pos] |= constPool[43];
                    }
                    if (tiles[pos] == constPool[0] || tiles[pos] == constPool[13]) {
                        tileFlags[pos] |= constPool[24];
                    }
                }
                // Map type constPool[5]: a tile equal to constPool[44] records markerTile as a
                // tileSetImg row, using the same constPool[5] offset that the drawing loop
                // subtracts.
                if (i == constPool[5]) {
                    if (tiles[pos] == constPool[44]) {
                        markerTile = tiles[pos] - constPool[5];
                    }
                    // Tiles can sit in both this list and the next; constPool[1] and constPool[6],
                    // for example, get both constPool[1] and constPool[26].
                    if (tiles[pos] == constPool[5] || tiles[pos] == constPool[1] || tiles[pos] == constPool[6]
                            || tiles[pos] == constPool[3] || tiles[pos] == constPool[7] || tiles[pos] == constPool[8]
                            || tiles[pos] == constPool[27] || tiles[pos] == constPool[28] || tiles[pos] == constPool[45]
                            || tiles[pos] == constPool[46] || tiles[pos] == constPool[47] || tiles[pos] == constPool[48]
                            || tiles[pos] == constPool[49] || tiles[pos] == constPool[50] || tiles[pos] == constPool[37]
                            || tiles[pos] == constPool[38] || tiles[pos] == constPool[51] || tiles[pos] == constPool[52]
                            || tiles[pos] == constPool[53] || tiles[pos] == constPool[40] || tiles[pos] == constPool[41]
                            || tiles[pos] == constPool[54] || tiles[pos] == constPool[55]) {
                        tileFlags[pos] |= constPool[1];
                    }
                    if (tiles[pos] == constPool[1] || tiles[pos] == constPool[6] || tiles[pos] == constPool[3]
                            || tiles[pos] == constPool[7] || tiles[pos] == constPool[8] || tiles[pos] == constPool[56]
                            || tiles[pos] == constPool[57] || tiles[pos] == constPool[44] || tiles[pos] == constPool[58]
                            || tiles[pos] == constPool[28] || tiles[pos] == constPool[45] || tiles[pos] == constPool[59]
                            || tiles[pos] == constPool[60] || tiles[pos] == constPool[55]) {
                        tileFlags[pos] |= constPool[26];
                    }
                    if (tiles[pos] == constPool[20] || tiles[pos] == constPool[9] || tiles[pos] == constPool[10]
                            || tiles[pos] == constPool[0] || tiles[pos] == constPool[13] || tiles[pos] == constPool[14]
                            || tiles[pos] == constPool[61]) {
                        tileFlags[pos] |= constPool[62];
                    }
                    if (tiles[pos] == constPool[63]) {
                        tileFlags[pos] |= constPool[43];
                    }
                    if (tiles[pos] == constPool[64]) {
                        tileFlags[pos] |= constPool[65];
                    }
                    // constPool[55] appears in this list and the next one, so it carries
                    // constPool[3] and constPool[20] together.
                    if (tiles[pos] == constPool[45] || tiles[pos] == constPool[59] || tiles[pos] == constPool[55]) {
                        tileFlags[pos] |= constPool[3];
                    }
                    if (tiles[pos] == constPool[28] || tiles[pos] == constPool[60] || tiles[pos] == constPool[55]) {
                        tileFlags[pos] |= constPool[20];
                    }
                    if (tiles[pos] == constPool[66]) {
                        tileFlags[pos] |= constPool[24];
                        // Inherits the constPool[26] bit from the cell directly above. Because the
                        // scan runs in increasing index, that cell's flags are already final for
                        // this pass; with mapW 10 and pos 23, it reads cell 13, which is row 1,
                        // column 3.
                        if ((tileFlags[pos - mapW] & constPool[26]) == constPool[26]) {
                            tileFlags[pos] |= constPool[26];
                        }
                    }
                    if (tiles[pos] == constPool[67]) {
                        tileFlags[pos] |= constPool[68];
                    }
                    if (tiles[pos] == constPool[27]) {
                        tileFlags[pos] |= constPool[21];
                    }
                    if (tiles[pos] == constPool[43] || tiles[pos] == constPool[69] || tiles[pos] == constPool[70]) {
                        tileFlags[pos] |= constPool[71];
                    }
                }
                // Map type constPool[1] widens the lists of the previous type and adds a second
                // tile, constPool[93], that copies the bit from above.
                if (i == constPool[1]) {
                    if (tiles[pos] == constPool[44] || tiles[pos] == constPool[72] || tiles[pos] == constPool[73]) {
                        markerTile = tiles[pos] - constPool[5];
                    }
                    if (tiles[pos] == constPool[5] || tiles[pos] == constPool[1] || tiles[pos] == constPool[6]
                            || tiles[pos] == constPool[3] || tiles[pos] == constPool[7] || tiles[pos] == constPool[8]
                            || tiles[pos] == constPool[27] || tiles[pos] == constPool[28] || tiles[pos] == constPool[45]
                            || tiles[pos] == constPool[46] || tiles[pos] == constPool[55] || tiles[pos] == constPool[37]
                            || tiles[pos] == constPool[22] || tiles[pos] == constPool[23] || tiles[pos] == constPool[25]
                            || tiles[pos] == constPool[11] || tiles[pos] == constPool[74] || tiles[pos] == constPool[75]
                            || tiles[pos] == constPool[52] || tiles[pos] == constPool[76] || tiles[pos] == constPool[77]
                            || tiles[pos] == constPool[78] || tiles[pos] == constPool[72] || tiles[pos] == constPool[79]
                            || tiles[pos] == constPool[80] || tiles[pos] == constPool[81] || tiles[pos] == constPool[82]
                            || tiles[pos] == constPool[83] || tiles[pos] == constPool[53] || tiles[pos] == constPool[40]
                            || tiles[pos] == constPool[84] || tiles[pos] == constPool[85] || tiles[pos] == constPool[86]
                            || tiles[pos] == constPool[87] || tiles[pos] == constPool[42]) {
                        tileFlags[pos] |= constPool[1];
                    }
                    if (tiles[pos] == constPool[5] || tiles[pos] == constPool[6] || tiles[pos] == constPool[3]
                            || tiles[pos] == constPool[7] || tiles[pos] == constPool[8] || tiles[pos] == constPool[56]
                            || tiles[pos] == constPool[57] || tiles[pos] == constPool[44] || tiles[pos] == constPool[58]
                            || tiles[pos] == constPool[28] || tiles[pos] == constPool[45] || tiles[pos] == constPool[59]
                            || tiles[pos] == constPool[60] || tiles[pos] == constPool[30] || tiles[pos] == constPool[80]
                            || tiles[pos] == constPool[73] || tiles[pos] == constPool[82] || tiles[pos] == constPool[83]
                            || tiles[pos] == constPool[88] || tiles[pos] == constPool[89] || tiles[pos] == constPool[53]
                            || tiles[pos] == constPool[86] || tiles[pos] == constPool[87] || tiles[pos] == constPool[42]) {
                        tileFlags[pos] |= constPool[26];
                    }
                    if (tiles[pos] == constPool[20] || tiles[pos] == constPool[9] || tiles[pos] == constPool[10]
                            || tiles[pos] == constPool[0] || tiles[pos] == constPool[13] || tiles[pos] == constPool[14]
                            || tiles[pos] == constPool[61] || tiles[pos] == constPool[90]) {
                        tileFlags[pos] |= constPool[62];
                    }
                    if (tiles[pos] == constPool[63]) {
                        tileFlags[pos] |= constPool[43];
                    }
                    if (tiles[pos] == constPool[64]) {
                        tileFlags[pos] |= constPool[65];
                    }
                    if (tiles[pos] == constPool[55] || tiles[pos] == constPool[45] || tiles[pos] == constPool[59]
                            || tiles[pos] == constPool[86] || tiles[pos] == constPool[42] || tiles[pos] == constPool[91]) {
                        tileFlags[pos] |= constPool[3];
                    }
                    if (tiles[pos] == constPool[55] || tiles[pos] == constPool[28] || tiles[pos] == constPool[60]
                            || tiles[pos] == constPool[86] || tiles[pos] == constPool[87] || tiles[pos] == constPool[92]) {
                        tileFlags[pos] |= constPool[20];
                    }
                    if (tiles[pos] == constPool[66]) {
                        tileFlags[pos] |= constPool[24];
                        if ((tileFlags[pos - mapW] & constPool[26]) == constPool[26]) {
                            tileFlags[pos] |= constPool[26];
                        }
                    }
                    if (tiles[pos] == constPool[93]) {
                        tileFlags[pos] |= constPool[24];
                        if ((tileFlags[pos - mapW] & constPool[26]) == constPool[26]) {
                            tileFlags[pos] |= constPool[26];
                        }
                    }
                    if (tiles[pos] == constPool[67]) {
                        tileFlags[pos] |= constPool[68];
                    }
                    if (tiles[pos] == constPool[27]) {
                        tileFlags[pos] |= constPool[21];
                    }
                    if (tiles[pos] == constPool[43] || tiles[pos] == constPool[69] || tiles[pos] == constPool[70]) {
                        tileFlags[pos] |= constPool[71];
                    }
                    // Only this type and the next one set constPool[94].
                    if (tiles[pos] == constPool[55] || tiles[pos] == constPool[86]) {
                        tileFlags[pos] |= constPool[94];
                    }
                }
                // Map type constPool[6] has the longest lists and sets several bits that no other
                // type uses.
                if (i == constPool[6]) {
                    if (tiles[pos] == constPool[0] || tiles[pos] == constPool[29] || tiles[pos] == constPool[95]
                            || tiles[pos] == constPool[53] || tiles[pos] == constPool[65]) {
                        markerTile = tiles[pos] - constPool[5];
                    }
                    if (tiles[pos] == constPool[80] || tiles[pos] == constPool[81]) {
                        // Unlike the other marker tiles, constPool[80] and constPool[81] store the
                        // raw tile value without subtracting the offset.
                        markerTile = tiles[pos];
                    }
                    if (tiles[pos] == constPool[5] || tiles[pos] == constPool[1] || tiles[pos] == constPool[6]
                            || tiles[pos] == constPool[3] || tiles[pos] == constPool[7] || tiles[pos] == constPool[8]
                            || tiles[pos] == constPool[27] || tiles[pos] == constPool[19] || tiles[pos] == constPool[14]
                            || tiles[pos] == constPool[63] || tiles[pos] == constPool[15] || tiles[pos] == constPool[29]
                            || tiles[pos] == constPool[96] || tiles[pos] == constPool[97] || tiles[pos] == constPool[98]
                            || tiles[pos] == constPool[35] || tiles[pos] == constPool[99] || tiles[pos] == constPool[100]
                            || tiles[pos] == constPool[75] || tiles[pos] == constPool[101] || tiles[pos] == constPool[102]
                            || tiles[pos] == constPool[103] || tiles[pos] == constPool[47] || tiles[pos] == constPool[50]
                            || tiles[pos] == constPool[51] || tiles[pos] == constPool[52] || tiles[pos] == constPool[104]
                            || tiles[pos] == constPool[105] || tiles[pos] == constPool[73] || tiles[pos] == constPool[83]
                            || tiles[pos] == constPool[40] || tiles[pos] == constPool[41] || tiles[pos] == constPool[106]
                            || tiles[pos] == constPool[84] || tiles[pos] == constPool[85] || tiles[pos] == constPool[87]
                            || tiles[pos] == constPool[42] || tiles[pos] == constPool[91] || tiles[pos] == constPool[107]
                            || tiles[pos] == constPool[108] || tiles[pos] == constPool[109] || tiles[pos] == constPool[110]
                            || tiles[pos] == constPool[111]) {
                        tileFlags[pos] |= constPool[1];
                    }
                    if (tiles[pos] == constPool[112] || tiles[pos] == constPool[53] || tiles[pos] == constPool[113]
                            || tiles[pos] == constPool[16] || tiles[pos] == constPool[0] || tiles[pos] == constPool[4]
                            || tiles[pos] == constPool[62] || tiles[pos] == constPool[17] || tiles[pos] == constPool[10]
                            || tiles[pos] == constPool[9]) {
                        tileFlags[pos] |= constPool[26];
                    }
                    if (tiles[pos] == constPool[58]) {
                        tileFlags[pos] |= constPool[43];
                    }
                    if (tiles[pos] == constPool[114]) {
                        tileFlags[pos] |= constPool[65];
                    }
                    if (tiles[pos] == constPool[8] || tiles[pos] == constPool[4] || tiles[pos] == constPool[29]
                            || tiles[pos] == constPool[115] || tiles[pos] == constPool[51] || tiles[pos] == constPool[104]
                            || tiles[pos] == constPool[73] || tiles[pos] == constPool[113] || tiles[pos] == constPool[84]
                            || tiles[pos] == constPool[109] || tiles[pos] == constPool[116]) {
                        tileFlags[pos] |= constPool[3];
                    }
                    if (tiles[pos] == constPool[27] || tiles[pos] == constPool[62] || tiles[pos] == constPool[29]
                            || tiles[pos] == constPool[117] || tiles[pos] == constPool[52] || tiles[pos] == constPool[105]
                            || tiles[pos] == constPool[73] || tiles[pos] == constPool[112] || tiles[pos] == constPool[85]
                            || tiles[pos] == constPool[110] || tiles[pos] == constPool[118]) {
                        tileFlags[pos] |= constPool[20];
                    }
                    // Here tile constPool[119] takes the upward-inheritance role and reads the
                    // cell one row above in the same way.
                    if (tiles[pos] == constPool[119]) {
                        tileFlags[pos] |= constPool[24];
                        if ((tileFlags[pos - mapW] & constPool[26]) == constPool[26]) {
                            tileFlags[pos] |= constPool[26];
                        }
                    }
                    if (tiles[pos] == constPool[70]) {
                        tileFlags[pos] |= constPool[68];
                    }
                    if (tiles[pos] == constPool[63]) {
                        tileFlags[pos] |= constPool[21];
                    }
                    if (tiles[pos] == constPool[69] || tiles[pos] == constPool[72] || tiles[pos] == constPool[120]
                            || tiles[pos] == constPool[121] || tiles[pos] == constPool[122] || tiles[pos] == constPool[69]) {
                        tileFlags[pos] |= constPool[71];
                    }
                    if (tiles[pos] == constPool[29] || tiles[pos] == constPool[73] || tiles[pos] == constPool[35]) {
                        tileFlags[pos] |= constPool[94];
                    }
                    // constPool[81] and constPool[123] each gain two bits: constPool[124] here,
                    // plus their own bit further below.
                    if (tiles[pos] == constPool[74] || tiles[pos] == constPool[81] || tiles[pos] == constPool[123]) {
                        tileFlags[pos] |= constPool[124];
                    }
                    if (tiles[pos] == constPool[83]) {
                        tileFlags[pos] |= constPool[125];
                    }
                    if (tiles[pos] == constPool[111]) {
                        tileFlags[pos] |= constPool[126];
                    }
                    if (tiles[pos] == constPool[127] || tiles[pos] == constPool[128]) {
                        tileFlags[pos] |= constPool[129];
                    }
                    if (tiles[pos] == constPool[81]) {
                        tileFlags[pos] |= constPool[130];
                    }
                    if (tiles[pos] == constPool[123]) {
                        tileFlags[pos] |= constPool[131];
                    }
                }
            }
            // The image is allocated at the scaled size, while every coordinate passed to gr below
            // is in unscaled units of mapTileH. With mapW 20, mapTileH 16 and scale 2, the image
            // is 640 pixels wide.
            mapImg = Image.createImage(mapW * mapTileH * ScaledGraphics.scale, mapH
                    * mapTileH * ScaledGraphics.scale);
            ScaledGraphics gr = new ScaledGraphics(mapImg.getGraphics());
            // Fills the whole map area with the colour constPool[2], so cells skipped below show
            // that colour.
            gr.setColor(constPool[2]);
            gr.fillRect(constPool[2], constPool[2], mapW * mapTileH, mapH * mapTileH);
            // The loops run column by column, but index y * mapW + x still reads the row-major
            // tiles array.
            for (int x = constPool[2]; x < mapW; x++) {
                for (int y = constPool[2]; y < mapH; y++) {
                    int cell;
                    // The tile value minus constPool[5] is the row in tileSetImg; a result equal
                    // to constPool[132] marks a cell that is not drawn.
                    if ((cell = tiles[y * mapW + x] - constPool[5]) != constPool[132]) {
                        // Copies one mapTileH square from tileSetImg, at x constPool[2] and y cell
                        // * mapTileH, to the cell's place. For cell 3, x 2, y 1 and mapTileH 16,
                        // it reads from y 48 and draws at (32, 16).
                        gr.drawRegion(tileSetImg, constPool[2], cell * mapTileH, mapTileH, mapTileH, constPool[2],
                                x * mapTileH, y * mapTileH, constPool[2]);
                    }
                }
            }
            // In light mode the flags and image are complete, but no particle effects are queued.
            if (MainCanvas.lightMode) {
                return;
            }
            // First effect: it is added when lightType is zero, at or below constPool[3], inside
            // one of the listed ranges, or equal to one of the listed values, and it is built with
            // fixed arguments.
            if (lightType == 0 || lightType <= constPool[3]
                    || lightType >= constPool[62] && lightType <= constPool[64]
                    || lightType >= constPool[114] && lightType <= constPool[133]
                    || lightType == constPool[44] || lightType == constPool[69]
                    || lightType == constPool[70] || lightType == constPool[59]
                    || lightType == constPool[32] || lightType == constPool[33]
                    || lightType == constPool[134] || lightType == constPool[35]
                    || lightType >= constPool[36] && lightType <= constPool[39]
                    || lightType == constPool[135]) {
                GameMain.effects.addElement(new ParticleField((byte) constPool[5],
                        constPool[5] != 0, constPool[10]));
            }
            // By De Morgan, the method goes on only when lightType lies in [constPool[60],
            // constPool[16]], [constPool[136], constPool[137]] or [constPool[138], constPool[97]],
            // or equals constPool[31]. The two checks are independent, so one lightType can add
            // both effects.
            if ((lightType < constPool[60] || lightType > constPool[16])
                    && (lightType < constPool[136] || lightType > constPool[137])
                    && lightType != constPool[31]
                    && (lightType < constPool[138] || lightType > constPool[97])) {
                return;
            }
            // Second effect, with a third argument drawn by Utils.random from the constPool[139]
            // and constPool[140] bounds, so it can differ each time the map is built.
            GameMain.effects.addElement(new ParticleField((byte) constPool[6],
                    constPool[5] != 0, Utils.random(constPool[139], constPool[140])));
            return;
        } catch (Exception e) {
            System.out.println(errorMessage);
            e.printStackTrace();
            GameMidlet midlet = GameMidlet.midlet;
            // Clears the game loop flag with the boolean constPool[2] != 0, then asks for garbage
            // collection and for the platform to end the midlet.
            GameCanvas.running = constPool[2] != 0;
            System.gc();
            midlet.notifyDestroyed();
            // The method still returns normally after notifyDestroyed, so the caller continues
            // with tileFlags possibly only partly updated.
            return;
        }
    }

}
