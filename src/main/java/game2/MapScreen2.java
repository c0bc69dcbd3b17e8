/*
 * Shows a scrollable map screen in two modes chosen by menuOpen. One mode draws a background image
 * with labelled nodes and a cursor that keys, drags or taps can move; the other draws
 * GameState2.imgPlayer as a scaled world view, with coloured squares for creatures, targets,
 * buildings, pending areas and the local actor. A static initializer decodes resource names and a
 * packed int table, then builds the node coordinate arrays from that table. Every other constant
 * is read from intTable, so those steps must finish before any other member runs. onShow swaps
 * game images for map images, lays out the view and finds the nearest node, and onHide reverses
 * the swap. Each frame handleInput moves the cursor, eases a camera shared with render and tracks
 * the pointer, while render draws the active mode shifted by that camera.
 */
package game2;

import javax.microedition.lcdui.Image;

/**
 * Each Widget built here receives this screen as its second argument, and the screen implements
 * Listener so those widgets have an object to report to.
 */
public final class MapScreen2 extends MenuScreen implements Listener {
   /**
    * Pointer position at the previous drag step; handleInput resets it after every scroll, so each
    * delta covers only one frame's movement.
    */
   private int dragStartX;
   private int dragStartY;
   /**
    * Index of the first node within reach of the cursor, or the value intTable[4] when none is
    * close; findNearestNode writes it, render labels it and message 14004 passes it on.
    */
   private static int nearestIndex;
   /**
    * Nearest node from the previous findNearestNode call, or intTable[4]; when it equals the new
    * result, the node index is sent over the network.
    */
   private static int prevNearestIndex;
   /**
    * Screen shift added to every node coordinate; onShow changes it only when the screen is wider
    * or taller than the background, and it otherwise keeps its earlier value.
    */
   private static int mapOffsetX;
   private static int mapOffsetY;
   /**
    * Current camera top-left in map space; render shifts by its negation, and handleInput keeps it
    * within 0..boundWidth and 0..boundHeight.
    */
   private static int camX;
   private static int camY;
   /**
    * Camera target; updateLayout, key moves and drags set it, and key moves and updateLayout use
    * the cursor minus half the screen so the cursor ends up at screen centre.
    */
   private static int scrollX;
   private static int scrollY;
   /**
    * Fixed-point carry for the camera easing; after each step only the bits kept by the mask
    * intTable[31] pass into the next frame.
    */
   private static int velocityX;
   private static int velocityY;
   /**
    * Scaled gap between target and camera, used only within one easing step.
    */
   private static int deltaX;
   private static int deltaY;
   /**
    * Cursor position in map space; render draws the cursor image here and findNearestNode compares
    * node positions against it.
    */
   private static int playerX;
   private static int playerY;
   /**
    * Top-left of the scaled world image, centred on the screen and replaced by intTable[0] when
    * the image is larger than the screen.
    */
   private int offsetX;
   private int offsetY;
   /**
    * Upper clamp for the cursor on each axis; the lower clamps come from mapOffsetX and mapOffsetY
    * instead.
    */
   private int limitX;
   private int limitY;
   /**
    * Largest camera and scroll value on each axis; a negative result from updateLayout is replaced
    * by intTable[0].
    */
   private static int boundWidth;
   private static int boundHeight;
   /**
    * Result of World.pickIndex, refreshed each frame; render treats a negative value as no hover.
    */
   private static int hoveredIndex;
   /**
    * Background size, measured when the map images load and compared with the screen size to pick
    * the centring and the draw anchor.
    */
   private static int bgWidth;
   private static int bgHeight;
   /**
    * Advanced once per handleInput call and wrapped back to intTable[0] after it passes
    * intTable[29].
    */
   private static int frameCounter;
   /**
    * Selects the scaled world view when true and the node map when false, in updateLayout and
    * render alike.
    */
   private boolean menuOpen;
   private static MapScreen2 instance;
   private static Image backgroundImage;
   private static Image markerImage;
   private static Image cursorImage;
   /**
    * Node coordinates relative to the map origin, one slot per node in both arrays; render skips
    * the current node when its x and y both equal intTable[17].
    */
   private static int[] nodeXs;
   private static int[] nodeYs;
   private static String backgroundResource;
   private static String markerResource;
   private static String cursorResource;
   /**
    * Text placed before the nearest node's number in the top-left overlay.
    */
   private static String levelLabelPrefix;
   private static String emptyResource;
   /**
    * Decoded text that initIntTable packs into intTable; it is needed only during class setup.
    */
   private static String intTableData;
   /**
    * Every numeric constant the class reads, unpacked once; each index is shared by all code that
    * reads it, so one changed entry affects all those places.
    */
   private static int[] intTable;
   /**
    * True from a pointer press above the menu bar until release; only then do pointer moves scroll
    * the map.
    */
   private boolean canDrag;

