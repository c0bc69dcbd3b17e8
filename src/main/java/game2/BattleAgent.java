/*
 * Scripts a multi-stage sequence of game actions, one action per turn. advanceTurn is the entry
 * point: it aborts when canAct is true, finishes when health is zero or less, and re-selects the
 * target slot when there is no trigger or the trigger is near its end. Otherwise it calls
 * dispatchAction, which switches on actor.stage and then on actor.trigger.step, comparing the step
 * with entries of the static codes table, and performs a single select, send, travel or choose
 * before returning. The static initializer decodes the strings and then unpacks codes from
 * encodedCodes.
 */
package game2;

public class BattleAgent extends Task
{
    public BattleAgent()
    {
        super();
        // Runs the base class initialize right after its constructor; calling super.initialize
        // rather than initialize skips any override in a subclass.
        super.initialize();
    }

    @Override
    public String toString()
    {
        return label;
    }

    @Override
    public final void advanceTurn()
    {
        Actor actor = Actor.getInstance();
        // Note the sense: a true result from canAct aborts the turn, showing errorMessage and
        // resetting GameLoop before any map or health check.
        if(canAct(actor))
        {
            World.showMessage(errorMessage);
            GameLoop.reset();
            return;
        }
        byte mapId = World.getMapId();
        byte slotId = World.getSlotId();
        // With health at or below zero the task ends, and the flag passed to Task.finish is
        // codes[2] != 0.
        if(Actor.getInstance().currentHealth <= 0)
        {
            Task.finish(codes[2] != 0);
            return;
        }
        // With no trigger the agent first travels to mapId when TileMap.animPhase differs and
        // returns, so the select and the setting of state to codes[3] only happen on a later turn
        // once the map matches.
        if(actor.trigger == null)
        {
            if(TileMap.animPhase != mapId)
            {
                super.travelTo(mapId, codes[16], codes[3], codes[3]);
                return;
            }
            World.select(slotId, codes[2], codes[2]);
            PacketSender.getInstance().sendSelect(slotId, codes[2], codes[3]);
            Signals.waitTwoSecondsEs();
            state = codes[3];
            return;
        }
        // The trigger counts as nearly done once step reaches steps.length minus codes[1]; with 12
        // steps and codes[1] equal to k, every step from 12 - k on takes this branch. It repeats
        // the no-trigger block exactly, so a change to one usually belongs in both.
        if(actor.trigger.step >= actor.trigger.steps.length - codes[1])
        {
            if(TileMap.animPhase != mapId)
            {
                super.travelTo(mapId, codes[16], codes[3], codes[3]);
                return;
            }
            World.select(slotId, codes[2], codes[2]);
            PacketSender.getInstance().sendSelect(slotId, codes[2], codes[3]);
            Signals.waitTwoSecondsEs();
            state = codes[3];
            return;
        }
        // Only reached with health above zero, a trigger present and a step before the threshold
        // above, so dispatchAction reads actor.trigger without a null check.
        dispatchAction(actor, mapId, slotId);
    }

