/*
 * Holds the static state of a tile map and the view window onto it, and the helpers that read and
 * change it. A row-major tileFlags array is looked up from tile or pixel coordinates, and these
 * lookups drive the search helpers that find a usable spot near a point. updateScrollTarget sets
 * the scroll targets from the player's position, updateScroll eases the column and row offsets
 * toward them, and drawMap uses those offsets to render the
 * level image plus blinking markers for members, the player, world entries and cached points.
 * pauseLoop and releaseWait share lock and redrawPending to park and wake a waiting thread. A set
 * of key predicates and translation tables remap key codes through the shared numberPool array.
 *
 * The class also holds the game's shared map state in static fields and builds all of it once, when
 * the class is first loaded. The static initializer fills a string pool and a number pool first.
 * Every size, index and constant it uses after that is read from the number pool, so those two
 * calls must run before anything else. It then builds a directed node graph as one neighbour list
 * per node and sizes the visited, distance and previous arrays to match it. Last, it sets a few
 * flags and loads a run of numbered binary resources into byte arrays.
 *
 * findPath plans and then carries out a move across that graph of map nodes, where each row of
 * adjacency lists the nodes reachable from one node. It runs a Dijkstra-style search over the
 * shared visited, distance and previous arrays, with edges gated by the player's combo, flags and
 * world state. It then rebuilds the route as a list of encoded steps and walks it one step at a
 * time through moveEntity, LevelScene.enter or network requests, sleeping between steps.
 *
 * createMap turns a loaded tile grid into per-cell behaviour flags and a pre-rendered map image,
 * then queues ambient particle effects. mapWidth, mapHeight and charTable must be filled before
 * createMap runs, and tileFlags must already hold mapWidth * mapHeight entries because createMap
 * only ORs bits into it. It walks every cell once in index order and picks which tile values set
 * which flag bits from its map type argument. It then draws each non-empty cell from buttonImage
 * into levelImage and adds zero, one or two ParticleField effects chosen by animPhase. Any
 * Exception along the way shuts the midlet down.
 *
 * drawTiles and drawOverlays draw the visible window of the tile map onto a ScaledGraphics in two
 * passes. drawTiles paints the base layer for every cell from World.minX to World.maxX and
 * World.minY to World.maxY. drawOverlays paints flagged effects and, in touch mode, repeats the
 * bottom map row below the map. Both read a cell's tile index from the row-major charTable and its
 * bits from flagAt, then copy regions out of shared images such as buttonImage and frameImage.
 * currentIndex chooses which set of special cases applies, and MainCanvas.animTick drives animated
 * cells, so the images, tables and tileSize must all be set before either method runs.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TileMap {
	private static int decodeKey;

	/**
	 * Divisor that turns pixel coordinates into tile indices; if it is zero, every pixel lookup
	 * throws ArithmeticException, which the readers catch but setFlag, clearFlag, snapToTile and
	 * alignToTile do not.
	 */
	public static byte tileSize;
	public static int scrollY;
	/**
	 * Carries the leftover of the horizontal easing between updateScroll calls; masking with
	 * numberPool[4] keeps only the part below one whole step.
	 */
	private static int momentumX;
	public static int scrollX;
	/**
	 * Current horizontal scroll offset, moved toward scrollX by updateScroll and applied as a
	 * negative translate in drawMap.
	 */
	private static int columnOffset;
	/**
	 * Last scaled horizontal gap computed by updateScroll, added to the easing momentum.
	 */
	public static int deltaX;
	public static int deltaY;
	/**
	 * Current vertical scroll offset, eased toward scrollY in the same way as columnOffset.
	 */
	private static int rowOffset;
	private static int momentumY;
	public static int viewWidth;

	public static int mapWidth;

	public static int mapPixelWidth;

	private static Image cursorImage;

	private static Image frameImage;

	private static Image borderImage;

	private static Image borderImage2;

	private static Image cursorImage2;

	public static Image buttonImage;

	public static int mapHeight;

	public static int viewHeight;

	private static short[] previous;

	/**
	 * Colours for the nested border rectangles in drawMap, read at indices 0 up to numberPool[1]
	 * minus one.
	 */
	private static int[] borderColors;

	/**
	 * Monitor shared by pauseLoop and releaseWait; both must synchronise on it for wait and
	 * notifyAll to be legal.
	 */
	private static Object lock;

	public static int cellSize;

	public static Image levelImage;

	/**
	 * Set by pauseLoop before it waits and cleared by releaseWait, which notifies only while the
	 * flag is set.
	 */
	public static boolean redrawPending;

	/**
	 * Vector of ShortQuad boxes read by moveEntity through an index.
	 */
	public static Vector items;

	public static int mapPixelHeight;

	public static int viewLeft;

	public static int viewTop;

	public static SyncTable currentScreen;

	/**
	 * Compared with numberPool[24] in drawOverlays to decide when columnCount is reset.
	 * Serves as the current node: findPath starts its search here and checks it after each step to
	 * see whether the move landed.
	 */
	public static short animPhase;

	public static SyncTable listener;

	public static byte directionY;

	private static Image[] backImages;

	private static Image[] digitImages;

	/**
	 * Row-major per-tile bit flags, indexed as row * mapWidth + col.
	 */
	public static int[] tileFlags;

	public static char[] charTable;

	/**
	 * Raw chunk bytes by index; loadMapChunk grows it as needed.
	 */
	private static byte[][] mapChunks;

	/**
	 * Index of the last chunk loaded without an exception; stays -1 until loadMapChunk first
	 * succeeds.
	 */
	public static int srvMap = -1;

	private static String borderImage2Name;
	private static String cursorImageName;
	private static String frameImageName;
	private static String borderImageName;
	private static String cursorImage2Name;
	private static String phaseLabel;
	private static String directionLabel;
	private static String coordLabelKey;
    private static String poolTextAlpha;
    public static int scoreValue;
    public static int selectedItem;
    private static String poolTextBravo;
    private static String poolTextCharlie;
    private static String poolTextDelta;
    public static int frameDelay;
    private static String poolTextEcho;
    private static int cursorY;
    /**
     * Built in the static block with a length of pool entry 1, the same value stepCount receives.
     * stepOffsets.length therefore equals stepCount unless one of them is reassigned.
     */
    private static int[] stepOffsets;
    public static int[] valueTable;
    public static int stageIndex;
    private static String poolTextFoxtrot;
    private static int bankIndex;
    private static String poolTextGolf;
    private static String poolTextHotel;
    /**
     * Jagged array with one neighbour list per node index, built entirely in the static block. Row
     * i holds, as shorts, the indices of the nodes that node i links to. Links are one-way: a node
     * appears in another's list only where a statement writes it there. Any row that no statement
     * assigns stays null.
     */
    public static short[][] adjacency;
    private static String poolTextIndia;
    private static int secondaryHeight;
    private static int cellIndex;
    public static byte directionX;
    private static String poolTextJuliet;
    private static String poolTextKilo;
    public static int stepCount;
    private static String poolTextLima;
    private static int scrollStep;
    /** Map names, split from the string pool at class load. */
    public static String[] labels;
    private static String labelsText;
    private static String labelsSeparator;
    private static String poolTextMike;
    /**
     * Has the same length as adjacency and is created alongside it, so each node index has one
     * flag here. Every flag starts false.
     */
    private static boolean[] visited;
    private static String poolTextNovember;
    public static int maxLevel;
    private static String poolTextOscar;
    private static int spawnCount;
    public static String label;
    private static String poolTextPapa;
    /**
     * Has the same length as adjacency, with one int per node, all starting at 0.
     */
    private static int[] distance;
    private static int animTimer;
    private static Image currentBackImage;
    public static byte facing;
    public static int lifeCount;
    /**
     * Start of every resource name the loading loop builds. The loop appends the decimal chunk
     * index to it. If it is still null when the loop runs, concat throws inside the try, and every
     * mapChunks slot stays null.
     */
    private static String resourcePathPrefix;
    /**
     * Source of nearly every size, index and constant in the static block. It must be filled by
     * initNumberPool before the first read, or the first lookup throws and class loading fails.
     */
    private static int[] numberPool;
    public static int cursorX;
    public static String messageText;
    private static String poolTextQuebec;
    private static String poolTextRomeo;
    public static boolean doSleep;
    private static String poolTextSierra;
    public static int renderDepth;
    public static byte motionMode;
    /**
     * Holds the walking value while a route is walked, and the walk loop tests it before every
     * step, so clearing it between steps ends the walk at the next check.
     */
    public static boolean isDemo;
    private static String errorText;
    private static String decodedString4;
    private static String decodedString6;
    private static String decodedString11;
    private static String decodedString15;
    private static String debugLine;
    private static Image cachedImage;
    private static Image tileImage;
    private static Image iconImage;
    private static Image[] images;
    private static String constantsData;
    private static Image                  overlayImg;
    /**
     * Cell index of the last matching tile found during createMap's scan; later matches overwrite
     * earlier ones, and it keeps its old value when no tile matches.
     */
    private static int                    markerTile;
    private static boolean[]              cellMarks;
    private static int[]                  tileData;
    /**
     * Printed to standard output before the stack trace when createMap fails.
     */
    private static String                 errorMessage;
    private static String decodedStrings;
    private static String digitFourImageName;
    private static String digitOneImageName;
    /**
     * Tile index used for flagged cells in the bottom-row extension; it keeps its value between
     * calls until animPhase resets it.
     */
    private static int columnCount;
    /**
     * Selects which block of special cases drawTiles and drawOverlays apply.
     */
    public static int   currentIndex;
    /**
     * lastX and shiftedX are scratch values for the shifted-cell draw, overwritten for each such
     * cell.
     */
    private static int   lastX;
    private static int   shiftedX;
    public static int tileX;
    public static int tileY;

    static {
        srvMap = -1;
        // These two pool fills must stay ahead of every other statement in the block, because each
        // later step indexes numberPool. Any exception that escapes the static block leaves the
        // class unusable for the rest of the run.
        initStringPool();
        initNumberPool();
        // The (byte) cast keeps only the low 8 bits of the pool value.
        motionMode = (byte) numberPool[114];
        // label starts null, but messageText starts as an empty string. Calls such as length() or
        // concat work on messageText at once, while label needs a null check first.
        label = null;
        messageText = "";
        // items starts as an empty Vector. listener and currentScreen are two separate SyncTable
        // instances, not one shared object.
        items = new Vector();
        listener = new SyncTable();
        currentScreen = new SyncTable();
        // stepCount and the offsets array below both come from pool entry 1, so the count always
        // matches the array length at load time.
        stepCount = numberPool[1];
        int[] offsets = new int[numberPool[1]];
        // Only two positions are written, at the indices given by pool entries 2 and 5. Every
        // other position keeps the default 0.
        offsets[numberPool[2]] = numberPool[177];
        offsets[numberPool[5]] = numberPool[178];
        stepOffsets = offsets;
        tileSize = (byte) numberPool[284];
        cellSize = numberPool[285];
        borderColors = new int[numberPool[1]];
        borderColors[numberPool[2]] = numberPool[286];
        borderColors[numberPool[5]] = numberPool[287];
        // All four node arrays share the length in pool entry 179. Every adjacency index used
        // below must be smaller than that value, or an ArrayIndexOutOfBoundsException aborts class
        // loading.
        adjacency = new short[numberPool[179]][];
        visited = new boolean[numberPool[179]];
        distance = new int[numberPool[179]];
        previous = new short[numberPool[179]];

        // Neighbour lists of the node graph
        short[] links;

        // Every list below follows one pattern. A short array is allocated with a pool entry as
        // its length. Neighbour indices, which are pool entries cast to short, go into slots
        // addressed by pool entries. The array is then stored under the node's own pool-entry
        // index. The short cast keeps only the low 16 bits, so node numbers must fit in a short.
        // Slots that no statement writes keep 0.
        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[133];
        adjacency[numberPool[2]] = links;

        // The nodes at pool entries 5, 133 and 100 form a hub group, and each hub lists the other
        // two. After those two node-specific neighbours, each hub also lists the same nine nodes:
        // entries 47, 50, 121, 88, 84, 157, 110, 83 and 12. A neighbour added to one hub's shared
        // tail has to be added to the other two as well, to keep them alike.
        links = new short[numberPool[13]];
        links[numberPool[2]] = (short) numberPool[1];
        links[numberPool[5]] = (short) numberPool[6];
        links[numberPool[1]] = (short) numberPool[133];
        links[numberPool[6]] = (short) numberPool[100];
        links[numberPool[3]] = (short) numberPool[47];
        links[numberPool[7]] = (short) numberPool[50];
        links[numberPool[8]] = (short) numberPool[121];
        links[numberPool[27]] = (short) numberPool[88];
        links[numberPool[20]] = (short) numberPool[84];
        links[numberPool[9]] = (short) numberPool[157];
        links[numberPool[10]] = (short) numberPool[110];
        links[numberPool[19]] = (short) numberPool[83];
        links[numberPool[0]] = (short) numberPool[12];
        adjacency[numberPool[5]] = links;

        // Most nodes from here on have short lists that name the node before and the node after
        // them along a path. For example, the node at entry 1 lists entries 8 and 5, while the
        // node at entry 6 lists entries 5 and 3.
        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[8];
        links[numberPool[5]] = (short) numberPool[5];
        adjacency[numberPool[1]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[5];
        links[numberPool[5]] = (short) numberPool[3];
        adjacency[numberPool[6]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[6];
        links[numberPool[5]] = (short) numberPool[7];
        adjacency[numberPool[3]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[27];
        links[numberPool[5]] = (short) numberPool[3];
        adjacency[numberPool[7]] = links;

        links = new short[numberPool[3]];
        links[numberPool[2]] = (short) numberPool[27];
        links[numberPool[5]] = (short) numberPool[1];
        links[numberPool[1]] = (short) numberPool[56];
        links[numberPool[6]] = (short) numberPool[57];
        adjacency[numberPool[8]] = links;

        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[8];
        links[numberPool[5]] = (short) numberPool[7];
        links[numberPool[1]] = (short) numberPool[20];
        adjacency[numberPool[27]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[27];
        links[numberPool[5]] = (short) numberPool[9];
        adjacency[numberPool[20]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[20];
        links[numberPool[5]] = (short) numberPool[10];
        adjacency[numberPool[9]] = links;

        // The nodes at pool entries 10, 63, 44, 43, 59, 15 and 137 form a second hub group, and
        // each uses a list whose length is pool entry 9. Each list starts with two node-specific
        // neighbours. It then names the other six members of the group and ends with the node at
        // entry 110. Entry 10, for instance, lists 9 and 19, then 63, 44, 43, 59, 15 and 137, then
        // 110.
        links = new short[numberPool[9]];
        links[numberPool[2]] = (short) numberPool[9];
        links[numberPool[5]] = (short) numberPool[19];
        links[numberPool[1]] = (short) numberPool[63];
        links[numberPool[6]] = (short) numberPool[44];
        links[numberPool[3]] = (short) numberPool[43];
        links[numberPool[7]] = (short) numberPool[59];
        links[numberPool[8]] = (short) numberPool[15];
        links[numberPool[27]] = (short) numberPool[137];
        links[numberPool[20]] = (short) numberPool[110];
        adjacency[numberPool[10]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[0];
        links[numberPool[5]] = (short) numberPool[10];
        adjacency[numberPool[19]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[19];
        links[numberPool[5]] = (short) numberPool[32];
        adjacency[numberPool[0]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[32];
        links[numberPool[5]] = (short) numberPool[14];
        adjacency[numberPool[13]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[13];
        links[numberPool[5]] = (short) numberPool[4];
        adjacency[numberPool[14]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[14];
        links[numberPool[5]] = (short) numberPool[62];
        adjacency[numberPool[4]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[4];
        links[numberPool[5]] = (short) numberPool[63];
        adjacency[numberPool[62]] = links;

        links = new short[numberPool[9]];
        links[numberPool[2]] = (short) numberPool[62];
        links[numberPool[5]] = (short) numberPool[64];
        links[numberPool[1]] = (short) numberPool[10];
        links[numberPool[6]] = (short) numberPool[44];
        links[numberPool[3]] = (short) numberPool[43];
        links[numberPool[7]] = (short) numberPool[59];
        links[numberPool[8]] = (short) numberPool[15];
        links[numberPool[27]] = (short) numberPool[137];
        links[numberPool[20]] = (short) numberPool[110];
        adjacency[numberPool[63]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[63];
        links[numberPool[5]] = (short) numberPool[66];
        adjacency[numberPool[64]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[64];
        links[numberPool[5]] = (short) numberPool[33];
        adjacency[numberPool[66]] = links;

        // The node at entry 56 names only the node at entry 8, while entry 8's own list names
        // entry 56 back.
        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[8];
        adjacency[numberPool[56]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[44];
        links[numberPool[5]] = (short) numberPool[8];
        adjacency[numberPool[57]] = links;

        links = new short[numberPool[9]];
        links[numberPool[2]] = (short) numberPool[58];
        links[numberPool[5]] = (short) numberPool[57];
        links[numberPool[1]] = (short) numberPool[10];
        links[numberPool[6]] = (short) numberPool[63];
        links[numberPool[3]] = (short) numberPool[43];
        links[numberPool[7]] = (short) numberPool[59];
        links[numberPool[8]] = (short) numberPool[15];
        links[numberPool[27]] = (short) numberPool[137];
        links[numberPool[20]] = (short) numberPool[110];
        adjacency[numberPool[44]] = links;

        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[44];
        links[numberPool[5]] = (short) numberPool[180];
        links[numberPool[1]] = (short) numberPool[119];
        adjacency[numberPool[58]] = links;

        // The node at entry 114 is also the pool entry that motionMode was cast from. Here it
        // serves only as a node index.
        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[34];
        links[numberPool[5]] = (short) numberPool[28];
        adjacency[numberPool[114]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[58];
        links[numberPool[5]] = (short) numberPool[122];
        adjacency[numberPool[119]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[133];
        links[numberPool[5]] = (short) numberPool[119];
        adjacency[numberPool[122]] = links;

        links = new short[numberPool[13]];
        links[numberPool[2]] = (short) numberPool[122];
        links[numberPool[5]] = (short) numberPool[160];
        links[numberPool[1]] = (short) numberPool[5];
        links[numberPool[6]] = (short) numberPool[100];
        links[numberPool[3]] = (short) numberPool[47];
        links[numberPool[7]] = (short) numberPool[50];
        links[numberPool[8]] = (short) numberPool[121];
        links[numberPool[27]] = (short) numberPool[88];
        links[numberPool[20]] = (short) numberPool[84];
        links[numberPool[9]] = (short) numberPool[157];
        links[numberPool[10]] = (short) numberPool[110];
        links[numberPool[19]] = (short) numberPool[83];
        links[numberPool[0]] = (short) numberPool[12];
        adjacency[numberPool[133]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[133];
        links[numberPool[5]] = (short) numberPool[134];
        adjacency[numberPool[160]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[134];
        links[numberPool[5]] = (short) numberPool[61];
        adjacency[numberPool[155]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[155];
        links[numberPool[5]] = (short) numberPool[181];
        adjacency[numberPool[61]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[43];
        links[numberPool[5]] = (short) numberPool[61];
        adjacency[numberPool[181]] = links;

        links = new short[numberPool[9]];
        links[numberPool[2]] = (short) numberPool[181];
        links[numberPool[5]] = (short) numberPool[55];
        links[numberPool[1]] = (short) numberPool[10];
        links[numberPool[6]] = (short) numberPool[63];
        links[numberPool[3]] = (short) numberPool[44];
        links[numberPool[7]] = (short) numberPool[59];
        links[numberPool[8]] = (short) numberPool[15];
        links[numberPool[27]] = (short) numberPool[137];
        links[numberPool[20]] = (short) numberPool[110];
        adjacency[numberPool[43]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[55];
        links[numberPool[5]] = (short) numberPool[70];
        adjacency[numberPool[69]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[67];
        links[numberPool[5]] = (short) numberPool[69];
        adjacency[numberPool[70]] = links;

        // The chain through entries 69, 70 and 67 links to entry 182, whose list further down
        // leads on to entries 98 and 59. That connects this path back into the second hub group.
        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[70];
        links[numberPool[5]] = (short) numberPool[182];
        adjacency[numberPool[67]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[45];
        links[numberPool[5]] = (short) numberPool[114];
        adjacency[numberPool[28]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[28];
        adjacency[numberPool[45]] = links;

        links = new short[numberPool[9]];
        links[numberPool[2]] = (short) numberPool[98];
        links[numberPool[5]] = (short) numberPool[35];
        links[numberPool[1]] = (short) numberPool[10];
        links[numberPool[6]] = (short) numberPool[63];
        links[numberPool[3]] = (short) numberPool[44];
        links[numberPool[7]] = (short) numberPool[43];
        links[numberPool[8]] = (short) numberPool[15];
        links[numberPool[27]] = (short) numberPool[137];
        links[numberPool[20]] = (short) numberPool[110];
        adjacency[numberPool[59]] = links;

        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[100];
        links[numberPool[5]] = (short) numberPool[136];
        links[numberPool[1]] = (short) numberPool[127];
        adjacency[numberPool[60]] = links;

        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[60];
        links[numberPool[5]] = (short) numberPool[97];
        links[numberPool[1]] = (short) numberPool[128];
        adjacency[numberPool[127]] = links;

        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[183];
        links[numberPool[5]] = (short) numberPool[127];
        links[numberPool[1]] = (short) numberPool[15];
        adjacency[numberPool[128]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[138];
        links[numberPool[5]] = (short) numberPool[128];
        adjacency[numberPool[183]] = links;

        links = new short[numberPool[9]];
        links[numberPool[2]] = (short) numberPool[128];
        links[numberPool[5]] = (short) numberPool[16];
        links[numberPool[1]] = (short) numberPool[10];
        links[numberPool[6]] = (short) numberPool[63];
        links[numberPool[3]] = (short) numberPool[44];
        links[numberPool[7]] = (short) numberPool[43];
        links[numberPool[8]] = (short) numberPool[59];
        links[numberPool[27]] = (short) numberPool[137];
        links[numberPool[20]] = (short) numberPool[110];
        adjacency[numberPool[15]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[15];
        links[numberPool[5]] = (short) numberPool[17];
        adjacency[numberPool[16]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[16];
        links[numberPool[5]] = (short) numberPool[184];
        adjacency[numberPool[17]] = links;

        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[96];
        links[numberPool[5]] = (short) numberPool[60];
        links[numberPool[1]] = (short) numberPool[185];
        adjacency[numberPool[136]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[136];
        links[numberPool[5]] = (short) numberPool[137];
        adjacency[numberPool[185]] = links;

        links = new short[numberPool[9]];
        links[numberPool[2]] = (short) numberPool[185];
        links[numberPool[5]] = (short) numberPool[18];
        links[numberPool[1]] = (short) numberPool[10];
        links[numberPool[6]] = (short) numberPool[63];
        links[numberPool[3]] = (short) numberPool[44];
        links[numberPool[7]] = (short) numberPool[43];
        links[numberPool[8]] = (short) numberPool[59];
        links[numberPool[27]] = (short) numberPool[15];
        links[numberPool[20]] = (short) numberPool[110];
        adjacency[numberPool[137]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[18];
        links[numberPool[5]] = (short) numberPool[29];
        adjacency[numberPool[186]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[137];
        links[numberPool[5]] = (short) numberPool[186];
        adjacency[numberPool[18]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[141];
        links[numberPool[5]] = (short) numberPool[186];
        adjacency[numberPool[29]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[29];
        links[numberPool[5]] = (short) numberPool[24];
        adjacency[numberPool[141]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[46];
        links[numberPool[5]] = (short) numberPool[17];
        adjacency[numberPool[184]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[30];
        links[numberPool[5]] = (short) numberPool[184];
        adjacency[numberPool[46]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[46];
        adjacency[numberPool[30]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[100];
        adjacency[numberPool[31]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[0];
        links[numberPool[5]] = (short) numberPool[13];
        adjacency[numberPool[32]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[66];
        adjacency[numberPool[33]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[35];
        links[numberPool[5]] = (short) numberPool[114];
        adjacency[numberPool[34]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[160];
        links[numberPool[5]] = (short) numberPool[155];
        adjacency[numberPool[134]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[69];
        links[numberPool[5]] = (short) numberPool[43];
        adjacency[numberPool[55]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[183];
        adjacency[numberPool[138]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[136];
        adjacency[numberPool[96]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[141];
        adjacency[numberPool[24]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[127];
        adjacency[numberPool[97]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[98];
        links[numberPool[5]] = (short) numberPool[67];
        adjacency[numberPool[182]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[182];
        links[numberPool[5]] = (short) numberPool[59];
        adjacency[numberPool[98]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[34];
        links[numberPool[5]] = (short) numberPool[59];
        adjacency[numberPool[35]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[36];
        links[numberPool[5]] = (short) numberPool[58];
        adjacency[numberPool[180]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[180];
        links[numberPool[5]] = (short) numberPool[99];
        adjacency[numberPool[36]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[100];
        links[numberPool[5]] = (short) numberPool[36];
        adjacency[numberPool[99]] = links;

        links = new short[numberPool[13]];
        links[numberPool[2]] = (short) numberPool[99];
        links[numberPool[5]] = (short) numberPool[60];
        links[numberPool[1]] = (short) numberPool[5];
        links[numberPool[6]] = (short) numberPool[133];
        links[numberPool[3]] = (short) numberPool[47];
        links[numberPool[7]] = (short) numberPool[50];
        links[numberPool[8]] = (short) numberPool[121];
        links[numberPool[27]] = (short) numberPool[88];
        links[numberPool[20]] = (short) numberPool[84];
        links[numberPool[9]] = (short) numberPool[157];
        links[numberPool[10]] = (short) numberPool[110];
        links[numberPool[19]] = (short) numberPool[83];
        links[numberPool[0]] = (short) numberPool[12];
        adjacency[numberPool[100]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[5];
        adjacency[numberPool[37]] = links;

        // These nodes get a list whose length is pool entry 2 and whose slots are never written.
        // Whatever that length is, every slot holds 0. It is not null, so code indexing adjacency
        // for these nodes gets an array.
        adjacency[numberPool[38]] = new short[numberPool[2]];
        adjacency[numberPool[39]] = new short[numberPool[2]];
        adjacency[numberPool[22]] = new short[numberPool[2]];
        adjacency[numberPool[23]] = new short[numberPool[2]];
        adjacency[numberPool[25]] = new short[numberPool[2]];
        adjacency[numberPool[11]] = new short[numberPool[2]];

        // The node at entry 12 starts three branches, through entries 135, 74 and 75. Each branch
        // runs two more nodes, 101 to 103, 102 to 95 and 187 to 188, and all three end by naming
        // entry 189.
        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[135];
        links[numberPool[5]] = (short) numberPool[74];
        links[numberPool[1]] = (short) numberPool[75];
        adjacency[numberPool[12]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[12];
        links[numberPool[5]] = (short) numberPool[101];
        adjacency[numberPool[135]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[12];
        links[numberPool[5]] = (short) numberPool[102];
        adjacency[numberPool[74]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[12];
        links[numberPool[5]] = (short) numberPool[187];
        adjacency[numberPool[75]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[135];
        links[numberPool[5]] = (short) numberPool[103];
        adjacency[numberPool[101]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[74];
        links[numberPool[5]] = (short) numberPool[95];
        adjacency[numberPool[102]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[75];
        links[numberPool[5]] = (short) numberPool[188];
        adjacency[numberPool[187]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[101];
        links[numberPool[5]] = (short) numberPool[189];
        adjacency[numberPool[103]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[102];
        links[numberPool[5]] = (short) numberPool[189];
        adjacency[numberPool[95]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[187];
        links[numberPool[5]] = (short) numberPool[189];
        adjacency[numberPool[188]] = links;

        // The three branches from entry 12 converge on this node, and its list has no slots
        // written, so nothing links onward from it.
        adjacency[numberPool[189]] = new short[numberPool[2]];

        // Two short dead-end paths follow. Entry 47 leads through 48 to 49, and entry 50 leads
        // through 115 and 117 to 51. Both start nodes are named in the shared tail of the first
        // hub group.
        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[48];
        adjacency[numberPool[47]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[47];
        links[numberPool[5]] = (short) numberPool[49];
        adjacency[numberPool[48]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[48];
        adjacency[numberPool[49]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[115];
        adjacency[numberPool[50]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[50];
        links[numberPool[5]] = (short) numberPool[117];
        adjacency[numberPool[115]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[115];
        links[numberPool[5]] = (short) numberPool[51];
        adjacency[numberPool[117]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[117];
        adjacency[numberPool[51]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[76];
        adjacency[numberPool[52]] = links;

        // Entries 76 and 72 form a diamond. Entries 190, 77 and 78 each list both 76 and 72, while
        // 76 and 72 list those three middle nodes. Entry 76 also lists 52, and entry 72 also lists
        // 120.
        links = new short[numberPool[3]];
        links[numberPool[2]] = (short) numberPool[52];
        links[numberPool[5]] = (short) numberPool[190];
        links[numberPool[1]] = (short) numberPool[77];
        links[numberPool[6]] = (short) numberPool[78];
        adjacency[numberPool[76]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[76];
        links[numberPool[5]] = (short) numberPool[72];
        adjacency[numberPool[77]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[76];
        links[numberPool[5]] = (short) numberPool[72];
        adjacency[numberPool[190]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[76];
        links[numberPool[5]] = (short) numberPool[72];
        adjacency[numberPool[78]] = links;

        links = new short[numberPool[3]];
        links[numberPool[2]] = (short) numberPool[190];
        links[numberPool[5]] = (short) numberPool[78];
        links[numberPool[1]] = (short) numberPool[120];
        links[numberPool[6]] = (short) numberPool[77];
        adjacency[numberPool[72]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[72];
        adjacency[numberPool[120]] = links;

        // The same diamond shape repeats here. Entry 121 lists 105, 104 and 79. Each of those
        // three lists 121 and 80, and entry 80 lists all three back.
        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[105];
        links[numberPool[5]] = (short) numberPool[104];
        links[numberPool[1]] = (short) numberPool[79];
        adjacency[numberPool[121]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[121];
        links[numberPool[5]] = (short) numberPool[80];
        adjacency[numberPool[104]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[121];
        links[numberPool[5]] = (short) numberPool[80];
        adjacency[numberPool[105]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[121];
        links[numberPool[5]] = (short) numberPool[80];
        adjacency[numberPool[79]] = links;

        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[104];
        links[numberPool[5]] = (short) numberPool[105];
        links[numberPool[1]] = (short) numberPool[79];
        adjacency[numberPool[80]] = links;

        // These nodes have lists with no slots written.
        adjacency[numberPool[81]] = new short[numberPool[2]];
        adjacency[numberPool[73]] = new short[numberPool[2]];

        // Entries 82 and 83 each name only the other. Entry 83 is reached from the shared tail of
        // the first hub group.
        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[83];
        adjacency[numberPool[82]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[82];
        adjacency[numberPool[83]] = links;

        // Entry 88 leads through 89 to 53, and entry 84 below leads through 85 and 86 to 65. Each
        // step lists its predecessor and its successor.
        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[89];
        adjacency[numberPool[88]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[88];
        links[numberPool[5]] = (short) numberPool[53];
        adjacency[numberPool[89]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[89];
        adjacency[numberPool[53]] = links;

        adjacency[numberPool[40]] = new short[numberPool[2]];
        adjacency[numberPool[41]] = new short[numberPool[2]];
        adjacency[numberPool[106]] = new short[numberPool[2]];
        adjacency[numberPool[54]] = new short[numberPool[2]];
        adjacency[numberPool[191]] = new short[numberPool[2]];
        adjacency[numberPool[192]] = new short[numberPool[2]];
        adjacency[numberPool[113]] = new short[numberPool[2]];
        adjacency[numberPool[112]] = new short[numberPool[2]];

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[85];
        adjacency[numberPool[84]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[84];
        links[numberPool[5]] = (short) numberPool[86];
        adjacency[numberPool[85]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[85];
        links[numberPool[5]] = (short) numberPool[65];
        adjacency[numberPool[86]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[86];
        adjacency[numberPool[65]] = links;

        adjacency[numberPool[87]] = new short[numberPool[2]];
        adjacency[numberPool[42]] = new short[numberPool[2]];
        adjacency[numberPool[91]] = new short[numberPool[2]];
        adjacency[numberPool[92]] = new short[numberPool[2]];
        adjacency[numberPool[107]] = new short[numberPool[2]];

        // Entries 93, 90, 108 and 193 each name only entry 109. The list at entry 109 names all
        // four, which forms a star centred on 109.
        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[109];
        adjacency[numberPool[93]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[109];
        adjacency[numberPool[90]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[109];
        adjacency[numberPool[108]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[109];
        adjacency[numberPool[193]] = links;

        links = new short[numberPool[3]];
        links[numberPool[2]] = (short) numberPool[93];
        links[numberPool[5]] = (short) numberPool[90];
        links[numberPool[1]] = (short) numberPool[108];
        links[numberPool[6]] = (short) numberPool[193];
        adjacency[numberPool[109]] = links;

        // Entry 110, which both hub groups list, begins a long single path: 116, 118, 111, 123,
        // 194, 195, 196, 197, and finally 198. Every middle node lists the node before and the
        // node after it. The end node at entry 198 lists only 197.
        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[116];
        adjacency[numberPool[110]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[110];
        links[numberPool[5]] = (short) numberPool[118];
        adjacency[numberPool[116]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[116];
        links[numberPool[5]] = (short) numberPool[111];
        adjacency[numberPool[118]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[118];
        links[numberPool[5]] = (short) numberPool[123];
        adjacency[numberPool[111]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[111];
        links[numberPool[5]] = (short) numberPool[194];
        adjacency[numberPool[123]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[123];
        links[numberPool[5]] = (short) numberPool[195];
        adjacency[numberPool[194]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[194];
        links[numberPool[5]] = (short) numberPool[196];
        adjacency[numberPool[195]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[195];
        links[numberPool[5]] = (short) numberPool[197];
        adjacency[numberPool[196]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[196];
        links[numberPool[5]] = (short) numberPool[198];
        adjacency[numberPool[197]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[197];
        adjacency[numberPool[198]] = links;

        // These nodes have lists with no slots written.
        adjacency[numberPool[199]] = new short[numberPool[2]];
        adjacency[numberPool[139]] = new short[numberPool[2]];
        adjacency[numberPool[200]] = new short[numberPool[2]];
        adjacency[numberPool[201]] = new short[numberPool[2]];
        adjacency[numberPool[202]] = new short[numberPool[2]];
        adjacency[numberPool[203]] = new short[numberPool[2]];
        adjacency[numberPool[204]] = new short[numberPool[2]];
        adjacency[numberPool[205]] = new short[numberPool[2]];

        // Entries 157, 158 and 159 form a triangle, each listing the other two. Entry 157 is also
        // in the shared tail of the first hub group.
        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[158];
        links[numberPool[5]] = (short) numberPool[159];
        adjacency[numberPool[157]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[157];
        links[numberPool[5]] = (short) numberPool[159];
        adjacency[numberPool[158]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[158];
        links[numberPool[5]] = (short) numberPool[157];
        adjacency[numberPool[159]] = links;

        // Entry 156 lists entries 206, 207 and 208, and each of those lists only 156, which makes
        // a star centred on 156.
        links = new short[numberPool[6]];
        links[numberPool[2]] = (short) numberPool[206];
        links[numberPool[5]] = (short) numberPool[207];
        links[numberPool[1]] = (short) numberPool[208];
        adjacency[numberPool[156]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[156];
        adjacency[numberPool[207]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[156];
        adjacency[numberPool[206]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[156];
        adjacency[numberPool[208]] = links;

        adjacency[numberPool[173]] = new short[numberPool[2]];
        adjacency[numberPool[209]] = new short[numberPool[2]];
        adjacency[numberPool[210]] = new short[numberPool[2]];
        adjacency[numberPool[211]] = new short[numberPool[2]];

        // The node at entry 212 names entry 44, but entry 44's list has no slot referring to entry
        // 212. The same holds for entry 214 below, so the link only goes one way.
        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[44];
        adjacency[numberPool[212]] = links;

        adjacency[numberPool[213]] = new short[numberPool[2]];

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[44];
        adjacency[numberPool[214]] = links;

        adjacency[numberPool[215]] = new short[numberPool[2]];
        adjacency[numberPool[216]] = new short[numberPool[2]];
        adjacency[numberPool[217]] = new short[numberPool[2]];
        adjacency[numberPool[144]] = new short[numberPool[2]];

        // Entries 218 through 223 form a single path. Each middle node lists its two neighbours,
        // and each end node lists only the one next to it.
        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[219];
        adjacency[numberPool[218]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[218];
        links[numberPool[5]] = (short) numberPool[220];
        adjacency[numberPool[219]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[219];
        links[numberPool[5]] = (short) numberPool[221];
        adjacency[numberPool[220]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[220];
        links[numberPool[5]] = (short) numberPool[222];
        adjacency[numberPool[221]] = links;

        links = new short[numberPool[1]];
        links[numberPool[2]] = (short) numberPool[221];
        links[numberPool[5]] = (short) numberPool[223];
        adjacency[numberPool[222]] = links;

        links = new short[numberPool[5]];
        links[numberPool[2]] = (short) numberPool[222];
        adjacency[numberPool[223]] = links;

        // The starting value of stageIndex is read from pool entry 132, like every other constant
        // here.
        stageIndex = numberPool[132];
        // Both flags are derived from the same pool entry, so they always start with the same
        // value.
        redrawPending = numberPool[2] != 0;
        doSleep = numberPool[2] != 0;
        lock = new Object();

        // Load the numbered data chunks bundled as resources
        mapChunks = new byte[numberPool[173]][];
        for (int index = numberPool[2]; index < numberPool[173]; index++) {
            // The stream is declared outside the try so that the finally block can reach it. It
            // stays null if the lookup throws before assigning it.
            InputStream stream = null;
            try {
                // The resource name is the prefix with the decimal index appended. At index 3, for
                // example, the name is resourcePathPrefix followed by "3". A resource that is not
                // found gives a null stream, so the next line throws a NullPointerException, which
                // the catch handles.
                stream = "".getClass().getResourceAsStream(resourcePathPrefix.concat(String.valueOf(index)));
                // The buffer is sized from available() and filled by a single read call. The slot
                // is assigned before the read, so it holds an array even if the read then throws.
                mapChunks[index] = new byte[stream.available()];
                stream.read(mapChunks[index]);
                // The stream is closed here after a successful read, and the finally block closes
                // it again. On failure paths, the finally close is the only one that runs.
                stream.close();
            } catch (Exception e) {
                // A failure is only printed, and the loop goes on to the next index. Any chunk
                // that failed before its array was assigned stays null, and class loading still
                // succeeds.
                e.printStackTrace();
            } finally {
                // The close sits in its own try with an empty catch. Closing a null stream, or one
                // already closed on the success path, cannot then throw out of the static block
                // and abort class loading.
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
        // Both image arrays get the length in pool entry 8. No images are loaded here, so every
        // element starts null.
        backImages = new Image[numberPool[8]];
        digitImages = new Image[numberPool[8]];
        labels = GameUtil.split(labelsText, labelsSeparator);
    }


	/**
	 * Only the combined index is bounds-checked, so a column past mapWidth reads the start of the
	 * next row. An index outside the array, or a null array, lands in the catch and yields the
	 * numberPool[152] fallback.
	 */
	private static int flagAt(int col, int row) {
		try {
			return tileFlags[(row * mapWidth + col)];
		} catch (Exception e) {
		}
		return numberPool[152];
	}

	/**
	 * Integer division converts pixels to tiles: with tileSize 16, (40, 35) gives column 2, row 2
	 * and index 2 * mapWidth + 2. Any exception, including a zero tileSize, returns
	 * numberPool[152].
	 */
	public static final int flagAtPixel(int px, int py) {
		try {
			return tileFlags[(py / tileSize * mapWidth + px / tileSize)];
		} catch (Exception e) {
		}
		return numberPool[152];
	}

	/**
	 * Does its checks only on ticks where MainCanvas.animTick is a multiple of numberPool[154],
	 * then narrows animPhase through a chain of excluded values and ranges.
	 */
	public static void updateLevelTrigger() {
		if (MainCanvas.animTick % numberPool[154] == 0)
			if ((animPhase != 0) && (animPhase > numberPool[3]))
				if (((animPhase < numberPool[62]) || (animPhase > numberPool[64])) && (
						(animPhase < numberPool[114]) || (animPhase > numberPool[133]))) {
					if ((animPhase != numberPool[44]) && (animPhase != numberPool[69]) && (animPhase != numberPool[70]) &&
							(animPhase != numberPool[59]) && (animPhase != numberPool[32]) &&
							(animPhase != numberPool[33]) && (animPhase != numberPool[134]) && (
							animPhase != numberPool[35]) &&
							((animPhase < numberPool[36]) || (animPhase > numberPool[39])) &&
							(animPhase != numberPool[135]))
						if ((
								(animPhase < numberPool[60]) || (animPhase > numberPool[16])) &&
								((animPhase < numberPool[136]) ||
										(animPhase > numberPool[137])) &&
								(animPhase != numberPool[31]) &&
								((animPhase < numberPool[138]) ||
										(animPhase > numberPool[97]))) {
							if ((animPhase != numberPool[155]) &&
									(animPhase != numberPool[67]))
								if ((animPhase != numberPool[18]) &&
										(animPhase != numberPool[29]) &&
										(animPhase != numberPool[141]))
									if (animPhase == numberPool[24]) {
										if (FixedTrig.randomInRange(
												numberPool[2], numberPool[20]) %
												numberPool[1] == 0);
									}
						}
				}
	}

	/**
	 * Rounds toward zero to a tile edge: with tileSize 16, 37 becomes 32, while -5 becomes 0 and
	 * not -16.
	 */
	public static final int alignToTile(int px) {
		return px / tileSize * tileSize;
	}

	/**
	 * Returns the snapped y if the tile there has every bit of numberPool[1] set. Otherwise it
	 * probes the same column at py - numberPool[137] + i * numberPool[114] for i from numberPool[2]
	 * up to numberPool[27], skipping probes at or beyond either vertical edge. It returns the first
	 * match, or the snapped y if nothing matches.
	 */
	public static int findFreeSpot(int px, int py) {
		py = snapToTile(py);

		if (hasFlag(px, py, numberPool[1]))
			return py;
		int i = numberPool[2];
		while (i < numberPool[27]) {
			int testY = py - numberPool[137] + i * numberPool[114];
			if ((testY > 0) && (testY < mapPixelHeight))
				if (hasFlag(px, testY, numberPool[1])) {
					return testY;
				}
			i++;
		}
		return py;
	}

	public static void releaseWait() {
		// Notifies only when a pauseLoop call has marked itself waiting; otherwise the call does
		// nothing.
		synchronized (lock) {
			if (redrawPending) {
				redrawPending = numberPool[2] != 0;
				lock.notifyAll();
			}
		}
	}

	/**
	 * Any exception, including a null mapChunks or a failing stream, returns before srvMap is
	 * updated, so srvMap changes only after a completed read.
	 */
	public static void loadMapChunk(int idx, InputStream is) {
		try {
			// Grows to idx + numberPool[10] slots, copying the existing references across so
			// earlier chunks keep their indices.
			if (mapChunks.length <= idx) {
				byte[][] newArr = new byte[idx + numberPool[10]][];
				System.arraycopy(mapChunks, numberPool[2], newArr, numberPool[2], mapChunks.length);
				mapChunks = newArr;
			}
			// The buffer is sized from is.available() and filled by one read call.
			mapChunks[idx] = new byte[is.available()];
			is.read(mapChunks[idx]);
		} catch (Exception e) {
			return;
		}
		srvMap = idx;
	}

	/**
	 * Stores the screen rectangle of the map view; drawMap and updateScroll read these fields on
	 * every call.
	 */
	public static void setView(int left, int top, int w, int h) {
		viewWidth = w;
		viewHeight = h;
		viewLeft = left;
		viewTop = top;
	}

	/**
	 * Only key codes accepted by isTranslatedKey reach the switch, and each listed literal maps to
	 * one numberPool entry. Anything else, including an accepted code with no case, gets
	 * numberPool[132].
	 */
	public static int translateKey(int keyCode) {
		if (isTranslatedKey(keyCode)) {
			switch (keyCode) {
			case 91:
				return numberPool[48];
			case 92:
				return numberPool[49];
			case 94:
				return numberPool[115];
			case 95:
				return numberPool[117];
			case 96:
				return numberPool[51];
			case 105:
				return numberPool[104];
			case 106:
				return numberPool[105];
			case 107:
				return numberPool[79];
			case 108:
				return numberPool[80];
			case 114:
				return numberPool[89];
			case 115:
				return numberPool[53];
			case 125:
				return numberPool[85];
			case 126:
				return numberPool[86];
			case 127:
				return numberPool[65];
			case 157:
				return numberPool[158];
			case 158:
				return numberPool[159];
			case 159:
				return numberPool[157];
			}
		}
		return numberPool[132];
	}

	/**
	 * Searches a grid that starts at the snapped point and runs downward in rows of
	 * numberPool[114], with columns from px - numberPool[137] in steps of numberPool[114]. Both
	 * counters run from numberPool[2] up to numberPool[7]. A candidate must lie above mapPixelHeight
	 * and more than numberPool[114] inside both side edges. On success x and y are written to
	 * outXY[numberPool[2]] and outXY[numberPool[5]]; on failure outXY is left untouched.
	 */
	public static boolean findClearSpot(int px, int py, int[] outXY) {
		py = snapToTile(py);

		if (hasFlag(px, py, numberPool[1])) {
			outXY[numberPool[2]] = px;
			outXY[numberPool[5]] = py;
			return numberPool[5] != 0;
		}

		int i = numberPool[2];
		while (i < numberPool[7]) {
			int testY = py + i * numberPool[114];

			int j = numberPool[2];
			while (j < numberPool[7]) {
				int testX = px - numberPool[137] + j * numberPool[114];
				if ((testY < mapPixelHeight) && (testX > numberPool[114]) && (testX < mapPixelWidth - numberPool[114]))
					if (hasFlag(testX, testY, numberPool[1])) {
						outXY[numberPool[2]] = testX;
						outXY[numberPool[5]] = testY;
						return numberPool[5] != 0;
					}
				j++;
			}

			i++;
		}

		return numberPool[2] != 0;
	}

	/**
	 * Uses the same gate as translateKey but a different table, so the same code can map to
	 * different values. For example, 96 gives numberPool[51] there and numberPool[115] here.
	 */
	public static int translateAltKey(int keyCode) {
		if (isTranslatedKey(keyCode)) {
			switch (keyCode) {
			case 92:
				return numberPool[47];
			case 93:
				return numberPool[48];
			case 95:
				return numberPool[50];
			case 96:
				return numberPool[115];
			case 97:
				return numberPool[117];
			case 106:
				return numberPool[121];
			case 107:
				return numberPool[104];
			case 108:
				return numberPool[105];
			case 109:
				return numberPool[79];
			case 115:
				return numberPool[88];
			case 116:
				return numberPool[89];
			case 126:
				return numberPool[84];
			case 127:
				return numberPool[85];
			case 128:
				return numberPool[86];
			case 158:
				return numberPool[157];
			case 159:
				return numberPool[158];
			}
		}
		return numberPool[132];
	}

	/**
	 * Shows the intro dialog on the caller's thread, then runs LoaderTask on a new thread, so the
	 * call returns before loading finishes.
	 */
	public static void startLoader(int type) {
		MainCanvas.showWaitMessage();
		new Thread(new LoaderTask(type)).start();
	}

	/**
	 * Each image is requested only while its field is null, so repeated calls reload nothing that
	 * is already held, and any image still null is requested again next time.
	 */
	static final void loadImages() {
		if (cursorImage == null) {
			cursorImage = MainCanvas.loadImage(cursorImageName);
		}
		if (frameImage == null) {
			frameImage = MainCanvas.loadImage(frameImageName);
		}
		if (borderImage == null) {
			borderImage = MainCanvas.loadImage(borderImageName);
		}
		if (borderImage2 == null) {
			borderImage2 = MainCanvas.loadImage(borderImage2Name);
		}
		if (cursorImage2 == null) {
			cursorImage2 = MainCanvas.loadImage(cursorImage2Name);
		}

		System.gc();
	}

	/**
	 * The target starts at (first, second). A box with a nonzero second whose fourth lies more
	 * than numberPool[114] above the bottom steps numberPool[0] past whichever side is nearer the
	 * map's horizontal middle. Other boxes aim at their horizontal centre, just below or above
	 * depending on their vertical half.
	 */
	public static void moveEntity(int idx) {
		// Vector.elementAt throws for an idx outside items, and nothing here catches it.
		ShortQuad pos = (ShortQuad) items.elementAt(idx);
		int tx = pos.first;
		int ty = pos.second;

		if ((pos.second != 0) && (pos.fourth < mapPixelHeight - numberPool[114])) {

			if (pos.third <= mapPixelWidth / numberPool[1]) {
				tx = pos.third + numberPool[0];
				ty = pos.fourth;
			} else if (pos.first >= mapPixelWidth / numberPool[1]) {
				tx = pos.first - numberPool[0];
				ty = pos.fourth;
			}
		} else if (pos.fourth <= mapPixelHeight / numberPool[1]) {
			tx = (pos.third + pos.first) / numberPool[1];
			ty = pos.fourth + numberPool[114];
		} else if (pos.second >= mapPixelHeight / numberPool[1]) {
			tx = (pos.third + pos.first) / numberPool[1] + numberPool[114];
			ty = pos.fourth - numberPool[137];
		}
		// These three phases use moveTowards; every other phase uses moveTo.
		if ((animPhase == numberPool[88]) || (animPhase == numberPool[89]) || (animPhase == numberPool[53])) {
			Actor.moveTowards(tx, ty);
		} else {
			Actor.moveTo(tx, ty);
		}
		// The 10 ms pause comes between the move and the server request.
		CommandHandler3.sleep(10L);
		Network.instance().goThroughExit();
	}

	public static final void drawMap(ScaledGraphics g) {
		// Draws nothing unless the canvas is wider than numberPool[144].
		if (MainCanvas.screenWidth > numberPool[144]) {
			FixedTrig.recenter(g);

			g.translate(viewLeft + numberPool[5], viewTop + numberPool[1]);
			g.setColor(numberPool[2]);
			// Background and border rectangles are drawn before the clip is narrowed, so they sit
			// outside the area the map image later fills.
			g.fillRect(numberPool[145], numberPool[145], viewWidth + numberPool[1], viewHeight);

			g.setClip(numberPool[145], numberPool[145], viewWidth + numberPool[3], viewHeight + numberPool[3]);

			int i = numberPool[2];
			while (i < numberPool[1]) {
				g.setColor(borderColors[i]);
				g.drawRect(i - numberPool[1], i - numberPool[1], viewWidth + numberPool[1] - (i << numberPool[5]),
						viewHeight - (i << numberPool[5]));
				i++;
			}
			g.setClip(numberPool[2], numberPool[2], viewWidth - numberPool[1], viewHeight - numberPool[6]);
			// Scroll only when the map image is larger than the view
			if ((ScaledGraphics.getImageWidth(levelImage) > viewWidth) ||
					(ScaledGraphics.getImageHeight(levelImage) > viewHeight)) {
				g.translate(-columnOffset, -rowOffset);
			}

			g.drawImage(levelImage, numberPool[2], numberPool[2], numberPool[2]);

			int p = numberPool[2];
			int sx;
			int sy;
			for (; p < World.creatures.size(); p++) {
				Creature m = (Creature) World.creatures.elementAt(p);
				// Positions are divided by numberPool[0] to scale world coordinates down to minimap
				// pixels.
				sx = m.posX / numberPool[0];
				sy = m.posY / numberPool[0];
				// Member markers are clamped to the window that starts at the scroll offsets.
				if (sx < columnOffset)
					sx = columnOffset;
				if (sy < rowOffset)
					sy = rowOffset;
				if (sx > columnOffset + viewWidth)
					sx = columnOffset + viewWidth;
				if (sy > rowOffset + viewHeight)
					sy = rowOffset + viewHeight;
				// Markers show only on part of each numberPool[10]-tick cycle, which makes them
				// blink; the player's own marker does not blink.
				if (MainCanvas.animTick % numberPool[10] < numberPool[20]) {
					g.setColor(numberPool[146]);
					g.fillRect(sx - numberPool[1], sy - numberPool[1], numberPool[7], numberPool[7]);
					g.setColor(
							m.badge == numberPool[5] ? numberPool[147]
									: m.badge == numberPool[1] ? numberPool[148] : numberPool[149]);
					g.fillRect(sx - numberPool[5], sy - numberPool[5], numberPool[6], numberPool[6]);
				}
			}
			sx = Actor.getInstance().posX / numberPool[0];
			sy = Actor.getInstance().posY / numberPool[0];
			g.setColor(numberPool[146]);
			g.fillRect(sx - numberPool[1], sy - numberPool[1], numberPool[7], numberPool[7]);
			g.setColor(numberPool[150]);
			g.fillRect(sx - numberPool[5], sy - numberPool[5], numberPool[6], numberPool[6]);
			if (CommandHandler.sfxFlag) {
				p = numberPool[2];
				while (p < CommandHandler.cachedTexts.size()) {
					sx = ((Integer) CommandHandler.cachedTexts.elementAt(p)).intValue() / numberPool[0];
					sy = ((Integer) CommandHandler.markerY.elementAt(p)).intValue() / numberPool[0];
					if (CommandHandler.selectedMarker == p) {
						g.setColor(numberPool[146]);
						g.fillRect(sx - numberPool[1], sy - numberPool[1], numberPool[7], numberPool[7]);
					}
					g.setColor(numberPool[146]);
					g.fillRect(sx - numberPool[5], sy - numberPool[5], numberPool[6], numberPool[6]);
					p++;
				}
			}
			p = numberPool[2];
			while (p < World.entries.size()) {
				Unit4 pc = (Unit4) World.entries.elementAt(p);
				if ((pc.handle != null) && (pc.handle != Actor.getInstance())) {
					sx = pc.handle.posX / numberPool[0];
					sy = pc.handle.posY / numberPool[0];
					// World entries are also clamped to the scroll offsets, and the player's
					// own handle is skipped because it was already drawn.
					if (sx < columnOffset)
						sx = columnOffset;
					if (sy < rowOffset)
						sy = rowOffset;
					if (sx > columnOffset + viewWidth)
						sx = columnOffset + viewWidth;
					if (sy > rowOffset + viewHeight)
						sy = rowOffset + viewHeight;
					if (MainCanvas.animTick % numberPool[10] < numberPool[20]) {
						g.setColor(numberPool[146]);
						g.fillRect(sx - numberPool[1], sy - numberPool[1], numberPool[7], numberPool[7]);
						g.setColor(numberPool[151]);
						g.fillRect(sx - numberPool[5], sy - numberPool[5], numberPool[6], numberPool[6]);
					}
				}
				p++;
			}

			FixedTrig.recenter(g);

			if (MainCanvas.touchEnabled) {
				g.drawImage(World.minimapIcon, viewLeft - numberPool[5], viewTop, numberPool[2]);
				if (CommandHandler.debugOverlay) {
					BitmapFont.fontLabel.drawStringWithShadow(g, new StringBuilder(phaseLabel).append(animPhase).toString(),
							viewLeft - numberPool[5], viewTop, numberPool[2], BitmapFont.fontDigitsB);
					// viewTop is advanced in place for each debug line, so the field stays moved
					// after the call until setView sets it again.
					viewTop += numberPool[0];
					BitmapFont.fontLabel.drawStringWithShadow(g, new StringBuilder(directionLabel).append(directionY).toString(),
							viewLeft - numberPool[5], viewTop, numberPool[2], BitmapFont.fontDigitsB);
					viewTop += numberPool[0];
					BitmapFont.fontLabel.drawStringWithShadow(g,
							new StringBuilder(coordLabelKey).append(Actor.getInstance().posX).append("-")
									.append(Actor.getInstance().posY).toString(),
							viewLeft - numberPool[5], viewTop, numberPool[2], BitmapFont.fontDigitsB);
				}
			}
		} else {
			return;
		}
	}

	public static void pauseLoop() {
		// Marks the wait while holding the lock. The 10000 ms timeout ends the wait even if no
		// releaseWait call arrives.
		synchronized (lock) {
			redrawPending = numberPool[5] != 0;
			try {
				lock.wait(10000L);
			} catch (InterruptedException e) {
			}
		}
	}

	public static boolean isTranslatedKey(int keyCode) {
		// Pure membership test against fixed numberPool entries; it gates both translation tables.
		return ((keyCode == numberPool[47]) || (keyCode == numberPool[48]) || (keyCode == numberPool[49]) ||
				(keyCode == numberPool[50]) || (keyCode == numberPool[115]) || (keyCode == numberPool[117]) ||
				(keyCode == numberPool[51]) || (keyCode == numberPool[121]) || (keyCode == numberPool[104]) ||
				(keyCode == numberPool[105]) || (keyCode == numberPool[79]) || (keyCode == numberPool[80]) ||
				(keyCode == numberPool[88]) || (keyCode == numberPool[89]) || (keyCode == numberPool[53]) ||
				(keyCode == numberPool[84]) || (keyCode == numberPool[85]) || (keyCode == numberPool[86]) ||
				(keyCode == numberPool[65]) || (keyCode == numberPool[157]) || (keyCode == numberPool[158]) ||
				(keyCode == numberPool[159])) != false;
	}

	public static void releaseTempImage() {
		// Drops the reference before asking for a collection, so the image can be reclaimed if
		// nothing else holds it.
		buttonImage = null;
		System.gc();
	}

	public static boolean isSpecialKey(int keyCode) {
		return ((keyCode == numberPool[5]) || (keyCode == numberPool[133]) || (keyCode == numberPool[100])) != false;
	}

	public static boolean isNavKey(int keyCode) {
		return ((keyCode == numberPool[10]) || (keyCode == numberPool[63]) || (keyCode == numberPool[44]) || (keyCode == numberPool[43]) || (keyCode == numberPool[59]) || (keyCode == numberPool[15]) || (keyCode == numberPool[137]) || (keyCode == numberPool[109]) || (keyCode == numberPool[156])) != false;
	}

	// Eases the view offsets toward their scroll targets when the map exceeds the view
	public static void updateScroll() {
		// Runs only when the map, measured in cellSize units, is at least as wide or as tall as
		// the view.
		if ((mapWidth * cellSize >= viewWidth) || (mapHeight * cellSize >= viewHeight)) {
			if (rowOffset != scrollY) {
				// Minus binds tighter than shift, so the gap is computed first and then scaled by
				// numberPool[1]. Each call moves the offset by the momentum shifted right by
				// numberPool[3] and keeps the masked remainder for the next call, so large gaps
				// close quickly and small ones by single steps.
				deltaY = scrollY - rowOffset << numberPool[1];
				momentumY += deltaY;
				rowOffset += (momentumY >> numberPool[3]);
				momentumY &= numberPool[4];
			}

			if (columnOffset != scrollX) {
				deltaX = scrollX - columnOffset << numberPool[1];
				momentumX += deltaX;
				columnOffset += (momentumX >> numberPool[3]);
				momentumX &= numberPool[4];
			}
		} else {
			return;
		}
	}

	/**
	 * True only when every bit of mask is set on the tile. Out-of-range pixels or a thrown
	 * exception give the numberPool[2] != 0 result.
	 */
	public static final boolean hasFlag(int px, int py, int mask) {
		try {
			return (tileFlags[(py / tileSize * mapWidth + px / tileSize)] & mask) ==

					mask;
		} catch (Exception e) {
		}
		return numberPool[2] != 0;
	}

	/**
	 * ORs the numberPool[143] bits into the tile under the pixel. There is no catch here, so an
	 * out-of-range index throws to the caller.
	 */
	public static final void setFlag(int px, int py, int mask) {
		tileFlags[(py / tileSize * mapWidth + px / tileSize)] |= numberPool[143];
	}

	public static final int snapToTile(int py) {
		return py / tileSize * tileSize;
	}

	public static void startSecondLoader(int type) {
		MainCanvas.showWaitMessage();
		new Thread(new SecondLoaderTask(type)).start();
	}

	/**
	 * ANDs the tile with numberPool[153]; as with setFlag, an out-of-range pixel throws.
	 */
	public static final void clearFlag(int px, int py, int mask) {
		tileFlags[(py / tileSize * mapWidth + px / tileSize)] &= numberPool[153];
	}

	/**
	 * Returns py unchanged when the tile numberPool[62] pixels above is free of every
	 * numberPool[175] bit.
	 */
	public static int findNearestFree(int px, int py) {
		if ((flagAtPixel(px, py - numberPool[62]) & numberPool[175]) == 0) {
			return py;
		}
		py = snapToTile(py);

		// Search upwards first, then downwards
		int j = numberPool[114];
		// The upward scan probes at numberPool[114], then numberPool[114] + 24, and so on, below
		// numberPool[176]. A free probe returns py - j + numberPool[114], a point below the probe
		// itself.
		while (j < numberPool[176]) {
			int i1 = flagAtPixel(px, py - j);
			if ((py - j > 0) && ((i1 & numberPool[175]) == 0))
				return py - j + numberPool[114];
			j += 24;
		}

		j = numberPool[114];
		// The downward scan uses the same 24-pixel step up to numberPool[54] and returns the probe
		// position itself. If neither scan finds a free tile, the snapped py is returned.
		while (j < numberPool[54]) {
			int i1 = flagAtPixel(px, py + j);
			if ((py + j < mapPixelHeight) && ((i1 & numberPool[175]) == 0))
				return py + j;
			j += 24;
		}
		return py;
	}

	/**
	 * Reads charTable with the same row-major index as flagAt; the char widens to int, and any
	 * exception yields numberPool[152].
	 */
	private static int glyphAt(int col, int row) {
		try {
			return charTable[(row * mapWidth + col)];
		} catch (Exception e) {
		}
		return numberPool[152];
	}


    // Builds the per-tile flags for the given map type and renders the map image
    public static void createMap(int i) {
        // The pixel sizes are set before the try block, so they are updated even if flag building
        // or rendering fails later.
        mapPixelHeight = mapHeight * tileSize;
        mapPixelWidth = mapWidth * tileSize;
        try {
            // Visits cells in increasing index, row by row from the top, and the tile-above checks
            // below rely on that order. numberPool must hold at least 141 entries because this
            // method reads indices up to 140; a shorter pool ends in the catch block.
            for (int pos = numberPool[2]; pos < mapWidth * mapHeight; pos++) {
                // Runs for every map type: a cell listed in listener gets the same numberPool[1] bit
                // that the first tile list of each map type also sets.
                if (listener != null && listener.get(String.valueOf(pos)) != null) {
                    tileFlags[pos] |= numberPool[1];
                }
                // Each map type has its own tile lists, and the blocks are independent ifs. A
                // value of i that matches none of them leaves only the object bit, and within one
                // block a tile can collect several bits.
                if (i == numberPool[3]) {
                    // Map type numberPool[3]: tiles numberPool[9], numberPool[10], numberPool[13] and
                    // numberPool[14] are in this list and also in one of the narrower lists below,
                    // so each ends up with two bits.
                    if (charTable[pos] == numberPool[5] || charTable[pos] == numberPool[1] || charTable[pos] == numberPool[6]
                            || charTable[pos] == numberPool[3] || charTable[pos] == numberPool[7] || charTable[pos] == numberPool[8]
                            || charTable[pos] == numberPool[9] || charTable[pos] == numberPool[10] || charTable[pos] == numberPool[11]
                            || charTable[pos] == numberPool[12] || charTable[pos] == numberPool[13] || charTable[pos] == numberPool[14]
                            || charTable[pos] == numberPool[15] || charTable[pos] == numberPool[16] || charTable[pos] == numberPool[17]
                            || charTable[pos] == numberPool[18]) {
                        tileFlags[pos] |= numberPool[1];
                    }
                    if (charTable[pos] == numberPool[9] || charTable[pos] == numberPool[19]) {
                        tileFlags[pos] |= numberPool[3];
                    }
                    if (charTable[pos] == numberPool[10] || charTable[pos] == numberPool[0]) {
                        tileFlags[pos] |= numberPool[20];
                    }
                    if (charTable[pos] == numberPool[13] || charTable[pos] == numberPool[14]) {
                        tileFlags[pos] |= numberPool[21];
                    }
                    if (charTable[pos] == numberPool[22] || charTable[pos] == numberPool[23]) {
                        tileFlags[pos] |= numberPool[24];
                        if (charTable[pos] == numberPool[25]) {
                            tileFlags[pos] |= numberPool[26];
                        }
                    }
                }
                // Map type numberPool[7]: the same bit values recur across types, but which tiles
                // set them differs, so editing one block never changes another.
                if (i == numberPool[7]) {
                    if (charTable[pos] == numberPool[8] || charTable[pos] == numberPool[27] || charTable[pos] == numberPool[20]
                            || charTable[pos] == numberPool[28] || charTable[pos] == numberPool[18] || charTable[pos] == numberPool[29]
                            || charTable[pos] == numberPool[30] || charTable[pos] == numberPool[31] || charTable[pos] == numberPool[32]
                            || charTable[pos] == numberPool[33] || charTable[pos] == numberPool[34] || charTable[pos] == numberPool[35]
                            || charTable[pos] == numberPool[36] || charTable[pos] == numberPool[37] || charTable[pos] == numberPool[38]
                            || charTable[pos] == numberPool[39] || charTable[pos] == numberPool[23] || charTable[pos] == numberPool[25]
                            || charTable[pos] == numberPool[40] || charTable[pos] == numberPool[41] || charTable[pos] == numberPool[42]) {
                        tileFlags[pos] |= numberPool[1];
                    }
                    if (charTable[pos] == numberPool[8] || charTable[pos] == numberPool[40]) {
                        tileFlags[pos] |= numberPool[3];
                    }
                    if (charTable[pos] == numberPool[27] || charTable[pos] == numberPool[40]) {
                        tileFlags[pos] |= numberPool[20];
                    }
                    if (charTable[pos] == numberPool[10] || charTable[pos] == numberPool[19]) {
                        tileFlags[pos] |= numberPool[43];
                    }
                    if (charTable[pos] == numberPool[0] || charTable[pos] == numberPool[13]) {
                        tileFlags[pos] |= numberPool[24];
                    }
                }
                // Map type numberPool[5]: a tile equal to numberPool[44] records markerTile as a
                // buttonImage row, using the same numberPool[5] offset that the drawing loop
                // subtracts.
                if (i == numberPool[5]) {
                    if (charTable[pos] == numberPool[44]) {
                        markerTile = charTable[pos] - numberPool[5];
                    }
                    // Tiles can sit in both this list and the next; numberPool[1] and numberPool[6],
                    // for example, get both numberPool[1] and numberPool[26].
                    if (charTable[pos] == numberPool[5] || charTable[pos] == numberPool[1] || charTable[pos] == numberPool[6]
                            || charTable[pos] == numberPool[3] || charTable[pos] == numberPool[7] || charTable[pos] == numberPool[8]
                            || charTable[pos] == numberPool[27] || charTable[pos] == numberPool[28] || charTable[pos] == numberPool[45]
                            || charTable[pos] == numberPool[46] || charTable[pos] == numberPool[47] || charTable[pos] == numberPool[48]
                            || charTable[pos] == numberPool[49] || charTable[pos] == numberPool[50] || charTable[pos] == numberPool[37]
                            || charTable[pos] == numberPool[38] || charTable[pos] == numberPool[51] || charTable[pos] == numberPool[52]
                            || charTable[pos] == numberPool[53] || charTable[pos] == numberPool[40] || charTable[pos] == numberPool[41]
                            || charTable[pos] == numberPool[54] || charTable[pos] == numberPool[55]) {
                        tileFlags[pos] |= numberPool[1];
                    }
                    if (charTable[pos] == numberPool[1] || charTable[pos] == numberPool[6] || charTable[pos] == numberPool[3]
                            || charTable[pos] == numberPool[7] || charTable[pos] == numberPool[8] || charTable[pos] == numberPool[56]
                            || charTable[pos] == numberPool[57] || charTable[pos] == numberPool[44] || charTable[pos] == numberPool[58]
                            || charTable[pos] == numberPool[28] || charTable[pos] == numberPool[45] || charTable[pos] == numberPool[59]
                            || charTable[pos] == numberPool[60] || charTable[pos] == numberPool[55]) {
                        tileFlags[pos] |= numberPool[26];
                    }
                    if (charTable[pos] == numberPool[20] || charTable[pos] == numberPool[9] || charTable[pos] == numberPool[10]
                            || charTable[pos] == numberPool[0] || charTable[pos] == numberPool[13] || charTable[pos] == numberPool[14]
                            || charTable[pos] == numberPool[61]) {
                        tileFlags[pos] |= numberPool[62];
                    }
                    if (charTable[pos] == numberPool[63]) {
                        tileFlags[pos] |= numberPool[43];
                    }
                    if (charTable[pos] == numberPool[64]) {
                        tileFlags[pos] |= numberPool[65];
                    }
                    // numberPool[55] appears in this list and the next one, so it carries
                    // numberPool[3] and numberPool[20] together.
                    if (charTable[pos] == numberPool[45] || charTable[pos] == numberPool[59] || charTable[pos] == numberPool[55]) {
                        tileFlags[pos] |= numberPool[3];
                    }
                    if (charTable[pos] == numberPool[28] || charTable[pos] == numberPool[60] || charTable[pos] == numberPool[55]) {
                        tileFlags[pos] |= numberPool[20];
                    }
                    if (charTable[pos] == numberPool[66]) {
                        tileFlags[pos] |= numberPool[24];
                        // Inherits the numberPool[26] bit from the cell directly above. Because the
                        // scan runs in increasing index, that cell's flags are already final for
                        // this pass; with mapWidth 10 and pos 23, it reads cell 13, which is row 1,
                        // column 3.
                        if ((tileFlags[pos - mapWidth] & numberPool[26]) == numberPool[26]) {
                            tileFlags[pos] |= numberPool[26];
                        }
                    }
                    if (charTable[pos] == numberPool[67]) {
                        tileFlags[pos] |= numberPool[68];
                    }
                    if (charTable[pos] == numberPool[27]) {
                        tileFlags[pos] |= numberPool[21];
                    }
                    if (charTable[pos] == numberPool[43] || charTable[pos] == numberPool[69] || charTable[pos] == numberPool[70]) {
                        tileFlags[pos] |= numberPool[71];
                    }
                }
                // Map type numberPool[1] widens the lists of the previous type and adds a second
                // tile, numberPool[93], that copies the bit from above.
                if (i == numberPool[1]) {
                    if (charTable[pos] == numberPool[44] || charTable[pos] == numberPool[72] || charTable[pos] == numberPool[73]) {
                        markerTile = charTable[pos] - numberPool[5];
                    }
                    if (charTable[pos] == numberPool[5] || charTable[pos] == numberPool[1] || charTable[pos] == numberPool[6]
                            || charTable[pos] == numberPool[3] || charTable[pos] == numberPool[7] || charTable[pos] == numberPool[8]
                            || charTable[pos] == numberPool[27] || charTable[pos] == numberPool[28] || charTable[pos] == numberPool[45]
                            || charTable[pos] == numberPool[46] || charTable[pos] == numberPool[55] || charTable[pos] == numberPool[37]
                            || charTable[pos] == numberPool[22] || charTable[pos] == numberPool[23] || charTable[pos] == numberPool[25]
                            || charTable[pos] == numberPool[11] || charTable[pos] == numberPool[74] || charTable[pos] == numberPool[75]
                            || charTable[pos] == numberPool[52] || charTable[pos] == numberPool[76] || charTable[pos] == numberPool[77]
                            || charTable[pos] == numberPool[78] || charTable[pos] == numberPool[72] || charTable[pos] == numberPool[79]
                            || charTable[pos] == numberPool[80] || charTable[pos] == numberPool[81] || charTable[pos] == numberPool[82]
                            || charTable[pos] == numberPool[83] || charTable[pos] == numberPool[53] || charTable[pos] == numberPool[40]
                            || charTable[pos] == numberPool[84] || charTable[pos] == numberPool[85] || charTable[pos] == numberPool[86]
                            || charTable[pos] == numberPool[87] || charTable[pos] == numberPool[42]) {
                        tileFlags[pos] |= numberPool[1];
                    }
                    if (charTable[pos] == numberPool[5] || charTable[pos] == numberPool[6] || charTable[pos] == numberPool[3]
                            || charTable[pos] == numberPool[7] || charTable[pos] == numberPool[8] || charTable[pos] == numberPool[56]
                            || charTable[pos] == numberPool[57] || charTable[pos] == numberPool[44] || charTable[pos] == numberPool[58]
                            || charTable[pos] == numberPool[28] || charTable[pos] == numberPool[45] || charTable[pos] == numberPool[59]
                            || charTable[pos] == numberPool[60] || charTable[pos] == numberPool[30] || charTable[pos] == numberPool[80]
                            || charTable[pos] == numberPool[73] || charTable[pos] == numberPool[82] || charTable[pos] == numberPool[83]
                            || charTable[pos] == numberPool[88] || charTable[pos] == numberPool[89] || charTable[pos] == numberPool[53]
                            || charTable[pos] == numberPool[86] || charTable[pos] == numberPool[87] || charTable[pos] == numberPool[42]) {
                        tileFlags[pos] |= numberPool[26];
                    }
                    if (charTable[pos] == numberPool[20] || charTable[pos] == numberPool[9] || charTable[pos] == numberPool[10]
                            || charTable[pos] == numberPool[0] || charTable[pos] == numberPool[13] || charTable[pos] == numberPool[14]
                            || charTable[pos] == numberPool[61] || charTable[pos] == numberPool[90]) {
                        tileFlags[pos] |= numberPool[62];
                    }
                    if (charTable[pos] == numberPool[63]) {
                        tileFlags[pos] |= numberPool[43];
                    }
                    if (charTable[pos] == numberPool[64]) {
                        tileFlags[pos] |= numberPool[65];
                    }
                    if (charTable[pos] == numberPool[55] || charTable[pos] == numberPool[45] || charTable[pos] == numberPool[59]
                            || charTable[pos] == numberPool[86] || charTable[pos] == numberPool[42] || charTable[pos] == numberPool[91]) {
                        tileFlags[pos] |= numberPool[3];
                    }
                    if (charTable[pos] == numberPool[55] || charTable[pos] == numberPool[28] || charTable[pos] == numberPool[60]
                            || charTable[pos] == numberPool[86] || charTable[pos] == numberPool[87] || charTable[pos] == numberPool[92]) {
                        tileFlags[pos] |= numberPool[20];
                    }
                    if (charTable[pos] == numberPool[66]) {
                        tileFlags[pos] |= numberPool[24];
                        if ((tileFlags[pos - mapWidth] & numberPool[26]) == numberPool[26]) {
                            tileFlags[pos] |= numberPool[26];
                        }
                    }
                    if (charTable[pos] == numberPool[93]) {
                        tileFlags[pos] |= numberPool[24];
                        if ((tileFlags[pos - mapWidth] & numberPool[26]) == numberPool[26]) {
                            tileFlags[pos] |= numberPool[26];
                        }
                    }
                    if (charTable[pos] == numberPool[67]) {
                        tileFlags[pos] |= numberPool[68];
                    }
                    if (charTable[pos] == numberPool[27]) {
                        tileFlags[pos] |= numberPool[21];
                    }
                    if (charTable[pos] == numberPool[43] || charTable[pos] == numberPool[69] || charTable[pos] == numberPool[70]) {
                        tileFlags[pos] |= numberPool[71];
                    }
                    // Only this type and the next one set numberPool[94].
                    if (charTable[pos] == numberPool[55] || charTable[pos] == numberPool[86]) {
                        tileFlags[pos] |= numberPool[94];
                    }
                }
                // Map type numberPool[6] has the longest lists and sets several bits that no other
                // type uses.
                if (i == numberPool[6]) {
                    if (charTable[pos] == numberPool[0] || charTable[pos] == numberPool[29] || charTable[pos] == numberPool[95]
                            || charTable[pos] == numberPool[53] || charTable[pos] == numberPool[65]) {
                        markerTile = charTable[pos] - numberPool[5];
                    }
                    if (charTable[pos] == numberPool[80] || charTable[pos] == numberPool[81]) {
                        // Unlike the other marker tiles, numberPool[80] and numberPool[81] store the
                        // raw tile value without subtracting the offset.
                        markerTile = charTable[pos];
                    }
                    if (charTable[pos] == numberPool[5] || charTable[pos] == numberPool[1] || charTable[pos] == numberPool[6]
                            || charTable[pos] == numberPool[3] || charTable[pos] == numberPool[7] || charTable[pos] == numberPool[8]
                            || charTable[pos] == numberPool[27] || charTable[pos] == numberPool[19] || charTable[pos] == numberPool[14]
                            || charTable[pos] == numberPool[63] || charTable[pos] == numberPool[15] || charTable[pos] == numberPool[29]
                            || charTable[pos] == numberPool[96] || charTable[pos] == numberPool[97] || charTable[pos] == numberPool[98]
                            || charTable[pos] == numberPool[35] || charTable[pos] == numberPool[99] || charTable[pos] == numberPool[100]
                            || charTable[pos] == numberPool[75] || charTable[pos] == numberPool[101] || charTable[pos] == numberPool[102]
                            || charTable[pos] == numberPool[103] || charTable[pos] == numberPool[47] || charTable[pos] == numberPool[50]
                            || charTable[pos] == numberPool[51] || charTable[pos] == numberPool[52] || charTable[pos] == numberPool[104]
                            || charTable[pos] == numberPool[105] || charTable[pos] == numberPool[73] || charTable[pos] == numberPool[83]
                            || charTable[pos] == numberPool[40] || charTable[pos] == numberPool[41] || charTable[pos] == numberPool[106]
                            || charTable[pos] == numberPool[84] || charTable[pos] == numberPool[85] || charTable[pos] == numberPool[87]
                            || charTable[pos] == numberPool[42] || charTable[pos] == numberPool[91] || charTable[pos] == numberPool[107]
                            || charTable[pos] == numberPool[108] || charTable[pos] == numberPool[109] || charTable[pos] == numberPool[110]
                            || charTable[pos] == numberPool[111]) {
                        tileFlags[pos] |= numberPool[1];
                    }
                    if (charTable[pos] == numberPool[112] || charTable[pos] == numberPool[53] || charTable[pos] == numberPool[113]
                            || charTable[pos] == numberPool[16] || charTable[pos] == numberPool[0] || charTable[pos] == numberPool[4]
                            || charTable[pos] == numberPool[62] || charTable[pos] == numberPool[17] || charTable[pos] == numberPool[10]
                            || charTable[pos] == numberPool[9]) {
                        tileFlags[pos] |= numberPool[26];
                    }
                    if (charTable[pos] == numberPool[58]) {
                        tileFlags[pos] |= numberPool[43];
                    }
                    if (charTable[pos] == numberPool[114]) {
                        tileFlags[pos] |= numberPool[65];
                    }
                    if (charTable[pos] == numberPool[8] || charTable[pos] == numberPool[4] || charTable[pos] == numberPool[29]
                            || charTable[pos] == numberPool[115] || charTable[pos] == numberPool[51] || charTable[pos] == numberPool[104]
                            || charTable[pos] == numberPool[73] || charTable[pos] == numberPool[113] || charTable[pos] == numberPool[84]
                            || charTable[pos] == numberPool[109] || charTable[pos] == numberPool[116]) {
                        tileFlags[pos] |= numberPool[3];
                    }
                    if (charTable[pos] == numberPool[27] || charTable[pos] == numberPool[62] || charTable[pos] == numberPool[29]
                            || charTable[pos] == numberPool[117] || charTable[pos] == numberPool[52] || charTable[pos] == numberPool[105]
                            || charTable[pos] == numberPool[73] || charTable[pos] == numberPool[112] || charTable[pos] == numberPool[85]
                            || charTable[pos] == numberPool[110] || charTable[pos] == numberPool[118]) {
                        tileFlags[pos] |= numberPool[20];
                    }
                    // Here tile numberPool[119] takes the upward-inheritance role and reads the
                    // cell one row above in the same way.
                    if (charTable[pos] == numberPool[119]) {
                        tileFlags[pos] |= numberPool[24];
                        if ((tileFlags[pos - mapWidth] & numberPool[26]) == numberPool[26]) {
                            tileFlags[pos] |= numberPool[26];
                        }
                    }
                    if (charTable[pos] == numberPool[70]) {
                        tileFlags[pos] |= numberPool[68];
                    }
                    if (charTable[pos] == numberPool[63]) {
                        tileFlags[pos] |= numberPool[21];
                    }
                    if (charTable[pos] == numberPool[69] || charTable[pos] == numberPool[72] || charTable[pos] == numberPool[120]
                            || charTable[pos] == numberPool[121] || charTable[pos] == numberPool[122] || charTable[pos] == numberPool[69]) {
                        tileFlags[pos] |= numberPool[71];
                    }
                    if (charTable[pos] == numberPool[29] || charTable[pos] == numberPool[73] || charTable[pos] == numberPool[35]) {
                        tileFlags[pos] |= numberPool[94];
                    }
                    // numberPool[81] and numberPool[123] each gain two bits: numberPool[124] here,
                    // plus their own bit further below.
                    if (charTable[pos] == numberPool[74] || charTable[pos] == numberPool[81] || charTable[pos] == numberPool[123]) {
                        tileFlags[pos] |= numberPool[124];
                    }
                    if (charTable[pos] == numberPool[83]) {
                        tileFlags[pos] |= numberPool[125];
                    }
                    if (charTable[pos] == numberPool[111]) {
                        tileFlags[pos] |= numberPool[126];
                    }
                    if (charTable[pos] == numberPool[127] || charTable[pos] == numberPool[128]) {
                        tileFlags[pos] |= numberPool[129];
                    }
                    if (charTable[pos] == numberPool[81]) {
                        tileFlags[pos] |= numberPool[130];
                    }
                    if (charTable[pos] == numberPool[123]) {
                        tileFlags[pos] |= numberPool[131];
                    }
                }
            }
            // The image is allocated at the scaled size, while every coordinate passed to gr below
            // is in unscaled units of cellSize. With mapWidth 20, cellSize 16 and scale 2, the image
            // is 640 pixels wide.
            levelImage = Image.createImage(mapWidth * cellSize * ScaledGraphics.scale, mapHeight
                    * cellSize * ScaledGraphics.scale);
            ScaledGraphics gr = new ScaledGraphics(levelImage.getGraphics());
            // Fills the whole map area with the colour numberPool[2], so cells skipped below show
            // that colour.
            gr.setColor(numberPool[2]);
            gr.fillRect(numberPool[2], numberPool[2], mapWidth * cellSize, mapHeight * cellSize);
            // The loops run column by column, but index y * mapWidth + x still reads the row-major
            // charTable array.
            for (int x = numberPool[2]; x < mapWidth; x++) {
                for (int y = numberPool[2]; y < mapHeight; y++) {
                    int cell;
                    // The tile value minus numberPool[5] is the row in buttonImage; a result equal
                    // to numberPool[132] marks a cell that is not drawn.
                    if ((cell = charTable[y * mapWidth + x] - numberPool[5]) != numberPool[132]) {
                        // Copies one cellSize square from buttonImage, at x numberPool[2] and y cell
                        // * cellSize, to the cell's place. For cell 3, x 2, y 1 and cellSize 16,
                        // it reads from y 48 and draws at (32, 16).
                        gr.drawRegion(buttonImage, numberPool[2], cell * cellSize, cellSize, cellSize, numberPool[2],
                                x * cellSize, y * cellSize, numberPool[2]);
                    }
                }
            }
            // In light mode the flags and image are complete, but no particle effects are queued.
            if (MainCanvas.lightMode) {
                return;
            }
            // First effect: it is added when animPhase is zero, at or below numberPool[3], inside
            // one of the listed ranges, or equal to one of the listed values, and it is built with
            // fixed arguments.
            if (animPhase == 0 || animPhase <= numberPool[3]
                    || animPhase >= numberPool[62] && animPhase <= numberPool[64]
                    || animPhase >= numberPool[114] && animPhase <= numberPool[133]
                    || animPhase == numberPool[44] || animPhase == numberPool[69]
                    || animPhase == numberPool[70] || animPhase == numberPool[59]
                    || animPhase == numberPool[32] || animPhase == numberPool[33]
                    || animPhase == numberPool[134] || animPhase == numberPool[35]
                    || animPhase >= numberPool[36] && animPhase <= numberPool[39]
                    || animPhase == numberPool[135]) {
                GameState.idleTrigger.addElement(new ParticleField((byte) numberPool[5],
                        numberPool[5] != 0, numberPool[10]));
            }
            // By De Morgan, the method goes on only when animPhase lies in [numberPool[60],
            // numberPool[16]], [numberPool[136], numberPool[137]] or [numberPool[138], numberPool[97]],
            // or equals numberPool[31]. The two checks are independent, so one animPhase can add
            // both effects.
            if ((animPhase < numberPool[60] || animPhase > numberPool[16])
                    && (animPhase < numberPool[136] || animPhase > numberPool[137])
                    && animPhase != numberPool[31]
                    && (animPhase < numberPool[138] || animPhase > numberPool[97])) {
                return;
            }
            // Second effect, with a third argument drawn by FixedTrig.randomInRange from the numberPool[139]
            // and numberPool[140] bounds, so it can differ each time the map is built.
            GameState.idleTrigger.addElement(new ParticleField((byte) numberPool[6],
                    numberPool[5] != 0, FixedTrig.randomInRange(numberPool[139], numberPool[140])));
            return;
        } catch (Exception e) {
            System.out.println(errorMessage);
            e.printStackTrace();
            GameMidlet midlet = GameMidlet.midlet;
            // Clears the game loop flag with the boolean numberPool[2] != 0, then asks for garbage
            // collection and for the platform to end the midlet.
            GameCanvas.running = numberPool[2] != 0;
            System.gc();
            midlet.notifyDestroyed();
            // The method still returns normally after notifyDestroyed, so the caller continues
            // with tileFlags possibly only partly updated.
            return;
        }
    }


    public static void loadMap() {
        if (animPhase != srvMap) {
            throw new RuntimeException();
        }
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(mapChunks[animPhase]);
            DataInputStream input;
            mapWidth = (char) (input = new DataInputStream(stream)).readUnsignedByte();
            mapHeight = (char) input.readUnsignedByte();
            charTable = new char[input.available()];
            for (int i = numberPool[2]; i < mapWidth * mapHeight; i++) {
                charTable[i] = (char) input.readUnsignedByte();
            }
            tileFlags = new int[charTable.length];
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        srvMap = -1;
    }

    public static boolean isBlockedTile(int tile) {
        if (tile != numberPool[10] && tile != numberPool[63] && tile != numberPool[44] && tile != numberPool[43]
                && tile != numberPool[59] && tile != numberPool[15] && tile != numberPool[137] && tile != numberPool[109]
                && tile != numberPool[5] && tile != numberPool[133] && tile != numberPool[100]) {
            return numberPool[2] != 0;
        }
        return numberPool[5] != 0;
    }

    public static boolean isSpecialTile(int tile) {
        if (tile >= numberPool[93] && tile <= numberPool[109]) {
            return numberPool[5] != 0;
        }
        return numberPool[2] != 0;
    }

    public static void updateScrollTarget() {

        scrollX = Actor.getInstance().posX / numberPool[0];
        scrollY = Actor.getInstance().posY / numberPool[0];

        if (scrollX > mapWidth * cellSize - viewWidth / numberPool[1])
            scrollX = mapWidth * cellSize - viewWidth;
        else if (scrollX < viewWidth / numberPool[1])
            scrollX = numberPool[2];
        else
            scrollX -= viewWidth / numberPool[1];

        if (scrollY < viewHeight / numberPool[1])
            scrollY = numberPool[2];
        else
            scrollY -= viewHeight / numberPool[1];
        if (scrollY > mapHeight * cellSize - viewHeight) {
            scrollY = mapHeight * cellSize - viewHeight;
        }
    }

    public static void loadImages2() {
        for (int i = numberPool[5]; i < backImages.length; ++i) {
            backImages[i] = MainCanvas.loadImage(new StringBuilder(digitFourImageName).append(i).append(decodedStrings).toString());
            digitImages[i] = MainCanvas.loadImage(new StringBuilder(digitOneImageName).append(i).append(decodedStrings).toString());
        }
    }

    /**
     * Decodes an obfuscated string: each byte is XORed with its index and a key byte, then a key byte
     * is subtracted; the last two input bytes hold a 16-bit checksum of the result.
     */
    private static String decodeText(byte[] d) {
        if (decodeKey != decodeKey) {
            int i = decodeKey;
        }
        final int N = d.length - 2; final byte[] o = new byte[N], k = {};
        for(int i=0;i<N;i++){
            int a = (d[i]&0xFF) ^ ((i*13)&0xFF);
            int b = k[((i*7+3)&0xF)] & 0xFF;
            int c = (a ^ b) - (k[i&0xF]&0xFF);
            o[i] = (byte)(c & 0xFF);
        }
        int h = 0; for(int j=0;j<N;j++) h = (h*31 + (o[j]&0xFF)) & 0xFFFF;
        int ok = (((d[N]&0xFF)<<8) | (d[N+1]&0xFF));
        if(h != ok) return "";
        try { return new String(o,0,N,"UTF-8"); } catch(Exception e){ return ""; }
    }

    public static void selectCurrentImages() {
        buttonImage = null;
        System.gc();
        if (currentIndex < 0 || currentIndex >= backImages.length)
            return;
        buttonImage = backImages[currentIndex];
        currentBackImage = digitImages[currentIndex];
    }

    
    
    
    
    /**
     * Visits each visible cell once. A cell whose special case applies draws one region and skips
     * the rest with continue. Cells that reach the bottom fall into the generic draw chosen by
     * flag bits.
     */
    public static final void drawTiles(ScaledGraphics paramGraphics)
    { 
        int i, j;
        for (i = World.minX; i < World.maxX; i++)
        {
            for (j = World.minY; j < World.maxY; j++)
            {
                // Worked example: a stored value of numberPool[5] + 7 gives n = 7, so the source
                // offset later becomes 7 * tileSize.
                int n = charTable[(j * mapWidth + i)] - numberPool[5];
                // The test needs all bits of numberPool[71]. Such cells are drawn only by
                // drawOverlays, which uses the same index formula.
                if ((flagAt(i, j) & numberPool[71]) != numberPool[71])
                {
                    if ((currentIndex == numberPool[3]) && ((flagAt(i, j) & numberPool[24]) == numberPool[24]))
                    {
                        // tile above decides what is drawn here
                        n = charTable[((j - numberPool[5]) * mapWidth + i)] - numberPool[5];
                        if (n == numberPool[4])
                        {
                            paramGraphics.drawRegion(buttonImage, numberPool[2], numberPool[63] * tileSize, numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        else if (n == numberPool[7])
                        {
                            paramGraphics.drawRegion(buttonImage, numberPool[2], numberPool[27] * tileSize, numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        else if ((n == numberPool[64]) || (n == numberPool[44]) || (n == numberPool[4]))
                        {
                            paramGraphics.drawRegion(buttonImage, numberPool[2], numberPool[63] * tileSize, numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        else if ((n == numberPool[16]) || (n == numberPool[141]) || (n == numberPool[29]))
                        {
                            paramGraphics.drawRegion(buttonImage, numberPool[2], numberPool[31] * tileSize, numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        else
                        {
                            // Indexes in this list leave the cell undrawn. Any other index draws
                            // the tile from the row above with no continue, so control falls
                            // through and the cell's own tile may also be drawn over it.
                            if ((n != numberPool[114]) && (n != numberPool[58]) && (n != numberPool[56]) && (n != numberPool[57])
                                && (n != numberPool[66]) && (n != numberPool[0]) && (n != numberPool[13]) && (n != numberPool[132]))
                            {
                                paramGraphics.drawRegion(buttonImage, numberPool[2], n * tileSize, numberPool[114], numberPool[114],
                                    numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            }
                            else
                            {
                                continue;
                            }
                        }
                    }

                    // A cell with the numberPool[43] bits animates: the frame is animTick modulo
                    // numberPool[3], times numberPool[114], so it cycles as the tick advances.
                    if (currentIndex == numberPool[5])
                    {
                        if ((flagAt(i, j) & numberPool[43]) == numberPool[43])
                        {
                            paramGraphics.drawRegion(frameImage, numberPool[2], numberPool[114] * (MainCanvas.animTick % numberPool[3]), numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        // Cells with the numberPool[24] or numberPool[68] bits copy their look from
                        // the cell above. If that cell has no matching bits, they fall through to
                        // the generic draw.
                        if (((flagAt(i, j) & numberPool[24]) == numberPool[24]) || ((flagAt(i, j) & numberPool[68]) == numberPool[68]))
                        {
                            if ((flagAt(i, j - numberPool[5]) & numberPool[43]) == numberPool[43])
                            {
                                paramGraphics.drawRegion(frameImage, numberPool[2], numberPool[114] * (MainCanvas.animTick % numberPool[3]), numberPool[114],
                                    numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                                continue;
                            }
                            if ((flagAt(i, j - numberPool[5]) & numberPool[26]) == numberPool[26])
                            {
                                paramGraphics.drawRegion(buttonImage, numberPool[2], numberPool[142], numberPool[114],
                                    numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                                continue;
                            }
                        }
                    }

                    if (currentIndex == numberPool[1])
                    {
                        if ((flagAt(i, j) & numberPool[43]) == numberPool[43])
                        {
                            // % binds tighter than >>, so the tick is reduced modulo numberPool[20]
                            // first and then shifted. Each frame therefore holds for 2 to the
                            // power numberPool[5] ticks.
                            paramGraphics.drawRegion(frameImage, numberPool[2], numberPool[114] * (MainCanvas.animTick % numberPool[20] >> numberPool[5]), numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        // Tile index numberPool[63] animates from borderImage on the same timing as
                        // the flagged cells.
                        if (n == numberPool[63])
                        {
                            paramGraphics.drawRegion(borderImage, numberPool[2], numberPool[114] * (MainCanvas.animTick % numberPool[20] >> numberPool[5]), numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        if (n == numberPool[107])
                        {
                            paramGraphics.drawRegion(buttonImage, numberPool[2], numberPool[92] * tileSize, numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        if (((flagAt(i, j) & numberPool[24]) == numberPool[24]) || ((flagAt(i, j) & numberPool[68]) == numberPool[68]))
                        {
                            if ((flagAt(i, j - numberPool[5]) & numberPool[43]) == numberPool[43])
                            {
                                paramGraphics.drawRegion(frameImage, numberPool[2], numberPool[114] * (MainCanvas.animTick % numberPool[3]), numberPool[114],
                                    numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                                continue;
                            }
                            if ((flagAt(i, j - numberPool[5]) & numberPool[26]) == numberPool[26])
                            {
                                // choose the frame from the glyph one or two rows above
                                int k = glyphAt(i, j - numberPool[5]);
                                if (k == numberPool[30])
                                {
                                    k = numberPool[46];
                                }
                                else if ((k != numberPool[66]) && (k != numberPool[67]))
                                {
                                    // Glyphs below numberPool[127] collapse to numberPool[57], and
                                    // the rest to numberPool[81].
                                    if (k < numberPool[127])
                                    {
                                        k = numberPool[57];
                                    }
                                    else
                                    {
                                        k = numberPool[81];
                                    }
                                }
                                else
                                {
                                    // In this deeper lookup, a glyph at or above numberPool[127] is
                                    // kept as it is rather than mapped to numberPool[81].
                                    k = glyphAt(i, j - numberPool[1]);
                                    if (k == numberPool[30])
                                    {
                                        k = numberPool[46];
                                    }
                                    else if (k < numberPool[127])
                                    {
                                        k = numberPool[57];
                                    }
                                }

                                // The region offset here is k times numberPool[114], not k times
                                // tileSize as in the generic draws.
                                paramGraphics.drawRegion(buttonImage, numberPool[2], k * numberPool[114], numberPool[114],
                                    numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                                continue;
                            }
                        }
                    }

                    if (currentIndex == numberPool[6])
                    {
                        if ((flagAt(i, j) & numberPool[43]) == numberPool[43])
                        {
                            paramGraphics.drawRegion(frameImage, numberPool[2], numberPool[114] * (MainCanvas.animTick % numberPool[20] >> numberPool[5]), numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        // In this mode the animated borderImage cell is index numberPool[58] rather
                        // than numberPool[63].
                        if (n == numberPool[58])
                        {
                            paramGraphics.drawRegion(borderImage, numberPool[2], numberPool[114] * (MainCanvas.animTick % numberPool[20] >> numberPool[5]), numberPool[114],
                                numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            continue;
                        }
                        if (((flagAt(i, j) & numberPool[24]) == numberPool[24]) || ((flagAt(i, j) & numberPool[68]) == numberPool[68]))
                        {
                            if ((flagAt(i, j - numberPool[5]) & numberPool[43]) == numberPool[43])
                            {
                                paramGraphics.drawRegion(frameImage, numberPool[2], numberPool[114] * (MainCanvas.animTick % numberPool[3]), numberPool[114],
                                    numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                                continue;
                            }
                            if ((flagAt(i, j - numberPool[5]) & numberPool[26]) == numberPool[26])
                            {
                                int k = glyphAt(i, j - numberPool[5]);
                                // A glyph of numberPool[119] above is passed over in favour of the
                                // row beyond it.
                                if (k == numberPool[119])
                                {
                                    k = glyphAt(i, j - numberPool[1]);
                                }
                                if (k == numberPool[17])
                                {
                                    k = numberPool[16];
                                }
                                // The region index is one less than the resolved glyph. Example:
                                // glyph 5 selects region 4, at offset 4 * numberPool[114].
                                k --;

                                paramGraphics.drawRegion(buttonImage, numberPool[2], k * numberPool[114], numberPool[114],
                                    numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                                continue;
                            }
                        }
                    }

                    // Cells with the numberPool[62] bits are drawn shifted horizontally rather than
                    // at i * tileSize.
                    if ((flagAt(i, j) & numberPool[62]) == numberPool[62])
                    {
                        // horizontal position scaled against the scroll offset
                        lastX = i * tileSize - World.offsetX - World.offsetY;
                        // Relative to the offsets, the position is scaled by (tileSize -
                        // numberPool[1]) / tileSize. The multiply runs before the integer divide,
                        // so only the final quotient is truncated. Adding World.offsetX back in
                        // the call restores screen space.
                        shiftedX = (tileSize - numberPool[1]) * lastX / tileSize + World.offsetY;
                        paramGraphics.drawRegion(buttonImage, numberPool[2], n * tileSize, numberPool[114], numberPool[114], numberPool[2], shiftedX + World.offsetX, j * tileSize, numberPool[2]);
                    }
                    else if ((flagAt(i, j) & numberPool[143]) == numberPool[143])
                    {
                        // Tile index numberPool[132] is never drawn here or in the generic case
                        // below.
                        if (n != numberPool[132])
                        {
                            // Drawn in two calls. The first passes numberPool[5] as the last size
                            // argument. The second draws the full region moved down by
                            // numberPool[5].
                            paramGraphics.drawRegion(buttonImage, numberPool[2], n * tileSize, numberPool[114], numberPool[5], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                            paramGraphics.drawRegion(buttonImage, numberPool[2], n * tileSize, numberPool[114], numberPool[114], numberPool[2], i * tileSize, j * tileSize + numberPool[5], numberPool[2]);
                        }
                    }
                    else if (n != numberPool[132])
                    {
                        paramGraphics.drawRegion(buttonImage, numberPool[2], n * tileSize, numberPool[114], numberPool[114], numberPool[2], i * tileSize, j * tileSize, numberPool[2]);
                    }
                }
            }
        }
    }
    
    

    
  /**
   * Draws overlays for the visible window, and does nothing at all when MainCanvas.lightMode is
   * set. Each cell can receive several layers, because the flag tests below are independent ifs.
   */
  public static final void drawOverlays(ScaledGraphics g)
  { 
    int j;
    if (MainCanvas.lightMode)
    {
      return;
    }

    for (int n = World.minX; n < World.maxX; n++)
    {
      for (j = World.minY; j < World.maxY; j++)
      {
        Image localImage;
        // The animated image for numberPool[24] cells depends on the mode: cursorImage2 in the
        // numberPool[3] mode, borderImage2 otherwise.
        if (currentIndex == numberPool[3])
        {
          localImage = cursorImage2;
        }
        else
        {
          localImage = borderImage2;
        }

        // Like the region draws, this call places the image at the cell's pixel position.
        if ((flagAt(n, j) & numberPool[68]) == numberPool[68]) {
          g.drawImage(cursorImage, n * tileSize, j * tileSize, numberPool[2]);
        }

        if ((flagAt(n, j) & numberPool[24]) == numberPool[24]) {
          // The frame is (animTick % numberPool[20]) >> numberPool[1]. The shift differs from the
          // one drawTiles uses with the same modulo.
          g.drawRegion(localImage, numberPool[2], (MainCanvas.animTick % numberPool[20] >> numberPool[1]) * numberPool[114],
            numberPool[114], numberPool[114], numberPool[2], n * tileSize, j * tileSize, numberPool[2]);
        }


        if ((flagAt(n, j) & numberPool[71]) == numberPool[71])
        {
          // The index is scaled by tileSize here, so k is already the source offset when it is
          // passed on.
          int k = (charTable[(j * mapWidth + n)] - numberPool[5]) * tileSize;
          g.drawRegion(buttonImage, numberPool[2], k, numberPool[114], numberPool[114], numberPool[2],
            n * tileSize, j * tileSize, numberPool[2]);
        }
      }
    }
    // extend the bottom map row below the map
    if (currentIndex != numberPool[3]) {
      // Runs only outside the numberPool[3] mode, with touch mode and an active cursor. It also
      // needs the window to reach row mapHeight - numberPool[1], which j is then fixed to.
      if (MainCanvas.touchEnabled) {
        if (MainCanvas.pointerDown) {
          if (World.maxY >= mapHeight - numberPool[1]) {
            for (int n = World.minX; n < World.maxX; n++) {
              j = mapHeight - numberPool[1];
              int k = charTable[(j * mapWidth + n)] - numberPool[5];
              if ((flagAt(n, j) & numberPool[43]) == numberPool[43]) {
                // Repeats the animated frame on rows j + numberPool[5] through j + numberPool[3],
                // all below the fixed row.
                for (int m = numberPool[5]; m <= numberPool[3]; m++) {
                  g.drawRegion(frameImage, numberPool[2], numberPool[114] * (MainCanvas.animTick % numberPool[3]), numberPool[114],
                    numberPool[114], numberPool[2], n * tileSize, (j + m) * tileSize, numberPool[2]);
                }
              } else {
                // columnCount changes only when animPhase equals numberPool[24]. Otherwise it keeps
                // the last value set, or 0 before any reset.
                if (animPhase == numberPool[24]) {
                  columnCount = numberPool[89];
                }

                // Cells with the numberPool[1] or numberPool[24] bits use columnCount instead of
                // their own tile index.
                if (((flagAt(n, j) & numberPool[1]) == numberPool[1]) || ((flagAt(n, j) & numberPool[24]) == numberPool[24])) {
                  k = columnCount;
                }
                // A negative index leaves the column blank. For example, a stored value below
                // numberPool[5] gives k < 0, and nothing is drawn for that column.
                if (k >= 0)
                  for (int m = numberPool[5]; m <= numberPool[3]; m++) {
                    g.drawRegion(buttonImage, numberPool[2], k * tileSize, numberPool[114], numberPool[114], numberPool[2], n * tileSize, (j + m) * tileSize, numberPool[2]);
                  }
              }
            }
          }
        }
      }
    }
  }


    /**
     * Finds the shortest route from the current map node to the given one over the
     * adjacency table, then walks it step by step. Returns whether the target was reached.
     */
    public static boolean findPath(final int uid) {
        // The start is captured once because animPhase changes while the route is walked, and the
        // backward reconstruction stops on this saved value.
        final short start = animPhase;
        maxLevel = uid;
        SynchronizedVector array = null;
        Label_0191:
        {
            // Out-of-range ends fall out of the labelled block to the null assignment below, so
            // they end up in the same "no route" logging path as an unreachable target.
            if (start >= 0 && start < adjacency.length && uid >= 0 && uid < adjacency.length) {
                // A start node with no outgoing edges is treated the same as an out-of-range one.
                if (adjacency[start].length > 0) {
                    // Looked up once per search; its maxValue node is an extra edge target from
                    // every settled special-key node.
                    final RecordSpec findMarkerById = Actor.findMarkerById(numberPool[2]);
                    // Puts every node back to open, with the numberPool[132] sentinel as both "no
                    // distance yet" and "no predecessor".
                    for (int i = numberPool[2]; i < visited.length; ++i) {
                        boolean b;
                        if (numberPool[5] != 0) {
                            b = true;
                        } else {
                            b = false;
                        }
                        visited[i] = b;
                        distance[i] = numberPool[132];
                        previous[i] = (short) numberPool[132];
                    }
                    distance[start] = numberPool[2];
                    // visited[] marks nodes that are still open; a settled node is cleared
                    while (visited[uid]) {
                        // The scan keeps the open node with the smallest known distance; since
                        // both values start at the sentinel, the first reached open node is taken
                        // and then replaced only by a strictly smaller one, a full linear pass
                        // over all nodes each round.
                        int n = numberPool[132];
                        int n2 = numberPool[132];
                        for (int j = numberPool[2]; j < adjacency.length; ++j) {
                            if (visited[j] && distance[j] != numberPool[132] && (distance[j] < n || n == numberPool[132])) {
                                n = distance[j];
                                n2 = (short) j;
                            }
                        }
                        // No open node has a known distance, so the target cannot be reached;
                        // distance[uid] keeps the sentinel, and the code below turns that into a
                        // null route.
                        if (n2 == numberPool[132]) {
                            break;
                        }
                        boolean b2;
                        if (numberPool[2] != 0) {
                            b2 = true;
                        } else {
                            b2 = false;
                        }
                        visited[n2] = b2;
                        // The special-key status of the settled node decides two things: whether
                        // hops into other special-key nodes need the combo threshold, and whether
                        // the marker and portal edges further down apply.
                        final boolean portalKey = isSpecialKey(n2);
                        for (final short n3 : adjacency[n2]) {
                            int n4;
                            // Only open neighbours are relaxed, because a settled node's distance
                            // is final.
                            if (visited[n3]) {
                                // While the player is alive, hops into certain destination nodes
                                // are blocked when combo is below a threshold; for example, with
                                // n3 equal to numberPool[59] and combo below numberPool[160], n4
                                // becomes numberPool[2] and the edge is skipped for this whole
                                // search.
                                if (Actor.getInstance().alive) {
                                    final int combo = Actor.getInstance().combo;
                                    if ((n3 == numberPool[5] || n3 == numberPool[133] || n3 == numberPool[100]) && combo < numberPool[8]) {
                                        n4 = numberPool[2];
                                    } else if ((n3 == numberPool[10] || n3 == numberPool[43] || n3 == numberPool[137]) && combo < numberPool[63]) {
                                        n4 = numberPool[2];
                                    } else if (n3 == numberPool[59] && combo < numberPool[160]) {
                                        n4 = numberPool[2];
                                    } else if (n3 == numberPool[15] && combo < numberPool[69]) {
                                        n4 = numberPool[2];
                                    } else if (n3 == numberPool[63] && combo < numberPool[59]) {
                                        n4 = numberPool[2];
                                    } else if (n3 == numberPool[27] && combo < numberPool[4]) {
                                        n4 = numberPool[2];
                                    } else {
                                        n4 = numberPool[5];
                                    }
                                } else {
                                    n4 = numberPool[5];
                                }
                                // Every edge costs numberPool[5]. Because the comparison is
                                // strictly greater-than, the first predecessor found is kept when
                                // two routes tie.
                                if (n4 != 0 && (!portalKey || !isSpecialKey(n3) || Actor.getInstance().combo >= numberPool[9]) && (distance[n3] == numberPool[132] || distance[n3] > distance[n2] + numberPool[5])) {
                                    final int[] array2 = distance;
                                    array2[n3] = array2[n2] + numberPool[5];
                                    previous[n3] = (short) n2;
                                }
                            }
                        }
                        // n is reused here to carry the portal flag into the next block. A settled
                        // special-key node gets an extra edge to the marker's node when that node
                        // is still open.
                        if ((n = (portalKey ? 1 : 0)) != 0 && findMarkerById != null && visited[findMarkerById.maxValue] && (distance[findMarkerById.maxValue] == numberPool[132] || distance[findMarkerById.maxValue] > distance[n2] + numberPool[5])) {
                            distance[findMarkerById.maxValue] = distance[n2] + numberPool[5];
                            previous[findMarkerById.maxValue] = (short) n2;
                        }
                        // Special-key nodes also connect to one of two fixed nodes, chosen by
                        // World.deadlinePassed.
                        if (n != 0) {
                            int n5;
                            if (World.deadlinePassed) {
                                n5 = numberPool[52];
                            } else {
                                n5 = numberPool[120];
                            }
                            final short n6 = (short) n5;
                            if (distance[n6] == numberPool[132] || distance[n6] > distance[n2] + numberPool[5]) {
                                final int[] array3 = distance;
                                array3[n6] = array3[n2] + numberPool[5];
                                previous[n6] = (short) n2;
                            }
                        }
                        // While flagAlt is set, every settled node gets an edge to node
                        // numberPool[109], so that node lies one step beyond anything reached; the
                        // flagMark block below does the same for numberPool[156].
                        if (Actor.flagAlt && (distance[numberPool[109]] == numberPool[132] || distance[numberPool[109]] > distance[n2] + numberPool[5])) {
                            distance[numberPool[109]] = distance[n2] + numberPool[5];
                            previous[numberPool[109]] = (short) n2;
                        }
                        if (Actor.flagMark && (distance[numberPool[156]] == numberPool[132] || distance[numberPool[156]] > distance[n2] + numberPool[5])) {
                            distance[numberPool[156]] = distance[n2] + numberPool[5];
                            previous[numberPool[156]] = (short) n2;
                        }
                    }
                    int index;
                    if (distance[uid] != numberPool[132]) {
                        final SynchronizedVector list = new SynchronizedVector();
                        // The target goes in unencoded. Each later element is the predecessor of
                        // the node just handled, ORed with flags describing the hop into that
                        // node.
                        list.addElement(uid);
                        int n7 = uid;
                        while (true) {
                            index = n7;
                            if (index == start) {
                                break;
                            }
                            // each step is encoded as the previous node plus transition flags
                            int n8 = previous[index];
                            Label_1811:
                            {
                                // A hop between two nav-key nodes stores a per-destination
                                // sub-index n9, shifted by numberPool[56] and masked by
                                // numberPool[163]; a destination not listed keeps the default
                                // numberPool[5].
                                if (isNavKey(n8)) {
                                    if (isNavKey(index) && index != numberPool[109] && index != numberPool[156]) {
                                        int n9 = numberPool[5];
                                        if (index == numberPool[10]) {
                                            n9 = numberPool[5];
                                        } else if (index == numberPool[63]) {
                                            n9 = numberPool[1];
                                        } else if (index == numberPool[44]) {
                                            n9 = numberPool[6];
                                        } else if (index == numberPool[43]) {
                                            n9 = numberPool[3];
                                        } else if (index == numberPool[59]) {
                                            n9 = numberPool[7];
                                        } else if (index == numberPool[15]) {
                                            n9 = numberPool[8];
                                        } else if (index == numberPool[137]) {
                                            n9 = numberPool[27];
                                        }
                                        n8 |= (numberPool[161] | numberPool[162] | (n9 << numberPool[56] & numberPool[163]));
                                        break Label_1811;
                                    }
                                    // A nav-key source hop into anything other than a nav-key node
                                    // or numberPool[110] is stored with no flags.
                                    if (index != numberPool[110]) {
                                        break Label_1811;
                                    }
                                    n8 |= (numberPool[161] | numberPool[164] | numberPool[165]);
                                } else {
                                    if (isSpecialKey(n8)) {
                                        if (isSpecialKey(index)) {
                                            int n10 = numberPool[2];
                                            if (index == numberPool[5]) {
                                                n10 = numberPool[2];
                                            } else if (index == numberPool[133]) {
                                                n10 = numberPool[5];
                                            } else if (index == numberPool[100]) {
                                                n10 = numberPool[1];
                                            }
                                            n8 |= (numberPool[161] | numberPool[166] | (n10 << numberPool[56] & numberPool[163]));
                                            break Label_1811;
                                        }
                                        // A hop into the marker node stores World.tileBase in the
                                        // same shifted field that the nav-key case uses for n9.
                                        if (findMarkerById != null && index == findMarkerById.maxValue) {
                                            n8 |= (numberPool[161] | numberPool[167] | (World.tileBase << numberPool[56] & numberPool[163]) | numberPool[168]);
                                            break Label_1811;
                                        }
                                        // These destinations are matched by literal node numbers
                                        // rather than by table entries.
                                        switch (index) {
                                            case 80:
                                                n8 |= (numberPool[161] | numberPool[169] | numberPool[125]);
                                                break;
                                            case 91:
                                                n8 |= (numberPool[161] | numberPool[165] | numberPool[125]);
                                                break;
                                            case 94:
                                                n8 |= (numberPool[161] | numberPool[165] | numberPool[129]);
                                                break;
                                            case 98:
                                                n8 |= (numberPool[161] | numberPool[167] | (World.tileBase + numberPool[1] << numberPool[56] & numberPool[163]));
                                                break;
                                            case 104:
                                                n8 |= (numberPool[161] | numberPool[167] | (World.tileBase + numberPool[1] << numberPool[56] & numberPool[163]) | numberPool[125]);
                                                break;
                                            case 105:
                                                n8 |= (numberPool[161] | numberPool[165] | numberPool[168]);
                                                break;
                                            case 113:
                                                n8 |= (numberPool[161] | numberPool[167] | (World.tileBase + numberPool[6] << numberPool[56] & numberPool[163]));
                                                break;
                                            case 114:
                                                n8 |= (numberPool[161] | numberPool[165] | numberPool[130]);
                                                break;
                                            case 125:
                                                n8 |= (numberPool[161] | numberPool[165] | numberPool[170]);
                                                break;
                                            case 139:
                                                n8 |= (numberPool[161] | numberPool[164] | numberPool[165]);
                                                n8 |= (numberPool[161] | numberPool[165] | numberPool[171]);
                                                break;
                                            case 157:
                                                n8 |= (numberPool[161] | numberPool[165] | numberPool[171]);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            list.addElement(n8);
                            // The walk back follows the raw predecessor, not the flagged value
                            // just stored.
                            n7 = previous[index];
                        }
                        final SynchronizedVector objectList = new SynchronizedVector();
                        // Reversing puts the start's encoded step first and the bare target last,
                        // so element k-1 always describes the hop from element k-1 to element k.
                        for (int k = list.size() - numberPool[5]; k >= 0; --k) {
                            objectList.addElement(list.elementAt(k));
                        }
                        array = objectList;
                    } else {
                        array = null;
                    }
                    // Both the found and the unreachable outcomes leave the block here, skipping
                    // the null assignment that covers bad input.
                    break Label_0191;
                }
            }
            array = null;
        }
        final SynchronizedVector list2 = array;
        // A null route is logged with errorText and returns the same expression every failure path
        // in this method uses.
        if (list2 == null) {
            TipManager.addTip(errorText, numberPool[18], BitmapFont.fontLabel);
            return numberPool[2] != 0;
        }
        isDemo = (numberPool[5] != 0);
        try {
            // Seeded with the current node so the loop condition holds on the first pass.
            int nextNode = animPhase;
            int n11 = numberPool[5];
            // After each step, nextNode is the node the step should reach; if animPhase still
            // differs after the pause below, the condition fails and the walk stops.
            while (n11 < list2.size() && isDemo && nextNode == animPhase) {
                // The source element keeps its flags for decoding, while the destination is masked
                // with numberPool[149] down to a plain node number.
                int intValue = (Integer) list2.elementAt(n11 - numberPool[5]);
                nextNode = ((Integer) list2.elementAt(n11)).intValue();
                nextNode &= numberPool[149];
                // An encoded step that is negative is a scene entry; three bit fields are cut out
                // of it with the shifts numberPool[114], numberPool[56] and numberPool[62].
                if (intValue < 0) {
                    LevelScene.enter(intValue >> numberPool[114] & numberPool[86], intValue >> numberPool[56] & numberPool[4], intValue >> numberPool[62] & numberPool[4]);
                } else if ((intValue >= numberPool[93] && intValue <= numberPool[109]) || nextNode != numberPool[109]) {
                    if ((intValue >= numberPool[156] && intValue <= numberPool[173]) || nextNode != numberPool[156]) {
                        // These source nodes move to the first building instead of looking up an
                        // edge; a building whose state equals numberPool[4] is skipped with no
                        // message and no failure.
                        if (intValue == 0 || intValue == numberPool[31] || intValue == numberPool[37]) {
                            final Building2 building2 = (Building2) World.buildings.elementAt(numberPool[2]);
                            if (building2 != null && building2.state != numberPool[4]) {
                                Actor.moveTo(building2.posX, building2.posY);
                                Actor.getInstance().cache = building2;
                                // Three requests go out in this order, all keyed by the building
                                // type's id.
                                Network.instance().sendStringW(building2.type.image);
                                Network.instance().sendByteString((byte) numberPool[2], building2.type.image);
                                Network.instance().sendStringTwoBytes(building2.type.image, numberPool[2], numberPool[132]);
                            }
                        } else {
                            // Finds the destination's position in the source's adjacency row; if
                            // it is not there, the step fails and the walk ends.
                            int n12 = numberPool[132];
                            for (int i2 = numberPool[2]; i2 < adjacency[intValue].length; ++i2) {
                                if (adjacency[intValue][i2] == nextNode) {
                                    n12 = i2;
                                    break;
                                }
                            }
                            if (n12 == numberPool[132]) {
                                TipManager.addTip(errorText, numberPool[18], BitmapFont.fontLabel);
                                return numberPool[2] != 0;
                            }
                            moveEntity(n12);
                        }
                    } else {
                        // A positive lock on the player blocks this hop before any item or request
                        // is tried.
                        if (Actor.getInstance().lock > 0) {
                            TipManager.addTip(decodedString4, numberPool[18], BitmapFont.fontLabel);
                            return numberPool[2] != 0;
                        }
                        // An owned item of category numberPool[174] pays for the hop with its
                        // price. Otherwise endlessMode with enough steps sends a request and
                        // syncs, and that branch also returns, so the walk ends there.
                        final Item2 findInBag = Actor.findInBag(numberPool[174]);
                        if (findInBag != null && findInBag.category.id == numberPool[174]) {
                            System.out.println(debugLine);
                            Network.instance().useItem(findInBag.price);
                        } else {
                            if (!(Actor.endlessMode && Actor.getInstance().stepCount2 >= numberPool[10])) {
                                TipManager.addTip(decodedString15, numberPool[18], BitmapFont.fontLabel);
                                return numberPool[2] != 0;
                            }
                            Network.instance().buyItemKeepingDialog(numberPool[14], numberPool[28], numberPool[1]);
                            SyncGate.waitUpTo7s();
                            return numberPool[2] != 0;
                        }
                    }
                } else {
                    // Same gate as the numberPool[156] branch, but it uses category numberPool[172],
                    // the extraMode flag and its own messages.
                    if (Actor.getInstance().lock > 0) {
                        TipManager.addTip(decodedString4, numberPool[18], BitmapFont.fontLabel);
                        return numberPool[2] != 0;
                    }
                    final Item2 findEntry3 = Actor.findInBag(numberPool[172]);
                    if (findEntry3 != null && findEntry3.category.id == numberPool[172]) {
                        System.out.println(decodedString6);
                        Network.instance().useItem(findEntry3.price);
                    } else {
                        if (!(Actor.extraMode && Actor.getInstance().stepCount2 >= numberPool[10])) {
                            TipManager.addTip(decodedString11, numberPool[18], BitmapFont.fontLabel);
                            return numberPool[2] != 0;
                        }
                        Network.instance().buyItemKeepingDialog(numberPool[14], numberPool[160], numberPool[1]);
                        SyncGate.waitUpTo7s();
                        return numberPool[2] != 0;
                    }
                }
                // A step that has not yet landed gets pauseLoop and the configured pause before
                // the loop re-checks; a step that landed waits a fixed 100 ms.
                if (animPhase != nextNode) {
                    pauseLoop();
                    Thread.sleep(Config.pauseStamp);
                } else {
                    Thread.sleep(100L);
                }
                ++n11;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            return numberPool[2] != 0;
        }
        isDemo = (numberPool[2] != 0);
        // Success means only that the player finished on the target; a walk cut short anywhere
        // else reports failure.
        if (animPhase == uid) {
            boolean b3;
            if (numberPool[5] != 0) {
                b3 = true;
            } else {
                b3 = false;
            }
            return b3;
        }
        return numberPool[2] != 0;
    }

    /** Unpacks the constant table, four chars per int. */
    private static void initNumberPool() {
        if (decodeKey != decodeKey) {
            int i = decodeKey;
        }
        String s = constantsData;
        // Trailing characters beyond a multiple of four are ignored.
        int i = s.length() / 4;
        numberPool = new int[i];
        for (int i1 = 0; i1 < i; i1++) {
            // Each int is built from four chars, first char highest; for example, chars 0, 0, 1, 2
            // give 1 << 8 | 2 = 258.
            numberPool[i1] = s.charAt(i1 * 4) << 24 | s.charAt(i1 * 4 + 1) << 16 | s.charAt(i1 * 4 + 2) << 8
                    | s.charAt(i1 * 4 + 3);
        }
    }

	/**
	 * Sets the class's strings from their encoded form before the static block reads the pools.
	 */
	private static void initStringPool() {
		constantsData = decodeText(new byte[] {});
		resourcePathPrefix = decodeText(new byte[] {});
		cursorImageName = decodeText(new byte[] {});
		frameImageName = decodeText(new byte[] {});
		borderImageName = decodeText(new byte[] {});
		borderImage2Name = decodeText(new byte[] {});
		cursorImage2Name = decodeText(new byte[] {});
		phaseLabel = decodeText(new byte[] {});
		directionLabel = decodeText(new byte[] {});
		coordLabelKey = decodeText(new byte[] {});
		digitFourImageName = decodeText(new byte[] {});
		digitOneImageName = decodeText(new byte[] {});
		decodedStrings = decodeText(new byte[] {});
		errorMessage = decodeText(new byte[] {});
		errorText = decodeText(new byte[] {});
		decodedString4 = decodeText(new byte[] {});
		decodedString6 = decodeText(new byte[] {});
		decodedString11 = decodeText(new byte[] {});
		decodedString15 = decodeText(new byte[] {});
		debugLine = decodeText(new byte[] {});
		labelsText = decodeText(new byte[] {});
		labelsSeparator = decodeText(new byte[] {});
	}
}