   static {
      // The string step must come first, because it produces intTableData, which initIntTable
      // unpacks; every line after this reads intTable.
      initStringData();
      initIntTable();
      // A null background makes the next onShow load all three map images.
      backgroundImage = null;
      mapOffsetX = intTable[0];
      mapOffsetY = intTable[0];
      // The node count is the entry at index 38. Both slot indices and stored values below are
      // table lookups, so the arrays hold exactly what the unpacked table dictates, and any slot
      // never named stays zero.
      int[] xs = new int[intTable[38]];
      // When two lines name the same slot, the later assignment wins.
      xs[intTable[0]] = intTable[17];
      xs[intTable[17]] = intTable[39];
      xs[intTable[5]] = intTable[40];
      xs[intTable[18]] = intTable[41];
      xs[intTable[30]] = intTable[42];
      xs[intTable[21]] = intTable[43];
      xs[intTable[32]] = intTable[44];
      xs[intTable[45]] = intTable[46];
      xs[intTable[19]] = intTable[39];
      xs[intTable[47]] = intTable[48];
      xs[intTable[13]] = intTable[49];
      xs[intTable[50]] = intTable[51];
      xs[intTable[9]] = intTable[52];
      xs[intTable[53]] = intTable[54];
      xs[intTable[37]] = intTable[55];
      xs[intTable[31]] = intTable[56];
      xs[intTable[57]] = intTable[58];
      xs[intTable[24]] = intTable[59];
      xs[intTable[28]] = intTable[60];
      xs[intTable[61]] = intTable[62];
      xs[intTable[6]] = intTable[63];
      xs[intTable[64]] = intTable[65];
      xs[intTable[66]] = intTable[67];
      xs[intTable[68]] = intTable[69];
      xs[intTable[70]] = intTable[71];
      xs[intTable[72]] = intTable[73];
      xs[intTable[8]] = intTable[74];
      xs[intTable[75]] = intTable[76];
      xs[intTable[77]] = intTable[46];
      xs[intTable[78]] = intTable[79];
      xs[intTable[27]] = intTable[80];
      xs[intTable[69]] = intTable[81];
      xs[intTable[82]] = intTable[83];
      xs[intTable[84]] = intTable[85];
      xs[intTable[86]] = intTable[60];
      xs[intTable[35]] = intTable[12];
      xs[intTable[87]] = intTable[88];
      xs[intTable[89]] = intTable[90];
      xs[intTable[91]] = intTable[92];
      xs[intTable[93]] = intTable[94];
      xs[intTable[7]] = intTable[95];
      xs[intTable[96]] = intTable[97];
      xs[intTable[98]] = intTable[99];
      xs[intTable[100]] = intTable[101];
      xs[intTable[102]] = intTable[103];
      xs[intTable[104]] = intTable[105];
      xs[intTable[106]] = intTable[86];
      xs[intTable[107]] = intTable[108];
      xs[intTable[109]] = intTable[7];
      xs[intTable[110]] = intTable[111];
      xs[intTable[112]] = intTable[67];
      xs[intTable[113]] = intTable[114];
      xs[intTable[108]] = intTable[115];
      xs[intTable[116]] = intTable[117];
      xs[intTable[118]] = intTable[119];
      xs[intTable[73]] = intTable[120];
      xs[intTable[121]] = intTable[17];
      xs[intTable[122]] = intTable[123];
      xs[intTable[124]] = intTable[125];
      xs[intTable[67]] = intTable[126];
      xs[intTable[127]] = intTable[128];
      xs[intTable[129]] = intTable[130];
      xs[intTable[94]] = intTable[131];
      xs[intTable[132]] = intTable[68];
      xs[intTable[133]] = intTable[63];
      xs[intTable[134]] = intTable[135];
      xs[intTable[136]] = intTable[137];
      xs[intTable[138]] = intTable[139];
      xs[intTable[140]] = intTable[54];
      xs[intTable[141]] = intTable[6];
      xs[intTable[142]] = intTable[106];
      xs[intTable[131]] = intTable[142];
      xs[intTable[143]] = intTable[111];
      xs[intTable[144]] = intTable[5];
      // From here on the remaining slots get intTable[17]; the ys array gets the same value in the
      // same slots, giving the coordinate pair that render skips.
      xs[intTable[145]] = intTable[17];
      xs[intTable[146]] = intTable[17];
      xs[intTable[147]] = intTable[17];
      xs[intTable[148]] = intTable[17];
      xs[intTable[111]] = intTable[17];
      xs[intTable[149]] = intTable[17];
      xs[intTable[150]] = intTable[17];
      xs[intTable[74]] = intTable[17];
      xs[intTable[114]] = intTable[17];
      xs[intTable[151]] = intTable[17];
      xs[intTable[152]] = intTable[17];
      xs[intTable[153]] = intTable[17];
      xs[intTable[154]] = intTable[17];
      xs[intTable[155]] = intTable[17];
      xs[intTable[36]] = intTable[17];
      xs[intTable[156]] = intTable[17];
      xs[intTable[65]] = intTable[17];
      xs[intTable[157]] = intTable[17];
      xs[intTable[95]] = intTable[17];
      xs[intTable[158]] = intTable[17];
      xs[intTable[159]] = intTable[17];
      xs[intTable[160]] = intTable[17];
      xs[intTable[161]] = intTable[17];
      xs[intTable[162]] = intTable[17];
      xs[intTable[163]] = intTable[17];
      xs[intTable[99]] = intTable[17];
      xs[intTable[25]] = intTable[17];
      xs[intTable[164]] = intTable[17];
      xs[intTable[165]] = intTable[17];
      xs[intTable[166]] = intTable[17];
      xs[intTable[167]] = intTable[17];
      xs[intTable[168]] = intTable[17];
      xs[intTable[169]] = intTable[17];
      xs[intTable[170]] = intTable[17];
      xs[intTable[171]] = intTable[17];
      xs[intTable[172]] = intTable[17];
      xs[intTable[173]] = intTable[17];
      xs[intTable[76]] = intTable[17];
      xs[intTable[174]] = intTable[17];
      xs[intTable[175]] = intTable[17];
      xs[intTable[115]] = intTable[17];
      xs[intTable[176]] = intTable[17];
      xs[intTable[63]] = intTable[17];
      xs[intTable[97]] = intTable[17];
      xs[intTable[177]] = intTable[17];
      xs[intTable[178]] = intTable[17];
      xs[intTable[179]] = intTable[17];
      xs[intTable[180]] = intTable[17];
      xs[intTable[181]] = intTable[17];
      xs[intTable[182]] = intTable[17];
      xs[intTable[183]] = intTable[17];
      xs[intTable[44]] = intTable[17];
      xs[intTable[135]] = intTable[17];
      xs[intTable[184]] = intTable[17];
      xs[intTable[185]] = intTable[17];
      xs[intTable[186]] = intTable[17];
      xs[intTable[187]] = intTable[17];
      xs[intTable[188]] = intTable[17];
      xs[intTable[189]] = intTable[17];
      xs[intTable[190]] = intTable[17];
      xs[intTable[101]] = intTable[17];
      xs[intTable[191]] = intTable[17];
      xs[intTable[192]] = intTable[17];
      xs[intTable[193]] = intTable[17];
      xs[intTable[194]] = intTable[17];
      xs[intTable[195]] = intTable[17];
      xs[intTable[40]] = intTable[17];
      xs[intTable[196]] = intTable[17];
      xs[intTable[120]] = intTable[17];
      xs[intTable[197]] = intTable[17];
      xs[intTable[198]] = intTable[17];
      xs[intTable[199]] = intTable[17];
      xs[intTable[200]] = intTable[17];
      xs[intTable[128]] = intTable[17];
      xs[intTable[46]] = intTable[17];
      xs[intTable[201]] = intTable[17];
      xs[intTable[202]] = intTable[17];
      xs[intTable[203]] = intTable[17];
      xs[intTable[204]] = intTable[17];
      xs[intTable[205]] = intTable[17];
      xs[intTable[103]] = intTable[17];
      xs[intTable[206]] = intTable[17];
      xs[intTable[39]] = intTable[17];
      xs[intTable[207]] = intTable[17];
      xs[intTable[119]] = intTable[17];
      xs[intTable[208]] = intTable[17];
      xs[intTable[34]] = intTable[17];
      xs[intTable[209]] = intTable[17];
      xs[intTable[210]] = intTable[17];
      xs[intTable[211]] = intTable[17];
      xs[intTable[212]] = intTable[17];
      xs[intTable[213]] = intTable[17];
      xs[intTable[214]] = intTable[17];
      xs[intTable[215]] = intTable[17];
      xs[intTable[216]] = intTable[17];
      xs[intTable[217]] = intTable[17];
      xs[intTable[218]] = intTable[17];
      xs[intTable[219]] = intTable[17];
      xs[intTable[220]] = intTable[17];
      xs[intTable[48]] = intTable[17];
      xs[intTable[41]] = intTable[17];
      xs[intTable[105]] = intTable[17];
      xs[intTable[221]] = intTable[17];
      xs[intTable[222]] = intTable[17];
      xs[intTable[223]] = intTable[17];
      xs[intTable[117]] = intTable[17];
      xs[intTable[224]] = intTable[17];
      xs[intTable[225]] = intTable[17];
      xs[intTable[226]] = intTable[17];
      xs[intTable[227]] = intTable[17];
      xs[intTable[228]] = intTable[17];
      xs[intTable[229]] = intTable[17];
      xs[intTable[230]] = intTable[17];
      xs[intTable[79]] = intTable[17];
      xs[intTable[231]] = intTable[17];
      xs[intTable[232]] = intTable[17];
      xs[intTable[233]] = intTable[17];
      xs[intTable[234]] = intTable[17];
      xs[intTable[235]] = intTable[17];
      nodeXs = xs;
      // Slot order matches xs line for line, so slot k of both arrays describes one node.
      int[] ys = new int[intTable[38]];
      ys[intTable[0]] = intTable[17];
      ys[intTable[17]] = intTable[140];
      ys[intTable[5]] = intTable[146];
      ys[intTable[18]] = intTable[36];
      ys[intTable[30]] = intTable[150];
      ys[intTable[21]] = intTable[170];
      ys[intTable[32]] = intTable[155];
      ys[intTable[45]] = intTable[115];
      ys[intTable[19]] = intTable[192];
      ys[intTable[47]] = intTable[34];
      ys[intTable[13]] = intTable[216];
      ys[intTable[50]] = intTable[42];
      ys[intTable[9]] = intTable[236];
      ys[intTable[53]] = intTable[80];
      ys[intTable[37]] = intTable[237];
      ys[intTable[31]] = intTable[238];
      ys[intTable[57]] = intTable[239];
      ys[intTable[24]] = intTable[240];
      ys[intTable[28]] = intTable[241];
      ys[intTable[61]] = intTable[242];
      ys[intTable[6]] = intTable[76];
      ys[intTable[64]] = intTable[114];
      ys[intTable[66]] = intTable[149];
      ys[intTable[68]] = intTable[67];
      ys[intTable[70]] = intTable[216];
      ys[intTable[72]] = intTable[84];
      ys[intTable[8]] = intTable[77];
      ys[intTable[75]] = intTable[86];
      ys[intTable[77]] = intTable[104];
      ys[intTable[78]] = intTable[6];
      ys[intTable[27]] = intTable[118];
      ys[intTable[69]] = intTable[102];
      ys[intTable[82]] = intTable[61];
      ys[intTable[84]] = intTable[7];
      ys[intTable[86]] = intTable[127];
      ys[intTable[35]] = intTable[25];
      ys[intTable[87]] = intTable[105];
      ys[intTable[89]] = intTable[213];
      ys[intTable[91]] = intTable[101];
      ys[intTable[93]] = intTable[225];
      ys[intTable[7]] = intTable[49];
      ys[intTable[96]] = intTable[243];
      ys[intTable[98]] = intTable[244];
      ys[intTable[100]] = intTable[245];
      ys[intTable[102]] = intTable[80];
      ys[intTable[104]] = intTable[244];
      ys[intTable[106]] = intTable[43];
      ys[intTable[107]] = intTable[246];
      ys[intTable[109]] = intTable[247];
      ys[intTable[110]] = intTable[248];
      ys[intTable[112]] = intTable[249];
      ys[intTable[113]] = intTable[250];
      ys[intTable[108]] = intTable[251];
      ys[intTable[116]] = intTable[252];
      ys[intTable[118]] = intTable[71];
      ys[intTable[73]] = intTable[248];
      ys[intTable[121]] = intTable[5];
      ys[intTable[122]] = intTable[253];
      ys[intTable[124]] = intTable[254];
      ys[intTable[67]] = intTable[195];
      ys[intTable[127]] = intTable[57];
      ys[intTable[129]] = intTable[28];
      ys[intTable[94]] = intTable[243];
      ys[intTable[132]] = intTable[255];
      ys[intTable[133]] = intTable[256];
      ys[intTable[134]] = intTable[230];
      ys[intTable[136]] = intTable[179];
      ys[intTable[138]] = intTable[178];
      ys[intTable[140]] = intTable[191];
      ys[intTable[141]] = intTable[170];
      ys[intTable[142]] = intTable[44];
      ys[intTable[131]] = intTable[135];
      ys[intTable[143]] = intTable[46];
      ys[intTable[144]] = intTable[18];
      ys[intTable[145]] = intTable[17];
      ys[intTable[146]] = intTable[17];
      ys[intTable[147]] = intTable[17];
      ys[intTable[148]] = intTable[17];
      ys[intTable[111]] = intTable[17];
      ys[intTable[149]] = intTable[17];
      ys[intTable[150]] = intTable[17];
      ys[intTable[74]] = intTable[17];
      ys[intTable[114]] = intTable[17];
      ys[intTable[151]] = intTable[17];
      ys[intTable[152]] = intTable[17];
      ys[intTable[153]] = intTable[17];
      ys[intTable[154]] = intTable[17];
      ys[intTable[155]] = intTable[17];
      ys[intTable[36]] = intTable[17];
      ys[intTable[156]] = intTable[17];
      ys[intTable[65]] = intTable[17];
      ys[intTable[157]] = intTable[17];
      ys[intTable[95]] = intTable[17];
      ys[intTable[158]] = intTable[17];
      ys[intTable[159]] = intTable[17];
      ys[intTable[160]] = intTable[17];
      ys[intTable[161]] = intTable[17];
      ys[intTable[162]] = intTable[17];
      ys[intTable[163]] = intTable[17];
      ys[intTable[99]] = intTable[17];
      ys[intTable[25]] = intTable[17];
      ys[intTable[164]] = intTable[17];
      ys[intTable[165]] = intTable[17];
      ys[intTable[166]] = intTable[17];
      ys[intTable[167]] = intTable[17];
      ys[intTable[168]] = intTable[17];
      ys[intTable[169]] = intTable[17];
      ys[intTable[170]] = intTable[17];
      ys[intTable[171]] = intTable[17];
      ys[intTable[172]] = intTable[17];
      ys[intTable[173]] = intTable[17];
      ys[intTable[76]] = intTable[17];
      ys[intTable[174]] = intTable[17];
      ys[intTable[175]] = intTable[17];
      ys[intTable[115]] = intTable[17];
      ys[intTable[176]] = intTable[17];
      ys[intTable[63]] = intTable[17];
      ys[intTable[97]] = intTable[17];
      ys[intTable[177]] = intTable[17];
      ys[intTable[178]] = intTable[17];
      ys[intTable[179]] = intTable[17];
      ys[intTable[180]] = intTable[17];
      ys[intTable[181]] = intTable[17];
      ys[intTable[182]] = intTable[17];
      ys[intTable[183]] = intTable[17];
      ys[intTable[44]] = intTable[17];
      ys[intTable[135]] = intTable[17];
      ys[intTable[184]] = intTable[17];
      ys[intTable[185]] = intTable[17];
      ys[intTable[186]] = intTable[17];
      ys[intTable[187]] = intTable[17];
      ys[intTable[188]] = intTable[17];
      ys[intTable[189]] = intTable[17];
      ys[intTable[190]] = intTable[17];
      ys[intTable[101]] = intTable[17];
      ys[intTable[191]] = intTable[17];
      ys[intTable[192]] = intTable[17];
      ys[intTable[193]] = intTable[17];
      ys[intTable[194]] = intTable[17];
      ys[intTable[195]] = intTable[17];
      ys[intTable[40]] = intTable[17];
      ys[intTable[196]] = intTable[17];
      ys[intTable[120]] = intTable[17];
      ys[intTable[197]] = intTable[17];
      ys[intTable[198]] = intTable[17];
      ys[intTable[199]] = intTable[17];
      ys[intTable[200]] = intTable[17];
      ys[intTable[128]] = intTable[17];
      ys[intTable[46]] = intTable[17];
      ys[intTable[201]] = intTable[17];
      ys[intTable[202]] = intTable[17];
      ys[intTable[203]] = intTable[17];
      ys[intTable[204]] = intTable[17];
      ys[intTable[205]] = intTable[17];
      ys[intTable[103]] = intTable[17];
      ys[intTable[206]] = intTable[17];
      ys[intTable[39]] = intTable[17];
      ys[intTable[207]] = intTable[17];
      ys[intTable[119]] = intTable[17];
      ys[intTable[208]] = intTable[17];
      ys[intTable[34]] = intTable[17];
      ys[intTable[209]] = intTable[17];
      ys[intTable[210]] = intTable[17];
      ys[intTable[211]] = intTable[17];
      ys[intTable[212]] = intTable[17];
      ys[intTable[213]] = intTable[17];
      ys[intTable[214]] = intTable[17];
      ys[intTable[215]] = intTable[17];
      ys[intTable[216]] = intTable[17];
      ys[intTable[217]] = intTable[17];
      ys[intTable[218]] = intTable[17];
      ys[intTable[219]] = intTable[17];
      ys[intTable[220]] = intTable[17];
      ys[intTable[48]] = intTable[17];
      ys[intTable[41]] = intTable[17];
      ys[intTable[105]] = intTable[17];
      ys[intTable[221]] = intTable[17];
      ys[intTable[222]] = intTable[17];
      ys[intTable[223]] = intTable[17];
      ys[intTable[117]] = intTable[17];
      ys[intTable[224]] = intTable[17];
      ys[intTable[225]] = intTable[17];
      ys[intTable[226]] = intTable[17];
      ys[intTable[227]] = intTable[17];
      ys[intTable[228]] = intTable[17];
      ys[intTable[229]] = intTable[17];
      ys[intTable[230]] = intTable[17];
      ys[intTable[79]] = intTable[17];
      ys[intTable[231]] = intTable[17];
      ys[intTable[232]] = intTable[17];
      ys[intTable[233]] = intTable[17];
      ys[intTable[234]] = intTable[17];
      ys[intTable[235]] = intTable[17];
      nodeYs = ys;
   }

