/*
 * Runs the game's single drawing and input surface. The constructor measures the screen, reads
 * platform and pointer support, and loads images and the saved language. reset() is the per-tick
 * step: it advances timers, updates the modal or action panel and the current screen, then forces
 * a repaint. paint() draws the frame in layers. Key and pointer callbacks write shared static
 * state, which the hit-test helpers and the screens read. The dialog helpers put Widgets into
 * textPanel, and the Widgets' command ids come back through onCommand, which mostly sends packets.
 * The static initializer must fill the string fields before decodeKeyTable, because almost every
 * index, count and flag comes from constants[].
 */
package app.strings;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Besides drawing, the canvas is the CommandHandler for every Widget its dialog helpers create.
 * Most of its state is static, so screens can read it without holding a reference.
 */
public final class GameCanvas2 extends Layer implements CommandHandler {
   /**
    * Filled once by initEncodedStrings in the static initializer. platformProp is the System
    * property key that the constructor reads, and platformMatch must sit at index 0 of that
    * property's value.
    */
   private static String platformProp;
   private static String platformMatch;
   private static String tileImagePrefix;
   private static String imageSuffix;
   private static String saveKey;
   private static String hudImageKey;
   private static String bubbleImagePrefix;
   /**
    * RMS key read by the constructor on the non-new-UI path. A stored value equal to constants[0]
    * switches lowMemory on.
    */
   private static String rmsFlagKey;
   private static String layerPrefix;
   private static String bgImageName;
   private static String specialNameA;
   private static String backdropName;
   private static String hudImageName;
   private static String bgOverlayNameB;
   private static String bgOverlayName;
   private static String specialImageName;
   private static String countdownPrefix;
   private static String countdownSuffix;
   private static String statusPrefix;
   private static String spriteImagePrefix;
   /**
    * Source text for decodeKeyTable. Each group of four characters becomes one int of constants[].
    */
   private static String keyTableData;
   /**
    * When set, the bubble and sprite arrays and sceneTiles are not allocated, and tryQueueTap,
    * queueTouchSlot, drawBubbles, advanceAnimations and scrollClouds return or skip before
    * touching them.
    */
   public static boolean lowMemory;
   public static int footerHeight;
   /**
    * Chooses the drawScene branch and the layer layout in setStage. It starts at constants[9]
    * until setStage runs.
    */
   public static int stageId;
   /**
    * Counted down by decreaseShake while shaking is set. The shake ends once the count drops below
    * zero.
    */
   public static int shakeCountdown;
   /**
    * Tile row positions produced by setStage and read by drawScene. They are measured up from the
    * view bottom using tile heights, then moved down by a common shift.
    */
   private static int layerYA;
   private static int layerYB;
   private static int layerYC;
   private static int groundLayerY;
   private static int topY;
   /**
    * Holds the stage fill colour taken from LookupTables.codes, not a coordinate. drawScene passes
    * it to setColor before clearing.
    */
   private static int bottomLayerY;
   private static int panelY;
   private static int panelYA;
   private static int overlayX;
   private static int overlayY;
   /**
    * One image per background layer of the current stage, indexed by layer number. A null entry
    * means that layer is not drawn.
    */
   private static Image[] sceneTiles;
   private static Image[] spriteImages;
   /**
    * Drawn once at each (layerXPos[i], layerYPos[i]) pair. scrollClouds moves the x values.
    */
   private static Image overlayImage;
   /**
    * Drawn once per frame at overlayX/overlayY, behind the overlay copies.
    */
   private static Image frameImage;
   private static int[] layerYPos;
   private static int[] layerXPos;
   /**
    * Lowered by one each tick in reset() while positive. Nothing in this class reads it otherwise.
    */
   public static int shakeTimer;
   public static boolean sfxOn;
   public static boolean musicOn;
   public static boolean shaking;
   public static boolean useNewUi;
   private static boolean stageHasPanels;
   /**
    * Pixel width of each loaded scene tile, used by drawScene as the tiling period. It stays 0 for
    * layers whose image did not load.
    */
   private static int[] layerWidths;
   /**
    * Right-shift applied to World.viewX per layer, giving each layer its parallax speed. setStage
    * replaces it only for the stages it lists; other stages keep the previous array.
    */
   private static int[] layerShift;
   private static int sentinelValue;
   /**
    * Decoded table that almost every index, bound, colour and boolean here reads. It must be
    * filled before any other static initialization uses it.
    */
   private static int[] constants;
   public static int screenWidth;
   public static int screenHeight;
   public static MenuScreen optionsMenu;
   public static TextPanel textPanel;
   public static MainMenuScreen mainMenu;
   public static MessageScreen chatForm;
   public static ChoiceDialog inputForm;
   public static OptionSelector statsScreen;
   public static SaveSlotMenu menuScreen;
   public static LevelSelectScreen loadingScreen;
   public static MenuList actionPanel;
   public static int halfWidth;
   public static int halfHeight;
   /**
    * Incremented once per reset() tick and wrapped back to constants[2] after passing
    * constants[10]. Animation phases such as the shake flash, cloud steps and banner font are
    * taken from it by modulo or division.
    */
   public static int frameCounter;
   /**
    * Indexed by logical key slot. keyPressed is set on press and cleared on release. keyDown is
    * set on press and cleared only by resetKeyArray. keyLatched is set on release of most keys and
    * never cleared in this class.
    */
   public static boolean[] keyDown;
   private static boolean[] keyLatched;
   public static boolean[] keyPressed;
   public static boolean dragged;
   public static long lastTickTime;
   public static long lastCountdownTick;
   private static long lastBlinkTime;
   private static long lastBlinkBTime;
   /**
    * Ring of recent pointer positions written by pressAt. touchIndex wraps after constants[12], so
    * only the slots up to that index are written.
    */
   public static Point2[] touchHistory;
   private static int touchIndex;
   /**
    * Where the current gesture began, set by dragAt. pressAt measures movement against it.
    */
   public static int pressX;
   public static int pressY;
   /**
    * Last known pointer position in screen coordinates, read by the hit-test helpers.
    */
   public static int pointerX;
   public static int pointerY;
   /**
    * pointerDown is true between dragAt and releaseAt. touchActive is raised on release and
    * cleared by resetKeyArray, so a rectangle test also succeeds on the release position until
    * keys are reset.
    */
   public static boolean pointerDown;
   public static boolean touchActive;
   /**
    * Stamped by keyPressed and dragAt. hasBeenIdle and the main-menu auto-exit in reset() measure
    * time since it.
    */
   private static long lastInputTime;
   /**
    * While positive, reset() lowers it once per elapsed second, and paint draws the countdown and
    * skips the banner. Reaching zero starts the network client.
    */
   public static int countdownSeconds;
   /**
    * Each is true for a single tick once its interval has passed (780 ms for pulseOn, 7800 ms for
    * blinkOn), then false on the next tick.
    */
   public static boolean pulseOn;
   public static boolean blinkOn;
   /**
    * Records only the key codes in the ranges listed in keyPressed. Release, or routing to a
    * modal, resets it to constants[2].
    */
   public static int lastKey;
   public static int footerWidth;
   public static Image[] hudImages;
   public static Image[] frameImages;
   public static Image buttonImage;
   public static Image logoImage;
   public static FrameRenderer hud;
   public static Settings2 settings;
   public static GameCanvas2 instance;
   public static GameScreen currentScreen;
   /**
    * The modal currently shown, usually textPanel. While non-null it gets keys and updates instead
    * of currentScreen, and paint draws it above the screen.
    */
   public static BaseEntity activeScreen;
   private static Image shadowImage;
   public static boolean paused;
   public static boolean wideScreen;
   public static boolean touchEnabled;
   public static boolean touchInput;
   /**
    * Two slots managed by tryQueueTap. A touchSlotState entry of constants[9] marks its slot free.
    */
   private static int[] spriteX;
   private static int[] spriteY;
   private static int[] touchSlotState;
   /**
    * Static cache shared by every instance: bubbleImages[bubble][frame], loaded once by the
    * constructor.
    */
   private static Image[][] bubbleImages;
   /**
    * Per-instance state for the two bubble slots. bubbleFrame of constants[9] means the slot is
    * idle, and any other value is the frame being shown.
    */
   private int[] bubbleX;
   private int[] bubbleY;
   private int[] bubbleFrame;
   /**
    * Set by resetInputFlags and consumed by the next reset() tick, which then calls restartGame.
    */
   private boolean pendingReset;
   /**
    * Wraps the platform Graphics handed to paint. Every draw call in this class goes through it.
    */
   private ScaledGraphics drawer = new ScaledGraphics();
   public static boolean gameOver;
   public static boolean hudVisible;
   public static boolean useSoftKeys;

