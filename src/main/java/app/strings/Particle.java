/*
 * Moves one particle per update call in two phases chosen by its state. In the free phase it
 * drifts under per-call step changes until its vertical step hits a set value. It is then re-aimed
 * at a target and switches state. In the homing phase it chases a player's position and removes
 * itself from GameState.particles once inside that player's box. Every threshold and increment
 * comes from configTable. The static initializer fills configTable before building pathTable:
 * initStrings decodes keyString, and initTable packs it into ints.
 */
package app.strings;

public final class Particle {
    private int state;
    private int x;
    private int y;
    private int angle;
    private int step;
    private int targetX;
    private int targetY;
    private int stepX;
    private int stepY;
    private static int[] pathTable;
    private static String keyString;
    private static int opaqueGuard;
    private static int[] configTable;

    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        // Free phase applies while state is strictly between 0 and configTable[0]. stepY grows by
        // configTable[1] each call, and stepX is nudged by configTable[3] back toward the band
        // between configTable[2] and configTable[1].
        if ((this.state > 0) && (this.state < configTable[0])) {
            this.x += this.stepX;
            this.y += this.stepY;
            this.stepY += configTable[1];
            if (this.stepX < configTable[2]) {
                this.stepX += configTable[3];
            }
            if (this.stepX > configTable[1]) {
                this.stepX -= configTable[3];
            }
            // When stepY lands exactly on configTable[4], the state switches: it becomes
            // configTable[5] if it was configTable[1], and configTable[0] otherwise. The step is
            // then re-aimed at the stored target, with angle reset to configTable[6] and passed as
            // the second argument of scaledCos and scaledSin.
            if (this.stepY == configTable[4]) {
                if (this.state == configTable[1]) {
                    this.state = configTable[5];
                } else {
                    this.state = configTable[0];
                }
                this.angle = configTable[6];
                this.stepX = GameMath.scaledCos(GameMath.angle(this.targetX - this.x, this.targetY - this.y), this.angle);
                this.stepY = GameMath.scaledSin(GameMath.angle(this.targetX - this.x, this.targetY - this.y), this.angle);
            }
        } else {
            // home in on the first player and disappear on contact
            Actor actor = (Actor) GameState.players.elementAt(configTable[5]);
            // The target point sits barY above the player's posY and is refreshed each call, so
            // the particle follows a moving player.
            this.targetX = actor.posX;
            this.targetY = (actor.posY - actor.barY);
            this.x += this.stepX;
            this.y += this.stepY;
            // angle grows by configTable[3] per call, so the re-aimed step is rebuilt each time
            // from a larger second argument.
            this.angle += configTable[3];
            this.stepX = GameMath.scaledCos(GameMath.angle(this.targetX - this.x, this.targetY - this.y), this.angle);
            this.stepY = GameMath.scaledSin(GameMath.angle(this.targetX - this.x, this.targetY - this.y), this.angle);
            this.step += configTable[3];
            // step counts calls and wraps back to configTable[5] when it reaches pathTable's entry
            // at that index.
            if (this.step == pathTable[configTable[5]]) {
                this.step = configTable[5];
            }
            // The hit box spans bearing on each side horizontally and barY on each side vertically
            // around the target. For example, with bearing 10 and targetX 100, x must lie strictly
            // between 90 and 110.
            if ((this.x < this.targetX + actor.bearing) && (this.x > this.targetX - actor.bearing) && (this.y < this.targetY + actor.barY) && (this.y > this.targetY - actor.barY)) {
                GameState.particles.removeElement(this);
            }
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        byte[] encoded = new byte[38];
        encoded[0] = -96;
        encoded[1] = -5;
        encoded[2] = -117;
        encoded[3] = 102;
        encoded[4] = 96;
        encoded[5] = -27;
        encoded[6] = -77;
        encoded[7] = 117;
        encoded[8] = 20;
        encoded[9] = 107;
        encoded[10] = -5;
        encoded[11] = 24;
        encoded[12] = -104;
        encoded[13] = -49;
        encoded[14] = -121;
        encoded[15] = -74;
        encoded[16] = 112;
        encoded[17] = 43;
        encoded[18] = 123;
        encoded[19] = -75;
        encoded[20] = 80;
        encoded[21] = -75;
        encoded[22] = -29;
        encoded[23] = 1;
        encoded[24] = 3;
        encoded[25] = -104;
        encoded[26] = -24;
        encoded[27] = -119;
        encoded[28] = -81;
        encoded[29] = 92;
        encoded[30] = -6;
        encoded[31] = 85;
        encoded[33] = 91;
        encoded[34] = 43;
        encoded[35] = -121;
        encoded[36] = 42;
        encoded[37] = -118;
        keyString = decodeString(encoded);
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] encoded) {
        // Each output byte mixes the input byte with j*13 and with two key bytes whose indices
        // wrap every 16 through the & 0xF mask. The result is reduced modulo 256.
        int i = encoded.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = {};
        int j = 0;
        while (j < i) {
            decoded[j] = (byte) (((encoded[j] & 0xFF) ^ (j * 13 & 0xFF) ^ (key[(j * 7 + 3 & 0xF)] & 0xFF)) - (key[(j & 0xF)] & 0xFF) & 0xFF);
            j++;
        }
        int k = 0;
        j = 0;
        while (j < i) {
            // A 16-bit rolling hash of the decoded bytes. For decoded bytes 65 and 66, k becomes
            // 65 and then 65*31+66 = 2081. That result matches only if the trailing bytes are 0x08
            // and 0x21.
            k = k * 31 + (decoded[j] & 0xFF) & 0xFFFF;
            j++;
        }
        int m = (encoded[i] & 0xFF) << 8 | encoded[(i + 1)] & 0xFF;
        // A checksum mismatch or a failed UTF-8 conversion both yield an empty string rather than
        // an exception.
        if (k != m)
            return "";
        try {
            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }

    // Packs every four characters of the key string into one int.
    private static void initTable() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        String str = keyString;
        // Characters beyond a multiple of four are dropped; a 10-character string gives two ints.
        // "ABCD" packs to 0x41424344.
        int i = str.length() / 4;
        configTable = new int[i];
        int j = 0;
        while (j < i) {
            configTable[j] = (str.charAt(j * 4) << 24 | str.charAt(j * 4 + 1) << 16 | str.charAt(j * 4 + 2) << 8 | str.charAt(j * 4 + 3));
            j++;
        }
    }

    static {
        // initStrings must run before initTable, since initTable reads keyString. configTable must
        // exist before the lines below index it.
        initStrings();
        initTable();
        int[] table = new int[configTable[7]];
        table[configTable[5]] = configTable[0];
        table[configTable[3]] = configTable[3];
        table[configTable[1]] = configTable[0];
        pathTable = table;
    }
}
