/*
 * Draws a centered two-option menu over the scrolling scene and moves the highlight by key or tap.
 * On confirm it stores the chosen mode, rebuilds game state and re-enters the current scene.
 * onEnter must run first, because it loads the stage, sizes and places the box, and builds the
 * buttons that render and handleInput use. onUpdate keeps the backdrop scrolling in a loop. Layout
 * and colour numbers come from an int table unpacked at class load from an encoded string.
 */
package game;

// 选择模式的覆盖层菜单
public final class LevelMenu extends MenuScreen implements Listener {
    private int boxWidth, boxHeight, left, top;
    /**
     * Row index of the highlight. onCommand only tests it against zero, so every nonzero row picks
     * the second mode.
     */
    private int selected = _numbers[0]; // 当前高亮的选项
    private static String _encodedNumbers; static { initEncoded(); }
    /**
     * This block must follow the one above, since initNumbers reads the string that initEncoded
     * sets.
     */
    private static int[] _numbers; static { initNumbers(); }
    /**
     * Set by initEncoded from the static block above; because this declaration has no initializer,
     * it does not reset that value.
     */
    private static String _saveKey; // 存储当前选择模式的存档键

    @Override
    public void render(ScaledGraphics g) {
        g.setColor(_numbers[2]);
        g.fillRect(_numbers[2], _numbers[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.paintBackground(g); // 背后仍然展示场景
        Drawing.drawBevelFrame(left, top, boxWidth, boxHeight, g); // 方框
        g.setColor(Drawing.shadowColor); // 灰底
        // The header box is sized from the measured width of backLabel, so it grows with the
        // label. The outline on the line after next uses the same bounds.
        g.fillRoundRect(MainCanvas.halfWidth - BitmapFont.fontWide.measureWidth(Strings.backLabel) / _numbers[1] - _numbers[22], top + _numbers[23], BitmapFont.fontWide.measureWidth(Strings.backLabel) + _numbers[24], _numbers[25], _numbers[4], _numbers[4]);
        g.setColor(Drawing.fillColor);
        g.drawRoundRect(MainCanvas.halfWidth - BitmapFont.fontWide.measureWidth(Strings.backLabel) / _numbers[1] - _numbers[22], top + _numbers[23], BitmapFont.fontWide.measureWidth(Strings.backLabel) + _numbers[24], _numbers[25], _numbers[4], _numbers[4]);
        BitmapFont.fontWide.drawString(g, Strings.backLabel, MainCanvas.halfWidth, top + _numbers[22], _numbers[1]); // 顶栏
        String[] opts = Strings.options;
        int by = top + _numbers[26];
        // Rows are stacked _numbers[19] apart, starting at by. The selected row is first drawn
        // plain, then filled and outlined again on top.
        for (int i = _numbers[2]; i < opts.length; i++) {
            g.setColor(Drawing.shadowColor);
            g.fillRect(left + _numbers[15], by + i * _numbers[19], boxWidth - _numbers[27], _numbers[28]);
            g.setColor(_numbers[29]);
            g.drawRect(left + _numbers[15], by + i * _numbers[19], boxWidth - _numbers[27], _numbers[28]);
            if (i == selected) { // 高亮当前项
                g.setColor(Drawing.fillColor);
                g.fillRect(left + _numbers[15], by + i * _numbers[19], boxWidth - _numbers[27], _numbers[28]);
                g.setColor(_numbers[30]);
                g.drawRect(left + _numbers[15], by + i * _numbers[19], boxWidth - _numbers[27], _numbers[28]);
            }
            BitmapFont.fontIcon.drawString(g, opts[i], left + boxWidth / _numbers[1], by + i * _numbers[19] + _numbers[31], _numbers[1]);
        }
        // The base menu content and then the button slots are drawn after the rows, so they sit
        // above them.
        super.render(g);
        Drawing.drawItemSlots(g, leftItem, topItem, rightItem); // 操作按钮
    }

    @Override
    public void handleInput() {
        // Any of four held keys flips the highlight between the two modes: 0 becomes _numbers[6],
        // and anything else becomes _numbers[2].
        if (MainCanvas.keyHeld[_numbers[1]] || MainCanvas.keyHeld[_numbers[5]] || MainCanvas.keyHeld[_numbers[4]] || MainCanvas.keyHeld[_numbers[31]]) // 切换选中项
            selected = selected == 0 ? _numbers[6] : _numbers[2];
        if (MainCanvas.pointerTapped && MainCanvas.isPointerInRect(left + _numbers[15], top + _numbers[33], boxWidth - _numbers[15], _numbers[34])) {
            // The tapped row is the pointer's distance below the list top divided by the row
            // pitch; for example, 45 pixels down at a 20-pixel pitch gives row 2. A tap that is
            // not a tap candidate confirms the earlier highlight instead.
            if (MainCanvas.tapCandidate) selected = (MainCanvas.pointerY - (top + _numbers[33])) / _numbers[19];
            // Sends the same command id that topItem is built with in onEnter.
            onCommand(_numbers[16], null); // 点 = 确认
        }
        super.handleInput();
        // Held keys are cleared only after the base class has read them, so a press is not read
        // again on the next frame.
        MainCanvas.clearKeyHeld();
    }

    @Override
    public void onUpdate() {
        // Advances the backdrop on each update and wraps it back to the same start value that
        // onEnter sets.
        World.scrollOffset += _numbers[6];
        if (World.scrollOffset > MainCanvas.screenWidth * _numbers[32] + _numbers[7]) World.scrollOffset = _numbers[7]; // 循环
        super.onUpdate();
    }

    @Override
    public void onCommand(int id, Object data) {
        switch (id) {
            case 1000: // 确认：保存所选模式，重载存档并开始
                // The dialog is closed before the scene is re-entered. The mode is saved under
                // _saveKey before Strings, the record store and the managers are reset.
                MainCanvas.activeDialog = null;
                Strings.selectedMode = selected == 0 ? _numbers[2] : _numbers[6];
                RMS.saveRMSInt(_saveKey, Strings.selectedMode);
                Strings.initialize(); RMS.clearRMS(); MainCanvas.initManagers();
                MainCanvas.currentScene.onEnter();
                break;
        }
    }

    @Override
    public void onEnter() {
        World.viewHeight = MainCanvas.screenHeight;
        // The else branch loads the stage numbered by the directionX left from the previous entry,
        // because the new value is only drawn below.
        if (MainCanvas.stageId == _numbers[1]) MainCanvas.loadStage(_numbers[2]);
        else MainCanvas.loadStage(TileMap.directionX);
        super.onEnter();
        if (World.overlay != null) World.overlay = null;
        // The millisecond clock mod 9 gives a value from 0 to 8; two of those values are then
        // replaced by _numbers[5].
        TileMap.directionX = (byte) (System.currentTimeMillis() % 9); // 按时间取随机值
        if (TileMap.directionX == _numbers[3] || TileMap.directionX == _numbers[4]) TileMap.directionX = (byte) _numbers[5];
        World.setActive(_numbers[6] != 0);
        World.scrollOffset = _numbers[7];
        boxWidth = _numbers[8]; boxHeight = _numbers[9];
        if (MainCanvas.screenWidth == _numbers[10] || MainCanvas.screenHeight <= _numbers[11]) { // 小屏收缩框
            boxWidth = _numbers[12]; boxHeight = _numbers[13];
        }
        // Centers the box by taking its scaled size from the scaled screen size; short screens
        // then lift it by _numbers[15].
        left = MainCanvas.screenWidth / _numbers[1] - boxWidth / _numbers[1];
        top = MainCanvas.screenHeight / _numbers[1] - boxHeight / _numbers[1];
        if (MainCanvas.screenHeight <= _numbers[14]) top -= _numbers[15];
        // topItem sends _numbers[16] back to this menu, and rightItem sends _numbers[17] to the
        // canvas instance.
        topItem = new Widget(MainCanvas.touchEnabled ? "" : Strings.hintLabel, this, _numbers[16], null); // 触屏模式下无文字
        rightItem = new Widget(Strings.actionLabel, MainCanvas.instance, _numbers[17], null);
        selected = _numbers[0];
        if (!MainCanvas.touchEnabled) selected = _numbers[2]; // 仅键盘模式默认选第一项
        // Under touch, and only when _numbers[18] is not positive, the two buttons are placed at
        // offsets on either side of screenWidth / _numbers[1], raised _numbers[21] from the
        // bottom.
        if (MainCanvas.touchEnabled && 0 >= _numbers[18]) {
            topItem.x = MainCanvas.screenWidth / _numbers[1] - _numbers[19];
            rightItem.x = MainCanvas.screenWidth / _numbers[1] + _numbers[20];
            topItem.y = rightItem.y = MainCanvas.screenHeight - _numbers[21];
        }
    }

    /**
     * Decodes both the save key and the number string; it runs from the static block, before
     * initNumbers.
     */
    private static void initEncoded() {
        _saveKey = decodeString9(new byte[]{});
        _encodedNumbers = decodeString9(new byte[]{96, 80, 31, 72, -89, 23, -75, 117, 48, -53, -4, -56, 14, 125, -55, 110, 109, 71, -80, 94, 84, -122, 34, 78, 96, -5, 44, 26, -2, -83, -7, 63, 29, 55, -32, 15, -124, 118, -46, -38, -122, -85, 92, 102, -20, 110, 41, -50, -51, 37, 80, 59, -12, 38, 69, -44, -128, 91, -116, 52, -98, -51, 89, -36, 29, -41, 0, -53, -25, -36, -78, -12, -16, 1, -68, -122, 67, -14, -31, -82, -83, -27, 46, 78, 20, -58, 99, -60, 32, 59, -20, 57, 62, 109, -71, -106, 93, 119, -96, -107, 68, -74, 18, -96, 16, -21, 28, 45, -18, 93, -23, 24, 13, 39, -112, 67, -76, 102, -62, -70, 64, -101, 76, 106, -34, -115, 25, -14, 61, -88, 25, 66, -28, -108, 42, -6, 104, 9, -124, 70, -114, -3, 65, -18, -19, -57, 47, -37, -44, 6, -1, -60, -32, 123, -10, 72, -70});
    }

    private static void initNumbers() {
        String s = _encodedNumbers;
        _numbers = new int[s.length() / 4];
        for (int i = 0; i < _numbers.length; i++) {
            // Packs four chars into each int, with the first char highest; a tail shorter than
            // four chars is dropped.
            _numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Reverses a per-byte XOR and subtraction keyed by index. It then compares a 16-bit rolling
     * hash of the result, multiplied by 31 per byte, with the last two input bytes read high byte
     * first. A charset failure also yields an empty string.
     */
    private static String decodeString9(byte[] s) {
        int len = s.length - 2;
        byte[] r = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            r[i] = (byte) (((s[i] & 0xff) ^ ((i * 13) & 0xff) ^ (k[(i * 7 + 3) & 0xf] & 0xff)) - (k[i & 0xf] & 0xff) & 0xff);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (r[i] & 0xff)) & 0xffff;
        }
        if (cs != (((s[len] & 0xff) << 8) | (s[len + 1] & 0xff))) return ""; // 校验失败返回空串
        try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
