/*
 * Runs a selection screen that combines a text input field with two cycling choices, shows sprites
 * for the current choices, and sends the text and both choices over the network on request. The
 * static block unpacks the shared constant table `numbers` first, because every size, index and
 * coordinate below is read from it. Input arrives through `handleInput`, `onKey` and `onMessage`,
 * which move `focusIndex`, `menuIndex` and `subIndex`. `render` reads the same three indices each
 * frame to pick sprites and labels. All selection state is static, so every instance shares it,
 * and building a new instance resets it.
 */
package game2;

public final class MapScreen extends MenuScreen implements Listener
{
		/**
		 * Index into `Strings.columnLabels` and the row index for `layoutA`, `layoutB` and
		 * `layoutC`; it has to stay within both.
		 */
		private static int menuIndex;
		/**
		 * Read and written only in `onMessage`; this initializer runs per instance, after the
		 * static block has filled `numbers`.
		 */
		private int lastFocus = numbers[0];
		private static int[] layoutC;
		/**
		 * Column index into `layoutA[menuIndex]` and `Strings.grid[menuIndex]`; it wraps against
		 * the length of `grid[numbers[0]]`.
		 */
		private static int subIndex;
		/**
		 * Selects which row has focus. The value 0 means the input field, `numbers[7]` the first
		 * choice and `numbers[3]` the second.
		 */
		private static int focusIndex;
		/**
		 * Sheet index for each (menuIndex, subIndex) pair. `render` draws from it and message 8000
		 * sends the same entry, so the picture and the sent value match.
		 */
		private static int[][] layoutA;
		private static TextInputField inputField;
		/**
		 * Lazily built by `getInstance`.
		 */
		private static MapScreen instance;
		/**
		 * Printed by `render` when a frame throws.
		 */
		private static String fallbackText;
		private Widget textWidget;
		private Widget subtextWidget;
		private static String encodedNumbers;
		/**
		 * Constant table that every index, size and coordinate in this class reads; it is filled
		 * in the static block before anything else uses it.
		 */
		private static int[] numbers;
		private static int guard;
		private static int[] layoutB;
		static {
				MapScreen.initEncoded();
				MapScreen.initNumbers();
				final int[][] rows = new int[MapScreen.numbers[3]][];
				final int[] firstRow = new int[MapScreen.numbers[19]];
				firstRow[MapScreen.numbers[0]] = MapScreen.numbers[40];
				firstRow[MapScreen.numbers[7]] = MapScreen.numbers[12];
				firstRow[MapScreen.numbers[3]] = MapScreen.numbers[41];
				firstRow[MapScreen.numbers[20]] = MapScreen.numbers[42];
				rows[MapScreen.numbers[0]] = firstRow;
				final int[] secondRow = new int[MapScreen.numbers[19]];
				secondRow[MapScreen.numbers[0]] = MapScreen.numbers[3];
				secondRow[MapScreen.numbers[7]] = MapScreen.numbers[43];
				secondRow[MapScreen.numbers[3]] = MapScreen.numbers[44];
				secondRow[MapScreen.numbers[20]] = MapScreen.numbers[45];
				rows[MapScreen.numbers[7]] = secondRow;
				MapScreen.layoutA = rows;
				final int[] sheetsB = new int[MapScreen.numbers[3]];
				sheetsB[MapScreen.numbers[0]] = MapScreen.numbers[46];
				sheetsB[MapScreen.numbers[7]] = MapScreen.numbers[0];
				MapScreen.layoutB = sheetsB;
				final int[] sheetsC = new int[MapScreen.numbers[3]];
				sheetsC[MapScreen.numbers[0]] = MapScreen.numbers[34];
				sheetsC[MapScreen.numbers[7]] = MapScreen.numbers[7];
				MapScreen.layoutC = sheetsC;
		}
		
