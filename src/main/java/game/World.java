package game;

import javax.microedition.lcdui.Image;

/**
 * The in-game screen and the state of the world it shows: the objects on the current map, the
 * camera and the visible tile window, the tables the loader fills, the trade window, and the
 * entry points the screens, bots and network code use to talk to NPCs and show messages.
 */
public final class World extends MenuScreen implements Listener {

    /** The in-game screen; {@link MainCanvas#currentScene} equals it while the world is shown. */
    public static World mainScreen;

    // ---- objects on the current map ----

    /** Other characters on the map (players and NPCs), as {@link Actor}. */
    public static SynchronizedVector actors = new SynchronizedVector();
    /** Mobs on the map. */
    public static SynchronizedVector creatures = new SynchronizedVector();
    /** Objects lying on the map (drops, harvest nodes), as {@link Building}. */
    public static SynchronizedVector sprites = new SynchronizedVector();
    /** Buildings and NPC posts on the map, as {@link Building2}. */
    public static SynchronizedVector buildings = new SynchronizedVector();
    /** Members of the hero's group. */
    public static SynchronizedVector entries = new SynchronizedVector();
    /** Particles that follow a character ({@link Flake}). */
    public static SynchronizedVector flakes = new SynchronizedVector();
    /** Homing particles ({@link Chaser}). */
    public static SynchronizedVector chasers = new SynchronizedVector();

    // ---- camera and visible window ----

    /** Camera position: the map point drawn at the top left of the view. */
    public static int viewX;
    public static int viewY;
    /** Size of the view. */
    public static int viewWidth;
    public static int viewHeight;
    /** Visible tile window, first column/row inclusive, last exclusive; set by {@link #refresh()}. */
    public static int minX;
    public static int maxX;
    public static int minY;
    public static int maxY;
    /** Camera x and half the view width: the pivot of rows that scroll slower than the map. */
    public static int offsetX;
    public static int offsetY;
    /** Ground line of the backdrop. */
    public static int floorY;
    /** Scroll of the animated backdrop behind the menu screens. */
    public static int scrollOffset;

    // ---- tables: numbers and labels come from World's own table at class load; sheets, effect layers, skill effects
    // and shop stock from ImageDecoder; templates is set by no code ----

    /** Body part sheets, indexed by part id. */
    public static SpriteSheet[] sheets;
    /** Effect animations, indexed by effect id. */
    public static RouteList[] effectLayers;
    /** Cast animation of each skill type, indexed by skill type id. */
    public static SpriteSet[] skillEffects;
    public static Template[] templates;
    public static int[] ranks;
    public static String[] labels;
    public static int[] widthA;
    public static int[] widthB;
    public static int[] widthC;
    public static int[] heightA;
    public static int[] heightB;
    public static int[] heightC;
    public static int[] cheapPrimary;
    public static int[] cheapSecondary;
    public static int[] rarePrimary;
    public static int[] rareSecondary;
    public static int[] typeOnePrimary;
    public static int[] typeOneSecondary;
    public static int[] advantages;
    /** Shop stock of each item kind; the A/B pairs are per gender. */
    public static Item2[] stockKind0A;
    public static Item2[] stockKind0B;
    public static Item2[] stockKind1;
    public static Item2[] stockKind2A;
    public static Item2[] stockKind2B;
    public static Item2[] stockKind3;
    public static Item2[] stockKind4A;
    public static Item2[] stockKind4B;
    public static Item2[] stockKind5;
    public static Item2[] stockKind6A;
    public static Item2[] stockKind6B;
    public static Item2[] stockKind7;
    public static Item2[] stockKind8A;
    public static Item2[] stockKind8B;
    public static Item2[] stockKind9;

    // ---- images ----

    public static Image imageRest;
    public static Image imageWalk;
    public static Image imageCast;
    public static Image imageHit;
    public static Image imageDeath;
    public static Image imageBlink;
    public static Image spriteSheet;
    public static Image frameSheet;
    public static Image activeMarker;
    public static Image inactiveMarker;
    public static Image buttonImage;
    public static Image buttonFocusedImage;
    public static Image minimapIcon;

    // ---- world and interface state ----