   /**
    * Drag starts disabled unless intTable[0] is non-zero. The three widgets take labels from
    * StringTable and emptyResource, with ids intTable[1] to intTable[3].
    */
   public MapScreen2() {
      this.canDrag = intTable[0] != 0;
      this.rightControl = new Widget(StringTable.rightLabel, this, intTable[1], (Image)null);
      this.upControl = new Widget(StringTable.upLabel, this, intTable[2], (Image)null);
      this.leftControl = new Widget(emptyResource, this, intTable[3], (Image)null);
      // Marks that no previous nearest node is known yet.
      prevNearestIndex = intTable[4];
   }

   @Override
   public final void onHide() {
      super.onHide();
      backgroundImage = null;
      markerImage = null;
      System.gc();
      GameState2.selectTileImage();
      Sprites.loadSheets();
      BitmapFont.fontTiny.loadImage();
      BitmapFont.fontTinyMono.loadImage();
      BitmapFont.fontTinyBold.loadImage();
      BitmapFont.fontTinyCondensed.loadImage();
      BitmapFont.fontTinyCondensed.loadImage();
      BitmapFont.fontTinyRegular.loadImage();
      BitmapFont.fontItalicSmall.loadImage();
      BitmapFont.fontSmallCondensed.loadImage();
      BitmapFont.fontItalicMedium.loadImage();
      BitmapFont.fontSerif.loadImage();
      BitmapFont.fontCondensedLarge.loadImage();
      BitmapFont.fontMedium.loadImage();
      BitmapFont.fontLarge.loadImage();
      BitmapFont.fontDefault.loadImage();
      BitmapFont.fontBoldMedium.loadImage();
   }