   public GameCanvas2() {
      // The server list is loaded before any screen or image work starts.
      ServerList.loadServers();
      // Full-screen mode is requested before the size is read, so screenWidth and screenHeight
      // describe the full-screen area.
      GameCanvas.instance.setFullScreenMode(constants[0] != 0);
      GameCanvas.instance.setScene(this);
      screenWidth = GameCanvas.instance.getScreenWidth();
      screenHeight = GameCanvas.instance.getScreenHeight();
      halfWidth = screenWidth / constants[1];
      halfHeight = screenHeight / constants[1];
      // A device whose property value starts with platformMatch takes bit 0 of constants[0]. Any
      // other device takes bit 0 of constants[2].
      useSoftKeys = System.getProperty(platformProp).indexOf(platformMatch) == 0
         ? (constants[0] & 1) != 0
         : (constants[2] & 1) != 0;
      // Only pointer-capable devices get the new UI. wideScreen also requires the width to reach
      // constants[3]. The two tests on constants[4] are exact complements, so exactly one of
      // touchEnabled and touchInput is assigned.
      if (GameCanvas.instance.hasPointerEvents()) {
         useNewUi = constants[0] != 0;
         if (screenWidth >= constants[3]) {
            wideScreen = constants[0] != 0;
         }

         if (0 < constants[4]) {
            touchEnabled = constants[0] != 0;
         }

         if (0 >= constants[4]) {
            touchInput = constants[0] != 0;
         }
      }

      textPanel = new TextPanel();
      // On short screens the HUD bar and menu items are given smaller heights from the table,
      // before any screen lays itself out.
      if (screenHeight <= constants[5]) {
         FrameRenderer.barHeight = constants[6];
         GameScreen.menuItemHeight = constants[7];
      }

      settings = new Settings2();
      // instance is published here, before the HUD renderer and tile images are created.
      instance = this;
      // Asks for a collection before the bulk image loading that follows.
      System.gc();
      hud = new FrameRenderer();
      TileMap.loadImages2();
      if (!lowMemory) {
         // The null check keeps the static bubble cache from being reloaded when a second instance
         // is built. Names join tileImagePrefix, the bubble index, the frame index and
         // imageSuffix, so bubble 1 frame 3 reads tileImagePrefix + "13" + imageSuffix.
         if (bubbleImages == null) {
            bubbleImages = new Image[constants[1]][constants[8]];

            for (int bubble = constants[2]; bubble < constants[1]; bubble++) {
               for (int frame = constants[2]; frame < constants[8]; frame++) {
                  bubbleImages[bubble][frame] = loadImage(new StringBuilder(tileImagePrefix).append(bubble).append(frame).append(imageSuffix).toString());
               }
            }
         }

         // Both bubble slots start idle (constants[9]) so queueTouchSlot can claim either one.
         this.bubbleX = new int[constants[1]];
         this.bubbleY = new int[constants[1]];
         this.bubbleFrame = new int[constants[1]];
         this.bubbleFrame[constants[2]] = this.bubbleFrame[constants[0]] = constants[9];
      }

      loadSpriteSets();
      int languageIndex;
      // A negative stored value means no language was saved, and langIndex falls back to
      // constants[2].
      if ((languageIndex = RMS.loadRMSInt(saveKey)) < 0) {
         StringTable.langIndex = constants[2];
      } else {
         StringTable.langIndex = languageIndex;
      }

      // initStrings runs after langIndex is set, so the tables it builds use the chosen language.
      StringTable.initStrings();
      shadowImage = loadImage(hudImageKey);
      // With the new UI, footerWidth and footerHeight are measured from the first frame image.
      // Otherwise the stored RMS flag may switch lowMemory on, which affects setStage and the
      // bubble and cloud routines from then on.
      if (useNewUi) {
         for (int index = constants[2]; index < constants[1]; index++) {
            frameImages[index] = loadImage(new StringBuilder(bubbleImagePrefix).append(index).append(imageSuffix).toString());
         }

         footerWidth = ScaledGraphics.getImageWidth(frameImages[constants[2]]);
         footerHeight = ScaledGraphics.getImageHeight(frameImages[constants[2]]);
         ScaledGraphics.getImageWidth(frameImages[constants[0]]);
         ScaledGraphics.getImageHeight(frameImages[constants[0]]);
      } else if (RMS.loadRMSInt(rmsFlagKey) == constants[0]) {
         lowMemory = constants[0] != 0;
      }

      SpriteCache.loadSheets();
      if (GameCanvas.instance.hasPointerEvents()) {
         new SyncVector();
      }

      // Item height is recomputed after the size changes above, and the level-select screen is
      // built last so it sees them.
      GameScreen.updateItemHeight();
      loadingScreen = new LevelSelectScreen();
   }

   /**
    * Confirm carries payload under command constants[53], and cancel uses constants[52]. Setting
    * activeScreen makes the panel modal: keys go to it and paint draws it.
    */
   public final void showMenu(String confirmLabel, String cancelLabel, String payload, String message) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      textPanel.layout(message, new Widget(confirmLabel, this, constants[53], payload), null, new Widget(cancelLabel, this, constants[52], null));
      activeScreen = textPanel;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
   private static String decodeString(byte[] data) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // The final two bytes hold the checksum, so only data.length - 2 bytes are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int index = 0;

      while (index < length) {
         // Each byte is XORed with (index * 13) and with one key byte, then has a second key byte
         // subtracted, all in 0..255. The key positions cycle through 16 entries.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
         index++;
      }

      int checksum = 0;

      for (index = 0; index < length; index++) {
         // A 31-multiplier hash kept to 16 bits. For decoded bytes 1 and 2 it runs 0 → 1 → 33, so
         // the trailer must be 0x00, 0x21.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The trailer is read big-endian. A mismatch, or an encoding failure below, returns an empty
      // string instead of throwing.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public static void showChoice(String message, int confirmCommand, Object confirmData, int cancelCommand, Object cancelData) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      statusPrefix.concat(String.valueOf(cancelCommand));
      // The panel is laid out with three buttons: OK, a blank middle one that repeats the confirm
      // command and data, and No carrying cancelData.
      textPanel.layout(
         message,
         new Widget(StringTable.okLabel, instance, confirmCommand, confirmData),
         new Widget("", instance, confirmCommand, confirmData),
         new Widget(StringTable.noLabel, instance, cancelCommand, cancelData)
      );
      activeScreen = textPanel;
   }