		public MapScreen() {
				// The bounds and origin depend on whether the screen width equals `numbers[1]`;
				// `originX` centres the world horizontally.
				if (GameState.screenWidth == MapScreen.numbers[1]) {
						World.setBounds(MapScreen.numbers[1], MapScreen.numbers[2]);
						World.originX = (GameState.screenWidth - MapScreen.numbers[1]) / MapScreen.numbers[3];
						World.originY = MapScreen.numbers[0];
				}
				else {
						World.setBounds(MapScreen.numbers[4], MapScreen.numbers[5]);
						World.originX = (GameState.screenWidth - MapScreen.numbers[4]) / MapScreen.numbers[3];
						World.originY = (GameState.screenHeight - MapScreen.numbers[6]) / MapScreen.numbers[3];
				}
				// Writes shared static state, so each construction resets the selection for every
				// user of the class.
				MapScreen.menuIndex = MapScreen.numbers[7];
				MapScreen.inputField = new TextInputField();
				MapScreen.inputField.title = Strings.mapTitle;
				MapScreen.inputField.width = MapScreen.numbers[8];
				MapScreen.inputField.x = World.originX + MapScreen.numbers[9];
				// Replaces the x assigned just above by centring the field within the world.
				MapScreen.inputField.x = World.originX + World.width / MapScreen.numbers[3] - MapScreen.inputField.width / MapScreen.numbers[3];
				MapScreen.inputField.y = World.originY + MapScreen.numbers[10];
				// The width changes after x was computed, which is why `render` recomputes x every
				// frame from the current width.
				if (GameState.screenWidth == MapScreen.numbers[1]) {
						MapScreen.inputField.width = MapScreen.numbers[11];
				}
				MapScreen.inputField.height = MapScreen.numbers[12];
				MapScreen.inputField.showCaret = (MapScreen.numbers[7] != 0);
				MapScreen.inputField.setInputMode(MapScreen.numbers[0]);
				MapScreen.menuIndex = MapScreen.numbers[7];
				MapScreen.subIndex = MapScreen.numbers[0];
				MapScreen.upControl = new Widget(Strings.upLabel, this, MapScreen.numbers[13], null);
				MapScreen.leftControl = new Widget(Strings.leftLabel, this, MapScreen.numbers[14], null);
				this.textWidget = new Widget("", this, MapScreen.numbers[15], null, World.originX + World.width / MapScreen.numbers[3] - MenuScreen.menuWidth / MapScreen.numbers[3], World.originY
								+ MapScreen.numbers[16] + MapScreen.numbers[17]);
				this.subtextWidget = new Widget("", this, MapScreen.numbers[18], null, World.originX + World.width / MapScreen.numbers[3] - MenuScreen.menuWidth / MapScreen.numbers[3], World.originY
								+ MapScreen.numbers[16] + MapScreen.numbers[16]);
				// Focus starts on the input field (`focusIndex` defaults to 0), so the right
				// control starts as its cursor handler.
				super.rightControl = MapScreen.inputField.cursorHandler;
		}
		