   @Override
   public final void handleMessage(int msgType, Object source) {
      // Handles three message codes and ignores all others.
      switch(msgType) {
      case 1000:
         // When the actor has no health left or is in state intTable[37], the up control becomes
         // the world's default widget and health is set to intTable[0]; the world resets in either
         // case.
         if(Actor.getInstance().currentHealth <= 0 || Actor.getInstance().state == intTable[37]) {
            this.upControl = World.getInstance().defaultWidget;
            Actor.getInstance().currentHealth = intTable[0];
         }

         World.getInstance().reset();
         return;
      case 1001:
         if(this.menuOpen) {
            // The new value comes from the low bit of intTable[0] when the view was open and of
            // intTable[17] when it was closed; updateLayout then rebuilds bounds, limits and the
            // camera target for that mode.
            this.menuOpen = (intTable[0] & 1) != 0;
         } else {
            this.menuOpen = (intTable[17] & 1) != 0;
         }

         this.updateLayout();
         return;
      case 14004:
         // Passes whatever nearestIndex holds, including intTable[4] when no node is close.
         GameState2.startRenderThread(nearestIndex);
         break;
      default:
         break;
      }
   }

   public static MapScreen2 getInstance() {
      // Lazy creation with no locking assumes calls come from one thread; most of the class state
      // is static in any case.
      if(instance == null) {
         instance = new MapScreen2();
      }

      return instance;
   }

   /**
    * Recomputes everything that depends on the mode and the screen size: the left control, image
    * offset, camera bounds, cursor position and limits. Last, it resets the camera so handleInput
    * can ease it toward the cursor.
    */
   private void updateLayout() {
      if(this.menuOpen) {
         // The scaled world view has no left control; the other mode rebuilds it each time.
         this.leftControl = null;
      } else {
         this.leftControl = new Widget(emptyResource, this, intTable[3], (Image)null);
      }

      int imageWidth = Graphics2.getImageWidth(GameState2.imgPlayer);
      // Spare width divided by intTable[5]; a screen narrower than the image gives a negative
      // value, which the check below replaces.
      this.offsetX = (GameCanvas2.screenWidth - imageWidth) / intTable[5];
      // The vertical spare space also subtracts intTable[6] before dividing.
      this.offsetY = (GameCanvas2.screenHeight - intTable[6] - Graphics2.getImageHeight(GameState2.imgPlayer)) / intTable[5];
      if(this.offsetX < 0) {
         this.offsetX = intTable[0];
      }

      if(this.offsetY < 0) {
         this.offsetY = intTable[0];
      }

      if(this.menuOpen) {
         // The bounds let the camera scroll across the whole image plus the extra intTable[6] and
         // intTable[7]; when the image fits on screen the result is negative and is floored later.
         boundWidth = imageWidth + intTable[6] - GameCanvas2.screenWidth;
         boundHeight = Graphics2.getImageHeight(GameState2.imgPlayer) + intTable[7] - GameCanvas2.screenHeight;
         this.limitX = imageWidth + intTable[6];
         this.limitY = imageWidth + intTable[7];
         // Limits never fall below the visible area, so the cursor can always reach the screen
         // edges even over a small image.
         if(this.limitY < GameCanvas2.screenHeight - intTable[8]) {
            this.limitY = GameCanvas2.screenHeight - intTable[8];
         }

         if(this.limitX < GameCanvas2.screenWidth) {
            this.limitX = GameCanvas2.screenWidth;
         }

         // The actor's world position is divided by intTable[9], the same scale render uses for
         // every square, and shifted by the image offset.
         playerX = this.offsetX + Actor.getInstance().posX / intTable[9];
         playerY = this.offsetY + Actor.getInstance().posY / intTable[9];
      } else {
         // Node map mode: bounds come from intTable[10], and the cursor starts on the node for
         // GameState2.animPhase, shifted by the map offset.
         boundWidth = intTable[10] - GameCanvas2.screenWidth;
         boundHeight = intTable[10] - GameCanvas2.screenHeight;
         playerX = nodeXs[GameState2.animPhase] + mapOffsetX;
         playerY = nodeYs[GameState2.animPhase] + mapOffsetY;
         this.limitX = intTable[11] + mapOffsetX;
         this.limitY = intTable[12] + mapOffsetY;
      }

      // Both modes pull the limits in by intTable[13], the same amount the lower cursor clamps in
      // handleInput subtract from the map offset.
      this.limitX -= intTable[13];
      this.limitY -= intTable[13];
      if(boundWidth < 0) {
         boundWidth = intTable[0];
      }

      if(boundHeight < 0) {
         boundHeight = intTable[0];
      }

      // The camera is zeroed and the target is set so the cursor would sit at screen centre. For
      // example, playerX 300 with halfWidth 120 gives scrollX 180, which handleInput then
      // approaches over the following frames.
      camY = intTable[0];
      camX = intTable[0];
      scrollY = intTable[0];
      scrollX = intTable[0];
      scrollX = playerX - GameCanvas2.halfWidth;
      scrollY = playerY - GameCanvas2.halfHeight;
   }