    /** Set whenever the world is left (reset, menu screens); keys do not move the hero then. */
    public static boolean movementLocked;
    /** Screen object a menu screen drops when it is entered. */
    public static Object overlay;
    public static boolean musicOn;
    /** Whether list rows are highlighted under the cursor. */
    public static boolean highlightEnabled;
    /** Whether the chat panel is shown. */
    public static boolean content;
    /** Last chat line shown by the chat panel. */
    public static int scrollLine;
    public static byte selectedChannel;
    public static byte regionId;
    /** Option passed with a building request. */
    public static int selectedIndex;
    public static int round;
    /** Base of the tile numbers written into a route step. */
    public static int tileBase;
    /** Count of the item the upgrade bot keeps in stock. */
    public static int stock;
    /** Kind of the cell ahead of the hero. */
    public static byte cellKind;
    /** Map and NPC of the hero's current quest: where its steps are taken and handed in. */
    public static byte questMap;
    public static byte questNpc;
    /** Set by {@link #tickWorld()} once {@link #deadline} has gone by. */
    public static boolean deadlinePassed;
    /** Clock time (ms) the current deadline runs out; 0 for none. */
    public static long deadline;
    /** Item being moved by the upgrade bot, and the items sent with it. */
    public static Item2 draggedItem;
    public static Item2[] buffer;
    /** Bag slot of the item the bots used last (TaskQueue sets it before it uses one). */
    public static int pendingWeight;
    /** Panel the in-game screen shows, set with {@link #setScreen(int)}. */
    public static int screenId;
    /** Skill placed on each shortcut slot. */
    private static final SynchronizedVector shortcuts = new SynchronizedVector();

    // ---- trade window ----

    public static boolean tradeOpen;
    /** Items the partner offers. */
    public static Item2[] partnerItems;
    /** Index of the hero's bag slot {@link #offerSelected()} puts on offer. */
    public static int selectedSlot;
    /** Items the hero offers. */
    public static Item2[] offeredItems;

    /** Money the hero offers. */
    public int tradeMoney;
    /** Money the partner offers. */
    public int partnerMoney;
    /** How far the partner has gone: 0 open, more once they locked or accepted. */
    public int tradeStage;
    /** 0 while the hero's offer is open, 1 once locked. */
    public int lockState;

    /** Button the map screen shows to enter the world. */
    public Widget actionButton;
    public int[] ringValues;
    /** Board of the puzzle the board worker solves, row by row. */
    public int[] blocked;
    public String[] names;
    /** Row results applied with {@link #applyResult(World, byte)}. */
    private final SynchronizedVector results = new SynchronizedVector();

    private static String numberTable;
    private static int[] numbers;
    /** Image names and the packed tables unpacked at class load. */
    private static String[] strings;

    static {
        numberTable = decodeString(new byte[] {});
        numbers = unpack(numberTable);
        strings = new String[] {
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
            decodeString(new byte[] {}), decodeString(new byte[] {}), decodeString(new byte[] {}),
            decodeString(new byte[] {}), decodeString(new byte[] {}),
        };
        activeMarker = MainCanvas.loadImage(strings[0]);
        inactiveMarker = MainCanvas.loadImage(strings[1]);
        buttonImage = MainCanvas.loadImage(strings[2]);
        buttonFocusedImage = MainCanvas.loadImage(strings[3]);
        minimapIcon = MainCanvas.loadImage(strings[4]);
        imageRest = MainCanvas.loadImage(strings[5]);
        imageWalk = MainCanvas.loadImage(strings[6]);
        imageCast = MainCanvas.loadImage(strings[7]);
        imageHit = MainCanvas.loadImage(strings[8]);
        imageDeath = MainCanvas.loadImage(strings[9]);
        imageBlink = MainCanvas.loadImage(strings[10]);
        spriteSheet = MainCanvas.loadImage(strings[11]);
        frameSheet = MainCanvas.loadImage(strings[12]);
        ranks = unpack(strings[13]);
        widthA = unpack(strings[14]);
        widthB = unpack(strings[15]);
        widthC = unpack(strings[16]);
        heightA = unpack(strings[17]);
        heightB = unpack(strings[18]);
        heightC = unpack(strings[19]);
        cheapPrimary = unpack(strings[20]);
        cheapSecondary = unpack(strings[21]);
        rarePrimary = unpack(strings[22]);
        rareSecondary = unpack(strings[23]);
        typeOnePrimary = unpack(strings[24]);
        typeOneSecondary = unpack(strings[25]);
        advantages = unpack(strings[26]);
        labels = GameUtil.split(strings[27], strings[28]);
    }

