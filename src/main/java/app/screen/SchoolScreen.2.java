package app.screen;

import graphics.ButtonPainter;
import ralrarex.android.form.Form;
import ralrarex.android.framework.async.TaskRunner;
import ralrarex.android.input.TouchOption;
import ralrarex.android.ui.ButtonGroup;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.TextPanel;
import app.school.GameSession;

// Draws the school game's message, help, side menu, building list, research and dialog screens.
public final class SchoolScreen extends BaseScreen {
    public static int menuTimeout = 0;
    private static String marketUrl = "market://details?id=com.example.apartment&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner2";
    protected static final String[] optionLabels = {"画面", "ｽﾋﾟｰﾄﾞ", "BGM", "効果音"};
    protected static final String[][] optionValues = {{"描画優先", "速度優先"}, {"高速", "普通"}, new String[0],
            new String[0]};
    /**
     * These equal 0x60000, 0x70000, 0x80000 and 0x90000, one per entry in optionLabels.
     */
    protected static final int[] optionButtonIds = {393216, 458752, 524288, 589824};
    protected static final int[] optionSteps = {2, 2, 6, 6};
    private FormManager dialog3;
    private int scrollTop;
    private int columnCount;
    private int arrowTick;
    private TextPanel dialogView;
    private int[][] valueTable;
    private String[] choiceLabels;
    private String message;
    private int subState;
    com.google.android.gms.ads.d_2 adView;
    public int status;
    public int height;
    public int hideTimer;
    protected boolean active;
    private GameSession input;
    private ButtonGroup buttonState;
    public int targetIndex = -1;
    public int menuX = 0;
    public int menuY = 0;
    boolean ready = false;
    protected TaskRunner taskRunner = new TaskRunner();
    int step = 0;
    public boolean enabled;
    public int mode;
    /**
     * Absolute index of the selected entry: row plus scrollTop in lists, row*2 + column +
     * scrollTop*2 in the tile grid, and the choice index in the message box.
     */
    private int cursor;
    private int rowCount;