   @Override
   public final void onShow() {
      super.onShow();
      Sprites.unloadSheets();
      GameState2.releaseImages();
      this.rightControl = new Widget(StringTable.rightLabel, this, intTable[1], (Image)null);
      this.upControl = new Widget(StringTable.upLabel, this, intTable[2], (Image)null);
      this.leftControl = new Widget(emptyResource, this, intTable[3], (Image)null);

      // The null check covers the background alone, so the marker and cursor are reloaded only
      // together with it.
      if(backgroundImage == null) {
         backgroundImage = GameCanvas2.loadImage(backgroundResource);
         markerImage = GameCanvas2.loadImage(markerResource);
         cursorImage = GameCanvas2.loadImage(cursorResource);
         bgWidth = Graphics2.getImageHeight(backgroundImage);
         bgHeight = Graphics2.getImageHeight(backgroundImage);
      }

      // Centring happens only when the screen is larger than the background; the horizontal
      // formula also subtracts intTable[9].
      if(GameCanvas2.screenWidth > bgWidth) {
         mapOffsetX = GameCanvas2.halfWidth - bgWidth / intTable[5] - intTable[9];
      }

      if(GameCanvas2.screenHeight > bgHeight) {
         mapOffsetY = GameCanvas2.halfHeight - bgHeight / intTable[5];
      }

      // Layout must come before the search, because it sets the playerX and playerY that
      // findNearestNode compares against.
      this.updateLayout();
      findNearestNode();

      // Each bitmap font refreshes after the image swap.
      BitmapFont.fontTiny.update();
      BitmapFont.fontTinyMono.update();
      BitmapFont.fontTinyBold.update();
      BitmapFont.fontTinyCondensed.update();
      BitmapFont.fontTinyCondensed.update();
      BitmapFont.fontTinyRegular.update();
      BitmapFont.fontItalicSmall.update();
      BitmapFont.fontSmallCondensed.update();
      BitmapFont.fontItalicMedium.update();
      BitmapFont.fontSerif.update();
      BitmapFont.fontCondensedLarge.update();
      BitmapFont.fontMedium.update();
      BitmapFont.fontLarge.update();
      BitmapFont.fontDefault.update();
      BitmapFont.fontBoldMedium.update();

      // Collect after the swap, then store intTable[4] as the previous nearest node.
      System.gc();
      prevNearestIndex = intTable[4];
   }

   /**
    * Scans nodes in index order for the first one drawn strictly within intTable[13] of the cursor
    * on both axes; the first hit wins even if a later node is closer. The old result first moves
    * to prevNearestIndex, and nearestIndex stays intTable[4] when no node qualifies.
    */
   private static void findNearestNode() {
      prevNearestIndex = nearestIndex;
      nearestIndex = intTable[4];
      int index = intTable[0];

         while(index < nodeXs.length) {
            // Node positions are compared in the same space as the cursor, node coordinate plus
            // map offset. With reach m, a cursor at x 100 matches a node at 100 + m - 1 but not at
            // 100 + m.
            if(TrigMath.abs(playerX - (nodeXs[index] + mapOffsetX)) < intTable[13]) {
               if(TrigMath.abs(playerY - (nodeYs[index] + mapOffsetY)) < intTable[13]) {
                  nearestIndex = index;
                  // selecting the same node twice in a row confirms it
                  if(prevNearestIndex != intTable[4]) {
                     if(prevNearestIndex == nearestIndex) {
                        // A confirmed node is sent through Network as a byte value; both indices
                        // then return to intTable[4], and the method returns at once.
                        Network.getInstance().sendByteValue(nearestIndex);
                        prevNearestIndex = intTable[4];
                        nearestIndex = intTable[4];
                        return;
                     }
                  }

                  // The first close node ends the scan even when it is not confirmed.
                  break;
               }
            }

            ++index;
         }
   }

