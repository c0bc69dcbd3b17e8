package game;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Listener of the server connection ({@link NetworkConnection#listener}) and image decoder.
 *
 * <p>{@link Reader} hands it every packet except the key packet ({@link #onPacket}); the packet
 * type picks the parser the body goes to. The message ids are the entries of this class's own
 * table. The other callbacks tell of a failed, refused, timed-out or lost connection.
 */
public final class ImageDecoder {
    private static int opaqueFlag;
    private static String constantsText;
    private static String connectErrorText;
    // Message ids and counts, unpacked from constantsText, four chars per int.
    private static int[] ids;

    static {
        initStrings();
        initConstants();
    }

    private static ImageDecoder instance;

    private ImageDecoder() {
    }

    /** The listener registered with the connection. */
    public static ImageDecoder getInstance() {
        if (instance == null) {
            instance = new ImageDecoder();
        }
        return instance;
    }

    /** Starts over with a new connection and login after the program closed the old one. */
    public final void refresh() {
        NetworkConnection.getInstance().connect();
    }

    /** Builds an image from encoded image bytes; null when there are none or they do not decode. */
    public static Image createImage(byte[] data) {
        try {
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    /** Same as {@link #createImage}: the image stored in the bytes, or null. */
    public static Image decode(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        return createImage(data);
    }

    // Reads the rest of the packet body.
    private static byte[] readRest(DataInputStream in) throws Exception {
        byte[] data = new byte[in.available()];
        in.readFully(data);
        return data;
    }

    /** Hands one incoming packet to the parser its type belongs to. */
    public final void onPacket(Packet packet) {
        byte type = packet.type;
        DataInputStream in = packet.getInput();
        try {
            if (type == ids[0]) {
                LevelData.load(packet);
            } else if (type == ids[1]) {
                TileMap.loadMapChunk(in.readByte(), in);
            } else if (type == ids[2]) {
                short id = in.readShort();
                ImageCache.storeImage(id, readRest(in));
            } else if (type == ids[3]) {
                int id = in.readInt();
                SpriteAtlas.cacheImage(id, readRest(in));
            } else if (type == ids[4]) {
                short id = in.readShort();
                AnimationTask.loadAnimData(id, readRest(in));
            } else if (type == ids[5]) {
                short id = in.readShort();
                AnimationTask.storeImageData(id, readRest(in));
            } else if (type == ids[6]) {
                // AnimatedSprite picks its data up from the shared cache on its next load
                short id = in.readShort();
                Payload payload = (Payload) ImageCache.sharedCache.get("" + id);
                if (payload == null) {
                    payload = new Payload();
                    ImageCache.sharedCache.put("" + id, payload);
                }
                payload.data = readRest(in);
            } else if (type == ids[30]) {
                LevelMenu2.load(in);
                MainCanvas.clearInputFields();
                LevelMenu2.getInstance().onEnter();
            } else if (type == ids[31]) {
                MainCanvas.showNamedDialog(in.readUTF(), in.readInt(), new Integer(in.readInt()), in.readInt(), new Integer(in.readInt()));
            } else if (type == ids[32]) {
                MainCanvas.getInstance().showListDialog(in.readUTF(), in.readUTF(), in.readShort(), in.readUTF(), in.readUTF());
            } else if (type == ids[33]) {
                MainCanvas.getInstance().showChoiceDialog(in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF());
            } else if (type == ids[34]) {
                World.focus(in.readInt());
                readMenu(in);
            } else if (type == ids[35]) {
                SynchronizedVector items = new SynchronizedVector();
                for (int n = in.readByte(); n > 0; --n) {
                    items.addElement(new Widget(in.readUTF(), MainCanvas.getInstance(), ids[46], null));
                }
                MainCanvas.itemList.setItems(items);
            } else if (type == ids[36]) {
                readTrade(in);
            } else if (type == ids[37]) {
                TileMap.animPhase = in.readShort();
                TileMap.directionY = in.readByte();
                TileMap.currentIndex = in.readInt();
                World.clearObjects();
                MainCanvas.clearInputFields();
                World.getInstance().onEnter();
                TileMap.releaseWait();
            } else if (type == ids[39]) {
                readCreatures(in);
            } else if (type == ids[40]) {
                readActors(in);
                Unit4.refreshHandles();
            } else if (type == ids[41]) {
                for (int n = in.readByte(); n > 0; --n) {
                    World.buildings.addElement(new Building2(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt()));
                }
            } else if (type == ids[42]) {
                CommandHandler.currentPlayer = in.readUTF();
                CommandHandler.adminNames.removeAllElements();
                for (int n = in.readByte(); n > 0; --n) {
                    CommandHandler.adminNames.addElement(in.readUTF());
                }
            } else if (type == ids[43]) {
                readBoard(in);
            } else if (type == ids[44]) {
                World.cellKind = in.readByte();
                World.questMap = in.readByte();
                World.questNpc = in.readByte();
                World.deadline = in.readLong();
            } else if (type == ids[140]) {
                // the hero's group, in the order of the member constructor of Unit4
                World.entries.removeAllElements();
                for (int n = in.readByte(); n > 0; --n) {
                    World.entries.addElement(new Unit4(in.readInt(), in.readByte(), in.readUTF(), in.readBoolean()));
                }
            } else if (type == ids[141]) {
                // the answer to Network.openRequest that BotTask walks
                int[] values = new int[in.readByte()];
                for (int i = 0; i < values.length; ++i) {
                    values[i] = in.readInt();
                }
                World.getInstance().ringValues = values;
            } else if (type == ids[150]) {
                // item kinds, in the order of Unit2's constructor
                for (int n = in.readShort(); n > 0; --n) {
                    UnitRegistry.register(new Unit2(in.readShort(), in.readByte(), in.readByte(), in.readUTF(), in.readUTF(),
                            in.readByte(), in.readShort(), in.readShort(), in.readBoolean()));
                }
            } else if (type == ids[151]) {
                readSkills(in);
            } else if (type == ids[152]) {
                // buff kinds: the Notice fields the bots read of a buff
                Unit.textures = new Notice[in.readByte()];
                for (int i = 0; i < Unit.textures.length; ++i) {
                    Unit.textures[i] = new Notice();
                    Unit.textures[i].kind = in.readByte();
                    Unit.textures[i].sequence = in.readInt();
                }
            } else if (type == ids[153]) {
                // the hero's buffs, in the order of Unit's constructor
                Actor.getInstance().bullets.removeAllElements();
                for (int n = in.readByte(); n > 0; --n) {
                    Actor.getInstance().bullets.addElement(new Unit(in.readByte(), in.readInt(), in.readInt(), in.readShort()));
                }
            } else if (type == ids[154]) {
                // cast animation of each skill type, by type id
                World.skillEffects = new SpriteSet[in.readShort()];
                for (int i = 0; i < World.skillEffects.length; ++i) {
                    World.skillEffects[i] = new SpriteSet();
                    for (int j = 0; j < World.skillEffects[i].values.length; ++j) {
                        World.skillEffects[i].values[j] = in.readInt();
                    }
                }
            } else if (type == ids[170]) {
                World.sheets = readSheets(in);
            } else if (type == ids[171]) {
                Actor.defaultSheets = readSheets(in);
            } else if (type == ids[172]) {
                // the atlas region table, kept for the next start
                RMS.saveRMS(SpriteAtlas.regionDataName, readRest(in));
                SpriteAtlas.reloadRegions();
            } else if (type == ids[173]) {
                // the shop answer SyncGate.waitForShopStock waits for
                readStock(in);
            } else if (type == ids[160]) {
                // the monster kinds that Creature.segments holds, each in Monster's field order
                readMonsters(in);
            } else if (type == ids[161]) {
                // the answer to Network.requestMonsterSprite from Creature's constructor: that kind's sprite
                readMonster(Creature.segments[in.readShort()], in);
            } else if (type == ids[162]) {
                // the building kinds that Building2.tileTypes holds
                readTileTypes(in);
            } else if (type == ids[163]) {
                // the effect animations that World.effectLayers holds
                readEffectLayers(in);
            } else if (type == ids[180]) {
                // the current map's exits (ShortQuad boxes), in the order of adjacency[animPhase]; they replace the old list
                Vector exits = new Vector();
                for (int n = in.readByte(); n > 0; --n) {
                    exits.addElement(new ShortQuad(in.readShort(), in.readShort(), in.readShort(), in.readShort()));
                }
                TileMap.items = exits;
            } else if (type == ids[181]) {
                // items lying on the map, in the order of Building's four-argument constructor
                for (int n = in.readByte(); n > 0; --n) {
                    World.sprites.addElement(new Building(in.readShort(), in.readShort(), in.readInt(), in.readInt()));
                }
            } else if (type == ids[182]) {
                // an item dropping from startX, in the order of Building's six-argument constructor
                World.sprites.addElement(new Building(in.readShort(), in.readShort(), in.readInt(), in.readInt(), in.readInt(), in.readInt()));
            } else if (type == ids[183]) {
                // an item picked up or gone, by the id Network.pickUpItem picks it up with (Building.width)
                short id = in.readShort();
                for (int i = World.sprites.size() - 1; i >= 0; --i) {
                    if (((Building) World.sprites.elementAt(i)).width == id) {
                        World.sprites.removeElementAt(i);
                    }
                }
            } else if (type == ids[184]) {
                // the answer to an upgrade (Network.upgradeItem, sendPieceFlag): the items sent with it are used up
                for (int i = 0; i < World.buffer.length; ++i) {
                    World.buffer[i] = null;
                }
            } else if (type == ids[130]) {
                MainCanvas.choiceDialog.setOptions(in.readUTF(), in.readUTF());
                MainCanvas.choiceDialog.show(in.readUTF(), new Widget(in.readUTF(), MainCanvas.getInstance(), ids[131], null),
                        new Widget(in.readUTF(), MainCanvas.getInstance(), ids[132], null), ids[133], ids[134]);
            } else if (type == ids[135]) {
                MainCanvas.textDialog2.open(in.readUTF(), new Widget(Strings.submitLabel, MainCanvas.getInstance(), ids[136], new Short(in.readShort())), ids[137]);
            } else if (type == ids[138]) {
                Entity owner = in.readBoolean() ? (Entity) World.findActor(in.readInt()) : Creature.findBySeed(in.readShort());
                if (owner != null) {
                    owner.items.addElement(new AnimatedSprite(in.readShort(), in.readLong(), in.readInt(), in.readBoolean()));
                }
            } else if (type == ids[190]) {
                // another player's trade invitation: the inviter's id and name (AutoHunter.setTarget's order). The
                // dialog's commands are MainCanvas's that accept with acceptTradeInvitation(the Integer) and decline with declineTradeInvite.
                int inviter = in.readInt();
                String name = in.readUTF();
                MainCanvas.showNamedDialog(name, ids[191], new Integer(inviter), ids[192], null);
                if (CommandHandler.current instanceof AutoHunter) {
                    ((AutoHunter) CommandHandler.current).setTarget(inviter, name);
                }
            } else if (type == ids[7]) {
                String message = in.readUTF();
                LevelScene.parseLevel(message);
                if (CommandHandler.current instanceof AutoBot) {
                    AutoBot.handleInput(message);
                }
            } else if (type == ids[8]) {
                String sender = in.readUTF();
                String text = in.readUTF();
                // the line goes to the chat tab with the player who sent it
                MenuModel.getInstance().addEntry(sender, sender, text);
                if (CommandHandler.current instanceof ChatTrigger) {
                    ((ChatTrigger) CommandHandler.current).handleText(text);
                }
                if (CommandHandler.current instanceof TaskState) {
                    ((TaskState) CommandHandler.current).handleMessage(text);
                }
                if (CommandHandler.current instanceof AutoHunter) {
                    ((AutoHunter) CommandHandler.current).handleMessage(sender, text);
                }
                if (CommandHandler.current instanceof ArmyDispatcher) {
                    ((ArmyDispatcher) CommandHandler.current).handleCommand(sender, text);
                }
                if (CommandHandler.current instanceof AutoBot) {
                    AutoBot.parseServerLine(text);
                }
                TrackingSession.getInstance().handleMessage(sender, text);
            } else if (type == ids[90]) {
                Actor.loadHero(in);
            } else if (type == ids[91]) {
                Actor.getInstance().slots = Actor.readItems(in);
            } else if (type == ids[92]) {
                Actor.getInstance().equipped = Actor.readItems(in);
            } else if (type == ids[93]) {
                Actor.getInstance().storageInfo = Actor.readItems(in);
            } else if (type == ids[94]) {
                Actor.loadEscort(in);
            } else if (type == ids[95]) {
                World.regionId = in.readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // NPC menu: each option is its label followed by its sub-options; the pick goes to the NPC in focus.
    private static void readMenu(DataInputStream in) throws Exception {
        SynchronizedVector items = new SynchronizedVector();
        for (int n = in.readByte(); n > 0; --n) {
            String[] options = new String[in.readByte()];
            for (int i = 0; i < options.length; ++i) {
                options[i] = in.readUTF();
            }
            items.addElement(new Widget(options[0], MainCanvas.getInstance(), ids[45], options));
        }
        MainCanvas.itemList.setItems(items);
    }

    // The partner's side of the trade window, in World's field order.
    private static void readTrade(DataInputStream in) throws Exception {
        World.tradeOpen = in.readBoolean();
        Item2[] items = new Item2[in.readByte()];
        for (int i = 0; i < items.length; ++i) {
            if (in.readBoolean()) {
                items[i] = new Item2();
                items[i].category = UnitRegistry.getById(in.readShort());
                items[i].price = in.readInt();
            }
        }
        World.partnerItems = items;
        World.getInstance().partnerMoney = in.readInt();
        World.getInstance().tradeStage = in.readInt();
    }

    // Mobs on the map, each in the order of Creature's constructor.
    private static void readCreatures(DataInputStream in) throws Exception {
        for (int n = in.readByte(); n > 0; --n) {
            World.creatures.addElement(new Creature(in.readShort(), in.readBoolean(), in.readBoolean(), in.readBoolean(),
                    in.readBoolean(), in.readBoolean(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                    in.readShort(), in.readShort(), in.readByte(), in.readByte(), in.readBoolean(), in.readBoolean()));
        }
    }

    // Other characters on the map: the fields read of them, in Actor's field order.
    private static void readActors(DataInputStream in) throws Exception {
        for (int n = in.readByte(); n > 0; --n) {
            Actor a = new Actor();
            a.actorId = in.readInt();
            a.label = in.readUTF();
            a.posX = in.readInt();
            a.posY = in.readInt();
            a.state = in.readInt();
            a.heading = in.readInt();
            a.readBody(in);
            a.delay = in.readInt();
            a.levelTick = in.readInt();
            a.energy = in.readInt();
            a.maxEnergy = in.readInt();
            a.fixedHeight = in.readInt();
            World.actors.addElement(a);
        }
    }

    // The board the board worker solves, and the names of its results.
    private static void readBoard(DataInputStream in) throws Exception {
        World world = World.getInstance();
        world.blocked = new int[in.readShort()];
        for (int i = 0; i < world.blocked.length; ++i) {
            world.blocked[i] = in.readInt();
        }
        world.names = new String[in.readByte()];
        for (int i = 0; i < world.names.length; ++i) {
            world.names[i] = in.readUTF();
        }
    }

    // The hero's skills: the Unit3 fields the bots read, in field order, its kind (UnitType) first; each is registered by its type id.
    private static void readSkills(DataInputStream in) throws Exception {
        SynchronizedVector skills = Actor.getInstance().bounds2;
        skills.removeAllElements();
        for (int n = in.readByte(); n > 0; --n) {
            Unit3 s = new Unit3();
            s.type = new UnitType();
            s.type.typeId = in.readInt();
            s.type.actionKind = in.readInt();
            s.type.groupId = in.readInt();
            s.typeId = in.readShort();
            s.defense = in.readInt();
            s.range = in.readInt();
            s.hp = in.readInt();
            s.flashDuration = in.readInt();
            UnitRegistry2.register(s);
            skills.addElement(s);
        }
    }

    // Body sheets by part: each its kind (the constructor sizes its slots), then its slots in Attributes' field order.
    private static SpriteSheet[] readSheets(DataInputStream in) throws Exception {
        SpriteSheet[] sheets = new SpriteSheet[in.readShort()];
        for (int i = 0; i < sheets.length; ++i) {
            sheets[i] = new SpriteSheet(in.readByte());
            for (int k = 0; k < sheets[i].slots.length; ++k) {
                Attributes a = sheets[i].slots[k] = new Attributes();
                a.depthA = in.readByte();
                a.weight = in.readShort();
                a.depthB = in.readByte();
            }
        }
        return sheets;
    }

    // A shop's stock: which of World's stock arrays it is (their declared order), then its items as
    // Actor.readItems reads them, then each item's tier, the price the bots read.
    private static void readStock(DataInputStream in) throws Exception {
        byte kind = in.readByte();
        Item2[] items = Actor.readItems(in);
        for (int i = 0; i < items.length; ++i) {
            if (items[i] != null) {
                items[i].tier = in.readInt();
            }
        }
        if (kind == 0) {
            World.stockKind0A = items;
        } else if (kind == 1) {
            World.stockKind0B = items;
        } else if (kind == 2) {
            World.stockKind1 = items;
        } else if (kind == 3) {
            World.stockKind2A = items;
        } else if (kind == 4) {
            World.stockKind2B = items;
        } else if (kind == 5) {
            World.stockKind3 = items;
        } else if (kind == 6) {
            World.stockKind4A = items;
        } else if (kind == 7) {
            World.stockKind4B = items;
        } else if (kind == 8) {
            World.stockKind5 = items;
        } else if (kind == 9) {
            World.stockKind6A = items;
        } else if (kind == 10) {
            World.stockKind6B = items;
        } else if (kind == 11) {
            World.stockKind7 = items;
        } else if (kind == 12) {
            World.stockKind8A = items;
        } else if (kind == 13) {
            World.stockKind8B = items;
        } else if (kind == 14) {
            World.stockKind9 = items;
        }
    }

    // Monster kinds: the fields read of each, in Monster's field order; the sprite comes with ids[161].
    private static void readMonsters(DataInputStream in) throws Exception {
        Creature.segments = new Monster[in.readShort()];
        for (int i = 0; i < Creature.segments.length; ++i) {
            Monster m = Creature.segments[i] = new Monster();
            m.mode = in.readByte();
            m.level = in.readByte();
            m.kind = in.readByte();
            m.width = in.readShort();
            m.frameCount = in.readInt();
            m.name = in.readUTF();
        }
    }

    // A monster kind's sprite, in Monster's field order; each layer's parts as AnimationTask.parseAnimData
    // reads them, then the two flags Creature reads of a part.
    private static void readMonster(Monster m, DataInputStream in) throws Exception {
        m.data = new byte[in.readByte()];
        in.readFully(m.data);
        for (int i = 0; i < m.rows.length; ++i) {
            m.rows[i] = new byte[in.readByte()];
            in.readFully(m.rows[i]);
        }
        m.layers = new SpriteData[in.readShort()];
        for (int i = 0; i < m.layers.length; ++i) {
            SpriteData d = m.layers[i] = new SpriteData();
            int n = in.readByte();
            d.bitmapData = new byte[n];
            d.paletteData = new byte[n];
            d.alphaData = new byte[n];
            d.widths = new short[n];
            d.heights = new short[n];
            for (int j = 0; j < n; ++j) {
                d.heights[j] = in.readShort();
                d.widths[j] = in.readShort();
                d.alphaData[j] = in.readByte();
                d.bitmapData[j] = in.readByte();
                d.paletteData[j] = in.readByte();
            }
        }
        m.frames = new FrameBounds[in.readByte()];
        for (int i = 0; i < m.frames.length; ++i) {
            FrameBounds f = m.frames[i] = new FrameBounds();
            f.originX = in.readUnsignedByte();
            f.originY = in.readUnsignedByte();
            f.width = in.readUnsignedByte();
            f.height = in.readUnsignedByte();
        }
        m.images = new Image[in.readByte()];
        for (int i = 0; i < m.images.length; ++i) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            m.images[i] = createImage(data);
        }
    }

    // Building kinds, each in TileType's field order.
    private static void readTileTypes(DataInputStream in) throws Exception {
        Building2.tileTypes = new TileType[in.readByte()];
        for (int i = 0; i < Building2.tileTypes.length; ++i) {
            TileType t = Building2.tileTypes[i] = new TileType();
            t.image = in.readUTF();
            t.variants = new String[in.readByte()][];
            for (int j = 0; j < t.variants.length; ++j) {
                t.variants[j] = new String[in.readByte()];
                for (int k = 0; k < t.variants[j].length; ++k) {
                    t.variants[j][k] = in.readUTF();
                }
            }
            t.partA = in.readInt();
            t.partB = in.readInt();
            t.partC = in.readInt();
            t.kind = in.readInt();
        }
    }

    // Effect animations: each RouteList's Waypoints in their field order, then its count.
    private static void readEffectLayers(DataInputStream in) throws Exception {
        World.effectLayers = new RouteList[in.readShort()];
        for (int i = 0; i < World.effectLayers.length; ++i) {
            RouteList r = World.effectLayers[i] = new RouteList();
            r.waypoints = new Waypoint[in.readUnsignedByte()];
            for (int j = 0; j < r.waypoints.length; ++j) {
                Waypoint w = r.waypoints[j] = new Waypoint();
                w.cellX = in.readInt();
                w.cellY = in.readInt();
                w.segmentLength = in.readInt();
            }
            r.count = in.readInt();
        }
    }

    /** The connection was lost after it had been up: reconnect once the countdown has run out. */
    public final void dropPending() {
        MainCanvas.lastCountdownTick = System.currentTimeMillis();
        MainCanvas.countdown = ids[9];
    }

    /** The server closed the connection right after it was opened. */
    public final void flushPending() {
        MainCanvas.showInfo(connectErrorText);
    }

    /** The connection attempt did not complete in time. */
    public final void onConnectionClosed() {
        MainCanvas.showInfo(connectErrorText);
    }

    /** The connection could not be opened. */
    public final void close() {
        MainCanvas.showInfo(connectErrorText);
    }

    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = constantsText;
        int n = s.length() / 4;
        ids = new int[n];
        for (int i = 0; i < n; ++i) {
            ids[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] src) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int len = src.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; ++i) {
            data[i] = (byte) ((src[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
        }
        int cs = 0;
        for (int i = 0; i < len; ++i) {
            cs = (cs * 31 + (data[i] & 255)) & '\uffff';
        }
        if (cs != ((src[len] & 255) << 8 | src[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        connectErrorText = decodeString(new byte[0]);
        constantsText = decodeString(new byte[0]);
    }
}