   /**
    * Tries the first slot, then the second. If the chosen slot is busy it returns false. For
    * example, with slot 0 busy and slot 1 free, slot 1 takes x and y and is marked in use with
    * constants[2].
    */
   public static boolean tryQueueTap(int x, int y) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // In low-memory mode the slot arrays were never allocated, so the request is refused.
      if (lowMemory) {
         return constants[2] != 0;
      } else {
         int slot = touchSlotState[constants[2]] == constants[9] ? constants[2] : constants[0];
         if (touchSlotState[slot] != constants[9]) {
            return constants[2] != 0;
         } else {
            touchSlotState[slot] = constants[2];
            spriteX[slot] = x;
            spriteY[slot] = y;
            return constants[0] != 0;
         }
      }
   }

   /**
    * Screen-space test with inclusive edges. For x 10 and width 20, pointer x values 10 through 30
    * (21 pixels) match. It matches only while the pointer is down or a release is still pending.
    */
   public static boolean isTapInRect(int x, int y, int width, int height) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      if (!pointerDown && !touchActive) {
         return constants[2] != 0;
      } else if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return constants[0] != 0;
      } else {
         return constants[2] != 0;
      }
   }

   /**
    * Cloud copy i steps by constants[0] only when frameCounter is a multiple of (i + constants[1])
    * << constants[12], so later copies move less often. Once past the right edge plus part of the
    * image width, a copy wraps to the matching negative x.
    */
   public static void scrollClouds() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      if (!lowMemory && overlayImage != null) {
         for (int cloud = constants[2]; cloud < layerXPos.length; cloud++) {
            if (frameCounter % (cloud + constants[1] << constants[12]) == 0) {
               layerXPos[cloud] += constants[0];
               if (layerXPos[cloud] > World.viewWidth + (ScaledGraphics.getImageWidth(overlayImage) >> constants[0])) {
                  layerXPos[cloud] = -(ScaledGraphics.getImageWidth(overlayImage) >> constants[0]);
               }
            }
         }
      }
   }

   /**
    * The payload vector holds the Short first and the String second. A handler must unpack it in
    * that order, as onCommand's 8883 case does for a vector of this shape.
    */
   public final void showTextDialog(String confirmLabel, String cancelLabel, short dialogValue, String dialogText, String message) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      SyncVector payload = new SyncVector();
      payload.addElement(dialogValue);
      payload.addElement(dialogText);
      textPanel.layout(message, new Widget(confirmLabel, this, constants[54], payload), null, new Widget(cancelLabel, this, constants[52], null));
      activeScreen = textPanel;
   }

   /**
    * Sprite names are spriteImagePrefix, the index and imageSuffix, for constants[12] images. Both
    * tap slots start free (constants[9]). In low memory none of this is allocated.
    */
   private static void loadSpriteSets() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      if (!lowMemory) {
         spriteImages = new Image[constants[12]];

         for (int index = constants[2]; index < constants[12]; index++) {
            spriteImages[index] = loadImage(new StringBuilder(spriteImagePrefix).append(index).append(imageSuffix).toString());
         }

         spriteX = new int[constants[1]];
         spriteY = new int[constants[1]];
         touchSlotState = new int[constants[1]];
         touchSlotState[constants[2]] = touchSlotState[constants[0]] = constants[9];
      }
   }

   public static void showStartScreen() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      showError(StringTable.startMessage);
   }

   /**
    * Same inclusive test as isTapInRect, except the pointer is first moved into world space by
    * adding World.viewX and World.viewY.
    */
   public static boolean isTapAt(int x, int y, int width, int height) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      int worldX = pointerX + World.viewX;
      int worldY = World.viewY + pointerY;
      if (!pointerDown && !touchActive) {
         return constants[2] != 0;
      } else if (worldX >= x && worldX <= x + width && worldY >= y && worldY <= y + height) {
         return constants[0] != 0;
      } else {
         return constants[2] != 0;
      }
   }

   /**
    * Starts a gesture. It marks the pointer down and dragged, stamps the input time, and stores
    * the start point both as the origin and as the current pointer.
    */
   @Override
   protected final void dragAt(int x, int y) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      pointerDown = constants[0] != 0;
      dragged = constants[0] != 0;
      lastInputTime = System.currentTimeMillis();
      pressX = x;
      pressY = y;
      pointerX = x;
      pointerY = y;
   }

   /**
    * True when the point lies inside the current view, with constants[46] extra allowed below the
    * bottom edge. All edges are inclusive. drawBubbles uses it to skip bubbles outside the view.
    */
   public static boolean isTapOnWorld(int x, int y) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      if (x < World.viewX) {
         return constants[2] != 0;
      } else if (x > World.viewX + World.viewWidth) {
         return constants[2] != 0;
      } else if (y < World.viewY) {
         return constants[2] != 0;
      } else {
         return y > World.viewY + World.viewHeight + constants[46] ? constants[2] != 0 : constants[0] != 0;
      }
   }

   /**
    * Identical screen-space inclusive test to isTapInRect.
    */
   public static boolean isTouchInRect(int x, int y, int width, int height) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      if (!pointerDown && !touchActive) {
         return constants[2] != 0;
      } else if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return constants[0] != 0;
      } else {
         return constants[2] != 0;
      }
   }

   /**
    * Only the middle button slot is filled, with a Back widget under command constants[52].
    */
   public static void showInfo2(String message) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      textPanel.layout(message, null, new Widget(StringTable.backLabel, instance, constants[52], null), null);
      activeScreen = textPanel;
   }

   public static void openUrl() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // Connects the network client using the host and version stored on GameMidlet.
      NetworkClient.getInstance().connect(GameMidlet.host, GameMidlet.version);
   }

   /**
    * Unpauses immediately, but the restart itself waits for the next reset() tick.
    */
   public final void resetInputFlags() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      paused = constants[2] != 0;
      this.pendingReset = constants[0] != 0;
   }

   /**
    * Clears the held state of every slot and the pending release, so no rectangle test still
    * matches the last release. keyPressed and keyLatched are left unchanged.
    */
   public static void resetKeyArray() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      for (int index = constants[2]; index < constants[26]; index++) {
         keyDown[index] = constants[2] != 0;
      }

      touchActive = constants[2] != 0;
   }

   /**
    * Must run before decodeKeyTable, which reads keyTableData. rmsFlagKey is built from an
    * explicit byte array whose unset entries stay 0.
    */
   private static void initEncodedStrings() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      platformProp = decodeString(new byte[]{});
      platformMatch = decodeString(new byte[]{});
      tileImagePrefix = decodeString(new byte[]{});
      imageSuffix = decodeString(new byte[]{});
      saveKey = decodeString(new byte[]{});
      hudImageKey = decodeString(new byte[]{});
      bubbleImagePrefix = decodeString(new byte[]{});
      byte[] flagKeyBytes = new byte[12];
      flagKeyBytes[0] = 56;
      flagKeyBytes[1] = 113;
      flagKeyBytes[2] = 113;
      flagKeyBytes[3] = 118;
      flagKeyBytes[4] = -17;
      flagKeyBytes[5] = -17;
      flagKeyBytes[6] = 123;
      flagKeyBytes[7] = 66;
      flagKeyBytes[8] = -115;
      flagKeyBytes[9] = -100;
      flagKeyBytes[11] = -12;
      rmsFlagKey = decodeString(flagKeyBytes);
      layerPrefix = decodeString(new byte[]{});
      bgImageName = decodeString(new byte[]{});
      specialNameA = decodeString(new byte[]{});
      backdropName = decodeString(new byte[]{});
      hudImageName = decodeString(new byte[]{});
      bgOverlayNameB = decodeString(new byte[]{});
      bgOverlayName = decodeString(new byte[]{});
      specialImageName = decodeString(new byte[]{});
      countdownPrefix = decodeString(new byte[]{});
      countdownSuffix = decodeString(new byte[]{});
      statusPrefix = decodeString(new byte[]{});
      spriteImagePrefix = decodeString(new byte[]{});
      keyTableData = decodeString(new byte[]{});
   }

   // Draws the background layers of the current stage.
   public static void drawScene(ScaledGraphics graphics) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // While shaking, the whole view flashes between colour constants[15] and constants[2],
      // depending on the phase of frameCounter modulo constants[13].
      if (shaking) {
         if (frameCounter % constants[13] > constants[14]) {
            graphics.setColor(constants[15]);
         } else {
            graphics.setColor(constants[2]);
         }

         graphics.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
      } else if (!stageHasPanels || lowMemory || sceneTiles == null) {
         graphics.setColor(bottomLayerY);
         graphics.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
      } else {
         // Only the top band down to panelY is cleared here. The tile rows drawn next cover the
         // area below it.
         graphics.setColor(bottomLayerY);
         graphics.fillRect(constants[2], constants[2], World.viewWidth, panelY);
         if (stageId >= 0 && stageId <= constants[0]) {
            if (sceneTiles[constants[2]] != null) {
               // Each row starts at -((viewX >> shift) % width), so its first tile begins at or
               // left of x = 0. With a shifted offset of 50 and width 24, tiles start at -2, 22,
               // 46 and so on. Layers are drawn back to front, and each covers the one before.
               for (int x = -((World.viewX >> constants[0]) % constants[16]); x < World.viewWidth; x += 24) {
                  graphics.drawImage(sceneTiles[constants[2]], x, layerYA, constants[2]);
               }
            }

            if (sceneTiles[constants[0]] != null) {
               for (int x = -((World.viewX >> constants[1]) % constants[16]); x < World.viewWidth; x += 24) {
                  graphics.drawImage(sceneTiles[constants[0]], x, layerYB, constants[2]);
               }
            }

            if (sceneTiles[constants[12]] != null) {
               for (int x = -((World.viewX >> constants[17]) % constants[18]); x < World.viewWidth; x += 64) {
                  graphics.drawImage(sceneTiles[constants[12]], x, groundLayerY, constants[2]);
               }
            }

            if (frameImage != null) {
               graphics.drawImage(frameImage, overlayX, overlayY, constants[12]);
            }

            if (overlayImage != null) {
               for (int cloud = constants[2]; cloud < constants[1]; cloud++) {
                  graphics.drawImage(overlayImage, layerXPos[cloud], layerYPos[cloud], constants[12]);
               }
            }

            if (sceneTiles[constants[1]] != null) {
               for (int x = -((World.viewX >> constants[12]) % constants[19]); x < World.viewWidth; x += 192) {
                  graphics.drawImage(sceneTiles[constants[1]], x, layerYC, constants[2]);
               }
            }
         } else if (stageId >= constants[1] && stageId <= constants[20]) {
            if (frameImage != null) {
               graphics.drawImage(frameImage, overlayX, overlayY, constants[12]);
            }

            if (overlayImage != null) {
               for (int cloud = constants[2]; cloud < layerXPos.length; cloud++) {
                  graphics.drawImage(overlayImage, layerXPos[cloud], layerYPos[cloud], constants[12]);
               }
            }

            if (stageId != constants[1]) {
               if (sceneTiles[constants[12]] != null) {
                  for (int x = -((World.viewX >> layerShift[constants[12]]) % layerWidths[constants[12]]);
                     x < World.viewWidth;
                     x += layerWidths[constants[12]]
                  ) {
                     graphics.drawImage(sceneTiles[constants[12]], x, groundLayerY, constants[2]);
                  }
               }

               if (sceneTiles[constants[1]] != null) {
                  for (int x = -((World.viewX >> layerShift[constants[1]]) % layerWidths[constants[1]]);
                     x < World.viewWidth;
                     x += layerWidths[constants[1]]
                  ) {
                     graphics.drawImage(sceneTiles[constants[1]], x, layerYC, constants[2]);
                  }
               }

               if (sceneTiles[constants[0]] != null) {
                  for (int x = -((World.viewX >> layerShift[constants[0]]) % layerWidths[constants[0]]);
                     x < World.viewWidth;
                     x += layerWidths[constants[0]]
                  ) {
                     graphics.drawImage(sceneTiles[constants[0]], x, panelYA, constants[2]);
                  }
               }

               if (sceneTiles[constants[2]] != null) {
                  for (int x = -((World.viewX >> layerShift[constants[2]]) % layerWidths[constants[2]]);
                     x < World.viewWidth;
                     x += layerWidths[constants[2]]
                  ) {
                     graphics.drawImage(sceneTiles[constants[2]], x, topY, constants[2]);
                  }
               }
            }
         } else if (stageId >= constants[14] && stageId <= constants[21]) {
            graphics.setColor(bottomLayerY);
            graphics.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
            if (stageId != constants[22] && sceneTiles[constants[12]] != null) {
               for (int x = -((World.viewX >> layerShift[constants[12]]) % layerWidths[constants[12]]);
                  x < World.viewWidth;
                  x += layerWidths[constants[12]]
               ) {
                  if (stageId != constants[23] && stageId != constants[24]) {
                     graphics.drawImage(sceneTiles[constants[12]], x, groundLayerY, constants[2]);
                  } else {
                     graphics.drawImage(
                        sceneTiles[constants[12]],
                        x,
                        World.viewHeight - ScaledGraphics.getImageHeight(sceneTiles[constants[12]]),
                        constants[2]
                     );
                  }
               }
            }

            if (stageId != constants[22] && stageId != constants[23] && stageId != constants[24] && sceneTiles[constants[1]] != null) {
               // In TileMap state constants[25], a single copy is drawn at x = World.viewWidth
               // instead of tiling across. Stage constants[26] lowers this row by constants[24].
               if (TileMap.activeState == constants[25]) {
                  graphics.drawImage(sceneTiles[constants[1]], World.viewWidth, layerYC, constants[2]);
               } else {
                  for (int x = -((World.viewX >> layerShift[constants[1]]) % layerWidths[constants[1]]);
                     x < World.viewWidth;
                     x += layerWidths[constants[1]]
                  ) {
                     if (stageId == constants[26]) {
                        graphics.drawImage(sceneTiles[constants[1]], x, layerYC + constants[24], constants[2]);
                     } else {
                        graphics.drawImage(sceneTiles[constants[1]], x, layerYC, constants[2]);
                     }
                  }
               }
            }

            if (stageId != constants[23] && stageId != constants[24] && sceneTiles[constants[0]] != null && TileMap.activeState != constants[27]) {
               for (int x = -((World.viewX >> layerShift[constants[0]]) % layerWidths[constants[0]]);
                  x < World.viewWidth;
                  x += layerWidths[constants[0]]
               ) {
                  graphics.drawImage(sceneTiles[constants[0]], x, panelYA, constants[2]);
               }
            }

            // In TileMap states constants[25] and constants[28], a block of colour constants[29]
            // covers everything from topY + constants[30] down, before the front row is drawn.
            if (TileMap.activeState == constants[25] || TileMap.activeState == constants[28]) {
               graphics.setColor(constants[29]);
               graphics.fillRect(constants[2], topY + constants[30], World.viewWidth, World.viewHeight);
            }

            if (sceneTiles[constants[2]] != null) {
               for (int x = -((World.viewX >> layerShift[constants[2]]) % layerWidths[constants[2]]);
                  x < World.viewWidth;
                  x += layerWidths[constants[2]]
               ) {
                  graphics.drawImage(sceneTiles[constants[2]], x, topY, constants[2]);
               }
            }

            if (overlayImage != null) {
               // Stages constants[31] and constants[6] raise each cloud by constants[32].
               if (stageId != constants[31] && stageId != constants[6]) {
                  for (int cloud = constants[2]; cloud < constants[1]; cloud++) {
                     graphics.drawImage(overlayImage, layerXPos[cloud], layerYPos[cloud], constants[12]);
                  }
               } else {
                  for (int cloud = constants[2]; cloud < constants[1]; cloud++) {
                     graphics.drawImage(overlayImage, layerXPos[cloud], layerYPos[cloud] - constants[32], constants[12]);
                  }
               }
            }
         }
      }
   }

   /**
    * Draws each active bubble at its current frame, skipping any whose anchor falls outside the
    * view.
    */
   public final void drawBubbles(ScaledGraphics graphics) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      if (!lowMemory) {
         for (int bubble = constants[2]; bubble < constants[1]; bubble++) {
            if (this.bubbleFrame[bubble] != constants[9] && isTapOnWorld(this.bubbleX[bubble], this.bubbleY[bubble])) {
               graphics.drawImage(bubbleImages[bubble][this.bubbleFrame[bubble]], this.bubbleX[bubble], this.bubbleY[bubble], constants[12]);
            }
         }
      }
   }

   @Override
   protected final void keyPressed(int keyCode) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // Any key press counts as input for the idle timers, even one the modal consumes.
      lastInputTime = System.currentTimeMillis();
      if (keyCode >= constants[36] && keyCode <= constants[41]
         || keyCode >= constants[42] && keyCode <= constants[43]
         || keyCode == constants[13]
         || keyCode == constants[22]
         || keyCode == constants[31]
         || keyCode == constants[44]) {
         lastKey = keyCode;
      }

      // An open modal consumes the key, so currentScreen and the key slots never see it.
      if (activeScreen != null) {
         activeScreen.onKey(keyCode);
         lastKey = constants[2];
      } else {
         currentScreen.handleKey(keyCode);
         // Pairs of platform codes (for example -1 and -38) share one logical slot, and each press
         // sets both keyPressed and keyDown there. The bare Actor.getInstance() calls have no
         // effect on the result.
         switch (keyCode) {
            case -39:
            case -2:
               if (currentScreen instanceof World) {
                  Actor.getInstance();
               }

               keyPressed[constants[22]] = constants[0] != 0;
               keyDown[constants[22]] = constants[0] != 0;
               break;
            case -38:
            case -1:
               if (currentScreen instanceof World) {
                  Actor.getInstance();
               }

               keyPressed[constants[1]] = constants[0] != 0;
               keyDown[constants[1]] = constants[0] != 0;
               break;
            case -22:
            case -7:
               keyPressed[constants[31]] = constants[0] != 0;
               keyDown[constants[31]] = constants[0] != 0;
               break;
            case -21:
            case -6:
               keyPressed[constants[24]] = constants[0] != 0;
               keyDown[constants[24]] = constants[0] != 0;
               break;
            case -5:
            // With chat enabled, fire goes to the chat controller and no slot is set. Otherwise,
            // in the world with no action panel open, it also triggers a move toward the target.
            case 10:
               if (ChatController.getInstance().enabled) {
                  ChatController.getInstance().handleEvent(constants[45], null);
               } else {
                  if (currentScreen instanceof World && !actionPanel.active) {
                     GameSession.moveToTarget(constants[2] != 0);
                  }

                  keyPressed[constants[8]] = constants[0] != 0;
                  keyDown[constants[8]] = constants[0] != 0;
               }
               break;
            case -4:
               if (currentScreen instanceof World) {
                  Actor.getInstance();
               }

               keyPressed[constants[20]] = constants[0] != 0;
               keyDown[constants[20]] = constants[0] != 0;
               break;
            case -3:
               if (currentScreen instanceof World) {
                  Actor.getInstance();
               }

               keyPressed[constants[17]] = constants[0] != 0;
               keyDown[constants[17]] = constants[0] != 0;
               break;
            case 35:
               keyPressed[constants[23]] = constants[0] != 0;
               keyDown[constants[23]] = constants[0] != 0;
               break;
            case 42:
               keyPressed[constants[13]] = constants[0] != 0;
               keyDown[constants[13]] = constants[0] != 0;
               break;
            case 48:
               keyPressed[constants[2]] = constants[0] != 0;
               keyDown[constants[2]] = constants[0] != 0;
               break;
            // Number keys 1–6 and 8 set slots only in the world with sfxOn and chat closed. Keys
            // 2, 4, 5, 6 and 8 also require World.frozen to be false. Case 53 then falls into
            // default, which only breaks.
            case 49:
               if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled) {
                  keyPressed[constants[0]] = constants[0] != 0;
                  keyDown[constants[0]] = constants[0] != 0;
               }
               break;
            case 50:
               if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled && !World.frozen) {
                  keyPressed[constants[1]] = constants[0] != 0;
                  keyDown[constants[1]] = constants[0] != 0;
               }
               break;
            case 51:
               if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled) {
                  keyPressed[constants[12]] = constants[0] != 0;
                  keyDown[constants[12]] = constants[0] != 0;
               }
               break;
            case 52:
               if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled && !World.frozen) {
                  keyPressed[constants[17]] = constants[0] != 0;
                  keyDown[constants[17]] = constants[0] != 0;
               }
               break;
            case 53:
               if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled && !World.frozen) {
                  keyPressed[constants[8]] = constants[0] != 0;
                  keyDown[constants[8]] = constants[0] != 0;
               }
            default:
               break;
            case 54:
               if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled && !World.frozen) {
                  keyPressed[constants[20]] = constants[0] != 0;
                  keyDown[constants[20]] = constants[0] != 0;
               }
               break;
            case 55:
               keyPressed[constants[14]] = constants[0] != 0;
               keyDown[constants[14]] = constants[0] != 0;
               break;
            case 56:
               if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled && !World.frozen) {
                  keyPressed[constants[22]] = constants[0] != 0;
                  keyDown[constants[22]] = constants[0] != 0;
               }
               break;
            case 57:
               keyPressed[constants[33]] = constants[0] != 0;
               keyDown[constants[33]] = constants[0] != 0;
         }
      }
   }

   /**
    * Rebuilds the background for a stage: parallax shifts, tile images and widths, overlay images,
    * then row positions. Stages not named in the switch keep the previous layerShift array.
    */
   public static void setStage(int stage) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      int panelOffset = constants[2];
      int farLayerOffset = constants[2];
      int groundOffset = constants[2];
      stageId = stage;
      switch (stage) {
         case 2:
         case 3:
         case 7:
         case 8:
         case 11:
         case 12:
            layerShift = new int[constants[17]];
            layerShift[constants[2]] = constants[0];
            layerShift[constants[0]] = constants[1];
            layerShift[constants[1]] = constants[12];
            layerShift[constants[12]] = constants[17];
            break;
         case 4:
            panelOffset = constants[33];
            farLayerOffset = constants[20];
            layerShift = new int[constants[17]];
            layerShift[constants[2]] = constants[0];
            layerShift[constants[0]] = constants[1];
            layerShift[constants[1]] = constants[12];
            layerShift[constants[12]] = constants[17];
            break;
         // Stages 5 and 10 give all four layers the same shift, so the rows scroll together with
         // no parallax.
         case 5:
         case 10:
            layerShift = new int[constants[17]];
            layerShift[constants[2]] = constants[0];
            layerShift[constants[0]] = constants[0];
            layerShift[constants[1]] = constants[0];
            layerShift[constants[12]] = constants[0];
            break;
         case 6:
            panelOffset = constants[24];
            layerShift = new int[constants[17]];
            layerShift[constants[2]] = constants[0];
            layerShift[constants[0]] = constants[1];
            layerShift[constants[1]] = constants[12];
            layerShift[constants[12]] = constants[17];
            break;
         case 9:
            panelOffset = constants[21];
            farLayerOffset = constants[13];
            groundOffset = constants[20];
            layerShift = new int[constants[17]];
            layerShift[constants[2]] = constants[0];
            layerShift[constants[0]] = constants[1];
            layerShift[constants[1]] = constants[12];
            layerShift[constants[12]] = constants[17];
            break;
         case 13:
            panelOffset = constants[34];
            layerShift = new int[constants[17]];
            layerShift[constants[2]] = constants[0];
            layerShift[constants[0]] = constants[1];
            layerShift[constants[1]] = constants[12];
            layerShift[constants[12]] = constants[17];
            break;
         case 14:
         case 15:
         case 16:
            layerShift = new int[constants[17]];
            layerShift[constants[2]] = constants[0];
            layerShift[constants[0]] = constants[1];
            layerShift[constants[1]] = constants[12];
            layerShift[constants[12]] = constants[17];
      }

      // Holds the fill colour (see bottomLayerY), taken before the images so it is set even if
      // loading fails.
      bottomLayerY = LookupTables.codes[stageId];

      try {
         if (!lowMemory) {
            sceneTiles = new Image[constants[17]];
            layerWidths = new int[constants[17]];

            // Layer images are named layerPrefix, the layer number, the transition entry and
            // imageSuffix. An entry of constants[9] means no image. Each layer's load is caught on
            // its own, so one failure leaves only that entry null.
            for (int layer = constants[2]; layer < constants[17]; layer++) {
               try {
                  if (LookupTables.transitions[stageId][layer] != constants[9]) {
                     sceneTiles[layer] = loadImage(
                        new StringBuilder(layerPrefix).append(layer).append(LookupTables.transitions[stageId][layer]).append(imageSuffix).toString()
                     );
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               if (sceneTiles[layer] != null) {
                  layerWidths[layer] = ScaledGraphics.getImageWidth(sceneTiles[layer]);
               }
            }

            // Some stages override particular layers with fixed images, or compute panelYA and
            // topY from screen height. Those values are recomputed again further down for stages
            // in the constants[1]–constants[31] range.
            if (stageId == constants[13]) {
               sceneTiles[constants[0]] = loadImage(bgImageName);
               sceneTiles[constants[1]] = loadImage(bgImageName);
               layerWidths[constants[0]] = ScaledGraphics.getImageWidth(sceneTiles[constants[0]]);
               layerWidths[constants[1]] = ScaledGraphics.getImageWidth(sceneTiles[constants[1]]);
            }

            if (stageId == constants[24]) {
               sceneTiles[constants[12]] = loadImage(specialNameA);
               layerWidths[constants[12]] = ScaledGraphics.getImageWidth(sceneTiles[constants[12]]);
            }

            if (stageId == constants[26]) {
               if (useNewUi) {
                  panelYA = screenHeight
                     - ScaledGraphics.getImageHeight(sceneTiles[constants[2]])
                     - ScaledGraphics.getImageHeight(sceneTiles[constants[0]]);
                  topY = screenHeight - ScaledGraphics.getImageHeight(sceneTiles[constants[2]]);
               } else {
                  panelYA = screenHeight
                     - ScaledGraphics.getImageHeight(sceneTiles[constants[2]])
                     - constants[25]
                     - ScaledGraphics.getImageHeight(sceneTiles[constants[0]]);
                  topY = screenHeight - ScaledGraphics.getImageHeight(sceneTiles[constants[2]]) - constants[25];
               }
            }

            if (stageId == constants[6] && useNewUi) {
               panelYA = screenHeight - ScaledGraphics.getImageHeight(sceneTiles[constants[2]]) - ScaledGraphics.getImageHeight(sceneTiles[constants[0]])
                  + constants[11];
               topY = screenHeight - ScaledGraphics.getImageHeight(sceneTiles[constants[2]]);
            }

            if (stageId == constants[21]) {
               if (useNewUi) {
                  panelYA = screenHeight
                     - ScaledGraphics.getImageHeight(sceneTiles[constants[2]])
                     - ScaledGraphics.getImageHeight(sceneTiles[constants[0]])
                     + constants[11];
                  topY = screenHeight - ScaledGraphics.getImageHeight(sceneTiles[constants[2]]);
               } else {
                  panelYA = screenHeight
                     - ScaledGraphics.getImageHeight(sceneTiles[constants[2]])
                     - constants[35]
                     - ScaledGraphics.getImageHeight(sceneTiles[constants[0]])
                     + constants[11];
                  topY = screenHeight - ScaledGraphics.getImageHeight(sceneTiles[constants[2]]) - constants[35];
               }
            }
         }

         // Stages 0 through constants[0] get the backdrop overlay and HUD frame. All others clear
         // both before the stage-specific choices below.
         if (stageId >= 0 && stageId <= constants[0]) {
            overlayImage = loadImage(backdropName);
            frameImage = loadImage(hudImageName);
         } else {
            overlayImage = null;
            frameImage = null;
         }

         if (stageId == constants[1]) {
            overlayImage = loadImage(bgOverlayNameB);
            frameImage = loadImage(bgOverlayName);
         }

         if (stageId == constants[14] || stageId == constants[23] || stageId == constants[24]) {
            if (TileMap.activeState == constants[30]) {
               overlayImage = null;
            } else {
               overlayImage = loadImage(backdropName);
            }
         }

         // Compares the stage argument, which equals stageId at this point.
         if (stage == constants[31] || stage == constants[6]) {
            overlayImage = loadImage(specialImageName);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      stageHasPanels = constants[2] != 0;
      if (!lowMemory) {
         stageHasPanels = constants[0] != 0;
         // Rows are stacked upward from the view bottom. With a view height of 200 and tile
         // heights 40, 30 and 20, layerYA = 160, layerYB = 130 and layerYC = 110.
         if (sceneTiles[constants[2]] != null && sceneTiles[constants[0]] != null && sceneTiles[constants[1]] != null) {
            panelY = World.viewHeight
               - (
                  ScaledGraphics.getImageHeight(sceneTiles[constants[2]])
                     + ScaledGraphics.getImageHeight(sceneTiles[constants[0]])
                     + ScaledGraphics.getImageHeight(sceneTiles[constants[1]])
               )
               + constants[23];
         }

         if (sceneTiles[constants[2]] != null) {
            layerYA = World.viewHeight - ScaledGraphics.getImageHeight(sceneTiles[constants[2]]);
         }

         if (sceneTiles[constants[0]] != null) {
            layerYB = layerYA - ScaledGraphics.getImageHeight(sceneTiles[constants[0]]);
         }

         if (sceneTiles[constants[1]] != null) {
            layerYC = layerYB - ScaledGraphics.getImageHeight(sceneTiles[constants[1]]);
         }

         if (sceneTiles[constants[12]] != null) {
            groundLayerY = layerYB - ScaledGraphics.getImageHeight(sceneTiles[constants[12]]) - constants[13];
         }

         // For this stage range the stack is rebuilt from topY, with the per-stage offsets from
         // the switch added. panelY is tied to the ground row, or to the full screen height for
         // stage constants[1].
         if (stageId >= constants[1] && stageId <= constants[31]) {
            topY = World.viewHeight - ScaledGraphics.getImageHeight(sceneTiles[constants[2]]);
            panelYA = topY;
            if (sceneTiles[constants[0]] != null) {
               panelYA = panelYA - ScaledGraphics.getImageHeight(sceneTiles[constants[0]]) + panelOffset;
            }

            groundLayerY = panelYA;
            if (sceneTiles[constants[12]] != null) {
               groundLayerY = groundLayerY - ScaledGraphics.getImageHeight(sceneTiles[constants[12]]) + groundOffset;
            }

            panelY = groundLayerY;
            if (sceneTiles[constants[1]] != null) {
               layerYC = panelYA - ScaledGraphics.getImageHeight(sceneTiles[constants[1]]) + farLayerOffset;
            }

            if (stageId == constants[1]) {
               panelY = screenHeight;
            }
         }
      }

      int shift;
      // One shift moves every row down so the reference row (panelYA, or layerYB outside this
      // range) lands at constants[1] * viewHeight / constants[12]. A negative result is clamped,
      // so rows are never moved up.
      if (stageId >= constants[1] && stageId <= constants[24]) {
         shift = constants[1] * World.viewHeight / constants[12] - panelYA;
      } else {
         shift = constants[1] * World.viewHeight / constants[12] - layerYB;
      }

      if (shift < 0) {
         shift = constants[2];
      }

      if (TileMap.activeState == constants[36] && TileMap.activeState == constants[37]) {
         topY += shift;
      }

      if (stageId >= constants[1] && stageId <= constants[20]) {
         panelYA += shift;
      }

      panelY += shift;
      layerYA += shift;
      layerYB += shift;
      layerYC += shift;
      groundLayerY += shift;
      // Places the frame image and two cloud copies relative to the view width and panelY. Stage
      // constants[1] replaces these with constants[8] copies.
      overlayX = constants[12] * World.viewWidth / constants[17];
      overlayY = panelY / constants[12];
      layerXPos = new int[constants[1]];
      layerYPos = new int[constants[1]];
      layerXPos[constants[2]] = World.viewWidth / constants[12];
      layerYPos[constants[2]] = panelY / constants[1] - constants[22];
      layerXPos[constants[0]] = constants[1] * World.viewWidth / constants[12];
      layerYPos[constants[0]] = panelY / constants[1] + constants[22];
      if (stageId == constants[1]) {
         overlayY = panelY / constants[8];
         layerXPos = new int[constants[8]];
         layerYPos = new int[constants[8]];
         layerXPos[constants[2]] = World.viewWidth / constants[12];
         layerYPos[constants[2]] = panelY / constants[12] - constants[38];
         layerXPos[constants[0]] = constants[12] * World.viewWidth / constants[17];
         layerYPos[constants[0]] = panelY / constants[12] + constants[24];
         layerXPos[constants[1]] = World.viewWidth / constants[12] - constants[6];
         layerYPos[constants[1]] = panelY / constants[12] + constants[24];
         layerXPos[constants[12]] = World.viewWidth / constants[6];
         layerYPos[constants[12]] = panelY / constants[1] + constants[24];
         layerXPos[constants[17]] = constants[1] * World.viewWidth / constants[12] + constants[39];
         layerYPos[constants[17]] = panelY / constants[12] + constants[24];
      }

      // Final per-stage overrides, applied after the shift, so these rows are left unshifted.
      if (!lowMemory) {
         if (stageId == constants[22]) {
            topY = panelYA = World.worldHeight - constants[40];
         }

         if (stageId == constants[13] && sceneTiles[constants[12]] != null) {
            groundLayerY = layerYC - ScaledGraphics.getImageHeight(sceneTiles[constants[12]]);
         }

         if (stageId == constants[23] || stageId == constants[24]) {
            groundLayerY = constants[2];
         }
      }
   }

   /**
    * Clears keyPressed only. keyDown and keyLatched keep their state.
    */
   public static void clearSceneFlags() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      for (int index = constants[2]; index < constants[26]; index++) {
         keyPressed[index] = constants[2] != 0;
      }
   }

   /**
    * Dispatches the literal command ids carried by Widgets. Most cases close the modal through
    * clearPendingInputs and send the form contents through PacketSender.
    */
   @Override
   public final void onCommand(int command, Object data) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      switch (command) {
         case 1608:
            // 1608 and 16081 send the same two fields and differ only in the final byte.
            PacketSender.getInstance().sendTwoStringsAndByte(inputForm.fieldA.getText(), inputForm.fieldB.getText(), (byte)constants[2]);
            clearPendingInputs();
            break;
         case 1700:
            PacketSender.getInstance().sendShortStringByte((short)constants[11], chatForm.button.getText(), World.worldId);
            clearPendingInputs();
            break;
         case 8880:
            clearPendingInputs();
            loadingScreen.show();
            break;
         case 8881:
            Utils.openUrl((String)data);
            activeScreen = null;
            break;
         case 8882:
            activeScreen = null;
            break;
         case 8883: {
            // Unpacks the vector built by showTextDialog, Short first and String second.
            short value = (Short)((SyncVector)data).elementAt(constants[2]);
            Utils.showDialog((String)((SyncVector)data).elementAt(constants[0]), value);
            activeScreen = null;
            break;
         }
         case 8884:
            clearPendingInputs();
            menuScreen.show();
            break;
         case 8885:
            GameMidlet.instance.notifyDestroyed();
            break;
         case 8886:
            // Opens a yes/no quit prompt whose yes uses command constants[55].
            showDialog(StringTable.quitTitle, new Widget(StringTable.yesLabel, instance, constants[55], null), new Widget(StringTable.noLabel, instance, constants[52], null));
            break;
         case 8887: {
            clearPendingInputs();
            int value = (Integer)data;
            PacketSender.getInstance().sendIntValueAh(value);
            break;
         }
         case 8888: {
            int value = (Integer)data;
            PacketSender.getInstance().sendIntValueAi(value);
            clearPendingInputs();
            break;
         }
         case 8889: {
            String text = (String)data;
            clearPendingInputs();
            PacketSender.getInstance().sendStringT(text);
            break;
         }
         case 8890:
            clearPendingInputs();
            PacketSender.getInstance().sendByteValue(((Integer)data).intValue());
            break;
         case 8891:
            PacketSender.getInstance().sendByteValue(constants[2]);
            activeScreen = null;
            break;
         case 16081:
            PacketSender.getInstance().sendTwoStringsAndByte(inputForm.fieldA.getText(), inputForm.fieldB.getText(), (byte)constants[0]);
            clearPendingInputs();
            break;
         case 88810: {
            int value = (Integer)data;
            clearPendingInputs();
            PacketSender.getInstance().sendIntValueZ(value);
            break;
         }
         case 88811:
            clearPendingInputs();
            PacketSender.getInstance().sendSignalHg();
            break;
         case 88812: {
            Actor actor = (Actor)data;
            clearPendingInputs();
            PacketSender.getInstance().sendIntValueAd(actor.teamId);
            break;
         }
         case 88813: {
            clearPendingInputs();
            Pet[] pets = (Pet[])data;
            PacketSender.getInstance().sendPieceIdsC(pets);
            break;
         }
         case 88814: {
            Pet[] pets = (Pet[])data;
            clearPendingInputs();
            PacketSender.getInstance().sendPieceIdsD(pets);
            break;
         }
         case 88815:
            World.current();
            World.reload();
            break;
         case 88816:
            PacketSender.getInstance().sendTwoStringsK(inputForm.fieldA.getText(), inputForm.fieldB.getText());
            clearPendingInputs();
            break;
         case 88817:
            // Without a hovered unit, the kind byte falls back to constants[2].
            if (Actor.getInstance().hoverUnit != null) {
               PacketSender.getInstance()
                  .sendFourBytes((byte)constants[2], Actor.getInstance().hoverUnit.detail.kind, actionPanel.selected, constants[2]);
            } else {
               PacketSender.getInstance().sendFourBytes((byte)constants[2], constants[2], actionPanel.selected, constants[2]);
            }
            break;
         case 88818: {
            short value = (Short)data;
            PacketSender.getInstance().sendShortAndStringB(value, chatForm.button.getText());
            clearPendingInputs();
            break;
         }
         case 88819: {
            short value = (Short)data;
            PacketSender.getInstance().sendShortG(value);
            World.current().resetState();
            break;
         }
         // Ignored without a hovered unit. One option or fewer sends the selection at once.
         // Otherwise each option after the first becomes an action-panel entry: ["A","B","C"]
         // gives "B" and "C", each carrying the current selection under command constants[56].
         case 88820: {
            String[] options = (String[])data;
            if (Actor.getInstance().hoverUnit == null) {
               break;
            }

            Integer selected = new Integer(actionPanel.selected);
            if (options.length <= constants[0]) {
               TextBubble.create("", constants[0], Actor.getInstance().hoverUnit);
               PacketSender.getInstance().sendFourBytes((byte)constants[2], Actor.getInstance().hoverUnit.detail.kind, selected.intValue(), constants[2]);
            } else {
               SyncVector items = new SyncVector();

               for (int index = constants[2]; index < options.length - constants[0]; index++) {
                  items.addElement(new Widget(options[index + constants[0]], instance, constants[56], selected));
               }

               actionPanel.setItems(items);
            }
            break;
         }
         case 88821: {
            int value = (Integer)data;
            TextBubble.create("", constants[0], Actor.getInstance().hoverUnit);
            PacketSender.getInstance().sendFourBytes((byte)constants[2], Actor.getInstance().hoverUnit.detail.kind, value, actionPanel.selected);
            break;
         }
         case 88822:
            TextBubble.create("", constants[0], Actor.getInstance().hoverUnit);
            PacketSender.getInstance()
               .sendFourBytes((byte)constants[2], Actor.getInstance().hoverUnit.detail.kind, actionPanel.selected, constants[2]);
            break;
         case 88823:
            showInfo2(StringTable.infoDy);
            break;
         case 88824:
            showInfo2(StringTable.infoDz);
            break;
         case 88825:
            showInfo2(StringTable.infoHt);
            break;
         case 88826:
            showInfo2(StringTable.infoHv);
            break;
         case 88827:
            showInfo2(StringTable.infoHu);
            break;
         case 88828:
            showInfo2(StringTable.infoHw);
            break;
         case 88829: {
            String text;
            // An empty chat field aborts without sending or closing the modal.
            if ((text = chatForm.button.getText()).equals("")) {
               break;
            }

            PacketSender.getInstance().sendStringAndInt(text, ((Integer)data).intValue());
            showError(StringTable.startMessage);
            break;
         }
         case 88830: {
            int value = (Integer)data;
            clearPendingInputs();
            PacketSender.getInstance().sendIntValueAv(value);
            break;
         }
         case 88831: {
            int value = (Integer)data;
            clearPendingInputs();
            PacketSender.getInstance().sendIntValueAw(value);
            break;
         }
         case 88832: {
            String text = chatForm.button.getText();
            clearPendingInputs();
            if (!text.equals("")) {
               PacketSender.getInstance().sendStringY(text);
            }
            break;
         }
         // The amount must parse, be non-negative and not exceed the player's gold. The break
         // inside the try leaves the switch after sending. Otherwise a notice is shown, and a
         // parse failure is silently ignored.
         case 88833: {
            String text = chatForm.button.getText();
            clearPendingInputs();
            if (!text.equals("")) {
               try {
                  int amount = Integer.parseInt(text);
                  if (Actor.getInstance().gold >= amount && amount >= 0) {
                     PacketSender.getInstance().sendIntValueAx(amount);
                     break;
                  }

                  MessageTicker.show(StringTable.notEnoughGoldMessage, constants[30], BitmapFont.fontNotice);
               } catch (Exception e) {
               }
            }
            break;
         }
         case 88834: {
            String text = chatForm.button.getText();
            clearPendingInputs();
            if (!text.equals("")) {
               try {
                  int amount;
                  // Only strictly positive amounts are sent. Zero, negative and non-numeric text
                  // do nothing after the modal closes.
                  if ((amount = Integer.parseInt(text)) <= 0) {
                     break;
                  }

                  PacketSender.getInstance().sendIntValueAy(amount);
               } catch (Exception e) {
               }
            }
            break;
         }
         case 88835: {
            // Unparsable text counts as 0. The amount must be above 0 and strictly below the
            // slot's stack, so with 5 in the slot only 1 through 4 are sent, and anything else
            // shows the invalid-amount message.
            int slot = Integer.parseInt((String)data);
            int amount;
            try {
               amount = Integer.parseInt(chatForm.button.getText());
            } catch (Exception e) {
               amount = 0;
            }
            activeScreen = null;
            if (amount > 0 && amount < ((Actor)Actor.getInstance()).slots[slot].amount) {
               PacketSender.getInstance().sendByteAndInt(slot, amount);
            } else {
               showInfo2(StringTable.invalidAmountMessage);
            }
            break;
         }
         case 88836:
            // Limits chat input to constants[20] characters and reopens the form with a select
            // button under command constants[57].
            chatForm.button.setLimit(constants[20]);
            chatForm.showMessage(StringTable.inputPromptTitle, new Widget(StringTable.selectLabel, instance, constants[57], null), constants[0]);
            break;
         case 88837: {
            String text = chatForm.button.getText();
            clearPendingInputs();

            try {
               PacketSender.getInstance().sendIntValueAB(Integer.parseInt(text.trim()));
            } catch (Exception e) {
            }
            break;
         }
         case 88838: {
            // Both fields are trimmed and must be at least constants[20] long. Each must parse and
            // reach constants[58]. Each failing check shows its own message.
            String first = inputForm.fieldA.getText().trim();
            String second = inputForm.fieldB.getText().trim();
            clearPendingInputs();
            if (first.length() >= constants[20] && second.length() >= constants[20]) {
               try {
                  int firstValue = Integer.parseInt(first);
                  int secondValue = Integer.parseInt(second);
                  if (firstValue >= constants[58] && secondValue >= constants[58]) {
                     PacketSender.getInstance().sendTwoIntValues(firstValue, secondValue);
                  } else {
                     showInfo2(StringTable.valueTooSmallMessage);
                  }
               } catch (Exception e) {
                  showInfo2(StringTable.invalidNumberMessage);
               }
               break;
            }

            showInfo2(StringTable.inputTooShortMessage);
            break;
         }
         // A numeric entry is not sent here but passed as the data of a confirmation whose yes
         // uses command constants[59]. Non-numeric text shows a notice.
         case 88839: {
            String text = chatForm.button.getText();
            clearPendingInputs();

            try {
               Integer.parseInt(text);
               showChoice(StringTable.confirmMessage, constants[59], text, constants[52], null);
            } catch (Exception e) {
               MessageTicker.show(StringTable.notNumericMessage, constants[30], BitmapFont.fontNotice);
            }
            break;
         }
         case 88840: {
            Actor actor = (Actor)data;
            clearPendingInputs();
            PacketSender.getInstance().sendIntValueAa(actor.teamId);
            break;
         }
         case 88841: {
            Actor actor = (Actor)data;
            clearPendingInputs();
            PacketSender.getInstance().sendIntValueAb(actor.teamId);
            break;
         }
         case 88842:
            PacketSender.getInstance().sendSignalHB();
            break;
         case 88843: {
            String text = chatForm.button.getText();
            clearPendingInputs();
            if (text.equals("")) {
               showInfo2(StringTable.emptyInputMessage);
            } else {
               PacketSender.getInstance().sendStringWithItem(text);
            }
            break;
         }
         case 888181: {
            short value = (Short)data;
            PacketSender.getInstance().sendShortAndString(value, chatForm.button.getText());
            clearPendingInputs();
            break;
         }
         case 888361: {
            String text = chatForm.button.getText();
            clearPendingInputs();
            // The length check comes first. Only when it passes does a parse failure show the
            // invalid-number message.
            if (text.length() >= constants[20] && !text.equals("")) {
               try {
                  PacketSender.getInstance().sendIntValueAz(Integer.parseInt(text));
               } catch (Exception e) {
                  showInfo2(StringTable.invalidNumberMessage);
               }
               break;
            }

            showInfo2(StringTable.inputTooShortMessage);
            break;
         }
         case 888391:
            try {
               // The modal closes before parsing, so non-numeric data is dropped without a
               // message.
               clearPendingInputs();
               int value = Integer.parseInt((String)data);
               PacketSender.getInstance().sendIntValueAA(value);
            } catch (Exception e) {
            }
            break;
         default:
            break;
      }
   }

   @Override
   protected final void pressAt(int x, int y) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // Movement of constants[13] or more on either axis from the gesture origin clears the
      // dragged flag set by dragAt.
      if (GameMath.abs(x - pressX) >= constants[13] || GameMath.abs(y - pressY) >= constants[13]) {
         dragged = constants[2] != 0;
      }

      pointerX = x;
      pointerY = y;
      // The index advances before writing and wraps to constants[2] once it passes constants[12],
      // overwriting the oldest entry.
      touchIndex += constants[0];
      if (touchIndex > constants[12]) {
         touchIndex = constants[2];
      }

      touchHistory[touchIndex] = new Point2(x, y);
   }

   @Override
   protected final void releaseAt(int x, int y) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // Ends the press but raises touchActive, so the rectangle tests can match the release point
      // until resetKeyArray runs. It also clears any screen selection.
      pointerDown = constants[2] != 0;
      touchActive = constants[0] != 0;
      GameScreen.selection = constants[9];
      pointerX = x;
      pointerY = y;
   }

   @Override
   protected final void paint(Graphics graphics) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // The wrapper takes this frame's Graphics before any screen draws through it.
      this.drawer.graphics = graphics;

      try {
         // The screen is skipped while paused. Afterwards translation and clip are reset so
         // effects, modals and the world overlay draw in plain screen coordinates whatever the
         // screen left behind.
         if (currentScreen != null && !paused) {
            currentScreen.render(this.drawer);
            this.drawer.setClip(constants[2], constants[2], screenWidth, screenHeight);
         }

         this.drawer.translate(-this.drawer.getTranslateX(), -this.drawer.getTranslateY());
         this.drawer.setClip(constants[2], constants[2], screenWidth, screenHeight);
         Effects.render(this.drawer);
         // A modal takes precedence. The action panel is painted only when no modal is open.
         if (activeScreen != null) {
            activeScreen.render(this.drawer);
         } else if (actionPanel.active) {
            actionPanel.paint(this.drawer);
         }

         World.render(this.drawer);
         // With a countdown running, a bar, an animated frame and the seconds text are drawn, and
         // paint returns before the banner.
         if (countdownSeconds > 0) {
            FrameRenderer.drawFrame(constants[46], screenHeight - constants[47], screenWidth - constants[34], constants[48], this.drawer);
            drawFrame(halfWidth, screenHeight - constants[49], this.drawer);
            BitmapFont.fontExtended.drawText(
               this.drawer, countdownPrefix + countdownSeconds + countdownSuffix, halfWidth, screenHeight - constants[50], constants[1]
            );
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }

      BitmapFont[] fonts = new BitmapFont[]{
         BitmapFont.fontDefault, BitmapFont.fontLarge, BitmapFont.fontItalic, BitmapFont.fontSmall, BitmapFont.fontMedium, BitmapFont.fontBold
      };
      // The banner font changes every 5 frames across six fonts, and the x offset swings ±15
      // pixels. At frameCounter 12 it uses fonts[2], with offset sin(0.6) * 15 ≈ 8.
      BitmapFont font = fonts[frameCounter / 5 % 6];
      int offset = (int)(Math.sin(frameCounter * 0.05) * 15.0);
      font.drawTextWithShadow(this.drawer, "SAMPLEBRAND", halfWidth + offset, 5, 2, BitmapFont.fontStatus);
   }

   /**
    * Generic two-button modal. The middle slot stays empty.
    */
   public static void showDialog(String message, Widget confirm, Widget cancel) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      textPanel.layout(message, confirm, null, cancel);
      activeScreen = textPanel;
   }

   /**
    * The per-tick step. It advances timers, updates the modal or action panel and the current
    * screen, fires timed commands, and finishes with a synchronous repaint.
    */
   @Override
   public final void reset() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // lastCountdownTick is assigned only when a countdown is running, because of short-circuit
      // evaluation. The count drops once per full second measured from lastTickTime.
      if (countdownSeconds > 0 && (lastCountdownTick = System.currentTimeMillis()) - lastTickTime >= 1000L) {
         if ((countdownSeconds -= constants[0]) == 0) {
            NetworkClient.getInstance().start4();
         }

         lastTickTime = lastCountdownTick;
      }

      long now;
      // Since pulseOn must be false to rise, a true value falls back on the next tick. This yields
      // one-tick pulses 780 ms apart, and 7800 ms apart for blinkOn.
      if ((now = System.currentTimeMillis()) - lastBlinkTime >= 780L && !pulseOn) {
         lastBlinkTime = now;
         pulseOn = constants[0] != 0;
      } else {
         pulseOn = constants[2] != 0;
      }

      if (now - lastBlinkBTime >= 7800L && !blinkOn) {
         lastBlinkBTime = now;
         blinkOn = constants[0] != 0;
      } else {
         blinkOn = constants[2] != 0;
      }

      if (shakeTimer > 0) {
         shakeTimer -= constants[0];
      }

      // The auto-exit check runs only when frameCounter wraps. It quits the app after 20 seconds
      // without input while the main menu is current.
      if ((frameCounter += constants[0]) > constants[10]) {
         if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == mainMenu) {
            GameMidlet.instance.notifyDestroyed();
         }

         frameCounter = constants[2];
      }

      // The modal or action panel updates first. The screen update is skipped while paused, but
      // handleKeys still runs every tick.
      if (currentScreen != null) {
         if (activeScreen != null) {
            activeScreen.update();
         } else if (actionPanel.active) {
            actionPanel.animate();
            actionPanel.update();
         }

         if (!paused) {
            currentScreen.update();
         }

         currentScreen.handleKeys();
      }

      long currentTime = System.currentTimeMillis();
      // A timed command fires once: the flag is cleared before dispatch, and only a positive count
      // reaches the world.
      if (GlobalState.enabled && currentTime > GlobalState.timestamp) {
         GlobalState.enabled = constants[2] != 0;

         try {
            if (GlobalState.count > 0) {
               World.current().onCommand(GlobalState.count, null);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Effects are cleared on the tick the remaining count reaches zero.
      if (Effects.remaining > 0) {
         Effects.remaining -= constants[0];
         if (Effects.remaining == 0) {
            Effects.clearAll();
         }
      }

      // Runs the deferred restart after the updates, so this tick's screen work finishes first.
      if (this.pendingReset) {
         this.restartGame();
      }

      // serviceRepaints blocks until paint has run, so each tick's frame is drawn before reset()
      // returns.
      GameCanvas.instance.repaint();
      GameCanvas.instance.serviceRepaints();
   }

   /**
    * Frames are stacked vertically in shadowImage, constants[12] of them. The current frame's y
    * offset is frame << constants[17], and it draws a constants[21]-square region.
    */
   public static void drawFrame(int x, int y, ScaledGraphics graphics) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      int frame = frameCounter % constants[12];
      graphics.drawRegion(shadowImage, constants[2], frame << constants[17], constants[21], constants[21], constants[2], x, y, constants[12]);
   }

   /**
    * The name is prefixed with the current scale setting. Any loading failure yields null, which
    * every caller here checks or tolerates.
    */
   public static Image loadImage(String name) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      String path = new StringBuilder("").append(ScaledGraphics.scale).append(name).toString();
      Image image = null;

      try {
         image = ActionHandler.loadImage(path);
      } catch (Exception e) {
      }

      return image;
   }

   /**
    * Draws exactly the same region as drawFrame.
    */
   public static void drawFrameFlipped(int x, int y, ScaledGraphics graphics, boolean flipped) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      int frame = frameCounter % constants[12];
      graphics.drawRegion(shadowImage, constants[2], frame << constants[17], constants[21], constants[21], constants[2], x, y, constants[12]);
   }

   public static void showLoading() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // The countdown is set before layout and hasHeader after it, giving a button-less message
      // panel.
      textPanel.countdown = constants[51];
      textPanel.layout(StringTable.startMessage, null, null, null);
      activeScreen = textPanel;
      textPanel.hasHeader = constants[0] != 0;
   }

   /**
    * Each active bubble advances one frame and is freed after constants[8] frames. Its position
    * still moves on the freeing tick. Slot 0 drifts left and the other right, and both rise one
    * step per tick.
    */
   public final void advanceAnimations() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      if (!lowMemory) {
         for (int bubble = constants[2]; bubble < constants[1]; bubble++) {
            if (this.bubbleFrame[bubble] != constants[9]) {
               this.bubbleFrame[bubble] += constants[0];
               if (this.bubbleFrame[bubble] >= constants[8]) {
                  this.bubbleFrame[bubble] = constants[9];
               }

               if (bubble == 0) {
                  this.bubbleX[bubble] -= constants[0];
               } else {
                  this.bubbleX[bubble] += constants[0];
               }

               this.bubbleY[bubble] -= constants[0];
            }
         }
      }
   }

   public static boolean hasBeenIdle() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // True once 800 ms have passed since the last key press or drag.
      return System.currentTimeMillis() - lastInputTime >= 800L ? constants[0] != 0 : constants[2] != 0;
   }

   public final void restartGame() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // The flag is cleared before the restart work, so a failure inside the try is printed once
      // instead of repeating every tick.
      this.pendingReset = constants[2] != 0;
      menuScreen.show();

      try {
         // World and actor state is rebuilt in order: statics, world preparation and setup, view
         // position, then the stage for the current difficulty. The entity lists are emptied last.
         Actor.resetStatics();
         World.prepare();
         World.initialise();
         clearPendingInputs();
         Effects.clearAll();
         World.setup(constants[0] != 0);
         World.viewX = constants[11];
         setStage(TileMap.difficultyLevel);
         World.entries.removeAllElements();
         World.effects.removeAllElements();
         World.sprites.removeAllElements();
         World.labels.removeAllElements();
         Actor.pendingTarget = null;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Single error button in the middle slot under command constants[52], with the panel's header
    * turned on.
    */
   public static void showError(String message) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      textPanel.layout(message, null, new Widget(StringTable.errorLabel, instance, constants[52], null), null);
      activeScreen = textPanel;
      textPanel.hasHeader = constants[0] != 0;
   }

   /**
    * Closes any modal and resets the input limits to constants[51]. The null checks cover forms
    * that initScreens has not created yet.
    */
   public static void clearPendingInputs() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      if (chatForm != null) {
         chatForm.button.setLimit(constants[51]);
      }

      if (inputForm != null) {
         inputForm.fieldA.setLimit(constants[51]);
         inputForm.fieldB.setLimit(constants[51]);
      }

      activeScreen = null;
   }

   /**
    * The Back button is placed explicitly near the bottom centre, offset by constants[38] and
    * constants[40], and fires the caller's command.
    */
   public static void showNotice(String message, int command, Object data) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      textPanel.layout(
         message, null, new Widget(StringTable.backLabel, instance, command, null, screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null
      );
      activeScreen = textPanel;
   }

   /**
    * Measures the screen again and builds the menus and forms. It must run before onCommand cases
    * that read chatForm or inputForm.
    */
   public static void initScreens() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      screenWidth = GameCanvas.instance.getScreenWidth();
      screenHeight = GameCanvas.instance.getScreenHeight();
      halfWidth = screenWidth / constants[1];
      halfHeight = screenHeight / constants[1];
      mainMenu = new MainMenuScreen();
      menuScreen = new SaveSlotMenu();
      optionsMenu = new MenuScreen();
      chatForm = new MessageScreen();
      inputForm = new ChoiceDialog();
      statsScreen = new OptionSelector();
   }

   // Unpacks the constant table, four characters per int.
   private static void decodeKeyTable() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      String data = keyTableData;
      // Characters are packed big-endian. The four chars 0, 0, 1, 2 give 258. Any characters
      // beyond a multiple of four are ignored.
      int count = data.length() / 4;
      constants = new int[count];

      for (int index = 0; index < count; index++) {
         constants[index] = data.charAt(index * 4) << 24
            | data.charAt(index * 4 + 1) << 16
            | data.charAt(index * 4 + 2) << 8
            | data.charAt(index * 4 + 3);
      }
   }

   public static GameCanvas2 getInstance() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // Lazily builds the canvas. The constructor also assigns instance itself.
      if (instance == null) {
         instance = new GameCanvas2();
      }

      return instance;
   }

   /**
    * Side constants[0] uses slot constants[2], and any other side uses constants[0]. A busy slot
    * refuses the request. Claiming starts the bubble at frame constants[2], and advanceAnimations
    * and drawBubbles then take over.
    */
   public final boolean queueTouchSlot(int side, int x, int y) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      if (lowMemory) {
         return constants[2] != 0;
      } else {
         int slot = side == constants[0] ? constants[2] : constants[0];
         if (this.bubbleFrame[slot] != constants[9]) {
            return constants[2] != 0;
         } else {
            this.bubbleFrame[slot] = constants[2];
            this.bubbleX[slot] = x;
            this.bubbleY[slot] = y;
            return constants[0] != 0;
         }
      }
   }

   @Override
   protected final void keyReleased(int keyCode) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // Release clears lastKey and the slot's keyPressed. Apart from the arrow keys, it also
      // raises keyLatched to mark a completed press. The number-key gate here does not check
      // World.frozen.
      lastKey = constants[2];
      switch (keyCode) {
         case -39:
         case -2:
            keyPressed[constants[22]] = constants[2] != 0;
            break;
         case -38:
         case -1:
            keyPressed[constants[1]] = constants[2] != 0;
            break;
         case -22:
         case -7:
            keyPressed[constants[31]] = constants[2] != 0;
            keyLatched[constants[31]] = constants[0] != 0;
            break;
         case -21:
         case -6:
            keyPressed[constants[24]] = constants[2] != 0;
            keyLatched[constants[24]] = constants[0] != 0;
            break;
         case -5:
         case 10:
            keyPressed[constants[8]] = constants[2] != 0;
            keyLatched[constants[8]] = constants[0] != 0;
            break;
         case -4:
            keyPressed[constants[20]] = constants[2] != 0;
            break;
         case -3:
            keyPressed[constants[17]] = constants[2] != 0;
            break;
         case 35:
            keyPressed[constants[23]] = constants[2] != 0;
            keyLatched[constants[23]] = constants[0] != 0;
            break;
         case 42:
            keyPressed[constants[13]] = constants[2] != 0;
            keyLatched[constants[13]] = constants[0] != 0;
            break;
         case 48:
            keyPressed[constants[2]] = constants[2] != 0;
            keyLatched[constants[2]] = constants[0] != 0;
            break;
         case 49:
            if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled) {
               keyPressed[constants[0]] = constants[2] != 0;
               keyLatched[constants[0]] = constants[0] != 0;
            }
            break;
         case 50:
            if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled) {
               keyPressed[constants[1]] = constants[2] != 0;
               keyLatched[constants[1]] = constants[0] != 0;
            }
            break;
         case 51:
            if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled) {
               keyPressed[constants[12]] = constants[2] != 0;
               keyLatched[constants[12]] = constants[0] != 0;
            }
            break;
         case 52:
            if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled) {
               keyPressed[constants[17]] = constants[2] != 0;
               keyLatched[constants[17]] = constants[0] != 0;
            }
            break;
         case 53:
            if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled) {
               keyPressed[constants[8]] = constants[2] != 0;
               keyLatched[constants[8]] = constants[0] != 0;
            }
         default:
            break;
         case 54:
            if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled) {
               keyPressed[constants[20]] = constants[2] != 0;
               keyLatched[constants[20]] = constants[0] != 0;
            }
            break;
         case 55:
            keyPressed[constants[14]] = constants[2] != 0;
            keyLatched[constants[14]] = constants[0] != 0;
            break;
         case 56:
            if (currentScreen == World.instance && sfxOn && !ChatController.getInstance().enabled) {
               keyPressed[constants[22]] = constants[2] != 0;
               keyLatched[constants[22]] = constants[0] != 0;
            }
            break;
         case 57:
            keyPressed[constants[33]] = constants[2] != 0;
            keyLatched[constants[33]] = constants[0] != 0;
      }
   }

   /**
    * Same inclusive test with the pointer offset by the scroll controller's current position, for
    * lists that scroll.
    */
   public static boolean isTapInRectOffset(int x, int y, int width, int height, ScrollController scroll) {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      int scrolledX = pointerX + scroll.currentX;
      int scrolledY = scroll.currentY + pointerY;
      if (!pointerDown && !touchActive) {
         return constants[2] != 0;
      } else if (scrolledX >= x && scrolledX <= x + width && scrolledY >= y && scrolledY <= y + height) {
         return constants[0] != 0;
      } else {
         return constants[2] != 0;
      }
   }

   /**
    * Drops the stage images, after which drawScene falls back to a plain colour fill until
    * setStage runs again.
    */
   public static void clearImages() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      sceneTiles = null;
      overlayImage = null;
      frameImage = null;
   }

   public static void decreaseShake() {
      if (sentinelValue != sentinelValue) {
         int sentinel = sentinelValue;
      }

      // Counts down only while shaking, and the shake ends once the counter passes below zero.
      if (shaking && (shakeCountdown -= constants[0]) < 0) {
         shaking = constants[2] != 0;
      }
   }

   static {
      // Strings first, then the table decoded from one of them, then everything that reads the
      // table.
      initEncodedStrings();
      decodeKeyTable();
      lowMemory = constants[2] != 0;
      sfxOn = constants[0] != 0;
      musicOn = constants[0] != 0;
      shaking = constants[2] != 0;
      useNewUi = constants[2] != 0;
      // All three key arrays share the constants[26] slot count that resetKeyArray and
      // clearSceneFlags loop over.
      keyDown = new boolean[constants[26]];
      keyLatched = new boolean[constants[26]];
      keyPressed = new boolean[constants[26]];
      touchHistory = new Point2[constants[17]];
      actionPanel = new MenuList();
      new SyncVector();
      touchIndex = constants[2];
      frameImages = new Image[constants[1]];
      stageId = constants[9];
      lastInputTime = 0L;
      new SyncVector();
      gameOver = constants[2] != 0;
      hudVisible = constants[2] != 0;
   }
}