    // Unpacks four chars per int: the number table and the packed tables of the static block.
    private static int[] unpack(String s) {
        int[] t = new int[s.length() / 4];
        for (int i = 0; i < t.length; i++) {
            t[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
        return t;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] enc) {
        int len = enc.length - 2;
        byte[] dec = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            dec[i] = (byte) ((enc[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (dec[i] & 255)) & 65535;
        }
        if (hash != ((enc[len] & 255) << 8 | enc[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static World getInstance() {
        if (mainScreen == null) {
            mainScreen = new World();
        }
        return mainScreen;
    }

    /** The command handler that widgets with no listener report to. */
    public static Listener getCurrentListener() {
        return MainCanvas.getInstance();
    }

    @Override
    public final void onCommand(int commandId, Object data) {
        getCurrentListener().onCommand(commandId, data);
    }

    // ---- the screen ----

    /** Shows the world: the canvas paints again, the view covers the screen, the left soft key opens the options menu. */
    @Override
    public final void onEnter() {
        super.onEnter();
        setViewSize(MainCanvas.screenWidth, MainCanvas.screenHeight);
        leftItem = CommandHandler3.menuEntry();
        SettingsForm5.restoreBindings();
        MainCanvas.soundOn = numbers[61] != 0;
        MainCanvas.paintSuspended = false;
        setActive(numbers[62] != 0);
    }

    /** The soft keys as on every screen; then the direction keys (2, 4, 6, 8 too) walk the hero while they are down. */
    @Override
    public final void handleInput() {
        super.handleInput();
        if (movementLocked || MainCanvas.activeDialog != null || MainCanvas.itemList.active || ChatWindow.getInstance().active) {
            return;
        }
        Actor hero = Actor.getInstance();
        int x = hero.posX;
        int y = hero.posY;
        if (MainCanvas.keyPressedEdge[numbers[63]]) {
            y -= numbers[67];
        }
        if (MainCanvas.keyPressedEdge[numbers[64]]) {
            y += numbers[67];
        }
        if (MainCanvas.keyPressedEdge[numbers[65]]) {
            x -= numbers[67];
        }
        if (MainCanvas.keyPressedEdge[numbers[66]]) {
            x += numbers[67];
        }
        if (x != hero.posX || y != hero.posY) {
            Actor.moveTo(x, y);
        }
    }

    /**
     * A key that none of the canvas's in-game keys takes (soft and arrow keys, fire, *, #, 0-9) opens the
     * chat window and types into it; while the window is open, every key types there but left and right
     * (the codes the canvas takes for them): they select the previous and next chat tab, which the line
     * then goes to.
     */
    @Override
    public final void onSelect(int keyCode) {
        ChatWindow chat = ChatWindow.getInstance();
        if (chat.active && (keyCode == -3 || keyCode == -4)) {
            if (keyCode == -3) {
                MenuModel.getInstance().previous();
            } else {
                MenuModel.getInstance().next();
            }
            chat.word = MenuModel.getInstance().getSelected().title;
            scrollToBottom();
            return;
        }
        if (chat.active || keyCode > 0 && keyCode != 10 && keyCode != 35 && keyCode != 42 && (keyCode < 48 || keyCode > 57)) {
            chat.open(keyCode, new ChatSender(), MenuModel.getInstance().getSelected().title);
        }
    }

    /** One tick: builds the map once the data of the current map has come, scrolls the minimap, moves everyone, keeps the view on the hero. */
    @Override
    public final void onUpdate() {
        if (TileMap.srvMap >= 0 && TileMap.srvMap == TileMap.animPhase) {
            TileMap.loadMap();
            TileMap.loadImages();
            TileMap.selectCurrentImages();
            TileMap.createMap(TileMap.currentIndex);
        }
        TileMap.updateScrollTarget();
        TileMap.updateScroll();
        for (int i = 0; i < creatures.size(); i++) {
            ((Creature) creatures.elementAt(i)).update();
        }
        for (int i = 0; i < actors.size(); i++) {
            ((Actor) actors.elementAt(i)).update();
        }
        for (int i = 0; i < buildings.size(); i++) {
            ((Actor) buildings.elementAt(i)).update();
        }
        Actor hero = Actor.getInstance();
        hero.update();
        viewX = Math.max(0, Math.min(hero.posX - (viewWidth >> 1), TileMap.mapPixelWidth - viewWidth));
        viewY = Math.max(0, Math.min(hero.posY - (viewHeight >> 1), TileMap.mapPixelHeight - viewHeight));
        refresh();
        for (int i = GameState.idleTrigger.size() - 1; i >= 0; i--) {
            ((GameState) GameState.idleTrigger.elementAt(i)).update();
        }
        MainCanvas.getInstance().advanceMarkers();
        MainCanvas.scrollClouds();
        TipManager.update();
        Ticker.update();
        // the chat panel shows while the chat window is open, from the selected tab's newest line; the window's editor ticks
        ChatWindow chat = ChatWindow.getInstance();
        if (chat.active && !content) {
            scrollToBottom();
        }
        content = chat.active;
        if (content) {
            chat.view.update();
        }
    }

    /** Draws the backdrop, tiles, mobs, characters and hero, then the soft keys, chat line and minimap. */
    @Override
    public final void render(ScaledGraphics g) {
        MainCanvas.paintBackground(g);
        g.translate(-viewX, -viewY);
        TileMap.drawTiles(g);
        for (int i = 0; i < creatures.size(); i++) {
            ((Creature) creatures.elementAt(i)).draw(g);
        }
        for (int i = 0; i < buildings.size(); i++) {
            ((Actor) buildings.elementAt(i)).updateAndDraw(g);
        }
        for (int i = 0; i < actors.size(); i++) {
            ((Actor) actors.elementAt(i)).updateAndDraw(g);
        }
        Actor.getInstance().updateAndDraw(g);
        TileMap.drawOverlays(g);
        for (int i = 0; i < GameState.idleTrigger.size(); i++) {
            ((GameState) GameState.idleTrigger.elementAt(i)).render(g);
        }
        MainCanvas.getInstance().paintMarkers(g);
        super.render(g);
        if (content) {
            // the chat panel: the selected tab's lines up to scrollLine, the last one just above the chat line
            SynchronizedVector lines = MenuModel.getInstance().getSelected().lines;
            TextEditor line = ChatWindow.getInstance().view;
            int h = BitmapFont.fontSubtitle.getLineHeight();
            for (int i = Math.min(scrollLine, lines.size() - 1), y = line.y - h; i >= 0 && y >= 0; i--, y -= h) {
                BitmapFont.fontSubtitle.drawString(g, (String) lines.elementAt(i), line.x, y, 0);
            }
        }
        ChatWindow.getInstance().onInput(g);
        TileMap.drawMap(g);
        TipManager.paint(g);
        Ticker.draw(g);
    }

    // ---- lookups ----

    /** The character with this id on the map, or null. */
    public static Actor findActor(int id) {
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            if (a != null && a.actorId == id) {
                return a;
            }
        }
        return null;
    }

    /** The character with this name on the map, or null. */
    public static Actor findPlayerByName(String name) {
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            if (a != null && name.equals(a.label)) {
                return a;
            }
        }
        return null;
    }

    /** The building with this id on the map, or null. */
    public static Building2 findBuilding(int id) {
        for (int i = 0; i < buildings.size(); i++) {
            Building2 b = (Building2) buildings.elementAt(i);
            if (b != null && b.actorId == id) {
                return b;
            }
        }
        return null;
    }

    /** Whether a character name can be sent: not empty and only letters and digits. */
    public static boolean isValidName(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i)) && !Character.isLowerCase(name.charAt(i))
                    && !Character.isUpperCase(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static byte peekKind() {
        return cellKind;
    }

    public static byte targetState() {
        return questMap;
    }

    public static byte pieceIndex() {
        return questNpc;
    }

    /** The buff the hero got last, or null when none runs. */
    public static Unit activeEffect() {
        SynchronizedVector buffs = Actor.getInstance().bullets;
        return buffs.isEmpty() ? null : (Unit) buffs.lastElement();
    }

    /** Map node the hero is walking a route to, or -1. */
    public static int currentNodeIndex() {
        return TileMap.isDemo ? TileMap.maxLevel : -1;
    }

    // ---- actions ----

    /** Talks to NPC {@code id}: makes it the hero's focus and sends option {@code option}, {@code arg}. */
    public static void openMenu(int id, int option, int arg) {
        Actor npc = findActor(id);
        if (npc != null) {
            Actor.getInstance().cache = npc;
        }
        Network.instance().sendFourBytes((byte) numbers[0], id, option, arg);
    }

    /** Leaves the menu of NPC {@code id}. */
    public static void closeMenu(int id) {
        Actor hero = Actor.getInstance();
        if (hero.cache != null && hero.cache.actorId == id) {
            hero.cache = null;
        }
        MainCanvas.clearInputFields();
    }

    /** Makes NPC {@code id} the hero's focus. */
    public static void focus(int id) {
        Actor npc = findActor(id);
        if (npc != null) {
            Actor.getInstance().cache = npc;
        }
    }

    /** Opens a panel of the in-game screen (the quest bot opens the upgrade panel). */
    public static void setScreen(int id) {
        screenId = id;
    }

    /** List of the menu the screen shows; its selection is the option sent to the NPC. */
    public static ItemListView getMenu() {
        return MainCanvas.itemList;
    }

    /** Shows a line of information on the ticker. */
    public static void showMessage(String text) {
        TipManager.queueTip(text);
    }

    /** Opens (or selects) the chat tab with this player. */
    public static void broadcast(String name) {
        MenuModel tabs = MenuModel.getInstance();
        ChatLog log = tabs.findItem(name);
        if (log == null) {
            log = tabs.addItem(name);
        }
        tabs.setSelectedItem(log);
    }

    /** Keeps the chat panel on its newest line. */
    public final void scrollToBottom() {
        scrollLine = MenuModel.getInstance().getSelected().lines.size() - 1;
    }

    public static void setActive(boolean locked) {
        movementLocked = locked;
    }

    public static void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        TileMap.setView(numbers[70], numbers[71], numbers[72], numbers[73]);
    }

    /** Recomputes the visible tile window from the camera. */
    public static void refresh() {
        offsetX = viewX;
        offsetY = viewWidth >> 1;
        if (TileMap.tileSize <= 0) {
            return;
        }
        minX = Math.max(0, viewX / TileMap.tileSize);
        minY = Math.max(0, viewY / TileMap.tileSize);
        maxX = Math.min(TileMap.mapWidth, (viewX + viewWidth) / TileMap.tileSize + 1);
        maxY = Math.min(TileMap.mapHeight, (viewY + viewHeight) / TileMap.tileSize + 1);
    }

    /** Called for every packet taken off the queue: checks the deadline against the clock. */
    public static void tickWorld() {
        deadlinePassed = deadline > 0L && System.currentTimeMillis() >= deadline;
    }

    /** Removes every object of the current map. */
    public static void clearObjects() {
        actors.removeAllElements();
        creatures.removeAllElements();
        sprites.removeAllElements();
        buildings.removeAllElements();
        Actor.getInstance().cache = null;
    }

    public static void clearEffects() {
        flakes.removeAllElements();
        chasers.removeAllElements();
    }

    /** Draws what follows the view on top of the screen: the particles. */
    public static void drawOverlay(ScaledGraphics g) {
        for (int i = 0; i < flakes.size(); i++) {
            Flake f = (Flake) flakes.elementAt(i);
            if (f != null) {
                f.paint(g);
            }
        }
    }

    public static Unit3 getSlot(int slot) {
        if (slot < 0 || slot >= shortcuts.size()) {
            return null;
        }
        return (Unit3) shortcuts.elementAt(slot);
    }

    public static void setSlot(int slot, Unit3 skill) {
        if (slot >= shortcuts.size()) {
            shortcuts.setSize(slot + 1);
        }
        shortcuts.setElementAt(skill, slot);
    }

    /** Records the result the board worker computed for the next row. */
    public static void applyResult(World board, byte result) {
        board.results.addElement(new Byte(result));
    }

    // ---- trade window ----

    /** Puts the bag item at {@link #selectedSlot} on the hero's offer. */
    public final void offerSelected() {
        Item2 item = Actor.getInstance().slots[selectedSlot];
        if (item == null || item.previewed || partnerItems == null) {
            return;
        }
        if (offeredItems == null) {
            offeredItems = new Item2[partnerItems.length];
        }
        for (int i = 0; i < offeredItems.length; i++) {
            if (offeredItems[i] == null) {
                offeredItems[i] = item;
                item.previewed = true;
                return;
            }
        }
    }

    /** Sends the hero's offer (money, then items) and locks it. */
    public final void lockOffer() {
        if (tradeMoney > 0) {
            Network.instance().offerTradeMoney(tradeMoney);
        }
        Network.instance().sendPieceList(offeredItems != null ? offeredItems : new Item2[0]);
        lockState = 1;
    }

    /** Accepts the trade as it stands. */
    public final void acceptTrade() {
        Network.instance().acceptTrade(offeredItems != null ? offeredItems : new Item2[0]);
    }

    /** Cancels a trade still open and clears the window. */
    public final void closeTrade() {
        if (tradeOpen) {
            Network.instance().cancelTrade();
        }
        Item2[] slots = Actor.getInstance().slots;
        for (int i = 0; slots != null && i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].previewed = false;
            }
        }
        tradeOpen = false;
        partnerItems = null;
        offeredItems = null;
        tradeMoney = 0;
        partnerMoney = 0;
        tradeStage = 0;
        lockState = 0;
    }
}
