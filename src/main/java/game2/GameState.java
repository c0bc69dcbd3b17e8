/*
 * Central view that holds the game's shared UI state in static fields: the current screen, popup,
 * key and pointer state, and the layered scene backdrop. The static block builds the string and
 * number tables before anything else, and the constructor then sets up the canvas and loads
 * images. Each frame, init advances the timers, updates the popup or list menu and the screen,
 * fires any due Scheduler event, and then forces a repaint. paint draws the screen, chat, popup
 * and overlay, then either a countdown box or the title text. loadScene computes the layer rows
 * and parallax shifts that paintBackdrop reads, and handleEvent turns widget event ids into
 * PacketSender calls.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as both the canvas view and the Listener for every Widget it creates with instance or this,
 * so each button id comes back through handleEvent.
 */
public final class GameState extends AbstractView implements Listener {
	/**
	 * True from a pointer press until the pointer drags past the threshold in onPointerDragged, so
	 * a press that never moved far counts as a tap.
	 */
	public static boolean touchHeld;
	private static Image[] stripB;
	public static int pointerX;
	public static boolean textOnly;
	public static LevelSelectScreen titleScreen;
	public static boolean skirmishMode;
	/**
	 * Set by onKeyPressed and cleared only by resetKeyStates, so it latches a press until a
	 * consumer clears it; indexed by logical key slot, not by key code.
	 */
	public static boolean[] keyDown;
	public static int flashTimer;
	public static int lastKey;
	public static boolean playing;
	private static String effectPrefix;
	private static String slotPrefix;
	private static boolean hasStrip;
	public static GameState instance;
	private static int stripOffsetX;
	public static boolean contentUpdate;
	private static String rmsIntKey;
	private static int[] slotValues;
	private static String sheetName;
	public static int countdown;
	private static String altOverlayName;
	public static int centerY;
	public static boolean suspended;
	public static TextBubble messageBox;
	private static int stripYA;
	public static int sceneWidth;
	private static int stripYC;
	private static String choiceText;
	private static Image backdrop;
	private static String platformProp;
	private static String backdropName;
	public static Popup currentPopup;
	public static boolean pointerHeld;
	public static int downY;
	public static ChoiceDialog2 choiceDialog2;
	private static Image[] slotImages;
	private static int stripYE;
	public static boolean statusShown;
	public static int numberImageHeight;
	private static int[] slotTypes;
	public static ChoiceDialog choiceBox;
	private static Image overlayImage;
	public static LoginScreen loginScreen;
	private static String spritePrefix;
	public static boolean tick7800;
	public static int centerX;
	/**
	 * Time of the last blinkOn pulse; init compares it against 780 ms.
	 */
	private static long lastTick780;
	public static boolean titleLock;
	private static int touchRing;
	private static String countdownPrefix;
	public static long countdownTime;
	private static int[] slotWidthsB;
	private static String imageSuffix;
	/**
	 * Per-effect-slot animation frame, or the free mark numbers[9]; frameB holds the x and
	 * frameIdx the y of the same slot.
	 */
	private int[] frameA;
	public static Image cachedImage;
	/**
	 * True while a key is physically held: set in onKeyPressed, cleared in onKeyReleased and
	 * clearKeysPressed.
	 */
	public static boolean[] keyPressed;
	/**
	 * Vertical positions of the backdrop copies, paired index by index with scrollX.
	 */
	private static int[] stripZ;
	public static int titleFrames;
	private static String sceneBackdropName;
	private boolean pendingReset;
	/**
	 * Horizontal positions of the backdrop copies; updateBackdrop moves them and wraps them around
	 * the view.
	 */
	private static int[] scrollX;
	private static String numberData;
	public static MenuScreen2 menuScreen2;
	private static int stripYTop;
	public static int downX;
	private int[] frameB;
	public static long now;
	private static String overlayName;
	private static Image spriteSheet;
	public static boolean desktop;
	public static Image[] numberImages;
	public static int numberImageWidth;
	private static int bgColor;
	/**
	 * Ring buffer of recent drag points written by onPointerDragged, with touchRing as the write
	 * index.
	 */
	public static Point[] touchPoints;
	public static PanelRenderer drawing;
	public static boolean blinkOn;
	private static int stripYB;
	public static int sceneKind;
	private static int stripBaseY;
	private static String iconName;
	/**
	 * Set on key release to mark that the key went down and up; it is never cleared in the code
	 * shown here.
	 */
	private static boolean[] keyConsumed;
	private static String platformVariant;
	private static int stripYD;
	/**
	 * Two-entry occupancy table for pressWithinArea; numbers[9] marks a free entry and numbers[2]
	 * a taken one.
	 */
	private static int[] slotUsed;
	/**
	 * One wrapper is reused for every paint; only its underlying Graphics is swapped at the start
	 * of paint.
	 */
	private ScaledGraphics gfx = new ScaledGraphics();
	/**
	 * Time of the last key or pointer press, read by isIdle and by the idle quit check in init.
	 */
	private static long touchIdleMs;
	public static HudScreen hud;
	private static String altBackdropName;
	public static int pointerY;
	private static Image[][] effectFrames;
	public static int frameCounter;
	private static String numberPrefix;
	public static boolean compactTouch;
	private static String rmsFlagKey;
	private static String countdownSuffix;
	public static Image spareImage;
	private static int[] numbers;
	public static ListMenu listMenu;
	public static MessageDialog messageDialog;
	private int[] frameIdx;
	public static MenuScreen currentScreen;
	public static boolean pointerMode;
	private static long lastTick7800;
	public static boolean title;
	public static int sceneHeight;
	public static boolean pointerActive;
	/**
	 * Per-layer right-shift applied to World.cameraX, set by loadScene; a larger shift makes that
	 * layer scroll more slowly.
	 */
	private static int[] slotWidths;
	public static Image[] imagesB;
	public static OptionsMenu optionsMenu;
	private static String topLayerName;
	private static int stripBaseY2;
	public static boolean inGame;

	static {
		// initStrings must run first because initNumbers reads numberData, and every line below
		// indexes numbers.
		initStrings();
		initNumbers();
		// Each boolean here is derived from a table entry as numbers[i] != 0, so these defaults
		// depend on the table contents and not on literals.
		textOnly = numbers[2] != 0;
		playing = numbers[0] != 0;
		skirmishMode = numbers[0] != 0;
		title = numbers[2] != 0;
		pointerMode = numbers[2] != 0;
		// The three key arrays share one length, numbers[26], and every slot index used by the key
		// handlers must stay below it.
		keyDown = new boolean[numbers[26]];
		keyConsumed = new boolean[numbers[26]];
		keyPressed = new boolean[numbers[26]];
		touchPoints = new Point[numbers[17]];
		listMenu = new ListMenu();
		new SyncVector();
		touchRing = numbers[2];
		numberImages = new Image[numbers[1]];
		sceneKind = numbers[9];
		touchIdleMs = 0L;
		new SyncVector();
		inGame = numbers[2] != 0;
		statusShown = numbers[2] != 0;
	}

	public GameState() {
		ServerList.loadServers();
		// Registers this view with the canvas before the cell size is read, so the sizes below
		// reflect the screen that is now active.
		GameCanvas.instance.setFullScreenMode(numbers[0] != 0);
		GameCanvas.instance.setScreen(this);
		sceneWidth = GameCanvas.instance.getCellWidth();
		sceneHeight = GameCanvas.instance.getCellHeight();
		// The centre is the size divided by numbers[1]; centerX and centerY feed the countdown
		// text, the spinner and the title sway.
		centerX = sceneWidth / numbers[1];
		centerY = sceneHeight / numbers[1];
		// The flag comes from numbers[0] when the system property starts with platformVariant, and
		// from numbers[2] otherwise; only the low bit of the entry counts.
		desktop = System.getProperty(platformProp).indexOf(platformVariant) == 0 ? (numbers[0] & 1) != 0 : (numbers[2] & 1) != 0;
		// The touch flags are set only on devices that report pointer events, and titleLock and
		// compactTouch depend on opposite tests of the same entry numbers[4].
		if (GameCanvas.instance.hasPointerEvents()) {
			pointerMode = numbers[0] != 0;
			if (sceneWidth >= numbers[3]) {
				contentUpdate = numbers[0] != 0;
			}
			if (0 < numbers[4]) {
				titleLock = numbers[0] != 0;
			}
			if (0 >= numbers[4]) {
				compactTouch = numbers[0] != 0;
			}
		}
		messageBox = new TextBubble();
		// Short screens get a different PanelRenderer band height and menu height before the HUD
		// and menus are built with them.
		if (sceneHeight <= numbers[5]) {
			PanelRenderer.bandHeight = numbers[6];
			MenuScreen.menuHeight = numbers[7];
		}
		hud = new HudScreen();
		instance = this;
		System.gc();
		drawing = new PanelRenderer();
		TileMap.load();
		// Effect frames are loaded once and kept across constructions because of the null check;
		// the grid is numbers[1] slots by numbers[8] frames, which updateParticles relies on when
		// it wraps frames.
		if (!textOnly) {
			if (effectFrames == null) {
				effectFrames = new Image[numbers[1]][numbers[8]];
				for (int _i = numbers[2]; _i < numbers[1]; _i++) {
					for (int _j = numbers[2]; _j < numbers[8]; _j++) {
						effectFrames[_i][_j] = loadImage(new StringBuilder(effectPrefix).append(_i).append(_j).append(imageSuffix).toString());
					}
				}
			}
			frameB = new int[numbers[1]];
			frameIdx = new int[numbers[1]];
			frameA = new int[numbers[1]];
			// Both effect slots start at the free mark, so tryAddToSlot can claim them.
			frameA[numbers[2]] = frameA[numbers[0]] = numbers[9];
		}
		// This runs while textOnly still holds its static default; the RMS flag read further down
		// can switch textOnly on only after the slot images are loaded.
		initFrameSlots();
		int _rms;
		// A negative stored value is treated as missing and falls back to the default language
		// index; StringTable.initStrings must follow so it sees the chosen index.
		if ((_rms = RMS.loadRMSInt(rmsIntKey)) < 0) {
			StringTable.languageIndex = numbers[2];
		} else {
			StringTable.languageIndex = _rms;
		}
		StringTable.initStrings();
		spriteSheet = loadImage(iconName);
		// With a pointer, the digit images are loaded and their size is taken from the first
		// image; without a pointer, a stored RMS flag equal to numbers[0] turns on text-only mode.
		if (pointerMode) {
			for (int _i = numbers[2]; _i < numbers[1]; _i++) {
				numberImages[_i] = loadImage(new StringBuilder(numberPrefix).append(_i).append(imageSuffix).toString());
			}
			numberImageWidth = ScaledGraphics.getImageWidth(numberImages[numbers[2]]);
			numberImageHeight = ScaledGraphics.getImageHeight(numberImages[numbers[2]]);
			ScaledGraphics.getImageWidth(numberImages[numbers[0]]);
			ScaledGraphics.getImageHeight(numberImages[numbers[0]]);
		} else if (RMS.loadRMSInt(rmsFlagKey) == numbers[0]) {
			textOnly = numbers[0] != 0;
		}
		SpriteCache.loadSheets();
		if (GameCanvas.instance.hasPointerEvents()) {
			new SyncVector();
		}
		MenuScreen.updateMenuHeight();
		optionsMenu = new OptionsMenu();
	}