   @Override
   public final void render(Graphics2 g) {
      int markerDrawn = intTable[0];
      g.setColor(intTable[0]);
      g.fillRect(intTable[0], intTable[0], GameCanvas2.screenWidth, GameCanvas2.screenHeight);
      // The net shift is intTable[13] minus the camera, so a map point p lands at p - cam +
      // intTable[13] on screen.
      g.translate(intTable[13], intTable[13]);
      g.translate(-camX, -camY);
      if(this.menuOpen) {
         // Scaled world view: every position below is a world coordinate divided by intTable[9],
         // plus the image offset.
         g.drawImage(GameState2.imgPlayer, this.offsetX, this.offsetY, intTable[0]);

         for(int index = intTable[0]; index < World.creatures.size(); ++index) {
            Creature creature = (Creature)World.creatures.elementAt(index);
            int x = creature.posX / intTable[9];
            int y = creature.posY / intTable[9];
            // Colour depends on the creature's facingDir relative to the actor's, with a band of
            // intTable[5] on either side: below the band, above it and within it each get their
            // own colour.
            if(creature.facingDir < Actor.getInstance().facingDir - intTable[5]) {
               g.setColor(intTable[14]);
            } else if(creature.facingDir > Actor.getInstance().facingDir + intTable[5]) {
               g.setColor(intTable[15]);
            } else {
               g.setColor(intTable[16]);
            }

            // Each square starts intTable[17] up and to the left of its point and is intTable[18]
            // wide.
            g.fillRect(this.offsetX + x - intTable[17], this.offsetY + y - intTable[17], intTable[18], intTable[18]);
         }

         for(int index = intTable[0]; index < World.entries.size(); ++index) {
            Candidate entry = (Candidate)World.entries.elementAt(index);
            // Only entries whose target exists and is not the local actor appear. They blink,
            // drawn only while frameTick modulo intTable[13] is below intTable[19], as an outer
            // square intTable[21] wide beneath an inner one.
            if(entry.target != null && entry.target != Actor.getInstance()) {
               int x = entry.target.posX / intTable[9];
               int y = entry.target.posY / intTable[9];
               if(GameCanvas2.frameTick % intTable[13] < intTable[19]) {
                  g.setColor(intTable[20]);
                  g.fillRect(this.offsetX + x - intTable[5], this.offsetY + y - intTable[5], intTable[21], intTable[21]);
                  g.setColor(intTable[22]);
                  g.fillRect(this.offsetX + x - intTable[17], this.offsetY + y - intTable[17], intTable[18], intTable[18]);
               }
            }
         }

         World.getInstance();
         World.rebuildIndex();

         // Buildings do not blink, and each also draws the marker image; that sets markerDrawn, so
         // the hint appears in place of the default text.
         for(int index = intTable[0]; index < World.buildings.size(); ++index) {
            Building2 building = (Building2)World.buildings.elementAt(index);
            int x = building.posX / intTable[9];
            int y = building.posY / intTable[9];
            g.setColor(intTable[20]);
            g.fillRect(this.offsetX + x - intTable[5], this.offsetY + y - intTable[5], intTable[21], intTable[21]);
            g.setColor(intTable[22]);
            g.fillRect(this.offsetX + x - intTable[17], this.offsetY + y - intTable[17], intTable[18], intTable[18]);
            g.drawImage(markerImage, this.offsetX + x, this.offsetY + y, intTable[18]);
            markerDrawn = intTable[17];
         }

         // A pending quad is drawn at the midpoint of its corners, (first + third) and (second +
         // fourth) divided by intTable[5], then scaled by intTable[9]. It blinks on the same
         // schedule as targets, with the two colours swapped.
         for(int index = intTable[0]; index < GameState2.pendingList.size(); index = (byte)(index + intTable[17])) {
            ShortQuad quad = (ShortQuad)GameState2.pendingList.elementAt(index);
            int x = (quad.first + quad.third) / intTable[5] / intTable[9];
            int y = (quad.second + quad.fourth) / intTable[5] / intTable[9];
            if(GameCanvas2.frameTick % intTable[13] < intTable[19]) {
               g.setColor(intTable[0]);
               g.fillRect(this.offsetX + x - intTable[5], this.offsetY + y - intTable[5], intTable[21], intTable[21]);
               g.setColor(intTable[20]);
               g.fillRect(this.offsetX + x - intTable[17], this.offsetY + y - intTable[17], intTable[18], intTable[18]);
            }
         }

         int selfX = Actor.getInstance().posX / intTable[9];
         int selfY = Actor.getInstance().posY / intTable[9];
         // The actor always gets an outer square, but its inner square shows only while frameTick
         // modulo intTable[13] exceeds intTable[21].
         g.setColor(intTable[20]);
         g.fillRect(this.offsetX + selfX - intTable[5], this.offsetY + selfY - intTable[5], intTable[21], intTable[21]);
         if(GameCanvas2.frameTick % intTable[13] > intTable[21]) {
            g.setColor(intTable[23]);
            g.fillRect(this.offsetX + selfX - intTable[17], this.offsetY + selfY - intTable[17], intTable[18], intTable[18]);
         }

         // The cursor image's left edge sits intTable[5] to the left of playerX.
         g.drawImage(cursorImage, playerX - intTable[5], playerY, intTable[0]);
         super.render(g);
         // With no marker drawn, the default text goes near the bottom in place of the hint.
         if(markerDrawn == 0) {
            BitmapFont.fontItalicLarge.drawString(g, GameState2.defaultText, intTable[13], GameCanvas2.screenHeight - intTable[24], intTable[0]);
         }
      } else {
         // The background is placed by which dimensions the screen exceeds: at the screen centre,
         // at half width on the top edge, at half height on the left edge, or at the origin. The
         // anchors come from CodeTable.
         if(GameCanvas2.screenWidth > bgWidth && GameCanvas2.screenHeight > bgHeight) {
            g.drawImage(backgroundImage, GameCanvas2.halfWidth, GameCanvas2.halfHeight, CodeTable.errorState);
         } else if(GameCanvas2.screenWidth > bgWidth) {
            g.drawImage(backgroundImage, GameCanvas2.halfWidth, intTable[0], CodeTable.rowCount);
         } else if(GameCanvas2.screenHeight > bgHeight) {
            g.drawImage(backgroundImage, intTable[0], GameCanvas2.halfHeight, CodeTable.sinkState);
         } else {
            g.drawImage(backgroundImage, intTable[0], intTable[0], intTable[0]);
         }

         // The node arrays are indexed with animPhase too, so they must be at least as long as
         // labelTexts for this range check to cover them.
         if(GameState2.animPhase < GameState2.labelTexts.length && GameState2.animPhase >= 0) {
            int align = intTable[0];
            if(nodeXs[GameState2.animPhase] != intTable[17] || nodeYs[GameState2.animPhase] != intTable[17]) {
               // Alignment by x: a node left of intTable[25] gets anchor intTable[0], one right of
               // intTable[26] gets intTable[17], and any other gets intTable[5].
               align = nodeXs[GameState2.animPhase] < intTable[25] ? intTable[0] : (nodeXs[GameState2.animPhase] > intTable[26] ? intTable[17] : intTable[5]);
               GameCanvas2.drawAt(nodeXs[GameState2.animPhase] + mapOffsetX, nodeYs[GameState2.animPhase] + mapOffsetY, g, intTable[0] != 0);
            }

            int labelY = intTable[0];
            // A hovered node takes priority, with its label in the larger italic font and the
            // marker image; otherwise the current node is labelled if it has a position. labelY
            // keeps that label's height, without the map offset, for the overlap check below.
            if(hoveredIndex >= 0) {
               int hoverAlign = nodeXs[hoveredIndex] < intTable[25] ? intTable[0] : (nodeXs[hoveredIndex] > intTable[26] ? intTable[17] : intTable[5]);
               BitmapFont.fontItalicLarge.drawShadowedString(g, GameState2.labelTexts[hoveredIndex], nodeXs[hoveredIndex] + mapOffsetX, nodeYs[hoveredIndex] + mapOffsetY - intTable[6], hoverAlign, BitmapFont.fontSmallMono);
               g.drawImage(markerImage, nodeXs[hoveredIndex] + mapOffsetX, nodeYs[hoveredIndex] + mapOffsetY, intTable[18]);
               markerDrawn = intTable[17];
               labelY = nodeYs[hoveredIndex] - intTable[6];
            } else if(nodeXs[GameState2.animPhase] != intTable[17] || nodeYs[GameState2.animPhase] != intTable[17]) {
               labelY = nodeYs[GameState2.animPhase] - intTable[6];
               BitmapFont.fontCondensedSmall.drawShadowedString(g, GameState2.labelTexts[GameState2.animPhase], nodeXs[GameState2.animPhase] + mapOffsetX, nodeYs[GameState2.animPhase] + mapOffsetY - intTable[6], align, BitmapFont.fontSmallMono);
            }

            // Every Level in the actor's font vector whose maxValue is a valid node index gets a
            // marker at that node; others are skipped.
            for(int index = intTable[0]; index < Actor.getInstance().font.size(); ++index) {
               Level level;
               if((level = (Level)Actor.getInstance().font.elementAt(index)).maxValue >= 0 && level.maxValue < nodeXs.length) {
                  g.drawImage(markerImage, nodeXs[level.maxValue] + mapOffsetX, nodeYs[level.maxValue] + mapOffsetY, intTable[18]);
               }
            }

            // The nearest node gets its own label only when it differs from the one already
            // labelled: the animPhase node when nothing is hovered, otherwise the hovered node.
            if(nearestIndex >= 0 && (hoveredIndex < 0 && GameState2.animPhase != nearestIndex || hoveredIndex >= 0 && nearestIndex != hoveredIndex)) {
               int nearAlign = nodeXs[nearestIndex] < intTable[25] ? intTable[0] : (nodeXs[nearestIndex] > intTable[26] ? intTable[17] : intTable[5]);
               int nearX = nodeXs[nearestIndex];
               int nearY;
               // keep the nearest node's label from overlapping the other label
               if((nearY = nodeYs[nearestIndex] - intTable[6]) > labelY && nearY - labelY < intTable[27]) {
                  // For example, labelY 100 and nearY 110 with a gap under intTable[27] push nearY
                  // to 150; a nearY just above labelY, closer than intTable[6], moves up 5
                  // instead.
                  nearY += 40;
               }

               if(nearY < labelY && labelY - nearY < intTable[6]) {
                  nearY -= 5;
               }

               BitmapFont.fontCondensedSmall.drawShadowedString(g, GameState2.labelTexts[nearestIndex], nearX + mapOffsetX, nearY + mapOffsetY, nearAlign, BitmapFont.fontSmallMono);
            }
         }

         g.drawImage(cursorImage, playerX - intTable[5], playerY, intTable[0]);
         // Removes all shifting so the menu drawn by super.render and the overlays below use
         // screen coordinates.
         g.translate(-g.getOffsetX(), -g.getOffsetY());
         super.render(g);
      }

      if(nearestIndex > 0) {
         // Node 0 gets no number, since the test is strictly positive. The y moves to intTable[28]
         // when a marker was drawn, because the hint text then occupies row intTable[21].
         int textY = markerDrawn != 0 ? intTable[28] : intTable[21];
         BitmapFont.fontCondensedSmall.drawShadowedString(g, levelLabelPrefix + nearestIndex, intTable[21], textY, intTable[0], BitmapFont.fontSmallMono);
      }

      if(markerDrawn != 0) {
         // The marker icon and hint appear whenever a building or a hovered node drew the marker
         // image.
         g.drawImage(markerImage, intTable[13], intTable[13], intTable[18]);
         BitmapFont.fontItalicLarge.drawString(g, StringTable.hintText, intTable[6], intTable[21], intTable[0]);
      }
   }