		// Unpacks the constant table: every four chars of the decoded string form one int.
		private static void initNumbers() {
				if (MapScreen.guard != MapScreen.guard) {}
				final String s = MapScreen.encodedNumbers;
				final int length = s.length() / 4;
				MapScreen.numbers = new int[length];
				for (int i = 0; i < length; ++i) {
						MapScreen.numbers[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
				}
		}
		
		@Override
		public final void handleInput() {
				if (MapScreen.guard != MapScreen.guard) {}
				// The assignment happens inside the condition, so a key press moves focus back by
				// `numbers[7]` and wraps past the first row to the last row label.
				if (GameState.keys[MapScreen.numbers[3]] && (MapScreen.focusIndex -= MapScreen.numbers[7]) < 0) {
						MapScreen.focusIndex = Strings.rowLabels.length - MapScreen.numbers[7];
				}
				// The matching forward move wraps to `numbers[0]` once it reaches
				// `rowLabels.length`.
				if (GameState.keys[MapScreen.numbers[25]] && (MapScreen.focusIndex += MapScreen.numbers[7]) >= Strings.rowLabels.length) {
						MapScreen.focusIndex = MapScreen.numbers[0];
				}
				// While the input field has focus, its cursor handler becomes the right control
				// and the field is updated every frame.
				if (MapScreen.focusIndex == 0) {
						super.rightControl = MapScreen.inputField.cursorHandler;
						MapScreen.inputField.update();
				}
				if (MapScreen.focusIndex == MapScreen.numbers[7]) {
						// On the first choice, left and right keys cycle `menuIndex` through
						// `columnLabels` with wrap-around in both directions. The right control is
						// cleared so it can't act on the input field.
						if (GameState.keys[MapScreen.numbers[19]] && (MapScreen.menuIndex -= MapScreen.numbers[7]) < 0) {
								MapScreen.menuIndex = Strings.columnLabels.length - MapScreen.numbers[7];
						}
						if (GameState.keys[MapScreen.numbers[26]] && (MapScreen.menuIndex += MapScreen.numbers[7]) > Strings.columnLabels.length - MapScreen.numbers[7]) {
								MapScreen.menuIndex = MapScreen.numbers[0];
						}
						super.rightControl = null;
				}
				if (MapScreen.focusIndex == MapScreen.numbers[3]) {
						if (GameState.keys[MapScreen.numbers[19]] && (MapScreen.subIndex -= MapScreen.numbers[7]) < 0) {
								// The bound comes from `grid[numbers[0]]` whatever `menuIndex` is,
								// so the row length of that entry limits `subIndex` for every
								// menu.
								MapScreen.subIndex = Strings.grid[MapScreen.numbers[0]].length - MapScreen.numbers[7];
						}
						if (GameState.keys[MapScreen.numbers[26]] && (MapScreen.subIndex += MapScreen.numbers[7]) > Strings.grid[MapScreen.numbers[0]].length - MapScreen.numbers[7]) {
								MapScreen.subIndex = MapScreen.numbers[0];
						}
				}
				// Holding the pointer inside the band at the top of the world moves focus back to
				// the input field.
				if (GameState.pointerHeld
								&& GameState.isPointerIn(World.originX + MapScreen.numbers[27], World.originY + MapScreen.numbers[28], World.width - MapScreen.numbers[27], MenuScreen.menuOffset)) {
						MapScreen.focusIndex = MapScreen.numbers[0];
				}
				super.handleInput();
				// Key states are cleared only after the parent has handled them, so each press
				// acts once in this frame.
				GameState.clearKeyStates();
				GameState.resetKeyStates();
		}
		
		@Override
		public final void onShow() {
				if (MapScreen.guard != MapScreen.guard) {}
				// A modulus of the frame counter seeds both choices, so their starting values vary
				// with the moment the screen is shown.
				MapScreen.menuIndex = GameState.frameCounter % MapScreen.numbers[3];
				MapScreen.subIndex = GameState.frameCounter % MapScreen.numbers[19];
				super.onShow();
		}
		
		public static MapScreen getInstance() {
				if (MapScreen.guard != MapScreen.guard) {}
				if (MapScreen.instance == null) {
						MapScreen.instance = new MapScreen();
				}
				return MapScreen.instance;
		}
		
		@Override
		public final void render(final Graphics2 graphics) {
   if(MapScreen.guard != MapScreen.guard) {}
   try
   {
       GameState.drawBackdrop(graphics);
       Drawing.drawFramedBox(World.originX, World.originY, World.width, World.height, graphics);
       // Vertical spacing between rows; it has a different value on the layout where the width
       // equals `numbers[1]`.
       int anchor = MapScreen.numbers[29];
       if(GameState.screenWidth == MapScreen.numbers[1]) {
    	   anchor = MapScreen.numbers[30];
       }
       // The three sheets change with the current choices; `layoutB` and `layoutC` depend only on
       // `menuIndex`.
       final int imageA = MapScreen.layoutA[MapScreen.menuIndex][MapScreen.subIndex];
       final int imageB = MapScreen.layoutB[MapScreen.menuIndex];
       final int imageC = MapScreen.layoutC[MapScreen.menuIndex];
       final SpriteSheet sheetA = World.sheets[imageA];
       final SpriteSheet sheetB = World.sheets[imageB];
       final SpriteSheet sheetC = World.sheets[imageC];
       final int cx = GameState.screenWidth / MapScreen.numbers[3];
       final int cy = World.originY + MapScreen.numbers[31];
       // Each sprite takes its cell index and offsets from `Actor.offsetTable`, with the cell's
       // own dx/dy added. The draws run in the order B, C, A, so sheet A is painted on top.
       Sprites.drawFrame(
        graphics,
        sheetB.cells[Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[7]][MapScreen.numbers[0]]].imageIndex,
        cx + Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[7]][MapScreen.numbers[7]]
          + sheetB.cells[Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[7]][MapScreen.numbers[0]]].dx,
        cy - Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[7]][MapScreen.numbers[3]]
          + sheetB.cells[Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[7]][MapScreen.numbers[0]]].dy,
        MapScreen.numbers[0], MapScreen.numbers[0]);
       Sprites.drawFrame(
        graphics,
        sheetC.cells[Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[3]][MapScreen.numbers[0]]].imageIndex,
        cx + Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[3]][MapScreen.numbers[7]]
          + sheetC.cells[Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[3]][MapScreen.numbers[0]]].dx,
        cy - Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[3]][MapScreen.numbers[3]]
          + sheetC.cells[Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[3]][MapScreen.numbers[0]]].dy,
        MapScreen.numbers[0], MapScreen.numbers[0]);
       Sprites.drawFrame(
        graphics,
        sheetA.cells[Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[0]][MapScreen.numbers[0]]].imageIndex,
        cx + Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[0]][MapScreen.numbers[7]]
          + sheetA.cells[Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[0]][MapScreen.numbers[0]]].dx,
        cy - Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[0]][MapScreen.numbers[3]]
          + sheetA.cells[Actor.offsetTable[MapScreen.numbers[0]][MapScreen.numbers[0]][MapScreen.numbers[0]]].dy,
        MapScreen.numbers[0], MapScreen.numbers[0]);
       // In key mode, a pair of markers flanks the focused row. They shift by `numbers[7]` pixels
       // depending on where the frame counter falls in its `numbers[35]` cycle, which makes them
       // blink, and the second marker is mirrored from the right edge.
       if(!GameState.touchMode) {
    	   for(int r = MapScreen.numbers[0]; r < Strings.rowLabels.length; r++) {
    		   if(MapScreen.focusIndex == r) {
    			   // Rows after the first get extra padding.
    			   final int pad = r > 0 ? MapScreen.numbers[32] : MapScreen.numbers[0];
    			   Sprites.drawFrame(graphics, MapScreen.numbers[33], World.originX + MapScreen.numbers[34] + (GameState.frameCounter % MapScreen.numbers[35] > MapScreen.numbers[20] ? MapScreen.numbers[7] : MapScreen.numbers[0]), World.originY + MapScreen.numbers[36] + r * anchor + pad, MapScreen.numbers[3], ColorIds.errorState);
    			   Sprites.drawFrame(graphics, MapScreen.numbers[33], World.originX + World.width - MapScreen.numbers[37] - (GameState.frameCounter % MapScreen.numbers[35] > MapScreen.numbers[20] ? MapScreen.numbers[7] : MapScreen.numbers[0]), World.originY + MapScreen.numbers[36] + r * anchor + pad, MapScreen.numbers[0], ColorIds.errorState);
    		   }
    	   }
       }
       // Touch mode shows the choices through the two widgets. Key mode draws framed boxes
       // instead, fills the box of the focused choice and writes the labels directly.
       if(GameState.touchMode) {
           this.textWidget.text = Strings.columnLabels[MapScreen.menuIndex];
           this.textWidget.paint(graphics);
           this.subtextWidget.text = Strings.grid[MapScreen.menuIndex][MapScreen.subIndex];
           this.subtextWidget.paint(graphics);
       } else {
           Drawing.drawFramedBoxAlt(this.textWidget.posX, this.textWidget.posY, this.textWidget.width, this.textWidget.height, graphics);
           if(MapScreen.focusIndex == MapScreen.numbers[7]) {
               graphics.setColor(Drawing.fillColor);
               graphics.fillRect(this.textWidget.posX, this.textWidget.posY, this.textWidget.width, this.textWidget.height);
               Drawing.drawFramedBoxAlt(this.textWidget.posX, this.textWidget.posY, this.textWidget.width, this.textWidget.height, graphics);
           }
           Drawing.drawFramedBoxAlt(this.subtextWidget.posX, this.subtextWidget.posY, this.subtextWidget.width, this.subtextWidget.height, graphics);
           if(MapScreen.focusIndex == MapScreen.numbers[3]) {
               graphics.setColor(Drawing.fillColor);
               graphics.fillRect(this.subtextWidget.posX, this.subtextWidget.posY, this.subtextWidget.width, this.subtextWidget.height);
               Drawing.drawFramedBoxAlt(this.subtextWidget.posX, this.subtextWidget.posY, this.subtextWidget.width, this.subtextWidget.height, graphics);
           }
           Fonts.fontBoldMedium.drawString(graphics, Strings.columnLabels[MapScreen.menuIndex], World.originX + MapScreen.numbers[38], World.originY + MapScreen.numbers[39] + anchor, MapScreen.numbers[3]);
           Fonts.fontBoldMedium.drawString(graphics, Strings.grid[MapScreen.menuIndex][MapScreen.subIndex], World.originX + MapScreen.numbers[38], World.originY + MapScreen.numbers[39] + (anchor << MapScreen.numbers[7]), MapScreen.numbers[3]);
       }
       // Recomputed every frame, because the constructor may change the width after placing the
       // field.
       MapScreen.inputField.x = World.originX + World.width / MapScreen.numbers[3] - MapScreen.inputField.width / MapScreen.numbers[3];
       MapScreen.inputField.y = World.originY + MapScreen.numbers[10];
       MapScreen.inputField.placeholder = Strings.mapTitle;
       MapScreen.inputField.paintWithCaret(graphics);
       super.render(graphics);
       graphics.setColor(MapScreen.numbers[0]);
   }
   catch(final Exception e)
   {
       System.out.println(MapScreen.fallbackText);
       e.printStackTrace();
   }
		}
		
		@Override
		public final void onMessage(final int id, final Object arg) {
				if (MapScreen.guard != MapScreen.guard) {}
				switch (id) {
						case 8000: {
								// Sends the typed text, `menuIndex` and the same `layoutA` entry
								// that `render` draws for the current pair.
								Network.getInstance().sendStringAndBytes(MapScreen.inputField.getText(), MapScreen.menuIndex, MapScreen.layoutA[MapScreen.menuIndex][MapScreen.subIndex]);
								return;
						}
						case 8001: {
								// Going back re-shows the current screen when the director has
								// levels, and the director otherwise.
								if (Director.getInstance().hasLevels) {
										GameState.screen.onShow();
										return;
								}
								Director.getInstance().onShow();
								return;
						}
						case 8002: {
								// `lastFocus` is set to the same value as `focusIndex`, so the
								// check below always holds. Each 8002 message therefore moves
								// focus to the first choice and steps `menuIndex` back, wrapping
								// to the last label.
								this.lastFocus = MapScreen.numbers[7];
								MapScreen.focusIndex = MapScreen.numbers[7];
								if (this.lastFocus == MapScreen.focusIndex && (MapScreen.menuIndex -= MapScreen.numbers[7]) < 0) {
										MapScreen.menuIndex = Strings.columnLabels.length - MapScreen.numbers[7];
										return;
								}
								break;
						}
						case 8003: {
								this.lastFocus = MapScreen.numbers[3];
								MapScreen.focusIndex = MapScreen.numbers[3];
								// Works like 8002 for the second choice, except that it steps
								// `subIndex` forward and wraps to `numbers[0]`.
								if (this.lastFocus == MapScreen.focusIndex && (MapScreen.subIndex += MapScreen.numbers[7]) > Strings.grid[MapScreen.numbers[0]].length - MapScreen.numbers[7]) {
										MapScreen.subIndex = MapScreen.numbers[0];
								}
								break;
						}
				}
		}
		
		@Override
		public final void update() {
				if (MapScreen.guard != MapScreen.guard) {}
				// Advances the shared world tick and restarts it at `numbers[8]` once it passes a
				// limit that grows with the screen width.
				if ((World.tick += MapScreen.numbers[7]) > GameState.screenWidth * MapScreen.numbers[20] + MapScreen.numbers[8]) {
						World.tick = MapScreen.numbers[8];
				}
				// In touch mode the three controls sit on one line `numbers[12]` above the bottom
				// edge, placed around the horizontal centre. Each control is null-checked because
				// `rightControl` is null whenever the first choice has focus.
				if ((GameState.touchMode && 0 >= MapScreen.numbers[21])) {
						if (MapScreen.leftControl != null) {
								MapScreen.leftControl.posX = GameState.screenWidth / MapScreen.numbers[3] - MapScreen.numbers[22];
								MapScreen.leftControl.posY = GameState.screenHeight - MapScreen.numbers[12];
						}
						if (MapScreen.upControl != null) {
								MapScreen.upControl.posX = GameState.screenWidth / MapScreen.numbers[3] - MapScreen.numbers[23];
								MapScreen.upControl.posY = GameState.screenHeight - MapScreen.numbers[12];
						}
						if (super.rightControl != null) {
								super.rightControl.posX = GameState.screenWidth / MapScreen.numbers[3] + MapScreen.numbers[24];
								super.rightControl.posY = GameState.screenHeight - MapScreen.numbers[12];
						}
				}
				// Both label widgets get `press()` every frame.
				if (this.subtextWidget != null) {
						this.subtextWidget.press();
				}
				if (this.textWidget != null) {
						this.textWidget.press();
				}
		}
		
		// Decodes a byte blob whose last two bytes hold a checksum of the decoded text; returns "" on mismatch.
		private static String decodeText(final byte[] encoded) {
				if (MapScreen.guard != MapScreen.guard) {}
				final int dataLen = encoded.length - 2;
				final byte[] buf = new byte[dataLen];
				final byte[] tbl = new byte[] {};
				for (int i = 0; i < dataLen; ++i) {
						buf[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13) & 0xFF ^ (tbl[(i * 7 + 3) & 0xF] & 0xFF)) - (tbl[i & 0xF] & 0xFF) & 0xFF);
				}
				int chk1 = 0;
				for (int i = 0; i < dataLen; ++i) {
						chk1 = chk1 * 31 + (buf[i] & 0xFF) & 0xFFFF;
				}
				final int recorded = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
				if (chk1 != recorded) {
						return "";
				}
				try {
						// Only output that passes the checksum is turned into text, read as UTF-8.
						return new String(buf, 0, dataLen, "UTF-8");
				}
				catch (final Exception e) {
						return "";
				}
		}
		
		/**
		 * Must run before `initNumbers`, which unpacks `encodedNumbers`.
		 */
		private static void initEncoded() {
				if (MapScreen.guard != MapScreen.guard) {}
				MapScreen.fallbackText = decodeText(new byte[] {});
				final byte[] payload = {
								-111, 33, 64, -3, 79, -22, 49, -32, -16, -109,
								18, -36, 103, 102, -83, -74, 79, -15, -80, 45,
								49, 64, 97, 86, 32, 101, 0, 12, 31, -74,
								82, 2, 49, -127, -32, 28, -81, 74, -111, 34,
								16, -13, -78, 41, 79, -122, 77, 80, -31, 81,
								-48, -119, -33, 26, -63, -40, -64, 3, 1, -20,
								127, -42, 94, 7, -47, 97, 39, 115, 15, 42,
								-15, -68, -80, 83, 82, -6, -81, 38, -114, 53,
								-127, 49, 112, -31, 63, -6, 33, 17, 96, 99,
								3, -116, -33, 118, -35, 100, 17, -63, -96, -35,
								66, -118, 81, 70, -8, -77, -14, 60, 55, 70,
								-115, -42, 43, -111, -112, 13, -108, 90, -127, 118,
								65, -61, -94, 108, -25, -106, 125, 6, 13, -95,
								-64, 125, 17, -73, 114, 97, 55, -44, 81, -97,
								34, -26, 45, 53, -116, -44, 48, -83, -1, 32,
								-31, -42, -96, 40, 66, -116, -97, -118, 29, 102,
								-79, 18, 96, -99, 47, 101, 17, 6, -112, 53,
								50, -4, -49, -5, -51, -106, 97, -10, 80, -51,
								95, -2, 65, 54, 64, -8, -30, 44, -1, -66,
								-67, -58, 81, -56, -128, 61, -113, -79, -10, 19 };
				MapScreen.encodedNumbers = decodeText(payload);
		}
		
		@Override
		public final void onKey(final int keyCode) {
				if (MapScreen.guard != MapScreen.guard) {}
				MapScreen.inputField.handleKey(keyCode);
		}
}
