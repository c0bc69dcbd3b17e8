package game;

import java.io.DataInputStream;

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
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (instance == null) {
            instance = new ImageDecoder();
        }
        return instance;
    }

    /** Starts over with a new connection and login after the program closed the old one. */
    public final void refresh() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        NetworkConnection.getInstance().connect();
    }

    /** Builds an image from encoded image bytes; null when there are none or they do not decode. */
    public static Image createImage(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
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
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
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

    /** The connection was lost after it had been up: reconnect once the countdown has run out. */
    public final void dropPending() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        MainCanvas.lastCountdownTick = System.currentTimeMillis();
        MainCanvas.countdown = ids[9];
    }

    /** The server closed the connection right after it was opened. */
    public final void flushPending() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        MainCanvas.showInfo(connectErrorText);
    }

    /** The connection attempt did not complete in time. */
    public final void onConnectionClosed() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        MainCanvas.showInfo(connectErrorText);
    }

    /** The connection could not be opened. */
    public final void close() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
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