   // Unpacks the constant table: four chars per int, big-endian.
   private static void initIntTable() {
      String data = intTableData;
      // Up to three trailing characters past a multiple of four are ignored. Each character must
      // be below 256, or its bits would spill into the next byte's place. Example: chars 0, 0, 1,
      // 44 give 1 << 8 | 44 = 300.
      int count = data.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }
   }

   /**
    * Decodes the resource names, the label prefix and the table text through decodeString15; a
    * byte array whose checksum fails yields an empty string.
    */
   private static void initStringData() {
      emptyResource = decodeString15(new byte[]{});
      backgroundResource = decodeString15(new byte[]{67, 22, 46, 76, -24, -25, -128, 48, 0});
      markerResource = decodeString15(new byte[]{});
      cursorResource = decodeString15(new byte[]{});
      levelLabelPrefix = decodeString15(new byte[]{});
      byte[] tableBytes = new byte[]{
         18, -113, -69, 126, -104, 21, -20, 84, 92, 26, -50, -81, 76, 44, 21, -74,
         -100, -111, -105, 99, 105, 10, 120, 36, 23, 111, -33, 120, -1, 43, 39, -26,
         -78, 47, 39, -98, 120, -75, 99, -79, 100, 122, 20, 8, -81, 27, -31, 22,
         98, -16, 87, -50, 8, -28, 85, -127, -76, -119, -32, -40, -97, 75, -113, 70,
         -112, 25, 53, -120, 26, 99, 43, -108, -121, -38, -114, -24, 12, 122, 24, -73,
         2, -97, -117, 110, -21, 5, -5, 33, 43, -22, -34, -72, 7, -21, 40, 103,
         63, -82, -108, -97, -72, 117, -117, 106, 36, 58, -29, -117, -17, -37, 53, -42,
         111, -2, 107, -114, 72, -76, 91, 65, 116, -18, 126, 24, -33, -58, 77, 6,
         -110, 15, 25, -2, 24, -107, 93, -111, -124, 67, 62, 40, -113, 123, -103, 54,
         66, -33, -8, 46, 40, -59, 49, -31, -44, -87, -34, -8, 127, -85, -25, -122,
         50, -81, -101, 51, -8, 53, -53, -39, -28, -6, -18, -6, 47, -101, 117, 75,
         97, 127, -85, 78, 74, -63, -101, 1, 52, 72, -54, 88, 31, -53, 71, 48,
         -46, 79, 123, 115, -36, 85, -85, 81, 59, -33, 14, 104, -49, -72, -43, -10,
         -126, 22, 11, -18, 104, -53, -49, -95, -108, 106, 85, 56, -65, 107, -89, -47,
         114, -17, -37, 19, -79, -11, 11, -15, -109, -70, -82, -56, 44, -82, -75, 86,
         34, 114, 73, 14, -56, 37, -42, -63, -12, -55, -10, -104, 95, -124, -96, -122,
         18, -128, -122, 126, -104, 21, -37, 17, 4, 25, -92, -88, 15, -12, -24, -74,
         -62, 80, 16, -82, -88, 69, -116, 97, 84, 41, 91, 120, -1, 43, -103, -26,
         -78, 47, 38, -98, 120, -75, 53, -79, 100, 122, 16, 8, -81, 27, 48, 22,
         98, -1, 16, -50, 8, -27, 56, -127, -76, -118, -58, -40, -97, 75, -56, -126,
         82, -49, -5, 25, -40, -43, 43, 24, -60, -38, -114, 89, 79, -69, 85, 19,
         2, -97, -117, 31, -24, 5, -5, 13, 20, -22, -34, -59, 63, -21, 101, 100,
         55, 111, 91, 94, 125, -46, -117, 113, 36, 127, -23, 72, -17, -37, -43, -42,
         -94, 48, 81, -114, 72, -91, 122, 65, 116, 73, 46, 24, -33, 11, 39, 6,
         -110, 15, 23, -2, 24, -108, 87, -111, -124, -102, 33, 40, -113, 116, 106, 54,
         66, -33, -31, 46, 40, -60, 17, -31, -44, -86, -9, -8, 127, -85, 99, 102,
         50, -81, -1, 30, -8, 53, -30, 49, -28, -6, 113, -120, 47, -101, -97, -106,
         -30, 127, -60, 78, -120, 101, -76, 1, 52, 10, -4, -46, 31, -53, 5, -78,
         -46, 79, 123, 112, -62, 85, -85, 81, -111, 90, 14, 104, -115, -22, -43, -10,
         -126, 77, 11, -18, 104, -74, 123, -95, -108, -66, 94, 56, -65, 59, -27, 38,
         114, -80, -37, -34, 56, 39, 11, -15, -92, 104, -82, -56, 111, 6, -75, 86,
         34, 1, -21, 14, -56, -37, -37, -63, -12, 29, -2, -104, 95, 69, 56, -122,
         18, -113, -31, 126, -104, 21, 45, -77, 4, 26, -50, 110, -79, -5, 21, -74,
         -102, 95, 75, -82, -109, 69, -69, 97, 43, 67, 30, 120, -1, 109, 37, -26,
         -79, 66, 27, -98, 120, -6, -99, -79, 100, 122, 42, 8, -81, 27, -73, -5,
         98, -1, 43, -115, 8, -27, 26, -78, -76, -118, -66, -109, -97, 75, -123, 7,
         82, -49, -5, 126, -40, -43, 43, 22, -60, -38, -114, 106, 79, -69, 85, 52,
         2, -97, -118, 81, -24, 5, -5, -28, 20, -22, -35, -38, 63, -21, 101, -6,
         -14, 111, 91, 21, -72, 117, -117, -85, 36, 58, 46, 0, -17, -37, 53, -115,
         -94, 63, 107, -40, 72, -91, 91, -100, 116, 74, 126, 84, -33, 11, -59, 81,
         -110, 15, 59, -81, 24, -107, 107, 65, -124, -102, 78, -97, -113, 123, -107, -102,
         66, -33, -53, 117, 40, -59, 59, 11, -44, -86, -98, 67, 127, -85, -91, -51,
         50, -81, -101, 123, -8, 53, -53, -46, -28, -6, -18, 42, 47, -101, 117, 55,
         -30, 127, -85, 46, -120, 101, -101, -26, 52, 10, 62, -2, 31, -53, 5, 121,
         -46, 79, 123, -44, 88, 85, -85, -88, 68, 90, 14, -64, -49, 59, -43, 77,
         -126, 31, 11, -104, 104, -123, 123, 92, -108, 106, 94, -108, -65, 107, -27, -111,
         114, -17, -37, -84, 56, -11, 11, 1, -92, -70, -82, 89, 111, 91, -75, -37,
         34, -65, -21, 116, -56, 37, -37, 72, -12, -54, -2, 0, 95, -117, 69, 13,
         18, -113, -69, -8, -104, 21, -21, -100, 4, 26, -50, 52, 15, -5, 21, 55,
         -62, 95, 75, 96, 40, 69, -69, 97, 42, -87, 30, 120, -1, -27, -89, -26,
         -78, 47, -43, 19, 120, -75, 75, -9, -40, 122, 110, 8, -19, -112, -11, 22,
         98, 49, -96, -50, 8, -27, -35, 25, -76, -118, -66, 30, 38, 75, -123, 70,
         -112, 57, -5, 62, -40, -101, -92, -47, -60, -38, 76, 101, 79, -69, 85, -76,
         -77, -97, -117, 110, 42, -107, -5, 33, 20, -88, 45, -72, 63, -21, 39, 52,
         -14, 111, 91, -112, 47, 117, -117, 113, 90, 76, 46, 72, -17, 21, -84, -42,
         -94, 63, -91, 22, 72, -91, 91, 7, -35, 74, 126, 24, -99, -18, -59, 6,
         -110, -63, -98, -2, 24, -107, -83, 48, -124, -102, 78, -18, 46, 123, -107, 54,
         -128, 49, -53, 46, 40, -117, -100, -31, -44, -86, 92, 28, 127, -85, -91, -92,
         -99, -81, -101, 30, 58, -97, -53, 49, -28, -72, 7, -120, 47, -101, 55, 110,
         -30, 127, -85, -128, 35, 101, -101, 1, 74, 80, 62, 88, 31, 5, 112, -58,
         -46, 79, -75, 10, 88, 85, -85, 23, 20, 90, 14, 104, -115, -28, -43, -10,
         -126, -47, -43, -18, 104, -123, -67, 21, -108, 106, 94, -2, -22, 107, -27, 38,
         -80, 53, -37, -34, 56, -69, -48, -15, -92, -70, 108, 16, 111, 91, -75, -108,
         -7, -65, -21, 14, 10, 99, -37, -63, -12, -120, 58, -104, 95, -117, 7, 65,
         18, -113, -69, -80, 38, 21, -21, 17, 122, 91, -50, -88, 15, 54, -107, -74,
         -62, 95, -124, 54, -88, 69, -69, 36, 28, 42, 30, 121, -58, 43, 37, -27,
         -114, 47, 27, -111, 124, -75, 75, -79, 27, 34, 110, 8, -81, -42, 97, 22,
         98, -1, -28, 94, 8, -27, 27, -60, 17, -118, -66, -40, -36, -81, -123, 70,
         82, 2, 66, 62, -40, -43, -20, -101, -60, -38, -114, 47, 27, -69, 85, 118,
         -49, 89, -117, 110, -21, 14, -5, 33, 21, -20, -34, -72, 63, 38, 22, -90,
         -14, 111, -108, -18, -72, 117, -117, 52, -103, 58, 46, 72, -84, 58, 53, -42,
         -94, -14, -72, -119, 8};
      // The table text is kept only for initIntTable to unpack next.
      intTableData = decodeString15(tableBytes);
   }

   // The last two bytes hold a 16-bit checksum of the decoded text.
   private static String decodeString15(byte[] data) {
      // All bytes except the last two are payload. Each is XORed with the low byte of i * 13 and
      // with the key byte at (i * 7 + 3) & 15, reduced by the key byte at i & 15, then cut to
      // eight bits.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         int value = data[i] & 255;
         // For example, at i = 2 this mask is 26.
         value ^= i * 13 & 255;
         value ^= key[i * 7 + 3 & 15] & 255;
         value -= key[i & 15] & 255;
         decoded[i] = (byte)(value & 255);
      }

      int checksum = 0;

      // Rolling hash that multiplies by 31 and keeps 16 bits at each step. Decoded bytes 65 and 66
      // give 65, then 65 * 31 + 66 = 2081, so the trailer must be 8 and 33, since 8 * 256 + 33 =
      // 2081.
      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      // A checksum mismatch and a failed UTF-8 conversion both give an empty string instead of an
      // exception.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void handleInput() {
      super.handleInput();
      frameCounter += intTable[17];
      if(frameCounter > intTable[29]) {
         frameCounter = intTable[0];
      }

      // ease the camera toward the scroll target in fixed point
      if(camX != scrollX || camY != scrollY) {
         // The gap is shifted left by intTable[17] and added to the velocity. The velocity shifted
         // right by intTable[30] moves the camera, and the mask intTable[31] decides which bits
         // carry into the next frame.
         deltaX = scrollX - camX << intTable[17];
         deltaY = scrollY - camY << intTable[17];
         velocityX += deltaX;
         camX += velocityX >> intTable[30];
         velocityX &= intTable[31];
         velocityY += deltaY;
         camY += velocityY >> intTable[30];
         velocityY &= intTable[31];
         // The camera is clamped to the bounds here even though key moves leave the target
         // unclamped.
         if(camX < 0) {
            camX = intTable[0];
         }

         if(camX > boundWidth) {
            camX = boundWidth;
         }

         if(camY < 0) {
            camY = intTable[0];
         }

         if(camY > boundHeight) {
            camY = boundHeight;
         }
      }

      boolean moved = intTable[0] != 0;
      // Each held direction key moves the cursor by intTable[30] and clamps it, from below at the
      // map offset minus intTable[13] and from above at the limit set by updateLayout; two keys
      // held together make a diagonal step.
      if(GameCanvas2.keys[intTable[5]]) {
         playerY -= intTable[30];
         if(playerY < mapOffsetY - intTable[13]) {
            playerY = mapOffsetY - intTable[13];
         }

         moved = intTable[17] != 0;
      }

      if(GameCanvas2.keys[intTable[19]]) {
         playerY += intTable[30];
         if(playerY > this.limitY) {
            playerY = this.limitY;
         }

         moved = intTable[17] != 0;
      }

      if(GameCanvas2.keys[intTable[30]]) {
         playerX -= intTable[30];
         if(playerX < mapOffsetX - intTable[13]) {
            playerX = mapOffsetX - intTable[13];
         }

         moved = intTable[17] != 0;
      }

      if(GameCanvas2.keys[intTable[32]]) {
         playerX += intTable[30];
         if(playerX > this.limitX) {
            playerX = this.limitX;
         }

         moved = intTable[17] != 0;
      }

      // After a key move the target recentres on the cursor and the search runs again, which also
      // confirms a node that matches the previous result.
      if(moved) {
         scrollX = playerX - GameCanvas2.halfWidth;
         scrollY = playerY - GameCanvas2.halfHeight;
         findNearestNode();
      }

      World.getInstance();
      // Hover comes from World.pickIndex every frame, separate from the cursor position.
      hoveredIndex = World.pickIndex();
      // A press above the bottom menuHeight pixels starts a drag: the press flag is consumed,
      // canDrag is set and the start point is recorded.
      if(GameCanvas2.pointerMoved && GameCanvas2.pointerY < GameCanvas2.screenHeight - menuHeight) {
         GameCanvas2.pointerMoved = intTable[0] != 0;
         this.canDrag = intTable[17] != 0;
         this.dragStartX = GameCanvas2.pointerX;
         this.dragStartY = GameCanvas2.pointerY;
      } else if(GameCanvas2.pointerActive && this.canDrag) {
         // The map scrolls opposite to the pointer by its movement since the last frame, so a
         // pointer moving 12 pixels right lowers scrollX by 12. After clamping, the camera jumps
         // straight to the target, so there is no easing during a drag.
         scrollX -= GameCanvas2.pointerX - this.dragStartX;
         scrollY -= GameCanvas2.pointerY - this.dragStartY;
         if(scrollX < 0) {
            scrollX = intTable[0];
         }

         if(scrollY < 0) {
            scrollY = intTable[0];
         }

         if(scrollX > boundWidth) {
            scrollX = boundWidth;
         }

         if(scrollY > boundHeight) {
            scrollY = boundHeight;
         }

         camX = scrollX;
         camY = scrollY;
         this.dragStartX = GameCanvas2.pointerX;
         this.dragStartY = GameCanvas2.pointerY;
      }

      // On release, a pointer that ends within intTable[13] of where it went down on both axes
      // counts as a tap. The cursor then moves to camera plus tap position, less intTable[19], and
      // the search runs; any release ends the drag.
      if(GameCanvas2.pointerHeld) {
         int dx = Math.abs(GameCanvas2.tapX - GameCanvas2.pointerX);
         int dy = Math.abs(GameCanvas2.tapY - GameCanvas2.pointerY);
         if(dx < intTable[13] && dy < intTable[13]) {
            playerX = camX + GameCanvas2.tapX - intTable[19];
            playerY = camY + GameCanvas2.tapY - intTable[19];
            findNearestNode();
         }

         this.canDrag = intTable[0] != 0;
         GameCanvas2.pointerHeld = intTable[0] != 0;
      }

      // When the layout flag is set and intTable[33] is not positive, the controls are placed at
      // table offsets around half the screen width, on one row intTable[8] above the bottom; the
      // flag is not cleared here.
      if(GameCanvas2.layoutDirty && 0 >= intTable[33]) {
         this.leftControl.posX = GameCanvas2.screenWidth / intTable[5] - intTable[34];
         this.upControl.posX = GameCanvas2.screenWidth / intTable[5] - intTable[35];
         this.rightControl.posX = GameCanvas2.screenWidth / intTable[5] + intTable[36];
         Widget left = this.leftControl;
         Widget up = this.upControl;
         Widget right = this.rightControl;
         int buttonY = GameCanvas2.screenHeight - intTable[8];
         right.posY = buttonY;
         up.posY = buttonY;
         left.posY = buttonY;
      }
   }
}