	/**
	 * Despite its name, this reserves one of two slots: it takes slot 0 if free, else slot 1, and
	 * stores buttonId and padLen there. It returns false in text-only mode or when the chosen slot
	 * is taken.
	 */
	public static boolean pressWithinArea(int buttonId, int padLen) {
		if (textOnly) {
			return numbers[2] != 0;
		}
		// Slot 1 is chosen whenever slot 0 is busy, so if both are busy the check on the next line
		// fails and nothing is overwritten.
		int _idx = slotUsed[numbers[2]] == numbers[9] ? numbers[2] : numbers[0];
		if (slotUsed[_idx] != numbers[9]) {
			return numbers[2] != 0;
		}
		slotUsed[_idx] = numbers[2];
		slotTypes[_idx] = buttonId;
		slotValues[_idx] = padLen;
		return numbers[0] != 0;
	}

	public static void showNotice(String message) {
		// A single close button fires event numbers[52] back into handleEvent; the popup is made
		// modal after it is installed as currentPopup.
		messageBox.setContent(message, null, new Widget(StringTable.close, instance, numbers[52], null), null);
		currentPopup = messageBox;
		messageBox.modal = numbers[0] != 0;
	}

	@Override
	protected final void paint(Graphics g) {
		// The reused wrapper must get this frame's Graphics before anything draws through it.
		gfx.graphics = g;
		try {
			// While suspended, the screen is not rendered, but chat, popups and overlays below
			// still are.
			if (currentScreen != null && !suspended) {
				currentScreen.render(gfx);
				gfx.setClip(numbers[2], numbers[2], sceneWidth, sceneHeight);
			}
			// Undoes any translation left by the screen's render so the layers below draw in plain
			// screen coordinates.
			gfx.translate(-gfx.getOffsetX(), -gfx.getOffsetY());
			gfx.setClip(numbers[2], numbers[2], sceneWidth, sceneHeight);
			Chat.paint(gfx);
			// A popup takes precedence over the list menu; only one of the two is painted in a
			// frame.
			if (currentPopup != null) {
				currentPopup.paint(gfx);
			} else if (listMenu.active) {
				listMenu.paintItems(gfx);
			}
			World.paintOverlay(gfx);
			// While a countdown runs, the framed box, spinner and remaining-count text are drawn
			// and paint returns early, so the title text is skipped.
			if (countdown > 0) {
				PanelRenderer.drawFramedBox(numbers[46], sceneHeight - numbers[47], sceneWidth - numbers[34], numbers[48], gfx);
				drawSpinner(centerX, sceneHeight - numbers[49], gfx);
				BitmapFont.normal.drawString(gfx, new StringBuilder(countdownPrefix).append(countdown).append(countdownSuffix).toString(), centerX,
					sceneHeight - numbers[50], numbers[1]);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Title text cycles through six fonts and sways horizontally
		BitmapFont[] colorSequence = {
			BitmapFont.blue,
			BitmapFont.orangeRed,
			BitmapFont.green,
			BitmapFont.orange,
			BitmapFont.purple,
			BitmapFont.red
		};
		// The colour changes every five frames and repeats every thirty: frameCounter 37 gives 37
		// / 5 = 7, and 7 % 6 = 1, which selects orangeRed.
		int spriteIndex = frameCounter / 5 % 6;
		BitmapFont rc;
		rc = colorSequence[spriteIndex];
		// The title sways by at most 15 pixels: frameCounter 31 gives sin(1.55) * 15, about 14.99,
		// which truncates to 14.
		int xOffset = (int) (Math.sin(frameCounter * 0.05) * 15.0);
		rc.drawString(gfx, "BLACKSCHOOL", centerX + xOffset, 5, 2, BitmapFont.outline);
	}

	@Override
	public final void init() {
		// Runs once per frame as the game tick. The countdown drops once per second of wall time;
		// reaching zero starts the asynchronous network connect exactly once.
		if (countdown > 0 && (now = System.currentTimeMillis()) - countdownTime >= 1000L) {
			if ((countdown -= numbers[0]) == 0) {
				NetworkClient.getInstance().connectAsync();
			}
			countdownTime = now;
		}
		long _now;
		// blinkOn is true for a single tick after each 780 ms: the frame that sets it is followed
		// by a frame that takes the else branch and clears it.
		if ((_now = System.currentTimeMillis()) - lastTick780 >= 780L && !blinkOn) {
			lastTick780 = _now;
			blinkOn = numbers[0] != 0;
		} else {
			blinkOn = numbers[2] != 0;
		}
		// Same one-tick pulse as blinkOn, at 7800 ms intervals, through tick7800 and lastTick7800.
		if (_now - lastTick7800 >= 7800L && !tick7800) {
			lastTick7800 = _now;
			tick7800 = numbers[0] != 0;
		} else {
			tick7800 = numbers[2] != 0;
		}
		if (flashTimer > 0) {
			flashTimer -= numbers[0];
		}
		// The idle check runs only when frameCounter passes numbers[10] and wraps, and it quits
		// only if no input came for 20 s while the login screen is current.
		if ((frameCounter += numbers[0]) > numbers[10]) {
			// quit after 20 s without input on the login screen
			if (System.currentTimeMillis() - touchIdleMs > 20000L && currentScreen == loginScreen) {
				GameMidlet.instance.notifyDestroyed();
			}
			frameCounter = numbers[2];
		}
		// A popup absorbs the per-frame update, otherwise the list menu does. The screen updates
		// only when not suspended, but handleInput runs either way.
		if (currentScreen != null) {
			if (currentPopup != null) {
				currentPopup.update();
			} else if (listMenu.active) {
				listMenu.updateMotion();
				listMenu.updateScroll();
			}
			if (!suspended) {
				currentScreen.update();
			}
			currentScreen.handleInput();
		}
		long _now2 = System.currentTimeMillis();
		if (Scheduler.pending && _now2 > Scheduler.dueTime) {
			// pending is cleared before the handler runs, so a handler that throws is not retried
			// on every later tick.
			Scheduler.pending = numbers[2] != 0;
			try {
				if (Scheduler.eventId > 0) {
					World.getInstance().handleEvent(Scheduler.eventId, (Object) null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The chat is hidden on the tick its timer reaches zero; a timer at zero or below is left
		// alone.
		if (Chat.timer > 0 && (Chat.timer -= numbers[0]) == 0) {
			Chat.hide();
		}
		// pendingReset is set by clearFlags, so the reset runs inside the tick instead of inside
		// the caller.
		if (pendingReset) {
			resetGame();
		}
		// serviceRepaints waits for the paint to finish, so paint always sees the state this tick
		// just produced.
		GameCanvas.instance.repaint();
		GameCanvas.instance.serviceRepaints();
	}

	/**
	 * Hit test in screen coordinates, true only while the pointer is down or right after release.
	 * The bounds are inclusive: x = 10 and w = 20 accepts pointerX from 10 to 30.
	 */
	public static boolean isPointerIn(int x, int y, int w, int h) {
		if (!pointerActive && !pointerHeld) {
			return numbers[2] != 0;
		}
		if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
			return numbers[0] != 0;
		}
		return numbers[2] != 0;
	}

	/**
	 * Same test as isPointerIn, with the same inclusive bounds and the same pointerActive or
	 * pointerHeld precondition.
	 */
	public static boolean isPointerInside(int x, int y, int w, int h) {
		if (!pointerActive && !pointerHeld) {
			return numbers[2] != 0;
		}
		if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
			return numbers[0] != 0;
		}
		return numbers[2] != 0;
	}

	public static void updateBackdrop() {
		if (!textOnly && backdrop != null) {
			for (int _i = numbers[2]; _i < scrollX.length; _i++) {
				// The shift binds looser than the addition, so copy i moves once every (i +
				// numbers[1]) << numbers[12] frames, and higher copies drift more slowly.
				if (frameCounter % (_i + numbers[1] << numbers[12]) == 0) {
					scrollX[_i] += numbers[0];
					// When a copy passes the right edge by the backdrop width shifted right by
					// numbers[0], it jumps back to the negative of that amount on the left.
					if (scrollX[_i] > World.viewWidth + (ScaledGraphics.getImageWidth(backdrop) >> numbers[0])) {
						scrollX[_i] = -(ScaledGraphics.getImageWidth(backdrop) >> numbers[0]);
					}
				}
			}
		}
	}

	public static void loadScene(int sceneType) {
		int layer1Offset = numbers[2];
		int layer2Offset = numbers[2];
		int layer3Offset = numbers[2];
		// Stored before the switch so the colour lookup and every sceneKind test below use the new
		// scene.
		sceneKind = sceneType;
		// The labelled block decides the per-layer shifts. Cases that break shifts fill slotWidths
		// themselves. Cases 4, 6, 9, 13 and 16 only leave the switch, setting their layer offsets
		// first, and then share the fill after it. Default leaves slotWidths as the previous scene
		// left it.
		shifts: {
			switch (sceneType) {
				case 2 :
				case 3 :
				case 7 :
				case 8 :
				case 11 :
				case 12 :
				case 14 :
				case 15 :
					slotWidths = new int[numbers[17]];
					slotWidths[numbers[2]] = numbers[0];
					slotWidths[numbers[0]] = numbers[1];
					slotWidths[numbers[1]] = numbers[12];
					slotWidths[numbers[12]] = numbers[17];
					break shifts;
				// Scenes 5 and 10 give all four layers the same shift, so they scroll together
				// with no parallax.
				case 5 :
				case 10 :
					slotWidths = new int[numbers[17]];
					slotWidths[numbers[2]] = numbers[0];
					slotWidths[numbers[0]] = numbers[0];
					slotWidths[numbers[1]] = numbers[0];
					slotWidths[numbers[12]] = numbers[0];
					break shifts;
				case 4 :
					layer1Offset = numbers[33];
					layer2Offset = numbers[20];
					break;
				case 6 :
					layer1Offset = numbers[24];
					break;
				case 9 :
					layer1Offset = numbers[21];
					layer2Offset = numbers[13];
					layer3Offset = numbers[20];
					break;
				case 13 :
					layer1Offset = numbers[34];
					break;
				case 16 :
					break;
				default :
					break shifts;
			}
			slotWidths = new int[numbers[17]];
			slotWidths[numbers[2]] = numbers[0];
			slotWidths[numbers[0]] = numbers[1];
			slotWidths[numbers[1]] = numbers[12];
			slotWidths[numbers[12]] = numbers[17];
		}
		// The colour is looked up by scene kind, so sceneKind must be a valid index into
		// CodeTable.lookup.
		bgColor = CodeTable.lookup[sceneKind];
		try {
			if (!textOnly) {
				stripB = new Image[numbers[17]];
				slotWidthsB = new int[numbers[17]];
				// Each layer image name combines spritePrefix, the layer index and the scene's
				// transition code. A code equal to numbers[9] leaves that layer null, and an error
				// on one layer is printed without stopping the rest.
				for (int _i = numbers[2]; _i < numbers[17]; _i++) {
					try {
						if (CodeTable.transitions[sceneKind][_i] != numbers[9]) {
							stripB[_i] = loadImage(new StringBuilder(spritePrefix).append(_i).append(CodeTable.transitions[sceneKind][_i]).append(imageSuffix).toString());
						}
					} catch (Exception _e) {
						_e.printStackTrace();
					}
					// slotWidthsB keeps each loaded layer's width, which paintBackdrop uses as
					// both the tiling step and the modulus.
					if (stripB[_i] != null) {
						slotWidthsB[_i] = ScaledGraphics.getImageWidth(stripB[_i]);
					}
				}
				// Some scene kinds replace particular layers with fixed sheets and then refresh
				// their widths so the tiling step matches.
				if (sceneKind == numbers[13]) {
					stripB[numbers[0]] = loadImage(sheetName);
					stripB[numbers[1]] = loadImage(sheetName);
					slotWidthsB[numbers[0]] = ScaledGraphics.getImageWidth(stripB[numbers[0]]);
					slotWidthsB[numbers[1]] = ScaledGraphics.getImageWidth(stripB[numbers[1]]);
				}
				if (sceneKind == numbers[24]) {
					stripB[numbers[12]] = loadImage(topLayerName);
					slotWidthsB[numbers[12]] = ScaledGraphics.getImageWidth(stripB[numbers[12]]);
				}
				// Without a pointer, the ground rows for these kinds are raised by an extra
				// margin; the second row always sits directly above the first.
				if (sceneKind == numbers[26]) {
					if (pointerMode) {
						stripBaseY2 = stripBaseY = sceneHeight - ScaledGraphics.getImageHeight(stripB[numbers[2]]);
						stripBaseY2 -= ScaledGraphics.getImageHeight(stripB[numbers[0]]);
					} else {
						stripBaseY2 = stripBaseY = sceneHeight - ScaledGraphics.getImageHeight(stripB[numbers[2]]) - numbers[25];
						stripBaseY2 -= ScaledGraphics.getImageHeight(stripB[numbers[0]]);
					}
				}
				if (sceneKind == numbers[6] && pointerMode) {
					stripBaseY2 = stripBaseY = sceneHeight - ScaledGraphics.getImageHeight(stripB[numbers[2]]);
					stripBaseY2 -= ScaledGraphics.getImageHeight(stripB[numbers[0]]);
					stripBaseY2 += numbers[11];
				}
				if (sceneKind == numbers[21]) {
					if (pointerMode) {
						stripBaseY2 = stripBaseY = sceneHeight - ScaledGraphics.getImageHeight(stripB[numbers[2]]);
						stripBaseY2 -= ScaledGraphics.getImageHeight(stripB[numbers[0]]);
						stripBaseY2 += numbers[11];
					} else {
						stripBaseY2 = stripBaseY = sceneHeight - ScaledGraphics.getImageHeight(stripB[numbers[2]]) - numbers[35];
						stripBaseY2 -= ScaledGraphics.getImageHeight(stripB[numbers[0]]);
						stripBaseY2 += numbers[11];
					}
				}
			}
			// Scene kinds from 0 to numbers[0] get the standard backdrop and overlay, numbers[1]
			// gets the alternate pair, and the later tests can replace or drop the backdrop again.
			if (sceneKind >= 0 && sceneKind <= numbers[0]) {
				backdrop = loadImage(backdropName);
				overlayImage = loadImage(overlayName);
			} else {
				backdrop = null;
				overlayImage = null;
			}
			if (sceneKind == numbers[1]) {
				backdrop = loadImage(altBackdropName);
				overlayImage = loadImage(altOverlayName);
			}
			if (sceneKind == numbers[14] || sceneKind == numbers[23] || sceneKind == numbers[24]) {
				// Under a particular map id the backdrop is dropped for these kinds, and
				// paintBackdrop then skips drawing its copies.
				if (TileMap.mapId == numbers[30]) {
					backdrop = null;
				} else {
					backdrop = loadImage(backdropName);
				}
			}
			if (sceneType == numbers[31] || sceneType == numbers[6]) {
				backdrop = loadImage(sceneBackdropName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// hasStrip stays false in text-only mode, which makes paintBackdrop fall through to a
		// plain colour fill.
		hasStrip = numbers[2] != 0;
		if (!textOnly) {
			hasStrip = numbers[0] != 0;
			if (stripB[numbers[2]] != null && stripB[numbers[0]] != null && stripB[numbers[1]] != null) {
				stripYTop = World.viewHeight
					- (ScaledGraphics.getImageHeight(stripB[numbers[2]])
						+ ScaledGraphics.getImageHeight(stripB[numbers[0]])
						+ ScaledGraphics.getImageHeight(stripB[numbers[1]]))
					+ numbers[23];
			}
			// Rows stack upward from the bottom of the view. With viewHeight 200 and layer heights
			// 40, 30 and 50, stripYA is 160, stripYD is 130 and stripYE is 80. stripOffsetX holds
			// a y value despite its name.
			if (stripB[numbers[2]] != null) {
				stripYA = World.viewHeight - ScaledGraphics.getImageHeight(stripB[numbers[2]]);
			}
			if (stripB[numbers[0]] != null) {
				stripYD = stripYA - ScaledGraphics.getImageHeight(stripB[numbers[0]]);
			}
			if (stripB[numbers[1]] != null) {
				stripYE = stripYD - ScaledGraphics.getImageHeight(stripB[numbers[1]]);
			}
			if (stripB[numbers[12]] != null) {
				stripOffsetX = stripYD - ScaledGraphics.getImageHeight(stripB[numbers[12]]) - numbers[13];
			}
			// For this range the rows are rebuilt from the bottom, with each higher layer nudged
			// by the offsets chosen in the switch; stripYTop ends at the top of the stack.
			if (sceneKind >= numbers[1] && sceneKind <= numbers[31]) {
				int _offset;
				stripBaseY = _offset = World.viewHeight - ScaledGraphics.getImageHeight(stripB[numbers[2]]);
				if (stripB[numbers[0]] != null) {
					_offset = _offset - ScaledGraphics.getImageHeight(stripB[numbers[0]]) + layer1Offset;
				}
				stripBaseY2 = _offset;
				if (stripB[numbers[12]] != null) {
					_offset = _offset - ScaledGraphics.getImageHeight(stripB[numbers[12]]) + layer3Offset;
				}
				stripOffsetX = _offset;
				stripYTop = _offset;
				if (stripB[numbers[1]] != null) {
					stripYE = stripBaseY2 - ScaledGraphics.getImageHeight(stripB[numbers[1]]) + layer2Offset;
				}
				if (sceneKind == numbers[1]) {
					stripYTop = sceneHeight;
				}
			}
		}
		// The push-down is numbers[1] * viewHeight / numbers[12] minus the second row, clamped at
		// zero, so rows are only ever moved down and never up.
		int _bgScrollOffset;
		if (sceneKind >= numbers[1] && sceneKind <= numbers[24]) {
			_bgScrollOffset = numbers[1] * World.viewHeight / numbers[12] - stripBaseY2;
		} else {
			_bgScrollOffset = numbers[1] * World.viewHeight / numbers[12] - stripYD;
		}
		if (_bgScrollOffset < 0) {
			_bgScrollOffset = numbers[2];
		}
		if (TileMap.mapId == numbers[36] && TileMap.mapId == numbers[37]) {
			stripBaseY += _bgScrollOffset;
		}
		if (sceneKind >= numbers[1] && sceneKind <= numbers[20]) {
			stripBaseY2 += _bgScrollOffset;
		}
		stripYTop += _bgScrollOffset;
		stripYA += _bgScrollOffset;
		stripYD += _bgScrollOffset;
		stripYE += _bgScrollOffset;
		stripOffsetX += _bgScrollOffset;
		// These place the overlay and the backdrop copies: x from fractions of the view width, y
		// around the top of the layer stack.
		stripYB = numbers[12] * World.viewWidth / numbers[17];
		stripYC = stripYTop / numbers[12];
		scrollX = new int[numbers[1]];
		stripZ = new int[numbers[1]];
		scrollX[numbers[2]] = World.viewWidth / numbers[12];
		stripZ[numbers[2]] = stripYTop / numbers[1] - numbers[22];
		scrollX[numbers[0]] = numbers[1] * World.viewWidth / numbers[12];
		stripZ[numbers[0]] = stripYTop / numbers[1] + numbers[22];
		// Scene kind numbers[1] uses numbers[8] backdrop copies instead of numbers[1], with its
		// own positions; paintBackdrop reads scrollX.length for this range.
		if (sceneKind == numbers[1]) {
			stripYC = stripYTop / numbers[8];
			scrollX = new int[numbers[8]];
			stripZ = new int[numbers[8]];
			scrollX[numbers[2]] = World.viewWidth / numbers[12];
			stripZ[numbers[2]] = stripYTop / numbers[12] - numbers[38];
			scrollX[numbers[0]] = numbers[12] * World.viewWidth / numbers[17];
			stripZ[numbers[0]] = stripYTop / numbers[12] + numbers[24];
			scrollX[numbers[1]] = World.viewWidth / numbers[12] - numbers[6];
			stripZ[numbers[1]] = stripYTop / numbers[12] + numbers[24];
			scrollX[numbers[12]] = World.viewWidth / numbers[6];
			stripZ[numbers[12]] = stripYTop / numbers[1] + numbers[24];
			scrollX[numbers[17]] = numbers[1] * World.viewWidth / numbers[12] + numbers[39];
			stripZ[numbers[17]] = stripYTop / numbers[12] + numbers[24];
		}
		// Final per-kind overrides of the rows; they run after the push-down, so they are not
		// shifted by it.
		if (!textOnly) {
			if (sceneKind == numbers[22]) {
				stripBaseY = stripBaseY2 = World.bottomY - numbers[40];
			}
			if (sceneKind == numbers[13] && stripB[numbers[12]] != null) {
				stripOffsetX = stripYE - ScaledGraphics.getImageHeight(stripB[numbers[12]]);
			}
			if (sceneKind == numbers[23] || sceneKind == numbers[24]) {
				stripOffsetX = numbers[2];
			}
		}
	}

	/**
	 * Releases every logical key's held state but leaves keyDown latches and keyConsumed marks as
	 * they are.
	 */
	public static void clearKeysPressed() {
		for (int _i = numbers[2]; _i < numbers[26]; _i++) {
			keyPressed[_i] = numbers[2] != 0;
		}
	}

	public static void showTitleMenu() {
		// Shows the waiting text with no buttons, and marks it modal, so the popup stays until
		// other code replaces or closes it.
		messageBox.mode = numbers[51];
		messageBox.setContent(StringTable.waiting, null, null, null);
		currentPopup = messageBox;
		messageBox.modal = numbers[0] != 0;
	}

	/**
	 * Advances both effect slots by one step. Slot 0 drifts left, slot 1 drifts right, and both
	 * rise, because y (frameIdx) decreases. A slot returns to the free mark once its frame reaches
	 * numbers[8].
	 */
	public final void updateParticles() {
		if (!textOnly) {
			for (int _i = numbers[2]; _i < numbers[1]; _i++) {
				// A free slot is skipped, so its position is not touched until tryAddToSlot claims
				// it again.
				if (frameA[_i] != numbers[9]) {
					frameA[_i] += numbers[0];
					if (frameA[_i] >= numbers[8]) {
						frameA[_i] = numbers[9];
					}
					if (_i == 0) {
						frameB[_i] -= numbers[0];
					} else {
						frameB[_i] += numbers[0];
					}
					frameIdx[_i] -= numbers[0];
				}
			}
		}
	}

	public static void openStore() {
		NetworkClient.getInstance().openLink(GameMidlet.storeUrl, GameMidlet.storeName);
	}

	/**
	 * Clears pendingReset first, so a failure below is not retried on every tick. Actors, world
	 * state, popups and chat are cleared before the scene is reloaded from TileMap.tileFlags and
	 * the world lists are emptied.
	 */
	public final void resetGame() {
		pendingReset = numbers[2] != 0;
		titleScreen.onShow();
		try {
			Actor.reset();
			World.clear();
			World.resetState();
			closePopups();
			Chat.hide();
			World.setActive(numbers[0] != 0);
			World.cameraX = numbers[11];
			loadScene(TileMap.tileFlags);
			World.entities.removeAllElements();
			World.effects.removeAllElements();
			World.bubbles.removeAllElements();
			World.pending.removeAllElements();
			Actor.selected = null;
		} catch (Exception _e) {
			_e.printStackTrace();
		}
	}

	/**
	 * Starts an effect at the world point (itemId, amount). A count equal to numbers[0] uses slot
	 * 0, anything else uses slot 1. It returns false when that slot is already animating or in
	 * text-only mode.
	 */
	public final boolean tryAddToSlot(int count, int itemId, int amount) {
		if (textOnly) {
			return numbers[2] != 0;
		}
		int _idx = count == numbers[0] ? numbers[2] : numbers[0];
		if (frameA[_idx] != numbers[9]) {
			return numbers[2] != 0;
		}
		frameA[_idx] = numbers[2];
		frameB[_idx] = itemId;
		frameIdx[_idx] = amount;
		return numbers[0] != 0;
	}

	/**
	 * The reset is deferred to the next init tick rather than done here.
	 */
	public final void clearFlags() {
		suspended = numbers[2] != 0;
		pendingReset = numbers[0] != 0;
	}

	private static void initStrings() {
		platformProp = decodeString(new byte[]{});
		platformVariant = decodeString(new byte[]{});
		effectPrefix = decodeString(new byte[]{});
		imageSuffix = decodeString(new byte[]{});
		rmsIntKey = decodeString(new byte[]{});
		iconName = decodeString(new byte[]{});
		numberPrefix = decodeString(new byte[]{});
		rmsFlagKey = decodeString(new byte[]{56, 113, 113, 118, -17, -17, 123, 66, -115, -100, 0, -12});
		spritePrefix = decodeString(new byte[]{});
		sheetName = decodeString(new byte[]{});
		topLayerName = decodeString(new byte[]{});
		backdropName = decodeString(new byte[]{});
		overlayName = decodeString(new byte[]{});
		altBackdropName = decodeString(new byte[]{});
		altOverlayName = decodeString(new byte[]{});
		sceneBackdropName = decodeString(new byte[]{});
		countdownPrefix = decodeString(new byte[]{});
		countdownSuffix = decodeString(new byte[]{});
		choiceText = decodeString(new byte[]{});
		slotPrefix = decodeString(new byte[]{});
		numberData = decodeString(new byte[]{});
	}

	/**
	 * The first and middle buttons both fire optAId with optA, and the last fires optBId with
	 * optB; the middle one has an empty label.
	 */
	public static void showTwoChoices(String message, int optAId, Object optA, int optBId, Object optB) {
		choiceText.concat(String.valueOf(optBId));
		messageBox.setContent(message, new Widget(StringTable.accept, instance, optAId, optA),
			new Widget("", instance, optAId, optA),
			new Widget(StringTable.cancel, instance, optBId, optB));
		currentPopup = messageBox;
	}

	/**
	 * In title mode the whole view flashes between colour numbers[15] and colour numbers[2],
	 * depending on frameCounter % numbers[13], and nothing else is drawn.
	 */
	public static void paintBackdrop(ScaledGraphics g) {
		if (title) {
			if (frameCounter % numbers[13] > numbers[14]) {
				g.setColor(numbers[15]);
			} else {
				g.setColor(numbers[2]);
			}
			g.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
			return;
		}

		// Layers are drawn back to front, each tiled from a start x of -((cameraX >> shift) %
		// width). With cameraX 100, shift 2 and width 24, that is 25 % 24 = 1, so tiles start at
		// -1, then 23, 47 and so on up to the view width.
		if (hasStrip && !textOnly && stripB != null) {
			g.setColor(bgColor);
			g.fillRect(numbers[2], numbers[2], World.viewWidth, stripYTop);

			// The first range uses fixed shifts and literal tile steps instead of slotWidths and
			// slotWidthsB, and it draws the overlay and backdrop copies between the far layers and
			// layer 2.
			if (sceneKind >= 0 && sceneKind <= numbers[0]) {
				if (stripB[numbers[2]] != null) {
					for (int x = -((World.cameraX >> numbers[0]) % numbers[16]); x < World.viewWidth; x += 24) {
						g.drawImage(stripB[numbers[2]], x, stripYA, numbers[2]);
					}
				}
				if (stripB[numbers[0]] != null) {
					for (int x = -((World.cameraX >> numbers[1]) % numbers[16]); x < World.viewWidth; x += 24) {
						g.drawImage(stripB[numbers[0]], x, stripYD, numbers[2]);
					}
				}
				if (stripB[numbers[12]] != null) {
					for (int x = -((World.cameraX >> numbers[17]) % numbers[18]); x < World.viewWidth; x += 64) {
						g.drawImage(stripB[numbers[12]], x, stripOffsetX, numbers[2]);
					}
				}
				if (overlayImage != null) {
					g.drawImage(overlayImage, stripYB, stripYC, numbers[12]);
				}
				if (backdrop != null) {
					for (int _i = numbers[2]; _i < numbers[1]; _i++) {
						g.drawImage(backdrop, scrollX[_i], stripZ[_i], numbers[12]);
					}
				}
				if (stripB[numbers[1]] != null) {
					for (int x = -((World.cameraX >> numbers[12]) % numbers[19]); x < World.viewWidth; x += 192) {
						g.drawImage(stripB[numbers[1]], x, stripYE, numbers[2]);
					}
				}
			} else if (sceneKind >= numbers[1] && sceneKind <= numbers[20]) {
				if (overlayImage != null) {
					g.drawImage(overlayImage, stripYB, stripYC, numbers[12]);
				}
				if (backdrop != null) {
					for (int _i = numbers[2]; _i < scrollX.length; _i++) {
						g.drawImage(backdrop, scrollX[_i], stripZ[_i], numbers[12]);
					}
				}
				if (sceneKind != numbers[1]) {
					if (stripB[numbers[12]] != null) {
						for (int x = -((World.cameraX >> slotWidths[numbers[12]]) % slotWidthsB[numbers[12]]); x < World.viewWidth; x += slotWidthsB[numbers[12]]) {
							g.drawImage(stripB[numbers[12]], x, stripOffsetX, numbers[2]);
						}
					}
					if (stripB[numbers[1]] != null) {
						for (int x = -((World.cameraX >> slotWidths[numbers[1]]) % slotWidthsB[numbers[1]]); x < World.viewWidth; x += slotWidthsB[numbers[1]]) {
							g.drawImage(stripB[numbers[1]], x, stripYE, numbers[2]);
						}
					}
					if (stripB[numbers[0]] != null) {
						for (int x = -((World.cameraX >> slotWidths[numbers[0]]) % slotWidthsB[numbers[0]]); x < World.viewWidth; x += slotWidthsB[numbers[0]]) {
							g.drawImage(stripB[numbers[0]], x, stripBaseY2, numbers[2]);
						}
					}
					if (stripB[numbers[2]] != null) {
						for (int x = -((World.cameraX >> slotWidths[numbers[2]]) % slotWidthsB[numbers[2]]); x < World.viewWidth; x += slotWidthsB[numbers[2]]) {
							g.drawImage(stripB[numbers[2]], x, stripBaseY, numbers[2]);
						}
					}
				}
			} else if (sceneKind >= numbers[14] && sceneKind <= numbers[21]) {
				g.setColor(bgColor);
				g.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);

				if (sceneKind != numbers[22] && stripB[numbers[12]] != null) {
					for (int x = -((World.cameraX >> slotWidths[numbers[12]]) % slotWidthsB[numbers[12]]); x < World.viewWidth; x += slotWidthsB[numbers[12]]) {
						if (sceneKind != numbers[23] && sceneKind != numbers[24]) {
							g.drawImage(stripB[numbers[12]], x, stripOffsetX, numbers[2]);
						} else {
							g.drawImage(stripB[numbers[12]], x, World.viewHeight - ScaledGraphics.getImageHeight(stripB[numbers[12]]), numbers[2]);
						}
					}
				}

				if (sceneKind != numbers[22] && sceneKind != numbers[23] && sceneKind != numbers[24] && stripB[numbers[1]] != null) {
					// On this map, layer 2 is drawn once at x = World.viewWidth instead of being
					// tiled.
					if (TileMap.mapId == numbers[25]) {
						g.drawImage(stripB[numbers[1]], World.viewWidth, stripYE, numbers[2]);
					} else {
						for (int x = -((World.cameraX >> slotWidths[numbers[1]]) % slotWidthsB[numbers[1]]); x < World.viewWidth; x += slotWidthsB[numbers[1]]) {
							if (sceneKind == numbers[26]) {
								g.drawImage(stripB[numbers[1]], x, stripYE + numbers[24], numbers[2]);
							} else {
								g.drawImage(stripB[numbers[1]], x, stripYE, numbers[2]);
							}
						}
					}
				}

				if (sceneKind != numbers[23] && sceneKind != numbers[24] && stripB[numbers[0]] != null
					&& TileMap.mapId != numbers[27]) {
					for (int x = -((World.cameraX >> slotWidths[numbers[0]]) % slotWidthsB[numbers[0]]); x < World.viewWidth; x += slotWidthsB[numbers[0]]) {
						g.drawImage(stripB[numbers[0]], x, stripBaseY2, numbers[2]);
					}
				}

				// On these maps, a solid band of colour numbers[29] fills from just below the
				// ground row to the bottom, before the ground layer is drawn over it.
				if (TileMap.mapId == numbers[25] || TileMap.mapId == numbers[28]) {
					g.setColor(numbers[29]);
					g.fillRect(numbers[2], stripBaseY + numbers[30], World.viewWidth, World.viewHeight);
				}

				if (stripB[numbers[2]] != null) {
					for (int x = -((World.cameraX >> slotWidths[numbers[2]]) % slotWidthsB[numbers[2]]); x < World.viewWidth; x += slotWidthsB[numbers[2]]) {
						g.drawImage(stripB[numbers[2]], x, stripBaseY, numbers[2]);
					}
				}

				if (backdrop != null) {
					if (sceneKind != numbers[31] && sceneKind != numbers[6]) {
						for (int _i = numbers[2]; _i < numbers[1]; _i++) {
							g.drawImage(backdrop, scrollX[_i], stripZ[_i], numbers[12]);
						}
					} else {
						for (int _i = numbers[2]; _i < numbers[1]; _i++) {
							g.drawImage(backdrop, scrollX[_i], stripZ[_i] - numbers[32], numbers[12]);
						}
					}
				}
			}
			return;
		}
		// Reached when there are no strips or in text-only mode: a flat fill with the scene's
		// colour.
		g.setColor(bgColor);
		g.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
	}

	/**
	 * Draws only slots that are animating and on screen; frameA indexes the effect grid, which
	 * updateParticles keeps below numbers[8].
	 */
	public final void paintEffects(ScaledGraphics g) {
		if (!textOnly) {
			for (int _i = numbers[2]; _i < numbers[1]; _i++) {
				if (frameA[_i] != numbers[9] && isOnScreen(frameB[_i], frameIdx[_i])) {
					g.drawImage(effectFrames[_i][frameA[_i]], frameB[_i], frameIdx[_i], numbers[12]);
				}
			}
		}
	}

	/**
	 * Converts the screen pointer to world coordinates by adding the camera, then applies the same
	 * inclusive test and precondition as isPointerIn.
	 */
	public static boolean isPointerInWorld(int sx, int sy, int w, int h) {
		int _px = pointerX + World.cameraX;
		int _py = World.cameraY + pointerY;
		if (!pointerActive && !pointerHeld) {
			return numbers[2] != 0;
		}
		if (_px >= sx && _px <= sx + w && _py >= sy && _py <= sy + h) {
			return numbers[0] != 0;
		}
		return numbers[2] != 0;
	}

	/**
	 * The parameters are used out of their apparent order: closeLabel becomes the message, text
	 * labels the first button (event numbers[53], carrying action), and title labels the button
	 * that fires numbers[52].
	 */
	public final void showDialog(String text, String title, String action, String closeLabel) {
		messageBox.setContent(closeLabel, new Widget(text, this, numbers[53], action),
			null,
			new Widget(title, this, numbers[52], null));
		currentPopup = messageBox;
	}

	// Decodes an obfuscated string; yields "" when the trailing checksum does not match
	private static String decodeString(byte[] bytes) {
		int len = bytes.length - 2;
		byte[] dec = new byte[len];
		byte[] key = {};
		for (int _i = 0; _i < len; _i++) {
			dec[_i] = (byte) ((bytes[_i] & 0xff ^ _i * 13 & 0xff ^ key[_i * 7 + 3 & 0xf] & 0xff) - (key[_i & 0xf] & 0xff)
				& 0xff);
		}
		int computed = 0;
		for (int _i = 0; _i < len; _i++) {
			// A rolling hash modulo 65536: decoded bytes 65 and 66 give 65, then 65 * 31 + 66 =
			// 2081, which must equal the trailing big-endian pair 0x08 0x21.
			computed = computed * 31 + (dec[_i] & 0xff) & 0xffff;
		}
		if (computed != ((bytes[len] & 0xff) << 8 | bytes[len + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(dec, 0, len, "UTF-8");
		} catch (Exception _ex) {
			return "";
		}
	}

	/**
	 * Clears every keyDown latch and the pointerHeld release flag, so a press is noticed until a
	 * consumer calls this.
	 */
	public static void resetKeyStates() {
		for (int _i = numbers[2]; _i < numbers[26]; _i++) {
			keyDown[_i] = numbers[2] != 0;
		}
		pointerHeld = numbers[2] != 0;
	}

	public static void showMenuDialog(String text, Widget first, Widget second) {
		messageBox.setContent(text, first, null, second);
		currentPopup = messageBox;
	}

	// Unpacks four characters of the number table into each int
	private static void initNumbers() {
		String _s = numberData;
		int _n = _s.length() / 4;
		numbers = new int[_n];
		for (int _i = 0; _i < _n; _i++) {
			numbers[_i] = _s.charAt(_i * 4) << 24 | _s.charAt(_i * 4 + 1) << 16 | _s.charAt(_i * 4 + 2) << 8
				| _s.charAt(_i * 4 + 3);
		}
	}

	@Override
	public final void handleEvent(int eventType, Object eventData) {
		// Dispatches widget event ids. Most cases read dialog text or cast eventData first, then
		// close popups and send a packet, so the casts must match what the creating Widget passed.
		switch (eventType) {
			// The two events send the same two fields and differ only in the flag byte, numbers[2]
			// or numbers[0].
			case 1608 :
				PacketSender.getInstance().sendPairWithFlag(choiceBox.firstOption.getText(), choiceBox.secondOption.getText(), (byte) numbers[2]);
				closePopups();
				break;
			case 16081 :
				PacketSender.getInstance().sendPairWithFlag(choiceBox.firstOption.getText(), choiceBox.secondOption.getText(), (byte) numbers[0]);
				closePopups();
				break;
			case 1700 :
				PacketSender.getInstance().sendEntry((short) numbers[11], messageDialog.option.getText(), World.selection);
				closePopups();
				break;
			case 8880 :
				closePopups();
				optionsMenu.onShow();
				break;
			// The data must be a String; the popup is cleared directly, without resetting the
			// input modes as closePopups would.
			case 8881 :
				Utils.openUrl((String) eventData);
				currentPopup = null;
				break;
			case 8882 :
				currentPopup = null;
				break;
			// Reads the vector layout that showListDialog builds: a Short price at index 0 and a
			// String at index 1.
			case 8883 :
				SyncVector _unavail = (SyncVector) eventData;
				short _price = ((Short) _unavail.elementAt(numbers[2])).shortValue();
				String _sku = (String) _unavail.elementAt(numbers[0]);
				Utils.sendRequest(_sku, _price);
				currentPopup = null;
				break;
			case 8884 :
				closePopups();
				titleScreen.onShow();
				break;
			case 8885 :
				GameMidlet.instance.notifyDestroyed();
				break;
			// Replaces the popup with a confirmation whose confirm button fires numbers[55] and
			// whose cancel button fires numbers[52].
			case 8886 :
				showMenuDialog(StringTable.confirmPrompt, new Widget(StringTable.confirmLabel, instance, numbers[55], null), new Widget(StringTable.cancel, instance, numbers[52], null));
				break;
			case 8887 :
				closePopups();
				int _partyId = ((Integer) eventData).intValue();
				PacketSender.getInstance().acceptRequest(_partyId);
				break;
			case 8888 :
				int _inviteId = ((Integer) eventData).intValue();
				PacketSender.getInstance().declineRequest(_inviteId);
				closePopups();
				break;
			case 8889 :
				String _name = (String) eventData;
				closePopups();
				PacketSender.getInstance().sendName(_name);
				break;
			case 8890 :
				closePopups();
				PacketSender.getInstance().answerOffer(((Integer) eventData).intValue());
				break;
			case 8891 :
				PacketSender.getInstance().answerOffer(numbers[2]);
				currentPopup = null;
				break;
			case 88810 :
				int _sc = ((Integer) eventData).intValue();
				closePopups();
				PacketSender.getInstance().selectOption(_sc);
				break;
			case 88811 :
				closePopups();
				PacketSender.getInstance().requestRefresh();
				break;
			case 88812 :
				Actor _warrior = (Actor) eventData;
				closePopups();
				PacketSender.getInstance().targetActor(_warrior.teamId);
				break;
			case 88813 :
				closePopups();
				Item2[] _applicants = (Item2[]) eventData;
				PacketSender.getInstance().sendItems(_applicants);
				break;
			case 88814 :
				Item2[] _rankings = (Item2[]) eventData;
				closePopups();
				PacketSender.getInstance().confirmItems(_rankings);
				break;
			case 88815 :
				World.getInstance();
				World.dismiss();
				break;
			case 88816 :
				PacketSender.getInstance().sendPair(choiceBox.firstOption.getText(),
					choiceBox.secondOption.getText());
				closePopups();
				break;
			// Sends the list menu's selected value, with the extra actor's id when one exists and
			// numbers[2] otherwise.
			case 88817 :
				if (Actor.getInstance().extra != null) {
					PacketSender.getInstance().sendAction((byte) numbers[2], Actor.getInstance().extra.info.id,
						listMenu.selectedValue,
						numbers[2]);
				} else {
					PacketSender.getInstance().sendAction((byte) numbers[2], numbers[2],
						listMenu.selectedValue,
						numbers[2]);
				}
				break;
			case 88818 :
				short _invId = ((Short) eventData).shortValue();
				PacketSender.getInstance().sendShortText(_invId, messageDialog.option.getText());
				closePopups();
				break;
			case 88819 :
				short _iid = ((Short) eventData).shortValue();
				PacketSender.getInstance().sendShort(_iid);
				World _world = World.getInstance();
				_world.refreshView();
				break;
			// conds[0] is skipped. With at most numbers[0] entries the action is sent at once;
			// otherwise each remaining entry becomes a list item firing numbers[56] with the
			// current selection.
			case 88820 :
				String[] _conds = (String[]) eventData;
				if (Actor.getInstance().extra == null) {
					return;
				}
				Integer _inf_2 = new Integer(listMenu.selectedValue);
				if (_conds.length <= numbers[0]) {
					SpeechBubble.create("", numbers[0], Actor.getInstance().extra);
					PacketSender.getInstance().sendAction((byte) numbers[2], Actor.getInstance().extra.info.id,
						_inf_2.intValue(),
						numbers[2]);
					return;
				}
				SyncVector _opts = new SyncVector();
				for (int _i = numbers[2]; _i < _conds.length - numbers[0]; _i++) {
					_opts.addElement(new Widget(_conds[_i + numbers[0]], instance, numbers[56], _inf_2));
				}
				listMenu.setItems(_opts);
				break;
			case 88821 :
				int _ctab = ((Integer) eventData).intValue();
				SpeechBubble.create("", numbers[0], Actor.getInstance().extra);
				PacketSender.getInstance().sendAction((byte) numbers[2], Actor.getInstance().extra.info.id,
					_ctab,
					listMenu.selectedValue);
				break;
			case 88822 :
				SpeechBubble.create("", numbers[0], Actor.getInstance().extra);
				PacketSender.getInstance().sendAction((byte) numbers[2], Actor.getInstance().extra.info.id,
					listMenu.selectedValue,
					numbers[2]);
				break;
			case 88823 :
				showInfoPopup(StringTable.firstNotice);
				break;
			case 88824 :
				showInfoPopup(StringTable.secondNotice);
				break;
			case 88825 :
				showInfoPopup(StringTable.thirdNotice);
				break;
			case 88826 :
				showInfoPopup(StringTable.fourthNotice);
				break;
			case 88827 :
				showInfoPopup(StringTable.fifthNotice);
				break;
			case 88828 :
				showInfoPopup(StringTable.sixthNotice);
				break;
			// An empty amount leaves the dialog open. Otherwise the value is sent and the popup is
			// replaced by the waiting notice.
			case 88829 :
				String _amt = messageDialog.option.getText();
				if (_amt.equals("")) {
					return;
				}
				int _recipient = ((Integer) eventData).intValue();
				PacketSender.getInstance().sendTextValue(_amt, _recipient);
				showNotice(StringTable.waiting);
				break;
			case 88830 :
				int _creatureIdentifier = ((Integer) eventData).intValue();
				closePopups();
				PacketSender.getInstance().acceptInvite(_creatureIdentifier);
				break;
			case 88831 :
				int _nl = ((Integer) eventData).intValue();
				closePopups();
				PacketSender.getInstance().rejectInvite(_nl);
				break;
			case 88832 :
				String _cName = messageDialog.option.getText();
				closePopups();
				if (_cName.equals("")) {
					return;
				}
				PacketSender.getInstance().invitePlayer(_cName);
				break;
			// Accepts only 0 up to the actor's coins. A negative or oversized amount shows a
			// warning, and text that does not parse is dropped without a message.
			case 88833 :
				String _coinStr = messageDialog.option.getText();
				closePopups();
				if (_coinStr.equals("")) {
					return;
				}
				try {
					int _coinCount = Integer.parseInt(_coinStr);
					if (Actor.getInstance().coins < _coinCount
						|| _coinCount < 0) {
						Subtitles.show(StringTable.notEnoughMoney,
							numbers[30],
							BitmapFont.warning);
						return;
					}
					PacketSender.getInstance().payCoins(_coinCount);
				} catch (Exception _e3) {
				}
				return;
			// Only a positive whole number is sent; empty or unparsable input closes the dialog
			// with no feedback.
			case 88834 :
				String _supportStr = messageDialog.option.getText();
				closePopups();
				if (_supportStr.equals("")) {
					return;
				}
				try {
					int _percentage = Integer.parseInt(_supportStr);
					if (_percentage <= 0) {
						return;
					}
					PacketSender.getInstance().paySupport(_percentage);
				} catch (Exception _e5) {
				}
				return;
			// The amount must be strictly between 0 and the item's quality: with quality 5, only 1
			// to 4 are sent, and anything else, including unparsable text read as 0, shows the
			// invalid-amount popup.
			case 88835 :
				int _itemId = Integer.parseInt((String) eventData);
				int _uses;
				try {
					_uses = Integer.parseInt(messageDialog.option.getText());
				} catch (Exception _e) {
					_uses = 0;
				}
				currentPopup = null;
				if (_uses > 0
					&& _uses < ((Actor) Actor.getInstance()).items[_itemId].quality) {
					PacketSender.getInstance().useItem(_itemId, _uses);
				} else {
					showInfoPopup(StringTable.invalidAmount);
				}
				break;
			// Switches the input field to mode numbers[20] before showing the dialog whose submit
			// button fires numbers[57].
			case 88836 :
				messageDialog.option.setMode(numbers[20]);
				messageDialog.show(StringTable.inputTitle, new Widget(StringTable.submit, instance, numbers[57], null), numbers[0]);
				break;
			case 88837 :
				String _codeStr = messageDialog.option.getText();
				closePopups();
				try {
					int _code = Integer.parseInt(_codeStr.trim());
					PacketSender.getInstance().sendCode(_code);
				} catch (Exception _e) {
				}
				return;
			// Both codes must have at least numbers[20] characters after trimming, parse as
			// integers, and be at least numbers[58]; each failure shows its own popup.
			case 88838 :
				String _codeA = choiceBox.firstOption.getText().trim();
				String _codeB = choiceBox.secondOption.getText().trim();
				closePopups();
				if (_codeA.length() < numbers[20]
					|| _codeB.length() < numbers[20]) {
					showInfoPopup(StringTable.tooShort);
				} else {
					try {
						int _codeAInt = Integer.parseInt(_codeA);
						int _codeBInt = Integer.parseInt(_codeB);
						if (_codeAInt < numbers[58]
							|| _codeBInt < numbers[58]) {
							showInfoPopup(StringTable.valueTooSmall);
						} else {
							PacketSender.getInstance().changeCode(_codeAInt,
								_codeBInt);
						}
					} catch (Exception _e2) {
						showInfoPopup(StringTable.notANumber);
					}
				}
				return;
			case 888181 :
				short _itemCode = ((Short) eventData).shortValue();
				PacketSender.getInstance().sendItemCode(_itemCode, messageDialog.option.getText());
				closePopups();
				break;
			// The text is only checked to be numeric here; the original string is carried to a
			// confirmation whose accept button fires numbers[59].
			case 88839 :
				String _exchangeStr = messageDialog.option.getText();
				closePopups();
				try {
					Integer.parseInt(_exchangeStr);
					showTwoChoices(StringTable.confirmNumber, numbers[59], _exchangeStr,
						numbers[52], null);
				} catch (Exception _e4) {
					Subtitles.show(StringTable.invalidInput, numbers[30],
						BitmapFont.warning);
				}
				return;
			case 88840 :
				Actor _get = (Actor) eventData;
				closePopups();
				PacketSender.getInstance().viewActor(_get.teamId);
				break;
			case 88841 :
				Actor _invittee = (Actor) eventData;
				closePopups();
				PacketSender.getInstance().inviteActor(_invittee.teamId);
				break;
			case 88842 :
				PacketSender.getInstance().leaveGroup();
				break;
			case 88843 :
				String _memberName = messageDialog.option.getText();
				closePopups();
				if (_memberName.equals("")) {
					showInfoPopup(StringTable.emptyName);
				} else {
					PacketSender.getInstance().createGroup(_memberName);
				}
				break;
			// The length test covers the empty case when numbers[20] is positive; a non-numeric
			// entry shows the not-a-number popup.
			case 888361 :
				String _accessNewStr = messageDialog.option.getText();
				closePopups();
				if (_accessNewStr.length() < numbers[20]
					|| _accessNewStr.equals("")) {
					showInfoPopup(StringTable.tooShort);
				} else {
					try {
						int _newCode = Integer.parseInt(_accessNewStr);
						PacketSender.getInstance().setCode(_newCode);
					} catch (Exception _e) {
						showInfoPopup(StringTable.notANumber);
					}
				}
				return;
			case 888391 :
				try {
					closePopups();
					int _memberId = Integer.parseInt((String) eventData);
					PacketSender.getInstance().selectMember(_memberId);
				} catch (Exception _e2) {
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Drops the scene images so they can be reclaimed; paintBackdrop checks stripB for null, and
	 * loadScene builds it again.
	 */
	public static void releaseImages() {
		stripB = null;
		backdrop = null;
		overlayImage = null;
	}

	/**
	 * True once 800 ms have passed since the last key or pointer press.
	 */
	public static boolean isIdle() {
		if (System.currentTimeMillis() - touchIdleMs >= 800L) {
			return numbers[0] != 0;
		}
		return numbers[2] != 0;
	}

	/**
	 * Same hit test as isPointerIn, with the pointer shifted by the scroller's current offset so
	 * the area is given in scrolled coordinates.
	 */
	public static boolean pressWithinAreaOf(int px, int py, int pw, int ph, Scroller sc) {
		int _px = pointerX + sc.currentX;
		int _py = sc.currentY + pointerY;
		if (!pointerActive && !pointerHeld) {
			return numbers[2] != 0;
		}
		if (_px >= px && _px <= px + pw && _py >= py && _py <= py + ph) {
			return numbers[0] != 0;
		}
		return numbers[2] != 0;
	}

	/**
	 * Rereads the canvas size, then builds the screens and dialogs; handleEvent dereferences
	 * messageDialog and choiceBox, so this must run before those events arrive.
	 */
	public static void createScreens() {
		sceneWidth = GameCanvas.instance.getCellWidth();
		sceneHeight = GameCanvas.instance.getCellHeight();
		centerX = sceneWidth / numbers[1];
		centerY = sceneHeight / numbers[1];
		loginScreen = new LoginScreen();
		titleScreen = new LevelSelectScreen();
		menuScreen2 = new MenuScreen2();
		messageDialog = new MessageDialog();
		choiceBox = new ChoiceDialog();
		choiceDialog2 = new ChoiceDialog2();
		return;
	}

	public final void showListDialog(String text, String title, short area, String cancelLabel, String action) {
		SyncVector list = new SyncVector();
		list.addElement(area);
		list.addElement(cancelLabel);
		messageBox.setContent(action, new Widget(text, this, numbers[54], list), null, new Widget(title, this, numbers[52], null));
		currentPopup = messageBox;
	}

	/**
	 * Creates the view on first use; the constructor also assigns instance itself, so a direct
	 * construction is seen here too.
	 */
	public static GameState getInstance() {
		if (instance == null) {
			instance = new GameState();
		}
		return instance;
	}

	public static void showInfoDialog() {
		showNotice(StringTable.waiting);
	}

	public static void drawSpinner(int x, int y, ScaledGraphics g) {
		// Picks one of numbers[12] frames stacked vertically on the sheet, each frame numbers[21]
		// square and starting at frame << numbers[17].
		int _frame = frameCounter % numbers[12];
		g.drawRegion(spriteSheet, numbers[2], _frame << numbers[17], numbers[21], numbers[21], numbers[2],
			x, y, numbers[12]);
	}

	/**
	 * Draws exactly as the three-argument overload does; the boolean has no effect.
	 */
	public static void drawSpinner(int x, int y, ScaledGraphics g, boolean unused) {
		int _frame = frameCounter % numbers[12];
		g.drawRegion(spriteSheet, numbers[2], _frame << numbers[17], numbers[21], numbers[21], numbers[2],
			x, y, numbers[12]);
	}

	/**
	 * Returns null on any load failure, so every caller has to check for null before drawing or
	 * measuring.
	 */
	public static Image loadImage(String name) {
		String _path = new StringBuilder("").append(ScaledGraphics.imagePrefix).append(name).toString();
		Image _image = null;
		try {
			_image = ImageLoader.load(_path);
		} catch (Exception _e) {
		}
		return _image;
	}

	/**
	 * Resets the text fields' input mode and clears the popup. The null checks allow calls from
	 * before createScreens has built the dialogs.
	 */
	public static void closePopups() {
		if (messageDialog != null) {
			messageDialog.option.setMode(numbers[51]);
		}
		if (choiceBox != null) {
			choiceBox.firstOption.setMode(numbers[51]);
			choiceBox.secondOption.setMode(numbers[51]);
		}
		currentPopup = null;
		return;
	}

	/**
	 * Counts titleFrames down once per call and leaves title mode when the count drops below zero.
	 */
	public static void tickLaunch() {
		if (title && (titleFrames -= numbers[0]) < 0) {
			title = numbers[2] != 0;
		}
	}

	public static void showInfoPopup(String message) {
		messageBox.setContent(message, null, new Widget(StringTable.ok, instance, numbers[52], null), null);
		currentPopup = messageBox;
	}

	/**
	 * The OK button fires eventId with null data; data is not passed on, and the button is placed
	 * relative to the screen centre and bottom.
	 */
	public static void showPositionedPopup(String message, int eventId, Object data) {
		messageBox.setContent(message, null, new Widget(StringTable.ok, instance, eventId, null, sceneWidth / numbers[1] - numbers[38], sceneHeight - numbers[40]), null);
		currentPopup = messageBox;
	}

	/**
	 * Loads numbers[12] slot images and creates the two-entry slot tables, both marked free for
	 * pressWithinArea.
	 */
	private static void initFrameSlots() {
		if (!textOnly) {
			slotImages = new Image[numbers[12]];
			for (int _i = numbers[2]; _i < numbers[12]; _i++) {
				slotImages[_i] = loadImage(new StringBuilder(slotPrefix).append(_i).append(imageSuffix).toString());
			}
			slotTypes = new int[numbers[1]];
			slotValues = new int[numbers[1]];
			slotUsed = new int[numbers[1]];
			slotUsed[numbers[2]] = slotUsed[numbers[0]] = numbers[9];
		}
	}

	@Override
	protected final void onKeyPressed(int k) {
		// Key presses reset the same idle clock as pointer presses.
		touchIdleMs = System.currentTimeMillis();
		// lastKey records only codes in these ranges and singles; other keys leave its previous
		// value.
		if (k >= numbers[36] && k <= numbers[41]
			|| k >= numbers[42] && k <= numbers[43]
			|| k == numbers[13] || k == numbers[22] || k == numbers[31] || k == numbers[44]) {
			lastKey = k;
		}
		// An open popup takes the key exclusively and clears lastKey, so neither the screen nor
		// the key arrays see the press.
		if (currentPopup != null) {
			currentPopup.onKey(k);
			lastKey = numbers[2];
			return;
		}
		currentScreen.onKey(k);
		// Each key code, or pair of codes, maps to one logical slot and sets both the held flag
		// and the latch. Negative codes share slots with their paired alternatives.
		switch (k) {
			case -39 :
			case -2 :
				if (currentScreen instanceof World) {
					Actor.getInstance();
				}
				keyPressed[numbers[22]] = numbers[0] != 0;
				keyDown[numbers[22]] = numbers[0] != 0;
				return;
			case -38 :
			case -1 :
				if (currentScreen instanceof World) {
					Actor.getInstance();
				}
				keyPressed[numbers[1]] = numbers[0] != 0;
				keyDown[numbers[1]] = numbers[0] != 0;
				return;
			case -22 :
			case -7 :
				keyPressed[numbers[31]] = numbers[0] != 0;
				keyDown[numbers[31]] = numbers[0] != 0;
				return;
			case -21 :
			case -6 :
				keyPressed[numbers[24]] = numbers[0] != 0;
				keyDown[numbers[24]] = numbers[0] != 0;
				return;
			// When the chat panel is visible, the fire key is forwarded to it and no key state is
			// set.
			case -5 :
			case 10 :
				if (ChatPanel.getInstance().visible) {
					ChatPanel.getInstance().handleEvent(numbers[45], null);
					return;
				}
				if (currentScreen instanceof World && !listMenu.active) {
					ActionKey.press(numbers[2] != 0);
				}
				keyPressed[numbers[8]] = numbers[0] != 0;
				keyDown[numbers[8]] = numbers[0] != 0;
				return;
			case -4 :
				if (currentScreen instanceof World) {
					Actor.getInstance();
				}
				keyPressed[numbers[20]] = numbers[0] != 0;
				keyDown[numbers[20]] = numbers[0] != 0;
				return;
			case -3 :
				if (currentScreen instanceof World) {
					Actor.getInstance();
				}
				keyPressed[numbers[17]] = numbers[0] != 0;
				keyDown[numbers[17]] = numbers[0] != 0;
				return;
			case 35 :
				keyPressed[numbers[23]] = numbers[0] != 0;
				keyDown[numbers[23]] = numbers[0] != 0;
				return;
			case 42 :
				keyPressed[numbers[13]] = numbers[0] != 0;
				keyDown[numbers[13]] = numbers[0] != 0;
				return;
			case 48 :
				keyPressed[numbers[2]] = numbers[0] != 0;
				keyDown[numbers[2]] = numbers[0] != 0;
				return;
			// Digit keys act only on the world screen while playing with chat hidden; some also
			// require World.locked to be false.
			case 49 :
				if (currentScreen == World.screen && playing && !ChatPanel.getInstance().visible) {
					keyPressed[numbers[0]] = numbers[0] != 0;
					keyDown[numbers[0]] = numbers[0] != 0;
				}
				return;
			case 50 :
				if (currentScreen == World.screen && playing && !ChatPanel.getInstance().visible && !World.locked) {
					keyPressed[numbers[1]] = numbers[0] != 0;
					keyDown[numbers[1]] = numbers[0] != 0;
				}
				return;
			case 51 :
				if (currentScreen == World.screen && playing && !ChatPanel.getInstance().visible) {
					keyPressed[numbers[12]] = numbers[0] != 0;
					keyDown[numbers[12]] = numbers[0] != 0;
				}
				return;
			case 52 :
				if (currentScreen == World.screen && playing && !ChatPanel.getInstance().visible && !World.locked) {
					keyPressed[numbers[17]] = numbers[0] != 0;
					keyDown[numbers[17]] = numbers[0] != 0;
				}
				return;
			case 53 :
				if (currentScreen == World.screen && playing && !ChatPanel.getInstance().visible && !World.locked) {
					keyPressed[numbers[8]] = numbers[0] != 0;
					keyDown[numbers[8]] = numbers[0] != 0;
				}
				break;
			case 54 :
				if (currentScreen == World.screen && playing && !ChatPanel.getInstance().visible && !World.locked) {
					keyPressed[numbers[20]] = numbers[0] != 0;
					keyDown[numbers[20]] = numbers[0] != 0;
				}
				return;
			case 55 :
				keyPressed[numbers[14]] = numbers[0] != 0;
				keyDown[numbers[14]] = numbers[0] != 0;
				return;
			case 56 :
				if (currentScreen == World.screen && playing && !ChatPanel.getInstance().visible && !World.locked) {
					keyPressed[numbers[22]] = numbers[0] != 0;
					keyDown[numbers[22]] = numbers[0] != 0;
				}
				return;
			case 57 :
				keyPressed[numbers[33]] = numbers[0] != 0;
				keyDown[numbers[33]] = numbers[0] != 0;
				return;
			default :
				break;
		}
	}

	@Override
	protected final void onKeyReleased(int keyCode) {
		// A release clears lastKey whatever the key. Most releases also mark keyConsumed, but the
		// four paired direction codes only clear the held flag.
		lastKey = numbers[2];
		switch (keyCode) {
			case 48 :
				keyPressed[numbers[2]] = numbers[2] != 0;
				keyConsumed[numbers[2]] = numbers[0] != 0;
				break;
			case 49 :
				if (currentScreen == World.screen && playing) {
					if (!ChatPanel.getInstance().visible) {
						keyPressed[numbers[0]] = numbers[2] != 0;
						keyConsumed[numbers[0]] = numbers[0] != 0;
					}
				}
				break;
			case 50 :
				if (currentScreen == World.screen && playing) {
					if (!ChatPanel.getInstance().visible) {
						keyPressed[numbers[1]] = numbers[2] != 0;
						keyConsumed[numbers[1]] = numbers[0] != 0;
					}
				}
				break;
			case 51 :
				if (currentScreen == World.screen && playing) {
					if (!ChatPanel.getInstance().visible) {
						keyPressed[numbers[12]] = numbers[2] != 0;
						keyConsumed[numbers[12]] = numbers[0] != 0;
					}
				}
				break;
			case 52 :
				if (currentScreen == World.screen && playing) {
					if (!ChatPanel.getInstance().visible) {
						keyPressed[numbers[17]] = numbers[2] != 0;
						keyConsumed[numbers[17]] = numbers[0] != 0;
					}
				}
				break;
			case 53 :
				if (currentScreen == World.screen && playing) {
					if (!ChatPanel.getInstance().visible) {
						keyPressed[numbers[8]] = numbers[2] != 0;
						keyConsumed[numbers[8]] = numbers[0] != 0;
					}
				}
				break;
			case 54 :
				if (currentScreen == World.screen && playing) {
					if (!ChatPanel.getInstance().visible) {
						keyPressed[numbers[20]] = numbers[2] != 0;
						keyConsumed[numbers[20]] = numbers[0] != 0;
					}
				}
				break;
			case 35 :
				keyPressed[numbers[23]] = numbers[2] != 0;
				keyConsumed[numbers[23]] = numbers[0] != 0;
				break;
			case 55 :
				keyPressed[numbers[14]] = numbers[2] != 0;
				keyConsumed[numbers[14]] = numbers[0] != 0;
				break;
			case 56 :
				if (currentScreen == World.screen && playing) {
					if (!ChatPanel.getInstance().visible) {
						keyPressed[numbers[22]] = numbers[2] != 0;
						keyConsumed[numbers[22]] = numbers[0] != 0;
					}
				}
				break;
			case 57 :
				keyPressed[numbers[33]] = numbers[2] != 0;
				keyConsumed[numbers[33]] = numbers[0] != 0;
				break;
			case 42 :
				keyPressed[numbers[13]] = numbers[2] != 0;
				keyConsumed[numbers[13]] = numbers[0] != 0;
				break;
			case -1 :
			case -38 :
				keyPressed[numbers[1]] = numbers[2] != 0;
				break;
			case -2 :
			case -39 :
				keyPressed[numbers[22]] = numbers[2] != 0;
				break;
			case -3 :
				keyPressed[numbers[17]] = numbers[2] != 0;
				break;
			case -4 :
				keyPressed[numbers[20]] = numbers[2] != 0;
				break;
			case -5 :
			case 10 :
				keyPressed[numbers[8]] = numbers[2] != 0;
				keyConsumed[numbers[8]] = numbers[0] != 0;
				break;
			case -6 :
			case -21 :
				keyPressed[numbers[24]] = numbers[2] != 0;
				keyConsumed[numbers[24]] = numbers[0] != 0;
				break;
			case -7 :
			case -22 :
				keyPressed[numbers[31]] = numbers[2] != 0;
				keyConsumed[numbers[31]] = numbers[0] != 0;
				break;
			default :
				break;
		}
	}

	/**
	 * The range is inclusive on both sides in x, with an extra margin of numbers[46] below the
	 * view in y and none above.
	 */
	public static boolean isOnScreen(int sx, int sy) {
		if (sx < World.cameraX) {
			return numbers[2] != 0;
		}
		if (sx > World.cameraX + World.viewWidth) {
			return numbers[2] != 0;
		}
		if (sy < World.cameraY) {
			return numbers[2] != 0;
		}
		if (sy <= World.cameraY + World.viewHeight + numbers[46]) {
			return numbers[0] != 0;
		}
		return numbers[2] != 0;
	}

	@Override
	protected final void onPointerPressed(int x, int y) {
		// Records the press point, which the drag threshold measures from, and resets the idle
		// clock.
		pointerActive = numbers[0] != 0;
		touchHeld = numbers[0] != 0;
		touchIdleMs = System.currentTimeMillis();
		pointerX = downX = x;
		pointerY = downY = y;
	}

	@Override
	protected final void onPointerDragged(int x, int y) {
		// a drag beyond the threshold cancels the tap
		if (MathUtil.abs(x - downX) >= numbers[13] || MathUtil.abs(y - downY) >= numbers[13]) {
			touchHeld = numbers[2] != 0;
		}
		pointerX = x;
		pointerY = y;
		// The write index wraps to numbers[2] after passing numbers[12], so that value must stay
		// below the numbers[17] length of touchPoints.
		if ((touchRing += numbers[0]) > numbers[12]) {
			touchRing = numbers[2];
		}
		touchPoints[touchRing] = new Point(x, y);
	}

	@Override
	protected final void onPointerReleased(int x, int y) {
		// pointerHeld is set on release, so the hit tests still answer for the release point until
		// resetKeyStates clears it. The menu selection is reset to the free mark.
		pointerActive = numbers[2] != 0;
		pointerHeld = numbers[0] != 0;
		MenuScreen.selectedIndex = numbers[9];
		pointerX = x;
		pointerY = y;
	}
}
