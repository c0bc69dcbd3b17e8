/*
 * Drives a repeated stage routine as a Task: onEnter resets the stage counter and looks up the
 * session marker, and each onUpdate call takes one step, either entering the stage entity,
 * advancing once the marker's index reaches its group, using a creature while in the marker's
 * phase, or moving toward the target phase. parseStage feeds stage from incoming text, and
 * onUpdate gives up with a message once stage passes numbers[4] or, after a TimedTask, an hour has
 * passed. All strings and numbers are decoded in the static initializer, which must finish before
 * labels is built from them.
 */
package game2;

public final class StageScreen extends Task {

    private static String progressSeparator;
    private static int stage;
    private static String fallbackLabel;
    private TypeRecord session;
    public static boolean pending;
    private static String failureMessage;
    private static String stageUpMessage;
    private static final String[] labels;
    private static String noFundsMessage;
    private static String stageSuffix;
    private static String numbersSource;
    private static String retryMessage;
    private static String secondLabel;
    private static int[] numbers;
    private static String statusPrefix;
    private static int guard;
    private static String attemptPrefix;
    private static String toStringPrefix;
    private static String firstLabel;

    static {
        initStrings();
        initNumbers();
        pending = numbers[0] != 0;
        // labels has numbers[6] slots, of which only indexes numbers[0], numbers[2] and numbers[3]
        // are filled; parseStage reads those same slots.
        String[] ss = new String[numbers[6]];
        ss[numbers[0]] = firstLabel;
        ss[numbers[2]] = secondLabel;
        ss[numbers[3]] = fallbackLabel;
        labels = ss;
    }

    @Override
	public final String toString() {
        if (guard != guard) { int value = guard; }
        return (toStringPrefix + stage) + stageSuffix;
    }

    @Override
	public final void onEnter() {
        if (guard != guard) { int value = guard; }
        super.onEnter();
        stage = numbers[0];
        this.session = Actor.findMarkerById(numbers[0]);
        // The current phase is kept as the target when it is a special key, otherwise numbers[2]
        // is used.
        if (TileMap.isSpecialKey(TileMap.animPhase)) {
            this.targetPhase = TileMap.animPhase;
        } else {
            this.targetPhase = numbers[2];
        }
    }

    /** Packs every four chars of the decoded string into one int. */
    private static void initNumbers() {
        if (guard != guard) { int value = guard; }
        String s = numbersSource;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }

    @Override
	public final void onUpdate() {
        if (guard != guard) { int value = guard; }
        // 3600000 ms is one hour measured from startTime; this time limit applies only when the
        // previous task was a TimedTask.
        if (stage <= numbers[4] && (!(this.previousTask instanceof TimedTask) || System.currentTimeMillis() - this.startTime < 3600000L)) {
            if (this.shouldStop()) {
                Task.stop(numbers[0] != 0);
                return;
            }
            if (TileMap.isSpecialKey(TileMap.animPhase)) {
                // With no session yet, announce the next stage (stage + numbers[2]), enter it,
                // wait, then look the marker up again; returning lets the next update recheck.
                if (this.session == null) {
                    World.showMessage(attemptPrefix + (stage + numbers[2]) + stageSuffix);
                    StageScreen.enterStage(numbers[5], World.packetParam, numbers[0]);
                    Signals.waitTwoSecondsEr();
                    this.session = Actor.findMarkerById(numbers[0]);
                    return;
                }
                // Index at or above group means the stage is done: advance only when a slot is
                // free, otherwise the funds message repeats on every update until one is.
                if (this.session.index >= this.session.group) {
                    if (Actor.countEmptySlots() > 0) {
                        PacketSender.getInstance().sendEntityAction(numbers[5]);
                        World.showMessage(stageUpMessage + stage + stageSuffix);
                        World.enterEntity(numbers[5], World.packetParam, numbers[3]);
                        this.session = null;
                        return;
                    }
                    World.showMessage(noFundsMessage);
                    return;
                }
                World.showMessage(retryMessage + stage + stageSuffix);
                StageScreen.enterStage(numbers[5], World.packetParam, numbers[6]);
                TileMap.pauseThread();
                Task.lastActionTime = System.currentTimeMillis() - 5000L;
                this.pause(500L);
                return;
            }
            // Inside the marker's own phase: finish when index reaches group, use the creature
            // given by minValue when the status matches, or let the base class handle any other
            // status.
            if (this.session != null && TileMap.animPhase == this.session.maxValue) {
                if (this.session.index >= this.session.group) {
                    Task.complete();
                    return;
                }
                if (TileMap.status == expectedStatus) {
                    this.useCreature(this.session.minValue, numbers[2]);
                    this.setStep(numbers[7]);
                    // pending makes the progress line, such as 3/10 with the creature title, show
                    // once; it is then cleared until something sets it again.
                    if (StageScreen.pending) {
                        World.showMessage(statusPrefix + stage + progressSeparator + this.session.index + "/" + this.session.group + " " + Creature.frames[this.session.minValue].title);
                        StageScreen.pending = numbers[0] != 0;
                        return;
                    }
                    return;
                }
                super.handleStatus(expectedStatus);
                return;
            } else if (TileMap.animPhase != this.targetPhase) {
                if (!TileMap.isSpecialKey(this.targetPhase)) {
                    this.targetPhase = numbers[2];
                }
                this.moveTo(this.targetPhase, numbers[8], numbers[7], numbers[7]);
                return;
            }
            return;
        }
        // Out of stages or time: after a 5 s pause, night mode is cleared and the pause screen
        // pushed, a different previous task is resumed by popping state, and otherwise the game
        // loop resets.
        World.showMessage(failureMessage);
        Task.pause(5000L);
        if (GameLoop.nightMode) {
            GameLoop.nightMode = numbers[0] != 0;
            GameLoop.pushPauseScreen();
            return;
        }
        if (this.previousTask != null && !(this.previousTask instanceof StageScreen)) {
            GameLoop.popState();
            return;
        }
        GameLoop.reset();
    }