    public void dispatchAction(Actor actor, byte mapId, byte slotId)
    {
        // Each branch performs at most one action and returns; a stage or step with no matching
        // branch falls out with nothing sent, so the same step is seen again next turn unless
        // something else advances it.
        switch (actor.stage) {
            case 0: {
                // Scans the slot's sprite parts from row codes[2] on, matching each row's column
                // codes[2] entry against tileKey; the first match is selected and ends the turn,
                // and with no match nothing happens.
                SpriteType spriteType = SpriteEntity.types[slotId];
                for (int row = codes[2]; row < spriteType.parts.length; row++) {
                    if (spriteType.parts[row][codes[2]].equals(tileKey)) {
                        World.select(slotId, row, codes[2]);
                        Signals.waitTwoSecondsEs();
                        return;
                    }
                }
                break;
            }
            case 1:
                // Steps are matched against 0, codes[1], codes[4], codes[5] and codes[6]; each
                // sends a select on the slot with its own second argument, and only step 0 calls
                // World.select first.
                if (actor.trigger.step == 0) {
                    World.select(slotId, codes[2], codes[2]);
                    PacketSender.getInstance().sendSelect(slotId, codes[1], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[1]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[2], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[4]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[1], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[5]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[4], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[6]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[2], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                break;
            case 2:
                if (actor.trigger.step == 0) {
                    // The item in slot codes[2] is used only if present, but the wait and return
                    // happen either way, so the turn ends the same way with or without the item.
                    if (actor.items[codes[2]] != null) {
                        PacketSender.getInstance().sendUseItem(codes[2]);
                    }
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[1]) {
                    // Pattern for map-bound choices: when TileMap.animPhase already equals the
                    // target map, setOption and choose are called; otherwise the agent travels
                    // there and the same step repeats the check on a later turn.
                    if (TileMap.animPhase == codes[7]) {
                        setOption(codes[3]);
                        choose(codes[2], codes[1]);
                        return;
                    }
                    // Called without super, unlike the calls that pass codes[16]; if a subclass
                    // overrides travelTo, these unqualified calls reach the override while the
                    // super calls do not.
                    travelTo(codes[7], codes[3], codes[3], codes[3]);
                    return;
                }
                break;
            case 3:
                if (actor.trigger.step == 0) {
                    // Pauses two seconds, then selects the fixed slot codes[6] rather than slotId
                    // and sends a request built from codes[0], codes[2] and codes[5].
                    Sleeper.pause(2000L);
                    World.select(codes[6], codes[2], codes[2]);
                    PacketSender.getInstance().sendRequest(codes[0], codes[2], codes[5]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[1]) {
                    if (actor.items[codes[2]] != null) {
                        PacketSender.getInstance().sendUseItem(codes[2]);
                    }
                    Signals.waitTwoSecondsEs();
                    return;
                }
                // Steps codes[4] and codes[5] both need map codes[8] and differ only in the first
                // argument passed to choose.
                if (actor.trigger.step == codes[4]) {
                    if (TileMap.animPhase == codes[8]) {
                        setOption(codes[3]);
                        choose(codes[1], codes[1]);
                        return;
                    }
                    travelTo(codes[8], codes[3], codes[3], codes[3]);
                    return;
                }
                if (actor.trigger.step == codes[5]) {
                    if (TileMap.animPhase == codes[8]) {
                        setOption(codes[3]);
                        choose(codes[4], codes[1]);
                        return;
                    }
                    travelTo(codes[8], codes[3], codes[3], codes[3]);
                    return;
                }
                break;
            case 4:
                if (actor.trigger.step == 0) {
                    // Steps 0 and codes[1] require map codes[9], while step codes[4] requires
                    // codes[8]; each sets a different option before choose.
                    if (TileMap.animPhase == codes[9]) {
                        setOption(codes[3]);
                        choose(codes[3], codes[1]);
                        return;
                    }
                    travelTo(codes[9], codes[3], codes[3], codes[3]);
                    return;
                }
                if (actor.trigger.step == codes[1]) {
                    if (TileMap.animPhase == codes[9]) {
                        setOption(codes[10]);
                        choose(codes[5], codes[1]);
                        return;
                    }
                    travelTo(codes[9], codes[3], codes[3], codes[3]);
                    return;
                }
                if (actor.trigger.step == codes[4]) {
                    if (TileMap.animPhase == codes[8]) {
                        setOption(codes[11]);
                        choose(codes[6], codes[1]);
                        return;
                    }
                    travelTo(codes[8], codes[3], codes[3], codes[3]);
                    return;
                }
                break;
            case 5:
                if (actor.trigger.step == 0) {
                    // Both steps require map codes[12]; the second sets option codes[13] and
                    // chooses codes[14].
                    if (TileMap.animPhase == codes[12]) {
                        setOption(codes[3]);
                        choose(codes[5], codes[1]);
                        return;
                    }
                    travelTo(codes[12], codes[3], codes[3], codes[3]);
                    return;
                }
                if (actor.trigger.step == codes[1]) {
                    if (TileMap.animPhase == codes[12]) {
                        setOption(codes[13]);
                        choose(codes[14], codes[1]);
                        return;
                    }
                    travelTo(codes[12], codes[3], codes[3], codes[3]);
                    return;
                }
                break;
            case 6:
                if (actor.trigger.step == 0) {
                    if (TileMap.animPhase == codes[15]) {
                        setOption(codes[3]);
                        choose(codes[3], codes[1]);
                        return;
                    }
                    travelTo(codes[15], codes[3], codes[3], codes[3]);
                    return;
                }
                if (actor.trigger.step == codes[1]) {
                    // After the step 0 choice, steps codes[1], codes[4] and codes[5] travel in
                    // turn to codes[4], codes[17] and codes[15], each followed by a half-second
                    // pause instead of the signal wait.
                    super.travelTo(codes[4], codes[16], codes[3], codes[3]);
                    Sleeper.pause(500L);
                    return;
                }
                if (actor.trigger.step == codes[4]) {
                    super.travelTo(codes[17], codes[16], codes[3], codes[3]);
                    Sleeper.pause(500L);
                    return;
                }
                if (actor.trigger.step == codes[5]) {
                    super.travelTo(codes[15], codes[16], codes[3], codes[3]);
                    Sleeper.pause(500L);
                    return;
                }
                break;
            case 7:
                if (actor.trigger.step == 0) {
                    // Step 0 needs map codes[17]; from step codes[1] on, the stage runs a chain of
                    // selects on slotId, each step sending one option value.
                    if (TileMap.animPhase == codes[17]) {
                        setOption(codes[3]);
                        choose(codes[3], codes[1]);
                        return;
                    }
                    travelTo(codes[17], codes[3], codes[3], codes[3]);
                    return;
                }
                if (actor.trigger.step == codes[1]) {
                    // Travels back to mapId and selects the slot in the same turn before sending,
                    // so the following steps can send their selects without moving.
                    super.travelTo(mapId, codes[16], codes[3], codes[3]);
                    World.select(slotId, codes[2], codes[2]);
                    PacketSender.getInstance().sendSelect(slotId, codes[1], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[4]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[2], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[5]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[1], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[6]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[1], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[18]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[4], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[19]) {
                    World.select(slotId, codes[2], codes[2]);
                    PacketSender.getInstance().sendSelect(slotId, codes[4], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[20]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[2], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[21]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[4], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                // codes[0] serves here as a step value and in canAct as a stage threshold, so
                // changing it affects both.
                if (actor.trigger.step == codes[0]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[4], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[22]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[1], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[23]) {
                    World.select(slotId, codes[2], codes[2]);
                    PacketSender.getInstance().sendSelect(slotId, codes[2], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[24]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[1], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[25]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[4], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[26]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[4], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                if (actor.trigger.step == codes[27]) {
                    PacketSender.getInstance().sendSelect(slotId, codes[1], codes[3]);
                    Signals.waitTwoSecondsEs();
                    return;
                }
                break;
            case 8: {
                if (actor.trigger.step == 0) {
                    // Step 0 matches the other map-bound choices; every later step travels to
                    // mapId, opens the slot and repeats the stage 0 tileKey row search, with an
                    // extra one-second pause after a match.
                    if (TileMap.animPhase == codes[15]) {
                        setOption(codes[3]);
                        choose(codes[3], codes[1]);
                        return;
                    }
                    travelTo(codes[15], codes[3], codes[3], codes[3]);
                    return;
                }
                super.travelTo(mapId, codes[16], codes[3], codes[3]);
                World.open(slotId);
                SpriteType spriteType = SpriteEntity.types[slotId];
                for (int row = codes[2]; row < spriteType.parts.length; row++) {
                    if (spriteType.parts[row][codes[2]].equals(tileKey)) {
                        World.select(slotId, row, codes[2]);
                        Signals.waitTwoSecondsEs();
                        Sleeper.pause(1000L);
                        return;
                    }
                }
            }
        }
    }

    public boolean canAct(Actor actor) {
        // Returns codes[1] != 0 from stage codes[0] on and codes[2] != 0 below it; advanceTurn
        // aborts the turn when this is true.
        if (actor.stage >= codes[0]) {
            return codes[1] != 0;
        }
        return codes[2] != 0;
    }

    // Unpacks four chars of the encoded string into each int constant
    private static void initCodes() {
        String s = encodedCodes;
        int count = s.length() / 4;
        codes = new int[count];
        for(int i = 0; i < count; i++)
            codes[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);

    }

    // Decodes a byte array whose last two bytes hold a checksum of the decoded text
    private static String decode(byte data[])
    {
        // The last two bytes are excluded from the decoded length and kept as the checksum.
        int len = data.length - 2;
        byte out[] = new byte[len];
        byte key[] = {};
        for(int i = 0; i < len; i++)
            out[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^ (key[(i * 7 + 3 & 15)] & 255)) - (key[i & 15] & 255));

        int hash = 0;
        for(int i = 0; i < len; i++)
            hash = hash * 31 + (out[i] & 255) & 65535;

        // Read big-endian, so trailing bytes 0 and 33 give 33; on mismatch the result is the empty
        // string rather than an error.
        int checksum = (data[len] & 255) << 8 | data[len + 1] & 255;
        if(hash != checksum)
            return "";
        try
        {
            return new String(out, 0, len, "UTF-8");
        }
        catch(Exception e)
        {
            return "";
        }
    }

    private static void initStrings() {
        tileKey = decode(new byte[] {});
        errorMessage = decode(new byte[] {});
        label = decode(new byte[] {});
        encodedCodes = decode(new byte[] {
                19, -125, -22, -18, -113, -11, -52, -69, 60, -60,
                77, 10, 42, 33, -10, 63, -116, 16, -59, 116,
                -65, -91, -100, -54, 108, -12, -99, -33, -123, 48,
                -7, 42, -77, 35, 74, -5, 111, 85, 108, 13,
                92, -92, -19, -79, -43, 0, 41, -101, -14, -13,
                122, 85, 92, -105, 60, 36, -116, 56, 61, 122,
                -27, -99, 54, -114, 83, -61, -32, -91, -49, 53,
                118, -71, 61, 57, 82, 15, 118, 109, -53, -66,
                3, -109, -127, -11, -1, -27, -45, -124, 44, 52,
                91, 26, 69, -16, 66, 110, -13, 99, 18, -59,
                -81, -107, -90, -44, 28, -28, -90, -22, -107, -64,
                29, 30, -93, 51, 47, 21, 95, 69, 10, -28,
                76, -108, -14, 52, 1});
    }

    /**
     * This null initializer runs in textual order before the static block below; moving that block
     * above this line would let the initializer clear the unpacked table.
     */
    private static int codes[] = null;
    private static String tileKey;
    private static String errorMessage;
    private static String label;
    private static String encodedCodes;

    static {
        // Strings first, then codes, since initCodes reads encodedCodes, which initStrings sets.
        initStrings();
        initCodes();
    }
}