    /**
     * Paints whichever screen this.mode selects. Modes 1, 2 and 7 draw the message box, and 6, 9,
     * 10, 11 and 12 draw their own screens. Modes 0, 3, 4, 5 and any other value draw nothing
     * here.
     */
    private void draw(Graphics canvas) {
        // Nothing is drawn while enabled is true or hideTimer is still positive.
        if (!this.enabled && hideTimer <= 0) {
            if (!isModal()) {
                // A screen that is neither modal nor the current form still draws, but only under
                // a form with task id 4 that is modal or shares this mode.
                if (!GameSession.isCurrentForm(this)) {
                    Form current = dialog3.getCurrentForm();
                    if (current.getTaskId() != 4) {
                        return;
                    }
                    // This cast assumes every form reporting task id 4 is a SchoolScreen. Any
                    // other form class with that id throws ClassCastException here.
                    SchoolScreen other = (SchoolScreen) current;
                    if (!other.isModal() && other.mode != this.mode) {
                        return;
                    }
                }
            }
            Font font = canvas.getFont();
            if (this.mode != 1 && this.mode != 7 && this.mode != 2) {
                if (this.mode != 3 && this.mode != 4) {
                    if (this.mode == 12) {
                        // A 2000-by-2000 button starting at -1000,-1000 covers the whole screen,
                        // so button 22 catches any touch outside the three choices.
                        ButtonPainter.addButton(canvas, 4, -1000, -1000, 2000, 2000, 22);
                        drawChoiceMenu(canvas, new String[]{"続きから", "最初から", "削除する"}, 150, 160,
                                GameState.cursorRow);
                    } else if (this.mode != 0 && this.mode != 5) {
                        if (this.mode == 10) {
                            GameState.frameCount++;
                            GameState.drawWindow(canvas, 220, 170, 11, "ダイアログ " + (GameState.tabIndex + 1));
                            if (isCurrentScreen()) {
                                // arrowTick % 20 / 5 steps through 0 to 3, so the arrows bob
                                // outward by up to 3 px. At tick 13 the offset is 2, giving x 32
                                // on the left and 205 on the right.
                                ButtonPainter.drawArrow(canvas, 34 - arrowTick % 20 / 5, 54, input.arrowSet.sprites[0], 3, 16);
                                ButtonPainter.drawArrow(canvas, arrowTick % 20 / 5 + 203, 54, input.arrowSet.sprites[0], 1, 18);
                            }
                            GameState.drawFrame(canvas, 17, 85, 219, 195);
                            canvas.setColor(159, 189, 255);
                            // The highlight sits 13 px above each row's text baseline band. For
                            // cursorRow 2 the bar starts at y 125.
                            canvas.fillRect(24.0F, GameState.cursorRow * 16 + 106 - 13, 189.0F, 14.0F);
                            // cursor holds the absolute item index (cursorRow + scrollTop). It is
                            // rebuilt whenever GameState's row or offset moved since the last
                            // frame.
                            if (GameState.cursorRow != cursor - scrollTop || GameState.listOffset != scrollTop) {
                                scrollTop = GameState.listOffset;
                                cursor = GameState.cursorRow + scrollTop;
                            }
                            canvas.setColor(30, 30, 30);
                            for (int row = 0; row < 6; row++) {
                                // Rows past listCount are skipped, so a short last page draws
                                // neither text nor touch areas for empty rows.
                                if (GameState.listOffset + row < GameState.listCount) {
                                    canvas.drawString("リスト " + GameState.listItems[GameState.listOffset + row], 28.0F,
                                            row * 16 + 106 - 12);
                                    // The button id ORs the absolute item index with 0x20000. For
                                    // scrollTop 4 and row 1 that gives 0x20005. Indices must stay
                                    // below 0x20000 or they would set that bit themselves.
                                    ButtonPainter.addButton(canvas, 11, 24, row * 16 + 106 - 13 - 2, 189, 16,
                                            scrollTop + row | 0x20000, TouchOption.of(16).margin(20, 20, 0, 0));
                                }
                            }
                            ButtonPainter.addButton(canvas, 12, 219, 86, 3, 107, 262144,
                                    TouchOption.ofScroll(new int[]{GameState.listCount, 6, 131072}));
                        } else if (this.mode == 11) {
                            GameState.frameCount++;
                            GameState.drawWindow(canvas, 220, 170, 11, "ダイアログ弐 " + (GameState.tabIndex + 1));
                            if (isCurrentScreen()) {
                                ButtonPainter.drawArrow(canvas, 34 - arrowTick % 20 / 5, 54, input.arrowSet.sprites[0], 3, 16);
                                ButtonPainter.drawArrow(canvas, arrowTick % 20 / 5 + 203, 54, input.arrowSet.sprites[0], 1, 18);
                            }
                            // The cached cursor is synced before the page branch, so both pages
                            // see the same scrollTop.
                            if (GameState.cursorRow != cursor - scrollTop || GameState.listOffset != scrollTop) {
                                scrollTop = GameState.listOffset;
                                cursor = GameState.cursorRow + scrollTop;
                            }
                            GameState.drawFrame(canvas, 17, 85, 219, 195);
                            // With listOffset 0 the first page shows a header and two value rows
                            // with left and right arrows. Any other offset shows the fixed
                            // four-entry second page.
                            if (GameState.listOffset == 0) {
                                canvas.setColor(159, 189, 255);
                                canvas.fillRect(80.0F, GameState.cursorRow * 16 + 120 - 1, 130.0F, 14.0F);
                                if (GameState.cursorRow != cursor - scrollTop || GameState.listOffset != scrollTop) {
                                    scrollTop = GameState.listOffset;
                                    cursor = GameState.cursorRow + scrollTop;
                                }
                                canvas.setColor(30, 30, 30);
                                canvas.drawString("最初の行", 150.0F, 120.0F, 2);
                                // choiceValues are zero-based and shown one-based, so a stored 0
                                // reads as "その 1".
                                canvas.drawString("その " + (GameState.choiceValues[0] + 1), 150.0F, 136.0F, 2);
                                canvas.drawString("その " + (GameState.choiceValues[1] + 1), 150.0F, 152.0F, 2);
                                canvas.setColor(255, 128, 128);
                                canvas.fillRect(100.0F, 123.0F, 20.0F, 20.0F);
                                // Left and right arrows on a row share one id (0x20001 for the
                                // first value row, 0x20002 for the second). They differ only by
                                // the linked id. frameCount / 4 % 3 wobbles them 0 to 2 px
                                // outward.
                                ButtonPainter.addButton(canvas, 24, 100 - GameState.frameCount / 4 % 3, 123, 20, 20, 131073,
                                        TouchOption.of(4).link(65552));
                                ButtonPainter.addButton(canvas, 23, GameState.frameCount / 4 % 3 + 180, 123, 60, 36, 131073,
                                        TouchOption.of(4).link(65554).margin(10, 50, 0, 0));
                                ButtonPainter.addButton(canvas, 24, 100 - GameState.frameCount / 4 % 3, 139, 60, 36, 131074,
                                        TouchOption.of(4).link(65552).margin(50, -10, 0, 0));
                                ButtonPainter.addButton(canvas, 23, GameState.frameCount / 4 % 3 + 180, 139, 60, 36, 131074,
                                        TouchOption.of(4).link(65554).margin(10, 50, 0, 0));
                            } else {
                                canvas.setColor(159, 189, 255);
                                // Rows 2 and 3 move 20 px lower to match the gap before the third
                                // label. Row 0 highlights at y 89 under text at 90, and row 2
                                // highlights at y 141 under text at 142.
                                if (GameState.cursorRow <= 1) {
                                    canvas.fillRect(70.0F, GameState.cursorRow * 16 + 90 - 1, 100.0F, 14.0F);
                                } else {
                                    canvas.fillRect(70.0F, GameState.cursorRow * 16 + 110 - 1, 100.0F, 14.0F);
                                }
                                canvas.setColor(30, 30, 30);
                                canvas.drawString("二ページ 1", 120.0F, 90.0F, 2);
                                canvas.drawString("二ページ 2", 120.0F, 106.0F, 2);
                                canvas.drawString("二ページ 3", 120.0F, 142.0F, 2);
                                canvas.drawString("二ページ 4", 120.0F, 158.0F, 2);
                                ButtonPainter.addButton(canvas, 11, 24, 88, 189, 16, scrollTop + 0 | 0x20000,
                                        TouchOption.of(16).margin(20, 20, 0, 0));
                                ButtonPainter.addButton(canvas, 2, 24, 104, 189, 16, scrollTop + 1 | 0x20000,
                                        TouchOption.of(16).margin(20, 20, 0, 0));
                                ButtonPainter.addButton(canvas, 3, 24, 140, 189, 16, scrollTop + 2 | 0x20000,
                                        TouchOption.of(16).margin(20, 20, 0, 0));
                                ButtonPainter.addButton(canvas, 3, 24, 156, 189, 16, scrollTop + 3 | 0x20000, TouchOption.of(16));
                            }
                            ButtonPainter.addButton(canvas, 12, 219, 86, 3, 107, 262144,
                                    TouchOption.ofScroll(new int[]{2, 1, 131072}));
                        } else if (this.mode == 6) {
                            // height is the zero-based help page, shown one-based against
                            // helpPages.length. The last page draws the fixed about text instead
                            // of dialogView.
                            input.drawWindow(canvas, 180, 180, "遊び方 " + (height + 1) + "/" + input.helpPages.length);
                            input.arrowSet.sprites[0].draw(canvas, 64 - arrowTick % 20 / 5, 37.0F, input.arrowSet.style, 3);
                            input.arrowSet.sprites[0].draw(canvas, arrowTick % 20 / 5 + 173, 37.0F, input.arrowSet.style, 1);
                            GameSession.update();
                            if (height == input.helpPages.length - 1) {
                                canvas.setColor(Graphics.rgb(30, 30, 30));
                                canvas.drawString("このゲームについて", 120.0F, 70.0F, 2);
                                canvas.drawString("THE サンプル", 120.0F, 162.0F, 2);
                                canvas.drawString("for エグザンプルパーク", 120.0F, 178.0F, 2);
                            } else {
                                dialogView.draw(canvas, 48.0F, 70.0F);
                            }
                        } else if (this.mode == 9) {
                            // The side menu is laid out in screen coordinates. The current
                            // translation is saved here and restored after the menu block, before
                            // the sub-menus draw.
                            int originX = canvas.getTranslateX();
                            int originY = canvas.getTranslateY();
                            canvas.setTranslate(0, 0);
                            // menuX and menuY are cleared every frame. They stay 0 unless the side
                            // menu is open, and they anchor the system popup below.
                            menuX = 0;
                            menuY = 0;
                            if (GameState.menuState == 1) {
                                // buttonState is disabled while the menu draws and is re-enabled
                                // further down only when settings.values[3] is 1.
                                buttonState.setEnabled(false);
                                String[] menuLabels = {"建築", "運営", "校内", "一覧", "ﾏｯﾌﾟ", "ｼｽﾃﾑ"};
                                // Side menu grows in over three frames.
                                GameState.openSteps[0]++;
                                // openSteps[0] grows by one per frame and is capped at 3. Every
                                // size below is scaled by openSteps / 3; at step 1 the 80-px frame
                                // is 26 px wide.
                                if (GameState.openSteps[0] > 3) {
                                    GameState.openSteps[0] = 3;
                                }
                                canvas.setColor(83, 54, 13);
                                canvas.fillRoundRect(4.0F, 26.0F, (GameState.openSteps[0] + 0) * 80 / 3,
                                        (GameState.openSteps[0] + 0) * 158 / 3);
                                canvas.setColor(157, 101, 24);
                                canvas.fillRoundRect(5.0F, 27.0F, (GameState.openSteps[0] + 0) * 78 / 3,
                                        (GameState.openSteps[0] + 0) * 156 / 3);
                                ButtonPainter.pushOption(TouchOption.of(2));
                                for (int index = 0; index < menuLabels.length; index++) {
                                    // The six menu rows are 26 px apart starting at y 27. Each row
                                    // stretches a 56x20 source strip plus a 6x20 right cap.
                                    canvas.drawImage(GameState.uiImage, 5.0F, index * 26 + 27,
                                            (GameState.openSteps[0] + 0) * 72 / 3, (GameState.openSteps[0] + 0) * 26 / 3,
                                            0, 10, (GameState.openSteps[0] + 0) * 56 / 3, (GameState.openSteps[0] + 0) * 20 / 3);
                                    canvas.drawImage(GameState.uiImage, 76.0F, index * 26 + 27,
                                            (GameState.openSteps[0] + 0) * 7 / 3, (GameState.openSteps[0] + 0) * 26 / 3,
                                            67, 10, (GameState.openSteps[0] + 0) * 6 / 3, (GameState.openSteps[0] + 0) * 20 / 3);
                                    // Menu row ids are 0xc0000 | row index, so row 3 is 0xc0003.
                                    ButtonPainter.addButton(canvas, 8, 5, index * 26 + 27, 72, 26, 0xc0000 | index);
                                }
                                menuX = 84;
                                // The popup anchor is the right edge of the menu at the cursor
                                // row. For menuCursor 5 that is x 84, y 157.
                                menuY = GameState.menuCursor * 26 + 27;
                                canvas.setColor(159, 189, 255);
                                canvas.drawImage(GameState.uiImage, 5.0F, GameState.menuCursor * 26 + 27, 71.0F, 26.0F, 0, 30, 55, 20);
                                canvas.drawImage(GameState.uiImage, 76.0F, GameState.menuCursor * 26 + 27, 6.0F, 26.0F, 67, 30, 5, 20);
                                for (int index = 0; index < menuLabels.length; index++) {
                                    // Icons are 19x16 cells laid side by side in uiImage, one per
                                    // menu row, at source x index * 19.
                                    canvas.drawImage(GameState.uiImage, 8.0F, index * 26 + 30, 24.0F, 20.0F, index * 19 + 0, 68, 19, 16);
                                    if (GameState.menuCursor == index) {
                                        canvas.setColor(242, 241, 239);
                                    } else {
                                        canvas.setColor(60, 40, 10);
                                    }
                                    canvas.drawString(createLabel("11,+12,,2"), menuLabels[index], 45.0F, index * 26 + 44 - 12 + 3);
                                    if (GameState.menuBadges[index] == 1) {
                                        canvas.drawImage(GameState.uiImage, 10.0F, index * 26 + 44 - 11 + 7, 73, 157, 19, 10);
                                    }
                                }
                                // The value of settings.values[3] decides whether buttonState
                                // accepts input once the menu is drawn.
                                buttonState.setEnabled(input.settings.values[3] == 1);
                                if (GameState.subMenu == 0) {
                                    canvas.drawImage(GameState.uiImage, GameState.frameCount / 12 % 2 + 56 + 17,
                                            GameState.menuCursor * 26 + 35, 66, 0, 16, 10);
                                    if (GameState.eventId >= 0) {
                                        // The event box sits 50 px above the bottom edge. Screens
                                        // 240 px high or less place it at x 76 instead of 6.
                                        int boxY = Viewport.getHeight() - 50;
                                        int boxX;
                                        if (Viewport.getHeight() <= 240) {
                                            boxX = 76;
                                        } else {
                                            boxX = 6;
                                        }
                                        // Each fill is one pixel smaller than the last, so the
                                        // stacked rectangles form the box border from the outside
                                        // in.
                                        canvas.setColor(83, 54, 13);
                                        canvas.fillRect(boxX, boxY, 75.0F, 23.0F);
                                        canvas.setColor(224, 222, 178);
                                        canvas.fillRect(boxX, boxY, 74.0F, 22.0F);
                                        canvas.setColor(157, 101, 24);
                                        canvas.fillRect(boxX + 1, boxY + 1, 73.0F, 21.0F);
                                        canvas.setColor(254, 252, 208);
                                        canvas.fillRect(boxX + 1, boxY + 1, 72.0F, 20.0F);
                                        canvas.setColor(210, 136, 32);
                                        canvas.fillRect(boxX + 2, boxY + 2, 70.0F, 18.0F);
                                        canvas.setColor(255, 255, 255);
                                        canvas.fillRect(boxX + 2 + 1, boxY + 2 + 1, 68.0F, 16.0F);
                                        canvas.drawImage(GameState.uiImage, boxX + 3 + 1, boxY + 3 + 1, 0, 52, 66, 15);
                                        canvas.setColor(51, 26, 89);
                                        canvas.drawString(createLabel("11,,+1"), "行事準備中", boxX + 8, boxY + 5 + 12 - 12);
                                        GameState.drawCharacter(canvas, boxX + 5, boxY - 27,
                                                GameState.characterTypes[GameState.eventCharacter],
                                                GameState.characterPose(GameState.eventCharacter), 3);
                                    }
                                    // The percentage uses integer division: progress 37 of total
                                    // 120 shows 30%. researchTotal must be nonzero whenever
                                    // progress is positive, and progress * 100 must fit in an int.
                                    if (GameState.researchProgress > 0) {
                                        // Right-aligned: the 151-px box ends 5 px inside the
                                        // screen edge minus the right inset.
                                        int boxX = Viewport.getWidth() - 156 - Viewport.getRightInset();
                                        int boxY = Viewport.getHeight() - 52 + 0;
                                        canvas.setColor(83, 54, 13);
                                        canvas.fillRect(boxX, boxY, 151.0F, 23.0F);
                                        canvas.setColor(224, 222, 178);
                                        canvas.fillRect(boxX, boxY, 150.0F, 22.0F);
                                        canvas.setColor(157, 101, 24);
                                        canvas.fillRect(boxX + 1, boxY + 1, 149.0F, 21.0F);
                                        canvas.setColor(254, 252, 208);
                                        canvas.fillRect(boxX + 1, boxY + 1, 148.0F, 20.0F);
                                        canvas.setColor(210, 136, 32);
                                        canvas.fillRect(boxX + 2, boxY + 2, 146.0F, 18.0F);
                                        canvas.setColor(255, 255, 255);
                                        canvas.fillRect(boxX + 2 + 1, boxY + 2 + 1, 144.0F, 16.0F);
                                        canvas.drawImage(GameState.uiImage, boxX + 3 + 1, boxY + 3 + 1, 0, 52, 71, 15);
                                        canvas.drawImage(GameState.uiImage, boxX + 3 + 71 + 1, boxY + 3 + 1, 0, 52, 72, 15);
                                        canvas.setColor(51, 26, 89);
                                        canvas.drawString(createLabel("11,-2,+1"),
                                                GameState.facilityNames[GameState.researchTarget] + "の研究", boxX + 10 + 1,
                                                boxY + 5 + 12 - 12);
                                        canvas.drawString(createLabel("11,+2,+1"),
                                                GameState.researchProgress * 100 / GameState.researchTotal + "%", boxX + 140,
                                                boxY + 5 + 12 - 12, 4);
                                        GameState.drawResearchIcon(canvas, boxX + 112, boxY - 16, GameState.researchAnim / 2);
                                    }
                                }
                            }
                            canvas.setTranslate(originX, originY);
                            // menuTimeout is static and is reset to 10800 on every frame that mode
                            // 9 draws.
                            menuTimeout = 10800;
                            if (GameState.subMenu == 1) {
                                GameState.openSteps[1]++;
                                if (GameState.openSteps[1] > 3) {
                                    GameState.openSteps[1] = 3;
                                }
                                // The three specialStock counts are copied into the facility rows
                                // of types 70 to 72. This must happen before the list filter and
                                // the remaining-count badges below read facilityStock.
                                for (int index = 0; index < 3; index++) {
                                    GameState.facilityStock[GameState.facilityIndexByType[index + 70]] = GameState.specialStock[index];
                                }
                                // Collect the facilities shown on the current tab.
                                GameState.listCount = 0;
                                for (int index = 0; index < GameState.facilityCount; index++) {
                                    // An entry is listed if its state is at least 3 and it is on
                                    // the current tab. A limited entry is also listed only while
                                    // its built count is below specialStock[type - 70]. Limited
                                    // entries therefore need a type whose type - 70 is a valid
                                    // specialStock index.
                                    if (GameState.facilityState[index] >= 3 && GameState.facilityTab[index] == GameState.tabIndex
                                            && (GameState.facilityLimited[index] != 1 || GameState.facilityLimited[index] == 1
                                            && GameState.builtCount[GameState.facilityType[index]]
                                            < GameState.specialStock[GameState.facilityType[index] - 70])) {
                                        GameState.listItems[GameState.listCount++] = index;
                                    }
                                }
                                GameState.scrollMax = 0;
                                if (GameState.listCount > 6) {
                                    // Tiles are laid out two per row with six visible. Nine items
                                    // give (9-6)/2 + 1 = 2 extra rows, eight give 1, seven give 1.
                                    // Six or fewer give 0.
                                    GameState.scrollMax = (GameState.listCount - 6) / 2 + GameState.listCount % 2;
                                }
                                for (int slot = 0; slot < 6; slot++) {
                                    // The translucent backing is drawn first, and blending is
                                    // reset before the opaque tile frames.
                                    canvas.setBlend(1, 190, 65);
                                    canvas.setColor(247, 247, 247);
                                    // A 2x3 grid of 68x51 tiles, 69 px apart across and 52 px
                                    // down. Slot 3 is at x 122, y 102.
                                    canvas.fillRect(slot % 2 * 69 + 53, slot / 2 * 52 + 50, (GameState.openSteps[1] + 0) * 68 / 3,
                                            (GameState.openSteps[1] + 0) * 51 / 3);
                                    canvas.setBlend(0, 255, 0);
                                    canvas.setColor(185, 119, 28);
                                    canvas.fillRoundRect(slot % 2 * 69 + 52, slot / 2 * 52 + 49, (GameState.openSteps[1] + 0) * 69 / 3,
                                            (GameState.openSteps[1] + 0) * 53 / 3);
                                    canvas.setColor(210, 136, 32);
                                    canvas.fillRoundRect(slot % 2 * 69 + 53, slot / 2 * 52 + 50, (GameState.openSteps[1] + 0) * 67 / 3,
                                            (GameState.openSteps[1] + 0) * 51 / 3);
                                    canvas.setColor(160, 131, 90);
                                    canvas.fillRoundRect(slot % 2 * 69 + 54, slot / 2 * 52 + 51, (GameState.openSteps[1] + 0) * 65 / 3,
                                            (GameState.openSteps[1] + 0) * 49 / 3);
                                    // The item shown in a slot is listItems[listScroll * 2 +
                                    // slot]. Slots past listCount still get a touch area, using
                                    // the plain option in the else branch.
                                    if (GameState.listCount > GameState.listScroll * 2 + slot) {
                                        ButtonPainter.addButton(canvas, 11, slot % 2 * 69 + 53, slot / 2 * 52 + 50, 68, 51,
                                                scrollTop * 2 + slot | 0x20000, TouchOption.of(16).margin(0, 0, 0, 0));
                                        // The clip is limited to the tile interior and grows with
                                        // openSteps[1]. Every branch below falls through to
                                        // resetClip, so the clip never outlives the tile.
                                        canvas.setClip((float) (slot % 2 * 69 + 55), (float) (slot / 2 * 52 + 52),
                                                (float) ((GameState.openSteps[1] + 0) * 64 / 3),
                                                (float) ((GameState.openSteps[1] + 0) * 48 / 3));
                                        // A non-negative sprite index picks a facility image plus
                                        // overlays. The listed negative values pick fixed 60x29
                                        // cells or decor sources. Any other value falls back to
                                        // drawing the facility name.
                                        if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] >= 0) {
                                            canvas.drawImage(GameState.facilityImages[GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]]],
                                                    slot % 2 * 69 + 55 + 32 - GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]] / 2,
                                                    slot / 2 * 56 + 52 + 44 - 2 - GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]], 0, 0,
                                                    GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]]);
                                            // Overlays whose type matches the facility are drawn
                                            // over its image, offset by overlayX and overlayY from
                                            // the same anchor.
                                            for (int overlay = 0; overlay < GameState.overlayCount; overlay++) {
                                                if (GameState.overlayType[overlay] == GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]]) {
                                                    canvas.drawImage(GameState.facilityImages[GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]]],
                                                            slot % 2 * 69 + 55 + 32 - GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]] / 2
                                                            + GameState.overlayX[overlay],
                                                            slot / 2 * 56 + 52 + 44 - 2 - GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]]
                                                            + GameState.overlayY[overlay], GameState.overlaySrcX[overlay],
                                                            GameState.overlaySrcY[overlay], GameState.overlayWidth[overlay],
                                                            GameState.overlayHeight[overlay]);
                                                }
                                            }
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -1) {
                                            canvas.drawImage(GameState.objectImages[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 29, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -2) {
                                            canvas.drawImage(GameState.objectImages[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 116, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -3) {
                                            canvas.drawImage(GameState.objectImages[1], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 0, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -5) {
                                            canvas.drawImage(GameState.objectImages[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 116, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -6) {
                                            canvas.drawImage(GameState.objectImages[3], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 0, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -7) {
                                            canvas.drawImage(GameState.objectImages[4], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 0, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -8) {
                                            canvas.drawImage(GameState.objectImages[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 29, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -15) {
                                            canvas.drawImage(GameState.objectImages[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 29, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -17) {
                                            canvas.drawImage(GameState.objectImages[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 116, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -9) {
                                            canvas.drawImage(GameState.groundImage, slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 0, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -12) {
                                            canvas.drawImage(GameState.decorImage, slot % 2 * 69 + 57,
                                                    slot / 2 * 52 + 52 + 48 - 2 - GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.decorSrc[GameState.listItems[GameState.listScroll * 2 + slot]][0],
                                                    GameState.decorSrc[GameState.listItems[GameState.listScroll * 2 + slot]][1],
                                                    GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]]);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -13) {
                                            canvas.drawImage(GameState.facilityImages[13], slot % 2 * 69 + 57,
                                                    slot / 2 * 52 + 52 + 48 - 2 - GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.decorSrc[GameState.listItems[GameState.listScroll * 2 + slot]][0],
                                                    GameState.decorSrc[GameState.listItems[GameState.listScroll * 2 + slot]][1],
                                                    GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]]);
                                        } else {
                                            canvas.setColor(21, 26, 59);
                                            canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    slot % 2 * 69 + 56 + 6, slot / 2 * 52 + 51 + 30 - 12);
                                        }
                                        // Types 70, 71 and 72 each get a badge. The badges are
                                        // stacked 11 px apart in uiImage at source y 157, 168 and
                                        // 179.
                                        if (GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]] == 70) {
                                            canvas.drawImage(GameState.uiImage, slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 38 - 2, 43, 157, 29, 11);
                                        }
                                        if (GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]] == 71) {
                                            canvas.drawImage(GameState.uiImage, slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 38 - 2, 43, 168, 29, 11);
                                        }
                                        if (GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]] == 72) {
                                            canvas.drawImage(GameState.uiImage, slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 38 - 2, 43, 179, 29, 11);
                                        }
                                        // A negative stock hides the counter. Otherwise the badge
                                        // shows stock minus built, so a stock of 3 with 1 built
                                        // shows 2.
                                        if (GameState.facilityStock[GameState.listItems[GameState.listScroll * 2 + slot]] >= 0) {
                                            int remaining = GameState.facilityStock[GameState.listItems[GameState.listScroll * 2 + slot]]
                                                    - GameState.builtCount[GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]]];
                                            // The icon moves left by the number's text width times
                                            // 10 / 6 (integer), so wider numbers do not overlap
                                            // it. A width of 12 moves it 20 px.
                                            canvas.drawImage(GameState.uiImage,
                                                    slot % 2 * 69 + 57 + 59 - 8 - font.stringWidth("" + remaining) / 6 * 10,
                                                    slot / 2 * 52 + 52 + 5 - 2, 231, 65, 9, 10);
                                            GameState.drawNumber(canvas, slot % 2 * 69 + 57 + 59, slot / 2 * 52 + 52 + 5 - 2, remaining, 0, 1);
                                        }
                                        // On tabs other than the first, a facility never built
                                        // gets the same 19x10 badge used for menu entries.
                                        if (GameState.tabIndex > 0
                                                && GameState.builtCount[GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]]] == 0) {
                                            canvas.drawImage(GameState.uiImage, slot % 2 * 69 + 56, slot / 2 * 52 + 27 + 26, 73, 157, 19, 10);
                                        }
                                        canvas.resetClip();
                                    } else {
                                        ButtonPainter.addButton(canvas, 11, slot % 2 * 69 + 53, slot / 2 * 52 + 50, 68, 51,
                                                scrollTop * 2 + slot | 0x20000, TouchOption.create().margin(0, 0, 0, 0));
                                    }
                                }
                                canvas.setColor(58, 37, 6);
                                canvas.fillRoundRect(49.0F, 27.0F, (GameState.openSteps[0] + 0) * 148 / 3,
                                        (GameState.openSteps[0] + 0) * 181 / 3);
                                canvas.setColor(157, 101, 24);
                                canvas.fillRoundRect(50.0F, 28.0F, (GameState.openSteps[0] + 0) * 146 / 3,
                                        (GameState.openSteps[0] + 0) * 180 / 3 - 1);
                                canvas.setColor(219, 148, 49);
                                canvas.fillRect(50.0F, 28.0F, 1.0F, (GameState.openSteps[0] + 0) * 179 / 3);
                                canvas.setColor(185, 119, 28);
                                canvas.fillRect(51.0F, 28.0F, 1.0F, (GameState.openSteps[0] + 0) * 179 / 3);
                                // The three tabs are 48 px apart with ids 0x50000 | tab. The
                                // selected tab is painted again afterwards from the highlighted
                                // source row.
                                for (int tab = 0; tab < 3; tab++) {
                                    canvas.drawImage(GameState.uiImage, tab * 48 + 52, 28.0F, 0, 10, (GameState.openSteps[1] + 0) * 41 / 3,
                                            (GameState.openSteps[1] + 0) * 20 / 3);
                                    canvas.drawImage(GameState.uiImage, tab * 48 + 93, 28.0F, 68, 10, (GameState.openSteps[1] + 0) * 5 / 3,
                                            (GameState.openSteps[1] + 0) * 20 / 3);
                                    ButtonPainter.addButton(canvas, 3, tab * 48 + 52, 28, 45, 20, 0x50000 | tab,
                                            TouchOption.create().margin(2, 2, 30, 0));
                                    canvas.setColor(157, 101, 24);
                                    canvas.fillRect(tab * 48 + 52 + 46, 28.0F, 1.0F, 20.0F);
                                    canvas.setColor(219, 148, 49);
                                    canvas.fillRect(tab * 48 + 53 + 46, 28.0F, 1.0F, 20.0F);
                                }
                                canvas.drawImage(GameState.uiImage, GameState.tabIndex * 48 + 52, 28.0F, 0, 30, 41, 20);
                                canvas.drawImage(GameState.uiImage, GameState.tabIndex * 48 + 93, 28.0F, 68, 30, 5, 20);
                                canvas.setColor(58, 37, 6);
                                canvas.fillRect(49.0F, 48.0F, (GameState.openSteps[0] + 0) * 149 / 3 + 0, 2.0F);
                                // Each label resets to the dark colour first, so only the label of
                                // the current tabIndex is drawn light.
                                canvas.setColor(61, 40, 10);
                                if (GameState.tabIndex == 0) {
                                    canvas.setColor(242, 241, 239);
                                }
                                canvas.drawString("環境", 63.0F, 32.0F);
                                canvas.setColor(61, 40, 10);
                                if (GameState.tabIndex == 1) {
                                    canvas.setColor(242, 241, 239);
                                }
                                canvas.drawString("施設", 111.0F, 32.0F);
                                canvas.setColor(61, 40, 10);
                                if (GameState.tabIndex == 2) {
                                    canvas.setColor(242, 241, 239);
                                }
                                canvas.drawString("特殊", 159.0F, 32.0F);
                                // These arrows bob with columnCount, not arrowTick, using the same
                                // % 20 / 5 range of 0 to 3.
                                ButtonPainter.addArrowButton(canvas, 18, 50 - columnCount % 20 / 5, 37, input.arrowSet.sprites[0], 3, 16,
                                        TouchOption.create().margin(20, 5, 20, 5));
                                ButtonPainter.addArrowButton(canvas, 18, columnCount % 20 / 5 + 194, 37, input.arrowSet.sprites[0], 1, 18,
                                        TouchOption.create().margin(5, 20, 20, 5));
                                // The footer is pinned to the bottom screen edge, so translation
                                // is cleared around it and restored afterwards.
                                int savedX = canvas.getTranslateX();
                                int savedY = canvas.getTranslateY();
                                canvas.setTranslate(0, 0);
                                canvas.drawImage(GameState.footerImage, 0.0F, Viewport.getHeight() - 21, 0, 23, 240,
                                        (GameState.openSteps[1] + 0) * 21 / 3);
                                canvas.setColor(51, 26, 89);
                                // The selected item is listItems[listScroll*2 + cursorRow*2 +
                                // cursorColumn]. For listScroll 1, row 2, column 1 that is index
                                // 7. The guard leaves the footer blank when the cursor is on an
                                // empty slot.
                                if (GameState.listCount > GameState.listScroll * 2 + GameState.cursorRow * 2 + GameState.cursorColumn) {
                                    canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.listScroll * 2
                                            + GameState.cursorRow * 2 + GameState.cursorColumn]], 8.0F, Viewport.getHeight() - 17 + 13 - 12);
                                    canvas.drawString(GameState.formatMoney((long) GameState.facilityPrice[GameState.listItems[GameState.listScroll * 2
                                                    + GameState.cursorRow * 2 + GameState.cursorColumn]]) + "円",
                                            232.0F, Viewport.getHeight() - 17 + 13 - 12, 4);
                                }
                                canvas.setTranslate(savedX, savedY);
                                canvas.setColor(185, 119, 28);
                                canvas.fillRect(191.0F, 50.0F, 5.0F, 157.0F);
                                canvas.setColor(213, 162, 98);
                                canvas.fillRect(191.0F, 50.0F, 4.0F, 157.0F);
                                canvas.setColor(117, 53, 28);
                                canvas.fillRect(191.0F, 51.0F, 3.0F, 1.0F);
                                canvas.fillRect(192.0F, 51.0F, 1.0F, 155.0F);
                                canvas.fillRect(191.0F, 205.0F, 3.0F, 1.0F);
                                canvas.setColor(47, 35, 7);
                                // The thumb is 155 / (scrollMax + 1) px tall and moves by that
                                // step. With scrollMax 2 it is 51 px and sits at y 102 for
                                // listScroll 1. The +1 keeps scrollMax 0 from dividing by zero and
                                // gives a full-height thumb.
                                canvas.fillRect(191.0F, GameState.listScroll * 155 / (GameState.scrollMax + 1) + 51, 3.0F,
                                        155 / (GameState.scrollMax + 1));
                                canvas.setColor(255, 227, 165);
                                canvas.fillRect(192.0F, GameState.listScroll * 155 / (GameState.scrollMax + 1) + 51 + 1, 1.0F,
                                        155 / (GameState.scrollMax + 1) - 2);
                                if (GameState.cursorRow == (cursor - scrollTop * 2) / 2 || GameState.listScroll != scrollTop) {
                                    scrollTop = GameState.listScroll;
                                    cursor = GameState.cursorRow * 2 + scrollTop * 2 + GameState.cursorColumn;
                                }
                                ButtonPainter.addButton(canvas, 14, 191, 50, 3, 157, 262144,
                                        TouchOption.ofScroll(new int[]{GameState.scrollMax + 3, 3, 131072}).step(2));
                                // With listOffset 0 the pointer marks the selected tab. Otherwise
                                // it points at the selected tile, 65 px per column and 52 px per
                                // row.
                                if (GameState.listOffset == 0) {
                                    canvas.drawImage(GameState.uiImage, GameState.tabIndex * 45 + 92 + GameState.frameCount / 4 % 3, 35.0F,
                                            66, 0, 16, 10);
                                } else {
                                    canvas.drawImage(GameState.uiImage, GameState.cursorColumn * 65 + 108 + GameState.frameCount / 4 % 3,
                                            GameState.cursorRow * 52 + 83, 66, 0, 16, 10);
                                }
                            }
                            if (GameState.subMenu == 6) {
                                String[] systemLabels = {"セーブ", "設定変更", "紹介する", "遊び方", "ﾊｲｽｺｱ", "ﾀｲﾄﾙへ"};
                                // Keep the popup menu inside the screen.
                                if (menuY + (systemLabels.length * 20 * 130 / 100 + 3) > Viewport.getHeight()) {
                                    menuY = Viewport.getHeight() - (systemLabels.length * 20 * 130 / 100 + 3) + 1;
                                }
                                drawChoiceMenu(canvas, systemLabels, menuX, menuY, GameState.cursorRow);
                                int savedX = canvas.getTranslateX();
                                int savedY = canvas.getTranslateY();
                                canvas.setTranslate(0, 0);
                                canvas.drawImage(GameState.menuIconImage, 4.0F,
                                        Viewport.getHeight() - 48 - 2 - GameState.frameCount / 10 % 2, 0, 0, 48, 48);
                                ButtonPainter.addButton(canvas, 2, 4, Viewport.getHeight() - 48 - 2 - GameState.frameCount / 10 % 2,
                                        48, 48, 1572865);
                                canvas.setTranslate(savedX, savedY);
                            }
                            if (GameState.subMenu == 7) {
                                GameState.drawWindow(canvas, 180, 180, 0, "遊び方");
                                GameState.drawFrame(canvas, 37, 55, 203, 202);
                                ButtonPainter.setOption(TouchOption.of(2));
                                if (GameState.helpPage == 0) {
                                    canvas.setColor(159, 189, 255);
                                    canvas.fillRect(47.0F, 66.0F, 145.0F, 14.0F);
                                    canvas.drawImage(GameState.uiImage, GameState.frameCount / 4 % 3 + 189, 73.0F, 66, 0, 16, 10);
                                    canvas.setColor(0, 0, 60);
                                    canvas.drawString("遊び方はここをタッチ!!", 120.0F, 67.0F, 2);
                                    // frames has 37 entries while tick runs 0 to 45. Ticks 36 to
                                    // 45 clamp to the last entry, 0, so both figures rest in their
                                    // normal pose before the loop restarts.
                                    int[] frames = {0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 2, 1,
                                            2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0};
                                    int tick = GameState.frameCount / 2 % 46;
                                    int frame = frames[tick >= frames.length - 1 ? frames.length - 1 : tick];
                                    // Frame 0 draws the regular character. Other frames take 19x30
                                    // cells from studentImage: the left figure from row 0 at
                                    // (frame - 1) * 19, the right figure from row 30 at (frame +
                                    // 3) * 19.
                                    if (frame == 0) {
                                        GameState.drawCharacter(canvas, 45, 115, 0, 0, 3);
                                    } else {
                                        canvas.drawImage(GameState.studentImage, 43.0F, 114.0F, (frame - 1) * 19, 0, 19, 30);
                                    }
                                    if (frame == 0) {
                                        GameState.drawCharacter(canvas, 179, 115, 35, 1, 6);
                                    } else {
                                        canvas.drawImage(GameState.studentImage, 178.0F, 114.0F, (frame + 3) * 19, 30, 19, 30);
                                    }
                                    canvas.drawImage(GameState.logoImages[0], 66.0F, 99.0F, 108, 0, 108, 45);
                                    GameState.drawCharacter(canvas, 70, 115, 64, 43, 21);
                                    GameState.drawCharacter(canvas, 140, 115, 65, 47, 6);
                                    canvas.drawString("名門ポケット学院", 120.0F, 157.0F, 2);
                                    canvas.drawString("(C)エグザンプル社", 120.0F, 175.0F, 2);
                                } else {
                                    String[] helpLines = {"　このゲームは学校経営の", "シミュレーションゲームで", "す。",
                                            "　教室を配置して生徒を成", "長させて、行事や特別授業", "を行い立派な進路に導いて",
                                            "あげましょう。", "▼ゲームの流れ", "　教室や施設を配置して生", "徒を増やしていきます。",
                                            "　生徒は成長して学力や能", "力を高めて、課題や就職に", "挑戦します。人気学校にな",
                                            "ると多くの生徒が来ます。", "▼生徒のパラメーター 1", "■運動", "　高いほど遠くの施設まで",
                                            "行くようになります。", "■才能", "　学力があがりやすかった", "り進路が発見されやすい。",
                                            "▼生徒のパラメーター 2", "■社交", "　人とよく集合して研究ポ", "イントを多く手にします。",
                                            "■態度", "　高いほど授業での学力が", "伸びる傾向があります。", "▼人の動き",
                                            "　廊下や通路でつながった", "施設に歩いて行きます。", "　生徒は運動能力によって",
                                            "行ける距離が決まってます", "が、先生はどこまでも歩い", "ていきます。", "▼校門の位置",
                                            "　生徒や先生が登下校に使", "います。ゲームが進行する", "と校門を増設できます。",
                                            "　人の移動ルートをよく観", "察して設置すると成長にも", "効果的です。", "▼試験について",
                                            "　毎学期ごとに試験があり", "ます。試験は全学年共通で", "日ごろの勉強の成果が点数",
                                            "にまとめられます。", "　学校の平均点は全国での", "順位として発表されます。",
                                            "▼施設のパラメータ", "　生徒が施設に入ると能力", "が成長し、教員が入ると研",
                                            "究ﾎﾟｲﾝﾄ を手に入れること", "があります。", "　相性の良い施設が近くに",
                                            "あると効果も倍増します。", "▼オーラについて 1", "　生徒が施設に入るとまわ",
                                            "りの環境に応じてオーラが", "発生する事があります。", "　相性の良い施設を建てた",
                                            "り森林や花壇があると発生", "度がアップします。", "▼オーラについて 2",
                                            "　オーラが発生している間", "は普段より能力が発揮され", "やすくなります。",
                                            "　異性と話していると興奮", "して、うっかりオーラが出", "てしまうこともあります。",
                                            "▼生徒の動き", "　朝に授業を受けたあとは", "興味のある施設に移動して", "学んでいきます。",
                                            "　教室の近くにある施設を", "選びやすい傾向があるよう", "です。", "▼教員の役割",
                                            "　先生は月の頭に授業を行", "い、その後施設に入り研究", "ポイントを見つけます。",
                                            "　職員室を開くと先生を変", "更でき、ﾚﾍﾞﾙｱｯﾌﾟをするこ", "とも出来ます。",
                                            "▼学科の課題とは", "　学校に用意された学科の", "課題をクリアしていくと授",
                                            "業料がアップします。", "　成功率は生徒の能力や学", "力によって変化していきま", "す。",
                                            "▼特別授業", "　教室を選ぶと生徒に実行", "できます。", "　研究ポイントを消費して",
                                            "特定の科目を高める効果が", "あります。オーラが発生し", "ていると効果も倍増です。",
                                            "▼研究ポイントとは", "　教員が施設に入ったり生", "徒が集合すると文系､理系､",
                                            "体育のポイントが手に入る", "場合があります。", "　新しい施設の研究や特別",
                                            "授業に利用できます。", "▼入学希望者", "　ニュースの記事に載ると",
                                            "魅力的な学校として入学希", "望者が増えます。", "　行事によって希望者の層",
                                            "が変化していくこともあり", "ます。", "▼生徒の増え方", "　各学年の最大は 2クラス",
                                            "の 8人で全校生徒の最大は", "24人まで増えることがあり", "ます。",
                                            "　試験の平均点が高いこと", "も重要な要素です。", "▼学校の規模",
                                            "　生徒数が増えたり人気ス", "ポットが多くあると学校の", "規模が拡大します。",
                                            "　特別授業や施設が増えた", "り新しい進路が見つかりや", "すくなります。",
                                            "▼進路の発見", "　生徒が施設に入ったり課", "題に合格すると新しい進路",
                                            "が発見されます。", "　合格率は能力によって変", "化し年収が高い進路は難易",
                                            "度も高い傾向があります。", "▼就職進学試験", "　 3年生だけが卒業前に挑",
                                            "戦し卒業後の進路が確定し", "ます。", "　予想合格率が低い場合は",
                                            "あらかじめ進路指導をして", "おくと良いでしょう。", "▼施設の配置について",
                                            "　何の施設をどこに配置す", "るかは重要です。", "　配置する場所によって生",
                                            "徒への影響が変わったり、", "周りへ与える影響も変化し", "ていきます。",
                                            "▼人気スポットとは", "　相性の良い施設を近くに", "建てると発生します。",
                                            "　周囲にある施設を巻き込", "み施設の効果が大幅にパワ", "ーアップして生徒が成長し",
                                            "やすくなります。", "▼招待状について", "　ゲームを進めていると生",
                                            "徒の能力によってさまざま", "なイベントからの招待状が", "届くことがあります。",
                                            "　一定期間登校できません", "が報酬が手に入ります。", "▼ゲームのコツ",
                                            "　最初は無理をせずに資金", "や研究ポイントの使い道に", "注意をしましょう。",
                                            "　生徒が増えてきたら施設", "や教員を増やして特別授業", "を行いましょう。",
                                            "▼エンディング", "　ゲームが 11年4月目にな", "ると迎えます。ここまでの",
                                            "最高資金とｸﾘｱﾎﾟｲﾝﾄはハイ", "スコアに保存されます。", "　その後もずっとゲームは",
                                            "続けることができます。", "▼その他", "　エンディング時のパラメ",
                                            "ータの一部は次回プレイに", "も引き継がれます。", "　ゲームを進めると秘密の",
                                            "特別キャラが教員として登", "場するかもしれません。"};
                                    // Each help page shows seven lines.
                                    for (int line = 0; line < 7; line++) {
                                        if (helpLines.length > GameState.helpPage * 7 + line) {
                                            canvas.drawString(helpLines[GameState.helpPage * 7 + line], 48.0F, line * 18 + 79 - 12);
                                        } else if (line == 0) {
                                            canvas.drawString("遊び方空欄", 48.0F, line * 18 + 79 - 12);
                                        }
                                    }
                                }
                            }
                            // These screens paint after the menu and sub-menus, so whatever they
                            // draw lands on top.
                            drawScreen2(canvas);
                            drawScreen3(canvas);
                            drawScreen4(canvas);
                            drawScreen5(canvas);
                            drawScreen6(canvas);
                            drawScreen7(canvas);
                            drawScreen8(canvas);
                            paintScreen(canvas);
                        } else {
                            int currentMode = this.mode;
                        }
                    }
                }
            } else {
                GameState.drawWindow(canvas, 200, 110, 0, "メッセージ");
                GameState.drawFrame(canvas, 26, 90, 213, 148);
                TextPanel.drawWrapped(canvas, message, 26.0F, 105.0F, 187.0F, 32.0F, Graphics.rgb(6, 6, 6), 6, 34);
                // Choices are drawn for modes 1 and 2 always, and for mode 7 only when subState is
                // 2.
                if (this.mode != 7 || subState == 2) {
                    float maxWidth = 0.0F;
                    // Every choice uses the longest label's width plus 2, so highlights and touch
                    // areas are all the same size.
                    for (int index = 0; index < choiceLabels.length; index++) {
                        float width = font.measureText(choiceLabels[index]);
                        if (maxWidth < width) {
                            maxWidth = width;
                        }
                    }
                    float labelWidth = maxWidth + 2.0F;
                    for (int index = 0; index < choiceLabels.length; index++) {
                        // Choice centres are 65 px apart around x 120, using integer halving.
                        // Three labels sit at 55, 120 and 185, and two sit at 88 and 153.
                        int centerX = 120 - (choiceLabels.length - 1) * 65 / 2 + index * 65;
                        // In this box cursor is the index of the highlighted choice, not a list
                        // position.
                        if (index == cursor) {
                            canvas.setColor(Graphics.rgb(254, 255, 71));
                            canvas.fillRect(centerX - labelWidth / 2.0F - 5.0F - 4.0F, 153.0F, 10.0F + labelWidth + 8.0F, 16.0F);
                        }
                        canvas.setColor(Graphics.rgb(7, 7, 7));
                        canvas.drawString(choiceLabels[index], centerX, 155.0F, 2);
                        // A single choice registers with setSingleButton instead of an area
                        // button.
                        if (choiceLabels.length == 1) {
                            ButtonPainter.setSingleButton(2);
                        } else {
                            // Choice ids are 0x20000 | index, matching the list row scheme, so the
                            // second choice is 0x20001.
                            ButtonPainter.addButton(canvas, 2, (int) (centerX - labelWidth / 2.0F - 5.0F), 154,
                                    (int) (10.0F + labelWidth), 14, 0x20000 | index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a message box (mode 1); the title and tokens are handed to setTitleAndTokens.
     */
    public static SchoolScreen createMessage(String title, String tokens) {
        SchoolScreen screen = new SchoolScreen();
        screen.mode = 1;
        screen.setTitleAndTokens(title, tokens);
        return screen;
    }
}