    public static void enterStage(int entityId, int param1, int param2) {
        if (guard != guard) { int value = guard; }
        if (System.currentTimeMillis() < 500L) {
            Task.pause(500L - System.currentTimeMillis());
        }
        SpriteEntity entity;
        // Nothing is sent when no entity has entityId; otherwise the view scrolls to it and it is
        // stored as the actor's extra before the packet goes out.
        if ((entity = World.findEntity(entityId)) != null) {
            Actor.scrollTo(entity.x, entity.y);
            Actor.getInstance().extra = entity;
            PacketSender.getInstance().sendThreeBytesWithLog((byte) numbers[0], entityId, param1, param2);
        }
    }

    /** Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "". */
    private static String decodeText(byte[] data) {
        if (guard != guard) { int value = guard; }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i * 13 and one key byte, then a second key
            // byte is subtracted modulo 256.
            decoded[i] = (byte) (((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(7 * i + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // 16-bit rolling hash: decoded bytes 1 and 2 give 0 * 31 + 1 = 1, then 1 * 31 + 2 =
            // 33, compared with the last two input bytes read big-endian.
            checksum = 0xffff & checksum * 31 + (decoded[i] & 0xff);
        }
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) { int value = guard; }
        attemptPrefix = decodeText(new byte[]{});
        stageSuffix = decodeText(new byte[]{});
        noFundsMessage = decodeText(new byte[]{});
        stageUpMessage = decodeText(new byte[]{});
        retryMessage = decodeText(new byte[]{});
        statusPrefix = decodeText(new byte[]{});
        progressSeparator = decodeText(new byte[]{});
        failureMessage = decodeText(new byte[]{});
        toStringPrefix = decodeText(new byte[]{});
        firstLabel = decodeText(new byte[]{});
        secondLabel = decodeText(new byte[]{});
        fallbackLabel = decodeText(new byte[]{});
        numbersSource = decodeText(new byte[]{});
    }

    public static void parseStage(String text) {
        if (guard != guard) { int value = guard; }
        // An exact match with the first label sets stage to numbers[1] before signalling.
        if (text.equals(labels[numbers[0]])) {
            stage = numbers[1];
            Signals.wakeIfFlagEr();
            return;
        }
        int indexOf;
        if ((indexOf = text.indexOf(labels[numbers[2]])) >= 0) {
            // The number is the trimmed text from the end of the second label up to the first
            // occurrence of the third label, so that label must follow it; a non-numeric value
            // leaves stage unchanged.
            String number = text.substring(indexOf + labels[numbers[2]].length(), text.indexOf(labels[numbers[3]])).trim();
            try {
                stage = Integer.parseInt(number);
            } catch (NumberFormatException e) {
            }
        }
    }

    @Override
	public final void onLeave() {
        if (guard != guard) { int value = guard; }
        this.session = Actor.findMarkerById(numbers[0]);
    }
}
