/*
 * Holds the game's shared state in static fields and builds all of it once, when the class is
 * first loaded. The static initializer fills a string pool and a number pool first. Every size,
 * index and constant it uses after that is read from the number pool, so those two calls must run
 * before anything else. It then builds a directed node graph as one neighbour list per node and
 * sizes the visited, distance and previous arrays to match it. Last, it sets a few flags and loads
 * a run of numbered binary resources into byte arrays.
 */
package game;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GameState2 {
    public static int scrollX;
    public static int viewWidth;
    private static Image borderImage;
    public static int mapWidth;
    private static String poolTextAlpha;
    public static int scoreValue;
    public static short animPhase;
    public static int deltaY;
    public static int selectedItem;
    private static String poolTextBravo;
    public static ItemTable listener;
    public static char[] charTable;
    private static int columnOffset;
    private static String poolTextCharlie;
    private static int columnCount;
    private static String poolTextDelta;
    public static int currentIndex;
    private static Image levelImage;
    public static int frameDelay;
    private static int tileSize;
    private static String poolTextEcho;
    private static int cursorY;
    private static Image[] altImageSet;
    /**
     * Built in the static block with a length of pool entry 1, the same value stepCount receives.
     * stepOffsets.length therefore equals stepCount unless one of them is reassigned.
     */
    private static int[] stepOffsets;
    private static Image cursorImage2;
    private static int guardValue;
    public static int[] valueTable;
    public static int stageIndex;
    private static Image[] imageSet;
    private static Image frameImage;
    private static String poolTextFoxtrot;
    private static int bankIndex;
    private static Image cursorImage;
    /**
     * Created once in the static block and never replaced there, so every user of this class sees
     * the same instance.
     */
    private static Object lock;
    private static String poolTextGolf;
    private static String poolTextHotel;
    /**
     * Jagged array with one neighbour list per node index, built entirely in the static block. Row
     * i holds, as shorts, the indices of the nodes that node i links to. Links are one-way: a node
     * appears in another's list only where a statement writes it there. Any row that no statement
     * assigns stays null.
     */
    public static short[][] adjacency;
    public static Image buttonImage;
    private static String poolTextIndia;
    private static int secondaryHeight;
    private static int cellIndex;
    public static byte directionY;
    public static byte directionX;
    private static String poolTextJuliet;
    private static String poolTextKilo;
    public static int stepCount;
    private static String poolTextLima;
    private static int viewHeight;
    private static int scrollStep;
    public static String[] labels;
    private static String poolTextMike;
    /**
     * Has the same length as adjacency and is created alongside it, so each node index has one
     * flag here. Every flag starts false.
     */
    private static boolean[] visited;
    public static int mapHeight;
    private static String poolTextNovember;
    public static int maxLevel;
    private static String poolTextOscar;
    private static int spawnCount;
    public static String label;
    private static String poolTextPapa;
    public static ItemTable currentScreen;
    /**
     * One byte array per numbered resource, filled by the loading loop at the end of the static
     * block. A slot stays null when its resource could not be opened or read.
     */
    private static byte[][] mapChunks;
    private static Image backImage;
    /**
     * Has the same length as adjacency, with one int per node, all starting at 0.
     */
    private static int[] distance;
    private static int animTimer;
    public static int scrollY;
    private static Image currentBackImage;
    public static byte facing;
    /**
     * Has the same length as adjacency. It holds shorts, the same type as the neighbour entries,
     * so it can hold node indices taken from the lists. Every slot starts at 0.
     */
    private static short[] previous;
    public static boolean redrawPending;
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
    public static Vector items;
    public static String messageText;
    public static int deltaX;
    private static String poolTextQuebec;
    private static String poolTextRomeo;
    public static boolean doSleep;
    private static String poolTextSierra;
    public static int renderDepth;
    public static byte motionMode;
    /**
     * Field initializers run before the static block, so this is set to -1 here and then set to -1
     * again as the block's first statement.
     */
    public static int srvMap = -1;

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
        // items starts as an empty Vector. listener and currentScreen are two separate ItemTable
        // instances, not one shared object.
        items = new Vector();
        listener = new ItemTable();
        currentScreen = new ItemTable();
        // stepCount and the offsets array below both come from pool entry 1, so the count always
        // matches the array length at load time.
        stepCount = numberPool[1];
        int[] offsets = new int[numberPool[1]];
        // Only two positions are written, at the indices given by pool entries 2 and 5. Every
        // other position keeps the default 0.
        offsets[numberPool[2]] = numberPool[177];
        offsets[numberPool[5]] = numberPool[178];
        stepOffsets = offsets;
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
        imageSet = new Image[numberPool[8]];
        altImageSet = new Image[numberPool[8]];
    }
}
