package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TileMap {

    public static int currentIndex;
    public static int mapWidth;
    public static short mapIndex;
    public static int viewHeight;
    private static String decodedStrings;
    public static char[] mapTiles;
    private static int scrollY;
    private static Image[] digitTwoImages;
    // Guard value for the always-false checks at the top of each method
    private static int opaqueGuard;
    public static int[] tileFlags;
    private static Image[] digitFourImages;
    private static Image backImage;
    private static int scrollX;
    private static String digitFourImageName;
    public static int tileSize2;
    private static boolean[] visited;
    public static int mapHeight;
    private static byte[][] mapData;
    private static Image digitFourImage;
    // Table of numeric constants used in place of literals
    private static int[] constants;
    public static Vector mapVector;
    public static int viewWidth;
    private static String digitOneImageName;
    public static int srvMap = -1;

    public static void loadMap() {
        if (mapIndex != srvMap) {
            throw new RuntimeException();
        }
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(mapData[mapIndex]);
            DataInputStream input;
            mapWidth = (char) (input = new DataInputStream(stream)).readUnsignedByte();
            mapHeight = (char) input.readUnsignedByte();
            mapTiles = new char[input.available()];
            for (int i = constants[2]; i < mapWidth * mapHeight; i++) {
                mapTiles[i] = (char) input.readUnsignedByte();
            }
            tileFlags = new int[mapTiles.length];
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        srvMap = -1;
    }

    public static boolean isBlockedTile(int tile) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        if (tile != constants[10] && tile != constants[63] && tile != constants[44] && tile != constants[43]
                && tile != constants[59] && tile != constants[15] && tile != constants[137] && tile != constants[109]
                && tile != constants[5] && tile != constants[133] && tile != constants[100]) {
            return constants[2] != 0;
        }
        return constants[5] != 0;
    }

    public static boolean isSpecialTile(int tile) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        if (tile >= constants[93] && tile <= constants[109]) {
            return constants[5] != 0;
        }
        return constants[2] != 0;
    }

    public static void updateScroll() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }

        scrollX = Player.getInstance().posX / constants[0];
        scrollY = Player.getInstance().posY / constants[0];

        if (scrollX > mapWidth * tileSize2 - viewWidth / constants[1])
            scrollX = mapWidth * tileSize2 - viewWidth;
        else if (scrollX < viewWidth / constants[1])
            scrollX = constants[2];
        else
            scrollX -= viewWidth / constants[1];

        if (scrollY < viewHeight / constants[1])
            scrollY = constants[2];
        else
            scrollY -= viewHeight / constants[1];
        if (scrollY > mapHeight * tileSize2 - viewHeight) {
            scrollY = mapHeight * tileSize2 - viewHeight;
        }
    }

    public static void loadImages2() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        for (int i = constants[5]; i < digitFourImages.length; ++i) {
            digitFourImages[i] = GameState.loadImage(new StringBuilder(digitFourImageName).append(i).append(decodedStrings).toString());
            digitTwoImages[i] = GameState.loadImage(new StringBuilder(digitOneImageName).append(i).append(decodedStrings).toString());
        }
    }

    /**
     * Decodes an obfuscated string: each byte is XORed with its index and a key byte, then a key byte
     * is subtracted; the last two input bytes hold a 16-bit checksum of the result.
     */
    private static String decodeText(byte[] d) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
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
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        backImage = null;
        System.gc();
        if (currentIndex < 0 || currentIndex >= digitFourImages.length)
            return;
        backImage = digitFourImages[currentIndex];
        digitFourImage = digitTwoImages[currentIndex];
    }
}
